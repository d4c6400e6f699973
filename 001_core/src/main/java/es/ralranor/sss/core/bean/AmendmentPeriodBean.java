package es.ralranor.sss.core.bean;

import com.sun.xml.bind.CycleRecoverable;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Bean para el detalle de una subsanación.
 * 
 */
public class AmendmentPeriodBean extends BaseBean implements CycleRecoverable {

	/**
	 * Detail of one amendment period. Its own Date fields are copied on the way in and out, so a
	 * caller changing a Date it passed in or got back does not alter the bean. The related beans
	 * and the autorizados set are shared by reference.
	 */
	private static final long serialVersionUID = 4632771077504473442L;
	private Long idSubsanacion;

	private FolderBean periodoSubsanacion;
	private char tipoNotificacion;
	private Date fechaInicio;
	private Date fechaFin;
	private Date fechaBaja;

	// Set de autorizados a la subsanacion
	private Set<AuthorizedBean> autorizados = new HashSet<AuthorizedBean>(0);
	
	/**
	 * Nothing in this class works out this count. It stays null until setNumeroAportaciones is
	 * called.
	 */
	private Integer numeroAportaciones;
	
	private AuthorizedBean interesado;
	private SubmissionBean ultimaAportacionModificada;
	private Date fechaNotificacion;
	
	private String numExpediente;
	
	private Long idProcedimiento;
	

	

	// Para control del procedimiento automatico de resolver bucles infinitos por
	// recursividad
	@Override
	public final Object onCycleDetected(final Context context) {
		// JAXB calls this when marshalling reaches this bean a second time. An AuthorizedBean in
		// autorizados can point back here through its subsanacion. The replacement has an empty
		// autorizados set, which ends the loop. It also drops numeroAportaciones, interesado,
		// ultimaAportacionModificada, fechaNotificacion, idProcedimiento and the BaseBean fields.
		return new AmendmentPeriodBean(this.idSubsanacion, this.periodoSubsanacion, this.tipoNotificacion, this.fechaInicio, this.fechaFin, this.fechaBaja, this.numExpediente, new HashSet<AuthorizedBean>(0));
	}

	/**
	 * Constuctor por defecto
	 */
	public AmendmentPeriodBean() {
	}



	/**
	 * Constructor inicializando los parametros clave
	 * 
	 * @param idSubsanacion
	 *            id de la subsanacion
	 * @param periodoSubsanacion
	 *            periodo de la subsanacion
	 * @param tipoNotificacion
	 *            tipo de notificacion de la subsanacion
	 */
	public AmendmentPeriodBean(final Long idSubsanacion,
			final FolderBean periodoSubsanacion, final char tipoNotificacion) {
		this.idSubsanacion = idSubsanacion;
		this.periodoSubsanacion = periodoSubsanacion;
		this.tipoNotificacion = tipoNotificacion;
	}

	/**
	 * Constructor inicializando todos los parametros
	 * 
	 * @param idSubsanacion
	 *            id de la subsanacion
	 * @param periodoSubsanacion
	 *            periodo de la subsanacion
	 * @param tipoNotificacion
	 *            tipo de notificacion de la subsanacion
	 * @param fechaInicio
	 *            fecha inicio de la subsanacion
	 * @param fechaFin
	 *            fecha fin de la subsanacion
	 * @param fechaBaja
	 *            fecha de baja
	 * @param numExpediente
	 *            numero de expediente
	 * @param autorizados
	 *            set de usuarios autorizados sobre la subsanacion
	 */
	public AmendmentPeriodBean(final Long idSubsanacion,
			final FolderBean periodoSubsanacion, final char tipoNotificacion,
			final Date fechaInicio, final Date fechaFin, final Date fechaBaja, String numExpediente,
			final Set<AuthorizedBean> autorizados) {
		this.idSubsanacion = idSubsanacion;
		this.periodoSubsanacion = periodoSubsanacion;
		this.tipoNotificacion = tipoNotificacion;
		// Each date is copied, and null stays null. Sharing the caller's Date would let later
		// changes by that caller reach this bean.
		this.fechaInicio = fechaInicio != null ? new Date(fechaInicio.getTime())
				: null;
		this.fechaFin = fechaFin != null ? new Date(fechaFin.getTime()) : null;
		this.fechaBaja = fechaBaja != null ? new Date(fechaBaja.getTime())
				: null;
		// The set is kept as given, so the caller and this bean share one set, and a null argument
		// leaves autorizados null.
		this.autorizados = autorizados;
		this.numExpediente = numExpediente;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Only the id of periodoSubsanacion is printed, and the autorizados set and related beans
		// are left out. This keeps the output short and does not walk the object graph.
		return new StringBuilder()
				.append("Subsanacion: idSubsanacion=")
				.append(this.idSubsanacion)
				.append("; ")
				.append("periodoSubsanacion=")
				.append(this.periodoSubsanacion != null ? this.periodoSubsanacion
						.getIdPeriodoSubsanacion() : null)
				.append("; ")
				.append("tipoNotificacion=")
				.append(this.tipoNotificacion)
				.append("; ")
				.append("fechaInicio=")
				.append(this.fechaInicio)
				.append("; ")
				.append("fechaFin=")
				.append(this.fechaFin)
				.append("; ")
				.append("fechaBaja=")
				.append(this.fechaBaja)
				.append("; ")
				.append("fechaNotificacion=")
				.append(this.fechaNotificacion)
				.append("; ")
				.append("numExpediente=")
				.append(this.numExpediente)
				.toString();
	}

	/**
	 * @return the idSubsanacion
	 */
	public Long getIdSubsanacion() {
		return this.idSubsanacion;
	}

	/**
	 * @param idSubsanacion
	 *            the idSubsanacion to set
	 */
	public void setIdSubsanacion(Long idSubsanacion) {
		this.idSubsanacion = idSubsanacion;
	}

	/**
	 * @return the periodoSubsanacion
	 */
	public FolderBean getPeriodoSubsanacion() {
		return this.periodoSubsanacion;
	}

	/**
	 * @param periodoSubsanacion
	 *            the periodoSubsanacion to set
	 */
	public void setPeriodoSubsanacion(FolderBean periodoSubsanacion) {
		this.periodoSubsanacion = periodoSubsanacion;
	}

	/**
	 * @return the tipoNotificacion
	 */
	public char getTipoNotificacion() {
		return this.tipoNotificacion;
	}

	/**
	 * @param tipoNotificacion
	 *            the tipoNotificacion to set
	 */
	public void setTipoNotificacion(char tipoNotificacion) {
		this.tipoNotificacion = tipoNotificacion;
	}

	/**
	 * @return the fechaInicio
	 */
	public Date getFechaInicio() {
		// A fresh copy is returned, so changing the result leaves the stored date as it was.
		return this.fechaInicio != null ? new Date(this.fechaInicio.getTime())
				: null;
	}

	/**
	 * @param fechaInicio
	 *            the fechaInicio to set
	 */
	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio != null ? new Date(fechaInicio.getTime())
				: null;
	}

	/**
	 * @return the fechaFin
	 */
	public Date getFechaFin() {
		return this.fechaFin != null ? new Date(this.fechaFin.getTime()) : null;
	}

	/**
	 * @param fechaFin
	 *            the fechaFin to set
	 */
	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin != null ? new Date(fechaFin.getTime()) : null;
	}

	/**
	 * @return the fechaBaja
	 */
	public Date getFechaBaja() {
		return this.fechaBaja != null ? new Date(this.fechaBaja.getTime())
				: null;
	}

	/**
	 * @param fechaBaja
	 *            the fechaBaja to set
	 */
	public void setFechaBaja(Date fechaBaja) {
		this.fechaBaja = fechaBaja != null ? new Date(fechaBaja.getTime())
				: null;
	}

	/**
	 * @return the interesado
	 */
	public final AuthorizedBean getInteresado() {
		return this.interesado;
	}

	/**
	 * @param interesado the interesado to set
	 */
	public final void setInteresado(AuthorizedBean interesado) {
		this.interesado = interesado;
	}

	/**
	 * @return the ultimaAportacionModificada
	 */
	public final SubmissionBean getUltimaAportacionModificada() {
		return this.ultimaAportacionModificada;
	}

	/**
	 * @param ultimaAportacionModificada the ultimaAportacionModificada to set
	 */
	public void setUltimaAportacionModificada(
			SubmissionBean ultimaAportacionModificada) {
		this.ultimaAportacionModificada = ultimaAportacionModificada;
	}

	/**
	 * @return Devuelve la fecha de notificacion
	 */
	public Date getFechaNotificacion() {
		return this.fechaNotificacion != null ? new Date(this.fechaNotificacion.getTime()): null;
	}

	/**
	 * Asigna la fecha de notificacion
	 * 
	 * @param fechaNotificacion
	 *            Fecha de notificacion
	 */
	public void setFechaNotificacion(Date fechaNotificacion) {
		this.fechaNotificacion = fechaNotificacion != null ? new Date(fechaNotificacion.getTime()): null;
	}

	/**
	 * @return Devuelve el Set de autorizados de la subsanacion
	 */
	public Set<AuthorizedBean> getAutorizados() {
		// The live set is returned, so adding to or removing from it changes this bean.
		return autorizados;
	}

	/**
	 * @param autorizados Establece el Set de autorizados de la subsanacion
	 */
	public void setAutorizados(Set<AuthorizedBean> autorizados) {
		this.autorizados = autorizados;
	}


	/**
	 * @return the numeroAportaciones
	 */
	public final Integer getNumeroAportaciones() {
		return numeroAportaciones;
	}

	/**
	 * @param numeroAportaciones the numeroAportaciones to set
	 */
	public final void setNumeroAportaciones(Integer numeroAportaciones) {
		this.numeroAportaciones = numeroAportaciones;
	}

	/**
	 * @return the numExpediente
	 */
	public String getNumExpediente() {
		return numExpediente;
	}

	/**
	 * @param numExpediente the numExpediente to set
	 */
	public void setNumExpediente(String numExpediente) {
		this.numExpediente = numExpediente;
	}

	/**
	 * @return the idProcedimiento
	 */
	public final Long getIdProcedimiento() {
		return idProcedimiento;
	}

	/**
	 * @param idProcedimiento the idProcedimiento to set
	 */
	public final void setIdProcedimiento(Long idProcedimiento) {
		this.idProcedimiento = idProcedimiento;
	}

}
