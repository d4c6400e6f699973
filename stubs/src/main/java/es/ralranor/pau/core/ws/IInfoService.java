package es.ralranor.pau.core.ws;

import es.ralranor.pau.core.ws.data.ParamAuthorize;
import es.ralranor.pau.core.ws.data.ParamAuthorizeApplication;
import es.ralranor.pau.core.ws.data.ParamGetLastConnection;
import es.ralranor.pau.core.ws.data.ParamGetProcedureAttributes;
import es.ralranor.pau.core.ws.data.ParamMethodApplicationList;
import es.ralranor.pau.core.ws.data.ParamProcedureDetail;
import es.ralranor.pau.core.ws.data.ParamProcedureListByOrganism;
import es.ralranor.pau.core.ws.data.ParamProcedureListByUser;
import es.ralranor.pau.core.ws.data.ResultAuthorize;
import es.ralranor.pau.core.ws.data.ResultAuthorizeApplication;
import es.ralranor.pau.core.ws.data.ResultGetLastConnection;
import es.ralranor.pau.core.ws.data.ResultGetProcedureAttributes;
import es.ralranor.pau.core.ws.data.ResultMethodApplicationList;
import es.ralranor.pau.core.ws.data.ResultProcedureDetail;
import es.ralranor.pau.core.ws.data.ResultProcedureListByOrganism;
import es.ralranor.pau.core.ws.data.ResultProcedureListByUser;

/**
 * Stand-in for the procedures and authorisation (PAU) service interface, with the operations SSS calls.
 */
public interface IInfoService {

    ResultAuthorize authorize(ParamAuthorize param);

    ResultAuthorizeApplication authorizeApplication(ParamAuthorizeApplication param);

    ResultGetLastConnection getLastConnection(ParamGetLastConnection param);

    ResultGetProcedureAttributes getProcedureAttributes(ParamGetProcedureAttributes param);

    ResultMethodApplicationList methodApplicationList(ParamMethodApplicationList param);

    ResultProcedureDetail procedureDetail(ParamProcedureDetail param);

    ResultProcedureListByOrganism procedureListByOrganism(ParamProcedureListByOrganism param);

    ResultProcedureListByUser procedureListByUser(ParamProcedureListByUser param);
}
