/*
 * Keeps every configuration value as a String on one shared static CoreConfig object. Each setter
 * is an instance method but writes to that shared object, not to the object it is called on, and
 * each static getter reads from the same object. So a caller can create any CoreConfig, call its
 * setters once, and then read the values anywhere through the static getters. For example, new
 * CoreConfig().setUrlSrt("a") makes CoreConfig.getUrlSrt() return "a". A value that was never set
 * reads as null.
 */
package es.ralranor.sss.core.util;

/**
 * CoreConfig Class
 * 
 */
public class CoreConfig {

	/**
	 * Created when the class loads, so the shared object exists before the first setter or getter
	 * call. No other line in this class assigns it except the branch in getInstance.
	 */
	private static CoreConfig	instance						= new CoreConfig();
	
	/**
	 * All values are plain Strings, whatever they hold. Callers that need a number or a flag must
	 * convert the String themselves and handle null.
	 */
	private String				paegaIdentCSVEsquemavalue		= null;
	private String				paegaIdentURLVerificacionvalue	= null;
	private String				paegaIdentVersionNTIDGAvalue	= null;
	private String				paegaIdentClasificacionCodigovalue = null;
	private String				paegaIdentClasificacionDenominacionvalue = null;
	private String				paegaDescTipoDocumentovalue		= null;
	private String				paegaSeguridadAccesovalue		= null;
	private String				paegaSeguridadPoliticavalue		= null;
	private String				paegaSeguridadNivelLOPDvalue	= null;
	private String				paegaSeguridadClasificacionENSvalue = null;
	private String				paegaContextoCalificacionValoracionvalue = null;
	private String 				paegaVerificacionAlgoritmo		= null;
	private String				paegaArchivoAccesovalue			= null;
	private String				paegaArchivoNormaConservacionvalue = null;
	/**
	 * From here on the fields have no initializer, but as object fields they still start as null,
	 * the same as the explicitly nulled fields above.
	 */
	private String 				registroSrt;
	private String 				urlSrt;
	private String 				urlSrtV3;
	/**
	 * This is a String, not a boolean, so readers of getIsSrtV3On must compare the text
	 * themselves.
	 */
	private String 				isSrtV3On;
	private String				applicationId;              // Identificador de la aplicación invocante.
	private String				operationIdVerify;          // Identificador de la operación utilizada para verificacion.
	private String				operationIdSign;            // Identificador de la operación utilizada para firma.
	private String				idApplication;
	private String 				numExpediente;
	private String 				registrationType;
	private String				versionSSS;
	private String				rutaFicheros;
	private String 				lopdText1;
	private String 				lopdText2;
	private String 				lopdText3;
	private String 				lopdText4;
	/**
	 * Stored as text; anyone using it as a number has to parse it and deal with null or badly
	 * formed input.
	 */
	private String 				maxProcessAge;
	private String 				type;
	private String 				description;
	private String 				subject;
	private String				defaultProcedure;

	/**
	 * get the active instance of the core config
	 * 
	 * @return current instance of CoreConfig
	 */
	private static CoreConfig getInstance() {
		if (instance == null) {
			instance = new CoreConfig();
		}
 		return instance;
	}

	/**
	 * Like the other getters, this is static and needs no CoreConfig reference; it returns
	 * whatever the last setter call stored, or null.
	 */
	public static final String getUrlSrt() {
		return getInstance().urlSrt;
	}

	/**
	 * Writes to the shared object, not to this object. Because the setters are final, a subclass
	 * cannot change how values are stored.
	 */
	public final void setUrlSrt(String urlSRT) {
		getInstance().urlSrt = urlSRT;
	}

	public static String getApplicationId() {
		return getInstance().applicationId;
	}

	/**
	 * The field on the object this is called on stays untouched; only the shared object's copy
	 * changes. Reading this.applicationId on a non-shared object would therefore still give null.
	 */
	public final void setApplicationId(String applicationId) {
		getInstance().applicationId = applicationId;
	}

	public static String getOperationIdVerify() {
		return getInstance().operationIdVerify;
	}

	public final void setOperationIdVerify(String operationIdVerify) {
		getInstance().operationIdVerify = operationIdVerify;
	}

	public static String getOperationIdSign() {
		return getInstance().operationIdSign;
	}

	public final void setOperationIdSign(String operationIdSign) {
		getInstance().operationIdSign = operationIdSign;
	}

	public static String getIdApplication() {
		return getInstance().idApplication;
	}

	public final void setIdApplication(String idApplication) {
		getInstance().idApplication = idApplication;
	}
	
	/**
	 * The getter-and-setter pairs from here on all follow the same pattern: the setter overwrites
	 * one field on the shared object, and the getter returns it unchanged.
	 */
	public static String getPaegaIdentURLVerificacionvalue() {
		return getInstance().paegaIdentURLVerificacionvalue;
	}

	public final void setPaegaIdentURLVerificacionvalue(final String paegaIdentURLVerificacionvalue) {
		getInstance().paegaIdentURLVerificacionvalue = paegaIdentURLVerificacionvalue;
	}

	public static String getPaegaIdentVersionNTIDGAvalue() {
		return getInstance().paegaIdentVersionNTIDGAvalue;
	}

	public final void setPaegaIdentVersionNTIDGAvalue(final String paegaIdentVersionNTIDGAvalue) {
		getInstance().paegaIdentVersionNTIDGAvalue = paegaIdentVersionNTIDGAvalue;
	}

	public static String getPaegaIdentClasificacionCodigovalue() {
		return getInstance().paegaIdentClasificacionCodigovalue;
	}

	public final void setPaegaIdentClasificacionCodigovalue(final String paegaIdentClasificacionCodigovalue) {
		getInstance().paegaIdentClasificacionCodigovalue = paegaIdentClasificacionCodigovalue;
	}

	public static String getPaegaIdentClasificacionDenominacionvalue() {
		return getInstance().paegaIdentClasificacionDenominacionvalue;
	}

	public final void setPaegaIdentClasificacionDenominacionvalue(final String paegaIdentClasificacionDenominacionvalue) {
		getInstance().paegaIdentClasificacionDenominacionvalue = paegaIdentClasificacionDenominacionvalue;
	}

	public static String getPaegaDescTipoDocumentovalue() {
		return getInstance().paegaDescTipoDocumentovalue;
	}

	public final void setPaegaDescTipoDocumentovalue(final String paegaDescTipoDocumentovalue) {
		getInstance().paegaDescTipoDocumentovalue = paegaDescTipoDocumentovalue;
	}

	public static String getPaegaSeguridadAccesovalue() {
		return getInstance().paegaSeguridadAccesovalue;
	}

	public final void setPaegaSeguridadAccesovalue(final String paegaSeguridadAccesovalue) {
		getInstance().paegaSeguridadAccesovalue = paegaSeguridadAccesovalue;
	}

	public static String getPaegaSeguridadPoliticavalue() {
		return getInstance().paegaSeguridadPoliticavalue;
	}

	public final void setPaegaSeguridadPoliticavalue(final String paegaSeguridadPoliticavalue) {
		getInstance().paegaSeguridadPoliticavalue = paegaSeguridadPoliticavalue;
	}

	public static String getPaegaSeguridadNivelLOPDvalue() {
		return getInstance().paegaSeguridadNivelLOPDvalue;
	}

	public final void setPaegaSeguridadNivelLOPDvalue(final String paegaSeguridadNivelLOPDvalue) {
		getInstance().paegaSeguridadNivelLOPDvalue = paegaSeguridadNivelLOPDvalue;
	}

	public static String getPaegaSeguridadClasificacionENSvalue() {
		return getInstance().paegaSeguridadClasificacionENSvalue;
	}

	public final void setPaegaSeguridadClasificacionENSvalue(final String paegaSeguridadClasificacionENSvalue) {
		getInstance().paegaSeguridadClasificacionENSvalue = paegaSeguridadClasificacionENSvalue;
	}

	public static String getPaegaContextoCalificacionValoracionvalue() {
		return getInstance().paegaContextoCalificacionValoracionvalue;
	}

	public final void setPaegaContextoCalificacionValoracionvalue(final String paegaContextoCalificacionValoracionvalue) {
		getInstance().paegaContextoCalificacionValoracionvalue = paegaContextoCalificacionValoracionvalue;
	}

	public static String getPaegaArchivoAccesovalue() {
		return getInstance().paegaArchivoAccesovalue;
	}

	public final void setPaegaArchivoAccesovalue(final String paegaArchivoAccesovalue) {
		getInstance().paegaArchivoAccesovalue = paegaArchivoAccesovalue;
	}

	public static String getPaegaArchivoNormaConservacionvalue() {
		return getInstance().paegaArchivoNormaConservacionvalue;
	}

	public final void setPaegaArchivoNormaConservacionvalue(final String paegaArchivoNormaConservacionvalue) {
		getInstance().paegaArchivoNormaConservacionvalue = paegaArchivoNormaConservacionvalue;
	}

	public static String getRegistroSrt() {
		return getInstance().registroSrt;
	}

	public final void setRegistroSrt(final String registroSrt) {
		getInstance().registroSrt = registroSrt;
	}

	/**
	 * Here the setter comes before its getter, but both still use the shared object like the pairs
	 * above.
	 */
	public final void setPaegaIdentCSVEsquemavalue(String paegaIdentCSVEsquemavalue) {
		getInstance().paegaIdentCSVEsquemavalue = paegaIdentCSVEsquemavalue;
	}

	public static String getPaegaIdentCSVEsquemavalue() {
		return getInstance().paegaIdentCSVEsquemavalue;
	}

	public final void setNumExpediente(String numExpediente) {
		getInstance().numExpediente = numExpediente;
	}

	public static String getNumExpediente() {
		return getInstance().numExpediente;
	}

	public final void setRegistrationType(String registrationType) {
		getInstance().registrationType = registrationType;
	}

	public static String getRegistrationType() {
		return getInstance().registrationType;
	}

	public static String getPaegaVerificacionAlgoritmo() {
		return getInstance().paegaVerificacionAlgoritmo;
	}

	public final void setPaegaVerificacionAlgoritmo(String paegaVerificacionAlgoritmo) {
		getInstance().paegaVerificacionAlgoritmo = paegaVerificacionAlgoritmo;
	}

	public static String getVersionSSS() {
		return getInstance().versionSSS;
	}

	/**
	 * The parameter name differs from the field name, but the value still goes into versionSSS.
	 */
	public final void setVersionSSS(String version) {
		getInstance().versionSSS = version;
	}

	public static String getRutaFicheros() {
		return getInstance().rutaFicheros;
	}

	public final void setRutaFicheros(String rutaFicheros) {
		getInstance().rutaFicheros = rutaFicheros;
	}

	/**
	 * The four text getters each return their own field; setting one of them leaves the other
	 * three as they were.
	 */
	public static String getLopdText1() {
		return getInstance().lopdText1;
	}

	public final void setLopdText1(String lopdText1) {
		getInstance().lopdText1 = lopdText1;
	}

	public static String getLopdText2() {
		return getInstance().lopdText2;
	}

	public final void setLopdText2(String lopdText2) {
		getInstance().lopdText2 = lopdText2;
	}
	
	public static String getLopdText3() {
		return getInstance().lopdText3;
	}

	public final void setLopdText3(String lopdText3) {
		getInstance().lopdText3 = lopdText3;
	}
	public static String getLopdText4() {
		return getInstance().lopdText4;
	}

	public final void setLopdText4(String lopdText4) {
		getInstance().lopdText4 = lopdText4;
	}

	public static String getMaxProcessAge() {
		return getInstance().maxProcessAge;
	}

	public final void setMaxProcessAge(String maxProcessAge) {
		getInstance().maxProcessAge = maxProcessAge;
	}

	public final void setType(String type) {
		getInstance().type = type;
	}

	public static String getType() {
		return getInstance().type;
	}

	public final void setDescription(String description) {
		getInstance().description = description;
	}

	public static String getDescription() {
		return getInstance().description;
	}

	public final void setSubject(String subject) {
		getInstance().subject = subject;
	}

	public static String getSubject() {
		return getInstance().subject;
	}

	public static String getDefaultProcedure() {
		return getInstance().defaultProcedure;
	}

	/**
	 * Unlike the other setters, this one is not final, so a subclass can override it. As written,
	 * it still stores into the shared object.
	 */
	public void setDefaultProcedure(String defaultProcedure) {
		getInstance().defaultProcedure = defaultProcedure;
	}

    /**
     * The getter for urlSrtV3 reads a field separate from urlSrt, so setting one of them leaves
     * the other unchanged.
     */
    public final void setUrlSrtV3(String urlSrtV3) {
        getInstance().urlSrtV3 = urlSrtV3;
    }

    public static String getUrlSrtV3() {
        return getInstance().urlSrtV3;
    }
    
    public final void setIsSrtV3On(String isSrtV3On) {
        getInstance().isSrtV3On = isSrtV3On;
    }

    /**
     * Returns the stored text, or null if setIsSrtV3On was never called.
     */
    public static String getIsSrtV3On() {
        return getInstance().isSrtV3On;
    }
}
