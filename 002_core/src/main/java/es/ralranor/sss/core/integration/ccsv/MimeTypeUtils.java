/*
 * Maps file-name extensions to MIME type strings through one static table that is filled when the
 * class is initialised, by having the static block run the private constructor. After that the
 * table is only read. getMimeTypeByNameFile takes the text after the last dot of a name and passes
 * it to getMimeTypeByExtension. That method lowercases the extension, looks it up, and falls back
 * to text/plain when the extension is unknown. isValidExtension runs the same lowercase lookup
 * without the fallback, so callers can tell a real match from the default.
 */
package es.ralranor.sss.core.integration.ccsv;

import java.util.HashMap;
import java.util.Map;

public final class MimeTypeUtils {
    /**
     * Each constant reaches callers only through a put in the constructor that binds it to one or
     * more extension keys. Several constants hold the same string, so the name of a constant tells
     * nothing about which types are distinct. For example, AAC_1 to AAC_4, FLV_2, FLV_3 and MPEG4
     * all resolve to video/mp4.
     */
    private final static String AAC_1_TYPE = "video/mp4";
    private final static String AAC_2_TYPE = "video/mp4";
    private final static String AAC_3_TYPE = "video/mp4";
    private final static String AAC_4_TYPE = "video/mp4";
    private final static String AAC_5_TYPE = "video/3gpp";
    private final static String AAC_6_TYPE = "audio/aac";
    private final static String AVI_TYPE = "video/avi";
    /**
     * This equals TXT_TYPE, so looking up "csv" returns the same string as the fallback for an
     * unknown extension; only isValidExtension separates the two cases.
     */
    private final static String CSV_TYPE = "text/plain";
    private final static String DGN_TYPE = "application/octet-stream";
    private final static String DOC_TYPE = "application/msword";
    private final static String DXF_TYPE = "application/dxf";
    private final static String FLV_1_TYPE = "video/x-flv";
    private final static String FLV_2_TYPE = "video/mp4";
    private final static String FLV_3_TYPE = "video/mp4";
    private final static String FLV_4_TYPE = "audio/mp4";
    private final static String FLV_5_TYPE = "audio/mp4";
    private final static String GML_TYPE = "application/xml";
    private final static String GZIP_TYPE = "application/x-gzip";
    private final static String HE_AAC_TYPE = "audio/aac";
    private final static String HTML_TYPE = "text/html";
    private final static String JPEG_TYPE = "image/jpeg";
    private final static String MATROSKA_TYPE = "video/x-matroska";
    private final static String MHTML_TYPE = "multipart/related";
    private final static String MPEG2_TYPE = "video/mpeg";
    private final static String MPEG4_TYPE = "video/mp4";
    private final static String MP3_TYPE = "audio/mpeg3";
    private final static String ODF_TYPE = "application/vnd.oasis.opendocument.text";
    private final static String OGC_KML_TYPE = "application/vnd.google-earth.kml+xml";
    private final static String OGG_1_TYPE = "video/ogg";
    private final static String OGG_2_TYPE = "audio/ogg";
    private final static String OGG_3_TYPE = "application/ogg";
    private final static String OGG_4_TYPE = "audio/ogg";
    private final static String OGG_5_TYPE = "audio/ogg";
    private final static String OGG_MEDIA_TYPE = "application/ogg";
    private final static String OOXML_TYPE = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    private final static String PDF_TYPE = "application/pdf";
    private final static String PNG_TYPE = "image/png";
    private final static String RAR_TYPE = "application/x-rar-compressed";
    private final static String RTF_TYPE = "text/rtf";
    private final static String SAML_TYPE = "application/samlmetadata+xml";
    private final static String SHAPEFILE_TYPE = "application/octec-stream";
    private final static String SVG_TYPE = "image/svg+xml";
    private final static String TIFF_1_TYPE = "image/tiff";
    private final static String TIFF_2_TYPE = "image/tif";
    /**
     * Besides being bound to "txt", this is the value getMimeTypeByExtension returns for any
     * extension missing from the table.
     */
    private final static String TXT_TYPE = "text/plain";
    private final static String WAV_TYPE = "audio/wav";
    private final static String WFS_TYPE = "application/xml";
    private final static String WMS_TYPE = "text/xml";
    private final static String XACML_TYPE = "text/xml";
    private final static String XHTML_TYPE = "application/xhtml+xml";
    private final static String XLS_TYPE = "application/vnd.ms-excel";
    private final static String XML_TYPE = "application/xml";
    private final static String XPATH_TYPE = "text/plain";
    private final static String XQUERY_TYPE = "application/xquery+module";
    private final static String XSD_TYPE = "application/xml";
    private final static String XSL_TYPE = "application/xslt+xml";
    private final static String XSLT_TYPE = "application/xslt+xml";
    private final static String X3D_1_TYPE = "model/x3d+xml";
    private final static String X3D_2_TYPE = "model/x3d+vrml";
    private final static String X3D_3_TYPE = "model/x3d+binary";
    private final static String X3D_4_TYPE = "model/x3d+xml";
    private final static String X3D_5_TYPE = "model/x3d+binary";
    private final static String X3D_6_TYPE = "model/x3d+vrml";
    private final static String ZIP_TYPE = "application/zip";
    private final static String Z7_TYPE = "application/x-7z-compressed";
    /**
     * Filled once while the class is initialised. The private constructor is the only code that assigns it,
     * and each run replaces the whole map with a fresh one.
     */
    private static Map<String, String> containerMimeTypes;

    static {
        // The instance is discarded at once. Only the constructor's side effect of building the
        // table matters. Because this runs during class initialisation, the JVM finishes it before
        // any static method of the class can run, so every lookup sees the complete table.
        new MimeTypeUtils();
    }

    /**
     * Never used to create a usable instance: the static initialiser calls it only for its side
     * effect of filling the static table. Keys must stay lowercase and without a leading dot, or
     * lookups will never find them. Putting a key again replaces its earlier value, so the last put for a
     * key wins. Several constants hold the same string, so distinct extensions may share one type.
     */
    private MimeTypeUtils() {
        // A capacity of zero makes the map grow by resizing as the puts below arrive. This changes
        // speed only, not the results.
        MimeTypeUtils.containerMimeTypes = new HashMap<String, String>(0);
        MimeTypeUtils.containerMimeTypes.put("m4b", AAC_1_TYPE);
        MimeTypeUtils.containerMimeTypes.put("m4p", AAC_2_TYPE);
        MimeTypeUtils.containerMimeTypes.put("m4v", AAC_3_TYPE);
        MimeTypeUtils.containerMimeTypes.put("m4r", AAC_4_TYPE);
        MimeTypeUtils.containerMimeTypes.put("3gp", AAC_5_TYPE);
        MimeTypeUtils.containerMimeTypes.put("aac", AAC_6_TYPE);
        MimeTypeUtils.containerMimeTypes.put("avi", AVI_TYPE);
        MimeTypeUtils.containerMimeTypes.put("csv", CSV_TYPE);
        MimeTypeUtils.containerMimeTypes.put("dgn", DGN_TYPE);
        MimeTypeUtils.containerMimeTypes.put("doc", DOC_TYPE);
        MimeTypeUtils.containerMimeTypes.put("dxf", DXF_TYPE);
        // Only "flv" maps to the Flash video type. The other f4 extensions map to plain MP4 video
        // or audio types.
        MimeTypeUtils.containerMimeTypes.put("flv", FLV_1_TYPE);
        MimeTypeUtils.containerMimeTypes.put("f4v", FLV_2_TYPE);
        MimeTypeUtils.containerMimeTypes.put("f4p", FLV_3_TYPE);
        MimeTypeUtils.containerMimeTypes.put("f4a", FLV_4_TYPE);
        MimeTypeUtils.containerMimeTypes.put("f4b", FLV_5_TYPE);
        MimeTypeUtils.containerMimeTypes.put("gml", GML_TYPE);
        // Both spellings share one value, so renaming the constant changes both lookups.
        MimeTypeUtils.containerMimeTypes.put("gz", GZIP_TYPE);
        MimeTypeUtils.containerMimeTypes.put("gzip", GZIP_TYPE);
        // "m4a" gets audio/aac here, while "m4b", "m4p", "m4v" and "m4r" above get video/mp4.
        MimeTypeUtils.containerMimeTypes.put("m4a", HE_AAC_TYPE);
        MimeTypeUtils.containerMimeTypes.put("htm", HTML_TYPE);
        MimeTypeUtils.containerMimeTypes.put("html", HTML_TYPE);
        MimeTypeUtils.containerMimeTypes.put("jpg", JPEG_TYPE);
        MimeTypeUtils.containerMimeTypes.put("jpeg", JPEG_TYPE);
        MimeTypeUtils.containerMimeTypes.put("jpe", JPEG_TYPE);
        MimeTypeUtils.containerMimeTypes.put("jif", JPEG_TYPE);
        MimeTypeUtils.containerMimeTypes.put("jfif", JPEG_TYPE);
        MimeTypeUtils.containerMimeTypes.put("jfi", JPEG_TYPE);
        MimeTypeUtils.containerMimeTypes.put("mkv", MATROSKA_TYPE);
        MimeTypeUtils.containerMimeTypes.put("mka", MATROSKA_TYPE);
        MimeTypeUtils.containerMimeTypes.put("mks", MATROSKA_TYPE);
        MimeTypeUtils.containerMimeTypes.put("mk3d", MATROSKA_TYPE);
        // The same key and value are put twice, so the map holds a single "mht" entry.
        MimeTypeUtils.containerMimeTypes.put("mht", MHTML_TYPE);
        MimeTypeUtils.containerMimeTypes.put("mht", MHTML_TYPE);
        MimeTypeUtils.containerMimeTypes.put("mpeg2", MPEG2_TYPE);
        MimeTypeUtils.containerMimeTypes.put("mpeg", MPEG2_TYPE);
        MimeTypeUtils.containerMimeTypes.put("mpg", MPEG2_TYPE);
        MimeTypeUtils.containerMimeTypes.put("mp2", MPEG2_TYPE);
        MimeTypeUtils.containerMimeTypes.put("m1v", MPEG2_TYPE);
        MimeTypeUtils.containerMimeTypes.put("m2v", MPEG2_TYPE);
        MimeTypeUtils.containerMimeTypes.put("mpe", MPEG2_TYPE);
        MimeTypeUtils.containerMimeTypes.put("mpeg4", MPEG4_TYPE);
        MimeTypeUtils.containerMimeTypes.put("mp4", MPEG4_TYPE);
        MimeTypeUtils.containerMimeTypes.put("mp3", MP3_TYPE);
        MimeTypeUtils.containerMimeTypes.put("odt", ODF_TYPE);
        // The same key and value are put twice, so the map holds a single "kml" entry.
        MimeTypeUtils.containerMimeTypes.put("kml", OGC_KML_TYPE);
        MimeTypeUtils.containerMimeTypes.put("kml", OGC_KML_TYPE);
        MimeTypeUtils.containerMimeTypes.put("ogv", OGG_1_TYPE);
        MimeTypeUtils.containerMimeTypes.put("oga", OGG_2_TYPE);
        MimeTypeUtils.containerMimeTypes.put("ogx", OGG_3_TYPE);
        MimeTypeUtils.containerMimeTypes.put("ogg", OGG_4_TYPE);
        MimeTypeUtils.containerMimeTypes.put("spx", OGG_5_TYPE);
        MimeTypeUtils.containerMimeTypes.put("ogm", OGG_MEDIA_TYPE);
        MimeTypeUtils.containerMimeTypes.put("docx", OOXML_TYPE);
        MimeTypeUtils.containerMimeTypes.put("docm", OOXML_TYPE);
        MimeTypeUtils.containerMimeTypes.put("png", PNG_TYPE);
        MimeTypeUtils.containerMimeTypes.put("pdf", PDF_TYPE);
        MimeTypeUtils.containerMimeTypes.put("rar", RAR_TYPE);
        // Four extensions share the RAR type, so they all give the same answer.
        MimeTypeUtils.containerMimeTypes.put("rev", RAR_TYPE);
        MimeTypeUtils.containerMimeTypes.put("r00", RAR_TYPE);
        MimeTypeUtils.containerMimeTypes.put("r01", RAR_TYPE);
        MimeTypeUtils.containerMimeTypes.put("rtf", RTF_TYPE);
        MimeTypeUtils.containerMimeTypes.put("saml", SAML_TYPE);
        MimeTypeUtils.containerMimeTypes.put("shp", SHAPEFILE_TYPE);
        MimeTypeUtils.containerMimeTypes.put("shx", SHAPEFILE_TYPE);
        MimeTypeUtils.containerMimeTypes.put("dbf", SHAPEFILE_TYPE);
        MimeTypeUtils.containerMimeTypes.put("svg", SVG_TYPE);
        MimeTypeUtils.containerMimeTypes.put("svgz", SVG_TYPE);
        // The two TIFF spellings use different constants and therefore return different strings.
        MimeTypeUtils.containerMimeTypes.put("tiff", TIFF_1_TYPE);
        MimeTypeUtils.containerMimeTypes.put("tif", TIFF_2_TYPE);
        MimeTypeUtils.containerMimeTypes.put("txt", TXT_TYPE);
        MimeTypeUtils.containerMimeTypes.put("wav", WAV_TYPE);
        MimeTypeUtils.containerMimeTypes.put("wfs", WFS_TYPE);
        MimeTypeUtils.containerMimeTypes.put("wms", WMS_TYPE);
        MimeTypeUtils.containerMimeTypes.put("xacml", XACML_TYPE);
        MimeTypeUtils.containerMimeTypes.put("xhtml", XHTML_TYPE);
        MimeTypeUtils.containerMimeTypes.put("xht", XHTML_TYPE);
        MimeTypeUtils.containerMimeTypes.put("xls", XLS_TYPE);
        // Every Excel-family extension here, including xlsx, returns the same value as xls.
        MimeTypeUtils.containerMimeTypes.put("xlsx", XLS_TYPE);
        MimeTypeUtils.containerMimeTypes.put("xlsm", XLS_TYPE);
        MimeTypeUtils.containerMimeTypes.put("xlsb", XLS_TYPE);
        MimeTypeUtils.containerMimeTypes.put("xml", XML_TYPE);
        MimeTypeUtils.containerMimeTypes.put("xpath", XPATH_TYPE);
        MimeTypeUtils.containerMimeTypes.put("xq", XQUERY_TYPE);
        MimeTypeUtils.containerMimeTypes.put("xqt", XQUERY_TYPE);
        MimeTypeUtils.containerMimeTypes.put("xquery", XQUERY_TYPE);
        MimeTypeUtils.containerMimeTypes.put("xsd", XSD_TYPE);
        MimeTypeUtils.containerMimeTypes.put("xsl", XSL_TYPE);
        MimeTypeUtils.containerMimeTypes.put("xslt", XSLT_TYPE);
        MimeTypeUtils.containerMimeTypes.put("x3d", X3D_1_TYPE);
        MimeTypeUtils.containerMimeTypes.put("x3dv", X3D_2_TYPE);
        MimeTypeUtils.containerMimeTypes.put("x3db", X3D_3_TYPE);
        MimeTypeUtils.containerMimeTypes.put("x3dz", X3D_4_TYPE);
        MimeTypeUtils.containerMimeTypes.put("x3dbz", X3D_5_TYPE);
        MimeTypeUtils.containerMimeTypes.put("x3dvz", X3D_6_TYPE);
        MimeTypeUtils.containerMimeTypes.put("zip", ZIP_TYPE);
        MimeTypeUtils.containerMimeTypes.put("zipx", ZIP_TYPE);
        // A key beginning with a digit is an ordinary string key; "7z" is found the same way as
        // any other entry.
        MimeTypeUtils.containerMimeTypes.put("7z", Z7_TYPE);
    }

    /**
     * The name goes through getExtensionByFileName and the result is then looked up. For
     * "informe.final.PDF" the extension is "PDF", which is lowercased to "pdf" and gives
     * application/pdf. For "datos.tar.gz" only "gz" is used, giving application/x-gzip. A null
     * name throws NullPointerException.
     */
    public static String getMimeTypeByNameFile(String fileName) {
        return getMimeTypeByExtension(getExtensionByFileName(fileName));
    }

    /**
     * lastIndexOf returns -1 when there is no dot, and adding 1 makes the substring start at 0, so
     * the whole name is returned. "README" therefore yields "README". A trailing dot yields an
     * empty string. A dot that belongs to a directory, such as "dir.v2/file", yields everything
     * after that dot, slash included. None of these results is a key in the table, so each
     * resolves to text/plain.
     */
    public static String getExtensionByFileName(String fileName) {
        return fileName.substring(fileName.lastIndexOf('.')+1);
    }

    /**
     * Lookups are case-insensitive only because the input is lowercased and every key is stored in
     * lowercase. The extension must not include a leading dot: ".pdf" is not found and falls back
     * to text/plain. A null ext throws NullPointerException.
     */
    public static String getMimeTypeByExtension(String ext) {
        String returnValue = null;
        if (MimeTypeUtils.containerMimeTypes.containsKey(ext.toLowerCase()))
            returnValue = MimeTypeUtils.containerMimeTypes.get(ext.toLowerCase());

        // A stored value is never null, so null here means the key was absent, and the fallback
        // applies only to unknown extensions.
        return (returnValue != null) ? returnValue : TXT_TYPE;
    }

    /**
     * The lookup is the same as in getMimeTypeByExtension but has no fallback. "PNG" gives true,
     * while ".png" and "" give false. A null argument throws NullPointerException.
     */
    public static boolean isValidExtension(String extension) {
    	return MimeTypeUtils.containerMimeTypes.containsKey(extension.toLowerCase());
    }
}
