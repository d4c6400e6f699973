package es.ralranor.sss.pub.util;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.SubmissionBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * The Class Utiles.
 */
public final class Utiles {

    /**
     * The instance.
     */
	private static Utiles instance = new Utiles();
    /**
	 * Log de la clase.
	 */
	private static final Logger LOG = Logger.getLogger(Utiles.class);
    /**
     * Instantiates a new utiles.
     */
    private Utiles() {
    }

    /**
     * Gets the single instance of Utiles.
     * 
     * @return single instance of Utiles
     */
    public static Utiles getInstance() {
        // Eagerly created single instance; the class keeps no per-call state.
        return instance;
    }

    /**
     * Devuelve si el usuario tiene permisos como Interesado o autorizado.
     * 
     * @param usuario
     *            the usuario
     * @param subsanacion
     *            the subsanacion
     * @return true, if successful
     */
    public boolean esUsuarioAutorizado(final User usuario, final AmendmentPeriodBean subsanacion) {
    	LOG.trace("Begin es Usuario autorizado");
        String interesado = "";
        String dniUser = "";
        if (subsanacion != null && subsanacion.getInteresado() != null) {
            // Both NIFs are upper-cased with the Spanish locale so the match ignores case.
            interesado = subsanacion.getInteresado().getNif().toUpperCase(new Locale("es", "ES"));
        }
        if (usuario != null) {
            dniUser = usuario.getNif().toUpperCase(new Locale("es", "ES"));
        } else {
            return false;
        }
        if (dniUser.compareTo(interesado) == 0) {
            return true;
        } else {
            // Falls back to the list of authorized people; any matching NIF grants access.
            for (AuthorizedBean item : subsanacion.getAutorizados()) {
                if (dniUser.compareTo(item.getNif().toUpperCase(new Locale("es", "ES"))) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    
    /**
     * Devuelve Si el usuario tiene permisos sobre la subsanación que tiene la aportación...
     * 
     * @param usuario
     *            the usuario
     * @param aportacion
     *            the aportacion
     * @param op
     *            operacion; 'c' para consulta
     * @return true, if successful
     */
    public boolean esUsuarioAutorizado(final User usuario, final SubmissionBean aportacion, final char op) {
    	LOG.trace("Begin es Usuario autorizado");
        boolean resul = false;
        AmendmentPeriodBean subsanacion = null;
        if (aportacion != null && aportacion.getAutorizado() != null && aportacion.getAutorizado().getSubsanacion() != null) {
            AmendmentPeriodBean subsanacionTemp = aportacion.getAutorizado().getSubsanacion();
            // The wider check over interesado and authorized people applies only for consultation
            // ('c') when the period allows seeing other aportaciones ('S'). Otherwise only the
            // aportacion's own authorized person matches.
            if ((subsanacionTemp.getPeriodoSubsanacion() != null
                && subsanacionTemp.getPeriodoSubsanacion().getVerOtrasAportaciones() == 'S') && op == 'c') {
                subsanacion = aportacion.getAutorizado().getSubsanacion();
                resul = esUsuarioAutorizado(usuario, subsanacion);
            } else {
                resul = aportacion.getAutorizado().getNif().toUpperCase(new Locale("es", "ES")).compareTo(usuario.getNif().toUpperCase(new Locale("es", "ES"))) == 0
                    ? true : false;
            }
        }
        return resul;
    }
    /**
     * Mira si se ha excedido del plazo para presentar alegaciones.
     * @param  aportacion  aportacion
     * @param  subsanationTimeExpire  subsanationTimeExpire
     * @return true, if is deadline exceeded
     */
    public boolean isDeadlineExceeded(final SubmissionBean aportacion, final int subsanationTimeExpire) {
    	LOG.trace("Begin isDeadlineExceeded");
        // Today is truncated to midnight, so an end date of today is not yet exceeded; it counts
        // as exceeded from the next day.
        Date actualDate = obtenerFechaActual();
        if (aportacion != null && aportacion.getAutorizado() != null && aportacion.getAutorizado().getSubsanacion() != null) {
            AmendmentPeriodBean subsanacionTemp = aportacion.getAutorizado().getSubsanacion();
            // Writes a derived fechaFin into the caller's bean when it had none.
            rellenarFechaSubsanacion(subsanacionTemp, subsanationTimeExpire);
            if (subsanacionTemp.getFechaFin().before(actualDate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tiene permisos de edicion sobre las subsanaciones.
     * 
     * @param sub
     *            the sub
     * @return true, if successful
     */
  
    public boolean tienePermisos(final AmendmentPeriodBean sub) {
    	LOG.trace("Begin tienePermisos");
        Date fechaActual = obtenerFechaActual();
        // A non-numeric configured value throws NumberFormatException.
        int subsanationTimeExpire = Integer.parseInt(CoreConfig.getSubsanationTimeExpire());
        // Works on a copy so that filling fechaFin does not change sub. fechaInicio is not copied,
        // so a derived end date starts from the period's modification date.
        AmendmentPeriodBean subsanacionTemp = new AmendmentPeriodBean();
        subsanacionTemp.setUltimaAportacionModificada(sub.getUltimaAportacionModificada());
        subsanacionTemp.setPeriodoSubsanacion(sub.getPeriodoSubsanacion());
        subsanacionTemp.setFechaFin(sub.getFechaFin());
        rellenarFechaSubsanacion(subsanacionTemp, subsanationTimeExpire);
        // With a registered last aportacion, only voluntary complementary aportaciones are
        // allowed, and only before fechaFin. Without one, editing is allowed before fechaFin.
        if (subsanacionTemp.getUltimaAportacionModificada() != null
            && subsanacionTemp.getUltimaAportacionModificada().getFechaRegistro() != null) {
            if (CoreConfig.isAportacionVoluntaria()
                && subsanacionTemp.getPeriodoSubsanacion().getPermiteAportacComp() == 'S'
                && subsanacionTemp.getFechaFin() != null) {
                if (fechaActual.before(subsanacionTemp.getFechaFin())) {
                    return true;
                }
            }
        } else {
            if (subsanacionTemp.getFechaFin() == null) {
                return true;
            } else if (fechaActual.before(subsanacionTemp.getFechaFin())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Devuelve la fecha actual a partir del sistema, sin la parte horaria.
     * 
     * @return the date
     */
    private Date obtenerFechaActual() {
    	LOG.trace("Begin obtenerFechaActual");
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Rellena la fecha de la subsanacion.
     * 
     * @param unaSub
     *            the una sub
     * @param subsanationTimeExpire
     *            the subsanation time expire
     */
    public void rellenarFechaSubsanacion(final AmendmentPeriodBean unaSub, final int subsanationTimeExpire) {
        // An existing fechaFin is kept. Otherwise the end date is counted from fechaInicio, else
        // from the period's modification date, else from now. For example, a start on day 1 with
        // 10 days gives an end on day 11, with Calendar carrying over month ends.
        if (unaSub.getFechaFin() == null) {
            Calendar calIni = Calendar.getInstance();
            if (unaSub.getFechaInicio() != null) {
                calIni.setTime(unaSub.getFechaInicio());
            } else if (unaSub.getPeriodoSubsanacion().getFechaModificacion() != null) {
                calIni.setTime(unaSub.getPeriodoSubsanacion().getFechaModificacion());
            }
            calIni.add(Calendar.DAY_OF_MONTH, subsanationTimeExpire);
            unaSub.setFechaFin(calIni.getTime());
        }
    }
    /**
     * Devuelve la fecha actual en texto largo con la configuracion regional por defecto.
     *
     * @return la fecha formateada
     */
    public static String generateDate() {
    	Date now = new Date();
    	// A new formatter each call, as SimpleDateFormat holds parse state. Month names follow the
    	// default locale. The quoted literals carry their own spaces, so each "de" ends up with
    	// two spaces on each side.
    	SimpleDateFormat format = new SimpleDateFormat("dd ' de ' MMMM ' de ' yyyy");
    	return format.format(now);
    }
    /**
     * Comprueba si el email tiene un formato valido.
     *
     * @param email the email
     * @return true, if valid
     */
    public static boolean isEmailValid(final String email) {
        boolean emailValido = false;
        // Local part takes letters, digits, "_" and "-" in dot-separated pieces. Domain labels
        // take only letters and digits, and the last label needs at least two letters. A null
        // email throws.
        String emailPattern = "^[_A-Za-z0-9-]+"
                +
                "(\\.[_A-Za-z0-9-]+)*@"
                +
                "[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*"
                +
                "(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        emailValido = matcher.matches();

        return emailValido;
    }
    public static String getNamespace() {
    	return ServletActionContext.getActionMapping().getNamespace();
    }
}
