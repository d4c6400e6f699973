package es.ralranor.sss.core.integration.ccsv;

import com.quarenia.util.io.BASE64Decoder;

import es.ralranor.ccsv.core.util.data.Document;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultGetDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.Signature;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.siu.core.ws.v2.data.Organism;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AttachmentWhitSignaturesBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.bean.ProcessBean;
import es.ralranor.sss.core.bean.UserBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.apache.log4j.Logger;

/**
 * Static helpers that store, fetch and delete attachments, submission documents and signatures in
 * the document store through CcsvUtils. The private constructor stops instantiation.
 */
public final class DocumentumUtils {

    private static final Logger LOG = Logger
            .getLogger(DocumentumUtils.class);

    private DocumentumUtils() {

    }

    /**
     *
     * Guarda un attachment (adjunto) en un sistema gestor documental.
     *
     * @param attachment: {@link ProcAttachmentBean} con el contenido del archivo a
     * almacenar en el repositorio documental.
     *
     * @param procedure: Objeto {@link Procedure} cargado con los datos del
     * tramite del que forma parte el archivo a almacenar
     *
     * @throws SssCoreException
     */

    public static void storeAttachment(ProcAttachmentBean attachment,
            Procedure procedure) throws SssCoreException {

        LOG.trace("INICIO Almacenamos un Attachment en Documentum");

        // The format comes from FormatUtils, so an extension it does not map is sent as "TXT"
        // rather than failing. For example, "informe.PDF" gives "PDF" because the lookup
        // lowercases the extension.
        DataHandler content = attachment.getData();
        String csv = attachment.getCsv();
        String docName = attachment.getName();
        String extension = MimeTypeUtils.getExtensionByFileName(docName);
        String format = FormatUtils.getFormatByNameFile(docName);

        LOG.debug("Name :" + docName + " ext " + extension + " Mime " + format);

        // recogemos el usuario
        User user = new User();
        // The attachment must carry a process with a user; a null in either chain stops here with
        // a NullPointerException.
        UserBean userBean = attachment.getProcess().getUser();
        user.setNif(userBean.getNif());
        user.setName(userBean.getName());
        user.setSurname1(userBean.getSurname1());
        user.setSurname2(userBean.getSurname2());

        // recogemos el organismo
        Organism organism = new Organism();
        // Both the code and the name get the organism code. MetadataUtils later writes this name
        // as the producer's agente_desc_nombre, so the stored name is the code.
        organism.setOrganismCode(attachment.getProcess().getOrganismCode());
        organism.setName(attachment.getProcess().getOrganismCode());

        // alamcenamos y recojemos su oid
        try {
            // The OID is set on the attachment only when the store call returns. On IOException
            // the attachment keeps its previous OID, and only the exception message is carried
            // into SssCoreException.
            String oid = CcsvUtils.storeFile(content, format, csv, extension,
                    docName, user, organism, procedure);
            attachment.setOid(oid);
        } catch (IOException ioe) {
            SssCoreException e = new SssCoreException(ioe.getMessage());
            throw e;
        }

        LOG.trace("FIN Attachment almacenado en Documentum");

    }

    /**
     *
     * Borra un attachment (adjunto) en un sistema gestor documental.
     *
     * @param attachment: Adjunto cuyo CSV identifica el documento a borrar en el GD.
     *
     *
     * @throws SssCoreException
     */

    public static void deleteAttachment(ProcAttachmentBean attachment)
            throws SssCoreException {

        LOG.trace("INICIO Borramos un Attachment de Documentum");

        // The document is located by its CSV alone; the attachment's OID is not used for deletion.
        CcsvUtils.deleteDocumentByCsv(attachment.getCsv());

        LOG.trace("FIN Attachment borrado de Documentum");

    }

    /**
     *
     * Borra un attachment (adjunto) en un sistema gestor documental.
     *
     * @param csv: CSV o identificador del documento a borrar en el GD.
     *
     *
     * @throws SssCoreException
     */
    public static void deleteAttachment(String csv) throws SssCoreException {

        LOG.debug("INICIO Borramos un Attachment de Documentum");

        CcsvUtils.deleteDocumentByCsv(csv);

        LOG.debug("FIN Attachment borrado de Documentum");

    }

    /**
     *
     * Recuperamos un attachment (adjunto) de un GD a partir de su CSV
     *
     * @param file: Adjunto cuyo CSV identifica el documento a recuperar del GD.
     *
     * @return Objeto {@link ByteArrayDataSource} con el contenido del archivo
     * referenciado por el CSV.
     *
     * @throws SssCoreException
     */

    public static ByteArrayDataSource getAttachmentFile(
            ProcAttachmentBean file) throws SssCoreException {

        LOG.info("INICIO Recogemos un Attachment de Documentum");

        ByteArrayDataSource byteArrayDataSource = CcsvUtils.getFileByCsv(file
                .getCsv());

        LOG.info("FIN Attachment recogido de Documentum");

        return byteArrayDataSource;

    }

    /**
     *
     * Recuperamos un attachment (adjunto) de un GD a partir de su CSV
     *
     * @param csv: CSV del documento a recuperar del GD.
     *
     * @return Objeto {@link AttachmentWhitSignaturesBean} con el contenido
     * del archivo referenciado por el CSV y su lista de firmas. Devuelve
     * null si no encuentra el documento o si se produce un error!
     *
     * @throws SssCoreException
     */
    public static AttachmentWhitSignaturesBean getAttachmentAndSignature(String csv) throws SssCoreException {

        LOG.info("INICIO Recogemos un Attachment de Documentum y sus firmas");

        AttachmentWhitSignaturesBean attachmentWhitSignaturesBean = new AttachmentWhitSignaturesBean();

        // Returns null both when the store reports an error and when no document matches. Callers
        // must check for null before use.
        ResultGetDocument resultGetDocument = CcsvUtils.getFileByCsv(csv, true);
        if (resultGetDocument.getErrorMessage() == null) {
            if (resultGetDocument.getDocument() != null) {
                // When a document is found, it must have content, and getSignatures() must be
                // non-null, or this branch throws.
                attachmentWhitSignaturesBean.setDataSource(resultGetDocument
                        .getDocument().getContent().getDataSource());
                // A non-null bean always has a signature list, empty when the document has none,
                // so callers can iterate without a null check.
                if (resultGetDocument.getSignatures().size() > 0) {
                    attachmentWhitSignaturesBean.setSignatureList(resultGetDocument.getSignatures());
                } else {
                    attachmentWhitSignaturesBean.setSignatureList(new ArrayList<Signature>());
                }
            } else {
                attachmentWhitSignaturesBean = null;
                LOG.debug("No se ha encontrado el documento con CSV: " + csv);
            }
        } else {
            attachmentWhitSignaturesBean = null;
            LOG.error("Se ha producido un error al recuperar el documento con CSV: " + csv);
        }

        LOG.info("FIN Attachment recogido de Documentum y sus firmas");

        return attachmentWhitSignaturesBean;
    }


    /**
     *
     * Metodo que retorna una lista con las firmas del documento proporcionado
     *
     * @param documentCsv: String con el csv del documento a obtener las firmas
     *
     * @return Lista {@link List<Signature>} con las firmas del documento proporcionado
     *
     * @throws SssCoreException
     */
    public static List<Signature> getListOfDocumentSignatures(String documentCsv) throws SssCoreException {
        return CcsvUtils.getListOfDocumentSignatures(documentCsv);
    }

    /**
     *
     * Recuperamos un attachment (adjunto) de un GD a partir de su CSV
     *
     * @param csv: CSV del documento a recuperar del GD.
     *
     * @return Objeto {@link ByteArrayDataSource} con el contenido del archivo
     * referenciado por el CSV.
     *
     * @throws SssCoreException
     */
    public static ByteArrayDataSource getAttachmentFile(String csv)
            throws SssCoreException {

        LOG.info("INICIO Recogemos un Attachment de Documentum");

        ByteArrayDataSource byteArrayDataSource = CcsvUtils.getFileByCsv(csv);

        LOG.info("FIN Attachment recogido de Documentum");

        return byteArrayDataSource;

    }

    public static ProcessBean storeProcessDocument(ProcessBean process,
            Procedure procedure) throws SssCoreException {

        LOG.trace("Begin storeSubmissionDocument");

        // The stored name is derived from the process CSV; for example, CSV "ABC123" gives
        // "SSSABC123.pdf".
        String docName = "SSS" + process.getDocCsv() + ".pdf";

        // Rellenamos un objeto usuario a partir del bean para guardar el
        // documento en custodia.
        User user = new User();
        UserBean userBean = process.getUser();
        user.setNif(userBean.getNif());
        user.setName(userBean.getName());
        user.setSurname1(userBean.getSurname1());
        user.setSurname2(userBean.getSurname2());

        // recogemos el organismo
        Organism organism = new Organism();
        organism.setOrganismCode(process.getOrganismCode());
        organism.setName(process.getOrganismCode());

        // Documento de expediente a guardado en Custodia.
        Document document = CcsvUtils.dataHandleToDocumentCCSV(
                process.getDocData(), process.getDocCsv(), docName, user,
                organism, procedure);

        LOG.debug("Documento de aportación preparado para CCSV");

        // firma del documento de expediente a guardado en Custodia.
        byte[] bytesSign = BASE64Decoder.decode(process.getDocSignData());
        DataHandler signedData = new DataHandler(new ByteArrayDataSource(
                bytesSign, "application/octet-stream"));

        LOG.debug("Firma del documento de aportación preparada para CCSV");

        // The returned array is positional: index 0 is the document OID and index 1 is the
        // signature OID. The process passed in is updated and returned as the same instance.
        String[] oidArray = CcsvUtils.storeFileAndSign(document, signedData);

        process.setDocOid(oidArray[0]);
        process.setDocSignOid(oidArray[1]);

        LOG.trace("End storeSubmissionDocument");

        return process;

    }

    /**
     * Stores a Base64-encoded detached signature against the attachment's CSV and OID, so the
     * attachment must already have been stored and given an OID.
     */
    public static String createAttachmentSign(ProcAttachmentBean procAttachment) throws SssCoreException {

        byte[] bytesSign = BASE64Decoder.decode(procAttachment.getSignData());
        DataHandler signDataHandler = new DataHandler(new ByteArrayDataSource(
                bytesSign, "application/octet-stream"));

        String oidSign = CcsvUtils.storeSign(signDataHandler,
                procAttachment.getCsv(), procAttachment.getOid());

        // The state change runs only after the signature is stored. If storeSign throws, the state
        // is left unchanged.
        CcsvUtils.chanteState(procAttachment.getCsv());

        return oidSign;
    }

}
