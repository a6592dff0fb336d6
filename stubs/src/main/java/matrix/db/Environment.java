// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import matrix.util.MatrixException;

/** The context's environment variables (set env / get env). */
public class Environment {
	public static String getValue(Context ctx, String name) throws MatrixException { return ctx.env.get(name); }
}
