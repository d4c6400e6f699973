package es.ralranor.sss.priv.util.data;

import es.ralranor.pau.core.ws.data.Action;
import es.ralranor.siu.core.ws.v2.data.Role;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Datos del Usuario por el que se añaden más datos a los de la autenticación para poder conocer
 * el rol del Usuario, los Procedimientos donde tiene Permisos etc.
 * 
 */
public class User extends es.ralranor.siu.core.ws.v2.data.User implements Serializable {
	/** Id serial por implementar <code>Serializable</code>. */
    private static final long serialVersionUID = -3390655218110528256L;

	/** ID que permite determinar no repúdio. */
	private String idNonRepudiation;

	/** Role del usuario que permite determinar la acción asociada. */
	private String applicationRole;

	/** ID de la aplicación. */
	private String applicationId;

	/** Nombre y descripción del organismo al que pertenezca el usuario. */
	private String organism;

	/** Código del organismo al que pertenezca el usuario. */
	private String organismCode;

	/** Array de datos asociado al Usuario que pueden ser uno o varios en función de la autenticación. */
	private Role[] roleList;

	/** Array con las acciones que se pueden realizar según el perfil que tenga el usuario. */
	private Action[] actions;

	/** Mapa con los procedimientos asociados al Usuario. */
	private Map<Long, String> listadoProcedimientos;

	/** Mapa con las versiones asociadas a los diferentes Procedimientos que maneja el Usuario. */
	private Map<Long, String> listadoVersiones;

	/**
	 * Mapa que permite determinar el código del organismo asociado a un departamento
	 * que tenga el Usuario.
	 */
	private Map<Long, Map<String, String>> arrayOrganismos;

	/** Mapa que contiene los organismos asociados al Usuario. */
	private Map<String, String> userOrganismos;


	/**
	 * Devuelve el listado de las acciones.
	 * 
	 * @return Devuelve el listado de acciones.
	 */
	public final Action[] getActions() {
		// Returns the stored array itself, so changes to its elements by the caller affect this
		// user.
		return actions;
	}


	/**
	 * Guarda el listado de las acciones.
	 * 
	 * @param actions Listado de acciones.
	 */
	public final void setActions(Action[] actions) {
		// Copies into a new array so that later changes to the caller's array do not affect this
		// user. The Action objects themselves are shared. A null argument leaves the previous
		// actions in place rather than clearing them.
		if (actions != null) {
			this.actions = new Action[actions.length];
			for (int i = 0; i < actions.length; i++) {
				this.actions[i] = actions[i];
			}
		}
	}


	/**
	 * No realiza ninguna operación.
	 * 
	 * @param orgs Listado de organismos.
	 */
	public void generateOrganisms(List orgs) {
		// Intentionally blank
	}


	/**
	 * Almacena el String determinado como no repúdio.
	 * 
	 * @param idNonRepudiation idNonRepudiation.
	 */
	public final void setIdNonRepudiation(String idNonRepudiation) {
		this.idNonRepudiation = idNonRepudiation;
	}


	/**
	 * Devuelve el String que representa el no repúdio.
	 * 
	 * @return idNonRepudiation.
	 */
	public final String getIdNonRepudiation() {
		return idNonRepudiation;
	}


	/**
	 * Devuelve el rol del Usuario en la aplicación.
	 * 
	 * @return applicationRole.
	 */
	public final String getApplicationRole() {
		return applicationRole;
	}


	/**
	 * Almacena el rol del Usuario en la aplicación.
	 * 
	 * @param applicationRole applicationRole.
	 */
	public final void setApplicationRole(String applicationRole) {
		this.applicationRole = applicationRole;
	}


	/**
	 * Devuelve el String que contiene el organismo del Usuario.
	 * 
	 * @return organism.
	 */
	public final String getOrganism() {
		return organism;
	}


	/**
	 * Almacena el String que contiene el organismo del Usuario.
	 * 
	 * @param organism organism.
	 */
	public final void setOrganism(String organism) {
		this.organism = organism;
	}


	/**
	 * Devuelve el array que contiene la información de la asignación del rol
	 * asociado al Usuario.
	 * 
	 * @return roleList.
	 */
	public final Role[] getRoleList() {
		// Returns the stored array itself, not a copy.
		return roleList;
	}


	/**
	 * Almacena el array que contiene la información de la asignación del rol
	 * asociado al Usuario.
	 * 
	 * @param roles Roles del Usuario.
	 */
	public final void setRoleList(Role[] roles) {
		// Copies into a new array; the Role objects are shared. A null argument keeps the previous
		// roles instead of clearing them.
		if (roles != null) {
			this.roleList = new Role[roles.length];
			for (int i = 0; i < roles.length; i++) {
				this.roleList[i] = roles[i];
			}
		}
	}


	/**
	 * Devuelve el String que contiene el identificador de la aplicación para los permisos que tiene el Usuario.
	 * 
	 * @return applicationId.
	 */
	public final String getApplicationId() {
		return applicationId;
	}


	/**
	 * Almacena el String que contiene el identificador de la aplicación para los permisos que tiene el Usuario.
	 * 
	 * @param applicationId applicationId.
	 */
	public final void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}


	/**
	 * Devuelve el String que contiene el Código del Organismo asociado al Usuario.
	 * 
	 * @return organismCode.
	 */
	public final String getOrganismCode() {
		return organismCode;
	}


	/**
	 * Almacena el String que contiene el Código del Organismo asociado al Usuario.
	 * 
	 * @param organismCode organismCode.
	 */
	public final void setOrganismCode(String organismCode) {
		this.organismCode = organismCode;
	}


	/**
	 * Devuelve el Mapa que contiene la información de los Procedimientos asociados al Usuario.
	 * 
	 * @return listadoProcedimientos.
	 */
	public final Map<Long, String> getListadoProcedimientos() {
		return listadoProcedimientos;
	}


	/**
	 * Almacena el Mapa con la información de los Procedimientos asociados al Usuario.
	 * 
	 * @param listadoProcedimientos listadoProcedimientos.
	 */
	public final void setListadoProcedimientos(Map<Long, String> listadoProcedimientos) {
		// The map is stored as given, so later changes by the caller are seen here. The same holds
		// for the other map setters.
		this.listadoProcedimientos = listadoProcedimientos;
	}


	/**
	 * Devuelve el Mapa que contiene la información de las Versiones asociadas al Usuario.
	 * 
	 * @return listadoVersiones.
	 */
	public final Map<Long, String> getListadoVersiones() {
		return listadoVersiones;
	}


	/**
	 * Almacena el Mapa que contiene la información de las Versiones asociadas al Usuario.
	 * 
	 * @param listadoVersiones listadoVersiones.
	 */
	public final void setListadoVersiones(Map<Long, String> listadoVersiones) {
		this.listadoVersiones = listadoVersiones;
	}


	/**
	 * Devuelve el Mapa que contiene un mapa por cada Código de Organismo asociado con sus relaciones.
	 * 
	 * @return arrayOrganismos.
	 */
	public final Map<Long, Map<String, String>> getArrayOrganismos() {
		return arrayOrganismos;
	}


	/**
	 * Almacena el Mapa que contiene un mapa por cada Código de Organismo asociado con sus relaciones.
	 * 
	 * @param arrayOrganismos arrayOrganismos.
	 */
	public final void setArrayOrganismos(Map<Long, Map<String, String>> arrayOrganismos) {
		this.arrayOrganismos = arrayOrganismos;
	}


	/**
	 * Devuelve un toString de los datos usuario.
	 * 
	 * @return El toString de los datos usuario.
	 */
	@Override
    public final String toString() {
		// Only the identity fields from the parent class and idNonRepudiation are printed. Roles,
		// actions, organisms and procedure maps are left out.
		return new StringBuilder().append("User: fiscalAnagram=").append(getFiscalAnagram()).append("; ")
				.append("nif=").append(getNif()).append(" ; ")
				.append("name=").append(getName()).append("; ")
				.append("surname1=").append(getSurname1()).append("; ")
				.append("surname2=").append(getSurname2()).append("; ")
				.append("email=").append(getEmail()).append("; ")
				.append("state=").append(getState()).append("; ")
				.append("idNonRepudiation=").append(getIdNonRepudiation()).toString();
	}


	/**
	 * Dado un código de <code>acción</code> (<b>alias</b>), recorre la lista de
	 * acciones del usuario y devuelve un <code>true</code> si se dispone de dicha
	 * <code>acción</code> o un <code>false</code> en caso contrario.
	 * 
	 * @param accion Código de acción.
	 * 
	 * @return Flag <code>true/false</code> de la búsqueda de <b>acción</b> (<code>alias</code>).
	 */
	public final boolean buscarAccion(String accion) {
		boolean actionOk = false;

		// With no actions, whether null or empty, the result is always false.
		if ((actions != null) && (actions.length > 0)) {
			for (Action ac : actions) {
				// The alias must match exactly, case included. An action with a null alias throws
				// NullPointerException, and a null accion never matches.
				if (ac.getAlias().equals(accion)) {
					actionOk = true;
					break;
				}
			}
		}

		return actionOk;
	}


	/**
	 * Devuelve el <code>Map</code> con la lista de organismos.
	 * 
	 * @return Listado de organismos del usuario logado.
	 */
	public final Map<String, String> getUserOrganismos() {
		return userOrganismos;
	}


	/**
	 * Almacena el Mapa con la información de los Organismos del Usuario logado.
	 * 
	 * @param userOrganismos Listado de organismos del usuario.
	 */
	public final void setUserOrganismos(Map<String, String> userOrganismos) {
		this.userOrganismos = userOrganismos;
	}

}
