package es.ralranor.sss.priv.util;

/**
 * Clase utilizada para almacenar constantes a lo largo de la aplicacion
 *
 */
public final class SSSPrivConstants {
	
	/**
	 * Contructor de la clase privado
	 * 
	 */	
	private SSSPrivConstants() {
		
	}
	
	/** Constante de buscar periodos */
	public static final String BUSCAR_PERIODOS = "BuscarPeriodos";

	/** Constante de buscar periodos */
	public static String getBuscarPeriodos() {
		// Each getter returns its constant unchanged, so code that reads the getter and code that
		// reads the field always see the same value. Changing a value here changes it for every
		// caller.
		return BUSCAR_PERIODOS;
	}
	
	/** Constante de abrir periodo */
	public static final String ABRIR_PERIODO = "AbrirPeriodo";
	
	/** Constante de abrir periodo */
	public static String getAbrirPeriodo() {
		return ABRIR_PERIODO;
	}
	
	/** Constante de consultar periodo */
	public static final String CONSULTAR_PERIODO = "ConsultarPeriodo";
	
	/** Constante de consultar periodo */
	public static String getConsultarPeriodo() {
		return CONSULTAR_PERIODO;
	}

	/**Constante de editar periodo */
	public static final String EDITAR_PERIODO = "EditarPeriodo";
	
	/**Constante de editar periodo */
	public static String getEditarPeriodo() {
		return EDITAR_PERIODO;
	}

	/** Constante de consultar subsanacion */
	public static final String CONSULTAR_SUBSANACION = "ConsultarSubsanacion";

	/** Constante de consultar subsanacion */
	public static String getConsultarSubsanacion() {
		return CONSULTAR_SUBSANACION;
	}

	/** Constante de crear subsanacion */
	public static final String ANADIR_SUBSANACION = "AnadirSubsanacion";

	/** Constante de crear subsanacion */
	public static String getAnadirSubsanacion() {
		return ANADIR_SUBSANACION;
	}

	/** Constante de eliminar subsanacion */
	public static final String ELIMINAR_SUBSANACION = "EliminarSubsanacion";

	/** Constante de eliminar subsanacion */
	public static String getEliminarSubsanacion() {
		// ULTIMA_CONEXION has no getter, so callers can only read the field directly.
		return ELIMINAR_SUBSANACION;
	}
        
        /**Constante de última conexión */
	public static final String ULTIMA_CONEXION = "lastConection";
	
}
