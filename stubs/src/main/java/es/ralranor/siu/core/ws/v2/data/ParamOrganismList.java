package es.ralranor.siu.core.ws.v2.data;

/**
 * Stand-in for the user and organism directory (SIU) client class ParamOrganismList: the data it carries, as its callers in SSS use it.
 */
public class ParamOrganismList implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private OrganismSearch organismSearch;

    public ParamOrganismList() {
    }

    public ParamOrganismList(OrganismSearch organismSearch) {
        this.organismSearch = organismSearch;
    }

    public OrganismSearch getOrganismSearch() {
        return organismSearch;
    }

    public void setOrganismSearch(OrganismSearch organismSearch) {
        this.organismSearch = organismSearch;
    }
}
