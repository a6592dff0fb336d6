// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import matrix.util.MatrixException;

/** Stands in a result list for an object that could not be read. */
public class ErrorObject extends BusinessObject {
	public ErrorObject(String type, String name, String revision, String vault) throws MatrixException { super(type, name, revision, vault); }
}
