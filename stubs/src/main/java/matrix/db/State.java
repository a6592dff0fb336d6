// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class State {
	private final String _name;
	private final boolean _current;
	private final String _next; // the policy's next state, null after the last

	State(String name, boolean current, String next) { _name = name; _current = current; _next = next; }

	public String getName() { return _name; }

	public boolean isCurrent() { return _current; }

	/** The branches out of the state: this store's policies go straight on, so one branch to the next state (none out of the last). */
	public StateBranchList getBranches() {
		StateBranchList l = new StateBranchList();
		if (_next != null) l.add(new StateBranch(_next));
		return l;
	}

	public String toString() { return _name; }
}
