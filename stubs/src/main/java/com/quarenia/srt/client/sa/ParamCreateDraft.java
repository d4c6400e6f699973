package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class ParamCreateDraft: the data it carries, as its callers in SSS use it.
 */
public class ParamCreateDraft implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private Info info;
    private Person sender;
    private Person senderAgent;
    private Organism[] receiver;
    private Data[] specificData;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public Person getSender() {
        return sender;
    }

    public void setSender(Person sender) {
        this.sender = sender;
    }

    public Person getSenderAgent() {
        return senderAgent;
    }

    public void setSenderAgent(Person senderAgent) {
        this.senderAgent = senderAgent;
    }

    public Organism[] getReceiver() {
        return receiver;
    }

    public void setReceiver(Organism[] receiver) {
        this.receiver = receiver;
    }

    public Data[] getSpecificData() {
        return specificData;
    }

    public void setSpecificData(Data[] specificData) {
        this.specificData = specificData;
    }
}
