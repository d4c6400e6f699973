/*
 * Stores and queries AllegationBean rows through the HibernateTemplate inherited from Spring's
 * HibernateDaoSupport, so a session factory must be wired before any call. Each method catches
 * RuntimeException, logs it, and rethrows SssCoreException with a code: 60 persist, 61 merge, 62
 * single lookups, 53 list searches, 66 delete. persist and merge stamp dates before writing.
 * findByUser limits results to a recent update-date window, and getAllegationsByProc filters by
 * procedure code and registration-date range.
 */
package es.ralranor.sss.core.dao.impl;

import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.dao.IAllegationDao;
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

public class AllegationDaoImpl extends HibernateDaoSupport implements IAllegationDao {
    private static final long serialVersionUID = -5637431905868749084L;

    private static final Logger LOG = Logger.getLogger(AllegationDaoImpl.class);

    /**
     * The debug message reads processId from the argument after the delete, so it logs the id the
     * caller passed in.
     */
    public void delete(AllegationBean allegationBean) throws SssCoreException {
        try {
            getHibernateTemplate().delete(allegationBean);
            LOG.debug("BD: borrada la alegación con id: " + allegationBean.getProcessId());
        } catch (RuntimeException re) {
            LOG.error("BD: borrado de alegación fallido", re);
            throw new SssCoreException("66", "Delete failed", re);
        }
    }

    /**
     * HibernateTemplate.get returns null for an id with no row, so a missing allegation comes back
     * as null rather than as an exception.
     */
    public AllegationBean findById(Long allegationId) throws SssCoreException {
        AllegationBean allegation = null;
        try {
            allegation = (AllegationBean) getHibernateTemplate().get(AllegationBean.class, allegationId);
        } catch (RuntimeException re) {
            LOG.error("BD: No se ha encontrado la alegación con id: " + allegationId, re);
            throw new SssCoreException("62", "get failed", re);
        }
        return allegation;
    }

    /**
     * An id with no row leaves the criteria result empty, and get(0) then throws
     * IndexOutOfBoundsException. That is a RuntimeException, so it surfaces as code 62, unlike
     * findById, which returns null.
     */
    public AllegationBean findByIdLazy(Long allegationId) throws SssCoreException {
        AllegationBean allegation = null;
        try {
            DetachedCriteria dc = DetachedCriteria.forClass(AllegationBean.class)
                .add(Restrictions.eq("processId", allegationId)).setFetchMode("user", FetchMode.SELECT)
                .setFetchMode("notification", FetchMode.SELECT);
            allegation = (AllegationBean) getHibernateTemplate().findByCriteria(dc).get(0);
        } catch (RuntimeException re) {
            LOG.error("BD: No se ha encontrado la alegacion con id: " + allegationId, re);
            throw new SssCoreException("62", "get failed", re);
        }
        return allegation;
    }

    public List<AllegationBean> findByUser(String nif) throws SssCoreException {
        try {
            DetachedCriteria dc = DetachedCriteria.forClass(AllegationBean.class);
            // createCriteria joins the user association, so only allegations whose user has
            // exactly this nif match.
            dc.createCriteria("user").add(Restrictions.eq("nif", nif));

            // The lower bound is the date Utils.getPreviousDate gives for CoreConfig's max process
            // age, parsed with Integer.valueOf. A non-numeric setting throws NumberFormatException
            // inside the try and becomes code 53.
            dc.add(
                    Restrictions.ge("updateDate", Utils.getPreviousDate(Integer.valueOf(CoreConfig.getMaxProcessAge()))));
            // The upper bound at the current date leaves out rows whose updateDate lies in the
            // future.
            dc.add(Restrictions.le("updateDate", Utils.getCurrentDate()));
            dc.addOrder(Order.desc("updateDate"));

            List<AllegationBean> allegationsList = getHibernateTemplate().findByCriteria(dc);
            return allegationsList;
        } catch (RuntimeException re) {
            LOG.error("BD: No se han encontrado alegaciones para el usuario: " + nif, re);
            throw new SssCoreException("53", "Find failed", re);
        }
    }

    public AllegationBean merge(AllegationBean allegationBean) throws SssCoreException {
        // This runs before the try, so a null argument raises NullPointerException unwrapped, not
        // SssCoreException.
        allegationBean.setUpdateDate(new Date());
        try {
            // merge copies the state onto a persistent instance and returns it. The caller should
            // keep using the returned object, since the argument stays detached.
            AllegationBean allegationSaved = (AllegationBean) getHibernateTemplate().merge(allegationBean);
            LOG.debug("BD: modificada la alegación");
            return allegationSaved;
        } catch (RuntimeException re) {
            LOG.error("BD: No se ha podido modificar la alegación con id: " + allegationBean.getProcessId(), re);
            throw new SssCoreException("61", "merge failed", re);
        }
    }

    public Long persist(AllegationBean allegationBean) throws SssCoreException {
        try {
            // One Date instance feeds both timestamps, so a new allegation starts with equal
            // creation and update dates.
            Date allegationDate = new Date();
            allegationBean.setUpdateDate(allegationDate);
            allegationBean.setCreationDate(allegationDate);
            // The title is "ALE-" followed by year, month and day, a hyphen, then hours, minutes
            // and seconds of that same date. Two allegations persisted within the same second
            // therefore get identical titles.
            SimpleDateFormat format = new SimpleDateFormat("'ALE-'yyyyMMdd-HHmmss");
            allegationBean.setTitle(format.format(allegationDate));
            // save returns the generated identifier, which this cast expects to be a Long.
            Long idProcess = (Long) getHibernateTemplate().save(allegationBean);
            LOG.debug("Creada alegación con id: " + idProcess);
            return idProcess;
        } catch (RuntimeException re) {
            LOG.error("BD: No se ha podido crear la alegación", re);
            throw new SssCoreException("60", "persist failed", re);
        }
    }

    public List<AllegationBean> getAllegationsByProc(ParamProcessListByProcedure param) throws SssCoreException {
        LOG.trace("Begin getAllegationsByProc");

        // This empty list is the result whenever the range is rejected below.
        List<AllegationBean> processList = new ArrayList<AllegationBean>(0);

        // An end date before the start date returns the empty list without querying. Equal dates
        // pass, and a null date throws NullPointerException outside the try.
        if (param.getEndDate().before(param.getStartDate())) {
            LOG.debug(" Extraño rango de fechas");
            return processList;
        }
        // The formatter is built only when debug logging is on, so normal runs skip that cost.
        if (LOG.isDebugEnabled()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
            LOG.debug("Buscando Procedimientos : " + param.getProcedureCode() + " entre "
                    + sdf.format(param.getStartDate()) + " y " + sdf.format(param.getEndDate()));
        }

        try {
            DetachedCriteria dc = DetachedCriteria.forClass(AllegationBean.class);
            dc.add(Restrictions.eq("procedureCode", param.getProcedureCode()));
            dc.add(Restrictions.isNotNull("regDate"));
            // between includes both ends, so rows registered exactly at startDate or endDate are
            // returned.
            dc.add(Restrictions.between("regDate", param.getStartDate(), param.getEndDate()));
            dc.addOrder(Order.desc("regDate"));
            processList = getHibernateTemplate().findByCriteria(dc);
        } catch (RuntimeException re) {
            LOG.error("BD: No se han encontrado MdC para el procedimiento: ", re);
            throw new SssCoreException("53", "Find failed", re);
        }
        return processList;
    }
}
