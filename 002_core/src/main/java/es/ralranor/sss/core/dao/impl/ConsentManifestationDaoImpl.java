/*
 * Stores and looks up ConsentManifestationBean records and reads ConsentTextBean entries through
 * HibernateTemplate. Most methods log their work and turn a RuntimeException into an
 * SssCoreException with a code. persist fills the dates and a timestamp title, and links the user
 * and notification back to the record, before saving. merge refreshes updateDate. findByUser and
 * getConsentManifestationsByProc apply the same date windows as the appeal queries. getConsentText
 * has no try block, so its Hibernate errors reach the caller unwrapped.
 */
package es.ralranor.sss.core.dao.impl;

import es.ralranor.sss.core.bean.ConsentManifestationBean;
import es.ralranor.sss.core.bean.ConsentTextBean;
import es.ralranor.sss.core.dao.IConsentManifestationDao;
import es.ralranor.sss.core.util.CoreConfig;
import es.ralranor.sss.core.util.Utils;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.FetchMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ConsentManifestationDaoImpl extends HibernateDaoSupport implements
		IConsentManifestationDao {

	private static final long serialVersionUID = 5821394572946837254L;
	private final static Logger LOG = Logger.getLogger(ConsentManifestationDaoImpl.class);

	/* (non-Javadoc)
	 * @see es.ralranor.sss.core.dao.IConsentManifestationDao#delete(es.ralranor.sss.core.bean.ConsentManifestationBean)
	 */
	@Override
	public void delete(ConsentManifestationBean detachedInstance)
			throws SssCoreException {

		ConsentManifestationBean instance;
		try {
			// load gets the instance bound to the current session by id, and that instance is what
			// gets deleted; any Hibernate failure in these two calls is reported as "66".
			instance = this.getHibernateTemplate().load( ConsentManifestationBean.class, detachedInstance.getProcessId());
			this.getHibernateTemplate().delete( instance );

			LOG.debug("BD: borrada la alegación con id: "+detachedInstance.getProcessId());
		} catch ( final RuntimeException re ) {
			LOG.error("BD: borrado de alegación fallido", re);
			throw new SssCoreException( "66", "Delete failed", re);
		}


	}

	/* (non-Javadoc)
	 * @see es.ralranor.sss.core.dao.IConsentManifestationDao#findById(java.lang.Long)
	 */
	@Override
	public ConsentManifestationBean findById(Long idConsentManifestation)
			throws SssCoreException {
		ConsentManifestationBean consentManifestationBean = null;

		try {
			// Returns null when no row has this id.
			consentManifestationBean = this.getHibernateTemplate().get(ConsentManifestationBean.class, idConsentManifestation);
		} catch ( final RuntimeException re ) {
			LOG.error("BD: No encontrada MdC: " + idConsentManifestation, re);
			throw new SssCoreException( "62", "get failed", re);
		}

		return consentManifestationBean;
	}


	@Override
	public ConsentManifestationBean findByIdLazy(Long idConsentManifestation)
		throws SssCoreException {

		ConsentManifestationBean consentManifestation = null;

		try {
			// FetchMode.SELECT loads user and notification with separate selects instead of
			// joining them into this query.
			DetachedCriteria dc = DetachedCriteria.forClass(ConsentManifestationBean.class)
				.add(Restrictions.eq("processId", idConsentManifestation))
				.setFetchMode("user", FetchMode.SELECT)
				.setFetchMode("notification", FetchMode.SELECT);

			// Unlike findById, an id with no row makes get(0) throw IndexOutOfBoundsException,
			// which is reported as "62" instead of returning null.
			consentManifestation = (ConsentManifestationBean)
				getHibernateTemplate().findByCriteria(dc).get(0);
		}
		catch (final RuntimeException re) {
			LOG.error("BD: No se ha encontrado la MdC con id: " + idConsentManifestation, re);
			throw new SssCoreException("62", "get failed", re);
		}

		return consentManifestation;
	}


	@SuppressWarnings("unchecked")
	@Override
	public List<ConsentManifestationBean> findByUser(String nif)
			throws SssCoreException {
		List<ConsentManifestationBean> consentManifestationList = null;
		try {
			final DetachedCriteria dc = DetachedCriteria.forClass( ConsentManifestationBean.class );
			dc.createCriteria("user").add( Restrictions.eq("nif", nif) );
			// Same window as the appeal query: updateDate from the configured maximum age back up
			// to now, inclusive, newest first; a bad age setting is reported as "53".
			dc.add( Restrictions.ge("updateDate", Utils.getPreviousDate( Integer.valueOf( CoreConfig.getMaxProcessAge() ) )) );
			dc.add( Restrictions.le("updateDate", Utils.getCurrentDate()) );
			dc.addOrder(Order.desc("updateDate"));
			consentManifestationList = this.getHibernateTemplate().findByCriteria( dc );
		} catch ( final RuntimeException re ) {
			LOG.error("BD: No se han encontrado MdC para el usuario: " + nif, re);
			throw new SssCoreException( "53", "Find failed", re);
		}
		return consentManifestationList;
	}

	/* (non-Javadoc)
	 * @see es.ralranor.sss.core.dao.IConsentManifestationDao#merge(es.ralranor.sss.core.bean.ConsentManifestationBean)
	 */
	@Override
	public ConsentManifestationBean merge( ConsentManifestationBean consentManifestation ) throws SssCoreException {
		LOG.trace("Begin merge");
		// The date is set on the argument before merging, so it changes even when the merge fails.
		consentManifestation.setUpdateDate( new Date() );
		ConsentManifestationBean consentManifestationSaved = null;
		try {
			consentManifestationSaved = this.getHibernateTemplate().merge( consentManifestation );
			LOG.debug("BD: modificada la MdC");
		} catch ( final RuntimeException re ) {
			LOG.error("BD: No se ha podido modificar la MdC con id: " + consentManifestation.getProcessId(), re);
			throw new SssCoreException( "61", "merge failed", re);
		}
		return consentManifestationSaved;
	}

	/* (non-Javadoc)
	 * @see es.ralranor.sss.core.dao.IConsentManifestationDao#persist(es.ralranor.sss.core.bean.ConsentManifestationBean)
	 */
	@Override
	public Long persist(ConsentManifestationBean transientInstance)
			throws SssCoreException {
		Long idProcess=null;
		try{
			// A single Date feeds updateDate, creationDate and the title, so all three agree. The
			// quoted 'MdC-' is literal, so the title is "MdC-" followed by eight date digits, a
			// hyphen and six time digits.
			Date dateNow = new Date();
			transientInstance.setUpdateDate(dateNow);
			transientInstance.setCreationDate(dateNow);
			SimpleDateFormat format = new SimpleDateFormat("'MdC-'yyyyMMdd-HHmmss");
			transientInstance.setTitle(format.format(dateNow));
			// Points the user and notification back at this record before save; if either is null,
			// the NullPointerException is reported as "60".
			transientInstance.getUser().setProcess(transientInstance);
			transientInstance.getNotification().setProcess(transientInstance);
			// The generated id is cast to Long inside the try, so any failure here is also
			// reported as "60".
			idProcess=(Long) this.getHibernateTemplate().save(transientInstance);
			LOG.debug("Creada Manifestación de consentimiento con id: " + idProcess);
		}catch(final RuntimeException re){
			LOG.error("BD: No se ha podido crear la Manifestación de consentimiento",re);
			throw new SssCoreException("60", "persist failed", re);
		}
		return idProcess;
	}

	/* (non-Javadoc)
	 * @see es.ralranor.sss.core.dao.IConsentManifestationDao#getConsentManifestationsByProc(es.ralranor.sss.core.ws.data.ParamProcessListByProcedure)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<ConsentManifestationBean> getConsentManifestationsByProc(
			ParamProcessListByProcedure param) throws SssCoreException {
		List<ConsentManifestationBean> consentManifestationList = new ArrayList<ConsentManifestationBean>();
		// An end before the start returns the empty list with no query; a null date throws
		// NullPointerException outside the try, unwrapped.
		if(param.getEndDate().before(param.getStartDate())){
			LOG.debug(" Extraño rango de fechas");
			return consentManifestationList;
		}
		else if (LOG.isDebugEnabled()) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
			LOG.debug("Buscando Procedimientos : " + param.getProcedureCode() + " entre " +
					sdf.format(param.getStartDate()) + " y " +  sdf.format(param.getEndDate()));
		}
		try {
			final DetachedCriteria dc = DetachedCriteria.forClass( ConsentManifestationBean.class );
			dc.add( Restrictions.eq("procedureCode", param.getProcedureCode()) );
			dc.add( Restrictions.isNotNull("regDate") );
			// Inclusive range on regDate, newest first, with rows lacking regDate excluded.
			dc.add( Restrictions.between("regDate", param.getStartDate(), param.getEndDate()));
			dc.addOrder(Order.desc("regDate"));
			consentManifestationList = this.getHibernateTemplate().findByCriteria( dc );
		} catch(final RuntimeException re){
			LOG.error("BD: No se han encontrado MdC para el procedimiento: ",re);
			throw new SssCoreException( "53", "Find failed", re);
		}
		return consentManifestationList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public ConsentTextBean getConsentText(ConsentTextBean exampleEntity)
			throws SssCoreException {
		LOG.trace("Begin getConsentText");
		List<ConsentTextBean> consentTextBeanList = this.getHibernateTemplate().findByExample(exampleEntity);

		DetachedCriteria dc = DetachedCriteria.forClass( ConsentTextBean.class );
		// Matches on both consentTextId and entity exactly.
		dc.add( Restrictions.eq("consentTextId", exampleEntity.getConsentTextId()));
		dc.add( Restrictions.eq("entity", exampleEntity.getEntity()));


		consentTextBeanList = this.getHibernateTemplate().findByCriteria(dc);

		// Sin resultados: se devuelve un texto vacío
		if (consentTextBeanList.isEmpty()) {
			consentTextBeanList.add(new ConsentTextBean());
		}
		LOG.trace("End getConsentText");

		// When several texts match, the first is returned; no order is set on the query.
		return consentTextBeanList.get( 0 );
	}

}
