/*
 * Covers every process type the same way. The test creates the process, has the service build its
 * PDF with makeProcessDocument, signs it with TestSigner and submits it. It then checks the
 * registration number, the stored documents, the listing by procedure and the inbox id that
 * appears later. The static helpers build the extended data every call needs, the signed payload a
 * portal would post, and a one-day window around now for the by-procedure listings. A signature
 * over different bytes must be refused with BAD_SIGNATURE.
 */
package es.ralranor.sss.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.bean.AppealBean;
import es.ralranor.sss.core.bean.ConsentBean;
import es.ralranor.sss.core.bean.ConsentManifestationBean;
import es.ralranor.sss.core.bean.DatosFirmaBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.bean.ProcessBean;
import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.core.ws.IAllegationService;
import es.ralranor.sss.core.ws.IAppealService;
import es.ralranor.sss.core.ws.IConsentManifestationService;
import es.ralranor.sss.core.ws.IGeneralApplicationService;
import es.ralranor.sss.core.ws.IProcAttachmentService;
import es.ralranor.sss.core.ws.IVoluntaryContributionService;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.data.ParamProcedure;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

/**
 * C9-C13, the document half: each process type makes its PDF, which is signed with the test
 * certificate, stored, registered and sent to the inbox; C14: the attachments of a process.
 */
public class ProcessDocumentsTest {

    private static final String NIF = TestData.NIF;
    /**
     * The exact message the services give for a signature over other content.
     * AmendmentDocumentsTest checks it too, so a change of wording breaks both classes.
     */
    static final String BAD_SIGNATURE = "La firma no es válida para el contenido del documento";

    private final IProcAttachmentService attachments;

    public ProcessDocumentsTest() throws Exception {
        attachments = CoreServer.client(IProcAttachmentService.class, "ProcAttachmentService");
    }

    /**
     * The department, organism, procedure and register data that every document and submit call
     * receives beside the process.
     */
    static ExtendedProcessBean extended() {
        ExtendedProcessBean extended = new ExtendedProcessBean();
        extended.setDepartmentName("Departamento de Hacienda y Administración Pública");
        extended.setOrganismName("Dirección General de Tributos");
        extended.setProcedureDescription("Ayudas para la modernización del comercio");
        extended.setSrtOrganismCode("A02005678");
        extended.setRegister("Registro de Hacienda");
        return extended;
    }

    /** What the portal posts to register: the PDF it was given and the citizen's signature of it. */
    static <T extends ProcessBean> T signed(T process, byte[] pdf, byte[] signedContent) throws Exception {
        // The process is first prepared with forUpdate for the test NIF, as before any other
        // write.
        TestData.forUpdate(process, NIF);
        process.setDocData(new DataHandler(new ByteArrayDataSource(pdf, "application/octet-stream")));
        // The PDF and the signed bytes are separate parameters, so a test can post the real PDF
        // with a signature over other bytes and expect the refusal.
        process.setDocSignData(TestSigner.sign(signedContent, false, "user"));
        return process;
    }

    static void assertPdf(byte[] pdf) {
        // Only the first five bytes are decoded, which is enough for the header.
        assertTrue(new String(pdf, 0, 5).startsWith("%PDF"));
    }

    static ParamProcessListByProcedure today(long procedure) {
        // The window runs from a day before to a day after now, so a process registered during the
        // test falls inside it.
        return new ParamProcessListByProcedure(procedure, TestData.days(-1), TestData.days(1));
    }

    static int count(List<?> list) {
        // A null list counts as zero, so the listing assertions treat a missing list and an empty
        // one alike.
        return list == null ? 0 : list.size();
    }

    /**
     * The tests pass 0 with an attachment's CSV, 1 with a process document CSV and 2 with a
     * registration document CSV, and read back the content itself.
     */
    private byte[] read(int documentType, String csv) throws Exception {
        AttachmentSearch search = new AttachmentSearch();
        search.setDocumentType(documentType);
        search.setCsv(csv);
        search.setTraerFichero(true);
        search.setTraerFirmas(true);
        return IOUtils.toByteArray(attachments.getAttachment(search).getDocumento().getInputStream());
    }

    @Test
    public void allegationsWithTheirAttachmentsAreSignedAndRegistered() throws Exception {
        IAllegationService service = CoreServer.client(IAllegationService.class, "AllegationService");
        AllegationBean allegation = TestData.process(new AllegationBean(), NIF);
        allegation.setDepartmentCode("110");
        allegation.setText("Alego que la documentación ya se presentó.");
        // createAllegation returns the stored process, whose id is used for every later read.
        Long id = service.createAllegation(allegation).getProcessId();

        ProcAttachmentBean attachment = new ProcAttachmentBean();
        attachment.setName("justificante.txt");
        attachment.setUsuario(NIF);
        attachment.setApplicationId("SSS");
        attachment.setData(new DataHandler(new ByteArrayDataSource("justifico".getBytes(), "text/plain")));
        // The attachment points at the reloaded allegation, prepared with forUpdate.
        attachment.setProcess(TestData.forUpdate(service.getAllegation(new NumberBean(id, NIF)), NIF));
        // From here on the returned CSV is the attachment's only handle.
        String csv = attachments.createAttachment(attachment, extended()).getCsv();
        ProcAttachmentBean signature = new ProcAttachmentBean();
        // Only the CSV and the signature are sent; the CSV finds the stored content that the
        // signature is checked against.
        signature.setCsv(csv);
        signature.setUsuario(NIF);
        signature.setSignData(TestSigner.sign("justifico".getBytes(), false, "user"));
        assertNotNull(attachments.createAttachmentSign(signature));
        assertEquals("justifico", new String(read(0, csv)));
        // verifySign reports the signers; the first must carry the test NIF with an OK check.
        List<DatosFirmaBean> checks = attachments.verifySign(signature);
        assertEquals("OK", checks.get(0).getFirmantesList().get(0).getVerificacion());
        assertEquals(NIF, checks.get(0).getFirmantesList().get(0).getNif());

        // The PDF is built from a fresh read and then both sent and signed unchanged, the case the
        // service accepts.
        byte[] pdf = service.makeProcessDocument(TestData.forUpdate(service.getAllegation(new NumberBean(id, NIF)), NIF), extended());
        assertPdf(pdf);
        AllegationBean registered = service.submitAllegation(signed(service.getAllegation(new NumberBean(id, NIF)), pdf, pdf), extended());
        assertNotNull(registered.getRegNumber());
        assertPdf(read(1, registered.getDocCsv()));
        assertPdf(read(2, registered.getRegDocCsv()));
        // Exactly one allegation is registered for procedure 1001 in the window: this one.
        assertEquals(1, count(service.getAllegationsByProc(today(1001L))));
        assertInbox(() -> service.getAllegation(new NumberBean(id, NIF)));
    }

    @Test
    public void attachmentsAreDeletedAndABadSignatureIsRefused() throws Exception {
        IAllegationService service = CoreServer.client(IAllegationService.class, "AllegationService");
        // A NIF of its own keeps this allegation apart from the one the other allegation test
        // registers.
        AllegationBean allegation = TestData.process(new AllegationBean(), "33333333P");
        allegation.setDepartmentCode("110");
        allegation.setText("Alego.");
        allegation.getUser().setNif("33333333P");
        Long id = service.createAllegation(allegation).getProcessId();
        ProcAttachmentBean attachment = new ProcAttachmentBean();
        attachment.setName("a.txt");
        attachment.setUsuario("33333333P");
        attachment.setData(new DataHandler(new ByteArrayDataSource("a".getBytes(), "text/plain")));
        attachment.setProcess(TestData.forUpdate(service.getAllegation(new NumberBean(id, "33333333P")), "33333333P"));
        ProcAttachmentBean stored = attachments.createAttachment(attachment, extended());

        ProcAttachmentBean wrong = new ProcAttachmentBean();
        wrong.setCsv(stored.getCsv());
        // The signature covers b while the stored content is a, so it must be refused.
        wrong.setSignData(TestSigner.sign("b".getBytes(), false, "user"));
        try {
            attachments.createAttachmentSign(wrong);
            fail("a signature of other content was stored");
        } catch (SssCoreException e) {
            assertEquals(BAD_SIGNATURE, e.getMsg());
        }
        // Once the attachment is deleted, the allegation reports null for its attachments, not an
        // empty list.
        attachments.deleteAttachment(stored);
        assertNull(service.getAllegation(new NumberBean(id, "33333333P")).getAttachments());
    }

    @Test
    public void appealsAreSignedAndRegistered() throws Exception {
        IAppealService service = CoreServer.client(IAppealService.class, "AppealService");
        AppealBean appeal = TestData.process(new AppealBean(), NIF);
        appeal.setDepartmentCode("110");
        appeal.setResolution("Resolución 12/2026");
        appeal.setEnquiryNumber("EXP-9");
        appeal.setExpounds("Expongo");
        // Appeals are created through updateAppeal, as consent manifestations and general
        // applications are through their update methods.
        Long id = service.updateAppeal(appeal).getProcessId();
        byte[] pdf = service.makeProcessDocument(TestData.forUpdate(service.getAppeal(new NumberBean(id, NIF)), NIF), extended());
        assertPdf(pdf);

        try {
            // The PDF is right but the signature covers other bytes. The appeal must stay
            // unregistered, which lets the same process be submitted correctly just below.
            service.submitAppeal(signed(service.getAppeal(new NumberBean(id, NIF)), pdf, "otro".getBytes()), extended());
            fail("a signature of other content registered the appeal");
        } catch (SssCoreException e) {
            assertEquals(BAD_SIGNATURE, e.getMsg());
            assertNull(service.getAppeal(new NumberBean(id, NIF)).getRegNumber());
        }
        assertNotNull(service.submitAppeal(signed(service.getAppeal(new NumberBean(id, NIF)), pdf, pdf), extended()).getRegNumber());
        assertEquals(1, count(service.getAppealsByProc(today(1001L))));
        assertInbox(() -> service.getAppeal(new NumberBean(id, NIF)));
    }

    @Test
    public void consentManifestationsWithTheConsentsOfTheirProcedureAreSignedAndRegistered() throws Exception {
        IConsentManifestationService service = CoreServer.client(IConsentManifestationService.class, "ConsentManifestationService");
        // The consents of procedure 1001 are read first, and the manifestation is then built from
        // exactly these.
        List<ConsentBean> consents = service.getConsentsByProc(new ParamProcedure(1001L, 0));
        assertEquals(2, consents.size());
        assertEquals("PERMISO_IDENTIDAD", consents.get(0).getConsentText().getConsentTextId());
        assertTrue(consents.get(0).getConsentText().getText().startsWith("Autorizo"));

        ConsentManifestationBean manifestation = TestData.process(new ConsentManifestationBean(), NIF);
        manifestation.setDepartmentCode("110");
        // All consents of the procedure go into the manifestation, and both come back when it is
        // read.
        manifestation.getConsents().addAll(consents);
        Long id = service.updateConsentManifestation(manifestation).getProcessId();
        ConsentManifestationBean read = service.getConsentManifestation(new NumberBean(id, NIF));
        assertEquals(2, read.getConsents().size());
        byte[] pdf = service.makeProcessDocument(TestData.forUpdate(read, NIF), extended());
        assertPdf(pdf);
        assertNotNull(service.submitConsentManifestation(signed(service.getConsentManifestation(new NumberBean(id, NIF)), pdf, pdf),
                extended()).getRegNumber());
        assertEquals(1, count(service.getConsentManifestationsByProc(today(1001L))));
        assertInbox(() -> service.getConsentManifestation(new NumberBean(id, NIF)));
    }

    @Test
    public void generalApplicationsAreSignedRegisteredAndListedByTheirProcedure() throws Exception {
        IGeneralApplicationService service = CoreServer.client(IGeneralApplicationService.class, "GeneralApplicationService");
        GeneralApplicationBean application = TestData.process(new GeneralApplicationBean(), NIF);
        // General applications carry their own procedure, 1003, and are listed under it.
        application.setProcedureCode(1003L);
        application.setDepartmentCode("110");
        application.setSubject("Solicitud de información");
        application.setExpounds("Expongo");
        application.setRequests("Solicito");
        Long id = service.updateGeneralApplication(application).getProcessId();
        byte[] pdf = service.makeProcessDocument(TestData.forUpdate(service.getGeneralApplication(new NumberBean(id, NIF)), NIF), extended());
        assertPdf(pdf);
        assertNotNull(service.submitGeneralApplication(signed(service.getGeneralApplication(new NumberBean(id, NIF)), pdf, pdf),
                extended()).getRegNumber());
        assertEquals(1, count(service.getGeneralApplicationsByProc(today(1003L))));
        // The same window under 1001 finds none, so the listing keys on the application's
        // procedure.
        assertEquals(0, count(service.getGeneralApplicationsByProc(today(1001L))));
        assertInbox(() -> service.getGeneralApplication(new NumberBean(id, NIF)));
    }

    @Test
    public void voluntaryContributionsAreSignedAndRegistered() throws Exception {
        IVoluntaryContributionService service = CoreServer.client(IVoluntaryContributionService.class, "VoluntaryContributionService");
        VoluntaryContributionBean contribution = TestData.process(new VoluntaryContributionBean(), NIF);
        contribution.setDepartmentCode("110");
        contribution.setObservations("Aporto el justificante");
        Long id = service.createVoluntaryContribution(contribution).getProcessId();
        byte[] pdf = service.makeProcessDocument(TestData.forUpdate(service.getVoluntaryContribution(new NumberBean(id, NIF)), NIF),
                extended());
        assertPdf(pdf);
        assertNotNull(service.submitVoluntaryContribution(signed(service.getVoluntaryContribution(new NumberBean(id, NIF)), pdf, pdf),
                extended()).getRegNumber());
        assertEquals(1, count(service.getVoluntaryContributionsByProc(today(1001L))));
        assertInbox(() -> service.getVoluntaryContribution(new NumberBean(id, NIF)));
    }

    /**
     * Lets a test pass the reload of its own process type, since each service has its own getter,
     * and unlike Supplier the call may throw.
     */
    interface Reader {
        ProcessBean read() throws Exception;
    }

    /** The inbox issue is created by a thread of its own after the registration returns. */
    static void assertInbox(Reader process) throws Exception {
        // Polls up to 50 times at 100 ms, about five seconds, for getBentId to be set. The
        // assertion then reads once more, so a timeout fails on a null id.
        for (int i = 0; i < 50 && process.read().getBentId() == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(process.read().getBentId());
    }
}
