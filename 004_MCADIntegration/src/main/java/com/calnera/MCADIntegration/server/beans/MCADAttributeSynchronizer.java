/*
 * Synchronizes attribute values between the CAD objects listed in an XML request and their
 * business objects, in either direction. SynchAttributes reads the direction, date format and
 * command name from the request and sets the IEF_ATTR_SYNC RPE variable around the work. It then
 * hands the cadobjectlist nodes to synchAttributesForCADObjects, which resolves each node to a
 * business object and builds one result node per object. Toward the database, values go to the
 * object, and also to its major when the object is the major's active minor. Toward CAD,
 * createAttributeNodeForCheckout reads the global Mx-to-CAD mapping and appends attribute nodes
 * with the fetched values. SynchAttributes sets instance fields that the later methods read, so it
 * must run first on an instance.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Locker;
import matrix.util.StringList;

/**
 * One instance serves one integration: the loggers, configuration objects and helpers are built
 * once in the constructor and shared by every method below.
 */
public class MCADAttributeSynchronizer {
  
  /**
   * Holds the text of the last mapping or lock error built in the sync methods, next to the
   * localized message that is raised.
   */
  private String errStr = "";
  private MCADServerLogger _logger = null;
  private MCADGlobalConfigObject _globalConf = null;
  private MCADLocalConfigObject _LocalConf = null;
  private MCADSessionDataManager _sessionDataMgr = null;
  private MCADMxUtil _util = null;
  private MCADServerGeneralUtil _generalUtil = null;
  private MCADServerResourceBundle serverResourceBundle = null;
  private MCADIntegrationSessionData _integSessionData = null;

  /**
   * Chooses synchAttributesToMatrix over synchAttributesToCAD for every object of the request; it
   * is set by SynchAttributes when the direction is anything other than "matrix-to-cad".
   */
  boolean _bSynchToMatrix = false;

  String integrationName = "";
  /**
   * Set by SynchAttributes when the request's dateformat is exactly "generic";
   * createAttributeNodeForCheckout then selects timestamp attributes with a ".generic" suffix.
   */
  boolean isDateGeneric = false;
  /**
   * Copied from the local configuration in the constructor; it gates the debug logging in the
   * mapping parser and in expression evaluation.
   */
  boolean isDebugOn =false;
/**
 * The request's "cname" attribute; the Major_State system key is read from the major only when
 * this equals "attributesynch", ignoring case.
 */
private  String commandName = "";

  /**
   * Every helper built here shares the same context, session data and integration name, and the
   * global configuration is the one registered for that integration name.
   */
  public MCADAttributeSynchronizer(Context context,
                                   MCADIntegrationSessionData integSessionData,
                                   String integrationName) throws MCADException {
    _logger = integSessionData.getLogger();
    _globalConf = integSessionData.getGlobalConfigObject(integrationName, context);
    _LocalConf = integSessionData.getLocalConfigObject();
    serverResourceBundle = integSessionData.getResourceBundle();
    _util = new MCADMxUtil(context, _logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
    _generalUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);
    _sessionDataMgr = new MCADSessionDataManager(context, integSessionData, integrationName);
    this.integrationName = integrationName;
     isDebugOn = _LocalConf.isTurnDebugOn();
    _integSessionData = integSessionData;
  }

  /**
   * Returns the XML of a cadobjectlist element with one cadobject child per requested node. Any
   * exception unsets the RPE variable, logs the message, and raises the localized SynchAttrFailed
   * text, with the reason under REASON and the client task list errors appended.
   */
  public String SynchAttributes(Context context, Object busObjInfo, MCADSessionData sessionData, IEFXmlNode reqNode) throws MCADException {
    String strXmlResult = "";
     commandName = reqNode.getAttribute("cname");
    Hashtable argsTable = new Hashtable();
    try {
      // The task list is cleared first, so the client task errors appended on failure come from
      // this call only.
      _util.clearClientTasksList(context);
      // The variable stays set while objects are synchronized and is unset on both the normal and
      // the exception path.
      _util.setRPEVariablesForIEFOperation(context, "IEF_ATTR_SYNC");

      if ( _LocalConf.isTurnDebugOn() ) 
	_logger.log(reqNode.getXmlString(), MCADLogger.DEBUG);

      // The match is exact and case-sensitive, so "Generic" leaves timestamps in their default
      // format.
      String dateFormat = reqNode.getAttribute("dateformat");
      if (MCADStringUtils.isNullOrEmpty(dateFormat) == false && dateFormat.equals("generic"))
        isDateGeneric = true;

      // Only "matrix-to-cad", in any case, syncs toward CAD; any other value, including an empty
      // one, syncs toward the database.
      if (reqNode.getAttribute("direction").equalsIgnoreCase("matrix-to-cad")) {
        _logger.log("Sych Attributes from eMatrix to MCAD Tool", MCADLogger.INFORMATION);
      } else {
        _bSynchToMatrix = true;
      }

      Vector COList = _generalUtil.getRequestedNodeList(reqNode, "cadobjectlist");
      // The result root takes the same name as the request list, and synchAttributesForCADObjects
      // fills it and returns its XML.
      IEFXmlNodeImpl resultMessageNode = new IEFXmlNodeImpl(1);
      resultMessageNode.setName("cadobjectlist");
      strXmlResult = synchAttributesForCADObjects(context, COList, resultMessageNode, sessionData);

      _util.unsetRPEVariablesForIEFOperation(context, "IEF_ATTR_SYNC");

    } catch (Exception ex) {
      _util.unsetRPEVariablesForIEFOperation(context, "IEF_ATTR_SYNC");

      String sErrorMessage = ex.getMessage();
      String sMsg = "[MCADAttributeSynchronizer.SynchAttributes] Exception:" + sErrorMessage;
      _logger.log(sMsg, MCADLogger.ERROR);
      argsTable.put("REASON", sErrorMessage);
      MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.SynchAttrFailed", argsTable) + _util.getErrorMessageFromClientTaskList(context), ex);
    }
    return strXmlResult;
  } // SynchAttributes


  /***************************************************************************
  *
  * Synchronizes the attributes of every requested CAD object and adds a
  * result node with success flag, error code and message for each of them.
  ***************************************************************************/
  private String synchAttributesForCADObjects(Context context, Vector COList, IEFXmlNodeImpl resultMessageNode, MCADSessionData sessionData) throws Exception {
    String strXmlResult = "";
    String returnXml = "";
	String errorCode = null;
    // Each request node is processed on its own: its failure is caught inside the loop and
    // recorded on its result node, and the loop goes on with the next node.
    Enumeration COEnum = COList.elements();
    while (COEnum.hasMoreElements()) {
      boolean isInstLikeObject = false;
      IEFXmlNodeImpl reqCADNode = null;
      String errMsgString = "";
      reqCADNode = (IEFXmlNodeImpl)COEnum.nextElement();
      String success = "true";
      String typeAttr = reqCADNode.getAttribute("type");
      String nameAttr = reqCADNode.getAttribute("name");
      String localcheckoutAttr = reqCADNode.getAttribute("localcheckout");
      String fileNameAttr = MCADUtil.getFileNameFromCadObjectNode(reqCADNode);
      String clientDirNameAttr = MCADUtil.getDirNameFromCadObjectNode(reqCADNode);
  
    // The result node echoes the trimmed type, file name, name and directory name of the request
    // node, so the client can match each result to its request.
    IEFXmlNodeImpl resultCADotNode = new IEFXmlNodeImpl(1);
    resultCADotNode.setName("cadobject");
    Hashtable resultCADoAttrList = new Hashtable();
    resultCADoAttrList.put("type",typeAttr.trim());
    resultCADoAttrList.put("filename",fileNameAttr.trim());
    resultCADoAttrList.put("name",nameAttr.trim());
    resultCADoAttrList.put("dirname",clientDirNameAttr.trim());
    resultCADotNode.setAttributes(resultCADoAttrList);
    // The children of the request node are attached to the result node as well, and carry into the
    // response whatever the request sent under the object.
    Enumeration childEle = reqCADNode.elements();
          while(childEle.hasMoreElements()){
          IEFXmlNodeImpl childNode = ((IEFXmlNodeImpl)childEle.nextElement());
          resultCADotNode.addNode(childNode);
    }

  // Instance-like types are identified through their family: the family name from the request is
  // passed on to form the instance name and is echoed in the result.
  isInstLikeObject = _globalConf.isTypeOfClass(typeAttr, "TYPE_INSTANCE_LIKE");

      try {
        BusinessObject physicalData = null;
        if (isInstLikeObject == false) {
          physicalData = getBusObjectForNode(context, reqCADNode, null, sessionData);
        } else if (isInstLikeObject) {
          String familyNameAttr = reqCADNode.getAttribute("familyname");
          resultCADotNode.setAttributeValue("familyname", familyNameAttr);
          physicalData = getBusObjectForNode(context, reqCADNode, familyNameAttr, sessionData);
        }
        
        // The check comes after the object is resolved and before any sync. Only the value
        // "false", in any case, rejects the object; other values, including an empty one, let it
        // proceed.
        if ( localcheckoutAttr.equalsIgnoreCase("false") )
        {
        	    // Attribute sync not allowed if not in local checkout
				MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.CannotSyncAttributeFromRFAMode"),null);
        }
        
        if (_bSynchToMatrix) {
          synchAttributesToMatrix(context, physicalData, reqCADNode);
        } else {
          synchAttributesToCAD(context, physicalData, reqCADNode, resultCADotNode);
        }

      } catch (Exception ex) {

        // The error code comes from the exception, with "StateFailed" given as the default key.
        // The object is marked success "false", and the message is kept for the message child
        // below.
        errMsgString = ex.getMessage();
        errorCode = MCADServerException.getErrorCode("StateFailed", ex);
        success = "false";
        String sMsg = "[MCADAttributeSynchronizer.SynchAttributes] Exception:" + errMsgString;
        _logger.log(sMsg, MCADLogger.ERROR);
      }
      resultCADotNode.setAttributeValue("success", success);
	  resultCADotNode.setAttributeValue("errorcode", errorCode);
      // A message child is added for every object; it stays empty when the sync succeeded.
      IEFXmlNode resultNodeError = convertErrorToCharNode(errMsgString);
      resultCADotNode.addNode(resultNodeError);

      resultMessageNode.addNode(resultCADotNode);
    }
    strXmlResult = resultMessageNode.getXmlString();
    returnXml = strXmlResult;
    return returnXml;
  } // synchAttributesForCADObjects

 
 /**
  * Writes the CAD attributes of the request node onto the resolved object, but only when its major
  * exists and is locked by the current user. The major is updated too when the object is the
  * major's active minor.
  */
 private void synchAttributesToMatrix(Context context, BusinessObject physicalId, IEFXmlNode reqCADNode) 	throws Exception {
	  
	    Hashtable argsTable = new Hashtable();
	    // The CAD-to-Mx mapping is rendered as the string "null" when none is configured, which is
	    // reported as a missing mapping.
	    if (_globalConf.CADMxAttributesMapToString().equalsIgnoreCase("null")) {
	      errStr = "No mapping found in Global Config Object.";
	      _logger.log(errStr, MCADLogger.DEBUG);
	      MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.NoMappingFoundInGlobalConfigObj"), null);
	    }
	    String bo_name = physicalId.getName();
	    // query for a Major Object
	    BusinessObject Bol;
	    // A minor is checked through its major, so a minor whose major cannot be fetched is
	    // reported as absent or not accessible under its own name.
	    boolean is_major = _util.isMajorObject(context, physicalId.getObjectId());
	    if (!is_major) {
	        Bol = _util.getMajorObject(context, physicalId);
	        if ( Bol == null ) {
	        	Hashtable hashtable =  new Hashtable(2);
	        	hashtable.put("NAME",bo_name);
			    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.CannotPerformOperationAsMajorAbsentOrNotAccessible",hashtable),null);
			}
	    } else {
	        Bol = physicalId;
	    }
	    if ( !Bol.exists(context)) { 
	    	Hashtable hashtable = new Hashtable (2);
		    hashtable.put("NAME",bo_name);
		    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.CannotPerformOperationAsMajorAbsentOrNotAccessible",hashtable),null);
		}

	    Bol.open(context);
	    
	    // Lock rules: an empty locker name means the major is not locked, and a different user
	    // means someone else holds it. Attributes are written only when the locker is the context
	    // user.
	    Locker majorObjLocker = Bol.getLocker (context);
	    String major_locker = majorObjLocker.getName ();
	    
	    if( major_locker == null ) {
	   	    _logger.log ( "PROBLEM, LOCK not set", MCADLogger.ERROR );
	    }
	    if (major_locker.equals("")) {
	      errStr = "Cannot synch Atttributes to Matrix. Object : '" + bo_name + "' is not locked";
	      argsTable.put("NAME",bo_name);
		  MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.ObjectNotLocked", argsTable), null);
	    } else if (!major_locker.equals(context.getUser())) {
	      errStr = "Cannot synch Atttributes to Matrix. Object '" + bo_name + "' already locked by user '" + major_locker + "'.";
	      argsTable.put("NAME",bo_name);
		  argsTable.put("LOCKER",major_locker);
		  MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.ObjectAlreadyLocked", argsTable), null);
	    } else {
	      // The object the request resolved to is always written first, whether it is the major
	      // itself or one of its minors.
	      _generalUtil.setMCADSpecificAttributes(context, physicalId, reqCADNode);

	      // the major is updated only when this object is its active minor
	      BusinessObject activeminor = _util.getActiveMinor(context, Bol);
	      activeminor.open(context);
	      String checkinObjId = activeminor.getObjectId(context);
	      activeminor.close(context);
	      physicalId.open(context);
	      String physicalObjId = physicalId.getObjectId(context);
	      physicalId.close(context);

	      if (physicalObjId.equals(checkinObjId)) {
	      	_generalUtil.setMCADSpecificAttributes(context, Bol, reqCADNode);
	      }
	      
	    } // major_locker
	    // Closes the major that was opened before its locker was read.
	    Bol.close (context);
	}	// synchAttributesToMatrix
  
  /**
   * Fills the response node with the mapped database values of the object, after checking that an
   * Mx-to-CAD mapping exists. For instance-like types it also sets the family name on the response
   * node.
   */
  private void synchAttributesToCAD(Context context, BusinessObject physicalId, IEFXmlNode reqCADNode, IEFXmlNodeImpl respNode) throws Exception {
    String typeAttr = reqCADNode.getAttribute("type");
    String nameAttr = reqCADNode.getAttribute("name");
    String clientDirNameAttr = MCADUtil.getDirNameFromCadObjectNode(reqCADNode);

    if (_globalConf.MxCADAttributesMapToString().equalsIgnoreCase("null")) {
      errStr = "No mapping found in Global Config Object.";
      _logger.log(errStr, MCADLogger.DEBUG);
      MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.NoMappingFoundInGlobalConfigObj"), null);
    }

  if (_globalConf.isTypeOfClass(typeAttr, "TYPE_INSTANCE_LIKE")) { 
   	
    BusinessObject parentBusObject = null;	
    // An empty family ID makes the lookup run once more on the counterpart object: the active
    // minor when the object is a major, otherwise its major.
    String topLevelFamilyObjectId = _generalUtil.getTopLevelFamilyObjectForInstance(context, physicalId.getObjectId(context));
    if ((null == topLevelFamilyObjectId) || ("".equals(topLevelFamilyObjectId))) {
			// no family found for this object; try again with its active minor or its major
		BusinessObject majorObject = null;
		if (_util.isMajorObject(context, physicalId.getObjectId()))
				majorObject = _util.getActiveMinor(context, physicalId);
		else
				majorObject = _util.getMajorObject(context, physicalId);
			topLevelFamilyObjectId = _generalUtil.getTopLevelFamilyObjectForInstance(context, majorObject.getObjectId(context));
		}
		// When a family is found, its business object is opened only to read the name, which the
		// response carries as "familyname".
		if ((null != topLevelFamilyObjectId) && (!"".equals(topLevelFamilyObjectId))) {					
			parentBusObject = new BusinessObject(topLevelFamilyObjectId);
			parentBusObject.open(context);
			String familyName = parentBusObject.getName();
			parentBusObject.close(context);
			respNode.setAttributeValue("familyname",familyName);
		}  
  }  
    StringBuffer messageBuffer = new StringBuffer("[MCADAttributeSynchronizer.SynchAttributes] 'CAD Object node information : ");
    messageBuffer.append("name=");
    messageBuffer.append(nameAttr);
    messageBuffer.append(",");
    messageBuffer.append("clientDirName=");
    messageBuffer.append(clientDirNameAttr);
    // Passing true makes the mapping be read, so mapped attributes are added to the response node.
    createAttributeNodeForCheckout(context, respNode, physicalId, true); // true is for adding mapped attributes
  }
  
    /** 
     * Adds the mapped attribute values of the given object to the xml node.
     * @param context DSO context object
     * @param intoNode the xml node that is being populated
     * @param physicalId the object for which the xmlnode is being populated
     * @param makeDescribe whether the attribute mapping is to be read
     */
  public void createAttributeNodeForCheckout(Context context, IEFXmlNodeImpl intoNode,BusinessObject physicalId,boolean makeDescribe) throws MCADException
  {
    // Collects mapped attribute names found neither on the type nor on an interface, so they are
    // all reported together after the other nodes are added.
    Vector unknownTypeVector = new Vector();

    try {
      String typeAttr = intoNode.getAttribute("type");
      String designAttr = intoNode.getAttribute("design");
      String this_busId    = intoNode.getAttribute("busid");

      // The busid attribute on the node wins; without it, the ID is read from the opened object.
      if (this_busId == null || this_busId.length()<=0)
      {
        physicalId.open(context);
        this_busId = physicalId.getObjectId();
        physicalId.close(context);
      }
      // The design defaults to the business type name, and is matched against the Mx part of each
      // mapping key.
      if (designAttr == null || designAttr.length()<=0)
      {
        designAttr = physicalId.getTypeName();
      }

      // Each table maps a database-side key to the Vector of CAD attribute names it feeds: plain
      // attributes, system basics ($$...$$), and expressions (expr(...)).
      Hashtable mxKeys= new Hashtable();
      Hashtable systemKeys = new Hashtable(10);
      Hashtable expressionKeys = new Hashtable();
      
      // With makeDescribe false all three tables stay empty, so no attribute node is added and no
      // unknown-attribute error is raised.
      if ( makeDescribe )
      {
	      Hashtable map = _globalConf.getMxCADAttributesMap();
        
	      if (map != null) {
	        getMappedMxAttributesList(map, typeAttr, designAttr, mxKeys, systemKeys,expressionKeys);
	      }
	    }
	    
      /*
       * Ok this part is for Mx attributes (and custom attributes)
       */
      if (mxKeys.size() > 0) {

        String objType 		= physicalId.getTypeName();
        StringList stlist   = new StringList();
        Vector vecInterfaceAttributes = _globalConf.getMappedInterfaceAttributes();

	      Enumeration mxKeysenum = mxKeys.keys();
		  while(mxKeysenum.hasMoreElements())
		  {
		   String  	checkMapping = (String) mxKeysenum.nextElement();
		   boolean attrTobeAdded = true;
		   boolean bInterfaceAttr = false;
	
		   String attrType = _util.getTypeForAttribute(context, checkMapping);
		   	
	       // An interface attribute that is mapped but absent on this object is skipped without
	       // being counted as unknown.
	       if ( vecInterfaceAttributes.contains(checkMapping))
		   {	   	
			  	bInterfaceAttr = true; 	
					// an interface attribute is requested only if it exists on the business object
					
					if ( !_util.hasAttributeForBO(context,physicalId.getObjectId(), checkMapping))
				       	attrTobeAdded=false;
		   }
		   if ( attrTobeAdded )
		   {
			// attributes found neither on the type nor on an interface are reported as unknown
			if ( !_generalUtil.doesAttributeExistsOnType(context, objType,checkMapping) && !bInterfaceAttr && !(doesRACEAttrExistOnInterface(context, objType,checkMapping)))
		   	{
		      //add it to the unknown vector so that an appropraites error message can be attached  later
		      unknownTypeVector.addElement(checkMapping);    
			} else{
			// timestamps are selected in the generic format when the client asks for it
				String formatOption ="";
				// For example, a timestamp attribute requested with dateformat "generic" is
				// selected as its attribute select plus ".generic"; every other attribute uses the
				// plain select.
				if ( isDateGeneric && !MCADStringUtils.isNullOrEmpty(attrType) && attrType.equals("timestamp") )
				  formatOption = ".generic";
		        stlist.add(DomainObject.getAttributeSelect(checkMapping) + formatOption);
			}
		   }
  	      }
          // All selects are fetched in a single query for this one ID, so element 0 holds this
          // object's values.
          BusinessObjectWithSelectList bol = BusinessObject.getSelectBusinessObjectData(context, new String[] {this_busId}, stlist);
          BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) bol.getElement(0);
          // Each select is mapped back to its attribute name to find its database type, which
          // defaults to "string", and its CAD names in mxKeys.
          for ( int i = 0; i<stlist.size(); i++)
		  {
	        IEFXmlNodeImpl attributenode = new IEFXmlNodeImpl (1);
	        attributenode.setName("attribute");
	        String thisStringAttr = "string";	
			String mxKey = (String) stlist.elementAt(i);
			String attrVal = busObj.getSelectData(mxKey); 
	        String attrNameWithoutPrefix =  MCADMxUtil.getAttributeSelectName(mxKey );
	        String typeOfAttribute = _util.getTypeForAttribute(context, attrNameWithoutPrefix);

	        if ( !MCADStringUtils.isNullOrEmpty(typeOfAttribute))
                  thisStringAttr = typeOfAttribute;
            addAttributeNode(intoNode, (Vector) mxKeys.get(attrNameWithoutPrefix), attrVal, thisStringAttr);
		  }
		}

      if (systemKeys.size() > 0) {

        String parameter = "";

		    Enumeration parmsEnum = systemKeys.keys();
        while (parmsEnum.hasMoreElements())
        {
		  parameter = ((String) parmsEnum.nextElement());
		  String attrVal = "";
		  
		  // Major_Revision reads the revision of the major. When no major is found, the object
		  // itself is used; it is opened and closed only when a major was fetched.
		  if(parameter.equalsIgnoreCase("Major_Revision")) {
		   BusinessObject majorObject = _util.getMajorObject(context, physicalId);
		   boolean isMajorOpened = (majorObject != null);
		   if (!isMajorOpened)
		   			majorObject = physicalId;
		   else
		  			majorObject.open(context);
		   attrVal = _util.getBasicsValueForBO(context, majorObject, "revision");
		   if ( isMajorOpened )
              		majorObject.close(context);
               		
          }  else if (parameter.equalsIgnoreCase("Major_State") && ( commandName.equalsIgnoreCase("attributesynch")  )    )
          {
          	_logger.logDebug("Inside major_State...");
          	
          	 BusinessObject majorObject = _util.getMajorObject(context, physicalId);
		   boolean isMajorOpened = (majorObject != null);
		   if (!isMajorOpened)
		   			majorObject = physicalId;
		   else
		  			majorObject.open(context);
		    attrVal = _util.getBasicsValueForBO(context, majorObject, "current");
		   if ( isMajorOpened )
              		majorObject.close(context);
          }
          else {
		   // Other system keys are basic names as stripped of their $$ markers, e.g. a mapping
		   // "$$owner$$" is read here as "owner".
		   attrVal	= _util.getBasicsValueForBO(context, physicalId, parameter);
		  }
      
		  
          // System and expression values are always typed "string" in the response.
          String thisStringAttr = "string";	
         
          addAttributeNode(intoNode, (Vector) systemKeys.get(parameter), attrVal, thisStringAttr);
         }
      }
      //get the attr expressions
      if ( expressionKeys.size()>0)
      {
        String parameter = "";
        Enumeration expressionEnum = expressionKeys.keys();
        while (expressionEnum.hasMoreElements())
        {
            parameter = ((String) expressionEnum.nextElement());
		    // Each expression is evaluated by its own MQL query on the object ID.
		    String attrVal = getExpressionValue(context, this_busId, parameter);
			
          String thisStringAttr = "string";	
          addAttributeNode(intoNode, (Vector) expressionKeys.get(parameter), attrVal, thisStringAttr);
         }
      }
      // Unknown names are reported after all known nodes are added. ATTRNAME holds the Vector
      // text, e.g. "[A, B]", and TYPE holds the business type name.
      if (!unknownTypeVector.isEmpty())
      {

        Hashtable tmpHashtable = new Hashtable(2);
        tmpHashtable.put("TYPE",physicalId.getTypeName());
        tmpHashtable.put("ATTRNAME",unknownTypeVector.toString());
        MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.AttributeDoesNotExistsOnType", tmpHashtable),null);
        
      }
    } catch (Exception ex) {
      // Every failure above, the unknown-attribute report included, is raised again as a managed
      // exception with code "StateFailed" and the SynchAttributesFailed message.
      MCADServerException.createManagedException("StateFailed", serverResourceBundle.getString("mcadIntegration.Server.Message.SynchAttributesFailed"),ex);
    }
  }


/**
 * For solution packages, checks whether the attribute belongs to the interface
 * found for the type from the parameter types and subtypes.
 * 
 * @param context
 * @param boType
 * @param sAttrName
 * @return
 * @throws MCADException
 */
public boolean doesRACEAttrExistOnInterface(Context context, String boType, String sAttrName)
		throws com.calnera.MCADIntegration.utils.MCADException {
	// Outside a solution-based environment no interface lookup is done and the result is false.
	boolean bAttrExist = false;
	if (MCADMxUtil.isSolutionBasedEnvironment(context)){
		
		
		bAttrExist = doesAttrExistsOnRACEInterface(context, boType, sAttrName);
	}
	return bAttrExist;
}

/**
 * Looks up the interface attributes of the first cached type group that
 * contains the type or one of its parent types.
 * 
 * @param context
 * @param boType
 * @param sAttrName
 * @return
 */
public boolean doesAttrExistsOnRACEInterface(Context context, String boType, String sAttrName)
{
	boolean bAttrExistForType = false;
	String sMQLResponse = "";

	// Two cached tables are used: one maps a group to an "@"-separated entry whose second part
	// lists attribute names, and the other maps the same group to its list of types.
	Hashtable hCacheOperationTable = new Hashtable();
	hCacheOperationTable.put("Context",context);
	hCacheOperationTable.put("KEY","getRACEParamTypesAndInterface");
	
	HashMap hMap = (HashMap) _integSessionData.getFromCache("Application", "KeyCache", hCacheOperationTable, true);
	
	Hashtable hCacheOperationTable2 = new Hashtable();
	hCacheOperationTable2.put("Context",context);
	hCacheOperationTable2.put("KEY","getTypesAndSubtypes");
	HashMap hMapSubtypeHierarchy = (HashMap) _integSessionData.getFromCache("Application", "KeyCache", hCacheOperationTable2, false);
	
	String sDelim = "|";
				
		// The query prints up to five levels of the type's "derived" chain, separated by "|". Only
		// a response starting with "true|" is kept, minus those five characters.
		String[] mqlArgs = new String[7];
		mqlArgs[0] = boType;
		mqlArgs[1] = "derived";
		mqlArgs[2] = "derived.derived";
		mqlArgs[3] = "derived.derived.derived";
		mqlArgs[4] = "derived.derived.derived.derived";
		mqlArgs[5] = "derived.derived.derived.derived.derived";
		mqlArgs[6] = sDelim;
	
		sMQLResponse = _util.executeMQL(context, "print type $1 select $2 $3 $4 $5 $6 dump $7", mqlArgs);
		if (sMQLResponse.startsWith("true|")) {
			sMQLResponse = sMQLResponse.substring(5);
		} else {
			// A failed query leaves the list empty, so no group matches and the result is false.
			sMQLResponse = "";
		}

	StringList slKeys = new StringList();
	
	StringList slSubtypesOfObject = FrameworkUtil.split(sMQLResponse, sDelim);
	boolean bTypeExist = false;
	
			// The first group found whose type list shares any name with the returned chain
			// supplies the attributes. Which group comes first follows HashMap iteration order.
			Set<String> keyset = hMapSubtypeHierarchy.keySet();
			Iterator<String> keyIter = keyset.iterator();
			while(keyIter.hasNext()){
				String strGroup = keyIter.next();
				StringList sl = (StringList) hMapSubtypeHierarchy.get(strGroup);
				bTypeExist = contains(sl,slSubtypesOfObject);
				if(bTypeExist == true){
					StringList sl2 = FrameworkUtil.split((String) hMap.get(strGroup),"@");
					String strParameters = (String) sl2.get(1);
					int check = strParameters.indexOf(sAttrName);
					
					
					// For example, an entry "G@a1|a2" yields the attribute names a1 and a2.
					slKeys = FrameworkUtil.split(strParameters,"|");
					break;
				}
			}
	
	// Membership is exact, so the name must match an entry character for character.
	bAttrExistForType = slKeys.contains(sAttrName);
	
	return bAttrExistForType;
}
	

/**
 * Checks if the given 2 stringlists have any element as common 
 * @param slChecked
 * @param slCheckAgainst
 * @return
 */
private boolean contains(StringList slChecked, StringList slCheckAgainst){
	// Stops at the first element of the first list that also appears in the second; either list
	// being empty gives false.
	boolean bContains = false;
	for(int i=0;i<slChecked.size();i++){
		String str = (String) slChecked.get(i);
		
		if(slCheckAgainst.contains(str))
		{
			bContains = true;
			break;
		}
	}
	
	return bContains;
	
}

/**
 * Add as many attributes as found from the AttributeList vector
 * each with the value AttrValue.                                
 *
 */
private void addAttributeNode(IEFXmlNodeImpl intoNode, Vector AttrList, String AttrValue, String type)
{ 
 // One node is added per CAD name, all sharing the same value and type; an empty list adds
 // nothing.
 for ( int i=0; i<AttrList.size(); i++)
 {
   String attrNameString = (String) AttrList.elementAt(i);
   IEFXmlNodeImpl attributenode = _generalUtil.createAttributeNode(attrNameString, AttrValue);
   Hashtable mxHashtable = new Hashtable(2);
   mxHashtable.put("type", type);
   attributenode.setAttributes(mxHashtable);
   intoNode.addNode(attributenode);

 }	

}


/**
* For a given map of attributes, fills the maps of those that are system type,
* those that are expressions and those that are actual attributes defined on object.
*
*/
private void getMappedMxAttributesList(Hashtable map, String objType, String design, Hashtable mxKeys, Hashtable systemKeys,Hashtable expressionKeys) throws MCADException {
  // Keys have the form "mxType,mxAttr|cadType". A key without "|" or "," leaves the missing parts
  // empty, and anything after the first "|" is the CAD part.
  try {

    Enumeration keys = map.keys();
    while (keys.hasMoreElements()) {

      String key = (String) keys.nextElement();
      String mxPart = "";
      String cadPart = "";
      Vector attrValues;
      int index = 0;

      if (key.length() > 0) {

        index = key.indexOf("|");
        if (index > -1) {
          mxPart = key.substring(0, index);
          cadPart = key.substring(index + 1);
        }

        String mxType = "";
        String mxAttrName = "";
        index = mxPart.indexOf(",");
        if (index > -1) {
          mxType = mxPart.substring(0, index);
          mxAttrName = mxPart.substring(index + 1);
        }
		
		if(isDebugOn)
        _logger.log("MxType="+mxType+", CADType="+cadPart+", mxAttrName="+mxAttrName, MCADLogger.DEBUG);

        // "all" on either side matches any design or CAD type. For example, "all,$$owner$$|all"
        // puts "owner" in systemKeys, "Part,expr(description)|all" puts "description" in
        // expressionKeys for design Part, and any other name goes to mxKeys.
        if ((mxType.equals(design)) || (mxType.equals("all"))) {
          if ((cadPart.equals(objType)) || (cadPart.equals("all"))) {

            attrValues = (Vector) map.get(key);
            if (mxAttrName.startsWith("$$") && mxAttrName.endsWith("$$")) {
              String sysId = mxAttrName.substring(2, mxAttrName.length() - 2);
              if(isDebugOn)
                _logger.logDebug("=====Adding to System Map " + sysId);
              systemKeys.put(sysId, attrValues);
            }else if (mxAttrName.startsWith("expr(") && mxAttrName.endsWith(")"))
            {
              String exprid = mxAttrName.substring(5, mxAttrName.length() - 1);
              if(isDebugOn)
                _logger.logDebug("=====Adding to Expression Map " + exprid);
                expressionKeys.put(exprid,attrValues);
            }
            else {
              if(isDebugOn)
                _logger.logDebug("=====Adding to Custom Map " + mxAttrName);
              mxKeys.put(mxAttrName, attrValues);
            }
          } 
        } 
      } 
    }
  } catch (Exception ex) {
    MCADServerException.createException(ex.getMessage(), ex);
  }
}  // getMappedMxAttributesList

private String getExpressionValue(Context context, String busid, String attrName) throws MCADException {
  String attrVal = "";
  try {
    
      if ( isDebugOn )
	_logger.logDebug("[getExpressionValue]: Expression attribute command is: print bus "+ "$1" +" select "+"$2" + " dump "+"$3");

      String[] args = new String[3];
      args[0] = busid;
      args[1] = attrName;
      args[2] = "|";

    // The expression is selected on the object and dumped with "|". For example, "true|Steel"
    // yields "Steel", since the first five characters are dropped.
    String mqlanswer = _util.executeMQL(context, "print bus $1 select $2 dump $3", args);
    if (mqlanswer.startsWith("true")) {
      attrVal = mqlanswer.substring(5);
    } else {
      MCADServerException.createException(mqlanswer.substring(5), null);
    }
  } catch (Exception ex) {
    MCADServerException.createException(ex.getMessage(), ex);
  }
  return attrVal;
}
  
  /**
   * Tries identification sources in order until one gives an object: auto-recognition data,
   * session identification by type, name, directory and file, then the recognized latest revision.
   * If none does, the failure is reported with a status-based message.
   */
  private BusinessObject getBusObjectForNode(Context context, IEFXmlNode node, String familyName, MCADSessionData sessionData) throws Exception {
    BusinessObject busObject = null;
    Hashtable argsTable = new Hashtable();
    String type = node.getAttribute("type");
    String name = node.getAttribute("name");
    String bustype = node.getAttribute("bustype");
    String busname = node.getAttribute("busname");
    String busRev = node.getAttribute("busrevision");
    String busid = node.getAttribute("busid");
    String clientDirNameAttr = MCADUtil.getDirNameFromCadObjectNode(node);
    String clientFileNameAttr = MCADUtil.getFileNameFromCadObjectNode(node);

    // For instance-like types the lookup name is built from the family name and the instance name.
    if (_globalConf.isTypeOfClass(type, "TYPE_INSTANCE_LIKE")) {
        name = _generalUtil.getNameForInstance(familyName, name);
    }

    // Since && binds tighter than ||, auto-recognition runs when the type, name and revision are
    // all non-empty, or when the busid alone is non-empty.
    if (bustype != null && busname != null && busRev != null && !bustype.equals("") && !busname.equals("") && !busRev.equals("") || busid != null && !busid.equals("")) {
      busObject = _generalUtil.getBusinessObjectForAutoRecognition(context, bustype, busname, busRev, busid);
    }

    if (busObject == null) {
      busObject = _sessionDataMgr.identifyBusinessObjectWithName(context, type, name, clientDirNameAttr, clientFileNameAttr,sessionData, true);
    }
    
    //no identification found yet, fall back to the recognized latest revision
    if (busObject == null) {
        String latestRevBusId = _generalUtil.getRecognizedLatestRevisionBusId(context, type, name);
        if ( latestRevBusId  != null && !latestRevBusId.equals("")) {
        	try {
        		// The latest revision is opened and closed to confirm it is accessible; a failure
        		// here is raised with its own message.
        		busObject = new BusinessObject(latestRevBusId);
        		busObject.open(context);
        		busObject.close(context);		        
        	} catch ( Exception err) {
        		MCADServerException.createException(err.getMessage(), err);
        	}	
        }
     }    

    if (busObject == null) {
      Vector acceptableTypes = MCADUtil.getListOfActualTypes(_globalConf.getMappedBusTypes(type));
      Vector dirVector = new Vector();

      // A status of "NEW" means the name was not found among the acceptable mapped types and gets
      // a managed IEF0262230296 error; any other status is reported as an unrecognized version in
      // the given directory.
      String retStatus = _generalUtil.getBusObjStatusNInfo(context, name, acceptableTypes, dirVector);
      if (retStatus.equalsIgnoreCase("NEW")) {
        argsTable.put("NAME", name);
        MCADServerException.createManagedException(MCADServerException.getErrorCode("IEF0262230296", null), serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0262230296", argsTable), null);
      } else {
        argsTable.put("NAME", name);
        argsTable.put("DIRNAME", clientDirNameAttr);
        MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.CouldNotRecognizeVersion", argsTable), null);
      }
    }
    return busObject;
  } // getBusObjectForNode

  /**
   * convert the error string to an IEFXmlNode
   * @param erros the error message
   * @return the message node
   */
  private IEFXmlNode convertErrorToCharNode(String erros) {
    IEFXmlNodeImpl errorNode = new IEFXmlNodeImpl(1);
    errorNode.setName("message");

    // A null or empty text leaves the message element with no content child.
    if (erros != null && erros.length() > 0) {
      IEFXmlNodeImpl errorCharNode = new IEFXmlNodeImpl(8);
      errorCharNode.setContent(erros);
      errorNode.addNode(errorCharNode);
    }
    return errorNode;
  } //


}
