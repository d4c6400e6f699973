package es.ralranor.paea.commons.pdf;

/**
 * Stand-in for the PDF band library (paea) client class PDFInfo: the data it carries, as its callers in SSS use it.
 */
public class PDFInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String nombreTitular;
    private String apellido1Titular;
    private String apellido2Titular;
    private String dniTitular;
    private String csv;
    private String fechaFirma;
    private String organismo;
    private String type;
    private String applicationText;
    private String validationURL;

    public String getNombreTitular() {
        return nombreTitular;
    }

    public void setNombreTitular(String nombreTitular) {
        this.nombreTitular = nombreTitular;
    }

    public String getApellido1Titular() {
        return apellido1Titular;
    }

    public void setApellido1Titular(String apellido1Titular) {
        this.apellido1Titular = apellido1Titular;
    }

    public String getApellido2Titular() {
        return apellido2Titular;
    }

    public void setApellido2Titular(String apellido2Titular) {
        this.apellido2Titular = apellido2Titular;
    }

    public String getDniTitular() {
        return dniTitular;
    }

    public void setDniTitular(String dniTitular) {
        this.dniTitular = dniTitular;
    }

    public String getCsv() {
        return csv;
    }

    public void setCsv(String csv) {
        this.csv = csv;
    }

    public String getFechaFirma() {
        return fechaFirma;
    }

    public void setFechaFirma(String fechaFirma) {
        this.fechaFirma = fechaFirma;
    }

    public String getOrganismo() {
        return organismo;
    }

    public void setOrganismo(String organismo) {
        this.organismo = organismo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApplicationText() {
        return applicationText;
    }

    public void setApplicationText(String applicationText) {
        this.applicationText = applicationText;
    }

    public String getValidationURL() {
        return validationURL;
    }

    public void setValidationURL(String validationURL) {
        this.validationURL = validationURL;
    }
}
