package es.ralranor.siu.core.ws.v2.data;

/**
 * Stand-in for the user and organism directory (SIU) client class ResultAncestralOrganismByUserList: the data it carries, as its callers in SSS use it.
 */
public class ResultAncestralOrganismByUserList extends ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private Organism[] organismList;

    public Organism[] getOrganismList() {
        return organismList;
    }

    public void setOrganismList(Organism[] organismList) {
        this.organismList = organismList;
    }
}
