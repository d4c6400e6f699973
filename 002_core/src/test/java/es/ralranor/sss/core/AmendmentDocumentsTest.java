/*
 * Exercises amendment submissions end to end over SOAP. Each test creates a folder through
 * TestData, takes its only amendment and that amendment's applicant, and opens a submission for
 * the test NIF. Files and their detached signatures are added through the attachment service and
 * read back by document type. The amendment document is generated as a PDF, signed with TestSigner
 * and registered, and the test then checks the receipt and which listing the amendment appears in.
 */
package es.ralranor.sss.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Base64;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AmendmentPeriodSearchBean;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.ws.IAmendmentPeriodService;
import es.ralranor.sss.core.ws.IAttachmentService;
import es.ralranor.sss.core.ws.IAuthorizedService;
import es.ralranor.sss.core.ws.IFolderService;
import es.ralranor.sss.core.ws.ISubmissionService;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.data.AttachmentSearch.TipoDocumento;
import es.ralranor.sss.core.ws.error.SssCoreException;

/** C6 the amendment document, C7 its signature and registration, C8 the files of a submission. */
public class AmendmentDocumentsTest {

    private final ISubmissionService submissions;
    private final IAttachmentService attachments;
    /**
     * The acting citizen, passed wherever the service needs one: generating the document,
     * registering it and listing amendments.
     */
    private final User user = TestData.user(TestData.NIF);

    public AmendmentDocumentsTest() throws Exception {
        submissions = CoreServer.client(ISubmissionService.class, "SubmissionService");
        attachments = CoreServer.client(IAttachmentService.class, "AttachmentService");
    }

    /**
     * Wraps raw bytes as a generic binary payload so they can be sent as a DataHandler.
     */
    static DataHandler data(byte[] bytes) {
        return new DataHandler(new ByteArrayDataSource(bytes, "application/octet-stream"));
    }

    static byte[] bytes(DataHandler data) throws Exception {
        // Reads the whole stream into memory, which holds the small payloads these tests move.
        return IOUtils.toByteArray(data.getInputStream());
    }

    private SubmissionBean newSubmission(String reference) throws Exception {
        IFolderService folders = CoreServer.client(IFolderService.class, "FolderService");
        FolderBean folder = folders.createFolder(TestData.folder(reference, TestData.NIF));
        // A new folder already holds one amendment for the NIF given to TestData.folder, so the
        // first one in the full folder is the one to submit against.
        Long amendment = folders.getFolderFull(new NumberBean(folder.getIdPeriodoSubsanacion()))
                .getSubsanaciones().iterator().next().getIdSubsanacion();
        // The submission hangs from the amendment's applicant rather than from the amendment, so
        // the applicant is looked up by the amendment id first.
        AuthorizedBean applicant = CoreServer.client(IAuthorizedService.class, "AuthorizedService")
                .getApplicant(new NumberBean(amendment));
        SubmissionBean submission = new SubmissionBean();
        submission.setAutorizado(applicant);
        submission.setTerminos("Aporto el certificado");
        // The acting user has to be a person of the amendment; AmendmentServicesTest shows another
        // NIF being refused.
        submission.setUsuario(TestData.NIF);
        return submissions.createSubmission(submission);
    }

    private AttachmentBean addFile(SubmissionBean submission, String name, byte[] content) throws Exception {
        AttachmentBean file = new AttachmentBean();
        file.setAportacion(submission);
        file.setNbFichero(name);
        file.setInfoAdicional("Certificado");
        file.setDoc(data(content));
        file.setUsuario(TestData.NIF);
        return attachments.createAttachment(file);
    }

    private Attachment get(TipoDocumento type, Long submission, Long file) throws Exception {
        AttachmentSearch search = new AttachmentSearch();
        search.setTipoDocumento(type);
        // The tests give either the submission id, for the amendment document and the receipt, or
        // the file id, for a submission file, and leave the other null.
        search.setIdAportacion(submission);
        search.setIdFichero(file);
        // Both flags are set so that the result carries the content and its list of signatures.
        search.setTraerFichero(true);
        search.setTraerFirmas(true);
        return attachments.getAttachment(search);
    }

    @Test
    public void filesAndTheirSignaturesAreStoredReadAndDeleted() throws Exception {
        SubmissionBean submission = newSubmission("D-FILES");
        AttachmentBean file = addFile(submission, "certificado.txt", "certifico".getBytes());
        AttachmentBean signature = new AttachmentBean();
        signature.setAportacion(submission);
        // A signature is stored as one more attachment of the submission, linked through
        // setFichero to the file it signs.
        signature.setFichero(file);
        signature.setNbFichero("certificado.txt.csig");
        signature.setFirmaPlataforma(true);
        signature.setUsuario(TestData.NIF);
        // TestSigner returns Base64, which is decoded here because the attachment carries raw
        // bytes.
        signature.setDoc(data(Base64.getDecoder().decode(TestSigner.sign("certifico".getBytes(), false, "user"))));
        attachments.createAttachment(signature);

        // Reading the file by its id returns its content together with the one signature stored
        // just above.
        Attachment read = get(TipoDocumento.FICHERO_APORTACION, null, file.getIdFichero());
        assertEquals("certifico", new String(bytes(read.getDocumento())));
        assertEquals(1, read.getListaFirmas().size());

        AttachmentBean other = addFile(submission, "otro.txt", "otro".getBytes());
        // After the second file is deleted, every file left in the submission must be the
        // certificate or its signature, both of whose names start with certificado.
        attachments.deleteAttachment(other);
        for (AttachmentBean left : submissions.getSubmission(new NumberBean(submission.getIdAportacion())).getFicheros()) {
            assertTrue(left.getNbFichero().startsWith("certificado"));
        }
    }

    /** Whether the citizen's list of amendments in a state ("P" pending, "E" delivered) holds it. */
    private boolean listed(String state, SubmissionBean submission) throws Exception {
        AmendmentPeriodSearchBean search = new AmendmentPeriodSearchBean();
        search.setEstado(state);
        // The same expiry value is used as in every other listing of the tests.
        search.setSubsanationTimeExpire(10);
        Long amendment = submission.getAutorizado().getSubsanacion().getIdSubsanacion();
        for (AmendmentPeriodBean listed : CoreServer.client(IAmendmentPeriodService.class, "AmendmentPeriodService")
                .getAmendmentPeriodList(search, user).getLista()) {
            if (listed.getIdSubsanacion().equals(amendment)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theAmendmentDocumentIsSignedAndRegistered() throws Exception {
        SubmissionBean submission = newSubmission("D-REG");
        // A newly opened submission leaves its amendment in the pending list.
        assertTrue(listed("P", submission));
        addFile(submission, "certificado.txt", "certifico".getBytes());
        NumberBean id = new NumberBean(submission.getIdAportacion());
        // The CSV of the generated document is kept so the test can check that registration leaves
        // it unchanged.
        String csv = submissions.createAmendmentDocument(id, user).getCsvDocSubsanacion();
        byte[] pdf = bytes(get(TipoDocumento.DOC_SUBSANACION, submission.getIdAportacion(), null).getDocumento());
        // Only the first five bytes are decoded, which is enough to see the PDF header.
        assertTrue(new String(pdf, 0, 5).startsWith("%PDF"));

        // The submission is reloaded so that the bean sent to submitAmendment carries the stored
        // state, including the new document CSV.
        SubmissionBean toSign = submissions.getSubmission(id);
        toSign.setFirmaDocSubsanacion(data(Base64.getDecoder().decode(TestSigner.sign(pdf, false, "user"))));
        SubmissionBean registered = submissions.submitAmendment(toSign, user);
        assertNotNull(registered.getNumRegistro());
        assertNotNull(registered.getFechaRegistro());
        assertEquals(csv, registered.getCsvDocSubsanacion());

        // Registration also stores a receipt, a PDF carrying exactly one signature.
        Attachment receipt = get(TipoDocumento.JUSTIFICANTE_SRT, submission.getIdAportacion(), null);
        assertTrue(new String(bytes(receipt.getDocumento()), 0, 5).startsWith("%PDF"));
        assertEquals(1, receipt.getListaFirmas().size());
        assertEquals(registered.getNumRegistro(), submissions.getSubmission(id).getNumRegistro());
        // Once registered, the amendment leaves the P list and appears under E.
        assertTrue(listed("E", submission));
        assertFalse(listed("P", submission));
    }

    @Test
    public void aSignatureOfOtherContentIsRefused() throws Exception {
        SubmissionBean submission = newSubmission("D-BADSIGN");
        NumberBean id = new NumberBean(submission.getIdAportacion());
        submissions.createAmendmentDocument(id, user);
        SubmissionBean toSign = submissions.getSubmission(id);
        // The signature covers other bytes than the stored PDF, so registration must fail with the
        // same message the process services give.
        toSign.setFirmaDocSubsanacion(data(Base64.getDecoder().decode(TestSigner.sign("otro".getBytes(), false, "user"))));
        try {
            submissions.submitAmendment(toSign, user);
            fail("a signature of other content registered the amendment");
        } catch (SssCoreException e) {
            assertEquals(ProcessDocumentsTest.BAD_SIGNATURE, e.getMsg());
        }
        // The refused registration leaves no registration number behind.
        assertNull(submissions.getSubmission(id).getNumRegistro());
    }

    @Test
    public void theAmendmentDocumentAndItsFilesAreDeleted() throws Exception {
        SubmissionBean submission = newSubmission("D-DEL");
        addFile(submission, "certificado.txt", "certifico".getBytes());
        NumberBean id = new NumberBean(submission.getIdAportacion());
        submissions.createAmendmentDocument(id, user);
        // Deleting only the document clears its CSV and keeps the files, which is why the document
        // can be generated again on the next step.
        submissions.deleteAmendmentDocument(id);
        assertNull(submissions.getSubmission(id).getCsvDocSubsanacion());

        submissions.createAmendmentDocument(id, user);
        // This variant removes the document and every file, leaving the submission with an empty
        // file list.
        submissions.deleteAmendmentDocumentAndAttachments(id);
        SubmissionBean after = submissions.getSubmission(id);
        assertNull(after.getCsvDocSubsanacion());
        assertTrue(after.getFicheros().isEmpty());
    }
}
