package com.calnera.MCADIntegration.utils;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Hashtable whose String keys are folded to lower case on put, get, containsKey and remove when
 * case sensitivity is off. Hashtable rejects null keys and values, so those still throw.
 */
public class DECCustomHashtable extends Hashtable {
	
	/**
	 * Defaults to true, so the no-argument and capacity-only constructors keep Hashtable's
	 * case-sensitive lookups.
	 */
	private boolean		isSystemCaseSensitive	= true;
	
	public DECCustomHashtable() {
		super();
		
	}
	
	public DECCustomHashtable(int InitialCapacity) {
		super(InitialCapacity);
	}
	
	public DECCustomHashtable(boolean isSensitive) {
		this.isSystemCaseSensitive = isSensitive;
	}
	
	public DECCustomHashtable(boolean isSensitive, int InitialCapacity) {
		super(InitialCapacity);
		this.isSystemCaseSensitive = isSensitive;
	}
	
	//Overwriting method of hashtable to make it case insensitive
	public synchronized boolean containsKey(Object obj) {
		
		if( obj instanceof String ) {
			String str = (String) obj;
			if(!this.isSystemCaseSensitive)
				str = ((String)obj).toLowerCase();
			return super.containsKey(str);
		}
		else
			return super.containsKey(obj);
	}
	
	//Overwriting method of hashtable to make it case insensitive
	public synchronized Object get(Object obj) {
		
		if( obj instanceof String ) {
			String str = (String) obj;
			if(!this.isSystemCaseSensitive)
				str = ((String)obj).toLowerCase();
			return super.get(str);
		}
		else
			return super.get(obj);
	}
	//Overwriting method of hashtable to make it case insensitive
	public synchronized Object put(Object key, Object value) {
		
		if( key instanceof String ) {
			String str = (String) key;
			if(!this.isSystemCaseSensitive)
				str = ((String)key).toLowerCase();
			return super.put(str, value);
		}
		else
			return super.put(key, value);
	}
	
	//Overwriting method of hashtable to make it case insensitive
	public synchronized Object remove (Object obj) {
		
		if( obj instanceof String ) {
			String str = (String) obj;
			if(!this.isSystemCaseSensitive)
				str = ((String)obj).toLowerCase();
			return super.remove(str);
		}
		else
			return super.remove(obj);
	}
	
	//Overwriting method of hashtable to make it case insensitive
	public synchronized void putAll(Map map) {
		
		// Entries from either custom map are copied as stored, skipping folding; mixing in a
		// case-sensitive source can leave mixed-case keys that folded lookups never reach.
		if( (map instanceof DECCustomHashtable) || (map instanceof DECCustomHashMap)) {
			super.putAll(map);
			return;
		}
		
		Set keys = map.entrySet();
		Iterator iterator = keys.iterator();
		
		while(iterator.hasNext()) {
			Map.Entry localEntry = (Map.Entry)iterator.next();
			Object key = localEntry.getKey();
			Object value = localEntry.getValue();
				
			 // Folds each String key through put; two source keys differing only in case end with
			 // the last one's value.
			 put(key, value);
		}
		return;
	}
}
