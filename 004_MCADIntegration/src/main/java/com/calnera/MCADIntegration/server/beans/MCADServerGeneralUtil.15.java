package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.DomainRelationship;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.List;
import matrix.util.StringList;

/**
 * Helper for part family instances, version (major/minor) lookups and clean-up of relationships by
 * relationship class. _util and _GlobalConf are dereferenced without checks, so both must be set
 * before use.
 */
@SuppressWarnings({ "deprecation" })
public class MCADServerGeneralUtil
{
	private MCADMxUtil _util = null;
	private MCADGlobalConfigObject _GlobalConf = null;
	
	// Creates one instance template object for a part family and connects it to the master with
	// InstanceOf. An empty family type does nothing.
	public void createInstanceTemplateForFamily(Context context, BusinessObject partBO, 
	        String assemblyInstanceName, String prefix, String policy, 
	        String vault, String partFamilyType, MCADGlobalConfigObject _partFamConfigObj ,String cadPlatform) throws Exception
	{
	    try
	    {
	        if (partFamilyType == null || partFamilyType.equals(""))
	        {
	            return;
	        }
	        String s_instanceOf = MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf");
	        String uniqueKeyAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
	        
			String instanceType = "";			
			StringBuffer sbInstanceName = new StringBuffer();
			// Combinations not listed here, such as a component family on SolidEdge, leave the
			// instance type empty.
			if(partFamilyType.equalsIgnoreCase("componentFamily"))
			{
				if(cadPlatform.equalsIgnoreCase("Solidworks"))
				{
					instanceType="SW Component Instance Template";		
				}
				if(cadPlatform.equalsIgnoreCase("Inventor"))
				{
					instanceType="INV iPart Template";
				}				
			}
			if(partFamilyType.equalsIgnoreCase("assemblyFamily"))
			{
				if(cadPlatform.equalsIgnoreCase("Solidworks"))
				{
					instanceType="SW Assembly Instance Template";		
				}
				if(cadPlatform.equalsIgnoreCase("Inventor"))
				{	
					instanceType="INV iAssembly Template";
				}
				if(cadPlatform.equalsIgnoreCase("SolidEdge"))
				{	
					instanceType="SE Assembly Instance Template";
				}
			}	
	        
	        partBO.open(context);		
			String masterRev = partBO.getRevision();			
			String uniqueInstanceName = assemblyInstanceName;
			String masterName = partBO.getName();
			String uniqueKeyValue = _util.getAttributeForBO(context, partBO, uniqueKeyAttr);
			String masterNameWithoutExt = masterName;
			// The name without extension comes from the title attribute, not from the object name.
			// For example, "bracket.sldprt" becomes "bracket". With no dot, the object name is
			// kept.
			int index = uniqueKeyValue.lastIndexOf(".");
			if(index != -1)
			{
				masterNameWithoutExt = uniqueKeyValue.substring(0,index);
			}
			partBO.close(context);

	        // Nothing is created without a family configuration.
	        if (_partFamConfigObj != null)
	        {
	        	if(_partFamConfigObj.isUniqueInstanceNameInDBOn() && !_partFamConfigObj.isObjectAndFileNameDifferent())
	            {
	            	// An empty instance name falls back to prefix(masterName). For example, "Inst"
	            	// and "bracket" give "Inst(bracket)".
	            	if(uniqueInstanceName==null || uniqueInstanceName.length()==0)uniqueInstanceName = prefix + "(" + masterName + ")";
	            }
	            if(_partFamConfigObj.isUniqueInstanceNameInDBOn() && _partFamConfigObj.isObjectAndFileNameDifferent())
	            {
	            	// When object and file names differ, the title uses the extensionless name.
	            	masterName = masterNameWithoutExt;
	            }	
	            String instTitleAttrValue = prefix + "(" + masterName + ")";
	    		String strAdd = "add bus $1 $2 $3 policy $4 vault $5";
				// The instance takes the master's revision.
				String tmpARGS[] = { instanceType, uniqueInstanceName, masterRev, policy, vault };
	    		_util.executeMQL(context, strAdd, tmpARGS);
	    		// Refers to the object just created, built from the same type, name, revision and
	    		// vault.
	    		BusinessObject bomInstObj = new BusinessObject(instanceType, uniqueInstanceName, masterRev, vault);			
				_util.setAttributeValue(context, bomInstObj, uniqueKeyAttr, instTitleAttrValue);	
	            _util.ConnectBusinessObjects(context, partBO, bomInstObj, s_instanceOf, true);	
	        }
	    }
	    catch (Exception ex)
	    {
	    	// Every exception in this method, including a null platform, is printed and not passed
	    	// on.
	    	ex.printStackTrace();
	    }
	}   

	// Works on the major object. A minor part is first replaced by its major, so old
	// DerivedOutputLike relationships are removed from the major only.
	public void disconnectOldDOConnectedToMajor(Context context, BusinessObject partBO) throws Exception
    {
    	boolean isMajor = _util.isMajorObject(context, partBO.getObjectId(context));
    	BusinessObject majorPart = null;
        if(!isMajor)
        {
        	majorPart = _util.getMajorObject(context, partBO);
        }
        else
        {
        	majorPart = partBO;
        }
    	String[] arrToID = { majorPart.getObjectId() };
    	String[] derivedRels = { "DerivedOutputLike" };
    	disconnectOldRelsConnectedToMajor(context, arrToID, derivedRels);
    }
    
	public void disconnectOldDOConnectedToMajor(Context context, String majorPartId) throws Exception
    {
    	String[] arrToID = { majorPartId };
    	String[] derivedRels = { "DerivedOutputLike" };
    	disconnectOldRelsConnectedToMajor(context, arrToID, derivedRels);
    }
    
    // Does not disconnect anything. It records relationships of the given classes on the major
    // objects: mapped by logical id when one exists, otherwise queued for deletion, and every
    // relationship id is added to the caller's list.
    public void disconnectOldRelsConnectedToMajor(Context context, String[] arrToID, String[] partFamLikes, Hashtable mapRelLikeConeectedTOminor, 
    		ArrayList lsRelsToBeDeletedForFileNotCheckin, java.util.List listCantBeCheckoutAndFileNotCheckinIds) throws Exception
    {
    	System.out.println("QTP Trace: to be disconnected");

            Hashtable hashTable = new Hashtable();
            for (int i = 0; i < partFamLikes.length; i++)
            {
                Hashtable tHash = _GlobalConf.getRelationshipsOfClass(partFamLikes[i]);
                // Relationship names from all classes are merged by name. A name found in several
                // classes is selected once, with the direction from the class merged last.
                hashTable.putAll(tHash);
            }
            Enumeration en = hashTable.keys();

            String relname = "";
            String strFrom = "from[";
            String strTo = "to[";
            String relationViaID = "].id";
            String strEnd = "].to.id";
            String strEnd2 = "].from.id";
            String direction = "";
            String relationViaID1 = "";
            String relationViaID2 = "";
            String relationViaID3 = "";
            StringList relationViaIDList = new StringList(1);
            StringList relationlogicalIDList = new StringList(1);
            StringList connectedNameFromMajorList = new StringList(1);
            // every entry is inserted at the head of the lists
            int i = 0;
            while (en.hasMoreElements())
            {
                relname = (String)en.nextElement();
                direction = (String) hashTable.get(relname);
                // A class direction of "to" means following relationships that leave this object
                // (from[...]), with the other end read through .to.id. Any other value follows
                // incoming relationships through .from.id.
                if (direction.equalsIgnoreCase("to"))
                {
                    relationViaID1 = strFrom + relname + relationViaID;
                    relationViaID2 = strFrom + relname + strEnd;
                    relationViaID3 = "relationship[" + relname + "].logicalid";
                }
                else
                {
                    relationViaID1 =  strTo + relname + relationViaID;
                    relationViaID2 =  strTo + relname + strEnd2;
                    relationViaID3 = "relationship[" + relname + "].logicalid";
                }					  
                relationViaIDList.add(i,relationViaID1);
                relationlogicalIDList.add(i,relationViaID3);
                connectedNameFromMajorList.add(i,relationViaID2);
            }
            
            StringList arrSLNew = new StringList(1);
            arrSLNew.addAll((List) relationlogicalIDList);
            arrSLNew.addAll((List) relationViaIDList);
            arrSLNew.addAll((List) connectedNameFromMajorList);
            // A single select returns logical ids, relationship ids and far-end ids for every
            // given object.
            BusinessObjectWithSelectList selectListMajor = BusinessObject.getSelectBusinessObjectData(context, arrToID, arrSLNew);
            BusinessObjectWithSelect selectMajor = null;
            for (int m = 0; m < selectListMajor.size(); m++)
            {
                selectMajor = selectListMajor.getElement(m);
                for (int k = 0; k < relationViaIDList.size(); k++)
                {
                    StringList relViaIDLst = selectMajor.getSelectDataList((String) relationViaIDList.elementAt(k));
                    StringList relViaIDLogicalIDLst = selectMajor.getSelectDataList((String) relationlogicalIDList.elementAt(k));
                    StringList connectedNameFromMajorLst = selectMajor.getSelectDataList((String) connectedNameFromMajorList.elementAt(k));
                    if (relViaIDLst == null || relViaIDLst.size() == 0) continue;
                    Iterator iter = relViaIDLst.iterator();
                    while (iter.hasNext())
                    {
                        String relIDasTemp = (String)iter.next();
                        // The caller's list is extended without repeating an id it already holds.
                        if (!listCantBeCheckoutAndFileNotCheckinIds.contains(relIDasTemp))
                        {
                        	listCantBeCheckoutAndFileNotCheckinIds.add(relIDasTemp);
                        }
                    }
                    //get connected object id
                    for (int jj = 0; jj < relViaIDLst.size(); jj++)
                    {
                        String tempRelViaIDLst = (String) relViaIDLst.elementAt(jj);
                        // Slot 0 holds the relationship id and slot 1 the id of the object at the
                        // other end. Slot 1 stays null when the far-end list is shorter than jj.
                        String[] a = new String[2];
                        a[0] = tempRelViaIDLst;
                        // The relationship id, logical id and far-end id lists are paired by
                        // position jj. A relationship with no matching logical id, or an empty
                        // one, is queued for deletion instead of being mapped.
                        if (relViaIDLogicalIDLst != null && relViaIDLogicalIDLst.size() > jj)
                        {
                            String strRelationLogicalID = (String) relViaIDLogicalIDLst.elementAt(jj);
                            if (connectedNameFromMajorLst != null && connectedNameFromMajorLst.size() > jj)
                            {
                                a[1] = (String) connectedNameFromMajorLst.elementAt(jj);
                            }
                            if (strRelationLogicalID != null && !strRelationLogicalID.isEmpty())
                            {
                                // Keyed by logical id, so a later relationship with the same
                                // logical id replaces the earlier pair.
                                mapRelLikeConeectedTOminor.put(strRelationLogicalID,a);
                            }
                            else
                            {
                                lsRelsToBeDeletedForFileNotCheckin.add(tempRelViaIDLst);
                            }
                        }
                        else
                        {
                            lsRelsToBeDeletedForFileNotCheckin.add(tempRelViaIDLst);
                        }
                    }         
                }
            }             
    }


    // Disconnects every relationship of the given classes attached to the given objects, in either
    // direction according to the class table.
    public void disconnectOldRelsConnectedToMajor(Context context, String[] from, String[] partFamLikes) throws Exception
    {
            Hashtable hashTable = new Hashtable();
            for (int i = 0; i < partFamLikes.length; i++)
            {
                Hashtable tHash = _GlobalConf.getRelationshipsOfClass(partFamLikes[i]);
                hashTable.putAll(tHash);
            }
            Enumeration en = hashTable.keys();

            String connectedNameFromMajor = "";
            String relname;
            String strFrom = "from[";
            String strTo = "to[";
            String relationViaID = "].id";
            String direction;
            StringList relationViaIDList = new StringList(1);
            int i = 0;
            while (en.hasMoreElements())
            {
                relname = (String)en.nextElement();
                direction = (String) hashTable.get(relname);
                if (direction.equalsIgnoreCase("to"))
                {
                    connectedNameFromMajor = strFrom + relname + relationViaID;
                }
                else
                {
                    connectedNameFromMajor = strTo + relname + relationViaID;
                }					  
                relationViaIDList.add(i,connectedNameFromMajor);
                i++;	
            }
            
            BusinessObjectWithSelectList selectListMajor = BusinessObject.getSelectBusinessObjectData(context, from, relationViaIDList);
            BusinessObjectWithSelect selectMajor = null;
            StringList allRelids = new StringList();
            for (int m = 0; m < selectListMajor.size(); m++)
            {
                selectMajor = selectListMajor.getElement(m);
                for (int k = 0; k < relationViaIDList.size(); k++)
                {
                    StringList relViaIDLst = selectMajor.getSelectDataList((String) relationViaIDList.elementAt(k));
                    if (relViaIDLst == null || relViaIDLst.size() == 0) continue;
                    allRelids.addAll((List) relViaIDLst);
                }
            }  
            String[] relids = new String[allRelids.size()];
            // Disconnect is only called when at least one relationship was found.
            if(allRelids.size() > 0)
            {
            	allRelids.toArray(relids);
            	// remove duplicate relationship ids before disconnecting
            	DomainRelationship.disconnect(context, new HashSet(Arrays.asList(relids)).toArray(new String[0]));
            }
    }
		
	// Maps each id to its major id: a version object (minor) is replaced by the object it is a
	// VersionOf, and any other id is kept as is. Results follow the order of the select results.
	public StringList getAllMajorObjectIds(Context context, StringList originalObjectIdList, StringList listMinorRevision,Hashtable htObjectStates) throws MCADException
    {
    	StringList originalIds = new StringList();
    	StringList minorRevision = new StringList();
    	StringList major = new StringList();
    	StringList majorIds = new StringList();
		try 
		{
			String strRelVersionOf = getActualNameForAEFData(context,"relationship_VersionOf");
			String strToIdMinor = "to[" + strRelVersionOf + "].from.id";
			String strFromIdMinor = "from[" + strRelVersionOf + "].to.id";
			String strRelLatestVersion = "Latest Version";
			String strToIdMajor = "to["+strRelLatestVersion+"].from.id";			
			String strRelVersionObject = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
			String strAttributeVersionObject = "attribute["+strRelVersionObject+"]";
			String strFamily = "from["+strRelVersionOf+"].to.to["+strRelVersionOf+"].from.id";	
			String tmpStringArray[] = new String[originalObjectIdList.size()];
			String strTemp = "";
			String toID = "";
			for(int i=0;i<originalObjectIdList.size();++i)
			{
				tmpStringArray[i] = (String)originalObjectIdList.getElement(i);				
			}
			StringList tmpStringList = new StringList();
			originalObjectIdList.toArray(tmpStringArray);
			String revString = "from[" + strRelVersionOf + "].to.from[" + strRelLatestVersion + "].to.revision";
			// Create object list
	    	tmpStringList.add("id");
	    	tmpStringList.add("revision");
			tmpStringList.add(strFromIdMinor);
			tmpStringList.add(strAttributeVersionObject);
			tmpStringList.add(strToIdMinor);
			tmpStringList.add(strFamily);
			tmpStringList.add(strToIdMajor);
			tmpStringList.add(revString);
			BusinessObjectWithSelectList busObjSelectLst = BusinessObject.getSelectBusinessObjectData(context, tmpStringArray, tmpStringList);
			String strMajorId="";
			for(int i = 0; i < busObjSelectLst.size(); i++)
			{
			   	BusinessObjectWithSelect select = busObjSelectLst.getElement(i);
				boolean isMinor = MCADUtil.getBoolean(select.getSelectData(strAttributeVersionObject));          	            	              	  		
				String latestMinorRev = select.getSelectData("revision");
				toID = select.getSelectData("id");
				String latestRev = select.getSelectData(revString);
				strMajorId = "";
				if(isMinor)
				{
					strTemp = select.getSelectData(strFromIdMinor);
					// The major id is added even when it is null or empty. Only the separate list
					// of state-checked majors filters those out.
					originalIds.add(strTemp);
					StringList strFamilyList = select.getSelectDataList(strFamily);
					if(strTemp != null && !strTemp.isEmpty())
					{ 
						// The state is looked up by the major id first, then by the minor's own
						// id.
						String objState = (String) htObjectStates.get(strTemp);
						if(objState==null)
							objState = (String) htObjectStates.get(toID);
						if(objState != null && objState.equalsIgnoreCase("true"))
						{
							String revNumber_strMR 		= "";
							double tempMaxRev		= 0;
							String tempReavallNum	= "";
							String tempMinorRevNum  = "";							
							// Only the part after the last dot is compared. For example, this
							// minor at "A.3" against a latest version at "A.4" gives 4 - 3 = 1, so
							// the major id is kept. A non-numeric suffix makes parseInt throw,
							// which lands in the catch below.
							tempReavallNum 			= latestMinorRev.substring(latestMinorRev.lastIndexOf(".") + 1);
							tempMinorRevNum			= latestRev.substring(latestRev.lastIndexOf(".") + 1);
							tempMaxRev 				= Integer.parseInt(tempReavallNum);
							double tempMinorRev 	= Integer.parseInt(tempMinorRevNum);
							// the major id is taken only when this minor is directly before the latest one
							if(tempMinorRev - tempMaxRev == 1)
								revNumber_strMR = strTemp;
							strMajorId = revNumber_strMR;
						}
						else
						{
							// When the state is not "true", the major is the object pointing to
							// this minor through Latest Version.
							strMajorId = select.getSelectData(strToIdMajor);
						}
						
						if(strMajorId != null && !strMajorId.isEmpty())
						{ 
							majorIds.add(strMajorId);
						}
						
					}
				}
				else
				{
					originalIds.add(select.getSelectData("id"));
					StringList minorIdList = select.getSelectDataList(strToIdMinor);
				}
			}
		}
		catch (Exception e)
		{
			logError("[MCADServerGeneralUtil.getAllMajorObjectIds] Exception: " + e.getMessage());
			MCADServerException.createException(e.getMessage(), e);
		}
		
		// Major ids found by the state check are appended to the caller's list, not returned.
		if(majorIds!=null && !majorIds.isEmpty())
			listMinorRevision.addAll((List) majorIds);
        return originalIds;
    }
	

    public StringList getAllMajorObjectIds(Context context, StringList originalObjectIdList)throws MCADException
    {
    	StringList originalIds = new StringList();
    	StringList minorRevision = new StringList();
		try 
		{
			String strRelVersionOf = getActualNameForAEFData(context,"relationship_VersionOf");
			String strToIdMinor = "to[" + strRelVersionOf + "].from.id";
			String strFromIdMinor = "from[" + strRelVersionOf + "].to.id";
			String strRelVersionObject = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
			String strAttributeVersionObject = "attribute["+strRelVersionObject+"]";
			String strFamily = "from["+strRelVersionOf+"].to.to["+strRelVersionOf+"].from.id";			
			String tmpStringArray[] = new String[originalObjectIdList.size()];
			String strTemp = "";
			for(int i=0;i<originalObjectIdList.size();++i)
			{
				tmpStringArray[i] = (String)originalObjectIdList.getElement(i);				
			}
			StringList tmpStringList = new StringList();
			originalObjectIdList.toArray(tmpStringArray);
			// Create object list
	    	tmpStringList.add("id");
			tmpStringList.add(strFromIdMinor);
			tmpStringList.add(strAttributeVersionObject);
			tmpStringList.add(strToIdMinor);
			tmpStringList.add(strFamily);
			
			BusinessObjectWithSelectList busObjSelectLst = BusinessObject.getSelectBusinessObjectData(context, tmpStringArray, tmpStringList);
			for(int i = 0; i < busObjSelectLst.size(); i++)
			{
			   	BusinessObjectWithSelect select = busObjSelectLst.getElement(i);
				boolean isMinor = MCADUtil.getBoolean(select.getSelectData(strAttributeVersionObject));
				if(isMinor)
				{
					strTemp = select.getSelectData(strFromIdMinor);
					originalIds.add(strTemp);
					StringList strFamilyList = select.getSelectDataList(strFamily);
				}
				else
				{
					originalIds.add(select.getSelectData("id"));
					StringList minorIdList = select.getSelectDataList(strToIdMinor);
				}
			}
		}
		catch (Exception e)
		{
			logError("[MCADServerGeneralUtil.getAllMajorObjectIds] Exception: " + e.getMessage());
			MCADServerException.createException(e.getMessage(), e);
		}
        return originalIds;
    }
	
    // Builds a map from each major id to the state stored for the id it was derived from.
    public Hashtable getAllMajorObjectIdMap(Context context, StringList originalObjectIdList, Hashtable htObjectStates)throws MCADException
    {
    	StringList originalIds = new StringList();
		Hashtable map = new Hashtable();
		try 
		{
			String strRelVersionOf = getActualNameForAEFData(context,"relationship_VersionOf");
			String strToIdMinor = "to[" + strRelVersionOf + "].from.id";
			String strFromIdMinor = "from[" + strRelVersionOf + "].to.id";
			String strRelVersionObject = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
			String strAttributeVersionObject = "attribute["+strRelVersionObject+"]";
			String strFamily = "from["+strRelVersionOf+"].to.to["+strRelVersionOf+"].from.id";			
			String tmpStringArray[] = new String[originalObjectIdList.size()];
			for(int i=0;i<originalObjectIdList.size();++i)
			{
				tmpStringArray[i] = (String)originalObjectIdList.getElement(i);				
			}
			StringList tmpStringList = new StringList();
			originalObjectIdList.toArray(tmpStringArray);
			// Create object list
	    	tmpStringList.add("id");
			tmpStringList.add(strFromIdMinor);
			tmpStringList.add(strAttributeVersionObject);
			tmpStringList.add(strToIdMinor);
			tmpStringList.add(strFamily);
			
			BusinessObjectWithSelectList busObjSelectLst = BusinessObject.getSelectBusinessObjectData(context, tmpStringArray, tmpStringList);
			for(int i = 0; i < busObjSelectLst.size(); i++)
			{
			   	BusinessObjectWithSelect select = busObjSelectLst.getElement(i);
			   	String originalId = select.getSelectData("id");
				boolean isMinor = MCADUtil.getBoolean(select.getSelectData(strAttributeVersionObject));
				String majorId;
				if(isMinor)
				{
					majorId = select.getSelectData(strFromIdMinor);
					StringList strFamilyList = select.getSelectDataList(strFamily);
				}
				else
				{
					majorId = originalId;
					StringList minorIdList = select.getSelectDataList(strToIdMinor);
				}
				// Two originals sharing one major leave only the last state. Every original id
				// needs an entry in htObjectStates, since a Hashtable rejects null keys and
				// values.
				map.put(majorId,(String) htObjectStates.get(originalId));
			}
		}
		catch (Exception e)
		{
			logError("[[MCADServerGeneralUtil.getAllMajorObjectIdMap] Exception: " + e.getMessage());
			MCADServerException.createException(e.getMessage(), e);
		}
       return map;
    }
    
	public StringList getMinorIds(Context context, String strObjId)throws MCADException
	{
		StringList listMinorIds = new StringList();
		String strObjectIds[] = new String[1];
		strObjectIds[0] = strObjId;
		try 
		{
			String strRelVersionOf = getActualNameForAEFData(context,"relationship_VersionOf");
			// Selects the objects that point to this object through VersionOf, which are its minor
			// versions.
			String strFromIdMinor = "to[" + strRelVersionOf + "].from.id";
			
			StringList tmpStringList = new StringList();
			
			// Create object list
	    	tmpStringList.add("id");
			tmpStringList.add(strFromIdMinor);
			
			BusinessObjectWithSelectList busObjSelectLst = BusinessObject.getSelectBusinessObjectData(context, strObjectIds, tmpStringList);
			// Only one id is queried, so the list comes from that single object.
			for(int i = 0; i < busObjSelectLst.size(); i++)
			{
			   	BusinessObjectWithSelect select = busObjSelectLst.getElement(i);
			   	listMinorIds = select.getSelectDataList(strFromIdMinor);
				
			}
		}
		catch (Exception e)
		{
			logError("[MCADServerGeneralUtil.getMinorIds] Exception: " + e.getMessage());
			MCADServerException.createException(e.getMessage(), e);
		}
		
		return listMinorIds;
	}

	// Returns the ids of every object connected through the given relationship classes, duplicates
	// included. Their major ids are appended to designObjectLike.
	public StringList detectRelsConnectedToObject(Context context, String[] strObjectIds, String[] strRelationshipsNames,StringList minorRevision,StringList designObjectLike,Hashtable htObjectStates,boolean _majorCheckinRelAcrossRevisions) throws Exception
    {

			Hashtable hashTable = new Hashtable();
			for (int i = 0; i < strRelationshipsNames.length; i++)
			{
				Hashtable tHash = _GlobalConf.getRelationshipsOfClass(strRelationshipsNames[i]);
				hashTable.putAll(tHash);
			}
			Enumeration en = hashTable.keys();
					
			String strTemp = "";
			String strDesignObjectLike = "";
			String strRelName = "";
			String strFrom = "from[";
			String strTo = "to[";
			String strDesignObjectLikeTo = "].from.id";
			String strDesignObjectLikeFrom = "].to.id";
			String strDirection = "";
			StringList relList = new StringList(1);
			while (en.hasMoreElements())
			{
				strRelName = (String)en.nextElement();
				strDirection = (String) hashTable.get(strRelName);
				// The convention here differs from the disconnect methods: "to" reads incoming
				// relationships (to[...].from.id), and anything else reads outgoing ones.
				if (strDirection.equalsIgnoreCase("to"))
				{
					strDesignObjectLike = strTo + strRelName + strDesignObjectLikeTo;
				}
				else
				{
					strDesignObjectLike = strFrom + strRelName + strDesignObjectLikeFrom;
				}					  
				relList.add(strDesignObjectLike);
			}
			BusinessObjectWithSelectList busObjSelectLst = BusinessObject.getSelectBusinessObjectData(context, strObjectIds, relList);
			StringList designObjectList = new StringList();
			StringList listDesignObjectLike = new StringList();
			for(int i = 0; i < busObjSelectLst.size(); i++)
			{
			   	BusinessObjectWithSelect select = busObjSelectLst.getElement(i);
			   	for (int k = 0; k < relList.size(); k++)
                {
			   		StringList id = select.getSelectDataList((String) relList.elementAt(k));
			   		if (id == null || id.size() == 0) continue;
			   		designObjectList.addAll((List) id);
					for (int jj = 0; jj < id.size(); jj++)
					{
						 strTemp = (String) id.elementAt(jj);
						 listDesignObjectLike.add(strTemp);
					}
                }
			}
			StringList tmpListMinorIds = new StringList();
			Hashtable map = new Hashtable();
			if (listDesignObjectLike != null && !listDesignObjectLike.isEmpty())
			{
				// With the cross-revision flag set, the state-aware lookup is used, which also
				// appends major ids to minorRevision.
				if(_majorCheckinRelAcrossRevisions)
					tmpListMinorIds = getAllMajorObjectIds(context,listDesignObjectLike,minorRevision,htObjectStates);
				else
					tmpListMinorIds = getAllMajorObjectIds(context,listDesignObjectLike);
			}
			if(tmpListMinorIds!=null && !tmpListMinorIds.isEmpty()){
				designObjectLike.addAll((List) tmpListMinorIds);
				
			}
            return designObjectList;
    }
}
