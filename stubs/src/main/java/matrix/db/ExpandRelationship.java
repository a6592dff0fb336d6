// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import matrix.util.LineStyle;

/** A connection met by an expansion, with the direction it was met in and how it shows. */
public interface ExpandRelationship {
	boolean isFrom();

	BusinessObject getFrom();

	BusinessObject getTo();

	String getHighlight();

	String getForeground();

	LineStyle getLineStyle();

	String getTip();
}
