/*
 * Shows the spreadsheet upload form and sends an uploaded spreadsheet to the core folder client
 * for import, then turns the outcome into action messages. The uploaded file and its client-side
 * name are expected in docFichero and docFicheroFileName through their setters before importExcel
 * runs. importExcel checks the name with validateFileExtension and builds a ParamImportExcel from
 * the name, the file and the session user's fiscal anagram. It stores the returned success and
 * failure counts in fields read through getters. Core or connection failures return "error"; a
 * missing file or a rejected extension records an error and returns "input".
 */
package es.ralranor.sss.priv.action;

import es.ralranor.sss.core.integration.data.FolderExcel;
import es.ralranor.sss.core.util.ExceptionUtils;
import es.ralranor.sss.core.util.MessagesUtils;
import es.ralranor.sss.core.ws.data.ParamImportExcel;
import es.ralranor.sss.core.ws.data.ResultImportExcel;
import es.ralranor.sss.core.ws.error.SssCoreException;
import es.ralranor.sss.priv.util.ClientConstants;
import es.ralranor.sss.priv.util.data.User;
import es.ralranor.sss.priv.util.data.manager.FolderManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.apache.cxf.interceptor.Fault;
import org.apache.log4j.Logger;

/**
 * Action para la creacion y manejo de carpetas desde un fichero excel
 * 
 * @see BaseAction
 */
public final class ExcelAction extends BaseAction {
	private static final long serialVersionUID = 7987877995658596629L;
	private static final Logger LOG = Logger.getLogger(ExcelAction.class);
	private FolderManager folderManager;
	private File docFichero;
	/**
	 * String.split takes a regular expression, so the dot must be escaped; an unescaped "." would
	 * match every character.
	 */
	private static final String TOKEN = "\\."; 
	private static final String DOT = ".";
	/**
	 * Client-side name of the uploaded file: used for the extension check and sent to the core as
	 * the file name.
	 */
	private String docFicheroFileName;
	/**
	 * Counts copied from the import result; they stay 0 when no import was made.
	 */
	private int numberCorrectInsertion;
	private int numberFailInserction;

	public String addExcel() {
		LOG.info("Inicio de addExcel");
		setAuxMarkMenu(3);
		return "addExcel";
	}
	
	/**
	 * The extension is the last dot-separated piece, compared case-insensitively against every
	 * entry of ClientConstants.EXT_VALID. For "datos.final.XLS" the pieces are
	 * ["datos","final","XLS"], so "XLS" is checked. A name without a dot returns false. A name of
	 * only dots splits to an empty array, which the length check turns into false.
	 */
	private boolean validateFileExtension(){
		LOG.info("Inicio de validateFileExtension");
		boolean resultado = false;
		if(docFicheroFileName != null && docFicheroFileName.contains(DOT)) {
			// La extension es lo que sigue al ultimo punto
			String[] partes = docFicheroFileName.split(TOKEN);
			if (partes.length > 0) {
				String extension = partes[partes.length - 1];
				for(int i = 0;i < ClientConstants.EXT_VALID.length;i++){
					if(extension.compareToIgnoreCase(ClientConstants.EXT_VALID[i]) == 0){
						resultado = true;
					}
				}
			}
		}
		return resultado;
	}

	/**
	 * Funcion para la importacion de ficheros Excel.
	 *
	 * @return input o error.
	 */
	public String importExcel() {
		LOG.info("Inicio de importarExcel");
		List<FolderExcel> insertObjects = new ArrayList<FolderExcel>();
		List<String> messages = null;
		// Logged-in user stored under the same session key that LoginInterceptor checks.
		final User user = (User) session.getAttribute("sessionUserLogin");
		// Wraps the uploaded file in a DataHandler so it can travel with the request parameters.
		final FileDataSource file = new FileDataSource(docFichero);
		final DataHandler fichero = new DataHandler(file);

		// En el caso de que el fichero no exista o la extension sea diferente
		// error de validacion
		if (docFichero != null && validateFileExtension()) {

			try {
				ParamImportExcel paramImportExcel = new ParamImportExcel();
				paramImportExcel.setNombreFichero(docFicheroFileName);
				paramImportExcel.setDataHandler(fichero);
				paramImportExcel.setFiscalAnagram(user.getFiscalAnagram());

				// Remote import call; its result gives the inserted objects, both counts and extra
				// messages.
				ResultImportExcel resultImportExcel = folderManager.getFolderClient().importExcel(paramImportExcel);

				insertObjects = resultImportExcel.getInsertObjects();
				numberCorrectInsertion = resultImportExcel.getNumberCorrectInsertion();
				numberFailInserction = resultImportExcel.getNumberFailInserction();
				messages = resultImportExcel.getMessages();

			} catch (SssCoreException e) {
				// Error text is the "excel.err.procesar" resource followed by the core's message
				// passed through MessagesUtils.noNullWithColon.
				addActionError(getText("excel.err.procesar")
						+ MessagesUtils.noNullWithColon(e.getMsg()));
				LOG.error("Error en importExcel" + e.getMsg());
				return "error";

			}
			catch (Fault f) {
				LOG.error("Error al conectar con el CORE.", f);
				addActionError(getText(ExceptionUtils
						.getResourceTextByFaultException(f)));
				return "error";
			}
		} else {
			// Recording the error makes the hasActionErrors check below skip every result message,
			// and the method still ends with "input".
			addActionError(getText("excel.nofichero"));
		}

		// ERRORES INSERT OBJECT
		if (!hasActionErrors()) {
			// An empty inserted list gives only the folder-failure message, whatever the counts
			// say.
			if (insertObjects.size() != 0) {
				// With no failures, a success message comes before both counts (the failure count
				// then reads 0); otherwise both counts are followed by the folder-failure message.
				if (numberFailInserction == 0) {
					// Mensaje de exito y numero de inserciones correctas y fallidas
					addActionMessage(getText("excel.importar.exito"));
					String[] parameters = new String[1];
					parameters[0] = String.valueOf(numberCorrectInsertion);
					addActionMessage(getText("excel.importar.insercciones.exitosas", parameters));
					parameters[0] = String.valueOf(numberFailInserction);
					addActionMessage(getText("excel.importar.insercciones.fallidas", parameters));
				} else {
					String[] parameters = new String[1];
                    parameters[0] = String.valueOf(numberCorrectInsertion);
					addActionMessage(getText("excel.importar.insercciones.exitosas", parameters));
					
					parameters[0] = String.valueOf(numberFailInserction);
					addActionMessage(getText("excel.importar.insercciones.fallidas", parameters));
					addActionMessage(getText("excel.import.folder.fails"));
				}
			} else {
				addActionMessage(getText("excel.import.folder.fails"));
			}
			// Messages sent back by the core are added after the count summary.
			for (String info : messages) {
				addActionMessage(info);
			}

		}

		LOG.info("Fin de importarExcel");
		// Both a completed import and a validation error end here; only core or connection
		// failures return "error".
		return "input";
	}
	

	/**
	 * @return the folderManager
	 */
	public FolderManager getFolderManager() {
		return folderManager;
	}

	/**
	 * @param folderManager
	 *            the folderManager to set
	 */
	public void setFolderManager(FolderManager folderManager) {
		this.folderManager = folderManager;
	}

	/**
	 * @param docFichero
	 *            for docFichero
	 */
	public void setDocFichero(File docFichero) {
		this.docFichero = docFichero;
	}

	/**
	 * @return docFichero
	 */
	public File getDocFichero() {
		return docFichero;
	}

	public void setDocFicheroFileName(String docFicheroFileName) {
		this.docFicheroFileName = docFicheroFileName;
	}

	public String getDocFicheroFileName() {
		return docFicheroFileName;
	}

	public void setNumberCorrectInsertion(int numberCorrectInsertion) {
		this.numberCorrectInsertion = numberCorrectInsertion;
	}

	public int getNumberCorrectInsertion() {
		return numberCorrectInsertion;
	}

	public void setNumberFailInserction(int numberFailInserction) {
		this.numberFailInserction = numberFailInserction;
	}

	public int getNumberFailInserction() {
		return numberFailInserction;
	}
}
