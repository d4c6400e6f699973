package es.ralranor.sss.core.manager;

import es.ralranor.sss.core.bean.DatosFirmaBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

/**
 * Operations on the generic attachments of a process. Creating an attachment needs the
 * ExtendedProcessBean of the process. createAttachmentSign returns the signature as a String.
 * verifySign checks the attachment's signature and returns a list of signature data. Failures are
 * reported as SssCoreException, and implementations must be serializable.
 */
public interface IProcAttachmentManager extends Serializable {

    /**
     * Crea un adjunto genérico del trámite.
     *
     * @param procAttachment
     *            Nuevo adjunto genérico del trámite.
     * @param extendedProcessBean
     *            Datos extendidos del trámite.
     * @return Adjunto de trámite creado.
     * @throws SssCoreException
     *             Error de WebService.
     */
    ProcAttachmentBean createAttachment(ProcAttachmentBean procAttachment, ExtendedProcessBean extendedProcessBean)
            throws SssCoreException;

    /**
     * Crea un adjunto de firma genérico del trámite.
     *
     * @param procAttachment
     *            Nuevo adjunto de firma genérico del trámite.
     * @return Firma del adjunto del trámite creado.
     * @throws SssCoreException
     *             Error de WebService.
     */
    String createAttachmentSign(ProcAttachmentBean procAttachment) throws SssCoreException;

    /**
     * Elimina el adjunto de un trámite.
     *
     * @param procAttachment
     *            Adjunto a eliminar.
     * @throws SssCoreException
     *             Error de WebService.
     */
    void deleteAttachment(ProcAttachmentBean procAttachment) throws SssCoreException;

    /**
     * Obtiene el adjunto correspondiente al adjunto solicitado.
     *
     * @param attachmentSearch
     *            Información del adjunto.
     * @return Adjunto solicitado.
     * @throws SssCoreException
     *             Error de WebService.
     */
    Attachment getAttachment(AttachmentSearch attachmentSearch) throws SssCoreException;

    /**
     * Verifica que la firma del adjunto sea válida y cumpla con la normativa.
     *
     * @param procAttachment
     *            Adjunto con firma a verificar.
     * @return Lista de datos de las firmas.
     * @throws SssCoreException
     *             Error de WebService.
     */
    List<DatosFirmaBean> verifySign(ProcAttachmentBean procAttachment) throws SssCoreException;

}
