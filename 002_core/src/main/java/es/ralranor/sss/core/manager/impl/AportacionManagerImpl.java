/*
 * Manages a submission (SubmissionBean) that belongs to an authorized party inside an amendment.
 * It validates and saves the submission, loads it together with its related records, renders the
 * amendment document as a PDF, stores that document and its signature through a document-metadata
 * web service, registers the submission, and deletes the stored documents. The usual path is
 * remitirSubsanacion, which loads the submission, drops any earlier generated document, calls
 * generarDocSubsanacion to set a new CSV and OID, and then saves. firmayRegistra later stores the
 * signature against that OID, changes the stored document's state and calls the registration
 * generator. Every method shares the DAOs, generators and web-service clients injected through the
 * setters.
 */
package es.ralranor.sss.core.manager.impl;

import es.ralranor.ccsv.core.util.data.Document;
import es.ralranor.ccsv.core.ws.IDocumentMetadataSignatureService;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamChangeState;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamCreateDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamDeleteDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultChangeState;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultCreateDocument;
import es.ralranor.pau.core.ws.IInfoService;
import es.ralranor.siu.core.ws.v2.IInfoServices;
import es.ralranor.siu.core.ws.v2.data.ExtendedData;
import es.ralranor.siu.core.ws.v2.data.Organism;
import es.ralranor.siu.core.ws.v2.data.OrganismSearch;
import es.ralranor.siu.core.ws.v2.data.ParamOrganismList;
import es.ralranor.siu.core.ws.v2.data.ResultOrganismList;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.DocSubsanacionBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.dao.IAportacionDao;
import es.ralranor.sss.core.dao.IAutorizadoDao;
import es.ralranor.sss.core.dao.IPeriodoSubsanacionDao;
import es.ralranor.sss.core.dao.ISubsanacionDao;
import es.ralranor.sss.core.integration.ccsv.CcsvUtils;
import es.ralranor.sss.core.integration.pdf.PdfSubsanacionGenerator;
import es.ralranor.sss.core.integration.srt.SolicitudGenerator;
import es.ralranor.sss.core.manager.IAportacionManager;
import es.ralranor.sss.core.manager.IFicheroManager;
import es.ralranor.sss.core.util.CoreConfig;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.Utils;
import es.ralranor.sss.core.util.validation.ValidationManager;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.IOUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;

/**
 * Holds no state of its own beyond the injected collaborators. The three transient clients are not
 * written if an instance is serialized, so they must be injected again afterwards.
 */
public final class AportacionManagerImpl implements IAportacionManager {

	// ~ Fields
	// ==============================================================================================================================

	private static final long serialVersionUID = -2102327019428352793L;
	
	/**
	 * Shared log message for the Fault handlers in generarDocSubsanacion and
	 * actualizarDocumentumDocSubsanacionEstado; the two delete methods log their own literal text
	 * instead.
	 */
	private static final String ERROR_CONEXION_DOCUMENTUM = "Error al conectarse con documentum";

	private static Logger log = Logger.getLogger(AportacionManagerImpl.class);

	private IAportacionDao iAportacionDao;

	private IAutorizadoDao iAutorizadoDao;

	private IPeriodoSubsanacionDao iPeriodoSubsanacionDao;

	private ISubsanacionDao iSubsanacionDao;

	/**
	 * Typed as IFicheroManager and used only by eliminarDocumentos, which hands it each attachment
	 * of the submission to delete.
	 */
	private IFicheroManager iAttachmentManager;

	/**
	 * Used only by firmayRegistra to perform the registration call; a null result from it is
	 * treated as failure.
	 */
	private SolicitudGenerator solicitudGenerator;

	/**
	 * Document-metadata service used to create, change the state of and delete the generated
	 * document. It is also passed into Utils.generarDocSubsanacionCSV.
	 */
	private transient IDocumentMetadataSignatureService documentumWS;

	/**
	 * Turns the DocSubsanacionBean built in generarDocSubsanacion into the PDF bytes attached to
	 * the submission.
	 */
	private PdfSubsanacionGenerator pdfSubsanacionGenerator;

	/**
	 * Only passed through to Utils.generarDocSubsanacionCSV; no method here calls it directly.
	 */
	private transient IInfoService pauClient;

	/**
	 * Queried by both organism lookups and also passed to Utils.generarDocSubsanacionCSV.
	 */
	private transient IInfoServices siuClient;

	// ~ Accesos
	// ==============================================================================================================================

	public IAportacionDao getiAportacionDao() {
		return iAportacionDao;
	}

	/**
	 * Setters are the only wiring point for collaborators and none of them checks for null, so a
	 * missing injection fails later at first use.
	 */
	public void setiAportacionDao(final IAportacionDao iAportacionDao) {
		this.iAportacionDao = iAportacionDao;
	}

	public IAutorizadoDao getiAutorizadoDao() {
		return iAutorizadoDao;
	}

	public void setiAutorizadoDao(final IAutorizadoDao iAutorizadoDao) {
		this.iAutorizadoDao = iAutorizadoDao;
	}

	public IPeriodoSubsanacionDao getiPeriodoSubsanacionDao() {
		return iPeriodoSubsanacionDao;
	}

	public void setiPeriodoSubsanacionDao(final IPeriodoSubsanacionDao iPeriodoSubsanacionDao) {
		this.iPeriodoSubsanacionDao = iPeriodoSubsanacionDao;
	}

	public ISubsanacionDao getiSubsanacionDao() {
		return iSubsanacionDao;
	}

	public void setiSubsanacionDao(final ISubsanacionDao iSubsanacionDao) {
		this.iSubsanacionDao = iSubsanacionDao;
	}

	public IFicheroManager getiAttachmentManager() {
		return iAttachmentManager;
	}

	public void setiAttachmentManager(final IFicheroManager iAttachmentManager) {
		this.iAttachmentManager = iAttachmentManager;
	}

	public SolicitudGenerator getSolicitudGenerator() {
		return solicitudGenerator;
	}

	public void setSolicitudGenerator(final SolicitudGenerator solicitudGenerator) {
		this.solicitudGenerator = solicitudGenerator;
	}

	public IDocumentMetadataSignatureService getDocumentumWS() {
		return documentumWS;
	}

	public void setDocumentumWS(final IDocumentMetadataSignatureService documentumWS) {
		this.documentumWS = documentumWS;
	}

	public PdfSubsanacionGenerator getPdfSubsanacionGenerator() {
		return pdfSubsanacionGenerator;
	}

	public void setPdfSubsanacionGenerator(final PdfSubsanacionGenerator pdfSubsanacionGenerator) {
		this.pdfSubsanacionGenerator = pdfSubsanacionGenerator;
	}

	/**
	 * Because the first two letters after get/set are upper case, JavaBeans introspection exposes
	 * this pair as the property PAUClient, not pauClient; the same holds for SIUClient.
	 */
	public IInfoService getPAUClient() {
		return pauClient;
	}

	public void setPAUClient(final IInfoService pAUClient) {
		this.pauClient = pAUClient;
	}

	public IInfoServices getSIUClient() {
		return siuClient;
	}

	public void setSIUClient(final IInfoServices sIUClient) {
		this.siuClient = sIUClient;
	}

	// ~ Métodos
	// ==============================================================================================================================

	/*
	 * (non-Javadoc)
	 * @see es.ralranor.sss.core.manager.IAportacionManager#createAportacion(es.ralranor.sss.core.bean.SubmissionBean)
	 */
	@Override
	public SubmissionBean createAportacion(final SubmissionBean aportacion) throws SssCoreException {

		// Fetch the whole subsanacion
		AmendmentPeriodBean subsanacion = aportacion.getAutorizado().getSubsanacion();
		// Only the id is read from the amendment on the incoming bean; the full record is reloaded
		// so the validator sees stored data together with the amendment's authorized parties.
		subsanacion = iSubsanacionDao.findById(subsanacion.getIdSubsanacion());

		// Validate
		ValidationManager.validateCreateaAportacion(aportacion,
				(iAutorizadoDao.getAutorizadoFromSubsanacion(subsanacion.getIdSubsanacion(), false)), subsanacion);

		// Persist
		final Long id = iAportacionDao.persist(aportacion);
		// The key returned by persist is written back, and the same instance the caller passed in
		// is returned.
		aportacion.setIdAportacion(id);

		return aportacion;

	}

	/*
	 * (non-Javadoc)
	 * @see es.ralranor.sss.core.manager.IAportacionManager#getAportacionLazy(java.lang.Long)
	 */
	@Override
	public SubmissionBean getAportacionLazy(final Long id) throws SssCoreException {

		// Fetching parcial de los datos
		final SubmissionBean aportacionTemp = iAportacionDao.findByIdLazy(id);
		// Builds the graph by hand because the submission is fetched lazily: authorized party,
		// then its amendment, then the amendment's period (also lazy), then all authorized parties
		// of that amendment.
		final AuthorizedBean autorizadoTemp = iAutorizadoDao.getAutorizadoFromAportacion(id);
		AmendmentPeriodBean subsanacionTemp = iSubsanacionDao.findByAutorizado(autorizadoTemp.getIdAutorizado());
		subsanacionTemp.setPeriodoSubsanacion(iPeriodoSubsanacionDao.findFromSubsanacionLazy(subsanacionTemp
				.getIdSubsanacion()));
		final List<AuthorizedBean> autorizados = iAutorizadoDao.getAutorizadoFromSubsanacion(
				subsanacionTemp.getIdSubsanacion(), false);// Listado de cuidadanos que intervienen
		// A HashSet drops duplicates as defined by AuthorizedBean's equals and hashCode and does
		// not keep the DAO's list order.
		final Set<AuthorizedBean> autorizadosSet = new HashSet<AuthorizedBean>(autorizados);// Listado de ciudadanos convertido a Set
		subsanacionTemp.setAutorizados(autorizadosSet);

		aportacionTemp.setAutorizado(autorizadoTemp);
		// The amendment is attached through the authorized party just set on the submission, so
		// this must follow setAutorizado.
		aportacionTemp.getAutorizado().setSubsanacion(subsanacionTemp);

		return aportacionTemp;

	}

	/*
	 * (non-Javadoc)
	 * @see es.ralranor.sss.core.manager.IAportacionManager#getAportacion(java.lang.Long)
	 */
	@Override
	public SubmissionBean getAportacion(final Long id) throws SssCoreException {
		// Full fetch straight from the DAO with no extra assembly, unlike getAportacionLazy.
		return iAportacionDao.findById(id);
	};

	/*
	 * (non-Javadoc)
	 * @see es.ralranor.sss.core.manager.IAportacionManager#updateAportacion(es.ralranor.sss.core.bean.SubmissionBean)
	 */
	@Override
	public void updateAportacion(final SubmissionBean aportacion) throws SssCoreException {

		// Fetch the whole subsanacion
		AmendmentPeriodBean subsanacion = aportacion.getAutorizado().getSubsanacion();
		// Same reload-and-validate steps as createAportacion, but saves with merge and returns
		// nothing.
		subsanacion = iSubsanacionDao.findById(subsanacion.getIdSubsanacion());

		// Validate
		ValidationManager.validateUpdateAportacion(aportacion,
				(iAutorizadoDao.getAutorizadoFromSubsanacion(subsanacion.getIdSubsanacion(), false)), subsanacion);

		// Persist
		iAportacionDao.merge(aportacion);

	}

	/*
	 * (non-Javadoc)
	 * @see es.ralranor.sss.core.manager.IAportacionManager#generarDocSubsanacion(es.ralranor.sss.core.bean.SubmissionBean, es.ralranor.siu.core.ws.v2.data.User)
	 */
	@Override
	public SubmissionBean generarDocSubsanacion(final SubmissionBean aportacion, final User user) throws SssCoreException {

		log.trace("Obteniendo ficheros de la subsanacion");
		// Obtenemos el nº de ficheros asociados a la aportación
		// ----------------------------------------
		final Set<AttachmentBean> ficherosTemp = aportacion.getFicheros();
		// Keeps only attachments whose getFichero() is null and replaces the bean's set with that
		// filtered copy. For example, three attachments with one carrying content leave two, so
		// docsAsociados becomes "2".
		final Iterator<AttachmentBean> iFicherosTemp = ficherosTemp.iterator();
		final Set<AttachmentBean> ficheros = new HashSet<AttachmentBean>();
		while (iFicherosTemp.hasNext()) {
			final AttachmentBean f = iFicherosTemp.next();
			if (f.getFichero() == null) {
				ficheros.add(f);
			}
		}
		aportacion.setFicheros(ficheros);
		String docsAsociados = "0";
		if (aportacion.getFicheros() != null) {
			docsAsociados = Integer.toString(aportacion.getFicheros().size());
		}
		log.debug("Cantidad documentos asociados al docSubsa " + docsAsociados);

		final AuthorizedBean autorizado = aportacion.getAutorizado();
		final AmendmentPeriodBean subsanacion = autorizado.getSubsanacion();
		final FolderBean pSubsanacion = subsanacion.getPeriodoSubsanacion();

		final Long idProcedimiento = pSubsanacion.getIdProcedimiento();
		// The procedure id is sent as text, or as null when the period has none.
		final String procedimientoCode = (idProcedimiento == null) ? null : String.valueOf(idProcedimiento);

		// Obtenemos el nombre del organismo
		// -------------------------------------------------------
		log.debug("Recuperando nombre de organismo de la subsanacion");
		// Resolves the organism's display name, which is passed into both the PDF bean and the
		// stored document.
		final String nborganismoSRT = getDescriptionOrganismFromSiu(pSubsanacion.getCodOrganismo());

		// ------------------------------------------------------
		// Obtenemos el nuevo código de validación CSV
		final String csv = Utils.obtenerCSV();

		// The new CSV is set on the bean before the PDF bean and the stored document are built,
		// and the same value is passed to the document builder.
		aportacion.setCsvDocSubsanacion(csv); // csv doc. subsanacion

		// Generar el docSubsa en PDF
		// ------------------------------------------------------------------------
		log.debug("Generando el documento PDF");
		final DocSubsanacionBean docSubsanacion = Utils.convertir(ficheros, user, aportacion, subsanacion, pSubsanacion,
				pSubsanacion.getDenominacion(), nborganismoSRT);

		// The rendered bytes are wrapped as an application/pdf DataHandler and kept on the
		// submission as the generated document.
		final byte[] resultPDF = pdfSubsanacionGenerator.generatePDF(docSubsanacion);
		final DataSource ds = new ByteArrayDataSource(resultPDF, "application/pdf");
		aportacion.setDocSubsanacion(new DataHandler(ds));
		log.debug("Documento PDF generado");

		// ------------------------------------------------------------------------
		// Almacenar el docSubsa en Documentum
		// ----------------------------------------------------------------------
		log.debug("Almacenando en Documentum");
		// Builds the document to store from the same DocSubsanacionBean, CSV, procedure code and
		// attachment count used for the PDF.
		final Document docPapiro = Utils.generarDocSubsanacionCSV(aportacion, docSubsanacion, procedimientoCode,
				pSubsanacion.getDenominacion(), documentumWS, csv, pauClient, siuClient, user, docsAsociados);

		final ParamCreateDocument paramCreateDocument = new ParamCreateDocument();
		paramCreateDocument.setDocument(docPapiro);
		log.debug("Crear el documento en documentum");
		ResultCreateDocument resultCreateDocument = null;
		try {
			// A Fault is logged and passed to ExceptionUtils.throwFaultExceptionByType with type
			// 4, the same type used for every call to this service in this class.
			resultCreateDocument = documentumWS.createDocument(paramCreateDocument);
		} catch (final Fault f) {
			log.error(ERROR_CONEXION_DOCUMENTUM, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}

		// An error message in the result becomes SssCoreException with code 80, so no OID is
		// recorded when the service reports failure.
		if (resultCreateDocument != null && resultCreateDocument.getErrorMessage() != null) {

			log.error("CCSV Error---->" + resultCreateDocument.getErrorMessage() + " - "
					+ resultCreateDocument.getException());

			throw new SssCoreException("80", "Error almacenando en documentum");
		}
		// These null checks cover the case where the Fault branch returns without throwing; the
		// OID then stays unset.
		if (resultCreateDocument != null) {
			log.debug("Documento almacenado con existo con OID: " + resultCreateDocument.getId());
		}
		if (resultCreateDocument != null) {
			// The store's id becomes the document OID that the signature step and both delete
			// methods rely on.
			aportacion.setOidDocSubsanacion(resultCreateDocument.getId());
		}

		// Runs last, once the CSV, PDF and OID are all set on the bean.
		Utils.createDocSubsanacionRelationship(aportacion);
		return aportacion;
	}

	/**
	 * Looks up organisms by code in SIU and returns the name of the first entry in the result
	 * array. Unlike getSrtCodOrganismFromSiu, it does not pass the result through
	 * exceptionIfError.
	 */
	private String getDescriptionOrganismFromSiu(final String codOrganismo) throws SssCoreException {

		log.trace("begin getSrtCodOrganismFromSiu");
		log.debug("codigo organismo: " + codOrganismo);
		final ParamOrganismList param = new ParamOrganismList();
		final OrganismSearch organismSearch = new OrganismSearch();
		organismSearch.setOrganismCode(codOrganismo);
		param.setOrganismSearch(organismSearch);

		ResultOrganismList organismList = null;

		try {

			organismList = siuClient.organismList(param);
		} catch (final Fault f) {
			log.error("Error al conectar con SIU", f);
			ExceptionUtils.throwFaultExceptionByType(f, 1);
		}

		final Organism[] organism = organismList.getOrganismList();
		final String name = organism[0].getName();
		log.debug("Tamaño de Organism[]: " + organism.length);
		log.debug("Nombre del organism[1]" + name);
		log.trace("end");

		return name;
	}

	/*
	 * (non-Javadoc)
	 * @see es.ralranor.sss.core.manager.IAportacionManager#firmayRegistra(es
	 * .aragon.sss.core.bean.SubmissionBean, es.ralranor.siu.core.ws.v2.data.User)
	 */
	@Override
	public SubmissionBean firmayRegistra(SubmissionBean aportacion, final User user) throws SssCoreException {

		// Obtenemos la subsanación (solo para validar)
		AmendmentPeriodBean subsanacion = aportacion.getAutorizado().getSubsanacion();
		// The user's NIF is recorded on the submission before validation and before the save in
		// updateAportacion.
		aportacion.setUsuario(user.getNif());

		// Validar
		ValidationManager.validateFirmayRegistraAportacion(aportacion,
				(iAutorizadoDao.getAutorizadoFromSubsanacion(subsanacion.getIdSubsanacion(), false)));

		// Almacenar
		updateAportacion(aportacion);

		// Llamar al servicio de registro
		// ----------------------------------------------------------------------
		final String registro = CoreConfig.getRegistroSrt();

		// The period is read from the bean as passed in, without reloading it, so the caller must
		// supply the amendment and its period.
		log.debug("Recogemos el organismo del periodo asociado");
		final FolderBean ps = aportacion.getAutorizado().getSubsanacion().getPeriodoSubsanacion();
		// SRT code taken from SIU extended data; it may be null if no organism carries one.
		final String organismCode = getSrtCodOrganismFromSiu(ps.getCodOrganismo());
		log.debug("Organismo: " + organismCode);
		log.debug("Recogemos el procedimiento del periodo asociado");
		// The period's procedure id must be non-null here, otherwise toString throws
		// NullPointerException.
		final String procedureCode = ps.getIdProcedimiento().toString();
		final String denomination = ps.getDenominacion();
		// The organism code is passed both as the code and as the organism name argument of the
		// registration call.
		final String nbOrganismoSRT = organismCode;
		// CSV generated earlier by generarDocSubsanacion and read back from the bean.
		final String csvDocSubsanacion = aportacion.getCsvDocSubsanacion();

		try {
			// The whole signature stream is read into memory. An IOException here is reported as
			// SssCoreException with code SRT.
			DataSource ds = new ByteArrayDataSource(IOUtils.toByteArray(aportacion.getFirmaDocSubsanacion().getInputStream()),
					"application/pdf");
			DataHandler dh = new DataHandler(ds);
			// The signature is stored against the generated document's OID, then that document's
			// state is changed. Both happen before registration, and nothing here reverses them if
			// registration fails.
			aportacion = almacenarFirmaDocumentoDocumentum(dh, aportacion);
			actualizarDocumentumDocSubsanacionEstado(aportacion.getOidDocSubsanacion());
		} catch (IOException e) {
			throw new SssCoreException("SRT", "Error al crear borrador en SRT", e);
		}

		log.debug("Procedimiento: " + procedureCode);
		// A null result from the registration generator is treated as failure and raises code 45.
		final String result = solicitudGenerator.registroBloqueWS(user, registro, organismCode, procedureCode,
				denomination, nbOrganismoSRT, aportacion, csvDocSubsanacion);
		if (result == null) {
			log.error("Error en el registro");
			throw new SssCoreException("45", "error en el registro");
		}

		return aportacion;
	}

	private SubmissionBean almacenarFirmaDocumentoDocumentum(final DataHandler firma, final SubmissionBean aportacion)
			throws SssCoreException {
		// The value returned by CcsvUtils.storeSign, given the signature and the parent document
		// OID, is saved as the signature OID.
		aportacion.setOidFirmaDocSubsanacion(CcsvUtils.storeSign(firma, null, aportacion.getOidDocSubsanacion()));
		return aportacion;
	}

	/**
	 * Devolvemos el codigo SRT del organismo
	 * 
	 * @param codOrganismo
	 *            Código del organismo en SIU
	 * @return Código SRT del organismo, o <code>null</code> si no se encuentra
	 * @throws SssCoreException
	 */
	private String getSrtCodOrganismFromSiu(final String codOrganismo) throws SssCoreException {

		log.trace("begin getSrtCodOrganismFromSiu");

		log.debug("codigo organismo: " + codOrganismo);

		final ParamOrganismList param = new ParamOrganismList();

		final OrganismSearch organismSearch = new OrganismSearch();
		organismSearch.setOrganismCode(codOrganismo);
		param.setOrganismSearch(organismSearch);

		ResultOrganismList organismList = null;

		try {

			organismList = siuClient.organismList(param);

			// Turns an error message inside an otherwise returned result into SssCoreException
			// before the list is read.
			this.exceptionIfError(organismList);
		} catch (final Fault f) {
			log.error("Error al conectar con SIU", f);
			ExceptionUtils.throwFaultExceptionByType(f, 1);
		}

		String result = null;

		ExtendedData[] extendedData;

		// Scans every organism for an extended data entry named srtCode, ignoring case. The break
		// leaves only the inner loop, so the last matching organism wins: entries A then B return
		// B. If no entry matches, the result is null.
		final Organism[] organism = organismList.getOrganismList();
		for (int i = 0; i < organism.length; i++) {
			extendedData = organism[i].getExtendedData().toArray(new ExtendedData[0]);

			for (final ExtendedData extendedData2 : extendedData) {
				if (extendedData2.getName().equalsIgnoreCase("srtCode")) {
					result = extendedData2.getValue();
					log.debug("Datos : " + extendedData2.getName() + " - " + extendedData2.getValue());
					break;
				}
			}
		}

		log.trace("end getSrtCodOrganismFromSiu");
		return result;
	}

	/**
	 * Modificamos el metadato de estado:
	 * 
	 * @param id
	 *            OID del documento de subsanación en Documentum
	 * @throws SssCoreException
	 */
	private void actualizarDocumentumDocSubsanacionEstado(final String id) throws SssCoreException {

		log.debug("Actualizamos el metadato de estado a original del doc de subsanación");
		final ParamChangeState paramChangeState = new ParamChangeState();
		paramChangeState.setId(id);
		// Sends state value "0" for the given OID through the metadata service.
		paramChangeState.setState("0");

		ResultChangeState resultChangeState = null;

		try {
			resultChangeState = documentumWS.changeState(paramChangeState);
		} catch (final Fault f) {
			log.error(ERROR_CONEXION_DOCUMENTUM, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}

		// As with document creation, an error message in the result raises code 80, and a Fault is
		// passed on with type 4.
		if (resultChangeState != null && resultChangeState.getErrorMessage() != null) {

			log.error("CCSV Error->" + resultChangeState.getErrorMessage());
			log.error("CCSV Exception>" + resultChangeState.getException());

			throw new SssCoreException("80", "Error almacenando en documentum");
		}

	}

	/*
	 * (non-Javadoc)
	 * @see es.ralranor.sss.core.manager.IAportacionManager#remitirSubsanacion(java.lang.Long, es.ralranor.siu.core.ws.v2.data.User)
	 */
	@Override
	public SubmissionBean remitirSubsanacion(final Long aportacionId, final User user) throws SssCoreException {

		SubmissionBean aportacion = null;
		// Loaded in full by id, so the submission's authorized party and amendment come from the
		// store rather than from the caller.
		aportacion = this.getAportacion(aportacionId);
		aportacion.setUsuario(user.getNif());

		// Validar
		AmendmentPeriodBean subsanacion = aportacion.getAutorizado().getSubsanacion();
		// Validated against all authorized parties of the amendment before anything is deleted or
		// regenerated.
		ValidationManager.validateRemitirSubsanacion(aportacion,
				(iAutorizadoDao.getAutorizadoFromSubsanacion(subsanacion.getIdSubsanacion(), false)));

		// Si existe generar.pdf lo eliminamos
		if (aportacion.getDocSubsanacion() != null) {
			// Deletion reloads the submission separately and merges that copy. This local bean
			// then gets its new CSV and OID from generarDocSubsanacion before updateAportacion
			// validates and merges it.
			this.eliminarDocSubsanacion(aportacionId);
		}

		// Generamos el generar.pdf
		aportacion = generarDocSubsanacion(aportacion, user);

		// Almacenamos
		this.updateAportacion(aportacion);

		return aportacion;
	}

	/*
	 * (non-Javadoc)
	 * @see es.ralranor.sss.core.manager.IAportacionManager#getAportacionMasReciente(java.lang.Long)
	 */
	@Override
	public SubmissionBean getAportacionMasReciente(final Long idSubsanacion) throws SssCoreException {

		// Passes null as the user to the two-argument overload.
		return getAportacionMasReciente(idSubsanacion, null);
	}

	/**
	 * Recogemos la aportación más reciente a través de la subsanación
	 * 
	 * @param idSubsanacion
	 *            Id de la subsanación para obtener la aportación
	 * @return Aportación obtenida, que podrá ser <code>null</code> o con datos.
	 */
	@Override
	public SubmissionBean getAportacionMasReciente(final Long idSubsanacion, final User user) throws SssCoreException {

		// The result may be null when the amendment has no submission.
		final SubmissionBean aportacion = iAportacionDao.getAportacionMasReciente(idSubsanacion, user);

		return aportacion;
	}

	/*
	 * (non-Javadoc)
	 * @see es.ralranor.sss.core.manager.IAportacionManager#eliminarDocumentos(java.lang.Long)
	 */
	@Override
	public void eliminarDocumentos(final Long idAportacion) throws SssCoreException {

		final SubmissionBean aportacion = iAportacionDao.findById(idAportacion);

		// Validar
		ValidationManager.aportacionRegistrada(aportacion);

		// Each stored document is deleted only when its OID is set, and afterwards both its OID
		// and CSV are cleared so the merge records the removal.
		if (aportacion.getOidDocSubsanacion() != null) {
			final ParamDeleteDocument paramDeleteDocument = new ParamDeleteDocument();
			paramDeleteDocument.setId(aportacion.getOidDocSubsanacion());

			try {
				documentumWS.deleteDocument(paramDeleteDocument);
			} catch (final Fault f) {
				log.error("Error al conectar con documentum", f);
				ExceptionUtils.throwFaultExceptionByType(f, 4);
			}
			aportacion.setOidDocSubsanacion(null);
			aportacion.setCsvDocSubsanacion(null);
		}

		if (aportacion.getOidFirmaDocSubsanacion() != null) {
			final ParamDeleteDocument paramDeleteDocument = new ParamDeleteDocument();
			paramDeleteDocument.setId(aportacion.getOidFirmaDocSubsanacion());

			try {
				documentumWS.deleteDocument(paramDeleteDocument);
			} catch (final Fault f) {
				log.error("Error al conectar con documentum", f);
				ExceptionUtils.throwFaultExceptionByType(f, 4);
			}
			aportacion.setOidFirmaDocSubsanacion(null);
			aportacion.setCsvFirmaDocSubsanacion(null);

		}

		// Borramos los ficheros de la aportación
		for (final AttachmentBean fichero : aportacion.getFicheros()) {
			// Each attachment is removed through the attachment manager before the submission
			// itself is merged.
			iAttachmentManager.eliminarDocumentos(fichero);
		}

		// Almacenar
		iAportacionDao.merge(aportacion);
	}

	/*
	 * (non-Javadoc)
	 * @see es.ralranor.sss.core.manager.IAportacionManager#eliminarDocSubsanacion(java.lang.Long)
	 */
	@Override
	public void eliminarDocSubsanacion(final Long idAportacion) throws SssCoreException {

		// Unlike eliminarDocumentos, runs no validation and leaves attachments untouched; it
		// clears only the generated document and its signature.
		final SubmissionBean aportacion = iAportacionDao.findById(idAportacion);
		if (aportacion.getOidDocSubsanacion() != null) {
			final ParamDeleteDocument paramDeleteDocument = new ParamDeleteDocument();
			paramDeleteDocument.setId(aportacion.getOidDocSubsanacion());

			try {
				documentumWS.deleteDocument(paramDeleteDocument);
			} catch (final Fault f) {
				log.error("Error al conectarse con documentum", f);
				ExceptionUtils.throwFaultExceptionByType(f, 4);
			}
			aportacion.setOidDocSubsanacion(null);
			aportacion.setCsvDocSubsanacion(null);
		}

		if (aportacion.getOidFirmaDocSubsanacion() != null) {
			final ParamDeleteDocument paramDeleteDocument = new ParamDeleteDocument();
			paramDeleteDocument.setId(aportacion.getOidFirmaDocSubsanacion());

			try {
				documentumWS.deleteDocument(paramDeleteDocument);
			} catch (final Fault f) {
				log.error("Error al conectarse con documentum", f);
				ExceptionUtils.throwFaultExceptionByType(f, 4);
			}
			aportacion.setOidFirmaDocSubsanacion(null);
			aportacion.setCsvFirmaDocSubsanacion(null);
		}

		// Almacenar
		iAportacionDao.merge(aportacion);
	}

	/**
	 * Compruebe si el objeto ResultOrganismList dado contiene un error, si es así, una excepción
	 * apropiada está siendo tirada
	 * 
	 * @param result
	 *            El resultado `ResultOrganismList´
	 * @throws SssCoreException
	 */
	private void exceptionIfError(final ResultOrganismList result) throws SssCoreException {
		// A null result passes without error; the log line joins the error code and message with
		// no separator.
		if ((result != null) && (result.getErrorMsg() != null)) {
			log.error(result.getErrorCode() + result.getErrorMsg());
			throw new SssCoreException(result.getErrorCode(), result.getErrorMsg());
		}
	}
}
