/*
 * Serves folder operations over web services on top of an IPeriodoSubsanacionManager, mapping each
 * folder call to the matching periodo-subsanacion manager call. Create, update and list validate
 * their input with Validation first; the plain getters, the procedure listing and the Excel import
 * forward directly. getFolderFull is the only method that alters the result, detaching each
 * contained amendment period from its folder before returning it.
 */
package es.ralranor.sss.core.ws.impl;

import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.core.bean.AmendmentPeriodBean;
import es.ralranor.sss.core.bean.BaseBean;
import es.ralranor.sss.core.bean.FolderBean;
import es.ralranor.sss.core.bean.FolderSearchBean;
import es.ralranor.sss.core.bean.ListaPeriodoSubsanacionBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.manager.IPeriodoSubsanacionManager;
import es.ralranor.sss.core.util.validation.Validation;
import es.ralranor.sss.core.ws.IFolderService;
import es.ralranor.sss.core.ws.data.ParamImportExcel;
import es.ralranor.sss.core.ws.data.ResultImportExcel;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.util.List;

/**
 * Implementación de la interface de Servicios Web IFolderService.
 */
public final class FolderServiceImpl implements IFolderService {

	/** El serialVersionUID. */
	private static final long serialVersionUID = 745747769629467062L;

	/** El manager para los objetos Folder. */
	private IPeriodoSubsanacionManager iFolderManager;

	/**
	 * Obtiene el manager de Folders.
	 *
	 * @return el manager de Folders.
	 */
	public IPeriodoSubsanacionManager getiFolderManager() {
		return iFolderManager;
	}

	/**
	 * Establece el manager de Folders.
	 *
	 * @param iFolderManager
	 *            el nuevo manager de Folders.
	 */
	public void setiFolderManager(final IPeriodoSubsanacionManager iFolderManager) {
		this.iFolderManager = iFolderManager;
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public FolderBean createFolder(final FolderBean folderBean) throws SssCoreException {
		Validation.validateCreatePeriodo(folderBean);
		return iFolderManager.createPeriodoSubsanacion(folderBean);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FolderBean getFolder(final NumberBean id) throws SssCoreException {
		// There is no null check here: a null id throws NullPointerException on the unwrap,
		// whereas getFolderFull returns null for the same input.
		return iFolderManager.getPeriodoSubsanacion(id.getIdParametro());
	}

	@Override
	public FolderBean getFolderFull(final NumberBean id) throws SssCoreException {
		// Both a null wrapper and a null inner id short-circuit to null, so the manager is never
		// asked for a missing id.
		if (id == null || id.getIdParametro() == null) {
			return null;
		}
		final FolderBean perTmp = iFolderManager.getPeriodoSubsanacionFull(id.getIdParametro());
		// Se elimina la referencia circular de cada subsanación a su periodo
		if (perTmp.getSubsanaciones() != null) {
			for (final AmendmentPeriodBean sub : perTmp.getSubsanaciones()) {
				// After this loop each child's periodo reference is null, so the graph sent back
				// has no path from a child back to its parent.
				sub.setPeriodoSubsanacion(null);
			}
		}
		return perTmp;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateFolder(final FolderBean folderBean) throws SssCoreException {
		Validation.validateUpdatePeriodo(folderBean);
		iFolderManager.updatePeriodoSubsanacion(folderBean);
	}

	@Override
	public ListaPeriodoSubsanacionBean getFolderList(final FolderSearchBean folderSearchBean) throws SssCoreException {
		// Validation runs first, so a search bean that fails the check never reaches the manager's
		// list query.
		Validation.validateListPeriodo(folderSearchBean);
		return iFolderManager.getPeriodoSubsanacionList(folderSearchBean);
	}

	@Override
	public List<Procedure> getProcedureListFromUser(final User user, final BaseBean baseBean) throws SssCoreException {
		return iFolderManager.getProcedureListFromUser(user);
	}

	@Override
	public ResultImportExcel importExcel(final ParamImportExcel paramImportExcel) throws SssCoreException {
		// The Excel import parameters go straight to the manager with no validation, unlike the
		// create and update paths.
		return iFolderManager.importExcel(paramImportExcel);
	}

}
