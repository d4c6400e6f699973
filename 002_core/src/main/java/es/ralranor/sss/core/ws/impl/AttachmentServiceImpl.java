package es.ralranor.sss.core.ws.impl;

import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.manager.IFicheroManager;
import es.ralranor.sss.core.util.validation.Validation;
import es.ralranor.sss.core.ws.IAttachmentService;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.error.SssCoreException;

/**
 * Implementación de la interface de Servicios Web IAttachmentService.
 */

public class AttachmentServiceImpl implements IAttachmentService {

	/** El serialVersionUID. */
	private static final long serialVersionUID = -8209233161002990045L;
	/** El manager para los objetos Attachment. */
	private IFicheroManager iAttachmentManager;

	/**
	 * Obtiene el manager de Attachment.
	 *
	 * @return el manager de Attachment.
	 */
	public IFicheroManager getiAttachmentManager() {
		return iAttachmentManager;
	}

	/**
	 * Establece el manager de Attachment.
	 *
	 * @param iAttachmentManager
	 *            el nuevo manager de Attachment.
	 */
	public void setiAttachmentManager(IFicheroManager iAttachmentManager) {
		// Must be injected before any call, because the methods dereference it unchecked.
		this.iAttachmentManager = iAttachmentManager;
	}


	@Override
	public final AttachmentBean createAttachment(final AttachmentBean attachment) throws SssCoreException {
		// Create and delete use different validators, so a bean accepted for creation may still be
		// rejected on delete.
		Validation.validateFichero(attachment);
		return iAttachmentManager.createFichero(attachment);
	}

	@Override
	public final void deleteAttachment(final AttachmentBean attachment) throws SssCoreException {
		Validation.validateDeleteFichero(attachment);
		iAttachmentManager.deleteFichero(attachment);
	}

	@Override
	public final Attachment getAttachment(final AttachmentSearch attachmentSearch) throws SssCoreException {
		// The search is not validated here. The result is the ws data type Attachment, not
		// AttachmentBean.
		return iAttachmentManager.getFichero(attachmentSearch);
	}
}
