/*
 * Fills a tree of amendment beans (folders, amendment periods, authorized parties, submissions,
 * attachments) with content and signatures fetched from the document metadata service, and builds
 * the metadata-bearing Document objects for the registration receipt, the amendment document and
 * each attachment. Each of those three builders follows the same sequence: build a base document,
 * initialize it with the service, replace it with the returned document, attach content, fill
 * metadata, add issuer and producer relations, verify, and reattach content. Signature handling
 * verifies and upgrades signatures through SecurityAgentSS and turns numeric verification results
 * into Spanish messages. A spreadsheet reader, CSV relationship helpers, hashing and date helpers
 * complete the class. The class holds no mutable state, only constants and a logger, and every
 * method is static.
 */
package es.ralranor.sss.core.util;

import com.quarenia.asf.nonrepudiation.sa.DocumentSignInfo;
import com.quarenia.asf.policymanager.sa.ItemInfo;
import com.quarenia.asf.securityagent.SecurityAgentNR;
import com.quarenia.asf.securityagent.SecurityAgentSS;
import com.quarenia.asf.signatureserver.sa.ParamsVerifyCADESInfo;
import com.quarenia.asf.signatureserver.sa.ResultVerifyInfo;
import com.quarenia.asf.signatureserver.sa.ResultVerifyInfoSet;
import com.quarenia.util.io.BASE64Decoder;
import com.quarenia.util.io.BASE64Encoder;

import es.ralranor.ccsv.core.util.data.Agent;
import es.ralranor.ccsv.core.util.data.Document;
import es.ralranor.ccsv.core.ws.IDocumentMetadataSignatureService;
import es.ralranor.ccsv.core.ws.data.documentmetadata.MetadataValueVerification;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamGetDocumentContentById;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamGetSignature;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamInitializeDocumentMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamVerifyDocumentMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultGetDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultGetDocumentContentById;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultGetSignature;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultInitializeDocumentMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultVerifyDocumentMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.Signature;
import es.ralranor.ccsv.core.ws.data.documentmetadata.Signer;
import es.ralranor.paea.commons.csv.CSVGenerator;
import es.ralranor.paea.commons.csv.ICSVGenerator;
import es.ralranor.paea.commons.error.ExcelException;
import es.ralranor.paea.commons.excel.ImplExcel;
import es.ralranor.pau.core.ws.IInfoService;
import es.ralranor.siu.core.ws.v2.IInfoServices;
import es.ralranor.siu.core.ws.v2.data.Organism;
import es.ralranor.siu.core.ws.v2.data.OrganismSearch;
import es.ralranor.siu.core.ws.v2.data.ParamOrganismList;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.DatosFirmaBean;
import es.ralranor.sss.core.bean.DocSubsanacionBean;
import es.ralranor.sss.core.bean.FirmantesBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.integration.ccsv.CcsvUtils;
import es.ralranor.sss.core.integration.ccsv.FormatUtils;
import es.ralranor.sss.core.integration.ccsv.MimeTypeUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import jfactory.exchange.ResultInfo;

import org.apache.commons.io.IOUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;

/**
 * Clase con metodos comunes para todas las historias.
 * 
 */

public final class Utils {

	/**
	 * Together with MAX_MIN and MAX_HOUR, gives getCurrentDate its end-of-day time of 23:59:59.
	 */
	private static final int MAX_SEC = 59;
	
	private static final int MAX_MIN = 59;
	
	private static final int MAX_HOUR = 23;

	/**
	 * Size in bytes of the copy buffer used by generateTemporalFile, so the spreadsheet is copied
	 * in chunks of at most 1024 bytes.
	 */
	private static final int KILO = 1024;
	
	/**
	 * Shared log message for every Fault raised by the document metadata service calls below.
	 */
	private static final String ERROR_DOCUMENTUM = "Error al conectarse con Documentum";

	private static final Logger LOG = Logger.getLogger(Utils.class);

	private static final String APPLICATIONPDF = "application/pdf";
	private static final String PDF = "pdf";

	private static final String ERRORMETADATOS = "Error al inicializar metadatos";

	/**
	 * Passed to ImplExcel.setmaximumNumberOfEmpty in readExcel.
	 */
	private static final int ESPACIOS = 2;
	
	/**
	 * Used as both the description and the name metadata of the registration receipt, while
	 * RECIBO_REGISTRO is the document type sent to initialize and verify.
	 */
	private static final String RECIBOREGISTRO = "Recibo de Registro";

	private static final String SUBSANACION = "SUBSANACION";

	private static final String DOCUMENTACION_JUSTIFICATIVA = "DOCUMENTACION_JUSTIFICATIVA";

	/**
	 * Public so callers can reuse it; it is both the Document format and the dea_tec_formato
	 * metadata value for the receipt and the amendment document.
	 */
	public static final String PDFA = "PDF/A";

	/** Constante SIU. **/
	private static final String SIU = "S";

	/** Constante Documento de subsanacion. **/
	public static final String DOCUMENTO_SUBSANACION = "Documento de Subsanacion";

	/**
	 * Document type passed to initializeDocumentMetadata and verifyDocumentMetadata for the
	 * receipt; both calls must use the same type.
	 */
	private static final String RECIBO_REGISTRO = "RECIBO_REGISTRO";

	/**
	 * Description written by propiedadesDocCSV when the attachment's additional information is
	 * null or empty.
	 */
	private static final String DESCRIPCION_POR_DEFECTO = "Documento adjunto a la subsanacion";

	/**
	 * Constructor.
	 */
	private Utils() {

	}

	/**
	 * Metodo para convertir el modelo de datos de Hibernate en el modelo para Documentum
	 * 
	 * @param listaOriginal
	 *            lista original
	 * @param documentumWS
	 *            servicio de Documentum
	 * @return lista modificada
	 * @throws SssCoreException
	 */
	public static List<FolderBean> convertirPeriodosSubsanacion(List<FolderBean> listaOriginal, IDocumentMetadataSignatureService documentumWS)
			throws SssCoreException {
		// Converts each folder in iteration order and collects the results into a new list;
		// because convertir changes each bean in place, the beans in listaOriginal end up
		// converted too. An empty list gives an empty list, and a null list fails at iterator().
		LOG.trace("Begin convertirPeriodosSubsanacion");
		Iterator<FolderBean> i = listaOriginal.iterator();
		List<FolderBean> listaFinal = new ArrayList<FolderBean>();
		while (i.hasNext()) {
			listaFinal.add(convertir(i.next(), documentumWS));
		}
		return listaFinal;
	}

	/**
	 * Metodo para convertir el modelo de datos de Hibernate en el modelo para Documentum
	 * 
	 * @param listaOriginal
	 *            lista original
	 * @param documentumWS
	 *            servicio de Documentum
	 * @return listaFinal
	 * @throws SssCoreException
	 */
	public static List<AmendmentPeriodBean> convertirSubsanaciones(List<AmendmentPeriodBean> listaOriginal,
			IDocumentMetadataSignatureService documentumWS) throws SssCoreException {
		// List form of the conversion: keeps order and duplicates, and returns a new list holding
		// the same beans, each converted in place.
		Iterator<AmendmentPeriodBean> i = listaOriginal.iterator();
		List<AmendmentPeriodBean> listaFinal = new ArrayList<AmendmentPeriodBean>();
		while (i.hasNext()) {
			listaFinal.add(convertir(i.next(), documentumWS));
		}
		return listaFinal;
	}

	/**
	 * Set form of the conversion; results go into a HashSet, so beans that become equal under
	 * their equals method after conversion collapse into one element.
	 */
	public static Set<AmendmentPeriodBean> convertirSubsanaciones(Set<AmendmentPeriodBean> listaOriginal,
			IDocumentMetadataSignatureService documentumWS) throws SssCoreException {
		Iterator<AmendmentPeriodBean> i = listaOriginal.iterator();
		Set<AmendmentPeriodBean> listaFinal = new HashSet<AmendmentPeriodBean>();
		while (i.hasNext()) {
			listaFinal.add(convertir(i.next(), documentumWS));
		}
		return listaFinal;
	}

	/**
	 * Metodo para convertir el modelo de datos de Hibernate en el modelo para Documentum
	 * 
	 * @param periodoSubsanacion
	 * @param documentumWS
	 * @return periodoSubsanacion
	 * @throws SssCoreException
	 */
	public static FolderBean convertir(FolderBean periodoSubsanacion, IDocumentMetadataSignatureService documentumWS) throws SssCoreException {
		// Swaps in the converted amendment collection; the folder itself is the same object that
		// was passed in.
		periodoSubsanacion.setSubsanaciones(convertirSubsanaciones(periodoSubsanacion.getSubsanaciones(), documentumWS));
		return periodoSubsanacion;
	}

	/**
	 * Metodo que convierte los autorizados de la subsanacion
	 * 
	 * @param subsanacion
	 * @param documentumWS
	 * @return
	 * @throws SssCoreException
	 */
	public static AmendmentPeriodBean convertir(AmendmentPeriodBean subsanacion, IDocumentMetadataSignatureService documentumWS)
			throws SssCoreException {
		// Unlike the submissions below, the authorized set is not null-checked here, so it must be
		// non-null; it is rebuilt into a new HashSet of converted beans.
		Set<AuthorizedBean> autorizadosOriginal = subsanacion.getAutorizados();
		Set<AuthorizedBean> autorizadosFinal = new HashSet<AuthorizedBean>();
		Iterator<AuthorizedBean> i = autorizadosOriginal.iterator();
		while (i.hasNext()) {
			autorizadosFinal.add(convertir(i.next(), documentumWS));
		}
		subsanacion.setAutorizados(autorizadosFinal);
		return subsanacion;
	}

	/**
	 * Metodo que convierte las aportaciones del autorizado, si las tiene
	 * 
	 * @param autorizado
	 * @param documentumWS
	 * @return
	 * @throws SssCoreException
	 */
	public static AuthorizedBean convertir(AuthorizedBean autorizado, IDocumentMetadataSignatureService documentumWS) throws SssCoreException {
		// A null submission set is left as null and the authorized bean is returned unchanged.
		if (autorizado.getAportaciones() != null) {
			Set<SubmissionBean> aportacionesOriginal = autorizado.getAportaciones();
			Set<SubmissionBean> aportacionesFinal = new HashSet<SubmissionBean>();
			Iterator<SubmissionBean> i = aportacionesOriginal.iterator();
			while (i.hasNext()) {
				aportacionesFinal.add(convertir(i.next(), documentumWS));
			}
			autorizado.setAportaciones(aportacionesFinal);
		}
		return autorizado;
	}

	/**
	 * Metodo que convierte la aportacion insertandole los datos necesarios para Documentum recupera el Docsubsanacion
	 * asociado a la aportacion en caso de que exista
	 * 
	 * @param aportacion
	 * @param documentumWS
	 * @return
	 * @throws SssCoreException
	 */

	public static SubmissionBean convertir(SubmissionBean aportacion, IDocumentMetadataSignatureService documentumWS)
			throws SssCoreException {
		LOG.debug("Begin Convertir");
		// Loads the amendment document by its CSV through CcsvUtils; if the lookup reports an
		// error, the amendment content and signature stay unset and processing goes on with the
		// attachments.
		ResultGetDocument resultGetDocument = CcsvUtils.getFileByCsv(aportacion.getCsvDocSubsanacion(), true);
		if (resultGetDocument.getErrorMessage() == null) {
			aportacion.setDocSubsanacion(resultGetDocument.getDocument().getContent());
			// Only the first signature in the result is used, so the list must hold at least one
			// entry; its data is stored as base64 text and decoded here to raw bytes for a binary
			// DataHandler.
			byte[] sign = BASE64Decoder.decode(((Signature) resultGetDocument.getSignatures().get(0)).getData());
			DataHandler signature = new DataHandler(new ByteArrayDataSource(sign, "application/octet-stream"));
			aportacion.setFirmaDocSubsanacion(signature);
			/* No se comprueba la firma */
		}

		// Each attachment is converted recursively, which also loads nested attachments;
		// getFicheros must be non-null.
		Set<AttachmentBean> ficherosFinales = new HashSet<AttachmentBean>();
		for (AttachmentBean item : aportacion.getFicheros()) {
			ficherosFinales.add(convertir(item, documentumWS));
		}
		aportacion.setFicheros(ficherosFinales);
		LOG.debug("End Convertir");
		return aportacion;
	}

	/**
	 * Metodo que convierte los ficheros insertandole los datos necesarios para Documentum recupera el la firma asociada al
	 * fichero en caso de que exista
	 * 
	 * @param fichero
	 * @param documentumWS
	 * @return
	 * @throws SssCoreException
	 */
	public static AttachmentBean convertir(AttachmentBean fichero, IDocumentMetadataSignatureService documentumWS)
			throws SssCoreException {
		// A null getFichero marks an attachment without a parent, whose oid is a document id; an
		// attachment with a parent uses its oid as a signature id. Without an oid nothing is
		// fetched in either branch.
		try {
			if (fichero.getFichero() == null) {
				if (fichero.getOid() != null) {
					ParamGetDocumentContentById paramGetDocumentContentById = new ParamGetDocumentContentById();
					paramGetDocumentContentById.setId(fichero.getOid());
					ResultGetDocumentContentById resultGetDocumentContentById = null;
					// Top-level content is fetched by id and always labelled application/pdf,
					// whatever the real file type.
					resultGetDocumentContentById = documentumWS.getDocumentContentById(paramGetDocumentContentById);
					if (resultGetDocumentContentById.getErrorMessage() != null) {
						LOG.error(resultGetDocumentContentById.getErrorMessage());
						throw new SssCoreException("80", "Error  recuperando por id documento de documentum");
					} else {
						fichero.setDoc(new DataHandler(new ByteArrayDataSource(resultGetDocumentContentById.getContent()
								.getInputStream(), APPLICATIONPDF)));
					}
				}
			} else {
				// A child attachment receives the signature text itself as its document: the data
				// string's bytes in the platform default charset, as text/plain. Unlike
				// getFicheroFirmaDocumentumDH, the base64 text is not decoded here.
				if (fichero.getOid() != null) {
					ParamGetSignature paramGetSignature = new ParamGetSignature();
					paramGetSignature.setSignatureId(fichero.getOid());
					ResultGetSignature resultGetSignature = null;
					resultGetSignature = documentumWS.getSignature(paramGetSignature);
					if (resultGetSignature.getErrorMessage() != null) {
						LOG.error(resultGetSignature.getErrorMessage());
						throw new SssCoreException("80", "Error recuperando firma de documentum");
					} else {
						fichero.setDoc(new DataHandler(new ByteArrayDataSource(resultGetSignature.getSignature().getData()
								.getBytes(), "text/plain")));
					}
				}
			}
			// Only top-level attachments descend into their children. A child takes the signature
			// branch only if its parent link is already set when it is read, because the link is
			// assigned again after conversion.
			if (fichero.getFichero() == null) {
				Set<AttachmentBean> ficherosOriginales = fichero.getFicheros();
				Set<AttachmentBean> ficherosFinales = new HashSet<AttachmentBean>();
				Iterator<AttachmentBean> i = ficherosOriginales.iterator();
				while (i.hasNext()) {
					AttachmentBean fichTemp = convertir(i.next(), documentumWS);
					// Points each converted child back at this attachment, so the parent link
					// holds even when the child was loaded without it.
					fichTemp.setFichero(fichero);
					ficherosFinales.add(fichTemp);
				}
				fichero.setFicheros(ficherosFinales);
			}
		} catch (Fault f) {
			// Service faults go to ExceptionUtils.throwFaultExceptionByType. SssCoreException is
			// rethrown as is. Any other exception is only logged, so the bean is returned with
			// whatever was filled before the failure.
			LOG.error(ERROR_DOCUMENTUM, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		} catch (SssCoreException e) {
			LOG.error("Error cargando los ficheros en Fichero", e);
			throw e;
		} catch (Exception e) {
			LOG.error("Error cargando los ficheros en Fichero", e);
		}
		return fichero;
	}

	/**
	 * Metodo que crea el bean DocSubsanacion para generar el PDF usado para generar el justificante
	 * 
	 * @param ficheros
	 * @param user
	 * @param aportacion
	 * @param subsanacion
	 * @param pSubsanacion
	 * @param denomination
	 * @param organismoSRT
	 * @return DocSubsanacionBean
	 */
	public static DocSubsanacionBean convertir(Set<AttachmentBean> ficheros, User user, SubmissionBean aportacion,
			AmendmentPeriodBean subsanacion, FolderBean pSubsanacion, String denomination, String organismoSRT) {
		// Gathers user, submission, amendment and folder data into the bean that drives the
		// amendment PDF.
		LOG.debug("Creando objeto Documento de Subsanacion");
		DocSubsanacionBean document = new DocSubsanacionBean();
		document.setTerminos(aportacion.getTerminos());
		document.setNombre(user.getName());
		document.setApellido1(user.getSurname1());
		document.setApellido2(user.getSurname2());
		document.setNif(user.getNif());
		// The address is left empty on purpose.
		document.setDomicilio("");
		document.setFechaNotificacion(subsanacion.getFechaNotificacion());
		document.setCausa(pSubsanacion.getCausa());
		document.setFechaInicio(subsanacion.getFechaInicio());
		document.setFechaFin(subsanacion.getFechaFin());
		document.setNombreOrganismo(organismoSRT);
		document.setNumExpediente(subsanacion.getNumExpediente());
		document.setDescripcion(denomination);
		document.setReferencia(pSubsanacion.getReferencia());
		// The opening date and the signing date are both the current time, read by two separate
		// calls.
		document.setFechaApertura(Calendar.getInstance().getTime());
		document.setId(aportacion.getIdAportacion());
		document.setNbFichero("DocSubsanacion.pdf");
		document.setCsvDocumento(aportacion.getCsvDocSubsanacion());
		document.setFechaFirma(Calendar.getInstance().getTime());
		document.setFicheros(ficheros);
		// Day, month and year are stored as unpadded strings; Calendar.MONTH counts from zero, so
		// March is read as 2 and stored as "3", and day 5 is stored as "5", not "05".
		Calendar cal = new GregorianCalendar();
		document.setDia(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
		document.setMes(String.valueOf(cal.get(Calendar.MONTH) + 1));
		document.setAnyo(String.valueOf(cal.get(Calendar.YEAR)));
		return document;
	}

	/**
	 * fecha en formato ISO 8601
	 * 
	 * @param fecha
	 * @return
	 */
	public static String fechaISO86012004(Date fecha) {
		// A null date gives an empty string, not null, so metadata fields always receive a string.
		String fechaISO = "";
		if (fecha != null) {
			// The pattern has no time zone or milliseconds and uses the JVM's default zone, for
			// example 2-digit hour, minute and second after a literal T.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			fechaISO = sdf.format(fecha);
		}
		return fechaISO;
	}

	/**
	 * Devuelve el timeStamp del sistema con formato yyyy-MM-ddTHH:mm:ss.SSS+HH:mm
	 * 
	 * @return
	 */
	public static String generarTimeStamp() {
		String timeStamp = null;
		// Z renders the offset as sign plus four digits, so the formatted text has 23 characters
		// for date, time and milliseconds plus 5 for the offset, 28 in all.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		String tStampFecha = dateFormat.format(new Date(System.currentTimeMillis()));
		// Splits the offset to insert a colon: characters 0 to 25 end with "+01", and 26 to 27
		// give "00", so "+0100" becomes "+01:00". This relies on a four-digit year keeping the
		// length at 28.
		timeStamp = tStampFecha.substring(0, 26) + ":" + tStampFecha.substring(26, 28);
		return timeStamp;
	}

	/**
	 * Devuelve un CSV nuevo generado para la aplicacion
	 * 
	 * @return CSV generado
	 */
	public static String obtenerCSV() {
		// Each call creates a new generator and returns a newly generated code; the two fixed
		// arguments are passed as they are.
		ICSVGenerator generator = new CSVGenerator();
		return generator.generateCSV("SSS", "01");
	}

	/**
	 * Metodo que genera los metadatos para el justificante de registro
	 * 
	 * @param justificanteSRT
	 *            justificante de Registro
	 * @param procedureCode
	 *            codigo de procedimiento
	 * @param denomination
	 *            denominacion del procedimiento
	 * @param documentumWs
	 *            documentumWs
	 * @param csv
	 *            CSV del docSubsanacion
	 * @param entryId
	 *            numero de registro
	 * @param registro
	 *            tipo de registro
	 * @param subject
	 *            asunto
	 * @param processTime
	 *            fechaRegistro en formato ISO 8601
	 * @return Document
	 * @throws SssCoreException
	 */
	public static Document generarDocJustificanteSRT(DataHandler justificanteSRT, String procedureCode, String denomination,
			IDocumentMetadataSignatureService documentumWs, String csv, String entryId, String registro, User user,
			IInfoService pauClient, IInfoServices siuClient, SubmissionBean aportacion, final String subject, final String processTime)
					throws SssCoreException {
		// Metadatos del Documento
		Document docPapiro = new Document();
		// Builds the receipt's base document, named after the entry id and carrying the given CSV,
		// before the service completes it.
		docPapiro.setType("dga_paega_doc_registrado");
		docPapiro.setApplicationCode("SSS");
		docPapiro.setApplicationName("Servicio de Soporte a la Tramitación");
		docPapiro.setFormat(PDFA);
		docPapiro.setExtension(PDF);
		docPapiro.setName(entryId);
		docPapiro.setCsv(csv);
		ResultInitializeDocumentMetadata resultInitializeDocumentMetadata = null;
		// Documento
		ParamInitializeDocumentMetadata paramInitializeDocumentMetadata = new ParamInitializeDocumentMetadata();
		// The service completes the base document for the receipt type. If it reports an error
		// message the method stops with code 80; a Fault is handed to ExceptionUtils first.
		paramInitializeDocumentMetadata.setDocument(docPapiro);
		paramInitializeDocumentMetadata.setDocumentType(RECIBO_REGISTRO);
		try {
			resultInitializeDocumentMetadata = documentumWs.initializeDocumentMetadata(paramInitializeDocumentMetadata);
		} catch (Fault f) {
			LOG.error(ERROR_DOCUMENTUM, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}
		if (resultInitializeDocumentMetadata.getErrorMessage() != null) {
			LOG.error(resultInitializeDocumentMetadata.getErrorMessage());
			throw new SssCoreException("80", ERRORMETADATOS);
		}
		// From here on the document returned by the service is used, with the metadata the service
		// prepared; the receipt content must be set before the properties, because the digest
		// metadata is computed from it.
		docPapiro = resultInitializeDocumentMetadata.getDocument();
		docPapiro.setContent(justificanteSRT);
		// propiedadesDocJustificanteSRT writes straight into this document's own metadata map and
		// returns that same map, so its entries are already in place before putAll.
		Map<String, Object> metadata = (HashMap<String, Object>) propiedadesDocJustificanteSRT(docPapiro, csv, entryId, registro,
				subject, processTime, procedureCode, denomination);
		docPapiro.getMetadata().putAll(metadata);
		// Recuperamos la informacion del organismo productor e insertamos su
		// informacion en metadatos del documento
		String producerOrganismCode = aportacion.getAutorizado().getSubsanacion().getPeriodoSubsanacion().getCodOrganismo();
		ParamOrganismList paramOrganismList = new ParamOrganismList();
		OrganismSearch organismSearch = new OrganismSearch();
		organismSearch.setOrganismCode(producerOrganismCode);
		paramOrganismList.setOrganismSearch(organismSearch);
		// Only the first organism found for the code is used, so the lookup must return at least
		// one.
		Organism producer = siuClient.organismList(paramOrganismList).getOrganismList()[0];
		// With the APORTADOR relation, both relations (issuer and producer) are built from the
		// organism, so the user argument has no effect here.
		docPapiro = createDocRelations(docPapiro, user, null, producer, "APORTADOR");
		ParamVerifyDocumentMetadata paramVerifyDocumentMetadata = new ParamVerifyDocumentMetadata();
		paramVerifyDocumentMetadata.setDocument(docPapiro);
		paramVerifyDocumentMetadata.setDocumentType(RECIBO_REGISTRO);
		ResultVerifyDocumentMetadata resultVerifyDocumentMetadata = null;
		try {
			resultVerifyDocumentMetadata = documentumWs.verifyDocumentMetadata(paramVerifyDocumentMetadata);
		} catch (Fault f) {
			LOG.error(ERROR_DOCUMENTUM, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}
		// A failed verification is only logged, with the service's per-field messages; the
		// document is still returned to the caller.
		if (resultVerifyDocumentMetadata.getErrorMessage() != null) {
			LOG.error("Se ha producido un error en la verificación de los metadatos: " + resultVerifyDocumentMetadata.getErrorMessage());
			List<MetadataValueVerification> lista = resultVerifyDocumentMetadata.getMetadataValueVerificationList();
			if (lista != null) {
				Iterator<MetadataValueVerification> iterator = lista.iterator();
				while (iterator.hasNext()) {
					MetadataValueVerification metadataValueVerification = iterator.next();
					LOG.error(metadataValueVerification.getMetadataName() + ": " + metadataValueVerification.getErrorMessage());
				}
			}
		}
		// The receipt handler is assigned again so the returned document carries the content the
		// caller passed in.
		docPapiro.setContent(justificanteSRT);
		return docPapiro;
	}

	/**
	 * Metodo que genera los metadatos para el justificante de registro
	 * 
	 * @param docPapiro
	 *            Document
	 * @param csv
	 *            CSV del docSubsanacion
	 * @param entryId
	 *            numero de registro
	 * @param registro
	 *            tipo de registro
	 * @param subject
	 *            asunto
	 * @param processTime
	 *            fechaRegistro en formato ISO 8601
	 * @param procedureCode
	 *            codigo de procedimiento
	 * @param denomination
	 *            denominacion del procedimiento
	 * @return Map<String, Object>
	 * @throws SssCoreException
	 */
	private static Map<String, Object> propiedadesDocJustificanteSRT(final Document docPapiro, final String csv,
			final String entryId, final String registro, final String subject, final String processTime,
			final String procedureCode, final String denomination) throws SssCoreException {
		// Writes into the document's own metadata map, which must be a HashMap for the cast to
		// succeed.
		HashMap<String, Object> metadatos = (HashMap<String, Object>) docPapiro.getMetadata();
		metadatos.put("dea_ident_csv", csv);
		// The same ISO timestamp is both the capture date and the registration date.
		metadatos.put("dea_ident_fecha_captura", processTime);
		metadatos.put("dea_ident_origen", "1");
		metadatos.put("dea_desc_descripcion", RECIBOREGISTRO);
		metadatos.put("dea_desc_nombre", RECIBOREGISTRO);
		metadatos.put("dea_desc_estado", "1");
		metadatos.put("dea_tec_formato", PDFA);
		// The digest covers the content set just before the call; if hashing fails, this value is
		// null.
		metadatos.put("dea_verificacion_resumen", hashDataHandler(docPapiro.getContent()));
		metadatos.put("dea_ident_version_aplicacio", CoreConfig.getVersionSSS());
		metadatos.put("doc_reg_asunto", subject);
		metadatos.put("doc_reg_desc_fecha_registro", processTime);
		metadatos.put("doc_reg_desc_num_registro", entryId);
		metadatos.put("doc_reg_desc_tipo_registro", registro);
		// Missing procedure data is replaced by fixed defaults: code "0000" and name
		// "Desconocido".
		if (procedureCode == null) {
			metadatos.put("dea_cont_codprocedimiento", "0000");
		} else {
			metadatos.put("dea_cont_codprocedimiento", procedureCode);
		}
		if (denomination == null) {
			metadatos.put("dea_cont_nom_procedimiento", "Desconocido");
		} else {
			metadatos.put("dea_cont_nom_procedimiento", denomination);
		}
		metadatos.put("dea_ident_url_verificacion", CoreConfig.getPaegaIdentURLVerificacionvalue());
		return metadatos;
	}

	/**
	 * Metodo que genera las propiedades metadatos para el doc de subsanación asociado al csv
	 * 
	 * @param aportacion
	 * @param docSubsanacion
	 * @param procedimientoCode
	 * @param denomination
	 * @param documentumWS
	 * @param csv
	 * @param pauClient
	 * @param siuClient
	 * @param user
	 * @param docsAsociados
	 * @return
	 * @throws SssCoreException
	 */
	public static Document generarDocSubsanacionCSV(SubmissionBean aportacion, DocSubsanacionBean docSubsanacion, String procedimientoCode,
			String denomination, IDocumentMetadataSignatureService documentumWS, String csv, IInfoService pauClient,
			IInfoServices siuClient, User user, String docsAsociados) throws SssCoreException {
		// Builds the amendment document's record the same way as the receipt, but with the
		// SUBSANACION type and the submission's amendment PDF as content.
		LOG.trace("Comienzo del método generarDocSubsanacionCSV   " + csv);
		ResultInitializeDocumentMetadata resultInitializeDocumentMetadata = null;
		// Metadatos del Documento
		Document docPapiro = new Document();
		docPapiro.setApplicationCode("SSS");
		docPapiro.setApplicationName("Servicio de Soporte a la Tramitación");
		docPapiro.setFormat(PDFA);
		docPapiro.setExtension(PDF);
		docPapiro.setType("dga_paega_doc_dea");
		LOG.debug("Documento de tipo : dga_paega_doc_dea");
		docPapiro.setName("DocSubsanacion.pdf");
		docPapiro.setCsv(csv);
		// When the submission already has a stored id for its amendment document, the id goes to
		// initialization with the rest of the base document.
		if (aportacion.getOidDocSubsanacion() != null) {
			docPapiro.setId(aportacion.getOidDocSubsanacion());
		}
		ParamInitializeDocumentMetadata paramInitializeDocumentMetadata = new ParamInitializeDocumentMetadata();
		paramInitializeDocumentMetadata.setDocument(docPapiro);
		paramInitializeDocumentMetadata.setDocumentType(SUBSANACION);
		LOG.debug("Documento de inicializado como : SUBSANACION");
		try {
			resultInitializeDocumentMetadata = documentumWS.initializeDocumentMetadata(paramInitializeDocumentMetadata);
		} catch (Fault f) {
			LOG.error(ERROR_DOCUMENTUM, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}
		if (resultInitializeDocumentMetadata.getErrorMessage() != null) {
			LOG.error(resultInitializeDocumentMetadata.getErrorMessage());
			throw new SssCoreException("80", ERRORMETADATOS);
		}
		docPapiro = resultInitializeDocumentMetadata.getDocument();
		// Content must be present before the properties are filled, because
		// propiedadesDocSubsanacionCSV hashes it.
		docPapiro.setContent(aportacion.getDocSubsanacion());
		@SuppressWarnings("unchecked")
		Map<String, Object> metadata = (HashMap<String, Object>) propiedadesDocSubsanacionCSV(docPapiro, procedimientoCode, denomination, csv,
				docsAsociados);
		docPapiro.getMetadata().putAll(metadata);
		// Producer lookup as for the receipt: the chain of links must be non-null and the search
		// must return at least one organism.
		String producerOrganismCode = aportacion.getAutorizado().getSubsanacion().getPeriodoSubsanacion().getCodOrganismo();
		ParamOrganismList paramOrganismList = new ParamOrganismList();
		OrganismSearch organismSearch = new OrganismSearch();
		organismSearch.setOrganismCode(producerOrganismCode);
		paramOrganismList.setOrganismSearch(organismSearch);
		Organism producer = siuClient.organismList(paramOrganismList).getOrganismList()[0];
		// Here the issuer relation is built from the user as a citizen, and the producer relation
		// from the organism.
		docPapiro = createDocRelations(docPapiro, user, null, producer, "ORGANISMO PRODUCTOR");
		ParamVerifyDocumentMetadata paramVerifyDocumentMetadata = new ParamVerifyDocumentMetadata();
		paramVerifyDocumentMetadata.setDocument(docPapiro);
		paramVerifyDocumentMetadata.setDocumentType(SUBSANACION);
		ResultVerifyDocumentMetadata resultVerifyDocumentMetadata = null;
		try {
			resultVerifyDocumentMetadata = documentumWS.verifyDocumentMetadata(paramVerifyDocumentMetadata);
		} catch (Fault f) {
			LOG.error(ERROR_DOCUMENTUM, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}
		// Verification errors are only logged; the document is returned anyway.
		if (resultVerifyDocumentMetadata.getErrorMessage() != null) {
			LOG.error("Se ha producido un error en la verificación de los metadatos: " + resultVerifyDocumentMetadata.getErrorMessage());
			List<MetadataValueVerification> lista = resultVerifyDocumentMetadata.getMetadataValueVerificationList();
			if (lista != null) {
				Iterator<MetadataValueVerification> iterator = lista.iterator();
				while (iterator.hasNext()) {
					MetadataValueVerification metadataValueVerification = iterator.next();
					LOG.error(metadataValueVerification.getMetadataName() + ": " + metadataValueVerification.getErrorMessage());
				}
			}
		}
		LOG.trace("Fin del método generarDocSubsanacionCSV");
		docPapiro.setContent(aportacion.getDocSubsanacion());
		return docPapiro;
	}

	/**
	 * Metodo que genera las propiedades metadatos para el doc de subsanación asociado al csv
	 * 
	 * @param docPapiro
	 * @param procedimientoCode
	 * @param denomination
	 * @param csv
	 * @param docsAsociados
	 * @return
	 * @throws SssCoreException
	 */
	private static Map<String, Object> propiedadesDocSubsanacionCSV(final Document docPapiro, final String procedimientoCode,
			final String denomination, final String csv, final String docsAsociados) throws SssCoreException {
		LOG.debug("Begin propiedadesDocSubsanación");
		HashMap<String, Object> metadatos = (HashMap<String, Object>) docPapiro.getMetadata();
		metadatos.put("dea_ident_csv", csv);
		// Capture date is the moment the metadata is built, not a registration time.
		metadatos.put("dea_ident_fecha_captura", fechaISO86012004(Calendar.getInstance().getTime()));
		metadatos.put("dea_ident_origen", "0");
		metadatos.put("dea_desc_descripcion", DOCUMENTO_SUBSANACION);
		metadatos.put("dea_desc_nombre", DOCUMENTO_SUBSANACION);
		metadatos.put("dea_desc_estado", "1");
		metadatos.put("dea_tec_formato", PDFA);
		metadatos.put("dea_verificacion_resumen", hashDataHandler(docPapiro.getContent()));
		// Left empty here; updateRegDateMetadata later fills it with the submission's registration
		// date.
		metadatos.put("dea_cont_fecha_ini_tramite", "");
		metadatos.put("dea_ident_version_aplicacio", CoreConfig.getVersionSSS());
		// Holds the caller's count of associated documents, passed through as a string.
		metadatos.put("dea_tec_cantidad", docsAsociados);
		if (procedimientoCode == null) {
			metadatos.put("dea_cont_codprocedimiento", "0000");
		} else {
			metadatos.put("dea_cont_codprocedimiento", procedimientoCode);
		}
		if (denomination == null) {
			metadatos.put("dea_cont_nom_procedimiento", "Desconocido");
		} else {
			metadatos.put("dea_cont_nom_procedimiento", denomination);
		}
		metadatos.put("dea_ident_url_verificacion", CoreConfig.getPaegaIdentURLVerificacionvalue());
		LOG.debug("End propiedadesDocSubsanación");
		return metadatos;
	}

	/**
	 * Genera el documento con el csv asociado al fichero
	 * 
	 * @param fichero
	 * @param signature
	 * @param denomination
	 * @param documentumWS
	 * @param csv
	 * @param firmado
	 * @param pauClient
	 * @param siuClient
	 * @return
	 * @throws SssCoreException
	 */
	public static Document generarDocCSV(AttachmentBean fichero, String signature, String denomination,
			IDocumentMetadataSignatureService documentumWS, String csv, boolean firmado, IInfoService pauClient,
			IInfoServices siuClient) throws SssCoreException {
		LOG.trace("Begin generarDocCSV ");
		// generateDocumentBase reads the file name at once, so fichero must be non-null from the
		// start; format, extension and name all come from that file name.
		ResultInitializeDocumentMetadata resultInitializeDocumentMetadata = null;
		// Metadatos del Documento
		Document docPapiro = generateDocumentBase(fichero, csv);
		ParamInitializeDocumentMetadata paramInitializeDocumentMetadata = new ParamInitializeDocumentMetadata();
		paramInitializeDocumentMetadata.setDocument(docPapiro);
		// Attachments use the DOCUMENTACION_JUSTIFICATIVA type for both initialize and verify.
		paramInitializeDocumentMetadata.setDocumentType(DOCUMENTACION_JUSTIFICATIVA);
		try {
			resultInitializeDocumentMetadata = documentumWS.initializeDocumentMetadata(paramInitializeDocumentMetadata);
		} catch (Fault f) {
			LOG.error(ERROR_DOCUMENTUM, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}
		if (resultInitializeDocumentMetadata.getErrorMessage() != null) {
			LOG.error(resultInitializeDocumentMetadata.getErrorMessage());
			throw new SssCoreException("80", ERRORMETADATOS);
		}
		LOG.debug("Inicializados los metadatos");
		docPapiro = resultInitializeDocumentMetadata.getDocument();
		// The attachment's content must be attached before propiedadesDocCSV, which stores its
		// digest.
		if (fichero != null) {
			docPapiro.setContent(fichero.getDoc());
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> metadata = (HashMap<String, Object>) propiedadesDocCSV(fichero, csv, docPapiro, signature, denomination,
				firmado);
		docPapiro.getMetadata().putAll(metadata);
		// The producer code stays null when any link from attachment to folder is missing, and the
		// organism search then runs with a null code; the first result is still required.
		String producerOrganismCode = null;
		if (fichero != null && fichero.getAportacion() != null && fichero.getAportacion().getAutorizado() != null
				&& fichero.getAportacion().getAutorizado().getSubsanacion() != null
				&& fichero.getAportacion().getAutorizado().getSubsanacion().getPeriodoSubsanacion() != null) {
			producerOrganismCode = fichero.getAportacion().getAutorizado().getSubsanacion().getPeriodoSubsanacion().getCodOrganismo();
		}
		ParamOrganismList paramOrganismList = new ParamOrganismList();
		OrganismSearch organismSearch = new OrganismSearch();
		organismSearch.setOrganismCode(producerOrganismCode);
		paramOrganismList.setOrganismSearch(organismSearch);
		Organism producer = siuClient.organismList(paramOrganismList).getOrganismList()[0];
		// With no user, the issuer relation is built from the user id and full name stored on the
		// attachment.
		docPapiro = createDocRelations(docPapiro, null, fichero, producer, "ORGANISMO PRODUCTOR");
		DocSubsanacionBean docSubsanacion = new DocSubsanacionBean();
		if (fichero != null) {
			LOG.debug("aportaciones.: " + fichero.getAportacion());
		} else {
			LOG.debug("aportaciones.: No hay aportaciones");
		}
		if (fichero != null && fichero.getAportacion() != null) {
			LOG.debug("autorizado...: " + fichero.getAportacion().getAutorizado());
		} else {
			LOG.debug("autorizado...:  No hay autorizado");
		}
		LOG.debug("aportaciones.: " + (fichero != null ? fichero.getAportacion() : "No hay aportaciones"));
		LOG.debug("autorizado...: " + (fichero != null && fichero.getAportacion() != null ? fichero.getAportacion().getAutorizado()
				: "No hay autorizado"));
		// Reads the NIF through the attachment's submission and authorized party, so both must be
		// non-null by this point.
		docSubsanacion.setNif(fichero.getAportacion().getAutorizado().getNif());
		ParamVerifyDocumentMetadata paramVerifyDocumentMetadata = new ParamVerifyDocumentMetadata();
		paramVerifyDocumentMetadata.setDocument(docPapiro);
		paramVerifyDocumentMetadata.setDocumentType(DOCUMENTACION_JUSTIFICATIVA);
		ResultVerifyDocumentMetadata resultVerifyDocumentMetadata = null;
		try {
			resultVerifyDocumentMetadata = documentumWS.verifyDocumentMetadata(paramVerifyDocumentMetadata);
		} catch (Fault f) {
			LOG.error(ERROR_DOCUMENTUM, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}
		// Verification problems are logged per field but do not stop the method.
		if (resultVerifyDocumentMetadata.getErrorMessage() != null) {
			LOG.error("Se ha producido un error en la verificación de los metadatos: " + resultVerifyDocumentMetadata.getErrorMessage());
			List<MetadataValueVerification> lista = resultVerifyDocumentMetadata.getMetadataValueVerificationList();
			if (lista != null) {
				Iterator<MetadataValueVerification> iterator = lista.iterator();
				while (iterator.hasNext()) {
					MetadataValueVerification metadataValueVerification = iterator.next();
					LOG.error(metadataValueVerification.getMetadataName() + ": " + metadataValueVerification.getErrorMessage());
				}
			}
		}
		// The attachment content is assigned again so the returned document carries it.
		docPapiro.setContent(fichero.getDoc());
		LOG.trace("Fin al metodo generarDocCSV ******************* " + csv);
		return docPapiro;
	}

	/**
	 * Metodo que crea un documento con unos metadatos genéricos
	 * 
	 * @param fichero
	 * @param csv
	 * @return
	 */
	private static Document generateDocumentBase(AttachmentBean fichero, String csv) {
		Document docPapiro = new Document();
		docPapiro.setApplicationCode("SSS");
		docPapiro.setApplicationName("Servicio de Soporte a la Tramitación");
		// Format and extension are both derived from the file name by the ccsv helper classes.
		docPapiro.setFormat(FormatUtils.getFormatByNameFile(fichero.getNbFichero()));
		docPapiro.setExtension(MimeTypeUtils.getExtensionByFileName(fichero.getNbFichero()));
		docPapiro.setType("dga_paega_doc_dea");
		docPapiro.setName(fichero.getNbFichero());
		docPapiro.setCsv(csv);
		return docPapiro;
	}

	/**
	 * Metodo que genera una relacion para un documento
	 * 
	 * @param document
	 * @param user
	 * @param fichero
	 * @param organism
	 * @param relacion
	 * @return Document
	 * @throws SssCoreException
	 */
	private static Document createDocRelations(Document document, User user, AttachmentBean fichero, Organism organism, String relacion)
			throws SssCoreException {
		// Starts as an empty Document, so if neither user nor fichero is given, slot 0 of the
		// relation array holds this empty document.
		Document relacionAportador = new Document();
		Document relacionProductor;
		Object[] relaciones = new Object[2];
		// APORTADOR builds both relations from the organism, with roles APORTADOR and ORGANISMO
		// PRODUCTOR; any other value makes that value the producer role and takes the issuer from
		// the user, or failing that from the attachment.
		if ("APORTADOR".equals(relacion)) {
			relacionAportador = generateDocProducerRelation(organism, "APORTADOR");
			relacionProductor = generateDocProducerRelation(organism, "ORGANISMO PRODUCTOR");
		} else {
			if (user != null) {
				relacionAportador = generateDocIssuerRelation(user, null);
			} else if (fichero != null) {
				relacionAportador = generateDocIssuerRelation(null, fichero);
			}
			relacionProductor = generateDocProducerRelation(organism, relacion);
		}
		// The relation array is fixed: index 0 is the issuer, index 1 the producer. It is stored
		// under the key relacion, replacing any earlier value.
		relaciones[0] = relacionAportador;
		relaciones[1] = relacionProductor;
		document.getMetadata().put("relacion", relaciones);
		return document;
	}

	/**
	 * Metodo que genera el aportador de un documento
	 * 
	 * @param user
	 * @param fichero
	 * @return Document
	 */
	private static Document generateDocIssuerRelation(User user, AttachmentBean fichero) {
		// Builds a two-level structure: a relation document with role APORTADOR and empty start
		// and end dates, whose metadata key agente holds an agent document describing a citizen.
		Document issuer = new Document();
		issuer.setApplicationCode("SSS");
		issuer.setApplicationName("Servicio de Soporte a la Tramitación");
		issuer.setType("dga_paega_relacion");
		issuer.setName("relacion");
		HashMap<String, Object> issuerMetadata = new HashMap<String, Object>();
		issuerMetadata.put("relacion_rol", "APORTADOR");
		issuerMetadata.put("relacion_fecha_inicio", "");
		issuerMetadata.put("relacion_fecha_fin", "");
		Document issuer2 = new Document();
		issuer2.setApplicationCode("SSS");
		issuer2.setApplicationName("Servicio de Soporte a la Tramitación");
		issuer2.setType("dga_paega_agente");
		issuer2.setName("agente");
		HashMap<String, Object> issuerMetadata2 = new HashMap<String, Object>();
		issuerMetadata2.put("agente_nti_tipo_entidad", "AGENTE");
		issuerMetadata2.put("agente_nti_categoria", "Ciudadano");
		issuerMetadata2.put("agente_ident_tipo_identif", "N");
		// A user takes priority over an attachment; the display name joins name and both surnames
		// with single spaces.
		if (user != null) {
			LOG.info("APORTADOR ******** " + user.getNif());
			issuerMetadata2.put("agente_ident_identificacion", user.getNif());
			issuerMetadata2.put("agente_desc_nombre", user.getName() + " " + user.getSurname1() + " " + user.getSurname2());
		} else if (fichero != null) {
			LOG.info("APORTADOR ******* " + fichero.getUsuario());
			issuerMetadata2.put("agente_ident_identificacion", fichero.getUsuario());
			issuerMetadata2.put("agente_desc_nombre", fichero.getUserFullName());
		}
		// Introducimos los datos del agente
		issuer2.setMetadata(issuerMetadata2);
		// Introducimos los datos de la relación
		issuerMetadata.put("agente", issuer2);
		// Insertamos los datos de la relación en el documento
		issuer.setMetadata(issuerMetadata);
		return issuer;
	}

	/**
	 * Metodo que genera el organismo productor de un documento
	 * 
	 * @param organism
	 * @param relacion
	 * @return Document
	 * @throws SssCoreException
	 */
	private static Document generateDocProducerRelation(Organism organism, String relacion) throws SssCoreException {
		// Same structure as the issuer relation, but the role is the caller's value, the agent
		// category is Organismo and the identification type is the SIU constant.
		Document producer = new Document();
		producer.setApplicationCode("SSS");
		producer.setApplicationName("Servicio de Soporte a la Tramitación");
		producer.setType("dga_paega_relacion");
		producer.setName("relacion");
		HashMap<String, Object> producerMetadata = new HashMap<String, Object>();
		producerMetadata.put("relacion_rol", relacion);
		producerMetadata.put("relacion_fecha_inicio", "");
		producerMetadata.put("relacion_fecha_fin", "");
		Document producer2 = new Document();
		producer2.setApplicationCode("SSS");
		producer2.setApplicationName("Servicio de Soporte a la Tramitación");
		producer2.setType("dga_paega_agente");
		producer2.setName("agente");
		HashMap<String, Object> producerMetadata2 = new HashMap<String, Object>();
		producerMetadata2.put("agente_nti_tipo_entidad", "AGENTE");
		producerMetadata2.put("agente_nti_categoria", "Organismo");
		producerMetadata2.put("agente_ident_tipo_identif", SIU);
		// A missing organism stops the whole document build with code
		// GENERATEDOCPRODUCERRELATION_UTILS_01, since both branches of createDocRelations build a
		// producer.
		if (organism == null) {
			LOG.info("Error, no existe organismo productor para el procedimiento");
			throw new SssCoreException("GENERATEDOCPRODUCERRELATION_UTILS_01",
					"Error, no existe organismo productor para el procedimiento");
		} else {
			LOG.info("ORGANISM CODE ****** " + organism.getOrganismCode());
			producerMetadata2.put("agente_ident_identificacion", organism.getOrganismCode());
			producerMetadata2.put("agente_desc_nombre", organism.getName());
		}
		// Introducimos los datos del agente
		producer2.setMetadata(producerMetadata2);
		// Introducimos los datos de la relación
		producerMetadata.put("agente", producer2);
		// Insertamos los datos de la relación en el documento
		producer.setMetadata(producerMetadata);
		return producer;
	}

	/**
	 * Rellena los metadatos del docPapiro
	 * 
	 * @param fichero
	 * @param csv
	 * @param docPapiro
	 * @param signature
	 * @param denomination
	 * @param firmado
	 * @return
	 * @throws SssCoreException
	 */
	private static Map<String, Object> propiedadesDocCSV(AttachmentBean fichero, String csv, Document docPapiro, String signature,
			String denomination, boolean firmado) throws SssCoreException {
		LOG.trace("Begin propiedadesDocCSV");
		// Works on the document's own metadata map in place, like the other property builders.
		HashMap<String, Object> metadata = (HashMap<String, Object>) docPapiro.getMetadata();
		metadata.put("dea_ident_csv", csv);
		metadata.put("dea_ident_fecha_captura", fechaISO86012004(Calendar.getInstance().getTime()));
		metadata.put("dea_ident_origen", "0");
		// Uses the additional information as description when it is neither null nor empty;
		// otherwise the fixed default.
		if (fichero.getInfoAdicional() != null && !"".equals(fichero.getInfoAdicional())) {
			metadata.put("dea_desc_descripcion", fichero.getInfoAdicional());
		} else {
			metadata.put("dea_desc_descripcion", DESCRIPCION_POR_DEFECTO);
		}
		metadata.put("dea_desc_nombre", fichero.getNbFichero());
		// The status metadata is "0" for a signed attachment and "1" otherwise, the reverse of the
		// fixed "1" used for the receipt and amendment documents.
		if (firmado) {
			metadata.put("dea_desc_estado", "0");
		} else {
			metadata.put("dea_desc_estado", "1");
		}
		metadata.put("dea_verificacion_resumen", hashDataHandler(docPapiro.getContent()));
		// The argument named signature is stored as the procedure code, and denomination as the
		// procedure name, with no defaults applied.
		metadata.put("dea_cont_codprocedimiento", signature);
		metadata.put("dea_cont_nom_procedimiento", denomination);
		metadata.put("dea_ident_url_verificacion", CoreConfig.getPaegaIdentURLVerificacionvalue());
		LOG.trace("End propiedadesDocCSV");
		return metadata;
	}

	/**
	 * Metodo que trata el campo SignData si es encode o decode
	 * 
	 * @param signedData
	 * @param signatureFormat
	 * @return
	 */
	private static String tratarFirma(byte[] signedData, int signatureFormat) {
		// Decides whether the signature bytes are already base64 text, which is kept as a String,
		// or binary, which is encoded; the result is what gets sent for verification.
		String cadFirma = null;
		// The length check of more than 3 guarantees that indices 0 to 2 exist; a signature of 3
		// bytes or fewer always goes through the encoding branch.
		if ((signedData.length > 3) && (signedData[0] == 0x4D) && (signedData[1] == 0x49) && (signedData[2] == 0x49)) {
			// La firma empieza por "MII": ya viene codificada en base64
			cadFirma = new String(signedData);
		} else {
			// La firma viene en binario y se codifica en base64
			cadFirma = BASE64Encoder.encode(signedData);
		}
		// Only the first five characters are logged, and only when there are at least five, so
		// substring(0, 5) cannot go out of range.
		if ((cadFirma != null) && (cadFirma.length() > 4)) {
			LOG.info("Firma a elevar: " + cadFirma.substring(0, 5) + "...");
		}
		if ((cadFirma != null) && (cadFirma.length() > 4)) {
			LOG.debug("Firma a elevar: " + cadFirma.substring(0, 5) + "...");
		}
		LOG.info("Formato a elevar: " + signatureFormat);
		return cadFirma;
	}

	/**
	 * Metodo para dar los valores necesarios a la verificacion
	 * 
	 * @return
	 */
	private static ParamsVerifyCADESInfo obtenerParametrosFirma(int signatureFormat, String cadFirma, byte[] data) {
		// Revocation checks are always on, for the signer and for the certificate path.
		ParamsVerifyCADESInfo params = new ParamsVerifyCADESInfo();
		params.setCheckRevocation(true);
		params.setVerifyCertPathRevocation(true);
		// Format 10 requests subtype 10 with a time stamp and format 3 requests subtype 3; any
		// other format leaves the subtype unset.
		if (signatureFormat == 10) {
			params.setSubtypeToUpdate(10);
			params.setUseTimeStamp(true);
		} else {
			if (signatureFormat == 3) {
				params.setSubtypeToUpdate(3);
			}
		}
		params.setAddSignature(true);
		// The signature travels as text in data, while the signed content goes as detached data.
		params.setData(cadFirma);
		params.setDataDetached(data);
		params.setDataType(7L);
		params.setIgnoreVerificationCaches(true);
		params.setIncludeCerts(true);
		// The same configured id fills both the operation id and the operation type id.
		params.setOperationId(CoreConfig.getOperationIdVerify());
		params.setOperationTypeId(CoreConfig.getOperationIdVerify());
		return params;
	}

	/**
	 * Metodo para obtener los datos firmante de la firma
	 * 
	 * @param rvi
	 * @return
	 */
	private static Signer obtenerFirmante(ResultVerifyInfo rvi) {
		// Copies certificate fields from one verification result into a Signer with a fixed
		// signature format, and builds a citizen agent from the result's NIF and full name.
		Signer signer = new Signer();
		signer.setSerialNumber(rvi.getSerialNumberAsString());
		signer.setIssuer(rvi.getIssuer());
		signer.setLevel(rvi.getLevel());
		signer.setSubject(rvi.getSubject());
		signer.setSignatureFormat("CADES_T");
		// Falls back to the current time when the result has no signing date, so the date is never
		// empty.
		if (rvi.getSignDate() == null) {
			signer.setDate(fechaISO86012004(new Date()));
		} else {
			signer.setDate(fechaISO86012004(rvi.getSignDate()));
		}
		signer.setSignaturePolicyId("VALOR_PENDIENTE_DEFINIR");
		signer.setSignaturePolicyHash("VALOR_PENDIENTE_DEFINIR");
		// AGENTE
		Agent agent = new Agent();
		agent.setCategory("Ciudadano");
		agent.setIdentificationNumber(rvi.getNif());
		agent.setIdentificationType("N");
		agent.setName(rvi.getFullName());
		agent.setEntityType("AGENTE");
		signer.setAgent(agent);
		return signer;
	}

	/**
	 * Metodo que devuelve el objeto firma updated obtenido tras la verificacion correcta y sin errores de
	 * SecurityAgentSS.verifySignatureS()
	 * 
	 * @param objResultVerifyInfoSet
	 * @return
	 * @throws SssCoreException
	 */
	private static Signature obtenerFirmaDocumento(ResultVerifyInfoSet objResultVerifyInfoSet) throws SssCoreException {
		// The returned signature is dated now, not when it was signed; per-signer dates come from
		// obtenerFirmante.
		Signature signature = new Signature();
		signature.setSignatureType("1");
		// Fecha de firma del documento: la fecha actual
		signature.setDate(fechaISO86012004(new Date()));
		// Se obtiene el documento de firma elevado desde ASF
		List<Signer> signers = new ArrayList<Signer>();
		// The upgraded signed document is fetched using the document id of the first result only,
		// so the result list must not be empty.
		ResultVerifyInfo resultVI = (ResultVerifyInfo) objResultVerifyInfoSet.getArrayList().get(0);
		DocumentSignInfo docSignInfo = SecurityAgentNR.getDocumentS(resultVI.getDocumentId(), CoreConfig.getApplicationId());
		// A missing reply, missing result info or error flag ends with code 54; the message text
		// is taken from the verification set's result info, not from this reply.
		if ((docSignInfo == null) || (docSignInfo.getResultInfo() == null) || docSignInfo.getResultInfo().getError()) {
			LOG.error("Exception verificaResultFirma " + objResultVerifyInfoSet);
			throw new SssCoreException("54", "Error al conectarse con ASF " + objResultVerifyInfoSet.getResultInfo().getMessage());
		}
		LOG.info("Documento firma updated obtenido correctamente");
		// The upgraded signature bytes are stored base64-encoded as the signature data.
		signature.setData(BASE64Encoder.encode(docSignInfo.getDocumentInfo().getDocumentData()));
		// Se recorre la lista de firma
		for (Object ob : objResultVerifyInfoSet.getArrayList()) {
			// Every result must pass: a per-result error or any nonzero verify result throws code
			// 54 at once, so one bad signer discards all signers gathered so far.
			ResultVerifyInfo rvi = (ResultVerifyInfo) ob;
			if (rvi.getResultInfo().getError()) {
				throw new SssCoreException("54", "Respuesta obtenida: " + rvi.getResultInfo().getMessage());
			}
			// Zero is the only accepted verify result; any other code becomes a message through
			// generarMensajeError.
			if (rvi.getVerifyResult() != 0) {
				LOG.error("Cadena de verificación devuelta por ASF: " + rvi.getVerifyResult());
				LOG.error("VerifyResult: " + rvi.getVerifyResult());
				String mensaje = generarMensajeError(rvi);
				LOG.error("El proceso de firma no se ha realizado correctamente. " + mensaje);
				throw new SssCoreException("54", mensaje);
			}
			Signer firmante = obtenerFirmante(rvi);
			signers.add(firmante);
		}
		signature.setSigners(signers);

		return signature;
	}

	/**
	 * Metodo que devuelve el mensaje de error del documento XML asociado con su subcodigo
	 * 
	 * @param rvi
	 * @return
	 */
	private static String mensajeErrorDocumentoXML(ResultVerifyInfo rvi) {
		// Maps codes 11 to 14 to XML document messages; any other code gives an empty string,
		// which generarMensajeError treats as "not handled here".
		String mensaje = "";
		// Validación general 2
		switch (rvi.getVerifyResult()) {
		case 11: {
			mensaje = "La información de la clave de el documento XML no tiene certificado.";
			break;
		}
		case 12: {
			mensaje = "No hay información de la clave en el documento XML.";
			break;
		}
		case 13: {
			mensaje = "Se ha encontrado una firma nula en el documento XML.";
			break;
		}
		case 14: {
			mensaje = "Ha ocurrido un error validando el documento XML.";
			break;
		}
		default: {
			mensaje = "";
		}
		}
		return mensaje;
	}

	/**
	 * Metodo que devuelve el mensaje de error asociado con el codigo
	 * 
	 * @param rvi
	 * @return
	 */
	private static String mensajeErrorFirma(ResultVerifyInfo rvi) {
		// Maps the general codes -1, 0, 1, 10, 16 and 20; any other code gives an empty string.
		String mensaje = "";
		// Validación general
		switch (rvi.getVerifyResult()) {
		case -1: {
			mensaje = "La firma no ha podido ser verificada por que ha ocurrido un error.";
			break;
		}
		case 0: {
			mensaje = "La verificación no ha podido ser completada.";
			break;
		}
		case 1: {
			mensaje = "La firma no es válida.";
			break;
		}
		case 10: {
			mensaje = "No se puede verificar la firma.";
			break;
		}
		case 16: {
			mensaje = "La firma tiene una marca de tiempo no válida.";
			break;
		}
		case 20: {
			mensaje = "La cadena de certificación de la firma podría no encontrarse.";
			break;
		}
		default: {
			mensaje = "";
		}
		}
		return mensaje;
	}

	/**
	 * Metodo que devuelve el mensaje de error para la firma asociado con su subcodigo
	 * 
	 * @param rvi
	 * @return
	 */
	public static String generarMensajeError(ResultVerifyInfo rvi) {
		// Tries three tables in order: general codes, then XML codes, then certificate codes 2, 3,
		// 4, 5, 7, 8 and 15. For example, code 4 gets "" from the first two and then the
		// revoked-certificate message, while a code such as 6 ends as an empty string.
		String mensaje = mensajeErrorFirma(rvi);
		if ("".equals(mensaje)) {
			mensaje = mensajeErrorDocumentoXML(rvi);
			if ("".equals(mensaje)) {
				// Validaciones especificas de las firmas
				switch (rvi.getVerifyResult()) {
				case 2: {
					mensaje = "El certificado ha sido revocado o no es válido.";
					break;
				}
				case 3: {
					mensaje = "El certificado no se puede verificar(la firma no puede ser verificada por ASF).";
					break;
				}
				case 4: {
					mensaje = "El certificado ha sido revocado.";
					break;
				}
				case 5: {
					mensaje = "El certificado no ha podido ser verificado.";
					break;
				}
				case 8: {
					mensaje = "El algoritmo de la firma del certificado no está soportado por ASF.";
					break;
				}
				case 7: {
					mensaje = "El certificado no es válido para la operación especificada.";
					break;
				}
				case 15: {
					mensaje = "El contexto de la firma está definido por un intervalo inesperado de bytes.";
					break;
				}
				default: {
					mensaje = "";
				}
				}
			}
		}
		return mensaje;
	}

	/**
	 * Metodo verificar firma devuelto de ASF y el documento asociado a ella
	 * 
	 * @param signedData
	 * @param data
	 * @param signatureFormat
	 * @throws SssCoreException
	 */
	public static Signature verificarYElevarFirma(byte[] signedData, byte[] data, int signatureFormat) throws SssCoreException {
		// Normalizes the signature to text, builds the verification parameters, verifies with
		// SecurityAgentSS and, on success, returns the upgraded signature with its signers.
		String cadFirma = null;
		cadFirma = tratarFirma(signedData, signatureFormat);
		Signature firmaDocumentum = null;
		ParamsVerifyCADESInfo params = obtenerParametrosFirma(signatureFormat, cadFirma, data);
		// Paso 1. Se llama al metodo de la firma
		ResultVerifyInfoSet objResultVerifyInfoSet = SecurityAgentSS.verifySignatureS(params, CoreConfig.getApplicationId());
		// A null set or a null result list throws code 54 with the set's string form. A set whose
		// result info reports an error throws code 54 too; getResultInfo is assumed non-null at
		// that point.
		if ((objResultVerifyInfoSet == null) || (objResultVerifyInfoSet.getArrayList() == null)) {
			LOG.error("ERROR al verifyAndUpdateAdES: " + objResultVerifyInfoSet);
			throw new SssCoreException("54", "objResultVerifyInfoSet=" + objResultVerifyInfoSet);
		} else {
			// Paso 2. Se comprueba el resultado devuelto por la firma
			if (objResultVerifyInfoSet.getResultInfo().getError()) {
				LOG.error("ERROR al verifyAndUpdateAdES:" + objResultVerifyInfoSet.getResultInfo().getMessage());
				throw new SssCoreException("54", "Error al conectarse con ASF " + objResultVerifyInfoSet.getResultInfo().getMessage());
			}
			// Paso 3. Objeto firma updated obtenido tras la elevación
			firmaDocumentum = obtenerFirmaDocumento(objResultVerifyInfoSet);
		}
		return firmaDocumentum;
	}

	/**
	 * Comprueba la información de la firma del usuario
	 * 
	 * @param item
	 * @param name
	 * @return
	 */
	private static boolean comprobarItemValidacionFirma(ItemInfo item, String name) {
		// True only when the item has a name and at least one value and the name matches, ignoring
		// case; only the first value is read by callers.
		if ((item.getItemName() != null) && (item.getItemValues() != null) && (item.getItemValues().length > 0)
				&& item.getItemName().equalsIgnoreCase(name)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Guarda el nombre y el NIF del firmante en el FirmantesBean
	 * 
	 * @param items
	 * @param firmante
	 * @return firmante
	 */
	private static FirmantesBean datosFirmante(ItemInfo[] items, FirmantesBean firmante) {
		// FullName always sets the name and Entidad only while the name is still null, so FullName
		// wins in any order: items Entidad=X then FullName=Y give Y, and FullName=Y then Entidad=X
		// also give Y. NIF and CIF follow the same rule. A null array leaves the bean unchanged.
		if (items != null) {
			// Se pueden informar al mismo tiempo la entidad o el nombre y apellidos
			for (int j = 0; j < items.length; j++) {
				if (comprobarItemValidacionFirma(items[j], "FullName")) {
					firmante.setNombre(items[j].getItemValues()[0]);
				}
				if ((firmante.getNombre() == null) && comprobarItemValidacionFirma(items[j], "Entidad")) {
					firmante.setNombre(items[j].getItemValues()[0]);
				}
				// Se pueden informar al mismo tiempo el NIF o el CIF
				if (comprobarItemValidacionFirma(items[j], "NIF")) {
					firmante.setNif(items[j].getItemValues()[0]);
				}
				if ((firmante.getNif() == null) && comprobarItemValidacionFirma(items[j], "CIF")) {
					firmante.setNif(items[j].getItemValues()[0]);
				}
			}
		}
		return firmante;
	}

	/**
	 * Metodo que verifica toda la firma del documento Devuelve los campos marcados con restriccion al pedir la firma
	 * 
	 * @param data
	 * @param sign
	 * @param signature
	 * @param result
	 * @return
	 */
	private static DatosFirmaBean generarValidacionFirma(byte[] data, String sign, long signature, ResultVerifyInfoSet result) {
		// Runs a separate integrity check before reading the signers, so the document status comes
		// from checkSignedDataS and not from the verification result.
		DatosFirmaBean datosFirma = new DatosFirmaBean();
		datosFirma.setFechaConsulta(new Date());
		// Verificar la integridad documento
		datosFirma.setEstadoDocumento(verificaIntegridadDocumento(data, sign, signature, CoreConfig.getApplicationId()));
		// Obtencion de los campos marcados con restriccion al pedir la firma
		ArrayList resultList = result.getArrayList();
		// One FirmantesBean per verification result, with validity dates, issuer, and OK for
		// verify result 0 or KO otherwise.
		ArrayList<FirmantesBean> signerList = new ArrayList<FirmantesBean>();
		for (int i = 0; i < resultList.size(); i++) {
			// Parametros de los firmantes con el formato de FirmantesBean
			ResultVerifyInfo res = (ResultVerifyInfo) resultList.get(i);
			FirmantesBean firmante = new FirmantesBean();
			firmante.setInicioValidez(res.getNotBefore());
			firmante.setCaducidad(res.getNotAfter());
			firmante.setVerificacion(res.getVerifyResult() == 0 ? "OK" : "KO");
			firmante.setEmisorCertificado(res.getIssuer());
			LOG.info("Obtenemos la fecha de firma " + res.getSignDate());
			// Overwritten on every pass, so the bean keeps the signing date of the last result in
			// the list.
			datosFirma.setFechaFirma(res.getSignDate());
			LOG.debug("Signer: " + res.toString());
			// Se obtiene el array con la información del certificado. Para obtener el nombre y el nif.
			ItemInfo[] items = res.getCertItems();
			firmante = datosFirmante(items, firmante);
			signerList.add(firmante);
		}
		datosFirma.setFirmantesList(signerList);
		// Set to true whenever this method is reached; each signer's own outcome is in its
		// verificacion field.
		datosFirma.setEstadoFirma(true);
		return datosFirma;
	}

	/**
	 * Metodo que verifica la firma recibida como parametro
	 * 
	 * @param data
	 *            datos firmados
	 * @param sign
	 *            firma
	 * @param signature
	 *            formato de la firma
	 * @return resultado obtenido al verificar la firma
	 */
	public static DatosFirmaBean getVerifySignDetached(byte[] data, String sign, long signature) {
		// Never throws from the verification block: on success it returns the full signer details,
		// and on a reported error or any exception it returns a bean with the integrity status, an
		// empty signer list and estadoFirma false.
		DatosFirmaBean datosFirma = null;
		try {
			ParamsVerifyCADESInfo params = new ParamsVerifyCADESInfo();
			params.setOperationTypeId(CoreConfig.getOperationIdVerify());
			params.setOperationId(CoreConfig.getOperationIdVerify());
			// fichero asociado a la firma
			params.setDataDetached(data);
			params.setData(sign);
			params.setAddSignature(true);
			params.setIgnoreVerificationCaches(true);
			params.setIncludeCerts(true);
			// The same long value is the data type sent for verification and, cast to int, the
			// format used by the integrity check.
			params.setDataType(signature);
			params.setCheckRevocation(true);
			LOG.info("Verificando la firma");
			LOG.debug("Signature format: " + signature);
			ResultVerifyInfoSet result = SecurityAgentSS.verifySignatureS(params, CoreConfig.getApplicationId());
			// Null result info is treated like an error; a null result itself raises an exception
			// and takes the catch path.
			if ((result.getResultInfo() != null) && !result.getResultInfo().getError()) {
				LOG.info("Firma correcta");
				datosFirma = generarValidacionFirma(data, sign, signature, result);
			} else {
				LOG.error("Firma incorrecta");
				datosFirma = new DatosFirmaBean();
				datosFirma.setEstadoDocumento(verificaIntegridadDocumento(data, sign, signature, CoreConfig.getApplicationId()));
				datosFirma.setFechaConsulta(new Date());
				datosFirma.setFirmantesList(new ArrayList());
				datosFirma.setEstadoFirma(false);
			}
		} catch (Exception e) {
			// The fallback repeats the integrity check, so the document status is filled in even
			// when verification could not run.
			LOG.error("Exception invocando a ASF", e);
			datosFirma = new DatosFirmaBean();
			datosFirma.setEstadoDocumento(verificaIntegridadDocumento(data, sign, signature, CoreConfig.getApplicationId()));
			datosFirma.setFechaConsulta(new Date());
			datosFirma.setFirmantesList(new ArrayList());
			datosFirma.setEstadoFirma(false);
		}
		return datosFirma;
	}

	/**
	 * Metodo que verifica la Integridad del documento
	 * 
	 * @param data
	 * @param sign
	 * @param signature
	 * @param applicationId
	 * @return estado del documento
	 */
	public static String verificaIntegridadDocumento(byte[] data, String sign, long signature, String applicationId) {
		// Returns message property keys rather than text, for the caller to resolve.
		String resultado = "";
		ResultInfo checkSignedDataS = SecurityAgentSS.checkSignedDataS(data, sign, (int) signature, null, applicationId);
		LOG.info("Resultado de checkSignedDataS: " + checkSignedDataS);
		// A null reply from checkSignedDataS counts as OK, the same as a reply without an error
		// flag.
		if ((checkSignedDataS != null)) {
			if (checkSignedDataS.getError()) {
				// Se devuelve la clave del mensaje de los properties
				resultado = "subsanacionFirma.msg.checkSignedDataNoOK";
			} else {
				resultado = "subsanacionFirma.msg.checkSignedDataOK";
			}
		} else {
			resultado = "subsanacionFirma.msg.checkSignedDataOK";
		}
		return resultado;
	}

	/**
	 * Genera el fichero temporal para crear el objeto Workbook
	 * 
	 * @param dataHandler
	 * @param nombreFichero
	 * @throws SssCoreException
	 */
	public static void generateTemporalFile(DataHandler dataHandler, String nombreFichero) throws SssCoreException, IOException {
		// Writes the handler's content to a file whose path is the configured folder joined
		// directly with the name plus .xls, so the configured folder must end with a path
		// separator.
		LOG.info("Generamos el fichero temporal de excel");
		String ruta = CoreConfig.getRutaFicheros();
		File file = null;
		InputStream is = null;
		OutputStream out = null;
		try {
			file = new File(ruta + nombreFichero + ".xls");
			is = dataHandler.getInputStream();
			out = new FileOutputStream(file);
			// Copies in 1024-byte chunks until read returns -1; for example, 2500 bytes are
			// written as 1024, 1024 and 452.
			byte[] buf = new byte[KILO];
			int len = 0;
			while ((len = is.read(buf)) >= 0) {
				out.write(buf, 0, len);
			}
			if (out != null) {
				out.close();
			}
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			// Read and write failures are wrapped with code EXCELINTEGRATION_GENERATETEMPORALFILE.
			LOG.error("Error crear el fichero", e);
			throw new SssCoreException("EXCELINTEGRATION_GENERATETEMPORALFILE", "Error crear el fichero", e);
		} finally {
			// Closing in finally covers the error path; a close can itself throw IOException,
			// which is why the method also declares IOException.
			if (out != null) {
				out.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * Metodo que lee el documento excel y actualiza la lista de errores
	 * 
	 * @param dataHandler
	 * @return
	 * @throws SssCoreException
	 */
	public static List<Object> readExcel(DataHandler dataHandler, String nombreFichero, String path) throws SssCoreException {
		// Copies the upload to a temporary file, parses it with ImplExcel using the mapping at
		// path, and deletes the file after a successful parse.
		LOG.info("Entrando al metodo readExcel");
		try {
			// An IOException from closing the streams is wrapped with the same code as a write
			// failure.
			generateTemporalFile(dataHandler, nombreFichero);
		} catch (IOException ioe) {
			throw new SssCoreException("EXCELINTEGRATION_GENERATETEMPORALFILE", "Error crear el fichero", ioe);
		}
		// Must build the same path as generateTemporalFile, since the file is reopened by name.
		File file = new File(CoreConfig.getRutaFicheros() + nombreFichero + ".xls");
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			LOG.error("ERROR: FILE_NOT_FOUND_EXCEPTION ");
			throw new SssCoreException("PROCESARPORFILEINPUTSTREAM_01", "Se ha producido un error al procesar el fichero excel", e);
		}
		ImplExcel excel = new ImplExcel();
		List<Object> objetos = null;
		try {
			// Allows at most ESPACIOS empty entries, skips empty rows, and reads dates in the form
			// day/month/year hours:minutes.
			excel.setmaximumNumberOfEmpty(ESPACIOS);
			excel.setenableEmptyRows(false);
			excel.setxmlPath(path);
			excel.setStringDateFormat("dd/MM/yyyy HH:mm");
			objetos = excel.processedByFileInputStream(fileInputStream);
		} catch (ExcelException e) {
			LOG.error(" Error leyendo el excel" + e.getMessage());
			throw new SssCoreException("PROCESARPORFILEINPUTSTREAM_01", "Se ha producido un error al procesar el fichero excel", e);
		}
		LOG.info("Borrar el fichero temporal de excel");
		// A failed delete is only logged; the parsed objects are still returned.
		if (file.delete()) {
			LOG.info("Fichero temporal " + file.getName() + " borrado correctamente.");
		} else {
			LOG.error("Fichero temporal " + file.getName() + " no ha sido borrado correctamente.");
		}
		return objetos;
	}

	/**
	 * Obtenemos el fichero de firma de documentum
	 * 
	 * @param oid
	 *            Identificador Documentum
	 * @param documentumWS
	 *            proxy servicio de Documentum
	 * @return ficheroFirma
	 * @throws SssCoreException
	 */
	public static String getFicheroFirmaDocumentum(String oid, IDocumentMetadataSignatureService documentumWS)
			throws SssCoreException {
		// Returns the signature data as stored by the service, still as base64 text.
		try {
			ParamGetSignature paramGetSignature = new ParamGetSignature();
			paramGetSignature.setSignatureId(oid);
			ResultGetSignature resultGetSignature = null;
			try {
				resultGetSignature = documentumWS.getSignature(paramGetSignature);
			} catch (Fault f) {
				LOG.error(ERROR_DOCUMENTUM, f);
				ExceptionUtils.throwFaultExceptionByType(f, 4);
			}
			// An error message throws code 80. The outer catch of Exception then wraps that
			// exception in a new code 80 exception with it as the cause.
			if (resultGetSignature.getErrorMessage() != null) {
				LOG.error(resultGetSignature.getErrorMessage());
				throw new SssCoreException("80", "Error al recuperar documento de documentum");
			}
			return resultGetSignature.getSignature().getData();
		} catch (Fault f) {
			LOG.error("Error al conectar con Documentum", f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		} catch (Exception e) {
			// Every non-fault failure in the block, including the code 80 exception above, leaves
			// as a new code 80 SssCoreException carrying the original cause.
			LOG.error("Error cargando los ficheros en Fichero", e);
			throw new SssCoreException("80", "Error al recuperar documento de Documentum", e);
		}
		// Reached only if the fault handling returns without throwing.
		return null;
	}

	/**
	 * Obtenemos el fichero de firma de documentum
	 * 
	 * @param oid
	 *            Identificador Documentum
	 * @param documentumWS
	 *            proxy servicio de Documentum
	 * @return ficheroFirma
	 * @throws SssCoreException
	 */
	public static DataHandler getFicheroFirmaDocumentumDH(String oid, IDocumentMetadataSignatureService documentumWS)
			throws SssCoreException {
		// Same lookup as getFicheroFirmaDocumentum, but the result is binary.
		try {
			DataHandler dataHandler = null;
			ParamGetSignature paramGetSignature = new ParamGetSignature();
			paramGetSignature.setSignatureId(oid);
			ResultGetSignature resultGetSignature = null;
			try {
				resultGetSignature = documentumWS.getSignature(paramGetSignature);
			} catch (Fault f) {
				LOG.error(ERROR_DOCUMENTUM, f);
				ExceptionUtils.throwFaultExceptionByType(f, 4);
			}
			if (resultGetSignature.getErrorMessage() != null) {
				LOG.error(resultGetSignature.getErrorMessage());
				throw new SssCoreException("80", "Error al recuperar documento de documentum");
			}
			// Decodes the base64 signature text to raw bytes before wrapping it, still labelled
			// text/plain.
			byte[] arrBytesFirma = BASE64Decoder.decode(resultGetSignature.getSignature().getData());
			dataHandler = new DataHandler(new ByteArrayDataSource(arrBytesFirma, "text/plain"));
			return dataHandler;
		} catch (Fault f) {
			LOG.error("Error al conectar con Documentum", f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		} catch (Exception e) {
			LOG.error("Error cargando los ficheros en Fichero", e);
			throw new SssCoreException("80", "Error al recuperar documento de Documentum", e);
		}
		// Reached only if the fault handling returns without throwing.
		return null;
	}

	/**
	 * Crea la relación entre CSV de documentación
	 * 
	 * @param aportacion
	 *            aportación
	 * @throws SssCoreException
	 */
	public static void createDocSubsanacionRelationship(SubmissionBean aportacion) throws SssCoreException {
		// Links the amendment document's CSV to each attachment's CSV with type ADJUNTA; every
		// attachment must already have its CSV.
		LOG.info("Begin createDocSubsanacionRelationship");
		for (AttachmentBean fichero : aportacion.getFicheros()) {
			CcsvUtils.createRelationshipByCsv(aportacion.getCsvDocSubsanacion(), fichero.getCsv(), "ADJUNTA");
		}
	}

	/**
	 * Crea la relación entre CSV de documentación establecidos
	 * 
	 * @param aportacion
	 *            aportación
	 * @throws SssCoreException
	 */
	public static void createRegistroRelationship(SubmissionBean aportacion) throws SssCoreException {
		// Links the receipt's CSV to each attachment with ADJUNTA, then to the amendment document
		// with REGISTRA, so the receipt CSV and all attachment CSVs must be assigned first.
		Set<AttachmentBean> ficheros = aportacion.getFicheros();
		for (AttachmentBean fichero : ficheros) {
			CcsvUtils.createRelationshipByCsv(aportacion.getCsvJustificanteSRT(), fichero.getCsv(), "ADJUNTA");
		}
		CcsvUtils.createRelationshipByCsv(aportacion.getCsvJustificanteSRT(), aportacion.getCsvDocSubsanacion(), "REGISTRA");
	}

	/**
	 * Actualiza fecha tramite con la fecha de registro de la aportacion
	 * 
	 * @param aportacion
	 * @throws SssCoreException
	 */
	public static void updateRegDateMetadata(SubmissionBean aportacion) throws SssCoreException {
		// Fills the processing start date that propiedadesDocSubsanacionCSV left empty, using the
		// submission's registration date; a null date writes an empty string.
		CcsvUtils.updateSimpleMetadata(aportacion.getOidDocSubsanacion(), aportacion.getCsvDocSubsanacion(),
				"dea_cont_fecha_ini_tramite", fechaISO86012004(aportacion.getFechaRegistro()));
	}

	/**
	 * Obtenemos el hash del document
	 * 
	 * @param dataOrigen
	 * @return
	 */
	private static String hashDataHandler(DataHandler dataOrigen) {
		// Reads the whole content into memory and returns its SHA-1 digest in base64: 20 bytes,
		// which is always 28 characters.
		LOG.debug("Begin hashDocument");
		String hash = null;
		try {
			// SHA1 is an alias for SHA-1 in the standard JDK providers.
			MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
			byte[] fileBytes = IOUtils.toByteArray(dataOrigen.getInputStream());
			messageDigest.update(fileBytes);
			dataOrigen.getInputStream().close();
			hash = BASE64Encoder.encode(messageDigest.digest());
		} catch (Exception e) {
			// Any failure, including a null handler, is logged as a warning and leaves the hash
			// null, which then goes into the metadata.
			LOG.warn("Error calculando el hash del documento", e);
		}
		LOG.debug("End hashDocument");
		return hash;
	}

	/**
	 * Devolver fecha de inicio del periodo de consulta, tantos dias anteriores a la fecha actual, a las 00:00h.
	 * 
	 * @param previousDays
	 * @return
	 */
	public static Date getPreviousDate(final int previousDays) {
		// Sets the calendar to midnight today in the default zone and then steps back whole days,
		// so month and year boundaries are handled by Calendar.
		Calendar calendar = GregorianCalendar.getInstance();
		Date today = new Date();
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// 0 gives the start of today and 7 the start of the day a week earlier; a negative value
		// moves forward instead.
		calendar.add(Calendar.DATE, -previousDays);
		today.setTime(calendar.getTimeInMillis());
		return today;
	}

	/**
	 * Devolver fecha de final del dia actual. A las 23:59:59.
	 * 
	 * @return
	 */
	public static Date getCurrentDate() {
		// Same approach as getPreviousDate, but keeps today and sets the time to 23:59:59 from the
		// MAX_ constants.
		Calendar calendar = GregorianCalendar.getInstance();
		Date hoy = new Date();
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), MAX_HOUR,
				MAX_MIN, MAX_SEC);
		hoy.setTime(calendar.getTimeInMillis());
		return hoy;
	}
}
