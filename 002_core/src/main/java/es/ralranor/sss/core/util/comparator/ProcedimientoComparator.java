/*
 * Sorts a map by its string values, so that value-ordered maps keep that order when iterated.
 * compare is the ordering, and sortByValue applies it and copies the result into insertion-ordered
 * storage.
 */
package es.ralranor.sss.core.util.comparator;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProcedimientoComparator implements Comparator<Object>, Serializable{
	

	private static final long serialVersionUID = 1203034411533945740L;

	/**
	 * Map.Entry values are cast to String; a null value makes the pair count as equal. Only the
	 * text after the first '-', trimmed, is compared: "12-Alta" against "3- Baja" compares "Alta"
	 * with "Baja". Without a '-', indexOf gives -1, so the whole string is used.
	 */
	public final int compare(Object a, Object b) {
		Object objTmp1 = ((Map.Entry)a).getValue();
		Object objTmp2 = ((Map.Entry)b).getValue();
		
		if (objTmp1 == null || objTmp2 == null){
			return 0;
		}
		
		String s1 = (String)objTmp1;
		String s2 = (String)objTmp2;
		
		//El criterio de comparacion es la descripcion del procedimiento, sin tener
		//en cuenta el codigo del procedimiento
		s1 = s1.substring(s1.indexOf('-') + 1);
		s2 = s2.substring(s2.indexOf('-') + 1);
		
		//quito posibles espacios en blanco
		s1 = s1.trim();
		s2 = s2.trim();
        return s1.compareTo(s2);
    }

    public static Map sortByValue(Map map) {
         List list = new LinkedList(map.entrySet());
         Collections.sort(list, new ProcedimientoComparator());
         // A LinkedHashMap keeps the sorted iteration order; Collections.sort is stable, so
         // entries that compare equal stay in their original order.
         Map result = new LinkedHashMap();
         for (Iterator it = list.iterator(); it.hasNext();) {
             Map.Entry entry = (Map.Entry)it.next();
             result.put(entry.getKey(), entry.getValue());
         }
         return result;
    } 
    

}
