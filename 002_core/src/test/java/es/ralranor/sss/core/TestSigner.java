/*
 * Produces a Base64 CMS signature over the given bytes. The certificate and RSA private key are
 * PEM files read from ../stubs/certs, a path relative to the working directory. sign loads both by
 * the user prefix, adds one SHA256withRSA signer plus the certificate itself to the SignedData,
 * and encodes the DER. With attached true the content is embedded; with false only the signature
 * is produced, and a verifier must supply the data.
 */
package es.ralranor.sss.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;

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
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

/**
 * Signs as a citizen does with the README's test certificate (openssl cms -sign ... -outform DER):
 * a CMS signature, attached or detached, in Base64.
 */
public final class TestSigner {

    private TestSigner() {
    }

    /**
     * Returns whatever object the first PEM block parses to; callers cast it, so a file with
     * another kind of block fails with ClassCastException.
     */
    private static Object pem(String resource) throws Exception {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File("../stubs/certs", resource)),
                StandardCharsets.US_ASCII); PEMParser parser = new PEMParser(reader)) {
            return parser.readObject();
        }
    }

    /** user: "user" (12345678Z) or "user2", whose certificate and key stubs/certs holds. */
    public static String sign(byte[] data, boolean attached, String user) throws Exception {
        X509Certificate certificate = new JcaX509CertificateConverter()
                .getCertificate((X509CertificateHolder) pem(user + "-cert.pem"));
        // The key file must hold an unencrypted PKCS#8 block, since the parsed object is cast to
        // PrivateKeyInfo.
        PrivateKey key = new JcaPEMKeyConverter().getPrivateKey((PrivateKeyInfo) pem(user + "-key.pem"));
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(key), certificate));
        // The signer certificate is embedded so the signature can be checked without a separate
        // certificate source.
        generator.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
        byte[] der = generator.generate(new CMSProcessableByteArray(data), attached).getEncoded();
        return Base64.getEncoder().encodeToString(der);
    }
}
