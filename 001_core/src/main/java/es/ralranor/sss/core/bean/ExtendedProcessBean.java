/*
 * Serializable holder of five text values: an organism name and code, a register, a procedure
 * description and a department name. Values are stored and returned unchanged, with no checks.
 */
package es.ralranor.sss.core.bean;

import java.io.Serializable;

/**
 * There is no toString override, so printing an instance shows Object's default class name and
 * hash code rather than the field values.
 */
public class ExtendedProcessBean implements Serializable {

	/**
	 * Explicit id, so serialized forms stay readable across rebuilds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 5333942660681424979L;
	
	private String organismName;
	private String srtOrganismCode;
	private String register;
	private String procedureDescription;
	private String departmentName;

	public String getOrganismName() {
		return organismName;
	}
	public void setOrganismName(String organismName) {
		this.organismName = organismName;
	}
	public String getSrtOrganismCode() {
		return srtOrganismCode;
	}
	public void setSrtOrganismCode(String srtOrganismCode) {
		this.srtOrganismCode = srtOrganismCode;
	}
	public String getRegister() {
		return register;
	}
	public void setRegister(String register) {
		this.register = register;
	}
	public String getProcedureDescription() {
		return procedureDescription;
	}
	public void setProcedureDescription(String procedureDescription) {
		this.procedureDescription = procedureDescription;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	
}
