/*
 * Holds the filters, sort order and page bounds for a folder search, added to the fields inherited
 * from FolderBean. The tests set referencia, estado, fechaInicio and the procedure ids, then pass
 * the bean to getFolderList. The total of matches comes back apart from the page of rows.
 */
package es.ralranor.sss.core.bean;

/**
 * Criterios de búsqueda, orden y paginación de periodos de subsanación.
 * Un fromIndex negativo devuelve la lista entera.
 */
public class FolderSearchBean extends FolderBean {

    private static final long serialVersionUID = -1598313473215683420L;

    private String nif;
    private String numExpediente;
    /**
     * An array of procedure ids. The tests pass one id or several, always the procedures that the
     * searched folders belong to.
     */
    private Long[] idProcedimientos;
    private String sortColumn;
    private boolean ascending = true;
    /**
     * With bounds 0 and 0 the folder test gets exactly one row back while getTamano still reports
     * 2. The total therefore counts every match, and the bounds only cut the page that is
     * returned.
     */
    private int fromIndex = -1;
    private int toIndex = -1;

    public String getNif() {
        return nif;
    }

    public void setNif(final String nif) {
        this.nif = nif;
    }

    public String getNumExpediente() {
        return numExpediente;
    }

    public void setNumExpediente(final String numExpediente) {
        this.numExpediente = numExpediente;
    }

    public Long[] getIdProcedimientos() {
        return idProcedimientos;
    }

    public void setIdProcedimientos(final Long[] idProcedimientos) {
        this.idProcedimientos = idProcedimientos;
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
