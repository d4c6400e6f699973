/*
 * Searches folders for the correction-period list page, with sorting and paging taken from
 * displaytag request parameters for the table "periodoSubsanacion". buscarPeriodosSubsanacion
 * requires two permissions from the session user, builds the procedure choices from that user,
 * fills the state map, and defaults or parses the filter dates. It then applies sort and paging to
 * the FolderSearchBean, restricts it to the user's procedure ids and calls the core folder client.
 * The page of rows and the total count go to fields read by the view. The date-order check runs
 * after the search and only adds a field error.
 */
package es.ralranor.sss.priv.action;

import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.FolderSearchBean;
import es.ralranor.sss.core.bean.ListaPeriodoSubsanacionBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.priv.util.CoreConfig;
import es.ralranor.sss.priv.util.Mensaje;
import es.ralranor.sss.priv.util.ProcedimientoUtil;
import es.ralranor.sss.priv.util.data.User;
import es.ralranor.sss.priv.util.data.manager.FolderManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;
import org.displaytag.util.ParamEncoder;

/**
 * Controlador para recuperar la lista de carpetas.
 * @see BaseAction
 */
public final class PeriodoSubsanacionListAction extends BaseAction {
	private static final long serialVersionUID = -8854401246612443394L;
	private static final Logger LOG = Logger
			.getLogger(PeriodoSubsanacionListAction.class);
	/**
	 * Filter bean bound from the form; null on the first visit, which triggers the default filter
	 * in buscarPeriodosSubsanacion.
	 */
	private FolderSearchBean periodoSubsanacion;
	private List<FolderBean> periodoSubsanacionList = new ArrayList<FolderBean>();
	private FolderManager folderManager;
	private List<Procedure> procedimientos;
	private Map<Long, String> listadoProcedimientos;

	/**
	 * Core result holding the current page of folders and the total number of matches.
	 */
	private ListaPeriodoSubsanacionBean periodoListTotal;
	
	/**
	 * Numero total de registros encontrados
	 */
	private int numRegistros;

	/**
	 * Equivalencia byte, String con los estados de una carpeta.
	 */
	private Map<Byte, String> mapaEstados;
	
	/**
	 * Filter dates as typed text; in buscarPeriodosSubsanacion they are turned into Date values
	 * through ProcedimientoUtil.formatear.
	 */
	private String sfechaIni;
	private String sfechaFin;

	/**
	 * Calcula los indices de inicio y fin de la pagina solicitada en el listado.
	 * 
	 * @param folderSearchBean objeto de filtros
	 */
	private void setPagingParams(final FolderSearchBean folderSearchBean) {
		// displaytag page numbers start at 1 and a page holds 10 rows: page 3 gives fromIndex 20
		// and toIndex 29. Without the parameter the range is 0 to 9. A non-numeric value leaves
		// both indexes untouched and records an action error.
		String pPaging = new ParamEncoder("periodoSubsanacion")
				.encodeParameterName("p");
		try {
			
			if (pPaging != null && getRequest().getParameter(pPaging) != null) {
			    int initPage = (Integer.parseInt(getRequest().getParameter(pPaging)) - 1)
						* 10;
				folderSearchBean.setFromIndex(initPage);
				folderSearchBean.setToIndex(initPage
						+ 10 - 1);
				LOG.info("Number Page: '"
						+ getRequest().getParameter(pPaging) + "'" + " Begin Page: '"
						+ initPage + "'" + " End Page: '"
						+ (initPage + 10 - 1) + "'");
				LOG.info("From: '" + folderSearchBean.getFromIndex() + "' To: '"
						+ folderSearchBean.getToIndex() + "'");

			} else if (pPaging != null) {
				folderSearchBean.setFromIndex(0);
				folderSearchBean.setToIndex(10 - 1);
			}
		} catch (NumberFormatException e) {
			LOG.error(e.getMessage());
			addActionError(getText("periodoSubsanacionList.err"));
		}
	}

	/**
	 * Maps a displaytag column index to a sort column from CoreConfig. "4" and any other unmatched
	 * value return the literal "5", not CoreConfig.getColumna5().
	 */
	private String columnaAOrdenar(String sortColumn) {
		if ("0".equals(sortColumn)) {
			return CoreConfig.getColumna0();
		} else if ("1".equals(sortColumn)) {
			return CoreConfig.getColumna1();
		} else if ("2".equals(sortColumn)) {
			return CoreConfig.getColumna2();
		} else if ("3".equals(sortColumn)) {
			return CoreConfig.getColumna3();
		} 
		else if ("5".equals(sortColumn)) {
			return CoreConfig.getColumna5();
		}
		return "5";
	}

	private void setSortParams(final FolderSearchBean folderSearchBean) {
		String pSort = new ParamEncoder("periodoSubsanacion")
				.encodeParameterName("s");
		String pOrder = new ParamEncoder("periodoSubsanacion")
				.encodeParameterName("o");
		// Defaults used unless both the sort and order parameters are present: column "0",
		// ascending.
		String sortColumn = "0";
		String order = "2";
		try {

			if (pSort != null && pOrder != null
					&& getRequest().getParameter(pSort) != null
					&& getRequest().getParameter(pOrder) != null) {
				sortColumn = getRequest().getParameter(pSort);
				order = getRequest().getParameter(pOrder);
			}

			if (pSort != null && pOrder != null) {
				folderSearchBean.setSortColumn(this.columnaAOrdenar(sortColumn));
				// Order "1" sorts descending; any other value, including the default "2", sorts
				// ascending.
				folderSearchBean.setAscending("1".equals(order) ? false : true);
			}
			LOG.info("Columna a ordenar: " + folderSearchBean.getSortColumn());
			LOG.info("Ascendente: " + folderSearchBean.getAscending());
		} catch (NumberFormatException e) {
			LOG.error(e.getMessage());
			addActionError(getText("periodoSubsanacionList.err"));
		}
	}

	/**
	 * Turns the user's procedure map into Procedure objects, with the id as signature and the name
	 * as denomination. It then replaces listadoProcedimientos with the result of
	 * ProcedimientoUtil.acortar called with 75. A null or empty map leaves an empty map in the
	 * field and throws, which the caller reports as a load error.
	 */
	private void generarListadoProcedimientos(User usuario) throws SssCoreException {
		listadoProcedimientos = usuario.getListadoProcedimientos();

		procedimientos = new ArrayList<Procedure>();
		if (listadoProcedimientos == null || listadoProcedimientos.size() == 0)
		{
			LOG.error("Lista de procedimientos vacia");
			listadoProcedimientos = new HashMap<Long, String>();
			throw new SssCoreException("Error al recuperar la lista de procedimientos");
		}
		
		for (Map.Entry<Long, String> entry : listadoProcedimientos.entrySet()) {
			Procedure procedure = new Procedure();
			procedure.setSignature(String.valueOf(entry.getKey()));
			procedure.setDenomination(entry.getValue());
			procedimientos.add(procedure);
		}
		
		listadoProcedimientos = ProcedimientoUtil.getInstance().acortar(listadoProcedimientos,75);
	}
	
	/**
	 * Adds a field error only when both dates are set and the end date is strictly before the
	 * start; equal dates pass.
	 */
	private void compararFechas(){
		if (periodoSubsanacion != null) {
			if (periodoSubsanacion.getFechaFin() != null && periodoSubsanacion.getFechaInicio() != null) {
				boolean antesIgual = (periodoSubsanacion.getFechaFin().before(
						periodoSubsanacion.getFechaInicio()));
				if (antesIgual) {
					addFieldError("periodoSubsanacion.fechaFin",
							getText("periodoSubsanacionList.err.fecha"));
				}
			}
		}
	}
	
	/**
	 * Returns "SUCCESS" with the list filled, "error" on core or connection failures, and "ERROR"
	 * when a permission is missing.
	 */
	public String buscarPeriodosSubsanacion() throws SssCoreException {
		Mensaje.mostrarMensaje(getRequest());
		Calendar calTmp;
		Date fecha;
		Date fechaAux = null;
		boolean accessBuscar = false;
		boolean accessConsular = false;
		
		final  User usuario= (User) session.getAttribute("sessionUserLogin");
		
		//Comprobar el acceso al procedimiento
		accessBuscar = usuario.buscarAccion("BuscarPeriodos");
		accessConsular = usuario.buscarAccion("ConsultarPeriodo");
		// Both "BuscarPeriodos" and "ConsultarPeriodo" are required; either one alone is refused.
		if(accessBuscar && accessConsular){
			
			try {
				generarListadoProcedimientos(usuario);
			} catch (SssCoreException e) {
				LOG.error(e.getMsg(),e);
				addActionError(getText("periodoSubsanacion.err.cargaProcedimientos")+MessagesUtils.noNullWithColon(e.getMsg()));
				return "error";
			}
			
			try {

				// LinkedHashMap keeps the draft state before the confirmed one in the view.
				mapaEstados = new LinkedHashMap<Byte, String>();
				mapaEstados.put((byte) 0, getText("periodosubsanacion.estado.borrador"));
				mapaEstados.put((byte) 1, getText("periodosubsanacion.estado.confirmado"));
				LOG.info("PERIODO SUBSANACION "+periodoSubsanacion);
				
				// First visit: the start date is two months before now, the end date is empty and
				// no state is chosen, so all states are searched.
				if (periodoSubsanacion == null) {
				    calTmp = Calendar.getInstance();
					calTmp.add(Calendar.MONTH, -2);
					fecha = calTmp.getTime();
					String fechaMenosDosMeses = "";
					if( fecha != null) {
							final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
							fechaMenosDosMeses = sdf.format(fecha);
					}
					periodoSubsanacion = new FolderSearchBean(); 
					periodoSubsanacion.setFechaInicio(fecha);
					sfechaIni = fechaMenosDosMeses;
					sfechaFin = "";
					periodoSubsanacion.setEstado(null);
				} else {
				    fechaAux = ProcedimientoUtil.getInstance().formatear(sfechaIni,true,this);
					periodoSubsanacion.setFechaInicio(fechaAux);
					fechaAux = ProcedimientoUtil.getInstance().formatear(sfechaFin,false,this);
					periodoSubsanacion.setFechaFin(fechaAux);
				}
				// A state that is missing or not a key of mapaEstados becomes -1, meaning all
				// states.
				if (periodoSubsanacion.getEstado() == null || mapaEstados.get(periodoSubsanacion.getEstado()) == null) {
					// Todos los estados
					periodoSubsanacion.setEstado((byte) -1);
				}
				// -1 from the procedure selector means no single procedure, so the filter is
				// cleared.
				if (periodoSubsanacion.getIdProcedimiento() != null && periodoSubsanacion.getIdProcedimiento() == -1) {
					periodoSubsanacion.setIdProcedimiento(null);
				}
				setSortParams(periodoSubsanacion);
				setPagingParams(periodoSubsanacion);
			    // Ids come from the user's full procedure map, not the shortened copy in
			    // listadoProcedimientos, so the search always covers every procedure the user
			    // holds.
			    Long[] arrIdProcedimientos = usuario.getListadoProcedimientos().keySet().toArray(new Long[(usuario.getListadoProcedimientos().size())]);
				periodoSubsanacion.setIdProcedimientos(arrIdProcedimientos);
				// Remote search with the sort, paging and procedure filters set above.
				periodoListTotal = folderManager.getFolderClient().getFolderList(periodoSubsanacion);
				periodoSubsanacionList = periodoListTotal.getLista();
				numRegistros = periodoListTotal.getTamano();
				setPeriodoSubsanacionList(periodoSubsanacionList);
				
			} catch (SssCoreException e) {
				if (e.getCause() != null) {
					e.getCause().printStackTrace();
				}
				addActionError(getText("periodoSubsanacionList.err")+MessagesUtils.noNullWithColon(e.getMsg()));
				return "error";
			}
			catch (Fault f)
			{
				LOG.error("Error al conectar con el CORE.", f);
				addActionError(getText(ExceptionUtils.getResourceTextByFaultException(f)));
				return "error";
			}

			// Runs after the search, so a reversed date range still loads rows and only shows a
			// field error.
			if (!hasFieldErrors()) {
				compararFechas();
			}
		}
		else
		{
			addActionError(getText("periodoSubsanacionList.permisos.err"));
			LOG.warn("El usuario no tiene los permisos " +
					"accessConsular o accessBuscar para el metodo buscarPeriodosSubsanacion");
			return "ERROR";
		}
		// Sets the menu marker to 1 before the success result.
		setAuxMarkMenu(1);
		return "SUCCESS" ;
	}


	/**
	 * Devuelve la lista de carpetas
	 *
	 * @return lista de carpetas
	 */
	public List<FolderBean> getPeriodoSubsanacionList() {
		return periodoSubsanacionList;
	}

	/**
	 * Establece la nueva lista de carpetas para mostrar en el formulario.
	 *
	 * @param folderList
	 *            lista de carpetas.
	 */
	public void setPeriodoSubsanacionList(final List<FolderBean> folderList) {
		this.periodoSubsanacionList = folderList;
	}

	/**
	 * Establece el objeto de filtros
	 * @param folderSearchBean objeto de filtros
	 */
	public void setPeriodoSubsanacion(FolderSearchBean folderSearchBean) {
		this.periodoSubsanacion = folderSearchBean;
	}
	
	/**
	 * Devuelve el objeto de filtros
	 * @return objeto de filtros
	 */
	public FolderSearchBean getPeriodoSubsanacion() {
		return this.periodoSubsanacion;
	}

	/**
	 * Devuelve la lista de los posibles procedimientos
	 * 
	 * @return listado de procedimientos
	 */
	public Map<Long, String> getListadoProcedimientos() {
		return listadoProcedimientos;
	}

	/**
	 * Establece el listado de procedimientos.
	 * 
	 * @param listadoProcedimientos
	 *            the listadoProcedimientos to set
	 */
	public void setListadoProcedimientos(
			final Map<Long, String> listadoProcedimientos) {
		this.listadoProcedimientos = listadoProcedimientos;
	}
	
	/**
	 * @return Map<Byte, String> mapaEstados.
	 */
	public Map<Byte, String> getMapaEstados() {
		return mapaEstados;
	}

	/**
	 * @param mapaEstados
	 *            Hashmap para el mapa de estados posibles de una carpeta.
	 */
	public void setMapaEstados(Map<Byte, String> mapaEstados) {
		this.mapaEstados = mapaEstados;
	}

	
	public List<Procedure> getProcedimientos() {
		return procedimientos;
	}

	public void setProcedimientos(List<Procedure> procedimientos) {
		this.procedimientos = procedimientos;
	}

	public ListaPeriodoSubsanacionBean getPeriodoListTotal() {
		return periodoListTotal;
	}

	public void setPeriodoListTotal(ListaPeriodoSubsanacionBean periodoListTotal) {
		this.periodoListTotal = periodoListTotal;
	}

	public int getNumRegistros() {
		return numRegistros;
	}

	public void setNumRegistros(int numRegistros) {
		this.numRegistros = numRegistros;
	}

	public void setSfechaIni(String sfecha) {
		this.sfechaIni = sfecha;
	}

	public String getSfechaIni() {
		return sfechaIni;
	}
	
	public void setSfechaFin(String sfecha) {
		this.sfechaFin = sfecha;
	}

	public String getSfechaFin() {
		return sfechaFin;
	}
	
	/**
	 * Establece el gestor de carpetas.
	 *
	 * @param folderManager
	 *            gestor de carpetas.
	 */
	public void setFolderManager(final FolderManager folderManager) {
		this.folderManager = folderManager;
	}

	/**
	 * Devuelve el gestor de carpetas.
	 *
	 * @return gestor de carpetas.
	 */
	public FolderManager getFolderManager() {
		return folderManager;
	}

}
