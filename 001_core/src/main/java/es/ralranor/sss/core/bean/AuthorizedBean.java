package es.ralranor.sss.core.bean;

import com.sun.xml.bind.CycleRecoverable;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Bean para el detalle de un autorizado.
 * 
 */
public final class AuthorizedBean extends BaseBean implements CycleRecoverable {

	private static final long serialVersionUID = 2222543778446315985L;
	private Long idAutorizado;

	private AmendmentPeriodBean subsanacion;
	private String nombre;
	private String apellido1;
	private String apellido2;
	private String nif;
	private char interesado;
	private char notificado;
	private Date fechaBaja;

	// Set de aportaciones o ficheros subsanados
	private Set<SubmissionBean> aportaciones = new HashSet<SubmissionBean>(0);

	/**
	 * The replacement used on a JAXB cycle keeps subsanacion but gets an empty aportaciones set,
	 * which cuts the loop through submissions. The BaseBean fields are not carried over.
	 */
	@Override
	public Object onCycleDetected(final Context context) {
		return new AuthorizedBean(this.idAutorizado, this.subsanacion,
				this.nombre, this.apellido1, this.apellido2, this.nif,
				this.interesado, this.notificado, this.fechaBaja,
				new HashSet<SubmissionBean>(0));
	}

	/**
	 * Constructor vacio
	 */
	public AuthorizedBean() {
	}

	/**
	 * Constructor inicializando los parametros clave
	 * 
	 * @param idAutorizado
	 *            id del autorizado
	 * @param subsanacion
	 *            subsanación a la que pertenece
	 * @param nombre
	 *            nombre del del autorizado
	 * @param apellido1
	 *            primer apellido del autorizado
	 * @param nif
	 *            nif del autorizado
	 * @param interesado
	 *            indicador de interesado
	 * @param notificado
	 *            indicador de notificado
	 */
	public AuthorizedBean(final Long idAutorizado,
			final AmendmentPeriodBean subsanacion, final String nombre,
			final String apellido1, final String nif, final char interesado,
			final char notificado) {
		this.idAutorizado = idAutorizado;
		this.subsanacion = subsanacion;
		this.nombre = nombre;
		this.apellido1 = apellido1;
		this.nif = nif;
		this.interesado = interesado;
		this.notificado = notificado;
	}

	/**
	 * Constructor para inicializado Full
	 * 
	 * @param idAutorizado
	 *            id del autorizado
	 * @param subsanacion
	 *            subsanación a la que pertenece
	 * @param nombre
	 *            nombre del del autorizado
	 * @param apellido1
	 *            primer apellido del autorizado
	 * @param apellido2
	 *            segundo apellido del autorizado
	 * @param nif
	 *            nif del autorizado
	 * @param interesado
	 *            indicador de interesado
	 * @param notificado
	 *            indicador de notificado
	 * @param fechaBaja
	 *            fecha de baja
	 * @param aportaciones
	 *            Set de aportaciones o ficheros subsanados
	 */
	public AuthorizedBean(final Long idAutorizado,
			final AmendmentPeriodBean subsanacion, final String nombre,
			final String apellido1, final String apellido2, final String nif,
			final char interesado, final char notificado, final Date fechaBaja,
			final Set<SubmissionBean> aportaciones) {
		this.idAutorizado = idAutorizado;
		this.subsanacion = subsanacion;
		this.nombre = nombre;
		this.apellido1 = apellido1;
		this.apellido2 = apellido2;
		this.nif = nif;
		this.interesado = interesado;
		this.notificado = notificado;
		// fechaBaja and aportaciones are stored as given, not copied, so the caller keeps a handle
		// on both.
		this.fechaBaja = fechaBaja;
		this.aportaciones = aportaciones;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// subsanacion is printed by its id only, so printing never recurses into the amendment
		// period and its autorizados.
		return new StringBuilder()
				.append("Autorizado: idAutorizado=")
				.append(this.idAutorizado)
				.append("; ")
				.append("subsanacion=")
				.append(this.subsanacion != null ? this.subsanacion
						.getIdSubsanacion() : null).append("; ")
				.append("nombre=").append(this.nombre).append("; ")
				.append("apellido1=").append(this.apellido1).append("; ")
				.append("apellido2=").append(this.apellido2).append("; ")
				.append("nif=").append(this.nif).append("; ")
				.append("interesado=").append(this.interesado).append("; ")
				.append("notificado=").append(this.notificado).append("; ")
				.append("fechaBaja=").append(this.fechaBaja).toString();
	}

	/**
	 * @return the idAutorizado
	 */
	public Long getIdAutorizado() {
		return this.idAutorizado;
	}

	/**
	 * @param idAutorizado
	 *            the idAutorizado to set
	 */
	public void setIdAutorizado(Long idAutorizado) {
		this.idAutorizado = idAutorizado;
	}

	/**
	 * @return the subsanacion
	 */
	public AmendmentPeriodBean getSubsanacion() {
		return this.subsanacion;
	}

	/**
	 * @param subsanacion
	 *            the subsanacion to set
	 */
	public void setSubsanacion(AmendmentPeriodBean subsanacion) {
		this.subsanacion = subsanacion;
	}

	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return this.nombre;
	}

	/**
	 * @param nombre
	 *            the nombre to set
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * @return the apellido1
	 */
	public String getApellido1() {
		return this.apellido1;
	}

	/**
	 * @param apellido1
	 *            the apellido1 to set
	 */
	public void setApellido1(String apellido1) {
		this.apellido1 = apellido1;
	}

	/**
	 * @return the apellido2
	 */
	public String getApellido2() {
		return this.apellido2;
	}

	/**
	 * @param apellido2
	 *            the apellido2 to set
	 */
	public void setApellido2(String apellido2) {
		this.apellido2 = apellido2;
	}

	/**
	 * @return the nif
	 */
	public String getNif() {
		return this.nif;
	}

	/**
	 * @param nif the nif to set
	 */
	public void setNif(String nif) {
		this.nif = nif;
	}
	
	/**
	 * @return the interesado
	 */
	public char getInteresado() {
		return this.interesado;
	}

	/**
	 * @param interesado
	 *            the interesado to set
	 */
	public void setInteresado(char interesado) {
		this.interesado = interesado;
	}

	/**
	 * @return the notificado
	 */
	public char getNotificado() {
		return this.notificado;
	}

	/**
	 * @param notificado
	 *            the notificado to set
	 */
	public void setNotificado(char notificado) {
		this.notificado = notificado;
	}

	/**
	 * @return the fechaBaja
	 */
	public Date getFechaBaja() {
		// The stored Date itself is returned, so changing it changes this bean.
		return this.fechaBaja;
	}

	/**
	 * @param fechaBaja
	 *            the fechaBaja to set
	 */
	public void setFechaBaja(Date fechaBaja) {
		this.fechaBaja = fechaBaja;
	}

	/**
	 * @return Devuelve el Set de aportaciones o fichero subsanados
	 */
	public Set<SubmissionBean> getAportaciones() {
		// The live set is returned, so changes to it change this bean.
		return aportaciones;
	}

	/**
	 * @param aportaciones Establecer el Set de aportaciones o fichero subsanados
	 */
	public void setAportaciones(Set<SubmissionBean> aportaciones) {
		this.aportaciones = aportaciones;
	}
}
