package com.calnera.MCADIntegration.notification;

import matrix.util.StringList;

/**
 * Details of one document for a notification event, filled by the event handlers from a
 * selection on the document: the document, its owner, its file, the workspaces it is vaulted in
 * and the members of those workspaces (the users to notify). Unset values stay null.
 */
public class IEFNotificationVO {

	/**
	 * Every field starts null and the setters take any value; nothing here is checked or filled
	 * in.
	 */
	private String type;
	private String documentId;
	private String documentName;
	private String documentFileName;
	private String documentVersion;
	private String documentOwner;
	private String documentOwnerId;
	private String documentOwnerEmail;
	private String documentLockStatus;
	private String comment;
	/**
	 * The lists are stored and returned as the same instance, so later changes by the caller show
	 * through here.
	 */
	private StringList documentWorkspaceId;
	/**
	 * Workspace ids and names are separate lists; this class does not keep their length or order
	 * in step.
	 */
	private StringList documentWorkspaceName;
	private StringList workspaceUserName;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}

	public String getDocumentFileName() {
		return documentFileName;
	}

	public void setDocumentFileName(String documentFileName) {
		this.documentFileName = documentFileName;
	}

	public String getDocumentVersion() {
		return documentVersion;
	}

	public void setDocumentVersion(String documentVersion) {
		this.documentVersion = documentVersion;
	}

	public String getDocumentOwner() {
		return documentOwner;
	}

	public void setDocumentOwner(String documentOwner) {
		this.documentOwner = documentOwner;
	}

	public String getDocumentOwnerId() {
		return documentOwnerId;
	}

	public void setDocumentOwnerId(String documentOwnerId) {
		this.documentOwnerId = documentOwnerId;
	}

	public String getDocumentOwnerEmail() {
		return documentOwnerEmail;
	}

	public void setDocumentOwnerEmail(String documentOwnerEmail) {
		this.documentOwnerEmail = documentOwnerEmail;
	}

	public String getDocumentLockStatus() {
		return documentLockStatus;
	}

	public void setDocumentLockStatus(String documentLockStatus) {
		this.documentLockStatus = documentLockStatus;
	}

	/**
	 * The comment history of the document as XML text (the comment handler parses it).
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Stored as given; no XML check is made here.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	public StringList getDocumentWorkspaceId() {
		return documentWorkspaceId;
	}

	public void setDocumentWorkspaceId(StringList documentWorkspaceId) {
		this.documentWorkspaceId = documentWorkspaceId;
	}

	public StringList getDocumentWorkspaceName() {
		return documentWorkspaceName;
	}

	public void setDocumentWorkspaceName(StringList documentWorkspaceName) {
		this.documentWorkspaceName = documentWorkspaceName;
	}

	/**
	 * Names of the users to notify; the list is kept as given, not copied.
	 */
	public StringList getWorkspaceUserName() {
		return workspaceUserName;
	}

	public void setWorkspaceUserName(StringList workspaceUserName) {
		this.workspaceUserName = workspaceUserName;
	}
}
