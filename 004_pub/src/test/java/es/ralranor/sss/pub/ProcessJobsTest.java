/*
 * Drives each of the five process types through its whole life in the portal, one action call at a
 * time, within one HTTP session. Every call goes through run or prepare, which replace the shared
 * proxy field, so value always reads the stack of the latest call and has to be read before the
 * next one. job holds the common path: login, a failed save, save, edit, attachment with two
 * signatures, register, show with downloads, then deleting a draft. The per-type tests only supply
 * the namespace, list name, save action and type-specific fields. testU13ExternalEntryPoints
 * checks the entry points posted before and after login.
 */
package es.ralranor.sss.pub;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;


import es.ralranor.sss.core.TestSigner;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.bean.ProcessBean;
import es.ralranor.sss.pub.action.LoginAction;
import es.ralranor.sss.pub.beans.DepartmentOrganism;

/**
 * The process jobs U8-U13 through the portal's actions, as its Struts and Spring settings join them,
 * against the core service started in this JVM: the five process types (list, new, edit, update,
 * attach, sign and check an attachment, confirm, register, show, downloads, delete a draft) and the
 * external entry points before and after login. Results are checked by name; pages are not rendered.
 */
public class ProcessJobsTest extends PubTestCase {

    /**
     * Uploaded as the attachment body, then compared byte for byte with the show-attachment
     * download.
     */
    private static final byte[] DOC = "Justificante de pago".getBytes(StandardCharsets.UTF_8);

    /**
     * Flat name/value pairs that prepare reads two at a time, so the length must stay even. A
     * field repeated later in the same form overrides this one: testU8Allegations sets
     * processBean.user.isInterested to true after the false given here.
     */
    private static final String[] COMMON = {"processBean.departmentCode", "110", "processBean.organismCode", "111",
        "processBean.procedureCode", "1001", "processBean.user.isInterested", "false", "notification", "sntOn",
        "processBean.notification.email", "juan.garcia@example.org", "processBean.notification.address", "",
        "processBean.notification.postalCode", "", "processBean.notification.city", "",
        "processBean.notification.province", ""};

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        DepartmentOrganism.getValues(); // waits for the organism cache that the portal loads at start
    }

    /**
     * Evaluates an OGNL expression on the value stack of the latest invocation, so it shows the
     * last action's state only.
     */
    private Object value(String expression) {
        return proxy.getInvocation().getStack().findValue(expression);
    }

    /**
     * If the session is already logged in, /login gives loginOk at once. Otherwise it issues a
     * token, which is signed as "user" and posted to /validate-login.
     */
    private String login() throws Exception {
        if ("loginOk".equals(run("/login"))) {
            return "loginOk";
        }
        // Read from this proxy before the next run replaces it.
        byte[] token = ((LoginAction) proxy.getAction()).getToken().getBytes(StandardCharsets.US_ASCII);
        return run("/validate-login", "comboCerts", "SSS Test CA", "signedData", TestSigner.sign(token, true, "user"));
    }

    /**
     * Builds COMMON, then the place, then the type's fields. For example, form("", "a", "1") gives
     * COMMON's 20 entries, then processBean.place and "", then a and 1, which is 24 in all.
     */
    private static String[] form(String place, String... fields) {
        List<String> all = new ArrayList<String>(Arrays.asList(COMMON));
        all.addAll(Arrays.asList("processBean.place", place));
        all.addAll(Arrays.asList(fields));
        return all.toArray(new String[all.size()]);
    }

    /**
     * Appends pairs to a copy, leaving the given array unchanged, so one form can serve several
     * posts.
     */
    private static String[] with(String[] form, String... more) {
        List<String> all = new ArrayList<String>(Arrays.asList(form));
        all.addAll(Arrays.asList(more));
        return all.toArray(new String[all.size()]);
    }

    /**
     * Requires the download result and reads the action's inputStream to its end.
     */
    private byte[] download(String uri) throws Exception {
        assertEquals(uri, "download", run(uri));
        InputStream in = (InputStream) value("inputStream");
        return IOUtils.toByteArray(in);
    }

    /**
     * Lists the namespace and returns the highest processId among entries with no regNumber, or
     * null if there are none. For example, drafts 5 and 7 plus registered 9 give 7.
     */
    private Long draft(String ns, String list) throws Exception {
        assertEquals("success", run(ns + "/"));
        Long id = null;
        for (Object process : (List<?>) value(list)) {
            if (((ProcessBean) process).getRegNumber() == null) {
                id = Math.max(id == null ? 0 : id, ((ProcessBean) process).getProcessId());
            }
        }
        return id;
    }

    /**
     * One process type from its pages: a required field left empty, new, edit and update, attach a
     * document, sign it and check its signature, confirm and register, show with its downloads, delete
     * a draft. save: the action the form posts (update, or confirm-register for consent manifestations);
     * documentResult: the result of new-attachment, null where the type has no attachments.
     */
    private void job(String ns, String list, String save, String documentResult, String... fields) throws Exception {
        // Each step relies on the previous one in the same session: the ids, csv and the saved
        // form carry forward.
        assertEquals("loginOk", login());
        assertEquals("input", run(ns + "/new"));
        // Saving with an empty place must fail validation with the place-required message.
        assertEquals("input", run(ns + "/" + save, form("", fields)));
        assertTrue(((com.opensymphony.xwork2.ActionSupport) proxy.getAction()).getActionErrors().toString(),
                ((com.opensymphony.xwork2.ActionSupport) proxy.getAction()).getActionErrors().contains("Indique el lugar."));

        Long id;
        // Types without attachments save straight through the save action into show_register with
        // the id on the stack. The other types store a draft, and its id is taken from the list.
        if (documentResult == null) {
            assertEquals("show_register", run(ns + "/" + save, form("Zaragoza", fields)));
            id = (Long) value("processBean.processId");
        } else {
            assertEquals("success", run(ns + "/update", form("Zaragoza", fields)));
            id = draft(ns, list);
        }
        assertEquals("input", run(ns + "/edit/" + id));
        assertEquals("Zaragoza", value("processBean.place"));
        // The form for every later save sets the place to Huesca and carries the id and the title
        // read back from the edit page, so it updates this process.
        String[] saved = with(form("Huesca", fields), "processBean.processId", id.toString(),
                "processBean.title", (String) value("processBean.title"));

        String csv = null;
        if (documentResult != null) {
            // Stores Huesca before the attachment steps, which is why the edit page at 127 shows
            // it.
            assertEquals("success", run(ns + "/update", saved));
            assertEquals(documentResult, run(ns + "/new-attachment", saved));
            // With no file, update-attachment still returns edit, and its location points back at
            // the form.
            assertEquals("edit", run(ns + "/update-attachment", "processBean.processId", id.toString(),
                    "procAttachmentBean.description", "pago"));
            assertEquals("without a file, back to the form", "edit/" + id, value("location"));
            File file = File.createTempFile("justificante", ".txt");
            Files.write(file.toPath(), DOC);
            // Uses prepare instead of run because the file and its name have to be put on the
            // stack after the parameters and before execution.
            prepare(ns + "/update-attachment", "processBean.processId", id.toString(), "procAttachmentBean.description", "pago");
            proxy.getInvocation().getStack().setValue("docFichero", file);
            proxy.getInvocation().getStack().setValue("docFicheroFileName", "justificante.txt");
            assertEquals("edit", proxy.execute());
            assertEquals("input", run(ns + "/edit/" + id));
            assertEquals("Huesca", value("processBean.place"));
            // The first attachment's csv is its key in the sign, verify and download URIs.
            csv = ((ProcAttachmentBean) ((Iterable<?>) value("processBean.attachments")).iterator().next()).getCsv();

            assertEquals("verify_sign", run(ns + "/verify-sign/" + id + "/" + csv)); // none yet
            // confirm-sign exposes the attachment bytes as Base64 in dataToSign64. These are
            // decoded and signed in turn by two signers.
            assertEquals("firmar_attachment", run(ns + "/confirm-sign/" + id + "/justificante.txt/" + csv));
            byte[] data = Base64.getDecoder().decode((String) value("dataToSign64"));
            for (String signer : new String[] {"user", "user2"}) {
                assertEquals("edit", run(ns + "/sign-attachment", "processBean.processId", id.toString(),
                        "procAttachmentBean.csv", csv, "procAttachmentBean.name", "justificante.txt",
                        "signedData", TestSigner.sign(data, false, signer)));
            }
            assertEquals("verify_sign", run(ns + "/verify-sign/" + id + "/" + csv));
            // Index 1 is the second signature, and it must verify.
            assertEquals("OK", value("signatures[1].firmantesList[0].verificacion"));
            // two signatures: after the check, the download shows them with a link each, which downloads its own
            assertEquals("verify_sign", run(ns + "/show-sign/" + id + "/" + csv));
            assertEquals(Boolean.TRUE, value("descargarLinks"));
            // ISO-8859-1 maps each char to one byte, so the string compares exactly with the
            // downloaded bytes.
            byte[] second = ((String) value("signatures[1].signatureData")).getBytes(StandardCharsets.ISO_8859_1);
            assertTrue("the second signature", Arrays.equals(second, download(ns + "/show-sign/" + value("signatures[1].oid"))));
        }

        // confirm-register puts the document to sign in dataToSign64. register then gets it back
        // together with a signature over its decoded bytes.
        assertEquals("show_register", run(ns + "/confirm-register", saved));
        String pdf = (String) value("dataToSign64");
        assertEquals("success", run(ns + "/register", "processBean.processId", id.toString(), "dataToSign64", pdf,
                "signedData", TestSigner.sign(Base64.getDecoder().decode(pdf), false, "user")));
        assertEquals("success", run(ns + "/"));
        // The OGNL selection keeps the list entries with this id, and [0] takes the first. A
        // registered process must have a regNumber.
        assertNotNull(value(list + ".{? #this.processId == " + id + "}[0].regNumber"));

        assertEquals("detail", run(ns + "/show/" + id));
        String docCsv = (String) value("processBean.docCsv");
        String regDocCsv = (String) value("processBean.regDocCsv");
        // Decoded as ISO-8859-1 so that bytes map one to one before checking the PDF header.
        assertTrue(new String(download(ns + "/show-doc/" + id + "/" + docCsv), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        // contentDisposition is read from the download just made.
        assertTrue("the registered document, not the draft", ((String) value("contentDisposition")).contains(docCsv));
        assertTrue(new String(download(ns + "/show-reg-doc/" + id + "/" + regDocCsv), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        if (csv != null) {
            assertTrue(Arrays.equals(DOC, download(ns + "/show-attachment/" + id + "/" + csv)));
        }

        // Saves a fresh process with Teruel. It is left unregistered, so draft finds it as the
        // highest unregistered id.
        assertEquals(documentResult == null ? "show_register" : "success", run(ns + "/" + save, form("Teruel", fields)));
        Long draft = draft(ns, list);
        assertEquals("confirm_success", run(ns + "/confirm-delete/" + draft + "/x/borrador"));
        // If no other draft remains, draft returns null afterwards; draft.equals(null) is false,
        // so the check still holds.
        assertEquals("success", run(ns + "/delete", "processId", draft.toString(), "processTitle", "borrador"));
        assertFalse(draft.equals(draft(ns, list)));
    }

    public void testU8Allegations() throws Exception {
        // Besides the type's fields, this also sets isInterested to true and fills in the
        // interested party.
        job("/allegations", "allegationList", "update", "new_allegation_document", "processBean.enquiryNumber", "EXP-1",
                "processBean.enquiryRegNumber", "", "fecha", "01/12/2024", "processBean.text", "Alego que ya lo presenté",
                "processBean.user.isInterested", "true", "processBean.user.interestedNif", "87654321X",
                "processBean.user.interestedName", "MARIA", "processBean.user.interestedSurname1", "LOPEZ",
                "processBean.user.interestedSurname2", "SANCHEZ");
    }

    public void testU9Appeals() throws Exception {
        job("/appeals", "appealList", "update", "new_appeal_document", "processBean.resolution", "Resolución 12/2024",
                "resolutionDate", "01/11/2024", "processBean.enquiryNumber", "EXP-9", "processBean.appealType", "potestativo",
                "processBean.expounds", "Expongo", "processBean.requests", "Solicito");
    }

    /**
     * Runs asociated-consent first, expecting two consents for procedure 1001. The type has no
     * attachments and saves through confirm-register.
     */
    public void testU10ConsentManifestations() throws Exception {
        assertEquals("loginOk", login());
        assertEquals("success", run("/consent-manifestation/asociated-consent", "processBean.procedureCode", "1001"));
        assertEquals(2, ((List<?>) value("consents")).size());
        job("/consent-manifestation", "consentManifestationList", "confirm-register", null, "processBean.enquiryNumber", "",
                "processBean.enquiryRegNumber", "", "fecha", "", "consentsTextIds", "PERMISO_IDENTIDAD");
    }

    public void testU11GeneralApplications() throws Exception {
        job("/general-applications", "generalApplicationList", "update", "new_general_application_document",
                "processBean.subject", "Información", "processBean.expounds", "Expongo", "processBean.requests", "Solicito");
    }

    public void testU12VoluntaryContributions() throws Exception {
        job("/voluntary-contributions", "voluntaryContributionList", "update", "new_av_document",
                "processBean.enquiryNumber", "", "processBean.enquiryRegNumber", "", "fecha", "",
                "processBean.observations", "Aporto el certificado");
    }

    /** U13: each entry point posted anonymously leads through the login back to the filled form; logged in, it opens it. */
    public void testU13ExternalEntryPoints() throws Exception {
        // Each row holds the namespace, the entry action, the action the login lands on, and a
        // field that must survive the round trip.
        String[][] points = {{"/allegations", "addAllegation", "loadAllegation", "processBean.text"},
            {"/appeals", "addAppeal", "loadAppeal", "processBean.expounds"},
            {"/consent-manifestation", "addConsentManifestation", "loadConsentManifestation", "processBean.enquiryNumber"},
            {"/general-applications", "addGeneralApplication", "loadGeneralApplication", "processBean.subject"},
            {"/voluntary-contributions", "newAvSubmissionExternal", "loadSubmission", "processBean.observations"}};
        for (String[] point : points) {
            // Adds an unprefixed procedureCode and a marker value in the row's field.
            String[] fields = form("Zaragoza", "procedureCode", "1001", "fecha", "01/12/2024", point[3], "desde otro portal");
            // Logs out first so the entry point is posted anonymously, which gives input.
            assertEquals("success", run("/logout"));
            assertEquals(point[1], "input", run(point[0] + "/" + point[1], fields));
            assertEquals("loginOk", login());
            // The loginOk result's parameters come from the proxy of the last login call. Running
            // the landing action must return the row's load path as its result name.
            Map<String, String> landing = proxy.getConfig().getResults().get("loginOk").getParams();
            assertEquals(point[0] + "/" + point[2], run(landing.get("namespace") + "/" + landing.get("actionName")));
            assertEquals("success", run(point[0] + "/" + point[2]));
            assertEquals(point[2], "desde otro portal", value(point[3]));
            // procedureCode comes back from the stack as a Long.
            assertEquals(1001L, value("processBean.procedureCode"));
            // Logged in, the same post opens the form, filled with the posted place.
            assertEquals(point[1], "success", run(point[0] + "/" + point[1], fields));
            assertEquals("Zaragoza", value("processBean.place"));
        }
    }
}
