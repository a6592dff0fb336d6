// Stand-in for the vendor platform's full-text search: one object found.
package com.calnera.search;

public class SearchRecord {
	private final String _id;

	SearchRecord(String id) { _id = id; }

	/** The object's id in the database. */
	public String getMXId() { return _id; }
}
