// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import matrix.util.MatrixException;

public class Policy {
	private final String _name;

	public Policy(String name) { _name = name == null ? "" : name; }

	public String getName() { return _name; }

	public void open(Context ctx) throws MatrixException { KernelStore.get().need("policy", _name); }

	public void close(Context ctx) throws MatrixException { }

	public boolean hasSequence(Context ctx) throws MatrixException { return KernelStore.get().need("policy", _name).value("sequence").length() > 0; }

	public String getFirstInSequence(Context ctx) throws MatrixException {
		KernelStore.get().need("policy", _name);
		return getFirstInSequence();
	}

	public String getFirstInSequence() { return KernelStore.get().firstInSequence(_name); }

	public String getSequence() { KernelStore.Def p = KernelStore.get().def("policy", _name); return p == null ? "" : p.value("sequence"); }

	/** The states of the policy, in order. */
	public StateRequirementList getStateRequirements(Context ctx) throws MatrixException {
		StateRequirementList l = new StateRequirementList();
		for (String st : KernelStore.get().need("policy", _name).states) l.add(new StateRequirement(st));
		return l;
	}

	public String toString() { return _name; }
}
