/*
 * Carries the filters, sort column and page bounds for a listing of amendments, on top of the
 * fields inherited from AmendmentPeriodBean. A caller fills it with setters and passes it,
 * together with the acting user, to getAmendmentPeriodList, as the tests do. Nothing here
 * validates or normalises a value, so each one reaches the service exactly as it was set.
 */
package es.ralranor.sss.core.bean;

/**
 * Criterios de búsqueda, orden y paginación de subsanaciones.
 * estado: "P" pendiente, "E" expirada, "C" cerrada. Un fromIndex negativo devuelve la lista entera.
 */
public class AmendmentPeriodSearchBean extends AmendmentPeriodBean {

    private static final long serialVersionUID = 2776395829471162315L;

    private String estado;
    /**
     * Stays 0 unless it is set. Every listing in the tests sets it to 10 before calling the
     * service.
     */
    private int subsanationTimeExpire;
    private String nif;
    private String nombre;
    private String apellido1;
    private String apellido2;
    private String sortColumn;
    /**
     * Ascending is the default, so a search that only names sortColumn already sorts upward.
     */
    private boolean ascending = true;
    /**
     * Both bounds start at -1. A bean that is never paged therefore asks for the whole list
     * without any setter call.
     */
    private int fromIndex = -1;
    private int toIndex = -1;

    public String getEstado() {
        return estado;
    }

    public void setEstado(final String estado) {
        this.estado = estado;
    }

    public int getSubsanationTimeExpire() {
        return subsanationTimeExpire;
    }

    public void setSubsanationTimeExpire(final int subsanationTimeExpire) {
        this.subsanationTimeExpire = subsanationTimeExpire;
    }

    public String getNif() {
        return nif;
    }

    public void setNif(final String nif) {
        this.nif = nif;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(final String nombre) {
        this.nombre = nombre;
    }

    public String getApellido1() {
        return apellido1;
    }

    public void setApellido1(final String apellido1) {
        this.apellido1 = apellido1;
    }

    public String getApellido2() {
        return apellido2;
    }

    public void setApellido2(final String apellido2) {
        this.apellido2 = apellido2;
    }

    public String getSortColumn() {
        return sortColumn;
    }

    public void setSortColumn(final String sortColumn) {
        this.sortColumn = sortColumn;
    }

    public boolean getAscending() {
        return ascending;
    }

    public void setAscending(final boolean ascending) {
        this.ascending = ascending;
    }

    public int getFromIndex() {
        return fromIndex;
    }

    public void setFromIndex(final int fromIndex) {
        this.fromIndex = fromIndex;
    }

    public int getToIndex() {
        return toIndex;
    }

    public void setToIndex(final int toIndex) {
        this.toIndex = toIndex;
    }
}
