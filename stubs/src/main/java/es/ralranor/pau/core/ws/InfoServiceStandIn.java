package es.ralranor.pau.core.ws;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import es.ralranor.pau.core.ws.data.Action;
import es.ralranor.pau.core.ws.data.Method;
import es.ralranor.pau.core.ws.data.ParamAuthorize;
import es.ralranor.pau.core.ws.data.ParamAuthorizeApplication;
import es.ralranor.pau.core.ws.data.ParamGetLastConnection;
import es.ralranor.pau.core.ws.data.ParamGetProcedureAttributes;
import es.ralranor.pau.core.ws.data.ParamMethodApplicationList;
import es.ralranor.pau.core.ws.data.ParamProcedureDetail;
import es.ralranor.pau.core.ws.data.ParamProcedureListByOrganism;
import es.ralranor.pau.core.ws.data.ParamProcedureListByUser;
import es.ralranor.pau.core.ws.data.Procedure;
import es.ralranor.pau.core.ws.data.ProcedureAttributes;
import es.ralranor.pau.core.ws.data.ResultAuthorize;
import es.ralranor.pau.core.ws.data.ResultAuthorizeApplication;
import es.ralranor.pau.core.ws.data.ResultError;
import es.ralranor.pau.core.ws.data.ResultGetLastConnection;
import es.ralranor.pau.core.ws.data.ResultGetProcedureAttributes;
import es.ralranor.pau.core.ws.data.ResultMethodApplicationList;
import es.ralranor.pau.core.ws.data.ResultProcedureDetail;
import es.ralranor.pau.core.ws.data.ResultProcedureListByOrganism;
import es.ralranor.pau.core.ws.data.ResultProcedureListByUser;
import es.ralranor.pau.core.ws.data.Role;
import es.ralranor.pau.core.ws.data.UserCon;
import es.ralranor.sss.stubs.StandInData;
import es.ralranor.sss.stubs.StandInData.ActionData;
import es.ralranor.sss.stubs.StandInData.AppRoleData;
import es.ralranor.sss.stubs.StandInData.ApplicationData;
import es.ralranor.sss.stubs.StandInData.CallerData;
import es.ralranor.sss.stubs.StandInData.ProcedureData;
import es.ralranor.sss.stubs.StandInData.UserData;

/**
 * Stand-in for PAU, the procedures and authorisation service: procedures with their XML data and
 * attributes, users' roles and actions per application and organism, applications' methods and
 * which applications may call them, and each user's last connection (kept in memory). Answers
 * come from the stand-ins' data file. Created by Spring in place of the remote client.
 */
public class InfoServiceStandIn implements IInfoService {

    /** Last connection per application and user, remembered since the program started. */
    private static final Map<String, Date> LAST_CONNECTIONS = new ConcurrentHashMap<String, Date>();

    @Override
    public ResultAuthorize authorize(ParamAuthorize param) {
        ResultAuthorize result = new ResultAuthorize();
        if (param == null || empty(param.getApplicationAlias()) || empty(param.getFiscalAnagram())) {
            return error(result, "AUTHORIZE_01", "Faltan la aplicación o el anagrama fiscal.");
        }
        ApplicationData application = StandInData.get().application(param.getApplicationAlias());
        if (application == null) {
            return error(result, "AUTHORIZE_02", "No existe la aplicación " + param.getApplicationAlias() + ".");
        }
        UserData user = StandInData.get().userByFiscalAnagram(param.getFiscalAnagram());
        if (user == null) {
            return error(result, "AUTHORIZE_03", "No existe el usuario " + param.getFiscalAnagram() + ".");
        }
        List<Role> roles = new ArrayList<Role>();
        for (AppRoleData appRole : user.appRoles) {
            if (appRole.application.equals(application.alias)
                    && (empty(param.getOrganismCode()) || appRole.organismCode.equals(param.getOrganismCode().trim()))) {
                List<Action> actions = new ArrayList<Action>();
                for (String alias : appRole.actions) {
                    ActionData data = application.actions.get(alias);
                    if (data != null) {
                        Action action = new Action();
                        action.setActionCode(data.code);
                        action.setAlias(data.alias);
                        action.setApplicationAlias(application.alias);
                        action.setApplicationName(application.name);
                        action.setDescription(data.description);
                        actions.add(action);
                    }
                }
                Role role = new Role();
                role.setName(appRole.name);
                role.setActions(actions.toArray(new Action[actions.size()]));
                roles.add(role);
            }
        }
        if (roles.isEmpty()) {
            return error(result, "AUTHORIZE_05", "No se han encontrado acciones para este usuario.");
        }
        result.setRole(roles.toArray(new Role[roles.size()]));
        return result;
    }

    /**
     * Whether application A may call method {@code methodCode} of application B from the given
     * address: A must be one of B's callers, the address one of that caller's addresses (if it
     * names any) and the method one of B's (and of the caller's, if it names any).
     */
    @Override
    public ResultAuthorizeApplication authorizeApplication(ParamAuthorizeApplication param) {
        ResultAuthorizeApplication result = new ResultAuthorizeApplication();
        ApplicationData called = param == null ? null : StandInData.get().application(param.getApplicationAliasB());
        if (called == null) {
            return error(result, "AUTHORIZEAPPLICATION_01", "No existe la aplicación llamada "
                    + (param == null ? null : param.getApplicationAliasB()) + ".");
        }
        String callerAlias = param.getApplicationAliasA() == null ? "" : param.getApplicationAliasA().trim();
        CallerData caller = called.callers.get(callerAlias);
        if (caller == null) {
            return error(result, "AUTHORIZEAPPLICATION_02", "La aplicación '" + callerAlias
                    + "' no está autorizada a llamar a " + called.alias + ".");
        }
        if (!caller.ips.isEmpty() && !caller.ips.contains(param.getIp())) {
            return error(result, "AUTHORIZEAPPLICATION_03", "La aplicación '" + callerAlias
                    + "' no está autorizada desde la dirección " + param.getIp() + ".");
        }
        String methodCode = param.getMethodCode();
        if (empty(methodCode) || !called.methods.containsKey(methodCode)
                || (!caller.methods.isEmpty() && !caller.methods.contains(methodCode))) {
            return error(result, "AUTHORIZEAPPLICATION_04", "La aplicación '" + callerAlias
                    + "' no está autorizada a llamar al método '" + methodCode + "' de " + called.alias + ".");
        }
        return result;
    }

    /**
     * The previous connection of the user to the application; the first time there is none and
     * the result says so with an error. Every call records the current time as the last one.
     */
    @Override
    public ResultGetLastConnection getLastConnection(ParamGetLastConnection param) {
        ResultGetLastConnection result = new ResultGetLastConnection();
        String application = param == null ? null : param.getApplicationId();
        String fiscalAnagram = param == null ? null : param.getFiscalAnagram();
        if (param != null && param.getUserConSearch() != null) {
            if (empty(application)) {
                application = param.getUserConSearch().getApplicationAlias();
            }
            if (empty(fiscalAnagram)) {
                fiscalAnagram = param.getUserConSearch().getFiscalAnagram();
            }
        }
        if (empty(application) || empty(fiscalAnagram)) {
            return error(result, "GETLASTCONNECTION_01", "Faltan la aplicación o el anagrama fiscal.");
        }
        if (StandInData.get().userByFiscalAnagram(fiscalAnagram) == null) {
            return error(result, "GETLASTCONNECTION_02", "No existe el usuario " + fiscalAnagram + ".");
        }
        String key = application.trim() + "|" + fiscalAnagram.trim().toUpperCase();
        Date previous = LAST_CONNECTIONS.put(key, new Date());
        if (previous == null) {
            return error(result, "GETLASTCONNECTION_03", "No hay conexiones anteriores.");
        }
        UserCon userCon = new UserCon();
        userCon.setLastConnection(previous);
        result.setUserCon(userCon);
        return result;
    }

    @Override
    public ResultGetProcedureAttributes getProcedureAttributes(ParamGetProcedureAttributes param) {
        ResultGetProcedureAttributes result = new ResultGetProcedureAttributes();
        ProcedureData procedure = param == null ? null : StandInData.get().procedure(param.getSignature());
        if (procedure == null || !entityMatches(procedure, param.getIdEntity())) {
            result.setProcedureAttributes(new ProcedureAttributes[0]);
            return error(result, "GETPROCEDUREATTRIBUTES_01", "No existe el procedimiento "
                    + (param == null ? null : param.getSignature()) + ".");
        }
        List<ProcedureAttributes> attributes = new ArrayList<ProcedureAttributes>();
        for (Map.Entry<String, String> entry : procedure.attributes.entrySet()) {
            ProcedureAttributes attribute = new ProcedureAttributes();
            attribute.setCode(entry.getKey());
            attribute.setValue(entry.getValue());
            attributes.add(attribute);
        }
        result.setProcedureAttributes(attributes.toArray(new ProcedureAttributes[attributes.size()]));
        return result;
    }

    @Override
    public ResultMethodApplicationList methodApplicationList(ParamMethodApplicationList param) {
        ResultMethodApplicationList result = new ResultMethodApplicationList();
        ApplicationData application = param == null ? null : StandInData.get().application(param.getApplicationId());
        if (application == null) {
            result.setMethods(new Method[0]);
            return error(result, "METHODAPPLICATIONLIST_01", "No existe la aplicación "
                    + (param == null ? null : param.getApplicationId()) + ".");
        }
        List<Method> methods = new ArrayList<Method>();
        for (Map.Entry<String, String> entry : application.methods.entrySet()) {
            Method method = new Method();
            method.setMethodCode(entry.getKey());
            method.setName(entry.getValue());
            methods.add(method);
        }
        result.setMethods(methods.toArray(new Method[methods.size()]));
        return result;
    }

    /** The procedure; an error when it does not exist or is no longer in force. */
    @Override
    public ResultProcedureDetail procedureDetail(ParamProcedureDetail param) {
        ResultProcedureDetail result = new ResultProcedureDetail();
        ProcedureData procedure = param == null ? null : StandInData.get().procedure(param.getSignature());
        if (procedure == null) {
            return error(result, "PROCEDUREDETAIL_01", "No existe el procedimiento "
                    + (param == null ? null : param.getSignature()) + ".");
        }
        if (!current(procedure)) {
            return error(result, "PROCEDUREDETAIL_02", "El procedimiento " + procedure.signature + " no está vigente.");
        }
        result.setProcedure(toProcedure(procedure));
        return result;
    }

    /**
     * Procedures in force offered in an organism: those whose XML data names it, and those that
     * name no organism; of the given entity unless it is empty or "0".
     */
    @Override
    public ResultProcedureListByOrganism procedureListByOrganism(ParamProcedureListByOrganism param) {
        ResultProcedureListByOrganism result = new ResultProcedureListByOrganism();
        if (param == null || empty(param.getOrganismCode())) {
            result.setProcedures(new Procedure[0]);
            return error(result, "PROCEDURELISTBYORGANISM_01", "Falta el organismo.");
        }
        List<Procedure> procedures = new ArrayList<Procedure>();
        for (ProcedureData procedure : StandInData.get().getProcedures().values()) {
            if (current(procedure) && entityMatches(procedure, param.getIdEntity())) {
                List<String> organisms = organismCodes(procedure.xmlData);
                if (organisms.isEmpty() || organisms.contains(param.getOrganismCode().trim())) {
                    procedures.add(toProcedure(procedure));
                }
            }
        }
        result.setProcedures(procedures.toArray(new Procedure[procedures.size()]));
        return result;
    }

    /** The procedures the user manages. */
    @Override
    public ResultProcedureListByUser procedureListByUser(ParamProcedureListByUser param) {
        ResultProcedureListByUser result = new ResultProcedureListByUser();
        UserData user = param == null ? null : StandInData.get().userByFiscalAnagram(param.getFiscalAnagram());
        if (user == null) {
            result.setProcedure(new Procedure[0]);
            return error(result, "PROCEDURELISTBYUSER_01", "No existe el usuario "
                    + (param == null ? null : param.getFiscalAnagram()) + ".");
        }
        List<Procedure> procedures = new ArrayList<Procedure>();
        for (String signature : user.procedures) {
            ProcedureData procedure = StandInData.get().procedure(signature);
            if (procedure != null) {
                procedures.add(toProcedure(procedure));
            }
        }
        result.setProcedure(procedures.toArray(new Procedure[procedures.size()]));
        return result;
    }

    private static Procedure toProcedure(ProcedureData data) {
        Procedure procedure = new Procedure();
        procedure.setSignature(data.signature);
        procedure.setDenomination(data.denomination);
        procedure.setVersion(data.version);
        procedure.setIdOrgano(data.organCode);
        StandInData.OrganismData organ = StandInData.get().organism(data.organCode);
        procedure.setDescOrgano(organ == null ? null : organ.name);
        procedure.setIdEntidad(data.entity);
        procedure.setXmlData(data.xmlData);
        return procedure;
    }

    private static boolean current(ProcedureData procedure) {
        return procedure.endDate == null || procedure.endDate.after(new Date());
    }

    private static boolean entityMatches(ProcedureData procedure, String idEntity) {
        return empty(idEntity) || "0".equals(idEntity.trim()) || idEntity.trim().equals(procedure.entity);
    }

    /** Organism codes named by a procedure's XML data: producers, or else input organisms. */
    static List<String> organismCodes(String xmlData) {
        List<String> codes = new ArrayList<String>();
        if (empty(xmlData)) {
            return codes;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xmlData)))
                    .getDocumentElement();
            for (Element producer : children(root, "producer")) {
                addCode(codes, producer);
            }
            if (codes.isEmpty()) {
                for (Element input : children(root, "inputOrganism")) {
                    for (Element organism : children(input, "organism")) {
                        addCode(codes, organism);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad xmlData: " + xmlData, e);
        }
        return codes;
    }

    private static void addCode(List<String> codes, Element element) {
        String code = element.getAttribute("organismCode");
        if (code.length() > 0) {
            codes.add(code);
        }
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && name.equals(node.getNodeName())) {
                list.add((Element) node);
            }
        }
        return list;
    }

    private static boolean empty(String value) {
        return value == null || value.trim().length() == 0;
    }

    private static <T extends ResultError> T error(T result, String code, String message) {
        result.setErrors(true);
        result.setErrorCode(code);
        result.setErrorMsg(message);
        return result;
    }
}
