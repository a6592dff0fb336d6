// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

/** A file checked into an object, in a format. */
public class File {
	private final String _name, _format;

	/** A file by name (or path, for one yet to be checked in) and format. */
	public File(String name, String format) { _name = name; _format = format; }

	public String getName() { return _name; }

	public String getFormat() { return _format; }

	public String toString() { return _name; }
}
