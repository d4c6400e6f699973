package es.ralranor.siu.core.ws.v2.data;

/**
 * Stand-in for the user and organism directory (SIU) client class ExtendedData: the data it carries, as its callers in SSS use it.
 */
public class ExtendedData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
