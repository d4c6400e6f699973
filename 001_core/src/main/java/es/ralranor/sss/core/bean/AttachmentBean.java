package es.ralranor.sss.core.bean;

import com.sun.xml.bind.CycleRecoverable;

import java.util.HashSet;
import java.util.Set;

import javax.activation.DataHandler;

/**
 * Bean para el detalle de un fichero.
 * 
 */
public final class AttachmentBean extends BaseBean implements CycleRecoverable {

	/**
	 * Detail of one file. fichero points to the parent file and ficheros holds the files amended
	 * from it, so one bean can be reached from another in both directions.
	 */
	private static final long serialVersionUID = 3771193165056618327L;
	private Long idFichero;

	private SubmissionBean aportacion;
	private AttachmentBean fichero;
	private String nbFichero;
	private String csv;
	private String oid;
	private String infoAdicional;
	/**
	 * Java serialization skips this field, so doc is null in a deserialized copy.
	 */
	private transient DataHandler doc;

	// Set de ficheros subsanados
	private Set<AttachmentBean> ficheros = new HashSet<AttachmentBean>(0);

	private boolean firmaPlataforma;

	// Para control del procedimiento automatico de resolver bucles infinitos por
	// recursividad
    @Override
    public Object onCycleDetected(final Context context) {
        // The replacement used on a JAXB cycle keeps aportacion and fichero but gets an empty
        // ficheros set. firmaPlataforma comes back false, and the BaseBean fields are lost.
        return new AttachmentBean(this.idFichero, this.aportacion, this.fichero, this.nbFichero, this.csv, this.oid, this.infoAdicional, this.doc, new HashSet<AttachmentBean>(0));
    }

	/**
	 * Constructor vacio
	 */
	public AttachmentBean() {
	}

	/**
	 * Constructor inicializando los parametros clave
	 * 
	 * @param idFichero
	 *            id del fichero
	 * @param nbFichero
	 *            nombre del fichero
	 */
	public AttachmentBean(final Long idFichero, final String nbFichero) {
		this.idFichero = idFichero;
		this.nbFichero = nbFichero;
	}

	/**
	 * Constructor para inicializado Full
	 * 
	 * @param idFichero
	 *            id del fichero
	 * @param aportacion
	 *            aportación del fichero
	 * @param fichero
	 *            fichero padre
	 * @param nbFichero
	 *            nombre del fichero
	 * @param csv
	 *            csv del fichero
	 * @param oid
	 *            oid del fichero
	 * @param infoAdicional
	 *            info adicional del fichero
	 * @param doc
	 *            blob binario del fichero doc
	 * @param ficheros
	 *            Set de ficheros subsanados
	 */
	public AttachmentBean(final Long idFichero, final SubmissionBean aportacion,
			final AttachmentBean fichero, final String nbFichero,
			final String csv, final String oid, final String infoAdicional,
			final DataHandler doc, final Set<AttachmentBean> ficheros) {
		// Every argument is stored by reference, including the set, so a null ficheros stays null.
		this.idFichero = idFichero;
		this.aportacion = aportacion;
		this.fichero = fichero;
		this.nbFichero = nbFichero;
		this.csv = csv;
		this.oid = oid;
		this.infoAdicional = infoAdicional;
		this.doc = doc;
		this.ficheros = ficheros;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only the id of aportacion is printed, and doc, fichero and ficheros are left out.
		return new StringBuilder().append("Fichero: idFichero=")
				.append(this.idFichero).append("; ").append("nbFichero=")
				.append(this.nbFichero).append("; ").append("csv=")
				.append(this.csv).append("; ").append("infoAdicional=")
				.append(this.infoAdicional).append("; ").append("aportacion=")
				.append(this.aportacion != null ? this.aportacion
						.getIdAportacion() : null).append("; ")
				.append("oid=").append(this.oid).toString();
	}

	/**
	 * @return the idFichero
	 */
	public Long getIdFichero() {
		return this.idFichero;
	}

	/**
	 * @param idFichero
	 *            the idFichero to set
	 */
	public void setIdFichero(Long idFichero) {
		this.idFichero = idFichero;
	}

	/**
	 * @return the aportacion
	 */
	public SubmissionBean getAportacion() {
		return this.aportacion;
	}

	/**
	 * @param aportacion
	 *            the aportacion to set
	 */
	public void setAportacion(SubmissionBean aportacion) {
		this.aportacion = aportacion;
	}

	/**
	 * @return the fichero
	 */
	public AttachmentBean getFichero() {
		return this.fichero;
	}

	/**
	 * @param fichero
	 *            fichero asignado al fichero
	 */
	public void setFichero(AttachmentBean fichero) {
		this.fichero = fichero;
	}

	/**
	 * @return the nbFichero
	 */
	public String getNbFichero() {
		return this.nbFichero;
	}

	/**
	 * @param nbFichero
	 *            the nbFichero to set
	 */
	public void setNbFichero(String nbFichero) {
		this.nbFichero = nbFichero;
	}

	/**
	 * @return the csv
	 */
	public String getCsv() {
		return this.csv;
	}

	/**
	 * @param csv
	 *            the csv to set
	 */
	public void setCsv(String csv) {
		this.csv = csv;
	}

	/**
	 * @return the oid
	 */
	public String getOid() {
		return this.oid;
	}

	/**
	 * @param oid
	 *            the oid to set
	 */
	public void setOid(String oid) {
		this.oid = oid;
	}

	/**
	 * @return the infoAdicional
	 */
	public String getInfoAdicional() {
		return this.infoAdicional;
	}

	/**
	 * @param infoAdicional
	 *            the infoAdicional to set
	 */
	public void setInfoAdicional(String infoAdicional) {
		this.infoAdicional = infoAdicional;
	}

	/**
	 * @return the doc
	 */
	public DataHandler getDoc() {
		return this.doc;
	}

	/**
	 * @param doc
	 *            the doc to set
	 */
	public void setDoc(DataHandler doc) {
		this.doc = doc;
	}

	/**
	 * @return Devuelve el Set de ficheros anexados a la aportacion
	 */
	public Set<AttachmentBean> getFicheros() {
		return ficheros;
	}

	/**
	 * @param ficheros Establece el Set de los ficheros anexados a la aportacion
	 */
	public void setFicheros(Set<AttachmentBean> ficheros) {
		this.ficheros = ficheros;
	}

	/**
	 * @return Devuelve el indicador si se ha firmado por plataforma
	 */
	public boolean getFirmaPlataforma() {
		// A boolean getter with a get prefix. It returns false until set.
		return firmaPlataforma;
	}

	/**
	 * @param firmaPlataforma Establece el indicador si se ha firmado por plataforma
	 */
	public void setFirmaPlataforma(boolean firmaPlataforma) {
		this.firmaPlataforma = firmaPlataforma;
	}
}
