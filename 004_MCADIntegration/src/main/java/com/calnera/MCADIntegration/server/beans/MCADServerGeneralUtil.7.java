package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import matrix.db.Attribute;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileList;
import matrix.db.Format;
import matrix.db.FormatList;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MCADServerGeneralUtil{


	private MCADMxUtil _util					= null;
	private MCADGlobalConfigObject _GlobalConf	= null;


	private boolean isDebugOn					= false;


	/**
	 * Returns at most one triplet: object id, format name, then the first file name in that
	 * format. The vector stays empty when no object has files in the relevant format.
	 */
	public Vector getDependentDocumentInfo(Context context, BusinessObject boSelectedBus, String sStandardName) throws MCADException {

		Vector vecFilesList		= new Vector();

		try {

			BusinessObject majorBusinessObject	= null;

			if(_util.isMajorObject(context, boSelectedBus.getObjectId(context))){
				majorBusinessObject	= boSelectedBus;
			}

			else {

				boSelectedBus.open(context);

				//Getting the major revision businessobject
				majorBusinessObject	= _util.getMajorObject(context, boSelectedBus);

				boSelectedBus.close(context);
			}
	
			if(_GlobalConf.isCreateDependentDocObj()){

				Hashtable hashOfAllRefDocObjects	= null;

				String sBusType				= boSelectedBus.getTypeName();

				boolean isFamilyLike		= false;

				if(_GlobalConf.isTypeOfClass(sBusType, "TYPE_FAMILY_LIKE")) {
					isFamilyLike			= true;
				}

				hashOfAllRefDocObjects	= this.getAllWheareUsedRelationships(context, boSelectedBus, true, "DerivedOutputLike");

				Enumeration refDocObjects	= hashOfAllRefDocObjects.keys();
	
				Relationship eachRel	= null;

				while(refDocObjects.hasMoreElements()) {

					eachRel							= (Relationship)refDocObjects.nextElement();

					Attribute attrCADObjectName		= null;

					if(isFamilyLike)
					{
						attrCADObjectName			= eachRel.getAttributeValues(context, MCADMxUtil.getActualNameForAEFData(context, "attribute_CADObjectName"));
					}

					// attrCADObjectName is only read for family-like types. The short-circuit
					// keeps the null value from being touched otherwise. Only relationships whose
					// CAD object name matches this object's name are used.
					if(isFamilyLike && !attrCADObjectName.getValue().equals(boSelectedBus.getName()))
						continue;

					BusinessObject relatedBO		= eachRel.getTo();

					relatedBO.open(context);

					String sRefDocType				= relatedBO.getTypeName();

					String sRelevantFormat			= _GlobalConf.getFormatsForType(sRefDocType, sStandardName);

					FileList flist					= relatedBO.getFiles(context, sRelevantFormat);

					// The first related object with files in the relevant format wins. It is
					// closed before the break so it is not left open.
					if(flist!=null && flist.size()>0){

						vecFilesList.add(relatedBO.getObjectId());
						vecFilesList.add(sRelevantFormat);
						vecFilesList.add(((File)flist.firstElement()).getName());

						relatedBO.close(context);

						break;
					}

					relatedBO.close(context);
				}   
			}

			else {
				majorBusinessObject.open(context);

				// The format is looked up from the major object's type, but the files are read
				// from the selected object itself.
				String sRelevantFormat			= _GlobalConf.getFormatsForType(majorBusinessObject.getTypeName(), sStandardName);

				FileList flist					= boSelectedBus.getFiles(context, sRelevantFormat);

				if(flist!=null && flist.size()>0){
					vecFilesList.add(boSelectedBus.getObjectId());
					vecFilesList.add(sRelevantFormat);
					vecFilesList.add(((File)flist.firstElement()).getName());
				}
				
				majorBusinessObject.close(context);
			}

		}catch(Exception e) {
			MCADServerException.createException(e.getMessage(), e);
		}

		return vecFilesList;
	}

	public boolean copyObjectsAndRelationships(Context context, BusinessObject boSourceNode, BusinessObject boTargetNode, boolean recurFlag, String typeRefDocs) throws MCADException {

		return copyObjectsAndRelationships(context, boSourceNode, boTargetNode, null, recurFlag, typeRefDocs);
	}

	public boolean copyObjectsAndRelationships(Context context, BusinessObject boSourceNode, BusinessObject boTargetNode, BusinessObject boTargetNodeVersionOfBulk, boolean recursive, String relationshipTypes) throws MCADException {
		
		boolean copyConnectedFiles			= true;

		Hashtable hlObjectsToCopy           = getAllWheareUsedRelationships(context, boSourceNode, recursive, relationshipTypes);
        Enumeration enumObjToCopy           = hlObjectsToCopy.keys();
		try{
			while (enumObjToCopy.hasMoreElements()) {

				Relationship relAdded   	= (Relationship)enumObjToCopy.nextElement();
				String direction 				= (String)hlObjectsToCopy.get(relAdded);

				relAdded.open(context);

				String sRelType				= relAdded.getTypeName();
				String sRelName				= relAdded.getName();

				StringList busSelects		= new StringList();
			
				busSelects.add("logicalid"); 

				Hashtable hashSelObjDataForRel		= getSelectDataForRelation(context, sRelName , busSelects);  
        
				boolean bForward					= true;

				BusinessObject objToConnect			= null;
        
				// CHANGE OF OBJECT TO COPY....
				if(direction.equals("from")){
					objToConnect					= relAdded.getTo();
					bForward						= true;
				} else {
					objToConnect					= relAdded.getFrom();
					bForward						= false;
				}

				// Attributes and the relationship's select data are captured before close, so the
				// new connection carries the same values.
				Hashtable hashLCAttrs				= _util.getRelationshipAttrNameValMap(context, relAdded);

				relAdded.close(context);

				BusinessObject boNewNode			= null;

				// The clone is connected both to the bulk loaded version and to the target node
				if((null != boTargetNodeVersionOfBulk) && relationshipTypes.equalsIgnoreCase("DerivedOutputLike"))
				{
					boNewNode   				= objToConnect.clone(context, null, objToConnect.getName(), boTargetNodeVersionOfBulk.getRevision(), objToConnect.getVault(), copyConnectedFiles, false, true);

					_util.connectBusObjects(context, boTargetNodeVersionOfBulk.getObjectId(), boNewNode.getObjectId(), sRelType, bForward, hashLCAttrs, hashSelObjDataForRel);

					_util.connectBusObjects(context, boTargetNode.getObjectId(), boNewNode.getObjectId(), sRelType, bForward, hashLCAttrs, hashSelObjDataForRel);

					continue;
				}

				// The clone keeps the original's name and vault but takes the target node's
				// revision, and files are copied with it.
				boNewNode   							= objToConnect.clone(context, null, objToConnect.getName(), boTargetNode.getRevision(), objToConnect.getVault(), copyConnectedFiles, false, true);

				_util.connectBusObjects(context, boTargetNode.getObjectId(), boNewNode.getObjectId(), sRelType, bForward, hashLCAttrs, hashSelObjDataForRel);

        }
    } catch(Exception e) {
        String sMsg					= e.getMessage();
        String sCompleteMsg			= "[MCADServerGeneralUtil.copyObjectsAndRelationships]:" + sMsg ;
        _util.log(sCompleteMsg, 6);
				MCADServerException.createException(sMsg, e);
    }

    return true;
}

/**
 * Maps each input id to the id treated as its parent. A major maps to itself once finalized,
 * otherwise to its active version. A minor maps to its Finalized target, else to its VersionOf
 * target if IsFinalized is true, else to itself.
 */
public Hashtable getValidObjectIdToGetParent(Context context, Set setBusObjectsids) throws MCADException {

	Hashtable hashParentMapping		= new Hashtable();
	StringList slSelectableAttList	= null;
	String selFromRelIsFinalized	= "";
	String selActiveVersion			= "";
	String selFinalized				= "";
	String selVersionOf				= "";

	try{

		String relationship_Finalized		= MCADMxUtil.getActualNameForAEFData(context, "relationship_Finalized");
		String relationship_VersionOf		= MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
		String attribute_IsFinalized		= MCADMxUtil.getActualNameForAEFData(context, "attribute_IsFinalized");
		
		String sActiveVersion				= MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
		selActiveVersion					= "from[" + sActiveVersion + "].to.id";
		selFinalized						= "from[" + relationship_Finalized + "].to.id";
		selFromRelIsFinalized				= "from[" + relationship_VersionOf + "].attribute[" + attribute_IsFinalized + "]";
		selVersionOf						= "from[" + relationship_VersionOf + "].to.id";
		
		String[] setArrayIds				= new String[setBusObjectsids.size()];	
			
			setBusObjectsids.toArray(setArrayIds);

			slSelectableAttList					= new StringList(7);
			slSelectableAttList.add("id");
			slSelectableAttList.add("type");
			slSelectableAttList.add("current");
			slSelectableAttList.add("policy");
			slSelectableAttList.add("state");
			slSelectableAttList.add(selFinalized);
			slSelectableAttList.add(selFromRelIsFinalized);
			slSelectableAttList.add(selActiveVersion);
			slSelectableAttList.add(selVersionOf);

			BusinessObjectWithSelectList	busSelectedList		= BusinessObject.getSelectBusinessObjectData(context ,setArrayIds ,slSelectableAttList);
			
			for(int i = 0 ; i < busSelectedList.size() ; i++){

				BusinessObjectWithSelect boHavingSelectedData	= (BusinessObjectWithSelect)busSelectedList.getElement(i);

				String sID							= boHavingSelectedData.getSelectData("id"); 
				String sParentID					= sID;
				if(_util.isMajorObject(context, sID)){

				String sFinalVersionPolicy			= _GlobalConf.getFinalizationState(boHavingSelectedData.getSelectData("policy"));
				String sCurrent						= boHavingSelectedData.getSelectData("current");	
				StringList currentPossibleStates	= boHavingSelectedData.getSelectDataList("state");
				
					// Policy states are compared by their position in the policy's state list, so
					// "at or past the finalization state" counts as finalized. For example, with
					// states [A, B, C] and finalization state C, current B gives 1 >= 2, which is
					// false, so the active version id is used. If the finalization state is not in
					// the list, lastIndexOf gives -1 and every current state passes.
					if (currentPossibleStates.lastIndexOf(sCurrent) >= currentPossibleStates.lastIndexOf(sFinalVersionPolicy))
						sParentID					= sID;

					else{
						sParentID					= boHavingSelectedData.getSelectData(selActiveVersion);
					}

				}else{
					
					String sFinalized					= boHavingSelectedData.getSelectData(selFinalized);

					if(null != sFinalized && !"".equals(sFinalized))
					{
						sParentID						= sFinalized;
					}else {
						String sVersionOfAttrIsFinalized = boHavingSelectedData.getSelectData(selFromRelIsFinalized);
						if(sVersionOfAttrIsFinalized != null && sVersionOfAttrIsFinalized.equalsIgnoreCase("true")) 
							sParentID						= boHavingSelectedData.getSelectData(selVersionOf);
					}
				}

				// Keys come from the "id" select, so ids that return no row get no entry.
				hashParentMapping.put(sID, sParentID);

    }   
  }catch(Exception ex) {
	  MCADServerException.createException(ex.getMessage(), ex);
  }

 return hashParentMapping;
}

/* This function checks whether object is bulk loaded or not */
public boolean isObjectBulkLoaded(Context context, String busId) throws MCADException {

    boolean isObjectAssociated      = false;


    try{

        // An object with no outgoing VersionOf connection is reported as bulk loaded.
        String selFromRelVersionOf  = "from[" + getActualNameForAEFData(context, "relationship_VersionOf") + "]";

        String[] arrObjectIds       = new String[1];
        arrObjectIds[0]             = busId;

        StringList busSelects       = new StringList(1,1);
        
        busSelects.add(selFromRelVersionOf);

        BusinessObjectWithSelectList busSelectList  = BusinessObject.getSelectBusinessObjectData(context ,arrObjectIds ,busSelects);

        BusinessObjectWithSelect busSelectData      = (BusinessObjectWithSelect)busSelectList.getElement(0);

        boolean bVersionOf                          = (MCADUtil.getBoolean(busSelectData.getSelectData(selFromRelVersionOf)));

        if(!bVersionOf){
            isObjectAssociated                      = true;
        }
    } catch(Exception e){ 
		MCADServerException.createException(e.getMessage(), e);
	}

    return isObjectAssociated;
}

	/**
	 * 
	 *  This function checks whether an object is finalized or not...
	 *
	 * @param context, busObject
	 * @return true if the object is finalized
	*/

	public boolean isBusObjectFinalized(Context context, BusinessObject busObject) throws MCADException {

		boolean isBOFinalizedState	    		= false;
		
		try {

			String sObjectId					= busObject.getObjectId(context);

			isBOFinalizedState					= isBusObjectFinalized(context, sObjectId);

		} catch(Exception ex) {
			MCADServerException.createException(ex.getMessage(), ex);
		}
		return isBOFinalizedState;
	}

	public boolean isBusObjectFinalized(Context context, String sObjectId) throws MCADException {

		boolean isBOFinalizedState	    		= false;
		
		try {

			String sRelFinalized				= MCADMxUtil.getActualNameForAEFData(context, "relationship_Finalized");

			String sRelVersionOf				= MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");

			String sAttrIsFinalized				= MCADMxUtil.getActualNameForAEFData(context, "attribute_IsFinalized");

			String sObjectFinalized				= "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject") + "]";

			String[] arrObjectIds						= new String[1];
			arrObjectIds[0]								= sObjectId;

			String selFromRelFinalized					= "from[" + sRelFinalized + "].to.id";

			String selObjectFinalized					= sObjectFinalized;

			String selFromRelVersionOfCurrent			= "from[" + sRelVersionOf + "].to.current";
			String selFromRelVersionOfState				= "from[" + sRelVersionOf + "].to.state";
			String selFromRelVersionOfPolicy			= "from[" + sRelVersionOf + "].to.policy";
			String selFromRelVersionOfFinalized			= "from[" + sRelVersionOf + "].attribute[" + sAttrIsFinalized + "]";

			StringList busSelects						= new StringList(10);
			
			busSelects.add("type");
			busSelects.add("current");
			busSelects.add("policy");
			busSelects.add("state");
			busSelects.add(selFromRelFinalized);
			busSelects.add(selObjectFinalized);
			busSelects.add(selFromRelVersionOfCurrent);
			busSelects.add(selFromRelVersionOfState);
			busSelects.add(selFromRelVersionOfPolicy);
			busSelects.add(selFromRelVersionOfFinalized);

			BusinessObjectWithSelectList busWithSelectList  = BusinessObject.getSelectBusinessObjectData(context ,arrObjectIds ,busSelects);

			BusinessObjectWithSelect busWithSelectData      = (BusinessObjectWithSelect)busWithSelectList.getElement(0);

			String sFinalVersionPolicy				= null;

			String sCurrent							= null;

			StringList currentPossibleStates		= null;

			// This select reads the IsVersionObject attribute. Boolean.valueOf yields true only
			// for "true" in any case, so a missing value treats the object as non-version.
			boolean isVersion						= Boolean.valueOf(busWithSelectData.getSelectData(selObjectFinalized)).booleanValue();
            
            if(!isVersion){

				sFinalVersionPolicy				= _GlobalConf.getFinalizationState(busWithSelectData.getSelectData("policy"));

				sCurrent						= busWithSelectData.getSelectData("current");
				
				currentPossibleStates			= busWithSelectData.getSelectDataList("state");
				
				// Same state-position rule as in getValidObjectIdToGetParent. A finalization state
				// missing from the list makes any current state count as finalized.
				if (currentPossibleStates.lastIndexOf(sCurrent) >= currentPossibleStates.lastIndexOf(sFinalVersionPolicy)){
					isBOFinalizedState		= true;
				}	
			}
			else{

				sFinalVersionPolicy				= _GlobalConf.getFinalizationState(busWithSelectData.getSelectData(selFromRelVersionOfPolicy));

				sCurrent						= busWithSelectData.getSelectData(selFromRelVersionOfCurrent);
				
				currentPossibleStates			= busWithSelectData.getSelectDataList(selFromRelVersionOfState);

				// For a version object, the policy, current and states come from the object at the
				// other end of VersionOf. An empty current state, meaning no such object, is never
				// finalized.
				if (null != sCurrent && !"".equals(sCurrent) && 
					currentPossibleStates.lastIndexOf(sCurrent) >= currentPossibleStates.lastIndexOf(sFinalVersionPolicy)){
					isBOFinalizedState		= true;
				}			
			}
		} catch(Exception ex) {
			MCADServerException.createException(ex.getMessage(), ex);
		}
		return isBOFinalizedState;
	}

	/* This function checks whether an object is finalized or not in CDM */
	public boolean isBusObjectFinalizedForCDM(Context context, BusinessObject busObject) throws MCADException {

		boolean isBOFinalizedState	    			= false;
		String result								= "";
		String matchingAttName						= "";
		
		String sBusType 							= "";
		
		boolean isValidResult						= false;
		
		try {

			sBusType								= busObject.getTypeName();
			String sObjectId						= busObject.getObjectId();

			String stdName							= _util.getCADTypeForBO(context, busObject);

			boolean bIsMajorObj						= _util.isMajorObject(context, sObjectId);

			// Check if object is finalized
			String sRelFinalized					= MCADMxUtil.getActualNameForAEFData(context, "relationship_Finalized");

			// A major object looks at the to side of the Finalized relationship and a minor at the
			// from side.
			String direction						= bIsMajorObj ? "to" : "from";

			result									= _util.execEvalExprStringForRel(context, busObject, direction, sRelFinalized, matchingAttName);

			// The result starts with "true" or "false" followed by one separator character.
			// substring(5) and substring(6) strip exactly that prefix, so this depends on the
			// prefix being those words with a single separator.
			isValidResult							= result.startsWith("true");

			// Parsing the isFinalized flag
			if(isValidResult) {
				isBOFinalizedState					= Boolean.valueOf(result.substring(5)).booleanValue();
			} else {
				MCADServerException.createException(result.substring(6), null);
			}

			// If Object is not finalized check if there are files in the finalized format...
			if(!isBOFinalizedState && bIsMajorObj) {
				
				String finalStateFormat				= _GlobalConf.getFormatsForType(sBusType, stdName);

				String fetchFileNames				= "format[" + finalStateFormat + "].file";

				String[] mqlParams					= new String[2];
				mqlParams[0]						= sObjectId;
				mqlParams[1]						= fetchFileNames;

				// Fetching the file names in that format of the major business object
				String mqlCommand					= "print bus $1 select $2 dump";

				String mqlCommandResult				= _util.executeMQL(context, mqlCommand, mqlParams);

				isValidResult						= mqlCommandResult.startsWith("true");

				// returning true if Major has files in it, false if it is empty
				if(isValidResult && !mqlCommandResult.substring(5).equals("")) {
					isBOFinalizedState				= true;
				}

			}
		} catch(Exception ex) {
			String sMsg					= ex.getMessage();
			String sCompleteMsg			= "[MCADServerGeneralUtil.isBusObjectFinalizedCDM]:" + sMsg;
			
			_util.log(sCompleteMsg, 6);

			MCADServerException.createException(sMsg, ex);
		}
		return isBOFinalizedState;
	}

	/**
	 * Builds a map from each id to the string "true" or "false". "true" is set when a Finalized
	 * connection exists or the VersionOf IsFinalized attribute is true.
	 */
	public Map isMinorBusObjectFinalized (Context context, String[] lstBusObjIds) throws MCADException{

		String sFinal						= "";

		Map hmIsFinal						= new HashMap();

		try {

			String sRelFinalized			= MCADMxUtil.getActualNameForAEFData(context, "relationship_Finalized");

			String sRelVersionOf			= MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");

			String sAttrIsFinalized			= MCADMxUtil.getActualNameForAEFData(context, "attribute_IsFinalized");

			StringList busSelects			= new StringList(4,1);

			String selFromRelFinalized		= "from[" + sRelFinalized + "].to.id";
			String selFromRelVersionOf		= "from[" + sRelVersionOf + "].attribute[" + sAttrIsFinalized + "]";

			busSelects.add("id");
			busSelects.add(selFromRelFinalized);
			busSelects.add(selFromRelVersionOf);

			BusinessObjectWithSelectList busObjectWithSelectList  = BusinessObject.getSelectBusinessObjectData(context ,lstBusObjIds, busSelects);
						
			for(int i = 0 ; i < busObjectWithSelectList.size() ; i++){

				String strFinal				= "false";
				BusinessObjectWithSelect busObjectWithSelect	= (BusinessObjectWithSelect)busObjectWithSelectList.getElement(i);

				String busId				= busObjectWithSelect.getSelectData("id");

				sFinal						= busObjectWithSelect.getSelectData(selFromRelFinalized);
				
				if(sFinal != null && !sFinal.equals(""))
					strFinal				= "true";
				else {
					sFinal					= busObjectWithSelect.getSelectData(selFromRelVersionOf);
					if(sFinal != null && sFinal.equalsIgnoreCase("true"))
						strFinal			= "true";
				}

				hmIsFinal.put(busId, strFinal);
			}
		}catch(Exception e) {
			MCADServerException.createException(e.getMessage(), e);
		}

		return hmIsFinal;
	}

	public boolean isMinorBusObjectFinalized(Context context, BusinessObject busObject) throws MCADException {
		
		boolean isFinalized						= false;
		
		try {

			String sObjectId					= busObject.getObjectId(context);

			String[] lstBusObjIds				= new String[]{sObjectId};

			Map hmIsFinal						= isMinorBusObjectFinalized(context, lstBusObjIds);

			// The lookup uses the same id that was sent, since the map is keyed by the "id"
			// select.
			isFinalized							= MCADUtil.getBoolean((String)hmIsFinal.get(sObjectId));
		}catch(Exception e) {
			MCADServerException.createException(e.getMessage(), e);
		}
		return isFinalized;
	}

	/**
	 * A minor, or a finalized major, returns its own id. An unfinalized major returns its active
	 * minor, or itself when there is none.
	 */
	public String getRelevantObjId(Context context, String sObjectId) throws Exception {

		String sReturnObjectId;

		BusinessObject majorObject	= new BusinessObject(sObjectId);

		majorObject.open(context);

		if(!_util.isMajorObject(context, sObjectId)) {
			sReturnObjectId		= sObjectId;
		} else if(this.isBusObjectFinalized(context, majorObject)) {
			sReturnObjectId		= sObjectId;
		} else {
			BusinessObject activeMinorObject		= _util.getActiveMinorForCDM(context, majorObject);

			if(activeMinorObject==null) {
				activeMinorObject	= majorObject;
			}

			sReturnObjectId			= activeMinorObject.getObjectId(context);
		}

		majorObject.close(context);

		return sReturnObjectId;

	}

	/**
	 * This function deletes all the files from a object which are listed in input hashtable
	 *
	 * @params
	 * context - MetaData context,
	 * boNewNode - BusinessObject to be operated on
	 * sNativeFormat - business type of the object
	 * standardType - standard name through CAD system is working
	 * hsNamesToDel - hashtable having name tags... eg: Model1-Ref1 : dummy string will be in key
	 * sOperation - operation passed on to the file deletion
	 */
	public void deleteFilesFromRelevantFormats(Context context, BusinessObject boNewNode, String sNativeFormat, String standardType, Hashtable hsNamesToDel, String sOperation) throws MCADException {

		if(isDebugOn)
			log("[MCADServerGeneralUtil.deleteFilesFromRelevantFormats]...", 3);

		boolean bStatus							= true;

		try {

			boolean isPreRenameOnServerSide			= _GlobalConf.isFileRenameOnServerSide();

			boNewNode.open(context);
			
			Hashtable hsFormats						= new Hashtable();
			
			// The native format maps to "" and dependent formats map to "DerivedOutput". The whole
			// table goes to deleteFilesFromFormat, which receives both kinds in one table. A
			// dependent format with the same name as the native one overwrites its entry with
			// "DerivedOutput".
			hsFormats.put(_GlobalConf.getFormatsForType(sNativeFormat, standardType),"");

			// Dependent output formats are only added when dependent documents are not created as
			// separate objects, that is, when their files sit on this same object.
			if(!_GlobalConf.isCreateDependentDocObj()) {
				
				Vector vConvProps					= _GlobalConf.getMappedDependentDocs(standardType);

				if(vConvProps!=null){

					for(int i=0;i<vConvProps.size();i++){

						String sConvPropPerExt		= (String)vConvProps.elementAt(i);

						Vector vDependents			= _GlobalConf.getMappedBusTypes(sConvPropPerExt);

						if(vDependents!=null){

							int iDependentsSize		= vDependents.size();
							
							for(int j=0; j<iDependentsSize; j++){
								
								String sDependent	= (String)vDependents.elementAt(j);
								
								hsFormats.put(_GlobalConf.getFormatsForType(sDependent, sConvPropPerExt),"DerivedOutput");
							}
						}
					}
				}
			}

			FormatList formatsList					= boNewNode.getFormats(context);
        
			for (int i=0; i<formatsList.size(); i++) {

				String sCurrentFormat				= ((Format)formatsList.elementAt(i)).getName();

				if(hsFormats.containsKey(sCurrentFormat)){
					// bStatus holds only the result for the latest format and is used only for the
					// debug log.
					bStatus							= _util.deleteFilesFromFormat(context, boNewNode, sCurrentFormat, hsNamesToDel, hsFormats, sOperation, null, isPreRenameOnServerSide);

					if(isDebugOn)
						if(bStatus)
							log("Successfully deleted files from format " + sCurrentFormat, 3);
				}
			}
        
			boNewNode.close(context);

		} catch(Exception ex) {
			String sMsg			= ex.getMessage();
			log("[MCADMxUtil.deleteFilesFromAllFormats]Exception: "+ sMsg, 6);
			MCADServerException.createException(sMsg ,ex);
		}		
	}

	// This function updates the IEF-FileMessageDigest attr given original and modified parent dir
	public boolean updateHashCodeAttrForRename(Context context, BusinessObject busObj, String sOriginalParent, String sModifiedParent) throws Exception {

		boolean bStatus							= true;

		String matchingAttName					= MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileMessageDigest");

		String result							= _util.getAttributeForBO(context, busObj, matchingAttName);

		// An empty attribute leaves the object unchanged.
		if(result.length() == 0)
			return bStatus;

		Enumeration strToken					= MCADUtil.getTokensFromString(result, "\n"); // Will return the list of file|path|hashcode separated by a newline character

		String fileinfo							= "";

		String singleString						= "";

		while(strToken.hasMoreElements()) {

			fileinfo							= (String)strToken.nextElement();

			// Each line has the form "(file|path|hashcode)". The first and last characters are the
			// brackets, which are cut off before splitting. For example, "(a.prt|C:/old/a.prt|9f)"
			// renamed from C:/old to D:/new is rebuilt as "(a.prt|D:/new/a.prt|9f)".
			Vector vFileNamePathHashcode		= MCADUtil.getVectorFromString(fileinfo.substring(1,fileinfo.length()-1), "|"); // should return file|path|hashcode

			String fileName						= (String)vFileNamePathHashcode.elementAt(0);

			String filePathName					= (String)vFileNamePathHashcode.elementAt(1);

			String hashCode						= (String)vFileNamePathHashcode.elementAt(2);

			String updatedPathName				= "";

			updatedPathName						= _util.replace(filePathName, sOriginalParent, sModifiedParent);

			singleString						= singleString + "(" + fileName + "|" + updatedPathName + "|" + hashCode + ")";

			singleString						= singleString + "\n";
		}

		// Drops the trailing newline so lines are joined by "\n" with none at the end.
		if(singleString.length() > 0)
			singleString						= singleString.substring(0,singleString.length()-1); // Removing last new line charcter

		_util.setAttributeValue(context, busObj, matchingAttName, singleString);

		return bStatus;
	}

	// Connects minor to major using version of and, if CDM is installed, also using active version / latest version relationships....
	public void connectMajorAndMinorObjects(Context context, String sMajorId, String sMinorId) throws MCADException {

		this.connectMajorAndMinorObjects(context, sMajorId, sMinorId, true);
	}

	public void connectMajorAndMinorObjects(Context context, String sMajorId, String sMinorId, boolean flag) throws MCADException {
		
		String sRelationshipName							= "";

		// When flag is false, VersionOf is not created. This is for callers where it already
		// exists.
		if(flag) {
			// Creating VersionOf Relationship
			sRelationshipName								= this.getActualNameForAEFData(context, "relationship_VersionOf");
			_util.connectBusObjects(context, sMajorId, sMinorId, sRelationshipName, true, null);
		}

		if(_util.isCDMInstalled(context)) {

			// Create Active version relationship
			sRelationshipName							= this.getActualNameForAEFData(context, "relationship_ActiveVersion");
			// Active and latest version connections are made in the opposite direction to
			// VersionOf.
			_util.connectBusObjects(context, sMajorId, sMinorId, sRelationshipName, false, null);

			// Create Latest version relationshipship
			sRelationshipName							= this.getActualNameForAEFData(context, "relationship_LatestVersion");
			_util.connectBusObjects(context, sMajorId, sMinorId, sRelationshipName, false, null);
		}
	}
	
	/**
	 * Returns "EXISTS", "NEW", or "" when the query itself fails. vecMajorMinorInfo gets type,
	 * name and latest revision only while the status is EXISTS.
	 */
	public String isObjectExists(Context context, String busType, String busName, Vector vecMajorMinorInfo) throws MCADException {
		
		String sIsObjExists				= "NEW";

		String[] selArgs				= new String[7];
		selArgs[0] 						= busType;
		selArgs[1]   					= busName;  
		selArgs[2]   					= "*";
		selArgs[3]	 					= "!expand";
		selArgs[4]	 					= "attribute[" + this.getActualNameForAEFData(context, "attribute_CADType") + "]";
		selArgs[5]						= "exists";
		selArgs[6]						= "|";

		String tempQueryBusWithDelim	= "temp query bus $1 $2 $3 $4 select $5 $6 dump $7";

		String strResult				= _util.executeMQL(context, tempQueryBusWithDelim, selArgs);

		boolean bExists					= strResult.startsWith("true");

		if(bExists) {

			String sReturnResult		= strResult.substring(5);

			// With revision "*", the dump can hold several lines. Only the text after the last "|"
			// is checked, and that is the "exists" value of the last row.
			bExists						= (sReturnResult.length() != 0 || sReturnResult.lastIndexOf("|")!= -1)
											&& sReturnResult.substring(sReturnResult.lastIndexOf("|")+1).equalsIgnoreCase("true");
		} else {
			return "";
		}

		if(bExists){

			String sRevision			= _util.getLatestRevisionString(context, busType, busName);

			// Getting its latest minor and adding to major minor names and revisions list
			vecMajorMinorInfo.addElement(busType);
			vecMajorMinorInfo.addElement(busName);
			vecMajorMinorInfo.addElement(sRevision);

			// Setting Object Status as EXISTS...
			sIsObjExists				= "EXISTS";

			try
			{
				String sReturnResult	= strResult.substring(5);

				Vector vValue			= MCADUtil.getVectorFromString(sReturnResult, "|");

				// In the dump, fields 0 to 2 are type, name and revision, so index 3 is the
				// CADType attribute from the select.
				String busTypeDesignTime= (String)vValue.elementAt(3);

				BusinessObject busObject	= new BusinessObject(busType, busName, sRevision, "");
				
				busObject.open(context);

				String sBusId			= busObject.getObjectId();

				boolean isMajorObject	= _util.isMajorObject(context, sBusId);

				// Checking for whether it is finalized or not ...
				if(isMajorObject && !isBusObjectFinalized(context, busObject) 
					&& !_GlobalConf.isTypeOfClass(busTypeDesignTime, "TYPE_INSTANCE_LIKE")) {
					
					// if major object exists but not finalized then false out...
					vecMajorMinorInfo.clear();

					sIsObjExists		= "NEW";
				}

				busObject.close(context);
			}
			catch(MatrixException ex)
			{
				// A failure here leaves the status EXISTS and the info vector filled.
				System.out.println("[MCADMxUtil:isObjectExists]:"+ex.getMessage());
			}
		}

		return sIsObjExists;
	}

	/**
	 * A null subtype list gives NEW. Each subtype is tried first through its corresponding type
	 * and then as itself. The loop stops at the first EXISTS, and "" from a failed query does not
	 * stop it.
	 */
	public String getBusObjStatusNInfo(Context context, String sBusMinorName, Vector vSubTypes, Vector vecMajorMinorInfo) throws MCADException
	{
		String sStatus							= "NEW";
		if(vSubTypes == null)
			return sStatus;

		int iSubTypeSize						= vSubTypes.size();

		// Only if object does not exist begin the iterations...
		for(int i=0; i<iSubTypeSize && !(sStatus.equalsIgnoreCase("EXISTS")); i++) {

			String sCurrentSubType				= _util.getCorrespondingType(context, (String)vSubTypes.elementAt(i));

			sStatus								= isObjectExists(context, sCurrentSubType, sBusMinorName, vecMajorMinorInfo);

			// If not found with the corresponding type, try the type itself
			if(!sStatus.equalsIgnoreCase("EXISTS"))
				sStatus							= isObjectExists(context, (String)vSubTypes.elementAt(i), sBusMinorName, vecMajorMinorInfo);
		}

		return sStatus;
	}
}
