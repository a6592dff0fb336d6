// Stand-in for the integration's server program MCADIntegGetCaseSensitiveFlag, which ships outside this tree.
package matrix.db;

/**
 * getCaseSensitiveFlag LANGUAGE: whether the store tells names apart by case, as its own lookup of an object by type, name
 * and revision does: true when an object of the store is not found under its name in the other case (true for a store
 * with no cased name to try).
 */
public class CaseSensitiveFlagProgram {
	public Boolean getCaseSensitiveFlag(Context ctx, String[] args) {
		KernelStore store = KernelStore.get();
		for (KernelStore.Obj o : store.allObjs()) {
			String other = o.name.equals(o.name.toUpperCase()) ? o.name.toLowerCase() : o.name.toUpperCase();
			if (!other.equals(o.name)) return store.find(o.type, other, o.revision) != o;
		}
		return true;
	}
}
