// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class StateBranchList extends matrix.util.List<StateBranch> { }
