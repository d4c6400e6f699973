/*
 * Holds application-wide constants as static finals: file-name prefixes and extensions, MIME
 * types, a session key, numeric signature-type codes, menu view numbers, length limits for form
 * fields, process type names and request namespaces. The private constructor prevents instances,
 * so everything is read through the class name.
 */
package es.ralranor.sss.pub.util;

public final class ClientConstants {


    /**
     * Pattern of two-digit day, two-digit month and four-digit year separated by slashes, in the
     * letters used by java.text.SimpleDateFormat.
     */
    public static final String FORMATO_FECHA       = "dd/MM/yyyy" ;
    /**
     * These prefixes carry no extension, and EXTENSION_PDF and EXTENSION_CSIG each include their
     * leading dot, so joining a name and an extension needs no extra separator.
     */
    public static final String TEXTO_DOC_APORTACION= "doc_aportacion_" ;
    public static final String EXTENSION_PDF       = ".pdf" ;
    public static final String EXTENSION_CSIG      = ".csig" ;
    public static final String TEXTO_DOC_FIRMA_APORTACION = "doc_firma_aportacion_" ;
    public static final String TEXTO_RECIBO        = "Recibo_" ; 
    public static final String TEXTO_FIRMA_RECIBO  = "FirmaRecibo_"  ;

    /**
     * Standard MIME type strings.
     */
    public static final String TIPO_PDF           = "application/pdf" ;
    public static final String TIPO_TXT        = "text/plain" ;

    public static final String TIPO_XML            = "text/xml"        ;

    public static final String SESSION_USER        = "sessionUserLogin" ;

    /**
     * Signature type codes are not contiguous: 1 to 5, then 15, 16 and 26, so code walking through
     * them cannot assume a range.
     */
    public static final long   SIGN_TYPE_PKCS7        = 1L  ;
    // Firma CMS.
    public static final long   SIGN_TYPE_CMS          = 2L  ;
    public static final long   SIGN_TYPE_XMLDSIG      = 3L  ;
    public static final long   SIGN_TYPE_PDF          = 4L  ;
    public static final long   SIGN_TYPE_CADES_BES    = 5L  ;
    public static final long   SIGN_TYPE_CADES_A      = 15L ;
    public static final long   SIGN_TYPE_XADES_BES    = 16L ;
    public static final long   SIGN_TYPE_XADES_A      = 26L ;

    public static final int PAGE                    = 10   ;

    public static final int REQUEST_TYPE_INPUT      = 0    ;


    /**
     * Menu view numbers run from 1 to 6 with no gaps.
     */
    public static final int MENU_VIEW_PERIOD                  = 1 ; //Pantalla del periodo actual
    public static final int MENU_VIEW_INPUT                  = 2 ;

    public static final int MENU_VIEW_ALLEGATION                  = 3 ;
    public static final int MENU_VIEW_CONSENT_MANIFESTATION   = 4 ;
    public static final int MENU_VIEW_GENERAL_APPLICATION   = 5 ;
    public static final int MENU_VIEW_APPELS                = 6 ;

    /**
     * N1024L is a long and N1024D a double, both 1024, so 1536 / N1024L gives 1 by integer
     * division while 1536 / N1024D gives 1.5.
     */
    public static final int N75I = 75 ;
    public static final int N1000I = 1000 ;
    public static final long   N1024L = 1024  ;
    public static final double N1024D = 1024.0 ;

    public static final int NMINUS2I = -2 ;




    /**
     * Valores de Atributos de mensajes.
     */
    public static final String INFO_MESSAGE= "info_message" ;
    /**
     * Request attribute names for messages, separate from the ATR_MENSAJE and ATR_ERROR names
     * defined in Mensaje.
     */
    public static final String ERROR_MESSAGE= "error_message" ;


    /**
     * Tamaño máximo de fichero para subir.
     */
    public static final int MAX_FILE_UPLOAD = 2000000 ;


    /**
     * Tipos de Medios de Notificación
     */
    public static final String NOTIFICATION_WAY_STN_ON = "sntOn";
    public static final String NOTIFICATION_WAY_POSTAL_ON = "postalOn";



    /**
     * Valores de los tipos de procesos.
     */

    public static final String ALEGACION               = "alegacion"          ;
    /**
     * Values differ from the constant names, so comparisons must use the values:
     * VOLUNTARY_CONTRIBUTION is aportacion and CONSENT_MANIFESTATION is manifestacion.
     */
    public static final String VOLUNTARY_CONTRIBUTION  = "aportacion"         ;
    public static final String EDIT                    = "edit"               ;
    public static final String CONSENT_MANIFESTATION   = "manifestacion"      ;
    public static final String GENERAL_APPLICATION     = "solicitud"          ;
    public static final String APPEAL                  = "recurso"            ;

    /**
     *
     * Tamaños máximos de las diversas propiedades de la entidad extendida.
     *
     */
    public static final int MAX_LENGTH_NOMBRE_INTERESADO = 100 ;
    /**
     * Upper limits for the extended entity's fields; the NIF limit of 10 is the smallest, against
     * 100 for names and surnames.
     */
    public static final int MAX_LENGTH_SURNAME1_INTERESADO = 100 ;
    public static final int MAX_LENGTH_SURNAME2_INTERESADO = 100 ;
    public static final int MAX_LENGTH_NIF               = 10  ;
    public static final int MAX_LENGTH_CITY              = 100  ;
    public static final int MAX_LENGTH_PROVINCIA         = 50  ;
    public static final int MAX_LENGTH_ADDRESS           = 250  ;
    public static final int MAX_LENGTH_EMAIL             = 100  ;
    public static final int MAX_LENGTH_CP                = 20 ;
    public static final int MAX_LENGTH_TERMINOS          = 1000 ; //ProcessData extendido.
    public static final int MIN_YEAR_DATE                = 1970 ;
    public static final int MAX_LENGTH_ENQUIRY_NUMBER_INTERESADO = 200;
    public static final int MAX_LENGTH_ENQUIRY_REG_NUMBER_INTERESADO = 200;
    public static final int MAX_LENGTH_PLACE             = 50;

   /**
    * Namespaces de los tipos de peticiones.
    *
    */

   public static final String NAMESPACE_ALLEGATION            = "/allegations"            ;
   /**
    * Each namespace begins with a slash and none ends with one.
    */
   public static final String NAMESPACE_VOLUNTARY_CONTRIBUTION   = "/voluntary-contributions"  ;
   public static final String NAMESPACE_CONSENT_MANIFESTATION = "/consent-manifestation"  ;
   public static final String NAMESPACE_GENERAL_APPLICATION  = "/general-applications"   ;
   public static final String NAMESPACE_APPEAL               = "/appeals"                ;

   public static final String  TILES                          = "tiles"                  ;

    /**
     * Constructor por defecto.
     */
    private ClientConstants () {
    }
}
