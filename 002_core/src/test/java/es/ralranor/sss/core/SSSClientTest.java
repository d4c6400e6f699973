/*
 * Drives the SSSClient facade end to end. A folder is created with one amendment, the amendment's
 * id is taken from the full folder, and the amendment and its applicant are read. A submission by
 * that applicant is then stored and read back. A second test sends a request whose applicationId
 * is not recognised and expects the fault code "500".
 */
package es.ralranor.sss.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.ws.IFolderService;
import es.ralranor.sss.core.ws.SSSClient;
import es.ralranor.sss.core.ws.error.SssCoreException;

/** C15: the SSSClient facade, and the authorisation every endpoint applies. */
public class SSSClientTest {

    @Test
    public void theFacadeReachesFoldersAmendmentsAuthorizedAndSubmissions() throws Exception {
        SSSClient client = CoreServer.client(SSSClient.class, "SSSClient");
        FolderBean folder = client.createFolder(TestData.folder("C-FACADE", "22222222J"));
        // getFolderFull is addressed by the folder's idPeriodoSubsanacion, and the first of its
        // subsanaciones gives the amendment id used by every later call.
        Long amendmentId = client.getFolderFull(new NumberBean(folder.getIdPeriodoSubsanacion()))
                .getSubsanaciones().iterator().next().getIdSubsanacion();
        AmendmentPeriodBean amendment = client.getAmendmentPeriod(new NumberBean(amendmentId));
        AuthorizedBean applicant = client.getApplicant(new NumberBean(amendmentId));
        assertEquals("22222222J", applicant.getNif());

        SubmissionBean submission = new SubmissionBean();
        submission.setAutorizado(applicant);
        submission.setTerminos("Por la fachada");
        submission.setUsuario("22222222J");
        // The submission carries the applicant bean read back from the service, so it refers to
        // the stored applicant.
        Long submissionId = client.createSubmission(submission).getIdAportacion();
        assertEquals("Por la fachada", client.getSubmission(new NumberBean(submissionId)).getTerminos());
        // TestData.folder names the amendment "EXP-" followed by the reference, hence this
        // expected file number.
        assertEquals("EXP-C-FACADE", amendment.getNumExpediente());
    }

    @Test
    public void aCallerThatTheAuthorisationRefusesGetsAFault() throws Exception {
        IFolderService service = CoreServer.client(IFolderService.class, "FolderService");
        NumberBean id = new NumberBean(1L);
        // The numeric id only makes the request well formed; the refusal must come from the
        // applicationId.
        id.setApplicationId("UNKNOWN_APP");
        try {
            service.getFolder(id);
            fail("an unknown application was let through");
        } catch (SssCoreException e) {
            assertEquals("500", e.getCode());
        }
    }
}
