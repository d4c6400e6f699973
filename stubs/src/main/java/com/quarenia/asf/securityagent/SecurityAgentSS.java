package com.quarenia.asf.securityagent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.quarenia.asf.policymanager.sa.ItemInfo;
import com.quarenia.asf.signatureserver.sa.ParamsVerifyInfo;
import com.quarenia.asf.signatureserver.sa.ResultVerifyInfo;
import com.quarenia.asf.signatureserver.sa.ResultVerifyInfoSet;

import es.ralranor.sss.stubs.CmsSignatures;

import jfactory.exchange.ResultInfo;

/**
 * Stand-in for the signature server (ASF) signature agent: verifies CMS/PKCS#7 signatures
 * (attached, or detached with the signed data given) with BouncyCastle, trusting the certificate
 * authorities of the stand-ins' data file, and reports the signer certificates' fields. Every
 * verified signature is kept under a document id for {@link SecurityAgentNR#getDocumentS}.
 */
public final class SecurityAgentSS {

    private SecurityAgentSS() {
    }

    /**
     * Checks that a signature covers the given data: the content of an attached signature must
     * equal the data, and the signature must verify over it (a detached one is verified over the
     * data). Only integrity is checked here, not the signer's certificate.
     */
    public static ResultInfo checkSignedDataS(byte[] data, String signature, int format, String operationId,
            String applicationId) {
        ResultInfo result = new ResultInfo();
        if (data == null || signature == null) {
            result.setError(true);
            result.setSubCode("SS_CSD_PARAMS");
            result.setMessage("Faltan los datos o la firma");
            return result;
        }
        CmsSignatures.Verification v = CmsSignatures.verify(signature.getBytes(StandardCharsets.ISO_8859_1), data,
                false);
        if (v.formatError != null) {
            result.setError(true);
            result.setSubCode("SS_CSD_FORMAT");
            result.setMessage(v.formatError);
        } else if (Boolean.FALSE.equals(v.contentMatches)) {
            result.setError(true);
            result.setSubCode("SS_CSD_DATA");
            result.setMessage("Los datos firmados no coinciden con los datos indicados");
        } else if (!v.isValid()) {
            result.setError(true);
            result.setSubCode("SS_CSD_SIGN");
            result.setMessage("La firma no corresponde a los datos indicados");
        } else {
            result.setError(false);
            result.setSubCode("SS_CSD_OK");
            result.setMessage("Los datos firmados coinciden con los datos indicados");
        }
        return result;
    }

    /**
     * Verifies the signature in {@code data} (Base64 text) or {@code dataEnc} (DER or Base64
     * bytes); {@code dataDetached} is the signed data of a detached signature. The set's result
     * info reports whether the call worked (a signature that is not CMS is also reported in the
     * list, as one result with the same error); each signer's verify result is 0 for a good signature
     * by a certificate of a known authority, non-zero otherwise.
     */
    public static ResultVerifyInfoSet verifySignatureS(ParamsVerifyInfo params, String applicationId) {
        ResultVerifyInfoSet set = new ResultVerifyInfoSet();
        byte[] signature = null;
        if (params != null && params.getData() != null && params.getData().length() > 0) {
            signature = params.getData().getBytes(StandardCharsets.ISO_8859_1);
        } else if (params != null && params.getDataEnc() != null && params.getDataEnc().length > 0) {
            signature = params.getDataEnc();
        }
        if (signature == null) {
            set.setResultInfo(info(true, "SS_VS_PARAMS", "No se ha indicado la firma"));
            return set;
        }
        CmsSignatures.Verification v = CmsSignatures.verify(signature, params.getDataDetached(), true);
        if (v.formatError != null) {
            // reported for the whole call and for the one signature given, as callers read either
            ResultVerifyInfo rvi = new ResultVerifyInfo();
            rvi.setResultInfo(info(true, "SS_VS_FORMAT", v.formatError));
            set.getArrayList().add(rvi);
            set.setResultInfo(rvi.getResultInfo());
            return set;
        }
        String documentId = SecurityAgentNR.keep(v.der);
        ArrayList<ResultVerifyInfo> list = new ArrayList<ResultVerifyInfo>();
        for (CmsSignatures.SignerResult signer : v.signers) {
            ResultVerifyInfo rvi = new ResultVerifyInfo();
            rvi.setDocumentId(documentId);
            int verifyResult = signer.verifyResult;
            String message = signer.message;
            if (verifyResult == CmsSignatures.OK && Boolean.FALSE.equals(v.contentMatches)) {
                verifyResult = CmsSignatures.BAD_SIGNATURE;
                message = "Los datos firmados no coinciden con los datos indicados";
            }
            rvi.setVerifyResult(verifyResult);
            rvi.setResultInfo(info(false, verifyResult == 0 ? "SS_VS_OK" : "SS_VS_KO", message));
            rvi.setSignDate(signer.signingTime);
            rvi.setLevel(signer.level);
            if (signer.certificate != null) {
                Map<String, String> items = CmsSignatures.certificateItems(signer.certificate);
                List<ItemInfo> itemList = new ArrayList<ItemInfo>();
                for (Map.Entry<String, String> item : items.entrySet()) {
                    itemList.add(new ItemInfo(item.getKey(), new String[] {item.getValue() }));
                }
                rvi.setCertItems(itemList.toArray(new ItemInfo[itemList.size()]));
                rvi.setFullName(items.get("FullName"));
                rvi.setNif(items.get("Nif"));
                rvi.setIssuer(signer.certificate.getIssuer().toString());
                rvi.setSubject(signer.certificate.getSubject().toString());
                rvi.setSerialNumberAsString(CmsSignatures.serial(signer.certificate));
                rvi.setNotBefore(signer.certificate.getNotBefore());
                rvi.setNotAfter(signer.certificate.getNotAfter());
            } else {
                rvi.setCertItems(new ItemInfo[0]);
            }
            list.add(rvi);
        }
        set.setArrayList(list);
        set.setResultInfo(info(false, "SS_VS_OK", "Verificación realizada: " + list.size() + " firmante(s)"));
        return set;
    }

    static ResultInfo info(boolean error, String subCode, String message) {
        ResultInfo info = new ResultInfo();
        info.setError(error);
        info.setSubCode(subCode);
        info.setMessage(message);
        return info;
    }
}
