// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class RelationshipWithSelectItr extends Itr<RelationshipWithSelect> {
	public RelationshipWithSelectItr(RelationshipWithSelectList list) { super(list); }
}
