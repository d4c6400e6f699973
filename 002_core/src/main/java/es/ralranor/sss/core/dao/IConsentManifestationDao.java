/*
 * Declares the same create, read, update, delete and procedure-range operations as the allegation
 * contract, here for ConsentManifestationBean. It adds a consent-text lookup, and each method
 * declares SssCoreException.
 */
package es.ralranor.sss.core.dao;

import es.ralranor.sss.core.bean.ConsentManifestationBean;
import es.ralranor.sss.core.bean.ConsentTextBean;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface IConsentManifestationDao extends Serializable {
    Long persist(ConsentManifestationBean consentManifestationBean) throws SssCoreException;

    ConsentManifestationBean findById(Long procesoId) throws SssCoreException;

    ConsentManifestationBean findByIdLazy(Long procesoId) throws SssCoreException;

    List<ConsentManifestationBean> findByUser(String nifUsuario) throws SssCoreException;

    ConsentManifestationBean merge(ConsentManifestationBean consentManifestationBean) throws SssCoreException;

    void delete(ConsentManifestationBean consentManifestationBean) throws SssCoreException;

    List<ConsentManifestationBean> getConsentManifestationsByProc(ParamProcessListByProcedure param)
            throws SssCoreException;

    /**
     * Takes a ConsentTextBean as the search input and returns a ConsentTextBean as the result.
     */
    ConsentTextBean getConsentText(ConsentTextBean consentText) throws SssCoreException;
}
