package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryList;
import matrix.util.StringList;

public class IEFSearchHandler extends MCADBeanThread
{
    private MCADIntegrationSessionData  _integSessionData           			= null;
    
    private String                      _integrationName            			= null;
 
    private MCADServerLogger            logger                      			= null;
    private MCADMxUtil                  mxUtil                      			= null;
    private MCADServerGeneralUtil       serverGeneralUtil           			= null;
    private MCADPreviewUtil             previewUtil                 			= null;
    private MCADGlobalConfigObject      globalConfigObject          			= null;

    private String                      searchHistoryQuery          			= null;
    private String                      SELECT_ATTR_CAD_TYPE                  = null;
    private String                      SELECT_EXPRESSION_ACTIVE_MINOR_TYPE   = null;
    private String                      SELECT_EXPRESSION_ACTIVE_MINOR_REV    = null;
    private String                      ATTR_Title                   	    = null;

    private void updateSearchHistory(Context context, Query query, boolean histoCaseSensitive) {

      try {
        QueryList savedQL = Query.getQueries(context);
        Vector savedQueries = new Vector();
        Iterator savedQI = savedQL.iterator();
        Query sQ;
        while (savedQI.hasNext()) {
          sQ = (Query) savedQI.next();
          savedQueries.add(sQ.getName());
        }

        String sResult = "";
        String cmd = null;
        // The history query is created the first time and modified afterwards, because issuing
        // "add" on a query that already exists would fail.
        if (!savedQueries.contains(searchHistoryQuery))
          cmd = "add";
        else
          cmd = "mod";

        sResult = mxUtil.executeMQL(context,
                                    "$1 query $2 description $3",
                                    new String[] {cmd, 
                                                  searchHistoryQuery,  
                                                  "description=Previous " +
                                                                "Search" +
                  "|casesensitive=" + histoCaseSensitive});
          

        logger.logDebug("==================== Printing sResult ===========================");
        logger.logDebug("[IEFSearchHandler.updateSearchHistory] sResult :");
        logger.logDebug(sResult);
        logger.logDebug("==================== Done printing sResult ======================");

        // A result starting with "true" commits the read-only transaction opened by the MQL call;
        // otherwise any active transaction is aborted, so the write transaction below always
        // starts fresh.
        if (sResult.startsWith("true")) {
          mxUtil.commitReadOnlyTransaction(context);
          logger.logDebug("[IEFSearchHandler.updateSearchHistory] Commited Transaction");
        } else {
          if (context.isTransactionActive()) {
            context.abort();
            logger.logDebug("[IEFSearchHandler.updateSearchHistory] Transaction Aborted");
          }
        }

        logger.logDebug("[IEFSearchHandler.updateSearchHistory] Starting the update i.e. write Transaction");
        // The saved query is rewritten with the caller's type, name, revision, owner, vault and
        // where patterns; any failure is logged and swallowed, so search history never breaks the
        // search itself.
        mxUtil.startTransaction(context);

        Query q1 = new Query(searchHistoryQuery);
        q1.open(context);

        q1.setBusinessObjectType(query.getBusinessObjectType());
        q1.setBusinessObjectName(query.getBusinessObjectName());
        q1.setBusinessObjectRevision(query.getBusinessObjectRevision());
        q1.setOwnerPattern(query.getOwnerPattern());
        q1.setVaultPattern(query.getVaultPattern());
        q1.setWhereExpression(query.getWhereExpression());

        q1.update(context);
        q1.close(context);
      } catch (Exception e) {
        logger.logDebug("[IEFSearchHandler.updateSearchHistory] Exception thrown....");
        logger.logError(e.getMessage());
        logger.printStackTrace(e);
      }
    }
    
    /**	
	 * Returns the display name for the admin type and name passed in the query parameters.
	 * 
	 * @param params -
	 *            XML holding the 'admintype' and 'name' query parameters
	 */
    public IEFXmlNode getdisplaynames(Context context, IEFXmlNode params) throws Exception	{

		IEFXmlNode queryNode			= null;
		IEFXmlNode attribNode 			= null;
		IEFXmlNode resultNode			= null;
		IEFXmlNode rowNode				= null;

		Enumeration eNumQuery 			= null;
		Hashtable attribtable 			= null;
		String name						= null;
		String language					= _integSessionData.getLanguageName();

		name							= params.getAttribute("name");
		queryNode 						= params.getChildByName("query");
		eNumQuery 						= queryNode.getChildrenByName("param");
		int counter						= 0;

		String dname					= null;
		String adminType				= null;
		String alias					= null;
		StringBuffer sKey				= new StringBuffer();
		attribtable 					= new Hashtable();
		
		while (eNumQuery.hasMoreElements()) {
			attribNode = (IEFXmlNode) eNumQuery.nextElement();
			attribtable.put(attribNode.getAttribute("name"),attribNode.getFirstChild().getContent());
		}
		dname 							= "";
		// Both "admintype" and "name" params are required; a missing admintype throws a
		// NullPointerException on the equals call below.
		adminType 						= (String)attribtable.get("admintype");
		alias							= (String)attribtable.get("name");

		//Display names of formats come from the dependent document resources
		if(adminType.equals("Format")){
				sKey.append("mcadIntegration.Server.DependentDocument.")
					.append(alias);	
				dname =_integSessionData.getStringResource(sKey.toString());
		}

		// Falls back to the framework resource when no format name was found, or when the lookup
		// came back empty or echoed the key itself, which means no entry exists for it.
		if (dname == null || dname.equals("") || dname.equals(sKey.toString())) {
			sKey = new StringBuffer();
			sKey.append("emxFramework.")
				.append(adminType)
				.append(".")
				.append(alias);		
			dname = UINavigatorUtil.getI18nString(sKey.toString(),
				"emxFrameworkStringResource", language);
		}

		resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("searchresult");

		rowNode = new IEFXmlNodeImpl(1);
		rowNode.setName("row");
		attribtable = new Hashtable();
		attribtable.put("rowid",String.valueOf(counter + 1));
		rowNode.setAttributes(attribtable);

		MCADXMLUtils.setChildNode(rowNode, "displayname", dname, true);
		resultNode.addNode(rowNode);
		
		// Always exactly one row, so total, first and last all come out as 1.
		counter++;
		int first =0;
		if(counter > 0)
    		first = 1;

		attribtable = new Hashtable();
		attribtable.put("total", String.valueOf(counter));
		attribtable.put("first", String.valueOf(first));
		attribtable.put("last", String.valueOf(counter));
		attribtable.put("name", name);
		resultNode.setAttributes(attribtable);
		
		return resultNode;
	}

	/**	
	 * Returns the simplified reps of the specified object.
	 * 
	 * @param params -
	 *            XML holding the id of the object as query parameter
	 */
    	public IEFXmlNode simplifiedreplist(Context context, IEFXmlNode params) throws Exception	{

		IEFXmlNode queryNode 			= null;
		IEFXmlNode attribNode 			= null;
		IEFXmlNode resultNode 			= null;
		IEFXmlNode rowNode 				= null;

		Hashtable attribtable 			= null;

		String name						= params.getAttribute("name");
		queryNode 						= params.getChildByName("query");
		attribNode 						= queryNode.getChildByName("param");
		String id 						= attribNode.getFirstChild().getContent();

		resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("searchresult");

		String simplifiedReps			= "";
		int counter						= 0;

		String[] oids	= new String[1];
		oids[0] = id;

		String attrSR = "attribute[" +  MCADMxUtil.getActualNameForAEFData(context, "attribute_ProESimplifiedReps") + "]";

		StringList objSelects 			= null;

		objSelects = new StringList();
		objSelects.add("id");
		objSelects.add(attrSR);

		// Selects a single object by id; an empty attribute value gives no tokens and an empty
		// result with total 0.
		BusinessObjectWithSelect busObj = (BusinessObjectWithSelect)BusinessObject.getSelectBusinessObjectData(context, oids, objSelects).get(0);

		if(null != busObj){
			simplifiedReps = busObj.getSelectData(attrSR);
		}
		// The attribute holds a comma-separated list, and each non-empty token becomes one row;
		// "a,,b" gives two rows.
		StringTokenizer st = new StringTokenizer(simplifiedReps, ",");
		while(st.hasMoreTokens()){
			String nameToken = st.nextToken();
			rowNode = new IEFXmlNodeImpl(1);
			rowNode.setName("row");

			attribtable 				= new Hashtable();
			attribtable.put("rowid",String.valueOf(counter + 1));
			rowNode.setAttributes(attribtable);

			IEFXmlNode typeNode 	= new IEFXmlNodeImpl(1);
			typeNode.setName("name");
			typeNode.setContent(nameToken);
			rowNode.addNode(typeNode);

			resultNode.addNode(rowNode);
			counter++;
		}
    		int first =0;
    		if(counter > 0)
    			first = 1;
		attribtable 					= new Hashtable();
		attribtable.put("total", String.valueOf(counter));
		attribtable.put("first", String.valueOf(first));
		attribtable.put("last", String.valueOf(counter));
		attribtable.put("name", name);
		resultNode.setAttributes(attribtable);
		
		return resultNode;
	}

	/**	
	 * Returns the name and description of collections for the user context.
	 * 
	 * @param params -
	 *            XML request whose name is set on the result
	 */
	public IEFXmlNode collectionlist(Context context, IEFXmlNode params) throws Exception {
	
        	IEFXmlNode resultNode   		= null;
		IEFXmlNode rowNode      		= null;

		Hashtable attribtable   		= null;
		String name             		= params.getAttribute("name");
		resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("searchresult");
		int counter             		= 0;
		
        	try {	
			String result = "";
			String command = "list set user $1";
			result = mxUtil.executeMQL(context, command, new String[] {context.getUser()});

			if (result.startsWith("true")) {
				logger.logDebug("[IEFSearchHandler.collectionlist] MQL execution successful for 'list set'");
				// Drops the leading "true" and its separator, five characters in all, leaving a
				// newline-separated list of set names.
				result = result.substring(5);
				logger.logDebug("[IEFSearchHandler.collectionlist] CollectionList: " + result);
				
				StringTokenizer st = new StringTokenizer(result,"\n");

				String setName			            = "";
				String setDescription               	= "";

				//Iterate through the set list.
				while(st.hasMoreElements()){
					setName = (String)st.nextElement();
					//Skip sets whose name starts with '.'
					if(!setName.startsWith(".")){
						setDescription		= "";

						//Get the desciption of the set using 'List property'.
						String strInfo 		= MqlUtil.mqlCommand(context,"list property $1 $2 $3",new String[]{"on","set",setName});
						int index      		= strInfo.indexOf("value");
						if(index > -1)
							setDescription	= strInfo.substring(index + 6);
						if(setDescription == null || setDescription.equalsIgnoreCase("null"))
							setDescription = "";

						
						rowNode = new IEFXmlNodeImpl(1);
						rowNode.setName("row");
						attribtable 				= new Hashtable();
						attribtable.put("rowid",String.valueOf(counter + 1));
						rowNode.setAttributes(attribtable);

						IEFXmlNode typeNode 		= new IEFXmlNodeImpl(1);
						typeNode.setName("name");
						typeNode.setContent(setName);
						rowNode.addNode(typeNode);

						typeNode 			= new IEFXmlNodeImpl(1);
						typeNode.setName("description");
						typeNode.setContent(setDescription);
						rowNode.addNode(typeNode);
						
						resultNode.addNode(rowNode);

						counter++;
					}
				}
			} else {
				// Skips the six-character "false|" prefix to get the error text; the user then
				// gets a single informational row instead of set rows.
				String errormsg = result.substring(6);
				logger.logDebug("[IEFSearchHandler.collectionlist] MQL execution failed for 'list set', Error: " + errormsg);
				rowNode = new IEFXmlNodeImpl(1);
				rowNode.setName("row");
				rowNode.setContent("No collections for the context user '" + context.getUser() + "'");
				resultNode.addNode(rowNode);
			}
        	} catch (Exception e) {
            	IEFXmlNode errorNode 	= new IEFXmlNodeImpl(1);
            	errorNode.setName("error");
            	errorNode.setContent("Error while executing command : " + e.getMessage());
            	resultNode.addNode(errorNode);
        	}	

    		// first is 1 only when at least one row was added; otherwise first, last and total are
    		// all 0.
    		int first = 0;
		if(counter > 0)
    		first = 1;
    		
    		attribtable = new Hashtable();
		attribtable.put("total", String.valueOf(counter));
		attribtable.put("first", String.valueOf(first));
		attribtable.put("last", String.valueOf(counter));
		attribtable.put("name", name);
		resultNode.setAttributes(attribtable);

		return resultNode;
	}

	/**	
	 * Returns the items of a given collection. If queryall is false then returns only mapped type items in the collection else returns all items in the collection.
	 * 
	 * @param params -
	 *            XML holding the collection name as query parameter and the output to be returned
	 */
	public IEFXmlNode collectionitems(Context context, IEFXmlNode params) throws Exception
	{
		
		IEFXmlNode paramNode                    = null;
		IEFXmlNode queryNode                    = null;
		IEFXmlNode outputNode			= null;
		IEFXmlNode resultnode			= null;
		String name								= params.getAttribute("name");

		queryNode           					= params.getChildByName("query");
		paramNode           					= queryNode.getChildByName("param");
		outputNode           					= (IEFXmlNodeImpl)params.getChildByName("output");
		String              	queryall        = queryNode.getAttribute("queryall");
    	String              	setId           = paramNode.getFirstChild().getContent();
		
    	
    	//Declaring variables for getting prefetch data
		MapList					setIDReadAccessMapList = new MapList();
		HashMap 				oidAttribMap           = new HashMap(); 
		HashMap 				oidPreviewMap		   = new HashMap(); 
		Hashtable previewMap;
		
		/**
		* setSelects - Used to hold required attributes for displaying the information related to content.
		*/
		StringList setSelects = new StringList();
		setSelects.add("name");
		setSelects.add("id");
		setSelects.add("revision");
		setSelects.add("type");
		setSelects.add(SELECT_ATTR_CAD_TYPE); 
		setSelects.add(SELECT_EXPRESSION_ACTIVE_MINOR_TYPE);
		setSelects.add(SELECT_EXPRESSION_ACTIVE_MINOR_REV);
		setSelects.add("current.access[read]"); 

		previewUtil.addPreviewSelectList(setSelects,true);

		try{
			// An empty or missing collection id raises a managed exception, which the catch below
			// turns into an error node.
			if(null == setId || "".equalsIgnoreCase(setId))
			MCADServerException.createManagedException("IEF0072100247",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072100247"),null);

			BusinessObjectWithSelectList oSelectList 		= null;
			BusinessObjectWithSelect oSelect        = null;
			matrix.db.Set set= null;
			set = new matrix.db.Set(setId);
			set.open(context);
			oSelectList = set.select(context,setSelects);
			set.close(context);

			Vector supportedTypeList = null;
			// Only an explicit "false" limits the items to mapped types; a missing or any other
			// queryall value returns every item.
			if(queryall != null && !queryall.equals("") && queryall.equals("false"))	{
				supportedTypeList = globalConfigObject.getAllMappedTypes();
			}
			
			for(Iterator setItr = oSelectList.iterator();setItr.hasNext();) {
				// Checked for every item, so a cancelled operation stops the iteration early.
				checkOperationStatus();
				oSelect = (BusinessObjectWithSelect)setItr.next();
				Hashtable attribtable   = new Hashtable();
				previewMap 				= new Hashtable();
				String selectedType = oSelect.getSelectData("type");
				if(supportedTypeList != null && !supportedTypeList.contains(selectedType)) {
					continue;
				}
				attribtable.put("type", selectedType);
				attribtable.put("name", oSelect.getSelectData("name"));
				attribtable.put("oid", oSelect.getSelectData("id"));
				attribtable.put("revision", oSelect.getSelectData("revision"));
				
				String objReadAccess = "";
				objReadAccess = oSelect.getSelectData("current.access[read]");
				// A read access value containing "DENIED" is reported as FALSE, "true" in any case
				// is reported as TRUE, and any other value passes through unchanged.
				if(objReadAccess != null && !objReadAccess.equals("")){
                    if(objReadAccess.contains("DENIED")){
                            objReadAccess = "FALSE";
                        }
                    else if(objReadAccess.equalsIgnoreCase("TRUE")){
                            objReadAccess = "TRUE";
                        }
                    attribtable.put("readAccess",objReadAccess); 
                }
				
				if( !(oSelect.getSelectData(SELECT_ATTR_CAD_TYPE).equals("") )) {
					attribtable.put("cadtype", oSelect.getSelectData(SELECT_ATTR_CAD_TYPE));
				}

				if(serverGeneralUtil.isPreCheckOutEvaluationEnabled(context, _integrationName))
				{
					//Call the pre-checkout evaluation and set the result in attribute table. 
					BusinessObject busObject = new BusinessObject(oSelect.getSelectData("id"));
					String jpoOutput = getPreCheckoutEvalJPOResult(context, oSelect, busObject);
					if(jpoOutput == null) jpoOutput = "";
					attribtable.put("precheckouteval", jpoOutput);
				}
				
				previewUtil.addPreviewFileInfo(oSelect,previewMap);
				oidAttribMap.put(oSelect.getSelectData("id"),attribtable);
				String oid = oSelect.getSelectData("id"); 
				// Preview data is kept only for real ids, so entries whose id is denied or empty
				// get no preview.
				if(null != oid && !oid.equals("") && !"#DENIED!".equalsIgnoreCase(oid))
					oidPreviewMap.put(oid,previewMap);
				
				HashMap _selectMap = new HashMap(1);
				_selectMap.put("id", oSelect.getSelectData("id"));
				_selectMap.put("readaccess", oSelect.getSelectData("current.access[read]"));
				setIDReadAccessMapList.add(_selectMap);
			}
			resultnode = prepareResultNode(context,name, outputNode,setIDReadAccessMapList,oidAttribMap,oidPreviewMap,null,null,true);
		}catch (Exception e) {
			String errorMsg = "Error while executing the command 'collectionitems' : " + e.getMessage();
			IEFXmlNodeImpl errorNode = null;
			// On failure the result is still built from the items gathered so far, with no output
			// spec and no preview data, and the error node is appended to it.
			resultnode = prepareResultNode(context,name, null,setIDReadAccessMapList,oidAttribMap,null,null,null,false);
			errorNode = new IEFXmlNodeImpl(1);
			errorNode.setName("error");
			errorNode.setContent(errorMsg);
			resultnode.addNode(errorNode);
			logger.logError(errorMsg);
			logger.printStackTrace(e);
		}

		return resultnode;
	}

	/**	
	 * Returns the list of accessible workspaces for the user context.
	 * 
	 * @param params -
	 *            XML optionally holding a content id as query parameter
	 */
	public IEFXmlNode workspacelist(Context context, IEFXmlNode params) throws Exception {

    		// Construct type as collabspace
    		String CollabSpaceType = MCADMxUtil.getActualNameForAEFData(context, "type_Project");
    		
        	// Construct where clause based on context role
    		String roleName = context.getRole();
        	// Drops the first five characters of the role before splitting; the split needs at
        	// least three dot-separated parts, since indexes 1 and 2 are read, or an
        	// ArrayIndexOutOfBoundsException escapes the method.
        	roleName = roleName.substring(5);
        	
        	String[] nameList = roleName.split("\\.");

        	String owner = nameList[1];
        	// Builds the ownership key from the second and third role parts plus a trailing "*",
        	// used in every ownership[...] clause below.
        	owner = owner + "|" + nameList[2] + "|*";
        	String whereClause = "(ownership[" + owner + "].access ~~ '*read*' && ownership[" + owner + "].access ~~ '*show*') || (ownership[" + owner + "].access == 'all' )";
        	logger.logDebug("[IEFSearchHandler.workspacelist] ownerShipWhereClause :: " + whereClause);
        	
        	Vector vTemp = new Vector();
        	vTemp.add(CollabSpaceType);
        	
        	StringBuffer finalWhereClause = new StringBuffer("('current' == 'Active')");
        	
        	IEFXmlNode queryNode        = null;
            	IEFXmlNode paramNode        = null;
            	
        	queryNode   = params.getChildByName("query");
        	paramNode   = queryNode.getChildByName("param");
        	
        	if((null != paramNode) && (null != paramNode.getFirstChild())) {

        		String contentID = paramNode.getFirstChild().getContent();

	        	if(	(null != contentID) && !"".equalsIgnoreCase(contentID)) {
	        		
	        		String relWorkspaceMember = MCADMxUtil.getActualNameForAEFData(context, "relationship_WorkspaceMember");
	        		
	        		// Because "&&" binds tighter than "||", this reads as (Active and member of
	        		// the content) or any ownership clause that grants access; the ownership
	        		// clause is added only when a content id is given, so without one only the
	        		// Active test applies.
	        		finalWhereClause.append(" && relationship[");
	        		finalWhereClause.append(relWorkspaceMember);
	        		finalWhereClause.append("].to.id == ");
	        		// The content id is embedded inside quotes in the where expression, so it must
	        		// pass through quoteWhereValue rather than be appended raw.
	        		finalWhereClause.append(quoteWhereValue(contentID));
	        		finalWhereClause.append(" || ");
	        		finalWhereClause.append(whereClause);
	    		}
    		}
        	
        	Query query2 = new Query();
        	query2.setBusinessObjectType(MCADUtil.getStringFromCollection(vTemp,","));
        	query2.setBusinessObjectName("*");
        	query2.setBusinessObjectRevision("*");
        	
        	query2.setWhereExpression(finalWhereClause.toString());
        	
		Hashtable dataHash = new Hashtable();
		
		dataHash.put("lid", "logicalid");
		dataHash.put("phid", "physicalid");
		dataHash.put("org", "organization.property[Title].value");
		dataHash.put("collabspace", "project.property[Title].value");
		dataHash.put("title", ATTR_Title);

        	return executePredefinedQuery(context, params, query2, null, null, dataHash);
	}		

	/**
	 * Strips every single and double quote from the value and then wraps it in single quotes, so
	 * the value cannot close the quoted literal; for example, ab'c becomes 'abc'.
	 */
	private static String quoteWhereValue(String value) {
		return "'" + value.replace("'", "").replace("\"", "") + "'";
	}
  	
  	/**  	
  	 * Returns the autoname series of the eService Object Generators for CAD Model and CAD Drawing.
  	 * 
  	 * @param params - 
  	            XML request whose name is set on the result
  	 */
  	public IEFXmlNode autonamelist(Context context, IEFXmlNode params) throws Exception
    	{
    		String name								= params.getAttribute("name");
    		String language                       	= _integSessionData.getLanguageName();
    		IEFXmlNode resultNode					= new IEFXmlNodeImpl(1);
    		resultNode.setName("searchresult");
    		
        	String CollabSpaceType 					= MCADMxUtil.getActualNameForAEFData(context, "type_eServiceObjectGenerator");
        	Vector cadTypes 						= new Vector();
        	
            cadTypes.add(mxUtil.getSymbolicName(context, "type", "CAD Model"));
            cadTypes.add(mxUtil.getSymbolicName(context, "type", "CAD Drawing"));
        	
        	int counter 							= 0;
        	
        	//query the object generators named after the CAD Model and CAD Drawing types
        	Query query 							= new Query("");
        	query.open(context);
        	query.setBusinessObjectType(CollabSpaceType);
        	// The generator names are the symbolic CAD type names, so each generator revision
        	// corresponds to one autoname series.
        	query.setBusinessObjectName(MCADUtil.getStringFromCollection(cadTypes, ","));
        	query.setBusinessObjectRevision("*");
        	query.setVaultPattern("*");
        	query.setOwnerPattern("*");
    		query.setWhereExpression("");
    		query.setExpandType(false);
        	BusinessObjectList objectsList 			= query.evaluate(context);

        	BusinessObjectItr objectsListItr 		= new BusinessObjectItr(objectsList);
        	while(objectsListItr.next()){
        		BusinessObject objectsListItem 			= (BusinessObject)objectsListItr.obj();
        		String name1 							= objectsListItem.getRevision();
	        	String objectName 						= objectsListItem.getName();
	        	
	        	String servicename 						= "";
	        	String finalServiceName 				= "";
	        	
	        	// The symbolic name decides the service type and label; any other name leaves both
	        	// empty.
	        	if(objectName.equalsIgnoreCase("type_CADModel")){
	        		servicename 			= "cadmodel";
	        		finalServiceName 		= "CAD Model"; 
	        	}else if(objectName.equalsIgnoreCase("type_CADDrawing")){
	        		servicename 			= "caddrawing";
	        		finalServiceName 		= "CAD Drawing";
	        	}
      		
	        	IEFXmlNode rowNode    	= new IEFXmlNodeImpl(1);
				rowNode.setName("row");
			
				Hashtable attribtable = new Hashtable();
				attribtable.put("rowid",String.valueOf(counter + 1));
				rowNode.setAttributes(attribtable);
				
				IEFXmlNode nameNode 		= new IEFXmlNodeImpl(1);
				nameNode.setName("name");
				nameNode.setContent(name1);
				rowNode.addNode(nameNode);
				
				// The row label is the series revision localized for the generator's CAD type in
				// the session language.
				String displayName              = mxUtil.localizeAutoNameSeries(context,name1,finalServiceName,language);
				IEFXmlNode labelNode = new IEFXmlNodeImpl(1);
				labelNode.setName("label");
				labelNode.setContent(displayName);
				rowNode.addNode(labelNode);
				
				IEFXmlNode typeNode = new IEFXmlNodeImpl(1);
				typeNode.setName("type");
				typeNode.setContent(servicename);
				rowNode.addNode(typeNode);
				resultNode.addNode(rowNode);
				counter++;
			}
        	query.close(context);
        	
        	int first=0; 
        	if(counter > 0)
        		first = 1;
        	
        	Hashtable attribtable 		= new Hashtable();
			attribtable.put("total", String.valueOf(counter));
			attribtable.put("first", String.valueOf(first));
			attribtable.put("last", String.valueOf(counter));
			attribtable.put("name", name);
			resultNode.setAttributes(attribtable);
        	return resultNode;
    	}
}
