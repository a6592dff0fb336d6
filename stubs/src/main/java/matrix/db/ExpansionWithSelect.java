// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class ExpansionWithSelect {
	private final RelationshipWithSelectList _relationships;

	ExpansionWithSelect(RelationshipWithSelectList relationships) { _relationships = relationships; }

	public RelationshipWithSelectList getRelationships() { return _relationships; }
}
