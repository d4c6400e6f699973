/*
 * Declares the storage and lookup operations for AllegationBean records. AllegationDaoImpl
 * implements it with Hibernate, and every method reports failures as SssCoreException.
 */
package es.ralranor.sss.core.dao;

import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

public interface IAllegationDao extends Serializable {
    Long persist(AllegationBean allegationBean) throws SssCoreException;

    AllegationBean findById(Long procesoId) throws SssCoreException;

    /**
     * In AllegationDaoImpl this loads the user and notification associations with separate
     * selects, and it fails when the id has no row.
     */
    AllegationBean findByIdLazy(Long procesoId) throws SssCoreException;

    List<AllegationBean> findByUser(String nifUsuario) throws SssCoreException;

    AllegationBean merge(AllegationBean allegationBean) throws SssCoreException;

    void delete(AllegationBean allegationBean) throws SssCoreException;

    List<AllegationBean> getAllegationsByProc(ParamProcessListByProcedure param) throws SssCoreException;
}
