/*
 * Reads and writes AuthorizedBean rows, which are reached through their subsanacion, that record's
 * periodoSubsanacion, or their aportaciones. The plain persist, delete, merge and findById methods
 * delegate straight to HibernateTemplate. The query methods build DetachedCriteria joins with
 * aliases. Most of them project chosen properties and use Transformers.aliasToBean, so they return
 * new, unmanaged AuthorizedBean objects with only those properties filled and all other fields
 * left at their defaults. Each method maps a RuntimeException to an SssCoreException with its own
 * code between "30" and "39", and nothing is logged.
 */
package es.ralranor.sss.core.dao.impl;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.dao.IAutorizadoDao;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AutorizadoDaoImpl extends HibernateDaoSupport implements
		IAutorizadoDao {

	private static final long serialVersionUID = 7288402073177581413L;
	/**
	 * Property and association names used by the criteria. The same strings serve as projection
	 * aliases, so aliasToBean calls the setter with the same name; renaming a mapped property
	 * means changing the constant.
	 */
	private static final String SUBSANACION = "subsanacion";
	private static final String GETFAILED = "get failed";
	private static final String MERGEFAILED = "merge failed";
	private static final String PERSISTFAILED = "persist failed";
	private static final String DELETEFAILED = "delete failed";
	private static final String IDAUTORIZADO = "idAutorizado";
	private static final String IDSUBSANACION = "idSubsanacion";
	private static final String IDPERIODOSUBSANACION = "idPeriodoSubsanacion";
	private static final String NOMBRE = "nombre";
	private static final String APELLIDO1 = "apellido1";
	private static final String APELLIDO2 = "apellido2";
	private static final String NIF = "nif";
	private static final String INTERESADO = "interesado";
	private static final String NOTIFICADO = "notificado";
	private static final String FECHABAJA = "fechaBaja";
	private static final String UNCHECKED = "unchecked";

	/**
	 * HibernateDaoSupport needs a SessionFactory or HibernateTemplate set before any method here
	 * runs.
	 */
	public AutorizadoDaoImpl() {
	}

	@Override
	public final Long persist( final AuthorizedBean transientInstance )
			throws SssCoreException {
		try {
			// The generated identifier is cast to Long inside the try, so a different id type is
			// reported as "30".
			return (Long) this.getHibernateTemplate().save( transientInstance );
		} catch (final RuntimeException re) {
			throw new SssCoreException( "30", PERSISTFAILED, re);
		}
	}

	@Override
	public final void delete( final AuthorizedBean persistentInstance )
			throws SssCoreException {
		try {
			// Failures are reported as code "31"; the instance must carry an identifier Hibernate
			// can delete by.
			this.getHibernateTemplate().delete( persistentInstance );
		} catch (final RuntimeException re) {
			throw new SssCoreException( "31", DELETEFAILED, re);
		}
	}

	@Override
	public final AuthorizedBean merge( final AuthorizedBean detachedInstance )
			throws SssCoreException {
		try {
			// Returns the managed copy; the argument itself stays detached.
			return this.getHibernateTemplate().merge( detachedInstance );
		} catch (final RuntimeException re) {
			throw new SssCoreException( "32", MERGEFAILED, re);
		}
	}

	@Override
	public final AuthorizedBean findById( final Long id )
			throws SssCoreException {
		try {
			// Returns null when no row has this id.
			return this.getHibernateTemplate().get( AuthorizedBean.class, id );
		} catch (final RuntimeException re) {
			throw new SssCoreException( "33", GETFAILED, re);
		}
	}

	@Override
	public final AuthorizedBean getInteresado( final Long idSubsanacion )
			throws SssCoreException {
		try {
			final DetachedCriteria c = DetachedCriteria
					.forClass( AuthorizedBean.class );

			// The alias "s" lets the next restriction reach idSubsanacion on the joined
			// subsanacion.
			c.createCriteria(SUBSANACION, "s");
			c.add( Restrictions.eq("s." + IDSUBSANACION, idSubsanacion) );
			// Only the row flagged with the character 'S' as interesado matches.
			c.add( Restrictions.eq(INTERESADO, 'S') );

			AuthorizedBean instance = null;

			final List<AuthorizedBean> interesado = this.getHibernateTemplate()
					.findByCriteria( c );

			// With no match the method returns null. With several matches it returns the first,
			// and since no order is set, which row comes first is up to the database.
			if ( !interesado.isEmpty() ) {
				instance = interesado.get( 0 );
			}

			return instance;
		} catch (final RuntimeException re) {
			throw new SssCoreException( "34", GETFAILED, re);
		}
	}

	@Override
	public final AuthorizedBean getInteresadoLazy( final Long idSubsanacion )
			throws SssCoreException {
		try {
			final DetachedCriteria c = DetachedCriteria
					.forClass( AuthorizedBean.class );

			c.createCriteria(SUBSANACION, "s");
			c.add( Restrictions.eq("s." + IDSUBSANACION, idSubsanacion) );
			c.add( Restrictions.eq(INTERESADO, 'S') );

			// The distinct projection removes duplicate rows from the join and loads no
			// associations. The result holds only idAutorizado, nombre, both apellidos, fechaBaja
			// and nif, so subsanacion and the other fields are left empty.
			c.setProjection( Projections
					.distinct( Projections
							.projectionList()
							.add( Projections.property(IDAUTORIZADO),
									IDAUTORIZADO )
							.add( Projections.property(NOMBRE), NOMBRE )
							.add( Projections.property(APELLIDO1), APELLIDO1 )
							.add( Projections.property(APELLIDO2), APELLIDO2 )
							.add( Projections.property(FECHABAJA), FECHABAJA )
							.add( Projections.property(NIF), NIF ) ) )
					.setResultTransformer(
							Transformers.aliasToBean( AuthorizedBean.class ) );

			AuthorizedBean instance = null;

			final List<AuthorizedBean> interesado = this.getHibernateTemplate()
					.findByCriteria( c );

			if ( !interesado.isEmpty() ) {
				instance = interesado.get( 0 );
			}

			return instance;
		} catch (final RuntimeException re) {
			throw new SssCoreException( "35", GETFAILED, re);
		}
	}

	@SuppressWarnings(UNCHECKED)
	@Override
	public final Set<AuthorizedBean> getMyUser( final Long idSubsanacion,
			final User user ) throws SssCoreException {
		try {
			final DetachedCriteria c = DetachedCriteria
					.forClass( AuthorizedBean.class );

			c.createCriteria(SUBSANACION, "s");
			c.add( Restrictions.eq("s." + IDSUBSANACION, idSubsanacion) );
			// "this." refers to the root AuthorizedBean, so nif is compared on the authorized
			// person. A null user throws NullPointerException inside the try and is reported as
			// "37".
			c.add( Restrictions.eq("this." + NIF, user.getNif()) );

			// This projection carries notificado in place of fechaBaja, so fechaBaja is never
			// filled on these beans.
			c.setProjection( Projections
					.distinct( Projections
							.projectionList()
							.add( Projections.property(IDAUTORIZADO),
									IDAUTORIZADO )
							.add( Projections.property(NOMBRE), NOMBRE )
							.add( Projections.property(APELLIDO1), APELLIDO1 )
							.add( Projections.property(APELLIDO2), APELLIDO2 )
							.add( Projections.property(NIF), NIF )
							.add( Projections.property(NOTIFICADO),
									NOTIFICADO ) ) )
					.setResultTransformer(
							Transformers.aliasToBean( AuthorizedBean.class ) );

			// Results are copied into a HashSet, so the query order is not kept.
			final Set<AuthorizedBean> myUser = new HashSet<AuthorizedBean>();

			myUser.addAll( this.getHibernateTemplate().findByCriteria( c ) );

			return myUser;
		} catch (final RuntimeException re) {
			throw new SssCoreException( "37", GETFAILED, re);
		}
	}

	@SuppressWarnings(UNCHECKED)
	@Override
	public final AuthorizedBean getAutorizadoFromAportacion(
			final Long idAportacion ) throws SssCoreException {
		try {
			final DetachedCriteria c = DetachedCriteria
					.forClass( AuthorizedBean.class );

			// Joins aportaciones under the alias "apo"; a person linked to that aportacion by
			// several rows is collapsed by the distinct projection below.
			c.createCriteria("aportaciones", "apo");
			c.add( Restrictions.eq("apo.idAportacion", idAportacion) );

			c.setProjection( Projections
					.distinct( Projections
							.projectionList()
							.add( Projections.property(IDAUTORIZADO),
									IDAUTORIZADO )
							.add( Projections.property(NIF), NIF ) ) )
					.setResultTransformer(
							Transformers.aliasToBean( AuthorizedBean.class ) );

			final List<AuthorizedBean> interesado = this.getHibernateTemplate()
					.findByCriteria( c );

			// An empty result makes get(0) throw IndexOutOfBoundsException, which is reported as
			// "38" instead of returning null; only idAutorizado and nif are filled.
			return interesado.get( 0 ); // En teoría solo saldrá un autorizado
		} catch (final RuntimeException re) {
			throw new SssCoreException( "38", GETFAILED, re);
		}
	}

	@SuppressWarnings(UNCHECKED)
	@Override
	public final List<AuthorizedBean> getAutorizadoFromSubsanacion(
			final Long idSubsanacion, final Boolean incluirBajas )
			throws SssCoreException {
		try {
			final DetachedCriteria c = DetachedCriteria
					.forClass( AuthorizedBean.class );

			c.createCriteria("subsanacion", "sub");
			// incluirBajas is unboxed here, so null throws NullPointerException, which is reported
			// as "36". False drops rows where either the subsanacion or the authorized person has
			// a fechaBaja set.
			if ( !incluirBajas ) {
				c.add( Restrictions.isNull("sub.fechaBaja") );
				c.add( Restrictions.isNull("this." + FECHABAJA) );
			}
			// This projection has no distinct, so a join that yields repeated rows returns
			// repeated beans; interesado and notificado are included.
			c.setProjection( Projections
					.projectionList()
					.add( Projections.property(IDAUTORIZADO), IDAUTORIZADO )
					.add( Projections.property(NOMBRE), NOMBRE )
					.add( Projections.property(APELLIDO1), APELLIDO1 )
					.add( Projections.property(APELLIDO2), APELLIDO2 )
					.add( Projections.property(NIF), NIF )
					.add( Projections.property(INTERESADO), INTERESADO )
					.add( Projections.property(NOTIFICADO), NOTIFICADO ) )
					.setResultTransformer(
							Transformers.aliasToBean( AuthorizedBean.class ) );

			// The restriction added after the projection still filters the query, because criteria
			// are assembled in full before they run.
			c.add( Restrictions.eq("sub." + IDSUBSANACION, idSubsanacion) );

			return this.getHibernateTemplate().findByCriteria( c );
		} catch (final RuntimeException re) {
			throw new SssCoreException( "36", GETFAILED, re);
		}
	}

	@SuppressWarnings(UNCHECKED)
	@Override
	public final List<AuthorizedBean> getAutorizadoFromPeriodoSubsanacion(
			final Long idPeriodoSubsanacion, final Boolean incluirBajas )
			throws SssCoreException {
		try {
			final DetachedCriteria c = DetachedCriteria
					.forClass( AuthorizedBean.class );

			c.createCriteria("subsanacion", "sub");
			// A second join through the subsanacion's period, under the alias "per". The result
			// therefore spans every subsanacion that belongs to that period, not just one.
			c.createCriteria("sub.periodoSubsanacion", "per");
			if ( !incluirBajas ) {
				// Same drop rule as getAutorizadoFromSubsanacion: with incluirBajas false, a
				// fechaBaja on either the subsanacion or the person excludes the row.
				c.add( Restrictions.isNull("sub." + FECHABAJA) );
				c.add( Restrictions.isNull("this." + FECHABAJA) );
			}

			c.setProjection( Projections
					.projectionList()
					.add( Projections.property(IDAUTORIZADO), IDAUTORIZADO )
					.add( Projections.property(NOMBRE), NOMBRE )
					.add( Projections.property(APELLIDO1), APELLIDO1 )
					.add( Projections.property(APELLIDO2), APELLIDO2 )
					.add( Projections.property(NIF), NIF )
					.add( Projections.property(INTERESADO), INTERESADO )
					.add( Projections.property(NOTIFICADO), NOTIFICADO ) )
					.setResultTransformer(
							Transformers.aliasToBean( AuthorizedBean.class ) );

			// Filters on the period id; a null incluirBajas above is reported as "39".
			c.add( Restrictions
					.eq("per." + IDPERIODOSUBSANACION, idPeriodoSubsanacion) );

			return this.getHibernateTemplate().findByCriteria( c );
		} catch (final RuntimeException re) {
			throw new SssCoreException( "39", GETFAILED, re);
		}
	}
}
