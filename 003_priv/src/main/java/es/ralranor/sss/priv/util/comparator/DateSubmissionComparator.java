package es.ralranor.sss.priv.util.comparator;

import es.ralranor.sss.core.bean.SubmissionBean;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * Clase que implementa <code>Comparator</code> sirve para comparar objetos tipo <code>SubmissionBean</code>.
 *
 */
public class DateSubmissionComparator implements Comparator<SubmissionBean>, Serializable {
	/** Id serial por implementar <code>Serializable</code>. */
    private static final long serialVersionUID = -6838523847294246111L;
	/**
	 * Método compare del interface <code>Comparator</code>.</br>
	 * Comparador de objetos del tipo <code>SubmissionBean</code> por fecha de registro y, a igual fecha,
	 * por número de registro.
	 * 
	 * @param submission1 Primer objeto <code>SubmissionBean</code> a comparar.
	 * @param submission2 Segundo abjeto <code>SubmissionBean</code> a comparar.
	 * 
	 * @return Devuelve un <code>0</code> si los dos objetos tipo <code>SubmissionBean</code> son iguales, un número
	 *         positivo si el primer <code>SubmissionBean</code> tiene una fecha de registro más tardía o, a igual
	 *         fecha, un número de registro superior al segundo, en caso contrario un número negativo.
	 **/
	public final int compare(SubmissionBean submission1, SubmissionBean submission2) {
		// Variables locales
		Date fecha1 = null;
		Date fecha2 = null;
		int resultado = 0;

		// A null submission on either side makes the pair compare as equal (0).
		if (submission1 != null && submission2 != null) {
			fecha1 = submission1.getFechaRegistro();
			fecha2 = submission2.getFechaRegistro();

			// If either registration date is missing, resultado stays 0 and only the registration
			// number decides.
			if (fecha1 != null && fecha2 != null) {
				resultado = fecha1.compareTo(fecha2);
			}

			// The registration number breaks ties only when both numbers are non-null. Otherwise
			// equal dates, or missing dates, give 0.
			if (resultado == 0 && submission1.getNumRegistro() != null && submission2.getNumRegistro() != null) {
				resultado = submission1.getNumRegistro().compareTo(submission2.getNumRegistro());
			}
		}

		return resultado;
	}
}
