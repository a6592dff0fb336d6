// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class FormatItr extends Itr<Format> {
	public FormatItr(FormatList list) { super(list); }
}
