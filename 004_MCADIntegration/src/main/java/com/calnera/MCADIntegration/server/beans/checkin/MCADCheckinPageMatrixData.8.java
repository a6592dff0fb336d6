package com.calnera.MCADIntegration.server.beans.checkin;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>MCADCheckinPageMatrixData</code> class handles the data preparation required during the checkin command
 */
public class MCADCheckinPageMatrixData 
{
	protected MCADServerLogger logger 												= null;
	protected MCADLocalConfigObject localConfigObject								= null;
	protected MCADGlobalConfigObject globalConfigObject								= null;    
	protected MCADIntegrationSessionData integSessionData							= null;
	protected MCADMxUtil util 														= null;
	private MCADServerGeneralUtil serverGeneralUtil									= null;
	
	private boolean isSystemCaseSensitive											= true;
    
	/**
	 * Prefix prepended to revision selects to reach the active minor; it is concatenated without
	 * any separator being added.
	 */
	protected String SELECT_ON_ACTIVE_MINOR											= "";
	protected String SELECT_ATTR_FAMILY_RevisionMode								= "";
	private String labelNextName                                                    = "";
	protected String integrationName												= "";
	private String sDefaultFamRevMode 												= null;
	
    /**
     * Values are "|"-separated CAD type names, and the first token is the base CAD type.
     */
    protected Hashtable CADIDcadTypeNameTable = null;
	/**
	 * Holds the CAD XML node for each CAD id, including family nodes looked up by familyid.
	 */
	private Hashtable cadIDCadObjectsTable = null;
	//Map of Matrix Id to CAD ID
	protected HashMap unRecognizedBusIdCADIDMap = null;
	//Map of Matrix Id to CAD ID for objects whose type is to be changed
	protected HashMap unRecognizedTypeChangeBusIdCADIDMap = null;
	
    /**
     * Overwritten for each new object processed in getNewNodeDataForIds.
     */
    Hashtable preCheckinEvaluationJPOArgumentsTable = null;
    
	
	public boolean iscdmCheckin = false;


	/**
	 * Collects the data of an object that is unrecognized by Matrix and stores it in the return table under its CAD id
	 * @param context Matrix context object
	 * @param busSelect the selected data of the object
	 * @param busId the id of the object
	 * @param partFileName the file name of the object
	 * @param returnTable <code>Hashtable</code> that receives the data of the unrecognized node
	 */
	private void getUnRecognizedNodeData(Context context, BusinessObjectWithSelect busSelect, String busId, String partFileName, Hashtable returnTable) throws Exception {
            
            logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeDataForIds => objId = \""+busId+"\"");
            logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeDataForIds => fileName = \""+partFileName+"\"");
            String unusedText               = "";
            String revision                 = "--";
            String version                  = "--";
            String designPolicy             = "";
            String versionPolicy            = "";
            String unusedFlag               = "";
            String typeName                 = "";
            String matrixVersion            = "";
            String lockedBy                 = "";
            String targetRevision           = "";
            String status                   = "UNRECOGNIZED";
            String matrixStatus             = "";
            String recognizedStatus         = "UNRECOGNIZED";
            String isExists                 = "false";
            String obsolete                 = "false";
            String correspondingTypeToChange= "";
            String incomingMinorType        = "";
            String mxUuidPlaceholder        = "";
            String state                    = "--";
            String mxUuid                   = "";
            String lockIconStatus           = "unlocked";
            String description              = "";
            Hashtable unrecogNodesData      = new DECCustomHashtable(isSystemCaseSensitive);
            Vector lVersionPoliciesList     = new Vector();
            Vector lDesignPoliciesList      = new Vector();
            Vector lTargetRevisionsList     = new Vector();
            Vector customTable              = new Vector();
            
            String CADID = "";
            String unRecognizedStatus = "UNRECOGNIZED";
            
            
            if(iscdmCheckin){
            	// In CDM checkin both maps are keyed by object id plus file name. This lets one
            	// object appear once per file.
            	busId = busId + "|" + partFileName;
            	if(localConfigObject.isTurnDebugOn())logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData()"+" objId = "+busId);
            }
            // The plain unrecognized map is checked first, so an id present in both maps is never
            // treated as a type change. An id in neither map leaves CADID at its initial value.
            if(unRecognizedBusIdCADIDMap.containsKey(busId)){
            	CADID = (String)unRecognizedBusIdCADIDMap.get(busId);
            }else if(unRecognizedTypeChangeBusIdCADIDMap.containsKey(busId)){
            	// Outside CDM checkin a type-change object is shown as NEW and takes the
            	// type-change branch further down. In CDM checkin it stays UNRECOGNIZED and that
            	// branch is skipped.
            	if(!iscdmCheckin){
	            	status = "NEW";
	            	matrixStatus = "NEW";
	            	unRecognizedStatus = "UNRECOGNIZED_TYPECHANGE";
	            	CADID = (String)unRecognizedTypeChangeBusIdCADIDMap.get(busId);
            	}else{
            		status = "UNRECOGNIZED";
					unRecognizedStatus = "UNRECOGNIZED";
					matrixStatus = "";
					CADID = (String)unRecognizedTypeChangeBusIdCADIDMap.get(busId);
            	}
            }
            //Map of CAD ids to CAD type names; the first token is the base CAD type
            String selectedCadType = (String) CADIDcadTypeNameTable.get(CADID);
            // Only the first "|"-separated token is used for the class checks. For example,
            // "assembly|extra" yields "assembly".
            String selectedBaseCadType = (String) MCADUtil.getTokensFromString(selectedCadType,"|").nextElement(); 
			  
        	String existingName				= busSelect.getSelectData("name");
            String ceStamp                  = busSelect.getSelectData("cestamp");
            logger.logDebug("Looking at assumed major object => MCADCheckinPageMatrixData.getUnRecognizedNodeData => ceStamp = "+ceStamp);
            String latestRevision           = busSelect.getSelectData("last.revision");
            logger.logDebug("Looking at assumed major object => MCADCheckinPageMatrixData.getUnRecognizedNodeData => latestRevision = "+latestRevision);
            String latestVersionOfLatestRevision = busSelect.getSelectData("last.from[Latest Version].to.revision");
            logger.logDebug("Looking at assumed major object => MCADCheckinPageMatrixData.getUnRecognizedNodeData => latestVersionOfLatestRevision = "+latestVersionOfLatestRevision);
            String latestRevisionState      = busSelect.getSelectData("last.current");
            logger.logDebug("Looking at assumed major object => MCADCheckinPageMatrixData.getUnRecognizedNodeData => latestRevisionState = "+latestRevisionState);
            String lockerOfLatestRevision   = busSelect.getSelectData("last.locker");
            logger.logDebug("Looking at assumed major object => MCADCheckinPageMatrixData.getUnRecognizedNodeData => lockerOfLatestRevision = "+lockerOfLatestRevision);
            String lockedInformationOfLatestRevision    = busSelect.getSelectData("last.attribute[IEF-LockInformation]");
            logger.logDebug("Looking at assumed major object => MCADCheckinPageMatrixData.getUnRecognizedNodeData => lockedInformationOfLatestRevision = "+lockedInformationOfLatestRevision);
            String stateOfCurrentMajorObject    = busSelect.getSelectData("current");
            logger.logDebug("Looking at assumed major object => MCADCheckinPageMatrixData.getUnRecognizedNodeData => stateOfCurrentMajorObject = "+stateOfCurrentMajorObject);

            StringList lMajorRevisionList   = new StringList();
            lMajorRevisionList.clear();
            // Light mode reads at most two major revisions: index 0 is this object and index 1 is
            // the last revision. The per-revision loop depends on this order, because it reads
            // plain selects for index 0 and "last." selects for index 1.
            if(isCADObjDetailsLightMode()){
                String lCurMajorRevision    = busSelect.getSelectData("revision");
                lMajorRevisionList.add(lCurMajorRevision);
                String lLastMajorRevision   = busSelect.getSelectData("last." + "revision");
                // The comparison ignores case. Current "A" with last "B" gives two entries, while
                // "A" with "a" gives only one.
                if(false == lCurMajorRevision.equalsIgnoreCase(lLastMajorRevision))
                    lMajorRevisionList.add(lLastMajorRevision);
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => lCurMajorRevision = \""+lCurMajorRevision+"\" lLastMajorRevision = \""+lLastMajorRevision+"\"");
            }
            else{
                // get the list of Revisions for the object.
                lMajorRevisionList.addAll(busSelect.getSelectDataList("revisions"));
            }
            logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => lMajorRevisionList = \""+lMajorRevisionList+"\"");
            int lNumMajorRevisions          = lMajorRevisionList.size();
            // create a hash table for the Unrecognized nodes
            Hashtable unrecognizedNodeHT    = new DECCustomHashtable(isSystemCaseSensitive,lNumMajorRevisions);
            // loop through the Revisions and add entries into the hash table for
            // "MajorRevisionType","MajorRevision","MinorType","MinorVersion"			
            for (int revIndex=0; revIndex < lNumMajorRevisions; revIndex++) {

                String lMajorRevision   = (String)lMajorRevisionList.elementAt(revIndex);

                String lMajorRevisionType               = "";
                String lMajorRevisionPolicy             = "";
                String lMajorRevisionState              = "";
                StringList lMajorRevisionStateList      = new StringList();
                StringList lMinorRevisons               = new StringList();
                if(isCADObjDetailsLightMode()){
                    if(0 == revIndex){
                        lMajorRevisionType          = busSelect.getSelectData("type");
                        lMajorRevisionPolicy        = busSelect.getSelectData("policy");
                        lMajorRevisionState         = busSelect.getSelectData("current");
                        lMajorRevisionStateList     = busSelect.getSelectDataList("state");
                        // SELECT_ON_ACTIVE_MINOR is concatenated directly with the field name, so
                        // it must carry its own trailing separator.
                        lMinorRevisons.add(busSelect.getSelectData(SELECT_ON_ACTIVE_MINOR + "revision"));
                    }
                    else if(1 == revIndex){
                        lMajorRevisionType          = busSelect.getSelectData("last." + "type");
                        lMajorRevisionPolicy        = busSelect.getSelectData("last." + "policy");
                        lMajorRevisionState         = busSelect.getSelectData("last." + "current");
                        lMajorRevisionStateList     = busSelect.getSelectDataList("last." + "state");
                        lMinorRevisons.add(busSelect.getSelectData("last." + SELECT_ON_ACTIVE_MINOR + "revision"));
                    }
                }
                else {
                    lMajorRevisionType          = busSelect.getSelectData("revisions["+lMajorRevision+"]." + "type");
                    lMajorRevisionPolicy        = busSelect.getSelectData("revisions["+lMajorRevision+"]." + "policy");
                    lMajorRevisionState         = busSelect.getSelectData("revisions["+lMajorRevision+"]." + "current");
                    lMajorRevisionStateList.addAll(busSelect.getSelectDataList("revisions["+lMajorRevision+"]." + "state"));
                    
                    lMinorRevisons.addAll(busSelect.getSelectDataList("revisions["+lMajorRevision+"]." + SELECT_ON_ACTIVE_MINOR + "revisions"));
                }
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => minorRevisons = \""+lMinorRevisons+"\"");
                String finalizationState            = globalConfigObject.getFinalizationState(lMajorRevisionPolicy);
                boolean isObjectFinalized           = false;
                // Document-like types are never treated as finalized. Their revisions therefore
                // always go through the minor-revision branch.
                if (!(globalConfigObject.isTypeOfClass(selectedBaseCadType, "TYPE_DOCUMENT_LIKE"))) {
                    // Finalized means the current state sits at or after the finalization state in
                    // the policy's state order. With states [Preliminary, Review, Release] and
                    // finalization state Release, Review gives 1 >= 2 (false) and Release gives 2
                    // >= 2 (true). If the finalization state is not in the list its index is -1,
                    // so every state counts as finalized.
                    isObjectFinalized = (lMajorRevisionStateList.lastIndexOf(lMajorRevisionState) >=
                                         lMajorRevisionStateList.lastIndexOf(finalizationState));
                }
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => isFinalized = \""+isObjectFinalized+"\"");
                if (isObjectFinalized) {
                    // add the major revision entry
                    addToUnrecoginzedNodeData(unrecognizedNodeHT, lMajorRevisionType, lMajorRevision, "", isObjectFinalized);
                }
                    
                // check for Live collaboration/Concurrent Versioning
                if (globalConfigObject.isCreateVersionObjectsEnabled() || !isObjectFinalized) {
                    if (null != lMinorRevisons)
                    {
                        for (int versionIndex=0; versionIndex < lMinorRevisons.size(); versionIndex++) {

                            String lMinorRevision   = (String)lMinorRevisons.elementAt(versionIndex);
                            String lObjectType      = "";
                            if(isCADObjDetailsLightMode()){
                                lObjectType         = busSelect.getSelectData(SELECT_ON_ACTIVE_MINOR + ".type");
                            }
                            else {
                                lObjectType         = busSelect.getSelectData("revisions["+lMajorRevision+"]."  +
                                                        SELECT_ON_ACTIVE_MINOR + "revisions["+lMinorRevision+"]" + ".type");
                            }
                            logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => minorType = \""+lObjectType+"\"");
                            String lMinorRevisionMinorPart      = MCADUtil.getVersionFromMinorRevision(lMajorRevision, lMinorRevision);
                            // add the minor puid entry
                            logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => majorRevision = \""+lMajorRevision+"\" minorRevision = \""+lMinorRevision+"\" minorVersion = \""+lMinorRevisionMinorPart+"\"");
                            // Minors whose type matches the corresponding type of the major are
                            // grouped under the major type. Any other minor is grouped under the
                            // corresponding type of its own type.
                            if (util.getCorrespondingType(context,lMajorRevisionType).equals(lObjectType)) {
                                addToUnrecoginzedNodeData(unrecognizedNodeHT, lMajorRevisionType, lMajorRevision, lMinorRevisionMinorPart, isObjectFinalized);
                            }
                            else {
                                // now try reconstructing the design name from the minor type
                                addToUnrecoginzedNodeData(unrecognizedNodeHT, util.getCorrespondingType(context, lObjectType),
                                                          lMajorRevision, lMinorRevisionMinorPart, isObjectFinalized);
                            }

                        }
                    }
                    else {
                        // just add the correspnding design by trying to reconstruct the design type
                        // from the current major type.
                        if (!isObjectFinalized) {
							addToUnrecoginzedNodeData(unrecognizedNodeHT, lMajorRevisionType, lMajorRevision, "", isObjectFinalized);
                        }
                    }
                }
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => majorRevision = \""+lMajorRevision+"\"");
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => majorRevisonType = \""+lMajorRevisionType+"\"");
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => majorRevisonPolicy = \""+lMajorRevisionPolicy+"\"");
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => majorRevisonState = \""+lMajorRevisionState+"\"");
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => majorRevisonStateList = \""+lMajorRevisionStateList+"\"");
                logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeData => minorRevisons = \""+lMinorRevisons+"\"");
            }
			// now get the first object in the list
			Vector desginNamesList = MCADUtil.getKeysList(unrecognizedNodeHT);
			// If no revisions were read, the key list is empty. elementAt(0) then throws
			// ArrayIndexOutOfBoundsException out of this method.
			String firstDesignName = (String)desginNamesList.elementAt(0);	
	
					String designName = firstDesignName;
					// Keep the original first key here because designName may be replaced in the
					// type-change branch. The Unrecognized* entries below must still read
					// unrecognizedNodeHT by the key that actually exists in it.
					String FirstDesignName = firstDesignName;
					String unrecognizedDesignNamesList = designName;
					Vector designNames = desginNamesList;
					
					
					if(unRecognizedStatus.equalsIgnoreCase("UNRECOGNIZED_TYPECHANGE")){
						designNames = getMappedBusTypesForCADType(selectedBaseCadType);
						designName = (String)designNames.elementAt(0);
						isExists = "false";
						lDesignPoliciesList = getPolicyListForType(designName);
						// The CAD node for CADID must be present in cadIDCadObjectsTable, or this
						// line throws NullPointerException. A missing mx_type attribute is handled
						// and becomes "".
						String CATInterfaceType=((IEFXmlNode)cadIDCadObjectsTable.get(CADID)).getAttribute("mx_type");
						if(CATInterfaceType != null)
							CATInterfaceType = CATInterfaceType.trim();
						else
							CATInterfaceType = "";
						// A design type named by mx_type is used only if it is one of the bus
						// types mapped to the base CAD type. Otherwise the first mapped type is
						// kept.
						if(designNames.contains(CATInterfaceType)) designName = CATInterfaceType;
						
						
						incomingMinorType = util.getCorrespondingType(context, designName);
						correspondingTypeToChange = designName;
						// If the chosen design type already holds revisions of this object, the
						// row reverts to UNRECOGNIZED instead of NEW.
						if(unrecognizedNodeHT.containsKey(designName)){
							status = "UNRECOGNIZED";
							matrixStatus = "";
						}
						unrecognizedDesignNamesList = firstDesignName;
						// Version policies come from the first mapped type, even when mx_type
						// selected a different design type.
						lVersionPoliciesList = getPolicyListForType(getCorrespondingTypeForBusType(context,(String)designNames.elementAt(0))); // Get the minor type from the major type			
						// firstElement throws NoSuchElementException when the type has no default
						// policy.
						designPolicy = (String)getDefaultPoliciesForType(designName).firstElement();
						versionPolicy = util.getRelatedPolicy(context,designPolicy);
						
						targetRevision = integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next");
						// Bulkloading!
						if (localConfigObject.isUseBulkLoadingEnabled(integrationName))
							version = "0";
					}
					
            // FTRevisionMode is filled only when a default family revision mode is configured and
            // the base CAD type is family-like.
            if (null != sDefaultFamRevMode && !"".equals(sDefaultFamRevMode))
            {
            	if (true == globalConfigObject.isTypeOfClass(selectedBaseCadType, "TYPE_FAMILY_LIKE")) {
            		unRecogNodesData.put("FTRevisionMode",busSelect.getSelectData(SELECT_ATTR_FAMILY_RevisionMode));
            	}
            }
            
            
            unRecogNodesData.put("cestamp", ceStamp);
            unRecogNodesData.put("latestRevision", latestRevision);
            unRecogNodesData.put("latestVersionOfLatestRevision", latestVersionOfLatestRevision);
            unRecogNodesData.put("latestRevisionState", latestRevisionState);
            unRecogNodesData.put("lockerOfLatestRevision", lockerOfLatestRevision);
            unRecogNodesData.put("lockedInformationOfLatestRevision", lockedInformationOfLatestRevision);
            unRecogNodesData.put("stateOfCurrentMajorObject", stateOfCurrentMajorObject);


            // put values into the return HashMap
            unRecogNodesData.put("Design", designName);
            unRecogNodesData.put("UnrecognizedDesign",unrecognizedDesignNamesList);
            unRecogNodesData.put("Type", typeName);
            unRecogNodesData.put("Name", existingName);
			unRecogNodesData.put("Revision", revision);
			unRecogNodesData.put("Version",version);
			unRecogNodesData.put("MatrixVersion",matrixVersion);
			unRecogNodesData.put("IsExists", isExists);
			unRecogNodesData.put("MatrixStatus", matrixStatus);
			
			unRecogNodesData.put("RecognizedStatus", recognizedStatus);
			unRecogNodesData.put("Status", status);
			unRecogNodesData.put("DesignPolicy", designPolicy);
			unRecogNodesData.put("VersionPolicy", versionPolicy);
			unRecogNodesData.put("TargetRevision",targetRevision);
			unRecogNodesData.put("LockedBy", lockedBy);
			unRecogNodesData.put("Obsolete", obsolete);
			unRecogNodesData.put("DesignsList", designNames);
			unRecogNodesData.put("LockIconStatus",lockIconStatus);
			unRecogNodesData.put("DesignPoliciesList",lDesignPoliciesList);
			unRecogNodesData.put("VersionPoliciesList",lVersionPoliciesList);
			unRecogNodesData.put("TargetRevisionsList",lTargetRevisionsList);
			unRecogNodesData.put("CorrespondingTypeToChange",correspondingTypeToChange);
			unRecogNodesData.put("IncomingMinorType",incomingMinorType);
			unRecogNodesData.put("state", state);
			unRecogNodesData.put("MxUUID", mxUuid);
			unRecogNodesData.put("Description", description);

			// This takes the first major revision in insertion order and the first entry of its
			// minor list. For a finalized revision that entry is the empty minor part added for
			// the major itself. For example, a finalized revision A with version objects enabled
			// gives ["", "1", "2"], so UnrecognizedVersion is "".
			unRecogNodesData.put("UnrecognizedRevision", (String)((Vector)((Hashtable)unrecognizedNodeHT.get(FirstDesignName)).get("SortedRevisions")).elementAt(0));
			unRecogNodesData.put("UnrecognizedVersion", (String)((Vector)((Hashtable)unrecognizedNodeHT.get(FirstDesignName)).get((String)((Vector)((Hashtable)unrecognizedNodeHT.get(FirstDesignName)).get("SortedRevisions")).elementAt(0))).elementAt(0));

			unRecogNodesData.put("UnrecognizedRevisionsList", (Vector)((Hashtable)unrecognizedNodeHT.get(FirstDesignName)).get("SortedRevisions"));
			unRecogNodesData.put("UnrecognizedVersionsList",(Vector)((Hashtable)unrecognizedNodeHT.get(FirstDesignName)).get((String)((Vector)((Hashtable)unrecognizedNodeHT.get(FirstDesignName)).get("SortedRevisions")).elementAt(0)));
			
			unRecogNodesData.put("UnrecognizedDesignsList", desginNamesList);
			
			unRecogNodesData.put("UnrecognizedNodeData", unrecognizedNodeHT);
			
            // This replaces the TargetRevisionsList put above with a new empty list.
            unRecogNodesData.put("TargetRevisionsList", new Vector(1));

            unRecogNodesData.put("CustomTable", customTable);
            unRecogNodesData.put("CueClass", "");
            unRecogNodesData.put("objectcreated","");
            unRecogNodesData.put("objectmodified","");
            unRecogNodesData.put("filemodified","");
            
            // The subclass hook runs after all standard keys are set, so it can overwrite any of
            // them.
            this.getExtendedUnRecognizedNodeDataForIds(busSelect, unRecogNodesData);
            
            // An existing row for the same CADID in returnTable is replaced.
            returnTable.put(CADID,unRecogNodesData);

        
        logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeDataForIds => returnTable = \""+returnTable+"\"");
	}
        
    /**
     * This method prepares unrecognizedData for the same.
     * In order to get any required data, update the Select Lists used by this method
     */
    protected void getExtendedUnRecognizedNodeDataForIds(BusinessObjectWithSelect busSelect, Hashtable unRecogNodesData){
    }
    
    /**
     * Use this method to get the list of extended Business SelectList used in 'getExtendedUnRecognizedNodeDataForIds' method
     */
    protected void getExtendedBusSelectListForUnRecognizedNodeData(StringList pBusSelect){
    }
        
	/**
	 * Adds the data associated with the unrecognized hashtable and update the return hashtable with the newly added data
	 * @param unrecognizedNodeHT the <code>Hashtable</code> that holds the unrecognized node information
	 * @param pType the <code>String</code> containing the Type information
	 * @param pMajorPart the <code>String</code> containing the major part information
	 * @param pMinorPart the <code>String</code> containing the miinor part information
	 * @param isFinalized isFinalized the <code>boolean</code> containing the isFinalized value
	 */
	private void addToUnrecoginzedNodeData(Hashtable unrecognizedNodeHT,String pType,String pMajorPart,String pMinorPart,boolean isFinalized) {

		// get the contents of the hashtable
		Hashtable unrecognizedNode = null;
		Vector sortedMajorRevisionList = null;
		Vector minorRevisionList = null;
        
		if (unrecognizedNodeHT.containsKey(pType)) {
			// a similar type already exists, so add a new major revision
			unrecognizedNode = (Hashtable)unrecognizedNodeHT.get(pType);
			// Node layout: each major revision maps to its Vector of minor parts, and
			// "SortedRevisions" holds the majors in insertion order. The list is not sorted by
			// this method.
			sortedMajorRevisionList = (Vector)unrecognizedNode.get("SortedRevisions");
			// check if this major revision also exists
			if (unrecognizedNode.containsKey(pMajorPart)) {
				// a revision table exists in the list, so just add a new minor revision
				minorRevisionList = (Vector)unrecognizedNode.get(pMajorPart);
				// On an existing major revision the minor part is appended without the
				// labelNextName check. A non-finalized major built from "1" and then "2" therefore
				// ends up as ["1", labelNextName, "2"].
				minorRevisionList.addElement(pMinorPart);
			}
			else {
				// get a new Vector for the minor revisions
				minorRevisionList = new Vector();
				minorRevisionList.addElement(pMinorPart);
				// add a new entry into the unreocgnized node table and the sorted major revisons vector
				if(localConfigObject.isUseBulkLoadingEnabled(integrationName) && false == isFinalized)
                    minorRevisionList.addElement(labelNextName);
                    
				unrecognizedNode.put(pMajorPart,minorRevisionList);
				sortedMajorRevisionList.addElement(pMajorPart);				
			}
		}
		else {
			// creat a Vector containing all the minor revisions
			minorRevisionList = new Vector();
			minorRevisionList.addElement(pMinorPart);
            // In bulk loading, a non-finalized major revision gets labelNextName after its first
            // minor part.
            if(localConfigObject.isUseBulkLoadingEnabled(integrationName) && false == isFinalized)
                minorRevisionList.addElement(labelNextName);
			// create a Vector for the major revisions
			sortedMajorRevisionList = new Vector();
			sortedMajorRevisionList.addElement(pMajorPart);
			// add an entry into the unrecognized node table
			unrecognizedNode = new DECCustomHashtable(isSystemCaseSensitive);
			unrecognizedNode.put(pMajorPart,minorRevisionList);
			unrecognizedNode.put("SortedRevisions",sortedMajorRevisionList);
			unrecognizedNodeHT.put(pType,unrecognizedNode);
            
            if(localConfigObject.isUseBulkLoadingEnabled(integrationName)){
                // In bulk loading, every new design gets labelNextName as an extra major revision
                // with an empty minor list. Majors added later land after it, for example [A,
                // labelNextName, B].
                sortedMajorRevisionList.addElement(labelNextName);
                unrecognizedNode.put(labelNextName, new Vector());
            }
		}
	}

    /**
     * Builds one row per CAD id for objects that are new to the database, keyed by CAD id. Each id
     * must have a node in cadIDCadObjectsTable, or the attribute read below throws
     * NullPointerException.
     */
    private Hashtable getNewNodeDataForIds(Context context, Set ids) throws Exception{
        
        Iterator itr = ids.iterator();
        // Sized to the number of ids because exactly one row is put per id.
        Hashtable returnTable = new DECCustomHashtable(isSystemCaseSensitive,ids.size());
        String CADID;
        try{
            while(itr.hasNext()){
                CADID = (String) itr.next();
                IEFXmlNode node = (IEFXmlNode)cadIDCadObjectsTable.get(CADID);
                Hashtable newNodeData = new DECCustomHashtable(isSystemCaseSensitive);
                String designType = "";
                String revision = "--";
                String name = "";
                String version = "--";
                String designPolicy = "";
                String versionPolicy = "";
                String type = "";
                String matrixVersion = ""; 
                String lockedBy = "";
                String failure = "";
                String matrixStatus = ""; 
                String recognizedStatus = ""; 
                String mxUUID = ""; 
                String isExists = "false"; 
                String obsolete = "false"; 
                String correspondingTypeToChange = "";
                String incomingMinorType = "";
                String unrecognizedDesign = "";
                String state = "--";
                String description = "";
                String targetRevision = "";
                String lockIconStatus = "unlocked";
                String objectCreated = "";
                String unrecognizedType=node.getAttribute("type");
                String objectModified = "";
                String fileModified = "";
                Vector customTable = new Vector();
                Vector targetRevisionList = new Vector();
                Vector designsList = getMappedBusTypesForCADType(unrecognizedType);
                String status ="NEW";
                String matrixstatus = "NEW";
                String unrecognizedStatus = "NEW";
                
                String mxType=node.getAttribute("mx_type");
                if(mxType != null)
                	mxType = mxType.trim();
                else
                	mxType = "";
                String busType = "";
                // An mx_type that is among the mapped bus types wins. Otherwise the first mapped
                // type is used, so the mapped list must not be empty.
                if(designsList.contains(mxType)) busType = mxType;
                else busType = (String) designsList.elementAt(0);
                
                Vector designPoliciesList = getPolicyListForType(busType);
                Vector versionPoliciesList = new Vector();
                // Version policies are kept parallel to design policies by index. Entry i is the
                // related policy of design policy i.
                for(int i=0;i<designPoliciesList.size();i++){
                	String busPolicy = (String)designPoliciesList.elementAt(i);
                	String versionPolicy1 = util.getRelatedPolicy(context,busPolicy);
                	versionPoliciesList.add(versionPolicy1);
                }
                
                // CDM checkin uses the chosen bus type directly. Otherwise the design type is the
                // corresponding type of the first mapped type, whatever mx_type chose.
                if(iscdmCheckin)
                	designType = busType;
                else
                	designType = getCorrespondingTypeForBusType(context,(String)designsList.elementAt(0));
                designPolicy = (String)getDefaultPoliciesForType(busType).firstElement();
                versionPolicy = util.getRelatedPolicy(context,designPolicy);    
                if(globalConfigObject.isTypeOfClass(unrecognizedType, "TYPE_INSTANCE_LIKE")){
                    String familyId = node.getAttribute("familyid");
                    // Instance names are built from the family node's name. familyid must
                    // therefore name a node in cadIDCadObjectsTable.
                    String familyName=((IEFXmlNode)cadIDCadObjectsTable.get(familyId)).getAttribute("name");
					name = serverGeneralUtil.getNameForInstance(familyName, node.getAttribute("name"));
                }else{
                    name = node.getAttribute("name");
                }
                targetRevision = integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next");
                // Bulk loading leaves Version empty for new objects, while the unrecognized path
                // sets it to "0".
                if(localConfigObject.isUseBulkLoadingEnabled(integrationName))
                    version = "";
                newNodeData.put("Design", busType);
                newNodeData.put("UnrecognizedDesign",unrecognizedDesign);
                newNodeData.put("Type", type);
                newNodeData.put("Name", name);
                newNodeData.put("Revision", revision);
                newNodeData.put("Version",version);
                newNodeData.put("MatrixVersion",matrixVersion);
                newNodeData.put("IsExists", isExists); 
                newNodeData.put("MatrixStatus", matrixstatus);
                newNodeData.put("RecognizedStatus", recognizedStatus);
                newNodeData.put("Status", status);
                newNodeData.put("DesignPolicy",designPolicy);
                newNodeData.put("VersionPolicy",versionPolicy);
                newNodeData.put("TargetRevision",targetRevision);
                newNodeData.put("LockedBy", lockedBy);
                newNodeData.put("Obsolete", obsolete);
                newNodeData.put("DesignsList",designsList);
                newNodeData.put("LockIconStatus", lockIconStatus);
                newNodeData.put("DesignPoliciesList",designPoliciesList);
                newNodeData.put("VersionPoliciesList",versionPoliciesList);
                newNodeData.put("TargetRevisionsList",targetRevisionList);
                newNodeData.put("CorrespondingTypeToChange",correspondingTypeToChange);
                newNodeData.put("IncomingMinorType",incomingMinorType);
                newNodeData.put("state",state);
                newNodeData.put("MxUUID",mxUUID);
                newNodeData.put("Description",description);
				newNodeData.put("objectcreated",objectCreated);
                newNodeData.put("objectmodified",objectModified);
                newNodeData.put("filemodified",fileModified);
				// WorkingSetDirList is present only under read-only file behaviour, so readers
				// must allow the key to be absent.
				if (globalConfigObject.isFileReadOnlyBehaviour())
					newNodeData.put("WorkingSetDirList", "");	
				newNodeData.put("CustomTable",customTable);
				newNodeData.put("CueClass", "");
                this.getExtendedNewNodeDataForIds(context,newNodeData,node);
                // The field is reassigned on every pass. After the loop it holds the arguments for
                // the last id visited, and the iteration order is that of the given Set.
                preCheckinEvaluationJPOArgumentsTable = getPreCheckinEvaluationArgumentsTable(CADID,
                        name,unrecognizedType,matrixVersion,unrecognizedStatus);
                returnTable.put(CADID, newNodeData);
            }
        }catch(Exception e){
            MCADServerException.createManagedException("IEF0032200057",integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200057"), e);
        }
        
        
        
        return returnTable;
    }
}
