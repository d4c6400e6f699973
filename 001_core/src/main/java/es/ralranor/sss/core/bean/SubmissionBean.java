/*
 * Holds one aportación exchanged between the web service and the API: its id, the linked
 * AuthorizedBean, the terms text, csv and oid identifiers of the subsanación document and its
 * signature, register date and number, csv and oid identifiers of the justificante SRT and its
 * signature, the document and signature contents as transient DataHandlers, and a set of
 * AttachmentBean files. Beyond accessors it has three constructors, a JAXB RI cycle hook that
 * swaps this object for a reduced copy when marshalling loops back to it, and a one-line toString.
 */
package es.ralranor.sss.core.bean;

import com.sun.xml.bind.CycleRecoverable;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.activation.DataHandler;

/**
 * POJO between WS and API <em>Projected</em>.
 * Object used to interact <em>Submission</em> with Web Service part.
 *
 */
public final class SubmissionBean extends BaseBean implements CycleRecoverable {

    // ------------------------------------ Section 1 ------------------------------------ //

    /** Serialización. */
    private static final long serialVersionUID = -5781077461842095085L;

    /** Identificador interno de la aportación. */
    private Long idAportacion;

    /** Instancia de la entidad Autorizado a la que está asociada la aportación. */
    private AuthorizedBean autorizado;

    /** Términos de la aportación. */
    private String terminos;


    // ------------------------------------ Section 2 ------------------------------------ //

    /** CSV del documento de subsanación. */
    private String csvDocSubsanacion;

    /** CSV de la firma del documento subsanación. */
    private String csvFirmaDocSubsanacion;


    // ------------------------------------ Section 3 ------------------------------------ //

    /** Fecha de registro. */
    private Date fechaRegistro;

    /** Fecha de modificación. */
    private Date fechaModificacion;

    /** Número de registro. */
    private String numRegistro;


    // ------------------------------------ Section 4 ------------------------------------ //

    /** OID del documento de subsanación. */
    private String oidDocSubsanacion;

    /** OID de la firma del documento de subsanación. */
    private String oidFirmaDocSubsanacion;

    /** CSV del justificante SRT. */
    private String csvJustificanteSRT;

    /** OID del justificante SRT. */
    private String oidJustificanteSRT;

    /** CSV de la firma del justificante SRT. */
    private String csvFirmaJustificanteSRT;

    /** OID de la firma del justificante SRT. */
    private String oidFirmaJustificanteSRT;

    /** DataHandler con el contenido del documento de la aportación. */
    private transient DataHandler docSubsanacion;

    /** DataHandler con el contenido de la firma del documento de aportacion. */
    private transient DataHandler firmaDocSubsanacion;

    /** Listado de documentos adjuntos. */
    private Set<AttachmentBean> ficheros = new HashSet<AttachmentBean>(0);


    // ------------------------------------ Section 5 ------------------------------------ //

    /**
     * @see com.sun.xml.bind.CycleRecoverable#onCycleDetected(com.sun.xml.bind.CycleRecoverable.Context)
     */
    @Override
    public Object onCycleDetected(final Context arg) {
        // Builds the replacement through the full constructor. The first ten values are shared
        // with this object, and the attachment set is a new empty one, so no attachment is
        // marshalled again from the copy. The six oid and justificante fields are not passed, so
        // they are null in the copy, which still references the same autorizado instance.
        return new SubmissionBean(
                idAportacion, autorizado, terminos,
                csvDocSubsanacion, csvFirmaDocSubsanacion,
                fechaRegistro, fechaModificacion, numRegistro,
                docSubsanacion, firmaDocSubsanacion, new HashSet<AttachmentBean>(0));
    }


    // ------------------------------------ Section 6 ------------------------------------ //

    public SubmissionBean() {
        // Leaves ficheros at its initial empty HashSet and every other field null.
        super();
    }

    /**
     * Sets ten fields plus ficheros. pficheros replaces the default empty set as given, so passing
     * null leaves ficheros null for later getFicheros callers. The six oid and justificante fields
     * are not covered and stay null.
     */
    public SubmissionBean(Long idAportacion, AuthorizedBean autorizado, String terminos,
            final String pcsvDocSubsanacion, final String pcsvFirmaDocSubsanacion,
            final Date pfechaRegistro, final Date pfechaModificacion, final String pnumRegistro,
            final DataHandler pdocSubsanacion, final DataHandler pfirmaDocSubsanacion,
            final Set<AttachmentBean> pficheros) {
        this.idAportacion = idAportacion;
        this.autorizado = autorizado;
        this.terminos = terminos;
        this.csvDocSubsanacion = pcsvDocSubsanacion;
        this.csvFirmaDocSubsanacion = pcsvFirmaDocSubsanacion;
        this.fechaRegistro = pfechaRegistro;
        this.fechaModificacion = pfechaModificacion;
        this.numRegistro = pnumRegistro;
        this.docSubsanacion = pdocSubsanacion;
        this.firmaDocSubsanacion = pfirmaDocSubsanacion;
        this.ficheros = pficheros;
    }

    /**
     * Sets only id, autorizado and terminos; ficheros keeps its empty default set and the rest
     * stays null.
     */
    public SubmissionBean(Long idAportacion, AuthorizedBean autorizado, String terminos) {
        this.idAportacion = idAportacion;
        this.autorizado = autorizado;
        this.terminos = terminos;
    }


    // ------------------------------------ Override Object ------------------------------------ //

    @Override
    public String toString() {
        // Each entry is written as name=value followed by a semicolon and a space, except the
        // last, with null shown as the text null. autorizado is reduced to getIdAutorizado, or
        // null when there is no authorized bean, so that object is never printed whole. Neither
        // DataHandler's content nor the attachments appear.
        return new StringBuilder()
            .append("Aportacion: ")
            .append("idAportacion").append("=").append(idAportacion).append("; ")
            .append("autorizado").append("=").append(autorizado != null ? autorizado.getIdAutorizado() : null).append("; ")
            .append("terminos").append("=").append(terminos).append("; ")
            .append("csvDocSubsanacion").append("=").append(csvDocSubsanacion).append("; ")
            .append("csvFirmaDocSubsanacion").append("=").append(csvFirmaDocSubsanacion).append("; ")
            .append("fechaRegistro").append("=").append(fechaRegistro).append("; ")
            .append("fechaModificacion").append("=").append(fechaModificacion).append("; ")
            .append("numRegistro").append("=").append(numRegistro).append("; ")
            .append("docSubsanacion").append("=").append(oidDocSubsanacion).append("; ")
            .append("oidFirmaDocSubsanacion").append("=").append(oidFirmaDocSubsanacion).append("; ")
            .append("csvJustificanteSRT").append("=").append(csvJustificanteSRT).append("; ")
            .append("csvFirmaJustificanteSRT").append("=").append(csvFirmaJustificanteSRT).append("; ")
            .append("oidJustificanteSRT").append("=").append(oidJustificanteSRT).append("; ")
            .append("oidFirmaJustificanteSRT").append("=").append(oidFirmaJustificanteSRT)
            .toString();
    }


    // ------------------------------- Section getters & setters ------------------------------- //

    public Long getIdAportacion() {
        return idAportacion;
    }
    public void setIdAportacion(Long idAportacion) {
        this.idAportacion = idAportacion;
    }

    /**
     * Returns the shared AuthorizedBean reference; a copy made by onCycleDetected points to this
     * same instance.
     */
    public AuthorizedBean getAutorizado() {
        return autorizado;
    }
    public void setAutorizado(AuthorizedBean autorizado) {
        this.autorizado = autorizado;
    }

    public String getTerminos() {
        return terminos;
    }
    public void setTerminos(String terminos) {
        this.terminos = terminos;
    }

    public String getCsvDocSubsanacion() {
        return csvDocSubsanacion;
    }
    public void setCsvDocSubsanacion(String pcsvDocSubsanacion) {
        this.csvDocSubsanacion = pcsvDocSubsanacion;
    }

    public String getCsvFirmaDocSubsanacion() {
        return csvFirmaDocSubsanacion;
    }
    public void setCsvFirmaDocSubsanacion(String pcsvFirmaDocSubsanacion) {
        this.csvFirmaDocSubsanacion = pcsvFirmaDocSubsanacion;
    }

    public Date getFechaRegistro() {
        return fechaRegistro;
    }
    public void setFechaRegistro(Date pfechaRegistro) {
        this.fechaRegistro = pfechaRegistro;
    }

    public Date getFechaModificacion() {
        return fechaModificacion;
    }
    public void setFechaModificacion(Date pfechaModificacion) {
        this.fechaModificacion = pfechaModificacion;
    }

    public String getNumRegistro() {
        return numRegistro;
    }
    public void setNumRegistro(String pnumRegistro) {
        this.numRegistro = pnumRegistro;
    }

    public String getOidDocSubsanacion() {
        return oidDocSubsanacion;
    }
    public void setOidDocSubsanacion(String poidDocSubsanacion) {
        this.oidDocSubsanacion = poidDocSubsanacion;
    }

    public String getOidFirmaDocSubsanacion() {
        return oidFirmaDocSubsanacion;
    }
    public void setOidFirmaDocSubsanacion(String poidFirmaDocSubsanacion) {
        this.oidFirmaDocSubsanacion = poidFirmaDocSubsanacion;
    }

    public String getCsvJustificanteSRT() {
        return csvJustificanteSRT;
    }
    public void setCsvJustificanteSRT(String pcsvJustificanteSRT) {
        this.csvJustificanteSRT = pcsvJustificanteSRT;
    }

    public String getOidJustificanteSRT() {
        return oidJustificanteSRT;
    }
    public void setOidJustificanteSRT(String poidJustificanteSRT) {
        this.oidJustificanteSRT = poidJustificanteSRT;
    }

    public String getCsvFirmaJustificanteSRT() {
        return csvFirmaJustificanteSRT;
    }
    public void setCsvFirmaJustificanteSRT(String pcsvFirmaJustificanteSRT) {
        this.csvFirmaJustificanteSRT = pcsvFirmaJustificanteSRT;
    }

    public String getOidFirmaJustificanteSRT() {
        return oidFirmaJustificanteSRT;
    }
    public void setOidFirmaJustificanteSRT(String poidFirmaJustificanteSRT) {
        this.oidFirmaJustificanteSRT = poidFirmaJustificanteSRT;
    }

    /**
     * docSubsanacion and firmaDocSubsanacion are transient, so Java serialization drops them and a
     * deserialized bean returns null here until they are set again.
     */
    public DataHandler getDocSubsanacion() {
        return docSubsanacion;
    }
    public void setDocSubsanacion(DataHandler pdocSubsanacion) {
        this.docSubsanacion = pdocSubsanacion;
    }

    public DataHandler getFirmaDocSubsanacion() {
        return firmaDocSubsanacion;
    }
    public void setFirmaDocSubsanacion(DataHandler pfirmaDocSubsanacion) {
        this.firmaDocSubsanacion = pfirmaDocSubsanacion;
    }

    /**
     * Returns the live set, which is empty rather than null unless a constructor or setFicheros
     * stored null; changes made through it alter this bean.
     */
    public Set<AttachmentBean> getFicheros() {
        return ficheros;
    }
    public void setFicheros(Set<AttachmentBean> pficheros) {
        this.ficheros = pficheros;
    }

}
