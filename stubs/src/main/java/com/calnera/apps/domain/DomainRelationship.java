// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import matrix.db.Attribute;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

/** A connection with the apps library's conveniences. */
public class DomainRelationship extends Relationship implements DomainConstants {
	public DomainRelationship(String id) { super(id); }

	public static DomainRelationship newInstance(Context context, String id) throws FrameworkException { return new DomainRelationship(id); }

	/** A Hashtable per connection: each select to its (first) value. */
	public static MapList getInfo(Context context, String[] ids, StringList selects) throws FrameworkException {
		try {
			MapList list = new MapList(ids.length);
			for (RelationshipWithSelect r : Relationship.getSelectRelationshipData(context, ids, selects)) list.add(new Hashtable(r.getRelationshipData()));
			return list;
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	public Hashtable getRelationshipData(Context context, StringList selects) throws FrameworkException {
		return (Hashtable) getInfo(context, new String[] { getName() }, selects).get(0);
	}

	public static void disconnect(Context context, String id) throws FrameworkException { disconnect(context, new String[] { id }); }

	public static void disconnect(Context context, String[] ids) throws FrameworkException {
		try {
			for (String id : ids) new Relationship(id).remove(context);
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	public void openRelationship(Context context) throws FrameworkException {
		try {
			open(context);
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/** Changes are written as they are made, so closing has nothing to write whatever update says. */
	public void closeRelationship(Context context, boolean update) throws FrameworkException {
		try {
			close(context);
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/** Changes are written as they are made; this only checks the connection is there. */
	public void update(Context context) throws FrameworkException { getAttributeMap(context); }

	public String getAttributeValue(Context context, String attribute) throws FrameworkException {
		try {
			return getAttributeValues(context, attribute).getValue();
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/** Each attribute's name to its value. */
	public Map getAttributeMap(Context context) throws FrameworkException {
		try {
			HashMap map = new HashMap();
			for (Attribute a : getAttributeValues(context)) map.put(a.getName(), a.getValue());
			return map;
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
	}
}
