package es.ralranor.sss.priv.util.decorator;

import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;
import org.displaytag.decorator.TableDecorator;
import org.displaytag.model.TableModel;

/**
 * Decorador para la columna acciones en los listados de periodos de subsanacion.
 *
 */
public class DecoratorComun extends TableDecorator {
    /**
     * Logger de la clase
     */
    private static final Logger LOG = Logger.getLogger(DecoratorComun.class);

    /**
     * Override del init del TableDecorator; delega la inicializaci&oacute;n en la clase padre.
     *
     * @param pageContext
     *            El contexto de la página.
     * @param decorated
     *            El objeto a decorar.
     * @param tableModel
     *            El modelo de la tabla.
     */
    @Override
    public final void init(final PageContext pageContext, final Object decorated, final TableModel tableModel) {
        super.init(pageContext, decorated, tableModel);
    }

    /**
     * M&eacute;todo auxiliar para los textos vacios.
     *
     * @return null.
     */
    public final String getNullValue() {
        // Always returns null.
        return null;
    }

    /**
     * Columna para a&ntilde;adir las acciones de los listados de periodos de subsanaci&oacute;n.
     *
     * @return la columna.
     */
    public final String getAcciones() {

        // The row property read is "id" plus the table id. For example, a table with id "lista"
        // reads "idlista" from the current row.
        String elemento = tableModel.getId();
        String nombreId = "id" + elemento;
        Object o = evaluate(nombreId);
        String valorId;

        if (o != null) {
            valorId = o.toString();
        } else {
            // A missing or null id still renders a link, pointing at id "0", and logs an error.
            valorId = "0";
            LOG.error("El id es nulo o no existe");
        }

        String accion = "periodoSubsanacionConsultaAction_verDocumento";
        // The parameter name in the link is fixed and does not depend on the property read above;
        // nombreId is reused for it.
        nombreId = "periodoSubsanacionId";

        return "<a href=\"" + accion + ".html?" + nombreId + "=" + valorId + "\" >Consultar</a>";
    }
}
