package es.ralranor.sss.core.integration.srt;

import com.quarenia.srt.client.DraftClient;
import com.quarenia.srt.client.EntryClient;
import com.quarenia.srt.client.exception.SRTException;
import com.quarenia.srt.client.sa.Data;
import com.quarenia.srt.client.sa.Entry;
import com.quarenia.srt.client.sa.ParamAddAttachment;
import com.quarenia.srt.client.sa.ParamCreateDraft;
import com.quarenia.srt.client.sa.ParamGetEntryDetails;
import com.quarenia.srt.client.sa.ParamSendDraft;
import com.quarenia.srt.client.sa.ResultAddAttachment;
import com.quarenia.srt.client.sa.ResultCreateDraft;
import com.quarenia.srt.client.sa.ResultGetEntryDetails;
import com.quarenia.srt.client.sa.ResultSendDraft;
import com.quarenia.util.io.BASE64Decoder;

import es.ralranor.ccsv.core.util.data.Document;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultGetDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.Signature;
import es.ralranor.pau.core.ws.IInfoService;
import es.ralranor.pau.core.ws.data.ParamProcedureDetail;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.pau.core.ws.data.ResultProcedureDetail;
import es.ralranor.siu.core.ws.v2.data.Organism;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.InfoSRT;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.bean.ProcessBean;
import es.ralranor.sss.core.integration.ccsv.CcsvUtils;
import es.ralranor.sss.core.util.CoreConfig;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;

/**
 * Bean encapsulador de la lógica de negocio de Integration.
 */
public final class IntegrationSRT implements Serializable {

	/**
	 * Serial ID.
	 */
	private static final long serialVersionUID = -7095518614863552965L;

	/**
	 * Logger de la clase.
	 */
	private static final Logger LOG = Logger.getLogger(IntegrationSRT.class);

	/**
	 * Cliente SRT.
	 */
	private DraftClient srtService;

	/**
	 * Cliente SRT Version3
	 */
	private DraftClient srtServiceV3;

	/**
	 * Cliente PAU.
	 */
	private transient IInfoService pauClient;

	/**
	 * Constructor
	 *
	 * @param srtServiceIn
	 *            srtService
	 * @param srtServiceV3In
	 *            srtServiceV3
	 * @param pauClientIn
	 *            pauClient
	 */
	public IntegrationSRT(DraftClient srtServiceIn, DraftClient srtServiceV3In, IInfoService pauClientIn) {
		// Both SRT clients are kept. Each call picks one by whether CoreConfig.getIsSrtV3On()
		// equals "S".
		srtService = srtServiceIn;
		srtServiceV3 = srtServiceV3In;
		pauClient = pauClientIn;
	}

	/**
	 * Método para gestionar adjunto.
	 *
	 * @param processBean
	 *            objeto con datos de la trazabilidad
	 * @param idDraft
	 *            identificador del borrador
	 * @throws SssCoreException
	 *             en caso de error
	 */
	private void manageAttachment(ProcessBean processBean, String idDraft) throws SssCoreException {

		LOG.trace("Begin manageAttachment");
		// A null set is replaced by an empty one, so the loop below simply does nothing.
		if (processBean.getAttachments() == null) {
			processBean.setAttachments(new HashSet<ProcAttachmentBean>());
		}
		for (ProcAttachmentBean procAttachmentBean : processBean.getAttachments()) {
			// The content and name fetched from CCSV by CSV overwrite whatever the bean held
			// before it is uploaded.
			ResultGetDocument resultGetDocument = CcsvUtils.getFileByCsv(procAttachmentBean.getCsv(), true);
			procAttachmentBean.setData(resultGetDocument.getDocument().getContent());
			procAttachmentBean.setName(resultGetDocument.getDocument().getName());
			LOG.debug("Recuperado el archivo :" + resultGetDocument.getDocument().getName());
			// Only the first signature is sent. With none, signData is cleared so an earlier value
			// is not uploaded.
			if (!resultGetDocument.getSignatures().isEmpty()) {
				procAttachmentBean.setSignData(((Signature) resultGetDocument.getSignatures().get(0)).getData());
			} else {
				procAttachmentBean.setSignData(null);
			}
			// One upload per attachment. The first failure aborts the rest, and the draft keeps
			// the ones already added.
			ResultAddAttachment result = addProcAttachment(idDraft, procAttachmentBean);
			LOG.debug("Identificador del Adjunto" + result.getIdAttachment());
		}

		LOG.trace("End manageAttachment");

	}

	/**
	 * Método para obtener CSV que se recibe del SRT.
	 *
	 * @param entryId
	 *            identificador de la entrada
	 * @param registro
	 *            identificador del registro
	 * @return CSV del SRT
	 * @throws SRTException
	 *             en caso de error en SRT
	 */
	private String getCsvFromSRT(String entryId, String registro) throws SRTException {

		// SRT
		LOG.trace("Begin getCsvFromSRT");
		ResultGetEntryDetails result = null;
		EntryClient entryClient = new EntryClient(); // Cliente SRT
		// The URL follows the same flag as the draft clients, so the entry is read from the
		// registry that created it.
		entryClient.setIdAplication(CoreConfig.getIdApplication());

		if ("S".equals(CoreConfig.getIsSrtV3On())) {
			entryClient.setUrl(CoreConfig.getUrlSrtV3());
		} else {
			entryClient.setUrl(CoreConfig.getUrlSrt());
		}

		ParamGetEntryDetails param = new ParamGetEntryDetails();
		param.setRegisterId(registro);
		param.setEntryId(entryId);
		param.setRequestType(0);

		LOG.debug("Invocamos a SRT");
		result = entryClient.getEntryDetails(param);
		LOG.debug("Respuesta recibida correcta");

		// Returns "" when the entry, its specific data or a CSV_Register item is missing. These
		// cases are only logged.
		Entry entry = result.getEntry();
		String csv = "";
		if (entry != null) {
			Data[] data = entry.getSpecificData();
			if (data != null && data.length != 0) {
				for (int i = 0; i < data.length; i++) {
					if ("CSV_Register".equals(data[i].getName())) {
						csv = data[i].getValue();

						// Quitamos los guiones al csv
						String csvNew = "";
						// Removes every hyphen, e.g. "AB-12-CD" becomes "AB12CD".
						for (int j = 0; j < csv.length(); j++) {
							if (csv.charAt(j) != '-') {
								csvNew = csvNew.concat(String.valueOf(csv.charAt(j)));
							}
						}

						// cargamos el nuevo valor
						csv = csvNew;

						// Mostramos el CSV del justificante
						LOG.debug("CSV justificante SRT: " + csv); 
						// Ends the outer loop, so only the first CSV_Register item counts.
						i = data.length;					
					}
				} 
				// An empty value, whether missing or made only of hyphens, is logged and still
				// returned.
				if ("".equals(csv)){
					LOG.error("El valor del csv del justificante de registro es nulo");
				} 
			} else {
				LOG.error("Los datos especificos de la entrada a registro son nulos");
			}
		} else {
			LOG.error("No se ha podido recuperar la entrada de registro.");
		}
		
		LOG.debug("Obtenido el csv " + csv);
		LOG.trace("END  getCsvFromSRT");
		return csv;
	}

	/**
	 * Añadir adjunto al proceso.
	 *
	 * @param idDraft
	 *            identificador del borrador
	 * @param procAttachmentBean
	 *            nuevo adjunto
	 * @return objeto con el resultado de la operación
	 * @throws SssCoreException
	 *             en caso de error
	 */
	private ResultAddAttachment addProcAttachment(String idDraft, ProcAttachmentBean procAttachmentBean)
			throws SssCoreException {

		LOG.trace("Begin addAttachment");

		ParamAddAttachment paramAddAttachment = SrtUtils.populateParamAddAttachment(procAttachmentBean);
		// The draft id is set after populating, because populateParamAddAttachment only sees the
		// attachment.
		paramAddAttachment.setIdDraft(idDraft);

		ResultAddAttachment resultAddAttachment = null;

		try {
			LOG.debug("Param add Attachmente que se envía" + paramAddAttachment);
			if ("S".equals(CoreConfig.getIsSrtV3On())) {
				resultAddAttachment = srtServiceV3.addAttachment(paramAddAttachment, (procAttachmentBean.getData()));
			} else {
				resultAddAttachment = srtService.addAttachment(paramAddAttachment, (procAttachmentBean.getData()));
			}
		} catch (SRTException e) {
			LOG.error("ERROR en SRT", e);
			throw new SssCoreException(String.valueOf(e.getCode()), "Error al conectarse con SRT", e);
		} catch (Fault f) {
			LOG.error("ERROR al conectar con SRT", f);
			// The Fault is handed to ExceptionUtils with type 2, the same type registerProcess
			// uses for SRT faults.
			ExceptionUtils.throwFaultExceptionByType(f, 2);
		}

		LOG.trace("End addAttachment");
		return resultAddAttachment;

	}

	/**
	 * Obtener información del documento de SRT.
	 *
	 * @param resultSendDraft
	 *            el resultado de SRT
	 * @param processBean
	 *            el bean de la forma de trámite
	 * @param regDocCsv
	 *            el CSV del justificante de SRT
	 * @param procedure
	 *            procedimiento seleccionado
	 * @return Información de SRT
	 * @throws SssCoreException
	 *             en caso de error
	 */
	private InfoSRT saveSRTDocument(ResultSendDraft resultSendDraft, ProcessBean processBean, String regDocCsv,
			Procedure procedure) throws SssCoreException {

		LOG.trace("Begin saveSRTDocument");

		// The receipt and its detached signature arrive Base64-encoded and are stored as raw
		// bytes.
		byte[] document = BASE64Decoder.decode(resultSendDraft.getReceipt().getReceipt());
		byte[] sign = BASE64Decoder.decode(resultSendDraft.getReceipt().getDetachedSignature());

		Organism organism = new Organism();
		organism.setOrganismCode(processBean.getOrganismCode());
		organism.setName(processBean.getOrganismCode());

		InfoSRT infoSrt = new InfoSRT();
		infoSrt.setCsvSRT(regDocCsv);
		infoSrt.setNumReg(resultSendDraft.getIdEntry());

		// Local time without zone or milliseconds, taken when this runs rather than from SRT.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		infoSrt.setDateSRT(sdf.format(new Date()));
		infoSrt.setSubject(processBean.getDocCsv());
		infoSrt.setTypeRegister("SSS");

		LOG.debug("Creamos del documento");
		// The stored name is "ReciboRegitro" followed by the entry id, e.g. entry "123" gives
		// "ReciboRegitro123".
		Document documentSRT =
				CcsvUtils.byteArrayToDocumentSrt(document, regDocCsv, "ReciboRegitro" + resultSendDraft.getIdEntry(),
						null, organism, infoSrt, procedure);
		LOG.debug("Creamos la firma");
		DataHandler signature = new DataHandler(new ByteArrayDataSource(sign, "application/octet-stream"));
		// oids[0] identifies the stored document and oids[1] its signature.
		String[] oids = CcsvUtils.storeFileAndSign(documentSRT, signature, 3);

		LOG.debug("Identificador del documento de srt " + oids[0]);
		LOG.debug("CSV del documento de srt " + regDocCsv);

		infoSrt.setOidDoc(oids[0]);
		infoSrt.setOidSign(oids[1]);

		LOG.trace("End  saveSRTDocument");
		return infoSrt;
	}

	/**
	 * Obtener la información del justificante ya almacenado a partir de su CSV.
	 *
	 * @param resultSendDraft
	 *            el resultado de SRT
	 * @param processBean
	 *            el bean de la forma de trámite
	 * @param regDocCsv
	 *            el CSV del justificante de SRT
	 * @param procedure
	 *            procedimiento seleccionado
	 * @return Información de SRT
	 * @throws SssCoreException
	 *             en caso de error
	 */
	private InfoSRT getSRTDocumentData(ResultSendDraft resultSendDraft, ProcessBean processBean, String regDocCsv,
			Procedure procedure) throws SssCoreException {

		LOG.trace("Begin getSRTDocumentData");

		Organism organism = new Organism();
		organism.setOrganismCode(processBean.getOrganismCode());
		organism.setName(processBean.getOrganismCode());

		InfoSRT infoSrt = new InfoSRT();
		infoSrt.setCsvSRT(regDocCsv);
		infoSrt.setNumReg(resultSendDraft.getIdEntry());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		infoSrt.setDateSRT(sdf.format(new Date()));
		infoSrt.setSubject(processBean.getDocCsv());
		infoSrt.setTypeRegister("SSS");

		// On this path the receipt is not stored again. It is looked up by the CSV that
		// getCsvFromSRT returned.
		ResultGetDocument resultGetDocument = CcsvUtils.getFileByCsv(regDocCsv, true);

		infoSrt.setOidDoc(resultGetDocument.getDocument().getId());
		// Requires at least one signature on the stored receipt. The first one is taken.
		infoSrt.setOidSign(((Signature) resultGetDocument.getSignatures().get(0)).getId());

		LOG.trace("End  saveSRTDocument");
		return infoSrt;
	}

	/**
	 * Establecer relaciones.
	 *
	 * @param infoSrt
	 *            objeto con la información del registro
	 * @param processBean
	 *            objeto con la información de la trazabilidad
	 * @throws SssCoreException
	 *             en caso de error
	 */
	private void establishRelations(InfoSRT infoSrt, ProcessBean processBean) throws SssCoreException {

		LOG.trace("Begin establishRelations");

		LOG.debug("Creamos la relacion REGISTRA");
		// REGISTRA links the registry receipt to the process document. ADJUNTA adds one link per
		// attachment, all keyed by CSV.
		CcsvUtils.createRelationshipByCsv(infoSrt.getCsvSRT(), processBean.getDocCsv(), "REGISTRA");

		for (ProcAttachmentBean procAttachment : processBean.getAttachments()) {
			LOG.debug("Creamos la relacion ADJUNTA");
			CcsvUtils.createRelationshipByCsv(infoSrt.getCsvSRT(), procAttachment.getCsv(), "ADJUNTA");
		}

		LOG.trace("End establishRelations");
	}

	/**
	 * Método que registra el proceso en el SRT.
	 *
	 * @param processBean
	 *            traza del proceso
	 * @param extendedProcessBean
	 *            datos extendidos del proceso
	 * @param processDocName
	 *            nombre del documento de proceso
	 * @param procedure
	 *            procedimiento seleccionado
	 * @return datos del registro
	 * @throws SssCoreException
	 *             excepción de aplicación
	 */
	public InfoSRT registerProcess(ProcessBean processBean,
			ExtendedProcessBean extendedProcessBean,
			String processDocName,
			Procedure procedure) throws SssCoreException {

		LOG.trace("Begin registerProcess");

		// Parte común
		if ("S".equals(CoreConfig.getIsSrtV3On())) {
			LOG.trace("La url de SRT es " + srtServiceV3.getUrl());
		} else {
			LOG.trace("La url de SRT es " + srtService.getUrl());
		}

		InfoSRT infoSrt = null;

		// The default procedure skips the PAU check. For any other, PAU is asked before anything
		// reaches SRT.
		if (!CoreConfig.getDefaultProcedure().equals(procedure.getSignature())) {
			ParamProcedureDetail ppd = new ParamProcedureDetail();
			ppd.setSignature(procedure.getSignature());
			ResultProcedureDetail resultProcedureDetail = null;
			try {
				resultProcedureDetail = pauClient.procedureDetail(ppd);
			} catch (Fault f) {
				LOG.error("Error al conectarse con PAU", f);
				ExceptionUtils.throwFaultExceptionByType(f, 0);
			}
			// Si hay error o el procedimiento está caducado, no dejamos crear draft
			if (resultProcedureDetail.getErrorCode() != null && !"".equals(resultProcedureDetail.getErrorCode())) {
				LOG.error("ERROR en SRT, el procedimiento no está activo");
				throw new SssCoreException(
						String.valueOf("RESULTPROCEDUREDETAIL_01"),
						"No se puede realizar ningún trámite con el procedimiento seleccionado."
								+ "(signatura: "
								+ procedure.getSignature()
								+ ")"
						);
			}
		}

		ResultCreateDraft resultCreateDraft;

		// Order matters: create the draft, add the attachments to it, then send it. Attachments
		// can only be added while the draft is unsent.
		ParamCreateDraft paramCreateDraft = SrtUtils.populateParamCreateDraft(processBean, extendedProcessBean);
		LOG.debug("Parametro pasado : " + paramCreateDraft);

		try {
			// Se hace la petición a SRT.
			LOG.trace("Realizamos la petición a SRT");
			if ("S".equals(CoreConfig.getIsSrtV3On())) {
				resultCreateDraft = srtServiceV3.createDraft(paramCreateDraft);
			} else {
				resultCreateDraft = srtService.createDraft(paramCreateDraft);
			}

			LOG.debug("Tenemos un borrador de Registro con ID: " + resultCreateDraft.getIdDraft());

			// With null attachments nothing is uploaded and the draft is sent without them.
			if (processBean.getAttachments() != null) {
				manageAttachment(processBean, resultCreateDraft.getIdDraft());
			}

			ParamSendDraft paramSendDraft = SrtUtils.populateParamSendDraft(processBean, processDocName);
			paramSendDraft.setIdDraft(resultCreateDraft.getIdDraft());

			// Se envía a registro la entrada
			LOG.trace("Se envia a registro");
			ResultSendDraft resultSendDraft = null;
			if ("S".equals(CoreConfig.getIsSrtV3On())) {
				// SRT3 WS
				resultSendDraft = srtServiceV3.sendDraft(paramSendDraft);
			} else {
				resultSendDraft = srtService.sendDraft(paramSendDraft);
			}

			LOG.debug("Resultado del registro : " + resultSendDraft.getIdEntry());

			// The receipt CSV is only known after sending. It is read back by entry id and
			// register.
			String csvDocRegister = getCsvFromSRT(resultSendDraft.getIdEntry(), extendedProcessBean.getRegister());

			LOG.debug("Recuperado de SRT el siguiente CSV" + csvDocRegister);

			// With V3, only the existing receipt's ids are read back. Otherwise the receipt is
			// stored in CCSV here and the relations are created.
			if ("S".equals(CoreConfig.getIsSrtV3On())) {
				infoSrt = getSRTDocumentData(resultSendDraft, processBean, csvDocRegister, procedure);
				infoSrt.setNumReg(resultSendDraft.getIdEntry());
			} else {
				infoSrt = saveSRTDocument(resultSendDraft, processBean, csvDocRegister, procedure);
				infoSrt.setNumReg(resultSendDraft.getIdEntry());

				// Establecemos relaciones
				establishRelations(infoSrt, processBean);

			}
		} catch (SRTException e) {
			LOG.error("ERROR en SRT", e);
			throw new SssCoreException(String.valueOf(e.getCode()), "Error al conectarse con SRT", e);
		} catch (Fault f) {
			LOG.error("ERROR en SRT", f);
			ExceptionUtils.throwFaultExceptionByType(f, 2);
		}


		LOG.debug("End registerProcess");
		return infoSrt;
	}

};
