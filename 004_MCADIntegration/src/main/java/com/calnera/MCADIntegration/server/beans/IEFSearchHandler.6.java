package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MapList;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFSearchHandler extends MCADBeanThread {
	private MCADIntegrationSessionData _integSessionData		= null;
	private String _integrationName												= null;
	private IEFXmlNode command													= null;
	private MCADServerGeneralUtil serverGeneralUtil								= null;
	private MCADPreviewUtil previewUtil											= null;
	private MCADGlobalConfigObject globalConfigObject							= null;
	private String SELECT_ATTR_CAD_TYPE                                         = null;
	private String SELECT_ATTR_SOURCE                                           = null;
	// Logical and physical ID selects
	private String SELECT_LOGICALID                                             = "logicalid";
	private String SELECT_PHYSICALID                                            = "physicalid";
	private String SELECT_EXPRESSION_ACTIVE_MINOR_TYPE                          = null;
	private String SELECT_EXPRESSION_ACTIVE_MINOR_REV                           = null;
	private String SELECT_LATEST_VERSION_ID										= null;
	private String THUMBNAIL_ID_ON_MAJOR                                        = null;
	private String THUMBNAIL_NAME_ON_MAJOR                                      = null;
	private String DERIVEDOUTPUT_ID_ON_MAJOR                                    = null;
	private String DERIVEDOUTPUT_NAME_ON_MAJOR                                  = null;
	private String IMAGE_OBJ_ID_ON_MAJOR                                        = null;
	private String IMAGE_OBJ_FILE_NAME_ON_MAJOR                                 = null;
	private String DERIVEDOUTPUT_ID_ON_MINOR                                    = null;
	private String DERIVEDOUTPUT_NAME_ON_MINOR                                  = null;
	private String IMAGE_OBJ_ID_ON_MINOR                                        = null;
	private String IMAGE_OBJ_FILE_NAME_ON_MINOR                                 = null;
	private String THUMBNAIL_ID_ON_MINOR                                        = null;
	private String THUMBNAIL_NAME_ON_MINOR                                      = null;
	private MCADObjectsIdentificationUtil objectsIdentificationUtil				= null;
	private boolean excludeMultifileNofile										= false;

	/*
	 * getDocumentList - returns the documents vaulted in the given workspace or project folder,
	 * with their properties and preview information, as a result node.
	 * 
	 * @param context
	 * @param command command node holding the query, output and filter nodes
	 * @param workspaceID Requested WorkspaceID
	 * @param workspaceType "projectfolder" for project folders
	 * @return IEFXmlNode Documents Properties
	 * @throws Exception
	 */
	private IEFXmlNode getDocumentList(Context context,IEFXmlNode command, String workspaceID,String workspaceType) throws Exception 
	{
		boolean isPrecheckoutEvalEnabled=serverGeneralUtil.isPreCheckOutEvaluationEnabled(context,_integrationName);
		// createManagedException is called without throw here, so execution continues with an
		// empty id.
		if ( null == workspaceID || "".equalsIgnoreCase(workspaceID) )
		{
			//The parameter is not present or has null value
			MCADServerException.createManagedException("IEF0072100247", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072100247"), null);
		}

		String queryName 					= command.getAttribute("name");
		IEFXmlNode query 				    = command.getChildByName("query");
		String queryAll						= query.getAttribute("queryall");
		// "last" selects the last revision of each document
		String strSelection					= getParameterValue(query, "selection");
		boolean isLast=false;
		if ("last".equals(strSelection)) {
			isLast=true;
		}
		IEFXmlNodeImpl output 				= command.getChildByName("output");
		List filters 						= new ArrayList();
		Enumeration filtersEnum 			= command.getChildrenByName("filter");
		while ( filtersEnum.hasMoreElements() )
		{
			filters.add(filtersEnum.nextElement());
		}
		// A second enumeration is taken because the first was consumed filling the filters list.
		Enumeration filterEnum				= command.getChildrenByName("filter");
		String workspaceTypeCheckWhereExp	= "";

		String relationshipActName			= MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");
		String relationshipActNameRev		= MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocumentsRev2");

		String relationshipName				= null;
		// Project folders use the Rev2 vaulted documents relationship; null or any other value
		// uses the plain one.
		if (! MCADStringUtils.isNullOrEmpty(workspaceType) && workspaceType.equals("projectfolder"))
		{
			relationshipName	= relationshipActNameRev;
		}else
		{
			relationshipName	= relationshipActName;
		}
		// "last.id" reports the last revision of each connected document instead of the connected
		// one.
		String	select_id = isLast ? "last.id" : "id";
		String relationshipPrefix			= "from["+relationshipName+"].";
		String objectPrefix					= relationshipPrefix + "to.";
		StringList busSelect				= new StringList();

		busSelect.add(objectPrefix+select_id);
		busSelect.add(objectPrefix+"name");
		busSelect.add(objectPrefix+"revision");
		busSelect.add(objectPrefix+"type");
		busSelect.add(objectPrefix+SELECT_LOGICALID);
		busSelect.add(objectPrefix+SELECT_PHYSICALID);
		busSelect.add(objectPrefix+SELECT_ATTR_CAD_TYPE);
		busSelect.add(objectPrefix+SELECT_ATTR_SOURCE);
		busSelect.add(objectPrefix+"current.access[read]");
		busSelect.add(objectPrefix+SELECT_LATEST_VERSION_ID);
		busSelect.add(objectPrefix+SELECT_EXPRESSION_ACTIVE_MINOR_REV);
		if(isPrecheckoutEvalEnabled){
			busSelect.add(objectPrefix+SELECT_EXPRESSION_ACTIVE_MINOR_TYPE);
			busSelect.add(objectPrefix+SELECT_EXPRESSION_ACTIVE_MINOR_REV);
		}
		String isVersionObjectAttr			= MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
		// The where expression always excludes version objects; filters are ANDed inside the same
		// evaluate[] so one boolean per row results.
		StringBuffer sbEvaluate=new StringBuffer("evaluate[(!attribute[").append(isVersionObjectAttr).append("])");
		if ( filterEnum.hasMoreElements())
		{
			sbEvaluate.append(" && ");
			String whereClause = getWhereClauseFromFilters(context, filterEnum, MCADBooleanUtils.parseBoolean(queryAll), false);
			sbEvaluate.append(whereClause);
		}
		sbEvaluate.append("]");
		String evalExpr=sbEvaluate.toString();
		busSelect.add(objectPrefix + evalExpr);
		previewUtil.addPreviewSelectList(busSelect, true);
		if (!previewUtil.getPreviewMode().equals("none")) {		
			 busSelect.add(objectPrefix + THUMBNAIL_ID_ON_MAJOR);
			 busSelect.add(objectPrefix + THUMBNAIL_NAME_ON_MAJOR);
			 busSelect.add(objectPrefix + DERIVEDOUTPUT_ID_ON_MAJOR);
			 busSelect.add(objectPrefix + DERIVEDOUTPUT_NAME_ON_MAJOR);
			 busSelect.add(objectPrefix + IMAGE_OBJ_ID_ON_MAJOR);
			 busSelect.add(objectPrefix + IMAGE_OBJ_FILE_NAME_ON_MAJOR);	
			 busSelect.add(objectPrefix + THUMBNAIL_ID_ON_MINOR);
			 busSelect.add(objectPrefix + THUMBNAIL_NAME_ON_MINOR);
			 busSelect.add(objectPrefix + DERIVEDOUTPUT_ID_ON_MINOR);
			 busSelect.add(objectPrefix + DERIVEDOUTPUT_NAME_ON_MINOR);
			 busSelect.add(objectPrefix + IMAGE_OBJ_ID_ON_MINOR);
			 busSelect.add(objectPrefix + IMAGE_OBJ_FILE_NAME_ON_MINOR);	
		}    	
		BusinessObjectWithSelectList doclist= new BusinessObjectWithSelectList();
		BusinessObjectWithSelect busObject=null;
		Map tmp=getVaultedObjectAndRelationListMap(context, workspaceID, queryAll, isLast, workspaceType, doclist, busSelect);
		List docIdListVect = (List)tmp.get("documentIdList");
		List relIdListVect = (List)tmp.get("vaultedObjectRelList");
		List objIdListVect = (List)tmp.get("vaultedObjectIDList");
		MapList docDetails	      = new MapList();
		HashMap docMap            = new HashMap();
		HashMap previewMap        = new HashMap();
		StringList docTypes       = new StringList();
		StringList docIDList      = new StringList();
		StringList docNameList    = new StringList();
		StringList docRevList     = new StringList();
		StringList docLIDList     = new StringList();
		StringList docPHIDList    = new StringList();
		StringList latestVersionList=new StringList();
		StringList docReadAccess   = new StringList();
		StringList docCADTypes    = new StringList();
		StringList resultList		= new StringList();
		if (!docIdListVect.isEmpty()) {
			// doclist holds only the workspace object, so this loop runs once and the lists below
			// are per-relationship values of that one object.
			for( int i=0; i< doclist.size(); i++ ) {
				busObject	 = (BusinessObjectWithSelect)doclist.elementAt(i);    
				docTypes	 =	busObject.getSelectDataList(objectPrefix+"type");
				docIDList	 =	busObject.getSelectDataList(objectPrefix+select_id);
				docNameList	 =	busObject.getSelectDataList(objectPrefix+"name");
				docRevList	 =	busObject.getSelectDataList(objectPrefix+"revision");
				docLIDList	 =	busObject.getSelectDataList(objectPrefix+SELECT_LOGICALID);
				docPHIDList	 =	busObject.getSelectDataList(objectPrefix+SELECT_PHYSICALID);
				latestVersionList = busObject.getSelectDataList(objectPrefix+SELECT_LATEST_VERSION_ID);
				docReadAccess =	busObject.getSelectDataList(objectPrefix+"current.access[read]");
				docCADTypes   = busObject.getSelectDataList(objectPrefix+SELECT_ATTR_CAD_TYPE);
				resultList = busObject.getSelectDataList(objectPrefix + evalExpr);
			}  
			Vector mappedTypesList = globalConfigObject.getAllMappedTypes();
			// Inserts an empty entry before index j for unmapped, non-"Document" types; this
			// shifts later entries, so latestVersionList stays aligned only for the index in
			// question.
			for(int j = 0; j < docTypes.size(); j++){
				if(!(mappedTypesList.contains((String)docTypes.elementAt(j))) && !((String)docTypes.elementAt(j)).equalsIgnoreCase("Document"))
						latestVersionList.add(j,"");					
			}
			// Any empty or missing column list skips the whole result, giving an empty document
			// list.
			if(docIDList!=null&&!docIDList.isEmpty()&&docTypes!=null&&!docTypes.isEmpty()
					&&docNameList!=null&&!docNameList.isEmpty()
					&&docRevList!=null&&!docRevList.isEmpty()
					&&docLIDList!=null&&!docLIDList.isEmpty()
					&&docPHIDList!=null&&!docPHIDList.isEmpty()
					&&latestVersionList!=null&&!latestVersionList.isEmpty()
					&&docCADTypes!=null&&!docCADTypes.isEmpty()
					&&docReadAccess!=null&&!docReadAccess.isEmpty()
					&&resultList!=null&&!resultList.isEmpty()
			  )
			{
		  	  StringList previewIdList = new StringList();
		  	  for ( int i=0; i< docIDList.size(); i++ ) {
		    		Hashtable docInfo = new Hashtable();
		    		String document = (String)docIDList.getElement(i);
		    			  
		    		// Only ids that survived the type and DisplayOnFilter selection in
		    		// getVaultedObjectAndRelationListMap are reported.
		    		if(docIdListVect.contains(document)) {
		        		String type  = (String)docTypes.getElement(i);
		        		String name  = (String)docNameList.getElement(i);
		        		String revision  = (String)docRevList.getElement(i);
		        		String masterName= (String)docLIDList.getElement(i);
		        		String masterRevision = (String)docPHIDList.getElement(i);
		        		String latestVersion = (String)latestVersionList.getElement(i);
		        		String cadType   = (String)docCADTypes.getElement(i);
		        		String readAccess = (String)docReadAccess.getElement(i);
		        		String executeCANEvaluation =(String)resultList.getElement(i);
		        		// The evaluate select is "false" when the object is a version object or
		        		// fails the filter where clause; such rows are skipped.
		        		if(executeCANEvaluation!=null && executeCANEvaluation.equalsIgnoreCase("false")){
		        			continue;
		        		}
		        		docInfo.put("type", type);
		        		docInfo.put("name", name);
		        		docInfo.put("oid",document);
		        		docInfo.put("revision",revision);
		        		docInfo.put("lid",masterName);
		        		docInfo.put("phid",masterRevision);
		        		if(latestVersion!=null && excludeMultifileNofile){
		        			docInfo.put("latestversion", latestVersion);
		        		}
		        		docInfo.put("contenttype","document");
		        		// A value containing "DENIED" is reported as "FALSE"; other values are
		        		// passed on as returned.
		        		if(readAccess != null && !readAccess.equals("")){
		        			if(readAccess.contains("DENIED"))
		        				readAccess = "FALSE";
		        			else if(readAccess.equalsIgnoreCase("TRUE"))
		        				readAccess = "TRUE";
		        			docInfo.put("readAccess",readAccess);
		        		}
		        		if(!"".equals(cadType))
		        		{
		        			docInfo.put("cadtype",cadType);
		        		}	
		    			if(isPrecheckoutEvalEnabled){
			    			String precheckouteval=getPreCheckoutEvalJPOResult(context, busObject,new BusinessObject(document));
			    			if(precheckouteval==null){
			    				precheckouteval="";
			    			}
			    			docInfo.put("precheckouteval", precheckouteval);
		    			}
			    		
						docMap.put(document, docInfo);
						// ids for the preview data query
						if(document!=null&&!document.equals("")&&!"#DENIED!".equalsIgnoreCase(document)){
							previewIdList.add(document);
						}
        	
						// Looks up the relationship by the document's position in the id list; if
						// the same document is connected twice, the first relationship is used.
						String RelId = (String)relIdListVect.get(objIdListVect.indexOf(document));
						docInfo.put( "rid", RelId );
						HashMap docDetail = new HashMap(3);
						docDetail.put(  "id", document );
						docDetail.put(  "id[connection]", RelId );
						docDetail.put(  "readaccess",readAccess );
						docDetails.add( docDetail );
		    		}
			} 
		  	  // Reuses busSelect, so the prefixed selects return nothing for documents; only the
		  	  // preview selects added by addPreviewSelectList matter here.
		  	  BusinessObjectWithSelectList previewDataList = BusinessObject.getSelectBusinessObjectData(context, previewIdList.toStringArray(), busSelect);		  	  
		  	  for ( int i=0; i< previewDataList.size(); i++ ) {
		  		  Hashtable<String, String> docPreviewInfo = new Hashtable<String, String>();
		  		  BusinessObjectWithSelect previewBusObj = (BusinessObjectWithSelect)previewDataList.getElement(i);
		  		  previewUtil.addPreviewFileInfo(previewBusObj, docPreviewInfo);
		  		  // Assumes results come back in request order, so element i belongs to
		  		  // previewIdList element i.
		  		  previewMap.put(previewIdList.getElement(i), docPreviewInfo);		  
		  	  }
		  	  
			}	
		}
		HashMap attributeMap = new HashMap();
		attributeMap.put("filters", filters);
		return prepareResultNode(context, queryName, output, docDetails, docMap, previewMap, attributeMap, null, true);
	}


	/*
	 * getFolderAndDocumentList - appends the rows of the folder list to the document list
	 * and updates the first, last and total attributes of the merged result.
	 * 
	 * @param 	context
	 * @param 	command
	 * @param 	workspaceID
	 * @return 	IEFXmlNode with the merged output
	 * @throws Exception
	 */
	private IEFXmlNode getFolderAndDocumentList(Context context,IEFXmlNode command, String workspaceID) throws Exception {
		IEFXmlNode	docNodes        = getDocumentList(context, command, workspaceID, null);
		IEFXmlNode  folderNodes     = getFolderList(context, command, workspaceID, (short)1);
		Map docAttibuteMap          = docNodes.getAttributes();
		Map workspaceAttibuteMap    = folderNodes.getAttributes();
		// Both totals must be numeric strings; a missing "total" attribute raises an exception.
		int total                   = Integer.parseInt((String)docAttibuteMap.get("total"));
		String fldrRows             = (String)workspaceAttibuteMap.get("total");
		int fldrTotal               = Integer.parseInt(fldrRows);
		int combinedTotal           = total + fldrTotal;
		int first=0;
		int last=0;
		// first and last stay 0 for an empty combined list; otherwise they span 1..combinedTotal,
		// e.g. 3 documents and 2 folders give 1..5.
		if ( combinedTotal > 0 ) {
			first=1;
			last=combinedTotal;			
		}
		docNodes.setAttributeValue("first", String.valueOf(first));
		docNodes.setAttributeValue("last", String.valueOf(last));
		docNodes.setAttributeValue("total", String.valueOf(combinedTotal));       
		Enumeration workspaceNodes=folderNodes.getChildrenByName("row");
		while ( workspaceNodes.hasMoreElements() ) {
			IEFXmlNode wokspaceNode = (IEFXmlNode)workspaceNodes.nextElement();
			// Folder rows continue numbering after the documents, e.g. with 3 documents they get
			// rowid 4 and 5.
			total = total+1;
			wokspaceNode.setAttributeValue("rowid", String.valueOf(total));
			docNodes.addNode(wokspaceNode);
		}
		return docNodes;
	}


	private String getActualObjIdFromQueryNode(Context context, IEFXmlNode iefQueryNode, String typeParamName, String nameParamName, String revParamName, String typeToSkip) throws Exception
	{
		String busObjID					= null;
		String busType					= getParameterValue(iefQueryNode, typeParamName);
		String busName					= getParameterValue(iefQueryNode, nameParamName);
		String busRev					= getParameterValue(iefQueryNode, revParamName);
		List	skipTypesList			= new ArrayList();
		// When a type to skip is given, Project Space is skipped as well, if that type name
		// resolves.
		if(typeToSkip != null){
			skipTypesList.add(typeToSkip);
			String actualProjectSpace	= MCADMxUtil.getActualNameForAEFData(context,
					"type_ProjectSpace");
			if(! MCADStringUtils.isNullOrEmpty(actualProjectSpace))
				skipTypesList.add(actualProjectSpace);
		}
		busObjID	= objectsIdentificationUtil.getObjectId(context, busType, busName, busRev, skipTypesList);
		return busObjID;
	}

	/**
	 * Returns the content of the first "param" child with this name, or null if none; a matching
	 * param with no child node raises an exception.
	 */
	private String getParameterValue(IEFXmlNode query,String paramName)
	{
		Enumeration queryEnum = query.getChildrenByName("param");
		String parameterValue		= null;
		while ( queryEnum.hasMoreElements() )
		{
			IEFXmlNode queryNode = (IEFXmlNode)queryEnum.nextElement();
			if (paramName.equals(queryNode.getAttribute("name")))
			{
				parameterValue = queryNode.getFirstChild().getContent();
				break;
			}
		}
		return parameterValue;
	}

	/**
	 * Copies each selected value into docDetailsMap under its column key; a null or empty key map
	 * or a null target leaves the map unchanged.
	 */
	private void putSelectedDataInToDetailsMap(Map docDetailsMap, Map keyName_objectColumnNameMap, BusinessObjectWithSelect busObjectWS)
	{
		if(keyName_objectColumnNameMap != null && !keyName_objectColumnNameMap.isEmpty() && docDetailsMap != null)
		{
			Iterator iterKeys	= keyName_objectColumnNameMap.keySet().iterator();
			while( iterKeys.hasNext())
			{
				String objectColumn	= null;
				String columnName	= (String)iterKeys.next();
				String selectName	= (String)keyName_objectColumnNameMap.get(columnName);
				objectColumn		= busObjectWS.getSelectData(selectName);
				// Keys starting with "format" are multi-valued, so the single value read above is
				// replaced by the joined list, e.g. "a.prt|b.prt".
				if(selectName.startsWith("format"))
				{
					// format selectables return a list; join it with "|"
					objectColumn = MCADUtil.getDelimitedStringFromCollection(busObjectWS.getSelectDataList(selectName), "|");
				}
				docDetailsMap.put(columnName, objectColumn);
			}
		}
	}
	private Map getVaultedObjectAndRelationListMap(Context context, String workspaceID, String queryAll, boolean isLast, String workspaceType, BusinessObjectWithSelectList docList, StringList busSelect) throws MCADException, MatrixException {
		Map result=new HashMap();
		String whereCondition			= "";
		String usedIsVersionOnFilter	= command.getAttribute("usedisplayonfilter");

		String relationshipActName			= MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");
		String relationshipActNameRev		= MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocumentsRev2");

		String relationshipName				= null;
		if (! MCADStringUtils.isNullOrEmpty(workspaceType) && workspaceType.equals("projectfolder"))
		{
			relationshipName	= relationshipActNameRev;
		}else
		{
			relationshipName	= relationshipActName;
		}
		String select_id = isLast ? "last.id" : "id";
		String relationshipPrefix	= "from["+relationshipName+"].";
		String relIdCigg			= relationshipPrefix + "id";
		String objIdCigg			= relationshipPrefix + "to." + select_id;
		StringList relTypeSelects = new StringList();
		// With queryall "false" only types mapped in the global config are collected; any other
		// value, including null, falls back to CAD Model and CAD Drawing.
		if(queryAll!=null && !queryAll.equals("") && queryAll.equals("false"))
		{
			Vector mappedTypesList = globalConfigObject.getAllMappedTypes();        		
			for(int i =0; i<mappedTypesList.size(); i++){
				String typemac			= (String)mappedTypesList.get(i);
				String selectExpression = new StringBuffer(relationshipPrefix).append("to[").append(typemac).append("].").append(select_id).toString();
				busSelect.add(selectExpression);
				relTypeSelects.add(selectExpression);
			}				
		}
		else
		{	
			String cadModel			= MCADMxUtil.getActualNameForAEFData(context,
			"type_CADModel");
			String cadDrawing		= MCADMxUtil.getActualNameForAEFData(context,
			"type_CADDrawing");
			String cadModelSelect	= new StringBuffer(relationshipPrefix).append("to[")
				.append(cadModel).append("].")
				.append(select_id).toString();
			String cadDrawingSelect	= new StringBuffer(relationshipPrefix).append("to[")
				.append(cadDrawing).append("].")
				.append(select_id).toString();
			busSelect.add(cadModelSelect);
			busSelect.add(cadDrawingSelect);
		}
		busSelect.add(relIdCigg);        
		busSelect.add(objIdCigg);
		//Lets add logic for DisplayOnFilter
		boolean shouldFilterDOC = false;
		if(usedIsVersionOnFilter!= null &&usedIsVersionOnFilter.equalsIgnoreCase("true"))
		{
			// DisplayOnFilter applies to workspaces only, not to project folders
			if (workspaceType==null|| (workspaceType != null && !workspaceType.equals("projectfolder")))
				shouldFilterDOC = true;
		}

		String displayOnFilterAttrName	= MCADMxUtil.getActualNameForAEFData(context,
		"attribute_DisplayOnFilter");		
		String attrDisplayOnFilter="from["+ relationshipName +"].attribute["+displayOnFilterAttrName+"]";
		if(shouldFilterDOC)
		{
			busSelect.add(attrDisplayOnFilter);
		}
		
		String[] objToRead				= new String[1];
		objToRead[0] = workspaceID;
		Set set = new HashSet();
		BusinessObjectWithSelectList relList = BusinessObject.getSelectBusinessObjectData(context, objToRead, busSelect);		
		// Only one id is requested, so the single returned element is the workspace or folder
		// itself.
		BusinessObjectWithSelect busObjectWS = (BusinessObjectWithSelect)relList.elementAt(0);
		// The caller reads the selected document columns from this list, so it must be filled
		// before returning.
		docList.addAll(relList);
		
		StringList docRelIdVect       = busObjectWS.getSelectDataList(relIdCigg);
		StringList selectObjIdList       = busObjectWS.getSelectDataList(objIdCigg);	      
		Vector selectKeys = busObjectWS.getSelectKeys();
		Vector selectValues = busObjectWS.getSelectValues();
		// Iterate over a copy because matching keys are removed from selectKeys and selectValues
		// in step, keeping their indexes aligned.
		List copySelectKeys = new ArrayList(selectKeys);
        Iterator iterKeys=copySelectKeys.iterator();
        int index=-1;
        // collect the ids of the type selects and drop those keys from the selection
        while(iterKeys.hasNext()){
        	Object key=iterKeys.next();
    		// A key is collected when it is one of the mapped-type selects (queryall false) or,
    		// when no such selects exist, when it was never requested, which covers the CAD
    		// Model/Drawing selects as the database may rewrite those keys. Collected keys are
    		// removed from the select data so later readers of the object see only the requested
    		// columns.
    		if((busSelect.contains(key)&&relTypeSelects.contains(key))||(!busSelect.contains(key)&&relTypeSelects.isEmpty())){
    			StringList tmp= busObjectWS.getSelectDataList((String)key);
    			   if(tmp!=null){
                       set.addAll(tmp);
                    }
    			   index=selectKeys.indexOf(key);
    			   if(index>-1){
    				   selectKeys.removeElementAt(index);
    				   selectValues.removeElementAt(index);
    			   }
    		}
        }
        if(shouldFilterDOC){
        	
        	StringList displayOnFilterValues=busObjectWS.getSelectDataList(attrDisplayOnFilter);
        	
        	if ( null != selectObjIdList && !selectObjIdList.isEmpty())
        	{
        		for (int i=0; i<selectObjIdList.size(); i++)
        		{
        			// Assumes the DisplayOnFilter list is parallel to selectObjIdList, one value
        			// per relationship; a shorter list raises an index error.
        			Object isVersionOnFilterObj	= displayOnFilterValues.get(i);
        			Object busObjIdObj		= selectObjIdList.get(i);
        			if (busObjIdObj != null) {
        				String busObjId			= busObjIdObj.toString();
        				if( busObjId != null && !busObjId.isEmpty() )
        				{
        					// documents not marked for display are dropped once
        					for(Iterator iterator=set.iterator();iterator.hasNext();){
        						String setObjId=(String)iterator.next();
        						if(setObjId.equalsIgnoreCase(busObjId)
        								&& (isVersionOnFilterObj==null || !isVersionOnFilterObj.toString().equalsIgnoreCase("true")))
        						{
        							// Removes the id as stored in the list rather than setObjId;
        							// the match is case-insensitive but removal is exact, so an id
        							// differing only in case stays in the set.
        							set.remove(selectObjIdList.get(i));
        							break;
        						}
        					}

        				}
        			}
        		}
        	}

        }
        result.put("vaultedObjectRelList", docRelIdVect);
        result.put("vaultedObjectIDList", selectObjIdList);
        // Built from a HashSet, so duplicate ids appear once and the order is unspecified.
        result.put("documentIdList", new ArrayList(set));
		return result;
	}
}
