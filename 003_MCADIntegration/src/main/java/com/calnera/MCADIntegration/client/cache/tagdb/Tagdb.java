/*
 * Keeps a string-keyed B-tree of byte values on disk, reached through dbStore, with node id 0
 * always the root. Callers open a path and then bracket reads and writes between start and commit
 * or abort; these calls nest, and only the outermost one touches the store. Nodes in use sit in a
 * fixed-size recency cache that is flushed on eviction and at commit. Writes made without a lock
 * go to a temporary journal and are replayed under a lock at commit; locked writes go straight
 * into the tree through getRef and addRef, which split full nodes upward.
 */
package com.calnera.MCADIntegration.client.cache.tagdb;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Tagdb extends dbCommon {
	dbFile _file;
	String _root;
	dbCompare _compare;
	dbStore _store;
	/**
	 * Cache slots ordered by recency, with slot 0 the most favored; eviction always takes the last
	 * slot.
	 */
	dbNodeRef[] _cache;
	int _size;
	int _degree;
	/**
	 * Nesting depth of start calls; 0 means no transaction is open.
	 */
	int _active;
	boolean _aborting;
	/**
	 * Lock mode recorded by the outermost start; 0 makes setBytes journal instead of writing to
	 * the tree.
	 */
	int _mode;

	String _journalName;
	dbFile _journalFile;

	/**
	 * Carry a split's separator key and new right node from addRef up to its caller; getRef clears
	 * both.
	 */
	String _newKey;
	dbNode _newNode;
	/**
	 * Shared scratch reference that locate and addRef leave on a key's slot.
	 */
	dbNodeRef _ref;

	public Tagdb() {
		this(32);
	}

	public Tagdb(int pSize) {
		this(pSize, 512);
	}

	/**
	 * pDegree is the entry count a node may reach before it splits; node arrays hold 513 entries,
	 * so it may not exceed 512.
	 */
	public Tagdb(int pSize, int pDegree) {
		this(pSize, pDegree, new dbFile());
	}

	public Tagdb(int pSize, int pDegree, dbFile pFile) {
		this._size = pSize;
		this._degree = pDegree;
		this._file = pFile;
		this._active = 0;
		this._aborting = false;
		this._store = null;
		this._compare = null;
		this._journalName = null;
		this._journalFile = null;
		this._cache = new dbNodeRef[this._size];
		this._ref = new dbNodeRef();
	}

	public void open(String pTagdb) throws Exception {
		open(pTagdb, new defaultCompare());
	}

	/**
	 * Any database already open is closed first, which rolls back an open transaction. pCompare
	 * must give the same order the tree was built with.
	 */
	public void open(String pTagdb, dbCompare pCompare) throws Exception {
		close();
		this._store = new dbStore(this._file, pTagdb);
		this._root = pTagdb;
		this._store.initialize();
		this._compare = pCompare;
	}

	public void close() throws Exception {
		if (this._active != 0) {
			// Forcing the depth to 1 makes abort do a full rollback and end at 0, however deeply
			// the calls were nested.
			this._active = 1;
			abort();
		}
		this._cache = new dbNodeRef[this._size];
		this._store = null;
		this._root = "";
	}

	public void start() throws Exception {
		start(0);
	}

	/**
	 * Only the outermost call locks (when pLock is 1), starts the store and records the mode;
	 * nested calls just add to the depth.
	 */
	public void start(int pLock) throws Exception {
		if (this._store == null) {
        	throw new Exception("not open");
        }
		if (this._active == 0) {
			if (pLock == 1) {
				this._store.lock();
			}
			if (this._store.start()) {
				dropCache();
			}
			this._mode = pLock;
			this._aborting = false;
		}
		this._active += 1;
	}

	protected void checkActive() throws Exception {
		if (this._store == null) {
        	throw new Exception("not open");
        }
		if (this._active == 0) {
			throw new Exception("not active");
		}
	}

	/**
	 * A nested commit only lowers the depth. The outermost one replays the journal, flushes every
	 * cached node and commits the store; on failure it aborts, which also ends the transaction,
	 * and then throws.
	 */
	public void commit() throws Exception {
		checkActive();
		if (this._aborting) {
			abort();
		    throw new Exception("transaction aborted");
		}
		if (this._active == 1) {
			try {
				// Replay the journaled writes under a lock before flushing
				if (this._journalFile != null) {
					// Two null records, each written as length -1, mark the journal's end; the
					// replay loop stops when both reads return null.
					this._journalFile.writeString(null);
					this._journalFile.writeBytes(null);
					this._journalFile.close();
					this._journalFile.openForRead(this._journalName);
					// The mode must be 1 before replay, so that setBytes writes into the tree
					// instead of journaling the record again.
					this._mode = 1;
					this._store.lock();
					if (this._store.start()) {
						dropCache();
					}
					while (true) {
						String key = this._journalFile.readString();
						byte[] bytes = this._journalFile.readBytes();
						if (key == null && bytes == null) {
							break;
						}
						setBytes(key, bytes);
					}
					this._journalFile.close();
					// The file is deleted, but _journalName is kept, so the next unlocked write
					// reuses the same temp path.
					this._journalFile.remove(this._journalName, 0);
					this._journalFile = null;
				}
				int i = 0;
				for (i = 0; i < this._size; i++) {
					if (this._cache[i] != null) {
						this._cache[i]._node.flush();
					}
				}
				this._store.commit(this._mode);
			} catch (Exception e) {
				e.printStackTrace();
				abort();
				throw new Exception("commit failed");
			}
		}
		this._active -= 1;
	}

	/**
	 * The outermost abort discards the journal, drops obsolete cached nodes and rolls back the
	 * store in the recorded mode.
	 */
	public void abort() throws Exception {
		checkActive();
		if (this._active == 1) {
			if (this._journalFile != null) {
				this._journalFile.close();
				this._journalFile.remove(this._journalName, 0);
				this._journalFile = null;
			}
			dropCache();
			this._store.abort(this._mode);
		}
		this._active -=1;
	}

	/**
	 * Clears only the slots whose node id the store reports as obsolete.
	 */
	protected void dropCache() {
		for (int i = 0; i < this._size; i++) {
			if (this._cache[i] != null
					&& this._store.obsolete(this._cache[i]._node._id)) {
				this._cache[i] = null;
			}
		}
	}

	protected void journal(String pKey, byte[] pBytes) throws Exception {
		if (this._journalName == null) {
			// The temp file is created on first use, and it stays open for appending until commit
			// or abort.
			this._journalName = File.createTempFile("tagdb", null).getPath();
		}
		if (this._journalFile == null) {
			this._journalFile = new dbFile();
			this._journalFile.openForWrite(this._journalName);
		}
		this._journalFile.writeString(pKey);
		this._journalFile.writeBytes(pBytes);
	}

	/**
	 * Points pRef at slot 0 of node pId, taken from the cache (and promoted) or loaded and cached.
	 * It returns true only when loading failed and the store restarted; callers then retry from
	 * the root or throw.
	 */
	protected boolean lookup(dbNodeRef pRef, int pId) throws Exception {
		for (int i = 0; i < this._size; i++) {
			if (this._cache[i] != null && this._cache[i]._node._id == pId) {
				pRef.dup(mru(i)._node, 0);
				return false;
			}
		}
		dbNode node = new dbNode(this._store, pId);
		if (node.load()) {
			return true;
		}
		insert(node);
		pRef.dup( node, 0);
		return false;
	}

	/**
	 * A node already cached is just promoted. Otherwise the last slot is flushed and evicted, and
	 * the new node enters there and moves to the middle; with 32 slots it lands in slot 15.
	 */
	protected void insert(dbNode pNode) throws Exception {
		for (int i = 0; i < this._size; i++) {
			if (this._cache[i] != null && this._cache[i]._node == pNode) {
				mru(i);
				return;
			}
		}
		int i = this._size - 1;
		if (this._cache[i] != null) {
			this._cache[i]._node.flush();
			this._cache[i] = null;
		}
		dbNodeRef ref = new dbNodeRef();
		ref.dup(pNode, 0);
		this._cache[i] = ref;
		mru(i);
	}

	// Moves the entry in the given slot forward to half its position
	protected dbNodeRef mru(int pSlot) {
		dbNodeRef ref = this._cache[pSlot];
		if (pSlot > 0) {
			// Example: slot 10 gives i = 5, entries 5..9 shift to 6..10, and the entry lands in
			// slot 5.
			int i = pSlot >> 1;
			for (; pSlot > i; pSlot--){
				this._cache[pSlot] = this._cache[(pSlot - 1)];
			}
			this._cache[pSlot] = ref;
		}
		return ref;
	}

	/**
	 * Returns null when the key is absent or holds no value; _ref is released in both cases.
	 */
	public byte[] getBytes(String pKey) throws Exception {
		checkActive();
		byte[] bytes = null;
		if (locate(this._ref, null, pKey, 0)) {
			bytes = (byte[]) (byte[]) this._ref.get();
		}
		this._ref.release();
		return bytes;
	}

	public String getString(String pKey) throws Exception {
		byte[] bytes = getBytes(pKey);
		// Drops the NUL byte that setString appends.
		return bytes == null ? null : new String(bytes, 0, bytes.length - 1);
	}

	/**
	 * Journaled writes are not visible to getBytes until commit replays them. In locked mode, a
	 * null value on an existing key removes the entry.
	 */
	public void setBytes(String pKey, byte[] pBytes) throws Exception {
		checkActive();
		if (this._mode == 0){
			journal(pKey, pBytes);
		} else {
			getRef(pKey).set(pBytes);
		}
	}

	public void setString(String pKey, String pValue) throws Exception {
		// Example: "ab" is stored as the bytes a, b, 0.
		setBytes(pKey, (pValue + "\000").getBytes());
	}

	/**
	 * Descends from the root, binary-searching each node with pMode (0 for an exact match, 1 to
	 * step past an equal key). found becomes true at the first level where the key matches, and
	 * deeper levels then go to the last slot, which holds that separator key's value. pRef2
	 * records the deepest interior entry with a non-null key along the path.
	 */
	protected boolean locate(dbNodeRef pRef, dbNodeRef pRef2, String pKey, int pMode) throws Exception{
		int i = 0;
		String key;
		boolean found = false;
		while (true) {
			if (!lookup(pRef, i)) {
				if (pRef.locate(this._compare, pKey, found, pMode)) {
					found = true;
				}
				dbNode node = pRef._node;
				if (node._type == 1) {
					break;
				}
				int j = pRef._index;
				key = node._key[j];
				i = ptr2id(node._ptr[j]);
				if (pRef2 != null && key != null){
					pRef2.dup(pRef);
				}
			} else {
				// The store restarted during a load, so drop stale nodes and begin the descent
				// again from the root.
				dropCache();
				i = 0;
				found = false;
				pRef.release();
				if (pRef2 != null) {
					pRef2.release();
				}
			}
		}
			return found;
	}

	/**
	 * Inserts pKey if it is absent and returns _ref on its leaf slot. When the root splits, the
	 * old root takes the new node's id and a new two-child root takes id 0, so the tree gains one
	 * level.
	 */
	protected dbNodeRef getRef(String pKey) throws Exception {
		dbNodeRef rootRef = new dbNodeRef();
		if (lookup(rootRef, 0)) {
		    throw new Exception("unexpected change in db version");
		}
		if (addRef(rootRef, pKey, false)) {
			dbNode newRoot = this._store.newNode();
			newRoot._type = 0;
			newRoot._depth = (rootRef._node._depth + 1);
		    rootRef._node._id = newRoot._id;
		    insert(rootRef._node);
		    rootRef._node.update();
		    newRoot._id = 0;
		    newRoot._used = 2;
		    newRoot._key[0] = this._newKey;
		    newRoot._ptr[0] = id2ptr(rootRef._node._id);
		    newRoot._ptr[1] = id2ptr(this._newNode._id);
		    insert(newRoot);
		    newRoot.update();
		}
		this._newNode = null;
		this._newKey = null;
		return this._ref;
	}

	/**
	 * Returns true only when inserting overflowed this node and it was split, leaving the
	 * separator key in _newKey and the right half in _newNode. If the key already exists, the leaf
	 * just points _ref at its slot.
	 */
	boolean addRef(dbNodeRef pRef, String pKey, boolean pAfter) throws Exception {
		if (pRef._node == null) {
		    throw new Exception("invalid node reference");
		}
		if (pRef.locate(this._compare, pKey, pAfter, 0)) {
		    pAfter = true;
		}
		Object oldPtr = null;
		if (pRef._node._type == 0) {
			dbNodeRef childRef = new dbNodeRef();
			if (lookup(childRef, ptr2id(pRef.get()))) {
				throw new Exception("unexpected change in db version");
			}
			if (!addRef(childRef, pKey, pAfter)) {
				return false;
			}
			insert(pRef._node);
			pKey = this._newKey;
			oldPtr = pRef.get();
		    pRef.set(id2ptr(this._newNode._id));
		}else if (pAfter) {
			this._ref.dup(pRef);
			return false;
		}
		dbNode node = pRef._node;
		int i = pRef._index;
		// In an interior node, the entry shifted to i+1 keeps the new right node set just above,
		// while slot i gets the separator and the old left child.
		System.arraycopy(node._key, i, node._key, i + 1, node._used - i);
		System.arraycopy(node._ptr, i, node._ptr, i + 1, node._used - i);
		node._key[i] = pKey;
		node._ptr[i] = oldPtr;
		node._used += 1;
		if (node._used <= this._degree) {
		  if (node._type == 1) {
			  this._ref.dup(pRef);
		  }
		  node.update();
		  return false;
		}
		// Node is full: split it and move the upper half into a new node
		int m = node._used >> 1;
		// Example with degree 4: used reaches 5, so m = 2 and j = 2. Entries 3..4 move to the new
		// node, and key 2 becomes the separator; nulling it turns its slot into the left node's
		// last slot, which keeps its value.
		int j = node._used - m - 1;
		this._newKey = node._key[m];
		this._newNode = this._store.newNode();
		this._newNode._type = node._type;
		this._newNode._depth = node._depth;
		insert(this._newNode);
		System.arraycopy(node._key, m + 1, this._newNode._key, 0, j);
		System.arraycopy(node._ptr, m + 1, this._newNode._ptr, 0, j);
		this._newNode._used = j;
		this._newNode.update();
		node._key[m] = null;
		for (int k = m + 1; k < node._used; k++) {
			node._key[k] = null;
			node._ptr[k] = null;
		}
		node._used = (m + 1);
		node.update();
		// Keeps _ref on the inserted leaf entry, in whichever half the split put it.
		if (node._type == 1) {
			if (i <= m) {
			    this._ref.dup(node, i);
			} else {
			    this._ref.dup(this._newNode, i - m - 1);
			}
		}
		return true;
	}

	/**
	 * Changes the node directly in any mode and returns a one-entry map from pKey to its old
	 * value, without the NUL, or to null.
	 */
	public Map<String, String> removeEntry( String pKey) throws Exception {
		Map<String, String> localMap = new HashMap<String, String>();
		checkActive();
		byte[] bytes = null;
		if (locate(this._ref, null, pKey, 0)) {
			bytes = (byte[])(byte[]) this._ref.get();
			int i = this._ref._index;
			this._ref._node.remove(i);
		}
		this._ref.release();
		localMap.put(pKey, bytes == null ? null : new String(bytes, 0, bytes.length - 1));
		return localMap;
	}

	static final class defaultCompare implements dbCompare {
		public int compare(String pKey1, String pKey2) {
			return pKey1.compareTo(pKey2);
		}
	}
}
