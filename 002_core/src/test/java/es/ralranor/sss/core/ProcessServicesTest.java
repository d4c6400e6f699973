/*
 * Runs each of five process endpoints through one full lifecycle, using a client from
 * CoreServer.client. A process is filled by TestData.process, stored, read back by id and owner,
 * changed, and resent after TestData.forUpdate. It is then counted in its owner's list, deleted,
 * and counted again. The by-user counts are asserted as exactly 1 and then 0, so each test needs
 * NIF to own no other process of that type when it starts. The allegation test also checks that
 * another user's read is refused, and the consent test checks that two manifestations keep
 * separate consent rows.
 */
package es.ralranor.sss.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import es.ralranor.sss.core.bean.AllegationBean;
import es.ralranor.sss.core.bean.AppealBean;
import es.ralranor.sss.core.bean.ConsentBean;
import es.ralranor.sss.core.bean.ConsentManifestationBean;
import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.core.ws.IAllegationService;
import es.ralranor.sss.core.ws.IAppealService;
import es.ralranor.sss.core.ws.IConsentManifestationService;
import es.ralranor.sss.core.ws.IGeneralApplicationService;
import es.ralranor.sss.core.ws.IVoluntaryContributionService;
import es.ralranor.sss.core.ws.data.ParamProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

/**
 * C9-C13, the record-keeping half: each process type is created, read, changed, listed for its
 * user and deleted through its endpoint, and only its user may read it.
 */
public class ProcessServicesTest {

    /**
     * Owner of every process these tests create; it differs from TestData.NIF, so the by-user
     * counts see only rows made here.
     */
    private static final String NIF = "11111111H";

    /**
     * Treats a null list as empty, so an endpoint that returns null for a user with no processes
     * still counts as 0 after the delete.
     */
    private static int count(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    @Test
    public void allegations() throws Exception {
        IAllegationService service = CoreServer.client(IAllegationService.class, "AllegationService");
        AllegationBean allegation = TestData.process(new AllegationBean(), NIF);
        allegation.setDepartmentCode("110");
        allegation.setText("Alego que la documentación ya se presentó.");
        // Only the generated processId of the returned bean is kept; every later call addresses
        // the allegation by that id together with the owner's NIF.
        Long id = service.createAllegation(allegation).getProcessId();

        AllegationBean read = service.getAllegation(new NumberBean(id, NIF));
        // The lazy read must still carry the place TestData.process set, which shows the stored
        // record kept that field.
        assertEquals("Zaragoza", service.getAllegationLazy(new NumberBean(id, NIF)).getPlace());
        read.setText("Alego otra cosa.");
        // forUpdate cuts the user's and notification's links back to the process before resending;
        // the bean the update echoes must hold the new text.
        assertEquals("Alego otra cosa.", service.updateAllegation(TestData.forUpdate(read, NIF)).getText());
        assertEquals(1, count(service.getAllegationsByUser(new StringBean(NIF))));

        // A read with TestData.OTHER_NIF must throw an SssCoreException whose code contains the
        // refusal text; returning normally reaches fail.
        try {
            service.getAllegation(new NumberBean(id, TestData.OTHER_NIF));
            fail("another user read the allegation");
        } catch (SssCoreException e) {
            assertTrue(e.getCode().contains("no autorizado"));
        }

        // The delete is sent a fresh bean carrying only the id and the owning user, not the bean
        // read back.
        AllegationBean delete = new AllegationBean();
        delete.setProcessId(id);
        delete.setUsuario(NIF);
        service.deleteAllegation(delete);
        assertEquals(0, count(service.getAllegationsByUser(new StringBean(NIF))));
    }

    @Test
    public void appeals() throws Exception {
        IAppealService service = CoreServer.client(IAppealService.class, "AppealService");
        AppealBean appeal = TestData.process(new AppealBean(), NIF);
        appeal.setDepartmentCode("110");
        appeal.setResolution("Resolución 12/2026");
        appeal.setEnquiryNumber("EXP-9");
        appeal.setExpounds("Expongo");
        // No create call is used here: updateAppeal is sent a bean with no processId yet, and the
        // processId it returns is taken as the new record's id.
        Long id = service.updateAppeal(appeal).getProcessId();

        AppealBean read = service.getAppeal(new NumberBean(id, NIF));
        read.setExpounds("Expongo de nuevo");
        assertEquals("Expongo de nuevo", service.updateAppeal(TestData.forUpdate(read, NIF)).getExpounds());
        assertEquals(1, count(service.getAppealsByUser(new StringBean(NIF))));

        AppealBean delete = new AppealBean();
        delete.setProcessId(id);
        delete.setUsuario(NIF);
        service.deleteAppeal(delete);
        assertEquals(0, count(service.getAppealsByUser(new StringBean(NIF))));
    }

    @Test
    public void consentManifestations() throws Exception {
        IConsentManifestationService service = CoreServer.client(IConsentManifestationService.class, "ConsentManifestationService");
        ConsentManifestationBean manifestation = TestData.process(new ConsentManifestationBean(), NIF);
        manifestation.setDepartmentCode("110");
        // Fetches the consents of procedure 1001; the loop below expects each manifestation to
        // hold exactly two, so this list must have two entries.
        List<ConsentBean> consents = service.getConsentsByProc(new ParamProcedure(1001L, 0));
        // Only the first consent is ticked; both manifestations receive these same objects, so
        // each should store one checked consent, giving the total of 2 asserted after the loop.
        consents.get(0).setIsChecked(true);
        manifestation.getConsents().addAll(consents);
        Long id = service.createConsentManifestation(manifestation).getProcessId();
        // A second manifestation, owned by OTHER_NIF, is built from the very same ConsentBean
        // objects, to show that each manifestation gets its own stored consents rather than shared
        // rows.
        ConsentManifestationBean other = TestData.process(new ConsentManifestationBean(), TestData.OTHER_NIF);
        other.setDepartmentCode("110");
        other.getConsents().addAll(consents);
        Long otherId = service.createConsentManifestation(other).getProcessId();

        ConsentManifestationBean read = service.getConsentManifestation(new NumberBean(id, NIF));
        // Each reads back exactly its own consents (stored with their manifestation, no one else's).
        Set<Long> ids = new HashSet<>();
        int checked = 0;
        for (ConsentManifestationBean own : Arrays.asList(read, service.getConsentManifestation(new NumberBean(otherId, TestData.OTHER_NIF)))) {
            assertEquals(2, own.getConsents().size());
            for (ConsentBean consent : own.getConsents()) {
                // HashSet.add returns false on a repeat, so a consent id shared between the two
                // manifestations, or repeated within one, fails here.
                assertTrue(ids.add(consent.getConsentId()));
                // The consent's text must come back without its own consent list filled, so the
                // read does not expand that back-reference.
                assertEquals(0, count(consent.getConsentText().getConsents()));
                // Adds one for each ticked consent across both manifestations; one each gives 2.
                checked += consent.getIsChecked() ? 1 : 0;
            }
        }
        assertEquals(2, checked);
        read.setEnquiryNumber("EXP-7");
        assertEquals("EXP-7", service.updateConsentManifestation(TestData.forUpdate(read, NIF)).getEnquiryNumber());
        assertEquals(1, count(service.getConsentManifestationsByUser(new StringBean(NIF))));

        ConsentManifestationBean delete = new ConsentManifestationBean();
        delete.setProcessId(id);
        delete.setUsuario(NIF);
        service.deleteConsentManifestation(delete);
        assertEquals(0, count(service.getConsentManifestationsByUser(new StringBean(NIF))));
    }

    @Test
    public void generalApplications() throws Exception {
        IGeneralApplicationService service = CoreServer.client(IGeneralApplicationService.class, "GeneralApplicationService");
        GeneralApplicationBean application = TestData.process(new GeneralApplicationBean(), NIF);
        application.setDepartmentCode("110");
        application.setSubject("Solicitud de información");
        application.setExpounds("Expongo");
        application.setRequests("Solicito");
        // As with appeals, the application is stored through updateGeneralApplication, and the
        // processId it returns becomes its id.
        Long id = service.updateGeneralApplication(application).getProcessId();

        GeneralApplicationBean read = service.getGeneralApplication(new NumberBean(id, NIF));
        read.setSubject("Otra solicitud");
        assertEquals("Otra solicitud", service.updateGeneralApplication(TestData.forUpdate(read, NIF)).getSubject());
        assertEquals(1, count(service.getGeneralApplicationsByUser(new StringBean(NIF))));

        GeneralApplicationBean delete = new GeneralApplicationBean();
        delete.setProcessId(id);
        delete.setUsuario(NIF);
        service.deleteGeneralApplication(delete);
        assertEquals(0, count(service.getGeneralApplicationsByUser(new StringBean(NIF))));
    }

    @Test
    public void voluntaryContributions() throws Exception {
        IVoluntaryContributionService service = CoreServer.client(IVoluntaryContributionService.class, "VoluntaryContributionService");
        VoluntaryContributionBean contribution = TestData.process(new VoluntaryContributionBean(), NIF);
        contribution.setDepartmentCode("110");
        contribution.setObservations("Aporto el justificante");
        Long id = service.createVoluntaryContribution(contribution).getProcessId();

        VoluntaryContributionBean read = service.getVoluntaryContribution(new NumberBean(id, NIF));
        // No regNumber is set on a newly created contribution, so the lazy read returns null for
        // it.
        assertNull(service.getVoluntaryContributionLazy(new NumberBean(id, NIF)).getRegNumber());
        read.setObservations("Aporto otro justificante");
        assertEquals("Aporto otro justificante",
                service.updateVoluntaryContribution(TestData.forUpdate(read, NIF)).getObservations());
        assertEquals(1, count(service.getVoluntaryContributionsByUser(new StringBean(NIF))));

        VoluntaryContributionBean delete = new VoluntaryContributionBean();
        delete.setProcessId(id);
        delete.setUsuario(NIF);
        service.deleteVoluntaryContribution(delete);
        assertEquals(0, count(service.getVoluntaryContributionsByUser(new StringBean(NIF))));
    }
}
