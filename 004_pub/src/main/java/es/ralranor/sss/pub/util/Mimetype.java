package es.ralranor.sss.pub.util;

/**
 * Clase que genera el tipo MimeType a partir de un fichero.
 * 
 */
public final class Mimetype {
	/**
     * Instantiates a new mimetype.
     */
    private Mimetype() {
	    
    }
    /**
     * Obtiene el tipo de fichero en función de su extension.
     * @param type Extension del fichero
     * @return el tipo MIME correspondiente, "text/plain" si no se reconoce
     */
    public static String getMimeType(final String type) {
        // matches() needs the whole extension to equal one alternative and is case-sensitive, so
        // "PNG" or ".png" fall through to text/plain.
        if (type.matches("bmp|gif|jpeg|png|tiff")) {
            // The extension is appended as given, so "png" gives "image/png".
            return "image/"+type;
        } else if (type.equals("jpg")) {
            return "image/jpeg";
        } else if (type.equals("tif")) {
            return "image/tiff";
        } else if (type.matches("pdf|zip")) {
            return "application/"+type;
        } else if (type.equals("doc")) {
            return "application/msword";
        } else if (type.equals("odt")) {
            return "application/vnd.oasis.opendocument.text";
        } else if (type.equals("gz")) {
            return "application/gzip";
        } else if (type.matches("html|htm")) {
            return "text/html";
        } else {
            // Any extension not listed above ends here.
            return "text/plain";
        }
    }

}
