/*
 * Stores, loads and lists AppealBean records through the HibernateTemplate that
 * HibernateDaoSupport provides. Each method wraps one template call or criteria query. Any
 * RuntimeException it raises is turned into an SssCoreException that carries a numeric code string
 * and the original cause. The two list queries bound their results by date: findByUser uses a
 * configured age window on updateDate, and getAppealsByProc uses a caller-supplied range on
 * regDate. merge stamps updateDate first, which keeps a modified appeal inside the findByUser
 * window.
 */
package es.ralranor.sss.core.dao.impl;

import es.ralranor.sss.core.bean.AppealBean;
import es.ralranor.sss.core.dao.IAppealDao;
import es.ralranor.sss.core.util.CoreConfig;
import es.ralranor.sss.core.util.Utils;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AppealDaoImpl extends HibernateDaoSupport implements IAppealDao {

	private static final long serialVersionUID = -2351373299995828355L;
	private final static Logger LOG = Logger.getLogger(AppealDaoImpl.class);

	@Override
	public void delete( final AppealBean detachedInstance ) throws SssCoreException {
		LOG.trace("Begin delete");
		try {
			this.getHibernateTemplate().delete( detachedInstance );
			LOG.debug("BD: borrada el Recurso con id: " + detachedInstance.getProcessId());
		} catch ( final RuntimeException re ) {
			LOG.error("BD: borrado el Recurso fallido", re);
			// Code "49" is shared by delete, findById, findByUser and persist, so it does not tell
			// a caller which of them failed; getAppealsByProc uses "53" and merge uses "61".
			throw new SssCoreException( "49", "Delete failed", re);
		}
	}

	@Override
	public AppealBean findById( final Long id ) throws SssCoreException {
		AppealBean appealBean = null;
		try {
			// Hibernate get returns null when no row has this id, and that null reaches the caller
			// unchanged.
			appealBean = this.getHibernateTemplate().get( AppealBean.class, id );
		} catch ( final RuntimeException re ) {
			LOG.error("BD: No recuperada recurso con id: " + id, re);
			throw new SssCoreException( "49", "get failed", re);
		}
		return appealBean;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AppealBean> findByUser( final String nif ) throws SssCoreException {
		List<AppealBean> appealList = null;
		try {
			final DetachedCriteria dc = DetachedCriteria.forClass( AppealBean.class );
			// Joins the user association, so only appeals whose user has exactly this nif match.
			dc.createCriteria("user").add( Restrictions.eq("nif", nif) );
			// Lower bound of the window. Integer.valueOf parses the configured maximum age, so a
			// non-numeric setting throws NumberFormatException, which is caught below and reported
			// as "49".
			dc.add( Restrictions.ge("updateDate", Utils.getPreviousDate( Integer.valueOf( CoreConfig.getMaxProcessAge() ) )) );
			// Upper bound is the current date, so rows with a later updateDate are left out; ge
			// and le both include their limit.
			dc.add( Restrictions.le("updateDate", Utils.getCurrentDate()) );
			dc.addOrder(Order.desc("updateDate"));
			appealList = this.getHibernateTemplate().findByCriteria( dc );
		} catch ( final RuntimeException re ) {
			LOG.error("BD: No se han encontrado recurso para el usuario: " + nif, re);
			throw new SssCoreException( "49", "Find failed", re);
		}
		return appealList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<AppealBean> getAppealsByProc( final ParamProcessListByProcedure param ) throws SssCoreException {
		LOG.trace("Begin getAppealsByProc");
		List<AppealBean> appealList = new ArrayList<AppealBean>();

		// An end before the start returns the empty list without querying. Equal dates pass, and
		// the inclusive between then matches only that instant. A null date throws
		// NullPointerException here, outside the try, so it is not wrapped.
		if ( param.getEndDate().before( param.getStartDate() ) ) {
			// Error. Fecha de fin anterior a la de inicio
			LOG.debug("Extraño rango de fechas");
			return appealList;	
		}
		else if ( LOG.isDebugEnabled() ) {
			// The formatter is built only when debug logging is on, so formatting costs nothing
			// otherwise.
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
			LOG.debug("Buscando Procedimientos : " + param.getProcedureCode() + " entre " +
				sdf.format( param.getStartDate() ) + " y " + sdf.format( param.getEndDate() ));
		}

		try {
			final DetachedCriteria dc = DetachedCriteria.forClass( AppealBean.class );
			dc.add( Restrictions.eq("procedureCode", param.getProcedureCode() ));
			dc.add( Restrictions.isNotNull("regDate") );
			// between includes both ends, so a regDate exactly equal to startDate or endDate is
			// returned; results are newest first.
			dc.add( Restrictions.between("regDate", param.getStartDate(), param.getEndDate() ));
			dc.addOrder(Order.desc("regDate"));

			appealList = this.getHibernateTemplate().findByCriteria( dc );
		} catch ( final RuntimeException re ) {
			LOG.error("BD: No encontrados recursos del procedimiento: ", re);
			throw new SssCoreException( "53", "Find failed", re);
		}
		LOG.trace("End getAppealsByProc");
		return appealList;
	}

	@Override
	public AppealBean merge( final AppealBean detachedInstance ) throws SssCoreException {
		// The date is set on the caller's object before the merge, so the argument keeps the new
		// date even if the merge fails.
		detachedInstance.setUpdateDate( new Date() );
		AppealBean appealBeanSaved = null;
		try {
			// merge returns the persistent copy; callers must use this return value, because the
			// argument stays detached.
			appealBeanSaved = this.getHibernateTemplate().merge( detachedInstance );
			LOG.debug("BD: modificada la aportación con id: " + detachedInstance.getProcessId());
		} catch ( final RuntimeException re ) {
			LOG.error("BD: No se ha podido modificar la aportación con id: " + detachedInstance.getProcessId(), re);
			throw new SssCoreException( "61", "merge failed", re);
		}
		return appealBeanSaved;
	}

	@Override
	public Long persist( final AppealBean transientInstance ) throws SssCoreException {
		LOG.trace("Begin persist AppealBean");
		Long idProcess = null;
		try {
			// save returns the generated identifier; the cast sits inside the try, so a non-Long
			// id would be wrapped as "49" too.
			idProcess = ( Long ) this.getHibernateTemplate().save( transientInstance );
		} catch ( final RuntimeException re ) {
			LOG.error("BD: No se ha podido crear recurso", re);
			throw new SssCoreException( "49", "persist failed", re);
		}
		LOG.debug("Creada AppealBean con id " + idProcess);
		return idProcess;
	}

}
