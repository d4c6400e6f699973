package es.ralranor.sss.core.manager;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AmendmentPeriodSearchBean;
import es.ralranor.sss.core.bean.ListaSubsanacionesBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

/**
 * Operations on amendments, represented as AmendmentPeriodBean: create, get the complete
 * amendment, update, delete, and list them. A user's list takes a search bean and the User and
 * returns a ListaSubsanacionesBean. getAllSubsanacionListFromPeriodoSubsanacion is keyed by the
 * procedure id, while getSubsanacionListFromPeriodoSubsanacion is keyed by a period id. Failures
 * are reported as SssCoreException.
 */
public interface ISubsanacionManager extends Serializable {

    /**
     * Crea una subsanación asociada a una aportación.
     *
     * @param subsanacionBeanRequest
     *            AmendmentPeriodBean
     * @return AmendmentPeriodBean
     * @throws SssCoreException
     *             Exception
     */
    AmendmentPeriodBean createSubsanacion(AmendmentPeriodBean subsanacionBeanRequest) throws SssCoreException;

    /**
     * Obtiene la subsanación completa.
     *
     * @param aportacionSubsanacionId
     *            Long
     * @return AmendmentPeriodBean
     * @throws SssCoreException
     *             Exception
     */
    AmendmentPeriodBean getSubsanacion(Long aportacionSubsanacionId) throws SssCoreException;

    /**
     * Actualiza una subsanación.
     *
     * @param amendmentPeriod
     *            AmendmentPeriodBean
     * @throws SssCoreException
     *             Exception
     */
    void updateSubsanacion(AmendmentPeriodBean amendmentPeriod) throws SssCoreException;

    /**
     * Elimina una subsanación completa.
     *
     * @param amendmentPeriod
     *            AmendmentPeriodBean
     * @throws SssCoreException
     *             Exception
     */
    void deleteSubsanacion(AmendmentPeriodBean amendmentPeriod) throws SssCoreException;

    /**
     * Obtiene la lista de subsanaciones de un usuario.
     *
     * @param procedureUserSearch
     *            AmendmentPeriodSearchBean
     * @param user
     *            User
     * @return ListaSubsanacionesBean
     * @throws SssCoreException
     *             Exception
     */
    ListaSubsanacionesBean getUserSubsanacionList(AmendmentPeriodSearchBean procedureUserSearch, User user)
            throws SssCoreException;

    /**
     * Obtiene una lista de subsanaciones de un periodo de subsanación.
     *
     * @param periodoSubsanacionId
     *            Long
     * @return List
     * @throws SssCoreException
     *             Exception
     */
    List<AmendmentPeriodBean> getSubsanacionListFromPeriodoSubsanacion(Long periodoSubsanacionId)
            throws SssCoreException;

    /**
     * Obtiene todas las subsanaciones de un procedimiento.
     *
     * @param procedureId
     *            Long
     * @return List
     * @throws SssCoreException
     *             Exception
     */
    List<AmendmentPeriodBean> getAllSubsanacionListFromPeriodoSubsanacion(Long procedureId) throws SssCoreException;

}
