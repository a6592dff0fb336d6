// Stand-in for the integration's server program IEFGetTemplateObjectData (start design: a new design from a template), which ships outside this tree.
package matrix.db;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;

import matrix.util.MatrixException;

/**
 * createStructure (packed table: GCO, Language, TemplateID, Type, Name, Revision, Policy, Autonameseries, AttribMap,
 * Cadtype, Sourcedetails, Parenttype, Parentname, Parentrev, Relationship): makes the design the template starts, as
 * check-in makes one: the major TYPE NAME REVISION under POLICY (named from the autoname series when no name is given: the
 * caller clears it when Autoname is "true") with the AttribMap attributes its type has, its CAD type and source; its first
 * version (the corresponding type, revision REVISION.0, the related policy, the same attributes) connected to it; the
 * major connected from the parent by the relationship when both are named. The caller then copies the template's file
 * into the major and its attributes onto both. Answers OPERATION_STATUS "true" and, under the template's id,
 * "MAJOR;VERSION|NAME|REVISION"; OPERATION_STATUS "false" alone when the design cannot be made (a name taken, ...).
 */
public class GetTemplateObjectDataProgram {
	public Hashtable createStructure(Context ctx, String[] args) throws Exception {
		Hashtable in = (Hashtable) JPO.unpackArgs(args);
		Hashtable out = new Hashtable();
		try {
			String[] design = makeDesign(ctx, in);
			out.put(in.get("TemplateID"), design[0] + ";" + design[1] + "|" + design[2] + "|" + in.get("Revision"));
			out.put("OPERATION_STATUS", "true");
		} catch (MatrixException | MCADException e) {
			out.put("OPERATION_STATUS", "false");
		}
		return out;
	}

	/** Makes the design the table asks for (as createStructure); gives its major's id, its version's id and its name. */
	static String[] makeDesign(Context ctx, Hashtable in) throws Exception {
		MCADGlobalConfigObject gco = (MCADGlobalConfigObject) in.get("GCO");
		MCADServerResourceBundle bundle = new MCADServerResourceBundle((String) in.get("Language"));
		IEFGlobalCache cache = new IEFGlobalCache();
		MCADMxUtil util = new MCADMxUtil(ctx, bundle, cache);
		MCADServerGeneralUtil general = new MCADServerGeneralUtil(ctx, gco, bundle, cache);
		String type = (String) in.get("Type"), name = (String) in.get("Name"), revision = (String) in.get("Revision"), policy = (String) in.get("Policy");
		Map attributes = new HashMap((Map) in.getOrDefault("AttribMap", new HashMap()));
		attributes.put(MCADMxUtil.getActualNameForAEFData(ctx, "attribute_CADType"), in.get("Cadtype"));
		attributes.put(MCADMxUtil.getActualNameForAEFData(ctx, "attribute_Source"), in.get("Sourcedetails"));
		if (name.isEmpty())
			name = (String) util.getAutonames(ctx, type, (String) in.get("Autonameseries"), 1).firstElement();
		String major = create(ctx, general, type, name, revision, policy, attributes);
		String version = create(ctx, general, util.getCorrespondingType(ctx, type), name, MCADUtil.getFirstVersionStringForStream(revision),
				util.getRelatedPolicy(ctx, policy), attributes);
		general.connectMajorAndMinorObjects(ctx, version, major);
		String parentType = (String) in.get("Parenttype"), parentName = (String) in.get("Parentname"), parentRev = (String) in.get("Parentrev");
		String relationship = (String) in.get("Relationship");
		if (parentName != null && !parentName.isEmpty() && relationship != null && !relationship.isEmpty())
			util.connectBusObjects(ctx, new BusinessObject(parentType, parentName, parentRev, "").getObjectId(ctx), major, relationship, true, null);
		return new String[] { major, version, name };
	}

	/** Makes TYPE NAME REVISION under the policy, with those of the attributes (not null) the type has; gives its id. */
	private static String create(Context ctx, MCADServerGeneralUtil general, String type, String name, String revision, String policy, Map attributes)
			throws MatrixException {
		AttributeList list = new AttributeList();
		for (Object e : attributes.entrySet()) {
			Map.Entry a = (Map.Entry) e;
			if (a.getValue() != null && general.doesAttributeExistsOnType(ctx, type, (String) a.getKey()))
				list.add(new Attribute(new AttributeType((String) a.getKey()), (String) a.getValue()));
		}
		BusinessObject object = new BusinessObject(type, name, revision, ctx.getVault().getName());
		object.create(ctx, policy, null, list);
		return object.getObjectId(ctx);
	}
}
