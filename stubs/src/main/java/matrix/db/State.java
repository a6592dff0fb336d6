// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class State {
	private final String _name;
	private final boolean _current;

	State(String name, boolean current) { _name = name; _current = current; }

	public String getName() { return _name; }

	public boolean isCurrent() { return _current; }

	/** The branches out of the state: this store's policies go straight on, with no branches. */
	public StateBranchList getBranches() { return new StateBranchList(); }

	public String toString() { return _name; }
}
