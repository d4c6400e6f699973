package es.ralranor.sss.pub.util;

import com.opensymphony.xwork2.ActionSupport;

import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.sss.core.ws.data.Attachment;
import es.ralranor.sss.core.ws.data.AttachmentSearch;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.util.comparator.ProcedimientoComparator;
import es.ralranor.sss.pub.util.data.manager.AttachmentManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;

/**
 * The Class ProcedimientoUtil.
 */
public final class ProcedimientoUtil {

    /**
     * Instantiates a new procedimiento util.
     */
    private ProcedimientoUtil() {
    }
    /**
     * Metodo que ordena un listado de procedimientos segun su valor.
     * @param  procedimientos Listado de procedimientos.
     * @param  longMaximaFormulario longitud maxima del texto de cada procedimiento
     * @return map con los procedimientos ordenados.
     * @throws SssCoreException the sss core exception
     */
    public static Map<Long, String> ordenarProcedimientos(final List<Procedure> procedimientos, final int longMaximaFormulario)
        throws SssCoreException {
        // A HashMap keyed by signature, so when two procedures share a signature the later one in
        // the list overwrites the earlier.
        Map<Long, String> listadoProcedimientos = new HashMap<Long, String>();
        // A null list is not an error; an empty map is still passed to the sort.
        if (procedimientos != null) {
            for (int i = 0; i < procedimientos.size(); i++) {
                Procedure pTemp = procedimientos.get(i);
                Long key = Long.valueOf(pTemp.getSignature());
                String value = key + " - " + pTemp.getDenomination();
                // A limit of zero or less turns truncation off. With limit 10, a 22-character
                // label keeps its first 10 characters plus "...", giving 13, so output can exceed
                // the limit by three.
                if (longMaximaFormulario > 0 && value.length() > longMaximaFormulario) {
                    value = value.subSequence(0, longMaximaFormulario).toString() + "...";
                }
                listadoProcedimientos.put(key, value);
            }
        }
        // The ordering comes only from ProcedimientoComparator.sortByValue; the HashMap built
        // above has no order of its own.
        listadoProcedimientos = ProcedimientoComparator.sortByValue(listadoProcedimientos);
        return listadoProcedimientos;
    }

    /**
     * Metodo que acorta un listado de procedimientos segun su longitud.
     * @return map con los procedimientos ordenados.
     * @param procedimientos procedimientos
     * @param  longMaximaFormulario longitud maxima del texto de cada procedimiento
     * @throws SssCoreException the sss core exception
     */
    public static Map<Long, String> acortar(final Map<Long, String> procedimientos, 
    		final int longMaximaFormulario) throws SssCoreException {
        // The input map is left untouched and results go to a new map. A null map throws here, and
        // a null value throws only when the limit is above zero.
        Map<Long, String> listadoProcedimientos = new HashMap<Long, String>();
        Set<Map.Entry<Long, String>> entries = procedimientos.entrySet();
        Iterator<Map.Entry<Long, String>> iEntries = entries.iterator();
        while (iEntries.hasNext()) {
            Map.Entry<Long, String> pTemp = iEntries.next();
            Long key = pTemp.getKey();
            String value = pTemp.getValue();
            // Same rule as ordenarProcedimientos: a limit of zero or less keeps values whole,
            // otherwise the limit plus "..." is kept.
            if (longMaximaFormulario > 0 && value.length() > longMaximaFormulario) {
                value = value.subSequence(0, longMaximaFormulario).toString() + "...";
            }
            listadoProcedimientos.put(key, value);
        }
        listadoProcedimientos = ProcedimientoComparator.sortByValue(listadoProcedimientos);
        return listadoProcedimientos;
    }

    /**
     * Metodo que inicializa el objeto attachmentsearch.
     * 
     * @param id
     *            the id
     * @param tipo
     *            the tipo
     * @param bFichero
     *            the b fichero
     * @param bFirma
     *            the b firma
     * @return the attachmentsearch
     */
    private static AttachmentSearch
            inicializarFicheroSearch(final Long id, final AttachmentSearch.TipoDocumento tipo, final boolean bFichero,
                final boolean bFirma) {
        AttachmentSearch ficheroSearch = new AttachmentSearch();

        // What id means depends on tipo: for FICHERO_APORTACION it is sent as a file id, for every
        // other type as an aportacion id.
        if (tipo == AttachmentSearch.TipoDocumento.FICHERO_APORTACION) {
            ficheroSearch.setIdFichero(id);
        } else {
            ficheroSearch.setIdAportacion(id);
        }
        // The two flags pick what comes back: callers ask either for the file content or for the
        // signatures, never both.
        ficheroSearch.setTraerFichero(bFichero);
        ficheroSearch.setTraerFirmas(bFirma);
        ficheroSearch.setTipoDocumento(tipo);
        return ficheroSearch;
    }

    /**
     * Obtener attach documento.
     * 
     * @param attachmentManager
     *            the attachment manager
     * @param idAportacion
     *            the id aportacion
     * @param tipo
     *            the tipo
     * @return the attachment
     * @throws SssCoreException
     *             the sss core exception
     */
    public static Attachment obtenerAttachDocumento(final AttachmentManager attachmentManager, 
    		final Long idAportacion,
            final AttachmentSearch.TipoDocumento tipo) throws SssCoreException {
        // Requests the file content without signatures.
        AttachmentSearch ficheroSearch = inicializarFicheroSearch(idAportacion, tipo, true, false);
        return attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);
    }

    /**
     * Obtener documento.
     * 
     * @param attachmentManager
     *            the attachment manager
     * @param idAportacion
     *            the id aportacion
     * @param tipo
     *            the tipo
     * @return the data handler
     * @throws SssCoreException
     *             the sss core exception
     */
    public static DataHandler obtenerDocumento(final AttachmentManager attachmentManager, 
    		final Long idAportacion,
            final AttachmentSearch.TipoDocumento tipo) throws SssCoreException {
        DataHandler docu = null;
        try {
            Attachment fichero = obtenerAttachDocumento(attachmentManager, idAportacion, tipo);
            // A missing attachment gives a null result, not an exception.
            if (fichero != null) {
                docu = fichero.getDocumento();
            } else {
                docu = null;
            }
        } catch (SssCoreException e) {
            // Core exceptions are rethrown keeping their code and message; any other exception,
            // runtime ones included, is wrapped with code "53".
            throw new SssCoreException(e.getCode(), e.getMsg(), e);
        } catch (Exception e) {
            throw new SssCoreException("53", e);
        }
        return docu;
    }

    /**
     * Obtener attach firma.
     * 
     * @param attachmentManager
     *            the attachment manager
     * @param idAportacion
     *            the id aportacion
     * @param tipo
     *            the tipo
     * @return the attachment
     * @throws SssCoreException
     *             the sss core exception
     */
    public static Attachment
            obtenerAttachFirma(final AttachmentManager attachmentManager, final Long idAportacion,
                final AttachmentSearch.TipoDocumento tipo)
                throws SssCoreException {
        // Requests signatures only, without the file content.
        AttachmentSearch ficheroSearch = inicializarFicheroSearch(idAportacion, tipo, false, true);
        return attachmentManager.getAttachmentClient().getAttachment(ficheroSearch);
    }

    /**
     * Obtener Firma.
     * 
     * @param attachmentManager
     *            the attachment manager
     * @param idAportacion
     *            the id aportacion
     * @param tipo
     *            the tipo
     * @return the data handler
     * @throws SssCoreException
     *             the sss core exception
     */
    public static DataHandler
            obtenerFirma(final AttachmentManager attachmentManager, final Long idAportacion,
                final AttachmentSearch.TipoDocumento tipo)
                throws SssCoreException {
        DataHandler firma = null;
        try {
            Attachment fichero = obtenerAttachFirma(attachmentManager, idAportacion, tipo);
            if (fichero != null) {
                // Only the first signature is returned. An empty or null signature list raises a
                // runtime exception, which the catch below wraps with code "53".
                firma = fichero.getListaFirmas().get(0).getDocumento();
            } else {
                firma = null;
            }
        } catch (SssCoreException e) {
            throw new SssCoreException(e.getCode(), e.getMsg(), e);
        } catch (Exception e) {
            throw new SssCoreException("53", e);
        }
        return firma;
    }

    /**
     * Obtener firma string.
     * 
     * @param attachmentManager
     *            the attachment manager
     * @param idAportacion
     *            the id aportacion
     * @param tipo
     *            the tipo
     * @return the string
     * @throws SssCoreException
     *             the sss core exception
     */
    public static String
            obtenerFirmaString(final AttachmentManager attachmentManager, final Long idAportacion,
                final AttachmentSearch.TipoDocumento tipo)
                throws SssCoreException {
        String firma = null;

        try {
            Attachment fichero = obtenerAttachFirma(attachmentManager, idAportacion, tipo);
            if (fichero != null) {
                // Reads the signature text from the same signature-only request used by
                // obtenerFirma.
                firma = fichero.getSignature();
            } else {
                firma = null;
            }
        } catch (SssCoreException e) {
            throw new SssCoreException(e.getCode(), e.getMsg(), e);
        } catch (Exception e) {
            throw new SssCoreException("53", e);
        }
        return firma;
    }
    /**
    * Formatear fecha notificacion.
    *
    * @param sfecha la fecha
    * @param action the action
    * @return the date
    */
    public static Date formatearFechaNotificacion(final String sfecha, final ActionSupport action) {
    	 Date fecha = null;
        String formato = "dd/MM/yyyy";
      // Blank or null input returns null without adding any field error.
      if (validateString(sfecha)) {
          SimpleDateFormat formateador = new SimpleDateFormat(formato, Locale.getDefault());
          // Two passes: the lenient parse only checks the dd/MM/yyyy shape, and the strict one
          // rejects impossible dates. "31/02/2020" passes the first, which rolls it into March,
          // but fails the second and gets the "valida" error instead of "formato".
          formateador.setLenient(true);
          try {
              // DateFormat.parse(String) stops at the first character it cannot use, so trailing
              // text after a valid date is accepted.
              formateador.parse(sfecha);
              formateador.setLenient(false);
              try {
                  fecha = formateador.parse(sfecha);
              } catch (ParseException e) {
                  action.addFieldError("fechaNotificacion", action.getText("validation.fechanot.valida"));
              }
          } catch (ParseException e) {
              action.addFieldError("fechaNotificacion", action.getText("validation.fechanot.formato"));
          }
      }
      // Null whenever either parse failed; the reason is left on the action under the
      // "fechaNotificacion" field.
      return fecha;
    }
    /**
     * Validate string.
     * 
     * @param cadena
     *            the cadena
     * @return true, if successful
     */
    private static boolean validateString(final String cadena) {
        // Strings made only of whitespace count as empty.
        return (cadena != null && cadena.trim().length() > 0);
    }
}
