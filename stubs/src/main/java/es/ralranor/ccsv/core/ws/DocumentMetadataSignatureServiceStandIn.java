/*
 * Keeps documents and signatures in three maps (documents by generated id, an index from CSV to
 * id, and signatures by id) and writes each change through to serialized files in the store
 * folder, using a temporary file and a rename. The operations that read or change stored data are
 * synchronized and call load() first; load() reads every .doc and .sig file only once, until
 * setStoreFolder clears the cached folder and so forces a reload. A document points to its
 * signatures through signatureIds and to child documents through its relations, and deleting a
 * document also removes its signatures and the relations other documents hold to it.
 * initializeDocumentMetadata and verifyDocumentMetadata work only on the caller's Document and
 * never touch the store. Each operation returns a result marked OK or ERROR with a numeric code,
 * and an exception becomes a failure result rather than being thrown.
 */
package es.ralranor.ccsv.core.ws;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import org.apache.commons.io.IOUtils;

import es.ralranor.ccsv.core.util.data.Agent;
import es.ralranor.ccsv.core.util.data.Document;
import es.ralranor.ccsv.core.ws.data.ResultError;
import es.ralranor.ccsv.core.ws.data.documentmetadata.MetadataValueVerification;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamChangeState;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamCreateAndVerifySignature;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamCreateDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamCreateRelationship;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamDeleteDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamGetDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamGetDocumentContentById;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamGetDocumentSignatures;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamGetMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamGetSignature;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamInitializeDocumentMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamUpdateMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamVerifyDocumentMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultChangeState;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultCreateAndVerifySignature;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultCreateDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultCreateRelationship;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultDeleteDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultGetDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultGetDocumentContentById;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultGetDocumentSignatures;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultGetMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultGetSignature;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultInitializeDocumentMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultUpdateMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultVerifyDocumentMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.Signature;
import es.ralranor.ccsv.core.ws.data.documentmetadata.Signer;
import es.ralranor.sss.stubs.CmsSignatures;

/**
 * Stand-in for CCSV, the document store with CSV codes, metadata, states, signatures and
 * relations. Documents (their data, metadata and content) and signatures are kept as files in the
 * folder of the property {@code storeFolder} (created if missing), so a stored document can be read
 * back after the program restarts. Signatures are checked as the signature server does (signed
 * content equal to the document, signer certificate of a known authority) before they are kept.
 * Created by Spring in place of the remote client.
 */
public class DocumentMetadataSignatureServiceStandIn implements IDocumentMetadataSignatureService {

    private static final String OK = "OK";
    private static final String ERROR = "ERROR";
    /** Error codes: not found, bad request, invalid signature, revoked / not in force, not verified. */
    private static final int NOT_FOUND = 1;
    private static final int INVALID_SIGNATURE = 2;
    private static final int BAD_REQUEST = 3;
    private static final int CERTIFICATE_NOT_VALID = 4;
    private static final int NOT_VERIFIED = 5;

    private static final SecureRandom RANDOM = new SecureRandom();

    private String storeFolder;
    private File folder;
    private final Map<String, StoredDocument> documents = new LinkedHashMap<String, StoredDocument>();
    private final Map<String, String> idsByCsv = new HashMap<String, String>();
    private final Map<String, StoredSignature> signatures = new LinkedHashMap<String, StoredSignature>();

    /** A document as kept on disk (its content is in a file of its own). */
    private static final class StoredDocument implements Serializable {
        private static final long serialVersionUID = 1L;
        String id;
        String csv;
        String name;
        String type;
        String format;
        String extension;
        String applicationCode;
        String applicationName;
        String state;
        HashMap<String, Object> metadata = new HashMap<String, Object>();
        List<String> signatureIds = new ArrayList<String>();
        /** role, child document id */
        List<String[]> relations = new ArrayList<String[]>();
    }

    /** A signature as kept on disk. */
    private static final class StoredSignature implements Serializable {
        private static final long serialVersionUID = 1L;
        String documentId;
        Signature signature;
    }

    public String getStoreFolder() {
        return storeFolder;
    }

    public synchronized void setStoreFolder(String storeFolder) {
        this.storeFolder = storeFolder;
        this.folder = null;
    }

    @Override
    public synchronized ResultCreateDocument createDocument(ParamCreateDocument param) {
        ResultCreateDocument result = new ResultCreateDocument();
        try {
            if (param == null || param.getDocument() == null || param.getDocument().getContent() == null) {
                return error(result, BAD_REQUEST, "Falta el documento o su contenido");
            }
            load();
            Document document = param.getDocument();
            if (document.getCsv() != null && idsByCsv.containsKey(document.getCsv())) {
                return error(result, BAD_REQUEST, "Ya existe un documento con CSV " + document.getCsv());
            }
            result.setId(store(document, read(document.getContent())).id);
            return ok(result);
        } catch (Exception e) {
            return failure(result, e);
        }
    }

    @Override
    public synchronized ResultDeleteDocument deleteDocument(ParamDeleteDocument param) {
        ResultDeleteDocument result = new ResultDeleteDocument();
        try {
            load();
            String id = param == null ? null : param.getId();
            StoredSignature signature = id == null ? null : signatures.get(id);
            if (signature != null) {
                StoredDocument owner = documents.get(signature.documentId);
                if (owner != null) {
                    owner.signatureIds.remove(id);
                    save(owner);
                }
                signatures.remove(id);
                delete(id + ".sig");
                return ok(result);
            }
            StoredDocument document = find(id, param == null ? null : param.getCsv());
            if (document == null) {
                return notFound(result, param == null ? null : param.getId(), param == null ? null : param.getCsv());
            }
            for (String signatureId : document.signatureIds) {
                signatures.remove(signatureId);
                delete(signatureId + ".sig");
            }
            for (StoredDocument other : documents.values()) {
                if (other != document && removeRelationsTo(other, document.id)) {
                    save(other);
                }
            }
            documents.remove(document.id);
            if (document.csv != null) {
                idsByCsv.remove(document.csv);
            }
            delete(document.id + ".doc");
            delete(document.id + ".content");
            return ok(result);
        } catch (Exception e) {
            return failure(result, e);
        }
    }

    /** The document with its content, and with its signatures when asked for. */
    @Override
    public synchronized ResultGetDocument getDocument(ParamGetDocument param) {
        ResultGetDocument result = new ResultGetDocument();
        result.setSignatures(new ArrayList<Signature>());
        try {
            load();
            StoredDocument document = param == null ? null : find(param.getId(), param.getCsv());
            if (document == null) {
                return notFound(result, param == null ? null : param.getId(), param == null ? null : param.getCsv());
            }
            result.setDocument(toDocument(document));
            if (param.isAddSignatures()) {
                result.setSignatures(signaturesOf(document));
            }
            return ok(result);
        } catch (Exception e) {
            return failure(result, e);
        }
    }

    @Override
    public synchronized ResultGetDocumentContentById getDocumentContentById(ParamGetDocumentContentById param) {
        ResultGetDocumentContentById result = new ResultGetDocumentContentById();
        try {
            load();
            String id = param == null ? null : param.getId();
            StoredDocument document = find(id, null);
            if (document != null) {
                result.setContent(handler(readFile(document.id + ".content"), mimeType(document)));
                return ok(result);
            }
            StoredSignature signature = id == null ? null : signatures.get(id);
            if (signature != null) {
                result.setContent(handler(Base64.getMimeDecoder().decode(signature.signature.getData()),
                        "application/pkcs7-signature"));
                return ok(result);
            }
            return notFound(result, id, null);
        } catch (Exception e) {
            return failure(result, e);
        }
    }

    @Override
    public synchronized ResultGetDocumentSignatures getDocumentSignatures(ParamGetDocumentSignatures param) {
        ResultGetDocumentSignatures result = new ResultGetDocumentSignatures();
        result.setSignatures(new ArrayList<Signature>());
        try {
            load();
            StoredDocument document = param == null ? null : find(null, param.getCsv());
            if (document == null) {
                return notFound(result, null, param == null ? null : param.getCsv());
            }
            result.setSignatures(signaturesOf(document));
            return ok(result);
        } catch (Exception e) {
            return failure(result, e);
        }
    }

    /** The named metadata of a document (all of them when no names are given). */
    @Override
    public synchronized ResultGetMetadata getMetadata(ParamGetMetadata param) {
        ResultGetMetadata result = new ResultGetMetadata();
        try {
            load();
            StoredDocument document = param == null ? null : find(null, param.getCsv());
            if (document == null) {
                return notFound(result, null, param == null ? null : param.getCsv());
            }
            Map<String, Object> metadata = new HashMap<String, Object>();
            if (param.getMetadataNames() == null || param.getMetadataNames().length == 0) {
                metadata.putAll(document.metadata);
            } else {
                for (String name : param.getMetadataNames()) {
                    if (document.metadata.containsKey(name)) {
                        metadata.put(name, document.metadata.get(name));
                    }
                }
            }
            result.setMetadata(metadata);
            return ok(result);
        } catch (Exception e) {
            return failure(result, e);
        }
    }

    @Override
    public synchronized ResultGetSignature getSignature(ParamGetSignature param) {
        ResultGetSignature result = new ResultGetSignature();
        try {
            load();
            StoredSignature signature = param == null || param.getSignatureId() == null ? null
                    : signatures.get(param.getSignatureId());
            if (signature == null) {
                return notFound(result, param == null ? null : param.getSignatureId(), null);
            }
            result.setSignature(signature.signature);
            return ok(result);
        } catch (Exception e) {
            return failure(result, e);
        }
    }

    @Override
    public synchronized ResultUpdateMetadata updateMetadata(ParamUpdateMetadata param) {
        ResultUpdateMetadata result = new ResultUpdateMetadata();
        try {
            load();
            StoredDocument document = param == null ? null : find(param.getId(), param.getCsv());
            if (document == null) {
                return notFound(result, param == null ? null : param.getId(), param == null ? null : param.getCsv());
            }
            if (param.getNewMetadata() != null) {
                document.metadata.putAll(param.getNewMetadata());
                save(document);
            }
            return ok(result);
        } catch (Exception e) {
            return failure(result, e);
        }
    }

    /**
     * Fills the metadata a document of the given type needs that the caller has not set (CSV,
     * capture date, origin, name, state, format, documentary type, summary of the content) and
     * returns the document.
     */
    @Override
    public ResultInitializeDocumentMetadata initializeDocumentMetadata(ParamInitializeDocumentMetadata param) {
        ResultInitializeDocumentMetadata result = new ResultInitializeDocumentMetadata();
        try {
            if (param == null || param.getDocument() == null) {
                return error(result, BAD_REQUEST, "Falta el documento");
            }
            Document document = param.getDocument();
            if (document.getMetadata() == null) {
                document.setMetadata(new HashMap<String, Object>());
            }
            Map<String, Object> defaults = new LinkedHashMap<String, Object>();
            defaults.put("dea_ident_csv", document.getCsv());
            defaults.put("dea_ident_fecha_captura", isoDate(new Date()));
            defaults.put("dea_ident_origen", "RECIBO_REGISTRO".equals(param.getDocumentType()) ? "1" : "0");
            defaults.put("dea_ident_tipo_documental", documentaryType(param.getDocumentType()));
            defaults.put("dea_desc_nombre", document.getName());
            defaults.put("dea_desc_estado", "1");
            defaults.put("dea_tec_formato", document.getFormat());
            defaults.put("dea_tec_extension", document.getExtension());
            defaults.put("dea_verificacion_algoritmo", "SHA-1");
            if (document.getContent() != null) {
                defaults.put("dea_verificacion_resumen", sha1(read(document.getContent())));
            }
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                if (entry.getValue() != null && !document.getMetadata().containsKey(entry.getKey())) {
                    document.getMetadata().put(entry.getKey(), entry.getValue());
                }
            }
            result.setDocument(document);
            return ok(result);
        } catch (Exception e) {
            return failure(result, e);
        }
    }

    /**
     * The problems of a document's metadata: required ones missing, an origin or state out of
     * range, a CSV or content summary that does not match the document. Empty when there are none.
     */
    @Override
    public ResultVerifyDocumentMetadata verifyDocumentMetadata(ParamVerifyDocumentMetadata param) {
        ResultVerifyDocumentMetadata result = new ResultVerifyDocumentMetadata();
        List<MetadataValueVerification> problems = new ArrayList<MetadataValueVerification>();
        result.setMetadataValueVerificationList(problems);
        try {
            if (param == null || param.getDocument() == null) {
                return error(result, BAD_REQUEST, "Falta el documento");
            }
            Document document = param.getDocument();
            Map<String, Object> metadata = document.getMetadata() == null ? new HashMap<String, Object>()
                    : document.getMetadata();
            for (String name : new String[] {"dea_ident_csv", "dea_ident_fecha_captura", "dea_ident_origen",
                "dea_desc_estado", "dea_verificacion_algoritmo", "dea_verificacion_resumen" }) {
                Object value = metadata.get(name);
                if (value == null || value.toString().trim().length() == 0) {
                    problems.add(problem(name, "Metadato obligatorio sin valor"));
                }
            }
            check(problems, metadata, "dea_ident_origen", "0", "1");
            check(problems, metadata, "dea_desc_estado", "0", "1");
            Object csv = metadata.get("dea_ident_csv");
            if (csv != null && document.getCsv() != null && !csv.equals(document.getCsv())) {
                problems.add(problem("dea_ident_csv", "No coincide con el CSV del documento (" + document.getCsv() + ")"));
            }
            Object summary = metadata.get("dea_verificacion_resumen");
            if (summary != null && document.getContent() != null
                    && "SHA-1".equals(metadata.get("dea_verificacion_algoritmo"))
                    && !summary.equals(sha1(read(document.getContent())))) {
                problems.add(problem("dea_verificacion_resumen", "No coincide con el resumen SHA-1 del contenido"));
            }
            if (!problems.isEmpty()) {
                result.setReturnCode(ERROR);
                result.setErrorCode(BAD_REQUEST);
                result.setErrorMessage(problems.size() + " metadatos no válidos");
                return result;
            }
            return ok(result);
        } catch (Exception e) {
            return failure(result, e);
        }
    }

    @Override
    public synchronized ResultChangeState changeState(ParamChangeState param) {
        ResultChangeState result = new ResultChangeState();
        try {
            load();
            StoredDocument document = param == null ? null : find(param.getId(), param.getCsv());
            if (document == null) {
                return notFound(result, param == null ? null : param.getId(), param == null ? null : param.getCsv());
            }
            document.state = param.getState();
            document.metadata.put("dea_desc_estado", param.getState());
            save(document);
            return ok(result);
        } catch (Exception e) {
            return failure(result, e);
        }
    }

    /** Relates a parent document to a child one (by CSV or id) with the relation's role. */
    @Override
    public synchronized ResultCreateRelationship createRelationship(ParamCreateRelationship param) {
        ResultCreateRelationship result = new ResultCreateRelationship();
        try {
            load();
            if (param == null) {
                return error(result, BAD_REQUEST, "Faltan los datos de la relación");
            }
            StoredDocument parent = find(param.getIdParent(), param.getCsvParent());
            StoredDocument child = find(param.getIdChild(), param.getCsvChild());
            if (parent == null) {
                return notFound(result, param.getIdParent(), param.getCsvParent());
            }
            if (child == null) {
                return notFound(result, param.getIdChild(), param.getCsvChild());
            }
            String role = param.getRelationship() == null ? null : param.getRelationship().getRole();
            parent.relations.add(new String[] {role, child.id });
            save(parent);
            return ok(result);
        } catch (Exception e) {
            return failure(result, e);
        }
    }

    /**
     * Checks a signature over a document's content (a new document when {@code createDocument},
     * else the stored one named by id or CSV) and keeps it: error code 2 for a signature that is
     * not valid or not of this content, 4 for a certificate not in force, 5 for one that cannot be
     * verified (unknown authority).
     */
    @Override
    public synchronized ResultCreateAndVerifySignature createAndVerifySignature(ParamCreateAndVerifySignature param) {
        ResultCreateAndVerifySignature result = new ResultCreateAndVerifySignature();
        try {
            load();
            if (param == null || param.getSignature() == null) {
                return error(result, BAD_REQUEST, "Falta la firma");
            }
            byte[] content;
            StoredDocument document = null;
            if (param.isCreateDocument()) {
                if (param.getDocument() == null || param.getDocument().getContent() == null) {
                    return error(result, BAD_REQUEST, "Falta el documento o su contenido");
                }
                if (param.getDocument().getCsv() != null && idsByCsv.containsKey(param.getDocument().getCsv())) {
                    return error(result, BAD_REQUEST, "Ya existe un documento con CSV " + param.getDocument().getCsv());
                }
                content = read(param.getDocument().getContent());
            } else {
                document = find(param.getId(), param.getCsv());
                if (document == null) {
                    return notFound(result, param.getId(), param.getCsv());
                }
                content = readFile(document.id + ".content");
            }
            CmsSignatures.Verification v = CmsSignatures.verify(read(param.getSignature()), content, true);
            if (!v.isValid()) {
                return invalidSignature(result, v);
            }
            if (document == null) {
                document = store(param.getDocument(), content);
            }
            StoredSignature signature = new StoredSignature();
            signature.documentId = document.id;
            signature.signature = toSignature(newId(), v, param.getSignatureType());
            signatures.put(signature.signature.getId(), signature);
            write(signature.signature.getId() + ".sig", signature);
            document.signatureIds.add(signature.signature.getId());
            save(document);
            result.setDocumentumId(document.id);
            result.setSignatureId(signature.signature.getId());
            return ok(result);
        } catch (Exception e) {
            return failure(result, e);
        }
    }

    /** A refused signature is reported with its exception, as the service reports its faults. */
    private static ResultCreateAndVerifySignature invalidSignature(ResultCreateAndVerifySignature result,
            CmsSignatures.Verification v) {
        refusal(result, v);
        result.setException("SignatureException: " + result.getErrorMessage());
        return result;
    }

    private static ResultCreateAndVerifySignature refusal(ResultCreateAndVerifySignature result,
            CmsSignatures.Verification v) {
        if (v.formatError != null) {
            return error(result, INVALID_SIGNATURE, v.formatError);
        }
        if (Boolean.FALSE.equals(v.contentMatches)) {
            return error(result, INVALID_SIGNATURE, "Los datos firmados no son el contenido del documento");
        }
        for (CmsSignatures.SignerResult signer : v.signers) {
            if (signer.verifyResult == CmsSignatures.CERTIFICATE_NOT_VALID) {
                return error(result, CERTIFICATE_NOT_VALID, signer.message);
            }
            if (signer.verifyResult != CmsSignatures.OK && signer.verifyResult != CmsSignatures.BAD_SIGNATURE) {
                return error(result, NOT_VERIFIED, signer.message);
            }
        }
        return error(result, INVALID_SIGNATURE, "La firma no es válida para el contenido del documento");
    }

    private Signature toSignature(String id, CmsSignatures.Verification v, int signatureType) {
        Signature signature = new Signature();
        signature.setId(id);
        signature.setData(Base64.getEncoder().encodeToString(v.der));
        signature.setDate(isoDate(new Date()));
        signature.setSignatureType(String.valueOf(signatureType));
        List<Signer> signers = new ArrayList<Signer>();
        for (CmsSignatures.SignerResult s : v.signers) {
            Map<String, String> items = CmsSignatures.certificateItems(s.certificate);
            Signer signer = new Signer();
            signer.setDate(isoDate(s.signingTime != null ? s.signingTime : new Date()));
            signer.setIssuer(s.certificate.getIssuer().toString());
            signer.setSubject(s.certificate.getSubject().toString());
            signer.setSerialNumber(CmsSignatures.serial(s.certificate));
            signer.setLevel(s.level);
            signer.setSignatureFormat(v.attached ? "CAdES attached" : "CAdES detached");
            Agent agent = new Agent();
            agent.setEntityType("AGENTE");
            agent.setCategory(items.containsKey("Nombre") ? "Ciudadano" : "Organismo");
            agent.setIdentificationType(items.containsKey("Nif") ? "N" : "A");
            agent.setIdentificationNumber(items.get("Nif"));
            agent.setName(items.get("FullName"));
            signer.setAgent(agent);
            signers.add(signer);
        }
        signature.setSigners(signers);
        return signature;
    }

    private StoredDocument store(Document document, byte[] content) throws IOException {
        StoredDocument stored = new StoredDocument();
        stored.id = newId();
        stored.csv = document.getCsv();
        stored.name = document.getName();
        stored.type = document.getType();
        stored.format = document.getFormat();
        stored.extension = document.getExtension();
        stored.applicationCode = document.getApplicationCode();
        stored.applicationName = document.getApplicationName();
        if (document.getMetadata() != null) {
            stored.metadata.putAll(document.getMetadata());
        }
        Object state = stored.metadata.get("dea_desc_estado");
        stored.state = document.getState() != null ? document.getState() : state == null ? null : state.toString();
        writeFile(stored.id + ".content", content);
        documents.put(stored.id, stored);
        if (stored.csv != null) {
            idsByCsv.put(stored.csv, stored.id);
        }
        save(stored);
        return stored;
    }

    private Document toDocument(StoredDocument stored) throws IOException {
        Document document = new Document();
        document.setId(stored.id);
        document.setCsv(stored.csv);
        document.setName(stored.name);
        document.setType(stored.type);
        document.setFormat(stored.format);
        document.setExtension(stored.extension);
        document.setApplicationCode(stored.applicationCode);
        document.setApplicationName(stored.applicationName);
        document.setState(stored.state);
        document.setMetadata(new HashMap<String, Object>(stored.metadata));
        document.setContent(handler(readFile(stored.id + ".content"), mimeType(stored)));
        return document;
    }

    private List<Signature> signaturesOf(StoredDocument document) {
        List<Signature> list = new ArrayList<Signature>();
        for (String id : document.signatureIds) {
            StoredSignature signature = signatures.get(id);
            if (signature != null) {
                list.add(signature.signature);
            }
        }
        return list;
    }

    private StoredDocument find(String id, String csv) {
        if (id != null && id.length() > 0) {
            StoredDocument document = documents.get(id);
            if (document != null) {
                return document;
            }
        }
        if (csv != null && csv.length() > 0) {
            String found = idsByCsv.get(csv);
            return found == null ? null : documents.get(found);
        }
        return null;
    }

    private static boolean removeRelationsTo(StoredDocument document, String childId) {
        boolean removed = false;
        for (Iterator<String[]> it = document.relations.iterator(); it.hasNext();) {
            if (childId.equals(it.next()[1])) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private String newId() {
        String id;
        do {
            id = "09" + String.format("%014x", RANDOM.nextLong() & 0xffffffffffffffL);
        } while (documents.containsKey(id) || signatures.containsKey(id));
        return id;
    }

    /** Reads the folder the first time (or after the folder setting changed). */
    private void load() throws IOException, ClassNotFoundException {
        if (folder != null) {
            return;
        }
        File dir = new File(storeFolder != null && storeFolder.trim().length() > 0 ? storeFolder
                : new File(System.getProperty("java.io.tmpdir"), "sss-ccsv-store").getPath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("No se puede crear la carpeta " + dir);
        }
        documents.clear();
        idsByCsv.clear();
        signatures.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".doc")) {
                    StoredDocument document = (StoredDocument) readObject(file);
                    documents.put(document.id, document);
                    if (document.csv != null) {
                        idsByCsv.put(document.csv, document.id);
                    }
                } else if (file.getName().endsWith(".sig")) {
                    StoredSignature signature = (StoredSignature) readObject(file);
                    signatures.put(signature.signature.getId(), signature);
                }
            }
        }
        folder = dir;
    }

    private void save(StoredDocument document) throws IOException {
        try {
            write(document.id + ".doc", document);
        } catch (NotSerializableException e) {
            // a metadata value that cannot be kept as it is: keep its text
            for (Map.Entry<String, Object> entry : document.metadata.entrySet()) {
                if (entry.getValue() != null && !(entry.getValue() instanceof Serializable)) {
                    entry.setValue(entry.getValue().toString());
                }
            }
            write(document.id + ".doc", document);
        }
    }

    private void write(String name, Object object) throws IOException {
        File temp = new File(folder, name + ".tmp");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp));
        try {
            out.writeObject(object);
        } finally {
            out.close();
        }
        replace(temp, new File(folder, name));
    }

    private void writeFile(String name, byte[] bytes) throws IOException {
        File temp = new File(folder, name + ".tmp");
        OutputStream out = new FileOutputStream(temp);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        replace(temp, new File(folder, name));
    }

    private static void replace(File from, File to) throws IOException {
        if (to.exists() && !to.delete()) {
            throw new IOException("No se puede reemplazar " + to);
        }
        if (!from.renameTo(to)) {
            throw new IOException("No se puede escribir " + to);
        }
    }

    private byte[] readFile(String name) throws IOException {
        return read(new FileInputStream(new File(folder, name)));
    }

    private void delete(String name) {
        File file = new File(folder, name);
        if (file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
    }

    private static Object readObject(File file) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    private static byte[] read(DataHandler handler) throws IOException {
        return read(handler.getInputStream());
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            return IOUtils.toByteArray(in);
        } finally {
            in.close();
        }
    }

    private static DataHandler handler(final byte[] bytes, final String mimeType) {
        return new DataHandler(new DataSource() {
            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(bytes);
            }

            @Override
            public OutputStream getOutputStream() throws IOException {
                throw new IOException("Solo lectura");
            }

            @Override
            public String getContentType() {
                return mimeType;
            }

            @Override
            public String getName() {
                return "content";
            }
        });
    }

    private static String mimeType(StoredDocument document) {
        String extension = document.extension == null ? "" : document.extension.toLowerCase();
        return "pdf".equals(extension) ? "application/pdf" : "application/octet-stream";
    }

    private static String sha1(byte[] bytes) throws NoSuchAlgorithmException {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(bytes));
    }

    private static String isoDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
    }

    /** Documentary type (NTI) of each kind of document the callers store. */
    private static String documentaryType(String documentType) {
        if ("RECIBO_REGISTRO".equals(documentType)) {
            return "TD09";
        }
        if ("SUBSANACION".equals(documentType)) {
            return "TD18";
        }
        return "TD99";
    }

    private static void check(List<MetadataValueVerification> problems, Map<String, Object> metadata, String name,
            String... allowed) {
        Object value = metadata.get(name);
        if (value != null && value.toString().trim().length() > 0) {
            for (String a : allowed) {
                if (a.equals(value.toString())) {
                    return;
                }
            }
            problems.add(problem(name, "Valor no admitido: " + value));
        }
    }

    private static MetadataValueVerification problem(String name, String message) {
        MetadataValueVerification problem = new MetadataValueVerification();
        problem.setMetadataName(name);
        problem.setErrorMessage(message);
        return problem;
    }

    private static <T extends ResultError> T ok(T result) {
        result.setReturnCode(OK);
        result.setErrorCode(0);
        result.setErrorMessage(null);
        result.setException(null);
        return result;
    }

    private static <T extends ResultError> T error(T result, int code, String message) {
        result.setReturnCode(ERROR);
        result.setErrorCode(code);
        result.setErrorMessage(message);
        return result;
    }

    private static <T extends ResultError> T notFound(T result, String id, String csv) {
        return error(result, NOT_FOUND, "No existe el documento" + (id != null ? " con id " + id : "")
                + (csv != null ? " con CSV " + csv : ""));
    }

    /** An unexpected failure of the store itself: reported with its exception. */
    private static <T extends ResultError> T failure(T result, Exception e) {
        error(result, BAD_REQUEST, "Error del almacén de documentos: " + e);
        result.setException(e.toString());
        return result;
    }
}
