/*
 * Shares one opened period and its registered submission across the tests through static fields,
 * built once by the first setUp, and reads them back through the back-office actions.
 * testViewAnAmendmentAndItsSubmissions also records the ids of the submission and its two files,
 * so the download and verification tests call it first. The download and verify helpers wrap one
 * document action call each and check its result name.
 */
package es.ralranor.sss.priv;

import org.apache.commons.io.IOUtils;

import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.DatosFirmaBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.priv.action.DocumentoAction;
import es.ralranor.sss.priv.action.SubsanacionConsultaAction;

/** P6 view an amendment and its submissions; P7 download its documents; P8 verify their signatures. */
public class SubmissionTest extends PrivTestCase {

    /**
     * Static because JUnit 3 creates a new test instance for each method, so instance fields would
     * not survive from one test to the next.
     */
    private static String applicant;
    private static String submission;
    private static String file;
    private static String unsigned;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Login runs before every test because each test instance has its own mock session.
        login();
        // applicant also serves as the flag that the shared period already exists.
        if (applicant == null) {
            Long period = createPeriod("P6-REF", "01/01/2030");
            run("/periodoSubsanacionConsultaAction_guardar.html", form(period.toString(), "P6-REF", "01/01/2030", "abrir"));
            applicant = view(period).getInteresados().iterator().next().getIdAutorizado().toString();
            // The period is opened first; a second view then supplies the applicant bean that
            // registeredSubmission needs.
            registeredSubmission(view(period).getInteresados().iterator().next());
        }
    }

    public void testViewAnAmendmentAndItsSubmissions() throws Exception {
        assertEquals("SUCCESS", run("/subsanacionConsultaAction_verSubsanacion.html", "idAutorizado", applicant));
        SubsanacionConsultaAction view = (SubsanacionConsultaAction) action;
        assertEquals("11111111H", view.getInteresado().getNif());
        SubmissionBean registered = view.getAportaciones().iterator().next();
        assertNotNull(registered.getNumRegistro());
        // Two files, the signed certificado.txt and the unsigned anexo.txt; the two signatures are
        // not counted among them.
        assertEquals(2, registered.getFicheros().size());
        for (AttachmentBean registeredFile : registered.getFicheros()) {
            if ("certificado.txt".equals(registeredFile.getNbFichero())) {
                file = registeredFile.getIdFichero().toString();
            } else {
                unsigned = registeredFile.getIdFichero().toString();
            }
        }
        submission = registered.getIdAportacion().toString();
    }

    private String download(String method, String... params) throws Exception {
        assertEquals("downDocument", run("/documentoAction_" + method + ".html", params));
        DocumentoAction document = (DocumentoAction) action;
        // ISO-8859-1 maps each byte to one character, so binary content can be compared as text; a
        // PDF download reads as the name, a space, then "%PDF...".
        return document.getCadFileName() + " " + new String(IOUtils.toByteArray(document.getDataStream()), "ISO-8859-1");
    }

    public void testDownloadDocumentsSignaturesAndReceipts() throws Exception {
        testViewAnAmendmentAndItsSubmissions();
        assertTrue(download("descargarDocSubsanacion", "idAportacion", submission).contains(".pdf %PDF"));
        assertTrue(download("descargarFirmaDocSubsanacion", "idAportacion", submission).startsWith("doc_firma_aportacion_"));
        assertTrue(download("verRecibo", "idAportacion", submission).contains(".pdf %PDF"));
        assertTrue(download("verFirmaRecibo", "idAportacion", submission).startsWith("FirmaRecibo_"));
        assertEquals("certificado.txt certifico", download("descargarDoc", "idFichero", file));
        assertEquals("verificarFirma", run("/documentoAction_descargarFirmaDoc.html", "idFichero", file));
        DocumentoAction signatures = (DocumentoAction) action;
        assertTrue(signatures.getLinkDescarga());
        // These are the two platform signatures that registeredSubmission added to
        // certificado.txt.
        assertEquals(2, signatures.getIdsFirma().size());
        assertTrue(download("descargarFirma", "idFichero", file, "idFirma", signatures.getIdsFirma().get(1).toString())
                .startsWith("certificado.txt.csig "));
        // For a file without signatures the action answers nada and leaves the message in the
        // session.
        assertEquals("nada", run("/documentoAction_descargarFirmaDoc.html", "idFichero", unsigned, "idAutorizado", applicant));
        assertEquals("El fichero no tiene firmas", sessionValue("atr_mensaje_subsanacionFirma.msg.noFirma"));
    }

    private DatosFirmaBean verify(String method, String... params) throws Exception {
        assertEquals("verificarFirma", run("/documentoAction_" + method + ".html", params));
        // Only the first result is checked for a valid state; callers inspect any further results
        // themselves.
        DatosFirmaBean result = ((DocumentoAction) action).getListaDatosFirma().get(0);
        assertTrue(result.getEstadoFirma());
        return result;
    }

    public void testVerifySignatures() throws Exception {
        testViewAnAmendmentAndItsSubmissions();
        assertEquals("12345678Z", verify("verificarFirmaAportacion", "idAportacion", submission).getFirmantesList().get(0).getNif());
        verify("verificarFirmaFichero", "idFichero", file);
        assertEquals(2, ((DocumentoAction) action).getListaDatosFirma().size());
        // A file without signatures still answers verificarFirma, just with an empty list.
        assertEquals("verificarFirma", run("/documentoAction_verificarFirmaFichero.html", "idFichero", unsigned));
        assertTrue(((DocumentoAction) action).getListaDatosFirma().isEmpty());
        assertEquals("SSS Registro de pruebas - sello",
                verify("verificarFirmaRecibo", "idAportacion", submission).getFirmantesList().get(0).getNombre());
    }
}
