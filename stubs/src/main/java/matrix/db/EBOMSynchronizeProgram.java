// Stand-in for the integration's server program MCADEBOMSynchronize (the global config's "EBOMSynchronize" feature program), which ships outside this tree.
package matrix.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import com.calnera.MCADIntegration.server.beans.IEFEBOMConfigObject;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * execute (packed table: busId, GCOObject, MCAD_HASHTABLE_FOR_EBOM_AUTONAME the part names the EBOM page gave): makes the
 * EBOM of the design busId (a version stands for its major) by the EBOM config the global config names
 * (IEF-EBOMSync-RegistryTNR). From the design down the relationships IEF-EBOMSync-RelDetailsToNavigate names ("REL,from":
 * the parent on the from end), each design gets its part: the Part connected to it by PartSpecification, else the latest
 * Part named by the part number rule (CADMODELNAME: the design's name; AUTONAME: the page's name for it), else (with
 * IEF-EBOMSync-CreateNewPart "true") a new one of DefaultNewPartType, NewPartPolicy, NewPartRevision (or the policy's
 * first); a part found or made is connected to the design by PartSpecification. Each parent's part then gets an EBOM
 * connection to a child's part for each use of the child. A design whose IEF-ExcludeFromBOM is "true" gets no part. Answers jpoExecutionStatus, and in jpoStatusMessage one line
 * per design: "TITLE: Part NAME REV created|connected|already synchronized", or why it has none (a failure when
 * IEF-EBOMSync-FailOnNotFindingMatchingPart is "true").
 */
public class EBOMSynchronizeProgram {
	private static final String PART_SPEC = "PartSpecification", EBOM = "EBOM";

	private IEFEBOMConfigObject config;
	private Map autoNames;
	private final Map<String, String> parts = new HashMap<>(); // design -> its part ("" none)
	private final ArrayList<String> lines = new ArrayList<>();
	private boolean failed;

	public Hashtable execute(Context ctx, String[] args) throws Exception {
		Hashtable in = (Hashtable) JPO.unpackArgs(args);
		String[] tnr = ((MCADGlobalConfigObject) in.get("GCOObject")).getEBOMRegistryTNR().split("\\|");
		config = new IEFEBOMConfigObject(ctx, tnr[0], tnr[1], tnr[2]);
		autoNames = in.containsKey("MCAD_HASHTABLE_FOR_EBOM_AUTONAME") ? (Map) in.get("MCAD_HASHTABLE_FOR_EBOM_AUTONAME") : Collections.emptyMap();
		String design = (String) in.get("busId");
		String major = select(ctx, design, "from[VersionOf].to.id").stream().findFirst().orElse(design);
		synchronize(ctx, major);
		Hashtable out = new Hashtable();
		out.put("jpoExecutionStatus", String.valueOf(!failed));
		out.put("jpoStatusMessage", String.join("\n", lines));
		return out;
	}

	/** The design's part ("" none), its children's parts and their EBOM connections under it. */
	private String synchronize(Context ctx, String design) throws MatrixException {
		if (parts.containsKey(design)) return parts.get(design);
		String part = partOf(ctx, design);
		parts.put(design, part);
		LinkedHashMap<String, Integer> uses = new LinkedHashMap<>(); // child part -> uses under this design
		for (Object detail : config.getAttributeAsVector(IEFEBOMConfigObject.ATTR_REL_DETAILS_TO_NAVIGATE, "\n")) {
			String[] relEnd = ((String) detail).split(",");
			String select = "from".equals(relEnd.length > 1 ? relEnd[1].trim() : "") ? "from[" + relEnd[0] + "].to.id" : "to[" + relEnd[0] + "].from.id";
			for (String child : select(ctx, design, select)) {
				String childPart = synchronize(ctx, child);
				if (!childPart.isEmpty()) uses.merge(childPart, 1, Integer::sum);
			}
		}
		if (!part.isEmpty()) {
			StringList connected = select(ctx, part, "from[" + EBOM + "].to.id");
			for (Map.Entry<String, Integer> use : uses.entrySet())
				for (int n = Collections.frequency(connected, use.getKey()); n < use.getValue(); n++)
					new BusinessObject(part).connect(ctx, new RelationshipType(EBOM), true, new BusinessObject(use.getKey()));
		}
		return part;
	}

	private String partOf(Context ctx, String design) throws MatrixException {
		BusinessObjectWithSelect d = new BusinessObject(design).select(ctx, new StringList(new String[] { "name", "vault", "attribute[Title]", "attribute[IEF-ExcludeFromBOM]", "to[" + PART_SPEC + "].from.id" }));
		String title = d.getSelectData("attribute[Title]").isEmpty() ? d.getSelectData("name") : d.getSelectData("attribute[Title]");
		if ("true".equalsIgnoreCase(d.getSelectData("attribute[IEF-ExcludeFromBOM]"))) {
			lines.add(title + ": excluded from the BOM");
			return "";
		}
		String part = d.getSelectData("to[" + PART_SPEC + "].from.id"), status = "already synchronized";
		if (part.isEmpty()) {
			String name = IEFEBOMConfigObject.EBOM_PART_NUMBER_CONFIG_AUTONAME.equalsIgnoreCase(config.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_NUMBER))
					? (String) autoNames.get(design) : d.getSelectData("name");
			if (name == null || name.isEmpty()) return none(title, "no part name for it");
			String type = config.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_DEFAULT_NEW_PART_TYPE);
			MQLCommand mql = new MQLCommand();
			if (!mql.executeCommand(ctx, "temp query bus $1 $2 $3 select $4 dump $5", type, name, "*", "last.id", "|")) throw new MatrixException(mql.getError());
			String found = mql.getResult().trim().split("\n")[0];
			if (!found.isEmpty()) {
				part = found.substring(found.lastIndexOf('|') + 1);
				status = "connected";
			} else if ("true".equalsIgnoreCase(config.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_CREATE_NEW_PART))) {
				String policy = config.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_NEW_PART_POLICY);
				String revision = config.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_NEW_PART_REVISION);
				BusinessObject created = new BusinessObject(type, name, revision == null || revision.isEmpty() ? KernelStore.get().firstInSequence(policy) : revision, d.getSelectData("vault"));
				created.create(ctx, policy);
				part = created.getObjectId(ctx);
				status = "created";
			} else
				return none(title, "no Part " + name);
			new BusinessObject(part).connect(ctx, new RelationshipType(PART_SPEC), true, new BusinessObject(design));
		}
		BusinessObject p = new BusinessObject(part);
		p.open(ctx);
		lines.add(title + ": Part " + p.getName() + " " + p.getRevision() + " " + status);
		return part;
	}

	private String none(String title, String why) {
		failed |= "true".equalsIgnoreCase(config.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_FAIL_ON_NOT_FINDING_PART));
		lines.add(title + ": " + why);
		return "";
	}

	private static StringList select(Context ctx, String id, String select) throws MatrixException {
		StringList values = new BusinessObject(id).select(ctx, new StringList(new String[] { select })).getSelectDataList(select);
		return values == null ? new StringList() : values;
	}
}
