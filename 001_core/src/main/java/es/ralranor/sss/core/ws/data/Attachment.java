/*
 * Holds one file's data: the idFichero number, its name, csv, oid and infoAdicional strings,
 * signature text, content as a DataHandler, and a list of further Attachment objects in
 * listaFirmas. Access is through plain getters and setters with no validation.
 */
package es.ralranor.sss.core.ws.data;

import es.ralranor.sss.core.bean.BaseBean;

import java.util.List;

import javax.activation.DataHandler;

public final class Attachment extends BaseBean{

    private static final long serialVersionUID = -3476588907497428553L;

    private Long idFichero;
    private String nombreFichero;
    private String csv;
    private String oid;
    private String infoAdicional;
    /**
     * Marked transient, so Java serialization skips the content: a deserialized copy returns null
     * from getDocumento until setDocumento is called again.
     */
    private transient DataHandler documento;
    private String signature;
    /**
     * Has the same type as its owner, so each entry can carry its own listaFirmas. It starts null,
     * and getListaFirmas returns null until a list is set.
     */
    private List<Attachment> listaFirmas;

    public Long getIdFichero() {
        return idFichero;
    }

    public void setIdFichero(final Long idFichero) {
        this.idFichero = idFichero;
    }

    public String getNombreFichero() {
        return nombreFichero;
    }

    public void setNombreFichero(final String nombreFichero) {
        this.nombreFichero = nombreFichero;
    }

    public String getCsv() {
        return csv;
    }

    public void setCsv(final String csv) {
        this.csv = csv;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(final String oid) {
        this.oid = oid;
    }

    public String getInfoAdicional() {
        return infoAdicional;
    }

    public void setInfoAdicional(final String infoAdicional) {
        this.infoAdicional = infoAdicional;
    }

    public DataHandler getDocumento() {
        return documento;
    }

    public void setDocumento(final DataHandler documento) {
        this.documento = documento;
    }

    public List<Attachment> getListaFirmas() {
        return listaFirmas;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getListaFirmas.
     */
    public void setListaFirmas(List<Attachment> listaFirmas) {
        this.listaFirmas = listaFirmas;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(final String signature) {
        this.signature = signature;
    }

}
