package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIUtil;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MapList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * This class is used to implement the search functionality.
 */
public class IEFSearchHandler extends MCADBeanThread {

	private MCADServerLogger logger;
	private MCADPreviewUtil previewUtil;
	private MCADServerGeneralUtil serverGeneralUtil;
	private DSCUIUtil uiUtil;
	private MCADIntegrationSessionData _integSessionData;
	private String SELECT_ATTR_CAD_TYPE;
	private String _integrationName = null;
	private String SELECT_EXPRESSION_ACTIVE_MINOR_REV;
	private String SELECT_EXPRESSION_ACTIVE_MINOR_TYPE;
	private MCADGlobalConfigObject globalConfigObject;
	private String SELECT_LATEST_VERSION_ID;
	private boolean excludeMultifileNofile = false;
	private String client_language = null;

	/**
	 * Create the where clause
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param filters
	 *            enumeration of xml nodes in which the filters are present
	 * @return the generated where clause
	 * @throws Exception
	 *             if the operation fails
	 */
	private String getWhereClauseFromFilters(Context context,
			Enumeration filters, boolean createNativeFormatsBasedClause,boolean isDocumentRev2Reltionship)
			throws Exception {
		
		String lMatchListType        = "matchlist";
		String lMatchType            = "MATCH";
		

		boolean lIsSystemCaseSensitive = _integSessionData.isSystemCaseSensitive();
		if( null != logger ) {
			logger.logDebug("MCADCheckinPageMatrixData.getWhereClauseFromFilters => lIsSystemCaseSensitive = " + lIsSystemCaseSensitive);
		}
		if(false == lIsSystemCaseSensitive) {
			lMatchListType = "smatchlist";
			lMatchType     = "SMATCH";
		}
		if( null != logger ) {
			logger.logDebug("MCADCheckinPageMatrixData.getWhereClauseFromFilters => lMatchListType = " + lMatchListType + " lMatchType = " + lMatchType);
		}

		StringBuffer clauseBuffer = new StringBuffer();
		clauseBuffer.append("(");

		while (filters.hasMoreElements()) {
			IEFXmlNode filterNode = (IEFXmlNode) filters.nextElement();
			String filterName = filterNode.getAttribute("name");
			if (filterName.equals("Organization")) {
				boolean allOrganizations = false;
				if (clauseBuffer.length() > 1)
					clauseBuffer.append(" && ");

				String orgNameNode = getParameterValue(filterNode,
						"Organization Name");
				String orgName = filterNode.getChildByName("param")
						.getFirstChild().getContent();

				if (orgNameNode == null || orgNameNode.trim().equals("")) {
					clauseBuffer.append("( false )");
				} else {
					if (orgNameNode.trim().equals("*"))
						allOrganizations = true;

					String relation = MCADMxUtil.getActualNameForAEFData(
							context,
							"relationship_Member");
					String attrOrgName = MCADMxUtil
							.getActualNameForAEFData(
									context,
									"attribute_OrganizationName");
					String expOrgNameFilterClause = allOrganizations ? "true"
							: ("(to["+ relation+ "].from.attribute["+ attrOrgName+ "] " +lMatchType+ " \""+ orgName+ "\")" );
					if (null != logger) {
						logger.logDebug("MCADCheckinPageMatrixData.getWhereClauseFromFilters => ORGNAME_FILTER_CLAUSE = "
								+ expOrgNameFilterClause);
					}
					clauseBuffer.append(expOrgNameFilterClause);
				}

			} else if (filterName.equals("NotFromThisFolderOnly")) {
				if (clauseBuffer.length() > 1)
					clauseBuffer.append(" && ");
				String folderOID = filterNode.getChildByName("param")
						.getFirstChild().getContent();
				String RELATIONSHIP_VAULTED_DOCUMENTS = "";
				if(isDocumentRev2Reltionship){
					RELATIONSHIP_VAULTED_DOCUMENTS = MCADMxUtil
					.getActualNameForAEFData(
							context,
							"relationship_VaultedDocumentsRev2");
				}
				else{
					RELATIONSHIP_VAULTED_DOCUMENTS = MCADMxUtil
					.getActualNameForAEFData(
							context,
							"relationship_VaultedDocuments");
				}
				
				clauseBuffer.append("!(to[").append(RELATIONSHIP_VAULTED_DOCUMENTS)
						                .append("].from.id == \"").append(folderOID).append("\")");

			}  else if (filterName.equals("FileOnly")) {
				boolean createFilterClauseOnly = false;
				if (clauseBuffer.length() > 1)
				    clauseBuffer.append(" && ");
				
				String titleFiltervalue = getParameterValue(filterNode, "filename");
				
				if (titleFiltervalue == null || titleFiltervalue.trim().equals("")) {   
				    clauseBuffer.append("( false )");
				} 
				else {
				    if (titleFiltervalue.trim().equals("*") || titleFiltervalue.trim().equals("*.*")){
				        createFilterClauseOnly = true;
				    }
					String attrTitle = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");	
					String separator = getParameterValue( filterNode, "separator" );
					String isNativeFormatValue = getParameterValue( filterNode, "nativeformatsonly" );
					boolean isNativeFormatValueBoolean = MCADBooleanUtils.parseBoolean(isNativeFormatValue);
					String relActiveVersion=MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
					
					String hasFileCheckClause   = "format.hasfile == TRUE";
					String fromEndRelation      = "from["+relActiveVersion+"].to.";
					String titleFileMatchClause = "";
					if(createFilterClauseOnly){
					    titleFileMatchClause = "true";
					}else{
						StringBuffer tempbuff = new StringBuffer();
						tempbuff .append("attribute[").append(attrTitle).append("] "); 
						tempbuff .append(lMatchListType).append(" \"");
						tempbuff .append(titleFiltervalue).append("\" " );
						tempbuff .append("'").append(separator).append("'");

			
						titleFileMatchClause = tempbuff.toString();
					}
					
					clauseBuffer .append("(");
					clauseBuffer .append(" (").append(titleFileMatchClause).append(") && ");
					//File name match against the files of the object itself
					clauseBuffer .append("( ").append(hasFileCheckClause).append(" && ");
					clauseBuffer .append(getClauseForTitleFileMacthing(attrTitle,null,createNativeFormatsBasedClause,isNativeFormatValueBoolean)).append(" )");
					clauseBuffer .append(" || ");
					//File name match against the files of the active version
					clauseBuffer .append("( ").append(fromEndRelation).append(hasFileCheckClause).append(" && ");
					clauseBuffer .append(getClauseForTitleFileMacthing(attrTitle,fromEndRelation,createNativeFormatsBasedClause,isNativeFormatValueBoolean)).append(" )");
					clauseBuffer .append(")");
				}
			}else if (filterName.equals("FavoritesOnly") || filterName.equals("FavoritesAndLockedOnly") || filterName.equals("FavoritesAndStringOnly") || filterName.equals("FavoritesAndLockedAndStringOnly")) {
				if (clauseBuffer.length() > 1)
					clauseBuffer.append(" && ");
				String relationshipFavouriteOf = MCADMxUtil.getActualNameForAEFData(context, "relationship_FavouriteOf");
				clauseBuffer.append("(to[").append(relationshipFavouriteOf).append("].from.name == \"").append(context.getUser()).append("\")");
			} 
			
			if(filterName.equals("LockedOnly") || filterName.equals("LockedAndStringOnly") || filterName.equals("FavoritesAndLockedOnly") || filterName.equals("FavoritesAndLockedAndStringOnly")) {
				
				if (clauseBuffer.length() > 1)
					clauseBuffer.append(" && ");
				
				clauseBuffer.append("(locker == \"").append(context.getUser()).append("\")");
			}
			if (filterName.equals("StringOnly") || filterName.equals("FavoritesAndStringOnly") || filterName.equals("LockedAndStringOnly") || filterName.equals("FavoritesAndLockedAndStringOnly")) {
				if (clauseBuffer.length() > 1)
					clauseBuffer.append(" && ");
				String title = filterNode.getChildByName("param")
				.getFirstChild().getContent();

				boolean bObjectAndFileNameDifferent =globalConfigObject.isObjectAndFileNameDifferent();
				if(bObjectAndFileNameDifferent){
					clauseBuffer .append("(attribute[").append(MCADMxUtil
							.getActualNameForAEFData(
									context,
									"attribute_Title")).append("] ~~ \"*").append(title).append("*")
									.append("\")");
				}else{
					clauseBuffer.append("(name ~~ \"*")
					.append(title).append("*").append("\")");
				}
			}

		}
		clauseBuffer.append(")");
		logger.logDebug("[IEFSearchHandler.getWhereClauseFromFilters] Where clause from Filter Nodes : "
				+ clauseBuffer.toString());
		return clauseBuffer.toString();
	}

	private String getClauseForTitleFileMacthing(String attrTitle, String suffix,boolean refreshFormats,boolean isNativeFormatValueBoolean) 
	                                            throws MCADException{
		StringBuffer clauseBuffer = new StringBuffer();
		clauseBuffer.append("(");
		
		Vector nativeformats = globalConfigObject.getNativeCADMxFormats();
		
		boolean lIsSystemCaseSensitive = _integSessionData.isSystemCaseSensitive();
		if(null != logger) {
			logger.logDebug("IEFSearchHandler.getClauseForTitleFileMacthing => lIsSystemCaseSensitive = " + lIsSystemCaseSensitive);
		}
		String lMatchListType = "matchlist";
		if(false == lIsSystemCaseSensitive) {
			lMatchListType = "smatchlist";
		}
		if(null != logger) {
			logger.logDebug("IEFSearchHandler.getClauseForTitleFileMacthing => lMatchListType = " + lMatchListType);
		}

		if(isNativeFormatValueBoolean)
		{
			//This boolean should signifies that nativeFormatsOnly flag is true. 
			if(refreshFormats)
			{
				nativeformats = new Vector(MCADMxUtil.getAllNativeFormats(_integSessionData.getIntegrationNameGCOTable()));
			}
			for(int index=0;index<nativeformats.size();index++){
				if(suffix != null) {
					clauseBuffer.append(suffix);
				}
				clauseBuffer.append( "format[").append(nativeformats.get(index)).append("].file.name " ).append(lMatchListType).
				                                     append(" attribute[").append(attrTitle).append("] ';' ");
				if(null != logger) {
					logger.logDebug("IEFSearchHandler.getClauseForTitleFileMacthing => if part: clauseBuffer = " + clauseBuffer);
				}
				if (index + 1 != nativeformats.size()) {
					clauseBuffer.append("||");
				}
			}
		}else
		{
			if(suffix != null) {
				clauseBuffer.append(suffix);
			}
			clauseBuffer.append( "format.file.name " + lMatchListType + " attribute[").append(attrTitle).append("] ';' " );	
			if(null != logger) {
				logger.logDebug("IEFSearchHandler.getClauseForTitleFileMacthing => else part: clauseBuffer = " + clauseBuffer);
			}
		}
		clauseBuffer.append(")");
		if(null != logger) {
			logger.logDebug("IEFSearchHandler.getClauseForTitleFileMacthing => before returning : clauseBuffer = " + clauseBuffer);
		}
		return clauseBuffer.toString();
	}

	private HashMap getObjDetails(
            Context context,
            MapList searchResults,
			HashMap lobjDetails,
            HashMap fileDetails) throws Exception {

		StringList selects = new StringList();

		String[] objids = new String[searchResults.size()];
		int index = 0;
		selects.add("id");
		selects.add("type");
		selects.add("name");		
		selects.add("revision");
		selects.add(SELECT_ATTR_CAD_TYPE);
		selects.add(SELECT_EXPRESSION_ACTIVE_MINOR_TYPE);
		selects.add(SELECT_EXPRESSION_ACTIVE_MINOR_REV);
		selects.add("current.access[read]");
		selects.add(SELECT_LATEST_VERSION_ID);

		previewUtil.addPreviewSelectList(selects, true);

		Iterator it = searchResults.iterator();
		while (it.hasNext()) {
			HashMap map = (HashMap) it.next();
			String oid = (String) map.get("id");
			objids[index++] = oid;
		}

		BusinessObjectWithSelectList objList = BusinessObjectWithSelect
				.getSelectBusinessObjectData(context, objids, selects);

		for (int i = 0; i < objList.size(); i++) {
			BusinessObjectWithSelect bows = (BusinessObjectWithSelect) objList
					.elementAt(i);

			Hashtable lTempMap = new Hashtable<String, String>();
			Hashtable fileinfo = new Hashtable<String, String>();

			StringList slSelect_AttrTitle = bows.getSelectDataList(SELECT_LATEST_VERSION_ID);

			//getting files for Multifile/Nofile		
			if(null!=slSelect_AttrTitle && excludeMultifileNofile){
			    if(slSelect_AttrTitle.size() ==1){
			        lTempMap.put("latestversion", slSelect_AttrTitle.get(0));
			    }else{
			        continue;
			    }
			}else{
			    lTempMap.put("latestversion", bows.getSelectData(SELECT_LATEST_VERSION_ID));
			}

			lTempMap.put("oid", bows.getSelectData("id"));
			lTempMap.put("type", bows.getSelectData("type"));
			lTempMap.put("name", bows.getSelectData("name"));
			lTempMap.put("revision", bows.getSelectData("revision"));
			lTempMap.put("cadtype", bows.getSelectData(SELECT_ATTR_CAD_TYPE));

			String readAcess = bows.getSelectData("current.access[read]");

			if (null != readAcess && !readAcess.equals("")) {
				if (readAcess.contains("DENIED")){
					readAcess = "FALSE";
				}
				else if (readAcess.equalsIgnoreCase("TRUE")){
					readAcess = "TRUE";
				}
				lTempMap.put("readAccess", readAcess);
			}
			if(serverGeneralUtil.isPreCheckOutEvaluationEnabled(context,_integrationName))
			{
				String jpoOutput = getPreCheckoutEvalJPOResult(context, bows, new BusinessObject(bows.getSelectData("id")));
				if(jpoOutput == null) {
					jpoOutput = "";
				} 
				lTempMap.put("precheckouteval", jpoOutput);
			}

			previewUtil.addPreviewFileInfo(bows, fileinfo);
			lobjDetails.put(bows.getSelectData("id"),
					lTempMap);
			String oid = bows.getSelectData("id");
			if(null != oid && !oid.equals("") && !"#DENIED!".equalsIgnoreCase(oid)){
				fileDetails.put(oid, fileinfo);
			}
			String objId = bows.getSelectData("id");
			for (int j = 0; j < searchResults.size(); j++) {
				Map attr = (Map) searchResults.get(j);
				if (((String) attr.get("id")).equals(objId)) {
					attr.put("readaccess",bows.getSelectData("current.access[read]"));
					break;
				}
			}
		}

		return lobjDetails;
	}

	/**
	 * Prepare a IEFXmlNode structure with preview info and put the remaining
	 * pages in the session in case of pagination.
	 * 
	 * @param context
	 *            eMatrix <code>Context</code> object
	 * @param queryString
	 *            search string for which the search is conducted
	 * @param queryNode
	 *            the xmlnode structure which holds the pagination settings
	 *            and inputs for eval
	 * @param searchResults
	 *            MapList of all the results of search. Each entry in the list
	 *            has info about an object.
	 * @param evalInput
	 *            HashMap that should be provided as input for eval.
	 * @param filesInfo
	 *            HashMap that contains preview info for the objects
	 * @param includePreviewInfo
	 *            true if preview info needs to be included.
	 * @return IEFXmlNode structure with the searchresult xml
	 * @throws Exception
	 *             if the operation fails
	 */
	private IEFXmlNode prepareResultNode(Context context,
			String queryString, IEFXmlNode queryNode, MapList searchResults,
			HashMap objId_AttributesHash, HashMap filesInfo, HashMap evalInput,
			HashMap objId_AttrDetailsHash, boolean includePreviewInfo)
			throws Exception {

		// Hashtable for storing pagenumber and totalpages
		Hashtable pageAttributes = new Hashtable();

		// splite the results based on paging information. If paging is not
		// enabled,
		// all the results are put in page 1.
		int resultsSize = searchResults.size();
		boolean pagination = false;
		int rows_per_page = resultsSize;

		// get the pagination details from the query xml.
		HashMap evalResult = null;
		if (queryNode != null) {
			String paginationAttr = queryNode.getAttribute("pagination");
			String pageSizeAttr = queryNode.getAttribute("pagesize");
			if (pageSizeAttr != null) {
				rows_per_page = Integer.parseInt(pageSizeAttr);
			}
			if (paginationAttr != null && paginationAttr.equalsIgnoreCase("true")) {
				pagination = true;
				// calculate the number of pages.
				int totalpages = (int) (1 + Math.abs((((double) resultsSize) / rows_per_page) - 0.0000001));
				pageAttributes.put("pagenumber", "1");
				pageAttributes.put("totalpages", String.valueOf(totalpages));
			}

			// Eval processing.
			evalResult = uiUtil.getObjEvaluationMap(context, queryNode, searchResults, evalInput);
		}

		IEFXmlNode resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("searchresult");

		int last = 0;
		int pageSize = resultsSize;
		if (null != evalResult && pagination) {
			pageSize = evalResult.size();
		}
		last = pageSize;

		if( includePreviewInfo ) {
			MapList filtered = new MapList();
			Object[] arr = searchResults.toArray();
			if (null != evalResult) {
				for (int i=0; i<evalResult.size(); i++) {
					filtered.add((HashMap)arr[i]);
				}
			} else {
				filtered = searchResults;
			}
			IEFXmlNode previewTiketNode;
			previewTiketNode = new IEFXmlNodeImpl( 1 );
			previewTiketNode.setName( "previewticket" );

			previewUtil.updatePreviewInfo(context, filtered, filesInfo, previewTiketNode);
			resultNode.addNode( previewTiketNode );
		}

		// pagination handled.
		IEFXmlNode pagedNode;
		pagedNode = new IEFXmlNodeImpl(1);
		pagedNode.setName("remainingpages");

		Iterator lResultItr = searchResults.iterator();
		int row_count = 0;
		while (lResultItr.hasNext()) {

			HashMap m = (HashMap) lResultItr.next();
			String oid = (String) m.get("id");

			String parentId = (String) m.get("parentid");
			String majorId = (String) m.get("majorid");

			IEFXmlNode rowNode = new IEFXmlNodeImpl(1);
			rowNode.setName("row");

			Hashtable attributes = new Hashtable();

			Hashtable objAttrMap = null;
			if (null != objId_AttributesHash && !objId_AttributesHash.isEmpty()) {
				objAttrMap = (Hashtable)objId_AttributesHash.get(oid);
				if(objAttrMap != null) {
					attributes.putAll(objAttrMap);
				}
			}

			Hashtable objFilesInfo = null;
			if (null != filesInfo && !filesInfo.isEmpty()) {
				objFilesInfo = (Hashtable) filesInfo.get(oid);
				if (null != objFilesInfo) {
					Iterator fileInfoItr = objFilesInfo.keySet().iterator();
					while (fileInfoItr.hasNext()) {
						String key = (String) fileInfoItr.next();
						String value = (String) objFilesInfo.get(key);
						if (row_count >= last) {
							MCADXMLUtils.setChildNode(rowNode, key, value, true);
						} else if (key.equalsIgnoreCase("previewobjid")
								|| key.equalsIgnoreCase("previewformat")
								|| key.equalsIgnoreCase("previewfilename")) {
							continue;
						} else {
							MCADXMLUtils.setChildNode(rowNode, key, value, true);
						}
					}
				}
			}

			Hashtable atrHash = null;
			if (null != objId_AttrDetailsHash && !objId_AttrDetailsHash.isEmpty()) {
				atrHash = (Hashtable) objId_AttrDetailsHash.get(oid);
				if (null != atrHash) {
					Iterator atrs = atrHash.keySet().iterator();
					IEFXmlNode attrs;
					attrs = new IEFXmlNodeImpl(1);
					attrs.setName("attributes");
					while (atrs.hasNext()) {
						String atKey = (String) atrs.next();
						Hashtable attrMap = (Hashtable) atrHash.get(atKey);
						IEFXmlNode child = new IEFXmlNodeImpl(1);
						child.setName("attribute");
						child.setAttributes(attrMap);
						attrs.addNode(child);
					}
					rowNode.addNode(attrs);
				}
			}

			if (null != evalResult && !evalResult.isEmpty()) {
				Hashtable props = (Hashtable) evalResult.get(oid);
				if (null != props) {
					Iterator objs = props.keySet().iterator();
					while (objs.hasNext()) {
						String evalKey = (String) objs.next();
						String evalVal = (String) props.get(evalKey);

						if (evalVal != null && !evalVal.equals("")&& client_language != null && !client_language.isEmpty()) {
							if(evalKey.equalsIgnoreCase("type") )
							{
								evalVal = MCADMxUtil.getNLSName(context, "Type", evalVal, "", "", client_language);
							}
							else if (evalKey.equalsIgnoreCase("state")){ 
								evalVal = MCADMxUtil.getNLSName(context, "State",evalVal, "Policy",(String)props.get("Policy"), client_language);
							}
							else if (evalKey.equalsIgnoreCase("policy")){
								evalVal = MCADMxUtil.getNLSName(context, "policy",evalVal, "", "", client_language);
							}
							else if(evalKey.equalsIgnoreCase("Files")){
								IEFXmlNode filesXmlNode = MCADXMLUtils.parse(evalVal.trim(), "UTF8");
								if(filesXmlNode != null && null!=filesXmlNode.getChildByName("MSFFileInfo")){
									String format = MCADMxUtil.getNLSName(context,"Format",filesXmlNode.getChildByName("MSFFileInfo").getAttribute("Format"), "","", client_language);
									filesXmlNode.getChildByName("MSFFileInfo").setAttributeValue("Format", format);
									evalVal=filesXmlNode.getXmlString();
								}
							}
						}		
						MCADXMLUtils.setChildNode(rowNode, evalKey, evalVal, true);
					}
				}
			}
			row_count++;
			attributes.put("rowid", String.valueOf(row_count));
			if (null != parentId) {
				attributes.put("parentid", parentId);
			}
			if (null != majorId) {
				attributes.put("majorid", majorId);
			}

			rowNode.setAttributes(attributes);
			if (row_count <= last) {
				resultNode.addNode(rowNode);
			} else {
				pagedNode.addNode(rowNode);
			}
		}

		int first = 0;
		if (resultsSize > 0)
			first = 1;

		pageAttributes.put("total", String.valueOf(resultsSize));
		pageAttributes.put("first", String.valueOf(first));
		pageAttributes.put("last", String.valueOf(last));
		pageAttributes.put("name", queryString);
		resultNode.setAttributes(pageAttributes);
		checkOperationStatus();
		if (pagedNode.getChildCount() > 0) {
			pagedNode.setAttributes(pageAttributes);
			_integSessionData.setSessionObjectByKey("SEARCH_RESULT_REMAINING_PAGES",pagedNode);
		}
		return resultNode;
	}


	private IEFXmlNode prepareResultNodeForParameterObject(Context context,
			String queryString, HashMap paramObjectsWithDefaultFlag,
			HashMap derivedOuputDetails) {
		IEFXmlNode resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("searchresult");
		int row_count = 0;
		int resultsSize = 0;
		if (derivedOuputDetails != null && derivedOuputDetails.size() > 0) {
			resultsSize = derivedOuputDetails.size();
			Iterator keys = derivedOuputDetails.keySet().iterator();
			while (keys.hasNext()) {
				row_count = row_count + 1;
				IEFXmlNode rowNode = new IEFXmlNodeImpl(1);
				rowNode.setName("row");
				Hashtable attributes = new Hashtable();
				attributes.put("rowid", String.valueOf(row_count));
				rowNode.setAttributes(attributes);
				String derivedOuputtype = (String) keys.next();
				MCADXMLUtils.setChildNode(rowNode,"derivedoutputtype", derivedOuputtype, true);
				HashSet objs = (HashSet) derivedOuputDetails.get(derivedOuputtype);
				if (objs != null && objs.size() > 0) {
					Iterator paramobjs = objs.iterator();
					while (paramobjs.hasNext()) {
						IEFXmlNode paramobjNode = new IEFXmlNodeImpl(1);
						paramobjNode
								.setName("paramobject");
						String paramobj = (String) paramobjs.next();
						paramobjNode.setContent(paramobj);
						if (paramObjectsWithDefaultFlag != null
								&& paramObjectsWithDefaultFlag.size() > 0
								&& paramObjectsWithDefaultFlag
										.containsKey(derivedOuputtype)
								&& paramObjectsWithDefaultFlag
										.get(derivedOuputtype) != null
								&& paramObjectsWithDefaultFlag
										.get(derivedOuputtype).equals(paramobj)) {
							Hashtable defaultattribute = new Hashtable();
							defaultattribute
									.put("default", "true");
							paramobjNode.setAttributes(defaultattribute);
						}
						rowNode.addNode(paramobjNode);
					}
					resultNode.addNode(rowNode);
				}
			}
			int last = resultsSize;
			int first = 0;
			if (resultsSize > 0)
				first = 1;

			Hashtable pageAttributes = new Hashtable();
			pageAttributes.put("total", String.valueOf(resultsSize));
			pageAttributes.put("first", String.valueOf(first));
			pageAttributes.put("last", String.valueOf(last));
			pageAttributes.put("name", queryString);
			resultNode.setAttributes(pageAttributes);
		}
		return resultNode;
	}



}
