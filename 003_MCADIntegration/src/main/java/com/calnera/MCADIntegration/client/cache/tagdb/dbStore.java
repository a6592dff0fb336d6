package com.calnera.MCADIntegration.client.cache.tagdb;

/** internal class */
public final class dbStore extends dbCommon {
    private dbFile _file;
    private String _root;

    /**
     * Starts at 0; the first commit that writes anything raises it to at least 10000.
     */
    private int _version; // most recent data version #
    private int _max; // size of arrays (# of node's in list)
    private int _used; // size of lists (first free node)
    private boolean _dirty; // changes to commit/abort?
    /**
     * Indexed by node number; a 0 entry means the node has no committed copy yet.
     */
    private int _current[]; // versions in $STORE for each node
    /**
     * A nonzero entry names the uncommitted copy; currentNodePath prefers it over _current.
     */
    private int _updated[]; // 0 or transient modified versions
    /**
     * Null until the first start(), which makes obsolete() report every node as changed.
     */
    private int _previous[]; // versions at start of transaction

    private boolean _locked; // true if write lock already held

    public dbStore(dbFile file, String path) throws Exception {
        _file = (file == null) ? new dbFile() : file;
        // Only the class of the given file is used; a fresh instance is made so this store owns
        // its own open/close state. A null argument falls back to a plain dbFile.
        _file = (dbFile) _file.getClass().newInstance();
        _root = path;

        _version = 0;
        _used = 0;
        _max = 0;

        _dirty = false;

        _current = null;
        _updated = null;
        _previous = null;

        _locked = false;
    }

//------------------------------------------------------------------------------
    public void clear() {
        // _max is left as is, so a later newNode() after clear() would index a null array;
        // tryload() reallocates right after.
        _used = 0;
        _current = null;
        _updated = null;
    }

//------------------------------------------------------------------------------
    /* Sync between multiple processes : lock and unlock */

    public void lock() throws Exception {
        // Creating the lock node is what blocks other processes; the flag keeps a second call from
        // this store creating it again.
        if (!_locked) {
            _file.create(lockNodePath(), 1);
            _locked = true;
        }
    }

    public void unlock() throws Exception {
        // Only removes a lock this store created, so unlock() on an unlocked store does nothing.
        if (_locked) {
            _file.remove(lockNodePath(), 1);
            _locked = false;
        }
    }

//------------------------------------------------------------------------------
    public void initialize() throws Exception {
        // test whether to open existing or create new database
        try {
            // Fast path: a readable control record means the database already exists and no lock
            // is needed.
            _file.openForRead(_root);
            _file.close();

            // normal state (initialization not currently running)
            return;

        } catch(Exception error) {
            // pass through to initialize store context
        }

        // lock everybody out while new database is uninitialized (locked)
        lock();
        try {
            // Checked again under the lock because another process may have finished initializing
            // between the first check and lock().
            _file.openForRead(_root);
            _file.close();

            // someone else initialized database while we were acquiring lock
            unlock();
            return;

        } catch(Exception error) {
            // pass through to initialize new database
        }

        // initialize the data store # of blocks => block 0's version
        _used = 0;
        // Starting capacity; newNode() doubles it when exceeded.
        _max = 16;
        _current = new int[_max];
        _updated = new int[_max];

        // create $STORE/0/0, then force it to disk and commit
        dbNode node = newNode();
        // Marks node 0 dirty with version 1, so commit(1) writes a control record and also
        // releases the lock taken above.
        node.update();
        node.flush();
        commit(1);
    }

//------------------------------------------------------------------------------
    public boolean start() throws Exception {
        int oldversion = _version;
        int error = 0;

        // save copy of versions in database before we begin
        _previous = _current;
        _current = null;

        // now try to load new copy, retry on failure in case of contention
        for (;;) {
            try {
                tryload();
                break;

            } catch(Exception exception) {
                // Gives up after about 100 retries at 2 seconds each, roughly 200 seconds, then
                // rethrows the last load error.
                if (error > 100) {
                    throw exception;
                }
                Thread.sleep(2000);
            }
            error ++;
        }

        // return true if database changed between runs
        return (oldversion != _version);
    }

//------------------------------------------------------------------------------
    public void tryload() throws Exception {
        clear();

        _file.openForRead(_root);
        int verdata = _file.readInteger();
        _used = _file.readInteger();

        if (_used < 0) {
            throw new Exception("invalid block count");
        }

        // allocate arrays with room to grow
        // note we save information (current, updated) for each node
        _max = 2 * (_used + 1);
        _current = new int[_max];
        _updated = new int[_max];

        for (int node = 0; node < _used; node++) {
            _updated[node] = 0;
            _current[node] = _file.readInteger();
        }

        // trailing version must match the leading one
        int vercheck = _file.readInteger();
        _file.close();

        if (verdata != vercheck) {
            throw new Exception("invalid version number");
        }

        // use updated version uniformly when rest of database read
        _version = verdata;
    }

//------------------------------------------------------------------------------
    public boolean obsolete(int node) {
        // Assumes node is below the length of both arrays; a node added after the previous load
        // can fall outside _previous.
        if (_previous == null) {
            return true;

        } else if (_current[node] != _previous[node]) {
            return true;
        }

        // A node with its own uncommitted write also counts as changed.
        if (_updated[node] != 0) {
            return true;
        }
        return false;
    }

//------------------------------------------------------------------------------
    public void commit(int newconnection) throws Exception {
        // -- commit transaction --

        //     ** time for intention to commit **
        //        1. write control record and commit (on disk)
        //        2. free the replaced prior block versions
        //     ** allows recovery to complete commit if
        //        a crash occurs before (2) finishes **

        if (_dirty) {
            // replace control record (bump DB version cntr)
            _version++;

            // start version #'s at 10000
            if (_version < 10000) {
                _version = 10000;
            }

            // The control record is rewritten in full: version, count, one version per node, then
            // version again, matching what tryload() reads.
            _file.openForWrite(_root);
            _file.writeInteger(_version);
            _file.writeInteger(_used);

            // record current->updated transition for all nodes
            for (int node = 0; node < _used; node++) {
                if (_updated[node] != 0) {
                    _file.writeInteger(_updated[node]);
                } else {
                    _file.writeInteger(_current[node]);
                }
            }
            _file.writeInteger(_version);
            _file.close();
        }

        // ** intention commit complete **
        // unlock and release lock if we
        // acquired it locally during this transaction

        if (newconnection != 2) {
            unlock();
        }

        // remove old copies of the nodes
        if (_dirty) {
            for (int node = 0; node < _used; node++) {
                // Nodes created in this transaction have _current 0, so they keep their _updated
                // value and are not promoted here.
                if (_updated[node] != 0 && _current[node] != 0) {
                    String oldpath = versionNodePath(node, _current[node]);
                    _file.remove(oldpath, 0);
                    _current[node] = _updated[node];
                    _updated[node] = 0;
                }
            }
        }
        _dirty = false;
    }

//------------------------------------------------------------------------------
    public void abort(int newconnection) throws Exception {
        // remove updated versions of the affected nodes
        if (_dirty) {
            for (int node = 0; node < _used; node++) {
                if (_updated[node] != 0) {
                    // Deletes only the uncommitted copies; committed copies named by _current stay
                    // untouched.
                    String path = versionNodePath(node,_updated[node]);
                    _file.remove(path, 0);
                    _updated[node] = 0;
                }
            }
        }

        // unlock and release lock here
        if (newconnection != 2) {
            unlock();
        }
        _dirty = false;
    }

//------------------------------------------------------------------------------
    public void update(int node) {
        // unsaved updates are associated with a positive version #
        // previous copies are associated with the node immediately below
        //
        // -- method update() creates this structure --
        //      <dir>     <file>      <dbstore>
        //      $STORE -  $NODE    --- $NODE[i-1] current DB version
        //      ..     - +$NODE[i]     uncommitted updated version, etc

        if (_updated[node] == 0) {
            // New copy is named one above the committed one, e.g. committed 3 writes to version 4;
            // a brand-new node gets version 1.
            int version = _current[node]+1;
            if (version < 1) {
                version = 1;
            }
            _updated[node] = version;
        }
        _dirty = true;
    }

//------------------------------------------------------------------------------
    dbNode newNode() {
        // allocate a new block of data, return its block_id
        int node = _used++;

        // enlarge structures, if needed
        if (_used > _max) {
            // Doubling keeps growth amortized; only the _used-1 existing entries are copied, since
            // the new slot is set just below.
            _max *= 2;
            int tempvers[] = new int[_max];
            int tempdata[] = new int[_max];
            System.arraycopy(_current, 0, tempvers, 0, _used-1);
            System.arraycopy(_updated, 0, tempdata, 0, _used-1);
            _current = tempvers;
            _updated = tempdata;
        }

        // allocate new next node (versions = 0)
        _current[node] = 0;
        _updated[node] = 0;

        return new dbNode(this, node);
    }

//------------------------------------------------------------------------------
    String lockNodePath() {
        return _root+"-lock";
    }

//------------------------------------------------------------------------------
    String currentNodePath(int node) {
        return versionNodePath(node, (_updated[node] != 0) ? _updated[node] : _current[node]);
    }

//------------------------------------------------------------------------------
    String versionNodePath(int node, int version) {
        // Node 2 at version 5 under root "db" maps to "db-2-5".
        return _root+"-"+node+"-"+version;
    }

//------------------------------------------------------------------------------
    dbFile openNodeForRead(int node) throws Exception {
        _file.openForRead(currentNodePath(node));
        return _file;
    }

//------------------------------------------------------------------------------
    dbFile openNodeForWrite(int node) throws Exception {
        _file.openForWrite(currentNodePath(node));
        return _file;
    }
}
