/*
 * Maps a lowercase file extension without the dot to a MIME type string, falling back to
 * text/plain for anything not listed.
 */
package es.ralranor.sss.priv.util;

/**
 * Clase utilidad para obtener el mimetype
 */
public final class Mimetype
{
    private Mimetype()
    {

    }

    public static String getMimeType(final String type)
    {
        // matches requires the whole string to fit the pattern and is case-sensitive, so "png"
        // gives image/png while "PNG" or ".png" fall through to text/plain. A null type throws
        // NullPointerException.
        if (type.matches("bmp|gif|jpeg|png|tiff"))
        {
            return "image/" + type;
        }
        else if (type.equals("jpg"))
        {
            return "image/jpeg";
        }
        else if (type.equals("tif"))
        {
            return "image/tiff";
        }
        else if (type.matches("pdf|zip"))
        {
            return "application/" + type;
        }
        else if (type.equals("doc"))
        {
            return "application/msword";
        }
        else if (type.equals("odt"))
        {
            return "application/vnd.oasis.opendocument.text";
        }
        else if (type.equals("gz"))
        {
            return "application/gzip";
        }
        else if (type.matches("html|htm"))
        {
            return "text/html";
        }
        else
        {
            // Default for any unlisted extension, for example "xlsx".
            return "text/plain";
        }
    }
}
