/*
 * Reads and writes VoluntaryContributionBean rows through the HibernateTemplate inherited from
 * HibernateDaoSupport. Every method catches RuntimeException, logs it and rethrows it as a checked
 * SssCoreException with its own code, so callers never see Hibernate's unchecked errors. persist
 * and merge stamp dates on the bean before writing. The list queries either bound updateDate by a
 * configured age window for one user's NIF, or filter regDate by a caller-given range for one
 * procedure code.
 */
package es.ralranor.sss.core.dao.impl;

import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.core.dao.IVoluntaryContributionDao;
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

/**
 * Clase para implementar el DAO de las aportaciones voluntarias.
 */
public class VoluntaryContributionDaoImpl extends HibernateDaoSupport implements IVoluntaryContributionDao {

    /** Serial Version UID. */
    private static final long serialVersionUID = -5753242623011077195L;
    
    /** SuppressWarnings unchecked. */
    private static final String UNCHECKED = "unchecked";
    
    /** Logger de la clase. */
    private static final Logger LOG = Logger.getLogger(VoluntaryContributionDaoImpl.class);
    
    /**
     * (non-Javadoc).
     *
     * @param contributionBean el objeto a borrar de la BD
     * @throws SssCoreException error al borrar.
     * @see es.ralranor.sss.core.dao.IVoluntaryContributionDao#delete(es.ralranor.sss.core.bean.VoluntaryContributionBean)
     */
    @Override
    public final void delete(final VoluntaryContributionBean contributionBean) throws SssCoreException {
        // The bean must carry an identifier Hibernate can match to a row. The log after the delete
        // reads processId from the same instance.
        try {
            getHibernateTemplate().delete(contributionBean);
            LOG.debug("BD: borrada la aportación con id: " + contributionBean.getProcessId());
        } catch (final RuntimeException re) {
            LOG.error("BD: borrado de aportación fallido", re);
            // The code "66" marks delete failures. The other methods use "62", "42", "61", "60"
            // and "53", so the code tells which operation failed.
            throw new SssCoreException("66", "Delete failed", re);
        }
    }
    
    /**
     * (non-Javadoc).
     *
     * @param id Id de la aportación buscar.
     * @return Objeto con los datos encontrados
     * @throws SssCoreException error
     * @see es.ralranor.sss.core.dao.IVoluntaryContributionDao#findById(java.lang.Long)
     */
    @Override
    @SuppressWarnings(UNCHECKED)
    public VoluntaryContributionBean findById(final Long id) throws SssCoreException {
        VoluntaryContributionBean voluntaryContribution = null;
        try {
            // HibernateTemplate.get returns null when no row has this id, so a missing
            // contribution reaches the caller as null, not as an exception.
            voluntaryContribution = getHibernateTemplate().get(VoluntaryContributionBean.class, id);
        } catch (final RuntimeException re) {
            LOG.error("BD: No se ha encontrado la aportación con id: " + id, re);
            throw new SssCoreException("62", "get failed", re);
        }
        return voluntaryContribution;
    }
    
    /**
     * (non-Javadoc).
     *
     * @param id Id de la aportación buscar.
     * @return Objeto con los datos encontrados.
     * @throws SssCoreException error
     * @see es.ralranor.sss.core.dao.IVoluntaryContributionDao#findByIdLazy(java.lang.Long)
     */
    @Override
    @SuppressWarnings(UNCHECKED)
    public final VoluntaryContributionBean findByIdLazy(final Long id) throws SssCoreException {
        VoluntaryContributionBean voluntaryContribution = null;
        try {
            // The criteria matches processId and sets FetchMode.SELECT on user and notification.
            // Those associations are then loaded by separate selects rather than joined into the
            // main query.
            final DetachedCriteria dc = DetachedCriteria.forClass(VoluntaryContributionBean.class)
                .add(Restrictions.eq("processId", id))
                .setFetchMode("user", FetchMode.SELECT)
                .setFetchMode("notification", FetchMode.SELECT);
            
            // If the query finds nothing, get(0) throws IndexOutOfBoundsException, a
            // RuntimeException. It is caught and rethrown with code "62". Unlike findById, an
            // unknown id here becomes an exception rather than null.
            voluntaryContribution = (VoluntaryContributionBean) getHibernateTemplate()
                .findByCriteria(dc).get(0);
        } catch (final RuntimeException re) {
            LOG.error("BD: No se ha encontrado la aportación con id: " + id, re);
            throw new SssCoreException("62", "get failed", re);
        }
        return voluntaryContribution;
    }
    
    /**
     * (non-Javadoc).
     *
     * @param nif NIF del usuario del que se quieren recuperar las aportaciones.
     * @return Lista de aportaciones encontradas.
     * @throws SssCoreException error
     * @see es.ralranor.sss.core.dao.IVoluntaryContributionDao#findByUser(java.lang.String)
     */
    @Override
    @SuppressWarnings(UNCHECKED)
    public final List<VoluntaryContributionBean> findByUser(final String nif) throws SssCoreException {
        List<VoluntaryContributionBean> contributionList = null;
        try {
            final DetachedCriteria dc = DetachedCriteria.forClass(
                VoluntaryContributionBean.class);
            // createCriteria joins the user association, so the nif restriction applies to the
            // user's property, not to the contribution.
            dc.createCriteria("user").add(Restrictions.eq("nif", nif));
            // The lower bound comes from CoreConfig.getMaxProcessAge parsed by Integer.valueOf. A
            // non-numeric setting throws NumberFormatException inside the try, which surfaces as
            // code "42". Contributions updated before the date getPreviousDate returns are
            // excluded.
            dc.add(Restrictions
                            .ge("updateDate", Utils.getPreviousDate(Integer.valueOf(CoreConfig.getMaxProcessAge()))));
            // The upper bound excludes rows whose updateDate lies after now. The descending order
            // puts the most recently updated contribution first.
            dc.add(Restrictions.le("updateDate", Utils.getCurrentDate()));
            dc.addOrder(Order.desc("updateDate"));
            contributionList = getHibernateTemplate().findByCriteria(dc);
        } catch (final RuntimeException re) {
            LOG.error("BD: No se han encontrado aportaciones para el usuario: " + nif, re);
            throw new SssCoreException("42", "Find failed", re);
        }
        return contributionList;
    }
    
    /**
     * (non-Javadoc).
     *
     * @param contributionBean el objeto a actualizar en la BD.
     * @return Objeto modificado en la BD.
     * @throws SssCoreException error al actualizar.
     * @see es.ralranor.sss.core.dao.IVoluntaryContributionDao#merge(es.ralranor.sss.core.bean.VoluntaryContributionBean)
     */
    @Override
    public final VoluntaryContributionBean merge(final VoluntaryContributionBean contributionBean)
                throws SssCoreException {
        // The caller's bean is modified before the merge, so it keeps the new updateDate even if
        // the merge fails.
        contributionBean.setUpdateDate(new Date());
        VoluntaryContributionBean contributionSaved = null;
        try {
            // merge returns the persistent instance, which may be a different object from the
            // argument. Callers should use the returned bean, as the log line does.
            contributionSaved = getHibernateTemplate().merge(contributionBean);
            LOG.debug("BD: modificada la aportación con id: " + contributionSaved.getProcessId());
        } catch (final RuntimeException re) {
            LOG.error("BD: No se ha podido modificar la aportación con id: "
                + contributionBean.getProcessId(), re);
            throw new SssCoreException("61", "merge failed", re);
        }
        return contributionSaved;
    }
    
    /**
     * (non-Javadoc).
     *
     * @param contributionBean el objeto a guardar en la BD.
     * @return Long identificador de la tupla guardada.
     * @throws SssCoreException Error al guardar la aportación en la BD.
     * @see es.ralranor.sss.core.dao.IVoluntaryContributionDao#persist(es.ralranor.sss.core.bean.VoluntaryContributionBean)
     */
    @Override
    public final Long persist(final VoluntaryContributionBean contributionBean) throws SssCoreException {
        try {
            // One Date instance feeds updateDate, creationDate and the title, so all three carry
            // exactly the same instant.
            final Date allegationDate = new Date();
            
            contributionBean.setUpdateDate(allegationDate);
            contributionBean.setCreationDate(allegationDate);
            // The quoted 'APO-' is a literal prefix followed by yyyyMMdd-HHmmss. Two contributions
            // created within the same second therefore receive identical titles.
            final SimpleDateFormat format = new SimpleDateFormat("'APO-'yyyyMMdd-HHmmss");
            contributionBean.setTitle(format.format(allegationDate));
            
            // save returns the generated identifier. The cast requires the entity's id mapping to
            // produce a Long.
            final Long idProcess = (Long) getHibernateTemplate().save(contributionBean);
            LOG.debug("Creada aportación con id " + idProcess);
            
            return idProcess;
        } catch (final RuntimeException re) {
            LOG.error("BD: No se ha podido crear la aportación", re);
            throw new SssCoreException("60", "persist failed", re);
        }
    }

    /**
     * (non-Javadoc).
     *
     * @param param procedure info
     * @return List<VoluntaryContributionBean> lista de aportaciones del procedimiento
     * @throws SssCoreException persistence errors
     * @see es.ralranor.sss.core.dao.IVoluntaryContributionDao#getVoluntaryContributionsByProc(
     * es.ralranor.sss.core.ws.data.ParamProcessListByProcedure)
     */
    @SuppressWarnings(UNCHECKED)
    @Override
    public List<VoluntaryContributionBean> getVoluntaryContributionsByProc(
            final ParamProcessListByProcedure param) throws SssCoreException {

        // The list starts empty, so an inverted date range returns an empty list rather than null.
        List<VoluntaryContributionBean> processList = new ArrayList<VoluntaryContributionBean>(0);

        // Only a strictly earlier end date is rejected. Equal start and end dates pass and query a
        // single instant.
        if (param.getEndDate().before(param.getStartDate())) {
            LOG.debug(" Extraño rango de fechas");
            return processList; //Rango de fechas erroneo
        }  
        final int initialBufferSize = 60;
        // The isDebugEnabled guard avoids formatting the dates and building the message when debug
        // logging is off.
        if (LOG.isDebugEnabled()) {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
            final StringBuffer buffer = new StringBuffer(initialBufferSize);
            buffer.append("Buscando Procedimientos : ");
            buffer.append(param.getProcedureCode());
            buffer.append(" entre ");
            buffer.append(sdf.format(param.getStartDate()));
            buffer.append(" y ");
            buffer.append(sdf.format(param.getEndDate()));
            LOG.debug(buffer.toString());
        }
        
        try {   
            DetachedCriteria dc = DetachedCriteria.
                                    forClass(VoluntaryContributionBean.class);
            dc.add(Restrictions.eq("procedureCode", param.getProcedureCode()));
            // Only contributions that have a registration date are considered.
            dc.add(Restrictions.isNotNull("regDate"));
            // Hibernate's between restriction includes both endpoints, so rows registered exactly
            // at the start or end date are returned. Ordering is by regDate, newest first.
            dc.add(Restrictions.between("regDate", 
                                        param.getStartDate(), 
                                        param.getEndDate()));
            dc.addOrder(Order.desc("regDate"));
            // The query result replaces the initial empty list. A failure discards it and raises
            // code "53" instead.
            processList = getHibernateTemplate().findByCriteria(dc);
        }  catch (final RuntimeException re) {
            LOG.error("BD: No se han encontrado MdC para el procedimiento: ", re);
            throw new SssCoreException("53", "Find failed", re);
        }
        return processList;
    }
}
