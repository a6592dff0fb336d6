// Stand-in for the vendor platform's full-text search: one page of the objects found.
package com.calnera.search;

public class SearchResult {
	private final SearchRecord[] _records;

	SearchResult(SearchRecord[] records) { _records = records; }

	public SearchRecord[] getRecords() { return _records; }
}
