/*
 * Carries lookup criteria for attachments: idFichero and idAportacion numbers, csv and oid
 * strings, a kind from TipoDocumento, an int documentType and the flags traerFichero and
 * traerFirmas. All values sit in mutable fields with plain accessors, and nothing here checks that
 * they agree or that any is set.
 */
package es.ralranor.sss.core.ws.data;

import es.ralranor.sss.core.bean.BaseBean;

public final class AttachmentSearch extends BaseBean {

    private static final long serialVersionUID = -3067253068311675473L;

    /**
     * Each constant carries a fixed string code, separate from name() and ordinal():
     * FICHERO_APORTACION gives "1" from getValor but 0 from ordinal().
     */
    public enum TipoDocumento {
        FICHERO_APORTACION("1"),
        DOC_SUBSANACION("2"),
        JUSTIFICANTE_SRT("3");
        
        private final String valor;
        
        private TipoDocumento(String valor) {
            this.valor = valor;
        }
        
        public String getValor() {
            return valor;
        }
    }
    
    private Long idFichero;
    private Long idAportacion;
    private String csv;
    private String oid;
    private TipoDocumento tipoDocumento;
    /**
     * Primitive flags default to false when never set, unlike the Long, String and enum fields,
     * which default to null.
     */
    private boolean traerFichero;
    private boolean traerFirmas;
    /**
     * Defaults to 0 and is independent of tipoDocumento, so setting one does not update the other.
     */
    private int documentType;

    public Long getIdFichero() {
        return idFichero;
    }

    public void setIdFichero(final Long idFichero) {
        this.idFichero = idFichero;
    }

    public Long getIdAportacion() {
        return idAportacion;
    }

    public void setIdAportacion(final Long idAportacion) {
        this.idAportacion = idAportacion;
    }

    public String getCsv() {
        return csv;
    }

    public void setCsv(final String csv) {
        this.csv = csv;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(final String oid) {
        this.oid = oid;
    }

    public TipoDocumento getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(TipoDocumento tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public boolean getTraerFichero() {
        return traerFichero;
    }

    public void setTraerFichero(boolean traerFichero) {
        this.traerFichero = traerFichero;
    }

    public boolean getTraerFirmas() {
        return traerFirmas;
    }

    public void setTraerFirmas(boolean traerFirmas) {
        this.traerFirmas = traerFirmas;
    }

    /**
	 * @return the documentType
	 */
	public int getDocumentType() {
		return documentType;
	}

	/**
	 * @param documentType the documentType to set
	 */
	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

}
