/*
 * Reads and checks CMS/PKCS#7 signatures with BouncyCastle, and makes detached SHA256withRSA
 * signatures. verify first normalises the input through toDer, which takes DER or up to three
 * rounds of Base64/PEM unwrapping. It then reads the encapsulated content, or rebuilds the signed
 * data from the detached bytes, and passes every signer to checkSigner. checkSigner stops at the
 * first failure, and with checkTrust it walks up to six issuers through the embedded certificates
 * looking for a StandInData CA. It also tests the certificate dates at both signing time and now.
 * certificateItems takes name fields from the subject alternative name first, then from the
 * subject.
 */
package es.ralranor.sss.stubs;

import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentVerifier;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.Store;

/**
 * Helper of the stand-ins in stubs/ (ASF, SIU, CCSV, SRT): checks and makes CMS/PKCS#7 signatures
 * with BouncyCastle. A signature is trusted when its signer certificate was issued by one of the
 * certificate authorities of the data file ({@link StandInData}).
 */
public final class CmsSignatures {

    /** Verify results, as the signature server numbers them (see Utils.generarMensajeError). */
    public static final int OK = 0;
    public static final int BAD_SIGNATURE = 1;
    public static final int CERTIFICATE_NOT_VALID = 2;
    public static final int CANNOT_VERIFY = 10;
    public static final int UNKNOWN_ISSUER = 20;

    /** Subject alternative name attributes of Spanish personal certificates. */
    private static final ASN1ObjectIdentifier SAN_NOMBRE = new ASN1ObjectIdentifier("1.3.6.1.4.1.5734.1.1");
    private static final ASN1ObjectIdentifier SAN_APELLIDO1 = new ASN1ObjectIdentifier("1.3.6.1.4.1.5734.1.2");
    private static final ASN1ObjectIdentifier SAN_APELLIDO2 = new ASN1ObjectIdentifier("1.3.6.1.4.1.5734.1.3");
    private static final ASN1ObjectIdentifier SAN_NIF = new ASN1ObjectIdentifier("1.3.6.1.4.1.5734.1.4");

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    /** What was found about one signer. */
    public static final class SignerResult {
        public int verifyResult;
        public String message;
        public X509CertificateHolder certificate;
        public Date signingTime;
        public String level;
    }

    /** What was found about one signature. */
    public static final class Verification {
        /** Null when the input was a CMS signature; otherwise why not. */
        public String formatError;
        public byte[] der;
        /** The signed content: the encapsulated one, or else the detached data given. */
        public byte[] content;
        public boolean attached;
        /** Only when both an encapsulated content and data were given: whether they are equal. */
        public Boolean contentMatches;
        public final List<SignerResult> signers = new ArrayList<SignerResult>();

        /** A CMS signature whose every signer has verify result 0 (and, if checked, content match). */
        public boolean isValid() {
            if (formatError != null || signers.isEmpty() || Boolean.FALSE.equals(contentMatches)) {
                return false;
            }
            for (SignerResult signer : signers) {
                if (signer.verifyResult != OK) {
                    return false;
                }
            }
            return true;
        }
    }

    private CmsSignatures() {
    }

    /**
     * DER bytes of a signature given as DER, as Base64 text (with or without line breaks, maybe
     * Base64 twice) or as PEM; null when it is none of these.
     */
    public static byte[] toDer(byte[] raw) {
        byte[] bytes = raw;
        for (int i = 0; bytes != null && i < 3; i++) {
            if (bytes.length > 0 && bytes[0] == 0x30) {
                return bytes;
            }
            String text = new String(bytes, StandardCharsets.US_ASCII).trim();
            if (text.startsWith("-----BEGIN")) {
                text = text.replaceAll("-----[A-Z0-9 ]+-----", "");
            }
            try {
                bytes = java.util.Base64.getMimeDecoder().decode(text);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return bytes != null && bytes.length > 0 && bytes[0] == 0x30 ? bytes : null;
    }

    public static byte[] toDer(String raw) {
        return raw == null ? null : toDer(raw.getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Checks a CMS signature.
     *
     * @param signature the signature (see {@link #toDer(byte[])})
     * @param data the signed data for a detached signature, or the data an attached signature
     *        must carry; may be null
     * @param checkTrust whether to check the signer certificate's issuer and dates
     */
    public static Verification verify(byte[] signature, byte[] data, boolean checkTrust) {
        Verification v = new Verification();
        v.der = toDer(signature);
        if (v.der == null) {
            v.formatError = "La firma no está en formato CMS/PKCS#7 (DER o Base64)";
            return v;
        }
        CMSSignedData signed;
        try {
            signed = new CMSSignedData(v.der);
            if (signed.getSignedContent() != null && signed.getSignedContent().getContent() != null) {
                v.attached = true;
                v.content = (byte[]) signed.getSignedContent().getContent();
                if (data != null) {
                    v.contentMatches = Boolean.valueOf(Arrays.equals(v.content, data));
                }
            } else if (data != null) {
                signed = new CMSSignedData(new CMSProcessableByteArray(data), v.der);
                v.content = data;
            }
        } catch (Exception e) {
            v.formatError = "La firma no es un CMS/PKCS#7 válido: " + e.getMessage();
            return v;
        }
        Store<X509CertificateHolder> certificates = signed.getCertificates();
        for (SignerInformation si : signed.getSignerInfos().getSigners()) {
            v.signers.add(checkSigner(si, certificates, v.content != null, checkTrust));
        }
        if (v.signers.isEmpty()) {
            v.formatError = "La firma no tiene firmantes";
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    private static SignerResult checkSigner(SignerInformation si, Store<X509CertificateHolder> certificates,
            boolean haveContent, boolean checkTrust) {
        SignerResult r = new SignerResult();
        AttributeTable signedAttributes = si.getSignedAttributes();
        r.level = signedAttributes == null ? "PKCS7" : "CAdES-BES";
        if (signedAttributes != null) {
            Attribute time = signedAttributes.get(CMSAttributes.signingTime);
            if (time != null) {
                r.signingTime = Time.getInstance(time.getAttrValues().getObjectAt(0)).getDate();
            }
        }
        Collection<X509CertificateHolder> matches = certificates.getMatches(si.getSID());
        if (matches.isEmpty()) {
            r.verifyResult = 3;
            r.message = "La firma no incluye el certificado del firmante";
            return r;
        }
        r.certificate = matches.iterator().next();
        try {
            SignerInformationVerifier verifier = new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC)
                    .build(r.certificate);
            boolean good;
            if (haveContent) {
                good = si.verify(verifier);
            } else if (signedAttributes != null) {
                // Detached signature without its data: only the signed attributes can be checked.
                ContentVerifier cv = verifier.getContentVerifier(si.toASN1Structure().getDigestEncryptionAlgorithm(),
                        si.getDigestAlgorithmID());
                OutputStream out = cv.getOutputStream();
                out.write(si.getEncodedSignedAttributes());
                out.close();
                good = cv.verify(si.getSignature());
            } else {
                r.verifyResult = CANNOT_VERIFY;
                r.message = "Firma separada sin los datos firmados";
                return r;
            }
            if (!good) {
                r.verifyResult = BAD_SIGNATURE;
                r.message = "La firma no es válida";
                return r;
            }
        } catch (Exception e) {
            r.verifyResult = BAD_SIGNATURE;
            r.message = "La firma no es válida: " + e.getMessage();
            return r;
        }
        if (checkTrust) {
            if (!issuedByTrustedCa(r.certificate, certificates)) {
                r.verifyResult = UNKNOWN_ISSUER;
                r.message = "El emisor del certificado no es una autoridad de certificación admitida";
                return r;
            }
            Date at = r.signingTime != null ? r.signingTime : new Date();
            if (!r.certificate.isValidOn(at) || !r.certificate.isValidOn(new Date())) {
                r.verifyResult = CERTIFICATE_NOT_VALID;
                r.message = "El certificado no está vigente";
                return r;
            }
        }
        r.verifyResult = OK;
        r.message = "Firma válida";
        return r;
    }

    private static boolean issuedByTrustedCa(X509CertificateHolder certificate, Store<X509CertificateHolder> included) {
        X509CertificateHolder current = certificate;
        for (int depth = 0; depth < 6 && current != null; depth++) {
            for (StandInData.Ca ca : StandInData.get().getCas()) {
                try {
                    X509CertificateHolder caHolder = new JcaX509CertificateHolder(ca.certificate);
                    if (caHolder.getSubject().equals(current.getIssuer())
                            && current.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC)
                                    .build(caHolder))) {
                        return true;
                    }
                } catch (Exception e) {
                    // not this one
                }
            }
            X509CertificateHolder next = null;
            if (!current.getSubject().equals(current.getIssuer())) {
                for (X509CertificateHolder candidate : included.getMatches(null)) {
                    if (candidate.getSubject().equals(current.getIssuer())) {
                        next = candidate;
                        break;
                    }
                }
            }
            current = next;
        }
        return false;
    }

    /**
     * The certificate's fields as the signature server reports them: Nombre, Apellido1, Apellido2,
     * Nif, Email, FullName (and Entidad for a certificate of an organisation).
     */
    public static Map<String, String> certificateItems(X509CertificateHolder certificate) {
        Map<String, String> items = new LinkedHashMap<String, String>();
        String nombre = null;
        String apellido1 = null;
        String apellido2 = null;
        String nif = null;
        String email = null;
        Extension san = certificate.getExtension(Extension.subjectAlternativeName);
        if (san != null) {
            for (GeneralName name : GeneralNames.getInstance(san.getParsedValue()).getNames()) {
                if (name.getTagNo() == GeneralName.rfc822Name) {
                    email = text(name.getName());
                } else if (name.getTagNo() == GeneralName.directoryName) {
                    X500Name dir = X500Name.getInstance(name.getName());
                    nombre = first(dir, SAN_NOMBRE, nombre);
                    apellido1 = first(dir, SAN_APELLIDO1, apellido1);
                    apellido2 = first(dir, SAN_APELLIDO2, apellido2);
                    nif = first(dir, SAN_NIF, nif);
                }
            }
        }
        X500Name subject = certificate.getSubject();
        nombre = first(subject, BCStyle.GIVENNAME, nombre);
        if (apellido1 == null) {
            String surnames = first(subject, BCStyle.SURNAME, null);
            if (surnames != null) {
                int space = surnames.indexOf(' ');
                apellido1 = space < 0 ? surnames : surnames.substring(0, space);
                apellido2 = space < 0 ? null : surnames.substring(space + 1).trim();
            }
        }
        if (nif == null) {
            String serial = first(subject, BCStyle.SERIALNUMBER, null);
            if (serial != null) {
                // e.g. IDCES-12345678Z
                nif = serial.substring(serial.lastIndexOf('-') + 1);
            }
        }
        email = first(subject, BCStyle.EmailAddress, email);
        String commonName = first(subject, BCStyle.CN, null);
        String organisation = first(subject, BCStyle.O, null);
        put(items, "Nombre", nombre);
        put(items, "Apellido1", apellido1);
        put(items, "Apellido2", apellido2);
        put(items, "Nif", nif);
        put(items, "Email", email);
        put(items, "FullName", fullName(nombre, apellido1, apellido2, commonName));
        if (nombre == null) {
            put(items, "Entidad", organisation != null ? organisation : commonName);
        }
        return items;
    }

    private static String fullName(String nombre, String apellido1, String apellido2, String commonName) {
        if (nombre == null) {
            return commonName;
        }
        StringBuilder sb = new StringBuilder(nombre);
        if (apellido1 != null) {
            sb.append(' ').append(apellido1);
        }
        if (apellido2 != null && apellido2.length() > 0) {
            sb.append(' ').append(apellido2);
        }
        return sb.toString();
    }

    private static void put(Map<String, String> items, String name, String value) {
        if (value != null && value.length() > 0) {
            items.put(name, value);
        }
    }

    private static String first(X500Name name, ASN1ObjectIdentifier type, String otherwise) {
        if (otherwise != null) {
            return otherwise;
        }
        RDN[] rdns = name.getRDNs(type);
        return rdns.length == 0 ? null : text(rdns[0].getFirst().getValue());
    }

    private static String text(ASN1Encodable value) {
        return value instanceof ASN1String ? ((ASN1String) value).getString() : String.valueOf(value);
    }

    /** The certificate's serial number in decimal. */
    public static String serial(X509CertificateHolder certificate) {
        BigInteger serial = certificate.getSerialNumber();
        return serial.toString();
    }

    /** A detached CMS signature (SHA-256 with RSA, signing time, signer certificate included). */
    public static byte[] signDetached(byte[] data, PrivateKey key, X509Certificate certificate) {
        try {
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(BC).build(key), certificate));
            generator.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
            return generator.generate(new CMSProcessableByteArray(data), false).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot sign: " + e.getMessage(), e);
        }
    }
}
