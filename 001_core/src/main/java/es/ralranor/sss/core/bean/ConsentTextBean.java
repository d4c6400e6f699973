/*
 * Holds a consent text with a String id, an Integer entity and the consents that use it. JAXB
 * marshalling can recover from cycles through it.
 */
package es.ralranor.sss.core.bean;

import com.sun.xml.bind.CycleRecoverable;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class ConsentTextBean
    implements Serializable, CycleRecoverable
{
    private static final long serialVersionUID = 1L;
    private String consentTextId;
    private Integer entity;
    private String text;
    private Set<ConsentBean> consents = new HashSet<ConsentBean>(0);

    /**
     * On a detected cycle, such as a ConsentBean pointing back to its text, JAXB gets an empty
     * ConsentTextBean, so id, entity, text and consents are all omitted from that nested
     * occurrence.
     */
    public final Object onCycleDetected(final Context context) {
        return new ConsentTextBean();
    }

    public String getConsentTextId()
    {
        return consentTextId;
    }

    public void setConsentTextId(String consentTextId)
    {
        this.consentTextId = consentTextId;
    }

    public Integer getEntity()
    {
        return entity;
    }

    public void setEntity(Integer entity)
    {
        this.entity = entity;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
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
