/*
 * Builds the request objects for the SRT client out of process beans: a draft to create
 * (ParamCreateDraft), a draft to send (ParamSendDraft) and an attachment (ParamAddAttachment).
 * populateParamCreateDraft resolves the process type first, then builds the info, the sender and
 * agent persons, the receiver organism and five hashed document entries. populateParamSendDraft
 * Base64-encodes the signed document, its signature and the specific data, adding three entries
 * per attachment. Both draft builders hash with hashFromBytes (SHA-1 in Base64).
 * populateParamCreateDraft sets a null procedure code to 0, and populateParamSendDraft calls
 * toString() on that code without a null check.
 */
package es.ralranor.sss.core.integration.srt;

import com.quarenia.srt.client.sa.Data;
import com.quarenia.srt.client.sa.FileInfo;
import com.quarenia.srt.client.sa.Info;
import com.quarenia.srt.client.sa.Organism;
import com.quarenia.srt.client.sa.ParamAddAttachment;
import com.quarenia.srt.client.sa.ParamCreateDraft;
import com.quarenia.srt.client.sa.ParamSendDraft;
import com.quarenia.srt.client.sa.Person;
import com.quarenia.srt.client.sa.Request;
import com.quarenia.util.io.BASE64Decoder;
import com.quarenia.util.io.BASE64Encoder;

import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.bean.AppealBean;
import es.ralranor.sss.core.bean.ConsentManifestationBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.bean.ProcessBean;
import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.core.util.CoreConfig;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public final class SrtUtils {

    private static final Logger LOG = Logger.getLogger(SrtUtils.class);

    /**
     * Number of fixed specific-data entries per request: procedure, name, CSV, hash and algorithm.
     */
    private static final int SRTDATA = 5;

    /**
     * Entries added per attachment: CSV, hash and algorithm.
     */
    private static final int SRTDATAFORATTACH = 3;

    /**
     * Subject prefixes picked by getSubject; each is joined with CON_CSV and the document CSV, so
     * an AllegationBean with CSV "abc" gets the subject "Alegación con CSV: abc".
     */
    private static final String TRAMITE = "Trámite ";

    private static final String MANIFESTACION_DE_CONSENTIMIENTO = "Manifestación de consentimiento";

    private static final String APORTACION_VOLUNTARIA = "Aportación voluntaria";

    private static final String ALEGACION = "Alegación";

    private static final String SOLICITUD_GENERAL = "Solicitud general";

    private static final String RECURSO = "Recurso";

    private static final String CON_CSV = " con CSV: ";

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private SrtUtils() {
    }

    /**
     *
     * @param processBean
     *            ProcessBean
     * @param processDocName
     *            String
     * @return ParamSendDraft
     */
    public static ParamSendDraft populateParamSendDraft(ProcessBean processBean, String processDocName) {
        LOG.trace("Begin populateParamSendDraft");
        // If reading fails the bytes stay null and the method still goes on to encode and hash
        // them.
        byte[] docDataBytes = null;
        try {
            docDataBytes = IOUtils.toByteArray(processBean.getDocData().getInputStream());
        } catch (IOException e) {
            LOG.error("Error en el documento de trámite", e);
        }
        LOG.trace("Obtenido el documento");
        // Codificamos en Base64 el documento de trámite.
        String requestDocument = BASE64Encoder.encode(docDataBytes);
        // Replaces a null attachment set with an empty one on the caller's bean, so the size and
        // loop below work for a process with no attachments.
        if (processBean.getAttachments() == null) {
            processBean.setAttachments(new HashSet<ProcAttachmentBean>());
        }
        // Sized exactly for the entries written below, for example 5 + 2 × 3 = 11 slots for two
        // attachments.
        Data[] data = new Data[SRTDATA + processBean.getAttachments().size() * SRTDATAFORATTACH];
        int j = 0;
        // Needs a non-null procedure code; populateParamCreateDraft sets a missing one to 0.
        data[j++] = new Data("Procedimiento", processBean.getProcedureCode().toString());
        data[j++] = new Data("Denominacion", "Procedimiento :" + processBean.getProcedureCode().toString());
        data[j++] = new Data("CSV_Request", processBean.getDocCsv());
        // Hashes the same bytes that were encoded as the request document.
        data[j++] = new Data("CSV_hash_Request", hashFromBytes(docDataBytes));
        data[j++] = new Data("CSV_algorithm_Request", "SHA-1");
        // Cargamos todos los adjuntos
        int i = 1;
        // Attachments are numbered from 1 in the set's iteration order, which for a HashSet
        // follows no insertion order.
        for (ProcAttachmentBean procAttachmentBean : processBean.getAttachments()) {
            LOG.debug("Adjunto :" + procAttachmentBean.getCsv());
            data[j++] = new Data("CSV_Attached_" + i, procAttachmentBean.getCsv());
            try {
                // Reuses docDataBytes, which still holds the main document or the previous
                // attachment until it is overwritten here.
                docDataBytes = IOUtils.toByteArray(procAttachmentBean.getData().getInputStream());
            } catch (IOException e) {
                LOG.error("Error en el documento de trámite", e);
                // Clearing the bytes stops a failed read from reusing the hash of the previous
                // document.
                docDataBytes = null;
            }
            // A failed read leaves a null hash, but the attachment's CSV and algorithm entries are
            // still written.
            data[j++] = new Data("CSV_hash_Attached_" + i, docDataBytes == null ? null : hashFromBytes(docDataBytes));
            data[j++] = new Data("CSV_algorithm_Attached_" + i, "SHA-1");
            i++;
        }
        LOG.info("Datos recuperados correctamente para enviarlos");
        ParamSendDraft paramSendDraft = new ParamSendDraft();

        LOG.debug("Firma original: " + processBean.getDocSignData());
        // Codificamos en Base64 la firma.
        String formatedSign = BASE64Encoder.encode(BASE64Decoder.decode(processBean.getDocSignData()));

        Request request = new Request();
        request.setMimeType("application/pdf");
        request.setFileName(processDocName);
        request.setDetachedSignature(formatedSign);
        request.setRequest(requestDocument);
        request.setFormatSignature(7L);
        paramSendDraft.setRequest(request);
        paramSendDraft.setSpecificData(data);
        LOG.info("End populateParamSendDraft");
        return paramSendDraft;
    }

    /**
     *
     * @param procAttachmentBean
     *            ProcAttachmentBean
     * @return paramAddAttach
     */
    public static ParamAddAttachment populateParamAddAttachment(ProcAttachmentBean procAttachmentBean) {
        LOG.debug("Begin populateParamAddAttachment");
        ParamAddAttachment paramAddAttachment = new ParamAddAttachment();
        FileInfo fileInfo = new FileInfo();
        // extraemos el nombre del documento
        fileInfo.setName(procAttachmentBean.getName());
        fileInfo.setMimeType("application/pdf");
        if (procAttachmentBean.getSignData() != null) {
            fileInfo.setDetachedSignature(procAttachmentBean.getSignData());
            fileInfo.setFormatSignature(15L);
            LOG.debug("El adjunto va con firma");
        } else {
            LOG.info("El adjunto va sin firma");
        }
        try {
            // Reading the stream uses up the attachment's data, so the bean gets a new DataHandler
            // backed by the bytes. Each later read then gets a fresh stream with the full content.
            byte[] file = IOUtils.toByteArray(procAttachmentBean.getData().getInputStream());
            ByteArrayDataSource byteArrayDataSource = new ByteArrayDataSource(file, "application/pdf");
            procAttachmentBean.setData(new DataHandler(byteArrayDataSource));
            fileInfo.setFileSize((long) file.length);
            LOG.debug("Tamaño del adjunto : " + fileInfo.getFileSize());
        } catch (Exception e) {
            LOG.error("Error al calcular el tamaño del adjunto");
        }
        paramAddAttachment.setFileInfo(fileInfo);
        LOG.debug("End populateParamAddAttachment");
        return paramAddAttachment;
    }

    /**
     *
     * @param processBean
     *            ProcessBean
     * @return CreateDraft
     */
    public static ParamCreateDraft populateParamCreateDraft(ProcessBean processBean,
            ExtendedProcessBean extendedProcessBean) {
        LOG.debug("Begin populateParamCreateDraft");

        // Runs first because it may set the bean's procedure code, which the later steps and
        // populateParamSendDraft depend on.
        String processType = extractedProcessTypeFromProcedure(processBean);

        Info info = extractedInfo(processBean, extendedProcessBean, processType);

        // Obtenemos las variables de usuario relacionado con el trámite
        Person person = extractedPerson(processBean);
        byte[] docDataBytes = null;
        try {
            docDataBytes = IOUtils.toByteArray(processBean.getDocData().getInputStream());
        } catch (IOException e) {
            LOG.error("Error en el documento de trámite", e);
        }
        Data[] data = extractedData(processBean, processType, docDataBytes);
        ParamCreateDraft paramCreateDraft = new ParamCreateDraft();
        paramCreateDraft.setInfo(info);
        paramCreateDraft.setSenderAgent(person);
        // The logged-in user is always the sender agent. When that user is not the interested
        // party, the sender is built from the interested-person fields instead.
        if (!processBean.getUser().getIsInterested()) {
            Person interested = extractedPersonUserNotInterested(processBean);
            paramCreateDraft.setSender(interested);
        } else {
            paramCreateDraft.setSender(person);
        }

        paramCreateDraft.setSpecificData(data);
        Organism organism = new Organism();
        // The draft has exactly one receiver, filled from the same organism code and register that
        // go into the info.
        organism.setCode(extendedProcessBean.getSrtOrganismCode());
        organism.setName(extendedProcessBean.getRegister());
        paramCreateDraft.setReceiver(new Organism[] { organism });

        LOG.debug("End populateParamCreateDraft");
        return paramCreateDraft;
    }

    /**
     * Builds the sender from the interested-person fields; null given name or surnames become "-",
     * and the NIF is passed through unchanged.
     */
    private static Person extractedPersonUserNotInterested(ProcessBean processBean) {
        Person interested = new Person();
        interested.setAddress("Address");
        interested.setGivenName(processBean.getUser().getInterestedName() == null ? "-"
                : processBean.getUser().getInterestedName());
        interested.setMail("no@implemented.yet");
        interested.setNif(processBean.getUser().getInterestedNif());
        interested.setSurname1(processBean.getUser().getInterestedSurname1() == null ? "-"
                : processBean.getUser().getInterestedSurname1());
        interested.setSurname2(processBean.getUser().getInterestedSurname2() == null ? "-"
                : processBean.getUser().getInterestedSurname2());
        return interested;
    }

    /**
     * Same five entries as the fixed part of populateParamSendDraft, but "Procedimiento" holds the
     * resolved process type, which may be the configured default.
     */
    private static Data[] extractedData(ProcessBean processBean, String processType, byte[] docDataBytes) {
        // Datos específicos (SRT Defined Attributes)
        Data[] data = new Data[SRTDATA];
        int i = 0;
        data[i++] = new Data("Procedimiento", processType);
        data[i++] = new Data("Denominacion", "Procedimiento :" + processType);
        data[i++] = new Data("CSV_Request", processBean.getDocCsv());
        data[i++] = new Data("CSV_hash_Request", hashFromBytes(docDataBytes));
        data[i++] = new Data("CSV_algorithm_Request", "SHA-1");
        return data;
    }

    /**
     * Copies the user's own name, NIF and surnames without the "-" substitution used for the
     * interested person.
     */
    private static Person extractedPerson(ProcessBean processBean) {
        Person person = new Person();
        person.setAddress("Address");
        person.setGivenName(processBean.getUser().getName());
        person.setMail("no@implemented.yet");
        person.setNif(processBean.getUser().getNif());
        person.setSurname1(processBean.getUser().getSurname1());
        person.setSurname2(processBean.getUser().getSurname2());
        return person;
    }

    private static Info extractedInfo(ProcessBean processBean, ExtendedProcessBean extendedProcessBean,
            String processType) {
        // Cargamos los datos comunes SRT a partir del processBean.
        Info info = new Info();
        // The subject prefix comes from the bean's concrete type and is followed by the document
        // CSV.
        info.setSubject(getSubject(processBean) + processBean.getDocCsv());
        LOG.debug("Srt Organismo Code : " + extendedProcessBean.getSrtOrganismCode());
        info.setOrganism(extendedProcessBean.getSrtOrganismCode());
        LOG.debug("Register : " + extendedProcessBean.getRegister());
        info.setRegister(extendedProcessBean.getRegister());
        info.setProcessType(processType);
        info.setRequestType(0);
        return info;
    }

    /**
     * A procedure code of 42 gives "42". A null code gives CoreConfig's default procedure and also
     * sets the bean's code to 0.
     */
    private static String extractedProcessTypeFromProcedure(ProcessBean processBean) {
        String processType = null;
        if (processBean.getProcedureCode() != null) {
            processType = processBean.getProcedureCode().toString();
        } else {
            LOG.trace("Valor por defecto");
            processType = CoreConfig.getDefaultProcedure();
            processBean.setProcedureCode(0L);
        }
        return processType;
    }

    /**
     * The subclass checks run in order and the first match wins; any other ProcessBean falls back
     * to the generic prefix.
     */
    private static String getSubject(ProcessBean processBean) {

        if (processBean instanceof AllegationBean) {
            return ALEGACION + CON_CSV;
        }
        if (processBean instanceof VoluntaryContributionBean) {
            return APORTACION_VOLUNTARIA + CON_CSV;
        }
        if (processBean instanceof ConsentManifestationBean) {
            return MANIFESTACION_DE_CONSENTIMIENTO + CON_CSV;
        }
        if (processBean instanceof GeneralApplicationBean) {
            return SOLICITUD_GENERAL + CON_CSV;
        }
        if (processBean instanceof AppealBean) {
            return RECURSO + CON_CSV;
        }

        return TRAMITE + CON_CSV;
    }

    /**
     *
     * @param arrayBytes
     *            Bytes de los que calcular el hash
     * @return Hash SHA-1 en Base64
     */
    public static String hashFromBytes(byte[] arrayBytes) {
        LOG.debug("Begin hashDocument");
        String hash = null;
        try {
            // The digest is 20 bytes, so the Base64 result is 28 characters. If the algorithm is
            // unavailable, a warning is logged and null is returned.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(arrayBytes);
            hash = BASE64Encoder.encode(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            LOG.warn("Error con el algoritmo del cálculo del hash");
        }

        LOG.debug("End hashDocument");
        return hash;
    }
}
