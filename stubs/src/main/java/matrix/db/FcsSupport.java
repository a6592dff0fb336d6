// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import matrix.util.MatrixException;

public class FcsSupport {
	/** Reports a file server failure; the caller goes on. */
	public static void handleError(MatrixException e) { System.err.println("File server: " + e.getMessage()); }
}
