/*
 * Holds the data of one allegation on top of ProcessBean: a department code, two enquiry
 * identifiers, a free text and an enquiry registration date. Each getter returns its field and
 * each setter overwrites it with no checks, so any of them can be null.
 */
package es.ralranor.sss.core.bean;

import java.util.Date;

public class AllegationBean
    extends ProcessBean
{
    private static final long serialVersionUID = 1L;
    private String departmentCode;
    private String enquiryNumber;
    private String enquiryRegNumber;
    private String text;
    /**
     * The setter keeps the caller's Date instance itself and the getter hands back that same
     * instance, so changing it afterwards also changes this bean.
     */
    private Date enquiryRegDate;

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

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public Date getEnquiryRegDate()
    {
        return enquiryRegDate;
    }

    public void setEnquiryRegDate(Date enquiryRegDate)
    {
        this.enquiryRegDate = enquiryRegDate;
    }

    public static long getSerialversionuid()
    {
        return serialVersionUID;
    }
}
