// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * A handle on a business object, named by id or by type, name and revision. open() reads its
 * identity; the other calls go to the store each time.
 */
public class BusinessObject {
	private String _id = "", _type = "", _name = "", _revision = "", _vault = "";
	private boolean _open;
	private String _foreground, _highlight, _tip = "";
	private boolean _filter;
	private String _newDescription, _newOwner;

	public BusinessObject() { }

	public BusinessObject(String id) throws MatrixException { _id = id == null ? "" : id.trim(); }

	public BusinessObject(String type, String name, String revision, String vault) throws MatrixException {
		_type = type == null ? "" : type;
		_name = name == null ? "" : name;
		_revision = revision == null ? "" : revision;
		_vault = vault == null ? "" : vault;
	}

	public BusinessObject(BusinessObject other) {
		_id = other._id; _type = other._type; _name = other._name; _revision = other._revision; _vault = other._vault;
	}

	// ------------------------------------------------------------ identity

	/** The stored record this handle names. */
	KernelStore.Obj rec(Context ctx) throws MatrixException {
		KernelStore store = KernelStore.get();
		KernelStore.Obj o = _id.length() > 0 ? store.obj(_id) : store.find(_type, _name, _revision);
		if (o == null) throw new MatrixException("Business Object '" + describe() + "' does not exist");
		return o;
	}

	private String describe() { return _id.length() > 0 ? _id : _type + " " + _name + " " + _revision; }

	/** A handle on a stored object, already filled in. */
	static BusinessObject of(KernelStore.Obj o) {
		BusinessObject bo = new BusinessObject();
		bo.fill(o);
		return bo;
	}

	void fill(KernelStore.Obj o) {
		_id = o.id; _type = o.type; _name = o.name; _revision = o.revision; _vault = o.vault;
	}

	public void open(Context ctx) throws MatrixException {
		fill(rec(ctx));
		_open = true;
	}

	/**
	 * The withVisuals flag is ignored in this stub, which opens the handle the same way either
	 * way, whereas the platform's open with the flag set also loads the object's visual settings.
	 */
	public void open(Context ctx, boolean withVisuals) throws MatrixException { open(ctx); }

	/**
	 * The Visuals argument is ignored in this stub, so no visual settings are applied to the
	 * handle, whereas the platform's open applies the visuals passed to it.
	 */
	public void open(Context ctx, Visuals visuals) throws MatrixException { open(ctx); }

	public void close(Context ctx) throws MatrixException { _open = false; }

	public boolean isOpen() { return _open; }

	public boolean exists(Context ctx) throws MatrixException {
		KernelStore store = KernelStore.get();
		return (_id.length() > 0 ? store.obj(_id) : store.find(_type, _name, _revision)) != null;
	}

	public String getObjectId() { return _id; }

	public void setObjectId(String id) { _id = id == null ? "" : id.trim(); _open = false; }

	public String getObjectId(Context ctx) throws MatrixException {
		if (_id.length() == 0) fill(rec(ctx));
		return _id;
	}

	public String getTypeName() { return _type; }

	public String getName() { return _name; }

	public String getRevision() { return _revision; }

	public String getVault() { return _vault; }

	public String toString() { return _type + " " + _name + " " + _revision; }

	// ------------------------------------------------------------ select

	public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context ctx, String[] ids, StringList selects) throws MatrixException {
		BusinessObjectWithSelectList list = new BusinessObjectWithSelectList();
		KernelStore store = KernelStore.get();
		synchronized (store) {
			for (String id : ids) list.add(BusinessObjectWithSelect.of(ctx, store.needObj(id), selects));
		}
		return list;
	}

	public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context ctx, StringList ids, StringList selects) throws MatrixException {
		return getSelectBusinessObjectData(ctx, ids.toArray(new String[0]), selects);
	}

	public BusinessObjectWithSelect select(Context ctx, StringList selects) throws MatrixException {
		synchronized (KernelStore.get()) {
			return BusinessObjectWithSelect.of(ctx, rec(ctx), selects);
		}
	}

	// ------------------------------------------------------------ basics

	public Policy getPolicy(Context ctx) throws MatrixException { return new Policy(rec(ctx).policy); }

	public Policy getPolicy() {
		KernelStore.Obj o = KernelStore.get().obj(_id);
		return new Policy(o == null ? "" : o.policy);
	}

	public User getOwner(Context ctx) throws MatrixException { return new User(rec(ctx).owner); }

	public User getOwner() {
		KernelStore.Obj o = KernelStore.get().obj(_id);
		return new User(o == null ? "" : o.owner);
	}

	public void setOwner(Context ctx, String owner) throws MatrixException {
		KernelStore store = KernelStore.get();
		synchronized (store) {
			store.need("person", owner);
			KernelStore.Obj o = store.edit(ctx, rec(ctx).id);
			o.history.add("change owner - user: " + ctx.getUser() + " owner: " + owner + " was: " + o.owner);
			o.owner = owner;
		}
	}

	public User getOrganizationOwner(Context ctx) throws MatrixException { return new User(rec(ctx).organization); }

	public User getProjectOwner(Context ctx) throws MatrixException { return new User(rec(ctx).project); }

	public String getDescription(Context ctx) throws MatrixException { return rec(ctx).description; }

	public void setDescription(Context ctx, String description) throws MatrixException {
		synchronized (KernelStore.get()) {
			KernelStore.get().edit(ctx, rec(ctx).id).description = description == null ? "" : description;
		}
	}

	/** Sets the description that update writes. */
	public void setDescription(String description) { _newDescription = description; }

	/** Sets the owner that update writes. */
	public void setOwner(String owner) { _newOwner = owner; }

	/** Writes the description and owner set on the handle. */
	public void update(Context ctx) throws MatrixException {
		rec(ctx);
		if (_newDescription != null) setDescription(ctx, _newDescription);
		if (_newOwner != null) setOwner(ctx, _newOwner);
		_newDescription = _newOwner = null;
	}

	public String getModified(Context ctx) throws MatrixException { return KernelStore.format(rec(ctx).modified); }

	public void setUpdateStamp(Context ctx, String stamp) throws MatrixException {
		synchronized (KernelStore.get()) {
			KernelStore.get().edit(ctx, rec(ctx).id).updatestamp = stamp;
		}
	}

	public Locker getLocker(Context ctx) throws MatrixException { return new Locker(rec(ctx).locker); }

	public boolean isLocked(Context ctx) throws MatrixException { return rec(ctx).locker.length() > 0; }

	public void lock(Context ctx) throws MatrixException {
		KernelStore store = KernelStore.get();
		synchronized (store) {
			KernelStore.Obj o = rec(ctx);
			if (o.locker.length() > 0 && !o.locker.equals(ctx.getUser()))
				throw new MatrixException("Business object '" + o.type + " " + o.name + " " + o.revision + "' is already locked by '" + o.locker + "'");
			o = store.edit(ctx, o.id);
			o.locker = ctx.getUser();
			o.history.add("lock - user: " + ctx.getUser() + " time: " + KernelStore.format(o.modified));
		}
	}

	public void unlock(Context ctx) throws MatrixException {
		KernelStore store = KernelStore.get();
		synchronized (store) {
			KernelStore.Obj o = rec(ctx);
			if (o.locker.length() == 0) return;
			if (!o.locker.equals(ctx.getUser()) && !store.rights(ctx, o).contains("all") && !store.rights(ctx, o).contains("unlock"))
				throw new MatrixException("No unlock access to business object '" + o.type + " " + o.name + " " + o.revision + "', locked by '" + o.locker + "'");
			o = store.edit(ctx, o.id);
			o.locker = "";
			o.history.add("unlock - user: " + ctx.getUser() + " time: " + KernelStore.format(o.modified));
		}
	}

	// ------------------------------------------------------------ attributes

	public AttributeList getAttributeValues(Context ctx) throws MatrixException { return getAttributeValues(ctx, false); }

	/** All attributes with values; hidden ones only when asked for. */
	public AttributeList getAttributeValues(Context ctx, boolean withHidden) throws MatrixException {
		return Attribute.listOf(rec(ctx).attrs, withHidden, null);
	}

	public AttributeList getAttributeValues(Context ctx, StringList names) throws MatrixException {
		return Attribute.listOf(rec(ctx).attrs, true, names);
	}

	public AttributeList getAttributeValues(Context ctx, StringList names, boolean withHidden) throws MatrixException {
		return Attribute.listOf(rec(ctx).attrs, withHidden, names);
	}

	public Attribute getAttributeValues(Context ctx, String name) throws MatrixException {
		KernelStore.Obj o = rec(ctx);
		if (!o.attrs.containsKey(name)) throw new MatrixException("Attribute '" + name + "' is not on business object '" + o.type + " " + o.name + " " + o.revision + "'");
		return Attribute.listOf(o.attrs, true, new StringList(name)).get(0);
	}

	public BusinessObjectAttributes getAttributes(Context ctx) throws MatrixException { return getAttributes(ctx, false); }

	public BusinessObjectAttributes getAttributes(Context ctx, boolean withHidden) throws MatrixException {
		return new BusinessObjectAttributes(getAttributeValues(ctx, withHidden));
	}

	public AttributeList getAttributes(Context ctx, StringList names) throws MatrixException { return getAttributeValues(ctx, names); }

	public void setAttributeValue(Context ctx, String name, String value) throws MatrixException {
		AttributeList l = new AttributeList();
		l.add(new Attribute(new AttributeType(name), value));
		setAttributes(ctx, l);
	}

	public void setAttributes(Context ctx, AttributeList attributes) throws MatrixException {
		KernelStore store = KernelStore.get();
		synchronized (store) {
			KernelStore.Obj o = rec(ctx);
			for (Attribute a : attributes) Attribute.check(store, o.attrs, a, o.type + " " + o.name + " " + o.revision);
			o = store.edit(ctx, o.id);
			for (Attribute a : attributes) {
				o.attrs.put(a.getName(), a.stored());
				o.history.add("modify - user: " + ctx.getUser() + " time: " + KernelStore.format(o.modified) + " " + a.getName() + ": " + a.getValue());
			}
		}
	}

	// ------------------------------------------------------------ life

	public void create(Context ctx, String policy) throws MatrixException { create(ctx, policy, null, null); }

	public void create(Context ctx, String policy, Visuals visuals, AttributeList attributes) throws MatrixException {
		create(ctx, policy, visuals, attributes, null, null);
	}

	public void create(Context ctx, String policy, Visuals visuals, AttributeList attributes, String owner, String description) throws MatrixException {
		create(ctx, policy, visuals, attributes, owner, description, null, null, null);
	}

	/** Makes the object this handle names; revisedFrom, when given, makes it the next revision of that object. */
	public void create(Context ctx, String policy, Visuals visuals, AttributeList attributes, String owner, String description,
			String store, String revisedFrom, BusinessInterfaceList interfaces) throws MatrixException {
		KernelStore s = KernelStore.get();
		synchronized (s) {
			KernelStore.Obj o = s.newObj(ctx, _type, _name, _revision, _vault, policy);
			if (attributes != null) for (Attribute a : attributes) Attribute.check(s, o.attrs, a, toString());
			if (attributes != null) for (Attribute a : attributes) o.attrs.put(a.getName(), a.stored());
			if (owner != null && owner.length() > 0) o.owner = owner;
			if (description != null) o.description = description;
			if (interfaces != null) for (Object i : interfaces) addInterface(s, o, String.valueOf(i));
			fill(o);
		}
	}

	static void addInterface(KernelStore s, KernelStore.Obj o, String name) throws MatrixException {
		s.need("interface", name);
		if (!o.interfaces.contains(name)) o.interfaces.add(name);
		for (String a : s.attributesOf("interface", name, null)) o.attrs.putIfAbsent(a, s.attrDefault(a));
	}

	public void remove(Context ctx) throws MatrixException {
		KernelStore s = KernelStore.get();
		synchronized (s) {
			s.remove(ctx, rec(ctx));
		}
	}

	/**
	 * The checkOut flag is ignored in this stub, which removes the object exactly as remove(ctx)
	 * does.
	 */
	public void remove(Context ctx, boolean checkOut) throws MatrixException { remove(ctx); }

	public BusinessObject revise(Context ctx, String revision, String vault) throws MatrixException {
		ReviseParameters p = new ReviseParameters();
		p.setNewrev(revision);
		p.setNewvault(vault);
		return revise(ctx, p);
	}

	/**
	 * The visuals and reconnect arguments are ignored in this stub: the new revision always
	 * follows the replicate and float rules of the connection types, whereas the platform lets
	 * reconnect choose whether connections are carried to the new revision.
	 */
	public BusinessObject revise(Context ctx, Visuals visuals, String revision, String vault, boolean reconnect) throws MatrixException {
		return revise(ctx, revision, vault);
	}

	/** Makes the next revision: same type, name and policy, first state, a copy of the attributes and of the connections whose type replicates; those whose type floats move to it. */
	public BusinessObject revise(Context ctx, ReviseParameters params) throws MatrixException {
		KernelStore s = KernelStore.get();
		synchronized (s) {
			KernelStore.Obj from = rec(ctx);
			String rev = params.newrev != null && params.newrev.length() > 0 ? params.newrev : s.nextInSequence(from.policy, from.revision);
			if (rev.length() == 0) throw new MatrixException("No next revision in the sequence of policy '" + from.policy + "'");
			KernelStore.Obj o = s.newObj(ctx, from.type, from.name, rev, params.newvault != null && params.newvault.length() > 0 ? params.newvault : from.vault, from.policy);
			o.attrs = new LinkedHashMap<>(from.attrs);
			o.description = from.description;
			o.interfaces = new ArrayList<>(from.interfaces);
			if (params.attributes != null) for (Attribute a : params.attributes) o.attrs.put(a.getName(), a.stored());
			if (params.inheritFiles) for (Map.Entry<String, LinkedHashMap<String, byte[]>> e : from.files.entrySet()) o.files.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
			for (KernelStore.Rel r : s.relsOf(from.id, true, false)) // a connection whose type replicates on its from end's revision
				if ("replicate".equals(s.def("relationship", r.type).value("fromrevision"))) s.newRel(ctx, r.type, o.id, r.to).attrs.putAll(r.attrs);
			for (KernelStore.Rel r : s.relsOf(from.id, false, true)) // a connection whose type floats on its to end's revision moves to the new revision
				if ("float".equals(s.def("relationship", r.type).value("torevision"))) { s.remove(ctx, r); s.newRel(ctx, r.type, r.from, o.id).attrs.putAll(r.attrs); }
			KernelStore.Obj f = s.edit(ctx, from.id);
			f.history.add("revisioned - user: " + ctx.getUser() + " time: " + KernelStore.format(f.modified) + " revision: " + rev);
			return of(o);
		}
	}

	/** A copy of the object (attributes, description, interfaces and files) under the new name, revision and vault. */
	public BusinessObject clone(Context ctx, String name, String revision, String vault) throws MatrixException {
		return clone(ctx, null, name, revision, vault, true, false, true);
	}

	/**
	 * A copy of the object under the new type (null: its own), name, revision and vault (empty: its
	 * own), with its files when copyFiles; connections are not copied. The last two flags (false and
	 * true at every call) are not used here.
	 */
	public BusinessObject clone(Context ctx, String type, String name, String revision, String vault, boolean copyFiles,
			boolean unused1, boolean unused2) throws MatrixException {
		KernelStore s = KernelStore.get();
		synchronized (s) {
			KernelStore.Obj from = rec(ctx);
			KernelStore.Obj o = s.newObj(ctx, type == null ? from.type : type, name, revision, vault == null || vault.length() == 0 ? from.vault : vault, from.policy);
			for (String i : from.interfaces) addInterface(s, o, i);
			for (Map.Entry<String, String> a : from.attrs.entrySet()) if (o.attrs.containsKey(a.getKey())) o.attrs.put(a.getKey(), a.getValue());
			o.description = from.description;
			if (copyFiles) for (Map.Entry<String, LinkedHashMap<String, byte[]>> e : from.files.entrySet()) o.files.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
			o.history.add("clone - user: " + ctx.getUser() + " time: " + KernelStore.format(o.originated) + " from: " + from.type + " " + from.name + " " + from.revision);
			return of(o);
		}
	}

	public BusinessObjectList getRevisions(Context ctx) throws MatrixException {
		BusinessObjectList l = new BusinessObjectList();
		for (KernelStore.Obj o : KernelStore.get().revisions(rec(ctx))) {
			l.add(of(o));
		}
		return l;
	}

	public BusinessObject getPreviousRevision(Context ctx) throws MatrixException {
		KernelStore.Obj o = rec(ctx);
		ArrayList<KernelStore.Obj> revs = KernelStore.get().revisions(o);
		int i = revs.indexOf(o);
		return i <= 0 ? new BusinessObject() : of(revs.get(i - 1));
	}

	public String getNextSequence(Context ctx) throws MatrixException {
		KernelStore.Obj o = rec(ctx);
		ArrayList<KernelStore.Obj> revs = KernelStore.get().revisions(o);
		return KernelStore.get().nextInSequence(o.policy, revs.get(revs.size() - 1).revision);
	}

	public StateList getStates(Context ctx) throws MatrixException {
		KernelStore.Obj o = rec(ctx);
		KernelStore.Def p = KernelStore.get().need("policy", o.policy);
		StateList l = new StateList();
		for (int i = 0; i < p.states.size(); i++)
			l.add(new State(p.states.get(i), p.states.get(i).equals(o.current), i + 1 < p.states.size() ? p.states.get(i + 1) : null));
		return l;
	}

	public void promote(Context ctx) throws MatrixException { move(ctx, 1); }

	public void demote(Context ctx) throws MatrixException { move(ctx, -1); }

	private void move(Context ctx, int step) throws MatrixException {
		KernelStore s = KernelStore.get();
		synchronized (s) {
			KernelStore.Obj o = rec(ctx);
			KernelStore.Def p = s.need("policy", o.policy);
			int i = p.states.indexOf(o.current) + step;
			if (i < 0 || i >= p.states.size())
				throw new MatrixException("Business object '" + o.type + " " + o.name + " " + o.revision + "' cannot be " + (step > 0 ? "promoted" : "demoted") + " from state '" + o.current + "'");
			o = s.edit(ctx, o.id);
			o.history.add((step > 0 ? "promote" : "demote") + " - user: " + ctx.getUser() + " time: " + KernelStore.format(o.modified) + " state: " + o.current);
			o.current = p.states.get(i);
		}
	}

	/** Lets the next promote go without its checks: this store has none, so the object need only be there. */
	public void overridePromotionRights(Context ctx) throws MatrixException { rec(ctx); }

	/** Signatures needed to leave the state: the store's policies have none. */
	public SignatureList getSignatures(Context ctx, String state, String branch) throws MatrixException {
		rec(ctx);
		return new SignatureList();
	}

	/** Changes type, name, revision, vault and policy of the object, keeping its id; the attributes of the new type are added. */
	public BusinessObject change(Context ctx, String type, String name, String revision, String vault, String policy) throws MatrixException {
		KernelStore s = KernelStore.get();
		synchronized (s) {
			KernelStore.Obj o = rec(ctx).copy();
			o.type = s.need("type", type).name;
			o.policy = s.need("policy", policy).name;
			o.name = name; o.revision = revision;
			if (vault != null && vault.length() > 0) o.vault = vault;
			KernelStore.Obj x = s.find(o.type, o.name, o.revision);
			if (x != null && !x.id.equals(o.id)) throw new MatrixException("Business Object '" + type + " " + name + " " + revision + "' already exists");
			KernelStore.Def p = s.def("policy", o.policy);
			if (!p.states.contains(o.current)) o.current = p.states.isEmpty() ? "" : p.states.get(0);
			for (String a : s.attributesOf("type", o.type, o.interfaces)) o.attrs.putIfAbsent(a, s.attrDefault(a));
			o.history.add("change type - user: " + ctx.getUser() + " type: " + type + " name: " + name + " revision: " + revision);
			s.replace(ctx, o);
			fill(o);
			return of(o);
		}
	}

	// ------------------------------------------------------------ access

	public Access getAccessMask(Context ctx) throws MatrixException {
		KernelStore.Obj o = rec(ctx);
		return new Access(ctx.getUser(), KernelStore.get().rights(ctx, o));
	}

	/** The access the user holds on the object, as one entry. */
	public AccessList getAccessForGrantee(Context ctx, String user) throws MatrixException {
		KernelStore.Obj o = rec(ctx);
		Context as = new Context(null, ctx, null);
		as.setUser(user);
		AccessList l = new AccessList();
		l.add(new Access(user, KernelStore.get().rights(as, o)));
		return l;
	}

	public boolean checkAccess(Context ctx, short access) throws MatrixException { return getAccessMask(ctx).has(access); }

	// ------------------------------------------------------------ connections

	public Relationship connect(Context ctx, RelationshipType type, boolean isFrom, BusinessObject other) throws MatrixException {
		KernelStore s = KernelStore.get();
		synchronized (s) {
			String me = rec(ctx).id, it = other.rec(ctx).id;
			return new Relationship(s.newRel(ctx, type.getName(), isFrom ? me : it, isFrom ? it : me));
		}
	}

	public void disconnect(Context ctx, RelationshipType type, boolean isFrom, BusinessObject other) throws MatrixException {
		KernelStore s = KernelStore.get();
		synchronized (s) {
			String me = rec(ctx).id, it = other.rec(ctx).id;
			String from = isFrom ? me : it, to = isFrom ? it : me;
			for (KernelStore.Rel r : s.relsOf(from, true, false)) {
				if (r.to.equals(to) && r.type.equals(type.getName())) { s.remove(ctx, r); return; }
			}
			throw new MatrixException("No '" + type.getName() + "' connection between '" + from + "' and '" + to + "'");
		}
	}

	public void disconnect(Context ctx, Relationship rel) throws MatrixException {
		KernelStore s = KernelStore.get();
		synchronized (s) {
			KernelStore.Rel r = rel.rec(ctx);
			String me = rec(ctx).id;
			if (!r.from.equals(me) && !r.to.equals(me)) throw new MatrixException("Connection '" + r.id + "' is not on business object '" + me + "'");
			s.remove(ctx, r);
		}
	}

	/**
	 * The checkHidden flag is ignored in this stub, so hidden connections are listed too, whereas
	 * the platform leaves hidden connections out when the flag is set.
	 */
	public RelationshipList getFromRelationship(Context ctx, short limit, boolean checkHidden) throws MatrixException {
		return relationships(ctx, true, false, limit);
	}

	/**
	 * As with the from side, checkHidden is ignored in this stub and hidden connections are not
	 * left out, unlike the platform.
	 */
	public RelationshipList getToRelationship(Context ctx, short limit, boolean checkHidden) throws MatrixException {
		return relationships(ctx, false, true, limit);
	}

	public RelationshipList getAllRelationship(Context ctx) throws MatrixException { return relationships(ctx, true, true, (short) 0); }

	private RelationshipList relationships(Context ctx, boolean from, boolean to, short limit) throws MatrixException {
		RelationshipList l = new RelationshipList();
		for (KernelStore.Rel r : KernelStore.get().relsOf(rec(ctx).id, from, to)) {
			if (limit > 0 && l.size() >= limit) break;
			l.add(new Relationship(r));
		}
		return l;
	}

	/**
	 * The connections at both ends, each telling its direction (the code reads both ends whatever
	 * getTo says); relWhere is the where clause on the connections, "(name == const"R")" as the code passes it.
	 */
	public Expansion expand(Context ctx, short level, String relPattern, String relWhere, short limit, boolean getTo, Visuals visuals) throws MatrixException {
		return new Expansion(Expander.expand(ctx, rec(ctx), relPattern, "*", true, true, level, null, relWhere, limit));
	}

	public ExpansionWithSelect expandSelect(Context ctx, String relPattern, String typePattern, StringList objectSelects, StringList relSelects,
			boolean getTo, boolean getFrom, short level) throws MatrixException {
		return expandSelect(ctx, relPattern, typePattern, objectSelects, relSelects, getTo, getFrom, level, null, null, (short) 0, false, false);
	}

	public ExpansionWithSelect expandSelect(Context ctx, String relPattern, String typePattern, StringList objectSelects, StringList relSelects,
			boolean getTo, boolean getFrom, short level, short limit, boolean checkHidden) throws MatrixException {
		return expandSelect(ctx, relPattern, typePattern, objectSelects, relSelects, getTo, getFrom, level, null, null, limit, checkHidden, false);
	}

	public ExpansionWithSelect expandSelect(Context ctx, String relPattern, String typePattern, StringList objectSelects, StringList relSelects,
			boolean getTo, boolean getFrom, short level, String objectWhere, String relWhere, boolean checkHidden) throws MatrixException {
		return expandSelect(ctx, relPattern, typePattern, objectSelects, relSelects, getTo, getFrom, level, objectWhere, relWhere, (short) 0, checkHidden, false);
	}

	public ExpansionWithSelect expandSelect(Context ctx, String relPattern, String typePattern, StringList objectSelects, StringList relSelects,
			boolean getTo, boolean getFrom, short level, String objectWhere, String relWhere, short limit, boolean checkHidden, boolean preventDuplicates) throws MatrixException {
		KernelStore s = KernelStore.get();
		synchronized (s) {
			ArrayList<Expander.Step> steps = Expander.expand(ctx, rec(ctx), relPattern, typePattern, getTo, getFrom, level, objectWhere, relWhere, limit);
			RelationshipWithSelectList l = new RelationshipWithSelectList();
			java.util.HashSet<String> seen = new java.util.HashSet<>();
			for (Expander.Step st : steps) {
				if (preventDuplicates && !seen.add(st.rel.id)) continue;
				l.add(new RelationshipWithSelect(ctx, st, objectSelects, relSelects));
			}
			return new ExpansionWithSelect(l);
		}
	}

	// ------------------------------------------------------------ files

	public FormatList getFormats(Context ctx) throws MatrixException {
		KernelStore.Obj o = rec(ctx);
		KernelStore.Def p = KernelStore.get().need("policy", o.policy);
		FormatList l = new FormatList();
		for (String f : p.formats) l.add(new Format(f));
		for (String f : o.files.keySet()) if (!p.formats.contains(f)) l.add(new Format(f));
		return l;
	}

	public FileList getFiles(Context ctx) throws MatrixException { return getFiles(ctx, null); }

	public FileList getFiles(Context ctx, String format) throws MatrixException {
		FileList l = new FileList();
		for (Map.Entry<String, LinkedHashMap<String, byte[]>> e : rec(ctx).files.entrySet()) {
			if (format != null && !format.equals(e.getKey())) continue;
			for (Map.Entry<String, byte[]> f : e.getValue().entrySet()) l.add(new File(f.getKey(), e.getKey()));
		}
		return l;
	}

	public void checkinFile(Context ctx, boolean unlock, boolean append, String host, String format, String fileName, String path) throws MatrixException {
		checkinFile(ctx, unlock, append, host, format, null, fileName, path);
	}

	/** Reads the file (path is its folder, or the file itself) into the format; without append the format's other files go. */
	public void checkinFile(Context ctx, boolean unlock, boolean append, String host, String format, String store, String fileName, String path) throws MatrixException {
		Path file = path == null || path.length() == 0 ? Paths.get(fileName) : Paths.get(path);
		if (Files.isDirectory(file)) file = file.resolve(fileName);
		byte[] bytes;
		try {
			bytes = Files.readAllBytes(file);
		} catch (IOException e) {
			throw new MatrixException("Cannot read file '" + file + "': " + e.getMessage());
		}
		checkin(ctx, format, file.getFileName().toString(), bytes, append, unlock);
	}

	void checkin(Context ctx, String format, String fileName, byte[] bytes, boolean append, boolean unlock) throws MatrixException {
		KernelStore s = KernelStore.get();
		synchronized (s) {
			KernelStore.Obj o = rec(ctx);
			if (o.locker.length() > 0 && !o.locker.equals(ctx.getUser()))
				throw new MatrixException("Business object '" + o.type + " " + o.name + " " + o.revision + "' is locked by '" + o.locker + "'");
			o = s.edit(ctx, o.id);
			LinkedHashMap<String, byte[]> files = o.files.computeIfAbsent(format, k -> new LinkedHashMap<>());
			if (!append) files.clear();
			files.put(fileName, bytes);
			// The platform keeps the files of a design with "Move Files To Version" on its versions: its active version gets them too.
			if ("True".equalsIgnoreCase(o.attrs.get("Move Files To Version")))
				for (KernelStore.Rel r : s.relsOf(o.id, true, false))
					if (r.type.equals("Active Version")) {
						LinkedHashMap<String, byte[]> versionFiles = s.edit(ctx, r.to).files.computeIfAbsent(format, k -> new LinkedHashMap<>());
						if (!append) versionFiles.clear();
						versionFiles.put(fileName, bytes);
					}
			if (unlock) o.locker = "";
			o.history.add("checkin - user: " + ctx.getUser() + " time: " + KernelStore.format(o.modified) + " format: " + format + " file: " + fileName);
		}
	}

	public void checkoutFile(Context ctx, boolean lock, String format, String fileName, String directory) throws MatrixException {
		for (Map.Entry<String, byte[]> f : checkout(ctx, lock, format, fileName).entrySet()) {
			try {
				Files.createDirectories(Paths.get(directory));
				Files.write(Paths.get(directory, f.getKey()), f.getValue());
			} catch (IOException e) {
				throw new MatrixException("Cannot write file '" + f.getKey() + "' to '" + directory + "': " + e.getMessage());
			}
		}
	}

	public void checkoutFile(Context ctx, boolean lock, String format, String fileName, OutputStream out) throws MatrixException {
		try {
			for (byte[] b : checkout(ctx, lock, format, fileName).values()) out.write(b);
			out.flush();
		} catch (IOException e) {
			throw new MatrixException("Cannot write file '" + fileName + "': " + e.getMessage());
		}
	}

	/** The files of the format (all of them when fileName is empty), locking the object first if asked. */
	Map<String, byte[]> checkout(Context ctx, boolean lock, String format, String fileName) throws MatrixException {
		if (lock) lock(ctx);
		KernelStore.Obj o = rec(ctx);
		LinkedHashMap<String, byte[]> files = o.files.get(format);
		LinkedHashMap<String, byte[]> out = new LinkedHashMap<>();
		if (files != null) for (Map.Entry<String, byte[]> f : files.entrySet())
			if (fileName == null || fileName.length() == 0 || fileName.equals(f.getKey())) out.put(f.getKey(), f.getValue());
		if (out.isEmpty()) throw new MatrixException("No file '" + (fileName == null ? "" : fileName) + "' in format '" + format + "' of business object '" + o.type + " " + o.name + " " + o.revision + "'");
		return out;
	}

	// ------------------------------------------------------------ visual state kept on the handle

	public void setForeground(String color) { _foreground = color; }

	public String getForeground() { return _foreground; }

	public String getHighlight() { return _highlight; }

	public String getTip() { return _tip; }

	public void setHighlight(String color) { _highlight = color; }

	public void setTip(String tip) { _tip = tip == null ? "" : tip; }

	public void setFilter(boolean filter) { _filter = filter; }
}
