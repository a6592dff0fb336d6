// Stand-in for the integration's server program IEFDesktopDataGenerator, which ships outside this tree.
package matrix.db;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import com.calnera.apps.domain.util.MapList;

/**
 * getTableData (packed table: fileDetails, the details of a local directory's files by their "file|..." key; dirDetails,
 * its child directories, path to name; commandAttributes): the rows of the directory's table, its child directories
 * first (nodeType "directory", filename the name, directoryPath the path, no id), then its files (their details), each
 * in path or name order.
 */
public class DesktopDataGeneratorProgram {
	public MapList getTableData(Context ctx, String[] args) throws Exception {
		Map in = (Map) JPO.unpackArgs(args);
		MapList rows = new MapList();
		Map dirs = (Map) in.get("dirDetails"), files = (Map) in.get("fileDetails");
		for (Object path : new TreeSet(dirs.keySet())) {
			HashMap row = new HashMap();
			row.put("nodeType", "directory");
			row.put("filename", dirs.get(path));
			row.put("directoryPath", path);
			row.put("id", "");
			rows.add(row);
		}
		for (Object key : new TreeSet(files.keySet())) rows.add(new HashMap((Map) files.get(key)));
		return rows;
	}
}
