/*
 * Turns procedure lists into maps keyed by signature number and passes each map through
 * ProcedimientoComparator.sortByValue. One map holds "signature - name" labels cut to a given
 * length, and the other holds versions. formatear parses a dd/MM/yyyy date and, on failure,
 * records a field error on the calling action for the start or end date. Work is done in local
 * variables only, so the shared instance carries no per-call data.
 */
package es.ralranor.sss.priv.util;

import com.opensymphony.xwork2.ActionSupport;

import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.priv.util.comparator.ProcedimientoComparator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Clase de utilidades para Procedimiento
 */
public final class ProcedimientoUtil
{
    private static final long serialVersionUID = -2753640845823464441L;

    public static ProcedimientoUtil instance = new ProcedimientoUtil();

    private ProcedimientoUtil()
    {
    }

    public static ProcedimientoUtil getInstance()
    {
        return instance;
    }

    /**
     * A null list gives an empty map, and for a repeated signature only the first procedure's
     * label is kept. Example: with longitud 10, signature 123 and name "Licencias" give "123 -
     * Licencias" (15 characters), which is cut to "123 - Lice...". A longitud of 0 or less leaves
     * labels at full length.
     */
    public Map<Long, String> ordenarProcedimientos(final List<Procedure> procedimientos, final int longitud)
        throws SssCoreException
    {
        Map<Long, String> listadoProcedimientos = new HashMap<Long, String>();
        if (procedimientos != null)
        {
            for (int i = 0; i < procedimientos.size(); i++)
            {
                Procedure pTemp = procedimientos.get(i);
                Long key = Long.valueOf(pTemp.getSignature());
                if (!listadoProcedimientos.containsKey(key))
                {
                    String value = key + " - " + pTemp.getDenomination();
                    if (longitud > 0)
                    {
                        if (value.length() > longitud)
                        {
                            value = value.subSequence(0, longitud)
                                .toString() + "...";
                        }
                    }
                    listadoProcedimientos.put(key, value);
                }
            }
        }
        // The map returned by sortByValue replaces the HashMap, whose own iteration order is
        // undefined.
        listadoProcedimientos = ProcedimientoComparator.sortByValue(listadoProcedimientos);
        return listadoProcedimientos;
    }

    /**
     * Applies the same first-wins rule per signature as ordenarProcedimientos, but stores the
     * version string and passes the map through sortByValue.
     */
    public Map<Long, String> leerVersiones(final List<Procedure> procedimientos) throws SssCoreException
    {
        Map<Long, String> listadoVersiones = new HashMap<Long, String>();
        if (procedimientos != null)
        {
            for (int i = 0; i < procedimientos.size(); i++)
            {
                Procedure pTemp = procedimientos.get(i);
                Long key = Long.valueOf(pTemp.getSignature());
                if (!listadoVersiones.containsKey(key))
                {
                    String version = pTemp.getVersion();
                    listadoVersiones.put(key, version);
                }
            }
        }
        listadoVersiones = ProcedimientoComparator.sortByValue(listadoVersiones);
        return listadoVersiones;
    }

    /**
     * Re-applies the length cut to an existing map, for example one built with no limit. Values go
     * into a new map, so the input map is not modified. A null input map, or a null value when
     * longitud is positive, throws NullPointerException.
     */
    public Map<Long, String> acortar(final Map<Long, String> procedimientos, final int longitud)
        throws SssCoreException
    {
        Map<Long, String> listadoProcedimientos = new HashMap<Long, String>();
        Set<Map.Entry<Long, String>> entries = procedimientos.entrySet();
        Iterator<Map.Entry<Long, String>> iEntries = entries.iterator();
        while (iEntries.hasNext())
        {
            Map.Entry pTemp = iEntries.next();
            Long key = (Long) pTemp.getKey();
            String value = (String) pTemp.getValue();
            if (longitud > 0)
            {
                if (value.length() > longitud)
                {
                    value = value.subSequence(0, longitud)
                        .toString() + "...";
                }
            }
            listadoProcedimientos.put(key, value);
        }
        listadoProcedimientos = ProcedimientoComparator.sortByValue(listadoProcedimientos);
        return listadoProcedimientos;
    }

    /**
     * True only for non-null text containing at least one non-whitespace character.
     */
    private boolean validateString(final String cadena)
    {
        return cadena != null && cadena.trim()
            .length() > 0;
    }

    /**
     * Returns null for blank input or any parse failure, so callers must check both the result and
     * the action's field errors. The lenient parse fails only when the text does not fit the
     * pattern, for example "abc", which gives the "formato" message. The strict parse then rejects
     * values that leniency would roll over, for example "31/02/2020", which gives the "valida"
     * message. esIni selects the fechaIni or fechaFin field.
     */
    public Date formatear(final String sfecha, final boolean esIni, final ActionSupport action)
    {
        Date fecha = null;
        if (validateString(sfecha))
        {
            // A new formatter is created per call because SimpleDateFormat keeps mutable parsing
            // state.
            SimpleDateFormat formateador = new SimpleDateFormat(ClientConstants.FORMATO_FECHA, Locale.getDefault());
            formateador.setLenient(true);
            try
            {
                // The result is discarded; this parse only checks that the text has the pattern's
                // shape.
                formateador.parse(sfecha);
                formateador.setLenient(false);
                try
                {
                    // parse(String) stops once the pattern is matched, so trailing text after a
                    // valid date is not rejected here.
                    fecha = formateador.parse(sfecha);
                }
                catch (ParseException e)
                {
                    if (esIni)
                    {
                        action.addFieldError("periodoSubsanacion.fechaIni", action.getText("validation.fechaini.valida"));
                    }
                    else
                    {
                        action.addFieldError("periodoSubsanacion.fechaFin", action.getText("validation.fechafin.valida"));
                    }
                }
            }
            catch (ParseException e)
            {
                if (esIni)
                {
                    action.addFieldError("periodoSubsanacion.fechaIni", action.getText("validation.fechaini.formato"));
                }
                else
                {
                    action.addFieldError("periodoSubsanacion.fechaFin", action.getText("validation.fechafin.formato"));
                }
            }
        }
        return fecha;
    }

}
