/*
 * Column decorator that shows a Byte state of 0 as "Borrador". Every other value, including null,
 * non-Byte values and other bytes, is shown as an empty string.
 */
package es.ralranor.sss.pub.util.decorator;

import javax.servlet.jsp.PageContext;

import org.displaytag.decorator.DisplaytagColumnDecorator;
import org.displaytag.exception.DecoratorException;
import org.displaytag.properties.MediaTypeEnum;

/**
 * The Class DecoratorEstado.
 */
public class DecoratorEstado implements DisplaytagColumnDecorator {

    /*
     * (non-Javadoc)
     * @see
     * org.displaytag.decorator.DisplaytagColumnDecorator#decorate(java.
     * lang.Object, javax.servlet.jsp.PageContext,
     * org.displaytag.properties.MediaTypeEnum)
     */
    public final Object decorate(final Object arg0, final PageContext arg1,
	    final MediaTypeEnum arg2) throws DecoratorException {

	Object ret = "";
	if (arg0 instanceof Byte) {
	    Byte estado = (Byte) arg0;
	    // The Byte is unboxed for comparison with the int literal 0.
	    if (estado == 0) {
		ret = "Borrador";
	    }
	}
	return ret;
    }

}
