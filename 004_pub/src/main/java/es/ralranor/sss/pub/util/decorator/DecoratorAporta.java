/*
 * A displaytag column decorator that passes an Integer cell value through and shows a null cell as
 * 0.
 */
package es.ralranor.sss.pub.util.decorator;

import javax.servlet.jsp.PageContext;

import org.displaytag.decorator.DisplaytagColumnDecorator;
import org.displaytag.exception.DecoratorException;
import org.displaytag.properties.MediaTypeEnum;

/**
 * The Class DecoratorAporta.
 */
public class DecoratorAporta implements DisplaytagColumnDecorator {

    /*
     * (non-Javadoc)
     *
     * @see org.displaytag.decorator.DisplaytagColumnDecorator#decorate (java.lang.Object, javax.servlet.jsp.PageContext,
     * org.displaytag.properties.MediaTypeEnum)
     */
    public final Object decorate(final Object arg0, final PageContext arg1,
	    final MediaTypeEnum arg2) throws DecoratorException {

	Integer ret = 0;
	if (arg0 != null) {

	    // A non-null value that is not an Integer throws ClassCastException here.
	    ret = (Integer) arg0;
	}
	return ret;
    }

}
