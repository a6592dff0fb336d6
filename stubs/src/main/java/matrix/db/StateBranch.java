// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class StateBranch {
	private final String _name;

	StateBranch(String name) { _name = name; }

	public String getName() { return _name; }

	public SignatureList getSignatures() { return new SignatureList(); }
}
