package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

public class IEFSearchHandler extends MCADBeanThread {
	private MCADIntegrationSessionData _integSessionData = null;
	private IEFXmlNode command = null;

	private MCADMxUtil mxUtil = null;

	private MCADServerGeneralUtil serverGeneralUtil = null;
	private MCADPreviewUtil previewUtil = null;
	private MCADFolderUtil folderUtil = null;

	private MCADGlobalConfigObject globalConfigObject = null;
	private MCADLocalConfigObject localConfigObject = null;

    public IEFXmlNode templatelist(Context context, IEFXmlNode node) throws Exception {
        IEFXmlNode queryNode = node.getChildByName("query");
        IEFXmlNode param = queryNode.getChildByName("param");
        String cadType = param.getFirstChild().getContent();
        if (null == cadType) {
            throw new Exception("cadtype is not specified for templatelist command");
        }

        // Get the Template mapped for the Given CAD type...
        Vector templateTypes = globalConfigObject.getTemplateTypesForCADType(cadType);

        Vector matrixTypeNamesSet = globalConfigObject.getMatrixTypeForCADType(cadType);

        if ((null == templateTypes) || (templateTypes.isEmpty())) {
            throw new Exception("No IEF-TypeTemplateMapping found for " + cadType + " in GCO");
        }

        //As in GCO we will have mapped only format and so it will be
        // first (0th) element in the vector
        String templateFormat = (String) globalConfigObject.getFormatForCADType(cadType).firstElement();

        String strIsVersionObject = MCADMxUtil.getActualNameForAEFData(context,"attribute_IsVersionObject");

        String sIEFStartDesignTemplateSitesAttr = MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-StartDesignTemplateSites");
        sIEFStartDesignTemplateSitesAttr = "attribute["+sIEFStartDesignTemplateSitesAttr+"]";

        String whereExp = "";
        String whereSS = "";
        String strSite = context.getUser();

        String mqlCmd [] = new String[2];
        mqlCmd[0] = strSite;
        mqlCmd[1] = "Site";
        whereSS = mxUtil.executeMQL(context, "print person $1 select $2 dump", mqlCmd);

        String sPreferencesData ="";

        if(whereSS.startsWith("true"))
        {   // the site value follows the leading "true" flag of a successful print
            sPreferencesData = whereSS.substring(5);
        }

  		if (!sPreferencesData.equals("")) {
  			//site specific data was found
  	        whereExp = "(attribute["+strIsVersionObject+"]==False) " +
  					"&& ( (" + sIEFStartDesignTemplateSitesAttr + "==\"" + sPreferencesData + "\") " +
  					"|| (" + sIEFStartDesignTemplateSitesAttr + "== \"\") )";
  		} else {
  			whereExp = "(attribute["+strIsVersionObject+"]==False) && (" + sIEFStartDesignTemplateSitesAttr + "== \"\")";
  		}

  		Query templdetatil = new Query();

  		templdetatil.setBusinessObjectType(MCADUtil.getStringFromCollection(templateTypes, ","));
  		templdetatil.setBusinessObjectName("*");
  		templdetatil.setBusinessObjectRevision("*");
      templdetatil.setWhereExpression(whereExp);

  		Vector columns  = new Vector();  // columns to add to dialog
  		Hashtable query = new Hashtable(); // hashtable query to return
  		Vector ignoreBusSelect=new Vector();
  		ignoreBusSelect.add("Major_Revision");
  		ignoreBusSelect.add("Revision");
  		//This holds the bus select to CAD attribute names map
  		Hashtable tempHash=new Hashtable();
  		// Get the bus select attributes that need to be returned
  		for(int countFmt=0; countFmt<matrixTypeNamesSet.size(); countFmt++){
  	      	  String matrixType=(String)matrixTypeNamesSet.get(countFmt);
  	      	  
  	      	  Hashtable attributesSetForType = globalConfigObject.getMxCADAttributesMap();
  	      	  
  	      	  boolean isGeneric = false;
  	      	  String dateFormatStr = command.getAttribute("dateformat");
  	      	  if (!MCADStringUtils.isNullOrEmpty(dateFormatStr)) {
  	      		  if (dateFormatStr.equals("generic"))
  	      			  isGeneric = true;
  	      	  }
	      	  if(attributesSetForType!= null) {
	      		  serverGeneralUtil.populateAttributeSelectClauseCADNameTable(context,attributesSetForType,cadType,matrixType,tempHash, isGeneric);
	      	  }
		}
		Enumeration busSelect=tempHash.keys();
		while(busSelect.hasMoreElements()){
				//There are multiple busSelects that may get mapped to same CADname, pick up
				//correct boolean flag for each of the CAD attr

				String attrbusSelect=(String)busSelect.nextElement();
				String attrType="string";				//default is string

				if(attrbusSelect.startsWith("attribute[")) {
					//Look up the data type of real attributes
					String attribName=MCADMxUtil.getAttributeSelectName(attrbusSelect);
					String attrTypeFromDB=mxUtil.getTypeForAttribute(context, attribName);
					attrType = MCADStringUtils.isNullOrEmpty(attrTypeFromDB)?attrType:attrTypeFromDB;
				}

				if(!ignoreBusSelect.contains(attrbusSelect)){
					Vector attribVector=(Vector)tempHash.get(attrbusSelect);
					//For each busselect there may be multiple CAD names present
					for(int ctr=0;ctr<attribVector.size();ctr++){
						String attr=(String)attribVector.elementAt(ctr);
						Hashtable detail = new Hashtable();
						String isSystem="false";										// By default assume false
						if(attr.startsWith("$$") && attr.endsWith("$$")){
							isSystem="true";									    // Set true incase if this is a system attribute
							attr=attr.substring(2,attr.length()-2);
						}
						detail.put("name", attr);
						detail.put("type", attrType);
						detail.put("busselect", attrbusSelect);
						detail.put("issystem", isSystem);
						columns.add(detail);
					}
				}
		}
        query.put("format", "format[" + templateFormat + "].format");
        query.put("filename", "format[" + templateFormat + "].file.name");

        return executePredefinedQuery(context, node, templdetatil, query, columns, null);
    }
    
    public IEFXmlNode objectwhereused(Context context, IEFXmlNode node) throws Exception {

        String commandName = node.getAttribute("name"); 
        IEFXmlNode query = node.getChildByName("query");
        IEFXmlNode _output = node.getChildByName("output");

        // parameters for JPO 
        HashMap params = new HashMap(); 
        IEFXmlNode qparam = query.getChildByName("param");
        if(qparam == null){
      	  MCADServerException.createManagedException("IEF0072100247", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072100247"), null);
        }
        params.put("objectId", qparam.getFirstChild().getContent());
        params.put("languageStr", _integSessionData.getLanguageName());
        params.put("GCO", globalConfigObject);   
        params.put("LCO", localConfigObject);
      
        // call JPO.
        MapList relInfoList = (MapList) mxUtil.executeJPO(context,"DECPDSWhereUsed", "getList",JPO.packArgs(params), MapList.class);
        
        // prepare to call next JPO
        String[] busIds = new String[relInfoList.size()];
        for (int i = 0; i < relInfoList.size(); i++) {
            Map objectInfo = (Map) relInfoList.get(i);
            busIds[i] = (String) objectInfo.get("id");
        }
      
        String[] gcoArgs = JPO.packArgs(globalConfigObject);
		String[] args    = new String[4];
		args[0] = gcoArgs[0];
		args[1] = gcoArgs[1];
		args[2] = _integSessionData.getLanguageName();
		args[3] = "false"; //no Formats should be in the results  
      
        // call next JPO
        Hashtable latestVersionIds = (Hashtable)mxUtil.executeJPO(context,
    		    "MCADIntegGetLatestVersion",
    		    args,
    		    "getLatestForObjectIds",
    		    busIds,
    		    Hashtable.class);

        // Combine the two results
        Map objectInfo = null;
        for (int i = 0; i < relInfoList.size(); i++) {
        objectInfo = (Map) relInfoList.get(i);
        objectInfo.put("latestoid", (String) latestVersionIds.get((String) objectInfo.get("id")));
        }
        
        //stage all the info we need in maps
        HashMap previewURLs = new HashMap();
        HashMap infoColumns = new HashMap(); 
        
        // Arrange output
        String[] ids = new String[relInfoList.size()*2]; //the *2 is to handle latest version

        int valcnt=0; //keeps track of where we are in ids
        for (int i = 0; i < relInfoList.size(); i++) {
           objectInfo = (Map) relInfoList.get(i);
          //get the roots
           ids[valcnt+0] = (String) objectInfo.get("id");
           ids[valcnt+1] = (String) objectInfo.get("latestoid");
           valcnt+=2;
          }
      
          StringList busSelects = new StringList();
           busSelects.addElement("id");
           busSelects.addElement("type");
           busSelects.addElement("name");
           busSelects.addElement("revision");
          previewUtil.addPreviewSelectList(busSelects,true);
          
          //do the query
          BusinessObjectWithSelectList busInfoList = null;
          HashMap mapOfBusinessObjects = new HashMap();
          
          busInfoList = BusinessObject.getSelectBusinessObjectData(context, ids, busSelects);
          for(int i=0; i<busInfoList.size(); i++){
            BusinessObjectWithSelect bws = (BusinessObjectWithSelect) busInfoList.getElement(i);
            String theObjectId = bws.getSelectData("id");
            mapOfBusinessObjects.put(theObjectId, bws);
          }
        
          //MAIN LOOP
          for (int i=0; i < relInfoList.size(); i++) {
        		objectInfo = (Map) relInfoList.get(i);

        		String objectId = (String) objectInfo.get("id");
        		String latestVersionObjectId = (String) objectInfo.get("latestoid");

        		//get info from the maps
        	    BusinessObjectWithSelect rootBusObj = (BusinessObjectWithSelect) mapOfBusinessObjects.get(objectId);
        	    BusinessObjectWithSelect latestVersionBusObj = (BusinessObjectWithSelect) mapOfBusinessObjects.get(latestVersionObjectId);
        	   
        	    Hashtable previewHashTable = new Hashtable();
        	    Hashtable columnValues = new Hashtable();

          	    String rootType = (String)rootBusObj.getSelectData("type");
          	    String rootName = (String)rootBusObj.getSelectData("name");
          	    String rootRev = (String)rootBusObj.getSelectData("revision");
          		
          	    String Latesttype = (String)latestVersionBusObj.getSelectData("type");
	            String Latestrev = (String)latestVersionBusObj.getSelectData("revision");
            	
          		//build a map with value per column ID: they are used in order
	            columnValues.put("type",rootType);
	            columnValues.put("name",rootName);
	            columnValues.put("oid",objectId);
	            columnValues.put("revision",rootRev);
	            columnValues.put("latestoid",latestVersionObjectId);
	            columnValues.put("latesttype",Latesttype);
	            columnValues.put("latestrevision",Latestrev);
	    			
	            //SAVE THOSE VALUES
	            previewURLs.put(objectId, previewHashTable);
	            previewUtil.addPreviewFileInfo(rootBusObj, previewHashTable);
	            infoColumns.put(objectId, columnValues);
          	 } //MAIN LOOP
        
          //prepare for output
          return prepareResultNode(context,commandName,_output,relInfoList,infoColumns,previewURLs,null,null,true);
    }    

    private HashMap getAllMyDocumentsForVirtualWorkspace(Context context,StringList selectStringList, int recordsToReturn, String whereClauseFromFilter) throws Exception {

		HashMap docIdsVsBusInfo = new HashMap();
		String cadTypes = MCADUtil.getStringFromCollection(globalConfigObject.getAllMappedTypes(), ",");
		String user = context.getUser();
		Query query = new Query();
		query.setBusinessObjectType(cadTypes);
		query.setOwnerPattern(user);
		
		String whereClause = null;
		if(!"".equals(whereClauseFromFilter) && null != whereClauseFromFilter) {
			whereClause = "( attribute[Is Version Object] ~~ False && ("+ whereClauseFromFilter + ") )";
		} else {
			whereClause = "(attribute[Is Version Object] ~~ False)";

		}
			
		if (whereClause != null) {
			query.setWhereExpression(whereClause);
		}
		//***limiting results***
		if(recordsToReturn > -1) {
			query.setObjectLimit((short)recordsToReturn);
		}

		QueryIterator queryItr = query.getIterator(context, selectStringList, (short) 25);
		try {

			while (queryItr.hasNext()) {
				BusinessObjectWithSelect res = (BusinessObjectWithSelect) queryItr.next();
				String docId = (String) res.getSelectData("id");
				docIdsVsBusInfo.put(docId,res);
			}
		} finally {
			queryItr.close();
		}

		return docIdsVsBusInfo;
	}

	private HashMap getMyCloudDocumentsVirtualWorkspace(Context context, StringList selectStringList, int recordsToReturn, String whereClauseFromFilter, Set alreadyFetchedDocs) throws Exception {

		HashMap docIdsVsBusInfo = new HashMap();

		// Get all active project ids first

		StringList busSelects = new StringList();
		busSelects.addElement("id");
		String projectType = MCADMxUtil.getActualNameForAEFData(context, "type_Project");
		Query query = new Query();
		query.setBusinessObjectType(projectType);
		query.setWhereExpression("('current' == 'Active')");

		ArrayList activeProjectIds = new ArrayList();
		QueryIterator queryItr = query.getIterator(context, busSelects, (short) recordsToReturn);
		try {

			while (queryItr.hasNext()) {
				BusinessObjectWithSelect res = (BusinessObjectWithSelect) queryItr.next();
				String busid = (String) res.getSelectData("id");
				activeProjectIds.add(busid);
			}
		} finally {
			queryItr.close();
		}		
		Map workspaceVsFileIds = folderUtil.getDocumentListForWorkspaces(context, activeProjectIds, globalConfigObject.getAllMappedTypes(), whereClauseFromFilter);
		
		Iterator ite = workspaceVsFileIds.values().iterator();		
		Set docIds = new HashSet();
		while(ite.hasNext()) {
			ArrayList fileIds = (ArrayList)ite.next();
			docIds.addAll(fileIds);
		}
		
		docIds.removeAll(alreadyFetchedDocs);
		
		Collection fetchDocIds = null;
		if(recordsToReturn > 0 && docIds.size() > 0) {
			fetchDocIds = new ArrayList();
			Iterator docIdsIte = docIds.iterator();
			while(fetchDocIds.size() < recordsToReturn && docIdsIte.hasNext())			
				fetchDocIds.add( (String) docIdsIte.next());
		} else {
			fetchDocIds = docIds;
		}
		if(fetchDocIds.size() > 0) {
			String[] busIdArr = new String[fetchDocIds.size()];
			fetchDocIds.toArray(busIdArr);
			// Get object select details of the documents obtained
			BusinessObjectWithSelectList busList = BusinessObject.getSelectBusinessObjectData(context, busIdArr, selectStringList);
            for (int i = 0; i < busList.size(); i++) {
                BusinessObjectWithSelect res = (BusinessObjectWithSelect) busList.getElement(i);
             String docId = (String) res.getSelectData("id");
             docIdsVsBusInfo.put(docId,res);
            }
		}
		return docIdsVsBusInfo;
	}
	
	public IEFXmlNode virtualworkspacedocuments(Context context, IEFXmlNode node) throws Exception  {
		// extract command name           
		String commandName = node.getAttribute("name");
		IEFXmlNode query = node.getChildByName("query");
		IEFXmlNode outputControl = node.getChildByName("output");
		
		Enumeration filterEnum = node.getChildrenByName("filter");
		 
		int recordsToReturn = -1;
		
		if(null != outputControl ) {
			String countStr = outputControl.getAttribute("limit");
			if(countStr != null ) {
				recordsToReturn = Integer.parseInt(countStr);
			}
		}
		StringList selectStringlist = new StringList();
		selectStringlist.addElement("id");
		selectStringlist.addElement("type");
		selectStringlist.addElement("name");
		selectStringlist.addElement("revision");

		//**Adding preview select data to the contentList
		previewUtil.addPreviewSelectList(selectStringlist,true);

		String whereClauseFromFilter = null;
		if(filterEnum.hasMoreElements()) {
			whereClauseFromFilter = getWhereClauseFromFilters(context, filterEnum, false, false);
		}
		
		HashMap businessObjs = null;
      
		String queryObjName = query.getChildByName("param").getFirstChild().getContent();
		if(queryObjName.equals("AllMyDocuments")) {
			businessObjs = getAllMyDocumentsForVirtualWorkspace(context, selectStringlist, recordsToReturn, whereClauseFromFilter);
		} else if(queryObjName.equals("MyCloud")) {
			businessObjs = getAllMyDocumentsForVirtualWorkspace(context, selectStringlist, recordsToReturn, whereClauseFromFilter);
			if(recordsToReturn < 0 || businessObjs.size() < recordsToReturn)
				businessObjs.putAll(getMyCloudDocumentsVirtualWorkspace(context, selectStringlist,recordsToReturn-businessObjs.size(), whereClauseFromFilter, businessObjs.keySet()));
		}

		//stage all the info we need in maps
		HashMap previewURLs = new HashMap();
		HashMap infoColumns = new HashMap(); 
		
		MapList result = new MapList();
		Iterator ite = businessObjs.keySet().iterator();
		while(ite.hasNext()) {
			String fileId = (String)ite.next();
			
			// flatten the results
          BusinessObjectWithSelect rootBusObj = (BusinessObjectWithSelect) businessObjs.get(fileId);
          Hashtable previewHashTable = new Hashtable();
          Hashtable columnValues = new Hashtable();

    		String objectType = (String)rootBusObj.getSelectData("type");
    		String objectName = (String)rootBusObj.getSelectData("name");
    		String objectRev  = (String)rootBusObj.getSelectData("revision");

          columnValues.put("oid", fileId);
          columnValues.put("type", objectType);
          columnValues.put("name", objectName);
          columnValues.put("revision", objectRev);
          
          previewURLs.put(fileId, previewHashTable);
          previewUtil.addPreviewFileInfo(rootBusObj,previewHashTable);        
          infoColumns.put(fileId, columnValues);
          
          HashMap map = new HashMap(1);
          map.put("id", fileId);
          
          result.add(map);
		}
		//prepare for output
		return prepareResultNode(context, commandName, outputControl, result, infoColumns, previewURLs, null, null, true);
	}
	
	
	public IEFXmlNode workspaceuserslist(Context context, IEFXmlNode node) throws Exception {
		// extract command name           
		String commandName = node.getAttribute("name");
		IEFXmlNode query = node.getChildByName("query");
		IEFXmlNodeImpl outputNode = node.getChildByName("output");
		
		IEFXmlNode idNode = query.getChildByName("param");
		String idString = idNode.getFirstChild().getContent();
		if(null == idString || "".equalsIgnoreCase(idString) ) {
	        MCADServerException.createManagedException("IEF0072100247" , _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072100247"), null);
		}

		String[] businessObjectIds = new String[1];
		businessObjectIds[0] = idString;

		HashMap fixedParams = new HashMap();
		fixedParams.put("workspaceid", idString);
		
		String toStr ="from[" + DomainObject.RELATIONSHIP_WORKSPACE_MEMBER + "].to.";
		String projectMemberIDSel = toStr + "id";
		String projectMemberTypeSel = toStr + "type";
		String projectMemberNameSel = toStr + "name";
		String projectMemberRevSel = toStr + "revision";
		String projectMemberStateSel = toStr + "current";
		String projectMemberAccessSel = "from[" + DomainObject.RELATIONSHIP_PROJECT_MEMBERS + "].to." + DomainObject.getAttributeSelect(DomainObject.ATTRIBUTE_PROJECT_ACCESS);
		
		//Selects for the workspace owner and its members
		StringList busSelects = new StringList(6);
		busSelects.add("owner");
		busSelects.add(projectMemberIDSel);
		busSelects.add(projectMemberTypeSel);
		busSelects.add(projectMemberNameSel);
		busSelects.add(projectMemberRevSel);
		busSelects.add(projectMemberStateSel);
		busSelects.add(projectMemberAccessSel);
		
	    BusinessObjectWithSelectList busWithSelectList = BusinessObject.getSelectBusinessObjectData(context, businessObjectIds, busSelects);
	    BusinessObjectWithSelect workspaceBus = (BusinessObjectWithSelect)busWithSelectList.elementAt(0);
	    String workspaceOwner = workspaceBus.getSelectData("owner");
	    
	    StringList oidList   = workspaceBus.getSelectDataList(projectMemberIDSel);
	    StringList typeList  = workspaceBus.getSelectDataList(projectMemberTypeSel);
	    StringList nameList  = workspaceBus.getSelectDataList(projectMemberNameSel);
	    StringList revList   = workspaceBus.getSelectDataList(projectMemberRevSel);
	    StringList stateList = workspaceBus.getSelectDataList(projectMemberStateSel);
	    
	    MapList result = new MapList();
		HashMap infoMAP = new HashMap();
		if(oidList != null && !oidList.isEmpty()) {

			for(int i = 0;i<oidList.size();i++) {
				String state = (String) stateList.elementAt(i);
				if(state.equals("Active")) {
					String oid = (String)oidList.elementAt(i);
					String ownerName = (String) nameList.elementAt(i);
					HashMap map = new HashMap(1);
			        map.put("id", oid);
			        map.put("name", ownerName);
			        if(ownerName.equals(workspaceOwner)) {
			          map.put("isowner","true");
			        }
			        result.add(map);
			      	//Put this map in a hashtable
					Hashtable hash=new Hashtable();
					hash.put("type", (String) typeList.elementAt(i) );
					hash.put("name", ownerName);
					hash.put("oid", oid);
					hash.put("revision", (String) revList.elementAt(i) );
					
					infoMAP.put(oid, hash);
				}
			}
		}
		
		return prepareResultNode(context,commandName,outputNode,result,infoMAP, null, fixedParams , null,false);
	}
	
	
	public IEFXmlNode workspacevaultlist(
	        Context context,
	        IEFXmlNode node)
	        throws Exception
	{
	    IEFXmlNode query = node.getChildByName("query");
	    String actualObjectId = getActualObjIdFromQueryNode(context, query, "workspaceid", "workspacepid", "workspacelid", MCADMxUtil.getActualNameForAEFData(context, "type_Project"));

	    return getFolderList(context, node, actualObjectId, (short) 0);
	}
	
	
    public IEFXmlNode workspacevaultitems(
     	        Context context,
     	        IEFXmlNode node)
     	        throws Exception
       {
        
        IEFXmlNodeImpl query = node.getChildByName("query");
        String actualObjectId = getActualObjIdFromQueryNode(context, query, "folderid", "folderpid", "folderlid", null);
                       
        //First object goes as folder or file?            
        String nFolder = getParameterValue(query,"foldertype");
        
        return getDocumentList(context, node, actualObjectId, nFolder);
            
      }	
}
