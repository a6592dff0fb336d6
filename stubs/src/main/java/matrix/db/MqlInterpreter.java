// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;

/**
 * Runs the MQL command forms the code sends, on the store: print/temp query/expand/evaluate on expand/add/modify/connect/
 * disconnect/delete bus, print/query/modify/disconnect connection, print and list of admin
 * objects, copy/modify/delete table, modify bus ... add/remove ownership, modify person ... property, set/get/unset env, execute program, trigger on/off,
 * start/commit/abort/print/kill transaction, escape. "$1".."$n" in a command stand for the parameters,
 * each taken whole. A form it does not know fails, naming the form.
 */
final class MqlInterpreter {
	private static final List<String> ADMIN_KINDS = List.of("type", "attribute", "relationship", "policy", "format", "vault", "store", "person",
		"role", "group", "program", "interface", "site", "location", "query", "table", "form", "menu", "command", "page", "channel", "portal",
		"inquiry", "filter", "cue", "tip", "view", "toolset", "set", "association", "rule", "index", "expression", "dimension");

	private final Context ctx;
	private final KernelStore store = KernelStore.get();
	private List<String[]> toks; // {text, "q" when quoted, "p" when a parameter ($1..$n), else "w"}
	private int pos;
	private int expanded; // connections the last expand met
	private String command;

	MqlInterpreter(Context ctx) { this.ctx = ctx; }

	/** Runs one command and gives its output, each line ended by a newline; throws with the server's message when it fails. */
	String run(String cmd, List<String> params) throws MatrixException {
		command = cmd.trim();
		boolean escape = false;
		if (command.regionMatches(true, 0, "escape ", 0, 7)) { escape = true; command = command.substring(7).trim(); }
		toks = tokenize(command, params, escape);
		if (!toks.isEmpty() && java.util.Arrays.equals(toks.get(toks.size() - 1), new String[] { ";", "w" })) toks.remove(toks.size() - 1); // a command may end with ";"
		pos = 0;
		if (toks.isEmpty()) return "";
		synchronized (store) {
			String out = dispatch();
			if (pos < toks.size()) throw unknown();
			return out.length() == 0 || out.endsWith("\n") ? out : out + "\n";
		}
	}

	// ------------------------------------------------------------ tokens

	private static List<String[]> tokenize(String s, List<String> params, boolean escape) throws MatrixException {
		List<String[]> out = new ArrayList<>();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) { i++; continue; }
			StringBuilder b = new StringBuilder();
			if (c == '"' || c == '\'') {
				int j = i + 1;
				for (; j < s.length() && s.charAt(j) != c; j++) {
					if (escape && s.charAt(j) == '\\' && j + 1 < s.length()) j++;
					b.append(s.charAt(j));
				}
				if (j >= s.length()) throw new MatrixException("Unclosed quote in '" + s + "'");
				out.add(new String[] { substitute(b.toString(), params), "q" });
				i = j + 1;
				continue;
			}
			int depth = 0, j = i;
			for (; j < s.length(); j++) {
				char d = s.charAt(j);
				if (d == '[') depth++;
				else if (d == ']') depth--;
				else if (depth <= 0 && Character.isWhitespace(d)) break;
			}
			String w = s.substring(i, j);
			if (w.matches("\\$\\d+")) {
				int n = Integer.parseInt(w.substring(1));
				if (params == null || n < 1 || n > params.size()) throw new MatrixException("No value for '" + w + "' in '" + s + "'");
				out.add(new String[] { params.get(n - 1) == null ? "" : params.get(n - 1), "p" });
			} else out.add(new String[] { substitute(w, params), "w" });
			i = j;
		}
		return out;
	}

	private static String substitute(String w, List<String> params) {
		if (params == null || w.indexOf('$') < 0) return w;
		for (int n = params.size(); n >= 1; n--) w = w.replace("$" + n, params.get(n - 1) == null ? "" : params.get(n - 1));
		return w;
	}

	private boolean more() { return pos < toks.size(); }

	private String peek() { return more() ? toks.get(pos)[0] : ""; }

	/** The next token when it is the keyword (unquoted, any case, or a leading part of it at least min long; a parameter only in full). */
	private boolean at(String keyword, int min) {
		if (!more() || toks.get(pos)[1].equals("q")) return false;
		String t = toks.get(pos)[0].toLowerCase();
		return t.equals(keyword) || (toks.get(pos)[1].equals("w") && t.length() >= min && keyword.startsWith(t));
	}

	private boolean at(String keyword) { return at(keyword, keyword.length()); }

	private boolean accept(String keyword, int min) {
		if (!at(keyword, min)) return false;
		pos++;
		return true;
	}

	private boolean accept(String keyword) { return accept(keyword, keyword.length()); }

	private String next() throws MatrixException {
		if (!more()) throw new MatrixException("'" + command + "': it ends too soon");
		return toks.get(pos++)[0];
	}

	private void expect(String keyword) throws MatrixException {
		if (!accept(keyword)) throw unknown();
	}

	private MatrixException unknown() {
		return new MatrixException("Unknown or unsupported MQL command form: '" + command + "'" + (more() ? " (at '" + peek() + "')" : ""));
	}

	// ------------------------------------------------------------ commands

	private String dispatch() throws MatrixException {
		if (accept("print", 3)) return print();
		if (accept("temporary", 4) || at("query") && toks.size() > 1 && toks.get(1)[0].equalsIgnoreCase("bus")) {
			if (!accept("query")) expect("query");
			return queryBus();
		}
		if (accept("query")) {
			if (accept("connection", 4)) return queryConnection();
			throw unknown();
		}
		if (accept("expand")) { bus(); return expand(); }
		if (accept("evaluate", 4)) return evaluate();
		if (accept("modify", 3)) {
			if (at("bus") || at("businessobject")) { pos++; return modifyBus(obj()); }
			if (accept("connection", 4)) return modifyConnection(store.needRel(next()));
			if (accept("person")) return modifyProperty(store.need("person", next()));
			if (accept("table")) return modifyTable(store.need("table", next()));
			if (at("cue") || at("tip") || at("filter")) { String k = next().toLowerCase(); return visual(copy(store.need(k, next()))); }
			throw unknown();
		}
		if (accept("add")) {
			if (at("cue") || at("tip") || at("filter")) return addVisual(next().toLowerCase());
			bus();
			return addBus();
		}
		if (accept("connect")) { bus(); return connect(obj()); }
		if (accept("disconnect")) {
			if (accept("connection", 4)) { store.remove(ctx, store.needRel(next())); accept("preserve"); return ""; }
			bus();
			return disconnect(obj());
		}
		if (accept("delete", 3)) {
			if (accept("table")) { KernelStore.Def t = store.need("table", next()); accept("system"); store.remove(ctx, t); return ""; }
			bus();
			return delete(obj());
		}
		if (accept("copy")) { expect("table"); return copyTable(); }
		if (accept("list")) return list();
		if (accept("set")) {
			if (accept("env")) { accept("global"); String n = next(); ctx.env.put(n, more() ? next() : ""); return ""; }
			if (accept("transaction", 5)) { if (!accept("nowait") && !accept("wait")) throw unknown(); return ""; }
			throw unknown();
		}
		if (accept("get")) { expect("env"); accept("global"); String v = ctx.env.get(next()); return v == null ? "" : v; }
		if (accept("unset")) { expect("env"); accept("global"); ctx.env.remove(next()); return ""; }
		if (accept("execute", 4)) { if (!accept("program", 4)) throw unknown(); return execute(); }
		if (accept("trigger")) {
			if (accept("off")) ctx.triggersOff = true;
			else if (accept("on")) ctx.triggersOff = false;
			else throw unknown();
			return "";
		}
		if (accept("start")) { expect("transaction"); boolean update = !accept("read"); accept("update"); ctx.start(update); return ""; }
		if (accept("commit")) { expect("transaction"); ctx.commit(); return ""; }
		if (accept("abort")) { expect("transaction"); ctx.abort(); return ""; }
		if (accept("kill")) return kill();
		throw unknown();
	}

	/** kill transaction session ID [true]: aborts the open transaction of that session. */
	private String kill() throws MatrixException {
		if (!peek().equalsIgnoreCase("transaction")) throw unknown();
		pos++;
		expect("session");
		String id = next();
		accept("true");
		Context other = Context.bySessionId(id);
		if (other == null) throw new MatrixException("Session '" + id + "' does not exist");
		if (!other.isTransactionActive()) throw new MatrixException("Session '" + id + "' has no transaction active");
		other.abort();
		return "";
	}

	private void bus() throws MatrixException {
		if (!accept("bus") && !accept("businessobject")) throw unknown();
	}

	/** An object named by id, or by type, name and revision. */
	private KernelStore.Obj obj() throws MatrixException {
		String first = next();
		KernelStore.Obj o = store.obj(first);
		if (o != null) return o;
		if (first.matches("\\d+(\\.\\d+){3}")) throw new MatrixException("Business Object '" + first + "' does not exist");
		String name = next(), rev = next();
		o = store.find(first, name, rev);
		if (o == null) throw new MatrixException("Business Object '" + first + " " + name + " " + rev + "' does not exist");
		return o;
	}

	// ------------------------------------------------------------ print

	private String print() throws MatrixException {
		if (at("bus") || at("businessobject")) {
			pos++;
			KernelStore.Obj o = obj();
			return selectOutput(o, "business object " + o.type + " " + o.name + " " + o.revision);
		}
		if (accept("connection", 4)) {
			KernelStore.Rel r = store.needRel(next());
			return selectOutput(r, "connection " + r.id);
		}
		if (accept("transaction", 5)) return ctx.isTransactionActive() ? "transaction active " + (ctx.isUpdateTransaction() ? "update" : "read") : "transaction inactive";
		String kind = kind();
		KernelStore.Def d = store.need(kind, next());
		return selectOutput(d, kind + " " + d.name);
	}

	private String kind() throws MatrixException {
		String k = next().toLowerCase();
		if (k.equals("rel")) k = "relationship";
		if (k.equals("prog")) k = "program";
		if (k.equals("attr")) k = "attribute";
		if (!ADMIN_KINDS.contains(k)) { pos--; throw unknown(); }
		return k;
	}

	/** select s1 s2 ... [dump [sep]] [recordsep x]: the values joined by sep when dumped, else one "sel = value" line each. */
	private String selectOutput(Object node, String title) throws MatrixException {
		List<String> selects = selects();
		String sep = dump();
		// Without selects, a print here shows only a few basics: for a business object its id,
		// policy, current, owner, vault, locker, description and attribute values; for a
		// connection its id, type and ends; for an admin object its description. The server's
		// print lists many more fields.
		if (selects.isEmpty()) return sep != null ? title : title + "\n" + describe(node);
		List<String> values = new ArrayList<>();
		StringBuilder b = new StringBuilder(title);
		for (String s : selects) {
			for (String[] v : SelectEvaluator.labeled(ctx, node, s)) {
				values.add(v[1]);
				b.append("\n    ").append(v[0]).append(" = ").append(v[1]);
			}
		}
		return sep != null ? String.join(sep, values) : b.toString();
	}

	private List<String> selects() throws MatrixException {
		List<String> l = new ArrayList<>();
		if (!accept("select")) return l;
		while (more() && !at("dump") && !at("recordseparator", 9) && !at("select") && !at("tcl")) l.add(next());
		return l;
	}

	/** dump [sep]: the separator (default ","), or null without dump. */
	private String dump() throws MatrixException {
		if (!accept("dump")) return null;
		String sep = ",";
		if (more() && !at("recordseparator", 9)) sep = next();
		return sep;
	}

	private String recordSep() throws MatrixException {
		return accept("recordseparator", 9) ? next() : "\n";
	}

	private String describe(Object node) throws MatrixException {
		String[] keys = node instanceof KernelStore.Obj ? new String[] { "id", "policy", "current", "owner", "vault", "locker", "description" }
			: node instanceof KernelStore.Rel ? new String[] { "id", "type", "from.id", "to.id" } : new String[] { "description" };
		StringBuilder b = new StringBuilder();
		for (String k : keys) for (String v : SelectEvaluator.eval(ctx, node, k)) b.append("    ").append(k).append(' ').append(v).append('\n');
		if (node instanceof KernelStore.Obj) for (Map.Entry<String, String> e : ((KernelStore.Obj) node).attrs.entrySet())
			b.append("    attribute[").append(e.getKey()).append("] ").append(e.getValue()).append('\n');
		return b.toString();
	}

	// ------------------------------------------------------------ queries

	/** temp query bus T N R [vault V] [owner O] [where W] [limit N] [expandtype] select ... dump [sep] [recordsep X]. */
	private String queryBus() throws MatrixException {
		bus();
		String type = next(), name = next(), rev = next(), vault = "*", owner = "*", where = null;
		int limit = 0;
		boolean expandType = false;
		while (more() && !at("select") && !at("dump")) {
			if (accept("vault")) vault = next();
			else if (accept("owner")) owner = next();
			else if (accept("where")) where = next();
			else if (accept("limit")) limit = Integer.parseInt(next());
			else if (accept("expandtype")) expandType = true;
			else if (accept("notexpandtype")) expandType = false;
			else if (accept("!expand")) expandType = false; // "!" negates: not expandtype
			else throw unknown();
		}
		List<String> selects = selects();
		String sep = dump(), rs = recordSep();
		List<String> records = new ArrayList<>();
		for (KernelStore.Obj o : find(type, name, rev, vault, owner, where, expandType, limit)) {
			List<String> f = new ArrayList<>(List.of(o.type, o.name, o.revision));
			for (String s : selects) f.addAll(SelectEvaluator.eval(ctx, o, s));
			records.add(String.join(sep == null ? " " : sep, f));
		}
		return String.join(rs, records);
	}

	/** The objects whose type, name, revision, vault and owner match the patterns and that meet the where clause. */
	List<KernelStore.Obj> find(String type, String name, String rev, String vault, String owner, String where, boolean expandType, int limit) throws MatrixException {
		List<KernelStore.Obj> out = new ArrayList<>();
		for (KernelStore.Obj o : store.allObjs()) {
			if (limit > 0 && out.size() >= limit) break;
			boolean typeOk = KernelStore.matches(type, o.type);
			if (!typeOk && expandType) for (String t : store.lineage(o.type)) typeOk |= KernelStore.matches(type, t);
			if (!typeOk || !KernelStore.matches(name, o.name) || !KernelStore.matches(rev, o.revision)) continue;
			if (!KernelStore.matches(vault, o.vault) || !KernelStore.matches(owner, o.owner)) continue;
			if (where != null && where.trim().length() > 0 && !SelectEvaluator.where(ctx, o, unescape(where))) continue;
			out.add(o);
		}
		return out;
	}

	static String unescape(String where) {
		String w = where.trim();
		return w.regionMatches(true, 0, "escape ", 0, 7) ? w.substring(7) : w;
	}

	/** query connection [type T] [where W] [select ...] dump [sep]: each line the connection id, then the values. */
	private String queryConnection() throws MatrixException {
		String type = "*", where = null;
		while (more() && !at("select") && !at("dump")) {
			if (accept("type")) type = next();
			else if (accept("where")) where = next();
			else throw unknown();
		}
		List<String> selects = selects();
		String sep = dump(), rs = recordSep();
		List<String> records = new ArrayList<>();
		List<KernelStore.Rel> rels = new ArrayList<>(store.rels.values());
		rels.sort((a, b) -> Long.compare(a.seq, b.seq));
		for (KernelStore.Rel r : rels) {
			if (!KernelStore.matches(type, r.type)) continue;
			if (where != null && where.trim().length() > 0 && !SelectEvaluator.where(ctx, r, unescape(where))) continue;
			List<String> f = new ArrayList<>();
			f.add(r.id);
			for (String s : selects) f.addAll(SelectEvaluator.eval(ctx, r, s));
			records.add(String.join(sep == null ? " " : sep, f));
		}
		return String.join(rs, records);
	}

	// ------------------------------------------------------------ expand

	/**
	 * expand bus X [from|to] [relationship R] [type T] [recurse to N|all] [where W] [select bus ...] [select rel ...] [dump sep] [recordsep x] [terse]:
	 * a line per connection: level, relationship, "to"/"from", the object's type, name and revision (its id when terse), then the values.
	 * A where right after "select rel ..." picks the connections, else the objects.
	 */
	private String expand() throws MatrixException {
		KernelStore.Obj root = obj();
		boolean from = true, to = true, terse = false;
		String rel = "*", type = "*", where = null, relWhere = null;
		int levels = 1, limit = 0;
		boolean relSelect = false; // a where after "select rel ..." is the connections
		List<String> objSelects = new ArrayList<>(), relSelects = new ArrayList<>();
		String sep = null, rs = "\n";
		while (more()) {
			if (accept("from")) { from = true; to = false; }
			else if (accept("to")) { to = true; from = false; }
			else if (accept("relationship", 3)) rel = next();
			else if (accept("type")) type = next();
			else if (accept("recurse")) { expect("to"); String n = next(); levels = n.equalsIgnoreCase("all") || n.equalsIgnoreCase("end") ? 0 : Integer.parseInt(n); }
			else if (accept("where")) { if (relSelect) relWhere = next(); else where = next(); }
			else if (accept("limit")) limit = Integer.parseInt(next());
			else if (accept("terse")) terse = true;
			else if (accept("select")) {
				boolean isRel = relSelect = accept("relationship", 3);
				if (!isRel && !accept("bus") && !accept("businessobject")) throw unknown();
				List<String> into = isRel ? relSelects : objSelects;
				while (more() && !at("select") && !at("where") && !at("dump") && !at("recordseparator", 9) && !at("terse")) into.add(next());
			}
			else if (at("dump")) sep = dump();
			else if (at("recordseparator", 9)) rs = recordSep();
			else throw unknown();
		}
		List<String> records = new ArrayList<>();
		String s = sep == null ? " " : sep;
		for (Expander.Step st : Expander.expand(ctx, root, rel, type, to, from, levels, where == null ? null : unescape(where), relWhere == null ? null : unescape(relWhere), limit)) {
			List<String> f = new ArrayList<>(List.of(String.valueOf(st.level), st.rel.type, st.isFrom ? "to" : "from"));
			if (terse) f.add(st.target.id);
			else f.addAll(List.of(st.target.type, st.target.name, st.target.revision));
			for (String x : objSelects) f.addAll(SelectEvaluator.eval(ctx, st.target, x));
			for (String x : relSelects) f.addAll(SelectEvaluator.eval(ctx, st.rel, x));
			records.add(String.join(s, f));
		}
		expanded = records.size();
		return String.join(rs, records);
	}

	/** evaluate expression E on expand [bus] X ...: E worked out over the connections that expand bus X ... meets. */
	private String evaluate() throws MatrixException {
		if (!accept("expression", 4)) throw unknown();
		String expr = next();
		expect("on");
		expect("expand");
		if (at("bus") || at("businessobject")) pos++;
		expand();
		List<String> t = new ArrayList<>();
		// Only parentheses, count TRUE, if/then/else and one comparison are read here. An
		// expression joined with and or or, which the server's expressions accept, falls through
		// to the invalid-expression error below.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("'[^']*'|\"[^\"]*\"|[()]|[<>=!]=?|[^\\s()<>=!]+").matcher(expr);
		while (m.find()) t.add(m.group());
		int[] i = { 0 };
		String v = term(t, i);
		if (i[0] < t.size()) throw new MatrixException("Invalid expression '" + expr + "' at '" + t.get(i[0]) + "'");
		return v;
	}

	/** A [OP B]: a comparison gives TRUE or FALSE, numbers compared as numbers. */
	private String term(List<String> t, int[] i) throws MatrixException {
		String v = operand(t, i);
		if (i[0] >= t.size() || !List.of(">", "<", ">=", "<=", "==", "!=").contains(t.get(i[0]))) return v;
		String op = t.get(i[0]++), r = operand(t, i);
		int c;
		try {
			c = Double.compare(Double.parseDouble(v), Double.parseDouble(r));
		} catch (NumberFormatException e) {
			c = v.compareTo(r);
		}
		boolean b = op.equals(">") ? c > 0 : op.equals("<") ? c < 0 : op.equals(">=") ? c >= 0 : op.equals("<=") ? c <= 0 : op.equals("==") == (c == 0);
		return b ? "TRUE" : "FALSE";
	}

	/** (A), count TRUE (the connections met), if C then A else B, a quoted or plain value. */
	private String operand(List<String> t, int[] i) throws MatrixException {
		if (i[0] >= t.size()) throw new MatrixException("'" + command + "': the expression ends too soon");
		String w = t.get(i[0]++);
		if (w.equals("(")) { String v = term(t, i); word(t, i, ")"); return v; }
		if (w.equalsIgnoreCase("count")) { word(t, i, "TRUE"); return String.valueOf(expanded); }
		if (w.equalsIgnoreCase("if")) {
			String c = term(t, i);
			word(t, i, "then");
			String a = term(t, i);
			word(t, i, "else");
			String b = term(t, i);
			return c.equalsIgnoreCase("TRUE") ? a : b;
		}
		return w.startsWith("'") || w.startsWith("\"") ? w.substring(1, w.length() - 1) : w;
	}

	private void word(List<String> t, int[] i, String w) throws MatrixException {
		if (i[0] >= t.size() || !t.get(i[0]).equalsIgnoreCase(w)) throw new MatrixException("'" + command + "': '" + w + "' expected in the expression");
		i[0]++;
	}

	// ------------------------------------------------------------ changes

	private String modifyBus(KernelStore.Obj o) throws MatrixException {
		KernelStore.Obj e = o.copy();
		while (more()) {
			if (accept("name")) { e.name = next(); unique(e); }
			else if (accept("revision")) { e.revision = next(); unique(e); }
			else if (accept("type")) { e.type = store.need("type", next()).name; unique(e); for (String a : store.attributesOf("type", e.type, e.interfaces)) e.attrs.putIfAbsent(a, store.attrDefault(a)); }
			else if (accept("policy")) e.policy = store.need("policy", next()).name;
			else if (accept("owner")) e.owner = store.need("person", next()).name;
			else if (accept("description")) e.description = next();
			else if (accept("project")) e.project = next();
			else if (accept("organization")) e.organization = next();
			else if (accept("vault")) e.vault = store.need("vault", next()).name;
			else if (accept("current")) {
				String st = next();
				if (!store.need("policy", e.policy).states.contains(st)) throw new MatrixException("State '" + st + "' is not in policy '" + e.policy + "'");
				e.current = st;
			}
			else if (accept("add")) {
				if (accept("history")) { String h = next(); String c = accept("comment") ? " - " + next() : ""; e.history.add(h + " - user: " + ctx.getUser() + " time: " + KernelStore.format(e.modified) + c); }
				else if (accept("interface")) BusinessObject.addInterface(store, e, next());
				else if (accept("ownership")) {
					String[] entry = ownership();
					expect("as");
					entry[3] = next();
					e.ownership.removeIf(x -> x[0].equals(entry[0]) && x[1].equals(entry[1]) && x[2].equals(entry[2]));
					e.ownership.add(entry);
				}
				else throw unknown();
			}
			else if (accept("remove")) {
				if (accept("ownership")) {
					String[] entry = ownership();
					if (!e.ownership.removeIf(x -> (entry[0].length() == 0 || x[0].equals(entry[0])) && x[1].equals(entry[1]) && x[2].equals(entry[2])))
						throw new MatrixException("No ownership '" + entry[0] + "|" + entry[1] + "|" + entry[2] + "' on business object '" + e.type + " " + e.name + " " + e.revision + "'");
					continue;
				}
				if (!accept("interface")) throw unknown();
				String i = next();
				e.interfaces.remove(i);
				for (String a : store.attributesOf("interface", i, null)) if (!store.attributesOf("type", e.type, e.interfaces).contains(a)) e.attrs.remove(a);
			}
			else if (accept("move")) {
				expect("from");
				KernelStore.Obj src = obj();
				List<String> formats = new ArrayList<>(src.files.keySet());
				if (accept("format")) formats = List.of(next());
				KernelStore.Obj se = store.edit(ctx, src.id);
				for (String f : formats) {
					LinkedHashMap<String, byte[]> files = se.files.remove(f);
					if (files != null) e.files.computeIfAbsent(f, k -> new LinkedHashMap<>()).putAll(files);
				}
			}
			else if (accept("rename")) { // rename format F [!propagaterename] file OLD NEW: the file gets the new name
				expect("format");
				LinkedHashMap<String, byte[]> files = e.files.get(next());
				accept("!propagaterename");
				expect("file");
				String old = next(), renamed = next();
				if (files == null || !files.containsKey(old)) throw new MatrixException("File '" + old + "' is not on business object '" + e.type + " " + e.name + " " + e.revision + "'");
				files.put(renamed, files.remove(old));
			}
			else if (toks.get(pos)[1].equals("w") && isKeyword(peek())) throw unknown();
			else {
				String a = next();
				if (!e.attrs.containsKey(a)) throw new MatrixException("Attribute '" + a + "' is not on business object '" + e.type + " " + e.name + " " + e.revision + "'");
				Attribute at = new Attribute(new AttributeType(a), next());
				Attribute.check(store, e.attrs, at, e.type + " " + e.name + " " + e.revision);
				e.attrs.put(a, at.stored());
			}
		}
		store.replace(ctx, e);
		return "";
	}

	/** ORG PROJECT for COMMENT of an ownership entry (an empty organization: any, when removing). */
	private String[] ownership() throws MatrixException {
		String org = next(), project = next();
		expect("for");
		return new String[] { org, project, next(), "" };
	}

	private static boolean isKeyword(String t) {
		return List.of("grant", "revoke", "add", "remove", "state", "file", "format", "select").contains(t.toLowerCase());
	}

	private void unique(KernelStore.Obj e) throws MatrixException {
		KernelStore.Obj x = store.find(e.type, e.name, e.revision);
		if (x != null && !x.id.equals(e.id)) throw new MatrixException("Business Object '" + e.type + " " + e.name + " " + e.revision + "' already exists");
	}

	private String modifyConnection(KernelStore.Rel r) throws MatrixException {
		KernelStore.Rel e = r.copy();
		while (more()) {
			if (accept("to")) { bus(); e.to = obj().id; }
			else if (accept("from")) { bus(); e.from = obj().id; }
			else if (accept("type")) e.type = store.need("relationship", next()).name;
			else {
				String a = next();
				Attribute at = new Attribute(new AttributeType(a), next());
				Attribute.check(store, e.attrs, at, "connection " + e.id);
				e.attrs.put(a, at.stored());
			}
		}
		store.replace(ctx, e);
		return "";
	}

	/** modify person X [add] property P [value V] [to KIND NAME]. */
	private String modifyProperty(KernelStore.Def d) throws MatrixException {
		KernelStore.Def e = copy(d);
		while (more()) {
			accept("add");
			expect("property");
			String name = next(), value = "", to = "";
			if (accept("value")) value = next();
			if (accept("to")) to = next() + " " + next();
			e.properties.put(name, new String[] { value, to });
		}
		store.put(ctx, e);
		return "";
	}

	/** copy table FROM TO [fromuser system] [touser system] [active]: a system table with FROM's columns and properties (every table here is active). */
	private String copyTable() throws MatrixException {
		KernelStore.Def from = store.need("table", next()), to = new KernelStore.Def("table", next());
		if (store.def("table", to.name) != null) throw new MatrixException("Table '" + to.name + "' already exists");
		while (more()) {
			if (accept("fromuser") || accept("touser")) expect("system");
			else if (!accept("active")) throw unknown();
		}
		to.description = from.description;
		to.values.putAll(from.values);
		to.values.put("name", to.name);
		to.properties.putAll(from.properties);
		for (Map.Entry<String, Map<String, String>> c : from.columns.entrySet()) to.columns.put(c.getKey(), new LinkedHashMap<>(c.getValue()));
		store.put(ctx, to);
		return "";
	}

	/**
	 * modify table T [system] [add] property P [value V] ... | column modify name C [hidden|!hidden] [order N] [setting S V] ...:
	 * the table's properties; a column's hidden flag and settings, order N moving it to place N (from 1).
	 */
	private String modifyTable(KernelStore.Def d) throws MatrixException {
		KernelStore.Def e = copy(d);
		for (Map.Entry<String, Map<String, String>> c : d.columns.entrySet()) e.columns.put(c.getKey(), new LinkedHashMap<>(c.getValue()));
		accept("system");
		String column = null;
		while (more()) {
			if (accept("add") || at("property")) {
				expect("property");
				String name = next(), value = accept("value") ? next() : "";
				e.properties.put(name, new String[] { value, "" });
			}
			else if (accept("column")) {
				expect("modify");
				expect("name");
				column = next();
				if (!e.columns.containsKey(column)) throw new MatrixException("Column '" + column + "' is not in table '" + d.name + "'");
			}
			else if (column != null && (at("hidden") || at("!hidden"))) e.columns.get(column).put("hidden", String.valueOf(next().equalsIgnoreCase("hidden")));
			else if (column != null && accept("setting")) e.columns.get(column).put(next(), next());
			else if (column != null && accept("order")) {
				String n = next();
				if (!n.matches("\\d+")) throw new MatrixException("Invalid column order '" + n + "'");
				List<Map.Entry<String, Map<String, String>>> l = new ArrayList<>(e.columns.entrySet());
				Map.Entry<String, Map<String, String>> moved = l.remove(new ArrayList<>(e.columns.keySet()).indexOf(column));
				l.add(Math.max(0, Math.min(l.size(), Integer.parseInt(n) - 1)), moved);
				e.columns.clear();
				for (Map.Entry<String, Map<String, String>> c : l) e.columns.put(c.getKey(), c.getValue());
			}
			else throw unknown();
		}
		store.put(ctx, e);
		return "";
	}

	/** add cue|tip|filter NAME [user U] [SETTING ...]: a new visual of the user (the context's by default), active unless said. */
	private String addVisual(String kind) throws MatrixException {
		String name = next();
		if (store.def(kind, name) != null) throw new MatrixException(kind + " '" + name + "' already exists");
		KernelStore.Def d = new KernelStore.Def(kind, name);
		d.values.put("user", ctx.getUser());
		return visual(d);
	}

	/** The settings of a cue, tip or filter: user, type, where, color, highlight, font, expression, active|inactive|notactive. */
	private String visual(KernelStore.Def d) throws MatrixException {
		while (more()) {
			if (accept("active")) d.values.put("active", "true");
			else if (accept("inactive") || accept("notactive")) d.values.put("active", "false");
			else if (accept("color")) d.values.put("foreground", next());
			else if (at("user") || at("type") || at("where") || at("highlight") || at("font") || at("expression")) d.values.put(next().toLowerCase(), next());
			else throw unknown();
		}
		store.put(ctx, d);
		return "";
	}

	private static KernelStore.Def copy(KernelStore.Def d) {
		KernelStore.Def e = new KernelStore.Def(d.kind, d.name);
		e.description = d.description; e.parent = d.parent; e.hidden = d.hidden; e.isAbstract = d.isAbstract;
		e.attributes.addAll(d.attributes); e.states.addAll(d.states); e.types.addAll(d.types); e.formats.addAll(d.formats);
		e.fromTypes.addAll(d.fromTypes); e.toTypes.addAll(d.toTypes); e.ranges.addAll(d.ranges); e.assignments.addAll(d.assignments);
		e.values.putAll(d.values); e.properties.putAll(d.properties); e.stateAccess.putAll(d.stateAccess); e.unrevisionable.addAll(d.unrevisionable);
		e.columns.putAll(d.columns); e.menus.addAll(d.menus); e.commands.addAll(d.commands); e.units.addAll(d.units);
		return e;
	}

	/** add bus T N R policy P [vault V] [owner O] [description D] [ATTR VALUE ...]: a new object, checked whole before it is made. */
	private String addBus() throws MatrixException {
		String type = store.need("type", next()).name, name = next(), rev = next(), policy = null, vault = null, owner = null, description = null;
		AttributeList attrs = new AttributeList();
		while (more()) {
			if (accept("policy")) policy = store.need("policy", next()).name;
			else if (accept("vault")) vault = store.need("vault", next()).name;
			else if (accept("owner")) owner = store.need("person", next()).name;
			else if (accept("description")) description = next();
			else if (toks.get(pos)[1].equals("w") && isKeyword(peek())) throw unknown();
			else attrs.add(new Attribute(new AttributeType(next()), next()));
		}
		if (policy == null) throw new MatrixException("'" + command + "': a policy must be given");
		LinkedHashMap<String, String> defaults = new LinkedHashMap<>();
		for (String a : store.attributesOf("type", type, null)) defaults.put(a, store.attrDefault(a));
		for (Attribute a : attrs) Attribute.check(store, defaults, a, type + " " + name + " " + rev);
		KernelStore.Obj o = store.newObj(ctx, type, name, rev, vault, policy);
		for (Attribute a : attrs) o.attrs.put(a.getName(), a.stored());
		if (owner != null) o.owner = owner;
		if (description != null) o.description = description;
		return "";
	}

	/**
	 * connect bus X [preserve] relationship R [preserve] to|from Y [ATTR VALUE ...] [logicalid L] [preserve] [select S ... [dump SEP]]:
	 * the new connection's values when selected.
	 */
	private String connect(KernelStore.Obj o) throws MatrixException {
		// On the server, preserve keeps the connected objects' modified dates. Here the keyword is
		// read and has no effect of its own.
		accept("preserve");
		if (!accept("relationship", 3)) throw unknown();
		String type = next(), logicalid = null;
		accept("preserve");
		boolean isFrom;
		if (accept("to")) isFrom = true;
		else if (accept("from")) isFrom = false;
		else throw unknown();
		if (at("bus") || at("businessobject")) pos++;
		KernelStore.Obj other = obj();
		AttributeList attrs = new AttributeList();
		while (more() && !at("select")) {
			if (accept("preserve")) continue;
			if (accept("logicalid")) { logicalid = next(); continue; }
			String a = next();
			attrs.add(new Attribute(new AttributeType(a), next()));
		}
		LinkedHashMap<String, String> defaults = new LinkedHashMap<>();
		for (String a : store.attributesOf("relationship", store.need("relationship", type).name, null)) defaults.put(a, store.attrDefault(a));
		for (Attribute a : attrs) Attribute.check(store, defaults, a, "relationship " + type);
		KernelStore.Rel r = store.newRel(ctx, type, isFrom ? o.id : other.id, isFrom ? other.id : o.id);
		for (Attribute a : attrs) r.attrs.put(a.getName(), a.stored());
		if (logicalid != null) r.logicalid = logicalid;
		return more() ? selectOutput(r, "connection " + r.id) : "";
	}

	/** disconnect bus X [preserve] relationship R [preserve] to|from Y [preserve]. */
	private String disconnect(KernelStore.Obj o) throws MatrixException {
		accept("preserve");
		if (!accept("relationship", 3)) throw unknown();
		String type = next();
		accept("preserve");
		boolean isFrom;
		if (accept("to")) isFrom = true;
		else if (accept("from")) isFrom = false;
		else throw unknown();
		if (at("bus") || at("businessobject")) pos++;
		KernelStore.Obj other = obj();
		accept("preserve");
		String from = isFrom ? o.id : other.id, to = isFrom ? other.id : o.id;
		for (KernelStore.Rel r : store.relsOf(from, true, false))
			if (r.to.equals(to) && r.type.equals(type)) { store.remove(ctx, r); return ""; }
		throw new MatrixException("No '" + type + "' connection between '" + from + "' and '" + to + "'");
	}

	/** delete bus X, or delete bus X format F file all|NAME: the object, or files of one of its formats. */
	private String delete(KernelStore.Obj o) throws MatrixException {
		if (!more()) { store.remove(ctx, o); return ""; }
		expect("format");
		String format = next();
		expect("file");
		String file = next();
		KernelStore.Obj e = store.edit(ctx, o.id);
		LinkedHashMap<String, byte[]> files = e.files.get(format);
		if (files == null || (!file.equalsIgnoreCase("all") && files.remove(file) == null))
			throw new MatrixException("No file '" + file + "' in format '" + format + "' of business object '" + o.type + " " + o.name + " " + o.revision + "'");
		if (file.equalsIgnoreCase("all")) files.clear();
		return "";
	}

	// ------------------------------------------------------------ list, programs

	/** list KIND [pattern [pattern2]] [user U] [select ... dump [sep]]: the names that match (of U's cues, tips, filters), a line each. */
	private String list() throws MatrixException {
		String kind = kind();
		String pattern = "*", user = null;
		if (more() && !at("select") && !at("dump") && !at("user")) pattern = next();
		while (more() && !at("select") && !at("dump") && !at("user")) pattern = pattern + "," + next();
		if (accept("user")) user = next();
		List<String> selects = selects();
		String sep = dump();
		List<String> lines = new ArrayList<>();
		for (KernelStore.Def d : store.defs(kind)) {
			if (!KernelStore.matches(pattern, d.name) || user != null && !user.equals(d.value("user"))) continue;
			if (selects.isEmpty()) { lines.add(d.name); continue; }
			List<String> f = new ArrayList<>();
			for (String s : selects) f.addAll(SelectEvaluator.eval(ctx, d, s));
			lines.add(String.join(sep == null ? "," : sep, f));
		}
		return String.join("\n", lines);
	}

	/** execute program NAME [-method M] [args...]: runs the registered program, its result as the output. */
	private String execute() throws MatrixException {
		String name = next(), method = "mxMain";
		List<String> args = new ArrayList<>();
		while (more()) {
			if (peek().equals("-method")) { pos++; method = next(); }
			else args.add(next());
		}
		Object r = JPO.run(ctx, name, new String[0], method, args.toArray(new String[0]));
		return r == null ? "" : r.toString();
	}
}
