package com.quarenia.srt.client.sa;

/**
 * Stand-in for the registry (SRT) client class Person: the data it carries, as its callers in SSS use it.
 */
public class Person implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String nif;
    private String givenName;
    private String surname1;
    private String surname2;
    private String address;
    private String mail;

    public String getNif() {
        return nif;
    }

    public void setNif(String nif) {
        this.nif = nif;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getSurname1() {
        return surname1;
    }

    public void setSurname1(String surname1) {
        this.surname1 = surname1;
    }

    public String getSurname2() {
        return surname2;
    }

    public void setSurname2(String surname2) {
        this.surname2 = surname2;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
