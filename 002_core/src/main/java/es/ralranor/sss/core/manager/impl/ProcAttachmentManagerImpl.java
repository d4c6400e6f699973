package es.ralranor.sss.core.manager.impl;

import com.quarenia.asf.signatureserver.sa.ResultVerifyInfo;
import com.quarenia.asf.signatureserver.sa.ResultVerifyInfoSet;
import com.quarenia.util.io.BASE64Decoder;

import es.ralranor.ccsv.core.ws.data.documentmetadata.Signature;
import es.ralranor.paea.commons.csv.CSVGenerator;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.sss.core.bean.AttachmentWhitSignaturesBean;
import es.ralranor.sss.core.bean.DatosFirmaBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.FirmantesBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.dao.IProcAttachmentDao;
import es.ralranor.sss.core.integration.ccsv.DocumentumUtils;
import es.ralranor.sss.core.manager.IProcAttachmentManager;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.SignUtils;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.IOUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;

/**
 * Manager que implementa la funcionalidad de almacenamiento y acceso a la información relativa
 * archivos adjuntos a procedimeintos y documentos del registro telemático.
 *
 */
public final class ProcAttachmentManagerImpl implements IProcAttachmentManager {

	/** Dato necesario para la serialización. */
	private static final long serialVersionUID = -6539064985699022269L;

	/** Logger de la clase. */
	private static final Logger LOG = Logger.getLogger(ProcAttachmentManagerImpl.class);

	/** Componente que gestiona la persistencia de los archivos contenidos en las aportaciones. */
	private IProcAttachmentDao procAttachmentDao;

	/**
	 * {@inheritDoc}
	 */
	public ProcAttachmentBean createAttachment(final ProcAttachmentBean attachment,
			final ExtendedProcessBean extendedProcessBean) throws SssCoreException {

		// The file is stored in Documentum before the database row is persisted, so the row is
		// only written once Documentum has accepted the file. The CSV is generated and set first
		// so that both stores receive the same code.
		LOG.trace("Begin createAttachment");


		// Primero generamos el CSV con un prefijo que identifica la
		// aplicación y el subsistema
		String csv = new CSVGenerator().generateCSV("SSS", "01");

		attachment.setCsv(csv);

		LOG.debug("Csv del documento: " + csv);

		// Creamos el procedimiento al que está adjunto
		Procedure procedure = new Procedure();
		// The procedure signature is the procedure code as text, or null when the process has no
		// code.
		procedure.setSignature(attachment.getProcess().getProcedureCode() != null
				? attachment.getProcess().getProcedureCode().toString() : null);
		procedure.setDenomination(extendedProcessBean.getProcedureDescription());

		try {
			// almacenamos en Documentum
			DocumentumUtils.storeAttachment(attachment, procedure);
			// persistimos en base de datos
			final String csvAttachmen = procAttachmentDao.persist(attachment);
			LOG.debug(" Attachment con OId: " + attachment.getOid() + " y " + csvAttachmen);

		} catch (Fault f) {
			LOG.error("Error al conectar con Documentum", f);
			// Faults from the Documentum web service are passed to ExceptionUtils with type 4
			// instead of being wrapped here.
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		} catch (SssCoreException e) {
			// SssCoreException is rethrown unchanged so its code is kept. Any other exception is
			// wrapped below, reusing its message.
			LOG.error("Problemas las almacenar el avAttachmentBean", e);
			throw e;
		} catch (Exception e) {
			LOG.error("Problemas las almacenar el avAttachmentBean", e);
			throw new SssCoreException(e.getMessage(), e);
		}

		LOG.trace("End createAttachment");

		return attachment;
	}

	/**
	 * {@inheritDoc}
	 */
	public String createAttachmentSign(final ProcAttachmentBean attachment) throws SssCoreException {
		LOG.trace("Begin createAttachmentSign");

		// The stored row is looked up by CSV, and its oid is copied onto the incoming bean before
		// the Documentum call.
		final ProcAttachmentBean procAttachment = procAttachmentDao.findByCsv(attachment.getCsv());

		// Establecemos el oid que necesita Documentum
		attachment.setOid(procAttachment.getOid());

		final String oidSign = DocumentumUtils.createAttachmentSign(attachment);

		// The signature oid from Documentum is saved on the stored row, not on the incoming bean.
		// That stored value is what the method returns.
		procAttachment.setSignOid(oidSign);
		procAttachmentDao.merge(procAttachment);
		LOG.debug("Firma creada con OID: " + procAttachment.getSignOid());

		LOG.trace("End createAttachmentSign");

		return procAttachment.getSignOid();
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteAttachment(final ProcAttachmentBean attachment) throws SssCoreException {
		// The file is removed from Documentum by CSV before the database row is deleted, so the
		// row only goes once the Documentum delete has returned.
		LOG.trace("Begin deleteAttachment");

		// Borramos en documentum
		DocumentumUtils.deleteAttachment(attachment.getCsv());
		LOG.debug("Procedemos a eliminarlo");
		// Persistir la entidad como borrada
		procAttachmentDao.delete(attachment);
		LOG.debug("Borrado adjunto de procedimiento" + attachment.getOid());

		LOG.trace("End deleteAttachment");

	}

	/**
	 * {@inheritDoc}
	 */
	public Attachment getAttachment(final AttachmentSearch attachmentSearch) throws SssCoreException {
		LOG.trace("Begin getAttachment");

		Attachment attachment = null;
		// documentType 0 reads a registered attachment, 1 a procedure document and 2 an
		// entry-register document. Any other value throws SssCoreException with an empty message.
		final int documentType = attachmentSearch.getDocumentType();
		// documento de tipo Attachment
		if (documentType == 0) {
			LOG.debug("Documento de tipo Attachment");

			attachment = getAttachmentFile(attachmentSearch);
			// documento de tipo Tramite
		} else if (documentType == 1) {
			LOG.debug("Documento de tipo Tramite");

			attachment = getAttachmentProcDoc(attachmentSearch);
			// documento de tipo Registro de Entrada
		} else if (documentType == 2) {
			LOG.debug("Documento de tipo Registro");
			attachment = getAttachmentSRT(attachmentSearch);
		} else {
			// el tipo de documento es incorrecto
			LOG.error("Se ha solicitado un tipo de documento no válido");
			throw new SssCoreException("");
		}

		LOG.trace("End getAttachment");

		return attachment;
	}

	/**
	 * {@inheritDoc}
	 */
	public List<DatosFirmaBean> verifySign(final ProcAttachmentBean attachment) throws SssCoreException {
		// Builds one DatosFirmaBean per signature stored with the document, so a document with no
		// signatures yields an empty list. An IOException maps to GET_ATTACHMENT_AND_SIGNATURE and
		// an unparsable signature date maps to ERROR_TRATANDO_FICHERO.
		LOG.trace("Begin verifySign");

		final List<DatosFirmaBean> listInformationSign = new ArrayList<>();

		boolean integrityCheck = false;
		try {

			final AttachmentWhitSignaturesBean attachmentWhitSignatures = DocumentumUtils
					.getAttachmentAndSignature(attachment.getCsv());
			// The document is read into memory once, and the same bytes are checked against every
			// signature.
			final byte[] byteDataHandler = IOUtils.toByteArray(attachmentWhitSignatures.getDataSource().getInputStream());

			for (final Signature sign : attachmentWhitSignatures.getSignatureList()) {

				LOG.info("Pruebo con esta firma" + sign.getData());

				final DatosFirmaBean datosFirma = new DatosFirmaBean();
				final List<FirmantesBean> firmates = new ArrayList<>();

				// Verificamos la integridad del documento
				integrityCheck = SignUtils.verifyDocument(byteDataHandler, sign.getData());

				// integrityCheck is recomputed for each signature, so estadoDocumento and
				// estadoFirma describe only the current signature.
				if (integrityCheck) {
					LOG.info("Verificada integridad del documento");
					datosFirma.setEstadoDocumento("NO MODIFICADO");
				} else {
					datosFirma.setEstadoDocumento("MODIFICADO");
				}

				final ResultVerifyInfoSet resultVerifyInfoSet = SignUtils.verifySignDetached(sign.getData());
				for (final Object item : resultVerifyInfoSet.getArrayList()) {

					final ResultVerifyInfo resultVerifyInfo = (ResultVerifyInfo) item;

					final FirmantesBean firmante = new FirmantesBean();

					LOG.debug("Firmante " + resultVerifyInfo.getFullName() + "\n"
							+ resultVerifyInfo.getVerifyResult() + "\n" + resultVerifyInfo.getNotBefore()
							+ "\n" + resultVerifyInfo.getIssuer() + "\n" + resultVerifyInfo.getNif());

					// Each signer's verificacion follows the integrity result of its signature.
					// The per-signer result from verifySignDetached is only logged.
					if (integrityCheck) {
						LOG.info("Verificada integridad del documento");
						firmante.setVerificacion("OK");
					} else {
						firmante.setVerificacion("INCORRECTO");
					}

					firmante.setNombre(resultVerifyInfo.getFullName());
					firmante.setNif(resultVerifyInfo.getNif());
					LOG.debug("El resultado de la verificacion es "
							+ resultVerifyInfo.getResultInfo().getMessage());
					firmante.setEmisorCertificado(resultVerifyInfo.getIssuer());
					firmante.setInicioValidez(resultVerifyInfo.getNotBefore());
					firmante.setCaducidad(resultVerifyInfo.getNotAfter());

					firmates.add(firmante);

				}

				// Para formatear la fecha
				final SimpleDateFormat dateFormatSign = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				// Each signature date must start with text matching yyyy-MM-dd'T'HH:mm:ss;
				// otherwise ParseException aborts the whole verification. The formatter must stay
				// local because SimpleDateFormat is not thread-safe.
				final Date dateSign = dateFormatSign.parse(sign.getDate());

				datosFirma.setFechaFirma(dateSign);
				datosFirma.setEstadoFirma(integrityCheck);
				datosFirma.setOid(sign.getId());
				datosFirma.setSignatureData(sign.getData());
				datosFirma.setFirmantesList(firmates);

				// Introducimos en la lista la firma
				listInformationSign.add(datosFirma);
			}

		} catch (final IOException e) {
			LOG.error("Error manipulando el datahandler", e);
			throw new SssCoreException("GET_ATTACHMENT_AND_SIGNATURE", e);
		} catch (final ParseException e) {
			LOG.error("Error al crear el pdf ", e);
			throw new SssCoreException("ERROR_TRATANDO_FICHERO", e);
		}

		LOG.trace("End verifySign");
		return listInformationSign;
	}

	/**
	 * Obtencion de adjunto de registro (SRT).
	 *
	 * @param attachmentSearch
	 *            search con csv
	 * @return attachment recuperado
	 * @throws SssCoreException
	 *             error recuperando attachment
	 */
	private Attachment getAttachmentSRT(final AttachmentSearch attachmentSearch) throws SssCoreException {
		LOG.trace("Begin getAttachmentSRT");
		final Attachment attachment = new Attachment();

		// The signature list is always set on the result. It stays empty when signatures are not
		// requested or none exist.
		final List<Attachment> attachmentSignList = new ArrayList<>();

		// atributo para guardar la lista de firmas
		// Checkieamos si hay que traer las firmas
		if (attachmentSearch.getTraerFirmas()) {
			LOG.debug("recuperamos el documento con las firmas");

			// Recuperamos el documento
			final AttachmentWhitSignaturesBean attachmentWhitSignaturesBean = DocumentumUtils
					.getAttachmentAndSignature(attachmentSearch.getCsv());
			// Establecemos el documento
			attachment.setDocumento(new DataHandler(attachmentWhitSignaturesBean.getDataSource()));

			// Recuperamos las firmas si las hay
			final List<Signature> signatureList = attachmentWhitSignaturesBean.getSignatureList();

			for (final Signature signature : signatureList) {

				// convertimos la firma en datahandler
				final byte[] bytesSign = BASE64Decoder.decode(signature.getData());
				// Each signature is Base64-decoded and exposed as an octet-stream DataHandler
				// inside its own Attachment.
				final DataSource sourceSign = new ByteArrayDataSource(bytesSign,
						"application/octet-stream");

				final DataHandler signedData = new DataHandler(sourceSign);
				final Attachment signatureAttachment = new Attachment();
				signatureAttachment.setDocumento(signedData);

				// agregamos a la lista de firmas el dataHandler
				attachmentSignList.add(signatureAttachment);

			}
		} else {
			LOG.debug("Recuperamos el documento sin las firmas");
			final DataSource dataSource = DocumentumUtils.getAttachmentFile(attachmentSearch.getCsv());
			attachment.setDocumento(new DataHandler(dataSource));
		}
		// colocamos la lista en el objeto del documento
		attachment.setListaFirmas(attachmentSignList);
		// establecemos el nombre del documento
		attachment.setNombreFichero("Documento de Registro");
		// The file name is fixed for register documents and no oid is set, so only the CSV from
		// the search identifies the result.
		attachment.setCsv(attachmentSearch.getCsv());

		LOG.trace("End getAttachmentSRT");
		return attachment;
	}

	/**
	 * Obtencion de attachment de Documento tramite.
	 *
	 * @param attachmentSearch
	 *            search con csv
	 * @return attachment recuperado
	 * @throws SssCoreException
	 *             error recuperando attachment
	 */
	private Attachment getAttachmentProcDoc(final AttachmentSearch attachmentSearch) throws SssCoreException {
		LOG.trace("Begin getAttachmentProcDoc");
		final Attachment attachment = new Attachment();

		final List<Attachment> attachmentSignList = new ArrayList<>();

		// atributo para guardar la lista de firmas
		// Checkieamos si hay que traer las firmas
		if (attachmentSearch.getTraerFirmas()) {
			LOG.debug("recuperamos el documento con las firmas");

			// Recuperamos el documento
			final AttachmentWhitSignaturesBean attachmentWhitSignaturesBean = DocumentumUtils
					.getAttachmentAndSignature(attachmentSearch.getCsv());
			// Establecemos el documento
			attachment.setDocumento(new DataHandler(attachmentWhitSignaturesBean.getDataSource()));

			// Recuperamos las firmas si las hay
			final List<Signature> signatureList = attachmentWhitSignaturesBean.getSignatureList();

			for (final Signature signature : signatureList) {

				// convertimos la firma en datahandler
				final byte[] bytesSign = BASE64Decoder.decode(signature.getData());
				// This uses the same conversion as for register documents: the decoded bytes are
				// wrapped as an octet-stream attachment.
				final DataSource sourceSign = new ByteArrayDataSource(bytesSign,
						"application/octet-stream");

				final DataHandler signedData = new DataHandler(sourceSign);
				final Attachment signatureAttachment = new Attachment();
				signatureAttachment.setDocumento(signedData);

				// agregamos a la lista de firmas el dataHandler
				attachmentSignList.add(signatureAttachment);

			}
		} else {
			LOG.debug("Recuperamos el documento sin las firmas");
			final DataSource dataSource = DocumentumUtils.getAttachmentFile(attachmentSearch.getCsv());
			attachment.setDocumento(new DataHandler(dataSource));
		}
		// colocamos la lista en el objeto del documento
		attachment.setListaFirmas(attachmentSignList);
		// establecemos el nombre del documento
		attachment.setNombreFichero("Documento de Trámite");
		// The file name is fixed for procedure documents and no oid is set.
		attachment.setCsv(attachmentSearch.getCsv());

		LOG.trace("End getAttachmentProcDoc");
		return attachment;

	}

	/**
	 * Obtencion de attachment de tabla ProcAttachmentBean.
	 *
	 * @param attachmentSearch
	 *            search con el csv
	 * @return el attachment recuperado
	 * @throws SssCoreException
	 *             error recuperando la información
	 */
	private Attachment getAttachmentFile(final AttachmentSearch attachmentSearch) throws SssCoreException {
		LOG.trace("Begin getAttachmentFile");

		// The database row supplies the file name and oid, so this lookup runs even though the
		// content itself comes from Documentum.
		final ProcAttachmentBean attachmentRetrieved = procAttachmentDao
				.findByCsv(attachmentSearch.getCsv());
		final Attachment attachment = new Attachment();

		final List<Attachment> attachmentSignList = new ArrayList<>();

		// atributo para guardar la lista de firmas
		// Checkieamos si hay que traer las firmas
		if (attachmentSearch.getTraerFirmas()) {
			LOG.debug("recuperamos el documento con las firmas");

			// Recuperamos el documento
			final AttachmentWhitSignaturesBean attachmentWhitSignaturesBean = DocumentumUtils
					.getAttachmentAndSignature(attachmentSearch.getCsv());
			// Establecemos el documento
			attachment.setDocumento(new DataHandler(attachmentWhitSignaturesBean.getDataSource()));

			// Recuperamos las firmas si las hay
			final List<Signature> signatureList = attachmentWhitSignaturesBean.getSignatureList();

			for (final Signature signature : signatureList) {
				final Attachment signatureAttachment = new Attachment();
				// Unlike the register and procedure paths, signatures here are passed on as stored
				// data, without Base64 decoding.
				signatureAttachment.setSignature(signature.getData());
				attachmentSignList.add(signatureAttachment);
			}
		} else {
			LOG.debug("Recuperamos el documento sin las firmas");
			final DataSource dataSource = DocumentumUtils.getAttachmentFile(attachmentSearch.getCsv());
			attachment.setDocumento(new DataHandler(dataSource));
		}
		// colocamos la lista en el objeto del documento
		attachment.setListaFirmas(attachmentSignList);
		// establecemos el nombre del documento
		attachment.setNombreFichero(attachmentRetrieved.getName());
		attachment.setCsv(attachmentSearch.getCsv());
		attachment.setOid(attachmentRetrieved.getOid());

		LOG.debug("End getAttachmentFile");
		return attachment;
	}


	/**
	 * Devuelve el componente que gestiona la persistencia de los archivos contenidos en las aportaciones.
	 * @return El componente que gestiona la persistencia de los archivos contenidos en las aportaciones
	 */
	public IProcAttachmentDao getProcAttachmentDao() {
		return procAttachmentDao;
	}


	/**
	 * Modifica el componente que gestiona la persistencia de los archivos contenidos en las aportaciones.
	 * @param procAttachmentDao el componente que gestiona la persistencia de los archivos contenidos en las aportaciones.
	 */
	public void setProcAttachmentDao(final IProcAttachmentDao procAttachmentDao) {
		this.procAttachmentDao = procAttachmentDao;
	}

}
