// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.List;

/** The connections an expand met, as Relationships with their direction and level. */
public class Expansion {
	private final ExpandRelationshipList _relationships = new ExpandRelationshipList();

	Expansion(List<Expander.Step> steps) {
		for (Expander.Step st : steps) _relationships.add(new Relationship(st));
	}

	public ExpandRelationshipList getRelationships() { return _relationships; }
}
