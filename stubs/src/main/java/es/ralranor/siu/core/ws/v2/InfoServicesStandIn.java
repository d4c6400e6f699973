package es.ralranor.siu.core.ws.v2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import es.ralranor.siu.core.ws.v2.data.ExtendedData;
import es.ralranor.siu.core.ws.v2.data.Organism;
import es.ralranor.siu.core.ws.v2.data.OrganismAdditionalData;
import es.ralranor.siu.core.ws.v2.data.ParamAncestralOrganismByUserList;
import es.ralranor.siu.core.ws.v2.data.ParamAscendantOrganismBranchTree;
import es.ralranor.siu.core.ws.v2.data.ParamAutentify;
import es.ralranor.siu.core.ws.v2.data.ParamOrganismAdditionalData;
import es.ralranor.siu.core.ws.v2.data.ParamOrganismDataAndFirstLevelOfDescendentList;
import es.ralranor.siu.core.ws.v2.data.ParamOrganismList;
import es.ralranor.siu.core.ws.v2.data.ResultAncestralOrganismByUserList;
import es.ralranor.siu.core.ws.v2.data.ResultAscendantOrganismBranchTree;
import es.ralranor.siu.core.ws.v2.data.ResultAutentify;
import es.ralranor.siu.core.ws.v2.data.ResultError;
import es.ralranor.siu.core.ws.v2.data.ResultOrganismAdditionalData;
import es.ralranor.siu.core.ws.v2.data.ResultOrganismDataAndFirstLevelOfDescendentList;
import es.ralranor.siu.core.ws.v2.data.ResultOrganismList;
import es.ralranor.siu.core.ws.v2.data.Role;
import es.ralranor.siu.core.ws.v2.data.User;
import es.ralranor.sss.stubs.CmsSignatures;
import es.ralranor.sss.stubs.StandInData;
import es.ralranor.sss.stubs.StandInData.OrganismData;
import es.ralranor.sss.stubs.StandInData.RoleData;
import es.ralranor.sss.stubs.StandInData.UserData;

/**
 * Stand-in for SIU, the user and organism directory (sign-in): identifies a user from the
 * certificate of a signed token (a CMS signature of the original token, checked as the signature
 * server does) and answers about users, their roles and organisms from the stand-ins' data file.
 * Created by Spring in place of the remote client.
 */
public class InfoServicesStandIn implements IInfoServices {

    @Override
    public ResultAncestralOrganismByUserList ancestralOrganismByUserList(ParamAncestralOrganismByUserList param) {
        ResultAncestralOrganismByUserList result = new ResultAncestralOrganismByUserList();
        try {
            if (param == null || empty(param.getToken())) {
                return error(result, "ANCESTRALORGANISMBYUSERLIST_01", "El parámetro de entrada token es nulo.");
            }
            Signed signed = checkToken(param.getToken(), param.getOriginalToken());
            if (signed.error != null) {
                return error(result, "ANCESTRALORGANISMBYUSERLIST_02",
                        "Ha ocurrido algún error al verificar la firma: " + signed.error);
            }
            UserData user = StandInData.get().userByNif(signed.nif);
            if (user == null) {
                return error(result, "ANCESTRALORGANISMBYUSERLIST_03",
                        "El funcionario con NIF " + signed.nif + " no existe en la bd.");
            }
            if (!active(user)) {
                return error(result, "ANCESTRALORGANISMBYUSERLIST_04", "El funcionario ha sido dado de baja de la bd.");
            }
            List<Organism> organisms = new ArrayList<Organism>();
            Set<String> seen = new LinkedHashSet<String>();
            for (RoleData role : user.roles) {
                OrganismData organism = StandInData.get().organism(role.organismCode);
                if (organism != null && organism.finalDate == null && seen.add(organism.code)) {
                    organisms.add(toOrganism(organism));
                }
            }
            if (organisms.isEmpty()) {
                return error(result, "ANCESTRALORGANISMBYUSERLIST_05", "El funcionario no esta asignado a ningún organismo.");
            }
            result.setOrganismList(organisms.toArray(new Organism[organisms.size()]));
            return result;
        } catch (RuntimeException e) {
            return error(result, "ANCESTRALORGANISMBYUSERLIST_06", "Ha ocurrido algún error al realizar la búsqueda: " + e);
        }
    }

    @Override
    public ResultAutentify autentify(ParamAutentify param) {
        ResultAutentify result = new ResultAutentify();
        try {
            if (param == null || empty(param.getOriginalToken())) {
                return error(result, "AUTENTIFY_00", "No se han recuperado los datos firmados en cliente.");
            }
            if (empty(param.getToken())) {
                return error(result, "AUTENTIFY_01", "El parámetro de entrada token es nulo.");
            }
            if (empty(param.getOrganismCode())) {
                return error(result, "AUTENTIFY_02", "El parámetro de entrada organismCode es nulo.");
            }
            Signed signed = checkToken(param.getToken(), param.getOriginalToken());
            if (signed.error != null) {
                return error(result, "AUTENTIFY_03", "Ha ocurrido algún error al verificar la firma: " + signed.error);
            }
            UserData user = StandInData.get().userByNif(signed.nif);
            if (user == null) {
                return error(result, "AUTENTIFY_04", "El funcionario con NIF " + signed.nif + " no existe en la bd.");
            }
            if (!active(user)) {
                return error(result, "AUTENTIFY_05", "El funcionario ha sido dado de baja de la bd.");
            }
            OrganismData organism = StandInData.get().organism(param.getOrganismCode());
            if (organism == null || organism.finalDate != null) {
                return error(result, "AUTENTIFY_06", "El organismo " + param.getOrganismCode() + " no existe en la bd.");
            }
            List<Role> roles = new ArrayList<Role>();
            for (RoleData data : user.roles) {
                if (data.organismCode.equals(organism.code)) {
                    Role role = new Role();
                    role.setOrganismCode(data.organismCode);
                    role.setRoleCode(data.code);
                    role.setDescription(data.description);
                    roles.add(role);
                }
            }
            if (roles.isEmpty()) {
                return error(result, "AUTENTIFY_07", "El funcionario no pertenece a ese organismo.");
            }
            result.setUser(toUser(user));
            result.setRoles(roles.toArray(new Role[roles.size()]));
            return result;
        } catch (RuntimeException e) {
            return error(result, "AUTENTIFY_08", "Ha ocurrido algún error al realizar la búsqueda: " + e);
        }
    }

    @Override
    public ResultOrganismList organismList(ParamOrganismList param) {
        ResultOrganismList result = new ResultOrganismList();
        if (param == null) {
            return error(result, "ORGANISMLIST_01", "El objeto paramOrganismList es nulo");
        }
        String code = param.getOrganismSearch() == null ? null : param.getOrganismSearch().getOrganismCode();
        List<Organism> organisms = new ArrayList<Organism>();
        if (empty(code)) {
            for (OrganismData organism : StandInData.get().getOrganisms().values()) {
                if (organism.finalDate == null) {
                    organisms.add(toOrganism(organism));
                }
            }
        } else {
            OrganismData organism = StandInData.get().organism(code);
            if (organism != null) {
                organisms.add(toOrganism(organism));
            }
        }
        if (organisms.isEmpty()) {
            return error(result, "ORGANISMLIST_02", "No se han encontrado organismos para estos parámetros de búsqueda");
        }
        result.setOrganismList(organisms.toArray(new Organism[organisms.size()]));
        result.setSize(organisms.size());
        return result;
    }

    @Override
    public ResultOrganismAdditionalData getOrganismAdditionalData(ParamOrganismAdditionalData param) {
        ResultOrganismAdditionalData result = new ResultOrganismAdditionalData();
        OrganismData organism = param == null ? null : StandInData.get().organism(param.getOrganismCode());
        if (organism == null) {
            return error(result, "ORGANISMADDITIONALDATA_02", "No existe el organismo "
                    + (param == null ? null : param.getOrganismCode()));
        }
        OrganismAdditionalData data = new OrganismAdditionalData();
        data.setRoot(organism.fatherCode == null);
        data.setFiscalIdentity(organism.fiscalIdentity);
        data.setOrganismCode(organism.code);
        data.setName(organism.name);
        result.setOrganismAdditionalData(data);
        return result;
    }

    /** The organism and its ancestors, from the organism up to the root. */
    @Override
    public ResultAscendantOrganismBranchTree ascendantOrganismBranchTree(ParamAscendantOrganismBranchTree param) {
        ResultAscendantOrganismBranchTree result = new ResultAscendantOrganismBranchTree();
        String code = param == null || param.getOrganismSearch() == null ? null
                : param.getOrganismSearch().getOrganismCode();
        OrganismData organism = StandInData.get().organism(code);
        if (organism == null) {
            return error(result, "ASCENDANTORGANISMBRANCHTREE_02", "No existe el organismo " + code);
        }
        List<Organism> branch = new ArrayList<Organism>();
        Set<String> seen = new LinkedHashSet<String>();
        while (organism != null && seen.add(organism.code)) {
            branch.add(toOrganism(organism));
            organism = StandInData.get().organism(organism.fatherCode);
        }
        result.setOrganismList(branch);
        return result;
    }

    /** The organism followed by its direct children (closed ones included, with their final date). */
    @Override
    public ResultOrganismDataAndFirstLevelOfDescendentList organismDataAndFirstLevelOfDescendentList(
            ParamOrganismDataAndFirstLevelOfDescendentList param) {
        ResultOrganismDataAndFirstLevelOfDescendentList result = new ResultOrganismDataAndFirstLevelOfDescendentList();
        OrganismData organism = param == null ? null : StandInData.get().organism(param.getOrganismCode());
        if (organism == null) {
            return error(result, "ORGANISMDATAANDFIRSTLEVELOFDESCENDENTLIST_02", "No existe el organismo "
                    + (param == null ? null : param.getOrganismCode()));
        }
        List<Organism> organisms = new ArrayList<Organism>();
        organisms.add(toOrganism(organism));
        for (OrganismData child : StandInData.get().getOrganisms().values()) {
            if (organism.code.equals(child.fatherCode)) {
                organisms.add(toOrganism(child));
            }
        }
        result.setOrganismList(organisms.toArray(new Organism[organisms.size()]));
        result.setSize(organisms.size());
        return result;
    }

    /** What a signed token tells: the signer's NIF, or why it is refused. */
    private static final class Signed {
        String nif;
        String error;
    }

    private static Signed checkToken(String token, String originalToken) {
        Signed signed = new Signed();
        if (empty(originalToken)) {
            signed.error = "no hay token original con el que comparar";
            return signed;
        }
        CmsSignatures.Verification v = CmsSignatures.verify(token.getBytes(StandardCharsets.ISO_8859_1),
                originalToken.getBytes(StandardCharsets.UTF_8), true);
        if (v.formatError != null) {
            signed.error = v.formatError;
        } else if (Boolean.FALSE.equals(v.contentMatches)) {
            signed.error = "los datos firmados no coinciden con el token";
        } else if (!v.isValid()) {
            signed.error = v.signers.get(0).message;
        } else {
            signed.nif = CmsSignatures.certificateItems(v.signers.get(0).certificate).get("Nif");
            if (signed.nif == null) {
                signed.error = "el certificado no tiene NIF";
            }
        }
        return signed;
    }

    private static boolean active(UserData user) {
        return user.state == null || !"B".equalsIgnoreCase(user.state);
    }

    private static User toUser(UserData data) {
        User user = new User();
        user.setNif(data.nif);
        user.setName(data.name);
        user.setSurname1(data.surname1);
        user.setSurname2(data.surname2);
        user.setFiscalAnagram(data.fiscalAnagram);
        user.setEmail(data.email);
        user.setState(data.state);
        return user;
    }

    private static Organism toOrganism(OrganismData data) {
        Organism organism = new Organism();
        organism.setOrganismCode(data.code);
        organism.setName(data.name);
        organism.setFatherCode(data.fatherCode);
        organism.setFiscalIdentity(data.fiscalIdentity);
        organism.setCif(data.cif);
        organism.setFinalDate(data.finalDate == null ? null : new java.util.Date(data.finalDate.getTime()));
        Set<ExtendedData> extended = new LinkedHashSet<ExtendedData>();
        for (Map.Entry<String, String> entry : data.extendedData.entrySet()) {
            ExtendedData item = new ExtendedData();
            item.setName(entry.getKey());
            item.setValue(entry.getValue());
            extended.add(item);
        }
        organism.setExtendedData(extended);
        return organism;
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
