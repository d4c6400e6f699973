/*
 * Loads general applications by process id and either reads, deletes, updates, renders or submits
 * them. Every single-record operation first reloads the stored bean through generalApplicationDao.
 * It then passes the caller's user and the stored owner to ProcessUtils.isAuthorized. Delete,
 * update and submit also require ProcessUtils.isUpgradeable on the stored bean, and throw
 * SssCoreException when it is false. Submission runs a fixed chain: Documentum storage, SRT
 * registration, a merge, and a background thread that sends the record to Bent. The caller
 * therefore gets the result before Bent finishes. The three collaborators are assigned only
 * through the setters and must be set before any operation runs.
 */
package es.ralranor.sss.core.manager.impl;

import es.ralranor.paea.commons.csv.CSVGenerator;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.bean.InfoSRT;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.bean.ProcessBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.dao.IGeneralApplicationDao;
import es.ralranor.sss.core.dao.IProcAttachmentDao;
import es.ralranor.sss.core.integration.bent.GeneralApplicationBentThread;
import es.ralranor.sss.core.integration.ccsv.DocumentumUtils;
import es.ralranor.sss.core.integration.pdf.PdfFactory;
import es.ralranor.sss.core.integration.srt.IntegrationSRT;
import es.ralranor.sss.core.manager.IGeneralApplicationManager;
import es.ralranor.sss.core.util.CoreConfig;
import es.ralranor.sss.core.util.ProcessUtils;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementación general Application Manager.
 */
public class GeneralApplicationManagerImpl implements IGeneralApplicationManager {

	/**
	 * Generated serial version.
	 */
	private static final long serialVersionUID = 6368761304436923877L;

	/**
	 * Log instance.
	 */
	private static final Logger LOG = Logger.getLogger(GeneralApplicationManagerImpl.class);

	/**
	 * GeneralApplication Dao.
	 */
	private IGeneralApplicationDao generalApplicationDao;

	/**
	 * procAttachment Dao.
	 */
	private IProcAttachmentDao procAttachmentDao;

	/**
	 * SRT Integration.
	 */
	private IntegrationSRT integrationSRT;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteGeneralApplication(GeneralApplicationBean generalApplication) throws SssCoreException {

		LOG.trace("Begin deleteGeneralApplication");

		// Recuperar para verificar

		GeneralApplicationBean generalApplicationDelete = generalApplicationDao.findById(generalApplication
				.getProcessId());
		// The incoming bean supplies only the process id and the requesting user; the owner
		// compared against is the one read from storage, not any user data on the argument.
		ProcessUtils.isAuthorized(generalApplication.getUsuario(), generalApplicationDelete.getUser());
		// Verificacion para saber si es borrable
		if (ProcessUtils.isUpgradeable(generalApplicationDelete)) {
			// The stored instance is deleted rather than the argument, so fields changed on the
			// argument have no effect on what is removed.
			generalApplicationDao.delete(generalApplicationDelete);
		} else {

			LOG.warn("No se ha podido eliminar la Solicitud general");
			// Reached when isUpgradeable returns false for the stored record; nothing is deleted
			// in that case.
			throw new SssCoreException("Solicitud general no eliminada.");
		}

		LOG.trace("End deleteGeneralApplication");

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GeneralApplicationBean getGeneralApplication(NumberBean numberGeneralApplication) throws SssCoreException {

		LOG.trace("Begin getGeneralApplication");

		// The id comes from the NumberBean's getIdParametro, while the owner check again uses the
		// user on the stored record.
		GeneralApplicationBean generalApplication = generalApplicationDao.findById(numberGeneralApplication
				.getIdParametro());
		// Verificar si generalApplication pertenece usuario
		ProcessUtils.isAuthorized(numberGeneralApplication.getUsuario(), generalApplication.getUser());

		LOG.trace("End getGeneralApplication");
		return generalApplication;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<GeneralApplicationBean> getGeneralApplicationsByProc(ParamProcessListByProcedure paramProcessListByProcedure)
			throws SssCoreException {

		LOG.trace("Begin getGeneralApplicationsByProc");

		List<GeneralApplicationBean> list = generalApplicationDao.getGeneralApplicationsByProc(paramProcessListByProcedure);
		// Selection depends entirely on the DAO query built from the parameter; list.size()
		// requires the DAO to return a list, empty rather than null when nothing matches.
		LOG.debug("Encontradas " + list.size() + "Solicitudes Generales");

		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<GeneralApplicationBean> getGeneralApplicationsByUser(StringBean userNif) throws SssCoreException {

		// Records are filtered by the NIF string carried in the StringBean, and the DAO result is
		// returned unchanged.
		List<GeneralApplicationBean> list = generalApplicationDao.findByUser(userNif.getString());
		LOG.debug("Encontradas " + list.size() + " del usuario con NIF " + userNif.getString());

		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] makeProcessDocument(GeneralApplicationBean generalApplication, ExtendedProcessBean extendedProcessBean)
			throws SssCoreException {

		byte[] resultPDF;
		LOG.trace("Begin makeProcessDocument");

		// The PDF is built from the stored record, not from the argument, which only supplies the
		// id and the requesting user.
		GeneralApplicationBean generalApplicationPdf = generalApplicationDao.findById(generalApplication.getProcessId());

		// Verificar si generalApplication pertenece usuario
		ProcessUtils.isAuthorized(generalApplication.getUsuario(), generalApplicationPdf.getUser());

		// Agregamos el CSV.
		generalApplicationPdf.setDocCsv(new CSVGenerator().generateCSV("SSS", "01"));
		// A new CSV code is generated and merged on every call, so building the document twice
		// persists two different codes; the merge happens before the PDF is built from the same
		// bean.
		generalApplicationDao.merge(generalApplicationPdf);

		LOG.debug("Recuperada Alegación para el documento PDF");
		// The bytes come from the stored, CSV-stamped bean combined with the extended process data
		// passed in.
		resultPDF = PdfFactory.generateDocGeneralRequest(generalApplicationPdf, extendedProcessBean);

		LOG.trace("End makeProcessDocument");
		return resultPDF;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GeneralApplicationBean submitGeneralApplication(GeneralApplicationBean generalApplication,
			ExtendedProcessBean extendedProcessBean) throws SssCoreException {

		LOG.trace("Begin SubmitGeneralApplication");

		// El tramite ya se encuentra registrado

		GeneralApplicationBean generalApplicationStored = generalApplicationDao.findById(generalApplication
				.getProcessId());
		// Verificar si generalApplication pertenece usuario
		ProcessUtils.isAuthorized(generalApplication.getUsuario(), generalApplicationStored.getUser());

		// Once a record is no longer upgradeable it cannot be submitted again; the exception
		// carries the "ERROR_VALIDATION" key so callers can tell this case from other failures.
		if (!ProcessUtils.isUpgradeable(generalApplicationStored)) {
			LOG.warn("No ha sido posible remitir el trámite");
			throw new SssCoreException("ERROR_VALIDATION", "Trámite ya registrado");
		}

		LOG.debug("Procedimiento de Solicitud General ");

		// One Procedure object, with the configured default signature and a fixed denomination, is
		// shared by the Documentum store and the SRT registration below.
		Procedure procedure = new Procedure();
		procedure.setSignature(CoreConfig.getDefaultProcedure());
		procedure.setDenomination("Desconocido");
		// Lo almacenamos en documentum
		ProcessBean process = DocumentumUtils.storeProcessDocument(generalApplication, procedure);

		// From here on the incoming argument is what gets stored, registered and merged;
		// generalApplicationStored served only for the owner and upgradeable checks.
		generalApplication.setDocOid(process.getDocOid());
		generalApplication.setDocSignOid(process.getDocSignOid());

		// A null attachment set is replaced by an empty HashSet, so registration and the merge
		// always see a set.
		if (generalApplication.getAttachments() == null) {
			generalApplication.setAttachments(new HashSet<ProcAttachmentBean>());
		}

		// registro Aportación
		LOG.debug("Incio del registro de aportación.");
		// The file name appends the id with no separator: process id 42 gives
		// "SSS_Solicitud_General42.pdf".
		InfoSRT infoSrt = integrationSRT.registerProcess(generalApplication, extendedProcessBean,
				"SSS_" + "Solicitud_General" + generalApplication.getProcessId() + ".pdf", procedure);
		LOG.debug("Resultado del registro :" + infoSrt.getCsvSRT());

		// The registration CSV, document oids and number are copied from the SRT result; regDate
		// is this server's clock at the time of the call, not a value returned by SRT.
		generalApplication.setRegDocCsv(infoSrt.getCsvSRT());
		generalApplication.setRegDocOid(infoSrt.getOidDoc());
		generalApplication.setRegDocSignOid(infoSrt.getOidSign());
		generalApplication.setRegNumber(infoSrt.getNumReg());
		generalApplication.setRegDate(new Date());

		LOG.debug("Guarda en bbdd y se va a la vista mientras Bent lo envia");
		// The merged instance is used only for the log line; the method returns the argument it
		// was given.
		GeneralApplicationBean generalApplicationBean = generalApplicationDao.merge(generalApplication);
		LOG.debug("Guardada en bbdd: " + generalApplicationBean.getTitle());

		// integracion BENT

		List<ProcAttachmentBean> files = procAttachmentDao.findByIdProcess(generalApplication.getProcessId());
		// Task que va a enviar a Bent la generalApplication
		Runnable task = new GeneralApplicationBentThread(files, generalApplication, generalApplicationDao);
		// The attachment list is read after the merge. The thread receives the same bean and DAO
		// and is never joined, so this method returns while the Bent send may still run, and
		// failures inside the task do not surface as this method's exception.
		Thread bentWorker = new Thread(task);
		bentWorker.start();

		LOG.debug("Enviando a Bent en paralelo");
		LOG.trace("End SubmitGeneralApplication");

		return generalApplication;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GeneralApplicationBean updateGeneralApplication(GeneralApplicationBean generalApplication) throws SssCoreException {

		LOG.trace("Begin Update General Application");

		GeneralApplicationBean generalApplicationBean;

		// A null process id selects creation; any non-null id is treated as an existing record
		// that must pass the owner and upgradeable checks.
		if (generalApplication.getProcessId() == null) {
			// Si no viene id al que atender se realizara un
			// crear para almacenar en BBDD

			LOG.debug("Se va a crear una nueva Solicitud General");
			Long idGeneralApplication = createGeneralApplication(generalApplication);
			// The id returned by persist is written back so the caller receives a bean that can be
			// used for later update or submit calls.
			generalApplication.setProcessId(idGeneralApplication);
			generalApplicationBean = generalApplication;
		} else {

			// Si viene id al que atender se realizara un actualizar

			LOG.debug("Se va actualizar una nueva Solicitud General");

			generalApplicationBean = generalApplicationDao.findById(generalApplication.getProcessId());

			// Verificar si generalApplication pertenece usuario
			ProcessUtils.isAuthorized(generalApplication.getUsuario(), generalApplicationBean.getUser());

			// Verificacion para saber si es actualizable
			if (ProcessUtils.isUpgradeable(generalApplicationBean)) {

				// actualizar
				ProcessUtils.keepStoredData(generalApplication, generalApplicationBean);
				// keepStoredData receives the incoming and stored beans before the incoming bean
				// is merged; the merge result, not the argument, is returned.
				generalApplicationBean = generalApplicationDao.merge(generalApplication);
			} else {
				LOG.warn("No se ha podido actualizar la generalApplication");
				// Thrown when the stored record is no longer upgradeable; no merge takes place.
				throw new SssCoreException(" Solicitud General no actualizada.");
			}
		}

		LOG.trace("End Update General Application");

		return generalApplicationBean;
	}

	/**
	 * Method to create a new GeneralApplication.
	 * 
	 * @param generalApplication
	 *            GeneralApplication To Create Parameter Bean
	 * 
	 * @return Id
	 * @throws SssCoreException
	 *             If something is not correct
	 */
	private Long createGeneralApplication(GeneralApplicationBean generalApplication) throws SssCoreException {
		LOG.trace("Begin createGeneralApplicationBean");

		// Obtenemos la parte fechas
		Date generalApplicationDate = new Date();
		// One Date instance feeds creation date, update date and title, so all three agree to the
		// second.
		generalApplication.setUpdateDate(generalApplicationDate);
		generalApplication.setCreationDate(generalApplicationDate);

		// Se genera el titulo de registro automaticamente
		SimpleDateFormat format = new SimpleDateFormat("'GA-'yyyyMMdd-HHmmss");
		// The pattern yields "GA-", eight date digits, a dash and six time digits; two creations
		// in the same second receive the same title.
		generalApplication.setTitle(format.format(generalApplicationDate));

		// Se bindean notificacion + usuario
		generalApplication.getNotification().setProcess(generalApplication);
		// Notification and user must both be non-null here; each is linked back to the application
		// before persist so the child records reference it.
		generalApplication.getUser().setProcess(generalApplication);

		// Guardamos
		Long idPersist = generalApplicationDao.persist(generalApplication);

		LOG.trace("End createGeneralApplicationBean");
		return idPersist;
	}

	/*
	 * GETTERS Y SETTERS
	 */
	/**
	 * 
	 * @return : the generalApplicationDao
	 */
	public IGeneralApplicationDao getGeneralApplicationDao() {
		return generalApplicationDao;
	}

	/**
	 * 
	 * @param generalApplicationDao
	 *            : the generalApplicationDao to set
	 */
	public void setGeneralApplicationDao(IGeneralApplicationDao generalApplicationDao) {
		this.generalApplicationDao = generalApplicationDao;
	}

	/**
	 * 
	 * @return : the procAttachmentDao
	 */
	public IProcAttachmentDao getProcAttachmentDao() {
		return procAttachmentDao;
	}

	/**
	 * 
	 * @param procAttachmentDao
	 *            : the procAttachmentDao to set
	 */
	public void setProcAttachmentDao(IProcAttachmentDao procAttachmentDao) {
		this.procAttachmentDao = procAttachmentDao;
	}

	/**
	 * 
	 * @return : the integrationSRT
	 */
	public IntegrationSRT getIntegrationSRT() {
		return integrationSRT;
	}

	/**
	 * 
	 * @param integrationSRT
	 *            : the integrationSRT to set
	 */
	public void setIntegrationSRT(IntegrationSRT integrationSRT) {
		// Collaborators are assigned only through these setters; any operation called before they
		// are set fails with a NullPointerException on the first DAO or SRT access.
		this.integrationSRT = integrationSRT;
	}

}
