/*
 * Declares create, read, update, delete and search operations for amendment periods, each throwing
 * SssCoreException on failure.
 */
package es.ralranor.sss.core.ws;

import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AmendmentPeriodSearchBean;
import es.ralranor.sss.core.bean.ListaSubsanacionesBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;

public interface IAmendmentPeriodService extends Serializable {   
	AmendmentPeriodBean createAmendmentPeriod(AmendmentPeriodBean bean) throws SssCoreException;
	AmendmentPeriodBean getAmendmentPeriod(NumberBean bean)throws SssCoreException;
	/**
	 * Unlike create, update returns nothing, so a caller that needs the state after the update
	 * reads it back through getAmendmentPeriod.
	 */
	void updateAmendmentPeriod(AmendmentPeriodBean bean)throws SssCoreException;
	void deleteAmendmentPeriod(AmendmentPeriodBean bean)throws SssCoreException;
	/**
	 * The search takes the calling User alongside the criteria and returns a single list bean
	 * rather than a java.util.List.
	 */
	ListaSubsanacionesBean getAmendmentPeriodList(AmendmentPeriodSearchBean bean, User user)throws SssCoreException;
}
