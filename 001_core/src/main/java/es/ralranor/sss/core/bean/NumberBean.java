package es.ralranor.sss.core.bean;

/**
 * POJO.
 *
 */
public class NumberBean extends BaseBean {

    /** Serial Version UID. */
    private static final long serialVersionUID = -8014528359621227954L;

    /** Identificador interno del parametro. */
    private Long idParametro;

    /**
     * Constructor.
     */
    public NumberBean(final Long pidParametro) {
        // Sets only the id; the user inherited from BaseBean stays unset.
        super();
        this.idParametro = pidParametro;
    }

    /**
     * Constructor con el usuario.
     */
    public NumberBean(final Long pidParametro, final String pusuario) {
        // The implicit super() runs first, so BaseBean is initialised before setUsuario stores the
        // user.
        this.idParametro = pidParametro;
        setUsuario(pusuario);
    }

    /** Constructor vacío. */
    public NumberBean() {
    }

    // ------------------------------- Override Object ---------------------------------- //

    @Override
    public final String toString() {
        // Prints only the parameter id; the user held in BaseBean is left out.
        StringBuilder sb = new StringBuilder();
        sb.append("NumberBean: ");
        sb.append("Parametro Id=");
        sb.append(getIdParametro());
        return sb.toString();
    }

    // ----------------------------- Getters & Setters ----------------------------------- //

    /**
     * @return idParametro
     */
    public final Long getIdParametro() {
        return idParametro;
    }

    /**
     * @param pidParametro the idParametro to set
     */
    public final void setIdParametro(final Long pidParametro) {
        this.idParametro = pidParametro;
    }

}
