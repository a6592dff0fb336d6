package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.IEFNamedTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Access;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * The MCADCheckinPageMatrixData class contains methods that help in creation of
 * data for Checkin Page into IEFNamedTables
 * 
 */

public class MCADCheckinPageMatrixData {

	protected MCADServerLogger logger						= null;
	protected MCADGlobalConfigObject  globalConfigObject						= null;
	protected MCADIntegrationSessionData integSessionData				= null;
	protected MCADMxUtil  util									= null;
	private MCADServerGeneralUtil  serverGeneralUtil						= null;
	
	/**
	 * Passed to DECCustomHashtable to decide whether bus type keys compare case-sensitively.
	 */
	private boolean isSystemCaseSensitive								= true;
	
	/**
	 * Maps each CAD type to a Vector of bus type names. It must be set before
	 * getDesignTypesVersionTypesMapping, which casts every value to Vector.
	 */
	private Hashtable cadTypeMappedBusTypesTable						= null;

	/**
	 * Relationship name spliced into "to[...].from.id" selects to list a major revision's minors.
	 * It must be set before the bus-select method runs.
	 */
	private String   REL_VERSION_OF										= "";
	
	/**
	 * Select for the lock-information attribute. It is used bare for the selected revision and
	 * prefixed with "last." or "revisions[rev]." for the others.
	 */
	protected  String SELECT_ATTR_IEFLOCKINFORMATION             = "";

	/**
	 * Prefix placed before the "id" and "revision" selects, so those values are read through it
	 * rather than from the major itself.
	 */
	protected String SELECT_ON_LATEST_MINOR                  = "";
	
	/**
	 * Held as text. Only a case-insensitive "false" drops finalized non-selected revisions from
	 * the lock table.
	 */
	protected String isCADObjectDetailsRequest                 = "false";

	/**
	 * When true, both finalization checks in getStreamLockInfoTable use the CDM variant.
	 */
	public boolean iscdmCheckin                                 = false;
	
	private boolean isGetReviseAccess                  = false;	
	
	/**
	 * Method to get the IEFNamedTable object containing information on various
	 * structure nodes for Stream Checkin. This object is created from BusinessObjectWithSelect objects.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param busSelMajor
	 *            the BusinessObject object for the major of the item whose lock
	 *            information is to be obtained
	 * @param busSelMinor
	 *            the BusinessObject object for the minor of the above major
	 *            selected
	 * @param targetRevsList
	 *            the list into which the target revisions are to be added
	 * @param objectName
	 *            the name of the object
	 * @param objTargetRevBuffer
	 *            the buffer which contains the target revision for save.
	 * @param node
	 *            the IEFXmlNode object containing information about the
	 *            structure node .
	 */

	   public IEFNamedTable getStreamLockInfoTableFromBusSelectsFromMinor(Context context,
	            BusinessObjectWithSelect busSelMinor, BusinessObjectWithSelect busSelMajor, Vector targetRevsList, String objectName,
	            StringBuffer objTargetRevBuffer, IEFXmlNode node) throws MCADException
	    {

	    	
	    	// Each row is keyed by a major revision and holds ten columns in this order:
	    	// lock-allowed flag, locker, lock status, lock-and-unlock access, object id, finalized
	    	// flag, minor revision, associated revision (always ""), lock information, access
	    	// list. The trailing "Next" row uses the same layout, so a change to one layout must
	    	// be mirrored in the other and in getStreamLockInfoTable.
	    	logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor: Start");
	        IEFNamedTable streamLockInfoTable                       = null;
	        boolean isTypeInstance                               = false;
	        
	        	streamLockInfoTable					= new IEFNamedTable(10);	
	        	
	            boolean isMajorFinalized		                     = false;
	            String lblinkedRevision             	                 = "";
	            boolean isMajorRevCreationEnabled     = globalConfigObject.isMajorRevCreationEnabled();
	            
	            isTypeInstance                                   = globalConfigObject.isTypeOfClass(node.getAttribute("type") , "TYPE_INSTANCE_LIKE");
	            
		        // Lock information is compared against "machine|directory", for example
		        // "PC1|/work" for machine PC1 and directory /work. An exact string match is needed
		        // when lock location is enforced.
		        String clientMachineName                        = new StringBuffer(integSessionData.getClientMachineName()).append("|")
	                                                                   .append(MCADUtil.getDirNameFromCadObjectNode(node)).toString();
	            String fileName                                  = MCADUtil.getFileNameFromCadObjectNode(node);
	            
	            // Turns false only on the selected revision: when the lock location does not
	            // match, or when another user holds the lock while location is enforced. It
	            // becomes the first column of the "Next" row.
	            boolean lockAllowedForEnforceOption                  = true;
	            
            try
            {
            	// Revision of the selected major. The row whose revision equals it, ignoring case,
            	// follows the selected-revision rules below.
            	String lCurrentObjID = busSelMajor.getSelectData("revision");
            	StringList lMajorObjectRevisionsList = new StringList();
            	lMajorObjectRevisionsList.clear();
            	
                   // Light mode reads only the selected revision and the latest one. Selected "B"
                   // with latest "C" gives ["B","C"], while selected "C" gives just ["C"]. The
                   // loop below depends on this order: index 0 reads the plain selects and index 1
                   // reads the "last." selects.
                   if (isCADObjDetailsLightMode()) {
                	   String lCurrentMajorObjID = busSelMajor.getSelectData("revision");
                	   lMajorObjectRevisionsList.add(lCurrentMajorObjID);
                	   
                	   String lLastMajorObjID = busSelMajor.getSelectData("last.revision");
                	   
                	   if (false == lCurrentMajorObjID.equalsIgnoreCase(lLastMajorObjID)) {
                	      lMajorObjectRevisionsList.add(lLastMajorObjID);
                       }
                	   logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor => lCurrentMajorObjID = \""+lCurrentMajorObjID+"\" lLastMajorObjID = \""+lLastMajorObjID+"\"");
                   } else {
               	      // Full mode lists every revision and reads each one through
               	      // "revisions[rev]." selects.
               	      lMajorObjectRevisionsList.addAll((matrix.util.List)busSelMajor.getSelectDataList("revisions"));
                   }
            	
                    logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor => majorObjectRevisions = \""+lMajorObjectRevisionsList+"\"");
                    String lockInfoForSelctedRev ="";
                    String selectedRevisionLocker = "";
                    
                    // Rows that need no per-access filtering get this single-entry list instead of
                    // the parsed access tokens.
                    ArrayList allAccess = new ArrayList<String>();
                    allAccess.add("all");
                                        
                    int lMajorObjectRevisionsListSize = lMajorObjectRevisionsList.size();
                    logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor => majorObjectRevisionsListSize = \""+lMajorObjectRevisionsListSize+"\"");
                    
                    for (int j =0;j<lMajorObjectRevisionsListSize;j++) {
                    
                        	String majorObjectRevision = (String)lMajorObjectRevisionsList.elementAt(j);
                        String associatedRevision = "";
                        String mjLocker = "";
                        String accessStr = "";
                        String majorObjectID = "";
                        String minorObjectRevision = "";
                               String currentPolicy = "";
                               StringList stateList = new StringList();
                               String mjCurrentState = "";
                               String lblockInformation = "";
                               
                               if (isCADObjDetailsLightMode()) {
         	   
         	   // In light mode index 0 is always the selected revision, so its data comes from
         	   // selects on busSelMajor itself.
         	   if (0 == j ) {
         		   mjLocker = busSelMajor.getSelectData("locker");
         		   accessStr = busSelMajor.getSelectData("current.access");
         		   majorObjectID = busSelMajor.getSelectData(SELECT_ON_LATEST_MINOR+"id");
         		   minorObjectRevision = busSelMajor.getSelectData(SELECT_ON_LATEST_MINOR+"revision");
         		   currentPolicy = busSelMajor.getSelectData("policy");
         		   stateList.addAll((matrix.util.List)busSelMajor.getSelectDataList("state"));
         		   mjCurrentState = busSelMajor.getSelectData("current");
         		  lblockInformation = busSelMajor.getSelectData(SELECT_ATTR_IEFLOCKINFORMATION);
         	   }
         	   else if (1 == j ) {
         		   // Index 1 exists only when the latest revision differs from the selected one.
         		   mjLocker = busSelMajor.getSelectData("last.locker");
         		   accessStr = busSelMajor.getSelectData("last.current.access");
         		   majorObjectID = busSelMajor.getSelectData("last."+SELECT_ON_LATEST_MINOR+"id");
         		   minorObjectRevision = busSelMajor.getSelectData("last."+SELECT_ON_LATEST_MINOR+"revision");
         		   currentPolicy = busSelMajor.getSelectData("last.policy");
         		   stateList.addAll((matrix.util.List)busSelMajor.getSelectDataList("last.state"));
         		   mjCurrentState = busSelMajor.getSelectData("last.current");
         		  lblockInformation = busSelMajor.getSelectData("last."+SELECT_ATTR_IEFLOCKINFORMATION);
         	   }
               } else {
         	   mjLocker = busSelMajor.getSelectData("revisions["+majorObjectRevision+"].locker");
         	   accessStr = busSelMajor.getSelectData("revisions["+majorObjectRevision+"].current.access");
         	   majorObjectID = busSelMajor.getSelectData("revisions["+majorObjectRevision+"]."+SELECT_ON_LATEST_MINOR+"id");
         	   minorObjectRevision = busSelMajor.getSelectData("revisions["+majorObjectRevision+"]."+SELECT_ON_LATEST_MINOR+"revision");
         	   currentPolicy = busSelMajor.getSelectData("revisions["+majorObjectRevision+"].policy");
         	   stateList.addAll((matrix.util.List)busSelMajor.getSelectDataList("revisions["+majorObjectRevision+"].state"));
         	   mjCurrentState = busSelMajor.getSelectData("revisions["+majorObjectRevision+"].current");
         	  lblockInformation = busSelMajor.getSelectData("revisions["+majorObjectRevision+"]."+SELECT_ATTR_IEFLOCKINFORMATION);
               }
                        ArrayList<String> A_CurrentAccess	         = new ArrayList<String>();
                        // current.access arrives as one comma-separated string, and every hasAcess
                        // check runs against the split tokens.
                        StringTokenizer tokenString               = new StringTokenizer(accessStr,",");
                        while(tokenString.hasMoreTokens()) {
                			A_CurrentAccess.add(tokenString.nextToken());
                		}
                        
                        boolean isMnrFinalized = false;
                        
                        // Document-like types keep isMnrFinalized false, so they are never skipped
                        // and never marked finalized here.
                        if(!globalConfigObject.isTypeOfClass(node.getAttribute("type"), "TYPE_DOCUMENT_LIKE")) {

                           // Finalized means the current state sits at or after the policy's
                           // finalization state in the policy's state list.
                           isMnrFinalized = (stateList.lastIndexOf(mjCurrentState) >= stateList.lastIndexOf(globalConfigObject.getFinalizationState(currentPolicy)));
                                  logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor => currentState = \""+mjCurrentState+"\" stateList = \""+stateList+"\"");
                                  logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor => isFinalized = \""+isMnrFinalized+"\"");
                              
                         }
                               
            
                            Vector streamLockInfoVector = new Vector(11);

                        if (majorObjectRevision.equalsIgnoreCase(lCurrentObjID)) {
                    	  // The selected revision reports the minor that was passed in, not the
                    	  // latest minor read above.
                    	  minorObjectRevision = busSelMinor.getSelectData("revision");
                        		// Saved for the "Next" row, which shows them only when lock
                        		// location is enforced.
                        		lockInfoForSelctedRev = lblockInformation;
                    	  selectedRevisionLocker = mjLocker;
                        		boolean isBatchFromEIBatchProcess = false;
                        // When the batch processor flag reads "true" in any case, lock is allowed
                        // for the selected revision and none of the checks below run.
                        if(null != context.getCustomData("isBatchprocessorStarted")){
                               isBatchFromEIBatchProcess = new Boolean(context.getCustomData("isBatchprocessorStarted"));
                        }
                        if(isBatchFromEIBatchProcess){
                         		streamLockInfoVector.addElement("true");
                        }else {
                        	// Lock is offered only if the revision is unlocked or locked by the
                        	// current user, checkin access exists when a file name is present, and
                        	// lock access exists.
                        	if("".equals(mjLocker) || mjLocker.equals(context.getUser())) {
                            	if(fileName.equals("") || MCADUtil.hasAcess(A_CurrentAccess,"checkin"))
                            	{
                            		if(MCADUtil.hasAcess(A_CurrentAccess,"lock")) 
                            		{                    
                            			// Instance-like types are exempt from the lock-location
                            			// match.
                            			if(globalConfigObject.isEnforceLockLocation() && !isTypeInstance && !clientMachineName.equals(lblockInformation))
                                		{
                                			 streamLockInfoVector.addElement("false"); 
                                             lockAllowedForEnforceOption = false;
                                        }else {
                                        	String finalizationState = globalConfigObject.getReleasedState(currentPolicy);
                                    
                                            // Outside solution-based environments, a revision in
                                            // its released state is not lockable unless the user
                                            // still holds modify or one of the connect or
                                            // disconnect accesses.
                                            if(false == MCADMxUtil.isSolutionBasedEnvironment(context) ) {
                                                if (mjCurrentState.equalsIgnoreCase(finalizationState) && 
                                                    !MCADUtil.hasAcess(A_CurrentAccess,"modify") &&
                                                    !MCADUtil.hasAcess(A_CurrentAccess,"fromconnect") &&
                                                    !MCADUtil.hasAcess(A_CurrentAccess,"toconnect") &&
                                                    !MCADUtil.hasAcess(A_CurrentAccess,"fromdisconnect") &&
                                                    !MCADUtil.hasAcess(A_CurrentAccess,"todisconnect") ) {
                                                	   streamLockInfoVector.addElement("false");
                                                }else{
                                            	   streamLockInfoVector.addElement("true");
                                              }
                                            } else {
                                          	   streamLockInfoVector.addElement("true");
                                            }
                                        }
                            		}
                            		else 
                            		{
                            			streamLockInfoVector.addElement("false");
                            		}
                            	}else{
                            		streamLockInfoVector.addElement("false"); 
                            	}
                        }else
                            {
                            	streamLockInfoVector.addElement("false");                
                            	if(globalConfigObject.isEnforceLockLocation())
                            	{
                            		lockAllowedForEnforceOption = false;
                            	}
                            }
                        }
                              
            		  
                          // Only the selected revision decides isMajorFinalized, which
                          // getObjectTargetRev uses when picking "Next".
                          isMajorFinalized = isMnrFinalized;
                          
                        } else {
                            // Minor ids linked through REL_VERSION_OF, fetched with the same
                            // index-based light or full split as above.
                            StringList minorObjectsList = new StringList();
                            if (isCADObjDetailsLightMode()) {
                                if (0 == j) {
                                	minorObjectsList.addAll((matrix.util.List) busSelMajor
                                        .getSelectDataList("to["+REL_VERSION_OF+"].from.id"));
                                    logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor: 0: minorsList => \""+minorObjectsList+"\"");

                                } else if (1 == j) {
                                	minorObjectsList.addAll((matrix.util.List) busSelMajor
                                        .getSelectDataList("last.to["+REL_VERSION_OF+"].from.id"));
                                    logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor: 1: minorsList => \""+minorObjectsList+"\"");
                                }                                
                            } else {
                            	minorObjectsList.addAll((matrix.util.List) busSelMajor
                                    .getSelectDataList("revisions[" + majorObjectRevision + "].to["+REL_VERSION_OF+"].from.id"));
                            }
                            
                            // A skipped revision gets no row and is not added to targetRevsList.
                            if (isMnrFinalized && isCADObjectDetailsRequest.equalsIgnoreCase("false")) {
                                continue;
                            }
                            // Order matters here: a location mismatch and missing checkin access
                            // both veto before the locker is considered.
                            if (globalConfigObject.isEnforceLockLocation() && !isTypeInstance && !clientMachineName.equals(lblockInformation)) {
                                streamLockInfoVector.addElement("false");
                            } else if (!fileName.equals("") && !MCADUtil.hasAcess(A_CurrentAccess, "checkin")) {
                                streamLockInfoVector.addElement("false");
                            }else if (mjLocker.equals(context.getUser())) {
                                streamLockInfoVector.addElement("true");
                            } 
                            else if ("".equals(mjLocker)) {
                                streamLockInfoVector.addElement("true");
                            } 
                            else if ((minorObjectsList != null && minorObjectsList.size() > 0) || (mjLocker.length() != 0 && !mjLocker.equals(context
                                    .getUser()))) {
                                // Reaching this branch means another user holds the lock, so the
                                // row gets "false".
                                streamLockInfoVector.addElement("false");
                            } else {
                                streamLockInfoVector.addElement("true");
                            }
                            
                            // Overwritten for each kept revision, so the last non-finalized,
                            // non-selected revision in list order wins.
                            if(majorObjectRevision!=null && !isMnrFinalized) {
                            	lblinkedRevision = majorObjectRevision;
                            }
                        }
                        // targetRevsList and the table rows stay in the same order because both
                        // get one entry per kept revision.
                        targetRevsList.addElement(majorObjectRevision);
                        
                        streamLockInfoVector.addElement(mjLocker);
                        streamLockInfoVector.addElement(getObjectLockStatus(objectName, mjLocker));
                        streamLockInfoVector.addElement(String.valueOf((MCADUtil.hasAcess(A_CurrentAccess,"lock") && 
                                                                        MCADUtil.hasAcess(A_CurrentAccess,"unlock"))));
                        streamLockInfoVector.addElement(majorObjectID);
                        if (isMnrFinalized) {
                            streamLockInfoVector.addElement("true");
                        } else {
                            streamLockInfoVector.addElement("false");
                        }
                        streamLockInfoVector.addElement(minorObjectRevision);                        
                        streamLockInfoVector.addElement(associatedRevision);
                        streamLockInfoVector.addElement(lblockInformation);
                        // Without a file name the single "all" entry is shown, unless revise
                        // access is requested.
                        if (fileName.equals("") && !isGetReviseAccess()) {
                        	streamLockInfoVector.addElement(allAccess);
                        } else {
                        	streamLockInfoVector.addElement(A_CurrentAccess);
                        }
                        
                        streamLockInfoTable.addRow(majorObjectRevision,streamLockInfoVector);                       
                    }
                    
                    // A synthetic "Next" row with the same ten-column layout. Its lock-allowed
                    // column carries lockAllowedForEnforceOption and its finalized column is
                    // always "false".
                    Vector streamLockInfoVector = new Vector(11);
                    streamLockInfoVector.addElement(String.valueOf(lockAllowedForEnforceOption));
                    if(globalConfigObject.isEnforceLockLocation()){
                        streamLockInfoVector.addElement(selectedRevisionLocker);
                    }else {
                        streamLockInfoVector.addElement("");
                    }
                    String DA_lockerNext = "";
                 		    streamLockInfoVector.addElement(getObjectLockStatus(objectName, DA_lockerNext));
                    streamLockInfoVector.addElement("true");
                    
                    // In the "Next" row the object id column holds the id of the latest major
                    // revision.
                    String latestRevID = busSelMajor.getSelectData("last.id");
                    	streamLockInfoVector.addElement(latestRevID);
                    
                    streamLockInfoVector.addElement("false");
                    
                    //for identification associated rev rendering value should be blank
                    streamLockInfoVector.addElement("");
                    
                    String minorRev = "";
                    streamLockInfoVector.addElement(minorRev);
                    if(globalConfigObject.isEnforceLockLocation()){
                        streamLockInfoVector.addElement(lockInfoForSelctedRev);
                    }else {
                        streamLockInfoVector.addElement("");
                    }
                    
                    streamLockInfoVector.addElement(allAccess);
                    String targetRevOption = globalConfigObject.getTargetRevOptionForSave();
                    // "Next" is offered only when major revisions can be created and the save
                    // option is not "Current" in any case. It must be added to targetRevsList
                    // before getObjectTargetRev runs, because that method looks for it there.
                    if (isMajorRevCreationEnabled &&
                        !"Current".equalsIgnoreCase(targetRevOption)) {
                        streamLockInfoTable.addRow(integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next"), streamLockInfoVector);
                        targetRevsList.addElement(integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next"));
                    }
                 getObjectTargetRev(targetRevsList, objTargetRevBuffer, isMajorFinalized, lblinkedRevision);

            }
            catch(Exception e)
            {
            	// Any failure, including a select error, is handed to createException with the
            	// caught exception as its cause.
            	MCADServerException.createException(e.getMessage(), e);
            }
      	
       
        logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMinor: streamLockInfoTable = \""+streamLockInfoTable+"\"");
        return streamLockInfoTable;
    }

	/**
	 * Builds the same ten-column table as the bus-select method, but opens each revision of the
	 * major through the database instead of reading pre-fetched selects. It never adds a "Next"
	 * row.
	 */
	public IEFNamedTable getStreamLockInfoTable(Context context, String busType, String busName, String busRevision, Vector targetRevsList, String objectName, StringBuffer objTargetRevBuffer, IEFXmlNode node) throws MCADException
	{
		IEFNamedTable streamLockInfoTable				= new IEFNamedTable(10);

		boolean isMajorFinalized							= false;
		String lblinkedRevision							= "";
		
		boolean isTypeInstance							 = globalConfigObject.isTypeOfClass(node.getAttribute("type") , "TYPE_INSTANCE_LIKE");
		String lockInfo                                  = new StringBuffer(integSessionData.getClientMachineName()).append("|")
		.append(MCADUtil.getDirNameFromCadObjectNode(node)).toString(); 
		String fileName                                  = MCADUtil.getFileNameFromCadObjectNode(node);
		ArrayList allAccess                        = new ArrayList();
		allAccess.add("all");
		try
		{
			BusinessObject majorObject		= null;

			BusinessObject businessObject				= new BusinessObject(busType,busName,busRevision,"");
			businessObject.open(context);

			// The named object may be a major or a minor, but rows are always built from the
			// major's revisions.
			if(util.isMajorObject(context,businessObject.getObjectId())) {
				majorObject					= businessObject;
			}else{
				majorObject												= util.getMajorObject(context,businessObject);
			}
			businessObject.close(context);

			if(majorObject == null)
			{
				Hashtable excParams = new Hashtable(2, (float)1);
				excParams.put("NAME", busName);
				MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetMajorObj", excParams), null);
			}

			majorObject.open(context);

			// Revision of the major, used to mark the selected row.
			String majorRevision					= majorObject.getRevision();

			BusinessObjectList majorObjectRevisions	= majorObject.getRevisions(context);
			BusinessObjectItr majorObjectItr		= new BusinessObjectItr(majorObjectRevisions);

			while(majorObjectItr.next())
			{
				BusinessObject majorObjectRevisionBusObject		= (BusinessObject) majorObjectItr.obj();
				String majorObjectRevision						= majorObjectRevisionBusObject.getRevision();
				String mjLocker									= majorObjectRevisionBusObject.getLocker(context).getName();
			    Access mjAccess									= majorObjectRevisionBusObject.getAccessMask(context);
				String minorObjectID							= util.getLatestMinorID(context,majorObjectRevisionBusObject);
				String associatedRevision								= "";
				String minorObjectRevision								= "";

				// Current access is selected separately for each revision and split on commas, as
				// in the bus-select method.
				String accessId = majorObjectRevisionBusObject.getObjectId();
				StringList currentAccess = new StringList();
                currentAccess.add("current.access");
                String attrPSPtokenArray[] = {accessId};
				ArrayList A_CurrentAccess = new ArrayList();
                BusinessObjectWithSelectList selectedAvailabe =
                    BusinessObjectWithSelect.getSelectBusinessObjectData(context, attrPSPtokenArray, currentAccess);
                for (int l = 0; l < selectedAvailabe.size(); l++) {
                	String lCurrentAccess =((BusinessObjectWithSelect)selectedAvailabe.getElement(l)).getSelectData("current.access");
                	StringTokenizer tokenString               = new StringTokenizer(lCurrentAccess,",");
                    while(tokenString.hasMoreTokens()) {
            			A_CurrentAccess.add(tokenString.nextToken());
            		}
                }
               
                BusinessObject bobj = new BusinessObject(minorObjectID);
                bobj.open(context);
                bobj.close(context);
                minorObjectRevision                = bobj.getRevision();
                
				boolean isMnrFinalized								= false;

				Vector streamLockInfoVector = new Vector(11);
				String strLockInformation                        = "";
			      // Lock information is read for each revision from the attribute whose actual
			      // name is resolved from attribute_IEF-LockInformation.
			      String selectLocInfoAttr             = MCADMxUtil.getActualNameForAEFData(context,
	                                              "attribute_IEF-LockInformation");
			      strLockInformation                 = util.getAttributeForBO(context,
	                                                                            majorObjectRevisionBusObject,selectLocInfoAttr );
				if(majorObjectRevision.equalsIgnoreCase(majorRevision))
				{
					// For a minor input the row shows the requested revision. For a major input it
					// shows the active minor's revision.
					if(!util.isMajorObject(context,businessObject.getObjectId())) {
						minorObjectRevision					= busRevision;
					}else {
						BusinessObject minorObject				= util.getActiveMinor(context,majorObject);
						minorObject.open(context);                        
						minorObject.close(context);
						minorObjectRevision					= minorObject.getRevision();
					}

                    // The locker and checkin rules match the bus-select method. Here, though, lock
                    // access comes from the access mask, and there is no batch or released-state
                    // check.
                    if ("".equals(mjLocker) || mjLocker.equals(context.getUser())) {
                        if(fileName.equals("") || MCADUtil.hasAcess(A_CurrentAccess,"checkin"))
                        {
                        
                            if(false == mjAccess.hasLockAccess()) {
                                streamLockInfoVector.addElement("false");
                            }else if(globalConfigObject.isEnforceLockLocation() && !isTypeInstance && !lockInfo.equals(strLockInformation))
                            {
                                
                                streamLockInfoVector.addElement("false");
                                
                            }else {
                                streamLockInfoVector.addElement("true");                  
                            }
                        }else{
                            streamLockInfoVector.addElement("false"); 
                        }
					}
					else {
						streamLockInfoVector.addElement("false");                
					}

					// On the selected revision only isMajorFinalized is set. isMnrFinalized stays
					// false, so that row's finalized column reads "false".
					if(iscdmCheckin){
						isMajorFinalized								= serverGeneralUtil.isBusObjectFinalizedForCDM(context,majorObject);
					}
					else{
						isMajorFinalized								= serverGeneralUtil.isBusObjectFinalized(context,majorObject);	
					}

				}
				else
				{
					BusinessObjectList minorObjects	= util.getMinorObjects(context,majorObjectRevisionBusObject);

					if(iscdmCheckin){
						isMnrFinalized								= serverGeneralUtil.isBusObjectFinalizedForCDM(context,majorObjectRevisionBusObject);
					}
					else{
						isMnrFinalized								= serverGeneralUtil.isBusObjectFinalized(context,majorObjectRevisionBusObject);
					}
					// Unless this is a details request, finalized revisions get no row and no
					// targetRevsList entry.
					if(isMnrFinalized && isCADObjectDetailsRequest.equalsIgnoreCase("false"))
						continue;
					if(globalConfigObject.isEnforceLockLocation() && !isTypeInstance && !lockInfo.equals(strLockInformation))
					{
					
						streamLockInfoVector.addElement("false");
						
					} else if (!fileName.equals("") && !MCADUtil.hasAcess(A_CurrentAccess,"checkin")){
					    streamLockInfoVector.addElement("false");
					} else
					{
						if (mjLocker.equals(context.getUser())) {
							streamLockInfoVector.addElement("true");
						} 
						else if ("".equals(mjLocker)) {
							streamLockInfoVector.addElement("true");
                        }
                        else if ((minorObjects != null && minorObjects.size() > 0)
								|| (mjLocker.length() != 0 && !mjLocker
										.equals(context.getUser()))) {
							streamLockInfoVector.addElement("false");
						} else {
							streamLockInfoVector.addElement("true");
						}
					}
					// Set for every kept non-selected revision, finalized or not, so the last one
					// in getRevisions order wins.
					lblinkedRevision = majorObjectRevision;
				}

				targetRevsList.addElement(majorObjectRevision);
				logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTable - added majorObjectRevision = \""+majorObjectRevision+"\" to targetRevsList = \""+targetRevsList+"\"");

				streamLockInfoVector.addElement(mjLocker);		   
				streamLockInfoVector.addElement(getObjectLockStatus(objectName, mjLocker));
				streamLockInfoVector.addElement(String.valueOf((mjAccess.hasLockAccess() && mjAccess.hasUnlockAccess())));
				// Here the object id column holds the latest minor's id from getLatestMinorID.
				streamLockInfoVector.addElement(minorObjectID);
				if(isMnrFinalized) {
					streamLockInfoVector.addElement("true");
				}else{
					streamLockInfoVector.addElement("false");
				}
	
				streamLockInfoVector.add(minorObjectRevision);
				streamLockInfoVector.add(associatedRevision);
                streamLockInfoVector.addElement(strLockInformation);
                // Unlike the bus-select method, isGetReviseAccess is not consulted here.
                if(!fileName.equals("")){
                	streamLockInfoVector.addElement(A_CurrentAccess);
                }else{
                	streamLockInfoVector.addElement(allAccess);	
                }
				logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTable - streamLockInfoTable till now = \""+streamLockInfoTable+"\"");
				streamLockInfoTable.addRow(majorObjectRevision,streamLockInfoVector);
				try{
					logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTable - adding vector revisionData = \""+ streamLockInfoVector+"\"");
				}catch(Exception e)
				{
					logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTable - adding vector revisionData = \""+ streamLockInfoVector+"\"");
					logger.logDebug("Exception!!! MCADCheckinPageMatrixData.getStreamLockInfoTable => "+e.getStackTrace());
				}
			}

			majorObject.close(context);

		     // No "Next" row is added here, so the buffer changes only if targetRevsList already
		     // held the "Next" entry when the method was called.
		     getObjectTargetRev(targetRevsList, objTargetRevBuffer, isMajorFinalized, lblinkedRevision);
		} catch(Exception e)
		{
			MCADServerException.createException(e.getMessage(), e);
		}

		logger.logDebug("MCADCheckinPageMatrixData.getStreamLockInfoTable - streamLockInfoTable = \""+streamLockInfoTable+"\"");
		return streamLockInfoTable;
	}

    /**
     * This method determines the target revision for "Save Mode" based on the
     * target revision option of the global config object.
     *
     * @param targetRevsList                     the list into which the target revisions are to be added
     * @param objTargetRevBuffer                 the buffer which contains the target revision for save.
     * @param MJR_FINALIZED                  the boolean variable to know if given object is finalized (MAJOR)
     * @param lblinkedRevision                 the latest revision that is not finalized
     */
    private void getObjectTargetRev(Vector targetRevsList, StringBuffer objTargetRevBuffer,
                                boolean MJR_FINALIZED,  String lblinkedRevision) {
        // The buffer is set to "Next" only when the option is "Next", the list holds the "Next"
        // label and the selected major is finalized. Otherwise it is left unchanged.
        String targetRevOption = globalConfigObject.getTargetRevOptionForSave();
        logger.logDebug("MCADCheckinPageMatrixData.getObjectTargetRev - targetRevOption = \"" + targetRevOption + "\"");
        if ("Next".equalsIgnoreCase(targetRevOption) &&
            targetRevsList.contains(integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next")) &&
            MJR_FINALIZED ) {
            // Both branches leave the buffer holding exactly the "Next" label.
            if(objTargetRevBuffer.length() > 0) {
                objTargetRevBuffer.replace(0,objTargetRevBuffer.length(),integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next"));
            }else{
                objTargetRevBuffer.append(integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next"));
            }
        }
        
        logger.logDebug("MCADCheckinPageMatrixData.getObjectTargetRev - objTargetRevBuffer.toString() = \"" + objTargetRevBuffer.toString() + "\"");
     }

	/**
	 * Flattens the CAD-type table into a map from each bus type to its corresponding type. A bus
	 * type listed under several CAD types is put again, and later puts replace earlier ones. Key
	 * matching follows isSystemCaseSensitive.
	 */
	public Hashtable getDesignTypesVersionTypesMapping(Context context)
	{
		Hashtable dometaTypesVersionBusTypesTable                = new DECCustomHashtable(isSystemCaseSensitive);
		Enumeration e                                                            = cadTypeMappedBusTypesTable.keys();
		
		while(e.hasMoreElements())
		{
			Object Next_e                                                        = e.nextElement();
			Vector busTypes                                                  = (Vector)cadTypeMappedBusTypesTable.get(Next_e);
			
			for(int k = 0; k < busTypes.size(); k++)
			{
				String busType                                                           = (String) busTypes.elementAt(k);
				dometaTypesVersionBusTypesTable.put(busType,getCorrespondingTypeForBusType(context,busType));

			}
		}
		
		return dometaTypesVersionBusTypesTable;
	}
	
	 /**
	  * A null policy list is reported as a global config problem rather than returned as an empty
	  * list.
	  */
	 private  Vector getPolicyListForType(String type) throws MCADException{
			Vector policies = globalConfigObject.getPolicyListForType(type);
			if(policies == null)
			{
				MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.ProblemsWithGlobalConfigObject") ,null);
			}
			return policies;
		}	 
}
