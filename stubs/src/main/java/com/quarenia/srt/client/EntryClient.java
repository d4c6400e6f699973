package com.quarenia.srt.client;

import com.quarenia.srt.client.exception.SRTException;
import com.quarenia.srt.client.sa.ParamGetEntryDetails;
import com.quarenia.srt.client.sa.ResultGetEntryDetails;

/**
 * Stand-in for the registry (SRT) entry client.
 */
public class EntryClient {

    private String url;
    private String idAplication;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIdAplication(String idAplication) {
        this.idAplication = idAplication;
    }

    public ResultGetEntryDetails getEntryDetails(ParamGetEntryDetails param) throws SRTException {
        throw new UnsupportedOperationException("not yet");
    }
}
