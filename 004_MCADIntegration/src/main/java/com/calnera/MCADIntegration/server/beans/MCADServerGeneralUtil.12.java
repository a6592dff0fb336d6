package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.apps.domain.DomainObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

@SuppressWarnings({"unchecked", "rawtypes"})
public class MCADServerGeneralUtil
{

  private MCADMxUtil        _util            		 			= null;
  private MCADIntegrationSessionData _integSessionData 	    = null;

  /**
   * Select prefix that leads from an object to its active minor.
   */
  protected String SELECT_EXPRESSION_ACTIVE_MINOR 			= "";

  /**
   * Whether the latest revision id of the related part is returned
   * instead of the related part id itself.
   */
  protected boolean ebomLatestPartIdFlag = false;

  
  /**
   * This method returns a hashtable of MxObject ids against their corresponding Server paths
   * in the input table
   *
   * @param context
   * @param serverPathMap table whose keys are server paths <"WorkspaceName\\<folders>\\<file>">
   * @param isCaseSensitiveFileName
   * @return Hashtable of <"ServerPath", MxObjectID> for the server paths that were found
   * @throws Exception
   */
  public Hashtable getBusIdFromServerPath(Context context,
      Hashtable serverPathMap, boolean isCaseSensitiveFileName) throws Exception
  {
    Hashtable serverPathAndContechIdMap 			= new DECCustomHashtable(isCaseSensitiveFileName);
    Hashtable serverPathVaultIdMap 					= new DECCustomHashtable(isCaseSensitiveFileName);
    Hashtable vaultIdServerPathMap 					= new DECCustomHashtable(isCaseSensitiveFileName);
    Hashtable vaultIdContechIdsMap 					= new DECCustomHashtable(isCaseSensitiveFileName);
    HashSet uniqueVaultSet							= new HashSet();

    //Creating a set of unique workspace names from the paths provided
    Enumeration pathKeyEnum 						= serverPathMap.keys();
    // The first pass collects the distinct workspace names so that all of their ids are fetched in
    // a single call.
    while(pathKeyEnum.hasMoreElements())
    {
      String parentServerPath 					= (String)pathKeyEnum.nextElement();
      // Every key must contain at least one backslash: with none, indexOf returns -1 and substring
      // throws. For "WS1\\A\\B\\f.prt" the workspace name is "WS1".
      String uniqueWorkspace						= parentServerPath.substring(0,parentServerPath.indexOf("\\"));
      uniqueVaultSet.add(uniqueWorkspace);
    }

    MCADFolderUtil mxFolderUtil 				= new MCADFolderUtil(context,
        _integSessionData.getResourceBundle(),
        _integSessionData.getGlobalCache());

    // workspace bus ids against their workspace names
    Hashtable workspaceIDsList 					= mxFolderUtil.getWorkspaceIdsFromWorkspaceNameList(context, 
    		uniqueVaultSet, false, isCaseSensitiveFileName);

    Enumeration pathEnum 							= serverPathMap.keys();    
    while(pathEnum.hasMoreElements())
    {
      String parentServerPath 					= (String)pathEnum.nextElement();
      // For "WS1\\A\\B\\f.prt": vaultString "WS1", folderPath "WS1\\A\\B", fileName "f.prt".
      String vaultString				   		= parentServerPath.substring(0,parentServerPath.indexOf("\\"));
      String folderPath					   		= parentServerPath.substring(0,parentServerPath.lastIndexOf("\\"));
      String fileName 						 	= parentServerPath.substring(parentServerPath.lastIndexOf("\\") + 1);
      // When case does not matter, file names are stored lowercased. The titles are lowercased the
      // same way before they are compared.
      if(!isCaseSensitiveFileName)
    	  fileName								= fileName.toLowerCase();

      
      // Each folder path is resolved only once. Paths whose workspace was not found are skipped.
      if(!serverPathVaultIdMap.containsKey(folderPath) && workspaceIDsList.containsKey(vaultString))
      {
    	  
    	  String vaultId 					= (String)workspaceIDsList.get(vaultString);
    	  String[] path						= MCADStringUtils.split(folderPath, "\\\\");
          int pathLength 					= (path.length - 1);
          StringList busSelectList 			= new StringList();
          busSelectList.add("id");
          busSelectList.add("name");
          String vaultIdArr[] 				= new String[]{vaultId};
          // A path whose folder is the workspace itself (for example "WS1\\f.prt") has pathLength
          // 0 and is never resolved, so such files never appear in the result.
          if(pathLength >= 1)
          {
              StringList relSelectList 		= new StringList(1);
              relSelectList.add("type");
              Hashtable relPattern 			= new Hashtable();
              relPattern.put(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS,"to");
              relPattern.put(DomainObject.RELATIONSHIP_SUBVAULTS,"to");
              // The expansion depth equals the number of folder levels below the workspace, so it
              // reaches the last folder of the path and no further.
              IEFSimpleObjectExpander vaultExpander = new IEFSimpleObjectExpander(vaultIdArr,relPattern,busSelectList,relSelectList, (short)pathLength);
              vaultExpander.expandInputObjects(context);

              //Now get the MxObject id for the subfolder by processing the path and expander
              String endVaultId = processPathExpansion(context,vaultExpander,vaultId,path,1, isCaseSensitiveFileName);
              // An empty id means the folder chain did not match, so no file under this folder is
              // reported.
              if(endVaultId != null && !endVaultId.equals(""))
              {
                serverPathVaultIdMap.put(folderPath,endVaultId);
                // This reverse map lets query results keyed by folder id be turned back into
                // server paths.
                vaultIdServerPathMap.put(endVaultId,folderPath);
              }
              
          }
        }
        if(serverPathVaultIdMap.containsKey(folderPath))
        {
          // we need to keep track of all the checkin item names associated with the vault on the server
          // this will be used to perform queries at a later stage to get the item object ids
          HashSet contechIdSet 				= (HashSet)vaultIdContechIdsMap.get(serverPathVaultIdMap.get(folderPath));
          if(null == contechIdSet)
        	  contechIdSet					= new HashSet();
          contechIdSet.add(fileName);
          vaultIdContechIdsMap.put(serverPathVaultIdMap.get(folderPath), contechIdSet);
        }
      }

      // If no folder was resolved, the result is an empty table.
      if(!serverPathVaultIdMap.isEmpty())
      {
        String vaultIdArray[] = new String[serverPathVaultIdMap.values().size()];
        serverPathVaultIdMap.values().toArray(vaultIdArray);
        String physicalIdQuery 			= "from["+ MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments")+"].to.";
        StringList vaultSelectList 		= new StringList();
        vaultSelectList.add("id");
        vaultSelectList.add(physicalIdQuery + "id");
        String SELECT_ATTRIBUTE_TITLE 	= "attribute["+DomainObject.ATTRIBUTE_TITLE + "]";
        // A single batched query returns the documents of all resolved folders. The second query
        // below runs once per folder.
        BusinessObjectWithSelectList busWSList = BusinessObject.getSelectBusinessObjectData(context,vaultIdArray,vaultSelectList);
        for(int i=0; i< busWSList.size(); i++)
        {
          BusinessObjectWithSelect busOWS 				= (BusinessObjectWithSelect)busWSList.elementAt(i);
          String tmpWorkspaceId 						= busOWS.getSelectData("id");
          StringList physicalIdList 					= (StringList)busOWS.getSelectDataList(physicalIdQuery + "id");
          // Never null here: every id stored in serverPathVaultIdMap also got a name set in the
          // same pass of the loop above.
          HashSet contechNames 							= (HashSet)vaultIdContechIdsMap.get(tmpWorkspaceId);
          if(null != physicalIdList && !physicalIdList.isEmpty())
          {
          	// query the documents held by the folder
          	String[] docIdArray 						= new String[physicalIdList.size()];
          	physicalIdList.toArray(docIdArray);
          	StringList docBSList 						= new StringList();
          	docBSList.add("format.hasfile");
          	docBSList.add(SELECT_ATTRIBUTE_TITLE);
          	docBSList.add("format.file.name");
          	docBSList.add("id");
      		docBSList.add((SELECT_EXPRESSION_ACTIVE_MINOR + SELECT_ATTRIBUTE_TITLE));
      		docBSList.add((SELECT_EXPRESSION_ACTIVE_MINOR + "format.file.name"));
      		docBSList.add((SELECT_EXPRESSION_ACTIVE_MINOR + "id"));
          	BusinessObjectWithSelectList phyDataList 	= BusinessObject.getSelectBusinessObjectData(context,docIdArray,docBSList);
          	for(int j = 0; j < phyDataList.size(); j++)
          	{
          	  BusinessObjectWithSelect objSelect 		= (BusinessObjectWithSelect)phyDataList.elementAt(j);
          	  String checkinItemName 					= "";
          	  String objIdFromWR 						= "";
          	  StringList fileNames 						= null;
          	  StringList hasfileList 					= objSelect.getSelectDataList("format.hasfile");
          	  // If the document itself holds no file, its active minor supplies the title, file
          	  // names and id. The id returned for the path may then be the minor's id, not the
          	  // document's.
          	  if(hasfileList.contains("TRUE"))
          	  {
            		fileNames							= objSelect.getSelectDataList("format.file.name");
            		checkinItemName 					= (String)objSelect.getSelectData(SELECT_ATTRIBUTE_TITLE);
            		objIdFromWR 						= (String)objSelect.getSelectData("id");
                }
          	  else
          	  {
            		fileNames 							= objSelect.getSelectDataList((SELECT_EXPRESSION_ACTIVE_MINOR + "format.file.name"));
            		checkinItemName 					= (String)objSelect.getSelectData((SELECT_EXPRESSION_ACTIVE_MINOR + SELECT_ATTRIBUTE_TITLE));
            		objIdFromWR 						= (String)objSelect.getSelectData((SELECT_EXPRESSION_ACTIVE_MINOR + "id"));
                }
          	  if((isCaseSensitiveFileName && contechNames.contains(checkinItemName)) || 
          			  (!isCaseSensitiveFileName && contechNames.contains(checkinItemName.toLowerCase())))
          	  {
            		// the object must hold a file named like its title
            		if(fileNames != null && fileNames.contains(checkinItemName))
            		{	
                		// The key joins the stored folder spelling with the document title, not
                		// the caller's file name. When case is ignored, it can differ in case from
                		// the input key.
                		String tmpKey = (String)vaultIdServerPathMap.get(tmpWorkspaceId) + "\\" + checkinItemName;
                		serverPathAndContechIdMap.put(tmpKey,objIdFromWR);
            		}
          	  }
          	}
          } 
         }
        }
        return serverPathAndContechIdMap;

  }



  /**
   * This function is used by getBusIdFromServerPath()
   * to process the Server path expander object to obtain the
   * end sub folder MxObject
   *
   * @param context
   * @param pathExpander
   * @param parentId
   * @param pathArray
   * @param pathIndex
   * @param isCaseSensitiveFileName
   * @return id of the end sub folder, or an empty string if it is not found
   * @throws Exception
   */
  private String processPathExpansion (Context context,
      IEFSimpleObjectExpander pathExpander,
      String parentId,
      String[] pathArray,
      int pathIndex, boolean isCaseSensitiveFileName)
      throws Exception
  {

    String childId 				= "";
    // A result of "" means the path element at pathIndex matched no child of parentId.
    int pathArrayLength 		= pathArray.length;

    HashMap relChildPair 		= pathExpander.getRelidChildBusIdList(parentId);
    if(!relChildPair.isEmpty())
    {
      Iterator iterator 		= relChildPair.keySet().iterator();
      while(iterator.hasNext())
      {
        String relId 			= (String)iterator.next();
        String tempChildId 		= (String)relChildPair.get(relId);
        RelationshipWithSelect relWithSelect 
                    			= pathExpander.getRelationshipWithSelect(relId);
        String childName 		= pathExpander.getBusinessObjectWithSelect(tempChildId).getSelectData("name");
        String relType 			= relWithSelect.getSelectData("type");
        // The case flag also applies to folder names, not only to file names.
        boolean nameFlag 		= (!isCaseSensitiveFileName && childName.equalsIgnoreCase(pathArray[pathIndex])) || 
        						  (isCaseSensitiveFileName && childName.equals(pathArray[pathIndex]));  
        			
        if(nameFlag && (relType.equals(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS) || relType.equals(DomainObject.RELATIONSHIP_SUBVAULTS)))
        {
          // The first child whose name and relationship match is followed and the loop then
          // breaks. If a deeper level fails to match, no sibling with the same name is tried and
          // "" comes back.
          if(pathIndex < (pathArrayLength-1))
          {
            pathIndex++;
            childId 		= processPathExpansion(context,pathExpander,tempChildId,pathArray,pathIndex, isCaseSensitiveFileName);
          }
          else
          {
            // The last path element has been matched, so this child is the end folder.
            childId 		= tempChildId;
          }
          break;
        }
      }
    }
    return childId;
  }


  /**
   * Retrieves all the Revisions and Versions corresponding to a particular Object id
   *
   * @param context
   * @param parentBusObjId
   * @return (Collection) A Collection of all the valid objects IDs of Revisions and Versions
   * @throws Exception
   */
  public Collection getAllRevisionVersionIds(Context context, String parentBusObjId) throws Exception{

	  // First get the revisions
	  ArrayList objIdList 				= new ArrayList();	  
	  String SYMB_REL_VERSION_OF 		= MCADMxUtil.getActualNameForAEFData(context,"relationship_VersionOf");
	  String SYMB_REL_ACTIVE_VERSION 	= MCADMxUtil.getActualNameForAEFData(context,"relationship_ActiveVersion");
	  String SELECT_VERSION_OF 			= "from["+ SYMB_REL_VERSION_OF + "].to.";
	  String SELECT_ACTIVE_VERSION 		= "from["+ SYMB_REL_ACTIVE_VERSION+ "].to.";
	  String SELECT_ATTRIBUTE_IS_VERSION_OBJECT 
										= "attribute["+MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject") + "]";
	  String SYMB_REVISIONS 			= "revisions";
	  String SYMB_REVID 				= "revisions.id";
	  StringBuffer activeMinorRev 		= new StringBuffer(100);
	  activeMinorRev.append("revisions.");
	  activeMinorRev.append(SELECT_ACTIVE_VERSION);
	  activeMinorRev.append(SYMB_REVISIONS);
	  StringList objectSelects 			= new StringList(11);
	  objectSelects.add("id");
	  objectSelects.add("type");
	  objectSelects.add(SYMB_REVISIONS);
	  objectSelects.add(SYMB_REVID);
	  objectSelects.add(activeMinorRev.toString());
	  objectSelects.add(activeMinorRev.toString() + ".id");
	  objectSelects.add(SELECT_VERSION_OF + SYMB_REVISIONS);
	  objectSelects.add(SELECT_VERSION_OF + SYMB_REVID);
	  objectSelects.add(SELECT_VERSION_OF + activeMinorRev);
	  objectSelects.add(SELECT_VERSION_OF + activeMinorRev.toString() + ".id");
	  objectSelects.add(SELECT_ATTRIBUTE_IS_VERSION_OBJECT);
	  String busIdArr[] 				= new String[] {parentBusObjId};
	  BusinessObjectWithSelectList busWSList = BusinessObject.getSelectBusinessObjectData(context, busIdArr, objectSelects);
	  // Only one id is queried, so element 0 is its data.
	  BusinessObjectWithSelect busOWS 	= (BusinessObjectWithSelect)busWSList.elementAt(0);
	  String strType 					= busOWS.getSelectData("type");
	  String objId 						= busOWS.getSelectData("id");
	  String isVersionObject 			= busOWS.getSelectData(SELECT_ATTRIBUTE_IS_VERSION_OBJECT);
	  // A non-version object lists its own revisions. A version object first goes through
	  // VersionOf to its major. In both cases the revisions of each revision's active version are
	  // added.
	  if(isVersionObject.equalsIgnoreCase("false"))
	  {
	  	StringList revisionsList 		= (StringList)busOWS.getSelectDataList(SYMB_REVISIONS);
	  	for(int j=0; j < revisionsList.size(); j++)
	  	{
	  		String addString 			= busOWS.getSelectData("revisions[" + ((String)revisionsList.get(j)) + "].id");
	  		// Empty ids are skipped, but duplicates are not removed from the returned list.
	  		if(null != addString && !"".equals(addString))
	  			objIdList.add(addString);
	  		//fetch 2nd level revisions
	  		StringList subRevList 		= (StringList)busOWS.getSelectDataList("revisions[" + (String)revisionsList.get(j) + "]." + SELECT_ACTIVE_VERSION+SYMB_REVISIONS);
	  		for(int k=0; k<subRevList.size(); k++)
	  		{
	  			// For revision "B" and active-version revision "C", this reads
	  			// "revisions[B].from[<ActiveVersion>].to.revisions[C].id".
	  			String subRevId 		= busOWS.getSelectData("revisions[" + (String)revisionsList.get(j) + "]." + SELECT_ACTIVE_VERSION + "revisions[" + ((String)subRevList.get(k)) + "].id");
	  			if(null != subRevId && !"".equals(subRevId))
	  				objIdList.add(subRevId);
	  		}
	  	}
	  }
	  else //get the version info
	  {
	  	StringList revisionsList 		= (StringList)busOWS.getSelectDataList(SELECT_VERSION_OF+SYMB_REVISIONS);
	  	for(int j=0; j < revisionsList.size(); j++)
	  	{
	  		String addString 			= busOWS.getSelectData(SELECT_VERSION_OF + "revisions[" + ((String)revisionsList.get(j)) + "].id");
	  		if(null != addString && !"".equals(addString))
	  			objIdList.add(addString);
	  		StringList subRevList 		= (StringList)busOWS.getSelectDataList(SELECT_VERSION_OF + "revisions[" + (String)revisionsList.get(j) + "]." + SELECT_ACTIVE_VERSION+SYMB_REVISIONS);
	  		for(int k=0; k<subRevList.size(); k++)
	  		{
	  			String subRevId 		= busOWS.getSelectData(SELECT_VERSION_OF + "revisions[" + (String)revisionsList.get(j) + "]." + SELECT_ACTIVE_VERSION + "revisions[" + ((String)subRevList.get(k)) + "].id");
	  			if(null != subRevId && !"".equals(subRevId))
	  				objIdList.add(subRevId);
	  		}		  	
  		}
  	}
	  return objIdList;
  }

  /**
   * Collects the ids of all revisions and versions of the given objects.
   *
   * @param context
   * @param busIds
   * @param revisionsByBusId
   * @param allRevisionsFlag
   * @param mapVersionToReleasedRevisions if not null, filled with the ids connected
   *        through the InstanceOf relationship to each revision and version
   */
  public void getAllRevisionsAndVersions(Context context,
                                         String[] busIds,
                                         Map revisionsByBusId,
                                         boolean allRevisionsFlag,
                                         Map mapVersionToReleasedRevisions) throws Exception 
  {
      String SYMB_REL_VERSION_OF        = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");

      String SYMB_REL_ACTIVE_VERSION    = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
      
      String relationship_InstanceOf 	= MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf");
      
      // Passing a null map skips the InstanceOf selects and lookups entirely.
      boolean getRelatedReleasedPart = (mapVersionToReleasedRevisions != null);

      String SELECT_VERSION_OF = "from[" + SYMB_REL_VERSION_OF + "].to";
      String SELECT_ACTIVE_VERSION = "from[" + SYMB_REL_ACTIVE_VERSION + "].to";
      String SELECT_INSTANCE_OF_ID = "from[" + relationship_InstanceOf + "].to.id";

      StringList objectSelectables = new StringList();
      objectSelectables.add("id");
      objectSelectables.add("type");
      objectSelectables.add("revisions");
      objectSelectables.add("revisions.id");
      // The InstanceOf selects are added only when the map is given, which keeps the query smaller
      // otherwise.
      if (getRelatedReleasedPart){
      	objectSelectables.add("revisions." + SELECT_VERSION_OF + ".id");
    	objectSelectables.add("revisions." + SELECT_ACTIVE_VERSION + ".revisions." + SELECT_INSTANCE_OF_ID);
      }
      objectSelectables.add("revisions." + SELECT_ACTIVE_VERSION + ".revisions");
      objectSelectables.add("revisions." + SELECT_ACTIVE_VERSION + ".revisions.id");
      
      if (!allRevisionsFlag) {
          objectSelectables.add(SELECT_VERSION_OF + ".revisions");
          objectSelectables.add(SELECT_VERSION_OF + ".revisions.id");
          objectSelectables.add(SELECT_VERSION_OF + ".revisions." + SELECT_ACTIVE_VERSION + ".revisions");
          objectSelectables.add(SELECT_VERSION_OF + ".revisions." + SELECT_ACTIVE_VERSION + ".revisions.id");
          if (getRelatedReleasedPart){
        	objectSelectables.add(SELECT_VERSION_OF + ".revisions." + SELECT_INSTANCE_OF_ID);
        	objectSelectables.add(SELECT_VERSION_OF + ".revisions." + SELECT_ACTIVE_VERSION + ".revisions." + SELECT_INSTANCE_OF_ID);
          }
      }

      BusinessObjectWithSelectList busSelectList =
          BusinessObjectWithSelect.getSelectBusinessObjectData(context, busIds, objectSelectables);

      BusinessObjectWithSelect busSelect = null;
      StringBuilder builder = new StringBuilder();
      boolean isMajor = false;

      for (int i = 0; i < busSelectList.size(); i++) {

          busSelect = (BusinessObjectWithSelect)busSelectList.elementAt(i);
          String busId = busSelect.getSelectData("id");
          String busType = busSelect.getSelectData("type");
          // Ids are added to any set the caller already keyed under this id, so repeated calls
          // merge rather than replace.
          Set revisionsList = (Set)revisionsByBusId.get(busId);

          if (revisionsList == null) {
              revisionsList = new HashSet();
              revisionsByBusId.put(busId, revisionsList);
          }

          builder.setLength(0);
          StringList revList = null;
          String prefixStr = null;
          isMajor = false;

          if (_util.isMajorObject(context, busId)) {
              isMajor = true;
              revList = busSelect.getSelectDataList("revisions");
          } else {
              revList = busSelect.getSelectDataList(SELECT_VERSION_OF + ".revisions");
          }

          for (int j=0; j < revList.size(); j++) {

              builder.setLength(0);
              prefixStr = null;

              if (isMajor) {
                  // For a major, the prefix is "revisions[B]."; for a minor it is
                  // "from[<VersionOf>].to.revisions[B].".
                  prefixStr = builder.append("revisions[").append((String)revList.elementAt(j)).append("].").toString();
              } else {
                  prefixStr = builder.append(SELECT_VERSION_OF).append(".revisions[")
                  .append((String)revList.elementAt(j)).append("].").toString();
              }             
             
              String revId = busSelect.getSelectData(prefixStr + "id");
              revisionsList.add(revId);

              // ids connected to this revision through the InstanceOf relationship
              if (getRelatedReleasedPart) {
				  StringList relatedPartIdList = busSelect.getSelectDataList(prefixStr + SELECT_INSTANCE_OF_ID);
				  if (relatedPartIdList != null){
					  Set verionToRevisionsSet = new HashSet(relatedPartIdList.size());
					  verionToRevisionsSet.addAll(relatedPartIdList);
					  // A later entry for the same revision id replaces the earlier set.
					  mapVersionToReleasedRevisions.put(revId, verionToRevisionsSet);
				  }     		  
              }	              

              StringList activeRevList =
                  busSelect.getSelectDataList(prefixStr + SELECT_ACTIVE_VERSION + ".revisions");

              if (activeRevList != null && activeRevList.size() > 0) {
                  StringBuilder subBuilder = new StringBuilder();
                  String prefixStr2 = null;

                  for (int k=0; k < activeRevList.size(); k++) {
                      subBuilder.setLength(0);
                      // For revision "B" and active-version revision "C", the prefix becomes
                      // "revisions[B].from[<ActiveVersion>].to.revisions[C].".
                      prefixStr2 = subBuilder.append(prefixStr).append(SELECT_ACTIVE_VERSION).append(".revisions[")
                      .append((String)activeRevList.elementAt(k)).append("].").toString();
                      String activeRevId = busSelect.getSelectData(prefixStr2 + "id");
                      if (getRelatedReleasedPart) {
                          StringList relatedPartIdList = busSelect.getSelectDataList(prefixStr2 + SELECT_INSTANCE_OF_ID);
                          if (relatedPartIdList != null) {
                              Set verionToRevisionsSet = new HashSet(relatedPartIdList.size());
                              verionToRevisionsSet.addAll(relatedPartIdList);
                              mapVersionToReleasedRevisions.put(activeRevId, verionToRevisionsSet);
                          }
                      }
                      revisionsList.add(activeRevId); 
                  }
              }
		  }
	   }
  }

  /**
   * Get the FT revision mode attribute value specified
   * on a given indenture business object.
   *
   * @param context
   * @param busId
   * @return FT Revision Mode attribute value.
   */
  public String getFTRevisionMode(Context context, String busId) throws Exception {

      String FT_REVISION_MODE_ATTR_SELECTABLE = "attribute[" + MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-ObjectBasedConfigurationRevisionMode") + "]";
      String ftRevisionMode = "";
      String[] indentureBusId = new String[1];
      indentureBusId[0] = busId;
      StringList busSelectList = new StringList();
      busSelectList.add(FT_REVISION_MODE_ATTR_SELECTABLE);
      BusinessObjectWithSelectList busSelectDataList = BusinessObject.getSelectBusinessObjectData(context, indentureBusId, busSelectList);
      // A single id is queried, so the first element holds its attribute value.
      BusinessObjectWithSelect busSelect = (BusinessObjectWithSelect)busSelectDataList.getElement(0);
      ftRevisionMode = busSelect.getSelectData(FT_REVISION_MODE_ATTR_SELECTABLE);

      return ftRevisionMode;
  }

  /**
   * Obtains the related part (Minor/Major) of the given part.
   */
  protected String getRelatedPart(Context context, String busId,
      String isMinor, IEFEBOMConfigObject configObject)
  {
	  String relatedPart 			= "";
	  String partMatchingRule 		= configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_MATCHING_RULE);
	  try{

	    // Get the related part Id.
	    String relName 				= MCADMxUtil.getActualNameForAEFData(context, "relationship_PartSpecification");
		  // A minor is replaced by its major before the lookup. If it has no major, the minor's
		  // own id is used.
		  if("true".equalsIgnoreCase(isMinor))
		  {
			  BusinessObject lObj = new BusinessObject(busId);
			  lObj.open(context);
			  BusinessObject lRet = _util.getMajorObject(context, lObj);
			  if (null != lRet) {// a minor may have no major
				  lRet.open(context);
				  busId = lRet.getObjectId();
				  lRet.close(context);
			  }
			  lObj.close(context);
		  }        

	    // For LATEST_REV read the part connected through
	    // the PartSpecification relationship.
	    if(partMatchingRule.equalsIgnoreCase("LATEST_REV"))
	    {
    		String relPartQuery 	=  "to["+ relName + "].from.id";
    		// The values are passed as $1..$3 arguments rather than built into the command text.
    		String result[] 		= new String[3];
    		result[0] 				= busId;
    		result[1] 				= relPartQuery;
    		result[2] 				= "|";
    		String dumpString 		= _util.executeMQL(context,"print bus $1 select $2 dump $3", result);
    		if(dumpString.startsWith("true"))
    		  relatedPart 			= dumpString.substring(dumpString.lastIndexOf(124)+1);
    		// This is applied only after a part was found; an empty id is never passed to
    		// getLatestRevisionID.
    		if (ebomLatestPartIdFlag && !relatedPart.isEmpty()) {
    			  relatedPart 			= _util.getLatestRevisionID(context, relatedPart); 
    		}
			 }
	    else
	    {
    		BusinessObject minorObj = new BusinessObject(busId);
    		minorObj.open(context);
    		String revision =  minorObj.getRevision();
    		minorObj.close(context);

    		StringBuffer whereClause = new StringBuffer();
    		// Outside LATEST_REV, only the part whose revision string equals this object's
    		// revision matches. A document at revision "B" pairs only with part revision "B".
    		whereClause.append("((name == const\"").append(relName).append("\")").append(" && ");
    		whereClause.append("(to.id == \"").append(busId).append("\")").append(" && ");
    		whereClause.append("(from.revision == \"").append(revision).append("\"))");
    		// The placeholders continue from $1 and $2 in the expand command below, so args[2..4]
    		// fill $3..$5.
    		String relQuery= "select rel $3 where $4 dump $5";
    		String args[] = new String[5];
    		args[0] = busId;
    		args[1] = "terse";
    		args[2] = "id";
    		args[3] = whereClause.toString();
    		args[4] = "|";

    		String dumpString = _util.executeMQL(context,"expand bus $1 $2 " + relQuery, args);

    		if(dumpString.startsWith("true"))
    		{
    			// substring(5) drops the leading "true|". Only the first row is read: its first
    			// three fields are skipped and the fourth is taken as the part id. With fewer than
    			// four fields nextToken throws, and the catch below returns "".
    			StringTokenizer strToken = new StringTokenizer(dumpString.substring(5),"|");
    			if(strToken.hasMoreTokens())
    			{
    				strToken.nextToken();
    				strToken.nextToken();
    				strToken.nextToken();
    				relatedPart = strToken.nextToken();
    			}
    		if (ebomLatestPartIdFlag && !relatedPart.isEmpty()) {
    			  relatedPart 			= _util.getLatestRevisionID(context, relatedPart); 
    		}
    		}
	    }	   
      }
	  catch(Exception e){
		  System.out.println("[MCADEBOMSynchronize : getRelatedEBOMPart] : Exception occurred " + e.getMessage());
	  }
	    return relatedPart;

  }

	  /**
	   * Walks the given parts from the last to the first and returns the first
	   * related part found. When matchingRuleRevisionSelectFlag is set, the related
	   * part is also checked against the revision match rule.
	   * 
	   * @param context
	   * @param partList
	   * @param isMinor
	   * @param configObject
	   * @param matchingRuleRevisionSelectFlag
	   * @param popupItems
	   * @param isConflictListSelect
	   * @return id of the related part, or an empty string
	   * @throws Exception
	   */
	  public String getRelatedPart(Context context, ArrayList partList,
		      String isMinor,IEFEBOMConfigObject configObject, boolean matchingRuleRevisionSelectFlag,
		      String popupItems, boolean isConflictListSelect ) throws Exception
		  {
		    String partId 					= "";
		    String strRelationshipPartSpacification = MCADMxUtil.getActualNameForAEFData(context, "relationship_PartSpecification");
		    String strRelationshipVersionOf = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
		    String strPrefix 				= ("from[" + strRelationshipVersionOf + "].to.");            
		    String strGetMajorPartIdSelect 	= (strPrefix + "to[" + strRelationshipPartSpacification + "].from.id");
		    String strGetMajorPartVersionSelect 
		                       				= ("from[" + strRelationshipVersionOf + "].to.id");
		    String strGetMajorPartRevisionSelect 
		                       				= ("from[" + strRelationshipVersionOf + "].to.revision");  
		    String partMatchingRule 		= configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_PART_MATCHING_RULE);
		    String releasedPartState 		= configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_RELEASE_PART_STATE);
		    String newPartReleasePhase 		= configObject.getConfigAttributeValue(IEFEBOMConfigObject.ATTR_NEW_PART_RELEASE_PHASE);
		    String[] busIdArr 				= new String[partList.size()];
		    partList.toArray(busIdArr);
		    StringList busSelect 			= new StringList(3);
		    busSelect.add("id");
		    busSelect.add("revision");
		    BusinessObjectWithSelectList busSelectWSList = 
		                                	BusinessObject.getSelectBusinessObjectData(context,busIdArr,busSelect);
		    // The results are walked from last to first. Without the revision flag, the first
		    // non-empty part wins. With the flag, candidates rejected by checkRevMatchRule are
		    // skipped, and "" comes back if none passes.
		    for(int wsCount=busSelectWSList.size()-1; wsCount>-1; wsCount--)
		    {
		      BusinessObjectWithSelect busOWS 	= (BusinessObjectWithSelect)busSelectWSList.elementAt(wsCount);
		      String busId 						= busOWS.getSelectData("id");
		      String rev 						= busOWS.getSelectData("revision");
		      partId 							= getRelatedPart(context,busId,isMinor,configObject);
		      if(!"".equals(partId) && !matchingRuleRevisionSelectFlag)
		      {
		        break;
		      }
		      if(!"".equals(partId) && matchingRuleRevisionSelectFlag)
		      {
		        partId 							= checkRevMatchRule(context, partId, busId, rev, partMatchingRule,
		                                              releasedPartState, isConflictListSelect, newPartReleasePhase);
		        if(!"".equals(partId))
		        {
		          return partId;
		        }
		      }
		    }
		    return partId;
		}
}
