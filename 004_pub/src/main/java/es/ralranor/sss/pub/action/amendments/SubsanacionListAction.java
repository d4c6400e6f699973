/*
 * Lists the amendment periods that match a search form for the user stored in the session, a page
 * of ten rows at a time, sorted by a chosen column. Struts injects the request through
 * setServletRequest and calls prepare before list(). list() then builds or fills the search bean
 * and adds sort and paging values from the table's encoded request parameters. It queries the core
 * through AmendmentPeriodManager, fills each row's date, loads the user's procedures through
 * FolderManager for the dropdown, and builds the status map. Validation problems are added as
 * field errors, but they do not stop the query; failures from the core return "error".
 */
package es.ralranor.sss.pub.action.amendments;

import es.ralranor.commons.validations.CifNif;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AmendmentPeriodSearchBean;
import es.ralranor.sss.core.bean.BaseBean;
import es.ralranor.sss.core.bean.ListaSubsanacionesBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.pub.action.SSSBaseAction;
import es.ralranor.sss.pub.util.CoreConfig;
import es.ralranor.sss.pub.util.Mensaje;
import es.ralranor.sss.pub.util.ProcedimientoUtil;
import es.ralranor.sss.pub.util.Utiles;
import es.ralranor.sss.pub.util.data.manager.AmendmentPeriodManager;
import es.ralranor.sss.pub.util.data.manager.FolderManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.apache.struts2.convention.annotation.Action;
import org.apache.struts2.convention.annotation.Namespace;
import org.apache.struts2.convention.annotation.Result;
import org.apache.struts2.convention.annotation.Results;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.displaytag.util.ParamEncoder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * Clase SubsanacionListAction.java. </br>Action para listar las
 * subsanaciones.
 * 
 */
@Scope(value = "prototype")
@Namespace(value = "/amendments")
@Results({
        // A result with no name counts as "success", so this entry and the two named ones all
        // render the same tiles definition.
        @Result(type = "tiles", location = "lista_subsanaciones"),
        @Result(name = "input", type = "tiles",
                location = "lista_subsanaciones"),
        @Result(name = "success", type = "tiles",
                location = "lista_subsanaciones") })
public final class SubsanacionListAction extends SSSBaseAction implements
        ServletRequestAware {

    private static final long serialVersionUID = 1381233735920325103L;

    private static final Logger LOG = CoreConfig.getLog(SubsanacionListAction.class);

    /*
     * Folder Manager
     */
    @Autowired
    private FolderManager folderManager;

    /*
     * Manager de periodos de subsanación
     */
    @Autowired
    private AmendmentPeriodManager amendmentPeriodManager;

    // Set by setServletRequest (or setRequest) before list() runs. list(), setSortParams and
    // setPagingParams read the session and the table parameters from it.
    private transient HttpServletRequest request;

    /*
     * Subsanación en búsqueda
     */
    private AmendmentPeriodSearchBean subsanacion;

    // The page of rows returned by the core, after ponerFechaPorDefecto has filled its dates; it
    // is null when the core found nothing.
    private List<AmendmentPeriodBean> subsanacionList;

    /*
     * Lista de Subsanaciones (objeto devuelto por el CORE)
     */
    private ListaSubsanacionesBean subsanacionListTotal;

    // The total number of matching records reported by the core, which can be larger than the page
    // held in subsanacionList.
    private int numRegistros;

    // A LinkedHashMap so the status options keep the insertion order P, E, C.
    private Map<String, String> mapaEstados;

    private List<Procedure> procedimientos;

    private Map<Long, String> listadoProcedimientos;

    // Procedures keyed by their signature parsed as a long; with duplicate signatures the last one
    // in the list wins.
    private Map<Long, Procedure> mapProcedimientos;

    // Raw dd/MM/yyyy strings bound from the form; formatear copies them into the search bean as
    // dates.
    private String sfechaIni;
    private String sfechaFin;

    /*
     * (non-Javadoc)
     * 
     * @see SSSBaseAction#prepare()
     */
    @Override
    public void prepare() {
        // Only sets the base action's menu marker; it touches nothing in the search state.
        this.setAuxMarkMenu(1);
    }

    /**
     * Formatea y convierte una cadena a fecha.
     * @param subsanacion AmendmentPeriodSearchBean
     * @param sfecha String
     * @param esIni boolean
     */
    private void formatear(AmendmentPeriodSearchBean subsanacion, String sfecha,
            boolean esIni) {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable parse
        // state.
        SimpleDateFormat formateador = new SimpleDateFormat(
                "dd/MM/yyyy", Locale.getDefault());
        // Sin modo permisivo, una fecha no válida lanza ParseException y se
        // muestra el error en el campo correspondiente.
        formateador.setLenient(false);
        try {
            // An empty string is skipped, so the bean's date stays as it was bound, often null,
            // which means no limit.
            if (0 != sfecha.compareTo("")) {
                Date fecha = formateador.parse(sfecha);
                if (esIni) {
                    subsanacion.setFechaInicio(fecha);
                } else {
                    subsanacion.setFechaFin(fecha);
                }
            }
        } catch (ParseException e) {
            // The error is attached to the form field that matches the date being parsed, so the
            // page shows it beside that input.
            if (esIni) {
                this.addFieldError("subsanacion.fechaIni",
                        getText("subsanacionList.err.fechaIni"));
            } else {
                this.addFieldError("subsanacion.fechaFin",
                        getText("subsanacionList.err.fechaFin"));
            }
        }
    }

    private void setPagingParams(AmendmentPeriodSearchBean search) {

        // With table id "subsanacion", ParamEncoder yields the name displaytag uses for the page
        // parameter. The sort and order parameters are named the same way in setSortParams.
        String pPaging = new ParamEncoder("subsanacion").encodeParameterName("p");

        try {
            if (pPaging != null && request.getParameter(pPaging) != null) {

                // The page size is fixed at 10 and pages start at 1. For example, p=3 gives
                // initPage (3-1)*10 = 20, so the range is 20 to 29.
                int initPage = (Integer.parseInt(request.getParameter(pPaging)) - 1)
                        * 10;
                search.setFromIndex(Integer.valueOf(initPage));
                search.setToIndex(Integer.valueOf(initPage + 10 - 1));

                LOG.info(new StringBuilder().append("Number Page: '").append(request.getParameter(pPaging)).append("'").append(" Begin Page: '").append(initPage)
                    .append("'")
                    .append(" End Page: '").append(initPage + 10 - 1).append("'").toString());
                LOG.info("From: '" + search.getFromIndex() + "' To: '"
                        + search.getToIndex() + "'");

            } else if (pPaging != null) {
                // si no viene el parámetro de página, se muestra la
                // primera página.
                search.setFromIndex(0);
                search.setToIndex(9);
            }

        } catch (NumberFormatException e) {
            LOG.error(e.getMessage());
            this.addActionError(getText("subsanacionList.err.subsanaciones"));
        }

    }

    /**
     * Obtiene la columna por la que ordenar a partir del índice de columna.
     * @param sortColumn String
     * @return String
     */
    private String columnaAOrdenar(String sortColumn) {
        // Maps the displaytag column index to a configured column name. Any other index, including
        // null, returns the literal "5" rather than the configured name for column 5.
        if ("0".equals(sortColumn)) {
            return CoreConfig.getColumna0();
        } else if ("1".equals(sortColumn)) {
            return CoreConfig.getColumna1();
        } else if ("5".equals(sortColumn)) {
            return CoreConfig.getColumna5();
        }
        return "5";
    }

    /**
     * Parametros de ordenacion.
     * @param search AmendmentPeriodSearchBean
     */
    private void setSortParams(AmendmentPeriodSearchBean search) {

        String pSort = new ParamEncoder("subsanacion").encodeParameterName("s");
        String pOrder = new ParamEncoder("subsanacion").encodeParameterName("o");

        // These defaults apply when the request carries no sort parameters, so a first visit sorts
        // by column 5 with order "1".
        String sortColumn = "5";
        String order = "1";

        try {
            if (pSort != null && pOrder != null
                    && request.getParameter(pSort) != null
                    && request.getParameter(pOrder) != null) {

                sortColumn = request.getParameter(pSort);
                order = request.getParameter(pOrder);
            }

            // The sort is always set when the names could be encoded, using either the request
            // values or the defaults above.
            if (pSort != null && pOrder != null) {

                search.setSortColumn(columnaAOrdenar(sortColumn));
                // Only order "1" means descending. For example, o=2 gives ascending true.
                search.setAscending(!"1".equals(order));
            }

            LOG.info("Columna a ordenar: " + search.getSortColumn());
            LOG.info("Ascendente: " + search.getAscending());

        } catch (NumberFormatException e) {
            LOG.error(e.getMessage());
            this.addActionError(getText("subsanacionList.err.subsanaciones"));
        }

    }

    /**
     * Método principal del action que ejecuta la acción de listado de
     * subsanaciones
     * @return String
     */
    @Action(value = "")
    public String list() {

        LOG.info("BEGIN consultaSubsanaciones");

        Mensaje.mostrarMensaje(this.request);
        // The logged-in user is passed to both core calls, so the rows and the procedures are both
        // scoped to that user.
        User usuario = (User) this.request.getSession()
                .getAttribute("sessionUserLogin");

        try {
            // cuando entra en la página por primera vez.

            if (this.subsanacion == null) {

                Calendar calTmp = Calendar.getInstance();
                // Calendar.add clamps the day when the target month is shorter, so the 31st of a
                // month can map to the last day of a shorter month.
                calTmp.add(Calendar.MONTH, -2);
                Date fecha = calTmp.getTime();

                String fechaMenosDosMeses = "";
                if (null != fecha) {
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "dd/MM/yyyy", Locale.getDefault());
                    fechaMenosDosMeses = sdf.format(fecha);
                }
                this.subsanacion = new AmendmentPeriodSearchBean();
                this.subsanacion.setFechaInicio(fecha);

                // The start date is written back as a string so the form shows the default it
                // used.
                this.sfechaIni = fechaMenosDosMeses;
                this.sfechaFin = "";

            } else {

                // On a submitted form both strings are parsed. Parse errors only add field errors,
                // and the search goes on with whatever dates were set.
                formatear(subsanacion, sfechaIni, true);
                formatear(subsanacion, sfechaFin, false);
            }

            // A non-numeric expiry value in the configuration throws NumberFormatException, which
            // the generic catch below turns into the "error" result.
            subsanacion.setSubsanationTimeExpire(Integer.parseInt(CoreConfig
                    .getSubsanationTimeExpire()));

            // A procedure id of -1 is cleared to null, so no procedure filter is sent to the core.
            if (subsanacion.getIdProcedimiento() != null
                    && subsanacion.getIdProcedimiento() == -1L) {
                subsanacion.setIdProcedimiento(null);
            }

            // Both calls write sort and paging values into the bean; they must run before the
            // query that reads them.
            this.setSortParams(subsanacion);
            this.setPagingParams(subsanacion);

            // Validacion de nif
            if (subsanacion.getNif() != null
                    && !"".equals(subsanacion.getNif().trim())
                    && !isValidCifNif(subsanacion.getNif())) {
                subsanacion.setNif(null);
                this.addFieldError("subsanacion.nif",
                        getText("subsanacionList.err.nifcif"));
            }

            try {

                // The core returns both the page of rows and the total count.
                this.subsanacionListTotal = this.amendmentPeriodManager.getAmendmentPeriodClient()
                        .getAmendmentPeriodList(subsanacion, usuario);

            } catch (SssCoreException coreException) {

                // A core exception here is treated as "no results": an empty bean with a null list
                // and size 0 replaces the response.
                LOG.debug("No existen subsanaciones que cumplan la b\u00fasqueda");
                subsanacionListTotal = new ListaSubsanacionesBean();
                subsanacionListTotal.setLista(null);
                subsanacionListTotal.setTamano(0);

            }

            subsanacionList = subsanacionListTotal.getLista();
            numRegistros = subsanacionListTotal.getTamano();

            if (subsanacionList != null) {
                LOG.debug("N\u00famero Subsanaciones: " + subsanacionList.size());
            }

            LOG.debug("N\u00famero registros: " + this.numRegistros);

        } catch (Fault f) {

            LOG.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));

            return "error";

        } catch (Exception e) {

            this.addActionError(getText("subsanacionList.err.subsanaciones"));
            return "error";
        }

        // Runs outside the try block, so it is reached only when the query step did not return
        // "error".
        this.subsanacionList = ponerFechaPorDefecto(subsanacionList);

        /*
         * Obtenemos el manager para recuperar los procedimientos y poder
         * rellenar el desplegable de procedimientos
         */
        try {

            // Procedures feed the dropdown. If this call fails the action returns "error" even
            // though the list itself was obtained.
            procedimientos = folderManager.getFolderClient().getProcedureListFromUser(usuario, new BaseBean());

            // ordenarProcedimientos builds the id-to-label map that the dropdown reads from
            // listadoProcedimientos.
            listadoProcedimientos = ProcedimientoUtil.ordenarProcedimientos(
                    procedimientos, 75);

        } catch (SssCoreException e) {

            LOG.error("Salto una excepcion", e);
            this.addActionError(getText("subsanacionList.err.procedimientos")
                    + MessagesUtils.noNullWithColon(e.getMsg()));

            return "error";

        } catch (Fault f) {

            LOG.error("Error al conectar con el CORE.", f);
            addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));

            return "error";
        }

        mapProcedimientos = new HashMap<Long, Procedure>();

        // When the core returns no procedure list the map stays empty instead of null.
        if (procedimientos != null) {
            for (Procedure unProcedimiento : procedimientos) {
                mapProcedimientos.put(Long.parseLong(unProcedimiento.getSignature()),
                        unProcedimiento);
            }
        }

        // Labels come from the message bundle so they follow the request locale.
        mapaEstados = new LinkedHashMap<String, String>();
        mapaEstados.put("P", getText("lista_subsanaciones.estado_p"));
        mapaEstados.put("E", getText("lista_subsanaciones.estado_e"));
        mapaEstados.put("C", getText("lista_subsanaciones.estado_c"));

        LOG.info("END consultaSubsanaciones");

        // The range check runs after the query, so an end date before the start still queries the
        // core but adds a field error on fechaFin.
        controlarFechas(subsanacion);

        return SUCCESS;
    }

    private boolean isValidCifNif(String nif) {
        // Left-pads the value to nine characters with spaces and then turns every space into '0'.
        // For example, "1234567L" becomes "01234567L". Values longer than nine characters are not
        // cut.
        if (!CifNif.isValidCIFNIF(String.format("%1$9s",
                nif).replaceAll(" ", "0"))) {
            return false;
        }
        return true;
    }

    /**
     * Rellena la fecha de cada subsanación de la lista.
     * @param subsanacionList lista de subsanaciones
     * @return la misma lista
     */
    private List<AmendmentPeriodBean> ponerFechaPorDefecto(
            List<AmendmentPeriodBean> subsanacionList) {

        // A null list is returned as it is; a non-null list is changed in place.
        if (subsanacionList != null) {
            // The expiry time is parsed once and applied to every row.
            int subsanationTimeExpire = Integer.parseInt(CoreConfig.getSubsanationTimeExpire());
            for (AmendmentPeriodBean unaSub : subsanacionList) {
                Utiles.getInstance().rellenarFechaSubsanacion(unaSub,
                        subsanationTimeExpire);
            }
        }
        return subsanacionList;
    }

    /**
     * Comprueba que la fecha de fin no sea anterior a la de inicio.
     * @param subsanacion AmendmentPeriodSearchBean
     */
    private void controlarFechas(AmendmentPeriodSearchBean subsanacion) {

        if (subsanacion != null && subsanacion.getFechaFin() != null
                && subsanacion.getFechaInicio() != null) {
            // The comparison is strict, so equal start and end dates pass.
            if (subsanacion.getFechaFin().before(subsanacion.getFechaInicio())) {
                this.addFieldError("subsanacion.fechaFin",
                        getText("subsanacionList.err.fecha"));
            }
        }
    }

    public List<AmendmentPeriodBean> getSubsanacionList() {
        return subsanacionList;
    }

    public void setSubsanacionList(List<AmendmentPeriodBean> subsanacionList) {
        this.subsanacionList = subsanacionList;
    }

    // Writes the same field as setServletRequest; Struts uses the latter through
    // ServletRequestAware.
    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.apache.struts2.interceptor.ServletRequestAware#setServletRequest
     * (javax.servlet.http.HttpServletRequest)
     */
    public void setServletRequest(HttpServletRequest servletRequest) {

        // Called by Struts before list(). Without it, list() fails when it reads the session.
        this.request = servletRequest;

    }

    public HttpServletRequest getServletRequest() {

        return this.request;
    }

    public Map<Long, String> getListadoProcedimientos() {
        return listadoProcedimientos;
    }

    public void setListadoProcedimientos(
            Map<Long, String> listadoProcedimientos) {
        this.listadoProcedimientos = listadoProcedimientos;
    }

    public Map<String, String> getMapaEstados() {
        return mapaEstados;
    }

    public void setMapaEstados(Map<String, String> mapaEstados) {
        this.mapaEstados = mapaEstados;
    }

    public String getSfechaIni() {
        return sfechaIni;
    }

    public void setSfechaIni(String sfechaIni) {
        this.sfechaIni = sfechaIni;
    }

    public String getSfechaFin() {
        return sfechaFin;
    }

    public void setSfechaFin(String sfechaFin) {
        this.sfechaFin = sfechaFin;
    }

    /**
     * @return the procedimientos
     */
    public List<Procedure> getProcedimientos() {
        return procedimientos;
    }

    /**
     * @param procedimientos
     *            the procedimientos to set
     */
    public void setProcedimientos(List<Procedure> procedimientos) {
        this.procedimientos = procedimientos;
    }

    /**
     * @return the mapProcedimientos
     */
    public Map<Long, Procedure> getMapProcedimientos() {
        return mapProcedimientos;
    }

    /**
     * @param mapProcedimientos
     *            the mapProcedimientos to set
     */
    public void setMapProcedimientos(Map<Long, Procedure> mapProcedimientos) {
        this.mapProcedimientos = mapProcedimientos;
    }

    /**
     * @return the subsanacionListTotal
     */
    public ListaSubsanacionesBean getSubsanacionListTotal() {
        return subsanacionListTotal;
    }

    /**
     * @param subsanacionListTotal
     *            the subsanacionListTotal to set
     */
    public void setSubsanacionListTotal(
            ListaSubsanacionesBean subsanacionListTotal) {
        this.subsanacionListTotal = subsanacionListTotal;
    }

    /**
     * @return the numRegistros
     */
    public int getNumRegistros() {
        return numRegistros;
    }

    /**
     * @param numRegistros
     *            the numRegistros to set
     */
    public void setNumRegistros(int numRegistros) {
        this.numRegistros = numRegistros;
    }

    /**
     * @return the subsanacion
     */
    public AmendmentPeriodSearchBean getSubsanacion() {
        return subsanacion;
    }

    /**
     * @param subsanacion
     *            the subsanacion to set
     */
    public void setSubsanacion(AmendmentPeriodSearchBean subsanacion) {
        this.subsanacion = subsanacion;
    }

    /**
     * getter.
     * @return FolderManager
     */
    public final FolderManager getFolderManager() {
        // Spring autowires the manager; this setter and the others let it be replaced, for example
        // by a test double.
        return folderManager;
    }

    /**
     * setter.
     * @param folderManager FolderManager
     */
    public final void setFolderManager(FolderManager folderManager) {
        this.folderManager = folderManager;
    }

    /**
     * getter.
     * @return AmendmentPeriodManager
     */
    public final AmendmentPeriodManager getAmendmentPeriodManager() {
        return amendmentPeriodManager;
    }

    /**
     * setter.
     * @param amendmentPeriodManager AmendmentPeriodManager
     */
    public final void setAmendmentPeriodManager(
            AmendmentPeriodManager amendmentPeriodManager) {
        this.amendmentPeriodManager = amendmentPeriodManager;
    }

}
