/*
 * Declares the service operations for voluntary contributions: create, update and delete, fetch by
 * id in a full or a lazy form, list by user NIF or by procedure, build a process document and
 * submit. Every operation reports failure through SssCoreException, and the contract extends
 * Serializable so implementations can be serialized.
 */
package es.ralranor.sss.core.manager;

import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface IVoluntaryContributionManager extends Serializable {
   VoluntaryContributionBean createVoluntaryContribution(VoluntaryContributionBean voluntaryContributionBean)
         throws SssCoreException;

   void deleteVoluntaryContribution(VoluntaryContributionBean voluntaryContributionBean) throws SssCoreException;

   VoluntaryContributionBean getVoluntaryContribution(NumberBean numberBean) throws SssCoreException;

   VoluntaryContributionBean getVoluntaryContributionLazy(NumberBean numberBean) throws SssCoreException;

   List<VoluntaryContributionBean> getVoluntaryContributionsByUser(StringBean userNif) throws SssCoreException;

   /**
    * Returns the generated process document as raw bytes, built from the contribution together
    * with the extended process data.
    */
   byte[] makeProcessDocument(VoluntaryContributionBean voluntaryContributionBean,
         ExtendedProcessBean extendedProcessBean) throws SssCoreException;

   /**
    * Takes both the contribution carrying the caller's data and the extended process data needed
    * to register it.
    */
   VoluntaryContributionBean submitVoluntaryContribution(VoluntaryContributionBean voluntaryContributionIn,
         ExtendedProcessBean extendedProcessBean) throws SssCoreException;

   VoluntaryContributionBean updateVoluntaryContribution(VoluntaryContributionBean voluntaryContributionBean)
         throws SssCoreException;

   List<VoluntaryContributionBean> getVoluntaryContributionsByProc(ParamProcessListByProcedure param)
         throws SssCoreException;
}
