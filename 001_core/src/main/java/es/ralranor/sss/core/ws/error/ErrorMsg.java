/*
 * Holds all of the service's user-facing error texts as public static final String constants in
 * one final class whose private constructor blocks instances, so callers share one wording instead
 * of repeating literals. Banner comments group the constants by domain rule or operation, and each
 * name joins that operation or domain with a sequence suffix, for example VALIDATE_AUTORIZADO_07.
 * Each field is a compile-time constant set from a literal, so the Java compiler copies the text
 * into every class that reads it, and an edited message only reaches a caller after that caller is
 * recompiled. No text holds a format placeholder, so any detail must be added by the caller.
 */
package es.ralranor.sss.core.ws.error;

/**
 * Utilidad que contiene textos de mensajes de error.
 */
public final class ErrorMsg {


	/**
	 * Constructor privado para evitar instanciacion.
	 */
	private ErrorMsg() {
	}

	// *************************************************************************
	// ErrorMsg para errores genericos producidos en el servicio de Core
	// *************************************************************************

	public static final String GENERIC_CORE_ERROR = "Error en el Servicio de Subsanación de Solicitudes";
	
	// ************************************************************************
	// ObtenerCSV
	// ************************************************************************

	public static final String OBTENERCSV_SOLICITUDGENERATOR_01 = "No se ha podido recuperar la entrada de registro.";
	/**
	 * Within one prefix only the two-digit suffix tells the messages apart. The suffix carries no
	 * meaning of its own beyond ordering, and renaming it breaks every caller that refers to the
	 * constant.
	 */
	public static final String OBTENERCSV_SOLICITUDGENERATOR_02 = "Los datos especificos de la entrada a registro son nulos."; 
	/**
	 * Of the three checks in this group, 01 covers a missing registry entry, 02 missing entry data
	 * and 03 a missing CSV value. Together they report the stages at which a CSV lookup can stop.
	 */
	public static final String OBTENERCSV_SOLICITUDGENERATOR_03 = "El valor del csv del justificante de registro es nulo.";
	/**
	 * Carries the same literal as OBTENERCSV_SOLICITUDGENERATOR_01. Equal string literals are
	 * interned by the JVM, so even == between the two constants is true, and code that sorts
	 * errors by message text cannot tell which one was raised. It is the only constant with this
	 * prefix, yet its suffix is 03.
	 */
	public static final String GETINFODOCREGISTRO_SOLICITUDGENERATOR_03 = "No se ha podido recuperar la entrada de registro.";

	// *************************************************************************
	// ErrorMsg para validacion del dominio de Autorizados
	// *************************************************************************
	public static final String VALIDATE_AUTORIZADO_01 = "El autorizado es nulo.";
	/**
	 * Messages 02 to 07 name the fields an autorizado must carry: nif, nombre, primer apellido,
	 * interesado, notificado and its subsanación.
	 */
	public static final String VALIDATE_AUTORIZADO_02 = "Nif obligatorio en el autorizado.";
	public static final String VALIDATE_AUTORIZADO_03 = "Nombre obligatorio en el autorizado.";
	public static final String VALIDATE_AUTORIZADO_04 = "Primer Apellido obligatorio en el autorizado.";
	public static final String VALIDATE_AUTORIZADO_05 = "Interesado obligatorio en el autorizado.";
	public static final String VALIDATE_AUTORIZADO_06 = "Notificado obligatorio en el autorizado.";
	public static final String VALIDATE_AUTORIZADO_07 = "Subsanacion obligatoria en el autorizado.";
	/**
	 * Length messages 08 to 13 name the field but never state the maximum, so a caller that wants
	 * the user to see the limit has to append it.
	 */
	public static final String VALIDATE_AUTORIZADO_08 = "Tamaño del campo id de autorizado excedido.";
	public static final String VALIDATE_AUTORIZADO_09 = "Tamaño del campo nombre del autorizado excedido.";
	public static final String VALIDATE_AUTORIZADO_10 = "Tamaño del campo primer apellido del autorizado excedido.";
	/**
	 * The second surname appears only in a length message and never as a required field in this
	 * group.
	 */
	public static final String VALIDATE_AUTORIZADO_11 = "Tamaño del campo segundo apellido del autorizado excedido.";
	public static final String VALIDATE_AUTORIZADO_12 = "Tamaño del campo nif del autorizado excedido.";
	public static final String VALIDATE_AUTORIZADO_13 = "Tamaño del campo id de subsanacion de la subsanacion del autorizado excedido.";
	/**
	 * The literal contains the slash in NIF/CIF, so a search for the message text has to include
	 * it.
	 */
	public static final String VALIDATE_AUTORIZADO_14 = "NIF/CIF del autorizado incorrecto.";
	/**
	 * Messages 15 and 16 end without the full stop that most texts in this group carry. Code that
	 * compares exact text must match that.
	 */
	public static final String VALIDATE_AUTORIZADO_15 = "Valor del campo interesado del autorizado incorrecto";
	public static final String VALIDATE_AUTORIZADO_16 = "Valor del campo notificado del autorizado incorrecto";
	/**
	 * Messages 17 to 19 report a repeated NIF at two scopes. 17 and 18 apply to the whole
	 * subsanación period, checking against titulares. 19 applies within one subsanación, checking
	 * against other autorizados.
	 */
	public static final String VALIDATE_AUTORIZADO_17 = "Nif del titular ya existente en el periodo de subsanacion";
	public static final String VALIDATE_AUTORIZADO_18 = "Nif del autorizado ya existente como titular en el periodo de subsanacion";
	public static final String VALIDATE_AUTORIZADO_19 = "Nif del autorizado ya existente como autorizado en la subsanación";
	/**
	 * Messages 20 and 21 describe the state of related records, a deregistered subsanación or
	 * existing aportaciones, rather than a field of the autorizado itself.
	 */
	public static final String VALIDATE_AUTORIZADO_20 = "La subsanacion asociada no puede estar dada de baja";
	public static final String VALIDATE_AUTORIZADO_21 = "El autorizado no puede tener ninguna aportación realizada";

	// *************************************************************************
	// ErrorMsg para validacion del dominio de Ficheros
	// *************************************************************************
	public static final String VALIDATE_FICHERO_01 = "El fichero es nulo.";
	/**
	 * Messages 02 and 03 are the required fields of a fichero. Messages 04 to 10 are length
	 * limits, and 11 reports a null identifier, numbered after the length group.
	 */
	public static final String VALIDATE_FICHERO_02 = "Aportación obligatoria en el fichero";
	public static final String VALIDATE_FICHERO_03 = "Nombre obligatorio en el fichero";
	public static final String VALIDATE_FICHERO_04 = "Tamaño del campo identificador de fichero excedido";
	public static final String VALIDATE_FICHERO_05 = "Tamaño del campo identificador de aportación excedido";
	/**
	 * According to its own text, this identifier is only filled when the current file is a
	 * signature and points to the file it signs.
	 */
	public static final String VALIDATE_FICHERO_06 = "Tamaño del campo identificador del fichero asociado, si el fichero actual es una firma, excedido";
	public static final String VALIDATE_FICHERO_07 = "Tamaño del campo nombre del fichero excedido";
	public static final String VALIDATE_FICHERO_08 = "Tamaño del campo CSV del documento excedido";
	public static final String VALIDATE_FICHERO_09 = "Tamaño del campo información adicional del fichero excedido";
	/**
	 * This is the length message for the identifier the file holds in the document platform. It is
	 * separate from the file's own identifier checked by 04.
	 */
	public static final String VALIDATE_FICHERO_10 = "Tamaño del campo identificador del fichero en la plataforma documental excedido";
	/**
	 * The null-identifier check comes last in the numbering, although logically it precedes the
	 * length check in 04.
	 */
	public static final String VALIDATE_FICHERO_11 = "El identificador del fichero es nulo";

	// *************************************************************************
	// ErrorMsg para validacion del dominio de Periodos de Subsanacion
	// *************************************************************************
	public static final String VALIDATE_PERIODOSUBSANACION_01 = "Periodo is null.";
	/**
	 * Texts 01 to 19 of the period group are written in English, while the other groups are in
	 * Spanish. A screen that shows these strings unchanged will mix both languages.
	 */
	public static final String VALIDATE_PERIODOSUBSANACION_02 = "Periodo referencia is null.";
	public static final String VALIDATE_PERIODOSUBSANACION_03 = "Periodo causa is null.";
	public static final String VALIDATE_PERIODOSUBSANACION_04 = "Periodo idProcedimiento is null.";
	public static final String VALIDATE_PERIODOSUBSANACION_05 = "Periodo permiteAportacionComplementaria is null.";
	public static final String VALIDATE_PERIODOSUBSANACION_06 = "Periodo VerOtrasAportaciones is null.";
	/**
	 * Null checks 02 to 10 follow the field order referencia, causa, idProcedimiento, the two S/N
	 * flags, estado, codigo organismo, version and denominacion.
	 */
	public static final String VALIDATE_PERIODOSUBSANACION_07 = "Periodo estado is null.";
	public static final String VALIDATE_PERIODOSUBSANACION_08 = "Periodo codigo organismo is null.";
	public static final String VALIDATE_PERIODOSUBSANACION_09 = "Periodo version is null.";
	public static final String VALIDATE_PERIODOSUBSANACION_10 = "Periodo denominacion is null.";
	/**
	 * Length messages 11 to 18 list Causa first and Version last, an order that differs from the
	 * null checks above. Look a message up by name, not by position.
	 */
	public static final String VALIDATE_PERIODOSUBSANACION_11 = "Tamaño del campo Causa excedido.";
	public static final String VALIDATE_PERIODOSUBSANACION_12 = "Tamaño del campo IdPeriodoSubsanacion excedido.";
	public static final String VALIDATE_PERIODOSUBSANACION_13 = "Tamaño del campo Referencia excedido.";
	public static final String VALIDATE_PERIODOSUBSANACION_14 = "Tamaño del campo IdProcedimiento excedido.";
	public static final String VALIDATE_PERIODOSUBSANACION_15 = "Tamaño del campo Estado excedido.";
	public static final String VALIDATE_PERIODOSUBSANACION_16 = "Tamaño del campo CodOrganismo excedido.";
	public static final String VALIDATE_PERIODOSUBSANACION_17 = "Tamaño del campo Denominacion excedido.";
	public static final String VALIDATE_PERIODOSUBSANACION_18 = "Tamaño del campo Version excedido.";
	/**
	 * This text is about a search bean rather than a period, so it covers a query input instead of
	 * a stored record.
	 */
	public static final String VALIDATE_PERIODOSUBSANACION_19 = "PeriodoSubsanacionSearchBean idProcedimientos is null.";

	

	// *************************************************************************
	// ErrorMsg para validacion del dominio de NUMBERBEAN
	// *************************************************************************
	public static final String VALIDATE_NUMBERBEAN_01 = "El parámetro numérico es nulo.";

	// *************************************************************************
	// ErrorMsg para validacion del dominio de APORTACIONES
	// *************************************************************************
	public static final String VALIDATE_APORTACION_01 = "La aportacion es nula";
	/**
	 * Messages 02 and 03 are the two required fields of an aportación: its autorizado and its
	 * términos.
	 */
	public static final String VALIDATE_APORTACION_02 = "Autorizado de la aportacion obligatorio";
	public static final String VALIDATE_APORTACION_03 = "Terminos obligatorios en la aportacion";
	public static final String VALIDATE_APORTACION_04 = "Tamaño del campo identificador de aportacion excedido";
	public static final String VALIDATE_APORTACION_05 = "Tamaño del campo identificador del autorizado excedido";
	public static final String VALIDATE_APORTACION_06 = "Tamaño del campo terminos de la aportación excedido";
	/**
	 * Messages 07, 08 and 10 to 15 give CSV and OID length messages for four documents: the
	 * subsanación document and its signature, and the registration receipt and its signature.
	 * Message 09, between them, covers the registry entry number.
	 */
	public static final String VALIDATE_APORTACION_07 = "Tamaño del campo CSV del documento de subsanación excedido";
	public static final String VALIDATE_APORTACION_08 = "Tamaño del campo CSV de la firma del documento de subsanación excedido";
	/**
	 * This is the only length message in the group about registry data rather than a document
	 * reference.
	 */
	public static final String VALIDATE_APORTACION_09 = "Tamaño del campo numero de entrada de la aportacion en el registro telematico excedido";
	public static final String VALIDATE_APORTACION_10 = "Tamaño del campo OID del documento de subsanacion excedido";
	public static final String VALIDATE_APORTACION_11 = "Tamaño del campo OID de la firma del documento de subsanacion excedido";
	public static final String VALIDATE_APORTACION_12 = "Tamaño del campo CSV del justificante de registro excedido";
	public static final String VALIDATE_APORTACION_13 = "Tamaño del campo CSV de la firma del justificante de registro excedido";
	public static final String VALIDATE_APORTACION_14 = "Tamaño del campo OID del justificante de registro excedido";
	public static final String VALIDATE_APORTACION_15 = "Tamaño del campo OID de la firma del justificante de registro excedido";
	/**
	 * Reports a null aportación identifier. It is numbered after the length group, as in the
	 * fichero and subsanación groups.
	 */
	public static final String VALIDATE_APORTACION_16 = "El identificador de la aportacion es nulo";

	// *************************************************************************
	// ErrorMsg para validacion del dominio de Usuario
	// *************************************************************************
	public static final String VALIDATE_USER_01 = "El usuario es nulo";
	/**
	 * The user group has a null check and three required fields: nombre, apellido1 and NIF.
	 */
	public static final String VALIDATE_USER_02 = "Nombre del usuario obligatorio";
	public static final String VALIDATE_USER_03 = "Apellido1 del usuario obligatorio";
	public static final String VALIDATE_USER_04 = "NIF del usuario obligatorio";

	// *************************************************************************
	// ErrorMsg para integracion de FicheroBoImpl
	// *************************************************************************
	public static final String CREATEFICHERO_FICHEROBOIMPL_01 = "Error convirtiendo byte[] a String";
	
	// *************************************************************************
	// ErrorMsg para validacion del dominio de Subsanaciones
	// *************************************************************************
	public static final String VALIDATE_SUBSANACION_01 = "La subsanacion es nula";
	/**
	 * Messages 02 to 05 list the required fields of a subsanación: period, notification type,
	 * titular autorizado and expediente number.
	 */
	public static final String VALIDATE_SUBSANACION_02 = "Periodo de subsanacion obligatorio";
	public static final String VALIDATE_SUBSANACION_03 = "Tipo de notificacion al interesado obligatorio en la subsanacion";
	public static final String VALIDATE_SUBSANACION_04 = "Autorizado que ejerce como titular de la subsanacion obligatorio";
	public static final String VALIDATE_SUBSANACION_05 = "Numero de expediente de la subsanacion obligatorio";
	/**
	 * Messages 06 to 10 are length messages for identifiers, the last aportación id and the
	 * expediente number, none of which state a limit.
	 */
	public static final String VALIDATE_SUBSANACION_06 = "Tamaño del campo identificador de subsanacion excedido";
	public static final String VALIDATE_SUBSANACION_07 = "Tamaño del campo identificador del periodo de la subsanacion excedido";
	public static final String VALIDATE_SUBSANACION_08 = "Tamaño del campo identificador del interesado de la subsanacion excedido";
	public static final String VALIDATE_SUBSANACION_09 = "Tamaño del campo id de la ultima aportacion realizada excedido";
	public static final String VALIDATE_SUBSANACION_10 = "Tamaño del campo numero de expediente excedido";
	/**
	 * As in the other domain groups, the null-identifier text takes the last suffix.
	 */
	public static final String VALIDATE_SUBSANACION_11 = "El identificador de la subsanacion es nulo";
	
	// *************************************************************************
	// ErrorMsg para integracion de SubsanacionBoImpl
	// *************************************************************************
	
	public static final String CREATESUBSANACION_SUBSANACION_01 = "El campo tipo de notificación debe ser alguno de estos valores: 'P', 'T' o ''";
	/**
	 * Compares two dates. Together with 04 and 05 (format) and 09 and 10 (validity), it separates
	 * three ways a date can be rejected: bad pattern, impossible date or wrong order.
	 */
	public static final String CREATESUBSANACION_SUBSANACION_02 = "La fecha inicial no puede ser mayor que la fecha final";
	/**
	 * This text writes the pattern as dd/mm/yyyy with a lowercase mm. The Excel messages further
	 * down write dd/MM/yyyy. In Java date patterns, MM is month and mm is minute, but these
	 * strings are only shown to users.
	 */
	public static final String CREATESUBSANACION_SUBSANACION_04 = "El formato correcto de la fecha de inicio es dd/mm/yyyy";
	public static final String CREATESUBSANACION_SUBSANACION_05 = "El formato correcto de la fecha de fin es dd/mm/yyyy";
	/**
	 * Messages 06 to 08 together state that the autorizado list must contain exactly one titular
	 * and no repeated NIF. For example, two titulares raise 07, and zero titulares raise 06.
	 */
	public static final String CREATESUBSANACION_SUBSANACION_06 = "En la lista de autorizados de la subsanación no existe el Titular";
	public static final String CREATESUBSANACION_SUBSANACION_07 = "La subsanación no puede tener más de un Titular";
	public static final String CREATESUBSANACION_SUBSANACION_08 = "Existen autorizados con NIF duplicados en la subsanación a crear";
	public static final String CREATESUBSANACION_SUBSANACION_09 = "La fecha de inicio introducida no es válida";
	public static final String CREATESUBSANACION_SUBSANACION_10 = "La fecha de fin introducida no es válida";
	
	/**
	 * Deleting a subsanación is refused once any aportación has been registered for it.
	 */
	public static final String DELETESUBSANACION_SUBSANACION_01 = "La subsanación no debe tener ninguna aportación registrada";
	
	/**
	 * The literal keeps a space after its final full stop, so exact comparisons or translations
	 * keyed on this text must include it.
	 */
	public static final String UPDATESUBSANACION_SUBSANACION_01 = "No se puede modificar el número de expediente si ya existe un autorizado o titular marcado como notificado 'S'. ";
	
	// *************************************************************************
	// ErrorMsg para integracion de FicheroBoImpl
	// *************************************************************************
	public static final String CREATEFICHERO_FICHERO_01 = "Campo doc vacío";
	/**
	 * Applies to signature files. The file that a signature points to must not be empty.
	 */
	public static final String CREATEFICHERO_FICHERO_02 = "El fichero asociado al fichero de firma está vacío";
	
	// *************************************************************************
	// ErrorMsg para integracion de AportacionBoImpl
	// *************************************************************************
	public static final String CREATEAPORTACION_APORTACION_01 = "No se permiten aportaciones múltiples, el  usuario no debe haber aportado previamente";
	/**
	 * Message 01 forbids a second aportación by the same user. Message 02 rejects a user who is
	 * neither an autorizado nor the titular.
	 */
	public static final String CREATEAPORTACION_APORTACION_02 = "El usuario no está dado de alta entre los autorizados y no es el titular de la subsanación asociada";
	
	/**
	 * A registry number that already exists marks the aportación as already registered.
	 */
	public static final String UPDATEAPORTACION_APORTACION_01 = "La aportación ya estaba registrada (el número de registro ya existe)";
	/**
	 * Messages 02 to 05 require CSV and OID to appear together for each of two documents. A
	 * document holding only one of them is rejected, and the message names the one that is
	 * present. For example, a subsanación document with a CSV and no OID gives 02.
	 */
	public static final String UPDATEAPORTACION_APORTACION_02 = "El Doc de Subsanación tiene CSV y no tiene OID";
	public static final String UPDATEAPORTACION_APORTACION_03 = "El Doc de Subsanación tiene OID y no tiene CSV";
	public static final String UPDATEAPORTACION_APORTACION_04 = "El Justificante de Registro tiene CSV y no tiene OID";
	public static final String UPDATEAPORTACION_APORTACION_05 = "El Justificante de Registro tiene OID y no tiene CSV";
	/**
	 * The literal writes CVS. It ties a receipt CSV to the presence of both registry date and
	 * registry number.
	 */
	public static final String UPDATEAPORTACION_APORTACION_06 = "Existe CVS del justificante de registro y la fecha y el número de registro no existen";
	
	/**
	 * Signing and registering need the subsanación document's CSV or OID. Message 02 adds a
	 * deadline condition that is separate from the document checks.
	 */
	public static final String FIRMAYREGISTRAAPORTACION_APORTACION_01 = "No existe CSV u OID del documento de subsanación";
	public static final String FIRMAYREGISTRAAPORTACION_APORTACION_02 = "El plazo para registrar la aportación ha finalizado";
	
	/**
	 * Forwarding asks for more than signing does: the document's CSV and OID and also the OID of
	 * its signature.
	 */
	public static final String REMITIRAPORTACION_APORTACION_01 = "No existe CSV u OID del documento de subsanación o el OID de su firma";
	
	/**
	 * Same text as EXCELINTEGRATION_IMPORTEXCEL. Both literals resolve to one interned String.
	 */
	public static final String PROCESARPORFILEINPUTSTREAM_01 = "Se ha producido un error al procesar el fichero excel";
	
	// *************************************************************************
	// ErrorMsg para validacion del dominio de Periodos de Subsanacion
	// *************************************************************************
	
	public static final String CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_01 = "Si no existe fecha de inicio debe existir fecha de modificación";
	/**
	 * Both flags in 02 and 03 accept only 'S' or 'N'. The Excel group later lists the same pair in
	 * the order N o S.
	 */
	public static final String CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_02 = "El campo permiso de aportaciones complementarias debe contener alguno de estos valores: 'S' o 'N'.";
	public static final String CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_03 = "El campo ver otras aportaciones debe contener alguno de estos valores: 'S' o 'N'.";
	/**
	 * States a dependency between the two flags. Of the four S/N combinations, only ver otras
	 * aportaciones 'S' with permiso 'N' breaks this rule. For example, ver 'N' with permiso 'S'
	 * passes.
	 */
	public static final String CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_04 = "Si el campo ver otras aportaciones es 'S', permiso de aportaciones complementarias debe ser 'S'.";	
	/**
	 * Only the digits 0 and 1 are named as valid estado values.
	 */
	public static final String CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_05 = "El campo estado debe contener uno de estos valores: 0 o 1.";
	/**
	 * Names only one forbidden direction, from confirmado to borrador. No text here covers the
	 * reverse change.
	 */
	public static final String CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_06 = "El estado no puede pasar de confirmado a borrador";
	
	/**
	 * Messages 07 to 09 share one condition, aportaciones already made, and differ only in the
	 * field that becomes locked: causa, referencia or procedimiento.
	 */
	public static final String CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_07 = "La causa no se puede editar porque ya se han realizado aportaciones";
	public static final String CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_08 = "La referencia no se puede ditar porque ya se han realizado aportaciones";
	public static final String CREATEPERIODOSUBSANACION_PERIODOSUBSANACION_09 = "El procedimiento no se puede editar porque ya se han realizado aportaciones";
	

	// *************************************************************************
	// ErrorMsg para validacion del objeto automático de PeriodoSubsanacion
	// *************************************************************************
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_01 = "El objeto excel es nulo.";
	/**
	 * Messages 02 to 07 list the required Excel fields: asunto, causa, procedure id, organism code
	 * and the two S/N flags.
	 */
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_02 = "El campo asunto del archivo excel es obligatorio.";
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_03 = "El campo causa del archivo excel es obligatorio.";
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_04 = "El campo id del procedimiento del archivo excel es obligatorio.";
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_05 = "El campo codigo del organismo del archivo excel es obligatorio.";
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_06 = "El campo ver otras aportaciones del archivo excel es obligatorio.";
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_07 = "El campo permite aportaciones voluntarias del archivo excel es obligatorio.";
	/**
	 * Messages 08 and 09 restrict the two flag columns to N or S, the same values that 02 and 03
	 * accept for stored periods.
	 */
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_08 = "El campo permite aportaciones voluntarias del archivo excel debe contener uno de estos valores: N o S.";
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_09 = "El campo ver otras aportaciones del archivo excel debe contener uno de estos valores: N o S.";	
	
	/**
	 * Excel length messages 10 to 15 cover referencia, which has no required-field message in this
	 * group.
	 */
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_10 = "Tamaño del campo causa del archivo excel excedido.";
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_11 = "Tamaño del campo referencia del archivo excel excedido.";
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_12 = "Tamaño del campo id del procedimiento del archivo excel excedido.";
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_13 = "Tamaño del campo codigo del organismo del archivo excel excedido.";
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_14 = "Tamaño del campo ver otras aportaciones del archivo excel excedido.";
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_15 = "Tamaño del campo permite aportaciones voluntarias del archivo excel excedido.";
			
	/**
	 * Same text as VALIDATE_EXCEL_SUBSANACION_03, so a caller cannot tell from the message whether
	 * a period date or a subsanación date was wrong.
	 */
	public static final String VALIDATE_EXCEL_PERIODOSUBSANACION_16 = "El formato de los campos de las fechas del archivo excel debe ser dd/MM/yyyy.";
	
	// *************************************************************************
	// ErrorMsg para validacion del objeto automático de Subsanacion
	// *************************************************************************
	public static final String VALIDATE_EXCEL_SUBSANACION_01 = "El campo numero de expediente del archivo excel es obligatorio.";
	/**
	 * A subsanación row in the Excel input has one required field, the expediente number, with its
	 * own length message.
	 */
	public static final String VALIDATE_EXCEL_SUBSANACION_02 = "Tamaño del campo numero de expediente del archivo excel excedido.";
	public static final String VALIDATE_EXCEL_SUBSANACION_03 = "El formato de los campos de las fechas del archivo excel debe ser dd/MM/yyyy.";
	
	// *************************************************************************
	// ErrorMsg para validacion del objeto automático de Titular
	// *************************************************************************
	public static final String VALIDATE_EXCEL_TITULAR_01 = "El campo nombre del titular del archivo excel es obligatorio.";
	/**
	 * The titular Excel messages mirror the autorizado ones one for one. 01 to 03 cover required
	 * nombre, apellido 1 and nif, and 04 to 07 cover lengths, where apellido 2 appears only as a
	 * length check.
	 */
	public static final String VALIDATE_EXCEL_TITULAR_02 = "El campo apellido 1 del titular del archivo excel es obligatorio.";
	public static final String VALIDATE_EXCEL_TITULAR_03 = "El campo nif del titular del archivo excel es obligatorio.";
	public static final String VALIDATE_EXCEL_TITULAR_04 = "Tamaño del campo nombre del titular del archivo excel excedido.";
	public static final String VALIDATE_EXCEL_TITULAR_05 = "Tamaño del campo apellido 1 del titular del archivo excel excedido.";
	public static final String VALIDATE_EXCEL_TITULAR_06 = "Tamaño del campo apellido 2 del titular del archivo excel excedido.";
	public static final String VALIDATE_EXCEL_TITULAR_07 = "Tamaño del campo nif del titular del archivo excel excedido.";
	
	// *************************************************************************
	// ErrorMsg para validacion del objeto automático de Autorizado
	// *************************************************************************
	public static final String VALIDATE_EXCEL_AUTORIZADO_01 = "El campo nombre del autorizado del archivo excel es obligatorio.";
	/**
	 * Same structure as the titular group, so a new Excel column check usually needs a message in
	 * both groups.
	 */
	public static final String VALIDATE_EXCEL_AUTORIZADO_02 = "El campo apellido 1 del autorizado del archivo excel es obligatorio.";
	public static final String VALIDATE_EXCEL_AUTORIZADO_03 = "El campo nif del autorizado del archivo excel es obligatorio.";
	public static final String VALIDATE_EXCEL_AUTORIZADO_04 = "Tamaño del campo nombre del autorizado del archivo excel excedido.";
	public static final String VALIDATE_EXCEL_AUTORIZADO_05 = "Tamaño del campo apellido 1 del autorizado del archivo excel excedido.";
	public static final String VALIDATE_EXCEL_AUTORIZADO_06 = "Tamaño del campo apellido 2 del autorizado del archivo excel excedido.";
	public static final String VALIDATE_EXCEL_AUTORIZADO_07 = "Tamaño del campo nif del autorizado del archivo excel excedido.";
	
	
	// *************************************************************************
	// Utils
	// *************************************************************************
	public static final String GETPRODUCERORGANISM_UTILS_01 = "Error al recuperar el organismo productor del documento";
	/**
	 * Messages 01 and 02 report failures to fetch the producing organism and the organism tree.
	 * Message 03 is the wider text that asks the user to contact the administrator.
	 */
	public static final String GETPRODUCERORGANISM_UTILS_02 = "Error al recuperar el arbol de organismos";
	public static final String GETPRODUCERORGANISM_UTILS_03 = "Error almacenando documento. No han podido obtenerse todos los datos asociados al procedimiento. Póngase en contacto con el administrador de la aplicación";
	
	/**
	 * Covers a procedure for which no producing organism exists, separate from a failed lookup.
	 */
	public static final String GENERATEDOCPRODUCERRELATION_UTILS_01 = "Error, no existe organismo productor para el procedimiento";	
	
	// *************************************************************************
	// UtilsCore
	// *************************************************************************
	public static final String UTILSCORE_GENERATEHASH_01 = "Error al generar codigo SHA-1";	
	
	// *************************************************************************
	// ExcelIntegration
	// *************************************************************************
	public static final String EXCELINTEGRATION_FINDFOLDER  = "Error creando el periodo de subsanación";
	/**
	 * Same text as EXCELINTEGRATION_FINDFOLDER, so both failures look identical to the user and
	 * compare equal as strings.
	 */
	public static final String EXCELINTEGRATION_CREATEOBJECTS  = "Error creando el periodo de subsanación";
	public static final String EXCELINTEGRATION_INSERTAUTHORIZED  = "Error al añadir el autorizado: no se puede registrar";
	/**
	 * The _02 variant separates a failed update of the subsanación data from the failed
	 * registration reported above.
	 */
	public static final String EXCELINTEGRATION_INSERTAUTHORIZED_02  = "Error al añadir el autorizado: no se pueden actualizar los datos de la subsanación";
	public static final String EXCELINTEGRATION_IMPORTEXCEL = "Se ha producido un error al procesar el fichero excel";
	public static final String EXCELINTEGRATION_CREATEOBJECTS_02  = "Error al crear la subsanación";
	/**
	 * One of the few messages here about file handling rather than domain data.
	 */
	public static final String EXCELINTEGRATION_GENERATETEMPORALFILE = "Error crear el fichero";
	/**
	 * Messages 01 to 03 cover loading the procedure list, the organism list, and the organisms of
	 * one procedure.
	 */
	public static final String GETPROCEDURELIST_EXCELINTEGRATION_01 = "Error al cargar el listado de prodecimientos"; 
	public static final String GETPROCEDURELIST_EXCELINTEGRATION_02 = "Error al recuperar la lista de organismos";
	public static final String GETPROCEDURELIST_EXCELINTEGRATION_03 = "Error al recuperar organismos del procedimiento";
	
	// *************************************************************************
	// Conexion con aplicaciones externas
	// *************************************************************************
	public static final String PAUINTEGRATION_CONNECTION = "Error al conectarse con PAU";
	/**
	 * Each external application has one connection message and one timeout message below. The
	 * connection text writes Bent, while the timeout text writes BENT.
	 */
	public static final String SIUINTEGRATION_CONNECTION = "Error al conectarse con SIU";
	public static final String SRTINTEGRATION_CONNECTION = "Error al conectarse con SRT";
	public static final String BENTINTEGRATION_CONNECTION = "Error al conectarse con Bent";	
	public static final String CCSVINTEGRATION_CONNECTION = "Error al conectarse con CCSV";
	public static final String ASFINTEGRATION_CONNECTION = "Error al conectarse con ASF";
	// TIMEOUT
	public static final String PAU_TIMEOUT_CONNECTION = "La aplicación PAU está tardando demasiado tiempo en responder. Espere unos minutos y vuelva a intentarlo";
	/**
	 * Timeout texts are separate from connection texts, so the user is told to wait a few minutes
	 * and retry instead of being told that the link failed.
	 */
	public static final String SIU_TIMEOUT_CONNECTION = "La aplicación SIU está tardando demasiado tiempo en responder. Espere unos minutos y vuelva a intentarlo";
	public static final String SRT_TIMEOUT_CONNECTION = "La aplicación SRT está tardando demasiado tiempo en responder. Espere unos minutos y vuelva a intentarlo";
	public static final String BENT_TIMEOUT_CONNECTION = "La aplicación BENT está tardando demasiado tiempo en responder. Espere unos minutos y vuelva a intentarlo";
	public static final String CCSV_TIMEOUT_CONNECTION = "La aplicación CCSV está tardando demasiado tiempo en responder. Espere unos minutos y vuelva a intentarlo";
	public static final String ASF_TIMEOUT_CONNECTION = "La aplicación ASF está tardando demasiado tiempo en responder. Espere unos minutos y vuelva a intentarlo";
	
	/**
	 * A general message for a selected procedure with which no action can be taken.
	 */
	public static final String RESULTPROCEDUREDETAIL_01 = "No se puede realizar ningún trámite con el procedimiento seleccionado.";
}
