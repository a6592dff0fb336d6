// Stand-in for the integration's server program IEFDataGenerator, which ships outside this tree.
package matrix.db;

import java.util.HashMap;
import java.util.Map;

import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIMenu;

import matrix.util.StringList;

/**
 * getActionMenu (packed table: menuName, language): the commands of the store's menu by that name, each its name, label
 * and href; none when the store has no such menu.
 */
public class DataGeneratorProgram {
	public MapList getActionMenu(Context ctx, String[] args) throws Exception {
		String menu = (String) ((Map) JPO.unpackArgs(args)).get("menuName");
		MapList commands = new MapList();
		if (UIMenu.getMenu(ctx, menu) == null) return commands;
		for (Object o : UIMenu.getOnlyCommands(ctx, menu, UICache.getUserRoles(ctx))) {
			String name = UIMenu.getName((Map) o);
			StringList v = FrameworkUtil.split(MqlUtil.mqlCommand(ctx, "print command $1 select $2 $3 dump $4", name, "label", "href", "|"), "|");
			HashMap command = new HashMap();
			command.put("name", name);
			command.put("label", v.get(0));
			command.put("href", v.get(1));
			commands.add(command);
		}
		return commands;
	}
}
