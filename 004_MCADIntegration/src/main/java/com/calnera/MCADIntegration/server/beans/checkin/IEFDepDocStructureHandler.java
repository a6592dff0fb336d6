package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.Hashtable;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.List;

/**
 * The IEFDepDocStructureHandler class is for handling the
 * creation of dependent documents and related structures
 * 
 */
public class IEFDepDocStructureHandler {

	private MCADLocalConfigObject 		localConf				= null;
	private MCADGlobalConfigObject 		globalConf				= null;
	private MCADServerLogger 			logger					= null;
	private MCADMxUtil 					util					= null;
	private MCADServerGeneralUtil 		generalUtil				= null;
	private MCADServerResourceBundle 	serverResourceBundle	= null;
	private MCADStructureCreationHelper _structureCreationHelper = null;
	
	/**
	 * Keyed by "<revisedFromBusId>|<cadType>", each value is a String array whose second element
	 * is the logical id put on the new relationship. The setter may replace it with null, which
	 * the lookup below tolerates.
	 */
	private Hashtable 					_relIDLogicalIDMapFromDB= new Hashtable();
	private List 						_overWriteObjectList	= null;
	
	/**
	 * Bus ids of dependent objects whose old derived outputs were already disconnected during this
	 * handler's life, so each is disconnected at most once even when it has several dependee
	 * children.
	 */
	private java.util.List derObjIdVector = null;
	private final String BACKGROUND_DERIVEDOUTPUT_OPERATION	= "BackgroundDerivedOutput";
		
  /**
   * Creates the structure handler with the given 
   * context, and logger instance
   *
   * @param ctx The Matrix Context object 
   * @param sessionData  The Session data object for the current session.
   * @param type         Name of the configuration type.
   * @exception 		MCADException if the operation fails
   */
	public IEFDepDocStructureHandler(Context ctx, MCADIntegrationSessionData sessionData, String type) throws MCADException {
		logger 				 = sessionData.getLogger();
		serverResourceBundle = sessionData.getResourceBundle();
		globalConf 			 = sessionData.getGlobalConfigObject(type, ctx);
		localConf 			 = sessionData.getLocalConfigObject();
		util 				 = new MCADMxUtil(ctx, logger, serverResourceBundle, sessionData.getGlobalCache());
		generalUtil 		 = new MCADServerGeneralUtil(ctx, sessionData, type);
		_structureCreationHelper = new MCADStructureCreationHelper(ctx, sessionData, type, null);
		
		derObjIdVector = new ArrayList();
	}

	/**
     * Creates the class-based relationship between dependent document and dependee documents
     * can have one/more/all of the following relationships :
     *  --- DerivedOutput relationship
     *
     * @param ctx The Matrix Context object Id
     * @param parentData	The MCADCheckinData object corresponding to the parent ( top node of the relationship )
     * @param childData		The MCADCheckinData object corresponding to the child ( bottom node of relationship )
     * @param cadRelName	The integration name of the relationship ( RELxxxx )
     * @param relationshipNode	The DOM tree node representing the relationship node 
     * @return 				true -> if the operation succeeded successfully, false - if the operation failed.
     * @exception 		MCADServerException if the operation fails
     */
	public boolean createDepDocClassRelationship(Context ctx, MCADCheckinData parentData, MCADCheckinData childData, String cadRelName, 
			IEFXmlNode relationshipNode)
		throws Exception
	{
		if(localConf.isTurnDebugOn()) {
			logger.logDebug("[IEFDepDocStructureHandler.createDepDocClassRelationship]:Creating Dependent Document class relationships");
		}
		
		boolean bRetLocal = true;
		IEFXmlNode parentNode = parentData.getNode();
		IEFXmlNode childNode = childData.getNode();
		String parentMajorObjectId	= null;
		
		try {
			
			Object obj = null; 
			Object obj1 = null; 
			Object obj2 = null;
			String cadType = parentNode.getAttribute("type");
			IEFXmlNode targetNode = null;
			
			// check to see whether it is a derivedout relationship 
			if(globalConf.isTypeOfClass(cadType, "TYPE_DERIVEDOUTPUT_LIKE")) {
				parentMajorObjectId	= childData.getRevisedFromBusid();
				targetNode = parentNode;
			} else {
				cadType = childNode.getAttribute("type");
				parentMajorObjectId	= parentData.getRevisedFromBusid();
				targetNode = childNode;
			}

			boolean selected = false;
			String selectedStr = targetNode.getAttribute("selected");
			// Only the literal "true" in any case counts as selected; a missing attribute would
			// fail here before the selection check.
			if(selectedStr.equalsIgnoreCase("true"))
				selected = true;
			
			if(selected)
			{
				if(localConf.isTurnDebugOn()) {
					logger.logDebug("[IEFDepDocStructureHandler.createDepDocClassRelationship]:Dependent, parent:"+parentNode.getName() +
							":"+parentNode.getAttribute("name"));
					logger.logDebug("[IEFDepDocStructureHandler.createDepDocClassRelationship]:Dependee, child:"+childNode.getName()+
							":"+childNode.getAttribute("name"));
				}
				
				String logicalId		 = null;
				// With no revised-from id the object has no earlier major to inherit from, so no
				// logical id is looked up and no old derived outputs are disconnected.
				if(parentMajorObjectId		!= null)
				{

					String[] LSData = null;
					if(_relIDLogicalIDMapFromDB != null) {
						LSData = (String[])_relIDLogicalIDMapFromDB.get(new StringBuffer(parentMajorObjectId).append("|").append(cadType).toString());
					}
					// Arrays with fewer than two entries carry no logical id, and the relationship
					// is then created without one.
					if(LSData != null && LSData.length > 1) {
						logicalId = LSData[1];
					}
					// Disconnect happens before the first connect for this object; doing it after
					// a later child would remove the relationships just created by earlier
					// children.
					if (!this.derObjIdVector.contains(parentData._busId)){
						// Disconnect the old derived outputs connected to the major object, once per object
						BusinessObject depBusObj = new BusinessObject(parentData._busId);
						generalUtil.disconnectOldDOConnectedToMajor(ctx,depBusObj);
						this.derObjIdVector.add(parentData._busId);
					}
				}
				connectDepDocBusObjectsForNodes(ctx, parentData, childData, cadRelName, relationshipNode, logicalId);
				
				if(localConf.isTurnDebugOn()) {
					logger.logDebug("[IEFDepDocStructureHandler.createDepDocClassRelationship]:Completed rel creation");
				}
			}
			
		} catch(Exception e) {
			// Any failure is rethrown as a managed exception whose message names the parent's
			// design and name, so the method never returns false.
			MCADServerException.createManagedException( "IEF0032200078",
					getStructureCreationFailureMessage(parentNode), e);
		}
		// Always true when it returns; failure is reported only by the exception above.
		return bRetLocal;
	}
	
	/**
	 * This method returns message for attachment creation failure
	 * This method uses parent node to create the message
	 * @param parentNode the node whose type and name go into the message
	 * @return the localized failure message
	 */
	private String getStructureCreationFailureMessage(IEFXmlNode parentNode) {
		String cadType = null;
		String cadName = null;
		
		if(parentNode != null) {
			cadType = parentNode.getAttribute("design");
			cadName = parentNode.getAttribute("name");
			String majorMxType = parentNode.getAttribute("changedmajormxtype");
			// A non-empty changed major type takes precedence over the design attribute in the
			// message.
			if(majorMxType != null && !majorMxType.equals(""))
				cadType = majorMxType;
		}
		
		Hashtable messageParams = new Hashtable();
		
		// If either value is missing both placeholders are blanked, so the message never shows a
		// type without its name.
		if(cadType == null || cadName == null) {
			messageParams.put("TYPE", "");
			messageParams.put("NAME", "");
		} else {
			messageParams.put("TYPE", cadType);
			messageParams.put("NAME", cadName);
		}	
		
		return serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200078", messageParams);
	} 
	/* Connects the child object to the parent object, and then to the active version
	 * of the parent object, unless these connections already exist
	 * @PARAM ctx 			The Matrix Context object
	 * @PARAM parentData	The MCADCheckinData object corresponding to the parent ( top node of the relationship )
	 * @PARAM childData 	The MCADCheckinData object corresponding to the child ( bottom node of relationship )
	 * @PARAM cadRelName	The integration name of the relationship ( RELxxxx )
	 * @PARAM relationshipNode	The DOM tree node representing the relationship node
	 * @PARAM logicalId		logicalId to set on the relationship, may be null
	 */
	private boolean connectDepDocBusObjectsForNodes(Context ctx, MCADCheckinData parentData, MCADCheckinData childData, String cadRelName, 
			IEFXmlNode relationshipNode, String logicalId) 
    throws MCADException {
		boolean bRetLocal = true;
		try {
			Hashtable paramMap = new Hashtable();
			MCADServerGeneralUtil generalUtil = this.generalUtil;
			String dependentObjectName = generalUtil.getActualNameForAEFData(ctx,
					"attribute_CADObjectName");
			String cadName = parentData.getNode().getAttribute("name");
			String designType = parentData.getNode().getAttribute("type");
			// Instance-like designs are recorded under the name built from family name and
			// instance name; without a family name the plain name is kept.
			if(globalConf.isTypeOfClass(designType, "TYPE_INSTANCE_LIKE")) {
				String familyName = parentData.getNode().getAttribute("familyname");
				if(familyName != null) {
					cadName = generalUtil.getNameForInstance(familyName, cadName);
				}
			}
			paramMap.put(dependentObjectName, cadName);

			

			// Get the from agent and to agent, to be used for establishing connectivity
			String fromObjStr = _structureCreationHelper.getBusIDForConnectionOfDepDoc(ctx, childData);
			String toObjStr = _structureCreationHelper.getBusIDForConnectionOfDepDoc(ctx, parentData);

			// Empty ids are only logged in debug mode; execution still goes on to the connect
			// calls below.
			if((fromObjStr.length() == 0) || (toObjStr.length() == 0))
				if(localConf.isTurnDebugOn()) {
					logger.log("[IEFDepDocStructureHandler.connectDepDocBusObjectsForNodes]:Error:Input bus obj(s) for connection is/are NULL", MCADLogger.ERROR);
				}
			// The configured relationship name is mapped step by step to the actual database name
			// so the existence checks use the same name the connect creates.
			String relName = globalConf.getRelationshipName(cadRelName);
			relName = MCADUtil.getActualTypeNameFromMappedString(relName);
			relName = MCADMxUtil.getSymbolicName(ctx, "relationship", relName);
			relName = generalUtil.getActualNameForAEFData(ctx, relName);

			Hashtable relParams = new Hashtable();
			// An empty logical id is treated like null and not set on the relationship.
			if ( logicalId != null && !logicalId.equals(""))
				relParams.put("logicalid", logicalId );

			// if the relationship exists, then ignore this. Possible causes - connection passed-on in both directions
			//
			if ( !util.doesRelationExist(ctx, fromObjStr, toObjStr, relName) ) {

				_structureCreationHelper.connectBusinessObjects(ctx, toObjStr, null, fromObjStr, null, 
						cadRelName, relationshipNode, paramMap, relParams, null);
			}
			//
			// busId is the object to be connected to the rel - active version id,
			//
			String busId = "";
			// For a minor object the relationship goes to the minor itself when it is not the
			// active version; for a major object it goes to its active version. If the active
			// version is the same object, the second connect below is skipped by the existence
			// check.
			if (!util.isMajorObject(ctx, toObjStr))
			{
				String busIdBranch = util.getActiveVersionObjectFromMinor(ctx, toObjStr);
				if ( !toObjStr.equalsIgnoreCase(busIdBranch) )
					busId = toObjStr;
				else	//minor is the active version
					busId = busIdBranch;
			}
			else
				busId = util.getActiveVersionObject(ctx, toObjStr);
				
			//
			// check existence of relationship with this object, if not exists, then create with it
			//
			if ( !util.doesRelationExist(ctx, fromObjStr, busId, relName) ) {
				_structureCreationHelper.connectBusinessObjects(ctx, busId, null, 
						fromObjStr, null, cadRelName, relationshipNode, paramMap, relParams, null);
			}
			
			// update owner information
			BusinessObject busObjMajor = new BusinessObject(busId);
			BusinessObject busObjDependent = new BusinessObject(fromObjStr);
			
			util.updateOwnerInfo(ctx,busObjMajor,busObjDependent);
		} catch(Exception e) {
			String	errorMessage = new StringBuffer("[IEFDepDocStructureHandler.connectDepDocBusObjectsForNodes] Exception:While connecting ")
			.append("business object: ")
			.append(e.getMessage()).toString();
			logger.logError(errorMessage);
			// The cause is logged and rethrown, so the caller sees the original message.
			MCADServerException.createException(e.getMessage(), e);
		}
		return bRetLocal;
	}

	public void setOverWriteObjectLStableDORel(List lsList)
	{
		_overWriteObjectList = lsList;
	}
	
/** 
	 * method to get overwrite object list for stable DORel node 
	 * @return List The List of node overwrite objects
	 */
	public List getOverWriteObjectLStableDORel()
	{
		return _overWriteObjectList;
	}
	/** 
	 * method to set logical id  vs objid hashtable from the loaded objects ( vault)
	 * @param relIDLogicalIDMapFromDB Hashtable object
	 */
	public void setRelIDLogicalIDMapFromDB(Hashtable relIDLogicalIDMapFromDB)
	{
		_relIDLogicalIDMapFromDB = relIDLogicalIDMapFromDB;
	}

	/** 
	 * method to get logical id  vs objid hashtable from the loaded objects ( vault)
	 * @return Hashtable object
	 */
	public Hashtable getRelIDLogicalIDMapFromDB()
	{
		return _relIDLogicalIDMapFromDB;
	}

	
}//End of IEFDepDocStructureHandler class
