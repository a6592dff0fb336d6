package com.calnera.MCADIntegration.server.beans;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import matrix.db.Context;

/**
 * Tells whether the copy of a CAD object the user holds is obsolete, that is, whether the database
 * holds a newer iteration of it. Built like a program: args are the language and the integration
 * name.
 */
public class MCADIntegCheckObsolete
{
	/**
	 * The arguments are not used and no state is kept.
	 */
	public MCADIntegCheckObsolete(Context context, String[] args)
	{
	}

	/**
	 * The table holds "isCheckObsoleteAcrossRevision" and "inputTable", a list of two vectors.
	 * Element 0 describes the held copy: version (mxversion), major id, "revision=finalized|"
	 * info, an unused slot, revision, object id, active version and, for an instance, the status
	 * of its family. Element 1 describes what the copy is compared with: major id, major revision,
	 * active version id and active version, of the copy's own revision or, when checking across
	 * revisions, of the latest revision.
	 *
	 * Returns a Vector whose element 0 is "true" when the copy is obsolete and "false" otherwise.
	 * The copy is current when its object id is that major or its active version; a copy without
	 * an object id is current when its version (a full revision such as "A" or "A.2") is that
	 * major's revision or active version. An instance whose family is OBSOLETE is obsolete too.
	 */
	public Vector returnObsoleteInfo(Context context, Hashtable sessionDataTable)
	{
		// inputTable needs both vectors, and element 0 at least six slots, or a lookup below
		// throws.
		List inputTable = (List) sessionDataTable.get("inputTable");
		Vector heldNode = (Vector) inputTable.get(0);
		Vector compareNode = (Vector) inputTable.get(1);

		String heldVersion = (String) heldNode.elementAt(0);
		String heldObjectId = (String) heldNode.elementAt(5);
		// Only an instance has element 7; otherwise the family status is empty and has no effect.
		String familyStatus = heldNode.size() > 7 ? (String) heldNode.elementAt(7) : "";

		boolean isCurrent;
		// Exact string matches: an object id against elements 0 and 2, a version against elements
		// 1 and 3, e.g. "A.2" against active version "A.2". A null version always counts as
		// obsolete.
		if (heldObjectId != null && heldObjectId.length() > 0)
			isCurrent = heldObjectId.equals(compareNode.elementAt(0)) || heldObjectId.equals(compareNode.elementAt(2));
		else
			isCurrent = heldVersion != null && (heldVersion.equals(compareNode.elementAt(1)) || heldVersion.equals(compareNode.elementAt(3)));

		// A family marked OBSOLETE makes even a current instance obsolete.
		boolean isObsolete = !isCurrent || "OBSOLETE".equalsIgnoreCase(familyStatus);

		Vector result = new Vector(1);
		// The result is the text "true" or "false", not a Boolean.
		result.addElement(String.valueOf(isObsolete));
		return result;
	}
}
