package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.ui.IEFTreeTable;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * One instance serves a page session: actualLateralView and the two family caches are instance
 * state that every later call to getNodeMatrixData reads or fills.
 */
public class MCADFinalizationPageHelper
{
	private MCADServerLogger logger = null;
	private MCADLocalConfigObject localConfigObject = null;
	private MCADGlobalConfigObject globalConfigObject = null;
	private MCADIntegrationSessionData integSessionData = null;
	private String integrationName = null;
	private MCADServerResourceBundle serverResourceBundle = null;
	private MCADMxUtil util = null;
	/**
	 * Answers finalization status and family lookups; it is supplied by either constructor.
	 */
	private MCADServerGeneralUtil serverGeneralUtil = null;
	/**
	 * Supplies custom view columns and rows; it stays null with the silent constructor, which is
	 * why getNodeMatrixData skips it in silent mode.
	 */
	private IEFConfigUIUtil configUIUtil = null;
	/**
	 * Name of the custom view table; it is hex-encoded into the custom view header URL and passed
	 * to getCustomViewData for each node.
	 */
	private String defaultCustomTable = "";

	/**
	 * The constants below are the keys callers use to read the Hashtable built by
	 * getNodeMatrixData; each value stored there is a String unless noted at its put.
	 */
	public static final String TYPE = "Type";
	public static final String DESIGN = "Design";
	public static final String NAME = "Name";
	public static final String REVISION = "Revision";
	public static final String VERSION = "Version";
	public static final String LOCK_ALLOWED = "LockAllowed";

	public static final String STATUS = "Status";
	public static final String LOCKED_BY = "LockedBy";
	public static final String LOCKED_VERSION = "LockedVersion";
	public static final String IS_LOCKED = "IsLocked";
	public static final String IS_EXISTS = "IsExists";
	public static final String IS_SELECTED = "IsSelected";
	public static final String LOCK_STATUS = "LockStatus";

	public static final String FINALIZED_VERSION = "FinalizedVersion";
	public static final String CUSTOM_TABLE = "CustomTable";
	public static final String CAD_TYPE = "CADType";
	public static final String BUSINESS_OBJECT_ID = "ID";
	public static final String REVISIONS_LIST = "RevisionsList";
	public static final String VERSIONS_LIST = "VersionsList";
	public static final String CURRENTSTATENAME = "CurrentStateName";
	public static final String IS_PREFINALISATION_STATE = "IsPreFinalizationState";
	public static final String IS_SIGNATURE_REQUIRED = "IsSignatureRequired";
	public static final String MAJOR_OBJECT_ID = "MajorObjectId";
	public static final String INSTANCES_STRUCTURE = "InstanceStructure";
	public static final String CUE_CLASS = "CUECLASS";
	public static final String TARGET_STATE = "TargetState";
	public static final String POLICY_NAME = "PolicyName";
	public static final String FINALIZATION_STATE = "FinalizationState";
    public static final String IS_FINALIZED = "IsFinalized";
    public static final String FAMILYID = "FamilyID";
    public static final String FT_REVISION_MODE = "FTRevisionMode";
    public static final String HAS_PROMOTE_ACCESS = "HasPromoteAccess";
    public static final String HAS_CHECKIN_ACCESS = "HasCheckinAccess";
    public static final String IS_FINAL_STATE = "IsFinalState";
    
    public static final String AS_STORED_VERSION = "AsStoredVersion";  
    public static final String STATE_LIST = "StateList"; 
    public static final String IS_TYPE_CHANGED = "IsTypeChanged";
    
    public static final String TITLE = "Title";

    /**
     * Set by the caller before getNodeMatrixData, which copies it into each node table under the
     * literal key "actualLateralView".
     */
    private String actualLateralView = "";
    public String getActualLateralView() {
     return actualLateralView;
    }
    public void setActualLateralView(String actualLllateralView) {
     this.actualLateralView = actualLllateralView;
    }
	/**
	 * Family object id to instance structure; filled by getFamilyStructure and never cleared, so
	 * it grows across calls on the same helper.
	 */
	private Hashtable familyidInstanceStructureTable =  new Hashtable();
	/**
	 * Filled alongside familyidInstanceStructureTable by the same recursive call;
	 * getFamilyidInstanceAttrTable returns this live table, not a copy.
	 */
	private Hashtable familyidInstanceAttrTable =  new Hashtable();

	/**
	 * Gates the debug log calls in the revision, version and lateral navigation helpers.
	 */
	protected boolean isDebugOn = false;
	
	/**
	 * True only when built through the second constructor; it makes getNodeMatrixData store an
	 * empty custom view.
	 */
	protected boolean isSilentMode = false;

	/**
	 * Takes logger, resource bundle, configs and global cache from the session data and builds its
	 * own util helpers on the given context.
	 */
	public MCADFinalizationPageHelper(Context context,
									 MCADIntegrationSessionData integratioSessionData,
									 String integrationName,
									 String defaultCustomTable) throws Exception
	{
		this.integSessionData = integratioSessionData;
		this.integrationName = integrationName;
		this.logger = integratioSessionData.getLogger();
		this.serverResourceBundle = integratioSessionData.getResourceBundle();
		this.util = new MCADMxUtil(context,this.logger,this.serverResourceBundle,integratioSessionData.getGlobalCache());
		this.configUIUtil = new IEFConfigUIUtil(context,integratioSessionData,integrationName);
		
		// get the global config mx business object
		this.globalConfigObject = integratioSessionData.getGlobalConfigObject(integrationName, context);
		// A missing global config is only logged here; construction goes on and the field stays
		// null.
		if (this.globalConfigObject == null) {
			this.logger.log("[MCADFinalizationPageHelper.MCADFinalizationPageHelper] Failed to get Global Config Object", MCADLogger.ERROR);
		}

		// get the local config object
		this.localConfigObject = integratioSessionData.getLocalConfigObject();
		if (this.localConfigObject == null) {
			this.logger.log("[MCADFinalizationPageHelper.MCADFinalizationPageHelper] Failed to get Local Config Object", MCADLogger.ERROR);
		}
		
		// Debug output follows the local config's debug switch.
		this.isDebugOn=this.localConfigObject.isTurnDebugOn();

		// Built last, after the config lookups, with the same context, session data and
		// integration name.
		this.serverGeneralUtil = new MCADServerGeneralUtil(context,integratioSessionData,integrationName);
		this.defaultCustomTable = defaultCustomTable;
	}

/**
 * Lightweight form for callers without session data: helpers are passed in, silent mode is forced,
 * and the resource bundle is built from the session language of the context.
 */
public MCADFinalizationPageHelper( Context context, MCADGlobalConfigObject globalConfigObject, MCADServerGeneralUtil iServerGeneralUtil,MCADMxUtil iUtil, MCADServerLogger iLogger) throws Exception {
	this.util = iUtil;
	this.globalConfigObject = globalConfigObject;
	this.serverGeneralUtil = iServerGeneralUtil;
	this.isSilentMode = true;
	this.logger = iLogger;
	this.serverResourceBundle = new MCADServerResourceBundle( context.getSession().getLanguage()); 
	// Any non-null logger turns debug logging on, since this form has no local config to ask.
	if (null != iLogger) this.isDebugOn = true;	
}
	/**
	 * The two names match the keys getTabsDataTable puts, so a caller can walk this list to read
	 * the tab table.
	 */
	public Vector getTabsList(){
		Vector tabsList = new Vector(3);
		tabsList.addElement("Finalize");
		tabsList.addElement("CustomView");

		return tabsList;
	}

	/**
	 * Each tab maps to a table holding Label, TableColumnData, TableHeader and three JSP page
	 * paths; the Finalize tab uses fixed columns, while CustomView takes its columns from
	 * defaultTableName. Needs the session-based constructor, because it reads integSessionData and
	 * configUIUtil.
	 */
	public Hashtable getTabsDataTable(Context context,String defaultTableName,boolean isLateralNavigationAllowed) throws Exception
	{
            Hashtable tabsDataTable = new Hashtable(); //table in table table1(finalize) || table1(custom viewtable)
            
            Vector finalizeTableheaderData = getFinalizeTableHeaderData(context); //table
            Hashtable finalizeTabData = new Hashtable(); // table

            finalizeTabData.put("Label",this.integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.Promotion"));
            finalizeTabData.put("TableColumnData",finalizeTableheaderData);
            finalizeTabData.put("TableHeader",getFinalizeTableHeader(finalizeTableheaderData,false));
            // Integration name and the lateral navigation flag reach the header JSP as query
            // parameters.
            finalizeTabData.put("HeaderPage","MCADFinalizationHeader.jsp"+"?integrationName="+this.integrationName+"&isLateralNavigationAllowed="+isLateralNavigationAllowed);
            finalizeTabData.put("ContentPage","IEFTreeTableContent.jsp");
            finalizeTabData.put("FooterPage","MCADFinalizationFooter.jsp"+"?integrationName="+this.integrationName);
            tabsDataTable.put("Finalize",finalizeTabData);

            //table2(custom viewtable)
            Vector customTableheaderData = this.configUIUtil.getCustomTableHeaderData(context,defaultTableName);
            // The header URL carries the constructor's default table, not the defaultTableName
            // argument; hex encoding keeps the name intact as a single query value.
            String encodedDefaultTable = MCADUrlUtil.hexEncode(this.defaultCustomTable);
            Hashtable customTabData = new Hashtable();
            customTabData.put("Label",this.integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.CustomView"));
            customTabData.put("TableColumnData",customTableheaderData);
            // Passing true leaves the signature icon column out of the custom view header.
            customTabData.put("TableHeader",getFinalizeTableHeader(customTableheaderData,true));
            customTabData.put("HeaderPage","MCADCustomViewHeader.jsp"+"?integrationName="+this.integrationName+"&defaultTableName="+encodedDefaultTable);
            customTabData.put("ContentPage","MCADCustomViewContent.jsp");
            customTabData.put("FooterPage","MCADFinalizationFooter.jsp"+"?integrationName="+this.integrationName);
            tabsDataTable.put("CustomView",customTabData); 
            return tabsDataTable;//tabsData
	}

	/**
	 * Each column entry holds ColumnID, a localized ColumnName and a ColumnWidth read from a
	 * property with the same key. That gives five columns (Title, Design, CurrentState, Revision,
	 * Status), or six when as-saved view is enabled, with LatestVersion placed just before Status.
	 */
	private Vector getFinalizeTableHeaderData(Context context)
	{
		Vector headerDataVector = new Vector(6);

		Hashtable columnTable = new Hashtable(6);
		columnTable.put("ColumnID","Title");
		columnTable.put("ColumnName",this.integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Title"));
		columnTable.put("ColumnWidth",this.integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Title"));
		headerDataVector.addElement(columnTable);

		columnTable = new Hashtable(6);
		columnTable.put("ColumnID","Design");
		columnTable.put("ColumnName",this.integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Design"));
		columnTable.put("ColumnWidth",this.integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Design"));
		headerDataVector.addElement(columnTable);

		columnTable = new Hashtable(6);
		columnTable.put("ColumnID","CurrentState");
		columnTable.put("ColumnName",this.integSessionData.getStringResource("mcadIntegration.Server.ColumnName.CurrentState"));
		columnTable.put("ColumnWidth",this.integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.CurrentState"));
		headerDataVector.addElement(columnTable);

		columnTable = new Hashtable(6);
		columnTable.put("ColumnID","Revision");
		columnTable.put("ColumnName",this.integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Revision"));
		columnTable.put("ColumnWidth",this.integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Revision"));
		headerDataVector.addElement(columnTable);

		// A null third argument asks for the as-saved setting without a specific object.
		if(this.util.isAsSavedViewEnabled(context,this.integrationName, null)) {
			columnTable = new Hashtable(6);
			columnTable.put("ColumnID","LatestVersion");
			columnTable.put("ColumnName",this.integSessionData.getStringResource("mcadIntegration.Server.ColumnName.LatestVersion"));
			columnTable.put("ColumnWidth",this.integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.LatestVersion"));
			headerDataVector.addElement(columnTable);
		}


		columnTable = new Hashtable(6);
		columnTable.put("ColumnID","Status");
		columnTable.put("ColumnName",this.integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Status"));
		columnTable.put("ColumnWidth",this.integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Status"));
		headerDataVector.addElement(columnTable);
		return headerDataVector;
	}

	/**
	 * Builds one HTML table row: the Name cell and a spacer, a select-all checkbox inside a small
	 * form, an optional signature icon cell, and then for every column its name cell followed by
	 * an empty spacer cell.
	 */
	private String getFinalizeTableHeader(Vector finalizeTableheaderData,boolean isForCustomView)
	{
		String signature =  this.integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Signature");
		StringBuffer buffer = new StringBuffer("<tr>");
		buffer.append("<td align='left' height='18' width='");
		buffer.append(this.integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Name"));
		buffer.append("' class=heading nowrap >&nbsp;");
		buffer.append(this.integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name"));
		buffer.append("&nbsp;</td><td class=heading>&nbsp;</td>");
        buffer.append("<form name='nodeSelectionHeader'>"); 
        // The click handler is looked up in the parent frame, so the page holding this row must
        // define changeSelectionForAll there.
        buffer.append("<td align='center' class=heading><input type='checkbox' name='changeSelectionForAll' onClick='parent.changeSelectionForAll(this)'></td>"); 
		buffer.append("<td class=heading></td>");
		buffer.append("</form>");
		// Only the Finalize tab shows the signature column, matching the signature flag stored per
		// node.
		if(!isForCustomView)
		{		
			buffer.append("<td align='center' width=16 class=heading nowrap ><img src=\"" + IEFTreeTable.IMG_ICON_SIGNATURE + "\" width=\"16\" height=\"16\"  title=\""+signature+"\" /></td>"); 
			buffer.append("<td class=heading>&nbsp;</td>");
		}

		int size = finalizeTableheaderData.size();
		for(int i=0; i<size; i++)
		{
			Hashtable currentColumnData = (Hashtable)finalizeTableheaderData.elementAt(i);
			String columnName = (String)currentColumnData.get("ColumnName");
			// The width is inserted without quotes exactly as the property gives it, so the
			// property must hold a bare value such as a number.
			buffer.append("<td align='left' width=" + (String)currentColumnData.get("ColumnWidth") +" class=heading nowrap >" + columnName+ "&nbsp;</td><td class=heading>&nbsp;</td>");
		}
		buffer.append("</tr>");
		return buffer.toString();
	}

	/**
	 * Builds the data for one node of the tree from an object id that may name a major or a minor
	 * object. defaultColumnNameValuesTable may supply IsSelected, isSilentMode and isSubmit as
	 * strings. A MatrixException is passed to MCADServerException.createException; other
	 * exceptions leave the method unchanged.
	 */
	public Hashtable getNodeMatrixData(Context context,String objId, Hashtable defaultColumnNameValuesTable)throws Exception
	{
		//table1
		Hashtable matrixDataTable = new Hashtable();
		
		String isSelected = "false";
		String isSilentModeValue="false";
		String isSubmit = "false";
		
		try
		{

		// This instance stays open through the whole method and is closed at the end of the try
		// block.
		BusinessObject selectedBusObj = new BusinessObject(objId);
		selectedBusObj.open(context);

		String selectedBusObjectType = selectedBusObj.getTypeName();		
		String selectedBusObjectName = selectedBusObj.getName();
		String selectedBusObjectRevision = selectedBusObj.getRevision();
		// getCadType opens and closes its own instance of the same object.
		String selectedCADType = getCadType(context, objId);
		
		BusinessObject majorObj = null;
		String majorBusObjId = "--";
		String currentState = "--";
		String majorObjectType = "";
		String majorObjectRevision = "";
		String policyName = "";
		String finalizedVersion = "";
		String finalizationState = "";
		String targetState = "";

		// VERSION starts as the selected object's own revision; the major branch replaces it with
		// the active minor's revision, while the minor branch keeps it.
		String minorRevision = selectedBusObjectRevision;
		String activeMinorRevision = "";
		
		Vector revisionsVector  = null; 
		Vector versionsDidplayList;
		StateList stateList;
		
		String preFinalizationState=null;
        String versionObjLockedBy = "";
		String selectedMinorObjLockedBy = "";
		String selectedMinorObjLockedVersion = "";
		int selectedMinorObjectIsExist = 0;
		int selectedMinorObjectIsLocked = 0;
		String signatureRequired = "false";
		String directoryDisplay = "";
		String hasPromoteAccess = "false";
		String hasCheckinAccess = "false";
		String SelectedCUEClass = "";
        String isFinalState = "false";
        Vector actualListOfNextStates = new Vector();
		
		boolean isTypeChanged=false;
		String isFinalized = "";
	    String actualLateralView = getActualLateralView();
		// A single-element set, because isObjectObsolete takes a set of ids.
		HashSet selectedBusObjSet = new HashSet();
		selectedBusObjSet.add(objId);
		boolean isMajorObject = this.util.isMajorObject(context,objId);
		HashMap matchedCUEClass = null;
		String relType="";
		String userName="";
		String userRole ="";
	  // Values are read only from a non-empty table; a missing key yields null, which the checks
	  // below and the IsSelected check further down turn into "false".
	  if (defaultColumnNameValuesTable!=null  && !defaultColumnNameValuesTable.isEmpty()) {
	    isSelected = (String)defaultColumnNameValuesTable.get("IsSelected");  
	    isSilentModeValue = (String)defaultColumnNameValuesTable.get("isSilentMode"); 
	    isSubmit = (String)defaultColumnNameValuesTable.get("isSubmit");
	    System.out.println("--MCAFinalizationPageHelper--getnomatrixdata--isSubmit from defaultColumnNameValuesTable: "+ isSubmit);
	  }
	  
	  if (null == isSubmit || isSubmit.isEmpty()) {
	    isSubmit="false";
	  }
	  
	  if (null == isSilentModeValue || isSilentModeValue.isEmpty()) {
	    isSilentModeValue="false";
	  }
	  
	  System.out.println("--MCAFinalizationPageHelper--getnomatrixdata--isSubmit final value: "+ isSubmit);
	  
	  // For a major, the mapping type handed to the list builders is its corresponding minor type,
	  // so only minors of that type become versions.
	  if(isMajorObject)
	      {
	              majorObj = selectedBusObj;
	              String majortoMinorMapping = selectedBusObjectType;
	              majortoMinorMapping = this.util.getCorrespondingType(context,majortoMinorMapping);
	              majorBusObjId = majorObj.getObjectId();
	              majorObjectType = majorObj.getTypeName();
	              majorObjectRevision = majorObj.getRevision();
	              policyName = majorObj.getPolicy(context).getName();
//	            Find the i/p/f states 
	              stateList = majorObj.getStates(context);
	              State stateObj = this.util.getCurrentState(context, majorObj);
	              targetState = this.util.getTargetState(context, majorObj);
	              currentState = stateObj.getName();
	              finalizedVersion = getFinalizedVersion(context, majorObj);
	  	        versionObjLockedBy = majorObj.getLocker(context).getName();
	  	    	// The revision list is built only when both silent mode and submit are "false";
	  	    	// otherwise revisionsVector stays null and an empty Vector is stored in its place.
	  	    	if(null != isSilentModeValue && !isSilentModeValue.isEmpty() && "false".equalsIgnoreCase(isSilentModeValue)  && null != isSubmit && !isSubmit.isEmpty() && "false".equalsIgnoreCase(isSubmit)){
	              revisionsVector = getRevisionsList(context,majorObj,majorObjectType,majortoMinorMapping);
	  	    	}
	              // A null selected object makes getVersionsList list the minors of the major.
	              versionsDidplayList = getVersionsList(context,null,majorObj,majorObjectType,majortoMinorMapping);
	              finalizationState = this.globalConfigObject.getFinalizationState(majorObj.getPolicy(context).getName());
	              preFinalizationState = this.util.isPreFinalizationState(stateObj,finalizationState);
	              isFinalState = this.util.isFinalState(stateObj);
	              signatureRequired = this.util.isSignatureRequired(context,majorObj,currentState,targetState);
	              hasPromoteAccess = this.util.hasPromoteAccess(majorObj, context)+"";
	              hasCheckinAccess = this.util.hasCheckinAccess(majorObj, context)+"";
	              // The active minor is opened only to read its revision, which becomes both
	              // activeMinorRevision and VERSION.
	              String activeMinorObj = this.util.getActiveVersionObject(context,majorBusObjId);
	              BusinessObject activeMinorBusObj = new BusinessObject(activeMinorObj);
	              activeMinorBusObj.open(context);
	              String activeMinorRev = activeMinorBusObj.getRevision();
	              activeMinorBusObj.close(context);
	              activeMinorRevision = activeMinorRev;
	              minorRevision = activeMinorRev;
	              boolean alreadyFinalized = this.serverGeneralUtil.isBusObjectFinalized(context,majorObj);
	              if(!alreadyFinalized)
	              {
	                  isFinalized = "false";
	              }
	              else {
	                  isFinalized = "true";
	              }
	      }
	      else
	      {
	    	  	
	          // For a minor, its corresponding type is the expected major type; if the actual
	          // major has a different type, the node is flagged as type changed.
	          String alreadyMajortoMinorMapping = this.util.getCorrespondingType(context,selectedBusObjectType);
	          String majorToMinorType = selectedBusObjectType;
	          String minorObjId = util.getActiveVersionObjectFromMinor(context, objId);
	          BusinessObject minorObj = new BusinessObject(minorObjId);
	          minorObj.open(context);
	          String activeVersionRevision = minorObj.getRevision();
	          minorObj.close(context);
	          activeMinorRevision = activeVersionRevision;
	          majorObj = this.util.getMajorObject(context,selectedBusObj);
	          // When no major is found or reachable, an error is reported using the localized
	          // message with the object name as the NAME parameter.
	          if(majorObj == null)
	          {
	              Hashtable paramTable = new Hashtable(2);
	              paramTable.put("NAME",selectedBusObjectName);
	              MCADServerException.createException(this.integSessionData.getStringResource("mcadIntegration.Server.Message.CannotPerformOperationAsMajorAbsentOrNotAccessible",paramTable),null);
	          }
	          majorObj.open(context);
	          majorObjectType = majorObj.getTypeName(); 
	          if(!majorObjectType.equalsIgnoreCase(alreadyMajortoMinorMapping))
	          {
	        	       isTypeChanged = true;
	          }      
	          majorObjectRevision = majorObj.getRevision();
	            boolean alreadyFinalized = this.serverGeneralUtil.isBusObjectFinalized(context,majorObj);
	            if(!alreadyFinalized)
	            {
	                isFinalized = "false";
	                MCADUtil.getVersionFromMinorRevision(majorObjectRevision, minorRevision);
	            }
	            else
	            {
	               isFinalized = "true";
	            }
	            majorBusObjId = majorObj.getObjectId();
	            policyName = majorObj.getPolicy(context).getName();
	            //Find the i/p/f states 

	            stateList = majorObj.getStates(context);
	            State stateObj = this.util.getCurrentState(context, majorObj);
	            targetState = this.util.getTargetState(context, majorObj);
	            currentState = stateObj.getName();
	            
	    		if(null != isSilentModeValue && !isSilentModeValue.isEmpty() && "false".equalsIgnoreCase(isSilentModeValue)  && null != isSubmit && !isSubmit.isEmpty() && "false".equalsIgnoreCase(isSubmit)){
	    			// Here the expected major type filters the revision list, and the minor's own
	    			// type is passed as the mapping.
	    			revisionsVector = getRevisionsList(context,majorObj,alreadyMajortoMinorMapping,majorToMinorType);
	    			}
	            // Passing the selected minor makes the version list come from that minor's own
	            // revisions instead of the major's minors.
	            versionsDidplayList = getVersionsList(context,selectedBusObj, majorObj, alreadyMajortoMinorMapping,majorToMinorType);
	            finalizedVersion = getFinalizedVersion(context, majorObj);
	  	  	   	versionObjLockedBy = majorObj.getLocker(context).getName();
	            finalizationState = this.globalConfigObject.getFinalizationState(majorObj.getPolicy(context).getName());
	            preFinalizationState = this.util.isPreFinalizationState(stateObj,finalizationState);
	            isFinalState = this.util.isFinalState(stateObj);
	            signatureRequired = this.util.isSignatureRequired(context,majorObj,currentState,targetState);
	            hasPromoteAccess = this.util.hasPromoteAccess(majorObj, context)+"";
	            hasCheckinAccess = this.util.hasCheckinAccess(majorObj, context)+"";
                majorObj.close(context);
	            
	      }
          // The Title attribute name is resolved from its symbolic name before it is read from the
          // major.
          String majorTitle = this.util.getAttributeForBO(context,majorObj,MCADMxUtil.getActualNameForAEFData(context, "attribute_Title"));

	 
	        // Both branches assign stateList, so every node gets the major's state names in the
	        // policy's order under STATE_LIST.
	        StateItr stateItr = new StateItr(stateList);
	        Vector stateNameList = new Vector();
	        while (stateItr.next())
	        {
	            State state = stateItr.obj();
	            stateNameList.add(state.getName());
	    }

	    // A non-empty locker name on the major means "locked"; an empty name gives "unlocked".
	    String lockStatus = "unlocked";
	    String lockedBy = versionObjLockedBy;
	    if(lockedBy.equals(""))
	    {
	        lockStatus = "unlocked";
	    }
	    else
	    {
	        lockStatus = "locked";
	    }


	    // flag the obsolete components
	    HashMap selectedBusObjMap = this.util.isObjectObsolete(context, selectedBusObjSet, this.globalConfigObject);
	    String selectedObjRevision = majorObjectRevision;
	    // In the major branch the selected revision is the major's own, so the pair passed here is
	    // the major revision twice; in the minor branch it is the minor's revision under its
	    // major.
	    String asStoredVersion = MCADUtil.getVersionFromMinorRevision(majorObjectRevision, selectedBusObjectRevision);
	    if(selectedBusObjMap != null && selectedBusObjMap.containsValue(true))
	    {
	        matrixDataTable.put(STATUS, "DESIGN_OBSOLETE" + "|" + selectedObjRevision );
	    }
	    else
	    {
	        matrixDataTable.put(STATUS, "DESIGN_IN_SYNC" + "|" + selectedObjRevision);
	    }
	    String familyID = "";
	    
	    // FAMILYID is the object's own id for family-like CAD types, the top-level family for
	    // instance-like types, and an empty string otherwise.
	    if (this.globalConfigObject.isTypeOfClass(selectedCADType, "TYPE_FAMILY_LIKE")){
	    	familyID = objId;
	    }else if(this.globalConfigObject.isTypeOfClass(selectedCADType, "TYPE_INSTANCE_LIKE")) {
	    	  BusinessObject selectedBusObj1 = new BusinessObject(objId);
	    	  familyID = serverGeneralUtil.getTopLevelFamilyObjectForInstance(context, selectedBusObj1.getObjectId(context));
	    }
	    matrixDataTable.put(TYPE,selectedBusObjectType); 
	    matrixDataTable.put(DESIGN,majorObjectType); 
	    matrixDataTable.put(NAME,selectedBusObjectName); 
		matrixDataTable.put(REVISION,majorObjectRevision); 
		matrixDataTable.put(VERSION,minorRevision); 
		matrixDataTable.put(FINALIZED_VERSION,finalizedVersion);
	    matrixDataTable.put(LOCK_STATUS,lockStatus);
		matrixDataTable.put(CAD_TYPE, selectedCADType);
        matrixDataTable.put(BUSINESS_OBJECT_ID, objId);

          // A Hashtable rejects null values with a NullPointerException, so a missing or empty
          // revision list is stored as an empty Vector.
          if((null != revisionsVector) && (revisionsVector.size() > 0)){
          matrixDataTable.put(REVISIONS_LIST,revisionsVector);
          }else{
              matrixDataTable.put(REVISIONS_LIST,new Vector());
          }
        
        // Holds the labels from getVersionsList, with a leading " " entry when that method adds
        // one.
        matrixDataTable.put(VERSIONS_LIST,versionsDidplayList);

	 
	    matrixDataTable.put(CURRENTSTATENAME,currentState);
	    matrixDataTable.put(MAJOR_OBJECT_ID,majorBusObjId);
	    matrixDataTable.put(TARGET_STATE,targetState);
	    matrixDataTable.put(POLICY_NAME,policyName);
	    matrixDataTable.put(IS_PREFINALISATION_STATE,preFinalizationState);
	    matrixDataTable.put(FINALIZATION_STATE,finalizationState);
	    matrixDataTable.put(IS_SIGNATURE_REQUIRED,signatureRequired);
	    matrixDataTable.put("activeMinorRevision",activeMinorRevision);
        matrixDataTable.put("actualLateralView",actualLateralView); 
	    // IsSelected must not be null before it is stored, since Hashtable.put rejects null
	    // values.
	    if(null == isSelected || isSelected.equals(""))
	    {
	        isSelected = "false";
	    }
	    if(null == isSubmit || isSubmit.isEmpty()) {
	      String isSubmit_1 = "false";
	    }
	    matrixDataTable.put(IS_SELECTED,isSelected);
	    matrixDataTable.put(IS_FINALIZED,isFinalized);
	    matrixDataTable.put(IS_FINAL_STATE,isFinalState);
	    matrixDataTable.put(FAMILYID,familyID);
	    matrixDataTable.put(HAS_PROMOTE_ACCESS, hasPromoteAccess);
	    matrixDataTable.put(HAS_CHECKIN_ACCESS, hasCheckinAccess);
	    matrixDataTable.put(AS_STORED_VERSION, asStoredVersion);
	    matrixDataTable.put(STATE_LIST, stateNameList);
	    matrixDataTable.put(IS_TYPE_CHANGED, String.valueOf(isTypeChanged));
	    matrixDataTable.put(TITLE, majorTitle);
	    
	    
	    // Family-like nodes also carry their instance structure, read from the cache when this
	    // family id was already expanded.
	    if (this.globalConfigObject.isTypeOfClass(selectedCADType, "TYPE_FAMILY_LIKE")){
	    	Hashtable familyStructure = getFamilyStructure(context, selectedBusObj);
	    	matrixDataTable.put(INSTANCES_STRUCTURE ,familyStructure);
		}
      	  
	    
        Vector tableData = new Vector();
        // In silent mode configUIUtil may be null, so CUSTOM_TABLE holds an empty Vector instead.
        if (!this.isSilentMode) {
          tableData = this.configUIUtil.getCustomViewData(objId,"",this.defaultCustomTable,context);
        }
        matrixDataTable.put(CUSTOM_TABLE,tableData);
        matrixDataTable.put(CUE_CLASS,SelectedCUEClass);
        selectedBusObj.close(context);
		}
		catch(MatrixException matExp)
		{
			// Only MatrixException is wrapped here; MCAD and other exceptions pass through
			// unchanged.
			MCADServerException.createException(matExp.getMessage(),matExp);
		}

		return matrixDataTable;
	}
	
      /**
       * methods return finalizedversion
       */
      private String getFinalizedVersion(Context context, BusinessObject majorObj) throws Exception
      {
          // Stays empty when the major has no finalized minor, so FINALIZED_VERSION is "" for
          // unfinalized designs.
          String finalizedVersion ="";
          BusinessObject finalizedMinorObj = this.util.getFinalizedFromMinorObject(context, majorObj);
          if(finalizedMinorObj != null)
          {
              finalizedMinorObj.open(context);
              String finalizedMinorRevision = finalizedMinorObj.getRevision();
              finalizedMinorObj.close(context);
              // The label comes from the major's revision together with the finalized minor's
              // revision.
              finalizedVersion = MCADUtil.getVersionFromMinorRevision(majorObj.getRevision(), finalizedMinorRevision);
          }
          return finalizedVersion;
     }

     /**
      * returns the CAD type of the given object
      */
      protected String getCadType(Context context,String objId) throws MatrixException
      {
          // A null context is only printed; the open call below still runs with it.
          if (context == null) {
              System.out.println("context is null");
          }
          BusinessObject selectedBusObj = new BusinessObject(objId);
          selectedBusObj.open(context);

          String selectedObjCADType = this.util.getCADTypeForBO(context, selectedBusObj);
          selectedBusObj.close(context);
          return selectedObjCADType;
      }
      

        /**
      * this method return revision list present object
      * @param context
      * @param selectedBusObj
      * @param selectedBusObjectType
      * @param mappingType
      * @return
      * @throws MatrixException
      * @throws MCADException 
      */
      
      
      private Vector getRevisionsList(Context context,BusinessObject selectedBusObj, String selectedBusObjectType, String mappingType) throws MatrixException, MCADException{

          // Runs one select query on the major and returns revision names from all its revisions:
          // every revision that is not a version object, plus version objects whose type equals
          // selectedBusObjectType when flag is set, with no name added twice.
          Vector revisionListVector = new Vector();
          String[] selectedBusObjArray = new String[1];
          selectedBusObjArray[0] = selectedBusObj.getObjectId();
          
          // Selecting "revisions" spreads over every revision of the object; each revision's
          // values are then read back with the key revisions[<rev>].<field>.
          String revisionKeyName = "revisions";
          String finalizedRelName = MCADMxUtil.getActualNameForAEFData(context, "relationship_Finalized");
          String versionOfRelName = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
          String isFinalizeAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsFinalized");
          String isVersionAttrName = "";
          isVersionAttrName = "attribute["+MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject")+"]";          
          
          StringList selectables = new StringList(12);
          selectables.add(revisionKeyName  + ".type" );
          selectables.add(revisionKeyName  );
          selectables.add(revisionKeyName + "." + isVersionAttrName);
          selectables.add(revisionKeyName  + ".current"  );
          selectables.add(revisionKeyName  + ".policy");
          selectables.add(revisionKeyName  + ".state"  );
          selectables.add(revisionKeyName  + ".from[" + finalizedRelName+ "].to.id"  );
          selectables.add(revisionKeyName  + ".from[" + versionOfRelName+ "].to.current");
          selectables.add(revisionKeyName  + ".from[" + versionOfRelName+ "].to.state"  );
          selectables.add(revisionKeyName  + ".from[" + versionOfRelName+ "].to.policy"  );          
          selectables.add(revisionKeyName + ".from[" + versionOfRelName + "].attribute[" + isFinalizeAttrName + "]"  );
          
          
  
          // Only one id is queried, so the outer loop runs at most once.
          BusinessObjectWithSelectList busWithSelectListObj = BusinessObject.getSelectBusinessObjectData(context, selectedBusObjArray, selectables);  
          if(isDebugOn)
          this.logger.log("---BPI3--Promote PCS---[MCADFinalizationPageHelper.getRevisionsList] getting revision list for majorobject: " +selectedBusObj , MCADLogger.DEBUG); 
          for(int i=0; i<busWithSelectListObj.size(); i++){
              boolean flag = false;            
              BusinessObjectWithSelect busWithSelectObj = (BusinessObjectWithSelect)busWithSelectListObj.getElement(i);
              StringList majorToMinorRevs = busWithSelectObj.getSelectDataList(revisionKeyName);
              for(int k=0; k<majorToMinorRevs.size(); k++){
                  String majorToMinorRev = (String)majorToMinorRevs.elementAt(k);                
                  
                  String majorToMinorRevKey = revisionKeyName + "[" +majorToMinorRev + "]" + ".";
                  String type = busWithSelectObj.getSelectData(majorToMinorRevKey + "type");
                  // Boolean.valueOf gives false for null or any text other than "true", so a
                  // revision without the attribute counts as a non-version object.
                  boolean isVersionObj = Boolean.valueOf(busWithSelectObj.getSelectData(majorToMinorRevKey + isVersionAttrName)).booleanValue();
                  
                  // For a non-version revision, flag is set when its current state comes at or
                  // after the finalization state of its own policy. Example: states [A, B, C],
                  // finalization B, current C gives 2 >= 1. lastIndexOf returns -1 for a missing
                  // state, so an unknown finalization state sets flag for any current state that
                  // is found.
                  if(!isVersionObj){
                      String finalizationState = this.globalConfigObject.getFinalizationState(busWithSelectObj.getSelectData(majorToMinorRevKey + "policy"));
                         String currentState = busWithSelectObj.getSelectData(majorToMinorRevKey + "current");
                         StringList stateList  = busWithSelectObj.getSelectDataList(majorToMinorRevKey + "state");
                         int currentStateIndex = stateList.lastIndexOf(currentState);
                         int finalizationStateIndex = stateList.lastIndexOf(finalizationState); 
                         if(currentStateIndex >= finalizationStateIndex){
                             flag = true;
                         }                      
                  }else{
                      // For a version object, the state test uses the object at the far end of its
                      // VersionOf relationship, and it is skipped when that object has no current
                      // state.
                      String fromMinorTypePolicy = busWithSelectObj.getSelectData(majorToMinorRevKey + "from["+versionOfRelName+"].to.policy");
                      String finalizationState = this.globalConfigObject.getFinalizationState(fromMinorTypePolicy);
                      String currentState = busWithSelectObj.getSelectData(majorToMinorRevKey + "from["+versionOfRelName+"].to.current");
                      StringList stateList  = busWithSelectObj.getSelectDataList(majorToMinorRevKey + "from["+versionOfRelName+"].to.state");
                      if(currentState != null && !currentState.equals("")){
                          int currentStateIndex = stateList.lastIndexOf(currentState);
                          int finalizationStateIndex = stateList.lastIndexOf(finalizationState); 
                          if(currentStateIndex >= finalizationStateIndex){
                              flag = true;
                          }
                      }
                  }
                  // Non-version revisions are always listed; the contains checks keep names
                  // unique.
                  if(isVersionObj == false && !revisionListVector.contains(majorToMinorRev)){
                      revisionListVector.addElement(majorToMinorRev);
                  }
                  // flag is declared once per outer object and not reset between revisions, so
                  // once set it also admits later version revisions whose type matches.
                  if(flag && type.equals(selectedBusObjectType) && !revisionListVector.contains(majorToMinorRev)){                
                      revisionListVector.addElement(majorToMinorRev);                                    
                  }
              }
          }
          if(isDebugOn)
          this.logger.log("---BPI3--Promote PCS---[MCADFinalizationPageHelper.getRevisionsList] skipping isBusObjFinalize and expand and directly adding revision to the list: " + revisionListVector , MCADLogger.DEBUG); 
          return revisionListVector;
  }

	/**
	 * Returns version labels for the major: a leading " " when the major is finalized and
	 * majorObjectType equals its actual type, then every candidate minor of type
	 * majortoMinorMapping except the finalized one, each turned into a label from the major's
	 * revision.
	 */
	private Vector getVersionsList(Context context, BusinessObject selectedObj, BusinessObject majorObj, String majorObjectType, String majortoMinorMapping) throws Exception
	{
		Vector versionObjVector  = new Vector();
		String majorObjectMinorRevision = majorObj.getRevision();
        String majorObjectMinorType = majorObj.getTypeName();

		String finalizedObjectId = "";
		BusinessObject finalizedObject = this.util.getFinalizedFromMinorObject(context, majorObj);
		if(finalizedObject != null)
		{
			finalizedObjectId = finalizedObject.getObjectId(context);
		}
		if(isDebugOn)
        this.logger.log("[MCADCheckinPageMatrixData.getRevisionsList] getVersionsList: " + finalizedObjectId, MCADLogger.DEBUG);
        BusinessObjectList allMinorObjList = null;
        // Candidates are the major's minors when no object was selected, or the selected minor's
        // own revisions otherwise.
        if(selectedObj == null)
        {
            allMinorObjList = this.util.getMinorObjects(context, majorObj);
        }
        else
        {
            allMinorObjList = selectedObj.getRevisions(context);
        }
        // blank entry when the major is already finalized
        if(this.serverGeneralUtil.isBusObjectFinalized(context, majorObj) && majorObjectType.equals(majorObjectMinorType))
        {
            versionObjVector.addElement(" ");
        }
        BusinessObjectItr busObjectIr = new BusinessObjectItr(allMinorObjList);
        while(busObjectIr.next())
        {
            BusinessObject tmpBus = busObjectIr.obj();
            tmpBus.open(context);
            String tmpObjectId  = tmpBus.getObjectId();
            String tmpObjectType = tmpBus.getTypeName();
            String tmpObjectRevision = tmpBus.getRevision();
            tmpBus.close(context);
            // The finalized minor is left out of the list, and minors of other types are skipped.
            if(tmpObjectType.equals(majortoMinorMapping) && !tmpObjectId.equals(finalizedObjectId))
            {
                tmpObjectRevision  = MCADUtil.getVersionFromMinorRevision(majorObjectMinorRevision, tmpObjectRevision);                
                versionObjVector.addElement(tmpObjectRevision);
            }
        }
        return versionObjVector;
	}
	
	/**
	 * Maps a revision label to an object id in three steps, stopping at the first match: the
	 * object's own revisions; then, for a major, its minors; then, for a minor, its major's
	 * revisions. It returns null when none matches, and any exception is passed to
	 * MCADServerException.createException.
	 */
	public String getLaterallyNavigatedBusObjectID(Context context,String majorObjID,String revision) throws MCADException
	{
		String busObjectId = null;
		try
		{
			BusinessObject dataObj = new BusinessObject(majorObjID);
			dataObj.open(context);
			String busObjectType = dataObj.getTypeName();

			boolean isMajor = this.util.isMajorObject(context,majorObjID);
			//Case 1: revision of major ...revisions
			BusinessObjectList revisionsList = dataObj.getRevisions(context);
			// For a minor, a matched revision is mapped to its major, which is returned only when
			// its type equals the starting minor's type.
			busObjectId = getBusIDOfRevision(context,revisionsList,busObjectType,revision,isMajor);
			if(busObjectId == null && isMajor)
			{
				// case 2: major --- minors
				revisionsList = this.util.getMinorObjects(context, dataObj);
				// Minors are searched with the major flag false, so a matched minor counts only
				// when its major has the starting major's type.
				busObjectId = getBusIDOfRevision(context,revisionsList,busObjectType,revision,false);
			}
			if(busObjectId == null && !isMajor)
			{
				// case 3: minor --- major --- revisions
				BusinessObject majorBusObj = this.util.getMajorObject(context, dataObj);
				majorBusObj.open(context);
				revisionsList = majorBusObj.getRevisions(context);
				majorBusObj.close(context);
				// The major's revisions are searched as majors, so a matching non-document
				// revision id is returned directly.
				busObjectId = getBusIDOfRevision(context,revisionsList,busObjectType,revision,true);
			}
			dataObj.close(context);
		}
		catch(Exception exp)
		{
			MCADServerException.createException(exp.getMessage(),exp);
		}
		return busObjectId;
	}

	/**
	 * Only the first object whose revision equals requiredRevision, ignoring case, decides the
	 * result; the loop stops there even when that match leaves busID null.
	 */
	private String getBusIDOfRevision(Context context,BusinessObjectList revisionsList,String busObjectType,String requiredRevision,boolean isRevisionsMajor) throws MCADException,MatrixException
	{
		String busID = null;

		for(int i=0; i< revisionsList.size(); i++)
		{
			BusinessObject tempBus = (BusinessObject)revisionsList.getElement(i);
            tempBus.open(context);
            String tempBusID  = tempBus.getObjectId();
            String tempRevision = tempBus.getRevision();
            String tempType = tempBus.getTypeName();
            tempBus.close(context);

			if(tempRevision.equalsIgnoreCase(requiredRevision))
			{
				// Objects not of document-like type resolve by the major flag: a major's own id,
				// or the major of a minor when that major's type equals busObjectType.
				if(!this.globalConfigObject.isTypeOfClass(tempType, "TYPE_DOCUMENT_LIKE"))
				{
					if (isRevisionsMajor){
						busID = tempBusID;
					}
					else{

						BusinessObject tempBusObject = new BusinessObject(tempBusID);
						tempBusObject.open(context);
						BusinessObject majorBusObj = null;
						majorBusObj = this.util.getMajorObject(context, tempBusObject);
						majorBusObj.open(context);
						String tMajorBusID = majorBusObj.getObjectId();
						String tMajorType = majorBusObj.getTypeName();
						majorBusObj.close(context);
						if (busObjectType.equals(tMajorType))
							busID = tMajorBusID;
						tempBusObject.close(context);
						}
				}
				else
				{
					if(isDebugOn)
					this.logger.log("[MCADFinalizationPageHelper.getBusIDOfRevision] CDM data detected=" + tempBusID , MCADLogger.DEBUG);

					/*if the selected node is a major of type cdm string*/
					if(isRevisionsMajor)
					{
						BusinessObject majorBusObj = new BusinessObject(tempBusID);
						majorBusObj.open(context);
						
						if(!this.serverGeneralUtil.isBusObjectFinalized(context, majorBusObj))
						{
							BusinessObject minorObj = null;
							try
							{
								minorObj = this.util.getActiveMinorForCDM(context, majorBusObj);
							}
							catch(Exception exp)
							{
								//silently trap the exception
							}
							if(null != minorObj)
							{
								minorObj.open(context);
								String minorObjID = minorObj.getObjectId();
								String minorObjType = minorObj.getTypeName();
								minorObj.close(context);
								if(busObjectType.equals(minorObjType))
								{
									busID = minorObjID;
								}
							}
							else
							{
								MCADServerException.createException(this.integSessionData.getStringResource("mcadIntegration.Server.Message.MinorObjectIsNotExistingUnderTheSelectedMajor"),null);
							}
						}
						else
						{
							busID = tempBusID;
						}
						majorBusObj.close(context);
					}
					else
					{
						busID = tempBusID;
					}
				}
				break;
			}
		}
		return busID;
	}

	public Hashtable getFamilyidInstanceStructureTable() {
		return this.familyidInstanceStructureTable;
	}

	public Hashtable getFamilyidInstanceAttrTable() {
		return this.familyidInstanceAttrTable;
	}

	/**
	 * Expands a family only the first time its id is asked for; getFamilyStructureRecursively
	 * fills both cache tables, and the stored entry is returned, or null if none was stored for
	 * that id.
	 */
	private Hashtable getFamilyStructure(Context context, BusinessObject busObj) throws MCADException {
		Hashtable  stringInstanceProperties=null;
		try {	
			if ( !this.familyidInstanceStructureTable.containsKey(busObj.getObjectId(context)) ){ 
				String[] familyIDArray= new String[1];
				familyIDArray[0]=busObj.getObjectId(context);
				serverGeneralUtil.getFamilyStructureRecursively(context,familyIDArray, familyidInstanceStructureTable,familyidInstanceAttrTable);
			}	      
			stringInstanceProperties = (Hashtable)familyidInstanceStructureTable.get(busObj.getObjectId(context));
	    } 
	    catch (Exception e) {
     	    // Every failure, including database errors, goes through
     	    // MCADServerException.createException with the original exception attached.
     	    MCADServerException.createException(e.getMessage(), e);
        }
        return stringInstanceProperties;
	}
}
