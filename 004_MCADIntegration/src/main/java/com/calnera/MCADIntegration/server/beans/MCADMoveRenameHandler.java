/*
 * Runs a background request that moves, renames or copies CAD documents and renames or moves
 * workspace folders, then reports, for each affected object, its file paths before and after the
 * change and the paths of files that reference it. The constructor fixes one command type for the
 * whole request. preProcessRequest resolves object and folder nodes to database ids, and
 * handleMoveRenameCommand then handles each object node in its own transaction by dispatching to a
 * rename, move or copy method. Those methods fill per-node path and reference maps, which are
 * merged into the shared instance maps only when the node succeeds. Folder path translations
 * recorded by earlier nodes are read by later ones, so node order matters, and buildServerResponse
 * turns the shared maps and the failed nodes into the reply XML.
 */
package com.calnera.MCADIntegration.server.beans;

import com.dassault_systemes.enovia.workspace.modeler.Workspace;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADNameValidationUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.UUID;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Collection;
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
import matrix.db.JPO;
import matrix.util.StringList;

/*
 * Handles move, rename and copy requests for workspaces, folders and documents.
 */
public class MCADMoveRenameHandler extends MCADBeanThread{
	

	//Logger to log the debug statements
	private MCADServerLogger logger                = null;
	/**
	 * Context used by run(), which takes no arguments; the constructor passes the same context to
	 * every helper it builds.
	 */
	private Context contextForRun                  = null;
	private MCADLocalConfigObject localConfig      = null;
	private MCADGlobalConfigObject globalConfig    = null;
	private MCADServerResourceBundle serverResourceBundle = null;
	private MCADIntegrationSessionData integSessionData   = null;
	/**
	 * Request root. preProcessRequest annotates the object nodes under its objectlist child in
	 * place with busid and errorcode attributes, and failed nodes are returned as they are inside
	 * the response.
	 */
	private IEFXmlNode xmlRootNode				   = null;
	private MCADMxUtil util                   = null;
	private MCADServerGeneralUtil generalUtil               = null;
	private MCADObjectsIdentificationUtil objectsIdentificationUtil = null;
	private MCADFolderUtil folderUtil                       = null;
	private MCADRenameHandler fileRenameHandler             = null;
	private MCADMoveRenameHelper moveRenameHelper           = null;
	private MCADReferencesComputationHandler referencesComputationHandler = null;

	
	/**
	 * Set once in the constructor from the first object node, and applied to every node of the
	 * request.
	 */
	private String commandType                     = null;
	/**
	 * Real schema names of the Title, IEF-LockInformation and CADType attributes, resolved once in
	 * the constructor and used both in bulk attribute reads and in select expressions.
	 */
	private String TITLE_ATTRIBUTE                 = null;
	private String LOCK_INFO_ATTRIBUTE             = null;
	private String CAD_TYPE_ATTRIBUTE              = null;
	/**
	 * Joins folder paths and file titles in every path the handler builds; the constructor
	 * switches it to a backslash for Windows clients, so the paths match the client's own form.
	 */
	private String fileSeparator			= "/";	
	/**
	 * Object nodes that failed, either in preProcessRequest or during processing;
	 * buildServerResponse appends them to the object list after the successful objects.
	 */
	private List invalidObjectNodeList             = null;
	/**
	 * Bus ids of the object nodes that resolved in preProcessRequest, used to look up their
	 * logical ids in a single call.
	 */
	private List objectIdList                      = null;
	/**
	 * Logical id to set of file paths as they were before the request, accumulated only from nodes
	 * whose transaction reached the merge step.
	 */
	private Map objectLogicalIdPathListMap     	   = null;
	/**
	 * Logical id to set of paths of files that reference that object, filled through
	 * updateReferencesMap and merged on success.
	 */
	private Map objectLogicalIdReferencePathListMap = null;
	/**
	 * Folder fid from the request's folderlist to folder bus id; move and copy look up their tofid
	 * and fromfid here, and a fid that did not resolve is simply absent.
	 */
	private Map fidFolderIdMap                      = null;
	private Map objectIdLogicalIdMap                = null;
	/**
	 * Maps each file path before the operation to its path after it; buildServerResponse uses it
	 * to fill the newpath attribute and to place references at their current location.
	 */
	private Map oldPathNewPathsMap                = null;
	
	private boolean isClientOSWindows    		= false;

	private static final String MOVE_REQUEST = "MoveRequest";
	private static final String RENAME_REQUEST = "RenameRequest";
	private static final String COPY_REQUEST = "CopyRequest";

	/**
	 * Maps a folder path after a folder rename or move to the path it had before, collected from
	 * earlier successful nodes, so later nodes can still report old paths in the form the client
	 * knew.
	 */
	private Map folderNewPathOldPath            = null;

	
	public MCADMoveRenameHandler(Context context, IEFXmlNode node, MCADIntegrationSessionData integSessionData, 
			String mcadIntegrationName, String isClientOSWindows) throws Exception   
	{
		// Stored because run() has no parameters and must reach the context given here.
		contextForRun         = context;
		logger                = integSessionData.getLogger();	
		//initialize variables
		this.isClientOSWindows = MCADBooleanUtils.parseBoolean(isClientOSWindows);
		// The client's OS decides the separator, not the server's; for example a Windows client
		// gets "WS\Parts\bolt.prt" where others get "WS/Parts/bolt.prt".
		if(this.isClientOSWindows ){
			fileSeparator = "\\";
		}
		
		this.integSessionData      = integSessionData;
		this.integrationName       = mcadIntegrationName;
		
		
		serverResourceBundle = integSessionData.getResourceBundle();  
		globalConfig         = integSessionData.getGlobalConfigObject(mcadIntegrationName, context);
		localConfig          = integSessionData.getLocalConfigObject();  
		xmlRootNode          = node;	
		// Only the first object node is inspected, because of the break below; if objectlist is
		// empty, commandType stays null, but then handleMoveRenameCommand has no node to dispatch.
		Enumeration<IEFXmlNode> enu = node.getChildByName("objectlist").elements(); 
        while(enu.hasMoreElements()){
                IEFXmlNode objectNode = enu.nextElement();
                
                // If the copy flag is set , it is a copy request
                String copyValue = xmlRootNode.getAttribute("copy");
                if (copyValue != null && copyValue.equals("true")){
                	commandType = COPY_REQUEST;
                }
                else {
                	// Without the copy flag, the presence of a newname attribute on the first node
                	// makes every node a rename; otherwise every node is a move.
                	commandType = (objectNode.getAttribute("newname") != null) ? RENAME_REQUEST : MOVE_REQUEST;
                }
                break;
               
        }
		// These are Hashtables, which reject null keys and values, so every logical id and path
		// stored in them must be non-null.
		invalidObjectNodeList                 = new ArrayList();
		objectLogicalIdPathListMap 	      = new Hashtable();
		objectLogicalIdReferencePathListMap = new Hashtable();
		oldPathNewPathsMap                  = new Hashtable();
		fidFolderIdMap                      = new Hashtable(); 
		folderNewPathOldPath 		= new Hashtable(); 
		
		util                  = new MCADMxUtil(context, logger,integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
		generalUtil                  = new MCADServerGeneralUtil(context, integSessionData, mcadIntegrationName);
		folderUtil                      = new MCADFolderUtil(context,integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
		objectsIdentificationUtil = new MCADObjectsIdentificationUtil(context, integSessionData);
		moveRenameHelper            = new MCADMoveRenameHelper(context, integSessionData, mcadIntegrationName, isClientOSWindows);
		referencesComputationHandler = new MCADReferencesComputationHandler(context, null, integSessionData, mcadIntegrationName, isClientOSWindows);
		//Initializing fileRenameHandler
		fileRenameHandler             = new MCADRenameHandler(context, null, integSessionData, mcadIntegrationName, new Boolean(true));
		
		// Filled in preProcessRequest with the bus ids of the object nodes that resolved.
		objectIdList                  = new StringList();
		LOCK_INFO_ATTRIBUTE           = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-LockInformation");
		TITLE_ATTRIBUTE               = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
		CAD_TYPE_ATTRIBUTE            = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");
				
		
	}
	
	
	
	
	/**
	 * Entry point of the bean thread. It does all the work, sets serverResponse and isSuccessful
	 * for the caller, and finally sets isCompleted.
	 */
	public void run()
	{
		try{	
			// A cancellation requested before any work ends the run here with the cancel message.
			checkOperationStatus();
			
			//Perform the actual operation 
			handleMoveRenameCommand(contextForRun);
			
			// Reached even when some nodes failed, since per-node failures are caught inside
			// handleMoveRenameCommand and end up as error nodes in this response.
			serverResponse = buildServerResponse();
			isSuccessful = true;			
		}
		catch (Throwable ex) {
			// Only failures outside the per-node handling land here, such as preProcessRequest or
			// response building; the whole run is then marked unsuccessful.
			logger.printStackTrace(ex);
			isSuccessful = false; 
			Hashtable serverExceptionParams = new Hashtable();
			serverExceptionParams.put("REASON", ex.getMessage());
			// Builds the IEF0292300317 message with the exception text as REASON, then appends any
			// messages left in the client task list.
			errorMessage = MCADServerException.getErrorMessage(serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292300317", serverExceptionParams), ex);
			errorCode = MCADServerException.getErrorCode("IEF0292300317", ex);
			errorMessage =  errorMessage + util.getErrorMessageFromClientTaskList(contextForRun);
		} finally{
			// Set in finally so a waiting caller sees completion on both success and failure.
			isCompleted = true;
		}
	}
	
	
	/**
	 * Processes the object nodes one by one in busid order. Each node gets its own transaction,
	 * and a failure aborts only that node's changes, attaches an error to its XML node and moves
	 * on to the next.
	 */
	private void handleMoveRenameCommand(Context context) throws Exception{  
		
		// Must run first: it sets the busid attributes, the fid-to-folder-id map and the logical
		// id map that every dispatch method reads.
		preProcessRequest(context, this.xmlRootNode, this.integrationName, this.integSessionData);
		
		// Iterates the object list in the order preProcessRequest left it, sorted by busid.
		Enumeration<IEFXmlNode> enumeration = this.xmlRootNode.getChildByName("objectlist").elements();        
		IEFXmlNode objectNode = null;
		String objectType = "";
		while(enumeration.hasMoreElements()){ 
			objectNode = enumeration.nextElement();
			try{
				// Inside the try, so a cancellation found here is caught below like any other
				// failure and recorded on this node rather than ending run().
				checkOperationStatus();
				
				//clear the client task list
				util.clearClientTasksList(context);
				
				//If object node have an errorcode attribute, ignore the object.
				//as this object node has been marked to be invalid
				if(objectNode.getAttribute("errorcode") != null){
					// Such nodes are already in invalidObjectNodeList. The continue also skips
					// incrementMetaCurrentCount, so they do not add to the progress count.
					continue;
				}            

				// One transaction per node keeps a failure in one node from rolling back the nodes
				// already committed.
				util.startTransaction(context);
				objectType = objectNode.getAttribute("type");                 
				
				// Per-node maps; they are merged into the shared maps only after the dispatch
				// method returns without error, so a failed node contributes no paths or
				// references.
				Map logicalIdPathSets           	= new Hashtable();            
				Map oldToNewPaths       	= new Hashtable();  
				Map logicalIdReferenceSets         = new Hashtable();				
				Map folderNewToOldPaths     = new Hashtable();

				//check for rename workspace or rename workspace folder.
				if((objectType.equals("workspace") || objectType.equals("workspacefolder"))
						&& commandType.equals(RENAME_REQUEST) ){           
					
					// Workspace and folder renames are checked first, so a rename request on those
					// types never reaches renameDocument.
					renameWorkspaceOrFolder(context, objectNode, logicalIdPathSets, oldToNewPaths, logicalIdReferenceSets,folderNewToOldPaths);                                    
				}            
				//check for move workspace folder.  
				else if(objectType.equals("workspacefolder") && commandType.equals(MOVE_REQUEST)){
					// Only folders get the folder-move path; a move of any other type, including a
					// workspace, falls through to moveDocument.
					moveFolder(context, objectNode,logicalIdPathSets,oldToNewPaths, logicalIdReferenceSets,folderNewToOldPaths );
				}
				else if(commandType.equals(RENAME_REQUEST)){
					// Any rename of a type other than workspace or workspacefolder is treated as a
					// document rename.
					renameDocument(context, objectNode, logicalIdPathSets, oldToNewPaths, logicalIdReferenceSets );
				}
				else if(commandType.equals(MOVE_REQUEST)){
					moveDocument(context, objectNode, logicalIdPathSets, oldToNewPaths, logicalIdReferenceSets);
				}
				else if(commandType.equals(COPY_REQUEST)){
					// Copy requests of any type go to copyDocument.
					copyDocument(context, objectNode, logicalIdPathSets, oldToNewPaths, logicalIdReferenceSets);
				}
				
				
				// Merge happens before the commit, into the shared maps and the folder path
				// translations used by later nodes.
				addDataToResponsesMap(logicalIdPathSets,oldToNewPaths, logicalIdReferenceSets,   folderNewToOldPaths);
				
				util.commitTransaction(context);
			}catch(Exception exp)
			{
				try
				{
					// Aborts only when a transaction is still open, since the failure may have
					// happened before startTransaction or after the commit.
					if(context.isTransactionActive())
					{
					context.abort();
					}
				}catch(Exception e)
			    {
					logger.logDebug("[MCADMoveRenameHandler.handleMoveRenameCommand] Error in aborting transaction - " + e.getMessage());
			    }     
				// Whatever the dispatch method raised is wrapped as IEF0292300317 and attached to
				// this node, which puts it in invalidObjectNodeList.
				String errorCode = MCADServerException.getErrorCode("IEF0292300317", exp);
				String errorMessage = MCADServerException.getErrorMessage(integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0292300317"), exp);
				addErrorNodeToResponse(errorMessage, errorCode, objectNode);

				
			}

			// Counts every node that reached the try body, whether it succeeded or failed.
			incrementMetaCurrentCount(); 

			


		}

				   				

	}   
	




   

			
			
			

	/**
	 * Renames one document. It validates the new name, checks rename access and parent locks, and
	 * records the old and new paths of every revision and version in each folder it is assigned
	 * to. It then runs the configured Rename feature JPO, adds history to every object the JPO
	 * returns and collects the document's reference paths.
	 */
	private void renameDocument(Context context, IEFXmlNode objectNode, Map logicalIdPathSets, Map oldToNewPaths, Map logicalIdReferenceSets ) throws Exception {

				Hashtable resultMap             = null;
				String jpoExecutionStatus       = null;
				List ObjectIDList               = null;

				try {

					// Marks the session as running a Rename for server-side logic; the finally
					// block always clears the mark again.
					util.setRPEVariablesForIEFOperation(context,"Rename"); 
					boolean isLockLocationEnforce = globalConfig.isEnforceLockLocation();				
					
					
					String busId  = objectNode.getAttribute("busid");                
					// Filled in preProcessRequest; only nodes whose bus id resolved reach here.
					String logicalId = (String)objectIdLogicalIdMap.get(busId);
					String newName = objectNode.getAttribute("newname");
					String objectType = objectNode.getAttribute("type");

					// The CAD type from the node selects which naming rules isValidName applies.
					String propertyType = MCADNameValidationUtil.getEntityTypeFromCadType(objectType, globalConfig);
					boolean isValidObjectName = isValidName(newName,propertyType);

					if (!isValidObjectName){
						MCADServerException.createManagedException("IEF0292300325", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292300325"), null);                        	
					}


					String args[]	 = new String[2];
					args[0] = busId;
					args[1] = serverResourceBundle.getLanguageName();
					String IEFRenameAccessJPOName = "IEFRenameAccess";            

					// The access JPO returns a two-element array: a "true"/"false" flag, compared
					// case-insensitively, and a message that is shown to the user when access is
					// refused.
					String result[] = (String[])JPO.invoke(context,IEFRenameAccessJPOName,new String[0],"getRenameAccessInfo",args,String[].class);                         
					if(result[0].equalsIgnoreCase("false"))
					{     
						Hashtable serverExceptionParams = new Hashtable();
						serverExceptionParams.put("MESSAGE", result[1]);                                     
						MCADServerException.createManagedException("IEF0292200320", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292200320", serverExceptionParams), null);
					}  
					
					// Parent locks are checked only when the global configuration enforces lock
					// location.
					if(isLockLocationEnforce)
					{
						checkParentLockInfo(context, busId, objectType);
					}

					// The old title is read before the JPO runs; it goes into the JPO parameters
					// and into the rename history.
					String oldTitle = util.getAttributeForBO(context,busId,TITLE_ATTRIBUTE);

					String oldName      = "";
					String newTitle     = newName;                   
					oldName =  util.getBusNameFromId(context,busId);                    
		
					// Maps the document and each of its revisions and versions to the folder paths
					// it is assigned to, so every copy the client may hold gets an old and a new
					// path.
					Hashtable OTDataMap =  getFolderPathOfAllRevisionVersion(context, busId);	
					Iterator busIdsRevisions = OTDataMap.keySet().iterator();
					// Titles of all revisions, read before the rename, supply the file names of
					// the old paths.
					Map objectRevisionBusIdRevisionMap =  util.getAttributeForBusids(context,OTDataMap.keySet(),TITLE_ATTRIBUTE);
					while(busIdsRevisions.hasNext()){
						String currentRevisionBusId = (String)busIdsRevisions.next();
						String currentRevisionName = (String)objectRevisionBusIdRevisionMap.get(currentRevisionBusId);
						List currentRevisionFolderPathList = (List)OTDataMap.get(currentRevisionBusId);
						for(Iterator currFolderPathItr = currentRevisionFolderPathList.iterator(); currFolderPathItr.hasNext(); ){
							String folderPathOfCurrrentRevision = (String)currFolderPathItr.next();
							String ofolderPathOfCurrrentRevision = folderPathOfCurrrentRevision;
							// If this folder was renamed or moved earlier in the request, the old
							// path uses the folder's earlier path while the new path keeps the
							// current one.
							if(folderNewPathOldPath.containsKey(folderPathOfCurrrentRevision))
							{
								folderPathOfCurrrentRevision = (String) folderNewPathOldPath.get(folderPathOfCurrrentRevision); 
							}
							// Example with a Windows client: folder "WS\Parts", old title
							// "bolt.prt", new name "screw.prt" give "WS\Parts\bolt.prt" and
							// "WS\Parts\screw.prt"; if "WS\Parts" had earlier been renamed from
							// "WS\Old", the old path becomes "WS\Old\bolt.prt".
							String currentRevisionOldPath = new StringBuffer(folderPathOfCurrrentRevision).append(fileSeparator).append(currentRevisionName).toString();
							String currentRevisionNewPath = new StringBuffer(ofolderPathOfCurrrentRevision).append(fileSeparator).append(newTitle).toString();

							// Paths are recorded before the JPO runs; if it fails, these per-node
							// maps are thrown away by the caller.
							addDataToMap(logicalIdPathSets,logicalId,currentRevisionOldPath,null);
							oldToNewPaths.put(currentRevisionOldPath,currentRevisionNewPath);
						}
					}


					// Name of the JPO class that performs the rename, as configured for the Rename
					// feature.
					String jpoClass = globalConfig.getFeatureJPO("Rename");
					
					Hashtable jpoParams         = new Hashtable();

					jpoParams.put("GCOObject" , globalConfig);
					jpoParams.put("LanguageName", serverResourceBundle.getLanguageName());		

					jpoParams.put("busId" , busId);
					jpoParams.put("newName" , newName);                
					jpoParams.put("oldName" , oldName); 
					jpoParams.put("oldTitle" , oldTitle);

					jpoParams.put("IntegrationName", this.integrationName);
					jpoParams.put("instanceName", "");
					// A fresh id for each call, so each rename runs as its own operation.
					jpoParams.put("OperationUID", UUID.getNewUUIDString());

					// The parameter table is packed into the JPO arguments; the returned table
					// carries jpoExecutionStatus, and on success ObjectIDList, otherwise
					// jpoStatusMessage.
					resultMap =  (Hashtable) JPO.invoke(context, jpoClass, new String[0], "execute", JPO.packArgs(jpoParams), Hashtable.class);                   
					jpoExecutionStatus = (String) resultMap.get("jpoExecutionStatus");



					// A status of "true", in any case, is success; any other value reports
					// jpoStatusMessage as the reason.
					if(jpoExecutionStatus.equalsIgnoreCase("true"))
					{        	                  
						ObjectIDList      = (List) resultMap.get("ObjectIDList");

						// Lets the file rename handler act on the JPO's result with the same
						// parameters before history is written.
						fileRenameHandler.postProcessResult(context, jpoParams, resultMap);
						/**
						 * Add history to the objects.
						 */                
						for (int i = 0; i < ObjectIDList.size(); i++)
						{                                
							//Contents having different paths like revision objects, CAD file can also be renamed
							//at same time with content             
							String objectId = (String) ObjectIDList.get(i);                 
							// History text is the quoted new name and old title joined by "|", for
							// example "\"screw.prt|bolt.prt\"".
							String historyParams = "\"" + newName + "|" + oldTitle + "\"";                 
							util.addHistory(context,objectId,"rename", historyParams);                  
						}
					}
					else
					{                 
						String jpoStatusMessage= (String)resultMap.get("jpoStatusMessage"); 

						Hashtable serverExceptionParams = new Hashtable();
						serverExceptionParams.put("REASON", jpoStatusMessage);
						MCADServerException.createManagedException("IEF0292200318", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292200318", serverExceptionParams ), null);
					}

					// References are collected after the rename, for the document's logical id.
					updateReferencesMap(context, busId, logicalId, objectType, logicalIdReferenceSets);
				}
				catch(Throwable th )
				{                
					// Catches every failure, including the managed errors raised above, and
					// re-raises it as IEF0292200318 with the original as cause.
					logger.logError("[MCADMoveRenameHandler.renameDocument] Exception " + th.getMessage());  

					Hashtable serverExceptionParams = new Hashtable();
					serverExceptionParams.put("REASON", th.getMessage());
					serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292200318",serverExceptionParams);
					MCADServerException.createManagedException("IEF0292200318", null,th);

				} 
				finally
				{
					// Runs on success and on failure, so the Rename mark never outlives this call.
					util.unsetRPEVariablesForIEFOperation(context,"Rename"); 
				}
	}

	
	/**
	 * Moves every document of one logical id from the fromfid folder to the tofid folder. It
	 * records each title's path in both folders, writes move history and collects references, and
	 * when lock location is enforced it checks parent locks and then updates the lock attribute of
	 * the documents the helper selected.
	 */
	private void moveDocument(Context context, IEFXmlNode objectNode, Map logicalIdPathSets, Map oldToNewPaths, Map logicalIdReferenceSets ) throws Exception {

		try
		{			

			boolean isLockLocationEnforce = globalConfig.isEnforceLockLocation();				
				
			//Business id of the document to move from one folder to another folder.  
			String busId = objectNode.getAttribute("busid"); 
			// Logical id of the requested object; the documents to move are the ones in the source
			// folder that share it.
			String logicalId = (String)objectIdLogicalIdMap.get(busId); 
			String objectType = objectNode.getAttribute("type");
			//Folder file where to move the document            
			String toFid = objectNode.getAttribute("tofid");            
			// Both fids must come from the request's folderlist and have resolved in
			// preProcessRequest; otherwise the client is told to refresh.
			String toId = (String)fidFolderIdMap.get(toFid);            

			//Folder id current present the document.
			String fromFid = objectNode.getAttribute("fromfid");                
			String fromId = (String)fidFolderIdMap.get(fromFid) ;

			/**
			 * Check for fid to busid mapping. 
			 * If No, then it displays the message to refresh the content then perform any overhead.
			 */
			if((toId == null) || (fromId == null))
			{
				MCADServerException.createManagedException("IEF0002100068", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002100068"), null);
			}            

			// Looks up, in the source folder, the documents that carry this logical id; an empty
			// result ends the node with IEF0002110308.
			List documentIdListFromLogicalId
			= moveRenameHelper.getDocumentIdListFromLogicalId(
					context, fromId, logicalId);

			
			/* validate if there is valid document object present for logicalId or not, if no then immediately return to clent */
			if(documentIdListFromLogicalId.isEmpty()){
		          
				MCADServerException.createManagedException ("IEF0002110308",serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0002110308"),null);
			
			}

			// Source and target paths are read before the documents are moved; folder moves change
			// folder paths, not document assignments.
			String fromFolderPath = (String)folderUtil.getWorkspaceFolderPath(context, fromId,
					fileSeparator);

			String toFolderPath = folderUtil.getWorkspaceFolderPath(
					context, toId, fileSeparator);

			// A source folder renamed or moved earlier in the request is reported under its
			// earlier path; the target path is not translated.
			if(folderNewPathOldPath.containsKey(fromFolderPath))
			{
				fromFolderPath = (String) folderNewPathOldPath.get(fromFolderPath);
			}
			
			List lockedDocumentIds = null;
			
			// Parent locks are checked first, then the helper returns the documents whose lock
			// attribute must follow the move; lockedDocumentIds stays null when enforcement is
			// off.
			if(isLockLocationEnforce)
			{
				//Check if the parent objects are locked.
				checkParentLockInfo(context, busId, objectType);
				
				//If enforcelock is true then check for files with parent objects locked, write it to xml as error
				//do not update path and return the remaining object and file ids
				lockedDocumentIds = 
				moveRenameHelper.checkValidityAndReturnDocumentsForPathUpdate(
						context, documentIdListFromLogicalId, null,
						null, fromFolderPath);
			}
			

			/**
			 * Remove document from folder and add the document to new folder.
			 */                
			folderUtil.removeFromFolder(context, documentIdListFromLogicalId, fromId);

			// Each document is assigned to the target folder one at a time, after all were removed
			// from the source.
			for (int i = 0; i < documentIdListFromLogicalId.size(); i++)
			{   
				String documentId = documentIdListFromLogicalId.get(i).toString();
				BusinessObject documentObject = new BusinessObject(documentId);
				folderUtil.assignToFolder(context,documentObject,toId,"false");
			}


			// Titles and lock data are read in bulk for the moved documents; titles are the file
			// names of both paths.
			Map titleDocumentIdMap = util.getAttributeForBusids(context, new HashSet(documentIdListFromLogicalId), TITLE_ATTRIBUTE);  

			
			Map oldlockLocationData = util.getAttributeForBusids(context, new HashSet(documentIdListFromLogicalId), LOCK_INFO_ATTRIBUTE);


			// Example: source "WS/A", target "WS/B", title "p.prt" record "WS/A/p.prt" under the
			// logical id and map it to "WS/B/p.prt"; the map key is always the source path and the
			// value the target path.
			for (Iterator dIter = titleDocumentIdMap.keySet().iterator(); dIter.hasNext();){
				
				String documentId = (String)dIter.next();
				String title = (String)titleDocumentIdMap.get(documentId);

				String newPath = new StringBuffer(fromFolderPath).append(fileSeparator).append(title).toString();
				String oldPath = new StringBuffer(toFolderPath).append(fileSeparator).append(title).toString();  

				addDataToMap(logicalIdPathSets,logicalId,newPath,null ); 
				oldToNewPaths.put(newPath,oldPath);


				// History text is the quoted pair vault-plus-target-path and
				// vault-plus-source-path joined by "|".
				String historyParams = "\"" + context.getVault().getName() + fileSeparator + toFolderPath + "|" + context.getVault().getName() + fileSeparator + fromFolderPath + "\"";                 
				util.addHistory(context,documentId,"move", historyParams);

			}



			updateReferencesMap(context, busId, logicalId, objectType, logicalIdReferenceSets);


			// The null check on lockedDocumentIds is covered by the short-circuit: contains() is
			// only reached when enforcement is on, which is when the list was set.
			for(int i = 0; i < documentIdListFromLogicalId.size();i++){
				String documentId = (String)documentIdListFromLogicalId.get(i);
				
				if(isLockLocationEnforce && lockedDocumentIds.contains(documentId))
				{
					moveRenameHelper.updateLockAttributeOnDocuments(
							context, documentId, 
							fromFolderPath, toFolderPath, 
							(String) oldlockLocationData.get(documentId) );
				}
			}
		}
		catch(Exception exp ){
			// Any failure in the move is re-raised as IEF0292200319, with the exception text as
			// REASON.
			Hashtable serverExceptionParams = new Hashtable();
			serverExceptionParams.put("REASON", exp.getMessage());
			String errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292200319", serverExceptionParams );
			logger.logDebug("[MCADDocumentMoveHelper:moveDocument] Error in moving document :" + exp.getMessage());
			MCADServerException.createManagedException("IEF0292200319", errorMessage, exp); 

		}
	}
	
	/**
	 * Moves one workspace folder under another parent. It picks the relationship for each end,
	 * checks move access and name clashes, and collects every document below the folder with its
	 * folder before it reconnects the folder. It then derives the post-move path of each document
	 * from the source and target parent paths.
	 */
	private void moveFolder(Context context, IEFXmlNode objectNode, Map logicalIdPathSets, Map oldToNewPaths, Map logicalIdReferenceSets, Map folderNewToOldPaths) throws Exception {

				try
				{					
					// Folders hang under a workspace through the ProjectVaults relationship and
					// under another folder through SubVaults; both ends default to SubVaults and
					// switch below for workspaces.
					String relWorkspaceVault     = MCADMxUtil.getActualNameForAEFData(context, "relationship_SubVaults");
					String relProjectSpaceVault  = MCADMxUtil.getActualNameForAEFData(context, "relationship_ProjectVaults");
					String fromRelationship      = relWorkspaceVault;
					String toRelationship        = relWorkspaceVault;

					//business id of the folder to move from one folder to another folder.  
					String busId = objectNode.getAttribute("busid");            
					
					//Folder file where to move the folder            
					String toFid = objectNode.getAttribute("tofid");            
					String toId = (String)fidFolderIdMap.get(toFid);            

					//Folder id current present the folder.
					String fromFid = objectNode.getAttribute("fromfid");                
					String fromId = (String)fidFolderIdMap.get(fromFid) ;

					/**
					 * Check for fid to busid mapping. 
					 * If No, then it displays the message to refresh the content then perform any overhead.
					 */
					if((toId == null) || (fromId == null))
					{
						MCADServerException.createManagedException("IEF0002100068", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002100068"), null);
					}

					// The folder and both parents are opened here and closed after the paths are
					// computed.
					BusinessObject folderObject = new BusinessObject(busId);                
					folderObject.open(context);

					BusinessObject fromFolderObject = new BusinessObject(fromId);
					fromFolderObject.open(context);

					BusinessObject toFolderObject = new BusinessObject(toId);
					toFolderObject.open(context);

					// The relationship used to disconnect depends on the old parent's type, the
					// one used to connect on the new parent's type.
					if(new DomainObject(fromId).isKindOf(context, DomainConstants.TYPE_WORKSPACE))
					{
						fromRelationship = relProjectSpaceVault;
					}

					if(new DomainObject(toId).isKindOf(context, DomainConstants.TYPE_WORKSPACE))
					{
						toRelationship = relProjectSpaceVault;
					}

					/**
					 * Check for move access to the folder.
					 */                
					if(!hasMoveAccess(context, fromId)){              
						
						// Move access is checked against the current parent's workspace, through
						// hasMoveAccess.
						MCADServerException.createManagedException ("IEF0192300321",serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192300321"),null);
					}            

					// The destination's child names under the target relationship must not already
					// include this folder's name; the match is exact and case-sensitive.
					String oldFolderName = util.getBusNameFromId(context, busId);
					/**
					 * Before moving the folder, check for the name of the folder whether same name exist in destination or not.
					 * If Yes, then throw error message
					 */
					if(isFolderWithSameNameExist(context, toId, oldFolderName, toRelationship))
					{
						Hashtable serverExceptionParams = new Hashtable();
						serverExceptionParams.put("NAME", oldFolderName);                                    
						MCADServerException.createManagedException("IEF0192200237", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192200237", serverExceptionParams), null);
					}            

					//Get all documents under the folder
					HashMap folderListDocumentListMapForWorkspaceObjects = folderUtil.getFolderListDocumentListMapForWorkspaces
					(context, globalConfig, busId, this.integrationName, (short)0, "", 0);

					
					// Filled by the helper with the document ids, each document's folder id in a
					// parallel list, and folder id to folder path; this happens before the move,
					// so the paths are the pre-move ones.
					Hashtable documentIdCorrespondingFolderIdMap = new Hashtable();

					List documentIdList = new ArrayList();
					List correspondingFolderIds = new ArrayList();

					moveRenameHelper.fillDocumentsIdAndCorresondingFoldersIdAndPathList
					(context, folderListDocumentListMapForWorkspaceObjects, 
							documentIdCorrespondingFolderIdMap, documentIdList, correspondingFolderIds);
					
					List lockedDocumentIds = null;
					boolean isLockLocationEnforce = globalConfig.isEnforceLockLocation();
					
					// When lock location is enforced the helper returns the documents whose lock
					// attribute must be updated; otherwise lockedDocumentIds stays null.
					if(isLockLocationEnforce)
					{
						//If enforcelock is true then check for files with parent objects locked, write it to xml as error
						//do not update path and return the remaining object and file ids					
						lockedDocumentIds = 
						moveRenameHelper.checkValidityAndReturnDocumentsForPathUpdate(
								context, documentIdList, correspondingFolderIds,
								documentIdCorrespondingFolderIdMap, null);
					}

					
					/**
					 * First remove the folder from old location, then add to the new location.
					 */
					try{
						// The old link is removed before the new one is made; a failure here is
						// reported with the folder's type, name and revision.
						util.disconnectBusObjects(context, fromId, busId, fromRelationship, true);
					}
					catch(Exception exp){
						Hashtable serverExceptionParams = new Hashtable();
						serverExceptionParams.put("TYPE", folderObject.getTypeName());                                    
						serverExceptionParams.put("NAME", folderObject.getName());
						serverExceptionParams.put("REVISION", folderObject.getRevision());                
						MCADServerException.createManagedException("IEF0192200254", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192200254", serverExceptionParams), exp);
					}
					//Creating connection from new parent to object
					util.connectBusObjects(context, toId, busId, toRelationship, true, null);

					// Parent paths are read after the reconnection; they are the prefixes swapped
					// when each document's post-move path is derived.
					String ofromFolderPath = folderUtil.getWorkspaceFolderPath(context, fromId, fileSeparator);
					String otoFolderPath = folderUtil.getWorkspaceFolderPath(context, toId, fileSeparator);

					// Translates each collected pre-move path into its post-move path and fills
					// this node's path, reference and folder-translation maps.
					computeOldPathNewPathAndUpdateReferences
					(context, documentIdList, lockedDocumentIds, 
							correspondingFolderIds, documentIdCorrespondingFolderIdMap, 
							ofromFolderPath, otoFolderPath, logicalIdPathSets, oldToNewPaths,
							logicalIdReferenceSets, folderNewToOldPaths);

					// Closed only on the success path; a failure goes straight to the catch below.
					folderObject.close(context);
					toFolderObject.close(context);
					fromFolderObject.close(context);
				}
				catch(Exception th ){
					// Any failure is re-raised as IEF0292200319, the same code used for a document
					// move.
					Hashtable serverExceptionParams = new Hashtable();
					serverExceptionParams.put("REASON", th.getMessage());
					String errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292200319", serverExceptionParams );
					logger.logDebug("[MCADDocumentMoveHelper:moveDocument] Error in moving folder :" + th.getMessage());
					MCADServerException.createManagedException("IEF0292200319", errorMessage, th);  
				}
	}
	
	/**
	 * Renames a workspace or workspace folder. It validates the name, requires the user to own the
	 * object (or, for a folder, its top workspace), collects every document below it with its
	 * folder before the rename, renames the object and sets its Title. It then looks up each
	 * folder's new path to pair with the old one.
	 */
	private void renameWorkspaceOrFolder(Context context,
			IEFXmlNode objectNode, 
			Map logicalIdPathSets,
            Map oldToNewPaths,
            Map logicalIdReferenceSets,
            Map folderNewToOldPaths)
			throws Exception
	{
		try
		{
			/**
			  * Business id of the workspace/folder to rename 
			  * the name of workspace/folder.            
			  */
			String busId = objectNode.getAttribute("busid");                
			//New name of workspace/folder.
			String newName = objectNode.getAttribute("newname");            
			
			String objectType = objectNode.getAttribute("type");
			

			// Both workspaces and folders are checked against the folder naming rules.
			boolean isValidObjectName = isValidName(newName, "foldername");

			if (!isValidObjectName){
				MCADServerException.createManagedException("IEF0292300325", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292300325"), null);                        	
			}                        
			String user     = context.getUser();
			boolean isOwner = false; 
			BusinessObject topWorkspaceObject = null;
			BusinessObject objectToRename = new BusinessObject(busId);
			/**
			 * Check for owner access to rename
			 */
			BusinessObject wsBusObject = null;
			// Workspace names must be unique, so an existing workspace with the new name rejects
			// the rename with IEF0192200236.
			if("workspace".equals(objectType))
			{
				wsBusObject = new BusinessObject(busId);
				String BUSIdWorkspace = folderUtil.getWorkspaceIdFromName(context, newName, true, true);
				if(null != BUSIdWorkspace && !"".equals(BUSIdWorkspace))
				{
					Hashtable serverExceptionParams = new Hashtable();
					serverExceptionParams.put("NAME", newName);
					MCADServerException.createManagedException("IEF0192200236", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192200236", serverExceptionParams), null);
				}
				
				// For a workspace only its own owner may rename it.
				isOwner = user.equals(wsBusObject.getOwner(context).getName()) ? true : false;
			}
			else
			{
				//Get Top workspace object.
				topWorkspaceObject = new BusinessObject(folderUtil.getTopWorkspaceObject(context,busId).getObjectId(context));
				// For a folder, the owner of the folder or the owner of its top workspace may
				// rename it.
				isOwner    = user.equals(objectToRename.getOwner(context).getName()) || user.equals(topWorkspaceObject.getOwner(context).getName()) ? true : false;
			}
			
			if(!isOwner){            
				MCADServerException.createManagedException("IEF0192000348", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192000348"), null);
			}              


			// Documents and their folder paths are collected before the rename, so the stored
			// paths carry the old name.
			HashMap folderListDocumentListMapForWorkspaceObjects = folderUtil.getFolderListDocumentListMapForWorkspaces
			(context, globalConfig, busId, this.integrationName, (short)0, "", 0);

		
			
			Hashtable documentIdCorrespondingFolderIdMap = new Hashtable();

			List documentIdList = new ArrayList();
			List correspondingFolderIds = new ArrayList();

			moveRenameHelper.fillDocumentsIdAndCorresondingFoldersIdAndPathList
			(context, folderListDocumentListMapForWorkspaceObjects, 
					documentIdCorrespondingFolderIdMap, documentIdList, correspondingFolderIds);
			
			List lockedDocumentIds = null;
			boolean isLockLocationEnforce = globalConfig.isEnforceLockLocation();
			
			// With enforcement off, lockedDocumentIds stays null and no lock attribute is updated
			// later.
			if(isLockLocationEnforce)
			{
				//If enforcelock is true then check for files with parent objects locked, write it to xml as error
                //do not update path and return the remaining object and file ids                    
				lockedDocumentIds = 
				moveRenameHelper.checkValidityAndReturnDocumentsForPathUpdate(
                             context, documentIdList, correspondingFolderIds,
                             documentIdCorrespondingFolderIdMap, null);
			}
			
			// Both the object name and its Title attribute are set to the new name.
			util.renameObject(context, objectToRename,newName);
			
			objectToRename.setAttributeValue(context, DomainConstants.ATTRIBUTE_TITLE, newName);            
			  
			// Null source and target paths tell computeOldPathNewPathAndUpdateReferences to look
			// up each folder's current, renamed path instead of swapping a prefix.
			computeOldPathNewPathAndUpdateReferences
			(context, documentIdList, lockedDocumentIds,
					correspondingFolderIds, 
					documentIdCorrespondingFolderIdMap, null, null, logicalIdPathSets, oldToNewPaths,
					logicalIdReferenceSets, folderNewToOldPaths);
				

		}
		catch(Exception exp)
		{
			logger.logError("[MCADMoveRenameHandler.renameWorkspaceOrFolder] Exception " + exp.getMessage());  

			Hashtable serverExceptionParams = new Hashtable();
			serverExceptionParams.put("REASON", exp.getMessage());
			MCADServerException.createManagedException("IEF0292200318", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292200318", serverExceptionParams), exp);
		}
	         
	}
	
	/**
	 * Marks a node as failed: the errorcode attribute makes handleMoveRenameCommand skip it, the
	 * reason child carries the message, and the list puts it into the response.
	 */
	private void addErrorNodeToResponse(String message, String errorCode, IEFXmlNode objectNode ){
		objectNode.setAttributeValue("errorcode", errorCode);
		IEFXmlNode reason    = new IEFXmlNodeImpl(8);
		reason.setName("reason");
		reason.setContent(message);
		objectNode.addNode(reason);
		invalidObjectNodeList.add(objectNode);                
	}
	/**
	 * Resolves all object and folder nodes to bus ids in one call, flags object nodes that did not
	 * resolve, fills the fid-to-folder-id map and the busid attributes, loads logical ids, and
	 * sorts the object list by busid.
	 */
	private void preProcessRequest(Context context, IEFXmlNode node, String mcadIntegrationName,  MCADIntegrationSessionData iSession) throws Exception{
		// Object nodes and folder nodes are keyed with different prefixes, objectNode and
		// folderNode, so the loop below can tell them apart in the merged table; folder nodes are
		// keyed by their fid.
		Hashtable objectNodesMap = MCADXMLUtils.buildUniqueIDObjectNodeMap(node.getChildByName("objectlist").getChildrenByName("object"),null,"objectNode" );
		IEFXmlNode folderListNode = node.getChildByName("folderlist");
		Hashtable folderNodesMap = new Hashtable();
		// The folderlist is optional; without it no fid resolves, so a move or copy node then
		// fails its fid lookup.
		if(folderListNode != null && !folderListNode.isEmpty()){
			folderNodesMap = MCADXMLUtils.buildUniqueIDObjectNodeMap(folderListNode.getChildrenByName("folder"),"fid","folderNode" );
		}
		
		//Get the busid of all the things in single call
		Hashtable nodesHashtable = new Hashtable(objectNodesMap);
		// A merged table lets one identification call resolve objects and folders together.
		nodesHashtable.putAll(folderNodesMap);
		Map busIdNodesMap = objectsIdentificationUtil.getBusIdFromXmlPacket (context, 
				nodesHashtable, mcadIntegrationName, null, null, null,
				false, true);
		
		String uniqueKey = null;
		IEFXmlNode tempNode = null;
		String id = null;
		
		for (Iterator iter = nodesHashtable.keySet().iterator(); iter.hasNext();){
			uniqueKey = (String)iter.next();
			
			tempNode = (IEFXmlNode) nodesHashtable.get(uniqueKey);
			id = (String)busIdNodesMap.get(uniqueKey);
			// A null or empty id means the node did not resolve.
			if((id == null) || (id.equals("") )){
				// Only unresolved object nodes are flagged; an unresolved folder is left out of
				// fidFolderIdMap, and the move or copy that names it fails later with
				// IEF0002100068.
				if(uniqueKey.startsWith("objectNode")){
					String errorMessage = iSession.getResourceBundle().getString("mcadIntegration.Server.Message.IEF0002110308");
					addErrorNodeToResponse(errorMessage, "IEF0002110308", tempNode);                              
				}                        
			}
			else if(uniqueKey.startsWith("folderNode")){
				// Maps the folder's fid to its bus id for the later tofid and fromfid lookups.
				String fid = tempNode.getAttribute("fid");            
				fidFolderIdMap.put(fid, id);
			}
			else{
				objectIdList.add(id);                        
				// The resolved id is written onto the node as busid, which the dispatch methods
				// read and the sort below uses.
				tempNode.setAttributeValue("busid", id);
			}
		}            
		
		
		// Logical ids of all resolved objects are loaded in one call and kept in
		// objectIdLogicalIdMap.
		objectIdLogicalIdMap = objectsIdentificationUtil.getLogicalIdListFromBusIdList(context, objectIdList);
			
		// Sorts the object list by busid, which fixes the order in which handleMoveRenameCommand
		// processes the nodes.
		MCADXMLUtils.sortXMLChildNodes(this.xmlRootNode, "busid", "objectlist", false);
	}
	/**
	 * Rejects with IEF0002030016 once the operation has been cancelled, logging the cancel only
	 * when debug output is on.
	 */
	private void checkOperationStatus() throws MCADException
	{
		if (isOperationCancelled())
		{
			if(localConfig.isTurnDebugOn())
				logger.logDebug("[MCADMoveRenameHandler]User cancelled the operation");                
			MCADServerException.createManagedException("IEF0002030016", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002030016"), null);
		}
		
	}
	
	/**
	 * Adds, under the given logical id, the full path of each file that references the object: for
	 * every reference entry, each connected folder path joined with that entry's filename. For
	 * example path "WS/Asm" and filename "top.asm" add "WS/Asm/top.asm"; no entries add nothing.
	 */
	private void updateReferencesMap(Context context, String busId, String logicalId,String type, Map referenceMap) throws Exception
	{
		
		MapList referencesDataMapList    = (MapList)referencesComputationHandler.getReferenceDetails(context,busId, type, false).get("referenceInfo");
		
		if (referencesDataMapList != null)
		{
			for (Iterator iter = referencesDataMapList.iterator(); iter.hasNext();)
			{ 
				Map referenceDataMap = (Map) iter.next();                                
				String fileName      = (String) referenceDataMap.get("filename");  

				MapList connectedFolders = (MapList) referenceDataMap.get("connectedFolderInfo");               
				for (Iterator connectedFolderIter = connectedFolders.iterator(); connectedFolderIter.hasNext();)
				{ 
					Map folderRelConnectedFolderMap = (Map) connectedFolderIter.next();                                        
					String referenceFilePath = (String) folderRelConnectedFolderMap.get("path");                    
					referenceFilePath        = new StringBuffer(referenceFilePath).append(fileSeparator).append(fileName).toString();
					addDataToMap(referenceMap, logicalId, referenceFilePath,null );
				}

			}        
		}
		
	}
	
	/**
	 * Builds two nodes. The global referencelist gives each distinct current reference path one
	 * numeric id, and the objectlist has, for each logical id with references, its old and new
	 * paths and the ids of its references, followed by the failed nodes.
	 */
	private List buildServerResponse(){
		List returnList = new ArrayList();
		IEFXmlNode referenceListNode = new IEFXmlNodeImpl(1);
		referenceListNode.setName("referencelist");
			
		IEFXmlNode objectListNode = new IEFXmlNodeImpl(1);
		objectListNode.setName("objectlist");

		Map refPathIdMap = new Hashtable();
		// Ids start at 1 and are shared across objects: two objects referenced by the same file at
		// "WS/Asm/top.asm" both point to id "1".
		int referenceID = 0;
		Set referenceIdList = new HashSet();			
		// Only logical ids present in the reference map are listed; addDataToResponsesMap adds
		// their path sets at the same time.
		for(Iterator idIter = objectLogicalIdReferencePathListMap.keySet().iterator(); idIter.hasNext();){
			String logicalId = (String)idIter.next();
			for(Iterator pathIterator = ((Set)objectLogicalIdReferencePathListMap.get(logicalId)).iterator(); pathIterator.hasNext();){
				String path = (String)pathIterator.next();

				String oPath = path;
				// References are reported at their path after the operation when that path moved
				// or was renamed.
				if(oldPathNewPathsMap.containsKey(oPath)){
					oPath = (String)oldPathNewPathsMap.get(oPath);                     
				}


				// Deduplicates by current path, so a path reached from two old paths gets a single
				// reference node.
				String id= (String)refPathIdMap.get(oPath);
				if(id == null){
					referenceID++;
					id = String.valueOf(referenceID);

					IEFXmlNode referenceNode  = new IEFXmlNodeImpl(1);
					referenceNode.setName("reference");
					referenceNode.setAttributeValue("referenceid", id);
					referenceNode.setAttributeValue("path",oPath );                    
					referenceListNode.addNode(referenceNode);                    
					refPathIdMap.put(oPath,id);
				}
				
				// A set, so an object listing the same reference twice gets one reference id.
				referenceIdList.add(id);
			}

			IEFXmlNode objectNode = new IEFXmlNodeImpl(1);
			objectNode.setName("object");
						

			IEFXmlNode pathListNode = new IEFXmlNodeImpl(1);
			pathListNode.setName("pathlist"); 
			
			for (Iterator mpIter = ((Set)objectLogicalIdPathListMap.get(logicalId)).iterator(); mpIter.hasNext();){
				String path = (String)mpIter.next();				
				String oPath = path;
				if(oldPathNewPathsMap.containsKey(oPath)){
					oPath = (String)oldPathNewPathsMap.get(oPath);                  					
				}
																				
				IEFXmlNode pathNode  = new IEFXmlNodeImpl(1);
				pathNode.setName("path");
				// oldpath is the path before the operation; newpath is its mapped path, or the
				// same path when nothing mapped it.
				pathNode.setAttributeValue("oldpath", path);
				pathNode.setAttributeValue("newpath", oPath);
				pathListNode.addNode(pathNode);
			}
				
			objectNode.addNode(pathListNode);
			
			IEFXmlNode referencelist = new IEFXmlNodeImpl(1);
			referencelist.setName("referencelist"); 
			for(Iterator ifiter = referenceIdList.iterator(); ifiter.hasNext();){
				IEFXmlNode referenceNode  = new IEFXmlNodeImpl(1);
				referenceNode.setName("reference");
				referenceNode.setAttributeValue("referenceid", (String)ifiter.next());
				referencelist.addNode(referenceNode);
			}
			objectNode.addNode(referencelist);
			objectListNode.addNode(objectNode);			
			// The set is reused for the next object, so it is emptied here.
			referenceIdList.clear();
		}
        
		
		// Failed nodes keep their errorcode attribute and reason child and follow the successful
		// objects.
		for(int i = 0; i < invalidObjectNodeList.size(); i++){
            objectListNode.addNode((IEFXmlNode)invalidObjectNodeList.get(i));
        }

		// Order matters to the reader of the result: index 0 is the global referencelist, index 1
		// the objectlist.
		returnList.add(referenceListNode);
		returnList.add(objectListNode);
		
		return returnList;
	}
	
	/**
	 * Returns the post-operation path mapped from the given path, or the path itself when it has
	 * no mapping.
	 */
	private String getLatestPath (String oPath){
		String lPath = oPath;
		if(oldPathNewPathsMap.containsKey(lPath)){
			lPath = (String)oldPathNewPathsMap.get(lPath);
		}
		return lPath;
	}

	/**
	 * For each document found under a renamed or moved folder, pairs its file path before the
	 * change with its path after it. It records move history, updates the lock attribute when
	 * required, fills the folder translation map, and finally collects references for each
	 * document. documentIdList and correspondingFolderIds are parallel lists.
	 */
	private void  computeOldPathNewPathAndUpdateReferences(Context context, List documentIdList,List updatablePathsDocumentIds,
			List correspondingFolderIds, Map documentIdCorrespondingFolderIdMap,
			String ofromFolderPath, String otoFolderPath, 
			Map logicalidNewPathsMap, Map oldToNewPaths, Map referenceLogicalIdPathsMap,Map folderNewToOldPaths)throws Exception{
			
	          
		// Title, lock information and CAD type are read in bulk for all documents before the loop.
		Map documentIdTitleMap = util.getAttributeForBusids(context,new HashSet(documentIdList),TITLE_ATTRIBUTE);            
		
		Map documentLockDataMap = util.getAttributeForBusids(context,new HashSet(documentIdList),LOCK_INFO_ATTRIBUTE);
		
		Map cadTypesMap = util.getAttributeForBusids(context,new HashSet(documentIdList),CAD_TYPE_ATTRIBUTE);
		
        Map documentIdLogicalIdMap  = objectsIdentificationUtil.getLogicalIdListFromBusIdList(context, documentIdList);

        // Caches folder id to current path so each folder's path is read once, however many
        // documents it holds.
        Map folderIdFolderPathMap = new Hashtable();

		// Index i pairs a document with its folder; the two lists must be the same length.
		for (int i = 0; i < documentIdList.size(); i++)
		{                
        String documentId = (String)documentIdList.get(i);
        String correspondingFolderId = (String)correspondingFolderIds.get(i);                        
        String logicalId             = (String)documentIdLogicalIdMap.get(documentId);                
        String documentTitle         = (String)documentIdTitleMap.get(documentId);
				// get the folder path from the map.
				String newPath = (String)documentIdCorrespondingFolderIdMap.get(correspondingFolderId);
				// A folder translated by an earlier node is reported under its earlier path.
				if(folderNewPathOldPath.containsKey(newPath))
				{
					newPath = (String)folderNewPathOldPath.get(newPath);					
				}
				String oldPath = null;			
				// Move example: source parent "WS/A", target parent "WS/B", stored folder
				// "WS/A/C/D"; substring(4) is "/C/D", giving "WS/B/C/D".
				if(ofromFolderPath != null &&  otoFolderPath!= null ){
					// This is a move folder request: replace the source folder prefix with the target folder path
					oldPath = new StringBuffer(otoFolderPath).append(newPath.substring(ofromFolderPath.length())).toString(); 
				}
				else{                    
					// Rename case: the folder's path is read again now that the rename is done, so
					// it carries the new name.
					oldPath = (String)folderIdFolderPathMap.get(correspondingFolderId);
					if(oldPath == null){
						oldPath = folderUtil.getWorkspaceFolderPath(context, correspondingFolderId,
								fileSeparator);
						folderIdFolderPathMap.put(correspondingFolderId, oldPath);
					}
				}
				// Stored as post-change path to pre-change path, the direction later nodes look up
				// in folderNewPathOldPath.
				folderNewToOldPaths.put(oldPath, newPath);
				// Every document under the folder gets move history, for a rename as well as a
				// move, with the post-change path first.
				String historyParams = "\"" + context.getVault().getName() + fileSeparator + oldPath + "|" + context.getVault().getName() + fileSeparator + newPath + "\"";                 
                util.addHistory(context,documentId,"move", historyParams);
				String newFilePath = new StringBuffer(newPath).append(fileSeparator).append(documentTitle).toString();
				String oldFilePath = new StringBuffer(oldPath).append(fileSeparator).append(documentTitle).toString();
				addDataToMap(logicalidNewPathsMap,logicalId,newFilePath,null);
				// The key is the file path before the change, the value the path after it, the
				// same direction as in the document methods.
				oldToNewPaths.put(newFilePath, oldFilePath );
				// updatablePathsDocumentIds is null when enforcement is off, and the short-circuit
				// keeps contains() from being reached then.
				if(globalConfig.isEnforceLockLocation() && updatablePathsDocumentIds.contains(documentId))                                
                moveRenameHelper.updateLockAttributeOnDocuments(context, documentId, 
                                          newPath, oldPath, 
                                          (String)documentLockDataMap.get(documentId));                
		}
		
		// References are collected per document, keyed by its logical id, with its CAD type as the
		// type argument.
		for (Iterator iter = documentIdLogicalIdMap.keySet().iterator(); iter.hasNext();){
			String busId = (String)iter.next();
            updateReferencesMap(context, busId, (String)documentIdLogicalIdMap.get(busId), 
							(String)cadTypesMap.get(busId), referenceLogicalIdPathsMap);
		}
	}
		
	/**
	 * Merges one successful node's maps into the shared maps. For each logical id with references,
	 * both its reference paths and its own path set are added; the path translations and folder
	 * translations are copied wholesale.
	 */
	private void addDataToResponsesMap( Map logicalidNewPathsMap, Map oldToNewPaths, Map referenceLogicalIdPathsMap,
			Map folderNewOldPaths){				

		
		for(Iterator iter = referenceLogicalIdPathsMap.entrySet().iterator(); iter.hasNext();){

			Map.Entry tempEntry = (Map.Entry)iter.next();                
			String logicalId = (String)tempEntry.getKey();                                        
			Set paths = (Set)tempEntry.getValue();                                           
			Set pathSet = (Set)logicalidNewPathsMap.get(logicalId);
			addDataToMap(objectLogicalIdReferencePathListMap,logicalId,null,paths);
			addDataToMap(objectLogicalIdPathListMap,logicalId,null,pathSet);            
		}   
		// Later nodes' entries replace earlier ones for the same old path.
		oldPathNewPathsMap.putAll(oldToNewPaths);
		folderNewPathOldPath.putAll(folderNewOldPaths);
	}	
	/**
	 * Adds to the set stored under key, creating an empty HashSet the first time. A non-null value
	 * is added alone, otherwise the whole collection is added; duplicates collapse because the
	 * values are sets.
	 */
	private void addDataToMap( Map map, String key, String value, Collection valuesCollection){
        Set set = null;
		if(map.containsKey(key)){
			set = (Set)map.get(key);    
		}
		else{        			
			set = new HashSet();    			
			map.put(key, set);
		}
		if(value == null){
			set.addAll(valuesCollection);
		}
		else{
			set.add(value);
		}
	}	

	
	/**
	 * Returns, for the object and each of its revisions and versions, the list of paths of the
	 * folders it is assigned to. Ids with no assignment list get an empty list; ids missing from
	 * the assignment map are left out.
	 */
	private Hashtable getFolderPathOfAllRevisionVersion(Context context, String busId) throws Exception{				
		Hashtable folderPathOfAllRevisionVersion = new Hashtable();
		// A set, so the object is listed once even if the revision list includes it.
		Set idListToUse = new HashSet();
		idListToUse.add(busId);
		idListToUse.addAll(generalUtil.getAllRevisionVersionIds(context, busId));
		//convert it to String array
		String idArray[] = new String[idListToUse.size()];
		idListToUse.toArray(idArray);                                                

		// Caches folder paths so a folder shared by several revisions is resolved once.
		Map folderIdFolderPathMap = new HashMap();
		
		Map assignedFolderIdsList = folderUtil.getAssignedFolderID(context, idArray);

		for (Iterator iter = assignedFolderIdsList.keySet().iterator(); iter.hasNext();){
			String assignedId = (String)iter.next();

			Collection asFolderIds = (Collection)assignedFolderIdsList.get(assignedId);  
			List  folderPathList  = new ArrayList();	
			if(asFolderIds != null){

				for(Iterator itr = asFolderIds.iterator(); itr.hasNext();){

					String folderId = (String)itr.next();

					String folderPath = (String)folderIdFolderPathMap.get(folderId);
					if(folderPath == null){
						folderPath = folderUtil.getWorkspaceFolderPath(context, folderId, fileSeparator);
						folderIdFolderPathMap.put(folderId, folderPath);
					}
					folderPathList.add(folderPath);
				}

			}
			folderPathOfAllRevisionVersion.put(assignedId, folderPathList);				
		}
		
		return folderPathOfAllRevisionVersion;
	}
	
	/**
	 * Runs the MQL command "modify bus $1 $2 $3 $4 $5" with the arguments object id, "name",
	 * newRevision, "revision" and the physical id of the other object, in that order. A result
	 * starting with "false" is raised as an error with its first six characters removed, that is
	 * "false" plus the one character after it.
	 */
	private void updateRevisionOfFolder(Context context, String busIdObjectToUpdate, String busIdOfObjectWithNewRevision, String newRevision) throws Exception{	
		List tempList =  new ArrayList ();    
	
		tempList.add(busIdOfObjectWithNewRevision);        
		String physicalId = (String)objectsIdentificationUtil.getPhysicalIdListFromBusIdList (context, tempList).get(busIdOfObjectWithNewRevision);
		
		String paramList[] = new String[5];
		paramList[0] = busIdObjectToUpdate;
		paramList[1] = "name";
		paramList[2] = newRevision;        
		paramList[3] = "revision";
		paramList[4] = physicalId; 	

		String result = util.executeMQL(context, "modify bus $1 $2 $3 $4 $5", paramList);		

		if(result.startsWith("false")){
			MCADServerException.createException(result.substring(6), null);			
		}        
	}
	/**
	 * Grants move access only when the workspace-member select of the owning workspace equals the
	 * current user and, in addition, the user owns the workspace, its project access is "Project
	 * Lead", or its create-folder attribute is "Yes". A folder is checked through its top
	 * workspace.
	 */
	private boolean hasMoveAccess(Context context,String fromId) throws Exception
	{        
		String createFolderAttribute        = "";
		String typeProjectAccess            = "";
		String ownerName                    = "";
		String workspaceMember              = "";
		boolean moveAccess                  = false;
		Workspace workspaceObject = null;
		
		String userName      = context.getUser();        
        String workspaceMemberRel = MCADMxUtil.getActualNameForAEFData(context, "relationship_WorkspaceMember");
		// The type is compared exactly to workspace and workspace vault; a subtype matches neither
		// branch.
		String type  = DomainObject.newInstance(context,fromId).getType(context);
		if (type.equals(DomainObject.TYPE_WORKSPACE))
		{
			workspaceObject = (Workspace) (Object) DomainObject.newInstance(context, fromId, "WorkspaceMdl");
		}
		else if (type.equals(DomainObject.TYPE_WORKSPACE_VAULT))
		{
			String objectId = folderUtil.getTopWorkspaceObject(context, fromId).getObjectId(context);
			workspaceObject = (Workspace) (Object) DomainObject.newInstance(context, objectId, "WorkspaceMdl");
		}
		
        StringList selectables = new StringList();
		selectables.add("attribute[" + Workspace.ATTRIBUTE_CREATE_FOLDER + "]");
		selectables.add("attribute[" + Workspace.ATTRIBUTE_PROJECT_ACCESS + "]");
        String workspaceMemberSelect = "from[" + workspaceMemberRel + "].to.name";
		selectables.add(workspaceMemberSelect);
		selectables.add("owner");
        
		String elements[] = new String[1];
		elements[0] = workspaceObject.getObjectId();
        
		BusinessObjectWithSelectList dataList = BusinessObject.getSelectBusinessObjectData(context, elements, selectables);
		BusinessObjectWithSelect bws = (BusinessObjectWithSelect)dataList.getElement(0);
		
		createFolderAttribute 			= bws.getSelectData("attribute[" + Workspace.ATTRIBUTE_CREATE_FOLDER + "]");
        typeProjectAccess 				= bws.getSelectData("attribute[" + Workspace.ATTRIBUTE_PROJECT_ACCESS + "]");
        ownerName                       = bws.getSelectData("owner");  
        workspaceMember 				= bws.getSelectData(workspaceMemberSelect);      
        
		// All comparisons are exact and case-sensitive.
		if(workspaceMember.equals(userName) &&(ownerName.equals(context.getUser())|| "Project Lead".equals(typeProjectAccess)|| "Yes".equals(createFolderAttribute))){
			moveAccess = true;          
		}
		return  moveAccess;
	}
	
	/*
	 * To check the name of the folder whether same name exist or not.
	 */    
	private boolean isFolderWithSameNameExist(Context context, String fromId ,String folderName, String relName) throws Exception
	{
		// Reads, in one select, the names of all objects connected from the given object through
		// relName and compares them to folderName.
		boolean fileWithSameName = false;       
		String workspaceChildSelect = "from[" + relName+ "].to.name";

		StringList selectables = new StringList();

		selectables.add(workspaceChildSelect);

		BusinessObjectWithSelectList busObjectWithSelectList =  BusinessObject.getSelectBusinessObjectData(context, new String[]{fromId}, selectables);				
		BusinessObjectWithSelect busObjectWithSelect = (BusinessObjectWithSelect)busObjectWithSelectList.getElement(0);
		List workspaceChildNameList = busObjectWithSelect.getSelectDataList(workspaceChildSelect);

		if(workspaceChildNameList != null)
		{
			for (int i = 0; i < workspaceChildNameList.size(); i++)
			{
				String childName = (String)workspaceChildNameList.get(i);
				// Returns at the first exact, case-sensitive match.
				if(childName.equals(folderName))
					return true;            
			}
		}
		return fileWithSameName;
	}  
	 /**
	  * With no non-supported characters configured, the name is checked with the entity-type rules
	  * for objectType. Otherwise the configured characters plus a double quote are forbidden, and
	  * a name without them must also pass the special string and character check.
	  */
	 private boolean isValidName(String name, String objectType )
     {
         boolean isValid                  = false;
         boolean isNonSupportedCharacters = true;
         
         if(globalConfig.getNonSupportedCharacters() == null || globalConfig.getNonSupportedCharacters().equals("")){
        	  isNonSupportedCharacters = MCADNameValidationUtil.isValidNameForEntityType(name, objectType, globalConfig);
         }
         else{
             String nonSuuportedChars = globalConfig.getNonSupportedCharacters()+"\"";            
             isNonSupportedCharacters = MCADNameValidationUtil.validateForBadChars(nonSuuportedChars, name);
             if(isNonSupportedCharacters){            
             isNonSupportedCharacters = MCADNameValidationUtil.isValidForSpecialStringAndCharacter(name);
             }
         }
                  
         isValid                          = isNonSupportedCharacters;

         return isValid;

     }
	
	/**
	 * Adds a document to each folder named in the tofid attribute, which may list several fids
	 * separated by "|"; the document stays in its current folders.
	 */
	private void copyDocument(Context context, IEFXmlNode objectNode, Map logicalIdPathSets, Map oldToNewPaths, Map logicalIdReferenceSets ) throws Exception {

		try
		{			

											
			//Business id of the document to add to the target folders.  
			String busId = objectNode.getAttribute("busid"); 
			String toFid = objectNode.getAttribute("tofid");
			// The pipe is escaped because split takes a regular expression; "f1|f2" yields two
			// fids.
			String [] toFids = toFid.split("\\|");
			for(int i =0; i<toFids.length; i++){
				String toId = (String)fidFolderIdMap.get(toFids[i]);            


				/**
				 * Check for fid to busid mapping. 
				 * If No, then it displays the message to refresh the content then perform any overhead.
				 */
				if(toId == null)
				{
					// Stops at the first fid without a folder id; assignments made before it are
					// undone when the node's transaction is aborted.
					MCADServerException.createManagedException("IEF0002100068", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002100068"), null);
				}            

									/**
				 * Add document(s) to the folder(s) pointed by tofid
				 */ 
				BusinessObject documentObject = new BusinessObject(busId);
				folderUtil.assignToFolder(context,documentObject,toId,"false");
				
			}

		}
		catch(Exception exp ){
			// Any failure is re-raised as IEF0332200318, with the exception text as REASON.
			Hashtable serverExceptionParams = new Hashtable();
			serverExceptionParams.put("REASON", exp.getMessage());
			String errorMessage = serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0332200318", serverExceptionParams );
			logger.logDebug("[MCADDocumentMoveHelper:copyDocument] Error in copying document :" + exp.getMessage());
			MCADServerException.createManagedException("IEF0332200318", errorMessage, exp); 

		}
	}

	/**
	 * Checks each object returned as a reference of the given one. A locked object passes only if
	 * its lock information names the client's machine, compared case-insensitively, and either no
	 * locker is set or the locker is the current user; otherwise the node is rejected with
	 * IEF0292210365, 0366 or 0367.
	 */
	private void checkParentLockInfo(Context context, String busId, String objectType) throws Exception
	{
		
		boolean isInstance = false;
		// Instance-like types are queried in instance mode.
		if (globalConfig.isTypeOfClass(objectType, "TYPE_INSTANCE_LIKE")){
			isInstance = true;
		}
		
		Map referenceDetailsMap =  referencesComputationHandler.getReferenceDetails(context,busId, objectType, isInstance);
		MapList referenceData = (MapList)referenceDetailsMap.get("referenceInfo");
		
		// No reference data means nothing to check.
		if(referenceData == null) return;
		
		//Vector to hold all connected busids
		Vector connectedOjectIds = new Vector();                

		for(Iterator iter = referenceData.iterator(); iter.hasNext();)
		{
			//get the Map having all parent info
			Map tempRefMap = (Map)iter.next();
			//add object id to the list
			connectedOjectIds.addElement((String)tempRefMap.get("busid"));
			
		}
		
		// The client's machine name is compared with the machine stored in each lock.
		String clientMachine =integSessionData.getClientMachineName();
		String lockInfoAttribute = "attribute["+ LOCK_INFO_ATTRIBUTE + "]";
		String titleAttribute = "attribute["+ TITLE_ATTRIBUTE + "]";
		StringList selectables = new StringList();
		
		selectables.add("id");
		selectables.add("locker");
		selectables.add("locked");
		selectables.add("type");
		selectables.add(lockInfoAttribute);
		selectables.add(titleAttribute);
		String elements[] = new String[connectedOjectIds.size()];
		connectedOjectIds.toArray(elements);
		BusinessObjectWithSelectList dataList = BusinessObject.getSelectBusinessObjectData(context, 
				elements, 
				selectables);
        
		for (int i = 0; i < dataList.size(); i++)
		{
			BusinessObjectWithSelect bws = (BusinessObjectWithSelect)dataList.getElement(i);
			String locked  = bws.getSelectData("locked");
			String locker  = bws.getSelectData("locker");
			String type    = bws.getSelectData("type");
			String title   =  bws.getSelectData(titleAttribute);
			String lockInfo =  bws.getSelectData(lockInfoAttribute);
			
			boolean isObjectLocked  = MCADUtil.getBoolean(locked);
			String lockMachineName = "";
			
			if (isObjectLocked)
			{
				// A lock without lock information cannot be placed on a machine and is rejected
				// with IEF0292210367.
				if(null == lockInfo || "".equals(lockInfo))
				{
					MCADServerException.createManagedException("IEF0292210367", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292210367"), null);    
				}
				else
				{
					//Get the lock information
					Vector lockOptions = MCADUtil.getVectorFromString(lockInfo, "|");
					// The first "|"-separated field of the lock information is the machine that
					// holds the lock.
					lockMachineName = (String)lockOptions.elementAt(0);
					
					if(clientMachine.equalsIgnoreCase(lockMachineName))
					{	
						// Same machine: rejected only when a locker is set and is someone other
						// than the current user.
						if (null != locker && !"".equals(locker))
						{
							if (!context.getUser().equals(locker))
							{
								Hashtable errorParams = new Hashtable();
								errorParams.put("TYPE", type);
								errorParams.put("TITLE", title);
								errorParams.put("LOCKERNAME", locker);
								MCADServerException.createManagedException("IEF0292210365", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292210365", errorParams), null);    
							}
						} 
					}
					else
					{
						// A lock held from another machine is always rejected, whoever the locker
						// is.
						Hashtable errorParams = new Hashtable();
						errorParams.put("TYPE", type);
						errorParams.put("TITLE", title);
						errorParams.put("LOCKERNAME", locker);
						MCADServerException.createManagedException("IEF0292210366", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292210366", errorParams), new Exception());    
					}
				}
			}
		}
	}
}
