/*
 * Declares the consent manifestation operations: create, read, update, delete, list by user or by
 * procedure, build a document and submit, plus a lookup of consents for a procedure. Every call
 * throws SssCoreException on failure, and the interface extends Serializable.
 */
package es.ralranor.sss.core.ws;

import es.ralranor.sss.core.bean.ConsentBean;
import es.ralranor.sss.core.bean.ConsentManifestationBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.ws.data.ParamProcedure;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface IConsentManifestationService extends Serializable {   
    ConsentManifestationBean createConsentManifestation(ConsentManifestationBean consentBean) throws SssCoreException;
    ConsentManifestationBean getConsentManifestation(NumberBean numberBean) throws SssCoreException;
    ConsentManifestationBean updateConsentManifestation(ConsentManifestationBean consentBean) throws SssCoreException;
    void deleteConsentManifestation(ConsentManifestationBean consentBean) throws SssCoreException;
    List<ConsentManifestationBean> getConsentManifestationsByProc(ParamProcessListByProcedure param) throws SssCoreException;
    List<ConsentManifestationBean> getConsentManifestationsByUser(StringBean userBean) throws SssCoreException;
    /**
     * Takes the manifestation with an ExtendedProcessBean and returns raw bytes.
     * submitConsentManifestation takes the same pair.
     */
    byte[] makeProcessDocument(ConsentManifestationBean consentBean, ExtendedProcessBean processBean) throws SssCoreException;
    ConsentManifestationBean submitConsentManifestation(ConsentManifestationBean consentBean, ExtendedProcessBean processBean) throws SssCoreException;
    /**
     * Takes a ParamProcedure rather than the ParamProcessListByProcedure used by the other
     * by-procedure list, and returns ConsentBean items, not manifestations.
     */
    List<ConsentBean> getConsentsByProc(ParamProcedure param) throws SssCoreException;
}
