// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.util;

/** A comma separated list of name patterns, as selects and queries take them. */
public class Pattern {
	private String _pattern;

	public Pattern(String pattern) { _pattern = pattern == null ? "" : pattern; }

	public void addPattern(String pattern) {
		_pattern = _pattern.length() == 0 ? pattern : _pattern + "," + pattern;
	}

	public String getPattern() { return _pattern; }

	public String toString() { return _pattern; }
}
