// Stand-in for the vendor platform's full-text search: the indexed search, here worked out on the store itself (a query per search).
package com.calnera.search;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.calnera.search.index.Config;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The objects found are those a "temp query bus" finds with a where clause made of the
 * refinements; the counts are worked out on their selected values.
 */
public class XLSearch implements Search {
	private int _pageSize;
	private Locale _language = Locale.getDefault();

	public XLSearch(Context context) { }

	/** The language the tag kinds are shown in. */
	public void setLanguage(Locale language) { _language = language; }

	public void setPageSize(int pageSize) { _pageSize = pageSize; }

	public SearchResult search(Context context, SearchRefinement[] refinements, int page) throws MatrixException {
		List<String> ids = find(context, refinements);
		int from = _pageSize > 0 ? Math.min(page * _pageSize, ids.size()) : 0;
		int to = _pageSize > 0 ? Math.min(from + _pageSize, ids.size()) : ids.size();
		SearchRecord[] records = new SearchRecord[to - from];
		for (int i = from; i < to; i++) records[i - from] = new SearchRecord(ids.get(i));
		return new SearchResult(records);
	}

	/** TYPES, the type hierarchy: a node per type, counting the objects found of that type or a type below it. */
	public Taxonomy[] getTaxonomies(Context context, SearchRefinement[] refinements, boolean withResultsOnly) throws MatrixException {
		Map<String, List<String>> children = new LinkedHashMap<>();
		Map<String, String> parents = new HashMap<>();
		for (String line : mql(context, "list type select $1 $2 dump $3", "name", "derived", "|").split("\n")) {
			if (line.length() == 0) continue;
			int bar = line.indexOf('|');
			String type = bar < 0 ? line : line.substring(0, bar), parent = bar < 0 ? "" : line.substring(bar + 1);
			parents.put(type, parent);
			children.computeIfAbsent(parent, k -> new ArrayList<>()).add(type);
		}
		Map<String, Integer> counts = new HashMap<>();
		for (BusinessObjectWithSelect object : select(context, find(context, refinements), new StringList("type")))
			for (String t = object.getSelectData("type"); t != null && t.length() > 0; t = parents.get(t)) counts.merge(t, 1, Integer::sum);
		Taxonomy types = new Taxonomy("TYPES", "TYPES");
		types.dimensions = nodes(children, counts, "", withResultsOnly);
		return new Taxonomy[] { types };
	}

	private static TaxonomyDimension[] nodes(Map<String, List<String>> children, Map<String, Integer> counts, String parent, boolean withResultsOnly) {
		List<TaxonomyDimension> nodes = new ArrayList<>();
		for (String type : children.getOrDefault(parent, new ArrayList<>())) {
			int count = counts.getOrDefault(type, 0);
			if (count == 0 && withResultsOnly) continue;
			Taxonomy node = new Taxonomy(type, "TYPES/" + type);
			node.dimensions = nodes(children, counts, type, withResultsOnly);
			nodes.add(new TaxonomyDimension(node, count));
		}
		return nodes.toArray(new TaxonomyDimension[0]);
	}

	public AttributeDimension[] getAttributeDimensions(Context context, SearchRefinement[] refinements, boolean allFields) throws MatrixException {
		return getAttributeDimensions(context, refinements, null, null, allFields, 0);
	}

	public AttributeDimension[] getAttributeDimensions(Context context, SearchRefinement[] refinements, String[] attributes, String[] fields,
			boolean allFields) throws MatrixException {
		return getAttributeDimensions(context, refinements, attributes, fields, allFields, 0);
	}

	/** As above, the values in the given order: 1 by value, 2 by count (most first), else as met. */
	public AttributeDimension[] getAttributeDimensions(Context context, SearchRefinement[] refinements, String[] attributes, String[] fields,
			boolean allFields, int order) throws MatrixException {
		Config config = Config.getInstance(context);
		List<Config.Field> chosen = new ArrayList<>();
		if (fields != null) for (String name : fields) chosen.add(field(config, name));
		else for (Config.Field field : config.fields()) if (allFields || field.parametric) chosen.add(field);
		if (attributes != null) for (String name : attributes) if (!chosen.contains(field(config, name))) chosen.add(field(config, name));
		List<RecordCount[]> counts = count(context, find(context, refinements), chosen, order);
		AttributeDimension[] dimensions = new AttributeDimension[chosen.size()];
		for (int i = 0; i < dimensions.length; i++) dimensions[i] = new AttributeDimension(chosen.get(i).name, counts.get(i));
		return dimensions;
	}

	/** The value counts of the tag fields (those with a "sixw" kind). */
	public TagDimension[] getTagDimensions(Context context, SearchRefinement[] refinements, boolean allFields) throws MatrixException {
		List<Config.Field> tags = new ArrayList<>();
		for (Config.Field field : Config.getInstance(context).fields()) if (field.attributes.get("sixw") != null) tags.add(field);
		List<RecordCount[]> counts = count(context, find(context, refinements), tags, 0);
		TagDimension[] dimensions = new TagDimension[tags.size()];
		for (int i = 0; i < dimensions.length; i++) {
			Config.Field field = tags.get(i);
			String sixw = (String) field.attributes.get("sixw");
			dimensions[i] = new TagDimension(field.name, counts.get(i), sixw, sixw.substring(0, 1).toUpperCase(_language) + sixw.substring(1), field.type);
		}
		return dimensions;
	}

	private static Config.Field field(Config config, String name) throws MatrixException {
		Config.Field field = config.indexedBOField(name);
		if (field == null) throw new MatrixException("No indexed field named '" + name + "'");
		return field;
	}

	private static List<RecordCount[]> count(Context context, List<String> ids, List<Config.Field> fields, int order) throws MatrixException {
		StringList selects = new StringList();
		for (Config.Field field : fields) selects.add(field.selectable);
		BusinessObjectWithSelectList objects = select(context, ids, selects);
		List<RecordCount[]> out = new ArrayList<>();
		for (Config.Field field : fields) {
			Map<String, RecordCount> counts = new LinkedHashMap<>();
			for (BusinessObjectWithSelect object : objects) {
				StringList values = object.getSelectDataList(field.selectable);
				if (values != null) for (String value : values) counts.computeIfAbsent(value, RecordCount::new).count++;
			}
			List<RecordCount> list = new ArrayList<>(counts.values());
			if (order == 1) list.sort(Comparator.comparing(RecordCount::getValue));
			if (order == 2) list.sort(Comparator.comparingInt(RecordCount::getCount).reversed());
			out.add(list.toArray(new RecordCount[0]));
		}
		return out;
	}

	private static BusinessObjectWithSelectList select(Context context, List<String> ids, StringList selects) throws MatrixException {
		return ids.isEmpty() ? new BusinessObjectWithSelectList() : BusinessObject.getSelectBusinessObjectData(context, ids.toArray(new String[0]), selects);
	}

	/** The ids of the objects that meet every refinement, in the store's order. */
	private static List<String> find(Context context, SearchRefinement[] refinements) throws MatrixException {
		Config config = Config.getInstance(context);
		List<String> clauses = new ArrayList<>();
		for (SearchRefinement r : refinements) {
			if (r instanceof AttributeRefinement) {
				AttributeRefinement a = (AttributeRefinement) r;
				boolean sameCase = a instanceof CaseSensitiveAttributeRefinement && ((CaseSensitiveAttributeRefinement) a).caseSensitive;
				clauses.add(field(config, a.getName()).selectable + (sameCase ? " ~= " : " ~~ ") + quote(a.getValue()));
			} else if (r instanceof TaxonomyRefinement) {
				TaxonomyRefinement t = (TaxonomyRefinement) r;
				if (!t.getName().equals("TYPES")) throw new MatrixException("No taxonomy named '" + t.getName() + "' in the index");
				clauses.add(t.withChildren ? "type.kindof[" + t.getValue() + "] == TRUE" : "type == " + quote(t.getValue()));
			} else if (r instanceof AccessRefinement) {
				StringBuilder b = new StringBuilder("(organization == \"\"");
				for (String organization : ((AccessRefinement) r).organizations) b.append(" || organization == ").append(quote(organization));
				clauses.add(b.append(')').toString());
			} else if (r instanceof TextRefinement) {
				String text = quote("*" + ((TextRefinement) r).text + "*");
				clauses.add("(name ~~ " + text + " || description ~~ " + text + ")");
			}
		}
		List<String> ids = new ArrayList<>();
		for (String line : mql(context, "temp query bus * * * where $1 select $2 dump $3", String.join(" && ", clauses), "id", "|").split("\n"))
			if (line.length() > 0) ids.add(line.substring(line.lastIndexOf('|') + 1));
		return ids;
	}

	private static String quote(String value) {
		return value.indexOf('"') < 0 ? "\"" + value + "\"" : "'" + value + "'";
	}

	private static String mql(Context context, String command, String... args) throws MatrixException {
		MQLCommand mql = new MQLCommand();
		if (!mql.executeCommand(context, command, args)) throw new MatrixException(mql.getError());
		return mql.getResult();
	}
}
