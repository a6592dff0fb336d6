// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class ExpandRelationshipItr extends Itr<ExpandRelationship> {
	public ExpandRelationshipItr(ExpandRelationshipList list) { super(list); }
}
