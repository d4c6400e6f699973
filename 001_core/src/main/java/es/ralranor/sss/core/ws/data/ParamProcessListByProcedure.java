/*
 * Parameter object for listing the registered processes of one procedure between two dates. The
 * tests build it with the three-argument constructor, using a window from one day before to one
 * day after now, and pass it to each get...ByProc method.
 */
package es.ralranor.sss.core.ws.data;

import java.util.Date;

import es.ralranor.sss.core.bean.BaseBean;

/**
 * Parámetros de la búsqueda de procesos registrados de un procedimiento entre dos fechas.
 */
public class ParamProcessListByProcedure extends BaseBean {

    private static final long serialVersionUID = 6023183514766250781L;

    private Long procedureCode;
    private Date startDate;
    private Date endDate;

    /**
     * The no-argument constructor lets SOAP data binding create the bean first and then fill it
     * through the setters.
     */
    public ParamProcessListByProcedure() {
    }

    public ParamProcessListByProcedure(final Long procedureCode, final Date startDate, final Date endDate) {
        this.procedureCode = procedureCode;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Long getProcedureCode() {
        return procedureCode;
    }

    public void setProcedureCode(final Long procedureCode) {
        this.procedureCode = procedureCode;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(final Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(final Date endDate) {
        this.endDate = endDate;
    }
}
