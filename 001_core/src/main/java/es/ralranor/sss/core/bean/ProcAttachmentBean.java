/*
 * Models a document attached to a process, keyed by its CSV, with its metadata, its content stream
 * and its signature. It points back to its ProcessBean, and the JAXB CycleRecoverable hook lets
 * that back reference be marshalled without looping. In the tests a new attachment carrying name,
 * user, data and process goes to createAttachment, which returns it with a CSV. A second bean
 * holding only that CSV and signData then goes to createAttachmentSign or verifySign.
 */
package es.ralranor.sss.core.bean;

import java.util.Date;

import javax.activation.DataHandler;

import com.sun.xml.bind.CycleRecoverable;

/**
 * Bean para el modelado de un documento adjunto a un proceso (alegación, recurso, ...).
 * Su identificador es el CSV del documento.
 */
public class ProcAttachmentBean extends BaseBean implements CycleRecoverable {

    private static final long serialVersionUID = -3264998517029483176L;

    /**
     * Also the identifier: a bean holding nothing but the CSV is enough to name a stored
     * attachment when a signature is added or checked.
     */
    private String csv;
    /**
     * The tests set this to the owning process, reloaded from its service and prepared with
     * forUpdate, before calling createAttachment.
     */
    private ProcessBean process;
    private String name;
    private String description;
    private String oid;
    private String signOid;
    private Date creationDate;
    /** Contenido del documento; no se persiste. */
    private transient DataHandler data;
    /** Firma en Base64; no se persiste. */
    private String signData;

    /**
     * El proceso apunta a sus adjuntos y cada adjunto a su proceso: al volver a encontrarse el
     * adjunto en el ciclo, se omite.
     */
    @Override
    public Object onCycleDetected(final Context context) {
        return null;
    }

    public String getCsv() {
        return csv;
    }

    public void setCsv(final String csv) {
        this.csv = csv;
    }

    public ProcessBean getProcess() {
        return process;
    }

    public void setProcess(final ProcessBean process) {
        this.process = process;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(final String oid) {
        this.oid = oid;
    }

    public String getSignOid() {
        return signOid;
    }

    public void setSignOid(final String signOid) {
        this.signOid = signOid;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(final Date creationDate) {
        this.creationDate = creationDate;
    }

    public DataHandler getData() {
        return data;
    }

    public void setData(final DataHandler data) {
        this.data = data;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(final String signData) {
        this.signData = signData;
    }
}
