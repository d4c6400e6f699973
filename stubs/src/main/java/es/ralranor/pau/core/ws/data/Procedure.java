package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class Procedure: the data it carries, as its callers in SSS use it.
 */
public class Procedure implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String signature;
    private String denomination;
    private String version;
    private String idOrgano;
    private String descOrgano;
    private String idEntidad;
    private String xmlData;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDenomination() {
        return denomination;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIdOrgano() {
        return idOrgano;
    }

    public void setIdOrgano(String idOrgano) {
        this.idOrgano = idOrgano;
    }

    public String getDescOrgano() {
        return descOrgano;
    }

    public void setDescOrgano(String descOrgano) {
        this.descOrgano = descOrgano;
    }

    public String getIdEntidad() {
        return idEntidad;
    }

    public void setIdEntidad(String idEntidad) {
        this.idEntidad = idEntidad;
    }

    public String getXmlData() {
        return xmlData;
    }

    public void setXmlData(String xmlData) {
        this.xmlData = xmlData;
    }
}
