package com.quarenia.asf.signatureserver.sa;

/**
 * Stand-in for the signature server (ASF) client class ParamsVerifyCADESInfo: the data it carries, as its callers in SSS use it.
 */
public class ParamsVerifyCADESInfo extends ParamsVerifyInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private int subtypeToUpdate;

    public int getSubtypeToUpdate() {
        return subtypeToUpdate;
    }

    public void setSubtypeToUpdate(int subtypeToUpdate) {
        this.subtypeToUpdate = subtypeToUpdate;
    }
}
