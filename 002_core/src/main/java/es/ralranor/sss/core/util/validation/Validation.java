package es.ralranor.sss.core.util.validation;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AttachmentBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.FolderSearchBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.Set;

/**
 * Clase de utilidad para distintas comprobaciones generales.
 */

public final class Validation {

	/** Constructor por defecto. */
	private Validation() {

	}

	/**
	 * Comprueba si un string es nulo o vacio.
	 * 
	 * @param item
	 *            String
	 * @return Valor del Booleano
	 */
	private static boolean validateString(final String item) {
		return item == null || "".equals(item.trim());
	}

	/**
	 * Comprueba si un valor long es nulo o cero.
	 * 
	 * @param item
	 *            Valor long
	 * @return Valor del booleano
	 */
	private static boolean validateLong(final Long item) {
		return item == null || Long.valueOf(0).equals(item);
	}

	/**
	 * Comprueba si un set es nulo o una lista vacia.
	 * 
	 * @param item
	 *            Set
	 * @return Valor del Booleano
	 */
	private static boolean validateSet(@SuppressWarnings("rawtypes") final Set item) {
		return item == null || item.size() == 0;
	}

	/**
	 * Comprueba si un array es nulo o vacio.
	 * 
	 * @param item
	 *            Array
	 * @return Valor del Booleano
	 */
	private static boolean validateArray(final Object[] item) {
		return item == null || item.length == 0;
	}

	/**
	 * Comprueba si un objeto es nulo.
	 * 
	 * @param item
	 *            Objeto
	 * @return Valor del Booleano
	 */
	private static boolean validateNull(final Object item) {
		return item == null;
	}

	/**
	 * Comprueba si un char es nulo.
	 * 
	 * @param item
	 *            char
	 * @return Valor del Booleano
	 */
	private static boolean validateChar(final char item) {
		return item == '\u0000'; // Nulo
	}

	/**
	 * Comprueba si un string supera una cantidad de caracteres.
	 * 
	 * @param item
	 *            String
	 * @return Valor del Booleano
	 */
	private static boolean verificaLongitud(final String item, final int tamMax) {
		boolean ok = false;
		if (item != null) {
			final String str = item.trim();
			if (str.length() > tamMax) {
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Comprueba si un long tiene una longitud determinada.
	 * 
	 * @param item
	 *            Objeto long
	 * @return Valor del Booleano
	 */
	private static boolean verificaLongitud(final Long item, final int tamMax) {
		boolean ok = false;
		if (item != null) {
			final String str = item.toString();
			if (str.length() > tamMax) {
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Comprueba si un string supera una cantidad de caracteres.
	 * 
	 * @param item
	 *            String
	 * @return Valor del Booleano
	 */
	private static boolean verificaLongitudRequired(final String item, final int tamMax) {
		boolean ok = false;
		if (item != null) {
			final String str = item.trim();
			if (str.length() > tamMax) {
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Comprueba si un long tiene una longitud determinada.
	 * 
	 * @param item
	 *            Objeto long
	 * @return Valor del Booleano
	 */
	private static boolean verificaLongitudRequired(final Long item, final int tamMax) {
		boolean ok = false;
		if (item != null) {
			final String str = item.toString();
			if (str.length() > tamMax) {
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Comprueba si un Byte tiene una longitud determinada.
	 * 
	 * @param item
	 *            Objeto Byte
	 * @return Valor del Booleano
	 */
	private static boolean verificaLongitudRequired(final Byte item, final int tamMax) {
		boolean ok = false;
		if (item != null) {
			final String str = item.toString();
			if (str.length() > tamMax) {
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Comprueba si los datos obligatorios del periodo no son nulos.
	 * 
	 * @param periodo
	 *            Periodo
	 * @param codError
	 *            Codigo de error si lanza la excepción
	 */
	private static void validatePeriodoObligatorio(final FolderBean periodo, final String codError)
			throws SssCoreException {
		if (validateString(periodo.getReferencia())) {
			throw new SssCoreException(codError, "Periodo referencia is null.");
		}
		if (validateString(periodo.getCausa())) {
			throw new SssCoreException(codError, "Periodo causa is null.");
		}
		if (validateLong(periodo.getIdProcedimiento())) {
			throw new SssCoreException(codError, "Periodo idProcedimiento is null.");
		}
		if (validateChar(periodo.getPermiteAportacComp())) {
			throw new SssCoreException(codError, "Periodo permiteAportacionComplementaria is null.");
		}
		if (validateChar(periodo.getVerOtrasAportaciones())) {
			throw new SssCoreException(codError, "Periodo VerOtrasAportaciones is null.");
		}
		if (validateNull(periodo.getEstado())) {
			throw new SssCoreException(codError, "Periodo estado is null.");
		}
		if (validateString(periodo.getCodOrganismo())) {
			throw new SssCoreException(codError, "Periodo codigo organismo is null.");
		}
		if (validateString(periodo.getVersion())) {
			throw new SssCoreException(codError, "Periodo version is null.");
		}
		if (validateString(periodo.getDenominacion())) {
			throw new SssCoreException(codError, "Periodo denominacion is null.");
		}
	}

	/**
	 * Comprueba si el tamaño de los campos del periodo es correcto.
	 * 
	 * @param periodoSubsanacion
	 *            PeriodoSubsanacion
	 * @param codError
	 *            Codigo de error si lanza la excepción
	 */
	private static void validatePeriodoFieldsLenght(final FolderBean periodoSubsanacion, final String codError)
			throws SssCoreException {
		if (verificaLongitudRequired(periodoSubsanacion.getCausa(), 255)) {
			throw new SssCoreException(codError, "Tamaño del campo Causa excedido.");
		}

		if (verificaLongitud(periodoSubsanacion.getIdPeriodoSubsanacion(), 20)) {
			throw new SssCoreException(codError, "Tamaño del campo IdPeriodoSubsanacion excedido.");
		}

		if (verificaLongitudRequired(periodoSubsanacion.getReferencia(), 255)) {
			throw new SssCoreException(codError, "Tamaño del campo Referencia excedido.");
		}

		if (verificaLongitudRequired(periodoSubsanacion.getIdProcedimiento(), 20)) {
			throw new SssCoreException(codError, "Tamaño del campo IdProcedimiento excedido.");
		}

		if (verificaLongitudRequired(periodoSubsanacion.getEstado(), 1)) {
			throw new SssCoreException(codError, "Tamaño del campo Estado excedido.");
		}

		if (verificaLongitudRequired(periodoSubsanacion.getCodOrganismo(), 11)) {
			throw new SssCoreException(codError, "Tamaño del campo CodOrganismo excedido.");
		}

		if (verificaLongitudRequired(periodoSubsanacion.getDenominacion(), 255)) {
			throw new SssCoreException(codError, "Tamaño del campo Denominacion excedido.");
		}

		if (verificaLongitudRequired(periodoSubsanacion.getVersion(), 1)) {
			throw new SssCoreException(codError, "Tamaño del campo Version excedido.");
		}
	}
	/**
	 * Validar una PeriodoSubsanacionSearchBean informada para localizar sus periodos
	 * @param folderSearchBean
	 * @throws SssCoreException
	 *             Excepcion
	 */
	public static void validateListPeriodo(final FolderSearchBean folderSearchBean) throws SssCoreException {
		if (validateArray(folderSearchBean.getIdProcedimientos())) {
			throw new SssCoreException("VALIDATE_PERIODOSUBSANACION_05", "PeriodoSubsanacionSearchBean idProcedimientos is null.");
		}
	}

	/**
	 * Validar la creación de un periodo de subsanación.
	 * 
	 * @param periodo
	 *            Periodo de subsanación
	 * @throws SssCoreException
	 *             Excepcion
	 */
	public static void validateCreatePeriodo(final FolderBean periodo) throws SssCoreException {
		if (validateNull(periodo)) {
			throw new SssCoreException("VALIDATE_PERIODOSUBSANACION_01", "Periodo is null.");
		}

		// Comprobar si faltan datos en el periodo
		validatePeriodoObligatorio(periodo, "VALIDATE_PERIODOSUBSANACION_01");

		// Comprobar si el tamaño de los campos es correcto
		validatePeriodoFieldsLenght(periodo, "VALIDATE_PERIODOSUBSANACION_02");

		if (validateSet(periodo.getSubsanaciones())) {
			throw new SssCoreException("VALIDATE_PERIODOSUBSANACION_01", "Periodo listaSubsanaciones is null.");
		}
	}

	/**
	 * Validar la modificación de un periodo de subsanación.
	 * 
	 * @param periodo
	 *            Periodo de subsanación
	 * @throws SssCoreException
	 *             Excepcion
	 */
	public static void validateUpdatePeriodo(final FolderBean periodo) throws SssCoreException {
		if (validateNull(periodo)) {
			throw new SssCoreException("VALIDATE_PERIODOSUBSANACION_01", "Periodo is null.");
		}

		// Comprobar si faltan datos en el periodo
		validatePeriodoObligatorio(periodo, "VALIDATE_PERIODOSUBSANACION_03");

		// Comprobar si el tamaño de los campos es correcto
		validatePeriodoFieldsLenght(periodo, "VALIDATE_PERIODOSUBSANACION_04");
	}
	/**
	 * Validar la creacion de una subsanacion
	 * @param subsanacion
	 * @throws SssCoreException
	 */
	public static void validateCreateSubsanacion(final AmendmentPeriodBean subsanacion) throws SssCoreException {

		// Validación de campos obligatorios.
		validateSubsanacionObligatorio(subsanacion);

		// Comprobar si el tamaño de los campos es correcto.
		validateSubsanacionFieldsLenght(subsanacion);
	}
	/**
	 * Validar la modificación de una subsanacion
	 * @param subsanacion
	 * @throws SssCoreException
	 */
	public static void validateUpdateSubsanacion(final AmendmentPeriodBean subsanacion) throws SssCoreException {

		// Comprobar si la subsanación es nula.
		if (validateNull(subsanacion)) {
			throw new SssCoreException("VALIDATE_SUBSANACION_01", "La subsanacion es nula");
		}

		// Comprobar si el id de la subsanacion es nulo.
		if (validateNull(subsanacion.getIdSubsanacion())) {
			throw new SssCoreException("VALIDATE_SUBSANACION_11", "El identificador de la subsanacion es nulo");
		}

		// Validación de campos obligatorios.
		validateSubsanacionObligatorio(subsanacion);
		// Comprobar si el tamaño de los campos es correcto.
		validateSubsanacionFieldsLenght(subsanacion);
	}
	/**
	 * Validar la eliminación de una subsanación
	 * @param subsanacion
	 * @throws SssCoreException
	 */
	public static void validateDeleteSubsanacion(final AmendmentPeriodBean subsanacion) throws SssCoreException {

		// Comprobar si la subsanación es nulo.
		if (validateNull(subsanacion)) {
			throw new SssCoreException("VALIDATE_SUBSANACION_01", "La subsanacion es nula");
		}

		// Comprobar si el id de la subsanacion es nulo.
		if (validateNull(subsanacion.getIdSubsanacion())) {
			throw new SssCoreException("VALIDATE_SUBSANACION_11", "El identificador de la subsanacion es nulo");
		}
	}	

	/**
	 * Validar campos obligatorios de una subsanación
	 * @param subsanacion
	 * @throws SssCoreException
	 */
	public static void validateSubsanacionObligatorio(final AmendmentPeriodBean subsanacion) throws SssCoreException {

		if (validateNull(subsanacion)) {
			throw new SssCoreException("VALIDATE_SUBSANACION_01", "La subsanacion es nula");
		}
		if (validateNull(subsanacion.getPeriodoSubsanacion())) {
			throw new SssCoreException("VALIDATE_SUBSANACION_02", "Periodo de subsanacion obligatorio");
		}
		if (validateChar(subsanacion.getTipoNotificacion())) {
			throw new SssCoreException("VALIDATE_SUBSANACION_03", "Tipo de notificacion al interesado obligatorio en la subsanacion");
		}
		if (validateSet(subsanacion.getAutorizados())) {
			throw new SssCoreException("VALIDATE_SUBSANACION_04", "Autorizado que ejerce como titular de la subsanacion obligatorio");
		}
		if (validateString(subsanacion.getNumExpediente())) {
			throw new SssCoreException("VALIDATE_SUBSANACION_05", "Numero de expediente de la subsanacion obligatorio");
		}
	}

	/**
	 * Validar el tamaño en campos de una subsanación
	 * @param subsanacion
	 * @throws SssCoreException
	 */
	private static void validateSubsanacionFieldsLenght(final AmendmentPeriodBean subsanacion) throws SssCoreException {

		// Verificar tamaño del identificador y de los identificadores de las clases con las que se relaciona
		validateDataLenghtSubsanacionBean(subsanacion);

		// Verificar tamaño del dni del interesado
		validateDniInterested(subsanacion);

		// Verificar tamaño del nombre y los apellidos del interesado
		validataNameInterested(subsanacion);

		// Verificar tamaño del identificador de la ultima aportacion realizada.
		if (subsanacion.getUltimaAportacionModificada() != null) {
			if (verificaLongitud(subsanacion.getUltimaAportacionModificada().getIdAportacion(), 20)) {
				throw new SssCoreException("VALIDATE_SUBSANACION_09", "Tamaño del campo id de la ultima aportacion realizada excedido");
			}
		}

		// Verificar tamaño del numero de expediente
		if (verificaLongitudRequired(subsanacion.getNumExpediente(), 200)) {
			throw new SssCoreException("VALIDATE_SUBSANACION_10", "Tamaño del campo numero de expediente excedido");
		}
	}

	/**
	 * Validar campos obligatorios de un autorizado
	 * @param autorizado
	 * @throws SssCoreException
	 */
	private static void validateAutorizadoObligatorio(final AuthorizedBean autorizado) throws SssCoreException {

		// Comprobación de la veracidad de los datos.
		if (validateNull(autorizado)) {
			throw new SssCoreException("VALIDATE_AUTORIZADO_01", "El autorizado es nulo.");
		}
		if (validateString(autorizado.getNif())) {
			throw new SssCoreException("VALIDATE_AUTORIZADO_02", "Nif obligatorio en el autorizado.");
		}
		if (validateString(autorizado.getNombre())) {
			throw new SssCoreException("VALIDATE_AUTORIZADO_03", "Nombre obligatorio en el autorizado.");
		}
		if (validateString(autorizado.getApellido1())) {
			throw new SssCoreException("VALIDATE_AUTORIZADO_04", "Primer Apellido obligatorio en el autorizado.");
		}
		if (validateChar(autorizado.getInteresado())) {
			throw new SssCoreException("VALIDATE_AUTORIZADO_05", "Interesado obligatorio en el autorizado.");
		}
		if (validateChar(autorizado.getNotificado())) {
			throw new SssCoreException("VALIDATE_AUTORIZADO_06", "Notificado obligatorio en el autorizado.");
		}
		if (validateNull(autorizado.getSubsanacion())) {
			throw new SssCoreException("VALIDATE_AUTORIZADO_07", "Subsanacion obligatoria en el autorizado.");
		}
	}

	/**
	 * Validar el tamaño en campos de un autorizado.
	 * @param autorizado
	 * @throws SssCoreException
	 */
	private static void validateAutorizadoFieldsLenght(final AuthorizedBean autorizado) throws SssCoreException {

		// Verificar tamaño del id.
		if (autorizado.getIdAutorizado() != null) {
			if (autorizado.getIdAutorizado().toString().trim().length() > 20) {
				throw new SssCoreException("VALIDATE_AUTORIZADO_08", "Tamaño del campo id de autorizado excedido.");
			}
		}

		// Verificar tamaño del nombre y los apellidos
		validateNameAuthorized(autorizado);

		// Verificar tamaño del id de la subsanacion relacionada con el autorizado.
		if (autorizado.getSubsanacion() != null) {
			if (autorizado.getSubsanacion().getIdSubsanacion() != null) {
				if (autorizado.getSubsanacion().getIdSubsanacion().toString().trim().length() > 20) {
					throw new SssCoreException(
									"VALIDATE_AUTORIZADO_13",
									"Tamaño del campo id de subsanacion de la subsanacion del autorizado excedido.");
				}
			}
		}
	}

	/**
	 * Validar la creacion o modificacion de un autorizado.
	 * @param autorizado
	 * @throws SssCoreException
	 */
	public static void validateAutorizado(final AuthorizedBean autorizado) throws SssCoreException {
		// Validar que se entregan todos los datos.
		validateAutorizadoObligatorio(autorizado);

		// Validar el tamaño de campos.
		validateAutorizadoFieldsLenght(autorizado);
	}
	/**
	 * Validar la creacion de una aportacion.
	 * @param aportacion
	 * @throws SssCoreException
	 */
	public static void validateCreateAportacion(final SubmissionBean aportacion) throws SssCoreException {

		// Validacion campos obligatorios.
		validateAportacionObligatorio(aportacion);

		// Validacion tamaño campos requeridos.
		validateaportacionRequiredFieldsLenght(aportacion);

		// Validacion tamaño campos opcionales.
		validateaportacionFieldsLenght(aportacion);
	}
	/**
	 * Validar la modificacion de una aportacion
	 * @param aportacion
	 * @throws SssCoreException
	 */
	public static void validateUpdateAportacion(final SubmissionBean aportacion) throws SssCoreException {

		// Comprobar si la aportacion es nula.
		if (validateNull(aportacion)) {
			throw new SssCoreException("VALIDATE_APORTACION_01", "La aportacion es nula");
		}

		// Comprobar si el id de la aportacion es nulo.
		if (validateNull(aportacion.getIdAportacion())) {
			throw new SssCoreException("VALIDATE_APORTACION_16", "El identificador de la aportacion es nulo");
		}

		// Validacion campos obligatorios.
		validateAportacionObligatorio(aportacion);

		// Validacion tamaño campos requeridos.
		validateaportacionRequiredFieldsLenght(aportacion);

		// Validacion tamaño campos opcionales.
		validateaportacionFieldsLenght(aportacion);
	}

	/**
	 * Validar campos obligatorios de aportacion.
	 * @param aportacion
	 * @throws SssCoreException
	 */
	private static void validateAportacionObligatorio(final SubmissionBean aportacion) throws SssCoreException {

		// Comprobar si la aportacion es nulo.
		if (validateNull(aportacion)) {
			throw new SssCoreException("VALIDATE_APORTACION_01", "La aportacion es nula");
		}
		// Comprobar si el autorizado es nulo.
		if (validateNull(aportacion.getAutorizado()) || validateNull(aportacion.getAutorizado().getIdAutorizado())) {
			throw new SssCoreException("VALIDATE_APORTACION_01", "Autorizado de la aportacion obligatorio");
		}
		// Comprobar si los terminos son nulos.
		if (validateString(aportacion.getTerminos())) {
			throw new SssCoreException("VALIDATE_APORTACION_03", "Terminos obligatorios en la aportacion");
		}
	}

	/**
	 * Validar el tamaño de los campos requeridos de una aportacion.
	 * @param aportacion
	 * @throws SssCoreException
	 */
	private static void validateaportacionRequiredFieldsLenght(final SubmissionBean aportacion) throws SssCoreException {

		// Verificar tamaño del campo identificador de aportacion.
		if (verificaLongitud(aportacion.getIdAportacion(), 20)) {
			throw new SssCoreException(
									"VALIDATE_APORTACION_04",
									"Tamaño del campo identificador de aportacion excedido");
		}
		// Verificar tamaño del campo identificador del autorizado.
		if (aportacion.getAutorizado() != null) {
			if (verificaLongitud(aportacion.getAutorizado().getIdAutorizado(), 20)) {
				throw new SssCoreException(
										"VALIDATE_APORTACION_05",
										"Tamaño del campo identificador del autorizado excedido");
			}
		}

		// Verificar tamaño del campo terminos
		if (verificaLongitud(aportacion.getTerminos(), 500)) {
			throw new SssCoreException("VALIDATE_APORTACION_06", "Tamaño del campo terminos de la aportación excedido");
		}
	}

	/**
	 * Validar tamaño de los campos NO requeridos de una aportación.
	 * @param aportacion
	 * @throws SssCoreException
	 */
	private static void validateaportacionFieldsLenght(final SubmissionBean aportacion) throws SssCoreException {

		// Verificar tamaño del csv del documento.
		if (verificaLongitud(aportacion.getCsvDocSubsanacion(), 20)) {
			throw new SssCoreException(
									"VALIDATE_APORTACION_07",
									"Tamaño del campo CSV del documento de subsanación excedido");
		}

		// Verificar tamaño del csv de la firma.
		if (verificaLongitud(aportacion.getCsvFirmaDocSubsanacion(), 20)) {
			throw new SssCoreException(
									"VALIDATE_APORTACION_08",
									"Tamaño del campo CSV de la firma del documento de subsanación excedido");
		}

		// Verificar tamaño del numero de entrada.
		if (verificaLongitud(aportacion.getNumRegistro(), 20)) {
			throw new SssCoreException(
									"VALIDATE_APORTACION_09",
									"Tamaño del campo numero de entrada de la aportacion en el registro telematico excedido");
		}

		// Verificar tamaño del OID del documento.
		if (verificaLongitud(aportacion.getOidDocSubsanacion(), 16)) {
			throw new SssCoreException(
									"VALIDATE_APORTACION_10",
									"Tamaño del campo OID del documento de subsanacion excedido");
		}

		// Verificar tamaño del OID de la firma del documento.
		if (verificaLongitud(aportacion.getOidFirmaDocSubsanacion(), 16)) {
			throw new SssCoreException(
									"VALIDATE_APORTACION_11",
									"Tamaño del campo OID de la firma del documento de subsanacion excedido");
		}

		// Verificar tamaño del CSV del justificante.
		if (verificaLongitud(aportacion.getCsvJustificanteSRT(), 20)) {
			throw new SssCoreException(
									"VALIDATE_APORTACION_12",
									"Tamaño del campo CSV del justificante de registro excedido");
		}

		// Verificar tamaño del CSV de la firma del justificante.
		if (verificaLongitud(aportacion.getCsvFirmaJustificanteSRT(), 20)) {
			throw new SssCoreException(
									"VALIDATE_APORTACION_13",
									"Tamaño del campo CSV de la firma del justificante de registro excedido");
		}

		// Verificar tamaño del OID del justificante a registrar.
		if (verificaLongitud(aportacion.getOidJustificanteSRT(), 16)) {
			throw new SssCoreException(
									"VALIDATE_APORTACION_14",
									"Tamaño del campo OID del justificante de registro excedido");
		}

		// Verificar tamaño del OID de la firma del justificante a registrar.
		if (verificaLongitud(aportacion.getOidFirmaJustificanteSRT(), 16)) {
			throw new SssCoreException(
									"VALIDATE_APORTACION_15",
									"Tamaño del campo OID de la firma del justificante de registro excedido");
		}
	}
	/**
	 * Validar informacion obligatoria de un fichero.
	 * @param fichero
	 * @throws SssCoreException
	 */
	private static void validateFicheroObligatorio(final AttachmentBean fichero) throws SssCoreException {

		// Comprobar si el fichero es nulo.
		if (validateNull(fichero)) {
			throw new SssCoreException("VALIDATE_FICHERO_01", "El fichero es nulo.");
		}
		// Comprobar si la aportacion es nula.
		if (validateNull(fichero.getAportacion())) {
			throw new SssCoreException("VALIDATE_FICHERO_02", "Aportación obligatoria en el fichero");
		}
		// Comprobar si el nombre es nulo.
		if (validateString(fichero.getNbFichero())) {
			throw new SssCoreException("VALIDATE_FICHERO_03", "Nombre obligatorio en el fichero");
		}
	} 
	/**
	 * Validar el tamaño de los campos de un fichero.
	 * @param fichero
	 * @throws SssCoreException
	 */
	private static void validateFicheroFieldsLenght(final AttachmentBean fichero) throws SssCoreException {

		// Verificar tamaño del campo identificador del fichero.
		if (verificaLongitud(fichero.getIdFichero(), 20)) {
			throw new SssCoreException(
									"VALIDATE_FICHERO_04",
									"Tamaño del campo identificador de fichero excedido");
		}
		// Verificar tamaño del campo identificador de la aportacion.
		if (fichero.getAportacion() != null) {
			if (verificaLongitud(fichero.getAportacion().getIdAportacion(), 20)) {
				throw new SssCoreException(
										"VALIDATE_FICHERO_05",
										"Tamaño del campo identificador de aportación excedido");
			}
		}
		// Verificar tamaño del campo identificador del fichero asociado, si el fichero actual es una firma.
		if (fichero.getFichero() != null) {
			if (verificaLongitud(fichero.getFichero().getIdFichero(), 20)) {
				throw new SssCoreException(
										"VALIDATE_FICHERO_06",
										"Tamaño del campo identificador del fichero asociado, si el fichero actual es una firma, excedido");
			}
		}
		// Verificar tamaño del campo nombre del fichero.
		if (verificaLongitud(fichero.getNbFichero(), 45)) {
			throw new SssCoreException("VALIDATE_FICHERO_07", "Tamaño del campo nombre del fichero excedido");
		}

		// Verificar tamaño del campo CSV del fichero.
		if (verificaLongitud(fichero.getCsv(), 20)) {
			throw new SssCoreException("VALIDATE_FICHERO_08", "Tamaño del campo CSV del documento excedido");
		}
		// Verificar tamaño del campo información adicional.
		if (verificaLongitud(fichero.getInfoAdicional(), 255)) {
			throw new SssCoreException(
									"VALIDATE_FICHERO_09",
									"Tamaño del campo información adicional del fichero excedido");
		}
		// Verificar tamaño del campo OID del fichero.
		if (verificaLongitud(fichero.getOid(), 16)) {
			throw new SssCoreException(
									"VALIDATE_FICHERO_10",
									"Tamaño del campo identificador del fichero en la plataforma documental excedido");
		}
	}

	/**
	 * Validar el objeto.
	 * @param fichero
	 * @throws SssCoreException
	 */
	public static void validateFichero(final AttachmentBean fichero) throws SssCoreException {
		
		// Validar que se entregan todos los datos.
		validateFicheroObligatorio(fichero);

		// Validar el tamaño de campos.
		validateFicheroFieldsLenght(fichero);
	}

	/**
	 * Validar NumberBean.
	 * @param id
	 * @throws SssCoreException
	 */
	public static void validateNumberBean(final NumberBean id) throws SssCoreException {
		if (validateNull(id)) {
			throw new SssCoreException("VALIDATE_NUMBERBEAN_01", "El parámetro numérico es nulo.");
		}
	}

	/**
	 * Validar borrar fichero.
	 * @param fichero
	 * @throws SssCoreException
	 */
	public static void validateDeleteFichero(final AttachmentBean fichero) throws SssCoreException {

		// Comprobar si el fichero es nulo.
		if (validateNull(fichero)) {
			throw new SssCoreException("VALIDATE_FICHERO_01", "El fichero es nulo.");
		}
		// Comprobar si el id del fichero es nulo.
		if (validateNull(fichero.getIdFichero())) {
			throw new SssCoreException("VALIDATE_FICHERO_11", "El identificador del fichero es nulo");
		}
	}
	/**
	 * Validar firma y registro.
	 * @param aportacion
	 * @throws SssCoreException
	 */
	public static void validatefirmayRegistraAportacion(final SubmissionBean aportacion) throws SssCoreException {
		// Comprobar si la aportacion es nulo.
		if (validateNull(aportacion)) {
			throw new SssCoreException("VALIDATE_APORTACION_01", "La aportacion es nula");
		}

		// Comprobar si el id de la aportacion es nulo.
		if (validateNull(aportacion.getIdAportacion())) {
			throw new SssCoreException("VALIDATE_APORTACION_16", "El identificador de la aportacion es nulo");
		}
	}
	/**
	 * Validar usuario.
	 * @param user
	 * @throws SssCoreException
	 */
	public static void validateUser(final User user) throws SssCoreException {
		if (user == null) {
			throw new SssCoreException("VALIDATE_USER_01", "El usuario es nulo");
		}

		// Comprobar si el nombre, apellido1 y nif son nulos
		if (user.getName() == null || "".equals(user.getName().trim())) {
			throw new SssCoreException("VALIDATE_USER_02", "Nombre del usuario obligatorio");
		}
		if (user.getSurname1() == null || "".equals(user.getSurname1().trim())) {
			throw new SssCoreException("VALIDATE_USER_03", "Apellido1 del usuario obligatorio");
		}
		if (user.getNif() == null || "".equals(user.getNif().trim())) {
			throw new SssCoreException("VALIDATE_USER_04", "NIF del usuario obligatorio");
		}
	}

	/**
	 * Validar el nombre y los apellidos de un interesado de una subsanación.
	 * @param subsanacion
	 * @throws SssCoreException
	 */
	private static void validataNameInterested(final AmendmentPeriodBean subsanacion) throws SssCoreException {

		if (subsanacion.getInteresado() != null 
				&& verificaLongitudRequired(subsanacion.getInteresado().getNombre(), 45)) {
			throw new SssCoreException("VALIDATE_AUTORIZADO_09", "Tamaño del campo nombre del autorizado excedido.");
		}

		if (subsanacion.getInteresado() != null 
				&& verificaLongitudRequired(subsanacion.getInteresado().getApellido1(), 45)) {
			throw new SssCoreException("VALIDATE_AUTORIZADO_10", "Tamaño del campo primer apellido del autorizado excedido.");
		}

		if (subsanacion.getInteresado() != null 
				&& verificaLongitudRequired(subsanacion.getInteresado().getApellido2(), 45)) {
			throw new SssCoreException("VALIDATE_AUTORIZADO_11", "Tamaño del campo segundo apellido del autorizado excedido.");
		}
	}

	/**
	 * Validar el nif de un interesado de una subsanación
	 * @param subsanacion
	 * @throws SssCoreException
	 */
	private static void validateDniInterested(final AmendmentPeriodBean subsanacion) throws SssCoreException {
		if (subsanacion.getInteresado() != null 
				&& verificaLongitudRequired(subsanacion.getInteresado().getNif(), 45)) {
						throw new SssCoreException("VALIDATE_AUTORIZADO_12", "Tamaño del campo nif del autorizado excedido.");
		}
	}

	/**
	 * Validar el periodo y el identificador de una subsanación
	 * @param subsanacion
	 * @throws SssCoreException
	 */
	private static void validateDataLenghtSubsanacionBean(final AmendmentPeriodBean subsanacion) throws SssCoreException {
		// Verificar tamaño del campo ID.
		if (verificaLongitud(subsanacion.getIdSubsanacion(), 20)) {
			throw new SssCoreException("VALIDATE_SUBSANACION_06","Tamaño del campo identificador de subsanacion excedido");
		}
		// Verificar tamaño del campo identificador del periodo de la subsanacion.
		if (subsanacion.getPeriodoSubsanacion() != null) {
			if (verificaLongitudRequired(subsanacion.getPeriodoSubsanacion().getIdPeriodoSubsanacion(), 20)) {
				throw new SssCoreException(
										"VALIDATE_SUBSANACION_07",
										"Tamaño del campo identificador del periodo de la subsanacion excedido");
			}
		}
		if (subsanacion.getInteresado() != null 
				&& verificaLongitudRequired(subsanacion.getInteresado().getIdAutorizado(), 20)) {
							throw new SssCoreException(
													"VALIDATE_SUBSANACION_08",
													"Tamaño del campo identificador del interesado de la subsanacion excedido");
		}
	}
	/**
	 * Validar el nombre y los apellidos de un autorizado.
	 * @param autorizado
	 * @throws SssCoreException
	 */
	private static void validateNameAuthorized(final AuthorizedBean autorizado) throws SssCoreException {
		// Verificar tamaño del campo nombre.
		if (autorizado.getNombre().trim().length() > 45) {
			throw new SssCoreException("VALIDATE_AUTORIZADO_09", "Tamaño del campo nombre del autorizado excedido.");
		}

		// Verificar tamaño del campo primer apellido.
		if (autorizado.getApellido1().trim().length() > 45) {
			throw new SssCoreException("VALIDATE_AUTORIZADO_10", "Tamaño del campo primer apellido del autorizado excedido.");
		}

		// Verificar tamaño del campo segundo apellido.
		if (!validateString(autorizado.getApellido2()) && autorizado.getApellido2().trim().length() > 45) {
			throw new SssCoreException("VALIDATE_AUTORIZADO_11", "Tamaño del campo segundo apellido del autorizado excedido.");
		}

		// Validar longitud del campo del nif
		if (autorizado.getNif().trim().length() > 9) {
			throw new SssCoreException("VALIDATE_AUTORIZADO_12", "Tamaño del campo nif del autorizado excedido.");
		}
	}
}
