package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;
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
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

public class IEFSearchHandler extends MCADBeanThread
{
    private String _integrationName = null;

    
    private MCADServerLogger logger = null;

    private MCADServerGeneralUtil serverGeneralUtil = null;

    private MCADPreviewUtil previewUtil = null;

    private MCADFolderUtil folderUtil = null;

    private MCADGlobalConfigObject globalConfigObject = null;

    private String SELECT_ATTR_CAD_TYPE = null;

    private String SELECT_ATTR_IS_VEROBJ = null;
    
    private String SELECT_LOGICALID = "logicalid";
    
    private String SELECT_PHYSICALID = "physicalid";

    private String SELECT_EXPRESSION_ACTIVE_MINOR_TYPE = null;

    private String SELECT_EXPRESSION_ACTIVE_MINOR_REV = null;

    private String ATTR_LOCKINFO = null;
    
    private String ATTR_Title = null;
    
    
    private String TYPE_WORKSPACE_VAULT = null;

    private String SELECT_LATEST_VERSION_ID = null;

    private String SELECT_MAJOR_FROM_ID = null;

    private String GET_VAULT_IDS = null;

	private boolean excludeMultifileNofile = false;
    
	/**
	 * Gets the top level family objects for the given instance objects and
	 * stores, for each instance, the folder path and the logical id path of
	 * its family object in the instance's details table.
	 * 
	 * @param context
	 * @param fileLocTable
	 *            : keys of the instance details tables mapped to the instance
	 *            object ids.
	 * @param folderIds
	 *            : folder map passed on to the folder path lookup.
	 * @param folderPathDetails
	 *            : second folder map passed on to the folder path lookup.
	 * @param fileDetailsMap
	 *            : details tables of the search results, keyed by id.
	 * @param instanceFLTable
	 *            : list of search result entries.
	 * @param fileDetailsSelMap
	 *            : preview details of the search results, keyed by id.
	 * @throws Exception
	 */
	private void getFamilyForInstanceObject(Context context,
			Hashtable fileLocTable, HashMap folderIds,
			HashMap folderPathDetails, HashMap fileDetailsMap,
			MapList instanceFLTable, HashMap fileDetailsSelMap,
			boolean includeVaultPathDetails, boolean isCreateInstance,
			String projectType) throws Exception 
	{
		// Instance ids are deduplicated so that each id is looked up only once when resolving
		// top-level families.
		Set instanceIds = new HashSet(fileLocTable.values().size());
		instanceIds.addAll(fileLocTable.values());
		// Get the top family objects for the Input objects
		Hashtable<String, String> familyObjectTable = serverGeneralUtil
				.getTopLevelFamilyObjectForInstanceIDs(context, instanceIds,
						true);
		Iterator fileLocTableIterator = fileLocTable.keySet().iterator();
		Hashtable<String, String> uniqueFamilies = new Hashtable<String, String>();
		// This groups the keys of fileLocTable by their family id. A family id seen before has the
		// new key appended after "|", so each family is read once however many instances share it.
		while (fileLocTableIterator.hasNext()) 
		{
			String fileNameLocPath = (String) fileLocTableIterator.next();
			String familyId = familyObjectTable.get(fileLocTable
					.get(fileNameLocPath));
			if (uniqueFamilies.containsKey(familyId)) 
			{
				StringBuffer fileNameLocPathBuf = new StringBuffer(
						(String) uniqueFamilies.get(familyId));
				fileNameLocPathBuf.append("|").append(fileNameLocPath);
				uniqueFamilies.put(familyId, fileNameLocPathBuf.toString());
			} 
			else 
			{
				uniqueFamilies.put(familyId, fileNameLocPath);
			}
		}
		
		boolean projectTypeEnabled = false;
		// Only the exact value "projectfolder" switches the vault select to the workspace vault
		// relationship; any other value, null or empty uses GET_VAULT_IDS.
		if (!MCADStringUtils.isNullOrEmpty(projectType)
				&& projectType.equals("projectfolder")) 
		{

			projectTypeEnabled = true;
		}

		StringList selectList = new StringList();
		selectList.add("id");
		selectList.add("name");
		selectList.add("type");
		selectList.add("revision");
		selectList.add(SELECT_LOGICALID);
		selectList.add(ATTR_Title);
		selectList.add(SELECT_LATEST_VERSION_ID);
		selectList.add(SELECT_ATTR_CAD_TYPE);
		selectList.add("current.access[read]");
								
		// The active minor type and revision are selected only when the pre-checkout evaluation is
		// enabled, since only that evaluation reads them.
		if (serverGeneralUtil.isPreCheckOutEvaluationEnabled(context,_integrationName)) {
			selectList.add(SELECT_EXPRESSION_ACTIVE_MINOR_TYPE);
			selectList.add(SELECT_EXPRESSION_ACTIVE_MINOR_REV);
		}
		if (includeVaultPathDetails) {
		   String vaultIdSelect ="";
			if (projectTypeEnabled) {
				vaultIdSelect = "to["
						+ MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocumentsRev2")
						+ "].from[" + TYPE_WORKSPACE_VAULT
						+ "].id";
			}

			else{
				vaultIdSelect=GET_VAULT_IDS;
			}
			
			selectList.add(vaultIdSelect);
		}
		// Lock info is fetched only when lock location is enforced, so without it "lockinfo" gets
		// whatever getSelectData returns for an unselected key.
		if(globalConfigObject.isEnforceLockLocation()) {
			selectList.add(ATTR_LOCKINFO);
		}
		String[] topLevelIdsArr = new String[uniqueFamilies.keySet().size()];
		uniqueFamilies.keySet().toArray(topLevelIdsArr);
		// All unique family objects are read in one call; the select list must hold every key that
		// is read back later, including by addObjectToSearchResults.
		BusinessObjectWithSelectList familySelData = BusinessObject
				.getSelectBusinessObjectData(context, topLevelIdsArr,
						selectList);
		for (int i = 0; i < familySelData.size(); i++) {
			BusinessObjectWithSelect tempFamily = (BusinessObjectWithSelect) familySelData
					.elementAt(i);
			// When creating instances, the family object itself is also added as a search result,
			// unless its id is already in fileDetailsMap.
			if (isCreateInstance) {
				addObjectToSearchResults(context, tempFamily,
						includeVaultPathDetails, true, false, instanceFLTable,
						fileDetailsMap, fileDetailsSelMap, folderIds,
						folderPathDetails, null, null, projectType);
			}
			// Add the title and logical id paths of the family object to the
			// details of its instances.
			String absFolderFullPath = folderUtil.getPathForBusObject(context,
					null, folderIds, folderPathDetails, tempFamily, "|", "@@",
					true, projectType);
			String title = tempFamily.getSelectData(ATTR_Title);
			String lid = tempFamily.getSelectData(SELECT_LOGICALID);
			StringBuffer folderFullPathBuf = new StringBuffer();
			StringBuffer lidFullPathBuf = new StringBuffer();

			StringTokenizer strTokenPaths = new StringTokenizer(
					absFolderFullPath, "|");

			while (strTokenPaths.hasMoreTokens()) {
				String pathString = strTokenPaths.nextToken();
				// Each path token has the form "names@@logicalIds"; the text before "@@" feeds the
				// title path and the text after it the logical id path. A token without "@@" gives
				// -1 here and substring throws.
				int pos = pathString.indexOf("@@");
				if (folderFullPathBuf.length() > 0) {
					folderFullPathBuf.append("|");
					lidFullPathBuf.append("|");
				}

				folderFullPathBuf.append(pathString.substring(0, pos)).append(
						"/").append(title);
				lidFullPathBuf.append(pathString.substring(pos + 2)).append(
						"/").append(lid);

			}
			// An object outside any folder yields an empty path, so the loop adds nothing; the
			// family title and logical id alone then become the paths.
			if ("".equals(absFolderFullPath)) {
				folderFullPathBuf.append(title);
				lidFullPathBuf.append(lid);
			}

			// Instance keys sharing this family were joined with "|" above, so one family result
			// updates every instance under it. Two instances "a" and "b" with family "f" give
			// "a|b".
			String instanceObjectIds = uniqueFamilies.get(tempFamily
					.getSelectData("id"));
			StringTokenizer instIdTokens = new StringTokenizer(
					instanceObjectIds, "|");
			while (instIdTokens.hasMoreTokens()) {
				Hashtable tempHolder = (Hashtable) fileDetailsMap
						.get(instIdTokens.nextToken());
				// This writes into the existing details table of each instance. A key with no
				// table in fileDetailsMap gives null here and throws on put.
				tempHolder.put("instancepath", folderFullPathBuf.toString());
				tempHolder.put("instancepathlid", lidFullPathBuf.toString());

				// This stores the last table under the whole "|"-joined key, not under each
				// instance key.
				fileDetailsMap
						.put(
								instanceObjectIds,
								tempHolder);

			}
		}
	}
    
    /**
     * Adds one object to the result tables once per id; an id already in fileDetailsMap is
     * skipped. topLvlFamObjIdsSet and instanceObjIdsSet may be null only when neither
     * includeHistory nor isSearchInstance calls for them, because they are written to unchecked.
     */
    private void addObjectToSearchResults(Context context,
    		BusinessObjectWithSelect tempFamily, boolean includeVaultPathDetails, boolean isSearchInstance,
    		boolean includeHistory, MapList instanceFLTable,HashMap fileDetailsMap,HashMap fileDetailsSelMap, HashMap folderIds,
    		HashMap folderPathDetails, Set topLvlFamObjIdsSet, Set instanceObjIdsSet,String projectType)throws Exception
    {
    	
    	  String id = tempFamily.getSelectData("id"); 
          //if current object is not added, then include it in search results
          if(!fileDetailsMap.containsKey(id))
          {
              Hashtable<String,String> fileDetailsItemTable = new Hashtable<String,String>();
              Hashtable fileDetailsSelTable = new Hashtable();
              String cadtype = tempFamily.getSelectData(SELECT_ATTR_CAD_TYPE);
              String type    = tempFamily.getSelectData("type");
              String phId    = tempFamily.getSelectData(SELECT_PHYSICALID);
              // A missing or non-"true" value parses as false, so the object is then treated as a
              // major object.
              boolean isObjVerObj  = Boolean.valueOf(tempFamily.getSelectData(SELECT_ATTR_IS_VEROBJ)).booleanValue();
              if(isObjVerObj)
              {
            	      // For a version object, the logical id and latest version are read through
            	      // the major object, so SELECT_MAJOR_FROM_ID is prefixed to those selects.
            	      if((includeHistory || isSearchInstance) && !globalConfigObject.isTypeOfClass(cadtype,"TYPE_INSTANCE_LIKE"))
                      {
                    	  topLvlFamObjIdsSet.add(id);
                      }
            	      
                      //Store Logical Ids 
            	      if(includeHistory || isSearchInstance)
                      {
                    	   fileDetailsItemTable.put("lid", tempFamily.getSelectData(SELECT_MAJOR_FROM_ID + SELECT_LOGICALID));
                    	   fileDetailsItemTable.put("isversionobject", tempFamily.getSelectData(SELECT_ATTR_IS_VEROBJ));
                      }
            	      fileDetailsItemTable.put("latestversion", tempFamily.getSelectData(SELECT_MAJOR_FROM_ID + SELECT_LATEST_VERSION_ID));
              }
              else
              {
            	   StringList selectDataList = tempFamily.getSelectDataList(SELECT_LATEST_VERSION_ID);
            	  
            	   //in case of selectDataList is not null and multifile/nofile config item are not allowed in the search 
            	   // result then add a value 
            	   if (selectDataList != null && excludeMultifileNofile) {
            		  if(selectDataList.size() == 1)
            		     fileDetailsItemTable.put("latestversion", (String)selectDataList.get(0));
            		  else
            			  return;
            		 
            	   }else{
            	   fileDetailsItemTable.put("latestversion",tempFamily.getSelectData(SELECT_LATEST_VERSION_ID));
            	   }
                
                // always set logical id
                fileDetailsItemTable.put("lid", tempFamily.getSelectData(SELECT_LOGICALID));
              }
    		
              if (isSearchInstance && globalConfigObject.isTypeOfClass(cadtype,"TYPE_INSTANCE_LIKE")) {
                  instanceObjIdsSet.add(id);
    		  }
    		  
    		  // getSelectData is assumed non-null for the CAD type; an empty CAD type is simply
    		  // left out of the details.
    		  if(!cadtype.equals("")) {
    			  fileDetailsItemTable.put("cadtype", cadtype);
    		  }
    		  
    	          
              //In case Pathinformation is to be populated
              if(includeVaultPathDetails)
              {
                  String strAbsFolderFullPath = "";
                  
                  String sTypeProject      = MCADMxUtil.getActualNameForAEFData(context, "type_Project");
                  String sTypeProjectVault = MCADMxUtil.getActualNameForAEFData(context, "type_ProjectVault");
                  String sTypeProjectSpace = MCADMxUtil.getActualNameForAEFData(context, "type_ProjectSpace");
                  
                  // Project, ProjectSpace and ProjectVault objects get their workspace folder path
                  // once and cache it in folderIds under their id; a later call for the same id
                  // reads the cache in the last branch.
                  if(folderIds.containsKey(id) == false && (sTypeProject.equals(type) || sTypeProjectSpace.equals(type)  || sTypeProjectVault.equals(type)))
                  {
                      strAbsFolderFullPath = folderUtil.getWorkspaceFolderPath(context, id, "/", "@@", true);
                      folderIds.put(id, strAbsFolderFullPath);   
                  }
                  else if(sTypeProject.equals(type) == false && sTypeProjectSpace.equals(type) == false && sTypeProjectVault.equals(type) == false)
                  {
                      strAbsFolderFullPath = folderUtil.getPathForBusObject(context, null, folderIds, folderPathDetails, tempFamily, "|","@@",  true, projectType);
                  }
                  else
                  {
                      strAbsFolderFullPath = (String)folderIds.get(id);
                      
                  }
                  
                  StringBuffer folderFullPathBuf = new StringBuffer();
                  StringBuffer lidFullPathBuf = new StringBuffer();
                  
                  StringTokenizer strTokenPaths = new StringTokenizer(strAbsFolderFullPath,"|");
                  
                  while(strTokenPaths.hasMoreTokens())
                  {
                      String pathString = strTokenPaths.nextToken();
                      // For a container type, the last "/" segment is its own name, so it is cut
                      // from both the name path and the logical id path. For "A/B/P@@1/2/3" this
                      // gives "A/B" and "1/2"; a single segment with no "/" adds nothing.
                      int pos = pathString.indexOf("@@");
                      
                      if(folderFullPathBuf.length() > 0)
                      {
                          folderFullPathBuf.append("|");
                          lidFullPathBuf.append("|");
                      }
                      
                      String namePath = pathString.substring(0,pos);
                      String logicalId  = pathString.substring(pos+2);
                      //if type is Project or Vault or ProjectSpace then drop the last path segment
                      if(sTypeProject.equals(type) || sTypeProjectSpace.equals(type) || sTypeProjectVault.equals(type))
                      {
                          int slashPos = namePath.lastIndexOf("/");
                          if(slashPos != -1)
                          {
                              folderFullPathBuf.append( namePath.substring(0,slashPos));
                          }
                          
                          slashPos = logicalId.lastIndexOf("/");
                          if(slashPos != -1)
                          {
                              lidFullPathBuf.append( logicalId.substring(0,slashPos));
                          }
                      }
                      else
                      {
                          folderFullPathBuf.append(namePath);
                          lidFullPathBuf.append( logicalId);
                      }
                      
                  }
                  
                  fileDetailsItemTable.put("path", folderFullPathBuf.toString());                
                  fileDetailsItemTable.put("pathlid", lidFullPathBuf.toString());
              }
              
              fileDetailsItemTable.put("oid", id);
              fileDetailsItemTable.put("type", type);
              fileDetailsItemTable.put("name", tempFamily.getSelectData("name"));
              fileDetailsItemTable.put("revision", tempFamily.getSelectData("revision"));
              fileDetailsItemTable.put("lockinfo", tempFamily.getSelectData(ATTR_LOCKINFO));
              fileDetailsItemTable.put("title", tempFamily.getSelectData(ATTR_Title));
              // The physical id is not in every select list, since the family lookup never selects
              // it, so a null is replaced by an empty string before storing.
              if(phId == null){
            	  phId = "";
              }
                fileDetailsItemTable.put("phid", phId);           
              
              // "match" is set to "false" only when either id set is missing, which is the case
              // for the family objects added from getFamilyForInstanceObject.
              if(null != topLvlFamObjIdsSet && null != instanceObjIdsSet)
              {
              }
              else
                  fileDetailsItemTable.put("match", "false");
              
              String readAccess = tempFamily.getSelectData("current.access[read]");
      		
      		  // A read access value containing "DENIED" is normalised to "FALSE"; any other
      		  // non-empty value is stored as returned.
      		  if(readAccess != null && !readAccess.equals(""))
      		  {
      			  if(readAccess.contains("DENIED")){
				    	  readAccess = "FALSE";
				      }
				      else if(readAccess.equalsIgnoreCase("TRUE")){
				    	  readAccess = "TRUE";
				      }
      			  fileDetailsItemTable.put("readAccess", readAccess);
      		  }
              
              previewUtil.addPreviewFileInfo(tempFamily, fileDetailsSelTable);
              
              if(serverGeneralUtil.isPreCheckOutEvaluationEnabled(context,_integrationName)) 
              {
                  BusinessObject latestVersionBusObj;
                 
                      // The evaluation is run against the object with this id, used as its own
                      // latest version.
                      latestVersionBusObj = new BusinessObject(id);
                      String prevCheckoutEvalJPOResult = getPreCheckoutEvalJPOResult(context, tempFamily, latestVersionBusObj);
                      prevCheckoutEvalJPOResult = (prevCheckoutEvalJPOResult == null) ? "" : prevCheckoutEvalJPOResult;
                      fileDetailsItemTable.put("precheckouteval", prevCheckoutEvalJPOResult);

              }
              // Both detail maps are keyed by the same id, and the list entry carries only the id
              // and raw read access. Consumers join these by id.
              fileDetailsMap.put(id, fileDetailsItemTable);
              fileDetailsSelMap.put(id, fileDetailsSelTable);
              
              HashMap fileDetailsInstancePathIdMap = new HashMap(1);
              fileDetailsInstancePathIdMap.put("id",id);
              fileDetailsInstancePathIdMap.put("readaccess", tempFamily.getSelectData("current.access[read]"));
              instanceFLTable.add(fileDetailsInstancePathIdMap);
              
          }
    }
    
       
    /**
     * Runs a predefined query page by page and builds the result node. Results are listed by name,
     * and each id maps to its details, the requested attribute values and the related object
     * values.
     */
    private IEFXmlNode executePredefinedQuery(Context context,IEFXmlNode predefQueryNode, Query predefQuery,Hashtable instanceSels,Vector relatedObjInfo,Hashtable modelAttrList ) throws Exception
    {
    	logger.logDebug("[IEFSearchHandler.executePredefinedQuery] Started exexuting query");
    	
        String queryName = predefQueryNode.getAttribute("name");
        IEFXmlNodeImpl queryOutputNode = predefQueryNode.getChildByName("output");

        
        MapList queryResultList = new MapList();

        HashMap instanceFileDetailsMap= new HashMap();
        HashMap instanceFileDetailRequestedAttrsMap  = new HashMap();
        HashMap allRequestedAttrsMap =new HashMap();
        Hashtable actualRequestedAttrsTable = null;
        
        
        // The query is paged in batches of up to 1000 objects, so large results are not read all
        // at once.
        int pageSize = 1000;
        //Create busselect list containing details regarding instance in the
        //output and details of Model Objects and additional selects
        StringList selList = new StringList();
        selList.add("id");
        selList.add("type");
        selList.add("name");
        selList.add("revision");
		selList.add(SELECT_ATTR_CAD_TYPE);

        //Add requested attrs list
        if(null != instanceSels && !instanceSels.isEmpty())
        {
            selList.addAll(instanceSels.values());
        }
        
        //Model object details
        if(null != relatedObjInfo)
        {
        	 Hashtable tmpHash = null;
             Enumeration objList = relatedObjInfo.elements();
             while(objList.hasMoreElements())
             {
                 tmpHash = (Hashtable) objList.nextElement();
                 if(null != tmpHash && !tmpHash.isEmpty())
                 {
                     selList.add((String)tmpHash.get("busselect"));
                 }
             }
        }
        
        //Additional Attributes details
        if(modelAttrList != null && !modelAttrList.isEmpty())
        {
        	 selList.addAll(modelAttrList.values());
        }
        
        // The iterator must be closed in the finally block even when reading a row throws.
        QueryIterator queryIt = predefQuery.getIterator(context, selList, (short)pageSize);
        try 
        {
            //Iterate the results of the query 
            while(queryIt.hasNext()) 
            {
                BusinessObjectWithSelect busObj = (BusinessObjectWithSelect)queryIt.next();
                Hashtable instanceDetailsTable           = new Hashtable();
                Hashtable instanceDetailsRequestedAttrsTable = new Hashtable();
                actualRequestedAttrsTable                = new Hashtable();
                instanceDetailsTable.put("oid", busObj.getSelectData("id"));
                instanceDetailsTable.put("type",busObj.getSelectData("type"));
                instanceDetailsTable.put("name", busObj.getSelectData("name"));
                instanceDetailsTable.put("revision", busObj.getSelectData("revision"));
                String cadtype = busObj.getSelectData(SELECT_ATTR_CAD_TYPE);
                
                if(!cadtype.equals("")){
                  instanceDetailsTable.put("cadtype", busObj.getSelectData(SELECT_ATTR_CAD_TYPE));
                }
                   
                //Populate requested Attribute values
                putSelectedDataInToDetailsMap(instanceDetailsRequestedAttrsTable,instanceSels,busObj);
                
                //Populate additional attribute values
                putSelectedDataInToDetailsMap(instanceDetailsTable,modelAttrList,busObj);
                
                if(null != relatedObjInfo)
                {
                    Enumeration objList = relatedObjInfo.elements();
                    while(objList.hasMoreElements())
                    {
                    	// Each related object descriptor is copied for every result row, because
                    	// "value" is set and "busselect" removed; changing the shared table would
                    	// lose the select key for the next row.
                    	Hashtable tmpHash = new Hashtable((Hashtable) objList.nextElement());
                        if(null != tmpHash && !tmpHash.isEmpty())
                        {
                            String attrName  = (String)tmpHash.get("name");
                            String attrKey    = (String) tmpHash.get("busselect");
                          //Check if the select returns a list of values
                            if(busObj.getSelectDataList(attrKey) != null && busObj.getSelectDataList(attrKey).size() > 0){
                            	StringList selectList = busObj.getSelectDataList(attrKey);
                            	Vector attributeValues = new Vector(selectList.size());
                            	for (int cnt = 0; cnt < selectList.size(); cnt++) {
                            		attributeValues.add((String) selectList.get(cnt));
								}
                            	String attrValue = MCADUtil.getDelimitedStringFromCollection(attributeValues, "|");

                            	// An empty multi-value attribute select falls back to the
                            	// attribute's default. The name is taken from the text after
                            	// "attribute" with its first and last characters dropped; for
                            	// "attribute[Foo]" this gives "Foo".
                            	if (UIUtil.isNullOrEmpty(attrValue) && attrKey.contains("attribute"))
                            	{
                            		// Fall back to the attribute's default value
                            		String[] AttributeBusSelectArr = attrKey.split("attribute");
                            		String sAttributeBusSelect =  AttributeBusSelectArr[1];
                            		String sAttribute =  sAttributeBusSelect.substring(1,sAttributeBusSelect.length()-1);
                            		
                            		
                            		
                            		try{	
                            		    String type = busObj.getSelectData("type");
                            		    
                            		    // The default is read when the attribute is on an
                            		    // interface of the type, or else when an attribute of
                            		    // exactly that name exists. Any failure leaves an empty
                            		    // value rather than stopping the query.
                            		    if(type != null && sAttribute != null && serverGeneralUtil.doesRACEAttrExistOnInterface(context, type, sAttribute))
                            		    	attrValue = MqlUtil.mqlCommand(context,"print attribute $1 select default dump",true,new String[] {sAttribute});
                            		    else{
                                           String attrExists = MqlUtil.mqlCommand(context,"list attribute $1",true,new String[] {sAttribute});
                                           if(UIUtil.isNotNullAndNotEmpty(attrExists) && attrExists.equalsIgnoreCase(sAttribute))
                                           {
                                      		attrValue = MqlUtil.mqlCommand(context,"print attribute $1 select default dump",true,new String[] {sAttribute});
                                           }
                            		    }
                            		}
                            		catch(Exception ex)
                            		{
                            			attrValue="";
                            		}
                            		finally
                            		{
                            			if(attrValue == null)
                            				attrValue = "";
                            		}
                            		
                        			
                        		}
                            	tmpHash.put("value", attrValue);
                            	
                            }else{
		                        tmpHash.put("value", busObj.getSelectData(attrKey));
                            }
	                        tmpHash.remove("busselect");                    
	                        actualRequestedAttrsTable.put(attrName,tmpHash);
                        }
                    }
                }                
                
                instanceFileDetailsMap.put(busObj.getSelectData("id"), instanceDetailsTable);
                instanceFileDetailRequestedAttrsMap.put(busObj.getSelectData("id"), instanceDetailsRequestedAttrsTable);
                allRequestedAttrsMap.put(busObj.getSelectData("id"), actualRequestedAttrsTable);
                
                HashMap instancePathIdMap = new HashMap(1);
                instancePathIdMap.put("id",busObj.getSelectData("id"));
                instancePathIdMap.put("name",busObj.getSelectData("name"));
                queryResultList.add(instancePathIdMap);
            }
            
            // Sorting happens after all pages are read, so the output order is by name across the
            // whole result, not per page.
            queryResultList.sort("name","ascending","String");
            
        }
        finally
        {
        	queryIt.close();
        }
        
        IEFXmlNode resultOutputNode = this.prepareResultNode(context, queryName,
                queryOutputNode, queryResultList, instanceFileDetailsMap, instanceFileDetailRequestedAttrsMap, null,allRequestedAttrsMap,false);
        
        logger.logDebug("[IEFSearchHandler.executePredefinedQuery] Completed executing query");
        return resultOutputNode;
    }
}
