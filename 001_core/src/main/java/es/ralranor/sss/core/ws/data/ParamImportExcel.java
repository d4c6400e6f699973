package es.ralranor.sss.core.ws.data;

import es.ralranor.sss.core.bean.BaseBean;

import javax.activation.DataHandler;

/**
 * DTO para la importación del Excel con los datos de folder.
 */
public final class ParamImportExcel extends BaseBean {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable. Changing it breaks
     * reading them.
     */
    private static final long serialVersionUID = -3476588907497428553L;

    /**
     * Transient: the Excel content is left out of Java serialization, so a deserialized instance
     * has a null dataHandler.
     */
    private transient DataHandler dataHandler;
    private String nombreFichero;
    private String fiscalAnagram;
    

    /**
	 * @return the dataHandler
	 */
	public DataHandler getDataHandler() {
		return dataHandler;
	}

	/**
	 * @param dataHandler the dataHandler to set
	 */
	public void setDataHandler(DataHandler dataHandler) {
		this.dataHandler = dataHandler;
	}

	/**
     * @return the nombreFichero
     */
    public String getNombreFichero() {
        return nombreFichero;
    }

    /**
     * @param nombreFichero the nombreFichero to set
     */
    public void setNombreFichero(String nombreFichero) {
        this.nombreFichero = nombreFichero;
    }

    public String getFiscalAnagram() {
        return fiscalAnagram;
    }

    public void setFiscalAnagram(final String fiscalAnagram) {
        this.fiscalAnagram = fiscalAnagram;
    }

   
    
}
