package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class Role: the data it carries, as its callers in SSS use it.
 */
public class Role implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private Action[] actions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Action[] getActions() {
        return actions;
    }

    public void setActions(Action[] actions) {
        this.actions = actions;
    }
}
