/*
 * Models one subsanacion period record. It holds an id, start, end and modification dates,
 * reference, cause, procedure id, name, version, two char flags, organism code, a Byte state, and
 * the set of AmendmentPeriodBean entries that belong to it. It extends BaseBean and implements the
 * JAXB runtime's CycleRecoverable, so when the marshaller meets this object again while already
 * writing it, it writes a copy with an empty amendment set instead of looping. Dates are copied in
 * and out, but the amendment set is shared with callers.
 */
package es.ralranor.sss.core.bean;

import com.sun.xml.bind.CycleRecoverable;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Bean para el modelado del registro PeriodoSubsanacion.
 * 
 */
public class FolderBean extends BaseBean implements CycleRecoverable {

	/**
	 * Serial Version ID
	 */
	private static final long serialVersionUID = -7646028049340987270L;

	private Long idPeriodoSubsanacion;
	private Date fechaInicio;
	private Date fechaFin;
	private Date fechaModificacion;
	private String referencia;
	private String causa;
	private Long idProcedimiento;
	private String denominacion;
	private String version;
	/**
	 * The two flags are single chars. An instance built without them holds the zero char, not any
	 * letter.
	 */
	private char permiteAportacComp;
	private char verOtrasAportaciones;
	private String codOrganismo;
	/**
	 * The state defaults to zero for the no-argument and nine-argument constructors. The full
	 * constructor overwrites it, even with null.
	 */
	private Byte estado = (byte) 0;

	/**
	 * Starts as an empty set so entries can be added to a new bean without a null check. The full
	 * constructor and setSubsanaciones replace it, possibly with null.
	 */
	private Set<AmendmentPeriodBean> subsanaciones = new HashSet<AmendmentPeriodBean>(
			0);

	public FolderBean() {
		/**
		 * Constructor por defecto.
		 */
		super();
	}

	/**
	 * The JAXB marshaller calls this when it reaches this object a second time in the graph it is
	 * writing. It returns a new FolderBean with the same scalar fields and an empty, untyped
	 * HashSet, so the marshaller writes that copy and the path back through the amendment periods
	 * ends there. The dates are copied by the full constructor.
	 */
	@Override
	public final Object onCycleDetected(CycleRecoverable.Context context) {
		return new FolderBean(idPeriodoSubsanacion, fechaInicio, fechaFin,
				fechaModificacion, referencia, causa, idProcedimiento,
				denominacion, version, permiteAportacComp,
				verOtrasAportaciones, estado, codOrganismo, new HashSet(0));
	}

	/**
	 * Builds a bean without dates or amendment set. The three dates stay null, estado keeps its
	 * default zero, and subsanaciones keeps its empty set.
	 */
	public FolderBean(final Long idPeriodoSubsanacion, final String referencia,
			final String causa, final Long idProcedimiento,
			final String denominacion, final String version,
			final char permiteAportacComp, final char verOtrasAportaciones,
			final String codOrganismo) {
		super();
		this.idPeriodoSubsanacion = idPeriodoSubsanacion;
		this.referencia = referencia;
		this.causa = causa;
		this.idProcedimiento = idProcedimiento;
		this.denominacion = denominacion;
		this.version = version;
		this.permiteAportacComp = permiteAportacComp;
		this.verOtrasAportaciones = verOtrasAportaciones;
		this.codOrganismo = codOrganismo;
	}

	/**
	 * Constructor.
	 * 
	 * @param idPeriodoSubsanacion
	 * @param fechaInicio
	 * @param fechaFin
	 * @param fechaModificacion
	 * @param referencia
	 * @param causa
	 * @param idProcedimiento
	 * @param denominacion
	 * @param version
	 * @param permiteAportacComp
	 * @param verOtrasAportaciones
	 * @param estado
	 * @param codOrganismo
	 * @param subsanaciones
	 */
	public FolderBean(final Long idPeriodoSubsanacion, final Date fechaInicio,
			final Date fechaFin, final Date fechaModificacion,
			final String referencia, final String causa,
			final Long idProcedimiento, final String denominacion,
			final String version, final char permiteAportacComp,
			final char verOtrasAportaciones, final Byte estado,
			final String codOrganismo,
			final Set<AmendmentPeriodBean> subsanaciones) {
		super();
		this.idPeriodoSubsanacion = idPeriodoSubsanacion;
		// Each date is copied so the caller's Date objects are not shared, and null stays null.
		this.fechaInicio = fechaInicio != null ? new Date(fechaInicio.getTime()) : null;
		this.fechaFin = fechaFin != null ? new Date(fechaFin.getTime()) : null;
		this.fechaModificacion = fechaModificacion != null ? new Date(fechaModificacion.getTime()) : null;
		this.referencia = referencia;
		this.causa = causa;
		this.idProcedimiento = idProcedimiento;
		this.denominacion = denominacion;
		this.version = version;
		this.permiteAportacComp = permiteAportacComp;
		this.verOtrasAportaciones = verOtrasAportaciones;
		this.estado = estado;
		// The set is kept as passed, not copied, so the caller and this bean see the same
		// collection.
		this.subsanaciones = subsanaciones;
		this.codOrganismo = codOrganismo;
	}

	/**
	 * Prints only the scalar fields. The amendment set is left out, so printing does not walk into
	 * the related AmendmentPeriodBean objects.
	 */
	@Override
    public final String toString() {
        return "PeriodoSubsanacion: idPeriodoSubsanacion=" + idPeriodoSubsanacion + "; " + "fechaInicio=" + fechaInicio //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + "; " + "fechaFin=" + fechaFin  //$NON-NLS-1$ //$NON-NLS-2$
                + "; " + "fechaModificacion=" + fechaModificacion //$NON-NLS-1$ //$NON-NLS-2$
                + "; " + "referencia=" + referencia  //$NON-NLS-1$ //$NON-NLS-2$
                + "; " + "causa=" + causa + "; " + "idProcedimiento=" + idProcedimiento //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + "; " + "denominacion=" + denominacion + "; " + "version=" + version //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + "; " + "permiteAportacComp=" + permiteAportacComp //$NON-NLS-1$ //$NON-NLS-2$
                + "; " + "verOtrasAportaciones=" + verOtrasAportaciones + "; " //$NON-NLS-1$ //$NON-NLS-2$
                + "estado=" + estado + "; " + "codOrganismo=" + codOrganismo ; //$NON-NLS-1$ //$NON-NLS-2$
    }

	public Long getIdPeriodoSubsanacion() {
		return idPeriodoSubsanacion;
	}

	public void setIdPeriodoSubsanacion(final Long idPeriodoSubsanacion) {
		this.idPeriodoSubsanacion = idPeriodoSubsanacion;
	}

	/**
	 * Returns a copy, so changing the result leaves the stored start date as it was. The end and
	 * modification dates below work the same way.
	 */
	public Date getFechaInicio() {
		return fechaInicio != null ? new Date(fechaInicio.getTime()) : null;
	}

	public void setFechaInicio(final Date fechaInicio) {
		this.fechaInicio = fechaInicio != null ? new Date(fechaInicio.getTime()) : null;
	}

	public Date getFechaFin() {
		return fechaFin != null ? new Date(fechaFin.getTime()) : null;
	}

	public void setFechaFin(final Date fechaFin) {
		this.fechaFin = fechaFin != null ? new Date(fechaFin.getTime()) : null;
	}

	public Date getFechaModificacion() {
		return fechaModificacion != null ? new Date(fechaModificacion.getTime()) : null;
	}

	public void setFechaModificacion(final Date fechaModificacion) {
		this.fechaModificacion = fechaModificacion != null ? new Date(fechaModificacion.getTime()) : null;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(final String referencia) {
		this.referencia = referencia;
	}

	public String getCausa() {
		return causa;
	}

	public void setCausa(final String causa) {
		this.causa = causa;
	}

	public Long getIdProcedimiento() {
		return idProcedimiento;
	}

	public void setIdProcedimiento(final Long idProcedimiento) {
		this.idProcedimiento = idProcedimiento;
	}

	public String getDenominacion() {
		return denominacion;
	}

	public void setDenominacion(final String denominacion) {
		this.denominacion = denominacion;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(final String version) {
		this.version = version;
	}

	public char getPermiteAportacComp() {
		return permiteAportacComp;
	}

	public void setPermiteAportacComp(final char permiteAportacComp) {
		this.permiteAportacComp = permiteAportacComp;
	}

	/**
	 * Returns the live set, so adding or removing entries through it changes this bean.
	 */
	public Set<AmendmentPeriodBean> getSubsanaciones() {
		return subsanaciones;
	}

	public void setSubsanaciones(final Set<AmendmentPeriodBean> subsanaciones) {
		this.subsanaciones = subsanaciones;
	}

	public char getVerOtrasAportaciones() {
		return verOtrasAportaciones;
	}

	public void setVerOtrasAportaciones(final char verOtrasAportaciones) {
		this.verOtrasAportaciones = verOtrasAportaciones;
	}

	public String getCodOrganismo() {
		return codOrganismo;
	}

	public void setCodOrganismo(final String codOrganismo) {
		this.codOrganismo = codOrganismo;
	}

	public Byte getEstado() {
		return estado;
	}

	public void setEstado(final Byte estado) {
		this.estado = estado;
	}


}
