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
 * Stand-in for the registry (SRT) draft client.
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
        throw new UnsupportedOperationException("not yet");
    }

    public ResultAddAttachment addAttachment(ParamAddAttachment param, DataHandler content) throws SRTException {
        throw new UnsupportedOperationException("not yet");
    }

    public ResultSendDraft sendDraft(ParamSendDraft param) throws SRTException {
        throw new UnsupportedOperationException("not yet");
    }
}
