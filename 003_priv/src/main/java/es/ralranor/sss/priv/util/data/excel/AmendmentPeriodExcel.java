package es.ralranor.sss.priv.util.data.excel;

import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AuthorizedBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * En esta clase están los datos que se exportan en el excel correspondiente a un tramite de alegaciones,
 * con sus datos básicos e información de sus apuntes si fuese necesario.
 * 
 */
public final class AmendmentPeriodExcel {
	/** Relación de información relativa a la subsanación del procedimiento. */
    private AmendmentPeriodBean amendmentPeriod;

	/** Información con los datos del solicitante. */
    private AuthorizedBean applicant;

	/** Lista con los datos de los autorizados. */
    private List<AuthorizedBean> authorizedList;

	/** <code>Map</code> el cual almacena los campos con problemas de la Subsanación. */
    private Map<String, List<String>> amendmentPeriodErrors;

	/** <code>Map</code> el cual almacena los campos con problemas del Solicitante. */
    private Map<String, List<String>> applicantErrors;

	/** <code>Map</code> el cual almacena los campos con problemas del Autorizado. */
    private Map<String, List<String>> authorizedErrors;

	/**
	 * Constructor vacío que inicializa la lista de subsanadores y los campos con errores.
	 */
    public AmendmentPeriodExcel() {
    	// All collections start empty, so the getters do not return null unless a setter is given
    	// null. amendmentPeriod and applicant start as null.
    	authorizedList = new ArrayList<AuthorizedBean>();
    	amendmentPeriodErrors = new HashMap<String, List<String>>();
    	applicantErrors = new HashMap<String, List<String>>();
    	authorizedErrors = new HashMap<String, List<String>>();
    }


	/**
	 * Método que devuelve la subsanación asociada.
	 * 
	 * @return Subsanación asociada.
	 */
    public AmendmentPeriodBean getAmendmentPeriod() {
		return amendmentPeriod;
	}


	/**
	 * Método que almacena la subsanación asociada.
	 * 
	 * @param amendmentPeriod Subsanación asociada.
	 */
    public void setAmendmentPeriod(AmendmentPeriodBean amendmentPeriod) {
		// The period is shown in toString through its own toString.
		this.amendmentPeriod = amendmentPeriod;
	}


	/**
	 * Método que devuelve el solicitante asociado.
	 * 
	 * @return Solicitante asociado.
	 */
    public AuthorizedBean getApplicant() {
		return applicant;
	}


	/**
	 * Método que almacena el solicitante asociado.
	 * 
	 * @param applicant Solicitante asociado.
	 */
    public void setApplicant(AuthorizedBean applicant) {
		this.applicant = applicant;
	}


	/**
	 * Método que devuelve la lista de subsanadores asociados.
	 * 
	 * @return Lista de subsanadores asociados.
	 */
    public List<AuthorizedBean> getAuthorizedList() {
		return authorizedList;
	}


	/**
	 * Método que modifica la lista de autorizados.
	 * 
	 * @param authorizedList Lista de autorizados.
	 */
    public void setAuthorizedList(List<AuthorizedBean> authorizedList) {
		// The list is stored as given, not copied. Passing null replaces the initial empty list,
		// and getAuthorizedList then returns null.
		this.authorizedList = authorizedList;
	}


	/**
	 * Método que modifica los errores asociados a la subsanación.
	 * @param amendmentPeriodErrors <code>Map</code> con los errores de la subsanación.
	 */
    public void setAmendmentPeriodErrors(Map<String, List<String>> amendmentPeriodErrors) {
    	// Stored by reference; passing null replaces the initial empty map. The same applies to
    	// the applicant and authorized error setters.
    	this.amendmentPeriodErrors = amendmentPeriodErrors;
    }


	/**
	 * Método que devuelve los errores asociados a la subsanación.
	 * @return <code>Map</code> que contiene los errores de la subsanación.
	 */
    public Map<String, List<String>> getAmendmentPeriodErrors() {
    	return amendmentPeriodErrors;
    }


	/**
	 * Método que modifica los errores asociados al solicitante.
	 * @param applicantErrors Errores asociados al solicitante.
	 */
    public void setApplicantErrors(Map<String, List<String>> applicantErrors) {
    	this.applicantErrors = applicantErrors;
    }


	/**
	 * Método que devuelve los errores que contiene el solicitante.
	 * @return <code>Map</code> que contiene los errores del solicitante.
	 */
    public Map<String, List<String>> getApplicantErrors() {
    	return applicantErrors;
    }


	/**
	 * Método que modifica los errores asociados a los autorizados.
	 * @param authorizedErrors <code>Map</code> con los errores de los autorizados.
	 */
    public void setAuthorizedErrors(Map<String, List<String>> authorizedErrors) {
    	this.authorizedErrors = authorizedErrors;
    }


	/**
	 * Método que devuelve los errores asociados a los autorizados.
	 * @return <code>Map</code> que contiene los errores de los autorizados.
	 */
    public Map<String, List<String>> getAuthorizedErrors() {
    	return authorizedErrors;
    }


	/**
	 * Método que devuelve un resumen de la subsanación, el solicitante y la lista de autorizados.
	 * @return Información necesaria sobre el trámite.
	 */
	@Override
	public String toString() {
		// The three error maps are left out of the summary. The beans and the list print through
		// their own toString.
		return "AmendmentPeriodExcel [amendmentPeriod=" + amendmentPeriod + ", applicant=" + applicant
				+ ", authorizedList=" + authorizedList + "]";
	}

}
