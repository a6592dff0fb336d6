/*
 * Keeps elements in a synchronized Vector and, when built with isSensitive false, lowercases
 * String elements on add and also lowercases the argument of contains and remove, so "Bolt" and
 * "BOLT" match. Elements that are not Strings pass through unchanged.
 */
package com.calnera.MCADIntegration.utils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DECCustomVector extends Vector {
	
	/**
	 * Defaults to true, which keeps Strings as given; only the boolean constructors change it, and
	 * no method here changes it afterwards.
	 */
	private boolean		isSystemCaseSensitive	= true;
	
	public DECCustomVector() {
		super();
		
	}
	
	public DECCustomVector(int InitialCapacity) {
		super(InitialCapacity);
	}
	
	public DECCustomVector(boolean isSensitive) {
		this.isSystemCaseSensitive = isSensitive;
	}
	
	public DECCustomVector(boolean isSensitive, int InitialCapacity) {
		super(InitialCapacity);
		this.isSystemCaseSensitive = isSensitive;
		
	}
	
	
	//Overwriting method of Vector to make it case insensitive
	public synchronized boolean contains(Object obj) {
		
		if( obj instanceof String ) {
			String str = (String) obj;
			if(!this.isSystemCaseSensitive)
				str = ((String)obj).toLowerCase();
			return super.contains(str);
		}
		else
			return super.contains(obj);
	}
	
	
	//Overwriting method of Vector to make it case insensitive
	public synchronized boolean add (Object obj) {
		
		// Stored Strings are folded here, so contains and remove only need to fold their argument:
		// add("Bolt") stores "bolt", and contains("BOLT") then looks up "bolt".
		if( obj instanceof String ) {
			String str = (String) obj;
			if(!this.isSystemCaseSensitive)
				str = ((String)obj).toLowerCase();
			return super.add(str);
		}
		else
			return super.add(obj);
	}
	
	//Overwriting method of Vector to make it case insensitive
	public synchronized boolean remove(Object obj) {
		
		if( obj instanceof String ) {
			String str = (String) obj;
			if(!this.isSystemCaseSensitive)
				str = ((String)obj).toLowerCase();
			return super.remove(str);
		}
		else
			return super.remove(obj);
	}
	
	public synchronized void addAll(List listObj) {
		
		// A DECCustomVector source is appended as is, without going through add; any other list
		// goes element by element through add, so its Strings are folded.
		if( listObj instanceof DECCustomVector)
			super.addAll(listObj);
		else {
			Iterator iterator = listObj.iterator();
			while(iterator.hasNext()) {
				Object obj = iterator.next();
				this.add(obj);
			}
		}
	}
}
