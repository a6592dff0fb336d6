package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import matrix.util.StringList;

/**
 * Holds the select expressions and the id tables used while expanding objects and remapping
 * children to lateral and vertical views.
 */
public class DSCExpandObjectWithSelect {

    private DSCPageViews pageViews =  null;

	protected MCADGlobalConfigObject globalConfigObject               = null;
    protected MCADIntegrationSessionData integSessionData             = null;
	protected Hashtable busIDDependentRelIDsTable                     = new Hashtable();
	protected Set unExpandedChildList                                 = new HashSet();
	protected HashSet inputObjectIdList                               = new HashSet();
	/**
	 * Child id to parent id; walked upward by getParentListForChild.
	 */
	private   Map childIdParentIdTable                                = new HashMap();
    protected MCADServerGeneralUtil serverGeneralUtil                 = null;

	protected boolean isVersionRelated                                = false;
	protected String  SELECT_EXPRESSION_ACCESS_MAJOR                  = "";
	protected String  SELECT_EXPRESSION_ATTR_MODIFIED_CAD_ATTR        = "";
	protected String  SELECT_EXPRESSION_ATTR_UUID                     = "";
	protected String  SELECT_EXPRESSION_ATT_LOCK_INFO                 = "";
	protected String  SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR           = "";
	protected String  SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT         = "";
	protected String  SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR_CURRENT   = "";
	protected String  SELECT_EXPRESSION_ATTR_CAD_TYPE                 = "";
	protected String  SELECT_EXPRESSION_ISVERSIONOBJ                  = "";
	protected String  SELECT_EXPRESSION_LOGICALID_MAJOR               = "";
	protected String  SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR    = "";
	protected String  SELECT_EXPRESSION_MAJOR                         = "";
	protected String  SELECT_EXPRESSION_MAJOR_ID                      = "";
	protected String  SELECT_EXPRESSION_ACTIVE_MINOR_ID               = "";
	protected String  SELECT_EXPRESSION_ACTIVE_MINOR_ID_OF_MAJOR      = "";
	protected String  SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_MAJOR= "";
	protected String  SELECT_EXPRESSION_ACTIVE_MINOR_REVISION          = "";
	protected String  SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID       = "";
	protected String  IS_ACTIVE_VERSION                               = "";
	protected String  SELECT_CONNECTED_PARENT_PHYSICALID              = "";	
	protected String  SELECT_CONNECTED_PARENT_CADTYPE                 = "";	

	protected String SELECT_EXPRESSION_ATTR_FILESOURCE    = "";
	protected String SELECT_EXPRESSION_ATTR_SOURCE        = "";
	protected String  SELECT_LAST_REVISION = "last.revision";
	protected String  SELECT_LAST_ID = "last.id";
	protected String  SELECT_STATE = "state";
	protected String  SELECT_LAST_STATE     = "last.state";
	protected String  SELECT_CURRENT        = "current";
	protected String  SELECT_LAST_CURRENT   = "last.current";

	protected String  SELECT_POLICY         = "policy";
	protected String  SELECT_LAST_POLICY    = "last.policy";

	protected String  SELECT_EXPRESSION_LAST_ACTIVEMINOR_ID       = "";
	protected String  SELECT_EXPRESSION_LAST_ACTIVEMINOR_REVISION = "";
	protected String  SELECT_EXPRESSION_LAST_MAJOR_REVISION       = "";

	protected String  SELECT_EXPRESSION_MAJOR_STATE           = "";
	protected String  SELECT_EXPRESSION_LAST_MAJOR_STATE      = "";
	protected String  SELECT_EXPRESSION_MAJOR_CURRENT         = "";
	protected String  SELECT_EXPRESSION_LAST_MAJOR_CURRENT    = "";
	protected String  SELECT_EXPRESSION_MAJOR_POLICY          = "";
	
	protected String  SELECT_EXPRESSION_LAST_MAJOR_POLICY                 = "";
	protected String  SELECT_EXPRESSION_LAST_MAJOR_ID                     = "";
	protected String  SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_ID        = "";
	protected String  SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_REVISION  = "";

    protected String SELECT_EXPRESSION_ATTR_IEFFILEMESSAGEDIGEST      = "";

 
    /**
     * These public static fields are shared by every instance; assigning one changes the selects
     * built by all of them.
     */
    public static String SELECT_EXPRESSION_MAJOR_REVISION	= "";
	public static String  SELECT_CONNECTEDFOLDER_NAME = "";
	
	public static String  SELECT_CONNECTEDFOLDER_ID = "";

	public static String  SELECT_LATEST_CONNECTEDFOLDER_NAME = "";
	
	public static String  SELECT_LATEST_CONNECTEDFOLDER_ID = "";
	
	public static String  SELECT_CONNECTEDFOLDER_NAME_MAJOR = "";

	public static String  SELECT_CONNECTEDFOLDER_ID_MAJOR = "";

	public static String  SELECT_LATEST_CONNECTEDFOLDER_NAME_MAJOR = "";
	
	public static String  SELECT_CONNECTEDFOLDER_TITLE = "";

	protected boolean isDebugOn = false;
	
	/**
	 * Replaces pending children by their related lateral view objects, grouped by parent, then
	 * applies vertical views to childIDMap.
	 */
	protected void postProcessResult(matrix.db.Context context,
	                                        Hashtable childIDMap,
	                                        MapList topLevelInfo,
	                                        HashMap convertedRelIDsTable) throws Exception {

		if( isDebugOn ) log( "DSCExpanObjectWithSelect:postProcessResult Entering",3,false);
		checkOperationStatus();
		 
		// Version-related expansions leave childIDMap and the pending set untouched.
		if( isVersionRelated ) return;
		if(unExpandedChildList.size() > 0) {

		    // Sized to the child count, an upper bound on the number of distinct parents.
		    Hashtable lateralViewObjectsIDsTable = new Hashtable( childIDMap.values().size());
		    Enumeration childIDs = childIDMap.keys();

		    while( childIDs.hasMoreElements() ) {
		        String childID = (String)childIDs.nextElement();
				ArrayList aList = (ArrayList)childIDMap.get(childID);
				// Element 0 of each childIDMap value is taken as the parent id; an empty list
				// throws IndexOutOfBoundsException.
				String parentID = (String)aList.get(0);
                if( lateralViewObjectsIDsTable.containsKey(parentID) ) {
                    ((HashSet)lateralViewObjectsIDsTable.get(parentID)).add(childID);
                } else {
                    HashSet chldIDs = new HashSet();
                    chldIDs.add(childID);
                    lateralViewObjectsIDsTable.put(parentID, chldIDs);
                }
            }

    		Enumeration parentIDs = lateralViewObjectsIDsTable.keys();
            while( parentIDs.hasMoreElements() ) {
                String parentID = (String)parentIDs.nextElement();
				// Ignore the lateral views dues to vertical Navigation 
				if( integSessionData != null && parentID.equals(integSessionData.getStringResource( "mcadIntegration.Server.Message.lateralViewNameDueToVerticalNavigation"))) {
				    continue;
					}
				HashSet chldIDs = (HashSet)lateralViewObjectsIDsTable.get(parentID);
                Hashtable lateralViewsAndPhysicalIDsTable = pageViews.getRelatedLateralViewBusObjectIDTable(context,chldIDs, parentID);
                if (lateralViewsAndPhysicalIDsTable != null && lateralViewsAndPhysicalIDsTable.size() != 0)
                	{
                	Set lateralViewIDs = lateralViewsAndPhysicalIDsTable.keySet();
                	for( String expectedLateralViewObjectID : (Set<String>) lateralViewIDs) {
                		String lateralViewObjectID = (String) lateralViewsAndPhysicalIDsTable.get(expectedLateralViewObjectID);
                		// A lateral view id already recorded in busIDDependentRelIDsTable or
                		// already pending is not swapped in, so one object never appears twice in
                		// the pending set.
                		if (!busIDDependentRelIDsTable.containsKey(lateralViewObjectID) && !unExpandedChildList.contains(lateralViewObjectID)) {
                			// When the lookup returns the same id there is nothing to re-key.
                			if(expectedLateralViewObjectID.equals(lateralViewObjectID))
                				continue;
                			// The swap re-keys the unexpanded set, childIDMap and
                			// childIdParentIdTable together so that applyVerticalViews and
                			// getParentListForChild see the same ids; changing only one leaves the
                			// others pointing at the replaced id.
                			unExpandedChildList.remove(expectedLateralViewObjectID);
                			unExpandedChildList.add(lateralViewObjectID);
                			// Each put must run before its matching remove: the new key copies the
                			// old key's value, and reading it after the remove would yield null.
                			childIDMap.put(lateralViewObjectID,childIDMap.get(expectedLateralViewObjectID)); 
                			childIDMap.remove(expectedLateralViewObjectID);
                			childIdParentIdTable.put(lateralViewObjectID, childIdParentIdTable.get(expectedLateralViewObjectID));
                			childIdParentIdTable.remove(expectedLateralViewObjectID);
                		}
                	}
                }
            }
    		// Runs only after the re-keying above, so vertical views are applied to the
    		// substituted ids, and only when unexpanded children exist.
    		applyVerticalViews (context, childIDMap);
           	} 
		if( isDebugOn ) log( "DSCExpanObjectWithSelect:postProcessResult Exiting",3,false);
	}
	
	/**
	 * Maps each child to the set holding itself and every ancestor; for a chain C to B to A the
	 * entry for C is {C, B, A}.
	 */
	private Hashtable getVerticalViewRequestTable(HashSet unExpandedChildrenGET){
		
		Hashtable verticalViewRequestTable = new Hashtable(unExpandedChildrenGET.size());

		HashSet parentIds = null;
		
		Iterator iteChildID = unExpandedChildrenGET.iterator();
		
		while(iteChildID.hasNext()){
			
			String childID = (String)iteChildID.next();
			
			parentIds = getParentListForChild (childID);
			
			verticalViewRequestTable.put(childID, parentIds);
			
		}
		
		return verticalViewRequestTable;
	}
	
	// Collects the child and all of its ancestors along the child-to-parent chain
	private HashSet getParentListForChild(String childID) {
		String str = childID;
		HashSet parentSet = new HashSet();
			while (str != null) {
				parentSet.add(str);
				// childIdParentIdTable must have no cycles; a child that leads back to itself
				// would keep this loop running forever.
				str = (String)childIdParentIdTable.get(str);
			}
		
		return parentSet;
	}

	/**
	 * Appends every select expression needed for object info to the given list; the last-revision,
	 * description, digest and connected-parent entries depend on mode and configuration.
	 */
	protected void addBusSelectForInfo( StringList objBusSelectList ) {

	    objBusSelectList.addElement( "id" );
	    objBusSelectList.addElement( "type" );
	    objBusSelectList.addElement( "name" );
	    objBusSelectList.addElement( "revision" );
		objBusSelectList.addElement( SELECT_EXPRESSION_MAJOR_ID );
	    objBusSelectList.addElement( SELECT_EXPRESSION_ACTIVE_MINOR_ID );
		objBusSelectList.addElement( SELECT_EXPRESSION_ACTIVE_MINOR_ID_OF_MAJOR );
		objBusSelectList.addElement( SELECT_EXPRESSION_ACTIVE_MINOR_REVISION_OF_MAJOR );
	    objBusSelectList.addElement( SELECT_EXPRESSION_ATTR_CAD_TYPE );
		objBusSelectList.addElement( SELECT_EXPRESSION_ATTR_FILESOURCE );
		objBusSelectList.addElement( SELECT_EXPRESSION_ATTR_SOURCE );
	    objBusSelectList.addElement( SELECT_EXPRESSION_ACTIVE_MINOR_REVISION );
	    objBusSelectList.addElement( SELECT_EXPRESSION_ACTIVE_MINOR_PHYSICALID );
	    objBusSelectList.addElement( SELECT_EXPRESSION_ISVERSIONOBJ );
	    objBusSelectList.addElement( "physicalid" );
	    objBusSelectList.addElement( SELECT_EXPRESSION_ATTR_MODIFIED_CAD_ATTR );
		objBusSelectList.addElement( SELECT_EXPRESSION_MAJOR );
		objBusSelectList.addElement( IS_ACTIVE_VERSION );

		// The latest-revision and latest-folder selects are requested only when checkout is not
		// optimized and no input object ids were given.
		if(!isCheckoutOptimized && (inputObjectIdList == null || inputObjectIdList.isEmpty()))    {
	    objBusSelectList.addElement( SELECT_LAST_REVISION );
	    objBusSelectList.addElement( SELECT_LAST_ID );
	    objBusSelectList.addElement( SELECT_LAST_STATE );
	    objBusSelectList.addElement( SELECT_LAST_CURRENT );
	    objBusSelectList.addElement( SELECT_LAST_POLICY );

		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_ACTIVEMINOR_ID );
		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_ACTIVEMINOR_REVISION );

		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_MAJOR_REVISION );
		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_MAJOR_STATE );
		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_MAJOR_CURRENT );
		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_MAJOR_POLICY );

		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_MAJOR_ID );
		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_ID );
		objBusSelectList.addElement( SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_REVISION );
	    objBusSelectList.add( SELECT_LATEST_CONNECTEDFOLDER_NAME );
	    objBusSelectList.add( SELECT_LATEST_CONNECTEDFOLDER_ID );
	    objBusSelectList.add(SELECT_LATEST_CONNECTEDFOLDER_NAME_MAJOR);
	    objBusSelectList.add(SELECT_LATEST_CONNECTEDFOLDER_ID_MAJOR);
	    objBusSelectList.add(SELECT_EXPRESSION_LAST_REVISION_ACCESS_MAJOR);
	    objBusSelectList.add("last.current.access");
	    objBusSelectList.add(SELECT_CONNECTED_FOLDER_LID);
	    objBusSelectList.add(SELECT_CONNECTED_FOLDER_LID_MAJOR);			
	    objBusSelectList.add(SELECT_EXPRESSION_ATT_LOCK_INFO);
	    objBusSelectList.add(SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR);
		}

	    objBusSelectList.addElement( SELECT_STATE );
	    objBusSelectList.addElement( SELECT_CURRENT );
	    objBusSelectList.addElement( SELECT_POLICY);

	    objBusSelectList.addElement( SELECT_EXPRESSION_MAJOR_REVISION );

	    objBusSelectList.addElement( SELECT_EXPRESSION_MAJOR_STATE );
	    objBusSelectList.addElement( SELECT_EXPRESSION_MAJOR_CURRENT );
	    objBusSelectList.addElement( SELECT_EXPRESSION_MAJOR_POLICY );

		// Description is fetched only outside both expand and silent modes.
		if( !isExpandMode && !isSilentMode ) {
	    objBusSelectList.addElement( "description" );
		}

		objBusSelectList.addElement( SELECT_EXPRESSION_ATTR_UUID );
		
        // globalConfigObject must be set before this call; its field starts as null.
        if(globalConfigObject.isEnableHashcodeComputation()) {
            objBusSelectList.addElement( SELECT_EXPRESSION_ATTR_IEFFILEMESSAGEDIGEST );
        }

		//construct "Connected Parent Physical Id" and "Connected Parent CAD Type"
		//only when LRD value is set to current integration
	    if( integSessionData != null ){
		    // serverGeneralUtil must be set whenever integSessionData is set.
		    String lrd = this.serverGeneralUtil.getLRDValue(integSessionData);
			// A null or empty LRD value, or one naming another integration, leaves the two
			// connected-parent selects out; the match ignores case.
			if( lrd != null && lrd.length() > 0 && lrd.equalsIgnoreCase(integrationName) ){
				objBusSelectList.addElement( SELECT_CONNECTED_PARENT_PHYSICALID );
				objBusSelectList.addElement( SELECT_CONNECTED_PARENT_CADTYPE );
			}
	    }else{
	    objBusSelectList.addElement( SELECT_CONNECTED_PARENT_PHYSICALID );
	    objBusSelectList.addElement( SELECT_CONNECTED_PARENT_CADTYPE );
	    }
		objBusSelectList.addElement( SELECT_CONNECTEDFOLDER_NAME );
		objBusSelectList.addElement( SELECT_CONNECTEDFOLDER_ID );
		objBusSelectList.addElement( SELECT_CONNECTEDFOLDER_NAME_MAJOR );
		objBusSelectList.addElement( SELECT_CONNECTEDFOLDER_ID_MAJOR );
		objBusSelectList.add( SELECT_CONNECTEDFOLDER_TITLE );
		objBusSelectList.add( SELECT_CONNECTEDFOLDER_TITLE_MAJOR );
		
		objBusSelectList.add(SELECT_ON_INSTANCE_UPDATESTAMP);
		objBusSelectList.add(SELECT_EXPRESSION_ATT_LOCK_INFO_CURRENT);
		objBusSelectList.add("current");
		objBusSelectList.add(SELECT_ON_STATE_MAJOR);
		objBusSelectList.add(SELECT_EXPRESSION_ATT_LOCK_INFO_MAJOR_CURRENT);
		objBusSelectList.add(SELECT_ON_STATE_ID_MAJOR_STATEMENT);
		objBusSelectList.add(SELECT_ON_STATE_ID_STATEMENT);
		objBusSelectList.add(SELECT_ON_INSTANCE_NAME);
		objBusSelectList.add(SELECT_EXPRESSION_LOGICALID_MAJOR);
		objBusSelectList.add(SELECT_EXPRESSION_ACCESS_MAJOR);
		objBusSelectList.add("logicalid");
		objBusSelectList.add("current.access");
	}


}
