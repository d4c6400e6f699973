/*
 * Plays a citizen through the portal, mixing core service calls that set up folders and
 * submissions with portal requests made through run, prepare and redirect. Private helpers chain
 * into the common path: login signs the session token, openAmendment creates a folder and unlocks
 * its amendment with the file number, addDocument saves the terms and uploads a PDF, and submit
 * signs that file and the amendment document and registers it. The latest request's action is read
 * through action(), so each check must follow right after the request it concerns.
 */
package es.ralranor.sss.pub;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import es.ralranor.sss.core.CoreServer;
import es.ralranor.sss.core.TestData;
import es.ralranor.sss.core.TestSigner;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.ws.IFolderService;
import es.ralranor.sss.core.ws.ISubmissionService;
import es.ralranor.sss.pub.action.LoginAction;
import es.ralranor.sss.pub.action.amendments.DocumentoAction;
import es.ralranor.sss.pub.action.amendments.SubsanacionConsultaAction;
import es.ralranor.sss.pub.action.amendments.SubsanacionFirmaAction;
import es.ralranor.sss.pub.action.amendments.SubsanacionListAction;
import es.ralranor.sss.pub.action.amendments.SubsanacionViewAction;

/**
 * The amendment jobs U1-U7 through the portal's actions, as its Struts and Spring settings join them
 * (interceptors, login check, path variables, managers and their SOAP clients), against the core
 * service started in this JVM. Results are checked by name; the pages are not rendered.
 */
public class AmendmentJobsTest extends PubTestCase {

    /**
     * Starts with the %PDF header; the same bytes are uploaded, signed and compared in several
     * tests.
     */
    private static final byte[] PDF = "%PDF-1.4 documento de prueba".getBytes(StandardCharsets.US_ASCII);

    /** Runs an action whose result is a redirect: where it sends the browser. */
    private String redirect(String uri, String... params) throws Exception {
        // A fresh response, so getRedirectedUrl reports only this request's redirect.
        response = new org.springframework.mock.web.MockHttpServletResponse();
        // The result is executed, so a redirect result writes its target to the response.
        prepare(uri, params).setExecuteResult(true);
        proxy.execute();
        return response.getRedirectedUrl();
    }

    /**
     * Casts to whatever type the caller assigns it to; a wrong type fails with ClassCastException
     * at that point.
     */
    @SuppressWarnings("unchecked")
    private <T> T action() {
        return (T) proxy.getAction();
    }

    private String login(String text) throws Exception {
        assertEquals("success", run("/login"));
        // With text null, the token the login action exposes is signed and the login is accepted;
        // any other text yields a signature the login rejects. Both cases use US-ASCII bytes and
        // an attached signature.
        String signed = TestSigner.sign(text == null ? ((LoginAction) action()).getToken().getBytes(StandardCharsets.US_ASCII)
                : text.getBytes(StandardCharsets.US_ASCII), true, "user");
        return run("/validate-login", "comboCerts", "SSS Test CA", "signedData", signed);
    }

    /** A new amendment of the test user, opened with its file number: its id. */
    private Long openAmendment(String reference) throws Exception {
        IFolderService folders = CoreServer.client(IFolderService.class, "FolderService");
        FolderBean folder = folders.createFolder(TestData.folder(reference, TestData.NIF));
        // The amendment's id comes from the full folder, read back after creation.
        Long id = folders.getFolderFull(new NumberBean(folder.getIdPeriodoSubsanacion()))
                .getSubsanaciones().iterator().next().getIdSubsanacion();
        assertEquals("loginOk", login(null));
        // Until a file number is given, opening the amendment asks for it.
        assertEquals("introducirExpediente", run("/amendments/" + id));
        // The number that unlocks it is EXP- followed by the reference, the same rule U3 checks
        // with EXP-U3.
        assertEquals("success", run("/amendments/detail", "subsanacionId", id.toString(), "numExpediente",
                "EXP-" + reference, "fechaNotificacion", "10/12/2024", "origen", "num_exp", "method:detail", "detail"));
        return id;
    }

    /** Saves the terms (creating the submission) and adds a document: {submission id, file id}. */
    private Long[] addDocument(Long amendment) throws Exception {
        // Saving the terms creates the submission whose id the upload needs.
        assertEquals("success", run("/amendments/update", "subsanacionId", amendment.toString(),
                "aportacionActual.terminos", "Aporto el certificado"));
        Long submission = ((SubsanacionViewAction) action()).getAportacionId();
        // The upload is simulated by setting the temp file on the prepared action before execute;
        // the file holds exactly the PDF bytes.
        File file = File.createTempFile("certificado", ".pdf");
        Files.write(file.toPath(), PDF);
        prepare("/amendments/upload-doc", "subsanacionId", amendment.toString(), "aportacionId", submission.toString(),
                "informacion", "Certificado");
        SubsanacionViewAction upload = action();
        upload.setDocFichero(file);
        upload.setDocFicheroFileName("certificado.pdf");
        assertEquals("subirOK", proxy.execute());
        return new Long[] {submission, upload.getFicheroId()};
    }

    private SubmissionBean submission(Long id) throws Exception {
        return CoreServer.client(ISubmissionService.class, "SubmissionService").getSubmission(new NumberBean(id));
    }

    /** Signs the file on the platform and submits the amendment: the registered submission. */
    private SubmissionBean submit(Long amendment, Long[] doc) throws Exception {
        // The file gets its detached signature first. confirm-dispatch then prepares the amendment
        // document, whose Base64 content is what sign-and-regisgter must receive signed.
        assertEquals("firmaSubidaOK", run("/amendments/sign-doc", "aportacionId", doc[0].toString(),
                "ficheroId", doc[1].toString(), "signedData", TestSigner.sign(PDF, false, "user")));
        assertEquals("success", run("/amendments/confirm-dispatch", "subsanacionId", amendment.toString(),
                "aportacionId", doc[0].toString(), "aportacionActual.terminos", "Aporto el certificado"));
        byte[] document = Base64.getDecoder().decode(((SubsanacionConsultaAction) action()).getDataToSign64());
        // REGISTRADO comes back once the signed document is registered, and the action then holds
        // the submission with its registry number.
        assertEquals("REGISTRADO", run("/amendments/sign-and-regisgter", "aportacionId", doc[0].toString(),
                "signedData", TestSigner.sign(document, false, "user")));
        return ((SubsanacionConsultaAction) action()).getAportacion();
    }

    public void testU1LogInLogOutAndSessionPages() throws Exception {
        assertTrue(run("/amendments/").startsWith("inputLoginSession"));
        String anonymous = request.getSession().getId();
        assertEquals("loginOk", login(null));
        assertFalse("the login renews the session", anonymous.equals(request.getSession().getId()));
        assertEquals(TestData.NIF, ((es.ralranor.siu.core.ws.v2.data.User) request.getSession()
                .getAttribute("sessionUserLogin")).getNif());
        // Calling /login while already logged in answers loginOk straight away.
        assertEquals("loginOk", run("/login"));
        assertEquals("normativa", run("/normativa"));
        assertEquals("success", run("/logout"));
        assertNull(request.getSession().getAttribute("sessionUserLogin"));
        // session-expired answers success and carries an error for the login page.
        assertEquals("success", run("/session-expired"));
        assertFalse(((LoginAction) action()).getActionErrors().isEmpty());
    }

    public void testU1RejectedLogin() throws Exception {
        assertEquals("success", login("otro texto"));
        assertTrue(((LoginAction) action()).getActionErrors().contains(getText("login.checkSignedData")));
        assertNull(request.getSession().getAttribute("sessionUserLogin"));
        // comboCerts -1 means no certificate was chosen, which fails validation with input.
        assertEquals("input", run("/validate-login", "comboCerts", "-1", "signedData", "x"));
        // This signedData draws the certificate.null error rather than the signature error.
        assertEquals("success", run("/validate-login", "comboCerts", "SSS Test CA", "signedData", "QUJDREVGRw=="));
        assertTrue(((LoginAction) action()).getActionErrors().contains(getText("login.certificate.null")));
    }

    private String getText(String key) {
        // A bare LoginAction resolves message keys into the texts that the actions' errors hold,
        // so the checks compare texts.
        return new LoginAction().getText(key);
    }

    public void testU2ListAndSearchMyAmendments() throws Exception {
        IFolderService folders = CoreServer.client(IFolderService.class, "FolderService");
        Date start = TestData.days(-1); // one start for all, as an import gives: the default sort ties
        for (int i = 0; i < 11; i++) {
            FolderBean folder = TestData.folder("U2-" + i, TestData.NIF);
            folder.getSubsanaciones().iterator().next().setFechaInicio(start);
            folders.createFolder(folder);
        }
        assertEquals("loginOk", login(null));
        assertEquals("success", run("/amendments/"));
        SubsanacionListAction list = action();
        int total = list.getNumRegistros();
        // At least 11, because amendments that other tests create for the same NIF can also be
        // listed.
        assertTrue(total >= 11);
        assertEquals(10, list.getSubsanacionList().size());
        Set<Long> seen = new HashSet<Long>();
        // (total + 9) / 10 rounds up to whole pages of ten: 11 records give 2 pages, 20 give 2,
        // and 21 give 3.
        for (int page = 1; page <= (total + 9) / 10; page++) {
            // d-8282120-p carries the list table's page number, which the page-2 check below also
            // relies on.
            assertEquals("success", run("/amendments/", "d-8282120-p", String.valueOf(page)));
            for (AmendmentPeriodBean amendment : ((SubsanacionListAction) action()).getSubsanacionList()) {
                seen.add(amendment.getIdSubsanacion());
            }
        }
        assertEquals("each amendment on one page", total, seen.size());
        assertTrue(list.getListadoProcedimientos().containsKey(1001L));
        // Filters by procedure, NIF and start date while leaving the end date empty, which passes
        // validation.
        assertEquals("success", run("/amendments/", "d-8282120-p", "2", "subsanacion.idProcedimiento", "1001",
                "subsanacion.nif", TestData.NIF, "sfechaIni", "01/01/2020", "sfechaFin", ""));
        assertFalse(((SubsanacionListAction) action()).hasFieldErrors());
        // Page 2 holds whatever lies past the first ten: 3 rows when total is 13, a full 10 when
        // it is 25.
        assertEquals(Math.min(10, total - 10), ((SubsanacionListAction) action()).getSubsanacionList().size());
        assertEquals("success", run("/amendments/", "subsanacion.nif", "1234567L", "sfechaIni", "01/01/2020", "sfechaFin", ""));
        assertFalse("a NIF typed without its leading zero", ((SubsanacionListAction) action()).hasFieldErrors());
    }

    public void testU3OpenAmendmentWithFileNumberAndSaveTerms() throws Exception {
        IFolderService folders = CoreServer.client(IFolderService.class, "FolderService");
        FolderBean folder = folders.createFolder(TestData.folder("U3", TestData.NIF));
        String id = folders.getFolderFull(new NumberBean(folder.getIdPeriodoSubsanacion()))
                .getSubsanaciones().iterator().next().getIdSubsanacion().toString();
        assertEquals("loginOk", login(null));
        assertEquals("introducirExpediente", run("/amendments/" + id));
        // A wrong file number sends the browser back to the list with enError=1 and leaves the
        // message in the session.
        assertEquals("/amendments/?enError=1", redirect("/amendments/detail", "subsanacionId", id, "numExpediente",
                "EXP-OTRO", "origen", "num_exp", "method:detail", "detail"));
        assertNotNull(request.getSession().getAttribute("atr_mensaje_subsanacionView.msg.expedienteErr"));
        assertEquals("success", run("/amendments/detail", "subsanacionId", id, "numExpediente", "EXP-U3",
                "origen", "num_exp", "method:detail", "detail"));
        assertEquals("success", run("/amendments/update", "subsanacionId", id, "aportacionActual.terminos", "Mis términos"));
        Long submission = ((SubsanacionViewAction) action()).getAportacionId();
        // The terms are read straight from the core service to show they were saved, then through
        // the view to show the page offers them.
        assertEquals("Mis términos", submission(submission).getTerminos());
        assertEquals("success", run("/amendments/" + id));
        assertEquals("Mis términos", ((SubsanacionViewAction) action()).getAportacionActual().getTerminos());
    }

    public void testU4AddAndDeleteDocument() throws Exception {
        Long amendment = openAmendment("U4");
        Long[] doc = addDocument(amendment);
        assertEquals(1, submission(doc[0]).getFicheros().size());
        // The path carries the submission, file and amendment ids, in that order.
        assertEquals("documentDelete", run("/amendments/delete-doc/" + doc[0] + "/" + doc[1] + "/" + amendment));
        assertTrue(submission(doc[0]).getFicheros().isEmpty());
    }

    public void testU5SignFileAddSignatureFileAndSave() throws Exception {
        Long amendment = openAmendment("U5");
        Long[] doc = addDocument(amendment);
        // save-sign before any signature exists answers no_ficheros_firma.
        assertEquals("no_ficheros_firma", run("/amendments/save-sign", "aportacionId", doc[0].toString(), "ficheroId",
                doc[1].toString(), "subsanacionId", amendment.toString(), "volver", ""));
        assertEquals("success", run("/amendments/confirm-sign/" + doc[0] + "/" + doc[1]));
        // confirm-sign offers the stored file's bytes, Base64-encoded, as the data to sign.
        assertEquals(Base64.getEncoder().encodeToString(PDF), ((SubsanacionFirmaAction) action()).getDataToSign64());
        assertEquals("firmaSubidaOK", run("/amendments/sign-doc", "aportacionId", doc[0].toString(),
                "ficheroId", doc[1].toString(), "signedData", TestSigner.sign(PDF, false, "user")));
        File signature = File.createTempFile("firma", ".csig");
        // A second signature of the same PDF, uploaded as a signature file that is set directly on
        // the action.
        Files.write(signature.toPath(), Base64.getDecoder().decode(TestSigner.sign(PDF, false, "user")));
        prepare("/amendments/add-sign", "aportacionId", doc[0].toString(), "ficheroId", doc[1].toString());
        ((SubsanacionFirmaAction) action()).setDocFicheroFirma(signature);
        ((SubsanacionFirmaAction) action()).setDocFicheroFirmaFileName("firma.csig");
        assertEquals("firmaSubidaOK", proxy.execute());
        assertEquals("firmaOK", run("/amendments/save-sign", "aportacionId", doc[0].toString(), "ficheroId",
                doc[1].toString(), "subsanacionId", amendment.toString(), "volver", ""));
        int signedTwice = 0;
        for (AttachmentBean file : submission(doc[0]).getFicheros()) {
            // A main file has no parent file (getFichero null); the one counted holds both the
            // platform signature and the uploaded one.
            if (file.getFichero() == null && file.getFicheros().size() == 2) {
                signedTwice++;
            }
        }
        assertEquals(1, signedTwice);
    }

    public void testU6SignAndSubmitAmendment() throws Exception {
        Long amendment = openAmendment("U6");
        SubmissionBean registered = submit(amendment, addDocument(amendment));
        assertNotNull(registered.getNumRegistro());
        assertEquals("success", run("/amendments/" + amendment));
        // The registry number shows up in the first entry of the previous submissions.
        assertEquals(registered.getNumRegistro(),
                ((SubsanacionViewAction) action()).getListaAportacionesAnteriores().get(0).getNumRegistro());
    }

    public void testSubmittingAfterTheTermReturnsToTheListWithItsMessage() throws Exception {
        FolderBean folder = TestData.folder("LATE", TestData.NIF);
        // The amendment's term ended yesterday.
        folder.getSubsanaciones().iterator().next().setFechaFin(TestData.days(-1));
        IFolderService folders = CoreServer.client(IFolderService.class, "FolderService");
        folder = folders.createFolder(folder);
        SubmissionBean late = new SubmissionBean();
        late.setAutorizado(folders.getFolderFull(new NumberBean(folder.getIdPeriodoSubsanacion())).getSubsanaciones()
                .iterator().next().getAutorizados().iterator().next());
        late.setTerminos("Fuera de plazo");
        late.setUsuario(TestData.NIF);
        // The late submission is created through the core service, so only the final
        // sign-and-register step goes through the portal.
        late = CoreServer.client(ISubmissionService.class, "SubmissionService").createSubmission(late);
        assertEquals("loginOk", login(null));
        // Registering past the term redirects to the list instead of returning REGISTRADO.
        assertEquals("/amendments/", redirect("/amendments/sign-and-regisgter", "aportacionId",
                late.getIdAportacion().toString(), "signedData", TestSigner.sign(PDF, false, "user")));
        assertNotNull(request.getSession().getAttribute("atr_mensaje_subsanacionView.msg.deadline.exceeded"));
    }

    public void testU7DownloadAndVerifyDocuments() throws Exception {
        Long amendment = openAmendment("U7");
        Long[] doc = addDocument(amendment);
        submit(amendment, doc);
        // Each path carries the ids its download needs: the submission id alone; submission and
        // file; or submission, file and amendment.
        String[] downloads = {"download-amendment-doc/" + doc[0], "show-amendment-doc-sign/" + doc[0],
            "show-doc/" + doc[0] + "/" + doc[1], "show-receipt/" + doc[0], "show-receipt-sign/" + doc[0],
            "show-doc-sign/" + doc[0] + "/" + doc[1] + "/" + amendment};
        for (String download : downloads) {
            assertEquals(download, "downDocument", run("/amendments/" + download));
            InputStream in = ((DocumentoAction) action()).getInputStream();
            // Only a non-empty stream is checked, not its content.
            assertTrue(download, IOUtils.toByteArray(in).length > 0);
        }
        String[] checks = {"verify-submission-sign/" + doc[0] + "/" + amendment,
            "verify-file-sign/" + amendment + "/" + doc[0] + "/" + doc[1], "verify-receipt-sign/" + doc[0]};
        for (String check : checks) {
            assertEquals(check, "verificarFirma", run("/amendments/" + check));
            // Only the isVerificacion flag is checked for each path; the individual signature
            // results are not read here.
            assertTrue(check, ((DocumentoAction) action()).isVerificacion());
        }
    }
}
