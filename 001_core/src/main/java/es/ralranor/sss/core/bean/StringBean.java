/*
 * Wraps a single string so it can travel as a one-value bean parameter; BaseBean gives it
 * everything else.
 */
package es.ralranor.sss.core.bean;

/**
 * POJO con un único parámetro de texto (por ejemplo, el NIF de un usuario).
 *
 */
public class StringBean extends BaseBean {

    /** Serial Version UID. */
    private static final long serialVersionUID = 3419754301875437612L;

    /** Valor del parametro. */
    private String string;

    /** Constructor vacío. */
    public StringBean() {
    }

    /**
     * Constructor.
     */
    public StringBean(final String pstring) {
        // Both constructors end in BaseBean's no-argument constructor; this one just makes the
        // call explicit.
        super();
        this.string = pstring;
    }

    public String getString() {
        return string;
    }

    public void setString(final String pstring) {
        this.string = pstring;
    }
}
