/*
 * Declares the voluntary contribution operations: create, read (eager or lazy), update, delete,
 * list by user or by procedure, build a document and submit. Every call throws the checked
 * SssCoreException, and the interface extends Serializable.
 */
package es.ralranor.sss.core.ws;

import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface IVoluntaryContributionService extends Serializable {   
    VoluntaryContributionBean createVoluntaryContribution(VoluntaryContributionBean voluntaryContributionBean) throws SssCoreException;
    /**
     * Delete takes the whole bean rather than a NumberBean, which is the type the read calls take.
     */
    void deleteVoluntaryContribution(VoluntaryContributionBean voluntaryContributionBean) throws SssCoreException;
    VoluntaryContributionBean getVoluntaryContribution(NumberBean numberBean) throws SssCoreException;
    
    /** Obtiene la información de la contribución de forma tardía. */
    VoluntaryContributionBean getVoluntaryContributionLazy(NumberBean bean) throws SssCoreException;
    
    List<VoluntaryContributionBean> getVoluntaryContributionsByUser(StringBean userBean) throws SssCoreException;
    /**
     * Takes the contribution plus an ExtendedProcessBean and returns raw bytes.
     * submitVoluntaryContribution takes the same pair and returns the contribution bean.
     */
    byte[] makeProcessDocument(VoluntaryContributionBean voluntaryContributionBean, ExtendedProcessBean processBean) throws SssCoreException;
    VoluntaryContributionBean submitVoluntaryContribution(VoluntaryContributionBean voluntaryContributionBean, ExtendedProcessBean processBean) throws SssCoreException;
    VoluntaryContributionBean updateVoluntaryContribution(VoluntaryContributionBean voluntaryContributionBean) throws SssCoreException;
    /**
     * Takes a ParamProcessListByProcedure and returns the matching contributions as a List, like
     * the by-user list.
     */
    List<VoluntaryContributionBean> getVoluntaryContributionsByProc(ParamProcessListByProcedure param) throws SssCoreException;
}
