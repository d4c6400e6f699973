/*
 * Pairs a procedure code with an entity number, both nullable wrapper types. The two-argument
 * constructor sets both at once.
 */
package es.ralranor.sss.core.ws.data;

import es.ralranor.sss.core.bean.BaseBean;

public class ParamProcedure extends BaseBean {

    private static final long serialVersionUID = -2297162078761757730L;

    private Long procedureCode;
    private Integer entity;

    /**
     * Leaves both fields null until the setters are called.
     */
    public ParamProcedure() {
    }

    public ParamProcedure(final Long procedureCode, final Integer entity) {
        this.procedureCode = procedureCode;
        this.entity = entity;
    }

    public Long getProcedureCode() {
        return procedureCode;
    }

    public void setProcedureCode(final Long procedureCode) {
        this.procedureCode = procedureCode;
    }

    public Integer getEntity() {
        return entity;
    }

    public void setEntity(final Integer entity) {
        this.entity = entity;
    }
}
