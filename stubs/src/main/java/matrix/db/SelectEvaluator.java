// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Select expressions and where clauses, worked out on the store. A select is a dot-separated path
 * of keys, each with an optional [argument]: "id", "attribute[X].value", "from[R].to.id",
 * "to[R|where].from.name", "revisions[A].id", "last", "format[F].file.name", "type.kindof[T]",
 * "current.access[read]", "ownership[ORG|PROJECT|COMMENT].access", "column[C].label" of a table, "evaluate[WHERE]", "cestamp"... A path may give several values. A key it does not know fails.
 */
final class SelectEvaluator {
	private SelectEvaluator() { }

	/** A value under its owner: an attribute, a state, a format, a file, an admin property. */
	private static final class Item {
		final String kind, name, value;
		final KernelStore.Obj obj;
		final Object extra;

		Item(String kind, String name, String value, KernelStore.Obj obj, Object extra) {
			this.kind = kind; this.name = name; this.value = value; this.obj = obj; this.extra = extra;
		}
	}

	static StringList eval(Context ctx, Object node, String select) throws MatrixException {
		StringList out = new StringList();
		for (String[] v : labeled(ctx, node, select)) out.add(v[1]);
		return out;
	}

	/** Keys that give several values: past them a value's label names its item, "from[R].to.name", "assignment[ROLE].isarole". */
	private static final List<String> ITEMIZED = List.of("attribute", "from", "to", "relationship", "revisions", "state", "format", "file", "assignment", "property", "ownership");

	/** Each value with its label, the select as the server prints it before " = value". */
	static List<String[]> labeled(Context ctx, Object node, String select) throws MatrixException {
		String expr = select.trim();
		List<String> segs = split(expr, '.');
		List<Object> nodes = Collections.singletonList(node);
		List<String> labels = Collections.singletonList("");
		String lastKey = "";
		for (int i = 0; i < segs.size(); i++) {
			String seg = segs.get(i).trim();
			int b = seg.indexOf('[');
			String key = (b < 0 ? seg : seg.substring(0, b)).trim().toLowerCase();
			String arg = b < 0 ? null : seg.substring(b + 1, seg.lastIndexOf(']') > b ? seg.lastIndexOf(']') : seg.length());
			boolean last = i == segs.size() - 1;
			List<Object> next = new ArrayList<>();
			List<String> nextLabels = new ArrayList<>();
			for (int j = 0; j < nodes.size(); j++) {
				Object n = nodes.get(j);
				boolean itemized = arg == null && !last && ITEMIZED.contains(key) && !(n instanceof KernelStore.Rel);
				for (Object r : step(ctx, n, key, arg, last, expr)) {
					next.add(r);
					nextLabels.add(labels.get(j) + (i > 0 ? "." : "") + (itemized ? seg + "[" + itemName(r) + "]" : seg));
				}
			}
			nodes = next;
			labels = nextLabels;
			lastKey = key;
		}
		List<String[]> out = new ArrayList<>();
		for (int j = 0; j < nodes.size(); j++) out.add(new String[] { labels.get(j), render(nodes.get(j), lastKey) });
		return out;
	}

	/** What names an item in a label: an attribute's, state's, format's... name, a connection's type, a revision. */
	private static String itemName(Object n) {
		if (n instanceof Item) return ((Item) n).name;
		if (n instanceof KernelStore.Rel) return ((KernelStore.Rel) n).type;
		if (n instanceof KernelStore.Obj) return ((KernelStore.Obj) n).revision;
		return render(n, "");
	}

	private static String render(Object n, String key) {
		if (n instanceof String) return (String) n;
		if (n instanceof KernelStore.Obj) {
			KernelStore.Obj o = (KernelStore.Obj) n;
			switch (key) {
			case "revisions": case "last": case "first": case "previous": case "next": return o.revision;
			case "to": case "from": return o.name;
			default: return o.id;
			}
		}
		if (n instanceof KernelStore.Rel) return ((KernelStore.Rel) n).type;
		if (n instanceof KernelStore.Def) return ((KernelStore.Def) n).name;
		Item it = (Item) n;
		if (it.kind.equals("property")) {
			String[] v = (String[]) it.extra;
			return it.name + (v[0].length() > 0 ? " value " + v[0] : "") + (v[1].length() > 0 ? " to " + v[1] : "");
		}
		return it.kind.equals("attribute") ? it.value : it.name;
	}

	private static List<Object> one(Object o) {
		List<Object> l = new ArrayList<>();
		if (o != null) l.add(o);
		return l;
	}

	private static String bool(boolean b) { return b ? "TRUE" : "FALSE"; }

	private static List<Object> step(Context ctx, Object n, String key, String arg, boolean last, String expr) throws MatrixException {
		KernelStore s = KernelStore.get();
		if (n instanceof KernelStore.Obj) {
			KernelStore.Obj o = (KernelStore.Obj) n;
			switch (key) {
			case "id": case "objectid": return one(o.id);
			case "physicalid": return one(o.physicalid);
			case "logicalid": return one(s.revisions(o).get(0).physicalid);
			case "majorid": return one(o.physicalid); // no minor revisions here: each object is its own major
			case "reservedby": return one(""); // no command here reserves an object
			case "type": return one(s.def("type", o.type) != null ? s.def("type", o.type) : o.type);
			case "name": return one(o.name);
			case "revision": return one(o.revision);
			case "revindex": return one(String.valueOf(s.revisions(o).indexOf(o))); // its place in its revisions, from 0
			case "vault": return one(o.vault);
			case "description": return one(o.description);
			case "owner": return one(o.owner);
			case "organization": case "project": { // the role (organization or project) when defined; an object without one has nothing to select on
				String v = key.equals("project") ? o.project : o.organization;
				if (s.def("role", v) != null) return one(s.def("role", v));
				return v.length() == 0 && !last ? new ArrayList<>() : one(v);
			}
			case "policy": return one(s.def("policy", o.policy) != null ? s.def("policy", o.policy) : o.policy);
			case "current": return one(new Item("state", o.current, o.current, o, null));
			case "state": {
				List<Object> l = new ArrayList<>();
				KernelStore.Def p = s.def("policy", o.policy);
				if (p != null) for (String st : p.states) if (arg == null || st.equals(arg)) l.add(new Item("state", st, st, o, null));
				return l;
			}
			case "locked": return one(bool(o.locker.length() > 0));
			case "locker": // the person, so that "locker.name" reads on; nothing to read on when not locked
				if (s.def("person", o.locker) != null) return one(s.def("person", o.locker));
				return o.locker.length() == 0 && !last ? new ArrayList<>() : one(o.locker);
			case "originated": return one(KernelStore.format(o.originated));
			case "modified": return one(KernelStore.format(o.modified));
			case "updatestamp": return one(o.updatestamp);
			case "cestamp": return one(Long.toString(o.stamp, 36)); // changes with every change of the object
			case "exists": return one("TRUE");
			case "evaluate": if (arg != null) return one(bool(where(ctx, o, arg))); break; // evaluate[CONDITION]: a where clause on the object
			case "history": return new ArrayList<>(o.history);
			case "attribute": return attributes(o.attrs, arg, o);
			case "ownership": {
				List<Object> l = new ArrayList<>();
				for (String[] w : o.ownership) {
					String ownershipKey = w[0] + "|" + w[1] + "|" + w[2];
					if (arg == null || KernelStore.matches(arg, ownershipKey)) l.add(new Item("ownership", ownershipKey, w[3], o, w));
				}
				return l;
			}
			case "interface":
				if (arg == null) return new ArrayList<>(o.interfaces);
				return one(bool(o.interfaces.contains(arg)));
			case "from": case "to": case "relationship": {
				String[] pw = patternAndWhere(arg);
				List<Object> l = new ArrayList<>();
				for (KernelStore.Rel r : s.relsOf(o.id, !key.equals("to"), !key.equals("from")))
					if (KernelStore.matches(pw[0], r.type) && (pw[1] == null || where(ctx, r, pw[1]))) l.add(r);
				if (last && arg != null) return one(l.isEmpty() ? "False" : "True");
				return l;
			}
			case "revisions": {
				List<Object> l = new ArrayList<>();
				for (KernelStore.Obj r : s.revisions(o)) if (arg == null || r.revision.equals(arg)) l.add(r);
				return l;
			}
			case "first": case "last": case "previous": case "next": {
				ArrayList<KernelStore.Obj> revs = s.revisions(o);
				int i = key.equals("first") ? 0 : key.equals("last") ? revs.size() - 1 : revs.indexOf(o) + (key.equals("next") ? 1 : -1);
				return one(i >= 0 && i < revs.size() ? revs.get(i) : null);
			}
			case "format": {
				List<Object> l = new ArrayList<>();
				ArrayList<String> formats = new ArrayList<>();
				KernelStore.Def p = s.def("policy", o.policy);
				if (p != null) formats.addAll(p.formats);
				for (String f : o.files.keySet()) if (!formats.contains(f)) formats.add(f);
				for (String f : formats) if (arg == null || f.equals(arg)) l.add(new Item("format", f, f, o, null));
				if (arg != null && l.isEmpty()) l.add(new Item("format", arg, arg, o, null));
				return l;
			}
			}
		} else if (n instanceof KernelStore.Rel) {
			KernelStore.Rel r = (KernelStore.Rel) n;
			switch (key) {
			case "id": return one(r.id);
			case "physicalid": return one(r.physicalid);
			case "logicalid": return one(r.logicalid.length() > 0 ? r.logicalid : r.physicalid);
			case "type": return one(s.def("relationship", r.type) != null ? s.def("relationship", r.type) : r.type);
			case "name": return one(r.type);
			case "from": return one(s.obj(r.from));
			case "to": return one(s.obj(r.to));
			case "originated": return one(KernelStore.format(r.originated));
			case "modified": return one(KernelStore.format(r.modified));
			case "attribute": return attributes(r.attrs, arg, null);
			case "exists": return one("TRUE");
			}
		} else if (n instanceof KernelStore.Def) {
			KernelStore.Def d = (KernelStore.Def) n;
			switch (key) {
			case "name": return one(d.name);
			case "description": return one(d.description);
			case "hidden": return one(bool(d.hidden));
			case "abstract": return one(bool(d.isAbstract));
			case "parent": case "derived": return one(d.parent.length() > 0 ? d.parent : null);
			case "child": case "derivative": return new ArrayList<>(s.children(d.kind, d.name, key.equals("derivative")));
			case "kindof": {
				ArrayList<String> l = s.lineage(d.name);
				return arg == null ? one(l.get(l.size() - 1)) : one(bool(l.contains(arg)));
			}
			case "attribute": {
				ArrayList<String> names = d.kind.equals("type") || d.kind.equals("relationship") || d.kind.equals("interface") ? s.attributesOf(d.kind, d.name, null) : d.attributes;
				if (arg == null) return new ArrayList<>(names);
				return one(bool(names.contains(arg)));
			}
			case "state": {
				List<Object> l = new ArrayList<>();
				for (String st : d.states) if (arg == null || st.equals(arg)) l.add(new Item("state", st, st, null, d));
				return l;
			}
			case "format": return new ArrayList<>(d.formats);
			case "defaultformat": return one(d.value("defaultformat"));
			case "store": return one(s.def("store", d.value("store")) != null ? s.def("store", d.value("store")) : d.value("store"));
			case "revision": case "sequence": return one(d.value("sequence"));
			case "type":
				if (d.kind.equals("policy") || d.kind.equals("interface")) return new ArrayList<>(d.types);
				return one(d.value("type"));
			case "range": return new ArrayList<>(d.ranges);
			case "assignment": { // the roles and groups (so that "assignment.isarole" reads on), else the names
				List<Object> l = new ArrayList<>();
				for (String a : d.assignments) l.add(s.def("role", a) != null ? s.def("role", a) : s.def("group", a) != null ? s.def("group", a) : a);
				return l;
			}
			case "isarole": return one(bool(d.kind.equals("role")));
			case "person": {
				List<Object> l = new ArrayList<>();
				for (KernelStore.Def p : s.defs("person")) if (p.assignments.contains(d.name)) l.add(p.name);
				return l;
			}
			case "column": case "field": {
				if (!d.kind.equals(key.equals("column") ? "table" : "form")) break;
				List<Object> l = new ArrayList<>();
				for (Map.Entry<String, Map<String, String>> e : d.columns.entrySet())
					if (arg == null || e.getKey().equals(arg)) l.add(new Item("column", e.getKey(), e.getKey(), null, e.getValue()));
				return l;
			}
			case "menu": case "command":
				if (!d.kind.equals("menu")) break;
				return new ArrayList<>(key.equals("menu") ? d.menus : d.commands);
			case "unit":
				if (!d.kind.equals("dimension")) break;
				return new ArrayList<>(d.units);
			case "dimension": case "defaultunit": case "email": case "fullname": case "site":
				if (!d.kind.equals(key.equals("dimension") ? "attribute" : key.equals("defaultunit") ? "dimension" : "person")) break;
				return one(d.value(key));
			case "multiline":
				if (!d.kind.equals("attribute")) break;
				return one(bool("true".equals(d.value("multiline"))));
			case "fromtype": return new ArrayList<>(d.fromTypes);
			case "totype": return new ArrayList<>(d.toTypes);
			case "property": {
				List<Object> l = new ArrayList<>();
				for (Map.Entry<String, String[]> e : d.properties.entrySet())
					if (arg == null || e.getKey().equals(arg)) l.add(new Item("property", e.getKey(), e.getValue()[0], null, e.getValue()));
				return l;
			}
			default:
				if (d.values.containsKey(key)) return one(d.values.get(key));
			}
		} else if (n instanceof Item) {
			Item it = (Item) n;
			if (key.equals("name")) return one(it.name);
			switch (it.kind) {
			case "attribute":
				if (key.equals("value")) return one(it.value);
				if (key.equals("type")) { KernelStore.Def a = s.def("attribute", it.name); return one(a == null ? "string" : a.value("type")); }
				if (key.equals("default")) return one(s.attrDefault(it.name));
				break;
			case "state":
				if (key.equals("id")) { // a state's admin id, the same from its policy and from an object
					String policy = it.obj != null ? it.obj.policy : ((KernelStore.Def) it.extra).name;
					return one(java.util.UUID.nameUUIDFromBytes(("state " + policy + " " + it.name).getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString());
				}
				if (key.equals("revisionable")) { // unless its policy says revision false for the state
					KernelStore.Def p = it.obj != null ? s.def("policy", it.obj.policy) : (KernelStore.Def) it.extra;
					return one(bool(p == null || !p.unrevisionable.contains(it.name)));
				}
				if (it.obj == null) break;
				if (key.equals("access")) {
					java.util.Set<String> rights = s.rights(ctx, it.obj);
					if (arg == null) return one(String.join(",", rights));
					return one(bool(rights.contains("all") || rights.contains(arg.trim())));
				}
				if (key.equals("current")) return one(bool(it.name.equals(it.obj.current)));
				break;
			case "format":
				if (key.equals("businessobject")) return one(it.obj); // the object the format belongs to
				if (key.equals("hasfile")) return one(bool(it.obj.files.containsKey(it.name) && !it.obj.files.get(it.name).isEmpty()));
				if (key.equals("file")) {
					List<Object> l = new ArrayList<>();
					Map<String, byte[]> files = it.obj.files.get(it.name);
					if (files != null) for (Map.Entry<String, byte[]> f : files.entrySet())
						if (arg == null || f.getKey().equals(arg)) l.add(new Item("file", f.getKey(), it.name, it.obj, f.getValue()));
					return l;
				}
				break;
			case "file":
				if (key.equals("format")) return one(it.value);
				if (key.equals("size")) return one(String.valueOf(((byte[]) it.extra).length));
				if (key.equals("store")) { KernelStore.Def p = s.def("policy", it.obj.policy); return one(p == null ? "" : p.value("store")); }
				if (key.equals("location")) return one("");
				// A checked-in file is synchronized at its store, the store being its own location, and kept there under its object and format.
				if (key.equals("synchronized") || key.equals("locationfile")) {
					KernelStore.Def p = s.def("policy", it.obj.policy);
					String store = p == null ? "" : p.value("store");
					if (store.isEmpty() || (arg != null && !arg.equals(store))) return new ArrayList<>();
					return one(key.equals("synchronized") ? store : it.obj.physicalid + "/" + it.value + "/" + it.name);
				}
				if (key.equals("modified")) return one(KernelStore.format(it.obj.modified));
				break;
			case "ownership":
				if (key.equals("organization") || key.equals("project") || key.equals("comment") || key.equals("access"))
					return one(((String[]) it.extra)[List.of("organization", "project", "comment", "access").indexOf(key)]);
				break;
			case "column": {
				Map<String, String> settings = (Map<String, String>) it.extra;
				if (List.of("label", "expression", "expressiontype").contains(key)) return one(settings.getOrDefault(key, ""));
				break;
			}
			case "property":
				if (key.equals("value")) return one(((String[]) it.extra)[0]);
				if (key.equals("to")) return one(((String[]) it.extra)[1]);
				break;
			}
		} else if (key.equals("generic") && n instanceof String) { // a date in the generic form, yyyy/MM/dd@HH:mm:ss:z in GMT (e.g. 2024/01/05@13:07:09:GMT)
			if (((String) n).isEmpty()) return one("");
			try {
				java.text.SimpleDateFormat generic = new java.text.SimpleDateFormat("yyyy/MM/dd@HH:mm:ss:z", java.util.Locale.US);
				generic.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
				return one(generic.format(new java.text.SimpleDateFormat(KernelStore.DATE_FORMAT, java.util.Locale.US).parse((String) n)));
			} catch (java.text.ParseException e) { }
		}
		throw new MatrixException("Invalid select '" + expr + "': '" + key + "' is not known" + (n instanceof String ? " on a value" : ""));
	}

	private static List<Object> attributes(Map<String, String> attrs, String arg, KernelStore.Obj o) {
		List<Object> l = new ArrayList<>();
		for (Map.Entry<String, String> e : attrs.entrySet())
			if (arg == null || e.getKey().equals(arg.trim()))
				for (String v : e.getValue().split(Attribute.MULTI, -1)) l.add(new Item("attribute", e.getKey(), v, o, null));
		if (arg == null) return new ArrayList<>(attrs.keySet());
		return l;
	}

	/** "R1,R2|where" into {"R1,R2", "where"}. */
	private static String[] patternAndWhere(String arg) {
		if (arg == null) return new String[] { "*", null };
		int bar = arg.indexOf('|');
		return bar < 0 ? new String[] { arg.trim(), null } : new String[] { arg.substring(0, bar).trim(), arg.substring(bar + 1) };
	}

	/** Splits at sep outside brackets and quotes. */
	static List<String> split(String s, char sep) {
		List<String> out = new ArrayList<>();
		int depth = 0, start = 0;
		char quote = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (quote != 0) { if (c == quote) quote = 0; continue; }
			if (c == '"' || c == '\'') quote = c;
			else if (c == '[') depth++;
			else if (c == ']') depth--;
			else if (c == sep && depth == 0) { out.add(s.substring(start, i)); start = i + 1; }
		}
		out.add(s.substring(start));
		return out;
	}

	// ------------------------------------------------------------ where clauses

	/** True when the where clause holds for the object, connection or admin object. */
	static boolean where(Context ctx, Object node, String clause) throws MatrixException {
		Where w = new Where(ctx, node, clause);
		boolean b = w.or();
		if (w.pos < w.tokens.size()) throw new MatrixException("Invalid where clause '" + clause + "' at '" + w.tokens.get(w.pos)[0] + "'");
		return b;
	}

	private static final class Where {
		final Context ctx;
		final Object node;
		final String clause;
		final List<String[]> tokens = new ArrayList<>(); // {text, "q" for quoted, "o" for operator, "w" for word}
		int pos;

		Where(Context ctx, Object node, String clause) throws MatrixException {
			this.ctx = ctx; this.node = node; this.clause = clause;
			String s = clause;
			int i = 0;
			while (i < s.length()) {
				char c = s.charAt(i);
				if (Character.isWhitespace(c)) { i++; continue; }
				// const"text": the text as it stands
				if (s.regionMatches(true, i, "const", 0, 5) && i + 5 < s.length() && (s.charAt(i + 5) == '"' || s.charAt(i + 5) == '\'')) { i += 5; continue; }
				if (c == '"' || c == '\'') {
					int e = s.indexOf(c, i + 1);
					if (e < 0) throw new MatrixException("Invalid where clause '" + clause + "': unclosed quote");
					tokens.add(new String[] { s.substring(i + 1, e), "q" });
					i = e + 1;
					continue;
				}
				String op = null;
				for (String o : new String[] { "&&", "||", "!~~", "!~=", "==", "!=", "~~", "~=", "<=", ">=", "<", ">", "(", ")", "!" })
					if (s.startsWith(o, i)) { op = o; break; }
				if (op != null) { tokens.add(new String[] { op, "o" }); i += op.length(); continue; }
				int j = i, depth = 0;
				while (j < s.length()) {
					char d = s.charAt(j);
					if (d == '[') depth++;
					else if (d == ']') depth--;
					else if (depth == 0 && (Character.isWhitespace(d) || "=!~<>()&|".indexOf(d) >= 0)) break;
					j++;
				}
				tokens.add(new String[] { s.substring(i, j), "w" });
				i = j;
			}
		}

		private boolean at(String text) {
			if (pos >= tokens.size()) return false;
			String[] t = tokens.get(pos);
			return !t[1].equals("q") && t[0].equalsIgnoreCase(text);
		}

		boolean or() throws MatrixException {
			boolean b = and();
			while (at("||") || at("or")) { pos++; boolean r = and(); b = b || r; }
			return b;
		}

		boolean and() throws MatrixException {
			boolean b = not();
			while (at("&&") || at("and")) { pos++; boolean r = not(); b = b && r; }
			return b;
		}

		boolean not() throws MatrixException {
			if (at("!") || at("not")) { pos++; return !not(); }
			return comparison();
		}

		boolean comparison() throws MatrixException {
			if (at("(")) {
				pos++;
				boolean b = or();
				if (!at(")")) throw new MatrixException("Invalid where clause '" + clause + "': missing ')'");
				pos++;
				return b;
			}
			if (pos >= tokens.size()) throw new MatrixException("Invalid where clause '" + clause + "': it ends too soon");
			String[] left = tokens.get(pos++);
			String op = pos < tokens.size() && !tokens.get(pos)[1].equals("q") ? tokens.get(pos)[0].toLowerCase() : "";
			if (!List.of("==", "!=", "~~", "!~~", "~=", "!~=", "<", ">", "<=", ">=", "match", "smatch", "nsmatch", "nmatch", "matchlist", "smatchlist", "nmatchlist", "nsmatchlist").contains(op)) {
				for (String v : operand(left, true)) if (v.equalsIgnoreCase("true")) return true;
				return false;
			}
			pos++;
			if (pos >= tokens.size()) throw new MatrixException("Invalid where clause '" + clause + "': nothing after '" + op + "'");
			List<String> rights = operand(tokens.get(pos++), false);
			// matchlist "A,B" ",": a match against any of the list's items, split at the delimiter that follows
			if (op.endsWith("matchlist") && pos < tokens.size()) { rights = List.of(rights.get(0).split(java.util.regex.Pattern.quote(tokens.get(pos++)[0]))); op = op.replace("list", ""); }
			for (String l : operand(left, true))
				for (String r : rights)
					if (compare(l, op, r)) return !op.startsWith("!") && !op.startsWith("n");
			return op.startsWith("!") || op.startsWith("n");
		}

		/**
		 * A quoted token is text. The left side is a select; on the right a word is a select when it
		 * is one and is written in lower case or with brackets or dots ("last", "to[R].from.name"), else text ("Exists").
		 */
		private List<String> operand(String[] t, boolean mustSelect) throws MatrixException {
			if (t[1].equals("q")) return List.of(t[0]);
			if (!mustSelect && !t[0].equals(t[0].toLowerCase()) && t[0].indexOf('[') < 0 && t[0].indexOf('.') < 0) return List.of(t[0]);
			if (t[0].equalsIgnoreCase("true") || t[0].equalsIgnoreCase("false")) return List.of(t[0]);
			if (t[0].matches("-?\\d+(\\.\\d+)?")) return List.of(t[0]);
			try {
				return eval(ctx, node, t[0]);
			} catch (MatrixException e) {
				if (mustSelect) throw e;
				return List.of(t[0]);
			}
		}

		private static boolean compare(String l, String op, String r) {
			switch (op) {
			case "==": case "!=": return l.equals(r);
			case "~~": case "!~~": case "match": case "nmatch": return l.toLowerCase().matches(KernelStore.glob(r.toLowerCase()));
			case "~=": case "!~=": case "smatch": case "nsmatch": return l.matches(KernelStore.glob(r));
			}
			int c;
			try {
				c = Double.compare(Double.parseDouble(l), Double.parseDouble(r));
			} catch (NumberFormatException e) {
				c = compareDates(l, r);
			}
			return op.equals("<") ? c < 0 : op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : c >= 0;
		}

		/** Dates as the store writes them by time, other text as text. */
		private static int compareDates(String l, String r) {
			java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(KernelStore.DATE_FORMAT, java.util.Locale.US);
			try {
				return f.parse(l).compareTo(f.parse(r));
			} catch (java.text.ParseException e) {
				return l.compareTo(r);
			}
		}
	}
}
