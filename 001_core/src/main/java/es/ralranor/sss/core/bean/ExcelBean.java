/*
 * Holds one spreadsheet record as seventeen text cells. These are the reference, cause, procedure
 * id, organism code, start and end dates, two permission flags and the case number, plus NIF, name
 * and two surnames for both the holder and the authorised person. Every field starts as an empty
 * string, so a getter whose setter was never called returns "" rather than null, while a setter
 * given null does store null. No value is parsed or checked, so dates, ids and flags stay exactly
 * as the text passed in.
 */
package es.ralranor.sss.core.bean;

import java.io.Serializable;

/**
 * Bean para el modelado de los registros del excel
 * 
 */
public final class ExcelBean implements Serializable {

	/**
	 * Serial Version ID
	 */
	private static final long serialVersionUID = 1L;
	
	// CAMPOS DEL EXCEL

	private String referencia = ""; //$NON-NLS-1$
	private String causa = ""; //$NON-NLS-1$
	private String idProcedimiento = ""; //$NON-NLS-1$
	private String codOrganismo = ""; //$NON-NLS-1$
	/**
	 * Dates are held as raw text. Nothing here converts them to Date, so whatever format the
	 * source used is kept unchanged.
	 */
	private String fechaInicio = ""; //$NON-NLS-1$
	private String fechaFin = ""; //$NON-NLS-1$
	/**
	 * The two permission flags are text as well, empty until set, and no set of allowed values is
	 * enforced.
	 */
	private String permiteAportaciones = ""; //$NON-NLS-1$
	private String verOtrasAportaciones = ""; //$NON-NLS-1$
	private String numExpediente = ""; //$NON-NLS-1$
	private String nifTitular = ""; //$NON-NLS-1$
	private String nombreTitular = "";  //$NON-NLS-1$
	private String apellido1Titular = ""; //$NON-NLS-1$
	private String apellido2Titular = ""; //$NON-NLS-1$
	private String nifAutorizado = ""; //$NON-NLS-1$
	private String nombreAutorizado = ""; //$NON-NLS-1$
	private String apellido1Autorizado = ""; //$NON-NLS-1$
	private String apellido2Autorizado = ""; //$NON-NLS-1$

	/**
	 * Explicit no-argument constructor that does nothing; the empty-string field defaults are
	 * already in place when it runs.
	 */
	public ExcelBean() {
	}



	/**
	 * Each setter takes its value under the generic parameter name string and assigns it without
	 * trimming or validation.
	 */
	public void setReferencia(final String string) {
		referencia=string;
		
	}

	public void setCausa(final String string) {
		causa=string;
		
	}

	public void setIdProcedimiento(final String string) {
		idProcedimiento=string;
		
	}

	public void setCodOrganismo(final String string) {
		codOrganismo=string;
	}

	public void setFechaInicio(final String string) {
		fechaInicio=string;
		
	}

	public void setFechaFin(final String string) {
		fechaFin=string;
		
	}

	public void setPermiteAportaciones(final String string) {
		permiteAportaciones=string;
		
	}

	public void setVerOtrasAportaciones(final String string) {
		verOtrasAportaciones=string;
		
	}

	public void setNumExpediente(final String string) {
		numExpediente=string;
		
	}

	public void setNifTitular(final String string) {
		nifTitular=string;
	}

	public void setNombreTitular(final String string) {
		nombreTitular=string;
		
	}

	public void setApellido1Titular(final String string) {
		apellido1Titular=string;
		
	}

	public void setApellido2Titular(final String string) {
		apellido2Titular=string;
		
	}

	public void setNifAutorizado(final String string) {
		nifAutorizado=string;
		
	}

	public void setNombreAutorizado(final String string) {
		nombreAutorizado=string;
		
	}

	public void setApellido1Autorizado(final String string) {
		apellido1Autorizado=string;
		
	}

	public void setApellido2Autorizado(final String string) {
		apellido2Autorizado=string;
		
	}

	public String getCausa() {
		return causa;
	}
	
	public String getReferencia() {
		return referencia;
	}
	
	public String getIdProcedimiento() {
		return idProcedimiento;
	}
	
	public String getCodOrganismo() {
		return codOrganismo;
	}
	
	public String getFechaInicio() {
		return fechaInicio;
	}
	
	public String getFechaFin() {
		return fechaFin;
	}
	
	public String getPermiteAportaciones() {
		return permiteAportaciones;
	}
	
	public String getVerOtrasAportaciones() {
		return verOtrasAportaciones;
	}
	
	public String getNumExpediente() {
		return numExpediente;
	}
	
	public String getNifTitular() {
		return nifTitular;
	}
	
	public String getNombreTitular() {
		return nombreTitular;
	}
	
	public String getApellido1Titular() {
		return apellido1Titular;
	}
	
	public String getApellido2Titular() {
		return apellido2Titular;
	}
	
	public String getNifAutorizado() {
		return nifAutorizado;
	}
	
	public String getNombreAutorizado() {
		return nombreAutorizado;
	}
	
	public String getApellido1Autorizado() {
		return apellido1Autorizado;
	}
	
	public String getApellido2Autorizado() {
		return apellido2Autorizado;
	}



	/**
	 * Prints the fields in alphabetical order of their capitalised labels rather than in
	 * declaration order. An empty cell shows as nothing after its equals sign.
	 */
	@Override
	public String toString() {
		return "Excel ["
				+ "Apellido1Autorizado=" + apellido1Autorizado + ", "
				+ "Apellido1Titular=" + apellido1Titular + ", "
				+ "Apellido2Autorizado=" + apellido2Autorizado + ", Apellido2Titular=" + apellido2Titular + ", Causa="
				+ causa + ", CodOrganismo=" + codOrganismo + ", FechaFin="
				+ fechaFin + ", FechaInicio=" + fechaInicio + ", IdProcedimiento=" + idProcedimiento
				+ ", NifAutorizado=" + nifAutorizado + ", NifTitular=" + nifTitular + ", NombreAutorizado="
				+ nombreAutorizado + ", NombreTitular=" + nombreTitular + ", NumExpediente=" + numExpediente
				+ ", PermiteAportaciones=" + permiteAportaciones + ", Referencia=" + referencia
				+ ", VerOtrasAportaciones=" + verOtrasAportaciones + "]";
	}
	
	
}
