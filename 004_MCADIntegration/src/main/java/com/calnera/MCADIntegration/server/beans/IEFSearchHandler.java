package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.definition.MCADAttribute;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UITableCommon;
import com.calnera.apps.framework.ui.UIUtil;
import com.dassault_systemes.enox.common.services.itf.def.IENOXConfigurator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.QueryList;
import matrix.db.StateRequirement;
import matrix.db.StateRequirementList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Runs as a bean thread: run() stores its outcome in the inherited serverResponse, isSuccessful,
 * errorMessage, errorCode and isCompleted fields, and the handler methods below build the XML that
 * ends up in serverResponse.
 */
public class IEFSearchHandler extends MCADBeanThread
{
    /** Session data passed 
     */
	private MCADIntegrationSessionData _integSessionData 	= null;
	/**
	 * Context captured by the constructor; only run() uses it, passing it to search(), while every
	 * other method receives its context as a parameter from its caller.
	 */
	private Context contextForRun 							= null;
	/**
	 * Integration name used to look up the global configuration, pre-checkout settings, table and
	 * webform mappings, and to name the hidden history query.
	 */
	private String _integrationName 						= null;
	/**
	 * Root command XML. search() iterates its children, while templatelist and
	 * getVaultedObjectAndRelationListMap also read attributes (dateformat, usedisplayonfilter) of
	 * this root rather than of the child currently being processed.
	 */
	private IEFXmlNode command 								= null;

    /** Server Logger Object
     */
	// Util objects
	private MCADServerLogger logger 						= null;
    /** MX Utility methods object
     */
	private MCADMxUtil mxUtil 								= null;
	/**
	 * Helper that answers per-integration questions such as whether pre-checkout evaluation is
	 * enabled and which object ids can be used to find an instance's parent.
	 */
	private MCADServerGeneralUtil serverGeneralUtil 		= null;
	/**
	 * Stays null until search() builds it from the previewmode and imagedir attributes, so any
	 * handler that calls addPreviewSelectList or addPreviewFileInfo only works when entered
	 * through search().
	 */
	private MCADPreviewUtil previewUtil						= null; // created in search()
	/**
	 * Supplies getObjEvaluationMap, which computes the evaluated output columns used by
	 * prepareResultNode and preparepaginationresult.
	 */
	private DSCUIUtil uiUtil								= null;
	/**
	 * Used by tablelist to decide whether a locally mapped table is a system table and to turn the
	 * mapped value into a table name.
	 */
	private IEFConfigUIUtil configUIUtil					= null;
	/**
	 * Folder and workspace helper: expands workspaces, lists documents per folder and computes the
	 * folder paths stored in result rows under "path" and "pathlid".
	 */
	private MCADFolderUtil folderUtil 						= null;

    /** Global Configuration object for this integration
     */
	private MCADGlobalConfigObject globalConfigObject 		= null;
	/**
	 * Local configuration; its debug flag gates extra logging here, and it supplies default
	 * tables, webforms and the view registry name.
	 */
	private MCADLocalConfigObject localConfigObject 		= null;

    /// Query Name used to store the search history
	private String searchHistoryQuery						= null;

	/**
	 * Set by the constructor to "attribute[<CAD Type>]" with the actual attribute name; it stays
	 * null if read before construction finishes.
	 */
	private String SELECT_ATTR_CAD_TYPE 					= null;
	/**
	 * Source attribute select, only added to the selects of getDocumentList.
	 */
	private String SELECT_ATTR_SOURCE 						= null;
	/**
	 * Is Version Object attribute select; its "TRUE"/"FALSE" value decides in
	 * addObjectToSearchResults and versionlist whether an object is treated as a version object.
	 */
	private String SELECT_ATTR_IS_VEROBJ					= null;
	// Logical and physical ID selects
	private String SELECT_LOGICALID							= "logicalid";
	/**
	 * Physical id select, reported in rows under "phid"; addObjectToSearchResults stores an empty
	 * string when it comes back null.
	 */
	private String SELECT_PHYSICALID						= "physicalid";
	/**
	 * Select paths from an object through its active version relationship to the active minor's
	 * type and revision; added where pre-checkout evaluation is enabled.
	 */
	private String SELECT_EXPRESSION_ACTIVE_MINOR_TYPE  	= null;
	/**
	 * Active minor revision select, paired with the type select above.
	 */
	private String SELECT_EXPRESSION_ACTIVE_MINOR_REV		= null;

	/**
	 * Actual name of the active version relationship, resolved once and used to build the two
	 * selects above.
	 */
	private String activeVersionRelActualName				= null;
    /**
     * Lock information attribute select, reported under "lockinfo"; executeQuery, getMajorObject
     * and getFamilyForInstanceObject add it only when the configuration enforces lock location.
     */
    private String ATTR_LOCKINFO							= null;
    /**
     * Title attribute select, reported under "title" and used as the family title when building
     * instance paths.
     */
    private String ATTR_Title								= null;
    /**
     * Prefix that reaches the major object from a version object through VersionOf; it holds the
     * same text as SELECT_MAJOR_FROM_ID.
     */
    private String SELECT_ON_MAJOR							= null;
    /**
     * Actual name of the LatestVersion relationship.
     */
    private String relLatestVersion							= null;
    /**
     * Actual name of the VersionOf relationship; getWhereExpString also uses it in its debug-only
     * logging of the expressions it no longer applies.
     */
    private String relVersionOf								= null;

    /**
     * Vaulted documents relationship name, used only to build GET_VAULT_IDS.
     */
    private String REL_VAULTED_DOCUMENTS					= null;
    /**
     * Workspace vault (project vault) type name, used in the vault id selects.
     */
    private String TYPE_WORKSPACE_VAULT						= null;

    /**
     * Selects the revision reached through LatestVersion and is stored in rows under
     * "latestversion"; addObjectToSearchResults and getObjDetails also read it as a list to count
     * the values.
     */
    private String SELECT_LATEST_VERSION_ID					= null;
    /**
     * Prefix from a version object to its major object, combined with other selects such as
     * logicalid or the latest version select.
     */
    private String SELECT_MAJOR_FROM_ID						= null;
    /**
     * Ids of the workspace vaults connected to the object through VaultedDocuments; only added
     * when vault paths are requested.
     */
    private String GET_VAULT_IDS							= null;


   	/* File Names and IDs */
   	// selects on the major object
   	private String THUMBNAIL_ID_ON_MAJOR					= null;
   	/**
   	 * File name of the THUMBNAIL format on the Viewable object of a major object.
   	 */
   	private String THUMBNAIL_NAME_ON_MAJOR					= null;
   	/**
   	 * Id of the derived output object of a major object.
   	 */
   	private String DERIVEDOUTPUT_ID_ON_MAJOR				= null;
   	/**
   	 * Image format file name on the derived output of a major object.
   	 */
   	private String DERIVEDOUTPUT_NAME_ON_MAJOR				= null;

   	/**
   	 * For the major object itself the image object is the object, so the id select is plain "id".
   	 */
   	private String IMAGE_OBJ_ID_ON_MAJOR					= null;
   	/**
   	 * Image format file name on the object itself.
   	 */
   	private String IMAGE_OBJ_FILE_NAME_ON_MAJOR				= null;

  // selects on the active minor
  	private String DERIVEDOUTPUT_ID_ON_MINOR				= null;
  	/**
  	 * Image file name on the derived output of the active minor.
  	 */
  	private String DERIVEDOUTPUT_NAME_ON_MINOR				= null;
  	/**
  	 * Id of the active minor, reached through the active version relationship.
  	 */
  	private String IMAGE_OBJ_ID_ON_MINOR					= null;
  	/**
  	 * Image format file name on the active minor.
  	 */
  	private String IMAGE_OBJ_FILE_NAME_ON_MINOR				= null;
  	/**
  	 * Id of the Viewable object hanging off the active minor.
  	 */
  	private String THUMBNAIL_ID_ON_MINOR					= null;
  	/**
  	 * Thumbnail file name on that Viewable object.
  	 */
  	private String THUMBNAIL_NAME_ON_MINOR					= null;

  	/**
  	 * Resolves object ids from bus, physical or logical id values, used by performUserSearch and
  	 * getActualObjIdFromQueryNode.
  	 */
  	private MCADObjectsIdentificationUtil objectsIdentificationUtil = null;
	/**
	 * Localized message source for run()'s error text; taken from the session in the constructor.
	 */
	private MCADServerResourceBundle serverResourceBundle = null;

 	// Constants for specification identification
    private static final String CAD_SYSTEM_ATTRIBUTES 				= "cad_system_attributes";
    /**
     * Same text as the cache key literal that isSystemAttribute uses for the short attribute list.
     */
    private static final String OTHER_SYSTEM_ATTRIBUTES 			= "other_system_attributes";
    /**
     * Same text as the root command attribute read by getVaultedObjectAndRelationListMap.
     */
    private static final String USE_DISPLAY_ON_FILTER = "usedisplayonfilter";

    /**
     * Set once in the constructor. When true, addObjectToSearchResults and getObjDetails drop any
     * object whose latest-version select yields more than one value, and getDocumentList only then
     * reports "latestversion".
     */
    private boolean excludeMultifileNofile = false;

    /**
     * Language of the client, read from the root command in search(); prepareResultNode localizes
     * type, state, policy and file-format evaluation values only when it is non-empty.
     */
    private String client_language = null;

	/**
	 * Builds every helper from the session and resolves each symbolic schema name once, so the
	 * later methods only concatenate cached select strings instead of resolving names per request.
	 */
	public IEFSearchHandler(Context context, MCADIntegrationSessionData sessionData, String integrationName, IEFXmlNode document) throws Exception
	{
		this.contextForRun		 			= context;
		this.command 						= document;
		this._integSessionData 				= sessionData;
		this._integrationName 				= integrationName;

		//Boolean value decides whether to include multifile/nofile in results or not
		excludeMultifileNofile 	= exculdeMultiFileFor(this._integrationName);
    	// Resource bundle kept for run()'s error message.
    	this.serverResourceBundle 			= sessionData.getResourceBundle();

		//Initialize variables
		this.logger 					= sessionData.getLogger();
		// The MQL helper shares the session logger, resource bundle and global cache.
		this.mxUtil 					= new MCADMxUtil(context, this.logger, sessionData.getResourceBundle(), sessionData.getGlobalCache());
		this.serverGeneralUtil 			= new MCADServerGeneralUtil(context, sessionData, integrationName);
		this.uiUtil 					= new DSCUIUtil(context, sessionData, integrationName);
		this.configUIUtil 				= new IEFConfigUIUtil(context, sessionData, integrationName);
		this.folderUtil 				= new MCADFolderUtil(context, this._integSessionData.getResourceBundle(), this._integSessionData.getGlobalCache());
		this.objectsIdentificationUtil 	= new MCADObjectsIdentificationUtil(context, sessionData);

		// Global configuration for this integration; it drives the type mappings, family and
		// instance classes, templates and feature JPOs used throughout.
		this.globalConfigObject 		= sessionData.getGlobalConfigObject(integrationName);
		this.localConfigObject 			= sessionData.getLocalConfigObject();

		// Name of the hidden query that stores the last search. The leading dot keeps it out of
		// savedquerylist unless matched by name, and saveSearch and deleteSearch refuse dotted
		// names, so users cannot overwrite or delete it through those actions.
		searchHistoryQuery 				= ".finder_" + this._integrationName;
		// Attribute selects are built as attribute[<actual name>], e.g. "attribute[CAD Type]" when
		// the symbolic name resolves to that name.
		SELECT_ATTR_CAD_TYPE 	= "attribute["      + MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType") + "]";
		SELECT_ATTR_IS_VEROBJ	= "attribute["      + MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject")+"]";
		ATTR_LOCKINFO			= "attribute[" 		+ MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-LockInformation") + "]";
		ATTR_Title				= "attribute[" 		+ MCADMxUtil.getActualNameForAEFData(context, "attribute_Title") + "]";
		SELECT_ATTR_SOURCE 		= "attribute["      + MCADMxUtil.getActualNameForAEFData(context, "attribute_Source") + "]";
		// Active version, latest version and version-of relationships resolved once and reused by
		// the select strings below.
		activeVersionRelActualName = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
		relLatestVersion		= MCADMxUtil.getActualNameForAEFData(context, "relationship_LatestVersion");
		relVersionOf			= MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
		REL_VAULTED_DOCUMENTS	= MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");
		TYPE_WORKSPACE_VAULT	= MCADMxUtil.getActualNameForAEFData(context, "type_ProjectVault");
		// "from[<VersionOf>].to." prefix; appended selects are evaluated on the major object.
		SELECT_ON_MAJOR			= "from["+relVersionOf+"].to.";
		// e.g. "from[Active Version].to.type" when the relationship resolves to that name.
		SELECT_EXPRESSION_ACTIVE_MINOR_TYPE  	= "from[" + activeVersionRelActualName + "].to.type";
		SELECT_EXPRESSION_ACTIVE_MINOR_REV   	= "from[" + activeVersionRelActualName + "].to.revision";
		// Latest version select: the revision at the other end of LatestVersion.
		SELECT_LATEST_VERSION_ID				= "from[" + relLatestVersion + "].to.revision";
		SELECT_MAJOR_FROM_ID					= "from[" + relVersionOf + "].to.";

		// Two-hop select from a document to the id of a workspace vault of the resolved type.
		GET_VAULT_IDS			= "to["+REL_VAULTED_DOCUMENTS+"].from["+TYPE_WORKSPACE_VAULT + "].id";

		// queries to get the ids
		String RelationshipViewable	=  MCADMxUtil.getActualNameForAEFData(context, "relationship_Viewable");
		// Derived output and active version relationship names used only to build the preview
		// selects below.
		String RelationshipDerivedOutput = MCADMxUtil.getActualNameForAEFData(context, "relationship_DerivedOutput");
		String RelationshipActiveVersion = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");

		// Image and thumbnail format names used in the file name selects.
		String HintImage = MCADMxUtil.getActualNameForAEFData(context,"format_Image");
		String HintThumbnail = MCADMxUtil.getActualNameForAEFData(context, "format_THUMBNAIL");


		// Shared prefixes; the minor selects chain two of them, e.g.
		// "from[<ActiveVersion>].to.from[<Viewable>].to.id".
		String activeVersionExp = "from[" + RelationshipActiveVersion + "].to.";
		String viewableExp = "from[" + RelationshipViewable + "].to.";
		String derivedOutputExp = "from[" + RelationshipDerivedOutput + "].to.";

		// Preview selects on the major object, appended to a relationship prefix by
		// getDocumentList.
		THUMBNAIL_ID_ON_MAJOR   	= viewableExp + "id";
		THUMBNAIL_NAME_ON_MAJOR 	= viewableExp + "format["+HintThumbnail+"].file.name";

		DERIVEDOUTPUT_ID_ON_MAJOR   	= derivedOutputExp + "id";
		DERIVEDOUTPUT_NAME_ON_MAJOR 	= derivedOutputExp + "format["+HintImage+"].file.name";

		// Plain "id" so that, once prefixed by getDocumentList, it reads the connected document's
		// own id.
		IMAGE_OBJ_ID_ON_MAJOR   		= "id";
		IMAGE_OBJ_FILE_NAME_ON_MAJOR   	= "format["+HintImage+"].file.name";


		/* Active Minor */

		DERIVEDOUTPUT_ID_ON_MINOR 		= activeVersionExp + derivedOutputExp + "id";
		// Derived output image file name on the active minor.
		DERIVEDOUTPUT_NAME_ON_MINOR		= activeVersionExp + derivedOutputExp + "format["+ HintImage + "].file.name";

		// Image object id and file name on the active minor itself.
		IMAGE_OBJ_ID_ON_MINOR			= activeVersionExp + "id";
		IMAGE_OBJ_FILE_NAME_ON_MINOR	= activeVersionExp + "format["+ HintImage + "].file.name";

		// Thumbnail id and name on the Viewable of the active minor.
		THUMBNAIL_ID_ON_MINOR			= activeVersionExp + viewableExp + "id";
		THUMBNAIL_NAME_ON_MINOR			= activeVersionExp + viewableExp + "format["+ HintThumbnail + "].file.name";
	}

	/**
	 * Thread entry point. On success serverResponse holds search()'s result; on any exception the
	 * localized IEF0072200045 message with the exception text as REASON and the derived error code
	 * are stored. isCompleted is set in finally, so it is set whether or not search succeeded.
	 */
	public void run()
	{
		try
		{
			// Checks for cancellation before any transaction is started.
			checkOperationStatus();
			serverResponse 	= search(contextForRun);
			isSuccessful  	= true;
		}
		catch(Exception e)
		{
			// The stack trace is logged before the message is turned into the user-facing error.
			logger.printStackTrace(e);

			isSuccessful = false;
			Hashtable htDisplayInfo = new Hashtable();
			htDisplayInfo.put("REASON", e.getMessage());
			// The resource text gets the exception message substituted for its REASON placeholder.
			errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0072200045", htDisplayInfo);
			// MCADServerException refines the message and code from the exception when it carries
			// them.
			errorMessage = MCADServerException.getErrorMessage(errorMessage, e);
			errorCode = MCADServerException.getErrorCode("IEF0072200045", e);
		}
		finally
		{
			// Set last so that a caller watching isCompleted sees the success flag and message
			// already filled in.
			isCompleted = true;
		}
	}

	/**
	 * Calls createManagedException with IEF0002030016 when the inherited cancellation flag is set.
	 * Callers place it between units of work and inside result loops so a cancel is noticed during
	 * long searches.
	 */
	private void checkOperationStatus() throws MCADException
	{
		if(isOperationCancelled())
		{
			// The cancellation is logged only in debug mode.
			if(this.localConfigObject.isTurnDebugOn())
			{
				this.logger.logDebug("User cancelled the operation");
			}
			MCADServerException.createManagedException("IEF0002030016", this._integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002030016"), null);
		}
	}

	/**
	 * Handles every child of the command in document order. Each child gets its own write
	 * transaction, started before dispatch and committed after, so the work of earlier children
	 * stays committed when a later one fails.
	 */
	public IEFXmlNode search(Context context) throws Exception
	{
		// Preview mode defaults to "file" when missing or empty; getDocumentList only skips its
		// extra preview selects when the mode is "none".
		String previewMode =  command.getAttribute("previewmode");
		if (previewMode == null || previewMode.equals("")){
			previewMode =  "file";
		}

		// Image directory handed to the preview helper unchanged; may be null.
		String imageDir =  command.getAttribute("imagedir");

        // previewUtil is rebuilt on every call, so handlers always use the preview mode of the
        // current command.
        previewUtil 			= new MCADPreviewUtil(context, this._integSessionData, this._integrationName, previewMode, imageDir);

        // Logging only; search results are built below.
        this.logger.logDebug("[IEFSearchHandler.search] Search Started");

		// Container for all children's results; each handled child adds exactly one node.
		IEFXmlNode resultNode = new IEFXmlNodeImpl(1);
		IEFXmlNode outputNode = null;
		IEFXmlNode queryNode  = null;

		// Root name of the response; each child contributes one nested node.
		resultNode.setName("resultlist");

		//Get all the elements under the root node
		Enumeration ele = this.command.elements();
		// Read before the loop so prepareResultNode localizes values for every child.
		client_language = command.getAttribute("language");
		IEFXmlNode currentNode = null;
		IEFXmlNode finalNode = null;
		String action = null;

		try
		{
			//Take one input node at a time
			while(ele.hasMoreElements())
			{
				// Each child is cast to IEFXmlNode; its action attribute picks the branch below.
				currentNode = (IEFXmlNode) ele.nextElement();
				action = currentNode.getAttribute("action");

				//Start Transaction
				this.mxUtil.startTransaction(context);
				// Logging only.
				this.logger.logDebug("[IEFSearchHandler.search] Started Transaction");
				// "execute" covers both predefined and user searches; the query's predefined
				// attribute decides which.
				if(null != action && action.equalsIgnoreCase("execute")) // For execution of predefined queries
				{
					// isPredefinedSearch reads the predefined attribute of the child's query node.
					if(isPredefinedSearch(currentNode))
					{
						// Logging only.
						this.logger.logDebug("[IEFSearchHandler.search] run Predefined Search");

						// Reflection dispatch; a misspelt query name is only logged inside
						// performPredefinedSearch.
						finalNode = performPredefinedSearch(context, currentNode);

						// These three lines print the result only when debug logging is enabled.
						this.logger.logDebug("==================== Printing result ===========================");
						// Full XML of the predefined result, for debugging.
						this.logger.logDebug(finalNode.getXmlString());
						// Logging only.
						this.logger.logDebug("==================== Done printing result=======================");

						// Predefined results are appended in child order.
						resultNode.addNode(finalNode);
					}
					else
					{
						// Logging only.
						this.logger.logDebug("[IEFSearchHandler.search] run User Search");

						// performUserSearch commits the current transaction and starts its own
						// read-only and write transactions, leaving a write transaction open for
						// the commit below.
						finalNode = performUserSearch(context, currentNode);
						// Appended in child order.
						resultNode.addNode(finalNode);
					}
				}
				else if(null != action && (action.equalsIgnoreCase("save") || action.equalsIgnoreCase("update")))
				{
					// "save" creates a named query, "update" rewrites its description and
					// criteria; both leave a write transaction open for the commit below.
					finalNode = saveSearch(context, currentNode);
					// The message node from saveSearch is appended.
					resultNode.addNode(finalNode);
				}
				else if(null != action && action.equalsIgnoreCase("delete"))
				{
					// Dotted or empty names are refused inside deleteSearch.
					finalNode = deleteSearch(context, currentNode);
					// The message node from deleteSearch is appended.
					resultNode.addNode(finalNode);
				}

				//commit Transaction
				mxUtil.commitTransaction(context);
				// Logging only.
				this.logger.logDebug("[IEFSearchHandler.search] Commited Transaction");
				// Advances the inherited counter once per processed child.
				this.incrementMetaCurrentCount();
			}
		}
		catch(Exception e)
		{
			//If we catch an exception, abort the context.
			if(context.isTransactionActive() || mxUtil.isTransactionAborting(context))
			{
				// Aborts when a transaction is still open or marked as aborting, then rethrows so
				// run() records the failure.
				context.abort();
			}
			// The original exception is rethrown unchanged.
			throw e;
		}

		// All children's results, in child order.
		return resultNode;
	}

	/**
	 * Dispatches by reflection: the query name becomes a method name of this class taking
	 * (Context, IEFXmlNode), e.g. query name "typelist" invokes typelist(context, node). Unknown
	 * names and other reflection errors are only logged and null is returned, while an exception
	 * thrown inside the target is logged and passed to createManagedException with the method name
	 * in the message.
	 */
	private IEFXmlNode performPredefinedSearch(Context context, IEFXmlNode node) throws Exception
	{
		// Stays null when the method cannot be found.
		IEFXmlNode result = null;

		// Get the method name for the predefined search specified
		String methodName = node.getChildByName("query").getChildByName("name").getFirstChild().getContent();

		// Catch order matters: NoSuchMethodException and InvocationTargetException are more
		// specific than the final Exception catch.
		try
		{
			// Logging only.
			this.logger.logDebug("[IEFSearchHandler.performPredefinedSearch] Started executing the method: " + methodName);
			// getMethod only finds public methods, so every predefined handler must stay public
			// with exactly this (Context, IEFXmlNode) signature; the private helpers cannot be
			// reached by name.
			Class findParam[] = new Class[2];
			findParam[0] = Class.forName("matrix.db.Context");
			findParam[1] = Class.forName("com.calnera.MCADIntegration.utils.xml.IEFXmlNode");
			// Looked up on the runtime class of this instance.
			Method method = this.getClass().getMethod(methodName, findParam);

			// The child node itself is the second argument, so handlers read their own query,
			// param and output children from it.
			Object paramList[] = new Object[2];
			paramList[0] = context;
			paramList[1] = node;

			//Check if the operation was cancelled at this point
			checkOperationStatus();

			//Execute the search method
			result = (IEFXmlNode) method.invoke(this, paramList);


			// The whole result is only serialized for the log in debug mode.
			if(this.localConfigObject != null && this.localConfigObject.isTurnDebugOn())
			{
				this.logger.logDebug("[IEFSearchHandler.performPredefinedSearch] Result: " + result.getXmlString());
			}
			// Logging only.
			this.logger.logDebug("[IEFSearchHandler.performPredefinedSearch] Completed executing the method: " + methodName);
		}
		catch(NoSuchMethodException err)
		{
			// A missing method is logged with its name, and null is returned.
			String info = "[IEFSearchHandler.executeMethod]CRITICAL ERROR: Predefined Search Method '" + methodName + "' doesn't exist. ";
			info += "Error :" + err.getMessage();
			// Logged as an error together with the stack trace.
			this.logger.logError(info);
			this.logger.printStackTrace(err);
		}
		catch(InvocationTargetException ite)
		{
			// The target's own exception is unwrapped from InvocationTargetException so the log
			// and message show the real cause.
			Throwable problem = ite.getTargetException();
			String info = "Error during execution of Predefined Search Method '" + methodName +
					"'. Error :" + problem.getMessage() ;
			// Logged with the method name.
			this.logger.logError("[IEFSearchHandler.executeMethod]CRITICAL ERROR: " + info);
			this.logger.printStackTrace(problem);

			// Empty error code; the message carries the method name and the cause.
			MCADServerException.createManagedException("", info, null);
		}
		catch(Exception error)
		{
			// Any other reflection failure, such as illegal access, is logged like a missing
			// method.
			String info = "[IEFSearchHandler.executeMethod]CRITICAL ERROR: Predefined Search Method '" + methodName + "' doesn't exist. ";
			info += "Error :" + error.getMessage();
			this.logger.logError(info);
			this.logger.printStackTrace(error);
		}

		// May be null, see the catch blocks above.
		return result;
	}

	//Code for complete workspace
	public IEFXmlNode workspaceparentlist(Context context, IEFXmlNode queryNode) throws Exception
	{
		// Filled only when the single param child is named busid; otherwise expansion runs from an
		// empty id.
		String busId = "";
		//XML Elements
		IEFXmlNode paramNode = null;
		// Output settings of the request, forwarded to prepareResultNode for paging and
		// evaluation.
		IEFXmlNode outputNode = null;
		// Created and named here, but the method returns the node built by prepareResultNode
		// instead.
		IEFXmlNode resultNode = new IEFXmlNodeImpl(1);

		//Get the details from the XML
		String searchName = queryNode.getAttribute("name");
		// The query child holds the params.
		IEFXmlNode query = queryNode.getChildByName("query");
		outputNode = queryNode.getChildByName("output");

		// ----- start parse input xml to fetch input parameters -----
		paramNode = query.getChildByName("param");
		// Name only; see the note on creation above.
		resultNode.setName("searchresult");

		// Only the first param child is read, and only when its name is busid.
		if ("busid".equals(paramNode.getAttribute("name")))
		{
			busId = paramNode.getFirstChild().getContent();
		}

    	// Project vault, sub-vault and vaulted-document relationships, all expanded in the from
    	// direction.
    	String PROJECT_VAULTS				  		= MCADMxUtil.getActualNameForAEFData(context, "relationship_ProjectVaults");
    	String SUB_VAULTS 					  		= MCADMxUtil.getActualNameForAEFData(context, "relationship_SubVaults");
    	String RELATIONSHIP_VAULTED_DOCUMENTS 		= MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");

		// Each relationship maps to its direction; the expander walks them one level (the short 1
		// below) from busId.
		Hashtable relTypeHashTable = new Hashtable();
    	relTypeHashTable.put(PROJECT_VAULTS,"from");
    	relTypeHashTable.put(SUB_VAULTS,"from");
    	relTypeHashTable.put(RELATIONSHIP_VAULTED_DOCUMENTS,"from");

		// Basic select list evaluated on each expanded child.
		StringList selectList = new StringList();
        selectList.add("id");
        selectList.add("type");
        selectList.add("name");
        selectList.add("revision");

		// Column values per vault id, passed to prepareResultNode as attributes.
		HashMap vaultIdInfoMap = new HashMap();
    	// Row order list; prepareResultNode pairs each {id} entry with vaultIdInfoMap by id.
    	MapList finalVaultList = new MapList();
		// Expands the single input object; the empty StringList is passed for the fourth argument.
		IEFSimpleObjectExpander expObj = new IEFSimpleObjectExpander(new String[]{busId},
				                                        	 relTypeHashTable,
	                                                         selectList,
	                                                         new StringList(),
	                                                         (short) 1);

		// Expansion must run before the relid/child lookup below.
		expObj.expandInputObjects(context);

    	// The values of this map are used as the ids of the expanded children; null when nothing
    	// was connected.
    	HashMap relIdBusIdList = expObj.getRelidChildBusIdList(busId);
    	if(relIdBusIdList != null)
    	{
    		String id = null;
    		// Each child id becomes one row.
    		for(Iterator itr = relIdBusIdList.values().iterator(); itr.hasNext(); )
    		{
        		id = (String) itr.next();

    			// Select data fetched during the expansion, looked up by child id.
    			BusinessObjectWithSelect busSelect = expObj.getBusinessObjectWithSelect(id);

            	// Type, name and revision become the row's columns.
            	String vaultType 	= busSelect.getSelectData("type");
            	String vaultName 	= busSelect.getSelectData("name");
            	String vaultRev 	= busSelect.getSelectData("revision");

            	// Columns are stored as row attributes by prepareResultNode.
            	Hashtable vaultInfo = new Hashtable();
            	vaultInfo.put("oid", id);
            	vaultInfo.put("type", vaultType);
            	vaultInfo.put("name", vaultName);
            	vaultInfo.put("revision", vaultRev);

            	// Keyed by id so that prepareResultNode can find the columns of each row.
            	vaultIdInfoMap.put(id, vaultInfo);

    				// Each row entry holds only its id.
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
		// Filled below as one row per symbolicname param.
		IEFXmlNodeImpl resultNode = null;
		// Counts rows and provides the 1-based rowid values.
		int recordCounter = 0;

		//Get the details from the XML
		String searchName = searchCommand.getAttribute("name");
		// Params live under the query child.
		queryNode = searchCommand.getChildByName("query");

		// All params are read, in document order.
		Enumeration paramNodes = queryNode.getChildrenByName("param");
		IEFXmlNodeImpl rowNode = null;
		//create and set the result node
		resultNode = new IEFXmlNodeImpl(1);
		// Result root for this predefined query.
		resultNode.setName("searchresult");

		IEFXmlNode paramNode = null;
		// Params not named symbolicname are skipped without affecting the rowid numbering.
		while(paramNodes.hasMoreElements()) {
			// Each param is cast to IEFXmlNode.
			paramNode = (IEFXmlNode)paramNodes.nextElement();
			// Only symbolicname params produce rows.
			if("symbolicname".equals(paramNode.getAttribute("name"))){
				String symbolicName = paramNode.getFirstChild().getContent();
				// Resolves the symbolic schema name to the actual name through the shared helper.
				String actualName = MCADMxUtil.getActualNameForAEFData(context, symbolicName);

				// One row per resolved name.
				rowNode = new IEFXmlNodeImpl(1);
			    rowNode.setName("row");

			    //create and set the Attributes
			    Hashtable rowAttributes = new Hashtable();
			    // The symbolic name becomes the row's name attribute.
			    rowAttributes.put("name", symbolicName);
			    // rowid is 1-based: the third matching param gets rowid 3.
			    rowAttributes.put("rowid", String.valueOf(recordCounter+1));

			    // Attributes are set before children are added.
			    rowNode.setAttributes(rowAttributes);
                // The actual name becomes the row's displayname child.
                MCADXMLUtils.setChildNode(rowNode, "displayname", actualName, true);

			    //Add the rowNode to the resultNode
			    resultNode.addNode(rowNode);
			    // Incremented after the row is added, so it equals the row count.
			    recordCounter++;

			}
		}
		// now set the result node
		int first = 0;
		// first is 1 only when at least one row exists; last equals the count, so three rows give
		// total=3, first=1, last=3.
		if(recordCounter > 0) {
			first = 1;
		}

		// Attributes of the result root.
		Hashtable resultAttribs = new Hashtable();
        resultAttribs.put("total", String.valueOf(recordCounter));
        resultAttribs.put("first", String.valueOf(first));
        resultAttribs.put("last", String.valueOf(recordCounter));
        resultAttribs.put("name", searchName);
        resultNode.setAttributes(resultAttribs);

		// Result root with all rows.
		return resultNode;
	}


/**
*
* This class is responsible for performing search operations for the WebIntegration.
*
*/





    private IEFXmlNode performUserSearch(Context context, IEFXmlNode searchNode) throws Exception
    {
        // Runs one ad hoc or saved search. When the node lists workspaces or folders that still
        // exist, it delegates to getWorkspaceFolderContent; otherwise it builds or opens a Query,
        // runs it in a read-only transaction and records it as search history. When every listed
        // workspace resolved to nothing and trackDeleted is true, an empty result is returned.
        final String METHOD_NAME = "[IEFSearchHandler.performUserSearch]";

        // Optional query child holding a saved query name.
        IEFXmlNode queryNode = searchNode.getChildByName("query");
        // Empty means criteria are built from the node; non-empty opens the saved query of that
        // name.
        String queryName     = "";
        // Stays null for saved queries; see the history update below.
        Query searchHistory  = null;
        // Overwritten in the type loop below; defaults to true for saved queries.
        boolean isMcad       = true;


        // Without a query child the search is always built from criteria.
        if(null != queryNode) {
            // A non-empty query name means a saved query is opened instead of building one from
            // criteria.
            queryName = queryNode.getChildByName("name").getFirstChild().getContent();
        }

        // All flags are strings on the search node itself.
        String attr_casesensitive     = searchNode.getAttribute("casesensitive");
        String attr_returnpath        = searchNode.getAttribute("returnpath");
        String attr_processInstances  = searchNode.getAttribute("processinstances");
        String attr_processAllVersion = searchNode.getAttribute("processallversion");

        String attr_expand = searchNode.getAttribute("expandtypes");

        // Case sensitivity and type expansion default to true when the attribute is missing; the
        // other flags use the one-argument MCADUtil.getBoolean default.
        boolean caseSensitive       = MCADUtil.getBoolean(attr_casesensitive, true);
        boolean returnPath          = MCADUtil.getBoolean(attr_returnpath);
        boolean processInstances    = MCADUtil.getBoolean(attr_processInstances);
        boolean processAllVersion   = MCADUtil.getBoolean(attr_processAllVersion);
        boolean expandTypes         = MCADUtil.getBoolean(attr_expand, true);

        String kindOfTypes = "";

        // Actual names of the workspace-like, person and organization types.
        String projectType    = MCADMxUtil.getActualNameForAEFData( context, "type_Project" );
        String projVaultType  = MCADMxUtil.getActualNameForAEFData( context, "type_ProjectVault" );
        String projSpaceType  = MCADMxUtil.getActualNameForAEFData( context, "type_ProjectSpace" );
        String personType     = MCADMxUtil.getActualNameForAEFData( context, "type_Person" );
        String projMgtType    = MCADMxUtil.getActualNameForAEFData( context, "type_ProjectManagement" );
        String orgType        = MCADMxUtil.getActualNameForAEFData( context, "type_Organization" );

        // Capacity only; the buffer grows as needed.
        StringBuffer kindOfTypesBuf = new StringBuffer(200);
        // These four kinds are joined with commas and let through the not-a-version-object rule
        // added later, so vaults, project management objects, people and organizations can still
        // match.
        kindOfTypesBuf.append(projVaultType).append(",").append(projMgtType).append(",").append(personType).append(",").append(orgType);

        kindOfTypes = kindOfTypesBuf.toString();

        // Collected ids by kind: bus ids, physical ids and logical ids.
        ArrayList businessObjects =   new ArrayList();
        ArrayList physicalObjects =   new ArrayList();
        ArrayList logicalObjects = new ArrayList();

        // Filled with resolved workspace or folder ids.
        ArrayList objectList = new ArrayList();
        // Set from the identification result; decides between a normal search and an empty result
        // when no id resolved.
        boolean trackDeleted = false;
        // Every workspaceorfolder child is a scope for a folder search.
        Enumeration enum_workspaceOrFolder = searchNode.getChildrenByName("workspaceorfolder");
        if(enum_workspaceOrFolder.hasMoreElements())
        {
            while(enum_workspaceOrFolder.hasMoreElements())
            {
                // Reset for each child.
                String busId = "";
                String phId  = "";
                String objectId  = "";

                // Each workspaceorfolder child is cast to IEFXmlNodeImpl.
                IEFXmlNodeImpl lObjectNode= (IEFXmlNodeImpl)enum_workspaceOrFolder.nextElement();

                // Each workspaceorfolder node may identify its object by bus id, physical id or
                // logical id; only non-empty values are collected.
                busId = lObjectNode.getAttribute("busid");
                phId = lObjectNode.getAttribute("phid");
                objectId = lObjectNode.getAttribute("lid");
                // Empty and missing ids are skipped.
                if(busId!=null && busId.length()>0){
                    businessObjects.add(busId);
                }
                // Physical ids are collected separately.
                if(phId!=null && phId.length()>0){
                    physicalObjects.add(phId);
                }
                // Logical ids are collected separately.
                if(objectId!=null && objectId.length()>0){
                    logicalObjects.add(objectId);
                }

            }
            // Resolution is restricted to project, project vault and project space types.
            ArrayList neededTypeList = new ArrayList();
            neededTypeList.add(projectType);
            neededTypeList.add(projVaultType);
            neededTypeList.add(projSpaceType);

            // The identification helper resolves the collected ids; the returned map also carries
            // a Boolean under trackDeleted, removed just below so that only object ids remain
            // among its values.
            Map categoryIdMap = objectsIdentificationUtil.getObjectId(context,businessObjects,physicalObjects, logicalObjects,neededTypeList);
            Boolean trackDeletedFlag = (Boolean)categoryIdMap.get("trackDeleted");
            // Unboxed to a primitive flag.
            trackDeleted =  trackDeletedFlag.booleanValue();
            // Removed before values() is copied so the flag does not end up in objectList.
            categoryIdMap.remove("trackDeleted");
            // All resolved ids become the search scope.
            objectList.addAll(categoryIdMap.values());

        }

        // Null until one of the three branches below assigns it.
        IEFXmlNode resultXML = null;

        // At least one resolved workspace or folder: search inside them.
        if(null != objectList &&  objectList.size()>0)
        {

            // Folder search replaces the general query entirely.
            resultXML = getWorkspaceFolderContent(context, searchNode, objectList);
        }
        else if(!trackDeleted)
        {
        // Logging only.
        logger.logDebug(METHOD_NAME + " queryName = \"" + queryName + "\"");

        // Either built from criteria or opened by name below.
        Query query = null;

        // Empty query name: build a Query from the node's criteria.
        if(queryName.equals("")) {
            // Generate the Query object
            String type    = "*";
            String name    = "*";
            String rev     = "*";
            String owner   = "*";
            String vault   = null;
            String whereExp = "";
            String basicExp = "";


            // The vault pattern comes from the person's default search vaults, falling back to the
            // emxFramework.DefaultSearchVaults property; an explicit vault child overrides both.
            vault = PersonUtil.getSearchDefaultVaults(context);

            // Falls back when the person has no default vaults.
            if(vault == null || "".equals(vault))
            {
              vault = EnoviaResourceBundle.getProperty(context, "emxFramework.DefaultSearchVaults");
            }


        // Each criterion child supplies its pattern through its first child's content.
        if(null != searchNode.getChildByName("type")) {
            type = searchNode.getChildByName("type").getFirstChild().getContent();
        }
        // Name pattern, e.g. "ab*".
        if(null != searchNode.getChildByName("name")) {
            name = searchNode.getChildByName("name").getFirstChild().getContent();
        }
        // With processallversion the revision criterion is ignored and stays "*" so every revision
        // can match.
        if(!processAllVersion && (null != searchNode.getChildByName("revision"))) {
            rev  = searchNode.getChildByName("revision").getFirstChild().getContent();
        }
        // Owner pattern.
        if(null != searchNode.getChildByName("owner")) {
            owner = searchNode.getChildByName("owner").getFirstChild().getContent();
        }
        // Explicit vault child wins over the defaults.
        if(null != searchNode.getChildByName("vault")) {
            vault  = searchNode.getChildByName("vault").getFirstChild().getContent();
        }

        // Optional nested advanced criteria.
        IEFXmlNodeImpl advConK = (IEFXmlNodeImpl) searchNode.getChildByName("advanced");
        // Filter children become the basic clause.
        Enumeration filC = searchNode.getChildrenByName("filter");

        // The case-sensitive flag selects "~=" instead of "~~".
        String myMtchOp = "~~";
        // Case sensitive selects the other operator.
        if ( caseSensitive == true ) {
            myMtchOp = "~=";
        }

        // getWhereExpString picks its comparator per property from its own arguments.
        if (null != advConK) {
            // Fresh buffer for this call.
            StringBuffer myWhereExp = new StringBuffer();
            // Flat advanced terms joined by the node's operator.
            whereExp = getWhereExpString(myWhereExp, advConK, myMtchOp, false,processAllVersion,processInstances,caseSensitive);
        }
        // Wrapped in parentheses before combining so an "||" inside the advanced clause cannot
        // bind with the "&&" used to join filters.
        if(!"".equals(whereExp.toString().trim())){
            whereExp = "( "+whereExp+" )";
        }

        // Filters are combined with the advanced clause by &&.
        if (filC.hasMoreElements()) {
            // false, false: no native-format rebuilding and the plain vaulted-documents
            // relationship for the folder filter.
            basicExp = getWhereClauseFromFilters(context, filC, false,false);
            // Both parts present: each is wrapped and joined.
            if (!"".equals(whereExp.toString().trim()) && !"".equals(basicExp.toString().trim())) {
                whereExp = "((" + whereExp + ") && (" + basicExp + "))";
            }
            else if (!"".equals(basicExp.toString().trim())) {
                // Only filters present.
                whereExp = "(" + basicExp + ")";
            }
        }

        // Logging only.
        logger.logDebug(METHOD_NAME + " processAllVersion = \"" + processAllVersion + "\"");

        // Unless all versions are requested, version objects are excluded except for the kinds in
        // kindOfTypes, e.g. advanced clause X becomes "( (attribute[Is Version Object] ~~ False ||
        // type.kindof[...] ~~ true) && (X) )".
        if(!processAllVersion){
            // Non-empty where: the version rule wraps it.
            if (!"".equals(whereExp.toString().trim())) {
               whereExp = "( (attribute[Is Version Object] ~~ False || type.kindof["+kindOfTypes+"] ~~ true) && ("+whereExp+") )";
            }
            else {
                // Empty where: the version rule stands alone.
                whereExp = "attribute[Is Version Object] ~~ False || type.kindof["+kindOfTypes+"] ~~ true";
            }
        }

        // Debug logging of the final where clause.
        if ( localConfigObject != null && localConfigObject.isTurnDebugOn() )
        {
            logger.logDebug( METHOD_NAME + " whereExp: "+whereExp);
        }

        // A search without an explicit type is passed to createManagedException with IEF0072200168
        // rather than querying every type.
        if (type.equals("*")) {
            MCADServerException.createManagedException("IEF0072200168", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200168"), null);
        }

        // Generate the Query
        Set typeSet = new HashSet(MCADUtil.getVectorFromString(type, ","));
        // Reused for the two loops below.
        Iterator typeSetItr = null;

        // Logging only.
        logger.logDebug( METHOD_NAME + " processInstances = \"" + processInstances + "\"");

        // processInstances is recomputed: it stays true only when at least one requested type is
        // configured as family-like. E.g. types "A,B" where only B is family-like: A sets it
        // false, then B sets it true and the loop stops.
        if(processInstances)
        {
            // Family-like types from the global configuration.
            Vector familyLikeTypesVec   = globalConfigObject.getBusTypesForClass("TYPE_FAMILY_LIKE");
            // Same comma-separated type string as the set above.
            StringTokenizer typeTokens  = new StringTokenizer(type,",");
            String sTempType            = "";

            // Instances are processed as soon as one of the searched types is family-like
            while(typeTokens.hasMoreTokens())
            {
                // Tokens are trimmed before the lookup.
                sTempType = typeTokens.nextToken().trim();

                // The first family-like token ends the loop with the flag set.
                if(familyLikeTypesVec.contains(sTempType))
                {
                     processInstances = true;
                     break;
                }
                processInstances = false;
            }
        }

        // Instance types are added either all at once from the TYPE_INSTANCE_LIKE class, or per
        // requested family type when the configuration has a family-instance mapping attribute.
        if(processInstances)
        {
                // Collects the instance types to add to typeSet.
                Vector instanceTypeList = new Vector();

                // Without the mapping attribute every instance-like type is searched.
                if(!globalConfigObject.hasFamilyInstanceMappingAttribute())
                    instanceTypeList = globalConfigObject.getBusTypesForClass("TYPE_INSTANCE_LIKE");

                else
                {
                    // With the mapping, each requested type contributes its own instance types.
                    typeSetItr = typeSet.iterator();

                    // Per requested type.
                    while(typeSetItr.hasNext())
                    {
                        // Instance types mapped to this family type.
                        Vector tempVec = globalConfigObject.getCorrespondingInstanceTypeForFamily((String)typeSetItr.next());

                        if(!tempVec.isEmpty())
                            instanceTypeList.addAll(tempVec);
                    }
                }
                // Instance types join the searched types.
                typeSet.addAll(instanceTypeList);
        }

        // Iterates the final set of searched types.
        typeSetItr = typeSet.iterator();

        // Visits every type in set order.
        while(typeSetItr.hasNext()){

            String typeSetValue= (String)typeSetItr.next();
            // Each iteration overwrites isMcad, so after the loop it holds the answer for the type
            // visited last; it later decides whether the search is stored as history.
            isMcad = globalConfigObject.isMCADType(typeSetValue);
        }

        // Rebuilt as a comma list; HashSet iteration order means the order can differ from the
        // request.
        type = MCADUtil.getStringFromCollection(typeSet, ",");

        // Query built from the collected criteria.
        query = new Query();
        // Comma-separated type list including any added instance types.
        query.setBusinessObjectType(type);
        query.setBusinessObjectName(name);
        query.setBusinessObjectRevision(rev);
        query.setOwnerPattern(owner);
        query.setVaultPattern(vault);
        // Where clause before any case-insensitive rewriting.
        query.setWhereExpression(whereExp);

        if(expandTypes)
        query.setExpandType(true);
        else
        query.setExpandType(false);

        // A copy of the criteria is taken before case-insensitive rewriting and the escape prefix,
        // so search history stores the criteria as built rather than as executed.
        searchHistory = new Query();
        searchHistory.setBusinessObjectType(query.getBusinessObjectType());
        searchHistory.setBusinessObjectName(query.getBusinessObjectName());
        searchHistory.setBusinessObjectRevision(query.getBusinessObjectRevision());
        searchHistory.setOwnerPattern(query.getOwnerPattern());
        searchHistory.setVaultPattern(query.getVaultPattern());
        searchHistory.setWhereExpression(query.getWhereExpression());
        searchHistory.setExpandType(query.getExpandTypes());

        // Case-insensitive searches move name, owner and revision into smatchlist where terms.
        if (caseSensitive == false) {
            modifyQueryForInCaseSensitivity(query);

        }
        // A non-empty where clause gets the "escape" keyword prefixed; an empty one is left as it
        // is.
        String queryWhereExp = query.getWhereExpression();
        if(queryWhereExp != null && !"".equals(queryWhereExp.trim()))
        {
            // Only the executed query gets the prefix; searchHistory keeps the unprefixed clause.
            query.setWhereExpression(new StringBuffer("escape ").append(queryWhereExp).toString());
        }
    } else {
        // Saved query: opened by name and run as stored; the flags read from the node still steer
        // executeQuery.
        query = new Query(queryName);
        query.open(context);
    }

    // Checks for cancellation again before the query runs.
    checkOperationStatus();
    // Any failure in the transaction sequence is logged and rethrown to search(), which aborts.
    try {
        // Logging only.
        logger.logDebug(METHOD_NAME + " Attempting to commit the current write (update) transaction.");
        // The write transaction opened by search() is committed first so the query runs in its own
        // read-only transaction; a new write transaction is then started for the history update
        // and left open for search() to commit.
        mxUtil.commitTransaction(context);

        logger.logDebug(METHOD_NAME + " 1: Calling startReadOnlyTransaction to run the search.");
        // Read-only transaction for the query itself.
        mxUtil.startReadOnlyTransaction(context);

        logger.logDebug(METHOD_NAME + " 2: Calling executeQuery for running the search.");
        // Argument mapping: isMcad goes into the isPreDefinedSearch slot (preview info on rows),
        // returnPath into getVaults, processInstances into getMajorRevisions and processAllVersion
        // into getParents.
        resultXML = executeQuery(context, searchNode, query, isMcad, returnPath, processInstances, processAllVersion);

        logger.logDebug(METHOD_NAME + " 3: Calling commitTransaction for the search query.");
        mxUtil.commitTransaction(context);

        logger.logDebug(METHOD_NAME + " ============ Finished the start-execute-commit Read Only Transaction try block ================");

        logger.logDebug(METHOD_NAME + " Starting a new write (update) transaction for update search query.");
        // Write transaction for the history update; search() commits it.
        mxUtil.startTransaction(context);

        // History is only written for MCAD-type searches or saved queries; searchHistory is null
        // for saved queries, so the opened query itself is copied.
        if (isMcad || !queryName.equals("")) {
            if (null != searchHistory) {
                // Built criteria, stored with the case flag.
                updateSearchHistory(context, searchHistory, caseSensitive);
            } else {
                // Saved query's own criteria.
                updateSearchHistory(context, query, caseSensitive);
            }
        }
    } catch (Exception e) {
        logger.logDebug(METHOD_NAME + " Caught exception while performing the start-execute-commit transaction.");
        // Also printed to standard error before rethrowing.
        e.printStackTrace();
        logger.logDebug(METHOD_NAME + " Rethrowing the exception.");
        // Rethrown unchanged.
        throw e;
    }
   }
    else
   {
        // The requested workspaces or folders were deleted: build an empty result
        IEFXmlNodeImpl output = (IEFXmlNodeImpl)searchNode.getChildByName("output");
        // Empty lists and maps: prepareResultNode returns a searchresult with total 0 and first 0.
        MapList leafList = new MapList();
        HashMap linkMap = new HashMap();
        HashMap partdocMap = new HashMap();
        HashMap  docObj2DrwObjMap = new HashMap();
        HashMap  partdocObj2CaidObjMap = new HashMap();
        // Preview info is requested but there are no rows to fill it.
        resultXML = prepareResultNode(context, queryName, output, leafList, linkMap, partdocMap, null, null, true);
   }
    // The whole result is serialized only in debug mode.
    if ( localConfigObject != null && localConfigObject.isTurnDebugOn() && null != resultXML) {
        logger.logDebug(METHOD_NAME + " Result = \"" + resultXML.getXmlString() + "\"");
    }
    // Logged, and the null is returned as is.
    if ( null == resultXML) {
        logger.logDebug(METHOD_NAME + " Result is null!");
    }
    // Returned to search(), which appends it.
    return resultXML;
    }


    /**
     * Makes name, owner and revision case-insensitive by moving every non-"*" pattern into
     * smatchlist where terms and resetting the query's own patterns to "*". E.g. name "ab*", owner
     * "*", revision "A" and where W become "( W )  && (name smatchlist "ab*"',') && (revision
     * smatchlist "A"',')".
     */
    private void modifyQueryForInCaseSensitivity(Query query) throws Exception{

        // Current patterns, read before they are reset.
        String name = query.getBusinessObjectName();
        String owner = query.getOwnerPattern();
        String revision =  query.getBusinessObjectRevision();

        // Existing where clause, kept as the first term.
        String whereExp = query.getWhereExpression();

        // Empty when there is no where clause yet.
        StringBuffer basicExp = new StringBuffer();

        // An existing clause is parenthesized so the appended && terms cannot regroup it.
        if(!"".equals(whereExp.toString().trim()))
        {
            basicExp = new StringBuffer("( ").append(whereExp).append(" ) ");
        }

        // Owner and revision follow name, in that order.
        addWhereExpForBasic(basicExp, "name", name);
        addWhereExpForBasic(basicExp, "owner", owner);
        addWhereExpForBasic(basicExp, "revision", revision);

        // Reset after the terms are built so the query no longer filters case-sensitively on these
        // fields.
        query.setBusinessObjectName("*");
        query.setBusinessObjectRevision("*");
        query.setOwnerPattern("*");

        // When every pattern was "*" and there was no where clause, the where expression is left
        // untouched.
        if(!"".equals(basicExp.toString().trim()))
        {
            query.setWhereExpression(basicExp.toString());
        }
    }


    /**
     * Appends one smatchlist term, joined by &&, unless the pattern is exactly "*"; the ',' after
     * the quoted pattern is the list separator, so "a,b" matches either value.
     */
    private void addWhereExpForBasic(StringBuffer basicExp, String property, String pattern) {

        // "*" adds nothing because the query already matches everything.
        if(!"*".equals(pattern))
        {
            // The first term gets no leading &&.
            if(!"".equals(basicExp.toString().trim()))
            {
                basicExp.append(" && ");
            }
            // The pattern is escaped so embedded quotes and backslashes cannot close the quoted
            // literal.
            basicExp.append("(").append(property).append(" smatchlist \"").append(escapeQuotedValue(pattern)).append("\"',')");
        }

        // Logging only.
        if(null != logger)
        {
            logger.logDebug("IEFSearchHandler.addWhereExpForBasic => whereExp = " + basicExp);
        }
    }

    /**
     * Backslashes are doubled before quotes are escaped, so input x"y\z becomes x\"y\\z; in the
     * other order the backslash added for the quote would be doubled too. Null is returned
     * unchanged.
     */
    private static String escapeQuotedValue(String value) {
        if(null == value)
        {
            return value;
        }
        // Backslashes first, then quotes.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }



    /**
     * Saves or updates a named query from the criteria in the node. Null, empty or dotted names
     * are refused with IEF0072200170 after aborting the transaction. The description is stored as
     * "description=<text>|casesensitive=<flag>", the format savedquerylist parses back. A write
     * transaction is left open on return for search() to commit.
     */
    private IEFXmlNode saveSearch(Context context, IEFXmlNode savequeryNode) throws Exception
    {
        // Prefix for the debug messages below.
        final String METHOD_NAME = "[IEFSearchHandler.saveSearch]";

        // Default when the casesensitive attribute is missing or empty.
        boolean casesensitive = true;

        // Read the Attributes
        String qname = savequeryNode.getAttribute("name");
        // "save" or "update"; search() only routes these two here.
        String action = savequeryNode.getAttribute("action");
        String description = savequeryNode.getAttribute("description");

        // new Boolean(String) is true only for "true" ignoring case, so any other non-empty value
        // turns case sensitivity off.
        if( (null != savequeryNode.getAttribute("casesensitive")) && !"".equals(savequeryNode.getAttribute("casesensitive")))
        {
            casesensitive  = new Boolean(savequeryNode.getAttribute("casesensitive")).booleanValue();
        }

        // Passed on to getWhereExpString only.
        String attr_processAllVersion = savequeryNode.getAttribute("processallversion");
        String attr_processInstances  = savequeryNode.getAttribute("processinstances");

        // Unlike performUserSearch, revision is kept even when processallversion is set.
        boolean processAllVersion   = MCADUtil.getBoolean(attr_processAllVersion);
        boolean processInstances    = MCADUtil.getBoolean(attr_processInstances);

        // Filled with the success text below.
        String message = "";
        // Word used in the success message; becomes "saved" for the save action.
        String action1 = "updated";
        // Assumed success for update, so the modify branch runs.
        String result  = "true";
        Object matchedQueries = null;


        // All criteria default to "*", including vault.
        String type    = "*";
        String name    = "*";
        String rev     = "*";
        String owner   = "*";
        String vault   = "*";

        String whereExp = "";

        // Dotted names are reserved for hidden queries such as the search history query.
        if (null != qname && !qname.equals("") && !qname.startsWith(".")) {
            // Errors reading a criterion are logged and the read stops there, so that criterion
            // and the ones after it stay "*".
            try {
                // Type pattern.
                if(null != savequeryNode.getChildByName("type")) {
                    type = savequeryNode.getChildByName("type").getFirstChild().getContent();
                }

                // Name pattern.
                if(null != savequeryNode.getChildByName("name")) {
                    name = savequeryNode.getChildByName("name").getFirstChild().getContent();
                }

                // Revision pattern.
                if(null != savequeryNode.getChildByName("revision")) {
                    rev  = savequeryNode.getChildByName("revision").getFirstChild().getContent();
                }

                // Owner pattern.
                if(null != savequeryNode.getChildByName("owner")) {
                    owner = savequeryNode.getChildByName("owner").getFirstChild().getContent();
                }
                // Vault pattern.
                if(null != savequeryNode.getChildByName("vault")) {
                    vault  = savequeryNode.getChildByName("vault").getFirstChild().getContent();
                }
            } catch (Exception exp) {
                // The error is logged and saving continues with the defaults.
                logger.logError( exp.getMessage() );
                logger.printStackTrace(exp);
            }

            // Optional advanced criteria.
            IEFXmlNodeImpl advConK = (IEFXmlNodeImpl) savequeryNode.getChildByName("advanced");

            // Operator chosen by the case flag, as in performUserSearch.
            String myMtchOp = "~~";
            if ( casesensitive == true ) {
                myMtchOp = "~=";
            }

            // Advanced criteria become the where clause.
            if (null != advConK) {
                StringBuffer myWhereExp = new StringBuffer();
                // Flat advanced terms joined by the node's operator.
                whereExp = getWhereExpString(myWhereExp, advConK, myMtchOp, false,processAllVersion,processInstances,casesensitive);
            }
            // Parenthesized when non-empty.
            if(!"".equals(whereExp.toString().trim())){
                whereExp = "( "+whereExp+" )";
            }

            // Debug logging only.
            if ( localConfigObject != null && localConfigObject.isTurnDebugOn() )
            {
                logger.logDebug( METHOD_NAME + " whereExp: "+whereExp);
            }


            // A missing description is stored as empty text.
            if (null == description) {
                description = "";
            }

            // e.g. "description=My parts|casesensitive=true".
            StringBuffer sb = new StringBuffer();
            sb.append("description=");
            sb.append(description);
            sb.append("|casesensitive=");
            sb.append(casesensitive);
            String desc = sb.toString();


            // Start Transaction for saving search query
            if (null != action && action.equalsIgnoreCase("save")) {
                // For "save" the query is created by MQL; for "update" result stays "true" so the
                // existing query is modified below. $1 and $2 are bound parameters, so the name
                // and description are passed as values.
                result = mxUtil.executeMQL(context, "add query $1 description $2", new String[] {qname, desc});
                // Word used in the success message.
                action1 = "saved";
            }

            // executeMQL results begin with "true" or "false"; only success continues.
            if (result.startsWith("true")) {
                // Commits the creation before the query is edited.
                mxUtil.commitReadOnlyTransaction(context);
                // Logging only.
                logger.logDebug(METHOD_NAME + " Commited Transaction");

                // "update" rewrites only the description here; the criteria are set on the opened
                // query just after.
                if (action.equalsIgnoreCase("update")) {
                    // Uses the same description format as the save.
                    result = mxUtil.executeMQL(context, "mod query $1 description $2", new String[] {qname, desc});
                }

                // A failed description update aborts and reports the MQL error.
                if (result.startsWith("false")) {
                    // Aborts only if a transaction is open.
                    if (context.isTransactionActive()) {
                        context.abort();
                    }
                    logger.logDebug(METHOD_NAME + " Transaction Aborted");

                    // substring(6) drops the leading "false|" and only the text after the last ':'
                    // is kept, e.g. "false|Error: name exists" becomes " name exists".
                    String myMessage = result.substring(6);
                    if (myMessage.indexOf(":") != -1) {
                        myMessage = myMessage.substring((myMessage.lastIndexOf(":")+1), myMessage.length());
                    }

                    // The localized IEF0072200169 text is followed by the MQL message.
                    String str = _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200169") + ": " + myMessage;
                    logger.logDebug(METHOD_NAME + " " + str);
                    // Reported through createManagedException.
                    MCADServerException.createManagedException("IEF0072200169", str, null);
                }

                // Open query and set assigs/search criteria
                Query query = new Query(qname);
                // Query criteria are written through the Query API after the MQL step; update
                // persists them.
                query.open(context);
                // All five patterns are written back, with "*" for missing criteria.
                query.setBusinessObjectType(type);
                query.setBusinessObjectName(name);
                query.setBusinessObjectRevision(rev);
                query.setOwnerPattern(owner);
                query.setVaultPattern(vault);
                // Stored without the escape prefix or case-insensitive rewriting.
                query.setWhereExpression(whereExp);

                // Persists the criteria, then closes the query.
                query.update(context);
                query.close(context);
                // e.g. "Query saved successfully".
                message = "Query " + action1 + " successfully";
            } else {
                // Failed add: abort and report the MQL error the same way.
                if (context.isTransactionActive()) {
                    context.abort();
                }
                logger.logDebug(METHOD_NAME + " Transaction Aborted");

                // Same "false|" stripping as above.
                String myMessage = result.substring(6);
                if (myMessage.indexOf(":") != -1) {
                    myMessage = myMessage.substring((myMessage.lastIndexOf(":")+1), myMessage.length());
                }

                // Localized IEF0072200169 text plus the MQL message.
                String str = _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200169") + ": " + myMessage;
                logger.logDebug(METHOD_NAME + " " + str);
                MCADServerException.createManagedException("IEF0072200169", str, null);
            }

            // Start Transaction
            mxUtil.startTransaction(context);
            // A new write transaction is opened so search() has one to commit after this child.
            logger.logDebug(METHOD_NAME + " Started Transaction");
        } else {
            // Refused names abort any open transaction first.
            if (context.isTransactionActive()) {
                context.abort();
            }
            logger.logDebug(METHOD_NAME + " Transaction Aborted");
            // IEF0072200170 covers empty and dotted names.
            MCADServerException.createManagedException("IEF0072200170", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200170"), null);
        }

        // The result is a CDATA "message" node holding the success text.
        IEFXmlNode resultXML = MCADXMLUtils.getCDATANode("message", message);
        logger.logDebug(METHOD_NAME + " Result: " + message);
        return resultXML;
    }




    /**
     * Deletes a saved query by name. Dotted or empty names are refused with IEF0072200170; a
     * MatrixException during open or remove aborts the transaction and is reported as
     * IEF0072200171 with the exception attached.
     */
    private IEFXmlNode deleteSearch(Context context, IEFXmlNode searchNode) throws Exception
    {
        // Prefix for the debug messages below.
        final String METHOD_NAME = "[IEFSearchHandler.deleteSearch]";

        // Read the Attributes
        IEFXmlNode queryNode = null;
        // Empty unless the node has a query child with a name.
        String qname = "";

        // The name sits under query/name.
        queryNode = searchNode.getChildByName("query");

        // Without a query child the empty name is refused below.
        if(null != queryNode) {
            qname = queryNode.getChildByName("name").getFirstChild().getContent();
        }

        String message = "";

        // Dotted names are reserved for hidden queries such as the search history query.
        if (!qname.equals("") && !qname.startsWith(".")) {
            try {
                // The query is opened by name before it is removed.
                Query query = new Query(qname);
                query.open(context);
                query.remove(context);
                query.close(context);
                message = "Query " + qname + " deleted successfully";
            } catch (MatrixException exp) {
                // The platform message is trimmed to the text between "Message:" and "Severity:";
                // "Message:" is 8 characters, so +8 starts right after it.
                message = exp.getMessage();
                // Text before "Message:" is dropped.
                if (message.indexOf("Message:") != -1) {
                    message = message.substring((message.indexOf("Message:") + 8), message.length());
                }
                // Text from "Severity:" on is dropped.
                if (message.indexOf("Severity:") != -1) {
                    message = message.substring(0, message.indexOf("Severity:"));
                }
                // Aborts any open transaction before reporting.
                if (context.isTransactionActive()) {
                    context.abort();
                }
                logger.logDebug(METHOD_NAME + " Transaction Aborted");
                // The MatrixException is passed on as the cause.
                MCADServerException.createManagedException("IEF0072200171", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200171"), exp);
            }
        } else {
            // Refused names abort any open transaction first.
            if (context.isTransactionActive()) {
                context.abort();
            }
            logger.logDebug(METHOD_NAME + " Transaction Aborted");
            // Same code as saveSearch uses for refused names.
            MCADServerException.createManagedException("IEF0072200170", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200170"), null);
        }
        // CDATA message node, e.g. "Query q1 deleted successfully".
        IEFXmlNode resultXML = MCADXMLUtils.getCDATANode("message", message);
        logger.logDebug("[IEFSearchHandler.saveSearch] Result: " + message);

        return resultXML;
    }

    /**
     * Copies the given query's criteria into the hidden history query, creating it with "add" on
     * first use and "mod" afterwards. Any exception is logged and not rethrown, so a failed
     * history update leaves the search result intact.
     */
    private void updateSearchHistory(Context context, Query query, boolean histoCaseSensitive) {

      try {
        // Lists the saved queries visible to the context to decide between add and mod.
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
        // Name comparison is exact.
        if (!savedQueries.contains(searchHistoryQuery))
          cmd = "add";
        else
          cmd = "mod";

        // $1 takes the verb, so one template serves both add and mod; the description always
        // records "Previous Search" and the case flag.
        sResult = mxUtil.executeMQL(context,
                                    "$1 query $2 description $3",
                                    new String[] {cmd, 
                                                  searchHistoryQuery,  
                                                  "description=Previous " +
                                                                "Search" +
                  "|casesensitive=" + histoCaseSensitive});
          

        // These lines log the MQL reply only.
        logger.logDebug("==================== Printing sResult ===========================");
        logger.logDebug("[IEFSearchHandler.updateSearchHistory] sResult :");
        logger.logDebug(sResult);
        logger.logDebug("==================== Done printing sResult ======================");

        // Success commits; failure aborts any open transaction.
        if (sResult.startsWith("true")) {
          mxUtil.commitReadOnlyTransaction(context);
          logger.logDebug("[IEFSearchHandler.updateSearchHistory] Commited Transaction");
        } else {
          // Failure path.
          if (context.isTransactionActive()) {
            context.abort();
            logger.logDebug("[IEFSearchHandler.updateSearchHistory] Transaction Aborted");
          }
        }

        // Logging only.
        logger.logDebug("[IEFSearchHandler.updateSearchHistory] Starting the update i.e. write Transaction");
        // Opens the write transaction in which the criteria are updated; performUserSearch leaves
        // it for search() to commit.
        mxUtil.startTransaction(context);

        // The history query is opened by name.
        Query q1 = new Query(searchHistoryQuery);
        q1.open(context);

        // Criteria are copied field by field; expand-type is not copied.
        q1.setBusinessObjectType(query.getBusinessObjectType());
        q1.setBusinessObjectName(query.getBusinessObjectName());
        q1.setBusinessObjectRevision(query.getBusinessObjectRevision());
        q1.setOwnerPattern(query.getOwnerPattern());
        q1.setVaultPattern(query.getVaultPattern());
        q1.setWhereExpression(query.getWhereExpression());

        // Persists the copied criteria.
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

		// Nodes built below for the single result row.
		IEFXmlNode queryNode			= null;
		IEFXmlNode attribNode 			= null;
		IEFXmlNode resultNode			= null;
		IEFXmlNode rowNode				= null;

		Enumeration eNumQuery 			= null;
		Hashtable attribtable 			= null;
		String name						= null;
		// Session language used for the framework string lookup.
		String language					= _integSessionData.getLanguageName();

		// Echoed back as the result's name attribute.
		name							= params.getAttribute("name");
		queryNode 						= params.getChildByName("query");
		eNumQuery 						= queryNode.getChildrenByName("param");
		int counter						= 0;

		String dname					= null;
		String adminType				= null;
		String alias					= null;
		StringBuffer sKey				= new StringBuffer();
		attribtable 					= new Hashtable();
		
		// Params are collected by name; a repeated name keeps the last value.
		while (eNumQuery.hasMoreElements()) {
			attribNode = (IEFXmlNode) eNumQuery.nextElement();
			// Each param's content is stored under its name attribute.
			attribtable.put(attribNode.getAttribute("name"),attribNode.getFirstChild().getContent());
		}
		// Empty unless a resource lookup succeeds.
		dname 							= "";
		adminType 						= (String)attribtable.get("admintype");
		alias							= (String)attribtable.get("name");

		//Display names of formats come from the dependent document resources
		if(adminType.equals("Format")){
				// For admin type Format the dependent-document resource is tried first, key
				// "mcadIntegration.Server.DependentDocument.<name>".
				sKey.append("mcadIntegration.Server.DependentDocument.")
					.append(alias);	
				dname =_integSessionData.getStringResource(sKey.toString());
		}

		// A missing resource is detected as null, empty, or the key echoed back; then
		// "emxFramework.<admintype>.<name>" is looked up in the framework string resource for the
		// session language. For other admin types sKey is still empty and dname "", so this lookup
		// always runs.
		if (dname == null || dname.equals("") || dname.equals(sKey.toString())) {
			sKey = new StringBuffer();
			sKey.append("emxFramework.")
				.append(adminType)
				.append(".")
				.append(alias);		
			// e.g. admintype "Type" and name "CAD Model" look up "emxFramework.Type.CAD Model".
			dname = UINavigatorUtil.getI18nString(sKey.toString(),
				"emxFrameworkStringResource", language);
		}

		// Always exactly one row, so total, first and last all come out as 1.
		resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("searchresult");

		// The single row holds the display name.
		rowNode = new IEFXmlNodeImpl(1);
		rowNode.setName("row");
		attribtable = new Hashtable();
		attribtable.put("rowid",String.valueOf(counter + 1));
		rowNode.setAttributes(attribtable);

		// Display name as the row's displayname child.
		MCADXMLUtils.setChildNode(rowNode, "displayname", dname, true);
		resultNode.addNode(rowNode);
		
		counter++;
		// first becomes 1 because counter was just incremented to 1.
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

		// Echoed back as the result's name attribute.
		String name						= params.getAttribute("name");
		queryNode 						= params.getChildByName("query");
		attribNode 						= queryNode.getChildByName("param");
		// Only the first param child is read; its content is the object id.
		String id 						= attribNode.getFirstChild().getContent();

		resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("searchresult");

		String simplifiedReps			= "";
		int counter						= 0;

		String[] oids	= new String[1];
		oids[0] = id;

		// Simplified reps attribute select, resolved by symbolic name.
		String attrSR = "attribute[" +  MCADMxUtil.getActualNameForAEFData(context, "attribute_ProESimplifiedReps") + "]";

		StringList objSelects 			= null;

		objSelects = new StringList();
		objSelects.add("id");
		objSelects.add(attrSR);

		// One id requested, so element 0 is that object's select data.
		BusinessObjectWithSelect busObj = (BusinessObjectWithSelect)BusinessObject.getSelectBusinessObjectData(context, oids, objSelects).get(0);

		// Empty string when the object data is missing.
		if(null != busObj){
			simplifiedReps = busObj.getSelectData(attrSR);
		}
		// The attribute holds a comma-separated list; each token becomes a row with a "name"
		// child, e.g. "Rep1,Rep2" gives rows with rowid 1 and 2.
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
    		// first is 1 only when at least one rep was found.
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
		// Echoed back as the result's name attribute.
		String name             		= params.getAttribute("name");
		resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("searchresult");
		int counter             		= 0;
		
        	// Any failure adds an "error" node instead of throwing, and the counters still
        	// describe the rows added before it.
        	try {	
			String result = "";
			String command = "list set user $1";
			// Lists the sets owned by the context user; the user name is bound as a parameter.
			result = mxUtil.executeMQL(context, command, new String[] {context.getUser()});

			// executeMQL replies begin with "true|" on success.
			if (result.startsWith("true")) {
				logger.logDebug("[IEFSearchHandler.collectionlist] MQL execution successful for 'list set'");
				// substring(5) drops "true|"; each remaining line is one set name.
				result = result.substring(5);
				logger.logDebug("[IEFSearchHandler.collectionlist] CollectionList: " + result);
				
				// One token per line.
				StringTokenizer st = new StringTokenizer(result,"\n");

				String setName			            = "";
				String setDescription               	= "";

				//Iterate through the set list.
				while(st.hasMoreElements()){
					// Each token is a set name.
					setName = (String)st.nextElement();
					//Skip sets whose name starts with '.'
					if(!setName.startsWith(".")){
						// Reset for each set.
						setDescription		= "";

						//Get the desciption of the set using 'List property'.
						String strInfo 		= MqlUtil.mqlCommand(context,"list property $1 $2 $3",new String[]{"on","set",setName});
						// The description is the text after "value" plus one separator character
						// in the "list property" output; the literal "null" counts as no
						// description.
						int index      		= strInfo.indexOf("value");
						if(index > -1)
							setDescription	= strInfo.substring(index + 6);
						// Literal "null" means no description.
						if(setDescription == null || setDescription.equalsIgnoreCase("null"))
							setDescription = "";

						
						// One row per listed set.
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
				// substring(6) drops "false|".
				String errormsg = result.substring(6);
				logger.logDebug("[IEFSearchHandler.collectionlist] MQL execution failed for 'list set', Error: " + errormsg);
				rowNode = new IEFXmlNodeImpl(1);
				rowNode.setName("row");
				// This failure row carries only text and is not counted in total.
				rowNode.setContent("No collections for the context user '" + context.getUser() + "'");
				resultNode.addNode(rowNode);
			}
        	} catch (Exception e) {
            	// Error node appended after any rows.
            	IEFXmlNode errorNode 	= new IEFXmlNodeImpl(1);
            	errorNode.setName("error");
            	errorNode.setContent("Error while executing command : " + e.getMessage());
            	resultNode.addNode(errorNode);
        	}	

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
		// Filled by prepareResultNode at the end.
		String name								= params.getAttribute("name");

		queryNode           					= params.getChildByName("query");
		paramNode           					= queryNode.getChildByName("param");
		outputNode           					= (IEFXmlNodeImpl)params.getChildByName("output");
		// Only the exact value "false" limits members to mapped types; see below.
		String              	queryall        = queryNode.getAttribute("queryall");
    	// The first param's content names the set.
    	String              	setId           = paramNode.getFirstChild().getContent();
		
    	
    	//Declaring variables for getting prefetch data
		MapList					setIDReadAccessMapList = new MapList();
		// Column values per id, passed as attributes.
		HashMap 				oidAttribMap           = new HashMap(); 
		HashMap 				oidPreviewMap		   = new HashMap(); 
		Hashtable previewMap;
		
		/**
		* setSelects - Used to hold required attributes for displaying the information related to content.
		*/
		StringList setSelects = new StringList();
		// Basic columns, CAD type, active minor selects for pre-checkout, and read access.
		setSelects.add("name");
		setSelects.add("id");
		setSelects.add("revision");
		setSelects.add("type");
		setSelects.add(SELECT_ATTR_CAD_TYPE); 
		setSelects.add(SELECT_EXPRESSION_ACTIVE_MINOR_TYPE);
		setSelects.add(SELECT_EXPRESSION_ACTIVE_MINOR_REV);
		setSelects.add("current.access[read]"); 

		// Preview selects require previewUtil, created in search().
		previewUtil.addPreviewSelectList(setSelects,true);

		try{
			// A missing set name is reported with IEF0072100247.
			if(null == setId || "".equalsIgnoreCase(setId))
			MCADServerException.createManagedException("IEF0072100247",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072100247"),null);

			BusinessObjectWithSelectList oSelectList 		= null;
			BusinessObjectWithSelect oSelect        = null;
			matrix.db.Set set= null;
			// The param value is passed to the matrix.db.Set constructor, then the set is opened
			// and all members are selected in one call.
			set = new matrix.db.Set(setId);
			set.open(context);
			// Members with their select data, read in one call.
			oSelectList = set.select(context,setSelects);
			set.close(context);

			Vector supportedTypeList = null;
			// queryall exactly "false" limits rows to mapped types; missing, empty or any other
			// value returns every member.
			if(queryall != null && !queryall.equals("") && queryall.equals("false"))	{
				supportedTypeList = globalConfigObject.getAllMappedTypes();
			}
			
			// One iteration per member.
			for(Iterator setItr = oSelectList.iterator();setItr.hasNext();) {
				// Cancellation is checked per member.
				checkOperationStatus();
				oSelect = (BusinessObjectWithSelect)setItr.next();
				Hashtable attribtable   = new Hashtable();
				previewMap 				= new Hashtable();
				String selectedType = oSelect.getSelectData("type");
				// Members of unmapped types are skipped when the list applies.
				if(supportedTypeList != null && !supportedTypeList.contains(selectedType)) {
					continue;
				}
				attribtable.put("type", selectedType);
				attribtable.put("name", oSelect.getSelectData("name"));
				attribtable.put("oid", oSelect.getSelectData("id"));
				attribtable.put("revision", oSelect.getSelectData("revision"));
				
				// Read access column.
				String objReadAccess = "";
				objReadAccess = oSelect.getSelectData("current.access[read]");
				// Values containing DENIED become FALSE, "true" in any case becomes TRUE, and
				// other values pass through unchanged.
				if(objReadAccess != null && !objReadAccess.equals("")){
                    if(objReadAccess.contains("DENIED")){
                            objReadAccess = "FALSE";
                        }
                    else if(objReadAccess.equalsIgnoreCase("TRUE")){
                            objReadAccess = "TRUE";
                        }
                    attribtable.put("readAccess",objReadAccess); 
                }
				
				// The cadtype column is only added when the attribute has a value.
				if( !(oSelect.getSelectData(SELECT_ATTR_CAD_TYPE).equals("") )) {
					attribtable.put("cadtype", oSelect.getSelectData(SELECT_ATTR_CAD_TYPE));
				}

				// Pre-checkout evaluation runs a JPO per object, so it is done only when enabled
				// for this integration.
				if(serverGeneralUtil.isPreCheckOutEvaluationEnabled(context, _integrationName))
				{
					//Call the pre-checkout evaluation and set the result in attribute table. 
					BusinessObject busObject = new BusinessObject(oSelect.getSelectData("id"));
					// A null JPO result is stored as an empty string.
					String jpoOutput = getPreCheckoutEvalJPOResult(context, oSelect, busObject);
					if(jpoOutput == null) jpoOutput = "";
					attribtable.put("precheckouteval", jpoOutput);
				}
				
				// Preview data for this member.
				previewUtil.addPreviewFileInfo(oSelect,previewMap);
				oidAttribMap.put(oSelect.getSelectData("id"),attribtable);
				String oid = oSelect.getSelectData("id"); 
				// Empty or denied ids get no preview entry.
				if(null != oid && !oid.equals("") && !"#DENIED!".equalsIgnoreCase(oid))
					oidPreviewMap.put(oid,previewMap);
				
				// Row entries keep the raw read-access select value under "readaccess", separate
				// from the normalized readAccess column.
				HashMap _selectMap = new HashMap(1);
				_selectMap.put("id", oSelect.getSelectData("id"));
				_selectMap.put("readaccess", oSelect.getSelectData("current.access[read]"));
				setIDReadAccessMapList.add(_selectMap);
			}
			// Preview info is requested, and the output node controls paging and evaluation.
			resultnode = prepareResultNode(context,name, outputNode,setIDReadAccessMapList,oidAttribMap,oidPreviewMap,null,null,true);
		}catch (Exception e) {
			String errorMsg = "Error while executing the command 'collectionitems' : " + e.getMessage();
			IEFXmlNodeImpl errorNode = null;
			// On failure the rows gathered so far are still returned, without output settings or
			// previews, followed by an "error" node.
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
        	// substring(5) drops the first five characters of the role; the rest is split on '.'
        	// and its second and third parts form the ownership pair. E.g. role "ctx::R.O.P" gives
        	// "R.O.P", and owner becomes "O|P|*".
        	roleName = roleName.substring(5);
        	
        	// split takes a regex, so the dot is escaped.
        	String[] nameList = roleName.split("\\.");

        	// Second part of the role after the prefix.
        	String owner = nameList[1];
        	// Third part and a wildcard complete the ownership pattern.
        	owner = owner + "|" + nameList[2] + "|*";
        	// A workspace is visible when that ownership grants both read and show, or all.
        	String whereClause = "(ownership[" + owner + "].access ~~ '*read*' && ownership[" + owner + "].access ~~ '*show*') || (ownership[" + owner + "].access == 'all' )";
        	logger.logDebug("[IEFSearchHandler.workspacelist] ownerShipWhereClause :: " + whereClause);
        	
        	// Single type: the resolved Project type.
        	Vector vTemp = new Vector();
        	vTemp.add(CollabSpaceType);
        	
        	// Only Active workspaces are listed; when a content id is given, membership of that
        	// content or the ownership access rule is appended.
        	StringBuffer finalWhereClause = new StringBuffer("('current' == 'Active')");
        	
        	IEFXmlNode queryNode        = null;
            	IEFXmlNode paramNode        = null;
            	
        	// Optional content id param.
        	queryNode   = params.getChildByName("query");
        	paramNode   = queryNode.getChildByName("param");
        	
        	// Without a content id only the Active rule applies.
        	if((null != paramNode) && (null != paramNode.getFirstChild())) {

        		String contentID = paramNode.getFirstChild().getContent();

	        	// Empty content ids are ignored.
	        	if(	(null != contentID) && !"".equalsIgnoreCase(contentID)) {
	        		
	        		// Workspace member relationship name.
	        		String relWorkspaceMember = MCADMxUtil.getActualNameForAEFData(context, "relationship_WorkspaceMember");
	        		
	        		finalWhereClause.append(" && relationship[");
	        		finalWhereClause.append(relWorkspaceMember);
	        		finalWhereClause.append("].to.id == ");
	        		// The content id is quoted through quoteWhereValue.
	        		finalWhereClause.append(quoteWhereValue(contentID));
	        		finalWhereClause.append(" || ");
	        		finalWhereClause.append(whereClause);
	    		}
    		}
        	
        	// Queries all names and revisions of the type.
        	Query query2 = new Query();
        	query2.setBusinessObjectType(MCADUtil.getStringFromCollection(vTemp,","));
        	query2.setBusinessObjectName("*");
        	query2.setBusinessObjectRevision("*");
        	
        	// Where clause assembled above.
        	query2.setWhereExpression(finalWhereClause.toString());
        	
		// Column name to select map for executePredefinedQuery's model attributes.
		Hashtable dataHash = new Hashtable();
		
		// Extra columns per workspace: logical and physical ids, organization and project titles,
		// and the Title attribute.
		dataHash.put("lid", "logicalid");
		dataHash.put("phid", "physicalid");
		dataHash.put("org", "organization.property[Title].value");
		dataHash.put("collabspace", "project.property[Title].value");
		dataHash.put("title", ATTR_Title);

        	// No instance selects or related-object columns.
        	return executePredefinedQuery(context, params, query2, null, null, dataHash);
	}		

	/**
	 * Single and double quotes are removed, not escaped, so the value cannot close the quoted
	 * literal; e.g. O'Brien becomes 'OBrien'.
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
    		// Echoed back as the result's name attribute.
    		String name								= params.getAttribute("name");
    		// Session language used to localize the series labels.
    		String language                       	= _integSessionData.getLanguageName();
    		IEFXmlNode resultNode					= new IEFXmlNodeImpl(1);
    		resultNode.setName("searchresult");
    		
        	// Despite the variable name, this is the object generator type.
        	String CollabSpaceType 					= MCADMxUtil.getActualNameForAEFData(context, "type_eServiceObjectGenerator");
        	Vector cadTypes 						= new Vector();
        	
            // Object generator names are the symbolic names of the two CAD types.
            cadTypes.add(mxUtil.getSymbolicName(context, "type", "CAD Model"));
            cadTypes.add(mxUtil.getSymbolicName(context, "type", "CAD Drawing"));
        	
        	// Counts rows for rowid and the result attributes.
        	int counter 							= 0;
        	
        	//query the object generators named after the CAD Model and CAD Drawing types
        	Query query 							= new Query("");
        	// Unnamed query opened, filled and evaluated in place.
        	query.open(context);
        	query.setBusinessObjectType(CollabSpaceType);
        	query.setBusinessObjectName(MCADUtil.getStringFromCollection(cadTypes, ","));
        	query.setBusinessObjectRevision("*");
        	query.setVaultPattern("*");
        	query.setOwnerPattern("*");
    		query.setWhereExpression("");
    		query.setExpandType(false);
        	// All generators for the two names, any revision and vault.
        	BusinessObjectList objectsList 			= query.evaluate(context);

        	BusinessObjectItr objectsListItr 		= new BusinessObjectItr(objectsList);
        	// BusinessObjectItr advances with next() and exposes the current object through obj().
        	while(objectsListItr.next()){
        		BusinessObject objectsListItem 			= (BusinessObject)objectsListItr.obj();
        		// Each generator's revision is an autoname series and becomes the row name.
        		String name1 							= objectsListItem.getRevision();
	        	String objectName 						= objectsListItem.getName();
	        	
	        	String servicename 						= "";
	        	String finalServiceName 				= "";
	        	
	        	// The generator name decides the row's type column: type_CADModel gives cadmodel,
	        	// type_CADDrawing gives caddrawing; other names leave both values empty.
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
				
				// Label localized from the series name and the service name.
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
        	// Closes the query.
        	query.close(context);
        	
        	// first is 1 only when at least one series was found.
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

    /**
     * Lists start-design templates for the CAD type in the first param. Template types come from
     * the configuration mapping, the where clause keeps non-version objects whose template-sites
     * attribute is empty or equals the user's Site, and the column list describes the mapped CAD
     * attributes of each matrix type.
     */
    public IEFXmlNode templatelist(Context context, IEFXmlNode node) throws Exception {
        IEFXmlNode queryNode = node.getChildByName("query");
        IEFXmlNode param = queryNode.getChildByName("param");
        String cadType = param.getFirstChild().getContent();
        // Checked explicitly so the request fails with a readable message.
        if (null == cadType) {
            throw new Exception("cadtype is not specified for templatelist command");
        }

        // Get the Template mapped for the Given CAD type...
        Vector templateTypes = globalConfigObject.getTemplateTypesForCADType(cadType);

        // Matrix types of the CAD type, whose attributes become columns.
        Vector matrixTypeNamesSet = globalConfigObject.getMatrixTypeForCADType(cadType);

        // Without a template mapping the request fails.
        if ((null == templateTypes) || (templateTypes.isEmpty())) {
            throw new Exception("No IEF-TypeTemplateMapping found for " + cadType + " in GCO");
        }

        //As in GCO we will have mapped only format and so it will be
        // first (0th) element in the vector
        String templateFormat = (String) globalConfigObject.getFormatForCADType(cadType).firstElement();

        // Attribute names used in the where clause.
        String strIsVersionObject = MCADMxUtil.getActualNameForAEFData(context,"attribute_IsVersionObject");

        // Template sites attribute select.
        String sIEFStartDesignTemplateSitesAttr = MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-StartDesignTemplateSites");
        sIEFStartDesignTemplateSitesAttr = "attribute["+sIEFStartDesignTemplateSitesAttr+"]";

        String whereExp = "";
        String whereSS = "";
        // The context user is printed as a person.
        String strSite = context.getUser();

        String mqlCmd [] = new String[2];
        mqlCmd[0] = strSite;
        mqlCmd[1] = "Site";
        // Prints the person's Site; a successful reply begins with "true|", removed by
        // substring(5).
        whereSS = mxUtil.executeMQL(context, "print person $1 select $2 dump", mqlCmd);

        String sPreferencesData ="";

        // Failure leaves the site empty.
        if(whereSS.startsWith("true"))
        {   // the site value follows the leading "true" flag of a successful print
            // Site value after the prefix.
            sPreferencesData = whereSS.substring(5);
        }

  		// With a site, templates for that site or for no site match; without one, only templates
  		// with no site match.
  		if (!sPreferencesData.equals("")) {
  			//site specific data was found
  	        whereExp = "(attribute["+strIsVersionObject+"]==False) " +
  					"&& ( (" + sIEFStartDesignTemplateSitesAttr + "==\"" + sPreferencesData + "\") " +
  					"|| (" + sIEFStartDesignTemplateSitesAttr + "== \"\") )";
  		} else {
  			// No site: only unrestricted templates.
  			whereExp = "(attribute["+strIsVersionObject+"]==False) && (" + sIEFStartDesignTemplateSitesAttr + "== \"\")";
  		}

  		// Query over the template types.
  		Query templdetatil = new Query();

  		// Template types from the mapping.
  		templdetatil.setBusinessObjectType(MCADUtil.getStringFromCollection(templateTypes, ","));
  		templdetatil.setBusinessObjectName("*");
  		templdetatil.setBusinessObjectRevision("*");
      templdetatil.setWhereExpression(whereExp);

  		// Column descriptors passed to executePredefinedQuery as related-object info.
  		Vector columns  = new Vector();  // columns to add to dialog
  		Hashtable query = new Hashtable(); // hashtable query to return
  		Vector ignoreBusSelect=new Vector();
  		// These selects are skipped as columns.
  		ignoreBusSelect.add("Major_Revision");
  		ignoreBusSelect.add("Revision");
  		//This holds the bus select to CAD attribute names map
  		Hashtable tempHash=new Hashtable();
  		// Get the bus select attributes that need to be returned
  		for(int countFmt=0; countFmt<matrixTypeNamesSet.size(); countFmt++){
  	      	  // Current matrix type.
  	      	  String matrixType=(String)matrixTypeNamesSet.get(countFmt);
  	      	  
  	      	  // The attribute map is the same for every iteration; only the matrix type passed on
  	      	  // changes.
  	      	  Hashtable attributesSetForType = globalConfigObject.getMxCADAttributesMap();
  	      	  
  	      	  // Date format mode for the attribute selects.
  	      	  boolean isGeneric = false;
  	      	  // dateformat is read from the root command; "generic" switches to generic dates.
  	      	  String dateFormatStr = command.getAttribute("dateformat");
  	      	  if (!MCADStringUtils.isNullOrEmpty(dateFormatStr)) {
  	      		  if (dateFormatStr.equals("generic"))
  	      			  isGeneric = true;
  	      	  }
	      	  // Without a map no columns are added for this type.
	      	  if(attributesSetForType!= null) {
	      		  // Fills tempHash with select → Vector of CAD attribute names.
	      		  serverGeneralUtil.populateAttributeSelectClauseCADNameTable(context,attributesSetForType,cadType,matrixType,tempHash, isGeneric);
	      	  }
		}
		// Walks every collected select.
		Enumeration busSelect=tempHash.keys();
		while(busSelect.hasMoreElements()){
				//There are multiple busSelects that may get mapped to same CADname, pick up
				//correct boolean flag for each of the CAD attr

				String attrbusSelect=(String)busSelect.nextElement();
				// Attribute selects get their database type; other selects stay "string".
				String attrType="string";				//default is string

				// Only real attribute selects have a database type.
				if(attrbusSelect.startsWith("attribute[")) {
					//Look up the data type of real attributes
					String attribName=MCADMxUtil.getAttributeSelectName(attrbusSelect);
					// An empty lookup result keeps "string".
					String attrTypeFromDB=mxUtil.getTypeForAttribute(context, attribName);
					attrType = MCADStringUtils.isNullOrEmpty(attrTypeFromDB)?attrType:attrTypeFromDB;
				}

				// Ignored selects add no column.
				if(!ignoreBusSelect.contains(attrbusSelect)){
					Vector attribVector=(Vector)tempHash.get(attrbusSelect);
					//For each busselect there may be multiple CAD names present
					for(int ctr=0;ctr<attribVector.size();ctr++){
						// Each CAD name mapped to this select becomes one column.
						String attr=(String)attribVector.elementAt(ctr);
						Hashtable detail = new Hashtable();
						String isSystem="false";										// By default assume false
						// "$$name$$" marks a system CAD attribute; the markers are stripped, e.g.
						// "$$Title$$" gives name "Title" with issystem true.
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
        // Format and filename selects on the template format are passed as instance selects, so
        // they end up in each row's file info; putSelectedDataInToDetailsMap joins the format
        // values with "|".
        query.put("format", "format[" + templateFormat + "].format");
        query.put("filename", "format[" + templateFormat + "].file.name");

        // Column descriptors as related-object info; no model attributes.
        return executePredefinedQuery(context, node, templdetatil, query, columns, null);
    }
    
    /**
     * Lists where-used objects through two JPOs: DECPDSWhereUsed.getList returns rows with id, and
     * MCADIntegGetLatestVersion maps each id to its latest version id. Basic data and previews of
     * both ids are then read in one batch and staged per row id.
     */
    public IEFXmlNode objectwhereused(Context context, IEFXmlNode node) throws Exception {

        // Echoed back as the result's name attribute.
        String commandName = node.getAttribute("name"); 
        IEFXmlNode query = node.getChildByName("query");
        IEFXmlNode _output = node.getChildByName("output");

        // parameters for JPO 
        HashMap params = new HashMap(); 
        // The first param holds the object id.
        IEFXmlNode qparam = query.getChildByName("param");
        // A missing param is reported with IEF0072100247.
        if(qparam == null){
      	  MCADServerException.createManagedException("IEF0072100247", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072100247"), null);
        }
        // JPO inputs: object, language and both configuration objects.
        params.put("objectId", qparam.getFirstChild().getContent());
        params.put("languageStr", _integSessionData.getLanguageName());
        params.put("GCO", globalConfigObject);   
        params.put("LCO", localConfigObject);
      
        // call JPO.
        MapList relInfoList = (MapList) mxUtil.executeJPO(context,"DECPDSWhereUsed", "getList",JPO.packArgs(params), MapList.class);
        
        // prepare to call next JPO
        String[] busIds = new String[relInfoList.size()];
        // Collects the ids of the where-used rows.
        for (int i = 0; i < relInfoList.size(); i++) {
            Map objectInfo = (Map) relInfoList.get(i);
            busIds[i] = (String) objectInfo.get("id");
        }
      
        // The packed configuration fills the first two argument slots, followed by the language
        // and "false" so no formats are returned.
        String[] gcoArgs = JPO.packArgs(globalConfigObject);
		String[] args    = new String[4];
		args[0] = gcoArgs[0];
		args[1] = gcoArgs[1];
		args[2] = _integSessionData.getLanguageName();
		// "false" excludes formats from the results.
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
        // Each row gains its latest version id.
        for (int i = 0; i < relInfoList.size(); i++) {
        objectInfo = (Map) relInfoList.get(i);
        // Hashtable lookup by row id.
        objectInfo.put("latestoid", (String) latestVersionIds.get((String) objectInfo.get("id")));
        }
        
        //stage all the info we need in maps
        HashMap previewURLs = new HashMap();
        // Column values per row id.
        HashMap infoColumns = new HashMap(); 
        
        // Arrange output
        String[] ids = new String[relInfoList.size()*2]; //the *2 is to handle latest version

        // Ids are interleaved: each row contributes its id and then its latest id, so 2 rows fill
        // positions 0 to 3.
        int valcnt=0; //keeps track of where we are in ids
        // Fills the interleaved array.
        for (int i = 0; i < relInfoList.size(); i++) {
           objectInfo = (Map) relInfoList.get(i);
          //get the roots
           ids[valcnt+0] = (String) objectInfo.get("id");
           // Latest version id follows its row id.
           ids[valcnt+1] = (String) objectInfo.get("latestoid");
           valcnt+=2;
          }
      
          // Basic columns plus preview selects.
          StringList busSelects = new StringList();
           busSelects.addElement("id");
           busSelects.addElement("type");
           busSelects.addElement("name");
           busSelects.addElement("revision");
          // Preview selects need previewUtil, created in search().
          previewUtil.addPreviewSelectList(busSelects,true);
          
          //do the query
          BusinessObjectWithSelectList busInfoList = null;
          // Maps id to its select data.
          HashMap mapOfBusinessObjects = new HashMap();
          
          // One batch read for all ids.
          busInfoList = BusinessObject.getSelectBusinessObjectData(context, ids, busSelects);
          for(int i=0; i<busInfoList.size(); i++){
            BusinessObjectWithSelect bws = (BusinessObjectWithSelect) busInfoList.getElement(i);
            String theObjectId = bws.getSelectData("id");
            // Keyed by id so each row can find both its object and its latest version.
            mapOfBusinessObjects.put(theObjectId, bws);
          }
        
          //MAIN LOOP
          for (int i=0; i < relInfoList.size(); i++) {
        		// Per where-used row.
        		objectInfo = (Map) relInfoList.get(i);

        		String objectId = (String) objectInfo.get("id");
        		String latestVersionObjectId = (String) objectInfo.get("latestoid");

        		//get info from the maps
        	    BusinessObjectWithSelect rootBusObj = (BusinessObjectWithSelect) mapOfBusinessObjects.get(objectId);
        	    // Latest version object from the same batch.
        	    BusinessObjectWithSelect latestVersionBusObj = (BusinessObjectWithSelect) mapOfBusinessObjects.get(latestVersionObjectId);
        	   
        	    Hashtable previewHashTable = new Hashtable();
        	    Hashtable columnValues = new Hashtable();

          	    // Columns of the where-used object.
          	    String rootType = (String)rootBusObj.getSelectData("type");
          	    String rootName = (String)rootBusObj.getSelectData("name");
          	    String rootRev = (String)rootBusObj.getSelectData("revision");
          		
          	    String Latesttype = (String)latestVersionBusObj.getSelectData("type");
	            String Latestrev = (String)latestVersionBusObj.getSelectData("revision");
            	
          		//build a map with value per column ID: they are used in order
	            columnValues.put("type",rootType);
	            // Columns include both the object and its latest version.
	            columnValues.put("name",rootName);
	            columnValues.put("oid",objectId);
	            columnValues.put("revision",rootRev);
	            columnValues.put("latestoid",latestVersionObjectId);
	            columnValues.put("latesttype",Latesttype);
	            columnValues.put("latestrevision",Latestrev);
	    			
	            //SAVE THOSE VALUES
	            previewURLs.put(objectId, previewHashTable);
	            // The same preview Hashtable instance was stored first and is filled now.
	            previewUtil.addPreviewFileInfo(rootBusObj, previewHashTable);
	            // Columns keyed by the row id.
	            infoColumns.put(objectId, columnValues);
          	 } //MAIN LOOP
        
          //prepare for output
          return prepareResultNode(context,commandName,_output,relInfoList,infoColumns,previewURLs,null,null,true);
    }    

    /**
     * Returns documents owned by the context user across all mapped types, excluding version
     * objects, keyed by id. A limit of -1 means no object limit; the iterator pages 25 objects at
     * a time and is closed in finally.
     */
    private HashMap getAllMyDocumentsForVirtualWorkspace(Context context,StringList selectStringList, int recordsToReturn, String whereClauseFromFilter) throws Exception {

		HashMap docIdsVsBusInfo = new HashMap();
		// All mapped types as a comma list.
		String cadTypes = MCADUtil.getStringFromCollection(globalConfigObject.getAllMappedTypes(), ",");
		String user = context.getUser();
		// Query restricted to the context user as owner.
		Query query = new Query();
		query.setBusinessObjectType(cadTypes);
		query.setOwnerPattern(user);
		
		String whereClause = null;
		// A filter clause is combined with the version rule; otherwise only the version rule
		// applies.
		if(!"".equals(whereClauseFromFilter) && null != whereClauseFromFilter) {
			whereClause = "( attribute[Is Version Object] ~~ False && ("+ whereClauseFromFilter + ") )";
		} else {
			whereClause = "(attribute[Is Version Object] ~~ False)";

		}
			
		// whereClause is assigned in both branches above.
		if (whereClause != null) {
			query.setWhereExpression(whereClause);
		}
		//***limiting results***
		if(recordsToReturn > -1) {
			// The limit is cast to short before it is set.
			query.setObjectLimit((short)recordsToReturn);
		}

		// Pages of 25 objects with the given selects.
		QueryIterator queryItr = query.getIterator(context, selectStringList, (short) 25);
		try {

			// Each object is keyed by its id.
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

	/**
	 * Finds mapped-type documents in every Active project that were not already returned, capped
	 * at recordsToReturn when it is positive.
	 */
	private HashMap getMyCloudDocumentsVirtualWorkspace(Context context, StringList selectStringList, int recordsToReturn, String whereClauseFromFilter, Set alreadyFetchedDocs) throws Exception {

		HashMap docIdsVsBusInfo = new HashMap();

		// Get all active project ids first

		StringList busSelects = new StringList();
		// Only ids are needed for the projects.
		busSelects.addElement("id");
		String projectType = MCADMxUtil.getActualNameForAEFData(context, "type_Project");
		// Active projects of the resolved Project type.
		Query query = new Query();
		query.setBusinessObjectType(projectType);
		query.setWhereExpression("('current' == 'Active')");

		ArrayList activeProjectIds = new ArrayList();
		// recordsToReturn is reused as the page size of the project query.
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
		// Maps each workspace to its document ids, filtered by type and the filter clause.
		Map workspaceVsFileIds = folderUtil.getDocumentListForWorkspaces(context, activeProjectIds, globalConfigObject.getAllMappedTypes(), whereClauseFromFilter);
		
		// Merges the per-workspace lists into one set, so a document in two workspaces counts
		// once.
		Iterator ite = workspaceVsFileIds.values().iterator();		
		Set docIds = new HashSet();
		while(ite.hasNext()) {
			ArrayList fileIds = (ArrayList)ite.next();
			docIds.addAll(fileIds);
		}
		
		// Documents already returned by the owner query are dropped.
		docIds.removeAll(alreadyFetchedDocs);
		
		Collection fetchDocIds = null;
		// With a positive limit only that many ids are taken in set iteration order, e.g. limit 3
		// with 5 ids fetches 3; with 0 or a negative limit all remaining ids are fetched.
		if(recordsToReturn > 0 && docIds.size() > 0) {
			fetchDocIds = new ArrayList();
			Iterator docIdsIte = docIds.iterator();
			while(fetchDocIds.size() < recordsToReturn && docIdsIte.hasNext())			
				fetchDocIds.add( (String) docIdsIte.next());
		} else {
			fetchDocIds = docIds;
		}
		// Nothing to read when no ids remain.
		if(fetchDocIds.size() > 0) {
			String[] busIdArr = new String[fetchDocIds.size()];
			fetchDocIds.toArray(busIdArr);
			// Get object select details of the documents obtained
			BusinessObjectWithSelectList busList = BusinessObject.getSelectBusinessObjectData(context, busIdArr, selectStringList);
            // Each fetched document keyed by its id.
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
		// The query child holds the workspace name param.
		IEFXmlNode query = node.getChildByName("query");
		IEFXmlNode outputControl = node.getChildByName("output");
		
		// Filter children become a where clause for both document queries.
		Enumeration filterEnum = node.getChildrenByName("filter");
		 
		// -1 when the output node has no limit.
		int recordsToReturn = -1;
		
		// The output node's limit attribute sets the cap.
		if(null != outputControl ) {
			String countStr = outputControl.getAttribute("limit");
			if(countStr != null ) {
				// A non-numeric limit throws NumberFormatException.
				recordsToReturn = Integer.parseInt(countStr);
			}
		}
		// Basic columns plus preview selects.
		StringList selectStringlist = new StringList();
		selectStringlist.addElement("id");
		selectStringlist.addElement("type");
		selectStringlist.addElement("name");
		selectStringlist.addElement("revision");

		//**Adding preview select data to the contentList
		previewUtil.addPreviewSelectList(selectStringlist,true);

		// Stays null without filters; the helpers then add no filter clause.
		String whereClauseFromFilter = null;
		// Filters only become a clause when present.
		if(filterEnum.hasMoreElements()) {
			whereClauseFromFilter = getWhereClauseFromFilters(context, filterEnum, false, false);
		}
		
		// Filled by one of the two branches below.
		HashMap businessObjs = null;
      
		// The first param names the virtual workspace.
		String queryObjName = query.getChildByName("param").getFirstChild().getContent();
		// AllMyDocuments returns only documents owned by the user.
		if(queryObjName.equals("AllMyDocuments")) {
			businessObjs = getAllMyDocumentsForVirtualWorkspace(context, selectStringlist, recordsToReturn, whereClauseFromFilter);
		} else if(queryObjName.equals("MyCloud")) {
			// MyCloud starts with the same owned documents.
			businessObjs = getAllMyDocumentsForVirtualWorkspace(context, selectStringlist, recordsToReturn, whereClauseFromFilter);
			// MyCloud only adds project documents when the owned set is below the limit, passing
			// the remaining count; e.g. limit 10 with 4 owned asks for 6 more, and the key set
			// lets the helper skip the 4 already found.
			if(recordsToReturn < 0 || businessObjs.size() < recordsToReturn)
				businessObjs.putAll(getMyCloudDocumentsVirtualWorkspace(context, selectStringlist,recordsToReturn-businessObjs.size(), whereClauseFromFilter, businessObjs.keySet()));
		}

		//stage all the info we need in maps
		HashMap previewURLs = new HashMap();
		// Column values per id.
		HashMap infoColumns = new HashMap(); 
		
		// Row order list of {id} entries.
		MapList result = new MapList();
		// Rows follow HashMap key order.
		Iterator ite = businessObjs.keySet().iterator();
		while(ite.hasNext()) {
			String fileId = (String)ite.next();
			
			// flatten the results
          BusinessObjectWithSelect rootBusObj = (BusinessObjectWithSelect) businessObjs.get(fileId);
          // Preview data and columns for this document.
          Hashtable previewHashTable = new Hashtable();
          Hashtable columnValues = new Hashtable();

    		String objectType = (String)rootBusObj.getSelectData("type");
    		String objectName = (String)rootBusObj.getSelectData("name");
    		String objectRev  = (String)rootBusObj.getSelectData("revision");

          columnValues.put("oid", fileId);
          columnValues.put("type", objectType);
          columnValues.put("name", objectName);
          columnValues.put("revision", objectRev);
          
          // The stored preview Hashtable is filled right after.
          previewURLs.put(fileId, previewHashTable);
          previewUtil.addPreviewFileInfo(rootBusObj,previewHashTable);        
          infoColumns.put(fileId, columnValues);
          
          // Each row holds only its id.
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
		// The query child holds the workspace id.
		IEFXmlNode query = node.getChildByName("query");
		IEFXmlNodeImpl outputNode = node.getChildByName("output");
		
		// The first param holds the workspace id.
		IEFXmlNode idNode = query.getChildByName("param");
		String idString = idNode.getFirstChild().getContent();
		// A missing id is reported with IEF0072100247.
		if(null == idString || "".equalsIgnoreCase(idString) ) {
	        MCADServerException.createManagedException("IEF0072100247" , _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072100247"), null);
		}

		// Only the workspace itself is read.
		String[] businessObjectIds = new String[1];
		businessObjectIds[0] = idString;

		// Passed as eval input to prepareResultNode.
		HashMap fixedParams = new HashMap();
		fixedParams.put("workspaceid", idString);
		
		// Member selects go through the workspace member relationship.
		String toStr ="from[" + DomainObject.RELATIONSHIP_WORKSPACE_MEMBER + "].to.";
		String projectMemberIDSel = toStr + "id";
		String projectMemberTypeSel = toStr + "type";
		String projectMemberNameSel = toStr + "name";
		String projectMemberRevSel = toStr + "revision";
		String projectMemberStateSel = toStr + "current";
		// Project access select on the project members relationship.
		String projectMemberAccessSel = "from[" + DomainObject.RELATIONSHIP_PROJECT_MEMBERS + "].to." + DomainObject.getAttributeSelect(DomainObject.ATTRIBUTE_PROJECT_ACCESS);
		
		//Selects for the workspace owner and its members
		StringList busSelects = new StringList(6);
		// The workspace owner is compared with member names below.
		busSelects.add("owner");
		busSelects.add(projectMemberIDSel);
		busSelects.add(projectMemberTypeSel);
		busSelects.add(projectMemberNameSel);
		busSelects.add(projectMemberRevSel);
		busSelects.add(projectMemberStateSel);
		busSelects.add(projectMemberAccessSel);
		
	    // One call reads the workspace and all its member lists.
	    BusinessObjectWithSelectList busWithSelectList = BusinessObject.getSelectBusinessObjectData(context, businessObjectIds, busSelects);
	    // The workspace is the only requested id, so element 0.
	    BusinessObjectWithSelect workspaceBus = (BusinessObjectWithSelect)busWithSelectList.elementAt(0);
	    String workspaceOwner = workspaceBus.getSelectData("owner");
	    
	    // Each select returns a parallel list over the member connections, so index i in all of
	    // them describes the same member.
	    StringList oidList   = workspaceBus.getSelectDataList(projectMemberIDSel);
	    StringList typeList  = workspaceBus.getSelectDataList(projectMemberTypeSel);
	    StringList nameList  = workspaceBus.getSelectDataList(projectMemberNameSel);
	    StringList revList   = workspaceBus.getSelectDataList(projectMemberRevSel);
	    StringList stateList = workspaceBus.getSelectDataList(projectMemberStateSel);
	    
	    MapList result = new MapList();
		HashMap infoMAP = new HashMap();
		// A workspace without members returns no rows.
		if(oidList != null && !oidList.isEmpty()) {

			for(int i = 0;i<oidList.size();i++) {
				String state = (String) stateList.elementAt(i);
				// Only Active members become rows; the owner is flagged with isowner=true by
				// comparing the member name with the workspace owner.
				if(state.equals("Active")) {
					String oid = (String)oidList.elementAt(i);
					String ownerName = (String) nameList.elementAt(i);
					HashMap map = new HashMap(1);
			        map.put("id", oid);
			        map.put("name", ownerName);
			        // Name comparison decides the owner flag.
			        if(ownerName.equals(workspaceOwner)) {
			          map.put("isowner","true");
			        }
			        result.add(map);
			      	//Put this map in a hashtable
					Hashtable hash=new Hashtable();
					// Columns of the member.
					hash.put("type", (String) typeList.elementAt(i) );
					hash.put("name", ownerName);
					hash.put("oid", oid);
					hash.put("revision", (String) revList.elementAt(i) );
					
					// Columns keyed by member id.
					infoMAP.put(oid, hash);
				}
			}
		}
		
		// fixedParams is passed as eval input; no preview info.
		return prepareResultNode(context,commandName,outputNode,result,infoMAP, null, fixedParams , null,false);
	}
	
	
	/**
	 * Resolves the workspace through getActualObjIdFromQueryNode with the workspaceid,
	 * workspacepid and workspacelid params and the Project type as the type to skip, then lists
	 * its folders with expand level 0.
	 */
	public IEFXmlNode workspacevaultlist(
	        Context context,
	        IEFXmlNode node)
	        throws Exception
	{
	    IEFXmlNode query = node.getChildByName("query");
	    // Project type is passed as the type to skip during resolution.
	    String actualObjectId = getActualObjIdFromQueryNode(context, query, "workspaceid", "workspacepid", "workspacelid", MCADMxUtil.getActualNameForAEFData(context, "type_Project"));

	    // Expand level 0 is passed to the folder helper.
	    return getFolderList(context, node, actualObjectId, (short) 0);
	}
	
	
    /**
     * Lists the documents of one folder, resolved from the folderid, folderpid and folderlid
     * params; the foldertype param selects the relationship used by getDocumentList.
     */
    public IEFXmlNode workspacevaultitems(
     	        Context context,
     	        IEFXmlNode node)
     	        throws Exception
       {
        
        IEFXmlNodeImpl query = node.getChildByName("query");
        // No type to skip.
        String actualObjectId = getActualObjIdFromQueryNode(context, query, "folderid", "folderpid", "folderlid", null);
                       
        //First object goes as folder or file?            
        String nFolder = getParameterValue(query,"foldertype");
        
        // "projectfolder" as foldertype switches to the Rev2 relationship in getDocumentList.
        return getDocumentList(context, node, actualObjectId, nFolder);
            
      }	

    /**
     * Lists documents under the given workspaces or folders. One evaluate[...] select combines
     * basic criteria, filters, the advanced clause and the version rule; folderUtil expands the
     * folders and returns the document ids per folder that pass it. All documents are then read in
     * one batch and each row gets its folder path and logical-id path, with instance objects
     * lacking a path linked to their family path afterwards.
     */
    public IEFXmlNode getWorkspaceFolderContent(Context context, IEFXmlNode queryNode, ArrayList workspaceOrFolderList) throws Exception {
        IEFSimpleObjectExpander expansionMap;
        String queryName = queryNode.getAttribute("name");
        IEFXmlNode outputNode = queryNode.getChildByName("output");
        MapList resultMapList = new MapList();
        HashMap objectInformationTable = new HashMap();
        Map folderDocListMap;
        HashMap fileinfoMap = new HashMap();
        HashMap oidToPathMap = new HashMap();
        HashMap oidToFamilyMap = new HashMap();
        Hashtable folderListDocumentListMapForInstanceHandling = new Hashtable();
        Set instanceOids = new HashSet();
        // Same flag defaults as performUserSearch.
        boolean caseSensitive = MCADUtil.getBoolean(queryNode.getAttribute("casesensitive"), true);
        boolean processInstances = MCADUtil.getBoolean(queryNode.getAttribute("processinstances"));
        boolean processAllVersions = MCADUtil.getBoolean(queryNode.getAttribute("processallversion"));
        // Only the first workspaceorfolder child's foldertype and expandlevel are read.
        String folderType = queryNode.getChildByName("workspaceorfolder").getAttribute("foldertype");
        String TYPE_PROJECT = MCADMxUtil.getActualNameForAEFData(context, "type_Project");
        String TYPE_PROJECTVAULT = MCADMxUtil.getActualNameForAEFData(context, "type_ProjectVault");
        String TYPE_PROJECTSPACE = MCADMxUtil.getActualNameForAEFData(context, "type_ProjectSpace");
        String TYPE_PROJECTMANAGEMENT = 
            MCADMxUtil.getActualNameForAEFData(context, "type_ProjectManagement");
        // Kinds exempted from the version rule here: project vault and project management only.
        StringBuffer projectTypes = new StringBuffer(200);
        projectTypes.append(TYPE_PROJECTVAULT).append(",")
          .append(TYPE_PROJECTMANAGEMENT);
        String typeList = projectTypes.toString();
        boolean isProjectFolder = false;
        // "projectfolder" switches the folder filter and vault select to the Rev2 relationship.
        if (!MCADStringUtils.isNullOrEmpty(folderType) && 
            folderType.equals("projectfolder")) {
          isProjectFolder = true;
        }
        StringList selectableList = new StringList();
        // The whole clause is wrapped as evaluate[( ... )] so it is evaluated per object as a
        // select; basic criteria always contribute five terms joined by &&, each "true" when
        // absent.
        StringBuffer whereBuffer = new StringBuffer("evaluate[(");
        // Type, name, owner, vault and revision terms.
        whereBuffer.append(getWhereClauseFromBasicCriteria(context, queryNode, processInstances, processAllVersions));
        Enumeration enuFilterNode = queryNode.getChildrenByName("filter");
        // Filters are joined with &&.
        if (enuFilterNode.hasMoreElements())
        {
          // isProjectFolder picks the relationship for the NotFromThisFolderOnly filter.
          whereBuffer.append(" && ").append(getWhereClauseFromFilters(context, enuFilterNode, false, isProjectFolder));
        }
        
        // Advanced criteria are joined with && when non-empty.
        if (queryNode.getChildrenByName("advanced").hasMoreElements())
        {
          // "~~" is passed, but getWhereExpString picks its comparator per property.
          String advancedquery = getWhereExpString(new StringBuffer(), 
            queryNode.getChildByName("advanced"), "~~", false, processAllVersions, processInstances, caseSensitive);
          if ((advancedquery != null) && (!advancedquery.isEmpty()))
          {
            whereBuffer.append(" && ( ").append(advancedquery).append(" )");
          }
        }
        
        // Unless all versions are requested, version objects are excluded except for the exempt
        // kinds.
        if (!processAllVersions) {
          // The buffer already holds "evaluate[(" and the basic terms, so this branch appends with
          // &&.
          if (!"".equals(whereBuffer.toString().trim())) {
            // Joined with && to the criteria.
            whereBuffer.append(" && ( attribute[Is Version Object] == False || type.kindof[" + typeList + "] ~~ true)");
          } else
          {
            whereBuffer.append("( attribute[Is Version Object] == False || type.kindof[" + typeList + "] ~~ true )");
          }
        }
        // Closes both the parenthesis and the evaluate bracket.
        whereBuffer.append(")]");
        // Passed to folderUtil as the validity select.
        String SELECT_IS_VALID_DOCUMENT = whereBuffer.toString();
        logger.logDebug(
          "[IEFSearchHandler:getWorkspaceFolderContent] SELECT_IS_VALID_DOCUMENT = " + SELECT_IS_VALID_DOCUMENT);
        
        // Expand level defaults to 1.
        String expLevel = queryNode.getChildByName("workspaceorfolder").getAttribute("expandlevel");
        short expandLevel = 1;
        // A non-numeric value throws NumberFormatException.
        if ((null != expLevel) && (!"".equals(expLevel))) {
          expandLevel = (short)Integer.parseInt(expLevel);
        }
        // 0 when the output has no limit attribute.
        int limit = 0;
        if (null != outputNode) {
          String limitStr = outputNode.getAttribute("limit");
          if (limitStr != null) {
            // Passed on to the folder listing.
            limit = Integer.parseInt(limitStr);
          }
        }
        
        // Expands all requested workspaces once; the result feeds both calls below.
        expansionMap = folderUtil.getSimpleObjectExpanded(context, 
          workspaceOrFolderList, expandLevel, SELECT_IS_VALID_DOCUMENT);
        // Per workspace: map of folder id to document ids, plus marker keys.
        folderDocListMap = 
          folderUtil.getFolderListDocumentListMapForWorkspaces(
          context, 
          expansionMap, 
          this.globalConfigObject, workspaceOrFolderList, 
          this._integrationName, expandLevel, SELECT_IS_VALID_DOCUMENT, limit, processInstances, processAllVersions, 
          folderType);
        
        // Per workspace: MapList of folder entries with id and parentid.
        Hashtable hstFolderLst = 
          folderUtil.getWorkspaceFolderIds(context, 
          expansionMap, workspaceOrFolderList, null, 
          expandLevel);
        // All document ids across workspaces, read in one batch later.
        Set docIds = new HashSet();
        HashMap nodeListPerWSMap = new HashMap();
        // For each workspace: collect its folder ids and their parents into folStrSet, always
        // including the workspace itself, and its document ids from the per-folder map.
        for (int wsofCount = 0; wsofCount < workspaceOrFolderList.size(); wsofCount++) {
          Hashtable hstWSFInfo = new Hashtable();
          String wsOid = (String)workspaceOrFolderList.get(wsofCount);
          // Folder entries of this workspace.
          MapList wsFolList = (MapList)hstFolderLst.get(wsOid);
          Iterator itrMapListFolder = wsFolList.iterator();
          Set folStrSet = new HashSet();
          // Both the folder and its parent are added.
          while (itrMapListFolder.hasNext()) {
            HashMap mapFolderNode = (HashMap)itrMapListFolder.next();
            String folderId = (String)mapFolderNode.get("id");
            String parentId = (String)mapFolderNode.get("parentid");
            folStrSet.add(folderId);
            folStrSet.add(parentId);
          }
          
          // Ensures the workspace is among the folders used for path lookup.
          if (!folStrSet.contains(wsOid)) {
            folStrSet.add(wsOid);
          }
          
          // Ids to show for this workspace.
          Set docOids = new HashSet();
          if (folderDocListMap != null)
          {
            // Entries of this workspace, keyed by folder.
            HashMap valuePerFolder = (HashMap)folderDocListMap.get(wsOid);
            if (valuePerFolder != null) {
              // Keys are folder ids plus two marker keys; folder keys other than the workspace
              // itself and the markers are added as ids too, so subfolders appear as rows
              // alongside documents.
              for (String folTmp1 : (Set<String>) valuePerFolder.keySet())
              {
                StringList docList = (StringList)valuePerFolder.get(folTmp1);
                // The workspace itself and the two markers are not rows.
                if ((!wsOid.equals(folTmp1)) && 
                  (!"DOCLISTFORFOLDERNOTINRESPONSE".equals(folTmp1)) && 
                  (!"NONFILTEREDDOCLIST".equals(folTmp1)))
                {
                  docOids.add(folTmp1);
                }
                // Documents of each folder are added.
                if (null != docList)
                    docOids.addAll(docList);
              }
            }
            StringList nonFilteredDocList = null;
            // Documents listed under NONFILTEREDDOCLIST are marked match=false in their rows
            // later.
            if ((valuePerFolder != null) && (valuePerFolder.containsKey("NONFILTEREDDOCLIST")))
            {
              nonFilteredDocList = (StringList)valuePerFolder.get("NONFILTEREDDOCLIST");
              hstWSFInfo.put("nonFilteredIdList", nonFilteredDocList);
            }
            
            // Collected for the batch read.
            docIds.addAll(docOids);
            
            // Per-workspace ids and folders, read back in the row loop.
            hstWSFInfo.put("IdsList", docOids);
            hstWSFInfo.put("allWSFolderIds", folStrSet);
          }
          
          nodeListPerWSMap.put(wsOid, hstWSFInfo);
        }
        
        String strCollabSpaceSelect = "";

        // Project folders use the Rev2 vaulted documents relationship for the vault id select.
        if (isProjectFolder)
        {
          // Rev2 vault id select for project folders.
          strCollabSpaceSelect = "to[" + 
            MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocumentsRev2") + 
            "].from[" + TYPE_WORKSPACE_VAULT + "].id";
        } else {
          // Otherwise the vault select from the constructor.
          strCollabSpaceSelect = GET_VAULT_IDS;
        }
        
        MCADMxUtil localMxUtil = this.mxUtil;
        String SELECT_IS_VER_OBJ = 
          "attribute[" + 
          MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject") + "]";
        
        // Basic columns, ids, lock info, latest version, vault id, CAD type, version flag and
        // title.
        selectableList.add("name");
        selectableList.add("id");
        selectableList.add("revision");
        selectableList.add("type");
        // Logical and physical ids.
        selectableList.add(this.SELECT_LOGICALID);
        
        selectableList.add(this.SELECT_PHYSICALID);
        
        selectableList.addElement(this.ATTR_LOCKINFO);
        selectableList.addElement(this.SELECT_LATEST_VERSION_ID);
        selectableList.add(strCollabSpaceSelect);
        selectableList.add(this.SELECT_ATTR_CAD_TYPE);
        selectableList.add(SELECT_IS_VER_OBJ);
        selectableList.add(DomainObject.SELECT_ATTRIBUTE_TITLE);
        // Version results report their major's logical id, so that select is added when needed.
        if ((processAllVersions) || (processInstances))
        {
          selectableList.add(this.SELECT_ON_MAJOR + this.SELECT_LOGICALID);
          selectableList.add(this.SELECT_ATTR_IS_VEROBJ);
        }
        
        // Pre-checkout evaluation needs the active minor type and revision.
        boolean lPreCheckOutEvaluationEnabled = this.serverGeneralUtil.isPreCheckOutEvaluationEnabled(
          context, this._integrationName);
        if (lPreCheckOutEvaluationEnabled) {
          selectableList.add(this.SELECT_EXPRESSION_ACTIVE_MINOR_TYPE);
          selectableList.add(this.SELECT_EXPRESSION_ACTIVE_MINOR_REV);
        }
        
        // Preview selects need previewUtil, created in search().
        this.previewUtil.addPreviewSelectList(selectableList, true);
        
        Hashtable businessObjectTable = new Hashtable();
        
        // A single batch read for all workspaces' documents.
        if (!docIds.isEmpty()) {
          String[] docIdArray = new String[docIds.size()];
          docIds.toArray(docIdArray);
          BusinessObjectWithSelectList objectList = BusinessObject.getSelectBusinessObjectData(
            context, docIdArray, selectableList);
          // Indexed by id for the row loop.
          for (int i = 0; i < objectList.size(); i++) {
            BusinessObjectWithSelect busWithSel = 
              (BusinessObjectWithSelect)objectList.elementAt(i);
            businessObjectTable.put(busWithSel
              .getSelectData("id"), busWithSel);
          }
        }
        
        // Rows are built per workspace, in request order.
        for (int wsofCount = 0; wsofCount < workspaceOrFolderList.size(); wsofCount++)
        {
          // Info stored by the first loop for this workspace.
          Hashtable docs = (Hashtable)nodeListPerWSMap.get(workspaceOrFolderList.get(wsofCount));
          
          Set docListIds = (Set)docs.get("IdsList");
          Set folStrSet = (Set)docs.get("allWSFolderIds");
          StringList nonFilteredDocList1 = (StringList)docs.get("nonFilteredIdList");
          // Workspaces without documents add no rows.
          if (!docListIds.isEmpty()) {
            String[] docIdArray = new String[docListIds.size()];
            docListIds.toArray(docIdArray);
            // docIdArray is a snapshot of the set, so index i maps to one id.
            for (int i = 0; i < docListIds.size(); i++) {
              BusinessObjectWithSelect busWithSel = (BusinessObjectWithSelect)businessObjectTable.get(docIdArray[i]);
              
              Hashtable mxtbldata = new Hashtable();
              Hashtable fileInfo = new Hashtable();
              String oid = busWithSel.getSelectData("id");
              // One MQL call per object returns "organization title,project title"; both are used
              // only when exactly two comma-separated values come back, so a title containing a
              // comma leaves both empty.
              Vector vAttributeValues = 
                MCADUtil.getVectorFromString(MqlUtil.mqlCommand(
                context, "print bus $1 select $2 $3 dump", 
                new String[] { oid, 
                "organization.property[Title].value", "project.property[Title].value" }), ",");
              
              String cs = "";
              String org = "";
              
              // Project title is the second value, organization the first.
              if (vAttributeValues.size() == 2)
              {
                cs = (String)vAttributeValues.get(1);
                org = (String)vAttributeValues.get(0);
              }
              
              String type = busWithSel.getSelectData("type");
              String cadType = busWithSel.getSelectData(this.SELECT_ATTR_CAD_TYPE);
              
              mxtbldata.put("type", type);
              mxtbldata.put("cadtype", cadType);
              mxtbldata.put("name", busWithSel.getSelectData("name"));
              mxtbldata.put("oid", busWithSel.getSelectData("id"));
              mxtbldata.put("revision", busWithSel.getSelectData("revision"));
              
              mxtbldata.put("title", busWithSel
                .getSelectData(DomainObject.SELECT_ATTRIBUTE_TITLE));
              // Version objects report their major's logical id when versions or instances are
              // processed.
              if (((processAllVersions) || (processInstances)) && 
                (new Boolean(busWithSel.getSelectData(SELECT_IS_VER_OBJ))
                .booleanValue())) {
                mxtbldata.put("lid", busWithSel
                  .getSelectData(this.SELECT_ON_MAJOR + 
                  this.SELECT_LOGICALID));
                mxtbldata.put("isversionobject", busWithSel.getSelectData(this.SELECT_ATTR_IS_VEROBJ));
              } else {
                // Otherwise the object's own logical id.
                mxtbldata.put("lid", busWithSel
                  .getSelectData(this.SELECT_LOGICALID));
              }
              mxtbldata.put("phid", busWithSel.getSelectData(
                this.SELECT_PHYSICALID));
              mxtbldata.put("lockinfo", busWithSel.getSelectData(
                this.ATTR_LOCKINFO));
              mxtbldata.put("latestversion", busWithSel.getSelectData(
                this.SELECT_LATEST_VERSION_ID));
              mxtbldata.put("collabspace", cs);
              mxtbldata.put("org", org);
              
              // Stays empty when no path applies.
              String pathTemp = "";
              // Documents outside the filter are still listed but flagged match=false.
              if ((null != nonFilteredDocList1) && (nonFilteredDocList1.contains(oid))) {
                mxtbldata.put("match", "false");
              }
              
              // Pre-checkout evaluation only runs for objects with a CAD type.
              if ((!MCADStringUtils.isNullOrEmpty(cadType)) && 
                (lPreCheckOutEvaluationEnabled))
              {
                String strToolId = getPreCheckoutEvalJPOResult(context, busWithSel, 
                  new BusinessObject(busWithSel.getSelectData("id")));
                
                if (strToolId == null)
                  strToolId = "";
                mxtbldata.put("precheckouteval", strToolId);
              }
              
              // Paths are cached per id in oidToPathMap: workspace-like types get their own folder
              // path with "/" separators, other objects their path within the collected folders,
              // several paths joined by "|".
              if (oidToPathMap.containsKey(oid)) {
                pathTemp = (String)oidToPathMap.get(oid);
              } else if ((TYPE_PROJECT.equals(type)) || 
                (TYPE_PROJECTSPACE.equals(type)) || 
                (TYPE_PROJECTVAULT.equals(type))) {
                // Cached for later rows with the same id.
                pathTemp = 
                  folderUtil.getWorkspaceFolderPath(
                  context, oid, 
                  "/", 
                  "@@", true);
                
                oidToPathMap.put(oid, pathTemp);
              }
              else {
                // Path through the collected folders of this workspace.
                pathTemp = 
                  folderUtil.getPathForBusObject(
                  context, folStrSet, oidToPathMap, oidToFamilyMap, busWithSel, "|", 
                  "@@", true, folderType);
              }
              
              // Instance-like objects without a folder path are collected so their family's path
              // can be added later.
              if ((processInstances) && (("".equals(pathTemp)) && 
                (this.globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))))
              {
                instanceOids.add(oid);
              }
              
              // each token is "<path>@@<lid path>"; for project types the last segment is dropped
              StringBuffer pathTemp1 = new StringBuffer();
              // Built in step with pathTemp1.
              StringBuffer pathLidTemp = new StringBuffer();
              // Each token is "path@@lidpath". E.g. "WS/F1@@L1/L2|WS/F2@@L1/L3" gives path
              // "WS/F1|WS/F2" and pathlid "L1/L2|L1/L3"; for a workspace-like type "WS/F1@@L1/L2"
              // gives "WS" and "L1".
              StringTokenizer strTknzr = new StringTokenizer(pathTemp, "|");
              while (strTknzr.hasMoreTokens())
              {
                String pathWithLid = strTknzr.nextToken();
                
                // Position of the separator between the name path and the logical id path.
                int nStrIndx = pathWithLid.indexOf("@@");
                
                // Later tokens are separated by "|" in both outputs.
                if (pathTemp1.length() > 0) {
                  pathTemp1.append("|");
                  pathLidTemp.append("|");
                }
                
                // Name path before "@@", logical id path after it.
                String subStringPath = pathWithLid.substring(0, nStrIndx);
                String subStringLidPath = pathWithLid.substring(nStrIndx + 2);
                
                // Workspace-like objects drop their own last segment, so their path names the
                // parent.
                if ((TYPE_PROJECT.equals(type)) || 
                  (TYPE_PROJECTSPACE.equals(type)) || 
                  (TYPE_PROJECTVAULT.equals(type)))
                {
                  // A path without '/' adds nothing for that token.
                  int nStrIndx1 = subStringPath.lastIndexOf("/");
                  if (nStrIndx1 != -1) {
                    pathTemp1.append(subStringPath.substring(0, nStrIndx1));
                  }
                  
                  int nStrIndx2 = subStringLidPath.lastIndexOf("/");
                  if (nStrIndx2 != -1)
                    pathLidTemp.append(subStringLidPath.substring(0, nStrIndx2));
                } else {
                  pathTemp1.append(subStringPath);
                  pathLidTemp.append(subStringLidPath);
                }
              }
              
              // Final path columns.
              mxtbldata.put("path", pathTemp1.toString());
              mxtbldata.put("pathlid", pathLidTemp.toString());
              
              // Row columns keyed by id.
              objectInformationTable.put(oid, mxtbldata);
              fileinfoMap.put(oid, fileInfo);
              
              // Preview data is added to the Hashtable already stored in fileinfoMap.
              this.previewUtil.addPreviewFileInfo(busWithSel, fileInfo);
              // Each row holds only its id.
              HashMap tmpMap = new HashMap(3);
              tmpMap.put("id", oid);
              resultMapList.add(tmpMap);
            }
          }
          
          // Instances collected so far are resolved to families after each workspace.
          if (processInstances) {
            Hashtable tmpInstanceOids = 
              this.serverGeneralUtil.getValidObjectIdToGetParent(
              context, instanceOids);
            // isCreateInstance false means only the path columns of existing rows are updated, so
            // the null row list and preview map are never touched.
            getFamilyForInstanceObject(context, tmpInstanceOids, 
              oidToPathMap, oidToFamilyMap, 
              objectInformationTable, null, null, 
              true, false, folderType);
          }
        }
        // An empty eval-input map is passed, and preview info is requested.
        return prepareResultNode(context, queryName, outputNode, resultMapList, 
          objectInformationTable, fileinfoMap, new HashMap(), null, true);
    }
    
    /**
     * Joins five criteria with &&; "*" or an absent vault becomes "true". E.g. only name "A*" and
     * type "T" given, with name, owner and revision requests present or "*": "type matchlist
     * "T"',' && name matchlist "A*"',' && ...".
     */
    private String getWhereClauseFromBasicCriteria(Context context, IEFXmlNode options, boolean processInstances, boolean processAllVersions) throws Exception
    {
        StringBuffer sbWhereExp = new StringBuffer();
        sbWhereExp.append(getWhereClause(options, "type", processInstances, processAllVersions));
        sbWhereExp.append(" && ");
        sbWhereExp.append(getWhereClause(options, "name"));
        sbWhereExp.append(" && ");
        sbWhereExp.append(getWhereClause(options, "owner"));
        sbWhereExp.append(" && ");
        sbWhereExp.append(getWhereClause(options,"vault"));
        sbWhereExp.append(" && ");
        sbWhereExp.append(getWhereClause(options, "revision"));
        
        return sbWhereExp.toString();
    }
    
    /**
     * Convenience overload without instance or version handling.
     */
    private StringBuffer getWhereClause(IEFXmlNode options, String param) throws Exception
    {
        return getWhereClause(options, param, false, false);
    }
    
    /**
     * Builds one "param matchlist "v1,v2"','" term (smatchlist when the system is not case
     * sensitive) for the named child. For type with processInstances the instance types are added
     * first. Values pass through a HashSet, so "A*,B*" may come out as "B*,A*".
     */
    private StringBuffer getWhereClause(IEFXmlNode options, String param, boolean processInstances, boolean processAllVersions) throws Exception
    {
        String matchStr = "";
        StringBuffer sbWhereClause = new StringBuffer();
        // The child's first content is the pattern.
        if (null != options.getChildByName(param)) {
          matchStr = options.getChildByName(param).getFirstChild().getContent();
        } else if ("vault".equals(param)) {
          matchStr = "*";
        }
        // Comma values become a set, dropping duplicates.
        Set types =  new HashSet(MCADUtil.getVectorFromString(matchStr, ","));
        // processInstances is only passed true for the type criterion.
        if (processInstances)
        {
          Vector vInstanceType = new Vector();
          
          // Without the mapping attribute every instance-like type is added.
          if (!this.globalConfigObject.hasFamilyInstanceMappingAttribute()) {
            vInstanceType = this.globalConfigObject.getBusTypesForClass("TYPE_INSTANCE_LIKE");
          }
          else {
            Iterator itr = types.iterator();
            while (itr.hasNext()) {
              String type = (String)itr.next();
              Vector vInstanceTypes = this.globalConfigObject.getCorrespondingInstanceTypeForFamily(type);
              if (!vInstanceTypes.isEmpty()) {
                vInstanceType.addAll(vInstanceTypes);
              }
            }
          }
          
          // Instance types join the searched values.
          types.addAll(vInstanceType);
        }
        
        for (Iterator iterator = types.iterator(); iterator.hasNext();) {
          String type = (String)iterator.next();
          this.globalConfigObject.isMCADType(type);
        }
        
        // Rebuilt as a comma list from the set.
        matchStr = MCADUtil.getStringFromCollection(types, ",");
        // "*" alone means no restriction and yields the literal "true" so the && chain stays
        // valid.
        if (!"*".equals(matchStr)) {
          // Session setting decides between matchlist and smatchlist.
          boolean lIsSystemCaseSensitive = this._integSessionData.isSystemCaseSensitive();
          
          if (null != this.logger) {
            this.logger.logDebug("MCADCheckinPageMatrixData.getWhereClause => lIsSystemCaseSensitive = " + 
              lIsSystemCaseSensitive);
          }
          // smatchlist is used when the system is not case sensitive.
          String lMatchListType = "matchlist";
          if (!lIsSystemCaseSensitive) {
            lMatchListType = "smatchlist";
          }
          
          if (null != this.logger) {
            this.logger.logDebug("MCADCheckinPageMatrixData.getWhereClause => lMatchListType = " + lMatchListType);
          }
          
          // e.g. name with "A*,B*" on a case-sensitive system gives: name matchlist "A*,B*"','.
          sbWhereClause.append(param).append(" " + lMatchListType + " \"").
            append(toMatchPattern(matchStr)).append("\"','");
        } else {
          // No restriction.
          sbWhereClause.append("true");
        }
        
        if (null != this.logger) {
          this.logger.logDebug("MCADCheckinPageMatrixData.getWhereClause => whereClause = " + sbWhereClause);
        }
        
        return sbWhereClause;
    }
    
    // a double quote would end the quoted match list, so it is matched as a single-character wildcard
    private static String toMatchPattern(String value)
    {
        // Null becomes an empty string.
        return (value == null) ? "" : value.replace('"', '?');
    }
    
    /**
     * Chooses by the content param: missing, empty or "all" merges documents and folders, "folder"
     * lists folders one level deep, "document" lists documents; any other value returns null.
     * Exceptions are printed and rethrown.
     */
    public IEFXmlNode workspacecontent(Context context, IEFXmlNode queryNode) throws Exception
    {
        IEFXmlNode resultNode = null;
        try
        {
          IEFXmlNodeImpl node = (IEFXmlNodeImpl)queryNode.getChildByName("query");
          // Parent resolved from the parentid, parentphid and parentlid params.
          String oid = getActualObjIdFromQueryNode(context, node, "parentid", "parentphid", "parentlid", null);
          // Content selector.
          String pcontent = getParameterValue(node, "content");

          // Default: documents followed by folders.
          if ((pcontent == null) || (pcontent.trim().equals("")) || (pcontent.trim().equalsIgnoreCase("all")))
          {
            resultNode = 
              getFolderAndDocumentList(context, queryNode, oid);
          }
          else if (pcontent.trim().equalsIgnoreCase("folder"))
          {
            // One level of folders.
            short expandLevel = 1;
            resultNode = getFolderList(context, queryNode, oid, expandLevel);
          }
          else if (pcontent.trim().equalsIgnoreCase("document"))
          {
            // Documents with the default relationship.
            resultNode = getDocumentList(context, queryNode, oid, null);
          }

        }
        catch (Exception e)
        {
          // Printed to standard error before rethrowing.
          e.printStackTrace();
          throw e;
        }
        
        return resultNode;
    }
    
    /**
     * Lists the folders under oid up to expandLevel. An empty id is reported with IEF0072100247;
     * folderUtil fills the row list and per-id attributes, and evaluatecolumns=false is passed as
     * eval input.
     */
    private IEFXmlNode getFolderList(Context context, IEFXmlNode queryNode, String oid, short expandLevel) throws Exception {
        // Empty ids are rejected.
        if ((null == oid) || ("".equalsIgnoreCase(oid))) {
          MCADServerException.createManagedException("IEF0072100247", this._integSessionData
            .getStringResource("mcadIntegration.Server.Message.IEF0072100247"), null);
        }
        
        String queryName = queryNode.getAttribute("name");
        IEFXmlNodeImpl outputNode = (IEFXmlNodeImpl)queryNode.getChildByName("output");
        MapList finalObjectLst = new MapList();
        HashMap attributeMap = new HashMap();
        // Fills finalObjectLst and attributeMap in place.
        this.folderUtil.getWorkspaceFolderIds(context, oid, finalObjectLst, attributeMap, 
          expandLevel);
        // Folder rows carry no preview info.
        boolean contentFormatResponse = false;
        HashMap appendedAttrib = new HashMap();
        
        // Passed as eval input to prepareResultNode.
        appendedAttrib.put("evaluatecolumns", "false");
        
        // Folder rows with their attributes.
        return 
          prepareResultNode(context, queryName, outputNode, finalObjectLst, attributeMap, null, appendedAttrib, null, contentFormatResponse);
    }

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
		// Decides whether the active minor selects and the JPO run are needed.
		boolean isPrecheckoutEvalEnabled=serverGeneralUtil.isPreCheckOutEvaluationEnabled(context,_integrationName);
		// A missing workspace id is reported with IEF0072100247.
		if ( null == workspaceID || "".equalsIgnoreCase(workspaceID) )
		{
			//The parameter is not present or has null value
			MCADServerException.createManagedException("IEF0072100247", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072100247"), null);
		}

		// Echoed back as the result's name attribute.
		String queryName 					= command.getAttribute("name");
		IEFXmlNode query 				    = command.getChildByName("query");
		// queryall is forwarded to the filter builder and to the type select choice.
		String queryAll						= query.getAttribute("queryall");
		// "last" selects the last revision of each document
		String strSelection					= getParameterValue(query, "selection");
		// selection "last" switches every id select to "last.id", the last revision of each
		// document.
		boolean isLast=false;
		if ("last".equals(strSelection)) {
			isLast=true;
		}
		// Output settings for paging and evaluation.
		IEFXmlNodeImpl output 				= command.getChildByName("output");
		// Filters are copied into a list for eval input.
		List filters 						= new ArrayList();
		Enumeration filtersEnum 			= command.getChildrenByName("filter");
		// Copies the filter nodes into the list.
		while ( filtersEnum.hasMoreElements() )
		{
			filters.add(filtersEnum.nextElement());
		}
		// A second enumeration is taken because the first one has been consumed by the copy into
		// filters.
		Enumeration filterEnum				= command.getChildrenByName("filter");
		String workspaceTypeCheckWhereExp	= "";

		// Rev2 relationship for project folders, the plain one otherwise.
		String relationshipActName			= MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");
		String relationshipActNameRev		= MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocumentsRev2");

		String relationshipName				= null;
		// "projectfolder" selects the Rev2 relationship.
		if (! MCADStringUtils.isNullOrEmpty(workspaceType) && workspaceType.equals("projectfolder"))
		{
			relationshipName	= relationshipActNameRev;
		}else
		{
			relationshipName	= relationshipActName;
		}
		// "last.id" when the last revision is requested.
		String	select_id = isLast ? "last.id" : "id";
		// All selects hang off the workspace through the vaulted-documents relationship, so one
		// read of the workspace returns parallel lists over its documents.
		String relationshipPrefix			= "from["+relationshipName+"].";
		String objectPrefix					= relationshipPrefix + "to.";
		StringList busSelect				= new StringList();

		// Id, name, revision, type, logical and physical id, CAD type, source, read access, latest
		// version and active minor revision.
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
		// Active minor type and revision for pre-checkout evaluation.
		if(isPrecheckoutEvalEnabled){
			busSelect.add(objectPrefix+SELECT_EXPRESSION_ACTIVE_MINOR_TYPE);
			busSelect.add(objectPrefix+SELECT_EXPRESSION_ACTIVE_MINOR_REV);
		}
		String isVersionObjectAttr			= MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
		// evaluate[(!attribute[Is Version Object]) && filters] is selected per connected document;
		// it yields "false" for documents the filters reject, which are skipped below.
		StringBuffer sbEvaluate=new StringBuffer("evaluate[(!attribute[").append(isVersionObjectAttr).append("])");
		// Filters are appended inside the evaluate bracket.
		if ( filterEnum.hasMoreElements())
		{
			sbEvaluate.append(" && ");
			// queryall decides whether native formats are re-read in the FileOnly filter.
			String whereClause = getWhereClauseFromFilters(context, filterEnum, MCADBooleanUtils.parseBoolean(queryAll), false);
			sbEvaluate.append(whereClause);
		}
		sbEvaluate.append("]");
		// Kept so the list of results can be read back by the same key.
		String evalExpr=sbEvaluate.toString();
		busSelect.add(objectPrefix + evalExpr);
		// Preview selects need previewUtil, created in search().
		previewUtil.addPreviewSelectList(busSelect, true);
		// Thumbnail, derived output and image selects on the document and its active minor are
		// added unless preview is off.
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
		// Filled by getVaultedObjectAndRelationListMap.
		BusinessObjectWithSelectList doclist= new BusinessObjectWithSelectList();
		BusinessObjectWithSelect busObject=null;
		// Adds the relationship and type selects, reads the workspace once into doclist, and
		// returns the kept document ids and the relationship lists.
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
		// No kept ids means no rows.
		if (!docIdListVect.isEmpty()) {
			// Reads the parallel lists from the workspace row.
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
			// Mapped types, checked per document below.
			Vector mappedTypesList = globalConfigObject.getAllMappedTypes();
			// For each document whose type is neither mapped nor "Document", an empty entry is
			// inserted at its index in latestVersionList.
			for(int j = 0; j < docTypes.size(); j++){
				if(!(mappedTypesList.contains((String)docTypes.elementAt(j))) && !((String)docTypes.elementAt(j)).equalsIgnoreCase("Document"))
						latestVersionList.add(j,"");					
			}
			// Rows are built only when every parallel list came back non-empty.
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
		  	  // Ids for the preview batch read.
		  	  StringList previewIdList = new StringList();
		  	  // Index i walks all the parallel lists together.
		  	  for ( int i=0; i< docIDList.size(); i++ ) {
		    		Hashtable docInfo = new Hashtable();
		    		String document = (String)docIDList.getElement(i);
		    			  
		    		// Only ids kept by getVaultedObjectAndRelationListMap become rows.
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
		        		// Documents whose evaluate select came back "false" are skipped.
		        		if(executeCANEvaluation!=null && executeCANEvaluation.equalsIgnoreCase("false")){
		        			continue;
		        		}
		        		docInfo.put("type", type);
		        		docInfo.put("name", name);
		        		docInfo.put("oid",document);
		        		docInfo.put("revision",revision);
		        		docInfo.put("lid",masterName);
		        		docInfo.put("phid",masterRevision);
		        		// latestversion is only reported when excludeMultifileNofile is set.
		        		if(latestVersion!=null && excludeMultifileNofile){
		        			docInfo.put("latestversion", latestVersion);
		        		}
		        		docInfo.put("contenttype","document");
		        		// Read access normalized as elsewhere: DENIED becomes FALSE, "true"
		        		// becomes TRUE.
		        		if(readAccess != null && !readAccess.equals("")){
		        			if(readAccess.contains("DENIED"))
		        				readAccess = "FALSE";
		        			else if(readAccess.equalsIgnoreCase("TRUE"))
		        				readAccess = "TRUE";
		        			docInfo.put("readAccess",readAccess);
		        		}
		        		// An empty CAD type is not reported.
		        		if(!"".equals(cadType))
		        		{
		        			docInfo.put("cadtype",cadType);
		        		}	
		    			// JPO run once per document when enabled.
		    			if(isPrecheckoutEvalEnabled){
			    			String precheckouteval=getPreCheckoutEvalJPOResult(context, busObject,new BusinessObject(document));
			    			if(precheckouteval==null){
			    				precheckouteval="";
			    			}
			    			docInfo.put("precheckouteval", precheckouteval);
		    			}
			    		
						// Columns keyed by document id.
						docMap.put(document, docInfo);
						// ids for the preview data query
						if(document!=null&&!document.equals("")&&!"#DENIED!".equalsIgnoreCase(document)){
							previewIdList.add(document);
						}
        	
						// The connection id is found at the same index as the document id in the
						// vaulted-object id list.
						String RelId = (String)relIdListVect.get(objIdListVect.indexOf(document));
						docInfo.put( "rid", RelId );
						// Row entry with the document id, its connection id and the raw read
						// access.
						HashMap docDetail = new HashMap(3);
						docDetail.put(  "id", document );
						docDetail.put(  "id[connection]", RelId );
						docDetail.put(  "readaccess",readAccess );
						docDetails.add( docDetail );
		    		}
			} 
		  	  // Preview data is read in a second batch for the collected ids, with the same select
		  	  // list.
		  	  BusinessObjectWithSelectList previewDataList = BusinessObject.getSelectBusinessObjectData(context, previewIdList.toStringArray(), busSelect);		  	  
		  	  // Preview data per collected id.
		  	  for ( int i=0; i< previewDataList.size(); i++ ) {
		  		  Hashtable<String, String> docPreviewInfo = new Hashtable<String, String>();
		  		  BusinessObjectWithSelect previewBusObj = (BusinessObjectWithSelect)previewDataList.getElement(i);
		  		  previewUtil.addPreviewFileInfo(previewBusObj, docPreviewInfo);
		  		  previewMap.put(previewIdList.getElement(i), docPreviewInfo);		  
		  	  }
		  	  
			}	
		}
		// Eval input for prepareResultNode.
		HashMap attributeMap = new HashMap();
		// Filter nodes are passed as eval input under "filters".
		attributeMap.put("filters", filters);
		// Preview info requested.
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
		// Documents come first; folder rows are renumbered to continue after them, e.g. 3
		// documents and 2 folders give folder rowids 4 and 5 and total 5.
		IEFXmlNode	docNodes        = getDocumentList(context, command, workspaceID, null);
		IEFXmlNode  folderNodes     = getFolderList(context, command, workspaceID, (short)1);
		Map docAttibuteMap          = docNodes.getAttributes();
		Map workspaceAttibuteMap    = folderNodes.getAttributes();
		// Both totals come from the attributes set by prepareResultNode.
		int total                   = Integer.parseInt((String)docAttibuteMap.get("total"));
		String fldrRows             = (String)workspaceAttibuteMap.get("total");
		int fldrTotal               = Integer.parseInt(fldrRows);
		// Combined count of document and folder rows.
		int combinedTotal           = total + fldrTotal;
		int first=0;
		int last=0;
		// first and last stay 0 when both lists are empty.
		if ( combinedTotal > 0 ) {
			first=1;
			last=combinedTotal;			
		}
		// Totals of the merged result.
		docNodes.setAttributeValue("first", String.valueOf(first));
		docNodes.setAttributeValue("last", String.valueOf(last));
		docNodes.setAttributeValue("total", String.valueOf(combinedTotal));       
		// Folder rows are moved into the document result.
		Enumeration workspaceNodes=folderNodes.getChildrenByName("row");
		while ( workspaceNodes.hasMoreElements() ) {
			IEFXmlNode wokspaceNode = (IEFXmlNode)workspaceNodes.nextElement();
			// Continues numbering after the documents.
			total = total+1;
			wokspaceNode.setAttributeValue("rowid", String.valueOf(total));
			docNodes.addNode(wokspaceNode);
		}
		return docNodes;
	}


	/**
	 * Reads three params by the given names and lets objectsIdentificationUtil resolve one id from
	 * them; when typeToSkip is given, the project space type is added to the skip list too.
	 */
	private String getActualObjIdFromQueryNode(Context context, IEFXmlNode iefQueryNode, String typeParamName, String nameParamName, String revParamName, String typeToSkip) throws Exception
	{
		String busObjID					= null;
		String busType					= getParameterValue(iefQueryNode, typeParamName);
		String busName					= getParameterValue(iefQueryNode, nameParamName);
		String busRev					= getParameterValue(iefQueryNode, revParamName);
		// Empty when no type is to be skipped.
		List	skipTypesList			= new ArrayList();
		// Project and project space are skipped together.
		if(typeToSkip != null){
			skipTypesList.add(typeToSkip);
			String actualProjectSpace	= MCADMxUtil.getActualNameForAEFData(context,
					"type_ProjectSpace");
			if(! MCADStringUtils.isNullOrEmpty(actualProjectSpace))
				skipTypesList.add(actualProjectSpace);
		}
		// One id or null.
		busObjID	= objectsIdentificationUtil.getObjectId(context, busType, busName, busRev, skipTypesList);
		return busObjID;
	}

	/**
	 * Returns the content of the first param child whose name attribute equals paramName, or null
	 * when none matches.
	 */
	private String getParameterValue(IEFXmlNode query,String paramName)
	{
		Enumeration queryEnum = query.getChildrenByName("param");
		String parameterValue		= null;
		// Stops at the first match.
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
	 * Copies one select value per column into docDetailsMap; for selects starting with "format"
	 * all values are joined with "|", e.g. two files a.prt and b.prt give "a.prt|b.prt". A null or
	 * empty map copies nothing.
	 */
	private void putSelectedDataInToDetailsMap(Map docDetailsMap, Map keyName_objectColumnNameMap, BusinessObjectWithSelect busObjectWS)
	{
		// Nothing to copy without a map.
		if(keyName_objectColumnNameMap != null && !keyName_objectColumnNameMap.isEmpty() && docDetailsMap != null)
		{
			Iterator iterKeys	= keyName_objectColumnNameMap.keySet().iterator();
			while( iterKeys.hasNext())
			{
				String objectColumn	= null;
				String columnName	= (String)iterKeys.next();
				String selectName	= (String)keyName_objectColumnNameMap.get(columnName);
				// Single value read first.
				objectColumn		= busObjectWS.getSelectData(selectName);
				// Format selects can return several files.
				if(selectName.startsWith("format"))
				{
					// format selectables return a list; join it with "|"
					objectColumn = MCADUtil.getDelimitedStringFromCollection(busObjectWS.getSelectDataList(selectName), "|");
				}
				// Stored under the column name.
				docDetailsMap.put(columnName, objectColumn);
			}
		}
	}
	/**
	 * Reads the workspace once with relationship, object-id and per-type selects appended to
	 * busSelect, copies the row into docList, and returns the connection ids, the connected object
	 * ids and the ids matched by the type selects, narrowed by DisplayOnFilter when requested.
	 */
	private Map getVaultedObjectAndRelationListMap(Context context, String workspaceID, String queryAll, boolean isLast, String workspaceType, BusinessObjectWithSelectList docList, StringList busSelect) throws MCADException, MatrixException {
		Map result=new HashMap();
		String whereCondition			= "";
		// usedisplayonfilter is read from the root command, not from the child being processed.
		String usedIsVersionOnFilter	= command.getAttribute("usedisplayonfilter");

		String relationshipActName			= MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");
		String relationshipActNameRev		= MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocumentsRev2");

		// Same relationship choice as getDocumentList.
		String relationshipName				= null;
		if (! MCADStringUtils.isNullOrEmpty(workspaceType) && workspaceType.equals("projectfolder"))
		{
			relationshipName	= relationshipActNameRev;
		}else
		{
			relationshipName	= relationshipActName;
		}
		// Same id choice as getDocumentList.
		String select_id = isLast ? "last.id" : "id";
		String relationshipPrefix	= "from["+relationshipName+"].";
		// Connection ids and connected object ids are read as parallel lists.
		String relIdCigg			= relationshipPrefix + "id";
		String objIdCigg			= relationshipPrefix + "to." + select_id;
		// Remembers which selects are the mapped-type ones.
		StringList relTypeSelects = new StringList();
		// With queryall "false" one select per mapped type is added and remembered in
		// relTypeSelects; otherwise only CAD Model and CAD Drawing selects are added, e.g.
		// "from[<rel>].to[CAD Model].id".
		if(queryAll!=null && !queryAll.equals("") && queryAll.equals("false"))
		{
			Vector mappedTypesList = globalConfigObject.getAllMappedTypes();        		
			for(int i =0; i<mappedTypesList.size(); i++){
				String typemac			= (String)mappedTypesList.get(i);
				// One select per mapped type.
				String selectExpression = new StringBuffer(relationshipPrefix).append("to[").append(typemac).append("].").append(select_id).toString();
				busSelect.add(selectExpression);
				relTypeSelects.add(selectExpression);
			}				
		}
		else
		{	
			// Only the two CAD base types otherwise.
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
			// Added to busSelect but not to relTypeSelects.
			busSelect.add(cadModelSelect);
			busSelect.add(cadDrawingSelect);
		}
		// Added after the type selects.
		busSelect.add(relIdCigg);        
		busSelect.add(objIdCigg);
		//Lets add logic for DisplayOnFilter
		boolean shouldFilterDOC = false;
		// DisplayOnFilter applies only for workspaces, not for project folders.
		if(usedIsVersionOnFilter!= null &&usedIsVersionOnFilter.equalsIgnoreCase("true"))
		{
			// DisplayOnFilter applies to workspaces only, not to project folders
			if (workspaceType==null|| (workspaceType != null && !workspaceType.equals("projectfolder")))
				shouldFilterDOC = true;
		}

		// DisplayOnFilter attribute on the connection.
		String displayOnFilterAttrName	= MCADMxUtil.getActualNameForAEFData(context,
		"attribute_DisplayOnFilter");		
		// Read from the relationship, one value per connection.
		String attrDisplayOnFilter="from["+ relationshipName +"].attribute["+displayOnFilterAttrName+"]";
		// Only selected when the filter applies.
		if(shouldFilterDOC)
		{
			busSelect.add(attrDisplayOnFilter);
		}
		
		// The workspace is the only object read.
		String[] objToRead				= new String[1];
		objToRead[0] = workspaceID;
		Set set = new HashSet();
		// One batch read with all collected selects.
		BusinessObjectWithSelectList relList = BusinessObject.getSelectBusinessObjectData(context, objToRead, busSelect);		
		// The workspace is the only requested id, so element 0.
		BusinessObjectWithSelect busObjectWS = (BusinessObjectWithSelect)relList.elementAt(0);
		// The caller reads its document lists from this row.
		docList.addAll(relList);
		
		// Parallel lists over the connections.
		StringList docRelIdVect       = busObjectWS.getSelectDataList(relIdCigg);
		StringList selectObjIdList       = busObjectWS.getSelectDataList(objIdCigg);	      
		// Live key and value vectors of the select result.
		Vector selectKeys = busObjectWS.getSelectKeys();
		Vector selectValues = busObjectWS.getSelectValues();
		// Keys are iterated over a copy because matching keys are removed from the live key and
		// value vectors inside the loop.
		List copySelectKeys = new ArrayList(selectKeys);
        Iterator iterKeys=copySelectKeys.iterator();
        int index=-1;
        // collect the ids of the type selects and drop those keys from the selection
        while(iterKeys.hasNext()){
        	Object key=iterKeys.next();
    		// A key counts as a type select when it is one of the mapped-type selects, or, when
    		// there are none, when it is not in busSelect.
    		if((busSelect.contains(key)&&relTypeSelects.contains(key))||(!busSelect.contains(key)&&relTypeSelects.isEmpty())){
    			// Each matching select's ids join the result set.
    			StringList tmp= busObjectWS.getSelectDataList((String)key);
    			   if(tmp!=null){
                       set.addAll(tmp);
                    }
    			   // Matching keys and their values are removed together.
    			   index=selectKeys.indexOf(key);
    			   if(index>-1){
    				   selectKeys.removeElementAt(index);
    				   selectValues.removeElementAt(index);
    			   }
    		}
        }
        // DisplayOnFilter removes documents not flagged for display.
        if(shouldFilterDOC){
        	
        	// Values run in parallel with selectObjIdList.
        	StringList displayOnFilterValues=busObjectWS.getSelectDataList(attrDisplayOnFilter);
        	
        	// Nothing to filter without connected ids.
        	if ( null != selectObjIdList && !selectObjIdList.isEmpty())
        	{
        		for (int i=0; i<selectObjIdList.size(); i++)
        		{
        			// DisplayOnFilter value of connection i.
        			Object isVersionOnFilterObj	= displayOnFilterValues.get(i);
        			Object busObjIdObj		= selectObjIdList.get(i);
        			// Null ids are skipped.
        			if (busObjIdObj != null) {
        				String busObjId			= busObjIdObj.toString();
        				if( busObjId != null && !busObjId.isEmpty() )
        				{
        					// documents not marked for display are dropped once
        					for(Iterator iterator=set.iterator();iterator.hasNext();){
        						// Each document whose DisplayOnFilter value is not "true" is
        						// removed from the set, one removal per connection.
        						String setObjId=(String)iterator.next();
        						// Ids are compared ignoring case.
        						if(setObjId.equalsIgnoreCase(busObjId)
        								&& (isVersionOnFilterObj==null || !isVersionOnFilterObj.toString().equalsIgnoreCase("true")))
        						{
        							// Breaks right after removing, so the iterator is not advanced
        							// after the set changed.
        							set.remove(selectObjIdList.get(i));
        							break;
        						}
        					}

        				}
        			}
        		}
        	}

        }
        // Connection ids and object ids in connection order, and the kept document ids.
        result.put("vaultedObjectRelList", docRelIdVect);
        result.put("vaultedObjectIDList", selectObjIdList);
        result.put("documentIdList", new ArrayList(set));
		return result;
	}

    /**
     * Lists saved queries as rows with name, description and criteria rebuilt from the stored
     * patterns. Hidden dotted queries are skipped except the search history query, and queries
     * whose types contain no MCAD type are skipped. Errors on one query are logged and the loop
     * continues.
     */
    public IEFXmlNode savedquerylist(Context context,  IEFXmlNode XmlNode) throws Exception {

		// Defaults to "true" when no description has set it.
		String queryCaseSensitive = "true";
        String name=XmlNode.getAttribute("name");
        IEFXmlNode retNode = new IEFXmlNodeImpl(1);
        retNode.setName("searchresult");
        // All saved queries visible to the context.
        QueryList queryList=Query.getQueries(context);
        Iterator queryIterator=queryList.iterator();
        int count = 0;
		String _queryStr = "";
		// One row per shown query.
		while(queryIterator.hasNext())
        {
        	try
        	{
				// Each query is opened before its patterns are read.
				Query query=(Query)queryIterator.next();
				query.open(context);
				String queryName = query.getName();
				String queryDescription = "";
				// hidden queries (starting with ".") are skipped, except the search history query
				if (null != queryName && (!queryName.startsWith(".") || queryName.equalsIgnoreCase(searchHistoryQuery))) {
					// Dumps the description with "|" as separator.
					String[] args = new String[3];
					args[0]= queryName;
					args[1]="description";
					args[2]="|";
					// Arguments bound as parameters.
					_queryStr = mxUtil.executeMQL(context, "print query $1 select $2 dump $3", args);
					// Drops the "true|" prefix.
					if (_queryStr.startsWith("true"))
						_queryStr = _queryStr.substring(5);
					if (_queryStr == null || _queryStr.equals("null"))
						queryDescription ="";

					// The description format "description=X|casesensitive=true" is split on "|"
					// and then on "="; plain text without "|" is taken whole as the description.
					if (MCADStringUtils.contains(_queryStr,"|")) {
						StringTokenizer stok = new StringTokenizer(_queryStr, "|");
						while (stok.hasMoreTokens()) {
							String property = stok.nextToken();
							StringTokenizer stok2 = new StringTokenizer(property, "=");
		
							while (stok2.hasMoreTokens()) {
								String propName = stok2.nextToken();
								String propValue = "";
								if (stok2.hasMoreTokens())
									propValue = stok2.nextToken();
		
								if ("description".equals(propName))
									queryDescription = propValue;
								else if ("casesensitive".equals(propName)) {
									queryCaseSensitive = propValue;
								}
							}
						}
					} else {
						queryDescription = _queryStr;
					}

					// Type pattern of the saved query.
					String queryObject=query.getBusinessObjectType();
					
					// Comma list shown in the type element.
					String strBusObjects = "";
					// Queries without a type are skipped.
					if (null == queryObject || queryObject.equals("")) {
						//skip query creation
						continue;
					} else if (queryObject.equals("*")) {
						// get all mcad types having a mapping with mx
						strBusObjects = MCADUtil.getDelimitedStringFromCollection(globalConfigObject.getAllMappedTypes(), ",");
					} else {
						// filter the object types
						Vector returnObjects = MCADUtil.getVectorFromString(queryObject, ",");
						// Only MCAD types are kept; when none survive, the query is skipped.
						Vector validBOs = new Vector();
						// Types are trimmed before the check.
						for (int i=0;i<returnObjects.size();i++) {
							String bo = ((String)returnObjects.elementAt(i)).trim();
							if (globalConfigObject.isMCADType(bo))
								validBOs.add(bo);
						}

						// No MCAD type: query not listed.
						if (validBOs.isEmpty())
							continue;

						// Kept types as a comma list.
						strBusObjects = MCADUtil.getDelimitedStringFromCollection(validBOs,",");
					}

					
					// Empty patterns are shown as "*".
					String queryNamePattern=query.getBusinessObjectName();
					if(null == queryNamePattern || queryNamePattern.equals(""))
					{
						queryNamePattern="*";
					}

					String queryRevisionPattern=query.getBusinessObjectRevision();
					if(null == queryRevisionPattern || queryRevisionPattern.equals(""))
					{
						queryRevisionPattern="*";
					}
					
					String queryOwnerPattern=query.getOwnerPattern();
					if(null == queryOwnerPattern || queryOwnerPattern.equals(""))
					{
						queryOwnerPattern="*";
					}
					
					String queryVaultPattern=query.getVaultPattern();
					if(null == queryVaultPattern || queryVaultPattern.equals(""))
					{
						queryVaultPattern="*";
					}
					
					// Where clause parsed back into property nodes below.
					String queryWhereExpression=query.getWhereExpression();
					if(null == queryWhereExpression)
					{
						queryWhereExpression="";
					}	
					// Closed before the row is built.
					query.close(context);
					
					// XML Structure
					// <row rowid="1">
					// <name>QueryName</name>
					// <description>Query Description</description>
					// <criteria casesensitive="true">
					// <type>Type, Document</type>
					// <name>*</name>
					// <revision>001</revision>
					// <owner>*</owner>
					// <vault>*</vault>
					// <advanced>...</advanced>
					// </criteria>
					// </row>
					//rowid is a count of the query(1,2,3...)
					
					IEFXmlNode rowNode = new IEFXmlNodeImpl(1);
					// Row layout as in the comment block above.
					rowNode.setName("row");
					Hashtable rowAttribs = new Hashtable();
					rowAttribs.put("rowid",String.valueOf(count+1));
					rowNode.setAttributes(rowAttribs);

					IEFXmlNode queryNameXML = new IEFXmlNodeImpl(1);
					queryNameXML.setName("name");
					queryNameXML.setContent(queryName);

					IEFXmlNode descriptionXML = new IEFXmlNodeImpl(1);
					descriptionXML.setName("description");
					descriptionXML.setContent(queryDescription);

					IEFXmlNode criteriaXML = new IEFXmlNodeImpl(1);
					criteriaXML.setName("criteria");
					criteriaXML.setAttributeValue("casesensitive", queryCaseSensitive);

					IEFXmlNode typeXML = new IEFXmlNodeImpl(1);
					typeXML.setName("type");
					typeXML.setContent(strBusObjects);

					IEFXmlNode nameXML = new IEFXmlNodeImpl(1);
					nameXML.setName("name");
					nameXML.setContent(queryNamePattern);

					IEFXmlNode revisionXML = new IEFXmlNodeImpl(1);
					revisionXML.setName("revision");
					revisionXML.setContent(queryRevisionPattern);

					IEFXmlNode ownerXML = new IEFXmlNodeImpl(1);
					ownerXML.setName("owner");
					ownerXML.setContent(queryOwnerPattern);

					IEFXmlNode vaultXML = new IEFXmlNodeImpl(1);
					vaultXML.setName("vault");
					vaultXML.setContent(queryVaultPattern);

					// Where clause turned back into property nodes.
					IEFXmlNode advancedXML = getAdvancedNode(queryWhereExpression);

					criteriaXML.addNode(typeXML);
					criteriaXML.addNode(nameXML);
					criteriaXML.addNode(revisionXML);
					criteriaXML.addNode(ownerXML);
					criteriaXML.addNode(vaultXML);
					criteriaXML.addNode(advancedXML);

					rowNode.addNode(queryNameXML);
					rowNode.addNode(descriptionXML);
					rowNode.addNode(criteriaXML);

					retNode.addNode(rowNode);
					// Counts listed queries.
					count = count+1;
                }
        	}
        	catch(Exception e)
        	{
        		// Errors on one query do not stop the listing.
        		logger.logError("Error in savedQueryList() method: " + e.getMessage());
        		logger.printStackTrace(e);
        	}
        }

		// first is 1 only when at least one query was listed.
		int first=0;
        if (count > 0)
            first = 1;

        Hashtable searchresultAttribs = new Hashtable();  
        searchresultAttribs.put("total", String.valueOf(count));
        searchresultAttribs.put("first", String.valueOf(first));
        searchresultAttribs.put("last", String.valueOf(count));
        searchresultAttribs.put("name", name);
        retNode.setAttributes(searchresultAttribs);

        return retNode;
        
    }
	
	public IEFXmlNode recentlyaccessed(Context context, IEFXmlNode parent) throws Exception
	{
		// parsing
		String attrName = "name";
		
		// Echoed back as the result's name attribute.
		String name = parent.getAttribute(attrName);

		IEFXmlNode input = parent.getChildByName("query");
		IEFXmlNode output = parent.getChildByName("output");//get the reference to output childnode
		IEFXmlNode param = input.getChildByName("param");

		// The first param's content is the CAD type.
		IEFXmlNode vidNode = param.getFirstChild();
		// Passed to the helper and to its list call.
		String cadType = vidNode.getContent();

		// Helper built for this session and CAD type.
		MCADRecentlyAccessedPartsHelper recAccHelper = new MCADRecentlyAccessedPartsHelper(_integSessionData, cadType);

		// Rows with ids of the recently accessed objects.
		MapList finalRecentlyAccessedObjList = recAccHelper.getRecentlyAccessedBusObjectList(context, cadType,globalConfigObject);

		HashMap objDetailedInfoMap = new HashMap();
		HashMap requestedFinalInfoMap = new HashMap();
		
		// Fills the details and preview maps and adds readaccess to each row.
		getObjDetails(context,
				finalRecentlyAccessedObjList,
				objDetailedInfoMap,
				requestedFinalInfoMap);
		// Preview info requested.
		return prepareResultNode(context, name, output, finalRecentlyAccessedObjList, objDetailedInfoMap, requestedFinalInfoMap, null, null, true);
	}
	
	  /**
	   * Method used to retrive the Type List.
	   * Returns only those types which have a mapping in the global configuration 
	   * @param context Context
	   * @param inputXmlNode Root Node
	   * @exception Exception 
	   */
	  public IEFXmlNode typelist(Context context, IEFXmlNode inputXmlNode) throws Exception
	  {
		// parsing
		String attrName = "name";
		// Echoed back as the result's name attribute.
		String name = inputXmlNode.getAttribute(attrName);
		IEFXmlNode input = inputXmlNode.getChildByName("query");
		IEFXmlNode param = input.getChildByName("param");
		IEFXmlNode vidNode = param.getFirstChild();
		// The first param's content decides whether version types are added.
		String includeVersionType = vidNode.getContent();
		// "true" in the param requests the versioning type of each mapped type
		boolean addVersionType = false;
		// Only "true" in any case adds them.
		if (null != includeVersionType && "true".equalsIgnoreCase(includeVersionType)) {
			addVersionType = true;
		}

		// Row order list keyed by platform type.
		MapList finalObjList 		= new MapList();
		HashMap objDetailsMap 		= new HashMap();

		Hashtable objInfoTable;
		IEFXmlNode retNode;

		try
	    {
			// Maps each CAD type to its vector of platform types.
			Hashtable mcadMxBusTypeHashTable = globalConfigObject.getMCADMxBusTypeMapper();
			
			// Configurator of the session, used to detect UPS integrations.
			IENOXConfigurator iENOXConfigurator = (IENOXConfigurator)_integSessionData.getConfigurator();
			
			// To check if UPS Integration
			boolean isUPSIntegration = false;
			// Without a configurator the flag stays false.
			if(null!= iENOXConfigurator){
				isUPSIntegration = iENOXConfigurator.isUPSSpecificIntegration(_integrationName);
			}
			// To check if PSU Integration
			if(!isUPSIntegration){
				// PSU integrations are treated the same as UPS ones.
				isUPSIntegration = MCADMxUtil.isPSUIntegrationActive(_integrationName);
			}
			
			// No mapping means an empty result.
			if (null != mcadMxBusTypeHashTable) {
				Enumeration mcadVidKeys = mcadMxBusTypeHashTable.keys();
				//iterating thru keys
				while(mcadVidKeys.hasMoreElements()) {
					
					// Each key is a CAD type.
					String mcadVid = (String)mcadVidKeys.nextElement();// cadType
					
					// Platform types mapped to this CAD type.
					Vector vctMxBusTypes = (Vector)mcadMxBusTypeHashTable.get(mcadVid);
					
					///	Filtering Document Class like DO Document, Visualization and BREP for UPS
					// Condition for UPS Specific Integration
					if(isUPSIntegration){
					// For UPS or PSU integrations four document-like classes are skipped;
					// otherwise only TYPE_DERIVEDOUTPUT_LIKE is skipped.
					if(globalConfigObject.isTypeOfClass(mcadVid, "TYPE_DERIVED_OUTPUT_LIKE") || 
							globalConfigObject.isTypeOfClass(mcadVid, "TYPE_DO_DOCUMENT_LIKE") || 
							globalConfigObject.isTypeOfClass(mcadVid, "TYPE_VISUALIZATION_LIKE") ||
							globalConfigObject.isTypeOfClass(mcadVid, "TYPE_BREP_LIKE")){
						continue;
					}
					}
					else if (globalConfigObject.isTypeOfClass(mcadVid, "TYPE_DERIVEDOUTPUT_LIKE")) {
						// skip derived outputs
						continue;
					}
					
					// CAD types without platform types add nothing.
					if(vctMxBusTypes != null) {
						//mapping of one configured Vid to n number of Mx Types possible.
						for(int k=0;k<vctMxBusTypes.size();k++) {
							
							// Fresh column table per platform type.
							objInfoTable = new Hashtable();
							String mxBusType = (String)vctMxBusTypes.elementAt(k);//from vector, get the Mx Type
						
							// If mapped type already exists then no action needs to be taken.
							if(!objDetailsMap.containsKey(mxBusType)) {
								// The first CAD type mapped to a platform type wins; later
								// mappings are ignored because rows are keyed by platform type.
								String parentType = mxUtil.getParentType(context, mxBusType);
								objInfoTable.put("name", mxBusType);//Mx type is saved here
								objInfoTable.put("parenttype", parentType); //parent Mx type is saved here
								objInfoTable.put("cadtype", mcadVid);// cad type is saved here, take this value when dropdown selection will be done.
								// add the versioning type when requested
								if(addVersionType) {
									// Version type from the configuration.
									objInfoTable.put("versiontype", globalConfigObject.getCorrespondingType(mxBusType));
								}
								// Columns keyed by platform type.
								objDetailsMap.put(mxBusType, objInfoTable);// this saves name and parenttype
								// Row entry keyed by platform type.
								Map idmap = new HashMap(1);
								idmap.put("id", mxBusType);
								finalObjList.add(idmap);
							}//end-if
						}// end-for
					}//end-if
				}//end-while
			}
			// Columns go in the file-info slot with no output node, so each row carries name,
			// parenttype, cadtype and optional versiontype as child elements.
			retNode = prepareResultNode(context, name, null, finalObjList, null, objDetailsMap, null, null, false);
	    }
	    catch(Exception e) 
	    {
			// On failure the rows gathered so far are returned with an "error" node.
			String errMsg = "Error while executing the command 'typelist' : "+e.getMessage();	
			retNode = prepareResultNode(context, name, null, finalObjList, null, objDetailsMap, null, null, false);
			IEFXmlNode errNode = new IEFXmlNodeImpl(1);
			errNode.setName("error");
			errNode.setContent(errMsg);
			retNode.addNode(errNode);
			
		     	logger.logError(errMsg);
		     	logger.printStackTrace(e);
	    }

		return retNode;
	  }

	  /**
	   * Method used to retrive the Attribute List.
   	   * @param context Context
	   * @param inputXmlNode Root node
     	   * @exception Exception 
	   */
	  public IEFXmlNode attributelist(Context context, IEFXmlNode inputXmlNode) throws Exception {

		// Context locale language, falling back to the session locale when empty.
		String language = context.getLocale().getLanguage();
		
		// Session locale used only when the context gives no language.
		if (_integSessionData!=null && (language==null || language.equals("")))
			language = _integSessionData.getLocale().getLanguage();

		// Echoed back as the result's name attribute.
		String name = inputXmlNode.getAttribute("name");
        IEFXmlNode input = inputXmlNode.getChildByName("query");
		
		// Attribute name → comma list of type display names.
		Map typeNames = new HashMap();
		Map readOnlyAttributes = new HashMap();
		Map ioOCDXAttributeMap = new HashMap();
		
		// Types are given by actual names (actualbustypename) or by symbolic names
		// (symbolicbustypename), each as a comma list.
		Enumeration params = input.getChildrenByName("param");
		while (params.hasMoreElements()) {
			IEFXmlNode param = (IEFXmlNode)params.nextElement();
			String attrNameXML = param.getAttribute("name");
			if(attrNameXML.equalsIgnoreCase("actualbustypename"))
			{
				String attrValueXML = param.getFirstChild().getContent();
				
				if(null!=attrValueXML)
				{
				    // Comma list of types.
				    String attrValueXMLArr[] = attrValueXML.split(",");
					// false: the names are actual type names.
					updateAttributeAndTypesMap(context, typeNames, readOnlyAttributes, ioOCDXAttributeMap, attrValueXMLArr, false);
				}
			}
			else if(attrNameXML.equalsIgnoreCase("symbolicbustypename"))
			{
				String attrValueXML = param.getFirstChild().getContent();
				
				if(null!=attrValueXML)
				{
				    // Comma list of symbolic type names.
				    String attrValueXMLArr[] = attrValueXML.split(",");
					updateAttributeAndTypesMap(context, typeNames, readOnlyAttributes, ioOCDXAttributeMap, attrValueXMLArr, true);
				}
			}
		}		
		
		// Rows keyed by a running number.
		MapList finalObjList 			 	= new MapList();
		HashMap objDetailsMap 			 	= new HashMap();
		HashMap requestedObjDetailedInfoMap	= new HashMap();

		// One row per collected attribute.
		Iterator attrIter = typeNames.keySet().iterator();
		
		// Row ids are "1", "2", ... in key iteration order.
		int counter = 1;
		
		while(attrIter.hasNext()) 
		{
			// Attribute names flagged in ioOCDXAttributeMap are looked up as symbolic names.
			String attributeName 			 = (String)attrIter.next();
			boolean isNameInSymbolicForm = false;
			// Names added from the cache are flagged there.
			if (ioOCDXAttributeMap.containsKey(attributeName))
				isNameInSymbolicForm = true;
			
			// Definition supplies type, default, name, hidden and multiline flags.
			MCADAttribute attribute 		 = (MCADAttribute)mxUtil.getAttributeDefinition(
				context, attributeName, isNameInSymbolicForm);

			// Data type of the attribute.
			String attributeType 			 = attribute.getType(); 
			String defaultMxValue 			 = attribute.getDefaultValue();
			//When the defaultvalue is not set in master attribute it returns null.setting it to an empty string.
			if(null==defaultMxValue)
			{
				// A missing default is reported as an empty string.
				defaultMxValue ="";
			}
			// Row entry holding only the id.
			Map objBasicDetailsTable 	 	 = new HashMap(1);
			// Running number as row id.
			String id =	(counter++)+"";
			objBasicDetailsTable.put("id", id);
			finalObjList.add(objBasicDetailsTable);
			Hashtable requestedObjInfoTable	 = new Hashtable();
			// Comma list of types using this attribute.
			requestedObjInfoTable.put("typelist", typeNames.get(attributeName));
			String attributePropName = null;
			// Real name preferred when the definition has one.
			String attributeRealName = attribute.getName();
			// Trimmed real name is used as the row name.
			if (attributeRealName!=null && !attributeRealName.trim().isEmpty())
			{
				attributePropName = attributeRealName.trim();
				requestedObjInfoTable.put("name", attributePropName);
				logger.logDebug("[IEFSearchHandler.attributelist] attributeRealName : \"" + attributeRealName + "\"");
				logger.logDebug("[IEFSearchHandler.attributelist] Added attributePropName : \"" + attributePropName + "\" to objBasicDetailsTable : \"" + requestedObjInfoTable + "\"");
			}
			else
			{
				// Falls back to the requested name.
				attributePropName = attributeName;
				requestedObjInfoTable.put("name", attributeName);
				logger.logDebug("[IEFSearchHandler.attributelist] attributeRealName : \"" + attributeRealName + "\"");
				logger.logDebug("[IEFSearchHandler.attributelist] Added attributeName : " + attributeName + " to objBasicDetailsTable : \"" + requestedObjInfoTable + "\"");
			}

			// Defaults to the requested name.
			String attrDisplayName = attributeName;
			// The display name key replaces spaces with '_', e.g. "Part Number" gives
			// emxFramework.Attribute.Part_Number; a result equal to the key means no translation.
			String symbolicName = "emxFramework.Attribute." + attributePropName.replace(' ', '_');// If there is space in name such as 'ABC LMN'
				// Looked up in the framework string resource.
				String attrNameL18N	= UINavigatorUtil.getI18nString(symbolicName, "emxFrameworkStringResource", language);
				// Empty or echoed results keep the default name.
				if (attrNameL18N!=null && !attrNameL18N.equals("") && !attrNameL18N.equals(symbolicName)) {
					attrDisplayName = attrNameL18N;
				}
				// Display name and data type columns.
				requestedObjInfoTable.put("displayName", attrDisplayName);
				requestedObjInfoTable.put("type", attributeType);
				logger.logDebug("[IEFSearchHandler.attributelist] Added type : \"" + attributeType + "\" to objBasicDetailsTable : \"" + requestedObjInfoTable + "\"");
				//Adding the hidden attribute to the table.
				requestedObjInfoTable.put("hidden", attribute.isHidden()+"");
				logger.logDebug("[IEFSearchHandler.attributelist] Added attribute.isHidden() : \"" + attribute.isHidden() + "\" to objBasicDetailsTable : \"" + requestedObjInfoTable + "\"");
				//Code to set the editable option for the attribute.
				String editableValue = (String)readOnlyAttributes.get(attributeName);
				//Set it to false if it is hidden
				if(attribute.isHidden())
				{
					// Hidden attributes are never editable.
					editableValue = "false";
				}
				
				// Value computed in updateAttributeAndTypesMap: "false" for system attributes,
				// "true" otherwise.
				requestedObjInfoTable.put("editable", editableValue);
				//Adding the multiline option for string.
				if(attributeType.equalsIgnoreCase("string"))
				{
				// Only string attributes report the multiline flag.
				requestedObjInfoTable.put("multiline", attribute.isMultiline()+"");
				}
				
				// Columns as row attributes.
				objDetailsMap.put(id, requestedObjInfoTable);
				
				// Default value goes in the file-info slot, so it becomes a child element of the
				// row.
				Hashtable prefObjInfoTable = new Hashtable();
				prefObjInfoTable.put("defaultvalue", defaultMxValue);
				requestedObjDetailedInfoMap.put(id, prefObjInfoTable);		
		}

		// No output node and no preview info.
		return prepareResultNode(context, name, null, finalObjList, objDetailsMap,requestedObjDetailedInfoMap, null, null, false);
		
	  }
	  
		/**
		 * Method used to update the attribute and type map.
	   	 * @param context Context
		 * @param typeNames Attribute and type mapping
		 * @param readOnlyAttributes Attribute and readonly value mapping
		 * @param ioOCDXAttributeMap Attribute and OCDX attribute mapping
		 * @param attrValueXMLArr Type names
		 * @param useSymbolicNames true if using symbolic type names
		 * @exception Exception 
		 */
	private void updateAttributeAndTypesMap(Context context, Map typeNames, Map readOnlyAttributes, Map ioOCDXAttributeMap, String attrValueXMLArr[], boolean useSymbolicNames) throws Exception {
		// Cache lookup parameters, rebuilt for each key.
		Hashtable htParams = null;
		
		htParams = new Hashtable();
		htParams.put("Context", context);
		htParams.put("KEY", "getRACEParamTypesAndInterface");
		// Cache value per key; its second "@" part lists extra attribute names.
		HashMap mapAppKeyValues = (HashMap)_integSessionData.getFromCache("Application","KeyCache",htParams, false);

		htParams = new Hashtable();
		htParams.put("Context", context);
		htParams.put("KEY", "getTypesAndSubtypes");
		// Cache of type lists per key, matched against the type's ancestry below.
		HashMap mapAppKeyTypes = (HashMap)_integSessionData.getFromCache("Application","KeyCache",htParams, false);

		// Holds the dumped ancestry of the current type.
		String archType = "";					
		// Selects derived up to five levels, giving the type's ancestry in one "|"-separated dump.
		String sDerived = "derived";
		String sDerDer =  "derived.derived";
		String sDerDerDer =  sDerDer +".derived";
		String sDerDerDerDer =  sDerDerDer +".derived";
		String sDerDerDerDerDer =  sDerDerDerDer +".derived";
		// Separator for the dump and the split below.
		String sDelimiter = "|";		
		
		// Each requested type is handled in turn.
		for (int i=0; i<attrValueXMLArr.length; i++)
		{
			// The display name is the value as given.
			String bustype = attrValueXMLArr[i].trim();
			String displayName = attrValueXMLArr[i].trim();
			// Symbolic names are resolved first.
			if (useSymbolicNames)
			{
				// Resolved actual type name.
				bustype = MCADMxUtil.getActualNameForAEFData(context, displayName);
			}

			// Attributes defined on the type.
			Vector attributeList = mxUtil.getAllAttributeNamesOnType(context,bustype);
			String objType = bustype;
			// One MQL call dumps the whole ancestry chain.
			String mqlValueStr =mxUtil.executeMQL(context, "print type $1 select $2 $3 $4 $5 $6 dump $7", new String[] {objType,sDerived,sDerDer,sDerDerDer,sDerDerDerDer,sDerDerDerDerDer,sDelimiter});
			
			// Only a successful reply replaces archType.
			if(mqlValueStr.startsWith("true|"))
				archType = mqlValueStr.substring(5);
				
			String arce=null;
			StringList MQLValueList;
			StringList arceParamList;
			// Ancestry as a list for the intersection test.
			MQLValueList = FrameworkUtil.split(archType, sDelimiter);
		    arceParamList = new StringList();
		    
			// The first cache key whose type list intersects the ancestry supplies its value; the
			// second "@" part of that value is a "|" list of extra attribute names added for this
			// type and flagged in ioOCDXAttributeMap.
			for (Iterator itrMapAppKeyTypes = mapAppKeyTypes.keySet().iterator(); itrMapAppKeyTypes.hasNext();)
			{
				// Cache key of the current entry.
				String sCacheKey = (String) itrMapAppKeyTypes.next();
				StringList MxTypeList = (StringList) mapAppKeyTypes.get(sCacheKey);
				
				// Intersection test against the type's ancestry.
				if (contains(MxTypeList, MQLValueList)) // true means the given type is of interest
				{
					// Value for the matched key.
					String sCacheValue = (String) mapAppKeyValues
							.get(sCacheKey);
					// Split on "@".
					arceParamList = FrameworkUtil.split(sCacheValue, "@");
					arce = (String) arceParamList.get(1); // this parses out
															// the arbitrary
															// extension param
					if (arce != null && !arce.equals("")) {
						// Extra attribute names separated by "|".
						StringTokenizer st = new StringTokenizer(arce, "|");
						while (st.hasMoreTokens()) {
							String arceParam = st.nextToken();
							if (arceParam != null && !arceParam.equals("")) {
								attributeList.addElement(arceParam);

								// Flagged names are later looked up as symbolic names.
								if (!ioOCDXAttributeMap.containsKey(arceParam)) {
									logger.logDebug("[IEFSearchHandler.updateAttributeAndTypesMap] Adding token : "
											+ arceParam + " to ioOCDXAttributeMap :" + ioOCDXAttributeMap + "\n");
									ioOCDXAttributeMap.put(arceParam, "true");
								}
							}
						}
					}
					// only the first matching cache entry is used
					break;
				}
			}
						
			// Decides which system attribute list applies.
			boolean isMCADObject;
			 // MCAD types use the CAD list directly.
			 if (globalConfigObject.isMCADType(bustype))
			{
				isMCADObject = true;
			} else {
				// Other types count as CAD objects when their base type is CAD Model, CAD Drawing
				// or Office Document.
				String baseType = mxUtil.getBaseType(context, bustype);
				// shouldn't use mxUtil.getParentType() because we are
				// interested in the base type not intermediate supertype.
				String baseTypes[] = new String[3];
				// The three base types checked.
				baseTypes[0] = MCADMxUtil.getActualNameForAEFData(context, "type_CADModel");
				baseTypes[1] = MCADMxUtil.getActualNameForAEFData(context, "type_CADDrawing");
				baseTypes[2] = MCADMxUtil.getActualNameForAEFData(context, "type_OfficeDocument");
				logger.logDebug("[IEFSearchHandler.updateAttributeAndTypesMap] basetype = \"" + baseType + "\"");
				// Base type compared against the three names.
				isMCADObject = (baseType.equals(baseTypes[0])					    							 ||
				baseType.equals(baseTypes[1]) ||
				baseType.equals(baseTypes[2]));
			}
			
			// Every attribute of this type.
			Iterator attrIter = attributeList.iterator();
			while (attrIter.hasNext())
			{
				String attrName = (String)attrIter.next();
				// typeNames accumulates comma-joined display names, e.g. an attribute on types T1
				// and T2 maps to "T1,T2".
				if (typeNames.containsKey(attrName)) 
				{
					// Existing list extended with this type.
					String strTypeName = (String)typeNames.get(attrName);
					typeNames.put(attrName, strTypeName + "," + displayName);
				} 
				else 
				{
					// First type using the attribute.
					typeNames.put(attrName, displayName);//when attrName doesnt exists it is added with Type
				}
			
				//compute if the attribute the readonly value here as we need to do it only once per attribute.
				if(!readOnlyAttributes.containsKey(attrName))
				{
					// Computed once per attribute name: system attributes get "false", others
					// "true"; attributelist reports this value as the editable column.
					if(isSystemAttribute(context, attrName, isMCADObject)) 
					{
						readOnlyAttributes.put(attrName, "false"); 
					}
					else 
					{
						readOnlyAttributes.put(attrName, "true");
					}
				}
			}
		}
	}
	
	//returns true if any entry of the first list is also in the second list
	private boolean contains(StringList mapAppKeyTypes, StringList MQLValueList) { 
		// Returns false for an empty first list.
		boolean bFoundVal = false;	
		
		// Stops at the first shared entry.
		for (int i=0; i<mapAppKeyTypes.size(); i++)
		{
			String strTemp = (String) mapAppKeyTypes.get(i);
			if ( MQLValueList.contains(strTemp) )
			{
				bFoundVal = true;
				break;
			}
		}
		
		// True when any entry of the first list is in the second.
		return bFoundVal;
	}

	
	/**
	 * Builds the two attribute lists once and stores them in the DEC_SYSTEM_ATTRIBUTES cache map;
	 * CAD objects are checked against the long list, other objects only against Originator and
	 * Title. Errors are logged and rethrown.
	 */
	private boolean isSystemAttribute(Context context, String name, boolean cadAttribute) throws Exception {
		List unwantedAttributes = null;
		boolean bIsSystemAttribute;

		try {
			// Prepare the unwanted attributes list.
			Map cacheMap = CacheUtil.getCacheMap(context, "DEC_SYSTEM_ATTRIBUTES");
			// Lists are built only when the cache does not hold them yet.
			if (!cacheMap.containsKey("cad_system_attributes")) {
				unwantedAttributes = new ArrayList();
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Originator"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_MoveFilesToVersion"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_SuspendVersioning"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Title"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_RenamedFrom"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-LockInformation"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Source"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileMessageDigest"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_NewlyCreatedinMatrix"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_ModifiedinMatrix"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_ModifiedCADAttributes"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileSource"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_SLW-SWC-ModifyDateTime"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_SLW-SWC-InternalId"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_IEF-CADInstanceInternalID"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_MCADInteg-InstanceStructure"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-Instances"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_MCADInteg-InstanceAttributes"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_MCADInteg-InstanceSpecificAttributes"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_MCADInteg-InstanceNames"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_IEF-ObjectBasedConfigurationRevisionMode"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_IEF-EBOMExpositionMode"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-UUID"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-ExcludeFromBOM"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-ConnectedECO"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_ProjectNumber"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_IEF-Specification"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADLabel"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_MCADInteg-Comment"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_DesignatedUser"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_AccessType"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_CheckinReason"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Language"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_ModelType"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_IEF-EBOMSync-PartTypeAttribute"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context,
						"attribute_DSC-IsReplacementDone"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Originator"));
				unwantedAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Title"));

				// Long list for CAD objects.
				cacheMap.put("cad_system_attributes", unwantedAttributes);

				// Short list for other objects.
				List objectAttributes = new ArrayList();
				objectAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Originator"));
				objectAttributes.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_Title"));

				// Stored under the other-system key.
				cacheMap.put("other_system_attributes", objectAttributes);

				// Cache map written back after both lists are added.
				CacheUtil.setCacheMap(context, "DEC_SYSTEM_ATTRIBUTES", cacheMap);
			}

			// List chosen by the CAD flag.
			if (cadAttribute) {
				bIsSystemAttribute = ((List) cacheMap.get("cad_system_attributes")).contains(name);
			} else {
				bIsSystemAttribute = ((List) cacheMap.get("other_system_attributes")).contains(name);
			}

			return bIsSystemAttribute;

		} catch (Exception e) {
			// Logged and rethrown.
			String msg = new StringBuffer("Error in getUnwantedAttributes() : ").append(e.getMessage()).toString();
			logger.logError(msg);
			logger.printStackTrace(e);
			throw e;
		}
	}
    /**
     * Executes the command 'derivedoutputparamobjlist'. Prepares the derived output parameter objects
     * and the default parameter objects.
     */
    public IEFXmlNode derivedoutputparamobjlist(Context context, IEFXmlNode xmlNode) throws Exception {
        // get the Parent (CommandName) element from the node
        String parentName = xmlNode.getAttribute("name");
  
        // Prepare the map for derived output parameter objects and default parameter objects.
        HashMap derivedOutParamObjMap=new HashMap();
        // Parameter object type → default parameter object.
        HashMap defaultParamObjectMap=new HashMap();
    
        // Parameter object types available for dependent documents.
        Enumeration e = globalConfigObject.getAvailableDepDocForParameterObjectTypes();
        // Types that have default parameter objects.
        Enumeration d = globalConfigObject.getAvailableDepDocForDefaultParameterObjTypes();
        // Derived output type → Vector of parameter object types.
        Hashtable depDocDerivedOutputMap = globalConfigObject.getDerivedOutputParameterObjectTypeMap();
        
        // Actual parameter object types to search for.
        ArrayList deriveOutputParamObjectList = new ArrayList();
        String tNPType;
        String preParameterObjectType;
        String derivedOutputParamObjectType;
        Set derivedOutputParamObjs;
        String parameterObjectTypeList;
        Vector vTNPMap;
        
        // prepare a comma separated list of actual parameter object types
        while (e.hasMoreElements()) 
        {
            // Each available type.
            tNPType = (String) e.nextElement();
            
            // Only the first mapped type of each is used.
            vTNPMap = globalConfigObject.getMappedParameterObjectTypes(tNPType);
            
            // Types without a mapping are skipped.
            if (vTNPMap != null && vTNPMap.size() > 0)
                deriveOutputParamObjectList.add((String)vTNPMap.elementAt(0));
        }
        
        // convert the actual parameter object types list to a comma separated string.
        parameterObjectTypeList = MCADUtil.getDelimitedStringFromCollection(deriveOutputParamObjectList, ","); 
        
        // get all the parameter objects of the selected types available in enovia
        List types = new ArrayList();
        // Objects must grant read, show and checkout.
        types.add("read");
        types.add("show");
        types.add("checkout");
                
        // Map of parameter object type → Set of object names found.
        Map ParamObjMap = mxUtil.findObjectsOfType(context, parameterObjectTypeList, types) ;        
                
        // map each configured parameter object type to the objects of its first mapped type
        for (Object key : depDocDerivedOutputMap.keySet()) {
			// Each configured derived output type.
			preParameterObjectType = (String) key;
			
            vTNPMap = (Vector)depDocDerivedOutputMap.get(key);
            
            // Its first mapped parameter object type.
            derivedOutputParamObjectType = (String)vTNPMap.get(0);
            
            // get the actual parameter type list and add to the derived parameter object map.
            if (ParamObjMap != null && ParamObjMap.size() > 0)
                {
                    // May be null when no object of that type was found.
                    derivedOutputParamObjs = (Set)ParamObjMap.get(derivedOutputParamObjectType);
                    derivedOutParamObjMap.put(preParameterObjectType,derivedOutputParamObjs);
                }
		}
        
     // Retrieve the default parameter object details from global configuration
        while (d.hasMoreElements()) 
        {
            // Default parameter object per type.
            tNPType = (String) d.nextElement();
            // Compared with the object names when building the rows.
            defaultParamObjectMap.put(tNPType, globalConfigObject.getDefaultParameterObject(tNPType));
        }  
    
        // Rows are built from the two maps.
        IEFXmlNode responseNode = prepareResultNodeForParameterObject(context,parentName,defaultParamObjectMap,derivedOutParamObjMap);
    
        return responseNode;
    }

	/*
	 * Executes the command 'tablelist'. Prepares the list of table available
	 * and set a flag to indicate whether these are systmea tables or not. The
	 * search pattern is not actually used in this command.
	 */
	public IEFXmlNode tablelist(Context context, IEFXmlNode xmlNode) throws Exception {
		// get the Parent (CommandName) element from the node
		String parentName = xmlNode.getAttribute("name");

		// Table names already listed, used to avoid repeats in the third pass.
		ArrayList tableNames = new ArrayList();
		MapList majorList = new MapList();
		// Column data per row key.
		HashMap tableInfoMap = new HashMap();

		// Get the admin tables
		Vector adminTables = globalConfigObject.getAdminTableNames();

		// 1. from global and local configuration tables
		//----------------------------------------------
		
		// Get the mapped tables at local configuration level
		Hashtable mappedTables = localConfigObject.getDefaultTables(_integrationName);

		// First pass: admin tables from the configuration, marked issystem true.
		for(int i = 0; i < adminTables.size(); i++){

			Hashtable attrObject = new Hashtable();
			String tableName = (String) adminTables.elementAt(i);

			StringBuffer mappedName = new StringBuffer();

			// Each local page mapping is checked against this table.
			Enumeration tableKeys = mappedTables.keys();
			while (tableKeys.hasMoreElements()) {
				String key = (String) tableKeys.nextElement();
				String value = (String) mappedTables.get(key);


				// get the default table name at global config level
				String defaultTableNameAtGlbConfig = globalConfigObject.getDefaultTableForPage(key);

				// check for preference setting, which by default fetches default value 
				String preference = globalConfigObject.getPagePreferenceType(key + "$" + defaultTableNameAtGlbConfig);
				// ENFORCED or HIDDEN preferences replace the locally mapped table with the global
				// default for that page.
				String defaultPref = "DEFAULTVALUE";
				// Any other preference keeps the local mapping.
				if (preference.equals("ENFORCED")||preference.equals("HIDDEN")) {
					defaultPref = preference;
					value = defaultTableNameAtGlbConfig;
				}

				// Matching is by suffix: a page maps to this table when its table value ends with
				// the table name; page keys are joined with ",", e.g. "PageA,PageB".
				if (value.endsWith(tableName) && mappedName.length() == 0) {
					mappedName.append(key);
					continue;
				} else if (value.endsWith(tableName)) {
					mappedName.append(',').append(key);
				}
			}

			// Each admin table becomes one row.
			tableNames.add(tableName);
			attrObject.put("name", tableName);
			// Admin tables are system tables.
			attrObject.put("issystem", "true");
			// Pages mapped to this table.
			attrObject.put("default", mappedName.toString());
			// Row keyed by table name.
			tableInfoMap.put(tableName, attrObject);

			HashMap attrMap = new HashMap(1);

			attrMap.put("id", tableName);
			majorList.add(attrMap);
		}

		
		// 2. from Matrix datatse
		//-----------------------
		
		StringBuffer commandBuffer = new StringBuffer();
		// Second pass: every table in the database.
		commandBuffer.append("list $1");

		String arg[] = new String[1];
		arg[0] = "table";

		// Lists tables; the reply begins with "true|" on success.
		String listResult = mxUtil.executeMQL(context, commandBuffer.toString(), arg).trim();

		// Only a successful reply is parsed.
		if (listResult.startsWith("true")) {
			// One table name per line.
			String output = listResult.substring(5);
			StringTokenizer stk = new StringTokenizer(output, "\n");
			while (stk.hasMoreTokens()) {
				Hashtable attrObject = new Hashtable();
				// Names containing '~' are skipped.
				String tableName = stk.nextToken().trim();

				// skip names containing '~'
				if(tableName.indexOf("~")!= -1)
					continue;

				// Same page matching as the first pass.
				StringBuffer mappedName = new StringBuffer();

				Enumeration tableKeys = mappedTables.keys();
				while (tableKeys.hasMoreElements()) {
					String key = (String) tableKeys.nextElement();
					String value = (String) mappedTables.get(key);

					// get the default table name at global config level
					String defaultTableNameAtGlbConfig = globalConfigObject.getDefaultTableForPage(key);

					// check for preference setting, which by default fetches default value 
					String preference = globalConfigObject.getPagePreferenceType(key + "$" + defaultTableNameAtGlbConfig);
					String defaultPref = "DEFAULTVALUE";
					// Same preference override as above.
					if (preference.equals("ENFORCED")||preference.equals("HIDDEN")) {
						defaultPref = preference;
						value = defaultTableNameAtGlbConfig;
					}

					// Same suffix match.
					if (value.endsWith(tableName) && mappedName.length() == 0) {
						mappedName.append(key);
						continue;
					} else if (value.endsWith(tableName)) {
						mappedName.append(',').append(key);
					}
				}

				// Database tables are listed as non-system.
				tableNames.add(tableName);
				attrObject.put("name", tableName);
				// issystem false for database tables.
				attrObject.put("issystem", "false");
				attrObject.put("default", mappedName.toString());
				tableInfoMap.put(tableName, attrObject);

				HashMap attrMap = new HashMap(1);

				attrMap.put("id", tableName);
				majorList.add(attrMap);
			}
		}


		// 3. from local mapping
		//----------------------
		
		// Add the tables mapped at local configuration level which are not listed yet
		Enumeration keys = mappedTables.keys();
		// Third pass: locally mapped tables not listed yet.
		while(keys.hasMoreElements()){
			Hashtable attrObject = new Hashtable();
			
			String objName = (String) keys.nextElement();
			String value = (String) mappedTables.get(objName);

			// Pages mapped to "Default" or the localized default table name are skipped.
			if (value.equalsIgnoreCase("Default")||value.equals(_integSessionData.getStringResource("mcadIntegration.Server.FieldName.DefaultTableName").trim()))
				continue;

			// check if the value is a system table.
			boolean isSystemTable = configUIUtil.isSystemTable(context,value);
			// Mapped value turned into the table name.
			String bussinessName = configUIUtil.getFilteredMatrixTableName(value,isSystemTable);
			// isUserTable is true when UITableCommon does not report a user table; such tables are
			// checked with "list table system" below.
			boolean isUserTable = !(UITableCommon.isUserTable(context,bussinessName));

			// Only these are checked for existence.
			if(isUserTable) { // the value is not a user table
				// check if this table is present in Matrix or not?
				String matrixUserTable = null;
				StringBuffer userTableCommand = new StringBuffer();
				userTableCommand.append("list table $1 $2");	
				String userTableArg[] = new String[2];
				userTableArg[0] = "system";
				userTableArg[1] = bussinessName;
				// Lists the system table of that name.
				matrixUserTable = mxUtil.executeMQL(context, userTableCommand.toString(), userTableArg);

				// An empty "true|" reply means no such system table, so the page is skipped.
				if(null != matrixUserTable && matrixUserTable.startsWith("true|") && matrixUserTable.substring(5).trim().length() == 0)
					continue;
			}
			// Rows here are keyed "page|table" so the same table can appear for different pages
			// without clashing with earlier rows.
			if(null != value && !"".equals(value) && !tableNames.contains(bussinessName)){ // To avoid the repetition of tables already listed.
				// e.g. "PageA|MyTable".
				StringBuffer pageName = new StringBuffer(objName);
				pageName.append("|").append(bussinessName);

				attrObject.put("name", bussinessName); 
				// issystem echoes the existence-check flag.
				attrObject.put("issystem", String.valueOf(isUserTable)); 
				attrObject.put("default", objName);

				// Row keyed by page and table.
				tableInfoMap.put(pageName.toString(), attrObject);

				HashMap attrMap = new HashMap(1);

				attrMap.put("id", pageName.toString());
				majorList.add(attrMap);
			}
		}
		
		return prepareResultNode(context,parentName,null,majorList,null,tableInfoMap,null,null,false);
	}

	/*
	 * Executes the command 'webformlist'. Prepares the list of webforms
	 * available. The search pattern is not actually used in this command.
	 */
	public IEFXmlNode webformlist(Context context, IEFXmlNode xmlNode) throws Exception {
		// get the Parent (CommandName) element from the node
		String parentName = xmlNode.getAttribute("name");
		// Row order list of webform names.
		MapList majorList = new MapList();
		HashMap webformMap = new HashMap();

		// get the list of webforms from the global configuration
		Vector webformNames = globalConfigObject.getWebFormNames();
		
		// Get the mapped web forms at local configuration level
		Hashtable mappedWebforms = localConfigObject.getWebforms(_integrationName);

		// One row per configured webform, marked issystem true.
		for (int i = 0; i < webformNames.size(); i++) {
			Hashtable attrObject = new Hashtable();
			String webformName = (String) webformNames.elementAt(i);

			StringBuffer mappedName = new StringBuffer();

			// Each local page mapping is checked against this webform.
			Enumeration keys = mappedWebforms.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = (String) mappedWebforms.get(key);

				// get the default webform name at global config level
				String defaultWebFormNameAtGlbConfig = globalConfigObject.getDefaultWebformForPage(key);

				// check for preference setting, which by default fetches default value 
				String preference = globalConfigObject.getWebFormPreferenceType(key + "$" + defaultWebFormNameAtGlbConfig);
				// Preference type of the page's global default webform.
				String defaultPref = "DEFAULTVALUE";
				// ENFORCED or HIDDEN preferences replace the local mapping with the global
				// default.
				if (preference.equals("ENFORCED")||preference.equals("HIDDEN")) {
					defaultPref = preference;
					value = defaultWebFormNameAtGlbConfig;
				}

				// Suffix match; matching page keys are joined with ",".
				if (value.endsWith(webformName) && mappedName.length() == 0) {
					mappedName.append(key);
					continue;
				} else if (value.endsWith(webformName)) {
					mappedName.append(',').append(key);
				}
			}

			// Webform columns.
			attrObject.put("name", webformName); 
			// All configured webforms are reported as system ones.
			attrObject.put("issystem", "true"); 
			attrObject.put("default", mappedName.toString());

			webformMap.put(webformName, attrObject);

			HashMap attrMap = new HashMap(1);

			attrMap.put("id", webformName); 
			majorList.add(attrMap);
		}

	
		// No output node and no preview info.
		return prepareResultNode(context,parentName,null,majorList,null,webformMap,null,null,false);
	}

	/*
	 * Executes the command 'versionlist'. Prepares the list of versions
	 * available for the given objects.
	 */
	public IEFXmlNode versionlist(Context context, IEFXmlNode xmlNode) throws Exception {
		// get the Parent (CommandName) element from the node
		String parentName = xmlNode.getAttribute("name");
		// The query child holds one param per object id.
		IEFXmlNode query = xmlNode.getChildByName("query");
		Enumeration eltParams = query.getChildrenByName("param");
		IEFXmlNode outputElem = (IEFXmlNode) xmlNode.getChildByName("output");

		// Row order list; each entry has a version id and its major id.
		MapList majorList = new MapList();

		HashMap versionInfoMap = new HashMap();
		HashMap previewFileInfoMap = new HashMap();
		IEFXmlNode ret = null;

		// All param ids, in order.
		ArrayList nameArray = new ArrayList();
		// Every param must carry an id; an empty one is reported with IEF0072100247.
		while (eltParams.hasMoreElements()) {
			IEFXmlNode param = (IEFXmlNode) eltParams.nextElement();
			String name = param.getFirstChild().getContent();
			// Rejects empty ids.
			if (null == name || "".equalsIgnoreCase(name)) {
				MCADServerException.createManagedException("IEF0072100247",
						_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0072100247"), null);
			}
			// Collected for the batch read.
			nameArray.add(name);
		}
		// Ids as an array for the batch read.
		String[] objName = new String[nameArray.size()];

		for (int i = 0; i < nameArray.size(); i++) {
			objName[i] = (String) nameArray.get(i);
		}
		// Any failure returns the rows gathered so far with an "error" node.
		try {
			// LatestVersion relationship name.
			String SEL_ATTR_LATEST_VERSION_RELATIONSHIP = MCADMxUtil.getActualNameForAEFData(context, "relationship_LatestVersion");

			//get the revisions
			String SELECT_REVISIONS = "from["+SEL_ATTR_LATEST_VERSION_RELATIONSHIP+"].to.revisions";
			// Revisions of the object at the other end of LatestVersion.
			String SELECT_REVISIONS_ID = "from["+SEL_ATTR_LATEST_VERSION_RELATIONSHIP+"].to.revisions.id";
			String SELECT_REVISIONS_TYPE = "from["+SEL_ATTR_LATEST_VERSION_RELATIONSHIP+"].to.revisions.type";
			String SELECT_REVISIONS_NAME = "from["+SEL_ATTR_LATEST_VERSION_RELATIONSHIP+"].to.revisions.name";

			// the following selects are used when the object itself is a version object
			String SELECT_ATTR_IS_VEROBJ_REVISIONS = "revisions";
			// Revisions of the object itself.
			String SELECT_ATTR_IS_VEROBJ_REVISIONS_ID = "revisions.id";
			String SELECT_ATTR_IS_VEROBJ_REVISIONS_TYPE = "revisions.type";
			String SELECT_ATTR_IS_VEROBJ_REVISIONS_NAME = "revisions.name";

			// Object type select.
			String SELECT_TYPE = "type";

			// Both select families are read in one batch; which one is used depends on the version
			// flag.
			StringList selectArray = new StringList(12);
			selectArray.add(SELECT_REVISIONS); //revision of latest version
			selectArray.add(SELECT_REVISIONS_ID); //revision id
			selectArray.add(SELECT_REVISIONS_TYPE);
			selectArray.add(SELECT_REVISIONS_NAME);

			// the following selects are used when the object itself is a version object
			selectArray.add(SELECT_ATTR_IS_VEROBJ_REVISIONS);
			selectArray.add(SELECT_ATTR_IS_VEROBJ_REVISIONS_ID); //revision id
			selectArray.add(SELECT_ATTR_IS_VEROBJ_REVISIONS_TYPE);
			selectArray.add(SELECT_ATTR_IS_VEROBJ_REVISIONS_NAME);

			selectArray.add(SELECT_LATEST_VERSION_ID);
			selectArray.add(SELECT_TYPE);
			selectArray.add("id");
			selectArray.add(SELECT_ATTR_IS_VEROBJ);
	
			// One batch read for all ids.
			BusinessObjectWithSelectList attrBusList = BusinessObject.getSelectBusinessObjectData(context, objName, selectArray);

			// Per requested object.
			for (int k = 0; k < attrBusList.size(); k++) {
				Object selectedRevisionName =null;
				BusinessObjectWithSelect busObjSel = (BusinessObjectWithSelect) attrBusList.get(k);

				// Major id of all version rows of this object.
				String oid = (String) busObjSel.getSelectData("id");
				String type = (String) busObjSel.getSelectData(SELECT_TYPE);

				StringList revisionList = null; 
				String SELECT_REVISIONS_BUS = SELECT_REVISIONS;

				// Defaults to the LatestVersion revisions.
				revisionList = (StringList)busObjSel.getSelectDataList(SELECT_REVISIONS);

				// Version flag of the requested object.
				boolean isVersionObj = Boolean.valueOf(busObjSel.getSelectData(SELECT_ATTR_IS_VEROBJ)).booleanValue();

				// Version objects list their own revisions; other objects list the revisions of
				// the object their LatestVersion points to.
				if(isVersionObj){
					revisionList = (StringList)busObjSel.getSelectDataList(SELECT_ATTR_IS_VEROBJ_REVISIONS);
					SELECT_REVISIONS_BUS = SELECT_ATTR_IS_VEROBJ_REVISIONS;
				}

				// Reverse-ordered TreeMap keyed by the number after the last '.', so versions come
				// out highest first, e.g. A.3, A.1, A.2 are listed as 3, 2, 1.
				TreeMap objMap=new TreeMap(Collections.reverseOrder());

				// Objects without revisions add no rows.
				if (revisionList != null && revisionList.size() > 0) 
				{
					// Ids for the preview batch read.
					String[] revArray = new String[revisionList.size()];
					// Walks the revisions from last to first.
					for (int i = revisionList.size()-1; i >=0; i--) 
					{
						Hashtable attrObject = new Hashtable();
						// Revision label used to index the per-revision selects.
						String rev = (String) revisionList.elementAt(i); //get the revision label
						// Per-revision id, read as "<select>[rev].id".
						String versionedobjid = (String) busObjSel.getSelectData(SELECT_REVISIONS_BUS + "["+rev+"].id"); //get the versioned object id of each updated revision
						// Stored at the revision's own index.
						revArray[i] = versionedobjid; 

						// For DENIED Ids returned as part of revision list, we set the oid as majorid to enable versioned object selection by user
						if(rev.contains("DENIED")){
							// Denied revisions report the major id so the user can still select
							// the major object.
							attrObject.put("oid", oid);
						}
						else{
							attrObject.put("oid", versionedobjid);
						}
						// Type and name of that revision.
						attrObject.put("type", (String) busObjSel.getSelectData(SELECT_REVISIONS_BUS + "["+rev+"].type")); 
						attrObject.put("name", (String) busObjSel.getSelectData(SELECT_REVISIONS_BUS + "["+rev+"].name")); 
						attrObject.put("revision", rev); 
						// Latest version of the requested object.
						attrObject.put("latestversion", busObjSel.getSelectData(SELECT_LATEST_VERSION_ID)); 

						// Columns keyed by version id.
						versionInfoMap.put(versionedobjid, attrObject);
                        Integer revisionLabel = new Integer("0");
                        // Denied revisions get key 0; several denied entries share key 0 and only
                        // the last one stays in objMap.
                        if(rev.contains("DENIED")){
							revisionLabel = 0;
						}
						else{
							// e.g. revision "B.12" gives 12; a revision with no '.' is parsed
							// whole.
							revisionLabel = new Integer(rev.substring(rev.lastIndexOf(".")+1)); 
						}
						// Version id stored under its number.
						objMap.put(revisionLabel, versionedobjid); 
					}

					// get the preview file information of each version
					StringList previewSelectList=new StringList();
					// Id plus preview selects for the preview batch.
					previewSelectList.add("id");

					// Preview selects need previewUtil, created in search().
					previewUtil.addPreviewSelectList(previewSelectList, false);

					// One batch read for all version ids of this object.
					BusinessObjectWithSelectList busPreviewList=BusinessObject.getSelectBusinessObjectData(context, revArray, previewSelectList);
					Hashtable attrObject2 = null;
					// Preview data per version.
					for(Iterator busPreviewItr=busPreviewList.iterator();busPreviewItr.hasNext();){
						attrObject2 = new Hashtable();
						BusinessObjectWithSelect boSel_1 = (BusinessObjectWithSelect) busPreviewItr.next();
						previewUtil.addPreviewFileInfo(boSel_1, attrObject2);

						String previewobjid = (String) boSel_1.getSelectData("id"); //get the target object id
						// Denied or empty ids get no preview entry.
						if(null != previewobjid && !previewobjid.equals("") && !("#DENIED!".equalsIgnoreCase(previewobjid)))
							previewFileInfoMap.put(previewobjid,attrObject2);
					}

					// add each version with its major object id, highest version first
					Iterator objItr = objMap.keySet().iterator();
					// Rows follow the map order, highest version first.
					while(objItr.hasNext()) {
						HashMap attrMap = new HashMap(1);
						Integer i = (Integer)objItr.next();
						String value = (String) objMap.get(i);
						attrMap.put("id",value);
						// Each row carries the major id as an attribute.
						attrMap.put("majorid",oid);
						majorList.add(attrMap);
					}
				}
			} // end for
			// Output settings and preview info apply.
			ret = prepareResultNode(context,parentName,outputElem,majorList,versionInfoMap,previewFileInfoMap,null,null,true);

		} catch(Exception e) {
			String msg = "Error while executing the command 'versionlist' : " + e.getMessage();
			// On failure no output node and no preview info.
			ret = prepareResultNode(context,parentName,null,majorList,versionInfoMap,null,null,null,false);
			IEFXmlNodeImpl exception = new IEFXmlNodeImpl(1);
			exception.setName("error");
			exception.setContent(msg);
			ret.addNode(exception);

			logger.logError(msg);
			logger.printStackTrace(e);
		}

		return ret;
	}
  
  /**
   * Generates count names from the number generator program for CAD Model, or CAD Drawing when the
   * type param is "caddrawing". Each name is its own MQL call, followed by a fresh write
   * transaction.
   */
  public IEFXmlNode autoname(Context ctx, IEFXmlNode searchnode) throws Exception
  {
    Object _stateList = null;
    String name = searchnode.getAttribute("name");
    MapList searchObjectList = new MapList();
    HashMap infoMap = new HashMap();
    String type = "";
    String seriesName = "";
    String strCount = "";
    // Defaults to one name.
    int count = 1;

    // Generator type; switched below for drawings.
    String ecType = "type_CADModel";
    
    IEFXmlNode queryNode = searchnode.getChildByName("query");
    Enumeration pE = queryNode.getChildrenByName("param");
    // Reads the type, seriesname and count params.
    while (pE.hasMoreElements()) {
      IEFXmlNode pnode = (IEFXmlNode) pE.nextElement();
      String pname = pnode.getAttribute("name");
      String pvalue = pnode.getFirstChild().getContent();

      if (pname.equalsIgnoreCase("type"))
        type = pvalue;
      else if (pname.equalsIgnoreCase("seriesname"))
        seriesName = pvalue;
      else if (pname.equalsIgnoreCase("count"))
        strCount = pvalue;
      }
    
    // "caddrawing" in any case switches the generator type.
    if(type.equalsIgnoreCase("caddrawing")){
      ecType = "type_CADDrawing";
    }

    // Missing count keeps 1; a non-numeric count throws.
    if (!strCount.equals(""))
      count = Integer.parseInt(strCount);

    
    // One program call per requested name.
    for (int i = 0; i < count; ++i) {
      String output = "";
      String outputVal = "";

      // Program name, generator type, series and fixed options, all bound as parameters.
      String[] args = new String[9];
      args[0] = "eServicecommonNumberGenerator.tcl";
      args[1] = ecType;
      args[2] = seriesName;
      args[3] = "";
      args[4] = "NULL";
      args[5] = "";
      args[6] = "_";
      args[7] = "";
      args[8] = "Yes";

      // Runs the number generator program.
      output = mxUtil.executeMQL(ctx, "execute program $1 $2 $3 $4 $5 $6 $7 $8 $9", args);

      // The reply begins with "true|" on success.
      if (output.startsWith("true")) {
        // Commits the generation before the name is read.
        mxUtil.commitReadOnlyTransaction(ctx);
        logger.logDebug("[IEFSearchHandler.autoname] Commited Transaction");

        // the generated name is the second '|' separated token after the "true|" prefix
        output = output.substring(5);
        // After dropping "true|", the reply is split on "|" and the second token is the name; e.g.
        // "A|B" gives B.
        StringTokenizer s = new StringTokenizer(output, "|");
        // The first token is skipped.
        s.nextElement();
        // Second token.
        outputVal = (String) s.nextElement();
        logger.logDebug("[IEFSearchHandler.autoname] AutoName :" + outputVal);
      } else {
        // On failure the name stays empty and any open transaction is aborted.
        if (ctx.isTransactionActive())
          ctx.abort();

        logger.logDebug("[IEFSearchHandler.autoname] Transaction Aborted");
      }

      // Each row holds one name.
      Hashtable objOIDMap = new Hashtable();
      objOIDMap.put("autoname", outputVal.trim());
      // Row ids are "0", "1", ... in generation order.
      infoMap.put(String.valueOf(i), objOIDMap);
      HashMap tempMap = new HashMap(1);
      tempMap.put("id", String.valueOf(i));
      searchObjectList.add(tempMap);
      
      // A new write transaction follows every call.
      mxUtil.startTransaction(ctx);
      logger.logDebug("[IEFSearchHandler.autoname] Started Transaction");
    }

    // No output node and no preview info.
    IEFXmlNode searchresult = prepareResultNode(ctx, name, null, searchObjectList, null, infoMap, null, null, false);
    return searchresult;
  }


  /**
   * Lists objects locked by the user through the IEFObjectsLockedBy JPO and adds details and
   * previews.
   */
  public IEFXmlNode mylockedobjects(Context ctx, IEFXmlNode searchnode) throws Exception
  {
    String name = searchnode.getAttribute("name");
    IEFXmlNodeImpl outputNode = (IEFXmlNodeImpl) searchnode.getChildByName("output");

    // The configuration is packed as JPO arguments.
    HashMap args = new HashMap();
    MapList finalObjList = new MapList();
    // Only the configuration is passed.
    args.put("GCO", globalConfigObject);

    // Packed arguments for the JPO call.
    String[] initargs = JPO.packArgs(args);
    String jpoMethod = "IEFObjectsLockedBy";
    String methodToCall = "getList";
    String[] methodArgs = new String[0];
    
    // Rows with ids of the locked objects.
    MapList objList = (MapList)mxUtil.executeJPO(ctx, jpoMethod, methodArgs, methodToCall, initargs, MapList.class);

    HashMap relInfo = new HashMap();
    HashMap fileinfo = new HashMap();
    // Fills the details and preview maps.
    getObjDetails(ctx, objList, relInfo, fileinfo);

    // Output settings and preview info apply.
    IEFXmlNode searchresult = prepareResultNode(ctx, name, outputNode, objList, relInfo, fileinfo, null, null, true);
    return searchresult;
}

/**
 * Lists each state of the policies of the mapped types with the policies that have it.
 */
public IEFXmlNode stateslist(Context ctx, IEFXmlNode searchnode) throws Exception
  {
    String name = searchnode.getAttribute("name");
    IEFXmlNode searchresult = null;
    MapList objectListFinal = new MapList();
    HashMap resultFinal = new HashMap();

    try{
      // State name → policies joined by "|".
      HashMap stateMap =  getStatePolicyMap(ctx);
      
      // One row per state name.
      Iterator itr = stateMap.keySet().iterator();
      while (itr.hasNext()) {
        Hashtable tempHash = new Hashtable();
        String stateName = (String)itr.next();
        tempHash.put("name", stateName);
        // e.g. policyname "P1|P2" when two policies share the state.
        tempHash.put("policyname", (String)stateMap.get(stateName));
        resultFinal.put(stateName, tempHash);
  
        HashMap tempMap = new HashMap(1);
        tempMap.put("id", stateName);
        objectListFinal.add(tempMap);
      }
      // No output node and no preview info.
      searchresult = prepareResultNode(ctx, name, null, objectListFinal, null, resultFinal, null, null, false);
    } catch (Exception e) {
  		// On failure an "error" node is added, to an empty result if none was built.
  		IEFXmlNode e_node = new IEFXmlNodeImpl(1);
  		e_node.setName("error");
  		e_node.setContent("Error while executing command : " + e.getMessage());
      if (searchresult == null) {
        searchresult = new IEFXmlNodeImpl(1);
        searchresult.setName("searchresult");
      }
      searchresult.addNode(e_node);
      e.printStackTrace();
    }
    return searchresult;
  }

  /**
   * Lists the files of a working set from the session's object data. Any failure returns an
   * "error" node.
   */
  public IEFXmlNode getObjdetailsFromWorkingset(Context ctx, IEFXmlNode searchnode) throws Exception
  {
    IEFXmlNode searchresult = null;
    try
    {
      String name = searchnode.getAttribute("name");
      IEFXmlNode queryNode = searchnode.getChildByName("query");
      IEFXmlNodeImpl outputNode = (IEFXmlNodeImpl) searchnode.getChildByName("output");

      // Set by a filename param.
      String workingsetName = null;
      MapList finalSearchList = new MapList();
      HashMap finalMap = new HashMap();
      
      // The lookup runs inside this param loop.
      Enumeration pE = queryNode.getChildrenByName("param");
      String paramname = "";
      String paramvalue = "";
      while (pE.hasMoreElements())
      {
        IEFXmlNode pnode = (IEFXmlNode) pE.nextElement();
        paramname = pnode.getAttribute("name");
        paramvalue = pnode.getFirstChild().getContent();
        // The filename param names the working set.
        if (paramname.equalsIgnoreCase("filename"))
          workingsetName = paramvalue;
        
        // Runs for every param, using the working set name found so far, which is null before a
        // filename param.
        MCADBusObjectSessionInfo[] docSessionDatas = _integSessionData.getSessionData().getData(workingsetName,"","");

        // No entries add no rows.
        if (docSessionDatas.length > 0){
            
          for (int i = 0; i < docSessionDatas.length; ++i)
          {
            MCADBusObjectSessionInfo docSessionData = docSessionDatas[i];
            String objId = docSessionData.getObjectId();

            // Rows are keyed "objectId|dirName" so the same object in two directories gives two
            // rows.
            String objIdunique = objId + "|" + docSessionData.getDirName();
            HashMap tempMap = new HashMap();
            tempMap.put("id", objIdunique);
            finalSearchList.add(tempMap);

            // Columns: object id, directory and file name.
            Hashtable objOIDMap = new Hashtable();
            objOIDMap.put("id", objId);
            objOIDMap.put("dirName", docSessionData.getDirName());
            objOIDMap.put("fileName", docSessionData.getFileName());
            finalMap.put(objIdunique, objOIDMap);
          }
        }
      }
      // No preview info.
      searchresult = prepareResultNode(ctx, name, outputNode, finalSearchList, finalMap, null, null, null, false);
    } catch (Exception e) {
  		// Error node added to the result.
  		IEFXmlNode e_node = new IEFXmlNodeImpl(1);
  		e_node.setName("error");
  		e_node.setContent("Error while executing command : " + e.getMessage());
      if (searchresult == null) {
        searchresult = new IEFXmlNodeImpl(1);
        searchresult.setName("searchresult");
      }
      searchresult.addNode(e_node);
    }

    return searchresult;
  }

  public IEFXmlNode baselinelist(Context context, IEFXmlNode searchnode) throws Exception
  {
    // Helper that lists the baselines.
    IEFBaselineHelper iefBaseLineHelper = new IEFBaselineHelper(context, _integSessionData, _integrationName);
    
    String name = searchnode.getAttribute("name");
    IEFXmlNode searchresult = null;
    IEFXmlNode queryNode = null;

    String strInstanceObjId = null;
    // Set from the processinstances param.
    boolean onlyCurrentVersion = false;

    queryNode = searchnode.getChildByName("query");

    Enumeration pE = queryNode.getChildrenByName("param");
    String paramname = "";
    String paramvalue = "";
    while (pE.hasMoreElements()) {
      IEFXmlNode pnode = (IEFXmlNode) pE.nextElement();
      paramname = pnode.getAttribute("name");
      paramvalue = pnode.getFirstChild().getContent();

      // objid names the object whose baselines are listed.
      if (paramname.equalsIgnoreCase("objid"))
        strInstanceObjId = paramvalue;

      // The processinstances param sets onlyCurrentVersion.
      if (paramname.equalsIgnoreCase("processinstances")) {
        // Parsed with the one-argument getBoolean default.
        onlyCurrentVersion = MCADUtil.getBoolean(paramvalue);
      }
    }

    // Output settings for paging and evaluation.
    IEFXmlNodeImpl outputNode = (IEFXmlNodeImpl) searchnode.getChildByName("output");

    MapList searchObjectList = new MapList();
    HashMap objectBaselineMap = new HashMap();

    // Failures return an "error" node.
    try {
      // Each entry is a Hashtable of baseline attributes.
      Vector eachBaselinevec = iefBaseLineHelper.getBaselineList(context,
          strInstanceObjId, "SelectBaselinesforSearch",
          onlyCurrentVersion);
      Enumeration enumeration = eachBaselinevec.elements();
      while (enumeration.hasMoreElements()) {
        Hashtable baselineAttributes = (Hashtable) enumeration.nextElement();
        // Empty entries are skipped.
        if (null != baselineAttributes && !baselineAttributes.isEmpty()) {
          String baselineoid = (String) baselineAttributes.get("oid");
          objectBaselineMap.put(baselineoid, baselineAttributes);
          HashMap tempMap = new HashMap(1);
          tempMap.put("id", baselineoid);
          searchObjectList.add(tempMap);
        }
      }
      // No preview info.
      searchresult = prepareResultNode(context, name, outputNode, searchObjectList, objectBaselineMap, null, null, null, false);
    } catch (Exception e) {
  		IEFXmlNode e_node = new IEFXmlNodeImpl(1);
  		e_node.setName("error");
  		e_node.setContent("Error while executing command : " + e.getMessage());
      if (searchresult == null) {
        searchresult = new IEFXmlNodeImpl(1);
        searchresult.setName("searchresult");
      }
      searchresult.addNode(e_node);
    }
    return searchresult;
  }

  public IEFXmlNode vaultlist(Context ctx, IEFXmlNode searchnode) throws Exception
  {
    String name = searchnode.getAttribute("name");

    IEFXmlNode searchResult = new IEFXmlNodeImpl(1);
    searchResult.setName("searchresult");
    // Counts rows for rowid and the result attributes.
    int iRecordIndex = 0;

    try{

      String output = "";
      String[] args = new String[1];
      args[0] = "vault";

      // Lists all vaults; the reply begins with "true|" on success.
      output = mxUtil.executeMQL(ctx, "list $1", args);

      // Only a successful reply is parsed.
      if (output.startsWith("true")) {
        logger.logDebug("[IEFSearchHandler.vaultlist] MQL execution successful for 'list vault'");
        
        // Drops "true|".
        output = output.substring(5);
        // One vault name per line.
        StringTokenizer s = new StringTokenizer(output, "\n");
        while(s.hasMoreElements()){

          String vaultName = (String)s.nextElement(); 

          IEFXmlNode row = new IEFXmlNodeImpl(1);
          row.setName("row");
  
          Hashtable<String, Object> attributeTable = new Hashtable<String, Object>();
          attributeTable.put("rowid", String.valueOf(iRecordIndex+1));
          row.setAttributes(attributeTable);
    
          IEFXmlNode queryStr = new IEFXmlNodeImpl(1);
          queryStr.setName("name");
          queryStr.setContent(vaultName);
          row.addNode(queryStr);
          
          searchResult.addNode(row);
          ++iRecordIndex;
        }
      } else{
        // substring(6) drops "false|" for the log.
        output = output.substring(6);
        logger.logDebug("[IEFSearchHandler.webformlist] MQL execution failed for 'list form', Error: "+ output);
  
        // The failure row carries only text and is not counted in total.
        IEFXmlNode row = new IEFXmlNodeImpl(1);
        row.setName("row");
    
        // Text only.
        row.setContent("No WebForms for the context user '"+ctx.getUser()+"'");
        searchResult.addNode(row);
      }

    } catch (Exception e) {
      IEFXmlNode e_node = new IEFXmlNodeImpl(1);
  		e_node.setName("error");
  		e_node.setContent("Error while executing command : " + e.getMessage());
      searchResult.addNode(e_node);
    }

    // first is 1 only when at least one vault was listed.
    int firstRecord = 0;
    if (iRecordIndex > 0)
      firstRecord = 1;

    Hashtable<String, Object> searchAttr = new Hashtable<String, Object>();
    searchAttr.put("total", String.valueOf(iRecordIndex));
    searchAttr.put("first", String.valueOf(firstRecord));
    searchAttr.put("last", String.valueOf(iRecordIndex));
    searchAttr.put("name", name);

    searchResult.setAttributes(searchAttr);

    return searchResult;
  }

  /**
   * Lists the available navigation views for the vertical or lateral view selector.
   */
  public IEFXmlNode configurationlist(Context ctx, IEFXmlNode searchnode) throws Exception
  {
    String name = searchnode.getAttribute("name");
    IEFXmlNode searchresult = null;
    
    MapList searchObjectList = new MapList();
    HashMap infoMap = new HashMap();
    String viewName = "";
    
    // cse is read from the parent of the search node.
    String cseName = searchnode.getParentNode().getAttribute("cse");
    IEFXmlNode queryNode = searchnode.getChildByName("query");
    Enumeration pE = queryNode.getChildrenByName("param");
    while (pE.hasMoreElements()) {
      IEFXmlNode pnode = (IEFXmlNode) pE.nextElement();
      String pname = pnode.getAttribute("name");
      String pvalue = pnode.getFirstChild().getContent();
      if (pname.equalsIgnoreCase("viewname"))
        viewName = pvalue;
      }
    
    // View names to list.
    Vector showViews = new Vector();
    
    // Vertical views come from the view registry mapping.
    if(viewName.equalsIgnoreCase("verticalview")){
      // Registry name from the local configuration.
      String fileName = localConfigObject.getViewRegistryName(_integrationName);
      Hashtable viewNamesAndProgFunMap = mxUtil.readVerticalNavigationProgNameMapping(ctx, fileName);
      Enumeration showViewEnum = viewNamesAndProgFunMap.keys();
      
      while(showViewEnum.hasMoreElements()){
        showViews.add(showViewEnum.nextElement().toString());
      }
    }
    else if(viewName.equalsIgnoreCase("lateralview")){
      String fileName = localConfigObject.getViewRegistryName(_integrationName);
        Hashtable viewNamesAndProgFunMap = mxUtil.readLateralNavigationProgNameMapping(ctx, fileName);
        Enumeration showViewEnum = viewNamesAndProgFunMap.keys();

        while(showViewEnum.hasMoreElements()){
          showViews.add(showViewEnum.nextElement().toString());
        }
       // Lateral views also offer As-Saved when enabled for the cse, and always As-Built.
       if(mxUtil.isAsSavedViewEnabled(ctx, cseName, null))
    	  showViews.add("As-Saved");
       // As-Built is always added.
       showViews.add("As-Built");
    }

    Enumeration myEnum = showViews.elements();
    while (myEnum.hasMoreElements()) {
      Hashtable hashtable = new Hashtable();
      String view = (String)myEnum.nextElement();
      hashtable.put("viewname", view);
      // Label from "mcadIntegration.Server.FieldName.<view>".
      hashtable.put("viewlabel", _integSessionData.getStringResource("mcadIntegration.Server.FieldName."+view));
      infoMap.put(view, hashtable);

      HashMap tempMap = new HashMap(1);
      tempMap.put("id", view);
      searchObjectList.add(tempMap);
    }

    searchresult = prepareResultNode(ctx, name, null, searchObjectList, null, infoMap, null, null, false);
    return searchresult;
  }

  /**
   * True only when the query child's predefined attribute is "true" in any case; a missing query
   * child or attribute means a user search.
   */
  private boolean isPredefinedSearch(IEFXmlNode searchnode) throws Exception
  {
    boolean isPredefined = false;
    
    IEFXmlNode queryNode = searchnode.getChildByName("query");

    String predefinedNess = "";
    // Missing query child leaves the empty string.
    if(null!=queryNode)
      predefinedNess = queryNode.getAttribute("predefined");
    
    // Case-insensitive check.
    if(null!=predefinedNess && predefinedNess.equalsIgnoreCase("true")){
      isPredefined = true;
      logger.logDebug("[IEFSearchHandler.isPredefinedSearch] Search running for predefined query");
    }
    else{
      logger.logDebug("[IEFSearchHandler.isPredefinedSearch] Is not a predefined query");
    }

    return isPredefined;
  }

  /**
   * Runs the query with paging and turns each object into a row through addObjectToSearchResults.
   * getParents adds family objects of instances, getMajorRevisions adds the major objects of
   * version results, and isPreDefinedSearch decides whether rows carry preview info. Here
   * relInfoMap receives each row's preview data and fileInfoMap serves as the path cache, matching
   * the parameter order of addObjectToSearchResults.
   */
  @SuppressWarnings("unchecked")
  private IEFXmlNode executeQuery(Context ctx, IEFXmlNode searchnode, Query q, boolean isPreDefinedSearch, boolean getVaults,
      boolean getMajorRevisions, boolean getParents) throws Exception
  {
    logger.logDebug("[IEFSearchHandler.executeQuery] Started executing query");
    String name = searchnode.getAttribute("name");

    MapList searchObjectList = new MapList();
    HashMap infoMap = new HashMap();
    HashMap relInfoMap = new HashMap();
    HashMap fileInfoMap = new HashMap();
    HashMap additionalInfoMap = new HashMap();
    HashSet instanceIdSet = new HashSet();
    HashSet majorIdSet = new HashSet();

    // Defaults of 1000 objects and pages of 1000.
    int iLimit = 1000;
    // Page size follows the limit unless set on its own.
    int iPagesize = iLimit;


    IEFXmlNode outputNode = null;
    outputNode = searchnode.getChildByName("output");

    // The output node's limit and pagesize override the defaults.
    if (null != outputNode) {
      String strLimit = outputNode.getAttribute("limit");
      String strPageSize = outputNode.getAttribute("pagesize");
      // pagesize overrides only the page size, e.g. limit 500 with pagesize 100 fetches up to 500
      // objects in pages of 100.
      if (strLimit != null) {
        iLimit = Integer.parseInt(strLimit);
        iPagesize = iLimit;
      }
      // A non-numeric value throws NumberFormatException.
      if (strPageSize != null)
        iPagesize = Integer.parseInt(strPageSize);
    }

    // Columns, ids, version data and preview selects.
    StringList selects = new StringList(29);
    selects.add("id");
    selects.add("type");
    selects.add("name");
    selects.add("revision");
    selects.add(SELECT_ATTR_CAD_TYPE);
    selects.add(SELECT_ATTR_IS_VEROBJ);
    
    // Active minor selects for pre-checkout evaluation.
    if(serverGeneralUtil.isPreCheckOutEvaluationEnabled(ctx, _integrationName)){
      selects.add(SELECT_EXPRESSION_ACTIVE_MINOR_TYPE);
      selects.add(SELECT_EXPRESSION_ACTIVE_MINOR_REV);
    }
    
    selects.add(ATTR_Title);
    selects.add(SELECT_LATEST_VERSION_ID);
    // Latest version of the major object, reported for version results.
    selects.add( SELECT_MAJOR_FROM_ID + SELECT_LATEST_VERSION_ID);
    selects.add(SELECT_LOGICALID);
    selects.add(SELECT_PHYSICALID);
    
    // Vault ids of the object and of its major when paths are requested.
    if(getVaults){
      selects.add(GET_VAULT_IDS);
      selects.add(SELECT_MAJOR_FROM_ID + GET_VAULT_IDS);
    }
    
    // Lock info only when lock location is enforced.
    if (globalConfigObject.isEnforceLockLocation())
      selects.add(ATTR_LOCKINFO);
    
    // Version results report their major's logical id.
    if(getParents||getMajorRevisions){
      selects.add(SELECT_MAJOR_FROM_ID + SELECT_LOGICALID );
    }

    // Raw read access, normalized in addObjectToSearchResults.
    selects.add("current.access[read]");
    // Preview selects need previewUtil, created in search().
    previewUtil.addPreviewSelectList(selects, true);
    
    // The object limit is cast to short.
    q.setObjectLimit((short) iLimit);
    
	  String orderByProperty = null;

    
    try{
    	// Optional property listing order-by selects separated by commas; failures to read it are
    	// logged and ignored.
    	orderByProperty = MCADIntegrationSessionData.getPropertyValue("mcadIntegration.Server.EnableSearchQueryWithOrderBy");
    }
    catch(Exception e){
	    logger.logError("Error while reading the property. Error :" + e.getMessage());
    }
    
    QueryIterator qIterator = null;
	StringList splitedOrderBy = null;

    // With order-by selects the iterator sorts the results.
    if(null != orderByProperty && !orderByProperty.trim().isEmpty()){
		 splitedOrderBy = FrameworkUtil.split(orderByProperty, ",");
    		logger.logDebug("[IEFSearchHandler.executeQuery] With Orderbys : "+ splitedOrderBy);
    	  // Ordered iterator.
    	  qIterator = q.getIterator(ctx, selects, (short) iPagesize, splitedOrderBy);
    }else{
    	logger.logDebug("[IEFSearchHandler.executeQuery] Without Orderbys : ");
        qIterator = q.getIterator(ctx, selects, (short) iPagesize);
    }
    
    // Decides preview info in prepareResultNode.
    boolean displayParent = isPreDefinedSearch;

    try
    {
      while(qIterator.hasNext())
      {
        // Cancellation is checked per object.
        checkOperationStatus();

        BusinessObjectWithSelect bws = (BusinessObjectWithSelect) qIterator.next();
        
        // Null projectType: the plain vaulted-documents paths are used.
        addObjectToSearchResults(ctx, bws, getVaults, getParents, getMajorRevisions, searchObjectList, infoMap, relInfoMap, fileInfoMap, 
            additionalInfoMap, majorIdSet, instanceIdSet, null);
      }

      // Passed to prepareResultNode.
      boolean dispParent = displayParent;
      // Family objects are added for the collected instance ids.
      if(getParents)
      {
        // Family rows are created (isCreateInstance true) and the instances get their family
        // paths.
        getFamilyForInstanceObject(ctx, serverGeneralUtil.getValidObjectIdToGetParent(ctx, instanceIdSet), fileInfoMap,
            additionalInfoMap, infoMap, searchObjectList, relInfoMap, getVaults, true, null);
      }
 
      // Major objects of version results are added when not already rows.
      if(getMajorRevisions)
      {
			  // Maps the collected version ids to their major ids.
			  Hashtable majObjLList = mxUtil.getMajorObjectIds(ctx, majorIdSet);
        getMajorObject(ctx, majObjLList, fileInfoMap, additionalInfoMap, infoMap, searchObjectList, relInfoMap, getVaults);
		  }

      // Output settings apply to paging and evaluation.
      outputNode = prepareResultNode(ctx, name, outputNode, searchObjectList, infoMap, relInfoMap, null, null, dispParent);
    } finally {
    	// The iterator is closed even when a row fails.
    	qIterator.close();
    }
      
    logger.logDebug("[IEFSearchHandler.executeQuery] Completed executing query");
    return outputNode;
  }

  /**
   * Adds the major objects of version results that are not rows yet. They are read in one batch
   * and added with includeHistory true and null id sets, so these rows are marked match=false.
   */
  @SuppressWarnings("unchecked")
  private void getMajorObject(Context ctx, Hashtable majIdList, HashMap fileInfoMap, HashMap additionalInfoMap,
      HashMap infoMap, MapList searchObjectList, HashMap relInfoMap, boolean getVaults) throws Exception{

    // only fetch major objects that are not already part of the results
    HashSet majObjSet = new HashSet(majIdList.values());
    // removeAll against the existing row ids skips majors that are already rows.
    majObjSet.removeAll(infoMap.keySet());
    
    // Nothing to read when every major is already present.
    if(!majObjSet.isEmpty()){
      StringList selects = new StringList(13);
      selects.add("id");
      selects.add("name");
      selects.add("type");
      selects.add("revision");
      selects.add(SELECT_LOGICALID);
      selects.add(ATTR_Title);
      selects.add(SELECT_LATEST_VERSION_ID);
      selects.add(SELECT_ATTR_CAD_TYPE);
      selects.add(SELECT_ATTR_IS_VEROBJ);
      selects.add("current.access[read]");
  
      if(serverGeneralUtil.isPreCheckOutEvaluationEnabled(ctx, _integrationName)){
        selects.add(SELECT_EXPRESSION_ACTIVE_MINOR_TYPE);
        selects.add(SELECT_EXPRESSION_ACTIVE_MINOR_REV);
      }
      
      if (globalConfigObject.isEnforceLockLocation())
        selects.add(ATTR_LOCKINFO);
      
      // Vault ids when paths are requested.
      if(getVaults){
        selects.add(GET_VAULT_IDS);
      }

      // Remaining major ids as an array.
      String obIdListArray[] = new String[majObjSet.size()];
    	majObjSet.toArray(obIdListArray);
      
      // One batch read for all remaining majors.
      BusinessObjectWithSelectList busObjList = BusinessObject.getSelectBusinessObjectData(ctx, 
    		  												obIdListArray, 
    		  												selects);

      for(int i = 0; i < busObjList.size(); i++){
        BusinessObjectWithSelect bws = (BusinessObjectWithSelect) busObjList.getElement(i);
        
        // isSearchInstance false and no id sets.
        addObjectToSearchResults(ctx, bws, getVaults, false, true, searchObjectList, infoMap, relInfoMap, fileInfoMap, 
            additionalInfoMap, null, null, null);
      }
    }
  }
    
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
		// Distinct instance ids from the table's values.
		Set instanceIds = new HashSet(fileLocTable.values().size());
		instanceIds.addAll(fileLocTable.values());
		// Get the top family objects for the Input objects
		Hashtable<String, String> familyObjectTable = serverGeneralUtil
				.getTopLevelFamilyObjectForInstanceIDs(context, instanceIds,
						true);
		// Instances sharing a family are grouped: uniqueFamilies maps family id to the table keys
		// joined by "|", e.g. keys i1 and i2 of family F give "i1|i2".
		Iterator fileLocTableIterator = fileLocTable.keySet().iterator();
		// Family id → grouped keys.
		Hashtable<String, String> uniqueFamilies = new Hashtable<String, String>();
		while (fileLocTableIterator.hasNext()) 
		{
			String fileNameLocPath = (String) fileLocTableIterator.next();
			String familyId = familyObjectTable.get(fileLocTable
					.get(fileNameLocPath));
			// Appended to the group of that family.
			if (uniqueFamilies.containsKey(familyId)) 
			{
				StringBuffer fileNameLocPathBuf = new StringBuffer(
						uniqueFamilies.get(familyId));
				fileNameLocPathBuf.append("|").append(fileNameLocPath);
				uniqueFamilies.put(familyId, fileNameLocPathBuf.toString());
			} 
			else 
			{
				// First key of this family.
				uniqueFamilies.put(familyId, fileNameLocPath);
			}
		}
		
		// "projectfolder" switches the vault select to the Rev2 relationship.
		boolean projectTypeEnabled = false;
		if (!MCADStringUtils.isNullOrEmpty(projectType)
				&& projectType.equals("projectfolder")) 
		{

			projectTypeEnabled = true;
		}

		// Family columns, version data and read access.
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
								
		if (serverGeneralUtil.isPreCheckOutEvaluationEnabled(context,_integrationName)) {
			selectList.add(SELECT_EXPRESSION_ACTIVE_MINOR_TYPE);
			selectList.add(SELECT_EXPRESSION_ACTIVE_MINOR_REV);
		}
		// Vault id select when paths are requested.
		if (includeVaultPathDetails) {
		   String vaultIdSelect ="";
			// Rev2 relationship for project folders.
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
		if(globalConfigObject.isEnforceLockLocation()) {
			selectList.add(ATTR_LOCKINFO);
		}
		// Distinct family ids as an array.
		String[] topLevelIdsArr = new String[uniqueFamilies.keySet().size()];
		uniqueFamilies.keySet().toArray(topLevelIdsArr);
		// One batch read for all families.
		BusinessObjectWithSelectList familySelData = BusinessObject
				.getSelectBusinessObjectData(context, topLevelIdsArr,
						selectList);
		for (int i = 0; i < familySelData.size(); i++) {
			BusinessObjectWithSelect tempFamily = (BusinessObjectWithSelect) familySelData
					.elementAt(i);
			// With isCreateInstance the family itself is also added as a result row.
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
			// Title and logical id appended to each family path.
			String title = tempFamily.getSelectData(ATTR_Title);
			String lid = tempFamily.getSelectData(SELECT_LOGICALID);
			StringBuffer folderFullPathBuf = new StringBuffer();
			StringBuffer lidFullPathBuf = new StringBuffer();

			// Paths separated by "|".
			StringTokenizer strTokenPaths = new StringTokenizer(
					absFolderFullPath, "|");

			// Each "path@@lidpath" token gets the family's title and logical id appended, e.g.
			// "WS/F@@L1/L2" with title T and lid L3 gives "WS/F/T" and "L1/L2/L3".
			while (strTokenPaths.hasMoreTokens()) {
				String pathString = strTokenPaths.nextToken();
				int pos = pathString.indexOf("@@");
				if (folderFullPathBuf.length() > 0) {
					folderFullPathBuf.append("|");
					lidFullPathBuf.append("|");
				}

				// Name path plus "/" and the title.
				folderFullPathBuf.append(pathString.substring(0, pos)).append(
						"/").append(title);
				lidFullPathBuf.append(pathString.substring(pos + 2)).append(
						"/").append(lid);

			}
			// A family with no folder path reports only its title and logical id.
			if ("".equals(absFolderFullPath)) {
				folderFullPathBuf.append(title);
				lidFullPathBuf.append(lid);
			}

			// Keys grouped under this family.
			String instanceObjectIds = uniqueFamilies.get(tempFamily
					.getSelectData("id"));
			StringTokenizer instIdTokens = new StringTokenizer(
					instanceObjectIds, "|");
			// Every grouped instance row gets instancepath and instancepathlid; the row is looked
			// up by key, so a row must exist in fileDetailsMap for each key.
			while (instIdTokens.hasMoreTokens()) {
				Hashtable tempHolder = (Hashtable) fileDetailsMap
						.get(instIdTokens.nextToken());
				// Family paths stored on the instance row.
				tempHolder.put("instancepath", folderFullPathBuf.toString());
				tempHolder.put("instancepathlid", lidFullPathBuf.toString());

				fileDetailsMap
						.put(
								instanceObjectIds,
								tempHolder);

			}
		}
	}
    
    /**
     * Adds one object as a result row unless its id is already present. It fills the column table
     * (ids, type, name, revision, lock, title, latest version, read access, optional path and
     * pre-checkout result) and the preview table, appends {id, readaccess} to the row list, and
     * records version and instance ids in the given sets for later expansion.
     */
    private void addObjectToSearchResults(Context context,
    		BusinessObjectWithSelect tempFamily, boolean includeVaultPathDetails, boolean isSearchInstance,
    		boolean includeHistory, MapList instanceFLTable,HashMap fileDetailsMap,HashMap fileDetailsSelMap, HashMap folderIds,
    		HashMap folderPathDetails, Set topLvlFamObjIdsSet, Set instanceObjIdsSet,String projectType)throws Exception
    {
    	
    	  // Row key.
    	  String id = tempFamily.getSelectData("id"); 
          //if current object is not added, then include it in search results
          if(!fileDetailsMap.containsKey(id))
          {
              // Column and preview tables of the new row.
              Hashtable<String,String> fileDetailsItemTable = new Hashtable<String,String>();
              Hashtable fileDetailsSelTable = new Hashtable();
              String cadtype = tempFamily.getSelectData(SELECT_ATTR_CAD_TYPE);
              String type    = tempFamily.getSelectData("type");
              String phId    = tempFamily.getSelectData(SELECT_PHYSICALID);
              boolean isObjVerObj  = Boolean.valueOf(tempFamily.getSelectData(SELECT_ATTR_IS_VEROBJ)).booleanValue();
              // Version objects report their major's logical id and latest version.
              if(isObjVerObj)
              {
            	      // A version object that is not instance-like is recorded so its major can be
            	      // added later.
            	      if((includeHistory || isSearchInstance) && !globalConfigObject.isTypeOfClass(cadtype,"TYPE_INSTANCE_LIKE"))
                      {
                    	  topLvlFamObjIdsSet.add(id);
                      }
            	      
                      //Store Logical Ids 
            	      if(includeHistory || isSearchInstance)
                      {
                    	   // Logical id of the major object.
                    	   fileDetailsItemTable.put("lid", tempFamily.getSelectData(SELECT_MAJOR_FROM_ID + SELECT_LOGICALID));
                    	   fileDetailsItemTable.put("isversionobject", tempFamily.getSelectData(SELECT_ATTR_IS_VEROBJ));
                      }
            	      // Latest version of the major object.
            	      fileDetailsItemTable.put("latestversion", tempFamily.getSelectData(SELECT_MAJOR_FROM_ID + SELECT_LATEST_VERSION_ID));
              }
              else
              {
            	   // Non-version objects read the latest version select as a list.
            	   StringList selectDataList = tempFamily.getSelectDataList(SELECT_LATEST_VERSION_ID);
            	  
            	   //in case of selectDataList is not null and multifile/nofile config item are not allowed in the search 
            	   // result then add a value 
            	   if (selectDataList != null && excludeMultifileNofile) {
            		  // With excludeMultifileNofile set, an object whose latest-version select
            		  // returns other than exactly one value is not added at all.
            		  if(selectDataList.size() == 1)
            		     fileDetailsItemTable.put("latestversion", (String)selectDataList.get(0));
            		  else
            			  return;
            		 
            	   }else{
            	   // Otherwise the single value is stored.
            	   fileDetailsItemTable.put("latestversion",tempFamily.getSelectData(SELECT_LATEST_VERSION_ID));
            	   }
                
                // always set logical id
                fileDetailsItemTable.put("lid", tempFamily.getSelectData(SELECT_LOGICALID));
              }
    		
              // Instance-like objects are recorded so their families can be added later.
              if (isSearchInstance && globalConfigObject.isTypeOfClass(cadtype,"TYPE_INSTANCE_LIKE")) {
                  instanceObjIdsSet.add(id);
    		  }
    		  
    		  // An empty CAD type is not reported.
    		  if(!cadtype.equals("")) {
    			  fileDetailsItemTable.put("cadtype", cadtype);
    		  }
    		  
    	          
              //In case Pathinformation is to be populated
              if(includeVaultPathDetails)
              {
                  // Filled by one of the three branches below.
                  String strAbsFolderFullPath = "";
                  
                  // Workspace-like types.
                  String sTypeProject      = MCADMxUtil.getActualNameForAEFData(context, "type_Project");
                  String sTypeProjectVault = MCADMxUtil.getActualNameForAEFData(context, "type_ProjectVault");
                  String sTypeProjectSpace = MCADMxUtil.getActualNameForAEFData(context, "type_ProjectSpace");
                  
                  // Workspace-like objects not cached yet get their own folder path, cached in
                  // folderIds.
                  if(folderIds.containsKey(id) == false && (sTypeProject.equals(type) || sTypeProjectSpace.equals(type)  || sTypeProjectVault.equals(type)))
                  {
                      // "/" between names and "@@" before the logical id path.
                      strAbsFolderFullPath = folderUtil.getWorkspaceFolderPath(context, id, "/", "@@", true);
                      folderIds.put(id, strAbsFolderFullPath);   
                  }
                  else if(sTypeProject.equals(type) == false && sTypeProjectSpace.equals(type) == false && sTypeProjectVault.equals(type) == false)
                  {
                      // Other objects get their path within the folders.
                      strAbsFolderFullPath = folderUtil.getPathForBusObject(context, null, folderIds, folderPathDetails, tempFamily, "|","@@",  true, projectType);
                  }
                  else
                  {
                      // Cached path of a workspace-like object.
                      strAbsFolderFullPath = (String)folderIds.get(id);
                      
                  }
                  
                  StringBuffer folderFullPathBuf = new StringBuffer();
                  StringBuffer lidFullPathBuf = new StringBuffer();
                  
                  // Same "path@@lidpath" parsing as in getWorkspaceFolderContent.
                  StringTokenizer strTokenPaths = new StringTokenizer(strAbsFolderFullPath,"|");
                  
                  while(strTokenPaths.hasMoreTokens())
                  {
                      String pathString = strTokenPaths.nextToken();
                      // Separator position in this token.
                      int pos = pathString.indexOf("@@");
                      
                      if(folderFullPathBuf.length() > 0)
                      {
                          folderFullPathBuf.append("|");
                          lidFullPathBuf.append("|");
                      }
                      
                      // Name path before "@@", logical ids after it.
                      String namePath = pathString.substring(0,pos);
                      String logicalId  = pathString.substring(pos+2);
                      //if type is Project or Vault or ProjectSpace then drop the last path segment
                      if(sTypeProject.equals(type) || sTypeProjectSpace.equals(type) || sTypeProjectVault.equals(type))
                      {
                          // Workspace-like objects drop their own last segment.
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
                  
                  // Final path columns.
                  fileDetailsItemTable.put("path", folderFullPathBuf.toString());                
                  fileDetailsItemTable.put("pathlid", lidFullPathBuf.toString());
              }
              
              // Basic columns.
              fileDetailsItemTable.put("oid", id);
              fileDetailsItemTable.put("type", type);
              fileDetailsItemTable.put("name", tempFamily.getSelectData("name"));
              fileDetailsItemTable.put("revision", tempFamily.getSelectData("revision"));
              // Lock info may be empty when it was not selected.
              fileDetailsItemTable.put("lockinfo", tempFamily.getSelectData(ATTR_LOCKINFO));
              fileDetailsItemTable.put("title", tempFamily.getSelectData(ATTR_Title));
              // Missing physical ids are reported as empty strings.
              if(phId == null){
            	  phId = "";
              }
                fileDetailsItemTable.put("phid", phId);           
              
              // When either id set is null the row is marked match=false; with both sets present
              // nothing is added.
              if(null != topLvlFamObjIdsSet && null != instanceObjIdsSet)
              {
              }
              else
                  fileDetailsItemTable.put("match", "false");
              
              // Raw read access.
              String readAccess = tempFamily.getSelectData("current.access[read]");
      		
      		  // Normalized as elsewhere: DENIED becomes FALSE, "true" becomes TRUE.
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
              
              // Preview data for this row.
              previewUtil.addPreviewFileInfo(tempFamily, fileDetailsSelTable);
              
              // Pre-checkout JPO per row when enabled.
              if(serverGeneralUtil.isPreCheckOutEvaluationEnabled(context,_integrationName)) 
              {
                  BusinessObject latestVersionBusObj;
                 
                      // Business object opened and closed around the JPO call.
                      latestVersionBusObj = new BusinessObject(id);
                      // A null result is stored as an empty string.
                      String prevCheckoutEvalJPOResult = getPreCheckoutEvalJPOResult(context, tempFamily, latestVersionBusObj);
                      prevCheckoutEvalJPOResult = (prevCheckoutEvalJPOResult == null) ? "" : prevCheckoutEvalJPOResult;
                      fileDetailsItemTable.put("precheckouteval", prevCheckoutEvalJPOResult);

              }
              // Columns and previews keyed by id.
              fileDetailsMap.put(id, fileDetailsItemTable);
              fileDetailsSelMap.put(id, fileDetailsSelTable);
              
              // Row entry with the id and raw read access.
              HashMap fileDetailsInstancePathIdMap = new HashMap(1);
              fileDetailsInstancePathIdMap.put("id",id);
              fileDetailsInstancePathIdMap.put("readaccess", tempFamily.getSelectData("current.access[read]"));
              instanceFLTable.add(fileDetailsInstancePathIdMap);
              
          }
    }
    
       
    /**
     * Runs a prebuilt query with three kinds of extra selects. instanceSels (column name → select)
     * become each row's file info, relatedObjInfo column descriptors become "attributes" entries
     * with a filled value, and modelAttrList (column name → select) become plain columns. Rows are
     * sorted by name ascending.
     */
    private IEFXmlNode executePredefinedQuery(Context context,IEFXmlNode predefQueryNode, Query predefQuery,Hashtable instanceSels,Vector relatedObjInfo,Hashtable modelAttrList ) throws Exception
    {
    	logger.logDebug("[IEFSearchHandler.executePredefinedQuery] Started exexuting query");
    	
        String queryName = predefQueryNode.getAttribute("name");
        IEFXmlNodeImpl queryOutputNode = predefQueryNode.getChildByName("output");

        
        // Row entries with id and name, sorted at the end.
        MapList queryResultList = new MapList();

        HashMap instanceFileDetailsMap= new HashMap();
        HashMap instanceFileDetailRequestedAttrsMap  = new HashMap();
        HashMap allRequestedAttrsMap =new HashMap();
        Hashtable actualRequestedAttrsTable = null;
        
        
        // Fixed page size of 1000.
        int pageSize = 1000;
        //Create busselect list containing details regarding instance in the
        //output and details of Model Objects and additional selects
        StringList selList = new StringList();
        // Basic columns and CAD type.
        selList.add("id");
        selList.add("type");
        selList.add("name");
        selList.add("revision");
		selList.add(SELECT_ATTR_CAD_TYPE);

        //Add requested attrs list
        if(null != instanceSels && !instanceSels.isEmpty())
        {
            // Selects of the instance columns.
            selList.addAll(instanceSels.values());
        }
        
        //Model object details
        if(null != relatedObjInfo)
        {
        	 // Each descriptor's busselect is added.
        	 Hashtable tmpHash = null;
             Enumeration objList = relatedObjInfo.elements();
             while(objList.hasMoreElements())
             {
                 tmpHash = (Hashtable) objList.nextElement();
                 if(null != tmpHash && !tmpHash.isEmpty())
                 {
                     // Descriptor's select.
                     selList.add((String)tmpHash.get("busselect"));
                 }
             }
        }
        
        //Additional Attributes details
        if(modelAttrList != null && !modelAttrList.isEmpty())
        {
        	 // Selects of the model columns.
        	 selList.addAll(modelAttrList.values());
        }
        
        // Pages of 1000 with all collected selects.
        QueryIterator queryIt = predefQuery.getIterator(context, selList, (short)pageSize);
        try 
        {
            //Iterate the results of the query 
            while(queryIt.hasNext()) 
            {
                // Per query result.
                BusinessObjectWithSelect busObj = (BusinessObjectWithSelect)queryIt.next();
                Hashtable instanceDetailsTable           = new Hashtable();
                Hashtable instanceDetailsRequestedAttrsTable = new Hashtable();
                actualRequestedAttrsTable                = new Hashtable();
                instanceDetailsTable.put("oid", busObj.getSelectData("id"));
                instanceDetailsTable.put("type",busObj.getSelectData("type"));
                instanceDetailsTable.put("name", busObj.getSelectData("name"));
                instanceDetailsTable.put("revision", busObj.getSelectData("revision"));
                String cadtype = busObj.getSelectData(SELECT_ATTR_CAD_TYPE);
                
                // An empty CAD type is not reported.
                if(!cadtype.equals("")){
                  instanceDetailsTable.put("cadtype", busObj.getSelectData(SELECT_ATTR_CAD_TYPE));
                }
                   
                //Populate requested Attribute values
                putSelectedDataInToDetailsMap(instanceDetailsRequestedAttrsTable,instanceSels,busObj);
                
                //Populate additional attribute values
                putSelectedDataInToDetailsMap(instanceDetailsTable,modelAttrList,busObj);
                
                // Descriptors are filled per object.
                if(null != relatedObjInfo)
                {
                    Enumeration objList = relatedObjInfo.elements();
                    while(objList.hasMoreElements())
                    {
                    	// The descriptor is copied so removing busselect below does not change the
                    	// shared column vector used for the next object.
                    	Hashtable tmpHash = new Hashtable((Hashtable) objList.nextElement());
                        if(null != tmpHash && !tmpHash.isEmpty())
                        {
                            // Column name and select of this descriptor.
                            String attrName  = (String)tmpHash.get("name");
                            String attrKey    = (String) tmpHash.get("busselect");
                          //Check if the select returns a list of values
                            if(busObj.getSelectDataList(attrKey) != null && busObj.getSelectDataList(attrKey).size() > 0){
                            	// List-valued selects are joined with "|".
                            	StringList selectList = busObj.getSelectDataList(attrKey);
                            	Vector attributeValues = new Vector(selectList.size());
                            	for (int cnt = 0; cnt < selectList.size(); cnt++) {
                            		attributeValues.add((String) selectList.get(cnt));
								}
                            	// Joined values.
                            	String attrValue = MCADUtil.getDelimitedStringFromCollection(attributeValues, "|");

                            	// An empty attribute select falls back to the attribute default:
                            	// the name is taken from between the brackets after the word
                            	// "attribute", e.g. attribute[Material] gives Material.
                            	if (UIUtil.isNullOrEmpty(attrValue) && attrKey.contains("attribute"))
                            	{
                            		// Fall back to the attribute's default value
                            		String[] AttributeBusSelectArr = attrKey.split("attribute");
                            		// Text after the word "attribute", e.g. "[Material]".
                            		String sAttributeBusSelect =  AttributeBusSelectArr[1];
                            		// Brackets removed.
                            		String sAttribute =  sAttributeBusSelect.substring(1,sAttributeBusSelect.length()-1);
                            		
                            		
                            		
                            		// Errors while reading the default give an empty value.
                            		try{	
                            		    String type = busObj.getSelectData("type");
                            		    
                            		    // Attributes on a RACE interface of the type print their
                            		    // default directly.
                            		    if(type != null && sAttribute != null && serverGeneralUtil.doesRACEAttrExistOnInterface(context, type, sAttribute))
                            		    	attrValue = MqlUtil.mqlCommand(context,"print attribute $1 select default dump",true,new String[] {sAttribute});
                            		    else{
                                           // Otherwise the default is printed only if "list
                                           // attribute" echoes the name back.
                                           String attrExists = MqlUtil.mqlCommand(context,"list attribute $1",true,new String[] {sAttribute});
                                           if(UIUtil.isNotNullAndNotEmpty(attrExists) && attrExists.equalsIgnoreCase(sAttribute))
                                           {
                                      		attrValue = MqlUtil.mqlCommand(context,"print attribute $1 select default dump",true,new String[] {sAttribute});
                                           }
                            		    }
                            		}
                            		catch(Exception ex)
                            		{
                            			// Any error gives an empty value.
                            			attrValue="";
                            		}
                            		finally
                            		{
                            			// A null default is stored as empty.
                            			if(attrValue == null)
                            				attrValue = "";
                            		}
                            		
                        			
                        		}
                            	// Value added to the copied descriptor.
                            	tmpHash.put("value", attrValue);
                            	
                            }else{
		                        // Single-valued selects are stored as they are.
		                        tmpHash.put("value", busObj.getSelectData(attrKey));
                            }
	                        // The select is removed so only name, value and the other descriptor
	                        // keys become XML attributes.
	                        tmpHash.remove("busselect");                    
	                        actualRequestedAttrsTable.put(attrName,tmpHash);
                        }
                    }
                }                
                
                // Three maps keyed by id: columns, instance selects and descriptors.
                instanceFileDetailsMap.put(busObj.getSelectData("id"), instanceDetailsTable);
                instanceFileDetailRequestedAttrsMap.put(busObj.getSelectData("id"), instanceDetailsRequestedAttrsTable);
                allRequestedAttrsMap.put(busObj.getSelectData("id"), actualRequestedAttrsTable);
                
                // Row entry with id and name, used for sorting.
                HashMap instancePathIdMap = new HashMap(1);
                instancePathIdMap.put("id",busObj.getSelectData("id"));
                instancePathIdMap.put("name",busObj.getSelectData("name"));
                queryResultList.add(instancePathIdMap);
            }
            
            // Sorted by name, ascending, as strings.
            queryResultList.sort("name","ascending","String");
            
        }
        finally
        {
        	// The iterator is closed even on failure.
        	queryIt.close();
        }
        
        // Instance selects go in the file-info slot and descriptors in the attribute-details slot;
        // no preview info.
        IEFXmlNode resultOutputNode = this.prepareResultNode(context, queryName,
                queryOutputNode, queryResultList, instanceFileDetailsMap, instanceFileDetailRequestedAttrsMap, null,allRequestedAttrsMap,false);
        
        logger.logDebug("[IEFSearchHandler.executePredefinedQuery] Completed executing query");
        return resultOutputNode;
    }

/**
 * This class is used to implement the search functionality.
 */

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
		
		// matchlist and MATCH unless the system is not case sensitive.
		String lMatchListType        = "matchlist";
		String lMatchType            = "MATCH";
		

		// Session setting.
		boolean lIsSystemCaseSensitive = _integSessionData.isSystemCaseSensitive();
		if( null != logger ) {
			logger.logDebug("MCADCheckinPageMatrixData.getWhereClauseFromFilters => lIsSystemCaseSensitive = " + lIsSystemCaseSensitive);
		}
		// smatchlist and SMATCH for case-insensitive systems.
		if(false == lIsSystemCaseSensitive) {
			lMatchListType = "smatchlist";
			lMatchType     = "SMATCH";
		}
		if( null != logger ) {
			logger.logDebug("MCADCheckinPageMatrixData.getWhereClauseFromFilters => lMatchListType = " + lMatchListType + " lMatchType = " + lMatchType);
		}

		// The clause starts with "(" so a length above 1 means a term was already added and needs
		// " && " first.
		StringBuffer clauseBuffer = new StringBuffer();
		clauseBuffer.append("(");

		// Each filter adds at most a few terms.
		while (filters.hasMoreElements()) {
			IEFXmlNode filterNode = (IEFXmlNode) filters.nextElement();
			String filterName = filterNode.getAttribute("name");
			// Organization filter: membership in the named organization, "true" for "*", "( false
			// )" for an empty name.
			if (filterName.equals("Organization")) {
				boolean allOrganizations = false;
				if (clauseBuffer.length() > 1)
					clauseBuffer.append(" && ");

				// Organization Name param decides the empty and "*" cases.
				String orgNameNode = getParameterValue(filterNode,
						"Organization Name");
				// The first param's content is the name used in the clause.
				String orgName = filterNode.getChildByName("param")
						.getFirstChild().getContent();

				// An empty name matches nothing.
				if (orgNameNode == null || orgNameNode.trim().equals("")) {
					clauseBuffer.append("( false )");
				} else {
					// "*" matches all organizations.
					if (orgNameNode.trim().equals("*"))
						allOrganizations = true;

					// Member relationship and organization name attribute.
					String relation = MCADMxUtil.getActualNameForAEFData(
							context,
							"relationship_Member");
					String attrOrgName = MCADMxUtil
							.getActualNameForAEFData(
									context,
									"attribute_OrganizationName");
					// e.g. (to[Member].from.attribute[Organization Name] MATCH "Org1").
					String expOrgNameFilterClause = allOrganizations ? "true"
							: ("(to["+ relation+ "].from.attribute["+ attrOrgName+ "] " +lMatchType+ " \""+ orgName+ "\")" );
					if (null != logger) {
						logger.logDebug("MCADCheckinPageMatrixData.getWhereClauseFromFilters => ORGNAME_FILTER_CLAUSE = "
								+ expOrgNameFilterClause);
					}
					clauseBuffer.append(expOrgNameFilterClause);
				}

			} else if (filterName.equals("NotFromThisFolderOnly")) {
				// Excludes documents connected to the given folder.
				if (clauseBuffer.length() > 1)
					clauseBuffer.append(" && ");
				// The first param's content is the folder id.
				String folderOID = filterNode.getChildByName("param")
						.getFirstChild().getContent();
				String RELATIONSHIP_VAULTED_DOCUMENTS = "";
				// Rev2 relationship for project folders.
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
				
				// e.g. !(to[Vaulted Objects].from.id == "id").
				clauseBuffer.append("!(to[").append(RELATIONSHIP_VAULTED_DOCUMENTS)
						                .append("].from.id == \"").append(folderOID).append("\")");

			}  else if (filterName.equals("FileOnly")) {
				// FileOnly filter: a file name matches the title pattern, on the object or on its
				// active version.
				boolean createFilterClauseOnly = false;
				if (clauseBuffer.length() > 1)
				    clauseBuffer.append(" && ");
				
				// filename param supplies the title pattern.
				String titleFiltervalue = getParameterValue(filterNode, "filename");
				
				// An empty pattern matches nothing.
				if (titleFiltervalue == null || titleFiltervalue.trim().equals("")) {   
				    clauseBuffer.append("( false )");
				} 
				else {
				    // "*" or "*.*" turns the title test into "true".
				    if (titleFiltervalue.trim().equals("*") || titleFiltervalue.trim().equals("*.*")){
				        createFilterClauseOnly = true;
				    }
					String attrTitle = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");	
					// Separator for the title matchlist.
					String separator = getParameterValue( filterNode, "separator" );
					// nativeformatsonly limits file matching to native formats.
					String isNativeFormatValue = getParameterValue( filterNode, "nativeformatsonly" );
					boolean isNativeFormatValueBoolean = MCADBooleanUtils.parseBoolean(isNativeFormatValue);
					// Active version relationship for the second alternative.
					String relActiveVersion=MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
					
					// Requires the object to have a file.
					String hasFileCheckClause   = "format.hasfile == TRUE";
					String fromEndRelation      = "from["+relActiveVersion+"].to.";
					String titleFileMatchClause = "";
					// Wildcard patterns skip the title test.
					if(createFilterClauseOnly){
					    titleFileMatchClause = "true";
					}else{
						// e.g. attribute[Title] matchlist "*.prt" ','.
						StringBuffer tempbuff = new StringBuffer();
						tempbuff .append("attribute[").append(attrTitle).append("] "); 
						tempbuff .append(lMatchListType).append(" \"");
						tempbuff .append(titleFiltervalue).append("\" " );
						tempbuff .append("'").append(separator).append("'");

			
						titleFileMatchClause = tempbuff.toString();
					}
					
					// Structure: title test && ((has file && file name equals title) || (active
					// version has file && its file name equals title)).
					clauseBuffer .append("(");
					// Title test first.
					clauseBuffer .append(" (").append(titleFileMatchClause).append(") && ");
					//File name match against the files of the object itself
					clauseBuffer .append("( ").append(hasFileCheckClause).append(" && ");
					// Files of the object itself.
					clauseBuffer .append(getClauseForTitleFileMacthing(attrTitle,null,createNativeFormatsBasedClause,isNativeFormatValueBoolean)).append(" )");
					clauseBuffer .append(" || ");
					//File name match against the files of the active version
					clauseBuffer .append("( ").append(fromEndRelation).append(hasFileCheckClause).append(" && ");
					// Files of the active version.
					clauseBuffer .append(getClauseForTitleFileMacthing(attrTitle,fromEndRelation,createNativeFormatsBasedClause,isNativeFormatValueBoolean)).append(" )");
					clauseBuffer .append(")");
				}
			}else if (filterName.equals("FavoritesOnly") || filterName.equals("FavoritesAndLockedOnly") || filterName.equals("FavoritesAndStringOnly") || filterName.equals("FavoritesAndLockedAndStringOnly")) {
				// Favourite filters keep objects in the user's favourites.
				if (clauseBuffer.length() > 1)
					clauseBuffer.append(" && ");
				String relationshipFavouriteOf = MCADMxUtil.getActualNameForAEFData(context, "relationship_FavouriteOf");
				// The user name is placed in quotes.
				clauseBuffer.append("(to[").append(relationshipFavouriteOf).append("].from.name == \"").append(context.getUser()).append("\")");
			} 
			
			// Combined filter names trigger several branches: e.g. FavoritesAndLockedAndStringOnly
			// adds the favourite, locker and title or name terms, in that order.
			if(filterName.equals("LockedOnly") || filterName.equals("LockedAndStringOnly") || filterName.equals("FavoritesAndLockedOnly") || filterName.equals("FavoritesAndLockedAndStringOnly")) {
				
				// Locked filters keep objects locked by the user.
				if (clauseBuffer.length() > 1)
					clauseBuffer.append(" && ");
				
				// Locker equals the context user.
				clauseBuffer.append("(locker == \"").append(context.getUser()).append("\")");
			}
			// String filters match a text anywhere in the title or name.
			if (filterName.equals("StringOnly") || filterName.equals("FavoritesAndStringOnly") || filterName.equals("LockedAndStringOnly") || filterName.equals("FavoritesAndLockedAndStringOnly")) {
				if (clauseBuffer.length() > 1)
					clauseBuffer.append(" && ");
				// The first param's content is the text.
				String title = filterNode.getChildByName("param")
				.getFirstChild().getContent();

				// Configuration flag decides title or name.
				boolean bObjectAndFileNameDifferent =globalConfigObject.isObjectAndFileNameDifferent();
				// With object and file names different, the Title attribute is matched, otherwise
				// the object name, both as "*text*" with ~~.
				if(bObjectAndFileNameDifferent){
					clauseBuffer .append("(attribute[").append(MCADMxUtil
							.getActualNameForAEFData(
									context,
									"attribute_Title")).append("] ~~ \"*").append(title).append("*")
									.append("\")");
				}else{
					// Object name match.
					clauseBuffer.append("(name ~~ \"*")
					.append(title).append("*").append("\")");
				}
			}

		}
		// Closes the leading parenthesis; with no filters the result is "()".
		clauseBuffer.append(")");
		logger.logDebug("[IEFSearchHandler.getWhereClauseFromFilters] Where clause from Filter Nodes : "
				+ clauseBuffer.toString());
		return clauseBuffer.toString();
	}

	/**
	 * Builds a clause that some file name matches the Title attribute, using matchlist or
	 * smatchlist with ';' as separator: over each native format joined by "||" when
	 * nativeformatsonly is set, otherwise over any format. suffix prefixes each term with a
	 * relationship path such as the active version. E.g. formats F1 and F2 without suffix give
	 * (format[F1].file.name matchlist attribute[Title] ';' ||format[F2].file.name matchlist
	 * attribute[Title] ';' ).
	 */
	private String getClauseForTitleFileMacthing(String attrTitle, String suffix,boolean refreshFormats,boolean isNativeFormatValueBoolean) 
	                                            throws MCADException{
		StringBuffer clauseBuffer = new StringBuffer();
		clauseBuffer.append("(");
		
		// Native formats from the configuration by default.
		Vector nativeformats = globalConfigObject.getNativeCADMxFormats();
		
		// Session setting decides matchlist or smatchlist.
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

		// nativeformatsonly: one term per native format.
		if(isNativeFormatValueBoolean)
		{
			//This boolean should signifies that nativeFormatsOnly flag is true. 
			if(refreshFormats)
			{
				// refreshFormats re-reads the native formats of all integrations.
				nativeformats = new Vector(MCADMxUtil.getAllNativeFormats(_integSessionData.getIntegrationNameGCOTable()));
			}
			// Terms are joined by "||" except after the last one.
			for(int index=0;index<nativeformats.size();index++){
				if(suffix != null) {
					clauseBuffer.append(suffix);
				}
				// Term for one format.
				clauseBuffer.append( "format[").append(nativeformats.get(index)).append("].file.name " ).append(lMatchListType).
				                                     append(" attribute[").append(attrTitle).append("] ';' ");
				if(null != logger) {
					logger.logDebug("IEFSearchHandler.getClauseForTitleFileMacthing => if part: clauseBuffer = " + clauseBuffer);
				}
				// No "||" after the last term.
				if (index + 1 != nativeformats.size()) {
					clauseBuffer.append("||");
				}
			}
		}else
		{
			if(suffix != null) {
				clauseBuffer.append(suffix);
			}
			// Any format of the object.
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

	/**
	 * Reads details and previews for every id in searchResults in one batch, filling lobjDetails
	 * with columns and fileDetails with preview info, and copies read access back into the
	 * matching searchResults entry under readaccess.
	 */
	private HashMap getObjDetails(
            Context context,
            MapList searchResults,
			HashMap lobjDetails,
            HashMap fileDetails) throws Exception {

		StringList selects = new StringList();

		// One slot per row id.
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

		// Preview selects need previewUtil, created in search().
		previewUtil.addPreviewSelectList(selects, true);

		// Collects the row ids in order.
		Iterator it = searchResults.iterator();
		while (it.hasNext()) {
			HashMap map = (HashMap) it.next();
			String oid = (String) map.get("id");
			objids[index++] = oid;
		}

		// One batch read for all ids.
		BusinessObjectWithSelectList objList = BusinessObjectWithSelect
				.getSelectBusinessObjectData(context, objids, selects);

		for (int i = 0; i < objList.size(); i++) {
			BusinessObjectWithSelect bows = (BusinessObjectWithSelect) objList
					.elementAt(i);

			Hashtable lTempMap = new Hashtable<String, String>();
			Hashtable fileinfo = new Hashtable<String, String>();

			// Latest version read as a list to count the values.
			StringList slSelect_AttrTitle = bows.getSelectDataList(SELECT_LATEST_VERSION_ID);

			//getting files for Multifile/Nofile		
			if(null!=slSelect_AttrTitle && excludeMultifileNofile){
			    // With excludeMultifileNofile set, objects with other than one latest version are
			    // skipped.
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

			// Raw read access.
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
			// Pre-checkout JPO per object when enabled.
			if(serverGeneralUtil.isPreCheckOutEvaluationEnabled(context,_integrationName))
			{
				String jpoOutput = getPreCheckoutEvalJPOResult(context, bows, new BusinessObject(bows.getSelectData("id")));
				if(jpoOutput == null) {
					jpoOutput = "";
				} 
				lTempMap.put("precheckouteval", jpoOutput);
			}

			// Preview data for this object.
			previewUtil.addPreviewFileInfo(bows, fileinfo);
			lobjDetails.put(bows.getSelectData("id"),
					lTempMap);
			String oid = bows.getSelectData("id");
			// Denied or empty ids get no preview entry.
			if(null != oid && !oid.equals("") && !"#DENIED!".equalsIgnoreCase(oid)){
				fileDetails.put(oid, fileinfo);
			}
			String objId = bows.getSelectData("id");
			// Finds the matching row by a linear search and copies the raw read access into it.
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
		// Paging is on only when the output node asks for it.
		boolean pagination = false;
		// Without a pagesize attribute every row fits on one page.
		int rows_per_page = resultsSize;

		// get the pagination details from the query xml.
		HashMap evalResult = null;
		// Without an output node there is no paging and no evaluation.
		if (queryNode != null) {
			// Pagination and page size from the output node.
			String paginationAttr = queryNode.getAttribute("pagination");
			String pageSizeAttr = queryNode.getAttribute("pagesize");
			if (pageSizeAttr != null) {
				// A non-numeric pagesize throws NumberFormatException.
				rows_per_page = Integer.parseInt(pageSizeAttr);
			}
			// "true" in any case turns paging on.
			if (paginationAttr != null && paginationAttr.equalsIgnoreCase("true")) {
				pagination = true;
				// calculate the number of pages.
				int totalpages = (int) (1 + Math.abs((((double) resultsSize) / rows_per_page) - 0.0000001));
				// totalpages = 1 + |size/rows - 1e-7|, truncated: 25 rows at 10 per page give 3,
				// 20 rows give 2, 0 rows give 1.
				pageAttributes.put("pagenumber", "1");
				pageAttributes.put("totalpages", String.valueOf(totalpages));
			}

			// Eval processing.
			evalResult = uiUtil.getObjEvaluationMap(context, queryNode, searchResults, evalInput);
		}

		// Result root.
		IEFXmlNode resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("searchresult");

		// Number of rows placed in the result; the others go to remainingpages.
		int last = 0;
		int pageSize = resultsSize;
		// With paging and an eval result, only as many rows as the eval map holds go on the first
		// page; otherwise all rows do.
		if (null != evalResult && pagination) {
			pageSize = evalResult.size();
		}
		// Rows numbered up to last go into the result.
		last = pageSize;

		// Preview info covers the first page rows.
		if( includePreviewInfo ) {
			// The first evalResult.size() rows, or all rows without an eval result.
			MapList filtered = new MapList();
			Object[] arr = searchResults.toArray();
			// Row entries taken in list order.
			if (null != evalResult) {
				// First-page rows.
				for (int i=0; i<evalResult.size(); i++) {
					filtered.add((HashMap)arr[i]);
				}
			} else {
				filtered = searchResults;
			}
			IEFXmlNode previewTiketNode;
			previewTiketNode = new IEFXmlNodeImpl( 1 );
			previewTiketNode.setName( "previewticket" );

			// Adds the preview ticket for the first-page rows.
			previewUtil.updatePreviewInfo(context, filtered, filesInfo, previewTiketNode);
			resultNode.addNode( previewTiketNode );
		}

		// pagination handled.
		IEFXmlNode pagedNode;
		// Holds rows after the first page.
		pagedNode = new IEFXmlNodeImpl(1);
		pagedNode.setName("remainingpages");

		// Every row is built; last decides where it goes.
		Iterator lResultItr = searchResults.iterator();
		int row_count = 0;
		while (lResultItr.hasNext()) {

			HashMap m = (HashMap) lResultItr.next();
			String oid = (String) m.get("id");

			// Optional parent and major ids become row attributes.
			String parentId = (String) m.get("parentid");
			String majorId = (String) m.get("majorid");

			IEFXmlNode rowNode = new IEFXmlNodeImpl(1);
			rowNode.setName("row");

			Hashtable attributes = new Hashtable();

			Hashtable objAttrMap = null;
			// Columns become XML attributes of the row.
			if (null != objId_AttributesHash && !objId_AttributesHash.isEmpty()) {
				objAttrMap = (Hashtable)objId_AttributesHash.get(oid);
				if(objAttrMap != null) {
					attributes.putAll(objAttrMap);
				}
			}

			Hashtable objFilesInfo = null;
			// File info becomes child elements of the row.
			if (null != filesInfo && !filesInfo.isEmpty()) {
				objFilesInfo = (Hashtable) filesInfo.get(oid);
				if (null != objFilesInfo) {
					Iterator fileInfoItr = objFilesInfo.keySet().iterator();
					while (fileInfoItr.hasNext()) {
						String key = (String) fileInfoItr.next();
						String value = (String) objFilesInfo.get(key);
						// Rows beyond the first page keep the preview id, format and file name
						// children, so preparepaginationresult can rebuild their previews;
						// first-page rows drop them because the preview ticket covers them.
						if (row_count >= last) {
							MCADXMLUtils.setChildNode(rowNode, key, value, true);
						} else if (key.equalsIgnoreCase("previewobjid")
								|| key.equalsIgnoreCase("previewformat")
								|| key.equalsIgnoreCase("previewfilename")) {
							// Skipped on the first page.
							continue;
						} else {
							MCADXMLUtils.setChildNode(rowNode, key, value, true);
						}
					}
				}
			}

			Hashtable atrHash = null;
			// Attribute details become an "attributes" child with one "attribute" element per
			// entry.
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

			// Evaluated columns become child elements.
			if (null != evalResult && !evalResult.isEmpty()) {
				Hashtable props = (Hashtable) evalResult.get(oid);
				if (null != props) {
					Iterator objs = props.keySet().iterator();
					while (objs.hasNext()) {
						String evalKey = (String) objs.next();
						String evalVal = (String) props.get(evalKey);

						// Values are localized only when the client language is set.
						if (evalVal != null && !evalVal.equals("")&& client_language != null && !client_language.isEmpty()) {
							if(evalKey.equalsIgnoreCase("type") )
							{
								// Type names localized.
								evalVal = MCADMxUtil.getNLSName(context, "Type", evalVal, "", "", client_language);
							}
							else if (evalKey.equalsIgnoreCase("state")){ 
								// States are localized within their policy, taken from the
								// "Policy" value of the same row.
								evalVal = MCADMxUtil.getNLSName(context, "State",evalVal, "Policy",(String)props.get("Policy"), client_language);
							}
							else if (evalKey.equalsIgnoreCase("policy")){
								evalVal = MCADMxUtil.getNLSName(context, "policy",evalVal, "", "", client_language);
							}
							else if(evalKey.equalsIgnoreCase("Files")){
								// The Files value is parsed as XML and its Format attribute
								// localized.
								IEFXmlNode filesXmlNode = MCADXMLUtils.parse(evalVal.trim(), "UTF8");
								if(filesXmlNode != null && null!=filesXmlNode.getChildByName("MSFFileInfo")){
									String format = MCADMxUtil.getNLSName(context,"Format",filesXmlNode.getChildByName("MSFFileInfo").getAttribute("Format"), "","", client_language);
									filesXmlNode.getChildByName("MSFFileInfo").setAttributeValue("Format", format);
									evalVal=filesXmlNode.getXmlString();
								}
							}
						}		
						// Evaluated value as a child element.
						MCADXMLUtils.setChildNode(rowNode, evalKey, evalVal, true);
					}
				}
			}
			// rowid counts across all rows, including later pages.
			row_count++;
			attributes.put("rowid", String.valueOf(row_count));
			// Parent and major ids as row attributes.
			if (null != parentId) {
				attributes.put("parentid", parentId);
			}
			if (null != majorId) {
				attributes.put("majorid", majorId);
			}

			rowNode.setAttributes(attributes);
			// Rows up to last go into the result, the rest into remainingpages.
			if (row_count <= last) {
				resultNode.addNode(rowNode);
			} else {
				pagedNode.addNode(rowNode);
			}
		}

		// first is 1 only when there are rows.
		int first = 0;
		if (resultsSize > 0)
			first = 1;

		// total counts all rows, including those on later pages.
		pageAttributes.put("total", String.valueOf(resultsSize));
		pageAttributes.put("first", String.valueOf(first));
		pageAttributes.put("last", String.valueOf(last));
		pageAttributes.put("name", queryString);
		resultNode.setAttributes(pageAttributes);
		// Checks for cancellation before the remaining pages are stored.
		checkOperationStatus();
		// Remaining rows are stored in the session with the same attributes;
		// preparepaginationresult reads its total from there.
		if (pagedNode.getChildCount() > 0) {
			pagedNode.setAttributes(pageAttributes);
			// Stored under SEARCH_RESULT_REMAINING_PAGES, replacing any earlier remaining pages.
			_integSessionData.setSessionObjectByKey("SEARCH_RESULT_REMAINING_PAGES",pagedNode);
		}
		return resultNode;
	}


	/**
	 * Builds one row per derived output type with a "paramobject" child per object, marking the
	 * configured default with default="true". Types with no objects get no row but still count in
	 * total; with no types, the result has no attributes.
	 */
	private IEFXmlNode prepareResultNodeForParameterObject(Context context,
			String queryString, HashMap paramObjectsWithDefaultFlag,
			HashMap derivedOuputDetails) {
		IEFXmlNode resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("searchresult");
		int row_count = 0;
		int resultsSize = 0;
		// Nothing is added without derived output details.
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
				// Row key is the derived output type.
				String derivedOuputtype = (String) keys.next();
				MCADXMLUtils.setChildNode(rowNode,"derivedoutputtype", derivedOuputtype, true);
				HashSet objs = (HashSet) derivedOuputDetails.get(derivedOuputtype);
				// Types without objects add no row.
				if (objs != null && objs.size() > 0) {
					Iterator paramobjs = objs.iterator();
					while (paramobjs.hasNext()) {
						IEFXmlNode paramobjNode = new IEFXmlNodeImpl(1);
						paramobjNode
								.setName("paramobject");
						String paramobj = (String) paramobjs.next();
						paramobjNode.setContent(paramobj);
						// Default marked when the default for this type equals the object name.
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
			// last equals total.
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

/**
 * Bean class handling Search, Folder and Preview related capabilities.
 */

    /**
     * Builds the remaining search result pages from the results stored in the session.
     * 
     * @param context
     * @param iefPaginationNode
     * @return node holding one "searchresult" node per page and the preview ticket node
     * @exception Exception
     */
    public IEFXmlNode preparepaginationresult(Context context, IEFXmlNode iefPaginationNode) throws Exception {
        // Page count, starting at 1 and grown from the stored total.
        int lLastPageNo = 1;
        // Tracks the last row number on the current page.
        int lPageCntr = 0;
        MapList lMapListForUpdate = new MapList();
        HashMap objEvaluationMap = null;
        HashMap lIdProperyMap = new HashMap();
        HashMap lIdNodeMap = new HashMap();

        // One "searchresult" node per page plus the preview ticket.
        IEFXmlNode resultPageNode = new IEFXmlNodeImpl(1);
        resultPageNode.setName("searchresultbypage");

        try {
            IEFXmlNode iefCmdOutputNode = iefPaginationNode.getChildByName("output");
            // Page size from the output node; a missing or non-numeric value throws.
            int pageSize = Integer.parseInt(iefCmdOutputNode.getAttribute("pagesize"));

            // Remaining rows stored by prepareResultNode; null when there are none.
            final IEFXmlNode searchResultNode = (IEFXmlNode) _integSessionData
                    .getSessionObjectByKey("SEARCH_RESULT_REMAINING_PAGES");

            // Without stored rows the result holds only the preview ticket.
            if (searchResultNode != null) {

                // Get the size of Remaining Results
                int remainingResultSize = Integer.parseInt(searchResultNode.getAttribute("total"));

                // lLastPageNo = 1 + |total/pageSize - 1e-7| truncated; e.g. total 25 and page size
                // 10 give 1 + 2 = 3. The stored total counts all results, not only the remaining
                // ones.
                lLastPageNo = lLastPageNo + (int) Math.abs((remainingResultSize) / (double) pageSize - 1e-7);

                // Each stored row is copied with its attributes.
                Enumeration elements = searchResultNode.elements();
                while (elements.hasMoreElements()) {
                    IEFXmlNode searchResultnode = (IEFXmlNode) elements.nextElement();
                    // Clone holds only name and attributes; children are rebuilt below.
                    IEFXmlNode clonedNode = new IEFXmlNodeImpl(1);
                    clonedNode.setName(searchResultnode.getName());
                    clonedNode.setAttributes(searchResultnode.getAttributes());
                    // Despite the key "oid", this reads the row's oid attribute.
                    String strObjectId = searchResultnode.getAttribute("oid");

                    Hashtable lPreviewPropHash = new Hashtable();
                    String pPreviewObjId = "";
                    String pPreviewFormat = "";
                    String pPreviewFileName = "";

                    IEFXmlNode pPreviewObjIdNode = searchResultnode.getChildByName("previewobjid");
                    IEFXmlNode pPreviewFormatNode = searchResultnode.getChildByName("previewformat");
                    IEFXmlNode pPreviewFilwNameNode = searchResultnode.getChildByName("previewfilename");

                    // Preview values are used only when all three children are present.
                    if (null != pPreviewObjIdNode && null != pPreviewFormatNode && null != pPreviewFilwNameNode) {
                        pPreviewObjId = pPreviewObjIdNode.getFirstChild().getContent();
                        pPreviewFormat = pPreviewFormatNode.getFirstChild().getContent();
                        pPreviewFileName = pPreviewFilwNameNode.getFirstChild().getContent();
                    }

                    // Preview properties for updatePreviewInfo.
                    lPreviewPropHash.put("previewobjid", pPreviewObjId);
                    lPreviewPropHash.put("previewformat", pPreviewFormat);
                    lPreviewPropHash.put("previewfilename", pPreviewFileName);
                    // Per object: preview properties and the cloned node.
                    lIdProperyMap.put(strObjectId, lPreviewPropHash);
                    lIdNodeMap.put(strObjectId, clonedNode);
                    // Row entry for preview and evaluation.
                    HashMap addObjId = new HashMap(1);
                    addObjId.put("id", strObjectId);
                    lMapListForUpdate.add(addObjId);
                }
            }

            // update preview info
            IEFXmlNode previewTicketSearchNode = new IEFXmlNodeImpl(1);
            // One preview ticket covers all remaining rows.
            previewTicketSearchNode.setName("previewticket");
            // Preview ticket for all remaining rows.
            previewUtil.updatePreviewInfo(context, lMapListForUpdate, lIdProperyMap, previewTicketSearchNode);
            // Evaluated columns for the remaining rows.
            objEvaluationMap = uiUtil.getObjEvaluationMap(context, iefCmdOutputNode, lMapListForUpdate, null);

            // Pages start at 2 because page 1 went out with the original result.
            int pageno = 2;
            int lDownloadStatusIndex = 0;

            // Nothing to page without rows.
            if (!lMapListForUpdate.isEmpty()) {
                // One iteration per page.
                while (pageno <= lLastPageNo) {
                    MapList lEvaluationResultList = new MapList();
                    IEFXmlNode searchResultPage = new IEFXmlNodeImpl(1);
                    searchResultPage.setName("searchresult");
                    // Attributes of the stored node, updated per page.
                    Hashtable attributes = searchResultNode.getAttributes();
                    // lstartval = pageSize + index + 1; for page 2 the index is 0, so it starts at
                    // pageSize + 1, e.g. 11 for page size 10.
                    int lstartval = pageSize + (lDownloadStatusIndex + 1);
                    lPageCntr = lstartval;
                    Object[] ltempArray = lMapListForUpdate.toArray();
                    // Takes remaining rows up to index (pageno-1)*pageSize; page 2 takes the first
                    // pageSize remaining rows, page 3 the next ones.
                    for (; (lDownloadStatusIndex < (pageno - 1) * pageSize) && (lDownloadStatusIndex < lMapListForUpdate.size()); lDownloadStatusIndex++) {
                        HashMap lIDNameMap = (HashMap) ltempArray[lDownloadStatusIndex];
                        lEvaluationResultList.add(lIDNameMap);
                        String lObjectID = (String) lIDNameMap.get("id");
                        IEFXmlNode lNewresultNode = (IEFXmlNode) lIdNodeMap.get(lObjectID);
                        // Children are rebuilt from the preview properties and evaluated columns.
                        lNewresultNode.deleteChildren();
                        // Preview properties other than id, format and file name.
                        if (null != lIdProperyMap && !lIdProperyMap.isEmpty()) {
                            Hashtable lPropertList = (Hashtable) lIdProperyMap.get(lObjectID);
                            if (null != lPropertList) {
                                Iterator lPropKeys = lPropertList.keySet().iterator();
                                while (lPropKeys.hasNext()) {
                                    String strKey = (String) lPropKeys.next();
                                    String strValue = (String) lPropertList.get(strKey);
                                    // skip the preview object, format and file name properties
                                    if (!strKey.equalsIgnoreCase("previewobjid") && !strKey.equalsIgnoreCase("previewformat")
                                            && !strKey.equalsIgnoreCase("previewfilename")) {
                                        MCADXMLUtils.setChildNode(lNewresultNode, strKey, strValue, true);
                                    }
                                }
                            }
                        }
                        // Now update with the jpo properties
                        if (null != objEvaluationMap && !objEvaluationMap.isEmpty()) {
                            // Evaluated columns of this row.
                            Hashtable lJPOProperties = (Hashtable) objEvaluationMap.get(lObjectID);
                            if (null != lJPOProperties) {

                                Iterator lJPOPropertiesKeys = lJPOProperties.keySet().iterator();
                                while (lJPOPropertiesKeys.hasNext()) {
                                    String strKey = (String) lJPOPropertiesKeys.next();
                                    String strValue = (String) lJPOProperties.get(strKey);
                                    MCADXMLUtils.setChildNode(lNewresultNode, strKey, strValue, true);
                                }
                            }
                        }
                        // Row added to this page.
                        searchResultPage.addNode(lNewresultNode);
                        lPageCntr = lPageCntr + 1;
                    }

                    // Brings the counter back to the last row number added.
                    lPageCntr = lPageCntr - 1;
                    // Stops when a page would be empty.
                    if (lEvaluationResultList.size() == 0)
                        break;

                    // Page attributes: first and last row numbers, page number and page count.
                    attributes.put("first", String.valueOf(lstartval));
                    attributes.put("last", String.valueOf(lPageCntr));
                    attributes.put("pagenumber", String.valueOf(pageno));
                    attributes.put("totalpages", String.valueOf(lLastPageNo));
                    searchResultPage.setAttributes(attributes);
                    resultPageNode.addNode(searchResultPage);
                    pageno++;
                }
            }

            resultPageNode.addNode(previewTicketSearchNode);
        } // Remove the object after use

        finally {
            // Stored rows are removed in finally, so they are used at most once.
            _integSessionData.removeSessionObjectByKey("SEARCH_RESULT_REMAINING_PAGES");
        }
        logger.logDebug("[IEFSearchHandler.preparePaginationResult] Completed pagination results preperation");
        return resultPageNode;
    }

    /**
     * This methods returns a whereclause string based on the xml input that is passed to it. This xml
     * can be of types 'basic', 'attribute','advanced','relationship','state' or 'date' with zero or more
     * 'property' nodes.
     * 
     * @param whereExpression
     * @param iefSearchNode
     * @param defaultWildCardCharacter
     * @param multiValueProperty
     * @param iefDoAllVersions
     * @param iefDoIncludeInstances
     * @param iefExactMatch
     * @return the where clause
     * @exception Exception
     */
    private String getWhereExpString(StringBuffer whereExpression, IEFXmlNode iefSearchNode, String defaultWildCardCharacter, boolean multiValueProperty, boolean iefDoAllVersions, boolean iefDoIncludeInstances, boolean iefExactMatch) throws Exception {

        // Terms are joined by "&&" unless the node's operator attribute is "or".
        String andOperator = "&&";
        StringBuffer advanceWhereString = new StringBuffer();
        boolean isFirstWhereTerm = true;
        // Operator from the node.
        String operator = iefSearchNode.getAttribute("operator");
        if (operator != null) {
            if (operator.equalsIgnoreCase("or")) {
                andOperator = "||";
            }
        }
        // Each child is a property node or a nested advanced node.
        Enumeration elements = iefSearchNode.elements();

        // Walks the children in order.
        while (elements.hasMoreElements()) {
            IEFXmlNode propertyNode = (IEFXmlNode) elements.nextElement();
            // Nested advanced nodes are built recursively into a separate buffer.
            if ("advanced".equals(propertyNode.getName())) {
                if (advanceWhereString.length() > 0) {
                    advanceWhereString.append(andOperator);
                }
                advanceWhereString.append(" ( ");
                // Nested clause in parentheses.
                advanceWhereString.append(getWhereExpString(new StringBuffer(), propertyNode, defaultWildCardCharacter, multiValueProperty, iefDoAllVersions, iefDoIncludeInstances, iefExactMatch));
                advanceWhereString.append(" ) ");
            }
            // Each property starts a fresh value group.
            boolean isFirstPropertyValue = true;
            String propertyType = propertyNode.getAttribute("type");
            String propertyName = propertyNode.getAttribute("name");
            String propertyComparator = propertyNode.getAttribute("comparator");
            String propertySeperator = propertyNode.getAttribute("separator");
            // Default separator when the node has none.
            if (null == propertySeperator)
                propertySeperator = MCADAppletServletProtocol.IEF_SEPERATOR_ONE;
            // The comparator attribute wins; otherwise exact match selects "~=" and anything else
            // "~~", so the argument's value is replaced for each property.
            if (null != propertyComparator && !"".equals(propertyComparator)) {
                defaultWildCardCharacter = propertyComparator;
            } else {
                // Exact match chooses "~=".
                if (iefExactMatch) {
                    defaultWildCardCharacter = "~=";
                } else {
                    defaultWildCardCharacter = "~~";
                }
            }
            // Value is the node's content, or its value children joined by the separator.
            String propertyValue = propertyNode.getFirstChild().getContent();
            // Value children are used when there is no content.
            if (null == propertyValue) {
                Enumeration valueNodes = propertyNode.getChildrenByName("value");
                while (valueNodes.hasMoreElements()) {
                    IEFXmlNode valueNode = (IEFXmlNode) valueNodes.nextElement();
                    // Each value is trimmed before joining.
                    String value = valueNode.getFirstChild().getContent().trim();
                    if (null != propertyValue && !"".equals(propertyValue)) {
                        propertyValue += propertySeperator + value;
                    } else {
                        propertyValue = value;
                    }
                }
            }
            // Properties without a name, or with an empty or "*" value, add nothing.
            if (null == propertyName || propertyName.equals("") || null == propertyValue || propertyValue.equals("") || propertyValue.equals("*"))
                continue;
            // The first term gets no operator.
            if (!isFirstWhereTerm) {
                whereExpression.append(" ").append(andOperator).append(" ");
            } else {
                isFirstWhereTerm = false;
            }
            // Value split on the separator.
            StringTokenizer temporaryStringTokenizer = new StringTokenizer(propertyValue, propertySeperator);

            while (temporaryStringTokenizer.hasMoreElements()) {
                String temporaryToken = (String) temporaryStringTokenizer.nextElement();
                // Empty and "*" tokens are skipped.
                if (null == temporaryToken || temporaryToken.equals("") || temporaryToken.equals("*"))
                    continue;

                // Each token opens its own parenthesis, closed after its term.
                whereExpression.append(" (");
                // Tokens after the first get " || " inside their parenthesis.
                if (isFirstPropertyValue) {
                    isFirstPropertyValue = false;
                } else {
                    whereExpression.append(" || ");
                }

                // append type
                if (propertyType.equalsIgnoreCase("basic")) {

                    // state and Project map to the current state and the project title.
                    if (propertyName.equals("state")) {
                        propertyName = "current";
                    }
                    // Project becomes the project title property.
                    if (propertyName.equals("Project")) {
                        propertyName = "project.property[Title].value";
                    }

                    // Current state values can list several states separated by ",".
                    if ("current".equals(propertyName)) {

                        // Each state gets its own term, joined by "||".
                        StringList lActualStateValues = FrameworkUtil.split(temporaryToken, ",");
                        for (int fx = 0; fx < lActualStateValues.size(); fx++) {
                            String lActualState = (String) lActualStateValues.get(fx);
                            if (fx != 0) {
                                whereExpression.append(" || ");
                            }
                            whereExpression.append("(");
                            whereExpression.append(propertyName);
                            whereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                            // Values are escaped for MQL.
                            whereExpression.append("\"").append(MCADUtil.escapeStringForMQL(lActualState)).append("\"");
                            whereExpression.append(")");
                        }
                    } else {
                        whereExpression.append("(");
                        whereExpression.append(propertyName);
                        whereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                        // e.g. name "A*", no comparator, not exact: ((name ~~ "A*")).
                        String escapedToken = MCADUtil.escapeStringForMQL(temporaryToken);
                        // Multi-value properties add "','" as list separator.
                        if (multiValueProperty) {
                            whereExpression.append("\"").append(escapedToken).append("\" ','");
                        } else {
                            whereExpression.append("\"").append(escapedToken).append("\"");
                        }

                        whereExpression.append(")");
                    }
                    // the version expression is no longer applied, it is only logged in debug mode
                    if ((iefDoAllVersions || iefDoIncludeInstances) && (propertyName.equals("current") || propertyName.equals("locker") || propertyName.equals("owner") || propertyName.equals("policy"))
                            && localConfigObject.isTurnDebugOn()) {
                        StringBuffer skippedWhereExpression = new StringBuffer();
                        skippedWhereExpression.append(" || (");
                        skippedWhereExpression.append("from[" + relVersionOf + "].to.");
                        skippedWhereExpression.append(propertyName);
                        skippedWhereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                        if (multiValueProperty) {
                            skippedWhereExpression.append("\"").append(temporaryToken).append("\" ','");
                        } else {
                            skippedWhereExpression.append("\"").append(temporaryToken).append("\"");
                        }
                        skippedWhereExpression.append(")");
                        logger.logDebug("IEFSearchHandler:getWhereExpString: We are in  if( (processAllVersion || processInstances) &&  (propertyName.equals(\"current\") || propertyName.equals(\"locker\") || propertyName.equals(\"owner\") || propertyName.equals(\"policy\")))");
                        logger.logDebug("IEFSearchHandler:getWhereExpString: Skipped the part of lSkippedWhereExpression as it is no longer needed => " + skippedWhereExpression.toString());
                    }
                } else if (propertyType.equalsIgnoreCase("attribute")) {
                    // Attribute terms: attribute[name] comparator "value".
                    whereExpression.append("(");
                    whereExpression.append("attribute[").append(propertyName).append("]");
                    whereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                    String temp = MCADUtil.escapeStringForMQL(temporaryToken);
                    if (multiValueProperty) {
                        // Multi-value attributes use the default separator.
                        whereExpression.append("\"").append(temp).append("\"  ").append("'").append(MCADAppletServletProtocol.IEF_SEPERATOR_ONE).append("' ");
                    } else {
                        whereExpression.append("\"").append(temp).append("\"");
                    }
                    whereExpression.append(")");
                } else if (propertyType.equalsIgnoreCase("relationship")) {
                    // Relationship terms.
                    whereExpression.append("(");
                    whereExpression.append("relationship[").append(propertyName).append("]");
                    whereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                    String escapedToken = MCADUtil.escapeStringForMQL(temporaryToken);
                    if (multiValueProperty) {
                        whereExpression.append("\"").append(escapedToken).append("\" ','");
                    } else {
                        whereExpression.append("\"").append(escapedToken).append("\"");
                    }
                    whereExpression.append(")");
                } else if (propertyType.equalsIgnoreCase("state")) {
                    // State terms: state[name] comparator "value".
                    whereExpression.append("(");
                    whereExpression.append("state[").append(propertyName).append("]");
                    whereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                    String escapedToken = MCADUtil.escapeStringForMQL(temporaryToken);
                    if (multiValueProperty) {
                        whereExpression.append("\"").append(escapedToken).append("\" ','");
                    } else {
                        whereExpression.append("\"").append(escapedToken).append("\"");
                    }
                    whereExpression.append(")");
                    // the version expression is no longer applied, it is only logged in debug mode
                    if ((iefDoAllVersions || iefDoIncludeInstances) && localConfigObject.isTurnDebugOn()) {
                        StringBuffer skippedWhereExpression = new StringBuffer();
                        skippedWhereExpression.append(" || (");
                        skippedWhereExpression.append("from[" + relVersionOf + "].to.");
                        skippedWhereExpression.append("state[").append(propertyName).append("]");
                        skippedWhereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                        if (multiValueProperty) {
                            skippedWhereExpression.append("\"").append(temporaryToken).append("\" ','");
                        } else {
                            skippedWhereExpression.append("\"").append(temporaryToken).append("\"");
                        }
                        skippedWhereExpression.append(")");
                        logger.logDebug("IEFSearchHandler:getWhereExpString: We are in  propertyType.equalsIgnoreCase(\"state\")");
                        logger.logDebug("IEFSearchHandler:getWhereExpString: Skipped the part of lSkippedWhereExp as it is no longer needed => " + skippedWhereExpression.toString());
                    }
                } else if (propertyType.equalsIgnoreCase("date")) {
                    // Date terms have no multi-value form.
                    whereExpression.append("(");
                    whereExpression.append(propertyName);
                    whereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                    // Escaped value.
                    whereExpression.append("\"").append(MCADUtil.escapeStringForMQL(temporaryToken)).append("\"");
                    whereExpression.append(")");
                }
                // Closes the token's parenthesis.
                whereExpression.append(") ");
            }
        }
        // Nested clauses come first, joined to the flat terms by the node's operator.
        if (whereExpression.length() > 0) {
            if (advanceWhereString.length() > 0) {
                advanceWhereString.append(andOperator);
            }
        }
        // Nested clauses followed by the flat terms.
        advanceWhereString.append(whereExpression);
        return advanceWhereString.toString();
    }

    /**
     * Builds an "advanced" node holding one "property" node per type and name found in the where
     * expression.
     * 
     * @param whereExpression
     * @return the advanced node
     */
    private IEFXmlNode getAdvancedNode(String whereExpression) {

        // Parses a stored where expression back into property nodes. StringTokenizer treats each
        // character of a delimiter string as a delimiter, so "&&" splits at every '&'; an
        // expression holding both && and || is split on '&' only, and each piece is split further
        // on '|' in getPropertyNodeDetails.
        IEFXmlNode rETURNNODE = new IEFXmlNodeImpl(1);
        rETURNNODE.setName("advanced");

        String ANDDELIM = "&&";
        String ORDELIM = "||";
        // Operator reported on the node.
        String operVal = "and";
        Hashtable inPropDetails = new Hashtable();
        StringTokenizer st = null;

        // "&&" wins when both operators are present.
        if (whereExpression.indexOf(ANDDELIM) != -1) {
            st = new StringTokenizer(whereExpression, ANDDELIM);
        }

        else if (whereExpression.indexOf(ORDELIM) != -1) {
            // "||" only: operator "or".
            st = new StringTokenizer(whereExpression, ORDELIM);
            operVal = "or";
        }

        // Split expressions get the operator attribute.
        if (null != st) {
            Hashtable inPropDetailsHT = new Hashtable();
            inPropDetailsHT.put("operator", operVal);
            rETURNNODE.setAttributes(inPropDetailsHT);

            // Each piece is parsed into properties.
            while (st.hasMoreElements()) {
                String temporaryToken = (String) st.nextElement();
                if (null == temporaryToken || temporaryToken.equals(""))
                    continue;
                // Properties collected by type and name.
                getPropertyNodeDetails(inPropDetails, temporaryToken);
            }
        } else if (!whereExpression.equals("")) {
            // A single term without operators.
            getPropertyNodeDetails(inPropDetails, whereExpression);
        }

        // One property node per collected key.
        prepareAdvancedNode(rETURNNODE, inPropDetails);
        return rETURNNODE;
    }

    /**
     * Parses the terms of the token and collects their values by "type|name" key.
     * 
     * @param inPropDetails
     * @param temporaryToken
     */
    private void getPropertyNodeDetails(Hashtable inPropDetails, String temporaryToken) {
        // Parses terms of the form (attribute[n] op "v"), (relationship[n] op "v"), (state[n] op
        // "v") or (name op "v") and stores their values under "type|name" keys.
        String attName = "";
        String attValue = "";
        String attType = "attribute";
        int attLenIdx = 1;
        String operType = "";
        // Splits on each '|'.
        StringTokenizer values = new StringTokenizer(temporaryToken, "||");
        while (values.hasMoreElements()) {
            String valueTxt = (String) values.nextElement();

            StringBuffer valueBuffer = new StringBuffer();
            // Attribute term: name between the first '[' and ']', value between the first and last
            // '"', or after the last '~' without quotes. E.g. (attribute[Material] ~~ "Steel")
            // gives key attribute|Material and value Steel.
            if (valueTxt.indexOf("attribute[") != -1) {
                int attrStartIdx = valueTxt.indexOf('[') + 1;
                int attrEndIdx = valueTxt.indexOf(']');
                // Value after the last '~' by default.
                int attrValueStartIdx = valueTxt.lastIndexOf('~') + 1;
                int attrValueEndIdx = valueTxt.length();
                // Quoted values take precedence.
                if (valueTxt.indexOf('\"') != -1) {
                    attrValueStartIdx = valueTxt.indexOf('\"') + 1;
                    attrValueEndIdx = valueTxt.lastIndexOf('\"');
                }
                attType = "attribute";
                // Attribute name inside the brackets.
                attName = valueTxt.substring(attrStartIdx, attrEndIdx);
                valueBuffer.append(valueTxt.substring(attrValueStartIdx, attrValueEndIdx));
            } else if (valueTxt.indexOf("relationship[") != -1) {
                // Relationship term, parsed the same way.
                int relShipStartIdx = valueTxt.indexOf('[') + 1;
                int relShipEndIdx = valueTxt.indexOf(']');
                int relShipValueStartIdx = valueTxt.lastIndexOf('~') + 1;
                int relShipValueEndIdx = valueTxt.length();
                if (valueTxt.indexOf('\"') != -1) {
                    relShipValueStartIdx = valueTxt.indexOf('\"') + 1;
                    relShipValueEndIdx = valueTxt.lastIndexOf('\"');
                }
                attType = "relationship";
                attName = valueTxt.substring(relShipStartIdx, relShipEndIdx);
                valueBuffer.append(valueTxt.substring(relShipValueStartIdx, relShipValueEndIdx));
            } else if (valueTxt.indexOf("state[") != -1) {
                // State term, parsed the same way.
                int stateStartIdx = valueTxt.indexOf('[') + 1;
                int stateEndIdx = valueTxt.indexOf(']');
                int stateValueStartIdx = valueTxt.lastIndexOf('~') + 1;
                int stateValueEndIdx = valueTxt.length();
                if (valueTxt.indexOf('\"') != -1) {
                    stateValueStartIdx = valueTxt.indexOf('\"') + 1;
                    stateValueEndIdx = valueTxt.lastIndexOf('\"');
                }
                attType = "state";
                attName = valueTxt.substring(stateStartIdx, stateEndIdx);
                valueBuffer.append(valueTxt.substring(stateValueStartIdx, stateValueEndIdx));
            } else {
                // Basic term: name from after the last '(' to before the operator. E.g. (name ~~
                // "A*"): the last '~' is at 7, so the name is characters 1 to 5, "name ", trimmed
                // later, and the value is A*.
                int attStartIdx = 1;
                // Terms without '~' are skipped.
                int attEndIdx = valueTxt.lastIndexOf('~') - 1;
                if (attEndIdx < 0)
                    continue;
                int attrValueStartIdx = valueTxt.lastIndexOf('~') + 1;
                int attrValueEndIdx = valueTxt.length();
                if (valueTxt.indexOf('\"') != -1) {
                    attrValueStartIdx = valueTxt.indexOf('\"') + 1;
                    attrValueEndIdx = valueTxt.lastIndexOf('\"');
                }
                // The name starts after the last '('.
                if (valueTxt.indexOf('(') != -1)
                    attStartIdx = valueTxt.lastIndexOf('(') + 1;
                attType = "basic";
                // Basic property.
                attName = valueTxt.substring(attStartIdx, attEndIdx);
                valueBuffer.append(valueTxt.substring(attrValueStartIdx, attrValueEndIdx));

                // current is reported as state.
                if (attName.trim().equals("current"))
                    attName = "state";
            }
            // Key "type|name" with trimmed parts.
            StringBuffer keyBuffer = new StringBuffer();
            keyBuffer.append(attType.trim()).append("|").append(attName.trim());
            StringBuffer propertyValueBuffer = new StringBuffer();
            propertyValueBuffer.append(valueBuffer.toString().trim());
            // Repeated keys collect values comma-joined with the newest first, e.g. name A then
            // name B gives "B,A".
            if (inPropDetails.containsKey(keyBuffer.toString())) {
                String tempValue = (String) inPropDetails.get(keyBuffer.toString());
                propertyValueBuffer.append(",").append(tempValue);
            }
            // Stored or replaced with the joined values.
            inPropDetails.put(keyBuffer.toString(), propertyValueBuffer.toString());
        }

    }

    /**
     * Adds a "property" node to the given node for every "type|name" key.
     * 
     * @param rETURNNODE
     * @param inPropDetails
     */
    private void prepareAdvancedNode(IEFXmlNode rETURNNODE, Hashtable inPropDetails) {
        // One property node per key.
        Enumeration propKeyDetails = inPropDetails.keys();
        while (propKeyDetails.hasMoreElements()) {
            String key = (String) propKeyDetails.nextElement();
            String propval = (String) inPropDetails.get(key);

            // Key split back into type and name.
            Enumeration keyValues = MCADUtil.getTokensFromString(key, "|");
            String type = (String) keyValues.nextElement();
            String propName = (String) keyValues.nextElement();

            IEFXmlNode propertyNode = new IEFXmlNodeImpl(1);
            propertyNode.setName("property");
            Hashtable propEntry = new Hashtable();
            propEntry.put("type", type);

            propEntry.put("name", propName);
            propertyNode.setAttributes(propEntry);
            propertyNode.setContent(propval);

            rETURNNODE.addNode(propertyNode);
        }
    }

    /**
     * Maps each state name of the policies of the mapped types to its policies, joined by "|".
     * 
     * @param context
     * @return
     */
    private HashMap getStatePolicyMap(Context context) throws Exception {
        HashMap statePolicyMap = new HashMap();
        Vector mappedTypes = globalConfigObject.getAllMappedTypes();
        Set<String> foundPolicies = new HashSet<String>();

        for (int i = 0; i < mappedTypes.size(); i++) {
            String type = (String) mappedTypes.elementAt(i);
            Vector policies = globalConfigObject.getPolicyListForType(type);

            if (policies != null) {
                for (int j = 0; j < policies.size(); j++) {
                    String policyName = (String) policies.elementAt(j);
                    Policy policyObj = new Policy(policyName);
                    if (!foundPolicies.contains(policyName)) {
                        StateRequirementList stateReqList = policyObj.getStateRequirements(context);
                        for (int k = 0; k < stateReqList.size(); k++) {
                            StateRequirement stateReq = (StateRequirement) stateReqList.elementAt(k);
                            String stateName = stateReq.getName();
                            if (!statePolicyMap.containsKey(stateName))
                                statePolicyMap.put(stateName, policyName);
                            else {
                                String policyNameList = (String) statePolicyMap.get(stateName);
                                StringBuffer sbPN = new StringBuffer(policyNameList);
                                sbPN.append("|").append(policyName);
                                statePolicyMap.put(stateName, sbPN.toString());
                            }
                        }
                        foundPolicies.add(policyName);
                    }
                }
            }

        }
        return statePolicyMap;
    }

    private String getPreCheckoutEvalJPOResult(Context context, BusinessObjectWithSelect bws, BusinessObject bo) throws MatrixException, MCADException {
        String lPartType = bws.getSelectData(SELECT_ATTR_CAD_TYPE);
        String lPhysicalType = bws.getSelectData("type");
        String lPreCheckOutEvalJPO = globalConfigObject.getFeatureJPO("PreCheckOutEvaluation");
        String lCurrantRevision = bws.getSelectData("revision");
        String lSkippedWhereExp = "";
        // passing lSkipRevisionFlag = false to the jpo
        boolean lSkipRevisionFlag = false;
        String lSkipRevisionFlagStr = lSkipRevisionFlag ? "true" : "false";
        boolean isDebugMode = localConfigObject.isTurnDebugOn();
        bo.open(context);
        String lResult = serverGeneralUtil.executePreCheckOutEvalJPO(context, bws.getSelectData("name"), lPhysicalType, lPartType, lCurrantRevision, lSkippedWhereExp,
                null, lSkipRevisionFlagStr, lPreCheckOutEvalJPO, isDebugMode);

        bo.close(context);
        return lResult;
    }

    public IEFXmlNode projectspacelist(Context context, IEFXmlNode iefNode) throws Exception {
        final String cmdName = iefNode.getAttribute("name");
        IEFXmlNode iefCmdOutputNode = iefNode.getChildByName("output");
        MapList mlReturned = new MapList();
        HashMap lIEFPreviewIdsList = new HashMap();
        HashMap lIEFNodeMap = new HashMap();
        if (MCADMxUtil.isProgramCentralInstalled(context)) {
            String args[] = new String[1];
            String lUserName = null;
            IEFXmlNode iefQuery = iefNode.getChildByName("query");
            IEFXmlNode param = iefQuery.getChildByName("param");
            if (null != param && null != param.getFirstChild()) {
                lUserName = param.getFirstChild().getContent();
                if (!MCADStringUtils.isNullOrEmpty(lUserName)) {
                    args[0] = lUserName;
                }

            } else {
                args[0] = PersonUtil.getPersonObject(context).getObjectId(context);
            }
            folderUtil.getPojectSpaceIdList(context, args, mlReturned, lIEFPreviewIdsList, lIEFNodeMap);

        }

        return prepareResultNode(context, cmdName, iefCmdOutputNode, mlReturned, lIEFPreviewIdsList, null, null, lIEFNodeMap, false);
    }

    private boolean exculdeMultiFileFor(String strType) {
        try {
            ResourceBundle reader = ResourceBundle.getBundle("ief");
            String strKey = "XCADesign.CDMObject.IgnoreMultifileNofile";
            String temptype = reader.getString(strKey);
            if (temptype != null) {
                for (String types : temptype.trim().split("\\|")) {
                    if (types != null && !types.isEmpty()) {
                        if (types.trim().equalsIgnoreCase(strType)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
