package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ResultMethodApplicationList: the data it carries, as its callers in SSS use it.
 */
public class ResultMethodApplicationList extends ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private Method[] methods;

    public Method[] getMethods() {
        return methods;
    }

    public void setMethods(Method[] methods) {
        this.methods = methods;
    }
}
