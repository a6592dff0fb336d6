// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

public class ReviseParameters {
	String newrev, newvault;
	boolean inheritFiles;
	AttributeList attributes;

	public void setNewrev(String revision) { newrev = revision; }

	public void setNewvault(String vault) { newvault = vault; }

	public void setInheritFiles(boolean inherit) { inheritFiles = inherit; }

	public void setAttributeList(AttributeList list) { attributes = list; }
}
