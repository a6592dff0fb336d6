// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class RelationshipWithSelectList extends matrix.util.List<RelationshipWithSelect> {
	public RelationshipWithSelect getElement(int index) { return get(index); }
}
