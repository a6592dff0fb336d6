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

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

/**
 * Per-page helper whose caches are filled lazily by the methods that read them and never cleared,
 * so a cached answer reflects the database as this instance first saw it.
 */
public class IEFRecognizeVersionPageHelper
{
	private MCADServerLogger logger = null;
	private MCADLocalConfigObject localConfigObject = null;
	private MCADGlobalConfigObject globalConfigObject = null;
	private MCADSessionDataManager sessionDataManager = null;
	private MCADIntegrationSessionData integSessionData = null;
	private MCADMxUtil util = null;
	private MCADServerGeneralUtil serverGeneralUtil = null;
	private IEFServerHashCodeUtil serverHashUtil = null;
	private IEFConfigUIUtil configUIUtil = null;
	
	private Context contextForRun = null;
	
	private final String versionOfRelName = "VersionOf";
	private String versionOfRelActualName = "";
	
	private Hashtable majorObjectTypeTargetRevisionTable = new Hashtable();
	/**
	 * CAD type to Vector of actual bus type names, filled by getMappedBusTypesForCADType and read
	 * back by getDesignTypesVersionTypesMappingString.
	 */
	private Hashtable cadTypeMappedBusTypesTable = new Hashtable();
	/**
	 * Bus type to the type getCorrespondingType returns for it, so each type costs at most one
	 * lookup per instance.
	 */
	private Hashtable busTypeCorrespondingTypeTable = new Hashtable();
	/**
	 * Family object name to the instance info Hashtable from getInstanceInfo, filled by
	 * getInstanceNodes and consulted by isInstanceExists.
	 */
	private Hashtable familyBusNameInstancesInfoTable = new Hashtable();
	/**
	 * Raw newline-separated child rows keyed by object id, or by "id:instanceName" when an
	 * instance name is given, as built by getChildRelationshipIDsForAssembly.
	 */
	private Hashtable busIDDependentRelIDsTable = new Hashtable();

	/**
	 * Object ids whose children have already been walked by updateDependentNodesDetails; a second
	 * visit to the same id returns without expanding again, which stops repeated or cyclic
	 * traversal.
	 */
	private HashSet alreadyExpandedNodesInPath = new HashSet();

	private final String instancesAttrName = "MCADInteg-Instances";
	/**
	 * Actual schema name of the attribute whose value getFamilyInstancesList deserializes into a
	 * table of instances.
	 */
	private String instancesAttrActualName = "";

	public static final String DESIGN = "Design";
	public static final String TYPE = "Type";
	public static final String NAME ="Name";
	public static final String MATRIX_VERSION = "MatrixVersion";
	public static final String REVISION = "Revision";
	public static final String VERSION = "Version";
	public static final String STATUS = "Status";
	public static final String IS_EXISTS = "IsExists";
	public static final String LOCK_STATUS = "LockStatus";
	public static final String UNRECOGNIZED_REVISION = "UnrecognizedRevision";
	public static final String UNRECOGNIZED_VERSION = "UnrecognizedVersion";
	public static final String RECOGNIZE_STATUS = "RecognizeStatus";
	public static final String DESIGNS_LIST = "DesignsList";
	public static final String UNRECOGNIZED_REVISIONS_LIST = "UnrecognizedRevisionsList";
	public static final String UNRECOGNIZED_VERSIONS_LIST = "UnrecognizedVersionsList";
	public static final String UNRECOGNIZED_DESIGNS_LIST = "UnrecognizedDesignsList";
    public static final String TARGET_REVISIONS_SELECTIONS_MAP = "TargetRevisionsSelectionsMap";
    public static final String UNRECOGNIZED_NODE_DATA = "UnrecognizedNodeData";
	public static final String CUE_CLASS = "CueClass";
	public static final String CUSTOM_TABLE = "CustomTable";

 	/**
 	 * Localized "Next" label; a revision or version equal to it means "take the latest" rather
 	 * than a concrete value, and it is never stored as a version in the unrecognized-node tables.
 	 */
 	private String labelNextName = "";
 	
 	private String integrationName = "";

 	private boolean isConfigUIEnabled = false;
	/**
	 * Name of the custom table used for the custom view rows, read once in the constructor for the
	 * "RecognizeVersion" page.
	 */
	private String defaultCustomTable = "";
	private String selectedCues = "";
	/**
	 * Maps each style returned for an object to a generated CSS class name; the page can fetch it
	 * through getStyleClassTable.
	 */
	private Hashtable styleClassTable = null;
	/**
	 * Counter for the next generated class name: the first unseen style becomes "cueClass0", the
	 * next "cueClass1", and a style seen again reuses its existing name.
	 */
	private int cueIncrementor = 0; 
		
	private boolean isAutoRecognitionEnabled = false;
	
	/**
	 * Family object name to the instance ids under it, collected while dependent nodes are walked
	 * and exposed through getFamilyNameInstanceListTable.
	 */
	private Hashtable familyNameInstanceListTable = new Hashtable();
	
	/**
	 * Reads every configuration value, label and helper the other methods rely on, so the helper
	 * must be constructed with the same context and session data the later calls use.
	 */
	public IEFRecognizeVersionPageHelper(Context context, MCADIntegrationSessionData integSessionData, String integrationName) throws Exception
	{
		this.integSessionData = integSessionData;
		this.integrationName = integrationName;
		logger = integSessionData.getLogger();

		util = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
		serverHashUtil = new IEFServerHashCodeUtil(context,integSessionData, integrationName);
		
		configUIUtil = new IEFConfigUIUtil(context, integSessionData, integrationName);

		globalConfigObject = integSessionData.getGlobalConfigObject(integrationName,context);
		if(globalConfigObject == null){
			logger.log("[IEFRecognizeVersionPageHelper.IEFRecognizeVersionPageHelper] Failed to get Global Config Object", MCADLogger.ERROR);
		}

		isConfigUIEnabled = globalConfigObject.isConfigUIEnabled();
		// The default custom table name is resolved for the "RecognizeVersion" page and reused for
		// every node's custom view row.
		defaultCustomTable = configUIUtil.getDefaultCustomTableName(integrationName, "RecognizeVersion", integSessionData);
		
		labelNextName = integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next");
		// Selected cues are read once; when empty, no style lookup or cue class generation happens
		// for any node.
		selectedCues = configUIUtil.getSelectedCues(context);
		
		styleClassTable = new Hashtable();

		localConfigObject = integSessionData.getLocalConfigObject();
		if(localConfigObject == null){
			logger.log("[IEFRecognizeVersionPageHelper.IEFRecognizeVersionPageHelper] Failed to get Local Config Object", MCADLogger.ERROR);
		}

		serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);
		sessionDataManager = new MCADSessionDataManager(context, integSessionData, integrationName);

		// Symbolic relationship and attribute names are translated to the names used in the
		// database before they are used in queries.
		versionOfRelActualName = util.getActualNameForAEFData(context, "relationship", versionOfRelName);
		instancesAttrActualName = util.getActualNameForAEFData(context, "attribute", instancesAttrName);
		
		// When auto recognition is on, a node that exists in the database can be matched directly
		// from the type, name and revision recorded in the file instead of being left
		// unrecognized.
		isAutoRecognitionEnabled = globalConfigObject.isAutoRecognitionEnable();
		
		contextForRun = context;
	}
	
	/**
	 * Returns a Hashtable keyed by the public constants describing one CAD node. The status comes
	 * from getExistingObjectDetails, whose first element is "UNRECOGNIZED", "EXISTS" or "NEW";
	 * EXISTS nodes get type, revision, version, lock and modification status from the database,
	 * while UNRECOGNIZED nodes (and existing nodes passed with isUnrecognized true) also get the
	 * revision/version choices from getUnrecognizedNodeData. Database failures in the EXISTS
	 * branch are logged with the type, name and revision and re-raised as MCADException.
	 */
	public Hashtable getNodeMatrixData(Context context, String objName, String cadType, String isModified, String currentDir, String fileName, String hashcode, String busTypeFromFile, String busNameFromFile, String busRevisionFromFile, Hashtable workingSetInfoTable, boolean isUnrecognized) throws MCADException
	{
		Hashtable matrixNodeData = new Hashtable();
		String design = "";
		String revision = "--";
		String version = "--";
		String objType = "";
		String objRev = "";
		String objTargetRev = "";
		String objStatus = "";
		String objLockStatus = "unlocked";
		String isExists = "false";
		String cueClassName = null;
		boolean isHashCodeOn = globalConfigObject.isEnableHashcodeComputation();
		
		// Nodes start as RECOGNIZED and unlocked, with "--" shown for revision and version until a
		// database object supplies real values.
		String recognizeStatus = "RECOGNIZED";		
		Vector unrecognizedDesignsList = new Vector();
		Vector unrecognizedRevisionsList = new Vector();
		Vector unrecognizedVersionsList = new Vector();
		Hashtable unrecognizedNodeData = null;
		
		Vector customTable = new Vector();
		
		// The design types come from the per-instance cache, so every node of the same CAD type
		// shares the same mapped list.
		Vector designTypesList = getMappedBusTypesForCADType(cadType);		
		Vector existingObjectDetails = getExistingObjectDetails(context, objName, cadType, designTypesList, currentDir, fileName, hashcode, busTypeFromFile, busNameFromFile, busRevisionFromFile, workingSetInfoTable);
		String objectStatus = (String)existingObjectDetails.firstElement();

		// The object exists in the database but could not be recognized.
		if ( objectStatus.equalsIgnoreCase("UNRECOGNIZED") )
		{
			// After "UNRECOGNIZED" was inserted at index 0, index 1 holds the type that the
			// database lookup reported for this name.
			String busType = (String) existingObjectDetails.elementAt(1);
			unrecognizedNodeData = getUnrecognizedNodeData(context, objName, designTypesList, cadType, busType);
			recognizeStatus = "UNRECOGNIZED";
			objStatus = "UNRECOGNIZED";
			// The design list offered for an unrecognized node is replaced by the design types
			// that actually have revisions in the gathered table, and the first of them becomes
			// the default design.
			designTypesList = MCADUtil.getKeysList(unrecognizedNodeData);
			design = (String) designTypesList.elementAt(0);
			unrecognizedDesignsList = designTypesList;
		}
		else if ( objectStatus.equalsIgnoreCase("EXISTS") )
		{
			// An existing node passed in as unrecognized still gets its database details below,
			// but its choices are rebuilt and its status is forced back to UNRECOGNIZED before the
			// table is filled.
			if ( isUnrecognized )
			{
				// Need to recognize the node again.
				recognizeStatus = "UNRECOGNIZED";
				String busType = (String) existingObjectDetails.elementAt(1);
				unrecognizedNodeData = getUnrecognizedNodeData(context, objName, designTypesList, cadType, busType);
				designTypesList = MCADUtil.getKeysList(unrecognizedNodeData);
				design = (String) designTypesList.elementAt(0);
				unrecognizedDesignsList = designTypesList;
			}
			objStatus = "EXISTS";
			isExists = "true";
			// Both EXISTS shapes from getExistingObjectDetails put the type at index 1 and the
			// revision at index 3.
			objType = (String) existingObjectDetails.elementAt(1);
			objRev = (String) existingObjectDetails.elementAt(3);
			// isModified "true" gives MODIFIED, "false" gives EXISTS and "unknown" gives UNKNOWN;
			// null or any other value leaves EXISTS.
			if( isModified != null && isModified.equalsIgnoreCase("true") )
			{
				objStatus = "MODIFIED";
			}

			if( isModified != null && isModified.equalsIgnoreCase("false") )
			{
				// In case of File not modified status, changing object status to EXISTS..
				objStatus = "EXISTS";
			}
			else if( isModified != null && isModified.equalsIgnoreCase("unknown") )
			{
				// In case of File modification status is unknown, changing object status to UNKNOWN..
				objStatus = "UNKNOWN";
			}
			
			try {

				// The object is opened by type, name and revision with an empty vault; a missing
				// object of a major type cannot be processed, and the message names the object.
				BusinessObject busObject = new BusinessObject(objType, objName, objRev, "");

				// check the existance of Major Business Object.
				if ((!busObject.exists(context)) && (globalConfigObject.isMajorType(objType))) {
					// Cannot proceed further. Throwing exception.			
					Hashtable messageDetails = new Hashtable();
					messageDetails.put("NAME",objName);

					String message = integSessionData.getStringResource("mcadIntegration.Server.Message.CannotPerformOperationAsMajorAbsentOrNotAccessible", messageDetails);		
					MCADServerException.createException(message,null);
				}

				busObject.open(context);
				
				// A null major object means busObject has no major above it, which is only
				// accepted when busObject's own type is a major type.
				BusinessObject majorBusObject = util.getMajorObject(context, busObject);
				if ( (majorBusObject == null) && (!globalConfigObject.isMajorType(objType)) ) {
					// Cannot proceed further. Throwing exception.			
					Hashtable messageDetails = new Hashtable();
					messageDetails.put("NAME",objName);

					String message = integSessionData.getStringResource("mcadIntegration.Server.Message.CannotPerformOperationAsMajorAbsentOrNotAccessible", messageDetails);		
					MCADServerException.createException(message,null);
				}

				// When busObject is itself the major object, its own type and revision are shown
				// and the version stays "--".
				if ( majorBusObject == null )
				{
					design = busObject.getTypeName();
					revision = busObject.getRevision();
					String objLocker = busObject.getLocker(context).getName();
					objLockStatus = getObjectLockStatus(context, busObject, objLocker);
				} else {
					majorBusObject.open(context);

					design = majorBusObject.getTypeName();
					revision = majorBusObject.getRevision();
					String objLocker = majorBusObject.getLocker(context).getName();
					// The locker comes from the major object while the active check in
					// getObjectLockStatus is made on busObject, the object the node maps to.
					objLockStatus = getObjectLockStatus(context, busObject, objLocker);

					majorBusObject.close(context);

					// Minor revisions in this class are built as revision, dot, version (revision
					// "A" with version "3" gives "A.3"); this call turns the major and minor
					// revision pair back into the version shown.
					version = MCADUtil.getVersionFromMinorRevision(revision, objRev);
				}
				
				//if hashcode is enbled, last param will be hashcode value
				//Call to getStatusForFiles() which matches the hashcode
				//and update the status accordingly 
				if ( (isAutoRecognitionEnabled) && (isHashCodeOn) && (hashcode != null) && (fileName != null) ) {
					// Hashcode comparison runs only when auto recognition and hashcode computation
					// are both on and the file name and hashcode are present; a match with an
					// empty file name leaves the earlier status untouched.
					boolean changeStatus = serverHashUtil.getStatusForFiles(context, fileName, hashcode, busObject);
					if (changeStatus) {
						objStatus = "MODIFIED";
						isModified = "true";
					} else {
						if ( (fileName != null) && (fileName.length() != 0) ) {
							objStatus = "EXISTS";
							isModified = "false";
						}

					}
				} else {
					// If Hashcode is not computed from localfile system but it is computed from working set, files, then compute the object status.
					String workingSetFileName = (String)existingObjectDetails.elementAt(5);
					if ( ("unknown".equalsIgnoreCase(isModified)) && (isHashCodeOn) && (hashcode != null) && (workingSetFileName != null) && (workingSetFileName.length()>0) ) {
						boolean changeStatus = serverHashUtil.getStatusForFiles(context, workingSetFileName, hashcode, busObject);
						if (changeStatus) {
							objStatus = "MODIFIED";
							isModified = "true";
						} else {
							objStatus = "EXISTS";
							isModified = "false";
						}
					}

				}

				// Instance info for family-like nodes is cached by object name here, which is what
				// later lets isInstanceExists answer for this family.
				if((globalConfigObject.isAttributeBasedConfigurations()) && (globalConfigObject.isTypeOfClass(cadType,
				"TYPE_FAMILY_LIKE")))
				{
					getInstanceNodes(context,busObject);
				}

				if ( isConfigUIEnabled ) {
					// The custom view row and cue class are computed from the object id while
					// busObject is still open.
					customTable = configUIUtil.getCustomViewData(busObject.getObjectId(), "", defaultCustomTable, context);

					if((selectedCues != null && !"".equals(selectedCues))) {
						String style = configUIUtil.getStyle(context, selectedCues, busObject.getObjectId());
						if (style != null && !"".equals(style)) {
							// Styles are shared across nodes: two objects with the same style get
							// the same class name from styleClassTable.
							if (styleClassTable.containsKey(style)) {
								cueClassName = (String)styleClassTable.get(style);
							} else {
								cueClassName = "cueClass" + cueIncrementor;
								styleClassTable.put(style, cueClassName);
								cueIncrementor++;
							}
						}
					}

				}

				busObject.close(context);

			} catch(Exception me) {
				logger.logError(new StringBuffer("[IEFRecognizeVersionPageHelper.getNodeMatrixData] Failed to get object : '")
					.append(objType)
					.append("' '")
					.append(objName)
					.append("' '")
					.append(objRev)
					.append("'.")
					.toString());
				MCADServerException.createException(me.getMessage(),me);
			}

			// The target revision is the major revision when a major object was found, otherwise
			// busObject's own revision.
			objTargetRev = revision;
			logger.logDebug( new StringBuffer("[IEFRecognizeVersionPageHelper.getNodeMatrixData]:Got Target Revision....")
								.append(objTargetRev)
								.toString() );
		}
		else if ( objectStatus.equalsIgnoreCase("NEW") )
		{
			objStatus = "NEW";
			isExists = "false";			
			design = (String) designTypesList.elementAt(0);
			// New nodes take the first mapped design type and the localized "Next" label as target
			// revision; revision and version stay "--".
			objTargetRev = integSessionData.getStringResource("mcadIntegration.Server.FieldName.Next");
		}

		if ( isUnrecognized && recognizeStatus.equalsIgnoreCase("UNRECOGNIZED") )
			objStatus = "UNRECOGNIZED";
		
		// By this point a node passed in as unrecognized that is still UNRECOGNIZED has had its
		// status forced to UNRECOGNIZED even when the object exists, so the logged status is the
		// final one.
		logger.log( new StringBuffer("[IEFRecognizeVersionPageHelper.getNodeMatrixData] Status for object : '")
			.append(objName)
			.append("' is : ").append(objStatus)
			.toString(), MCADLogger.DEBUG);			
		
		matrixNodeData.put(DESIGN, design);
		matrixNodeData.put(TYPE, objType);
		matrixNodeData.put(NAME, objName);
		matrixNodeData.put(REVISION, revision);
		matrixNodeData.put(VERSION, version);
		matrixNodeData.put(MATRIX_VERSION, objRev);
		matrixNodeData.put(IS_EXISTS, isExists);
		matrixNodeData.put(STATUS, objStatus);
		matrixNodeData.put(LOCK_STATUS, objLockStatus);
		matrixNodeData.put(DESIGNS_LIST, designTypesList);
		matrixNodeData.put(RECOGNIZE_STATUS, recognizeStatus);
		// The default unrecognized choice is the first entry of SortedRevisions and the first
		// version listed under it; for example a design with SortedRevisions [A, B] and A mapped
		// to ["", "1"] defaults to revision A with version "".
		if ( recognizeStatus.equalsIgnoreCase("UNRECOGNIZED") || objStatus.endsWith("TYPECHANGE") )
		{
			Hashtable revisionVersionsTable = (Hashtable) unrecognizedNodeData.get( design );
			unrecognizedRevisionsList = (Vector) revisionVersionsTable.get( "SortedRevisions" );
			String unrecognizedRevision = (String) unrecognizedRevisionsList.elementAt(0);
			unrecognizedVersionsList = (Vector) revisionVersionsTable.get( unrecognizedRevision );
			String unrecognizedVersion = (String) unrecognizedVersionsList.elementAt(0);
			
			matrixNodeData.put(UNRECOGNIZED_REVISION, unrecognizedRevision);
			matrixNodeData.put(UNRECOGNIZED_VERSION, unrecognizedVersion);
			matrixNodeData.put(UNRECOGNIZED_REVISIONS_LIST, unrecognizedRevisionsList);
			matrixNodeData.put(UNRECOGNIZED_VERSIONS_LIST, unrecognizedVersionsList);
			matrixNodeData.put(UNRECOGNIZED_DESIGNS_LIST, unrecognizedDesignsList);
			matrixNodeData.put(UNRECOGNIZED_NODE_DATA, unrecognizedNodeData);
		}

		// With the config UI on, CUE_CLASS is always present, holding "" when no style applied, so
		// readers of the table need no null check for it.
		if(isConfigUIEnabled) {
			matrixNodeData.put(CUSTOM_TABLE, customTable);
			if(cueClassName != null) {
				matrixNodeData.put(CUE_CLASS, cueClassName);
			} else {
				matrixNodeData.put(CUE_CLASS, "");
			}
		}
		return matrixNodeData;
	}

	/**
	 * Applies the revision and version chosen for a node to its "Values" table and returns
	 * nothing; the caller's table is updated in place. A blank version selects the major object
	 * (the latest revision when the revision is the "Next" label), otherwise the minor object
	 * named revision.version of the corresponding type; the resolved type, revision, lock status,
	 * family instances and custom view data are then written back and the node is marked
	 * RECOGNIZED.
	 */
	public void getUpdatedRecognizedNodeMatrixData(Context context, Hashtable recognizedNodeData, String applyRecogProgramRecursively) throws MCADException
	{
		Hashtable valuesTable = (Hashtable) recognizedNodeData.get( "Values" );
		Hashtable optionsTable = (Hashtable) recognizedNodeData.get( "Options" );
		String design = (String) valuesTable.get( "MatrixType" );
		String revision = (String) valuesTable.get( UNRECOGNIZED_REVISION );
		String version = (String) valuesTable.get( UNRECOGNIZED_VERSION );
		String name = (String) valuesTable.get( NAME );
		String cadType = (String) valuesTable.get( "CADType" );
		String objLockStatus = "unlocked";
		String isExists = "true";
		String matrixType = "";
		String matrixVersion = "";
		String cueClassName = null;
		Vector instancesList = null;
		Vector customTable = null;
		
        try 
		{
			logger.logDebug("[IEFRecognizeVersionPageHelper:getUpdatedRecognizedNodeMatrixData] name=" + name + ", UnrecognizedRevision=" + revision + ", UnrecognizedVersion=" + version);
			BusinessObject minorBusObject = null;
			BusinessObject majorBusObject = null;
			
			// A version of only spaces counts as not selected, which is how a finalized major
			// object chosen during dependent recognition (version " ") takes the major-only path.
			if ( version.trim().equals("") )		// version is not selected.
			{
				majorBusObject = getMajorObjectForRecognizedNode(context, design, name, revision);
			}
			else		// version is also selected.
			{
				String minorBusType = util.getCorrespondingType(context, design);
				// Revision "B" with version "2" names the minor object "B.2" of the corresponding
				// type.
				String targetVersion = new StringBuffer().append(revision)
														.append(".")
														.append(version)
														.toString();
				minorBusObject = new BusinessObject(minorBusType, name, targetVersion, "");
			}
			
			// The major object reached from the chosen minor must still have the design type the
			// node carries; a mismatch means the type changed since it was stored, and recognition
			// is refused with a message naming type and name.
			if ( minorBusObject != null )		// version is selected.
			{
				minorBusObject.open(context);
				
				matrixType = minorBusObject.getTypeName();
				matrixVersion = minorBusObject.getRevision();
			
				// check for Major Type change
				BusinessObject majorBus = util.getMajorObject(context,minorBusObject);
				majorBus.open(context);

				//if('as stored') incomming type not equals to actual type
				if (!majorBus.getTypeName().equals(design)) {
					majorBus.close(context);

					Hashtable messageTable = new Hashtable(2);
					messageTable.put("TYPE",design);
					messageTable.put("NAME",name);
					String busMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.CannotRecognizeDueToTypeChange", messageTable);
					MCADServerException.createException(busMessage,null); 
				}

				if ( applyRecogProgramRecursively.equalsIgnoreCase("true") )		// Replace the incoming version with latest revision
					matrixVersion = util.getLatestRevisionString(context, matrixType, minorBusObject.getName(), matrixVersion);
				
				// Family-like CAD types record the instance names stored on the resolved object so
				// the page can list them with the node.
				if((globalConfigObject.isTypeOfClass(cadType,"TYPE_FAMILY_LIKE"))) {
					instancesList = getFamilyInstancesList(context, minorBusObject);
				}

				String objLocker = majorBus.getLocker(context).getName();

				/* get version from minor revision	*/
				if ( !version.equalsIgnoreCase(labelNextName) )
				{
					// Unless the user chose the "Next" label, the version shown is rederived from
					// the major revision and matrixVersion, which has just been replaced by the
					// latest revision string when applyRecogProgramRecursively is "true".
					version = MCADUtil.getVersionFromMinorRevision(majorBus.getRevision(), matrixVersion);
				}
				
				majorBus.close(context);

				// The lock status combines the major object's locker with the minor object's
				// active state, matching the EXISTS branch of getNodeMatrixData.
				objLockStatus = getObjectLockStatus(context, minorBusObject, objLocker);
                minorBusObject.close(context);
			}
			else		// Only revision is selected.
			{
				majorBusObject.open(context);

				matrixType = majorBusObject.getTypeName();
				matrixVersion = majorBusObject.getRevision();

				// Add All the Instances associated with this object.
				if((globalConfigObject.isTypeOfClass(cadType,"TYPE_FAMILY_LIKE"))) {
					instancesList = getFamilyInstancesList(context, majorBusObject);
				}

				// Only a revision was chosen, so a blank version is displayed as "--".
				if ( version.trim().equalsIgnoreCase("") )
					version = "--";
				
				String objLocker = majorBusObject.getLocker(context).getName();
				objLockStatus = getObjectLockStatus(context, majorBusObject, objLocker);
				majorBusObject.close(context);
			}

			if ( isConfigUIEnabled ) {
				// The custom view and cue class are read from the object that was finally
				// resolved, which can differ from the one the user picked when the latest revision
				// replaced it.
				BusinessObject busObject = new BusinessObject(matrixType, name, matrixVersion, "");
                busObject.open(context);

				customTable = configUIUtil.getCustomViewData(busObject.getObjectId(), "", defaultCustomTable, context);				

				if((selectedCues != null && !"".equals(selectedCues))) {
					String style = configUIUtil.getStyle(context, selectedCues, busObject.getObjectId());
					if (style != null && !"".equals(style)) {
						if (styleClassTable.containsKey(style)) {
							cueClassName = (String)styleClassTable.get(style);
						} else {
							cueClassName = "cueClass" + cueIncrementor;
							styleClassTable.put(style, cueClassName);
							cueIncrementor++;
						}
					}
				}
				
				busObject.close(context);
			}
		} catch(Exception me) {
			// The log names the type and revision resolved so far, which are still empty if the
			// failure happened before an object was opened.
			logger.logError(new StringBuffer("[IEFRecognizeVersionPageHelper.getUpdatedRecognizedNodeMatrixData] Failed to get object details : '")
				.append(matrixType)
				.append("' '")
				.append(name)
				.append("' '")
				.append(matrixVersion)
				.append("'.")
				.toString());
			MCADServerException.createException(me.getMessage(),me);
		}
		
		// MatrixStatus, STATUS and RECOGNIZE_STATUS all become recognized values, and
		// UnrecognizedSelected is reset to "false" so the node leaves the unrecognized selection.
		valuesTable.put(LOCK_STATUS, objLockStatus);
		valuesTable.put( "MatrixStatus", "EXISTS" );
		valuesTable.put( RECOGNIZE_STATUS, "RECOGNIZED" );
		valuesTable.put( STATUS, "RECOGNIZED" );
		valuesTable.put( DESIGN, design );
		valuesTable.put( REVISION, revision );
		valuesTable.put( VERSION, version );
		valuesTable.put( TYPE, matrixType );
		valuesTable.put( MATRIX_VERSION, matrixVersion );
		valuesTable.put( "UnrecognizedSelected", "false" );

		// InstancesList is written only for family-like CAD types and may be null there when no
		// object was opened.
		if((globalConfigObject.isTypeOfClass(cadType,"TYPE_FAMILY_LIKE"))) {
			valuesTable.put( "InstancesList", instancesList );
		}
		if(isConfigUIEnabled) {
			valuesTable.put( CUSTOM_TABLE, customTable );
			if(cueClassName != null) {
				valuesTable.put( CUE_CLASS, cueClassName );
			} else {
				valuesTable.put(CUE_CLASS, "");
			}
		}
	}
	
	/**
	 * Returns the keys of the Hashtable deserialized from the instances attribute, that is the
	 * instance names; an empty or missing attribute gives an empty Vector, and the order follows
	 * Hashtable enumeration.
	 */
	private Vector getFamilyInstancesList(Context context, BusinessObject busObject) throws MCADException
	{
		Vector instancesArray = new Vector();

		try {
			String instancesList = util.getAttributeForBO(context, busObject, instancesAttrActualName);
			if(instancesList != null && instancesList.length() > 0) {
				Hashtable instanceTable = (Hashtable) MCADUtil.covertToObject(instancesList, true);
				Enumeration instancesElements = instanceTable.keys();
				while(instancesElements.hasMoreElements()){
					instancesArray.addElement(instancesElements.nextElement());
				}
				return instancesArray;
			}
		} catch(Exception exception){
			MCADServerException.createException(exception.getMessage(),exception);
		}
		return instancesArray;
	}

    /**
     * Opens the recognized root from TYPE, NAME and MATRIX_VERSION in its "Values" table, so
     * getUpdatedRecognizedNodeMatrixData must have run on the root first. Its children are then
     * matched and recognized recursively; every recognized cadID is removed from
     * dependentNodesList, leaving only the dependents the walk never reached. Errors are logged
     * and re-thrown unchanged.
     */
    public void updateDependentNodesMatrixData(Context context, Vector dependentNodesList, 
		Hashtable recognizedRootNodeData, Hashtable cadTypeNameAndCadIdMap, Hashtable recognizedNodesTable, String recognitionType, String applyProgramRecursively) throws MCADException, MatrixException
	{	
		logger.logDebug(new StringBuffer("[MCADCheckinPageMAtrixData:updateDependentNodesMatrixDataAsStored] Start recognizedRootNodeData: ")
								.append(recognizedRootNodeData.toString())
								.toString());
       	Hashtable valuesTable = (Hashtable) recognizedRootNodeData.get( "Values" );
		String type = (String) valuesTable.get( TYPE );
		String revision = (String) valuesTable.get( MATRIX_VERSION );
		String name = (String) valuesTable.get( NAME);
        
        try {
			BusinessObject rootBO = new BusinessObject(type, name, revision, "");
			rootBO.open(context);

			logger.logDebug(new StringBuffer("[IEFRecognizeVersionPageHelper:updateDependentNodeMatrixDataAsStored] As Stored structure recognition started for root node : ")
									.append(name).toString());
									
			updateDependentNodesDetails(context, rootBO, recognizedNodesTable, cadTypeNameAndCadIdMap, recognizedRootNodeData, dependentNodesList, recognitionType, applyProgramRecursively);
			
			logger.logDebug("[IEFRecognizeVersionPageHelper:updateDependentNodeMatrixDataAsStored] As Stored structure recognition is done.");
			rootBO.close(context);
		} catch (MCADException e) {
			logger.logError(new StringBuffer("[IEFRecognizeVersionPageHelper:updateDependentNodeMatrixDataAsStored] Exception ")
									.append(e.getMessage()).toString());
			throw e;
		} catch (MatrixException e) {
			logger.logError(new StringBuffer("[IEFRecognizeVersionPageHelper:updateDependentNodeMatrixDataAsStored] Exception ")
									.append(e.getMessage()).toString());
			throw e;
		}
		logger.logDebug("[MCADCheckinPageMAtrixData:updateDependentNodesMatrixDataAsStored] End");
	}
	
	/**
	 * Looks up the instance in the family's cached info, honoring the system's case sensitivity;
	 * it returns false until getNodeMatrixData has cached that family through getInstanceNodes.
	 */
	public boolean isInstanceExists(String instanceName, String familyName) throws MCADException
	{
		boolean isExists = false;
		
		Hashtable instanceInfoTable = (Hashtable) MCADUtil.getObject(familyBusNameInstancesInfoTable, familyName, integSessionData.isSystemCaseSensitive());
		if ( instanceInfoTable != null )
			isExists = MCADUtil.containsKey(instanceInfoTable, instanceName, integSessionData.isSystemCaseSensitive());
		
		return isExists;
	}

	/**
	 * Returns a Vector whose first element is the status. A working-set entry of exactly five
	 * values becomes EXISTS followed by those values; otherwise the database decides: NEW appends
	 * "NEW", an existing name is marked UNRECOGNIZED unless auto recognition (or an instance-like
	 * CAD type) finds the file's stored type, name and revision in the database, which yields
	 * EXISTS, type, name, revision, hashcode, file name.
	 */
	private Vector getExistingObjectDetails( Context context, String objName, String cadType, Vector designTypesList, String currentDir, String fileName, String hashcode, String busTypeFromFile, String busNameFromFile, String busRevisionFromFile, Hashtable workingSetInfoForRecognition )
		throws MCADException
	{
		Vector existingObjectDetails = new Vector();
		
		Vector objectDetails = serverGeneralUtil.getObjectDetailsFromWorkingSet(context, objName, cadType, designTypesList, currentDir, fileName, sessionDataManager);
		// The working set is consulted only when bulk loading is off; with bulk loading on, or
		// with no working-set entry, the database lookup below is used instead.
		if ( (objectDetails != null) && (!localConfigObject.isUseBulkLoadingEnabled(integrationName)) )
		{
			// A working-set entry of any size other than five is ignored, and the returned Vector
			// then stays empty.
			if ( objectDetails.size() == 5 )
			{
				logger.log( new StringBuffer("[IEFRecognizeVersionPageHelper.getExistingObjectDetails] WorkingSetInfo :")
								.append(objectDetails).toString(), MCADLogger.DEBUG);

				existingObjectDetails.addElement( "EXISTS" );
				existingObjectDetails.addElement( objectDetails.elementAt( 0 ) );
				existingObjectDetails.addElement( objectDetails.elementAt( 1 ) );
				existingObjectDetails.addElement( objectDetails.elementAt( 2 ) );
                existingObjectDetails.addElement( objectDetails.elementAt( 3 ) );
				existingObjectDetails.addElement( objectDetails.elementAt( 4 ) );
			}
		}
		else
		{
			// getBusObjStatusNInfo fills existingObjectDetails with the type, name and latest
			// revision it found and returns the status.
			String objStatus = serverGeneralUtil.getBusObjStatusNInfo(context, objName, designTypesList, existingObjectDetails);
			if ( !objStatus.equalsIgnoreCase("NEW") )
			{
				if ( existingObjectDetails.size() == 3 )		// 0 - object Types, 1 - objetc name, 2 - Latest Revision of object
				{
					String objRev = (String) existingObjectDetails.elementAt(2);

					logger.log( new StringBuffer("[IEFRecognizeVersionPageHelper.getExistingObjectDetails] Object : '")
										.append(objName)
										.append("' exists in the database with Latest Revision : ")
										.append(objRev)
										.toString(), MCADLogger.INFORMATION );
				}
				// Without auto recognition only instance-like CAD types try the file's type, name
				// and revision; everything else that exists is left for the user to recognize.
				if ( (!isAutoRecognitionEnabled) && !(globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE")) )
				{
					existingObjectDetails.insertElementAt( "UNRECOGNIZED", 0 );
				}
				else // Auto Recognition is enabled or the type is instance-like.
				{
					BusinessObject autoRecognizedObject = getBusinessObjectForAutoRecognition(context, busTypeFromFile, busNameFromFile, busRevisionFromFile);
					if ( autoRecognizedObject != null )		// Auto Recognition is successful.
					{
						// The database details are replaced entirely so the result has the same
						// six-entry EXISTS shape as the working-set path, with index 5 the file
						// name.
						existingObjectDetails.removeAllElements();

						existingObjectDetails.addElement( "EXISTS" );
						existingObjectDetails.addElement( busTypeFromFile );
						existingObjectDetails.addElement( busNameFromFile );
						existingObjectDetails.addElement( busRevisionFromFile );
						existingObjectDetails.addElement( hashcode );
						existingObjectDetails.addElement( fileName );

						// The auto-recognized object is recorded in the working-set table passed
						// in; failures there are only logged.
						updateWorkingSetInfo(context,autoRecognizedObject,currentDir,fileName,hashcode, workingSetInfoForRecognition);
					}
					else
					{
						existingObjectDetails.insertElementAt( "UNRECOGNIZED", 0 );
					}
				}
			}
			else
			{
				existingObjectDetails.addElement( "NEW" );
			}
		}
		return existingObjectDetails;
	}
	
	/**
	 * Memoizes getCorrespondingType per bus type in busTypeCorrespondingTypeTable.
	 */
	private String getCorrespondingTypeForBusType(Context context, String busType)
	{
		String correspondingType = (String) busTypeCorrespondingTypeTable.get( busType );
		if ( correspondingType == null )
		{
			correspondingType = util.getCorrespondingType(context, busType);
			busTypeCorrespondingTypeTable.put( busType, correspondingType );
		}
		return correspondingType;
	}
	
	/**
	 * Memoizes the actual bus type names mapped to a CAD type; a CAD type with no mapping in the
	 * global config raises the global-config problem message instead.
	 */
	private Vector getMappedBusTypesForCADType(String cadType) throws MCADException
	{
		Vector mappedBusTypes = (Vector) cadTypeMappedBusTypesTable.get( cadType );
		if ( mappedBusTypes == null )
		{
			Vector rawMappedTypes = globalConfigObject.getMappedBusTypes(cadType);
			if ( rawMappedTypes == null )
			{
				String errorMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.ProblemsWithGlobalConfigObject");
				MCADServerException.createException(errorMessage, null);
			}
			mappedBusTypes = MCADUtil.getListOfActualTypes(rawMappedTypes);
			cadTypeMappedBusTypesTable.put(cadType, mappedBusTypes);
		}
		return mappedBusTypes;
	}
	
	
	/**
	 * Maps each design bus type to its corresponding version type, but only for CAD types already
	 * resolved through getMappedBusTypesForCADType, so it reflects the nodes processed before the
	 * call.
	 */
	public Hashtable getDesignTypesVersionTypesMappingString(Context context)
	{
		Hashtable designTypesVersionTypesTable = new Hashtable();
		
		Enumeration cadTypeElements = cadTypeMappedBusTypesTable.keys();
		while (cadTypeElements.hasMoreElements())
		{
			Object cadType = cadTypeElements.nextElement();			
			Vector mappedBusTypes = (Vector) cadTypeMappedBusTypesTable.get(cadType);
			for( int i = 0; i < mappedBusTypes.size(); i++ )
			{
				String mappedBusType = (String) mappedBusTypes.elementAt(i);
				String correspondingVersionType = getCorrespondingTypeForBusType(context, mappedBusType);
				
				designTypesVersionTypesTable.put( mappedBusType, correspondingVersionType );
			}
		}
		
		return designTypesVersionTypesTable;
	}

	private String getObjectStatus(Context context, String objName, Vector mappedTypes)
	{
		String sObjStatus = "NEW";
		String sMqlQueryStr = "";
		String sMqlResult  = "";

		if (mappedTypes != null) {
			for (int i = 0; i < mappedTypes.size(); i++) {
				String versionedType = util.getCorrespondingType(context, (String) mappedTypes.elementAt(i));
				sMqlQueryStr = new StringBuffer().append("temp query bus \"")
												.append(versionedType)
												.append("\" \"")
												.append(objName)
												.append("\" * select exists dump |")
												.toString();
				String sResult  = util.executeMQL(context, sMqlQueryStr);
				if (sResult.startsWith("true"))
					sMqlResult  = sResult.substring(5);
	
				if ((sMqlResult.length() != 0) || ((sMqlResult.lastIndexOf("|")) != -1)) {
					if(sMqlResult.substring(sMqlResult.lastIndexOf("|") + 1).equalsIgnoreCase("true"))
						sObjStatus = "EXISTS";
				}
			}

			return sObjStatus;
		} else {
			return sObjStatus;
		}
	}

	/**
	 * Fetches instance info for a family object once per object name and serves later calls from
	 * familyBusNameInstancesInfoTable.
	 */
	private Hashtable getInstanceNodes(Context context,BusinessObject busObject) throws Exception{
		Hashtable instancesInfo = null;
		String busName = busObject.getName();
		if(!familyBusNameInstancesInfoTable.containsKey(busName))
		{
			instancesInfo = serverGeneralUtil.getInstanceInfo(context,busObject);
			familyBusNameInstancesInfoTable.put(busName,instancesInfo);
		} else {
			instancesInfo = (Hashtable) familyBusNameInstancesInfoTable.get(busName);			
		}
		return instancesInfo;
	}
	
	/**
	 * Combines locker and active state into one of four values: a non-empty locker gives "locked"
	 * or "lockedNotActive", an empty or null locker gives "unlocked" or "unlockedNotActive".
	 */
	private String getObjectLockStatus(Context context, BusinessObject busObject, String objLocker) 
	{
		boolean isObjectActive = serverGeneralUtil.isObjectActive(context, busObject);
		String lockStatus = "unlocked";
		if((objLocker != null) && !objLocker.equals(""))
		{
			if (isObjectActive)
				lockStatus = "locked";
			else
				lockStatus = "lockedNotActive";
		}
		else
		{
			if (isObjectActive)
				lockStatus = "unlocked";
			else
				lockStatus = "unlockedNotActive";
		}
		
		return lockStatus;
	}
	
	/**
	 * Fills unrecognizedNodeData with every revision of the object that the incoming bus type
	 * could be recognized against. Finalized revisions whose major type equals the incoming type's
	 * corresponding type are added with version ""; for the others, only the active minor is added
	 * when version objects are disabled, and every minor whose type equals the incoming bus type
	 * when they are enabled.
	 */
	private void getRevisionsVersionsTable(Context context, Hashtable unrecognizedNodeData, String type, String name, String revision, String incomingBusType) throws MatrixException,MCADException {		
		BusinessObject majorbusobject = serverGeneralUtil.createTypeChangedObjectFromTNR(context, type, name, revision);
		majorbusobject.open(context);
		// The incoming bus type is a minor-level type; its corresponding type is the major type
		// that revisions must have to be offered as finalized choices.
		String inputMajorType = util.getCorrespondingType(context, incomingBusType);

		BusinessObjectList majorBusObjList = majorbusobject.getRevisions(context);
		BusinessObjectItr majorBusObjectsItr = new BusinessObjectItr(majorBusObjList);

		while(majorBusObjectsItr.next()){
			BusinessObject majorBusObject = majorBusObjectsItr.obj();
			majorBusObject.open(context);
			String majorRevision = majorBusObject.getRevision();
			String majorType = majorBusObject.getTypeName();
			BusinessObjectList minorBusObjectsList = util.getMinorObjects(context, majorBusObject);
			BusinessObjectItr minorBusObjectsItr = new BusinessObjectItr(minorBusObjectsList);
			majorBusObject.close(context);
			boolean isFinalized = serverGeneralUtil.isBusObjectFinalized(context, majorBusObject);
			
			// A finalized revision of a different major type is left out, so revisions stored
			// under a changed type are not offered as finalized choices.
			if(isFinalized && majorType.equals(inputMajorType)) {
				addVersionToTable(unrecognizedNodeData, type, majorRevision, "");
			}

			// With version objects disabled only the active minor of a non-finalized revision
			// counts, so each such revision offers at most one version.
			if ( !globalConfigObject.isCreateVersionObjectsEnabled() )
			{
				if( !isFinalized )
				{
					BusinessObject minorBusObject = util.getActiveMinor(context,majorBusObject);
					if (minorBusObject != null)
					{
						minorBusObject.open(context);
						String minorRevision = minorBusObject.getRevision();
						String minorType = minorBusObject.getTypeName();
						String correspondingType = util.getCorrespondingType(context, minorType);
						minorBusObject.close(context);

						minorRevision = MCADUtil.getVersionFromMinorRevision(majorRevision, minorRevision);
						// Minor versions are filed under the corresponding type of the minor's
						// type rather than under the type passed in.
						addVersionToTable(unrecognizedNodeData, correspondingType, majorRevision, minorRevision);
					}
				}
			}
			else
			{
				while( minorBusObjectsItr.next() )
				{
					BusinessObject minorBusObject = minorBusObjectsItr.obj();
					minorBusObject.open(context);
					String minorRevision = minorBusObject.getRevision();
					String minorType = minorBusObject.getTypeName();
					String correspondingType = util.getCorrespondingType(context, minorType);
					minorBusObject.close(context);

					minorRevision = MCADUtil.getVersionFromMinorRevision(majorRevision, minorRevision);
					// Only minors of exactly the incoming bus type are offered, so minors of a
					// changed type are left out.
					if ( incomingBusType.equals(minorType) )
						addVersionToTable(unrecognizedNodeData, correspondingType, majorRevision, minorRevision);
				}
			}
		}
	}
	
	/**
	 * Keeps, per design type, a "SortedRevisions" Vector of revisions in first-seen order plus one
	 * Vector of versions per revision. Adding (T, A, ""), then (T, A, "1"), then (T, B, "") gives
	 * SortedRevisions [A, B], A mapped to ["", "1"] and B to [""]; duplicates are not added again
	 * and the "Next" label is never stored as a version.
	 */
	private void addVersionToTable(Hashtable unrecognizedNodeData, String designType, String revision, String version)
	{
		Hashtable revisionsVersionsTable = (Hashtable) unrecognizedNodeData.get(designType);

		if ( revisionsVersionsTable == null )
		{
			revisionsVersionsTable = new Hashtable();
			unrecognizedNodeData.put(designType, revisionsVersionsTable);
			Vector sortedRevisionsList = new Vector();
			sortedRevisionsList.addElement(revision);
			revisionsVersionsTable.put("SortedRevisions", sortedRevisionsList);
			
			globalConfigObject.getCheckinRevisionBehavior();
		}
		else
		{
			Vector sortedRevisionsList = (Vector) revisionsVersionsTable.get("SortedRevisions");
			if ( !sortedRevisionsList.contains(revision) )
			{
				sortedRevisionsList.addElement(revision);
			}
		}
		
		Vector versionsList = (Vector) revisionsVersionsTable.get(revision);
		// A revision always gets its versions Vector, even when the only version passed was the
		// "Next" label and nothing gets added to it.
		if ( versionsList == null )
		{
			versionsList = new Vector();
			revisionsVersionsTable.put(revision, versionsList);
		}
		
		if ( !versionsList.contains(version) && !version.equalsIgnoreCase(labelNextName) )
			versionsList.addElement(version);
	}
	
	/**
	 * Builds the revision and version choices for a node that exists but was not matched. The
	 * design types are first widened with the bus types of every CAD type the global config lets
	 * this CAD type change into, and each design type holding an object of this name contributes
	 * its revisions; if none does, the major-absent message is raised.
	 */
	private Hashtable getUnrecognizedNodeData(Context context, String objName, Vector designTypesList, String cadType, String incomingBusType) throws MCADException
	{
		Hashtable unrecognizedNodeData = new Hashtable();		// new version table.
		Vector changedTypeList = globalConfigObject.getTypeChangeMapList(cadType);

		Vector newDesignTypeList = new Vector();
		if (changedTypeList != null) 
		{
			for (int j = 0; j < changedTypeList.size(); j++) 
			{
				String newCadType = (String) (changedTypeList.elementAt(j));
				newDesignTypeList.addAll( getMappedBusTypesForCADType(newCadType) );
			}	
			
			for ( int j = 0; j < newDesignTypeList.size(); j++ )
			{
				String newDesignType = (String) newDesignTypeList.elementAt( j );
				// The widened types are appended to the Vector passed in, so the caller's
				// designTypesList also grows.
				if ( !designTypesList.contains( newDesignType ) )
				{
					designTypesList.addElement( newDesignType );
				}
			}
		}
		
		try {
			
			boolean majorObjectFound = false;
			for ( int i = 0; i < designTypesList.size(); i++ )
			{
				String designType = (String) designTypesList.elementAt(i);

				Vector objDetailsList = new Vector();
				serverGeneralUtil.isObjectExists(context, designType, objName, objDetailsList);
				// A three-entry result (type, name, revision) means an object of this name exists
				// under this design type, possibly one whose type changed.
				if ( objDetailsList.size() == 3 ) {		// object is present in Major Object with modified Type.
					majorObjectFound = true;
					getRevisionsVersionsTable(context, unrecognizedNodeData, (String) objDetailsList.elementAt(0), (String) objDetailsList.elementAt(1), (String) objDetailsList.elementAt(2), incomingBusType);
				}
			}

			// Revisions are gathered from every matching design type before this check, so one
			// match anywhere is enough to continue.
			if ( !majorObjectFound ) {
				Hashtable messageDetails = new Hashtable();
				messageDetails.put("NAME",objName);
				MCADException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.CannotPerformOperationAsMajorAbsentOrNotAccessible", messageDetails),null);
			}
		} catch (MatrixException exception) {
			MCADServerException.createException(exception.getMessage(),exception);
		} 
		
		return unrecognizedNodeData;
	}
	
	/**
	 * Returns an unopened handle: for the "Next" label it points at the latest revision of the
	 * major type, otherwise at the revision given.
	 */
	private BusinessObject getMajorObjectForRecognizedNode(Context context, String majorType, String name, String majorRevision) throws MCADException, MatrixException
	{
		BusinessObject majorObject = null;
		if ( majorRevision.equalsIgnoreCase( labelNextName ) )
		{
			String latestMajorRevision = util.getLatestRevisionString(context, majorType, name);
			majorObject = new BusinessObject(majorType, name, latestMajorRevision, "");
		}
		else
		{
			majorObject = new BusinessObject(majorType, name, majorRevision, "");
		}
		
		return majorObject;
	}
	
	private BusinessObject getMinorObjectForRecognizedNode(Context context, BusinessObject majorObject, String minorVersion) throws MCADException, MatrixException
	{
		BusinessObject minorObject = null;
		
		String versionType = getCorrespondingTypeForBusType(context, majorObject.getTypeName());
		String majorType = majorObject.getTypeName();
		String name = majorObject.getName();
		String majorRevision = majorObject.getRevision();
		
		if ( serverGeneralUtil.isBusObjectFinalized(context, majorObject) && ( (minorVersion == null) || minorVersion.trim().equals("") ) )		// major object is finalized and no version is selected: no minor object.
		{
			minorObject = null;
		}
		else
		{
			String latestMinorRevision = null;
			if ( (minorVersion.equalsIgnoreCase(labelNextName)) || (minorVersion == null) || minorVersion.equals("") )		// if 'Next' or no version is selected, get the latest minor revision.
				latestMinorRevision = serverGeneralUtil.getLatestRevisionStringForStream(context, majorType, name, majorRevision, majorRevision);
			else
				latestMinorRevision = new StringBuffer().append(majorRevision).append(".").append(minorVersion).toString();
			
			if ( (latestMinorRevision != null) && (!latestMinorRevision.equals("")) )
				minorObject = new BusinessObject(versionType, name, latestMinorRevision, "");
		}
		
		return minorObject;
	}
	
	/**
	 * Walks the stored children of busObject and recognizes each one that also appears in the
	 * incoming structure, using the parent's chosen revision and version and the recognition type
	 * ("AsStored" or "Latest"). Matching is by the "CADType:Name" key built by
	 * preprocessRecognizedNodesDataTable; unmatched children are skipped but family-like ones
	 * still have their instance ids recorded.
	 */
	private void updateDependentNodesDetails(Context context, BusinessObject busObject, Hashtable recognizedNodesTable, Hashtable cadTypeNameAndCadIdMap, Hashtable parentNodeData, Vector dependentNodesList, String recognitionType, String applyProgramRecursively) throws MCADException, MatrixException
	{
		logger.logDebug("[MCADCheckinPageMAtrixData:updateDependentNodesDetails] Start");

		String busId = busObject.getObjectId();
		if(!alreadyExpandedNodesInPath.contains(busId))
		{
			String childBusAndRelIds = getChildRelationshipIDsForAssembly(context, busId, "", "");

			// Child rows come from three sources joined by newlines: assembly children, instances
			// of a family, and the family an instance belongs to.
			childBusAndRelIds = new StringBuffer().append(childBusAndRelIds).append("\n").append(getInstanceRelationshipIDsForFamily( context, busId, applyProgramRecursively, "" )).toString();

			childBusAndRelIds = new StringBuffer().append(childBusAndRelIds).append("\n").append(getFamilyRelationshipIDForInstance( context, busId, applyProgramRecursively, "" )).toString();

			// StringTokenizer skips empty tokens, so a source that returned nothing adds no row
			// despite the extra newline.
			StringTokenizer strTok = new StringTokenizer(childBusAndRelIds, "\n");	

			while(strTok.hasMoreTokens())
			{
				String row = strTok.nextToken();

				// The code reads the second field of each row as the relationship name and the
				// fourth as the child object id, so each row needs at least five "|"-separated
				// fields.
				StringTokenizer rowElements = new StringTokenizer(row, "|");

				rowElements.nextToken();

				//The relationship's name
				String relName = rowElements.nextToken();

				rowElements.nextToken();

				//The child node's Id
				String childObjectId = rowElements.nextToken();

				rowElements.nextToken();

				logger.logDebug(new StringBuffer("[MCADCheckinPageMAtrixData:updateDependentNodesDetails] Result of getChildRelationshipIDsForAssembly: busid =")
									.append(busId)
									.append("is connected to childObjectId=")
									.append(childObjectId)
									.append(" using relName=")
									.append(relName).toString());

				BusinessObject childObject = new BusinessObject(childObjectId);
				childObject.open(context);
				String childCadType = util.getCADTypeForBO(context, childObject);
				String childObjName = childObject.getName();
				
				logger.logDebug(new StringBuffer("[MCADCheckinPageMAtrixData:updateDependentNodesDetails] Child node CADType=")
									.append(childCadType)
									.append(" and childObjName=")
									.append(childObjName)
									.toString());
				
				// A child of CAD type "assembly" named "bracket" is looked up under
				// "assembly:bracket"; no entry means the child is not part of the incoming
				// structure.
				String cadID = (String) cadTypeNameAndCadIdMap.get( new StringBuffer().append(childCadType).append(":").append(childObjName).toString() );
				
				if ( (cadID != null) && (!cadID.equals("")) )		// This node is available in the checkin structure. So associate them.
				{
					// Associate the node data.
					Hashtable nodeDataTable = (Hashtable) recognizedNodesTable.get( cadID );
					logger.logDebug("[MCADCheckinPageMAtrixData:updateDependentNodesDetails] Assoiciate the node data and do recognition");
					// The child's revision and version are derived from the parent's choice before
					// recognition, because getUpdatedRecognizedNodeMatrixData reads them from the
					// child's "Values" table.
					updateNodeDataTable(context, childObject, nodeDataTable, recognitionType, parentNodeData);
					// Do recognition.
					getUpdatedRecognizedNodeMatrixData(context, nodeDataTable, applyProgramRecursively);
					logger.logDebug("[MCADCheckinPageMAtrixData:updateDependentNodesDetails] Recognition of node is done.");
					
					if(dependentNodesList.removeElement(cadID)) {
						logger.logDebug(new StringBuffer("[IEFRecognizeVersionPageHelper:updateDependentNodesDetails] Cadid ")
													.append(cadID).append(" is removed from the dependentNodesList").toString());
					} else {
						logger.logDebug(new StringBuffer("[IEFRecognizeVersionPageHelper:updateDependentNodesDetails] Cadid ")
													.append(cadID).append(" is not found in dependentNodesList").toString());
					}
					// The parent is marked as expanded before descending, so a child that leads
					// back to this parent stops there instead of recursing again.
					alreadyExpandedNodesInPath.add(busId);
					// The child's own node data becomes the parent data for its children, so a
					// "Next" chosen at the root propagates down the whole structure.
					updateDependentNodesDetails(context, childObject, recognizedNodesTable, cadTypeNameAndCadIdMap, nodeDataTable, dependentNodesList, recognitionType, applyProgramRecursively);
				} else {
					logger.logDebug(new StringBuffer("[MCADCheckinPageMAtrixData:updateDependentNodesDetails]")
										.append("Skipping... Node ")
										.append(childObjName)
										.append(" is not present in the checkin structure")
										.toString());
				}
				
				// Instance ids are recorded by family object name whether or not the family was
				// matched in the incoming structure.
				if((globalConfigObject.isTypeOfClass(childCadType, "TYPE_FAMILY_LIKE"))) {
					Vector instanceList = getInstanceListForFamilyObject(context,childObjectId);
					familyNameInstanceListTable.put(childObjName, instanceList);
				}				
				childObject.close(context);
			}
		}

		logger.logDebug("[MCADCheckinPageMAtrixData:updateDependentNodesDetails] End");
	}

    /**
     * Returns the assembly child rows for an object, and for one instance of it when instanceName
     * is given, fetching them once per key.
     */
    private String getChildRelationshipIDsForAssembly(Context context, String busID, String instanceName, String repName) throws MCADException
	{
		String uniqueID = busID;
		if ( (instanceName != null) && !(instanceName.equals("")) )
			uniqueID = new StringBuffer().append(uniqueID).append(":").append(instanceName).toString();
		String childBusAndRelIds = (String) busIDDependentRelIDsTable.get(uniqueID);
		if(childBusAndRelIds == null)
		{			
			childBusAndRelIds = serverGeneralUtil.getChildRelsAndIdsForCheckout(context, busID, true, "AssemblyLike", instanceName, repName, null, null);
			busIDDependentRelIDsTable.put(uniqueID, childBusAndRelIds);
		}
		return childBusAndRelIds;
	}

	/**
	 * Returns the family child rows of an object; when applyProgramRecursively is "false", each
	 * instance-like child's own family rows are appended after them.
	 */
	private String getInstanceRelationshipIDsForFamily(Context context, String busID, String applyProgramRecursively, String repName) throws MCADException
	{
		String uniqueID = new StringBuffer().append(busID).append("-Instance").toString();
		String childBusAndRelIds = (String) busIDDependentRelIDsTable.get(uniqueID);
		if(childBusAndRelIds == null)
		{
			childBusAndRelIds = serverGeneralUtil.getChildRelsAndIdsForCheckout(context, busID, true, "FamilyLike", "", repName, null, null);
			// The tokenizer works on the string as it was when created, so rows appended inside
			// the loop are not scanned again.
			StringTokenizer strTok = new StringTokenizer(childBusAndRelIds, "\n");
			while(strTok.hasMoreTokens())
			{
				String row = strTok.nextToken();

				StringTokenizer rowElements = new StringTokenizer(row, "|");
				rowElements.nextToken();
				rowElements.nextToken();
				rowElements.nextToken();
				String childObjectId = rowElements.nextToken();
				rowElements.nextToken();

				String cadType = util.getAttributeForBO(context, childObjectId, util.getActualNameForAEFData(context,"attribute","CAD Type"));
				if( globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE") && (applyProgramRecursively.equalsIgnoreCase("false")) )
				{
					childBusAndRelIds = new StringBuffer().append(childBusAndRelIds).append("\n").append(getInstanceRelationshipIDsForFamily(context, childObjectId, applyProgramRecursively, "")).toString();
				}
			}

			return childBusAndRelIds;
		}

		return childBusAndRelIds;
	}
	
	/**
	 * Indexes the incoming nodes by "CADType:Name" so database children can be matched to them;
	 * two nodes with the same CAD type and name share one key and only one cadID is kept.
	 */
	public Hashtable preprocessRecognizedNodesDataTable(Hashtable recognizedNodesTable)
	{
		Hashtable cadTypeNameAndCadIDMap = new Hashtable();
		
		Enumeration cadIDKeys = recognizedNodesTable.keys();
		while ( cadIDKeys.hasMoreElements() )
		{
			String cadID = (String) cadIDKeys.nextElement();
			
			Hashtable nodeData = (Hashtable) recognizedNodesTable.get(cadID);
			Hashtable valuesTable = (Hashtable) nodeData.get("Values");
			String cadType = (String) valuesTable.get("CADType");
			String objName = (String) valuesTable.get(NAME);
			
			cadTypeNameAndCadIDMap.put(new StringBuffer().append(cadType).append(":").append(objName).toString(), cadID);
		}
		
		return cadTypeNameAndCadIDMap;
	}
	
	/**
	 * Sets the child's UnrecognizedRevision, UnrecognizedVersion and MatrixType from the object as
	 * stored. A parent revision equal to the "Next" label makes the child "Next" with no version;
	 * otherwise "AsStored" uses the stored revision (and version for minors), "Latest" asks
	 * getLatestRevisionVersion, and a parent version of "Next" forces the child's version to
	 * "Next".
	 */
	private void updateNodeDataTable(Context context, BusinessObject boAsStored, Hashtable nodeDataTable, String recognitionType, Hashtable parentNodeData) throws MCADException, MatrixException
	{
		logger.logDebug("[IEFRecognizeVersionPageHelper:updateNodeDataTable] Star");
		String revision = "";
		String version = "";
		Hashtable parentNodeValuesTable = (Hashtable) parentNodeData.get("Values");
		String parentRevision = (String) parentNodeValuesTable.get(UNRECOGNIZED_REVISION);
		String parentVersion = (String) parentNodeValuesTable.get(UNRECOGNIZED_VERSION);
		
		String typeAsStored = boAsStored.getTypeName();
		
		if ( parentRevision.equalsIgnoreCase( labelNextName ) )
		{
			revision = labelNextName;
			version = "";
		}
		else
		{		
			if ( globalConfigObject.isMajorType(typeAsStored) )
			{
				if ( recognitionType.equalsIgnoreCase("AsStored") )
				{
					revision = boAsStored.getRevision();
					// The single space marks a finalized major object: it is not the "Next" label,
					// yet it trims to blank, so getUpdatedRecognizedNodeMatrixData takes its
					// major-only path.
					if( serverGeneralUtil.isBusObjectFinalized(context, boAsStored) )		// In case of Finalized Major Type, version will be empty and revision should be set to revision of BO as Stored.
						version = " ";
					else
						logger.logDebug("[IEFRecognizeVersionPageHelper:updateNodeDataTable]Should never come here. Non-Finalized Major Object is participating into the assembly.");
				}
				else if ( recognitionType.equalsIgnoreCase("Latest") )
				{
					String cadType = util.getCADTypeForBO(context, boAsStored);
					String latestRevisionVersion = getLatestRevisionVersion(context, boAsStored.getName(), cadType);
					// The latest lookup returns "revision|version", for example "B|2" gives
					// revision B and version 2.
					Vector latestInfoVector = MCADUtil.getVectorFromString(latestRevisionVersion, "|");
					revision = (String) latestInfoVector.elementAt(0);
					version = (String) latestInfoVector.elementAt(1);
				}
			} else {		// boAsStored is Minor Object.
				// For a minor object the revision shown is its major object's revision and the
				// version is derived from the minor's revision.
				BusinessObject majorObject = util.getMajorObject(context, boAsStored);
				if ( recognitionType.equalsIgnoreCase("AsStored") )
				{
					String minorRevision = boAsStored.getRevision();
					
					majorObject.open(context);
					revision = majorObject.getRevision();
					majorObject.close(context);
					
					version = MCADUtil.getVersionFromMinorRevision(revision, minorRevision);
				}
				else if ( recognitionType.equalsIgnoreCase("Latest") )
				{
					String cadType = util.getCADTypeForBO(context, boAsStored);
					String latestRevisionVersion = getLatestRevisionVersion(context, boAsStored.getName(), cadType);
					Vector latestInfoVector = MCADUtil.getVectorFromString(latestRevisionVersion, "|");
					revision = (String) latestInfoVector.elementAt(0);
					version = (String) latestInfoVector.elementAt(1);
				}
			}
			
			if ( parentVersion.equalsIgnoreCase(labelNextName) )
				version = labelNextName;
		}
		
		// MatrixType always holds a major-level type: a stored minor is mapped through
		// getCorrespondingTypeForBusType.
		String majorType = typeAsStored;
		if ( !globalConfigObject.isMajorType(typeAsStored) )
			majorType = getCorrespondingTypeForBusType(context, typeAsStored);
		
		logger.logDebug(new StringBuffer("[IEFRecognizeVersionPageHelper:updateNodeDataTable] Collected proper revision ")
								.append(revision).append(" and version ").append(version)
								.toString());
		
		Hashtable nodeDataValuesTable = (Hashtable) nodeDataTable.get("Values");
		nodeDataValuesTable.put( UNRECOGNIZED_REVISION, revision );
		nodeDataValuesTable.put( UNRECOGNIZED_VERSION, version );
		nodeDataValuesTable.put( "MatrixType", majorType);
		
		logger.logDebug("[IEFRecognizeVersionPageHelper:updateNodeDataTable] End");
	}
	
	/**
	 * Tabs appear in a fixed order: RecognizeVersion always, then UnrecognizedNodes when there are
	 * any, then CustomView when the config UI is on.
	 */
	public Vector getTabsList(boolean unrecognizedNodesFound)
	{
		Vector tabsList = new Vector( 4 );
		
		tabsList.addElement("RecognizeVersion");
		if ( unrecognizedNodesFound )
		{
			tabsList.addElement("UnrecognizedNodes");	
		}
		if(isConfigUIEnabled) {
			tabsList.addElement("CustomView");
		}
		return tabsList;
	}
	
	/**
	 * Returns one descriptor per tab, keyed like getTabsList, each holding Label, TableColumnData,
	 * TableHeader and the header, content and footer pages, with the integration name passed to
	 * the pages in their query strings.
	 */
	public Hashtable getTabsDataTable(Context context, boolean unrecognizedNodesFound, String defaultCustomTableName) throws Exception
	{
		Hashtable tabsDataTable = new Hashtable();
		
		Vector recognizeVersionTableHeaderData = getRecognizeVersionTableHeaderData();
		Hashtable recognizeVersionTabDataElements = new Hashtable();
		if ( unrecognizedNodesFound )
			recognizeVersionTabDataElements.put("TabIcon", "iconTabCheckin.gif");
		recognizeVersionTabDataElements.put("Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.RecognizeVersion"));
		recognizeVersionTabDataElements.put("TableColumnData", recognizeVersionTableHeaderData);
		recognizeVersionTabDataElements.put("TableHeader", getRecognizeVersionTableHeader(recognizeVersionTableHeaderData));
		recognizeVersionTabDataElements.put("HeaderPage", new StringBuffer().append("IEFRecognizeVersionHeader.jsp?integrationName=").append(integrationName).toString());
		recognizeVersionTabDataElements.put("ContentPage", "IEFTreeTableContent.jsp");		
		recognizeVersionTabDataElements.put("FooterPage", new StringBuffer().append("IEFRecognizeVersionFooter.jsp?integrationName=").append(integrationName).toString());
		
		tabsDataTable.put("RecognizeVersion", recognizeVersionTabDataElements);
		
		if ( unrecognizedNodesFound )
		{
			Vector unrecognizedNodesTableHeaderData = getUnrecognizedNodesTableHeaderData();
			Hashtable unrecognizedNodesTabDataElements = new Hashtable();
			unrecognizedNodesTabDataElements.put("Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.UnrecognizedNodes"));
			unrecognizedNodesTabDataElements.put("TableColumnData", unrecognizedNodesTableHeaderData);
			unrecognizedNodesTabDataElements.put("TableHeader", getUnrecognizedNodesTableHeader(unrecognizedNodesTableHeaderData));
			unrecognizedNodesTabDataElements.put("HeaderPage", new StringBuffer().append("MCADCheckinUnrecognizedNodesHeader.jsp?operation=recognizeversion&integrationName=").append(integrationName).toString());
			unrecognizedNodesTabDataElements.put("ContentPage", "MCADCheckinUnrecognizedNodesContent.jsp");
			unrecognizedNodesTabDataElements.put("FooterPage", new StringBuffer().append("MCADCheckinUnrecognizedNodesFooter.jsp?integrationName=").append(integrationName).toString());
			tabsDataTable.put("UnrecognizedNodes", unrecognizedNodesTabDataElements);
		}

		if(isConfigUIEnabled) {
			Vector customTableHeaderData = getCustomTableHeaderData(context, defaultCustomTableName);
			// The custom table name is hex-encoded before going into the header page query string.
			String defaultTableName = MCADUrlUtil.hexEncode(defaultCustomTableName);
			Hashtable customTabDataElements = new Hashtable();
			customTabDataElements.put("Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.CustomView"));
			customTabDataElements.put("TableColumnData", customTableHeaderData);
			// The custom view header is built by the same routine as the recognize-version header,
			// from the custom table's columns.
			customTabDataElements.put("TableHeader", getRecognizeVersionTableHeader(customTableHeaderData));
			customTabDataElements.put("HeaderPage", new StringBuffer().append("MCADCustomViewHeader.jsp?integrationName=").append(integrationName).append("&defaultTableName=").append(defaultTableName).toString());
			customTabDataElements.put("ContentPage", "MCADCustomViewContent.jsp");
			customTabDataElements.put("FooterPage", new StringBuffer().append("IEFRecognizeVersionFooter.jsp?integrationName=").append(integrationName).toString());
			tabsDataTable.put("CustomView", customTabDataElements);
		}
		return tabsDataTable;
	}
	
	/**
	 * Columns are Status, Design, Revision, Version only when version objects are enabled, and
	 * current path; each width comes from the property with the same key as its label.
	 */
	private Vector getRecognizeVersionTableHeaderData()
	{
		Vector tableHeaderData = new Vector( 12 );
		
		Hashtable column1 = new Hashtable(3);
		column1.put("ColumnID", STATUS);
		column1.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Status"));
		column1.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Status"));
		tableHeaderData.addElement(column1);

		Hashtable column2 = new Hashtable(3);
		column2.put("ColumnID", DESIGN);
		column2.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Design"));
		column2.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Design"));
		tableHeaderData.addElement(column2);
		
		Hashtable column3 = new Hashtable(3);
		column3.put("ColumnID", REVISION);
		column3.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Revision"));
		column3.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Revision"));
		tableHeaderData.addElement(column3);
		
		if ( globalConfigObject.isCreateVersionObjectsEnabled() )
		{
			Hashtable column4 = new Hashtable(3);
			column4.put("ColumnID", VERSION);
			column4.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Version"));
			column4.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Version"));
			tableHeaderData.addElement(column4);
		}
				
		Hashtable column5 = new Hashtable(3);
		column5.put("ColumnID", "DirName");
		column5.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.CurrentPath"));
		column5.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.CurrentPath"));
		tableHeaderData.addElement(column5);

		return tableHeaderData;
	}
	/**
	 * The localized default table name means no custom table was chosen, and an empty column list
	 * is returned for it.
	 */
	private Vector getCustomTableHeaderData(Context context, String defaultCustomTableName) throws Exception
	{		
		Vector tableHeaderData = new Vector();

		if(defaultCustomTableName.equals(integSessionData.getStringResource("mcadIntegration.Server.FieldName.DefaultTableName")))
			return tableHeaderData;

		// Same visible columns, ids and labels as the rows from configUIUtil.getCustomViewData
		return configUIUtil.getCustomTableHeaderData(context, defaultCustomTableName);
	}
	/**
	 * Starts with the Name column and follows every cell with a spacer cell, so three columns give
	 * eight cells in all.
	 */
	private String getRecognizeVersionTableHeader(Vector tableHeaderData)
	{
		StringBuffer tableHeaderBuffer = new StringBuffer( "<tr>" );
		
		tableHeaderBuffer.append("<td align='left' height='18' width='");
		tableHeaderBuffer.append( integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Name") )
                         .append( "' class=heading nowrap >&nbsp;")
                         .append( integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name") )
                         .append( "&nbsp;</td><td class=heading>&nbsp;</td>" );
						 
		for ( int i = 0; i < tableHeaderData.size(); i++ )
		{
			Hashtable columnData = (Hashtable) tableHeaderData.elementAt(i);
			
			String columnName = (String) columnData.get("ColumnName");
			String columnWidth = (String) columnData.get("ColumnWidth");
			
			tableHeaderBuffer.append( new StringBuffer().append("<td align='left' width=").append(columnWidth).append(" class=heading nowrap >").append(columnName).append("&nbsp;</td><td class=heading>&nbsp;</td>").toString() );
		}
		
		tableHeaderBuffer.append("</tr>");
		
		return tableHeaderBuffer.toString();
	}
	
	/**
	 * Columns are CAD type, Matrix type, revision, version only when version objects are enabled,
	 * and recognition status.
	 */
	private Vector getUnrecognizedNodesTableHeaderData()
	{
		Vector tableHeaderData = new Vector( 9 );
				
		Hashtable column1 = new Hashtable(6);
		column1.put("ColumnID", "CADType");
		column1.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.DocumentType"));
		column1.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.DocumentType"));
		tableHeaderData.addElement(column1);
		
		Hashtable column2 = new Hashtable(6);
		column2.put("ColumnID", "MatrixType" );
		column2.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.MatrixType"));
		column2.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.MatrixType"));
		tableHeaderData.addElement(column2);
		
		Hashtable column3 = new Hashtable(6);
		column3.put("ColumnID", UNRECOGNIZED_REVISION);
		column3.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Revision"));
		column3.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Revision"));
		tableHeaderData.addElement(column3);
		
		if ( globalConfigObject.isCreateVersionObjectsEnabled() )
		{
			Hashtable column4 = new Hashtable(6);
			column4.put("ColumnID", UNRECOGNIZED_VERSION);
			column4.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Version"));
			column4.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Version"));
			tableHeaderData.addElement(column4);
		}
		
		Hashtable column5 = new Hashtable(6);
		column5.put("ColumnID", RECOGNIZE_STATUS );
		column5.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Status"));
		column5.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Status"));
		tableHeaderData.addElement(column5);

		return tableHeaderData;
	}
	
	/**
	 * Builds the unrecognized-nodes header: a select-all checkbox calling the parent page, a
	 * sortable document name, the given columns with only CAD type sortable, and a trailing Action
	 * column.
	 */
	private String getUnrecognizedNodesTableHeader(Vector tableHeaderData)
	{
		StringBuffer tableHeaderBuffer = new StringBuffer( "<tr>" );
		tableHeaderBuffer.append("<form name='unrecognizedNodesHeader'>");
		tableHeaderBuffer.append("<td align='center' class=heading nowrap>&nbsp;")
						 .append("<input type='checkbox' name='changeUnrecognizedNodeSelectionForAll' onClick='parent.changeUnrecognizedNodeSelectionForAll(this)'>")
						 .append("</td>")
						 .append("<td class=heading></td>");
		tableHeaderBuffer.append("</form>");
		
		tableHeaderBuffer.append("<td align='left' height='18' width='");
		tableHeaderBuffer.append( integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.DocumentName") )
                         .append( "' class=heading nowrap >&nbsp;");
		tableHeaderBuffer.append("<a class='sort' href=\"javascript:parent.sortUnrecognizedNodesColumn('Name')\">")
						 .append( integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.DocumentName") )
						 .append( "</a>" );

        tableHeaderBuffer.append( "&nbsp;</td><td class=heading>&nbsp;</td>" );
						 
		for ( int i = 0; i < tableHeaderData.size(); i++ )
		{
			Hashtable columnData = (Hashtable) tableHeaderData.elementAt(i);
			
			String columnID = (String) columnData.get( "ColumnID" );
			String columnName = (String) columnData.get( "ColumnName" );
			String columnWidth = (String) columnData.get( "ColumnWidth" );
			
			if ( columnID.equalsIgnoreCase("CADType") )
			{
				tableHeaderBuffer.append( new StringBuffer().append("<td align='left' width=").append(columnWidth).append(" class=heading nowrap >").toString() );
				tableHeaderBuffer.append( "<a class='sort' href=\"javascript:parent.sortUnrecognizedNodesColumn('CADType')\">" )
								 .append( columnName )
								 .append( "</a>" );
				tableHeaderBuffer.append( "&nbsp;</td><td class=heading>&nbsp;</td>" );
			}
			else
			{
				tableHeaderBuffer.append( new StringBuffer().append("<td align='left' width=").append(columnWidth).append(" class=heading nowrap >").append(columnName).append("&nbsp;</td><td class=heading>&nbsp;</td>").toString() );
			}
		}
		
        tableHeaderBuffer.append("<td align='left' height='18' width='");
		tableHeaderBuffer.append( integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Action") )
                         .append( "' class=heading nowrap >&nbsp;")
                         .append( integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Action") )
                         .append( "&nbsp;</td><td class=heading>&nbsp;</td>" );

		tableHeaderBuffer.append("</tr>");
		
		return tableHeaderBuffer.toString();
	}
 	/**
 	 * Returns the live style-to-class table, which grows as nodes with new styles are processed.
 	 */
 	public Hashtable getStyleClassTable() {
		return styleClassTable;
	}
	
    /**
     * Invokes the MCADGetLatestRevisionAndVersion JPO for one name and CAD type with type matching
     * enforced; the result is a "revision|version" string, and any failure is logged and
     * re-raised.
     */
    private String getLatestRevisionVersion(Context context, String name, String cadType) throws MCADException
	{
		String latestRevisionVersion = "";
		
		try {
			String nameCadTypeArg = new StringBuffer().append(name)
															.append("|")
															.append(cadType)
															.toString();
			
			Hashtable argsForJPO = new Hashtable();
			argsForJPO.put("NameAndCadType", nameCadTypeArg);
			argsForJPO.put("GCOObject", globalConfigObject);
			argsForJPO.put("LanguageName", integSessionData.getLanguageName());
			argsForJPO.put("EnforceTypeMatching", "TRUE");
			String[] packedArgs = JPO.packArgs(argsForJPO);
			
			String[] init = new String[0];
			logger.logDebug("[MCADCheckinPageMatrixData:getLatestRevisionVersion]... invoking JPO, MCADGetLatestRevisionAndVersion .....");
				latestRevisionVersion = (String)JPO.invoke(context, "MCADGetLatestRevisionAndVersion", init, "getRevisionAndVersion", packedArgs, String.class); 
			logger.logDebug(new StringBuffer("[MCADCheckinPageMatrixData:getLatestRevisionVersion]... invoking JPO, MCADGetLatestRevisionAndVersion ... latestRevisionVersion: ")
								.append(latestRevisionVersion)
								.toString());
		} catch ( Exception e ) {
			logger.logError(new StringBuffer("[MCADCheckinPageMatrixData:getLatestRevisionVersion] Failed to get latest revision and version. Reason:")
								.append(e.getMessage())
								.toString());
			MCADServerException.createException(e.getMessage(), e);
		}
		
		return latestRevisionVersion;
	}

 	/**
 	 * Records an auto-recognized object in the working-set table with its type, revision, id,
 	 * formats and lock status; any failure is only logged, so recognition continues without the
 	 * working-set entry.
 	 */
 	private void updateWorkingSetInfo(Context context, BusinessObject busObject, String currentDir, String fileName, String hashcode, Hashtable workingSetInfoTable)
	{
 		try {
 			busObject.open(context);
			String busType = busObject.getTypeName();
			String busName = busObject.getName();
			String busRevision = busObject.getRevision();
			String cadType = util.getCADTypeForBO(context,busObject);
			String busId = busObject.getObjectId();
			String cadFormat = serverGeneralUtil.getFormatsForType(context,busType,cadType);
			String lockStatus = util.getMajorObjectLockStatusOfContextUser(context, busObject, globalConfigObject);
			busObject.close(context);

			serverGeneralUtil.updateWorkingSetInfoTableForCheckin(workingSetInfoTable, busObject, busType, busRevision, busId, new StringBuffer().append("").append(lockStatus).toString(), currentDir, fileName, cadFormat, lockStatus, hashcode);
 		} catch (Exception e) {
 			logger.logError(new StringBuffer("[IEFRecognizeVersionPageHelper.updateWorkingSetInfo] Failed to get data required for updating workingset..... Reason:")
                                    .append( e.getMessage() )
                                    .toString());
 		}
	}

	/**
	 * Returns a handle only when type, name and revision are all non-empty and the object exists;
	 * otherwise, or on a database error (logged), it returns null and the node stays unrecognized.
	 */
	private BusinessObject getBusinessObjectForAutoRecognition(Context context, String busType, String busName, String busRevision)
	{
		BusinessObject recognizedBusObject = null;
		try {
			if ( (busType != null) && (busName != null) && (busRevision != null) && (!busType.equals("")) && (!busName.equals("")) && (!busRevision.equals("")) )
			{
				BusinessObject busObject = new BusinessObject(busType, busName, busRevision, "");
				boolean isExists = busObject.exists(context);
				if ( isExists )
					recognizedBusObject = busObject;
			}
		} catch ( MatrixException	matrixException ) {
			logger.logError( new StringBuffer("[IEFRecognizeVersionPageHelper.getBusinessObjectForAutoRecognition] Failed to get AutoRecogniztion object. Reason:")
                                     .append( matrixException.getMessage() )
                                     .toString() );
		}

		return recognizedBusObject;
	}

	/**
	 * Expands the object toward each FamilyLike relationship from the global config and keeps the
	 * result of the first query that succeeds; the first five characters stripped are the leading
	 * "true" and the separator after it.
	 */
	private String getFamilyRelationshipIDForInstance(Context context, String busID, String applyProgramRecursively, String repName) throws MCADException
	{
		String childBusAndRelIds = "";

		try
		{
			Hashtable relsAndEnds = globalConfigObject.getRelationshipsOfClass("FamilyLike");
			Enumeration allRels = relsAndEnds.keys();
			while( allRels.hasMoreElements() )
			{
				String reln = (String)(allRels.nextElement());
				StringBuffer query = new StringBuffer();
				query.append( "expand bus " );
				query.append( busID );
				query.append( " to " );
				query.append( " relationship \"" );
				query.append( reln );
				query.append( "\" terse select rel id" );
				query.append( " dump |" );

				String queryResult = util.executeMQL(context, query.toString());
				if (queryResult.startsWith("true"))
				{
					childBusAndRelIds = queryResult.substring(5);
					break;
				}
			}
		}
		catch ( Exception me )
		{
			MCADServerException.createException(me.getMessage(), me);
		}
		return childBusAndRelIds;
	}

	public Hashtable getFamilyNameInstanceListTable()
	{
		return familyNameInstanceListTable;
	}

	/**
	 * A failure is logged with its stack trace and leaves the empty Vector, so one unreadable
	 * family does not stop the dependent walk.
	 */
	private Vector getInstanceListForFamilyObject(Context context, String busID){
		Vector instanceList = new Vector();
		try{
			instanceList = serverGeneralUtil.getInstanceIDsForAllLevels(context,busID,true);
		}catch(Exception me){
			logger.printStackTrace(me);
		}
		logger.logDebug("[MCADCheckinPagematrixData.getInstanceListForFamilyObject] Instances present in the family is : "+instanceList.toString());
		return instanceList;
	}
}
