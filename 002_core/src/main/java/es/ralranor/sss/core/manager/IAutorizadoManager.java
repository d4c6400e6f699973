package es.ralranor.sss.core.manager;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.Set;

/**
 * Operations on authorized interested parties. Lookups take a Long key, even where the parameter
 * is called name. getInteresadoLazy is the limited variant of getInteresado. getMyUser returns a
 * Set for a supervisor key and the given User, so equal beans appear only once. Failures are
 * reported as SssCoreException, and implementations must be serializable.
 */
public interface IAutorizadoManager extends Serializable {

    /**
     * Crear interesado autorizado.
     *
     * @param autorizadoBean
     *            AuthorizedBean
     * @return AuthorizedBean
     * @throws SssCoreException
     *             Exception
     */
    AuthorizedBean createAutorizado(AuthorizedBean autorizadoBean) throws SssCoreException;

    /**
     * Actualiza interesado autorizado.
     *
     * @param autorizadoBean
     *            AuthorizedBean
     * @throws SssCoreException
     *             Exception
     */
    void updateAutorizado(AuthorizedBean autorizadoBean) throws SssCoreException;

    /**
     * Obtiene interesado autorizado.
     *
     * @param name
     *            Long
     * @return AuthorizedBean
     * @throws SssCoreException
     *             Exception
     */
    AuthorizedBean getAutorizado(Long name) throws SssCoreException;

    /**
     * Elimina el interesado autorizado.
     *
     * @param autorizadoBean
     *            AuthorizedBean
     * @throws SssCoreException
     *             Exception
     */
    void deleteAutorizado(AuthorizedBean autorizadoBean) throws SssCoreException;

    /**
     * Obtiene el interesado.
     *
     * @param name
     *            Long
     * @return AuthorizedBean
     * @throws SssCoreException
     *             Exception
     */
    AuthorizedBean getInteresado(Long name) throws SssCoreException;

    /**
     * Obtiene el interesado de forma limitada.
     *
     * @param name
     *            Long
     * @return AuthorizedBean
     * @throws SssCoreException
     *             Exception
     */
    AuthorizedBean getInteresadoLazy(Long name) throws SssCoreException;

    /**
     * Obtiene mis usuarios relacionados.
     *
     * @param supervisorName
     *            Long
     * @param user
     *            User
     * @return Set
     * @throws SssCoreException
     *             Exception
     */
    Set<AuthorizedBean> getMyUser(Long supervisorName, User user) throws SssCoreException;

}
