package es.ralranor.siu.core.ws.v2.data;

/**
 * Stand-in for the user and organism directory (SIU) client class ResultAscendantOrganismBranchTree: the data it carries, as its callers in SSS use it.
 */
public class ResultAscendantOrganismBranchTree extends ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private java.util.List<Organism> organismList = new java.util.ArrayList<Organism>();

    public java.util.List<Organism> getOrganismList() {
        return organismList;
    }

    public void setOrganismList(java.util.List<Organism> organismList) {
        this.organismList = organismList;
    }
}
