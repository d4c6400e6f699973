/*
 * Declares document, metadata and signature operations, each taking one Param object and returning
 * the matching Result; no behaviour is defined.
 */
package es.ralranor.ccsv.core.ws;

import es.ralranor.ccsv.core.ws.data.documentmetadata.*;

/**
 * Stand-in for the document store (CCSV) service interface, with the operations SSS calls.
 */
public interface IDocumentMetadataSignatureService {

    ResultChangeState changeState(ParamChangeState param);

    ResultCreateAndVerifySignature createAndVerifySignature(ParamCreateAndVerifySignature param);

    ResultCreateDocument createDocument(ParamCreateDocument param);

    ResultCreateRelationship createRelationship(ParamCreateRelationship param);

    ResultDeleteDocument deleteDocument(ParamDeleteDocument param);

    ResultGetDocument getDocument(ParamGetDocument param);

    ResultGetDocumentContentById getDocumentContentById(ParamGetDocumentContentById param);

    ResultGetDocumentSignatures getDocumentSignatures(ParamGetDocumentSignatures param);

    ResultGetMetadata getMetadata(ParamGetMetadata param);

    ResultGetSignature getSignature(ParamGetSignature param);

    ResultInitializeDocumentMetadata initializeDocumentMetadata(ParamInitializeDocumentMetadata param);

    ResultUpdateMetadata updateMetadata(ParamUpdateMetadata param);

    ResultVerifyDocumentMetadata verifyDocumentMetadata(ParamVerifyDocumentMetadata param);
}
