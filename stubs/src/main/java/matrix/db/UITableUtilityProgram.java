// Stand-in for the integration's server program IEFUITableUtility, which ships outside this tree.
package matrix.db;

import java.util.HashMap;
import java.util.Map;

import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UITable;

import matrix.util.StringList;

/**
 * renderTable (packed table: tableName, language, inputMapList, the rows as maps; hyperlink): the table of the store by
 * that name filled with the rows, as a list of one map: tableName, columns (each its name and label) and rows (each its
 * id and cells, the values the row holds under the columns' expressions, in column order; "" for one it does not hold).
 */
public class UITableUtilityProgram {
	public MapList renderTable(Context ctx, String[] args) throws Exception {
		Map in = (Map) JPO.unpackArgs(args);
		String tableName = (String) in.get("tableName");
		MapList columns = new MapList(), rows = new MapList();
		StringList expressions = new StringList();
		for (Object o : UITable.getColumns(ctx, tableName, UICache.getUserRoles(ctx), false)) {
			Map c = (Map) o;
			HashMap column = new HashMap();
			column.put("name", UITable.getName(c));
			column.put("label", UITable.getLabel(c));
			columns.add(column);
			expressions.add(new UITable().getBusinessObjectSelect(c));
		}
		for (Object o : (MapList) in.get("inputMapList")) {
			Map r = (Map) o;
			StringList cells = new StringList();
			for (String e : expressions) cells.add(r.get(e) == null ? "" : String.valueOf(r.get(e)));
			HashMap row = new HashMap();
			row.put("id", r.get("id") == null ? "" : r.get("id"));
			row.put("cells", cells);
			rows.add(row);
		}
		HashMap table = new HashMap();
		table.put("tableName", tableName);
		table.put("columns", columns);
		table.put("rows", rows);
		MapList out = new MapList();
		out.add(table);
		return out;
	}
}
