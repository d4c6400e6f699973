package es.ralranor.sss.priv.util.comparator;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Clase que permite comparar objetos de tipo <code>Map.Entry</code>.
 * Pensado para utilizarlo en el caso de ordenar un <code>Map</code> que contiene
 * los códigos y nombres de procedimiento de un expediente, permitiendo ordenar
 * los valores según su descripción.
 * 
 * @see Comparator
 */
public class ProcedimientoComparator implements Comparator<Object>, Serializable {
    /** Id serial por implementar <code>Serializable</code>. */
    private static final long serialVersionUID = -4022887786966851494L;

    /**
     * Función que permite comparar dos entradas de tipo <code>Map.Entry</code> cuyos valores son
     * cadenas de caracteres que almacenan los procedimientos.
     * Devuelve un número negativo, igual o positivo a cero si la entrada especificada es menor, igual o mayor
     * que el objeto proporcionado.
     * 
     * @param entry1 Primer objeto de tipo <code>Map.Entry</code> que se quiere comparar.
     * @param entry2 Segundo objeto de tipo <code>Map.Entry</code> que se quiere comparar.
     * 
     * @return Devolverá un número negativo si <code>entry1</code> es menor a <code>entry2</code>.
     *     Devolvera un <code>0</code> si ambos parámetros son iguales y un número positivo en caso contrario.
     */

    public final int compare(Object entry1, Object entry2) {
        String s1 = null;
        String s2 = null;
        Object objTmp1 = null;
        Object objTmp2 = null;

        // Both arguments must be Map.Entry and their values must be String, or a
        // ClassCastException is thrown.
        objTmp1 = ((Map.Entry) entry1).getValue();
        objTmp2 = ((Map.Entry) entry2).getValue();

        // A null value on either side makes the entries compare as equal.
        if (objTmp1 != null && objTmp2 != null) {
            // Recoger temp como un string
            s1 = (String) objTmp1;
            s2 = (String) objTmp2;

            // Cortar hasta el primer guión
            s1 = s1.substring(s1.indexOf('-') + 1);
            s2 = s2.substring(s2.indexOf('-') + 1);

            s1 = s1.trim();
            s2 = s2.trim();

            // The comparison is case-sensitive and ignores the map keys.
            return s1.compareTo(s2);
        } else {
            return 0;
        }
    }

    /**
     * Función estática complementaria a la función <code>compare</code>, permite poner
     * los procedimientos de un expediente en orden alfabético, según su descripción.
     * 
     * @param map Variable de tipo Map que se carga con los valores necesarios para representar
     *     los Códigos y Nombres de procedimiento, permitiendo posteriormente ordenarlos.
     * @return Devuelve el <code>Map</code> ordenado.
     */
    @SuppressWarnings("unchecked")
    public static Map sortByValue(Map map) {
        // The input map is not modified. Entries with equal descriptions keep the input map's
        // iteration order because the sort is stable.
        List list = new LinkedList(map.entrySet());
        // Ordenar colección pasando el comparador a utilizar
        Collections.sort(list, new ProcedimientoComparator());
        // Se crea otro mapa que conserva el orden de la lista ordenada
        Map result = new LinkedHashMap();

        for (Iterator it = list.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Keys come from the input map, so they are unique and each put adds a new entry at
            // the end.
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }

}
