// Stand-in for the integration's server program MCADIntegCheckObsolete, which ships outside this tree.
package matrix.db;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.calnera.MCADIntegration.server.beans.MCADIntegCheckObsolete;
import com.calnera.MCADIntegration.utils.MCADUtil;

import matrix.util.StringList;

/**
 * Built with the language and the integration name. Both methods judge the version a user holds by the integration's
 * own rule (MCADIntegCheckObsolete.returnObsoleteInfo) against its design as the store has it now: the major's revision
 * and active version or, checking across revisions, the last revision's.
 * returnObsoleteInfoForObjectIds (packed table: isCheckObsoleteAcrossRevision, inputTable of CAD ID to the check-in's
 * arguments: 0 the held version, 1 the major id, 4 "revision=finalized|", 6 the family's CAD ID): per CAD ID "true"
 * with the active object's id, revision and version, or "false"; an instance of an obsolete family is obsolete.
 * returnObsoleteInfo (major id, held version, stored and working-set hashcodes, "revision=finalized|", the across
 * flag, the file): "true" or "false".
 */
public class CheckObsoleteProgram {
	private static final String ACTIVE = "from[Active Version].to.";

	private final MCADIntegCheckObsolete rule;

	public CheckObsoleteProgram(Context ctx, String[] init) {
		rule = new MCADIntegCheckObsolete(ctx, init);
	}

	public Hashtable returnObsoleteInfoForObjectIds(Context ctx, String[] args) throws Exception {
		Hashtable in = (Hashtable) JPO.unpackArgs(args);
		boolean across = "true".equalsIgnoreCase((String) in.get("isCheckObsoleteAcrossRevision"));
		Hashtable<String, Vector> table = (Hashtable) in.get("inputTable");
		Hashtable<String, Vector> out = new Hashtable<>();
		for (String cadId : table.keySet()) out.put(cadId, check(ctx, table.get(cadId), across, ""));
		for (String cadId : table.keySet()) {
			Vector family = out.get(table.get(cadId).get(6));
			if (family != null && "true".equals(family.get(0))) out.put(cadId, check(ctx, table.get(cadId), across, "OBSOLETE"));
		}
		return out;
	}

	public Vector returnObsoleteInfo(Context ctx, String[] args) throws Exception {
		boolean across = "true".equalsIgnoreCase(args[5]);
		return judge(ctx, args[1], args[0], args[4], compared(ctx, args[0], across), "", across);
	}

	private Vector check(Context ctx, Vector arg, boolean across, String familyStatus) throws Exception {
		Vector<String> compared = compared(ctx, (String) arg.get(1), across);
		Vector answer = judge(ctx, (String) arg.get(0), (String) arg.get(1), (String) arg.get(4), compared, familyStatus, across);
		if ("true".equals(answer.get(0))) {
			String revision = compared.get(1), version = compared.get(3);
			answer.add(compared.get(2).isEmpty() ? compared.get(0) : compared.get(2));
			answer.add(revision);
			answer.add(version.isEmpty() ? "" : MCADUtil.getVersionFromMinorRevision(revision, version));
		}
		return answer;
	}

	private Vector judge(Context ctx, String version, String majorId, String finalized, Vector compared, String familyStatus, boolean across) {
		Vector held = new Vector(List.of(version, majorId, finalized, "", MCADUtil.getMajorRevisionFromVersion(version), "", "", familyStatus));
		Hashtable table = new Hashtable();
		table.put("isCheckObsoleteAcrossRevision", String.valueOf(across));
		table.put("inputTable", new ArrayList(List.of(held, compared)));
		return rule.returnObsoleteInfo(ctx, table);
	}

	/** The design compared with: major id, revision, active version id and revision of the major or of its last revision. */
	private static Vector<String> compared(Context ctx, String majorId, boolean across) throws Exception {
		StringList selects = new StringList();
		for (String select : new String[] { "id", "revision", ACTIVE + "id", ACTIVE + "revision" }) selects.add((across ? "last." : "") + select);
		BusinessObjectWithSelect major = BusinessObject.getSelectBusinessObjectData(ctx, new String[] { majorId }, selects).getElement(0);
		Vector<String> compared = new Vector<>();
		for (Object select : selects) compared.add(major.getSelectData((String) select));
		return compared;
	}
}
