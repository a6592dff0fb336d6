// Stand-in for the database server's client API: a small working in-memory replacement.
package matrix.db;

import java.util.Map;

/** Names a file of an object, for the file server: object id, format, file name, and whether to append and lock. */
public class BusinessObjectProxy {
	private final String _oid, _format, _fileName;
	private final boolean _append, _lock;
	private String _corelationID = "", _location = "";

	public BusinessObjectProxy(String oid, String format, String fileName, boolean append, boolean lock) {
		_oid = oid; _format = format; _fileName = fileName; _append = append; _lock = lock;
	}

	public String getOID() { return _oid; }

	public String getFormat() { return _format; }

	public String getFileName() { return _fileName; }

	public boolean isAppend() { return _append; }

	public boolean isLock() { return _lock; }

	/** The file server location to use instead of the store's own. */
	public void setLocationOverride(String location) { _location = location; }

	public String getLocationOverride() { return _location; }

	public String getCorelationID() { return _corelationID; }

	public void setCorelationID(String id) { _corelationID = id; }

	/** The size of the file in the store, 0 when it is not there. */
	public long getFileSize() {
		KernelStore.Obj o = KernelStore.get().obj(_oid);
		Map<String, byte[]> files = o == null ? null : o.files.get(_format);
		byte[] b = files == null ? null : files.get(_fileName);
		return b == null ? 0 : b.length;
	}
}
