// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** A list of maps, one per object or connection, keyed by the selects asked for. */
public class MapList extends ArrayList<Map> {
	public MapList() { }

	public MapList(int initialCapacity) { super(initialCapacity); }

	/**
	 * Sorts on the maps' values for the key, compared as the type says ("string", "integer",
	 * "real" or "date"); "descending" turns the order round. A missing value comes first.
	 */
	public void sort(String key, String direction, String type) { sort(comparator(key, direction, type)); }

	/**
	 * Sorts a structure (maps in tree order, each with its "level"): the children of each parent,
	 * each with its own children under it, are sorted as sort does.
	 */
	public void sortStructure(String key, String direction, String type) {
		MapList sorted = new MapList(size());
		addSorted(sorted, 0, size(), comparator(key, direction, type));
		clear();
		addAll(sorted);
	}

	/** Adds the rows from..to (sibling subtrees) to out, the subtrees sorted on their first row. */
	private void addSorted(MapList out, int from, int to, Comparator<Map> c) {
		ArrayList<int[]> trees = new ArrayList<>();
		for (int i = from; i < to; i++) {
			if (trees.isEmpty() || level(i) <= level(trees.get(0)[0])) trees.add(new int[] { i, to });
			if (trees.size() > 1) trees.get(trees.size() - 2)[1] = trees.get(trees.size() - 1)[0];
		}
		trees.sort((a, b) -> c.compare(get(a[0]), get(b[0])));
		for (int[] t : trees) {
			out.add(get(t[0]));
			addSorted(out, t[0] + 1, t[1], c);
		}
	}

	private int level(int row) {
		Object level = get(row).get("level");
		return level == null ? 0 : Integer.parseInt(level.toString());
	}

	private static Comparator<Map> comparator(String key, String direction, String type) {
		String t = type == null ? "string" : type.toLowerCase();
		Comparator<Map> c = Comparator.comparing(m -> m.get(key) == null ? "" : m.get(key).toString(), (a, b) -> {
			if (a.isEmpty() || b.isEmpty()) return a.isEmpty() ? (b.isEmpty() ? 0 : -1) : 1;
			switch (t) {
			case "integer": return Long.valueOf(a.trim()).compareTo(Long.valueOf(b.trim()));
			case "real": return Double.valueOf(a.trim()).compareTo(Double.valueOf(b.trim()));
			case "date": return date(a).compareTo(date(b));
			default: return a.compareToIgnoreCase(b);
			}
		});
		return "descending".equalsIgnoreCase(direction) ? c.reversed() : c;
	}

	private static Date date(String value) {
		return new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US).parse(value, new ParsePosition(0));
	}
}
