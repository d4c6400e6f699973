/*
 * Registers a correction submission as an entry in the SRT register and then records the registry
 * receipt against the submission. registroBloqueWS is the public entry point. It checks through
 * pauClient that the procedure can be used, creates a draft from the parts that crearParametro
 * assembles, uploads attachments with incluirFicherosAdjuntos, and sends the draft with the
 * correction document and its signature. revisarResultado then stamps the registration number and
 * date on the bean. Depending on whether CoreConfig's SRT v3 flag is "S", it either fetches an
 * existing receipt document by its CSV or builds and stores one through sendDocumentSRT, and on
 * failure it clears those fields again. The DAO and the three service clients are injected through
 * setters and must be set before registroBloqueWS runs; the clients are transient, so they are
 * null after deserialization until set again.
 */
package es.ralranor.sss.core.integration.srt;

import com.quarenia.srt.client.DraftClient;
import com.quarenia.srt.client.EntryClient;
import com.quarenia.srt.client.exception.SRTException;
import com.quarenia.srt.client.sa.Data;
import com.quarenia.srt.client.sa.Entry;
import com.quarenia.srt.client.sa.FileInfo;
import com.quarenia.srt.client.sa.Info;
import com.quarenia.srt.client.sa.Organism;
import com.quarenia.srt.client.sa.ParamAddAttachment;
import com.quarenia.srt.client.sa.ParamCreateDraft;
import com.quarenia.srt.client.sa.ParamGetEntryDetails;
import com.quarenia.srt.client.sa.ParamSendDraft;
import com.quarenia.srt.client.sa.Person;
import com.quarenia.srt.client.sa.Receipt;
import com.quarenia.srt.client.sa.Request;
import com.quarenia.srt.client.sa.ResultAddAttachment;
import com.quarenia.srt.client.sa.ResultCreateDraft;
import com.quarenia.srt.client.sa.ResultGetEntryDetails;
import com.quarenia.srt.client.sa.ResultSendDraft;
import com.quarenia.util.io.BASE64Decoder;
import com.quarenia.util.io.BASE64Encoder;

import es.ralranor.ccsv.core.util.data.Document;
import es.ralranor.ccsv.core.ws.IDocumentMetadataSignatureService;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamDeleteDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultDeleteDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultGetDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.Signature;
import es.ralranor.pau.core.ws.IInfoService;
import es.ralranor.pau.core.ws.data.ParamProcedureDetail;
import es.ralranor.pau.core.ws.data.ResultProcedureDetail;
import es.ralranor.siu.core.ws.v2.IInfoServices;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.dao.IAportacionDao;
import es.ralranor.sss.core.integration.ccsv.CcsvUtils;
import es.ralranor.sss.core.integration.ccsv.MetadataUtils;
import es.ralranor.sss.core.util.CoreConfig;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.Utils;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.IOUtils;
import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * <p>
 * Clase de recursos para generar la solicitud a SRT.
 * </p>
 * 
 */
public final class SolicitudGenerator implements Serializable {

    /** Atributo. */
    private static final long serialVersionUID = 6439791466536808563L;

    /** Atributo. */
    private static final Logger LOG = Logger
            .getLogger(SolicitudGenerator.class);

    /** Atributo. */
    private static final int SRTDATA = 5;

    /** Atributo. */
    private static final int SRTDATAFORATTACH = 3;

    /** Atributo. */
    private IAportacionDao iAportacionDao;

    /** Atributo. */
    private transient IDocumentMetadataSignatureService documentumWS;

    /** Atributo. */
    private transient IInfoService pauClient;

    /** Atributo. */
    private transient IInfoServices siuClient;

    /** Atributo. */
    private static final String SUBJECT_REGISTRO = "SUBJECT_REGISTRO";

    /** Atributo. */
    private static final String PROCESSTIME_REGISTRO = "PROCESSTIME_REGISTRO";

    /**
     * Incluir ficheros adjuntos a borrador.
     * 
     * @param aportacion
     *            aportacion
     * @param draftClient
     *            draftClient
     * @param resultCreate
     *            resultCreate
     * @return DraftClient
     * @throws SssCoreException
     *             SssCoreException
     */
    private DraftClient incluirFicherosAdjuntos(
            final SubmissionBean aportacion, final DraftClient draftClient,
            final ResultCreateDraft resultCreate) throws SssCoreException {
        // Uploads each qualifying attachment to the draft identified by resultCreate and returns
        // the same draftClient it received. A bean qualifies only when its nested getFicheros set
        // is non-empty. The outer bean supplies the file content, and the first nested bean
        // supplies the detached signature.
        LOG.debug("Begin incluirFicherosAdjuntos");

        try {
            Iterator<AttachmentBean> it = aportacion.getFicheros().iterator();
            while (it.hasNext()) {

                AttachmentBean fich = (AttachmentBean) it.next();

                // generarSpecificData uses this same test, so the number of uploaded attachments
                // matches the number of attachment metadata groups sent with the draft.
                if (fich.getFicheros() != null && fich.getFicheros().size() > 0) {
                    // obtenemos los ficheros a traves de documentum
                    LOG.debug("obtenemos los datos de los ficheros "
                            + "a traves de documentum...");
                    // Utils.convertir is applied with documentumWS before getDoc is read, first to
                    // the outer bean and then to the first nested bean, so both carry their
                    // document content.
                    fich = Utils.convertir(fich, documentumWS);
                    // Only the first element returned by the nested set's iterator is used as the
                    // signature; any further nested elements are not read.
                    AttachmentBean aux = (AttachmentBean) fich.getFicheros()
                            .iterator().next();
                    aux = Utils.convertir(aux, documentumWS);
                    ParamAddAttachment paramAdd = new ParamAddAttachment();
                    // The attachment is tied to the draft by the ID returned from createDraft, so
                    // this step has to run after the draft exists and before sendDraft.
                    paramAdd.setIdDraft(resultCreate.getIdDraft());
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setName(fich.getNbFichero());
                    fileInfo.setMimeType("text/plain");
                    LOG.debug("Fichero a adjuntar: " + fich.getIdFichero());
                    LOG.debug("Fichero a adjuntar: " + fich.getNbFichero());
                    // If either the content or the signature is missing, the attachment is only
                    // logged and skipped, and the loop goes on without an error.
                    if (fich.getDoc() != null && aux.getDoc() != null) {
                        byte[] documentData = IOUtils.toByteArray(fich.getDoc()
                                .getInputStream());
                        byte[] documentSign = IOUtils.toByteArray(aux.getDoc()
                                .getInputStream());
                        // The signature bytes become a String through the platform default
                        // charset, because FileInfo takes the detached signature as text.
                        fileInfo.setDetachedSignature(new String(documentSign));
                        fileInfo.setFormatSignature(15L);
                        // The size reported is the byte length of the content; for example, a
                        // 2048-byte file is declared as 2048.
                        fileInfo.setFileSize((long) documentData.length);
                        LOG.debug("Tamano del fichero adjunto: "
                                + documentData.length);
                        DataSource dataSource = new ByteArrayDataSource(
                                documentData, "text/plain");
                        DataHandler file = new DataHandler(dataSource);
                        paramAdd.setFileInfo(fileInfo);
                        // The ID of the new attachment is only logged; nothing later in the flow
                        // reads it.
                        ResultAddAttachment resultAdd = draftClient
                                .addAttachment(paramAdd, file);
                        LOG.debug("Fichero adjunto adjuntado al borrador, "
                                + "con ID: " + resultAdd.getIdAttachment());
                    } else {
                        LOG.debug("Los ficheros Adjuntos son nulos");
                    }
                }
            }
        } catch (SRTException e) {
            LOG.error("Error en SRT", e);
            // The SRT error code is carried over as the SssCoreException code, so callers can tell
            // SRT failures apart by their code.
            throw new SssCoreException(String.valueOf(e.getCode()),
                    "Error al conectarse con SRT", e);
        } catch (IOException e) {
            LOG.error("Error al incluir ficheros adjutos", e);
            // IOException can only come from reading the document streams into byte arrays; it is
            // reported under code "45".
            throw new SssCoreException("45",
                    "Error al incluir archivos adjuntos", e);
        }
        LOG.debug("End incluirFicherosAdjuntos");
        return draftClient;
    }

    /**
     * <p>
     * Revisar y procesar el resultado obtenido de SRT.
     * </p>
     * 
     * @param aportacion
     *            aportacion
     * @param resultSend
     *            resultSend
     * @param registro
     *            registro
     * @param procedureCode
     *            procedureCode
     * @param denomination
     *            denomination
     * @param user
     *            user
     * 
     * @return ID entrada
     * @throws SssCoreException
     *             SssCoreException
     */
    private String revisarResultado(final SubmissionBean aportacion,
            final ResultSendDraft resultSend, final String registro,
            final String procedureCode, final String denomination,
            final User user) throws SssCoreException {
        // Records the registry result on the submission and stores the receipt data, then returns
        // the entry ID from resultSend. If anything in the storage step throws SssCoreException,
        // it clears every registration field and deletes any stored receipt documents before
        // rethrowing.
        String result = null;
        LOG.debug("Asiento dado de alta en Registro. ID: "
                + resultSend.getIdEntry());
        // The entry ID doubles as the registration number on the bean and as the method's return
        // value.
        result = resultSend.getIdEntry();
        // Set datos registro en la aportacion.
        aportacion.setFechaRegistro(Calendar.getInstance().getTime());
        aportacion.setNumRegistro(result);
        // Nos quedamos solo con los bean Attachment sin fichero.
        Set<AttachmentBean> ficherosTemp = aportacion.getFicheros();
        // Only attachment beans whose getFichero (singular) is null are kept, and the filtered set
        // replaces the original before the bean is merged. The draft has already been sent at this
        // point, so this affects only what gets persisted.
        Iterator<AttachmentBean> iFicherosTemp = ficherosTemp.iterator();
        Set<AttachmentBean> ficheros = new HashSet<AttachmentBean>();
        while (iFicherosTemp.hasNext()) {
            AttachmentBean f = iFicherosTemp.next();
            if (f.getFichero() == null) {
                ficheros.add(f);
            }
        }
        aportacion.setFicheros(ficheros);
        SubmissionBean aportacionTemp2 = null;
        try {
            LOG.debug("Documento de firma almacenado correctamente");
            // This is the same "S" flag that chose the service URL, so the receipt handling
            // follows the SRT version that created the entry.
            if ("S".equals(CoreConfig.getIsSrtV3On())) {
                // In the v3 branch the receipt is not built here. The CSV is read from the entry
                // details, and the document stored under it is fetched through CcsvUtils.
                ResultGetEntryDetails resultGetEntryDetails = getEntryDetails(
                        resultSend.getIdEntry(), registro);
                ResultGetDocument resultGetDocument = CcsvUtils
                        .getFileByCsv(
                                obtenerCSV(resultGetEntryDetails),
                                true);

                aportacion.setCsvJustificanteSRT(resultGetDocument
                        .getDocument().getCsv());
                aportacion.setOidJustificanteSRT(resultGetDocument
                        .getDocument().getId());
                // The first signature in the list is taken as the receipt's signature, so at least
                // one signature has to come back with the document.
                aportacion.setOidFirmaJustificanteSRT(((Signature) resultGetDocument
                        .getSignatures().get(0)).getId());
                // Only the v3 branch merges the caller's bean directly; the other branch merges
                // the bean that sendDocumentSRT returns, which is the same object.
                iAportacionDao.merge(aportacion);
            } else {
                // sendDocumentSRT fetches the receipt, stores it together with its signature, and
                // sets the receipt OIDs and CSV on the bean before the merge.
                aportacionTemp2 = sendDocumentSRT(result, registro,
                        procedureCode, denomination, aportacion, user);
                LOG.debug("Fichero RT almacenado en documentum");
                LOG.debug("Actualizamos la aportacion con los datos de registro");
                iAportacionDao.merge(aportacionTemp2);
                // The registration-date metadata is updated only after the merge succeeds.
                Utils.updateRegDateMetadata(aportacion);
            }
        } catch (SssCoreException e) {
            // En caso de excepcion borramos cualquier dato de registro.
            String oidFirmaJustificante = aportacion.getOidFirmaJustificanteSRT();
            String oidJustificante = aportacion.getOidJustificanteSRT();
            aportacion.setFechaRegistro(null);
            aportacion.setCsvJustificanteSRT(null);
            aportacion.setOidJustificanteSRT(null);
            aportacion.setCsvFirmaJustificanteSRT(null);
            aportacion.setOidFirmaJustificanteSRT(null);
            aportacion.setNumRegistro(null);
            // borrado desde Documentum del fichero de firma del justificante
            if (oidFirmaJustificante != null
                    && !"".equals(oidFirmaJustificante)) {
                // Each deletion can itself throw SssCoreException. In that case that exception
                // propagates in place of e, and any deletion still pending is not attempted.
                deleteFileDocumentum(oidFirmaJustificante);
            }
            if (oidJustificante != null
                    && !"".equals(oidJustificante)) {
                deleteFileDocumentum(oidJustificante);
            }
            // The rethrown exception reaches registroBloqueWS, which wraps it again under code
            // "45".
            throw e;
        }
        return result;
    }

    /**
     * <p>
     * Borra un fichero de Documentum por su OID.
     * </p>
     * 
     * @param oid
     *            oid a borrar.
     * @throws SssCoreException
     *             SssCoreException
     */
    private void deleteFileDocumentum(final String oid)
            throws SssCoreException {
        // Deletes one stored document by its OID. A null or empty OID does nothing. A Fault from
        // the call is handed to ExceptionUtils.throwFaultExceptionByType with type 4, and a result
        // carrying an error message becomes code "80".
        ParamDeleteDocument paramDeleteDocument = new ParamDeleteDocument();
        if (oid != null && !"".equals(oid)) {
            paramDeleteDocument.setId(oid);
            ResultDeleteDocument resultDeleteDocument = null;
            try {
                resultDeleteDocument = documentumWS
                        .deleteDocument(paramDeleteDocument);
            } catch (Fault f) {
                LOG.error("Error al conectarse con documentum", f);
                ExceptionUtils.throwFaultExceptionByType(f, 4);
            }
            // Success is judged only by the absence of an error message; the result's exception
            // detail is just logged.
            if (resultDeleteDocument.getErrorMessage() != null) {
                LOG.error("CCSVError------>"
                        + resultDeleteDocument.getErrorMessage());
                LOG.error("CCSVError------>"
                        + resultDeleteDocument.getException());
                throw new SssCoreException("80",
                        "Error eliminando de documentum");
            }
        }
    }

    /**
     * <p>
     * Devuelve el parametro de creacion del borrador del asiento.
     * </p>
     * 
     * @param user
     *            el user
     * @param registro
     *            registro
     * @param organismCode
     *            organismCode
     * @param procedureCode
     *            procedureCode
     * @param denomination
     *            denomination
     * @param aportacion
     *            aportacion
     * @param csvDocSubsanacion
     *            csvDocSubsanacion
     * @return ParamCreateDraft
     * @throws SssCoreException
     *             SssCoreException
     */
    private ParamCreateDraft crearParametro(final User user,
            final String registro, final String organismCode,
            final String procedureCode, final String denomination,
            final SubmissionBean aportacion, final String csvDocSubsanacion)
            throws SssCoreException {
        // Assembles the draft-creation parameter from five builders: the info block, the sender
        // from the submission's authorised person, the sender agent from the user, a single
        // receiver, and the specific data. csvDocSubsanacion is only logged and never enters the
        // parameter.
        LOG.debug("Begin crearParámetro");
        LOG.debug("Se pasa pero no se emplea el csv" + csvDocSubsanacion);
        ParamCreateDraft param = new ParamCreateDraft();
        param.setInfo(generarInfo(registro, organismCode, procedureCode,
                denomination, aportacion));
        param.setSender(generarSender(aportacion));
        param.setSenderAgent(generarSenderAgent(user));
        // Only one receiver is sent, built from organismCode alone.
        param.setReceiver(new Organism[] { generarReceiver(organismCode) });
        // generarSpecificData runs again when the draft is sent, so the documents are fetched and
        // hashed twice per registration.
        param.setSpecificData(generarSpecificData(procedureCode, denomination,
                aportacion));
        LOG.debug("End crearParámetro");
        return param;
    }

    /**
     * Generar una entrada de registro.
     * 
     * @param user
     *            el user
     * @param registro
     *            registro
     * 
     * @param organismCode
     *            organismCode
     * @param procedureCode
     *            procedureCode
     * @param denomination
     *            denomination
     * @param nborganismoSRT
     *            nborganismoSRT
     * @param aportacion
     *            aportacion
     * @param csvDocSubsanacion
     *            csvDocSubsanacion
     * @return String
     * @throws SssCoreException
     *             SssCoreException
     */
    public String registroBloqueWS(final User user, final String registro,
            final String organismCode, final String procedureCode,
            final String denomination, final String nborganismoSRT,
            final SubmissionBean aportacion, final String csvDocSubsanacion)
            throws SssCoreException {
        // Runs the whole registration and returns the SRT entry ID, or null when sendDraft returns
        // null. The order is fixed: procedure check, draft creation, attachments, send, then
        // result handling. Every failure leaves as SssCoreException, with code "SRT" for client
        // errors and "45" for everything else.
        LOG.trace("procedimiento RegistroTelematico");
        String url = null;
        // The URL choice must agree with the one in getEntryDetails and revisarResultado, which
        // read the same flag, so the flag must not change during a call.
        if ("S".equals(CoreConfig.getIsSrtV3On())) {
            url = CoreConfig.getUrlSrtV3();
        } else {
            url = CoreConfig.getUrlSrt();
        }
        LOG.debug("URL de los servicios desplegados: " + url);
        String idAplication = CoreConfig.getIdApplication();

        try {

            /* Comprobacion del estado del procedimiento. */
            ParamProcedureDetail ppd = new ParamProcedureDetail();
            ppd.setSignature(procedureCode);

            ResultProcedureDetail resultProcedureDetail = null;
            try {
                // A Fault from the procedure lookup is handed to
                // ExceptionUtils.throwFaultExceptionByType with type 0.
                resultProcedureDetail = pauClient.procedureDetail(ppd);
            } catch (Fault f) {
                LOG.error("Error al conectarse con PAU", f);
                ExceptionUtils.throwFaultExceptionByType(f, 0);
            }
            // Any non-empty error code, whatever its value, is treated as an unusable procedure.
            // The exception thrown here is caught by this method's own SssCoreException handler
            // and rethrown under code "45".
            if (resultProcedureDetail.getErrorCode() != null
                    && !"".equals(resultProcedureDetail.getErrorCode())) {
                LOG.error("ERROR en SRT, el procedimiento no "
                        + "está activo");
                throw new SssCoreException(
                        String.valueOf("RESULTPROCEDUREDETAIL_01"),
                        "No se puede realizar ningún trámite con el "
                                + "procedimiento seleccionado." + "(signatura: "
                                + procedureCode + ")");
            }

            // INCORPORACION FICHEROS (1/3): Se crea el borrador de la entrada.
            /* Intancia de borrador. */
            DraftClient draftClient = new DraftClient();
            draftClient.setUrl(url);
            draftClient.setIdAplication(idAplication);

            // crearParametro runs before the call, so failures while building specific data, such
            // as fetching or hashing a document, happen before any draft exists.
            ResultCreateDraft resultCreate = draftClient
                    .createDraft(crearParametro(user, registro, organismCode,
                            procedureCode, denomination, aportacion,
                            csvDocSubsanacion));
            // A null result only skips this log line; resultCreate is still passed to the
            // attachment step and to the send parameter.
            if (resultCreate != null) {
                LOG.debug("Borrador del asiento creado con ID: "
                        + resultCreate.getIdDraft());
            }

            // INCORPORACION FICHEROS (2/3): Se adjuntan los ficheros
            // indicados.
            draftClient = incluirFicherosAdjuntos(aportacion, draftClient,
                    resultCreate);

            // Fichero doc subsanacion.
            byte[] documentData = IOUtils.toByteArray(CcsvUtils.getFileByOid(
                    aportacion.getOidDocSubsanacion()).getInputStream());

            // The correction document is read from CcsvUtils by its OID, while its signature comes
            // from the bean itself. Both are held fully in memory and Base64-encoded into the
            // request.
            byte[] documentSign = IOUtils.toByteArray(aportacion
                    .getFirmaDocSubsanacion().getInputStream());
            aportacion.setFirmaDocSubsanacion(aportacion
                    .getFirmaDocSubsanacion());

            LOG.trace("Enviando documento de subsanacion a SRT.");
            // INCORPORACION FICHEROS (3/3): Fichero Solicitud.
            Request request = new Request();
            // The request always goes out as a PDF named DocSubsanacion.pdf with signature format
            // 15, whatever the stored document actually is.
            request.setMimeType("application/pdf");
            request.setFormatSignature(15L);
            LOG.debug("Tipo de firma: 15");
            request.setFileName("DocSubsanacion.pdf");
            request.setDetachedSignature(BASE64Encoder.encode(documentSign));
            request.setRequest(BASE64Encoder.encode(documentData));

            ParamSendDraft paramSend = new ParamSendDraft();
            // The draft ID links this send to the draft created above; it is left unset when
            // createDraft returned null.
            if (resultCreate != null) {
                paramSend.setIdDraft(resultCreate.getIdDraft());
            }
            paramSend.setRequest(request);
            // The specific data is rebuilt instead of reused, so it reflects the submission's
            // attachments as they are at send time.
            paramSend.setSpecificData(generarSpecificData(procedureCode,
                    denomination, aportacion));

            ResultSendDraft resultSend = draftClient.sendDraft(paramSend);
            if (resultSend != null) {
                // revisarResultado persists the registration and may throw SssCoreException, which
                // the handler below wraps again.
                return revisarResultado(aportacion, resultSend, registro,
                        procedureCode, denomination, user);
            } else {
                LOG.error("El resultado de SRT es nulo.");
                return null;
            }
        } catch (SRTException ce) {
            LOG.error("Error en SRT", ce);
            throw new SssCoreException("SRT",
                    "Error al crear borrador en SRT", ce);
        } catch (SssCoreException e) {
            LOG.error("Error en el proceso de registro");
            LOG.error("StackTrace: " + e.getMessage(), e);
            // The original code survives only in the cause; the new message is the prefix plus the
            // original getMsg text.
            throw new SssCoreException("45",
                    "Ha ocurrido una excepcion: " + e.getMsg(), e);
        } catch (Exception e) {
            LOG.error("Error en el proceso de registro");
            LOG.error("StackTrace: " + e.getMessage(), e);
            // Any other exception, such as an IOException while reading documents or a runtime
            // exception, gets code "45" and the same fixed message, whatever its actual type.
            throw new SssCoreException(
                    "45",
                    "Ha ocurrido una excepcion InvalidDraftException",
                    e);
        }
    }

    /**
     * Generar sender person.
     * 
     * @param user
     *            el user
     * @return el person
     */
    private Person generarSenderAgent(final User user) {
        // Builds the sender-agent person from the logged-in user; the user's state value is what
        // goes into the address field. Null surnames become empty strings so that these fields
        // always carry a value.
        Person senderAgent = new Person();
        senderAgent.setNif(user.getNif());
        LOG.debug("senderAgent.setNif: " + user.getNif());
        senderAgent.setAddress(user.getState());
        LOG.debug("senderAgent.setAddress: " + user.getState());
        senderAgent.setMail(user.getEmail());
        LOG.debug("senderAgent.setMail: " + user.getEmail());
        senderAgent.setGivenName(user.getName());
        LOG.debug("senderAgent.setGivenName: " + user.getName());
        if (user.getSurname1() != null) {
            senderAgent.setSurname1(user.getSurname1());
            LOG.debug("senderAgent.setSurname1: " + user.getSurname1());
        } else {
            senderAgent.setSurname1("");
            LOG.debug("senderAgent.setSurname1: " + user.getName());
        }
        if (user.getSurname2() != null) {
            senderAgent.setSurname2(user.getSurname2());
            LOG.debug("senderAgent.setSurname2: " + user.getSurname2());
        } else {
            senderAgent.setSurname2("");
            LOG.debug("senderAgent.setSurname2: " + user.getName());
        }

        return senderAgent;
    }

    /**
     * Generar una entrada sender.
     * 
     * @param aportacion
     *            aportacion
     * @return person
     */
    private Person generarSender(final SubmissionBean aportacion) {
        // Builds the sender person from the submission's authorised person, setting only NIF,
        // given name and the two surnames. Null surnames become empty strings, as in
        // generarSenderAgent.
        Person sender = new Person();
        sender.setNif(aportacion.getAutorizado().getNif());
        LOG.debug("SENDER.setNif: " + aportacion.getAutorizado().getNif());
        sender.setGivenName(aportacion.getAutorizado().getNombre());
        LOG.debug("SENDER.setName: " + aportacion.getAutorizado().getNombre());
        if (aportacion.getAutorizado().getApellido1() != null) {
            sender.setSurname1(aportacion.getAutorizado().getApellido1());
            LOG.debug("SENDER.setSurname1: "
                    + aportacion.getAutorizado().getApellido1());
        } else {
            sender.setSurname1("");
            LOG.debug("SENDER.setSurname1: "
                    + aportacion.getAutorizado().getNombre());
        }
        if (aportacion.getAutorizado().getApellido2() != null) {
            sender.setSurname2(aportacion.getAutorizado().getApellido2());
            LOG.debug("SENDER.setSurname2: "
                    + aportacion.getAutorizado().getApellido2());
        } else {
            sender.setSurname2("");
            LOG.debug("SENDER.setSurname2: "
                    + aportacion.getAutorizado().getNombre());
        }
        return sender;
    }

    /**
     * Generar una entrada info.
     * 
     * @param registro
     *            registro
     * 
     * @param organismCode
     *            organismCode
     * @param procedureCode
     *            procedureCode
     * @param denomination
     *            denomination
     * @return info
     * @param aportacion
     *            aportacion
     */
    private Info generarInfo(final String registro,
            final String organismCode, final String procedureCode,
            final String denomination, final SubmissionBean aportacion) {
        // Fills the entry header. The register, organism and process type come straight from the
        // arguments, and the report code is the case-file number of the authorised person's
        // correction. Request type 0 is fixed, and getEntryDetails uses the same value.
        Info info = new Info();
        info.setRequestType(0);
        info.setRegister(registro);
        LOG.debug("INFO.setRegister: " + registro);
        info.setOrganism(organismCode);
        LOG.debug("INFO.setOrganism: " + organismCode);
        info.setProcessType(procedureCode);
        info.setReportCode(aportacion.getAutorizado().getSubsanacion()
                .getNumExpediente());

        // Example: CSV "ABC", case file "E1", procedure "P9" and denomination "D" give
        // "Subsanación con CSV: ABC - E1-P9-D". A null part appears as the text "null" because of
        // string concatenation.
        String subject = "Subsanación con CSV: "
                + aportacion.getCsvDocSubsanacion() + " - "
                + info.getReportCode() + "-" + procedureCode + "-"
                + denomination;
        // The subject is capped at 255 characters; a 300-character subject keeps only its first
        // 255.
        if (subject != null
                && subject.length() > 255) {
            info.setSubject(subject.substring(0,
                    255));
        } else {
            info.setSubject(subject);
        }

        return info;
    }

    /**
     * Generar la entrada receiver.
     * 
     * @param organismCode
     *            organismCode
     * 
     * @return organismo
     */
    private Organism generarReceiver(final String organismCode) {
        // The organism code is used as both the code and the name of the receiver.
        Organism organism = new Organism();
        organism.setCode(organismCode);
        LOG.debug("RECEIVER.setCode: " + organismCode);
        organism.setName(organismCode);
        LOG.debug("RECEIVER.setName: " + organismCode);
        return organism;
    }

    /**
     * Generar una entrada data espec&iacute;fica.
     * 
     * @param procedureCode
     *            procedureCode
     * @param denomination
     *            denomination
     * @param aportacion
     *            aportacion
     * @return data
     * @throws SssCoreException
     *             SssCoreException
     */
    private Data[] generarSpecificData(final String procedureCode,
            final String denomination,
            final SubmissionBean aportacion) throws SssCoreException {
        // Builds the key/value metadata sent with the draft: five fixed entries for the correction
        // document, then three per qualifying attachment. The first loop only counts, so that the
        // array is sized exactly.
        LOG.debug("generarSpecificData");
        int sizeFich = 0;
        for (AttachmentBean fich : aportacion.getFicheros()) {
            if (fich.getFicheros() != null && fich.getFicheros().size() > 0) {
                sizeFich++;
            }
        }
        LOG.debug("SIZE ficheros:::::" + sizeFich);
        // Example: two qualifying attachments give 5 + 2 × 3 = 11 slots. Indexes 0–4 describe the
        // correction document, 5–7 the first attachment and 8–10 the second.
        int dataFicheros = sizeFich * SRTDATAFORATTACH;
        Data[] data = new Data[SRTDATA + dataFicheros];
        int position = 0;
        data[position++] = new Data("Procedimiento",
                procedureCode);
        data[position++] = new Data("Denominacion", denomination);
        data[position++] = new Data("CSV_Request",
                aportacion.getCsvDocSubsanacion());

        // The hash is computed over the correction document fetched by its OID, and the next entry
        // labels the algorithm with the constant "SHA-1".
        data[position++] = new Data("CSV_hash_Request",
                MetadataUtils.hashDataHandler(CcsvUtils
                        .getFileByOid(aportacion.getOidDocSubsanacion())));

        // position is not incremented here because slot 4 is the last fixed slot; attachment
        // entries start from SRTDATA instead.
        data[position] = new Data("CSV_algorithm_Request",
                "SHA-1");

        // i numbers attachments from 1 in the metadata names, while j moves three slots per
        // attachment from index 5.
        int i = 1;
        int j = SRTDATA;
        for (AttachmentBean fichero : aportacion.getFicheros()) {
            // This test must match the counting loop exactly; if they differed, slots would stay
            // null or writes would run past the array.
            if (fichero.getFicheros() != null && fichero.getFicheros().size() > 0) {
                data[j] = new Data("CSV_Attached_" + i,
                        fichero.getCsv());
                data[j + 1] = new Data("CSV_hash_Attached_" + i,
                        MetadataUtils.hashDataHandler(CcsvUtils
                                .getFileByOid(fichero.getOid())));
                data[j + 2] = new Data("CSV_algorithm_Attached_" + i,
                        "SHA-1");
                i++;
                j += SRTDATAFORATTACH;
            }
        }
        LOG.debug("DATA.LENGT  *** " + data.length);
        for (int k = 0; k < data.length; k++) {
            LOG.debug("Datos a enviar " + k + "   " + data[k]);
        }
        return data;
    }

    /**
     * Obtener el csv del justificante de registro.
     * 
     * @param result
     *            result
     * @return csv
     * @throws SssCoreException
     *             SssCoreException
     */
    private String obtenerCSV(final ResultGetEntryDetails result)
            throws SssCoreException {
        // Extracts the receipt CSV from the entry's specific data item named "CSV_Register",
        // removing every hyphen, and stops at the first match. It throws _01 when there is no
        // entry, _02 when the specific data is null or empty, and _03 when the resulting CSV is
        // empty.
        Entry entry = result.getEntry();
        String csv = "";
        if (entry != null) {
            Data[] data = entry.getSpecificData();
            if (data != null && data.length != 0) {
                for (int i = 0; i < data.length; i++) {
                    if ("CSV_Register".equals(data[i].getName())) {
                        csv = data[i].getValue();
                        // Se eliminan los guiones del csv
                        String csvNew = "";
                        // Example: "AB-CD-12" becomes "ABCD12".
                        for (int j = 0; j < csv.length(); j++) {
                            if (csv.charAt(j) != '-') {
                                csvNew = csvNew.concat(String.valueOf(csv
                                        .charAt(j)));
                            }
                        }
                        csv = csvNew;
                        LOG.debug("CSV justificante SRT: " + csv);
                        // Setting i to the array length ends the loop after the first matching
                        // item.
                        i = data.length;
                    }
                }
                // This also fires when the matching value is empty or made only of hyphens, not
                // just when no item matched.
                if ("".equals(csv)) {
                    LOG.error("El valor del csv del justificante de registro es nulo");
                    throw new SssCoreException(
                            "OBTENERCSV_SOLICITUDGENERATOR_03",
                            "El valor del csv del justificante de registro es nulo.");
                }
            } else {
                LOG.error("Los datos especificos de la entrada a registro son nulos");
                throw new SssCoreException(
                        "OBTENERCSV_SOLICITUDGENERATOR_02",
                        "Los datos especificos de la entrada a registro son nulos.");
            }
        } else {
            LOG.error("No se ha podido recuperar la entrada de registro.");
            throw new SssCoreException(
                    "OBTENERCSV_SOLICITUDGENERATOR_01",
                    "No se ha podido recuperar la entrada de registro.");
        }
        return csv;
    }

    /**
     * Obtener los datos del documento de registro.
     * 
     * @param result
     *            result
     * @param info
     *            info
     * @return info
     * @throws SssCoreException
     *             SssCoreException
     */
    private String getInfoDocRegistro(final ResultGetEntryDetails result,
            final String info) throws SssCoreException {
        // Returns one header value from the entry, chosen by key. SUBJECT_REGISTRO gives the
        // subject, PROCESSTIME_REGISTRO gives the process time formatted by
        // Utils.fechaISO86012004, and any other key gives an empty string. A null entry throws.
        Entry entry = result.getEntry();
        String metadataValue = "";
        if (entry != null) {
            // Calling equals on the info argument means it must not be null; the callers here only
            // pass the two constants.
            if (info.equals(SUBJECT_REGISTRO)) {
                metadataValue = entry.getInfo().getSubject();
            } else if (info.equals(PROCESSTIME_REGISTRO)) {
                metadataValue = Utils.fechaISO86012004(entry.getInfo()
                        .getProcessTime().getTime());
            } else {
                metadataValue = "";
            }
        } else {
            LOG.error("No se ha podido recuperar la entrada de registro.");
            throw new SssCoreException(
                    "GETINFODOCREGISTRO_SOLICITUDGENERATOR_03",
                    "No se ha podido recuperar la entrada de registro.");
        }
        return metadataValue;
    }

    /**
     * Enviar documento justificante de registro a SRT.
     * 
     * @param entryId
     *            entryId
     * @param registro
     *            registro
     * @param procedureCode
     *            procedureCode
     * @param denomination
     *            denomination
     * @param aportacion
     *            aportacion
     * @param user
     *            user
     * @return Aportacion
     * @throws SssCoreException
     *             SssCoreException
     */
    private SubmissionBean sendDocumentSRT(final String entryId,
            final String registro, final String procedureCode,
            final String denomination, final SubmissionBean aportacion,
            final User user) throws SssCoreException {
        // Fetches the entry details and, if a receipt is present, builds a receipt document from
        // the decoded PDF and stores it with its detached signature, then sets the OIDs and CSV on
        // the bean. It always returns the same bean it received, unchanged when no receipt came
        // back.
        LOG.debug("Obtenemos el recibo de Registro");
        ResultGetEntryDetails result = getEntryDetails(entryId, registro);
        Receipt recibo = result.getReceipt();
        if (recibo != null) {
            // Crear y guardar el documento papiro en Documentum
            DataSource dataSourceDocRecibo = new ByteArrayDataSource(
                    BASE64Decoder.decode(recibo.getReceipt()),
                    "application/pdf");
            DataHandler file = new DataHandler(dataSourceDocRecibo);

            // obtenerCSV throws when the entry has no CSV, so no document is stored in that case.
            String csv = obtenerCSV(result);
            String subjectDocRegistro = getInfoDocRegistro(result,
                    SUBJECT_REGISTRO);
            String processTime = getInfoDocRegistro(result,
                    PROCESSTIME_REGISTRO);
            String subject = "";
            // The subject stored with the receipt document is capped at 50 characters; an
            // 80-character subject keeps only its first 50.
            if (subjectDocRegistro != null && subjectDocRegistro.length() > 50) {
                subject = subjectDocRegistro.substring(0, 50);
            } else {
                subject = subjectDocRegistro;
            }
            Document docPapiro = Utils.generarDocJustificanteSRT(file,
                    procedureCode, denomination, documentumWS, csv, entryId,
                    registro, user, pauClient, siuClient, aportacion, subject,
                    processTime);
            byte[] sign = BASE64Decoder.decode(recibo.getDetachedSignature());
            DataHandler signature = new DataHandler(new ByteArrayDataSource(
                    sign, "application/octet-stream"));

            // The returned array holds the stored document's OID at index 0 and its signature's
            // OID at index 1, as read below.
            String[] oids = CcsvUtils.storeFileAndSign(docPapiro, signature,
                    3);
            // The registry relationship is created before the OIDs and CSV are set on the bean, so
            // it sees the bean without them.
            Utils.createRegistroRelationship(aportacion);

            aportacion.setOidJustificanteSRT(oids[0]);
            aportacion.setCsvJustificanteSRT(csv);
            aportacion.setOidFirmaJustificanteSRT(oids[1]);
            LOG.debug("idFirma: " + oids[1]);
        } else {
            // A missing receipt is only logged. The caller still merges the bean with its
            // registration number and date but without receipt data.
            LOG.error("No se ha podido recuperar el justificante de registro.");
        }
        return aportacion;
    }

    /**
     * Obtener detalle de una entrada.
     * 
     * @param entryId
     *            entryId
     * @param registro
     *            registro
     * @return ResultGetEntryDetails
     * @throws SssCoreException
     *             si ocurre un error accediendo al registro.
     */
    private ResultGetEntryDetails getEntryDetails(final String entryId,
            final String registro) throws SssCoreException {
        // Queries SRT for an entry's details, including its receipt and specific data. A new
        // EntryClient is created on each call, with its URL chosen by the same v3 flag used in
        // registroBloqueWS. An SRTException becomes SssCoreException code "45".
        LOG.debug("Integracion con getEntryDetails de SRT para entryId: "
                + entryId);

        ResultGetEntryDetails result = null;

        try {
            EntryClient entryClient = new EntryClient();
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
            // Invocamos al servicio de obtención de detalles de entrada
            LOG.debug("Invocamos a SRT");
            result = entryClient.getEntryDetails(param);
            LOG.debug("Respuesta recibida correcta");
        } catch (SRTException e) {
            LOG.error("Se ha producido un error en la invocacion al registro: "
                    + e.getMessage());
            throw new SssCoreException("45",
                    "Error obteniendo justificante de registro", e);
        }
        return result;
    }

    /**
     * Obtener el fichero de la solicitud.
     * 
     * @param root
     *            root
     * @param path
     *            path
     * @throws IOException
     *             IOException
     */
    public void obtenerRequestFile(final Element root, final String path)
            throws IOException {

        // Writes the given element as a pretty-printed XML document to path. JDOM rejects a root
        // element that already has a parent, so root must be detached.
        org.jdom.Document doc = new org.jdom.Document(root);

        Format formato = Format.getPrettyFormat();
        XMLOutputter out = new XMLOutputter(formato);

        // The file at path is created, or overwritten if it already exists.
        FileOutputStream file = new FileOutputStream(path);
        out.output(doc, file);
        LOG.debug("Creando fichero en: " + new File(path).getAbsolutePath());
        file.flush();
        file.close();

        // The same XML is also printed to standard output after the file is closed.
        out.output(doc, System.out);
    }

    /**
     * Get metodo.
     * @return iaportacionDao
     */
    public IAportacionDao getIAportacionDao() {
        return iAportacionDao;
    }

    /**
     * Set metodo.
     * @param iaportacionDao iaportacionDao
     */
    public void setIAportacionDao(final IAportacionDao iaportacionDao) {
        // Unlike the three service clients, this DAO field is not transient, so it is serialized
        // together with this object.
        this.iAportacionDao = iaportacionDao;
    }

    /**
     * Devuelve el valor de documentum.
     * @return IDocumentMetadataSignatureService
     */
    public IDocumentMetadataSignatureService getDocumentumWS() {
        return documentumWS;
    }

    /**
     * Asigna el valor a documentum.
     * @param documentumWS IDocumentMetadataSignatureService
     */
    public void setDocumentumWS(
            final IDocumentMetadataSignatureService documentumWS) {
        this.documentumWS = documentumWS;
    }

    /**
     * Asigna el valor a pauClient.
     * @param pauClients IInfoService
     */
    public void setPAUClient(final IInfoService pauClients) {
        // setPAUClient and setPauClient write the same field, so the one called last decides which
        // client is used.
        this.pauClient = pauClients;
    }

    /**
     * Obtenemos el cliente pau.
     * @return IInfoService
     */
    public IInfoService getPAUClient() {
        return this.pauClient;
    }

    /**
     * Asigna el valor a siuClient.
     * @param siuClients IInfoServices
     */
    public void setSIUClient(final IInfoServices siuClients) {
        // setSIUClient and setSiuClient write the same field; siuClient is only passed through to
        // Utils.generarDocJustificanteSRT when the receipt document is built.
        this.siuClient = siuClients;
    }

    /**
     * Devuelve el cliente.
     * @return IInfoServices.
     */
    public IInfoServices getSIUClient() {
        return this.siuClient;
    }

    /**
     * Devuelve pauClient.
     *
     * @return the pauClient
     */
    public IInfoService getPauClient() {
        return pauClient;
    }

    /**
     * Asigna pauClient.
     * @param pauClient the pauClient to set
     */
    public void setPauClient(final IInfoService pauClient) {
        this.pauClient = pauClient;
    }

    /**
     * Devuelve siuClient.
     *
     * @return the siuClient
     */
    public IInfoServices getSiuClient() {
        return siuClient;
    }

    /**
     * Asigna siuClient.
     * @param siuClient the siuClient to set
     */
    public void setSiuClient(final IInfoServices siuClient) {
        this.siuClient = siuClient;
    }

}
