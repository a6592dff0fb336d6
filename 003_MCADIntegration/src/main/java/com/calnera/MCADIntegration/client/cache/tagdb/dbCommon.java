/*
 * Constants shared by the tree classes: node types (0 holds child ids, 1 holds values), lock modes
 * and size presets. id2ptr and ptr2id box child ids into the Object pointer arrays.
 */
package com.calnera.MCADIntegration.client.cache.tagdb;

public class dbCommon
{
	  public static final int RootNode = 0;
	  public static final int MaxDegree = 512;
	  public static final int Small = 32;
	  public static final int Medium = 128;
	  public static final int Large = 512;
	  public static final int Unlocked = 0;
	  public static final int Locked = 1;
	  public static final int NoLock = 2;
	  public static final int PointerList = 0;
	  public static final int ValueList = 1;
	  
	  Object id2ptr(int pId)
	  {
	    return new Integer(pId);
	  }
	  
	  int ptr2id(Object pPtr)
	  {
	    return ((Integer)pPtr).intValue();
	  }
}
