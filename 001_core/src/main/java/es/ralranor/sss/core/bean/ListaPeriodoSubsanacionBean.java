package es.ralranor.sss.core.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Representa una lista de objetos FolderBean.
 *
 */
public class ListaPeriodoSubsanacionBean implements Serializable {

    private static final long serialVersionUID = -3474840759489860577L;

    private List<FolderBean> lista;

    /**
     * Set on its own; nothing here keeps it equal to lista.size(), and it may be null.
     */
    private Integer tamano;

    @Override
    public final String toString() {
        // Prints only the stored size, never the list contents; a null size prints as
        // "lista=null".
        return "ListaPeriodoSubsanacion: lista=" + tamano;
    }

    /**
     * @return tamano
     */
    public final Integer getTamano() {
        return tamano;
    }

    /**
     * @param ptamano
     *            the tamano to set
     */
    public final void setTamano(final Integer ptamano) {
        this.tamano = ptamano;
    }

    /**
     * @return lista
     */
    public final List<FolderBean> getLista() {
        return lista;
    }

    /**
     * @param plista
     *            the lista to set
     */
    public final void setLista(final List<FolderBean> plista) {
        this.lista = plista;
    }

}
