package es.ralranor.sss.core.manager;

import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

/**
 * Stores and reads attachment files in the database. deleteFichero removes one file, and
 * eliminarDocumentos removes documents for the given bean. Reads return either the beans of one
 * contribution or the Attachment that matches a search. Failures are reported as SssCoreException.
 */
public interface IFicheroManager extends Serializable {

    /**
     * Se crea el documento en BBDD
     *
     * @param ficheroBean
     *            AttachmentBean
     * @return AttachmentBean
     * @throws SssCoreException
     *             Exception
     */
    AttachmentBean createFichero(AttachmentBean ficheroBean) throws SssCoreException;

    /**
     * Elimina el documento de la BBDD
     *
     * @param attachmentBean
     *            AttachmentBean
     * @throws SssCoreException
     *             Exception
     */
    void deleteFichero(AttachmentBean attachmentBean) throws SssCoreException;

    /**
     * Elimina los documentos de la BBDD
     *
     * @param attachmentBean
     *            AttachmentBean
     * @throws SssCoreException
     *             Exception
     */
    void eliminarDocumentos(AttachmentBean attachmentBean) throws SssCoreException;

    /**
     * Obtiene todos los ficheros de una aportación
     *
     * @param idAportacion
     *            Long
     * @return List
     * @throws SssCoreException
     *             Exception
     */
    List<AttachmentBean> getFicherosByIdAportacion(Long idAportacion) throws SssCoreException;

    /**
     * Obtenemos el attachment requerido
     *
     * @param attachmentSearch
     *            AttachmentSearch
     * @return Attachment
     * @throws SssCoreException
     *             Exception
     */
    Attachment getFichero(AttachmentSearch attachmentSearch) throws SssCoreException;

}
