// Stand-in for the vendor platform's apps library: only what the code calls, built on the kernel stand-in.
package com.calnera.apps.domain.util;

import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import com.calnera.apps.domain.DomainObject;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The logged-in person, read from the store: the person admin object (its assignments, its
 * properties) and the person's business object ("Person" NAME "-"). A security context
 * "Role.Org.Project" is an assignment "ctx::Role.Org.Project" and a "Security Context" object of that name.
 */
public class PersonUtil {
	public static final String TYPE_PERSON = "Person";
	public static final String TYPE_SECURITY_CONTEXT = "Security Context";
	static final String CONTEXT_PREFIX = "ctx::";
	static final String DEFAULT_SECURITY_CONTEXT = "preference_DefaultSecurityContext";
	static final String SEARCH_VAULTS = "preference_DefaultVaults";

	private static final Map<String, HashMap> personMaps = new ConcurrentHashMap<>();

	public static String getPersonObjectID(Context context) throws FrameworkException { return getPersonObjectID(context, context.getUser()); }

	public static String getPersonObjectID(Context context, String person) throws FrameworkException {
		return MqlUtil.mqlCommand(context, "print bus $1 $2 $3 select id dump", TYPE_PERSON, person, "-");
	}

	public static DomainObject getPersonObject(Context context) throws FrameworkException {
		return DomainObject.newInstance(context, getPersonObjectID(context));
	}

	/** The person's roles and groups. */
	public static Vector getAssignments(Context context) throws FrameworkException {
		Vector v = new Vector();
		for (String a : assignments(context, context.getUser())) if (!a.startsWith(CONTEXT_PREFIX)) v.add(a);
		return v;
	}

	public static StringList getChildrenUser(Context context, String person) throws FrameworkException {
		StringList l = new StringList();
		for (String a : assignments(context, person)) if (!a.startsWith(CONTEXT_PREFIX)) l.add(a);
		return l;
	}

	public static boolean hasAssignment(Context context, String role) throws FrameworkException { return getAssignments(context).contains(role); }

	/** The security contexts ("Role.Org.Project") the person is assigned. */
	public static Vector getSecurityContextAssignments(Context context) throws FrameworkException {
		Vector v = new Vector();
		for (String a : assignments(context, context.getUser())) if (a.startsWith(CONTEXT_PREFIX)) v.add(a.substring(CONTEXT_PREFIX.length()));
		return v;
	}

	/** A map per security context object of the person, with its id, name and the selects. */
	public static MapList getSecurityContexts(Context context, String person, StringList selects) throws FrameworkException {
		StringList all = new StringList(new String[] { "id", "name" });
		if (selects != null) for (String s : selects) if (!all.contains(s)) all.add(s);
		StringList ids = new StringList();
		for (String a : assignments(context, person)) {
			if (!a.startsWith(CONTEXT_PREFIX)) continue;
			String id = MqlUtil.mqlCommand(context, false, "print bus $1 $2 $3 select id dump", true, TYPE_SECURITY_CONTEXT, a.substring(CONTEXT_PREFIX.length()), "-");
			if (id.length() > 0) ids.add(id);
		}
		return DomainObject.getInfo(context, ids.toArray(new String[0]), all);
	}

	public static String getDefaultSecurityContext(Context context) throws FrameworkException {
		return property(context, context.getUser(), DEFAULT_SECURITY_CONTEXT);
	}

	public static void setDefaultSecurityContext(Context context, String securityContext) throws FrameworkException {
		setProperty(context, DEFAULT_SECURITY_CONTEXT, securityContext);
	}

	/** The project of the person's default security context. */
	public static String getDefaultProject(Context context, String person) throws FrameworkException {
		String[] parts = property(context, person, DEFAULT_SECURITY_CONTEXT).split("\\.");
		return parts.length > 2 ? parts[2] : "";
	}

	/** The organizations of the person's security contexts. */
	public static String[] getMemberOrganizations(Context context) throws FrameworkException {
		LinkedHashSet<String> orgs = new LinkedHashSet<>();
		for (Object sc : getSecurityContextAssignments(context)) {
			String[] parts = ((String) sc).split("\\.");
			if (parts.length > 1) orgs.add(parts[1]);
		}
		return orgs.toArray(new String[0]);
	}

	public static String getSearchDefaultVaults(Context context) throws FrameworkException { return property(context, context.getUser(), SEARCH_VAULTS); }

	public static String getFullName(Context context, String person) throws FrameworkException {
		String name = MqlUtil.mqlCommand(context, false, "print person $1 select $2 dump", true, person, "fullname");
		return name.length() == 0 ? person : name;
	}

	public static String getEmail(Context context) throws FrameworkException {
		return MqlUtil.mqlCommand(context, false, "print person $1 select $2 dump", true, context.getUser(), "email");
	}

	public static char getDecimalSymbol(Context context) { return DecimalFormatSymbols.getInstance(context.getLocale()).getDecimalSeparator(); }

	/** Records the time of the person's login as the person's "LastLogin" property. */
	public static void updateLastLogin(Context context) throws FrameworkException {
		setProperty(context, "LastLogin", new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US).format(new Date()));
	}

	/** A map kept for the person while the server runs, for callers to cache in. */
	public static HashMap getPersonMap(Context context) { return personMaps.computeIfAbsent(context.getUser(), u -> new HashMap()); }

	/** The person property holding a map ("key=value" lines), or null when the person has none (or it is empty). */
	public static Object getPersonProperty(Context context, String name) throws FrameworkException {
		String value = property(context, context.getUser(), name);
		if (value.length() == 0) return null;
		HashMap map = new HashMap();
		for (String line : value.split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) map.put(line.substring(0, eq), line.substring(eq + 1));
		}
		return map;
	}

	public static void setPersonProperty(Context context, String name, Map value) throws FrameworkException {
		StringBuilder b = new StringBuilder();
		for (Object e : value.entrySet()) b.append(b.length() > 0 ? "\n" : "").append(((Map.Entry) e).getKey()).append('=').append(((Map.Entry) e).getValue());
		setProperty(context, name, b.toString());
	}

	private static StringList assignments(Context context, String person) throws FrameworkException {
		return FrameworkUtil.split(MqlUtil.mqlCommand(context, "print person $1 select $2 dump $3", person, "assignment", "\n"), "\n");
	}

	private static String property(Context context, String person, String name) throws FrameworkException {
		return MqlUtil.mqlCommand(context, "print person $1 select $2 dump", person, "property[" + name + "].value");
	}

	private static void setProperty(Context context, String name, String value) throws FrameworkException {
		MqlUtil.mqlCommand(context, "modify person $1 property $2 value $3", context.getUser(), name, value);
	}
}
