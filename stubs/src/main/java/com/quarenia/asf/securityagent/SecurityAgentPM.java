package com.quarenia.asf.securityagent;

import java.util.ArrayList;

import com.quarenia.asf.policymanager.sa.CertAppOperationRestrictionsInfo;
import com.quarenia.asf.policymanager.sa.CertAppOperationRestrictionsInfoSet;

import es.ralranor.sss.stubs.StandInData;

/**
 * Stand-in for the signature server (ASF) policy manager agent: lists the certificate
 * authorities of the stand-ins' data file, whose certificates the signature agent accepts.
 */
public final class SecurityAgentPM {

    private SecurityAgentPM() {
    }

    public static CertAppOperationRestrictionsInfoSet getValidCAsSignS(String applicationId, String operationId,
            String requesterId) {
        CertAppOperationRestrictionsInfoSet set = new CertAppOperationRestrictionsInfoSet();
        ArrayList<CertAppOperationRestrictionsInfo> list = new ArrayList<CertAppOperationRestrictionsInfo>();
        for (StandInData.Ca ca : StandInData.get().getCas()) {
            CertAppOperationRestrictionsInfo info = new CertAppOperationRestrictionsInfo();
            info.setCaName(ca.name);
            info.setCaSubject(ca.certificate.getSubjectX500Principal().getName());
            list.add(info);
        }
        set.setArrayList(list);
        set.setResultInfo(SecurityAgentSS.info(false, "PM_CAS_OK", list.size() + " autoridades de certificación"));
        return set;
    }
}
