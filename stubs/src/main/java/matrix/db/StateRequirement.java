// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

/** A state of a policy, as the policy lists them. */
public class StateRequirement {
	private final String _name;

	StateRequirement(String name) { _name = name; }

	public String getName() { return _name; }
}
