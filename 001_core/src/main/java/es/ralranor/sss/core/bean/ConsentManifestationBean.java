/*
 * Represents a consent manifestation: ProcessBean data plus a department code, an enquiry number,
 * an enquiry registration number and date, and the set of ConsentBean entries it contains.
 */
package es.ralranor.sss.core.bean;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class ConsentManifestationBean
    extends ProcessBean
{
    private static final long serialVersionUID = 1L;
    private String departmentCode;
    private String enquiryNumber;
    private String enquiryRegNumber;
    private Date enquiryRegDate;
    /**
     * Starts as an empty HashSet, so getConsents returns non-null until setConsents replaces it;
     * setConsents stores the given set itself, null included. ConsentBean defines no equals or
     * hashCode, so entries are compared by identity and two beans with the same consentId are both
     * kept.
     */
    private Set<ConsentBean> consents = new HashSet<ConsentBean>(0);

    public String getDepartmentCode()
    {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode)
    {
        this.departmentCode = departmentCode;
    }

    public String getEnquiryNumber()
    {
        return enquiryNumber;
    }

    public void setEnquiryNumber(String enquiryNumber)
    {
        this.enquiryNumber = enquiryNumber;
    }

    public String getEnquiryRegNumber()
    {
        return enquiryRegNumber;
    }

    public void setEnquiryRegNumber(String enquiryRegNumber)
    {
        this.enquiryRegNumber = enquiryRegNumber;
    }

    public Date getEnquiryRegDate()
    {
        return enquiryRegDate;
    }

    public void setEnquiryRegDate(Date enquiryRegDate)
    {
        this.enquiryRegDate = enquiryRegDate;
    }

    public Set<ConsentBean> getConsents()
    {
        return consents;
    }

    public void setConsents(Set<ConsentBean> consents)
    {
        this.consents = consents;
    }
}
