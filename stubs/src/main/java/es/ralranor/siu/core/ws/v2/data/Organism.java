package es.ralranor.siu.core.ws.v2.data;

/**
 * Stand-in for the user and organism directory (SIU) client class Organism: the data it carries, as its callers in SSS use it.
 */
public class Organism implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String organismCode;
    private String name;
    private String fatherCode;
    private String fiscalIdentity;
    private String cif;
    private java.util.Date finalDate;
    private java.util.Set<ExtendedData> extendedData = new java.util.LinkedHashSet<ExtendedData>();

    public String getOrganismCode() {
        return organismCode;
    }

    public void setOrganismCode(String organismCode) {
        this.organismCode = organismCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFatherCode() {
        return fatherCode;
    }

    public void setFatherCode(String fatherCode) {
        this.fatherCode = fatherCode;
    }

    public String getFiscalIdentity() {
        return fiscalIdentity;
    }

    public void setFiscalIdentity(String fiscalIdentity) {
        this.fiscalIdentity = fiscalIdentity;
    }

    public String getCif() {
        return cif;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public java.util.Date getFinalDate() {
        return finalDate;
    }

    public void setFinalDate(java.util.Date finalDate) {
        this.finalDate = finalDate;
    }

    public java.util.Set<ExtendedData> getExtendedData() {
        return extendedData;
    }

    public void setExtendedData(java.util.Set<ExtendedData> extendedData) {
        this.extendedData = extendedData;
    }
}
