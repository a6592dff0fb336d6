// Stand-in for the vendor platform's full-text search: a taxonomy node and how many objects found it classifies.
package com.calnera.search;

public class TaxonomyDimension {
	private final Taxonomy _taxonomy;
	private final int _count;

	TaxonomyDimension(Taxonomy taxonomy, int count) {
		_taxonomy = taxonomy;
		_count = count;
	}

	public Taxonomy getTaxonomy() { return _taxonomy; }

	public int getCount() { return _count; }
}
