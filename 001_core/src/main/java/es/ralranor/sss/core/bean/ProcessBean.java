/*
 * Carries the data of one process between the web-service layer and the API as a mutable bean
 * extending BaseBean. It links to a UserBean and a NotificationBean, and both of those hold a
 * ProcessBean back, so the object graph can loop. Implementing the JAXB RI CycleRecoverable hook
 * lets the marshaller ask this class what to do when it meets such a loop. The document content
 * travels in a transient DataHandler, while its signature is kept as a String. Accessors store or
 * return the given reference without copying or checking.
 */
package es.ralranor.sss.core.bean;

import com.sun.xml.bind.CycleRecoverable;

import java.util.Date;
import java.util.Set;

import javax.activation.DataHandler;

/**
 * POJO between WS and API <em>Projected</em>.
 * Object used to interact process data with Web Service part.
 *
 */
public class ProcessBean extends BaseBean implements CycleRecoverable {

    /**
     * Versión de serialización.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID.
     */
    private Long processId;

    /**
     * Tipo de proceso (discriminator).
     */
    private String dtype;

    /**
     * Titulo del expediente.
     */
    private String title;

    /**
     * Código organismo.
     */
    private String organismCode;

    /**
     * Código del procedimiento.
     */
    private Long procedureCode;

    /**
     * Ubicación.
     */
    private String place;

    /**
     * Codigo seguro verificación del Documento.
     */
    private String docCsv;

    /**
     * Identificador Documento.
     */
    private String docOid;

    /**
     * Identificador de la firma del documento.
     */
    private String docSignOid;

    /**
     * Fecha de registro.
     */
    private Date regDate;

    /**
     * Número de registro.
     */
    private String regNumber;

    /**
     * Codigo seguro verificación del Documento Registrado.
     */
    private String regDocCsv;

    /**
     * Identificador del Documento Registrado.
     */
    private String regDocOid;

    /**
     * Identificador de la firma del documento registrado.
    */
    private String regDocSignOid;

    /**
     * Ben ID.
     */
    private Long bentId;

    /**
     * Fecha de creación.
     */
    private Date creationDate;

    /**
     * Fecha de actualización.
     */
    private Date updateDate;

    /**
     * User process.
     */
    private UserBean user;

    /**
     * Notification.
     */
    private NotificationBean notification;

    /**
     * Attachments.
     */
    private Set<ProcAttachmentBean> attachments;

	/**
	 * DataHandler, documento.
	 */
	private transient DataHandler docData;

	/**
	 * Firma del documento asociado.
	 */
	private String docSignData;

    /**
     * Fields start null, including attachments, which has no initial set; callers fill the bean
     * through the setters.
     */
    public ProcessBean() {
        //Constructor vacío.
    }

    //---------------------------------- JAXB ----------------------------------

	@Override
	public Object onCycleDetected(Context context) {
		// Returning null gives the marshaller no replacement object. A loop through this bean,
		// such as process to user and back to the same process, is therefore left to the JAXB
		// runtime's own handling rather than broken here, unlike SubmissionBean, which returns a
		// trimmed copy.
		return null;
	}

    //---------------------------------- Getters & Setters ----------------------------------

    public Long getProcessId() {
        return processId;
    }

    public void setProcessId(final Long value) {
        this.processId = value;
    }

    /**
     * Returns dtype exactly as set. Nothing derives it from the runtime class, so a
     * VoluntaryContributionBean reports whatever was stored, or null.
     */
    public String getDtype() {
        return dtype;
    }

    public void setDtype(final String value) {
        this.dtype = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String value) {
        this.title = value;
    }

    public String getOrganismCode() {
        return organismCode;
    }

    public void setOrganismCode(final String value) {
        this.organismCode = value;
    }

    public Long getProcedureCode() {
        return procedureCode;
    }

    public void setProcedureCode(final Long value) {
        this.procedureCode = value;
    }

    public String getPlace() {
		return place;
	}

	public void setPlace(final String value) {
		this.place = value;
	}

    public String getDocCsv() {
        return docCsv;
    }

    public void setDocCsv(final String value) {
        this.docCsv = value;
    }

    public String getDocOid() {
		return docOid;
	}

	public void setDocOid(final String value) {
		this.docOid = value;
	}

	public String getDocSignOid() {
		return docSignOid;
	}

	public void setDocSignOid(final String value) {
		this.docSignOid = value;
	}

	public String getRegNumber() {
        return regNumber;
    }

    public void setRegNumber(final String value) {
        this.regNumber = value;
    }

    public String getRegDocCsv() {
        return regDocCsv;
    }

    public void setRegDocCsv(final String value) {
        this.regDocCsv = value;
    }

    public String getRegDocOid() {
		return regDocOid;
	}

	public void setRegDocOid(final String value) {
		this.regDocOid = value;
	}

	public String getRegDocSignOid() {
		return regDocSignOid;
	}

	public void setRegDocSignOid(final String value) {
		this.regDocSignOid = value;
	}

	public Long getBentId() {
        return bentId;
    }

    public void setBentId(final Long value) {
        this.bentId = value;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it through the result also changes
     * this bean; creationDate and updateDate behave the same way.
     */
    public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(final Date value) {
		this.regDate = value;
	}

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(final Date value) {
        this.creationDate = value;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(final Date value) {
        this.updateDate = value;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(final UserBean value) {
        this.user = value;
    }

    /**
     * setNotification does not set the notification's own process field, so linking both
     * directions is up to the caller.
     */
    public NotificationBean getNotification() {
        return notification;
    }

    public void setNotification(final NotificationBean value) {
        this.notification = value;
    }

    /**
     * Returns the live Set, or null if it was never set; adding or removing elements through it
     * changes this bean directly.
     */
    public Set<ProcAttachmentBean> getAttachments() {
        return attachments;
    }

    public void setAttachments(final Set<ProcAttachmentBean> value) {
        this.attachments = value;
    }

    /**
     * docData is transient, so Java serialization skips it and a deserialized bean returns null
     * here, while docSignData, a String, survives.
     */
    public DataHandler getDocData() {
		return docData;
	}

	public void setDocData(final DataHandler value) {
		this.docData = value;
	}

	public String getDocSignData() {
		return docSignData;
	}

	public void setDocSignData(final String value) {
		this.docSignData = value;
	}

}
