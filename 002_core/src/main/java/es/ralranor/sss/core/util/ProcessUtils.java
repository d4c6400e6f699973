/*
 * Checks that the caller of a request is the user it acts for, and guards updates to a process.
 * keepStoredData runs that check first and then copies the stored document and registration fields
 * over the incoming bean. isUpgradeable treats a process as still changeable only while it has no
 * registration number.
 */
package es.ralranor.sss.core.util;

import es.ralranor.sss.core.bean.ProcessBean;
import es.ralranor.sss.core.bean.UserBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import org.apache.log4j.Logger;

public final class ProcessUtils {

    private static final Logger LOG = Logger.getLogger(ProcessUtils.class);
    
    private ProcessUtils(){
        
    }

    /**
     * Passes only when userCall equals the user's NIF. A null caller and a mismatched caller both
     * throw SssCoreException, with different messages, so the two cases can be told apart.
     */
    public static void isAuthorized(final String userCall, final UserBean user) throws SssCoreException {

        LOG.trace("Begin is isAuthorized");
        // si para el request el usuario es vacío se lanza una excepción
        if (userCall != null && userCall.equals(user.getNif())) {
            LOG.debug("Usuario autorizado para realizar el acceso");
        } else {

            if (userCall == null) {
                LOG.warn("No se ha pasado usuario peticionario.");
                throw new SssCoreException("Paramétros incompletos");
            } else {
                LOG.warn("Se ha intentado un acceso no autorizado");
                throw new SssCoreException("Acceso no autorizado");
            }

        }

    }

    /**
     * Keeps the stored document and registration data in a process sent for update, so that the
     * caller changes neither, and checks that the caller stays its owner.
     */
    public static void keepStoredData(final ProcessBean processIn, final ProcessBean stored) throws SssCoreException {
        // The check runs before any copying, so a rejected caller leaves processIn unchanged.
        isAuthorized(processIn.getUsuario(), processIn.getUser());
        processIn.setDocCsv(stored.getDocCsv());
        processIn.setDocOid(stored.getDocOid());
        processIn.setDocSignOid(stored.getDocSignOid());
        processIn.setRegDocCsv(stored.getRegDocCsv());
        processIn.setRegDocOid(stored.getRegDocOid());
        processIn.setRegDocSignOid(stored.getRegDocSignOid());
        processIn.setRegNumber(stored.getRegNumber());
        processIn.setRegDate(stored.getRegDate());
    }

    public static boolean isUpgradeable(final ProcessBean processBean) {

        boolean resultCheck;
        LOG.trace("Comprobación de método actualizable");

        // A null registration number means the process has not been registered, so it can still be
        // updated. Once a number is stored the result is false.
        resultCheck = processBean.getRegNumber() == null;
        return resultCheck;
    }
    
}
