/*
 * Declares create, read, update and delete for authorized persons, plus getApplicant, each
 * throwing SssCoreException.
 */
package es.ralranor.sss.core.ws;

import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;

public interface IAuthorizedService extends Serializable {   
    AuthorizedBean createAuthorized(AuthorizedBean authorizedBean) throws SssCoreException;
    void updateAuthorized(AuthorizedBean authorizedBean) throws SssCoreException;
    AuthorizedBean getAuthorized(NumberBean numberBean) throws SssCoreException;
    void deleteAuthorized(AuthorizedBean authorizedBean) throws SssCoreException;
    /**
     * Takes the same NumberBean argument type as getAuthorized and also returns an AuthorizedBean.
     */
    AuthorizedBean getApplicant(NumberBean numberBean) throws SssCoreException;
}
