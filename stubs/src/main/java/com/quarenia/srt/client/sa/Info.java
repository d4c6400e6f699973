package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class Info: the data it carries, as its callers in SSS use it.
 */
public class Info implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private int requestType;
    private String register;
    private String organism;
    private String processType;
    private String reportCode;
    private String subject;
    private java.util.Calendar processTime;

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public String getOrganism() {
        return organism;
    }

    public void setOrganism(String organism) {
        this.organism = organism;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public String getReportCode() {
        return reportCode;
    }

    public void setReportCode(String reportCode) {
        this.reportCode = reportCode;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public java.util.Calendar getProcessTime() {
        return processTime;
    }

    public void setProcessTime(java.util.Calendar processTime) {
        this.processTime = processTime;
    }
}
