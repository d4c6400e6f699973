/*
 * Forwards every process-attachment web-service call straight to an injected
 * IProcAttachmentManager, adding no validation or conversion. The field must be set through
 * setProcAttachmentManager before use.
 */
package es.ralranor.sss.core.ws.impl;

import es.ralranor.sss.core.bean.DatosFirmaBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.manager.IProcAttachmentManager;
import es.ralranor.sss.core.ws.IProcAttachmentService;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

public class ProcAttachmentServiceImpl implements IProcAttachmentService {

	/** El serialVersionUID. */
	private static final long serialVersionUID = -5512074798423999786L;

	/** El manager para los objetos Ficheros. */
	private IProcAttachmentManager procAttachmentManager;

	@Override
	public ProcAttachmentBean createAttachment(ProcAttachmentBean procAttachment, ExtendedProcessBean extendedProcessData) throws SssCoreException {
		// Creating an attachment needs the extended process data alongside the attachment bean.
		return procAttachmentManager.createAttachment(procAttachment, extendedProcessData);
	}

	@Override
	public String createAttachmentSign(ProcAttachmentBean procAttachmentBean) throws SssCoreException {
		// Returns the signature result as a String, exactly as the manager produces it.
		return procAttachmentManager.createAttachmentSign(procAttachmentBean);
	}

	@Override
	public void deleteAttachment(ProcAttachmentBean procAttachment) throws SssCoreException {
		procAttachmentManager.deleteAttachment(procAttachment);
	}

	@Override
	public Attachment getAttachment(AttachmentSearch attachmentSearch) throws SssCoreException {
		// Lookup takes an AttachmentSearch and returns the ws-data Attachment type rather than a
		// ProcAttachmentBean.
		return procAttachmentManager.getAttachment(attachmentSearch);
	}

	@Override
	public List<DatosFirmaBean> verifySign(ProcAttachmentBean procAttachment) throws SssCoreException {
		// Passes back the manager's list of DatosFirmaBean entries without filtering.
		return procAttachmentManager.verifySign(procAttachment);
	}

	public void setProcAttachmentManager(IProcAttachmentManager procAttachmentManager) {
		// Null until called; any service method invoked earlier throws NullPointerException.
		this.procAttachmentManager = procAttachmentManager;
	}

	public IProcAttachmentManager getProcAttachmentManager() {
		return procAttachmentManager;
	}

}
