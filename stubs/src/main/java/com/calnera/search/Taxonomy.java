// Stand-in for the vendor platform's full-text search: a taxonomy or one of its nodes, with the nodes below it that hold objects found.
package com.calnera.search;

public class Taxonomy {
	private final String _name, _id;
	TaxonomyDimension[] dimensions = new TaxonomyDimension[0];

	Taxonomy(String name, String id) {
		_name = name;
		_id = id;
	}

	public String getName() { return _name; }

	public String getId() { return _id; }

	public TaxonomyDimension[] getDimensions() { return dimensions; }
}
