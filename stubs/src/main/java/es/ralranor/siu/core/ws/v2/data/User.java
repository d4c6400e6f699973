/*
 * Serializable bean for one directory person (nif, name, two surnames, fiscalAnagram, email,
 * state), each a plain field with an unchecked getter and setter.
 */
package es.ralranor.siu.core.ws.v2.data;

/**
 * Stand-in for the user and organism directory (SIU) client class User: the data it carries, as its callers in SSS use it.
 */
public class User implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String nif;
    private String name;
    private String surname1;
    private String surname2;
    private String fiscalAnagram;
    private String email;
    private String state;

    public String getNif() {
        return nif;
    }

    public void setNif(String nif) {
        this.nif = nif;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getFiscalAnagram() {
        return fiscalAnagram;
    }

    public void setFiscalAnagram(String fiscalAnagram) {
        this.fiscalAnagram = fiscalAnagram;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
