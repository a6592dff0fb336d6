package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipItr;
import matrix.db.RelationshipList;
import matrix.util.MatrixException;
import matrix.util.StringList;

// Helpers that build working-set values, compose instance names, read mapped attributes,
// and walk family and relationship links.
public class MCADServerGeneralUtil {

	private MCADMxUtil _util = null;
	private MCADGlobalConfigObject _GlobalConf = null;
	private MCADIntegrationSessionData _integSessionData = null;
	private String _errStr = "";
	private Hashtable exceptionDetails = new Hashtable();
	
	private boolean isDebugOn = false;
	
	
	public String getValueForWorkingSetForCheckout(String sParentId, String sInstanceId, 
				  								   String cadName, boolean isMultiFile){
				
		// An empty CAD name becomes one space so its field between separators is never
		// zero-length, e.g. "P1|I1| |false". A null name is appended as the text "null".
		if(cadName != null && cadName.equals("")) {
			cadName = " ";
		}
		String separator = "|";
		StringBuffer value     = new StringBuffer(sParentId);

		value.append(separator); 
		value.append(sInstanceId);
		
		value.append(separator); 
		value.append(cadName);

		value.append(separator); 
		value.append(isMultiFile);
		
		return value.toString();

	}
	public String getValueForWorkingSetForCheckout(String sParentId,  String sInstanceId, 
		      String cadName, String acceptFileName, boolean isMultiFile){
						
		if(cadName != null && cadName.equals("")) {
			cadName = " ";
		}
		String separator = "|";
		StringBuffer value     = new StringBuffer(sParentId);

		value.append(separator); 
		value.append(sInstanceId);
		
		value.append(separator); 
		value.append(cadName);

		value.append(separator); 
		value.append(isMultiFile);
		
		// The accepted file name goes last, after the multi-file flag:
		// "P1|I1|part.prt|true|a.prt".
		value.append(separator); 
		value.append(acceptFileName);
		
		return value.toString();
		
		}
		
	public String getValueForWorkingSetForLockUnlockFromCSE(String sParentId,  String sInstanceId, 
									  String cadName){
		

		// Uses the protocol unit separator instead of "|". An empty CAD name is not replaced here,
		// so the last field can be empty.
		String separator = MCADAppletServletProtocol.UNIT_SEPERATOR;
		StringBuffer value     = new StringBuffer(sParentId);

		value.append(separator); 
		value.append(sInstanceId);
		
		value.append(separator); 
		value.append(cadName);
		
		return value.toString();

	}
	
	public String getNameForInstance(String sGivenName, String revision) {
		return MCADUtil.getNameForInstance(_GlobalConf, sGivenName, revision);
	}
	
	public String getIndivisualInstanceName(String nameForInstance) {
		return MCADUtil.getIndivisualInstanceName(_GlobalConf, nameForInstance);
	}	

	public String getIndivisualInstanceName(String objName, String revision) {
		return MCADUtil.getIndivisualInstanceName(_GlobalConf, objName, revision);
	}
	  public StringList getIndivisualInstanceName(String partNameToBeUsed, String instanceNameToBeUsed, 
								   String revision, String title){
		  
		  StringList myToReturn = new StringList(2);
		  
		  // Only the three listed strategies consult the unique-instance-name setting; any other
		  // strategy takes the non-unique path. The result always has two entries, part then
		  // instance, with "" for a null or empty input.
		  if(_GlobalConf.getNamingStrategy().equals("AlwaysNumber")){
			  if(_GlobalConf.isUniqueInstanceNameInDBOn()) {
				  myToReturn = nameTitleWhenUniqueInstanceNameInDBTrue(partNameToBeUsed, instanceNameToBeUsed,revision, title);
				  
				} else {
					myToReturn = nameTitleWhenUniqueInstanceNameInDBFalse(partNameToBeUsed, instanceNameToBeUsed,revision, title);
					
				}
		  } else if(_GlobalConf.getNamingStrategy().equals("AlwaysFromFile")){
			  if(_GlobalConf.isUniqueInstanceNameInDBOn()) {
				  myToReturn = nameTitleWhenUniqueInstanceNameInDBTrue(partNameToBeUsed, instanceNameToBeUsed,revision, title);
				  
				} else {
					myToReturn = nameTitleWhenUniqueInstanceNameInDBFalse(partNameToBeUsed, instanceNameToBeUsed,revision, title);
					
				}
			  
		  } else if(_GlobalConf.getNamingStrategy().equals("AlwaysFromFileExceptInstances")){
			  if(_GlobalConf.isUniqueInstanceNameInDBOn()) {
				  myToReturn = nameTitleWhenUniqueInstanceNameInDBTrue(partNameToBeUsed, instanceNameToBeUsed,revision, title);
				  
				} else {
					myToReturn = nameTitleWhenUniqueInstanceNameInDBFalse(partNameToBeUsed, instanceNameToBeUsed,revision, title);
					
				}
					 
		  } else {
			  	myToReturn = nameTitleWhenUniqueInstanceNameInDBFalse(partNameToBeUsed, instanceNameToBeUsed,revision, title);
				
			} 

			return myToReturn;
	  }

	  private StringList nameTitleWhenUniqueInstanceNameInDBTrue(String partNameToBeUsed, String instanceNameToBeUsed,
		        String revision, String title) {
			StringList  toSend = new StringList(2);

			if (partNameToBeUsed != null && !"".equals(partNameToBeUsed)) {
				toSend.add(partNameToBeUsed);
			} else {
				toSend.add("");
			}

			if (instanceNameToBeUsed != null && !"".equals(instanceNameToBeUsed)) {
				toSend.add(MCADUtil.getIndivisualInstanceName(instanceNameToBeUsed,
					true, title));
			} else {
				toSend.add("");
			}

			return toSend;
		}

		private StringList nameTitleWhenUniqueInstanceNameInDBFalse(String partNameToBeUsed, String instanceNameToBeUsed, 
			        String revision, String title) {
			StringList  toSend = new StringList(2);

			if (partNameToBeUsed != null && !"".equals(partNameToBeUsed)) {
				// Only this path reformats the part name with the revision; the unique path keeps
				// it as given.
				toSend.add(MCADUtil.getIndivisualInstanceName(_GlobalConf, partNameToBeUsed,revision));
			} else {
				toSend.add("");
			}

			if (instanceNameToBeUsed != null && !"".equals(instanceNameToBeUsed)) {
				toSend.add(MCADUtil.getIndivisualInstanceName(instanceNameToBeUsed,
						true, title));
			} else {
				toSend.add("");
			}

			return toSend;
		}
	
	
	/**
	 * Returns the family part of an object name of the form "instance(family)",
	 * or the name unchanged when instance names are unique in the database.
	 */
	public String getFamilyNameFromObjectName(String partName){
		
		return getFamilyNameFromObjectName(partName,!_GlobalConf.isUniqueInstanceNameInDBOn());
	}
	
	/**
	 * Extraction runs only when the flag is true. The one-argument form passes true when unique
	 * instance naming is off. It keeps the text after the last "(" and drops the final character,
	 * whatever it is, so "bolt(M6)" gives "M6". A name that begins with "(" or has none is
	 * returned unchanged. partName must not be null.
	 */
	public String getFamilyNameFromObjectName(String partName,boolean isUniqueInDBFlag){
		
		String famName = partName;
		if(isUniqueInDBFlag){
			int loc = partName.lastIndexOf("(");
			if(loc > 0) {
				famName = partName.substring(loc+1,(partName.length()-1));
			}
		}
		return famName; 
	}
	
	public boolean getMappedAttributeOnObject(String type, Hashtable attrTable) throws MCADException{
		String METHOD_NAME = "getMappedAttributeOnObject";
		
		boolean retValue = true; 
		
		// The last mapped type entry decides the attribute. An empty vector makes lastElement
		// throw NoSuchElementException.
		Vector typeInHash = _GlobalConf.getMappedBusTypes(type);
		
		String objToUse = (String)typeInHash.lastElement();

		if(isDebugOn){
			log("[---------------------------------------]", 3);		
			log("[MCADServerGeneralUtils."+METHOD_NAME+"] MApped Type entry in GCO : "+objToUse, 3);
		}
		
		String attrString = getTypeAttributeInfo(objToUse);
		
		// The setting must split on ":" into exactly two tokens, name then value. StringTokenizer
		// skips empty tokens, so "a::b" passes and "a:b:c" does not. An empty setting leaves
		// attrTable unchanged.
		if(attrString.length() > 0){
			StringTokenizer toGetAttrNValue = new StringTokenizer(attrString,":");
			if(toGetAttrNValue.countTokens() != 2){
				_errStr = "Failed to get Standard Mapped Attribute On Business Object Check Syntax in Global Config Object setting";
				log("[MCADServerGeneralUtils."+METHOD_NAME+"] : "+_errStr, 6);
				MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetStdMappedAttr"), null);
				
			} else {
				String nameOfAttr = toGetAttrNValue.nextToken();
				String valOfAttr = toGetAttrNValue.nextToken();
				
				if(isDebugOn){
					log("[MCADServerGeneralUtils."+METHOD_NAME+"] Name of MAPPED attr to set is: "+nameOfAttr, 3);
					log("[MCADServerGeneralUtils."+METHOD_NAME+"] Value of MAPPED attr to set is: "+valOfAttr, 3);
				}
				attrTable.put(nameOfAttr,valOfAttr);
				
			}
		}
		
		// The return value is always true.
		return retValue;
	}
	
	/**
	 * Returns the trimmed text between the last "(" and the last ")" after it, or "" if either is
	 * missing. For example, "Part( Size:Small )" gives "Size:Small".
	 */
	public String getTypeAttributeInfo(String objToUse) {
		String toReturn = "";

		String srchString1 = "(";
		String srchString2 = ")";

		int loc = 0;
		
		if((loc = objToUse.lastIndexOf(srchString1)) != -1){
			String secondPart = objToUse.substring(loc+1);
			if((loc = secondPart.lastIndexOf(srchString2)) != -1) {
				toReturn = secondPart.substring(0,loc).trim();
			}
		} 

		return toReturn;
	}
	
	public Hashtable getAllWheareUsedRelationships(Context context, BusinessObject bObj, boolean isFamRel,
											       String ofClass) throws MCADException{
		
		Hashtable allRelsNDirMap = new Hashtable();
		
		String sAssmRel = null;
		
		Hashtable hAllAssmRelInGCO = null;
		try {
			hAllAssmRelInGCO = _GlobalConf.getRelationshipsOfClass(ofClass);
			
		} catch (Exception e) {
			log("[MCADServerGeneralUtil.getAllWheareUsedRelationships]: Error while Accessing Global Config Object..."+e.getMessage(), 6);
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), e);

		}
		
		Enumeration hGCOEnum = hAllAssmRelInGCO.keys();
		
		while(hGCOEnum.hasMoreElements()){
			sAssmRel = (String) hGCOEnum.nextElement();
			String sDirection = (String)hAllAssmRelInGCO.get(sAssmRel);

			
			String sFamDir = "";
			
			// For family relationships the configured direction is inverted before fetching. The
			// map value is therefore the side on which bObj was queried, not the configured
			// direction.
			if(isFamRel){
				if(sDirection.equals("to")){
					sFamDir = "from";
				} else {
					sFamDir = "to";
				}
			} else {
				sFamDir = sDirection;
			}
			
			RelationshipList toReturn = null;
			try {
				
				// The object is opened only around the fetch. The full from or to list is fetched
				// for every configured relationship and filtered by type name below.
				bObj.open(context);

				if(sFamDir.equals("from")){
					toReturn = _util.getFromRelationship(context, bObj, (short) 0, false);
				} else {
					toReturn = _util.getToRelationship(context, bObj, (short) 0, false);
				}
				
				bObj.close(context);
				
			} catch (MatrixException e) {
				logError("[MCADServerGeneralUtil.getAllWheareUsedRelationships]:"+e.getMessage());
				MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), e);

			}

			if (toReturn != null ) {
				RelationshipItr rItr = new RelationshipItr(toReturn);
				while(rItr.next()){
					Relationship rel = (Relationship)rItr.obj();
					if(rel.getTypeName().equals(sAssmRel)){
						allRelsNDirMap.put(rel, sFamDir);
					}
				}
			} 

		}
		
		return allRelsNDirMap;
	}
	
	public String getTopLevelFamilyObjectForInstance(Context context, String objId) throws Exception {
		Set objList = new HashSet(1);
		objList.add(objId);
		
		Hashtable result = getTopLevelFamilyObjectForInstanceIDs(context, objList, false);
		
		// Returns null when the object has no FamilyLike link, since no key is added for it.
		return (String)result.get(objId);
	}
	
	/**
	 * For each instance id, finds the family object linked through the FamilyLike relationship
	 * configuration. Ids with no such link get no entry. With isMajor set, an entry whose family
	 * object is not a major object is replaced by the object reached over VersionOf from that
	 * family object.
	 */
	public Hashtable getTopLevelFamilyObjectForInstanceIDs(Context context, Set objectIds, boolean isMajor) throws Exception {
		Hashtable result = new Hashtable(objectIds.size());
    	Hashtable allFamLikeRels = _GlobalConf.getRelationshipsOfClass("FamilyLike");
    	Hashtable relAndDirectionMap = new Hashtable(allFamLikeRels.size());
    	Enumeration relElem =  allFamLikeRels.keys();
    	
    	while(relElem.hasMoreElements()){
    		String sRel = (String)relElem.nextElement();
    		String dir = (String) allFamLikeRels.get(sRel);
    		
    		StringBuffer gcoAttrPrefixTemplate = new StringBuffer();
    		gcoAttrPrefixTemplate.append(dir);
    		gcoAttrPrefixTemplate.append("[");
    		gcoAttrPrefixTemplate.append(sRel);
    		gcoAttrPrefixTemplate.append("].");
    		relAndDirectionMap.put(sRel,gcoAttrPrefixTemplate.toString());
    	}

		String selectableName = "";
		String selectableRelId = "";
		String selectableType = "";
		
    	Enumeration relAndDirectionEnum = relAndDirectionMap.keys();
    	// The far end is the opposite of the configured direction. Example: R configured "to"
    	// gives the prefix "to[R]." plus "from.", so the id selectable is "to[R].from.id".
    	while(relAndDirectionEnum.hasMoreElements()){
    		String relName = (String)relAndDirectionEnum.nextElement();
    		String calcStr =  (String)relAndDirectionMap.get(relName);
    		
    		String fDir = (String)allFamLikeRels.get(relName);
    		String condDir = "from"; 
    		if(fDir.equals("from")) {
    			condDir = "to";
    		}
    		
    		StringBuffer nameFormulationBuff = new StringBuffer(calcStr);
    		nameFormulationBuff.append(condDir);
    		nameFormulationBuff.append(".");
    		
    		StringBuffer idFormulationBuff = new StringBuffer(nameFormulationBuff.toString());
    		idFormulationBuff.append("id");
    		selectableRelId = idFormulationBuff.toString(); 

    		StringBuffer typeFormulationBuff = new StringBuffer(nameFormulationBuff.toString());
    		typeFormulationBuff.append("type");
    		selectableType = typeFormulationBuff.toString(); 

    		nameFormulationBuff.append("name");
    		selectableName = nameFormulationBuff.toString(); 
		}
    	
    	final Hashtable objIDToIDsForLatest = new Hashtable();
    	String idStrs[] = new String[objectIds.size()];
    	objectIds.toArray(idStrs);
    	
    	StringList busSelects = new StringList();
		busSelects.add("id");
		busSelects.add("name");
    	busSelects.add(selectableRelId);
    	busSelects.add(selectableType);
    	
    	BusinessObjectWithSelectList bowsList = BusinessObject.getSelectBusinessObjectData(context, idStrs, busSelects);
    	for(int i=0; i<bowsList.size(); i++){
    		BusinessObjectWithSelect bows = (BusinessObjectWithSelect) bowsList.getElement(i);
    		
    		String origObjID = bows.getSelectData("id");
    		
    		StringList obtainedDataForRelIDSlist = bows.getSelectDataList(selectableRelId);
    		StringList obtainedDataForTypeSlist = bows.getSelectDataList(selectableType);
    		
    		StringList obtainedDataForRelTypeSlist = bows.getSelectDataList(selectableType);
			
    		// A null list means the instance has no family link and is left out of the result.
    		// With several linked ids, the last one is used as the key into getLatestAmongIds to
    		// pick the one kept.
    		if(obtainedDataForRelIDSlist != null){
				String dName = (String)obtainedDataForRelIDSlist.lastElement();
				if(obtainedDataForRelIDSlist.size() > 1){
					Hashtable latestOfIDs = getLatestAmongIds(context,obtainedDataForRelIDSlist);
					
					dName = (String)latestOfIDs.get(dName);
				}
    			String sRelType = (String)obtainedDataForRelTypeSlist.get(obtainedDataForRelIDSlist.indexOf(dName));
    			
				result.put(origObjID, dName);
	    		if(isMajor){
					if(!_util.isMajorObject(context, dName)){
						objIDToIDsForLatest.put(origObjID, dName);
					}
				}
			}
    	}

    	// Only instances whose family object is not major are revisited here, in one batched
    	// query.
    	if(isMajor){
	    	if(objIDToIDsForLatest.size() > 0){
	    		HashMap objIDToFamObjIDsForLatest = new HashMap();
	    		String revExpr = "from["+MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf")+"].to.id";

	    		String objIDStrs[] = new String[objIDToIDsForLatest.size()];
	    		objIDToIDsForLatest.values().toArray(objIDStrs);
	    		
	    		StringList objIDSelectables = new StringList(2);
	    		objIDSelectables.add("id");
	    		objIDSelectables.add("name");
	    		objIDSelectables.add(revExpr);
	    		
	    		BusinessObjectWithSelectList objIDsList = BusinessObject.getSelectBusinessObjectData(context, objIDStrs, objIDSelectables);
	    		for(int i=0; i<objIDsList.size(); i++){
	    			BusinessObjectWithSelect onlyObjID = (BusinessObjectWithSelect)objIDsList.getElement(i);
	    			
	    			String oID = onlyObjID.getSelectData("id");
	    			String latObjID = onlyObjID.getSelectData(revExpr);
	    			// current objID is the latest one
	    			if(latObjID == null || latObjID.equals("")) {
	    				latObjID = oID; 				
	    			}
	    			objIDToFamObjIDsForLatest.put(oID,latObjID);
	    		}
	    		
	    		// Keys are instance ids and values their first-pass family ids. Each result entry
	    		// is overwritten with the VersionOf target. Example: instance I1 with minor family
	    		// F1, whose VersionOf id is M1, ends as I1 -> M1.
	    		Enumeration nonLatsObjIDs = objIDToIDsForLatest.keys();
	    			while(nonLatsObjIDs.hasMoreElements()){
	    				String latObjID = (String)nonLatsObjIDs.nextElement();
	    				String famObjID = (String)objIDToIDsForLatest.get(latObjID);
	    				String latsFamObjID = (String)objIDToFamObjIDsForLatest.get(famObjID);
	    				result.put(latObjID,latsFamObjID);
	    			}
	    	}
    	}
    	
		return result;
	}

	public BusinessObject getFamilyObjectForInstance(Context context, BusinessObject instanceBo) throws MCADException{
		BusinessObject toReturn = null;
		
		try {
			Hashtable primaryRelationship = null;
			
			primaryRelationship = getPrimaryRelationshipFromInstance(context, instanceBo);
			
			Relationship primRel = null;
			Enumeration relEnum = primaryRelationship.keys();
			
			if(relEnum.hasMoreElements()){
				primRel = (Relationship) relEnum.nextElement();
				String direction = (String)primaryRelationship.get(primRel);
				// "to" means the instance sits at the to end, so the family object is the from
				// end. An empty map leaves the result null.
				if(direction.equals("to")){
					toReturn = primRel.getFrom();
				} else {
					toReturn = primRel.getTo();
				}
			}

		} catch (Exception e) {
			// exceptionDetails is a shared field, so this NAME entry stays in it for later
			// messages.
			exceptionDetails.put("NAME",instanceBo.getName());
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetFamilyObjForInstance",exceptionDetails), e);
		}
		
		return toReturn;
	}
	
	/**
	 * Returns at most one entry: the opened FamilyLike relationship of the instance, mapped to its
	 * configured direction. The map is empty when the instance has no such link.
	 */
	public Hashtable getPrimaryRelationshipFromInstance(Context context, BusinessObject instanceBo) throws MCADException{
		Hashtable primaryRelationshipHash = new Hashtable();
		
		String dName = ""; 
		String dVersion = "";
		
		Hashtable allFamLikeRels =_GlobalConf.getRelationshipsOfClass("FamilyLike");
		
		try{
		    	Hashtable relAndDirectionMap = new Hashtable(allFamLikeRels.size());
		    	Enumeration relElem =  allFamLikeRels.keys();
		    	while(relElem.hasMoreElements()){
		    		String sRel = (String)relElem.nextElement();
		    		String dir = (String) allFamLikeRels.get(sRel);
		    		
		    		StringBuffer gcoAttrPrefixTemplate = new StringBuffer();
		    		gcoAttrPrefixTemplate.append(dir);
		    		gcoAttrPrefixTemplate.append("[");
		    		gcoAttrPrefixTemplate.append(sRel);
		    		gcoAttrPrefixTemplate.append("].");
		    		relAndDirectionMap.put(sRel,gcoAttrPrefixTemplate.toString());
		    	}

	    	String selectableName = "";
	    	String selectableRelId = "";
	    	String selectableType = "";

	    	Enumeration relAndDirectionEnum = relAndDirectionMap.keys();
	    	while(relAndDirectionEnum.hasMoreElements()){
	    		String relName = (String)relAndDirectionEnum.nextElement();
	    		String calcStr =  (String)relAndDirectionMap.get(relName);
	    		
	    		String fDir = (String)allFamLikeRels.get(relName);
	    		String condDir = "from"; 
	    		if(fDir.equals("from")) {
	    			condDir = "to";
	    		}
	    		
	    		// Here the "Type" selectable holds the relationship id and the "Name" one the
	    		// relationship name. For R configured "from": "from[R].to.id" is the family object
	    		// id, "from[R].id" the relationship id, "from[R].name" the name.
	    		StringBuffer nameFormulationBuff = new StringBuffer(calcStr);
	    		nameFormulationBuff.append(condDir);
	    		nameFormulationBuff.append(".id");
	    		selectableRelId = nameFormulationBuff.toString(); 

	    		StringBuffer idFormulationBuff = new StringBuffer(calcStr);
	    		idFormulationBuff.append("id");
	    		selectableType = idFormulationBuff.toString(); 

	    		StringBuffer typeFormulationBuff = new StringBuffer(calcStr);
	    		typeFormulationBuff.append("name");
	    		selectableName = typeFormulationBuff.toString(); 
			}
		    	
		    	
		    	String objId[] = new String[1];
		    	objId[0] = instanceBo.getObjectId(context);
		    	
		    	StringList busSelects = new StringList();
		    	busSelects.add("id");
		    	busSelects.add("name");
		    	busSelects.add(selectableRelId);
		    	busSelects.add(selectableType);
		    	busSelects.add(selectableName);

		    	BusinessObjectWithSelectList result = BusinessObject.getSelectBusinessObjectData(context, objId, busSelects);
		    	BusinessObjectWithSelect onlyBow = (BusinessObjectWithSelect) result.getElement(0);

		    	StringList obtainedRelSlist = onlyBow.getSelectDataList(selectableRelId);
		    	StringList obtainedDataForRelTypeSlist = onlyBow.getSelectDataList(selectableType);
		    	StringList obtainedDataForRelNameSlist = onlyBow.getSelectDataList(selectableName);

		    	if(obtainedRelSlist != null){
					String dName1 = (String)obtainedRelSlist.lastElement();
					if(obtainedRelSlist.size() > 1){
						Hashtable latestOfIDs = getLatestAmongIds(context,obtainedRelSlist);
						dName1 = (String)latestOfIDs.get(dName1);
					}
	    			// The three select lists are aligned by position, so the index of the chosen
	    			// family id also picks out its relationship id and name.
	    			String sRelID = (String)obtainedDataForRelTypeSlist.get(obtainedRelSlist.indexOf(dName1));
	    			String sRelName = (String)obtainedDataForRelNameSlist.get(obtainedRelSlist.indexOf(dName1));

	    			Relationship nextFamLikeRel = new Relationship(sRelID);
	    			nextFamLikeRel.open(context);
	    			
					// The relationship name is the key back into the FamilyLike map, giving the
					// direction stored as the value.
					primaryRelationshipHash.put(nextFamLikeRel, allFamLikeRels.get(sRelName));			    			
				}
		} catch(Exception e){
			MCADServerException.createException(e.getMessage(), e);
		}
		
		
		return primaryRelationshipHash;
	}
	
	public Vector getInstanceListForFamilyObject(Context context, String famName) throws MCADException, MatrixException {
		Vector toReturn = new Vector();
		
		BusinessObject familyBo = null;
		
		try {
			// The keys of the related-object map, with the family direction inversion applied,
			// form the instance list.
			Hashtable secondLevelBos =  this.getAllRelatedObjects(context, famName, true, "FamilyLike");
			Enumeration secBos = secondLevelBos.keys();

			while(secBos.hasMoreElements()){
				toReturn.addElement(secBos.nextElement());
			}
		} catch(MCADException e){
			// The family object is opened only to read its name for the error message.
			familyBo = new BusinessObject(famName); 
			familyBo.open(context);
			exceptionDetails.put("NAME",familyBo.getName());
			familyBo.close(context);
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetFamilyObjForInstance",exceptionDetails),e);
			
		}

		return toReturn;
	}

	public Hashtable getAllWheareUsedObjects(Context context, BusinessObject bObj,boolean isFamRel,
												String ofClass) throws MCADException {
		final String METHOD_NAME = "[MCADServerGeneralUtil.getAllWheareUsedObjects]:";

		Hashtable whereUsedObjsfound = new Hashtable();
		
		try {
			Hashtable whereUsedRels = getAllWheareUsedRelationships(context, bObj, isFamRel, ofClass);
			
			if (isDebugOn) {
				logDebug("[MCADServerGeneralUtil.getAllWheareUsedObjects]:" + "Got these many Assembly Class relatinships:::::::: "+ whereUsedRels.size());
			}
			
	    	Enumeration elem = whereUsedRels.keys();

	    	while(elem.hasMoreElements()){
	    		Relationship rel = (Relationship) elem.nextElement();
	    		String sDirection = (String) whereUsedRels.get(rel);
				BusinessObject otherSide = null;
				rel.open(context);
	    		
	    		// A "from" entry means bObj is the from end, so the where-used object is the to
	    		// end.
	    		if(sDirection.equals("from")) {
	    			otherSide = rel.getTo();
	    		} else {
	    			otherSide = rel.getFrom();
	    		}
	    		
	    		rel.close(context);
	    		
				// Keys are the BusinessObjects from getTo or getFrom. Values are the direction of
				// the relationship as seen from bObj.
				whereUsedObjsfound.put(otherSide, sDirection);	    		
	    	}
	    	
	    } catch (Exception e) {
				log(METHOD_NAME + e.getMessage(),
						6);
				MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.InternalError"), e);
			}
			return whereUsedObjsfound;
		
	}
	
	public Hashtable getAllRelatedObjects(Context context,String sObjId,boolean isFamRel,
											String ofClass) throws MCADException{
		final String METHOD_NAME = "[MCADServerGeneralUtil.getAllRelatedObjects]:";
		
		Hashtable allRelatedObjs = new Hashtable();
		
		String sAssmRel = null;
		Hashtable hAllAssmRelInGCO = null;
		
		try {
			hAllAssmRelInGCO = _GlobalConf.getRelationshipsOfClass(ofClass);

		} catch (Exception e) {
			log(METHOD_NAME + " Error while Accessing Global Config Object..."+e.getMessage(), 6);
			MCADServerException.createException(e.getMessage(), e);
		}
		
		Enumeration hGCOEnum = hAllAssmRelInGCO.keys();
		HashMap relationNameVsScopeOfQuery = new HashMap();

		while(hGCOEnum.hasMoreElements()){
			sAssmRel = (String) hGCOEnum.nextElement();
			String sDirection = (String)hAllAssmRelInGCO.get(sAssmRel);
			String sFamDir = "";

			if(isFamRel){
				if(sDirection.equals("to")){
					sFamDir = "from";
				} else {
					sFamDir = "to";
				}
			} else {
				sFamDir = sDirection;
			}
			
			// Example: relationship R with effective direction "from" gives "from[R].to.id"; with
			// "to" it gives "to[R].from.id".
			String toAdd = "";
			if(sFamDir.equals("from")) {
				toAdd = new StringBuffer("from[").append(sAssmRel).append("].to.id").toString();			
			} else {
				toAdd = new StringBuffer("to[").append(sAssmRel).append("].from.id").toString();
			}
			
			relationNameVsScopeOfQuery.put(sAssmRel,toAdd);
		}

		try {

			String[] objIds = new String[1];
			objIds[0] = sObjId;

			StringList busSelects = new StringList(hAllAssmRelInGCO.size());
			busSelects.addAll(relationNameVsScopeOfQuery.values());

			BusinessObjectWithSelectList bObjWithAttrColl = BusinessObjectWithSelect
					.getSelectBusinessObjectData(context, objIds, busSelects);
			
			BusinessObjectWithSelect selRes = (BusinessObjectWithSelect) bObjWithAttrColl.getElement(0);
			
			for(Iterator iter=busSelects.iterator(); iter.hasNext(); ) {
				String scopeOfQuery = (String)iter.next();
				String direction = "from";
				// The direction is read back from the selectable's prefix, so it matches the
				// effective direction used to build it.
				if(scopeOfQuery.startsWith("to")) {
					direction = "to";
				}
				
				StringList objIDList = selRes.getSelectDataList(scopeOfQuery);
				if(objIDList != null) {
					for(int i=0; i<objIDList.size(); i++){
						String dObjId = (String)objIDList.elementAt(i);
						// Each related id becomes a key, valued by that direction. The objects are
						// built from ids and not opened.
						allRelatedObjs.put(new BusinessObject(dObjId), direction);		
					}					
				}
			}
			
		} catch (Exception e) {
			logError(METHOD_NAME + e.getMessage());
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.getAllRelatedObjects"), e);
		}
		return allRelatedObjs;
	}
	
	
}
