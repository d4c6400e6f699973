/*
 * Data access for ProcAttachmentBean records, keyed by their csv string, through Spring's
 * HibernateTemplate. Each method makes its template call and rethrows any RuntimeException as
 * SssCoreException with its own code: 50 persist, 51 delete, 52 merge, 53 list by process, 55 get.
 */
package es.ralranor.sss.core.dao.impl;

import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.dao.IProcAttachmentDao;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.Date;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

@SuppressWarnings("unchecked")
public class ProcAttachmentDaoImpl extends HibernateDaoSupport implements IProcAttachmentDao {

	/* Serial id */
	private static final long serialVersionUID = 4659750817311923887L;
	
	
	public void delete (ProcAttachmentBean persistentInstance) throws SssCoreException {
		try {
			// Only the csv of the argument is used; the instance loaded for that key is what gets
			// deleted.
			ProcAttachmentBean procAttachment = (ProcAttachmentBean) getHibernateTemplate()
					.load(ProcAttachmentBean.class, persistentInstance.getCsv());
			
			getHibernateTemplate().delete(procAttachment);
		} catch (RuntimeException re) {
			throw new SssCoreException("51", "delete failed", re);
		}
	}
	

	public ProcAttachmentBean findByCsv(String csv) throws SssCoreException {
		try {
			// get returns null when no attachment has this csv.
			ProcAttachmentBean procAttachmentBean = (ProcAttachmentBean) getHibernateTemplate().get(ProcAttachmentBean.class, csv);
			return procAttachmentBean;
		} catch (RuntimeException re) {
			throw new SssCoreException("55", "get failed", re);
		}
	}
	

	public List<ProcAttachmentBean> findByIdProcess(Long idProcess)
			throws SssCoreException {
		try {
			DetachedCriteria dc = DetachedCriteria.forClass(ProcAttachmentBean.class);
			// Joins the process association and keeps attachments whose process has this
			// processId.
			DetachedCriteria dc1 = dc.createCriteria("process");
			dc1.add(Restrictions.eq("processId", idProcess));
			List<ProcAttachmentBean> procAttachmentList = getHibernateTemplate().findByCriteria(dc);
			return procAttachmentList;
		} catch (RuntimeException re) {
			throw new SssCoreException("53", "Find failed", re);
		}
	}

	public ProcAttachmentBean merge(ProcAttachmentBean detachedInstance) throws SssCoreException {
		ProcAttachmentBean procAttachmentBean = null;
		try {
			procAttachmentBean = (ProcAttachmentBean) getHibernateTemplate().merge(detachedInstance);
			return procAttachmentBean;
		} catch (RuntimeException re) {
			throw new SssCoreException("52", "merge failed", re);
		}		
	}	
	
	public String persist(ProcAttachmentBean transientInstance) throws SssCoreException {
		String csvAttachment = null;
		try {
			// creationDate is set to now on the caller's object before saving; save returns the
			// identifier, cast to String, which is the csv that findByCsv looks up.
			transientInstance.setCreationDate(new Date());
			csvAttachment = (String) getHibernateTemplate().save(transientInstance);
		} catch (RuntimeException re) {
			throw new SssCoreException("50", "persist failed", re);
		}
		return csvAttachment;		
	}
}
