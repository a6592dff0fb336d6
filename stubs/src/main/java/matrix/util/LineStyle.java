// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.util;

public class LineStyle {
	public static final LineStyle Solid = new LineStyle("Solid");
	public static final LineStyle Bold = new LineStyle("Bold");
	public static final LineStyle Dashed = new LineStyle("Dashed");
	public static final LineStyle Dotted = new LineStyle("Dotted");

	private final String _name;

	private LineStyle(String name) { _name = name; }

	public String toString() { return _name; }
}
