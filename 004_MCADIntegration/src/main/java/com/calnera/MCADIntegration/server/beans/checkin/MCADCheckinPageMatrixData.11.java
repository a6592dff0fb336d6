package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.IEFServerHashCodeUtil;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Collects the per-object data that the check-obsolete JPO needs, mainly hashcodes and
 * finalization status per revision. It also calls that JPO and turns the lock select values into a
 * status string.
 */
public class MCADCheckinPageMatrixData 
{
	protected MCADServerLogger logger							= null; 
	protected MCADLocalConfigObject localConfigObject			= null;
	protected MCADGlobalConfigObject globalConfigObject			= null;
	protected MCADIntegrationSessionData integSessionData		= null;
	protected MCADMxUtil util									= null;

	private boolean isSystemCaseSensitive						= true;

	/**
	 * These select and attribute names start empty and are concatenated directly with select
	 * names. They must be set to complete prefixes or names before any select is built.
	 */
	protected String SELECT_ATTR_IEFFILEMESSAGEDIGEST			= ""; 
	/**
	 * It is prefixed directly to "id", "revision" and the digest select, so it must end with its
	 * own separator.
	 */
	protected String SELECT_ON_ACTIVE_MINOR						= "";
	protected String ATTRIBUTE_RENAMED_FROM						= "";
    protected String ATTRIBUTE_TITLE							= "";
    protected String integrationName							= "";
    private boolean isGlobalRefreshCommand						= false;
    
	/*
	 * This is a helper method to get the lock status from the passed parameters
	 * @param lockString Lock string from the MX (true or false)
	 * @param activeMinorId Id of the active assembly
	 * @return the lock status string
	 */
	public String getObjectLockStatus(String lockString, String activeMinorId) {
		// The mapping has four outcomes. With an active minor id, "false" gives "locked" and any
		// other value gives "lockedNotActive". Without one, "false" gives "unlocked" and any other
		// value gives "unlockedNotActive". The compare ignores case, and lockString must not be
		// null.
		String locked = "unlocked";
		
		// An empty active minor id is treated the same as null.
		if(activeMinorId != null && !activeMinorId.equals("")){
			if(lockString.equalsIgnoreCase("false")){
				locked = "locked";
			}
			else{
				locked = "lockedNotActive";
			}
		}
		else{
			if(lockString.equalsIgnoreCase("false")){
				locked = "unlocked";
			}
			else{
				locked = "unlockedNotActive";
			}
		}
		
		return locked;
	}
	
	/*
	 * Method to get the arguments to be passed to the check obsoletes JPO from the bus selects retrieved from the major
	 * @param context Context object for matrix.
	 * @param inputBusId Id of the bus from IEF
	 * @param inputBusFileMessageDigest message digest value of this bus
	 * @param majorBusID id of the major of this bus
	 * @param workingSetHashcode working set hashcode
	 * @param fileList list of files in the working set for the bus
	 * @param busWithSelectForMajor bus select on major
	 * @param familyCADID familycadid 
	 * @param isRevisionInWorkingSetMatched whether minor in the working set is latest or not
	 * @return vector containing the arguments to be passed to the check obsoletes JPO from special bus select on the major
	 */
	private Vector getArgumentsForCheckObsoleteJPOFromMajorBusSelect(Context context, String inputBusId, String inputBusFileMessageDigest, String majorBusID, String workingSetHashcode[],
			String fileList, BusinessObjectWithSelect busWithSelectForMajor, String familyCADID, boolean isRevisionInWorkingSetMatched) throws Exception{
		
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => fileMessageDigestAttributeValue = \"" + inputBusFileMessageDigest + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => majorBusID = \"" + majorBusID + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => workingSetHashcode = \"" + workingSetHashcode + "\"");					
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => fileList = \"" + fileList + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => busWithSelectForMajor = \"" + busWithSelectForMajor + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => familycadid = \"" + familyCADID + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => isRevisionInWorkingSetMatched = \"" + isRevisionInWorkingSetMatched + "\"\n");
		
		StringBuffer finalizatonStatusForAllRevisions = new StringBuffer();

		String majorRevision = busWithSelectForMajor.getSelectData("revision");
		String assemblyId = busWithSelectForMajor.getSelectData(SELECT_ON_ACTIVE_MINOR + "id");
		String assemblyRevision = busWithSelectForMajor.getSelectData(SELECT_ON_ACTIVE_MINOR + "revision");
		String assemblyMessageDigest = busWithSelectForMajor.getSelectData(SELECT_ON_ACTIVE_MINOR + SELECT_ATTR_IEFFILEMESSAGEDIGEST);
		
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => majRevision = \"" + majorRevision + "\"");
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => activeMinorId = \"" + assemblyId + "\"");
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => activeMinorRevision = \"" + assemblyRevision + "\"");
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => fileMessageDigest = \"" + assemblyMessageDigest + "\"");
		
		// The JPO side gets these values only by position, so the order below must stay fixed. It
		// is: object id, major id, matrix hashcode, working set hashcode, finalization string,
		// file list, familyCADID, working-set match flag, major revision, active minor id, active
		// minor revision and active minor digest. That makes twelve entries.
		Vector argumentsVector = new Vector();
		
		//add the object id
		argumentsVector.add(inputBusId);
		
		//add the major id
		argumentsVector.add(majorBusID);
		
		//matrix hashcode computed with the major as the parent
        String matHashCode = getMatrixHashcode(context, majorBusID, fileList, busWithSelectForMajor, inputBusFileMessageDigest);
                    
        logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => matrixHashcode = \"" + matHashCode + "\"");
        logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => workingSetHashcode[0] = \"" + workingSetHashcode[0] + "\"");
		
        argumentsVector.add(matHashCode);
        // Only the first element of workingSetHashcode is passed, so the array must have at least
        // one element.
        argumentsVector.add(workingSetHashcode[0]);

		StringList streamRevisionsList = new StringList();
	    streamRevisionsList.clear();

	   	
	    // Light mode never reads the "revisions" list select. Only the current and the last
	    // revision are evaluated, so intermediate revisions never appear in the finalization
	    // string.
	    if (isCADObjDetailsLightMode()) {
	    	//	get the current revision first and then the last object only if necessary (different revisions).      
	    	//	in essence, drops the use of array, index 0 and 1 specifically , don't need to re-use to add more.
	    	    	    
			String lCurMajorObjRevision = busWithSelectForMajor.getSelectData("revision");	    	 
			streamRevisionsList.add( lCurMajorObjRevision );
					    	    
			String lLastMajorObjRevision = busWithSelectForMajor.getSelectData("last.revision");
			// The comparison ignores case. When the current revision is also the last one, the
			// list keeps a single entry and the "last." selects are never read.
			if (false==lCurMajorObjRevision.equalsIgnoreCase( lLastMajorObjRevision )) {
				streamRevisionsList.add(  lLastMajorObjRevision );
			}
								
	    	logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => lCurMajorObjRevision = \"" + lCurMajorObjRevision + "\" lLastMajorObjRevision = \"" + lLastMajorObjRevision + "\"");
	     } else {
	    	 // Full mode takes every revision of the stream. Each one is then resolved through
	    	 // "revisions[rev]." selects.
	    	 streamRevisionsList.addAll( (matrix.util.List) busWithSelectForMajor.getSelectDataList("revisions") );
	     }
	    
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => majorObjectRevisions = \"" + streamRevisionsList + "\"");
				    
		/*
		 * The finalization status of each revision is passed to the JPO as a string of revisions
		 * <streamRev>=<isFinalized>|.
		 */
		int iMajorRevisionsListSize = streamRevisionsList.size();
		for(int j = 0; j < iMajorRevisionsListSize; j++) {
			String curMajorObjectRevision = (String) streamRevisionsList.elementAt(j);
			String currentState = "";
			String policy = "";
			// A fresh list for each revision keeps states from different policies apart.
			StringList stateList =  new StringList();
			stateList.clear();
			
			/*
		 	* If isCADObjDetailsLightMode preference is true - the selects for revisions , policy, state  and current are disabled
		 	* and single values selects for .last are consumed - if revisions = 2 - we know LAST select
		 	* CurMajorObjRevision to last revision .last.policy , .last.state .last.current
		 	*/
		 	if( isCADObjDetailsLightMode() ) {
		 		// In light mode the list holds at most two entries: index 0 is the object itself,
		 		// read through plain selects, and index 1 is the last revision, read through
		 		// "last." selects. The index, not the revision string, decides which selects
		 		// apply. Adding a third entry to the list would leave policy, state and current
		 		// empty for it.
		 		if (0 == j) {
		 			if(localConfigObject.isTurnDebugOn())
		 				logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] Reading the values for current", 3);
		 			policy = busWithSelectForMajor.getSelectData("policy");
					stateList.addAll( (matrix.util.List) busWithSelectForMajor.getSelectDataList("state") );
					currentState = busWithSelectForMajor.getSelectData( "current" );
				} else if (1 == j) {
					if(localConfigObject.isTurnDebugOn())
						logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] Reading the values for last", 3);
					policy = busWithSelectForMajor.getSelectData("last.policy");
					stateList.addAll( (matrix.util.List) busWithSelectForMajor.getSelectDataList("last.state") );
					currentState = busWithSelectForMajor.getSelectData( "last.current" );
				}
	    	} else {
				if(localConfigObject.isTurnDebugOn())
					logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] Reading the values revisions", 3);
				policy = busWithSelectForMajor.getSelectData( "revisions[" + curMajorObjectRevision + "].policy");
				stateList.addAll( (matrix.util.List) busWithSelectForMajor.getSelectDataList("revisions[" + curMajorObjectRevision + "].state") );
				currentState = busWithSelectForMajor.getSelectData( "revisions[" + curMajorObjectRevision + "].current");
	    	}
	    	
	    	// A revision counts as finalized when its current state sits at or after the
	    	// finalization state in the policy's state order. lastIndexOf returns -1 for a missing
	    	// name, so if the finalization state is not in stateList, every listed current state
	    	// counts as finalized. If neither name is in the list, -1 >= -1 also gives true.
	    	// Example: states [A, B, C] with finalization state C: current B gives 1 >= 2, false;
	    	// current C gives 2 >= 2, true.
	    	boolean isFinalizedFlag = (stateList.lastIndexOf(currentState) >= stateList.lastIndexOf(globalConfigObject.getFinalizationState(policy)) );
			
			if(localConfigObject.isTurnDebugOn()){
				logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] currentState = " + currentState, 3);
				logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] policy = " + policy, 3);
				logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] stateList = " + stateList, 3);
				logger.log("[MCADCheckinPageMatrixData.getStreamLockInfoTableFromBusSelectsFromMajor] isStreamFinalized = " + isFinalizedFlag, 3);
			}
			
			// Each revision adds "rev=flag|" with a trailing bar, e.g. revisions A and B give
			// "A=false|B=true|". An empty revision list gives an empty string.
			finalizatonStatusForAllRevisions.append(curMajorObjectRevision + "=" + isFinalizedFlag);
			finalizatonStatusForAllRevisions.append("|");
		}
		
		argumentsVector.add(finalizatonStatusForAllRevisions.toString());
		
	    //add the fileList
		argumentsVector.add(fileList);
		
	    //add the familyCADId
		argumentsVector.add(familyCADID);
		
	    //add if current revision is available in working set or not
		argumentsVector.add(String.valueOf(isRevisionInWorkingSetMatched));
		
		// The last four entries come from selects that may be absent, so null becomes "" before
		// they are added. The first eight entries are not normalized this way.
		if(majorRevision == null)
			majorRevision = "";
		if(assemblyId == null)
			assemblyId = "";
		if(assemblyRevision == null)
			assemblyRevision = "";
		if(assemblyMessageDigest == null)
			assemblyMessageDigest = "";
		
		argumentsVector.add(majorRevision);
		argumentsVector.add(assemblyId);
		argumentsVector.add(assemblyRevision);
		argumentsVector.add(assemblyMessageDigest);
		
		// This loop only logs. The cast requires every entry to be a String or null.
		Iterator iteratorOnVector = argumentsVector.iterator();
		String lCurElemStr;
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => Iterating through vector elemets...");
		
		while(iteratorOnVector.hasNext()) {
			
			lCurElemStr = (String) iteratorOnVector.next();
		    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => lCurElemStr =\"" + lCurElemStr +"\"");
		}
		
				
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMajorBusSelect => DONE!!!");						
		return argumentsVector;
		
	}
	
	/*
	 * Method to get the arguments to be passed to the check obsoletes JPO from the bus selects retrieved from the minor
	 * @param context Context object for matrix.
	 * @param inputBusId Id of the bus from IEF
	 * @param inputBusFileMessageDigest message digest value of this bus
	 * @param majorBusID id of the major of this bus
	 * @param workingSetHashcode working set hashcode
	 * @param fileList list of files in the working set for the bus
	 * @param busWithSelectOnMajor bus select on major
	 * @param familyCADID familycadid 
	 * @param isRevisionInWorkingSetMatched whether minor in the working set is latest or not
	 * @return vector containing the arguments to be passed to the check obsoletes JPO from special bus select on the major
	 */
	private Vector getArgumentsForCheckObsoleteJPOFromMinorBusSelect(Context context, String inputBusId, String inputBusFileMessageDigest, String majorBusID, String workingSetHashcode[]  , String fileList, BusinessObjectWithSelect busWithSelectOnMajor, String familyCADID, boolean isRevisionInWorkingSetMatched) throws Exception{
		
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => fileMessageDigestAttributeValue = \"" + inputBusFileMessageDigest + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => majorBusID = \"" + majorBusID + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => workingSetHashcode.toString() = \"" + workingSetHashcode.toString() + "\"");					
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => fileList = \"" + fileList + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => busWithSelectOnMajor = \"" + busWithSelectOnMajor + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => familycadid = \"" + familyCADID + "\"");
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => isRevisionInWorkingSetMatched = \"" + isRevisionInWorkingSetMatched + "\"\n");
		
		StringBuffer finalizatonStatusForAllRevisions = new StringBuffer();

		String majRevision = busWithSelectOnMajor.getSelectData("revision");
		String activeMinorId = busWithSelectOnMajor.getSelectData(SELECT_ON_ACTIVE_MINOR + "id");
		String activeMinorRevision = busWithSelectOnMajor.getSelectData(SELECT_ON_ACTIVE_MINOR + "revision");
		String activeMinorMessage = busWithSelectOnMajor.getSelectData(SELECT_ON_ACTIVE_MINOR + SELECT_ATTR_IEFFILEMESSAGEDIGEST);
		
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => majRevision = \"" + majRevision + "\"");
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => activeMinorId = \"" + activeMinorId + "\"");
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => activeMinorRevision = \"" + activeMinorRevision + "\"");
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => fileMessageDigest = \"" + activeMinorMessage + "\"");
		
		// Same twelve positional entries, in the same order as the major-select variant. Changing
		// the order in one method only would make the two disagree.
		Vector argumentsVector = new Vector();
		
		//add the object id
		argumentsVector.add(inputBusId);
		
		//add the major id
		argumentsVector.add(majorBusID);
		
		//matrix hashcode computed with the major as the parent
        String matHashCodeToPass = getMatrixHashcode(context, majorBusID, fileList, busWithSelectOnMajor, inputBusFileMessageDigest);
                    
        logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => matrixHashcode = \"" + matHashCodeToPass + "\"");
        logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => workingSetHashcode[0] = \"" + workingSetHashcode[0] + "\"");
		
        argumentsVector.add(matHashCodeToPass);
        // Only index 0 of the working set hashcode array is used.
        argumentsVector.add(workingSetHashcode[0]);
        
       
		StringList streamRevisionsList = new StringList();
	    streamRevisionsList.clear();

	   	
	    // Light mode evaluates only the current and the last revision, never the full "revisions"
	    // select.
	    if (isCADObjDetailsLightMode()) {
	    	
	    	//	get the current revision first and then the last object only if necessary (different revisions).
	    	//	in essence, drops the use of array, index 0 and 1 specifically , don't need to re-use to add more.
	    	    	    
			String lCurObjRev = busWithSelectOnMajor.getSelectData("revision");	    	 
			streamRevisionsList.add( lCurObjRev );
					    	    
			String lLastObjRev = busWithSelectOnMajor.getSelectData("last.revision");
			// A single entry when the current revision is the last one, compared ignoring case.
			if (false==lCurObjRev.equalsIgnoreCase( lLastObjRev )) {
				streamRevisionsList.add( lLastObjRev  );
			}
						
	    	logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => lCurObjRev = \"" + lCurObjRev + "\" lLastObjRev = \"" + lLastObjRev + "\"");
	        	    	
	     } else {	    
	    	// Full mode takes every revision. The loop reads each through "revisions[rev]."
	    	// selects.
	    	streamRevisionsList.addAll( (matrix.util.List) busWithSelectOnMajor.getSelectDataList( "revisions" ));
	    }
	    
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => majorObjectRevisions = \"" + streamRevisionsList + "\"");
				    
		/*
		 * The finalization status of each revision is passed to the JPO as a string of revisions
		 * <streamRev>=<isFinalized>|.
		 */
		int iMajorRevisionsListSize = streamRevisionsList.size();
		for(int j = 0; j < iMajorRevisionsListSize; j++) {
			String curMajorObjectRevision = (String) streamRevisionsList.elementAt(j);
			logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => Current majorObjectRevision = \"" + curMajorObjectRevision +"\"");
			String currentState = "";
			String policy = "";
			// A new list for each revision, so states from one revision do not leak into the next.
			StringList stateList =  new StringList();
			
			/*
		 	* If isCADObjDetailsLightMode preference is true - the selects for revisions , policy, state  and current are disabled, .last selects are consumed.
		 	* If revisions = 2 - we know LAST select revisions used , then read attributes on the Last. CurObjRev policy , state and last revision policy, states.
		 	* Otherwise read for each of the indexed revisions by string name.
		 	*/
		 	if( isCADObjDetailsLightMode() ) {
		 		// Index 0 maps to the object's own selects and index 1 to the "last." selects. Any
		 		// further index would leave policy and states empty.
		 		if (0 == j) {
					policy = busWithSelectOnMajor.getSelectData("policy");
					stateList.addAll( (matrix.util.List) busWithSelectOnMajor.getSelectDataList( "state") );
					currentState = busWithSelectOnMajor.getSelectData( "current" );
				} else if (1 == j) {
					policy = busWithSelectOnMajor.getSelectData("last.policy");
					stateList.addAll( (matrix.util.List) busWithSelectOnMajor.getSelectDataList("last.state") );
					currentState = busWithSelectOnMajor.getSelectData( "last.current" );
				}
	    	} else {
				policy = busWithSelectOnMajor.getSelectData( "revisions[" + curMajorObjectRevision + "].policy");
				stateList.addAll( (matrix.util.List) busWithSelectOnMajor.getSelectDataList("revisions[" + curMajorObjectRevision + "].state") );
				currentState = busWithSelectOnMajor.getSelectData( "revisions[" + curMajorObjectRevision + "].current");
	    	}

	    	// Same rule as the major-select variant: current state index at or after the
	    	// finalization state index, with -1 for any name missing from stateList. So a
	    	// finalization state missing from the list marks every revision finalized.
	    	boolean isFinalizedFlag = (stateList.lastIndexOf(currentState) >= stateList.lastIndexOf(globalConfigObject.getFinalizationState(policy)) );

			logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => " + j + " policy = \"" + policy +"\"");
			logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => " + j + " stateList = \"" + stateList +"\"");
			logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => " + j + " currentState = \"" + currentState +"\"");
			logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => " + j + " isStreamFinalized = \"" + isFinalizedFlag +"\"");
			
			finalizatonStatusForAllRevisions.append(curMajorObjectRevision + "=" + isFinalizedFlag);
			finalizatonStatusForAllRevisions.append("|");
			
			logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => " + j + " finalizatonStatusForAllRevisions = \"" + finalizatonStatusForAllRevisions+"\"");
			
		}
		
		
		argumentsVector.add(finalizatonStatusForAllRevisions.toString());
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => finalizatonStatusForAllRevisions = \"" + finalizatonStatusForAllRevisions+"\"");
		
	    //add the fileList
		argumentsVector.add(fileList);
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => fileList = \"" + fileList +"\"");
		
	    //add the familyCADId
		argumentsVector.add(familyCADID);
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => familycadid = \"" + familyCADID +"\"");
		
	    //add if current revision is available in working set or not
		argumentsVector.add(String.valueOf(isRevisionInWorkingSetMatched));
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => String.valueOf(isRevisionInWorkingSetMatched) = \"" + String.valueOf(isRevisionInWorkingSetMatched) +"\"");
		
		// Absent select values become "" so the last four positions never hold null.
		if(majRevision == null)
			majRevision = "";
		if(activeMinorId == null)
			activeMinorId = "";
		if(activeMinorRevision == null)
			activeMinorRevision = "";
		if(activeMinorMessage == null)
			activeMinorMessage = "";
		
		argumentsVector.add(majRevision);
		argumentsVector.add(activeMinorId);
		argumentsVector.add(activeMinorRevision);
		argumentsVector.add(activeMinorMessage);
		
		// Logging only. Every entry must be a String or null for the cast.
		Iterator iteratorOnVector = argumentsVector.iterator();
		String lCurElemStr;
		logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => Iterating through vector elemets...");
		
		while(iteratorOnVector.hasNext()) {
			
			lCurElemStr = (String) iteratorOnVector.next();
		    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => lCurElemStr =\"" + lCurElemStr +"\"");
		}
		
				
	    logger.logDebug("MCADCheckinPageMatrixData.getArgumentsForCheckObsoleteJPOFromMinorBusSelect => DONE!!!");
				
		return argumentsVector;
		
	}
    
    /**
     * This function returns the MatrixHashcode for the given bus and its major.
     * The hashcode is read from the message digest table for the given file name, or,
     * if not found there, for the name the file had before it was renamed.
     * 
     * @param context Context object to communicate with the database.
     * @param inputBusObjectId businessobject id.
     * @param fileName the file name for which we need to know the hashcode.
     * @param domainObjectWithSelects domainobject with some selects on it required for
     * 				getting the details to build targetname. This object is for the bus.
     * @param busFileMessage the file message digest value of the bus
     * @return MatrixHashcode for the document, or an empty string if not found
     * @throws Exception if data retrieval fails.
     */    
    private String getMatrixHashcode(Context context, String inputBusObjectId, String fileName, BusinessObjectWithSelect domainObjectWithSelects, String busFileMessage)
            throws Exception {
        // The lookup goes by file name first and, on a miss, by the name rebuilt from the
        // renamed-from attribute. The result is never null: every miss path yields "".
        String retString = "";
        
        // A null digest table, for example when the digest has nothing to parse, ends the lookup
        // with "".
        Hashtable docVectorValueHashtable = IEFServerHashCodeUtil.getIEFMessageDigestTableForBO(busFileMessage);
        if (docVectorValueHashtable == null) {
            return "";
        } else {
        	retString = (String) docVectorValueHashtable.get(fileName);
            if (retString == null) {                	
            	/*
            	 * The hashcode is not found under the file name, so look it up
            	 * under the name the file had before a rename.
            	 */
            	boolean isApplyFileNameToObjectName = globalConfigObject.isObjectAndFileNameDifferent();
            	
            	// The extra database query runs only on a miss, and for the single id passed in.
            	// Callers pass the major id here.
            	String IdsArr[] = { inputBusObjectId };                	                	
            	StringList attrSelect = new StringList(3,1);
              	attrSelect.add(ATTRIBUTE_RENAMED_FROM);
              	if (isApplyFileNameToObjectName)  
            		attrSelect.add( ATTRIBUTE_TITLE );
            		                	
            	BusinessObjectWithSelectList objectsForAttrs = BusinessObjectWithSelect.getSelectBusinessObjectData(context, IdsArr, attrSelect);                	
            	
            	// One id was queried, so element 0 is the only result.
            	BusinessObjectWithSelect queryObject = (BusinessObjectWithSelect) objectsForAttrs.getElement(0);
            	String renamedFrom = queryObject.getSelectData(ATTRIBUTE_RENAMED_FROM);
              	
            	if (renamedFrom != null && !renamedFrom.equals(null) && !renamedFrom.equals("")) {
            		String targetName = domainObjectWithSelects.getSelectData("name");
            		// When object and file names may differ, the title attribute replaces the
            		// object name as the base for the target file name.
            		if (isApplyFileNameToObjectName) 
            			targetName = queryObject.getSelectData(ATTRIBUTE_TITLE);                               	
            		
                	 // The pre-rename file name is rebuilt from the current file name, the base
                	 // name and the renamed-from value. The digest table is then looked up under
                	 // that name.
                	 targetName = util.getTargetFileName(fileName, targetName, renamedFrom);
            		retString = (String) docVectorValueHashtable.get(targetName);
            		if (retString == null)
            			retString = "";            		
            	} else {
            		retString = "";
            	}
            }
        }        
        return retString;                
    }
	
	/*
	 * This is a helper method to get the entries in the obsoletes table from the check obsolete JPO.
	 * @param context Context object for matrix.
	 * @param inputTable Table containing index and the arguments array
	 * @return the obsoletes info table retrieved from the JPO
	 */	
	private Hashtable getObsoletebusInfoTable(Context context, Hashtable inputTable) throws Exception {
		logger.logDebug("MCADCheckinPageMatrixData.getObsoletebusInfoTable : Start");
		
		Hashtable obsoletesTable = null; 
		// The configured flag is read before the try block, so a failure here is not wrapped by
		// the catch below.
		String lCheckObsoleteAcrossRevisions = globalConfigObject.checkObsoleteAcrossRevisionsToString();
		
		try{
			String jpoName = "MCADIntegCheckObsolete";
			String methodName = "returnObsoleteInfoForObjectIds";
			
			String jpoArgs[] = new String[2];
			jpoArgs[0] = integSessionData.getLanguageName();
			jpoArgs[1] = integrationName;
			
			String checkObsoleteAcrossRevisionFlag = null;
			
            // the global refresh command always checks obsoletes across revisions
            if( isGlobalRefreshCommand ) {
            	checkObsoleteAcrossRevisionFlag = "true";
            } else {
            	checkObsoleteAcrossRevisionFlag = lCheckObsoleteAcrossRevisions;
            }
            
			// The table uses the same case-sensitivity setting as the rest of this class. Its two
			// keys are the names the JPO reads.
			Hashtable argTable = new DECCustomHashtable(isSystemCaseSensitive, 2);
			argTable.put("isCheckObsoleteAcrossRevision", checkObsoleteAcrossRevisionFlag);
			argTable.put("inputTable", inputTable);
			// The whole table is packed into a String array so it can travel as JPO method
			// arguments.
			String[] argsObj = JPO.packArgs(argTable);
			
			logger.logDebug("MCADCheckinPageMatrixData.getObsoletebusInfoTable Calling JPO method => " + jpoName + "." + methodName);
			obsoletesTable = (Hashtable) util.executeJPO(context, jpoName, jpoArgs, methodName, argsObj, Hashtable.class); 
			logger.logDebug("MCADCheckinPageMatrixData.getObsoletebusInfoTable Done executing JPO method => " + jpoName + "." + methodName);
		}
		catch (Exception ex) {
			MCADServerException.createManagedException("IEF0032200101", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200101"), ex);	
		}
		
		logger.logDebug("MCADCheckinPageMatrixData.getObsoletebusInfoTable obsoleteBusDetails = " + obsoletesTable);		
		// Stays null if the JPO call failed and no exception left the catch block, so callers must
		// handle null.
		return obsoletesTable;
	}	
}
