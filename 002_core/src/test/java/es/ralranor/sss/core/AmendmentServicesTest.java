/*
 * Drives amendments, authorized persons and submissions through their SOAP endpoints against the
 * shared CoreServer. Every test starts from a fresh folder made by TestData, whose single
 * amendment and applicant are what the rest builds on. Deletions are logical: a deleted amendment
 * or person can still be read and then carries a fechaBaja.
 */
package es.ralranor.sss.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AmendmentPeriodSearchBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.ListaSubsanacionesBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.ws.IAmendmentPeriodService;
import es.ralranor.sss.core.ws.IAuthorizedService;
import es.ralranor.sss.core.ws.IFolderService;
import es.ralranor.sss.core.ws.ISubmissionService;
import es.ralranor.sss.core.ws.error.SssCoreException;

/** C3 amendments, C4 authorized persons and C5 submissions, each through its endpoint. */
public class AmendmentServicesTest {

    private final IFolderService folders;
    private final IAmendmentPeriodService amendments;
    private final IAuthorizedService authorized;
    private final ISubmissionService submissions;

    public AmendmentServicesTest() throws Exception {
        folders = CoreServer.client(IFolderService.class, "FolderService");
        amendments = CoreServer.client(IAmendmentPeriodService.class, "AmendmentPeriodService");
        authorized = CoreServer.client(IAuthorizedService.class, "AuthorizedService");
        submissions = CoreServer.client(ISubmissionService.class, "SubmissionService");
    }

    /**
     * Creates a folder, takes the id of its only amendment from the full folder, then reloads that
     * amendment by id. The result is what getAmendmentPeriod reports, not the copy nested in the
     * folder.
     */
    private AmendmentPeriodBean firstAmendment(String reference) throws Exception {
        FolderBean folder = folders.createFolder(TestData.folder(reference, TestData.NIF));
        Long id = folders.getFolderFull(new NumberBean(folder.getIdPeriodoSubsanacion())).getSubsanaciones().iterator().next().getIdSubsanacion();
        return amendments.getAmendmentPeriod(new NumberBean(id));
    }

    @Test
    public void amendmentsAreCreatedReadUpdatedListedAndDeleted() throws Exception {
        AmendmentPeriodBean first = firstAmendment("A-CRUD");
        AmendmentPeriodBean second = TestData.amendment("EXP-A-CRUD-2", "X1234567L");
        // The new amendment shares the first one's period, so the folder now holds two amendments
        // with different applicants.
        second.setPeriodoSubsanacion(first.getPeriodoSubsanacion());
        AmendmentPeriodBean created = amendments.createAmendmentPeriod(second);
        NumberBean id = new NumberBean(created.getIdSubsanacion());

        AmendmentPeriodBean read = amendments.getAmendmentPeriod(id);
        assertEquals("X1234567L", read.getInteresado().getNif());
        read.setNumExpediente("EXP-A-CRUD-2b");
        amendments.updateAmendmentPeriod(read);
        assertEquals("EXP-A-CRUD-2b", amendments.getAmendmentPeriod(id).getNumExpediente());

        AmendmentPeriodSearchBean search = new AmendmentPeriodSearchBean();
        // A start thirty days back and an expiry of 10 frame the search. The listing is made as
        // X1234567L, and it returns only that NIF's amendment even though the period holds another
        // one.
        search.setFechaInicio(TestData.days(-30));
        search.setSubsanationTimeExpire(10);
        ListaSubsanacionesBean mine = amendments.getAmendmentPeriodList(search, TestData.user("X1234567L"));
        assertEquals(1, mine.getTamano());
        assertEquals(created.getIdSubsanacion(), mine.getLista().get(0).getIdSubsanacion());

        // Deletion only marks the amendment: it can still be read, and it now has a fechaBaja.
        amendments.deleteAmendmentPeriod(read);
        assertNotNull(amendments.getAmendmentPeriod(id).getFechaBaja());
    }

    @Test
    public void authorizedPersonsAreAddedReadUpdatedAndRemoved() throws Exception {
        AmendmentPeriodBean amendment = firstAmendment("AU-CRUD");
        // The applicant is the person whose NIF was passed to TestData.folder.
        assertEquals(TestData.NIF, authorized.getApplicant(new NumberBean(amendment.getIdSubsanacion())).getNif());

        AuthorizedBean person = TestData.applicant("00000000T", 'N');
        person.setSubsanacion(amendment);
        AuthorizedBean created = authorized.createAuthorized(person);
        NumberBean id = new NumberBean(created.getIdAutorizado());
        AuthorizedBean read = authorized.getAuthorized(id);
        assertEquals("00000000T", read.getNif());

        read.setNombre("CARLA");
        authorized.updateAuthorized(read);
        assertEquals("CARLA", authorized.getAuthorized(id).getNombre());

        // As with amendments, the person stays readable after deletion and gains a fechaBaja.
        authorized.deleteAuthorized(read);
        assertNotNull(authorized.getAuthorized(id).getFechaBaja());
    }

    @Test
    public void submissionsAreCreatedReadAndUpdatedByTheApplicantOnly() throws Exception {
        AmendmentPeriodBean amendment = firstAmendment("S-CRUD");
        AuthorizedBean applicant = authorized.getApplicant(new NumberBean(amendment.getIdSubsanacion()));
        SubmissionBean submission = new SubmissionBean();
        submission.setAutorizado(applicant);
        submission.setTerminos("Aporto la documentación");

        // The first attempt is made as a NIF outside the amendment. It must fail with
        // CREATEAPORTACION_APORTACION_02, and the fail call guards against it succeeding.
        submission.setUsuario(TestData.OTHER_NIF);
        try {
            submissions.createSubmission(submission);
            fail("someone who is not in the amendment made a submission");
        } catch (SssCoreException e) {
            assertEquals("CREATEAPORTACION_APORTACION_02", e.getCode());
        }

        // The same bean is reused once the user is the amendment's own NIF.
        submission.setUsuario(TestData.NIF);
        SubmissionBean created = submissions.createSubmission(submission);
        NumberBean id = new NumberBean(created.getIdAportacion());
        // A fresh submission has no registration number; only submitAmendment sets one.
        assertNull(submissions.getSubmission(id).getNumRegistro());
        SubmissionBean lazy = submissions.getSubmissionLazy(id);
        lazy.setTerminos("Aporto el certificado");
        lazy.setUsuario(TestData.NIF);
        // The update goes through the lazily read bean, with the user set again as it was on
        // creation.
        submissions.updateSubmission(lazy);
        assertTrue(submissions.getSubmission(id).getTerminos().contains("certificado"));
    }
}
