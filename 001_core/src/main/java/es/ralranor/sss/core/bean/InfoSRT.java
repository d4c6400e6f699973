/*
 * Holds seven string values about one registered document as a final, serializable JavaBean, with
 * one plain getter and setter per field and nothing derived or checked. Every field starts null,
 * and dateSRT stays text, so any date parsing is left to callers.
 */
package es.ralranor.sss.core.bean;

import java.io.Serializable;

public final class InfoSRT implements Serializable {

    /**
     * Kept at 1L. Java serialization compares this value when reading a stream, so it needs
     * raising whenever a field change makes older serialized forms incompatible.
     */
    private static final long serialVersionUID = 1L;

    private String csvSRT;
    private String oidDoc;
    private String oidSign;
    private String numReg;
    private String dateSRT;
    private String subject;
    private String typeRegister;

    public String getCsvSRT() {
        return csvSRT;
    }

    public void setCsvSRT(final String afCsvSRT) {
        csvSRT = afCsvSRT;
    }

    public String getOidDoc() {
        return oidDoc;
    }

    public void setOidDoc(final String afOidDoc) {
        oidDoc = afOidDoc;
    }

    public String getOidSign() {
        return oidSign;
    }

    public void setOidSign(final String afOidSign) {
        oidSign = afOidSign;
    }

    public String getNumReg() {
        return numReg;
    }

    public void setNumReg(final String afNumReg) {
        numReg = afNumReg;
    }

    public String getDateSRT() {
        return dateSRT;
    }

    public void setDateSRT(final String afDateSRT) {
        dateSRT = afDateSRT;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(final String afSubject) {
        subject = afSubject;
    }

    public String getTypeRegister() {
        return typeRegister;
    }

    public void setTypeRegister(final String afTypeRegister) {
        typeRegister = afTypeRegister;
    }

}
