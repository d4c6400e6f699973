/*
 * Holds the lowercase file-name extensions the service accepts, one string constant per extension,
 * grouped by name prefix under the format they belong to. FormatUtils reads these constants to
 * fill its extension-to-format map, so an extension is supported and gets a format label only if
 * it is declared here and also put into that map. Lookups lowercase the incoming extension before
 * matching, so any new constant must hold a lowercase value without the leading dot.
 */
package es.ralranor.sss.core.integration.ccsv;

/**
 * <p/>
 * Se definen las extensiones de fichero soportadas por el SSS y el formato.
 *
 */
public class Extension {
    /**
     * The six AAC_ constants, including the video and 3GP extensions, all map to the single label
     * "AAC" in FormatUtils.
     */
    public static final String AAC_1 = "m4b";
    public static final String AAC_2 = "m4p";
    public static final String AAC_3 = "m4v";
    public static final String AAC_4 = "m4r";
    public static final String AAC_5 = "3gp";
    public static final String AAC_6 = "aac";
    public static final String AVI = "avi";
    public static final String CSV = "csv";
    public static final String DGN = "dgn";
    public static final String DOC = "doc";
    public static final String DXF = "dxf";
    public static final String FLV_1 = "flv";
    public static final String FLV_2 = "f4v";
    public static final String FLV_3 = "f4p";
    public static final String FLV_4 = "f4a";
    public static final String FLV_5 = "f4b";
    public static final String GML = "gml";
    public static final String GZIP_1 = "gz";
    public static final String GZIP_2 = "gzip";
    /**
     * Kept apart from the AAC_ group: "m4a" maps to its own label "HE-AAC".
     */
    public static final String HE_AAC = "m4a";
    public static final String HTML_1 = "htm";                
    public static final String HTML_2 = "html";
    public static final String JPEG_1 = "jpg";
    public static final String JPEG_2 = "jpeg";
    public static final String JPEG_3 = "jpe";
    public static final String JPEG_4 = "jif";
    public static final String JPEG_5 = "jfif";
    public static final String JPEG_6 = "jfi";
    public static final String MATROSKA_1 = "mkv";
    public static final String MATROSKA_2 = "mka";
    public static final String MATROSKA_3 = "mks";
    public static final String MATROSKA_4 = "mk3d";
    public static final String MHTML_1 = "mht";
    public static final String MHTML_2 = "mhtml";
    public static final String MPEG2_1 = "mpeg2";
    public static final String MPEG2_2 = "mpeg";
    public static final String MPEG2_3 = "mpg";
    public static final String MPEG2_4 = "mp2";
    public static final String MPEG2_5 = "m1v";
    public static final String MPEG2_6 = "m2v";
    public static final String MPEG2_7 = "mpe";    
    public static final String MPEG4_1 = "mpeg4";
    public static final String MPEG4_2 = "mp4";
    public static final String MP3 = "mp3";
    /**
     * Only the text extension "odt" is declared under ODF; it maps to the label "ODF".
     */
    public static final String ODF = "odt";
    public static final String OGC_KML_1 = "kml";
    public static final String OGC_KML_2 = "kmz";
    public static final String OGG_1 = "ogv";
    public static final String OGG_2 = "oga";
    public static final String OGG_3 = "ogx";
    public static final String OGG_4 = "ogg";
    public static final String OGG_5 = "spx";
    public static final String OGG_MEDIA = "ogm";
    /**
     * OOXML covers only the word-processing extensions; "xlsx", "xlsm" and "xlsb" are declared
     * under XLS_ and map to "XLS" instead.
     */
    public static final String OOXML_1 = "docx";
    public static final String OOXML_2 = "docm";
    public static final String PDF = "pdf";
    public static final String PNG = "png";
    /**
     * The RAR_ group also declares "rev" and the volume extensions "r00" and "r01"; all four map
     * to "RAR".
     */
    public static final String RAR_1 = "rar";
    public static final String RAR_2 = "rev";
    public static final String RAR_3 = "r00";
    public static final String RAR_4 = "r01";
    public static final String RTF = "rtf";
    public static final String SAML = "saml";
    public static final String SHAPEFILE_1 = "shp";
    public static final String SHAPEFILE_2 = "shx";
    public static final String SHAPEFILE_3 = "dbf";
    public static final String SVG_1 = "svg";
    public static final String SVG_2 = "svgz";
    public static final String TIFF_1 = "tiff";
    public static final String TIFF_2 = "tif";
    public static final String TXT = "txt";
    public static final String WAV = "wav";
    public static final String WFS = "wfs";
    public static final String WMS = "wms";
    public static final String XACML = "xacml";
    /**
     * The XHMTL_ names and the "XHMTL" label in FormatUtils share this spelling, while the values
     * are "xhtml" and "xht".
     */
    public static final String XHMTL_1 = "xhtml";
    public static final String XHMTL_2 = "xht";
    public static final String XLS_1 = "xls";
    public static final String XLS_2 = "xlsx";
    public static final String XLS_3 = "xlsm";
    public static final String XLS_4 = "xlsb";
    public static final String XML = "xml";
    public static final String XPATH = "xpath";
    public static final String XQUERY_1 = "xq";
    public static final String XQUERY_2 = "xqt";
    public static final String XQUERY_3 = "xquery";
    public static final String XSD = "xsd";
    public static final String XSL = "xsl";
    public static final String XSLT = "xslt";
    public static final String X3D_1 = "x3d";
    public static final String X3D_2 = "x3dv";
    public static final String X3D_3 = "x3db";
    public static final String X3D_4 = "x3dz";
    public static final String X3D_5 = "x3dbz";
    public static final String X3D_6 = "x3dvz";
    public static final String ZIP_1 = "zip";
    public static final String ZIP_2 = "zipx";
    /**
     * The constant name starts with Z because a Java identifier cannot begin with a digit; the
     * value stays "7z".
     */
    public static final String Z7 = "7z";

    /**
     * Private constructor: the class only carries constants and is not instantiated.
     */
    private Extension() {
    }

}
