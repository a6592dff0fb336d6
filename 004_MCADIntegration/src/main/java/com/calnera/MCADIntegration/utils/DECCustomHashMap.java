package com.calnera.MCADIntegration.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Map whose String keys are folded to lower case on put, get, containsKey and remove when case
 * sensitivity is off; non-String keys pass through unchanged. With the flag off, "Part" and "PART"
 * share one entry.
 */
public class DECCustomHashMap extends HashMap {
	
	/**
	 * Defaults to true, so the no-argument and capacity-only constructors behave like a plain
	 * HashMap.
	 */
	private boolean		isSystemCaseSensitive	= true;
	
	public DECCustomHashMap() {
		super();
		
	}
	
	public DECCustomHashMap(int InitialCapacity) {
		super(InitialCapacity);
	}
	
	public DECCustomHashMap(boolean isSensitive) {
		this.isSystemCaseSensitive = isSensitive;
	}
	
	public DECCustomHashMap(boolean isSensitive, int InitialCapacity) {
		super(InitialCapacity);
		this.isSystemCaseSensitive = isSensitive;
	}
	
	//Overwriting method of HashMap to make it case insensitive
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
	
	//Overwriting method of HashMap to make it case insensitive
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
	//Overwriting method of HashMap to make it case insensitive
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
	
	//Overwriting method of HashMap to make it case insensitive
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
	
	//Overwriting method of HashMap to make it case insensitive
	public synchronized void putAll(Map map) {
		
		// A case-sensitive map keeps keys as given, so entries of either custom map are copied
		// without going through put; a case-insensitive map folds them through put below.
		if( this.isSystemCaseSensitive && ((map instanceof DECCustomHashtable) || (map instanceof DECCustomHashMap))) {
			super.putAll(map);
			return;
		}
		
		Set keys = map.entrySet();
		Iterator iterator = keys.iterator();
		
		while(iterator.hasNext()) {
			Map.Entry localEntry = (Map.Entry)iterator.next();
			Object key = localEntry.getKey();
			Object value = localEntry.getValue();
				
			 // Goes through put so each String key is folded, and a later duplicate after folding
			 // overwrites the earlier value.
			 put(key, value);
		}
		return;
	}
}
