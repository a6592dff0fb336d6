package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MapList;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

public class IEFSearchHandler extends MCADBeanThread
{
	private MCADIntegrationSessionData _integSessionData 	= null;
	private Context contextForRun 							= null;
	private String _integrationName 						= null;
	private IEFXmlNode command 								= null;

	// Util objects
	private MCADServerLogger logger 						= null;
	private MCADMxUtil mxUtil 								= null;
	private MCADServerGeneralUtil serverGeneralUtil 		= null;
	private MCADPreviewUtil previewUtil						= null; // created in search()
	private DSCUIUtil uiUtil								= null;
	private IEFConfigUIUtil configUIUtil					= null;
	private MCADFolderUtil folderUtil 						= null;

	private MCADGlobalConfigObject globalConfigObject 		= null;
	private MCADLocalConfigObject localConfigObject 		= null;

	private String searchHistoryQuery						= null;

	private String SELECT_ATTR_CAD_TYPE 					= null;
	private String SELECT_ATTR_SOURCE 						= null;
	private String SELECT_ATTR_IS_VEROBJ					= null;
	private String SELECT_LOGICALID							= "logicalid";
	private String SELECT_PHYSICALID						= "physicalid";
	private String SELECT_EXPRESSION_ACTIVE_MINOR_TYPE  	= null;
	private String SELECT_EXPRESSION_ACTIVE_MINOR_REV		= null;

	private String activeVersionRelActualName				= null;
    private String ATTR_LOCKINFO							= null;
    private String ATTR_Title								= null;
    private String SELECT_ON_MAJOR							= null;
    private String relLatestVersion							= null;
    private String relVersionOf								= null;

    private String REL_VAULTED_DOCUMENTS					= null;
    private String TYPE_WORKSPACE_VAULT						= null;

    private String SELECT_LATEST_VERSION_ID					= null;
    private String SELECT_MAJOR_FROM_ID						= null;
    private String GET_VAULT_IDS							= null;


   	/* File Names and IDs */
   	// selects on the major object
   	private String THUMBNAIL_ID_ON_MAJOR					= null;
   	private String THUMBNAIL_NAME_ON_MAJOR					= null;
   	private String DERIVEDOUTPUT_ID_ON_MAJOR				= null;
   	private String DERIVEDOUTPUT_NAME_ON_MAJOR				= null;

   	private String IMAGE_OBJ_ID_ON_MAJOR					= null;
   	private String IMAGE_OBJ_FILE_NAME_ON_MAJOR				= null;

  // selects on the active minor
  	private String DERIVEDOUTPUT_ID_ON_MINOR				= null;
  	private String DERIVEDOUTPUT_NAME_ON_MINOR				= null;
  	private String IMAGE_OBJ_ID_ON_MINOR					= null;
  	private String IMAGE_OBJ_FILE_NAME_ON_MINOR				= null;
  	private String THUMBNAIL_ID_ON_MINOR					= null;
  	private String THUMBNAIL_NAME_ON_MINOR					= null;

  	private MCADObjectsIdentificationUtil objectsIdentificationUtil = null;
	private MCADServerResourceBundle serverResourceBundle = null;

 	// Constants for specification identification
    private static final String CAD_SYSTEM_ATTRIBUTES 				= "cad_system_attributes";
    private static final String OTHER_SYSTEM_ATTRIBUTES 			= "other_system_attributes";
    private static final String USE_DISPLAY_ON_FILTER = "usedisplayonfilter";

    private boolean excludeMultifileNofile = false;

    private String client_language = null;

	public IEFSearchHandler(Context context, MCADIntegrationSessionData sessionData, String integrationName, IEFXmlNode document) throws Exception
	{
		this.contextForRun		 			= context;
		this.command 						= document;
		this._integSessionData 				= sessionData;
		this._integrationName 				= integrationName;

		//Boolean value decides whether to include multifile/nofile in results or not
		excludeMultifileNofile 	= exculdeMultiFileFor(this._integrationName);
    	this.serverResourceBundle 			= sessionData.getResourceBundle();

		//Initialize variables
		this.logger 					= sessionData.getLogger();
		this.mxUtil 					= new MCADMxUtil(context, this.logger, sessionData.getResourceBundle(), sessionData.getGlobalCache());
		this.serverGeneralUtil 			= new MCADServerGeneralUtil(context, sessionData, integrationName);
		this.uiUtil 					= new DSCUIUtil(context, sessionData, integrationName);
		this.configUIUtil 				= new IEFConfigUIUtil(context, sessionData, integrationName);
		this.folderUtil 				= new MCADFolderUtil(context, this._integSessionData.getResourceBundle(), this._integSessionData.getGlobalCache());
		this.objectsIdentificationUtil 	= new MCADObjectsIdentificationUtil(context, sessionData);

		this.globalConfigObject 		= sessionData.getGlobalConfigObject(integrationName);
		this.localConfigObject 			= sessionData.getLocalConfigObject();

		searchHistoryQuery 				= ".finder_" + this._integrationName;
		SELECT_ATTR_CAD_TYPE 	= "attribute["      + MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType") + "]";
		SELECT_ATTR_IS_VEROBJ	= "attribute["      + MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject")+"]";
		ATTR_LOCKINFO			= "attribute[" 		+ MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-LockInformation") + "]";
		ATTR_Title				= "attribute[" 		+ MCADMxUtil.getActualNameForAEFData(context, "attribute_Title") + "]";
		SELECT_ATTR_SOURCE 		= "attribute["      + MCADMxUtil.getActualNameForAEFData(context, "attribute_Source") + "]";
		activeVersionRelActualName = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
		relLatestVersion		= MCADMxUtil.getActualNameForAEFData(context, "relationship_LatestVersion");
		relVersionOf			= MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
		REL_VAULTED_DOCUMENTS	= MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");
		TYPE_WORKSPACE_VAULT	= MCADMxUtil.getActualNameForAEFData(context, "type_ProjectVault");
		SELECT_ON_MAJOR			= "from["+relVersionOf+"].to.";
		SELECT_EXPRESSION_ACTIVE_MINOR_TYPE  	= "from[" + activeVersionRelActualName + "].to.type";
		SELECT_EXPRESSION_ACTIVE_MINOR_REV   	= "from[" + activeVersionRelActualName + "].to.revision";
		SELECT_LATEST_VERSION_ID				= "from[" + relLatestVersion + "].to.revision";
		SELECT_MAJOR_FROM_ID					= "from[" + relVersionOf + "].to.";

		GET_VAULT_IDS			= "to["+REL_VAULTED_DOCUMENTS+"].from["+TYPE_WORKSPACE_VAULT + "].id";

		// queries to get the ids
		String RelationshipViewable	=  MCADMxUtil.getActualNameForAEFData(context, "relationship_Viewable");
		String RelationshipDerivedOutput = MCADMxUtil.getActualNameForAEFData(context, "relationship_DerivedOutput");
		String RelationshipActiveVersion = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");

		String HintImage = MCADMxUtil.getActualNameForAEFData(context,"format_Image");
		String HintThumbnail = MCADMxUtil.getActualNameForAEFData(context, "format_THUMBNAIL");


		String activeVersionExp = "from[" + RelationshipActiveVersion + "].to.";
		String viewableExp = "from[" + RelationshipViewable + "].to.";
		String derivedOutputExp = "from[" + RelationshipDerivedOutput + "].to.";

		THUMBNAIL_ID_ON_MAJOR   	= viewableExp + "id";
		THUMBNAIL_NAME_ON_MAJOR 	= viewableExp + "format["+HintThumbnail+"].file.name";

		DERIVEDOUTPUT_ID_ON_MAJOR   	= derivedOutputExp + "id";
		DERIVEDOUTPUT_NAME_ON_MAJOR 	= derivedOutputExp + "format["+HintImage+"].file.name";

		IMAGE_OBJ_ID_ON_MAJOR   		= "id";
		IMAGE_OBJ_FILE_NAME_ON_MAJOR   	= "format["+HintImage+"].file.name";


		/* Active Minor */

		DERIVEDOUTPUT_ID_ON_MINOR 		= activeVersionExp + derivedOutputExp + "id";
		DERIVEDOUTPUT_NAME_ON_MINOR		= activeVersionExp + derivedOutputExp + "format["+ HintImage + "].file.name";

		IMAGE_OBJ_ID_ON_MINOR			= activeVersionExp + "id";
		IMAGE_OBJ_FILE_NAME_ON_MINOR	= activeVersionExp + "format["+ HintImage + "].file.name";

		THUMBNAIL_ID_ON_MINOR			= activeVersionExp + viewableExp + "id";
		THUMBNAIL_NAME_ON_MINOR			= activeVersionExp + viewableExp + "format["+ HintThumbnail + "].file.name";
	}

	public void run()
	{
		try
		{
			checkOperationStatus();
			serverResponse 	= search(contextForRun);
			isSuccessful  	= true;
		}
		catch(Exception e)
		{
			logger.printStackTrace(e);

			isSuccessful = false;
			Hashtable htDisplayInfo = new Hashtable();
			htDisplayInfo.put("REASON", e.getMessage());
			errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0072200045", htDisplayInfo);
			errorMessage = MCADServerException.getErrorMessage(errorMessage, e);
			errorCode = MCADServerException.getErrorCode("IEF0072200045", e);
		}
		finally
		{
			isCompleted = true;
		}
	}

	private void checkOperationStatus() throws MCADException
	{
		if(isOperationCancelled())
		{
			if(this.localConfigObject.isTurnDebugOn())
			{
				this.logger.logDebug("User cancelled the operation");
			}
			MCADServerException.createManagedException("IEF0002030016", this._integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002030016"), null);
		}
	}

	public IEFXmlNode search(Context context) throws Exception
	{
		String previewMode =  command.getAttribute("previewmode");
		if (previewMode == null || previewMode.equals("")){
			previewMode =  "file";
		}

		String imageDir =  command.getAttribute("imagedir");

        previewUtil 			= new MCADPreviewUtil(context, this._integSessionData, this._integrationName, previewMode, imageDir);

        this.logger.logDebug("[IEFSearchHandler.search] Search Started");

		IEFXmlNode resultNode = new IEFXmlNodeImpl(1);
		IEFXmlNode outputNode = null;
		IEFXmlNode queryNode  = null;

		resultNode.setName("resultlist");

		//Get all the elements under the root node
		Enumeration ele = this.command.elements();
		client_language = command.getAttribute("language");
		IEFXmlNode currentNode = null;
		IEFXmlNode finalNode = null;
		String action = null;

		try
		{
			//Take one input node at a time
			while(ele.hasMoreElements())
			{
				currentNode = (IEFXmlNode) ele.nextElement();
				action = currentNode.getAttribute("action");

				//Start Transaction
				this.mxUtil.startTransaction(context);
				this.logger.logDebug("[IEFSearchHandler.search] Started Transaction");
				if(null != action && action.equalsIgnoreCase("execute")) // For execution of predefined queries
				{
					if(isPredefinedSearch(currentNode))
					{
						this.logger.logDebug("[IEFSearchHandler.search] run Predefined Search");

						finalNode = performPredefinedSearch(context, currentNode);

						this.logger.logDebug("==================== Printing result ===========================");
						this.logger.logDebug(finalNode.getXmlString());
						this.logger.logDebug("==================== Done printing result=======================");

						resultNode.addNode(finalNode);
					}
					else
					{
						this.logger.logDebug("[IEFSearchHandler.search] run User Search");

						finalNode = performUserSearch(context, currentNode);
						resultNode.addNode(finalNode);
					}
				}
				else if(null != action && (action.equalsIgnoreCase("save") || action.equalsIgnoreCase("update")))
				{
					finalNode = saveSearch(context, currentNode);
					resultNode.addNode(finalNode);
				}
				else if(null != action && action.equalsIgnoreCase("delete"))
				{
					finalNode = deleteSearch(context, currentNode);
					resultNode.addNode(finalNode);
				}

				//commit Transaction
				mxUtil.commitTransaction(context);
				this.logger.logDebug("[IEFSearchHandler.search] Commited Transaction");
				this.incrementMetaCurrentCount();
			}
		}
		catch(Exception e)
		{
			//If we catch an exception, abort the context.
			if(context.isTransactionActive() || mxUtil.isTransactionAborting(context))
			{
				context.abort();
			}
			throw e;
		}

		return resultNode;
	}

	private IEFXmlNode performPredefinedSearch(Context context, IEFXmlNode node) throws Exception
	{
		IEFXmlNode result = null;

		// Get the method name for the predefined search specified
		String methodName = node.getChildByName("query").getChildByName("name").getFirstChild().getContent();

		try
		{
			this.logger.logDebug("[IEFSearchHandler.performPredefinedSearch] Started executing the method: " + methodName);
			Class findParam[] = new Class[2];
			findParam[0] = Class.forName("matrix.db.Context");
			findParam[1] = Class.forName("com.calnera.MCADIntegration.utils.xml.IEFXmlNode");
			Method method = this.getClass().getMethod(methodName, findParam);

			Object paramList[] = new Object[2];
			paramList[0] = context;
			paramList[1] = node;

			//Check if the operation was cancelled at this point
			checkOperationStatus();

			//Execute the search method
			result = (IEFXmlNode) method.invoke(this, paramList);


			if(this.localConfigObject != null && this.localConfigObject.isTurnDebugOn())
			{
				this.logger.logDebug("[IEFSearchHandler.performPredefinedSearch] Result: " + result.getXmlString());
			}
			this.logger.logDebug("[IEFSearchHandler.performPredefinedSearch] Completed executing the method: " + methodName);
		}
		catch(NoSuchMethodException err)
		{
			String info = "[IEFSearchHandler.executeMethod]CRITICAL ERROR: Predefined Search Method '" + methodName + "' doesn't exist. ";
			info += "Error :" + err.getMessage();
			this.logger.logError(info);
			this.logger.printStackTrace(err);
		}
		catch(InvocationTargetException ite)
		{
			Throwable problem = ite.getTargetException();
			String info = "Error during execution of Predefined Search Method '" + methodName +
					"'. Error :" + problem.getMessage() ;
			this.logger.logError("[IEFSearchHandler.executeMethod]CRITICAL ERROR: " + info);
			this.logger.printStackTrace(problem);

			MCADServerException.createManagedException("", info, null);
		}
		catch(Exception error)
		{
			String info = "[IEFSearchHandler.executeMethod]CRITICAL ERROR: Predefined Search Method '" + methodName + "' doesn't exist. ";
			info += "Error :" + error.getMessage();
			this.logger.logError(info);
			this.logger.printStackTrace(error);
		}

		return result;
	}

	//Code for complete workspace
	public IEFXmlNode workspaceparentlist(Context context, IEFXmlNode queryNode) throws Exception
	{
		String busId = "";
		//XML Elements
		IEFXmlNode paramNode = null;
		IEFXmlNode outputNode = null;
		IEFXmlNode resultNode = new IEFXmlNodeImpl(1);

		//Get the details from the XML
		String searchName = queryNode.getAttribute("name");
		IEFXmlNode query = queryNode.getChildByName("query");
		outputNode = queryNode.getChildByName("output");

		// ----- start parse input xml to fetch input parameters -----
		paramNode = query.getChildByName("param");
		resultNode.setName("searchresult");

		if ("busid".equals(paramNode.getAttribute("name")))
		{
			busId = paramNode.getFirstChild().getContent();
		}

    	String PROJECT_VAULTS				  		= MCADMxUtil.getActualNameForAEFData(context, "relationship_ProjectVaults");
    	String SUB_VAULTS 					  		= MCADMxUtil.getActualNameForAEFData(context, "relationship_SubVaults");
    	String RELATIONSHIP_VAULTED_DOCUMENTS 		= MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");

		Hashtable relTypeHashTable = new Hashtable();
    	relTypeHashTable.put(PROJECT_VAULTS,"from");
    	relTypeHashTable.put(SUB_VAULTS,"from");
    	relTypeHashTable.put(RELATIONSHIP_VAULTED_DOCUMENTS,"from");

		StringList selectList = new StringList();
        selectList.add("id");
        selectList.add("type");
        selectList.add("name");
        selectList.add("revision");

		HashMap vaultIdInfoMap = new HashMap();
    	MapList finalVaultList = new MapList();
		IEFSimpleObjectExpander expObj = new IEFSimpleObjectExpander(new String[]{busId},
				                                        	 relTypeHashTable,
	                                                         selectList,
	                                                         new StringList(),
	                                                         (short) 1);

		expObj.expandInputObjects(context);

    	HashMap relIdBusIdList = expObj.getRelidChildBusIdList(busId);
    	if(relIdBusIdList != null)
    	{
    		String id = null;
    		for(Iterator itr = relIdBusIdList.values().iterator(); itr.hasNext(); )
    		{
        		id = (String) itr.next();

    			BusinessObjectWithSelect busSelect = expObj.getBusinessObjectWithSelect(id);

            	String vaultType 	= busSelect.getSelectData("type");
            	String vaultName 	= busSelect.getSelectData("name");
            	String vaultRev 	= busSelect.getSelectData("revision");

            	Hashtable vaultInfo = new Hashtable();
            	vaultInfo.put("oid", id);
            	vaultInfo.put("type", vaultType);
            	vaultInfo.put("name", vaultName);
            	vaultInfo.put("revision", vaultRev);

            	vaultIdInfoMap.put(id, vaultInfo);

    				HashMap vaultIdHashMap = new HashMap();
    				vaultIdHashMap.put("id", id);
    				finalVaultList.add(vaultIdHashMap);

    		}
    	}

		// This query is going to give you all the vaults associated with an object
		return prepareResultNode(context, searchName, outputNode, finalVaultList , vaultIdInfoMap, null, null, null, false);
	}

	/*
	 * This method returns the actual names for the symbolic names given as "symbolicname" params.
	 */
	public IEFXmlNode getactualnames (Context context, IEFXmlNode searchCommand) throws Exception {
		//Initialize XML output variables
		IEFXmlNode queryNode = null;
		IEFXmlNodeImpl resultNode = null;
		int recordCounter = 0;

		//Get the details from the XML
		String searchName = searchCommand.getAttribute("name");
		queryNode = searchCommand.getChildByName("query");

		Enumeration paramNodes = queryNode.getChildrenByName("param");
		IEFXmlNodeImpl rowNode = null;
		//create and set the result node
		resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("searchresult");

		IEFXmlNode paramNode = null;
		while(paramNodes.hasMoreElements()) {
			paramNode = (IEFXmlNode)paramNodes.nextElement();
			if("symbolicname".equals(paramNode.getAttribute("name"))){
				String symbolicName = paramNode.getFirstChild().getContent();
				String actualName = MCADMxUtil.getActualNameForAEFData(context, symbolicName);

				rowNode = new IEFXmlNodeImpl(1);
			    rowNode.setName("row");

			    //create and set the Attributes
			    Hashtable rowAttributes = new Hashtable();
			    rowAttributes.put("name", symbolicName);
			    rowAttributes.put("rowid", String.valueOf(recordCounter+1));

			    rowNode.setAttributes(rowAttributes);
                MCADXMLUtils.setChildNode(rowNode, "displayname", actualName, true);

			    //Add the rowNode to the resultNode
			    resultNode.addNode(rowNode);
			    recordCounter++;

			}
		}
		// now set the result node
		int first = 0;
		if(recordCounter > 0) {
			first = 1;
		}

		Hashtable resultAttribs = new Hashtable();
        resultAttribs.put("total", String.valueOf(recordCounter));
        resultAttribs.put("first", String.valueOf(first));
        resultAttribs.put("last", String.valueOf(recordCounter));
        resultAttribs.put("name", searchName);
        resultNode.setAttributes(resultAttribs);

		return resultNode;
	}

}
