/*
 * Submits or withdraws a background update-structure job for one CAD object by calling the
 * DSC_BatchProcessorUpdateStructure JPO. Each constructor resolves the ActiveMessage,
 * CADSubComponent and ActiveVersion relationship names and builds _util. execute then uses mode to
 * pick which of objId and parentId to act on and whether to create or delete a message.
 * createMessageObject and deleteMessageObject read the object's type, name and revision and pass
 * them, with the relationship names, to the JPO in a packed map.
 */
package com.calnera.MCADIntegration.server.batchprocessor;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.DomainConstants;

import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipItr;
import matrix.db.RelationshipList;
import matrix.util.StringList;

public class MCADUpdateStructureBatchProcessorHandler {
	
	protected MCADServerResourceBundle serverResourceBundle = null;
	protected MCADServerLogger _logger = null;
	protected MCADIntegrationSessionData _integSessionData = null;
	protected matrix.db.Context contextForRun = null;
	private IEFXmlNode xmlRootNode = null;
	protected MCADMxUtil _util = null;
	/**
	 * The same operation name that DSCQueue.getNextPendingMessage compares ignoring case, where it
	 * selects the cadobjectlist part of the body.
	 */
	private final String  BACKGROUND_UPDATESTRUCTURE_OPERATION ="BackgroundUpdateStructure";
	private String activeMessageRelationship = null;
	private String relCADSubComponent = null;
	private String objId = null;
	private String parentId = null;
	private String mode = null;
	private String integrationName = "";
	private String REL_ACTIVE_VERSION = "";
	/**
	 * For relationship name R this becomes from[R].to.revision; createMessageObject sends its
	 * value as "ver".
	 */
	protected String SELECT_ON_ACTIVE_MINOR_REV = "";
	
	/**
	 * Takes the resource bundle and global cache from the session data.
	 */
	public MCADUpdateStructureBatchProcessorHandler(matrix.db.Context contextForRun, MCADIntegrationSessionData sessionData, String objId, String parentId, String integrationName, String mode) throws Exception{
		this.contextForRun = contextForRun;
		_integSessionData = sessionData;
		this.serverResourceBundle = sessionData.getResourceBundle();
		this._util = new MCADMxUtil(this.contextForRun, this._logger, sessionData.getResourceBundle(), 
                sessionData.getGlobalCache());
		this.activeMessageRelationship = MCADMxUtil.getActualNameForAEFData(contextForRun, "relationship_ActiveMessage");
		this.relCADSubComponent = MCADMxUtil.getActualNameForAEFData(contextForRun, "relationship_CADSubComponent");
		this.integrationName = integrationName;
		this.objId = objId;
		this.parentId = parentId;
		this.REL_ACTIVE_VERSION = MCADMxUtil.getActualNameForAEFData(contextForRun, "relationship_ActiveVersion");
		this.SELECT_ON_ACTIVE_MINOR_REV = "from[" + REL_ACTIVE_VERSION + "].to.revision";
		this.mode = mode;
	}
	
	/**
	 * Without session data, the resource bundle follows the language of the context locale and a
	 * new IEFGlobalCache is created.
	 */
	public MCADUpdateStructureBatchProcessorHandler(matrix.db.Context contextForRun, String objId, String parentId, String integrationName, String mode) throws Exception{
		this.contextForRun = contextForRun;
		this.serverResourceBundle = new MCADServerResourceBundle(contextForRun.getLocale().getLanguage());
		IEFGlobalCache globalCache = new IEFGlobalCache(); 
		this._util = new MCADMxUtil(this.contextForRun, this.serverResourceBundle, globalCache);
		this.activeMessageRelationship = MCADMxUtil.getActualNameForAEFData(contextForRun, "relationship_ActiveMessage");
		this.relCADSubComponent = MCADMxUtil.getActualNameForAEFData(contextForRun, "relationship_CADSubComponent");
		this.integrationName = integrationName;
		this.objId = objId;
		this.parentId = parentId;
		this.REL_ACTIVE_VERSION = MCADMxUtil.getActualNameForAEFData(contextForRun, "relationship_ActiveVersion");
		this.SELECT_ON_ACTIVE_MINOR_REV = "from[" + REL_ACTIVE_VERSION + "].to.revision";
		this.mode = mode;
	}
	
	public void execute() throws MCADException {
		try {
			matrix.db.Context context = this.contextForRun;
			String[] ids = {objId,parentId};
			// removeInstance acts on the parent: with no ActiveMessage relationship a message is
			// created for it; otherwise each relationship decides separately.
			if (mode.equalsIgnoreCase("removeInstance")) {
				BusinessObject obj = new BusinessObject(parentId);
				obj.open(context);
			RelationshipList relList = _util.getToRelationship(context,obj,(short)0,false);
			RelationshipList refinedRelList = _util.getRelevantRelationships(context, relList, activeMessageRelationship);
				// A null list and an empty list both mean the parent has no message attached yet.
				if (refinedRelList == null || refinedRelList.size() < 1) {
						createMessageObject(context, ids[1]);
				} else {
					RelationshipItr itr = new RelationshipItr(refinedRelList);
					while(itr.next()) {
						Relationship rel = (Relationship)itr.obj();
						BusinessObject parentObj = rel.getFrom();
						String relType = rel.getTypeName();
						// A message still in Submitted has not yet been taken by the queue, which
						// sets it to Running, so it is withdrawn; any other state gets a new
						// message. With several relationships this decision runs once for each of
						// them.
						if (relType.equals(activeMessageRelationship) && _util.getCurrentState(context,parentObj.getObjectId(context)).equals("Submitted")) {
							deleteMessageObject(context, ids[1]);
						} else {
							createMessageObject(context, ids[1]);
						}
					}
				}
				
			} else if (mode.equalsIgnoreCase("ReplaceWithLatest")) {
					// ReplaceWithLatest also targets the parent and always creates a message.
					createMessageObject(context, ids[1]);
			} else {
					// Every other mode targets objId itself.
					createMessageObject(context, ids[0]);
			}
		} catch (Exception e) {
			String msg = e.getMessage();
		}
	}
	
	private void createMessageObject(matrix.db.Context context, String objectId) throws Exception {
		try {
			BusinessObjectWithSelect		bos				   =  null;	
			// Only one id is sent, so element 0 of the result list is that object.
			String[] arr = {objectId};
				StringList selectStatements = new StringList(8);
				selectStatements.add(DomainConstants.SELECT_ID);
				selectStatements.add(DomainConstants.SELECT_TYPE);
				selectStatements.add(DomainConstants.SELECT_NAME);
				selectStatements.add(DomainConstants.SELECT_REVISION);
				selectStatements.add(SELECT_ON_ACTIVE_MINOR_REV);
			BusinessObjectWithSelectList busWithSelectList = BusinessObjectWithSelect.getSelectBusinessObjectData(context, arr, selectStatements);
			bos = (BusinessObjectWithSelect)busWithSelectList.getElement(0);
			String type = bos.getSelectData(DomainConstants.SELECT_TYPE);
			String name = bos.getSelectData(DomainConstants.SELECT_NAME);
			String rev = bos.getSelectData(DomainConstants.SELECT_REVISION);
			// Revision at the ActiveVersion end of the object, sent to the JPO as "ver".
			String programId = bos.getSelectData(SELECT_ON_ACTIVE_MINOR_REV);		
			// JPO.packArgs packs this map into the argument array that the JPO method receives.
			Map programMap = new HashMap(); 
			programMap.put("integrationName", this.integrationName);
			programMap.put("operationName", BACKGROUND_UPDATESTRUCTURE_OPERATION);
			programMap.put("type", type);
			programMap.put("name", name);
			programMap.put("rev", rev);
			programMap.put("ver", programId);
			programMap.put("language", serverResourceBundle.getLanguageName());
			programMap.put("activemessagerel", activeMessageRelationship);
			_util.executeJPO(context, "DSC_BatchProcessorUpdateStructure", "createMessageObject", JPO.packArgs(programMap));
		}catch(Exception e) {
			// A failed submission is passed on to the caller.
			MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedWhileSubmittingJobForUpdateStructure"), e);
		}
	}
	
	private void deleteMessageObject(matrix.db.Context context, String objectId) throws Exception {
		try {
			String[] arr = {objectId};
				StringList selectStatements = new StringList(8);
				selectStatements.add(DomainConstants.SELECT_ID);
				selectStatements.add(DomainConstants.SELECT_TYPE);
				selectStatements.add(DomainConstants.SELECT_NAME);
				selectStatements.add(DomainConstants.SELECT_REVISION);
			// Unlike createMessageObject, no ActiveVersion revision is selected; the JPO gets the
			// CADSubComponent relationship name instead.
			BusinessObjectWithSelectList busWithSelectList = BusinessObjectWithSelect.getSelectBusinessObjectData(context, arr, selectStatements);
			BusinessObjectWithSelect bos = (BusinessObjectWithSelect)busWithSelectList.getElement(0);
			String type = bos.getSelectData(DomainConstants.SELECT_TYPE);
			String name = bos.getSelectData(DomainConstants.SELECT_NAME);
			String rev = bos.getSelectData(DomainConstants.SELECT_REVISION);
			Map programMap = new HashMap();
			programMap.put("type", type);
			programMap.put("name", name);
			programMap.put("rev", rev);
			programMap.put("activemessagerel", this.activeMessageRelationship);
			programMap.put("cadsubcomprel", this.relCADSubComponent);
			programMap.put("language", this.serverResourceBundle.getLanguageName());
			_util.executeJPO(context, "DSC_BatchProcessorUpdateStructure", "deleteMessageObject", JPO.packArgs(programMap));
		}catch(Exception e){
			// As in createMessageObject, a failure is passed on to the caller.
			MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.FailedWhileDeletingDSCMessage"), e);
		}
	}

}
