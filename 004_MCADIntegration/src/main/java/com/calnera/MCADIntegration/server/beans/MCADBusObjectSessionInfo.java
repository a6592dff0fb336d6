/*
 * Holds one business object's identity (type, name, revision, object id) together with details of
 * one of its files (format, directory, file name, hash, time and modification stamps), plus a lock
 * flag and a reference count for use during a session. Both full constructors trim the identity
 * and path strings and intern type, revision and format, while the hash code and stamps are kept
 * as passed. The setters do not trim; only type, revision and format are interned there.
 */
package com.calnera.MCADIntegration.server.beans;

public class MCADBusObjectSessionInfo {

	// Object Stores 
	// 	1. Business Object Info 
	// 	2. File Information
	
	private String _type          = ""; // type symbolic name
	private String _name          = ""; // Name of the object 
	private String _rev           = ""; // revision of the object 
	private String _format        = ""; // format of the file
	private String _dirName       = ""; // directory name of the object 
	private String _fileName      = ""; // name of the file
	private String _hashCode      = ""; // hash code of the file
	private boolean _lockStatus   = false; // lock 
	private int _refCount         = 0; // reference counter 
	private String _busId         = ""; // matrix object id 
	private String _timeStamp     = ""; // file time stamp
	private String _modificationStamp = ""; // file modification stamp
	
	
	
	public MCADBusObjectSessionInfo(String type, 
			 						String name, 
			 						String revision,
			 						String busId,
			 						String format, 
			 						String dirName, 
			 						String fileName, 
			 						boolean lockStatus,	
			 						int refCount,
			 						String hashCode,
			 						String timeStamp) {
		// Each of type, name, revision, busId, format, dirName and fileName is dereferenced by
		// trim(), so a null for any of them throws NullPointerException; hashCode and timeStamp
		// are stored unchecked and may be null. Interning type, revision and format makes equal
		// values share one String instance.
		_type = type.trim().intern();
		_name = name.trim();
		_rev = revision.trim().intern();
		_format = format.trim().intern();
		_dirName = dirName.trim();
		_fileName = fileName.trim();
		_busId		= busId.trim();
		_lockStatus = lockStatus;
		_refCount   = refCount;
		_hashCode   = hashCode;
		_timeStamp  = timeStamp;
	}
	
	public MCADBusObjectSessionInfo(String type, 
			 String name, 
			 String revision,
			 String busId,
			 String format, 
			 String dirName, 
			 String fileName, 
			 boolean lockStatus,	
			 int refCount,
			 String hashCode,
			 String timeStamp,
			 String modificationStamp) {
				// Same rules as the other constructor; the only difference is modificationStamp,
				// which the eleven-argument form leaves as "".
				_type = type.trim().intern();
				_name = name.trim();
				_rev = revision.trim().intern();
				_format = format.trim().intern();
				_dirName = dirName.trim();
				_fileName = fileName.trim();
				_busId		= busId.trim();
				_lockStatus = lockStatus;
				_refCount   = refCount;
				_hashCode   = hashCode;
				_timeStamp  = timeStamp;
				_modificationStamp =  modificationStamp;
}	
	
	/**
	 * Leaves every string "", the lock false and the count 0 until setters fill them.
	 */
	public MCADBusObjectSessionInfo() {
	}

	public void incrementRefCount() {
		// No upper bound; past Integer.MAX_VALUE the int wraps to a negative value.
		_refCount++;
	}

	public int getRefCount() {
		return _refCount;
	}

	public String getType() {
		return _type;
	}

	public String getName() {
		return _name;
	}

	public String getRevision() {
		return _rev;
	}

	public String getObjectId() {
		return _busId;
	}

	public String getFormat() {
		return _format;
	}

	public String getDirName() {
		return _dirName;
	}

	public String getFileName() {
		return _fileName;
	}

	public boolean isLocked() {
		return _lockStatus;
	}

	public String getHashCode() {
		return _hashCode;
	}

	public String getmodificationStamp() {

		return _modificationStamp;
	}

	public String getTimeStamp() {
		return _timeStamp;
	}

	public void setRefCount(int i) {
		_refCount = i;
	}

	public void setType(String string) {
		// Unlike the constructors, the setters do not trim, so " A " stays " A ".
		_type = string.intern();
	}

	public void setName(String string) {
		_name = string;
	}

	public void setRevision(String string) {
		_rev = string.intern();
	}

	public void setObjectId(String string) {
		_busId = string;
	}

	public void setFormat(String string) {
		_format = string.intern();
	}

	public void setDirName(String string) {
		_dirName = string;
	}

	public void setFileName(String string) {
		_fileName = string;
	}

	public void setLockStatus(boolean b) {
		_lockStatus = b;
	}

	public void setHashCode(String string) {
		_hashCode = string;
	}

	public void setTimeStamp(String string) {
		_timeStamp = string;
	}

	public void setModificationStamp(String string) {
		_modificationStamp = string;
	}

	public void print() {
	}
}
