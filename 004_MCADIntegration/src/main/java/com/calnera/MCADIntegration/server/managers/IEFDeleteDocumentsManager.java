/*
 * Deletes CAD documents, workspaces and folders named in a client XML request, and replies with an
 * XML "message" node wrapped in a server response. handleDeleteDocuments resolves a flat
 * "cadobjectlist" to bus IDs and deletes them all in one transaction.
 * handleDeleteWSFolderDocuments handles each object on its own: it removes workspaces and folders,
 * and either detaches a document from the parent folder the request names or deletes it, then
 * reports each object with its folder IDs or a failure reason. Both paths set the "DECDelete" RPE
 * variables before deleting and unset them in a finally block.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFBaselineHelper;
import com.calnera.MCADIntegration.server.beans.MCADFolderUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADObjectsIdentificationUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class IEFDeleteDocumentsManager extends IEFManager {

	public IEFDeleteDocumentsManager(Hashtable hshPTable)	{
		// handleWSFolderDocumentsDeleteOperation reads IntegrationName from this stored table; it
		// does not read the table passed to the handler methods.
		this.parametersTable = hshPTable;
	}

	/**Deletes the documents listed in the input node from ENOVIA.
	 *
	 * @param hshPTable - Hashtable containing the parameters passed by Integration.
	 *
	 * @param document - The node listing the objects to be deleted under "cadobjectlist".
	 *
	 * @param integrationSessionData - Contains the session data common for each integration session.
	 *
	 */

	public IEFServerResponse handleDeleteDocuments(Hashtable hshPTable, Object document, MCADIntegrationSessionData integrationSessionData)
	{
		String resMsg 				=	null;
		MCADServerLogger mcadLog	= 	integrationSessionData.getLogger();
		Context mcadContext			=	null;
		IEFXmlNode docNode			=	(IEFXmlNode) document;
		IEFServerResponse serData	=	null;

		mcadLog.log("[IEFDeleteDocumentsManager.handleDeleteDocuments]InputStream received from Client...", MCADLogger.DEBUG);
		try
		{
			mcadContext		=	integrationSessionData.getContext();
			// handleDeleteOperation opens and commits its own transaction, so none is started
			// here. Any Throwable that reaches this method is logged and returned as StateFailed,
			// with the exception message (which may be null) as its text.
			IEFXmlNode root =	handleDeleteOperation(mcadContext, docNode, integrationSessionData);
			serData			=   getResponseObject(root, "StateSuccessful");
		}
		catch(Throwable t)
		{
			resMsg		=		t.getMessage();
			mcadLog.printStackTrace(t);
			serData		=		getResponseObject(resMsg, "StateFailed");
		}
		return serData;
	}



	/**
    *
    * @param hshPTable	 - Hashtable containing the parameters passed by Integration
    * @param document	 - Node containing the passed XML
    * @param integrationSessionData - Contains all the session data
    * @return IEFServerResponse
    */
   public IEFServerResponse handleDeleteWSFolderDocuments( final Hashtable hshPTable, final Object document, final MCADIntegrationSessionData integrationSessionData ) {
	   //The root node , contains the passed XML
	   final IEFXmlNode docNode = (IEFXmlNode) document;
	   IEFXmlNode root;
	   IEFServerResponse serData;
	   String resMsg;
	   Context mxContext = null;
	   MCADServerLogger mcadLog = integrationSessionData.getLogger();
	   mcadLog.log( "[IEFDeleteDocumentsManager.handleDeleteWSFolderDocuments]InputStream received from Client...", MCADLogger.DEBUG );
	   try {
	      mxContext = integrationSessionData.getContext();
	      MCADMxUtil mxUtil = new MCADMxUtil( mxContext, integrationSessionData.getResourceBundle(), integrationSessionData.getGlobalCache() );

			// The transaction is opened here rather than in the worker. All objects handled in the
			// loop share it, including those whose failure is only recorded in the reply, and it
			// is committed once at the end.
			mxUtil.startTransaction( mxContext );
						
	      root = handleWSFolderDocumentsDeleteOperation( mxContext, docNode, integrationSessionData );
	      // sets the status of the command
	      serData = getResponseObject( root, "StateSuccessful" );

	      // The commit runs only after the response object is built. An exception before this
	      // point skips the commit and goes to handleAbortCommand.
	      mxUtil.commitTransaction( mxContext );

	   } catch( Throwable t ) {
	   	
	      // The message is built from the localized resource for this command plus the caught
	      // Throwable. The error code falls back to the given key, and both go to
	      // handleAbortCommand with the original request.
	      resMsg = MCADServerException.getErrorMessage(integrationSessionData.getStringResource( "mcadIntegration.Server.Message.IEF0202200329" ),t);
	   	  final String errorCode = MCADServerException.getErrorCode("IEF0202200329",t);
	      mcadLog.printStackTrace( t );
	      serData = handleAbortCommand(hshPTable,document,integrationSessionData,resMsg,errorCode);
	   }//catch

	   return serData;
	}//handleDeleteWSFolderDocuments

	/**
	 * Resolves every "cadobject" under "cadobjectlist" to a bus ID and deletes them in one call
	 * inside its own transaction, returning a "message" root that holds a localized success text.
	 * On an exception it aborts the transaction if it is still active and passes the error to
	 * MCADServerException.createException; if that call returns, the root comes back without the
	 * success text.
	 */
	private IEFXmlNode handleDeleteOperation(Context mcadContext, IEFXmlNode mainNode, MCADIntegrationSessionData integrationSessionData) throws Exception{
		MCADMxUtil mxUtil			=	new MCADMxUtil(mcadContext, integrationSessionData.getResourceBundle(), integrationSessionData.getGlobalCache());
		IEFXmlNode root				=	new IEFXmlNodeImpl(1);
		//Setting the root node to "message".

		root.setName("message");        
		String[] objectIds	  = null;

		try
		{
		    integrationSessionData.getLogger().logDebug("[IEFDeleteDocumentsManager:handleDeleteOperation]Input XML : " + mainNode.getXmlString());
		    // The transaction starts before the lookups, so the BusinessObject opens below and the
		    // delete share it. It is committed only after deleteDocuments returns.
		    mxUtil.startTransaction(mcadContext);

		    IEFXmlNode objectListNode = mainNode.getChildByName("cadobjectlist");
		    Enumeration eFolderEnum = objectListNode.getChildrenByName("cadobject");
		    IEFXmlNode objectNode = null;

		    String strObjectType,strObjectName, strObjectRevision, strBusId;
		    BusinessObject boObject;
		    ArrayList objectIdList = new ArrayList();

		    while(eFolderEnum.hasMoreElements()) {
		        objectNode  = (IEFXmlNode)eFolderEnum.nextElement();
		        strBusId    = objectNode.getAttribute("busid");

		        // A non-empty busid attribute is used as is. Otherwise the object is found by
		        // type, name and revision with an empty vault, and opened only long enough to read
		        // its ID.
		        if (null == strBusId || "".equals(strBusId)) {
		            strObjectType    = objectNode.getAttribute("bustype");
		            strObjectName    = objectNode.getAttribute("busname");
		            strObjectRevision= objectNode.getAttribute("busrevision");
		            boObject         = new BusinessObject(strObjectType, strObjectName, strObjectRevision, "");
		            boObject.open(mcadContext);
		            strBusId         = boObject.getObjectId();
		            boObject.close(mcadContext);
		        }//if-else
		        // IDs that are still null or empty after the lookup are skipped, so each
		        // "cadobject" adds at most one ID to the list.
		        if(null !=strBusId && !"".equals(strBusId))
		            objectIdList.add(strBusId);
		    }//while loop for child node

		    objectIds                   = new String[objectIdList.size()];
		    objectIdList.toArray(objectIds);
		    // The RPE variables are set only once all IDs are known. The finally block unsets them
		    // on every exit, even when an exception came before they were set.
		    mxUtil.setRPEVariablesForIEFOperation(mcadContext, "DECDelete");

		    mxUtil.deleteDocuments(mcadContext, integrationSessionData, objectIds,false);
		    mxUtil.commitTransaction(mcadContext);

		    //creates child node
		    IEFXmlNode contentNode = new IEFXmlNodeImpl(8);
		    //sets value of the node
		    contentNode.setContent(integrationSessionData.getStringResource("mcadIntegration.Common.Message.documentDeletedSuccessfully"));
		    root.addNode(contentNode);
		}
		catch(Exception exp)
		{
			//abort operation in case of any error has occurred.
		    try
		    {
		        // Errors from the abort are swallowed, so the message that gets reported is the
		        // original exception's.
		        if(mcadContext.isTransactionActive()){
		            mcadContext.abort();
		        }
		    }
		    catch(Exception ex)
		    {
		        //ignore
		    }

		    final String errorMessage = exp.getMessage();			
		    MCADServerException.createException(errorMessage,exp);
			
		}
		finally
		{
		    mxUtil.unsetRPEVariablesForIEFOperation(mcadContext, "DECDelete");
		}
		return root;
	}
    /**
    *
    * @param mxContext - Matrix Context
    * @param docNode	- Input Node
    * @param integrationSessionData	- Contains all the session data
    * @return IEFXmlNode
    * @exception Exception
    */
	private IEFXmlNode handleWSFolderDocumentsDeleteOperation( final Context mxContext, final IEFXmlNode docNode,
			final MCADIntegrationSessionData integrationSessionData ) throws Exception {

		// The bus ID lookups below need the integration name, which comes from the constructor's
		// table.
		final String integrationName = getServletParameter(this.parametersTable, "IntegrationName");

	    MCADMxUtil mxUtil = new MCADMxUtil( mxContext, integrationSessionData.getResourceBundle(), integrationSessionData.getGlobalCache() );
		MCADFolderUtil folderUtil = new MCADFolderUtil(mxContext,integrationSessionData.getResourceBundle(),integrationSessionData.getGlobalCache());
		IEFBaselineHelper baselineFolderHelper = new IEFBaselineHelper(mxContext, integrationSessionData);

	    // Objects are keyed "objid0", "objid1", ... in input order, and folders by their "fid"
	    // attribute. The later loops tell an object key from a folder key only by the "objid"
	    // prefix.
	    final Hashtable<String, IEFXmlNode> objectListMap = new Hashtable<String, IEFXmlNode>(100);
	    final Hashtable<String, IEFXmlNode> folderListMap = new Hashtable<String, IEFXmlNode>(100);
	    // Merging both maps lets a single loop visit every requested object and folder.
	    final Hashtable<String, IEFXmlNode> completePathMap  = new Hashtable<String, IEFXmlNode>(100);
		//maps busId of a folder to fid
        final Hashtable<String, String> busIdToFIDMap  = new Hashtable<String, String>(100);

		//The root node , contains the passed XML
	    final IEFXmlNode root = new IEFXmlNodeImpl( 1 );
		root.setName("message");

	    final MCADLogger logger = integrationSessionData.getLogger();
		final MCADLocalConfigObject localConfigObject = integrationSessionData.getLocalConfigObject();


	    // Records whether pushContext succeeded, so popContext runs only for a context that was
	    // actually pushed.
	    boolean contextPushed = false;

		    if(localConfigObject.isTurnDebugOn())
		    logger.logDebug("[IEFDeleteDocumentsManager:handleWSFolderDocumentsDeleteOperation]Input XML : " + docNode.getXmlString());

		    final IEFXmlNodeImpl objectListRoot= new IEFXmlNodeImpl( 1);
		    final IEFXmlNodeImpl folderListRoot= new IEFXmlNodeImpl( 1);

		    objectListRoot.setName("objectlist");
		    folderListRoot.setName("folderlist");

		    // The reply has one "objectlist" child for the processed objects and one "folderlist"
		    // child for folders. The folderlist also gets folders added here when an object's
		    // parent was not in the request.
		    root.addNode( objectListRoot );
		    root.addNode( folderListRoot );

		int objectCount       = 0;

		final MCADObjectsIdentificationUtil objectsIdUtil = new MCADObjectsIdentificationUtil(mxContext,integrationSessionData);

		final IEFXmlNode objectsNode = docNode.getChildByName( "objectlist" );

		if(objectsNode != null) {

		    final Enumeration objects = objectsNode.getChildrenByName("object");
		    while( objects.hasMoreElements() ) {

		      final IEFXmlNode objectNode = (IEFXmlNode) objects.nextElement();

		      if(objectNode != null) {

		          objectListMap.put( "objid"+new Integer(objectCount).toString(),objectNode );
		          objectCount = objectCount + 1;
		      }// If NULL check for object node ends

		    }//while
		}//If NULL check for object elements

		final IEFXmlNode folderNode = docNode.getChildByName( "folderlist" );

		if(folderNode != null) {

		    final Enumeration folders = folderNode.getChildrenByName( "folder" );
		    while( folders.hasMoreElements() ) {

		      final IEFXmlNode tempFolderNode = (IEFXmlNode) folders.nextElement();

		      if(tempFolderNode != null) {

		    	  // Folders are keyed by fid, so a later folder with the same fid replaces the
		    	  // earlier one.
		    	  folderListMap.put( tempFolderNode.getAttribute( "fid" ),tempFolderNode );
		      }//If NULL check for folder Node

		    }//while
		}//If NULL check for Folder Elements


			completePathMap.putAll( objectListMap );
			completePathMap.putAll( folderListMap );

		    final Hashtable<String, String> objectMap       = new Hashtable<String, String>(100);

			final boolean isProjectContext = true;

		    // objectMap holds the bus IDs resolved in the caller's own context, under the same
		    // keys as the input maps. A key with no entry here ends up in the not-identified
		    // branch of the main loop.
		    objectMap.putAll( objectsIdUtil

				.getBusIdFromXmlPacket( mxContext, objectListMap, integrationName,
						null, null, null ,false, isProjectContext) );

	        objectMap.putAll( objectsIdUtil

			.getBusIdFromXmlPacket( mxContext, folderListMap, integrationName,
					null, null, null ,false, isProjectContext) );

	        Hashtable<String, String> restrictedObjectMap   = new Hashtable<String, String>(100);

	        try {
	                // The same lookups are repeated under a pushed context. Both maps are later
	                // passed to hasShowAccess, and a false result raises IEF0202200332.
	                ContextUtil.pushContext( mxContext );
	                contextPushed = true;

					restrictedObjectMap.putAll( objectsIdUtil

							.getBusIdFromXmlPacket( mxContext, objectListMap, integrationName,
									null, null, null ,false, isProjectContext) );

	                restrictedObjectMap.putAll( objectsIdUtil

								.getBusIdFromXmlPacket( mxContext, folderListMap, integrationName,
										null, null, null ,false, isProjectContext) );

	            } finally {
	                if (contextPushed) {
	                    ContextUtil.popContext( mxContext );
	                }//if
	        }//finally

	        final Enumeration objectEnum = objectMap.keys();
	        String objectBusId	= null;
		    ArrayList objectIdList		  = new ArrayList();

	        //Collect the busIds of the objects and map the busIds of the folders to their fid.
	        while( objectEnum.hasMoreElements() ) {
	            final String key = (String) objectEnum.nextElement();
	            objectBusId = objectMap.get( key );

	            // Object IDs are gathered for the batch folder and baseline queries. Folder IDs
	            // are inverted into busIdToFIDMap, so a parent busId can be written back as the
	            // client's fid.
	            if( key.startsWith( "objid" )) {
		              objectIdList.add( objectBusId );
		        } else {
		            busIdToFIDMap.put(objectBusId, key);
		        }
	        }//while

		    String[] objectIds = new String[objectIdList.size()];
		    objectIdList.toArray(objectIds);

	        // Both queries run once for all object IDs before any deletion, so the folder and
	        // baseline data reflect the state at the start of the request.
	        Map<String, StringList> parentFolders	= folderUtil.getAssignedFolderID(mxContext, objectIds);
	        final Map<String, StringList> baselines = baselineFolderHelper.getObjectConnectedToBaseline(mxContext, objectIds);

			final Enumeration elements = completePathMap.keys();
	        StringList assignedFolderList;

			// Hashtable enumeration order is unspecified, so objects and folders are not handled
			// in input order.
			while( elements.hasMoreElements() ) {

			final String topLevelKey = (String) elements.nextElement();
			IEFXmlNode topNode       = completePathMap.get( topLevelKey );

	            if( topLevelKey.startsWith( "objid" )) {

		            objectBusId = objectMap.get( topLevelKey );
		            boolean detached = false;
	                try {

		            // The RPE variables are set for each object and unset in the finally block
		            // after it, whether it succeeded or failed.
		            mxUtil.setRPEVariablesForIEFOperation(mxContext, "DECDelete");

		            if(null != objectBusId && !objectBusId.equals("")) {
			            final DomainObject newObject = new DomainObject(objectBusId);

			            // A resolved ID whose object no longer exists is reported as IEF0202210352
			            // through the catch block below.
			            final boolean objExists = newObject.exists(mxContext);
			            if(!objExists){
			                final String errorMessage =
			                        integrationSessionData.getResourceBundle().getString("mcadIntegration.Server.Message.IEF0202210352");

			                if(localConfigObject.isTurnDebugOn()){
			                    logger.logDebug("[IEFDeleteDocumentsManager:handleWSFolderDocumentsDeleteOperation]" + " Object does not exists : " + topLevelKey );
			                }

			                MCADServerException.createManagedException("IEF0202210352", errorMessage,null);
			            }

	    	            // Workspaces and workspace vaults are removed through the folder utility.
	    	            // Any other type is treated as a document and goes through the baseline
	    	            // and parent-folder checks.
	    	            if(newObject.isKindOf(mxContext,DomainConstants.TYPE_WORKSPACE)){
	    	                folderUtil.removeWorkspace(mxContext,objectBusId, true);
	    	            }
	    		        else if(newObject.isKindOf(mxContext,DomainConstants.TYPE_WORKSPACE_VAULT)) {

	    	                folderUtil.removeFolder(mxContext,objectBusId, true);
	    		        }
	    		        else
	    		        {

	    		            String folderId = topNode.getAttribute("fid");
	    		            final StringList baselineList = baselines.get(objectBusId);

	    		            // A document connected to any baseline is refused with IEF0202200337
	    		            // before anything is removed.
	    		            if(baselineList != null && !baselineList.isEmpty()){
	    		            	final String errorMessage =
	    		                        integrationSessionData.getResourceBundle().getString("mcadIntegration.Server.Message.CantPerformOperationAsObjectConnectedToBaseline");
				                if(localConfigObject.isTurnDebugOn()){
				                    logger.logDebug("[IEFDeleteDocumentsManager:handleWSFolderDocumentsDeleteOperation]" + " Exception : " + errorMessage );
				                }
				                MCADServerException.createManagedException("IEF0202200337", errorMessage,null);
	    		            }

	    		            assignedFolderList = parentFolders.get(objectBusId);

	    		            // With a fid, the document is taken out of that one parent folder.
	    		            // Without a fid, it is deleted outright.
	    		            if(folderId != null && !folderId.equals("")) {

	    		                 final ArrayList busIdArrayList = new ArrayList(1);
	    		                 busIdArrayList.add(objectBusId);
	    		                 // The fid names a folder node of this same request, so the parent
	    		                 // busId comes from objectMap. The document must currently be
	    		                 // assigned to that folder, or IEF0202200331 is raised.
	    		                 String parentId = objectMap.get(folderId);

			                     if (null != parentId && !"".equals(parentId) && assignedFolderList != null && assignedFolderList.size()!=0 && assignedFolderList.contains(parentId)) {

			                         // With more than one parent, only the link to this folder is
			                         // removed and the document stays. With exactly one parent,
			                         // the document is detached and then deleted.
			                         if (assignedFolderList.size()>1) {
			                        	 folderUtil.removeFromFolder(mxContext,busIdArrayList,parentId);
			                         }//if

			                         else {
		                        		 folderUtil.removeFromFolder(mxContext,busIdArrayList,parentId);
		                        		 // This flag is set before the access check, so an access
		                        		 // refusal or a failed delete from here on is rethrown
		                        		 // from the catch block, not just recorded on the node.
		                        		 detached = true;
		                        		 boolean hasShowAccess = objectsIdUtil.hasShowAccess(topLevelKey,objectMap,restrictedObjectMap);

		    		                     if (!hasShowAccess) {
		    		                     	final String errorMessage =
		    		                                 integrationSessionData.getResourceBundle().getString("mcadIntegration.Server.Message.IEF0202200332");
		    		                     	MCADServerException.createManagedException("IEF0202200332", errorMessage,null);
					                    }

			                          //delete the object
			                          mxUtil.deleteDocument(mxContext, integrationSessionData, objectBusId, true);
	                                  }//else
			                     }//if
			                     else {
			                     	final String errorMessage =
			                                 integrationSessionData.getResourceBundle().getString("mcadIntegration.Server.Message.IEF0202200331");
					                if(localConfigObject.isTurnDebugOn()){
					                    logger.logDebug("[IEFDeleteDocumentsManager:handleWSFolderDocumentsDeleteOperation]" + " Exception : " + errorMessage );
					                }
					                MCADServerException.createManagedException("IEF0202200331", errorMessage,null);
			                     }//else
	    		            }//fid exists if
		                    else
		                    {
		                        // The access check comes before the delete, so an object without
		                        // show access is left untouched and reported with IEF0202200332.
		                        boolean hasShowAccess = objectsIdUtil.hasShowAccess(topLevelKey,objectMap,restrictedObjectMap);

		    		            if (!hasShowAccess) {
		    		            	final String errorMessage =
		    		                        integrationSessionData.getResourceBundle().getString("mcadIntegration.Server.Message.IEF0202200332");
		    		            	MCADServerException.createManagedException("IEF0202200332", errorMessage,null);
					            }

			                    mxUtil.deleteDocument( mxContext, integrationSessionData, objectBusId, true);

		                        // assignedFolderList was read before the delete, so the reply can
		                        // still name the folders the deleted document was in.
		                        if(assignedFolderList != null && assignedFolderList.size()!=0) {

		                            StringBuffer parentID = new StringBuffer();
		                            String[] assignedFolderIds = new String[assignedFolderList.size()];
		                            assignedFolderList.toArray(assignedFolderIds);

		                            Map busLogMap = objectsIdUtil.getLogicalIdListFromBusIdList(mxContext,assignedFolderList);
		                            Map busPhysMap = objectsIdUtil.getPhysicalIdListFromBusIdList(mxContext,assignedFolderList);

		                            //MAP for bus id and FID
		    		                for(int i = 0; i < assignedFolderIds.length; i++ ){

		    	                        String parentIDFromBusId = assignedFolderIds[i];
		                                // A parent already in the request reuses its fid. An
		                                // unknown parent uses its busId as fid and gets a new
		                                // folder node with busid, lid and phid. It is also
		                                // recorded in busIdToFIDMap, so a later document in the
		                                // same folder does not add it again.
		                                String temp = busIdToFIDMap.get(parentIDFromBusId);
		                                if (temp == null){
		                                    temp =  parentIDFromBusId;
		                                    busIdToFIDMap.put(temp,parentIDFromBusId);

		                                    final IEFXmlNodeImpl newFolderNode = new IEFXmlNodeImpl(1);
		    		                        newFolderNode.setName("folder");

		    		                        String logicalId     = (String)busLogMap.get(parentIDFromBusId);
		    		                        String physicalId    = (String)busPhysMap.get(parentIDFromBusId);

		                                    newFolderNode.setAttributeValue("busid", parentIDFromBusId);
		    		                        newFolderNode.setAttributeValue("lid", logicalId);
		    		                        newFolderNode.setAttributeValue("phid", physicalId);
		    		                        newFolderNode.setAttributeValue("fid",temp);

		    		                        folderListRoot.addNode(newFolderNode);

		                                }
		                            	parentID.append( temp );//End MAP for bus id and FID

		                                // Example: parents A and B, where A came in with fid f1
		                                // and B did not, give the document the fid "f1|" followed
		                                // by B's busId, plus one new folder node for B.
		                                if(i < assignedFolderIds.length-1)
		                                {
		                                    parentID.append("|");
		                                }

		                            }//for loop
		                            // Replaces the empty input fid with the "|"-joined list built
		                            // above.
		                            topNode.setAttributeValue("fid", parentID.toString());
		                        }//if
			                }
		    	        }//else
	                    objectListRoot.addNode(topNode);
	                }//if
	                else
	                {

	                 	// Reached when the object key did not resolve to a bus ID. Without show
	                 	// access this raises IEF0202200332; otherwise the object is reported as
	                 	// not identified with IEF0002110308.
	                 	boolean hasShowAccess = objectsIdUtil.hasShowAccess(topLevelKey,objectMap,restrictedObjectMap);

	                    if (!hasShowAccess)
	                    {
	                    	final String errorMessage =
	                                integrationSessionData.getResourceBundle().getString("mcadIntegration.Server.Message.IEF0202200332");
	                    	MCADServerException.createManagedException("IEF0202200332", errorMessage,null);
	                    }
	                    else
	                    {

	                            final String errorMessage =
	                                integrationSessionData.getResourceBundle().getString("mcadIntegration.Server.Message.IEF0002110308");
	                            if(localConfigObject.isTurnDebugOn()){
	                                logger.logDebug("[IEFDeleteDocumentsManager:handleWSFolderDocumentsDeleteOperation]" + " Object Not identified : " + topLevelKey );
	                            }
	                            MCADServerException.createManagedException("IEF0002110308", errorMessage,null);
	                    }//End else of no show access
	                }//end else of objects
	            }//try
	              catch( Exception t ) {

	                // Per-object failures are recorded on that object's node as a reason and error
	                // code, so other objects are still processed. Then, for non-MCADException
	                // errors, or once the object is detached from its last folder, the failure is
	                // rethrown as a managed exception, so the transaction is aborted.
	                final String errorMessage1 = t.getMessage();
	                logger.printStackTrace( t );
					// The error code defaults to StateFailed when the Throwable carries none. A
					// null message becomes an empty string before it is written into the reason
					// node.
					String errorMessage = MCADServerException.getErrorMessage(errorMessage1,t);
            		final String errorCode = MCADServerException.getErrorCode("StateFailed",t);

            		if(errorMessage == null)
      		         errorMessage = "";

       		        final IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl( 1 );
        		    reasonNode.setName("reason");

        		    final IEFXmlNodeImpl contentNode = new IEFXmlNodeImpl( 8 );
        		    contentNode.setContent(errorMessage);
        	        reasonNode.addNode( contentNode );

        	        topNode.addNode(reasonNode);
					topNode.setAttributeValue("errorcode",errorCode);
        			// The add at the end of the try was not reached, so the node is added here
        			// once, now carrying the reason child and the errorcode attribute.
        			objectListRoot.addNode(topNode);

        			final String errString = t.getMessage();

        			// When a recorded MCADException belongs to an object that was not detached,
        			// the loop keeps going. Changes already made for other objects then stay in
        			// the caller's transaction.
        			if(!(t instanceof MCADException) || detached)
        			{
        			    MCADException.createManagedException( errorCode,errString,null);
        			}
	          }
              finally
              {
             	mxUtil.unsetRPEVariablesForIEFOperation(mxContext, "DECDelete");
              }
	   }//if
	    else{
	                    // Folder nodes from the request are copied into the reply unchanged; no
	                    // removal is done for them in this loop.
	                    folderListRoot.addNode(topNode);
	            }//end else of folders

	        }//while
	   return root;
	}//handleWSFolderDocumentsDeleteOperation


}
