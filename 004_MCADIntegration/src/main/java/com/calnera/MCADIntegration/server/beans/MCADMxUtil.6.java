package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessType;
import matrix.db.ClientTaskItr;
import matrix.db.ClientTaskList;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.db.SignatureList;
import matrix.db.State;
import matrix.db.StateBranch;
import matrix.db.StateBranchItr;
import matrix.db.StateBranchList;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MCADMxUtil {
	protected MCADServerLogger logger = null;
	protected MCADServerResourceBundle serverResourceBundle = null;
	private char specialChars[] = new char[9];
	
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
	logger.log("[MCADMxUtil::getErrorMessageFromClientTaskList]Retrieving the client tasks list.......",3);

		try {
			context.updateClientTasks();
			synchronized (context.getClientTasks()) {
				ctList = context.getClientTasks();
			}
			ctIterator = new ClientTaskItr(ctList);
			while (ctIterator.next()) {				
				logger.log("[MCADMxUtil::getErrorMessageFromClientTaskList]Iterating the client tasks list.......in the loop",3);					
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
	 * @return
	 * @throws MCADException
	 */
	public String getChildObjectCount (Context context, String objectId) 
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
        sExprVal.append(" recurse to all ");
        String exprValCommand = sExprVal.toString();
        logger.logDebug("[MCADMxUtil.getChildObjectCount] exprValCommand = " + exprValCommand);

        String resultStr = executeMQL(context, exprValCommand);
        if (resultStr.startsWith("true")) {
        	objectCount = resultStr.substring(5);
        }

		return objectCount;
	}	
}
