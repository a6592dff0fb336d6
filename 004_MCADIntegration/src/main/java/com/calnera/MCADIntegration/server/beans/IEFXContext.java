/*
 * Wraps a context object from a platform library that is reached only through reflection, so this
 * class has no compile-time dependency on it. The no-argument constructor loads the ENOPSU context
 * class and the "indexMode" constructor loads the ENOCV one, each creating an instance. init
 * stores the database Context used by getDBContext and getUserName and passes it, with the
 * environment map, to the wrapped init. Each other method looks up a same-named public method by
 * its exact parameter types and invokes it on the wrapped instance.
 */
package com.calnera.MCADIntegration.server.beans;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class IEFXContext
{
	private static final String sENOPSUContext      	= "com.dassault_systemes.enopsu.common.services.implementation.ENOPSUContext";
	private static final String sENOCVContext 			= "com.dassault_systemes.enocv.common.services.implementation.ENOCVContext";	
	
	/**
	 * Only read and written through isIndexMode and setIndexMode; neither constructor touches it.
	 */
	private boolean                isIndexMode          = false;

	/**
	 * contextClass and contextInstance are set together by a constructor; context holds whatever
	 * init was given.
	 */
	Class   contextClass    = null;
	Object  contextInstance = null;
	Object  context         = null;

	public IEFXContext()
	{
	  try
	  {
		  contextClass    = Class.forName(sENOPSUContext);
		  contextInstance = (Object) contextClass.newInstance();
	  }
	  catch(Exception ex)
	  {
		  ex.printStackTrace();
	  }
	}

	public IEFXContext(String value)
	{
	    try
	    {
	         // Any other value leaves contextClass and contextInstance null.
	         if( value.equalsIgnoreCase("indexMode"))
	    		{
	    	        contextClass    = Class.forName(sENOCVContext);
	    		    contextInstance = (Object) contextClass.newInstance();	    			
	    		}
	    }
	    catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    }
	}	
	
	// return type is void
	public void init(Object _aContext, Map<String, Object> _aEnviron) throws Exception
	{
		System.out.println("XXXXXXXXX inside init");
 		String  sMethod = "init";
	  this.context = _aContext;
	  // The types must match the target's declared signature, here (Object, Map), or getMethod
	  // throws NoSuchMethodException.
	  Class paramClass[] = { Class.forName("java.lang.Object"), 
		  Class.forName("java.util.Map")};
	  Method vMethod = contextClass.getMethod(sMethod, paramClass);
	  Object paramObjects[] = {_aContext, _aEnviron};
	  // An exception thrown by the wrapped method reaches the caller wrapped in
	  // InvocationTargetException.
	  vMethod.invoke(contextInstance, paramObjects);
	}

	// return type is Object
	public Object getPSUContext()
	{
	  return contextInstance;
	}

	// return type is Context
	public Context getDBContext()
	{
	  // Casts the object given to init, so it returns null if init has not run.
	  return (Context) this.context;
	}

	// return type is void
	public void open(Boolean isWriteMode) throws Exception
	{
	  String sMethod = "open";
	  // The boxed Boolean class is used, so the target must declare open(Boolean) and not
	  // open(boolean).
	  Class paramClass[] = {Class.forName("java.lang.Boolean")};
	  Method vMethod = contextClass.getMethod(sMethod, paramClass);
	  Object paramObjects[] = { isWriteMode };
	  vMethod.invoke(contextInstance, paramObjects);
	}

	// return type is void
	public void startTransaction(Boolean reestablish, Map<String, Object> hints) throws Exception
	{
	  String sMethod = "startTransaction";
	  Class paramClass[] = { Class.forName("java.lang.Boolean"), Class.forName("java.util.Map")};
	  Method vMethod = contextClass.getMethod(sMethod, paramClass);
	  Object paramObjects[] = {reestablish, hints};
	  vMethod.invoke(contextInstance, paramObjects);
	}

	// return type is void
	public void endTransaction() throws Exception
	{
	  String sMethod = "endTransaction";
	  Method vMethod = contextClass.getMethod(sMethod);
	  vMethod.invoke(contextInstance);
	}

	// return type is void
	public void abortTransaction() throws Exception
	{
	  String sMethod = "abortTransaction";
	  Method vMethod = contextClass.getMethod(sMethod);
	  vMethod.invoke(contextInstance);
	}

	// return type is void
	public void close() throws Exception
	{
	  String sMethod = "close";
	  Method vMethod = contextClass.getMethod(sMethod);
	  vMethod.invoke(contextInstance);
	}

	// return type is List<Map<String, Object>>
	public List<Map<String, Object>> getErrors() throws Exception
	{
	  String sMethod = "getErrors";
	  Method vMethod = contextClass.getMethod(sMethod);
	  List<Map<String, Object>> result = (List<Map<String, Object>>) vMethod.invoke(contextInstance);
	  return (result);
	}

	// return type is boolean
	public boolean hasErrors() throws Exception
	{
	  String sMethod              = "hasErrors";
	  Method vMethod              = contextClass.getMethod(sMethod);
	  // Unboxing throws NullPointerException if the wrapped method returns null.
	  boolean result              = (Boolean) vMethod.invoke(contextInstance);
	  return(result);
	}

	// return type is String
	public String getUserName()
	{
		String userName = null;
		Context enoviaContext =  this.getDBContext();
		// The user comes from the stored database Context, not from the wrapped instance.
		userName = enoviaContext.getUser();
		return(userName);  
	}

	public Context getSecondaryContext() throws Exception
	{
	  String sMethod              = "getSecondaryContext";
	  Method vMethod              = contextClass.getMethod(sMethod);
      Context result              = (Context) vMethod.invoke(contextInstance);
	  return(result);
	}
	
	public boolean isIndexMode()
	{
		return isIndexMode;
	}

	public void setIndexMode(boolean indexMode)
	{
		this.isIndexMode = indexMode;
	}
}
