/*
 * Data access for GeneralApplicationBean rows through Spring's HibernateTemplate, offering save,
 * get by id, merge, delete and two filtered list queries. Each method runs its template call
 * inside a try block, logs any RuntimeException and rethrows it as an SssCoreException with its
 * own code: 60 persist, 61 merge, 62 get, 66 delete, 48 the user query and 53 the procedure query.
 * The two list queries build a DetachedCriteria with restrictions and a descending date order and
 * pass it to findByCriteria.
 */
package es.ralranor.sss.core.dao.impl;

import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.dao.IGeneralApplicationDao;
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

@SuppressWarnings("unchecked")
public class GeneralApplicationDaoImpl extends HibernateDaoSupport implements IGeneralApplicationDao {

	/** Serial id */
	private static final long serialVersionUID = -5195926543315120933L;

	/** Logger */
	private static final Logger LOG = Logger.getLogger(GeneralApplicationDaoImpl.class);

	@Override
	public void delete(GeneralApplicationBean detachedInstance)
			throws SssCoreException {
		try {
			getHibernateTemplate().delete(detachedInstance);
			LOG.debug("BD: borrada GeneralApplication con id: " + detachedInstance.getProcessId());
		} catch (RuntimeException re) {
			LOG.error("BD: borrado de GeneralApplication fallido", re);
			throw new SssCoreException("66", "Delete failed", re);
		}
	}

	@Override
	public GeneralApplicationBean findById(Long id) throws SssCoreException {
		GeneralApplicationBean instance = null;
		try {
			// Hibernate get returns null when no row has this id, so a missing record reaches the
			// caller as null rather than as an exception.
			instance = (GeneralApplicationBean) getHibernateTemplate()
					.get(GeneralApplicationBean.class, id);
		} catch (RuntimeException re) {
			LOG.error("BD: No se ha encontrado la GeneralApplicationBean con id: " + id, re);
			throw new SssCoreException("62", "get failed", re);
		}
		return instance;
	}
	
	@Override
	public List<GeneralApplicationBean> findByUser(String nif) throws SssCoreException {
		LOG.trace("Begin findByUser");
		List<GeneralApplicationBean> processList;
		try {
			DetachedCriteria dc = DetachedCriteria
					.forClass(GeneralApplicationBean.class);
			// Joins the user association and keeps only applications whose user has exactly this
			// nif.
			dc.createCriteria("user").add(Restrictions.eq("nif", nif));
			// Aplicamos el filtro por días			
			dc.add(Restrictions.ge("updateDate", Utils.getPreviousDate(Integer.valueOf(CoreConfig
					.getMaxProcessAge()))));
			// With the lower bound, updateDate must lie in the closed window from the configured
			// age back to now. The age string is parsed with Integer.valueOf, so a non-numeric
			// setting throws NumberFormatException, which the catch below rethrows as code 48.
			dc.add(Restrictions.le("updateDate", Utils.getCurrentDate()));
			// Most recently updated applications come first.
			dc.addOrder(Order.desc("updateDate"));
			processList = getHibernateTemplate().findByCriteria(dc);
			
		} catch (RuntimeException re) {
			LOG.error("BD: No se han encontrado GeneralApplication para el usuario: " + nif, re);
			throw new SssCoreException("48", "Find failed", re);
		}		
		LOG.trace("End findByUser");
		return processList;
	}
	
	@Override
	public List<GeneralApplicationBean> getGeneralApplicationsByProc(
			ParamProcessListByProcedure param) throws SssCoreException {
		
		LOG.trace("Begin getGeneralApplicationsByProc");
		List<GeneralApplicationBean> processList = new ArrayList<GeneralApplicationBean>(0);
		// An inverted range returns the empty list without querying; equal start and end dates
		// still run the query.
		if (param.getEndDate().before(param.getStartDate())) {
			LOG.debug(" Extraño rango de fechas");
			return processList;
		}
		// The formatter and the message are only built when debug logging is on.
		if (LOG.isDebugEnabled()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
			LOG.debug("Buscando Procedimientos : " + param.getProcedureCode() 
					+ " entre " + sdf.format(param.getStartDate()) 
					+ " y " + sdf.format(param.getEndDate()));
		}
		
		try {
			DetachedCriteria dc = DetachedCriteria.forClass(GeneralApplicationBean.class);
			dc.add(Restrictions.eq("procedureCode", param.getProcedureCode()));
			// El filtro por fecha es @param.getStartDate() <= reg_date <= param.getEndDate()
			dc.add(Restrictions.isNotNull("regDate"));
			// between is inclusive at both ends, so a regDate equal to either bound is returned.
			dc.add(Restrictions.between("regDate",
					param.getStartDate(), param.getEndDate()));
			dc.addOrder(Order.desc("regDate"));
			processList = getHibernateTemplate().findByCriteria(dc);
		} catch (RuntimeException re) {
			LOG.error("BD: No se han encontrado Solicitudes Generales para el procedimiento: ", re);
			throw new SssCoreException("53", "Find failed", re);
		}	
		return processList;
	}	

	public GeneralApplicationBean merge(GeneralApplicationBean detachedInstance) throws SssCoreException {
		GeneralApplicationBean persistentInstance = null;
		try {
			// updateDate is stamped on the caller's object before merging, so the merged state
			// carries the new time.
			detachedInstance.setUpdateDate(new Date());
			persistentInstance = (GeneralApplicationBean) getHibernateTemplate().merge(detachedInstance);
			LOG.debug("BD: modificada la General Application con id: " + detachedInstance.getProcessId());
			// The caller's own instance is returned, not the copy that merge produced.
			return detachedInstance;
		} catch (RuntimeException re) {
			LOG.error("BD: No se ha podido modificar la General Application con id: "
					+ (persistentInstance != null ? persistentInstance.getProcessId()
							: null), re);
			throw new SssCoreException("61", "merge failed", re);
		}
	}	
	
	@Override
	public Long persist(GeneralApplicationBean transientInstance) throws SssCoreException {
		LOG.trace("Begin persist GeneralApplication");
		Long idProcess = null;
		try {
			// save returns the generated identifier, cast to Long here; it is logged and returned
			// only when the save succeeded.
			idProcess = (Long) getHibernateTemplate().save(transientInstance);
		} catch (RuntimeException re) {
			LOG.error("BD: No se ha podido crear la Petición General", re);
			throw new SssCoreException("60", "persist failed", re);
		}
		LOG.debug("Creada Petición General con id " + idProcess);
		return idProcess;
	}
}
