package com.quarenia.asf.policymanager.sa;

/**
 * Stand-in for the signature server (ASF) client class ItemInfo: the data it carries, as its callers in SSS use it.
 */
public class ItemInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String itemName;
    private String[] itemValues;

    public ItemInfo() {
    }

    public ItemInfo(String itemName, String[] itemValues) {
        this.itemName = itemName;
        this.itemValues = itemValues;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String[] getItemValues() {
        return itemValues;
    }

    public void setItemValues(String[] itemValues) {
        this.itemValues = itemValues;
    }
}
