/*
 * Declares create, read, update, delete and procedure-range listing for AppealBean. Every
 * operation declares SssCoreException.
 */
package es.ralranor.sss.core.dao;

import es.ralranor.sss.core.bean.AppealBean;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface IAppealDao extends Serializable {
    Long persist(AppealBean appealBean) throws SssCoreException;

    AppealBean findById(Long procesoId) throws SssCoreException;

    List<AppealBean> findByUser(String nifUsuario) throws SssCoreException;

    AppealBean merge(AppealBean appealBean) throws SssCoreException;

    void delete(AppealBean appealBean) throws SssCoreException;

    /**
     * Takes the same ParamProcessListByProcedure search input as the allegation, consent and
     * voluntary-contribution listings.
     */
    List<AppealBean> getAppealsByProc(ParamProcessListByProcedure param) throws SssCoreException;
}
