package es.ralranor.sss.core.manager;

import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.FolderSearchBean;
import es.ralranor.sss.core.bean.ListaPeriodoSubsanacionBean;
import es.ralranor.sss.core.ws.data.ParamImportExcel;
import es.ralranor.sss.core.ws.data.ResultImportExcel;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

/**
 * Operations on amendment periods, represented as FolderBean. getPeriodoSubsanacion returns the
 * limited view and getPeriodoSubsanacionFull the complete one. getFromSubsanacionLazy goes from an
 * amendment id to its period, in the limited view. Listing takes a FolderSearchBean and returns a
 * ListaPeriodoSubsanacionBean. getProcedureListFromUser returns the procedures for the given User.
 * importExcel loads initial data and reports the outcome in a ResultImportExcel. Failures are
 * reported as SssCoreException, and implementations must be serializable.
 */
public interface IPeriodoSubsanacionManager extends Serializable {

    /**
     * Crea un periodo de subsanación.
     *
     * @param periodoSubsanacionBeanRequest
     *            FolderBean
     * @return FolderBean
     * @throws SssCoreException
     *             Exception
     */
    FolderBean createPeriodoSubsanacion(FolderBean periodoSubsanacionBeanRequest) throws SssCoreException;

    /**
     * Obtiene el periodo de Subsanación de forma limitada.
     *
     * @param idPeriodoSubsanacion
     *            Long
     * @return FolderBean
     * @throws SssCoreException
     *             Exception
     */
    FolderBean getPeriodoSubsanacion(Long idPeriodoSubsanacion) throws SssCoreException;

    /**
     * Obtenemos el periodo de subsanación de forma completa.
     *
     * @param idPeriodoSubsanacion
     *            Long
     * @return FolderBean
     * @throws SssCoreException
     *             Exception
     */
    FolderBean getPeriodoSubsanacionFull(Long idPeriodoSubsanacion) throws SssCoreException;

    /**
     * Elimina el periodo de subsanación.
     *
     * @param periodoSubsanacion
     *            FolderBean
     * @throws SssCoreException
     *             Exception
     */
    void deletePeriodoSubsanacion(FolderBean periodoSubsanacion) throws SssCoreException;

    /**
     * Actualiza un periodo de subsanación.
     *
     * @param periodo
     *            FolderBean
     * @throws SssCoreException
     *             Exception
     */
    void updatePeriodoSubsanacion(FolderBean periodo) throws SssCoreException;

    /**
     * Recibe una lista de periodos de subsanación.
     *
     * @param folderSearchBean
     *            FolderSearchBean
     * @return ListaPeriodoSubsanacionBean
     * @throws SssCoreException
     *             Exception
     */
    ListaPeriodoSubsanacionBean getPeriodoSubsanacionList(FolderSearchBean folderSearchBean) throws SssCoreException;

    /**
     * De una subsanación, obtiene el periodo de manera limitada.
     *
     * @param idSubsanacion
     *            Long
     * @return FolderBean
     * @throws SssCoreException
     *             Exception
     */
    FolderBean getFromSubsanacionLazy(Long idSubsanacion) throws SssCoreException;

    /**
     * Gestiona los procedimientos de un usuario
     *
     * @param user
     *            User
     * @return List
     * @throws SssCoreException
     *             Exception
     */
    List<Procedure> getProcedureListFromUser(User user) throws SssCoreException;

    /**
     * Inicia el Excel importando los datos iniciales
     *
     * @param importaExcel
     *            ParamImportExcel
     * @return ResultImportExcel
     * @throws SssCoreException
     *             Exception
     */
    ResultImportExcel importExcel(ParamImportExcel importaExcel) throws SssCoreException;
}
