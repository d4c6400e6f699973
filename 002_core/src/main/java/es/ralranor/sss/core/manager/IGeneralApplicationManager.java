package es.ralranor.sss.core.manager;

import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

/**
 * Operations on general applications: delete, get by a NumberBean identifier, list by procedure or
 * by user, update, build the PDF and submit it to the sede. Building the PDF and submitting both
 * need the ExtendedProcessBean of the process. Submit and update return the bean with its current
 * data. There is no create operation in this interface. Failures are reported as SssCoreException,
 * and implementations must be serializable because the interface extends Serializable.
 */
public interface IGeneralApplicationManager extends Serializable {

    /**
     * Elimina una solicitud general.
     *
     * @param generalApplicationBean
     *            Solicitud general a eliminar.
     * @throws SssCoreException
     *             Error de WebService.
     */
    void deleteGeneralApplication(GeneralApplicationBean generalApplicationBean) throws SssCoreException;

    /**
     * Obtiene los datos de la solicitud general de un trámite.
     *
     * @param tramiteId
     *            Trámite.
     * @return Solicitud general.
     * @throws SssCoreException
     *             Exception
     */
    GeneralApplicationBean getGeneralApplication(NumberBean tramiteId) throws SssCoreException;

    /**
     * Obtiene las solicitudes generales relativas a un trámite.
     *
     * @param paramProcessList
     *            Información del trámite.
     * @return Lista de solicitudes generales.
     * @throws SssCoreException
     *             Error de WebService.
     */
    List<GeneralApplicationBean> getGeneralApplicationsByProc(ParamProcessListByProcedure paramProcessList)
            throws SssCoreException;

    /**
     * Obtiene las solicitudes generales realizadas por un usuario.
     *
     * @param userId
     *            Identificador del usuario.
     * @return Lista de solicitudes generales.
     * @throws SssCoreException
     *             Error de WebService.
     */
    List<GeneralApplicationBean> getGeneralApplicationsByUser(StringBean userId) throws SssCoreException;

    /**
     * Obtiene el documento PDF relativo a la solicitud general de un trámite.
     *
     * @param generalApplicationBean
     *            Solicitud general.
     * @param extendedProcessBean
     *            Datos extendidos del trámite.
     * @return Bytes del documento PDF.
     * @throws SssCoreException
     *             Error de WebService.
     */
    byte[] makeProcessDocument(GeneralApplicationBean generalApplicationBean, ExtendedProcessBean extendedProcessBean)
            throws SssCoreException;

    /**
     * Realiza la presentación de una solicitud general en la sede.
     *
     * @param generalApplicationBean
     *            Solicitud general.
     * @param extendedProcessBean
     *            Datos extendidos del trámite.
     * @return Solicitud general actualizada.
     * @throws SssCoreException
     *             Error de WebService.
     */
    GeneralApplicationBean submitGeneralApplication(GeneralApplicationBean generalApplicationBean,
            ExtendedProcessBean extendedProcessBean) throws SssCoreException;

    /**
     * Actualiza la solicitud general.
     *
     * @param generalApplicationBean
     *            Datos actualizados de la solicitud general.
     * @return Solicitud general.
     * @throws SssCoreException
     *             Error de WebService.
     */
    GeneralApplicationBean updateGeneralApplication(GeneralApplicationBean generalApplicationBean)
            throws SssCoreException;

}
