/*
 * Declares the allegation operations: create, read (eager or lazy), update, delete, list by user
 * or by procedure, build a document and submit. Every operation reports failure through the
 * checked SssCoreException. The interface extends Serializable, so any implementation is a
 * serializable type.
 */
package es.ralranor.sss.core.ws;

import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface IAllegationService extends Serializable {   
    AllegationBean createAllegation(AllegationBean allegationBean) throws SssCoreException;
    AllegationBean getAllegation(NumberBean numberBean) throws SssCoreException;
    
    /** Obtiene la información de una alegación de forma tardía. */
    AllegationBean getAllegationLazy(NumberBean bean) throws SssCoreException;
    
    AllegationBean updateAllegation(AllegationBean allegationBean) throws SssCoreException;
    void deleteAllegation(AllegationBean allegationBean) throws SssCoreException;
    List<AllegationBean> getAllegationsByUser(StringBean userBean) throws SssCoreException;
    /**
     * Takes the allegation and an ExtendedProcessBean and returns the result as a raw byte array.
     * submitAllegation takes the same argument pair.
     */
    byte[] makeProcessDocument(AllegationBean allegationBean, ExtendedProcessBean processBean) throws SssCoreException;
    AllegationBean submitAllegation(AllegationBean allegationBean, ExtendedProcessBean processBean) throws SssCoreException;
    List<AllegationBean> getAllegationsByProc(ParamProcessListByProcedure param) throws SssCoreException;
}
