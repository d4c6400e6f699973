/*
 * Stores, updates, deletes and looks up AttachmentBean rows through HibernateTemplate, and lists
 * the attachments of one aportacion. Each method makes one template call and turns a
 * RuntimeException into an SssCoreException with its own code from "50" to "55". Nothing is
 * logged.
 */
package es.ralranor.sss.core.dao.impl;

import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.dao.IFicheroDao;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class FicheroDaoImpl extends HibernateDaoSupport implements
		IFicheroDao {

	private static final long serialVersionUID = 8547003018456593371L;

	public FicheroDaoImpl() {
	}

	@Override
	public final Long persist(final AttachmentBean transientInstance)
			throws SssCoreException {
		try {
			// The generated id is cast to Long inside the try, so a different type is reported as
			// "50".
			return (Long) this.getHibernateTemplate().save(transientInstance);
		} catch (final RuntimeException re) {
			throw new SssCoreException("50", "persist failed", re);
		}
	}

	@Override
	public final void delete(final AttachmentBean persistentInstance)
			throws SssCoreException {
		try {
			this.getHibernateTemplate().delete(persistentInstance);
		} catch (final RuntimeException re) {
			throw new SssCoreException("51", "delete failed", re);
		}
	}

	@Override
	public final AttachmentBean merge(final AttachmentBean detachedInstance)
			throws SssCoreException {
		try {
			// Returns the managed copy; the argument stays detached.
			return this.getHibernateTemplate().merge(detachedInstance);
		} catch (final RuntimeException re) {
			throw new SssCoreException("52", "merge failed", re);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final List<AttachmentBean> findByIdAportacion(final Long id)
			throws SssCoreException {
		try {
			final DetachedCriteria dc = DetachedCriteria.forClass(AttachmentBean.class);
			// createCriteria returns a sub-criteria on the aportacion association. The restriction
			// goes on that sub-criteria, while the root dc is what gets run, and the root carries
			// the join and its filter.
			final DetachedCriteria dc1 = dc.createCriteria("aportacion");
			dc1.add(Restrictions.eq("idAportacion", id));

			return this.getHibernateTemplate().findByCriteria(dc);
		} catch (final RuntimeException re) {
			throw new SssCoreException("53", "Find failed", re);
		}
	}

	@Override
	public final AttachmentBean findById(final Long id) throws SssCoreException {
		try {
			// Returns null when no attachment has this id.
			return this.getHibernateTemplate().get(
				AttachmentBean.class, id);
		} catch (final RuntimeException re) {
			throw new SssCoreException("55", "get failed", re);
		}
	}
}
