package es.ralranor.siu.core.ws.v2;

import es.ralranor.siu.core.ws.v2.data.ParamAncestralOrganismByUserList;
import es.ralranor.siu.core.ws.v2.data.ParamAscendantOrganismBranchTree;
import es.ralranor.siu.core.ws.v2.data.ParamAutentify;
import es.ralranor.siu.core.ws.v2.data.ParamOrganismAdditionalData;
import es.ralranor.siu.core.ws.v2.data.ParamOrganismDataAndFirstLevelOfDescendentList;
import es.ralranor.siu.core.ws.v2.data.ParamOrganismList;
import es.ralranor.siu.core.ws.v2.data.ResultAncestralOrganismByUserList;
import es.ralranor.siu.core.ws.v2.data.ResultAscendantOrganismBranchTree;
import es.ralranor.siu.core.ws.v2.data.ResultAutentify;
import es.ralranor.siu.core.ws.v2.data.ResultOrganismAdditionalData;
import es.ralranor.siu.core.ws.v2.data.ResultOrganismDataAndFirstLevelOfDescendentList;
import es.ralranor.siu.core.ws.v2.data.ResultOrganismList;

/**
 * Stand-in for the user and organism directory (SIU) service interface, with the operations SSS calls.
 */
public interface IInfoServices {

    ResultAncestralOrganismByUserList ancestralOrganismByUserList(ParamAncestralOrganismByUserList param);

    ResultAscendantOrganismBranchTree ascendantOrganismBranchTree(ParamAscendantOrganismBranchTree param);

    ResultAutentify autentify(ParamAutentify param);

    ResultOrganismAdditionalData getOrganismAdditionalData(ParamOrganismAdditionalData param);

    ResultOrganismDataAndFirstLevelOfDescendentList organismDataAndFirstLevelOfDescendentList(
            ParamOrganismDataAndFirstLevelOfDescendentList param);

    ResultOrganismList organismList(ParamOrganismList param);
}
