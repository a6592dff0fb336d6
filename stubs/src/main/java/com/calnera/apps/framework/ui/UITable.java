// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.framework.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Table definitions of the store: a table's columns each have a label and an expression that is
 * a select on the object ("businessobject") or on the connection ("relationship"). A column is a
 * map: "name", "label", "expression_businessobject" or "expression_relationship", and "settings"
 * with its "Column Type". An instance holds the tables being shown, by time stamp.
 */
public class UITable extends UIComponent {
	private static final AtomicLong stamps = new AtomicLong(System.currentTimeMillis());

	private final HashMap tableData = new HashMap(), tableColumns = new HashMap();

	/** The table's map ("name" and its "properties"), or null when the store has no such table. */
	public static HashMap getTable(Context context, String table, boolean isUserTable) throws FrameworkException {
		if (MqlUtil.mqlCommand(context, "list table $1", table).length() == 0) return null;
		HashMap map = new HashMap();
		map.put("name", table);
		map.put("properties", new HashMap());
		return map;
	}

	/** The table's columns, in order. */
	public static MapList getColumns(Context context, String table, Vector assignments, boolean isUserTable) throws FrameworkException {
		MapList columns = new MapList();
		for (String name : FrameworkUtil.split(MqlUtil.mqlCommand(context, "print table $1 select $2 dump $3", table, "column", "|"), "|")) {
			String c = "column[" + name + "]";
			StringList v = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print table $1 select $2 $3 $4 dump $5", table, c + ".label", c + ".expression",
					c + ".expressiontype", "|"), "|");
			String type = v.size() > 2 && v.get(2).length() > 0 ? v.get(2) : "businessobject";
			HashMap column = new HashMap(), settings = new HashMap();
			settings.put("Column Type", type);
			column.put("name", name);
			column.put("label", v.size() > 0 ? v.get(0) : name);
			column.put("expression_" + type, v.size() > 1 ? v.get(1) : "");
			column.put("settings", settings);
			columns.add(column);
		}
		return columns;
	}

	public String getBusinessObjectSelect(Map column) { return (String) column.get("expression_businessobject"); }

	public String getRelationshipSelect(Map column) { return (String) column.get("expression_relationship"); }

	public String getTimeStamp() { return String.valueOf(stamps.incrementAndGet()); }

	public void setTableData(String timeStamp, HashMap table) { tableData.put(timeStamp, table); }

	public HashMap getTableData(String timeStamp) { return (HashMap) tableData.get(timeStamp); }

	/** Reads the columns of the table the request names ("table"). */
	public void setTableInfo(Context context, Object pageContext, HashMap requestMap, String timeStamp, Vector assignments) throws FrameworkException {
		tableColumns.put(timeStamp, getColumns(context, (String) requestMap.get("table"), assignments,
				"true".equalsIgnoreCase((String) requestMap.get("userTable"))));
	}

	public MapList getColumns(String timeStamp) { return (MapList) tableColumns.get(timeStamp); }

	/** Sorts the objects (maps with "id") on the value of the request's "sortColumnName" column, as "sortDirection" says. */
	public void sortObjects(Context context, String timeStamp, MapList objects) throws FrameworkException {
		HashMap request = (HashMap) getTableData(timeStamp).get("RequestMap");
		String sortColumn = (String) request.get("sortColumnName");
		for (Object o : getColumns(timeStamp)) {
			Map column = (Map) o;
			if (!sortColumn.equals(getName(column)) || getBusinessObjectSelect(column) == null) continue;
			String select = getBusinessObjectSelect(column);
			HashMap keys = new HashMap();
			for (Object x : objects) {
				String id = (String) ((Map) x).get("id");
				keys.put(id, DomainObject.getInfo(context, new String[] { id }, new StringList(select)).get(0).get(select).toString());
			}
			Collections.sort(objects, (a, b) -> ((String) keys.get(a.get("id"))).compareToIgnoreCase((String) keys.get(b.get("id"))));
			if ("descending".equalsIgnoreCase((String) request.get("sortDirection"))) Collections.reverse(objects);
			return;
		}
	}

	/**
	 * The values of the columns for the objects: "Businessobject" the objects with every object
	 * column's select, "Relationship" their connections ("id[connection]") with every connection
	 * column's select, "Program" a Vector per column (none here: no column is a program).
	 */
	public HashMap getColumnValuesMap(Context context, MapList columns, MapList objects, HashMap tableData, boolean export) throws FrameworkException {
		StringList objectSelects = new StringList(), relSelects = new StringList();
		for (Object o : columns) {
			Map column = (Map) o;
			if (getBusinessObjectSelect(column) != null) objectSelects.add(getBusinessObjectSelect(column));
			if (getRelationshipSelect(column) != null) relSelects.add(getRelationshipSelect(column));
		}
		ArrayList<String> ids = new ArrayList<>(), relIds = new ArrayList<>();
		for (Object o : objects) {
			Map object = (Map) o;
			ids.add((String) object.get("id"));
			if (object.get("id[connection]") != null) relIds.add((String) object.get("id[connection]"));
		}
		HashMap values = new HashMap();
		values.put("Program", new Vector[columns.size()]);
		try {
			values.put("Businessobject", BusinessObject.getSelectBusinessObjectData(context, ids.toArray(new String[0]), objectSelects));
			if (relIds.size() == ids.size() && !relSelects.isEmpty())
				values.put("Relationship", Relationship.getSelectRelationshipData(context, relIds.toArray(new String[0]), relSelects));
		} catch (MatrixException e) {
			throw new FrameworkException(e.getMessage());
		}
		return values;
	}
}
