package es.ralranor.siu.core.ws.v2.data;

/**
 * Stand-in for the user and organism directory (SIU) client class ResultOrganismDataAndFirstLevelOfDescendentList: the data it carries, as its callers in SSS use it.
 */
public class ResultOrganismDataAndFirstLevelOfDescendentList extends ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private Organism[] organismList;
    private int size;

    public Organism[] getOrganismList() {
        return organismList;
    }

    public void setOrganismList(Organism[] organismList) {
        this.organismList = organismList;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
