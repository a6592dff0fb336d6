package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.IEFServerHashCodeUtil;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;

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
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.util.StringList;

/**
 * Works out the target type, name and revision of CAD objects at checkin, and moves unrecognized
 * objects over to their latest versions. Results are written back into the caller's maps and into
 * this object's tables.
 */
public class MCADCheckinPageMatrixData {


	
	protected MCADServerLogger logger = null;
	protected MCADLocalConfigObject localConfigObject = null;
	protected MCADGlobalConfigObject globalConfigObject = null;
	protected MCADIntegrationSessionData integSessionData = null;
	protected MCADMxUtil util = null;
	private MCADServerGeneralUtil serverGeneralUtil = null;
	private IEFServerHashCodeUtil serverHashUtil = null;
	private boolean isSystemCaseSensitive = true;
	protected String integrationName = "";
	
	private Hashtable familyNameInstanceListTable = null;
	
	private HashMap recognizedCADIDBusID = null;
	private HashMap unRecognizedCADIDBusID = null;
	
	private Hashtable CADIDWorkingsetInfoTable = null;
	private Hashtable cadIDFileListInfo = null;
	
	private HashMap existBusIdCADIDMap = null;
	private HashMap existTypeChangeBusIdCADIDMap = null;
	protected HashMap unRecognizedBusIdCADIDMap = null;
	protected HashMap unRecognizedTypeChangeBusIdCADIDMap = null;
	
	private boolean isGetReviseAccess = false;
    
    /**
     * Bus ids of objects recognized as latest. An id is appended once per matched object, so it
     * can appear more than once.
     */
    private List autoRecognizedList = new ArrayList();

    /**
     * Caches policy id to first revision of the policy's sequence for the life of this instance.
     * Policies without a sequence are never cached.
     */
    private Map policyFirstInSequence = new HashMap();

    /**
     * Packs the old object's data and asks the MCADIntegCheckObsolete JPO whether it is obsolete.
     * Returns the JPO's Vector: element 0 holds the details, and element 1 holds the message when
     * element 0 is "error".
     */
    public Vector getObsoleteBusInfo(Context context, BusinessObject oldBO, String majorBOId, String[] bsHashValue, String digestKey, boolean bTNRCallFromChangeOwnerOrPolicy) throws MCADException{
    	Vector jpoReturnString = null;
    	if(localConfigObject.isTurnDebugOn()){
    		logger.logDebug("[MCADCheckinPageMatrixData:MCADIntegCheckObsolete]: majorBusID= "+majorBOId+" workingSetHashcode = " + bsHashValue);
    	}
		try{
            String[] languageInfo = new String[2];
            languageInfo[0] = integSessionData.getLanguageName();
            languageInfo[1] = integrationName;

            String jpoName = "MCADIntegCheckObsolete";
            String methodName = "returnObsoleteInfo";
            
            String[] packedArgs = new String[7];
            packedArgs[0] = majorBOId;
            packedArgs[1] = oldBO.getRevision();
            // A finalized major object is compared through the revision of its active minor, not
            // through its own revision.
            if (util.isMajorObject(context, oldBO.getObjectId())  && serverGeneralUtil.isBusObjectFinalized(context, oldBO)){
            	BusinessObject minorBO = util.getActiveMinorForCDM(context, oldBO);
            	packedArgs[1] = minorBO.getRevision();
            }
            Hashtable objHashTable = serverHashUtil.getIEFMessageDigestTableForBO(context,oldBO);
            String hashValue = null;
            // The stored hash is looked up under the caller's digest key. With no table or no
            // entry, an empty hash is sent.
            if((objHashTable != null) && ((hashValue = (String)objHashTable.get(digestKey)) != null)){
            	packedArgs[2] = hashValue;
            }else{
            	packedArgs[2] = "";
            }
            BusinessObject majorBO = new BusinessObject(majorBOId);
            majorBO.open(context);
            BusinessObjectList revs = majorBO.getRevisions(context);
            majorBO.close(context);
            // Builds one "revision=finalized|" token per revision of the major object. For
            // example, A finalized and B not gives "A=true|B=false|", with a trailing bar.
            StringBuffer latestFinalStatusStrBuff = new StringBuffer();
            BusinessObject obj = null;
            for(int i=0;i<revs.size() ;i++ ){
            	obj = (BusinessObject)revs.elementAt(i);
            	obj.open(context);
            	String checkFinal = String.valueOf(serverGeneralUtil.isBusObjectFinalized(context,obj));
            	String strInfo = obj.getRevision() + "=" + checkFinal;
            	latestFinalStatusStrBuff.append(strInfo);
            	latestFinalStatusStrBuff.append("|");
            	obj.close(context);
            }
            // Only the first working-set hash is passed. packedArgs[6] repeats the digest key so
            // the JPO reads the same entry that was read here.
            packedArgs[3] = bsHashValue[0];
            packedArgs[4] = latestFinalStatusStrBuff.toString();
            packedArgs[5] = globalConfigObject.checkObsoleteAcrossRevisionsToString();
            packedArgs[6] = digestKey;
            
            logger.logDebug("MCADCheckinPageMatrixData.getObsoleteBusInfo Calling JPO method => " + jpoName + "." + methodName);
            
        	jpoReturnString = (Vector)util.executeJPO(context, jpoName, languageInfo, methodName, packedArgs, Vector.class);
            
            logger.logDebug("MCADCheckinPageMatrixData.getObsoleteBusInfo Done executing JPO method => " + jpoName + "." + methodName);
            
            if(localConfigObject.isTurnDebugOn()){
            	logger.logDebug("Checkin Enhancement executed JPO " + jpoName + " " + jpoReturnString);
            }
            String obsoleteBusDetails = "";
            // A null JPO result leaves the details empty, so it goes through the same empty-result
            // branch below.
            if(null!=jpoReturnString){
            	obsoleteBusDetails = (String)jpoReturnString.elementAt(0);
            }
           
            if ( obsoleteBusDetails.isEmpty()) {
                if (localConfigObject.isTurnDebugOn()) {
                    logger.logDebug("[MCADCheckinPageMatrixData:getObsoleteBusInfo]: obsoleteBusDetails is NULL");
                }
                MCADServerException.createException("[MCADCheckinPageMatrixData:getObsoleteBusInfo]: obsoleteBusDetails is NULL", null);
            }
            
            if ("error".equals(obsoleteBusDetails)) {
                String obsoleteBusDetailsError = (String)jpoReturnString.elementAt(1);
                MCADServerException.createException(obsoleteBusDetailsError, null);
            }
		
		}
		catch(Exception e){
			MCADServerException.createManagedException( 
					"IEF0032200101", 
					integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200101"), e);
			
		}
		logger.logDebug("MCADCheckinPageMatrixData.getObsoleteBusInfo obsoleteBusDetails = " + jpoReturnString);
		return jpoReturnString;
	}
	
	/**
	 * Fills "bustype", "busname" and "busrevision" into cadObjectDetails. It also sets
	 * "nextversion" in the entries of "revisioninfolist" when that list is present.
	 */
	public void getTNROfTargetObject(Context context, Map cadObjectDetails, String createVersionAttrMxVal, boolean isTagged) throws MCADException {
		
		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject cadObjectDetails = " + cadObjectDetails);
		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject isCadObjDetailsRequest = " + isTagged);
		try
        {
			String busNameFromPacket = ((String) cadObjectDetails.get("name"));
			String busType = ((String) cadObjectDetails.get("type"));
			String busRevision = "";
			String busType1 = "";
			
			Hashtable revisionInfoListTable = null;
			if(cadObjectDetails.containsKey("revisioninfolist"))
			{
				revisionInfoListTable = (Hashtable) cadObjectDetails.get("revisioninfolist");
				logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject revisionInfoListTable = " + revisionInfoListTable);
			}
			else
			{
				logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject No revisionInfoListTable present.");
			}
			
          	if(MCADXMLUtils.isNodeNew(cadObjectDetails))
          	{
          		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject => MCADXMLUtils.isNodeNew(cadObjectDetails) = true");
          		
          		boolean isUseBulkLoading = false;
          		String mxVersionAttrVal = ((String) cadObjectDetails.get("mxversion")).trim();
          		// Bulk loading applies to a new node only when it has no "mxversion" yet.
          		if(localConfigObject.isUseBulkLoadingEnabled(integrationName) && (mxVersionAttrVal == null || mxVersionAttrVal.equals("")))
                {
          			isUseBulkLoading = true;
                }
          		busRevision = getNewObjectRevision(context, cadObjectDetails, isUseBulkLoading);
          		busType1 = getNewObjectType(context, cadObjectDetails, isUseBulkLoading);
          		
          		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject mxVersion = " + mxVersionAttrVal);
          		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject busType = " + busType1);
                logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject busRevision = " + busRevision);
          		
          		// The "renameto" name replaces the packet name only for untagged requests, when
          		// the config option is "true", and never for family-like types.
          		if(!isTagged && globalConfigObject.AssignCADModelNameFromPartToString().equalsIgnoreCase("true") && !globalConfigObject.isTypeOfClass(busType,"TYPE_FAMILY_LIKE"))
                {
                	String newRenameToInCadDoc = (String) cadObjectDetails.get("renameto");
                	
                	logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject targetName = " + newRenameToInCadDoc);
                	
                    if(newRenameToInCadDoc!=null && newRenameToInCadDoc.length()>0)
                    {
                    	busNameFromPacket = newRenameToInCadDoc;
                    	logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject busNameFromPacket = " + busNameFromPacket);
                    }
        			
                }
          		
          		if(revisionInfoListTable != null)
          		{
          			// Only the first entry the iterator yields gets the new revision. Hashtable
          			// order is not insertion order, so with several entries the one chosen is
          			// arbitrary.
          			Iterator revisionInfoListTableItr = revisionInfoListTable.values().iterator();
        			Hashtable revisionInfoTable = (Hashtable) revisionInfoListTableItr.next();
        			revisionInfoTable.put("nextversion", busRevision);
        			logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject revisionInfoTable = " + revisionInfoTable);
          		}
          		
          	}
          	else
          	{
          		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject => in else part of MCADXMLUtils.isNodeNew(cadObjectDetails)");
          		
          		
          		String targetRevFromAssyRoot = ((String) cadObjectDetails.get("targetrev")).trim();
          		
          		busType1 = getObjectTargetType(context, cadObjectDetails, targetRevFromAssyRoot, createVersionAttrMxVal);
          		busRevision = getObjectTargetRevision(context, cadObjectDetails, targetRevFromAssyRoot, createVersionAttrMxVal);
          		
          		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject targetRev = " + targetRevFromAssyRoot);
          		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject busType = " + busType1);
                logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject busRevision = " + busRevision);
                
                if(revisionInfoListTable != null )
                {
                	Enumeration all = revisionInfoListTable.keys();
                	int counter = 0;
                	while (all.hasMoreElements())
                	{
                		counter ++;
                		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject element number = \"" + counter + "\"");
                		String revisionNumber = (String) all.nextElement();
                		Hashtable revisionInfoTable = (Hashtable) revisionInfoListTable.get(revisionNumber);
                		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject revision = " + revisionNumber);
                		logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject revisionInfoTable = " + revisionInfoTable);
                		String versionAllowed = (String)revisionInfoTable.get("versionaccess");
                		boolean isRevNext = false;
                		// The "next" key is matched both literally and by its localized field
                		// name.
                		if(revisionNumber.equalsIgnoreCase("next") || revisionNumber.equals(integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next")))
                        {
                			isRevNext = true;
                        }
                		// A next version is computed only where versioning is allowed, or for the
                		// "next" key when revise access is granted.
                		if(versionAllowed.equalsIgnoreCase("true") || (isGetReviseAccess() && isRevNext))
                		{
                			String nextTarget = "";
                			try{
                			nextTarget = getObjectTargetRevision(context, cadObjectDetails, revisionNumber,createVersionAttrMxVal);
                			}catch (MCADException e) {
                				// A failed lookup leaves an empty target; error IEF0022210640 is also recorded in the table
								if(null!=e.getErrorCode() && e.getErrorCode().equals("IEF0022210640")){
									nextTarget = "";
									revisionInfoTable.put("errorcode", e.getErrorCode());
									revisionInfoTable.put("errormessage", e.getMessage());
									
								}
							}
                			revisionInfoTable.put("nextversion", nextTarget);
                		}
                	}
                	logger.logDebug("MCADCheckinPageMatrixData.getTNROfTargetObject total number of elements procesed = \"" + counter + "\"");
                }
          		
          	}
          	
          	cadObjectDetails.put("bustype", busType1);
			cadObjectDetails.put("busname", busNameFromPacket);
			cadObjectDetails.put("busrevision", busRevision);
          	
		}
		catch(Exception exp)
		{
			String message = "[MCADCheckinPageMatrixData.getTNROfTargetObject] Exception:While creating New business object For input CAD Node: "+exp.getMessage();
			logger.logError(message);
			MCADServerException.createException(exp.getMessage(), exp);
			
			
		}
	}
	
	/**
	 * For "next", the revision is the next major revision from the existing revisions. Without
	 * bulk loading it becomes the first version string of that stream. For any other target, it is
	 * the revision to revise within that stream.
	 */
	private String getObjectTargetRevision(Context context, Map cadObjectDetails,String targetRevFromAssyRoot, String createVersionAttrMxVal) throws Exception
	{
		String busRevision = "";
    	
    	logger.logDebug("MCADCheckinPageMatrixData.getObjectTargetRevision cadObjectDetails = " + cadObjectDetails);
    	logger.logDebug("MCADCheckinPageMatrixData.getObjectTargetRevision targetRev = " + targetRevFromAssyRoot);
    	logger.logDebug("MCADCheckinPageMatrixData.getObjectTargetRevision createVersionFlag = " + createVersionAttrMxVal);
    	
    	boolean isBulkLoadUsed = localConfigObject.isUseBulkLoadingEnabled(integrationName);
    	
    	if(targetRevFromAssyRoot.equalsIgnoreCase("next"))
		{
    		String busName = getObjectName(cadObjectDetails);
        	
			busRevision = getNextMajorObjectRevision(context, cadObjectDetails, busName);
			if(!isBulkLoadUsed)
            {
            	busRevision =  MCADUtil.getFirstVersionStringForStream(busRevision);
            }

		}
    	else
    	{
    		String mxVersion = (String) cadObjectDetails.get("mxversion");
    		String mxtype = (String) cadObjectDetails.get("mxtype");
    		String oid = (String) cadObjectDetails.get("oid");
    		String isVersionObject = (String) cadObjectDetails.get("isVersionObject");
    		String lastRev = (String) cadObjectDetails.get("last");
    		String lastActiveMinorRevision = (String) cadObjectDetails.get("lastactiveminor");
    		
    		// An "mxversion" that starts with the target revision belongs to the same stream as
    		// the target.
    		if(mxVersion.startsWith(targetRevFromAssyRoot))
			{
    			// Without a new version the object keeps its current revision.
    			if(createVersionAttrMxVal.equalsIgnoreCase("false"))
				{
					busRevision = mxVersion;
				}
				else
				{
					// The oid-based lookup is used only when isVersionObject, last and oid are all
					// non-empty. Otherwise the lookup goes by type, name and version.
					if (isVersionObject != null && lastRev != null && oid != null && isVersionObject.length() != 0 && lastRev.length() != 0 && oid.length() != 0)
					{
						busRevision = util.getBusRevToReviseWithinStream(context, oid, Boolean.parseBoolean(isVersionObject), lastRev, lastActiveMinorRevision);
					}
					else
					{
						busRevision = util.getBusRevToReviseWithinStream(context, mxtype, getObjectName(cadObjectDetails), mxVersion);
					}
				}
			}
			else
			{
				String busType = (String) cadObjectDetails.get("design");
				busRevision = util.getBusRevToReviseWithinStream(context, busType, getObjectName(cadObjectDetails), targetRevFromAssyRoot);
				// When the design type has nothing in the target stream yet, the first version
				// string of that stream is used.
				if(busRevision==null || busRevision.length()<=0)
					busRevision = MCADUtil.getFirstVersionStringForStream(targetRevFromAssyRoot);
				
			}
        }
    	
    	logger.logDebug("MCADCheckinPageMatrixData.getObjectTargetRevision busRevision = " + busRevision);
    	return busRevision;
	}
    
    /**
     * Returns a type for the target revision. The current "mxtype" is kept only within the same
     * stream, without a new version, and while it is still one of the types mapped for the CAD
     * type. Every other case derives a new type.
     */
    private String getObjectTargetType(Context context, Map cadObjectDetails, String targetRevFromAssyRoot, String createVersionFlagValue) throws Exception
    {
    	String busType = "";
    	
    	
    	String cadType = (String) cadObjectDetails.get("type");
    	
    	boolean isBulkLoadUsed = localConfigObject.isUseBulkLoadingEnabled(integrationName);
    	
    	if(targetRevFromAssyRoot.equalsIgnoreCase("next"))
    	{
    		
    		busType = getNewObjectType(context, cadObjectDetails, isBulkLoadUsed);
    	}
    	else
    	{
    		String mxVersion = (String) cadObjectDetails.get("mxversion");
    		String mxtype = (String) cadObjectDetails.get("mxtype");
    		if(mxVersion.startsWith(targetRevFromAssyRoot))
			{
    			if(createVersionFlagValue.equalsIgnoreCase("false"))
				{
    				Vector mappedTypeVec = MCADUtil.getListOfActualTypes(globalConfigObject.getMappedBusTypes(cadType));
					if(!mappedTypeVec.contains(mxtype))
					{
						// false makes getNewObjectType map the design type through
						// getCorrespondingType, whatever the bulk-loading setting.
						busType = getNewObjectType(context, cadObjectDetails, false);
					}
					else
					{
						busType = mxtype;
					}
							
				}
				else
				{
					busType = getNewObjectType(context, cadObjectDetails, false);
				}
			}
			else
			{
				busType = getNewObjectType(context, cadObjectDetails, false);
				
			}
        }
    	
    	return busType;
    }

    private String getNewObjectRevision(Context context, Map cadObjectDetails, boolean isBulkLoadUsed) throws Exception {
		String targetRev = getRevisionString(context, cadObjectDetails);
		String mxVersion = (String) cadObjectDetails.get("mxversion");
		return MCADUtil.getNewObjectRevision(targetRev, mxVersion, isBulkLoadUsed);
	}

    /**
     * Starts from the "design" type. "changedmajormxtype" replaces it only when the design type is
     * not mapped for the CAD type and the chosen type is.
     */
    private String getNewObjectType(Context context, Map cadObjectDetails, boolean isBulkLoadUsed) throws Exception {
		String busType = "";
		String cadType = (String) cadObjectDetails.get("type");
		String cadDesign = (String) cadObjectDetails.get("design");
		busType = cadDesign;
		String choice = (String) cadObjectDetails.get("changedmajormxtype");
		if(choice != null && !choice.equals(""))
		{
			Vector mappedTypes = MCADUtil.getListOfActualTypes(globalConfigObject.getMappedBusTypes(cadType));
			if(!mappedTypes.contains(busType)) {
				if(mappedTypes.contains(choice)) {
					busType = choice;
				}
			}
		} 
		// With bulk loading the design type is used as it is
		if(!isBulkLoadUsed)
		{
			busType = globalConfigObject.getCorrespondingType(busType);
		}
		return busType;
	}

    /**
     * Turns "next" (literal or localized) into the first revision of the "designpolicy" sequence.
     * Any other target revision is returned trimmed.
     */
    private String getRevisionString(Context context, Map cadObjectDetails) throws Exception {
		String targetRev = ((String) cadObjectDetails.get("targetrev")).trim();
		if(targetRev.equalsIgnoreCase("next") || targetRev.equals(integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next")))
		{
			String policyId = ((String) cadObjectDetails.get("designpolicy")).trim();
	      	
	      	// The first revision in a policy's sequence is cached per policy
	      	if (!policyFirstInSequence.containsKey(policyId)) {
	            Policy policy = new Policy(policyId);
	            // For a policy without a sequence, "next" is returned unchanged and the policy is
	            // checked again on every call.
	            if (policy.hasSequence(context)) {
	            	targetRev = policy.getFirstInSequence(context);
	            	policyFirstInSequence.put(policyId, targetRev);
	            } else {
	                DECCustomHashtable info = new DECCustomHashtable(isSystemCaseSensitive);
	                info.put("NAME", policyId);
	            }
	        } else {
	            targetRev = (String)policyFirstInSequence.get(policyId);
	        }
		}
		return targetRev;
	}

    private String getObjectName(Map cadObjectDetails)
    {
    	String busName = (String) cadObjectDetails.get("name");
    	String cadType = (String) cadObjectDetails.get("type");
    	String familyName = (String) cadObjectDetails.get("familyname");
    	// Instance-like types with a family name take a name built from the family and instance
    	// names.
    	if(globalConfigObject.isTypeOfClass(cadType,"TYPE_INSTANCE_LIKE") && familyName!=null && !familyName.equals(""))
    	{
    		busName = serverGeneralUtil.getNameForInstance(familyName,busName);
    	}
    	return busName;
    }
    
    /**
     * Returns the next free revision in the major object's stream, or "" when no revisions are
     * found.
     */
    private String getNextMajorObjectRevision(Context context, Map cadObjectDetails, String busName) throws Exception
    {
    	String busRevision = "";
    	String busType = (String) cadObjectDetails.get("mxtype");
    	String mxVersion = (String) cadObjectDetails.get("mxversion");
    	String isVersionObject = (String) cadObjectDetails.get("isVersionObject");
    	String oid = (String) cadObjectDetails.get("oid");
    	String majorId = (String) cadObjectDetails.get("majorid");
    	
    	BusinessObject busObject = null;
    	Object majorBusObject = null;
    	// When isVersionObject, oid and majorid are all non-empty, "false" means oid is itself the
    	// major object. Otherwise majorid is used.
    	if (isVersionObject != null && oid != null && majorId != null && isVersionObject.length() != 0 && oid.length() != 0 && majorId.length() != 0) {
    		if(isVersionObject.equalsIgnoreCase("false")){

    			busObject = new BusinessObject(oid);
    		}
    		else{
    			busObject = new BusinessObject(majorId);
    		}
    	}
    	else{
    		// Without ids, the object is found by type, name and "mxversion". A minor object found
    		// this way is replaced by its major.
    		busObject = new BusinessObject(busType, busName, mxVersion, "");
    		String objectId = busObject.getObjectId(context);
    		if(!util.isMajorObject(context, objectId )){
    			majorBusObject = util.getMajorObjectUpdated(context, objectId).get("KEY_MAJOROBJ");
    			busObject = (BusinessObject)majorBusObject;
    		}
    	}
		BusinessObjectList busList = busObject.getRevisions(context);
		if(busList!= null && busList.size()>0){
			busRevision = util.getNextAvailableSequenceInStream(context,busList);
		}
    	return busRevision;
    }
    
	
    public Hashtable getFamilyNameInstanceListTable() {
		return familyNameInstanceListTable;
	}

	/**
	 * Moves every unrecognized object, plain or type-changed, to the latest version the JPO
	 * reports. The CAD id is recorded against the reported bus id, and both unrecognized maps are
	 * cleaned up.
	 */
	private void recognizedAsLatest(Context context) throws MCADException {
		Object jpoInputArgs = null;
		Object jpoInputArgsList = null;
		Object jpoInputArgsMap = null;
		Object bulkLoadVarArg = null;
		String attrIOTypes[] = new String[2];
		
		// The set removes ids found in both maps. Looping over the array copy, not the key sets,
		// lets entries be removed inside the loop without a ConcurrentModificationException.
		Set set = new HashSet();
		set.addAll(unRecognizedBusIdCADIDMap.keySet());
		set.addAll(unRecognizedTypeChangeBusIdCADIDMap.keySet());
		
		String[] matchingObjectIds = new String[set.size()];
		
		set.toArray(matchingObjectIds);
		
		Hashtable busIdLatestVersionTable = getBusIdLatestVersion(context, matchingObjectIds);
		String busIdBusId = "";
		String latestBusId = "";
		for(int i = 0; i < matchingObjectIds.length; i++){
			
			// Each value reads "busId|latestBusId" and is split on the first bar only.
			String[] busIdLatestVersionArray = MCADUtil.getTokensSeperatedByFirstDelimiter(
			        (String) busIdLatestVersionTable.get(matchingObjectIds[i]), "|");
			
			busIdBusId = busIdLatestVersionArray[0];
			latestBusId = busIdLatestVersionArray[1];
			String redirectedCADId = null;
			
			// The plain map is checked first. The type-change map is only consulted when the plain
			// map has no entry.
			redirectedCADId = (String)unRecognizedBusIdCADIDMap.get(matchingObjectIds[i]);
			if(redirectedCADId == null)
			{
				redirectedCADId = (String)unRecognizedTypeChangeBusIdCADIDMap.get(matchingObjectIds[i]);
			}
			// The working-set info is taken from the latest version, not from the matched object.
			populateUnrecognizedObjectHashcodeFilelistVector(context, redirectedCADId, latestBusId);
			
			
			// Objects from the plain map go to existBusIdCADIDMap, and type-changed ones go to
			// existTypeChangeBusIdCADIDMap.
			if(unRecognizedBusIdCADIDMap.containsKey(matchingObjectIds[i])){
				StringList cadIds = (StringList)existBusIdCADIDMap.get(busIdBusId);
				
				if(cadIds == null){
					cadIds = new StringList();
					existBusIdCADIDMap.put(busIdBusId,cadIds);
				}
				cadIds.add(redirectedCADId);
				recognizedCADIDBusID.put(redirectedCADId, busIdBusId);
				unRecognizedBusIdCADIDMap.remove(matchingObjectIds[i]);
				unRecognizedCADIDBusID.remove(redirectedCADId);
				
				
			}
			else{
				StringList cadIds = (StringList)existTypeChangeBusIdCADIDMap.get(busIdBusId);
				
				if(cadIds == null){
					cadIds = new StringList();
					existTypeChangeBusIdCADIDMap.put(busIdBusId,cadIds);
				}
				cadIds.add(redirectedCADId);
				recognizedCADIDBusID.put(redirectedCADId, busIdBusId);
				unRecognizedTypeChangeBusIdCADIDMap.remove(matchingObjectIds[i]);
				unRecognizedCADIDBusID.remove(redirectedCADId);
				
				
			}
			autoRecognizedList.add(busIdBusId);
		}
	}

	private Hashtable getBusIdLatestVersion(Context context, String[] matchingObjectIds) throws MCADException {
		Hashtable objectIdLatestVersionTable = null;
		String jpoInputArgs[] = null;
		try{
			// packArgs yields the two strings that carry the global config. The language name and
			// "true" follow them as the JPO's constructor arguments.
			jpoInputArgs = JPO.packArgs(globalConfigObject);
			String[] finalJPOInputArgs = new String[4];
			finalJPOInputArgs[0] = jpoInputArgs[0];
			finalJPOInputArgs[1] = jpoInputArgs[1];
			finalJPOInputArgs[2] = integSessionData.getLanguageName();
			finalJPOInputArgs[3] = "true";
			objectIdLatestVersionTable = (Hashtable)util.executeJPO(context, "MCADIntegGetLatestVersion", finalJPOInputArgs, "getLatestForObjectIds", matchingObjectIds, Hashtable.class);
		}
		catch (Exception e)
		{
			MCADServerException.createException("[MCADCheckinPageMatrixData.getBusIdLatestVersion] Exception:While calling GenerateName JPO: "+e.getMessage(), e);     
			
		}
		return objectIdLatestVersionTable;
	}
	

	/**
	 * Stores [hash, file list, ""] for the CAD id, replacing any earlier entry. The Vector is put
	 * in the table before it is filled, so the filled content is what the table holds.
	 */
	private void populateUnrecognizedObjectHashcodeFilelistVector(Context context,
			String objCADId, String objBusId) throws MCADException
	{
		Vector objectDetails = new Vector();
		CADIDWorkingsetInfoTable.put(objCADId, objectDetails);
		
		String fileList = (String)cadIDFileListInfo.get(objCADId);
		if(fileList == null)
			fileList = "";
		Hashtable objHashTable = IEFServerHashCodeUtil.getIEFMessageDigestTableForBO(objBusId);
		String hashValue = "";
		// The hash is looked up only for a non-empty file list. It can still be null when the
		// digest table has no entry for that list.
		if (!fileList.equals("") && objHashTable != null)
			hashValue = (String) objHashTable.get(fileList);
		objectDetails.insertElementAt(hashValue, 0);
		objectDetails.insertElementAt(fileList, 1);
		objectDetails.insertElementAt("", 2);
	}
	
	
}
