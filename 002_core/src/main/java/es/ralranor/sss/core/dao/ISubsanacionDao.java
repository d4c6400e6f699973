/*
 * Declares storage and search for AmendmentPeriodBean. Most searches take a siu User, so their
 * results can depend on the caller, and each method declares SssCoreException.
 */
package es.ralranor.sss.core.dao;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AmendmentPeriodSearchBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface ISubsanacionDao extends Serializable {
    Long persist(AmendmentPeriodBean amendmentPeriodBean) throws SssCoreException;

    void delete(AmendmentPeriodBean amendmentPeriodBean) throws SssCoreException;

    AmendmentPeriodBean merge(AmendmentPeriodBean amendmentPeriodBean) throws SssCoreException;

    AmendmentPeriodBean findById(Long id) throws SssCoreException;

    /**
     * Returns a list even though its name suggests a count, and takes an AmendmentPeriodBean
     * example rather than the search bean.
     */
    List<AmendmentPeriodBean> findAportacionCount(AmendmentPeriodBean example, User user) throws SssCoreException;

    List<AmendmentPeriodBean> findByExampleForUser(AmendmentPeriodSearchBean example, User user)
            throws SssCoreException;

    /**
     * Counts with the same AmendmentPeriodSearchBean and User inputs as findByExampleForUser.
     */
    Integer countByExampleForUser(AmendmentPeriodSearchBean example, User user) throws SssCoreException;

    List<AmendmentPeriodBean> findSubsanacionListFromPeriodoSubsanacion(Long idPeriodoSubsanacion)
            throws SssCoreException;

    /**
     * Has the same signature as findSubsanacionListFromPeriodoSubsanacion; the two differ only in
     * name.
     */
    List<AmendmentPeriodBean> findAllSubsanacionListFromPeriodoSubsanacion(Long idPeriodoSubsanacion)
            throws SssCoreException;

    AmendmentPeriodBean findByAutorizado(Long idProcInteresado) throws SssCoreException;
}
