package es.ralranor.sss.priv;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.Locale;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.cxf.frontend.ClientProxyFactoryBean;
import org.apache.cxf.jaxb.JAXBDataBinding;
import org.apache.struts2.StrutsSpringTestCase;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.config.entities.ActionConfig;

import es.ralranor.siu.core.ws.v2.data.User;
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

    private static String coreAddress;
    private static ClassPathXmlApplicationContext core;

    private static final Locale SPAIN = new Locale("es", "ES");

    protected final MockHttpSession session = new MockHttpSession();
    {
        // A container's session times out after a while; a mock one would count as expired at once.
        session.setMaxInactiveInterval(1800);
    }
    protected Object action;

    static synchronized String startCore() throws Exception {
        if (coreAddress == null) {
            ServerSocket socket = new ServerSocket(0);
            int port = socket.getLocalPort();
            socket.close();
            final File data = Files.createTempDirectory("sss-priv-core").toFile();
            coreAddress = "http://localhost:" + port + "/sss-core/services";
            System.setProperty("sss.core.address", coreAddress);
            System.setProperty("sss.core.data", data.getPath());
            System.setProperty("sss.core.db.url", "jdbc:h2:mem:sss-priv" + port + ";DB_CLOSE_DELAY=-1");
            System.setProperty("sss.priv.coreUrl", coreAddress);
            core = new ClassPathXmlApplicationContext("sss-core-context.xml", "sss-core-endpoints.xml");
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    core.close();
                    FileUtils.deleteQuietly(data);
                }
            });
        }
        return coreAddress;
    }

    @Override
    protected String[] getContextLocations() {
        try {
            startCore();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new String[] {"classpath:sss-priv-context.xml"};
    }

    @Override
    protected void initSession(ActionContext context) {
        context.setSession(new java.util.HashMap<String, Object>());
    }

    /**
     * Calls uri (e.g. "/loginAction_goToLogin.html") with the parameters name, value, ... in this
     * test's session; checks that struts.xml maps the result the action returns.
     */
    protected String run(String uri, String... params) throws Exception {
        request = new MockHttpServletRequest(servletContext);
        request.setSession(session);
        request.setRemoteAddr("127.0.0.1");
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        ActionProxy proxy = getActionProxy(uri);
        proxy.setExecuteResult(false);
        proxy.getInvocation().getInvocationContext().setLocale(SPAIN); // as struts.locale sets it for a request
        action = proxy.getAction();
        String result = proxy.execute();
        ActionConfig config = proxy.getConfig();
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
        X509Certificate certificate = new JcaX509CertificateConverter()
                .getCertificate((X509CertificateHolder) pem(user + "-cert.pem"));
        PrivateKey key = new JcaPEMKeyConverter().getPrivateKey((PrivateKeyInfo) pem(user + "-key.pem"));
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder()
                .build()).build(new JcaContentSignerBuilder("SHA256withRSA").build(key), certificate));
        generator.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
        return Base64.getEncoder().encodeToString(generator.generate(new CMSProcessableByteArray(data), attached)
                .getEncoded());
    }

    private static Object pem(String name) throws Exception {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File("../stubs/certs", name)),
                StandardCharsets.US_ASCII); PEMParser parser = new PEMParser(reader)) {
            return parser.readObject();
        }
    }

    /** The period form as posted, with the button pressed (an action:periodoSubsanacionAction_* name). */
    protected static String[] form(String id, String reference, String start, String button, String... more) {
        String[] fields = {"periodoSubsanacionId", id, "periodoSubsanacion.referencia", reference,
            "periodoSubsanacion.causa", "Falta documentación", "periodoSubsanacion.idProcedimiento", "1001",
            "periodoSubsanacion.codOrganismo", "111", "periodoSubsanacion.fechaInicio", start,
            "periodoSubsanacion.fechaFin", "31/12/2039", "horaFechaFin", "14:30", "bPermiteAportacComp", "true",
            "action:periodoSubsanacionAction_" + button, "x"};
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
        return ((PeriodoSubsanacionConsultaAction) action).getPeriodoSubsanacionId();
    }

    protected PeriodoSubsanacionConsultaAction view(Long id) throws Exception {
        assertEquals("SUCCESS", run("/periodoSubsanacionConsultaAction_verPeriodoSubsanacion.html",
                "periodoSubsanacionId", id.toString()));
        return (PeriodoSubsanacionConsultaAction) action;
    }

    /** Logs in as JUAN GARCIA (12345678Z) in organism 111, as the login page does. */
    protected void login() throws Exception {
        assertEquals("success", run("/loginAction_goToLogin.html"));
        String token = (String) sessionValue("token");
        assertEquals("success", run("/loginAction_validateLogin.html", "comboCerts", "SSS Test CA",
                "signedData", sign(token.getBytes(StandardCharsets.UTF_8), true, "user")));
        assertEquals("loginOk", run("/loginAction_validateLogin.html", "organismCode", "111"));
    }

    private static <T> T client(Class<T> type, String name) {
        ClientProxyFactoryBean factory = new ClientProxyFactoryBean();
        factory.setServiceClass(type);
        factory.setAddress(coreAddress + "/" + name);
        factory.setDataBinding(new JAXBDataBinding());
        return type.cast(factory.create());
    }

    private static DataHandler data(byte[] bytes) {
        return new DataHandler(new ByteArrayDataSource(bytes, "application/octet-stream"));
    }

    /**
     * What a citizen does in the portal, through the core's services: a submission of applicant
     * with a file signed twice and one unsigned, its amendment document signed and registered.
     */
    protected static SubmissionBean registeredSubmission(AuthorizedBean applicant) throws Exception {
        ISubmissionService submissions = client(ISubmissionService.class, "SubmissionService");
        IAttachmentService attachments = client(IAttachmentService.class, "AttachmentService");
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
        search.setTraerFichero(true);
        byte[] pdf = IOUtils.toByteArray(attachments.getAttachment(search).getDocumento().getInputStream());
        SubmissionBean toSign = submissions.getSubmission(id);
        toSign.setFirmaDocSubsanacion(data(Base64.getDecoder().decode(sign(pdf, false, "user"))));
        return submissions.submitAmendment(toSign, user);
    }
}
