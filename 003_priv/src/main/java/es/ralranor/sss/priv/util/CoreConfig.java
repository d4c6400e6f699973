/*
 * Holds application settings in one shared object created when the class loads. Every getter
 * except getLog4jApplicationId is static and reads from that object. Setters are instance methods,
 * but each writes through getInstance(). A CoreConfig built elsewhere with the public default
 * constructor therefore fills the shared object, not its own fields. getLog uses the stored
 * application id to choose between a single named logger and a per-class logger.
 */
package es.ralranor.sss.priv.util;

import org.apache.log4j.Logger;

/* 
 * Atributos de configuración de la aplicación
 * Singleton
 */
public class CoreConfig
{
    /**
     * Created eagerly; nothing in this class sets it back to null.
     */
    private static CoreConfig instance = new CoreConfig();

    /** URL - web signer. */
    private String webSignerUrl;

    /** LOG4J key. */
    private String log4jApplicationId;

    /** Aportación voluntaria. */
    private boolean aportacionVoluntaria;

    /** Imagen de descripción */
    private String urlImgDesc;

    /** Hoja de estilos */
    private String urlCssDga;

    /** Favicon */
    private String urlFavicon;

    /** Número de expediente asociado */
    private String numExpediente;

    /** Versión */
    private String versionSSS;

    /** URL - Normativa. */
    private String urlNormativa;

    /** URL - Ayuda. */
    private String urlAyuda;

    /** URL - Registro Disponibilidad. */
    private String urlRegistroDisponibilidad;

    /** Columna 0. */
    private String columna0;

    /** Columna 1. */
    private String columna1;

    /** Columna 2. */
    private String columna2;

    /** Columna 3. */
    private String columna3;

    /** Columna 5. */
    private String columna5;

    /** URL SRT */
    private String urlSrt;

    /** Registro SRT */
    private String registroSrt;
    
    /** ApplicationId SRT */
    private String applicationIdSrt;

    /** Teléfono y Email para el desplegable de Ayuda. */
    private String emailTfnSupport;

    /** Mostrar permite varias aportaciones. */
    private boolean mostrarPermiteVariasAportaciones;

    /** Mostrar ver otras aportaciones. */
    private boolean mostrarVerOtrasAportaciones;


    
    // //////////////////////////////////////
    // INSTANCE
    // //////////////////////////////////////

    /**
     * @return the instance.
     */
    public static CoreConfig getInstance()
    {
        // Creates the object if the field is null; because of the eager initializer above, this
        // normally returns the object made at class load.
        if (instance == null)
        {
            instance = new CoreConfig();
        }
        return instance;
    }

    // //////////////////////////////////////
    // METODOS
    // //////////////////////////////////////

    // URL - ICO
    public final void setUrlFavicon(final String urlFavicon)
    {
        // Writes to the shared object, not to the receiver; the other setters follow the same
        // pattern.
        getInstance().urlFavicon = urlFavicon;
    }

    public static String getUrlFavicon()
    {
        // Static getters return null, or false for the boolean flags, until the matching setter
        // has run on some instance.
        return getInstance().urlFavicon;
    }

    // URL - CSS
    public final void setUrlCssDga(final String urlCssDga)
    {
        getInstance().urlCssDga = urlCssDga;
    }

    public static String getUrlCssDga()
    {
        return getInstance().urlCssDga;
    }
    
    // URL - IMG DESC PORTAL
    public final void setUrlImgDesc(final String urlImgDesc)
    {
        getInstance().urlImgDesc = urlImgDesc;
    }

    public static String getUrlImgDesc()
    {
        return getInstance().urlImgDesc;
    }

    /**
     * @return the aportacionVoluntaria.
     */
    public static boolean isAportacionVoluntaria()
    {
        return getInstance().aportacionVoluntaria;
    }

    /**
     * @param aportacionVoluntaria the aportacionVoluntaria to set.
     */
    public final void setAportacionVoluntaria(final boolean aportacionVoluntaria)
    {
        getInstance().aportacionVoluntaria = aportacionVoluntaria;
    }

    public final void setLog4jApplicationId(final String applicationId)
    {
        getInstance().log4jApplicationId = applicationId;
    }

    // URL - web signer
    public final void setWebSignerUrl(final String webSignerUrl)
    {
        getInstance().webSignerUrl = webSignerUrl;
    }

    /**
     * Unlike the static getters, this is an instance method that returns the field of the object
     * it is called on. Its setter writes to the shared object, so the two agree only when they are
     * called on that same object.
     */
    public final String getLog4jApplicationId()
    {
        return log4jApplicationId;
    }

    public static String getWebSignerUrl()
    {
        return getInstance().webSignerUrl;
    }

    /**
     * Chooses the logger for a caller from the configured application id.
     */
    public static Logger getLog(Class classParam)
    {
        // A blank or whitespace-only id counts as unset. With "  " the trimmed value is empty, so
        // the per-class logger is returned. With a non-blank id, every caller gets the same named
        // logger whatever class it passes.
        if (getInstance().log4jApplicationId != null && !"".equals(getInstance().log4jApplicationId.trim()))
        {
            return Logger.getLogger(getInstance().log4jApplicationId);
        }

        return Logger.getLogger(classParam);
    }

    public static String getNumExpediente()
    {
        return getInstance().numExpediente;
    }

    public final void setNumExpediente(final String numExpediente)
    {
        // Plain assignment with no validation; null or empty values are stored as given, as in the
        // other setters.
        getInstance().numExpediente = numExpediente;
    }

    public static String getVersionSSS()
    {
        return getInstance().versionSSS;
    }

    public final void setVersionSSS(final String versionSSS)
    {
        getInstance().versionSSS = versionSSS;
    }

    /**
     * @return the urlNormativa.
     */
    public static String getUrlNormativa()
    {
        return getInstance().urlNormativa;
    }

    /**
     * @param urlNormativa the urlNormativa to set.
     */
    public final void setUrlNormativa(final String urlNormativa)
    {
        getInstance().urlNormativa = urlNormativa;
    }

    /**
     * @return the urlAyuda.
     */
    public static String getUrlAyuda()
    {
        return getInstance().urlAyuda;
    }

    /**
     * @param urlAyuda the urlAyuda to set.
     */
    public final void setUrlAyuda(final String urlAyuda)
    {
        getInstance().urlAyuda = urlAyuda;
    }

    /**
     * @return the urlRegistroDisponibilidad.
     */
    public static String getUrlRegistroDisponibilidad()
    {
        return getInstance().urlRegistroDisponibilidad;
    }

    /**
     * @param urlRegistroDisponibilidad the urlRegistroDisponibilidad to set.
     */
    public final void setUrlRegistroDisponibilidad(final String urlRegistroDisponibilidad)
    {
        getInstance().urlRegistroDisponibilidad = urlRegistroDisponibilidad;
    }

    /**
     * @param columna0 the columna0 to set.
     */
    public final void setColumna0(final String columna0)
    {
        // Settings exist for positions 0, 1, 2, 3 and 5; this class has no field or accessor for
        // position 4.
        getInstance().columna0 = columna0;
    }

    /**
     * @return the columna0.
     */
    public static String getColumna0()
    {
        return getInstance().columna0;
    }

    /**
     * @param columna1 the columna1 to set.
     */
    public final void setColumna1(final String columna1)
    {
        getInstance().columna1 = columna1;
    }

    /**
     * @return the columna1.
     */
    public static String getColumna1()
    {
        return getInstance().columna1;
    }

    /**
     * @param columna2 the columna2 to set.
     */
    public final void setColumna2(final String columna2)
    {
        getInstance().columna2 = columna2;
    }

    /**
     * @return the columna2.
     */
    public static String getColumna2()
    {
        return getInstance().columna2;
    }

    /**
     * @param columna3 the columna3 to set.
     */
    public final void setColumna3(final String columna3)
    {
        getInstance().columna3 = columna3;
    }

    /**
     * @return the columna3.
     */
    public static String getColumna3()
    {
        return getInstance().columna3;
    }

    /**
     * @param columna5 the columna5 to set.
     */
    public final void setColumna5(final String columna5)
    {
        getInstance().columna5 = columna5;
    }

    /**
     * @return the columna5.
     */
    public static String getColumna5()
    {
        return getInstance().columna5;
    }

    /**
     * @param urlSrt the urlSrt to set.
     */
    public final void setUrlSrt(final String urlSrt)
    {
        // The SRT settings (URL, register and application id) are three independent values that
        // this class neither checks nor combines.
        getInstance().urlSrt = urlSrt;
    }

    public static String getUrlSrt()
    {
        return getInstance().urlSrt;
    }

    /**
     * @param registroSrt the registroSrt to set.
     */
    public final void setRegistroSrt(final String registroSrt)
    {
        getInstance().registroSrt = registroSrt;
    }

    public static String getRegistroSrt()
    {
        return getInstance().registroSrt;
    }
   
    /**
     * @param applicationIdSrt the applicationIdSrt to set.
     */
    public final void setApplicationIdSrt(final String applicationIdSrt)
    {
        getInstance().applicationIdSrt = applicationIdSrt;
    }

    public static String getApplicationIdSrt()
    {
        return getInstance().applicationIdSrt;
    }

    /**
     * @param emailTfnSupport the emailTfnSupport to set.
     */
    public final void setEmailTfnSupport(final String emailTfnSupport)
    {
        // One string holds both contact details for the help menu; the class does not split or
        // parse it.
        getInstance().emailTfnSupport = emailTfnSupport;
    }

    public static String getEmailTfnSupport()
    {
        return getInstance().emailTfnSupport;
    }

    /**
     * @return the mostrarPermiteVariasAportaciones.
     */
    public static boolean isMostrarPermiteVariasAportaciones()
    {
        // Both display flags default to false, so the related options stay off until their setters
        // run.
        return getInstance().mostrarPermiteVariasAportaciones;
    }

    /**
     * @param mostrarPermiteVariasAportaciones the mostrarPermiteVariasAportaciones to set.
     */
    public final void setMostrarPermiteVariasAportaciones(final boolean mostrarPermiteVariasAportaciones)
    {
        getInstance().mostrarPermiteVariasAportaciones = mostrarPermiteVariasAportaciones;
    }

    /**
     * @return the mostrarVerOtrasAportaciones.
     */
    public static boolean isMostrarVerOtrasAportaciones()
    {
        return getInstance().mostrarVerOtrasAportaciones;
    }

    /**
     * @param mostrarVerOtrasAportaciones the mostrarVerOtrasAportaciones to set.
     */
    public final void setMostrarVerOtrasAportaciones(final boolean mostrarVerOtrasAportaciones)
    {
        getInstance().mostrarVerOtrasAportaciones = mostrarVerOtrasAportaciones;
    }
}
