/*
 * Converts the text fields of a spreadsheet row bean into domain beans: a folder for a correction
 * period, an amendment period with its file number, and person beans for the holder and the
 * authorized party. Each public method first runs a private validation chain that throws
 * SssCoreException with a coded message at the first bad field. It then copies or parses the
 * fields into a fresh bean. Validation order matters, because later checks call length(), equals()
 * or charAt() on fields that only earlier checks guarantee are non-null and non-empty. The class
 * keeps no state apart from its logger, so every call is independent.
 */
package es.ralranor.sss.core.util.parse;

import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.ExcelBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class ParseObjects.
 */
public final class ParseObjects {

	/** The log. */
	private static Log log = LogFactory.getLog(ParseObjects.class);

	/**
	 * Instantiates a new parses the objects.
	 */
	private ParseObjects() {
		// No-op
	}

	/**
	 * Excel to periodo subsanacion.
	 * 
	 * @param excel
	 *            the excel
	 * @return the folder bean
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	public static FolderBean excelToPeriodoSubsanacion(ExcelBean excel)
			throws SssCoreException {
		// Validation runs before any field is read, so a missing or malformed field shows up as a
		// coded SssCoreException rather than a NullPointerException from the copies below.
		log.trace("Inicio excelToPeriodoSubsanacion");
		validateExcelPeriodoSubsanacion(excel);
		// Datos del periodo de subsanacion
		FolderBean periodoSubsanacion = new FolderBean();
		periodoSubsanacion.setReferencia(excel.getReferencia());
		periodoSubsanacion.setCausa(excel.getCausa());
		// Validation only ensures the procedure id is present and at most 20 characters.
		// Long.parseLong accepts only an optional sign followed by digits, so other text raises an
		// unchecked NumberFormatException here rather than a coded error.
		periodoSubsanacion.setIdProcedimiento(Long.parseLong(excel
				.getIdProcedimiento()));
		periodoSubsanacion.setCodOrganismo(excel.getCodOrganismo());
		// charAt(0) cannot fail here or for the next flag, because validation has already required
		// each value to be exactly "S" or "N". The stored char is therefore 'S' or 'N'.
		periodoSubsanacion.setPermiteAportacComp(excel.getPermiteAportaciones()
				.charAt(0));
		periodoSubsanacion.setVerOtrasAportaciones(excel
				.getVerOtrasAportaciones().charAt(0));
		// Every new folder starts with state 1; this value is fixed and does not come from the
		// spreadsheet.
		periodoSubsanacion.setEstado(new Byte("1"));
		// The start date uses a date-only pattern and the end date below adds hours and minutes,
		// so each field gets its own formatter. SimpleDateFormat is lenient by default, so an
		// out-of-range day or month rolls over into the next month or year instead of failing.
		// parse(String) reads from the start of the text and ignores anything left after a match.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		try {
			// A null, empty or whitespace-only start date is skipped and the folder's start date
			// stays unset. The trim() makes a cell holding only spaces count as empty.
			if (excel.getFechaInicio() != null
					&& !"".equals(excel.getFechaInicio().trim())
					&& !"".equals(excel.getFechaInicio().trim())) {
				periodoSubsanacion.setFechaInicio(sdf.parse(excel
						.getFechaInicio()));
			}
			sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			// The end date follows the same skip rule. When present it must be day/month/year
			// followed by hours:minutes; for example, a value ending in " 14:30" is stored as
			// 14:30 with zero seconds.
			if (excel.getFechaFin() != null
					&& !"".equals(excel.getFechaFin().trim())
					&& !"".equals(excel.getFechaFin().trim())) {
				periodoSubsanacion.setFechaFin(sdf.parse(excel.getFechaFin()));
				// The parsed date goes through a Calendar so the seconds field can be forced to
				// zero before it is stored back; milliseconds are left as parsed.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(periodoSubsanacion.getFechaFin());
				// Cambiamos los segundos a 0
				calendar.set(Calendar.SECOND, 0);
				periodoSubsanacion.setFechaFin(calendar.getTime());
			}
		} catch (ParseException e) {
			// Both date fields share this code and message. The partly filled folder is dropped,
			// because the exception leaves the method before the return.
			throw new SssCoreException(
					"VALIDATE_EXCEL_PERIODOSUBSANACION_19",
					"El formato de los campos de las fechas del archivo excel debe ser dd/MM/yyyy.",
					e);
		}
		log.trace("Fin excelToPeriodoSubsanacion");
		return periodoSubsanacion;
	}

	/**
	 * Excel to subsanacion.
	 * 
	 * @param excel
	 *            the excel
	 * @return the amendment period bean
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	public static AmendmentPeriodBean excelToSubsanacion(ExcelBean excel)
			throws SssCoreException {
		log.trace("Inicio excelToSubsanacion");
		// Only the file number is validated here; the dates are checked only by parsing them
		// below.
		validateExcelSubsanacion(excel);
		// Datos del periodo de subsanacion
		AmendmentPeriodBean subsanacion = new AmendmentPeriodBean();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		try {
			// Unlike the folder conversion, the blank test compares against "" and a single space
			// without trimming. A value of two spaces therefore reaches parse and fails with code
			// VALIDATE_EXCEL_SUBSANACION_03.
			if (excel.getFechaInicio() != null
					&& !"".equals(excel.getFechaInicio())
					&& !" ".equals(excel.getFechaInicio())) {
				subsanacion.setFechaInicio(sdf.parse(excel.getFechaInicio()));
			}
			// End dates use the minute pattern and have their seconds zeroed, as in the folder
			// conversion.
			sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			if (excel.getFechaFin() != null
					&& !"".equals(excel.getFechaFin())
					&& !" ".equals(excel.getFechaFin())) {
				subsanacion.setFechaFin(sdf.parse(excel.getFechaFin()));
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(subsanacion.getFechaFin());
				// Cambiamos los segundos a 0
				calendar.set(Calendar.SECOND, 0);
				subsanacion.setFechaFin(calendar.getTime());
			}
		} catch (ParseException e) {
			throw new SssCoreException("VALIDATE_EXCEL_SUBSANACION_03",
					"El formato de los campos de las fechas del archivo excel debe ser dd/MM/yyyy.",
					e);
		}
		// The file number is copied only after both dates have parsed. Validation has already
		// limited it to between 1 and 200 characters.
		subsanacion.setNumExpediente(excel.getNumExpediente());
		log.trace("Fin excelToSubsanacion");
		return subsanacion;
	}

	/**
	 * Excel to titular.
	 * 
	 * @param excel
	 *            the excel
	 * @return the authorized bean
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	public static AuthorizedBean excelToTitular(ExcelBean excel)
			throws SssCoreException {
		log.trace("Inicio excelToTitular");
		// The holder fields are copied as given, without trimming. The second surname may be null
		// because validation treats it as optional.
		validateExcelTitular(excel);
		AuthorizedBean titular = new AuthorizedBean();
		titular.setNombre(excel.getNombreTitular());
		titular.setApellido1(excel.getApellido1Titular());
		titular.setApellido2(excel.getApellido2Titular());
		titular.setNif(excel.getNifTitular());
		log.trace("Fin excelToTitular");
		return titular;
	}

	/**
	 * Excel to autorizado.
	 * 
	 * @param excel
	 *            the excel
	 * @return the authorized bean
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	public static AuthorizedBean excelToAutorizado(ExcelBean excel)
			throws SssCoreException {
		log.trace("Inicio excelToAutorizado");
		// This mapping matches the holder conversion but reads the authorized-party columns into a
		// separate AuthorizedBean.
		validateExcelAutorizado(excel);
		AuthorizedBean autorizado = new AuthorizedBean();
		autorizado.setNombre(excel.getNombreAutorizado());
		autorizado.setApellido1(excel.getApellido1Autorizado());
		autorizado.setApellido2(excel.getApellido2Autorizado());
		autorizado.setNif(excel.getNifAutorizado());
		log.trace("Fin excelToAutorizado");
		return autorizado;
	}

	/**
	 * Validate excel autorizado.
	 * 
	 * @param excel
	 *            the excel
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	private static void validateExcelAutorizado(ExcelBean excel)
			throws SssCoreException {
		log.trace("Begin validateExcelAutorizado");
		// Presence checks must run before length checks, because the length checks call length()
		// on the name, first surname and NIF without null guards.
		validateExcelAutorizadoObligatorio(excel);
		log.trace("-> validateExcelAutorizadoObligatorio success");
		validateExcelAutorizadoLongitudCampos(excel);
		log.trace("End validateExcelAutorizado");
	}

	/**
	 * Validate excel titular.
	 * 
	 * @param excel
	 *            the excel
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	private static void validateExcelTitular(ExcelBean excel)
			throws SssCoreException {
		log.trace("Begin validateExcelTitular");
		// The same order applies to the holder: once the presence step returns, the name, first
		// surname and NIF are known to be non-null and non-empty.
		validateExcelTitularObligatorio(excel);
		log.trace("-> validateExcelTitularObligatorio");
		validateExcelTitularLongitudCampos(excel);
		log.trace("End validateExcelTitular");
	}

	/**
	 * Validate excel titular longitud campos.
	 * 
	 * @param excel
	 *            the excel
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	private static void validateExcelTitularLongitudCampos(ExcelBean excel)
			throws SssCoreException {
		// The limits are 45 characters for the name and both surnames and 9 for the NIF, and the
		// second surname is checked only when non-null. The chain stops at the first field over
		// its limit, so a row with a 50-character name and a 12-character NIF reports only code
		// 04.
		if (excel.getNombreTitular().length() > 45) {
			throw new SssCoreException("VALIDATE_EXCEL_TITULAR_04",
					"Tamaño del campo nombre del titular del archivo excel excedido.");
		} else if (excel.getApellido1Titular().length() > 45) {
			throw new SssCoreException("VALIDATE_EXCEL_TITULAR_05",
					"Tamaño del campo apellido 1 del titular del archivo excel excedido.");
		} else if (excel.getApellido2Titular() != null
				&& excel.getApellido2Titular().length() > 45) {
			throw new SssCoreException("VALIDATE_EXCEL_TITULAR_06",
					"Tamaño del campo apellido 2 del titular del archivo excel excedido.");
		} else if (excel.getNifTitular().length() > 9) {
			throw new SssCoreException("VALIDATE_EXCEL_TITULAR_07",
					"Tamaño del campo nif del titular del archivo excel excedido.");
		}
	}

	/**
	 * Validate excel titular obligatorio.
	 * 
	 * @param excel
	 *            the excel
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	private static void validateExcelTitularObligatorio(ExcelBean excel)
			throws SssCoreException {
		// Name and first surname are checked in an if/else chain and the NIF in a separate if.
		// Each throw ends the method, so only the first missing field is reported, in the order
		// name, first surname, NIF. Whitespace-only values count as present.
		if (excel.getNombreTitular() == null
				|| "".equals(excel.getNombreTitular())) {
			throw new SssCoreException("VALIDATE_EXCEL_TITULAR_01",
					"El campo nombre del titular del archivo excel es obligatorio.");
		} else if (excel.getApellido1Titular() == null
				|| "".equals(excel.getApellido1Titular())) {
			throw new SssCoreException("VALIDATE_EXCEL_TITULAR_02",
					"El campo apellido 1 del titular del archivo excel es obligatorio.");
		}
		if (excel.getNifTitular() == null || "".equals(excel.getNifTitular())) {
			throw new SssCoreException("VALIDATE_EXCEL_TITULAR_03",
					"El campo nif del titular del archivo excel es obligatorio.");
		}
	}

	/**
	 * Validate excel autorizado longitud campos.
	 * 
	 * @param excel
	 *            the excel
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	private static void validateExcelAutorizadoLongitudCampos(ExcelBean excel)
			throws SssCoreException {
		// The authorized party has the same limits as the holder: 45 for the name and surnames and
		// 9 for the NIF, with the second surname checked only when non-null.
		if (excel.getNombreAutorizado().length() > 45) {
			throw new SssCoreException("VALIDATE_EXCEL_AUTORIZADO_04",
					"Tamaño del campo nombre del autorizado del archivo excel excedido.");
		} else if (excel.getApellido1Autorizado().length() > 45) {
			throw new SssCoreException("VALIDATE_EXCEL_AUTORIZADO_05",
					"Tamaño del campo apellido 1 del autorizado del archivo excel excedido.");
		} else if (excel.getApellido2Autorizado() != null
				&& excel.getApellido2Autorizado().length() > 45) {
			throw new SssCoreException("VALIDATE_EXCEL_AUTORIZADO_06",
					"Tamaño del campo apellido 2 del autorizado del archivo excel excedido.");
		} else if (excel.getNifAutorizado().length() > 9) {
			throw new SssCoreException("VALIDATE_EXCEL_AUTORIZADO_07",
					"Tamaño del campo nif del autorizado del archivo excel excedido.");
		}
	}

	/**
	 * Validate excel autorizado obligatorio.
	 * 
	 * @param excel
	 *            the excel
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	private static void validateExcelAutorizadoObligatorio(ExcelBean excel)
			throws SssCoreException {
		// Codes 01 to 03 mark a missing name, first surname or NIF of the authorized party, with
		// that priority. Whitespace-only values pass as present.
		if (excel.getNombreAutorizado() == null
				|| "".equals(excel.getNombreAutorizado())) {
			throw new SssCoreException("VALIDATE_EXCEL_AUTORIZADO_01",
					"El campo nombre del autorizado del archivo excel es obligatorio.");
		} else if (excel.getApellido1Autorizado() == null
				|| "".equals(excel.getApellido1Autorizado())) {
			throw new SssCoreException("VALIDATE_EXCEL_AUTORIZADO_02",
					"El campo apellido 1 del autorizado del archivo excel es obligatorio.");
		}
		if (excel.getNifAutorizado() == null
				|| "".equals(excel.getNifAutorizado())) {
			throw new SssCoreException("VALIDATE_EXCEL_AUTORIZADO_03",
					"El campo nif del autorizado del archivo excel es obligatorio.");
		}
	}

	/**
	 * Validate excel subsanacion.
	 * 
	 * @param excel
	 *            the excel
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	private static void validateExcelSubsanacion(ExcelBean excel)
			throws SssCoreException {
		// The excel argument must be non-null on entry. The file number must be non-empty and at
		// most 200 characters; for example, 201 characters yields code 02.
		if (excel.getNumExpediente() == null
				|| "".equals(excel.getNumExpediente())) {
			throw new SssCoreException("VALIDATE_EXCEL_SUBSANACION_01",
					"El campo numero de expediente del archivo excel es obligatorio.");
		} else if (excel.getNumExpediente().length() > 200) {
			throw new SssCoreException("VALIDATE_EXCEL_SUBSANACION_02",
					"Tamaño del campo numero de expediente del archivo excel excedido.");
		}
	}

	/**
	 * Validate excel periodo subsanacion.
	 * 
	 * @param excel
	 *            the excel
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	private static void validateExcelPeriodoSubsanacion(ExcelBean excel)
			throws SssCoreException {
		log.trace("Begin validateExcelPeriodoSubsanacion");
		// This order is required. Presence comes first so the value checks can call equals()
		// safely. Values come next, so only "S" or "N" remain for the flags, and lengths come
		// last.
		validateExcelPeriodoSubsanacionObligatorios(excel);
		log.trace("-> validateExcelPeriodoSubsanacionObligatorios");
		validateExcelPeriodoSubsanacionValores(excel);
		log.trace("-> validateExcelPeriodoSubsanacionValores");
		validateExcelPeriodoSubsanacionLongitudCampos(excel);
		log.trace("End validateExcelPeriodoSubsanacion");
	}

	/**
	 * Validate excel periodo subsanacion longitud campos.
	 * 
	 * @param excel
	 *            the excel
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	private static void validateExcelPeriodoSubsanacionLongitudCampos(ExcelBean excel) throws SssCoreException {
		// The limits are cause 255, reference 45, procedure id 20, organism code 11, and 1 for
		// each S/N flag. The first field over its limit decides the code.
		if (excel.getCausa().length() > 255) {
			throw new SssCoreException("VALIDATE_EXCEL_PERIODOSUBSANACION_12",
					"Tamaño del campo causa del archivo excel excedido.");
		} else if (excel.getReferencia().length() > 45) {
			throw new SssCoreException("VALIDATE_EXCEL_PERIODOSUBSANACION_13",
					"Tamaño del campo referencia del archivo excel excedido.");
		} else if (excel.getIdProcedimiento().length() > 20) {
			throw new SssCoreException("VALIDATE_EXCEL_PERIODOSUBSANACION_14",
					"Tamaño del campo id del procedimiento del archivo excel excedido.");
		} else if (excel.getCodOrganismo().length() > 11) {
			throw new SssCoreException("VALIDATE_EXCEL_PERIODOSUBSANACION_16",
					"Tamaño del campo codigo del organismo del archivo excel excedido.");
		} else if (excel.getVerOtrasAportaciones().length() > 1) {
			throw new SssCoreException("VALIDATE_EXCEL_PERIODOSUBSANACION_17",
					"Tamaño del campo ver otras aportaciones del archivo excel excedido.");
		} else if (excel.getPermiteAportaciones().length() > 1) {
			throw new SssCoreException("VALIDATE_EXCEL_PERIODOSUBSANACION_18",
					"Tamaño del campo permite aportaciones voluntarias del archivo excel excedido.");
		}
	}

	/**
	 * Validate excel periodo subsanacion valores.
	 * 
	 * @param excel
	 *            the excel
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	private static void validateExcelPeriodoSubsanacionValores(ExcelBean excel)
			throws SssCoreException {
		// Each flag must be exactly uppercase "S" or "N", so values such as "s", "Si" or " S" are
		// rejected. equals() is called on the field directly, which relies on the presence check
		// having run first.
		if (!(excel.getPermiteAportaciones().equals("S") || excel
				.getPermiteAportaciones().equals("N"))) {
			throw new SssCoreException("VALIDATE_EXCEL_PERIODOSUBSANACION_09",
					"El campo permite aportaciones voluntarias del archivo excel debe contener uno de estos valores: N o S.");
		} else if (!(excel.getVerOtrasAportaciones().equals("S") || excel
				.getVerOtrasAportaciones().equals("N"))) {
			throw new SssCoreException("VALIDATE_EXCEL_PERIODOSUBSANACION_10",
					"El campo ver otras aportaciones del archivo excel debe contener uno de estos valores: N o S.");
		}
	}

	/**
	 * Validate excel periodo subsanacion obligatorios.
	 * 
	 * @param excel
	 *            the excel
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	private static void validateExcelPeriodoSubsanacionObligatorios(ExcelBean excel) throws SssCoreException {
		// A null excel is caught in the first of these helpers, so the other two can dereference
		// it. Across the three helpers the codes run from 01 to 07 in the order they are called.
		validateReferenceCauseExcel(excel);
		validateProcedureOrganismCode(excel);
		validatateAportaciones(excel);
	}

	/**
	 * Validate aportaciones obligatorias.
	 * 
	 * @param excel
	 *            the excel
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	private static void validatateAportaciones(ExcelBean excel) throws SssCoreException {
		// The view-other-contributions flag is checked before the allow-contributions flag, so
		// when both are blank the code reported is 06.
		if (excel.getVerOtrasAportaciones() == null || "".equals(excel.getVerOtrasAportaciones())) {
			throw new SssCoreException("VALIDATE_EXCEL_PERIODOSUBSANACION_06", "El campo ver otras aportaciones del archivo excel es obligatorio.");
		} else if (excel.getPermiteAportaciones() == null || "".equals(excel.getPermiteAportaciones())) {
			throw new SssCoreException("VALIDATE_EXCEL_PERIODOSUBSANACION_07", "El campo permite aportaciones voluntarias del archivo excel es obligatorio.");
		}
	}

	/**
	 * Validate procedure and organism code.
	 * 
	 * @param excel
	 *            the excel
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	private static void validateProcedureOrganismCode(ExcelBean excel) throws SssCoreException {
		// Only presence is checked here; the procedure id's length is checked later, and its
		// content is not checked to be numeric.
		if (excel.getIdProcedimiento() == null || "".equals(excel.getIdProcedimiento())) {
			throw new SssCoreException("VALIDATE_EXCEL_PERIODOSUBSANACION_04", "El campo id del procedimiento del archivo excel es obligatorio.");
		} else if (excel.getCodOrganismo() == null || "".equals(excel.getCodOrganismo())) {
			throw new SssCoreException("VALIDATE_EXCEL_PERIODOSUBSANACION_05", "El campo codigo del organismo del archivo excel es obligatorio.");
		} 
	}

	/**
	 * Validate excel object, reference and cause.
	 * 
	 * @param excel
	 *            the excel
	 * @throws SssCoreException
	 *             the sss core exception
	 */
	private static void validateReferenceCauseExcel(ExcelBean excel) throws SssCoreException {
		// This is the only null check on the bean itself in the folder chain, so it must stay
		// first in validateExcelPeriodoSubsanacionObligatorios.
		if (excel == null) {
			throw new SssCoreException("VALIDATE_EXCEL_PERIODOSUBSANACION_01", "El objeto excel es nulo.");
		} else if (excel.getReferencia() == null || "".equals(excel.getReferencia())) {
			throw new SssCoreException("VALIDATE_EXCEL_PERIODOSUBSANACION_02", "El campo asunto del archivo excel es obligatorio.");
		} else if (excel.getCausa() == null || "".equals(excel.getCausa())) {
			throw new SssCoreException("VALIDATE_EXCEL_PERIODOSUBSANACION_03", "El campo causa del archivo excel es obligatorio.");
		}
	}

}
