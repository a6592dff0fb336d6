// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.Set;

/** The rights a user holds on an object. Numbered rights: 0 read, 22 fromconnect, 23 toconnect, the others in the order of NAMES. */
public class Access {
	static final String[] NAMES = { "read", "modify", "delete", "checkout", "checkin", "schedule", "lock", "execute", "unlock", "freeze",
		"thaw", "create", "revise", "promote", "demote", "grant", "enable", "disable", "override", "changename", "changetype", "changeowner",
		"fromconnect", "toconnect", "fromdisconnect", "todisconnect", "viewform", "modifyform", "show", "changevault", "changepolicy", "revoke" };

	private final String _user;
	private final Set<String> _rights;

	Access(String user, Set<String> rights) { _user = user; _rights = rights; }

	public String getUser() { return _user; }

	boolean has(String right) { return _rights.contains("all") || _rights.contains(right); }

	public boolean has(int right) { return right >= 0 && right < NAMES.length && has(NAMES[right]); }

	public boolean hasReadAccess() { return has("read"); }

	public boolean hasShowAccess() { return has("show") || has("read"); }

	public boolean hasCheckinAccess() { return has("checkin"); }

	public boolean hasDeleteAccess() { return has("delete"); }

	public boolean hasPromoteAccess() { return has("promote"); }

	public boolean hasLockAccess() { return has("lock"); }

	public boolean hasUnlockAccess() { return has("unlock"); }
}
