package es.ralranor.sss.core.bean;

import java.io.Serializable;

/**
 * Clase padre de todos los beans del producto, define los campos basicos comunes
 * a todas las tablas.
 * 
 */
public class BaseBean implements Serializable {

	/**
	 * The id is fixed, so adding or removing fields here changes the serialized form of every
	 * subclass without any version mismatch being reported.
	 */
	private static final long serialVersionUID = 4810300838905063190L;
	/* Identificador de la aplicacion que hace la operacion sobre la tabla */
	private String applicationId;

	/* Usuario que hace la operacion sobre la tabla */
	private String usuario;

	private String userFullName;

	/**
	 * Constructor por defecto
	 */
	public BaseBean() {
	}

	/**
	 * Constructor con los parametros basicos comunes a todos los beans
	 * 
	 * @param usuario
	 *            usuario que informa el campo
	 */
	public BaseBean(final String usuario) {
		this.usuario = usuario;
	}

	/**
	 * @return the applicationId
	 */
	public String getApplicationId() {
		return this.applicationId;
	}

	/**
	 * @param applicationId
	 *            the applicationId to set
	 */
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * @return the usuario
	 */
	public final String getUsuario() {
		// Final, so no subclass can override how usuario is read or written. applicationId and
		// userFullName have no such limit.
		return this.usuario;
	}

	/**
	 * @param usuario
	 *            the usuario to set
	 */
	public final void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	
	/**
	 * Sets the userFullName member
	 *
	 * @param userFullName the userFullName to set
	 */
	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}

	/**
	 * Retrives the userFullName value
	 *
	 * @return the userFullName value
	 */
	public String getUserFullName() {
		return userFullName;
	}

}
