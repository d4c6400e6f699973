package com.quarenia.srt.client;

import com.quarenia.srt.client.exception.SRTException;
import com.quarenia.srt.client.sa.ParamGetEntryDetails;
import com.quarenia.srt.client.sa.ResultGetEntryDetails;

/**
 * Stand-in for the registry (SRT) entry client: returns what was registered under an entry id
 * (its data, the specific data with the receipt's CSV in {@code CSV_Register}, and the receipt),
 * see {@link Registry}.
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
        if (idAplication == null || idAplication.trim().length() == 0) {
            throw new SRTException(Registry.BAD_REQUEST, "Falta el identificador de la aplicación");
        }
        return Registry.entryDetails(url, param);
    }
}
