// Stand-in for the vendor platform's workspace modeler: a workspace, the top of a tree of folders, kept in the store.
package com.dassault_systemes.enovia.workspace.modeler;

import java.util.Iterator;
import java.util.Map;

import com.calnera.apps.common.SubscriptionManager;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/** Its folders (WorkspaceVault) hang from it by RELATIONSHIP_WORKSPACE_VAULTS, sub folders from them by RELATIONSHIP_SUBVAULTS. */
public class Workspace extends DomainObject {
	/** The policy workspaces are made with; it has the workspace type's name. */
	public static final String TYPE_PROJECT = TYPE_WORKSPACE;
	/** The policy folders are made with; it has the folder type's name. */
	public static final String POLICY_PROJECT = TYPE_WORKSPACE_VAULT;
	/** "Yes" when the workspace's members may make folders in it. */
	public static final String ATTRIBUTE_CREATE_FOLDER = "Create Folder";

	public Workspace() { }

	public Workspace(String id) throws MatrixException { super(id); }

	public SubscriptionManager getSubscriptionManager() { return new SubscriptionManager(this); }

	/** Makes a workspace owned by the context user, in its vault; this handle is left as it was. */
	public Workspace create(Context context, String type, String name, String policy, Map attributes, String description) throws MatrixException {
		return new Workspace(make(context, type, name, policy, attributes, description, null, null, null));
	}

	/** Whether the workspace has a top folder of that name. */
	public boolean isFolderExists(Context context, String folderName) throws MatrixException {
		return has(context, getObjectId(), "from[" + RELATIONSHIP_WORKSPACE_VAULTS + "].to.name", folderName);
	}

	/** Deletes the workspace with all its folders. */
	public static void workspaceDelete(Context context, String workspaceId) throws MatrixException {
		String tree = MqlUtil.mqlCommand(context, "expand bus $1 from relationship $2 recurse to all terse dump $3", workspaceId,
			RELATIONSHIP_WORKSPACE_VAULTS + "," + RELATIONSHIP_SUBVAULTS, "|");
		String[] lines = tree.split("\n");
		for (int i = lines.length - 1; i >= 0; i--)
			if (lines[i].length() > 0) MqlUtil.mqlCommand(context, "delete bus $1", lines[i].substring(lines[i].lastIndexOf('|') + 1));
		MqlUtil.mqlCommand(context, "delete bus $1", workspaceId);
	}

	/**
	 * Makes an object with a revision of its own (names repeat across workspaces), the attributes
	 * and description, connected from the given object when there is one; gives its id.
	 */
	static String make(Context context, String type, String name, String policy, Map attributes, String description, String vault,
			DomainObject from, String relationship) throws MatrixException {
		AttributeList list = new AttributeList();
		if (attributes != null) for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			list.add(new Attribute(new AttributeType((String) e.getKey()), (String) e.getValue()));
		}
		BusinessObject object = new BusinessObject(type, name, getUniqueName(""), vault);
		object.create(context, policy, null, list, null, description);
		String id = object.getObjectId(context);
		if (from != null) MqlUtil.mqlCommand(context, "connect bus $1 relationship $2 to $3", from.getObjectId(context), relationship, id);
		return id;
	}

	/** Whether the select on the object gives the value. */
	static boolean has(Context context, String id, String select, String value) throws MatrixException {
		BusinessObjectWithSelect data = BusinessObject.getSelectBusinessObjectData(context, new String[] { id }, new StringList(select)).get(0);
		StringList values = data.getSelectDataList(select);
		return values != null && values.contains(value);
	}
}
