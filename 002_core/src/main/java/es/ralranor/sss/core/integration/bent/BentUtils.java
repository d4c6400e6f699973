package es.ralranor.sss.core.integration.bent;

import es.ralranor.bent.core.ws.IIssueService;
import es.ralranor.bent.core.ws.data.ParamCreateIssue;
import es.ralranor.bent.core.ws.error.InternalCoreException;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.bean.ProcessBean;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.interceptor.Fault;

/**
 * Clase con las funciones necesarias para comunicarse con el servicio web de BENT.
 */
public final class BentUtils {
	/** Logger de la clase. */
    private static final Log LOG = LogFactory.getLog(BentUtils.class);
    /** Cliente para realizar peticiones WS Bent. */
    private static IIssueService bentClient;

    private BentUtils() {
        // empty
    }

    /**
     * Método que genera un <i>createIssue</i> en BENT.
     * 
     * @param processBean Proceso al que va asociado el RE.
     * @param ficheros Lista de ficheros adjuntados al proceso.
     * @return Long Id del asiento generado en BENT.
     * @throws SssCoreException  ERROR
     */
    public static Long createIssue(final ProcessBean processBean, final List<ProcAttachmentBean> ficheros) throws SssCoreException {
        LOG.debug("Begin createIssue");
        Long resultCreateIssueLong = null;
        
        // El primer CSV es el del documento del proceso, seguido de los de los ficheros adjuntos
        String[] csvArray = new String[ficheros.size() + 1];
        // Index 0 holds the process document CSV, followed by one entry per attachment, so 2
        // attachments give an array of 3. An empty list leaves only the document CSV.
        csvArray[0] = processBean.getDocCsv();
        for (int i = 0; i < ficheros.size(); i++) {
            csvArray[i + 1] = ficheros.get(i).getCsv();
        }
        
        ParamCreateIssue paramCreateIssue = new ParamCreateIssue();
        paramCreateIssue.setApplicationId("SSS");

        // A copy of the array is handed to the request.
        paramCreateIssue.setCsv(csvArray.clone());
        paramCreateIssue.setDescription(processBean.getTitle());
        paramCreateIssue.setReceiverOrgCode(processBean.getOrganismCode());
        paramCreateIssue.setRegistryInNumber(processBean.getRegNumber());
        // The process must have a user, or these calls throw NullPointerException before any
        // request is made.
        paramCreateIssue.setSenderDni(processBean.getUser().getNif());
        // String concatenation turns a null name or surname1 into the text "null".
        paramCreateIssue.setSenderName(processBean.getUser().getName() + " "
                + processBean.getUser().getSurname1());
        paramCreateIssue.setInsertRegistry("N");
        paramCreateIssue.setUserNif((processBean.getUser().getNif()));
        
        try {
        	LOG.debug("Realizando petición a BENT");
            // bentClient is static and null until setBentClient is called. The resulting
            // NullPointerException falls into the generic catch and becomes code "BENT".
            resultCreateIssueLong = bentClient.createIssue(paramCreateIssue);

        } catch (InternalCoreException e) {
            LOG.error("Excepción en createIssue :" + e.getMessage()
                    + "88 \n", e);
            throw new SssCoreException("108", 
                    "Error en createIssue en BENT", e);
                    
        } catch (Fault f) {
        	LOG.error("Error al conectar con Bent", f);
        	// If throwFaultExceptionByType returns without throwing, execution continues and the
        	// method returns null.
        	ExceptionUtils.throwFaultExceptionByType(f, 3);
        } catch (Exception e) {
            LOG.error("Error en createIssue", e);
            throw new SssCoreException("BENT", "Error en createIssue en BENT", e);
        }
        
        LOG.debug("End createIssue. Result :" + resultCreateIssueLong);
        return resultCreateIssueLong;
    }

	/** @return the bentClient */
	public IIssueService getBentClient() {
		return bentClient;
	}

	/** @param bentClientIn the bentClient to set */
	public void setBentClient(IIssueService bentClientIn) {
		// The instance setter writes the static field, so every caller of createIssue shares the
		// last client set.
		BentUtils.bentClient = bentClientIn;
	}
}
