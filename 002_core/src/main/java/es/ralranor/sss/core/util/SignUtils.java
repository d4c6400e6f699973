/*
 * Wraps calls to the ASF security agent to verify signatures, reading the operation and
 * application identifiers from CoreConfig on each call. verifyDocument checks data against a
 * signature string, and verifySignDetached verifies a signature passed as text and returns the
 * full result set. verifyUpgradeSign verifies a detached signature over the given bytes, asks the
 * server to upgrade it, and then fetches the upgraded document from the non-repudiation service.
 * Any error reported by the service becomes an SssCoreException carrying the service's subcode.
 * The only exception is the already-upgraded case in verifyUpgradeSign.
 */
package es.ralranor.sss.core.util;

import com.quarenia.asf.nonrepudiation.sa.DocumentSignInfo;
import com.quarenia.asf.securityagent.SecurityAgentNR;
import com.quarenia.asf.securityagent.SecurityAgentSS;
import com.quarenia.asf.signatureserver.sa.ParamsVerifyCADESInfo;
import com.quarenia.asf.signatureserver.sa.ResultVerifyInfo;
import com.quarenia.asf.signatureserver.sa.ResultVerifyInfoSet;
import com.quarenia.util.io.BASE64Encoder;

import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.IOException;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.util.ByteArrayDataSource;

import jfactory.exchange.ResultInfo;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public final class SignUtils {
    
    private static final Logger LOG = Logger.getLogger(SignUtils.class);

    private SignUtils(){
        
    }
    
    /**
     * The method only ever returns true, because a failed check throws instead of returning false.
     */
    public static boolean verifyDocument(final byte[] byteDataHandler, final String signString) throws SssCoreException {
        boolean resultVerify =false;
        ResultInfo resultInfo =SecurityAgentSS.checkSignedDataS(byteDataHandler, signString, 7,CoreConfig.getOperationIdVerify(), CoreConfig.getApplicationId());
        resultVerify = !resultInfo.getError();
        LOG.debug(resultVerify? "Firma válida":"Firma no válida");
        if(!resultVerify){
            throw new SssCoreException(resultInfo.getSubCode(), "Error al conectarse con ASF");           
        } else {
            LOG.debug(resultInfo.getMessage());
        }
        
        return resultVerify;
    }

    /**
     * The operation type and the operation id are both set from the same verify operation id in
     * CoreConfig.
     */
    public static ResultVerifyInfoSet verifySignDetached(final String signString) throws SssCoreException {
        long signature = 7L;
        ParamsVerifyCADESInfo paramVerCades = new ParamsVerifyCADESInfo();
        paramVerCades.setOperationTypeId(CoreConfig.getOperationIdVerify());
        paramVerCades.setDataType(signature);
        paramVerCades.setIncludeCerts(true);
        paramVerCades.setIgnoreVerificationCaches(true); // NO se utilizará caché
        paramVerCades.setAddSignature(true);
        paramVerCades.setData(signString);
        paramVerCades.setOperationId(CoreConfig.getOperationIdVerify());

        LOG.info("Realizamos la invocacion a ASF para verificar la firma");

        ResultVerifyInfoSet rvis = SecurityAgentSS.verifySignatureS(paramVerCades, CoreConfig.getApplicationId());
        ResultInfo resultInfo = rvis.getResultInfo();

        if(resultInfo.getError()){
            throw new SssCoreException(resultInfo.getSubCode(), "Error al conectarse con ASF");           
        }
        
        // The log records how many verification entries the service returned.
        LOG.info("Recuperado el ResultVerifyInfoSet " + rvis.getArrayList().size());
        return rvis;
    }
    
    public static DataHandler verifyUpgradeSign(final byte[] data, final DataHandler signDataHandler) throws SssCoreException {
        /*! Comprobamos la firma y elevamos su estado !*/
        LOG.trace("Begin verifyUpgradeSign");
        byte[] signBytes = null;
        DataSource cadesADataSource = null;
        
        try {
            signBytes = IOUtils.toByteArray(signDataHandler.getInputStream());
        } 
        catch (IOException e) {
            LOG.error("Problema con el dataHanler de la firma", e);
            
        }
        
        // The signature is sent as Base64 text through setData, while the signed content goes as
        // raw bytes through setDataDetached.
        String sign = BASE64Encoder.encode(signBytes);        
        
        // Obtenemos los datos para la firma detached
        ParamsVerifyCADESInfo params = new ParamsVerifyCADESInfo();
                     
        params.setDataDetached(data);
        params.setData(sign);
        params.setOperationTypeId(CoreConfig.getOperationIdVerify());     
        params.setDataType(7L);
        params.setIgnoreVerificationCaches(true);
        params.setIncludeCerts(true);       
        
        // Realiza la actualización de la firma
        LOG.trace("Parametros elevación de firma");
        
        // Together with the flags below, this asks the server to upgrade the signature, not just
        // verify it. It sets the subtype to update, revocation checks, a timestamp and adding the
        // signature.
        params.setSubtypeToUpdate(10);        
        params.setVerifyCertPathRevocation(true);
        params.setUseTimeStamp(true);
        params.setCheckRevocation(true);
        params.setAddSignature(true);
        
        LOG.trace("Verificacion para la elevación");
        ResultVerifyInfoSet resultVerifyInfoSet = null;
        ResultInfo resultInfo = null;
        // A single call both verifies and upgrades. The upgraded signature is then stored
        // server-side and must be fetched separately.
        resultVerifyInfoSet = SecurityAgentSS.verifySignatureS(params, CoreConfig.getApplicationId());
        resultInfo = resultVerifyInfoSet.getResultInfo();
        
        // Comprobación de los resultados de la firma.
        if (!resultInfo.getError()) {
            // Only the first entry of the result list is used. Its document id is the key for
            // fetching the upgraded signature.
            ResultVerifyInfo resultVerifyInfo = (ResultVerifyInfo) resultVerifyInfoSet.getArrayList().get(0);
            LOG.info("Numero Serie Certificado: " + resultVerifyInfo.getSerialNumberAsString());
            LOG.info("Nombre: " + resultVerifyInfo.getFullName());
            LOG.info("Emisor del Certificado: " + resultVerifyInfo.getIssuer());               
            
            // Obtenemos el documento con la firma updated
            DocumentSignInfo docSignInfo = SecurityAgentNR.getDocumentS(resultVerifyInfo.getDocumentId(), CoreConfig.getApplicationId());
            
            // The fetched document, its result info and a non-error flag must all be present.
            // Otherwise the method throws with the subcode from the earlier verification.
            if (docSignInfo != null && docSignInfo.getResultInfo() != null && !docSignInfo.getResultInfo().getError()) {                
                LOG.debug("Documento firma updated obtenido correctamente");
                byte[] docSign=docSignInfo.getDocumentInfo().getDocumentData(); 
                // The upgraded signature bytes are wrapped with a generic binary content type for
                // the returned DataHandler.
                cadesADataSource = new ByteArrayDataSource(docSign, "application/octet-stream");                
                return new DataHandler(cadesADataSource);              
            } else {
                LOG.error("Exception verifica ResultFirma " + resultVerifyInfoSet);
                throw new SssCoreException(resultInfo.getSubCode(), "Error al conectarse con ASF");           
            }
        } else {
            // This subcode is treated as "already upgraded". It is not a failure, so the caller
            // receives the handler it passed in.
            if(resultInfo.getError() && "SS_VSGS_CDSEL".equals(resultInfo.getSubCode())){
                //No se permite elevar mas
                LOG.error("La firma ya estaba elevada");
                return signDataHandler;
            } else {
                // Any other error subcode is propagated as an SssCoreException after logging the
                // service message.
                LOG.error("Este ha sido el problema : " + resultInfo.getMessage());
                throw new SssCoreException(resultInfo.getSubCode(), "Error al conectarse con ASF");     
            }
        }
     
    }
    
}
