/*
 * Declares storage and lookup for SubmissionBean. AportacionDaoImpl implements it and maps runtime
 * failures to SssCoreException codes 40 through 43.
 */
package es.ralranor.sss.core.dao;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;

public interface IAportacionDao extends Serializable {
    Long persist(SubmissionBean transientInstance) throws SssCoreException;

    SubmissionBean findById(Long id) throws SssCoreException;

    SubmissionBean findByIdLazy(Long id) throws SssCoreException;

    SubmissionBean merge(SubmissionBean detachedInstance) throws SssCoreException;

    /**
     * Returns null when nothing matches; a null user disables the per-user filter.
     */
    SubmissionBean getAportacionMasReciente(Long idSubsanacion, User user) throws SssCoreException;
}
