package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Turns a BusinessObjectWithSelectList into per-object info tables in
 * busIDExpandBusinessObjectsInfo, keyed by business object id.
 */
public class DSCExpandObjectWithSelect {
	protected MCADGlobalConfigObject	globalConfigObject						= null;
	protected MCADServerLogger			logger									= null;
	protected MCADIntegrationSessionData	integSessionData					= null;

	/**
	 * The busIdLast* tables are keyed by the lastId found in busIdLastIdTable and are read only in
	 * optimized checkout.
	 */
	protected Hashtable					busIdLastIdTable						= new Hashtable();
	protected Hashtable					busIdLastLockerTable					= new Hashtable();
	protected Hashtable					busIdLastConnectedFolderNameTable		= new Hashtable();
	protected Hashtable					busIdLastConnectedFolderIdTable			= new Hashtable();
	protected Hashtable					busIdLastConnectedFolderLIDTable		= new Hashtable();
    protected Hashtable                 busIdLastLockInfoTable                  = new Hashtable();
	private MCADFolderUtil              folderUtil                              = null;

    protected HashSet                   inputObjectIdList                       = new HashSet();

	protected MCADServerGeneralUtil		serverGeneralUtil						= null;
	/**
	 * Maps busId to its info Hashtable. It must be set before setBusinessObjectsInfo runs, since
	 * it is used without a null check.
	 */
	protected Hashtable					busIDExpandBusinessObjectsInfo			= null;
	protected boolean					isEnableWorkspacePath					= false;

	protected String					SELECT_EXPRESSION_ATTR_MODIFIED_CAD_ATTR = "";
	protected String					SELECT_EXPRESSION_ATTR_UUID 			= "";
	protected String					SELECT_EXPRESSION_ATT_LOCK_INFO			= "";
	protected String					SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR	= "";
    protected String                    SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR_CURRENT = "";
	protected String					SELECT_EXPRESSION_ATTR_CAD_TYPE			= "";
	protected String					SELECT_EXPRESSION_ISVERSIONOBJ			= "";
	protected String					SELECT_EXPRESSION_MAJOR					= "";
	protected String					SELECT_EXPRESSION_MAJOR_ID				= "";
	protected String					SELECT_EXPRESSION_ACTIVE_MINOR_ID		= "";
	protected String					SELECT_EXPRESSION_ACTIVE_MINOR_ID_OF_MAJOR  = "";
	protected String					SELECT_EXPRESSION_ACTIVE_MINOR_REVISION = "";
	protected String					SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID = "";
	protected String					SELECT_CONNECTED_PARENT_PHYSICALID = "";
	protected String					SELECT_CONNECTED_PARENT_CADTYPE = "";
	protected String					SELECT_EXPRESSION_ATTR_FILESOURCE		= "";
	protected String					SELECT_EXPRESSION_ATTR_SOURCE			= "";
	/**
	 * Used for objects that are not versions. Version objects read
	 * SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR.
	 */
	protected String					SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR = "last.locker";
	protected String					SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR = "";
	protected String					SELECT_EXPRESSION_ATTR_IEFFILEMESSAGEDIGEST = "";
	public static String SELECT_CONNECTEDFOLDER_NAME = "";
	public static String SELECT_CONNECTEDFOLDER_ID			= "";
	public static String SELECT_LATEST_CONNECTEDFOLDER_NAME = "";
	public static String SELECT_LATEST_CONNECTEDFOLDER_ID			= "";

	public static String SELECT_CONNECTEDFOLDER_NAME_MAJOR = "";
	public static String SELECT_CONNECTEDFOLDER_ID_MAJOR			= "";
	public static String SELECT_LATEST_CONNECTEDFOLDER_NAME_MAJOR = "";
	public static String SELECT_LATEST_CONNECTEDFOLDER_ID_MAJOR			= "";

	public static String SELECT_CONNECTEDFOLDER_TITLE = "";
	public static String SELECT_CONNECTEDFOLDER_TITLE_MAJOR = "";

	public static String SELECT_ON_INSTANCE_UPDATESTAMP	= "";
	public static String SELECT_CONNECTED_FOLDER_LID = "";
    public static String SELECT_ON_STATE_ID = "";
    public static String SELECT_ON_STATE_MAJOR = "";
    public static String SELECT_ON_INSTANCE_NAME= "";
    public static String SELECT_ON_STATE_ID_MAJOR = "";
    public static String SELECT_CONNECTED_FOLDER_LID_MAJOR = "";

    private String integrationName = "";
	public boolean iscdmCheckoutExCommand = false;

	protected boolean 	isDebugOn								= false;
	protected boolean	isExpandMode							= false;
	protected boolean   isCheckoutOptimized                     = false;
	protected boolean 	isSilentMode							= false;
	/**
	 * Gets the businessObject Information
	 *
	 * @param	context contains the <code> Context </code> of the logged in user.
	 * @param busObjectList list of business objects with their select data
	 *
	 * @throws Exception if the operation fails
	 */

	private void setBusinessObjectsInfo(Context context, BusinessObjectWithSelectList busObjectList) throws Exception {
		// Maps a major id, or the object's own id when it has no major, to the busIds processed
		// under it.
		Hashtable majorIdToObjectIdsTable = new Hashtable();
		Vector objectIdsVector = new Vector();
		for (int i = 0; i < busObjectList.size(); i++) {
			// Called once per object, before any of its select data is read.
			checkOperationStatus();

			BusinessObjectWithSelect busObjectSelectList = (BusinessObjectWithSelect) busObjectList.elementAt(i);

			String      busId			= busObjectSelectList.getSelectData("id");
			String		isVersionObject	= busObjectSelectList.getSelectData(SELECT_EXPRESSION_ISVERSIONOBJ);
            // In optimized checkout every processed busId needs an entry in busIdLastIdTable,
            // because lastId is then used as a key to Hashtable.get, which throws
            // NullPointerException on a null key.
            String      lastId          = (String) busIdLastIdTable.get(busId);

			// Objects are skipped only when checkout is optimized and inputObjectIdList is
			// non-empty; then only listed ids are processed. With a null or empty list every
			// object is processed.
			if (!isCheckoutOptimized || inputObjectIdList == null || inputObjectIdList.isEmpty() || inputObjectIdList.contains(busId)) {
			String objectDescription = "";

			// Description is read only outside expand and silent modes. Otherwise it is stored as
			// "".
			if (!isExpandMode && !isSilentMode)
				objectDescription = busObjectSelectList.getSelectData("description");

			String objectUUID = "";

			// The UUID is read only when UUID conflict checking is on. Otherwise it is stored as
			// "".
			if (globalConfigObject.getCheckUUIDConflict())
				objectUUID = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATTR_UUID);

			StringList fileNameList = new StringList();
			StringList formatList = new StringList();
			StringList checkInFilePathList = new StringList();

			StringBuffer connectedFolderInfoBuffer = new StringBuffer();
			StringList connectedFolderNameList = new StringList();
			StringList connectedFolderLIDList  = new StringList();
			StringList connectedFolderIDList   = new StringList();
			StringList connectedFolderTitleList = new StringList();

			StringBuffer instanceUpdateStampInfoBuffer = new StringBuffer();

            String objectstate ="";
            String iefLockInfo ="";
            String objectStateId ="";
            String latestIefLockInfo = "";

			StringList modifiedAttrInfoList = new StringList();


			StringList connectedParentId = new StringList();

			String modifiedCADAttr = "";

			String activeMinorId = "";

			String activeMinorOfMajorId = "";

			String latestRevisionLocker = "";

			String fileMessageDigest = "";

			String majorId = "";

			String matrixType = busObjectSelectList.getSelectData("type");
			String matrixName = busObjectSelectList.getSelectData("name");
			String matrixVerison = busObjectSelectList.getSelectData("revision");
			majorId = busObjectSelectList.getSelectData(SELECT_EXPRESSION_MAJOR_ID);
			String cadType = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATTR_CAD_TYPE);
			String fileSource = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATTR_FILESOURCE);
			String source = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATTR_SOURCE);
			activeMinorId = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_ID);
			activeMinorOfMajorId = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_ID_OF_MAJOR);
			String phid = busObjectSelectList.getSelectData("physicalid");
			modifiedCADAttr = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATTR_MODIFIED_CAD_ATTR);
			String activeMinorRevision = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REVISION);
			String versionPhysicalId = "";
			connectedParentId = busObjectSelectList.getSelectDataList(SELECT_CONNECTED_PARENT_PHYSICALID);
			StringList connectedParentCadTypeList = busObjectSelectList.getSelectDataList(SELECT_CONNECTED_PARENT_CADTYPE);

			StringList onInstanceModifiedStampList = busObjectSelectList.getSelectDataList(SELECT_ON_INSTANCE_UPDATESTAMP);
			StringList onInstanceNameList = busObjectSelectList.getSelectDataList(SELECT_ON_INSTANCE_NAME);

			StringList instanceConnectedFolderName = new StringList();
			StringList instanceConnectedFolderID = new StringList();
			StringList instanceConnectedFolderTitle = new StringList();
			StringList instanceLatestConnectedFolderName = new StringList();
			StringList instanceLatestConnectedFolderID = new StringList();

            // isVersionObject must be non-null here. Version objects read state, lock info and
            // connected folders through the major selects, and other objects read them directly.
            if (isVersionObject.equalsIgnoreCase("true")) {
                objectstate = busObjectSelectList.getSelectData(SELECT_ON_STATE_MAJOR);
                iefLockInfo = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR_CURRENT);
                // The select is formed as prefix + current state name + "].id", so the prefix must
                // open the bracket that the suffix closes.
                objectStateId = busObjectSelectList.getSelectData(SELECT_ON_STATE_ID_MAJOR + objectstate + "].id");
				instanceConnectedFolderID = busObjectSelectList.getSelectDataList(SELECT_CONNECTEDFOLDER_ID_MAJOR);
				instanceConnectedFolderName = busObjectSelectList.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME_MAJOR);
				instanceConnectedFolderTitle = busObjectSelectList.getSelectDataList(SELECT_CONNECTEDFOLDER_TITLE_MAJOR);

	            if (isCheckoutOptimized && inputObjectIdList != null && !inputObjectIdList.isEmpty()) {
	                // Optimized checkout takes the latest-revision lock info, folder LIDs, folder
	                // ids and names, and locker from the caches keyed by lastId instead of from
	                // the select data, so those caches must be filled for lastId before this
	                // method runs.
	                latestIefLockInfo      			= (String) busIdLastLockInfoTable.get(lastId);
					connectedFolderIDList     		= (StringList) busIdLastConnectedFolderLIDTable.get(lastId);
					instanceLatestConnectedFolderID = (StringList) busIdLastConnectedFolderIdTable.get(lastId);
					instanceLatestConnectedFolderName = (StringList) busIdLastConnectedFolderNameTable.get(lastId);
					latestRevisionLocker = (String)busIdLastLockerTable.get(lastId);
	            } else {
				latestIefLockInfo = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR);
				connectedFolderIDList     = busObjectSelectList.getSelectDataList(SELECT_CONNECTED_FOLDER_LID_MAJOR);
				instanceLatestConnectedFolderID = busObjectSelectList.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_ID_MAJOR);
				instanceLatestConnectedFolderName = busObjectSelectList.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_NAME_MAJOR);
				latestRevisionLocker = busObjectSelectList.getSelectData(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MINOR);
	            }
            } else {
                objectstate = busObjectSelectList.getSelectData("current");
                iefLockInfo = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR_CURRENT);
                objectStateId = busObjectSelectList.getSelectData(SELECT_ON_STATE_ID + objectstate + "].id");
				instanceConnectedFolderID = busObjectSelectList.getSelectDataList(SELECT_CONNECTEDFOLDER_ID);
				instanceConnectedFolderName = busObjectSelectList.getSelectDataList(SELECT_CONNECTEDFOLDER_NAME);
				instanceConnectedFolderTitle = busObjectSelectList.getSelectDataList(SELECT_CONNECTEDFOLDER_TITLE);

	            if (isCheckoutOptimized && inputObjectIdList != null && !inputObjectIdList.isEmpty()) {
	                latestIefLockInfo      			= (String) busIdLastLockInfoTable.get(lastId);
					connectedFolderIDList     		= (StringList) busIdLastConnectedFolderLIDTable.get(lastId);
					instanceLatestConnectedFolderID = (StringList) busIdLastConnectedFolderIdTable.get(lastId);
					instanceLatestConnectedFolderName = (StringList) busIdLastConnectedFolderNameTable.get(lastId);
					latestRevisionLocker = (String)busIdLastLockerTable.get(lastId);
	            } else {
					latestIefLockInfo = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATT_LOCK_INFO);
					connectedFolderIDList     = busObjectSelectList.getSelectDataList(SELECT_CONNECTED_FOLDER_LID);
					instanceLatestConnectedFolderID = busObjectSelectList.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_ID);
					instanceLatestConnectedFolderName = busObjectSelectList.getSelectDataList(SELECT_LATEST_CONNECTEDFOLDER_NAME);
					latestRevisionLocker = busObjectSelectList.getSelectData(SELECT_EXPRESSION_LATEST_REVISION_LOCKER_MAJOR);
	            }
            }

			// Builds "name##stamp" pairs joined by '|', e.g. names A,B with stamps 1,2 give
			// "A##1|B##2". The stamp list must align with the name list by index and be at least
			// as long.
			if (onInstanceNameList != null) {
				for (int onInstanceNameCount = 0; onInstanceNameCount < onInstanceNameList.size(); onInstanceNameCount++)
				{
					if (onInstanceNameCount > 0)
					{
						instanceUpdateStampInfoBuffer = instanceUpdateStampInfoBuffer.append("|");
					}
					String       sInstanceName  = (String)onInstanceNameList.elementAt(onInstanceNameCount);
					String       sInstanceStamp = (String)onInstanceModifiedStampList.elementAt(onInstanceNameCount);
					instanceUpdateStampInfoBuffer = instanceUpdateStampInfoBuffer.append( sInstanceName).append("##").append(	sInstanceStamp);
				}
			}

			// Builds "folderPath|LID" entries joined by ','. connectedFolderIDList is indexed in
			// step with instanceLatestConnectedFolderID, so it must be non-null and at least as
			// long.
			if(isEnableWorkspacePath && instanceLatestConnectedFolderID != null && instanceLatestConnectedFolderName != null){
				for(int fileIndex = 0; fileIndex < instanceLatestConnectedFolderID.size(); fileIndex++){
					String connectedFolderID = (String)instanceLatestConnectedFolderID.getElement(fileIndex);
					String connectedFolderLID = (String)connectedFolderIDList.getElement(fileIndex);
					String connectedFolderNameValue = (String)instanceLatestConnectedFolderName.getElement(fileIndex);
					String folderPath = folderUtil.getWorkspaceFolderPathValue(context, connectedFolderID, connectedFolderNameValue, "/");
					if(fileIndex > 0) {
						connectedFolderInfoBuffer = connectedFolderInfoBuffer.append(",");
					}
					connectedFolderInfoBuffer = connectedFolderInfoBuffer.append(folderPath + "|" + connectedFolderLID);
				}
			}

       // Build only if connectedFolder & connectedFolderName are valid objects
        StringBuilder connectedFolderIDValue = new StringBuilder();
        StringBuilder connectedFolderNameValue = new StringBuilder();
		StringBuilder connectedFolderTitleValue = new StringBuilder();
        // If any of the three lists is null, FolderId, FolderName and FolderTitle all stay empty.
        if (instanceConnectedFolderID != null && instanceConnectedFolderName != null && instanceConnectedFolderTitle !=null) {
            Iterator itcID =  instanceConnectedFolderID.iterator();
			Iterator itcFN = instanceConnectedFolderName.iterator();
			Iterator itcFT = instanceConnectedFolderTitle.iterator();
          // itcID hasNext should match with itcFN hasNext to ensure to concatenate values properly
            while (itcID.hasNext() && itcFN.hasNext() && itcFT.hasNext()) {
                Object connectedFolderIDObj = itcID.next();
                Object connectedFolderNameObj = itcFN.next();
				Object connectedFolderTitleObj = itcFT.next();
                if (connectedFolderIDValue.length() > 0) {
                    connectedFolderIDValue.append('|');
                }
                if (connectedFolderNameValue.length() > 0) {
                    connectedFolderNameValue.append('|');
                }
				if (connectedFolderTitleValue.length() > 0) {
                    connectedFolderTitleValue.append('|');
                }
                connectedFolderIDValue.append(connectedFolderIDObj);
                connectedFolderNameValue.append(connectedFolderNameObj);
				connectedFolderTitleValue.append(connectedFolderTitleObj);
            }
        }
		// rev must hold at least four entries: 0 is minor (or, without a major, major) revision
		// info, 1 is major revision info, 2 is majorinfo and 3 is Revision.
		ArrayList rev = getBusInfoForOptimizedStatus(busObjectSelectList);
		
        boolean oIsVerObj = Boolean.valueOf(isVersionObject).booleanValue();
        // Boolean.valueOf is true only for "true" in any case, which matches the equalsIgnoreCase
        // test above.
        boolean isSubComponent = !oIsVerObj;
        if (oIsVerObj) {
        	versionPhysicalId = busObjectSelectList.getSelectData("physicalid");
        } else {
        	versionPhysicalId = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID);
        }
        
        // version objects take the active minor id of their major
        if(!isSubComponent) {
        	activeMinorId = activeMinorOfMajorId;
        }
        // A missing active minor becomes "", so cmId below falls back to majorId.
        if (activeMinorId == null) {
            activeMinorId = "";
		}
		// The first occurrence of a busId wins. A repeated id is only logged, and it is not added
		// to objectIdsVector or majorIdToObjectIdsTable again.
		if (!busIDExpandBusinessObjectsInfo.containsKey(busId)) {
			String cmId = activeMinorId;
			if (cmId.equals("")) {
				cmId = majorId;
			}

            // A version object without a readable major id is reported through createException,
            // with the object name as NAME.
            if (!isSubComponent && (majorId == null || majorId.equals(""))) {
				Hashtable eMsgParams = new Hashtable();
				eMsgParams.put("NAME", matrixName);
				MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.CannotPerformOperationAsMajorAbsentOrNotAccessible",
						eMsgParams), null);
			}

			String necessaryCorrespondingId ="";

			String correspondingType = matrixType;

			          if(!isSubComponent)
			          {
				           // Only version objects map their type to the corresponding type before
				           // formats are looked up.
				           correspondingType  = globalConfigObject.getCorrespondingType(matrixType);
			           }

			String correspondingFileFormat 	= globalConfigObject.getFormatsForType(correspondingType, cadType);

			String fileNameExpression 		= "";
			String modifiedDateExpression 	= "";
			// checks whether user clicks on Checkout manager command or not
					if (iscdmCheckoutExCommand){
						correspondingFileFormat = "format.file.format";
						fileNameExpression        = "format.file.name";
						modifiedDateExpression    = "format.file.modified.generic";
					}else{
						if (activeMinorId.equals(busId)){
							fileNameExpression = SELECT_EXPRESSION_MAJOR + ".format[" + correspondingFileFormat + "].file.name";
							modifiedDateExpression = SELECT_EXPRESSION_MAJOR + ".format[" + correspondingFileFormat + "].file.modified.generic";

						} else
							{
							fileNameExpression = "format[" + correspondingFileFormat	+ "].file.name";
							modifiedDateExpression = "format[" + correspondingFileFormat	+ "].file.modified.generic";
							}

		 }


			String previewCADType = serverGeneralUtil.getPreviewType(cadType);

			String previewFormats = globalConfigObject.getFormatsForType(correspondingType, previewCADType);

			String previewFileNameExpression = "format[" + previewFormats	+ "].file.name";

			// Consumers read these vectors by position: format, file name select, modified date
			// select; and id, preview formats, preview file name select.
			Vector checkOutCommandExpr = new Vector(3);
			checkOutCommandExpr.addElement(correspondingFileFormat);
			checkOutCommandExpr.addElement(fileNameExpression);
			checkOutCommandExpr.addElement(modifiedDateExpression);

			Vector checkInCommandExpr = new Vector(3);
			checkInCommandExpr.addElement(busId);//this is busobjectid
			checkInCommandExpr.addElement(previewFormats);
			checkInCommandExpr.addElement(previewFileNameExpression);

			// Hashtable rejects null values with NullPointerException, so every value put below
			// has to be non-null; empty strings are used in place of absent data.
			Hashtable busObjectInfo = new Hashtable();
			busObjectInfo.put("ID", busId);
			busObjectInfo.put("MatrixType", matrixType);
			busObjectInfo.put("Name", matrixName);
			busObjectInfo.put("MatrixVersion", matrixVerison);
			busObjectInfo.put("UUID", objectUUID);
			busObjectInfo.put("FileSource", fileSource);
			busObjectInfo.put("FileDetails", checkOutCommandExpr);
			busObjectInfo.put("PreviewFileDetails",
							checkInCommandExpr);

			busObjectInfo.put("Description",
					objectDescription);

			busObjectInfo.put("CADType", cadType);

			busObjectInfo.put("CorrespondingId", cmId);

            busObjectInfo.put("phid",phid);

			busObjectInfo.put("ModifiedCADAttr", modifiedCADAttr);

            busObjectInfo.put("IsVersion", isVersionObject);

			busObjectInfo.put("activeMinorRevision", activeMinorRevision);

			busObjectInfo.put("versionphid", versionPhysicalId);

			busObjectInfo.put("Source", source);

			busObjectInfo.put("instanceupdatestamp", instanceUpdateStampInfoBuffer.toString());
			busObjectInfo.put("connectedFolderInfo", connectedFolderInfoBuffer.toString());
			busObjectInfo.put("latestrevisionlocker",latestRevisionLocker);
            busObjectInfo.put("iefLockInformation",iefLockInfo);
            busObjectInfo.put("latestiefLockInformation",latestIefLockInfo);
			busObjectInfo.put("objState",objectstate);
            busObjectInfo.put("objStateId",objectStateId);
			busObjectInfo.put("FolderId", connectedFolderIDValue.toString());
			busObjectInfo.put("FolderName", connectedFolderNameValue.toString());
			busObjectInfo.put("FolderTitle", connectedFolderTitleValue.toString());

			String strConnectedtodevice = "";
			// connectedParentid is set only for components that are not embeddedComponent, when
			// the LRD value is non-empty and integrationName is empty or equals it.
			if ((cadType != null) && !cadType.equalsIgnoreCase("embeddedComponent")) {
				String fileMgrName = "";
				fileMgrName = serverGeneralUtil.getLRDValue(integSessionData);

				if(fileMgrName != null && fileMgrName.length() > 0){
					if(integrationName == null || integrationName.isEmpty() || (fileMgrName.equalsIgnoreCase(integrationName))){ //check for integration name and set connectedparent

						if (connectedParentId != null) {
							// The parent physical ids are joined by ';', with no trailing
							// separator.
							StringBuilder connectedParentIdValue = new StringBuilder();
							Iterator itc = connectedParentId.iterator();
							while (itc.hasNext()) {
								Object connectedParentIdObj = itc.next();
								connectedParentIdValue.append((String)connectedParentIdObj);
								if(itc.hasNext()){
									connectedParentIdValue.append(";");
								}
							}
							strConnectedtodevice = connectedParentIdValue.toString();
						}
						boolean isParentEmbeddedcomponent = false;
						if(connectedParentCadTypeList != null)
						{
							Iterator itr = connectedParentCadTypeList.iterator();

							while(itr.hasNext()){
								String sParentCadType = (String)itr.next();
								if(sParentCadType.equalsIgnoreCase("embeddedComponent")){
									isParentEmbeddedcomponent = true;
									break;
								}
							}

							// If any parent is an embeddedComponent, the parent comes from element
							// 1 of the expand result instead. With fewer than two elements nothing
							// is stored.
							if(isParentEmbeddedcomponent){
								Vector vEMLLinkInfo = new Vector();
								getBusIdFromExpand(context, busId, vEMLLinkInfo);
								if(vEMLLinkInfo.size() > 1){
									strConnectedtodevice = (String)vEMLLinkInfo.get(1);
								}else{
									strConnectedtodevice = null;
								}
							}
						}


						// The key is omitted, not stored empty, when there is no connected parent.
						if(strConnectedtodevice != null && strConnectedtodevice.length()> 0){
							busObjectInfo.put("connectedParentid", strConnectedtodevice);
						}
					}
				}
			}


			if (activeMinorId != null)
				busObjectInfo.put("activeMinorId",activeMinorId);

			// The digest is read and stored only when hash computation is enabled, so
			// FileMessageDigest may be absent.
			if(globalConfigObject.isEnableHashcodeComputation()){
				fileMessageDigest = busObjectSelectList.getSelectData(SELECT_EXPRESSION_ATTR_IEFFILEMESSAGEDIGEST);
				busObjectInfo.put("FileMessageDigest",fileMessageDigest );
			}
			busObjectInfo.put("Revision", rev.get(3));
			// Ids are grouped by major. An object without a major is grouped under its own id and
			// uses rev entry 0 as its major revision info.
			if (majorId != null && !majorId.equals("")) {
				busObjectInfo.put("majorId", majorId);
				if(majorIdToObjectIdsTable.get(majorId) == null){
					Vector busIdVect = new Vector();
					busIdVect.addElement(busId);
					majorIdToObjectIdsTable.put(majorId, busIdVect);
				}else{
					Vector busIdVect = (Vector)majorIdToObjectIdsTable.get(majorId);
					busIdVect.addElement(busId);
					majorIdToObjectIdsTable.put(majorId, busIdVect);
				}
                busObjectInfo.put("majorrevisioninfo", rev.get(1));
                busObjectInfo.put("minorrevisioninfo", rev.get(0));
			} else {
				busObjectInfo.put("majorId", busId);
				if(majorIdToObjectIdsTable.get(busId) == null){
					Vector busIdVect = new Vector();
					busIdVect.addElement(busId);
					majorIdToObjectIdsTable.put(busId, busIdVect);
				}else{
					Vector busIdVect = (Vector)majorIdToObjectIdsTable.get(busId);
					busIdVect.addElement(busId);
					majorIdToObjectIdsTable.put(busId, busIdVect);
				}
                busObjectInfo.put("majorrevisioninfo", rev.get(0));
			}
            busObjectInfo.put("majorinfo", rev.get(2));
			busIDExpandBusinessObjectsInfo.put(busId,
					busObjectInfo);

            if(isDebugOn)
                logger.logDebug("[DSCExpandObjectWithSelect.setBusinessObjectsInfo] Adding matrixNodeData for: "
                                        + busId + " matrixNodeData: " + busObjectInfo);

			objectIdsVector.addElement(busId);
		} else {
            if(isDebugOn)
                logger.logDebug("[DSCExpandObjectWithSelect.setBusinessObjectsInfo] busIDExpandBusinessObjectsInfo already contains objectID: "
                                        + busId);
        }

			} // end check on inputObjectIdList
		}


		// Receives the full input list, including objects skipped by the input filter, while
		// objectIdsVector holds only the newly added ids in input order.
		setObjectsInfo(context, majorIdToObjectIdsTable, objectIdsVector, busObjectList);
	}

}
