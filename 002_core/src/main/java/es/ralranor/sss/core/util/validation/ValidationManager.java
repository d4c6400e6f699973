package es.ralranor.sss.core.util.validation;

import es.ralranor.commons.validations.CifNif;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static validation rules for subsanaciones, autorizados, aportaciones, ficheros and periods. Each
 * rule reports its failure as an SssCoreException with a code and message.
 */
public final class ValidationManager {

	private static Log log = LogFactory.getLog(ValidationManager.class);

	/**
	 * Only static methods; no instances are created.
	 */
	private ValidationManager() {
		super();
	}

	/**
	 * Metodo private al que se le pasa la fecha a transformar al formato
	 * dd/mm/yyyy es un simpleDateFormat y se realiza una comprobacion al
	 * cambiar el setLenient() para que la fecha no pueda ser inválida, no solo
	 * comprobando a través de una expresión.
	 * 
	 * @param sfecha
	 *            Date con la fecha a formatear
	 * @param ini
	 *            Boolean para discernir si es fecha inicio o fecha fin
	 * @throws SssCoreException
	 *             Lanzada si salta una ParseException al formatear una fecha
	 */
	private static void formatear(final Date sfecha, final boolean ini) throws SssCoreException {
		// The Date is formatted to dd/MM/yyyy text and that text is parsed back, first leniently
		// and then strictly.
		SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		String fecha = formateador.format(sfecha);

		if (fecha.compareTo("") != 0) {
			formateador.setLenient(true);

			String mensaje = "El formato correcto de la fecha de inicio es dd/mm/yyyy";
			String code = "CREATESUBSANACION_SUBSANACION_04";

			// A failure in the lenient parse maps to code 04 for a start date and code 05 for an
			// end date.
			try {
				formateador.parse(fecha);

			} catch (ParseException ex) {
				log.error("Error de formato al formatear la fecha");

				if (!ini) {
					mensaje = "El formato correcto de la fecha de fin es dd/mm/yyyy";

					code = "CREATESUBSANACION_SUBSANACION_05";
				}
				throw new SssCoreException(code, mensaje, ex);
			}

			formateador.setLenient(false);

			mensaje = "La fecha de inicio introducida no es válida";
			code = "CREATESUBSANACION_SUBSANACION_09";

			try {
				formateador.parse(fecha);

			} catch (ParseException ex) {
				log.error("Fecha inválida, error al formatear la fecha");

				throw new SssCoreException("CREATESUBSANACION_SUBSANACION_10",
						"La fecha de fin introducida no es válida", ex);
			}
		}
	}

	/**
	 * Metodo que valida las fechas de inicio y fin de la subsanacion
	 * 
	 * @param fechaInicio
	 *            Date con la fecha desde
	 * @param fechaFin
	 *            Date con la fecha hasta
	 * @throws SssCoreException
	 *             La fecha de inicio es posterior a la de fin
	 */
	private static void validateFechas(final Date fechaInicio, final Date fechaFin) throws SssCoreException {

		// Either date may be null. A missing date skips its own format check and the order check
		// below.
		if (fechaInicio != null) {
			formatear(fechaInicio, true);
		}

		if (fechaFin != null) {
			formatear(fechaFin, false);
		}

		/* Comprobación de que la fecha inicial no es superior a la final. */
		if ((fechaFin != null) && (fechaInicio != null)) {
			// before is strict, so equal start and end dates are accepted.
			if (fechaFin.before(fechaInicio)) {
				throw new SssCoreException("CREATESUBSANACION_SUBSANACION_02",
						"La fecha inicial no puede ser mayor que la fecha final");
			}
		}
	}

	/**
	 * Metodo que valida los datos de la subsanacion
	 * 
	 * @param subsanacion
	 *            AmendmentPeriodBean
	 * @throws SssCoreException
	 *             lanzada y con mensaje según el error
	 */
	private static void validateSubsanacion(final AmendmentPeriodBean subsanacion) throws SssCoreException {
		/* Comprobaciones sobre los campos atómicos */
		if ((subsanacion.getTipoNotificacion() == 'P') || (subsanacion.getTipoNotificacion() == 'T')
				|| (subsanacion.getTipoNotificacion() == ' ')) {
			/* Empieza comprobando las fechas */

			validateFechas(subsanacion.getFechaInicio(), subsanacion.getFechaFin());
		} else {

			throw new SssCoreException("CREATESUBSANACION_SUBSANACION_01",
					"El campo tipo de notificación debe ser alguno de estos valores: 'P', 'T' o ''");
		}
	}

	/**
	 * Metodo que lanza las validaciones de los distintos datos para admitir o
	 * rechazar la creacion
	 * 
	 * 
	 * @param subsanacion
	 *            SubsanacionBean
	 * @param listaAutorizadosPeriodo
	 * @param listaAutorizadosSubsanacion
	 * @throws SssCoreException
	 */
	public static void validateCreateSubsanacion(final AmendmentPeriodBean subsanacion,
			final List<AuthorizedBean> listaAutorizadosPeriodo, final List<AuthorizedBean> listaAutorizadosSubsanacion)
			throws SssCoreException {

		AuthorizedBean unAutorizado;

		/* Comienza las validaciones de los campos */
		validateSubsanacion(subsanacion); /* SUBSANACION_SUBSANACION_01 */

		// Field values are validated before the duplicate-NIF and titular checks, so those later
		// checks only see autorizados whose fields passed.
		validateFieldsAutorizadosSubsanacion(subsanacion); /*
															 * SUBSANACION_SUBSANACION_01
															 */

		if (nifAutorizadosSubDuplicados(subsanacion)) /* SUBSANACION_SUBSANACION_08 */
		{
			throw new SssCoreException("CREATESUBSANACION_SUBSANACION_08",
					"Existen autorizados con NIF duplicados en la subsanación a crear");
		}

		// Must run after the field checks: it counts titulares by an exact 'S'.
		hayAutorizadoTitular(subsanacion); /* SUBSANACION_SUBSANACION_06 y 07 */

		final Set<AuthorizedBean> autorizados = subsanacion.getAutorizados();
		Iterator<AuthorizedBean> iAutorizados = autorizados.iterator();
		while (iAutorizados.hasNext()) {
			unAutorizado = iAutorizados.next();

			// Each autorizado of the subsanación is checked against the given list. The first NIF
			// match throws code 02, with a message that depends on whether the stored match is the
			// titular.
			validateAutorizadoNoDuplicado(unAutorizado, listaAutorizadosSubsanacion); /* SUBSANACION_SUBSANACION_02 */
		}

	}

	/**
	 * Metodo que lanza las validaciones de los distintos datos para admitir o
	 * rechazar la modificacion
	 * 
	 * @param subsanacion
	 *            SubsanacionBean
	 * @param subsanacionExistente
	 *            SubsanacionBean
	 * @throws SssCoreException
	 */
	public static void validateUpdateSubsanacion(final AmendmentPeriodBean subsanacion,
			final AmendmentPeriodBean subsanacionExistente)
					throws SssCoreException {

		validateSubsanacion(subsanacion); /* SUBSANACION_SUBSANACION_01 */

		validateNumExpedienteSubsanacion(subsanacion, subsanacionExistente); /* UPDATESUBSANACION_SUBSANACION_01 */

	}

	/**
	 * Metodo que comprueba el numero del expediente de la subsanacion que se
	 * pretende modificar con las condiciones establecidas. No se podrá cambiar
	 * el número de expediente del período o subsanación si ya existe algún
	 * autorizado que haya sido previamente notificado (campo
	 * Notificado_Autorizado_Subsanacion igual a “S”)
	 * 
	 * @param subsanacion
	 *            SubsanacionBean
	 * @param subsanacionExistente
	 *            SubsanacionBean
	 * @throws SssCoreException
	 */
	public static void validateNumExpedienteSubsanacion(final AmendmentPeriodBean subsanacion,
			final AmendmentPeriodBean subsanacionExistente)
					throws SssCoreException {

		AuthorizedBean unAutorizado;

		// The existing número de expediente must not be null. Only the autorizados of the incoming
		// bean are checked for the notified flag, and an unchanged number skips the loop.
		if (!(subsanacionExistente.getNumExpediente().equals(subsanacion.getNumExpediente()))) {
			final Set<AuthorizedBean> autorizados = subsanacion.getAutorizados();
			Iterator<AuthorizedBean> iAutorizados = autorizados.iterator();
			while (iAutorizados.hasNext()) {
				unAutorizado = iAutorizados.next();

				if (unAutorizado.getNotificado() == 'S') {
					throw new SssCoreException("UPDATESUBSANACION_SUBSANACION_01",
							"No se puede modificar el número de expediente si ya existe un autorizado o titular marcado como notificado 'S'. ");
				}
			}
		}

	}

	/**
	 * 
	 * Metodo que comprueba si se puede borrar una subsanacion o no
	 * 
	 * @param subsanacion
	 *            SubsanacionBean
	 * @throws SssCoreException
	 */
	public static void validateDeleteSubsanacion(final AmendmentPeriodBean subsanacion) throws SssCoreException {
		/*
		 * La subsanación no debe tener ninguna aportación registrada.
		 * 
		 * SUBSANACION_SUBSANACION_01
		 */

		if (subsanacion.getNumeroAportaciones() != null && subsanacion.getNumeroAportaciones() > 0) {
			throw new SssCoreException("DELETESUBSANACION_SUBSANACION_01",
					"La subsanación no debe tener ninguna aportación registrada");
		}

	}

	/**
	 * Metodo que comprueba si en la subsanacion hay exactamente un autorizado
	 * marcado como titular
	 * 
	 * @param subsanacion
	 *            SubsanacionBean
	 * @throws SssCoreException
	 *             Si no existe titular o existe más de uno
	 */
	private static void hayAutorizadoTitular(final AmendmentPeriodBean subsanacion) throws SssCoreException {

		AuthorizedBean a;
		// Exactly one titular is required. A second 'S' throws 07 as soon as it is seen, and none
		// at all, an empty set included, throws 06.
		Boolean existeInteresado = false;

		final Set<AuthorizedBean> autorizados = subsanacion.getAutorizados();
		Iterator<AuthorizedBean> iAutorizados = autorizados.iterator();
		while (iAutorizados.hasNext()) {
			a = iAutorizados.next();

			if (a.getInteresado() == 'S') {
				if (!existeInteresado) {
					existeInteresado = true;
				} else {
					throw new SssCoreException("CREATESUBSANACION_SUBSANACION_07",
							"La subsanación no puede tener más de un Titular");
				}
			}
		}
		if (!existeInteresado) {
			throw new SssCoreException("CREATESUBSANACION_SUBSANACION_06",
					"En la lista de autorizados de la subsanación no existe el Titular");
		}
	}

	/**
	 * Metodo que comprueba si los datos de la subsanacion son correctos
	 *
	 * @param subsanacion
	 *            SubsanacionBean
	 * @throws SssCoreException
	 */
	private static void validateFieldsAutorizadosSubsanacion(final AmendmentPeriodBean subsanacion)
			throws SssCoreException {

		AuthorizedBean unAutorizado;

		final Set<AuthorizedBean> autorizados = subsanacion.getAutorizados();
		Iterator<AuthorizedBean> iAutorizados = autorizados.iterator();

		while (iAutorizados.hasNext()) {
			unAutorizado = iAutorizados.next();

			validateAutorizadoValorCampos("UPDATESUBSANACION_SUBSANACION_01", unAutorizado);
		}

	}

	/**
	 * Metodo que comprueba si existen nif duplicados dentro de la subsanacion a
	 * crear
	 * 
	 * @param subsanacion
	 *            SubsanacionBean
	 * @return boolean
	 * @throws SssCoreException
	 */
	private static boolean nifAutorizadosSubDuplicados(final AmendmentPeriodBean subsanacion) throws SssCoreException {

		AuthorizedBean unAutorizado;
		Boolean nifDuplicado = false;
		List<String> listanifs = new ArrayList<>();
		String nifTemp;

		final Set<AuthorizedBean> autorizados = subsanacion.getAutorizados();
		Iterator<AuthorizedBean> iAutorizados = autorizados.iterator();
		while (iAutorizados.hasNext()) {
			unAutorizado = iAutorizados.next();

			listanifs.add(unAutorizado.getNif());
		}

		// Pairwise comparison that ignores case and stops at the first match, so "12345678z" and
		// "12345678Z" count as duplicates. With zero or one NIF the outer loop never runs and the
		// result is false.
		buscar:
		for (int i = 0; i < listanifs.size() - 1; i++) {
			nifTemp = listanifs.get(i);
			for (int j = i + 1; j < listanifs.size(); j++) {
				if (nifTemp.equalsIgnoreCase(listanifs.get(j))) {
					nifDuplicado = true;
					break buscar;
				}
			}
		}

		return nifDuplicado;
	}

	/* ************************************************* */
	/* ********************FICHEROS******************** */

	/**
	 * Comprueba la existencia del fichero asociado al fichero en el create de
	 * un fichero
	 * 
	 * @param fichero
	 * @throws SssCoreException
	 */
	public static void validateCreateFichero(final AttachmentBean fichero) throws SssCoreException {

		// Only an attachment that has a file is checked; that file must carry an id.
		if (fichero.getFichero() != null) {
			if (fichero.getFichero().getIdFichero() == null) {
				throw new SssCoreException("CREATEFICHERO_FICHERO_02",
						"El fichero asociado al fichero de firma está vacío");
			}
		}
	}

	/* ************************************************* */
	/* ************AUTORIZADOS_SUBSANACION************* */

	/**
	 * Metodo para validar que los campos tienen unos valores que cumplan con el
	 * requisito
	 * 
	 * @param code
	 *            String correspondiente al id de esta subsanacion
	 * @param autorizado
	 *            AutorizadoBean
	 * @throws SssCoreException
	 */
	private static void validateAutorizadoValorCampos(final String code, final AuthorizedBean autorizado)
			throws SssCoreException {

		/* El NIF se completa con ceros a la izquierda hasta 9 caracteres */
		if (!CifNif.isValidCIFNIF(String.format("%1$9s", autorizado.getNif()).replaceAll(" ", "0"))) {
			throw new SssCoreException(code, "NIF/CIF del autorizado incorrecto.");

		} else if ((Character.toUpperCase(autorizado.getInteresado()) != 'S')
				&& (Character.toUpperCase(autorizado.getInteresado()) != 'N')) {
			throw new SssCoreException(code, "Valor del campo interesado del autorizado incorrecto");

		} else if ((Character.toUpperCase(autorizado.getNotificado()) != 'S')
				&& (Character.toUpperCase(autorizado.getNotificado()) != 'N')) {
			throw new SssCoreException(code, "Valor del campo notificado del autorizado incorrecto");
		}

	}

	/**
	 * Metodo para validar si un autorizado es duplicado o no
	 * 
	 * @param autorizado
	 *            AutorizadoBean
	 * @param listaAutorizadosSubsanacion
	 * @return AutorizadoBean
	 * @throws SssCoreException
	 */
	private static AuthorizedBean validateAutorizadoNoDuplicado(final AuthorizedBean autorizado,
			final List<AuthorizedBean> listaAutorizadosSubsanacion)
					throws SssCoreException {
		if (listaAutorizadosSubsanacion != null) {
			Iterator<AuthorizedBean> iterator = listaAutorizadosSubsanacion.iterator();
			while (iterator.hasNext()) {
				AuthorizedBean authorizedBean = iterator.next();
				if (autorizado.getNif().equalsIgnoreCase(authorizedBean.getNif())) {
					if (authorizedBean.getInteresado() == 'S') {
						throw new SssCoreException("CREATESUBSANACION_SUBSANACION_02",
								"Nif del autorizado ya existente como titular en el periodo de subsanacion");
					} else {
						throw new SssCoreException("CREATESUBSANACION_SUBSANACION_02",
								"Nif del autorizado ya existente como autorizado en la subsanación");
					}
				}
			}
		}
		return autorizado;
	}

	/**
	 * Metodo que comprueba que la modificacion de un autorizado cumple todos
	 * los criterios
	 *
	 * @param autorizado
	 *            AutorizadoBean
	 * @throws SssCoreException
	 */
	public static void validateUpdateAutorizado(final AuthorizedBean autorizado) throws SssCoreException {
		/* Comprobaciones sobre los campos atómicos */
		validateAutorizadoValorCampos("UPDATESUBSANACION_SUBSANACION_01", autorizado);
	}

	/**
	 * Metodo que comprueba que la creacion de un autorizado cumple todos los
	 * criterios
	 *
	 * @param autorizado
	 *            AutorizadoBean
	 * @param listaAutorizadosPeriodo
	 * @param listaAutorizadosSubsanacion
	 *            lista de autorizados de la subsanacion
	 * @throws SssCoreException
	 */
	public static void validateCreateAutorizado(final AuthorizedBean autorizado,
			final List<AuthorizedBean> listaAutorizadosPeriodo, final List<AuthorizedBean> listaAutorizadosSubsanacion)
					throws SssCoreException {
		/* Comprobaciones sobre los campos atómicos */
		validateAutorizadoValorCampos("CREATESUBSANACION_SUBSANACION_01", autorizado);

		validateAutorizadoNoDuplicado(autorizado, listaAutorizadosSubsanacion);

	}

	/**
	 * Metodo que comprueba las restricciones para poder borrar un autorizado
	 * 
	 * @param autorizado
	 *            AutorizadoBean
	 * @throws SssCoreException
	 */
	public static void validateDeleteAutorizado(final AuthorizedBean autorizado) throws SssCoreException {

		/* Comprobaciones sobre la relación con subsanación y las aportaciones */

		if (autorizado.getSubsanacion().getFechaBaja() != null) {
			throw new SssCoreException("DELETESUBSANACION_SUBSANACION_02",
					"La subsanacion asociada no puede estar dada de baja");
		}

		/*
		 * El autorizado no debe tener ninguna aportación realizada
		 */

		if ((autorizado.getAportaciones() != null) && (autorizado.getAportaciones().size() > 0)) {
			throw new SssCoreException("DELETESUBSANACION_SUBSANACION_01",
					"El autorizado no puede tener ninguna aportación realizada");
		}

	}

	/* ************************************************* */
	/* **************** APORTACION_BEAN **************** */
	/* ************************************************* */

	/**
	 * Metodo que comprueba que la creacion de una aportacion cumple todos los
	 * criterios
	 * 
	 * @param aportacion
	 *            AportacionBean
	 * @param listaAutorizados
	 *            AutorizadoBean
	 * @param subsanacion
	 *            SubsanacionBean
	 * @throws SssCoreException
	 */
	public static void validateCreateaAportacion(final SubmissionBean aportacion,
			final List<AuthorizedBean> listaAutorizados, final AmendmentPeriodBean subsanacion) throws SssCoreException {
		/* Comprobaciones sobre la relación con autorizado y con subsanación */

		final Boolean aportacionesMultiples = (subsanacion.getPeriodoSubsanacion().getPermiteAportacComp() == 'S')
				? true
				: false;

		// Complementary aportaciones are allowed only when the period flag is exactly 'S'.
		// Otherwise a NIF that already has a registered aportación in this subsanación is
		// rejected.
		if (!aportacionesMultiples && haAportado(aportacion.getAutorizado().getNif(), subsanacion)) {
			throw new SssCoreException("CREATEAPORTACION_APORTACION_01",
					"No se permiten aportaciones múltiples, el  usuario no debe haber aportado previamente");
		}

		/*
		 * El usuario ha de estar dado de alta entre los autorizados de la
		 * subsanación asociada a la aportación.
		 * 
		 * APORTACION_APORTACION_02
		 */

		validaUsuarioAlta(aportacion, listaAutorizados);

	}

	/**
	 * Metodo que comprueba que la modificacion de una aportacion cumple todos
	 * los criterios
	 * 
	 * @param aportacion
	 *            AportacionBean
	 * @param listaAutorizados
	 *            AutorizadoBean
	 * @param subsanacion
	 *            SubsanacionBean
	 * @throws SssCoreException
	 */
	public static void validateUpdateAportacion(final SubmissionBean aportacion,
			final List<AuthorizedBean> listaAutorizados, final AmendmentPeriodBean subsanacion) throws SssCoreException {
		// The create rules run first, so an update is also rejected when multiple aportaciones are
		// not allowed and the NIF has already registered one.
		validateCreateaAportacion(aportacion, listaAutorizados, subsanacion);

		/* La aportación no debe haber sido registrada previamente. */

		aportacionRegistrada(aportacion); /* APORTACION_APORTACION_01 */

		/*
		 * Los atributos “CSV Documentación Subsanación” e “OID Documentación
		 * Subsanación” deben tener ambos valor o ambos vacíos (null).
		 * 
		 * APORTACION_APORTACION_02 y /o 03
		 */

		if ((aportacion.getCsvDocSubsanacion() != null) && (aportacion.getOidDocSubsanacion() == null)) {
			throw new SssCoreException("UPDATEAPORTACION_APORTACION_02",
					"El Doc de Subsanación tiene CSV y no tiene OID");
		}
		if ((aportacion.getOidDocSubsanacion() != null) && (aportacion.getCsvDocSubsanacion() == null)) {
			throw new SssCoreException("UPDATEAPORTACION_APORTACION_03",
					"El Doc de Subsanación tiene OID y no tiene CSV");
		}

		/*
		 * Los atributos “CSV Registro” e “OID Registro” deben tener ambos valor
		 * o ambos vacíos
		 * 
		 * APORTACION_APORTACION_04 y /o 05
		 */

		if ((aportacion.getCsvJustificanteSRT() != null) && (aportacion.getOidJustificanteSRT() == null)) {
			throw new SssCoreException("UPDATEAPORTACION_APORTACION_04",
					"El Justificante de Registro tiene CSV y no tiene OID");
		}
		if ((aportacion.getOidJustificanteSRT() != null) && (aportacion.getCsvJustificanteSRT() == null)) {
			throw new SssCoreException("UPDATEAPORTACION_APORTACION_05",
					"El Justificante de Registro tiene OID y no tiene CSV");
		}

		verificarFicheros(aportacion);
		verificarDatosRegistro(aportacion);

	}

	/**
	 * Metodo que comprueba que se puede registrar una aportacion cumple todos
	 * los criterios
	 * 
	 * @param aportacion
	 *            AportacionBean
	 * @param listaAutorizados
	 *            AutorizadoBean
	 * @throws SssCoreException
	 */
	public static void validateFirmayRegistraAportacion(final SubmissionBean aportacion,
			final List<AuthorizedBean> listaAutorizados) throws SssCoreException {

		/* Comprobaciones sobre el identificador de la aportación */

		/* La aportación no debe haber sido registrada previamente. */
		aportacionRegistrada(aportacion); /* APORTACION_APORTACION_01 */

		/* El usuario ha de estar dado de alta entre los autorizados de la */
		/* subsanación asociada a la aportación. */
		/* APORTACION_APORTACION_02 */
		validaUsuarioAlta(aportacion, listaAutorizados);

		/* El campo CSV documentación subsanación y el campo OID doc subsanación no... */
		/* deben estar vacios. */

		if ((aportacion.getCsvDocSubsanacion() == null) || (aportacion.getOidDocSubsanacion() == null)) {
			throw new SssCoreException("FIRMAYREGISTRAAPORTACION_APORTACION_01",
					"No existe CSV u OID del documento de subsanación");
		}

		final Date fechaActual = new Date();
		if ((aportacion.getCsvDocSubsanacion() != null) && (aportacion.getOidDocSubsanacion() != null)) {
			// Date.before compares full instants, time of day included. A fechaFin holding
			// midnight therefore rejects registration from that midnight on.
			if (aportacion.getAutorizado().getSubsanacion().getFechaFin().before(fechaActual)) {
				throw new SssCoreException("FIRMAYREGISTRAAPORTACION_APORTACION_02",
						"El plazo para registrar la aportación ha finalizado");
			}
		}
	}

	private static void verificarFicheros(final SubmissionBean aportacion) throws SssCoreException {
		// A null or empty list of ficheros passes without checks.
		if ((aportacion.getFicheros() != null) && (aportacion.getFicheros().size() > 0)) {

			for (AttachmentBean fichero : aportacion.getFicheros()) {

				validateCreateFichero(fichero); /* FICHERO_FICHERO_2 */
			}
		}
	}

	private static void verificarDatosRegistro(final SubmissionBean aportacion) throws SssCoreException {
		/*
		 * Si tiene el CSV remitido el documento de registro, el número de registro
		 * o la fecha de registro deben tener valor
		 * 
		 */
		if (aportacion.getCsvJustificanteSRT() != null) {
			// Once a registry CSV exists, at least one of fecha de registro and número de registro
			// must be set.
			if ((aportacion.getFechaRegistro() == null) && (aportacion.getNumRegistro() == null)) {
				throw new SssCoreException("FIRMAYREGISTRAAPORTACION_APORTACION_01",
						"No existe CSV u OID del documento de subsanación");
			}
		}
	}

	/**
	 * Before sending, the aportación must be unregistered and its user must be among the
	 * autorizados.
	 */
	public static void validateRemitirSubsanacion(final SubmissionBean aportacion, final List<AuthorizedBean> listaAutorizados) throws SssCoreException {

		/* Comprobaciones sobre el identificador de la aportación */

		aportacionRegistrada(aportacion); /* APORTACION_APORTACION_01 */

		/*
		 * El usuario ha de estar dado de alta entre los autorizados de la subsanación
		 * asociada a la aportación.
		 * 
		 * APORTACION_APORTACION_02
		 */

		validaUsuarioAlta(aportacion, listaAutorizados);

	}

	/**
	 * 
	 * Metodo para ver si se ha aportado (Si el autorizado ya se ha registrado)
	 * 
	 * @param nif
	 *            String
	 * @param subsanacion
	 *            SubsanacionBean
	 * @return Boolean
	 */
	private static boolean haAportado(final String nif, final AmendmentPeriodBean subsanacion) {

		final Set<AuthorizedBean> autorizados = subsanacion.getAutorizados();
		Iterator<AuthorizedBean> iAutorizados = autorizados.iterator();
		while (iAutorizados.hasNext()) {
			AuthorizedBean a = iAutorizados.next();
			if (a.getAportaciones() != null) {
				for (SubmissionBean aportacion : a.getAportaciones()) {
					// The NIF is compared here with equals, which is case-sensitive, unlike the
					// duplicate checks. Only aportaciones that already have a registration number
					// count as made.
					if (a.getNif().equals(nif) && (aportacion.getNumRegistro() != null)) {

						return true;
					}
				}
			}
		}

		return false;

	}

	/**
	 * 
	 * Metodo para ver si se el usuario es autorizado o no
	 * 
	 * @param aportacion
	 *            AportacionBean
	 * @param listaAutorizados
	 * @throws SssCoreException
	 *             info sobre el fallo de la validacion
	 */
	private static void validaUsuarioAlta(final SubmissionBean aportacion, final List<AuthorizedBean> listaAutorizados)
			throws SssCoreException {

		// The user counts as registered when their NIF appears in listaAutorizados.
		boolean encontrado = buscarUsuarioAutorizados(aportacion, listaAutorizados);

		if (!encontrado) {
			throw new SssCoreException("CREATEAPORTACION_APORTACION_02",
					"El usuario no está dado de alta entre los autorizados y no es el titular de la subsanación asociada");
		}
	}

	private static boolean buscarUsuarioAutorizados(final SubmissionBean aportacion,
			final List<AuthorizedBean> listaAutorizados)
					throws SssCoreException {

		String usuario = aportacion.getUsuario();
		for (AuthorizedBean autorizadoTemp : listaAutorizados) {
			// The user is matched against the NIF by exact, case-sensitive equality.
			// listaAutorizados must not be null.
			if (autorizadoTemp.getNif().equals(usuario)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 
	 * Metodo para ver si la aportacion ya se ha registrado o no
	 * 
	 * @param aportacion
	 *            AportacionBean
	 * @throws SssCoreException
	 *             info sobre el fallo de la validacion
	 */
	public static void aportacionRegistrada(final SubmissionBean aportacion) throws SssCoreException {

		// Having a número de registro is what marks an aportación as already registered.
		if (aportacion.getNumRegistro() != null) {
			throw new SssCoreException("UPDATEAPORTACION_APORTACION_01",
					"La aportación ya estaba registrada (el número de registro ya existe)");
		}
	}

	/* ************************************************* */
	/* *************PERIODO_SUBSANACION*************** */

	public static void validateFolder(final FolderBean folderBean) throws SssCoreException {
		validateFechas(folderBean.getFechaInicio(), folderBean.getFechaFin());
		validateValorCamposPeriodo(folderBean);

		// At least one of fecha de inicio and fecha de modificación must be set. The date and
		// field checks above run first, so their errors take precedence.
		if ((folderBean.getFechaInicio() == null) && (folderBean.getFechaModificacion() == null)) {
			throw new SssCoreException(
					"CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_01",
					"Si no existe fecha de inicio debe existir fecha de modificación");
		}
		
		// Estado accepts only 0 or 1.
		if ((folderBean.getEstado() != 1 && folderBean.getEstado() != 0)) {
			throw new SssCoreException("CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_05",
					"El campo estado debe contener uno de estos valores: 0 o 1.");
		}
	}

	public static void validateCreateFolder(final FolderBean folderBean, final List<AuthorizedBean> listaAutorizadosPeriodo)
			throws SssCoreException {
		validateFolder(folderBean);
		validateSubsanacionesPeriodo(folderBean, listaAutorizadosPeriodo);
	}

	/**
	 * Metodo para validar que los campos tienen unos valores que cumplan con el
	 * requisito
	 * 
	 * @param periodoSubsanacion
	 *            PeriodoSubsanacionBean
	 * @throws SssCoreException
	 */
	private static void validateValorCamposPeriodo(final FolderBean periodoSubsanacion) throws SssCoreException {
		// Permiso de aportaciones complementarias is checked first, so an invalid value there
		// reports code 02 even when ver otras aportaciones is also invalid. Viewing other
		// aportaciones requires complementary aportaciones to be allowed.
		if (periodoSubsanacion.getPermiteAportacComp() == 'S' || periodoSubsanacion.getPermiteAportacComp() == 'N') {
			if (periodoSubsanacion.getVerOtrasAportaciones() != 'S' && periodoSubsanacion.getVerOtrasAportaciones() != 'N') {
				throw new SssCoreException("CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_03",
						"El campo ver otras aportaciones debe contener alguno de estos valores: 'S' o 'N'.");
			} else {
				if (periodoSubsanacion.getVerOtrasAportaciones() == 'S' && periodoSubsanacion.getPermiteAportacComp() == 'N') {
					throw new SssCoreException("CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_04",
							"Si el campo ver otras aportaciones es 'S', permiso de aportaciones complementarias debe ser 'S'.");
				}
				if (periodoSubsanacion.getPermiteAportacComp() == 'N' && periodoSubsanacion.getVerOtrasAportaciones() == 'S') {
					throw new SssCoreException("CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_04",
							"Si el campo ver otras aportaciones es 'S', permiso de aportaciones complementarias debe ser 'S'.");
				}
			}
		} else {
			throw new SssCoreException("CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_02",
					"El campo permiso de aportaciones complementarias debe contener alguno de estos valores: 'S' o 'N'.");
		}
	}

	private static void validateSubsanacionesPeriodo(final FolderBean folderBean,
			final List<AuthorizedBean> listaAutorizadosPeriodo) throws SssCoreException {

		AmendmentPeriodBean s;

		final Set<AmendmentPeriodBean> subsanaciones = folderBean.getSubsanaciones();
		Iterator<AmendmentPeriodBean> iSubsanaciones = subsanaciones.iterator();
		while (iSubsanaciones.hasNext()) {
			List<AuthorizedBean> listaAutorizadosSubsanacion = new ArrayList<>(0);
			s = iSubsanaciones.next();
			// A new, empty comparison list is built for each subsanación. It is filled only when
			// the folder already has an id, so for a folder without id
			// validateAutorizadoNoDuplicado has nothing to compare against.
			if (folderBean.getIdPeriodoSubsanacion() != null) {
				listaAutorizadosSubsanacion.addAll(s.getAutorizados());
			}
			validateCreateSubsanacion(s, listaAutorizadosPeriodo, listaAutorizadosSubsanacion);

		}
	}

	/**
	 * La fecha de inicio o la fecha de modificación deben estar informadas.
	 * 
	 * Las fechas desde y hasta deben ser válidas y el campo fecha desde debe ser
	 * anterior al campo fecha hasta.
	 * 
	 * Los otros campos deben tener un valor que cumpla con el requisito de cada
	 * uno.
	 * 
	 * La acción de pasar de estado confirmado a borrador no debe ser posible.
	 * 
	 * @param folderBean
	 *            PeriodoSubsanacionBean
	 * @param existingFolder
	 *            PeriodoSubsanacionBean
	 * @param listaSubPeriodo
	 * @throws SssCoreException
	 */
	public static void validateUpdatePeriodoSubsanacion(final FolderBean folderBean, final FolderBean existingFolder,
			final List<AmendmentPeriodBean> listaSubPeriodo)
					throws SssCoreException {

		validateFolder(folderBean);

		/* Restricciones sobre el estado en la actualización. */
		if ((existingFolder.getEstado() == 1) && (folderBean.getEstado() == 0)) {
			throw new SssCoreException("CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_06",
					"El estado no puede pasar de confirmado a borrador");
		}

		// Causa, referencia and procedimiento are frozen only once some subsanación of the period
		// has aportaciones. A null list counts as none.
		if (hayAportaciones(listaSubPeriodo)) {
			updateFolderData(folderBean, existingFolder);
		}

	}

	private static boolean hayAportaciones(List<AmendmentPeriodBean> listaSubPeriodo) {
		Boolean bHayAportaciones = false;
		if (listaSubPeriodo != null) {
			AmendmentPeriodBean sub;
			Iterator iSubPeriodo = listaSubPeriodo.iterator();
			while (iSubPeriodo.hasNext()) {
				sub = (AmendmentPeriodBean) iSubPeriodo.next();
				// Stops at the first subsanación that has aportaciones.
				if (sub.getNumeroAportaciones() != null && sub.getNumeroAportaciones() > 0) {
					bHayAportaciones = true;
					break;
				}
			}
		}
		return bHayAportaciones;
	}

	/**
	 * Comprueba que la causa, la referencia y el procedimiento no cambian
	 * respecto a los almacenados cuando ya existen aportaciones
	 * 
	 * @param folderBean
	 * @param periodoExistente
	 * @throws SssCoreException
	 */
	private static void updateFolderData(final FolderBean folderBean, final FolderBean periodoExistente)
			throws SssCoreException {

		// The stored causa, referencia and idProcedimiento must be non-null because equals is
		// called on them.
		if (!(periodoExistente.getCausa().equals(folderBean.getCausa()))) {
			throw new SssCoreException("CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_07",
					"La causa no se puede editar porque ya se han realizado aportaciones");
		}

		if (!(periodoExistente.getReferencia().equals(folderBean.getReferencia()))) {
			throw new SssCoreException("CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_08",
					"La referencia no se puede ditar porque ya se han realizado aportaciones");
		}

		if (!(periodoExistente.getIdProcedimiento().equals(folderBean.getIdProcedimiento()))) {
			throw new SssCoreException("CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_09",
					"El procedimiento no se puede editar porque ya se han realizado aportaciones");
		}

	}

}
