// Stand-in for the vendor platform's PLMQL host: the id of a PLM object or instance (its PLM type, physical and logical ids).
package com.calnera.plmql.cmd;

public class PLMID {
	private final String _typeName, _pid, _lid;

	public PLMID(String typeName, String pid, String lid) {
		_typeName = typeName;
		_pid = pid;
		_lid = lid;
	}

	public String getTypeName() { return _typeName; }

	/** The physical id. */
	public String getPid() { return _pid; }

	/** The id as PLMQL text: TYPE(physical id,logical id). */
	public String toPLMQLFormat() { return _typeName + "(" + _pid + "," + _lid + ")"; }

	public String toString() { return toPLMQLFormat(); }
}
