/*
 * Describes one signer of an electronic signature: name, NIF, certificate issuer, a verification
 * text, and a validity window from inicioValidez to caducidad. It is a Serializable holder with no
 * logic, and DatosFirmaBean keeps a list of these.
 */
package es.ralranor.sss.core.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Bean para el modelado de un firmante de una firma electrónica
 * 
 */
public class FirmantesBean implements Serializable {
    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 6097966369618015692L;
    
    private String nombre;
    private String nif;
    private String emisorCertificado;
    /**
     * Verification is free text, and no check is done on it.
     */
    private String verificacion;
    /**
     * Both validity dates are stored and returned as the very Date objects passed in, so changing
     * one after setting it also changes this bean.
     */
    private Date inicioValidez;
    private Date caducidad;
    
    /**
     * Prints all six fields. This is what appears for each signer when a DatosFirmaBean prints its
     * signer list.
     */
    @Override
    public final String toString() {
        return "Firmantes: nombre=" + nombre + "; " + "nif=" + nif + "; "  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + "emisorCertificado=" + emisorCertificado + "; "  //$NON-NLS-1$ //$NON-NLS-2$
                + "verificacion=" + verificacion + "; "  //$NON-NLS-1$ //$NON-NLS-2$
                + "inicioValidez=" + inicioValidez + "; "  //$NON-NLS-1$ //$NON-NLS-2$
                + "caducidad=" + caducidad; //$NON-NLS-1$
    }
    
    public final String getNombre() {
        return nombre;
    }
    
    public final void setNombre(final String nombre) {
        this.nombre = nombre;
    }
    
    public final String getNif() {
        return nif;
    }
    
    public final void setNif(final String nif) {
        this.nif = nif;
    }
    
    public final String getEmisorCertificado() {
        return emisorCertificado;
    }
    
    public final void setEmisorCertificado(final String emisorCertificado) {
        this.emisorCertificado = emisorCertificado;
    }
    
    public final String getVerificacion() {
        return verificacion;
    }
    
    public final void setVerificacion(final String verificacion) {
        this.verificacion = verificacion;
    }
    
    public final Date getInicioValidez() {
        return inicioValidez;
    }
    
    public final void setInicioValidez(final Date inicioValidez) {
        this.inicioValidez = inicioValidez;
    }
    
    public final Date getCaducidad() {
        return caducidad;
    }
    
    public final void setCaducidad(final Date caducidad) {
        this.caducidad = caducidad;
    }

}
