package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.IEFServerHashCodeUtil;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.framework.ui.UICache;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class MCADLockUnlockPageHelper { 
	// Member variables
    private MCADServerLogger logger = null;
	private MCADLocalConfigObject localConfigObject = null;
	private MCADGlobalConfigObject globalConfigObject = null;
	private MCADSessionDataManager sessionDataManager = null; 
    private MCADIntegrationSessionData integSessionData = null;

	private String  integrationName = null;					// Holds the value of the current integration name

	private MCADMxUtil util = null;
	private MCADServerGeneralUtil serverGeneralUtil = null;
	private IEFServerHashCodeUtil serverHashUtil = null;
	private IEFConfigUIUtil configUIUtil = null;
	private Hashtable cadTypeMappedBusTypesTable = new Hashtable();
	private String defaultCustomTable = null;
	private boolean isRapidFileAccessEnabled = false;


    // Constants
	public static final String OBJECT_ID				= "ObjectID";
    public static final String DESIGN					= "Design";
    public static final String MATRIX_TYPE				= "MatrixType";
    public static final String MATRIX_VERSION			= "MatrixVersion";
    public static final String NAME						= "Name";
    public static final String REVISION					= "Revision";
    public static final String VERSION					= "Version";
	public static final String FORMAT_NAME				= "FormatName";
	public static final String LOCK_ALLOWED				= "LockAllowed";
	
	
    public static final String STATUS            			= "Status";
    public static final String LOCKED_BY            		= "LockedBy";
    public static final String LOCKED_VERSION           	= "LockedVersion";
    public static final String IS_LOCKED            		= "IsLocked";
    public static final String IS_EXISTS            		= "IsExists";
		

    public static final String LOCK_STATUS				= "LockStatus";
	public static final String CUE_CLASS				= "CUECLASS";

	//CV Section Starts

	public static final String CUSTOM_TABLE		   			= "CustomTable";
	public static final String HASHCODE						= "HashCode";
	public static final String WORKINGSETDIR				= "WorkingSetDir";

	public static final String TITLE                        = "Title";

	
	//	CV Section Ends

    
    public MCADLockUnlockPageHelper(Context context, MCADIntegrationSessionData integSessionData,
									String integrationName, String defaultCustomTable) throws Exception{
		
		this.integSessionData = integSessionData;
		this.integrationName = integrationName;

		// The logger is taken first because the config lookups below log their failures through
		// it.
		logger = integSessionData.getLogger();
		
        util = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());

		serverHashUtil = new IEFServerHashCodeUtil(context, integSessionData, integrationName);
		configUIUtil = new IEFConfigUIUtil(context, integSessionData, integrationName);
		
        // Get the global config object.    
        globalConfigObject = integSessionData.getGlobalConfigObject(this.integrationName, context);
        if(globalConfigObject == null) {
            logger.log("[MCADLockUnlockPageHelper.MCADLockUnlockPageHelper] Failed to get Global Config Object", MCADLogger.ERROR);
        }

		// Get a local config object.
		localConfigObject = integSessionData.getLocalConfigObject();
		if(localConfigObject == null) {
			logger.log("[MCADLockUnlockPageHelper.MCADLockUnlockPageHelper] Failed to get Local Config Object", MCADLogger.ERROR);
		}
		
		this.defaultCustomTable = defaultCustomTable;
		// This reads from the global config object fetched above.
		this.isRapidFileAccessEnabled = globalConfigObject.isRapidFileAccessEnabled();

		this.serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);
		this.sessionDataManager = new MCADSessionDataManager(context, integSessionData, integrationName);
	}
    
	/**
	 * Returns a vector containing the tab labels in sequence.
	 *
	 * @return Vector labels			The vector containing the tab labels in sequence.
	 *
	 */
	public Vector getTabsList() {
		
		Vector tabsListVector = new Vector(2);
		
		tabsListVector.addElement("LockUnlock");
		tabsListVector.addElement("CustomView");
		
		return tabsListVector;
	}

	/**
	 * Returns a hashtable containing the data of various tabs.
	 * 
	 * @param context			The context of the logged in user.
	 * @param tableName			The name of the custom table.
	 *
	 * @return Hashtable 		The hashtable containing the data of various tabs.
	 *
	 * @throws Exception
	 */
	public Hashtable getTabsDataTable(Context context, String tableName) throws Exception{
		Hashtable tabsTable = new Hashtable();
		
		//Tab1
		Vector lockUnlockTableHeaderData = getLockUnlockTableHeaderData();

		// Create the label string for the first tab.
		Hashtable tab1_Table = new Hashtable();
		
		tab1_Table.put("Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.LockUnlock"));
		tab1_Table.put("TableColumnData", lockUnlockTableHeaderData);
		tab1_Table.put("TableHeader", getLockUnlockTableHeader(lockUnlockTableHeaderData, false));
		tab1_Table.put("HeaderPage", "MCADLockUnlockHeader.jsp");
		tab1_Table.put("ContentPage", "IEFTreeTableContent.jsp");
		tab1_Table.put("FooterPage", "MCADLockUnlockFooter.jsp?integrationName="+integrationName);

		// These keys match the labels returned by getTabsList, so the two must change together.
		tabsTable.put("LockUnlock", tab1_Table);
		
		
		//Tab2
		Vector customTableHeaderData = configUIUtil.getCustomTableHeaderData(context, tableName);

		// The default table name is hex-encoded before it goes into the header page's query
		// string.
		String defaultTableName2 = MCADUrlUtil.hexEncode(defaultCustomTable);
		
		Hashtable tab2_Table = new Hashtable();
		
		tab2_Table.put("Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.CustomView"));
		tab2_Table.put("TableColumnData", customTableHeaderData);
		tab2_Table.put("TableHeader", getLockUnlockTableHeader(customTableHeaderData, true));
		tab2_Table.put("HeaderPage", "MCADCustomViewHeader.jsp?integrationName="+integrationName+"&defaultTableName="+defaultTableName2);
		tab2_Table.put("ContentPage", "MCADCustomViewContent.jsp");
		tab2_Table.put("FooterPage", "MCADLockUnlockFooter.jsp?integrationName="+integrationName);

		tabsTable.put("CustomView", tab2_Table);

		return tabsTable;
	}

    /**
     * Returns the vector of hashtables describing the columns of the table.
     * Each hashtable contains the details of the column like Column name and 
     * column width.
     *
     * @return Vector Containing the details of the table columns
     *
     */  
    private Vector getLockUnlockTableHeaderData() {

        Vector   columnData = new Vector(12);
        Hashtable ht;

		ht = new Hashtable(6);
		ht.put("ColumnID", "Title");
		ht.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Title"));
		// Column widths come from properties keyed by the same resource name as the column label.
		ht.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Title"));
		columnData.addElement(ht);

        ht = new Hashtable(6);
        ht.put("ColumnID", "Status");
        ht.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Status"));
        ht.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Status"));
        columnData.addElement(ht);

		ht = new Hashtable(6);
        ht.put("ColumnID", "LockedBy");
        ht.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.LockedBy"));
        ht.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.LockedBy"));
        columnData.addElement(ht);

		ht = new Hashtable(6);
        ht.put("ColumnID", "LockedVersion");
        // The LockedVersion column takes its label and width from the LockedRevision keys.
        ht.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.LockedRevision"));
        ht.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.LockedRevision"));
        columnData.addElement(ht);

		ht = new Hashtable(6);
        ht.put("ColumnID", "Lock");
        ht.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Lock"));
        ht.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Lock"));
        columnData.addElement(ht);

		ht = new Hashtable(6);
        ht.put("ColumnID", "Unlock");
        ht.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Unlock"));
        ht.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Unlock"));
        columnData.addElement(ht);

		ht = new Hashtable(6);
		ht.put("ColumnID", "Design");
		ht.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Design"));
		ht.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Design"));
		columnData.addElement(ht);

        ht = new Hashtable(6);
        ht.put("ColumnID", "Revision");
        ht.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Revision"));
        ht.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Revision"));
        columnData.addElement(ht);


        // The quantity column is shown only when sub components are not expanded
        if (!globalConfigObject.isExpandedSubComponent()) {
            ht = new Hashtable(6);
            ht.put("ColumnID", "Quantity");
            ht.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Quantity"));
            ht.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Quantity"));
            columnData.addElement(ht);
        }

        return columnData;
    }

       

	/**
	 * Prepares the HTML string to be displayed as the table header.
	 *
	 * @param columnData	The vector containing the column data.
	 * @param isCustomView	The flag which decides whether the column has custom view checkbox
	 *
	 */
	private String getLockUnlockTableHeader(Vector columnData, boolean isCustomView) {

		StringBuffer buffer = new StringBuffer("<tr>");

		// The Name column always comes first. Every column emits two cells, the heading and a
		// spacer, so page content must follow the same pattern.
		buffer.append("<td align='left' height='18' width='"+integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Name")+"' class=heading nowrap >&nbsp;");
		buffer.append(integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name"));
		buffer.append("&nbsp;</td><td class=heading>&nbsp;</td>");

		// The custom view puts Lock and Unlock checkbox columns ahead of the data columns. Both
		// use the shared checkbox column width.
		if(isCustomView) {
			buffer.append("<td align='left' height='18' width='"+integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.CustomCheckboxColumn")+"' class=heading nowrap >&nbsp;");
			buffer.append(integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Lock"));
			buffer.append("&nbsp;</td><td class=heading>&nbsp;</td>");
			
			buffer.append("<td align='left' height='18' width='"+integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.CustomCheckboxColumn")+"' class=heading nowrap >&nbsp;");
			buffer.append(integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Unlock"));
			buffer.append("&nbsp;</td><td class=heading>&nbsp;</td>");			
		}

		for(int i=0; i < columnData.size(); i++) {
			Hashtable ht = (Hashtable)columnData.elementAt(i);

			String columnName = (String)ht.get("ColumnName");

			buffer.append("<td align='left' width="+(String)ht.get("ColumnWidth")+" class=heading nowrap >"+columnName+"&nbsp;</td><td class=heading>&nbsp;</td>");                
		}    

		buffer.append("</tr>");
		return buffer.toString();
	}


	/**
	 * This method returns information related to the node passed. The information is actually
	 * stored into a Hashtable and then returned from the method. The data includes the business
	 * type, name, revision, file version etc, as well as whether it is LockedVersion, LockedBy etc.
	 * This method is called for each Node in the integration.
	 *
	 * @param context							The context of the logged in user.
	 * @param objectName						The name of the object as specified by the user
	 * @param cadType							The CAD type of the object.
	 * @param modifiedFlag						The modification state of the file: "true", "false" or "unknown"
	 * @param workingsetName        			The name of the working set object if the file has been checked-out
	 * @param fileHash 							Hash Code if the file has been checked-out
	 * @param filePath 							The path of the file as specified by the user
	 * @param busType 							The business type of the current node, found by querying the CAD application
	 * @param busName							The name of the current node, found by querying the CAD application
	 * @param busRevision						The revision of the current node, found by querying the CAD application
	 * @param attrData						 	The collection of additional data found by querying the CAD application. This could be error data also.
	 * @param busId 							The business object id of the current node, found by querying the CAD application
	 * @param cadKey							The id of the current node in the CAD application, found by querying the CAD application
	 *
	 * @return Hashtable 						The hashtable containing data about current Node
	 *
     * @throws MCADException 
	 */
	public Hashtable getNodeMatrixData(Context context, String objectName, String cadType, String modifiedFlag, String workingsetName,
			String fileHash, String filePath, String busType, String busName, String busRevision,
			Hashtable attrData, String busId, String cadKey) throws MCADException {

		// Builds the per-node row for the lock and custom-view tables. What the node gets depends
		// on the status from getExistingObjectDetails: EXISTS nodes are opened and read from the
		// database, NEW nodes get the first mapped type, and UNRECOGNIZED nodes keep the defaults.
		final String METHOD_NAME = "[MCADCheckinPageMatrixData.getNodeMatrixData] ";

		Hashtable nodeMatrixData = new Hashtable();
        boolean inSync = false;

		// Lock Data Object-Related properties
		String type = "";
		String title = objectName;
		String revision = "--";
		String version = "--";
		String mxVersion = "--";
		String objectId = "";
		String matrixType = "";
		String status = "";
		String lockedBy = "";
		String lockedVersion= "";

        String lockStatus = "unlocked";
        String lockAllowed = "false";
        String isExists = "false";
	    String isLocked = "false";
		

		Vector vecMappedBusType = getMappedBusTypesForCADType(cadType);
        Vector vecCustomAttrValues = new Vector();
        Vector vecExistingObjDtls = getExistingObjectDetails(context, objectName, cadType, vecMappedBusType,
										workingsetName, filePath, fileHash, busType, busName, busRevision, attrData, busId, cadKey);
		
        // The first element is always the status word: EXISTS, NEW or UNRECOGNIZED. For EXISTS,
        // index 1 is the type and index 3 the revision, which is used as the version. A vector
        // with no elements makes firstElement throw NoSuchElementException.
        String objectStatus = (String)vecExistingObjDtls.firstElement();

		String fileModified = "false";
		if(objectStatus.equalsIgnoreCase("UNRECOGNIZED")) {

			status = "UNRECOGNIZED";
			matrixType = "";
			mxVersion = "";
			lockedBy = "";
			lockedVersion= "";
		}
		else if(objectStatus.equalsIgnoreCase("EXISTS")) {

			status = "EXISTS";
			isExists = "true";

			// The flag maps as follows: "true" gives MODIFIED, "false" gives EXISTS, and "unknown"
			// gives UNKNOWN. Null or any other value keeps EXISTS. The comparison ignores case.
			if(modifiedFlag!=null && modifiedFlag.equalsIgnoreCase("true"))
				status = "MODIFIED";

			if(modifiedFlag!=null && modifiedFlag.equalsIgnoreCase("false"))
				status = "EXISTS";
			else if(modifiedFlag!=null && modifiedFlag.equalsIgnoreCase("unknown")) {
				status = "UNKNOWN";
			}

			matrixType = (String)vecExistingObjDtls.elementAt(1);
			mxVersion = (String)vecExistingObjDtls.elementAt(3);

			try {
                // Get the business object and open.
                BusinessObject bus = new BusinessObject(matrixType, objectName, mxVersion, "");
				// The message gets the object name as its NAME parameter.
				if(!bus.exists(context) && util.isMajorObject(context, bus.getObjectId())){
					Hashtable ht = new Hashtable();
					ht.put("NAME", objectName);
					MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.CannotPerformOperationAsMajorAbsentOrNotAccessible", ht), null);
				}

                bus.open(context);

                objectId = bus.getObjectId();

                // See if object is locked
                String lockedByNVersion = util.getLockedVersionNLocker(context, bus, globalConfigObject);
                // The lock string is expected as "<version>|<user>", so the version comes first.
                // StringTokenizer skips empty tokens, so an input with an empty part or no "|"
                // leaves too few tokens, and the second nextToken throws NoSuchElementException.
                // This equals call also needs a non-null result.
                if(!lockedByNVersion.equals("")) {
                    StringTokenizer st = new StringTokenizer(lockedByNVersion, "|");
                    lockedVersion = st.nextToken();
                    lockedBy = st.nextToken();
                }              
                BusinessObject majorBus = util.getMajorObject(context, bus);

                // With a major object present, Design and Revision come from the major, but the
                // lock icon is still computed from the minor bus. The version is derived from the
                // major revision and the minor revision.
                if(majorBus == null) {
                    type = bus.getTypeName();
                    revision = bus.getRevision();

                    lockStatus = getObjectLockStatus(context, bus, lockedBy);
                }
                else {
                    majorBus.open(context);

                    type = majorBus.getTypeName();
                    revision = majorBus.getRevision();

                    lockStatus = getObjectLockStatus(context, bus, lockedBy);
                    majorBus.close(context);
                    version = MCADUtil.getVersionFromMinorRevision(revision, bus.getRevision());
                }
        
				// The title is read from the major object when one exists, and from the bus itself
				// otherwise.
				title=util.getAttributeForBO(context, majorBus != null ? majorBus : bus, MCADMxUtil.getActualNameForAEFData(context, "attribute_Title"));
                // Compare hashcodes and see if file has been modified
                boolean isHashcodeConfigEnable = globalConfigObject.isEnableHashcodeComputation();
                // This hash comparison runs after the modifiedFlag handling and overrides it. A
                // true result from getStatusForFiles marks the node MODIFIED. A false result sets
                // EXISTS only when filePath is non-empty; otherwise the flag-based status stands.
                if(isHashcodeConfigEnable && fileHash!=null && filePath!=null) {
					inSync = serverHashUtil.getStatusForFiles(context, filePath, fileHash, bus);
					if(inSync) {
						status = "MODIFIED";
					    fileModified = "true";
					}
					else {
						if(filePath!=null && filePath.length()!=0) {
							status = "EXISTS";
					        fileModified = "false";
						}
					}
                }
				else {
		            // This branch is reached when hashing is off, fileHash is null or filePath is
		            // null. Index 5 of the details vector is compared only when the flag says
		            // "unknown" and both hashes are present and non-empty.
		            String hashCode = (String)vecExistingObjDtls.elementAt(5);

				    if(modifiedFlag!=null && modifiedFlag.equalsIgnoreCase("unknown") && isHashcodeConfigEnable && 
					   fileHash!=null && hashCode!=null && hashCode.length()>0) {
						inSync = serverHashUtil.getStatusForFiles(context, hashCode, fileHash, bus);
						if(inSync) {
							status = "MODIFIED";
					        fileModified = "true";
						}
						else {
					        status = "EXISTS";
					        fileModified = "false";
						}
					}
				}

				if(isHashcodeConfigEnable && isRapidFileAccessEnabled) {
					String hashString = serverHashUtil.getIEFMessageDigestForBO(context, bus);
					String workingSetDir = null;

					// Both optional entries are put only when non-null, because Hashtable.put
					// throws on a null value. The modification stamp is always stored as an empty
					// string.
					if(hashString!=null)
						nodeMatrixData.put(HASHCODE, hashString);

					nodeMatrixData.put("filemodificationstamp", ""); 
					workingSetDir = (integSessionData.getSessionData()).getDirNamesForObject(matrixType, objectName, mxVersion);
					if(workingSetDir!=null)
						nodeMatrixData.put(WORKINGSETDIR, workingSetDir);						
				}

                boolean isIEFAdmin = false;
               
                Vector vecRoles  = UICache.getUserRoles(context);
                // Cloud and POD environments always allow lock changes
                if(MCADMxUtil.isCloudEnvironment() || MCADMxUtil.isPODEnvironment()) {
					isIEFAdmin = true;
				} else {
	                if(vecRoles.indexOf(MCADMxUtil.getActualNameForAEFData(context, "role_IEFAdmin")) != -1) {
	                    isIEFAdmin = true;
	                }
				}

                // An unlocked object can always be locked. A locked object stays changeable only
                // for the user holding the lock, or for an admin.
                if(!lockedByNVersion.equals(""))  {
                    if(!lockedBy.equals(context.getUser()) && !isIEFAdmin) {
                        lockAllowed = "false";
                    }
                    else {
                        lockAllowed = "true";           
                    }

                    isLocked = "true";              
                }
                else {
                    lockAllowed = "true";           
                }

                vecCustomAttrValues = configUIUtil.getCustomViewData(objectId, "", defaultCustomTable, context);       
                
                bus.close(context);
            }
			catch(Exception e) {
                logger.logError(METHOD_NAME + "Failed to get object : '" + matrixType + "' '" + objectName + "' '" + mxVersion + "'.");

				MCADServerException.createException(e.getMessage(), e);
			}
		} else if(objectStatus.equalsIgnoreCase("NEW")) {
			status = "NEW";
			isExists = "false";
			lockAllowed = "true";
			type = (String)vecMappedBusType.elementAt(0);
		}

		// Hashtable rejects null values with NullPointerException. Every value stored from here
		// on, including title and objectName, must therefore be non-null. The defaults above ("",
		// "--", "false") keep this true for nodes that were never looked up.
		nodeMatrixData.put(OBJECT_ID,			objectId);  
		nodeMatrixData.put(DESIGN,				type);
		nodeMatrixData.put(NAME,				objectName);
		nodeMatrixData.put(REVISION,			revision);
		nodeMatrixData.put(VERSION,			    version);
		nodeMatrixData.put(IS_EXISTS,            isExists);
		nodeMatrixData.put(IS_LOCKED,            isLocked);
		nodeMatrixData.put(LOCK_STATUS,          lockStatus);
		nodeMatrixData.put(LOCK_ALLOWED,         lockAllowed);
		nodeMatrixData.put(STATUS,				status);
		nodeMatrixData.put(LOCKED_BY,          lockedBy);
		nodeMatrixData.put(LOCKED_VERSION,       lockedVersion);
		nodeMatrixData.put(TITLE,       title);
		
		nodeMatrixData.put(CUSTOM_TABLE,		vecCustomAttrValues);
		nodeMatrixData.put(CUE_CLASS,		    "");

		// UNRECOGNIZED nodes carry no format, Matrix type or Matrix version entries. Readers of
		// the map must allow for those keys being absent.
		if(!objectStatus.equals("UNRECOGNIZED")) {
			nodeMatrixData.put(FORMAT_NAME,			    globalConfigObject.getFormatsForType(type, cadType));
			nodeMatrixData.put(MATRIX_TYPE,             matrixType);
			nodeMatrixData.put(MATRIX_VERSION,          mxVersion);
		}

		return nodeMatrixData;
	}

	/**
	 * This returns the information about the object by checking for it's existence in the work area defined by the user
	 * 
	 * @param context			The context of the logged in user.
	 * @param objectName 		The name of the object as specified by the user
	 * @param cadType 			The CAD type of the object.
	 * @param vecMappedBusType 	- The mapped business types which will be used to get the object details
	 * @param workingSetDir 	- The name of the physical directory (Work Area) defined by the user. Objects within this dir will be checked for
	 * @param filePath 			- The path of the current file.
	 * @param fileHash 			- The hash code of the current file.
	 * @param busType 			- The business type of the current node, found by querying the CAD application
	 * @param busName 			- The name of the current node, found by querying the CAD application
	 * @param busRevision 		- The revision of the current node, found by querying the CAD application
	 * @param attrData 			- The collection of additional data found by querying the CAD application for the current file.
	 * @param busId 			- The business object id of the current node, found by querying the CAD application
	 * @param cadKey 			- The id of the current node in the CAD application, found by querying the CAD application
	 * 
	 * @return Vector			- The Vector containing the list of additional details of object if found
	 *
     * @throws MCADException 
	 */
    private Vector getExistingObjectDetails(Context context, String objectName, String cadType, Vector vecMappedBusType,
											String workingSetDir, String filePath, String fileHash, String busType, String busName,
											String busRevision, Hashtable attrData, String busId, String cadKey) throws MCADException {

        // Lookup order matters. Without a complete type/name/revision triple and without an id,
        // only the working set is searched. Otherwise auto-recognition runs first, and the working
        // set is the fallback. If neither finds anything, the database status decides, and a
        // non-NEW object is described from its latest recognized revision.
        final String METHOD_NAME = "[MCADLockUnlockPageHelper.getExistingObjectDetails] ";

        Vector vecExistingObjDetails = new Vector();

        Vector workingSetInfo = null;
        BusinessObject bus = null;      
        
        //Check if element exists in work area
        if( (busType==null || busName==null || busRevision==null || busType.equals("") || busName.equals("") || busRevision.equals(""))
            && (busId==null || busId.equals("")) ) { 
            workingSetInfo = serverGeneralUtil.getObjectDetailsFromWorkingSet( context, objectName, cadType, vecMappedBusType, workingSetDir, filePath, sessionDataManager);
            logger.log(METHOD_NAME + "WorkingSetInfo :" + workingSetInfo, MCADLogger.DEBUG);
        }
        else {
            bus = serverGeneralUtil.getBusinessObjectForAutoRecognition(context, busType, busName, busRevision, busId);
            if(bus!=null) {
                vecExistingObjDetails.removeAllElements();
                // Layout here: status, type, name, revision, file hash, file path, CAD key.
                // getNodeMatrixData reads indices 1 and 3 as type and version.
                vecExistingObjDetails.addElement("EXISTS");
                vecExistingObjDetails.addElement(busType);
                vecExistingObjDetails.addElement(busName);
                vecExistingObjDetails.addElement(busRevision);
                vecExistingObjDetails.addElement(fileHash);
                vecExistingObjDetails.addElement(filePath);
                vecExistingObjDetails.addElement(cadKey);
            }
            else {
                workingSetInfo = serverGeneralUtil.getObjectDetailsFromWorkingSet( context, objectName, cadType, vecMappedBusType, workingSetDir, filePath, sessionDataManager);
                logger.log(METHOD_NAME + "WorkingSetInfo :" + workingSetInfo, MCADLogger.DEBUG);
            }
        }
        
        if(bus==null && workingSetInfo==null) {
            // getBusObjStatusNInfo may fill the vector itself. When a latest revision is found,
            // those entries are cleared and replaced.
            String objectStatus = serverGeneralUtil.getBusObjStatusNInfo(context, objectName, vecMappedBusType, vecExistingObjDetails);
            if(!objectStatus.equalsIgnoreCase("NEW")) {
                BusinessObject lastRevBus = null;
                String lastRevObjId = serverGeneralUtil.getRecognizedLatestRevisionBusId(context, cadType, objectName);
				try {
	                if(lastRevObjId!=null && !lastRevObjId.equals("")) {
	                    lastRevBus = new BusinessObject(lastRevObjId);
	                }                
                    
	                if(lastRevBus!=null) {
	                    lastRevBus.open(context);
	                    // This holds the type name, not the object name; it becomes index 1.
	                    String objBusName = lastRevBus.getTypeName();
	                    String objRevision = lastRevBus.getRevision();                  
	                    lastRevBus.close(context);
	                    
	                    // The digest is taken from the latest revision. The CAD key slot is left
	                    // as an empty string because no CAD id is known on this path.
	                    String hashString = serverHashUtil.getIEFMessageDigestForBO(context, lastRevBus);
	                
	                    vecExistingObjDetails.removeAllElements();
	                    vecExistingObjDetails.addElement("EXISTS");
	                    vecExistingObjDetails.addElement(objBusName);
	                    vecExistingObjDetails.addElement(objectName);
	                    vecExistingObjDetails.addElement(objRevision);
	                    vecExistingObjDetails.addElement(hashString);
	                    vecExistingObjDetails.addElement(filePath);
	                    vecExistingObjDetails.addElement("");
	                }
				} catch(Exception e) {
                    MCADServerException.createException(e.getMessage(), e);
                }
            }
            else if (objectStatus.equalsIgnoreCase("NEW")) {
               vecExistingObjDetails.addElement("NEW"); 
            }
        }
        else if(workingSetInfo!=null && workingSetInfo.size()==6) {
            logger.log(METHOD_NAME + "WorkingSetInfo :" + workingSetInfo, MCADLogger.DEBUG);
            vecExistingObjDetails.addElement("EXISTS");
            vecExistingObjDetails.addElement(workingSetInfo.elementAt(0));
            vecExistingObjDetails.addElement(workingSetInfo.elementAt(1));
            vecExistingObjDetails.addElement(workingSetInfo.elementAt(2));
            vecExistingObjDetails.addElement(workingSetInfo.elementAt(3));
            vecExistingObjDetails.addElement(workingSetInfo.elementAt(4));
            vecExistingObjDetails.addElement(workingSetInfo.elementAt(5));
        }

        return vecExistingObjDetails;
    }

	/**
	 * Returns the mapped types for the given CAD type.
	 * 
	 * @param cadType				The CAD type of the object.
	 *
	 * @return Vector 				The Mapped Types assigned for the current cadType
	 *
     * @throws MCADException 
	 */
	private Vector getMappedBusTypesForCADType(String cadType) throws MCADException {
		// Mapped types are cached per CAD type for the lifetime of this helper, so configuration
		// changes are not seen afterwards. A null cadType makes Hashtable.get throw
		// NullPointerException.
		Vector mappedBusTypes =  (Vector) cadTypeMappedBusTypesTable.get(cadType);

		if (mappedBusTypes == null) {
			// get a mapped bus type for the cad type.
			Vector vectMappedBusTypes = globalConfigObject.getMappedBusTypes(cadType);
			// A CAD type with no mapping in the global config is reported with the config-problem
			// message.
			if(vectMappedBusTypes == null) {
				MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.ProblemsWithGlobalConfigObject"), null);
			}			
						
			mappedBusTypes = MCADUtil.getListOfActualTypes(vectMappedBusTypes);
			cadTypeMappedBusTypesTable.put(cadType, mappedBusTypes);	
		}
		return mappedBusTypes;
	}

    /**
     * Gets the Lock status of the object
     * 
     * @param context			The context of the logged in user.
     * @param bus 		        The business object.
	 * @param lockedBy 			Name of the user who has locked the object.
	 *
     * @return String			The equivalent lock status(LockStatus, Lock icon to be displayed) of the given BO
     */
    private String getObjectLockStatus(Context context, BusinessObject bus, String lockedBy) {

        // The mapping is: no locker and active gives unlocked, no locker and inactive gives
        // unlockedNotActive, a locker and active gives locked, and a locker and inactive gives
        // lockedNotActive. Null and empty lockedBy are treated alike.
        String lockStatus = "unlocked";
        boolean isActive = serverGeneralUtil.isObjectActive(context, bus);

        if(lockedBy == null || lockedBy.equals("")) {
            if(isActive) {
                lockStatus =  "unlocked";
            }
            else {
                lockStatus =  "unlockedNotActive";
            }
        } else {
            if(isActive) {
                lockStatus =  "locked";
            }
            else {
                lockStatus  =  "lockedNotActive";
            }
        }

        return lockStatus;
    }
}
