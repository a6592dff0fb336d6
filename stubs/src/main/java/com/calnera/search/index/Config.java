// Stand-in for the vendor platform's full-text index configuration: the index's fields and taxonomies, worked out from the store's schema.
package com.calnera.search.index;

import java.util.HashMap;
import java.util.LinkedHashMap;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

/**
 * The fields are the basic ones (TYPE, NAME, REVISION, CURRENT, OWNER, BOVAULT, DESCRIPTION,
 * ORIGINATED, MODIFIED), then one per attribute of the store, named as the attribute. The one
 * taxonomy, TYPES, is the type hierarchy.
 */
public class Config {
	public static class Field {
		public static final int STRING = 0, INTEGER = 1, REAL = 2, DATE = 3, BOOLEAN = 4;

		public String name, selectable;
		public int type;
		/** Whether the search counts the field's values (a facet). */
		public boolean parametric;
		/** Settings: "format" ("user" for person names), "sixw" (the tag kind: who, what, when, where). */
		public HashMap attributes = new HashMap();

		Field(String name, String selectable, int type, boolean parametric) {
			this.name = name;
			this.selectable = selectable;
			this.type = type;
			this.parametric = parametric;
		}
	}

	public static class Taxonomy {
		public String name;
		/** Settings: "field", the field whose values the taxonomy classifies; "hidden". */
		public HashMap attributes = new HashMap();

		Taxonomy(String name, String field) {
			this.name = name;
			attributes.put("field", field);
		}
	}

	private final LinkedHashMap<String, Field> _fields = new LinkedHashMap<>();
	private final Taxonomy[] _taxonomies = { new Taxonomy("TYPES", "TYPE") };

	public static Config getInstance(Context context) throws MatrixException {
		Config config = new Config();
		config.add("TYPE", "type", Field.STRING, true).attributes.put("sixw", "what");
		config.add("NAME", "name", Field.STRING, false);
		config.add("REVISION", "revision", Field.STRING, true);
		config.add("CURRENT", "current", Field.STRING, true);
		Field owner = config.add("OWNER", "owner", Field.STRING, true);
		owner.attributes.put("format", "user");
		owner.attributes.put("sixw", "who");
		config.add("BOVAULT", "vault", Field.STRING, true).attributes.put("sixw", "where");
		config.add("DESCRIPTION", "description", Field.STRING, false);
		config.add("ORIGINATED", "originated", Field.DATE, false);
		config.add("MODIFIED", "modified", Field.DATE, false).attributes.put("sixw", "when");
		MQLCommand mql = new MQLCommand();
		if (!mql.executeCommand(context, "list attribute select $1 $2 dump $3", "name", "type", "|")) throw new MatrixException(mql.getError());
		for (String line : mql.getResult().split("\n")) {
			if (line.length() == 0) continue;
			String name = line.substring(0, line.lastIndexOf('|')), type = line.substring(line.lastIndexOf('|') + 1);
			int kind = type.equals("integer") ? Field.INTEGER : type.equals("real") ? Field.REAL : type.equals("timestamp") ? Field.DATE
				: type.equals("boolean") ? Field.BOOLEAN : Field.STRING;
			if (!config._fields.containsKey(name)) config.add(name, "attribute[" + name + "]", kind, true);
		}
		return config;
	}

	private Field add(String name, String selectable, int type, boolean parametric) {
		Field field = new Field(name, selectable, type, parametric);
		_fields.put(name, field);
		return field;
	}

	/** The field of that name, null when the index has none. */
	public Field indexedBOField(String name) { return _fields.get(name); }

	/** The field of that name, or the field a taxonomy of that name classifies; null when none. */
	public Field indexedAllBOField(String name) {
		Field field = _fields.get(name);
		for (int i = 0; field == null && i < _taxonomies.length; i++)
			if (_taxonomies[i].name.equals(name)) field = _fields.get((String) _taxonomies[i].attributes.get("field"));
		return field;
	}

	public Field[] fields() { return _fields.values().toArray(new Field[0]); }

	public Taxonomy[] taxonomies() { return _taxonomies; }
}
