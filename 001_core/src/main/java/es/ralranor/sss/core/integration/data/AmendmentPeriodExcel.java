/*
 * Holds one amendment-period bean, its applicant, a list of authorized beans, and a separate error
 * map for each of those three parts. The constructor creates the list and the maps empty; the
 * period and applicant stay null until they are set. Getters return the held list and maps
 * themselves, so anything a caller adds to them changes this object.
 */
package es.ralranor.sss.core.integration.data;

import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AuthorizedBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmendmentPeriodExcel {
	
	/**
	 * Stays null until setAmendmentPeriod is called, because the constructor does not set it.
	 */
	private AmendmentPeriodBean amendmentPeriod;
	
	private AuthorizedBean applicant;
	
	private List<AuthorizedBean> authorizedList;
	
	/**
	 * Each error map is keyed by String and holds an array of Strings. Keeping one map per part
	 * keeps period errors apart from applicant errors and authorized-entry errors.
	 */
	private Map<String, String[]> amendmentPeriodErrors;
	
	private Map<String, String[]> applicantErrors;
	
	private Map<String, String[]> authorizedErrors;
	
	public AmendmentPeriodExcel() {
		super();
		
		// Creating these here lets callers add entries without a null check; only a setter given
		// null can undo that.
		authorizedList = new ArrayList<AuthorizedBean>();
		amendmentPeriodErrors = new HashMap<String,String[]>();
		applicantErrors = new HashMap<String,String[]>();
		authorizedErrors = new HashMap<String,String[]>();
	}
	

	
	public AmendmentPeriodBean getAmendmentPeriod() {
		return amendmentPeriod;
	}
	public void setAmendmentPeriod(AmendmentPeriodBean amendmentPeriod) {
		this.amendmentPeriod = amendmentPeriod;
	}
	public AuthorizedBean getApplicant() {
		return applicant;
	}
	public void setApplicant(AuthorizedBean applicant) {
		this.applicant = applicant;
	}
	public List<AuthorizedBean> getAuthorizedList() {
		return authorizedList;
	}
	public void setAuthorizedList(List<AuthorizedBean> authorizedList) {
		this.authorizedList = authorizedList;
	}
	public void setAmendmentPeriodErrors(Map<String, String[]> amendmentPeriodErrors) {
		this.amendmentPeriodErrors = amendmentPeriodErrors;
	}
	public Map<String, String[]> getAmendmentPeriodErrors() {
		return amendmentPeriodErrors;
	}
	public void setApplicantErrors(Map<String, String[]> applicantErrors) {
		this.applicantErrors = applicantErrors;
	}
	public Map<String, String[]> getApplicantErrors() {
		return applicantErrors;
	}
	public void setAuthorizedErrors(Map<String, String[]> authorizedErrors) {
		this.authorizedErrors = authorizedErrors;
	}
	public Map<String, String[]> getAuthorizedErrors() {
		return authorizedErrors;
	}



	/**
	 * Only the period, applicant and list are printed; the three error maps are left out.
	 */
	@Override
	public String toString() {
		return "AmendmentPeriodExcel [amendmentPeriod=" + amendmentPeriod
				+ ", applicant=" + applicant + ", authorizedList="
				+ authorizedList + "]";
	}


}
