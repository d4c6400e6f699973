/*
 * Declares create, read, update, delete and procedure-range listing for GeneralApplicationBean. It
 * has no lazy lookup, unlike the allegation contract.
 */
package es.ralranor.sss.core.dao;

import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface IGeneralApplicationDao extends Serializable {
    Long persist(GeneralApplicationBean generalApplicationBean) throws SssCoreException;

    GeneralApplicationBean findById(Long procesoId) throws SssCoreException;

    List<GeneralApplicationBean> findByUser(String nifUsuario) throws SssCoreException;

    GeneralApplicationBean merge(GeneralApplicationBean generalApplicationBean) throws SssCoreException;

    void delete(GeneralApplicationBean generalApplicationBean) throws SssCoreException;

    /**
     * Filters with a ParamProcessListByProcedure, like the other procedure listings.
     */
    List<GeneralApplicationBean> getGeneralApplicationsByProc(ParamProcessListByProcedure param)
            throws SssCoreException;
}
