/*
 * Manages correction periods held as FolderBean together with their amendments
 * (AmendmentPeriodBean). Creation validates the folder against its authorized users, persists it,
 * and creates only the amendments that have no id yet, through iAmendmentPeriodManager. The read
 * methods replace the folder's amendment set with a rebuilt set. Each amendment in it carries its
 * interested party, and in the full read also its count of registered submissions and its most
 * recent submission. Update validates the incoming folder against the stored one and all its
 * amendments before merging. The class also builds a de-duplicated list of procedures for a user
 * and hands Excel import to ExcelIntegration.
 */
package es.ralranor.sss.core.manager.impl;

import es.ralranor.ccsv.core.ws.IDocumentMetadataSignatureService;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.AuthorizedBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.FolderSearchBean;
import es.ralranor.sss.core.bean.ListaPeriodoSubsanacionBean;
import es.ralranor.sss.core.bean.SubmissionBean;
import es.ralranor.sss.core.dao.IAutorizadoDao;
import es.ralranor.sss.core.dao.IPeriodoSubsanacionDao;
import es.ralranor.sss.core.dao.ISubsanacionDao;
import es.ralranor.sss.core.integration.uploader.ExcelIntegration;
import es.ralranor.sss.core.manager.IAportacionManager;
import es.ralranor.sss.core.manager.IAutorizadoManager;
import es.ralranor.sss.core.manager.IPeriodoSubsanacionManager;
import es.ralranor.sss.core.manager.ISubsanacionManager;
import es.ralranor.sss.core.util.validation.ValidationManager;
import es.ralranor.sss.core.ws.data.ParamImportExcel;
import es.ralranor.sss.core.ws.data.ResultImportExcel;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Final, with only injected collaborators as fields and no per-call state kept between methods.
 */
public final class PeriodoSubsanacionManagerImpl implements IPeriodoSubsanacionManager {
	
	private static final long serialVersionUID = 4078316265538316094L;
	
	private IPeriodoSubsanacionDao iPeriodoSubsanacionDao;
	/**
	 * Read through getiSubsanacionManager and written through setiAmendmentPeriodManager; both
	 * accessors refer to this one field.
	 */
	private ISubsanacionManager iAmendmentPeriodManager;
	private ISubsanacionDao iSubsanacionDao;
	private IAutorizadoManager iAuthorizedManager;
	private IAutorizadoDao iAutorizadoDao;
	private IAportacionManager iSubmissionManager;
	
	/**
	 * Transient, so Java serialization skips it and it is null after deserialization until the
	 * setter runs again.
	 */
	private transient IDocumentMetadataSignatureService documentumWS;
	
	private ExcelIntegration excelIntegration;
	
	public IPeriodoSubsanacionDao getiPeriodoSubsanacionDao() {
		return iPeriodoSubsanacionDao;
	}

	public void setiPeriodoSubsanacionDao(IPeriodoSubsanacionDao iPeriodoSubsanacionDao) {
		this.iPeriodoSubsanacionDao = iPeriodoSubsanacionDao;
	}
	
	public ISubsanacionManager getiSubsanacionManager() {
		return iAmendmentPeriodManager;
	}

	public void setiAmendmentPeriodManager(ISubsanacionManager iAmendmentPeriodManager) {
		this.iAmendmentPeriodManager = iAmendmentPeriodManager;
	}

	public ISubsanacionDao getiSubsanacionDao() {
		return iSubsanacionDao;
	}

	public void setiSubsanacionDao(ISubsanacionDao iSubsanacionDao) {
		this.iSubsanacionDao = iSubsanacionDao;
	}

	public IAutorizadoManager getiAuthorizedManager() {
		return iAuthorizedManager;
	}

	public void setiAuthorizedManager(IAutorizadoManager iAuthorizedManager) {
		this.iAuthorizedManager = iAuthorizedManager;
	}
	
	public IAutorizadoDao getiAutorizadoDao() {
		return iAutorizadoDao;
	}

	public void setiAutorizadoDao(IAutorizadoDao iAutorizadoDao) {
		this.iAutorizadoDao = iAutorizadoDao;
	}
	
	public IAportacionManager getiSubmissionManager() {
		return iSubmissionManager;
	}

	public void setiSubmissionManager(IAportacionManager iSubmissionManager) {
		this.iSubmissionManager = iSubmissionManager;
	}

	public IDocumentMetadataSignatureService getDocumentumWS() {
		return documentumWS;
	}

	public void setDocumentumWS(IDocumentMetadataSignatureService documentumWS) {
		this.documentumWS = documentumWS;
	}
	
	
	public ExcelIntegration getExcelIntegration() {
		return excelIntegration;
	}

	public void setExcelIntegration(ExcelIntegration excelIntegration) {
		this.excelIntegration = excelIntegration;
	}

	@Override
	public FolderBean createPeriodoSubsanacion(FolderBean folderBean) throws SssCoreException {
		
		// Validation runs before anything is persisted, using the authorized list looked up by the
		// folder's current idPeriodoSubsanacion with false as the second argument.
		ValidationManager.validateCreateFolder(folderBean, iAutorizadoDao.getAutorizadoFromPeriodoSubsanacion(folderBean.getIdPeriodoSubsanacion(), false));
		
		Long id = iPeriodoSubsanacionDao.persist(folderBean);
		// The generated id is set on the bean before the amendment loop, so each new amendment is
		// linked to a folder that already has its id.
		folderBean.setIdPeriodoSubsanacion(id);

		Set<AmendmentPeriodBean> subsanaciones = folderBean.getSubsanaciones();
		Iterator<AmendmentPeriodBean> iSubsanaciones = subsanaciones.iterator();
		
		while (iSubsanaciones.hasNext()) {
			AmendmentPeriodBean s = iSubsanaciones.next();
			// Only amendments without an id are created; amendments that already have one are left
			// untouched. getSubsanaciones must not return null.
			if (s.getIdSubsanacion() == null) {
				s.setPeriodoSubsanacion(folderBean);
				iAmendmentPeriodManager.createSubsanacion(s);
			}
		}
		
		return folderBean;
	}


	@Override
	public FolderBean getPeriodoSubsanacion(Long id) throws SssCoreException {

		FolderBean periodoSubsanacionTemp = iPeriodoSubsanacionDao.findById(id);
		// The DAO-loaded amendment set is discarded and replaced by the manager's list for this
		// folder id, wrapped in a HashSet, so duplicate entries in that list collapse.
		periodoSubsanacionTemp.setSubsanaciones(new HashSet<AmendmentPeriodBean>(iAmendmentPeriodManager.getSubsanacionListFromPeriodoSubsanacion(id)));
		
		Set<AmendmentPeriodBean> listaSubsanaciones = new HashSet<>();
		Iterator<AmendmentPeriodBean> iSubsanacionesTemp = periodoSubsanacionTemp.getSubsanaciones().iterator();
		
		while(iSubsanacionesTemp.hasNext()){
			AmendmentPeriodBean s = iSubsanacionesTemp.next();
			// Each amendment gets its interested party by its own id; the amendments are gathered
			// into a new set that replaces the folder's set.
			s.setInteresado(iAuthorizedManager.getInteresadoLazy(s.getIdSubsanacion()));
			listaSubsanaciones.add(s);
		}
		periodoSubsanacionTemp.setSubsanaciones(listaSubsanaciones);
		
		return periodoSubsanacionTemp;
	}
	
	@Override
	public FolderBean getPeriodoSubsanacionFull(Long id) throws SssCoreException {
		
		// Unlike findById, this load must bring in amendments with their authorized users and
		// submissions, because the loop below walks those collections.
		FolderBean periodoSubsanacionTemp = iPeriodoSubsanacionDao.findByIdFull(id);
		
		//Guardar los numeros de aportacion de cada subsanacion
		Set<AmendmentPeriodBean> subsanaciones = periodoSubsanacionTemp.getSubsanaciones();
		Iterator<AmendmentPeriodBean> iSubsanaciones = subsanaciones.iterator();
		Set<AmendmentPeriodBean> subsanacionesFinal = new HashSet<>();
		
		while (iSubsanaciones.hasNext()) {
			AmendmentPeriodBean subsanacion = iSubsanaciones.next();
			subsanacion.setNumeroAportaciones(calcularNumeroAportaciones(subsanacion));
			//Guardar la ultima aportacion modificada
			subsanacion.setUltimaAportacionModificada(iSubmissionManager.getAportacionMasReciente(subsanacion.getIdSubsanacion()));
			subsanacionesFinal.add(subsanacion);
		}
		periodoSubsanacionTemp.setSubsanaciones(subsanacionesFinal);
		
		//Recupera el interesado en las subsanaciones
		Set<AmendmentPeriodBean> listaSubsanaciones = new HashSet<>();
		Iterator<AmendmentPeriodBean> iSubsanacionesTemp = periodoSubsanacionTemp.getSubsanaciones().iterator();
		
		while(iSubsanacionesTemp.hasNext()){
			AmendmentPeriodBean s = iSubsanacionesTemp.next();
			s.setInteresado(iAuthorizedManager.getInteresadoLazy(s.getIdSubsanacion()));
			listaSubsanaciones.add(s);
		}
		periodoSubsanacionTemp.setSubsanaciones(listaSubsanaciones);
		
		return periodoSubsanacionTemp;
	}
	
	/**
	 * Counts only submissions with a registration date, across all authorized users of the
	 * amendment. For example, one user with three submissions, two of them registered, plus
	 * another user with one unregistered submission gives 2. Null collections raise a
	 * NullPointerException.
	 */
	private Integer calcularNumeroAportaciones(AmendmentPeriodBean subsanacion){
		Integer total = 0;
		Iterator<AuthorizedBean> iAutorizado = subsanacion.getAutorizados().iterator();
		while(iAutorizado.hasNext()){
			Iterator<SubmissionBean> iAportacion = iAutorizado.next().getAportaciones().iterator();
			while(iAportacion.hasNext()){
				SubmissionBean a = iAportacion.next();
				if(a.getFechaRegistro() != null){
					total++;
				}
			}
		}
		return total;
	}

	@Override
	public void deletePeriodoSubsanacion(FolderBean periodoSubsanacion) throws SssCoreException {
		
		// The folder is deleted straight through the DAO, with no validation or amendment handling
		// in this method.
		iPeriodoSubsanacionDao.delete(periodoSubsanacion);
	}

	@Override
	public void updatePeriodoSubsanacion(FolderBean periodoSubsanacion) throws SssCoreException {
		
		FolderBean periodoExistente = iPeriodoSubsanacionDao.findById(periodoSubsanacion.getIdPeriodoSubsanacion());
		
		List<AmendmentPeriodBean> listaSubsanacionPeriodo = iSubsanacionDao.findAllSubsanacionListFromPeriodoSubsanacion(periodoSubsanacion.getIdPeriodoSubsanacion());
		
		// The stored folder and every amendment of the period are loaded first so the validator
		// can compare old and new; the merge runs only after validation returns.
		ValidationManager.validateUpdatePeriodoSubsanacion(periodoSubsanacion, periodoExistente, listaSubsanacionPeriodo);
		
		iPeriodoSubsanacionDao.merge(periodoSubsanacion);
		
	}

	@Override
	public ListaPeriodoSubsanacionBean getPeriodoSubsanacionList(FolderSearchBean folderSearchBean) throws SssCoreException {
		ListaPeriodoSubsanacionBean lista = new ListaPeriodoSubsanacionBean();
		lista.setLista(iPeriodoSubsanacionDao.findByExample(folderSearchBean));
		// tamano comes from a separate count query with the same search criteria, not from the
		// length of the returned list.
		lista.setTamano(iPeriodoSubsanacionDao.countByExample(folderSearchBean));
		return lista;
	}

	@Override
	public FolderBean getFromSubsanacionLazy(Long idSubsanacion) throws SssCoreException {
		FolderBean periodoSubsanacionTemp = iPeriodoSubsanacionDao.findFromSubsanacionLazy(idSubsanacion);
		return periodoSubsanacionTemp;
	}

	@Override
	public List<Procedure> getProcedureListFromUser(User user) throws SssCoreException{
		
		// Folders are selected by the user's NIF; a folder's procedure id becomes the Procedure
		// signature as a string.
		List<FolderBean> periodosSubsanacion = iPeriodoSubsanacionDao.getPeriodoSubsanacionListFromUser(user.getNif());
		
		List<Procedure> procedimientos = new ArrayList<>();
		List<String> ids = new ArrayList<>();
		
		Iterator<FolderBean> iPeriodosSubsanacion = periodosSubsanacion.iterator();
		
		while(iPeriodosSubsanacion.hasNext()){
			
			FolderBean periodoSubsanacion = iPeriodosSubsanacion.next();
			Procedure procedure = new Procedure();
			procedure.setSignature(String.valueOf(periodoSubsanacion.getIdProcedimiento()));
			procedure.setDenomination(periodoSubsanacion.getDenominacion());
			
			// De-duplication is by signature, keeping the first denomination seen and the DAO's
			// order: folders with procedure ids 7, 7 and 9 yield two procedures, 7 then 9.
			if(!ids.contains(procedure.getSignature())){
				ids.add(procedure.getSignature());
				procedimientos.add(procedure);
			}
		}
		
		return procedimientos;
	}

	@Override
	public ResultImportExcel importExcel(ParamImportExcel paramImportExcel) throws SssCoreException {
		// Import is delegated unchanged, with its result and exceptions passed through.
		return excelIntegration.importExcel(paramImportExcel);
	}
}
