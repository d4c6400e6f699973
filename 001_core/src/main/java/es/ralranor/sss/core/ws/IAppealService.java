/*
 * Declares the appeal operations: read, update, delete, list by user or by procedure, build a
 * document and submit. There is no create operation here, and each call throws SssCoreException.
 */
package es.ralranor.sss.core.ws;

import es.ralranor.sss.core.bean.AppealBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface IAppealService extends Serializable {   
    void deleteAppeal(AppealBean appealBean) throws SssCoreException;
    AppealBean getAppeal(NumberBean numberBean) throws SssCoreException;
    List<AppealBean> getAppealsByProc(ParamProcessListByProcedure param) throws SssCoreException;
    List<AppealBean> getAppealsByUser(StringBean userBean) throws SssCoreException;
    /**
     * Takes the appeal plus its ExtendedProcessBean and returns raw bytes. submitAppeal takes the
     * same pair and returns the appeal bean.
     */
    byte[] makeProcessDocument(AppealBean appealBean, ExtendedProcessBean processBean) throws SssCoreException;
    AppealBean submitAppeal(AppealBean appealBean, ExtendedProcessBean processBean) throws SssCoreException;
    AppealBean updateAppeal(AppealBean appealBean) throws SssCoreException;
}
