// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class RelationshipItr extends Itr<Relationship> {
	public RelationshipItr(RelationshipList list) { super(list); }
}
