package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Expansion;
import matrix.db.ExpansionWithSelect;
import matrix.db.RelationshipList;
import matrix.db.Store;
import matrix.db.Visuals;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MCADMxUtil {

	protected MCADServerLogger 			logger = null;
	protected MCADServerResourceBundle  serverResourceBundle = null;
	private IEFCache                    iefCache = null;

	public boolean copyAttributesForFinalization(Context context, MCADGlobalConfigObject mcadGlobalConfigObj, BusinessObject fromObject, BusinessObject toObject, boolean copyEmptyAttrs) throws Exception {

		boolean retStatus = true;
		Hashtable tmpHshTbl = new Hashtable();

		log("[MCADMxUtil.copyAttributes]Copying attributes from object "+ fromObject.getTypeName() + " " + fromObject.getName(), 3);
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
		
		logger.log("[MCADMxUtil.getDefaultPoliciesForType]Getting the Deafult Design and Version Policies Vector for a Design Type", 3);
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
			log("[MCADMxUtil.startReadOnlyTransaction] Rolling back the previous transaction", 3);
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
			log("[MCADMxUtil.updateLCOAttributesAfterRename] Failed to rename the LCO for -->" + ex.getMessage(), 6); 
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
			log("[MCADMxUtil.hasPromoteAccess] Exception in hasPromoteAccess" + e.getMessage(), 6); 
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
			log("[MCADMxUtil.hasLockAccess] Exception in hasLockAccess" + e.getMessage(), 6);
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
			log("[MCADMxUtil.hasLockAccess] Exception in hasReadAccess" + e.getMessage(), 6); 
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
			log("[MCADMxUtil.hasLockAccess] Exception in hasShowAccess" + e.getMessage(), 6); 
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
		Hashtable paramTable = new Hashtable();
		paramTable.put("Context", context);
		paramTable.put("AttributeName", attributeName);
		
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

}
