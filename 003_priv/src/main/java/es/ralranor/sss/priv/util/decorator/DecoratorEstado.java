package es.ralranor.sss.priv.util.decorator;

import javax.servlet.jsp.PageContext;

import org.displaytag.decorator.DisplaytagColumnDecorator;
import org.displaytag.exception.DecoratorException;
import org.displaytag.properties.MediaTypeEnum;

/**
 * Decorador de una columna con el estado de una fila.
 */
public class DecoratorEstado implements DisplaytagColumnDecorator {
    /**
     * Dibujamos el objeto estado.
     *
     * @param value
     *            El objeto a dibujar.
     * @param pageContext
     *            El contexto de la página.
     * @param mediaType
     *            el medio de salida.
     * @return objeto enumerado.
     * @throws DecoratorException
     *             excepción lanzada al decorar la tabla.
     */
    public final Object decorate(final Object value, final PageContext pageContext, final MediaTypeEnum mediaType)
            throws DecoratorException {
        // Only a Byte 0 or 1 maps to a label. Any other number, any other type, and null all yield
        // an empty string.
        String ret = "";
        // instanceof is false for null, so null values need no separate check.
        if (value instanceof Byte) {
            Byte estado = (Byte) value;
            if (estado.byteValue() == 0) {
                ret = "Borrador";
            } else if (estado.byteValue() == 1) {
                ret = "Confirmado";
            }
        }
        return ret;
    }

}
