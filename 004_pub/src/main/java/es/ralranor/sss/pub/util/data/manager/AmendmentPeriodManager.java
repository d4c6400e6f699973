package es.ralranor.sss.pub.util.data.manager;

import es.ralranor.sss.core.ws.IAmendmentPeriodService;

import java.io.Serializable;

/**
 * Each instance holds its own client. Nothing here shares it or checks it for null.
 */
public final class AmendmentPeriodManager implements Serializable {

    private static final long serialVersionUID = 7248921485580788958L;

    /**
     * cliente de acceso a datos de subsanación
     */
    private IAmendmentPeriodService amendmentPeriodClient;
    
    /**
     * Asocia el cliente de subsanación
     * @param amendmentPeriodClientIn
     */
    public void setAmendmentPeriodClient(
	final IAmendmentPeriodService amendmentPeriodClientIn) {
	this.amendmentPeriodClient = amendmentPeriodClientIn;
    }

    /**
     * Obtiene el cliente de subsanación
     * @return cliente de WS de subsanación
     */
    public IAmendmentPeriodService getAmendmentPeriodClient() {
	return amendmentPeriodClient;
    }
}
