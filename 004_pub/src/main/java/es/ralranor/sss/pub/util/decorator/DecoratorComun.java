/*
 * A displaytag table decorator whose getAcciones builds a "Consultar" link for the current row. It
 * reads that row's property named "id" plus the table id and puts it into the link's query string.
 */
package es.ralranor.sss.pub.util.decorator;

import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;
import org.displaytag.decorator.TableDecorator;
import org.displaytag.model.TableModel;

/**
 * The Class DecoratorComun.
 */
public class DecoratorComun extends TableDecorator {
    /** The Constant LOG. */
    private static final Logger LOG =
	    Logger.getLogger(DecoratorComun.class);

    /*
     * (non-Javadoc)
     * @see
     * org.displaytag.decorator.TableDecorator#init(javax.servlet.jsp.PageContext,
     *  java.lang.Object, org.displaytag.model.TableModel)
     */
    @Override
    public final void init(final PageContext pageContext,
	    final Object decorated, final TableModel tableModel) {
	super.init(pageContext, decorated, tableModel);
    }

    /**
     * Gets the null value.
     *
     * @return null
     */
    public final String getNullValue() {
	return null;
    }

    /**
     * Gets the acciones.
     *
     * @return the acciones
     */
    public final String getAcciones() {

	String elemento =
		this.tableModel.getId();

	String nombreId = "id" + elemento;

	// The property name depends on the table id, so a table with id "lista" reads property
	// "idlista" from the row.
	Object o = evaluate(nombreId);

	// When the property is missing or null, the link still renders, with the value "0".
	String valorId = "0";
	if (o != null) {
	    valorId = o.toString();
	} else {
	    LOG.error("El id es nulo o no existe");
	}

	StringBuilder sb = new StringBuilder();

	String accion =
		"periodoSubsanacionConsultaAction_verDocumento";

	String valorAAccion = "Consultar";

	// The query parameter name is fixed, whatever the table's id.
	nombreId = "periodoSubsanacionId";

	sb.append("<a");
	sb.append(" href=\"");
	sb.append(accion);
	// The "?" separates the action from its query parameter.
	sb.append("?");
	sb.append(nombreId);
	sb.append("=");
	sb.append(valorId);
	sb.append("\"");
	sb.append(" >");
	sb.append(valorAAccion);
	sb.append("</a>");

	return sb.toString();
    }

}
