// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import matrix.util.MatrixException;

/**
 * The one store of a process: admin definitions and instances, kept in memory. It loads the seed
 * at first use: the file named by the system property {@code matrix.seed}, else the resource
 * {@code /matrix-seed.xml}. Changes made by a context inside a transaction are logged on that
 * context so that abort undoes them.
 */
final class KernelStore {
	static final String SEED_PROPERTY = "matrix.seed";
	static final String DATE_FORMAT = "M/d/yyyy h:mm:ss a";

	/** An admin definition: type, attribute, relationship, policy, format, vault, store, person, role, group, program, interface, table, form, menu, command, dimension. */
	static final class Def {
		final String kind, name;
		String description = "", parent = "";
		boolean hidden, isAbstract;
		final ArrayList<String> attributes = new ArrayList<>();   // types, relationships, interfaces
		final ArrayList<String> states = new ArrayList<>();       // policies
		final ArrayList<String> types = new ArrayList<>();        // policies, interfaces
		final ArrayList<String> formats = new ArrayList<>();      // policies
		final ArrayList<String> fromTypes = new ArrayList<>(), toTypes = new ArrayList<>(); // relationships
		final ArrayList<String> ranges = new ArrayList<>();       // attributes
		final ArrayList<String> assignments = new ArrayList<>();  // persons: roles and groups
		final LinkedHashMap<String, String> values = new LinkedHashMap<>(); // anything else: type, default, sequence, password, ...
		final LinkedHashMap<String, String[]> properties = new LinkedHashMap<>(); // name -> {value, to}
		final LinkedHashMap<String, String> stateAccess = new LinkedHashMap<>(); // policy: "state|owner"/"state|public" -> rights
		final java.util.HashSet<String> unrevisionable = new java.util.HashSet<>(); // policy: states whose objects may not be revised
		final LinkedHashMap<String, Map<String, String>> columns = new LinkedHashMap<>(); // table columns, form fields: label, expression, expressiontype
		final ArrayList<String> menus = new ArrayList<>(), commands = new ArrayList<>(); // menus
		final ArrayList<String> units = new ArrayList<>(); // dimensions

		Def(String kind, String name) { this.kind = kind; this.name = name; }

		String value(String key) { String v = values.get(key); return v == null ? "" : v; }
	}

	/** A business object. Records are replaced, never changed in place once stored (see {@link #edit}). */
	static final class Obj {
		String id, physicalid, type, name, revision, vault, policy, current, owner, locker = "", description = "", updatestamp = "";
		String organization = "", project = "";
		long seq, stamp; // stamp: the store's sequence at the object's last change (its cestamp)
		Date originated, modified;
		LinkedHashMap<String, String> attrs = new LinkedHashMap<>();
		LinkedHashMap<String, LinkedHashMap<String, byte[]>> files = new LinkedHashMap<>(); // format -> file name -> bytes
		ArrayList<String> interfaces = new ArrayList<>();
		ArrayList<String> history = new ArrayList<>();
		ArrayList<String[]> ownership = new ArrayList<>(); // {organization, project, comment, access}

		Obj copy() {
			Obj o = new Obj();
			o.id = id; o.physicalid = physicalid; o.type = type; o.name = name; o.revision = revision; o.vault = vault;
			o.policy = policy; o.current = current; o.owner = owner; o.locker = locker; o.description = description; o.updatestamp = updatestamp;
			o.organization = organization; o.project = project; o.seq = seq; o.stamp = stamp; o.originated = originated; o.modified = modified;
			o.attrs = new LinkedHashMap<>(attrs);
			for (Map.Entry<String, LinkedHashMap<String, byte[]>> e : files.entrySet()) o.files.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
			o.interfaces = new ArrayList<>(interfaces);
			o.history = new ArrayList<>(history);
			o.ownership = new ArrayList<>(ownership);
			return o;
		}
	}

	/** A relationship instance (connection). */
	static final class Rel {
		String id, physicalid, type, from, to, logicalid = ""; // logicalid: given when connecting again, else the physical id
		long seq;
		Date originated, modified;
		LinkedHashMap<String, String> attrs = new LinkedHashMap<>();

		Rel copy() {
			Rel r = new Rel();
			r.id = id; r.physicalid = physicalid; r.type = type; r.from = from; r.to = to; r.logicalid = logicalid; r.seq = seq;
			r.originated = originated; r.modified = modified; r.attrs = new LinkedHashMap<>(attrs);
			return r;
		}
	}

	private static KernelStore _store;

	final Map<String, Def> defs = new ConcurrentHashMap<>(); // key: kind + "|" + name
	final Map<String, Obj> objs = new ConcurrentHashMap<>();
	final Map<String, Rel> rels = new ConcurrentHashMap<>();
	final java.util.List<String[]> mail = java.util.Collections.synchronizedList(new ArrayList<>()); // {from, to, subject, message}
	String version = "";
	private final AtomicLong _seq = new AtomicLong(10000);

	static synchronized KernelStore get() {
		if (_store == null) {
			KernelStore s = new KernelStore();
			try {
				s.load();
			} catch (Exception e) {
				throw new IllegalStateException("Cannot load the seed: " + e, e);
			}
			_store = s;
		}
		return _store;
	}

	// ---------------------------------------------------------------- admin

	Def def(String kind, String name) { return name == null ? null : defs.get(kind + "|" + name); }

	Def need(String kind, String name) throws MatrixException {
		Def d = def(kind, name);
		if (d == null) throw new MatrixException(kind.substring(0, 1).toUpperCase() + kind.substring(1) + " '" + name + "' does not exist");
		return d;
	}

	ArrayList<Def> defs(String kind) {
		ArrayList<Def> l = new ArrayList<>();
		for (Def d : defs.values()) if (d.kind.equals(kind)) l.add(d);
		l.sort(Comparator.comparing(d -> d.name));
		return l;
	}

	void put(Context ctx, Def d) {
		String key = d.kind + "|" + d.name;
		Def old = defs.put(key, d);
		log(ctx, () -> { if (old == null) defs.remove(key); else defs.put(key, old); });
	}

	/** The type and its ancestors, nearest first. */
	ArrayList<String> lineage(String type) {
		ArrayList<String> l = new ArrayList<>();
		for (Def d = def("type", type); d != null && !l.contains(d.name); d = def("type", d.parent)) l.add(d.name);
		if (l.isEmpty() && type != null) l.add(type);
		return l;
	}

	boolean isKindOf(String type, String ancestor) { return lineage(type).contains(ancestor); }

	ArrayList<String> children(String kind, String name, boolean all) {
		ArrayList<String> l = new ArrayList<>();
		for (Def d : defs(kind)) {
			if (d.parent.equals(name)) {
				l.add(d.name);
				if (all) l.addAll(children(kind, d.name, true));
			}
		}
		return l;
	}

	/** Attributes of a type, its interfaces' and its ancestors', or of a relationship type. */
	ArrayList<String> attributesOf(String kind, String type, java.util.List<String> interfaces) {
		ArrayList<String> l = new ArrayList<>();
		ArrayList<String> owners = kind.equals("type") ? lineage(type) : new ArrayList<>(java.util.List.of(type));
		for (int i = owners.size() - 1; i >= 0; i--) {
			Def d = def(kind, owners.get(i));
			if (d != null) for (String a : d.attributes) if (!l.contains(a)) l.add(a);
		}
		if (interfaces != null) for (String in : interfaces) {
			Def d = def("interface", in);
			if (d != null) for (String a : d.attributes) if (!l.contains(a)) l.add(a);
		}
		return l;
	}

	String attrDefault(String attr) {
		Def d = def("attribute", attr);
		return d == null ? "" : d.value("default");
	}

	/** The revision that follows rev in the policy's sequence ("A,B,C,..." style: a trailing "..." goes on past the list). */
	String nextInSequence(String policy, String rev) {
		Def p = def("policy", policy);
		String seq = p == null ? "" : p.value("sequence");
		if (seq.length() == 0) return "";
		String[] steps = seq.split(",");
		boolean open = steps[steps.length - 1].trim().equals("...");
		int n = open ? steps.length - 1 : steps.length;
		for (int i = 0; i < n; i++) if (steps[i].trim().equals(rev)) return i + 1 < n ? steps[i + 1].trim() : open ? increment(rev) : "";
		return open && rev != null && rev.length() > 0 ? increment(rev) : "";
	}

	String firstInSequence(String policy) {
		Def p = def("policy", policy);
		String seq = p == null ? "" : p.value("sequence");
		return seq.length() == 0 ? "" : seq.split(",")[0].trim();
	}

	private static String increment(String rev) {
		if (rev.matches("\\d+")) return String.valueOf(Long.parseLong(rev) + 1);
		char[] c = rev.toCharArray();
		for (int i = c.length - 1; i >= 0; i--) {
			if (c[i] == 'Z') { c[i] = 'A'; continue; }
			if (c[i] == 'z') { c[i] = 'a'; continue; }
			if (c[i] == '9') { c[i] = '0'; continue; }
			c[i]++;
			return new String(c);
		}
		return (Character.isDigit(c[0]) ? "1" : Character.isLowerCase(c[0]) ? "a" : "A") + new String(c);
	}

	// ---------------------------------------------------------------- instances

	String newId() { long n = _seq.incrementAndGet(); return "1001.2002." + (n / 10000) + "." + (n % 10000); }

	long nextSeq() { return _seq.incrementAndGet(); }

	/** The object with the id, or with the physical id. */
	Obj obj(String id) {
		if (id == null) return null;
		Obj o = objs.get(id.trim());
		if (o == null && id.trim().length() == 32) for (Obj x : objs.values()) if (x.physicalid.equalsIgnoreCase(id.trim())) return x;
		return o;
	}

	Obj needObj(String id) throws MatrixException {
		Obj o = obj(id);
		if (o == null) throw new MatrixException("Business Object '" + id + "' does not exist");
		return o;
	}

	Obj find(String type, String name, String rev) {
		for (Obj o : objs.values()) if (o.type.equals(type) && o.name.equals(name) && o.revision.equals(rev)) return o;
		return null;
	}

	/** The connection with the id, or with the physical id. */
	Rel rel(String id) {
		if (id == null) return null;
		Rel r = rels.get(id.trim());
		if (r == null && id.trim().length() == 32) for (Rel x : rels.values()) if (x.physicalid.equalsIgnoreCase(id.trim())) return x;
		return r;
	}

	Rel needRel(String id) throws MatrixException {
		Rel r = rel(id);
		if (r == null) throw new MatrixException("Connection '" + id + "' does not exist");
		return r;
	}

	ArrayList<Obj> allObjs() {
		ArrayList<Obj> l = new ArrayList<>(objs.values());
		l.sort(Comparator.comparingLong(o -> o.seq));
		return l;
	}

	/** Relationships of an object, oldest first; from = the object is the from end. */
	ArrayList<Rel> relsOf(String id, boolean from, boolean to) {
		ArrayList<Rel> l = new ArrayList<>();
		for (Rel r : rels.values()) if ((from && r.from.equals(id)) || (to && r.to.equals(id))) l.add(r);
		l.sort(Comparator.comparingLong(r -> r.seq));
		return l;
	}

	/** The revisions of the object: the objects of its type and name, in the order they were made. */
	ArrayList<Obj> revisions(Obj o) {
		ArrayList<Obj> l = new ArrayList<>();
		for (Obj x : allObjs()) if (x.type.equals(o.type) && x.name.equals(o.name)) l.add(x);
		return l;
	}

	void add(Context ctx, Obj o) {
		objs.put(o.id, o);
		log(ctx, () -> objs.remove(o.id));
	}

	void add(Context ctx, Rel r) {
		rels.put(r.id, r);
		log(ctx, () -> rels.remove(r.id));
	}

	/** Copy-on-write: the returned record replaces the stored one; abort brings the old one back. */
	Obj edit(Context ctx, String id) throws MatrixException {
		Obj old = needObj(id), o = old.copy();
		o.modified = new Date();
		o.stamp = nextSeq();
		objs.put(id, o);
		log(ctx, () -> objs.put(id, old));
		return o;
	}

	/** Puts a changed copy of a stored object in its place. */
	void replace(Context ctx, Obj o) {
		o.modified = new Date();
		o.stamp = nextSeq();
		Obj old = objs.put(o.id, o);
		log(ctx, () -> objs.put(o.id, old));
	}

	void replace(Context ctx, Rel r) {
		r.modified = new Date();
		Rel old = rels.put(r.id, r);
		log(ctx, () -> rels.put(r.id, old));
	}

	Rel edit(Context ctx, Rel old) {
		Rel r = old.copy();
		r.modified = new Date();
		rels.put(r.id, r);
		log(ctx, () -> rels.put(r.id, old));
		return r;
	}

	void remove(Context ctx, Obj o) {
		for (Rel r : relsOf(o.id, true, true)) remove(ctx, r);
		Obj old = objs.remove(o.id);
		if (old != null) log(ctx, () -> objs.put(old.id, old));
	}

	void remove(Context ctx, Rel r) {
		Rel old = rels.remove(r.id);
		if (old != null) log(ctx, () -> rels.put(old.id, old));
	}

	void remove(Context ctx, Def d) {
		Def old = defs.remove(d.kind + "|" + d.name);
		if (old != null) log(ctx, () -> defs.put(old.kind + "|" + old.name, old));
	}

	static void log(Context ctx, Runnable undo) {
		if (ctx != null) ctx.logUndo(undo);
	}

	Obj newObj(Context ctx, String type, String name, String rev, String vault, String policy) throws MatrixException {
		need("type", type);
		Def p = need("policy", policy);
		if (find(type, name, rev) != null) throw new MatrixException("Business Object '" + type + " " + name + " " + rev + "' already exists");
		Obj o = new Obj();
		o.id = newId();
		o.physicalid = java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
		o.seq = o.stamp = nextSeq();
		o.type = type; o.name = name; o.revision = rev; o.policy = policy;
		o.vault = vault == null || vault.length() == 0 ? (ctx == null ? "" : ctx.getVault().getName()) : vault;
		o.current = p.states.isEmpty() ? "" : p.states.get(0);
		o.owner = ctx == null ? "" : ctx.getUser();
		o.originated = o.modified = new Date();
		for (String a : attributesOf("type", type, null)) o.attrs.put(a, attrDefault(a));
		o.history.add("create - user: " + o.owner + " time: " + format(o.originated) + " state: " + o.current);
		add(ctx, o);
		return o;
	}

	Rel newRel(Context ctx, String type, String from, String to) throws MatrixException {
		need("relationship", type);
		needObj(from);
		needObj(to);
		Rel r = new Rel();
		r.id = newId();
		r.physicalid = java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
		r.seq = nextSeq();
		r.type = type; r.from = from; r.to = to;
		r.originated = r.modified = new Date();
		for (String a : attributesOf("relationship", type, null)) r.attrs.put(a, attrDefault(a));
		add(ctx, r);
		return r;
	}

	// ---------------------------------------------------------------- access

	/** The rights the context's user holds on the object, from its policy's current state; admins hold all. */
	java.util.Set<String> rights(Context ctx, Obj o) {
		java.util.Set<String> set = new java.util.TreeSet<>();
		Def person = ctx == null ? null : def("person", ctx.getUser());
		if (person == null || person.value("admin").length() > 0) { set.add("all"); return set; }
		Def p = def("policy", o.policy);
		String who = o.owner.equals(person.name) ? "owner" : "public";
		String r = p == null ? "all" : p.stateAccess.getOrDefault(o.current + "|" + who, p.stateAccess.getOrDefault(o.current + "|public", "all"));
		for (String s : r.split(",")) if (s.trim().length() > 0) set.add(s.trim());
		return set;
	}

	// ---------------------------------------------------------------- helpers

	static String format(Date d) { return d == null ? "" : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(d); }

	/** Matches a name against a pattern list: comma separated, '*' and '?' as wildcards, case-insensitive. */
	static boolean matches(String pattern, String value) {
		if (pattern == null || pattern.length() == 0) return true;
		if (value == null) value = "";
		for (String p : pattern.split(",")) {
			p = p.trim();
			if (p.equals("*") || p.equalsIgnoreCase(value) || value.toLowerCase().matches(glob(p.toLowerCase()))) return true;
		}
		return false;
	}

	static String glob(String p) {
		StringBuilder b = new StringBuilder();
		for (char c : p.toCharArray()) {
			if (c == '*') b.append(".*");
			else if (c == '?') b.append('.');
			else b.append(java.util.regex.Pattern.quote(String.valueOf(c)));
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- seed

	private void load() throws Exception {
		String path = System.getProperty(SEED_PROPERTY);
		InputStream in = path != null && path.length() > 0 ? new FileInputStream(path) : KernelStore.class.getResourceAsStream("/matrix-seed.xml");
		if (in == null) return;
		Element root;
		try (InputStream s = in) {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(s).getDocumentElement();
		}
		version = root.getAttribute("version");
		ArrayList<Element[]> later = new ArrayList<>();
		for (Element e : children(root, null)) {
			String tag = e.getTagName();
			if (tag.equals("bus") || tag.equals("connection")) { later.add(new Element[] { e }); continue; }
			Def d = new Def(tag, e.getAttribute("name"));
			d.description = e.getAttribute("description");
			d.parent = e.getAttribute("parent");
			d.hidden = "true".equals(e.getAttribute("hidden"));
			d.isAbstract = "true".equals(e.getAttribute("abstract"));
			for (int i = 0; i < e.getAttributes().getLength(); i++) {
				Node a = e.getAttributes().item(i);
				d.values.put(a.getNodeName(), a.getNodeValue());
			}
			for (Element c : children(e, null)) {
				String t = c.getTagName(), text = c.getTextContent().trim();
				switch (t) {
				case "attribute": d.attributes.add(text); break;
				case "type": d.types.add(text); break;
				case "format": d.formats.add(text); break;
				case "from": d.fromTypes.add(text); break;
				case "to": d.toTypes.add(text); break;
				case "range": d.ranges.add(text); break;
				case "assign": case "member": d.assignments.add(text); break;
				case "column": case "field": {
					LinkedHashMap<String, String> settings = new LinkedHashMap<>();
					for (String k : new String[] { "label", "expression", "expressiontype" }) if (c.hasAttribute(k)) settings.put(k, c.getAttribute(k));
					d.columns.put(c.getAttribute("name"), settings);
					break;
				}
				case "menu": d.menus.add(text); break;
				case "command": d.commands.add(text); break;
				case "unit": d.units.add(text); break;
				case "property": d.properties.put(c.getAttribute("name"), new String[] { c.getAttribute("value"), c.getAttribute("to") }); break;
				case "state":
					d.states.add(c.getAttribute("name"));
					d.stateAccess.put(c.getAttribute("name") + "|public", c.hasAttribute("public") ? c.getAttribute("public") : "all");
					d.stateAccess.put(c.getAttribute("name") + "|owner", c.hasAttribute("owner") ? c.getAttribute("owner") : "all");
					if ("false".equals(c.getAttribute("revision"))) d.unrevisionable.add(c.getAttribute("name"));
					break;
				default: d.values.put(t, c.getTextContent());
				}
			}
			put(null, d);
		}
		Map<String, String> ids = new LinkedHashMap<>();
		for (Element[] x : later) {
			Element e = x[0];
			if (e.getTagName().equals("bus")) {
				Obj o = new Obj();
				o.seq = o.stamp = nextSeq();
				o.id = e.hasAttribute("id") ? e.getAttribute("id") : newId();
				o.physicalid = java.util.UUID.nameUUIDFromBytes(o.id.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase();
				o.type = e.getAttribute("type"); o.name = e.getAttribute("name"); o.revision = e.getAttribute("revision");
				o.vault = e.getAttribute("vault"); o.policy = e.getAttribute("policy");
				Def p = def("policy", o.policy);
				o.current = e.hasAttribute("state") ? e.getAttribute("state") : p == null || p.states.isEmpty() ? "" : p.states.get(0);
				o.owner = e.getAttribute("owner");
				o.description = e.getAttribute("description");
				o.originated = o.modified = new Date();
				for (String a : attributesOf("type", o.type, null)) o.attrs.put(a, attrDefault(a));
				for (Element c : children(e, null)) {
					if (c.getTagName().equals("attribute")) o.attrs.put(c.getAttribute("name"), c.getTextContent());
					else if (c.getTagName().equals("interface")) o.interfaces.add(c.getTextContent().trim());
					else if (c.getTagName().equals("file")) {
						byte[] b = "base64".equals(c.getAttribute("encoding")) ? Base64.getMimeDecoder().decode(c.getTextContent()) : c.getTextContent().getBytes(StandardCharsets.UTF_8);
						o.files.computeIfAbsent(c.getAttribute("format"), k -> new LinkedHashMap<>()).put(c.getAttribute("name"), b);
					}
				}
				for (String i : o.interfaces) for (String a : attributesOf("interface", i, null)) o.attrs.putIfAbsent(a, attrDefault(a));
				objs.put(o.id, o);
				ids.put(o.type + "|" + o.name + "|" + o.revision, o.id);
			} else {
				Rel r = new Rel();
				r.seq = nextSeq();
				r.id = newId();
				r.physicalid = java.util.UUID.nameUUIDFromBytes(r.id.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase();
				r.type = e.getAttribute("type");
				r.from = ids.getOrDefault(e.getAttribute("from"), e.getAttribute("from"));
				r.to = ids.getOrDefault(e.getAttribute("to"), e.getAttribute("to"));
				r.originated = r.modified = new Date();
				for (String a : attributesOf("relationship", r.type, null)) r.attrs.put(a, attrDefault(a));
				for (Element c : children(e, "attribute")) r.attrs.put(c.getAttribute("name"), c.getTextContent());
				if (obj(r.from) == null || obj(r.to) == null) throw new IOException("connection " + r.type + ": no object " + (obj(r.from) == null ? e.getAttribute("from") : e.getAttribute("to")));
				rels.put(r.id, r);
			}
		}
	}

	static ArrayList<Element> children(Element e, String tag) {
		ArrayList<Element> l = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (tag == null || ((Element) n).getTagName().equals(tag))) l.add((Element) n);
		return l;
	}
}
