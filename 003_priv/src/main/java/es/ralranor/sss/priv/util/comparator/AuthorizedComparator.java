package es.ralranor.sss.priv.util.comparator;

import es.ralranor.sss.core.bean.AuthorizedBean;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Clase que permite comparar objetos de tipo <code>AuthorizedBean</code>.
 * 
 * @see Comparator
 */
public class AuthorizedComparator implements Comparator<AuthorizedBean>, Serializable {
	/** Id serial por implementar <code>Serializable</code>. */
	private static final long serialVersionUID = -2209253289681230269L;


	/**
	 * Compara los nombres y apellidos de dos objetos de tipo <code>AuthorizedBean</code>.
	 * Devuelve un número menor, igual o mayor a cero si el objeto especificado es menor, igual o mayor que el
	 * objeto proporcionado.
	 * 
	 * @param autorizado1 El primer objeto de tipo <code>AuthorizedBean</code>.
	 * @param autorizado2 El segundo objeto de tipo <code>AuthorizedBean</code>.
	 * 
	 * @return Si <code>autorizado1</code> es menor que <code>autorizado2</code> devolverá un número negativo.
	 *     Devolverá un <code>0</code> en caso de que ambos nombres sean iguales y uno mayor que cero en caso que
	 *     <code>autorizado1</code> sea mayor que <code>autorizado2</code>. Si solo uno de los dos tiene segundo
	 *     apellido devolverá <code>1</code>.
	 */
	public final int compareNombre(AuthorizedBean autorizado1, AuthorizedBean autorizado2) {
		int res = 0;

		// Order is name, then first surname, then second surname, each by case-sensitive
		// String.compareTo. A null name or first surname throws NullPointerException.
		res = autorizado1.getNombre().compareTo(autorizado2.getNombre());
		if (res == 0) {
			res = autorizado1.getApellido1().compareTo(autorizado2.getApellido1());
			if (res == 0) {
				// The second surname is compared only when both are present. Two missing second
				// surnames count as equal.
				if (autorizado1.getApellido2() != null && autorizado2.getApellido2() != null) {
					res = autorizado1.getApellido2().compareTo(autorizado2.getApellido2());
				} else if (autorizado1.getApellido2() == null && autorizado2.getApellido2() == null) {
					res = 0;
				} else {
					// When only one side has a second surname the result is 1 whichever side it
					// is, so compareNombre(a, b) and compareNombre(b, a) both return 1.
					res = 1;
				}
			}
		}
		return res;
	}


	/**
	 * Compara dos objetos de tipo <code>AuthorizedBean</code>.
	 * Devuelve un número menor, igual o mayor a cero si el objeto especificado es menor, igual o mayor que el
	 * objeto proporcionado.
	 * 
	 * @param autorizado1 El primer objeto de tipo <code>AuthorizedBean</code>.
	 * @param autorizado2 El segundo objeto de tipo <code>AuthorizedBean</code>.
	 * 
	 * @return Si <code>autorizado1</code> es menor que <code>autorizado2</code> devolverá un número negativo.
	 *     Devolverá un <code>0</code> en caso de que sean iguales y uno mayor que cero en caso que
	 *     <code>autorizado1</code> sea mayor que <code>autorizado2</code>.
	 */
	public final int compare(AuthorizedBean autorizado1, AuthorizedBean autorizado2) {
		int res = 0;

		// A null on either side makes the pair compare as equal instead of throwing.
		if (autorizado1 != null && autorizado2 != null) {
			// getSubsanacion() must be non-null for both beans, or this throws
			// NullPointerException.
			Date fecha1 = autorizado1.getSubsanacion().getFechaInicio();
			Date fecha2 = autorizado2.getSubsanacion().getFechaInicio();
			// If either start date is missing, the dates are ignored and only the names decide the
			// order.
			if (fecha1 != null && fecha2 != null) {
				res = fecha1.compareTo(fecha2);
				if (res == 0) {
					res = compareNombre(autorizado1, autorizado2);
				}
			} else {
				res = compareNombre(autorizado1, autorizado2);
			}
		} else {
			res = 0;
		}

		return res;
	}


	/**
	 * Ordena un <code>Set</code> de objetos <code>AuthorizedBean</code> por fecha de inicio de subsanación y
	 * nombre de persona.
	 * 
	 * @param set El conjunto de personas a ordenar.
	 * 
	 * @return El <code>Set</code> ordenado por fecha de subsanación y nombre de persona de tipo
	 *     <code>AuthorizedBean</code>.
	 */
	public static Set sortByDateName(Set set) {
		// Ordenar colección
		List list = new LinkedList();
		// LinkedHashSet keeps insertion order, so the result iterates in sorted order. Elements
		// that compare as 0 are still kept if equals() tells them apart.
		Set result = new LinkedHashSet();
		Iterator iSet = set.iterator();

		while (iSet.hasNext()) {
			list.add(iSet.next());
		}

		// Collections.sort is stable, so elements that compare as equal keep the order in which
		// the input set iterated them.
		Collections.sort(list, new AuthorizedComparator());
		// Se crea otro Set que conserva el orden de la lista ordenada
		for (Iterator it = list.iterator(); it.hasNext();) {
			result.add(it.next());
		}
		return result;
	}

}
