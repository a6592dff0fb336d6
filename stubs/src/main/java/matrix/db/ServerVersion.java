// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import matrix.util.MatrixException;

public class ServerVersion {
	public void open(Context ctx) throws MatrixException { }

	public void close(Context ctx) throws MatrixException { }

	/** The version the seed records for the installation. */
	public String getVersion(Context ctx) throws MatrixException { return KernelStore.get().version; }
}
