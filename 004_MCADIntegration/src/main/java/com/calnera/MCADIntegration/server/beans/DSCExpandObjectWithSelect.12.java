package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

public class DSCExpandObjectWithSelect 
 {
  
  		
	   protected MCADGlobalConfigObject globalConfigObject = null;
       protected MCADServerLogger logger = null;
       protected  MCADIntegrationSessionData integSessionData = null;
       protected Hashtable busIdLastIdTable = new Hashtable();
       protected Hashtable busIdLastActiveMinorRevTable = new Hashtable();
       protected Hashtable busIdLastRevAccessTable = new Hashtable();
       protected HashSet inputObjectIdList = new HashSet();
       protected MCADMxUtil util = null;
       protected Hashtable busIDExpandBusinessObjectsInfo = null;
       protected boolean isRevisionVersionListRequired = true;
       protected String SELECT_EXPRESSION_ACCESS_MAJOR = "";
       protected String SELECT_EXPRESSION_ATTR_RENAMED_FROM = "";
       protected String SELECT_EXPRESSION_TITLE = "";
       protected String SELECT_EXPRESSION_ISVERSIONOBJ = "";
       protected String SELECT_EXPRESSION_LOGICALID_MAJOR = "";
       protected String SELECT_EXPRESSION_LOCKER_MAJOR = "";
       protected String SELECT_EXPRESSION_POLICY_MAJOR = "";
       protected String SELECT_EXPRESSION_TITLE_MAJOR = "";
       protected String SELECT_EXPRESSION_STATE_MAJOR = "";
       protected String SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR = "";
       protected String SELECT_EXPRESSION_MAJOR_ID = "";
       protected String SELECT_EXPRESSION_ACTIVE_MINOR_ID = "";
       protected String SELECT_EXPRESSION_ACTIVE_MINOR_ID_OF_MAJOR = "";
       protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_MAJOR = "";
       protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_LATEST_MAJOR = "";
       protected String SELECT_EXPRESSION_ACTIVE_MINOR_REVISION = "";
       protected String SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID = "";
       protected String SELECT_EXPRESSION_REVISION_CHILDS = "";
       protected String SELECT_EXPRESSION_ATTR_IEFFILEMESSAGEDIGEST = "";
       /**
        * These selectables are static, so assigning one changes it for every instance.
        */
       public static String SELECT_EXPRESSION_MAJOR_REVISION = "";
       public static String SELECT_CONNECTEDFOLDER_NAME = "";
       public static String SELECT_CONNECTEDFOLDER_ID = "";
       public static String SELECT_CONNECTEDFOLDER_NAME_MAJOR = "";
       public static String SELECT_CONNECTEDFOLDER_ID_MAJOR = "";
       public static String SELECT_CONNECTEDFOLDER_TITLE = "";
       public static String SELECT_CONNECTEDFOLDER_TITLE_MAJOR = "";
       public boolean iscdmCheckoutExCommand = false;
       protected boolean isDebugOn = false;
       protected boolean isExpandMode = false;
       protected boolean isCheckoutOptimized = false;
       protected boolean  isSilentMode = false;
        
       
     	// Access of the newest revision that has revision children; empty if there is none
     	private String getLastestRevisionUserAccess (Context context,String busid)throws Exception
		{
		  StringList busInfo=new StringList();
		  String revMaxAccess="";
	  
		  busInfo.addElement("revisions");
		  // Access of every revision is fetched in the same call, so each revision can be read by
		  // name below.
		  busInfo.addElement("revisions.current.access");
		  busInfo.addElement("revisions"+ "."+ SELECT_EXPRESSION_REVISION_CHILDS);

		  BusinessObjectWithSelectList objectSelectList = BusinessObject.getSelectBusinessObjectData(context,new String[]{busid},busInfo);
		  // Only one id is passed in, so the single result is at index 0.
		  BusinessObjectWithSelect busWithSelectItr = (BusinessObjectWithSelect)objectSelectList.elementAt(0);
		  StringList revisionslist=busWithSelectItr.getSelectDataList("revisions");
		  String revIter;
		  // The list is walked from its end, and the walk stops at the first revision that has
		  // revision children.
		  for (int x=revisionslist.size()-1;x>-1;x--)
		  {
			  revIter=(String)revisionslist.elementAt(x);
			  StringList connectedObjectList=busWithSelectItr.getSelectDataList("revisions"+"["+revIter+"]"+"."+SELECT_EXPRESSION_REVISION_CHILDS);
		   
			  if(connectedObjectList!=null && connectedObjectList.size()>0 )
			  {
			   
			   revMaxAccess  =  busWithSelectItr.getSelectData("revisions"+ "["+ revIter+ "]" + "."+ "current.access");
			   break;
			  }
		  }
		  return revMaxAccess;
		}
	  
       
     	  /**
     	   * Builds one selection over all root table keys. Those keys must be object ids.
     	   */
     	  private BusinessObjectWithSelectList getExpandBusinessMajorObjectsInfo(Context context, Hashtable rootBusIDSelectableMapTable) throws Exception
  		{
  			Set allChildIDSet = rootBusIDSelectableMapTable.keySet();
  			StringList busInfoList = new StringList(15);
  			busInfoList.addElement("id");
  			busInfoList.addElement("type");
  			busInfoList.addElement("revision");
  			busInfoList.addElement("current.access");
  			busInfoList.addElement("locker.name");
  			busInfoList.addElement(SELECT_EXPRESSION_ATTR_RENAMED_FROM);
  			busInfoList.addElement("logicalid");
  			busInfoList.addElement(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
  			busInfoList.addElement("physicalid");
  			busInfoList.addElement(SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID);
  			busInfoList.addElement("last.current.access");
  			busInfoList.addElement("last." + SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
  			busInfoList.addElement(SELECT_EXPRESSION_ISVERSIONOBJ);
  			busInfoList.addElement(SELECT_EXPRESSION_ACTIVE_MINOR_ID);
  			// State, policy and title are fetched only outside silent and expand modes, matching
  			// the modes in which setObjectsInfo reads them.
  			if(!isSilentMode && !isExpandMode)
  			{
				busInfoList.addElement("current.name");
				busInfoList.addElement("policy");
				busInfoList.addElement(SELECT_EXPRESSION_TITLE);
			}
			busInfoList.addElement(SELECT_CONNECTEDFOLDER_ID);
			busInfoList.addElement(SELECT_CONNECTEDFOLDER_NAME);
			// The message digest attribute is selected only when hash computation is enabled.
			if(globalConfigObject.isEnableHashcodeComputation())
			{
				busInfoList.addElement(SELECT_EXPRESSION_ATTR_IEFFILEMESSAGEDIGEST);
			}
  			return prepareBusWithSelectionList(context, allChildIDSet, busInfoList);
  		}
       
       
       private void setObjectsInfo(Context context,Hashtable rootBusIDSelectableMapTable, Vector allBusinessObjectsIDList, BusinessObjectWithSelectList objectSelectList)throws Exception
		{
			BusinessObjectWithSelect busWithSelectItr;
			String majorID;
			String objectId;
			String activeMinorId;
			String majorRevision;
			String majorVersion;
			StringList connectedFolderIdList;
			StringList connectedFolderNameList;
			StringList connectedFolderTitleList;
			String latestRevAccess    = null;
			String latestActiveMinorRev = null;
			String logicalId = "";
			String ownerNameBySortNVersion = "";
			String ownerListBySortNVersion = "";
			String lockerName = "";
			Vector childBusIDList = null;
			Hashtable objectInfoTable = null;
			// File and preview details are filled in before the main loop, and only when there are
			// ids to fill.
			if (allBusinessObjectsIDList.size() > 0)
				populateFileAndPreviewFileDatails(context, allBusinessObjectsIDList);
			
			// An empty root table skips all processing, even if the selection list is not empty.
			if (rootBusIDSelectableMapTable.size() > 0 )
			{
				for(int i = 0;i<objectSelectList.size(); i++)
				{		 
					 busWithSelectItr=(BusinessObjectWithSelect)objectSelectList.getElement(i);
					 
					 // The status check runs once per selected object and again once per child.
					 checkOperationStatus();
					 
					 String isVersionObj = busWithSelectItr.getSelectData(SELECT_EXPRESSION_ISVERSIONOBJ);
					 String busid = busWithSelectItr.getSelectData("id");
					 
					 	objectId = (String)busIdLastIdTable.get(busid);
										 
						// When checkout is optimized and the input set is non-empty, only the
						// input objects are processed; otherwise every selected object is.
						if(!isCheckoutOptimized || inputObjectIdList==null ||  inputObjectIdList.isEmpty() || inputObjectIdList.contains(busid))
						{
							 String objectState    = "";
							 String associatedFile = "";
							 String associatedHardCopyFile = "";
							 String exprf          = "";

							 StringList rfList = new StringList();
							 StringList connectedObjects		 = new StringList();
							 StringList connectedObListWithSort   = new StringList();
							 String accessList = "";

							 String lockedBy       = "";
							 String policy = "";
							String title = "";
							String state = "";
							String ownerAndSortNVersion = "";
							String ownerList = "";
							// A version object reports its major's id, revision, folders, lock and
							// access through the major-side selectables, unless
							// iscdmCheckoutExCommand is set, in which case the object's own values
							// are always used.
							if (isVersionObj.equalsIgnoreCase("true") && !iscdmCheckoutExCommand)
							{
								majorID = busWithSelectItr.getSelectData(SELECT_EXPRESSION_MAJOR_ID);
								majorRevision = busWithSelectItr.getSelectData(SELECT_EXPRESSION_MAJOR_REVISION);
								majorVersion = busWithSelectItr.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_MAJOR);
								activeMinorId = busWithSelectItr.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_ID_OF_MAJOR);
								connectedFolderIdList = busWithSelectItr.getSelectDataList(SELECT_CONNECTEDFOLDER_ID_MAJOR);
								connectedFolderNameList = busWithSelectItr.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME_MAJOR);
								connectedFolderTitleList = busWithSelectItr.getSelectDataList(SELECT_CONNECTEDFOLDER_TITLE_MAJOR);
								logicalId = busWithSelectItr.getSelectData(SELECT_EXPRESSION_LOGICALID_MAJOR);
								lockerName = busWithSelectItr.getSelectData(SELECT_EXPRESSION_LOCKER_MAJOR);
								accessList   = busWithSelectItr.getSelectData(SELECT_EXPRESSION_ACCESS_MAJOR);
								
								// Cached latest-revision values come from the lookup tables, keyed
								// by the id mapped in busIdLastIdTable. They are used only in
								// optimized mode with a non-empty input set; otherwise they are
								// read from this object's selection.
								if(isCheckoutOptimized && inputObjectIdList!=null && !inputObjectIdList.isEmpty())
								{
									latestRevAccess = (String)busIdLastRevAccessTable.get(objectId);
									latestActiveMinorRev = (String)busIdLastActiveMinorRevTable.get(objectId);
								}
								else
								{
									latestRevAccess  =  busWithSelectItr.getSelectData(SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR);
									latestActiveMinorRev = busWithSelectItr.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_LATEST_MAJOR);
								}

								if(!isSilentMode && !isExpandMode )
								{
									policy   = busWithSelectItr.getSelectData(SELECT_EXPRESSION_POLICY_MAJOR);
									title = busWithSelectItr.getSelectData(SELECT_EXPRESSION_TITLE_MAJOR);
									state = busWithSelectItr.getSelectData(SELECT_EXPRESSION_STATE_MAJOR );
								}
								
							}
							else
							{
								majorID = busWithSelectItr.getSelectData("id");
								majorRevision = busWithSelectItr.getSelectData("revision");
								majorVersion = busWithSelectItr.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
								activeMinorId = busWithSelectItr.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_ID);
								connectedFolderIdList = busWithSelectItr.getSelectDataList(SELECT_CONNECTEDFOLDER_ID);
								connectedFolderNameList = busWithSelectItr.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME);
								connectedFolderTitleList = busWithSelectItr.getSelectDataList(SELECT_CONNECTEDFOLDER_TITLE);
								logicalId = busWithSelectItr.getSelectData("logicalid");
								lockerName = busWithSelectItr.getSelectData("locker.name");
								accessList   = busWithSelectItr.getSelectData("current.access");
								
								if(isCheckoutOptimized && inputObjectIdList!=null && !inputObjectIdList.isEmpty())
								{
									latestRevAccess = (String)busIdLastRevAccessTable.get(objectId);
									latestActiveMinorRev = (String)busIdLastActiveMinorRevTable.get(objectId);
								}
								else
								{
									latestRevAccess  =  busWithSelectItr.getSelectData("last.current.access");
									latestActiveMinorRev = busWithSelectItr.getSelectData("last."+SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
								}

								if(!isSilentMode && !isExpandMode )
								{
									policy   = busWithSelectItr.getSelectData("policy");
									title = busWithSelectItr.getSelectData(SELECT_EXPRESSION_TITLE);
									state = busWithSelectItr.getSelectData("current.name");
								}
							}
							 
							 childBusIDList = (Vector)rootBusIDSelectableMapTable.get(majorID);
							 
								 // With no active minor revision on the latest revision, the
								 // latest access is taken instead from the newest revision that
								 // has revision children, or is empty if none has any.
								 if(latestActiveMinorRev == null || latestActiveMinorRev.equals(""))
								 {
									 latestRevAccess = getLastestRevisionUserAccess(context, majorID);
								 }
								if(isDebugOn) {logger.logDebug("[DSCexpandObjectWithSelect.setObjectsInfo] majorID: " + majorID);
								logger.logDebug("[DSCexpandObjectWithSelect.setObjectsInfo] childBusIDList: " + childBusIDList);}
								
								
									 
								String latestRevLockAccessFlag = getLockAccessFlagOnBusObject(MCADUtil.getVectorFromString(latestRevAccess,","));
								
								Vector busAccesVec=MCADUtil.getVectorFromString(accessList,",");
								String userAccessStatus = getAccessStatusOnBusObject(busAccesVec);
								
								String lockAccessFlag = getLockAccessFlagOnBusObject(busAccesVec);
								String unLockAccessFlag = getUnlockAccessFlagOnBusObject(busAccesVec);
								
								String checkoutFlag = "false";
								String outputCheckoutFlag = "";
								// Checkout is allowed for any access status other than the
								// NoAccess resource string, so view access is enough.
								if(!userAccessStatus.equals(integSessionData.getStringResource("mcadIntegration.Server.Message.NoAccess")))
									checkoutFlag = "true";

								// Children are looked up by the major id, so a major with no entry
								// in the root table updates no child info.
								if(childBusIDList != null)
								{
									 for(int j=0; j<childBusIDList.size(); j++)
									 {
										 checkOperationStatus(); 
										 objectId			= (String)childBusIDList.elementAt(j);
										 // Every child id must already have an info table; it is
										 // updated in place rather than replaced.
										 objectInfoTable = (Hashtable)busIDExpandBusinessObjectsInfo.get(objectId);

										 String objectName         = (String)objectInfoTable.get("MatrixType");
										 String objectRevision     = (String)objectInfoTable.get("MatrixVersion");
										 
										 String tmp = null;
										 Object fileName = null;
										 Object previewFileName = null;
										 boolean isVersionObject = false;
										 String strIsVersionObj = (String)objectInfoTable.get("IsVersion");
										 // true when the child is not a version object
										 isVersionObject = !(Boolean.valueOf(strIsVersionObj).booleanValue());	
										 String strMajorTypeName = "";
										 String strPhysicalTypetoConnect = "";
										 String strRevisionForObj = "";
										 // This branch runs for a non-version child: it is its own
										 // major type, connects through the corresponding type,
										 // and its version is a single space.
										 if(isVersionObject)
										 {
											 strMajorTypeName = objectName;
											 strPhysicalTypetoConnect = globalConfigObject.getCorrespondingType(objectName);
											 strRevisionForObj = " ";
										 }
										 else
										 {
											 strMajorTypeName = globalConfigObject.getCorrespondingType(objectName);
											 strPhysicalTypetoConnect = objectName;
											 strRevisionForObj = MCADUtil.getVersionFromMinorRevision(majorRevision , objectRevision);
										 }
										 String associatedTypeName = (String)objectInfoTable.get("CADType");
										 // For derived-output-like CAD types, revision and version
										 // both come from the child's own revision string,
										 // overriding the values derived above.
										 if(globalConfigObject.isTypeOfClass(associatedTypeName, "TYPE_DERIVEDOUTPUT_LIKE"))
										 {
											strRevisionForObj = util.getVersionStringForMinorRev(objectRevision);
											majorRevision = MCADUtil.getMajorRevisionFromVersion(objectRevision);
										 }
										 Vector revisionsList = null;
										 Vector versionsList = null;
										 if(isDebugOn) logger.logDebug("[DSCExpandObjectWithSelect.setExpandBusinessObjectsInfo] IsRevisionVersionListRequired: " + isRevisionVersionListRequired);
										 if(isRevisionVersionListRequired)
										 {
										 	if(isVersionObject)
										 	{
										 		versionsList = getVersionsList(context, null, objectId, strMajorTypeName, strPhysicalTypetoConnect);
												revisionsList = getRevisionsList(context, objectId, strMajorTypeName, strPhysicalTypetoConnect); 
										 	}
										 	else
										 	{
										 		versionsList = getVersionsList(context, objectId, majorID, strMajorTypeName, strPhysicalTypetoConnect);
												revisionsList = getRevisionsList(context, majorID, strMajorTypeName, strPhysicalTypetoConnect);
										 	}
										}
										 else
										 {
											// Without full lists, each list holds just the current
											// revision or version, so consumers always get a
											// one-element Vector.
											revisionsList = new Vector(1, 1);
											versionsList  = new Vector(1, 1);
											revisionsList.addElement(majorRevision);
											versionsList.addElement(strRevisionForObj);
										 } 
										 StringBuilder sbFolderIds = new StringBuilder();
										 StringBuilder sbFolderNames = new StringBuilder();
										 StringBuilder sbFolderTitles = new StringBuilder();
										 
										 // A null folder list becomes a single empty entry, so the
										 // join below still runs once and yields empty strings.
										 if(connectedFolderIdList == null)
										 {
											 connectedFolderIdList = new StringList("");
											
										 }
										 if(connectedFolderNameList == null)
										 {
											 connectedFolderNameList = new StringList("");
										 }	
										 if(connectedFolderTitleList == null)
										 {
											 connectedFolderTitleList = new StringList("");
										 }	
										 
										 Iterator itrFolderId = connectedFolderIdList.iterator();
										 Iterator itrFolderName = connectedFolderNameList.iterator();	
										 Iterator itrFolderTitle = connectedFolderTitleList.iterator();
	
										 // The three lists are walked in step and stop at the
										 // shortest one, so ids, names and titles stay aligned;
										 // for example, ids [a, b] and names [x, y] give "a|b" and
										 // "x|y".
										 while(itrFolderId.hasNext() && itrFolderName.hasNext() && itrFolderTitle.hasNext())
										 {	  
											 Object o1 = itrFolderId.next();
											 Object o2 = itrFolderName.next();
											 Object o3 = itrFolderTitle.next();
											 if(sbFolderIds.length()>0)
											 sbFolderIds.append('|');
											 if(sbFolderNames.length()>0)
											 sbFolderNames.append('|');
											 if(sbFolderTitles.length()>0)
											 sbFolderTitles.append('|');
											 sbFolderIds.append(o1);
											 sbFolderNames.append(o2);
											 sbFolderTitles.append(o3);
	
	
										 }	
										 objectInfoTable.put("FolderId", sbFolderIds.toString());
										 objectInfoTable.put("FolderName", sbFolderNames.toString());
										 objectInfoTable.put("FolderTitle", sbFolderTitles.toString());
										 objectInfoTable.put("Design",busWithSelectItr.getSelectData("type"));	
										 objectInfoTable.put("LockedBy", lockerName);
										 objectInfoTable.put("ObjectState", (String)state);
										 objectInfoTable.put("RenamedFrom", busWithSelectItr.getSelectData(SELECT_EXPRESSION_ATTR_RENAMED_FROM));
										 objectInfoTable.put("Revision", majorRevision);
										 objectInfoTable.put("Version", strRevisionForObj);
										 objectInfoTable.put("AccessStatus", userAccessStatus);
										 objectInfoTable.put("LockAccess", lockAccessFlag);
										 objectInfoTable.put("UnLockAccess",unLockAccessFlag);
										 objectInfoTable.put("CheckoutAccess",checkoutFlag);
										 objectInfoTable.put("RevisionsList", revisionsList);
										 objectInfoTable.put("VersionsList", versionsList);
										 objectInfoTable.put("lid", logicalId);
										 objectInfoTable.put("LatestRevLockAccess", latestRevLockAccessFlag);
										 objectInfoTable.put("policy", policy);
										 objectInfoTable.put("title", title);
										 objectInfoTable.put("IsVersion", strIsVersionObj);
										 objectInfoTable.put("ActiveVersion", majorVersion);//active minor revision
										 objectInfoTable.put("ActiveVersionId", activeMinorId);//active minor id
										 objectInfoTable.put("latestVersionOfLatestRevision", latestActiveMinorRev);
										 if(!iscdmCheckoutExCommand)//same as the active minor revision
											objectInfoTable.put("LatestVersion", majorVersion);
										 
										if(isDebugOn)  logger.logDebug("[DSCExpandObjectWithSelect.setObjectsInfo] objectInfoTable for id: " + objectId + " is: " + objectInfoTable);
									 }	
								} 
						}		 
				} 
			}
	 }
       
       
     
    
    
    /**
     * Returns the Edit resource for "all" or for all five of checkout, lock, checkin, revise and
     * modify. It returns View for read plus checkout, and NoAccess otherwise. For example, [read,
     * checkout, lock] gives View, and [read] gives NoAccess.
     */
    private String getAccessStatusOnBusObject(Vector accessList)throws Exception
    {
    	String accessString;
    	accessString =  integSessionData.getStringResource("mcadIntegration.Server.Message.NoAccess");
	    
	  
		  // Edit is tested first, so a list qualifying for both Edit and View gets Edit.
		  if(accessList.contains("all") || ( accessList.contains("checkout") && accessList.contains("lock") && accessList.contains("checkin") && accessList.contains("revise") && accessList.contains("modify")) )
			  accessString =  integSessionData.getStringResource("mcadIntegration.Server.Message.EditAccess");
		  else if(accessList.contains("read") && accessList.contains("checkout"))
			  accessString =  integSessionData.getStringResource("mcadIntegration.Server.Message.ViewAccess");
	
		  return accessString;
		}
    
    /**
     * Returns "true" as a string when the access list has "all" or "lock".
     */
    private String getLockAccessFlagOnBusObject(Vector accessList)throws MCADException
        {
    	   String lockFlag = "false";
		   if(accessList.contains("all") || accessList.contains("lock"))
	          lockFlag = "true";
		   return lockFlag;
		  }
    
    /**
     * Returns "true" as a string when the access list has "all" or "unlock".
     */
    private String getUnlockAccessFlagOnBusObject(Vector accessList)throws MCADException
    {
       String unlockFlag = "false";
	   if(accessList.contains("all") || accessList.contains("unlock"))
          unlockFlag = "true";
	   return unlockFlag;
	  }
    
    /**
     * Groups ids by the CADType in their info table; every id must have an info table. A repeated
     * id is stored once, and ids with no CADType share a null key.
     */
    private HashMap getCADTypeBusidsMap(Context context,Vector objectsIDList)
    {
    	 HashMap cadTypeBusIdMap = new HashMap();
		 for(int i=0;i<objectsIDList.size();i++)
		 {
			String  busId =(String)objectsIDList.elementAt(i);
			Hashtable busTypeDetails = (Hashtable)busIDExpandBusinessObjectsInfo.get(busId);
			String busCadType = (String)busTypeDetails.get("CADType");
			if(!cadTypeBusIdMap.containsKey(busCadType))
			{
				cadTypeBusIdMap.put(busCadType,new HashSet());
			}
			Set cadTypeBusSet = (Set)cadTypeBusIdMap.get(busCadType);
			cadTypeBusSet.add(busId);
			
		 }
    	
    	return cadTypeBusIdMap;
    	
	}
       
}
