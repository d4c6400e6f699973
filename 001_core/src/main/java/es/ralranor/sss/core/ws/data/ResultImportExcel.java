package es.ralranor.sss.core.ws.data;

import es.ralranor.sss.core.bean.BaseBean;
import es.ralranor.sss.core.integration.data.FolderExcel;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO con el resultado de la importación del Excel.
 */
public final class ResultImportExcel extends BaseBean {

    private static final long serialVersionUID = -3476588907497428553L;

    /**
     * Starts as an empty list, so getInsertObjects returns null only after setInsertObjects(null).
     */
    private List<FolderExcel> insertObjects = new ArrayList<FolderExcel>();
    /**
     * The counters are set independently of the lists. Nothing keeps them equal to the sizes of
     * insertObjects or messages. For example, 3 correct and 1 failed rows show up only if the
     * caller sets 3 and 1.
     */
    private int numberCorrectInsertion;
    private int numberFailInserction;
    private List<String> messages = new ArrayList<String>();

    /**
     * @return the insertObjects
     */
    public List<FolderExcel> getInsertObjects() {
        // Returns the live list, so callers can add entries directly without calling the setter.
        return insertObjects;
    }

    /**
     * @param insertObjects the insertObjects to set
     */
    public void setInsertObjects(List<FolderExcel> insertObjects) {
        this.insertObjects = insertObjects;
    }

    /**
     * @return the numberCorrectInsertion
     */
    public int getNumberCorrectInsertion() {
        return numberCorrectInsertion;
    }

    /**
     * @param numberCorrectInsertion the numberCorrectInsertion to set
     */
    public void setNumberCorrectInsertion(int numberCorrectInsertion) {
        this.numberCorrectInsertion = numberCorrectInsertion;
    }

    /**
     * @return the numberFailInserction
     */
    public int getNumberFailInserction() {
        return numberFailInserction;
    }

    /**
     * @param numberFailInserction the numberFailInserction to set
     */
    public void setNumberFailInserction(int numberFailInserction) {
        this.numberFailInserction = numberFailInserction;
    }

    /**
     * @return the messages
     */
    public List<String> getMessages() {
        return messages;
    }

    /**
     * @param messages the messages to set
     */
    public void setMessages(List<String> messages) {
        this.messages = messages;
    }
}
