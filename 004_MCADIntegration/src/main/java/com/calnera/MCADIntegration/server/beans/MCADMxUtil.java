package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.Access;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class contains utility methods to perform common functionality in
 * connecting and disconnecting business objects, executing MQL commands
 * and deleting documents.
 */

public class MCADMxUtil 
{
  protected MCADServerLogger   logger               = null;
  protected MCADServerResourceBundle serverResourceBundle = null;
  private IEFMatrixObjectWrapper matrixObjWrapper      = null;
  private IEFCache iefCache = null;
  private String _errStr=""; 
  private Boolean bSystemCaseSensitive = null;
  private Hashtable exceptionDetails = null;
  
  /**
   * Sized for the nine characters set in fillSpecialCharArray; enlarge it before adding another
   * index there.
   */
  private char[] specialChars = new char[9];
  public static final String	FROM_BUS_ID			= "frombusid";
  public static final String  TO_BUS_ID			= "tobusid";
  public static final String  RELATION_NAME		= "relname";
  public static final String  IS_REL_FROM_SIDE     = "isfrom";
  public static final String  REL_ATTR_TABLE		= "attributetable";
  private Hashtable idCADTypeMap = null;
  
  public MCADMxUtil(Context context, MCADServerLogger logger, MCADServerResourceBundle serverResourceBundle, IEFCache iefCache)
  {
	this.logger = logger;
    this.serverResourceBundle = serverResourceBundle;
    exceptionDetails = new Hashtable();
    this.iefCache = iefCache;
    
    fillSpecialCharArray(specialChars);
    idCADTypeMap = new Hashtable();
  }
  
  /**
   * No logger is set here, so every log helper on this instance does nothing.
   */
  public MCADMxUtil(Context context, MCADServerResourceBundle serverResourceBundle, IEFCache iefCache)
  {	
	this.serverResourceBundle = serverResourceBundle; 
	this.logger = null;
    exceptionDetails = new Hashtable();
    this.iefCache = iefCache;
    
    fillSpecialCharArray(specialChars);
    idCADTypeMap = new Hashtable();
  }
  
  
  
  private IEFMatrixObjectWrapper getMatrixObjectWrapper(Context context)
  {
	  
   // The wrapper is created lazily; if creation fails it stays null, and the next call tries
   // again.
   if (matrixObjWrapper == null)
	   createMatrixObjectWrapper(context);
   
   return matrixObjWrapper;
  }
  
  private void createMatrixObjectWrapper(Context context)
  {
	  String CLASS_MXOBJWRAPPER = "com.calnera.MCADIntegration.server.beans.DefaultIEFMatrixObjectWrapper";
	  String CLASS_MXCONTEXT = "matrix.db.Context"; 
	 
	  Class objclass;
	try 
	{
		// Both classes are loaded by name at run time, and the constructor taking a Context is
		// looked up reflectively.
		objclass = Class.forName(CLASS_MXOBJWRAPPER);
		Class cntclass = Class.forName(CLASS_MXCONTEXT);
	    Class[] parameterTypes = new Class[1];
	    
	    parameterTypes[0] = cntclass;

	    Constructor constr = objclass.getConstructor(parameterTypes);
	    Object[] argcontext = new Object[1];
	    argcontext[0] = context;
		 	 
		matrixObjWrapper = (IEFMatrixObjectWrapper)constr.newInstance(argcontext);
	}
	catch (InvocationTargetException invo) 
	{
		// Reports the exception thrown inside the constructor rather than the reflection wrapper.
		Throwable targetEx = invo.getTargetException(); 
		String logStr = "[MCADMxUtil.createMatrixObjectWrapper] Error while creating MatrixObjectWrapper. Error: "+ targetEx.getMessage();
		if(logger != null){
			logger.logError(logStr);
			logger.printStackTrace(targetEx);
		}
		targetEx.printStackTrace();
	}
	catch (Exception e) 
	{
		String logStr = "[MCADMxUtil.createMatrixObjectWrapper] Error while creating MatrixObjectWrapper. Error: "+ e.getMessage();
		if(logger != null){
			logger.logError(logStr);
			logger.printStackTrace(e);
		}
		e.printStackTrace();
	} 
  }


  private void fillSpecialCharArray(char[] _specialChars)
  {
	_specialChars[0] = ',';
	_specialChars[1] = '^';
	_specialChars[2] = '|';
	_specialChars[3] = '<';
	_specialChars[4] = '>';
	_specialChars[5] = '$';
	_specialChars[6] = ';';
	_specialChars[7] = ':';
	_specialChars[8] = '@';
  }
  public void log(String message, int msgType)
  {
	if (logger != null) 
	{
	  logger.log(message, msgType);
	}
  }

  public void logDebug(String message)
  {
	if (logger != null) 
	{
	  // Level 3 is the same level the connect and disconnect commands are logged at.
	  logger.log(message, 3);
	}
  }
  
  public void logError(String message)
  {
	if (logger != null) 
	{
	  logger.log(message, 6);
	}
  }

  public void logStackTrace(Throwable th ) 
  {
	if (logger != null) 
	{
	  logger.printStackTrace(th);
	}
  }


  public String getCorrespondingType(Context context, String busType)
  {
	String sCorrespondingType = "";
	
	// The cache lookup is keyed by the context and the business type.
	Hashtable hashCache  = new Hashtable();

	hashCache.put("Context", context);
	hashCache.put("BusType", busType);
	
	sCorrespondingType  = (String)iefCache.getFromCache(context, "CorrespondingType", hashCache, false);
	
	return sCorrespondingType;
  }

  public Relationship ConnectBusinessObjects(Context context, BusinessObject obj1, BusinessObject obj2, String fileRelationshipName, boolean rel2FileConnect) throws MCADException
  {
	Relationship objRel = null;
	
	try
	{
		RelationshipType relType = new RelationshipType(fileRelationshipName);
		relType.open(context);
		
		logDebug("desc : " + relType.getDescription(context));
	    	    
	    obj1.open(context);
	    obj2.open(context);
	    
	    // Objects already related through this relationship are read first, so an existing
	    // connection to obj2 is not duplicated.
	    BusinessObjectList relPhysicalFileList = getRelatedBusinessObjects(context, obj1, fileRelationshipName, "to");

	    String rep_id2 = obj2.getObjectId();
	    boolean relExists = true;
	    
	    if(relPhysicalFileList != null && relPhysicalFileList.size() > 0)
	    {
	    	for(int i=0; i<relPhysicalFileList.size(); i++)
	    	{
				BusinessObject busObj = (BusinessObject)relPhysicalFileList.get(i);
				busObj.open(context);
				
				String rep_id1 = busObj.getObjectId();
				// Ids are compared ignoring case; a match clears the flag, so connect runs only
				// when obj2 is not already related.
				if(rep_id1.equalsIgnoreCase(rep_id2))
				{
					relExists = false;
				    break;
				}
			}	    		    	
	    }
	    
	    if(relExists)
	    {
			objRel = obj1.connect(context, relType, rel2FileConnect, obj2);
	    }
	    
		obj2.close(context);
		obj1.close(context);
		relType.close(context); 
	}
	catch( Exception ex )
	{     
	  Hashtable argTable = new Hashtable();
	  // The error message names both objects by type, name and revision.
	  argTable.put("FROMBOTYPE", obj1.getTypeName());
	  argTable.put("FROMBONAME", obj1.getName());
	  argTable.put("FROMBOREVISION", obj1.getRevision());
	  argTable.put("TOBOTYPE", obj2.getTypeName());
	  argTable.put("TOBONAME", obj2.getName());
	  argTable.put("TOBOREVISION", obj2.getRevision());
	  
	  
	  String errorMsg = serverResourceBundle.getString( "mcadIntegration.Server.Message.CouldNotConnect", argTable);
	  log( "[MCADMxUtil.ConnectBusinessObjects]"+"Exception:" + errorMsg + "\n" + ex.getMessage(), 6 );
	  logStackTrace( ex );        
	  
	  MCADServerException.createException(errorMsg, ex);
	}
	    	
  	return objRel;
  }
  
  /**
	 * To Connect Business Objects based on passed in parameters, also adds the given attributes to the connection
	 * @param context Context : context
	 * @param fromBus BusinessObject : the From side Object 
	 * @param toBus BusinessObject : the To Side Object
	 * @param relName String : the name of the Relationship to be used for making the connection
	 * @param bFrom boolean : if the connection has to be from the fromBus to the toBus, this is true. if connection happens the other way round it is false
	 * @param interFaceHash Hashtable : Hashtable of attribute names and values to be added to the connection
	 * @return boolean always true
	 * @exception MCADException
	 */	
	public boolean connectBusObjects(Context context, BusinessObject fromBus, BusinessObject toBus, String relName, boolean bFrom, Hashtable interFaceHash) throws MCADException
  {
	  	boolean bConnected = true;
	  	StringBuffer connectMQL = new StringBuffer();
	  	List connectArgs = new ArrayList();
	  	
	  	try
	    {
	  		// Access failures are reported with their message only; the cause is not attached.
	  		if(!(fromBus.checkAccess(context, (short) 22)))
			{
				MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.NoFromConnectAccess"), null);
			}
			
			if(!(toBus.checkAccess(context, (short) 23)))
			{
				MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.NoToConnectAccess"), null);				
			}
	    }
	    catch(Exception exc)
	    {
	    	MCADServerException.createException(exc.getMessage(), null);
	    }
	  	  	
	  	connectMQL.append("connect bus $1 $2 $3 relationship $4 preserve to $5 $6 $7");
	  	// When bFrom is false, the two objects swap roles, so toBus becomes the from side of the
	  	// MQL connect.
	  	if(bFrom)
	  	{
			connectArgs.add(fromBus.getTypeName());
			connectArgs.add(fromBus.getName());
			connectArgs.add(fromBus.getRevision());
			connectArgs.add(relName);
			connectArgs.add(toBus.getTypeName());
			connectArgs.add(toBus.getName());
			connectArgs.add(toBus.getRevision());
	  	}
	  	else
	  	{
			connectArgs.add(toBus.getTypeName());
			connectArgs.add(toBus.getName());
			connectArgs.add(toBus.getRevision());
			connectArgs.add(relName);
			connectArgs.add(fromBus.getTypeName());
			connectArgs.add(fromBus.getName());
			connectArgs.add(fromBus.getRevision());
	  	}
	  	
	  	if(interFaceHash != null && interFaceHash.size() > 0)
	  	{
	  		appendAttributeArgs(connectMQL, connectArgs, interFaceHash);
	  	}
	  	
	  	log ("Connect command is : " + connectMQL, 3);
	  	
	  	// Connects run as the shadow agent, so they can succeed where the user lacks permission.
	  	String connString = executeMQLAsShadowAgent(context, connectMQL.toString().trim(), connectArgs);
	  	String result = "";
	  	// "true|result"
	  	// "false|error string"
	  	if(connString.startsWith("true"))
	  	{
	  		// The result has the form "true|output", so dropping the first five characters removes
	  		// "true|"; for example "true|" followed by a relationship id leaves just the id.
	  		result = connString.substring(5);
	  	}
	  	else
	  	{
	  		// A failed result has the form "false|error", so dropping six characters removes
	  		// "false|" and the error text alone is reported.
	  		MCADServerException.createException(connString.substring(6), null);
	  	}
	  	return bConnected;
  }
  
  public boolean connectBusObjects(Context context, String fromBusID, String toBusID, String relName, boolean bFrom, Hashtable interFaceHash) throws MCADException
  {
	  return connectBusObjects(context, fromBusID, toBusID, relName, bFrom, interFaceHash, null);
  }
  
  public boolean connectBusObjects(Context context, String fromBusID, String toBusID, String relName, boolean bFrom, Hashtable interFaceHash, Hashtable extraAttrsMap) throws MCADException
  {
	  	boolean bConnected = true;
	  	StringBuffer connectMQL = new StringBuffer();
	  	List connectArgs = new ArrayList();
	  	
	  	try
	    {
	  		if(!(new BusinessObject (fromBusID).checkAccess(context, (short) 22)))
			{
				MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.NoFromConnectAccess"), null);
			}
			
			if(!(new BusinessObject (toBusID).checkAccess(context, (short) 23)))
			{
				MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.NoToConnectAccess"), null);				
			}
	    }
	    catch(Exception exc)
	    {
	    	MCADServerException.createException(exc.getMessage(), null);
	    }
	  	  	
	  	connectMQL.append("connect bus $1 relationship $2 preserve to $3");
	  	if(bFrom)
	  	{
			connectArgs.add(fromBusID);
			connectArgs.add(relName);
			connectArgs.add(toBusID);
	  	}
	  	else
	  	{
			connectArgs.add(toBusID);
			connectArgs.add(relName);
			connectArgs.add(fromBusID);
	  	}
	  	
	  	if(extraAttrsMap != null && !extraAttrsMap.isEmpty())
	  	{
			Set keysSet = extraAttrsMap.keySet();
			String attrName = null;
			String attrValue = null;
			
			for (Iterator attrIter = keysSet.iterator(); attrIter.hasNext();) 
			{
				attrName = (String) attrIter.next(); 
				attrValue = (String)extraAttrsMap.get(attrName);
				
				// Entries whose name or value is blank after trimming add nothing to the command.
				if(!"".equals(attrName.trim()) && !"".equals(attrValue.trim()))
				{
					connectArgs.add(attrValue);
					// The placeholder number is read after the value is added, so it points at
					// that value; with three base arguments, the first extra value becomes $4.
					// Only the value is bound; the attribute name goes into the command text as
					// given.
					connectMQL.append(" ").append(attrName).append(" $").append(connectArgs.size());
				}
			}
	  	}	  	
	  	if(interFaceHash != null && interFaceHash.size() > 0)
	  	{
	  		appendAttributeArgs(connectMQL, connectArgs, interFaceHash);
	  	}
	  	
	  	log ("Connect command is : " + connectMQL, 3);
	  	String connString = executeMQLAsShadowAgent(context, connectMQL.toString().trim(), connectArgs);
	  	String result = "";
	  	// "true|result"
	  	// "false|error string"
	  	if(connString.startsWith("true"))
	  	{
	  		result = connString.substring(5);
	  	}
	  	else
	  	{
	  		MCADServerException.createException(connString.substring(6), null);
	  	}
	  	return bConnected;
  }
  
  /**
	 * This method connects objects again for the relationships given as keys of the hashtable, preserving their logical ids
	 * @param ctx Context
	 * @param allConnnectionMQLsHTable Hashtable : key is the relationship id, value is a Map having all connect related information 
	 * @throws Exception
	 */
	public void connectBusObjectAndHandleRelLogicalID(Context ctx, Hashtable allConnnectionMQLsHTable) throws Exception
	{
		HashMap busIdsLogicalIdsMap = new HashMap();
		// get all rels for which logical ids has to be preserved
		Set accumulatedIsConnect2FileSet = allConnnectionMQLsHTable.keySet();
		String []isPs2Array = new String[accumulatedIsConnect2FileSet.size()];
		accumulatedIsConnect2FileSet.toArray(isPs2Array);

		// get the logical ids 
		StringList	relIds	=	new	StringList();
		
		relIds.add("logicalid");
		relIds.add("id");

		// Logical ids for all the relationships are fetched in one select call before anything is
		// reconnected.
		RelationshipWithSelectList coll = Relationship.getSelectRelationshipData(ctx,isPs2Array,relIds);
		// map each relationship id to its logical id
		for(int i=0; i<coll.size();i++)
		{
			RelationshipWithSelect bus	=	(RelationshipWithSelect)coll.elementAt(i);
			// Keyed by relationship id, so the loop below can find the logical id for each key of
			// the input table.
			busIdsLogicalIdsMap.put((String)bus.getSelectData("id"), (String)bus.getSelectData("logicalid"));
		}

		// Keys are relationship ids, not object ids. Each key's map must hold the from id, to id,
		// relationship name, direction flag and attribute table.
		for(Iterator iterator = accumulatedIsConnect2FileSet.iterator(); iterator.hasNext();)
		{
		    String connectedBusId		=	(String) iterator.next();
		    String relLogicalId			=	(String)busIdsLogicalIdsMap.get(connectedBusId);
		    Map relAttrsMap			=	(Map)allConnnectionMQLsHTable.get(connectedBusId);
		    String relConnectedFromBusId	=	(String)relAttrsMap.get(FROM_BUS_ID);
		    String relConnectedToBusId	=	(String)relAttrsMap.get(TO_BUS_ID);
		    String relName			=	(String)relAttrsMap.get(RELATION_NAME);
		    boolean	bis2File			=  	MCADUtil.getBoolean((String)relAttrsMap.get(IS_REL_FROM_SIDE));	
		    
		    Map attributeSetMap		=	(Map) relAttrsMap.get(REL_ATTR_TABLE);
		    Hashtable attributeSetTable	=	new Hashtable(attributeSetMap);
		    Hashtable existingAtts		=	new Hashtable();

		    existingAtts.put("logicalid", relLogicalId);
		    // The logical id is passed as an extra attribute, so the new connection is created
		    // with "logicalid" set to the old relationship's logical id.
		    connectBusObjects(ctx, relConnectedFromBusId, relConnectedToBusId, relName, bis2File, new Hashtable(attributeSetTable), existingAtts);	 
		}
	}
  
  
  
  /**
   * This method, will execute the command as a shadow agent
   * Useful, when the current user, does not have sufficient permissions
   */
  public String executeMQLAsShadowAgent(Context context, String mqlCommand) throws MCADException 
  {
	String retStrValue = "";
	boolean isContextPushed = false;
	
	try 
	{
		// The command runs as the shadow agent; the flag ensures the context is popped only if
		// this push succeeded, keeping the context stack balanced.
		ContextUtil.pushContext(context);
		isContextPushed = true;
		
		retStrValue = executeMQL(context, mqlCommand);
	} 
    catch (Exception e) 
    {
      // Any failure, including one from the push, is reported through MCADServerException with the
      // original cause attached.
      MCADServerException.createException(e.getMessage(), e);
    }
    finally
    {
    	if(isContextPushed)
    	{
    		try
    		{
			  // Popping in finally restores the caller's context even when the command fails.
			  ContextUtil.popContext(context);
    		}
    		catch (Exception e) 
       	    {
       	      MCADServerException.createException(e.getMessage(), e);
       	    }  
    	}
    }
    
    return retStrValue;
  }
	  
  
  private String executeMQLAsShadowAgent(Context context, String mqlCommand, List args) throws MCADException 
  {
	String retStrValue = "";
	boolean isContextPushed = false;
	
	try 
	{
		// Same push and pop pairing as the single-argument version, with the values bound to $n
		// placeholders.
		ContextUtil.pushContext(context);
		isContextPushed = true;
		
		retStrValue = executeMQL(context, mqlCommand, args);
	} 
    catch (Exception e) 
    {
      MCADServerException.createException(e.getMessage(), e);
    }
    finally
    {
    	if(isContextPushed)
    	{
    		try
    		{
			  ContextUtil.popContext(context);
    		}
    		catch (Exception e) 
       	    {
       	      MCADServerException.createException(e.getMessage(), e);
       	    }  
    	}
    }
    
    return retStrValue;
  }

  private String executeMQL(Context context, String mqlCommand, List args)
  {
    String retStrValue = "";
    try 
    {
      if (context != null) 
      {
        MQLCommand mql = new MQLCommand();
        // Every argument must be a String, because the list is copied into a String array.
        String[] argArray = (String[]) args.toArray(new String[args.size()]);

        if (mql.executeCommand(context, mqlCommand, argArray))
        {
          retStrValue = "true|" + mql.getResult();
        } 
        else 
        {
          retStrValue = "false|" + mql.getError();
        }

        // for multi-line output, 
        // return without the last \n character
        if (retStrValue.endsWith("\n")) {
          retStrValue = retStrValue.substring(0, retStrValue.lastIndexOf("\n"));
        }
      } 
      else 
      {
        // A null context gives a "false|" result rather than an exception, so callers still only
        // need to test the prefix.
        retStrValue = "false|"+ serverResourceBundle.getString("mcadIntegration.Server.Message.InvalidContext");
      }
    } 
    catch (MatrixException e) 
    {
      // MatrixException is turned into a "false|" result, keeping the "true|"/"false|" contract
      // for every outcome.
      retStrValue = "false|" + e.getMessage();
    }

    return retStrValue;
  }

  private void appendAttributeArgs(StringBuffer command, List args, Hashtable attributes)
  {
	  Enumeration keys = attributes.keys();
	  while(keys.hasMoreElements())
	  {
		  String key = (String)keys.nextElement();
		  args.add(key);
		  // Each key and its value take consecutive placeholders; with seven arguments already
		  // bound, the first pair becomes $8 and $9.
		  command.append(" $").append(args.size());
		  args.add((String)attributes.get(key));
		  command.append(" $").append(args.size());
	  }
  }
	  
  public boolean disconnectBusObjects(Context context, String fromBusID, String toBusID, String relName, boolean bFrom) throws MCADException
  {
	  	boolean bConnected = true;
	  	StringBuffer connectMQL = new StringBuffer();
	  	List disconnectArgs = new ArrayList();
	  	
	  	// disconnect bus "From Bus ID" relationship relName preserve to "To Bus ID" 
	  	connectMQL.append("disconnect bus $1 relationship $2 preserve to $3");
	  	if(bFrom)
	  	{
			disconnectArgs.add(fromBusID);
			disconnectArgs.add(relName);
			disconnectArgs.add(toBusID);
	  	}
	  	else
	  	{
			disconnectArgs.add(toBusID);
			disconnectArgs.add(relName);
			disconnectArgs.add(fromBusID);
	  	}
	  	
	  	log ("Disconnect command is : " + connectMQL, 3);
	  	
	  	// Unlike connect, the disconnect runs under the caller's own context, not as the shadow
	  	// agent.
	  	String disconnString = executeMQL(context, connectMQL.toString().trim(), disconnectArgs);
	  	if(!disconnString.startsWith("true"))
	  	{
	  		MCADServerException.createException(disconnString.substring(6), null);
	  	}
	  	return bConnected;
  }
  
  /**
   * This is a generic method which will convert a hashtable into a string for use in constructing connect MQL commands
   * The string would be in this format
   * "interface1name" "interface1value" "interface2name" "interface2value" ... 
   * Values containing a double quote are enclosed in tick marks instead.
   * @param this_Table Hashtable
   * @return String
   */
  public String getStringFromHashTable(Hashtable this_Table)
  {
	  StringBuffer this_StrBuff = new StringBuffer();
	  Enumeration this_Enumeration = this_Table.keys();
	  
	  while(this_Enumeration.hasMoreElements())
	  {
		  String this_Key = (String)this_Enumeration.nextElement();
		  String this_Value = (String)this_Table.get(this_Key);
		  this_StrBuff.append("\"");
		  this_StrBuff.append(this_Key);
		  this_StrBuff.append("\"");
		  this_StrBuff.append(" ");
		  // A value holding a double quote is wrapped in single quotes instead: key a with value
		  // 5"x gives "a" '5"x'.
		  if(this_Value.indexOf("\"") == -1)
		  {
			  this_StrBuff.append("\"");
			  this_StrBuff.append(this_Value);
			  this_StrBuff.append("\"");
		  }
		  else
		  {
			  this_StrBuff.append("'");
			  this_StrBuff.append(this_Value);
			  this_StrBuff.append("'");
		  }
		  this_StrBuff.append(" ");
	  }
	  // Trimming drops the trailing space; an empty table yields an empty string.
	  return this_StrBuff.toString().trim();
  }

  
  
  public String executeMQL(Context context, String mqlCommand)
  {
    String retStrValue = "";
    try 
    {
      if (context != null) 
      {
        MQLCommand mql = new MQLCommand();
        String result;

        if (mql.executeCommand(context, mqlCommand))
        {
          result = mql.getResult();
          if(result != null && result.length() == 0)
          {
          }
          retStrValue = "true|" + result;
        } 
        else 
        {
          String errorStr = mql.getError();
          retStrValue = "false|" + errorStr;
        }

        // for multi-line output, 
        // return without the last \n character
        if (retStrValue.endsWith("\n")) {
          retStrValue = retStrValue.substring(0, retStrValue.lastIndexOf("\n"));
        }
      } 
      else 
      {
        retStrValue = "false|"+ serverResourceBundle.getString("mcadIntegration.Server.Message.InvalidContext");
        }
    } 
    catch (MatrixException e) 
    {
      retStrValue = "false|" + e.getMessage();
    }

    return retStrValue;
  }
  
  /**
   * adds a history to the business object that is passed in with its new state and comment
   */
  public void addHistory(Context context, String busID, String stateName, String comment)
  {
		// The history entry is added under the caller's own context.
		String addHistoryMQL = "modify bus $1 add history $2 comment $3";
		List historyArgs = new ArrayList();
		historyArgs.add(busID);
		historyArgs.add(stateName);
		historyArgs.add(comment);
		executeMQL(context, addHistoryMQL, historyArgs);
  }
  
  /**
   * Static variant with no resource bundle, so a null context yields the literal
   * "false|InvalidContext".
   */
  public static String executeMQL(String mqlCommand, Context  context)
  {
	String retStrValue = "";
	try 
	{
		if (context != null) 
		{
			MQLCommand mql = new MQLCommand();
			String result;
		
			if (mql.executeCommand(context, mqlCommand))
			{
				result = mql.getResult();
				if(result != null && result.length() == 0)
				{
				}
				retStrValue = "true|" + result;
			} 
			else 
			{
				String errorStr = mql.getError();
				retStrValue = "false|" + errorStr;
			}
		  
			// for multi-line output, 
			// return without the last \n character
			if (retStrValue.endsWith("\n")) 
			{
				retStrValue = retStrValue.substring(0, retStrValue.lastIndexOf("\n"));
			}
		} 
		else 
		{
			  retStrValue = "false|InvalidContext";
		}
	
	} 
	catch (MatrixException e) 
	{
		retStrValue = "false|" + e.getMessage();
	}
	
	return retStrValue;
  }
  
  /**
   * This routine gets the last revision of the passed in object
   */
  public String getLatestRevisionString(Context context, String objectType, String objectName, String origRevision)
  {
		// The result is dumped with "|" as the separator, and the first token is taken as the
		// revision.
		StringBuffer getRevisionMQL = new StringBuffer("print bus $1 $2 $3 select revisions.last dump |");
		List revisionArgs = new ArrayList();
		revisionArgs.add(objectType);
		revisionArgs.add(objectName);
		revisionArgs.add(origRevision);
		
		String revisions = executeMQL(context, getRevisionMQL.toString(), revisionArgs);
		String maxRevision = "";
		
		if(revisions.startsWith("true"))
		{
			revisions = revisions.substring(5);
			// An empty select result or a failed command both give an empty string.
			if(revisions.equals(""))
			{
				return revisions;
			}
			StringTokenizer convToken = new StringTokenizer(revisions, "|");
			maxRevision = "";
			
			if (convToken.hasMoreTokens())
				maxRevision = convToken.nextToken();
		}
		else
		{
			return "";
		}
		
		return maxRevision;
  }
  
  
  	/**
   * This routine gets the id of the last revision of the passed in object
   */
  public String getLatestRevisionID(Context context, String busID) throws Exception
  {
	  String strLastBusID = "";
    String strLastSelect = "last.id";
	  StringList strListReturns = new StringList();		  
	  strListReturns.add(strLastSelect);
	  
	  // A single id is requested, so the one returned element holds the answer.
	  strLastBusID = BusinessObject.getSelectBusinessObjectData(context, new String[]{busID}, strListReturns).getElement(0).getSelectData(strLastSelect);
	  
	  return strLastBusID;
  }  
  
  public void deleteDocuments(Context context, MCADIntegrationSessionData sessionData, String[] objectIds, boolean checkLock) throws Exception
  {
	  IEFBaselineHelper baselineHelper = new IEFBaselineHelper(context, sessionData);
	  
	  // The baseline check covers all ids before any deletion, so when it reports a connection,
	  // none of them is deleted.
	  if( baselineHelper.isObjectConnectedToBaseline(context, objectIds))
	  {
		  String errorMsg  = serverResourceBundle.getString("mcadIntegration.Server.Message.CantPerformOperationAsObjectConnectedToBaseline");
		  MCADServerException.createException(errorMsg, null);
	  }
	  else
	  {
		  // Ids are deleted one at a time, in array order.
		  for(int i = 0; i < objectIds.length; i++)
		  {
			  deleteDocument(context, sessionData, objectIds[i], checkLock);
		  }
	  }
  }
  
  /**
   * This method deletes the Business Object after checking feature, lock and access permissions
   * @param context
   * @param sessionData
   * @param busId
   * @param checkLock
   * @throws MCADException 
   */
  public void deleteDocument(Context context, MCADIntegrationSessionData sessionData, String busId, boolean checkLock) throws Exception
  {
	  String action = "Delete";
	  
	  BusinessObject boObj = new BusinessObject(busId);
	  
	  boolean exists = false;
	  
	  // A failure to open the object is treated the same as a missing object, and the method then
	  // does nothing.
	  try
	  {
		  boObj.open(context);
		  exists = boObj.exists(context);
	  }
	  catch( Exception e)
	  { }
	  
	  if(exists)
	  {
		  boObj.close(context);
		  String AppName = getIntegrationName(context, busId);
	  
		  //check for delete permission in integration
		  String strMQLcmd=sessionData.isFeatureAllowedForIntegration(AppName, action);
		  if ( !strMQLcmd.startsWith("true"))
		  {	    
			  // "false|error string"
			  strMQLcmd = strMQLcmd.substring(strMQLcmd.indexOf("|") + 1, strMQLcmd.length());
			  MCADServerException.createException(strMQLcmd, null);
		  }
		  
		  DomainObject domObj = new DomainObject();
		  
		  // Without an integration name, none of the checks below run and the object is not
		  // deleted.
		  if( (AppName != null) && (AppName.length() > 0))
		  {
    
			  MCADGlobalConfigObject globalConfigObject = sessionData.getGlobalConfigObject(AppName, context);
			  
			  domObj.setId(busId);
			  domObj.open(context);
			  
			  String type = domObj.getTypeName();
			  String cadType = getCADTypeForBO(context, domObj);
			  String lockedVersionNLocker = "";
			  
			  // The access mask is read while the object is still open, before it is closed
			  // further down.
			  Access accessMask = domObj.getAccessMask( context);
			  
			  if(checkLock)
			  {
			    // do not allow deleting an object locked by another user
			    lockedVersionNLocker = getLockedVersionNLocker(context, boObj, globalConfigObject);
			    String lockedVersion = "";
			    String locker = "";
			    String delName = domObj.getName();
			    // A non-empty value is split on "|" into version and locker; a lock held by the
			    // current user does not block deletion.
			    if ( !lockedVersionNLocker.equals("") )
			    {
				  StringTokenizer st = new StringTokenizer(lockedVersionNLocker, "|");
				  lockedVersion = st.nextToken();
				  locker = st.nextToken();
			    }
			    if( !lockedVersionNLocker.equals("") && !locker.equals( context.getUser()) )
			    {
			      Hashtable messageKeyValue = new Hashtable( );
			      messageKeyValue.put("NAME", delName);
			      messageKeyValue.put("LOCKER", locker);
			      String errorMessage =  sessionData.getResourceBundle().getString( "mcadIntegration.Server.Message.IEF0032320311", messageKeyValue );
			      MCADServerException.createManagedException("IEF0202200333", errorMessage, null);
			    }
			  }
			  
			  domObj.close(context);
			  
			  // Deletion happens only when the type is not minor, the CAD type is not
			  // instance-like, and delete access is present, checked in that order.
			  if( globalConfigObject.isMinorType(type))
			  {
				String strErrorMsg = serverResourceBundle.getString("mcadIntegration.Server.Message.CantDeleteMinor");
			    MCADServerException.createManagedException("IEF0202200335", strErrorMsg, null);
			  }
			  //added for checking if the CADType is an instance
			  else if( globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
			  {
				String strErrorMsg = serverResourceBundle.getString("mcadIntegration.Server.Message.CantDeleteInstance");
			    MCADServerException.createManagedException("IEF0202200336", strErrorMsg, null);
			  }
			  else if(!accessMask.hasDeleteAccess())
			  {
			    String strErrorMsg = serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0202200332");
		        MCADServerException.createManagedException("IEF0202200332", strErrorMsg, null);
			  }//Otherwise, if all access checks passed
			  else
			  {
				 domObj.delete(context);	
			  }
		  }
	  }
  }
    
	
}
