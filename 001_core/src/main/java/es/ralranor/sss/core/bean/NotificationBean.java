package es.ralranor.sss.core.bean;

import java.io.Serializable;

/**
 * POJO between WS and API <em>Projected</em>.
 * Object used to interact between notification data & Web Service part.
 *
 */
public class NotificationBean implements Serializable {

    /**
     * Versión de serialización.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID.
     */
    private Long notificationId;

    /**
     * Indicador de activación de notificación por SNT.
     */
    private boolean sntOn;

    /**
     * Indicador de notificación al interesado.
     */
    private boolean notifyInterested;

    /**
     * Dirección de correo para el envío de SNT.
     */
    private String email;

    /**
     * Indicador de activación de notificación postal.
     */
    private boolean postalOn;

    /**
     * Dirección.
     */
    private String address;

    /**
     * Código postal.
     */
    private String postalCode;

    /**
     * Provincia.
     */
    private String province;

    /**
     * Localidad.
     */
    private String city;

    /**
     * Proceso asociado.
     */
    private ProcessBean process;

    /**
     * The three flags start false, so a fresh bean has both SNT and postal delivery off and does
     * not notify the interested party.
     */
    public NotificationBean() {
        //Constructor vacío.
    }

    //------------------------- Getters & Setters -------------------------

    public Long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(final Long value) {
        this.notificationId = value;
    }

    /**
     * Boolean accessors use the get prefix rather than is; the bean property is still named sntOn.
     */
    public boolean getSntOn() {
        return sntOn;
    }

    public void setSntOn(final boolean value) {
        this.sntOn = value;
    }

    public boolean getNotifyInterested() {
        return notifyInterested;
    }

    public void setNotifyInterested(final boolean value) {
        this.notifyInterested = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String value) {
        this.email = value;
    }

    public boolean getPostalOn() {
        return postalOn;
    }

    public void setPostalOn(final boolean value) {
        this.postalOn = value;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String value) {
        this.address = value;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(final String value) {
        this.postalCode = value;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(final String value) {
        this.province = value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(final String value) {
        this.city = value;
    }

    /**
     * ProcessBean also holds a NotificationBean, so linking both ways forms a cycle.
     * ProcessBean.onCycleDetected drops the repeated reference when JAXB marshals it.
     */
    public ProcessBean getProcess() {
        return process;
    }

    public void setProcess(final ProcessBean value) {
        this.process = value;
    }

}
