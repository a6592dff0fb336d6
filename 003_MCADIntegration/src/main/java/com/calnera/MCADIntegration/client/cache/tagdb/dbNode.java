/*
 * One B-tree node, with parallel key and pointer arrays: pointers hold child ids in interior nodes
 * (type 0) and value bytes in leaves (type 1). A node starts with one null-keyed entry, and
 * inserts and splits keep that entry last. Nodes load from and flush to a per-id file through
 * dbStore. update only marks a node dirty, and nothing is written until flush.
 */
package com.calnera.MCADIntegration.client.cache.tagdb;

public final class dbNode extends dbCommon {

	protected dbStore _store;
	protected int _type;
	protected int _id;
	protected int _depth;
	protected int _used;
	protected boolean _dirty;
	protected String[] _key;
	protected Object[] _ptr;

	public dbNode(dbStore pStore, int pId) {
		this._store = pStore;
		this._id = pId;
		this._type = 1;
		this._depth = 1;
		this._used = 1;
		this._dirty = false;
		// MaxDegree + 1 entries leave room for the one entry that overflows a node before addRef
		// splits it.
		this._key = new String[513];
		this._ptr = new Object[513];
	}

	public void clear() {
		this._key = new String[513];
		this._ptr = new Object[513];
		this._used = 1;
	}

	/**
	 * Returns true only when reading failed and store.start reports true; other read failures are
	 * rethrown.
	 */
	public boolean load() throws Exception {
		boolean started = false;
		try {
			tryload();
		} catch (Exception e) {
			started = this._store.start();
			if (started)
				return true;
			throw e;
		}
		return false;
	}

	public void tryload() throws Exception {
		clear();
		// The layout is type, depth and count, then for each entry its key and either its value
		// bytes or a child id.
		dbFile f = this._store.openNodeForRead(this._id);
		this._type = f.readInteger();
		this._depth = f.readInteger();
		this._used = f.readInteger();
		if (!(this._type == 1 || this._type == 0)) {
			throw new Exception("invalid node type");
		}
		if (this._depth <= 0) {
			throw new Exception("invalid node depth");
		}
		if (this._used <= 0) {
			throw new Exception("invalid node count");
		}
		for (int i = 0; i < this._used; i++) {
			this._key[i] = f.readString();
			if (this._type == 1) {
				this._ptr[i] = f.readBytes();
			} else {
				int id = f.readInteger();
				this._ptr[i] = id2ptr(id);
			}
		}
		f.close();
	}

	public void flush() throws Exception {
		if (this._dirty) {
			this._store.update(this._id);
			dbFile f = this._store.openNodeForWrite(this._id);
			f.writeInteger(this._type);
			f.writeInteger(this._depth);
			f.writeInteger(this._used);
			for (int i = 0; i < this._used; i++) {
				f.writeString(this._key[i]);
				if (this._type == ValueList) {
					f.writeBytes((byte[]) this._ptr[i]);
				} else {
					f.writeInteger(ptr2id(this._ptr[i]));
				}
			}
			f.close();
			this._dirty = false;
		}
	}

	/**
	 * Shifts the later entries left over pWhere and clears the vacated last slot.
	 */
	public void remove(int pWhere) {
		this._used -= 1;
		for (int i = pWhere; i < this._used; i++) {
			this._key[i] = this._key[(i + 1)];
			this._ptr[i] = this._ptr[(i + 1)];
		}
		this._key[this._used] = null;
		this._ptr[this._used] = null;
		update();
	}

	public void update() {
		this._dirty = true;
	}

}
