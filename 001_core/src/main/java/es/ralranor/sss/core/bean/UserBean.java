/*
 * Holds the person who starts a process and, in separate fields, data about an interested party,
 * as a serializable bean with accessors only. isInterested and interestedIsLegalPerson are plain
 * flags, and nothing here ties them to which name fields are filled. Its process field points to a
 * ProcessBean whose user field may point back to this bean, forming a loop when the graph is
 * marshalled.
 */
package es.ralranor.sss.core.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    /**
     * Versión de serialización.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID.
     */
    private Long userId;

    /**
     * Nif del que inicia el proceso.
     */
    private String nif;

    /**
     * Nombre.
     */
    private String name;

    /**
     * Apellido1.
     */
    private String surname1;

    /**
     * Apellido2.
     */
    private String surname2;

    /**
     * Indica si es un interesado.
     */
    private boolean isInterested;

    /**
     * Indica si el interesado es persona jurídica.
     */
    private boolean interestedIsLegalPerson;

    /**
     * NIF del interesado.
     */
    private String interestedNif;

    /**
     * Nombre del interesado.
     */
    private String interestedName;

    /**
     * Primer Apellido del interesado.
     */
    private String interestedSurname1;

    /**
     * Segundo Apellido del interesado.
     */
    private String interestedSurname2;

    /**
     * Process asociado.
     */
    private ProcessBean process;

    /**
     * Booleans start false and references start null.
     */
    public UserBean() {
        //Constructor vacío.
    }

    //------------------------- Getters & Setters -------------------------

    public Long getUserId() {
        return userId;
    }

    public void setUserId(final Long value) {
        this.userId = value;
    }

    public String getNif() {
        return nif;
    }

    public void setNif(final String value) {
        this.nif = value;
    }

    public String getName() {
        return name;
    }

    public void setName(final String value) {
        this.name = value;
    }

    public String getSurname1() {
        return surname1;
    }

    public void setSurname1(final String value) {
        this.surname1 = value;
    }

    public String getSurname2() {
        return surname2;
    }

    public void setSurname2(final String value) {
        this.surname2 = value;
    }

    /**
     * The getter uses the get prefix, so JavaBeans introspection pairs it with setIsInterested as
     * a property named isInterested; renaming either method breaks that pairing.
     */
    public boolean getIsInterested() {
        return isInterested;
    }

    public void setIsInterested(final boolean value) {
        this.isInterested = value;
    }

    /**
     * Nothing clears interestedName or the interested surnames when this flag is true, so which
     * name fields apply is left to callers.
     */
    public boolean getInterestedIsLegalPerson() {
        return interestedIsLegalPerson;
    }

    public void setInterestedIsLegalPerson(final boolean value) {
        this.interestedIsLegalPerson = value;
    }

    public String getInterestedNif() {
        return interestedNif;
    }

    public void setInterestedNif(final String value) {
        this.interestedNif = value;
    }

    public String getInterestedName() {
        return interestedName;
    }

    public void setInterestedName(final String value) {
        this.interestedName = value;
    }

    public String getInterestedSurname1() {
        return interestedSurname1;
    }

    public void setInterestedSurname1(final String value) {
        this.interestedSurname1 = value;
    }

    public String getInterestedSurname2() {
        return interestedSurname2;
    }

    public void setInterestedSurname2(final String value) {
        this.interestedSurname2 = value;
    }

    /**
     * setProcess does not update that process's user field, so both sides of the link must be set
     * by the caller to stay consistent.
     */
    public ProcessBean getProcess() {
        return process;
    }

    public void setProcess(final ProcessBean value) {
        this.process = value;
    }

}
