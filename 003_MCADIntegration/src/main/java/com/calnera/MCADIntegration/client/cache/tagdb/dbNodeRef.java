/*
 * Points at one node entry by index: get and set act on that entry's pointer, and locate
 * binary-searches the node for a key.
 */
package com.calnera.MCADIntegration.client.cache.tagdb;

public class dbNodeRef extends dbCommon {

	protected dbNode _node = null;
	protected int _index = 0;

	public dbNodeRef() {

	}

	public void dup(dbNode pNode) throws Exception {
		dup(pNode, 0);
	}

	public void dup(dbNodeRef pWhere) throws Exception {
		dup(pWhere._node, pWhere._index);
	}

	public void dup(dbNode pNode, int pIndex) throws Exception {
		this._node = pNode;
		this._index = pIndex;
	}

	public void release() {
		this._node = null;
	}

	public Object get() {
		if (this._node == null)
			return null;
		return this._node._ptr[this._index];
	}

	public void set(Object ptr) {
		if (this._node == null)
			return;
		// Setting null on a keyed entry deletes it, so the node shrinks.
		if (ptr == null && this._node._key[this._index] != null)
			this._node.remove(this._index);
		else
			this._node._ptr[this._index] = ptr;
		this._node.update();
	}

	public boolean locate(dbCompare pCmp, String pWhere, boolean pPages,
			int pMatch) {
		// Once an ancestor has matched the key, the leaf's last slot holds its value.
		if (pPages && this._node._type == ValueList) {
			this._index = (this._node._used - 1);
			return false;
		}
		int d = 0;
		int k = this._node._used - 2;
		boolean bool = false;
		while (d <= k) {
			// Example: with keys b, d, f and a final null slot, searching d with pMatch 0 returns
			// true at index 1. With pMatch 1 an equal key counts as greater, so the search ends at
			// 2, and e also ends at 2 and returns false.
			int m = d + k + 1 >> 1;
			int r = pCmp.compare(pWhere, this._node._key[m]);
			if (r == 0) {
				r = pMatch;
			}
			if (r > 0) {
				d = m + 1;
			} else {
				if (r >= 0) {
					bool = true;
					d = m;
					break;
				}
				k = m - 1;
			}
		}
		this._index = d;
		return bool;
	}
}
