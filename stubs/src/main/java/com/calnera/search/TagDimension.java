// Stand-in for the vendor platform's full-text search: the values of a tag field (who, what, when, where) among the objects found.
package com.calnera.search;

public class TagDimension extends AttributeDimension {
	private final String _sixw, _sixwDisplay;
	private final int _type;

	TagDimension(String name, RecordCount[] counts, String sixw, String sixwDisplay, int type) {
		super(name, counts);
		_sixw = sixw;
		_sixwDisplay = sixwDisplay;
		_type = type;
	}

	/** The tag kind: who, what, when or where. */
	public String get_sixw() { return _sixw; }

	public String get_sixwDisplay() { return _sixwDisplay; }

	/** The field's data type (Config.Field.STRING ...). */
	public int getType() { return _type; }
}
