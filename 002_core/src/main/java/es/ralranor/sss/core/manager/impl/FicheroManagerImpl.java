/*
 * Stores and retrieves the attachment files of a submission: the content goes to a remote document
 * service and the metadata row goes to the database through IFicheroDao. createFichero buffers the
 * upload, reloads the submission to reach its procedure, then follows one of two paths. An
 * unsigned file is stored as a CSV-stamped document. A signature is stored against its parent
 * file's oid. It then persists the row and removes the remote document if persisting fails.
 * getFichero builds an Attachment for one of three document kinds, with optional content and
 * signatures. The delete methods remove the remote document before the database row.
 */
package es.ralranor.sss.core.manager.impl;

import es.ralranor.ccsv.core.util.data.Document;
import es.ralranor.ccsv.core.ws.IDocumentMetadataSignatureService;
import es.ralranor.ccsv.core.ws.data.ResultError;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamCreateDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamDeleteDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultCreateAndVerifySignature;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultCreateDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultDeleteDocument;
import es.ralranor.pau.core.ws.IInfoService;
import es.ralranor.siu.core.ws.v2.IInfoServices;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.dao.IFicheroDao;
import es.ralranor.sss.core.integration.ccsv.CcsvUtils;
import es.ralranor.sss.core.integration.pdf.PdfSubsanacionGenerator;
import es.ralranor.sss.core.integration.srt.SolicitudGenerator;
import es.ralranor.sss.core.manager.IAportacionManager;
import es.ralranor.sss.core.manager.IFicheroManager;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.Utils;
import es.ralranor.sss.core.util.validation.ValidationManager;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.interceptor.Fault;

/**
 * Collaborators arrive through setters; the remote service clients are transient fields.
 */
public final class FicheroManagerImpl implements IFicheroManager {
	private static final long	serialVersionUID	= -1509252442359691325L;

	/** Logger */
	private static final Log	LOG					= LogFactory.getLog(FicheroManagerImpl.class);

	// INYECTADOS

	private IFicheroDao			iFicheroDao;

	/**
	 * Reloads a full submission by id, both in createFichero and in the submission-based cases of
	 * getFichero.
	 */
	private IAportacionManager	iSubmissionManager;

	private PdfSubsanacionGenerator pdfSubsanacionGenerator;

	/**
	 * Remote service used to create and delete documents and to fetch signature content.
	 */
	private transient IDocumentMetadataSignatureService	documentumWS;

	private SolicitudGenerator	solicitudGenerator;

	/**
	 * The PAU and SIU clients are only passed through to Utils.generarDocCSV when the CSV document
	 * is built.
	 */
	private transient IInfoService		pauClient;
	private transient IInfoServices		siuClient;

	/**
	 * Order matters: validate, buffer the content, resolve the procedure data, store remotely
	 * (signed or unsigned path), then persist. The remote store comes first so the oid and CSV are
	 * on the bean when the row is written.
	 */
	public AttachmentBean createFichero(AttachmentBean fichero) throws SssCoreException {

		// Validation runs before the input stream is touched, so invalid input fails without
		// reading or storing anything.
		ValidationManager.validateCreateFichero(fichero);

		byte[] result = null;
		try {
			// The whole stream is read into memory because a stream can be consumed only once; any
			// read failure becomes code CREATEFICHERO_FICHEROBOIMPL_01.
			result = IOUtils.toByteArray(fichero.getDoc().getInputStream());
		} catch (Exception e) {
			LOG.error("Error convirtiendo byte[] a String");
			throw new SssCoreException("CREATEFICHERO_FICHEROBOIMPL_01", "Error convirtiendo byte[] a String", e);
		}

		// The original handler is replaced with one backed by the buffered bytes, so later steps
		// that read getDoc() get the full content again.
		final DataSource ds = new ByteArrayDataSource(result, "application/octet-stream");
		fichero.setDoc(new DataHandler(ds));

		// RECUPERO LA APORTACION Y EL PROCEDIMIENTO PARA QUE EL DOCUMENTO
		// ACCEDA A SUS DATOS
		SubmissionBean aportacion = fichero.getAportacion();
		// The submission is reloaded by id and walked through authorized, amendment and period.
		// Every link in that chain must be non-null, or a NullPointerException is thrown before
		// anything is stored.
		aportacion = iSubmissionManager.getAportacion(aportacion.getIdAportacion());
		final AuthorizedBean autorizado = aportacion.getAutorizado();
		final AmendmentPeriodBean subsanacion = autorizado.getSubsanacion();
		final FolderBean pSubsanacion = subsanacion.getPeriodoSubsanacion();

		// RECUPERO LOS DATOS DEL PROCEDIMIENTO
		final Long idProcedimiento = pSubsanacion.getIdProcedimiento();

		// A missing procedure id falls back to "0000" and a missing name to "Desconocido"; for
		// example, id 125 gives signature "125".
		final String signature = idProcedimiento != null ? String.valueOf(idProcedimiento) : "0000";
		final String denomination = pSubsanacion.getDenominacion() != null ? pSubsanacion.getDenominacion()
				: "Desconocido";

		// CSV
		final String csv = Utils.obtenerCSV();

		// A non-null getFichero() marks this attachment as a signature of an existing parent file;
		// null means a plain document.
		if (fichero.getFichero() == null) {

			// VERSION SIN FIRMA
			final Document docPapiro = Utils.generarDocCSV(fichero,
					signature, denomination, documentumWS, csv, false, pauClient, siuClient);
			// Sets oid and CSV on the bean, or throws before anything is persisted.
			almacenarDocumentumFicheroNormal(fichero, csv, docPapiro);
		} else { // VERSION CON FIRMA

			// Si estoy en el caso de almacenar una firma generamos la version a
			// firmar (papiro)
			// Generamos el documento a firmar con el CSV de la version que
			// íbamos a escribir.
			Utils.generarDocCSV(fichero,
					signature, denomination, documentumWS, fichero.getFichero()
							.getCsv(), true, pauClient, siuClient);
			// save en ccsv
			almacenarDocumentumFicheroFirma(fichero);
			// In the signed path the document is generated with the parent's CSV and its result is
			// discarded. The signature is then stored, which sets this bean's oid, and only then
			// does the record receive its own fresh CSV.
			fichero.setCsv(csv);
			// Changes the state associated with the parent file's CSV once its signature has been
			// stored.
			CcsvUtils.chanteState(fichero.getFichero().getCsv());
		}

		try {
			// The parent reference is replaced by the entity loaded by id, so the persisted row
			// points at the stored parent rather than the caller's object.
			if (fichero.getFichero() != null) {
				fichero.setFichero(iFicheroDao.findById(fichero.getFichero()
						.getIdFichero()));
			}
			// persist returns the generated id, which is copied back so the caller gets the bean
			// with its new identity.
			final Long id = iFicheroDao.persist(fichero);
			fichero.setIdFichero(id);
			return fichero;
		} catch (SssCoreException e) {
			// Only SssCoreException triggers cleanup. The remote document just created is deleted
			// so it does not outlive a failed insert, and then the original exception is rethrown.
			LOG.error("Borrado del fichero de documentum.");
			borrarFicheroDocumentum(fichero);
			throw e;
		}
	}

	/**
	 * The remote document is deleted first and its result object is not inspected; the bean keeps
	 * its oid when the database row is deleted.
	 */
	@Override
	public void deleteFichero(AttachmentBean fichero) throws SssCoreException {
		/*
		 * Si el fichero a eliminar ya esta almacenado (y por tanto tiene OID de
		 * documentum) hay que eliminarlo de ccsv
		 */
		if (fichero.getOid() != null) {
			// Eliminar de CCSV
			final ParamDeleteDocument paramDeleteDocument = new ParamDeleteDocument();
			paramDeleteDocument.setId(fichero.getOid());
			try {
				documentumWS.deleteDocument(paramDeleteDocument);
			} catch (Fault f) {
				LOG.error("Error al conectar con CCSV", f);
				ExceptionUtils.throwFaultExceptionByType(f, 4);
			}
		}
		/* Eliminamos la entidad de la base de datos */
		iFicheroDao.delete(fichero);
	}

	/**
	 * Same sequence as deleteFichero, except that the oid is cleared after the remote deletion, so
	 * the bean passed to the DAO no longer refers to the removed document.
	 */
	@Override
	public void eliminarDocumentos(AttachmentBean fichero)
			throws SssCoreException {
		/*
		 * Si el fichero a eliminar ya esta almacenado (y por tanto tiene OID de
		 * documentum) hay que eliminarlo de ccsv
		 */
		if (fichero.getOid() != null) {
			// Eliminar de CCSV
			final ParamDeleteDocument paramDeleteDocument = new ParamDeleteDocument();
			paramDeleteDocument.setId(fichero.getOid());
			try {
				documentumWS.deleteDocument(paramDeleteDocument);
			} catch (Fault f) {
				LOG.error("Error al conectar con CCSV", f);
				ExceptionUtils.throwFaultExceptionByType(f, 4);
			}
			fichero.setOid(null);
		}
		/* Eliminamos la entidad de la base de datos */
		iFicheroDao.delete(fichero);
	}


	/**
	 * Fills a new Attachment according to the search's document type. traerFichero controls
	 * whether the main content is downloaded and traerFirmas whether signature content is
	 * downloaded. If the submission is not found, an empty Attachment is returned.
	 */
	@Override
	public Attachment getFichero(AttachmentSearch ficheroSearch) throws SssCoreException {
		LOG.info(">> INI >> getFichero");
        Attachment fichero = new Attachment();
		switch(ficheroSearch.getTipoDocumento()) {
			case FICHERO_APORTACION:
				LOG.info ("       >> Recuperar: Fichero Aportacion");
				// FICHERO_APORTACION reads the file row by id and copies its metadata; the main
				// content is fetched by oid only on request.
				AttachmentBean ficheroBean = iFicheroDao.findById(ficheroSearch.getIdFichero());
				LOG.info ("       >> Fichero Bean obtenido " + ficheroBean.getIdFichero());
				fichero.setIdFichero(ficheroBean.getIdFichero());
		        fichero.setNombreFichero(ficheroBean.getNbFichero());

		        fichero.setOid(ficheroBean.getOid());
		        fichero.setCsv(ficheroBean.getCsv());
		        fichero.setInfoAdicional(ficheroBean.getInfoAdicional());

				LOG.info("       >> GET FICHERO DEL FICHERO BEAN: "
		    			+ ficheroBean.getFichero());

				if (ficheroSearch.getTraerFichero()) {
					LOG.info("       >> Recuperar fichero de aportacion de documentum oid: " + ficheroBean.getOid());
					fichero.setDocumento(CcsvUtils.getFileByOid(ficheroBean.getOid()));
					LOG.info("       >> Fichero de aportacion de documentum recuperado");
				}

				LOG.info("       >> Traer firmas del documento de aportacion");
				// Each child file of the row is treated as a signature. listaFirmas is set only
				// when the child collection is non-null, so a row without children leaves it
				// untouched.
				List<Attachment> listaFirmas = new ArrayList<Attachment>();
				if (ficheroBean.getFicheros() != null) {
					for (AttachmentBean ficheroBeanFirma : ficheroBean.getFicheros()) {
						LOG.info ("       >> Fichero Bean Firma obtenido " + ficheroBeanFirma.getIdFichero());
						Attachment ficheroFirma = new Attachment();
						ficheroFirma.setIdFichero(ficheroBeanFirma.getIdFichero());
						ficheroFirma.setNombreFichero(ficheroBeanFirma.getNbFichero());

						ficheroFirma.setOid(ficheroBeanFirma.getOid());
						ficheroFirma.setCsv(ficheroBeanFirma.getCsv());
						ficheroFirma.setInfoAdicional(ficheroBeanFirma.getInfoAdicional());
						if (ficheroSearch.getTraerFirmas()) {
							LOG.info("       >> Recuperar fichero de firma de aportacion de documentum oid: " + ficheroBean.getOid());
							// Signature bytes and a data handler for the same oid are fetched
							// separately; without traerFirmas both stay unset and only metadata is
							// returned.
							ficheroFirma.setSignature(Utils.getFicheroFirmaDocumentum(ficheroFirma.getOid(), documentumWS));
							ficheroFirma.setDocumento(Utils.getFicheroFirmaDocumentumDH(ficheroFirma.getOid(), documentumWS));
							LOG.info("       >> Fichero de firma de aportacion de documentum recuperado");
						}
						listaFirmas.add(ficheroFirma);
					}
					fichero.setListaFirmas(listaFirmas);
				}
			break;

			// DOC_SUBSANACION takes oid and CSV from the submission's amendment document fields.
			// It has at most one signature, read from the matching signature fields.
			case DOC_SUBSANACION:
				SubmissionBean aportacionBean = iSubmissionManager.getAportacion(ficheroSearch.getIdAportacion());
				if (aportacionBean != null) {
					LOG.info("       >> Estoy con la aportacion " + aportacionBean.getIdAportacion() + " oid doc sub " + aportacionBean.getOidDocSubsanacion());
					if (aportacionBean.getOidDocSubsanacion() != null) {
						fichero.setCsv(aportacionBean.getCsvDocSubsanacion());
						fichero.setOid(aportacionBean.getOidDocSubsanacion());
						if (ficheroSearch.getTraerFichero()) {
							LOG.info("       >> Recuperar documento de subsanacion de documentum oid: " + aportacionBean.getOidDocSubsanacion());
							fichero.setDocumento(CcsvUtils.getFileByOid(aportacionBean.getOidDocSubsanacion()));
							LOG.info("       >> Documento de subsanacion de documentum recuperado");
						}
					}
					if (aportacionBean.getOidFirmaDocSubsanacion() != null) {
						Attachment ficheroFirma = new Attachment();
						ficheroFirma.setCsv(aportacionBean.getCsvFirmaDocSubsanacion());
						ficheroFirma.setOid(aportacionBean.getOidFirmaDocSubsanacion());
						if (ficheroSearch.getTraerFirmas()) {
							LOG.info("      >> Recuperar documento de firma de subsanacion de documentum oid: " + aportacionBean.getOidFirmaDocSubsanacion());
							ficheroFirma.setSignature(Utils.getFicheroFirmaDocumentum(aportacionBean.getOidFirmaDocSubsanacion(), documentumWS));
							ficheroFirma.setDocumento(Utils.getFicheroFirmaDocumentumDH(aportacionBean.getOidFirmaDocSubsanacion(), documentumWS));
							LOG.info("      >> Documento de firma de subsanacion recuperado");
						}
						// Wrapping Arrays.asList in an ArrayList yields a resizable one-element
						// list. The top-level signature is copied from it and stays null when
						// traerFirmas is false.
						fichero.setListaFirmas(new ArrayList<Attachment>(Arrays.asList(ficheroFirma)));
						fichero.setSignature(ficheroFirma.getSignature());
					}
				}
			break;

			// JUSTIFICANTE_SRT mirrors DOC_SUBSANACION using the submission's SRT receipt and
			// receipt-signature fields.
			case JUSTIFICANTE_SRT:
				SubmissionBean aportacionBean2 = iSubmissionManager.getAportacion(ficheroSearch.getIdAportacion());
				if (aportacionBean2 != null) {
					LOG.info("       >> Estoy con la aportacion " + aportacionBean2.getIdAportacion() + " oid justificante srt " + aportacionBean2.getOidJustificanteSRT());
					if (aportacionBean2.getOidJustificanteSRT() != null) {
						fichero.setCsv(aportacionBean2.getCsvJustificanteSRT());
						fichero.setOid(aportacionBean2.getOidJustificanteSRT());
						if (ficheroSearch.getTraerFichero()) {
							LOG.info("       >> Recuperar justificante de SRT de documentum oid: " + aportacionBean2.getOidJustificanteSRT());
							fichero.setDocumento(CcsvUtils.getFileByOid(aportacionBean2.getOidJustificanteSRT()));
							LOG.info("       >> Documento justificante de SRT de documentum recuperado");
						}
					}
					if (aportacionBean2.getOidFirmaJustificanteSRT() != null) {
						Attachment ficheroFirma = new Attachment();
						ficheroFirma.setCsv(aportacionBean2.getCsvFirmaJustificanteSRT());
						ficheroFirma.setOid(aportacionBean2.getOidFirmaJustificanteSRT());
						if (ficheroSearch.getTraerFirmas()) {
							LOG.info("      >> Recuperar documento de firma de justificante SRT de documentum oid: " + aportacionBean2.getOidFirmaJustificanteSRT());
							ficheroFirma.setSignature(Utils.getFicheroFirmaDocumentum(aportacionBean2.getOidFirmaJustificanteSRT(), documentumWS));
							ficheroFirma.setDocumento(Utils.getFicheroFirmaDocumentumDH(aportacionBean2.getOidFirmaJustificanteSRT(), documentumWS));
							LOG.info("      >> Documento de firma de justitificante SRT recuperado");
						}
						fichero.setListaFirmas(new ArrayList<Attachment>(Arrays.asList(ficheroFirma)));
						fichero.setSignature(ficheroFirma.getSignature());
					}
				}
			break;
		}
		LOG.info(">> FIN >> getFichero");
		return fichero;
	}

	/**
	 * Returns the DAO result as-is.
	 */
	@Override
	public List<AttachmentBean> getFicherosByIdAportacion(Long aportacionId) throws SssCoreException {
		List<AttachmentBean> ficheros = iFicheroDao.findByIdAportacion(aportacionId);
		return ficheros;
	}

	/**
	 * Stores the buffered content as a signature of the parent file's oid. checkResult either
	 * returns the new signature id, which becomes this bean's oid, or throws.
	 */
	private void almacenarDocumentumFicheroFirma(AttachmentBean fichero) throws SssCoreException {
		LOG.debug("AlmacenarDocumentumFicheroFirma");

		// Creamos la firma en documentum
		final ResultCreateAndVerifySignature resultCreateSignature =
				CcsvUtils.saveSign(fichero.getDoc(), null,
						fichero.getFichero().getOid());
		// Nos dice si se ha creado la firma correctamente
		fichero.setOid(checkResult(resultCreateSignature));
	}

	/**
	 * Creates the CSV-stamped document remotely. A Fault is handed to ExceptionUtils, and an error
	 * message in the result raises code "80".
	 */
	private void almacenarDocumentumFicheroNormal(AttachmentBean fichero,
			String csv, Document docPapiro) throws SssCoreException {
		LOG.debug("Es un documento normal. Creamos el documento en Documentum");

		// Guardamos el documento en documentum
		final ParamCreateDocument paramCreateDocument =
				new ParamCreateDocument();
		paramCreateDocument.setDocument(docPapiro);

		// Creamos el documento en documentum
		ResultCreateDocument resultCreateDocument = null;
		try {
			resultCreateDocument = documentumWS
					.createDocument(paramCreateDocument);
		} catch (Fault f) {
			LOG.error("Error al conectar con CCSV", f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}

		// An error is detected by a non-null error message only; the returned id is used when the
		// message is null.
		if (resultCreateDocument.getErrorMessage() != null) {
			LOG.error("CCSVError------>"
					+ resultCreateDocument.getErrorMessage()
					+ resultCreateDocument.getException());
			throw new SssCoreException("80",
					"Error almacenando en documentum");
		}
		// Metemos el id de oid en la entidad de fichero a guardar en la base de
		// datos
		fichero.setOid(resultCreateDocument.getId());
		// CSV!!!
		fichero.setCsv(csv);
	}

	/**
	 *             <p>
	 *             Elimina el documento de documentum si se hubiera llegado a
	 *             crear.
	 *             </p>
	 * @param fichero
	 * @throws SssCoreException
	 */
	private void borrarFicheroDocumentum(AttachmentBean fichero) throws SssCoreException {
		// Does nothing when the oid is null or empty, which covers a failure before the remote
		// document was created.
		final ParamDeleteDocument paramDeleteDocument = new ParamDeleteDocument();

		if (fichero.getOid() != null && !"".equals(fichero.getOid())) {
			paramDeleteDocument.setId(fichero.getOid());

			ResultDeleteDocument resultDeleteDocument = null;
			try {
				resultDeleteDocument =
						documentumWS.deleteDocument(paramDeleteDocument);
				// Two checks apply. exceptionIfError throws with the service's own return code
				// when an exception is present, and the check below catches a result that has an
				// error message but no exception, using code "80".
				exceptionIfError(resultDeleteDocument);
			} catch (Fault f) {
				LOG.error("Error estableciendo conexión con CCSV", f);
				ExceptionUtils.throwFaultExceptionByType(f, 4);
			}
			if (resultDeleteDocument != null && resultDeleteDocument.getErrorMessage() != null) {
				LOG.error("Error borrando el documento CCSVError------>"
						+ resultDeleteDocument.getErrorMessage()
						+ resultDeleteDocument.getException());
				throw new SssCoreException("80", "Error eliminando de documentum");
			}
			LOG.info("Fichero borrado de documentum.");
		}
	}

	/**
	 * Comprueba el resultado al almacenar el documento en documentum.
	 *
	 * @param resultCreateSignature
	 * @throws SssCoreException
	 */
	private String checkResult(ResultCreateAndVerifySignature resultCreateSignature)
			throws SssCoreException {
		// Error codes 2, 4 and 5 map to "81" (invalid, revoked or unverified signature), and every
		// other code maps to "80". For example, code 4 gives "81" and code 3 gives "80".
		if (resultCreateSignature.getErrorMessage() != null) {
			// FALLO A LA HORA DE GUARDAR EN DOCUMENTUM
			LOG.error("CCSVError--->"
					+ resultCreateSignature.getErrorMessage()
					+ resultCreateSignature.getException());

			LOG.error("CCSVError Cod>" + resultCreateSignature.getErrorCode());
			// Se mira qué tipo de error ocurrio exactamente
			switch (resultCreateSignature.getErrorCode()) {
			case 2:
			case 4:
			case 5:
				throw new SssCoreException("81",
						"Firma no valida, revocada o no verificada");
			default:
				throw new SssCoreException("80",
						"Error almacenando en documentum");
			}
		} else {
			LOG.info("CCSV idFirma --> "+resultCreateSignature.getSignatureId());
			return resultCreateSignature.getSignatureId();
		}

	}

	/**
	 * Only a non-null exception field causes a throw; an error message alone passes through here.
	 */
	private static void exceptionIfError(final ResultError result)
			throws SssCoreException {
		if (result.getException() != null) {
			LOG.error(result.getException() + result.getErrorCode()
					+ result.getErrorMessage());
			throw new SssCoreException(result.getReturnCode(),
					result.getErrorMessage());
		}
	}


	/**
	 * setPAUClient and getPAUClient are the accessors for the PAU client.
	 */
	public void setPAUClient(IInfoService pAUClient) {
		this.pauClient= pAUClient;
	}
	public IInfoService getPAUClient() {
		return pauClient;
	}
	/**
	 * setSIUClient and setSiuClient both write the same siuClient field, so injection works under
	 * either property name.
	 */
	public void setSIUClient(IInfoServices sIUClient) {
		this.siuClient = sIUClient;
	}
	public IInfoServices getSIUClient() {
		return siuClient;
	}

	public void setSiuClient(IInfoServices siuClient) {
		this.siuClient = siuClient;
	}

	public IInfoServices getSiuClient() {
		return siuClient;
	}

	public IFicheroDao getiFicheroDao() {
		return iFicheroDao;
	}

	/**
	 * Must be set before createFichero, getFichero or any delete, since each of them uses the DAO.
	 */
	public void setiFicheroDao(IFicheroDao iFicheroDao) {
		this.iFicheroDao = iFicheroDao;
	}

	public IAportacionManager getiSubmissionManager() {
		return iSubmissionManager;
	}

	public void setiSubmissionManager(IAportacionManager iSubmissionManager) {
		this.iSubmissionManager = iSubmissionManager;
	}

	public PdfSubsanacionGenerator getPdfSubsanacionGenerator() {
		return pdfSubsanacionGenerator;
	}

	public void setPdfSubsanacionGenerator(
			PdfSubsanacionGenerator pdfSubsanacionGenerator) {
		this.pdfSubsanacionGenerator = pdfSubsanacionGenerator;
	}

	public IDocumentMetadataSignatureService getDocumentumWS() {
		return documentumWS;
	}

	/**
	 * Must be set before any method here that stores or deletes remote documents or fetches
	 * signatures.
	 */
	public void setDocumentumWS(
			IDocumentMetadataSignatureService documentumWS) {
		this.documentumWS = documentumWS;
	}

	public SolicitudGenerator getSolicitudGenerator() {
		return solicitudGenerator;
	}

	/**
	 * Setter for the solicitudGenerator field, which the methods here do not call.
	 */
	public void setSolicitudGenerator(SolicitudGenerator solicitudGenerator) {
		this.solicitudGenerator = solicitudGenerator;
	}
}
