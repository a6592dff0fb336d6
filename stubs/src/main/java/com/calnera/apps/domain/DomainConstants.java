// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain;

/**
 * Select keys and the admin names the code reads. Admin names are the names the kernel seed holds
 * (the same objects its symbolic names, e.g. "type_ProjectVault", point to).
 */
public interface DomainConstants {
	String SELECT_ID = "id";
	String SELECT_TYPE = "type";
	String SELECT_NAME = "name";
	String SELECT_REVISION = "revision";
	String SELECT_POLICY = "policy";
	String SELECT_CURRENT = "current";
	String SELECT_OWNER = "owner";
	String SELECT_LOCKER = "locker";

	String ATTRIBUTE_TITLE = "Title";
	String SELECT_ATTRIBUTE_TITLE = "attribute[" + ATTRIBUTE_TITLE + "]";
	String ATTRIBUTE_PROJECT_ACCESS = "Project Access";
	String FORMAT_GENERIC = "generic";

	String TYPE_WORKSPACE = "Workspace";
	String TYPE_WORKSPACE_VAULT = "Workspace Vault";
	String TYPE_PROJECT_SPACE = "Project Space";
	String TYPE_CAD_MODEL = "CAD Model";
	String TYPE_CAD_DRAWING = "CAD Drawing";

	String RELATIONSHIP_WORKSPACE_VAULTS = "Data Vaults";
	String RELATIONSHIP_SUBVAULTS = "Sub Vaults";
	String RELATIONSHIP_SUB_VAULTS = RELATIONSHIP_SUBVAULTS;
	String RELATIONSHIP_VAULTED_OBJECTS = "Vaulted Objects";
	String RELATIONSHIP_VAULTED_DOCUMENTS = RELATIONSHIP_VAULTED_OBJECTS;
	String RELATIONSHIP_VAULTED_OBJECTS_REV2 = "Vaulted Documents Rev2";
	String RELATIONSHIP_PROJECT_MEMBERSHIP = "Project Membership";
	String RELATIONSHIP_PROJECT_MEMBERS = "Project Members";
	String RELATIONSHIP_WORKSPACE_MEMBER = "Workspace Member";
	String RELATIONSHIP_SUBSCRIBED_ITEM = "Subscribed Item";
	String RELATIONSHIP_REQUEST_SPECIFICATION_REVISION = "Request Specification Revision";
	String RELATIONSHIP_NEW_SPECIFICATION_REVISION = "New Specification Revision";
}
