package es.ralranor.sss.core.integration.ccsv;

import es.ralranor.ccsv.core.util.data.Document;
import es.ralranor.ccsv.core.util.data.DocumentRelation;
import es.ralranor.ccsv.core.ws.IDocumentMetadataSignatureService;
import es.ralranor.ccsv.core.ws.data.ResultError;
import es.ralranor.ccsv.core.ws.data.documentmetadata.MetadataValueVerification;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamChangeState;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamCreateAndVerifySignature;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamCreateDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamCreateRelationship;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamDeleteDocument;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ParamGetDocument;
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
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultGetDocumentSignatures;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultGetMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultGetSignature;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultInitializeDocumentMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultUpdateMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.ResultVerifyDocumentMetadata;
import es.ralranor.ccsv.core.ws.data.documentmetadata.Signature;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.siu.core.ws.v2.data.Organism;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.InfoSRT;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.SignUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.util.ByteArrayDataSource;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;

/**
 * Static helpers over the CCSV document service. Every request is sent with application id "SSS".
 */
public final class CcsvUtils {

    private static final Logger LOG = Logger.getLogger(CcsvUtils.class);
    private static final String DEFAULT_MIME = "application/pdf";
    /**
     * Used both as a log message and as the error code of several SssCoreException instances.
     */
    private static final String ERROR_AL_CONECTAR_CON_CCSV = "Error al conectar con CCSV";

    /**
     * Relation roles accepted by the createRelationship methods.
     */
    public static final String RELATION_ADJUNTA = "ADJUNTA";
    public static final String RELATION_REGISTRA = "REGISTRA";

    private static final String DASH = "-";
    private static final String PDF = "pdf";
    
    /**
     * The service is held in a static field but assigned only through the instance setter below.
     * Every static method depends on that setter having run once on some instance before the first
     * call.
     */
    private static IDocumentMetadataSignatureService documentumWS;

    /**
     * Constructor.
     */
    private CcsvUtils() {
        LOG.debug("Creado el bean de integración con CCSV");
    }

    /**
     * Cambia el estado del documento al estado "0".
     *
     * @param csv csv del documento.
     * @throws SssCoreException error que se ha producido, si cambiando estado.
     */
    public static void chanteState(final String csv) throws SssCoreException {
        // Delegates with the fixed state "0".
        changeState(csv, "0");
    }

    /**
     * Cambia el estado de un documento.
     *
     * @param csv       csv del documento.
     * @param newState nuevo estado del documento.
     * @throws SssCoreException error que se ha producido, si cambiando estado.
     */
    public static void changeState(final String csv, final String newState) throws SssCoreException {

        ParamChangeState paramChangeState = new ParamChangeState();
        paramChangeState.setCsv(csv);
        paramChangeState.setState(newState);
        
        ResultChangeState resultChangeState = null;
        try {
	        resultChangeState = documentumWS.changeState(paramChangeState);
        } catch (Fault f) {
			LOG.error(ERROR_AL_CONECTAR_CON_CCSV, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}
        
        // An "ERROR" result is always logged and raised. The success details are logged only when
        // debug logging is enabled.
        if (resultChangeState.getReturnCode().equals("ERROR")) {
            LOG.error(resultChangeState.getErrorCode() + resultChangeState.getErrorMessage());
            throw new SssCoreException("ERROR_CCSV", resultChangeState.getErrorMessage());
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Cambiado el estado del documento " + csv + " a " + newState);
            LOG.debug("Resultado cambiar estado: " + resultChangeState.getReturnCode());
        }
    }

    /**
     * Copies the content to a temporary file, builds an SSS document with initialized metadata,
     * stores it and returns the id the service assigns.
     */
    public static String storeFile(final DataHandler contentDataHandler, final String format, final String csv, 
    		final String extension, final String docName, User user, Organism organism, Procedure procedure)
    		throws SssCoreException, IOException {
        
    	LOG.trace("Begin storeFile");
        
    	ResultCreateDocument resultCreateDocument = null;
        File tempFile = null;
        OutputStream outputStream = null;
        
        try {
        
	        // The content is copied to a temporary file in the default temp directory, so the
	        // request carries a file-backed handler.
	        tempFile = File.createTempFile("sss", ".tmp");
	        
	        outputStream = new FileOutputStream(tempFile);
	        contentDataHandler.writeTo(outputStream);
	        // The stream is closed before FileDataSource reads the file, so every byte is on disk
	        // when the service reads the content. Closing the FileOutputStream again in the
	        // finally block has no further effect.
	        outputStream.close();
	        
	        final FileDataSource fileDataSource = new FileDataSource(tempFile);
	        final DataHandler content = new DataHandler(fileDataSource);
	        
	        Document document = getDocumentSSS(docName, csv);
	        document.setContent(content);
	        
	        // Se recoge el mapa de metadatos inicializados y se añaden al documento
	        Map<String, Object> metadata = getMetadataDocumentSSS(document, user, organism, procedure);
	        // The cast holds only if the map returned is a HashMap. getMetadataDocumentSSS has
	        // already stored this same map on the document, so this reassigns it.
	        document.setMetadata((HashMap<String, Object>) metadata);
	
	        ParamCreateDocument paramCreateDocument = new ParamCreateDocument();
	        paramCreateDocument.setApplicationId("SSS");
	        paramCreateDocument.setDocument(document);
	        
	        LOG.debug("Realizando la petición a CCSV");
	        try {
	        	resultCreateDocument = documentumWS.createDocument(paramCreateDocument);
	        } catch (Fault f) {
				LOG.error(ERROR_AL_CONECTAR_CON_CCSV, f);
				ExceptionUtils.throwFaultExceptionByType(f, 4);
			}
	        
	        exceptionIfDocumentumError(resultCreateDocument);
	        
	        // The file is deleted here on success. The finally block covers the failure paths, and
	        // its exists() check skips files already removed.
	        tempFile.delete();
	        
        } catch (IOException ex) {
        	LOG.error("Se ha producido un error almacenar el documento" + ex.getLocalizedMessage());
    		throw new SssCoreException(ERROR_AL_CONECTAR_CON_CCSV, "Error almacenando documento", ex);  
        } finally {
        	if (tempFile != null && tempFile.exists()) {
        		tempFile.delete();
        	}
        	if (outputStream != null) {
        		outputStream.close();
        	}
        }
        
        // A successful call that still returns no id is treated as a failure.
        if (resultCreateDocument.getId() == null) {
    		throw new SssCoreException("ERROR_CCSV", "Error  al almacenar documento");  
        }

        LOG.trace("End storeFile");
        return resultCreateDocument.getId();
    }

    /**
     * Stores a new document together with its signature in one call and returns both ids.
     */
    public static String[] storeFileAndSign(final Document document, final DataHandler signatureDataHandler, final int initformat) throws SssCoreException {

        LOG.debug("Begin storeFileAndSign");
        ParamCreateAndVerifySignature paramCreateAndVerifySignature = new ParamCreateAndVerifySignature();
        paramCreateAndVerifySignature.setApplicationId("SSS");
        paramCreateAndVerifySignature.setCreateDocument(true);
        paramCreateAndVerifySignature.setDocument(document);

        // The handler returned by verifyUpgradeSign replaces the caller's handler in the request.
        // The input handler is never sent as is.
        final DataHandler signCadesADataHandler = SignUtils.verifyUpgradeSign(null, signatureDataHandler);
        paramCreateAndVerifySignature.setSignature(signCadesADataHandler);

        final int signatureType = 7;
        paramCreateAndVerifySignature.setInitFormat(initformat);
        paramCreateAndVerifySignature.setSignatureType(signatureType);

        LOG.debug("Enviamos el documento con la firma y lo marcamos como original");

        // This edits the caller's Document in place. It requires getMetadata() to return a
        // non-null map, which the builder methods in this class always set.
        paramCreateAndVerifySignature.getDocument().getMetadata().put("dea_desc_estado", "0");
        ResultCreateAndVerifySignature resultCreateAndVerifySignature = null;
		try {
			resultCreateAndVerifySignature = documentumWS.createAndVerifySignature(paramCreateAndVerifySignature);
		} catch (Fault f) {
			LOG.error(ERROR_AL_CONECTAR_CON_CCSV, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}

        // An error message is raised as an exception even when the result holds no exception
        // object.
        if (resultCreateAndVerifySignature.getErrorMessage() == null) {
            LOG.debug("Id documento " + resultCreateAndVerifySignature.getDocumentumId() + "Id firma " + resultCreateAndVerifySignature.getSignatureId());
        } else {
            LOG.error("Id  error message " + resultCreateAndVerifySignature.getErrorMessage());
            LOG.error(resultCreateAndVerifySignature.getException());
            exceptionIfDocumentumError(resultCreateAndVerifySignature);
            throw new SssCoreException("ERROR_CCSV", resultCreateAndVerifySignature.getErrorMessage());
        }

        // The order is fixed: index 0 holds the document id and index 1 holds the signature id.
        final String[] oidArray = new String[2];
        oidArray[0] = resultCreateAndVerifySignature.getDocumentumId();
        oidArray[1] = resultCreateAndVerifySignature.getSignatureId();
        LOG.debug("End storeFileAndSign");
        return oidArray;
    }

    /**
     * method stores a document and its signature.
     *
     * @param document  , document without signature
     * @param signature , signature
     * @return the array of documentum ids - array[0] returns the document
     * array[1] returns the signature
     * @throws SssCoreException exception
     */
    public static String[] storeFileAndSign(final Document document, final DataHandler signature) throws SssCoreException {
        LOG.debug("Begin storeFileAndSign llamada al método genérico");
        // Uses the same initial format value that saveSign always sends.
        return storeFileAndSign(document, signature, 10);
    }

    /**
     * stores a signature and associates it to a document.
     *
     * @param signature , the signature by param
     * @param csv       , the csv of the signed document
     * @param oid       the oid of the signed document
     * @return id de la firma almacenada.
     * @throws SssCoreException error que se ha producido, si hubo un error de sistema.
     */
    public static String storeSign(final DataHandler signature, final String csv, final String oid) throws SssCoreException {

        LOG.debug("Execute storeSign");

        // Only the signature id is kept from the service result. An error message is raised even
        // when the result holds no exception object.
        final ResultCreateAndVerifySignature result = saveSign(signature, csv, oid);
        if (result.getErrorMessage() != null) {
            throw new SssCoreException("ERROR_CCSV", result.getErrorMessage());
        }
        return result.getSignatureId();
    }

    /**
     * Guarda la firma asociada a un documento indicado por csv o por id.
     *
     * @param signature en formato de DataHandler.
     * @param csv       del documento asociado a la firma.
     * @param oid       id del documento asociado a la firma.
     * @return el resultado del servicio.
     * @throws SssCoreException si hubo un error del servicio.
     */
    public static ResultCreateAndVerifySignature saveSign(final DataHandler signature, final String csv, final String oid) throws SssCoreException {

        LOG.debug("Begin saveSign");

        ParamCreateAndVerifySignature paramCreateAndVerifySignature = new ParamCreateAndVerifySignature();
        paramCreateAndVerifySignature.setApplicationId("SSS");
        // No document is created here; the signature is attached to an existing document found by
        // csv or id.
        paramCreateAndVerifySignature.setCreateDocument(false);
        paramCreateAndVerifySignature.setDocument(null);
        // csv and oid are each set only when non-null. Both may be sent together to identify the
        // document.
        if (csv != null) {
            paramCreateAndVerifySignature.setCsv(csv);
        }

        if (oid != null) {
            paramCreateAndVerifySignature.setId(oid);
        }

        final DataHandler signCadesADataHandler = SignUtils.verifyUpgradeSign(null, signature);
        paramCreateAndVerifySignature.setSignature(signCadesADataHandler);

        final int signatureType = 7;
        paramCreateAndVerifySignature.setInitFormat(10);
        paramCreateAndVerifySignature.setSignatureType(signatureType);

        ResultCreateAndVerifySignature resultCreateAndVerifySignature = null;
		try {
			resultCreateAndVerifySignature = documentumWS.createAndVerifySignature(paramCreateAndVerifySignature);
		} catch (Fault f) {
			LOG.error(ERROR_AL_CONECTAR_CON_CCSV, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}

        if (resultCreateAndVerifySignature != null && resultCreateAndVerifySignature.getErrorMessage() != null) {

            LOG.debug("Id  error message " + resultCreateAndVerifySignature.getErrorMessage() + " " + DASH + " " + resultCreateAndVerifySignature.getException());
            exceptionIfDocumentumError(resultCreateAndVerifySignature);

        } else if (resultCreateAndVerifySignature != null) {
            LOG.debug("Id de la firma " + resultCreateAndVerifySignature.getDocumentumId());
        }
        return resultCreateAndVerifySignature;

    }

    /**
     * method updates a simple value to the metadata.
     *
     * @param oid , oid document from the document the metadata will be update
     * @param csv , csv document from the document the metadata will be update
     * @param metadataName , the metadata name will be update.
     * @param metadataValues , the metadata values will be update.
     * @throws SssCoreException exception
     */
    public static void updateSimpleMetadata(final String oid, final String csv, final String metadataName, final Object metadataValues) throws SssCoreException {

        // Sends a one-entry map. Both oid and csv are passed even when null.
        LOG.debug("Execute updateSimpleMetadata " + metadataName);
        ParamUpdateMetadata paramUpdateMetadata = new ParamUpdateMetadata();
        Map<String, Object> simpleMetadata = new HashMap<String, Object>();
        simpleMetadata.put(metadataName, metadataValues);
        paramUpdateMetadata.setNewMetadata((HashMap<String, Object>) simpleMetadata);
        paramUpdateMetadata.setId(oid);
        paramUpdateMetadata.setCsv(csv);
        ResultUpdateMetadata updateMetadata = null;
		try {
			updateMetadata = documentumWS.updateMetadata(paramUpdateMetadata);
		} catch (Fault f) {
			LOG.error(ERROR_AL_CONECTAR_CON_CCSV, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}
        exceptionIfDocumentumError(updateMetadata);

    }

    /**
     * Borra el docucumento de Documentum.
     *
     * @param csv referencia al documento en Documentum.
     * @throws SssCoreException error que se ha producido, si hubo un error de sistema.
     */
    public static void deleteDocumentByCsv(final String csv) throws SssCoreException {
        LOG.debug("Begin deleteDocumentByCsv");

        try {
            ParamDeleteDocument paramDeleteDocument = new ParamDeleteDocument();
            paramDeleteDocument.setCsv(csv);
            paramDeleteDocument.setApplicationId("SSS");
            ResultDeleteDocument resultDeleteDocument = documentumWS.deleteDocument(paramDeleteDocument);

            if (resultDeleteDocument.getErrorMessage() != null) {
                LOG.debug("Resultado de borrar el documento con " + csv + " ha sido " + resultDeleteDocument.getErrorMessage());
                exceptionIfDocumentumError(resultDeleteDocument);
            } else {
                LOG.debug(" El documento con csv " + csv + " ha sido eliminado correctamente");
            }

            LOG.debug("End deleteDocumentByCsv");
        } catch (Fault f) {
			LOG.error(ERROR_AL_CONECTAR_CON_CCSV, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		} catch (Exception e) {
            LOG.error("deleteDocumentByCsv", e);
            throw new SssCoreException(ERROR_AL_CONECTAR_CON_CCSV, e);
        }
    }

    /**
     * Obtiene un docucumento de Documentum.
     *
     * @param oid referencia al documento en Documentum.
     * @return el fichero en formato DataHandler.
     * @throws SssCoreException error que se ha producido, si hubo un error de sistema.
     */
    public static DataHandler getFileByOid(final String oid) throws SssCoreException {

        LOG.debug("Begin generic getFileByOid " + oid);
        ParamGetDocument paramGetDocument = new ParamGetDocument();
        paramGetDocument.setId(oid);
        // Content is requested and signatures are not, because only the content is returned.
        paramGetDocument.setAddContent(true);
        paramGetDocument.setApplicationId("SSS");
        paramGetDocument.setAddSignatures(false);
        ResultGetDocument resultGetDocumentByCSV = null;
        try {
        	resultGetDocumentByCSV = documentumWS.getDocument(paramGetDocument);

        	exceptionIfDocumentumError(resultGetDocumentByCSV);
        } catch (Fault f) {
			LOG.error(ERROR_AL_CONECTAR_CON_CCSV, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}
        
        LOG.debug("End generic getFileByOid");

        return resultGetDocumentByCSV.getDocument().getContent();

    }

    /**
     * Returns the full result so callers can read the document and, when attachSign is true, its
     * signatures.
     */
    public static ResultGetDocument getFileByCsv(final String csv, final boolean attachSign) throws SssCoreException {

        LOG.debug("Begin generic getFileByCsv " + csv);
        final ParamGetDocument paramGetDocument = new ParamGetDocument();
        paramGetDocument.setCsv(csv);
        paramGetDocument.setApplicationId("SSS");
        paramGetDocument.setAddSignatures(attachSign);
        ResultGetDocument resultGetDocumentByCSV = null;
        try {
            resultGetDocumentByCSV = documentumWS.getDocument(paramGetDocument);
            exceptionIfDocumentumError(resultGetDocumentByCSV);
        } catch (Fault f) {
			LOG.error("Error al conectarse a Documentum", f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}
        LOG.debug("End generic getFileByCsv");

        return resultGetDocumentByCSV;

    }

    /**
     * Wraps the stored content of the document with the given csv in an in-memory data source.
     */
    public static ByteArrayDataSource getFileByCsv(final String csv) throws SssCoreException {

        LOG.debug("Begin getFileByCsv");
        final ResultGetDocument resultGetDocument = getFileByCsv(csv, false);
        ByteArrayDataSource byteArrayDataSource;
		try {
			// The whole content stream is read into memory. The MIME type is fixed to
			// application/pdf whatever the stored format is.
			byteArrayDataSource = new ByteArrayDataSource(resultGetDocument.getDocument().getContent().getInputStream(), DEFAULT_MIME);
		} catch (IOException e) {
			LOG.error(" Error con un bytearrayDataSource"  + e.getLocalizedMessage());
			throw new SssCoreException("IOException", "Exception IO", e);
		}
        LOG.debug("End getFileByCsv");

        return byteArrayDataSource;

    }

    /**
     * Obtiene el mapa con los metadatos de un documento SUBSANADO.
     *
     * @param document Documento a leer.
     * @param user usuario.
     * @param organism organismo.
     * @param procedure procedimiento.
     * @throws SssCoreException error que se ha producido, si hubo un error de sistema.
     * @return el mapa de metadatos.
     */
    private static Map<String, Object> getMetadataDocumentSSS(final Document document, User user, Organism organism, Procedure procedure)
            throws SssCoreException {
    	
    	Map<String, Object> metadata;
        try {
        LOG.trace("Begin getMetadataDocumentSSS");
        ParamInitializeDocumentMetadata paramInitializeDocumentMetadata = new ParamInitializeDocumentMetadata();
        paramInitializeDocumentMetadata.setApplicationId("SSS");
        paramInitializeDocumentMetadata.setDocument(document);
        // The same document type is used by the debug verification below, so the two must stay in
        // step.
        paramInitializeDocumentMetadata.setDocumentType("SUBSANACION");
        LOG.debug("Documento inicializado como : SUBSANACION");

        ResultInitializeDocumentMetadata resultInitializeDocumentMetadata = documentumWS.initializeDocumentMetadata(paramInitializeDocumentMetadata);

        exceptionIfDocumentumError(resultInitializeDocumentMetadata);

        // Se recoge el mapa de metadatos inicializados y se añaden al documento
        metadata = MetadataUtils.initMetadataDocumentPUBSSS(resultInitializeDocumentMetadata.getDocument(), user, organism, procedure);

            // The map is stored on the document before verification, so the verify call checks the
            // final metadata.
            document.setMetadata((HashMap<String, Object>) metadata);

            LOG.debug("En nivel debug muestra los datos de verificación de metadatos erroneos");
            // Verification is an extra remote call that runs only when debug logging is on. In
            // that mode a verification error throws, so turning on debug can make this method fail
            // where it otherwise returns the map.
            if (LOG.isDebugEnabled()) {
                // Se verifican los metadatos añadidos al documento
                final ParamVerifyDocumentMetadata paramVerifyDocumentMetadata = new ParamVerifyDocumentMetadata();
                paramVerifyDocumentMetadata.setDocument(document);
                paramVerifyDocumentMetadata.setApplicationId("SSS");
                paramVerifyDocumentMetadata.setDocumentType("SUBSANACION");
                final ResultVerifyDocumentMetadata resultVerifyDocumentMetadata = documentumWS.verifyDocumentMetadata(paramVerifyDocumentMetadata);

                exceptionIfDocumentumError(resultVerifyDocumentMetadata);

                for (MetadataValueVerification item : resultVerifyDocumentMetadata.getMetadataValueVerificationList()) {
                    LOG.info("Verificando Metadata : " + item.getMetadataName() + DASH + item.getErrorMessage());
                }
            }
            LOG.trace("End getMetadataDocumentSSS");
        } catch (Fault f) {
			LOG.error("Error al conectarse con Documentum", f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
			// This assignment satisfies Java's definite-assignment rule. The method returns null
			// only if the call above returns normally.
			metadata = null;
		}
        
        return metadata;
    }

    /**
     * Obtiene el mapa con los metadatos de un documento REGISTRO.
     *
     * @param document    Documento a leer.
     * @param user        usuario.
     * @param organism    organismo.
     * @param infoSrt     datos del registro.
     * @param procedure   procedimiento.
     * @return el mapa de metadatos del documento.
     * @throws SssCoreException error que se ha producido, si hubo un error de sistema.
     */
    private static Map<String, Object> getMetadataDocumentSrt(final Document document, User user, Organism organism, 
    		InfoSRT infoSrt, Procedure procedure) throws SssCoreException {

        LOG.trace("Begin getMetadataDocumentSRT");

        // getDocumentSRT already sets this type. Setting it again keeps it in place for documents
        // built elsewhere.
        document.setType("dga_paega_doc_registrado");
        LOG.debug("Documento de tipo dga_paega_doc_registrado");
        // 1. Se prepara el mapa con los metadatos correspondientes
        final ParamInitializeDocumentMetadata paramInitializeDocumentMetadata = new ParamInitializeDocumentMetadata();
        paramInitializeDocumentMetadata.setDocument(document);
        paramInitializeDocumentMetadata.setApplicationId("SSS");

        paramInitializeDocumentMetadata.setDocumentType("RECIBO_REGISTRO");

        ResultInitializeDocumentMetadata resultInitializeDocumentMetadata = null;
        try {
        	resultInitializeDocumentMetadata = documentumWS.initializeDocumentMetadata(paramInitializeDocumentMetadata);
        } catch (Fault f) {
			LOG.error("Error al conectar con documentum", f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}

        exceptionIfDocumentumError(resultInitializeDocumentMetadata);
        
        LOG.debug("Documento de Inicializado como RECIBO_REGISTRO");
        Map<String, Object> metadata = MetadataUtils.initMetadataDocumentPUBSSS(resultInitializeDocumentMetadata.getDocument(), user, organism, procedure);
        // Register-specific entries are added after the generic ones, so on a shared key the
        // register value replaces the initialized one.
        metadata.putAll(specificMetadataDocumentSrt(infoSrt));
        document.setMetadata((HashMap<String, Object>) metadata);


        // #Traza debug para los datos con una verificación del contenido
        LOG.debug("En nivel debug muestra los datos de verificaciónerroneos en  de metadatos con archivo de Registro");
        if (LOG.isDebugEnabled()) {
            final ParamVerifyDocumentMetadata paramVerifyDocumentMetadata = new ParamVerifyDocumentMetadata();
            paramVerifyDocumentMetadata.setDocument(document);
            paramVerifyDocumentMetadata.setApplicationId("SSS");
            ResultVerifyDocumentMetadata resultVerifyDocumentMetadata = null;
			try {
				resultVerifyDocumentMetadata = documentumWS.verifyDocumentMetadata(paramVerifyDocumentMetadata);
			} catch (Fault f) {
				LOG.error("Error al conectarse con Documentum", f);
				ExceptionUtils.throwFaultExceptionByType(f, 4);
			}
            exceptionIfDocumentumError(resultVerifyDocumentMetadata);
            for (MetadataValueVerification item : resultVerifyDocumentMetadata.getMetadataValueVerificationList()) {
                LOG.info("Verificando Metadata : " + item.getMetadataName() + DASH + item.getErrorMessage());
            }
        }

        LOG.trace("End getMetadataDocumentSRT");
        return metadata;

    }

    /**
     * Crea un CCSV Document para un documento subsanado.
     *
     * @param documentByteArray Documento en formato byte[].
     * @param csv               csv del documento.
     * @param nameFile          Nombre del documento.
     * @param user              usuario.
     * @param organism          organismo.
     * @param procedure         procedimiento.
     * @throws SssCoreException error que se ha producido, si hubo un error de sistema.
     * @return el documento en formato CCSV.
     */
    public static Document byteArrayToDocumentCCSV(final byte[] documentByteArray, final String csv, final String nameFile, User user, Organism organism, 
    		Procedure procedure) throws SssCoreException {

        LOG.trace("Begin byteArrayToDocumentCCSV");
        Document document = getDocumentSSS(nameFile, csv);
        // The content is labelled application/pdf even though format and extension come from the
        // file name.
        final ByteArrayDataSource byteArrayDataSource = new ByteArrayDataSource(documentByteArray, DEFAULT_MIME);
        final DataHandler content = new DataHandler(byteArrayDataSource);
        document.setContent(content);
        // Se recoge el mapa de metadatos inicializados y se añaden al documento
        Map<String, Object> metadata = getMetadataDocumentSSS(document, user, organism, procedure);
        document.setMetadata((HashMap<String, Object>) metadata);
        return document;
    }

    /**
     * Crea un CCSV Document para un documento subsanado.
     *
     * @param contentDataHandler documento en formato dataHandler.
     * @param csvIn              csv del documento.
     * @param nameFile           Nombre del documento.
     * @param user               usuario.
     * @param organism           organismo.
     * @param procedure          procedimiento.
     * @throws SssCoreException error que se ha producido, si hubo un error de sistema.
     *
     * @return el documento en formato CCSV.
     */
    public static Document dataHandleToDocumentCCSV(final DataHandler contentDataHandler, final String csvIn, final String nameFile, 
    		final User user, final Organism organism, final Procedure procedure) throws SssCoreException {

        LOG.trace("Begin dataHandleToDocumentCCSV");
        Document document = getDocumentSSS(nameFile, csvIn);
        document.setContent(contentDataHandler);
        // Se recoge el mapa de metadatos inicializados y se añaden al documento
        Map<String, Object> metadata = getMetadataDocumentSSS(document, user, organism, procedure);
        document.setMetadata((HashMap<String, Object>) metadata);
        LOG.trace("End dataHandleToDocumentCCSV");
        return document;
    }

    /**
     * Crea un CCSV Document para un documento de registro.
     *
     * @param documentByteArray Documento en formato byte[].
     * @param csv               csv del documento.
     * @param nameFile          Nombre del documento.
     * @param user              usuario.
     * @param organism          organismo.
     * @param infoSrt           datos con información del registro.
     * @param procedure         procedimiento.
     * @return el documento en formato CCSV.
     * @throws SssCoreException error que se ha producido, si hubo un error de sistema.
     */
    public static Document byteArrayToDocumentSrt(final byte[] documentByteArray, final String csv, final String nameFile, final User user,
    		final Organism organism, final InfoSRT infoSrt, final Procedure procedure) throws SssCoreException {

        LOG.debug("Begin byteArrayToDocumentSrt ");
        Document document = getDocumentSRT(nameFile, csv);
        // The MIME type matches the "PDF/A" format set by getDocumentSRT.
        final ByteArrayDataSource byteArrayDataSource = new ByteArrayDataSource(documentByteArray, DEFAULT_MIME);
        final DataHandler content = new DataHandler(byteArrayDataSource);
        document.setContent(content);
        // Se recoge el mapa de metadatos inicializados y se añaden al documento
        Map<String, Object> metadata = getMetadataDocumentSrt(document, user, organism, infoSrt, procedure);
        document.setMetadata((HashMap<String, Object>) metadata);
        LOG.debug("Begin byteArrayToDocumentSrt ");
        return document;

    }

    /**
     * Builds the base SSS document. Format and extension are derived from the file name. The csv
     * may be null, in which case it is passed through as is.
     */
    private static Document getDocumentSSS(String name, String csv) {
        LOG.debug("Creando documento base de subsanaciones");
        final Document documentSSS = new Document();

        documentSSS.setApplicationName("Servicio de Soporte a la Tramitación");
        documentSSS.setApplicationCode("SSS");
        documentSSS.setType("dga_paega_doc_dea");
        documentSSS.setFormat(FormatUtils.getFormatByNameFile(name));
        documentSSS.setExtension(MimeTypeUtils.getExtensionByFileName(name));
        documentSSS.setCsv(csv);
        documentSSS.setName(name);
        LOG.debug("Creado documento tipo de SSS con csv : " + csv);
        return documentSSS;
    }

    /**
     * The name is kept as given while format, extension and type are overridden. For example,
     * "recibo.docx" keeps that name but gets format "PDF/A" and extension "pdf".
     */
    private static Document getDocumentSRT(String name, String csv) {
        // Documento base de SSS pasado a PDF/A y tipo registrado
        final Document documentSRT = getDocumentSSS(name, csv);
        documentSRT.setFormat("PDF/A");
        documentSRT.setExtension(PDF);
        documentSRT.setType("dga_paega_doc_registrado");
        LOG.debug("Actualizado documento tipo Registro");
        return documentSRT;

    }

    /**
     * Crea una relación entre un documento padre y uno hijo, se pueden pasar como parametros los csv.
     *
     * @param csvParent csv del documento padre.
     * @param csvChild  csv del documento hijo.
     * @param relation  tipo de relación, ADJUNTA / REGISTRA.
     * @throws SssCoreException error que se ha producido, si hubo un error de sistema.
     * @return el resultado de la invocación del servicio.
     */
    public static ResultCreateRelationship createRelationshipByCsv(final String csvParent, final String csvChild, final String relation) throws SssCoreException {

        // A result with return code "ERROR" is only logged, never raised. Callers must check the
        // returned result themselves.
        LOG.debug("Creando relación en Documentum ");
        final DocumentRelation documentRelation = new DocumentRelation();
        documentRelation.setRole(relation);
        final ParamCreateRelationship paramCreateRelationship = new ParamCreateRelationship();


        paramCreateRelationship.setApplicationId("SSS");
        paramCreateRelationship.setCsvParent(csvParent);
        paramCreateRelationship.setCsvChild(csvChild);
        paramCreateRelationship.setRelationship(documentRelation);


        ResultCreateRelationship resultCreateRelationship = null;
        try {

            resultCreateRelationship = documentumWS.createRelationship(paramCreateRelationship);
        } catch (Fault f) {
			LOG.error(ERROR_AL_CONECTAR_CON_CCSV, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}
        LOG.debug("Creada relación de tipo " + paramCreateRelationship.getRelationship().getRole());
        if (resultCreateRelationship.getReturnCode().equals("ERROR")) {
            LOG.error(resultCreateRelationship.getErrorCode() + resultCreateRelationship.getErrorMessage());
        } else {
            LOG.debug("Resultado crear relación: " + resultCreateRelationship.getReturnCode());
        }
        return resultCreateRelationship;
    }

    /**
     * Crea una relación entre un documento padre y uno hijo, se pueden pasar como parametros los oid.
     *
     * @param oidParent oid del documento padre.
     * @param oidChild  oid del documento hijo.
     * @param relation  tipo de relación, ADJUNTA / REGISTRA.
     * @throws SssCoreException error que se ha producido, si hubo un error de sistema.
     * @return el resultado de la invocación del servicio.
     */
    public static ResultCreateRelationship createRelationshipByOid(final String oidParent, final String oidChild, final String relation) throws SssCoreException {

        LOG.debug("Creando relación en Documentum ");
        final DocumentRelation documentRelation = new DocumentRelation();
        documentRelation.setRole(relation);
        final ParamCreateRelationship paramCreateRelationship = new ParamCreateRelationship();
        paramCreateRelationship.setApplicationId("SSS");
        paramCreateRelationship.setIdParent(oidParent);
        paramCreateRelationship.setIdChild(oidChild);
        paramCreateRelationship.setRelationship(documentRelation);

        ResultCreateRelationship resultCreateRelationship = null;
        try {

            resultCreateRelationship = documentumWS.createRelationship(paramCreateRelationship);
            // Unlike the csv variant, this raises when the result carries an exception. A plain
            // "ERROR" return code is still only logged below.
            exceptionIfDocumentumError(resultCreateRelationship);
            LOG.debug("Creada relación de tipo " + paramCreateRelationship.getRelationship().getRole());
        } catch (Fault f) {
			LOG.error("Error conectando con CSV", f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}
        if (resultCreateRelationship.getReturnCode().equals("ERROR")) {
            LOG.error(resultCreateRelationship);
        } else {
            LOG.debug("Resultado crear relación: " + resultCreateRelationship.getReturnCode());

        }
        return resultCreateRelationship;
    }

    /**
     * Obtiene una Signature a través del oid, especificado como parámetro.
     *
     * @param oid Id de la firma.
     * @return el objeto Signature.
     * @throws SssCoreException error devuelto por el servicio.
     */
    public static Signature getSignatureByOid(final String oid) throws SssCoreException {

        LOG.debug("Begin getSignatureByOid");
        ParamGetSignature paramGetSignature = new ParamGetSignature();
        paramGetSignature.setSignatureId(oid);
        paramGetSignature.setApplicationId("SSS");
        ResultGetSignature resultGetSignature = null;
		try {
			resultGetSignature = documentumWS.getSignature(paramGetSignature);
		} catch (Fault f) {
			LOG.error("Error al conectarse con documentum");
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}
        exceptionIfDocumentumError(resultGetSignature);
        LOG.debug("End getSignatureByOid");

        return resultGetSignature.getSignature();
    }

    /**
     * Obtiene un lista de firmas en base al CSV de un documento.
     *
     * @param documentCsv CSV del documento.
     * @return la lista de firmas en base al documento.
     * @throws SssCoreException error devuelto por el servicio.
     */
    public static List<Signature> getListOfDocumentSignatures(final String documentCsv) throws SssCoreException {
    	
    	List<Signature> listOfSignatures = null;

        LOG.debug("Begin getListOfDocumentSignatures");
        final ParamGetDocumentSignatures paramGetDocumentSignatures = new ParamGetDocumentSignatures();
        paramGetDocumentSignatures.setApplicationId("SSS");
        paramGetDocumentSignatures.setCsv(documentCsv);

        ResultGetDocumentSignatures resultGetDocumentSignatures = null;
		try {
			resultGetDocumentSignatures = documentumWS.getDocumentSignatures(paramGetDocumentSignatures);
		} catch (Fault f) {
			LOG.error(ERROR_AL_CONECTAR_CON_CCSV, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}

        // The list is read only when there is no error message, so the method returns null
        // whenever one is present and no exception is raised.
        if (resultGetDocumentSignatures.getErrorMessage() == null) {
        	listOfSignatures = resultGetDocumentSignatures.getSignatures();
        }
        exceptionIfDocumentumError(resultGetDocumentSignatures);
        LOG.debug("End getListOfDocumentSignatures");
        return listOfSignatures;

    }

    /**
     * Recupera los metadatos correspondientes a un documento.
     *
     * @param csv referencia CSV del documento.
     * @param metadataNames  el array de los nombres de los metadatos a obtener.
     * @throws SssCoreException error devuelto por el servicio.
     * @return el mapa con los nombres y valores de los metadatos.
     */
    public static Map<String, Object> getMetadata(final String csv, final String[] metadataNames) throws SssCoreException {

        LOG.debug("Begin getMetadata");
        final ParamGetMetadata paramGetMetadata = new ParamGetMetadata();
        paramGetMetadata.setApplicationId("SSS");
        paramGetMetadata.setCsv(csv);
        // The array is cloned, so later changes to the caller's array do not reach the request. A
        // null array throws a NullPointerException here.
        paramGetMetadata.setMetadataNames(metadataNames.clone());

        ResultGetMetadata resultGetMetadata = null;
		try {
			resultGetMetadata = documentumWS.getMetadata(paramGetMetadata);
		} catch (Fault f) {
			LOG.error(ERROR_AL_CONECTAR_CON_CCSV, f);
			ExceptionUtils.throwFaultExceptionByType(f, 4);
		}
        exceptionIfDocumentumError(resultGetMetadata);
        LOG.debug("End getMetadata");

        return resultGetMetadata.getMetadata();

    }


    /**
     * method getting specific document metadata.
     *
     * @param infoSrt the srt object with document metadata (num, date, type, subject)
     * @return Map of metadata
     */
    private static Map<String, Object> specificMetadataDocumentSrt(InfoSRT infoSrt) {

        LOG.debug("Begin specificMetadataDocumentSrt");
        LOG.debug("Metadatos específicos " + infoSrt.getNumReg() + " " + DASH + " " + infoSrt.getDateSRT() + " " + DASH + " " + infoSrt.getTypeRegister()
                + " " + DASH + " " + infoSrt.getSubject());

        final Map<String, Object> specificMetadata = new HashMap<String, Object>();
        // HashMap accepts null values, so missing register fields are sent as null entries.
        specificMetadata.put("doc_reg_desc_num_registro", infoSrt.getNumReg());
        specificMetadata.put("doc_reg_desc_fecha_registro", infoSrt.getDateSRT());
        specificMetadata.put("doc_reg_desc_tipo_registro", infoSrt.getTypeRegister());
        specificMetadata.put("doc_reg_asunto", infoSrt.getSubject());


        LOG.debug("End specificMetadataDocumentSrt");

        return specificMetadata;
    }

    /**
     * This raises only when the result carries an exception object. An error code or message alone
     * does not raise. The thrown exception uses the result's return code as its code and the error
     * message as its text. A null result causes a NullPointerException here.
     */
    private static void exceptionIfDocumentumError(final ResultError result) throws SssCoreException {
        // Si ha habido algún error, se muestran los datos
        if (result.getException() != null) {
            LOG.error(result.getException() + result.getErrorCode() + result.getErrorMessage());
            throw new SssCoreException(result.getReturnCode(), result.getErrorMessage());
        }
    }

    /**
     * Inyección del componente de servicio web.
     *
     * @param documentumWSIn servicio web.
     */
    public void setDocumentumWS(final IDocumentMetadataSignatureService documentumWSIn) {
        // This writes the shared static field, so a later call replaces the service for every
        // caller of every static method in the class.
        documentumWS = documentumWSIn;
    }

    /**
     * Obtiene el servicio web.
     *
     * @return el servicio web.
     */
    public IDocumentMetadataSignatureService getDocumentumWS() {
        return documentumWS;
    }

}
