package es.ralranor.sss.core.util;

import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.sss.core.util.comparator.ProcedimientoComparator;
import es.ralranor.sss.core.ws.error.SssCoreException;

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
 * Clase para ordenar/generalizar los datos del tipo Procedimiento obtenidos 
 * desde pau.
 *
 */
public final class ProcedimientoUtil {
    
    private static final long serialVersionUID = -2753640845823464441L;    

    public static ProcedimientoUtil instance = new ProcedimientoUtil();
    
    private ProcedimientoUtil(){
    }
    
    public static ProcedimientoUtil getInstance(){
        return instance;
    }
    
    /*
     * Ordena la lista de procedimientos.
     */
    public Map<Long, String> ordenarProcedimientos(List<Procedure> procedimientos, int longitud) throws SssCoreException {
        
        // A null list gives an empty map, still passed through sortByValue.
        Map<Long, String> listadoProcedimientos = new HashMap<Long, String>();

        if(procedimientos != null){
            for (int i = 0; i < procedimientos.size(); i++) {
                    Procedure pTemp = procedimientos.get(i);
                    // Entries are keyed by signature, so procedures sharing a signature collapse
                    // to the first one in list order.
                    Long key = Long.valueOf(pTemp.getSignature());                  
                    if (!listadoProcedimientos.containsKey(key)) {
                            String value = key + " - " + pTemp.getDenomination();

                            // Cuando en el XML de configuración se indica un número mayor de cero
                            if (longitud > 0 && value.length() > longitud) {
                                value = value.subSequence(0, longitud).toString() + "...";
                            }
                            listadoProcedimientos.put(key, value);
                    }
            }
        }
        
        // The HashMap has no defined order, so the map returned by sortByValue is what callers
        // receive.
        listadoProcedimientos = ProcedimientoComparator.sortByValue(listadoProcedimientos);
        
        return listadoProcedimientos;
    }
    
    /*
     * Obtiene las versiones de los procedimientos, ordenadas por valor.
     */
    public Map<Long, String> leerVersiones(List<Procedure> procedimientos) throws SssCoreException {
        
        Map<Long, String> listadoVersiones = new HashMap<Long, String> ();
        
        if(procedimientos != null){
            for (int i = 0; i < procedimientos.size(); i++) {
                    Procedure pTemp = procedimientos.get(i);
                    // As with ordenarProcedimientos, only the first version seen for each
                    // signature is kept.
                    Long key = Long.valueOf(pTemp.getSignature());
                    
                    // Comprobamos si todavía no está en el listado de procedimientos
                    if (!listadoVersiones.containsKey(key)) {
                            String version = pTemp.getVersion();
                            listadoVersiones.put(key, version);
                    }
            }
        }
        
        listadoVersiones = ProcedimientoComparator.sortByValue(listadoVersiones);
        
        return listadoVersiones;
    }
    
    /**
     * Acortar el valor del procedimiento si así se determina en el XML de configuración.
     * @param procedimientos
     * @param longitud
     * @return
     * @throws SssCoreException
     */
    public Map<Long, String> acortar(Map<Long, String> procedimientos, int longitud) throws SssCoreException {
        
        Map<Long, String> listadoProcedimientos = new HashMap<Long, String>();
        
        // Unlike the other methods, a null map is not checked and fails on entrySet().
        Set<Map.Entry<Long,String>> entries = procedimientos.entrySet();
        Iterator<Map.Entry<Long, String>> iEntries = entries.iterator();
        
        while(iEntries.hasNext()){
            
            Map.Entry<Long, String> pTemp = iEntries.next();

            Long key = pTemp.getKey();                  
            String value = pTemp.getValue();

            // Cuando en el XML de configuración se indica un número mayor de cero
            if (longitud > 0 && value.length() > longitud) {
                value = value.subSequence(0, longitud).toString() + "...";
            }
            listadoProcedimientos.put(key, value);
        }
        
        // Truncation can change values, so sorting is done again on the shortened text.
        listadoProcedimientos = ProcedimientoComparator.sortByValue(listadoProcedimientos);
        
        return listadoProcedimientos;
    }
    
    /**
    * Funcion que determina si una cadena no es nula ni vacia.
    * @param cadena, La cadena a testear.
    * @return devuelve true si la cadena cumple la restriccion, false en caso contrario.
    */
    private boolean validateString(String cadena) {
       // Strings made only of whitespace count as empty.
       return (cadena != null) && (cadena.trim().length() > 0);
    }
    
    /**
     * Función para convertir una cadena en formato dd/MM/yyyy en una fecha,
     * validándola de forma estricta.
     * @param sfecha, fecha en formato de texto dd/MM/yyyy.
     * @param esIni, no se utiliza.
     * @return devuelve la fecha, o null si la cadena no es una fecha válida.
     */
    public Date formatear(String sfecha, boolean esIni){
        Date fecha = null;

        if (validateString(sfecha)) {

             /* 1. Comprobamos de forma permisiva */
             SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
             formateador.setLenient(true); //note setLenient() parameter is by default true

             try {
                 formateador.parse(sfecha);

                 /* 2. Comprobamos de forma estricta */
                 formateador.setLenient(false);

                 try {
                     // Parsing starts at the beginning of the text and may stop before its end, so
                     // trailing characters after a valid date do not cause rejection.
                     fecha = formateador.parse(sfecha);
                     return fecha;

                 } catch (ParseException ex) {
                     // Fecha no válida de forma estricta
                 }

             } catch (ParseException ex) {
                 // Fecha no válida
             }
        }

      // Reached for null, blank or invalid input. Callers must handle a null date.
      return null;
    }
}
