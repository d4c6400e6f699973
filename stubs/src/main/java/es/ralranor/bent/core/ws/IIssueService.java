package es.ralranor.bent.core.ws;

import es.ralranor.bent.core.ws.data.ParamCreateIssue;
import es.ralranor.bent.core.ws.error.InternalCoreException;

/**
 * Stand-in for the inter-organism inbox (BENT) service interface, with the operation SSS calls.
 */
public interface IIssueService {

    Long createIssue(ParamCreateIssue param) throws InternalCoreException;
}
