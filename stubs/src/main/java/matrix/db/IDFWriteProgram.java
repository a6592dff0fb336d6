// Stand-in for the integration's server program DECIDFWrite, which ships outside this tree.
package matrix.db;

import java.util.HashMap;
import java.util.Map;

import com.calnera.MCADIntegration.server.beans.IEFStandardAttrMapping;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

/**
 * createAndConnectIDF (packed map: inputXml, lang): writes the IDF (the ECAD board exchange) the PLMQL host hands over,
 * {@code <IDF id="DESIGN" idfversion=".." boardfile=".." libraryfile=".."/>} (DESIGN: the id or physical id of the design
 * it belongs to): makes an ECADModel of the design's name and revision (in its vault, under its policy), sets on it the
 * attributes the integration maps for the CAD type idf (IEFStandardAttrMapping) from the node's, and connects the design
 * to it with Derived Output. Answers the IDF object's id.
 */
public class IDFWriteProgram {
	public String createAndConnectIDF(Context ctx, String[] args) throws Exception {
		IEFXmlNode idf = MCADXMLUtils.parse((String) ((HashMap) JPO.unpackArgs(args)).get("inputXml"), "UTF8");
		KernelStore.Obj design = KernelStore.get().needObj(idf.getAttribute("id"));
		BusinessObject model = new BusinessObject(MCADMxUtil.getActualNameForAEFData(ctx, "type_ECADModel"), design.name, design.revision, design.vault);
		model.create(ctx, design.policy);
		for (Map.Entry<String, String> e : ((Map<String, String>) IEFStandardAttrMapping.getMappingsForType("idf")).entrySet())
			if (idf.getAttribute(e.getKey()) != null) model.setAttributeValue(ctx, e.getValue(), idf.getAttribute(e.getKey()));
		new BusinessObject(design.id).connect(ctx, new RelationshipType(MCADMxUtil.getActualNameForAEFData(ctx, "relationship_DerivedOutput")), true, model);
		return model.getObjectId(ctx);
	}
}
