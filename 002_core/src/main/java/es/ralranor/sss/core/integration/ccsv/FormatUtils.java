/*
 * Turns a file name or extension into a format label and tells whether an extension is supported,
 * using a static map from the lowercase extensions declared in Extension to labels such as "PDF"
 * or "MPEG-2". The map is built lazily: getFormatByExtension and isValidExtension check whether
 * the field is still null and, if so, construct a throwaway instance whose private constructor
 * fills the static field. getFormatByNameFile chains getExtensionByFileName into
 * getFormatByExtension, and any extension absent from the map yields "TXT".
 */
package es.ralranor.sss.core.integration.ccsv;

import java.util.HashMap;
import java.util.Map;

public final class FormatUtils {
    
    /**
     * Static and initially null; null is the signal that the map has not been built yet, and it is
     * assigned only by the constructor.
     */
    private static Map<String, String> containerFormats;

    // Rellena el mapa estatico de extensiones a formatos
    private FormatUtils() {

        // The constructor runs only for its side effect of replacing the static field with a
        // fresh, filled map; callers discard the instance. A capacity of 0 just means the map
        // resizes as entries are added.
        containerFormats = new HashMap<String, String>(0);

        // Every key is an Extension constant, so keys are lowercase and must stay so for the
        // lowercased lookups to match; several extensions may share one label, while putting the
        // same extension twice would keep only the later label.
        containerFormats.put(Extension.AAC_1, "AAC");
        containerFormats.put(Extension.AAC_2, "AAC");
        containerFormats.put(Extension.AAC_3, "AAC");
        containerFormats.put(Extension.AAC_4, "AAC");
        containerFormats.put(Extension.AAC_5, "AAC");
        containerFormats.put(Extension.AAC_6, "AAC");

        containerFormats.put(Extension.AVI, "AVI");
        containerFormats.put(Extension.CSV, "CSV");
        containerFormats.put(Extension.DGN, "DGN");
        
        containerFormats.put(Extension.DOC, "DOC");
        containerFormats.put(Extension.DXF, "DXF");

        containerFormats.put(Extension.FLV_1, "FLV");
        containerFormats.put(Extension.FLV_2, "FLV");
        containerFormats.put(Extension.FLV_3, "FLV");
        containerFormats.put(Extension.FLV_4, "FLV");
        containerFormats.put(Extension.FLV_5, "FLV");

        containerFormats.put(Extension.GML, "GML");

        containerFormats.put(Extension.GZIP_1, "GZIP");
        containerFormats.put(Extension.GZIP_2, "GZIP");

        containerFormats.put(Extension.HE_AAC, "HE-AAC");

        containerFormats.put(Extension.HTML_1, "HTML");
        containerFormats.put(Extension.HTML_2, "HTML");

        containerFormats.put(Extension.JPEG_1, "JPEG");
        containerFormats.put(Extension.JPEG_2, "JPEG");
        containerFormats.put(Extension.JPEG_3, "JPEG");
        containerFormats.put(Extension.JPEG_4, "JPEG");
        containerFormats.put(Extension.JPEG_5, "JPEG");
        containerFormats.put(Extension.JPEG_6, "JPEG");

        containerFormats.put(Extension.MATROSKA_1, "Matroska");
        containerFormats.put(Extension.MATROSKA_2, "Matroska");
        containerFormats.put(Extension.MATROSKA_3, "Matroska");
        containerFormats.put(Extension.MATROSKA_4, "Matroska");

        containerFormats.put(Extension.MHTML_1, "MHTML");
        containerFormats.put(Extension.MHTML_2, "MHTML");

        containerFormats.put(Extension.MPEG2_1, "MPEG-2");
        containerFormats.put(Extension.MPEG2_2, "MPEG-2");
        containerFormats.put(Extension.MPEG2_3, "MPEG-2");
        containerFormats.put(Extension.MPEG2_4, "MPEG-2");
        containerFormats.put(Extension.MPEG2_5, "MPEG-2");
        containerFormats.put(Extension.MPEG2_6, "MPEG-2");
        containerFormats.put(Extension.MPEG2_7, "MPEG-2");

        containerFormats.put(Extension.MPEG4_1, "MPEG-4");
        containerFormats.put(Extension.MPEG4_2, "MPEG-4");

        containerFormats.put(Extension.MP3, "MP3");

        containerFormats.put(Extension.ODF, "ODF");

        containerFormats.put(Extension.OGC_KML_1, "OGC KML");
        containerFormats.put(Extension.OGC_KML_2, "OGC KML");

        containerFormats.put(Extension.OGG_1, "OGG");
        containerFormats.put(Extension.OGG_2, "OGG");
        containerFormats.put(Extension.OGG_3, "OGG");
        containerFormats.put(Extension.OGG_4, "OGG");
        containerFormats.put(Extension.OGG_5, "OGG");
        containerFormats.put(Extension.OGG_MEDIA, "OGG media");

        containerFormats.put(Extension.OOXML_1, "OOXML - Office Open XML");
        containerFormats.put(Extension.OOXML_2, "OOXML - Office Open XML");

        containerFormats.put(Extension.PNG, "PNG");

        containerFormats.put(Extension.PDF, "PDF");

        containerFormats.put(Extension.RAR_1, "RAR");
        containerFormats.put(Extension.RAR_2, "RAR");
        containerFormats.put(Extension.RAR_3, "RAR");
        containerFormats.put(Extension.RAR_4, "RAR");

        containerFormats.put(Extension.RTF, "RTF");

        containerFormats.put(Extension.SAML, "SAML");

        containerFormats.put(Extension.SHAPEFILE_1, "Shapefile");
        containerFormats.put(Extension.SHAPEFILE_2, "Shapefile");
        containerFormats.put(Extension.SHAPEFILE_3, "Shapefile");

        containerFormats.put(Extension.SVG_1, "SVG");
        containerFormats.put(Extension.SVG_2, "SVG");

        containerFormats.put(Extension.TIFF_1, "TIFF");
        containerFormats.put(Extension.TIFF_2, "TIFF");

        containerFormats.put(Extension.TXT, "TXT");
        containerFormats.put(Extension.WAV, "WAV");

        containerFormats.put(Extension.WFS, "WFS");
        containerFormats.put(Extension.WMS, "WMS");
        containerFormats.put(Extension.XACML, "XACML");

        containerFormats.put(Extension.XHMTL_1, "XHMTL");
        containerFormats.put(Extension.XHMTL_2, "XHMTL");

        // All four spreadsheet extensions, the OOXML ones included, map to "XLS".
        containerFormats.put(Extension.XLS_1, "XLS");
        containerFormats.put(Extension.XLS_2, "XLS");
        containerFormats.put(Extension.XLS_3, "XLS");
        containerFormats.put(Extension.XLS_4, "XLS");

        containerFormats.put(Extension.XML, "XML");

        containerFormats.put(Extension.XPATH, "XPath");

        containerFormats.put(Extension.XQUERY_1, "XQuery");
        containerFormats.put(Extension.XQUERY_2, "XQuery");
        containerFormats.put(Extension.XQUERY_3, "XQuery");

        containerFormats.put(Extension.XSD, "XSD");
        containerFormats.put(Extension.XSL, "XSL");
        containerFormats.put(Extension.XSLT, "XSLT");

        containerFormats.put(Extension.X3D_1, "X3D");
        containerFormats.put(Extension.X3D_2, "X3D");
        containerFormats.put(Extension.X3D_3, "X3D");
        containerFormats.put(Extension.X3D_4, "X3D");
        containerFormats.put(Extension.X3D_5, "X3D");
        containerFormats.put(Extension.X3D_6, "X3D");

        containerFormats.put(Extension.ZIP_1, "ZIP");
        containerFormats.put(Extension.ZIP_2, "ZIP");

        containerFormats.put(Extension.Z7, "7z");

    }

    
    /**
     *
     * Devuelve el formato de un fichero en función del nombre.
     *
     * @param fileName: Nombre del fichero a analizar
     *
     * @return Objeto String con el nombre del formato en el que está el
     * fichero, si lo encuentra, sino "TXT".
     *
     */
    public static String getFormatByNameFile(String fileName) {

        // Example: "informe.PDF" gives the extension "PDF", which lowercases to "pdf" and yields
        // "PDF"; "archivo.tar.gz" gives "gz" and yields "GZIP".
        return getFormatByExtension(getExtensionByFileName(fileName));

    }

    /**
     *
     * Recoge la extensión del nombre de un fichero
     *
     * @param fileName: Nombre del fichero a tratar
     *
     * @return Objeto String con el texto tras el último punto del nombre.
     *
     *
     */
    public static String getExtensionByFileName(String fileName) {

        // lastIndexOf returns -1 when there is no dot, so the +1 makes the substring start at 0
        // and the whole name comes back, e.g. "README" stays "README" and then resolves to "TXT";
        // a trailing dot, as in "nota.", yields the empty string. A null fileName throws
        // NullPointerException.
        return fileName.substring(fileName.lastIndexOf('.') + 1);

    }

    /**
     *
     * Devuelve el formato de una extensión del fichero
     *
     * @param ext: Extensión del fichero a analizar
     *
     * @return Objeto String con el tipo de formato asociado a la extensión,
     * o "TXT" si no es conocida.
     */
    public static String getFormatByExtension(String ext) {

        // Stays null unless the lowercased extension is a key in the map.
        String returnValue = null;

        // The first call builds the map; without this the containsKey below would throw
        // NullPointerException on a null map.
        if (containerFormats == null) {
            new FormatUtils();
        }

        // The extension is lowercased for both the check and the read, so "JPG", "Jpg" and "jpg"
        // all give "JPEG"; a null ext throws NullPointerException here.
        if (containerFormats.containsKey(ext.toLowerCase())) {
            returnValue = containerFormats.get(ext.toLowerCase());
        }

        // Unknown extensions fall back to "TXT", the same label a real "txt" file gets, so callers
        // that need to tell them apart must use isValidExtension.
        return (returnValue != null) ? returnValue : "TXT";

    }

    /**
     *
     * Indica si la extensión de un fichero es soportada por el SSS
     *
     * @param extension: Extensión del fichero a analizar
     *
     * @return true si la extensión es soportada, false en caso contrario.
     */
    public static boolean isValidExtension(String extension) {
        // Same lazy build as in getFormatByExtension, needed because this method may be the first
        // one called.
        if (containerFormats == null)
            new FormatUtils();

        // Expects the bare extension: "pdf" or "PDF" returns true, but ".pdf" returns false
        // because the dot stays in the lookup key.
        return containerFormats.containsKey(extension.toLowerCase());
    }
}
