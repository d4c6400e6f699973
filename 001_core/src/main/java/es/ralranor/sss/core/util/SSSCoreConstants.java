package es.ralranor.sss.core.util;

/**
 * The Class SSSCoreConstants. Clase que contiene las constantes de la entidad
 * core de la aplicación, y sus códigos identificadores
 */
public final class SSSCoreConstants {

	/**
	 * Instantiates a new SSS core constants.
	 */
	private SSSCoreConstants() {
		// no hay implementación para esta clase
	}

	/***************************************************************************
	 * MENSAJES DE ERROR
	 **************************************************************************/

	/**
	 * The constant GET_PROCEDIMIENTO_ERROR.
	 */
	public static final String GET_PROCEDIMIENTO_ERROR = "0";

	/**
	 * The constant GET_PROCEDIMIENTO_LIST_ERROR.
	 */
	public static final String GET_PROCEDIMIENTO_LIST_ERROR = "1";

	/**
	 * The constant GET_NOMBRE_PROCEDIMIENTO_ERROR.
	 */
	public static final String GET_NOMBRE_PROCEDIMIENTO_ERROR = "2";
	
	/**
	 * The constant CREATE_PERIODOSUBSANACION_ERROR.
	 */
	public static final String CREATE_PERIODOSUBSANACION_ERROR = "10";

	/**
	 * The constant DELETE_PERIODOSUBSANACION_ERROR.
	 */
	public static final String DELETE_PERIODOSUBSANACION_ERROR = "11";

	/**
	 * The constant MERGE_PERIODOSUBSANACION_ERROR.
	 */
	public static final String MERGE_PERIODOSUBSANACION_ERROR = "12";

	/**
	 * The constant GET_PERIODOSUBSANACION_ERROR.
	 */
	public static final String GET_PERIODOSUBSANACION_ERROR = "13";

	/**
	 * The constant GET_PERIODOSUBSANACION_LIST_ERROR.
	 */
	public static final String GET_PERIODOSUBSANACION_LIST_ERROR = "14";
	/**
	 * The constant GET_PERIODOSUBSANACION_FROM_SUBSANACION_ERROR.
	 */
	public static final String GET_PERIODOSUBSANACION_FROM_SUBSANACION_ERROR = "15";
	/**
	 * The constant GET_PERIODOSUBSANACION_LIST_FROM_USER_ERROR.
	 */
	public static final String GET_PERIODOSUBSANACION_LIST_FROM_USER_ERROR = "16";
	

	/**
	 * The constant CONSTRAINT_VIOLATION_ERROR.
	 */
	public static final String CONSTRAINT_VIOLATION_ERROR = "ORG.HIBERNATE.EXCEPTION.CONSTRAINTVIOLATIONEXCEPTION";
	
	/**
	 * The constant CREATE_PERIODOSUBSANACION_VALIDATION_ERROR.
	 */
	public static final String CREATE_PERIODOSUBSANACION_VALIDATION_ERROR = "102";

	/**
	 * The constant UPDATE_PERIODOSUBSANACION_VALIDATION_ERROR.
	 */
	public static final String UPDATE_PERIODOSUBSANACION_VALIDATION_ERROR = "103";
	
	
	
	
	/**
	 * The constant CREATE_SUBSANACION_ERROR.
	 */
	public static final String CREATE_SUBSANACION_ERROR = "20";

	/**
	 * The constant DELETE_SUBSANACION_ERROR.
	 */
	public static final String DELETE_SUBSANACION_ERROR = "21";

	/**
	 * The constant MERGE_SUBSANACION_ERROR.
	 */
	public static final String MERGE_SUBSANACION_ERROR = "22";

	/**
	 * The constant GET_SUBSANACION_ERROR.
	 */
	public static final String GET_SUBSANACION_ERROR = "23";

	/**
	 * The constant GET_SUBSANACION_LIST_USER_ERROR.
	 */
	public static final String GET_SUBSANACION_LIST_USER_ERROR ="24";

	/**
	 * The constant GET_SUBSANACION_LIST_FROM_PERIODOSUBSANACION_ERROR.
	 */
	public static final String GET_SUBSANACION_LIST_FROM_PERIODOSUBSANACION_ERROR = "25";

	/**
	 * The constant GET_SUBSANACION_FROM_AUTORIZADO_ERROR.
	 */
	public static final String GET_SUBSANACION_FROM_AUTORIZADO_ERROR = "FINDBYAUTORIZADO_SUBSANACION_01";

	
	/**
	 * The constant CREATE_SUBSANACION_VALIDATION_ERROR.
	 */
	public static final String CREATE_SUBSANACION_VALIDATION_ERROR = "201";

	/**
	 * The constant UPDATE_SUBSANACION_VALIDATION_ERROR.
	 */
	public static final String UPDATE_SUBSANACION_VALIDATION_ERROR = "202";

	
	
	/**
	 * The constant CREATE_AUTORIZADO_ERROR.
	 */
	public static final String CREATE_AUTORIZADO_ERROR = "30";

	/**
	 * The constant DELETE_AUTORIZADO_ERROR.
	 */
	public static final String DELETE_AUTORIZADO_ERROR = "31";

	/**
	 * The constant MERGE_AUTORIZADO_ERROR.
	 */
	public static final String MERGE_AUTORIZADO_ERROR = "32";

	/**
	 * The constant GET_AUTORIZADO_ERROR.
	 */
	public static final String GET_AUTORIZADO_ERROR = "33";

	/**
	 * The constant GET_AUTORIZADO_INTERESADO_ERROR.
	 */
	public static final String GET_AUTORIZADO_INTERESADO_ERROR = "34";
	
	/**
	 * The constant GET_AUTORIZADO_INTERESADO_LAZY_ERROR.
	 */
	public static final String GET_AUTORIZADO_INTERESADO_LAZY_ERROR = "35";

	/**
	 * The constant GET_AUTORIZADO_LIST_FROM_SUBSANACION_ERROR.
	 */
	public static final String GET_AUTORIZADO_LIST_FROM_SUBSANACION_ERROR = "36";

	/**
	 * The constant GET_MY_USER_ERROR.
	 */
	public static final String GET_MY_USER_ERROR = "37";
	
	/**
	 * The constant GET_AUTORIZADO_LIST_FROM_PERIODO_SUBSANACION_ERROR.
	 */
	public static final String GET_AUTORIZADO_LIST_FROM_PERIODO_SUBSANACION_ERROR = "39";
	
	/**
	 * The constant GET_AUTORIZADO_FROM_APORTACION_ERROR.
	 */
	public static final String GET_AUTORIZADO_FROM_APORTACION_ERROR = "38";

	/**
	 * The constant CREATE_APORTACION_ERROR.
	 */
	public static final String CREATE_APORTACION_ERROR = "40";

	/**
	 * The constant MERGE_APORTACION_ERROR.
	 */
	public static final String MERGE_APORTACION_ERROR = "41";

	/**
	 * The constant GET_APORTACION_ERROR.
	 */
	public static final String GET_APORTACION_ERROR = "42";

	/**
	 * The constant GET_APORTACION_RECIENTE_ERROR.
	 */
	public static final String GET_APORTACION_RECIENTE_ERROR = "43";

	/**
	 * The constant REMITIRSUBSANACION_APORTACION_ERROR.
	 */
	public static final String REMITIRSUBSANACION_APORTACION_ERROR = "44";

	/**
	 * The constant FIRMAYREGISTA_APORTACION_ERROR.
	 */
	public static final String FIRMAYREGISTA_APORTACION_ERROR = "45";

	/**
	 * The constant APORTE_ANTERIOR_ERROR.
	 */
	public static final String APORTE_ANTERIOR_ERROR = "46";

	/**
	 * The constant GET_GENERAL_APPLICATION_ERROR.
	 */
	public static final String GET_GENERAL_APPLICATION_ERROR = "48";

	/**
	 * The constant GET_RECURSO_ERROR.
	 */
	public static final String GET_RECURSO_ERROR = "49";

	/**
	 * The constant UPDATE_PDF_BAND.
	 */
	public static final String UPDATE_PDF_BAND = "401";

	
	/**
	 * The constant CREATE_APORTACION_VALIDATION_ERROR.
	 */
	public static final String CREATE_APORTACION_VALIDATION_ERROR = "402";

	/**
	 * The constant UPDATE_APORTACION_VALIDATION_ERROR.
	 */
	public static final String UPDATE_APORTACION_VALIDATION_ERROR = "403";

	/** The Constante MAX_LENGTH_VOLUNTARY_CONTRIBUTION_TERMINOS. */
	public static final int MAX_LENGTH_VOLUNTARY_CONTRIBUTION_TERMINOS = 1000;

	/** The Constante MAX_LENGTH_ALLEGATION_TERMINOS. */
	public static final int MAX_LENGTH_ALLEGATION_TERMINOS = 1000;

	

	/**
	 * The constant CREATE_FICHERO_ERROR.
	 */
	public static final String CREATE_FICHERO_ERROR = "50";

	/**
	 * The constant DELETE_FICHERO_ERROR.
	 */
	public static final String DELETE_FICHERO_ERROR = "51";

	/**
	 * The constant MERGE_FICHERO_ERROR.
	 */
	public static final String MERGE_FICHERO_ERROR = "52";

	/**
	 * The constant GET_FICHERO_FROM_APORTACION_ERROR.
	 */
	public static final String GET_FICHERO_FROM_APORTACION_ERROR = "53";

	/**
	 * The constant ELEVAYREGISTA_FICHERO_ERROR.
	 */
	public static final String ELEVAYREGISTA_FICHERO_ERROR = "54";

	/**
	 * The constant GET_FICHERO_ERROR.
	 */
	public static final String GET_FICHERO_ERROR = "55";

	
	/**
	 * The constant CREATE_FICHERO_VALIDATION_ERROR.
	 */
	public static final String CREATE_FICHERO_VALIDATION_ERROR = "501";

	/**
	 * The constant UPDATE_FICHERO_VALIDATION_ERROR.
	 */
	public static final String UPDATE_FICHERO_VALIDATION_ERROR = "502";

	/**
	 * The constant CREATE_PROCESS_ERROR.
	 */
	public static final String CREATE_PROCESS_ERROR = "60";

	/**
	 * The constant MERGE_PROCESS_ERROR.
	 */
	public static final String MERGE_PROCESS_ERROR = "61";

	/**
	 * The constant GET_PROCESS_ERROR.
	 */
	public static final String GET_PROCESS_ERROR = "62";

	/**
	 * The constant GET_USER_PROCESS_ERROR.
	 */
	public static final String GET_USER_PROCESS_ERROR = "63";

	/**
	 * The constant DELETE_PROCESS_ERROR.
	 */
	public static final String DELETE_PROCESS_ERROR = "66";

	/** The Constante GET_ORGANISMOSRT_ERROR. */
	public static final String GET_ORGANISMOSRT_ERROR = "60";

	/** The Constante GET_ORGPROC_ERROR. */
	public static final String GET_ORGPROC_ERROR = "70";

	//errores codigos seguros de verificacion
	/** The Constante CCSV_ERROR. */
	public static final String CCSV_ERROR = "80";

	/** The Constante CCSV_SIGNATURE_ERROR. */
	public static final String CCSV_SIGNATURE_ERROR = "81";

	/** The Constante GENERIC_ERROR. */
	public static final String GENERIC_ERROR = "GENERIC_CORE_ERROR";
	
	/** The Constante MENS_GENERIC_ERROR. */
	public static final String MENS_GENERIC_ERROR = "Error gen\ufffdrico";
	
	/** El Constante TAMANO_ASUNTO. */
	public static final int TAMANO_ASUNTO = 255;
	
	/** The Constante TAMANO_DOC_REG_ASUNTO. */
	public static final int TAMANO_DOC_REG_ASUNTO = 50;
	
	
	
	/** The Constante PAEGA_FORMULARIO. */
	private static final String PAEGA_FORMULARIO = "PAEGA.Formulario.";
	
	/** The Constante CODIGO_APP. */
	public static final String CODIGO_APP = "SSS";
	
	/** The Constante NOMBRE_APP. */
	public static final String NOMBRE_APP = "Servicio de Soporte a la Tramitación";
	
	/** The Constante PAEGA_NTI_TIPOENTIDAD. */
	public static final String PAEGA_NTI_TIPOENTIDAD = "PAEGA.NTI.TipoEntidad";
	
	/** The Constante PAEGA_NTI_CATEGORIA. */
	public static final String PAEGA_NTI_CATEGORIA = "PAEGA.NTI.Categoria";

	/**DATOS IDENTIFICACIÓN CSV*/
	/** The Constante PAEGA_IDENT_CSV. */
	public static final String PAEGA_IDENT_CSV = "PAEGA.Ident.CSV";
	
	/** The Constante PAEGA_IDENT_CSVESQUEMA. */
	public static final String PAEGA_IDENT_CSVESQUEMA = "PAEGA.Ident.CSVEsquema";
	
	/** The Constante PAEGA_IDENT_VERIFICACIONMETADATO. */
	public static final String PAEGA_IDENT_VERIFICACIONMETADATO = "PAEGA.Ident.VerificacionMetadato";
	
	/** The Constante PAEGA_IDENT_VERIFICACIONVALOR. */
	public static final String PAEGA_IDENT_VERIFICACIONVALOR = "PAEGA.Ident.VerficacionValor";
	
	/** The Constante PAEGA_IDENT_CODIGOREFERENCIA. */
	public static final String PAEGA_IDENT_CODIGOREFERENCIA = "PAEGA.Ident.CodigoReferencia";
	
	/** The Constante PAEGA_IDENT_URLVERIFICACION. */
	public static final String PAEGA_IDENT_URLVERIFICACION = "PAEGA.Ident.URLVerificacion";
	
	/** The Constante PAEGA_IDENT_FECHACAPTURA. */
	public static final String PAEGA_IDENT_FECHACAPTURA = "PAEGA.Ident.FechaCaptura";
	
	/** The Constante PAEGA_IDENT_ORIGEN. */
	public static final String PAEGA_IDENT_ORIGEN = "PAEGA.Ident.Origen";
	
	/** The Constante PAEGA_IDENT_CODIGOAPLICACION. */
	public static final String PAEGA_IDENT_CODIGOAPLICACION = "PAEGA.Ident.CodigoAplicacion";
	
	/** The Constante PAEGA_IDENT_NOMBREAPLICACION. */
	public static final String PAEGA_IDENT_NOMBREAPLICACION = "PAEGA.Ident.NombreAplicacion";
	
	/** The Constante PAEGA_IDENT_VERSIONAPLICACION. */
	public static final String PAEGA_IDENT_VERSIONAPLICACION = "PAEGA.Ident.VersionAplicacion";
	
	/** The Constante PAEGA_IDENT_VERSIONNTI_DGA. */
	public static final String PAEGA_IDENT_VERSIONNTI_DGA = "PAEGA.Ident.VersionNTI_DGA";
	
	/** The Constante PAEGA_IDENT_CLASIFICACION_CODIGO. */
	public static final String PAEGA_IDENT_CLASIFICACION_CODIGO = "PAEGA.Ident.Clasificacion.Codigo";
	
	/** The Constante PAEGA_IDENT_CLASIFICACION_DENOMINACION. */
	public static final String PAEGA_IDENT_CLASIFICACION_DENOMINACION = "PAEGA.Ident.Clasificacion.Denominacion";

	/**DATOS DESCRIPCIÓN DE DOCUMENTO ELECTRÓNICO*/
	/** The Constante PAEGA_DESC_NUMEXPEDIENTE. */
	public static final String PAEGA_DESC_NUMEXPEDIENTE = "PAEGA.Desc.NumExpediente";
	
	/** The Constante PAEGA_DESC_NUMORDEN. */
	public static final String PAEGA_DESC_NUMORDEN = "PAEGA.Desc.NumOrden";
	
	/** The Constante PAEGA_DESC_TIPODOCUMENTO. */
	public static final String PAEGA_DESC_TIPODOCUMENTO = "PAEGA.Desc.TipoDocumento";
	
	/** The Constante PAEGA_DESC_NOMBRE. */
	public static final String PAEGA_DESC_NOMBRE = "PAEGA.Desc.Nombre";
	
	/** The Constante PAEGA_DESC_NOMBREESQUEMA. */
	public static final String PAEGA_DESC_NOMBREESQUEMA = "PAEGA.Desc.NombreEsquema";
	
	/** The Constante PAEGA_DESC_DESCRIPCION. */
	public static final String PAEGA_DESC_DESCRIPCION = "PAEGA.Desc.Descripcion";
	
	/** The Constante PAEGA_DESC_DESCRIPTORES. */
	public static final String PAEGA_DESC_DESCRIPTORES = "PAEGA.Desc.Descriptores";
	
	/** The Constante PAEGA_DESC_IDIOMA. */
	public static final String PAEGA_DESC_IDIOMA = "PAEGA.Desc.Idioma";
	
	/** The Constante PAEGA_DESC_ESTADO. */
	public static final String PAEGA_DESC_ESTADO = "PAEGA.Desc.Estado";
	
	/** The Constante PAEGA_DESC_TIPOCOPIA. */
	public static final String PAEGA_DESC_TIPOCOPIA = "PAEGA.Desc.TipoCopia";
	
	/** The Constante PAEGA_DESC_MOTIVO. */
	public static final String PAEGA_DESC_MOTIVO = "PAEGA.Desc.Motivo";
	
	/** The Constante PAEGA_DESC_JURISDICCION. */
	public static final String PAEGA_DESC_JURISDICCION = "PAEGA.Desc.Jurisdiccion";

	/**DATOS SOBRE SEGURIDAD*/
	/** The Constante PAEGA_SEGURIDAD_CONDICIONESACCESO. */
	public static final String PAEGA_SEGURIDAD_CONDICIONESACCESO = "PAEGA.Seguridad.CondicionesAcceso";
	
	/** The Constante PAEGA_SEGURIDAD_TIPOACCESO. */
	public static final String PAEGA_SEGURIDAD_TIPOACCESO = "PAEGA.Seguridad.TipoAcceso";
	
	/** The Constante PAEGA_SEGURIDAD_ACCESO. */
	public static final String PAEGA_SEGURIDAD_ACCESO = "PAEGA.Seguridad.Acceso";
	
	/** The Constante PAEGA_SEGURIDAD_POLITICA. */
	public static final String PAEGA_SEGURIDAD_POLITICA = "PAEGA.Seguridad.Politica";	
	
	/** The Constante PAEGA_SEGURIDAD_ADVERTENCIA. */
	public static final String PAEGA_SEGURIDAD_ADVERTENCIA = "PAEGA.Seguridad.Advertencia";
	
	/** The Constante PAEGA_SEGURIDAD_NIVELLOPD. */
	public static final String PAEGA_SEGURIDAD_NIVELLOPD = "PAEGA.Seguridad.NivelLOPD";
	
	/** The Constante PAEGA_SEGURIDAD_CLASIFICACIONENS. */
	public static final String PAEGA_SEGURIDAD_CLASIFICACIONENS = "PAEGA.Seguridad.ClasificacionENS";
	
	/** The Constante PAEGA_CONTEXTO_GESTORCODPROCEDIMIENTO. */
	public static final String PAEGA_CONTEXTO_GESTORCODPROCEDIMIENTO = "PAEGA.Contexto.GestorCodProcedimiento";
	
	/** The Constante PAEGA_CONTEXTO_GESTORNOMBREPROCEDIMIENTO. */
	public static final String PAEGA_CONTEXTO_GESTORNOMBREPROCEDIMIENTO = "PAEGA.Contexto.GestorNombreProcedimiento";
	
	/** The Constante PAEGA_CONTEXTO_UNIDADTRAMITACION. */
	public static final String PAEGA_CONTEXTO_UNIDADTRAMITACION = "PAEGA.Contexto.UnidadTramitacion";
	
	/** The Constante PAEGA_CONTEXTO_CODUNIDADTRAMITACION. */
	public static final String PAEGA_CONTEXTO_CODUNIDADTRAMITACION = "PAEGA.Contexto.CodUnidadTramitacion";
	
	/** The Constante PAEGA_CONTEXTO_EMPLAZAMIENTO. */
	public static final String PAEGA_CONTEXTO_EMPLAZAMIENTO = "PAEGA.Contexto.Emplazamiento";
	
	/** The Constante PAEGA_CONTEXTO_FECHAINITRAMITE. */
	public static final String PAEGA_CONTEXTO_FECHAINITRAMITE = "PAEGA.Contexto.FechaIniTramite";
	
	/** The Constante PAEGA_CONTEXTO_FECHAFINTRAMITE. */
	public static final String PAEGA_CONTEXTO_FECHAFINTRAMITE = "PAEGA.Contexto.FechaFinTramite";
	
	/** The Constante PAEGA_CONTEXTO_FECHAFINDOC. */
	public static final String PAEGA_CONTEXTO_FECHAFINDOC = "PAEGA.Contexto.FechaFinDoc";
	
	/** The Constante PAEGA_CONTEXTO_CALIFICACION_VALORACION. */
	public static final String PAEGA_CONTEXTO_CALIFICACION_VALORACION = "PAEGA.Contexto.Calificacion.Valoracion";
	
	/** The Constante PAEGA_CONTEXTO_CALIFICACION_TIPODICTAMEN. */
	public static final String PAEGA_CONTEXTO_CALIFICACION_TIPODICTAMEN = "PAEGA.Contexto.Calificacion.TipoDictamen";
	
	/** The Constante PAEGA_CONTEXTO_CALIFICACION_ACCIONDICTAMINADA. */
	public static final String PAEGA_CONTEXTO_CALIFICACION_ACCIONDICTAMINADA = "PAEGA.Contexto.Calificacion.AccionDictaminada";
	
	/** The Constante PAEGA_CONTEXTO_ACUERDOSYRESOLUCIONESTITULO. */
	public static final String PAEGA_CONTEXTO_ACUERDOSYRESOLUCIONESTITULO = "PAEGA.Contexto.AcuerdosYResolucionesTitulo";
	
	/** The Constante PAEGA_CONTEXTO_ACUERDOSYRESOLUCIONESCOD. */
	public static final String PAEGA_CONTEXTO_ACUERDOSYRESOLUCIONESCOD = "PAEGA.Contexto.AcuerdosYResolucionesCod";
	
	/** The Constante PAEGA_TECNICOS_DIMFISICAS. */
	public static final String PAEGA_TECNICOS_DIMFISICAS = "PAEGA.Tecnicos.DimFisicas";
	
	/** The Constante PAEGA_TECNICOS_TAMLOGICO. */
	public static final String PAEGA_TECNICOS_TAMLOGICO = "PAEGA.Tecnicos.TamLogico";
	
	/** The Constante PAEGA_TECNICOS_CANTIDAD. */
	public static final String PAEGA_TECNICOS_CANTIDAD = "PAEGA. Tecnicos.Cantidad";
	
	/** The Constante PAEGA_TECNICOS_UNIDADES. */
	public static final String PAEGA_TECNICOS_UNIDADES = "PAEGA.Tecnicos.Unidades";
	
	/** The Constante PAEGA_TECNICOS_NUMPAGINAS. */
	public static final String PAEGA_TECNICOS_NUMPAGINAS = "PAEGA.Tecnicos.NumPaginas";
	
	/** The Constante PAEGA_TECNICOS_FORMATO. */
	public static final String PAEGA_TECNICOS_FORMATO = "PAEGA.Tecnicos.Formato";
	
	/** The Constante PAEGA_TECNICOS_FORMATOVERSION. */
	public static final String PAEGA_TECNICOS_FORMATOVERSION = "PAEGA.Tecnicos.FormatoVersion";
	
	/** The Constante PAEGA_TECNICOS_SOPORTEORIGINAL. */
	public static final String PAEGA_TECNICOS_SOPORTEORIGINAL = "PAEGA.Tecnicos.SoporteOriginal";
	
	/** The Constante PAEGA_TECNICOS_UBICACIONSOPORTEALMACENAMIENTO. */
	public static final String PAEGA_TECNICOS_UBICACIONSOPORTEALMACENAMIENTO = "PAEGA.Tecnicos.UbicaciónSoporteAlmacenamiento";
	
	/** The Constante PAEGA_TECNICOS_UBICACIONLOCALIZACION. */
	public static final String PAEGA_TECNICOS_UBICACIONLOCALIZACION = "PAEGA.Tecnicos.UbicacionLocalizacion";
	
	/** The Constante PAEGA_TECNICOS_POLITICACONVERSION. */
	public static final String PAEGA_TECNICOS_POLITICACONVERSION = "PAEGA.Tecnicos.PoliticaConversion";
	
	/** The Constante PAEGA_TECNICOS_APLICACIONCREACION. */
	public static final String PAEGA_TECNICOS_APLICACIONCREACION = "PAEGA.Tecnicos.AplicacionCreacion";
	
	/** The Constante PAEGA_TECNICOS_APLICACIONCREACIONVERSION. */
	public static final String PAEGA_TECNICOS_APLICACIONCREACIONVERSION = "PAEGA.Tecnicos.AplicacionCreacionVersion";

	/** The Constante PAEGA_TECNICOS_DIGITAL_TECNICOS_ANCHOIMAGEN. */
	public static final String PAEGA_TECNICOS_DIGITAL_TECNICOS_ANCHOIMAGEN = "PAEGA.Tecnicos.Digital.Tecnicos.AnchoImagen";
	
	/** The Constante PAEGA_TECNICOS_DIGITAL_TECNICOS_LONGIMAGEN. */
	public static final String PAEGA_TECNICOS_DIGITAL_TECNICOS_LONGIMAGEN = "PAEGA.Tecnicos.Digital.Tecnicos.LongImagen";
	
	/** The Constante PAEGA_TECNICOS_DIGITAL_TECNICOS_COMPRESION. */
	public static final String PAEGA_TECNICOS_DIGITAL_TECNICOS_COMPRESION = "PAEGA.Tecnicos.Digital.Tecnicos.Compresion";
	
	/** The Constante PAEGA_TECNICOS_DIGITAL_TECNICOS_DESPLAZAMIENTOBANDA. */
	public static final String PAEGA_TECNICOS_DIGITAL_TECNICOS_DESPLAZAMIENTOBANDA = "PAEGA.Tecnicos.Digital.Tecnicos.DesplazamientoBanda";
	
	/** The Constante PAEGA_TECNICOS_DIGITAL_TECNICOS_BYTESBANDA. */
	public static final String PAEGA_TECNICOS_DIGITAL_TECNICOS_BYTESBANDA = "PAEGA.Tecnicos.Digital.Tecnicos.BytesBanda";
	
	/** The Constante PAEGA_TECNICOS_DIGITAL_TECNICOS_RESOLUCIONX. */
	public static final String PAEGA_TECNICOS_DIGITAL_TECNICOS_RESOLUCIONX = "PAEGA.Tecnicos.Digital.Tecnicos.ResolucionX";
	
	/** The Constante PAEGA_TECNICOS_DIGITAL_TECNICOS_RESOLUCIONY. */
	public static final String PAEGA_TECNICOS_DIGITAL_TECNICOS_RESOLUCIONY = "PAEGA.Tecnicos.Digital.Tecnicos.ResolucionY";
	
	/** The Constante PAEGA_TECNICOS_DIGITAL_TECNICOS_UDSRESOLUCION. */
	public static final String PAEGA_TECNICOS_DIGITAL_TECNICOS_UDSRESOLUCION = "PAEGA.Tecnicos.Digital.Tecnicos.UdsResolucion";
	
	/** The Constante PAEGA_TECNICOS_DIGITAL_TECNICOS_BITSMUESTRA. */
	public static final String PAEGA_TECNICOS_DIGITAL_TECNICOS_BITSMUESTRA = "PAEGA.Tecnicos.Digital.Tecnicos.BitsMuestra";
	
	/** The Constante PAEGA_TECNICOS_DIGITAL_METODO_IDHOMOLOGACION. */
	public static final String PAEGA_TECNICOS_DIGITAL_METODO_IDHOMOLOGACION = "PAEGA.Tecnicos.Digital.Metodo.IdHomologacion";
	
	/** The Constante PAEGA_TECNICOS_DIGITAL_METODO_MARCADETIEMPO. */
	public static final String PAEGA_TECNICOS_DIGITAL_METODO_MARCADETIEMPO = "PAEGA.Tecnicos.Digital.Metodo.MarcaDeTiempo";
	
	/** The Constante PAEGA_TECNICOS_DIGITAL_METODO_SOFTWARE. */
	public static final String PAEGA_TECNICOS_DIGITAL_METODO_SOFTWARE = "PAEGA.Tecnicos.Digital.Metodo.Software";
	
	/** The Constante PAEGA_TECNICOS_DIGITAL_METODO_VERSIONSOFTWARE. */
	public static final String PAEGA_TECNICOS_DIGITAL_METODO_VERSIONSOFTWARE = "PAEGA.Tecnicos.Digital.Metodo.VersionSoftware";
	
	/** The Constante PAEGA_TECNICOS_DIGITAL_METODO_CONTROLCALIDAD. */
	public static final String PAEGA_TECNICOS_DIGITAL_METODO_CONTROLCALIDAD = "PAEGA.Tecnicos.Digital.Metodo.ControlCalidad";
	
	
	/** DATOS DE VERIFICACIONES*/
	/** The Constante PAEGA_VERIFICACION_ALGORITMO. */
	public static final String PAEGA_VERIFICACION_ALGORITMO = "PAEGA.Verificacion.Algoritmo";
	
	/** The Constante PAEGA_VERIFICACION_RESUMEN. */
	public static final String PAEGA_VERIFICACION_RESUMEN = "PAEGA.Verificacion.Resumen";
	
	/**DATOS DE AUDITORÍAS*/
	
	/** The Constante PAEGA_AUDITORIA_TRAZA. */
	public static final String PAEGA_AUDITORIA_TRAZA = "PAEGA.Auditoria.Traza";
	
	/**DATOS SOBRE EL ARCHIVO*/
	
	/** The Constante PAEGA_ARCHIVO_ACCESO. */
	public static final String PAEGA_ARCHIVO_ACCESO = "PAEGA.Archivo.Acceso";
	
	/** The Constante PAEGA_ARCHIVO_NORMACONSERVACION. */
	public static final String PAEGA_ARCHIVO_NORMACONSERVACION = "PAEGA.Archivo.NormaConservacion";

	
	/** The Constante ERROR_REFERENCIA. */
	public static final String ERROR_REFERENCIA = "Error de referencia única. Ya existe un campo con ese nombre";
	
	/******************************************************************/
	/************************  FORMULARIO *****************************/
	/******************************************************************/
	
	/** The Constante CARPETA. */
	public static final String CARPETA = "carpeta";
	
	/** The Constante CAUSA. */
	public static final String CAUSA = "causa";
	
	/** The Constante FECHAINICIO. */
	public static final String FECHAINICIO = "fechaInicio";
	
	/** The Constante FECHAFIN. */
	public static final String FECHAFIN = "fechaFin";
		
	/** The Constante FECHAAPERTURA. */
	public static final String FECHAAPERTURA = "fechaApertura";
	
	/** The Constante IDENTIFICADOR. */
	public static final String IDENTIFICADOR = "identificador";
	
	/** The Constante FECHANOTIFICACION. */
	public static final String FECHANOTIFICACION = "fechaNotificacion";
	
	/** The Constante TERMINOS. */
	public static final String TERMINOS = "terminos";
	
	/** The Constante OBSERVACIONES. */
	public static final String OBSERVACIONES = "observaciones";

	/** The Constante IDAPORTACION. */
	public static final String IDAPORTACION = "idAportacion";

	/** Constante USER_NIF. */
	public static final String USER_NIF = "nif";
	
	/** Constante USER_NOMBRE. */
	public static final String USER_NOMBRE = "nombre";

	/** Constante USER_APELLIDO1. */
	public static final String USER_APELLIDO1 = "primer apellido";

	/** Constante USER_APELLIDO2. */
	public static final String USER_APELLIDO2 = "segundo apellido";

	/** Constante DOC_REGISTRO_ASUNTO. */
	public static final String DOC_REGISTRO_ASUNTO = "doc_reg_asunto";
	
	/** Constante IDIOMA ORIGEN. */
	public static final String PAEGA_DESC_IDIOMA_ORIGEN =  "dea_tec_idioma_origen";

	/** Constante PAEGA_SEG_VISIBLE_EXTERIOR. */
	public static final String PAEGA_SEG_VISIBLE_EXTERIOR = "PAEGA.Seg.Visible.Exterior";

	/** The Constante FORM_USER_NIF. */
	public static final String FORM_USER_NIF = PAEGA_FORMULARIO+USER_NIF;
	
	/** The Constante FORM_USER_NAME. */
	public static final String FORM_USER_NAME = PAEGA_FORMULARIO+USER_NOMBRE;

	/** The Constante FORM_USER_SURNAME_1. */
	public static final String FORM_USER_SURNAME_1 = PAEGA_FORMULARIO+"primer.apellido";

	/** The Constante FORM_USER_SURNAME_2. */
	public static final String FORM_USER_SURNAME_2 = PAEGA_FORMULARIO+"segundo.apellido";

	/** Constante USER_IS_INTERESTED. */
	public static final String USER_IS_INTERESTED = PAEGA_FORMULARIO+"IsInterested";
	
	/** Constante INTERESTED_IS_LEGALPERSON. */
	public static final String INTERESTED_IS_LEGALPERSON = PAEGA_FORMULARIO+"InterestedIsLegalPerson";

	/** Constante INTERESTED_NAME. */
	public static final String INTERESTED_NAME = PAEGA_FORMULARIO+"nombre.representante";

	/** Constante INTERESTED_SURNAME_1. */
	public static final String INTERESTED_SURNAME_1 = PAEGA_FORMULARIO+"primer.apellido.representante";

	/** Constante INTERESTED_SURNAME_2. */
	public static final String INTERESTED_SURNAME_2 = PAEGA_FORMULARIO+"segundo apellido.representante";

	/** Constante INTERESTED_NIF*/
	public static final String INTERESTED_NIF = PAEGA_FORMULARIO+"nif.representante";

	/** Constante DEPARTAMENTO. */
	public static final String DEPARTAMENTO = PAEGA_FORMULARIO+"departamento"; 

	/** Constante ORGANISM_CODE. */
	public static final String ORGANISM_CODE = PAEGA_FORMULARIO+"organismo"; 

	/** Constante PROCEDURE_CORE. */
	public static final String PROCEDURE_CORE = PAEGA_FORMULARIO+"departamento"; 

	/** Constante ENQUIRY_NUMBER. */
	public static final String ENQUIRY_NUMBER = PAEGA_FORMULARIO+"numero.expediente.asociado";

	/** Constante ENQUIRY_REG_NUMBER. */
	public static final String ENQUIRY_REG_NUMBER = PAEGA_FORMULARIO+"numero.registro.exp.asociado";
	
	/** Constante ENQUIRY_REG_DATE. */
	public static final String ENQUIRY_REG_DATE = PAEGA_FORMULARIO+"fecha.registro.exp.asociado";

	/** Constante NOTIFIY_INTERESTED. */
	public static final String NOTIFIY_INTERESTED = PAEGA_FORMULARIO+"destinatario.notificacion";

	/** Constante POSTAL_ON. */
	public static final String POSTAL_ON = PAEGA_FORMULARIO+"postal.on";

	/** Constante SNT_ON. */
	public static final String SNT_ON = PAEGA_FORMULARIO+"snt.on";

	/** Constante NOTIFICATION_EMAIL. */
	public static final String NOTIFICATION_EMAIL = PAEGA_FORMULARIO+"mail.notificacion";

	/** Constante NOTIFICATION_ADDRESS. */
	public static final String NOTIFICATION_ADDRESS = PAEGA_FORMULARIO+"direccion.postal.notificacion";

	/** Constante NOTIFICATION_POSTAL_CODE. */
	public static final String NOTIFICATION_POSTAL_CODE = PAEGA_FORMULARIO+"codigo.postal.notificacion";

	/** Constante NOTIFICATION_CITY. */
	public static final String NOTIFICATION_CITY = PAEGA_FORMULARIO+"municipio.notificacion";

	/** Constante NOTIFICATION_PROVINCE. */
	public static final String NOTIFICATION_PROVINCE = PAEGA_FORMULARIO+"provincia.notificacion";

	/** The Constante ATTACHMENT. */
	public static final String ATTACHMENT = PAEGA_FORMULARIO+"documento"; 

	/** The Constante ATTACHMENT_CSV. */
	public static final String ATTACHMENT_CSV = PAEGA_FORMULARIO+"CSVdocumento";

	/** Constante FORM_TERMINOS. */
	public static final String FORM_TERMINOS = PAEGA_FORMULARIO+"terminos";

	/** Constante FORM_OBSERVACIONES. */
	public static final String FORM_OBSERVACIONES = PAEGA_FORMULARIO+"observaciones";

	/** Constante CONSENTS. */
	public static final String CONSENTS = PAEGA_FORMULARIO+"consentimiento";

		
	/******************************************************************/
	/************************  AUTORIZACION Y SEGURIDAD ***************/
	/******************************************************************/
	
	/** The Constante ERROR_AUTORIZACION_APLICACION. */
	public static final String ERROR_AUTORIZACION_APLICACION = "500";

	/** The Constante MENSAJE_ERROR_AUTORIZACION_APLICACION. */
	public static final String MENSAJE_ERROR_AUTORIZACION_APLICACION = "La aplicación no está autorizada para realizar esta operación";

	/** The Constante MENSAJE_ERROR_METODO_VACIO. */
	public static final String MENSAJE_ERROR_METODO_VACIO = "El nombre del método invocado no está disponible";

	/** The Constante MENSAJE_ERROR_IP_VACIA. */
	public static final String MENSAJE_ERROR_IP_VACIA = "La dirección ip llamante no está disponible";



	/** The Constant NMINUS2I. : INT -2 */
	public static final int    NMINUS2I                     = -2;
	
	/** The Constant N1I. : INT 1 */
	public static final int    N1I                          = 1;

	/** The Constant N3I. : INT 3 */
	public static final int    N3I                          = 3;

	/** The Constant N4I. : INT 4 */
	public static final int    N4I                          = 4;

	/** The Constant N5I. : INT 5 */
	public static final int    N5I                          = 5;

	/** The Constant N9I. : INT 9 */
	public static final int    N9I                          = 9;
	
	/** The Constant N11I. : INT 11 */
	public static final int    N11I                         = 11;

	/** The Constant N12I. : INT 12 */
	public static final int    N12I                         = 12;

	/** The Constant N15I. : INT 15 */
	public static final int    N15I                         = 15;

	/** The Constant N16I. : INT 16 */
	public static final int    N16I                         = 16;

	/** The Constant N16POINT7F. : FLOAT 16.7 */
	public static final float  N16POINT7F                    = 16.7f;
	
	/** The Constant N20I. : INT 20 */
	public static final int    N20I                         = 20;

	/** The Constant N26I. : INT 26 */
	public static final int    N26I                         = 26;

	/** The Constant N28I. : INT 28 */
	public static final int    N28I                         = 28;

	/** The Constant N35I. : INT 35 */
	public static final int    N35I                         = 35;

	/** constante N45I. : INT 45. */
	public static final int    N45I                         = 45;

	/** constante N50I. : INT 50. */
	public static final int    N50I                         = 50;

	/** The Constant N61F. : FLOAT 61.0. */
	public static final float  N61F                         = 61.0f;

	/** The Constant N200I. : INT 200. */
	public static final int    N200I                         = 200;
	
	/** The Constant N255I. : INT 255. */
	public static final int    N255I                         = 255;

	/** The Constant N297I. : INT 297. */
	public static final int    N297I                            = 297;

	/** The Constant N400L. : LONG 400. */
	public static final long   N400L 							= 400;

	/** The Constant N500I. : INT 500. */
	public static final int    N500I 								= 500;

	/** The Constant SHA1. : Algoritmo SHA-1 */
	public static final String SHA1                        = "SHA-1";

	/** The Constant ADJUNTO_RESUMEN_APORTACION_VOLUNTARIA. */
	public static final String ADJUNTO_RESUMEN_APORTACION_VOLUNTARIA = "SUBSANACION"; 


	/** The Constant ATTACH_PROCESS_ATTACHMENT. : Documento Adjunto desde formulario */
	public static final int    ATTACH_PROCESS_ATTACHMENT    = 0;

	/** The Constant ATTACH_PROCESS_DOC. : Documento creado */
	public static final int    ATTACH_PROCESS_DOC     = 1;

	/** The Constant ATTACH_SRT_DOC. : Documento del SRT */
	public static final int    ATTACH_SRT_DOC        = 2;

	/** The Constant PAU. : Partner cliente */
	public static final int    PAU                     = 0;
	/** The Constant SIU. : Partner cliente */
	public static final int    SIU                     = 1;
	/** The Constant SRT. : Partner cliente */
	public static final int    SRT                     = 2;
	/** The Constant BENT. : Partner cliente */
	public static final int    BENT                    = 3;
	/** The Constant CCSV. : Partner cliente */
	public static final int    CCSV                    = 4;
	/** The Constant ASF. : Partner cliente */
	public static final int    ASF                     = 5;

	/** The Constant FORMATO_FECHA. : Formato de fecha */
	public static final String FORMATO_FECHA           = "dd/MM/yyyy";

	/** The Constante ERROR_ELEVAR_FIRMA. */
	public static final String ERROR_ELEVAR_FIRMA      = "SS_VSGS_CDSEL";
}
