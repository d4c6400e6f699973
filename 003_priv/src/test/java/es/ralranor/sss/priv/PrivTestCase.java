/*
 * Base for the back-office tests. getContextLocations starts the core service and points the app
 * at it before Spring loads. run sends one request at a time through the real action mapping,
 * keeps the latest action in action for the test to read, and reuses one mock session so that a
 * login carries over. The helpers build on run: form and applicant produce the posted parameter
 * pairs, createPeriod, view and login are the common request sequences, and registeredSubmission
 * plays the citizen's side directly against the core services.
 */
package es.ralranor.sss.priv;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.IOUtils;
import org.apache.struts2.StrutsSpringTestCase;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.config.entities.ActionConfig;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.CoreServer;
import es.ralranor.sss.core.TestSigner;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.ws.IAttachmentService;
import es.ralranor.sss.core.ws.ISubmissionService;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.priv.action.PeriodoSubsanacionConsultaAction;

/**
 * Runs this app's actions as struts.xml and its Spring context join them (interceptors, the login
 * check, the action: and method: buttons), against a core service started in this JVM on CXF's
 * embedded Jetty with an in-memory database, one browser session per test.
 */
public abstract class PrivTestCase extends StrutsSpringTestCase {

    private static final Locale SPAIN = new Locale("es", "ES");

    /**
     * Attached to every request that run builds, so attributes such as token and sessionUserLogin
     * carry from one request to the next.
     */
    protected final MockHttpSession session = new MockHttpSession();
    {
        // A container's session times out after a while; a mock one would count as expired at once.
        session.setMaxInactiveInterval(1800);
    }
    /**
     * The action instance of the latest run call; tests cast it to the expected action class to
     * read what it computed.
     */
    protected Object action;

    @Override
    protected String[] getContextLocations() {
        try {
            // The property must be set before the Spring context, loaded from the returned
            // locations, looks up the core URL; CoreServer.start supplies that value.
            System.setProperty("sss.priv.coreUrl", CoreServer.start());
        } catch (Exception e) {
            // Checked exceptions are wrapped because this override declares none.
            throw new IllegalStateException(e);
        }
        return new String[] {"classpath:sss-priv-context.xml"};
    }

    @Override
    protected void initSession(ActionContext context) {
        // Gives the ActionContext an empty map of its own; sessionValue reads the mock session,
        // not this map.
        context.setSession(new java.util.HashMap<String, Object>());
    }

    /**
     * Calls uri (e.g. "/loginAction_goToLogin.html") with the parameters name, value, ... in this
     * test's session; checks that struts.xml maps the result the action returns.
     */
    protected String run(String uri, String... params) throws Exception {
        // A fresh request on every call, so parameters never carry over; only the session links
        // one call to the next.
        request = new MockHttpServletRequest(servletContext);
        request.setSession(session);
        request.setRemoteAddr("127.0.0.1");
        // params are name, value pairs, and an odd count fails on the last name with an index out
        // of bounds. addParameter appends, so a name given twice, such as checkAutorizado, arrives
        // with both values.
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        ActionProxy proxy = getActionProxy(uri);
        // The result is only named, not rendered, so no page is produced here.
        proxy.setExecuteResult(false);
        proxy.getInvocation().getInvocationContext().setLocale(SPAIN); // as struts.locale sets it for a request
        action = proxy.getAction();
        String result = proxy.execute();
        ActionConfig config = proxy.getConfig();
        // A result counts as mapped if the action's own configuration or the global results of its
        // package define it.
        boolean mapped = config.getResults().containsKey(result) || configuration.getPackageConfig(config.getPackageName())
                .getAllGlobalResults().containsKey(result);
        assertTrue(uri + " returned " + result + ", which struts.xml does not map", mapped);
        return result;
    }

    protected Object sessionValue(String name) {
        return session.getAttribute(name);
    }

    /** Signs as a user does with the README's test certificate: a CMS signature in Base64. */
    protected static String sign(byte[] data, boolean attached, String user) throws Exception {
        return TestSigner.sign(data, attached, user);
    }

    /** The period form as posted, with the button pressed (an action:periodoSubsanacionAction_* name). */
    protected static String[] form(String id, String reference, String start, String button, String... more) {
        // The button is posted as a parameter named action:periodoSubsanacionAction_ plus the
        // button name, and Struts runs that action instead of the one the URI names; the value "x"
        // only makes the parameter present. An empty id, as createPeriod passes, stands for a new
        // period.
        String[] fields = {"periodoSubsanacionId", id, "periodoSubsanacion.referencia", reference,
            "periodoSubsanacion.causa", "Falta documentación", "periodoSubsanacion.idProcedimiento", "1001",
            "periodoSubsanacion.codOrganismo", "111", "periodoSubsanacion.fechaInicio", start,
            "periodoSubsanacion.fechaFin", "31/12/2039", "horaFechaFin", "14:30", "bPermiteAportacComp", "true",
            "action:periodoSubsanacionAction_" + button, "x"};
        // more goes after the fixed fields, so it can add an applicant's pairs or repeated
        // checkAutorizado values.
        String[] all = new String[fields.length + more.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return all;
    }

    protected static String[] applicant(String nif, String name, String file) {
        return new String[] {"autorizado.nif", nif, "autorizado.nombre", name, "autorizado.apellido1", "RUIZ",
            "autorizado.apellido2", "", "numExpediente", file};
    }

    /** Creates a draft period with its first applicant through the form; returns its id. */
    protected Long createPeriod(String reference, String start) throws Exception {
        assertEquals("guardaOk", run("/periodoSubsanacionConsultaAction_guardar.html",
                form("", reference, start, "guardar", applicant("11111111H", "ANA", "EXP-" + reference))));
        // The new period's id is read from the action after the save.
        return ((PeriodoSubsanacionConsultaAction) action).getPeriodoSubsanacionId();
    }

    protected PeriodoSubsanacionConsultaAction view(Long id) throws Exception {
        assertEquals("SUCCESS", run("/periodoSubsanacionConsultaAction_verPeriodoSubsanacion.html",
                "periodoSubsanacionId", id.toString()));
        return (PeriodoSubsanacionConsultaAction) action;
    }

    /** Logs in as JUAN GARCIA (12345678Z) in organism 111, as the login page does. */
    protected void login() throws Exception {
        // goToLogin puts a fresh token in the session, and validateLogin accepts a signature of
        // exactly that token.
        assertEquals("success", run("/loginAction_goToLogin.html"));
        String token = (String) sessionValue("token");
        assertEquals("success", run("/loginAction_validateLogin.html", "comboCerts", "SSS Test CA",
                "signedData", sign(token.getBytes(StandardCharsets.UTF_8), true, "user")));
        assertEquals("loginOk", run("/loginAction_validateLogin.html", "organismCode", "111"));
    }

    private static DataHandler data(byte[] bytes) {
        return new DataHandler(new ByteArrayDataSource(bytes, "application/octet-stream"));
    }

    /**
     * What a citizen does in the portal, through the core's services: a submission of applicant
     * with a file signed twice and one unsigned, its amendment document signed and registered.
     */
    protected static SubmissionBean registeredSubmission(AuthorizedBean applicant) throws Exception {
        // Order matters here. The submission must exist before files refer to it, and the main
        // file must exist before its signatures point to it through setFichero. The amendment
        // document must also be created before it can be fetched and signed.
        ISubmissionService submissions = CoreServer.client(ISubmissionService.class, "SubmissionService");
        IAttachmentService attachments = CoreServer.client(IAttachmentService.class, "AttachmentService");
        SubmissionBean submission = new SubmissionBean();
        submission.setAutorizado(applicant);
        submission.setTerminos("Aporto el certificado");
        submission.setUsuario(applicant.getNif());
        submission = submissions.createSubmission(submission);
        AttachmentBean file = new AttachmentBean();
        file.setAportacion(submission);
        file.setNbFichero("certificado.txt");
        file.setDoc(data("certifico".getBytes()));
        file = attachments.createAttachment(file);
        for (int i = 0; i < 2; i++) {
            AttachmentBean signature = new AttachmentBean();
            signature.setAportacion(submission);
            signature.setFichero(file);
            signature.setNbFichero("certificado.txt.csig");
            signature.setFirmaPlataforma(true);
            // A detached signature (attached false) over the same bytes as the file, decoded from
            // Base64 into the raw signature; the loop runs twice, so the file ends up with two
            // signatures.
            signature.setDoc(data(Base64.getDecoder().decode(sign("certifico".getBytes(), false, "user"))));
            attachments.createAttachment(signature);
        }
        AttachmentBean unsigned = new AttachmentBean();
        unsigned.setAportacion(submission);
        unsigned.setNbFichero("anexo.txt");
        unsigned.setDoc(data("anexo".getBytes()));
        attachments.createAttachment(unsigned);
        User user = new User();
        user.setNif(applicant.getNif());
        user.setName(applicant.getNombre());
        user.setSurname1(applicant.getApellido1());
        user.setSurname2("");
        NumberBean id = new NumberBean(submission.getIdAportacion());
        submissions.createAmendmentDocument(id, user);
        AttachmentSearch search = new AttachmentSearch();
        search.setTipoDocumento(AttachmentSearch.TipoDocumento.DOC_SUBSANACION);
        search.setIdAportacion(submission.getIdAportacion());
        // traerFichero makes the search return the document's content, and its exact bytes are
        // what the signature below covers.
        search.setTraerFichero(true);
        byte[] pdf = IOUtils.toByteArray(attachments.getAttachment(search).getDocumento().getInputStream());
        SubmissionBean toSign = submissions.getSubmission(id);
        toSign.setFirmaDocSubsanacion(data(Base64.getDecoder().decode(sign(pdf, false, "user"))));
        // Signed by the same test user; submitAmendment returns the submission as registered.
        return submissions.submitAmendment(toSign, user);
    }
}
