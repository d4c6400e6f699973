package es.ralranor.sss.core.manager;

import es.ralranor.sss.core.bean.AppealBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

/**
 * Operations on appeals: delete, get by a NumberBean identifier, list by procedure or by user,
 * update, build the PDF and submit it to the register. Building the PDF and submitting both need
 * the ExtendedProcessBean of the related process. Submit and update return the updated appeal.
 * Failures are reported as SssCoreException. There is no create operation in this interface.
 * Implementations must be serializable, because the interface extends Serializable.
 */
public interface IAppealManager extends Serializable {

    /**
     * Elimina un recurso.
     *
     * @param appealBean
     *            Recurso a eliminar.
     * @throws SssCoreException
     *             Error de WebService.
     */
    void deleteAppeal(AppealBean appealBean) throws SssCoreException;

    /**
     * Obtiene los datos relativos a un recurso.
     *
     * @param tramiteId
     *            Identificador del recurso.
     * @return Recurso.
     * @throws SssCoreException
     *             Error de WebService.
     */
    AppealBean getAppeal(NumberBean tramiteId) throws SssCoreException;

    /**
     * Obtiene los recursos relativos a un trámite.
     *
     * @param paramProcessList
     *            trámite.
     * @return Recursos.
     * @throws SssCoreException
     *             Error de WebService.
     */
    List<AppealBean> getAppealsByProc(ParamProcessListByProcedure paramProcessList) throws SssCoreException;

    /**
     * Obtiene los recursos realizados por un usuario.
     *
     * @param userId
     *            Identificador del usuario.
     * @return Recursos del usuario.
     * @throws SssCoreException
     *             Error de WebService.
     */
    List<AppealBean> getAppealsByUser(StringBean userId) throws SssCoreException;

    /**
     * Obtiene el documento PDF de un recurso.
     *
     * @param appealBean
     *            Recurso.
     * @param extendedProcessBean
     *            Datos relativos al trámite.
     * @return Documento PDF.
     * @throws SssCoreException
     *             Error de WebService.
     */
    byte[] makeProcessDocument(AppealBean appealBean, ExtendedProcessBean extendedProcessBean)
            throws SssCoreException;

    /**
     * Realiza la presentación de un recurso en el Registro de la sede según datos relativos del trámite.
     *
     * @param appealBean
     *            Recurso.
     * @param extendedProcessBean
     *            Datos extendidos relativos al trámite.
     * @return Recurso actualizado.
     * @throws SssCoreException
     *             Error de WebService.
     */
    AppealBean submitAppeal(AppealBean appealBean, ExtendedProcessBean extendedProcessBean) throws SssCoreException;

    /**
     * Actualiza un recurso.
     *
     * @param appealBean
     *            Datos actualizados del recurso.
     * @return Recurso actualizado.
     * @throws SssCoreException
     *             Error de WebService.
     */
    AppealBean updateAppeal(AppealBean appealBean) throws SssCoreException;

}
