package es.ralranor.commons.avisar.ws.data;

/**
 * Stand-in for the notices service (avisar) client class Advice: the data it carries, as its callers in SSS use it.
 */
public class Advice implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    private String anagrama;
    private String application;
    private String type;
    private String description;
    private String date;

    public String getAnagrama() {
        return anagrama;
    }

    public void setAnagrama(String anagrama) {
        this.anagrama = anagrama;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
