// Stand-in for the vendor platform's workspace modeler: a folder of a workspace, kept in the store.
package com.dassault_systemes.enovia.workspace.modeler;

import java.util.HashMap;

import com.calnera.apps.common.SubscriptionManager;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;
import matrix.util.MatrixException;

/** A top folder hangs from its workspace by RELATIONSHIP_WORKSPACE_VAULTS, a sub folder from its folder by RELATIONSHIP_SUBVAULTS. */
public class WorkspaceVault extends DomainObject {
	public WorkspaceVault() { }

	public SubscriptionManager getSubscriptionManager() { return new SubscriptionManager(this); }

	/**
	 * Makes a top folder of the workspace, owned by the context user, and points this handle at
	 * it. The last argument, false at every call, is not used here.
	 */
	public void create(Context context, String name, String policy, DomainObject workspace, HashMap attributes, String description,
			boolean unused) throws MatrixException {
		setId(Workspace.make(context, TYPE_WORKSPACE_VAULT, name, policy, attributes, description, null, workspace, RELATIONSHIP_WORKSPACE_VAULTS));
	}

	/** Makes a sub folder of this folder, in the given vault (null: the context's); the last argument is not used here. */
	public WorkspaceVault createSubVault(Context context, String name, String policy, HashMap attributes, String description, String vault,
			boolean unused) throws MatrixException {
		WorkspaceVault folder = new WorkspaceVault();
		folder.setId(Workspace.make(context, TYPE_WORKSPACE_VAULT, name, policy, attributes, description, vault, this, RELATIONSHIP_SUBVAULTS));
		return folder;
	}

	/** Whether this folder has a sub folder of that name. */
	public boolean isSubFolderExists(Context context, String folderName) throws MatrixException {
		return Workspace.has(context, getObjectId(), "from[" + RELATIONSHIP_SUBVAULTS + "].to.name", folderName);
	}

	/** Whether the context user may make folders in the workspace: the user may connect from it. */
	public static boolean hasCreateAccess(Context context, String workspaceId) throws MatrixException {
		return "TRUE".equalsIgnoreCase(MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", workspaceId, "current.access[fromconnect]"));
	}
}
