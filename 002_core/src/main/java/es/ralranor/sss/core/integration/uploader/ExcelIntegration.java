package es.ralranor.sss.core.integration.uploader;

import es.ralranor.pau.core.ws.IInfoService;
import es.ralranor.pau.core.ws.data.ParamProcedureListByUser;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.pau.core.ws.data.ResultError;
import es.ralranor.pau.core.ws.data.ResultProcedureListByUser;
import es.ralranor.siu.core.ws.v2.IInfoServices;
import es.ralranor.siu.core.ws.v2.data.OrganismSearch;
import es.ralranor.siu.core.ws.v2.data.ParamOrganismList;
import es.ralranor.siu.core.ws.v2.data.ResultOrganismList;
import es.ralranor.siu.core.ws.v2.data.SearchParams;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.ExcelBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.FolderSearchBean;
import es.ralranor.sss.core.bean.ListaPeriodoSubsanacionBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.integration.data.AmendmentPeriodExcel;
import es.ralranor.sss.core.integration.data.FolderExcel;
import es.ralranor.sss.core.manager.IAutorizadoManager;
import es.ralranor.sss.core.manager.IPeriodoSubsanacionManager;
import es.ralranor.sss.core.manager.ISubsanacionManager;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.ProcedimientoUtil;
import es.ralranor.sss.core.util.Utils;
import es.ralranor.sss.core.util.parse.ParseObjects;
import es.ralranor.sss.core.ws.data.ParamImportExcel;
import es.ralranor.sss.core.ws.data.ResultImportExcel;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * Implementación concreta de la integración con el central para importar
 * periodos de subsanación desde un archivo excel.
 */
public final class ExcelIntegration implements Serializable {

    /**
     * Constante para los errores de los periodos de subsanaciones
     */
    private static final int FOLDER_ERRORS = 0;

    /**
     * Constante para los errores de subsanaciones
     */
    private static final int AMENDMENT_ERRORS = 1;
    /**
     * Constante para los errores de titular
     */
    private static final int APPLICANT_ERRORS = 2;
    /**
     * Constante para los errores de autorizado
     */
    private static final int AUTHORIZED_ERRORS = 3;

    /**
     * Element and attribute names read from the PAU XmlData in parseXmlData.
     */
    private static final String XML_ORGANISM = "organism";

    private static final String XML_INPUTORGANISM = "inputOrganism";

    private static final String XML_ORGANISM_CODE = "organismCode";

    private static final String XML_PRODUCER = "producer";

    private static final long serialVersionUID = 7987877995658596629L;

    private static final Logger LOG = Logger.getLogger(ExcelIntegration.class);

    /** Referencia al gestor de periodo de subsanación */
    private IPeriodoSubsanacionManager folderManager;
    /** Referencia al gestor de autorizado */
    private IAutorizadoManager authorizedManager;
    /** Referencia al gestor de subsanación */
    private ISubsanacionManager amendmentPeriodManager;
    /** Numero de insercciones correctas */
    private int numberCorrectInsertion;
    /** Numero de insercciones con fallos */
    private int numberFailInserction;
    /** Lista de mensajes */
    private List<String> messages;
    /** Listado de procedimientos con id procedimiento y la denomination */
    private Map<Long, String> listadoProcedimientos;
    /** Listado de versiones con id procedimiento y la version */
    private Map<Long, String> listadoVersiones;
    /** Listado de organismos con id procedimiento, codigo organismo y denomination */
    private Map<Long, Map<String, String>> arrayOrganismos;

    /** Cliente del servicio web de informacion de servicios de PAU */
    private transient IInfoService pauClient;

    /** Cliente del servicio web de informacion de servicios de SIU v2 */
    private transient IInfoServices siuClient;

    /**
     * Método para saber si todos los campos de un elemento están vacíos.
     * 
     * @param excel
     *            bean que contiene el resultado de cada fila del excel.
     * 
     * @return <b>true</b> si todos los campos del elemento están vacios,
     *         <b>false</b> contrario.
     */
    private boolean allFieldsNull(final ExcelBean excel) {
        // A row is blank when it equals a freshly constructed ExcelBean. The constructor's
        // defaults and ExcelBean.equals therefore define what an empty row is.
        final ExcelBean excelWhite = new ExcelBean();
        return excelWhite.equals(excel);
    }

    /**
     * Método para saber si una fila tiene todos los detalles del periodo de
     * subsanación.
     * 
     * @param excel
     *            bean que contiene el resultado de cada fila del excel.
     * 
     * @return <b>true</b> si se trata de un periodo de subsanación,
     *         <b>false</b> contrario.
     */
    private boolean isFolder(final ExcelBean excel) {
        // True as soon as any one of the eight folder columns is non-blank, not only when all are
        // filled. Such a row starts a new folder in importExcel.
        String allString = excel.getReferencia().trim() + excel.getCausa().trim()
                + excel.getIdProcedimiento().trim() + excel.getCodOrganismo().trim()
                + excel.getFechaInicio().trim() + excel.getFechaFin().trim()
                + excel.getPermiteAportaciones().trim() + excel.getVerOtrasAportaciones().trim();
        return !allString.equals("");
    }

    /**
     * Método para saber si una fila tiene todos los detalles de la subsanación.
     * 
     * @param excel
     *            bean que contiene el resultado de cada fila del excel.
     * 
     * @return <b>true</b> si se trata de una subsanación, <b>false</b> contrario.
     */
    private boolean isAmendmentPeriod(final ExcelBean excel) {
        // A row counts as an amendment when any of expediente, start date or end date is
        // non-blank.
        if ("".equals(excel.getNumExpediente().trim()) && "".equals(excel.getFechaInicio().trim())
                && "".equals(excel.getFechaFin().trim())) {

            return false;
        }

        return true;
    }

    /**
     * Método para saber si una subsanación contiene un autorizado.
     * 
     * @param excel
     *            bean que contiene el resultado de cada fila del excel.
     * 
     * @return true si contiene un autorizado, false contrario.
     */
    private boolean amendmentPeriodHasAuthorized(final ExcelBean excel) {
        // Any one of NIF, name or first surname is enough to treat the row as having an authorized
        // person.
        if ("".equals(excel.getNifAutorizado().trim())
                && "".equals(excel.getNombreAutorizado().trim())
                && "".equals(excel.getApellido1Autorizado().trim())) {

            return false;
        }

        return true;
    }

    /**
     * Método para comprobar si una fecha es correcta (FolderBean).
     * 
     * @param sfecha
     *            cadena de la fecha.
     * 
     * @param esIni
     *            si es es true es porque la fecha es de inicio de plazo, al contrario si vale false.
     * 
     * @param folderErrors
     *            lista para añadir los errores.
     * 
     * @param sdf
     *            formato de la fecha.
     * 
     * @return una lista con los errores.
     */
    private List<String> validarFechas(final String sfecha, final boolean esIni,
            List<String> folderErrors, SimpleDateFormat sdf) {
        // The caller's format is changed and left non-lenient whenever the lenient parse succeeds.
        // validateFolder therefore creates a new instance for each call.
        SimpleDateFormat simpleDateFormat = sdf;
        simpleDateFormat.setLenient(true);

        // Two passes tell a bad layout from an impossible date. If the lenient parse fails, the
        // text does not fit the pattern. If it fits but the strict parse fails, a value is out of
        // range. For example, "31/02/2020" leniently rolls over to 2 March and only the strict
        // pass rejects it, while "2020-02-01" already fails the lenient pass.
        try {
            simpleDateFormat.parse(sfecha);
            simpleDateFormat.setLenient(false);

            try {
                simpleDateFormat.parse(sfecha);
            } catch (ParseException e) {
                if (esIni) {
                    folderErrors.add("La fecha de inicio introducida no es válida");
                } else {
                    folderErrors.add("La fecha de fin introducida no es válida");
                }
            }
        } catch (ParseException e) {
            if (esIni) {
                folderErrors.add("El formato correcto de la fecha de inicio es dd/mm/yyyy");
            } else {
                // With the end pattern "dd/MM/yyyy HH:mm", a date typed without a time fails the
                // lenient pass and gets this message.
                folderErrors.add("El formato correcto de la fecha de fin es dd/mm/yyyy HH:mm");
            }
        }

        return folderErrors;
    }

    /**
     * Método para validar los campos del periodo de subsanación
     * 
     * @param excel
     *            bean que contiene el resultado de cada fila del excel.
     * 
     * @param procedureList
     *            listado de procedimientos del usuario logado.
     * 
     * @param arrayOrganims
     *            listado de orgnismos con todos los detalles de cada uno del usuario logado.
     * 
     * @return una lista con los errores del periodo de subsanación
     */
    private List<String> validateFolder(final ExcelBean excel,
            final Map<Long, String> procedureList,
            final Map<Long, Map<String, String>> arrayOrganims) {

        List<String> folderErrors = new ArrayList<>();

        if (excel.getReferencia() == null || "".equals(excel.getReferencia().trim())) {
            folderErrors.add("El campo referencia es obligatorio.");
        }

        if (excel.getCausa() == null || "".equals(excel.getCausa().trim())) {
            folderErrors.add("El campo causa es obligatorio.");
        }

        if (excel.getIdProcedimiento() == null || "".equals(excel.getIdProcedimiento().trim())) {
            folderErrors.add("El campo id de procedimiento es obligatorio.");
        }

        if (excel.getCodOrganismo() == null || "".equals(excel.getCodOrganismo().trim())) {
            folderErrors.add("El campo codigo de organismo es obligatorio.");
        }

        if (excel.getPermiteAportaciones() == null
                || "".equals(excel.getPermiteAportaciones().trim())) {
            folderErrors.add("El campo permite aportaciones es obligatorio.");
        }

        if (excel.getVerOtrasAportaciones() == null
                || "".equals(excel.getVerOtrasAportaciones().trim())) {
            folderErrors.add("El campo ver otras aportaciones es obligatorio.");
        }

        // The S/N check is case-sensitive and also runs when the field is empty. An empty value
        // therefore yields both the mandatory message and this one, and "s" is rejected.
        if (!excel.getPermiteAportaciones().equals("S")
                && !excel.getPermiteAportaciones().equals("N")) {
            folderErrors.add("El campo permite aportaciones tiene que tener valor S o N.");
        }

        if (!excel.getVerOtrasAportaciones().equals("S")
                && !excel.getVerOtrasAportaciones().equals("N")) {
            folderErrors.add("El campo ver otras aportaciones tiene que tener valor S o N.");
        }

        // Both lookups run even when the id or the code was already reported missing above.
        if (!findProcedure(excel, procedureList)) {
            folderErrors.add("El procedimiento no existe o no es válido para este usuario.");
        }

        if (!findOrganism(excel, arrayOrganims)) {
            folderErrors
                    .add("El organismo no existe o no es válido para el procedimiento indicado.");
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        if (!"".equals(excel.getFechaInicio().trim())) {
            folderErrors = validarFechas(excel.getFechaInicio().trim(), true, folderErrors, sdf);
        }

        // End dates must include hours and minutes, unlike start dates.
        sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

        if (!"".equals(excel.getFechaFin().trim())) {
            folderErrors = validarFechas(excel.getFechaFin().trim(), false, folderErrors, sdf);
        }

        // Both dates are compared with the day-only pattern, and parse ignores any trailing time,
        // so ordering is checked per day. For example, start 10/05/2020 and end 10/05/2020 08:00
        // compare equal and add no error.
        sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        try {
            if (!"".equals(excel.getFechaInicio().trim()) && !"".equals(excel.getFechaFin().trim())) {
                Date fechaIni = sdf.parse(excel.getFechaInicio());
                Date fechaFin = sdf.parse(excel.getFechaFin());

                if (fechaFin.before(fechaIni)) {
                    folderErrors
                            .add("La fecha de inicio de plazo no puede ser mayor que la de fin de plazo");
                }
            }
        } catch (ParseException e) {
            LOG.error("Fechas incorrectas. Ya se han añadido los errores.", e);
        }

        return folderErrors;
    }

    /**
     * Método para validar los campos de la subsanación
     * 
     * @param excel
     *            bean que contiene el resultado de cada fila del excel.
     * 
     * @return una lista con los errores de la subsanación.
     */
    private List<String> validateAmendmentPeriod(final ExcelBean excel) {

        List<String> amendmentPeriodErrors = new ArrayList<>();

        if (excel.getNumExpediente() == null || "".equals(excel.getNumExpediente().trim())) {
            amendmentPeriodErrors.add("El campo numero de expediente del titular es obligatorio.");
        }

        return amendmentPeriodErrors;
    }

    /**
     * Método para validar los campos del titular.
     * 
     * @param excel
     *            bean que contiene el resultado de cada fila del excel.
     * 
     * @return una lista con los errores del titular.
     */
    private List<String> validateApplicant(final ExcelBean excel) {

        List<String> applicantErrors = new ArrayList<>();

        if (excel.getNifTitular() == null || "".equals(excel.getNifTitular().trim())) {
            applicantErrors.add("El campo nif del titular es obligatorio.");
        }

        if (excel.getNombreTitular() == null || "".equals(excel.getNombreTitular().trim())) {
            applicantErrors.add("El campo nombre del titular es obligatorio.");
        }

        if (excel.getApellido1Titular() == null || "".equals(excel.getApellido1Titular().trim())) {
            applicantErrors.add("El campo apellido 1 del titular es obligatorio.");
        }

        return applicantErrors;
    }

    /**
     * Método para validar los campos del autorizado.
     * 
     * @param excel
     *            bean que contiene el resultado de cada fila del excel.
     * 
     * @return una lista con los errores del autorizado.
     */
    private List<String> validateAuthorized(final ExcelBean excel) {

        List<String> authorizedErrors = new ArrayList<>();

        if (excel.getNifAutorizado() == null || "".equals(excel.getNifAutorizado().trim())) {
            authorizedErrors.add("El campo nif del autorizado es obligatorio.");
        }

        if (excel.getNombreAutorizado() == null || "".equals(excel.getNombreAutorizado().trim())) {
            authorizedErrors.add("El campo nombre del autorizado es obligatorio.");
        }

        if (excel.getApellido1Autorizado() == null
                || "".equals(excel.getApellido1Autorizado().trim())) {
            authorizedErrors.add("El campo apellido 1 del autorizado es obligatorio.");
        }

        return authorizedErrors;
    }

    /**
     * Método para saber si existe el procedimiento elegido.
     * 
     * @param excel
     *            bean que contiene el resultado de cada fila del excel.
     * 
     * @param procedureList
     *            listado de procedimientos de usuario.
     * 
     * @return true si existe el procedimiento, false contrario.
     */
    private boolean findProcedure(final ExcelBean excel, final Map<Long, String> procedureList) {

        for (int i = 0; i < procedureList.size(); i++) {
            // Ids are compared as Long keys, so "007" in the sheet matches procedure 7. With an
            // empty procedure map the loop never runs and the result is false.
            try {
                if (!"".equals(excel.getIdProcedimiento())
                        && procedureList.containsKey(Long.valueOf(excel.getIdProcedimiento()))) {
                    LOG.info("El procedimiento introducido es correcto: "
                            + procedureList.get(Long.valueOf(excel.getIdProcedimiento())));
                    return true;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Método para saber si existe el organismo elegido.
     * 
     * @param excel
     *            bean que contiene el resultado de cada fila del excel.
     * 
     * @param arrayOrganims
     *            listado de organismos.
     * 
     * @return true si existe el organismo, false contrario.
     */
    private boolean findOrganism(final ExcelBean excel,
            final Map<Long, Map<String, String>> arrayOrganims) {

        // A null map means no organism is valid.
        if (arrayOrganims != null) {
            for (int i = 0; i < arrayOrganims.size(); i++) {
                Map<String, String> organismos = null;

                try {
                    if (!"".equals(excel.getIdProcedimiento().trim())
                            && arrayOrganims.containsKey(Long.valueOf(excel.getIdProcedimiento()))) {
                        organismos = arrayOrganims.get(Long.valueOf(excel.getIdProcedimiento()));
                    }
                } catch (NumberFormatException e) {
                    return false;
                }

                if (organismos != null) {

                    for (int j = 0; j < organismos.size(); j++) {
                        // Organism codes match exactly as text, without trimming or case folding.
                        // Procedure -1 maps to an empty map in consumirPAU, so it never matches.
                        if (organismos.containsKey(excel.getCodOrganismo())) {
                            LOG.info("El organismo introducido es correcto: "
                                    + excel.getCodOrganismo() + "-"
                                    + organismos.get(excel.getCodOrganismo()));
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Método para validar y crear el periodo de subsanación.
     * 
     * @param excel
     *            bean que contiene el resultado de cada fila del excel.
     * 
     * @param procedureList
     *            listado de procedimientos.
     * 
     * @param listadoVersiones
     *            listado de versiones.
     * 
     * @return el bean del resultado de una carpeta o periodo de subsanación con todos sus atributos.
     */
    private FolderExcel createFolder(final ExcelBean excel,
            final Map<Long, String> procedureList,
            final Map<Long, String> listadoVersiones) throws SssCoreException {

        LOG.trace("Entrando createFolder");

        FolderExcel folderExcel = new FolderExcel();
        AmendmentPeriodExcel amendmentPeriodExcel = new AmendmentPeriodExcel();
        // Reads the arrayOrganismos field rather than a parameter, so consumirPAU must have filled
        // it first.
        List<String> folderErrors = validateFolder(excel, procedureList, arrayOrganismos);
        List<String> amendmentPeriodErrors = validateAmendmentPeriod(excel);
        List<String> applicantErrors = validateApplicant(excel);
        List<String> authorizedErrors = new ArrayList<>();

        if (amendmentPeriodHasAuthorized(excel)) {
            authorizedErrors = validateAuthorized(excel);

            // An authorized person may not share the applicant's NIF. The comparison is trimmed
            // and case-sensitive.
            if (!"".equals(excel.getNifTitular().trim())
                    && !"".equals(excel.getNifAutorizado().trim())) {
                if ((excel.getNifAutorizado().trim()).equals(excel.getNifTitular().trim())) {
                    authorizedErrors.add("El nif del autorizado ya existe como titular");
                }
            }
        }

        // All four groups are validated before any is recorded, so every message for the row is
        // reported together. Each group with errors replaces the folder on folderExcel with a stub
        // carrying only its identifier, so the last failing group in this order decides which stub
        // remains.
        setErrors(folderErrors, excel, folderExcel, amendmentPeriodExcel, FOLDER_ERRORS);
        setErrors(amendmentPeriodErrors, excel, folderExcel, amendmentPeriodExcel, AMENDMENT_ERRORS);
        setErrors(applicantErrors, excel, folderExcel, amendmentPeriodExcel, APPLICANT_ERRORS);
        setErrors(authorizedErrors, excel, folderExcel, amendmentPeriodExcel, AUTHORIZED_ERRORS);

        // The real beans are only built for a row without errors; otherwise the folder stays the
        // error stub.
        if (!folderExcel.getHasErrors()) {
            noExistErrors(excel, procedureList, listadoVersiones, folderExcel, amendmentPeriodExcel);

        }

        // The wrapper is appended even on errors, so index 0 of the list is always the folder
        // row's amendment. createObjects and the authorized-only rows in importExcel rely on that.
        folderExcel.getAmendmentPeriodExcelList().add(amendmentPeriodExcel);

        return folderExcel;
    }

    /**
     * Builds the folder, amendment, applicant and optional authorized beans for a row that passed
     * validation, and stores them on folderExcel.
     */
    private void noExistErrors(final ExcelBean excel,
            final Map<Long, String> procedureList,
            final Map<Long, String> listadoVersiones,
            final FolderExcel folderExcel,
            final AmendmentPeriodExcel amendmentPeriodExcel) throws SssCoreException {

        LOG.trace("Creamos el periodo de subsanacion");
        FolderBean folder = ParseObjects.excelToPeriodoSubsanacion(excel);
        folder.setFechaModificacion(new Date());

        if (folder.getIdProcedimiento() != null) {
            String denominacion = procedureList.get(folder.getIdProcedimiento());

            // The procedure label is split on "-" and the second piece is kept. For "123 - Ayudas
            // - Anexo" the denomination becomes "Ayudas"; a label without "-" is kept whole.
            if (denominacion != null && denominacion.contains("-")) {
                String[] vdenominacion = procedureList.get(folder.getIdProcedimiento())
                        .split("-");
                denominacion = vdenominacion[1].trim();
            }

            folder.setDenominacion(denominacion);
            // The version comes from the map built in consumirPAU; a procedure missing from it
            // gets null.
            folder.setVersion(listadoVersiones.get(folder.getIdProcedimiento()));
        }

        LOG.trace("Creamos la subsanacion");
        AmendmentPeriodBean amendmentPeriod = ParseObjects.excelToSubsanacion(excel);
        amendmentPeriod.setTipoNotificacion(' ');

        LOG.trace("Creamos el titular");
        AuthorizedBean applicant = ParseObjects.excelToTitular(excel);

        // An applicant without a name is kept as parsed, without the flags or the NIF
        // normalisation.
        if (applicant == null || "".equals(applicant.getNombre().trim())) {
        } else {
            if (applicant.getNif() != null && applicant.getNif().trim().length() > 0) {
                // NIFs are upper-cased with the Spanish locale, so a NIF typed in lower case is
                // stored the same way.
                applicant.setNif(applicant.getNif().toUpperCase(new Locale("es", "ES")));
            }

            // The applicant is marked as interesado and not notified, while createAuthorized sets
            // 'N' for both on authorized persons.
            applicant.setInteresado('S');
            applicant.setNotificado('N');
        }

        amendmentPeriodExcel.setAmendmentPeriod(amendmentPeriod);
        amendmentPeriodExcel.setApplicant(applicant);

        LOG.trace("Si existe autorizado, se crea");
        if (amendmentPeriodHasAuthorized(excel)) {
            AuthorizedBean authorized = createAuthorized(excel);
            amendmentPeriodExcel.getAuthorizedList().add(authorized);
        }

        folderExcel.setFolder(folder);
    }

    /**
     * Records one group's messages and marks the folder as failed; type selects the group.
     */
    private void setErrors(final List<String> errors,
            final ExcelBean excel,
            final FolderExcel folderExcel,
            final AmendmentPeriodExcel amendmentPeriodExcel,
            final int type) {
        LOG.trace("Comienzo setErrors");

        // An empty list leaves the flag untouched, and nothing here sets hasErrors back to false.
        // Once one group fails, the whole FolderExcel stays failed.
        if (errors.size() > 0) {
            switch (type) {
                case FOLDER_ERRORS:
                    folderExcel.setHasErrors(true);
                    folderErrors(errors, excel, folderExcel);
                    break;
                case AMENDMENT_ERRORS:
                    folderExcel.setHasErrors(true);
                    amendMentErrors(errors, excel, folderExcel, amendmentPeriodExcel);
                    break;
                case APPLICANT_ERRORS:
                    folderExcel.setHasErrors(true);
                    applicantErrors(errors, excel, folderExcel, amendmentPeriodExcel);
                    break;
                case AUTHORIZED_ERRORS:
                    folderExcel.setHasErrors(true);
                    authorizedErrors(errors, excel, folderExcel, amendmentPeriodExcel);
                    break;
                default:
                    break;
            }
        }
    }

    private void authorizedErrors(final List<String> errors,
            final ExcelBean excel,
            final FolderExcel folderExcel,
            final AmendmentPeriodExcel amendmentPeriodExcel) {
        // The error key is the first non-blank of NIF, name and first surname, or "" when all are
        // blank. Messages already stored under the same key are replaced. The folder becomes a
        // stub that carries only this identifier.
        String key = "";

        if (!"".equals(excel.getNifAutorizado().trim())) {
            key = excel.getNifAutorizado();

            FolderBean folder = new FolderBean();
            AmendmentPeriodBean sub = new AmendmentPeriodBean();
            AuthorizedBean autorizado = new AuthorizedBean();
            autorizado.setNif(excel.getNifAutorizado());
            Set<AuthorizedBean> autorizados = new HashSet<>();
            autorizados.add(autorizado);
            sub.setAutorizados(autorizados);
            Set<AmendmentPeriodBean> subsanaciones = new HashSet<>();
            subsanaciones.add(sub);
            folder.setSubsanaciones(subsanaciones);
            folderExcel.setFolder(folder);
        } else if (!"".equals(excel.getNombreAutorizado().trim())) {
            key = excel.getNombreAutorizado();

            FolderBean folder = new FolderBean();
            AmendmentPeriodBean sub = new AmendmentPeriodBean();
            AuthorizedBean autorizado = new AuthorizedBean();
            autorizado.setNif(excel.getNombreAutorizado());
            Set<AuthorizedBean> autorizados = new HashSet<>();
            autorizados.add(autorizado);
            sub.setAutorizados(autorizados);
            Set<AmendmentPeriodBean> subsanaciones = new HashSet<>();
            subsanaciones.add(sub);
            folder.setSubsanaciones(subsanaciones);
            folderExcel.setFolder(folder);
        } else if (!"".equals(excel.getApellido1Autorizado().trim())) {
            key = excel.getApellido1Autorizado();

            FolderBean folder = new FolderBean();
            AmendmentPeriodBean sub = new AmendmentPeriodBean();
            AuthorizedBean autorizado = new AuthorizedBean();
            autorizado.setNif(excel.getApellido1Autorizado());
            Set<AuthorizedBean> autorizados = new HashSet<>();
            autorizados.add(autorizado);
            sub.setAutorizados(autorizados);
            Set<AmendmentPeriodBean> subsanaciones = new HashSet<>();
            subsanaciones.add(sub);
            folder.setSubsanaciones(subsanaciones);
            folderExcel.setFolder(folder);
        }

        amendmentPeriodExcel.getAuthorizedErrors().put(key,
                errors.toArray(new String[errors.size()]));
    }

    private void applicantErrors(final List<String> errors,
            final ExcelBean excel,
            final FolderExcel folderExcel,
            final AmendmentPeriodExcel amendmentPeriodExcel) {
        // Same key rule as for authorized persons: NIF, then name, then first surname.
        String key = "";

        if (!"".equals(excel.getNifTitular().trim())) {
            key = excel.getNifTitular();

            FolderBean folder = new FolderBean();
            AmendmentPeriodBean sub = new AmendmentPeriodBean();
            AuthorizedBean autorizado = new AuthorizedBean();
            autorizado.setNif(excel.getNifTitular());
            Set<AuthorizedBean> autorizados = new HashSet<>();
            autorizados.add(autorizado);
            sub.setAutorizados(autorizados);
            Set<AmendmentPeriodBean> subsanaciones = new HashSet<>();
            subsanaciones.add(sub);
            folder.setSubsanaciones(subsanaciones);
            folderExcel.setFolder(folder);
        } else if (!"".equals(excel.getNombreTitular().trim())) {
            key = excel.getNombreTitular();

            FolderBean folder = new FolderBean();
            AmendmentPeriodBean sub = new AmendmentPeriodBean();
            AuthorizedBean autorizado = new AuthorizedBean();
            autorizado.setNif(excel.getNombreTitular());
            Set<AuthorizedBean> autorizados = new HashSet<>();
            autorizados.add(autorizado);
            sub.setAutorizados(autorizados);
            Set<AmendmentPeriodBean> subsanaciones = new HashSet<>();
            subsanaciones.add(sub);
            folder.setSubsanaciones(subsanaciones);
            folderExcel.setFolder(folder);
        } else if (!"".equals(excel.getApellido1Titular().trim())) {
            key = excel.getApellido1Titular();

            FolderBean folder = new FolderBean();
            AmendmentPeriodBean sub = new AmendmentPeriodBean();
            AuthorizedBean autorizado = new AuthorizedBean();
            autorizado.setNif(excel.getApellido1Titular());
            Set<AuthorizedBean> autorizados = new HashSet<>();
            autorizados.add(autorizado);
            sub.setAutorizados(autorizados);
            Set<AmendmentPeriodBean> subsanaciones = new HashSet<>();
            subsanaciones.add(sub);
            folder.setSubsanaciones(subsanaciones);
            folderExcel.setFolder(folder);
        }

        amendmentPeriodExcel.getApplicantErrors().put(key, errors.toArray(new String[errors.size()]));
    }

    private void amendMentErrors(final List<String> errors,
            final ExcelBean excel,
            final FolderExcel folderExcel,
            final AmendmentPeriodExcel amendmentPeriodExcel) {
        // Keyed by expediente, falling back to the applicant NIF. With both blank the key is ""
        // and the folder is left as it was.
        String key = "";

        if (!"".equals(excel.getNumExpediente().trim())) {
            key = excel.getNumExpediente();

            FolderBean folder = new FolderBean();
            AmendmentPeriodBean sub = new AmendmentPeriodBean();
            sub.setNumExpediente(excel.getNumExpediente());
            Set<AmendmentPeriodBean> subsanaciones = new HashSet<>();
            subsanaciones.add(sub);
            folder.setSubsanaciones(subsanaciones);
            folderExcel.setFolder(folder);
        } else if (!"".equals(excel.getNifTitular().trim())) {
            key = excel.getNifTitular();

            FolderBean folder = new FolderBean();
            AmendmentPeriodBean sub = new AmendmentPeriodBean();
            AuthorizedBean autorizado = new AuthorizedBean();
            autorizado.setNif(excel.getNifTitular());
            Set<AuthorizedBean> autorizados = new HashSet<>();
            autorizados.add(autorizado);
            sub.setAutorizados(autorizados);
            Set<AmendmentPeriodBean> subsanaciones = new HashSet<>();
            subsanaciones.add(sub);
            folder.setSubsanaciones(subsanaciones);
            folderExcel.setFolder(folder);
        }

        amendmentPeriodExcel.getAmendmentPeriodErrors().put(key,
                errors.toArray(new String[errors.size()]));
    }

    private void folderErrors(final List<String> errors,
            final ExcelBean excel,
            final FolderExcel folderExcel) {
        // Keyed by reference, falling back to causa. With both blank the key is "" and the folder
        // is left as it was.
        String key = "";

        if (!"".equals(excel.getReferencia().trim())) {
            key = excel.getReferencia();

            FolderBean folder = new FolderBean();
            folder.setReferencia(excel.getReferencia());
            folderExcel.setFolder(folder);
        } else if (!"".equals(excel.getCausa().trim())) {
            key = excel.getCausa();

            FolderBean folder = new FolderBean();
            folder.setCausa(excel.getCausa());
            folderExcel.setFolder(folder);
        }

        folderExcel.getFolderErrors().put(key, errors.toArray(new String[errors.size()]));
    }

    /**
     * Método para buscar un periodo de subsanación.
     * 
     * @param folder
     *            parametros para la búsqueda.
     * 
     * @return lista de periodos de subsanación encontrados.
     * 
     * @see {@link FolderBean}
     */
    private ListaPeriodoSubsanacionBean findFolder(FolderBean folder) throws SssCoreException {
        // Every folder attribute takes part in the search, and the search is limited to the
        // folder's own procedure. Any hit is treated as the folder already existing.
        FolderSearchBean folderSearchBean = new FolderSearchBean();
        folderSearchBean.setReferencia(folder.getReferencia());
        folderSearchBean.setCausa(folder.getCausa());
        folderSearchBean.setDenominacion(folder.getDenominacion());
        folderSearchBean.setVersion(folder.getVersion());
        folderSearchBean.setCodOrganismo(folder.getCodOrganismo());
        folderSearchBean.setEstado(folder.getEstado());
        folderSearchBean.setFechaFin(folder.getFechaFin());
        folderSearchBean.setFechaInicio(folder.getFechaInicio());
        folderSearchBean.setIdProcedimiento(folder.getIdProcedimiento());
        folderSearchBean.setPermiteAportacComp(folder.getPermiteAportacComp());
        folderSearchBean.setVerOtrasAportaciones(folder.getVerOtrasAportaciones());
        folderSearchBean.setIdProcedimientos(new Long[] {folder.getIdProcedimiento()});

        return folderManager.getPeriodoSubsanacionList(folderSearchBean);
    }

    /**
     * Método para crear una subsanación dentro de un periodo de subsanación.
     * 
     * @param excel
     *            bean que contiene el resultado de cada fila del excel.
     * 
     * @param folderExcel
     *            periodo de subsanación al que se añade la subsanación.
     * 
     * @return el periodo de subsanación con la subsanación añadida.
     * 
     * @see {@link FolderExcel}
     */
    private FolderExcel createAmendmentPeriod(final ExcelBean excel, final FolderExcel folderExcel)
            throws SssCoreException {
        LOG.trace("Comienzo de createSubsanacion");

        AmendmentPeriodExcel amendmentPeriodExcel = new AmendmentPeriodExcel();
        List<String> amendmentPeriodErrors = validateAmendmentPeriod(excel);
        List<String> applicantErrors = validateApplicant(excel);
        List<String> authorizedErrors = new ArrayList<>();

        if (amendmentPeriodHasAuthorized(excel)) {
            authorizedErrors = validateAuthorized(excel);

            if (!"".equals(excel.getNifTitular().trim())
                    && !"".equals(excel.getNifAutorizado().trim())) {
                if ((excel.getNifAutorizado().trim()).equals(excel.getNifTitular().trim())) {
                    authorizedErrors.add("El nif del autorizado ya existe como titular");
                }
            }
        }

        // No folder checks here, because the folder columns were validated on the folder row.
        setErrors(amendmentPeriodErrors, excel, folderExcel, amendmentPeriodExcel, AMENDMENT_ERRORS);
        setErrors(applicantErrors, excel, folderExcel, amendmentPeriodExcel, APPLICANT_ERRORS);
        setErrors(authorizedErrors, excel, folderExcel, amendmentPeriodExcel, AUTHORIZED_ERRORS);

        // The flag covers the whole folder. After any earlier row of this folder failed, later
        // rows are still validated and reported, but their beans are not built and the appended
        // wrapper carries no amendment.
        if (!folderExcel.getHasErrors()) {
            LOG.trace("Creamos la subsanacion");
            AmendmentPeriodBean amendmentPeriod = ParseObjects.excelToSubsanacion(excel);
            amendmentPeriod.setTipoNotificacion(' ');

            LOG.info("Creamos el titular");
            AuthorizedBean applicant = ParseObjects.excelToTitular(excel);

            if (applicant == null || "".equals(applicant.getNombre().trim())) {
            } else {
                if (applicant.getNif() != null && applicant.getNif().trim().length() > 0) {
                    applicant.setNif(applicant.getNif().toUpperCase(new Locale("es", "ES")));
                }

                applicant.setInteresado('S');
                applicant.setNotificado('N');
            }

            amendmentPeriodExcel.setAmendmentPeriod(amendmentPeriod);
            amendmentPeriodExcel.setApplicant(applicant);

            LOG.trace("Si existe autorizado, se crea");
            if (amendmentPeriodHasAuthorized(excel)) {
                validateAuthorized(excel);
                AuthorizedBean authorized = createAuthorized(excel);
                amendmentPeriodExcel.getAuthorizedList().add(authorized);
            }

            LOG.trace("Fin de createSubsanacion");
        }

        folderExcel.getAmendmentPeriodExcelList().add(amendmentPeriodExcel);

        return folderExcel;
    }

    /**
     * Método para crear un autorizado.
     * 
     * @param excel
     *            bean que contiene el resultado de cada fila del excel.
     * 
     * @return el autorizado creado.
     */
    private AuthorizedBean createAuthorized(final ExcelBean excel) throws SssCoreException {
        LOG.info("Comienzo de createAutorizado");
        AuthorizedBean authorized = ParseObjects.excelToAutorizado(excel);

        if (authorized.getNif() != null && authorized.getNif().trim().length() > 0) {
            authorized.setNif(authorized.getNif().toUpperCase(new Locale("es", "ES")));
        }

        authorized.setInteresado('N');
        authorized.setNotificado('N');
        LOG.info("Fin de createAutorizado");

        return authorized;
    }

    /**
     * Método para importar la plantilla excel que contiene un listado de periodos de subsanación y sus detalles.
     * 
     * @param paramImportExcel
     *            parametros para el método de importar excel que contiene:
     *            fiscalAnagram: anagrama fiscal,
     *            dataHandler: el excel para extraer la información,
     *            nombreFichero: el nombre del excel,
     *            
     * @return un bean con el resultado de la importación
     * 
     * @see {@link ResultImportExcel}
     */
    public ResultImportExcel importExcel(final ParamImportExcel paramImportExcel)
            throws SssCoreException {
        LOG.trace("Inicio de importarExcel");
        FolderExcel folderExcel = new FolderExcel();
        String fechaInicio = "";
        String fechaFin = "";
        List<FolderExcel> insertObjects = new ArrayList<>();
        ResultImportExcel resultImportExcel = new ResultImportExcel();

        // PAU is queried first because validation reads the procedure, version and organism maps
        // filled there.
        consumirPAU(paramImportExcel.getFiscalAnagram());

        LOG.info("Lectura del archivo excel y creación de los objetos.");
        // The column mapping comes from /content/excel.xml on the classpath, and every returned
        // object is cast to ExcelBean.
        List<Object> excelObjects = Utils.readExcel(paramImportExcel.getDataHandler(),
                paramImportExcel.getNombreFichero(),
                ExcelIntegration.class.getResource("/content/excel.xml").getPath());

        for (int i = 0; i < excelObjects.size(); i++) {
            ExcelBean excel = (ExcelBean) excelObjects.get(i);

            // Only a row with at least one folder column starts a group. Amendment or authorized
            // rows placed before the first folder row are ignored.
            if (!allFieldsNull(excel) && isFolder(excel)) {
                List<String> listNif = new ArrayList<>();

                folderExcel.setHasErrors(false);
                // createFolder returns a new FolderExcel, which replaces the previous object
                // together with its flag.
                folderExcel = createFolder(excel, listadoProcedimientos, listadoVersiones);

                if (!"".equals(excel.getNifTitular().trim())) {
                    listNif.add(excel.getNifTitular().trim());
                }

                if (!"".equals(excel.getNifAutorizado().trim())) {
                    listNif.add(excel.getNifAutorizado().trim());
                }

                fechaInicio = excel.getFechaInicio().trim();
                fechaFin = excel.getFechaFin().trim();

                // Rows after a folder row belong to it until the next row with any folder column
                // filled. Rows with an expediente become new amendments, rows with only authorized
                // columns add an authorized person to the latest amendment, and fully blank rows
                // are skipped.
                for (int k = i + 1; k < excelObjects.size(); k++) {
                    excel = (ExcelBean) excelObjects.get(k);

                    if (isFolder(excel)) {
                        // Stepping back one lets the outer loop's increment land on row k, so the
                        // outer loop handles the next folder row instead of skipping it. For
                        // example, with i = 2 and the next folder at k = 5, i becomes 4 and the
                        // outer loop resumes at 5.
                        i = k - 1;

                        LOG.trace("Periodo de subbsanacion: " + folderExcel);
                        insertObjects.add(folderExcel);
                        folderExcel = new FolderExcel();

                        break;
                    } else if (isAmendmentPeriod(excel)) {
                        // The list restarts for each amendment. It holds this amendment's
                        // applicant NIF when present, then the authorized NIFs seen so far, which
                        // the authorized-only rows below compare against.
                        listNif = new ArrayList<>();
                        // Amendment rows take the dates of their folder row. Their own date cells
                        // cannot hold values here, because a non-blank date would have made
                        // isFolder true and started a new folder.
                        excel.setFechaInicio(fechaInicio);
                        excel.setFechaFin(fechaFin);
                        folderExcel = createAmendmentPeriod(excel, folderExcel);

                        if (!"".equals(excel.getNifTitular().trim())) {
                            listNif.add(excel.getNifTitular().trim());
                        }

                        if (!"".equals(excel.getNifAutorizado().trim())) {
                            listNif.add(excel.getNifAutorizado().trim());
                        }

                    } else if (amendmentPeriodHasAuthorized(excel)) {
                        List<String> authorizedErrors = validateAuthorized(excel);

                        if (!"".equals(excel.getNifAutorizado().trim())) {
                            // Index 0 is treated as the applicant NIF and indexes from 1 as
                            // authorized NIFs. Comparison is trimmed and case-sensitive, so
                            // "12345678z" does not match "12345678Z".
                            if (!listNif.isEmpty()
                                    && (excel.getNifAutorizado().trim()).equals(listNif.get(0))) {
                                authorizedErrors.add("El nif del autorizado ya existe como titular");
                            } else if (listNif.size() > 1) {
                                for (int j = 1; j < listNif.size(); j++) {
                                    if ((excel.getNifAutorizado().trim()).equals(listNif.get(j))) {
                                        authorizedErrors
                                                .add("El nif del autorizado ya existe como autorizado");
                                    }
                                }
                            }

                            listNif.add(excel.getNifAutorizado().trim());
                        }

                        // The authorized person is built and attached even when errors were found.
                        // The errors only mark the folder, so createObjects reports it instead of
                        // writing it.
                        AuthorizedBean authorized = createAuthorized(excel);

                        if (authorizedErrors.size() > 0) {
                            folderExcel.setHasErrors(true);
                            String key = "";

                            if (!"".equals(excel.getNifAutorizado().trim())) {
                                key = excel.getNifAutorizado();
                            } else if (!"".equals(excel.getNombreAutorizado().trim())) {
                                key = excel.getNombreAutorizado();
                            } else if (!"".equals(excel.getApellido1Autorizado().trim())) {
                                key = excel.getApellido1Autorizado();
                            }

                            // Errors go to the folder's latest amendment. createFolder always
                            // appends one, so the list is never empty here.
                            folderExcel
                                    .getAmendmentPeriodExcelList()
                                    .get(folderExcel.getAmendmentPeriodExcelList().size() - 1)
                                    .getAuthorizedErrors()
                                    .put(key,
                                            authorizedErrors.toArray(new String[authorizedErrors
                                                    .size()]));
                        }

                        folderExcel
                                .getAmendmentPeriodExcelList()
                                .get(folderExcel.getAmendmentPeriodExcelList().size() - 1)
                                .getAuthorizedList().add(authorized);
                    }
                    // Keeps the outer index on the last consumed row so the outer loop does not
                    // read those rows again.
                    i = k;
                }
            }
        }

        // The last folder has no following folder row to flush it, so it is added here. A
        // FolderExcel on which no folder was ever set is not added.
        if (folderExcel.getFolder() != null) {
            insertObjects.add(folderExcel);
        }

        messages = new ArrayList<>();
        messages = createObjects(insertObjects);

        resultImportExcel.setInsertObjects(insertObjects);
        resultImportExcel.setNumberCorrectInsertion(numberCorrectInsertion);
        resultImportExcel.setNumberFailInserction(numberFailInserction);
        resultImportExcel.setMessages(messages);

        LOG.info("Fin de importarExcel");
        return resultImportExcel;
    }

    /**
     * Método que crea realmente el periodo de subsanación.
     * 
     * @param insertObjects
     *            listado de periodos de subsanación a crear.
     * 
     * @return listado de mensajes del resultado final.
     */
    private List<String> createObjects(final List<FolderExcel> insertObjects)
            throws SssCoreException {
        // Counters and messages are kept in fields and reset on each call, so they describe only
        // the latest import on this instance.
        numberCorrectInsertion = 0;
        numberFailInserction = 0;
        List<String> messagesList = new ArrayList<>();

        if (insertObjects.size() == 0) {
            // An empty list means no folder row was found, and this is reported as an invalid
            // file.
            messagesList.add("El fichero no tiene un formato válido para importar.");
        } else {
            Iterator<FolderExcel> it = insertObjects.iterator();
            int numberFolder = 0;

            while (it.hasNext()) {
                numberFolder++;
                FolderExcel folderExcel = it.next();

                // A folder with any error is only reported, and none of its amendments are
                // written.
                if (folderExcel.getHasErrors()) {
                    numberFailInserction++;
                    // Folders are numbered from 1 in sheet order, counting both failed and
                    // successful ones.
                    messagesList.add("Periodo de subsanacion " + numberFolder + ": ");
                    messagesList = addMapErrors(messagesList, folderExcel.getFolderErrors());

                    Iterator<AmendmentPeriodExcel> itAmendmentPeriod = folderExcel
                            .getAmendmentPeriodExcelList().iterator();

                    while (itAmendmentPeriod.hasNext()) {
                        AmendmentPeriodExcel amendmentPeriodExcel = itAmendmentPeriod.next();
                        messagesList = addMapErrors(messagesList,
                                amendmentPeriodExcel.getAmendmentPeriodErrors());
                        messagesList = addMapErrors(messagesList,
                                amendmentPeriodExcel.getApplicantErrors());
                        messagesList = addMapErrors(messagesList,
                                amendmentPeriodExcel.getAuthorizedErrors());
                    }

                } else {
                    FolderBean folder = folderExcel.getFolder();
                    List<AmendmentPeriodExcel> amendmentPeriodExcelList = folderExcel
                            .getAmendmentPeriodExcelList();
                    // The first amendment goes into the folder's set before the folder is created.
                    // Later amendments are created separately once the folder exists.
                    AmendmentPeriodExcel amendmentPeriodExcel = amendmentPeriodExcelList.get(0);
                    AmendmentPeriodBean amendmentPeriod = amendmentPeriodExcel.getAmendmentPeriod();
                    AuthorizedBean applicant = amendmentPeriodExcel.getApplicant();

                    amendmentPeriod.setPeriodoSubsanacion(folder);

                    applicant.setSubsanacion(amendmentPeriod);

                    amendmentPeriod.setInteresado(applicant);
                    // The applicant is also placed among the amendment's authorized persons.
                    amendmentPeriod.getAutorizados().add(applicant);

                    folder.getSubsanaciones().add(amendmentPeriod);

                    ListaPeriodoSubsanacionBean listaPeriodoSubsanacion = findFolder(folder);

                    // El perido de subsanacion no existe, por lo tanto se crea el objeto en la base de datos.
                    if (listaPeriodoSubsanacion.getTamano() == 0) {
                        LOG.info("No existe el periodo de subsanación. Se procede a crearlo.");
                        // The returned folder replaces the local one, so later amendments and
                        // insertAuthorized refer to the created folder.
                        folder = folderManager.createPeriodoSubsanacion(folder);
                        List<AuthorizedBean> listAuthorized = amendmentPeriodExcel
                                .getAuthorizedList();

                        // Authorized persons are inserted after creation because each one is
                        // linked to a stored amendment looked up by id.
                        insertAuthorized(listAuthorized, folder, amendmentPeriod);

                        if (amendmentPeriodExcelList.size() > 1) {
                            for (int j = 1; j < amendmentPeriodExcelList.size(); j++) {
                                amendmentPeriodExcel = amendmentPeriodExcelList.get(j);
                                amendmentPeriod = amendmentPeriodExcel.getAmendmentPeriod();
                                applicant = amendmentPeriodExcel.getApplicant();

                                amendmentPeriod.setPeriodoSubsanacion(folder);

                                applicant.setSubsanacion(amendmentPeriod);

                                amendmentPeriod.setInteresado(applicant);
                                amendmentPeriod.getAutorizados().add(applicant);

                                amendmentPeriod = amendmentPeriodManager.createSubsanacion(amendmentPeriod);
                                listAuthorized = amendmentPeriodExcel.getAuthorizedList();
                                insertAuthorized(listAuthorized, folder, amendmentPeriod);
                            }

                        }
                        numberCorrectInsertion++;
                    } else {
                        // El perido de subsanacion existe en la base de datos. No se realiza la operación
                        numberFailInserction++;
                        LOG.info("El periodo de subsanacion ya existe en la base de datos, por lo tanto, ya no es necesario importarlo.");
                        // A folder that already exists counts as a failure and produces a message,
                        // but nothing is written.
                        messagesList.add("Periodo de subsanacion " + numberFolder + ": ");
                        messagesList
                                .add("El periodo de subsanacion ya existe en la base de datos, por lo tanto, ya no es necesario importarlo.");
                    }
                }
            }
        }

        return messagesList;
    }

    /**
     * Appends every message of every entry and drops the keys. The order follows the map's
     * iteration order.
     */
    private List<String> addMapErrors(final List<String> messages,
            final Map<String, String[]> map) {
        Set<Map.Entry<String, String[]>> entrySet = map.entrySet();

        Iterator<Map.Entry<String, String[]>> itEntrySet = entrySet.iterator();

        while (itEntrySet.hasNext()) {
            Map.Entry<String, String[]> entry = itEntrySet.next();

            for (int i = 0; i < entry.getValue().length; i++) {
                messages.add(entry.getValue()[i]);
            }
        }

        return messages;
    }

    /**
     * Stores each authorized person against the persisted amendment and adds it to that
     * amendment's set.
     */
    private void insertAuthorized(final List<AuthorizedBean> listAuthorized,
            final FolderBean folder,
            final AmendmentPeriodBean amendmentPeriod) throws SssCoreException {

        // An empty list inserts nothing.
        if (listAuthorized.size() > 0) {
            for (int i = 0; i < listAuthorized.size(); i++) {
                Set<AmendmentPeriodBean> subs = folder.getSubsanaciones();
                NumberBean id = new NumberBean();

                // When the amendment carries no id, the id is taken from the created folder's set
                // by matching the applicant NIF. If several amendments share that NIF, the last
                // match wins.
                if (amendmentPeriod.getIdSubsanacion() != null) {
                    id.setIdParametro(amendmentPeriod.getIdSubsanacion());
                } else {
                    Iterator<AmendmentPeriodBean> itSubs = subs.iterator();

                    while (itSubs.hasNext()) {
                        AmendmentPeriodBean s = itSubs.next();

                        if ((s.getInteresado().getNif())
                                .equals(amendmentPeriod.getInteresado().getNif())) {
                            id.setIdParametro(s.getIdSubsanacion());
                        }
                    }
                }

                // The amendment is loaded again for every authorized person, so each update starts
                // from the stored state.
                AmendmentPeriodBean aPeriod = amendmentPeriodManager.getSubsanacion(id
                        .getIdParametro());
                AuthorizedBean authorized = listAuthorized.get(i);
                authorized.setSubsanacion(aPeriod);

                authorized = authorizedManager.createAutorizado(authorized);
                Set<AuthorizedBean> autorizados = aPeriod.getAutorizados();
                autorizados.add(authorized);

                aPeriod.setAutorizados(autorizados);
                amendmentPeriodManager.updateSubsanacion(aPeriod);
            }
        }
    }

    /**
     * Consume la operación de listado de procedimientos de PAU, y guarda la lista de procedimientos, organismos y
     * versiones.
     * 
     * @param fiscalAnagram
     *            el anagrama fiscal para consumir los WS de PAU.
     */
    private void consumirPAU(final String fiscalAnagram) throws SssCoreException {
        List<Procedure> procedimientos = new ArrayList<>();
        ParamProcedureListByUser params = new ParamProcedureListByUser();
        params.setFiscalAnagram(fiscalAnagram);

        LOG.info("Inicio PAU.procedureListByUser()");
        ResultProcedureListByUser result = null;

        try {
            result = pauClient.procedureListByUser(params);

            // Any PAU result carrying an error message becomes an exception here, before the
            // isErrors branch below is reached.
            exceptionIfPauError(result);
        } catch (Fault f) {
            LOG.error("Error en la llamada a PAU");
            ExceptionUtils.throwFaultExceptionByType(f, 0);
        }

        LOG.info("Fin PAU.procedureListByUser()");

        // The organism map is rebuilt on every call, dropping the organisms of a previous import.
        arrayOrganismos = new HashMap<>();
        // Only reached when the error flag is set but the error message is null.
        if (result.isErrors()) {
            LOG.error("Error recuperando lista de procedimientos:");
            LOG.error(result.getErrorCode() + ": " + result.getErrorMsg());

            throw new SssCoreException("GETPROCEDURELIST_EXCELINTEGRATION_01",
                    "Error al cargar el listado de prodecimientos");

        } else {
            LOG.debug("Tamaño de la lista de prodecimientos: " + result.getProcedure().length);

            for (int i = 0; i < result.getProcedure().length; i++) {
                // Procedures without a signature, XmlData or organism codes are skipped. Rows
                // naming them then fail the procedure check.
                if (result.getProcedure()[i] == null || result.getProcedure()[i].getSignature() == null) {
                    continue;
                }

                LOG.debug("Procedimiento " + i + ": " + result.getProcedure()[i].getSignature());

                Procedure proc = new Procedure();
                if (result.getProcedure()[i].getXmlData() == null
                        || result.getProcedure()[i].getXmlData().equals("")) {
                    continue;
                }

                LOG.debug("El procedimiento trae XmlData");

                LOG.debug("Parseando xmlData");
                List<String> xmlDataCodes = parseXmlData(result.getProcedure()[i].getXmlData());
                LOG.debug("xmlData parseado");
                if (xmlDataCodes == null || xmlDataCodes.isEmpty()) {
                    continue;
                }

                LOG.debug("Se han encontrado " + xmlDataCodes.size() + " organismos.");

                proc.setVersion(result.getProcedure()[i].getVersion() != null ? result
                        .getProcedure()[i].getVersion() : null);
                proc.setIdOrgano(result.getProcedure()[i].getIdOrgano() != null ? result
                        .getProcedure()[i].getIdOrgano() : null);
                proc.setDenomination(result.getProcedure()[i].getDenomination());
                proc.setDescOrgano(result.getProcedure()[i].getDescOrgano() != null ? result
                        .getProcedure()[i].getDescOrgano() : null);
                proc.setIdEntidad(result.getProcedure()[i].getIdEntidad() != null ? result
                        .getProcedure()[i].getIdEntidad() : null);
                proc.setSignature(result.getProcedure()[i].getSignature() != null ? result
                        .getProcedure()[i].getSignature() : null);

                LOG.debug("Prodecimiento " + proc.getSignature() + ":");
                // A procedure whose codes SIU does not resolve still gets an entry with an empty
                // map. It passes the size check below, but no organism code validates against it.
                arrayOrganismos = organismReadFromXmlData(arrayOrganismos, proc, xmlDataCodes);

                procedimientos.add(proc);
            }

            LOG.debug("Organimos en total: " + arrayOrganismos.size());
            // The import stops when no procedure yields organisms at all.
            if (arrayOrganismos.size() <= 0) {
                throw new SssCoreException();
            }

        }
        // The -1 entry is added after the emptiness check, so it never counts as a usable organism
        // list. It maps to no organisms.
        arrayOrganismos.put(-1L, new HashMap<String, String>());

        listadoProcedimientos = ProcedimientoUtil.getInstance().ordenarProcedimientos(
                procedimientos, -1);
        listadoVersiones = ProcedimientoUtil.getInstance().leerVersiones(procedimientos);
    }

    /**
     * Método que parsea el XML que viene en la propiedad XmlData de los objetos Procedure obtenidos con el método
     * procedureListByUser. Saca los códigos de organismo de los nodos producer y, si no los hay, de los nodos
     * organism dentro de inputOrganism. Esos códigos los mete en una lista que es el resultado del parseo.
     * 
     * @param xmlData
     *            Un String que contiene el XML
     * 
     * @return Una List de Strings con los códigos de organismo dentro del XML.
     */
    private List<String> parseXmlData(final String xmlData) {
        LOG.info("Empieza parseXmlData");
        List<String> result = new ArrayList<>();

        if (xmlData != null) {
            LOG.debug("Recuperado xmlData");

            // Line breaks and tabs are removed before parsing, including any inside text values.
            String xmlDataReplaced = xmlData.replaceAll("[\n\r\t]", "");

            try {
                SAXBuilder builder = new SAXBuilder();
                // Evita la resolución de entidades y DTD externas
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                Document document = builder
                        .build(new InputSource(new StringReader(xmlDataReplaced)));

                Element rootNode = document.getRootElement();
                String codOrganismo = null;

                LOG.debug("Recuperando Producer..");

                for (Object object : rootNode.getChildren(XML_PRODUCER)) {
                    Element node = (Element) object;
                    codOrganismo = node.getAttributeValue(XML_ORGANISM_CODE);
                    LOG.debug("Cod: " + codOrganismo);
                    // A producer without the attribute adds null to the list.
                    result.add(codOrganismo);
                }

                // codOrganismo holds only the last producer's code. The fallback to inputOrganism
                // runs when there are no producers or when the last one has no code. In the latter
                // case the earlier producer codes stay in the result as well.
                if (codOrganismo == null || codOrganismo.equals("")) {

                    LOG.debug("Como no hay producer se buscan inputorganism..");
                    for (Object object : rootNode.getChildren(XML_INPUTORGANISM)) {
                        Element node = (Element) object;

                        for (Object organims : node.getChildren(XML_ORGANISM)) {
                            Element organ = (Element) organims;
                            codOrganismo = organ.getAttributeValue(XML_ORGANISM_CODE);
                            LOG.debug("Cod: " + codOrganismo);
                            result.add(codOrganismo);
                        }
                    }

                    if (result.size() < 1) {
                        LOG.debug("El procedimiento no tiene organismos definidos");
                    }

                }

            } catch (Exception e) {
                // Any parse error is logged and the codes collected so far are returned, possibly
                // none. With none, consumirPAU skips the procedure.
                LOG.error("Error parseando xmlData", e);
            }
        }
        LOG.info("fin parseXmlData");

        return result;
    }

    /**
     * Método que lee los organismos usando los WebServices de SIU para obtener la denomination, con esos códigos de
     * organismos mete en un Map el código y la denominación
     * 
     * @param result
     *            Map con el código de organismo y la denominación
     * @param proc
     *            el procedimiento para obtener el ID
     * @param xmlDataCodes
     *            los códigos de organismo
     * 
     * @return un Map con el código y las denominaciones de organismo
     */
    private Map<Long, Map<String, String>> organismReadFromXmlData(
            final Map<Long, Map<String, String>> result,
            final Procedure proc,
            final List<String> xmlDataCodes) throws SssCoreException {
        OrganismSearch organismSearch = new OrganismSearch();
        ParamOrganismList organisParam = null;
        SearchParams params = new SearchParams();
        ResultOrganismList organism = null;
        Map<String, String> organismos = new HashMap<>();

        if (xmlDataCodes != null && xmlDataCodes.size() > 0) {

            for (int i = 0; i < xmlDataCodes.size(); i++) {
                // One search object is reused for every code; only the code changes between
                // lookups.
                organismSearch.setOrganismCode(xmlDataCodes.get(i));
                organismSearch.setSearchParams(params);
                organisParam = new ParamOrganismList(organismSearch);

                try {
                    organism = siuClient.organismList(organisParam);

                } catch (Fault f) {
                    LOG.error("Error al conetarse con SIU", f);
                    // A SIU fault aborts the whole import and keeps the fault code.
                    throw new SssCoreException(f.getCode(), "Error al conectarse con SIU", f);
                }

                if (organism != null && organism.getSize() > 0) {
                    // Only the name of the first SIU match is kept. Codes that SIU does not find
                    // are left out of the map.
                    organismos.put(xmlDataCodes.get(i), organism.getOrganismList()[0].getName());
                    LOG.debug("Set: xmlDataCode: " + xmlDataCodes.get(i)
                            + "Denomination: " + organism.getOrganismList()[0].getName());
                }
            }
        }

        LOG.debug("Tamaño del map: " + organismos.size());
        // The signature must be numeric for Long.valueOf. A later procedure with the same
        // signature replaces the earlier entry.
        result.put(Long.valueOf(proc.getSignature()), organismos);

        return result;
    }

    /**
     * Comprueba el resultado es un error para generar una excepción
     * 
     * @param result
     *            resultado del consumo de PAU
     * 
     */
    private void exceptionIfPauError(final ResultError result) throws SssCoreException {
        if (result.getErrorMsg() != null) {
            LOG.error(result.getErrorCode() + result.getErrorMsg());

            throw new SssCoreException(result.getErrorCode(), result.getErrorMsg());
        }
    }

    /**
     * Método que lee la lista de procedimiento y recoge las versiones
     * 
     * @return un Map cuyo key es el id de procedimiento y el value la versión
     */
    public Map<Long, String> leerVersiones(final List<Procedure> procedimientos)
            throws SssCoreException {
        Map<Long, String> listadoVersionesMap = new HashMap<>();

        if (procedimientos != null) {
            for (int i = 0; i < procedimientos.size(); i++) {
                Procedure pTemp = procedimientos.get(i);
                Long key = Long.valueOf(pTemp.getSignature());

                // The first version seen for a signature is kept, and later duplicates are
                // ignored. A null list gives an empty map.
                if (!listadoVersionesMap.containsKey(key)) {
                    String version = pTemp.getVersion();
                    listadoVersionesMap.put(key, version);
                }
            }
        }

        return listadoVersionesMap;
    }

    /**
     * Establece el valor del objeto {@link #arrayOrganismos}
     * 
     * @param arrayOrganismos
     *            el valor a establecer
     */
    public void setArrayOrganismos(final Map<Long, Map<String, String>> arrayOrganismos) {
        this.arrayOrganismos = arrayOrganismos;
    }

    /**
     * Obtiene el valor del objeto {@link #arrayOrganismos}
     * 
     * @return el valor del objeto {@link #arrayOrganismos}
     */
    public Map<Long, Map<String, String>> getArrayOrganismos() {
        return arrayOrganismos;
    }

    /**
     * Establece el valor del objeto {@link #numberCorrectInsertion}
     * 
     * @param numberCorrectInsertion
     *            el valor a establecer
     */
    public void setNumberCorrectInsertion(final int numberCorrectInsertion) {
        this.numberCorrectInsertion = numberCorrectInsertion;
    }

    /**
     * Obtiene el valor del objeto {@link #numberCorrectInsertion}
     * 
     * @return el valor del objeto {@link #numberCorrectInsertion}
     */
    public int getNumberCorrectInsertion() {
        return numberCorrectInsertion;
    }

    /**
     * Establece el valor del objeto {@link #numberFailInserction}
     * 
     * @param numberFailInserction
     *            el valor a establecer
     */
    public void setNumberFailInserction(final int numberFailInserction) {
        this.numberFailInserction = numberFailInserction;
    }

    /**
     * Obtiene el valor del objeto {@link #numberFailInserction}
     * 
     * @return el valor del objeto {@link #numberFailInserction}
     */
    public int getNumberFailInserction() {
        return numberFailInserction;
    }

    /**
     * Establece el valor del objeto {@link #messages}
     * 
     * @param messages
     *            el valor a establecer
     */
    public void setMessages(final List<String> messages) {
        this.messages = messages;
    }

    /**
     * Obtiene el valor del objeto {@link #messages}
     * 
     * @return el valor del objeto {@link #messages}
     */
    public List<String> getMessages() {
        return messages;
    }

    /**
     * Getter para el atributo folderManager.
     * 
     * @return el valor del atributo folderManager
     */
    public IPeriodoSubsanacionManager getFolderManager() {
        return folderManager;
    }

    /**
     * Setter para el atributo folderManager.
     * 
     * @param folderManager
     *            el valor del atributo folderManager a establecer
     */
    public void setFolderManager(final IPeriodoSubsanacionManager folderManager) {
        this.folderManager = folderManager;
    }

    /**
     * Getter para el atributo authorizedManager.
     * 
     * @return el valor del atributo authorizedManager
     */
    public IAutorizadoManager getAuthorizedManager() {
        return authorizedManager;
    }

    /**
     * Setter para el atributo authorizedManager.
     * 
     * @param authorizedManager
     *            el valor del atributo authorizedManager a establecer
     */
    public void setAuthorizedManager(final IAutorizadoManager authorizedManager) {
        this.authorizedManager = authorizedManager;
    }

    /**
     * Getter para el atributo amendmentPeriodManager.
     * 
     * @return el valor del atributo amendmentPeriodManager
     */
    public ISubsanacionManager getAmendmentPeriodManager() {
        return amendmentPeriodManager;
    }

    /**
     * Setter para el atributo amendmentPeriodManager.
     * 
     * @param amendmentPeriodManager
     *            el valor del atributo amendmentPeriodManager a establecer
     */
    public void setAmendmentPeriodManager(final ISubsanacionManager amendmentPeriodManager) {
        this.amendmentPeriodManager = amendmentPeriodManager;
    }

    /**
     * Getter para el atributo pauClient.
     * 
     * @return el valor del atributo pauClient
     */
    public IInfoService getPAUClient() {
        return pauClient;
    }

    /**
     * Setter para el atributo pauClient.
     * 
     * @param pAUClient
     *            el valor del atributo pauClient a establecer
     */
    public void setPAUClient(final IInfoService pAUClient) {
        pauClient = pAUClient;
    }

    /**
     * Getter para el atributo siuClient.
     * 
     * @return el valor del atributo siuClient
     */
    public IInfoServices getSIUClient() {
        return siuClient;
    }

    /**
     * Setter para el atributo siuClient.
     * 
     * @param sIUClient
     *            el valor del atributo siuClient a establecer
     */
    public void setSIUClient(final IInfoServices sIUClient) {
        siuClient = sIUClient;
    }

    /**
     * Getter para el atributo listadoProcedimientos.
     * 
     * @return el valor del atributo listadoProcedimientos
     */
    public Map<Long, String> getListadoProcedimientos() {
        return listadoProcedimientos;
    }

    /**
     * Setter para el atributo listadoProcedimientos.
     * 
     * @param listadoProcedimientos
     *            el valor del atributo listadoProcedimientos a establecer
     */
    public void setListadoProcedimientos(final Map<Long, String> listadoProcedimientos) {
        this.listadoProcedimientos = listadoProcedimientos;
    }

    /**
     * Getter para el atributo listadoVersiones.
     * 
     * @return el valor del atributo listadoVersiones
     */
    public Map<Long, String> getListadoVersiones() {
        return listadoVersiones;
    }

    /**
     * Setter para el atributo listadoVersiones.
     * 
     * @param listadoVersiones
     *            el valor del atributo listadoVersiones a establecer
     */
    public void setListadoVersiones(final Map<Long, String> listadoVersiones) {
        this.listadoVersiones = listadoVersiones;
    }
}
