/*
 * Manages voluntary contribution processes: it creates, reads, updates and deletes them through
 * the DAO, builds their PDF document, and submits them for registration. Every operation on an
 * existing record first loads the stored copy by process id and checks the requesting user against
 * that stored owner. Submission runs in a fixed order: it looks up the procedure name in PAU,
 * stores the document through DocumentumUtils, registers it with SRT, merges the result, and then
 * starts a background thread that uploads the attachments to Bent. All four collaborators are
 * injected through setters and must be set before any call that uses them.
 */
package es.ralranor.sss.core.manager.impl;

import es.ralranor.paea.commons.csv.CSVGenerator;
import es.ralranor.pau.core.ws.IInfoService;
import es.ralranor.pau.core.ws.data.ParamProcedureDetail;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.pau.core.ws.data.ResultProcedureDetail;
import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.InfoSRT;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.ProcAttachmentBean;
import es.ralranor.sss.core.bean.ProcessBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.bean.UserBean;
import es.ralranor.sss.core.bean.VoluntaryContributionBean;
import es.ralranor.sss.core.dao.IProcAttachmentDao;
import es.ralranor.sss.core.dao.IVoluntaryContributionDao;
import es.ralranor.sss.core.integration.bent.VoluntaryContributionBentThread;
import es.ralranor.sss.core.integration.ccsv.DocumentumUtils;
import es.ralranor.sss.core.integration.pdf.PdfFactory;
import es.ralranor.sss.core.integration.srt.IntegrationSRT;
import es.ralranor.sss.core.manager.IVoluntaryContributionManager;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.ProcessUtils;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;

/**
 * Implementación del Manager de las aportaciones voluntarias en la aplicación SSS.
 */
public class VoluntaryContributionManagerImpl implements IVoluntaryContributionManager {

	/**
	 * Fixes the serialization identity. The transient pauClient is not serialized, so a
	 * deserialized instance has it null until the setter runs again.
	 */
	private static final long serialVersionUID = -8221908169541562905L;

	/**
	 * Logger de la clase.
	 */
	private static final Logger LOG = Logger.getLogger(VoluntaryContributionManagerImpl.class);
	/**
	 * One error code is shared by every creation validation failure, so callers can only tell the
	 * failures apart by the message.
	 */
	private static final String CREATE_CONTRIBUTION_ERROR = "CREATE_CONTRIBUTION_ERROR";

	/**
	 * El DAO asociado a la persistencia de las peticiones de las aportaciones voluntarias.
	 */
	private IVoluntaryContributionDao voluntaryContributionDao;

	/** Cliente de PAU usado para consultar el detalle del procedimiento. */
	private transient IInfoService pauClient;

	/**
	 * Integration SRT.
	 */
	private IntegrationSRT integrationSRT;
	
	/**
	 * Used only by submitVoluntaryContribution, which lists the attachments and hands this DAO to
	 * the Bent thread. Two setter pairs write this same field.
	 */
	private IProcAttachmentDao procAttachmentDao;
	

	/** {@inheritDoc} */
	@Override
	public VoluntaryContributionBean createVoluntaryContribution(final VoluntaryContributionBean voluntaryContribution)
			throws SssCoreException {
		LOG.trace("Begin createVoluntaryContribution");
		// Validation runs before the bean is touched, so a null bean fails here with
		// CREATE_CONTRIBUTION_ERROR rather than failing on the getNotification call below.
		validateValuesCreate(voluntaryContribution);
		// Actualizamos las asociaciones con proceso
		voluntaryContribution.getNotification().setProcess(voluntaryContribution);
		voluntaryContribution.getUser().setProcess(voluntaryContribution);

		// The same instance that was passed in is persisted and returned; no copy is made.
		voluntaryContributionDao.persist(voluntaryContribution);

		LOG.trace("End createVoluntaryContribution");

		return voluntaryContribution;
	}

	/** {@inheritDoc} */
	@Override
	public void deleteVoluntaryContribution(final VoluntaryContributionBean voluntaryContribution)
			throws SssCoreException {
		LOG.trace("Begin deleteVoluntaryContribution");

		// Se recupera la aportacion voluntaria
		VoluntaryContributionBean contributionBean = voluntaryContributionDao
				.findById(voluntaryContribution.getProcessId());

		// Authorization compares the caller with the owner of the stored record, not with the user
		// carried in the incoming bean.
		ProcessUtils.isAuthorized(voluntaryContribution.getUsuario(), contributionBean.getUser());

		// Deletion happens only when ProcessUtils.isUpgradeable accepts the stored record.
		// Otherwise a SssCoreException is thrown and nothing is removed.
		if (ProcessUtils.isUpgradeable(contributionBean)) {
			voluntaryContributionDao.delete(contributionBean);
			LOG.debug("El usuario ha borrado la aportación");
		} else {
			LOG.warn("No se ha podido eliminar la aportación");
			throw new SssCoreException("Aportación no borrada.");
		}

		LOG.trace("End deleteVoluntaryContribution");
	}

	/** {@inheritDoc} */
	@Override
	public VoluntaryContributionBean getVoluntaryContribution(final NumberBean voluntaryContributionNumberBean)
			throws SssCoreException {
		LOG.trace("Begin getVoluntaryContribution");

		final VoluntaryContributionBean voluntaryContributionBean = voluntaryContributionDao
				.findById(voluntaryContributionNumberBean.getIdParametro());

		// The record is loaded before the check, so the owner always comes from the database.
		ProcessUtils.isAuthorized(voluntaryContributionNumberBean.getUsuario(), voluntaryContributionBean.getUser());
		LOG.trace("End getVoluntaryContribution");
		return voluntaryContributionBean;
	}

	/** {@inheritDoc} */
	@Override
	public VoluntaryContributionBean getVoluntaryContributionLazy(final NumberBean voluntaryContributionNumberBean)
			throws SssCoreException {
		LOG.trace("Begin getVoluntaryContributionLazy");

		// Same as getVoluntaryContribution, but the record is loaded through findByIdLazy instead
		// of findById.
		final VoluntaryContributionBean voluntaryContributionBean = voluntaryContributionDao
				.findByIdLazy(voluntaryContributionNumberBean.getIdParametro());

		ProcessUtils.isAuthorized(voluntaryContributionNumberBean.getUsuario(), voluntaryContributionBean.getUser());
		LOG.trace("End getVoluntaryContributionLazy");

		return voluntaryContributionBean;
	}

	/** {@inheritDoc} */
	@Override
	public List<VoluntaryContributionBean> getVoluntaryContributionsByUser(final StringBean userNif) {
		LOG.debug("Begin getVoluntaryContributionByUser");

		List<VoluntaryContributionBean> voluntaryContributionList = null;

		try {
			// The NIF is trimmed before lookup, so " 123X " and "123X" find the same records. A
			// SssCoreException from the DAO is swallowed and becomes an empty list, so callers
			// never see a lookup error.
			voluntaryContributionList = voluntaryContributionDao.findByUser(userNif.getString().trim());
			LOG.debug("Se ha encontrado : " + voluntaryContributionList.size() + " aportaciones del usuario");
		} catch (final SssCoreException e) {
			voluntaryContributionList = new ArrayList<VoluntaryContributionBean>();
			LOG.warn("No se ha encontrado ninguna aportación voluntaria para el usuario", e);
		}

		LOG.debug("End getVoluntaryContributionByUser ");
		return voluntaryContributionList;
	}

	/** {@inheritDoc} */
	@Override
	public byte[] makeProcessDocument(final VoluntaryContributionBean voluntaryContribution,
			ExtendedProcessBean extendedProcessBean) throws SssCoreException {
		LOG.trace("Begin makeVoluntaryContributionDocument");

		// The record is reloaded through getVoluntaryContribution, which applies its own ownership
		// check, so the PDF is built from stored data rather than from the caller's bean.
		final VoluntaryContributionBean contributionToPdf = getVoluntaryContribution(new NumberBean(
				voluntaryContribution.getProcessId(), voluntaryContribution.getUsuario()));

		ProcessUtils.isAuthorized(voluntaryContribution.getUsuario(), contributionToPdf.getUser());

		//Se genera el CSV
		contributionToPdf.setDocCsv(new CSVGenerator().generateCSV("SSS", "01"));
		
		//Se actualiza en BBDD la aportación con el CSV Generado
		voluntaryContributionDao.merge(contributionToPdf);
		
		LOG.debug("Recuperada la aportación para el documento PDF");

		final byte[] resultPDF = PdfFactory.generateDocVoluntaryContribution(contributionToPdf,extendedProcessBean);

		LOG.trace("End makeVoluntaryContributionDocument ");

		return resultPDF;
	}

	/** {@inheritDoc} */
	@Override
	public VoluntaryContributionBean submitVoluntaryContribution(VoluntaryContributionBean voluntaryContributionBean,
			ExtendedProcessBean extendedProcessBean) throws SssCoreException {

		LOG.trace("Begin submitVoluntaryContribution");

		// Se recupera la aportacion voluntaria almacenada
		VoluntaryContributionBean storedContribution = voluntaryContributionDao
				.findById(voluntaryContributionBean.getProcessId());

		ProcessUtils.isAuthorized(voluntaryContributionBean.getUsuario(), storedContribution.getUser());

		// Only records that isUpgradeable accepts can be submitted. Anything else fails with the
		// code ERROR_VALIDATION.
		if (!ProcessUtils.isUpgradeable(storedContribution)) {
			LOG.warn("No ha sido posible remitir el trámite");
			throw new SssCoreException("ERROR_VALIDATION", "Trámite ya registrado");
		}

		ParamProcedureDetail ppd = new ParamProcedureDetail();
		// The procedure code comes from the incoming bean, not from the stored record loaded
		// above.
		Long idProc = voluntaryContributionBean.getProcedureCode();
		LOG.debug("Procedimiento : " + idProc);
		ppd.setSignature(String.valueOf(idProc));
		ResultProcedureDetail resultProcedureDetail = null;

		try {
			resultProcedureDetail = pauClient.procedureDetail(ppd);
		} catch (Fault f) {
			LOG.error("Error al conectar con pau", f);

			// If ExceptionUtils returns without throwing, resultProcedureDetail stays null and the
			// procedure keeps only its signature.
			ExceptionUtils.throwFaultExceptionByType(f, 0);
		}
		LOG.debug("Consultado a PAU");
		Procedure procedure = new Procedure();
		procedure.setSignature(String.valueOf(idProc));
		
		// The denomination is chosen in this order. An error message from PAU gives "Desconocido".
		// A returned procedure gives its own denomination. A null result, or one with neither
		// field set, leaves the denomination unset.
		if (resultProcedureDetail != null && resultProcedureDetail.getErrorMsg() != null) {
			procedure.setDenomination("Desconocido");
		} else if (resultProcedureDetail != null && resultProcedureDetail.getProcedure() != null) {
			procedure.setDenomination(resultProcedureDetail.getProcedure().getDenomination());
		}
		// Only the document oid and signature oid from the stored process are copied onto the
		// incoming bean, which is the one that gets merged below.
		ProcessBean process = DocumentumUtils.storeProcessDocument(voluntaryContributionBean, procedure);

		voluntaryContributionBean.setDocOid(process.getDocOid());
		voluntaryContributionBean.setDocSignOid(process.getDocSignOid());
		// An empty set replaces a null attachment collection before registration, so
		// registerProcess always receives a non-null set.
		if (voluntaryContributionBean.getAttachments() == null) {
			voluntaryContributionBean.setAttachments(new HashSet<ProcAttachmentBean>());
		}

		LOG.debug("Incio del registro de aportación.");
		// The registered file name is built from the process id; for example, process 42 gives
		// "SSS_DocumentoAportacion_42.pdf".
		InfoSRT infoSrt = integrationSRT.registerProcess(voluntaryContributionBean, extendedProcessBean, "SSS_DocumentoAportacion_" + voluntaryContributionBean.getProcessId() + ".pdf", procedure);
		LOG.debug("Resultado del registro :" + infoSrt.getCsvSRT());

		voluntaryContributionBean.setRegDocCsv(infoSrt.getCsvSRT());
		voluntaryContributionBean.setRegDocOid(infoSrt.getOidDoc());
		voluntaryContributionBean.setRegDocSignOid(infoSrt.getOidSign());
		voluntaryContributionBean.setRegNumber(infoSrt.getNumReg());
		// The registration date is the server's current time at this point, not a date returned by
		// SRT.
		voluntaryContributionBean.setRegDate(new Date());

		LOG.debug("Guarda en bbdd y se va a la vista mientras Bent lo envia");

		// The incoming bean is merged, so its fields overwrite the stored record. The merged copy
		// is used only for logging; the method returns the incoming bean.
		VoluntaryContributionBean voluntaryContributionBeanReturn = voluntaryContributionDao.merge(voluntaryContributionBean);

		LOG.debug("Guardada en bbdd: " + voluntaryContributionBeanReturn.getTitle());

		/*Gestionamos los ficheros se sube a Bent*/
		List<ProcAttachmentBean> files =  procAttachmentDao.findByIdProcess(voluntaryContributionBean.getProcessId());
		
		// The thread receives the same bean instance that is returned to the caller, together with
		// both DAOs.
		VoluntaryContributionBentThread bentThread = new VoluntaryContributionBentThread(files, procAttachmentDao, voluntaryContributionBean, voluntaryContributionDao);
		Thread task = new Thread(bentThread);
		// The thread is started and never joined, so this method returns before the Bent upload
		// finishes. Failures in the thread do not reach the caller.
		task.start();

		LOG.debug("Enviando a Bent en paralelo");

		LOG.trace("End submitVoluntariContribution: ");
		return voluntaryContributionBean;
	}

	/** {@inheritDoc} */
	@Override
	public VoluntaryContributionBean updateVoluntaryContribution(final VoluntaryContributionBean voluntaryContribution)
			throws SssCoreException {
		LOG.trace("Begin VoluntaryContributionBean");

		VoluntaryContributionBean contributionBean;

		// A null process id means the contribution is new and goes through
		// createVoluntaryContribution and its validation. Otherwise the stored record is updated,
		// and that path does not run the creation checks.
		if (voluntaryContribution.getProcessId() != null) {
			// Se recupera la aportacion voluntaria
			contributionBean = voluntaryContributionDao.findById(voluntaryContribution.getProcessId());

			ProcessUtils.isAuthorized(voluntaryContribution.getUsuario(), contributionBean.getUser());

			if (ProcessUtils.isUpgradeable(contributionBean)) {
				// ProcessUtils.keepStoredData is given the incoming bean and the stored record
				// before the incoming bean is merged, and the merged result is what gets returned.
				ProcessUtils.keepStoredData(voluntaryContribution, contributionBean);
				contributionBean = voluntaryContributionDao.merge(voluntaryContribution);
			} else {
				LOG.warn("No se ha podido actualizar la aportación");
				throw new SssCoreException("Aportación no actualizada.");
			}
		} else {
			contributionBean = createVoluntaryContribution(voluntaryContribution);
		}

		LOG.debug("Aportación " + contributionBean.getProcessId() + " modificada.");

		LOG.trace("End VoluntaryContributionBean");

		return contributionBean;
	}

	/**
	 * Método encargado de validar los datos de una aportación voluntaria.
	 */
	private void validateValuesCreate(final VoluntaryContributionBean voluntaryContribution) throws SssCoreException {

		// Checks run in a fixed order and stop at the first failure: bean, user, user fields,
		// interested-party fields when needed, then department, organism, procedure and place.
		LOG.trace("Begin validateValuesCreate");

		if (voluntaryContribution == null) {
			LOG.error("No se puede obtener la aportación voluntaria");
			throw new SssCoreException(CREATE_CONTRIBUTION_ERROR, "No se puede obtener la aportación voluntaria");
		}

		// USER
		if (voluntaryContribution.getUser() == null) {
			LOG.error("No se puede obtener el usuario");
			throw new SssCoreException(CREATE_CONTRIBUTION_ERROR, "No se puede obtener el usuario");
		}
		checkUser(voluntaryContribution);

		// When the user is not the interested party, the interested party's own data becomes
		// mandatory.
		if (!voluntaryContribution.getUser().getIsInterested()) {
			userIsNotInterested(voluntaryContribution);
		}

		// Other params
		if (voluntaryContribution.getDepartmentCode() == null) {
			LOG.error("No se puede obtener el departamento");
			throw new SssCoreException(CREATE_CONTRIBUTION_ERROR, "No se puede obtener el departamento");
		}
		if (voluntaryContribution.getOrganismCode() == null) {
			LOG.error("No se puede obtener el organismo");
			throw new SssCoreException(CREATE_CONTRIBUTION_ERROR, "No se puede obtener el organismo");
		}
		if (voluntaryContribution.getProcedureCode() == null) {
			LOG.error("No se puede obtener el procedimiento");
			throw new SssCoreException(CREATE_CONTRIBUTION_ERROR, "No se puede obtener el procedimiento");
		}

		if (voluntaryContribution.getPlace() == null) {
			LOG.error("No se puede obtener el lugar de la aportación voluntaria");
			throw new SssCoreException(CREATE_CONTRIBUTION_ERROR, "No se puede obtener el lugar de la aportación voluntaria");
		}

		LOG.trace("End validateValuesCreate");
	}

	/**
	 * Only null is rejected here, so empty strings pass. The checks run in order: name, first
	 * surname, second surname, NIF.
	 */
	private void checkUser(final VoluntaryContributionBean voluntaryContribution) throws SssCoreException {
		final UserBean userCheck = voluntaryContribution.getUser();
		// NAME
		if (userCheck.getName() == null) {
			LOG.error("No se puede obtener el nombre del usuario");
			throw new SssCoreException(CREATE_CONTRIBUTION_ERROR, "No se puede obtener el nombre del usuario");
		}

		// SURNAME1
		if (userCheck.getSurname1() == null) {
			LOG.error("No se puede obtener el primer apellido del usuario");
			throw new SssCoreException(CREATE_CONTRIBUTION_ERROR, "No se puede obtener el primer apellido del usuario");
		}

		// SURNAME2
		if (userCheck.getSurname2() == null) {
			LOG.error("No se puede obtener el segundo apellido del usuario");
			throw new SssCoreException(CREATE_CONTRIBUTION_ERROR,
					"No se puede obtener el segundo apellido del usuario");
		}

		// NIF
		if (userCheck.getNif() == null) {
			LOG.error("No se puede obtener el NIF del usuario");
			throw new SssCoreException(CREATE_CONTRIBUTION_ERROR, "No se puede obtener el NIF del usuario");
		}

	}

	/**
	 * Name and NIF are always required. Both surnames are required only when the interested party
	 * is not a legal person, so for a company the name and NIF are enough.
	 */
	private void userIsNotInterested(final VoluntaryContributionBean voluntaryContribution) throws SssCoreException {
		// INTERESTED NAME
		if (voluntaryContribution.getUser().getInterestedName() == null) {
			LOG.error("No se puede obtener el nombre o razón social del interesado");
			throw new SssCoreException(CREATE_CONTRIBUTION_ERROR,
					"No se puede obtener el nombre o razón social del interesado");
		}

		// INTERESTED NIF
		if (voluntaryContribution.getUser().getInterestedNif() == null) {
			LOG.error("No se puede obtener el NIF del interesado");
			throw new SssCoreException(CREATE_CONTRIBUTION_ERROR, "No se puede obtener el NIF del interesado");
		}

		if (!voluntaryContribution.getUser().getInterestedIsLegalPerson()) {
			// INTERESTED SURNAME1
			if (voluntaryContribution.getUser().getInterestedSurname1() == null) {
				LOG.error("No se puede obtener el primer apellido del interesado");
				throw new SssCoreException(CREATE_CONTRIBUTION_ERROR,
						"No se puede obtener el primer apellido del interesado");
			}

			// INTERESTED SURNAME2
			if (voluntaryContribution.getUser().getInterestedSurname2() == null) {
				LOG.error("No se puede obtener el segundo apellido del interesado");
				throw new SssCoreException(CREATE_CONTRIBUTION_ERROR,
						"No se puede obtener el segundo apellido del interesado");
			}
		}

	}

	/** {@inheritDoc} */
    @Override
    public List<VoluntaryContributionBean> getVoluntaryContributionsByProc(
            ParamProcessListByProcedure param) throws SssCoreException {
    	
        // Delegates directly to the DAO with no ownership check.
        return voluntaryContributionDao.getVoluntaryContributionsByProc(param);
    }
    
	/** Setters & Getters. **/
	public void setVoluntaryContributionDao(final IVoluntaryContributionDao voluntaryContributionDao) {
		this.voluntaryContributionDao = voluntaryContributionDao;
	}

	public IVoluntaryContributionDao getVoluntaryContributionDao() {
		return voluntaryContributionDao;
	}

	public void setPauClient(final IInfoService pauClient) {
		this.pauClient = pauClient;
	}

	public IInfoService getPauClient() {
		return pauClient;
	}

	public void setIntegrationSRT(final IntegrationSRT integrationSRT) {
		this.integrationSRT = integrationSRT;
	}

	public IntegrationSRT getIntegrationSRT() {
		return integrationSRT;
	}

	/**
	 * This setter and setProcAttachmentDao write the same field, so whichever runs last decides
	 * which DAO is used.
	 */
	public void setiProcAttachmentDao(final IProcAttachmentDao iProcAttachmentDao) {
		this.procAttachmentDao = iProcAttachmentDao;
	}

	public IProcAttachmentDao getiProcAttachmentDao() {
		return procAttachmentDao;
	}

	public void setProcAttachmentDao(IProcAttachmentDao procAttachmentDao) {
		this.procAttachmentDao = procAttachmentDao;
	}

	public IProcAttachmentDao getProcAttachmentDao() {
		return procAttachmentDao;
	}
}
