/*
 * Serves downloads and signature checks for a submission's documents, attached files, receipts and
 * their detached signatures as a prototype-scoped Struts 2 action. Nearly every action loads the
 * submission by the idAportacion path segment through SubmissionManager and checks the session
 * user with Utiles.esUsuarioAutorizado; file-level actions also require the file to belong to that
 * submission, and a failed check stores a message in the session and returns NOAUTO. Download
 * actions fill inputStream, contentType, fileName and contentDisposition for the "stream" result,
 * while verification actions fill listaDatosFirma, idsFirma, verificacion and linkDescarga for the
 * show_sign tiles view. descargarFirmaDoc puts a list of signatures in the session under
 * "listaFirmasDocumento", so it must run before downloadSignature picks one entry from that list
 * by oid. Core failures (SssCoreException, CXF Fault, IOException) become action errors and the
 * "error" result.
 */
package es.ralranor.sss.pub.action.amendments;

import com.quarenia.util.io.BASE64Encoder;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.DatosFirmaBean;
import es.ralranor.sss.core.bean.FirmantesBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.util.Utils;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.util.CoreConfig;
import es.ralranor.sss.pub.util.Mimetype;
import es.ralranor.sss.pub.util.ProcedimientoUtil;
import es.ralranor.sss.pub.util.Utiles;
import es.ralranor.sss.pub.util.data.manager.AttachmentManager;
import es.ralranor.sss.pub.util.data.manager.SubmissionManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Actions;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * Action para descargar y verificar los documentos, ficheros, recibos y firmas
 * de las aportaciones.
 */
@Scope("prototype")
@SuppressWarnings("serial")
@Namespace("/amendments")
@Results(@Result(name = DocumentoAction.NOAUTO, type = "redirectAction", location = "${location}", params = {"enError", "1" }))
public final class DocumentoAction extends SSSBaseAction implements ServletRequestAware
{

    /**
     * Version serializada.
     */
    private static final long serialVersionUID = 8627729260164751298L;
    /**
     * Logger.
     */
    private static Logger log = CoreConfig.getLog(DocumentoAction.class);

    /**
     * Request de la accion.
     */
    private transient HttpServletRequest request;
    /** Id de la aportacion. */
    private String idAportacion;
    /** Id del fichero. */
    private String idFichero;
    /** Id de la firma. */
    private String idFirma;
    /** Input Stream */
    private transient InputStream inputStream;
    /** Tipo de contenido. */
    private String contentType;
    /** Nombre del fichero. */
    private String fileName;
    /** Disposicion del contenido. */
    private String contentDisposition;
    /** Gestor de las peticiones de subsanaciones */
    @Autowired
    private SubmissionManager submissionManager;
    /** Id de la subsanacion. */
    private Long subsanacionId;
    /** Accion de destino. */
    private String accionDest;
    /** Lista con los datos de las firmas */
    private List<DatosFirmaBean> listaDatosFirma;
    /** Lista con las Id de las firmas */
    private List<Long> idsFirma;
    /** Id del autorizado. */
    private String idAutorizado;
    /** Check de la verificacion.**/
    private boolean verificacion;
    /** Oid de la firma a descargar.**/
    private  String oid;
    /** Namespace de la accion.**/
    private String namespace;
    /** Ruta de la redireccion tras el error.**/
    private String location;
    /** Gestor de las peticiones de fichero. */
    @Autowired
    private AttachmentManager attachmentManager;
    
    // Set to true only by descargarFirmaDoc, after verificarFirmaFichero has reset it to false, so
    // the view offers per-signature download links only when a file has more than one signature.
    private boolean linkDescarga;

    // Disposition type that starts every Content-Disposition header built here, which asks the
    // browser to save the body rather than show it inline.
    private static final String ATTACHMENT = "attachment";
    // Message key used for most download failures; core errors append their own text after it with
    // a colon.
    private static final String DOCUMENTOERRDESCARGA = "documento.err.descarga";
    // Result name mapped to the "stream" result type in each download action's @Action annotation.
    private static final String DOWNDOCUMENT = "downDocument";
    private static final String TEXTPLAIN = "text/plain";
    private static final String VERIFICARFIRMA = "verificarFirma";
    // Shared by the class-level @Results annotation, so any action returning it redirects to
    // ${location} with enError=1.
    static final String NOAUTO = "noAutorizado";
	  // Session attribute key for the not-authorized text; it sits in the session rather than in
	  // action errors so it outlives the redirect.
	  private static final String TOKEN_MSG_NOAUT = "atr_mensaje_subsanacionView.msg.noAutorizado";
	  // Message key for the not-authorized text, formatted with CoreConfig.getAutorizado() as its
	  // only argument.
	  private static final String SSS_MSG_NOAUT = "subsanacionView.msg.noAutorizado";
	  // Tiles definition rendered for every VERIFICARFIRMA result.
	  private static final String SHOW_SIGN = "show_sign";
	  private static final String DOCUMENTO_ERR_APORTACION = "documento.err.aportacion";

    // Request parameter object reused by every action: each one overwrites idParametro with the
    // parsed idAportacion before calling getSubmission.
    private NumberBean aportacionId = new NumberBean();
    private NumberBean ficheroId = new NumberBean();


    // Runs for each action of this class and passes 1 to setAuxMarkMenu from the base action.
    @Override
    public void prepare() {
    	setAuxMarkMenu(1);

    }

    /**
     * Comprueba si el fichero indicado forma parte de la aportacion.
     */
    private static boolean perteneceAportacion(SubmissionBean aportacion, String idFich) {
        // A missing submission or a null file list counts as "not part of it", so callers treat
        // the request the same way as an unauthorized one.
        if (aportacion == null || aportacion.getFicheros() == null) {
            return false;
        }
        // Long.valueOf throws NumberFormatException when idFich is null or not a decimal number.
        Long id = Long.valueOf(idFich);
        Iterator<AttachmentBean> it = aportacion.getFicheros().iterator();
        while (it.hasNext()) {
            AttachmentBean f = it.next();
            // Null entries in the file list are skipped, and the first file whose id equals the
            // requested one ends the search with true.
            if (f != null && id.equals(f.getIdFichero())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Descargar documento.
     *
     * @return Nombre del resultado(error si no se encuentra el documento).
     */
    @Action(
            value = "download-amendment-doc/{idAportacion}",
            results = @Result(name = "downDocument", type = "stream"))
    public String downloadAmendmentDoc() throws SssCoreException, IOException {
        // The path segment {idAportacion} arrives as text and is parsed here; the same NumberBean
        // is then handed to the submission client.
        try {
            aportacionId.setIdParametro(Long.valueOf(idAportacion));
            SubmissionBean aportacion = submissionManager.getSubmissionClient().getSubmission(aportacionId);
            // The logged-in user is read from the HTTP session attribute "sessionUserLogin" and
            // may be null; the check below receives it as is.
            User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
            // Every action except eliminarDocumento passes 'c' to this check; the check also
            // receives the submission, which may come back null from the core.
            if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'c')) {
                request.getSession().setAttribute(TOKEN_MSG_NOAUT, getText(SSS_MSG_NOAUT,
                        new String[]{CoreConfig.getAutorizado()}));
                // An empty location makes the class-level NOAUTO redirect go to the namespace's
                // default action.
                setLocation("");
                return NOAUTO;
            }
            // Obtenemos el documento
            DataHandler docSubsanacion = ProcedimientoUtil.obtenerDocumento(attachmentManager,
                    Long.valueOf(idAportacion), AttachmentSearch.TipoDocumento.DOC_SUBSANACION);
            // A submission without a generated amendment document gets an action error instead of
            // an empty download.
            if (docSubsanacion != null) {
                InputStream is = docSubsanacion.getInputStream();
                // The stream result reads these four properties through their getters after the
                // method returns, so all of them must be set before returning DOWNDOCUMENT.
                setInputStream(is);
                setContentType("application/pdf");
                setFileName("doc_aportacion_" + aportacion.getIdAportacion() + ".pdf");
                // For a submission with id 15 the header becomes: attachment;
                // filename="doc_aportacion_15.pdf".
                setContentDisposition(ATTACHMENT + "; filename=\"" + getFileName() + '\"');
                return DOWNDOCUMENT;
            } else {
                addActionError(getText("documento.err.documento"));
                return "error";
            }

        } catch (SssCoreException e) {
            // MessagesUtils.noNullWithColon appends the core's message after a colon, so the user
            // sees the generic key plus the core's reason.
            addActionError(getText(DOCUMENTOERRDESCARGA)
                    + MessagesUtils.noNullWithColon(e.getMsg()));
            return "error";
        } catch (IOException e) {
            addActionError(getText(DOCUMENTOERRDESCARGA));
            return "error";
        } catch (Fault f) {
            log.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }
    }

    /**
     * Descargar firma del documento de subsanacion.
     *
     * @return Nombre del resultado(error si no se encuentra la firma o no se encuentra el documento).
     */
    @Action(
            value = "show-amendment-doc-sign/{idAportacion}",
            results = @Result(name = "downDocument", type = "stream"))
    public String descargarFirmaDocSubsanacion() throws SssCoreException, IOException {
        try {
            aportacionId.setIdParametro(Long.valueOf(idAportacion));
            SubmissionBean aportacion = submissionManager.getSubmissionClient().getSubmission(aportacionId);
            User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
            if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'c')) {
                request.getSession().setAttribute(TOKEN_MSG_NOAUT, getText(SSS_MSG_NOAUT,
                        new String[]{CoreConfig.getAutorizado()}));
                setLocation("");
                return NOAUTO;
            }

            // The signature comes back from the core as text rather than as a DataHandler, so it
            // is wrapped into bytes below.
            String firma = ProcedimientoUtil.obtenerFirmaString(attachmentManager,
                Long.valueOf(idAportacion), AttachmentSearch.TipoDocumento.DOC_SUBSANACION);
            if (firma != null) {
                // String.getBytes() uses the platform default charset; the data source's MIME type
                // is not what the client sees, because contentType is set separately.
                DataSource dataSource = new ByteArrayDataSource(firma.getBytes(), "application/octet-stream");
                setInputStream(dataSource.getInputStream());
                setContentType(TEXTPLAIN);
                // The .csig name plus the text/plain content type lets the browser save the
                // signature as a text file.
                setFileName("doc_firma_aportacion_" + aportacion.getIdAportacion() + ".csig");
                setContentDisposition(ATTACHMENT + "; filename=\"" + getFileName() + '\"');
                return DOWNDOCUMENT;
            } else {
                addActionError(getText("documento.err.documento"));
                return "error";
            }
        } catch (SssCoreException e) {
            // Unlike downloadAmendmentDoc, this action logs each failure before turning it into an
            // action error.
            log.error("Error en descargarFirmaDocSubsanacion", e);
            addActionError(getText(DOCUMENTOERRDESCARGA)
                + MessagesUtils.noNullWithColon(e.getMsg()));
            return "error";
        } catch (IOException e) {
            log.error("Error en descargarFirmaDocSubsanacion", e);
            addActionError(getText(DOCUMENTOERRDESCARGA));
            return "error";
        } catch (Fault f) {
            log.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }
    }

    /**
     * Descargar fichero aportado.
     *
     * @return Nombre del resultado(error si no se encuentra el fichero).
     */
    @Action(
            value = "show-doc/{idAportacion}/{idFichero}",
            results = @Result(name = "downDocument", type = "stream"))
    public String descargarDoc() throws SssCoreException, IOException {
        try {
            aportacionId.setIdParametro(Long.valueOf(idAportacion));
            SubmissionBean aportacion = submissionManager.getSubmissionClient().getSubmission(aportacionId);
            User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
            // Both the authorization check and the file-membership check must pass; this stops a
            // user who can see one submission from downloading a file id that belongs to another.
            if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'c')
                    || !perteneceAportacion(aportacion, idFichero)) {
                request.getSession().setAttribute(TOKEN_MSG_NOAUT, getText(SSS_MSG_NOAUT,
                        new String[]{CoreConfig.getAutorizado()}));
                setLocation("");
                return NOAUTO;
            }
            // The file is fetched by its own id, not by the submission id, which is why
            // perteneceAportacion must run first.
            Attachment ficheroResult = ProcedimientoUtil.obtenerAttachDocumento(attachmentManager,
                    Long.valueOf(idFichero), AttachmentSearch.TipoDocumento.FICHERO_APORTACION);
            DataHandler doc = ficheroResult.getDocumento();
            // The core can return an attachment record without content; that case gets an action
            // error instead of an empty stream.
            if (doc == null) {
                addActionError(getText("documento.err.documento"));
                return "error";
            }
            InputStream is = doc.getInputStream();
            setInputStream(is);
            // The tokenizer keeps the last dot-separated token: "informe.final.pdf" gives "pdf", a
            // name without dots gives the whole name, and an empty name leaves extension null.
            StringTokenizer tokens = new StringTokenizer(ficheroResult.getNombreFichero(), ".");
            String extension = null;
            while (tokens.hasMoreTokens()) {
                extension = tokens.nextToken();
            }
            // The MIME type comes from the extension only, through the Mimetype lookup.
            setContentType(Mimetype.getMimeType(extension)
                );
            // The stored file name is used unchanged both as the download name and inside the
            // quoted header value.
            setFileName(ficheroResult.getNombreFichero());
            setContentDisposition(ATTACHMENT + "; filename=\""
                    + this.getFileName() + '\"');
            return DOWNDOCUMENT;
        } catch (SssCoreException e) {
            log.error(e.getMessage(), e);
            addActionError(getText(DOCUMENTOERRDESCARGA)
                    + MessagesUtils.noNullWithColon(e.getMsg()));
            return "error";
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            addActionError(getText(DOCUMENTOERRDESCARGA));
            return "error";
        } catch (Fault f) {
            log.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }
    }

    /**
     * Descarga la firma del fichero aportado.
     *
     * @return Nombre del resultado(error si no se encuentra la firma o el fichero).
     */
    @Actions(value = {
            @Action(
            value = "show-doc-sign/{idAportacion}/{idFichero}",
            results = {
        @Result(name = "downDocument", type = "stream"),
        @Result(name = VERIFICARFIRMA, type = "tiles", location = SHOW_SIGN),
        @Result(name = "none", type = "redirectAction", location = "${location}")
    }),
            @Action(
            value = "show-doc-sign/{idAportacion}/{idFichero}/{subsanacionId}",
            results = {
        @Result(name = "downDocument", type = "stream"),
        @Result(name = VERIFICARFIRMA, type = "tiles", location = SHOW_SIGN),
        @Result(name = "none", type = "redirectAction", location = "${location}")
    })})
    public String descargarFirmaDoc() throws SssCoreException, IOException {
        // Both mapped URLs reach this method; the optional {subsanacionId} segment only decides
        // where the "none" redirect goes when there are no signatures.
        try {
            aportacionId.setIdParametro(Long.valueOf(idAportacion));
            SubmissionBean aportacion = submissionManager.getSubmissionClient().getSubmission(aportacionId);
            User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
            if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'c')
                    || !perteneceAportacion(aportacion, idFichero)) {
                request.getSession().setAttribute(TOKEN_MSG_NOAUT, getText(SSS_MSG_NOAUT,
                        new String[]{CoreConfig.getAutorizado()}));
                setLocation("");
                return NOAUTO;
            }
            // obtenerAttachFirma returns the file record together with its signature attachments
            // in getListaFirmas.
            Attachment ficheroResult = ProcedimientoUtil.obtenerAttachFirma(attachmentManager,
                    Long.valueOf(idFichero), AttachmentSearch.TipoDocumento.FICHERO_APORTACION);
            List<Attachment> listaFicheros = ficheroResult.getListaFirmas();
            // Three outcomes: no signatures leaves the try and redirects with a message, one
            // signature is streamed directly, and several are listed on the verification page.
            if (listaFicheros.size() > 0) {
            	if(listaFicheros.size() == 1) {
            		// The signature text is turned into bytes with the platform default charset,
            		// as in the other signature downloads.
            		String signature = listaFicheros.get(0).getSignature();
                    DataSource dataSource = new ByteArrayDataSource(signature.getBytes(), "application/octet-stream");
                    setInputStream(dataSource.getInputStream());
                    setContentType(TEXTPLAIN);
                    setFileName(listaFicheros.get(0).getNombreFichero());
                    setContentDisposition(ATTACHMENT + "; filename=\"" + getFileName() + '\"');
                    log.info("Hay 1 fichero de firma");
                    return DOWNDOCUMENT;
            	}else{
            		
                    // This list is what downloadSignature later searches by oid, so the
                    // per-signature links on the page work only after this call.
                    getSession().put("listaFirmasDocumento", listaFicheros);
                    // The return value is ignored; verificarFirmaFichero repeats the authorization
                    // check, reloads the file and fills listaDatosFirma, idsFirma and verificacion
                    // for the page.
                    verificarFirmaFichero();
                    // Must come after verificarFirmaFichero, which sets linkDescarga to false at
                    // its start.
                    linkDescarga = true;
                    log.info("Hay " + listaFicheros.size() + " ficheros de firma");
                    return VERIFICARFIRMA;
            		
            	}
            }
        } catch (SssCoreException e) {
                log.error(e.getMsg(), e);
                addActionError(getText(DOCUMENTOERRDESCARGA) + MessagesUtils.noNullWithColon(e.getMsg()));
                return "error";
        } catch (IOException e) {
                log.error(e.getMessage(), e);
                addActionError(getText(DOCUMENTOERRDESCARGA));
                return "error";
        } catch (Fault f) {
                log.error("Error al conectar con el CORE.", f);
                addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
                return "error";
        }
        // Reached only when the file has no signatures; the message goes into the session so the
        // redirected page can show it.
        getSession().put("atr_mensaje_subsanacionFirma.msg.noFirma",
                        getText("subsanacionFirma.msg.noFirma"));
        // With the shorter URL form subsanacionId stays null, so the redirect goes to the empty
        // location.
        setLocation(subsanacionId != null ? String.valueOf(subsanacionId) : "");
        // "none" maps to the redirectAction result declared on both URL forms of this method.
        return "none";
    }

	/**
	 * Descarga una firma del listado de firmas de un documento y se guarda en
	 * un inputStream.
	 *
	 * @return "downDocument" o "error"
	 */
	@Action(value = "show-signature/{oid}", results = { @Result(name = "downDocument", type = "stream") })
	public String downloadSignature() {
		// No authorization check runs here; access to signatures depends on the list that
		// descargarFirmaDoc left in this user's session.
		log.debug("Begin downloadSignature");
		try {

			// The unchecked cast relies on descargarFirmaDoc having stored a List<Attachment>
			// under this key.
			@SuppressWarnings("unchecked")
			List<Attachment> lista = (List<Attachment>) getSession().get("listaFirmasDocumento");
			Attachment instancia = null;
			for (Attachment firma : lista) {
				// The first signature whose oid equals the {oid} path segment is chosen; later
				// entries with the same oid are never reached.
				if (firma.getOid().equals(getOid())) {
					instancia = firma;
					break;
				}
			}
			// When no entry matches, the method falls through to "error" without adding an action
			// error.
			if (instancia != null) {
				String signature = instancia.getSignature();
				DataSource dataSource = new ByteArrayDataSource(signature.getBytes(), "application/octet-stream");
				setInputStream(dataSource.getInputStream());
				setContentType(TEXTPLAIN);
				setFileName(instancia.getNombreFichero());
				setContentDisposition(ATTACHMENT + "; filename=\"" + getFileName() + '\"');
				return DOWNDOCUMENT;
			}

		} catch (Exception ex) {
			addActionError(getText("ver_firma.descargar_firma.error"));
		}
		log.debug("End downloadSignature");
		return "error";

	}

    /**
     * Eliminar Documento.
     *
     * @return Devuelve el resultado de la operacion con un mensaje.
     */
    @Action(
            value = "delete-doc/{idAportacion}/{idFichero}/{subsanacionId}",
            results = {
        @Result(name = "documentDelete", type = "redirectAction", location = "${location}")
    })
    public String eliminarDocumento() throws SssCoreException {
        try {
            // The redirect after deletion uses subsanacionId, so this URL form always carries it.
            log.info("Intentando recuperar subsanacion con id " + subsanacionId);
            log.info("Intentando recuperar aportacion con id " + idAportacion);

            aportacionId.setIdParametro(Long.valueOf(idAportacion));
            SubmissionBean aportacion = submissionManager.getSubmissionClient().getSubmission(aportacionId);
            User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
            // Deletion passes 'e' to the authorization check instead of the 'c' used by the
            // read-only actions.
            if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'e')) {
                request.getSession().setAttribute(TOKEN_MSG_NOAUT, getText(SSS_MSG_NOAUT,
                        new String[]{CoreConfig.getAutorizado()}));
                setLocation("");
                return NOAUTO;
            }
            //Borramos los ficheros de firma del fichero aportado
            AttachmentBean fichero;
            // The loop advances until it finds the requested id or reaches the last file; with
            // files 3, 7 and 9, idFichero "7" stops at 7 while "5" ends on 9.
            Iterator<AttachmentBean> i = aportacion.getFicheros().iterator();
            do {
                fichero = i.next();
            } while (i.hasNext() && fichero.getIdFichero()
                    .compareTo(Long.valueOf(getIdFichero())) != 0);
            // Si el fichero pedido no pertenece a la aportacion no se borra nada
            if (fichero != null && fichero.getIdFichero()
                    .compareTo(Long.valueOf(getIdFichero())) != 0) {
                fichero = null;
            }

            if (fichero != null) {
                // The signature files of the submitted file are deleted first; only children whose
                // getFichero() is non-null are sent to deleteAttachment.
                Iterator<AttachmentBean> iFich = fichero.getFicheros().iterator();
                while (iFich.hasNext()) {
                    AttachmentBean f = iFich.next();
                    if (f.getFichero() != null) {
                        log.info("SE BORRARA EL FICHERO DE FIRMA: "
                                + f.getIdFichero() + " NOMBRE " + f.getNbFichero());
                        attachmentManager.getAttachmentClient().deleteAttachment(f);
                    }
                }
                log.info("SE BORRARA EL FICHERO: " + fichero.getIdFichero()
                        + " NOMBRE " + fichero.getNbFichero());
                // The child list is cleared before the parent record is passed to
                // deleteAttachment, so the parent goes out without its signature files.
                fichero.setFicheros(null);
//                Se borra el fichero aportado
                attachmentManager.getAttachmentClient().deleteAttachment(fichero);
                log.info("Fichero Borrado");

            }
        } catch (SssCoreException e) {
            // Delete failures use their own message key rather than the download one.
            addActionError(getText("documento.err.delete") + MessagesUtils.noNullWithColon(e.getMsg()));
            return "error";
        } catch (Fault f) {
            log.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }
        // Also reached when no file matched, since the match check above does not return early.
        getSession().put("atr_mensaje_documento.msg.eliminarDocumento",
                getText("documento.msg.eliminarDocumento"));
        // The redirect goes back to the amendment given by the URL's {subsanacionId} segment.
        setLocation(String.valueOf(subsanacionId));
        return "documentDelete";
    }

    /**
     * Devuelve el recibo de la aportacion.
     *
     * @return Nombre del resultado(error si falla la consulta del recibo).
     */
    @Action(
            value = "show-receipt/{idAportacion}",
            results = @Result(name = "downDocument", type = "stream"))
    public String verRecibo() throws IOException, SssCoreException {
        log.info("BEGIN verRecibo");
        // Declared outside the try so the registration number stays in scope for the log lines and
        // the file name.
        String entryId = null;

        try {
            aportacionId.setIdParametro(Long.valueOf(idAportacion));
            SubmissionBean aportacion = submissionManager.getSubmissionClient().getSubmission(aportacionId);
            User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
            if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'c')) {
                request.getSession().setAttribute(TOKEN_MSG_NOAUT, getText(SSS_MSG_NOAUT,
                        new String[]{CoreConfig.getAutorizado()}));
                setLocation("");
                return NOAUTO;
            }
            // The registration number is used only to name the downloaded file and to log; the
            // receipt itself is looked up by submission id.
            entryId = aportacion.getNumRegistro();
            //Obtenemos el recibo
            log.info("Consultamos el recibo: " + entryId);
            // JUSTIFICANTE_SRT selects the receipt document among the submission's attachments.
            DataHandler doc = ProcedimientoUtil.obtenerDocumento(attachmentManager,
                Long.valueOf(idAportacion), AttachmentSearch.TipoDocumento.JUSTIFICANTE_SRT);
            if (doc != null) {
                log.info("Devolvemos el recibo obtenido");
                setInputStream(doc.getInputStream());
                // With registration number RE-100 the browser saves the file as Recibo_RE-100.pdf.
                setFileName("Recibo_" + entryId + ".pdf");
                setContentType("application/pdf");
                setContentDisposition(ATTACHMENT + "; filename=\""
                        + getFileName() + '\"');
            } else {
                addActionError(getText("documento.err.documento"));
                return "error";
            }
        } catch (IOException e) {
            addActionError(getText(DOCUMENTOERRDESCARGA));
            return "error";
        } catch (SssCoreException e) {
            addActionError(getText(DOCUMENTOERRDESCARGA) + MessagesUtils.noNullWithColon(e.getMsg()));
            return "error";
        } catch (Fault f) {
            log.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }
        // The success path leaves the try without returning, so DOWNDOCUMENT is returned here
        // after the stream properties are set.
        log.info("END verRecibo");
        return DOWNDOCUMENT;
    }

    /**
     * Devuelve la firma del recibo de la aportacion.
     *
     * @return Nombre del resultado(error si no se ha generado el recibo ni su firma).
     */
    @Action(
            value = "show-receipt-sign/{idAportacion}",
            results = @Result(name = "downDocument", type = "stream")
            )
    public String verFirmaRecibo() throws SssCoreException, IOException {
        log.info("BEGIN verFirmaRecibo");
        String entryId = null;

        try {
            aportacionId.setIdParametro(Long.valueOf(idAportacion));
            SubmissionBean aportacion = submissionManager.getSubmissionClient().getSubmission(aportacionId);
            User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
            if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'c')) {
                request.getSession().setAttribute(TOKEN_MSG_NOAUT, getText(SSS_MSG_NOAUT,
                        new String[]{CoreConfig.getAutorizado()}));
                setLocation("");
                return NOAUTO;
            }
            entryId = aportacion.getNumRegistro();
            //Obtenemos la firma del recibo
            log.debug("Consultamos el recibo: " + entryId);
            // Same lookup as verRecibo but for the receipt's signature, which comes back as text.
            String firma = ProcedimientoUtil.obtenerFirmaString(attachmentManager,
                    Long.valueOf(idAportacion), AttachmentSearch.TipoDocumento.JUSTIFICANTE_SRT);
            if (firma != null) {
                // The text becomes bytes with the platform default charset before being streamed
                // as text/plain.
                DataSource dataSource = new ByteArrayDataSource(firma.getBytes(), "application/octet-stream");
                setInputStream(dataSource.getInputStream());
                setFileName("FirmaRecibo_" + entryId + ".csig");
                setContentType(TEXTPLAIN);
                setContentDisposition(ATTACHMENT + "; filename=\""
                        + getFileName() + '\"');
                log.info("END verFirmaRecibo");
                return DOWNDOCUMENT;
            }
            // A missing receipt signature uses the generic download-error key, not
            // documento.err.documento.
            addActionError(getText(DOCUMENTOERRDESCARGA));
            return "error";
        } catch (SssCoreException e) {
            log.error("error", e);
            addActionError(getText(DOCUMENTOERRDESCARGA)
                    + MessagesUtils.noNullWithColon(e.getMsg()));
            return "error";
        } catch (IOException e) {
            log.error("error", e);
            addActionError(getText(DOCUMENTOERRDESCARGA));
            return "error";
        } catch (Fault f) {
            log.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }
    }

    /**
     * Verificamos la firma del documento de subsanacion de una aportacion telematica.
     *
     * @return Mensaje con el resultado.
     */
    @Actions(value = {
            @Action(value = "verify-submission-sign/{idAportacion}",
            results = @Result(name = VERIFICARFIRMA, type = "tiles", location = SHOW_SIGN)
            ),
            @Action(value = "verify-submission-sign/{idAportacion}/{subsanacionId}",
            results = @Result(name = VERIFICARFIRMA, type = "tiles", location = SHOW_SIGN)
            )
    })
    public String verificarFirmaAportacion() throws SssCoreException {
        log.info("BEGIN verificarFirmaAportacion");
        // Declared outside the try because the verification phase runs in separate try blocks
        // after the authorization phase.
        SubmissionBean aportacion = null;

        try {
            aportacionId.setIdParametro(Long.valueOf(idAportacion));
            aportacion = submissionManager.getSubmissionClient().getSubmission(aportacionId);
            User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
            if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'c')) {
                request.getSession().setAttribute(TOKEN_MSG_NOAUT, getText(SSS_MSG_NOAUT,
                        new String[]{CoreConfig.getAutorizado()}));
                setLocation("");
                return NOAUTO;
            }
        } catch (SssCoreException e) {
            log.error("error", e);
            addActionError(getText(DOCUMENTO_ERR_APORTACION)
                    + MessagesUtils.noNullWithColon(e.getMsg()));
            return "error";
        } catch (Fault f) {
            log.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }

        //Obtenemos el fichero
        AttachmentSearch ficheroSearch = new AttachmentSearch();
        ficheroSearch.setIdAportacion(Long.valueOf(idAportacion));
        ficheroSearch.setTipoDocumento(AttachmentSearch.TipoDocumento.DOC_SUBSANACION);
        ficheroSearch.setTraerFichero(true);
        ficheroSearch.setTraerFirmas(true);
        Attachment ficheroResult = null;
        try {
            ficheroResult = attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);
        } catch (Fault f) {
            log.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        } catch (SssCoreException ex) {
            log.error("Error verificarFirmaAportacion", ex);
            addActionError(getText(DOCUMENTO_ERR_APORTACION)
                    + MessagesUtils.noNullWithColon(ex.getMsg()));
            return "error";
        }

        // The document may be null; the check below then takes the placeholder branch.
        DataHandler doc = ficheroResult.getDocumento();
        // The list is rebuilt on every call, so the view shows only this verification's results.
        listaDatosFirma = new ArrayList<>();

        //Verificamos la firma
        log.debug("Comprobamos la firma de la aportacion: " + idAportacion);
        try {
            // Only the first signature in the list is checked, even if the document has more.
            if (doc != null && ficheroResult.getListaFirmas() != null) {
                // The whole document is read into memory because the detached check needs the
                // signed bytes alongside the signature.
                byte[] data = IOUtils.toByteArray(doc.getInputStream());
                long signatureFormat = 7L;
                // The signature bytes are Base64-encoded before being passed, together with the
                // raw document bytes and the format code, to Utils.getVerifySignDetached.
                listaDatosFirma.add(Utils.getVerifySignDetached(data,
                    BASE64Encoder.encode(IOUtils.toByteArray((ficheroResult.getListaFirmas().get(0)).getDocumento().getInputStream())),
                        signatureFormat));
                List<FirmantesBean> listadoDeFirmantes = listaDatosFirma.get(0).getFirmantesList();
                Iterator<FirmantesBean> itListado = listadoDeFirmantes.iterator();
                // verificacion starts true and is ANDed with each signer's status: signers OK, OK,
                // KO give false, and an empty signer list leaves it true.
                verificacion = true;
                while (itListado.hasNext()) {
                    FirmantesBean firmante = itListado.next();
                    verificacion = verificacion && "OK".equals(firmante.getVerificacion());
                }
            } else {
                // Without a document or its signature (an empty list arrives as null over SOAP),
                // one placeholder entry with estadoFirma false is added so the page has a row to
                // show. The action is prototype-scoped, so verificacion keeps its default false
                // here.
                DatosFirmaBean datosFirma = new DatosFirmaBean();
                datosFirma.setEstadoDocumento("");
                datosFirma.setEstadoFirma(false);
                listaDatosFirma.add(datosFirma);
            }
        } catch (IOException e) {
            // A read failure still shows the verification page, using whatever listaDatosFirma and
            // verificacion hold at that point.
            log.error("Se ha producido un error en la verificacion=>", e);
            return VERIFICARFIRMA;
        }

        log.info("END verificarFirmaAportacion");
        return VERIFICARFIRMA;
    }

    /**
     * Verificamos la firma del fichero asociado a una aportacion telematica.
     *
     * @return Mensaje con el resultado.
     */
    @Actions(value = {
            @Action(
                    value = "verify-file-sign/{idAportacion}",
                    results = {@Result(name = VERIFICARFIRMA, type = "tiles", location = SHOW_SIGN),
                        @Result(name = NOAUTO, type = "redirectAction", location = "${location}", params = {"enError", "1" })
            }),
            @Action(
                    value = "verify-file-sign/{subsanacionId}/{idAportacion}/{idFichero}",
                    results = {@Result(name = VERIFICARFIRMA, type = "tiles", location = SHOW_SIGN),
                        @Result(name = NOAUTO, type = "redirectAction", location = "${location}", params = {"enError", "1" })
            })})
    public String verificarFirmaFichero() throws SssCoreException {
        log.info("BEGIN verificarFirmaFichero");
        // Both flags are reset first because descargarFirmaDoc calls this method directly on the
        // same action instance.
        verificacion = true;
        linkDescarga = false;
        SubmissionBean aportacion = null;

        try {
            aportacionId.setIdParametro(Long.valueOf(idAportacion));
            aportacion = submissionManager.getSubmissionClient().getSubmission(aportacionId);
            User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
            // As in the downloads, the file must belong to the authorized submission before its
            // signatures are fetched.
            if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'c')
                    || !perteneceAportacion(aportacion, idFichero)) {
                request.getSession().setAttribute(TOKEN_MSG_NOAUT, getText(SSS_MSG_NOAUT,
                        new String[]{CoreConfig.getAutorizado()}));
                setLocation("");
                return NOAUTO;
            }
        } catch (SssCoreException e) {
            log.error("error", e);
            addActionError(getText(DOCUMENTO_ERR_APORTACION)
                    + MessagesUtils.noNullWithColon(e.getMsg()));
            return "error";
        } catch (Fault f) {
            log.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }

        //Obtenemos el fichero
        AttachmentSearch ficheroSearch = new AttachmentSearch();
        // The search is by file id with both content and signatures requested, unlike
        // verificarFirmaAportacion, which searches by submission id.
        ficheroSearch.setIdFichero(Long.valueOf(idFichero));
        ficheroSearch.setTipoDocumento(AttachmentSearch.TipoDocumento.FICHERO_APORTACION);
        ficheroSearch.setTraerFichero(true);
        ficheroSearch.setTraerFirmas(true);
        Attachment ficheroResult = null;
        try {
            ficheroResult = attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);
        } catch (SssCoreException e) {
            log.error(e.getMsg(), e);
            addActionError(getText(DOCUMENTO_ERR_APORTACION)
                    + MessagesUtils.noNullWithColon(e.getMsg()));
            return "error";
        } catch (Fault f) {
            log.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }
        // Each entry is a separate detached signature over the same file content.
        List<Attachment> listaFicheros = ficheroResult.getListaFirmas();
        try {
            //Verificamos la firma
            log.debug("Comprobamos la firma del fichero: " + ficheroResult.getIdFichero());
            listaDatosFirma = new ArrayList<>();
            idsFirma = new ArrayList<>();
            // The document is read once and reused for every signature in the loop below.
            byte[] data = IOUtils.toByteArray(ficheroResult.getDocumento().getInputStream());
            long signatureFormat = 7L;
            // i tracks the index of the entry just added, so listaDatosFirma.get(i) is always
            // datosFirmaTemp itself.
            int i = 0;
            for (Attachment auxFirma : listaFicheros) {
                log.info("Comprobando fichero de firma " + auxFirma.getIdFichero());
                DatosFirmaBean datosFirmaTemp = Utils.getVerifySignDetached(data,
                        BASE64Encoder.encode(IOUtils.toByteArray(auxFirma.getDocumento().getInputStream())),
                                signatureFormat);
                // The oid is copied so the page can link each row to show-signature/{oid}.
                datosFirmaTemp.setOid(auxFirma.getOid());
                listaDatosFirma.add(datosFirmaTemp);
                // idsFirma stays parallel to listaDatosFirma: entry n of both belongs to the same
                // signature.
                idsFirma.add(auxFirma.getIdFichero());
                List<FirmantesBean> listadoDeFirmantes = listaDatosFirma.get(i).getFirmantesList();
                i++;
                Iterator<FirmantesBean> itListado = listadoDeFirmantes.iterator();
                while (itListado.hasNext()) {
                    FirmantesBean firmante = itListado.next();
                    // The result is ANDed across all signers of all signatures: signatures with
                    // signers [OK] and [OK, KO] give false.
                    verificacion = verificacion && "OK".equals(firmante.getVerificacion());
                }
                log.info("DATOS FIRMA RECUP " + datosFirmaTemp);
            }
        } catch (Exception e) {
            log.error("Se ha producido un error en la verificacion=>", e);
            verificacion = false;
            return VERIFICARFIRMA;
        }

        log.info("END verificarFirmaFichero");
        return VERIFICARFIRMA;
    }


    /**
     * Verificamos la firma del recibo generado por el core para la aportacion telematica.
     * 
     * @return Mensaje con el resultado.
     */
    
    @Actions(value = {
            @Action(
                    value = "verify-receipt-sign/{idAportacion}/{subsanacionId}",
                    results = @Result(name = VERIFICARFIRMA, type = "tiles", location = SHOW_SIGN)
                    ),
            @Action(
                    value = "verify-receipt-sign/{idAportacion}",
                    results = @Result(name = VERIFICARFIRMA, type = "tiles", location = SHOW_SIGN)
                    )
    })
    public String verificarFirmaRecibo() {
        log.info("BEGIN verificarFirmaRecibo");
        SubmissionBean aportacion = null;
        try {
            aportacionId.setIdParametro(Long.valueOf(idAportacion));
            aportacion = submissionManager.getSubmissionClient().getSubmission(aportacionId);
            User usuario = (User) request.getSession().getAttribute("sessionUserLogin");
            if (!Utiles.getInstance().esUsuarioAutorizado(usuario, aportacion, 'c')) {
                request.getSession().setAttribute(TOKEN_MSG_NOAUT, getText(SSS_MSG_NOAUT,
                        new String[]{CoreConfig.getAutorizado()}));
                setLocation("");
                return NOAUTO;
            }
            // Set to true only after authorization; it then drops to false if the receipt is
            // missing or any signer is not OK.
            verificacion = true;
            String entryId = aportacion.getNumRegistro();
            //Obtenemos el recibo
            AttachmentSearch ficheroSearch = new AttachmentSearch();
            ficheroSearch.setIdAportacion(Long.valueOf(idAportacion));
            ficheroSearch.setTipoDocumento(AttachmentSearch.TipoDocumento.JUSTIFICANTE_SRT);
            ficheroSearch.setTraerFichero(true);
            ficheroSearch.setTraerFirmas(true);
            // The receipt is fetched by submission id with its content and signatures, as in
            // verificarFirmaAportacion.
            Attachment ficheroResult = attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);
            DataHandler doc = ficheroResult.getDocumento();
            //Verificamos la firma
            log.debug("Comprobamos la firma del recibo: " + entryId);
            listaDatosFirma = new ArrayList<>();
            // With no receipt content the list stays empty and the page shows a failed
            // verification.
            if (doc != null) {
                byte[] data = IOUtils.toByteArray(doc.getInputStream());
                long signatureFormat = 7L;
                // Only the receipt's first signature is checked.
                listaDatosFirma.add(Utils.getVerifySignDetached(data,
                    BASE64Encoder.encode(IOUtils.toByteArray((ficheroResult.getListaFirmas().get(0)).getDocumento().getInputStream())),
                        signatureFormat));
                List<FirmantesBean> listadoDeFirmantes = listaDatosFirma.get(0).getFirmantesList();
                Iterator<FirmantesBean> itListado = listadoDeFirmantes.iterator();
                while (itListado.hasNext()) {
                    FirmantesBean firmante = itListado.next();
                    verificacion = verificacion && "OK".equals(firmante.getVerificacion());
                }
            } else {
                verificacion = false;
            }
        } catch (SssCoreException e) {
            log.error("Se ha producido un error en la verificaci\u00f3n: " + e.getMsg(), e);
            // A literal text is passed to getText here instead of a message key.
            addActionError(getText("Se ha producido un error en la verificaci\u00f3n") + MessagesUtils.noNullWithColon(e.getMsg()));
            return "error";
        } catch (IOException e) {
            log.error("Se ha producido un error en la verificaci\u00f3n: " + e.getMessage(), e);
            // A read failure returns "error" without adding an action error.
            return "error";
        } catch (Fault f) {
            log.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
            return "error";
        }
        log.info("END verificarFirmaRecibo");
        return VERIFICARFIRMA;
    }

    public String getIdAportacion() {
        return idAportacion;
    }

    // Overload that stores the id as decimal text, so every action parses it back with
    // Long.valueOf.
    public void setIdAportacion(Long idAportacion) {
        this.idAportacion = Long.toString(idAportacion);
    }

    public void setIdAportacion(String idAportacion) {
        this.idAportacion = idAportacion;
    }

    public String getIdFichero() {
        return idFichero;
    }

    // Overload that stores the file id as decimal text, like setIdAportacion(Long).
    public void setIdFichero(Long idFichero) {
        this.idFichero = Long.toString(idFichero);
    }

    public void setIdFichero(String idFichero) {
        this.idFichero = idFichero;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    // Filled only by the URL forms that carry {subsanacionId}; null otherwise.
    public Long getSubsanacionId() {
        return subsanacionId;
    }

    public void setSubsanacionId(Long subsanacionId) {
        this.subsanacionId = subsanacionId;
    }

    //getter setter
    public HttpServletRequest getServletRequest() {
        return request;
    }

    // Supplied by Struts through ServletRequestAware before the action runs; every action reads
    // the session user from this request.
    public void setServletRequest(HttpServletRequest servletRequest) {
        this.request = servletRequest;
    }

    public String getAccionDest() {
        return accionDest;
    }

    public void setAccionDest(String accionDest) {
        this.accionDest = accionDest;
    }

    //Indica si se muestra el enlace de descarga de las firmas de un documento
    public boolean getLinkDescarga() {
        return linkDescarga;
    }
    public void setLinkDescarga(boolean linkDescarga) {
        this.linkDescarga = linkDescarga;
    }

    //Permite listar los datos de las firmas de un documento
    public List<DatosFirmaBean> getListaDatosFirma() {
        return listaDatosFirma;
    }

    public String getIdFirma() {
        return idFirma;
    }

    public void setIdFirma(String idFirma) {
        this.idFirma = idFirma;
    }

    //Permite listar varias firmas en el verificar
    public List<Long> getIdsFirma() {
        return idsFirma;
    }

    public void setIdsFirma(List<Long> idsFirma) {
        this.idsFirma = idsFirma;
    }

    public String getIdAutorizado() {
        return idAutorizado;
    }

    public void setIdAutorizado(String idAutorizado) {
        this.idAutorizado = idAutorizado;
    }

    public NumberBean getAportacionId() {
    	return aportacionId;
    }
    public void setAportacionId(NumberBean aportacionId) {
    	this.aportacionId = aportacionId;
    }

    public NumberBean getFicheroId() {
    	return ficheroId;
    }
    public void setFicheroId(NumberBean ficheroId) {
    	this.ficheroId = ficheroId;
    }

    public SubmissionManager getSubmissionManager() {
        return submissionManager;
    }

    public void setSubmissionManager(SubmissionManager aportacionManager) {
        this.submissionManager = aportacionManager;
    }

    public AttachmentManager getAttachmentManager() {
        return attachmentManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    //Resultado de la verificacion de las firmas
    public void setVerificacion(boolean verificacion) {
        this.verificacion = verificacion;
    }

    // Overall result read by the show_sign view; true only when every signer checked reported
    // "OK".
    public boolean isVerificacion() {
        return verificacion;
    }

    //Permite buscar una firma especifica en la lista de firmas del documento.
    public String getOid() {
        return oid;
    }
    public void setOid(String oid) {
        this.oid = oid;
    }

    // Read by the stream result; each download action sets it just before returning DOWNDOCUMENT.
    public InputStream getInputStream() {
        return inputStream;
    }
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    // Returns the value from Utiles.getNamespace(), not the field that setNamespace stores.
    public String getNamespace() {
        return Utiles.getNamespace();
    }
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    // Read through ${location} by the redirect results; the actions set it to "", a subsanacionId,
    // or leave it unset.
    public String getLocation() {
        return location;
    }
    public void setLocation(String location) {
        this.location = location;
    }

}
