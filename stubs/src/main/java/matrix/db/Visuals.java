// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import com.calnera.jdl.bosActiveVisualsSt;

import matrix.util.StringList;

/** The visual settings of a session: the names of its views, tips, cues, tables and tool sets, its filters and roles. */
public class Visuals {
	private StringList _views = new StringList(), _tips = new StringList(), _cues = new StringList(), _tables = new StringList(), _toolSets = new StringList();
	private FilterList _filters = new FilterList();
	private RoleList _roles = new RoleList();

	/** The store's active tips, cues and filters. */
	public Visuals() {
		KernelStore s = KernelStore.get();
		for (KernelStore.Def d : s.defs("tip")) if (!"false".equals(d.value("active"))) _tips.add(d.name);
		for (KernelStore.Def d : s.defs("cue")) if (!"false".equals(d.value("active"))) _cues.add(d.name);
		for (KernelStore.Def d : s.defs("filter")) { Filter f = new Filter(d.name); f.setActive(!"false".equals(d.value("active"))); _filters.add(f); }
	}

	public StringList getViews() { return _views; }
	public void setViews(StringList views) { _views = views; }
	public StringList getTips() { return _tips; }
	public void setTips(StringList tips) { _tips = tips; }
	public StringList getCues() { return _cues; }
	public void setCues(StringList cues) { _cues = cues; }
	public StringList getTables() { return _tables; }
	public void setTables(StringList tables) { _tables = tables; }
	public StringList getToolSets() { return _toolSets; }
	public void setToolSets(StringList toolSets) { _toolSets = toolSets; }
	public FilterList getFilters() { return _filters; }
	public void setFilters(FilterList filters) { _filters = filters; }
	public RoleList getRoles() { return _roles; }

	/** The cues, tips and active filters, as the server takes them. */
	public bosActiveVisualsSt getActiveVisuals() {
		StringList filters = new StringList();
		for (Filter f : _filters) if (f.isActive()) filters.add(f.getName());
		return new bosActiveVisualsSt(_cues.toStringArray(), _tips.toStringArray(), filters.toStringArray());
	}

	public static bosActiveVisualsSt getEmptyVisuals() { return new bosActiveVisualsSt(new String[0], new String[0], new String[0]); }
}
