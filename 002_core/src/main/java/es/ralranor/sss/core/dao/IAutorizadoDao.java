/*
 * Declares storage and lookup for AuthorizedBean records, reached by their own id, by an
 * idProcInteresado, by a submission id, or by a period id. Every operation declares
 * SssCoreException.
 */
package es.ralranor.sss.core.dao;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public interface IAutorizadoDao extends Serializable {
    Long persist(AuthorizedBean authorizedBean) throws SssCoreException;

    void delete(AuthorizedBean authorizedBean) throws SssCoreException;

    AuthorizedBean merge(AuthorizedBean authorizedBean) throws SssCoreException;

    AuthorizedBean findById(Long idAutorizado) throws SssCoreException;

    AuthorizedBean getInteresado(Long idProcInteresado) throws SssCoreException;

    AuthorizedBean getInteresadoLazy(Long idProcInteresado) throws SssCoreException;

    /**
     * Returns a Set rather than a List, so a caller gets no ordering or duplicates from this
     * contract.
     */
    Set<AuthorizedBean> getMyUser(Long idPeriodoSubsanacion, User user) throws SssCoreException;

    AuthorizedBean getAutorizadoFromAportacion(Long idAportacion) throws SssCoreException;

    /**
     * Shares its parameter list with getAutorizadoFromPeriodoSubsanacion, including the Boolean
     * completo flag.
     */
    List<AuthorizedBean> getAutorizadoFromSubsanacion(Long idPeriodoSubsanacion, Boolean completo)
            throws SssCoreException;

    List<AuthorizedBean> getAutorizadoFromPeriodoSubsanacion(Long idPeriodoSubsanacion, Boolean completo)
            throws SssCoreException;
}
