// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import matrix.db.Access;
import matrix.db.Context;
import matrix.util.StringList;

/** Names of accesses, and a list of accesses to grant (a map each: "user" and "access"). */
public class AccessUtil {
	public static final String WORKSPACE_LEAD = "Project Lead";

	// numbered rights of matrix.db.Access
	private static final int READ = 0, MODIFY = 1, FROM_CONNECT = 22, FROM_DISCONNECT = 24;

	private final Vector accessList = new Vector();

	public Vector getAccessList() { return accessList; }

	public void setWorkspaceLead(String user) {
		HashMap entry = new HashMap();
		entry.put("user", user);
		entry.put("access", WORKSPACE_LEAD);
		accessList.add(entry);
	}

	/** Whether content may be taken out of the object: disconnecting from it. */
	public static boolean hasRemoveAccess(Access access) { return access.has(FROM_DISCONNECT); }

	/** The name of the access: "Add Remove", "Add", "Remove", "Read Write", "Read" or "Basic". */
	public static String checkAccess(Access access) {
		boolean add = access.has(FROM_CONNECT), remove = access.has(FROM_DISCONNECT);
		if (add && remove) return "Add Remove";
		if (add) return "Add";
		if (remove) return "Remove";
		if (access.has(MODIFY)) return "Read Write";
		return access.has(READ) ? "Read" : "Basic";
	}

	/** Whether the user owns the workspace or is one of its members with Project Lead access. */
	public static boolean isOwnerWorkspaceLead(Context context, String workspaceId) throws FrameworkException {
		String member = "from[" + DomainConstants.RELATIONSHIP_WORKSPACE_MEMBER + "].to.";
		MapList info = DomainObject.getInfo(context, new String[] { workspaceId },
				new StringList(new String[] { DomainConstants.SELECT_OWNER }),
				new StringList(new String[] { member + "name", member + "attribute[" + DomainConstants.ATTRIBUTE_PROJECT_ACCESS + "]" }));
		Map map = info.get(0);
		if (context.getUser().equals(map.get(DomainConstants.SELECT_OWNER))) return true;
		StringList names = (StringList) map.get(member + "name");
		StringList accesses = (StringList) map.get(member + "attribute[" + DomainConstants.ATTRIBUTE_PROJECT_ACCESS + "]");
		for (int i = 0; i < names.size() && i < accesses.size(); i++)
			if (names.get(i).equals(context.getUser()) && WORKSPACE_LEAD.equals(accesses.get(i))) return true;
		return false;
	}
}
