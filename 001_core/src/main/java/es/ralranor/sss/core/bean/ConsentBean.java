/*
 * Links one consent text to a consent manifestation, with an order and a checked flag. It is
 * Serializable and implements the JAXB CycleRecoverable hook.
 */
package es.ralranor.sss.core.bean;

import com.sun.xml.bind.CycleRecoverable;

import java.io.Serializable;

public class ConsentBean
    implements Serializable, CycleRecoverable
{
    private static final long serialVersionUID = 1L;
    private Long consentId;
    private ConsentManifestationBean consentManifestation;
    private ConsentTextBean consentText;
    private Integer consentOrder;
    /**
     * This flag defaults to false, and its accessors are named getIsChecked and setIsChecked.
     */
    private boolean isChecked;

    /**
     * When JAXB meets this bean again while marshalling a cycle, for example through a
     * manifestation's or text's consents set, it writes a brand new empty ConsentBean instead.
     * Every field, consentId included, is lost at that point and the recursion stops.
     */
    public final Object onCycleDetected(final Context context) {
        return new ConsentBean();
    }

    public Long getConsentId()
    {
        return consentId;
    }

    public void setConsentId(Long consentId)
    {
        this.consentId = consentId;
    }

    public ConsentManifestationBean getConsentManifestation()
    {
        return consentManifestation;
    }

    public void setConsentManifestation(
            ConsentManifestationBean consentManifestation)
    {
        this.consentManifestation = consentManifestation;
    }

    public ConsentTextBean getConsentText()
    {
        return consentText;
    }

    public void setConsentText(ConsentTextBean consentText)
    {
        this.consentText = consentText;
    }

    public Integer getConsentOrder()
    {
        return consentOrder;
    }

    public void setConsentOrder(Integer consentOrder)
    {
        this.consentOrder = consentOrder;
    }

    public boolean getIsChecked()
    {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }
}
