/*
 * Serves downloads of files tied to a submission (aportación): its subsanation document, a
 * submission file, the receipt (justificante), and the signatures of each, and it checks detached
 * signatures over them. Each public action reads the identifier strings idAportacion, idFichero or
 * idFirma, builds an AttachmentSearch that sets the document type and whether to bring the
 * content, the signatures or both, and queries the attachment client, sometimes after the
 * submission client. Download actions fill the shared dataStream, content type, file name and
 * disposition fields and return "downDocument". Verification actions fill listaDatosFirma (and
 * idsFirma) and return "verificarFirma". Core exceptions, I/O errors and CXF Faults become action
 * error messages and ERROR, and both managers must be set through their setters before any action
 * runs.
 */
package es.ralranor.sss.priv.action;

import com.quarenia.util.io.BASE64Encoder;

import es.ralranor.sss.core.bean.DatosFirmaBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.util.Utils;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.priv.util.Mimetype;
import es.ralranor.sss.priv.util.data.manager.AttachmentManager;
import es.ralranor.sss.priv.util.data.manager.SubmissionManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.IOUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;

/**
 * La clase <code>DocumentoAction</code> implementa la descarga de los 
 * documentos y firmas asociadas a la solicitud y los objetos asociados a 
 * la misma.
 */
public final class DocumentoAction extends BaseAction {
    
    /** Serial Version UID. */
    private static final long serialVersionUID = 736276304189808806L;

    /** Logger. */
    private static final Logger LOG = Logger.getLogger(DocumentoAction.class);

    /** Identificador de la subsanación. */
    private String subsanacionId;

    /** Identificador de la aportación. */
    private String idAportacion;

    /** Identificador del fichero de la aportación. */
    private String idFichero;
    
    /** Identificador de la firma. */
    private String idFirma;

    /** Stream de datos. */
    private transient InputStream dataStream;

    /** Cadena de tipo de contenido. */
    private String cadContentType;

    /** Cadena con el nombre del archivo. */
    private String cadFileName;
    
    /** Cadena con la disposición del contenido. */
    private String cadContentDisposition;
    
    /** Variable de tipo SubmissionManager.*/
    private SubmissionManager submissionManager;
    
    /** Identificador de representación. */
    private String idAutorizado;
    
	/** Acción destino con función similar al hidden de la jsp. */
	private String accionDest;
	
	/** Bean con los datos de firma. */
	private DatosFirmaBean datosFirma;

	/** Lista para los datos de la firma. */
	private List<DatosFirmaBean> listaDatosFirma;
	
	/** Lista para los ids de las firmas. */
	private List<Long> idsFirma;
	
	/** Gestor de adjuntos. */
	private AttachmentManager attachmentManager;
	
	/** Indica si es un fichero adjunto. */
	private static final String ATTACHMENT = "attachment";
	
	/** Key del mensaje de error de descarga. */
	private static final String DOCUMENTOERRDESCARGA = "documento.err.descarga";

	/** Definición del resultado utilizado  downDocument. */
	private static final String DOWNDOCUMENT = "downDocument";

	/** Texto del mime del archivo. */
	private static final String TEXTPLAIN = "text/plain";

	/** Resultado de la verificación de firma. */
	private static final String VERIFICARFIRMA = "verificarFirma";
	
	/** Boolean que determina si se mostrará o no el link de la descarga. */
	private boolean linkDescarga;
	
	/** Modelo con el ID de la aportación. */
	private NumberBean aportacionId = new NumberBean();
    
    /**
     * Método para escribir los mensajes de error correspondientes.
     * @return String con el código de resultado
     */
    private String escribirError() {
        // Adds the generic message under key "documento.err.documento" and returns the literal
        // "ERROR". Callers return this value directly as their own result.
        addActionError(getText("documento.err.documento"));
        return "ERROR";
    }

    /**
     * Función para descargar el documento de una subsanación.
     * @return String con el código de resultado
     * @throws SssCoreException
     * @throws IOException
     */
    public String descargarDocSubsanacion() 
    		throws SssCoreException, IOException {
    	// Every step runs inside this try. idAportacion must hold a decimal number: Long.valueOf
    	// throws NumberFormatException on any other text, and none of the catch blocks below
    	// handle that exception.
    	try {
    		// Recuperamos la aportación solicitada
    		aportacionId.setIdParametro(Long.valueOf(idAportacion));
    		// The submission is fetched only to build the download name, so with an id of 42 the
    		// file is served as "doc_aportacion_42.pdf".
    		SubmissionBean aportacion = 
    				submissionManager.getSubmissionClient().getSubmission(
    						aportacionId);
    		
    		// The search asks for the DOC_SUBSANACION document of this submission with its content
    		// and without signatures, so only getDocumento on the result is meaningful.
    		AttachmentSearch ficheroSearch = new AttachmentSearch();
    		ficheroSearch.setIdAportacion(Long.valueOf(idAportacion));
    		ficheroSearch.setTraerFichero(true);
    		ficheroSearch.setTraerFirmas(false);
    		ficheroSearch.setTipoDocumento(AttachmentSearch.TipoDocumento.DOC_SUBSANACION);
    		
    		// Recuperamos el fichero solicitado
    		Attachment fichero = 
    				attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);
    		
    		// A null result and a result without a document both leave this null, and both end in
    		// escribirError.
    		DataHandler docSubsanacion = null;
    		
    		if (fichero != null) {
    			docSubsanacion = fichero.getDocumento();
    		}
    		
    		if (docSubsanacion != null) {
    			// The stream is handed over open and unread. Whatever later reads getDataStream
    			// consumes it, so it must not be read here.
    			InputStream is = docSubsanacion.getInputStream();
    			setDataStream(is);           
    			// The content type is fixed to PDF whatever the stored document is.
    			setCadContentType("application/pdf");
    			setCadFileName("doc_aportacion_" + aportacion.getIdAportacion() + ".pdf");
    			setCadContentDisposition(ATTACHMENT);
    			return DOWNDOCUMENT;
    		}
    		// This is reached only when no document came back; it gives the generic error message
    		// and "ERROR".
    		return escribirError(); 
    	} catch(SssCoreException e) {
    		// Errors reported by the core are shown as the download error text followed by the
    		// core message, joined by MessagesUtils.noNullWithColon.
    		this.addActionError(getText(DOCUMENTOERRDESCARGA)
    				+ MessagesUtils.noNullWithColon(e.getMsg()));
    		return ERROR;
    	} catch (IOException e) {
    		// An IOException from getInputStream gets only the generic download error text.
    		this.addActionError(getText(DOCUMENTOERRDESCARGA));
    		return ERROR;
		} catch (Fault f) {
			// A CXF Fault means the core service call itself failed. It is logged and its text is
			// resolved to a resource key by ExceptionUtils.
			LOG.error("Error al conectar con el CORE.", f);
			this.addActionError(getText(
					ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		}
    }
    
    /**
     * Función para descargar la firma del documento de una subsanación.
     * @return String con el código de resultado
     */
    public String descargarFirmaDocSubsanacion() {
    	// Works like descargarDocSubsanacion, but it asks for signatures instead of content and
    	// serves the first signature as a text/plain ".sig" file. It handles the same three kinds
    	// of errors the same way.
    	try {
    		// Recuperamos la aportación solicitada
    		aportacionId.setIdParametro(Long.valueOf(idAportacion));
    		SubmissionBean aportacion = 
    				submissionManager.getSubmissionClient().getSubmission(
    						aportacionId);
    		
    		AttachmentSearch ficheroSearch = new AttachmentSearch();
    		ficheroSearch.setIdAportacion(Long.valueOf(idAportacion));
    		// Only signatures are requested, so the attachment's own document is not used here.
    		ficheroSearch.setTraerFichero(false);
    		ficheroSearch.setTraerFirmas(true);
    		ficheroSearch.setTipoDocumento(AttachmentSearch.TipoDocumento.DOC_SUBSANACION); 
    		
    		// Recuperamos el fichero solicitado
    		Attachment fichero = 
    				attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);
    		
    		DataHandler docSubsanacion = null;
    		
    		if (fichero != null) {
    			// Only the first entry of the signature list is read, so this code assumes the
    			// list has at least one entry whenever an attachment comes back.
    			docSubsanacion = ((Attachment) fichero.getListaFirmas().get(0)).getDocumento();
    		}
    		
    		if (docSubsanacion != null) {
    			InputStream is = docSubsanacion.getInputStream();
    			setDataStream(is);           
    			setCadContentType(TEXTPLAIN);
    			// With a submission id of 42 the name becomes "doc_firma_aportacion_42.sig".
    			setCadFileName("doc_firma_aportacion_" + aportacion.getIdAportacion() + ".sig");
    			setCadContentDisposition(ATTACHMENT);
    			return DOWNDOCUMENT;
    		}
    		return escribirError(); 
    	} catch(SssCoreException e) {
    		this.addActionError(getText(DOCUMENTOERRDESCARGA)
    				+ MessagesUtils.noNullWithColon(e.getMsg()));
    		return ERROR;
    	} catch (IOException e) {
    		this.addActionError(getText(DOCUMENTOERRDESCARGA));
    		return ERROR;
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			this.addActionError(getText(
					ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		}
    }
    
    /**
     * Función para descargar el documento de un fichero.
     * @return String con el código de resultado
     * @throws SssCoreException
     * @throws IOException
     */
    public String descargarDoc() throws SssCoreException, IOException {
    	// Fetches a single submission file by idFichero (type FICHERO_APORTACION) with its
    	// content. The file is served under its stored name, with a MIME type derived from that
    	// name's extension.
    	try {
    		AttachmentSearch ficheroSearch = new AttachmentSearch();
    		ficheroSearch.setIdFichero(Long.valueOf(idFichero));
    		ficheroSearch.setTipoDocumento(AttachmentSearch.TipoDocumento.FICHERO_APORTACION);
    		ficheroSearch.setTraerFichero(true);
    		ficheroSearch.setTraerFirmas(false);
    		// Recuperamos el fichero solicitado
    		Attachment ficheroResult = 
    				attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);
    		// The result is used without a null check, unlike the subsanation downloads above.
    		DataHandler doc = ficheroResult.getDocumento();
    	
    		// A file without content adds the generic message and returns "ERROR".
    		if (doc == null) {
    			escribirError();
    			return "ERROR";
    		} else {
    		
    			InputStream is = doc.getInputStream();
    			setDataStream(is);
    			// Obtenemos la extensión del nombre del fichero (formato)
    			StringTokenizer tokens = new StringTokenizer(ficheroResult.getNombreFichero(), ".");
    			String extension = null;
    			while (tokens.hasMoreTokens()) {
    				extension = tokens.nextToken();
    			}
    			// The extension is passed as found to Mimetype.getMimeType, with no change of
    			// case.
    			setCadContentType(Mimetype.getMimeType(extension));
    			setCadFileName(ficheroResult.getNombreFichero());
    			setCadContentDisposition("attachment");
    			return DOWNDOCUMENT;
    		}
    	} catch(SssCoreException e) {
    		this.addActionError(getText(DOCUMENTOERRDESCARGA)
    				+ MessagesUtils.noNullWithColon(e.getMsg()));
    		return ERROR;
    	} catch (IOException e) {
    		this.addActionError(getText(DOCUMENTOERRDESCARGA));
    		return ERROR;
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			this.addActionError(getText(
					ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		}
    }

    /**
     * Función para descargar la firma.
     * @return String con el código de resultado
     * @throws SssCoreException
     * @throws IOException
     */
    public String descargarFirma() throws SssCoreException, IOException {
        // Fetches the signatures of file idFichero and serves the one whose id equals idFirma,
        // built from its signature text rather than its document. Only Fault is caught here, so
        // SssCoreException and IOException propagate to the caller, as the throws clause declares.
        LOG.trace("BEGIN descargarFirma");
        Attachment ficheroResult = null;
        AttachmentSearch ficheroSearch = new AttachmentSearch();
		ficheroSearch.setIdFichero(Long.valueOf(idFichero));
		ficheroSearch.setTipoDocumento(AttachmentSearch.TipoDocumento.FICHERO_APORTACION);
		ficheroSearch.setTraerFichero(false);
		ficheroSearch.setTraerFirmas(true);
		// Only the remote call sits in this try. The search is built before it, so a non-numeric
		// idFichero fails before any call is made.
		try {
			ficheroResult = attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			this.addActionError(getText(
					ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		}
		
		List<Attachment> firmas = ficheroResult.getListaFirmas();
		for (Attachment dfb : firmas) {
			// Ids are compared as Long values with equals, so "15" matches an entry whose id is
			// 15. If several entries match, the last one sets the download fields.
			if (dfb.getIdFichero().equals(Long.valueOf(idFirma))) {
				String signature = dfb.getSignature();
				// String.getBytes() with no argument encodes with the platform default charset.
				// The data source's declared type does not matter, because only its stream is
				// taken and the response type is set to text/plain.
				DataSource dataSource = new ByteArrayDataSource(signature.getBytes(), "application/octet-stream");
				InputStream is = dataSource.getInputStream();
				setDataStream(is);
				setCadContentType(TEXTPLAIN);
				setCadFileName(dfb.getNombreFichero());
				setCadContentDisposition(ATTACHMENT);
			}
		}
        LOG.trace("END descargarFirma");
        // downDocument is returned after the loop whether or not an entry matched. The download
        // fields are set only inside the matching branch.
        return DOWNDOCUMENT;
    }
  
    /**
     * Función para descargar la firma del documento.
     * @return String con el código de resultado
     * @throws SssCoreException
     * @throws IOException
     */
    public String descargarFirmaDoc() throws SssCoreException, IOException {
    	// Asks for the signatures of file idFichero and chooses a result by how many there are.
    	// Exactly one is downloaded directly. More than one switches to the verification view so
    	// the user can pick one. None falls through to the session message below.
    	try {
    		AttachmentSearch ficheroSearch = new AttachmentSearch();
    		ficheroSearch.setIdFichero(Long.valueOf(idFichero));
    		ficheroSearch.setTipoDocumento(AttachmentSearch.TipoDocumento.FICHERO_APORTACION);
    		ficheroSearch.setTraerFichero(false);
    		ficheroSearch.setTraerFirmas(true);
    		
    		// Recuperamos el fichero solicitado
    		Attachment ficheroResult = 
    				attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);
    		// Devolvemos el resultado.
    		List<Attachment> listaFicheros = ficheroResult.getListaFirmas();

    		//
    		// Para descargar la firma de un documento se sigue el procedimiento 
    		// siguiente: Sí hay más de una firma se muestra una lista
    		// para que el usuario escoja cuál desea descargar. En cambio si hay 
    		// una sola no nos mostrará dicha lista y simplemente descargará 
    		// automáticamente la firma
    		//
    		if (listaFicheros != null && listaFicheros.size() > 0) {
    			if (listaFicheros.size() == 1) {
    				// A single signature is served from its document stream under its stored name
    				// as text/plain.
    				DataHandler doc = listaFicheros.get(0).getDocumento();
    				InputStream is = doc.getInputStream();
    				setDataStream(is);
    				setCadContentType(TEXTPLAIN);
    				setCadFileName(listaFicheros.get(0).getNombreFichero());
    				setCadContentDisposition(ATTACHMENT);
    				
    				LOG.info("Hay 1 fichero de firma");
    				return DOWNDOCUMENT;
    			} else {
    				// This call refetches the file with content and signatures and fills
    				// listaDatosFirma and idsFirma for the list view. Its own result string is
    				// ignored.
    				verificarFirmaFichero();
    				// This must come after verificarFirmaFichero, because that method resets
    				// linkDescarga to false first. Setting it earlier would be overwritten and the
    				// view would not offer download links.
    				linkDescarga = true;
    				LOG.info("Hay " + listaFicheros.size() + " ficheros de firma");
    				return VERIFICARFIRMA;
    			}
    		} 
    	} catch(SssCoreException e) {
    		this.addActionError(getText(DOCUMENTOERRDESCARGA)
    				+ MessagesUtils.noNullWithColon(e.getMsg()));
    		return ERROR;
    	} catch (IOException e) {
    		this.addActionError(getText(DOCUMENTOERRDESCARGA));
    		return ERROR;
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			this.addActionError(getText(
					ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		}
    	// Reached only when the signature list is null or empty. The resolved no-signature text is
    	// stored in the session under a fixed attribute name, and the result is "nada".
    	session.setAttribute("atr_mensaje_subsanacionFirma.msg.noFirma", this.getText("subsanacionFirma.msg.noFirma"));
    	return "nada";	
    }
    
    /**
     * Función para descargar el recibo de una aportación.
     * @throws IOException
     * @throws SssCoreException
     * @return String con el código de resultado
     */
	public String verRecibo() throws IOException, SssCoreException {
		// Serves the receipt (JUSTIFICANTE_SRT) of submission idAportacion as a PDF named after
		// the submission's registry number. The submission is fetched first only to read that
		// number.
		LOG.info("BEGIN verRecibo");
		try {
			aportacionId.setIdParametro(Long.valueOf(idAportacion));
			SubmissionBean aportacion = 
							submissionManager.getSubmissionClient().getSubmission(
									aportacionId);
			// With a registry number "R-100", the file name becomes "Recibo_R-100.pdf".
			String entryId = aportacion.getNumRegistro();
			LOG.info("Consultamos el recibo: " + entryId);
			AttachmentSearch ficheroSearch = new AttachmentSearch();
			ficheroSearch.setIdAportacion(Long.valueOf(idAportacion));
			ficheroSearch.setTipoDocumento(AttachmentSearch.TipoDocumento.JUSTIFICANTE_SRT);
			// Only the receipt content is requested; its signatures are not used here.
			ficheroSearch.setTraerFichero(true);
			ficheroSearch.setTraerFirmas(false);
			Attachment ficheroResult = attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);
			DataHandler doc = ficheroResult.getDocumento();

			// The download fields are set only when the receipt has content. The result after the
			// try is downDocument either way.
			if (doc != null) {
				LOG.info("Devolvemos el recibo obtenido");
				InputStream inputStream = doc.getInputStream();				
				setDataStream(inputStream);	
				setCadFileName("Recibo_" + entryId + ".pdf");
				setCadContentType("application/pdf");
				setCadContentDisposition(ATTACHMENT);
			}
				
		} catch (IOException e) {
			this.addActionError(getText(DOCUMENTOERRDESCARGA));
			return ERROR;
		} catch (SssCoreException e) {
			this.addActionError(getText(DOCUMENTOERRDESCARGA) + MessagesUtils.noNullWithColon(e.getMsg()));
			return ERROR;
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			this.addActionError(getText(
					ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		}
		
		LOG.info("END verRecibo");
	    return DOWNDOCUMENT;
	}
		
	/**
	 * Función para descargar la firma del recibo de una aportación.
	 * @return String con el código de resultado
	 * @throws IOException
	 * @throws SssCoreException
	 * */
	public String verFirmaRecibo() throws SssCoreException,	IOException {
		
		// Serves the first signature of the submission's receipt as a text/plain file named
		// "FirmaRecibo_<registry number>.sig". A null result or a signature without a document
		// gives the download error text and "ERROR".
		LOG.info("BEGIN verFirmaRecibo");
		try {
			aportacionId.setIdParametro(Long.valueOf(idAportacion));
			SubmissionBean aportacion = 
							submissionManager.getSubmissionClient().getSubmission(
									aportacionId);
			String entryId = aportacion.getNumRegistro();
			LOG.debug("Consultamos el recibo: " + entryId);
			AttachmentSearch ficheroSearch = new AttachmentSearch();
			ficheroSearch.setIdAportacion(Long.valueOf(idAportacion));
			ficheroSearch.setTipoDocumento(AttachmentSearch.TipoDocumento.JUSTIFICANTE_SRT);
			ficheroSearch.setTraerFichero(false);
			ficheroSearch.setTraerFirmas(true);
			Attachment ficheroResult = attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);
			DataHandler doc = null;
			
			if (ficheroResult != null) {
				// Like descargarFirmaDocSubsanacion, this reads only index 0 of the signature list
				// and expects at least one entry.
				doc = ficheroResult.getListaFirmas().get(0).getDocumento();
			}

			if (doc != null) {
				LOG.info("Devolvemos la firma obtenida");
				setDataStream(doc.getInputStream());				
				setCadFileName("FirmaRecibo_" + entryId + ".sig");
				setCadContentType(TEXTPLAIN);
				setCadContentDisposition(ATTACHMENT);
				LOG.info("END verFirmaRecibo");
				return DOWNDOCUMENT;
				
			} else {	
				// Si no hay recibo mostramos error
				this.addActionError(getText(DOCUMENTOERRDESCARGA));
				return "ERROR";		
			}
					
		} catch (SssCoreException e) {
			this.addActionError(getText(DOCUMENTOERRDESCARGA)
					+ MessagesUtils.noNullWithColon(e.getMsg()));
			return ERROR;
		} catch (IOException e) {
			this.addActionError(getText(DOCUMENTOERRDESCARGA));
			return ERROR;
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			this.addActionError(getText(
					ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
		}
	}
	
    /**
     * Método para verificar la firma del documento de la aportación.
     * 
     * @return String con el código de resultado
     */
    public String verificarFirmaAportacion() 
    		throws SssCoreException, IOException {
    	
    	// Verifies the first signature of the submission's DOC_SUBSANACION document as a detached
    	// signature over that document's bytes. The result is stored as the single entry of a new
    	// listaDatosFirma for the "verificarFirma" view.
    	LOG.info("BEGIN verificarFirmaAportacion");
    	Attachment ficheroResult = null;
    	
    	 try {
    		 AttachmentSearch ficheroSearch = new AttachmentSearch();
    		 ficheroSearch.setIdAportacion(Long.valueOf(idAportacion));
    		 ficheroSearch.setTipoDocumento(AttachmentSearch.TipoDocumento.DOC_SUBSANACION);
    		 ficheroSearch.setTraerFichero(true);
    		 ficheroSearch.setTraerFirmas(true);
    		
    		// The Fault handler sits in this inner try so a failed call returns ERROR at once. The
    		// outer try then only has to map SssCoreException.
    		try {
    			ficheroResult = attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);
    		} catch (Fault f) {
    			LOG.error("Error al conectar con el CORE.", f);
    			this.addActionError(getText(
    					ExceptionUtils.getResourceTextByFaultException(f)));
    			return ERROR;
    		}
    		// Content and signatures were both requested, so the document here is the signed data
    		// and the signature list holds the detached signature.
    		DataHandler doc = ficheroResult.getDocumento();
    		
    		listaDatosFirma = new ArrayList<DatosFirmaBean>();
    		LOG.debug("Comprobamos la firma de la aportacion: " + idAportacion);
    		try {
    			if (doc != null) { 
                    // The whole document is read into memory, because Utils.getVerifySignDetached
                    // takes a byte array. The signature bytes are Base64-encoded before they are
                    // passed.
                    byte[] data = IOUtils.toByteArray(doc.getInputStream());
                    // This value is passed through unchanged as the format argument.
                    // verificarFirmaFichero and verificarFirmaRecibo pass the same literal.
                    long signatureFormat = 7L;
    				listaDatosFirma.add(Utils.getVerifySignDetached(
                            data,
                            BASE64Encoder.encode(IOUtils.toByteArray(((Attachment) (ficheroResult
                            .getListaFirmas().get(0))).getDocumento().getInputStream())),
                            signatureFormat));
    			} else {
    				// Without document content, a placeholder bean with an empty document state
    				// and estadoFirma false is added. The view therefore always receives one
    				// entry, and the bean is also kept in datosFirma.
    				datosFirma = new DatosFirmaBean();
    				datosFirma.setEstadoDocumento("");
    				datosFirma.setEstadoFirma(false);
    		        listaDatosFirma.add(datosFirma);
    			}
    		} catch (IOException e) {
    			// The entry is added only after both reads succeed. On an IOException the list
    			// stays empty while the verification view is still returned.
    			LOG.error("Se ha producido un error en la verificacion=>", e);
    			return VERIFICARFIRMA;
    		}
            LOG.info("END verificarFirmaAportacion");
    		return VERIFICARFIRMA;
    	 } catch (SssCoreException e) {
    		LOG.error("Error en verificarFirmaAportacion", e);
    		// Core errors here use the verification error key "documento.err.verificacion", not
    		// the download key.
    		this.addActionError(getText("documento.err.verificacion")
    				+ MessagesUtils.noNullWithColon(e.getMsg()));
 			return ERROR;
 		}
    }
    
    /**
     * Método para verificar la firma del fichero.
     * 
     * @return String con el código de resultado
     */
    public String verificarFirmaFichero() {
    	// Verifies every signature of file idFichero against the file's content. It fills
    	// listaDatosFirma and idsFirma in step, so index i of both lists refers to the same
    	// signature.
    	LOG.info("BEGIN verificarFirmaFichero");
    	// The link flag is cleared on entry. descargarFirmaDoc relies on this, setting the flag to
    	// true only after this method returns.
    	this.linkDescarga = false;
        try {
        	AttachmentSearch ficheroSearch = new AttachmentSearch();
       		ficheroSearch.setIdFichero(Long.valueOf(idFichero));
       		ficheroSearch.setTipoDocumento(AttachmentSearch.TipoDocumento.FICHERO_APORTACION);
            ficheroSearch.setTraerFichero(true);
            ficheroSearch.setTraerFirmas(true);
            
            Attachment ficheroResult = 
    				attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);

            // Obtenemos la lista de firmas del fichero (sin firmas llega null por SOAP)
    		List<Attachment> listaFicheros = ficheroResult.getListaFirmas() != null
    				? ficheroResult.getListaFirmas() : new ArrayList<Attachment>();
    		LOG.debug("Comprobamos la firma del fichero: " + ficheroResult.getIdFichero());
    		// Both lists are created anew on each call, so results from an earlier request never
    		// mix with this one.
    		listaDatosFirma = new ArrayList<DatosFirmaBean>();
    		idsFirma = new ArrayList<Long>();
    		// The document bytes are read once and reused for every signature. This expects the
    		// file to have content, since the document is dereferenced without a check.
    		byte[] data = IOUtils.toByteArray(ficheroResult.getDocumento().getInputStream());
    		long signatureFormat = 7L;
    		for (Attachment auxFirma : listaFicheros) {
    			LOG.info("Comprobando fichero de firma " + auxFirma.getIdFichero());
				DatosFirmaBean datosFirmaTemp = Utils.getVerifySignDetached(data,
                        BASE64Encoder.encode(IOUtils.toByteArray(auxFirma.getDocumento().getInputStream())),
                        signatureFormat);
    			listaDatosFirma.add(datosFirmaTemp);
    			// For signatures with ids 7 and 9, idsFirma becomes [7, 9] and listaDatosFirma
    			// holds their two results in the same order. The view can then link each result to
    			// descargarFirma through idFirma.
    			idsFirma.add(auxFirma.getIdFichero());
    			LOG.info("DATOS FIRMA RECUP " + datosFirmaTemp);
    		}
    	} catch (IOException e) {
			// An IOException stops the loop. Both lists keep the entries of the signatures checked
			// before the failure, and the verification view is still returned.
			LOG.error("Se ha producido un error en la verificacion=>", e);
			return VERIFICARFIRMA;
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			this.addActionError(getText(
					ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
    	} catch (SssCoreException e) {
    		LOG.error("Error al verificar firma.", e);
    		this.addActionError(getText("documento.err.verificacion")
    				+ MessagesUtils.noNullWithColon(e.getMsg()));
    		return ERROR;
    	}
        LOG.info("END verificarFirmaFichero");
        return VERIFICARFIRMA;
    }
    
    /**
     * Método para verificar la firma del recibo.
     * 
     * @return String con el código de resultado
     */
    public String verificarFirmaRecibo() {
    	// Verifies the first signature of the submission's receipt against the receipt content. It
    	// uses two separate try blocks, one for the submission lookup and one for the attachment
    	// lookup, and both map SssCoreException to the "documento.err.aportacion" text.
    	LOG.info("BEGIN verificarFirmaRecibo");
    	SubmissionBean aportacion = null;
    	try {
    		aportacionId.setIdParametro(Long.valueOf(idAportacion));
    		aportacion = 
				submissionManager.getSubmissionClient().getSubmission(aportacionId);
    	} catch (SssCoreException e) {
    		this.addActionError(getText("documento.err.aportacion")
    				+ MessagesUtils.noNullWithColon(e.getMsg()));
    		return ERROR;
    	} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			this.addActionError(getText(
					ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
    	}
		// The registry number is read only for the debug log in this method.
		String entryId = aportacion.getNumRegistro();
		AttachmentSearch ficheroSearch = new AttachmentSearch();
		ficheroSearch.setIdAportacion(Long.valueOf(idAportacion));
		ficheroSearch.setTipoDocumento(AttachmentSearch.TipoDocumento.JUSTIFICANTE_SRT);
		ficheroSearch.setTraerFichero(true);
		ficheroSearch.setTraerFirmas(true);
		Attachment ficheroResult = null;
		try {
			ficheroResult = attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);
		} catch (Fault f) {
			LOG.error("Error al conectar con el CORE.", f);
			this.addActionError(getText(
					ExceptionUtils.getResourceTextByFaultException(f)));
			return ERROR;
    	} catch (SssCoreException e) {
    		this.addActionError(getText("documento.err.aportacion")
    				+ MessagesUtils.noNullWithColon(e.getMsg()));
    		return ERROR;
    	}
		DataHandler doc = ficheroResult.getDocumento();
		LOG.debug("Comprobamos la firma del recibo: " + entryId);
    	try {
    		// The list is replaced before the content check. A receipt without content therefore
    		// yields an empty list, with no placeholder entry as verificarFirmaAportacion adds.
    		listaDatosFirma = new ArrayList<DatosFirmaBean>();
			if (doc != null) {
	            byte[] data = IOUtils.toByteArray(doc.getInputStream());
	            long signatureFormat = 7L;
	            		
				// Only index 0 of the signature list is verified, so at least one signature is
				// expected whenever the receipt has content.
				listaDatosFirma.add(Utils.getVerifySignDetached(
	                        data,
	                        BASE64Encoder.encode(IOUtils.toByteArray(((Attachment)(ficheroResult
	                                .getListaFirmas().get(0))).getDocumento().getInputStream())),
	                        signatureFormat));
			}
    	} catch (IOException e) {
			LOG.error("Se ha producido un error en la verificacion=>", e);
			// As in the other verifiers, a read failure is logged and the view is returned with
			// the list still empty.
			return VERIFICARFIRMA;
		}
    	LOG.info("END verificarFirmaRecibo");
        return VERIFICARFIRMA;
    }    
    
    // Getters---------------------
    /**
     * Devuelve el identificador de la aportacion.
     * @return Identificador de la aportacion.
     */
    public String getIdAportacion() {
        // Returns the identifier as the string stored by either setter; the actions parse it with
        // Long.valueOf.
        return this.idAportacion;
    }
    
    // Setters
    /**
     * Modifica el identificador de la aportacion.
     * @param valor Identificador de la aportacion
     */    
    public void setIdAportacion(Long valor) {
        // The Long overload stores the decimal text, so 42 becomes "42". A null argument is
        // unboxed for Long.toString and throws NullPointerException.
        this.idAportacion = Long.toString(valor);
    }
    
    /**
     * Modifica el identificador de la aportacion.
     * @param valor Identificador de la aportacion
     */    
    public void setIdAportacion(String valor) {
        // The String overload stores the value as given. A value that is not a number is rejected
        // only later, when an action parses it.
        this.idAportacion = valor;
    }   
        
    /**
     * Devuelve el identificador del fichero.
     * @return Identificador del fichero
     */
    public String getIdFichero() {
        return this.idFichero;
    }
    
    // Setters
    /**
     * Modifica el identificador del fichero.
     * @param valor Identificador del fichero
     */    
    public void setIdFichero(Long valor) {
        // Same conversion as setIdAportacion(Long). A null argument throws NullPointerException on
        // unboxing.
        this.idFichero = Long.toString(valor);
    }
    
    /**
     * Modifica el identificador del fichero.
     * @param valor Identificador del fichero
     */    
    public void setIdFichero(String valor) {
        this.idFichero = valor;
    }

    /**
     * Recupera la variable dataStream.
     * @return La variable dataStream es devuelta.
     */
    public InputStream getDataStream() {
        // Returns the open stream left by the last download action. It is null when no action has
        // set one.
        return dataStream;
    }

    /**
     * Modifica el valor de dataStream.
     * @param valor El dato dataStream a introducir.
     */
    public void setDataStream(InputStream valor) {
        // Every download action sets this together with the content type, file name and
        // disposition. All four should be set before downDocument is returned.
        this.dataStream = valor;
    }

    /**
     * Recupera la variable cadFileName.
     * @return La variable cadFileName es devuelta.
     */
    public String getCadFileName() {
        // Holds the stored file name for file downloads and a generated name for the subsanation
        // and receipt downloads.
        return cadFileName;
    }

    /**
     * Modifica el valor de cadFileName.
     * @param valor El dato cadFileName a introducir.
     */
    public void setCadFileName(String valor) {
        this.cadFileName = valor;
    }
    
    /**
     * Recupera la variable cadContentDisposition.
     * @return La variable cadContentDisposition es devuelta.
     */
    public String getCadContentDisposition() {
        // The download actions always set "attachment" here.
        return cadContentDisposition;
    }

    /**
     * Modifica el valor de cadContentDisposition.
     * @param cadContentDisposition El dato cadContentDisposition a introducir.
     */
    public void setCadContentDisposition(String cadContentDisposition) {
        this.cadContentDisposition = cadContentDisposition;
    }


    /**
     * Recupera la variable cadContentType.
     * @return La variable cadContentType es devuelta.
     */
    public String getCadContentType() {
        // Holds "application/pdf", "text/plain" or the type derived from the file extension,
        // depending on the action that ran.
        return cadContentType;
    }

    /**
     * Modifica el valor de cadContentType.
     * @param valor El dato cadContentType a introducir.
     */
    public void setCadContentType(String valor) {
        this.cadContentType = valor;
    }
    
    /**
	 * Recupera la variable subsanacionId.
	 * @return La variable subsanacionId es devuelta.
	 */
	public String getSubsanacionId() {
		return subsanacionId;
	}

	/**
	 * Modifica el valor de subsanacionId.
	 * @param subsanacionId El dato subsanacionId a modificar.
	 */
	public void setSubsanacionId(String subsanacionId) {
		this.subsanacionId = subsanacionId;
	}

	/**
	 * Recupera la variable accionDest.
	 * @return La variable accionDest es devuelta.
	 */
	public String getAccionDest() {
		return accionDest;
	}
	
	/**
	 * Modifica el valor de accionDest.
	 * @param accionDest the accionDest to set
	 */
	public void setAccionDest(String accionDest) {
		this.accionDest = accionDest;
	}

	/**
	 * Recupera la variable datosFirma.
	 * @return La variable datosFirma es devuelta.
	 */
	public DatosFirmaBean getDatosFirma() {
		return datosFirma;
	}

	/**
	 * Modifica el valor de datosFirma.
	 * @param valor El dato datosFirma a introducir.
	 */
	public void setDatosFirma(DatosFirmaBean valor) {
		this.datosFirma = valor;
	}

	
	/**
	 * Recupera la variable listaDatosFirma.
	 * @return La variable listaDatosFirma es devuelta.
	 */
	public List<DatosFirmaBean> getListaDatosFirma() {
		// Filled by the verification actions, and also through verificarFirmaFichero when
		// descargarFirmaDoc finds several signatures.
		return listaDatosFirma;
	}

	/**
	 * Modifica el valor de listaDatosFirma.
	 * @param valor El dato listaDatosFirma a introducir.
	 */
	public void setListaDatosFirma(List<DatosFirmaBean> valor) {
		this.listaDatosFirma = valor;
	}
	
	/**
	 * Recupera la variable idsFirma.
	 * @return La variable idsFirma es devuelta.
	 */
	public List<Long> getIdsFirma() {
		// idsFirma is aligned by index with listaDatosFirma when filled by verificarFirmaFichero.
		return idsFirma;
	}

	/**
	 * Modifica el valor de idsFirma.
	 * @param valor El dato idsFirma a introducir.
	 */
	public void setIdsFirma(List<Long> valor) {
		this.idsFirma = valor;
	}

	/**
	 * Recupera el booleano que establece si se mostrará o no el link.
	 * @return Booleano que establece si se mostrará o no el link.
	 */
	public boolean getLinkDescarga() {
		// This is true only after descargarFirmaDoc has found more than one signature, because
		// verificarFirmaFichero clears it on every run.
		return linkDescarga;
	}

	/**
	 * Modifica el booleano que establece si se mostrará o no el link.
	 * @param linkDescarga Booleano que establece si se mostrará o no el link.
	 */
	public void setLinkDescarga(boolean linkDescarga) {
		this.linkDescarga = linkDescarga;
	}
	
	/**
	 * @return the idFirma
	 */
	public String getIdFirma() {
		return idFirma;
	}

	/**
	 * @param idFirma the idFirma to set
	 */
	public void setIdFirma(String idFirma) {
		this.idFirma = idFirma;
	}

	/**
	 * @return the idAutorizado
	 */
	public String getIdAutorizado() {
		return idAutorizado;
	}

	/**
	 * @param idAutorizado the idAutorizado to set
	 */
	public void setIdAutorizado(String idAutorizado) {
		this.idAutorizado = idAutorizado;
	}

	/**
	 * setSubmissionManager.
	 * @param submissionManager submissionManager.
	 */
	public void setSubmissionManager(final SubmissionManager submissionManager) {
		// Every action that reads the submission or its registry number calls this manager's
		// client with no null check, so it must be set first.
		this.submissionManager = submissionManager;
	}

	/**
	 * getSubmissionManager.
	 * @return SubmissionManager
	 */
	public SubmissionManager getSubmissionManager() {
		return this.submissionManager;
	}

	/** 
	 * Modifica el valor de attachmentManager.
	 * @param attachmentManager El dato attachmentManager a introducir.
	 */
	public void setAttachmentManager(AttachmentManager attachmentManager) {
		// Every action goes through this manager's attachment client with no null check, so it
		// must be set before any action runs.
		this.attachmentManager = attachmentManager;
	}

	/**
	 * Obtiene el valor de attachmentManager.
	 * @return El dato attachmentManager.
	 */
	public AttachmentManager getAttachmentManager() {
		return this.attachmentManager;
	}

}
