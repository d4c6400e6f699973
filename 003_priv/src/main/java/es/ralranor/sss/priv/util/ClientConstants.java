/*
 * Shared constants of the private portal: allowed import extensions, prefixes and extensions for
 * generated document names, session attribute keys, signature type codes, page size, menu option
 * codes and the date pattern. Every field is static final, and the private constructor prevents
 * instantiation.
 */
package es.ralranor.sss.priv.util;

/**
 * Clase de común uso para los distintos elementos del programa.
 */
public final class ClientConstants
{
    /**
     * Private, so the constants are reached only through the class.
     */
    private ClientConstants()
    {

    }

    /**
     * Formatos de archivo válidos a la hora de importar autorizados.
     */
    public static final String[] EXT_VALID = {"xls", "xlsx", "csv"};

    /** Texto previamente establecido para los documentos de aportaciones. */
    public static final String TEXTO_DOC_APORTACION = "doc_aportacion_";

    /** Extensión PDF del archivo. */
    public static final String EXTENSION_PDF = ".pdf";

    /** Extensión SIG del archivo. */
    public static final String EXTENSION_SIG = ".sig";

    /** Texto previamente establecido para los documentos de la firma de las aportaciones. */
    public static final String TEXTO_DOC_FIRMA_APORTACION = "doc_firma_aportacion_";

    /** Texto previamente establecido para el recibo. */
    public static final String TEXTO_RECIBO = "Recibo_";

    /** Texto previamente establecido para la firma del recibo. */
    public static final String TEXTO_FIRMA_RECIBO = "FirmaRecibo_";

    /**
     * MIME type string for PDF content, matching the "pdf" case of Mimetype.getMimeType.
     */
    public static final String TIPO_PDF = "application/pdf";

    /** Nombre de sesión para obtención del usuario. */
    public static final String SESSION_USER = "sessionUserLogin";

    /** Nombre de sesión para obtención del organismo. */
    public static final String ORGANISMO = "organism";

    /**
     * Numeric code for the attachment type.
     */
    public static final long TYPE_ATTACHMENT = 1;
    /**
     * Contantes para los tipos de firma
     */
    public static final long SIGN_TYPE_PKCS7 = 1;
    /**
     * The codes are not consecutive, so compare against these constants rather than testing a
     * numeric range.
     */
    public static final long SIGN_TYPE_CMS = 2;
    public static final long SIGN_TYPE_XMLDSIG = 3;
    public static final long SIGN_TYPE_PDF = 4;
    public static final long SIGN_TYPE_CADES_BES = 5;
    public static final long SIGN_TYPE_CADES_A = 15;
    public static final long SIGN_TYPE_XADES_BES = 16;
    public static final long SIGN_TYPE_XADES_A = 26;

    /** Contante para paginación de listados. */
    public static final int PAGE = 10;
    /** Constante error de Procedimientos PAU. */
    public static final String COD_ERROR_PROCEDIMIENTOS_PAU = "-2";

    /**
     * Menu option codes; each value must stay distinct for a comparison against them to pick one
     * option.
     */
    public static final int MENU_VIEW_PERIOD = 1;
    public static final int MENU_NEW_PERIOD = 2;
    public static final int MENU_IMPORT_EXCEL = 3;

    /**
     * Named after their own values.
     */
    public static final int N75I = 75;
    public static final int N2I = -2;
    public static final long N1000L = 1000;

    /**
     * Two-digit day and month with a four-digit year, for example 05/03/2021;
     * ProcedimientoUtil.formatear parses input dates with this pattern.
     */
    public static final String FORMATO_FECHA = "dd/MM/yyyy";
}
