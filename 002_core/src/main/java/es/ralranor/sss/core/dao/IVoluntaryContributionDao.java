/*
 * Declares the same operations as the allegation contract, here for VoluntaryContributionBean:
 * persist returning a Long id, eager and lazy id lookups, per-user listing, merge, delete, and
 * listing by procedure over a date range.
 */
package es.ralranor.sss.core.dao;

import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface IVoluntaryContributionDao extends Serializable {
    Long persist(VoluntaryContributionBean voluntaryContributionBean) throws SssCoreException;

    VoluntaryContributionBean findById(Long procesoId) throws SssCoreException;

    VoluntaryContributionBean findByIdLazy(Long procesoId) throws SssCoreException;

    List<VoluntaryContributionBean> findByUser(String nifUsuario) throws SssCoreException;

    VoluntaryContributionBean merge(VoluntaryContributionBean voluntaryContributionBean) throws SssCoreException;

    void delete(VoluntaryContributionBean voluntaryContributionBean) throws SssCoreException;

    List<VoluntaryContributionBean> getVoluntaryContributionsByProc(ParamProcessListByProcedure param)
            throws SssCoreException;
}
