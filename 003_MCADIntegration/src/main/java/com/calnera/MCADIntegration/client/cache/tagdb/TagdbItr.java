/*
 * Walks, in key order, the Tagdb entries whose key starts with a prefix, acting as a reference
 * that moves through the leaves. The first next call searches from the prefix; later calls step
 * along the leaf and re-descend past the current key to reach the next leaf. Entries without a
 * value are skipped, and the walk stops at the first key that fails the match. An active
 * transaction is needed.
 */
package com.calnera.MCADIntegration.client.cache.tagdb;

public final class TagdbItr extends dbNodeRef
{
	  Tagdb _db;
	  dbMatch _match;
	  String _prefix;
	  int _length;
	  dbNodeRef _lastKey;
	  
	  static final class defaultMatch
	    implements dbMatch
	  {
	    public boolean match(String pKey, String pPrefix, int pLength)
	    {
	      int i = pKey.length();
	      for (int j = 0; j < pLength; j++)
	      {
	        // Past the key's end a NUL is compared, so a key shorter than the prefix fails.
	        char c = j < i ? pKey.charAt(j) : '\000';
	        if (c != pPrefix.charAt(j))
	        {
	          return false;
	        }
	      }
	      return true;
	    }
	  }
	  
	  public TagdbItr(Tagdb pDB, String pPrefix)
	  {
	    this(pDB, pPrefix, null);
	  }
	  
	  public TagdbItr(Tagdb pDB, String pPrefix, dbMatch pMatch)
	  {
	    this._db = pDB;
	    this._prefix = pPrefix;
	    this._length = pPrefix.length();
	    this._match = (pMatch == null ? new defaultMatch() : pMatch);
	  }
	  
	  /**
	   * Slots before the last carry their own key. The leaf's last slot holds the value of the
	   * separator key recorded in _lastKey, or yields null when there is none.
	   */
	  public String getKey()
	  {
	    if (this._node == null)
	    {
	      return null;
	    }
	    if (this._index < this._node._used - 1)
	    {
	      return this._node._key[this._index];
	    }
	    if ((this._lastKey == null) || (this._lastKey._node == null))
	    {
	      return null;
	    }
	    return this._lastKey._node._key[this._lastKey._index];
	  }
	  
	  public boolean next()
	    throws Exception
	  {
	    this._db.checkActive();
	    while (true)
	    {
	      this._index += 1;
	      if ((this._node == null) || (this._index >= this._node._used))
	      {
	        // The first call searches from the prefix; later calls re-descend in mode 1, past the
	        // current key.
	        String key = this._node == null ? this._prefix : getKey();
	        if (key == null)
	        {
	          release();
	          return false;
	        }
	        this._lastKey = new dbNodeRef();
	        this._db.locate(this, this._lastKey, key, this._node == null ? 0 : 1);
	      }
	      if (getKey() == null)
	      {
	        release();
	        return false;
	      }
	      if (get() != null)
	      {
	        break;
	      }
	    }
	    boolean matched = this._match.match(getKey(), this._prefix, this._length);
	    if (!matched)
	    {
	      release();
	    }
	    return matched;
	  }
	  
	  public byte[] getBytes()
	    throws Exception
	  {
	    return (byte[])get();
	  }
	  
	  public String getString()
	    throws Exception
	  {
	    byte[] bytes = getBytes();
	    return bytes == null ? null : new String(bytes, 0, bytes.length - 1);
	  }
	  
	  void setBytes(byte[] pBytes)
	    throws Exception
	  {
	    this._db.checkActive();
	    if (this._db._mode == 0)
	    {
	      this._db.journal(getKey(), pBytes);
	    }
	    else
	    {
	      // If set removed the entry, the later entries shifted left, so the index steps back and
	      // next lands on the entry that moved in.
	      int i = this._node._used;
	      set(pBytes);
	      if (i != this._node._used)
	      {
	        this._index -= 1;
	      }
	    }
	  }
	  
	  void setString(String pValue)
	    throws Exception
	  {
	    setBytes(new String(pValue + "\000").getBytes());
	  }
}
