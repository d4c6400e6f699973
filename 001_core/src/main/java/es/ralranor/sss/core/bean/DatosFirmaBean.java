/*
 * Holds the result of checking one electronic signature: whether it holds, when it was signed and
 * queried, a document state text, the signers as FirmantesBean entries, and the signature text
 * with its oid and file name. It is a Serializable holder with no logic. Each value is stored and
 * returned exactly as passed, so the Date objects and the list are shared between the bean and its
 * callers.
 */
package es.ralranor.sss.core.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Bean para el modelado de una firma electrónica
 * 
 */
public class DatosFirmaBean implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private boolean estadoFirma;
    private Date fechaFirma;
    private Date fechaConsulta;
    private String estadoDocumento;
    private List<FirmantesBean> firmantesList;
    private String signatureData;
    private String oid;
    private String nombreFichero;
    
    /**
     * Prints the state flag, both dates, the document state and the signers, each signer through
     * its own toString. signatureData, oid and nombreFichero are left out, so the signature text
     * never appears in output from this method.
     */
    @Override
    public final String toString() {
        return "DatosFirma: estadoFirma=" + estadoFirma + "; " //$NON-NLS-1$ //$NON-NLS-2$
                + "fechaFirma=" + fechaFirma + "; " + "fechaConsulta=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + fechaConsulta + "; " + "estadoDocumento=" + estadoDocumento //$NON-NLS-1$ //$NON-NLS-2$
                + "; " + "firmantesList=" + firmantesList;
    }
    
    public final boolean getEstadoFirma() {
        return estadoFirma;
    }
    
    public final void setEstadoFirma(final boolean estadoFirma) {
        this.estadoFirma = estadoFirma;
    }
    
    public final Date getFechaFirma() {
        return fechaFirma;
    }
    
    public final void setFechaFirma(final Date fechaFirma) {
        this.fechaFirma = fechaFirma;
    }
    
    public final Date getFechaConsulta() {
        return fechaConsulta;
    }
    
    public final void setFechaConsulta(final Date fechaConsulta) {
        this.fechaConsulta = fechaConsulta;
    }
    
    public final String getEstadoDocumento() {
        return estadoDocumento;
    }
    
    public final void setEstadoDocumento(final String estadoDocumento) {
        this.estadoDocumento = estadoDocumento;
    }
    
    /**
     * Returns the stored list itself, so changes a caller makes to it also change this bean. It is
     * null until set.
     */
    public final List<FirmantesBean> getFirmantesList() {
        return firmantesList;
    }
    
    public final void setFirmantesList(final List<FirmantesBean> firmantesList) {
        this.firmantesList = firmantesList;
    }

    /**
     * Unlike the accessors above, the ones from here on are not final, so a subclass may override
     * them.
     */
    public String getOid() {
        return oid;
    }

    public void setOid(final String oid) {
        this.oid = oid;
    }

    public String getSignatureData() {
        return signatureData;
    }

    public void setSignatureData(final String signatureData) {
        this.signatureData = signatureData;
    }

    public String getNombreFichero() {
        return nombreFichero;
    }

    public void setNombreFichero(final String nombreFichero) {
        this.nombreFichero = nombreFichero;
    }
    
    

}
