/*
 * Plain data holder with no checks: each field is only set and read through its own setter and
 * getter, and metadata starts as an empty HashMap that the setter can replace, null included.
 */
package es.ralranor.ccsv.core.util.data;

/**
 * Stand-in for the document store (CCSV) client class Document: the data it carries, as its callers in SSS use it.
 */
public class Document implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String csv;
    private String name;
    private javax.activation.DataHandler content;
    private java.util.HashMap<String,Object> metadata = new java.util.HashMap<String,Object>();
    private String type;
    private String format;
    private String extension;
    private String applicationCode;
    private String applicationName;
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCsv() {
        return csv;
    }

    public void setCsv(String csv) {
        this.csv = csv;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public javax.activation.DataHandler getContent() {
        return content;
    }

    public void setContent(javax.activation.DataHandler content) {
        this.content = content;
    }

    public java.util.HashMap<String,Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(java.util.HashMap<String,Object> metadata) {
        this.metadata = metadata;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
