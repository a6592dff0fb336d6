// Stand-in for the vendor platform's full-text search: objects classified under a node of a taxonomy (TYPES: of a type).
package com.calnera.search;

public class TaxonomyRefinement implements SearchRefinement {
	private final String _name, _value;
	final boolean withChildren;

	/** The taxonomy, the node, and whether objects under the node's children count too. */
	public TaxonomyRefinement(String name, String value, boolean withChildren) {
		_name = name;
		_value = value;
		this.withChildren = withChildren;
	}

	public String getName() { return _name; }

	public String getValue() { return _value; }

	public String toString() { return _name + " : " + _value; }
}
