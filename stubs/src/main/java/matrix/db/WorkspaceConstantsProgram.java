// Stand-in for the platform's server program emxWorkspaceConstants, which ships outside this tree.
package matrix.db;

import java.util.Map;

import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MqlUtil;

/**
 * Made with the workspace's id. grantAccess (packed list of maps: "user", "access", e.g. the owner as "Project Lead"):
 * each user becomes a member of the workspace with that access, as the workspace code reads members
 * (from[Workspace Member].to: a ProjectMember named by the user, state Active, attribute Project Access), and gets the
 * access as the user's own ownership entry on the workspace (project NAME_PRJ), the entry removing a member takes away.
 */
public class WorkspaceConstantsProgram {
	private final String workspaceId;

	public WorkspaceConstantsProgram(Context ctx, String[] init) { workspaceId = init[0]; }

	public void grantAccess(Context ctx, String[] args) throws Exception {
		String type = MCADMxUtil.getActualNameForAEFData(ctx, "type_ProjectMember");
		String members = "from[" + DomainConstants.RELATIONSHIP_WORKSPACE_MEMBER + "|to.name==\"%s\"].to.id";
		for (Object entry : (Iterable) JPO.unpackArgs(args)) {
			String user = (String) ((Map) entry).get("user"), access = (String) ((Map) entry).get("access");
			String member = MqlUtil.mqlCommand(ctx, "print bus $1 select $2 dump", workspaceId, String.format(members, user));
			if (member.length() == 0) {
				String vault = MqlUtil.mqlCommand(ctx, "print bus $1 select vault dump", workspaceId);
				BusinessObject made = new BusinessObject(type, user, DomainObject.getUniqueName(""), vault);
				made.create(ctx, "Project Member");
				member = made.getObjectId(ctx);
				MqlUtil.mqlCommand(ctx, "connect bus $1 relationship $2 to $3", workspaceId, DomainConstants.RELATIONSHIP_WORKSPACE_MEMBER, member);
			}
			MqlUtil.mqlCommand(ctx, "modify bus $1 $2 $3", member, DomainConstants.ATTRIBUTE_PROJECT_ACCESS, access);
			MqlUtil.mqlCommand(ctx, "modify bus $1 add ownership $2 $3 for $4 as $5", workspaceId, "", user + "_PRJ", "Multiple Ownership For Object", access);
		}
	}
}
