// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class StateBranchItr extends Itr<StateBranch> {
	public StateBranchItr(StateBranchList list) { super(list); }
}
