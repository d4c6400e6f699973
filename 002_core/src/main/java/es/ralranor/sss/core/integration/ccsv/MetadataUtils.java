/*
 * Builds the metadata map stored with a contributed document in the custody repository, on top of
 * the metadata the Document already carries. initMetadataDocumentPUBSSS copies that existing
 * metadata, adds a capture timestamp, a Base64 SHA-1 digest of the content from hashDataHandler,
 * fixed descriptive values, the procedure code and name when present, and finally a "relacion"
 * entry built by relacion. That entry is an array of two nested Document objects, the contributor
 * from relationAportador and the producing organism from relationProductorSSS, each wrapping an
 * agente Document with its own metadata.
 */
package es.ralranor.sss.core.integration.ccsv;

import com.quarenia.util.io.BASE64Encoder;

import es.ralranor.ccsv.core.util.data.Document;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.siu.core.ws.v2.data.Organism;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.util.CoreConfig;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public final class MetadataUtils {

    /**
     * Only the label written as dea_verificacion_algoritmo; hashDataHandler asks MessageDigest for
     * "SHA1" on its own, so changing this constant does not change the digest that is computed.
     */
    private static final String VERIFICATION_SHA_1 = "SHA-1";

    private static final Logger LOG = Logger
            .getLogger(MetadataUtils.class);

    private MetadataUtils() {

    }

    /**
     *
     * Rellena los metadatos del documento aportado a partir de los que ya
     * tiene, de su hash, del procedimiento y de las relaciones con el
     * aportador y el organismo productor.
     *
     * @param document
     *            Documento con los metadatos iniciales y su contenido.
     *
     * @param user
     *            Usuario aportador del documento.
     *
     * @param organism
     *            Organismo productor.
     *
     * @param procedure
     *            Objeto {@link Procedure} con los datos del procedimiento.
     *
     * @return mapa con todos los metadatos.
     */
    public static Map<String, Object> initMetadataDocumentPUBSSS(Document document, User user, Organism organism, Procedure procedure){

        LOG.trace("Begin initMetadataDocumentPUBSSS");

        // A new map is filled, so the document's own metadata map is left unmodified, and entries
        // put after the copy overwrite copied keys of the same name; a null getMetadata() makes
        // putAll throw NullPointerException. The capture date is local time with no zone offset,
        // in the pattern yyyy-MM-dd'T'HH:mm:ss.
        Map<String, Object> metadatos = new HashMap<String, Object>();

        // rellenamos los metadatos con los datos que ya tenenias
        metadatos.putAll(document.getMetadata());

        // Rellenamos mas matadatos
        metadatos.put("dea_ident_fecha_captura", new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        // May be null if the content cannot be read; HashMap accepts the null, so the key is still
        // present with a null value.
        String hashDocument = hashDataHandler(document.getContent());
        metadatos.put("dea_verificacion_resumen", hashDocument);
        metadatos
                .put("dea_verificacion_algoritmo", VERIFICATION_SHA_1);
        // Fixed values written for every document, stored as strings rather than numbers.
        metadatos.put("dea_ident_origen", "0");
        metadatos.put("dea_desc_descripcion", "Documento Aportado Ciudadano");
        metadatos.put("dea_desc_estado", "1");
        // The application version is read from CoreConfig at call time.
        metadatos.put("dea_ident_version_aplicacio",
                CoreConfig.getVersionSSS());
        // Blank or whitespace-only procedure codes are skipped, so the key is then absent unless
        // the document's copied metadata already had it, in which case that copied value remains.
        if ((procedure.getSignature() != null)
                && (procedure.getSignature().trim().length() > 0))
            metadatos.put("dea_cont_codprocedimiento",
                    procedure.getSignature());
        // Same rule as the code above, applied to the procedure name.
        if ((procedure.getDenomination() != null)
                && (procedure.getDenomination().trim().length() > 0))
            metadatos.put("dea_cont_nom_procedimiento",
                    procedure.getDenomination());

        // Damos la RELACION
        metadatos.putAll(relacion(user, organism));

        // The relacion map is merged last, so its "relacion" key replaces any "relacion" copied
        // from the document.
        LOG.trace("End initMetadataDocumentPUBSSS");

        return metadatos;
    }

    /**
     * Reads the whole DataHandler stream into memory, digests it with SHA-1 and returns the
     * 20-byte digest in Base64, which is 28 characters ending in "="; any exception, including one
     * from a null argument, is logged as a warning and null is returned instead of propagating.
     */
    public static String hashDataHandler(DataHandler dataOrigen) {

        LOG.debug("Begin hashDocument");

        String hash = null;
        try {

            // IOUtils.toByteArray buffers the entire content, so memory use grows with the
            // document size.
            byte[] arrayBytes = IOUtils.toByteArray(dataOrigen
                    .getInputStream());

            MessageDigest messageDigest = java.security.MessageDigest
                    .getInstance("SHA1");
            messageDigest.update(arrayBytes);

            hash = BASE64Encoder.encode(messageDigest.digest());

            LOG.debug("HASH " + hash);

        } catch (Exception e) {
            // En caso de error devolvemos null pero no fallamos
            LOG.warn("Error calculando el hash del documento", e);
        }

        LOG.debug("End hashDocument");

        return hash;
    }

    /**
     *
     * Construye el metadato "relacion" con el aportador y el productor.
     *
     * @param user
     *            Usuario aportador.
     * @param organism
     *            Organismo productor.
     */
    private static Map<String, Object > relacion(User user, Organism organism) {

        LOG.debug("Begin relacion");

        // The order is fixed by index: position 0 is the contributor relation and position 1 the
        // producer relation.
        Object[] object = new Object[2];
        object[0] = relationAportador(user);
        object[1] = relationProductorSSS(organism);

        Map<String, Object> propiedades = new HashMap<String, Object>();
        propiedades.put("relacion", object);

        LOG.debug("End relacion");

        return propiedades;

    }

    /**
     *
     * Realiza la relación con el APORTADOR
     *
     * @return relación con el aportador.
     */
    private static Document relationAportador(User user) {

        // Outer relation Document with role APORTADOR and empty start and end dates; the person or
        // entity is nested under its "agente" key as a second Document.
        Document relationAportador = new Document();
        relationAportador.setApplicationCode("SSS");
        relationAportador.setApplicationName("Servicio de Soporte a la Tramitación");
        relationAportador.setType("dga_paega_relacion");
        relationAportador.setName("relacion");

        HashMap<String, Object> issuerMetadata = new HashMap<String, Object>();
        issuerMetadata.put(
                "relacion_rol",
                "APORTADOR");
        issuerMetadata.put("relacion_fecha_inicio", "");
        issuerMetadata.put("relacion_fecha_fin", "");

        Document issuer2 = new Document();

        issuer2.setApplicationCode("SSS");
        issuer2.setApplicationName("Servicio de Soporte a la Tramitación");
        issuer2.setType("dga_paega_agente");
        issuer2.setName("agente");

        HashMap<String, Object> issuerMetadata2 = new HashMap<String, Object>();
        issuerMetadata2.put("agente_nti_tipo_entidad", "AGENTE");
        issuerMetadata2.put("agente_nti_categoria", "Ciudadano");
        issuerMetadata2.put("agente_ident_tipo_identif", "N");

        if (user != null) {
            issuerMetadata2.put("agente_ident_identificacion",
                    user.getNif());

            // String concatenation turns a null name part into the text "null", so a user without
            // a second surname yields a name ending in " null".
            issuerMetadata2.put(
                    "agente_desc_nombre",
                    user.getName() + " " + user.getSurname1() + " "
                            + user.getSurname2());
        } else {
            // Sin usuario, el aportador es el propio SSS
            issuerMetadata2.put("agente_ident_identificacion", "SSS");
            // With no user, the contributor is recorded as the SSS itself, with identification
            // "SSS".
            issuerMetadata2.put("agente_desc_nombre", "Servicio de Soporte a la Tramitación");
        }

        issuer2.setMetadata(issuerMetadata2);

        issuerMetadata.put("agente", issuer2);

        relationAportador.setMetadata(issuerMetadata);

        return relationAportador;
    }

    /**
     *
     * Metodo que realiza la relación RELATION Productor SSS.
     *
     * @return relación con el organismo productor.
     */
    private static Document relationProductorSSS(Organism organism) {

        // Same two-level structure as relationAportador, with role ORGANISMO PRODUCTOR and
        // identification type "A" for organisms.
        Document producer = new Document();
        producer.setApplicationCode("SSS");
        producer.setApplicationName("Servicio de Soporte a la Tramitación");
        producer.setType("dga_paega_relacion");
        producer.setName("relacion");

        HashMap<String, Object> producerMetadata = new HashMap<String, Object>();
        producerMetadata.put(
                "relacion_rol",
                "ORGANISMO PRODUCTOR");
        producerMetadata.put("relacion_fecha_inicio", "");
        producerMetadata.put("relacion_fecha_fin", "");

        Document producer2 = new Document();

        producer2.setApplicationCode("SSS");
        producer2.setApplicationName("Servicio de Soporte a la Tramitación");
        producer2.setType("dga_paega_agente");
        producer2.setName("agente");

        HashMap<String, Object> producerMetadata2 = new HashMap<String, Object>();
        producerMetadata2.put("agente_nti_tipo_entidad", "AGENTE");
        String tipoIdentificadorApplication = "A"; // Organismos y otros tipos
        String categoria = "Organismo";

        producerMetadata2.put("agente_nti_categoria", categoria);

        producerMetadata2
                .put("agente_ident_tipo_identif", tipoIdentificadorApplication);

        producerMetadata2.put("agente_desc_nombre",
                "Servicio de Soporte a la Tramitación");

        // Rellenamos los datos de las propiedades del producer
        producerMetadata2.put("agente_ident_identificacion",
                organism.getOrganismCode());
        // Written after the fixed service name under the same key, so the organism's name is the
        // value kept; organism has no null check here, unlike user in relationAportador, and a
        // null organism throws NullPointerException.
        producerMetadata2.put("agente_desc_nombre", organism.getName());

        producer2.setMetadata(producerMetadata2);

        producerMetadata.put("agente", producer2);

        producer.setMetadata(producerMetadata);

        return producer;
    }


}
