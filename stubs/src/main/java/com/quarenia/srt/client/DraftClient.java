package com.quarenia.srt.client;

import javax.activation.DataHandler;

import com.quarenia.srt.client.exception.SRTException;
import com.quarenia.srt.client.sa.ParamAddAttachment;
import com.quarenia.srt.client.sa.ParamCreateDraft;
import com.quarenia.srt.client.sa.ParamSendDraft;
import com.quarenia.srt.client.sa.ResultAddAttachment;
import com.quarenia.srt.client.sa.ResultCreateDraft;
import com.quarenia.srt.client.sa.ResultSendDraft;

/**
 * Stand-in for the registry (SRT) draft client: a draft gets an id, then its attachments, and
 * sending it registers it in the registry of the client's address: an entry id that is the
 * register number, and a receipt PDF with a detached signature by the registry's seal (see
 * {@link Registry}).
 */
public class DraftClient {

    private String url;
    private String idAplication;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIdAplication(String idAplication) {
        this.idAplication = idAplication;
    }

    public ResultCreateDraft createDraft(ParamCreateDraft param) throws SRTException {
        checkApplication();
        return Registry.at(url).createDraft(param);
    }

    public ResultAddAttachment addAttachment(ParamAddAttachment param, DataHandler content) throws SRTException {
        checkApplication();
        return Registry.at(url).addAttachment(param, content);
    }

    public ResultSendDraft sendDraft(ParamSendDraft param) throws SRTException {
        checkApplication();
        return Registry.at(url).sendDraft(param);
    }

    private void checkApplication() throws SRTException {
        if (idAplication == null || idAplication.trim().length() == 0) {
            throw new SRTException(Registry.BAD_REQUEST, "Falta el identificador de la aplicación");
        }
    }
}
