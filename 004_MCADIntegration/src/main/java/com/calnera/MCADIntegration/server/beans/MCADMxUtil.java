package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.server.definition.MCADAttribute;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.IEFProperties;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADNameValidationUtil;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.fcs.mcs.Copy;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import matrix.db.Access;
import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectProxy;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessType;
import matrix.db.ClientTaskItr;
import matrix.db.ClientTaskList;
import matrix.db.Context;
import matrix.db.ExpandRelationship;
import matrix.db.ExpandRelationshipItr;
import matrix.db.ExpandRelationshipList;
import matrix.db.Expansion;
import matrix.db.ExpansionWithSelect;
import matrix.db.File;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.Format;
import matrix.db.FormatItr;
import matrix.db.FormatList;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Person;
import matrix.db.Policy;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.db.RelationshipItr;
import matrix.db.RelationshipList;
import matrix.db.RelationshipType;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.db.SignatureList;
import matrix.db.State;
import matrix.db.StateBranch;
import matrix.db.StateBranchItr;
import matrix.db.StateBranchList;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.db.Store;
import matrix.db.Visuals;
import matrix.util.MatrixException;
import matrix.util.StringList;
import matrix.util.UUID;

/**
 * This class contains utility methods to perform common functionality in
 * connecting and disconnecting business objects, executing MQL commands
 * and deleting documents.
 */

public class MCADMxUtil 
{

    /**
     * This logger is used directly by the baseline and hardlink lookups.
     */
    protected MCADServerLogger logger = null;
  protected MCADServerResourceBundle serverResourceBundle = null;
  private IEFMatrixObjectWrapper matrixObjWrapper      = null;
    /**
     * This cache is used to resolve policy names during checkin.
     */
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
  /**
   * Selects read as multi-value ones, gathered by updateDomainObjectMultiValList.
   */
  private StringList multiValueSelects = new StringList();
  private boolean objectNameFileNameDiff = false;
  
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
	  logger.log(message, MCADLogger.DEBUG);
	}
  }
  
  public void logError(String message)
  {
	if (logger != null) 
	{
	  logger.log(message, MCADLogger.ERROR);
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
	  log( "[MCADMxUtil.ConnectBusinessObjects]"+"Exception:" + errorMsg + "\n" + ex.getMessage(), MCADLogger.ERROR );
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
	  	
	  	log ("Connect command is : " + connectMQL, MCADLogger.DEBUG);
	  	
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
	  connectBusObjects(context, fromBusID, toBusID, relName, bFrom, interFaceHash, extraAttrsMap, null);
	  return true;
  }
  
  /**
   * Connects as the seven-argument form does and answers the selectables relSelects of the new
   * connection, each under its select name ("id", "physicalid", ...); none are read when
   * relSelects is null or empty.
   */
  public JSONObject connectBusObjects(Context context, String fromBusID, String toBusID, String relName, boolean bFrom, Hashtable interFaceHash, Hashtable extraAttrsMap, List relSelects) throws MCADException
  {
	  	JSONObject relInfo = new JSONObject();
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
	  	if(relSelects != null && !relSelects.isEmpty())
	  	{
	  		connectMQL.append(" select");
	  		for (Iterator selectIter = relSelects.iterator(); selectIter.hasNext();)
	  		{
	  			connectArgs.add((String)selectIter.next());
	  			connectMQL.append(" $").append(connectArgs.size());
	  		}
	  		connectArgs.add("|");
	  		connectMQL.append(" dump $").append(connectArgs.size());
	  	}
	  	
	  	log ("Connect command is : " + connectMQL, MCADLogger.DEBUG);
	  	String connString = executeMQLAsShadowAgent(context, connectMQL.toString().trim(), connectArgs);
	  	String result = "";
	  	// "true|result"
	  	// "false|error string"
	  	if(connString.startsWith("true"))
	  	{
	  		result = connString.substring(5);
	  		// The selected values come back in the order asked, separated by "|".
	  		String[] relValues = result.split("\\|", -1);
	  		try
	  		{
	  			for (int i = 0; relSelects != null && i < relSelects.size() && i < relValues.length; i++)
	  			{
	  				relInfo.put((String)relSelects.get(i), relValues[i]);
	  			}
	  		}
	  		catch(MatrixException e)
	  		{
	  			MCADServerException.createException(e.getMessage(), e);
	  		}
	  	}
	  	else
	  	{
	  		MCADServerException.createException(connString.substring(6), null);
	  	}
	  	return relInfo;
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
	  
  
  public String executeMQLAsShadowAgent(Context context, String mqlCommand, String... args) throws MCADException 
  {
	return executeMQLAsShadowAgent(context, mqlCommand, Arrays.asList(args));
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

  public String executeMQL(Context context, String mqlCommand, String... args)
  {
    return executeMQL(context, mqlCommand, Arrays.asList(args));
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
	  	
	  	log ("Disconnect command is : " + connectMQL, MCADLogger.DEBUG);
	  	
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
   * Static variant with the values bound to $n placeholders.
   */
  public static String executeMQL(String mqlCommand, Context context, String[] args)
  {
	String retStrValue = "";
	try 
	{
		MQLCommand mql = new MQLCommand();
		if (mql.executeCommand(context, mqlCommand, args))
			retStrValue = "true|" + mql.getResult();
		else
			retStrValue = "false|" + mql.getError();
		
		if (retStrValue.endsWith("\n"))
			retStrValue = retStrValue.substring(0, retStrValue.lastIndexOf("\n"));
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
    
	

    public String getLatestRevisionString(Context iContext, String sType, String sName) {
        String sRev = "";
        String sPattern = "*";
        String sSaveName = sName;
        StringBuffer buff = new StringBuffer();
        String sMQL = "";
        if(hasSpecialCharacter(sName)){
            sName = replaceSpecialCharByAsterisk(sName);
        }
        buff.append("escape temp query bus \"").append(escapeMQLValue(sType, '"')).append("\" \"")
                .append(escapeMQLValue(sName, '"')).append("\" \"").append(escapeMQLValue(sPattern, '"')).append(
                        "\" select revisions.last dump |");

        sMQL = executeMQL(iContext, buff.toString());
        if (sMQL.startsWith("true")) {
            sMQL = sMQL.substring(5);
            if (sMQL.equals("")) {
                return sMQL;
            }
            // Find the line whose name matches the requested one; its last field is the latest revision
            StringTokenizer stTheLine = new StringTokenizer(sMQL, "\n");
            String s = "";
            String n = "";
            String theLine = "";
            while (stTheLine.hasMoreTokens()) {
                theLine = stTheLine.nextToken();
                StringTokenizer stTheField = new StringTokenizer(theLine, "|");
                if (stTheField.hasMoreTokens())
                    s = stTheField.nextToken();
                if (stTheField.hasMoreTokens())
                    n = stTheField.nextToken();
                if (sSaveName.equals(n))
                    break;
            }
            StringTokenizer stField = new StringTokenizer(theLine, "|");
            String token = "";
            while (stField.hasMoreTokens()) {
                token = stField.nextToken();
            }
            return token;
        } else {
            return sRev;
        }
    }

    public Vector getAllObjectNames(Context iContext, String sType, String sName, String sPattern) {
        Vector allNames = new Vector();
        StringBuffer buff = new StringBuffer("escape temp query bus \"").append(escapeMQLValue(sType, '"')).append("\" \"")
                .append(escapeMQLValue(sName, '"')).append("\" \"").append(escapeMQLValue(sPattern, '"')).append("\" select name dump |");
        String sMQL = executeMQL(iContext, buff.toString());

        if (sMQL.startsWith("true")) {
            sMQL = sMQL.substring(5);
            if (sMQL.equals("")) {
                return allNames;
            }
            StringTokenizer stTheLine = new StringTokenizer(sMQL, "\n");
            String theName = "";
            String theLine = "";

            while (stTheLine.hasMoreTokens()) {
                theLine = stTheLine.nextToken();
                StringTokenizer stField = new StringTokenizer(theLine, "|");
                theName = "";
                while (stField.hasMoreTokens()) {
                    theName = stField.nextToken();
                }
                if (null != theName && theName.length() > 0 ) {
                    allNames.addElement(theName);
                }
            }
            return allNames;
        } else {
            return allNames;
        }
    }

    public String getActualMxTypeForObject(Context context, String sInternalName, String sSymType, Collection collection) throws Exception{
        String sMxType = "";
        boolean bContextPushed = false;
        //It is assumed that sInternalName string will be the actual matrix name and not
        //anything with special characters.
        //Make sure the same is not getting pushed here.
        String delimitedStringFromCollection = MCADUtil.getDelimitedStringFromCollection(collection, ",");
        String sNameToQuery = sInternalName;
        if(hasSpecialCharacter(sInternalName)) {
            sNameToQuery = replaceSpecialCharByAsterisk(sInternalName);
        }
        Query query = new Query();
        query.setBusinessObjectType(delimitedStringFromCollection);
        query.setBusinessObjectName(sNameToQuery);
        query.setBusinessObjectRevision("*");
        query.setWhereExpression("id==last.id");
        StringList sellist = new StringList();
        sellist.add("type");
        sellist.add("name");
        try{
            if (!context.isTransactionActive()){
                context.start(false);
                bContextPushed = true;
            }
            QueryIterator queryItr = query.getIterator(context, sellist, (short)1000);
            while(queryItr.hasNext()) {
                BusinessObjectWithSelect busObjWithSel = (BusinessObjectWithSelect)queryItr.next();
                String sMxTypeFound = (String)busObjWithSel.getSelectData("type");
                String sActualMxNameFound = (String)busObjWithSel.getSelectData("name");
                if(sActualMxNameFound.equals(sInternalName)){
                    sMxType = sMxTypeFound;
                    break;
                }
            }
            if (bContextPushed){
                context.commit();
            }
        }catch(Exception ex){
            try{
                if (bContextPushed){
                    if ( context.isTransactionActive())
                        context.abort();
                }
            }catch(Exception ex1){
                logDebug("[MCADMxUtil:getActualMxTypeForObject] Error in aborting transaction - " + ex1.getMessage());
            }
            throw ex;
        }
        return sMxType;
    }

    private BusinessObject getRevisedObject(Context iContext, String sType, String sName, String sRevision)
                                            throws MCADException {
        BusinessObject newObj = null;
        BusinessObject existingObj = null;
        try {
            String lastRevision = getLatestRevisionString(iContext, sType, sName);
            if (lastRevision.length() == 0) {
                String errMsg = serverResourceBundle
                                        .getString("mcadIntegration.Server.Message.InvalidRevisionString");
                this.log(errMsg, MCADLogger.ERROR);
                this.logError("[MCADMxUtil.getRevisedObject]:" + errMsg);
                
                MCADServerException.createException(errMsg, null);
            } else {
                // Revise the object
                existingObj = new BusinessObject(sType, sName, lastRevision, "");
                existingObj.open(iContext);
                newObj = existingObj.revise(iContext, sRevision, existingObj.getVault());
                existingObj.close(iContext);
            }
        } catch (Exception ex) {

            Hashtable stringTable = new Hashtable();
            stringTable.put("TYPE", sType);
            stringTable.put("NAME", sName);
            stringTable.put("REVISION", "");

            String s = serverResourceBundle.getString(
                        "mcadIntegration.Server.Message.CouldNotRevise", stringTable);

            this.log("[MCADMxUtil.getRevisedObject]:" + s + "Exception: " + s, MCADLogger.ERROR);
            this.logStackTrace(ex);

            MCADServerException.createException(s, ex);
        }
        return newObj;
    }

    public String getCADTypeForBO(Context context, BusinessObject cadBo) {
    	String cadType="";
    	try
    	{
        String objectId=cadBo.getObjectId(context);
        if(idCADTypeMap.containsKey(objectId)) // Object already present for current child, so just return value of CAD Type
        {
        	cadType=(String)idCADTypeMap.get(objectId);
        }

    	else
    	{

    		HashSet set=new HashSet(1);
    		set.add(objectId);
            String cadTypeAttr=getActualNameForAEFData(context, "attribute_CADType");
            HashMap CADtypeMap=getAttributeForBusids(context, set, cadTypeAttr);
            cadType=(String)CADtypeMap.get(objectId);
            if(cadType==null)
            {
            	cadType="";
            }
            idCADTypeMap.put(objectId, cadType);
    	}
    	}
    	catch(Exception aex){
    		cadType="";

    	}
    	return cadType;
    }

    public HashMap getAttributeForBusids(Context context, Set busIdSet, String attrName) throws MatrixException {
		return getAttributeForBusids(context, busIdSet, attrName, false);
	}

	public HashMap getAttributeForBusids(Context context, Set busIdSet, String attrName, boolean isBasics) throws MatrixException {
		HashMap returnStatus = new HashMap(busIdSet.size());
		String[] busObjs = new String[busIdSet.size()];
		busIdSet.toArray(busObjs);
		String sAttr = null;
		StringBuffer buff = new StringBuffer();
		if(!isBasics){
			buff.append("attribute[");
			buff.append(attrName);
			buff.append("]");
		}
		else{
			buff.append(attrName);
		}
		sAttr = buff.toString();
		StringList slSelectData = new StringList(1);
		slSelectData.add("id");
		slSelectData.add(sAttr);

		BusinessObjectWithSelectList busObjWithSelList = BusinessObject.getSelectBusinessObjectData(context, busObjs, slSelectData);
		BusinessObjectWithSelect busObjWithSel = null;
		for (int i = 0; i < busObjWithSelList.size(); i++) {
			busObjWithSel = (BusinessObjectWithSelect)busObjWithSelList.elementAt(i);
			returnStatus.put(busObjWithSel.getSelectData("id"), busObjWithSel.getSelectData(sAttr));
		}
		return returnStatus;
	}


    public String getAttributeForBO(Context iContext, String iBusId, String iAttr) {
        String attrVal = "";
        try {
            HashSet set=new HashSet(1);
            set.add(iBusId);
            HashMap busAttr=getAttributeForBusids(iContext, set, iAttr);
            attrVal=(String)busAttr.get(iBusId);
        } catch (Exception ex) {
            this.logStackTrace(ex);
        }
        return attrVal;
    }

    public String getAttributeValue(Context context, BusinessObject busObj, String attrName) throws MatrixException {
    	Attribute aAttr = busObj.getAttributeValues(context, attrName);
    	return aAttr.getValue();
    }

    public boolean hasAttributeForBO(Context iContext, String iBusId, String attrGenericName) {
        boolean attrExist = false;
        try {
        	String actualAttrName = getActualNameForAEFData(iContext, getSymbolicName(iContext, "attribute", attrGenericName));
        	BusinessObject busObj = new BusinessObject(iBusId);
        	busObj.open(iContext);
        	AttributeList busAttrList = busObj.getAttributes(iContext).getAttributes();
			for (int i = 0; i < busAttrList.size(); i++) {
				Attribute attribute = (Attribute)busAttrList.get(i);
				if(actualAttrName.equals(attribute.getName())){
					attrExist = true;
					break;
				}
			}
			busObj.close(iContext);
        } catch (Exception ex) {
        	attrExist = false;
        }
        return attrExist;
    }

    public String getBasicsValueForBO(Context iContext, BusinessObject iBO, String sInput) throws MCADException {

    	return getAttributeForBO(iContext, iBO, "$$" +sInput +"$$");
    }


    public String getAttributeForBO(Context iContext, BusinessObject iBO, String sInput) throws MCADException {
    	String retVal = "";
        try {
        	boolean isBasics = false;
        	if (sInput.startsWith("$$") && sInput.endsWith("$$")) {
        		isBasics = true;
        		sInput = sInput.substring(2, sInput.length() - 2);
        	}
            String iBusId = iBO.getObjectId(iContext);
            Set busSet = new HashSet();
            busSet.add(iBusId);
            HashMap attrVal = getAttributeForBusids(iContext, busSet, sInput, isBasics);
            retVal = (String)attrVal.get(iBusId);
        } catch (Exception ex) {
            logError("[MCADMxUtil.getAttributeForBO]:" + ex.getMessage());

            exceptionDetails.put("ATTRNAME", sInput);
            exceptionDetails.put("NAME", iBO.getName());

            MCADServerException.createException(
                    serverResourceBundle
                            .getString("mcadIntegration.Server.Message.FailedToGetAttribute", exceptionDetails), null);
        }
        return retVal;
    }

    public void setAttributeValue(Context iContext, BusinessObject iBO, String sAttr, String sVal) throws MCADException {

    	boolean isBasics = false;
    	if (sAttr.startsWith("$$") && sAttr.endsWith("$$")) {
    		isBasics = true;
    		sAttr = sAttr.substring(2, sAttr.length() - 2);
    	}

        try {
            iBO.open(iContext, false);
            if(isBasics) {
            	if(sAttr.equalsIgnoreCase("Description")){
            		iBO.setDescription(iContext, sVal);
            		iBO.update(iContext);
            		this.log("[MCADMxUtil.setAttributeValue] Setting decsription to " + sVal, MCADLogger.DEBUG);
            	}
            	else if (sAttr.equalsIgnoreCase("Owner")) {
            		iBO.setOwner(iContext, sVal);
            		iBO.update(iContext);
            		this.log("[MCADMxUtil.setAttributeValue] Setting Owner to " + sVal, MCADLogger.DEBUG);
            	}
            	else {
            		this.log("[MCADMxUtil.setAttributeValue]: Attribute " + sAttr + " is not a supported system attribute.", MCADLogger.WARNING);
            	}
            }
            else {
            	String [] attValsArray = sVal.split("\u0007");
            	StringBuffer buffer = new StringBuffer(50);
            	//Escaping and setting the values.
            	// For single value, we are directly setting WITHOUT escaping
            	if(attValsArray.length > 1) {
            		for(int i = 0; i<attValsArray.length; i++) {
            			if(i != 0) {
            				buffer.append(",");
            			}
            			String str = escapeMQLValue(attValsArray[i], '\'');
            			buffer.append("'");
            			buffer.append(str); // Value needs to be escaped.
            			buffer.append("'");
            		}
            		String mqlCommand = "escape mod bus " + iBO.getObjectId(iContext)+ " '"+escapeMQLValue(sAttr, '\'')+"' " + buffer.toString();
            		MQLCommand command = new MQLCommand();
            		command.executeCommand(iContext, mqlCommand);
            		String strError = command.getError().trim();
					if(strError.length() != 0) {
						throw new Exception(strError);
					}
            	}else {
                    AttributeList attrList = new AttributeList(1);
                    attrList.addElement(new Attribute(new AttributeType(sAttr), sVal));
                    iBO.setAttributes(iContext, attrList);
            	}
            }
            iBO.close(iContext);
        } catch (Exception ex) {

            this.logError("[MCADMxUtil.setAttributeValue]:" + ex.getMessage());

            exceptionDetails.put("ATTRNAME", sAttr);
            exceptionDetails.put("NAME", iBO.getName());
            String msgStr = serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToSetAttribute", exceptionDetails);

            MCADServerException.createException(msgStr+ ex.getMessage(), ex);
        }
    }

    public void setRenamedFromOnBO(Context iContext, BusinessObject iBO, String sOldName) throws MCADException {

    	try {
    		iBO.open(iContext);
    		String renamedFromAttr = MCADMxUtil.getActualNameForAEFData(iContext, "attribute_RenamedFrom");
    		if(getAttributeForBO(iContext, iBO, renamedFromAttr).length()==0) {
    			AttributeList attrList = new AttributeList(1);
    			attrList.addElement(new Attribute(new AttributeType(renamedFromAttr), sOldName));
    			iBO.setAttributes(iContext, attrList);
    		}
    		iBO.close(iContext);
    	} catch(Exception ex) {
    		MCADServerException.createException(ex.getMessage(), ex);
    	}
    }

    public boolean setAttributeOnBusObject(Context iContext, BusinessObject iBO, String sAttrName, String sAttrVal)
                                    throws MCADException {

            setAttributeValue(iContext, iBO, sAttrName, sAttrVal);

            return true;
    }

    public Vector getRevisionBoIdsOfAllStreams(Context iContext,String iBusId,boolean isMinor) throws Exception
    {

    	String sSelectRel = getActualNameForAEFData(iContext, "relationship_ActiveVersion");

    	Vector streamIds = new Vector();

    	String sMajorId = "";
    	if(isMinor)
        {

        	Set set=new HashSet(2,1);
        	set.add(iBusId);
        	Hashtable map=getMajorObjectIds(iContext, set);
        	String majorId=(String)map.get(iBusId);
        	sMajorId=majorId;
        }
    	else
    		sMajorId = iBusId;

    	StringBuffer sbSelect = new StringBuffer("print bus ");
    	sbSelect.append(sMajorId);
    	sbSelect.append(" select revisions.id revisions.from["+sSelectRel+"].to.revisions.id dump |");
    	String sBoRevIds = this.executeMQL(iContext, sbSelect.toString());

    	if(sBoRevIds.startsWith("true|")){
			sBoRevIds = sBoRevIds.substring(5);
			StringTokenizer oTokenizer = new StringTokenizer(sBoRevIds,"|");
			while (oTokenizer.hasMoreElements()) {
				Object oIndex = oTokenizer.nextElement();
				streamIds.addElement(oIndex);
			}
		}

        return streamIds;
    }

    public Vector getMajorObjectRevisionsIds(Context iContext,String iBusId,boolean isMinor) throws Exception{
		   Vector revIds = new Vector();
		   String sMajorId = "";
	    	if(isMinor)
	        {
	        	Set set=new HashSet(2,1);
	        	set.add(iBusId);
	        	Hashtable map=getMajorObjectIds(iContext, set);
	        	String majorId=(String)map.get(iBusId);
	        	sMajorId=majorId;
	        }
	    	else
	    		sMajorId = iBusId;

		   StringBuffer sbSelect = new StringBuffer("print bus ");
	        sbSelect.append(sMajorId);
	        sbSelect.append(" select revisions.id dump |");
	        String sRevIds = this.executeMQL(iContext, sbSelect.toString());
	        if(sRevIds.startsWith("true|")){
	            sRevIds = sRevIds.substring(5);
	            StringTokenizer oTokenizer = new StringTokenizer(sRevIds,"|");
	            while (oTokenizer.hasMoreElements()) {
	                Object oIndex = oTokenizer.nextElement();
	                revIds.addElement(oIndex);
	            }
	        }
	    return revIds;
	}

    public BusinessObjectList getRevisionBOsOfAllStreams(Context context, BusinessObject bo, boolean isMinor) throws MCADException {
    	BusinessObjectList boList = new BusinessObjectList();
    	try {
    		BusinessObject lastBO = null;
    		BusinessObjectList bList = new BusinessObjectList();
    		if(isMinor){
    			lastBO = getMajorObject(context,bo);
    		}
    		else{
    			lastBO = bo;
    		}

    		bList = lastBO.getRevisions(context);

    		BusinessObjectItr busItr = new BusinessObjectItr(bList);
    		BusinessObject bus =null;
    		while(busItr.next()){
    			bus = busItr.obj();
    			boList.addElement(bus);
    			BusinessObjectList minBOs = getMinorObjects(context,bus);
    			if(minBOs.size()>0){
    				BusinessObjectItr busMinItr = new BusinessObjectItr(minBOs);
    				while(busMinItr.next()){
    					BusinessObject busMinor = busMinItr.obj();
    					boList.addElement(busMinor);
    				}
    			}else{
    				if(isCDMInstalled(context)){
                        BusinessObject minorBObj = getActiveMinorForCDM(context, bus);
                        if(minorBObj != null){
                        	boList.addElement(minorBObj);
                        }
    				}
    			}
    		}
    	} catch(Exception ex){
    		log("[MCADMxUtil.getRevisionBOsOfAllStreams]: " + ex.getMessage(), MCADLogger.ERROR);
    		logStackTrace(ex);
    	}
    	return boList;
    }


    public String getLockedVersionNLocker(Context context, BusinessObject bo,MCADGlobalConfigObject configObject) throws MCADException{

        String sLockedVerNLocker = "";
        try {
        	String majorId = bo.getObjectId(context);
        	String REV = "revision";
        	String LOC = "locker";
        	String OWN = "owner";
            if(!configObject.isMajorType(bo.getTypeName())){
            	BusinessObject majorBo = getMajorObject(context, bo);
            	if(majorBo == null) {
					Hashtable stringTable = new Hashtable(2);
					stringTable.put("NAME", bo.getName());
					if (verifyMajorConnectionAsShadowAgent(context, bo)) {
						String s = serverResourceBundle.getString(
								"mcadIntegration.Server.Message.CannotPerformOperationAsNoShowAccess", stringTable);
						MCADServerException.createException(s, null);
					} else {
						String s = serverResourceBundle.getString(
								"mcadIntegration.Server.Message.CannotPerformOperationAsNoMajorFound", stringTable);
						MCADServerException.createException(s, null);
					}
				}
        		majorId = majorBo.getObjectId(context);
            }
            StringList selectData = new StringList(4, 1);

            selectData.add(REV);
            selectData.add(LOC);
            selectData.add(OWN);
            String[] oids = new String[]{majorId};

            // Fetch data about businessObjects
            BusinessObjectWithSelectList busObjWithSelectList = BusinessObject
                            .getSelectBusinessObjectData(context, oids, selectData);

            BusinessObjectWithSelect busObjectWithSelect = busObjWithSelectList
                            .getElement(0);
            String locker = busObjectWithSelect.getSelectData(LOC);
            String owner = busObjectWithSelect.getSelectData(OWN);
            String revision = busObjectWithSelect.getSelectData(REV);
            if(!locker.equals("")) {
            	sLockedVerNLocker = revision;
            	sLockedVerNLocker = sLockedVerNLocker + "|"+locker;
            	sLockedVerNLocker = sLockedVerNLocker + "|"+owner;
            }
        } catch (MatrixException ex) {
            this.logError("[MCADMxUtil.getLockedVersion]: Exception: " +ex.getMessage());
            this.logStackTrace(ex);
        }
        return sLockedVerNLocker;
    }

    public boolean verifyMajorConnectionAsShadowAgent(Context context, BusinessObject bo) throws MCADException {

    	boolean areMajorsConnected = false;
        try {
        	bo.open(context);
        	String busType = bo.getTypeName();
        	String busName = bo.getName();
        	String busRev = bo.getRevision();
        	bo.close(context);
        	StringBuffer buf  = new StringBuffer();
        	buf.append("escape print bus \"").append(escapeMQLValue(busType, '"')).append("\" \"").append(escapeMQLValue(busName, '"')).append("\" \"");
        	buf.append(escapeMQLValue(busRev, '"')).append("\" select relationship[").append(MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf"));
        	buf.append("].to.exists dump");

        	String queryResult = executeMQLAsShadowAgent(context, buf.toString());
        	if(queryResult.startsWith("true")) {
        		String strRes = queryResult.substring(5).trim();
        		if(strRes.equalsIgnoreCase("TRUE")) {
        			areMajorsConnected = true;
        		}
        	}

        	return areMajorsConnected;
        } catch (Exception ex) {
            logError("[MCADMxUtil.getMajorObject] Exception: " + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return areMajorsConnected;
    }

    public boolean doesRelationExist(Context context, String fromObjId,String toBusId, String entRelName) throws  MCADException {
        boolean doesRelExist = false;

        try {
            MQLCommand mql = new MQLCommand();

            StringBuffer buf  = new StringBuffer();
            buf.append("escape print bus \"").append(escapeMQLValue(toBusId, '"')).append("\" select from[").append(entRelName).append("].to.id dump @");
            if(mql.executeCommand(context, buf.toString())) {
                String resString = mql.getResult();
                StringTokenizer oTokenizer = new StringTokenizer(resString,"@");
                while (oTokenizer.hasMoreElements()) {
                    String aId = (String) oTokenizer.nextToken();
                    if(aId.trim().equals(fromObjId.trim())) {
                        doesRelExist = true;
                        break;
                    }
                }
            }
        }catch(Exception ex){
            logError("[MCADMxUtil.doesRelationExist]: Exception: " + ex.getMessage());
            logStackTrace(ex);
        }
        return doesRelExist;
    }

    /**
     * Whether a relName connection joins the two objects in the given sense: from busId1 to busId2
     * when isFrom is true, from busId2 to busId1 otherwise. The four-argument form looks for a
     * connection from its second object to its first.
     */
    public boolean doesRelationExist(Context context, String busId1, String busId2, String relName, boolean isFrom) throws MCADException {
        return isFrom ? doesRelationExist(context, busId2, busId1, relName) : doesRelationExist(context, busId1, busId2, relName);
    }

    public Vector getRelationNamesBetweenObjects(Context context, String busId,String busId2) {
        Vector relNames = new Vector();
        StringBuffer buf = new StringBuffer();
        String sBusId2 = escapeMQLValue(escapeMQLValue(busId2, '\''), '"');
        buf.append("escape expand bus \"").append(escapeMQLValue(busId, '"')).append("\" select relationship name where");
        buf.append(" \" to.id == const'").append(sBusId2).append("' || from.id == const'").append(sBusId2);
        buf.append("' \" dump |");

        String result = this.executeMQL(context,buf.toString());
        if (result.startsWith("true|")) {
            StringTokenizer oTokenizer3 = new StringTokenizer(result, "\n");
            while (oTokenizer3.hasMoreElements()) {
                String aLine = (String) oTokenizer3.nextElement();
                int i =aLine.lastIndexOf("|");
                String relName = aLine.substring(i+1);
                if(!relNames.contains(relName)){
                    if(!relName.equals("")){
                        relNames.addElement(relName);
                    }
                }
            }
        }
        return relNames;
    }

    public boolean doesBusinessObjectExist(Context context, String busType,String busName,String busRev) {
        String sResult;

        StringBuffer tempQuerySB = new StringBuffer();
        tempQuerySB.append("escape print bus \"").append(escapeMQLValue(busType, '"')).append("\" \"").append(escapeMQLValue(busName, '"')).append("\" \"");
        tempQuerySB.append(escapeMQLValue(busRev, '"')).append("\" select exists dump");
        sResult = this.executeMQL(context, tempQuerySB.toString());

        boolean isThere;
        if (sResult.startsWith("true")) {
            String sResult_temp = sResult.substring(5);
            isThere = Boolean.valueOf(sResult_temp).booleanValue();
        } else {
            isThere = false;
        }

        return isThere;
    }

    public boolean doesBusinessObjectExist(Context context, String busObjId) throws Exception{
    	boolean isThere = false;
    	try{


    		String objectIdsArr[] = {busObjId};
    		StringList selectList = new StringList();
    		selectList.add("exists");
    		BusinessObjectWithSelectList busWithSelectList = BusinessObject.getSelectBusinessObjectData(context,objectIdsArr,selectList);
    		BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect)busWithSelectList.getElement(0);

    		String existVal = busWithSelect.getSelectData("exists");
    		isThere = MCADBooleanUtils.parseBoolean(existVal);
    	}catch(Exception ex){
    		isThere = false;
    	}
		return isThere;
    }

    public String getBusNameFromId(Context context, String objId) throws Exception {

        String busname = "";
        BusinessObject bo = new BusinessObject(objId);
        bo.open(context);
        busname = bo.getName();
        bo.close(context);

        return busname;
    }

    private static String escapeMQLValue(String value, char quote) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length() + 8);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == quote) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }



	

    /**
     * This function revises business Objects
     *
     * @param ctx
     * @param busObject
     * @param strNewRevision
     * @param isManualSeq
     * @param needRelReconnection
     * @param attrList the attributes set on the new revision
     *
     * @return the revised BusinessObject
     */
    public BusinessObject reviseBusinessObject(Context ctx, BusinessObject busObject, String strNewRevision, boolean isManualSeq,boolean needRelReconnection, AttributeList attrList ) throws MCADException{

        BusinessObject reviseBusObj = null;
        try{

            String newRevision = "";
            String nextRevision = "";

            // With no revision given, the next one comes from the object's sequence or from its
            // current revision. A given revision is passed through getRevisionStringForMinorRev
            // only for manual sequences.
            if(strNewRevision == null || strNewRevision.equals("")){

                if(isManualSeq){
                    newRevision = busObject.getNextSequence(ctx);
                }else{
                    newRevision = getNextVersionString(busObject.getRevision());
                }
            }
            else{
                if(isManualSeq){
                    newRevision = getRevisionStringForMinorRev(strNewRevision);
                }else{
                    newRevision = strNewRevision;
                }
            }

            if(newRevision.trim().equals("") || newRevision.indexOf("\"") > -1){
                // The new revision string must not be empty and must not contain a double quote.
                MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InvalidTargetRevisionString"), null);
            }

            String objectVault = busObject.getVault();
            reviseBusObj = busObject.revise(ctx, new Visuals(), newRevision, objectVault, needRelReconnection);
            reviseBusObj.setAttributes(ctx, attrList);
            if(logger != null){
                log("Revised Bus Object : "+busObject.getTypeName()+" : " +busObject.getName()+" from "+busObject.getRevision()+" to "+newRevision, MCADLogger.INFORMATION);
            }
        }
        catch(MatrixException m){
            // Matrix errors are logged and rethrown through MCADServerException with the original
            // as the cause.
            logError("[MCADMxUtil.reviseBusinessObject] Exception:While revising business object: " + m.getMessage());
	        MCADServerException.createException(m.getMessage(), m);
        }

        return reviseBusObj;
    }


    /**
     * This function returns the Relevant Relationships From the list passed It
     * will extract the Relationships of typeRel Type and put in RelevantRelationshipList
     *
     * @param ctx
     * @param list
     * @param typeRel
     * @return RelevantRelationshipList
     */

    public RelationshipList getRelevantRelationships(Context ctx, RelationshipList list, String typeRel) throws Exception{

       RelationshipList relevantRelList = new RelationshipList();
       try{
			// The requested type is mapped to its symbolic name and then to its actual name, and
			// only relationships whose type equals that name exactly are kept. Empty input gives
			// an empty list.
			String AEFRelName = getActualNameForAEFData(ctx,getSymbolicName(ctx,"relationship",typeRel));
            RelationshipItr busRelItr = new RelationshipItr(list);
            String stringRelName;
            while(busRelItr.next()){
                Relationship relationship = (Relationship)busRelItr.obj();
                stringRelName = (String)relationship.getTypeName();
                if(stringRelName.equals(AEFRelName)){
                    relevantRelList.addElement(relationship);
                }
            }
            return relevantRelList;
        }catch(Exception e){
			throw e;
        }
    }


	/*Get the list of objects related to the object on which this method is invoked*/
    public BusinessObjectList getRelatedBusinessObjects(Context context, BusinessObject busObject, String strRelationshipName,String strSide) throws Exception{
    	// With null attributes, the relationship name is the only filter.
    	return getRelatedBusinessObjects(context, busObject, strRelationshipName, strSide, null);
    }
    
    public BusinessObjectList getRelatedBusinessObjects(Context context, BusinessObject busObject, String strRelationshipName,String strSide,
    		short expandLevel,Hashtable attributesToSelect) throws Exception{
    	BusinessObjectList relatedBusObs = new BusinessObjectList();
    	logDebug("......Gettng relationships for object " + busObject.getTypeName()
				+ " " + busObject.getName() + " at end " + strSide);
    	try{
    		
    		Visuals visuals = new Visuals();
    		StringBuffer whereEXPBuffer = new StringBuffer();
    		// Every value is compared as a quoted const string and trimmed first. All conditions
    		// are joined with && inside one pair of parentheses.
    		whereEXPBuffer.append("(name == const\""+strRelationshipName+"\"");
    		if(attributesToSelect !=null){
    			if(attributesToSelect.size() >0){
    				Enumeration eItr =  attributesToSelect.keys();
    				while(eItr.hasMoreElements()){
    					String keyString = (String)eItr.nextElement();
    					String attrValue = (String)attributesToSelect.get(keyString);
    					whereEXPBuffer.append(" && attribute["+keyString.trim()+"] == const\""+attrValue.trim()+"\"");
    				}
    				
    			}
    		}
    		whereEXPBuffer.append(")");
    		ExpandRelationshipList expRelList = expandBusObject(context,busObject,expandLevel,"",whereEXPBuffer.toString(),(short)0, false, visuals).getRelationships();
    		ExpandRelationshipItr relItr = new ExpandRelationshipItr(expRelList);
    		BusinessObject tempBus =null;
    		while(relItr.next()){
    			ExpandRelationship  exRel = relItr.obj();
    			boolean checkFrom =exRel.isFrom();
    			// Side "from" returns the to-ends of relationships leaving this object, and side
    			// "to" returns their from-ends. Any other side value gives an empty list.
    			if(strSide.equals("from") && checkFrom){
    				relatedBusObs.addElement(exRel.getTo());
    			}else if(strSide.equals("to") && !checkFrom){
    				relatedBusObs.addElement(exRel.getFrom());
    			}
    		}
    	}catch(Exception ex){
    		String errormessage = ex.getMessage();
    		log(errormessage,MCADLogger.ERROR);
    		MCADServerException.createException(errormessage, ex);
    	}
    	
    	return relatedBusObs;
    }
    
    public BusinessObjectList getRelatedBusinessObjects(Context context, BusinessObject busObject, String strRelationshipName,String strSide,
    		Hashtable attributesToSelect) throws Exception{
    	// This overload expands one level only.
    	return getRelatedBusinessObjects(context, busObject, strRelationshipName, strSide, (short)1, attributesToSelect);
    }
    

    /*
     * This function is used to copy the files from one Business Object to another,
     * using the FCS API.
     */
    public boolean copyFilesFcsSupported(Context context, String inputString, BusinessObject fromBusObject, BusinessObject toBusObject) throws Exception{

   	    boolean bFinalize = true;
	    // inputString is passed to Copy.doIt as the vault name.
	    String cvVaultName = inputString;
	    
	    ArrayList arrSourceProxies = new ArrayList();
	    ArrayList arrDestProxies = new ArrayList();
        
	    // A null source object only logs and still returns true. bFinalize is never set to false.
	    if(fromBusObject != null){
	     	fromBusObject.open(context);
		    String fromBusObjId = fromBusObject.getObjectId(context);
		    String toBusObjId = toBusObject.getObjectId(context);
		    FormatList vFormatList = fromBusObject.getFormats(context);
		    if(vFormatList!=null && vFormatList.size()!=0){
		        FormatItr formatItr = new FormatItr(vFormatList);
		        while(formatItr.next()){
				    Format format = (Format) formatItr.obj();
				    String strFormatName = format.getName();
				    FileList vFiles = fromBusObject.getFiles(context,format.getName());
				    if(vFiles!=null && vFiles.size()>0){
				        Iterator fileItr = vFiles.iterator();
				        while(fileItr.hasNext()){
						    File fileObj = (File) fileItr.next();
						    //Create Source proxy (this object )
						    arrSourceProxies.add(new BusinessObjectProxy(fromBusObjId, 
												    strFormatName, fileObj.getName(),
												    false , false));
						    //Create destination proxy, using the source file location as override
						    StringList selectLocation = new StringList(1);
						    // The file's current location is read from the source object and set
						    // as an override on the destination proxy, so the copy lands in the
						    // same location. This costs one select call per file.
						    String locationSelect = "format[" + format + "].file[" + fileObj.getName() + "].location";
						    selectLocation.add(locationSelect);
	
						    String[] oids = new String[] {fromBusObjId};
						    BusinessObjectWithSelectList busWithComps =
						    BusinessObject.getSelectBusinessObjectData(context,oids,selectLocation);
						    BusinessObjectWithSelect fromBusObjSelect = busWithComps.getElement(0);
						    String strFileLocation =fromBusObjSelect.getSelectData((String)selectLocation.elementAt(0));
						    BusinessObjectProxy destFileProxy = new BusinessObjectProxy(toBusObjId, 
													    strFormatName, fileObj.getName(),
													    false , false);
                            destFileProxy.setLocationOverride(strFileLocation);
						    arrDestProxies.add(destFileProxy);
				        }
				        //Call doit API to copy the collected files.
				        Copy.doIt(context,cvVaultName,arrSourceProxies,arrDestProxies);
				    }
		        }
		    }
		    log("[MCADMxUtil.copyFilesFcsSupported]Files copied successfuly from " +"bus object :"+ fromBusObject.getObjectId(context) +" to object "+toBusObject.getObjectId(), MCADLogger.INFORMATION);
		    //close object here.
		    fromBusObject.close(context);
	    }else{
		    log("[MCADMxUtil.copyFilesFcsSupported]:BusinessObject to be finalized (from object) is NULL",MCADLogger.ERROR);
	    }
	    return bFinalize;
    }
    
    public boolean copyFilesFcsSupported(Context context, BusinessObject fromBusObject, BusinessObject toBusObject) throws MatrixException, MCADException{

    	boolean bFinalize = true;
    	if(fromBusObject != null){
    		fromBusObject.open(context);
    		// Files are moved out of a temporary clone, so the source object keeps its own files.
    		BusinessObject  fromBusObjectTemp = fromBusObject.clone(context, fromBusObject.getName()+"-"+new Date().getTime(), fromBusObject.getRevision(), fromBusObject.getVault());
    		fromBusObject.close(context);
    		fromBusObjectTemp.open(context);
    		String fromObjId = fromBusObjectTemp.getObjectId(context);
    		String toObjId = toBusObject.getObjectId(context);
    		FormatList vFormatList = fromBusObjectTemp.getFormats(context);
    		if(vFormatList!=null && vFormatList.size()!=0){
    			String mqlcommand = null;
	    		FormatItr formatItr = new FormatItr(vFormatList);
	    		while(formatItr.next()){
					Format format = (Format) formatItr.obj();
					String strFormatName = format.getName();
					FileList vFiles = fromBusObjectTemp.getFiles(context,format.getName());
					if(vFiles!=null && vFiles.size()>0){
						mqlcommand = "modify bus "+toObjId+" move from "+fromObjId+" format '"+strFormatName+"'";
						String result = executeMQL(context, mqlcommand);
				    	// MQL results start with "true|" or "false|". substring(6) drops the
				    	// "false|" prefix to leave only the error text.
				    	if(result.startsWith("false|")){
				    		MCADServerException.createException(result.substring(6), null);
				    	}
					}
	    		}
    		}
    		log("[MCADMxUtil.copyFilesFcsSupported]Files copied successfuly from " +"bus object :"+ fromBusObject.getObjectId(context) +" to object "+toBusObject.getObjectId(), MCADLogger.INFORMATION);
    		fromBusObjectTemp.close(context);
    		fromBusObjectTemp.remove(context);
    	}else{
    		log("[MCADMxUtil.copyFilesFcsSupported]:BusinessObject to be finalized (from object) is NULL",MCADLogger.ERROR);
    	}
    	return bFinalize;
    }
    
    public boolean moveFilesFcsSupported(Context context, BusinessObject fromBusObject, BusinessObject toBusObject) throws MatrixException,MCADException{

    	Vector vFormat = new Vector();
    	fromBusObject.open(context);
    	// Every format on the source is collected, even ones without files. The overload below
    	// skips formats whose file list is empty.
    	FormatList vFormatList = fromBusObject.getFormats(context);
    	fromBusObject.close(context);
    	
    	if(vFormatList !=null){
	    	FormatItr formatItr = new FormatItr(vFormatList);
	    	while(formatItr.next()){
				Format format = (Format) formatItr.obj();
				vFormat.addElement(format.getName());  
	    	}
    	}
    	return moveFilesFcsSupported(context, fromBusObject, toBusObject, vFormat);
    }

    public boolean moveFilesFcsSupported(Context context, BusinessObject fromBusObject, BusinessObject toBusObject,Vector vFormats) throws MatrixException, MCADException{

	    boolean bFinalize = true;

	    if(fromBusObject != null){
		    String fromObjId = fromBusObject.getObjectId();
		    String toObjId = toBusObject.getObjectId();
		    
		    if ( vFormats != null && vFormats.size() > 0 )
		    {
		    	String strFormatName = "";
		    	
		    	for ( int count = 0; count < vFormats.size(); count++ )
		    	{
		    		strFormatName = (String)vFormats.get(count);
		    		FileList vFiles = fromBusObject.getFiles(context,strFormatName);
				    if(vFiles!=null && vFiles.size()>0){
					    String mqlresult = "";
					    String checkResult = "";
	
					    // Any files already in the target format are deleted before the move, so
					    // the target ends up with only the moved files.
					    mqlresult = executeMQL(context,"print bus "+toObjId+" select format["+strFormatName+"].hasFile dump");
					    // The prefix "true|" is five characters long, so checkResult holds just
					    // the hasFile value, "TRUE" or "FALSE".
					    if(mqlresult.startsWith("true|")){
					    	checkResult = mqlresult.substring(5);
					    }else{
					    	MCADServerException.createException(mqlresult.substring(6),null);
					    }
						
					    String strError = "";
	
					    // Remove the files already present in this format on the target object.
					    if(checkResult.equalsIgnoreCase("TRUE")){
	
						String deleteMQL = "delete bus "+toObjId+" format \""+strFormatName+"\" file all";
	
						mqlresult = executeMQL(context, deleteMQL); 
	
						if(mqlresult.startsWith("false|")){
						    // This failure is thrown as a MatrixException, not through
						    // MCADServerException as the other failures in this method are.
						    throw new MatrixException(mqlresult.substring(6));
						}
					    }
	
					    String modifyMQL = "modify bus "+toObjId+" move from "+fromObjId+" format \""+strFormatName+"\"";
	
					    mqlresult = executeMQL(context,modifyMQL);
					    
					    if(mqlresult.startsWith("false|")){
						MCADServerException.createException(mqlresult.substring(6),null);
					    }
	
					}
	
				}
		    }
		    
		    log("[MCADMxUtil.moveFilesFcsSupported]Files moved successfuly from bus object :"+fromBusObject.getObjectId() +" to object "+toBusObject.getObjectId(), MCADLogger.INFORMATION);
	    }else{
		    log("[MCADMxUtil.moveFilesFcsSupported]:BusinessObject to be finalized (from object) is NULL",MCADLogger.ERROR);
	    }
	    return bFinalize;
	}
    

  


    /**
     * The returned map is always empty. A null elementValue skips the write, and the parameter
     * named type is used as the attribute name.
     */
    public Map setLCOAttribute(Context context, MCADLocalConfigObject icLCOObject, String type, String elementValue)
    {
    	Map hmEnvMap=new HashMap();
        try
        {

            String sLCOType = icLCOObject.getTypeName();
            String sLCOName = icLCOObject.getName();
            String sLCORev = icLCOObject.getRev();
            if (null == elementValue)
                   return  hmEnvMap;

            setAttributeValue(context, sLCOType, sLCOName, sLCORev, type, elementValue);
        }
        catch (Exception ex)
        {
              
        	System.out.println( ex.toString());
         
        }
        return hmEnvMap;
    }

    /**
     * Any failure is printed to standard output and swallowed, so callers get no sign that the
     * write did not happen.
     */
    private void setAttributeValue(Context context, String parentType, String parentName, String parentRev, String name, String strValue) {
        try
        {
            MQLCommand mqlCommand = new MQLCommand ();;
            mqlCommand.open (context);
	    StringBuffer modAttrCmd = new StringBuffer();
	    
	    // The object's type, name and revision, the attribute name and the value are passed as $1
	    // to $5. They are bound as arguments and not spliced into the command text.
	    modAttrCmd.append("mod bus $1 $2 $3");
	    modAttrCmd.append(" $4 $5");
	    
	    mqlCommand.executeCommand(context, modAttrCmd.toString(), parentType, parentName, parentRev, name, strValue);

	    mqlCommand.close (context);
        }
        catch(Exception ex)
        {
	    System.out.println(ex.toString());           
        }
    }

    public String getLCOAttributeValue(Context context, MCADLocalConfigObject icLCOObject, String sAttrName)
    {
        try
        {
            MQLCommand mqlCommand =new MQLCommand();
            String sLCOType = icLCOObject.getTypeName();
            String sLCOName = icLCOObject.getName();
            String sLCORev = icLCOObject.getRev();
            mqlCommand.open (context);
            mqlCommand.executeCommand(context, "print bus $1 $2 $3 select $4", sLCOType, sLCOName, sLCORev, "attribute[" + sAttrName + "]");

            String sValue = mqlCommand.getResult ();
            if(null == sValue || sValue.length () < 0)
            {
                sValue = "";
            }
            else
            {
                // The select output is taken to be "name = value", and the trimmed text after the
                // first '=' is returned, e.g. "attribute[A] = 5" gives "5". Output without '='
                // gives "".
                int index = sValue.indexOf ("=");
                if(index < 0)
                    return "";
                index++;
                sValue = sValue.substring (index, sValue.length ()).trim ();
            }
            mqlCommand.close (context);
            return sValue;
        }
        catch(Exception ex)
        {
                System.out.println( ex.toString());
            return "";
        }
    }

    public Vector getRecentCheckinFilesDetail(Context context, MCADLocalConfigObject icLCOObject)
    {
        Vector vecRecentcheckin = new Vector();
        try
        {
            if(null == icLCOObject)
                    return vecRecentcheckin;

            String sattrValue = getLCOAttributeValue(context, icLCOObject,getActualNameForAEFData(context,"attribute_IEF-RecentCheckinFiles"));
            if(null == sattrValue)
            {
                sattrValue = "";
            }
            // Each token of the stored attribute value becomes one map whose "id" key holds the
            // token. A null config object or an empty value gives an empty vector.
            Enumeration strTokz = MCADUtil.getTokensFromString(sattrValue, "${}$");
            while (strTokz.hasMoreElements())
            {
                String sfile = (String)strTokz.nextElement();
                HashMap mFileRecCheckIn = new HashMap();
                mFileRecCheckIn.put("id", sfile);
                vecRecentcheckin.addElement(mFileRecCheckIn);
            }
        }
        catch(Exception ex)
        {                  
        	System.out.println( ex.toString());
        	ex.printStackTrace();                  
        }
        return vecRecentcheckin;

    }

    public void checkinFile(Context ctx, BusinessObject busObj, boolean autoStubbing, boolean fromClient, String formatName, String localFilePath, String fileComment) throws MatrixException{
    	boolean unlocks = true;
    	String modifier = "";
    	try{
    		busObj.open(ctx);
    		// The file is checked in with unlock set. If checkin throws, the object is not closed
    		// before the exception propagates.
    		busObj.checkinFile(ctx, unlocks, true, modifier, formatName, localFilePath, fileComment);
    		busObj.close(ctx);
    	}catch(MatrixException m){
    		throw m;    		
    	}
    }


	public boolean copyAttributesonRelatinship(Context ctx, Relationship fromRel, Relationship toRel) throws Exception{
		log("[MCADMxUtil.copyAttributes]Copying attributes from object "+fromRel.getTypeName() +" "+fromRel.getName(),MCADLogger.DEBUG);
		boolean bsuccess = true;
		try{
            fromRel.open(ctx);
			// All attribute values read from the source relationship are written to the target in
			// one call and then saved with update.
			AttributeList fromRelAttrList = fromRel.getAttributeValues(ctx,true);
            fromRel.close(ctx);
            
            toRel.open(ctx);
            toRel.setAttributes(ctx,fromRelAttrList);
            toRel.update(ctx);
            toRel.close(ctx);
         }catch(Exception ex){
			throw ex;
		}

		return bsuccess;
	} 
   
    public void setRenamedFromOnRelatinship(Context ctx, Relationship toRel,String fromPartId, boolean isBraces) throws MCADException{
		try{
			
			toRel.open(ctx);
			String attr_RenamedFrom =  getActualNameForAEFData(ctx,"attribute_RenamedFrom");
			String attrValue=  getRelationshipAttributeValue(ctx,toRel,attr_RenamedFrom);
			String removeString = attrValue;
			String leftBracePattern = "[";
			String rightBracePattern = "]";
			
			if(isBraces){
				leftBracePattern = "{";
				rightBracePattern = "}";
			}
			
			// The value gets the form "[id]" or "{id}". An existing value without the opening
			// brace gets the new entry put in front, e.g. "abc" with id "123" becomes "[123]|abc".
			// A value that already contains the opening brace is written back unchanged.
			if(attrValue.length() > 0){
				if(attrValue.indexOf(leftBracePattern) <0){
					removeString = leftBracePattern+fromPartId+rightBracePattern+"|"+attrValue;
				}
			}else{
				removeString = leftBracePattern+fromPartId+rightBracePattern;
			}
			setRelationshipAttributeValue(ctx,toRel,attr_RenamedFrom,removeString);
			
         }catch(MatrixException mex){
			logError("[MCADMxUtil.setRenamedFromOnRelatinship]Error: "+mex.getMessage());
			MCADServerException.createException(mex.getMessage(),mex);
		}
	}
	
	public String getRelationshipAttributeValue(Context ctx, Relationship toRel, String attrName) throws MCADException{
		String attrValue = "";

		try{
			// The first attribute whose name matches is returned. If none matches, the result is
			// "".
			AttributeItr attrItr = new AttributeItr(toRel.getAttributes(ctx));
			while(attrItr.next()){
				Attribute attr = (Attribute)attrItr.obj();
				if(attr.getName().equals(attrName)){
					attrValue=attr.getValue();
					break;
				}
            }
		}catch(MatrixException mex){
			logError("[MCADMxUtil.setRenamedFromOnRelatinship]Error: "+mex.getMessage());
			MCADServerException.createException(mex.getMessage(),mex);
		}
		
		return attrValue;
	}


	public void setRelationshipAttributeValue(Context ctx, Relationship toRel, String attrName, String attrValue) throws MCADException{
		
		try{
			AttributeList attrList = new AttributeList();
			// Only this attribute is set, and update saves it to the relationship.
			attrList.addElement(new Attribute(new AttributeType(attrName),attrValue));
			toRel.setAttributes(ctx,attrList);
			toRel.update(ctx);
		}catch(Exception ex){
			logError("[MCADMxUtil.setRelationshipAttributeValue]Error: "+ex.getMessage());
			MCADServerException.createException(ex.getMessage(),ex);
		}

	}
	
	
	public void setRelationshipAttributeValue(Context ctx, Relationship toRel, Hashtable atrrtibuteList) throws MCADException{
		
		try{
			Iterator iter = atrrtibuteList.keySet().iterator();
			String attr_BranchVersionSerialization =null;
			String attrValue =null;
			AttributeList attrList = new AttributeList();
			while(iter.hasNext()){
				attr_BranchVersionSerialization = (String)iter.next(); 
				// Every key and value of the table must be a String, or the casts fail.
				attrValue = (String)atrrtibuteList.get(attr_BranchVersionSerialization);
				attrList.addElement(new Attribute(new AttributeType(attr_BranchVersionSerialization),attrValue));
			}

			toRel.setAttributes(ctx,attrList);
		}catch(Exception ex){
			logError("[MCADMxUtil.setRelationshipAttributeValue]Error: "+ex.getMessage());
			MCADServerException.createException(ex.getMessage(),ex);
		}
	}

	public boolean moveRelationShips(Context ctx, BusinessObject fromBusObject, BusinessObject toBusObject, String strRelationshipName, String strSide)throws Exception {
		boolean bSuccess = true;
		log("Moving relationships for object " + fromBusObject.getTypeName()+ " " + fromBusObject.getName(), MCADLogger.DEBUG);

		try {
            //get the list of components related to the parent part
            BusinessObject tempBusObj = null;
			Hashtable relAttrMap = new Hashtable();
			// The related objects must be collected before disconnecting, because once the
			// relationships are cut they can no longer be found from this object.
			BusinessObjectList oldComponents = getRelatedBusinessObjects(ctx, fromBusObject, strRelationshipName, strSide, relAttrMap);
			disconnectRelationShips(ctx,fromBusObject,strRelationshipName,strSide);
            // relAttrMap is always empty here, so the new relationships get no attribute values
            // from the old ones.
            connectObjectAtGivenEnd(ctx, oldComponents, toBusObject, strRelationshipName, strSide,relAttrMap);

        }catch (Exception ex){
			throw ex;
		}
		return bSuccess;
	}
	
	public boolean moveRelationShips(Context ctx, BusinessObject fromBusObject, BusinessObject toBusObject, String strRelationshipName, String strSide, boolean isCarryAttribute, boolean forceContext) throws Exception {
		boolean bSuccess = true;
		log("Moving relationships for object " + fromBusObject.getTypeName()+ " " + fromBusObject.getName(), MCADLogger.DEBUG);

		try {
			//get the list of components related to the parent part
			BusinessObject tempBusObj = null;
			Relationship tempRel = null;
			String busSelect = null;
            
            BusinessObjectWithSelect busWithSelect = null;
            StringList relSelects = new StringList(3,1);

			// Both selects are built from the side and relationship name, e.g. side "to" and
			// relationship "X" give "to[X].id" for the relationship and "to[X].from.id" for the
			// object at the far end.
			String relId_id = strSide+"["+strRelationshipName+"].id";

            if(strSide.equals("to")){
               busSelect = strSide+"["+strRelationshipName+"].from.id";
            }else{
               busSelect = strSide+"["+strRelationshipName+"].to.id";
            }
            relSelects.add("id");
            relSelects.add(busSelect);
            relSelects.add(relId_id);
            String[] fromBusObject_objArray = new String[1];
            fromBusObject_objArray[0] = fromBusObject.getObjectId(ctx);

            busWithSelect = BusinessObjectWithSelect.getSelectBusinessObjectData(ctx,fromBusObject_objArray,relSelects).getElement(0);
            StringList oldCompList = busWithSelect.getSelectDataList(busSelect);
            StringList oldCompRelIdList = busWithSelect.getSelectDataList(relId_id);

			// Move relationship only if it has leaf nodes.
			if(oldCompList !=null && oldCompList.size() >0){
				Enumeration eCompIdList = oldCompList.elements();
				Enumeration compRelIdList = oldCompRelIdList.elements();
                String oldRelId = "";
                String oldCompId = "";
                while(compRelIdList.hasMoreElements()){
					oldRelId = (String)compRelIdList.nextElement();
					oldCompId = (String)eCompIdList.nextElement();

					AttributeList alRel_Atributes = null;

					Relationship oldRel = new Relationship(oldRelId);
					
					if(isCarryAttribute){
						//get the relationship Attribute values.
						alRel_Atributes = oldRel.getAttributeValues(ctx);
					}

					//Cut the old relationship.
					oldRel.remove(ctx);

					// connect the new bus Object and the component.
					Relationship toBusObjRel = ConnectBusinessObjects(ctx,toBusObject,new BusinessObject(oldCompId),strRelationshipName,strSide.equals("from"));
					
					if(toBusObjRel !=null && alRel_Atributes !=null && isCarryAttribute){
						boolean contextPushed = false;
						try{
							// The pushed context is popped in the finally block, so it is restored
							// even when setAttributes throws.
							if(forceContext){
								ContextUtil.pushContext(ctx);
								contextPushed = true;
							}
							toBusObjRel.setAttributes(ctx,alRel_Atributes);
						}finally{
							if(contextPushed){
							    ContextUtil.popContext(ctx);
							}
						}
					}

                }
            }

        }catch (Exception ex){
			throw ex;
		}
		return bSuccess;
	}


	public boolean disconnectRelationShips(Context ctx, BusinessObject fromBusObject, String relName, String lookAt)throws Exception {
		boolean bSuccess = true;
		RelationshipList relListAtGivenEndFromObject = null;

		try {

			Object invokedMethodObjArgObj = null;
			fromBusObject.open(ctx);


			
			// "from" selects relationships that leave this object. Any other value selects
			// relationships that arrive at it.
			if(lookAt.equals("from")){
                relListAtGivenEndFromObject = getFromRelationship(ctx,fromBusObject,(short)0,false);
			}else{
                relListAtGivenEndFromObject = getToRelationship(ctx,fromBusObject,(short)0,false);
			}
			
			relListAtGivenEndFromObject = getRelevantRelationships(ctx, relListAtGivenEndFromObject, relName);


			RelationshipItr relItrFromObject = new RelationshipItr(relListAtGivenEndFromObject);


            Relationship tempRelFromObject = null;
			String strRetRelName = "";
            while(relItrFromObject.next()){

				tempRelFromObject = relItrFromObject.obj();

				strRetRelName = (String)tempRelFromObject.getTypeName();
				
				// A relationship is disconnected only if its type name also equals relName exactly
				// as passed in.
				if(strRetRelName.equals(relName)){
					fromBusObject.disconnect(ctx, tempRelFromObject);

					logDebug("^^^^^^^^^^^^^^RELATIONSHIP DISCONNECTED ^^^^^^^^^^^^^^");
				}
            }
			fromBusObject.close(ctx);


        }catch(Exception ex){
			throw ex;
		}
        return bSuccess;
    }

	/**
	Input:	Context ctx
			BusinessObjectList connectableObjList
			BusinessObject connectionObj
			String relationshipName
			String connectingSide
			Hashtable relAttrHashTable
	Output:	Boolean bSuccess
	*/
	public boolean connectObjectAtGivenEnd(Context ctx,BusinessObjectList connectableObjList,BusinessObject connectionObj, String relationshipName, String connectingSide,Hashtable relAttrHashTable)throws Exception{

		boolean bSuccess = true;

		try{

            BusinessObjectItr busObjItr= new BusinessObjectItr(connectableObjList);
			BusinessObject tempBusObj = null;
			Relationship tempRel = null;
			AttributeList tempAlist = null;

			while(busObjItr.next()){

				tempBusObj = busObjItr.obj();
				tempRel = null;
				if(connectingSide.equals("from")){
					tempRel = ConnectBusinessObjects(ctx,connectionObj,tempBusObj,relationshipName,true);
				}else{
					tempRel = ConnectBusinessObjects(ctx,connectionObj,tempBusObj,relationshipName,false);
				}

				// Attributes are looked up by the connected object's id, so only objects with an
				// entry in the table get values.
				tempAlist = (AttributeList) relAttrHashTable.get(tempBusObj.getObjectId());

				if(tempAlist != null)
					tempRel.setAttributes(ctx,tempAlist);
            }

        }catch (Exception e){
			log("[MCADMxUtil.connectObjectAtGivenEnd]Exception:"+e.getMessage(),MCADLogger.ERROR);
			throw e;
        }
        return bSuccess;
    }


    /**
     * Gets the id of the target business object for the major revision.
     * Creates the target business object when it does not exist and
     * createTarget is true.
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param	type	"type" of the Revised Bus Object
     * @param	name	"name" of the Revised Bus Object
     * @param	revision	"rev" of the Revised Bus Object
     * @param	createTarget	true - Creates the Target Bus if not found
     * @param	config	the GlobalConfigObject
     * @param	checkMajorRevCreation	true - checks for majorRevCreation
     * @param	policyName	the policy to use; the default policy for the type is used if empty
     * @return	a String containing the Target Business Object Id 
    */

    public String getTargetRevBusObject(Context context,
                                        String type,
                                        String name,
                                        String revision,
                                        boolean createTarget,
                                        MCADGlobalConfigObject config,
                                        boolean checkMajorRevCreation,
                                        String policyName
                                       )
        throws MCADException {

        BusinessObject b2 = null;

        boolean exists = false;
        String MxBusId = "";
        boolean majorRevCreation = true;
        if (checkMajorRevCreation) {
            majorRevCreation = config.isMajorRevCreationEnabled();
        }
        try {
            b2 = new BusinessObject(type, name, revision, "");

            exists = b2.exists(context);
            //if policy name was passed use it or get default policy for type
            String policy;
            if (null != policyName && !policyName.equals("null") && !policyName.equals("")) {
                policy = policyName;
            } else {
                policy = config.getDefaultPolicyForType(type);
            }
            if (majorRevCreation) {
                if (!exists) {
                    if (createTarget) {
                        try {
                            b2.create(context, policy);
                        } catch (MatrixException e) {
                            Hashtable hashtable = new Hashtable(3);
                            hashtable.put("TYPE", type);
                            hashtable.put("NAME", name);
                            hashtable.put("REV", revision);
                            MCADServerException.createManagedException("StateFailed",serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToCreateObject",hashtable) + "\n", e);
                        }
                        MxBusId = b2.getObjectId();
                        _errStr =
                            "[MCADMxUtil.getTargetRevBusObject]: Created the Target Revision Bus Object : " + type + " : " + name + " : " + revision;
                        log(_errStr, MCADLogger.INFORMATION);

                    } else {

                        b2 = getRevisedObject(context, type, name, revision);
                        MxBusId = b2.getObjectId();
                    }

                } else {
                    b2.open(context);
                    MxBusId = b2.getObjectId();
                    b2.close(context);
                    _errStr =
                        "[MCADMxUtil.getTargetRevBusObject]: Target Bus Object : " + type + " : " + name + " : " + revision + " already exists.";
                    log(_errStr, MCADLogger.ERROR);
                }
            } else {
                if (!exists) {
                    StringBuffer msgBuf = new StringBuffer("[MCADMxUtil.getTargetRevBusObject] Exception:Target Major Revision Object does not exists :");
                    msgBuf.append(type);
                    msgBuf.append(",");
                    msgBuf.append(name);
                    msgBuf.append(",");
                    msgBuf.append(revision);
                    logError(msgBuf.toString());
                    b2 = null;
                    MxBusId = "";
                    exceptionDetails.put("NAME", name);
                    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToGetMajorObj",exceptionDetails), null);
                } else {
                    b2.open(context);
                    MxBusId = b2.getObjectId();
                    b2.close(context);
                }
            }

        } catch (Exception e) {
            _errStr = e.getMessage();
            log("[MCADMxUtil.getTargetRevBusObject] Exception:" + _errStr, MCADLogger.ERROR);
            MCADServerException.createException(e.getMessage(), e);

        }
        return MxBusId;
    }

    /**
     * Gets the target business object for the major revision.
     * Creates the target business object when it does not exist and
     * createTarget is true.
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param	type	"type" of the Revised Bus Object
     * @param	name	"name" of the Revised Bus Object
     * @param	revision	"rev" of the Revised Bus Object
     * @param	createTarget	true - Creates the Target Bus if not found
     * @param	checkMajorRevCreation	true - major revision creation is enabled
     * @param	policyName	the policy used to create the Target Bus
     * @param	busID	buffer to which the Target Business Object Id is appended
     * @return	a BusinessObject - containing the Target Business Object 
    */

    public BusinessObject getTargetRevBusObject(Context context,
                                                String type,
                                                String name,
                                                String revision,
                                                boolean createTarget,
                                                boolean checkMajorRevCreation,
                                                String policyName,
                                                StringBuffer busID
                                               )
        throws MCADException {

        BusinessObject b2 = null;
        BusinessObject b1 = null;

        boolean exists = false;
        String MxBusId = "";

        try {
            b2 = new BusinessObject(type, name, revision, "");

            exists = b2.exists(context);
            if (checkMajorRevCreation) {
                if (!exists) {
                    if (createTarget) {
                        try {
                            b2.create(context, policyName);
                        } catch (MatrixException e) {
                            Hashtable hashtable = new Hashtable(3);
                            hashtable.put("TYPE", type);
                            hashtable.put("NAME", name);
                            hashtable.put("REV", revision);
                            MCADServerException.createManagedException("StateFailed",serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToCreateObject",hashtable) + "\n", e);
                        }
                        b1 = b2;
                        MxBusId = b1.getObjectId();
                        _errStr = "[MCADMxUtil.getTargetRevBusObject]: Created the Target Revision Bus Object : "
                            + type + " : " + name + " : " + revision;
                        log(_errStr, MCADLogger.INFORMATION);

                    } else {

                        b1 = getRevisedObject(context, type, name, revision);
                        MxBusId = b1.getObjectId();
                    }
                } else {
                    b1 = b2;
                    b1.open(context);
                    MxBusId = b1.getObjectId();
                    b1.close(context);
                    _errStr =
                        "[MCADMxUtil.getTargetRevBusObject]: Target Bus Object : " + type + " : " + name + " : " + revision + " already exists.";
                    log(_errStr, MCADLogger.ERROR);

                }
            } else {
                if (!exists) {
                    StringBuffer msgBuf = new StringBuffer("[MCADMxUtil.getTargetRevBusObject] Exception:Target Major Revision Object does not exists :");
                    msgBuf.append(type);
                    msgBuf.append(",");
                    msgBuf.append(name);
                    msgBuf.append(",");
                    msgBuf.append(revision);
                    logError(msgBuf.toString());
                    b1 = null;
                    MxBusId = "";
                    exceptionDetails.put("TYPE", type);
                    exceptionDetails.put("NAME", name);
                    exceptionDetails.put("REV", revision);
                    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToGetMajorObj",exceptionDetails), null);
                } else {
                    b1 = b2;
                    b1.open(context);
                    MxBusId = b1.getObjectId();
                    b1.close(context);
                }
            }
        } catch (Exception e) {
            _errStr = e.getMessage();
            log("[MCADMxUtil.getTargetRevBusObject] Exception:" + _errStr, MCADLogger.ERROR);
            MCADServerException.createException(e.getMessage(), e);

        }
        busID.append(MxBusId);
        return b1;
    }

    /**
     * As the form above; the target then takes the attributes, description and owner of dataMap
     * ("KEY_ATTRLIST", "KEY_BASIC_DESC", "KEY_BASIC_OWNER"; a null description or owner is left
     * as it is).
     */
    public BusinessObject getTargetRevBusObject(Context context, String type, String name, String revision, boolean createTarget,
                                                boolean checkMajorRevCreation, String policyName, StringBuffer busID, HashMap dataMap)
        throws MCADException {
        BusinessObject targetBusObj = getTargetRevBusObject(context, type, name, revision, createTarget, checkMajorRevCreation, policyName, busID);
        try {
            AttributeList attrList = (AttributeList) dataMap.get("KEY_ATTRLIST");
            String description = (String) dataMap.get("KEY_BASIC_DESC");
            String owner = (String) dataMap.get("KEY_BASIC_OWNER");

            targetBusObj.open(context);
            if (attrList.size() > 0)
                targetBusObj.setAttributes(context, attrList);
            if (description != null)
                targetBusObj.setDescription(context, description);
            if (owner != null)
                targetBusObj.setOwner(context, owner);
            if ((description != null) || (owner != null))
                targetBusObj.update(context);
            targetBusObj.close(context);
        } catch (MatrixException e) {
            log("[MCADMxUtil.getTargetRevBusObject] Exception:" + e.getMessage(), MCADLogger.ERROR);
            MCADServerException.createException(e.getMessage(), e);
        }
        return targetBusObj;
    }

    public BusinessObject getTargetRevBusObjectNEW(Context context, String type, String name, String revision, boolean createTarget,
                                                   boolean checkMajorRevCreation, String policyName, StringBuffer busID, HashMap dataMap)
        throws MCADException {
        return getTargetRevBusObject(context, type, name, revision, createTarget, checkMajorRevCreation, policyName, busID, dataMap);
    }

    /**
     * As the eight-argument form. isRevision and isReviseOperation are passed by callers of an
     * older version of this method and do not change the result.
     */
    public BusinessObject getTargetRevBusObject(Context context, String type, String name, String revision, boolean createTarget,
                                                boolean checkMajorRevCreation, String policyName, StringBuffer busID,
                                                boolean isRevision, boolean isReviseOperation)
        throws MCADException {
        return getTargetRevBusObject(context, type, name, revision, createTarget, checkMajorRevCreation, policyName, busID);
    }

    /**
     * Checks if the child node is Shared
     *
     * @param	children a <code<Vector</code> containing child nodes of the current node
     * @param	child	a <code>IEFXmlNode</code> object
     * @return	true if the child node is a shared node
    */
    public boolean isSharedNode(Vector children, IEFXmlNode child) {
        String name = "name";
        String type = "type";
        boolean result = false;
        String thisChildName = child.getAttribute(name);
        String thisChildType = child.getAttribute(type);
        IEFXmlNode childNode = null;

        for (int i = 0; i < children.size(); i++) {
            childNode = (IEFXmlNode) children.elementAt(i);
            String childName = childNode.getAttribute(name);
            String childType = childNode.getAttribute(type);
            if (childName.equals(thisChildName) && childType.equals(thisChildType)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Get the next version string
     *
     * @param	latestRev
     * @return	the next version string
     */
    public String getNextVersionString(String latestRev) {
        String version = "";
        int index = latestRev.lastIndexOf(".");
        if (index != -1) {
            String prefix = latestRev.substring(0, index + 1);
            int rev = Integer.parseInt(latestRev.substring(index + 1));
            rev = rev + 1;
            String suffix = Integer.toString(rev);
            version = prefix + suffix;
            logDebug("Created next version string : " + version);
        } else {
            log("Cannot create the next version string", MCADLogger.ERROR);
        }
        return version;
    }

    /**
     * Get the internal type name for the given symbolic name
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param symbName the symbolic name
     * @return	the name matching the given symbolic name
     * 
     */
    public static String getActualNameForAEFData(Context context, String symbName) throws MCADException {
        return PropertyUtil.getSchemaProperty(context, symbName);
    }

    /**
     * Get the internal name for an admin object given by kind and name, through its symbolic
     * name: the kind in lower case, "_", then the name without spaces, '(', ')' and '/'; for
     * example ("attribute", "CAD Type") looks up "attribute_CADType".
     */
    public static String getActualNameForAEFData(Context context, String adminType, String adminName) throws MCADException {
        StringBuffer symbName = new StringBuffer(adminType.toLowerCase()).append("_");
        StringTokenizer nameTokens = new StringTokenizer(adminName, " ()/");
        while (nameTokens.hasMoreTokens()) {
            symbName.append(nameTokens.nextToken());
        }
        return getActualNameForAEFData(context, symbName.toString());
    }

    /**
     * Get the Set of native file formats for all implementations
     *
     * @param	globalConfigMap the Map containing globalConfig objects of all integrations
     * @return	the Set containing the native MatrixOne formats
     * 
     */
    public static Set getAllNativeFormats(Map globalConfigMap) {
        Set nativeFormats = new HashSet();
        for (Iterator it = globalConfigMap.values().iterator(); it.hasNext(); ) {
            MCADGlobalConfigObject config = (MCADGlobalConfigObject) it.next();
            nativeFormats.addAll(config.getNativeCADMxFormats());
        }
        return nativeFormats;
    }

    /**
     * Adds/removes the given interface to the given rev bus object
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param   busId the business object ID
     * @param	interfaceName the name of the interface
     * @param	addAction "add" to add the interface, "remove" to remove the interface
     */
    public void modifyBusToAddRemoveInterface(Context context,
                                              String busId,
                                              String interfaceName,
                                              String addAction
                                             )
        throws Exception {

        StringBuffer args = new StringBuffer("modify bus ");
        args.append(busId);
        args.append(" ");
        args.append(addAction);
        args.append(" interface \"");
        args.append(interfaceName);
        args.append("\"");

        executeMQL(context, args.toString());
    }

    /**
     * Returns all interfaces currently assigned to an object
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param   busId the business object ID
     * @return	the Vector containing all interface names as a String
    */
    public Vector getAllAssignedInterfacesFromBO(Context context, String busId) {
        Vector assignedInterfaces = new Vector();

        StringBuffer mqlStringBuffer = new StringBuffer("print bus ");
        mqlStringBuffer.append(busId);
        mqlStringBuffer.append(" select interface dump |");

        String mqlResult = executeMQL(context, mqlStringBuffer.toString());
        if (mqlResult.startsWith("true")) {
            //        Result is like "true name|description|"
            StringTokenizer resultTokens = new StringTokenizer(mqlResult.substring(5), "|");
            while (resultTokens.hasMoreTokens()) {
                assignedInterfaces.addElement(resultTokens.nextToken());
            }
        }
        return assignedInterfaces;
    }


    /**
     * Given the internal name of type, return the symbolic name. If the 
     * symbolic name does not exist, return the Internal name itself
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param   type the type (internal) name
     * @param   objectName the object (internal) name
     * @return	the symbolic name for the type if it exists, else 
     *          the internal name of the type
     * 
     */
    public static String getSymbolicName(Context context, String type, String objectName) throws FrameworkException {
        String name = objectName;
        try {
            name = FrameworkUtil.getAliasForAdmin(context, type, objectName, true);
        } catch (FrameworkException e) {
            //do nothing else return the type name as alias doesnot exist
        }

        return name;
    }

    /**
     * Return the version string for the first generated version of a 
     * given stream.
     * @param latestRev the full revision string of the latest object 
     *                  (e.g. A.1)
     * @return  the first version for the stream (e.g. A.0)
     */
    public String getFirstVersionStringForStream(String latestRev) {
        StringBuffer firstRev = new StringBuffer(latestRev);
        firstRev.append(".0");
        return firstRev.toString();
    }

    /**
     * Gets the list of minor objects for a particular Major Object
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param   majorObject the major object
     * @return	the list of minor objects
     */
    public BusinessObjectList getMinorObjects(Context context, BusinessObject majorObject) throws MCADException {
        BusinessObjectList objList = null;
        try {
            String reltypeName = getSymbolicName(context, "relationship", "VersionOf");
            reltypeName = getActualNameForAEFData(context, reltypeName);
            objList = getRelatedBusinessObjects(context, majorObject, reltypeName, "to");
        } catch (Exception ex) {
            logError("[MCADMxUtil.getMinorObjects] Exception: " + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return objList;
    }

    /**
     * Gets the major object for a given minor object
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param   minorObject the minor object
     * @return	the major object
     */
    public BusinessObject getMajorObject(Context context, BusinessObject minorObject) throws MCADException {
        BusinessObject busObj = null;
        try {
            String minObjId = minorObject.getObjectId(context);
            HashSet minorObjSet = new HashSet();
            minorObjSet.add(minObjId);

            Hashtable minorToMajorObjRel = getMajorObjectIds(context, minorObjSet);
            String majorObjId = (String) minorToMajorObjRel.get(minObjId);
            if (null != majorObjId && majorObjId.length() > 0) {
                busObj = new BusinessObject(majorObjId);
            }
        } catch (Exception ex) {
            logError("[MCADMxUtil.getMajorObject] Exception: " + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return busObj;
    }

    /**
     * Gets the major object for a given minor object
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param   minorObjId the minor object id 
     * @return	the major object
     */
    public BusinessObject getMajorObject(Context context, String minorObjId) throws MCADException {
        BusinessObject busObj = null;
        try {
            HashSet minorObjSet = new HashSet();
            minorObjSet.add(minorObjId);

            Hashtable minorToMajorObjRel = getMajorObjectIds(context, minorObjSet);
            String majorObjId = (String) minorToMajorObjRel.get(minorObjId);
            if (null != majorObjId && majorObjId.length() > 0) {
                busObj = new BusinessObject(majorObjId);
            }
        } catch (Exception ex) {
            logError("[MCADMxUtil.getMajorObject] Exception: " + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return busObj;
    }

    /**
     * Gets the major object for a given set of minor objects
     *
     * @param	context the eMatrix <code>Context</code> object
     * @param   minorObjIds the set of minor ids
     * @return	the <code>Hastable</code> containing minor/major object id pairs
     */
    public Hashtable getMajorObjectIds(Context context,
                                       Set minorObjIds
                                      )
        throws MCADException {

        Hashtable minorToMajorIdRelHash = new Hashtable();
        try {
            String versionOfRelName = getActualNameForAEFData(context, "relationship_VersionOf");
            String selectXpr = "from[" + versionOfRelName + "].to.id";
            String busIds[] = new String[minorObjIds.size()];
            minorObjIds.toArray(busIds);

            StringList objSelects = new StringList(2);
            objSelects.add("id");
            objSelects.add(selectXpr);

            BusinessObjectWithSelectList busObjList = BusinessObject.getSelectBusinessObjectData(context, busIds, objSelects);


            BusinessObjectWithSelect bows = null;
            for (int i = 0; i < busObjList.size(); ++i) {
                bows = busObjList.getElement(i);
                String majorId = bows.getSelectData(selectXpr);

                if (null != majorId && !("#DENIED!".equalsIgnoreCase(majorId)) && majorId.length() > 0) {

                    minorToMajorIdRelHash.put(bows.getSelectData("id"), majorId);
                }
            }

        } catch (Exception ex) {
            logError("[MCADMxUtil.getMajorObjectIds] Exception: " + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }

        return minorToMajorIdRelHash;
    }

    /*
     * Method to check whether the object have checked in files or not
     * @param objId
     * @return true - If at least one file checkedin under any format
     */
    public boolean hasFiles(Context context, String objId) throws MCADException {
        log("[MCADMxUtil.hasFiles]...", MCADLogger.GENERAL);
        boolean filesExist = false;
        try {
            BusinessObject busObj = new BusinessObject(objId);
            // Check all the formats on the object
            FormatList formatList = busObj.getFormats(context);
            for (int i = 0; i < formatList.size(); ++i) {
                String fmt = ((Format) formatList.elementAt(i)).getName();
                FileList fileList = busObj.getFiles(context, fmt);
                if (fileList.size() > 0) {
                    filesExist = true;
                    log("[MCADMxUtil.hasFiles]Files have been found.", MCADLogger.DEBUG);
                    break;
                }
            }
        } catch (Exception ex) {
            String exMsg = ex.getMessage();
            log("[MCADMxUtil.hasFiles]Exception : " + exMsg, MCADLogger.ERROR);
            MCADServerException.createException(exMsg, ex);
        }
        log("[MCADMxUtil.hasFiles]Result is " + filesExist, MCADLogger.GENERAL);
        return filesExist;
    }

    /**
     * construct the evaluate expression to be used for a particular relationship while expanding. It can be used in command/trigger programs.
     *         parent object -----(relationship)-----> child object
     * 
     * @param bo parent object
     * @param attrbuteValueForInstName expand options placed before the relationship clause. Can be null if not required
     * @param rel relationship name (internal)
     * @param additionalRelStr additional select text for the relationship. Can be null if not required
     * 
     * @return the string that need to be passed to MQL command
     */
    public String getEvalExprStringForRel(BusinessObject bo, String attrbuteValueForInstName, String rel, String additionalRelStr) {
        String objId = bo.getObjectId();
        StringBuffer evalCmd = new StringBuffer("evaluate expression ");

        evalCmd.append("\"");
        evalCmd.append("if ( (count TRUE) > 0) then 'true' else 'false'");
        evalCmd.append("\"");

        evalCmd.append(" on expand ");
        evalCmd.append(objId);

        evalCmd.append(" ");

        if (null != attrbuteValueForInstName && attrbuteValueForInstName.length() > 0) {
            evalCmd.append(attrbuteValueForInstName);
            evalCmd.append(" ");
        }
        evalCmd.append("relationship \"");
        evalCmd.append(rel);
        evalCmd.append("\" select rel ");
        if (null != additionalRelStr && additionalRelStr.length() > 0) {
            evalCmd.append(additionalRelStr);
            evalCmd.append(" ");
        }
        evalCmd.append("dump");

        return evalCmd.toString();
    }

    public boolean deleteFilesFromFormat(Context context,
                                         BusinessObject busObj,
                                         String formatType,
                                         Hashtable fileHash,
                                         Hashtable fmtToFmtTypehash,
                                         String cseUsed,
                                         Vector filesInRevBO,
                                         boolean isCheckin
                                        )
        throws MCADException {
        boolean deletePreviousFilesExecuted = false;

        try {
            // get all the files currently on revised object
            FileList fileList = busObj.getFiles(context, formatType);
            if (null == fileList || fileList.size() == 0) {
                return false;
            }

            StringBuffer statement = new StringBuffer();
            statement.append("delete bus \"");
            statement.append(busObj.getTypeName());
            statement.append("\" \"");
            statement.append(busObj.getName());
            statement.append("\" \"");
            statement.append(busObj.getRevision());
            statement.append("\" format \"");
            statement.append(formatType);

            // Delete all the files if there is no file table or the format type is DerivedOutput
            if (null == fileHash || fmtToFmtTypehash.get(formatType).equals("DerivedOutput")) {
                FileItr fileItr = new FileItr(fileList);
                while (fileItr.next()) {
                    String actualName = fileItr.obj().getName();
                    String fileDelCmd = statement.toString() + "\" file \"" + actualName + "\"";
                    log("File delete Command... " + fileDelCmd, MCADLogger.DEBUG);
                    String str0 = executeMQL(context, fileDelCmd.toString());
                    log("File delete result... " + str0, MCADLogger.DEBUG);
                    if (str0.startsWith("true")) {
                        deletePreviousFilesExecuted = true;
                    } else {
                        MCADServerException.createException(str0.substring(6), null);
                    }
                }
            } else {
                Enumeration enumFH = fileHash.keys();
                while (enumFH.hasMoreElements()) {
                    StringBuffer fileDeleteCmd = new StringBuffer();
                    String actualFileName = (String) enumFH.nextElement();
                    boolean isFileToBeReplaced = ((Boolean) fileHash.get(actualFileName)).booleanValue();
                    if (!isFileToBeReplaced) {
                        if (cseUsed.startsWith("MxPRO")) {
                            log("CSE is MxPRO.", MCADLogger.DEBUG);
                            // Put the logic to get the old file name which needs to be deleted.
                            String fileNameToDel = getOldFileNameForDeletion(actualFileName, fileList);

                            if (!fileNameToDel.equals("")) {
                                log("Got file name '" + fileNameToDel +
                                    "' which is to be deleted before new file can be checked in",
                                    MCADLogger.DEBUG
                                );
                                fileDeleteCmd.append(statement.toString());
                                fileDeleteCmd.append("\" file \"");
                                fileDeleteCmd.append(fileNameToDel);
                                fileDeleteCmd.append("\"");
                                String str0 = executeMQL(context, fileDeleteCmd.toString());
                                if (str0.startsWith("true")) {
                                    deletePreviousFilesExecuted = true;
                                } else {
                                    MCADServerException.createException(str0.substring(6), null);
                                }
                            }
                        }
                    }
                }
                // Files which are present on rev Bo but not in checkin Packet need to be deleted 
                if (null != filesInRevBO && filesInRevBO.size() > 0) {
                    int totalFiles = filesInRevBO.size();
                    for (int i = 0; i < totalFiles; i++) {
                        String actualFileName = (String) filesInRevBO.elementAt(i);
                        log("Going to delete file '" + actualFileName + "' from revised bus object since it is not there in checkin packet",
                            MCADLogger.DEBUG
                           );
                        StringBuffer fileDeleteCmd = new StringBuffer(statement.toString());
                        fileDeleteCmd.append("\" file \"");
                        fileDeleteCmd.append(actualFileName);
                        fileDeleteCmd.append("\"");
                        String str0 = executeMQL(context, fileDeleteCmd.toString());
                        if (str0.startsWith("true")) {
                            deletePreviousFilesExecuted = true;
                        } else {
                            MCADServerException.createException(str0.substring(6), null);
                        }
                        log("File deleted...", MCADLogger.DEBUG);
                    }
                }
            }
        } catch (Exception ex) {
            logError("[MCADMxUtil.deleteFilesFromFormat]" + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }

        return deletePreviousFilesExecuted;
    }

    private String getOldFileNameForDeletion(String fileNamePassed, FileList fileList) {
        String fileToDelete = "";

        Enumeration allFiles = fileList.elements();
        while (allFiles.hasMoreElements()) {
            File file = (File) allFiles.nextElement();
            String filesActualName = file.getName();

            String fileName = getFileNameWithoutExtension(filesActualName);
            if (fileNamePassed.equals(fileName)) {
                fileToDelete = filesActualName;
                break;
            }
        }
        return fileToDelete;
    }

    /**
     * Return the file name without the extension
     * 
     * @param fileName
     */
    public String getFileNameWithoutExtension(String fileName) {
        Enumeration names = MCADUtil.getTokensFromString(fileName, ".");
        String actualFileNameWithoutExt = "";
        if (names.hasMoreElements()) {
            actualFileNameWithoutExt = (String) names.nextElement();
        }
        if (names.hasMoreElements()) {
            actualFileNameWithoutExt = actualFileNameWithoutExt + "." + ((String) names.nextElement());
        }
        return actualFileNameWithoutExt;
    }

    /**
     * method to read the VerticalNavigationProgNameMapping attribute and store as Hashtable for program name mapping
     * 
     * @param context
     * @param policyName
     * @return
     */
    public Hashtable readVerticalNavigationProgNameMapping(Context context, String policyName) {
        log("[MCADMxUtil.readVerticalNavigationProgNameMapping]...", MCADLogger.DEBUG);
        Hashtable prgNameHash = new Hashtable();
        try {
            String mCADInteg_CheckoutViewProgRegistryTypeName = getActualNameForAEFData(context,
                                                                                        "type_MCADInteg-CheckoutViewProgramRegistry"
                                                                                       );
            mCADInteg_CheckoutViewProgRegistryTypeName = mCADInteg_CheckoutViewProgRegistryTypeName.trim();
            String boName = policyName;
            String objRevision = "1";
            String VerticalNavigationProgNameMappingAttrName =
                getActualNameForAEFData(context, "attribute_MCADInteg-VerticalNavigationProgNameMapping");
            VerticalNavigationProgNameMappingAttrName = VerticalNavigationProgNameMappingAttrName.trim();
            BusinessObject busObj = new BusinessObject(mCADInteg_CheckoutViewProgRegistryTypeName, boName, objRevision, "");

            busObj.open(context);
            String attributeValue = getAttributeForBO(context, busObj, VerticalNavigationProgNameMappingAttrName);

            String tempValue = ""; // String to hold the scanned value

            String newLineDelimiter = "\n"; // New line delimiter

            String keyDelimiter = "|";

            StringTokenizer tempTokens = new StringTokenizer(attributeValue, newLineDelimiter);
            while (tempTokens.hasMoreTokens()) {
                tempValue = tempTokens.nextToken().trim();
                StringTokenizer keyValueTokens = new StringTokenizer(tempValue, keyDelimiter);
                String key = "";
                Vector keyValsVector = new Vector();
                int indx = 0;
                while (keyValueTokens.hasMoreTokens()) {
                    String val = keyValueTokens.nextToken().trim();
                    if (indx == 0) {
                        key = val;
                    } else {
                        keyValsVector.addElement(val);
                    }
                    indx++;
                }
                if (!key.equalsIgnoreCase("")) {
                    prgNameHash.put(key, keyValsVector);
                }
            }

            busObj.close(context);
        } catch (Exception exp) {
            log("[MCADMxUtil.readVerticalNavigationProgNameMapping] Exception : " + exp.getMessage(), MCADLogger.ERROR);
            logStackTrace(exp);
        }

        return prgNameHash;
    }

    /**
     * method to read the LateralNavigationProgNameMapping attribute and store as Hashtable for program name mapping
     * 
     * @param context
     * @param policyName
     * @return
     */
    public Hashtable readLateralNavigationProgNameMapping(Context context, String policyName) {
        log("[MCADMxUtil.readLateralNavigationProgNameMapping]...", MCADLogger.DEBUG);
        Hashtable prgNameHash = new Hashtable();
        try {
            String mCADInteg_CheckoutViewProgRegistryTypeName = getActualNameForAEFData(context,
                                                                                        "type_MCADInteg-CheckoutViewProgramRegistry"
                                                                                       );
            mCADInteg_CheckoutViewProgRegistryTypeName = mCADInteg_CheckoutViewProgRegistryTypeName.trim();
            String boName = policyName;
            String objRevision = "1";
            String LateralNavigationProgNameMappingAttrName =
                getActualNameForAEFData(context, "attribute_MCADInteg-LateralNavigationProgNameMapping");
            LateralNavigationProgNameMappingAttrName = LateralNavigationProgNameMappingAttrName.trim();
            BusinessObject busObj = new BusinessObject(mCADInteg_CheckoutViewProgRegistryTypeName, boName, objRevision, "");
            busObj.open(context);
            String attributeValue = getAttributeForBO(context, busObj, LateralNavigationProgNameMappingAttrName);
            String tempValue = ""; // String to hold the scanned value

            String newLineDelimiter = "\n"; // New line delimiter

            String keyDelimiter = "|";

            StringTokenizer tempTokens = new StringTokenizer(attributeValue, newLineDelimiter);
            while (tempTokens.hasMoreTokens()) {
                tempValue = tempTokens.nextToken().trim();
                StringTokenizer keyValueTokens = new StringTokenizer(tempValue, keyDelimiter);
                String key = "";
                Vector keyValsVector = new Vector();
                int indx = 0;
                while (keyValueTokens.hasMoreTokens()) {
                    String val = keyValueTokens.nextToken().trim();
                    if (indx == 0) {
                        key = val;
                    } else {
                        keyValsVector.addElement(val);
                    }
                    indx++;
                }
                if (!key.equalsIgnoreCase("")) {
                    prgNameHash.put(key, keyValsVector);
                }
            }

            busObj.close(context);
        } catch (Exception exp) {
            log("[MCADMxUtil.readLateralNavigationProgNameMapping] Exception : " + exp.getMessage(), MCADLogger.ERROR);
            logStackTrace(exp);
        }

        return prgNameHash;
    }

    /**
     * Method to start transaction
     * 
     * @param context
     * @return
     * @throws MCADException
     */
    public boolean startTransaction(Context context) throws MCADException {
        boolean transOK = true;
        try {
            boolean activeTransOnContext = context.isTransactionActive();

            if (!activeTransOnContext) {
                if (isTransactionAborting(context)) {
                    log("[MCADMxUtil.startTransaction] Rolling back the previous transaction", MCADLogger.DEBUG);
                    context.abort();
                }
            } else {
                log("[MCADMxUtil.startTransaction] Rolling back the previous transaction", MCADLogger.DEBUG);
                context.abort();
            }
            context.start(true);

            // Execute the command "set transaction nowait" when enabled in the ief bundle
            boolean isTxnNowaitEnabled = false;
            try {
                ResourceBundle iefBundle = ResourceBundle.getBundle("ief");
                String ief_txn_nowait = iefBundle.getString("ief.transaction.nowait");
                if (null != ief_txn_nowait && ief_txn_nowait.equalsIgnoreCase("true")) {
                    isTxnNowaitEnabled = true;
                }
            } catch (Exception e) {
            }
            if (isTxnNowaitEnabled) {
                String mqlCommandstr = "set transaction nowait";
                String cmdResStr = executeMQL(context, mqlCommandstr);
                String NoWait_Error = "";
                if (cmdResStr.startsWith("true")) {
                    cmdResStr.substring(5);
                    log("[MCADMxUtil.startTransaction] ............Transaction around checkin started with No Wait...........", MCADLogger.DEBUG);
                } else {
                    String fullMsg = cmdResStr.substring(6);
                    NoWait_Error = "............Failed to put Transaction around checkin started with No Wait..........."
                        + fullMsg;
                    log("[MCADMxUtil.startTransaction] " + NoWait_Error, MCADLogger.ERROR);
                    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToPutTransaction"),
                                                       null
                                                      );

                }
            }

            isTransactionAborting(context);
        } catch (MatrixException e) {
            _errStr = e.getMessage();
            log("[MCADMxUtil.startTransaction] Exception:" + _errStr, MCADLogger.ERROR);
            MCADServerException.createException(_errStr, e);
        }
        return transOK;
    }


	public void commitTransaction(Context context) throws Exception {
		if(isTransactionAborting(context))
		{
			context.abort();
			MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"),null);
		}
		else{
			context.commit();
		}
	}

	public boolean isTransactionAborting(Context context) throws MatrixException {
		final String MQL_STATE = "print trans";
		boolean isTransAborting = false;

		String state = executeMQL(context,MQL_STATE);

        if(state.startsWith("true")){
            String transState = state.substring(5);
            log("[MCADMxUtil.printTransaction] TRANSACTION STATE is : "+transState,MCADLogger.DEBUG);

            if(transState.indexOf("abort") > -1)
            {
            	isTransAborting = true;
            }
        }
        else{
           String excepMessage = state.substring(6);
           String strMessage = "Failed to print TRANSACTION STATE : " + excepMessage;
           log("[MCADMxUtil.printTransaction] "+strMessage,MCADLogger.ERROR);
        }

        return isTransAborting;
	}

	public BusinessObject getFinalizedFromMinorObject(Context context,BusinessObject srcObject)throws MCADException
   	{
        BusinessObject finalizedObject = null;

        try
        {
            //find the object connected through the Finalized relationship

            String versionOfSymb = getActualNameForAEFData(context,"relationship_Finalized");
            BusinessObjectList objList = getRelatedBusinessObjects(context,srcObject, versionOfSymb, "to");

            for(BusinessObjectItr objItr = new BusinessObjectItr(objList);objItr.next();) {
            	finalizedObject = objItr.obj();
            }

            if(finalizedObject == null)
            {
                //belongs to the Finalized one - find the original
                srcObject.open(context);
                String VERSION_RELSHIP = getActualNameForAEFData(context,"relationship_VersionOf");

                String IS_FINALIZED = getActualNameForAEFData(context,"attribute_IsFinalized");

                RelationshipList relList =  getToRelationship(context,srcObject,(short)0,false);
                RelationshipItr relItr = new RelationshipItr(relList);

                while(relItr.next()){
                    Relationship relObj = relItr.obj();
                    String relName = relObj.getTypeName();
                    if(VERSION_RELSHIP.equals(relName)){
                        AttributeList attribList = relObj.getAttributes(context);
                        AttributeItr attribItr = new AttributeItr(attribList);
                        while(attribItr.next()){
                            Attribute attribObj = attribItr.obj();
                            String attribName = attribObj.getName();
                            if(attribName.equals(IS_FINALIZED)){
                                String attribVal = attribObj.getValue();
                                if(attribVal.equalsIgnoreCase("true")){
                                        finalizedObject = relObj.getFrom();
                                            break;
                                }
                            }
                        }
                        if(finalizedObject != null){
                            break;
                        }
                    }
                }
            }
        }
        catch(Exception e){
         logError("[MCADMxUtil.getFinalizedFromMinorObject] Exception: "+e.getMessage());
         MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"),e);
        }
             return finalizedObject;
  	}


    public BusinessObject renameObject(Context context,BusinessObject selectedObj, String newName)throws MCADException {

    	BusinessObject renamedBO = null;
        Hashtable exceptionDetails = null;
        String name="";
  	    String type = "";
  	    String revision = "";
  	    String vault = "";
        try {
            selectedObj.open(context);
            type = selectedObj.getTypeName();
            name = selectedObj.getName();
            revision = selectedObj.getRevision();
            vault = selectedObj.getVault();
            selectedObj.close(context);
            if(doesBusinessObjectExist(context,type,newName,revision)) {
                exceptionDetails = new Hashtable();
                exceptionDetails.put("NEWNAME",newName);
                exceptionDetails.put("TYPE",type);
                exceptionDetails.put("REVISION",revision);
          	    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.CannotRenameObjectExists",exceptionDetails),null);
            }
            String logMessage = "[MCADRenameHandler.changeObjectName]" +
                            "Renaming Business object " + type + " " + name + " " + revision + " to " + newName;
                    log(logMessage,MCADLogger.GENERAL);

            StringBuffer buffer = new StringBuffer();

            String  strNewName = newName;
            String  strType = type;
            String  strRevision = revision;
            if(MCADUtil.isEscapingRequiredForMQL(newName) || MCADUtil.isEscapingRequiredForMQL(name)
                    || MCADUtil.isEscapingRequiredForMQL(type) || MCADUtil.isEscapingRequiredForMQL(revision)){
                name = MCADUtil.escapeStringForMQL(name);
                strNewName = MCADUtil.escapeStringForMQL(newName);
                strType = MCADUtil.escapeStringForMQL(type);
                strRevision = MCADUtil.escapeStringForMQL(revision);
               	buffer.append("escape ");
            }

            buffer.append("modify bus \"");
            buffer.append(strType);
            buffer.append("\" \"");
            buffer.append(name);
            buffer.append("\" \"");
            buffer.append(strRevision);
            buffer.append("\" name \"");
            buffer.append(strNewName);
            buffer.append("\"");

            String result = executeMQL(context,buffer.toString());
            if(result.startsWith("true")) {
    			renamedBO = new BusinessObject(type,newName,revision,vault);
    		}
    		else {
    			String errorMsg = result.substring(6);
      	    	MCADServerException.createException(errorMsg,null);
    		}
        } catch(Exception e)  {
    		_errStr = e.getMessage();
    	    log("[MCADMxUtil.renameObject]: Exception: "+_errStr,MCADLogger.ERROR);
    	    MCADServerException.createException(_errStr,e);
    	}
        return renamedBO;
    }

    /**
	 * Wrapper method for JPO invocation. Method is overloaded version of JPO.invoke
	 * So that in one call jpo and method can be invoked. Method arguments are assumed
	 * to be of String method return value of String type
	 *
	 * @param context
	 * @param jpoName
	 * @param methodName
	 * @param args
	 * @return the output of the JPO method
	 * @throws MCADException
	 */
    public String executeJPO(Context context, String jpoName,String methodName,String [] args) throws MCADException   {

		String result = "";
		String envp[] = new String[0];
		try {
		    log("[MCADMxUtil.executeJPO]Invoking JPO "+jpoName,MCADLogger.DEBUG);
		    result = (String)JPO.invoke(context,jpoName,envp,methodName,args,String.class);
		    log("[MCADMxUtil.executeJPO] JPO run successfully, Output is "+result,MCADLogger.DEBUG);
		} catch(Throwable e) {
			Hashtable jpoHashtable = new Hashtable();
			jpoHashtable.put("JPONAME",jpoName);
			result =serverResourceBundle.getString("mcadIntegration.Server.Message.ExceptionWhileRunningJPO",jpoHashtable);
			logError("[MCADMxUtil.executeJPO] "+result);

			MCADServerException.createManagedException("StateFailed",result,e);
		}
                return result;
	}
	/**
	 * Wrapper method for JPO invocation. Method is overloaded version of JPO.invoke
	 * So that in one call jpo and method can be invoked.This method does not make
	 * assumption about the method's argument and return value type
	 *
	 * @param context
	 * @param jpoName
	 * @param jpoArgs
	 * @param methodName
	 * @param methodArgs
	 * @param returnValType
	 * @return the output of the JPO method
	 * @throws MCADException
	 */

    public Object executeJPO(Context context,String jpoName,String[] jpoArgs,String methodName,String []methodArgs,Class returnValType) throws MCADException {

		Object result = null;
		try {
		    log("[MCADMxUtil.executeJPO]Invoking JPO "+jpoName,MCADLogger.DEBUG);
		    result = JPO.invoke(context,jpoName,jpoArgs,methodName,methodArgs,returnValType);
		    log("[MCADMxUtil.executeJPO] JPO run successfully.",MCADLogger.DEBUG);
		} catch(Throwable e) {
			Hashtable jpoHashtable = new Hashtable();
			jpoHashtable.put("JPONAME",jpoName);
			String strmess =serverResourceBundle.getString("mcadIntegration.Server.Message.ExceptionWhileRunningJPO",jpoHashtable);
			logError("[MCADMxUtil.executeJPO] "+strmess);

			MCADServerException.createManagedException("StateFailed",strmess,e);
		}
		return result;
	}

	public Object executeJPO(Context context, String jpoName,String methodName,String [] methodArgs,Class returnValType) throws MCADException  {

		Object result = null;
		String envp[] = new String[0];
		try {
		    log("[MCADMxUtil.executeJPO]Invoking JPO "+jpoName,MCADLogger.DEBUG);
		    result = JPO.invoke(context,jpoName,envp,methodName,methodArgs,returnValType);
		    log("[MCADMxUtil.executeJPO] JPO run successfully. Output :"+result,MCADLogger.DEBUG);
		} catch(Throwable e) {
			String strmess= "";
			Hashtable jpoHashtable = new Hashtable();
			jpoHashtable.put("JPONAME",jpoName);
			strmess =serverResourceBundle.getString("mcadIntegration.Server.Message.ExceptionWhileRunningJPO",jpoHashtable);
			logError("[MCADMxUtil.executeJPO] "+strmess);

			MCADServerException.createManagedException("StateFailed",strmess,e);
		}
                return result;
	}

    public String[] executeJPOReturnStrArray(Context context,String jpoName,String methodName,String [] args) throws MCADException  {

    	String[] result = null;
		String envp[] = new String[0];
		try {
		    log("[MCADMxUtil.executeJPO]Invoking JPO "+jpoName,MCADLogger.DEBUG);
		    result = (String[])JPO.invoke(context,jpoName,envp,methodName,args,String[].class);
		    log("[MCADMxUtil.executeJPO] JPO run successfully, Output is "+result,MCADLogger.DEBUG);
		} catch(Throwable e) {
			Hashtable jpoHashtable = new Hashtable();
			jpoHashtable.put("JPONAME",jpoName);
			String strmess=serverResourceBundle.getString("mcadIntegration.Server.Message.ExceptionWhileRunningJPO",jpoHashtable);
			logError("[MCADMxUtil.executeJPO] "+strmess);
                        MCADServerException.createManagedException("StateFailed",strmess,e);
		}
                return result;
	}

    public String getFileNameForObject(Context context,BusinessObject obj,String selectedFormat) throws MCADException  {

            String fileName ="";
            StringBuffer buffer = new StringBuffer();
            String strType = obj.getTypeName();
            String strName = obj.getName();
            String strRevision = obj.getRevision();
            if(MCADUtil.isEscapingRequiredForMQL(strType) || MCADUtil.isEscapingRequiredForMQL(strName)
                    || MCADUtil.isEscapingRequiredForMQL(strRevision)){
                strType = MCADUtil.escapeStringForMQL(strType);
                strName = MCADUtil.escapeStringForMQL(strName);
                strRevision = MCADUtil.escapeStringForMQL(strRevision);
                buffer.append("escape ");
            }
            buffer.append("print bus ");
            buffer.append("\"");
            buffer.append(strType);
            buffer.append("\" \"");
            buffer.append(strName);
            buffer.append("\" \"");
            buffer.append(strRevision);
            buffer.append("\" select format[");
            buffer.append(selectedFormat);
            buffer.append("].file.name dump |");

    		String result = executeMQL(context,buffer.toString());
    		if(result.startsWith("true")) {
    			fileName = result.substring(5);
    			log("[MCADMxUtil.getFileNameForObject] fileName : "+fileName,MCADLogger.DEBUG);
    		} else {
    			String excepMessage = result.substring(6);
    			String strMessage = "............Failed to print File Name..........."+ excepMessage;
    			log("[MCADMxUtil.getFileNameForObject] "+strMessage,MCADLogger.ERROR);
    			exceptionDetails.put("NAME",obj.getName());
      		    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToGetFileNameForObj",exceptionDetails),null);
    		}

    		return fileName;
    	}
    public Context getShadowUserContext(Context context,String appName) throws MCADException  {

    	Context shadowCtx = null;
        String personName = context.getUser();
        String siteName = "";
        siteName = getPersonSite(context,personName);
        String shadowPersonName = "";
        String shadowPasswd = "";
        StringTokenizer tokens = new StringTokenizer(appName,"|");

        if(tokens.hasMoreTokens()){
            shadowPersonName = tokens.nextToken();
        }
        if(tokens.hasMoreTokens()){
            shadowPasswd = tokens.nextToken();
        }
        if(shadowPersonName.length() > 0){
            shadowCtx = createNewContext(context,shadowPersonName,shadowPasswd);
        } else {
            Hashtable exceptionDetails = new Hashtable(4);
            exceptionDetails.put("NAME", siteName);
            MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.NoShadowUserSetForSite",exceptionDetails),null);
        }

        return shadowCtx;
    }
    public String getPersonSite(Context context,String userName) {
        String result = null;
        String escapePrefix = "";
        String personName = userName;
        if(MCADUtil.isEscapingRequiredForMQL(userName)){
            personName = MCADUtil.escapeStringForMQL(userName);
            escapePrefix = "escape ";
        }
        result  = executeMQL(context,escapePrefix + "print person \"" + personName+"\"" +" select site dump");
        if(result==null){
                result="";
            }
        
        return result.trim();
    }
    public Context createNewContext(Context context,String personName,String passwd) throws MCADException  {

    	Context ctx = null;

    	if(passwd == null)
    	{
    		passwd = "";
    	}
    	try {
    		ctx = new Context(null, context, null);
    		ctx.resetContext(personName,passwd,"");
    		context.connect(true);
    	} catch(MatrixException e) {
    		String strMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToCreateShadowUserContext");
    		MCADServerException.createException(strMessage+e.getMessage(),e);
    	}

    	return ctx;
    }

    public boolean doesObjectHaveInstances(Context context,BusinessObject object) throws Exception  {

           String INSTANCE_ATTRIB = "";
        boolean bRet = false;

           INSTANCE_ATTRIB = getActualNameForAEFData(context,"attribute_MCADInteg-Instances");

           object.open(context);
           String instances = getAttributeForBO(context,object,INSTANCE_ATTRIB);
           object.close(context);
           if(instances.trim().length() > 0){
              bRet=true;
           }
           return bRet;
        }
    public String getAdminProperty(Context context, String sele, String name, String property) throws MCADException {

            String result = "";
            String escapePrefix = "";
            String adminName = name;
            if(MCADUtil.isEscapingRequiredForMQL(name)){
                adminName = MCADUtil.escapeStringForMQL(name);
                escapePrefix = "escape ";
            }
            String mqlCommand = escapePrefix + "print " +
                                sele + " \"" +
                                adminName + "\"" +
                                " select property[" + property + "]" +
                                ".value dump";
            String st = executeMQL(context,mqlCommand);


        if (st.startsWith("true"))
        {

             result = st.substring(5);

        }
        else
      {

          String strError= st.substring(6);
          MCADServerException.createException(strError,null);

        }

        return(result);

    }

    protected BusinessObject getPartRevisionForRule(Context context,String rule_type, String rule_name, String ruleOption, String revision) throws MCADException {

    	String mxCommand ="";
    	String mxResult ="";

    	String queryPrefix = "";
    	String queryType = rule_type;
    	String queryName = rule_name;
    	if(MCADUtil.isEscapingRequiredForMQL(rule_type) || MCADUtil.isEscapingRequiredForMQL(rule_name)){
    		queryType = MCADUtil.escapeStringForMQL(rule_type);
    		queryName = MCADUtil.escapeStringForMQL(rule_name);
    		queryPrefix = "escape ";
    	}
    	mxCommand = queryPrefix + "temp query bus \"" + queryType + "\" \"" + queryName + "\" \"" + "*"
    	+ "\" " + "select revisions dump |";
    	BusinessObject reqdRevObj = null;
    	try {
    		mxResult = executeMQL(context,mxCommand);
    		
    		if(mxResult.startsWith("true"))
    		{

    			String result = mxResult.substring(5);

    			StringTokenizer revStr = new StringTokenizer(result,"\n");
                String objType = "";
                String objName = "";

                if(revStr.hasMoreTokens())
                {
                    StringTokenizer revTokens = new StringTokenizer(revStr.nextToken(),"|");

                    if(revTokens.hasMoreTokens())
                    {

                        objType = revTokens.nextToken();
                    }
                    if(revTokens.hasMoreTokens())
                    {

                        objName = revTokens.nextToken();
                    }
                    String latestRev = "";
                    Vector revsVector = new Vector();

                    while(revTokens.hasMoreTokens())
                    {
                        revsVector.addElement(revTokens.nextToken());
                    }

                    int currentRevCount = revsVector.size()-1;
                    String curRev = "";
                    String firstReleasedRevision = "";

                    while(currentRevCount > 0)
                    {

                        curRev = (String)revsVector.elementAt(currentRevCount);
                        String cmdPrefix = "";
                        String cmdType = objType;
                        String cmdName = objName;
                        String cmdRev = curRev;
                        if(MCADUtil.isEscapingRequiredForMQL(objType) || MCADUtil.isEscapingRequiredForMQL(objName)
                                || MCADUtil.isEscapingRequiredForMQL(curRev))
                        {
                            cmdType = MCADUtil.escapeStringForMQL(objType);
                            cmdName = MCADUtil.escapeStringForMQL(objName);
                            cmdRev = MCADUtil.escapeStringForMQL(curRev);
                            cmdPrefix = "escape ";
                        }
                        mxCommand = cmdPrefix + "print bus " +
                                             "\"" + cmdType + "\" " +
                                             "\"" + cmdName + "\" " +
                                             "\"" + cmdRev + "\" " +
                                             "select current policy.property[PolicyClassification].value dump |";

                        mxResult = executeMQL(context,mxCommand);

                        if(mxResult.startsWith("true"))
                        {
                            String policyClass = "";
                            mxResult   = mxResult.substring(5);
                            StringTokenizer policyClasToken = new StringTokenizer(mxResult,"|");
                            if(policyClasToken.hasMoreTokens())
                            {
                                 policyClasToken.nextToken();
                            }
                            if(policyClasToken.hasMoreTokens())
                            {

                                policyClass = policyClasToken.nextToken();
                            }
                            if(!"Equivalent".equals(policyClass))
                            {
                                if(firstReleasedRevision.equals(""))
                                {

                                 firstReleasedRevision = curRev;
                                }
                                // Any rule other than LATEST_REV takes the revision matching the
                                // CAD object's revision.
                                if(ruleOption.equals("LATEST_REV") || curRev.equals(revision))
                                {
                                    latestRev = curRev;
                                    break;
                                }
                            }
                        }
                        currentRevCount--;
                    }
           if (!"".equals(latestRev))
                        reqdRevObj= new BusinessObject(objType, objName,latestRev,"");

                }
            }


    	}



         catch (Exception ex)
        {
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return reqdRevObj;
    }

    public String getParentType(Context context,String childType) throws MCADException  {

        StringBuffer buffer = new StringBuffer() ;
        String strChildType = childType;
        if(MCADUtil.isEscapingRequiredForMQL(childType)){
            strChildType = MCADUtil.escapeStringForMQL(childType);
            buffer.append("escape ");
        }
        buffer.append("print type \"");
        buffer.append(strChildType);
        buffer.append("\" select derived.name dump");

        String parentType = "";

        String mxResult = executeMQL(context,buffer.toString());

        if(mxResult.startsWith("true")){

            parentType = mxResult.substring(5);
        }
        else{
            String errMsg = mxResult.substring(6);
            MCADServerException.createException(errMsg,null);
        }

        return parentType;

    }

    public void renameFilesForObject(Context context,String objectId,String formatName,String oldName,String newName) throws MCADException  {

    	StringBuffer buffer = new StringBuffer();
    	String propgateRenameFlag = "!propagaterename";
    	String strFormatName = formatName;
    	String strOldName = oldName;
    	String strNewName = newName;

    	if(MCADUtil.isEscapingRequiredForMQL(formatName) || MCADUtil.isEscapingRequiredForMQL(oldName)
    			|| MCADUtil.isEscapingRequiredForMQL(newName)){
    		strFormatName = MCADUtil.escapeStringForMQL(formatName);
    		strOldName = MCADUtil.escapeStringForMQL(oldName);
    		strNewName = MCADUtil.escapeStringForMQL(newName);
    		buffer.append("escape ");
    	}

    	buffer.append("mod bus ");
    	buffer.append(objectId);
    	buffer.append(" rename ");
    	buffer.append("format \"");
    	buffer.append(strFormatName);
    	buffer.append("\" " + propgateRenameFlag);
    	buffer.append(" file \"");
    	buffer.append(strOldName);
    	buffer.append("\" \"");
    	buffer.append(strNewName);
    	buffer.append("\"");

    	logger.logDebug("[MCADMxUtil.renameFilesForObject]mql command for renaming file : "+buffer.toString());

        String result = executeMQL(context,buffer.toString().trim());

        if(!result.startsWith("true"))
    	{
    		MCADServerException.createException(result.substring(6),null);
    	}


    }

    /**
     * Renames the files in the MCAD formats of an object.
     *
     * @param context ENOVIA <code>Context</code> object.
     * @param renameObj Object on which the rename is to be done.
     * @param newName String
     * @param originalName String
     * @param mcadIntegName folder that is created if it does not exist
     * @param globalObj global configuration object
     * @return true
     * @throws MCADException
     */
    public boolean renameFiles(Context context,BusinessObject renameObj,String newName,String originalName,String mcadIntegName,MCADGlobalConfigObject globalObj) throws MCADException  {

    	boolean result = true;
    	String fileName = "";

    	try {

    		java.io.File folder = new java.io.File(mcadIntegName);

    		if(!folder.exists()){
    			folder.mkdirs();
    		}

    		renameObj.open(context);

    		FormatItr formatItr = new FormatItr(renameObj.getFormats(context));

    		while(formatItr.next()){
    			String formatName = formatItr.obj().getName();
    			boolean isMCADFormat = globalObj.isMCADFormat(formatName);

    			if (isMCADFormat) {
    			    FileList fileList = renameObj.getFiles(context, formatName);

    			    if(fileList != null && fileList.size() > 0){
    			    	Hashtable oldNewFileNameHT = new Hashtable();
    			    	FileItr fileItr1 = new FileItr(fileList);

          				while(fileItr1.next()){
    			        	File file = fileItr1.obj();
    						fileName = file.getName();
    						String targetFileName = null;
    						if(originalName.equals(fileName)){
    							targetFileName = newName;
    						} else {
    							targetFileName = getTargetFileName(fileName,originalName,newName);
    						}
    						validateFileName(targetFileName,globalObj);
    						oldNewFileNameHT.put(targetFileName,fileName);
    					}

    					if(oldNewFileNameHT.size() > 0){
    						Enumeration newFileNames = oldNewFileNameHT.keys();

    						while(newFileNames.hasMoreElements()){
    							String newFileName = (String)newFileNames.nextElement();
    							String oldFileName = (String)oldNewFileNameHT.get(newFileName);
    							renameFilesForObject(context,renameObj.getObjectId(),formatName,oldFileName,newFileName);
    						}
    					}
    			    }
    			}
    		}
    		renameObj.close(context);

    	} catch(Exception e){
    	 MCADServerException.createException(e.getMessage(),e);
    	}

    	return result;
    }

    public boolean doFileRename(Context context,BusinessObject renameObj,Vector selectedFileVector,Vector filesInSCIFileVector,boolean bCommonFile,String newName,String originalName,String mcadIntegName,MCADGlobalConfigObject globalObj)throws Exception  {

    	boolean result = true;
    	String fileName = "";

    	try {

    		renameObj.open(context);

    		FormatItr formatItr = new FormatItr(renameObj.getFormats(context));

    		while(formatItr.next()){
    			String formatName = formatItr.obj().getName();
    			boolean isMCADFormat = globalObj.isMCADFormat(formatName);

    			if (isMCADFormat) {

    				FileList fileList = renameObj.getFiles(context, formatName);
    			    if(fileList != null && fileList.size() > 0){

    				    FileItr fileItr1 = new FileItr(fileList);

          				while(fileItr1.next()){
    			        	File file = fileItr1.obj();
    						fileName = file.getName();
    						if (bCommonFile)
    						{
        						// selected files are skipped
        						if(selectedFileVector != null && selectedFileVector.size() > 0) {
        		    		        if(selectedFileVector.contains(fileName)) {
        		    			       continue;
        		        	        }
        		    	        }
    						}
    						else
    						{
    		        			// without a file list there is nothing to rename
    		        			if(filesInSCIFileVector == null || filesInSCIFileVector.size() <= 0) {
    		        				return result;
    			    	        }
    						}
    						String targetFileName = replace(fileName,originalName,newName);
    						if(!fileName.equalsIgnoreCase(targetFileName))
    						{
    							validateFileName(targetFileName,globalObj);
    							renameFilesForObject(context,renameObj.getObjectId(),formatName,fileName,targetFileName);
    						}
    					}
    				}
    			}
    		}
    		renameObj.close(context);

    	} catch(Exception e){
    	 MCADServerException.createException(e.getMessage(),e);
    	}

    	return result;
    }

    public String replace(String fullName, String oldChar, String newChar) throws MCADException{
        String resultName = "";
        try {
		int i = indexOfNoCase(fullName,oldChar);

		if (i != -1) {
			resultName = fullName.substring(0,i) + newChar + replace(fullName.substring(i+oldChar.length()),oldChar,newChar);
		} else {
			resultName = fullName;
		}
        } catch(Exception e) {
        	MCADServerException.createException(e.getMessage(),e);
        }
        return resultName;
    }

    private int indexOfNoCase(String fullName, String oldChar){
		return fullName.toUpperCase().indexOf(oldChar.toUpperCase());
	}

	/**
	 * @param role - A valid MCADIntegration Role
	 * @return boolean
	 * This method returns true if role is assigned to user otherwise false
	 */

	public boolean isRoleAssigned(Context context,String role) throws MatrixException, MCADException {
		String userName = context.getUser();
		role = getActualNameForAEFData(context,role);
		Person asPerson = new Person(userName);
		return  asPerson.isAssigned(context, role);
	}

	public void setEFCSPropertyOnContext(Context context, String flag){
		Properties prop = context.getProperties();
		if(prop != null){
			String existingVal = prop.getProperty("ematrix.fcsEnabled");
			if(existingVal != null){
				logger.log("[MCADMxUtil.setEFCSPropertyOnContext]: Existing value of FCS Enabled Property is " +existingVal,MCADLogger.DEBUG);
			}
			prop.setProperty("ematrix.fcsEnabled",flag);
			prop.setProperty("ematrix.fcsEnabed",flag);
			logger.log("[MCADMxUtil.setEFCSPropertyOnContext]: The flag ematrix.fcsEnabled is set to "+flag,MCADLogger.DEBUG);
		} else {
			logger.log("[MCADMxUtil.setEFCSPropertyOnContext]: No properties found on context ",MCADLogger.DEBUG);
		}
	}

	public String getEFCSPropertyOnContext(Context context){
		logger.log("[MCADMxUtil.getEFCSPropertyOnContext]:",MCADLogger.DEBUG);
		String value= "";
		Properties prop = context.getProperties();
		if(prop != null){
			String existingVal = prop.getProperty("ematrix.fcsEnabled");
			if(existingVal != null){
				value = existingVal;
				logger.log("[MCADMxUtil.getEFCSPropertyOnContext]: The value of FCS Enabled Property is " +existingVal,MCADLogger.DEBUG);
			}
		} else {
			logger.log("[MCADMxUtil.getEFCSPropertyOnContext]: No properties found on context ",MCADLogger.DEBUG);
		}
		return value;
	}
	public String getIntegrationName(Context context, String chkObjectValue) throws MCADException  {
		String integName ="";
	     try
	     {
	     String[] args = new String[1];
	     args[0] = chkObjectValue;

         String jpoName = "IEFGuessIntegrationContext";
         String methodName = "getIntegrationName";

         integName = executeJPO(context,jpoName,methodName,args);

	     }catch(Exception ex)
	     {

	     	 MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"),ex);
	     }
	 return integName;
	 }
	public String filterDMUSessionData(String sessionName,String result){
		String filteredRSList = "";
		boolean isRSListFilteringReq = false;

		if(sessionName != null && sessionName.length() > 0){
			isRSListFilteringReq = true;
		}
		StringTokenizer DMUSessionToken = new StringTokenizer(result, "\n");

		while(DMUSessionToken.hasMoreTokens())
		{

			String ds = DMUSessionToken.nextToken();
			ds = ds.trim();
			int idx = ds.indexOf('|');
			if (idx != -1)
			{
				if (isRSListFilteringReq)
				{
					if ((sessionName.compareToIgnoreCase(ds.substring(idx + 1))) == 0)
					{
						return ds.substring(0,idx);
					}
				}
			}
			else
			{
				if (!isRSListFilteringReq)
				{
					return ds;
				}
			}
		}
		return filteredRSList;
	}

	
	/** 
	 * Get GlobalConfig Object ID
	 * 
	 * @param context
	 * @param type
	 * @param name
	 * @return
	 * @throws MCADException 
	 */
	public String getGlobalConfigObjectID(Context context,String type,String name) throws MCADException {
		String globalConfigObjectId = "";
		try {
			String globalConfigObjectRevision = "";
			boolean contextPushed = false;

			globalConfigObjectRevision = getConfigObjectRevision(context);

			// start transaction (if necessary)
			if (!context.isTransactionActive()) {
				context.start(false);
				contextPushed = true;
			}

			// execute query to find global configuration business object of
			// given type, name and revision
			Query globalObjectQuery = new Query();

			globalObjectQuery.setBusinessObjectType(type);
			globalObjectQuery.setBusinessObjectName(name);
			globalObjectQuery.setBusinessObjectRevision(globalConfigObjectRevision);

			// specify id and name as the object selectables
			StringList objectSelects = new StringList();
			objectSelects.add("id");
			objectSelects.add("name");

			QueryIterator globalObjectQueryItr = null;
			BusinessObjectWithSelect matchedGlobalObject = null;
			globalObjectQueryItr = globalObjectQuery.getIterator(context,
					objectSelects, (short) 10);

			try {
				while (globalObjectQueryItr.hasNext()) {
					// Iterate over the query results
					matchedGlobalObject = (BusinessObjectWithSelect) globalObjectQueryItr
							.next();
					if (matchedGlobalObject.getSelectData(
							"name").equals(name)) {
						globalConfigObjectId = matchedGlobalObject
								.getSelectData("id");
						break;
					}
				}
			} finally {
				globalObjectQueryItr.close();
			}

			if (contextPushed) {
				context.commit();
			}
		} catch (Exception e) {
			MCADServerException.createException(e.getMessage(), e);
		}
		return globalConfigObjectId;
	}
	
	/**
	 * This method returns the base type of the Type passed
	 * 
	 * @param context
	 * @param  type of object
	 * @return
	 * @throws MCADException
	 */
	public String getBaseType(Context context, String type) throws MCADException {
		String baseType = "";
		boolean baseFound = false;

		try {
			String cadModelType = getActualNameForAEFData(context, "type_CADModel");
			String cadDrawingType = getActualNameForAEFData(context, "type_CADDrawing");
			String officeDocumentType = getActualNameForAEFData(context, "type_OfficeDocument");

			String tempType = type;

			// walk up the type hierarchy until a known base type is reached
			while (!baseFound) {
				BusinessType businessType = new BusinessType(tempType, context.getVault());
				tempType = businessType.getParent(context);

				if (tempType.equals(cadDrawingType)) {
					baseType = cadDrawingType;
					baseFound = true;
				} else if (tempType.equals(cadModelType)) {
					baseType = cadModelType;
					baseFound = true;
				} else if (tempType.equals(officeDocumentType)) {
					baseType = officeDocumentType;
					baseFound = true;
				}
			}
		} catch (Exception e) {
			e.getMessage();
			// eat the exception
		}

		return baseType;
	}

	public boolean isAEFInstalled(Context context) {
		boolean isAEFInstalled = false;

		String output = executeMQL(context, "execute program eServiceHelpAbout.tcl");
		if (output.startsWith("true")) {
			if (output.indexOf("Framework") > -1)
				isAEFInstalled = true;
		}

		return isAEFInstalled;
	}

	/**
	 * To Check if a Matrix Application is Installed
	 * 
	 * @param appName
	 *            String
	 * @return boolean
	 */
	public boolean isMatrixAppInstalled(Context context,String appName) {
		boolean isAppInstalled = false;

		String output = executeMQL(context, "execute program eServiceHelpAbout.tcl");
		if (output.startsWith("true")) {
			if (output.indexOf(appName) > -1)
				isAppInstalled = true;
		}

		return isAppInstalled;
	}

	/**
	 * To Check if a property is specified (in schema) for an attribute
	 * 
	 * @param attrName
	 *            String
	 * @param propKey
	 *            String
	 * @param propValue
	 *            String
	 * @return boolean
	 * @throws MCADException
	 */
	public boolean isPropertyExistsOnAttribute(Context context,String attrName,String propKey,String propValue) throws MCADException {
		boolean isPropExists = false;

		String output = executeMQL(context, "print attribute '" + attrName + "' select property["
								+ propKey + "].to dump \"|\"");

		if (output.startsWith("true|")) {
			String dumpVal = output.substring(5);
			if ((dumpVal.length() != 0) && (dumpVal.indexOf(propValue) > -1))
				isPropExists = true;
		} 
		else{
			MCADServerException.createException(output.substring(6), null);
		}

		return isPropExists;
	}

	/**
	 * @param strREvAndVerID
	 * @return
	 */
	public String getRevisionStringForMinorRev(String strREvAndVerID){

		String strRev = strREvAndVerID;
		int index = strREvAndVerID.lastIndexOf(".");
		if(index > -1){
			strRev = strREvAndVerID.substring(0, index);
		}
		return strRev;
	}
	
	/**
	 * @param strREvAndVerID
	 * @return
	 */
	public String getVersionStringForMinorRev(String strREvAndVerID){
		return strREvAndVerID.substring(strREvAndVerID.lastIndexOf(".") + 1);
	}

	/**
     * Returns the Active Minor if CDM is installed, else returns latest
     * Minor Object
     * 
     * @param context
     * @param busObject
     *            BusinessObject
     * @return BusinessObject
     */
    public BusinessObject getActiveMinor(Context context, BusinessObject busObject) {
    	
		BusinessObject retObj = null;

		String busID = "";
		try {
			// if CDM is installed call out to cdm version
			if (isCDMInstalled(context)) {
    			retObj = getActiveMinorForCDM(context, busObject);
            } else {
    			BusinessObjectList minorList = getMinorObjects(context, busObject);
    			// if no minors exist, return null and give up
    			if (minorList != null && minorList.size() > 0) {
    				busID = getLatestMinorID(context, busObject);
    				if (busID != null && !busID.equals("") && busID.length() > 0)
    					retObj = new BusinessObject(busID);
    			}
    		}
			
		} catch (Exception exp) {
			// eat the Exception
		}
		return retObj;
	}

	public BusinessObject getActiveMinorForCDM(Context context, BusinessObject busObject ) throws Exception {
		BusinessObject retObj = null;
		try {
            // set the relationship pattern
            StringBuffer sbRelPattern = new StringBuffer();
            sbRelPattern.append(getActualNameForAEFData(context, "relationship_ActiveVersion"));
	
            // Call the getRelatedBusinessObjects API to get the active version.
            BusinessObjectList activeMinorList = getRelatedBusinessObjects(
                  context, busObject, sbRelPattern.toString(), "from", null);
	
            if (activeMinorList != null && activeMinorList.size() > 0) {
                	retObj = (BusinessObject) activeMinorList.elementAt(0);
            }
	
		} catch (Exception exp) {
            throw exp;
		}
		return retObj;
	}
	
	/**
     * returns latest minor ID
     * 
     * @param context
     * @param busObject
     *            BusinessObject
     * @return String
     */
	public String getLatestMinorID(Context context, BusinessObject busObject) {
		String latestMinorID = "";

		try {
            if (isCDMInstalled(context)) {
                String latestVersionRelName = getActualNameForAEFData(context,"relationship_LatestVersion");
                
                // select the latest version id directly
                String strObjIdSelect = "from[" + latestVersionRelName+ "].to.id";
                StringList strObjSelects = new StringList();
                strObjSelects.add(strObjIdSelect);
                BusinessObjectWithSelectList busObjWithSelectList = BusinessObject.getSelectBusinessObjectData(context, new String[]{busObject.getObjectId(context)}, strObjSelects);
                BusinessObjectWithSelect busObjWithSelect = busObjWithSelectList.getElement(0);
                StringList objIdList = busObjWithSelect.getSelectDataList(strObjIdSelect);
                if(objIdList != null && objIdList.size() > 0)
                {
                	latestMinorID = (String) objIdList.elementAt(0);
                }                
            } else {
                BusinessObjectList minorObjectsLst = getMinorObjects(context, busObject);
                if ((minorObjectsLst != null) && (minorObjectsLst.size() > 0)) {
               	 BusinessObject latestMinor =  (BusinessObject)minorObjectsLst.elementAt(minorObjectsLst.size()-1);
                    latestMinorID = getLatestRevisionID(context, latestMinor.getObjectId());
                }
            }
		} catch (Exception exp) {
			// eat the Exception and return an empty string
		}
		return latestMinorID;
	}

    /**
     * This method returns the active Version Object id of a Major given the
     * objectId of the major
     * 
     * @param context
     * @param sMajorObjectId
     *            String
     * @return String
     * @throws Exception
     */
    public String getActiveVersionObject(Context context,String sMajorObjectId) throws Exception {
		String sActiveVersionObject = "";
        try {
            String sActiveVersionRel = getActualNameForAEFData(context, "relationship_ActiveVersion");
            String strObjIdSelect = "from[" + sActiveVersionRel+ "].to.id";
                    
            // Select the active version id of the major.
            StringList strObjSelects = new StringList(1);
            strObjSelects.add(strObjIdSelect);
            BusinessObjectWithSelectList busObjWithSelectList = BusinessObject.getSelectBusinessObjectData(context, new String[]{sMajorObjectId}, strObjSelects);
            BusinessObjectWithSelect busObjWithSelect = (BusinessObjectWithSelect)busObjWithSelectList.elementAt(0);
            sActiveVersionObject = busObjWithSelect.getSelectData(strObjIdSelect);
        } catch (Exception e) {
            throw e;
        }
		return sActiveVersionObject;
	}

    /**
     * This method returns the active Version Object of a Major given an
     * objectId of a minor
     * 
     * @param context
     * @param objectIterMinorId
     *            String
     * @return String
     * @throws Exception
     */
    public String getActiveVersionObjectFromMinor(Context context,String objectIterMinorId) throws Exception {
        String activeVersionObjectId = "";
        try {
            String activeVersion = getActualNameForAEFData(context,"relationship_VersionOf");

            StringBuffer relQuery = new StringBuffer();
           	relQuery.append("print bus \"").append(objectIterMinorId).append("\"");
            relQuery.append(" select from[").append(activeVersion).append("].to.id dump");

            String resultStr = executeMQL(context, relQuery.toString());
            if (resultStr.startsWith("true")) {
                String activeVersionObjectIdFromMinor = resultStr.substring(5);
                activeVersionObjectId = getActiveVersionObject(context,activeVersionObjectIdFromMinor);
            } else {
                MCADServerException.createException(resultStr.substring(6), null);
            }
        } catch (Exception e) {
            throw e;
        }
        return activeVersionObjectId;
    }

    /**
     * This method makes sure that the Active Version relationship on the
     * major points to the given minor.
     * 
     * @param context
     * @param majorObjectId
     *            String
     * @param newMinorObjectId
     *            String
     * @throws Exception
     */
    public void resetActiveVersionRelationship(Context context,String majorObjectId,String newMinorObjectId) throws Exception {
        String activeVersionRelationship = getActualNameForAEFData(context,"relationship_ActiveVersion");

        String currentMajorObject = getActiveVersionObject(context,majorObjectId);
        if (!currentMajorObject.equals(newMinorObjectId)) {
            replaceRelationship(context,majorObjectId,currentMajorObject,newMinorObjectId,activeVersionRelationship,true);
        }
    }

    public void replaceRelationship(Context context, String fromObjectID,
			String toOldObjectID, String toNewObjectID,
			String relationship, boolean isFrom) throws Exception {
	
            // disconnect the old relationship
		disconnectBusObjects(context, fromObjectID, toOldObjectID,
				relationship, isFrom);	
            // connect the new relationship
	connectBusObjects(context, fromObjectID, toNewObjectID,
				relationship, isFrom, null);
}

    /**
     * This method resets the active version relationship between the major
     * object and the active Minor.
     * 
     * @param context
     * @param objectIterMinor
     *            BusinessObject
     * @param globalConfig
     *            MCADGlobalConfigObject
     * @throws Exception
     */
    public void resetActiveVersion( Context context,BusinessObject objectIterMinor,MCADGlobalConfigObject globalConfig) 
		throws Exception {
	
        if (!isCDMInstalled(context)) {
            return;
        }
	if (!globalConfig.isMajorType(objectIterMinor.getTypeName())) {
            // Since the selection is a minor, get the major from the minor
        	String activeVersionRelName = getActualNameForAEFData(context, "relationship_ActiveVersion");
        	// Get the Major Business Object
        	BusinessObject majorBusObj = getMajorObject(context, objectIterMinor);
        	majorBusObj.open(context);
        	
        	// disconnect from existing relationship
        	disconnectRelationShips(context, majorBusObj, activeVersionRelName, "from");

        	// connect to the latest one
    		ConnectBusinessObjects(context, majorBusObj, objectIterMinor, activeVersionRelName, true);
    		majorBusObj.close(context);
		}
	}

	public void resetLatestVersion(Context context,
			BusinessObject objectIterMinor)throws Exception {
		
		if(!isCDMInstalled(context)){
			return;
		}
		objectIterMinor.open(context);
		String latestVersionRelName = getActualNameForAEFData(context,"relationship_LatestVersion");
		BusinessObjectList latestObjList = getRelatedBusinessObjects(context, objectIterMinor, latestVersionRelName,"from");
		if(latestObjList == null || latestObjList.size() < 1){
			BusinessObjectList minorObjectsLst = getMinorObjects(context, objectIterMinor);
			if ((minorObjectsLst != null) && (minorObjectsLst.size() > 0)) { 
				BusinessObject latestMinor =  (BusinessObject)minorObjectsLst.elementAt(minorObjectsLst.size()-1);
				String latestMinorId = getLatestRevisionID(context, latestMinor.getObjectId(context));
				ConnectBusinessObjects(context, objectIterMinor, new BusinessObject(latestMinorId), latestVersionRelName, true);
			}
		}
		objectIterMinor.close(context);
	}
	
    /**
     * CDM is always treated as installed
     * 
     * @param context
     * @return boolean
     */
	public boolean isCDMInstalled(Context context) {
		return true;
	}
	
    /**
     * This method returns the lock status for the current major/minor of an
     * object
     * 
     * @param context
     * @param objectIter
     *            BusinessObject
     * @param globalConfig
     *            MCADGlobalConfigObject
     * @return String
     */
    public String getMajorObjectLockStatusOfContextUser(Context context,BusinessObject objectIter,MCADGlobalConfigObject globalConfig) {
        String isLocked = "false";
        try {
            String versionOfRelName = getActualNameForAEFData(context,"relationship_VersionOf");
            String strPatternVersionOfTo = "from[" + versionOfRelName + "].to.";

            String strObjIdSelect = strPatternVersionOfTo + "locker.name";
            StringList strObjSelects = new StringList(1);
            strObjSelects.add("type");
            strObjSelects.add("locker.name");
            strObjSelects.add(strObjIdSelect);
            
            String[] strObjIds = new String[1];

            strObjIds[0] = objectIter.getObjectId(context);
            BusinessObjectWithSelectList busObjWithSelectList = BusinessObject.getSelectBusinessObjectData(context, strObjIds, strObjSelects);
            BusinessObjectWithSelect objectIterSelects = (BusinessObjectWithSelect) busObjWithSelectList.elementAt(0);

            String objectType = objectIterSelects.getSelectData("type");
            String lockerName = objectIterSelects.getSelectData(strObjIdSelect);
            
            boolean isMajorType = globalConfig.isMajorType(objectType);
            if (isMajorType) {
                lockerName = objectIterSelects.getSelectData("locker.name");
            }
            
            if (lockerName != null && lockerName.equals(context.getUser())) {
                isLocked = "true";
            }
        } catch (Exception e) {
            isLocked = "false";
        }
        return isLocked;
    }
    
	public String getLocker(Context context,String objectID,MCADGlobalConfigObject globalConfig) {
		String isLocked = "";
		try {
			String relName = getActualNameForAEFData(context,
					"relationship_VersionOf");
			String strPatternVersionOfTo = "from[" + relName + "].to.";
			String strObjIdSelect = strPatternVersionOfTo + "locker.name";
			StringList strObjSelects = new StringList(1);
			strObjSelects.add("type");
			strObjSelects.add("locker.name");
			strObjSelects.add(strObjIdSelect);
			
			String[] strObjIds = new String[1];

			strObjIds[0] = objectID;
			BusinessObjectWithSelectList busObjWithSelectList = BusinessObject
					.getSelectBusinessObjectData(context, strObjIds,
							strObjSelects);
			BusinessObjectWithSelect objectIterSelects = (BusinessObjectWithSelect) busObjWithSelectList
					.elementAt(0);

			String objectType = objectIterSelects.getSelectData("type");
			isLocked = objectIterSelects.getSelectData(strObjIdSelect);
			
			boolean isMajorType = globalConfig.isMajorType(objectType);
			if (isMajorType) {
				isLocked = objectIterSelects.getSelectData("locker.name");
			}
			
		} catch (Exception e) {
		}
		return isLocked;
	}

	/**
	 * This method checks if there exists a Special character in the String
	 * Passed
	 * 
	 * @param chosenFile
	 * @return
	 */
	public boolean hasSpecialCharacter(String chosenFile) {

		boolean hasSpecialChar = false;
		for (int i = 0; i < specialChars.length; i++) {
			if (chosenFile.indexOf(specialChars[i]) != -1) {
				hasSpecialChar = true;
				break;
			}
		}
		return hasSpecialChar;
	}

	/**
	 * This method replaces each Special character in the String
	 * Passed with an asterisk
	 * 
	 * @param chosenFile
	 * @return
	 */
	public String replaceSpecialCharByAsterisk(String chosenFile) {
		int length = specialChars.length;
		String expressionValue=chosenFile;
		for (int i = 0; i < length; i++) {
			expressionValue = expressionValue.replace(specialChars[i], '*');
		}
		return expressionValue;
	}
	
	/**
	 * This method clears the client tasks list available
	 * 
	 * @param context
	 */
	public void clearClientTasksList(Context context){
		context.clearClientTasks();
	}
	
	/**
	 * This method returns an error message string from the contents of
	 * the client tasks list stored, this is used to collate the
	 * error message from the client tasks list when a MQL / TCL / TGC
	 * exception occurs
	 * 
	 * @param context
	 * @return
	 */
	
	public String getErrorMessageFromClientTaskList(Context context)
	{
       StringBuffer sbMQLError = new StringBuffer("\n");
       ClientTaskItr ctIterator = null;
       ClientTaskList ctList = null;
	logger.log("[MCADMxUtil::getErrorMessageFromClientTaskList]Retrieving the client tasks list.......",MCADLogger.DEBUG);

		try {
			context.updateClientTasks();
			synchronized (context.getClientTasks()) {
				ctList = context.getClientTasks();
			}
			ctIterator = new ClientTaskItr(ctList);
			while (ctIterator.next()) {				
				logger.log("[MCADMxUtil::getErrorMessageFromClientTaskList]Iterating the client tasks list.......in the loop",MCADLogger.DEBUG);					
				String errorString = ctIterator.obj().getTaskData();
				if (errorString != null && errorString.length() > 0) {
					sbMQLError.append(errorString);
					sbMQLError.append("\n");
				}				
			}			
			context.clearClientTasks();
		} catch (MatrixException e) {
			e.printStackTrace();
		}
		
	return sbMQLError.toString().replace('\n', ' ').replace('\"', '\'');  
	}

	/**
	 * Returns the attribute names and values of the given relationship
	 * @param context
	 * @param objRel
	 * @return
	 * @throws MCADException
	 */
	public Hashtable getRelationshipAttrNameValMap(Context context, Relationship objRel) throws MCADException {
		Hashtable hashRelAttrNameValMap = new Hashtable();
		try {

			AttributeList attrList = objRel.getAttributeValues (context, true);
			AttributeItr tempAttrItr = new AttributeItr(attrList);
			while(tempAttrItr.next())
			{
				Attribute attr = (Attribute)tempAttrItr.obj();
				hashRelAttrNameValMap.put(attr.getName(), attr.getValue());
			}
			
		} catch (MatrixException me) {
			MCADServerException.createException(me.getMessage(), me);
		}

		return hashRelAttrNameValMap;
	}
	
    /**
     * This method is to get the current state of the given Business Object Name
     * 
     * @param context
     * @param strBusinessObjectName
     *            String
     * @return String
     * @throws MCADException
     */
    public String getCurrentState(Context context, String strBusinessObjectName) throws MCADException {
        String strCurrentState = "";
        String mqlCommand = "print bus \"" + strBusinessObjectName
                + "\" select current dump |";

        String output = executeMQL(context, mqlCommand);
        if (output.startsWith("true")) {
            strCurrentState = output.substring(5);
        } else {
            MCADServerException.createException("Business Object Does not Exists", null);
        }

        return strCurrentState;
    }

	public State getCurrentState(Context context,BusinessObject busObject) throws MatrixException {
		State currentState;
		StateList stateList = busObject.getStates(context);
		for (StateItr StateItr = new StateItr(stateList); StateItr.next();) {
			currentState = StateItr.obj();
			if (currentState.isCurrent()) {
				return currentState;
			}
		}
		return null;
	}
	
	public String getTargetState(Context context, BusinessObject busObject) throws MatrixException {
		String targetState = "";
		
	        StateList stateList = busObject.getStates(context);
	        StateItr StateItr = new StateItr(stateList);
	            while (StateItr.next()) {
	                    if (((State) StateItr.obj()).isCurrent() && StateItr.next()) {
							targetState = ((State) StateItr.obj()).getName();
						}
	            }
	   
	    
	    return targetState;
	}

	public String isPreFinalizationState(State fromState, String targetState)
			throws MatrixException {
		StateBranchList stateBranchList = fromState.getBranches();
		for (StateBranchItr sbItr = new StateBranchItr(stateBranchList); sbItr.next();) {
			StateBranch toStateBranch = sbItr.obj();
			String toStateName = toStateBranch.getName();
			if (toStateName.equalsIgnoreCase(targetState)) {
				return "true";
			}
		}
		return "false";
	}
	
	public String isFinalState(State sState) throws MatrixException {
		
		String sFinalState = "";
		StateBranchList stateBranchList = sState.getBranches();
               
     if (stateBranchList.isEmpty())
                      sFinalState = "true";
               else
                      sFinalState = "false";
 
	return sFinalState;
	}
	
	public boolean isInitialState(Context context,MCADGlobalConfigObject globalConfig, String objectID) throws MatrixException, MCADException {
		boolean isInitialObj = false;
		String majorToRel = getActualNameForAEFData(context, "relationship_VersionOf");

		String minorAttrifrommajorstate = "from[" + majorToRel + "].to.state";
		String minorAttrifrommajorcurstate = "from[" + majorToRel + "].to.current";
		String[] objectIDArr = new String[1];

       	objectIDArr[0] = objectID;	       	
       	StringList strObjSelects = new StringList(7);
       	strObjSelects.add("type");
       	strObjSelects.add("state");
       	strObjSelects.add("current");
       	strObjSelects.add(minorAttrifrommajorstate);
       	strObjSelects.add(minorAttrifrommajorcurstate);
        
       	 BusinessObjectWithSelectList busObjWithSelectList = BusinessObject.getSelectBusinessObjectData(context, objectIDArr, strObjSelects);
       	BusinessObjectWithSelect objectIterSelects = (BusinessObjectWithSelect) busObjWithSelectList.elementAt(0);
		
    	String objType = objectIterSelects.getSelectData("type");
    	String sCurrentState = objectIterSelects.getSelectData("current");
    	StringList sStateList =  objectIterSelects.getSelectDataList("state");

        boolean isMajorType = globalConfig.isMajorType(objType);
        if (!isMajorType) {
         	sCurrentState = objectIterSelects.getSelectData(minorAttrifrommajorcurstate);
        	sStateList =  objectIterSelects.getSelectDataList(minorAttrifrommajorstate);
        }

       	String sFirstState = (String)sStateList.firstElement();
       	if(sFirstState.equals(sCurrentState))
       		isInitialObj = true;
	return isInitialObj;
	}
	
	public String isSignatureRequired(Context context, BusinessObject busObject, 
			String state, String branch ) throws MatrixException {
		
		SignatureList signatureList = busObject.getSignatures ( context, state, branch );
		if (signatureList == null ||  signatureList.size ( ) == 0 ) {
			return "false";
		} else {
			return "true";
		}
	}
	
    /**
     * @param command
     * @return
     */
    protected String getSiteNameFromCommand(String command) {
        String siteName = "";
        siteName = command.substring(command.indexOf("=") + 1, command.length())
                .trim();
        return siteName;
    }

    /**
     * @param context
     * @return
     * @throws Exception
     */
    public Vector getUserPreferredLocations(Context context) throws Exception{
        Vector locationVector = new Vector();
        String loggedUserPerson = context.getUser();
        MQLCommand mqlCommand = new MQLCommand();
        mqlCommand.executeCommand(context, "print person \"" + loggedUserPerson + "\"");
        String result  = mqlCommand.getResult();
        String siteName = getNextFieldValue(result,"site ");
        if(siteName!=null && !siteName.trim().equals("")){
            mqlCommand = new MQLCommand(); 
            mqlCommand.executeCommand(context,"print person \""+loggedUserPerson+"\"" + " select site");                         
            siteName = mqlCommand.getResult().trim();
            siteName = getSiteNameFromCommand(siteName); 
            mqlCommand.executeCommand(context,"print site \""+siteName+"\""+"select location dump |");
            result=mqlCommand.getResult().trim(); 
            locationVector.addAll(MCADUtil.getVectorFromString(result,"|"));
        }
        return     locationVector;
    }
    /**
     * @param context
     * @return
     * @throws Exception
     */
    public Hashtable getRapidFileAccessServerDetails(Context context) throws Exception{
        Hashtable serverDetailsAsHashTable = null;
        String loggedUserPerson = context.getUser();
        Vector locationVector = new Vector();        
        MQLCommand mqlCommand = new MQLCommand();
        mqlCommand.executeCommand(context, "print person \"" + loggedUserPerson + "\"");
        String result  = mqlCommand.getResult();
        String siteName = getNextFieldValue(result,"site ");
        if(siteName!=null && !siteName.trim().equals("")){
            mqlCommand = new MQLCommand(); 
            mqlCommand.executeCommand(context,"print person \""+loggedUserPerson+"\"" + " select site");                         
            siteName = mqlCommand.getResult().trim();
            siteName = getSiteNameFromCommand(siteName); 
            mqlCommand.executeCommand(context,"print site \""+siteName+"\""+"select location dump |");
            result=mqlCommand.getResult().trim(); 
            locationVector.addAll(MCADUtil.getVectorFromString(result,"|"));
        }         
        mqlCommand = new MQLCommand();
        mqlCommand.executeCommand(context,"list store");
        result = mqlCommand.getResult().trim();
        StringTokenizer locationTokenizer = new StringTokenizer(result,"\n");
        while(locationTokenizer.hasMoreTokens()){
            locationVector.addElement(locationTokenizer.nextToken().trim());
        }        
        String[] storeNames = new String[locationVector.size()];
        for (int i = 0; i < locationVector.size(); i++) {
            storeNames[i] = (String)locationVector.elementAt(i);
        }
        serverDetailsAsHashTable = (Hashtable)executeJPO(context,"IEFGetHardlinkServerDetailsForRFA","getHardlinkServerDetailsForRFA",storeNames,Hashtable.class);  
        if(serverDetailsAsHashTable==null){      
        	MCADServerException.createException(this.serverResourceBundle.getString("mcadIntegration.Server.Message.HardlinkServerDetailsNotFoundForLocationName"), null);  
        }
        return serverDetailsAsHashTable;
    }
    
	/**
	 * Sets the given attribute values on the relationship
	 * @param context
	 * @param strRelId
	 * @param mapRelAttrValList
	 * @return
	 * @throws MCADException
	 */
	public boolean updateRelationshipAttributes(Context context, String strRelId, Hashtable mapRelAttrValList) throws MCADException {

		Relationship objRel = new Relationship(strRelId);
		try {
			objRel.open(context);

			AttributeList attrList = new AttributeList(1);
			Iterator relAttrItr = mapRelAttrValList.keySet().iterator();
			while (relAttrItr.hasNext()) {
				String attrName = (String)relAttrItr.next();
				String attrValue = (String)mapRelAttrValList.get(attrName);
				Attribute attr = new Attribute(new AttributeType(attrName), attrValue);
				attrList.addElement(attr);
			}			

			objRel.setAttributes(context, attrList);
			objRel.update(context);
			objRel.close(context);
			
		} catch (MatrixException me) {
			MCADServerException.createException(me.getMessage(), me);
		}
		return true;
	}
    
    /**
     * @param result
     * @param nextField
     * @return
     */
    protected String getNextFieldValue(String result, String nextField) {
        String nextFieldValue = "";
        if (result.indexOf("history") != -1) {
            result = result.substring(0, result.indexOf("history"));
        }
        int siteIndex = result.indexOf(nextField);
        if (siteIndex > 0 && siteIndex + nextField.length() < result.length()) {
            nextFieldValue = result.substring(siteIndex + nextField.length(),
                    result.length());
            int endIndex = nextFieldValue.indexOf(' ');
            if (endIndex == -1) {
                endIndex = nextFieldValue.length();
            }
            nextFieldValue = nextFieldValue.substring(0, endIndex).trim();
        }
        return nextFieldValue;
    }
    
	/**
	 * This method returns the total number of child objects present at all
	 * levels on the "CAD Sub Component" relationship
	 *
	 * @param context
	 * @param objectId
	 * @param childType the type pattern of the children counted
	 * @return
	 * @throws MCADException
	 */
	public String getChildObjectCount (Context context, String objectId, String childType) 
		throws MCADException {
	
		String objectCount = "0";
		String relCADSubComponent = getActualNameForAEFData(context, "relationship_CADSubComponent");
		String strDirection = "from";
		
	    StringBuffer sExprVal = new StringBuffer();
        sExprVal.append("evaluate expression ");
        sExprVal.append("'count TRUE'");
        sExprVal.append(" on expand ");
        sExprVal.append(objectId);
        sExprVal.append(" ");
        sExprVal.append(strDirection);
        sExprVal.append(" relationship ");
        sExprVal.append("\"");
        sExprVal.append(relCADSubComponent);
        sExprVal.append("\"");
        sExprVal.append(" type \"").append(childType).append("\"");
        sExprVal.append(" recurse to all ");
        String exprValCommand = sExprVal.toString();
        logDebug("[MCADMxUtil.getChildObjectCount] exprValCommand = " + exprValCommand);

        String resultStr = executeMQL(context, exprValCommand);
        if (resultStr.startsWith("true")) {
        	objectCount = resultStr.substring(5);
        }

		return objectCount;
	}	


	public boolean copyAttributesForFinalization(Context context, MCADGlobalConfigObject mcadGlobalConfigObj, BusinessObject fromObject, BusinessObject toObject, boolean copyEmptyAttrs) throws Exception {

		boolean retStatus = true;
		Hashtable tmpHshTbl = new Hashtable();

		log("[MCADMxUtil.copyAttributes]Copying attributes from object "+ fromObject.getTypeName() + " " + fromObject.getName(), MCADLogger.DEBUG);
		try {
			fromObject.open(context);

			AttributeList attrs = fromObject.getAttributeValues(context, true);
			AttributeList attrList = removeUnwantedAttributes(context, attrs);
			AttributeItr attributeItr = new AttributeItr(attrList);

			while (attributeItr.next()) {
				
				Attribute attribute	= attributeItr.obj();                            
				
				boolean	doCopy = true;
				
				if (attribute.getValue().equals("") && !copyEmptyAttrs)
					doCopy = false;

				if (doCopy) {
					//Collect the attribute to be copied
					tmpHshTbl.put(attribute.getName(), attribute.getValue());					
				}
			}
			fromObject.close(context);
		}
		catch (Exception exc) {
			throw exc;
		}

		String attrName=null;
		String attrVal=null;
		for(Enumeration nhashTbl = tmpHshTbl.keys() ; nhashTbl.hasMoreElements() ;) {

			attrName = (String)nhashTbl.nextElement();
			attrVal = (String)tmpHshTbl.get(attrName);
			setAttributeValue(context, toObject, attrName, attrVal);

		}
		return retStatus;
	}

	/***
	* This Helper method would remove the unwanted attributes from the
	* AttributeList.
	*
	* @param context MQL context object
	* @param p_Attrlist List of Attributes having the Information
	* @exception Exception
	* @return AttributeList Return the AttributeList, with the Unwanted
	* Attributes removed from the same.
	*/
	private AttributeList removeUnwantedAttributes(Context context,
												AttributeList p_Attrlist) throws Exception {
		AttributeList attributeList = new AttributeList();
		AttributeItr iterator = new AttributeItr(p_Attrlist);

		String attrMoveFilesToVersion = getActualNameForAEFData(context,
									"attribute_MoveFilesToVersion");
		String attrIsVersion = getActualNameForAEFData(context, "attribute_IsVersionObject");
		String attrTitle = getActualNameForAEFData(context, "attribute_Title");

		while(iterator.next()) {
			Attribute attr = iterator.obj();
			String currAttr= attr.getName();

			// To remove the Attribute MoveFilesToVersion
			if (currAttr.equalsIgnoreCase(attrMoveFilesToVersion)) {
				continue;
			}

			// To remove the attribute IsVersionObject
			if (currAttr.equalsIgnoreCase(attrIsVersion) ) {
				continue;
			}

			// To remove the attribute Title
			if (currAttr.equalsIgnoreCase(attrTitle) ) {
				continue;
			}
			attributeList.addElement(attr);
		}
		return attributeList;
	}
	
	public boolean validateStore(Context context, String store) throws Exception {
		Store st = new Store(store);
		try { 
			st.open(context);
			st.close(context);
		} catch (Exception ex) {
			Hashtable properties = new Hashtable();
			properties.put("STORENAME", store);
			MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.StoreNotFound", properties), null);
		}
		
		return true;
	}
	
	public String getObjectStoreForFile(Context context, String type, String name, String revision, String formatName, String fileName) throws Exception {
		String fileStore = "";

		StringBuffer commandBuf = new StringBuffer();

		commandBuf.append("print bus \"");
		commandBuf.append(type);
		commandBuf.append("\" \"");
		commandBuf.append(name);
		commandBuf.append("\" \"");
		commandBuf.append(revision);
		commandBuf.append("\" select format[");
		commandBuf.append(formatName);
		commandBuf.append("].file[");
		commandBuf.append(fileName);
		commandBuf.append("].store dump");
		logDebug("Commad to get store is " + commandBuf.toString());
		
		String result = executeMQL(context, commandBuf.toString());
		logDebug("Store query result " + result);
		if (result.startsWith("true")) {
			fileStore = result.substring("true".length() + 1);
		} else {
			MCADServerException.createException(result.substring("false".length()+1), null);
		}
		return fileStore;
	}
	
	public void setRPEVariablesForIEFOperation(Context context, String iefOperation) {
		String globalRPEVariable = getGlobalRPEVariableNameForIEFOperation(iefOperation);
		
		//Set the global variable in context
		String setEnvCmds = "set env global " + globalRPEVariable + " true";
		logDebug("Setting Global RPE " + setEnvCmds);
		executeMQL(context, setEnvCmds);
	}
	
	public void unsetRPEVariablesForIEFOperation(Context context, String iefOperation) {
		String globalRPEVariable = getGlobalRPEVariableNameForIEFOperation(iefOperation);
		
		//Unset the global variable in context
		String unSetEnvCmds = "unset env global " + globalRPEVariable;
		logDebug("UnSetting Global RPE " + unSetEnvCmds);
		executeMQL(context, unSetEnvCmds);
	}
	
	/**
	 * Returns the name of the global RPE variable for the IEF operation,
	 * which is the operation name itself.
	 * @param iefOperation
	 * @return
	 */
	public String getGlobalRPEVariableNameForIEFOperation(String iefOperation) {
		return iefOperation;
	}
	
	public Vector getDefaultPoliciesForType(String objectType, MCADGlobalConfigObject mcadGlobalConfigObject, MCADLocalConfigObject mcadLocalConfigObject, String site) throws MCADException {
		String defaultTypePolicySettingsBy = (String)mcadGlobalConfigObject.getMxTypesPrefTypesMapFromDefaultTypePolicySettingsAttr().get(objectType);
		Hashtable defaultTypePolicyMap = new Hashtable();
		if (null != defaultTypePolicySettingsBy) {
			if (defaultTypePolicySettingsBy.equalsIgnoreCase("ENFORCED")) {
				defaultTypePolicyMap = mcadGlobalConfigObject.getMxTypesDefPolsMapFromDefaultTypePolicySettingsAttr();
			} else {
				defaultTypePolicyMap = mcadLocalConfigObject.getDefaultTypePolicySettings(site); 
			}
		}
		Vector vector = ((Vector)defaultTypePolicyMap.get(objectType));
		
		logger.log("[MCADMxUtil.getDefaultPoliciesForType]Getting the Deafult Design and Version Policies Vector for a Design Type", MCADLogger.DEBUG);
		return vector;
	}
	
	public Expansion expandBusObject (Context context, BusinessObject busObject, short level, String relPattern, String objPattern, short limit, boolean getTo, Visuals visuals) throws MatrixException {
		IEFMatrixObjectWrapper objectWrapper = getMatrixObjectWrapper(context);
		return objectWrapper.expand(context, busObject, level, "", objPattern, (short) 0, false, visuals);
	}
	
	public ExpansionWithSelect expandSelectBusObject (Context context, BusinessObject busObject, String relPattern, String objPattern, StringList objectSelect, StringList relationshipSelect, boolean getTo, boolean getFrom, short recurseToLevel, short limit, boolean checkHidden) throws MatrixException {
		IEFMatrixObjectWrapper objectWrapper = getMatrixObjectWrapper(context);
		return objectWrapper.expandSelect(context, busObject, relPattern, objPattern, objectSelect, relationshipSelect, getTo, getFrom, recurseToLevel, limit, checkHidden);
	}
	
	public ExpansionWithSelect expandSelectBusObject (Context context, BusinessObject busObject, String relPattern, String objPattern, StringList objectSelect, StringList relationshipSelect, boolean getTo, boolean getFrom, short startLevel, String objWhere, String relWhere, short endLevel, boolean includeHidden, boolean getAllPages) throws MatrixException {
		IEFMatrixObjectWrapper objectWrapper = getMatrixObjectWrapper(context);
		return objectWrapper.expandSelect(context, busObject, relPattern, objPattern, objectSelect, relationshipSelect, getTo, getFrom, startLevel, objWhere, relWhere, (short) 0, includeHidden, getAllPages);
	}
	
	public RelationshipList getFromRelationship (Context context, BusinessObject busObject, short limit, boolean getVersions) throws MatrixException {
		IEFMatrixObjectWrapper objectWrapper = getMatrixObjectWrapper(context);
		return objectWrapper.getFromRelationship(context, busObject, limit, getVersions);
	}
	
	public RelationshipList getToRelationship (Context context, BusinessObject busObject, short limit, boolean getVersions) throws MatrixException {
		IEFMatrixObjectWrapper objectWrapper = getMatrixObjectWrapper(context);
		return objectWrapper.getToRelationship(context, busObject, limit, getVersions);
	}
	
	public boolean replaceWithRelationshipEnd(Context context, String connectionId, boolean modifyTo, String newEndId) throws MCADException {
		boolean retStatus = false;
		try {
			StringBuffer mqlBuf = new StringBuffer();
			mqlBuf.append("modify connection "+connectionId);
			mqlBuf.append(" ");
			if (modifyTo) {
				mqlBuf.append("to");
			} else {
				mqlBuf.append("from");
			}
			mqlBuf.append(" ");
			mqlBuf.append(newEndId);
			String result = executeMQL(context, mqlBuf.toString());
			if (result.startsWith("true")) {
				retStatus = true;
			} else {
				MCADServerException.createException(result, null);
			}
		} catch (Exception ex) {
			MCADServerException.createException(ex.getMessage(), ex);
		}
		
		return retStatus;
	}
	
	public Vector getImmParentOrImmChild(Context context, String objectId, String relationship, String direction) throws MCADException {
		Vector ids = new Vector();
		try {	
			String oppositeDirection = "from";
			if(direction.equalsIgnoreCase("from"))
				oppositeDirection ="to";
				
			StringBuffer mqlBuf = new StringBuffer();
			mqlBuf.append("print bus ");
			mqlBuf.append(objectId);
			mqlBuf.append(" select ");
			mqlBuf.append(oppositeDirection);
			mqlBuf.append("[");
			mqlBuf.append(relationship);
			mqlBuf.append("].");
			mqlBuf.append(direction);
			mqlBuf.append(".id");
			mqlBuf.append(" ");
			mqlBuf.append("dump | ;");
			
			String result = executeMQL(context, mqlBuf.toString());
			if(result.startsWith("true")) {
				String resultWithoutStatus= result.substring("true".length()+1);
				StringTokenizer tokens = new StringTokenizer(resultWithoutStatus, "|");
				while(tokens.hasMoreTokens())
					ids.add(tokens.nextToken());		
			}
			else {
				MCADServerException.createException(result, null);		
			}
		} catch(Exception e) {
			MCADServerException.createException(e.getMessage(), e);
		}		
		return ids;
	}
	
	public Vector findRelationShip(Context context, String relatedId, String objectId, boolean direction, String objectType, String connection) throws MCADException {
		Vector relationShipIdVect = new Vector();
		try{			
			StringBuffer mqlBuf = new StringBuffer();
			mqlBuf.append("expand bus ");
			mqlBuf.append(relatedId);
			mqlBuf.append(" ");
			if(direction) {
				mqlBuf.append("to");
				mqlBuf.append(" ");
			}
			else {
				mqlBuf.append("from");
				mqlBuf.append(" ");
			}
			mqlBuf.append("recurse to "+objectType);
			mqlBuf.append(" ");
			mqlBuf.append("relationship \"" + connection +"\"");
			mqlBuf.append(" ");
			mqlBuf.append("terse select relationship id ");
			if(direction) {
				mqlBuf.append("where ' (from.id ==");
				mqlBuf.append(" ");
			}
			else {
				mqlBuf.append("where ' (to.id ==");
				mqlBuf.append(" ");
			}
			mqlBuf.append("\"" + objectId + "\""+ ") ' ");
			mqlBuf.append("dump | recordsep ~ ;");
			
			String result = executeMQL(context, mqlBuf.toString());
			if(result.startsWith("true"))
			{
				//result will be of tha format <status>recordsep<relatedId>colonsep<relationshipId>recordsep<relatedId>colonsep<relationshipId>...						
				StringBuffer strBuff = new StringBuffer();
				String resultWithoutStatus= result.substring("true".length()+1);
				StringTokenizer tokens = new StringTokenizer(resultWithoutStatus, "~");
				while(tokens.hasMoreElements())
				{
					String strTempReal = (String)tokens.nextElement();
					strBuff.append(strTempReal);
					int index = strBuff.lastIndexOf("|") + 1;
					String strRel = strBuff.substring(index);
					strBuff.delete((index - 1), strBuff.length());
					strBuff.delete(0, strBuff.length());
					if (!relationShipIdVect.contains(strRel)) {
						relationShipIdVect.addElement(strRel);
					}	
				}
			}
			else {
				MCADServerException.createException(result, null);
			}	
		} catch(Exception e)
		{
			MCADServerException.createException(e.getMessage(), e);
		}		
		return relationShipIdVect;
	}
	
	public boolean isObjectRenamed(Context context, BusinessObject bus) throws Exception {
		boolean isRenamedObj = false;

		String renamedFromAttr = getAttributeValue(context, bus, getActualNameForAEFData(context, "attribute_RenamedFrom"));

		if ( !renamedFromAttr.trim().equals("") )
		{
			isRenamedObj = true;
		} else {
			isRenamedObj = false;
		}

		return isRenamedObj;
	}
	
	public String getValidObjectIdForLockunlock(Context context, String objectId) throws Exception {
		String validObjectId = "";
		
		BusinessObject currentVersBus = getMajorObject(context, new BusinessObject(objectId));

		if ( currentVersBus == null )
			validObjectId = objectId;
		else
			validObjectId = currentVersBus.getObjectId(context);

		return validObjectId;
	}
	
	public void startReadOnlyTransaction(Context context) throws MatrixException {
		if (context.isTransactionActive()) {
			log("[MCADMxUtil.startReadOnlyTransaction] Rolling back the previous transaction", MCADLogger.DEBUG);
			context.abort();
		}
		context.start(false);
	}
	
	public void commitReadOnlyTransaction(Context context) throws MatrixException {
		context.commit();
	}
	
	public void abortReadOnlyTransaction(Context context) {
		try {
			context.abort();
		} catch (Exception ex) {

		}
	}
	
	public void updateLCOAttributesAfterRename(Context context, String oldName, String newName, String type, boolean updateDatabase) throws Exception {
		String LCOName = "MCADInteg-LocalConfig";
		String LCORevision = getConfigObjectRevision(context);
		String recsep = "~"; //RecordSeparator
		String user = context.getUser(); 
		StringBuffer tokenValue=new StringBuffer();
		Attribute attr = null;
		String temp = null;
		try{			
			BusinessObject localConfigObj = new BusinessObject(LCOName, user, LCORevision, ""); 
			//Get the attribute of the object 
			attr = localConfigObj.getAttributeValues(context, getActualNameForAEFData(context, "attribute_IEF-RecentCheckinFiles")); 
			String attrValue = attr.getValue();
			//attrValue contains <Type>~<oldname>..<value>${}${}<Type>~<oldname>..<value> 
			//Take this value and prepare below string which contains rename object name <Type>~<newname>..<value>
			if (attrValue != null && !attrValue.equals("")) {
				Enumeration eVals = MCADUtil.getTokensFromString(attrValue, "${}$");
				while (eVals.hasMoreElements()){					
					if(tokenValue.length()>0)
						tokenValue.append("${}$");
					
					temp = (String)eVals.nextElement();
					String corresponding_type = getCorrespondingType(context, type);
					/**Rename the file if the object is in the following format 
					 * <Type>~<oldname>..<value>
					 * <coresponding type>~<oldname>..<value>*/
					if(temp.indexOf("~"+oldName+"~") > 0 &&
					   ((temp.startsWith(corresponding_type + "~")) || 
					    (temp.startsWith(type + "~")))){
						StringTokenizer stTokens = new StringTokenizer(temp, recsep);
						//Append the type retrived from the temp string
						tokenValue.append((stTokens.hasMoreTokens()? stTokens.nextToken(): "") + recsep);
						
						if (stTokens.hasMoreTokens()) {
							String strObjectName = stTokens.nextToken();
							//Append object name retrieved from temp if the name is not equal to the oldname
							if (strObjectName.equals(oldName)) {
								tokenValue.append(newName + recsep);
							} 
							else{
								tokenValue.append(strObjectName + recsep);
							}
						}
						//Append remaining tokens like revision no etc
						tokenValue.append((stTokens.hasMoreTokens() ? stTokens.nextToken(): "") + recsep);
						tokenValue.append((stTokens.hasMoreTokens() ? stTokens.nextToken(): ""));
					} 
					else {
						tokenValue.append(temp);
					}
				}
				String strObjName = tokenValue.toString();
				
				if(strObjName != null && strObjName.length() != 0){
					if(updateDatabase){
						// Update the Local Config Object
						setAttributeValue (context, LCOName, user, LCORevision, getActualNameForAEFData(context, "attribute_IEF-RecentCheckinFiles"), strObjName);
					}
				}
			}
		}
		catch (Exception ex){	
			log("[MCADMxUtil.updateLCOAttributesAfterRename] Failed to rename the LCO for -->" + ex.getMessage(), MCADLogger.ERROR); 
			logStackTrace(ex);
		}
	} 	
	
	public String getStringWithoutSpace(String strValue) {
		String finalValue ="";
		StringTokenizer strTokens = new StringTokenizer(strValue," ");
		while(strTokens.hasMoreTokens()){
			finalValue= finalValue + strTokens.nextToken();
		}
		return finalValue;
	}
	
	private String getNewFileNameFromOldFile(String realFileName, String newRevision) {
		String fileExt = realFileName.substring(realFileName.lastIndexOf(".") + 1);
		StringBuffer targetFile = new StringBuffer(newRevision).append(".").append(fileExt);
		return targetFile.toString();
	}
	
	public String getTargetFileName(String realFileName, String currRevision, String newRevision) throws MCADException {
		String targetFile = "";
		StringBuffer realFile = new StringBuffer();
		StringBuffer extension = new StringBuffer();
		Enumeration eVals = MCADUtil.getTokensFromString(realFileName, ".");
		//eVals contains token separated by . till .extention
		if(eVals.hasMoreElements()){
			realFile.append(eVals.nextElement());
		}
		if(eVals.hasMoreElements()){
			//extention contains "dwg" 
			//realFileName is A1-0001.1.dwg and realFile is A1-0001.1
			extension.append(realFileName.substring(realFile.length() + 1));
		}

		//Get the targetFileName as xx-xxxx.1 or xx-xxxx.name
		realFile.replace(0, realFile.length(), replace(realFile.toString(), currRevision, newRevision));
		targetFile = realFile.toString() + "." + extension.toString(); 
		if (realFileName.equalsIgnoreCase(targetFile)) {
			targetFile = getNewFileNameFromOldFile(realFileName, newRevision);
		}
		return targetFile;
	}
	
	public boolean hasPromoteAccess(BusinessObject businessobject, Context context) {
		boolean access = false;
		try
		{
			access = businessobject.getAccessMask(context).hasPromoteAccess();
		}
		catch(Exception e)
		{
			log("[MCADMxUtil.hasPromoteAccess] Exception in hasPromoteAccess" + e.getMessage(), MCADLogger.ERROR); 
			logStackTrace(e);
		}
		return access;
	}
	
	public boolean hasLockAccess(BusinessObject businessobject, Context context) {
		boolean access = false;
		try
		{
			access = businessobject.getAccessMask(context).hasLockAccess();
		}
		catch(Exception e)
		{	
			log("[MCADMxUtil.hasLockAccess] Exception in hasLockAccess" + e.getMessage(), MCADLogger.ERROR);
			logStackTrace(e);
		}
		return access;
	}
	
	public boolean hasReadAccess(BusinessObject businessobject, Context context) {
		boolean access = false;
		try
		{
			access = businessobject.getAccessMask(context).hasReadAccess();
		}
		catch(Exception e)
		{
			log("[MCADMxUtil.hasLockAccess] Exception in hasReadAccess" + e.getMessage(), MCADLogger.ERROR); 
			logStackTrace(e);
		}
		return access;
	}
	
	public boolean hasShowAccess(BusinessObject businessobject, Context context) {
		boolean access = false;
		try
		{
			access = businessobject.getAccessMask(context).hasShowAccess();
		}
		catch(Exception e)
		{
			log("[MCADMxUtil.hasLockAccess] Exception in hasShowAccess" + e.getMessage(), MCADLogger.ERROR); 
			logStackTrace(e);
		}
		return access;
	}
	
	public Vector getAssignedLocationToUser(Context context, String user) throws Exception {
		//First get the site from person, then from the site get
		//the assigned locations
		
		Vector userLocationVt = new Vector();
		
		StringBuffer mqlBuf = new StringBuffer();
		mqlBuf.append("print person \"");
		mqlBuf.append(user);
		mqlBuf.append("\"");
		mqlBuf.append(" select site dump |");
		String personSite = executeMQL(context, mqlBuf.toString()).substring("true".length()+1);
		if(personSite == null || personSite.trim().equals("")) return userLocationVt;
		
		mqlBuf = new StringBuffer();
		mqlBuf.append("print site \"");
		mqlBuf.append(personSite);
		mqlBuf.append("\"");
		mqlBuf.append(" select location dump |");
		String locations = executeMQL(context, mqlBuf.toString()).substring("true".length()+1);

		if(locations==null||locations.equals(""))
			return userLocationVt;
		
		StringTokenizer  tokenizer=new StringTokenizer(locations, "|");	
		String locationName;
		while(tokenizer.hasMoreElements()){
			locationName = (String)tokenizer.nextElement();
			if (!userLocationVt.contains(locationName))
				{userLocationVt.add(locationName);}
		}
		return userLocationVt;		
	}	
	
	public String[] getBackgroundProcessUserDetails(Context context, String operation) throws Exception {
		String userPasswordInfo[] = new String[2];
		
		String userName = null;
		String userPassword = null;
		
		String personSite = getPersonSite(context, context.getUser());
		
		String siteName = null;
		if (personSite.startsWith("true|")) {
			siteName = personSite.substring(personSite.indexOf("|") + 1, personSite.length());
		}
		
		if (siteName != null && !siteName.trim().equals("")) {
			try {
				String[] operationAndSite = new String[2];
				operationAndSite[0] = operation;
				operationAndSite[1] = siteName;
				userName     = executeJPO(context, "DSC_GetBatchProcessorDetails", "getBatchOperationUserNameForSite", operationAndSite);
				userPassword = executeJPO(context, "DSC_GetBatchProcessorDetails", "getBatchOperationUserPasswordForSite", operationAndSite);
			}
			catch (Exception ex) {
				Hashtable hTable = new Hashtable(1);
				hTable.put("OPERATION", operation);
				
				MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedToGetBatchOperationQueueName", hTable), ex);
			}
		} else {
			String[] DefOpString = new String[0];
			userName 	 = executeJPO(context, "DSC_GetBatchProcessorDetails", "getDefaultBatchOperationUserName", DefOpString);
			userPassword = executeJPO(context, "DSC_GetBatchProcessorDetails", "getDefaultBatchOperationUserPassword", DefOpString);
		}
		
		userPasswordInfo[0] = userName;
		userPasswordInfo[1] = userPassword;
		
		return userPasswordInfo;
	}
	
	public Vector getAllAttributeNamesOnType(Context context, String typeName) {
		return getAllAttributeNamesOnType(context, typeName, false);
	}
	
	public Vector getAllAttributeNamesOnRelationship(Context context, String relationshipName) {
		return getAllAttributeNamesOnType(context, relationshipName, true);
	}
	
	private Vector getAllAttributeNamesOnType(Context context, String typeName, boolean isRelationship) {
		
		String businessType = isRelationship ? "relationship" : "type";
		StringBuffer sbTypeName = new StringBuffer(typeName).append("|").append(businessType);
		Hashtable paramTable = new Hashtable();
		paramTable.put("Context", context);
		paramTable.put("TypeName", typeName);
		paramTable.put("IsSystemCaseSensitiveFlag", getSystemCaseSensitiveFlag(context));
		paramTable.put("BusinessType", businessType);
		paramTable.put("TypeNameKey", sbTypeName.toString());
				
		return (Vector) iefCache.getFromCache(context, "AllAttributeNamesOnTypeName", paramTable, false);
	}
	
	public Object getAttributeDefinition(Context context, String attributeName) {
		return getAttributeDefinition(context, attributeName, false);
	}	
	
	/**
	 * isOCDXAttr: the name is taken as it is, without checking that such an attribute exists.
	 */
	public Object getAttributeDefinition(Context context, String attributeName, boolean isOCDXAttr) {
		Hashtable paramTable = new Hashtable();
		paramTable.put("Context", context);
		paramTable.put("AttributeName", attributeName);
		paramTable.put("IsOCDXAttr", Boolean.valueOf(isOCDXAttr));
		
		return (Object) iefCache.getFromCache(context, "AttributeDefinition", paramTable, false);
	}	
	
	public void removeAllInterfaces(Context context, String objectId) {
		try{
			StringBuffer	cmdBuf	= new StringBuffer();	
			cmdBuf.append("print bus ");
			cmdBuf.append(objectId);
			cmdBuf.append(" select interface dump |");
			String result = executeMQL(context, cmdBuf.toString());
			
			if (result.startsWith("true|")) {
				String interfaceNames = result.substring(result.indexOf("|"));
				
				StringTokenizer st = new StringTokenizer(interfaceNames, "|");
				while (st.hasMoreTokens()) {
					String currInterfaceName = st.nextToken();
				    StringBuffer mqlCmd = new StringBuffer();
				    mqlCmd.append("modify bus ");
				    mqlCmd.append(objectId);
				    mqlCmd.append(" remove interface ");
				    mqlCmd.append(currInterfaceName);
				    executeMQL(context, mqlCmd.toString());
				}
			}
		    
		} catch(Exception ex) {
		}
	}


    /**
     * Used for search objects in Matrix based on their type.
     * Returns map of "type,name,revision" sets against type key
     */
    @SuppressWarnings("unchecked")
    public Map findObjectsOfType(Context context, String sType,
                                 List subAccessList) throws MCADException,
        MatrixException {
        Map objMap = new HashMap();

        String strBusName = "*";
        String strBusRev = "*";
        String strAccessConst = "current.access";
        Query busQuery = new Query();
        busQuery.setBusinessObjectType(sType);
        busQuery.setBusinessObjectName(strBusName);
        busQuery.setBusinessObjectRevision(strBusRev);

        StringList selectStmts = new StringList();
        selectStmts.add("id");
        selectStmts.add("type");
        selectStmts.add("name");
        selectStmts.add("revision");
        selectStmts.add(strAccessConst);

        //Iterating through result
        QueryIterator busQItr = busQuery.getIterator(context, selectStmts,
                                                     (short) 1000);
        try {
            while (busQItr.hasNext()) {
                BusinessObjectWithSelect busObj = busQItr.next();
                String type = busObj.getSelectData("type");
                String name = busObj.getSelectData("name");
                String revision =
                    busObj.getSelectData("revision");
                String actualAccess =
                    busObj.getSelectData("current.access");
                
                // Determine whether a user has access to display the BusinessList. And also create the BusinessObject list
                if (actualAccess != null) {
                    // The access list is split on commas, and every required access must be
                    // present in it. An empty subAccessList is always satisfied.
                    boolean hasRequiredAccess =
                        MCADUtil.getVectorFromString(actualAccess,
                                                     ",").containsAll(subAccessList);
                    // The value "all" grants everything, so such objects are kept even without the
                    // listed accesses.
                    if (!actualAccess.equalsIgnoreCase("all") &&
                        !hasRequiredAccess) {
                        continue;
                    }

                    StringBuffer stbBusName = new StringBuffer();
                    stbBusName.append(type);
                    stbBusName.append(",");
                    stbBusName.append(name);
                    stbBusName.append(",");
                    stbBusName.append(revision);
                    // Results are grouped by type. Each Set holds "type,name,revision" strings, so
                    // duplicate entries collapse.
                    if (objMap.containsKey(type)) {
                        ((Set)objMap.get(type)).add(stbBusName.toString());
                    } else {
                        Set vecFiles = new HashSet();
                        vecFiles.add(stbBusName.toString());
                        objMap.put(type, vecFiles);
                    }
                }
            }
        } catch (Exception ex) {
            MCADServerException.createException(ex.getMessage(), ex);
        } finally {
            // The iterator is closed in finally so its server-side query is released even when
            // reading fails.
            busQItr.close();
        }
        return objMap;
    }

    /**
     * Returns the ids of all objects of the given type, keyed by "type,name,revision"
     */
    public Hashtable getAllObjectsOfType(Context context, String type)
        throws MCADException {
        Hashtable tableObjects = new Hashtable();
        try {
            String name = "*";
            String revision = "*";
            Query busQuery = new Query();
            busQuery.setBusinessObjectType(type);
            busQuery.setBusinessObjectName(name);
            busQuery.setBusinessObjectRevision(revision);

            StringList selectStmts = new StringList();
            selectStmts.add("id");
            selectStmts.add("type");
            selectStmts.add("name");
            selectStmts.add("revision");

            // query all objects of the type
            QueryIterator busQItr = null;
            try {
                // If the query cannot be opened, an empty table is returned instead of an
                // exception.
                busQItr = busQuery.getIterator(context, selectStmts, (short) 1000);
            } catch (MatrixException me) {
                return tableObjects;
            }
            try {
                while (busQItr.hasNext()) {
                    BusinessObjectWithSelect busObj = busQItr.next();
                    String strResType = busObj.getSelectData("type");
                    // Only objects whose type equals the requested string exactly are stored. Any
                    // other type returned by the query is skipped.
                    if (type.equals(strResType)) {
                        String sName = busObj.getSelectData("name");
                        String sRevision = busObj.getSelectData("revision");
                        String sDIMS = busObj.getSelectData("id");
                        // Example entry: key "Part,P100,A" maps to that object's id.
                        tableObjects.put(strResType +"," + sName + "," + sRevision, sDIMS);
                    }
                }
            } finally {
                busQItr.close();
            }
        } catch (Exception e) {
            MCADServerException.createException(e.getMessage(), e);
        }
        return tableObjects;
    }

    /**
     * @param context
     * @param oId: ObjectId
     * @param mcadConfig: MCADGlobalConfigObject
     * @throws Exception
     */
    public String isObjectInPreFinalizedState(Context context, String oId,
                                              MCADGlobalConfigObject mcadConfig) throws Exception {
        BusinessObject boObject = new BusinessObject(oId);
        // If no major object is found, the given object is checked itself.
        BusinessObject activeObject = getMajorObject(context, boObject);
        if(activeObject==null){
            activeObject=boObject;
        }
        State sCurrentState = getCurrentState(context, activeObject);
        String sPolicyName = activeObject.getPolicy(context).getName();
        String finalizationState = mcadConfig.getFinalizationState(sPolicyName);
        return isPreFinalizationState(sCurrentState, finalizationState);
    }
    
    public String getFileNameWithoutExtnForBusID(Context context, String strObj, String strFormat) throws
    MCADServerException {
    	String ret = "";
        // This selects the names of the files checked in under the given format. Only the first
        // name is used.
        String strSelect = "format[" + strFormat + "].file.name";
        StringList selectStmts = new StringList();
        selectStmts.add(strSelect);
        StringList fileNames = null;
        try {
            BusinessObjectWithSelectList busObjList =
                BusinessObject.getSelectBusinessObjectData(context, new String[] { strObj }, selectStmts);
            if (busObjList != null && busObjList.size() > 0) {
                fileNames = ((BusinessObjectWithSelect)busObjList.get(0)).getSelectDataList(strSelect);
            }
        } catch (MatrixException e) {
            MCADServerException.createException(e.getMessage(), null);
        }
        // With no object or no file for the format, an empty string is returned.
        if (fileNames == null || fileNames.isEmpty()) {
            return ret;
        }
        String resultFormatFile = (String)fileNames.get(0);
        if (resultFormatFile != null && !resultFormatFile.equals("")) {
            String strWithOutExtn =  getFileNameWithoutExtension(resultFormatFile);
            // This keeps the text before the first dot left after the extension is removed. For
            // example, "part.1" becomes "part".
            ret =  strWithOutExtn.substring(0,strWithOutExtn.indexOf("."));
        }
    	return ret;
    }

    /**
     * @param context
     * @param arLstBusIdentifiers: [[type,name,revision],[type1,name1,revision1]...]
     * @param arLstBusSelectables
     * @return Hashtable: "type|name|revision" mapped to the selected object data
     * @throws Exception
     */
    public Hashtable getTNRObjectInfo(Context context, List arLstBusIdentifiers,
                                 StringList arLstBusSelectables) throws Exception {
        Hashtable htIdType = new Hashtable();
        try {
            // This changes the caller's StringList in place so every result carries the type, name
            // and revision used for the key.
            if (!arLstBusSelectables.contains("type"))
                arLstBusSelectables.addElement("type");
            if (!arLstBusSelectables.contains("name"))
                arLstBusSelectables.addElement("name");
            if (!arLstBusSelectables.contains("revision"))
                arLstBusSelectables.addElement("revision");

            BusinessObjectWithSelectList arBusObjectSelectList =
                getObjectDetailsIfExists(context, arLstBusIdentifiers,
                                         arLstBusSelectables);
            for (int i = 0; i < arBusObjectSelectList.size(); i++) {
                BusinessObjectWithSelect boWithSelect =
                    (BusinessObjectWithSelect)arBusObjectSelectList.elementAt(i);
                String type = boWithSelect.getSelectData("type");
                String name = boWithSelect.getSelectData("name");
                String revision =
                    boWithSelect.getSelectData("revision");
                // The key is "type|name|revision". If two results share the same triple, the later
                // one replaces the earlier.
                htIdType.put(type + "|" + name + "|" + revision, boWithSelect);
            }

        } catch (Exception e) {
            throw e;
        }
        return htIdType;
    }

    /**
     * @param context
     * @param arLstBusIdentifiers: [[type,name,revision],[type1,name1,revision1]...]
     * @param arLstBusSelectables
     * @return BusinessObjectWithSelectList : data of the objects that exist
     * @throws Exception
     */
    public BusinessObjectWithSelectList getObjectDetailsIfExists(Context context,
                                               List arLstBusIdentifiers,
                                               StringList arLstBusSelectables) throws Exception {
        BusinessObjectWithSelectList arBusObjectSelectList =
            new BusinessObjectWithSelectList();
        // This adds type, name and revision to the caller's list in place, because the matching
        // key below is built from these three selects.
        if (!arLstBusSelectables.contains("type"))
            arLstBusSelectables.addElement("type");
        if (!arLstBusSelectables.contains("name"))
            arLstBusSelectables.addElement("name");
        if (!arLstBusSelectables.contains("revision"))
            arLstBusSelectables.addElement("revision");

        boolean bActiveTrans = false;
        int SINGLE_QUERY_MAX_SIZE = 800;
        List objectIdentifier = null;
        boolean bRunNextBatch = false;
        try {
            // A read-only transaction is started only when none is active. Commit and abort below
            // run only for a transaction opened here, so a caller's transaction is left to the
            // caller.
            if (!(context.isTransactionActive())) {
                startReadOnlyTransaction(context);
                bActiveTrans = true;
            }
            objectIdentifier = arLstBusIdentifiers;
            // The identifiers are queried in batches of at most SINGLE_QUERY_MAX_SIZE
            do {

                HashSet hsType = new HashSet();
                HashSet hsName = new HashSet();
                HashSet hsRevision = new HashSet();
                Vector vecObjects = new Vector();
                // Identifiers are split into batches of SINGLE_QUERY_MAX_SIZE. For example, 1700
                // identifiers run as batches of 800, 800 and 100, and bRunNextBatch turns false on
                // the last one.
                if (arLstBusIdentifiers.size() > SINGLE_QUERY_MAX_SIZE) {
                    objectIdentifier =
                            new Vector(arLstBusIdentifiers.subList(0, SINGLE_QUERY_MAX_SIZE));
                    arLstBusIdentifiers =
                            new Vector(arLstBusIdentifiers.subList(SINGLE_QUERY_MAX_SIZE,
                                                                   arLstBusIdentifiers.size()));
                    bRunNextBatch = arLstBusIdentifiers.size() > 0;
                } else {
                    objectIdentifier = arLstBusIdentifiers;
                    bRunNextBatch = false;
                }
                for (int i = 0; i < objectIdentifier.size(); i++) {
                    String[] arTemp = (String[])objectIdentifier.get(i);
                    hsType.add(arTemp[0]);
                    String name = arTemp[1];
                    // Names that contain a comma are turned into a "*" wildcard because the name
                    // pattern passed to the query is itself a comma-separated list. The wildcard
                    // can match extra objects, but those are dropped by the exact check against
                    // vecObjects, which still holds the original name.
                    if (name.indexOf(",") != -1) {
                        name = MCADUtil.replaceString(name, ",", "*");
                    }
                    hsName.add(name);
                    hsRevision.add(arTemp[2]);
                    vecObjects.addElement(arTemp[0] + "|" + arTemp[1] + "|" +
                                          arTemp[2]);
                }
                // The query takes every combination of the collected types, names and revisions.
                // For example, asking for (A,n1,r1) and (B,n2,r2) can also return (A,n2,r2). Only
                // the exact triples in vecObjects are kept.
                QueryIterator qItr = executeQuery(context,
                                                  MCADUtil.getDelimitedStringFromCollection(hsType,
                                                                                        ","),
                                                  MCADUtil.getDelimitedStringFromCollection(hsName,
                                                                                        ","),
                                                  MCADUtil.getDelimitedStringFromCollection(hsRevision,
                                                                                        ","),
                                                  arLstBusSelectables);
                try {
                    // Scanning stops once every requested triple has been found. Removing each
                    // triple after its first match means an object is added at most once per
                    // batch.
                    while (qItr.hasNext() && vecObjects.size() > 0) {
                        BusinessObjectWithSelect boWithSelect =
                            qItr.next();
                        String type =
                            boWithSelect.getSelectData("type");
                        String name =
                            boWithSelect.getSelectData("name");
                        String revision =
                            boWithSelect.getSelectData("revision");
                        String typeNameRev =
                                type + "|" + name + "|" + revision;
                        if (vecObjects.contains(typeNameRev)) {
                            arBusObjectSelectList.add(boWithSelect);
                            vecObjects.remove(typeNameRev);
                        }
                    }
                } finally {
                    qItr.close();
                }
            } while (bRunNextBatch);
            if (bActiveTrans) {
                commitReadOnlyTransaction(context);
            }
        } catch (Exception e) {
            if (bActiveTrans) {
                abortReadOnlyTransaction(context);
            }
            throw e;
        }
        return arBusObjectSelectList;
    }

    /**
     * @param context
     * @param sType
     * @param sName
     * @param sRevision
     * @param arLstBusSelectables
     * @throws Exception
     */
    public QueryIterator executeQuery(Context context, String sType, String sName,
                                       String sRevision,
                                       StringList arLstBusSelectables) throws Exception {
        Query pQuery = new Query();
        pQuery.setBusinessObjectType(sType);
        pQuery.setBusinessObjectName(sName);
        pQuery.setBusinessObjectRevision(sRevision);
        // The short argument is the page size the iterator fetches at a time. The caller must
        // close the returned iterator.
        return pQuery.getIterator(context, arLstBusSelectables,
                                  (short) 1000);
    }

    /**
     * Checks in a file to the object. Without an explicit policy the policy is taken
     * from the cache, using the given default policy or else the default policy of the
     * first mapped type.
     */
    public void checkinFile(Context context, BusinessObject object,
                            String sFormat, String filepath, String formatOfFile,
                            String strPolicy, String sDefaultPolicy,
                            String sType, String sSiteName,
                            MCADIntegrationSessionData sessionData) throws Exception {
	String sPolicy = "";
			// An explicit policy takes precedence. Otherwise the default policy is used, and if
			// that is empty, the default policy of the first type mapped for sType is used.
			if(strPolicy!=null & !("").equals(strPolicy))
				sPolicy = strPolicy;
			else {
                if (sDefaultPolicy == null || sDefaultPolicy.equals("")) {
                    Vector arLstIDs =
                        sessionData.getGlobalConfigObject(sSiteName, context).getMappedBusTypes(sType);
                    if (arLstIDs == null)
                        MCADServerException.createException(sessionData.getStringResource("mcadIntegration.Server.Message.ProblemsWithGlobalConfigObject"),
                                                            null);
                    String sCADIntegType = (String)arLstIDs.get(0);
                    sDefaultPolicy =
                            sessionData.getGlobalConfigObject(sSiteName, context).getDefaultPolicyForType(sCADIntegType);
                }
                Hashtable policyParameters = new Hashtable();
                policyParameters.put("Context", context);
                policyParameters.put("PolicyName", sDefaultPolicy);
                // The chosen policy name is resolved through the "PolicyStore" cache entry before
                // checkin.
                sPolicy = (String)iefCache.getFromCache(context, "PolicyStore", policyParameters, false);
        }
        object.checkinFile(context, false, true, "", formatOfFile, sPolicy, filepath, sFormat);
    }

    /**
     * @param context
     * @param objectId
     * @return true if CDM is installed and the object is versionable
     * @throws Exception
     */
    public boolean isVersionable(Context context, String objectId) throws Exception {
        boolean result = false;
        try {
            String strAIEFVersionable = new String("iefIsVersionable");
            String arguments[] = new String[0];
            // The result stays false unless CDM is installed. A null objectId also gives false
            // without calling the program.
            if (isCDMInstalled(context)) {
                Boolean isVersionableBoolean = new Boolean(false);
                Hashtable objectMap = new Hashtable();
                objectMap.put("busId",objectId);
                if(objectId!=null)
                	isVersionableBoolean = (Boolean)JPO.invoke(context, "IEFCDMUtil",
                                                 arguments, strAIEFVersionable,
                                                 JPO.packArgs(objectMap),
                                                 Boolean.class);
               result = isVersionableBoolean.booleanValue();
            }
        } catch (Exception e) {
            // Errors are logged, and false is returned instead of an exception.
            logDebug("[MCADMxUtil.isVersionable] Exception : " + e.getMessage());
            logStackTrace(e);
        }
        return result;
    }

    /**
     * @param context
     * @param majorBusObj
     * @param sFileName
     * @return BusinessObject: minor whose title is the file name
     * @throws Exception
     */
    public BusinessObject getCDMMinorObjectWithFileNameAsTitle(Context context, BusinessObject majorBusObj,
                                                               String sFileName) throws Exception {
        BusinessObject retObject = null;
        boolean bIsVersionable = isVersionable(context, majorBusObj.getObjectId(context));
        boolean bLatestNActiveAreDiff = false;
        if (bIsVersionable && isCDMInstalled(context)) {
            bLatestNActiveAreDiff =
                    isLatestNActiveVersionsDifferent(context, majorBusObj);
            BusinessObjectList majorBusObjList =
                getMinorObjectsForCDM(context, majorBusObj);
            if (majorBusObjList == null || majorBusObjList.size() == 0) {
                return retObject;
            }
            BusinessObjectItr itr = new BusinessObjectItr(majorBusObjList);
            while (itr.next()) {
                BusinessObject busObj = itr.obj();
                String busName =
                    getAttributeForBO(context, busObj.getObjectId(context),
                                      getActualNameForAEFData(context,"attribute_Title"));
                // The title is compared without regard to case. When latest and active differ,
                // scanning continues, so the last matching minor wins. Otherwise the first match
                // is returned at once.
                if (sFileName.equalsIgnoreCase(busName)) {
                    retObject = busObj;
                    if (!bLatestNActiveAreDiff)
                        return retObject;
                }
            }
        } else
            retObject = majorBusObj;
        return retObject;
    }


    /**
     * @param context
     * @param strObjectID
     * @return boolean : value of the MoveFilesToVersion attribute of a versionable object
     */
    public boolean isMoveFilesToVersion(Context context, String strObjectID) {
        boolean bIsMoveFilesEnabled = false;
        try {
            boolean bIsVersionable = isVersionable(context, strObjectID);

            if (bIsVersionable) {
                String strVal =
                    getAttributeForBO(context, strObjectID,
                                      getActualNameForAEFData(context,"attribute_MoveFilesToVersion"));
                if (strVal != null && strVal.length() > 0) {
                    // Boolean(String) is true only for "true", ignoring case. Any other non-empty
                    // value gives false.
                    bIsMoveFilesEnabled = new Boolean(strVal).booleanValue();
                }
            } else {
                bIsMoveFilesEnabled = false;
            }
        } catch (Exception e) {
            logError("[MCADMxUtil.isMoveFilesToVersion] Exception: " +
                    e.getMessage());
            logStackTrace(e);
        }
        return bIsMoveFilesEnabled;
    }

    /**
     * @param context
     * @param majorBO
     * @throws MCADException
     */
    public BusinessObjectList getMinorObjectsForCDM(Context context, BusinessObject majorBO) throws MCADException {
        BusinessObjectList minorBOList =null;
        try {
            if (isCDMInstalled(context)) {
                // Minors are the objects on the far side of ActiveVersion, followed from the
                // major.
                minorBOList =
                        getRelatedBusinessObjects(context, majorBO, getActualNameForAEFData(context,"relationship_ActiveVersion"),
                                                  "from");//If relationship is present, that means it is associated with CDM
                //If latest and active are different then return both.
                boolean bLatestNActiveDifferent =
                    isLatestNActiveVersionsDifferent(context, majorBO);
                // When latest and active differ, the LatestVersion objects are appended, so both
                // versions are returned.
                if (bLatestNActiveDifferent) {
                    BusinessObjectList latestVersionBOs = getRelatedBusinessObjects(context, majorBO, getActualNameForAEFData(context,"relationship_LatestVersion"),
                                                      "from");
                    if(minorBOList!=null && latestVersionBOs!=null && latestVersionBOs.size()>0){
                    	BusinessObjectItr itr = new BusinessObjectItr(latestVersionBOs);
                    	while (itr.next()) {
                    		BusinessObject busObj = itr.obj();
                    		minorBOList.add(busObj);
                    	}
                    }
                }
                //If there is no active/latest version of the CDM object, the file versions are taken instead
                if (minorBOList == null || minorBOList.size() == 0) {
                     HashMap paramTable = new HashMap();
                     paramTable.put("objectId", majorBO.getObjectId(context));
                     String strBusId = majorBO.getObjectId(context);
                     String methodName = "getFileVersions";
                     MapList mapList = null;
                    String strCmdFileUI = "emxCommonFileUI";
                     if(strBusId!=null){
                    mapList  = (MapList)JPO.invoke(context, strCmdFileUI, null,
                                                 methodName, JPO.packArgs(paramTable),
                                                 MapList.class);
                     int resultSize = mapList.size();
                     for (int i = 0; i < resultSize; i++) {
                         HashMap map = (HashMap)mapList.get(i);
                         String objectId = (String)map.get("id");
                         BusinessObject busObj = new BusinessObject(objectId);
                         minorBOList.add(busObj);
                     }
                     }
                 }
            } else {
                // Without CDM, an empty list is returned rather than null.
                minorBOList=new BusinessObjectList();
            }
        } catch (Exception e) {
            logError("[MCADMxUtil.getMinorObjectsForCDM] Exception: " + e.getMessage());
            MCADServerException.createException(e.getMessage(), e);
        }
        return minorBOList;
    }

    /**
     * @param context
     * @param majorBO
     * @throws Exception
     */
    public boolean isLatestNActiveVersionsDifferent(Context context,
                                                    BusinessObject majorBO) throws Exception {
        boolean bLatestNActiveAreDiff = false;
        try {
            boolean bIsVersionable =
                isVersionable(context, majorBO.getObjectId(context));
            if (bIsVersionable) {

                BusinessObject activeBO = getActiveMinorForCDM(context, majorBO);
                String latestObjectId = getLatestMinorID(context, majorBO);

                String activeObjectId = "";
                if (activeBO != null)
                    activeObjectId = activeBO.getObjectId(context);
                // If there is no active minor, activeObjectId is "" and any non-null latest id
                // counts as different. The ids are compared without regard to case.
                if (activeObjectId != null && latestObjectId != null) {
                    if (!activeObjectId.equalsIgnoreCase(latestObjectId))
                        bLatestNActiveAreDiff = true;
                }
            }
        } catch (Exception e) {
            MCADServerException.createException(e.getMessage(), e);
        }
        return bLatestNActiveAreDiff;
    }

    /**
     * @param context
     * @param objectId
     * @return value of the IsVersionObject attribute
     * @throws Exception
     */
    public boolean isCDMMinorObject(Context context, String objectId) throws Exception {
        boolean value = false;
        try {
            String val =
                getAttributeForBO(context, objectId, getActualNameForAEFData(context, "attribute_IsVersionObject"));
            if (val != null && val.length() > 0) {
                // Boolean(String) is true only for "true", ignoring case. Errors are logged, and
                // false is returned.
                value = new Boolean(val).booleanValue();
            }
        } catch (Exception e) {
            logError("[MCADMxUtil.getMinorObject] Exception: " + e.getMessage());
        }
        return value;
    }

    /**
     * @param context
     * @param objectBusObj
     * @return BusinessObject : major of the given minor, or the object itself
     * @throws MCADException
     */
    public BusinessObject getMajorObjectForCDM(Context context, BusinessObject objectBusObj) throws MCADException {
        BusinessObject majorObj = null;
        try {

            boolean bIsVersionable =
                isVersionable(context, objectBusObj.getObjectId(context));
            if (bIsVersionable && isCDMInstalled(context)) {


                // The object is taken as a minor, so its major is found through the version relationships.
                BusinessObjectList boList =
                    getRelatedBusinessObjects(context, objectBusObj,
                                              getActualNameForAEFData(context,"relationship_ActiveVersion") , "to");

                if (boList != null && boList.size() > 0) {
                    BusinessObjectItr itr = new BusinessObjectItr(boList);
                    // When several related objects exist, the loop keeps the last one.
                    while (itr.next()) {
                        majorObj = itr.obj();
                    }
                } else {
                    BusinessObjectList latestVerboList =
                        getRelatedBusinessObjects(context, objectBusObj,
                                                  getActualNameForAEFData(context,"relationship_LatestVersion") , "to");
                    if (latestVerboList != null &&
                        latestVerboList.size() > 0) {
                        BusinessObjectItr itr =
                            new BusinessObjectItr(latestVerboList);
                        while (itr.next()) {
                            majorObj = itr.obj();
                        }
                    } else {
                        majorObj = objectBusObj;
                    }
                }
            } else
                majorObj = objectBusObj;
        } catch (Exception e) {
            logError("[MCADMxUtil.getMajorObjectForCDM] Exception: " +
                            e.getMessage());
            MCADServerException.createException(e.getMessage(), e);
        }
        return majorObj;
    }

    /**
     * @param context
     * @param objectBusObj
     * @param globalConfig
     * @return String : "revision|locker" of the locked active minor, or empty
     * @throws MCADException
     */
    public String getLockedVersionNLockerForMinorObj(Context context,
                                                     BusinessObject objectBusObj,
                                                     MCADGlobalConfigObject globalConfig,
                                                     String fileName) throws MCADException {
        String strLockInfo = "";
        try {
            if (null != objectBusObj) {
                BusinessObject activeObj =
                    getCDMMinorObjectWithFileNameAsTitle(context, objectBusObj, fileName);
                String lockedBy = activeObj.getLocker(context).getName();

                // The lock info is returned only when the active minor has a locker. Its form is
                // "revision|locker", for example "3|jdoe". Otherwise it is "".
                if (null != lockedBy && !lockedBy.equals("")) {
                    strLockInfo = activeObj.getRevision();
                    strLockInfo += "|" + lockedBy;
                }
            }
        } catch (Exception e) {
            // Errors are logged, and the empty string is returned.
            logError("[MCADMxUtil.getLockedVersionNLockerForMinorObj]: Exception: " +
                   e.getMessage());
            logStackTrace(e);
        }
        return strLockInfo;
    }

    /**
     * Checks whether any of the objects or their version objects is connected to a baseline
     * @param context
     * @param oids
     * @return true if a connected baseline was found
     */
    public boolean isObjectConnectedToBaseline(Context context, String[] oids) {
        boolean isObjectConnectedToBaseline = false;
        HashMap hpConnectedBaselineObjMap = new HashMap();
        // Null oids give false without querying.
        if (oids != null) {
            try {
                // The given objects are checked together with all their version objects.
                String[] majorObjNMinors = getAllVersionObjects(context, oids, true);

                logDebug("[MCADMxUtil.isObjectConnectedToBaseline]Size of the objects being checked against connected baseline : " +
                        majorObjNMinors.length);

                String strRelDesignBaseLine =
                    getActualNameForAEFData(context,"relationship_DesignBaseline");
                String strcmdFrmBaseline =
                    "from[" + strRelDesignBaseLine + "].to.id";

                StringList selectStmts = new StringList();
                selectStmts.add(strcmdFrmBaseline);
                selectStmts.add("id");
                BusinessObjectWithSelectList arBusObjectSelectList =
                    BusinessObject.getSelectBusinessObjectData(context,
                                                               majorObjNMinors,
                                                               selectStmts);

                for (int i = 0; i < arBusObjectSelectList.size(); i++) {
                    BusinessObjectWithSelect busObjWithSelect =
                        (BusinessObjectWithSelect)arBusObjectSelectList.get(i);
                    String objectId =
                        busObjWithSelect.getSelectData("id");

                    StringList baseLineIds =
                        busObjWithSelect.getSelectDataList(strcmdFrmBaseline);

                    // Any object that has at least one DesignBaseline target makes the result
                    // true.
                    if ((baseLineIds != null) && !baseLineIds.isEmpty()) {
                        isObjectConnectedToBaseline = true;
                        hpConnectedBaselineObjMap.put(objectId, baseLineIds);
                    }
                }
            } catch (Exception exp) {
                String exceptionMsg = exp.getMessage();
                logger.logError("[MCADMxUtil.isObjectConnectedToBaseline] Exception: " +
                                     exceptionMsg);
                logger.printStackTrace(exp);
            }
        }
        log("[MCADMxUtil.isObjectConnectedToBaseline] result = " +
                    isObjectConnectedToBaseline, MCADLogger.DEBUG);
        
        return isObjectConnectedToBaseline;
    }

    /**
     * @param context: 
     * @param oids: 
     * @param includeActiveObject: whether the given objects themselves are included
     * @return String[] : ids of the objects connected to the given ones through VersionOf
     */
    public String[] getAllVersionObjects(Context context, String[] oids,
                                          boolean includeActiveObject) throws
        Exception {

        StringList busIds = new StringList();
        String strRelationshipVersionOf =
            getActualNameForAEFData(context,"relationship_VersionOf");

        // Selects the objects on the from side of the VersionOf relationship of each given object.
        String strcmdFrmVersionOF =
            "to[" + strRelationshipVersionOf + "].from.id";


        StringList selectStmts = new StringList();
        selectStmts.add(strcmdFrmVersionOF);
        selectStmts.add("id");

        BusinessObjectWithSelectList busObjList =
            BusinessObject.getSelectBusinessObjectData(context, oids,
                                                       selectStmts);

        for (int i = 0; i < busObjList.size(); i++) {
            BusinessObjectWithSelect busObjWithSelect =
                (BusinessObjectWithSelect)busObjList.get(i);

            String objectId =
                busObjWithSelect.getSelectData("id");

            StringList versionIds =
                busObjWithSelect.getSelectDataList(strcmdFrmVersionOF);

            // The object itself is added only when includeActiveObject is set. Ids shared between
            // objects can appear more than once.
            if (includeActiveObject) {
                busIds.add(objectId);
            }

            if (versionIds != null && !versionIds.isEmpty()) {
                busIds.addAll(versionIds);
            }
        }
        // The ids are copied into an array in the order they were collected.
        String[] objectsNVersions = new String[busIds.size()];
        for (int i = 0; i < busIds.size(); i++) {
            objectsNVersions[i] = (String)busIds.elementAt(i);
        }
        return objectsNVersions;
    }

   
    public String getUserHardlinkDir(Context context, MCADGlobalConfigObject globalConfig, MCADIntegrationSessionData integSessionData) {
        String userHardLinkDir=null;
        // Null is returned when rapid file access is disabled or when the URL cannot be read.
        if(globalConfig.isRapidFileAccessEnabled()) {
            try {
                String sFileServletURL = integSessionData.getRapidFileAccessServletURL("");
                URL  fileServletURL = new URL(sFileServletURL);
                String sFileServerName=fileServletURL.getHost();
                String sFileServerMappedDrive =integSessionData.getRapidFileAccessServerMappedDrive("");
                userHardLinkDir=sFileServerMappedDrive;
                if(userHardLinkDir==null || userHardLinkDir.equals("")){
                    // With no mapped drive, a UNC root is built from the servlet host. For
                    // example, host "fs01" gives "\\fs01".
                    userHardLinkDir = "\\\\"+sFileServerName;
                }
                // The directory is lower-cased in both cases.
                userHardLinkDir = userHardLinkDir.toLowerCase();
            }
            catch(Exception exp) {
                logger.logDebug("[MCADMxUtil:isRFADir]Exception: "+exp.getMessage());
            }
       }
       return userHardLinkDir;
   }


    /**
     * Returns, for each given object, the basic info of the objects connected to it by Version Of.
     * @param context
     * @param objects: list of object ids
     * @param addMajorObject : also add the basic info of the given object itself
     * @return Hashtable with the object id as key and a map of id to [id, type, name, revision] as value
     * @throws Exception
     */
    public Hashtable getMajorObjectAllVersionObjectBasicInfoTable (Context context, String objects [], boolean addMajorObject) throws Exception {
        Hashtable majorObjectAllVersionObjectBasicInfo = new Hashtable();

        String relPattern = getActualNameForAEFData(context, "relationship_VersionOf");
        // Each of these selects returns one value per object connected through Version Of, so the
        // four lists read below are parallel: element k of each describes the same connected
        // object.
        String sIdSelectExpr = "to[" + relPattern + "].from.id";
        String sTypeSelectExpr = "to[" + relPattern + "].from.type";
        String sNameSelectExpr = "to[" + relPattern + "].from.name";
        String sRevSelectExpr = "to[" + relPattern + "].from.revision";

        StringList busSelect = new StringList();
        busSelect.add(sIdSelectExpr);
        busSelect.add(sTypeSelectExpr);
        busSelect.add(sNameSelectExpr);
        busSelect.add(sRevSelectExpr);

        busSelect.add("id");
        busSelect.add("type");
        busSelect.add("name");
        busSelect.add("revision");

        BusinessObjectWithSelectList busSelectList = BusinessObject.getSelectBusinessObjectData(context, objects, busSelect);
        for (int j = 0; j < busSelectList.size();j++) {
            BusinessObjectWithSelect bws = (BusinessObjectWithSelect)busSelectList.get(j);

            String sOId         = bws.getSelectData("id");
            String sOType       = bws.getSelectData("type");
            String sOName       = bws.getSelectData("name");
            String sORev        = bws.getSelectData("revision");

            StringList sListMajorId     = bws.getSelectDataList(sIdSelectExpr);
            StringList sListMajorType   = bws.getSelectDataList(sTypeSelectExpr);
            StringList sListMajorName   = bws.getSelectDataList(sNameSelectExpr);
            StringList sListMajorRev    = bws.getSelectDataList(sRevSelectExpr);

            HashMap majorVersionBasicInfo = new HashMap();
            // With addMajorObject the object's own info is put first. A Version Of neighbour with
            // the same id would overwrite it.
            if (addMajorObject){

                ArrayList majorObjectBasicInfo = new ArrayList();
                majorObjectBasicInfo.add(sOId);
                majorObjectBasicInfo.add(sOType);
                majorObjectBasicInfo.add(sOName);
                majorObjectBasicInfo.add(sORev);
                majorVersionBasicInfo.put(sOId,majorObjectBasicInfo);
            }

            // An object with no Version Of connections maps to a map holding only itself, or to an
            // empty map when addMajorObject is false.
            if( sListMajorId != null && sListMajorId.size() > 0) {
                String majorId,type,name,revision;

                // Walking the lists backwards means that, if the same id appears more than once,
                // the entry at the lowest index is the one kept. Index k is used across all four
                // lists, so they must stay aligned entry by entry.
                for (int k = sListMajorId.size() - 1; k >= 0; k--)
                {
                    ArrayList idObjectBasicInfo = new ArrayList();

                    majorId     = (String)sListMajorId.elementAt(k);
                    type        = (String)sListMajorType.elementAt(k);
                    name        = (String)sListMajorName.elementAt(k);
                    revision    = (String)sListMajorRev.elementAt(k);

                    idObjectBasicInfo.add(majorId);
                    idObjectBasicInfo.add(type);
                    idObjectBasicInfo.add(name);
                    idObjectBasicInfo.add(revision);

                    majorVersionBasicInfo.put(majorId,idObjectBasicInfo);
                }

            }
            // Results are keyed by object id, so duplicate ids in the input collapse into a single
            // entry.
            majorObjectAllVersionObjectBasicInfo.put(sOId,majorVersionBasicInfo);
        }
        return majorObjectAllVersionObjectBasicInfo;
    }

    /**This function provides MajorID and the entries in the working set for all the revisions of that majorID
     * @param context : Context
     * @param sOIdList : MajorID list to the Working set details
     * @return : Returns table where Key : MajorID and Value Workingset entries seprated by |
     */

    public Hashtable getWorkingSetEntries(Context context,  MCADGlobalConfigObject globalConfigObject,
                                          MCADIntegrationSessionData clientSessionData, StringList sOIdList) {
        Hashtable majorIDWorkingsetDirEntriesTable = new Hashtable();
        String rifSessionDataDirPath = null;

        // With rapid file access, files in the user's hardlink directory are not reported as
        // working-set entries.
        if(globalConfigObject.isRapidFileAccessEnabled()) {
            rifSessionDataDirPath = getUserHardlinkDir(context, globalConfigObject, clientSessionData);
        }

        try {
            String[] sOIdArray = new String[sOIdList.size()];
            for (int count =0; count < sOIdList.size(); count ++) {
                sOIdArray[count] = (String)sOIdList.elementAt(count);
            }
            // true includes each major object itself alongside its versions.
            Hashtable getAllAssociatedObjectsTable = getMajorObjectAllVersionObjectBasicInfoTable(context, sOIdArray, true);
            Set eachMajorIDsEntrySet = getAllAssociatedObjectsTable.keySet();
            Iterator eachMajorIDsEntryIterator = eachMajorIDsEntrySet.iterator();
            while (eachMajorIDsEntryIterator.hasNext()){

                String majorID = (String) eachMajorIDsEntryIterator.next();
                HashMap majorObjectMap = (HashMap)getAllAssociatedObjectsTable.get(majorID);
                Set perMajorAllEntriesSet = majorObjectMap.keySet();
                Iterator perMajorAllEntires = perMajorAllEntriesSet.iterator();
                // A set removes locations shared by several versions. Its iteration order is
                // undefined, so the joined string has no fixed order; for example "/a|/b" and "/b"
                // give "/a|/b" or "/b|/a".
                Set majorWorkingSetMap = new HashSet();

                while(perMajorAllEntires.hasNext()){
                    String currentID = (String)perMajorAllEntires.next();
                    ArrayList getListOfSpecsOfACurrentVersion = (ArrayList) majorObjectMap.get(currentID);
                    String type     = (String) getListOfSpecsOfACurrentVersion.get(1);
                    String name     = (String) getListOfSpecsOfACurrentVersion.get(2);
                    String revision = (String) getListOfSpecsOfACurrentVersion.get(3);
                    String dirEntries = clientSessionData.getSessionData().getDirNamesForObject(type, name, revision);
                    StringTokenizer _strTokenizer = new StringTokenizer(dirEntries, "|");
                    while (_strTokenizer.hasMoreTokens()) {
                        String _fileLocation = (String)_strTokenizer.nextElement();
                        if(_fileLocation != null && _fileLocation.length()>0){
                            if(null != rifSessionDataDirPath){
                                // This is a plain string-prefix test: every location under the
                                // hardlink directory is left out of the working-set entries.
                                if(!_fileLocation.startsWith(rifSessionDataDirPath)){
                                    majorWorkingSetMap.add(_fileLocation);
                                }
                            }
                            else{
                                majorWorkingSetMap.add(_fileLocation);
                            }
                        }
                    }
                }

                // A major id with no locations still gets an entry, holding the empty string.
                StringBuffer allwSEntries = new StringBuffer();
                if(null!=majorWorkingSetMap && majorWorkingSetMap.size()>0){
                    Iterator majorWsMapIterator = majorWorkingSetMap.iterator();

                    while(majorWsMapIterator.hasNext()){
                        allwSEntries.append((String)majorWsMapIterator.next());

                        if(majorWsMapIterator.hasNext()){
                            allwSEntries.append("|");
                        }
                    }
                }
                majorIDWorkingsetDirEntriesTable.put(majorID, allwSEntries.toString());
            }
        } catch (Exception e) {
            logger.logDebug("[MCADMxUtil:getWorkingSetEntries]Exception Occurred : "+ e.getMessage());
            logger.printStackTrace(e);
            // Any failure discards the whole table instead of returning partial results, so
            // callers must handle null.
            majorIDWorkingsetDirEntriesTable = null;
        }
        logger.logDebug("[MCADMxUtil:getWorkingSetEntries]majorIDWorkingsetDirEntriesTable : "+ majorIDWorkingsetDirEntriesTable);
        return majorIDWorkingsetDirEntriesTable;
    }

    public String getNextAvailableSequenceInStream(Context context, BusinessObjectList revisions) throws Exception {

        String nextSequence = "";
        StringList existingRevMinors = new StringList(revisions.size(), 1);
        for (int ii = 0; ii < revisions.size(); ii++) {
            existingRevMinors.add(((BusinessObject)revisions.elementAt(ii)).getRevision());
        }
        try {
            // Each object is asked for its next sequence, starting from the last one; the first
            // candidate that is not already an existing revision is taken. If every candidate is
            // taken, the value from index 0 is returned, and an empty list gives "".
            for (int i = revisions.size() - 1; i >= 0; i--) {
                nextSequence = ((BusinessObject)revisions.elementAt(i)).getNextSequence(context);
                if (!(existingRevMinors.contains(nextSequence))) {
                    break;
                }
            }
        } catch (Exception ex) {
            MCADServerException.createManagedException("IEF0022210640",
                    serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0022210640"),ex);
        }
        return nextSequence;
    }

    private void validateFileName(String fileName, MCADGlobalConfigObject globalConfig) throws MCADServerException {

        // Name validation runs only when no non-supported character list is configured; with a
        // list present this method performs no check.
        if((globalConfig.getNonSupportedCharacters() == null) || (globalConfig.getNonSupportedCharacters().equals( "" )))
        {
            boolean isValid = MCADNameValidationUtil.isValidNameForEntityType(fileName, "filename", globalConfig);
            if(!isValid)
            {
                String fieldName = serverResourceBundle.getString("mcadIntegration.Server.FieldName.Name");
                Hashtable valueParams = new Hashtable(1, (float) 1.0);
                valueParams.put("NAME", fileName);
                valueParams.put("FIELDNAME", fieldName);
                MCADServerException.createManagedException("IEF0002300347",
                        serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0002300347", valueParams), null);
            }
        }
    }

    /**
     * Returns the system level case sensitivity flag.
     * The flag is read once from a server JPO and then cached.
     * @param context
     * @return boolean: true/false
     */
    public boolean getSystemCaseSensitiveFlag(Context context)
    {
        // If the flag cannot be read, the system is treated as case sensitive.
        boolean isSystemCaseSensitive = true;
        // The flag is cached on this instance. If the JPO call fails, or returns null and
        // booleanValue() throws, the cache stays null, true is returned, and the next call tries
        // again.
        if (bSystemCaseSensitive == null) {
            try {
                String serverJPOName = "MCADIntegGetCaseSensitiveFlag";
                String serverMethod = "getCaseSensitiveFlag";
                String[] arg1 = new String[]{};
                // The JPO receives the resource bundle's language name as its only method
                // argument.
                String[] arg2 = new String[]{serverResourceBundle.getLanguageName()};

                bSystemCaseSensitive = (Boolean) JPO.invoke(context, serverJPOName, arg1, serverMethod, arg2, Boolean.class);
                isSystemCaseSensitive = bSystemCaseSensitive.booleanValue();
            } catch (Exception e) {
                String msg = "[MCADServerGeneralUtil.setCaseSensitiveFlag] Exception: " + e.getMessage();
                System.out.println(msg);
            }
        } else {
            isSystemCaseSensitive = bSystemCaseSensitive.booleanValue();
        }
        return isSystemCaseSensitive;
    }

    /**
     * The JPO name comes from the caller, while the method is always getObjectStoreForFile. It
     * receives the packed keys checkinDetails, LanguageName and GCO.
     */
    public String getStoreFromCustJPO(Context context, Vector checkinDetails, MCADIntegrationSessionData clientSessionData, MCADGlobalConfigObject globalConfigObject, String serverJPOName) throws Exception {

        String argList[] = new String[0];
        String store = "";
        Hashtable paramMap = new Hashtable();

        try{
            paramMap.put("checkinDetails",checkinDetails);
            paramMap.put("LanguageName",clientSessionData.getLanguageName());
            paramMap.put("GCO", globalConfigObject);
            String defaultStore =null;

            store = (String)executeJPO(context, serverJPOName, argList, "getObjectStoreForFile", JPO.packArgs(paramMap), String.class );
        }
        catch(Exception e){
            MCADServerException.createManagedException("IEF0032210635",
                    serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032210635"),e);
        }
        return store;
    }

    /**
     * This API returns the revision of server config object.
     * depending on the solution name
     * It'll be "1" for non environment centric systems.
     * For example, if an environment's name is ACME,
     * the revision will be "ACME".
     *
     * @param context The user's context.
     *
     * @return String containing the revision, upper case in
     * environment centric systems.
     * @throws MCADException
     */
    public static String getConfigObjectRevision(Context context) throws MCADException {
        // Non-environment-centric systems, and those with no solution, use revision "1".
        String configObjectRevision = "1";
        try {
            String solutionName = getSolutionName(context);
            // A null or empty solution name keeps the default revision.
            if (solutionName != null && !solutionName.equals("")) {
                if (isEnvironmentCentricSolution(context, solutionName)) {
                    configObjectRevision = solutionName.toUpperCase();
                }
            }
        } catch (Exception e)
        {
            MCADServerException.createException("", e);
        }
        return configObjectRevision;
    }

    /**
     * Gets the current solution set for the current context.
     *
     * @param context
     *            The user's context.
     *
     * @return String containing solution name, empty string if none.
     * @throws MCADException
     */
    public static String getSolutionName(Context context) throws MCADException {

        String solutionName = "";
        try {
            solutionName = (String) JPO.invoke(context, "IEFSecurityContextUtil", new String[0], "getSolution",
                    new String[0], String.class);
        } catch (Exception e) {
            MCADServerException.createException("", e);
        }
        return solutionName;
    }

    /**
     * Returns whether or not the environment is solution based.
     *
     * @param context
     *            The user's context.
     *
     * @return boolean true if a solution based environment
     * @throws MCADException
     */
    public static boolean isSolutionBasedEnvironment(Context context) throws MCADException {

        boolean flag = false;

        try {
            flag = ((Boolean) JPO.invoke(context, "IEFSecurityContextUtil", new String[0],
                    "isSolutionBasedEnvironment", new String[0], Boolean.class)).booleanValue();

        } catch (Exception e) {
            MCADServerException.createException("", e);
        }

        return flag;
    }

    /**
     * It tells whether the specified solution is environment centric or not
     *
     * @param context
     *            The user's context.
     * @param solutionName The solution name
     *
     * @return boolean true if the solution is environment centric
     * @throws MCADException
     */
    public static boolean isEnvironmentCentricSolution(Context context, String solutionName) throws MCADException {

        boolean flag = false;

        try {
            // The same array is passed both as constructor arguments and as method arguments.
            String[] argv = { solutionName };
            flag = ((Boolean) JPO.invoke(context, "IEFSecurityContextUtil", argv, "isEnvironmentCentricSolution", argv,
                    Boolean.class)).booleanValue();

        } catch (Exception e) {
            MCADServerException.createException("", e);
        }

        return flag;
    }


    public static String getNLSName(Context context, String nlsType, String value, String keyElement, String attrName,
    String language) throws Exception
    {
        String nlsName = null;
        String originalValue = value;
        StringBuffer tempBuffer = new StringBuffer();
        String appEnableNLSSupportFlag = "FALSE";
        appEnableNLSSupportFlag = IEFProperties.getPropertyValue("mcadIntegration.Server.EnableNLSSupport");

        // A missing property counts as disabled; only "true", in any letter case, turns NLS lookup
        // on.
        if(appEnableNLSSupportFlag == null )
        {
            appEnableNLSSupportFlag = "FALSE";
        }
        try
        {
            //When NLS is enabled for MCAD
            if(("true").equalsIgnoreCase(appEnableNLSSupportFlag))
            {
                // A null or empty value translates to "", with no lookup.
                if(value == null || value.equals(""))
                {
                    nlsName = "";
                }
                else
                {
                    String i18NStringName = null;
                    // With an attribute name, the key is for a range value:
                    // emxFramework.<nlsType>.<attr>.<value>. Otherwise it is for an admin name:
                    // emxFramework.<nlsType>.<value>. attrName must not be null, because any
                    // exception in this block is swallowed and the method then returns null.
                    if(!attrName.equals(""))
                    {
                        attrName = getActualNameForAEFData(context, FrameworkUtil.getAliasForAdmin(context, keyElement.toLowerCase(), attrName, true));
                        tempBuffer.append("emxFramework.").append(nlsType).append(".").append(attrName).append(".").append(value);
                    }
                    else
                    {
                        value = getActualNameForAEFData(context, FrameworkUtil.getAliasForAdmin(context, nlsType.toLowerCase(), value, true));
                        tempBuffer.append("emxFramework.").append(nlsType).append(".").append(value);
                    }

                    // Spaces become underscores; for example "emxFramework.Type.My Type" becomes
                    // "emxFramework.Type.My_Type".
                    i18NStringName = MCADStringUtils.replace(tempBuffer.toString(), " ", "_");
                    nlsName = i18nNow.getI18nString(i18NStringName,"emxFrameworkStringResource",language);

                    // no translation found: fall back to the admin name
                    if(nlsName.equals(i18NStringName)){
                          // This is the resolved admin name, which in the no-attribute branch may
                          // differ from the value passed in.
                          nlsName = value;
                    }

                    // An empty translation falls back to the value as the caller gave it.
                    if("".equals(nlsName)){
                          nlsName = originalValue;
                    }

                }
            }
            else
            {
                // When NLS is disabled the value is returned unchanged, including null.
                nlsName = value;
            }

        }catch (Exception e) {

        }
        return nlsName;
    }

    /**
     * Builds the key of a relationship between two objects: its UUID (or connection id), then the
     * type, name and revision of the from and of the to object, joined by "|"; for example ("U",
     * "T1", "N1", "A", "T2", "N2", "B") gives "U|T1|N1|A|T2|N2|B".
     */
    public static String getRelationshipUUIDKey(String relUUID, String fromType, String fromName, String fromRev, String toType, String toName, String toRev) {
        StringBuffer key = new StringBuffer(relUUID);
        key.append("|").append(fromType).append("|").append(fromName).append("|").append(fromRev);
        key.append("|").append(toType).append("|").append(toName).append("|").append(toRev);
        return key.toString();
    }

    public boolean hasCheckinAccess(BusinessObject busObj, Context context) {
        // Any failure while reading the access mask is reported as no checkin access.
        boolean hasCheckinAccess = false;
        try {
            hasCheckinAccess = busObj.getAccessMask(context).hasCheckinAccess();
        } catch (Exception e) {
            log("[MCADMxUtil.hasPromoteAccess] Exception in hasCheckinAccess" + e.getMessage(), MCADLogger.ERROR);
            logStackTrace(e);
        }
        return hasCheckinAccess;
    }

    /**
     * Method to get the auto name for the specified type and auto name series
     *
     * @param context context
     * @param type type
     * @param autoNameSeries autoname series
     * @param count number of autonames expected
     * @return Vector
     */
    public Vector getAutonames(Context context, String type, String autoNameSeries, int count) throws Exception {
        // The key "type|series" must match the key format the name generator uses in its result
        // table. If the generator leaves the key out, null is returned.
        StringBuffer buffer = new StringBuffer(20);
        buffer.append(type);
        buffer.append("|");
        buffer.append(autoNameSeries);
        Hashtable typeToCount = new Hashtable();
        typeToCount.put(buffer.toString(), new Integer(count));
        Hashtable autoNamesTable = getAutoNamesForTypes(context, typeToCount);
        Vector autoNames = (Vector) autoNamesTable.get(buffer.toString());

        return autoNames;
    }

    /**
     * Method to get the autonames for Specified Types with specified counts
     *
     * @param context context
     * @param typeToCount Hashtable comprising Type name as key and count as value
     * @return Hashtable comprising Type name as key and vector of auto names as value
     */
    public Hashtable getAutoNamesForTypes(Context context, Hashtable typeToCount) throws Exception {
        Hashtable typeNames = new Hashtable();
        try {
            // The keys of typeToCount are "type|series" strings, as built by getAutonames, and the
            // values are the Integer counts wanted.
            typeNames = (Hashtable) executeJPO(context, "DECNameGenerator", "getNames", JPO.packArgs(typeToCount),
                    Hashtable.class);
        } catch (Exception ex) {
            MCADServerException.createManagedException("IEF0032210636",
                serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032210636"),ex);
        }
        return typeNames;
    }

    public static boolean isRoleAssignedToUser(Context context, String userName) throws Exception {
        boolean isAssignedRoleCtxRole = false;
        try {
            String assignedCtxRole = "";
            String userContextRole = context.getRole();
            if (null != userContextRole && ! "".equals(userContextRole)) {
                StringList assignedRoles = PersonUtil.getChildrenUser(context, userName);

                // The context role is dot-separated with a "ctx::" prefix on the role part; for
                // example "ctx::Designer.Org.Proj" gives "Designer". Without the prefix,
                // assignedCtxRole stays "" and that is what gets looked up.
                StringTokenizer strToken = new StringTokenizer(userContextRole, ".");
                String checkRole = strToken.nextToken();

                if (checkRole.startsWith("ctx::")) {
                    assignedCtxRole = checkRole.substring(5);
                }

                if(assignedRoles.contains(assignedCtxRole)) {
                    isAssignedRoleCtxRole = true;
                }
            }
        } catch (Exception e) {
            MCADServerException.createException(e.getMessage(), e);
        }
        return isAssignedRoleCtxRole;
    }

    /**
     * Checks whether GCO already exist for the given Revision.
     * @param context
     * @param solutionName
     * @return
     * @throws Exception
     */
    public static boolean isGCOExistForRevision(Context context, String solutionName) throws Exception {
        boolean gcoAlreadyExist = false;
        String sMCADInteg_GlobalConfig = solutionName;
        String sType = getActualNameForAEFData(context, "type_MCADInteg-GlobalConfig");
        boolean contextPushed = false;
        // A transaction is started only if none is active, and only that one is committed here, so
        // a caller's open transaction is left to the caller.
        if (!context.isTransactionActive()) {
            context.start(false);
            contextPushed = true;
        }
        Query gcoQuery = new Query();

        gcoQuery.setBusinessObjectType(sType);
        gcoQuery.setBusinessObjectRevision(sMCADInteg_GlobalConfig);
        StringList objectSelects = new StringList();
        objectSelects.add("name");
        // Only existence matters, so the first page of results is enough.
        QueryIterator gcoItr = gcoQuery.getIterator(context, objectSelects, (short) 10);
        try {
            if (gcoItr.hasNext()) {
                gcoAlreadyExist = true;
            }
        } finally {
            // The iterator is closed even if the check throws.
            gcoItr.close();
        }
        if (contextPushed) {
            context.commit();
        }
        return gcoAlreadyExist;
    }

    /**
     * updates the update stamp value of the object and of the object connected to it by Active Version,
     * using a new update stamp.
     * @param context
     * @param objectId
     * @throws Exception
     */
    public void modifyUpdateStamp(Context context, String objectId) throws Exception {
        // Both the object and its Active Version counterpart get this one new stamp.
        String updateStamp = UUID.getNewUUIDHEXString();
        modifyUpdateStamp(context, objectId, updateStamp);
    }

    /**
     * updates the update stamp value of the object and of the object connected to it by Active Version.
     * @param context
     * @param objectId
     * @throws Exception
     */
    public void modifyUpdateStamp(Context context, String objectId, String updateStamp) throws Exception {
        // The object's own stamp is set before its counterpart is looked up.
        setUpdateStamp(context, objectId, updateStamp);

        String ACTIVEVERSION = getActualNameForAEFData(context, "relationship_ActiveVersion");

        String[] activeVer = new String[1];
        activeVer[0] = objectId;
        StringList slSelectable = new StringList(2, 1);

        slSelectable.addElement("from[" + ACTIVEVERSION + "].to.id");
        slSelectable.addElement("to[" + ACTIVEVERSION + "].from.id");
        // Exactly one id is queried, so element 0 is its result.
        BusinessObjectWithSelect busObjSelectList = BusinessObject.getSelectBusinessObjectData(context, activeVer, slSelectable)
                .getElement(0);
        String fromID = busObjSelectList.getSelectData("from[" + ACTIVEVERSION + "].to.id");
        String toID = busObjSelectList.getSelectData("to[" + ACTIVEVERSION + "].from.id");

        // Only one Active Version counterpart is stamped, and the "from" side is preferred when
        // both exist.
        if (!MCADStringUtils.isNullOrEmpty(fromID)) {
            setUpdateStamp(context, fromID, updateStamp);
        } else if (!MCADStringUtils.isNullOrEmpty(toID)) {
            setUpdateStamp(context, toID, updateStamp);
        }
    }

    /**
     * updates the update stamp value of the object
     * @param context
     * @param objectId
     * @param updateStamp
     * @throws MatrixException
     */
    private void setUpdateStamp(Context context, String objectId, String updateStamp) throws MatrixException {
        BusinessObject busObj = new BusinessObject(objectId);
        // The object must be opened before its stamp is set, and it is closed afterwards.
        busObj.open(context);
        busObj.setUpdateStamp(context, updateStamp);
        busObj.close(context);
    }

    /**
     * check if for given type and basetypes, type is derived from basetype
     * @param context
     * @param type
     * @param baseType
     * @return
     */
    public boolean isTypeDerivedFromBaseType(Context context, String type, String baseType[]) throws MCADException {
        boolean retVal = false;
        StringBuffer cmd = new StringBuffer();
        // Builds an MQL command of the form: print type "X" select kindof[A,B].
        cmd.append("print type \"");
        cmd.append(type);
        cmd.append("\" select kindof[");
        for (int i = 0; i < baseType.length; i++) {
            if (i != 0) {
                cmd.append(",");
            }
            // Symbolic names are resolved to actual admin names before they go into the command.
            cmd.append(getActualNameForAEFData(context, baseType[i]));
        }
        cmd.append("]");
        String cmdResult = executeMQL(context, cmd.toString());

        if (cmdResult.startsWith("true")) {
            // The value is read from two characters past the first '=', which skips "= ".
            if ((cmdResult.substring(cmdResult.indexOf("=") + 2)).equalsIgnoreCase("true")) {
                retVal = true;
            } else {
                retVal = false;
            }
        } else {
            retVal = false;
        }

        return retVal;
    }

    public static String getUniqueObjectName(String key) {
        String cseProdName = "";
        cseProdName = IEFLicenseUtil.getCSEProductName(key);
        // The result is the product name, "-", and a new UUID hex string.
        return cseProdName + "-" + com.calnera.MCADIntegration.utils.UUID.getNewUUIDHEXString();
    }

    public String getStringResourceFromFrameworkBundle(String name, String i18NGroup, Context context) {
		String retVal = "";
		ResourceBundle _rb = null;
		try {
			// Uses the bundle for the context's locale, falling back to the default bundle.
			_rb = ResourceBundle.getBundle("emxFrameworkStringResource",
					MessageUtil.getLocale(context));
		} catch (MissingResourceException mre) {
			_rb = ResourceBundle.getBundle("emxFrameworkStringResource");
		}

		String getAdminLabelKey = name.replaceAll(" ", "_");
		String defaultKey = "";
		// In the Basic group the first letter is upper-cased, so "owner" becomes
		// "emxFramework.Basic.Owner". name must be non-empty here, since this code runs outside
		// the try.
		if (i18NGroup.equals("Basic")) {
			Integer length = getAdminLabelKey.length();
			String temp = getAdminLabelKey.substring(0, 1).toUpperCase()
					.concat(getAdminLabelKey.substring(1, length.intValue()));
			defaultKey = "emxFramework.Basic." + temp;
		} else {
			defaultKey = "emxFramework.Attribute." + getAdminLabelKey;
		}
		try {
			String i18nString = i18nNow.getI18nString(defaultKey, "emxFrameworkStringResource",
                    context.getLocale().getLanguage());

			// A result that still starts with the key prefix is treated as untranslated, and the
			// locale bundle is tried instead.
			if (i18nString.startsWith("emxFramework.")) {
				i18nString = _rb.getString(defaultKey);
			}
			retVal = i18nString;
		} catch (MissingResourceException mre) {
			try {
				_rb = ResourceBundle.getBundle("emxFrameworkStringResource");
				retVal = _rb.getString(defaultKey);
			} catch (MissingResourceException mre1) {
				// Do Nothing, push default result string
			}
		} catch (Exception e) {
			// Do Nothing
		}
		return retVal;
    }

    /**
	 * This function is used for localizing the auto name series attribute of
	 * types
	 *
	 * @param context
	 * @param autoNameSeries
	 * @return the localized series, or the series as given when no translation is found
	 */
    public String localizeAutoNameSeries(Context context, String autoNameSeries, String type, String i18NGroup) {
        String returnValue = "";
        String importKey = "";
        try {
            String typeKey = "";
            if (null != type && !type.equals("")) {
                typeKey = type.replaceAll(" ", "_");
            }
            if (null != autoNameSeries && !autoNameSeries.equals("")) {
                importKey = "emxFramework.Type." + typeKey + ".Autoname." + autoNameSeries.replaceAll(" ", "_");
            }
            returnValue =  MessageUtil.getMessage(context, null, importKey, null, null,
                    MessageUtil.getLocale(context), "emxFrameworkStringResource");

        }
        catch (Exception e)
        {
            // fall back below
        }
        // The lookup returning its own key means no translation exists, so the series is returned
        // as given. For example, type "CAD Model" with series "A Size" looks up
        // "emxFramework.Type.CAD_Model.Autoname.A_Size".
        if (returnValue != null && returnValue.equals(importKey))
        {
            returnValue = autoNameSeries;
        }
        return returnValue;
    }

    public String  getTypeForAttribute(Context context, String sAttribute) {
        String type = "";
        // A name wrapped in "$$" is always treated as a string attribute, without a definition
        // lookup.
        if(sAttribute.startsWith("$$") && sAttribute.endsWith("$$")){
            String sOnlyAttribute = sAttribute.substring(2,sAttribute.length()-2);
            type = "string";
        }
        else{
            MCADAttribute currentAttr = (MCADAttribute)getAttributeDefinition(context, sAttribute);
            // An unknown attribute gives "".
            if(null != currentAttr)
                type = currentAttr.getType();
        }
        return type;
    }

    /**
    * returns the select name for the attribute
    * @param attr - the attribute
    * @return the select name
    */
   public static String getAttributeSelectName(String attr) {
       String attributeName = "";
       // For null, an error text is returned instead of an exception being thrown.
       if (attr == null) {
            return "ERROR: NULL ATTRIBUTE";
       } else if (attr.startsWith("attribute[")) {
            // "attribute[Weight]" gives "Weight"; any other name is returned unchanged.
            attributeName = attr.substring(attr.indexOf('[') + 1, attr.indexOf(']'));
       } else {
            attributeName = attr;
       }
       return attributeName;
   }

   /**
     * @param context - context
     * @return true if program central is installed, false otherwise
     * @throws Exception - if computation failed
     */
    public static boolean isProgramCentralInstalled(Context context) throws Exception {
        boolean isPgmCentral = false;
        HashMap programMap = new HashMap();
        MapList mlApplications = (MapList) JPO.invoke(context, "DSC_CommonUtil", new String[]{}, "getInstalledApplications", JPO.packArgs(programMap), MapList.class);
        for(int i = 0; i < mlApplications.size(); i++) {
            HashMap map = (HashMap) mlApplications.get(i);
            String appName = (String) map.get("name");
            // True if any installed application is named "ProgramCentral". Failures of the JPO
            // call propagate to the caller.
            if (!MCADStringUtils.isNullOrEmpty(appName) && "ProgramCentral".equals(appName)) {
                isPgmCentral = true;
            }
        }
        return isPgmCentral;
    }

    /**
     * Return the relationship type name of the relationship with this id.
     *
     * @param context The matrix context
     * @param id The id of the relationship in question
     * @return The name of the relationship type or null if this is an invalid id.
     */
    public static String getRelationshipName(Context context, String id) {
        String retval = null;
        Relationship relationship = null;
        try {
            relationship = new Relationship(id);
            relationship.open(context);
            retval = relationship.getTypeName();
            relationship.close(context);
        } catch (MatrixException m) {
            // A relationship that cannot be opened or read gives null.
            retval = null;
        }
        return retval;
    }

    /**
     * Get the current major ID by querying Latest Version
     * @param context
     * @param minorID
     * @return
     * @throws MCADException
     */
    public String getMajorIDByLatestVersion(Context context, String minorID) throws  MCADException {
        String currentMajorId = null;
        try {
                String RELATIONSHIP_LATEST_VERSION = getActualNameForAEFData(context, "relationship_LatestVersion");
                // Reads the id of the major object that points to this minor through Latest
                // Version.
                String from_To = "to[" + RELATIONSHIP_LATEST_VERSION + "].from.id";

                String[] activeVer = new String[1];
                activeVer[0] = minorID;

                StringList slSelectable = new StringList(1, 1);

                slSelectable.addElement(from_To);
                BusinessObjectWithSelect busObjSelectList = BusinessObject.getSelectBusinessObjectData(context, activeVer, slSelectable).getElement(0);
                currentMajorId = busObjSelectList.getSelectData(from_To);
        }
        catch (Exception e)
        {
             logError("[MCADMxUtil.getMajorIDByLatestVersion] Exception: " + e.getMessage());
               MCADServerException.createException(e.getMessage(), e);
        }
        return currentMajorId;
    }

    /**
     * Tells a major (design) object from a minor (version) object: a minor is connected to its
     * major through "Version Of"; an object without that connection is a major. Errors are
     * logged, and the object is then taken for a major.
     */
    public boolean isMajorObject(Context context, String objectId) {
        boolean isMajor = true;
        try {
            HashSet objectIds = new HashSet(1);
            objectIds.add(objectId);
            isMajor = !getMajorObjectIds(context, objectIds).containsKey(objectId);
        } catch (MCADException ex) {
            logError("[MCADMxUtil.isMajorObject] Exception: " + ex.getMessage());
        }
        return isMajor;
    }

    /**
     * The id of the major of a minor object; a major object answers its own id.
     */
    public String getMajorObjectId(Context context, String objectId) throws MCADException {
        HashSet objectIds = new HashSet(1);
        objectIds.add(objectId);
        String majorObjectId = (String) getMajorObjectIds(context, objectIds).get(objectId);
        return majorObjectId == null ? objectId : majorObjectId;
    }

    /**
     * Replaces each ${KEY} of the input by the value of KEY in the table, as the server resource
     * bundle does; for example "Locked by ${USERNAME}" with USERNAME=jdoe gives "Locked by jdoe".
     */
    public static String replaceTokens(String input, Hashtable tokens) {
        String output = input;
        for (Enumeration keys = tokens.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            output = output.replace("${" + key + "}", (String) tokens.get(key));
        }
        return output;
    }

    /**
     * Any non-empty DS_IN_CLOUD in the environment marks a cloud environment.
     */
    public static boolean isCloudEnvironment() {
        String iefCloudENV = System.getenv("DS_IN_CLOUD");
        return iefCloudENV != null && !iefCloudENV.isEmpty();
    }

    /**
     * Any non-empty PodDefinitionName in the environment marks a POD environment.
     */
    public static boolean isPODEnvironment() {
        String podDefinitionName = System.getenv("PodDefinitionName");
        return podDefinitionName != null && !podDefinitionName.isEmpty();
    }

    /**
     * The version policy that goes with a design policy (its RelatedPolicy property); "" when it
     * has none.
     */
    public String getRelatedPolicy(Context context, String policyName) {
        Hashtable hashCache = new Hashtable();
        hashCache.put("Context", context);
        hashCache.put("PolicyName", policyName);
        return (String) iefCache.getFromCache(context, "RelatedPolicy", hashCache, false);
    }

    /**
     * The ancestors of a type, up to five levels, as the "|"-separated dump of "print type".
     */
    public Object getParentTypesDefinition(Context context, String typeName) {
        Hashtable paramTable = new Hashtable();
        paramTable.put("Context", context);
        paramTable.put("TypeName", typeName);
        return iefCache.getFromCache(context, "ParentTypeDefinition", paramTable, false);
    }

    /**
     * The states of a policy in their order.
     */
    public StringList getStateListForPolicy(Context context, String policyName) {
        Hashtable paramTable = new Hashtable();
        paramTable.put("Context", context);
        paramTable.put("PolicyName", policyName);
        return (StringList) iefCache.getFromCache(context, "PolicyStateList", paramTable, false);
    }

    /**
     * Reads in one select what checkin needs of the major of a minor object: "KEY_MAJOROBJ" and
     * "KEY_MAJORID" (the object itself when it is a major), "KEY_ACTIVE_VERSION_OBJ" and
     * "KEY_ACTIVE_VERSION_REV" (id and revision of the major's active version), and
     * "KEY_FROM_CONNECT_ACCESS" / "KEY_TO_CONNECT_ACCESS" ("TRUE" or "FALSE" for the major).
     */
    public Map getMajorObjectUpdated(Context context, String objectId) throws MCADException {
        Map majorObjectData = new HashMap();
        try {
            String majorSelect = isMajorObject(context, objectId) ? "" : "from[" + getActualNameForAEFData(context, "relationship_VersionOf") + "].to.";
            String activeVersionSelect = majorSelect + "from[" + getActualNameForAEFData(context, "relationship_ActiveVersion") + "].to.";
            StringList selects = new StringList(5);
            selects.add(majorSelect + "id");
            selects.add(activeVersionSelect + "id");
            selects.add(activeVersionSelect + "revision");
            selects.add(majorSelect + "current.access[fromconnect]");
            selects.add(majorSelect + "current.access[toconnect]");

            BusinessObjectWithSelect busSelect = BusinessObject.getSelectBusinessObjectData(context, new String[]{objectId}, selects).getElement(0);
            String majorId = busSelect.getSelectData(majorSelect + "id");
            if (majorId != null && majorId.length() > 0) {
                majorObjectData.put("KEY_MAJOROBJ", new BusinessObject(majorId));
                majorObjectData.put("KEY_MAJORID", majorId);
            }
            majorObjectData.put("KEY_ACTIVE_VERSION_OBJ", busSelect.getSelectData(activeVersionSelect + "id"));
            majorObjectData.put("KEY_ACTIVE_VERSION_REV", busSelect.getSelectData(activeVersionSelect + "revision"));
            majorObjectData.put("KEY_FROM_CONNECT_ACCESS", busSelect.getSelectData(majorSelect + "current.access[fromconnect]"));
            majorObjectData.put("KEY_TO_CONNECT_ACCESS", busSelect.getSelectData(majorSelect + "current.access[toconnect]"));
        } catch (MatrixException ex) {
            logError("[MCADMxUtil.getMajorObjectUpdated] Exception: " + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return majorObjectData;
    }

    /**
     * Id ("KEY_ACTIVEMINORID") and revision ("KEY_ACTIVEMINORREV") of the active version of a
     * major object.
     */
    public Map getActiveVersionObjectUpdated(Context context, String majorObjectId) throws Exception {
        Map activeVersionInfo = new HashMap(2);
        String activeVersionSelect = "from[" + getActualNameForAEFData(context, "relationship_ActiveVersion") + "].to.";
        StringList selects = new StringList(2);
        selects.add(activeVersionSelect + "id");
        selects.add(activeVersionSelect + "revision");

        BusinessObjectWithSelect busSelect = BusinessObject.getSelectBusinessObjectData(context, new String[]{majorObjectId}, selects).getElement(0);
        activeVersionInfo.put("KEY_ACTIVEMINORID", busSelect.getSelectData(activeVersionSelect + "id"));
        activeVersionInfo.put("KEY_ACTIVEMINORREV", busSelect.getSelectData(activeVersionSelect + "revision"));
        return activeVersionInfo;
    }

    /**
     * The active version of a major object as getActiveVersionObjectUpdated answers it, with the
     * object itself under "KEY_ACTIVEMINOROBJ". activeVersionInfo is that data when the caller
     * has already read it; when null it is read here.
     */
    public Map getActiveMinorUpdated(Context context, BusinessObject majorObject, Map activeVersionInfo) throws Exception {
        if (activeVersionInfo == null) {
            activeVersionInfo = getActiveVersionObjectUpdated(context, majorObject.getObjectId(context));
        }
        Map activeMinorData = new HashMap(activeVersionInfo);
        activeMinorData.put("KEY_ACTIVEMINOROBJ", new BusinessObject((String) activeVersionInfo.get("KEY_ACTIVEMINORID")));
        return activeMinorData;
    }

    /**
     * The active version id of each major object, keyed by the major's id.
     */
    public HashMap getActiveVersionObjectMap(Context context, String[] majorObjectIds) throws Exception {
        HashMap majorIdActiveVersionIdMap = new HashMap(majorObjectIds.length);
        String activeVersionSelect = "from[" + getActualNameForAEFData(context, "relationship_ActiveVersion") + "].to.id";
        StringList selects = new StringList(2);
        selects.add("id");
        selects.add(activeVersionSelect);

        BusinessObjectWithSelectList busSelectList = BusinessObject.getSelectBusinessObjectData(context, majorObjectIds, selects);
        for (int i = 0; i < busSelectList.size(); i++) {
            BusinessObjectWithSelect busSelect = busSelectList.getElement(i);
            majorIdActiveVersionIdMap.put(busSelect.getSelectData("id"), busSelect.getSelectData(activeVersionSelect));
        }
        return majorIdActiveVersionIdMap;
    }

    public HashMap getActiveVersionObjectMultiple(Context context, StringList majorObjectIds) throws Exception {
        return getActiveVersionObjectMap(context, (String[]) majorObjectIds.toArray(new String[majorObjectIds.size()]));
    }

    /**
     * For each object, keyed as given, a HashMap with the id ("majorId") and the revision
     * ("major_revision") of its major; a major object answers its own.
     */
    public HashMap getMajorObjectDetails(Context context, Set objectIds) throws MCADException {
        HashMap objectIdMajorDetailsMap = new HashMap(objectIds.size());
        try {
            String majorSelect = "from[" + getActualNameForAEFData(context, "relationship_VersionOf") + "].to.";
            String[] busIds = (String[]) objectIds.toArray(new String[objectIds.size()]);
            StringList selects = new StringList(4);
            selects.add("id");
            selects.add("revision");
            selects.add(majorSelect + "id");
            selects.add(majorSelect + "revision");

            BusinessObjectWithSelectList busSelectList = BusinessObject.getSelectBusinessObjectData(context, busIds, selects);
            for (int i = 0; i < busSelectList.size(); i++) {
                BusinessObjectWithSelect busSelect = busSelectList.getElement(i);
                HashMap majorDetails = new HashMap(2);
                String majorId = busSelect.getSelectData(majorSelect + "id");
                if (majorId != null && majorId.length() > 0) {
                    majorDetails.put("majorId", majorId);
                    majorDetails.put("major_revision", busSelect.getSelectData(majorSelect + "revision"));
                } else {
                    majorDetails.put("majorId", busSelect.getSelectData("id"));
                    majorDetails.put("major_revision", busSelect.getSelectData("revision"));
                }
                // The answers come in the order of the ids asked, which may be physical ids.
                objectIdMajorDetailsMap.put(busIds[i], majorDetails);
            }
        } catch (MatrixException ex) {
            logError("[MCADMxUtil.getMajorObjectDetails] Exception: " + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return objectIdMajorDetailsMap;
    }

    /**
     * The select list "id", the basics, "attribute[X]" for each attribute name, then the other
     * selects.
     */
    private StringList getSelectsForBusids(String[] basicSelects, String[] attributeNames, String[] otherSelects) {
        StringList selects = new StringList();
        selects.add("id");
        selects.addAll(Arrays.asList(basicSelects));
        for (int i = 0; i < attributeNames.length; i++) {
            selects.add("attribute[" + attributeNames[i] + "]");
        }
        selects.addAll(Arrays.asList(otherSelects));
        return selects;
    }

    /**
     * The select data of each object, keyed by its id: its basics, the given attributes (read as
     * "attribute[X]") and the other selects.
     */
    public HashMap getAttributesForBusids(Context context, Set busIdSet, String[] basicSelects, String[] attributeNames, String[] otherSelects) throws MatrixException {
        HashMap busIdSelectDataMap = new HashMap(busIdSet.size());
        String[] busIds = (String[]) busIdSet.toArray(new String[busIdSet.size()]);
        BusinessObjectWithSelectList busSelectList = BusinessObject.getSelectBusinessObjectData(context, busIds, getSelectsForBusids(basicSelects, attributeNames, otherSelects));
        for (int i = 0; i < busSelectList.size(); i++) {
            BusinessObjectWithSelect busSelect = busSelectList.getElement(i);
            busIdSelectDataMap.put(busSelect.getSelectData("id"), busSelect);
        }
        return busIdSelectDataMap;
    }

    public BusinessObjectWithSelect getAttributesForBusids(Context context, BusinessObject busObject, String[] basicSelects, String[] attributeNames, String[] otherSelects) throws MatrixException {
        return BusinessObject.getSelectBusinessObjectData(context, new String[]{busObject.getObjectId(context)}, getSelectsForBusids(basicSelects, attributeNames, otherSelects)).getElement(0);
    }

    /**
     * The objects related to busObject through relName that sit at the given end ("to" or "from")
     * of the relationship, read with one select rather than an expand.
     */
    public BusinessObjectList getRelatedBusinessObjectsWithSimpleExpander(Context context, BusinessObject busObject, String relName, String relatedEnd) throws Exception {
        BusinessObjectList relatedBusObjs = new BusinessObjectList();
        String busId = busObject.getObjectId(context);
        Hashtable relsAndEnds = new Hashtable(1);
        relsAndEnds.put(relName, relatedEnd);

        IEFSimpleObjectExpander simpleExpander = new IEFSimpleObjectExpander(new String[]{busId}, relsAndEnds, null, null, (short) 1);
        simpleExpander.expandInputObjects(context);
        HashMap relIdRelatedIdMap = simpleExpander.getRelidChildBusIdList(busId);
        for (Iterator relatedIds = relIdRelatedIdMap.values().iterator(); relatedIds.hasNext();) {
            relatedBusObjs.addElement(new BusinessObject((String) relatedIds.next()));
        }
        return relatedBusObjs;
    }

    /**
     * The value of relSelect on each relName connection between the two objects: from busId1 to
     * busId2 when isFrom is true, from busId2 to busId1 otherwise; relWhere, when not null, is a
     * further condition on the connection.
     */
    private StringList getRelationshipDataBetweenObjects(Context context, String busId1, String busId2, String relName, boolean isFrom, String relWhere, String relSelect) throws MatrixException {
        StringBuffer select = new StringBuffer(isFrom ? "from[" : "to[").append(relName).append("|");
        select.append(isFrom ? "to" : "from").append(".id==").append(busId2);
        if (relWhere != null) {
            select.append(" && (").append(relWhere).append(")");
        }
        select.append("].").append(relSelect);

        StringList selects = new StringList(1);
        selects.add(select.toString());
        StringList values = BusinessObject.getSelectBusinessObjectData(context, new String[]{busId1}, selects).getElement(0).getSelectDataList(select.toString());
        return values == null ? new StringList() : values;
    }

    /**
     * The ids of the relName connections between a parent and a child; childEnd tells at which end
     * ("to" or "from") of the relationship the child sits.
     */
    public List getExactRelIdsBetweenParentAndChild(Context context, String parentId, String childId, String relName, String childEnd) throws MatrixException {
        return getRelationshipDataBetweenObjects(context, parentId, childId, relName, "to".equals(childEnd), null, "id");
    }

    /**
     * The ids of all connections from fromId to toId.
     */
    public Vector getRelationIdBetweenObjects(Context context, String fromId, String toId) throws MatrixException {
        Vector relationIds = new Vector();
        StringList selects = new StringList(2);
        selects.add("from.id");
        selects.add("from.to.id");
        BusinessObjectWithSelect busSelect = BusinessObject.getSelectBusinessObjectData(context, new String[]{fromId}, selects).getElement(0);
        StringList relIds = busSelect.getSelectDataList("from.id");
        StringList toIds = busSelect.getSelectDataList("from.to.id");
        // Both lists follow the connections in the same order.
        for (int i = 0; relIds != null && i < relIds.size(); i++) {
            if (toId.equals(toIds.get(i))) {
                relationIds.add(relIds.get(i));
            }
        }
        return relationIds;
    }

    /**
     * The first relName connection between the two objects (see doesRelationExist with isFrom)
     * that meets relWhere when it is not null; null when there is none.
     */
    public Relationship getRelationshipBetweenObjects(Context context, String busId1, String busId2, String relName, String relWhere, boolean isFrom) throws MatrixException {
        StringList relIds = getRelationshipDataBetweenObjects(context, busId1, busId2, relName, isFrom, relWhere, "id");
        return relIds.isEmpty() ? null : new Relationship((String) relIds.get(0));
    }

    /**
     * Whether a relName connection with the given logical id joins the two objects (see
     * doesRelationExist with isFrom).
     */
    public boolean doesRelationWithLogicalIdExist(Context context, String busId1, String busId2, String logicalId, String relName, boolean isFrom) throws MatrixException {
        return getRelationshipDataBetweenObjects(context, busId1, busId2, relName, isFrom, null, "logicalid").contains(logicalId);
    }

    /**
     * Whether a relName connection whose RelationshipUUID attribute is relUUID joins the two
     * objects (see doesRelationExist with isFrom).
     */
    public boolean doesRelationWithRelUUIDExist(Context context, String busId1, String busId2, String relUUID, String relName, boolean isFrom) throws Exception {
        String relUUIDSelect = "attribute[" + getActualNameForAEFData(context, "attribute_RelationshipUUID") + "]";
        return getRelationshipDataBetweenObjects(context, busId1, busId2, relName, isFrom, null, relUUIDSelect).contains(relUUID);
    }

    /**
     * The id of the object of the given type, name and revision.
     */
    public static String findObject(Context context, String type, String name, String revision) throws MatrixException {
        return new BusinessObject(type, name, revision, "").getObjectId(context);
    }

    /**
     * The attribute values of an object, keyed by attribute name.
     */
    public static HashMap getAttributeValues(Context context, String objectId) throws MatrixException {
        HashMap attrNameValueMap = new HashMap();
        AttributeItr attrItr = new AttributeItr(new BusinessObject(objectId).getAttributeValues(context));
        while (attrItr.next()) {
            Attribute attribute = attrItr.obj();
            attrNameValueMap.put(attribute.getName(), attribute.getValue());
        }
        return attrNameValueMap;
    }

    /**
     * The physical id of an object.
     */
    public String getPhysicalId(Context context, String objectId) throws MatrixException {
        StringList selects = new StringList(1);
        selects.add("physicalid");
        return BusinessObject.getSelectBusinessObjectData(context, new String[]{objectId}, selects).getElement(0).getSelectData("physicalid");
    }

    /**
     * A true/false setting of the "ief" bundle: on when its value is "true", or, for a setting
     * that lists integrations ("|"-separated), when it names integrationName. A missing bundle or
     * key leaves the setting off.
     */
    private static boolean isIEFSettingOn(String key, String integrationName) {
        boolean isOn = false;
        try {
            String value = ResourceBundle.getBundle("ief").getString(key).trim();
            isOn = value.equalsIgnoreCase("true") || (integrationName != null && MCADUtil.getVectorFromString(value, "|").contains(integrationName));
        } catch (MissingResourceException e) {
        }
        return isOn;
    }

    /**
     * Whether the integration offers the As-Saved lateral view. Without an integration name it
     * is taken from the Source value ("integration|..."), or else asked of the object; when that
     * fails the view is not offered.
     */
    public boolean isAsSavedViewEnabled(Context context, String integrationName, String objectId, String source) {
        if (integrationName == null) {
            if (source != null && source.indexOf("|") > 0) {
                integrationName = source.substring(0, source.indexOf("|"));
            } else {
                try {
                    integrationName = getIntegrationName(context, objectId);
                } catch (MCADException ex) {
                    logError("[MCADMxUtil.isAsSavedViewEnabled] Exception: " + ex.getMessage());
                }
            }
        }
        return isIEFSettingOn("mcadIntegration.AsSavedView.integrations", integrationName);
    }

    public boolean isAsSavedViewEnabled(Context context, String integrationName, String objectId) {
        return isAsSavedViewEnabled(context, integrationName, objectId, null);
    }

    /**
     * Whether derived outputs made by the batch processor for the integration are created without
     * locking the design.
     */
    public boolean isBatchDOCreationWithoutLock(Context context, String integrationName) {
        return isIEFSettingOn("mcadIntegration.BatchDOCreationWithoutLock.integrations", integrationName);
    }

    public boolean isPLMParameterEnabled(String integrationName) {
        return isIEFSettingOn("mcadIntegration.PLMParameter.integrations", integrationName);
    }

    public static boolean isPSUIntegrationActive(String integrationName) {
        return isIEFSettingOn("mcadIntegration.PSU.integrations", integrationName);
    }

    /**
     * Whether the finalization page keeps released nodes unexpanded.
     */
    public boolean isDoNotExpandReleasedNodeEnabled() {
        return isIEFSettingOn("mcadIntegration.Server.DoNotExpandReleasedNode", null);
    }

    /**
     * Whether a drawing's connections float to the released iteration of the design.
     */
    public boolean isFloatOnReleaseEnabled(Context context) {
        return isIEFSettingOn("mcadIntegration.Server.FloatOnRelease", null);
    }

    public static boolean IsAppletFreeUI(Context context) {
        return isIEFSettingOn("mcadIntegration.Server.EnableAppletFreeUI", null);
    }

    /**
     * Whether Designer Central is installed: it is listed by the help-about program, as the other
     * applications are.
     */
    public static boolean IsDECInstalled(Context context) {
        String output = executeMQL("execute program eServiceHelpAbout.tcl", context);
        return output.startsWith("true") && output.indexOf("DesignerCentral") > -1;
    }

    /**
     * isSolutionBasedEnvironment for the start of a session: a failing lookup leaves the
     * environment not solution based instead of stopping the login.
     */
    public static boolean isSolutionBasedEnvironmentInit(Context context) {
        boolean flag = false;
        try {
            flag = isSolutionBasedEnvironment(context);
        } catch (MCADException e) {
        }
        return flag;
    }

    /**
     * The integrations assigned to the context user, as IEFIntegAccessUtil answers them.
     */
    public Vector getAssignedIntegrations(Context context) throws Exception {
        return new IEFIntegAccessUtil(context, logger, serverResourceBundle, iefCache).getAssignedIntegrations(context);
    }

    /**
     * The user's security contexts ("ctx::role.organization.collabspace") in the given
     * collaborative space, those in the given organization first.
     */
    public StringList getTargetSecctxts(Context context, String collabspace, String organization) throws FrameworkException {
        StringList targetSecctxts = new StringList();
        Vector assignments = PersonUtil.getSecurityContextAssignments(context);
        for (int i = 0; i < assignments.size(); i++) {
            String secctxt = (String) assignments.get(i);
            if (secctxt.endsWith("." + collabspace)) {
                if (secctxt.endsWith("." + organization + "." + collabspace)) {
                    targetSecctxts.add(0, "ctx::" + secctxt);
                } else {
                    targetSecctxts.add("ctx::" + secctxt);
                }
            }
        }
        return targetSecctxts;
    }

    /**
     * Switches the context to a security context of the target organization and collaborative
     * space, keeping the default role when the user holds it there; answers whether the context
     * was switched (not when the default context is already in them).
     */
    public boolean processSwitchSecurityContextIfOrgProjGiven(Context context, String targetCollabspace, String targetOrganization,
            String defaultRole, String defaultCollabspace, String defaultOrganization,
            MCADLocalConfigObject localConfig, MCADIntegrationSessionData integSessionData) throws Exception {
        if (targetCollabspace.equals(defaultCollabspace) && targetOrganization.equals(defaultOrganization)) {
            return false;
        }
        String orgAndCollabspace = "." + targetOrganization + "." + targetCollabspace;
        Vector assignments = PersonUtil.getSecurityContextAssignments(context);
        String targetSecctxt = defaultRole + orgAndCollabspace;
        if (!assignments.contains(targetSecctxt)) {
            targetSecctxt = null;
            for (int i = 0; i < assignments.size() && targetSecctxt == null; i++) {
                if (((String) assignments.get(i)).endsWith(orgAndCollabspace)) {
                    targetSecctxt = (String) assignments.get(i);
                }
            }
        }
        if (targetSecctxt == null) {
            MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.NoValidSecctxtAssignedToTargetCollabspace"), null);
        }
        context.resetRole("ctx::" + targetSecctxt);
        if (localConfig.isTurnDebugOn()) {
            logDebug("[MCADMxUtil.processSwitchSecurityContextIfOrgProjGiven] switched to " + context.getRole());
        }
        return true;
    }

    /**
     * Puts the context back to the user's default security context ("role.organization.collabspace")
     * when it was switched.
     */
    public static void restoreSecctxt(Context context, String defaultSecctxt, boolean isSecctxtSwitched) throws MatrixException {
        if (isSecctxtSwitched) {
            context.resetRole("ctx::" + defaultSecctxt);
        }
    }

    /**
     * As above, for a switch made to work in targetCollabspace; defaultCollabspace is the
     * collaborative space of the default context.
     */
    public static void restoreSecctxt(Context context, String targetCollabspace, String defaultSecctxt, String defaultCollabspace, boolean isSecctxtSwitched) throws MatrixException {
        restoreSecctxt(context, defaultSecctxt, isSecctxtSwitched);
    }

    /**
     * The value of a global RPE variable set for an IEF operation; "" when it is not set.
     */
    public String getRPEforOperation(Context context, String iefOperation) {
        String result = executeMQL(context, "get env global $1", new String[]{getGlobalRPEVariableNameForIEFOperation(iefOperation)});
        return result.startsWith("true") ? result.substring(5) : "";
    }

    public void abortReadWriteTransaction(Context context) {
        try {
            context.abort();
        } catch (Exception ex) {

        }
    }

    /**
     * Adds the selects to the list of selects read as multi-value ones by this instance and
     * answers the whole list, to be passed to DomainObject.getInfo.
     */
    public StringList updateDomainObjectMultiValList(StringList selects) {
        for (int i = 0; i < selects.size(); i++) {
            if (!multiValueSelects.contains(selects.get(i))) {
                multiValueSelects.add(selects.get(i));
            }
        }
        return multiValueSelects;
    }

    public void setObjectNameFileNameDiff(boolean objectNameFileNameDiff) {
        this.objectNameFileNameDiff = objectNameFileNameDiff;
    }

    /**
     * Whether each object, keyed by its id, is logically deleted: it, or for a version object its
     * major, carries the DeletedItemInterface.
     */
    public Map isLogicallyDeleted(Context context, String[] objectIds) throws Exception {
        Map idDeletedMap = new HashMap(objectIds.length);
        String deletedSelect = "interface[DeletedItemInterface]";
        String majorDeletedSelect = "from[" + getActualNameForAEFData(context, "relationship_VersionOf") + "].to." + deletedSelect;
        StringList selects = new StringList(3);
        selects.add("id");
        selects.add(deletedSelect);
        selects.add(majorDeletedSelect);

        BusinessObjectWithSelectList busSelectList = BusinessObject.getSelectBusinessObjectData(context, objectIds, selects);
        for (int i = 0; i < busSelectList.size(); i++) {
            BusinessObjectWithSelect busSelect = busSelectList.getElement(i);
            boolean isDeleted = "true".equalsIgnoreCase(busSelect.getSelectData(deletedSelect)) || "true".equalsIgnoreCase(busSelect.getSelectData(majorDeletedSelect));
            idDeletedMap.put(busSelect.getSelectData("id"), Boolean.valueOf(isDeleted));
        }
        return idDeletedMap;
    }

    /**
     * Whether the context user may read and show each object, keyed by its id.
     */
    public Map isObjectAccessible(Context context, String[] objectIds) throws MatrixException {
        Map idAccessMap = new HashMap(objectIds.length);
        StringList selects = new StringList(3);
        selects.add("id");
        selects.add("current.access[read]");
        selects.add("current.access[show]");

        BusinessObjectWithSelectList busSelectList = BusinessObject.getSelectBusinessObjectData(context, objectIds, selects);
        for (int i = 0; i < busSelectList.size(); i++) {
            BusinessObjectWithSelect busSelect = busSelectList.getElement(i);
            boolean isAccessible = "true".equalsIgnoreCase(busSelect.getSelectData("current.access[read]")) && "true".equalsIgnoreCase(busSelect.getSelectData("current.access[show]"));
            idAccessMap.put(busSelect.getSelectData("id"), Boolean.valueOf(isAccessible));
        }
        return idAccessMap;
    }

    /**
     * The message that stops an operation on an object the user may not see or that is logically
     * deleted; "" when the operation may go on. The operation number is the same for every check.
     */
    public String checkAccessForOperation(MCADIntegrationSessionData integSessionData, Context context, String objectId, int operation) throws Exception {
        String message = "";
        String[] objectIds = new String[]{objectId};
        Hashtable messageTokens = new Hashtable(1);
        messageTokens.put("NAME", getBusNameFromId(context, objectId));
        if (!((Boolean) isObjectAccessible(context, objectIds).get(objectId)).booleanValue()) {
            message = integSessionData.getStringResource("mcadIntegration.Server.Message.CannotPerformOperationAsNoShowAccess", messageTokens);
        } else if (((Boolean) isLogicallyDeleted(context, objectIds).get(objectId)).booleanValue()) {
            message = integSessionData.getStringResource("mcadIntegration.Server.Message.CanNotSelectItemItIsDeleted", messageTokens);
        }
        return message;
    }

    /**
     * The message that stops the operation on an object the user may not read and show, or that
     * is logically deleted; "" when it may go on. tnrTable holds the object's TYPE, TITLE and
     * REVISION for the message, which also gets the operation as OPERATION.
     */
    public String objectAccessLogicallyDeletionValidations(Context context, String objectId, String operation, Hashtable tnrTable) throws Exception {
        String messageKey = null;
        String[] objectIds = new String[]{objectId};
        if (!((Boolean) isObjectAccessible(context, objectIds).get(objectId)).booleanValue()) {
            messageKey = "PRSD.Message.validateInput.ObjectNotAccessible";
        } else if (((Boolean) isLogicallyDeleted(context, objectIds).get(objectId)).booleanValue()) {
            messageKey = "PRSD.Message.validateInput.ObjectLogicallyDeleted";
        }
        if (messageKey == null) {
            return "";
        }
        Hashtable messageTokens = new Hashtable(tnrTable);
        messageTokens.put("OPERATION", operation);
        return replaceTokens(EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", context.getLocale(), messageKey), messageTokens);
    }

    /**
     * "revision|locker|owner" of the lock that stops the delete of an object, or "" when it is
     * not locked: the lock of a version object (objectInfo's IsVersionObject attribute) is held
     * on its major; a version object without a major is not blocked.
     */
    public String getLockedVersionNLockerForDelete(Context context, BusinessObject busObject, MCADGlobalConfigObject globalConfig,
            String objectId, BusinessObjectWithSelect objectInfo) throws MCADException {
        String lockedVersionNLocker = "";
        try {
            String isVersionObjSelect = "attribute[" + getActualNameForAEFData(context, "attribute_IsVersionObject") + "]";
            String lockObjectId = objectId;
            if (Boolean.valueOf(objectInfo.getSelectData(isVersionObjSelect)).booleanValue()) {
                HashSet objectIds = new HashSet(1);
                objectIds.add(objectId);
                lockObjectId = (String) getMajorObjectIds(context, objectIds).get(objectId);
            }
            if (lockObjectId != null) {
                StringList selects = new StringList(3);
                selects.add("revision");
                selects.add("locker");
                selects.add("owner");
                BusinessObjectWithSelect busSelect = BusinessObject.getSelectBusinessObjectData(context, new String[]{lockObjectId}, selects).getElement(0);
                String locker = busSelect.getSelectData("locker");
                if (!locker.equals("")) {
                    lockedVersionNLocker = busSelect.getSelectData("revision") + "|" + locker + "|" + busSelect.getSelectData("owner");
                }
            }
        } catch (MatrixException ex) {
            logError("[MCADMxUtil.getLockedVersionNLockerForDelete]: Exception: " + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return lockedVersionNLocker;
    }

    /**
     * The lock of an object of a lock or unlock request: "KEY_LOCKSTATUS" as getLockedVersionNLocker
     * answers it, and "KEY_ISMAJOR". isMajor ("true"/"false") is given once known for the request;
     * when null it comes from the object's type ("mxtype" of objectInfo). The revision, locker and
     * owner of a major were read with the request ("mxversion", "locker", "owner" of objectInfo).
     */
    public Map getLockedVersionNLockerForCheckout(Context context, BusinessObject busObject, MCADGlobalConfigObject globalConfig,
            String isMajor, Hashtable objectInfo) throws MCADException {
        Map lockData = new HashMap(2);
        Boolean isMajorObj;
        if (isMajor == null) {
            isMajorObj = Boolean.valueOf(globalConfig.isMajorType((String) objectInfo.get("mxtype")));
        } else {
            isMajorObj = Boolean.valueOf(isMajor);
        }
        String lockStatus = "";
        if (isMajorObj.booleanValue()) {
            String locker = (String) objectInfo.get("locker");
            if (locker != null && !locker.equals("")) {
                lockStatus = objectInfo.get("mxversion") + "|" + locker + "|" + objectInfo.get("owner");
            }
        } else {
            lockStatus = getLockedVersionNLocker(context, busObject, globalConfig);
        }
        lockData.put("KEY_LOCKSTATUS", lockStatus);
        lockData.put("KEY_ISMAJOR", isMajorObj);
        return lockData;
    }

    /**
     * The sequence of revisions of parts in the development phase: that of the Development Part
     * policy.
     */
    public static String getRevisionSequenceForDevelopmentPhase(Context context) throws Exception {
        Policy developmentPolicy = new Policy(getActualNameForAEFData(context, "policy_DevelopmentPart"));
        developmentPolicy.open(context);
        String sequence = developmentPolicy.getSequence();
        developmentPolicy.close(context);
        return sequence;
    }

    /**
     * The attribute names and values of a list, as a table.
     */
    private Hashtable getAttributeTable(AttributeList attrList) {
        Hashtable attrTable = new Hashtable();
        AttributeItr attrItr = new AttributeItr(attrList);
        while (attrItr.next()) {
            Attribute attribute = attrItr.obj();
            attrTable.put(attribute.getName(), attribute.getValue());
        }
        return attrTable;
    }

    /**
     * Connects two objects with the given attributes; the new connection takes relLogicalId as
     * its logical id, so it stands for the same instance as the connection it is made after.
     */
    public boolean connectBusObjects(Context context, MCADIntegrationSessionData integSessionData, BusinessObject fromBus, BusinessObject toBus,
            String relName, boolean bFrom, AttributeList attrList, String relLogicalId) throws MCADException {
        Hashtable logicalIdTable = new Hashtable(1);
        logicalIdTable.put("logicalid", relLogicalId);
        try {
            connectBusObjects(context, fromBus.getObjectId(context), toBus.getObjectId(context), relName, bFrom, getAttributeTable(attrList), logicalIdTable);
        } catch (MatrixException e) {
            MCADServerException.createException(e.getMessage(), e);
        }
        return true;
    }

    /**
     * Connects as connectBusObjects does and answers "KEY_MQLSTATUS" (Boolean) and "KEY_RELID",
     * the new connection's id. connectAccess, when given, holds the from and to connect access
     * already read for the two objects; a missing one stops the connect.
     */
    public HashMap connectBusObjectsUpdated(Context context, Boolean[] connectAccess, String fromBusID, String toBusID, String relName,
            boolean bFrom, Hashtable interFaceHash, Hashtable extraAttrsMap) throws MCADException {
        HashMap resultsMap = new HashMap(2);
        if (connectAccess != null && !connectAccess[0].booleanValue()) {
            MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.NoFromConnectAccess"), null);
        }
        if (connectAccess != null && !connectAccess[1].booleanValue()) {
            MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.NoToConnectAccess"), null);
        }
        List relSelects = new ArrayList(1);
        relSelects.add("id");
        try {
            resultsMap.put("KEY_RELID", connectBusObjects(context, fromBusID, toBusID, relName, bFrom, interFaceHash, extraAttrsMap, relSelects).getString("id"));
        } catch (MatrixException e) {
            MCADServerException.createException(e.getMessage(), e);
        }
        resultsMap.put("KEY_MQLSTATUS", Boolean.TRUE);
        return resultsMap;
    }

    /**
     * Connects each object of the list to the snapshot (baseline) at the given end, as
     * connectObjectAtGivenEnd does.
     */
    public boolean connectMultipleToSnapshot(Context context, BusinessObjectList connectableObjList, BusinessObject snapshotObj, String relName,
            String connectingSide, Hashtable relAttrHashTable, MCADIntegrationSessionData integSessionData) throws Exception {
        return connectObjectAtGivenEnd(context, connectableObjList, snapshotObj, relName, connectingSide, relAttrHashTable);
    }

    /**
     * Connects one object to the snapshot (baseline); the snapshot sits at connectingSide, as in
     * connectObjectAtGivenEnd. The connection takes the attributes listed for the object in
     * childIdAttrListTable and the logical id of the structure connection it projects; its id is
     * answered.
     */
    public String connectSnapshotsAtGivenEnd(Context context, String childId, String snapshotId, String relName, String connectingSide,
            Hashtable childIdAttrListTable, String relLogicalId, MCADIntegrationSessionData integSessionData) throws Exception {
        Hashtable logicalIdTable = new Hashtable(1);
        logicalIdTable.put("logicalid", relLogicalId);
        List relSelects = new ArrayList(1);
        relSelects.add("id");
        Hashtable relAttributes = getAttributeTable((AttributeList) childIdAttrListTable.get(childId));
        return connectBusObjects(context, snapshotId, childId, relName, "from".equals(connectingSide), relAttributes, logicalIdTable, relSelects).getString("id");
    }

    /**
     * The revision a revise within the stream of the object goes to: the version after the last
     * version of a version object, or after the active version of the last revision of a major.
     */
    public String getBusRevToReviseWithinStream(Context context, String objectId, boolean isVersionObject, String lastRevision, String lastActiveMinorRevision) {
        return getNextVersionString(isVersionObject ? lastRevision : lastActiveMinorRevision);
    }

    /**
     * The revision a revise within a stream goes to: the version after the latest existing
     * version of type and name in the stream of revision ("A" or "A.3" are of stream "A"); ""
     * when the stream has no version yet.
     */
    public String getBusRevToReviseWithinStream(Context context, String type, String name, String revision) throws MCADException {
        String stream = getRevisionStringForMinorRev(revision);
        String latestVersion = "";
        int latestVersionNumber = -1;
        String result = executeMQL(context, "temp query bus $1 $2 $3 dump $4", new String[]{type, name, stream + ".*", "|"});
        if (!result.startsWith("true")) {
            MCADServerException.createException(result.substring(6), null);
        }
        StringTokenizer lines = new StringTokenizer(result.substring(5), "\n");
        while (lines.hasMoreTokens()) {
            String line = lines.nextToken();
            String version = line.substring(line.lastIndexOf("|") + 1);
            // Only versions of the stream itself count, whose version part is a number.
            if (getRevisionStringForMinorRev(version).equals(stream) && getVersionStringForMinorRev(version).matches("\\d+")
                    && Integer.parseInt(getVersionStringForMinorRev(version)) > latestVersionNumber) {
                latestVersionNumber = Integer.parseInt(getVersionStringForMinorRev(version));
                latestVersion = version;
            }
        }
        return latestVersion.equals("") ? "" : getNextVersionString(latestVersion);
    }

    /**
     * Whether each object, keyed by its id, is obsolete: a version object that is not the active
     * version of its major; and, when the configuration checks across revisions, an object (or
     * the major of a version object) that is not the last revision.
     */
    public HashMap isObjectObsolete(Context context, HashSet objectIds, MCADGlobalConfigObject globalConfig) throws Exception {
        HashMap idObsoleteMap = new HashMap(objectIds.size());
        String majorSelect = "from[" + getActualNameForAEFData(context, "relationship_VersionOf") + "].to.";
        String activeVersionSelect = majorSelect + "from[" + getActualNameForAEFData(context, "relationship_ActiveVersion") + "].to.id";
        StringList selects = new StringList(5);
        selects.add("id");
        selects.add("last.id");
        selects.add(majorSelect + "id");
        selects.add(majorSelect + "last.id");
        selects.add(activeVersionSelect);

        boolean checkAcrossRevisions = globalConfig.getCheckObsoleteAcrossRevisions();
        BusinessObjectWithSelectList busSelectList = BusinessObject.getSelectBusinessObjectData(context, (String[]) objectIds.toArray(new String[objectIds.size()]), selects);
        for (int i = 0; i < busSelectList.size(); i++) {
            BusinessObjectWithSelect busSelect = busSelectList.getElement(i);
            String id = busSelect.getSelectData("id");
            String majorId = busSelect.getSelectData(majorSelect + "id");
            boolean isObsolete;
            if (majorId != null && majorId.length() > 0) {
                isObsolete = !id.equals(busSelect.getSelectData(activeVersionSelect))
                        || (checkAcrossRevisions && !majorId.equals(busSelect.getSelectData(majorSelect + "last.id")));
            } else {
                isObsolete = checkAcrossRevisions && !id.equals(busSelect.getSelectData("last.id"));
            }
            idObsoleteMap.put(id, Boolean.valueOf(isObsolete));
        }
        return idObsoleteMap;
    }

    /**
     * Whether the object of the given type, name and revision exists and has files in the format.
     */
    public boolean hasFilesInFormat(Context context, String type, String name, String revision, String format) throws MCADException {
        boolean filesExist = false;
        try {
            BusinessObject busObj = new BusinessObject(type, name, revision, "");
            filesExist = busObj.exists(context) && busObj.getFiles(context, format).size() > 0;
        } catch (MatrixException ex) {
            log("[MCADMxUtil.hasFilesInFormat]Exception : " + ex.getMessage(), MCADLogger.ERROR);
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return filesExist;
    }

    /**
     * Whether zip is used for the integration's CAD file transfers: the local setting, unless the
     * global preference is ENFORCED or HIDDEN. Without an integration or local settings zip is
     * used.
     */
    public static boolean getCADFilePerformanceOnWANStatus(MCADIntegrationSessionData integSessionData, String integrationName) {
        MCADLocalConfigObject localConfigObject = integSessionData.getLocalConfigObject();
        if (integrationName == null || integrationName.equals("") || localConfigObject == null) {
            return true;
        }
        boolean useZipInCADFileOperations = localConfigObject.isUseZipInCADFileOperationsFlagOn(integrationName);
        try {
            MCADGlobalConfigObject globalConfigObject = integSessionData.getGlobalConfigObject(integrationName);
            if (globalConfigObject != null) {
                String useZipAttrName = globalConfigObject.getAttrActualName("attribute_IEF-Pref-MCADInteg-UseZipInCADFileOperations");
                String preferenceType = globalConfigObject.getPreferenceType(useZipAttrName);
                if (preferenceType.equals("ENFORCED") || preferenceType.equals("HIDDEN")) {
                    useZipInCADFileOperations = Boolean.valueOf(globalConfigObject.getPreferenceValue(useZipAttrName)).booleanValue();
                }
            }
        } catch (MCADException e) {
            // As on the client, a global config that cannot be read leaves the local setting.
        }
        return useZipInCADFileOperations;
    }

    /**
     * Gives toObject the owner of fromObject.
     */
    public void updateOwnerInfo(Context context, BusinessObject fromObject, BusinessObject toObject) throws MCADException {
        try {
            StringList selects = new StringList(1);
            selects.add("owner");
            String owner = BusinessObject.getSelectBusinessObjectData(context, new String[]{fromObject.getObjectId(context)}, selects).getElement(0).getSelectData("owner");
            String result = executeMQL(context, "modify bus $1 owner $2", new String[]{toObject.getObjectId(context), owner});
            if (!result.startsWith("true")) {
                MCADServerException.createException(result.substring(6), null);
            }
        } catch (MatrixException ex) {
            MCADServerException.createException(ex.getMessage(), ex);
        }
    }

    /**
     * Gives the active version of a major object the owner of the major.
     */
    public void updateOwnerInfoOnMinor(Context context, BusinessObject majorObject) throws MCADException {
        BusinessObject activeMinor = getActiveMinor(context, majorObject);
        if (activeMinor != null) {
            updateOwnerInfo(context, majorObject, activeMinor);
        }
    }

    /**
     * Runs the expression getEvalExprStringForRel builds and answers executeMQL's "true|..." or
     * "false|..." result.
     */
    public String execEvalExprStringForRel(Context context, BusinessObject busObject, String direction, String relName, String additionalRelStr) {
        return executeMQL(context, getEvalExprStringForRel(busObject, direction, relName, additionalRelStr));
    }

    /**
     * The physical ids of the objects saved as copies of the object: their MCADInteg-ClonedFrom
     * attribute holds "physicalId|update stamp".
     */
    public StringList getClonedObjects(Context context, String physicalId) throws Exception {
        StringList clonedObjects = new StringList();
        String clonedFromWhere = "attribute[" + getActualNameForAEFData(context, "attribute_MCADInteg-ClonedFrom") + "] ~~ \"" + physicalId + "|*\"";
        String result = executeMQL(context, "temp query bus $1 $2 $3 where $4 select $5 dump $6", new String[]{"*", "*", "*", clonedFromWhere, "physicalid", "|"});
        if (!result.startsWith("true")) {
            MCADServerException.createException(result.substring(6), null);
        }
        StringTokenizer lines = new StringTokenizer(result.substring(5), "\n");
        while (lines.hasMoreTokens()) {
            String line = lines.nextToken();
            clonedObjects.add(line.substring(line.lastIndexOf("|") + 1));
        }
        return clonedObjects;
    }

    /**
     * The select data of the objects, asked in chunks of chunkSize ids on numThreads threads;
     * the answers keep the order of the ids.
     */
    public BusinessObjectWithSelectList getSelectBusinessObjectDataX(final Context context, String[] objectIds, final StringList busSelects,
            MCADIntegrationSessionData integSessionData, int chunkSize, int numThreads) throws Exception {
        BusinessObjectWithSelectList busSelectList = new BusinessObjectWithSelectList();
        ExecutorService executor = Executors.newFixedThreadPool(numThreads);
        try {
            List chunkResults = new ArrayList();
            for (int start = 0; start < objectIds.length; start += chunkSize) {
                final String[] chunkIds = Arrays.copyOfRange(objectIds, start, Math.min(start + chunkSize, objectIds.length));
                chunkResults.add(executor.submit(new Callable() {
                    public Object call() throws Exception {
                        return BusinessObject.getSelectBusinessObjectData(context, chunkIds, busSelects);
                    }
                }));
            }
            for (Iterator resultItr = chunkResults.iterator(); resultItr.hasNext();) {
                busSelectList.addAll((BusinessObjectWithSelectList) ((Future) resultItr.next()).get());
            }
        } finally {
            executor.shutdown();
        }
        return busSelectList;
    }

    /**
     * Whether a global config object (the integration's, or any when gcoName is "*") was modified
     * after the local config object, so that the user's assignments need synchronizing.
     */
    private static boolean isGCOModifiedAfterLCO(Context context, String localConfigObjectId, String gcoName) throws MatrixException {
        StringList selects = new StringList(2);
        selects.add("modified");
        selects.add("revision");
        BusinessObjectWithSelect lcoSelect = BusinessObject.getSelectBusinessObjectData(context, new String[]{localConfigObjectId}, selects).getElement(0);
        // Global and local config objects share the config object revision.
        String gcoType = PropertyUtil.getSchemaProperty(context, "type_MCADInteg-GlobalConfig");
        MQLCommand mql = new MQLCommand();
        if (!mql.executeCommand(context, "temp query bus $1 $2 $3 where $4 select $5 dump $6",
                new String[]{gcoType, gcoName, lcoSelect.getSelectData("revision"), "modified > \"" + lcoSelect.getSelectData("modified") + "\"", "id", "|"})) {
            throw new MatrixException(mql.getError());
        }
        return mql.getResult().trim().length() > 0;
    }

    public static boolean compareLCOAndGCOTime(MCADIntegrationSessionData integSessionData, BusinessObject localConfigObj) throws MatrixException {
        Context context = integSessionData.getContext();
        return isGCOModifiedAfterLCO(context, localConfigObj.getObjectId(context), "*");
    }

    public boolean compareLCOAndGCOTimeIntegrationSpecific(MCADIntegrationSessionData integSessionData, String integrationName) throws MatrixException {
        Context context = integSessionData.getContext();
        MCADLocalConfigObject localConfigObject = integSessionData.getLocalConfigObject();
        String localConfigObjectId = findObject(context, localConfigObject.getTypeName(), localConfigObject.getName(), localConfigObject.getRev());
        return isGCOModifiedAfterLCO(context, localConfigObjectId, localConfigObject.getGCONameForIntegration(integrationName));
    }

    /**
     * Sets the project and organization of the user's local config object to those of the user's
     * default security context ("role.organization.project").
     */
    public static void updateLCOProjectOrgAttribute(Context context, MCADServerLogger logger) throws Exception {
        String lcoType = getActualNameForAEFData(context, "type_MCADInteg-LocalConfig");
        String lcoId = findObject(context, lcoType, context.getUser(), getConfigObjectRevision(context));
        String defaultSecctxt = PersonUtil.getDefaultSecurityContext(context);
        String organization = defaultSecctxt.substring(defaultSecctxt.indexOf(".") + 1, defaultSecctxt.lastIndexOf("."));
        String project = defaultSecctxt.substring(defaultSecctxt.lastIndexOf(".") + 1);
        logger.logDebug("[MCADMxUtil.updateLCOProjectOrgAttribute] project : " + project + " organization : " + organization);

        String result = executeMQL("modify bus $1 project $2 organization $3", context, new String[]{lcoId, project, organization});
        if (!result.startsWith("true")) {
            MCADServerException.createException(result.substring(6), null);
        }
    }

}
