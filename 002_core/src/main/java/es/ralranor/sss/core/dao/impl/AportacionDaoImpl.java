/*
 * Stores and reads SubmissionBean data through Spring's HibernateTemplate, with every public
 * method final. Runtime failures become SssCoreException with code 40 for persist, 41 merge, 42
 * lookups and 43 the most-recent search. findByIdLazy and getAportacionMasReciente project chosen
 * columns into new SubmissionBean objects with aliasToBean instead of loading managed entities.
 * The most-recent search starts at AmendmentPeriodBean, joins its authorized parties and their
 * submissions, and narrows to one user when one is given.
 */
package es.ralranor.sss.core.dao.impl;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.dao.IAportacionDao;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.Transformers;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AportacionDaoImpl extends HibernateDaoSupport implements IAportacionDao {
    private static final long serialVersionUID = -5989897889121244344L;

    public final Long persist(SubmissionBean transientInstance) throws SssCoreException {
        try {
            return (Long) getHibernateTemplate().save(transientInstance);
        } catch (RuntimeException re) {
            throw new SssCoreException("40", "persist failed", re);
        }
    }

    /**
     * HibernateTemplate.get returns null when no submission has this id.
     */
    public final SubmissionBean findById(Long id) throws SssCoreException {
        try {
            return (SubmissionBean) getHibernateTemplate().get(SubmissionBean.class, id);
        } catch (RuntimeException re) {
            throw new SssCoreException("42", "get failed", re);
        }
    }

    /**
     * Only the listed columns are copied, through setters named by each alias, into a fresh bean
     * that the session does not track. Every other field keeps its default, and an unknown id
     * makes get(0) throw, which surfaces as code 42.
     */
    public final SubmissionBean findByIdLazy(Long id) throws SssCoreException {
        try {
            DetachedCriteria c = DetachedCriteria.forClass(SubmissionBean.class);
            // The "this." prefix points the restriction at the root SubmissionBean of the
            // criteria.
            c.add(Restrictions.eq("this.idAportacion", id));
            c.setProjection(Projections
                .distinct(Projections.projectionList()
                    .add(Projections.property("idAportacion"), "idAportacion")
                    .add(Projections.property("terminos"), "terminos")
                    .add(Projections.property("csvDocSubsanacion"), "csvDocSubsanacion")
                    .add(Projections.property("csvFirmaDocSubsanacion"), "csvFirmaDocSubsanacion")
                    .add(Projections.property("fechaRegistro"), "fechaRegistro")
                    .add(Projections.property("fechaModificacion"), "fechaModificacion")
                    .add(Projections.property("numRegistro"), "numRegistro")
                    .add(Projections.property("oidDocSubsanacion"), "oidDocSubsanacion")
                    .add(Projections.property("oidFirmaDocSubsanacion"), "oidFirmaDocSubsanacion")
                    .add(Projections.property("csvJustificanteSRT"), "csvJustificanteSRT")
                    .add(Projections.property("oidJustificanteSRT"), "oidJustificanteSRT")
                    .add(Projections.property("csvFirmaJustificanteSRT"), "csvFirmaJustificanteSRT")
                    .add(Projections.property("oidFirmaJustificanteSRT"), "oidFirmaJustificanteSRT")))
                .setResultTransformer(Transformers.aliasToBean(SubmissionBean.class));
            return (SubmissionBean) getHibernateTemplate().findByCriteria(c).get(0);
        } catch (RuntimeException re) {
            throw new SssCoreException("42", "get failed", re);
        }
    }

    public final SubmissionBean merge(SubmissionBean detachedInstance) throws SssCoreException {
        try {
            return (SubmissionBean) getHibernateTemplate().merge(detachedInstance);
        } catch (RuntimeException re) {
            throw new SssCoreException("41", "merge failed", re);
        }
    }

    /**
     * Returns null when no submission matches; otherwise it returns a projected bean, not a
     * managed entity.
     */
    public final SubmissionBean getAportacionMasReciente(Long idSubsanacion, User user) throws SssCoreException {
        SubmissionBean aportacion = null;
        try {
            DetachedCriteria c = DetachedCriteria.forClass(AmendmentPeriodBean.class);
            // createCriteria makes inner joins, so periods without authorized parties, or parties
            // without submissions, drop out.
            c.createCriteria("autorizados", "aut");
            c.createCriteria("aut.aportaciones", "apo");

            c.add(Restrictions.eq("idSubsanacion", idSubsanacion));
            // Every row kept has at least one of the two dates, which guarantees the fallback loop
            // below finds a match when the first loop does not.
            c.add(Restrictions.or(Restrictions.isNotNull("apo.fechaRegistro"),
                    Restrictions.isNotNull("apo.fechaModificacion")));
            // Whichever end the database sorts null registration dates to, the loops below skip
            // nulls explicitly, so the choice does not depend on that placement.
            c.addOrder(Order.desc("apo.fechaRegistro"));
            c.addOrder(Order.desc("apo.fechaModificacion"));
            // With a user, only that nif's submissions count, and only in periods whose
            // permiteAportacComp differs from "S". In SQL a null flag fails the inequality too, so
            // periods with a null flag are excluded.
            if (null != user) {
                c.createAlias("periodoSubsanacion", "pS");
                c.add(Restrictions.ne("pS.permiteAportacComp", "S"));
                c.add(Restrictions.eq("aut.nif", user.getNif()));
            }

            // distinct applies to the six projected columns, so duplicate join rows for the same
            // submission collapse into one.
            c.setProjection(Projections.distinct(Projections.projectionList()
                .add(Projections.property("apo.idAportacion"), "idAportacion")
                .add(Projections.property("apo.terminos"), "terminos")
                .add(Projections.property("apo.csvFirmaDocSubsanacion"), "csvFirmaDocSubsanacion")
                .add(Projections.property("apo.fechaRegistro"), "fechaRegistro")
                .add(Projections.property("apo.fechaModificacion"), "fechaModificacion")
                .add(Projections.property("apo.numRegistro"), "numRegistro")))
                .setResultTransformer(Transformers.aliasToBean(SubmissionBean.class));
            List<SubmissionBean> listaAportaciones = getHibernateTemplate().findByCriteria(c);
            // For example, with rows A (no registration date, modified M1) then B (registered R1),
            // the first loop picks B. If no row has a registration date, the second loop picks A.
            if ((null != listaAportaciones) && (listaAportaciones.size() > 0)) {
                // Prefer the newest registered submission, otherwise the newest modified one
                for (SubmissionBean aportTmp : listaAportaciones) {
                    if (null != aportTmp.getFechaRegistro()) {
                        aportacion = aportTmp;
                        break;
                    }
                }
                if (null == aportacion) {
                    for (SubmissionBean aportTmp : listaAportaciones) {
                        if (null != aportTmp.getFechaModificacion()) {
                            aportacion = aportTmp;
                            break;
                        }
                    }
                }
            }
        } catch (RuntimeException re) {
            throw new SssCoreException("43", "get aportacionMasReciente failed", re);
        }
        return aportacion;
    }
}
