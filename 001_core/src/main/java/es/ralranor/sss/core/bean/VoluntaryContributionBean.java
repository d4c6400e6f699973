/*
 * Extends ProcessBean with a department code, the related enquiry's number, register number and
 * register date, and observations, adding only plain accessors. It inherits every base field and
 * the null-returning cycle hook. Its own serialVersionUID of 1L is separate from the one declared
 * in ProcessBean.
 */
package es.ralranor.sss.core.bean;

import java.util.Date;

public class VoluntaryContributionBean extends ProcessBean {

    /**
     * Versión de serialización.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Código del departamento.
     */
    private String departmentCode;

    /**
     * Número de la consulta relacionada.
     */
    private String enquiryNumber;

    /**
     * Número de registro de la consulta relacionada.
     */
    private String enquiryRegNumber;

    /**
     * Observaciones.
     */
    private String observations;

    /**
     * Fecha de registro de la consulta relacionada.
     */
    private Date enquiryRegDate;

    //============================================ Setters & Getters ============================================

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(final String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getEnquiryNumber() {
        return enquiryNumber;
    }

    public void setEnquiryNumber(final String enquiryNumber) {
        this.enquiryNumber = enquiryNumber;
    }

    public String getEnquiryRegNumber() {
        return enquiryRegNumber;
    }

    public void setEnquiryRegNumber(final String enquiryRegNumber) {
        this.enquiryRegNumber = enquiryRegNumber;
    }

    public String getObservations() {
        return observations;
    }

    public void setObservations(final String observations) {
        this.observations = observations;
    }

    public Date getEnquiryRegDate() {
        return enquiryRegDate;
    }

    /**
     * Stores the caller's Date reference itself, so later changes to that Date show through
     * getEnquiryRegDate.
     */
    public void setEnquiryRegDate(final Date enquiryRegDate) {
        this.enquiryRegDate = enquiryRegDate;
    }

    /**
     * Static accessor returning the fixed serialVersionUID of 1L. Serialization reads the private
     * static field directly, so this method plays no part in it.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
