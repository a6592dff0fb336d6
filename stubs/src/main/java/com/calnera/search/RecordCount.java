// Stand-in for the vendor platform's full-text search: how many objects found have a value.
package com.calnera.search;

public class RecordCount {
	private final String _value;
	int count;

	RecordCount(String value) { _value = value; }

	public String getValue() { return _value; }

	public int getCount() { return count; }
}
