/*
 * Sorts a map by its values, using the text after the first '-' in each value. sortByValue copies
 * the entries into a list, sorts them with compare, and rebuilds them into an insertion-ordered
 * map so iteration follows the sorted order.
 */
package es.ralranor.sss.pub.util.comparator;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The Class ProcedimientoComparator.
 */
public class ProcedimientoComparator implements Comparator<Object>, Serializable  {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -6494368480653623846L;

    /*
     * (non-Javadoc)
     * @see
     * java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public final int compare(final Object o1, final Object o2) {
	// Both arguments must be Map.Entry objects with String values, or the casts throw
	// ClassCastException.
	Object value1 = ((Map.Entry<Object, Object>) o1).getValue();
	Object value2 = ((Map.Entry<Object, Object>) o2).getValue();
	String s1;
	String s2;
	int result = 0;
	if (value1 != null && value2 != null) {
	    s1 = (String)value1;
	    s2 = (String)value2;
	    // For example, "12 - Becas" has '-' at index 3, so substring(4) then trim gives "Becas".
	    // With no '-', indexOf gives -1 and the whole string is kept.
	    s1 = s1.substring(s1.indexOf('-') + 1);
	    s2 = s2.substring(s2.indexOf('-') + 1);
	    s1 = s1.trim();
	    s2 = s2.trim();
	    result = s1.compareTo(s2);
	}
	return result;
    }
    
    /**
     * Sort by value.
     *
     * @param map the map
     * @return the map
     */
    public static Map sortByValue(final Map map) {
	List list = new LinkedList(map.entrySet());
	Collections.sort(list, new ProcedimientoComparator());

	// A LinkedHashMap keeps the sorted insertion order, which a plain HashMap would lose.
	Map result = new LinkedHashMap();
	for (Iterator it = list.iterator(); it.hasNext();) {
	    Map.Entry entry = (Map.Entry) it.next();
	    result.put(entry.getKey(), entry.getValue());
	}
	return result;
    }

}
