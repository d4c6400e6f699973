/*
 * Pairs a list of AmendmentPeriodBean items with a separate int count, as a serializable holder
 * with no logic beyond its accessors.
 */
package es.ralranor.sss.core.bean;

import java.io.Serializable;
import java.util.List;

public class ListaSubsanacionesBean implements Serializable {

    private static final long serialVersionUID = 8465510464098621927L;

    private List<AmendmentPeriodBean> lista;

    /**
     * tamano is stored on its own and never computed from lista, so callers must keep the two in
     * step. It defaults to 0, and toString prints only this count, not the list.
     */
    private int tamano;

    @Override
    public final String toString() {
        return "ListaSubsanaciones: lista=" + tamano;
    }

    /**
     * @return lista
     */
    public final List<AmendmentPeriodBean> getLista() {
        return lista;
    }

    /**
     * @param plista
     *            the lista to set
     */
    public final void setLista(final List<AmendmentPeriodBean> plista) {
        this.lista = plista;
    }

    /**
     * @return tamano
     */
    public final int getTamano() {
        return tamano;
    }

    /**
     * @param ptamano
     *            the tamano to set
     */
    public final void setTamano(final int ptamano) {
        this.tamano = ptamano;
    }

}
