package es.ralranor.pau.core.ws.data;

/**
 * Stand-in for the procedures and authorisation directory (PAU) client class ResultAuthorizeApplication: the data it carries, as its callers in SSS use it.
 */
public class ResultAuthorizeApplication extends ResultError implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
}
