// Stand-in for the vendor platform's full-text search: an indexed field whose value must match a pattern (any case).
package com.calnera.search;

public class AttributeRefinement implements SearchRefinement {
	private final String _name, _value;

	/** The field's name, the pattern ("*" for any characters), and the operator: 0, match, is the only one. */
	public AttributeRefinement(String name, String value, int operator) {
		_name = name;
		_value = value;
	}

	public String getName() { return _name; }

	public String getValue() { return _value; }

	public String toString() { return _name + " ~ " + _value; }
}
