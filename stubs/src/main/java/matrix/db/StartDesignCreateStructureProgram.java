// Stand-in for the integration's server program IEFStartDesignCreateStructure (the design API's new designs and structure edits), which ships outside this tree.
package matrix.db;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.fcs.mcs.Copy;

/**
 * createStructure (packed table: GCO, languageName, templateObjID, type, name, customRevision, policy, autoNameSeries,
 * attributesMap, source): makes the design as IEFGetTemplateObjectData does (named from the series: the caller sends no
 * name), with the template's native file on its first version under the design's name, and answers under the template's
 * id "VERSION|FILE|CADTYPE|MAJOR".
 * insertMethod (GCO, majorobjid, minorObjID, selectedmajorid): connects the new design's major under the selected major by
 * CAD SubComponent, and its version under that major's active version with the same logical id, both marked "new";
 * answers "Insertdata" (data/item relId: the major's connection).
 * removeMethod (GCO, selectedRelId, sImmedParentMajor, selectedmajorid): takes away the connection and the one under the
 * parent's active version with the same logical id: each disconnected when marked "new", else marked "deleted".
 * Each answers OPERATION_STATUS "true", or "false" with ERROR_MESSAGE.
 */
public class StartDesignCreateStructureProgram {
	private static final String STATUS = "Relationship Modification Status in Matrix";

	public Hashtable createStructure(Context ctx, String[] args) throws Exception {
		Hashtable in = (Hashtable) JPO.unpackArgs(args);
		Map attributes = (Map) in.get("attributesMap");
		String cadType = (String) attributes.get("CAD Type"), template = (String) in.get("templateObjID");
		Hashtable table = new Hashtable(Map.of("GCO", in.get("GCO"), "Language", in.get("languageName"), "Type", in.get("type"), "Name", in.get("name"),
				"Revision", in.get("customRevision"), "Policy", in.get("policy"), "Autonameseries", in.get("autoNameSeries"), "AttribMap", attributes,
				"Cadtype", cadType, "Sourcedetails", in.get("source")));
		try {
			String[] design = GetTemplateObjectDataProgram.makeDesign(ctx, table);
			String format = ((MCADGlobalConfigObject) in.get("GCO")).getFormatsForType((String) in.get("type"), cadType), file = "";
			for (String name : KernelStore.get().needObj(template).files.getOrDefault(format, new LinkedHashMap<>()).keySet()) {
				file = design[2] + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
				Copy.doIt(ctx, "", new ArrayList(List.of(new BusinessObjectProxy(template, format, name, false, false))),
						new ArrayList(List.of(new BusinessObjectProxy(design[1], format, file, false, false))));
				break;
			}
			return answer(template, design[1] + "|" + file + "|" + cadType + "|" + design[0]);
		} catch (Exception e) {
			return answer(null, e.getMessage());
		}
	}

	public Hashtable insertMethod(Context ctx, String[] args) throws Exception {
		Hashtable in = (Hashtable) JPO.unpackArgs(args);
		try {
			String parent = (String) in.get("selectedmajorid"), rel = MCADMxUtil.getActualNameForAEFData(ctx, "relationship_CADSubComponent");
			String[] made = MqlUtil.mqlCommand(ctx, "connect bus $1 relationship $2 to $3 $4 $5 select $6 $7 dump $8", parent, rel, (String) in.get("majorobjid"), STATUS, "new", "id",
					"physicalid", "|").split("\\|");
			for (String version : activeVersions(parent))
				MqlUtil.mqlCommand(ctx, "connect bus $1 relationship $2 to $3 $4 $5 logicalid $6", version, rel, (String) in.get("minorObjID"), STATUS, "new", made[1]);
			return answer("Insertdata", "<insertdata><data><item relId=\"" + made[0] + "\"/></data></insertdata>");
		} catch (Exception e) {
			return answer(null, e.getMessage());
		}
	}

	public Hashtable removeMethod(Context ctx, String[] args) throws Exception {
		Hashtable in = (Hashtable) JPO.unpackArgs(args);
		try {
			KernelStore store = KernelStore.get();
			KernelStore.Rel selected = store.needRel((String) in.get("selectedRelId"));
			String logicalId = selected.logicalid.isEmpty() ? selected.physicalid : selected.logicalid;
			ArrayList<KernelStore.Rel> gone = new ArrayList<>(List.of(selected));
			for (String version : activeVersions((String) in.get("sImmedParentMajor")))
				for (KernelStore.Rel r : store.relsOf(version, true, false))
					if (r.type.equals(selected.type) && (r.logicalid.isEmpty() ? r.physicalid : r.logicalid).equals(logicalId)) gone.add(r);
			for (KernelStore.Rel r : gone)
				if ("new".equalsIgnoreCase(r.attrs.get(STATUS))) MqlUtil.mqlCommand(ctx, "disconnect connection $1", r.id);
				else MqlUtil.mqlCommand(ctx, "modify connection $1 $2 $3", r.id, STATUS, "deleted");
			return answer("", "");
		} catch (Exception e) {
			return answer(null, e.getMessage());
		}
	}

	/** The active versions of the major. */
	private static ArrayList<String> activeVersions(String major) throws Exception {
		ArrayList<String> versions = new ArrayList<>();
		for (KernelStore.Rel r : KernelStore.get().relsOf(major, true, false))
			if (r.type.equals("Active Version")) versions.add(r.to);
		return versions;
	}

	/** OPERATION_STATUS "true" with KEY's VALUE (none for ""), or (KEY null) "false" with the message VALUE. */
	private static Hashtable answer(Object key, String value) {
		Hashtable out = new Hashtable();
		out.put("OPERATION_STATUS", String.valueOf(key != null));
		if (key == null) out.put("ERROR_MESSAGE", String.valueOf(value));
		else if (!"".equals(key)) out.put(key, value);
		return out;
	}
}
