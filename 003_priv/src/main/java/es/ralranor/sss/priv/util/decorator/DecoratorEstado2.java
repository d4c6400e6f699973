/*
 * Turns a table cell's state into a button link to the amendment-period page, taking the id from a
 * FolderBean that the page context holds under "periodoSubsanacion".
 */
package es.ralranor.sss.priv.util.decorator;

import es.ralranor.sss.core.bean.FolderBean;

import javax.servlet.jsp.PageContext;

import org.displaytag.decorator.DisplaytagColumnDecorator;
import org.displaytag.exception.DecoratorException;
import org.displaytag.properties.MediaTypeEnum;

/**
 * Decorador que, según el estado, muestra un enlace para modificar (borrador) o consultar
 * el periodo de subsanación presente en la página.
 */
public class DecoratorEstado2 implements DisplaytagColumnDecorator {

	public final Object decorate(Object value, final PageContext pageContext, final MediaTypeEnum mediaType) throws DecoratorException {
		String ret = "";
		
		// findAttribute searches the page, request, session and application scopes in that order,
		// and returns null if none has the name.
		final FolderBean folder = (FolderBean) pageContext.findAttribute( "periodoSubsanacion" );
		// A value that isn't a Byte, or a missing folder, leaves the cell empty.
		if (value instanceof Byte && folder != null) {
			Byte estado = (Byte) value;
			// Zero shows "Modificar"; any other byte, such as 1 or 5, shows "Consultar", and both
			// link to the same URL.
			if (estado.byteValue() == 0) {
				ret = "<a class='boton' href='periodoSubsanacionConsultaAction_verPeriodoSubsanacion.html?periodoSubsanacionId="+Long.toString(folder.getIdPeriodoSubsanacion().longValue())+"'>Modificar</a>";
			} else {
				ret = "<a class='boton' href='periodoSubsanacionConsultaAction_verPeriodoSubsanacion.html?periodoSubsanacionId="+Long.toString(folder.getIdPeriodoSubsanacion().longValue())+"'>Consultar</a>";
			}
		}
		return ret;		
	}

}
