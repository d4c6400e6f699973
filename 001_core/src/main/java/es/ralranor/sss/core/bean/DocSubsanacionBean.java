/*
 * Carries the data for one subsanacion document. This covers the addressee's name, surnames, NIF
 * and address, the case number, cause and terms, five dates (notification, start, end, opening,
 * signing), file and organism details, and a set of attached files. Each Date is copied on the way
 * in and on the way out, so a caller who changes a Date it passed or received never changes the
 * bean. Strings and the attachment set are shared as given. Unlike the other beans here it does
 * not implement Serializable, and all accessors are final.
 */
package es.ralranor.sss.core.bean;

import java.util.Date;
import java.util.Set;

/**
 * Bean para el modelado del registro DocSubsanacion.
 * 
 */
public class DocSubsanacionBean {

	private Long id;
	private String nombre;
	private String apellido1;
	private String apellido2;
	private String nif;
	private String domicilio;
	private Date fechaNotificacion;
	private String numExpediente;
	private String causa;
	private String terminos;
	private Date fechaInicio;
	private Date fechaFin;
	private String nbFichero;
	private String infoAdicional;
	/**
	 * Day, month and year are separate text fields. Nothing in this class fills them from any Date
	 * field, so they stay null unless set and can disagree with the dates.
	 */
	private String dia;
	private String mes;
	private String anyo;
	private String nombreOrganismo;
	private String descripcion;
	private String referencia;
	private Date fechaApertura;
	private String csvDocumento;
	private Date fechaFirma;
	
	/**
	 * The attachment set is stored and returned as the same object, with no copy, and toString
	 * leaves it out.
	 */
	private Set<AttachmentBean> ficheros;
	
	/**
	 * Lists every scalar field, with each Date printed through Date.toString in the default time
	 * zone and null fields shown as the text null. The attachment set is not printed.
	 */
	@Override
    public final String toString() {
        return "DocSubsanacion: id=" + id + "; " + "nombre=" + nombre + "; " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + "apellido1=" + apellido1 + "; " + "apellido2=" + apellido2 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + "; " + "nif=" + nif + "; " + "domicilio=" + domicilio + "; " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + "fechaNotificacion=" + fechaNotificacion + "; " //$NON-NLS-1$ //$NON-NLS-2$
                + "numExpediente=" + numExpediente + "; " + "causa=" + causa //$NON-NLS-1$ //$NON-NLS-2$
                + "; " + "terminos=" + terminos  //$NON-NLS-1$ //$NON-NLS-2$
                + "; " + "fechaInicio=" + fechaInicio + "; " + "fechaFin=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + fechaFin + "; " + "nbFichero=" + nbFichero  //$NON-NLS-1$ //$NON-NLS-2$
                + "; " + "infoAdicional=" + infoAdicional + "; " + "dia=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + dia + "; " + "mes=" + mes + "; " + "anyo=" + anyo + "; " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + "nombreOrganismo=" +  nombreOrganismo + "; " + "descripcion=" + descripcion  //$NON-NLS-1$ //$NON-NLS-2$
                + "; " + "referencia=" + referencia + "; " + "fechaApertura=" + fechaApertura //$NON-NLS-1$ //$NON-NLS-2$
                + "; " + "csvDocumento=" + csvDocumento + "; " + "fechaFirma=" + fechaFirma ;
       
    }
	
	public final Long getId() {
		return id;
	}

	
	public final void setId(final Long id) {
		this.id = id;
	}

	
	public final String getNombre() {
		return nombre;
	}

	
	public final void setNombre(final String nombre) {
		this.nombre = nombre;
	}

	
	public final String getApellido1() {
		return apellido1;
	}

	
	public final void setApellido1(final String apellido1) {
		this.apellido1 = apellido1;
	}

	
	public final String getApellido2() {
		return apellido2;
	}

	
	public final void setApellido2(final String apellido2) {
		this.apellido2 = apellido2;
	}

	
	public final String getNif() {
		return nif;
	}

	
	public final void setNif(final String nif) {
		this.nif = nif;
	}

	
	public final String getDomicilio() {
		return domicilio;
	}

	
	public final void setDomicilio(final String domicilio) {
		this.domicilio = domicilio;
	}

	/**
	 * Returns a fresh Date with the same millisecond value, or null when none is set. For example,
	 * calling setTime on the result leaves the stored notification date unchanged.
	 */
	public final Date getFechaNotificacion() {
		return fechaNotificacion != null ? new Date(fechaNotificacion.getTime()) : null;
	}
	
	/**
	 * Stores a copy rather than the caller's object, so a later change to the argument has no
	 * effect here. A null argument clears the field.
	 */
	public final void setFechaNotificacion(final Date fechaNotificacion) {
		this.fechaNotificacion = fechaNotificacion != null ? new Date(fechaNotificacion.getTime()) : null;
	}

	
	public final String getNumExpediente() {
		return numExpediente;
	}

	
	public final void setNumExpediente(final String numExpediente) {
		this.numExpediente = numExpediente;
	}

	
	public final String getCausa() {
		return causa;
	}

	
	public final void setCausa(final String causa) {
		this.causa = causa;
	}

	
	public final String getTerminos() {
		return terminos;
	}

	
	public final void setTerminos(final String terminos) {
		this.terminos = terminos;
	}

	/**
	 * Same copy-on-read rule as the notification date. The start, end, opening and signing dates
	 * below all follow it in both getter and setter.
	 */
	public final Date getFechaInicio() {
		return fechaInicio != null ? new Date(fechaInicio.getTime()) : null;
	}

	
	public final void setFechaInicio(final Date fechaInicio) {
		this.fechaInicio = fechaInicio != null ? new Date(fechaInicio.getTime()) : null;
	}

	public final Date getFechaFin() {
		return fechaFin != null ? new Date(fechaFin.getTime()) : null;
	}
	
	public final void setFechaFin(final Date fechaFin) {
		this.fechaFin = fechaFin != null ? new Date(fechaFin.getTime()) : null;
	}

	
	public final String getNbFichero() {
		return nbFichero;
	}

	
	public final void setNbFichero(final String nbFichero) {
		this.nbFichero = nbFichero;
	}

	
	public final String getInfoAdicional() {
		return infoAdicional;
	}

	
	public final void setInfoAdicional(final String infoAdicional) {
		this.infoAdicional = infoAdicional;
	}

	
	public final String getDia() {
		return dia;
	}

	
	public final void setDia(final String dia) {
		this.dia = dia;
	}

	
	public final String getMes() {
		return mes;
	}

	
	public final void setMes(final String mes) {
		this.mes = mes;
	}

	
	public final String getAnyo() {
		return anyo;
	}

	
	public final void setAnyo(final String anyo) {
		this.anyo = anyo;
	}

	
	public final String getNombreOrganismo() {
		return nombreOrganismo;
	}

	
	public final void setNombreOrganismo(final String nombreOrganismo) {
		this.nombreOrganismo = nombreOrganismo;
	}

	
	public final String getDescripcion() {
		return descripcion;
	}

	
	public final void setDescripcion(final String descripcion) {
		this.descripcion = descripcion;
	}

	
	public final String getReferencia() {
		return referencia;
	}

	
	public final void setReferencia(final String referencia) {
		this.referencia = referencia;
	}

	public final Date getFechaApertura() {
		return fechaApertura != null ? new Date(fechaApertura.getTime()) : null;
	}
	
	public final void setFechaApertura(final Date fechaApertura) {
		this.fechaApertura = fechaApertura != null ? new Date(fechaApertura.getTime()) : null;
	}

	
	public final String getCsvDocumento() {
		return csvDocumento;
	}

	
	public final void setCsvDocumento(final String csvDocumento) {
		this.csvDocumento = csvDocumento;
	}

	
	public final Date getFechaFirma() {
		return fechaFirma != null ? new Date(fechaFirma.getTime()) : null;
	}

	
	public final void setFechaFirma(final Date fechaFirma) {
		this.fechaFirma = fechaFirma != null ? new Date(fechaFirma.getTime()) : null;
	}

	/**
	 * Hands back the stored set itself, so adding or removing AttachmentBean entries through it
	 * changes this bean. It is null until set.
	 */
	public final Set<AttachmentBean> getFicheros() {
		return ficheros;
	}

	
	public final void setFicheros(final Set<AttachmentBean> ficheros) {
		this.ficheros = ficheros;
	}

}
