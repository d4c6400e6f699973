/*
 * Data access for FolderBean records through Spring's HibernateTemplate: plain save, merge, delete
 * and get, plus criteria queries that return partly filled beans. Searches start in
 * devuelveCriteria, which builds a DetachedCriteria from a FolderSearchBean with left joins to
 * subsanaciones and their autorizados and adds one restriction per filled field through the
 * comprobar helpers. findByExample then adds distinct property projections, ordering and optional
 * paging, while countByExample reuses the same criteria with a distinct count, so both agree on
 * which folders match. Projected queries use aliasToBean, so only the listed properties are set on
 * each returned bean. Every public method rethrows a RuntimeException as SssCoreException with a
 * numeric code.
 */
package es.ralranor.sss.core.dao.impl;

import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.FolderSearchBean;
import es.ralranor.sss.core.dao.IPeriodoSubsanacionDao;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

@SuppressWarnings("unchecked")
public class PeriodoSubsanacionDaoImpl extends HibernateDaoSupport implements IPeriodoSubsanacionDao {

	/**
	 * Serial
	 */
	private static final long serialVersionUID = 1262022406314859120L;

	// Logger
	private static Log log = LogFactory
			.getLog(PeriodoSubsanacionDaoImpl.class);

	// Constantes de campos a buscar
	private static final String IDPERIODOSUBSANACION = "idPeriodoSubsanacion";
	/**
	 * Property names shared by projections and filters; each projection alias equals its property
	 * name, so aliasToBean finds the matching setter on FolderBean.
	 */
	private static final String FECHAINICIO = "fechaInicio";
	private static final String FECHAFIN = "fechaFin";
	private static final String FECHAMODIFICACION = "fechaModificacion";
	private static final String REFERENCIA = "referencia";
	private static final String CAUSA = "causa";
	private static final String ESTADO = "estado";
	private static final String IDPROCEDIMIENTO = "idProcedimiento";
	private static final String DENOMINACION = "denominacion";
	private static final String VERSION = "version";
	private static final String PERMITEAPORTACCOMP = "permiteAportacComp";
	private static final String VEROTRASAPORTACIONES = "verOtrasAportaciones";
	private static final String CODORGANISMO = "codOrganismo";
	/**
	 * The prefixed forms qualify the property to the root FolderBean, keeping it apart from the
	 * joined sub and aut aliases.
	 */
	private static final String THISFECHAINICIO = "this."+FECHAINICIO;
	private static final String THISFECHAFIN = "this."+FECHAFIN;
	private static final String THISFECHAMODIFICACION = "this."+FECHAMODIFICACION;
	
	private static final String THIS = "this.";
	
	/** Persist periodo de subsanacion */
	public final Long persist(FolderBean transientInstance) throws SssCoreException {
		try {
			// save returns the generated identifier, cast to Long.
			return (Long) this.getHibernateTemplate().save(transientInstance);
		} catch (RuntimeException re) {
			throw new SssCoreException("10", "persist failed", re);
		}
	}

	/** Update periodo de subsanacion */
	public final FolderBean merge(FolderBean detachedInstance) throws SssCoreException {
		try {
			return (FolderBean) this.getHibernateTemplate().merge(detachedInstance);
		} catch (RuntimeException re) {
			throw new SssCoreException("12", "merge failed", re);
		}
	}
	
	/** Delete periodo de subsanacion */
	public final void delete(FolderBean persistentInstance) throws SssCoreException {
		try {
			this.getHibernateTemplate().delete(persistentInstance);
		} catch (RuntimeException re) {
			throw new SssCoreException("11", "delete failed", re);
		}
	}

	public final FolderBean findByIdFull(Long id)
			throws SssCoreException {
		try {		
			// Loads the whole entity with get, so a missing id yields null rather than an
			// exception.
			final FolderBean instance = (FolderBean) this.getHibernateTemplate()
					.get(FolderBean.class, id);
			return instance;
		} catch (RuntimeException re) {
			throw new SssCoreException("13", "get failed", re);
		}		
	}	

	public final FolderBean findById(Long id)
			throws SssCoreException {
		try {
			DetachedCriteria c = DetachedCriteria
					.forClass(FolderBean.class);
			c.add(Restrictions.eq(IDPERIODOSUBSANACION, id));
			// idPeriodoSubsanacion itself is not projected; it is set from the argument after the
			// query.
			c.setProjection(Projections.projectionList()
					.add(Projections.property(FECHAINICIO), FECHAINICIO)
					.add(Projections.property(FECHAFIN), FECHAFIN)
					.add(Projections.property(FECHAMODIFICACION), FECHAMODIFICACION)
					.add(Projections.property(REFERENCIA), REFERENCIA)
					.add(Projections.property(CAUSA), CAUSA)
					.add(Projections.property(ESTADO), ESTADO)
					.add(Projections.property(IDPROCEDIMIENTO), IDPROCEDIMIENTO)
					.add(Projections.property(DENOMINACION), DENOMINACION)
					.add(Projections.property(VERSION), VERSION)
					.add(Projections.property(PERMITEAPORTACCOMP), PERMITEAPORTACCOMP)			
					.add(Projections.property(VEROTRASAPORTACIONES), VEROTRASAPORTACIONES)
					.add(Projections.property(CODORGANISMO), CODORGANISMO));
			c.setResultTransformer(Transformers
					.aliasToBean(FolderBean.class));
			
			// If no row matches, get(0) throws IndexOutOfBoundsException, a RuntimeException, so
			// the caller receives SssCoreException code 13.
			final FolderBean instance = (FolderBean) this
					.getHibernateTemplate().findByCriteria(c).get(0);
			instance.setIdPeriodoSubsanacion(id);
			return instance;
		} catch (RuntimeException re) {
			throw new SssCoreException("13", "get failed", re);
		}
	}

	/**
	 * Adds an IN restriction on idProcedimiento only when the array has entries; a null or empty
	 * array leaves procedures unrestricted. Example: {3, 7} keeps folders whose idProcedimiento is
	 * 3 or 7.
	 */
	private DetachedCriteria coprobarProcedimientos(DetachedCriteria c, Long[] idProcedimientos) {
		if ((idProcedimientos != null) && (idProcedimientos.length>0)) {   	
			c.add(Restrictions.in(THIS+IDPROCEDIMIENTO, idProcedimientos));
		}
		return c;
	}
	
	/*
	 * Devuelve criteria a consulta
	 */
	private DetachedCriteria devuelveCriteria(FolderSearchBean folderSearchBean) throws SssCoreException {
		
		try {		
			// Builds the restrictions shared by findByExample and countByExample; each one is
			// added only when its search field is filled, so a search bean with no fields filled
			// matches every folder.
			DetachedCriteria c = DetachedCriteria
					.forClass(FolderBean.class);
			
			// Hacemos alias con subsanación y autorizado
			c.createCriteria("this.subsanaciones", "sub", Criteria.LEFT_JOIN);
			// Left joins keep folders without subsanaciones or autorizados as long as no filter
			// touches the sub or aut aliases; since one folder can produce several joined rows,
			// callers use distinct projections.
			c.createCriteria("sub.autorizados", "aut", Criteria.LEFT_JOIN);
		
			// Busqueda por referencia
			if ((folderSearchBean.getReferencia() != null) && (!"".equals(folderSearchBean.getReferencia())))
				c.add(Expression.ilike(THIS+REFERENCIA,"%"+folderSearchBean.getReferencia()+"%"));
			
			// Comprobamos si existen las fechas para la query
			c = comprobarFechas(c, folderSearchBean);

			// Comprobamos si hay que filtrar por estado
			if ((folderSearchBean.getEstado() != null) && (folderSearchBean.getEstado().longValue()!=-1))    	
				c.add(Expression.eq(THIS+ESTADO, folderSearchBean.getEstado()));
			
			// Comprobamos si el filtro por procedimiento
			if (folderSearchBean.getIdProcedimiento() != null)
				c.add(Expression.eq(THIS+IDPROCEDIMIENTO, folderSearchBean.getIdProcedimiento()));
	
			// Comprobamos si hay NIF
			c = comprobarNif(c, folderSearchBean);       

			// Comprobamos si hay numExpediente
			if ((folderSearchBean.getNumExpediente() != null) && (folderSearchBean.getNumExpediente().trim().length()>0))    	
				c.add(Expression.eq("sub.numExpediente", folderSearchBean.getNumExpediente()));
			
			// Comprobamos si el filtro incluye solamente algunos procedimientos
			c = coprobarProcedimientos(c, folderSearchBean.getIdProcedimientos());
									
		return c;
		} catch (RuntimeException re) {
			// The error is logged without its stack trace and rethrown unchanged, so the public
			// caller wraps it in SssCoreException.
			log.error("Error al devolver criteria");
			throw re;
		}

	
	}
	
	/**
	 * Adds a contains match on the authorised person's nif; the emptiness test trims the value but
	 * the pattern uses it untrimmed, and like is used here where referencia uses ilike.
	 */
	private DetachedCriteria comprobarNif(DetachedCriteria c, FolderSearchBean folderSearchBean) {
		if ((folderSearchBean.getNif() != null) && (folderSearchBean.getNif().trim().length()>0)) {	
			c.add(Expression.like("aut.nif", "%" + folderSearchBean.getNif() + "%"));					
		}
		return c;
	}
	
	/**
	 * Takes the search bean as a FolderBean, which compiles because FolderSearchBean is assignable
	 * to it. With both dates, a folder matches when fechaFin is in range and either fechaInicio is
	 * set and also in range, or fechaInicio is null and fechaModificacion is in range instead.
	 * With only an end date, just fechaFin <= end applies; with neither, nothing is added.
	 */
	private DetachedCriteria comprobarFechas(DetachedCriteria c, FolderBean instance) {
		if (instance.getFechaInicio() != null) {
			if (instance.getFechaFin() != null) {
				c.add(Expression.or(							
						Expression.and(Expression.isNotNull(THISFECHAINICIO),
								Expression.and(
										Expression.between(THISFECHAINICIO, instance.getFechaInicio(), instance.getFechaFin()),
										Expression.between(THISFECHAFIN, instance.getFechaInicio(), instance.getFechaFin())
										)),						
						Expression.and(Expression.isNull(THISFECHAINICIO),
								Expression.and(
										Expression.between(THISFECHAMODIFICACION, instance.getFechaInicio(), instance.getFechaFin()),
										Expression.between(THISFECHAFIN, instance.getFechaInicio(), instance.getFechaFin())
										))));
			} else { // Si no exite fin, modificación >= inicio
				// Only a start date: fechaInicio >= start, falling back to fechaModificacion >=
				// start when fechaInicio is null; fechaFin is not checked.
				c.add(Expression.or(							
						Expression.and(Expression.isNotNull(THISFECHAINICIO),
							Expression.ge(THISFECHAINICIO, instance.getFechaInicio())),						
						Expression.and(Expression.isNull(THISFECHAINICIO),
							Expression.ge(THISFECHAMODIFICACION, instance.getFechaInicio()))							
						));
			}
		} else if (instance.getFechaFin() !=null) { // Si no existe inicio con fin
			//  Comprobamos fin <= fin			
			c.add(Expression.le(THISFECHAFIN, instance.getFechaFin()));
		} 
		return c;
	}

	/** Find periodo de subsanacion by example */
	@Override
	public final List<FolderBean> findByExample(
			FolderSearchBean folderSearchBean) throws SssCoreException {
		try {
			
			DetachedCriteria c = devuelveCriteria(folderSearchBean);
			
			// Campos que saca la query
			c.setProjection(Projections.distinct(Projections.projectionList()
					.add(Projections.property(IDPERIODOSUBSANACION), IDPERIODOSUBSANACION) 
					.add(Projections.property(FECHAINICIO), FECHAINICIO)					
					.add(Projections.property(FECHAFIN), FECHAFIN)					
					.add(Projections.property(FECHAMODIFICACION), FECHAMODIFICACION)
					.add(Projections.property(REFERENCIA), REFERENCIA)					
					.add(Projections.property(ESTADO), ESTADO)					
					.add(Projections.property(IDPROCEDIMIENTO), IDPROCEDIMIENTO)
					.add(Projections.property(DENOMINACION), DENOMINACION)
					.add(Projections.property(VERSION), VERSION)
					.add(Projections.property(PERMITEAPORTACCOMP), PERMITEAPORTACCOMP)
					.add(Projections.property(VEROTRASAPORTACIONES), VEROTRASAPORTACIONES)
					.add(Projections.property(CODORGANISMO), CODORGANISMO)));
			
			// La transformación del resultado a objetos de resultado
			c.setResultTransformer(Transformers
					.aliasToBean(FolderBean.class));
			
			// Comprobamos si la ordenación se pide por query (es decir hay column sort)
			if ((folderSearchBean != null)&&(folderSearchBean.getSortColumn()!=null)) {
				
				// sortColumn is a comma-separated list of property names, each qualified with
				// this. and sorted in one shared direction; for example "referencia,fechaFin" with
				// ascending true orders by referencia, then fechaFin, both ascending.
				String []campos = folderSearchBean.getSortColumn().split(",");
				log.info("Empieza for orden");
				for (int i=0;i<campos.length;i++)
					if (folderSearchBean.getAscending()) {    					
						c.addOrder(Order.asc(THIS+campos[i]));
						log.info("Ordena por ["+i+"]:"+campos[i]);
					} else {
						c.addOrder(Order.desc(THIS+campos[i]));
						log.info("Ordena por ["+i+"]:"+campos[i]);
					}
			} else { 
				log.info("Ordena por idSubsanacion-ini");
				// Without a sort column the highest id comes first.
				c.addOrder(Order.desc(THIS+IDPERIODOSUBSANACION));
				log.info("Ordena por idSubsanacion-fin");
			}

			// Comprobamos si existe indice de comienzo <xxx,yyyy>
			List<FolderBean> results;
			// A negative fromIndex turns paging off and fetches every match.
			if ((folderSearchBean != null) && (folderSearchBean.getFromIndex() >= 0)) {
				int fromIndex = folderSearchBean.getFromIndex();
				// toIndex is inclusive: fromIndex 20 and toIndex 29 give maxResults 10, that is,
				// rows 20 to 29 of the ordered result.
				int maxResults = folderSearchBean.getToIndex() - fromIndex + 1;

				results = this.getHibernateTemplate().findByCriteria(c, fromIndex, maxResults);		
				log.info("Devuelve desde ["+fromIndex+"] hasta ["+folderSearchBean.getToIndex()+"].");
			} else {
				results = this.getHibernateTemplate().findByCriteria(c);
			}
			log.info("El tamaño bueno es " + results.size());
			return results;
			
		} catch (RuntimeException re) {
			throw new SssCoreException("14", "find by example failed", re);
		}
	}

	/** Count periodos de subsanacion by example */
	@Override
	public final Integer countByExample(
			FolderSearchBean folderSearchBean) throws SssCoreException {
		try {
			DetachedCriteria c = devuelveCriteria(folderSearchBean);
			
			// countDistinct on the id counts each folder once even though the joins repeat its
			// rows; the single value is read back as an Integer.
			c.setProjection(Projections.distinct(Projections.projectionList()
					.add(Projections.countDistinct(IDPERIODOSUBSANACION), "contador")));

			List lista = this.getHibernateTemplate().findByCriteria(c);
			
			Integer resultado;
			// Anything other than exactly one result row yields 0.
			if ((lista == null) || (lista.size()!=1))
				resultado = 0;
			else
				resultado = (Integer) lista.get(0); 
			
			log.info("Contador: "+resultado);
			return resultado;
		} catch (RuntimeException re) {
			throw new SssCoreException("14", "find by example failed", re);
		}
	}
	
	public final FolderBean findFromSubsanacionLazy(Long idSubsanacion)
			throws SssCoreException {

		try {
			DetachedCriteria c = DetachedCriteria.forClass(FolderBean.class);

			// Inner join, the default, so only folders owning a subsanacion with this id are
			// found.
			c.createCriteria("subsanaciones", "s");
			c.add(Restrictions.eq("s.idSubsanacion", idSubsanacion));

			// ESTADO, CAUSA and CODORGANISMO are not projected, so those properties stay unset on
			// the returned bean.
			c.setProjection(Projections.distinct(Projections.projectionList()
					.add(Projections.property(IDPERIODOSUBSANACION), IDPERIODOSUBSANACION)
					.add(Projections.property(FECHAINICIO), FECHAINICIO)
					.add(Projections.property(FECHAFIN), FECHAFIN)
					.add(Projections.property(FECHAMODIFICACION), FECHAMODIFICACION)
					.add(Projections.property(REFERENCIA), REFERENCIA)
					.add(Projections.property(IDPROCEDIMIENTO), IDPROCEDIMIENTO)
					.add(Projections.property(DENOMINACION), DENOMINACION)
					.add(Projections.property(VERSION), VERSION)
					.add(Projections.property(PERMITEAPORTACCOMP), PERMITEAPORTACCOMP)
					.add(Projections.property(VEROTRASAPORTACIONES), VEROTRASAPORTACIONES)));

			c.setResultTransformer(Transformers
					.aliasToBean(FolderBean.class));

			// An unknown idSubsanacion makes get(0) throw, which is reported as code 15.
			final FolderBean instance = (FolderBean) this
					.getHibernateTemplate().findByCriteria(c).get(0);

			return instance;
		} catch (RuntimeException re) {
			throw new SssCoreException("15", "find by example failed", re);
		}
	}

	public final List<FolderBean> getPeriodoSubsanacionListFromUser(
			String nif) throws SssCoreException {
		try {
			DetachedCriteria c = DetachedCriteria.forClass(FolderBean.class);
			
			c.createCriteria("subsanaciones", "s", Criteria.LEFT_JOIN);
			c.createCriteria("s.autorizados", "aut", Criteria.LEFT_JOIN);
			// Equality on aut.nif drops rows where the left join found no autorizado, so only
			// folders with a matching authorised person remain.
			c.add(Restrictions.eq("aut.nif", nif));
			// estado is compared with the Byte value 1.
			c.add(Restrictions.eq("this."+ESTADO, Byte.valueOf("1")));

			// Only id, idProcedimiento and denominacion are filled on each result; distinct
			// removes the repeats produced when several subsanaciones or autorizados of one folder
			// match.
			c.setProjection(Projections.distinct(Projections.projectionList()
					.add(Projections.property(IDPERIODOSUBSANACION), IDPERIODOSUBSANACION)
					.add(Projections.property(IDPROCEDIMIENTO), IDPROCEDIMIENTO)
					.add(Projections.property(DENOMINACION), DENOMINACION)));

			c.setResultTransformer(Transformers
					.aliasToBean(FolderBean.class));

			List<FolderBean> results = this.getHibernateTemplate()
					.findByCriteria(c);
			return results;
		} catch (RuntimeException re) {
			throw new SssCoreException("16", "get periodoSubsanacion list from user failed", re);
		}
	}
}
