/*
 * Manages appeals on behalf of a requesting user: it creates, updates, deletes and reads them
 * through the appeal DAO, builds their PDF, and submits them for registration. Each call that
 * touches an existing appeal first loads the stored record by process id and passes the requester
 * and the stored owner to ProcessUtils.isAuthorized. Changes go ahead only while
 * ProcessUtils.isUpgradeable accepts the stored record. Submission runs a fixed chain: it looks up
 * the procedure in PAU, stores the document, registers it with SRT, saves the result and finally
 * hands the appeal to a background BENT thread.
 */
package es.ralranor.sss.core.manager.impl;

import es.ralranor.paea.commons.csv.CSVGenerator;
import es.ralranor.pau.core.ws.IInfoService;
import es.ralranor.pau.core.ws.data.ParamProcedureDetail;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.pau.core.ws.data.ResultProcedureDetail;
import es.ralranor.sss.core.bean.AppealBean;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.InfoSRT;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.bean.ProcessBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.dao.IAppealDao;
import es.ralranor.sss.core.dao.IProcAttachmentDao;
import es.ralranor.sss.core.integration.bent.AppealBentThread;
import es.ralranor.sss.core.integration.ccsv.DocumentumUtils;
import es.ralranor.sss.core.integration.pdf.PdfFactory;
import es.ralranor.sss.core.integration.srt.IntegrationSRT;
import es.ralranor.sss.core.manager.IAppealManager;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.ProcessUtils;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;

public class AppealManagerImpl implements IAppealManager {

	private static final long serialVersionUID = -8302844471927162292L;
	private final static Logger LOG = Logger.getLogger(AppealManagerImpl.class);

	// services como dependencies
	private transient IInfoService pauClient;
	private IntegrationSRT integrationSRT;
	private IProcAttachmentDao procAttachmentDao;
	private IAppealDao appealDao;

	@Override
	public void deleteAppeal(AppealBean appeal) throws SssCoreException {
		LOG.trace("Begin deleteAppeal");
		// The stored record, not the incoming bean, supplies the owner and the state checked
		// below, so a caller cannot change either by editing its own copy.
		AppealBean appealBean = appealDao.findById(appeal.getProcessId());
		ProcessUtils.isAuthorized(appeal.getUsuario(), appealBean.getUser());

		// Deletion is allowed only while the stored appeal can still be changed; otherwise a
		// SssCoreException is thrown and nothing is removed.
		if (ProcessUtils.isUpgradeable(appealBean)) {
			appealDao.delete(appealBean);
			LOG.debug("El usuario ha borrado el recurso ");
			LOG.trace("End deleteAppeal");
		}
		else{
			LOG.warn("No se ha podido eliminar el recurso");
			throw new SssCoreException("Recurso no eliminado.");
		}
	}

	public AppealBean getAppeal(NumberBean numberAppeal) throws SssCoreException {

		AppealBean appeal = appealDao.findById(numberAppeal.getIdParametro());
		// The check's return value is discarded, so a refusal can only stop this method by
		// throwing.
		ProcessUtils.isAuthorized(numberAppeal.getUsuario(), appeal.getUser());
		return appeal;

	}

	@Override
	public List<AppealBean> getAppealsByProc(
			ParamProcessListByProcedure paramProcessListByProcedure) throws SssCoreException {

		return appealDao.getAppealsByProc(paramProcessListByProcedure);
	}

	@Override
	public List<AppealBean> getAppealsByUser(StringBean userNif) throws SssCoreException {
		return appealDao.findByUser(userNif.getString());
	}

	@Override
	public byte[] makeProcessDocument(AppealBean appeal,
			ExtendedProcessBean extendedProcessBean) throws SssCoreException {
		LOG.trace("Begin makeProcessDocument");
		byte[] resultPDF = null;
		AppealBean appealToPdf = getAppeal(new NumberBean(appeal.getProcessId(), appeal.getUsuario()));

		// comprobación de que sea el propietario
		ProcessUtils.isAuthorized(appeal.getUsuario(), appealToPdf.getUser());
		// A fresh CSV code is generated on every call, so each PDF request replaces the code
		// stored earlier.
		appealToPdf.setDocCsv(new CSVGenerator().generateCSV("SSS", "01"));
		
		// Merged before the PDF is built so that the saved appeal holds the same CSV code that the
		// generated document carries.
		appealDao.merge(appealToPdf);

		LOG.debug("Recuperada la aportación para el documento PDF");
		resultPDF = PdfFactory.generateDocAppeal(appealToPdf, extendedProcessBean);

		LOG.trace("End makeProcessDocument ");
		return resultPDF;

	}

	public AppealBean submitAppeal(AppealBean appeal,
			ExtendedProcessBean extendedProcessBean) throws SssCoreException {
		LOG.trace("Begin submitAppeal");
		AppealBean appealBean = appealDao.findById(appeal.getProcessId());
		ProcessUtils.isAuthorized(appeal.getUsuario(), appealBean.getUser());
		LOG.debug("El usuario está autorizado para realizar el registro");

		// The document data and its signature come from the caller, while everything else is taken
		// from the stored record.
		appealBean.setDocData(appeal.getDocData());

		appealBean.setDocSignData(appeal.getDocSignData());
		List<ProcAttachmentBean> files = procAttachmentDao.findByIdProcess(appealBean.getProcessId());
		appealBean.setAttachments(new HashSet<ProcAttachmentBean>(files));

		// Checked after the attachments are loaded, so a second submission of an already
		// registered appeal fails here with ERROR_VALIDATION, before PAU, storage or registration
		// are reached.
		if (!ProcessUtils.isUpgradeable(appealBean)) {
			LOG.warn("No ha sido posible remitir el trámite");
			throw new SssCoreException("ERROR_VALIDATION","Proceso ya registrada");
		}

		// Llamada al WS PAU para obtener la información del código y nombre
		// del procedimiento
		ParamProcedureDetail ppd = new ParamProcedureDetail();
		Long idProc = appealBean.getProcedureCode();
		// PAU is queried with the numeric procedure code turned into text as the signature, and
		// the same text is reused on the Procedure built below.
		ppd.setSignature(String.valueOf(idProc));

		ResultProcedureDetail resultProcedureDetail = null;
		try {
			resultProcedureDetail = pauClient.procedureDetail(ppd);

		} catch (Fault f) {
			LOG.error("Error al conectarse con PAU",f);
			ExceptionUtils.throwFaultExceptionByType(f, 0);
		}

		Procedure procedure = new Procedure();
		procedure.setSignature(String.valueOf(idProc));
		// When PAU reports an error message, the name falls back to "Desconocido" and registration
		// continues instead of failing.
		if (resultProcedureDetail.getErrorMsg() != null) {
			procedure.setDenomination("Desconocido");
		} else {
			procedure.setDenomination(resultProcedureDetail.getProcedure()
					.getDenomination());
		}

		// Guarda y firma el documento y almacena sus OID
		ProcessBean process = DocumentumUtils.storeProcessDocument(appealBean,
				procedure);
		appealBean.setDocOid(process.getDocOid());
		appealBean.setDocSignOid(process.getDocSignOid());

		// Registration is always given a non-null attachment set, empty if none was loaded.
		if (appealBean.getAttachments() == null) {
			appealBean.setAttachments(new HashSet<ProcAttachmentBean>());
		}

		LOG.debug("Incio del registro de alegación.");
		// Comienzo registro
		InfoSRT infoSrt = integrationSRT.registerProcess(appealBean,
				extendedProcessBean, "SSS_DocumentoAlegacion_"
						+ appealBean.getProcessId() + ".pdf", procedure);
		
		LOG.debug("Resultado del registro :" + infoSrt.getCsvSRT());
		appealBean.setRegDocCsv(infoSrt.getCsvSRT());
		appealBean.setRegDocOid(infoSrt.getOidDoc());
		appealBean.setRegDocSignOid(infoSrt.getOidSign());
		appealBean.setRegNumber(infoSrt.getNumReg());
		// The registration date is the server's current time, taken after SRT has answered.
		appealBean.setRegDate(new Date());
		
		AppealBean appealBeanReturn =appealDao.merge(appealBean);
		
		LOG.debug("Appeal RegDocCsv: "+appealBeanReturn.getRegDocCsv());
		

		// Attachments are read again after the merge, and this fresh list is what the BENT thread
		// receives.
		List<ProcAttachmentBean> filesAppeal = procAttachmentDao
				.findByIdProcess(appealBean.getProcessId());

		
		// Envio a BENT
		AppealBentThread bentThread = new AppealBentThread(filesAppeal,
				appealBean, appealDao);

		Thread task = new Thread(bentThread);
		LOG.debug("Enviando a Bent en paralelo");
		// The thread is started and not joined, so the method returns before the BENT delivery
		// finishes, and its outcome is never reflected in the returned bean.
		task.start();

		LOG.trace("End submitAllegation");
		// The bean returned here is the one passed to merge, not the instance merge returned.
		return appealBean;
	}

	@Override
	public AppealBean updateAppeal(AppealBean appeal) throws SssCoreException {
		LOG.trace("Begin updateAppeal");
		AppealBean appealbean;
		// A null process id means a new appeal, which skips the ownership and state checks that
		// apply to existing ones.
		if (appeal.getProcessId() == null) {
			LOG.debug("Se va a crear una nueva Solicitud General");
			appealbean = createAppeal(appeal);
		} else {
			LOG.debug("Se va actualizar una nueva Solicitud General");
			appealbean = appealDao.findById(appeal.getProcessId());
			ProcessUtils.isAuthorized(appeal.getUsuario(),
					appealbean.getUser());

			if (ProcessUtils.isUpgradeable(appealbean)) {
				// Called with the incoming bean and the stored one before the incoming bean is
				// merged, so any values it carries over must be on the incoming bean by the time
				// of the merge.
				ProcessUtils.keepStoredData(appeal, appealbean);
				appealbean = appealDao.merge(appeal);

			} else {
				LOG.warn("No se ha podido actualizar el Recurso");
				throw new SssCoreException("Recurso no actualizada.");
			}
		}

		LOG.trace("End Update appealbean");
		return appealbean;
	}

	private AppealBean createAppeal(AppealBean appeal)
			throws SssCoreException {
		LOG.trace("Begin createAppeal");
		// One Date instance serves as both update and creation date, so the two are equal on a new
		// appeal.
		Date generalApplicationDate = new Date();
		appeal.setUpdateDate(generalApplicationDate);
		appeal.setCreationDate(generalApplicationDate);
		// The title is the literal prefix "APP-" followed by an eight-digit day and a six-digit
		// time, so two appeals created in the same second get the same title.
		SimpleDateFormat format = new SimpleDateFormat("'APP-'yyyyMMdd-HHmmss");
		appeal.setTitle(format.format(generalApplicationDate));

		// Enlaza la notificación y el usuario con el proceso
		appeal.getNotification().setProcess(appeal);
		appeal.getUser().setProcess(appeal);

		// The id returned by persist is copied onto the bean, so the caller receives an appeal
		// that later calls can address by process id.
		Long idPersist = appealDao.persist(appeal);

		appeal.setProcessId(idPersist);
		LOG.trace("End createAppeal");
		return appeal;

	}

	public IAppealDao getAppealDao() {
		return appealDao;
	}

	public void setAppealDao(IAppealDao appealDao) {
		this.appealDao = appealDao;
	}

	public IInfoService getPauClient() {
		return pauClient;
	}

	public void setPauClient(IInfoService pauClient) {
		this.pauClient = pauClient;
	}

	public IntegrationSRT getIntegrationSRT() {
		return integrationSRT;
	}

	public void setIntegrationSRT(IntegrationSRT integrationSRT) {
		this.integrationSRT = integrationSRT;
	}

	public IProcAttachmentDao getProcAttachmentDao() {
		return procAttachmentDao;
	}

	public void setProcAttachmentDao(IProcAttachmentDao procAttachmentDao) {
		this.procAttachmentDao = procAttachmentDao;
	}

}
