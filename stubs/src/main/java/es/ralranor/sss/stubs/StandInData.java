/*
 * Loads one XML classpath resource on the first get() call, using double-checked locking on a
 * volatile field, and keeps the result as a shared instance that is never reloaded. read walks
 * only direct child elements of the root in a fixed order (CAs, registry, organisms, users,
 * applications, procedures). It fills maps keyed by code, upper-cased NIF, alias and signature,
 * where a later duplicate key replaces the earlier one. Lookups trim their key and give null for
 * null or unknown input. Certificates and the registry key are PEM resources parsed with
 * BouncyCastle, and any failure while loading surfaces as IllegalStateException.
 */
package es.ralranor.sss.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helper of the stand-ins in stubs/ (SIU, PAU, ASF, SRT): reads their one data file,
 * {@code /sss-standin-data.xml} on the classpath, once, into plain read-only objects. The
 * certificates and the registry key it names are read from the classpath too (the stubs jar
 * carries them from stubs/certs).
 */
public final class StandInData {

    /** Classpath name of the data file. */
    public static final String RESOURCE = "sss-standin-data.xml";

    private static volatile StandInData instance;

    private final List<Ca> cas = new ArrayList<Ca>();
    private final Map<String, OrganismData> organisms = new LinkedHashMap<String, OrganismData>();
    private final Map<String, UserData> usersByNif = new LinkedHashMap<String, UserData>();
    private final Map<String, ApplicationData> applications = new LinkedHashMap<String, ApplicationData>();
    private final Map<String, ProcedureData> procedures = new LinkedHashMap<String, ProcedureData>();
    private String registryCertificate;
    private String registryKey;

    /** A certificate authority trusted by the signature server. */
    public static final class Ca {
        public String name;
        public X509Certificate certificate;
    }

    /** An organism of the directory. */
    public static final class OrganismData {
        public String code;
        public String name;
        public String fatherCode;
        public String fiscalIdentity;
        public String cif;
        public Date finalDate;
        public final Map<String, String> extendedData = new LinkedHashMap<String, String>();
    }

    /** A directory role of a user in an organism. */
    public static final class RoleData {
        public String organismCode;
        public String code;
        public String description;
    }

    /** A role of a user in an application (PAU) for one organism, with its action aliases. */
    public static final class AppRoleData {
        public String application;
        public String organismCode;
        public String name;
        public List<String> actions = new ArrayList<String>();
    }

    /** A person of the directory. */
    public static final class UserData {
        public String nif;
        public String fiscalAnagram;
        public String name;
        public String surname1;
        public String surname2;
        public String email;
        public String state;
        public List<String> procedures = new ArrayList<String>();
        public final List<RoleData> roles = new ArrayList<RoleData>();
        public final List<AppRoleData> appRoles = new ArrayList<AppRoleData>();
    }

    /** An action of an application. */
    public static final class ActionData {
        public String code;
        public String alias;
        public String description;
    }

    /** An application that may be called: its callers (alias, allowed addresses, methods). */
    public static final class CallerData {
        public String alias;
        /** Empty: any address. */
        public List<String> ips = new ArrayList<String>();
        /** Empty: every method of the called application. */
        public List<String> methods = new ArrayList<String>();
    }

    /** An application known to PAU. */
    public static final class ApplicationData {
        public String alias;
        public String name;
        public final Map<String, ActionData> actions = new LinkedHashMap<String, ActionData>();
        /** Method code to method name. */
        public final Map<String, String> methods = new LinkedHashMap<String, String>();
        public final Map<String, CallerData> callers = new LinkedHashMap<String, CallerData>();
    }

    /** A procedure of the catalogue. */
    public static final class ProcedureData {
        public String signature;
        public String denomination;
        public String version;
        public String organCode;
        public String entity;
        public Date endDate;
        public String xmlData;
        public final Map<String, String> attributes = new LinkedHashMap<String, String>();
    }

    private StandInData() {
    }

    /** The data, read at the first call. */
    public static StandInData get() {
        StandInData data = instance;
        if (data == null) {
            synchronized (StandInData.class) {
                data = instance;
                if (data == null) {
                    data = load();
                    instance = data;
                }
            }
        }
        return data;
    }

    public List<Ca> getCas() {
        return Collections.unmodifiableList(cas);
    }

    public Map<String, OrganismData> getOrganisms() {
        return Collections.unmodifiableMap(organisms);
    }

    public OrganismData organism(String code) {
        return code == null ? null : organisms.get(code.trim());
    }

    public UserData userByNif(String nif) {
        return nif == null ? null : usersByNif.get(nif.trim().toUpperCase());
    }

    public UserData userByFiscalAnagram(String fiscalAnagram) {
        if (fiscalAnagram == null) {
            return null;
        }
        for (UserData user : usersByNif.values()) {
            if (fiscalAnagram.trim().equalsIgnoreCase(user.fiscalAnagram)) {
                return user;
            }
        }
        return null;
    }

    public ApplicationData application(String alias) {
        return alias == null ? null : applications.get(alias.trim());
    }

    public Map<String, ProcedureData> getProcedures() {
        return Collections.unmodifiableMap(procedures);
    }

    public ProcedureData procedure(String signature) {
        return signature == null ? null : procedures.get(signature.trim());
    }

    /** The registry's seal certificate (signs receipts). */
    public X509Certificate registryCertificate() {
        return readCertificate(registryCertificate);
    }

    /** The registry's seal key. */
    public PrivateKey registryKey() {
        Object pem = readPem(registryKey);
        try {
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
            if (pem instanceof PEMKeyPair) {
                return converter.getKeyPair((PEMKeyPair) pem).getPrivate();
            }
            return converter.getPrivateKey((PrivateKeyInfo) pem);
        } catch (IOException e) {
            throw new IllegalStateException("Bad key " + registryKey, e);
        }
    }

    private static StandInData load() {
        InputStream in = StandInData.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IllegalStateException("Missing " + RESOURCE + " on the classpath");
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
            StandInData data = new StandInData();
            data.read(root);
            return data;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + RESOURCE, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    private void read(Element root) throws ParseException {
        for (Element e : children(root, "ca")) {
            Ca ca = new Ca();
            ca.name = e.getAttribute("name");
            ca.certificate = readCertificate(e.getAttribute("certificate"));
            cas.add(ca);
        }
        for (Element e : children(root, "registry")) {
            registryCertificate = e.getAttribute("certificate");
            registryKey = e.getAttribute("key");
        }
        for (Element e : children(root, "organism")) {
            OrganismData o = new OrganismData();
            o.code = e.getAttribute("code");
            o.name = e.getAttribute("name");
            o.fatherCode = attr(e, "father");
            o.fiscalIdentity = attr(e, "fiscalIdentity");
            o.cif = attr(e, "cif");
            o.finalDate = date(attr(e, "finalDate"));
            for (Element x : children(e, "extended")) {
                o.extendedData.put(x.getAttribute("name"), x.getAttribute("value"));
            }
            organisms.put(o.code, o);
        }
        for (Element e : children(root, "user")) {
            UserData u = new UserData();
            u.nif = e.getAttribute("nif").toUpperCase();
            u.fiscalAnagram = e.getAttribute("fiscalAnagram");
            u.name = e.getAttribute("name");
            u.surname1 = e.getAttribute("surname1");
            u.surname2 = e.getAttribute("surname2");
            u.email = attr(e, "email");
            u.state = attr(e, "state");
            u.procedures = words(e.getAttribute("procedures"));
            for (Element x : children(e, "role")) {
                RoleData r = new RoleData();
                r.organismCode = x.getAttribute("organism");
                r.code = x.getAttribute("code");
                r.description = x.getAttribute("description");
                u.roles.add(r);
            }
            for (Element x : children(e, "appRole")) {
                AppRoleData r = new AppRoleData();
                r.application = x.getAttribute("application");
                r.organismCode = x.getAttribute("organism");
                r.name = x.getAttribute("name");
                r.actions = words(x.getAttribute("actions"));
                u.appRoles.add(r);
            }
            usersByNif.put(u.nif, u);
        }
        for (Element e : children(root, "application")) {
            ApplicationData a = new ApplicationData();
            a.alias = e.getAttribute("alias");
            a.name = e.getAttribute("name");
            for (Element x : children(e, "action")) {
                ActionData action = new ActionData();
                action.code = x.getAttribute("code");
                action.alias = x.getAttribute("alias");
                action.description = x.getAttribute("description");
                a.actions.put(action.alias, action);
            }
            for (Element x : children(e, "method")) {
                a.methods.put(x.getAttribute("code"), x.getAttribute("name"));
            }
            for (Element x : children(e, "caller")) {
                CallerData c = new CallerData();
                c.alias = x.getAttribute("alias");
                c.ips = words(x.getAttribute("ips"));
                c.methods = words(x.getAttribute("methods"));
                a.callers.put(c.alias, c);
            }
            applications.put(a.alias, a);
        }
        for (Element e : children(root, "procedure")) {
            ProcedureData p = new ProcedureData();
            p.signature = e.getAttribute("signature");
            p.denomination = e.getAttribute("denomination");
            p.version = attr(e, "version");
            p.organCode = attr(e, "organ");
            p.entity = attr(e, "entity");
            p.endDate = date(attr(e, "endDate"));
            for (Element x : children(e, "xmlData")) {
                p.xmlData = x.getTextContent().trim();
            }
            for (Element x : children(e, "attribute")) {
                p.attributes.put(x.getAttribute("code"), x.getAttribute("value"));
            }
            procedures.put(p.signature, p);
        }
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && name.equals(node.getNodeName())) {
                list.add((Element) node);
            }
        }
        return list;
    }

    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    private static List<String> words(String value) {
        List<String> list = new ArrayList<String>();
        if (value != null && value.trim().length() > 0) {
            list.addAll(Arrays.asList(value.trim().split("\\s+")));
        }
        return list;
    }

    private static Date date(String value) throws ParseException {
        return value == null || value.length() == 0 ? null : new SimpleDateFormat("yyyy-MM-dd").parse(value);
    }

    private static Object readPem(String resource) {
        InputStream in = StandInData.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("Missing " + resource + " on the classpath");
        }
        PEMParser parser = new PEMParser(new InputStreamReader(in, StandardCharsets.US_ASCII));
        try {
            return parser.readObject();
        } catch (IOException e) {
            throw new IllegalStateException("Bad PEM " + resource, e);
        } finally {
            try {
                parser.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    private static X509Certificate readCertificate(String resource) {
        try {
            return new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) readPem(resource));
        } catch (CertificateException e) {
            throw new IllegalStateException("Bad certificate " + resource, e);
        }
    }
}
