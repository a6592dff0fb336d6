// Stand-in for the vendor platform's full-text search: objects whose name or description holds the text (a pattern, any case).
package com.calnera.search;

public class TextRefinement implements SearchRefinement {
	final String text;

	public TextRefinement(String text) { this.text = text; }

	public String toString() { return "text ~ " + text; }
}
