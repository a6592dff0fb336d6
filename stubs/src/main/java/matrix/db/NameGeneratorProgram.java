// Stand-in for the integration's server program DECNameGenerator, which ships outside this tree.
package matrix.db;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import com.calnera.apps.domain.util.PropertyUtil;

/**
 * getNames (packed table: "TYPE|SERIES" to the Integer count wanted, TYPE a symbolic name such as type_DECBaseline):
 * for each key, that many new names (a Vector, under the same key): the lowest seven-digit numbers that no object of
 * the type, or of a type derived from it, has for its name.
 */
public class NameGeneratorProgram {
	public Hashtable getNames(Context ctx, String[] args) throws Exception {
		Hashtable<?, ?> in = (Hashtable<?, ?>) JPO.unpackArgs(args);
		Hashtable<String, Vector<String>> out = new Hashtable<>();
		KernelStore store = KernelStore.get();
		for (Map.Entry<?, ?> e : in.entrySet()) {
			String key = (String) e.getKey(), type = key.substring(0, key.indexOf('|'));
			type = store.need("type", type.startsWith("type_") ? PropertyUtil.getSchemaProperty(ctx, type) : type).name;
			HashSet<String> taken = new HashSet<>();
			for (KernelStore.Obj o : store.allObjs()) if (store.isKindOf(o.type, type)) taken.add(o.name);
			Vector<String> names = new Vector<>();
			for (int n = 1; names.size() < (Integer) e.getValue(); n++) if (!taken.contains(String.format("%07d", n))) names.add(String.format("%07d", n));
			out.put(key, names);
		}
		return out;
	}
}
