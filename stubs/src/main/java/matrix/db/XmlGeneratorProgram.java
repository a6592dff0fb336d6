// Stand-in for the integration's server program IEFXmlGenerator, which ships outside this tree.
package matrix.db;

import java.util.List;
import java.util.Map;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

/**
 * buildXmlOutput (packed list whose first map is a rendered table: tableName, columns, rows, actionMenu, actionMenuName):
 * the table as XML, &lt;table name="T"&gt;&lt;columns&gt;&lt;column name="C" label="L"/&gt;...&lt;/columns&gt;&lt;rows&gt;&lt;row id="ID"&gt;
 * &lt;cell column="C"&gt;VALUE&lt;/cell&gt;...&lt;/row&gt;...&lt;/rows&gt;&lt;actionmenu name="M"&gt;&lt;command name="N" label="L" href="H"/&gt;...
 * &lt;/actionmenu&gt;&lt;/table&gt;.
 */
public class XmlGeneratorProgram {
	public String buildXmlOutput(Context ctx, String[] args) throws Exception {
		Map table = (Map) ((List) JPO.unpackArgs(args)).get(0);
		IEFXmlNodeImpl root = node(null, "table", "name", table.get("tableName"));
		IEFXmlNodeImpl columns = node(root, "columns"), rows = node(root, "rows");
		List<Map> columnList = (List<Map>) table.get("columns");
		for (Map c : columnList) node(columns, "column", "name", c.get("name"), "label", c.get("label"));
		for (Map r : (List<Map>) table.get("rows")) {
			IEFXmlNodeImpl row = node(rows, "row", "id", r.get("id"));
			List cells = (List) r.get("cells");
			for (int i = 0; i < cells.size(); i++) node(row, "cell", "column", columnList.get(i).get("name")).setContent((String) cells.get(i));
		}
		IEFXmlNodeImpl menu = node(root, "actionmenu", "name", table.get("actionMenuName"));
		for (Map c : (List<Map>) table.get("actionMenu")) node(menu, "command", "name", c.get("name"), "label", c.get("label"), "href", c.get("href"));
		return root.getXmlString();
	}

	/** An element NAME with the attributes (name, value, ...), added under the parent. */
	private static IEFXmlNodeImpl node(IEFXmlNodeImpl parent, String name, Object... attributes) {
		IEFXmlNodeImpl n = new IEFXmlNodeImpl(1);
		n.setName(name);
		for (int i = 0; i < attributes.length; i += 2) n.setAttributeValue((String) attributes[i], (String) attributes[i + 1]);
		if (parent != null) parent.addNode(n);
		return n;
	}
}
