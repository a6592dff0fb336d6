// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.AccessList;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

/** A business object with the apps library's conveniences: selects into maps, related objects, a class per type. */
public class DomainObject extends BusinessObject implements DomainConstants {
	/** The class newInstance makes for a type of kind {1}, asked for by application {0} ("" for any). */
	private static final String[][] CLASSES = {
		{ "WorkspaceMdl", TYPE_WORKSPACE, "com.dassault_systemes.enovia.workspace.modeler.Workspace" },
		{ "WorkspaceMdl", TYPE_WORKSPACE_VAULT, "com.dassault_systemes.enovia.workspace.modeler.WorkspaceVault" },
		{ "", "DOCUMENTS", "com.calnera.apps.common.CommonDocument" } };

	private static final AtomicLong unique = new AtomicLong(System.currentTimeMillis());

	public DomainObject() { }

	public DomainObject(String id) throws MatrixException { super(id); }

	public DomainObject(BusinessObject object) { super(object); }

	// ------------------------------------------------------------ instances

	public static DomainObject newInstance(Context context, String idOrType) throws FrameworkException { return newInstance(context, idOrType, ""); }

	/** An object of the class for the type (when idOrType names one) or for the type of the object with that id. */
	public static DomainObject newInstance(Context context, String idOrType, String application) throws FrameworkException {
		boolean isType = MqlUtil.mqlCommand(context, false, "print type $1 select name dump", true, idOrType).length() > 0;
		String type = isType ? idOrType : MqlUtil.mqlCommand(context, "print bus $1 select type dump", idOrType);
		DomainObject object = instanceFor(context, type, application);
		if (!isType) object.setId(idOrType);
		return object;
	}

	public static DomainObject newInstance(Context context, BusinessObject object) throws FrameworkException {
		try {
			String id = object.getObjectId(context);
			DomainObject d = instanceFor(context, MqlUtil.mqlCommand(context, "print bus $1 select type dump", id), "");
			d.setId(id);
			return d;
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	private static DomainObject instanceFor(Context context, String type, String application) throws FrameworkException {
		for (String[] c : CLASSES) {
			if (c[0].length() > 0 && !c[0].equals(application)) continue;
			if (!"TRUE".equalsIgnoreCase(MqlUtil.mqlCommand(context, false, "print type $1 select $2 dump", true, type, "kindof[" + c[1] + "]"))) continue;
			try {
				return (DomainObject) Class.forName(c[2]).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new FrameworkException("Cannot make a " + c[2] + ": " + e);
			}
		}
		return new DomainObject();
	}

	/** Points this handle at the object with the given id. */
	public void setId(String id) { setObjectId(id); }

	public String getId(Context context) throws FrameworkException {
		try {
			return getObjectId(context);
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	public String getType(Context context) throws FrameworkException { return getInfo(context, SELECT_TYPE); }

	public boolean isKindOf(Context context, String type) throws FrameworkException {
		return "TRUE".equalsIgnoreCase(getInfo(context, "type.kindof[" + type + "]"));
	}

	public static String getAttributeSelect(String attribute) { return "attribute[" + attribute + "]"; }

	/** A name no other call gives out, made of the prefix and a number. */
	public static String getUniqueName(String prefix) { return prefix + unique.incrementAndGet(); }

	// ------------------------------------------------------------ selects

	/** The (first) value of the select on this object. */
	public String getInfo(Context context, String select) throws FrameworkException {
		return selectData(context, new StringList(select)).getSelectData(select);
	}

	public Map getInfo(Context context, StringList selects) throws FrameworkException {
		return toMap(selectData(context, selects), selects, null);
	}

	public static MapList getInfo(Context context, String[] ids, StringList selects) throws FrameworkException {
		return getInfo(context, ids, selects, null);
	}

	/** A map per object; the multiValueSelects always give a StringList, other selects a list only when they have several values. */
	public static MapList getInfo(Context context, String[] ids, StringList selects, StringList multiValueSelects) throws FrameworkException {
		StringList all = new StringList(selects);
		if (multiValueSelects != null) for (String s : multiValueSelects) if (!all.contains(s)) all.add(s);
		try {
			BusinessObjectWithSelectList objects = BusinessObject.getSelectBusinessObjectData(context, ids, all);
			MapList list = new MapList(objects.size());
			for (BusinessObjectWithSelect o : objects) list.add(toMap(o, all, multiValueSelects));
			return list;
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	private BusinessObjectWithSelect selectData(Context context, StringList selects) throws FrameworkException {
		try {
			return select(context, selects);
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	private static HashMap toMap(BusinessObjectWithSelect o, StringList selects, StringList multiValueSelects) {
		HashMap map = new HashMap();
		for (String s : selects) {
			StringList values = o.getSelectDataList(s);
			if (multiValueSelects != null && multiValueSelects.contains(s)) map.put(s, values == null ? new StringList() : values);
			else map.put(s, values != null && values.size() > 1 ? values : o.getSelectData(s));
		}
		return map;
	}

	/** The value of the attribute, or null when the object has no such attribute. */
	public String getAttribute(Context context, String attribute) throws FrameworkException {
		try {
			AttributeList l = getAttributeValues(context, new StringList(attribute));
			return l.isEmpty() ? null : l.get(0).getValue();
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	public void setAttributeValues(Context context, AttributeList attributes) throws FrameworkException {
		try {
			setAttributes(context, attributes);
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	// ------------------------------------------------------------ related objects

	public MapList getRelatedObjects(Context context, String relPattern, String typePattern, StringList objectSelects, StringList relSelects,
			boolean getTo, boolean getFrom, short level, String objectWhere, String relWhere) throws FrameworkException {
		return getRelatedObjects(context, relPattern, typePattern, objectSelects, relSelects, getTo, getFrom, level, objectWhere, relWhere, 0);
	}

	public MapList getRelatedObjects(Context context, String relPattern, String typePattern, StringList objectSelects, StringList relSelects,
			boolean getTo, boolean getFrom, short level, String objectWhere, String relWhere, Object includeType, Object includeRel, Map includeMap)
			throws FrameworkException {
		return getRelatedObjects(context, relPattern, typePattern, objectSelects, relSelects, getTo, getFrom, level, objectWhere, relWhere, 0);
	}

	/**
	 * The objects connected to this one (getTo: where it is the to end, getFrom: where it is the
	 * from end), level 0 meaning all levels, limit 0 none: a Hashtable each with the object and
	 * connection selects (a connection select may end in "[connection]"), "id", "type", "name",
	 * "revision", "level", "relationship" and "id[connection]".
	 */
	public MapList getRelatedObjects(Context context, String relPattern, String typePattern, StringList objectSelects, StringList relSelects,
			boolean getTo, boolean getFrom, short level, String objectWhere, String relWhere, int limit) throws FrameworkException {
		StringList objSel = new StringList(new String[] { SELECT_ID, SELECT_TYPE, SELECT_NAME, SELECT_REVISION });
		if (objectSelects != null) for (String s : objectSelects) if (!objSel.contains(s)) objSel.add(s);
		StringList relSel = new StringList();
		if (relSelects != null) for (String s : relSelects) relSel.add(s.replace("[connection]", ""));
		MapList list = new MapList();
		try {
			for (RelationshipWithSelect r : expandSelect(context, relPattern, typePattern, objSel, relSel, getTo, getFrom, level, objectWhere, relWhere,
					(short) limit, false, false).getRelationships()) {
				Hashtable map = new Hashtable(r.getTargetData());
				if (relSelects != null) for (String s : relSelects) {
					String value = r.getSelectData(s.replace("[connection]", ""));
					if (value != null) map.put(s, value);
				}
				map.put("level", String.valueOf(r.getLevel()));
				map.put("relationship", r.getTypeName());
				map.put("id[connection]", r.getName());
				list.add(map);
			}
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
		return list;
	}

	/** Objects whose type, name, revision, owner and vault match the patterns and that meet the where clause. */
	public static MapList findObjects(Context context, String type, String name, String revision, String owner, String vault, String where,
			boolean expandType, StringList selects) throws FrameworkException {
		String out = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 owner $4 vault $5 where $6" + (expandType ? " expandtype" : "")
				+ " select id dump $7", type, name, revision, owner, vault, where == null ? "" : where, "|");
		if (out.length() == 0) return new MapList();
		String[] lines = out.split("\n");
		String[] ids = new String[lines.length];
		for (int i = 0; i < lines.length; i++) ids[i] = lines[i].substring(lines[i].lastIndexOf('|') + 1);
		return getInfo(context, ids, selects);
	}

	// ------------------------------------------------------------ changes

	/** Moves the object to the given state of its policy. */
	public void setState(Context context, String state) throws FrameworkException {
		MqlUtil.mqlCommand(context, "modify bus $1 current $2", getId(context), state);
	}

	public void delete(Context context) throws FrameworkException {
		try {
			remove(context);
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	public static void deleteObjects(Context context, String[] ids) throws FrameworkException {
		for (String id : ids) {
			DomainObject o = new DomainObject();
			o.setId(id);
			o.delete(context);
		}
	}

	/** The rights granted on this object by the grantor: the store keeps no grants, so none. */
	public AccessList getAccessForGrantor(Context context, String grantor) throws FrameworkException {
		getId(context);
		return new AccessList();
	}
}
