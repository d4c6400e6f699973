package es.ralranor.sss.core.manager;

import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

/**
 * Operations on allegations to a process: create, read, update, delete, list by user or by
 * procedure, build the PDF and submit it to the sede. Every operation reports failures as
 * SssCoreException. Lookups by process take a NumberBean and lookups by user a StringBean.
 * getAllegationLazy takes the same key as getAllegation and is its limited variant. Building the
 * PDF and submitting both need the ExtendedProcessBean of the related process as well as the
 * allegation. Submitting returns the allegation with its updated data. Implementations must be
 * serializable, because the interface extends Serializable.
 */
public interface IAllegationManager extends Serializable {

    /**
     * Crea una nueva alegación para un usuario.
     *
     * @param allegationBean
     *            Nuevos datos de alegación.
     * @return Alegación creada.
     * @throws SssCoreException
     *             Error de WebService.
     */
    AllegationBean createAllegation(AllegationBean allegationBean) throws SssCoreException;

    /**
     * Obtiene la alegación al trámite especificado.
     *
     * @param tramiteId
     *            Identificador del trámite.
     * @return Alegación.
     * @throws SssCoreException
     *             Error de WebService.
     */
    AllegationBean getAllegation(NumberBean tramiteId) throws SssCoreException;

    /**
     * Actualiza los datos de alegación.
     *
     * @param allegationBean
     *            Alegación con los datos actualizados
     * @return Alegación actualizada.
     * @throws SssCoreException
     *             Error de WebService.
     */
    AllegationBean updateAllegation(AllegationBean allegationBean) throws SssCoreException;

    /**
     * Elimina una alegación de un trámite.
     *
     * @param allegationBean
     *            Datos de la alegación.
     * @throws SssCoreException
     *             Error de WebService.
     */
    void deleteAllegation(AllegationBean allegationBean) throws SssCoreException;

    /**
     * Obtiene la lista de alegaciones del usuario.
     *
     * @param userId
     *            Identificador del usuario.
     * @return Lista de alegaciones.
     * @throws SssCoreException
     *             Error de WebService.
     */
    List<AllegationBean> getAllegationsByUser(StringBean userId) throws SssCoreException;

    /**
     * Obtiene los datos de la alegación a un trámite.
     *
     * @param tramiteId
     *            Identificador del trámite.
     * @return Alegación al trámite.
     * @throws SssCoreException
     *             Error de WebService.
     */
    AllegationBean getAllegationLazy(NumberBean tramiteId) throws SssCoreException;

    /**
     * Realiza la presentación en la sede de la alegación al trámite.
     *
     * @param allegationBean
     *            Datos de la alegación.
     * @param extendedProcessBean
     *            Datos extendidos relativos al trámite de la alegación.
     * @return Datos actualizados de la allegación.
     * @throws SssCoreException
     *             Error de WebService.
     */
    AllegationBean submitAllegation(AllegationBean allegationBean, ExtendedProcessBean extendedProcessBean)
            throws SssCoreException;

    /**
     * Obtiene el documento en PDF de la alegación al trámite.
     *
     * @param allegationBean
     *            Datos de la alegación.
     * @param extendedProcessBean
     *            Datos extendidos relativos al trámite de la alegación.
     * @return Array de bytes del documento en formato PDF.
     * @throws SssCoreException
     *             Error de WebService.
     */
    byte[] makeAllegationDocument(AllegationBean allegationBean, ExtendedProcessBean extendedProcessBean)
            throws SssCoreException;

    /**
     * Obtiene la lista de alegaciones de un trámite.
     *
     * @param paramProcessList
     *            Parámetros del trámite.
     * @return Lista de alegaciones
     * @throws SssCoreException
     *             Error de WebService.
     */
    List<AllegationBean> getAllegationsByProc(ParamProcessListByProcedure paramProcessList) throws SssCoreException;

}
