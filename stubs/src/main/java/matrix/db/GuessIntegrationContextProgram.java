// Stand-in for the integration's server program IEFGuessIntegrationContext, which ships outside this tree.
package matrix.db;

/**
 * getIntegrationName ID: the integration an object was checked in from, the text before the first
 * "|" of its Source attribute ("CSE|CSEVERSION"); "" for an object without one.
 */
public class GuessIntegrationContextProgram {
	public String getIntegrationName(Context ctx, String[] args) throws matrix.util.MatrixException {
		String source = KernelStore.get().needObj(args[0]).attrs.get("Source");
		return source == null ? "" : source.split("\\|")[0];
	}
}
