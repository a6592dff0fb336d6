// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.common;

import java.util.Hashtable;
import java.util.Map;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.db.ReviseParameters;
import matrix.util.MatrixException;

/**
 * A document with versions. The document (major) points to its current version (minor) through
 * "Active Version" and "Latest Version"; each version points to the document through "Version
 * Of". A version has the document's type and revision and is named NAME.N, N counting the
 * document's versions; its policy is the version policy.
 */
public class CommonDocument extends DomainObject {
	public static final String ATTRIBUTE_CHECKIN_REASON = "Checkin Reason";
	public static final String ATTRIBUTE_MOVE_FILES_TO_VERSION = "Move Files To Version";
	public static final String SELECT_MOVE_FILES_TO_VERSION = "attribute[" + ATTRIBUTE_MOVE_FILES_TO_VERSION + "]";

	public CommonDocument() { }

	public CommonDocument(String id) throws MatrixException { super(id); }

	public CommonDocument(BusinessObject object) { super(object); }

	/**
	 * Makes the document (named by the store when name is null, first revision of the policy when
	 * revision is null) with the attributes and Title, points this handle at it and connects it to
	 * the parent: the parent is the from end unless isFrom is "false".
	 */
	public CommonDocument createAndConnect(Context context, String type, String name, String revision, String policy, String description,
			String store, String title, String language, DomainObject parent, String relationship, String isFrom, Hashtable attributes)
			throws FrameworkException {
		if (name == null) name = getUniqueName("");
		if (revision == null) revision = MqlUtil.mqlCommand(context, "print policy $1 select $2 dump", policy, "revision").split(",")[0].trim();
		AttributeList list = attributeList(attributes);
		if (title != null) list.add(new Attribute(new AttributeType(ATTRIBUTE_TITLE), title));
		try {
			BusinessObject object = new BusinessObject(type, name, revision, context.getVault().getName());
			object.create(context, policy, null, list, null, description, store, null, null);
			setId(object.getObjectId(context));
			open(context);
			if (parent != null && relationship != null && relationship.length() > 0)
				parent.connect(context, new RelationshipType(relationship), !"false".equalsIgnoreCase(isFrom), this);
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
		return this;
	}

	/** Makes the document's next version, with the file name as its Title; gives the version's id. */
	public String createVersion(Context context, String description, String fileName, Hashtable attributes) throws FrameworkException {
		return newVersion(context, getId(context), description, fileName, attributes);
	}

	public String reviseVersion(Context context, String fileName, String title, Hashtable attributes) throws FrameworkException {
		return newVersion(context, getId(context), null, title, attributes);
	}

	/** Makes the document's next revision (with its files when copyFiles) and a first version of it. */
	public BusinessObject revise(Context context, boolean copyFiles) throws FrameworkException {
		try {
			String latest = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", getId(context),
					"from[" + rel(context, "relationship_LatestVersion") + "].to.id");
			ReviseParameters params = new ReviseParameters();
			params.setInheritFiles(copyFiles);
			BusinessObject revised = revise(context, params);
			String title = latest.length() == 0 ? null : MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", latest, getAttributeSelect(ATTRIBUTE_TITLE));
			newVersion(context, revised.getObjectId(context), null, title, null);
			return revised;
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	private static String newVersion(Context context, String majorId, String description, String title, Hashtable attributes) throws FrameworkException {
		String activeVersion = rel(context, "relationship_ActiveVersion"), latestVersion = rel(context, "relationship_LatestVersion"),
				versionOf = rel(context, "relationship_VersionOf");
		String[] major = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 $4 $5 dump $6", majorId, "type", "name", "revision",
				"to[" + versionOf + "].from.id", "|").split("\\|", -1);
		AttributeList list = attributeList(attributes);
		if (title != null) list.add(new Attribute(new AttributeType(ATTRIBUTE_TITLE), title));
		try {
			BusinessObject version = new BusinessObject(major[0], major[1] + "." + (major.length - 2), major[2], context.getVault().getName());
			version.create(context, PropertyUtil.getSchemaProperty(context, "policy_Version"), null, list, null, description);
			String versionId = version.getObjectId(context);
			for (String r : new String[] { activeVersion, latestVersion })
				for (String id : MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", majorId, "from[" + r + "].id", "|").split("\\|"))
					if (id.length() > 0) MqlUtil.mqlCommand(context, "disconnect connection $1", id);
			MqlUtil.mqlCommand(context, "connect bus $1 relationship $2 to $3", majorId, activeVersion, versionId);
			MqlUtil.mqlCommand(context, "connect bus $1 relationship $2 to $3", majorId, latestVersion, versionId);
			MqlUtil.mqlCommand(context, "connect bus $1 relationship $2 to $3", versionId, versionOf, majorId);
			return versionId;
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	private static String rel(Context context, String symbolicName) { return PropertyUtil.getSchemaProperty(context, symbolicName); }

	private static AttributeList attributeList(Map attributes) {
		AttributeList list = new AttributeList();
		if (attributes != null) for (Object e : attributes.entrySet())
			list.add(new Attribute(new AttributeType((String) ((Map.Entry) e).getKey()), (String) ((Map.Entry) e).getValue()));
		return list;
	}
}
