package es.ralranor.sss.core.ws;

import es.ralranor.sss.core.bean.ExtendedProcessBean;
import es.ralranor.sss.core.bean.GeneralApplicationBean;
import es.ralranor.sss.core.bean.NumberBean;
import es.ralranor.sss.core.bean.StringBean;
import es.ralranor.sss.core.ws.data.ParamProcessListByProcedure;
import es.ralranor.sss.core.ws.error.SssCoreException;

import java.io.Serializable;
import java.util.List;

/**
 * Implementations must be serializable. There is no create operation. Otherwise it follows the
 * same pattern as the allegation, appeal and voluntary contribution services: get, update and
 * delete, listing by procedure and by user, document generation and submission.
 * ExtendedProcessBean is passed to both document generation and submission.
 */
public interface IGeneralApplicationService extends Serializable {   
    // Operación que borra una instancia de un escrito/solicitud general
    void deleteGeneralApplication(GeneralApplicationBean generalApplicationBean) throws SssCoreException;
    // Operación que recupera una instancia de un escrito/solicitud general a partir de su identificador
    GeneralApplicationBean getGeneralApplication(NumberBean numberBean) throws SssCoreException;
    // Operación que recupera todas las instancias de escritos/solicitudes generales de un procedimiento
    List<GeneralApplicationBean> getGeneralApplicationsByProc(ParamProcessListByProcedure param) throws SssCoreException;
    // Operación que recupera todas las instancias de escritos/solicitudes generales de un usuario
    List<GeneralApplicationBean> getGeneralApplicationsByUser(StringBean userBean) throws SssCoreException;
    // Operación que genera los documentos vinculados a un escrito/solicitud general
    byte[] makeProcessDocument(GeneralApplicationBean generalApplicationBean, ExtendedProcessBean processBean) throws SssCoreException;
    // Operación que presenta un escrito/solicitud general
    GeneralApplicationBean submitGeneralApplication(GeneralApplicationBean generalApplicationBean, ExtendedProcessBean processBean) throws SssCoreException;
    // Operación que actualiza los datos de una instancia de un escrito/solicitud general
    GeneralApplicationBean updateGeneralApplication(GeneralApplicationBean generalApplicationBean) throws SssCoreException;
}
