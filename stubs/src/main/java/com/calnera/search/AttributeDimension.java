// Stand-in for the vendor platform's full-text search: the values of an indexed field among the objects found, with their counts.
package com.calnera.search;

public class AttributeDimension {
	private final String _name;
	private final RecordCount[] _counts;

	AttributeDimension(String name, RecordCount[] counts) {
		_name = name;
		_counts = counts;
	}

	public String getName() { return _name; }

	public RecordCount[] getRecordCount() { return _counts; }
}
