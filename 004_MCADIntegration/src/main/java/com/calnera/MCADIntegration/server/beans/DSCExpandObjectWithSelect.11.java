package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Turns pre-fetched object data into one info table per object id, kept in
 * busIDExpandBusinessObjectsInfo, then hands the ids, grouped by major id, to setObjectsInfo.
 */
public class DSCExpandObjectWithSelect {

   protected MCADGlobalConfigObject globalConfigObject = null;
   protected MCADServerLogger logger = null;
   protected MCADIntegrationSessionData integSessionData = null;
   private MCADFolderUtil folderUtil = null;
   private BusinessObjectWithSelectList globalBusWithSelectionList = null;
   protected HashSet inputObjectIdList = new HashSet();
   protected MCADServerGeneralUtil serverGeneralUtil = null;
   protected Hashtable busIDExpandBusinessObjectsInfo = null;
   protected boolean isEnableWorkspacePath = false;
   private String integrationName ="";
	public boolean iscdmCheckoutExCommand = false;
	protected boolean isDebugOn = false;
	protected boolean isCheckoutOptimized = false;
	
	// Finds the first assembly related through CAD sub component; adds its id and physical id to busIds when given
	private String getBusIdFromExpand(Context context, String busId, Vector busIds) throws Exception {
			// Stays "" when no related object has CAD type assembly, and busIds is then left
			// unchanged.
			String latestBusId = "";
			String relationship_CADSubComponent = MCADMxUtil.getActualNameForAEFData(context,"relationship_CADSubComponent");
			String attribute_CADType_select ="attribute["+MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType")+"]";

		
		 	DomainObject dcdmDomainObject = DomainObject.newInstance(context,busId);
		 	
		 	
		 	StringList objectSelectables = new StringList();
		 	objectSelectables.add(DomainObject.SELECT_ID);
		 	objectSelectables.add(DomainObject.SELECT_NAME);
		 	objectSelectables.add(DomainObject.SELECT_TYPE);
		 	objectSelectables.add("physicalid");
		 	objectSelectables.add(attribute_CADType_select);
		 	
		 	// Expands in one direction only (getTo true, getFrom false), with no relationship
		 	// selects and no where clauses.
		 	MapList mapListForCADSub= dcdmDomainObject.getRelatedObjects(context, relationship_CADSubComponent, "*", objectSelectables, null, true, false, (short)0, null, null);
		 	int mapListForCADSubSize = mapListForCADSub.size();
		 	for(int j=0;j<mapListForCADSubSize;j++) {
		 		Map mapForCADSub = (Map)mapListForCADSub.get(j);
		 		String matrixType = (String)mapForCADSub.get("type");
		 		String curBusId = (String)mapForCADSub.get(DomainObject.SELECT_ID);

		 		String physicalid = (String)mapForCADSub.get("physicalid");
		 				 		
		 		String CADType =(String)mapForCADSub.get(attribute_CADType_select);
		 		// The first match in the returned list wins. busIds gets the id and then the
		 		// physical id, so index 1 is the physical id, which is what the caller reads.
		 		if(matrixType!=null && CADType!=null && "assembly".equalsIgnoreCase(CADType)){
		 			latestBusId = curBusId;
		 			if(busIds!=null){
		 				busIds.add(latestBusId);
		 				busIds.add(physicalid);
		 				
		 			}
		 			break;
		 		}
		 		
		 	}
		 	
	
		return  latestBusId;
		
	}
	
   /**
    * Each value in majorIdBusIds is an ArrayList of positional fields, read by fixed index below.
    * The keys are used only to look up values, and the Hashtable enumeration order is unspecified,
    * so expandBOCol has no guaranteed order.
    */
   protected void setExpandBusinessObjectsInfo(Context context,Hashtable majorIdBusIds) throws Exception{
      Hashtable majorIdToBusIds = new Hashtable();
      Vector expandBOCol = new Vector();
         Enumeration objectEnum = majorIdBusIds.keys();
         while(objectEnum.hasMoreElements()) {
         	
         	checkOperationStatus();
            ArrayList objectInfo = (ArrayList)majorIdBusIds.get((String)objectEnum.nextElement());
            String objectId = (String)objectInfo.get(0);
            //for checkout optimization
            if(isCheckoutOptimized) {
            	// A null or empty input set means no filtering: every entry is processed.
            	if(inputObjectIdList != null && !inputObjectIdList.isEmpty()) {
                    if(!inputObjectIdList.contains(objectId)) {
                    	continue;
                    }	
            	}
            }
            String matrixType = (String)objectInfo.get(1);
            String matrixVersion = (String)objectInfo.get(3);
            String matrixMajorId = (String)objectInfo.get(4);
            String CADType = (String)objectInfo.get(5);
            String name = (String)objectInfo.get(2);
            String uuid = (String)objectInfo.get(6);
            String fileSource = (String)objectInfo.get(7);
            String description = (String)objectInfo.get(8);
            String matrixActive = (String)objectInfo.get(9);
            String phid=(String)objectInfo.get(10);
            String messageDigest=(String)objectInfo.get(11);
            String isVersion = (String)objectInfo.get(12);            
            // Boolean.valueOf is true only for "true", ignoring case, and false for null or
            // anything else. When it is true, versionID is the object's own phid; index 18 is read
            // only otherwise.
            boolean isLatestVersion=Boolean.valueOf(isVersion).booleanValue();
            String attribute_activeMinorRevison =(String)objectInfo.get(13);
            HashMap activeMajorRevInfoMap =(HashMap)objectInfo.get(14);
            HashMap activeMinorRevInfoMap =(HashMap)objectInfo.get(15);
            String actualVersion = (String)objectInfo.get(16);
            ArrayList majorinfoList = (ArrayList)objectInfo.get(17);
            String versionID = "";
            if(isLatestVersion){
                versionID = phid;
            }else{
            	versionID = (String)objectInfo.get(18);
            }
            if(matrixActive == null){
                matrixActive = "";
            }
            String source = (String )objectInfo.get(19);
            StringList IDs = (StringList)objectInfo.get(20);
           StringList types = (StringList)objectInfo.get(21);
             StringBuffer connectedFolderInfoBuff = new StringBuffer();
            String latestrevisionlocker = "";
            StringBuffer instanceUpdateStampBuff = new StringBuffer();
            String iefLockInfo = "";
            String latestiefLockInfo="";
            String currentState="";
            String currentStateId = "";
            StringList folderIdList = null;
            StringList folderNameList = null;
            StringList folderTitleList = null;
            StringBuilder folderIdsList = new StringBuilder();
            StringBuilder folderNamesList = new StringBuilder();
            StringBuilder folderTitlesList = new StringBuilder();
            // Fields 23 onward are read only when the list has more than 24 entries. Indices are
            // not grouped per kind: folder ids are at 23, names at 24 and titles at 35; stamp
            // names are at 34 and their values at 25.
            if(objectInfo.size() > 24){
            folderIdList    = (StringList) objectInfo.get(23);
            folderNameList  = (StringList) objectInfo.get(24);
            folderTitleList = (StringList) objectInfo.get(35);

            currentStateId = (String)objectInfo.get(26);
            currentState = (String)objectInfo.get(27);
            latestiefLockInfo = (String)objectInfo.get(28);
            StringList workspacePathLabel = (StringList)objectInfo.get(29);
            StringList workspaceName = (StringList)objectInfo.get(30);
            StringList workspaceId = (StringList)objectInfo.get(31);
             latestrevisionlocker = (String)objectInfo.get(32);
            iefLockInfo = (String)objectInfo.get(33);
            StringList stampUpdatNames = (StringList)objectInfo.get(34);
            StringList stampUpdatVals = (StringList)objectInfo.get(25);
            // Joins as name##value pairs separated by "|", e.g. names [a,b] and values [1,2] give
            // "a##1|b##2". The values list must be non-null and at least as long as the names
            // list.
            if(stampUpdatNames!= null){
            	for(int j=0; j< stampUpdatNames.size(); j++ ){
            		if(j>0)
            			instanceUpdateStampBuff.append("|");
                   String stampName = (String)stampUpdatNames.elementAt(j);
                   String stampVal = (String)stampUpdatVals.elementAt(j);
                   instanceUpdateStampBuff.append(stampName).append("##").append(stampVal);

            	}
            }
            // connectedFolderInfo calc
            if(isEnableWorkspacePath){
                // Entries are paired by position, so the label and name lists must be at least as
                // long as workspaceId. The result looks like "path|label,path|label".
                if(workspacePathLabel != null &&
                        workspaceId != null
                        && workspaceName != null){
                    for(int openLoop = 0; openLoop< workspaceId.size(); openLoop++){
                        String temp_workspaceId = (String)workspaceId.getElement(openLoop);
                        String tempworkspacePathLabel = (String)workspacePathLabel.getElement(openLoop);
                        String tempworkspaceNames = (String)workspaceName.getElement(openLoop);
                        String tempWorkspacePathValue = folderUtil.getWorkspaceFolderPathValue(context, temp_workspaceId, tempworkspaceNames, "/");
                       if(openLoop>0)
                    	   connectedFolderInfoBuff.append(",");
                       connectedFolderInfoBuff.append(tempWorkspacePathValue+"|"+tempworkspacePathLabel);
                    }

                }
            }
            
            if(folderIdList != null && folderNameList != null && folderTitleList != null){
            	
                Iterator folderLoop = folderIdList.iterator();
                Iterator folderNameLoop = folderNameList.iterator();
                Iterator folderTitleLoop = folderTitleList.iterator();
                
                                // Stops at the shortest of the three lists, so the joined id, name
                                // and title strings always hold the same number of entries.
                                while(folderLoop.hasNext() && folderNameLoop.hasNext() && folderTitleLoop.hasNext()){
                            	Object tempFolderId1 = folderLoop.next();
                            	Object tempFolderName = folderNameLoop.next();
                            	Object tempFolderTitle = folderTitleLoop.next();
                            	if(folderIdsList.length()>0) folderIdsList.append('|');
                            	if(folderNamesList.length()>0) folderNamesList.append('|');
                                if(folderTitlesList.length()>0) folderTitlesList.append('|');
                                folderIdsList.append(tempFolderId1);
                                folderNamesList.append(tempFolderName);
                                folderTitlesList.append(tempFolderTitle);
                }
            	
            }
            }
            // An id already present, whether added by this loop or before the call, is not rebuilt
            // and is not added again to expandBOCol or majorIdToBusIds.
            // busIDExpandBusinessObjectsInfo must be assigned before this method runs.
            if(!busIDExpandBusinessObjectsInfo.containsKey(objectId)){
               Hashtable objectInfoTable = new Hashtable();
            	// The active minor id is preferred. When it is empty, the major id is used
            	// instead.
            	String majorId = matrixActive;
               if(majorId.equals("")){
                  majorId = matrixMajorId;
               }
               boolean isLatestRev = !isLatestVersion;
               	String correspondingType = "";
            	// When IsVersion is not "true", the object's own type is used. Otherwise the type
            	// is mapped through the global config.
            	if(isLatestRev){
            		correspondingType = matrixType;
            	}else{
            		correspondingType = globalConfigObject.getCorrespondingType(matrixType);
            	}
                  String absentFilterStatus = null;
               // A version object needs an accessible major object unless running the checkout command
               if(!((absentFilterStatus != null && absentFilterStatus.equalsIgnoreCase("TRUE"))
                     || (isLatestRev)
                     ||(matrixMajorId != null && !matrixMajorId.equals(""))
                   || iscdmCheckoutExCommand)){
						Hashtable tempTable = new Hashtable();
		                tempTable.put("NAME",name);
		    			MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.CannotPerformOperationAsMajorAbsentOrNotAccessible",tempTable),
		    					null);
               }
                  String format = globalConfigObject.getFormatsForType(correspondingType,CADType);

                  String formatFileName = "";
                  String formatModifiedTime = "";
                  
                  // The checkout command selects file data without naming a format. Every other
                  // path builds format-specific selectables from the configured format.
                  if(iscdmCheckoutExCommand ){
                	  format = "format.file.format";
                	  formatFileName = "format.file.name";
                	  formatModifiedTime = "format.file.modified.generic";
                		
                  }else{
                	  formatFileName = "format["+format+"].file.name";
                      formatModifiedTime = "format["+format+"].file.modified.generic";
                  }
                  String previewType = serverGeneralUtil.getPreviewType(CADType);
                  String previewFormat = globalConfigObject.getFormatsForType(correspondingType,previewType);
                  String previewFileName = "format["+previewFormat+"].file.name";
                  // Order matters to readers of these vectors: format, file-name selectable,
                  // modified-time selectable; and object id, preview format, preview file-name
                  // selectable.
                  Vector fileDetailsTable = new Vector(3);
                    fileDetailsTable.add(format);
                    fileDetailsTable.add(formatFileName);
                    fileDetailsTable.add(formatModifiedTime);
                    Vector fileDetails = new Vector(3);
                    fileDetails.add(objectId);
                    fileDetails.add(previewFormat);
                    fileDetails.add(previewFileName);
                  // Hashtable rejects null values, so every value put from here on must be
                  // non-null or put throws NullPointerException.
                  objectInfoTable.put("ID",objectId);
                  objectInfoTable.put("MatrixType",matrixType);
                  objectInfoTable.put("Name",name);
                  objectInfoTable.put("MatrixVersion",matrixVersion);
                  objectInfoTable.put("UUID",uuid);
                  objectInfoTable.put("FileSource",fileSource);
                  objectInfoTable.put("FileDetails",fileDetailsTable);
                  objectInfoTable.put("PreviewFileDetails",fileDetails);
                  objectInfoTable.put("Description",description);
                  objectInfoTable.put("CADType", CADType);
                  objectInfoTable.put("CorrespondingId",majorId);
                  objectInfoTable.put("phid",phid);
                  objectInfoTable.put("IsVersion",isVersion);
                  objectInfoTable.put("activeMinorRevision",attribute_activeMinorRevison);
                  objectInfoTable.put("Revision",actualVersion);
                  objectInfoTable.put("versionphid",versionID);
                  objectInfoTable.put("Source",source);
                  objectInfoTable.put("FolderId",folderIdsList.toString());                              
                  objectInfoTable.put("FolderName",folderNamesList.toString());
                  objectInfoTable.put("FolderTitle",folderTitlesList.toString());
                  objectInfoTable.put("instanceupdatestamp", instanceUpdateStampBuff.toString());
                  objectInfoTable.put("connectedFolderInfo", connectedFolderInfoBuff.toString());
                  objectInfoTable.put("latestrevisionlocker", latestrevisionlocker);
                  objectInfoTable.put("iefLockInformation", iefLockInfo);
                  objectInfoTable.put("latestiefLockInformation", latestiefLockInfo);
                  objectInfoTable.put("objState", currentState);
                  objectInfoTable.put("objStateId", currentStateId);
                  
                  // The connected parent is computed only when the LRD value is non-empty and
                  // integrationName is empty or equals it, ignoring case.
                  if(CADType!=null && !CADType.equalsIgnoreCase("embeddedComponent")){
                	  
                	  	String connectedParentMsg = "";
	            		String localLRDValue = serverGeneralUtil.getLRDValue(integSessionData);
	            		if(localLRDValue != null && localLRDValue.length()>0){
	            			boolean IntgName = integrationName == null || integrationName.isEmpty() || localLRDValue.equalsIgnoreCase(integrationName);
	
	            			if(IntgName){
	            				if(IDs!= null){
		            				StringBuilder bfr = new StringBuilder();
	            					// Parent ids are joined with ";", e.g. [a,b] gives "a;b".
	            					for(Iterator idItr =IDs.iterator();idItr.hasNext();){
	            						bfr.append((String)idItr.next());
	            						if(idItr.hasNext())
	            							bfr.append(";");
	            					}
	            					
	            					connectedParentMsg = bfr.toString();
	            				}
		            			
	            				// In case of embedded Component, add the parent assembly ID as connected parent ID
	            				if(types!= null){
	            					// The first embeddedComponent entry replaces the joined ids
	            					// with the physical id of an assembly related to this object.
	            					// If none is found, the value becomes null and no
	            					// connectedParentid is stored.
	            					for(Iterator typeItr =types.iterator();typeItr.hasNext();){
	            						String curType = (String)typeItr.next();
	            						if(curType.equalsIgnoreCase("embeddedComponent")){
	            							   	Vector busIdsAndPhysicalIds = new Vector(); 						            
							                	getBusIdFromExpand(context, objectId, busIdsAndPhysicalIds);
								            	if(busIdsAndPhysicalIds.size()>1){
							                		connectedParentMsg=(String)busIdsAndPhysicalIds.get(1);
							                	}else{
								                	connectedParentMsg=null;
							                	}
							                	break;
								            
		                
	            						}
	            					}
	            				}


		            				if(connectedParentMsg != null && connectedParentMsg.length()>0)
		            					objectInfoTable.put("connectedParentid",connectedParentMsg);
	
		            			}
	            			}
                	  
                  }
                 
                 if(isDebugOn) logger.logDebug("[DSCExpandObjectWithSelect.setObjectsInfo] objectInfoTable is 1: "+objectInfoTable);
                 
                  // matrixActive was set to "" when null, so activeMinorId is always stored,
                  // possibly as "".
                  if(matrixActive != null){
                      objectInfoTable.put("activeMinorId",matrixActive);
                  }
                  if(globalConfigObject.isEnableHashcodeComputation()){
                      objectInfoTable.put("FileMessageDigest",messageDigest);
                  }
                  // Objects with a major id are grouped under it and also get minorrevisioninfo.
                  // All other objects are grouped under their own id and get only
                  // majorrevisioninfo.
                  if(matrixMajorId != null && !matrixMajorId.equals("")){
                      objectInfoTable.put("majorId",matrixMajorId);
                      if(majorIdToBusIds.get(matrixMajorId) == null){
                                Vector busIds = new Vector();
                               busIds.addElement(objectId);
                               majorIdToBusIds.put(matrixMajorId,busIds);
                            }else {
                               Vector busIds = (Vector)majorIdToBusIds.get(matrixMajorId);
                               busIds.addElement(objectId);
                               majorIdToBusIds.put(matrixMajorId,busIds);
                            }
                        objectInfoTable.put("majorrevisioninfo",activeMajorRevInfoMap);
                        objectInfoTable.put("minorrevisioninfo", activeMinorRevInfoMap);
                      }else {
                        objectInfoTable.put("majorId",objectId);
                        
                        if(majorIdToBusIds.get(objectId) == null){
                            Vector busIds = new Vector();
                            busIds.addElement(objectId);
                            majorIdToBusIds.put(objectId,busIds);
                         }else {
                            Vector busIds = (Vector)majorIdToBusIds.get(objectId);
                            busIds.addElement(objectId);
                            majorIdToBusIds.put(objectId,busIds);
                         }
                        objectInfoTable.put("majorrevisioninfo", activeMajorRevInfoMap);
                     }
                    objectInfoTable.put("majorinfo", majorinfoList);
                   busIDExpandBusinessObjectsInfo.put(objectId,objectInfoTable);
                  expandBOCol.addElement(objectId);

               }
            }
          // Runs once after the loop, even when nothing was added, so setObjectsInfo may receive
          // an empty map and vector.
          setObjectsInfo(context,majorIdToBusIds,expandBOCol,globalBusWithSelectionList);

  }
}
