/*
 * Orders submissions by their getFechaRegistro date, then by getNumRegistro when the dates compare
 * equal or either date is missing. A null submission on either side makes the pair compare equal.
 */
package es.ralranor.sss.pub.util.comparator;

import es.ralranor.sss.core.bean.SubmissionBean;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * The Class DateSubmissionComparator.
 */
public class DateSubmissionComparator implements Comparator<SubmissionBean>, Serializable {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1167114027879544506L;

    /*
     * (non-Javadoc)
     *
     * @see
     * java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public final int compare(final SubmissionBean submission1,
	    final SubmissionBean submission2) {

	Date fecha1 = null;
	Date fecha2 = null;
	int resultado = 0;

	if (submission1 != null && submission2 != null) {
	    fecha1 = submission1.getFechaRegistro();
	    fecha2 = submission2.getFechaRegistro();
	    // A missing date leaves resultado at 0, so the pair then falls through to the number
	    // comparison alone.
	    if (fecha1 != null && fecha2 != null) {
		resultado = fecha1.compareTo(fecha2);
	    }

	    // The tiebreak uses the number type's own compareTo. If either number is null, the result
	    // stays at the date result or 0.
	    if (resultado == 0 && submission1.getNumRegistro() != null && submission2.getNumRegistro() != null) {
		resultado = submission1.getNumRegistro().compareTo(submission2.getNumRegistro());
	    }
	}
	return resultado;
    }

}
