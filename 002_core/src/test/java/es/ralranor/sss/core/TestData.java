/*
 * Builds the beans the core tests send. One is a folder holding an open amendment period with a
 * single applicant. The other is a process of any ProcessBean subtype, filled with a user, an
 * e-mail notification, procedure 1001 and organism "111". Dates come from days, relative to the
 * current clock, so an open period stays open whenever the tests run. forUpdate prepares a bean
 * read back from a service to be sent again.
 */
package es.ralranor.sss.core;

import java.util.Calendar;
import java.util.Date;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.NotificationBean;
import es.ralranor.sss.core.bean.ProcessBean;
import es.ralranor.sss.core.bean.UserBean;

/** Records as the web apps fill them before calling the core. The NIFs are those of the stand-in data. */
public final class TestData {

    /**
     * Two distinct owners; tests use OTHER_NIF where a read by someone other than the owner must
     * be refused.
     */
    public static final String NIF = "12345678Z";
    public static final String OTHER_NIF = "87654321X";

    private TestData() {
    }

    /**
     * Shifts the current time by n days, negative for the past; days(-1) and days(10) give a
     * period that began yesterday and ends ten days from now.
     */
    public static Date days(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, n);
        return c.getTime();
    }

    /**
     * Builds a User of the siu data model, separate from the core UserBean that process() puts
     * into beans.
     */
    public static User user(String nif) {
        User user = new User();
        user.setNif(nif);
        user.setName("JUAN");
        user.setSurname1("GARCIA");
        user.setSurname2("PEREZ");
        return user;
    }

    /**
     * interesado is set as given and notificado always starts as 'N'.
     */
    public static AuthorizedBean applicant(String nif, char interesado) {
        AuthorizedBean applicant = new AuthorizedBean();
        applicant.setNif(nif);
        applicant.setNombre("JUAN");
        applicant.setApellido1("GARCIA");
        applicant.setApellido2("PEREZ");
        applicant.setInteresado(interesado);
        applicant.setNotificado('N');
        return applicant;
    }

    public static AmendmentPeriodBean amendment(String fileNumber, String nif) {
        AmendmentPeriodBean amendment = new AmendmentPeriodBean();
        amendment.setNumExpediente(fileNumber);
        amendment.setTipoNotificacion(' ');
        amendment.setFechaInicio(days(-1));
        amendment.setFechaFin(days(10));
        // The single authorized person of the amendment is marked 'S' as the interested one.
        amendment.getAutorizados().add(applicant(nif, 'S'));
        return amendment;
    }

    /** An open amendment period of procedure 1001 with one amendment whose applicant is nif. */
    public static FolderBean folder(String reference, String nif) {
        FolderBean folder = new FolderBean();
        folder.setReferencia(reference);
        folder.setCausa("Falta documentación");
        folder.setIdProcedimiento(1001L);
        folder.setDenominacion("Ayudas para la modernización del comercio");
        folder.setVersion("2");
        folder.setCodOrganismo("111");
        folder.setPermiteAportacComp('S');
        folder.setVerOtrasAportaciones('N');
        folder.setFechaInicio(days(-1));
        folder.setFechaFin(days(10));
        folder.setEstado((byte) 1);
        // The amendment's file number is "EXP-" plus reference, which the tests check after
        // reading it back.
        folder.getSubsanaciones().add(amendment("EXP-" + reference, nif));
        return folder;
    }

    /** A process of the user nif, on his own behalf, notified by e-mail. */
    public static <T extends ProcessBean> T process(T process, String nif) {
        // Fields are set on the bean passed in, and that same object is returned, so the caller
        // keeps its subtype and any fields it sets afterwards.
        UserBean user = new UserBean();
        user.setNif(nif);
        user.setName("JUAN");
        user.setSurname1("GARCIA");
        user.setSurname2("PEREZ");
        user.setIsInterested(true);
        NotificationBean notification = new NotificationBean();
        notification.setSntOn(true);
        notification.setEmail("juan.garcia@example.org");
        process.setUser(user);
        process.setNotification(notification);
        process.setProcedureCode(1001L);
        process.setOrganismCode("111");
        process.setPlace("Zaragoza");
        // usuario is the caller identity the services check, set apart from the user carried
        // inside the bean.
        process.setUsuario(nif);
        return process;
    }

    /** What the portal does before sending a process it read back: it cuts the links to it. */
    public static <T extends ProcessBean> T forUpdate(T process, String nif) {
        // Throws NullPointerException if the bean has no user or no notification; the usuario is
        // reset because the caller identity is needed on every call.
        process.getUser().setProcess(null);
        process.getNotification().setProcess(null);
        process.setUsuario(nif);
        return process;
    }
}
