package es.ralranor.siu.core.ws.v2.data;

/**
 * Stand-in for the user and organism directory (SIU) client class SearchParams: the data it carries, as its callers in SSS use it.
 */
public class SearchParams implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
}
