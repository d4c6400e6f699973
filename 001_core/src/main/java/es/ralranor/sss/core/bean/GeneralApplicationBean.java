/*
 * Extends ProcessBean with four text values: a department code, a subject, and the expounds and
 * requests texts. They are stored and returned unchanged, with no checks or defaults.
 */
package es.ralranor.sss.core.bean;

public class GeneralApplicationBean extends ProcessBean {

	private static final long serialVersionUID = 1L;

	private String departmentCode;
	private String subject;
	private String expounds;
	private String requests;


	public String getDepartmentCode() {
		return departmentCode;
	}
	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}

	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getExpounds() {
		return expounds;
	}
	public void setExpounds(String expounds) {
		this.expounds = expounds;
	}

	public String getRequests() {
		return requests;
	}
	public void setRequests(String requests) {
		this.requests = requests;
	}

}
