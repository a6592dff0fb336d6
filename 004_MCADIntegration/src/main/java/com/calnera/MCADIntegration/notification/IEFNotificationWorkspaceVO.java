package com.calnera.MCADIntegration.notification;

import matrix.util.StringList;

/**
 * Details of one workspace for a notification event: its id, its name and the names of its
 * members, who are connected to the notification record. Unset values stay null.
 */
public class IEFNotificationWorkspaceVO {

	/**
	 * Any value is taken, null included; nothing here is checked.
	 */
	private String workspaceId;
	private String workspaceName;
	private StringList workspaceUsers;

	public String getWorkspaceId() {
		return workspaceId;
	}

	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}

	public String getWorkspaceName() {
		return workspaceName;
	}

	public void setWorkspaceName(String workspaceName) {
		this.workspaceName = workspaceName;
	}

	public StringList getWorkspaceUsers() {
		return workspaceUsers;
	}

	/**
	 * The list is stored as given, so changes made later by the caller show here.
	 */
	public void setWorkspaceUsers(StringList workspaceUsers) {
		this.workspaceUsers = workspaceUsers;
	}
}
