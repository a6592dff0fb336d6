// Stand-in for the vendor platform's full-text search: an indexed field whose value must match a pattern, in the same case when asked.
package com.calnera.search;

public class CaseSensitiveAttributeRefinement extends AttributeRefinement {
	final boolean caseSensitive;

	public CaseSensitiveAttributeRefinement(String name, String value, int operator, boolean caseSensitive) {
		super(name, value, operator);
		this.caseSensitive = caseSensitive;
	}
}
