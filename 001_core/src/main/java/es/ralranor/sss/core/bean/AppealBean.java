/*
 * Carries the data of an appeal on top of ProcessBean: four resolution fields (text, organism,
 * date and notification date), the enquiry number and department code, an appeal type, the
 * expounds and requests texts and an appeal organism. Every accessor reads or writes one field
 * without validation or conversion, so null is accepted everywhere.
 */
package es.ralranor.sss.core.bean;

import java.util.Date;

public class AppealBean
    extends ProcessBean
{
    private static final long serialVersionUID = 1L;
    private String resolution;
    private String resolutionOrganism;
    /**
     * Both resolution dates are stored and returned as the very Date object passed in, with no
     * copy, so mutating that object later alters the bean.
     */
    private Date resolutionDate;
    private Date resolutionNotificationDate;
    private String enquiryNumber;
    private String departmentCode;
    /**
     * The appeal type is a free String, and no set of allowed values is checked here.
     */
    private String appealType;
    private String expounds;
    private String requests;
    private String appealOrganism;

    public String getResolution()
    {
        return resolution;
    }

    public void setResolution(String resolution)
    {
        this.resolution = resolution;
    }

    public String getResolutionOrganism()
    {
        return resolutionOrganism;
    }

    public void setResolutionOrganism(String resolutionOrganism)
    {
        this.resolutionOrganism = resolutionOrganism;
    }

    public Date getResolutionDate()
    {
        return resolutionDate;
    }

    public void setResolutionDate(Date resolutionDate)
    {
        this.resolutionDate = resolutionDate;
    }

    public Date getResolutionNotificationDate()
    {
        return resolutionNotificationDate;
    }

    public void setResolutionNotificationDate(Date resolutionNotificationDate)
    {
        this.resolutionNotificationDate = resolutionNotificationDate;
    }

    public String getEnquiryNumber()
    {
        return enquiryNumber;
    }

    public void setEnquiryNumber(String enquiryNumber)
    {
        this.enquiryNumber = enquiryNumber;
    }

    public String getDepartmentCode()
    {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode)
    {
        this.departmentCode = departmentCode;
    }

    public String getAppealType()
    {
        return appealType;
    }

    public void setAppealType(String appealType)
    {
        this.appealType = appealType;
    }

    public String getExpounds()
    {
        return expounds;
    }

    public void setExpounds(String expounds)
    {
        this.expounds = expounds;
    }

    public String getRequests()
    {
        return requests;
    }

    public void setRequests(String requests)
    {
        this.requests = requests;
    }

    public String getAppealOrganism()
    {
        return appealOrganism;
    }

    public void setAppealOrganism(String appealOrganism)
    {
        this.appealOrganism = appealOrganism;
    }
}
