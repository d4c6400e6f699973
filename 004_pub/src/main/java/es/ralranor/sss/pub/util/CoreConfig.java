package es.ralranor.sss.pub.util;

import org.apache.log4j.Logger;

/**
 * Singleton con la configuración general de la aplicación.
 * 
 * 
 */
public class CoreConfig {
    /**
     * Instancia del singleton.
     */
    private static  CoreConfig instance                                = new CoreConfig();

    private String tablePrefix                                         ;
    private String subsanationTimeExpire                               ;
    private String webSignerUrl                                        ;
    private String log4jApplicationId                                  ;

    //Aportación voluntaria
    private boolean aportacionVoluntaria = false ;
    private String urlImgDesc                                          ;
    private String urlCssDga                                           ;
    private String urlCssInternet                                      ;
    private String urlFavicon                                          ;
    //Número de expediente FICTICIO
    private String numExpediente                                       ;

    //Versión de la aplicación SSS
    private String versionSSS                                          ;
    
    /**
     * Unlike the other properties, autorizado has a static setter.
     */
    private String autorizado ;
    
    private String urlRegistroDisponibilidad                           ;
    private String urlNormativa                                        ;
    private String urlAyuda                                            ;
    private String urlAvisoLegal                                       ;
    private String urlPoliticaPrivacidad                               ;
    private String urlSrt                                              ;
    private String registroSrt                                         ;
    private String applicationIdSrt                                    ;
    private String columna0                                            ;
    private String columna1                                            ;
    private String columna5                                            ;


    //Desde este órgano se pillan los hijos.
    private String rootOrganism                                        ;

    /**
     * Held as strings, not booleans; no parsing happens in this class.
     */
    private String isAvOn                                              ;
    private String isAlOn                                              ;
    private String isMcOn                                              ;
    private String isGaOn                                              ;
    private String isAppealOn                                          ;



    /**
     * Obtener instancia
     *
     * @return instancia del singleton.
     */
    public static CoreConfig getInstance() {
       // Always the instance created when the class loads; never null.
       return instance;
    }


    /**
     *
     * @param urlFavicon El urlFavicon al establecer.
     */
    public final void setUrlFavicon(String urlFavicon) {
        // Setters are instance methods but write through getInstance(). Calling one on any
        // CoreConfig object, including one made with the implicit public constructor, changes the
        // shared configuration. Getters are static and read the same instance.
        getInstance().urlFavicon = urlFavicon;
    }

    /**
     *
     * @return El urlFavicon.
     */
    public static String getUrlFavicon() {
        return getInstance().urlFavicon;
    }

    /**
     *
     * @param urlCssDga El urlCssDga al establecer.
     */
    public final void setUrlCssDga(String urlCssDga) {
        getInstance().urlCssDga = urlCssDga;
    }

    /**
     *
     * @return El urlCssDga.
     */
    public static String getUrlCssDga() {
        return getInstance().urlCssDga;
    }

    /**
     *
     * @param urlCssInternet El urlCssInternet al establecer.
     */
    public final void setUrlCssInternet(String urlCssInternet) {
        getInstance().urlCssInternet = urlCssInternet;
    }

    /**
     *
     * @return El urlCssInternet.
     */
    public static String getUrlCssInternet() {
        return getInstance().urlCssInternet;
    }

    /**
     *
     * @param urlImgDesc El URL Img Decorativa al establecer.
     */
    public final void setUrlImgDesc(String urlImgDesc) {
        getInstance().urlImgDesc = urlImgDesc;
    }

    /**
     *
     * @return El URL Imagen decorativa.
     */
    public static String getUrlImgDesc() {
        return getInstance().urlImgDesc;
    }

    /**
     *
     * @param aportacionVoluntaria aportacionVoluntaria a establecer.
     */
    public final void setAportacionVoluntaria(boolean aportacionVoluntaria) {
        getInstance().aportacionVoluntaria = aportacionVoluntaria;
    }

    /**
     *
     * @return El aportacionVoluntaria.
     */
    public static boolean isAportacionVoluntaria() {
        // False until set.
        return getInstance().aportacionVoluntaria;
    }

    /**
     *
     * @param log4jApplicationId El log4jApplicationId a establecer.
     */
    public final void setLog4jApplicationId(String log4jApplicationId) {
        getInstance().log4jApplicationId = log4jApplicationId;
    }

    /**
     *
     * @param subsanationTimeExpire El timeSubsanationExpire a establecer.
     */
    public final void setSubsanationTimeExpire(String subsanationTimeExpire) {
        getInstance().subsanationTimeExpire = subsanationTimeExpire;
    }

    /**
     *
     * @param tablePrefix El tablePrefix a establecer.
     */
    public final void setTablePrefix(String tablePrefix) {
        getInstance().tablePrefix = tablePrefix;
    }

    /**
     *
     * @param webSignerUrl la webSignerUrl a establecer.
     */
    public final void setWebSignerUrl(String webSignerUrl) {
        getInstance().webSignerUrl = webSignerUrl;
    }

    /**
     *
     * @return El Identificador de la aplicación para log4j
     */
    public final String getLog4jApplicationId() {
        // An instance method, unlike the other getters, though it still reads the singleton.
        return getInstance().log4jApplicationId;
    }


    /**
     *
     * @return El subsanationTimeExpire.
     */
    public static String getSubsanationTimeExpire() {
        return getInstance().subsanationTimeExpire;
    }

    /**
     *
     * @return El tablePrefix.
     */
    public static String getTablePrefix() {
        return getInstance().tablePrefix;
    }

    /**
     *
     * @return El webSignerUrl.
     */
    public static String getWebSignerUrl() {
        return getInstance().webSignerUrl;
    }

    /**
     * Devolver el logger dada la clase.
     *
     * @param classParam clase
     * @return el logger
     */
    public static Logger getLog(Class classParam) {
        // A null or blank id (after trimming) gives a per-class logger. Any other value sends
        // every class to one logger of that name: with id "sss", getLog(A.class) and
        // getLog(B.class) return the same logger.
        return (getInstance().log4jApplicationId == null
                || "".equals(getInstance().log4jApplicationId.trim()))
                ? Logger.getLogger(classParam)
                : Logger.getLogger(getInstance().log4jApplicationId);
    }

    /**
     * 
     * @return El versionSSS.
     */
    public static String getVersionSSS() {
        // DepartmentOrganism also sends this as the application id in its per-department SIU
        // queries.
        return getInstance().versionSSS;
    }

    /**
     * 
     * @param versionSSS El versionSSS al establecer.
     */
    public final void setVersionSSS(String versionSSS) {
        getInstance().versionSSS = versionSSS;
    }

    /**
     * 
     * @return El numExpediente.
     */
    public static String getNumExpediente() {
        return getInstance().numExpediente;
    }

    /**
     * 
     * @param numExpediente El numero de expediente ficticio al establecer.
     */
    public final void setNumExpediente(String numExpediente) {
        getInstance().numExpediente = numExpediente;
    }

    /**
     * 
     * @return El urlRegistroDisponibilidad.
     */
    public static String getUrlRegistroDisponibilidad() {
        return getInstance().urlRegistroDisponibilidad;
    }

    /**
     * 
     * @param urlRegistroDisponibilidad El urlRegistroDisponibilidad al
     *            establecer.
     */
    public final void setUrlRegistroDisponibilidad(String urlRegistroDisponibilidad) {
        getInstance().urlRegistroDisponibilidad = urlRegistroDisponibilidad;
    }

    /**
     * 
     * @return El urlNormativa.
     */
    public static String getUrlNormativa() {
        return getInstance().urlNormativa;
    }

    /**
     * 
     * @param urlNormativa El urlNormativa al establecer.
     */
    public final void setUrlNormativa(String urlNormativa) {
        getInstance().urlNormativa = urlNormativa;
    }

    /**
     * 
     * @return El urlAyuda.
     */
    public static String getUrlAyuda() {
        return getInstance().urlAyuda;
    }

    /**
     * 
     * @param urlAyuda El urlAyuda al establecer.
     */
    public final void setUrlAyuda(String urlAyuda) {
        getInstance().urlAyuda = urlAyuda;
    }

    /**
     * 
     * @return El urlAvisoLegal.
     */
    public static String getUrlAvisoLegal() {
        return getInstance().urlAvisoLegal;
    }

    /**
     * 
     * @param urlAvisoLegal El urlAvisoLegal al establecer.
     */
    public final void setUrlAvisoLegal(String urlAvisoLegal) {
        getInstance().urlAvisoLegal = urlAvisoLegal;
    }

    /**
     * 
     * @return El urlPoliticaPrivacidad.
     */
    public static String getUrlPoliticaPrivacidad() {
        return getInstance().urlPoliticaPrivacidad;
    }

    /**
     * 
     * @param urlPoliticaPrivacidad El urlPoliticaPrivacidad al establecer.
     */
    public final void setUrlPoliticaPrivacidad(String urlPoliticaPrivacidad) {
        getInstance().urlPoliticaPrivacidad = urlPoliticaPrivacidad;
    }

    /**
     *
     * @param urlSrt El url SRT a establecer.
     */
    public final void setUrlSrt(String urlSrt) {
        getInstance().urlSrt = urlSrt;
    }


    /**
     *
     * @return El urlSrt.
     */
    public static String getUrlSrt() {
        return getInstance().urlSrt;
    }

    /**
     *
     * @param registroSrt El registro de SRT a establecer.
     */
    public final void setRegistroSrt(String registroSrt) {
        getInstance().registroSrt = registroSrt;
    }


    /**
     *
     * @return El registroSrt.
     */
    public static String getRegistroSrt() {
        return getInstance().registroSrt;
    }


    /**
     *
     * @param applicationIdSrt El Id de aplicación SRT a establecer.
     */
    public final void setApplicationIdSrt(String applicationIdSrt) {
        getInstance().applicationIdSrt = applicationIdSrt;
    }



    /**
     *
     * @return El applicationIdSrt.
     */
    public static String getApplicationIdSrt() {
        return getInstance().applicationIdSrt;
    }



    /**
     *
     * @param columna0 El columna0 a establecer.
     */
    public final void setColumna0(String columna0) {
        getInstance().columna0 = columna0;
    }



    /**
     *
     * @return El columna0.
     */
    public static String getColumna0() {
        return getInstance().columna0;
    }

    /**
     *
     * @param columna1 El columna1 a establecer.
     */
    public final void setColumna1(String columna1) {
        getInstance().columna1 = columna1;
    }



    /**
     *
     * @return El columna1.
     */
    public static String getColumna1() {
        return getInstance().columna1;
    }

    /**
     *
     * @param columna5 El columna5 a establecer.
     */
    public final void setColumna5(String columna5) {
        getInstance().columna5 = columna5;
    }



    /**
     *
     * @return El columna5.
     */
    public static String getColumna5() {
        return getInstance().columna5;
    }


    /**
     *
     * @return El idAutorizado.
     */
    public static String getAutorizado() {
       return getInstance().autorizado ;
    }

    /**
     *
     * @param autorizado El idAutorizado a establecer.
     */
    public static void setAutorizado( String autorizado) {
       // Static, unlike the other setters; it changes the same shared field.
       getInstance().autorizado = autorizado ;
    }


    /**
     *
     * @return El rootOrganism.
     */
    public static String getRootOrganism() {
        // DepartmentOrganism scans this organism's first-level children for departments. It must
        // be set before that load runs.
        return getInstance().rootOrganism;
    }

    /**
     *
     * @param rootOrganism El rootOrganism a establecer.
     */
    public final void setRootOrganism( String rootOrganism) {
        getInstance().rootOrganism = rootOrganism;
    }

    /**
     * Returns the raw configured text; nothing here checks it for values such as "true".
     */
    public static String getIsAvOn() {
        return getInstance().isAvOn;
    }

    /**
         *
         * @param isAvOn El IsAvOn a establecer.
         */
    public final void setIsAvOn( String isAvOn) {
         getInstance().isAvOn = isAvOn;
     }

    public static String getIsAlOn() {
           return getInstance().isAlOn;
       }

    /**
       *
       * @param isAlOn El IsAlOn a establecer.
   */
 public final void setIsAlOn( String isAlOn) {
     getInstance().isAlOn = isAlOn;
   }

 public static String getIsMcOn() {
     return getInstance().isMcOn;
 }
/**
     *
     * @param isMcOn El IsMcOn a establecer.
 */
public final void setIsMcOn( String isMcOn) {
    getInstance().isMcOn = isMcOn;
 }

public static String getIsGaOn() {
    return getInstance().isGaOn;
}

 /**
     *
     * @param isGaOn El isGaOn a establecer.
 */
 public final void setIsGaOn( String isGaOn) {
     getInstance().isGaOn = isGaOn;
}

 public static String getIsAppealOn() {
     return getInstance().isAppealOn;
}


 /**
     *
     * @param isAppealOn El isAppealOn a establecer.
 */
public final void setIsAppealOn( String isAppealOn) {
     getInstance().isAppealOn = isAppealOn;
}



}
