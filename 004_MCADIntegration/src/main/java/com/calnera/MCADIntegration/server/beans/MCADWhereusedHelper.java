/*
 * Builds a where-used list for a CAD object, meaning the parent objects that reference it directly
 * or through further parents. getWhereusedList first turns the object and its revision and version
 * filters into a set of start IDs, optionally adding instances reached through the InstanceOf
 * relationship. The expander then returns, for each bus ID, a table of its parent relationships,
 * and processChild walks that table upward, recording one info map per parent with its level. A
 * view name can then filter the result to the latest among connected parents or to connected
 * latest revisions, while the "highest" build filter keeps only the top nodes. The path set, the
 * highest-node table, the start-ID set and the highest flag are instance fields that no method
 * here clears, and setOperationStatusFromClient can stop work at any checkOperationStatus call.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MCADWhereusedHelper
{

    /**
     * Every debug message is guarded by a null check on this logger together with the local config
     * debug flag, so a null logger just turns logging off.
     */
    private com.calnera.MCADIntegration.utils.MCADLogger logger = null;

    private com.calnera.MCADIntegration.utils.MCADLocalConfigObject localConfig = null;

    private com.calnera.MCADIntegration.utils.MCADGlobalConfigObject globalConfig = null;

    private com.calnera.MCADIntegration.server.MCADServerResourceBundle serverResourceBundle = null;

    private MCADMxUtil mxUtil = null;

    private com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil generalUtil = null;

    private com.calnera.MCADIntegration.server.beans.MCADObjectsIdentificationUtil objectIdentificationUtil = null;

    /**
     * Produces the table of parent relationships for each start ID; the constructor gives it the
     * view applier so expansion and lateral lookups share one view setup.
     */
    private DSCExpandObjectWithSelect _objectExpander = null;

    /**
     * Maps an object ID to its counterpart for a named lateral view such as LatestRevision; it is
     * built as a DSCWhereUsedPageViews and shares the cache created in the constructor.
     */
    private DSCPageViews viewApplier = null;

    private java.lang.String REL_VERSION_OF = "";

    private java.lang.String REL_ACTIVE_VERSION = "";

    /**
     * Holds "from[<VersionOf name>].to." once the constructor has run, so a selectable appended to
     * it is read from the object reached along VersionOf; for example SELECT_ON_MAJOR +
     * "revisions" lists the revisions of that object.
     */
    protected java.lang.String SELECT_ON_MAJOR = "";

    /**
     * Holds "from[<ActiveVersion name>].to." once the constructor has run; appending "revisions"
     * to it lists the revisions of the object reached along ActiveVersion.
     */
    protected java.lang.String SELECT_ON_ACTIVE_MINOR = "";

    /**
     * Holds the Quantity attribute as a selectable of the form "attribute[<actual name>]".
     */
    protected java.lang.String SELECT_QUANTITY_ATTR = "";

    /**
     * Set to true by getWhereusedList when the build filter is "highest" in any case;
     * getChildIdChildRevTable and processChild read it to gather the top-node data.
     */
    private boolean isFilterHighest = false;

    /**
     * Maps the bus ID of a node that has no parent relationships to its info map; processChild
     * fills it and cleanHighestNodeIDNodeInfoTable prunes it.
     */
    private java.util.Hashtable highestNodeIDNodeInfoTable = null;

    /**
     * IDs on the current upward path, starting with the start object; its size is the level given
     * to newly found parents, and membership stops the walk from entering a cycle.
     */
    private java.util.HashSet alreadyExpandedNodesInPath = null;

    /**
     * Maps an object ID to the ID on the from side of its ActiveVersion relationship; it is
     * collected only when the highest filter is on.
     */
    private java.util.Hashtable idMajorThroughActiveVersionTable = null;

    /**
     * The methods below compare view names against string literals that have the same values as
     * these constants.
     */
    public static final String WHEREUSED_VIEW_AS_BUILT = "As-Built";

    public static final String WHEREUSED_VIEW_LATEST_VERSION = "LatestVersion";

    public static final String WHEREUSED_VIEW_LATEST_REVISION = "LatestRevision";

    public static final String WHEREUSED_VIEW_LATEST_AMONG_CONNECTED = "LatestAmongConnected";

    public static final String WHEREUSED_VIEW_CONNECTED_LATEST_REVISION = "ConnectedLatestRevision";

    /**
     * The start IDs of the latest getWhereusedList call; getLatestAmongInputBusid can cut it down
     * to a single ID when the LatestAmongConnected view is used.
     */
    private java.util.Set objectList = null;

    /**
     * Becomes true only through setOperationStatusFromClient, and nothing in this class sets it
     * back to false.
     */
    private boolean isOperationCancelled = false;


    /**
     * Creates a single IEFGlobalCache and hands it to every helper. It also resolves the actual
     * relationship and attribute names once, so the selectable prefixes are ready before any query
     * runs.
     */
    public MCADWhereusedHelper(matrix.db.Context context, com.calnera.MCADIntegration.utils.MCADGlobalConfigObject globalConfig, com.calnera.MCADIntegration.utils.MCADLocalConfigObject localConfig, com.calnera.MCADIntegration.server.MCADServerResourceBundle serverResourceBundle, com.calnera.MCADIntegration.utils.MCADLogger logger)
            	throws java.lang.Exception
    {
        this.globalConfig = globalConfig;
        this.localConfig = localConfig;
        this.logger = logger;
        this.serverResourceBundle = serverResourceBundle;

        IEFGlobalCache cache = new IEFGlobalCache();
        this.mxUtil = new MCADMxUtil(context, serverResourceBundle, cache);

        this.generalUtil = new com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil(context, globalConfig, serverResourceBundle, cache);

        this.objectIdentificationUtil = new MCADObjectsIdentificationUtil(context, serverResourceBundle, cache);

        this._objectExpander = new DSCExpandObjectWithSelect(context, generalUtil, mxUtil, globalConfig, localConfig);

        this.viewApplier = new DSCWhereUsedPageViews(context, this.globalConfig, this.localConfig, globalConfig.getSourceDetails(), serverResourceBundle, cache);

        // The view applier has to be set before any expansion, because
        // getRelationshipAndChildObjectInfoForWhereUsed uses it through the expander.
        this._objectExpander.setViewApplier(this.viewApplier);

        // Symbolic names such as relationship_VersionOf are mapped to their actual schema names,
        // and these names are used to build the selectables below.
        this.REL_VERSION_OF = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");

        this.REL_ACTIVE_VERSION = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");

        this.SELECT_QUANTITY_ATTR = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_Quantity") + "]";

        this.SELECT_ON_MAJOR = "from[" + this.REL_VERSION_OF + "].to.";

        this.SELECT_ON_ACTIVE_MINOR = "from[" + this.REL_ACTIVE_VERSION + "].to.";

        this.highestNodeIDNodeInfoTable = new Hashtable();

        this.alreadyExpandedNodesInPath = new HashSet();

        this.idMajorThroughActiveVersionTable = new Hashtable();
    }


    /**
     * Passes an empty view name, which keeps the viewName.equals check in the full overload from
     * failing on null.
     */
    public Set getObjectListForWhereused(Context context, String objectID, String revisionFilter, String versionFilter, boolean includeConnectedInstances)
            throws Exception
    {
        return getObjectListForWhereused(context, objectID, revisionFilter, versionFilter, includeConnectedInstances, "");
    }


    /**
     * The start IDs are chosen in one of four ways. When both filters are present and are not the
     * string "null", and the view is not ConnectedLatestRevision, a "*" filter collects revisions
     * and versions, while concrete filters look up one object. When the revision filter is empty
     * the set stays empty. In every other case the set holds only objectID. The viewName argument
     * must be non-null whenever both filters are non-null.
     */
    public Set getObjectListForWhereused(Context context, String objectID, String revisionFilter, String versionFilter, boolean includeConnectedInstances, String viewName)
            throws Exception
    {
        Set objects = new HashSet();
        try {
            String ID = objectID;

            if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
                this.logger.logDebug("[MCADWhereusedHelper:getObjectListForWhereused] objectId : " + objectID);
            }

            // This is a cancellation checkpoint, and the same check is repeated after each costly
            // step so a cancel from the client stops the work between queries.
            checkOperationStatus();

            if ((ID != null) && (!"".equals(ID))) {
                objectID = ID;
            }

            if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
                this.logger.logDebug("[MCADWhereusedHelper:getObjectListForWhereused] Actual ObjectID To Work : " + ID);
                this.logger.logDebug("[MCADWhereusedHelper:getObjectListForWhereused] Filter Revision : " + revisionFilter);
                this.logger.logDebug("[MCADWhereusedHelper:getObjectListForWhereused] Filter Version : " + versionFilter);
            }

            // The literal string "null" is treated the same as a missing filter, so for example
            // revisionFilter "null" falls through to the else branch and only objectID is used.
            if ((revisionFilter != null) && (versionFilter != null) && (!revisionFilter.equals("null")) && (!versionFilter.equals("null")) && (!viewName.equals("ConnectedLatestRevision")))
            {
                // With an empty revision filter and a non-"null" version filter, no branch adds
                // anything, so the returned set starts out empty.
                if ((null != revisionFilter) && (null != versionFilter) && (!revisionFilter.equals("")))
                {
                    // "*" in either filter selects the revision listing. Revision "*" means every
                    // revision, while a concrete revision with version "*" means that revision and
                    // all of its versions.
                    if ((revisionFilter.equals("*")) || (versionFilter.equals("*")))
                    {
                        MapList revisionList = null;

                        if (revisionFilter.equals("*"))
                        {
                            revisionList = getVersionsIdsForAllRevision(context, ID);
                        } else {
                            revisionList = getVersionsIdsForRevision(context, ID, revisionFilter);
                        }

                        // Each revision map adds its own ID first and then the IDs of its
                        // versions; because the set is a HashSet, duplicates collapse.
                        for (int count = 0; count < revisionList.size(); count++) {
                            Map reivionData = (Map)revisionList.get(count);

                            objects.add((String)reivionData.get("id"));

                            MapList versionslist = (MapList)reivionData.get("versions");

                            if (versionslist == null) {
                                continue;
                            }

                            for (int count1 = 0; count1 < versionslist.size(); count1++) {
                                Map data = (Map)versionslist.get(count1);
                                objects.add((String)data.get("id"));
                            }

                        }

                    }
                    else
                    {
                        // Both filters are concrete here, so the single object with the combined
                        // revision is looked up, for example revision "B" and version "2" give the
                        // revision "B.2".
                        objects.add(getObjectIdOfParticularRevisionVersion(context, ID, revisionFilter, versionFilter));
                    }
                }
            }
            else {
                objects.add(ID);
            }

            checkOperationStatus();

            // Instance IDs are collected from the full set built so far, which covers every
            // revision and version added above.
            if (includeConnectedInstances) {
                HashSet instListFromDoc = getAllConnectedInstance(context, objects);

                if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
                    this.logger.logDebug("[MCADWhereusedHelper:getObjectListForWhereused] Instances List : " + instListFromDoc);
                }

                objects.addAll(instListFromDoc);
            }

            checkOperationStatus();
        }
        catch (Exception e) {
            throw e;
        }

        return objects;
    }


    /**
     * Sends one bulk select for all the given IDs and follows InstanceOf from each one to its
     * to-side IDs. Objects with no such relationship add nothing, and the result merges the
     * to-side IDs of all the inputs.
     */
    private HashSet getAllConnectedInstance(Context context, Set docObjectIDs) throws Exception
    {
        HashSet objectInSet = new HashSet();
        String[] ids = new String[docObjectIDs.size()];
        docObjectIDs.toArray(ids);

        String PREORDINAL = "from[" + MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf") + "].to.id";

        StringList selectList = new StringList();
        selectList.add(PREORDINAL);

        BusinessObjectWithSelectList selectedpartobjectsdata = BusinessObject.getSelectBusinessObjectData(context, ids, selectList);

        for (int i = 0; i < selectedpartobjectsdata.size(); i++) {
            BusinessObjectWithSelect boWS = (BusinessObjectWithSelect)selectedpartobjectsdata.getElement(i);

            StringList sel_belongs_to = boWS.getSelectDataList(PREORDINAL);

            if ((null == sel_belongs_to) || (sel_belongs_to.isEmpty())) {
                continue;
            }

            objectInSet.addAll(sel_belongs_to);
        }

        return objectInSet;
    }



    /**
     * Returns one map per revision with the keys id, revision and versions, where versions is a
     * list of maps with the keys id, revision and version. A major object reads its revisions
     * directly. Any other object first follows VersionOf to reach the object whose revisions are
     * listed. In both cases versions are reached through ActiveVersion, and every selectable is
     * listed up front so that a single query returns all the data.
     */
    public MapList getVersionsIdsForAllRevision(Context context, String objectId)
            throws Exception
    {
        MapList map = new MapList();

        StringList selectList = new StringList(12);
        selectList.add("type");
        selectList.add("revisions");
        selectList.add("revisions.id");

        selectList.add("revisions." + this.SELECT_ON_ACTIVE_MINOR + "revisions");

        // The indexed forms such as "revisions[A].id" used below can only be read because the
        // matching unindexed selectable is in this list.
        selectList.add("revisions." + this.SELECT_ON_ACTIVE_MINOR + "revisions" + "." + "id");

        selectList.add(this.SELECT_ON_MAJOR + "revisions");
        selectList.add(this.SELECT_ON_MAJOR + "revisions" + "." + "id");

        selectList.add(this.SELECT_ON_MAJOR + "revisions" + "." + this.SELECT_ON_ACTIVE_MINOR + "revisions");
        selectList.add(this.SELECT_ON_MAJOR + "revisions" + "." + this.SELECT_ON_ACTIVE_MINOR + "revisions" + "." + "id");


        String[] objectIdArray = { objectId };
        // The query covers only objectId, so the loop body runs once for each element the query
        // returns.
        BusinessObjectWithSelectList objectDataList = BusinessObjectWithSelect.getSelectBusinessObjectData(context, objectIdArray, selectList);
        checkOperationStatus();
        for (int i = 0; i < objectDataList.size(); i++) {
            BusinessObjectWithSelect objectData = (BusinessObjectWithSelect)objectDataList.getElement(i);
            // Chooses between the major path, which reads revisions on the object itself, and the
            // VersionOf path, which reads revisions on the major object.
            if (this.mxUtil.isMajorObject(context, objectId))
            {
                StringList revisionList = objectData.getSelectDataList("revisions");

                for (int j = 0; j < revisionList.size(); j++) {
                    String revision = (String)revisionList.elementAt(j);
                    String id = objectData.getSelectData("revisions" + "[" + revision + "]" + ".id");

                    StringList versionList = objectData.getSelectDataList("revisions" + "[" + revision + "]" + "." + this.SELECT_ON_ACTIVE_MINOR + "revisions");

                    Map versionMap = new HashMap();
                    versionMap.put("id", id);
                    versionMap.put("revision", revision);

                    MapList versions = new MapList();

                    if (versionList != null) {
                        for (int k = 0; k < versionList.size(); k++) {
                            String version = (String)versionList.elementAt(k);
                            // The key "revision" keeps the full version string, while "version"
                            // keeps what comes after the first dot, so "A.3" gives "3". A string
                            // with no dot gives indexOf -1, so substring(0) returns the whole
                            // string.
                            String bsBusId = objectData.getSelectData("revisions" + "[" + revision + "]" + "." + this.SELECT_ON_ACTIVE_MINOR + "revisions" + "[" + version + "]" + "." + "id");

                            Map tempmap = new HashMap();
                            tempmap.put("id", bsBusId);
                            tempmap.put("revision", version);
                            tempmap.put("version", version.substring(version.indexOf(".") + 1));
                            versions.add(tempmap);
                        }

                    }

                    versionMap.put("versions", versions);
                    map.add(versionMap);
                }
            }
            else
            {
                // For an object that is not major, the revisions come from the object reached
                // along VersionOf.
                StringList revisionList = objectData.getSelectDataList(this.SELECT_ON_MAJOR + "revisions");

                for (int j = 0; j < revisionList.size(); j++) {
                    String revision = (String)revisionList.elementAt(j);
                    String id = objectData.getSelectData(this.SELECT_ON_MAJOR + "revisions" + "[" + revision + "]" + ".id");

                    StringList versionList = objectData.getSelectDataList(this.SELECT_ON_MAJOR + "revisions" + "[" + revision + "]" + "." + this.SELECT_ON_ACTIVE_MINOR + "revisions");

                    Map versionMap = new HashMap();
                    versionMap.put("id", id);
                    versionMap.put("revision", revision);

                    MapList versions = new MapList();

                    if (versionList != null) {
                        for (int k = 0; k < versionList.size(); k++) {
                            String version = (String)versionList.elementAt(k);
                            String bsBusId = objectData.getSelectData(this.SELECT_ON_MAJOR + "revisions" + "[" + revision + "]" + "." + this.SELECT_ON_ACTIVE_MINOR + "revisions" + "[" + version + "]" + "." + "id");

                            Map tempmap = new HashMap();
                            tempmap.put("id", bsBusId);
                            tempmap.put("revision", version);
                            tempmap.put("version", version.substring(version.indexOf(".") + 1));
                            versions.add(tempmap);
                        }

                    }

                    versionMap.put("versions", versions);
                    map.add(versionMap);
                }
            }
        }

        return map;
    }



    /**
     * Builds the same structure as getVersionsIdsForAllRevision but only for requiredRevision,
     * giving at most one map for each returned element. The revision key holds requiredRevision
     * exactly as it was passed in.
     */
    private MapList getVersionsIdsForRevision(Context context, String objectId, String requiredRevision)
            throws Exception
    {
        MapList map = new MapList();

        StringList selectList = new StringList(9);
        selectList.add("type");
        selectList.add("revisions" + "[" + requiredRevision + "]" + ".id");

        selectList.add("revisions" + "[" + requiredRevision + "]" + "." + this.SELECT_ON_ACTIVE_MINOR + "revisions");

        selectList.add("revisions" + "[" + requiredRevision + "]" + "." + this.SELECT_ON_ACTIVE_MINOR + "revisions" + "." + "id");

        selectList.add(this.SELECT_ON_MAJOR + "revisions" + "[" + requiredRevision + "]" + ".id");

        selectList.add(this.SELECT_ON_MAJOR + "revisions" + "[" + requiredRevision + "]" + "." + this.SELECT_ON_ACTIVE_MINOR + "revisions");

        selectList.add(this.SELECT_ON_MAJOR + "revisions" + "[" + requiredRevision + "]" + "." + this.SELECT_ON_ACTIVE_MINOR + "revisions" + "." + "id");

        String[] objectIdArray = { objectId };
        BusinessObjectWithSelectList objectDataList = BusinessObjectWithSelect.getSelectBusinessObjectData(context, objectIdArray, selectList);
        checkOperationStatus();
        for (int i = 0; i < objectDataList.size(); i++) {
            BusinessObjectWithSelect objectData = (BusinessObjectWithSelect)objectDataList.getElement(i);
            if (this.mxUtil.isMajorObject(context, objectId))
            {
                // For a major object, the ID and the versions are read at index requiredRevision
                // on the object itself.
                String id = objectData.getSelectData("revisions" + "[" + requiredRevision + "]" + ".id");

                StringList versionList = objectData.getSelectDataList("revisions" + "[" + requiredRevision + "]" + "." + this.SELECT_ON_ACTIVE_MINOR + "revisions");

                Map versionMap = new HashMap();
                versionMap.put("id", id);
                versionMap.put("revision", requiredRevision);

                MapList versions = new MapList();

                if (versionList != null) {
                    for (int k = 0; k < versionList.size(); k++) {
                        String version = (String)versionList.elementAt(k);
                        String bsBusId = objectData.getSelectData("revisions" + "[" + requiredRevision + "]" + "." + this.SELECT_ON_ACTIVE_MINOR + "revisions" + "[" + version + "]" + "." + "id");

                        Map tempmap = new HashMap();
                        tempmap.put("id", bsBusId);
                        tempmap.put("revision", version);
                        tempmap.put("version", version.substring(version.indexOf(".") + 1));
                        versions.add(tempmap);
                    }

                }

                versionMap.put("versions", versions);
                map.add(versionMap);
            }
            else
            {
                // For an object that is not major, the same reads go through VersionOf, so the
                // revision index is applied to the object on the far side.
                String id = objectData.getSelectData(this.SELECT_ON_MAJOR + "revisions" + "[" + requiredRevision + "]" + ".id");

                StringList versionList = objectData.getSelectDataList(this.SELECT_ON_MAJOR + "revisions" + "[" + requiredRevision + "]" + "." + this.SELECT_ON_ACTIVE_MINOR + "revisions");

                Map versionMap = new HashMap();
                versionMap.put("id", id);
                versionMap.put("revision", requiredRevision);

                MapList versions = new MapList();

                if (versionList != null) {
                    for (int k = 0; k < versionList.size(); k++) {
                        String version = (String)versionList.elementAt(k);
                        String bsBusId = objectData.getSelectData(this.SELECT_ON_MAJOR + "revisions" + "[" + requiredRevision + "]" + "." + this.SELECT_ON_ACTIVE_MINOR + "revisions" + "[" + version + "]" + "." + "id");

                        Map tempmap = new HashMap();
                        tempmap.put("id", bsBusId);
                        tempmap.put("revision", version);
                        tempmap.put("version", version.substring(version.indexOf(".") + 1));
                        versions.add(tempmap);
                    }

                }

                versionMap.put("versions", versions);
                map.add(versionMap);
            }

        }

        return map;
    }


    /**
     * Reads the type and name of objectId and then looks up the object with the same type and name
     * and a revision built from the filters, using an empty vault argument. versionFilter must not
     * be null, because its startsWith is called without a check. When the lookup succeeds, the ID
     * of the found object is returned.
     */
    private String getObjectIdOfParticularRevisionVersion(Context context, String objectId, String revisionFilter, String versionFilter)
            throws Exception
    {
        String revisionTemp = "";
        String finalRevision = "";

        BusinessObject bsObj = new BusinessObject(objectId);
        // The object is opened only long enough to read its type and name, and it is closed before
        // the lookup.
        bsObj.open(context);
        String Type = bsObj.getTypeName();
        String Name = bsObj.getName();
        bsObj.close(context);

        String tempType = Type;
        String type = Type;

        // A version filter that is empty or starts with a space picks the revision itself,
        // trimmed, so revision " B " with version "" gives "B". Otherwise the revision becomes
        // "B.2" for version "2".
        if ((revisionFilter != null) && (!revisionFilter.equals("")) && ((versionFilter.startsWith(" ")) || ("".equals(versionFilter))))
        {
            revisionTemp = revisionFilter;
            finalRevision = revisionTemp.trim();
            type = tempType;
        } else {
            revisionTemp = revisionFilter + "." + versionFilter;
            finalRevision = revisionTemp;
        }

        try
        {
            BusinessObject majorbo = new BusinessObject(type, Name, finalRevision, "");

            objectId = majorbo.getObjectId(context);
        }
        catch (Exception e) {
            // On a failed lookup, a managed exception is created with the message IEF0002110308.
            MCADServerException.createManagedException("IEF0002110308", this.serverResourceBundle
                    .getString("mcadIntegration.Server.Message.IEF0002110308"), e);
        }

        return objectId;
    }


    /**
     * Works out the lateral program for the view: "None" when the view is null, empty or starts
     * with "None"; ConnectedLatestRevision for that view; otherwise the first program mapped to
     * the view in the registry of the first start object's integration, or "" if none is mapped.
     * It then asks the expander for the parent relationships of every start ID. In the returned
     * table each bus ID maps to a table from relationship ID to a vector whose first element is
     * the parent ID and whose second is the relationship name.
     */
    private Hashtable getBusIdParentRelidTable(Context context, Set objectList, String buildFilter, String viewName)
            throws Exception
    {
        Hashtable busIdParentRelidTable = null;

        String lateralProgramName = "";

        if ((null != viewName) && (!viewName.startsWith("None")) && (!viewName.equals("")))
        {
            if (viewName.equals("ConnectedLatestRevision")) {
                lateralProgramName = "ConnectedLatestRevision";
            }
            else {
                // The integration name comes from the first element of the set, so the set must
                // not be empty on this path.
                String integrationName = this.mxUtil.getIntegrationName(context, objectList.toArray()[0].toString());

                String viewRegistryName = this.localConfig.getViewRegistryName(integrationName);
                Map m = this.mxUtil.readLateralNavigationProgNameMapping(context, viewRegistryName);
                Vector vLateralProgramNamesList = (Vector)m.get(viewName);

                if (vLateralProgramNamesList != null)
                    lateralProgramName = (String)vLateralProgramNamesList.elementAt(0);
            }
        }
        else {
            lateralProgramName = "None";
        }

        // The expander receives "ALL" in place of "highest", and the highest filtering is done
        // afterwards through highestNodeIDNodeInfoTable.
        if (buildFilter.equalsIgnoreCase("highest")) {
            buildFilter = "ALL";
        }

        if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
            this.logger.logDebug("[MCADWhereusedHelper:getBusIdParentRelidTable] Lateral View Program Name : " + lateralProgramName);
        }

        Map lhsBusIdRHSBusIdTable = new HashMap(objectList.size());
        Hashtable viewNameViewPageTable = new Hashtable(objectList.size());
        // A single list, holding the lateral program and "None", is shared as the value for every
        // start ID.
        ArrayList viewpageAndPartsTable = new ArrayList(2);
        viewpageAndPartsTable.add(lateralProgramName);
        viewpageAndPartsTable.add("None");

        Iterator itr = objectList.iterator();

        while (itr.hasNext()) {
            String objectId = (String)itr.next();
            lhsBusIdRHSBusIdTable.put(objectId, buildFilter);
            viewNameViewPageTable.put(objectId, viewpageAndPartsTable);
        }

        // Every AssemblyLike relationship is passed to the expander with its end flipped, which is
        // what drives the expansion toward parents in this where-used walk.
        Hashtable childEndChangedTable = changeEndsForChild(this.globalConfig.getRelationshipsOfClass("AssemblyLike"));

        // The view argument given here is always "As-Built"; the lateral program chosen above is
        // passed through viewNameViewPageTable.
        busIdParentRelidTable = this._objectExpander.getRelationshipAndChildObjectInfoForWhereUsed(context, lhsBusIdRHSBusIdTable, childEndChangedTable, new HashMap(), viewNameViewPageTable, false, "As-Built", null, null);

        if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
            this.logger.logDebug("[MCADWhereusedHelper:getBusIdParentRelidTable] busId Parent Relid Table : " + busIdParentRelidTable);
        }

        return busIdParentRelidTable;
    }


    /**
     * Copies each AssemblyLike relationship with the opposite end, skipping those that are also
     * CircularExternalReferenceLike. A value of "from" in any case becomes "to", and any other
     * value becomes "from", so "FROM" maps to "to" and "to" maps to "from".
     */
    private Hashtable changeEndsForChild(Hashtable assemblyRelData) {
        Hashtable childEndChangedTable = new Hashtable(assemblyRelData.size());

        Enumeration keys = assemblyRelData.keys();

        while (keys.hasMoreElements()) {
            String relName = (String)keys.nextElement();

            if (!this.globalConfig.isRelationshipOfClass(relName, "CircularExternalReferenceLike"))
            {
                String relendValue = "";

                if (((String)assemblyRelData.get(relName)).equalsIgnoreCase("from"))
                    relendValue = "to";
                else {
                    relendValue = "from";
                }
                childEndChangedTable.put(relName, relendValue);
            }
        }
        return childEndChangedTable;
    }


    /**
     * This is the main entry point. The highest flag must be set before processing, because
     * getChildIdChildRevTable reads it to collect ActiveVersion data. Processing then runs
     * expansion, the walk and any view filter, and the result is sorted by level. With the highest
     * filter, the result is the pruned top-node table rather than the walked list. The name
     * whereUsedList (the returned list) differs only in case from whereusedList (the processed
     * list).
     */
    public MapList getWhereusedList(Context context, String objectId, String buildFilterType, String revisionFilter, String versionFilter, String viewName, boolean includeConnectedInstances, boolean flattenWhereused)
            throws Exception
    {
        MapList whereUsedList = new MapList();
        Hashtable busIdParentRelidTable = null;

        if (buildFilterType.equalsIgnoreCase("highest")) {
            this.isFilterHighest = true;
        }

        // The resolved start IDs are stored in the field, where getObjectIDsProcessedForWhereused
        // and filterLatestAmongConnected can read them later.
        this.objectList = getObjectListForWhereused(context, objectId, revisionFilter, versionFilter, includeConnectedInstances, viewName);

        if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
            this.logger.logDebug("[MCADWhereusedHelper:getWhereusedList]Object list for Whereused : " + this.objectList);
        }


        busIdParentRelidTable = getBusIdParentRelidTable(context, this.objectList, buildFilterType, viewName);
        MapList whereusedList = processBusIdParentRelidTable(context, this.objectList, busIdParentRelidTable, viewName, flattenWhereused);

        if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
            this.logger.logDebug("[MCADWhereusedHelper:getWhereusedList]Whereused List : " + whereusedList);
        }

        if (!this.isFilterHighest) {
            whereUsedList.addAll(whereusedList);
        }
        else {
            // Top nodes that are versions are pruned here, using the ActiveVersion data that was
            // collected while processing.
            cleanHighestNodeIDNodeInfoTable(busIdParentRelidTable);
            whereUsedList.addAll(this.highestNodeIDNodeInfoTable.values());
        }

        if (whereUsedList.size() > 0) {
            // The levels are sorted as integers, so "10" comes after "2" rather than before it as
            // it would in a string sort.
            whereUsedList.sort("nlevel", "ascending", "integer");
        }

        checkOperationStatus();

        return whereUsedList;
    }


    /**
     * Returns null until getWhereusedList has run. After a LatestAmongConnected view with several
     * start IDs, the set holds only the one chosen ID.
     */
    public Set getObjectIDsProcessedForWhereused()
    {
        return this.objectList;
    }


    /**
     * Walks upward from each start ID and records one info map for each parent key, then applies
     * the view filter. ConnectedLatestRevision is handled as LatestRevision for lateral lookups,
     * while actualViewName keeps the original view so the matching filter can be chosen. Each
     * start ID, or its lateral counterpart, must be a key of busIdParentRelidTable.
     */
    private MapList processBusIdParentRelidTable(Context context, Set objectList, Hashtable busIdParentRelidTable, String viewName, boolean flattenWhereused)
            throws Exception
    {
        MapList whereUsedList = null;
        Iterator itr = objectList.iterator();
        String objectId = null;

        // The "name revision" labels are built for every bus ID in the table, so a child label can
        // be found for any level.
        Hashtable childIdChildRevTable = getChildIdChildRevTable(context, busIdParentRelidTable.keySet());

        MapList completeInfoList = new MapList(busIdParentRelidTable.size());

        // Maps each info key to its level string, which processChild uses when flattening to keep
        // the shallowest level.
        HashMap nodeIdLevelTable = new HashMap(busIdParentRelidTable.size());

        // Maps each info key to its info map; when flattening, a later entry at an equal level
        // overwrites an earlier one.
        HashMap objecIdObjectInfoTable = new HashMap(busIdParentRelidTable.size());

        String actualViewName = viewName;

        if ((viewName != null) && (!viewName.equals("")) && (viewName.equals("ConnectedLatestRevision"))) {
            viewName = "LatestRevision";
        }

        while (itr.hasNext()) {
            objectId = (String)itr.next();

            // Start IDs are swapped for their lateral counterparts, except for empty, As-Built or
            // LatestAmongConnected views and for the original ConnectedLatestRevision view.
            if ((viewName != null) && (!viewName.equals("")) && (!viewName.equals("As-Built")) && (!viewName.equals("LatestAmongConnected")) && (!actualViewName.endsWith("ConnectedLatestRevision")))
            {
                objectId = this.viewApplier.getRelatedLateralViewBusObjectID(context, objectId, viewName);
            }

            // The start ID is placed on the path before the walk, so the path size is 1 and its
            // direct parents get level "1"; it is removed afterwards so the next start begins with
            // an empty path.
            this.alreadyExpandedNodesInPath.add(objectId);

            if (((Hashtable)busIdParentRelidTable.get(objectId)).size() > 0) {
                processChild(context, objectId, objectId, busIdParentRelidTable, childIdChildRevTable, nodeIdLevelTable, objecIdObjectInfoTable, viewName, flattenWhereused);
            }

            this.alreadyExpandedNodesInPath.remove(objectId);
        }

        if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
            this.logger.logDebug("[MCADWhereusedHelper:processBusIdParentRelidTable]ObjectID Info Map : " + objecIdObjectInfoTable);
        }

        // LatestAmongConnected and ConnectedLatestRevision each have their own filter, and any
        // other view returns every recorded info map.
        if ((viewName != null) && (!viewName.equals("")) && (viewName.equals("LatestAmongConnected"))) {
            whereUsedList = filterLatestAmongConnected(context, objecIdObjectInfoTable);
        }
        else if ((actualViewName != null) && (!actualViewName.equals("")) && (actualViewName.equals("ConnectedLatestRevision"))) {
            whereUsedList = filterConnectedLatestRevision(context, objecIdObjectInfoTable, viewName, busIdParentRelidTable);
        }
        else {
            whereUsedList = completeInfoList;
            whereUsedList.addAll(objecIdObjectInfoTable.values());
        }

        return whereUsedList;
    }


    /**
     * Gathers the parent ID from position 0 of every relationship vector in the table and keeps
     * the info maps whose id is one of them. Under ConnectedLatestRevision, processChild has
     * already replaced each parent with its LatestRevision counterpart. An entry therefore
     * survives only when that counterpart is itself a directly connected parent somewhere in the
     * table.
     */
    private MapList filterConnectedLatestRevision(Context context, HashMap objectIDObjectInfoTable, String viewName, Hashtable busIDParentRelIDTable)
            throws Exception
    {
        MapList list = new MapList();

        Vector latestRevsionOfParent = new Vector();

        Iterator keySet = busIDParentRelIDTable.keySet().iterator();
        while (keySet.hasNext()) {
            String busId = (String)keySet.next();
            Hashtable parentRelTable = (Hashtable)busIDParentRelIDTable.get(busId);
            Iterator relIdKeySet = parentRelTable.keySet().iterator();
            while (relIdKeySet.hasNext()) {
                checkOperationStatus();

                String relId = (String)relIdKeySet.next();
                // A parent appearing in several relationships is added several times; contains is
                // unaffected by the repeats.
                latestRevsionOfParent.add((String)((Vector)parentRelTable.get(relId)).elementAt(0));
            }

        }

        Iterator objInfoKeySet = objectIDObjectInfoTable.values().iterator();

        while (objInfoKeySet.hasNext()) {
            Map objInfoMap = (Map)objInfoKeySet.next();

            String objectId = (String)objInfoMap.get("id");

            if (latestRevsionOfParent.contains(objectId)) {
                list.add(objInfoMap);
            }
        }

        return list;
    }

    /**
     * Groups the info maps by level and gives each one the logical ID of its child. It then goes
     * level by level from "1". At each level only entries whose child was accepted at the previous
     * level are kept, and these are reduced to the latest among the connected parents. The walk
     * stops at the first level with nothing left. Levels come from path sizes, so they run without
     * gaps from 1 upward.
     */
    private MapList filterLatestAmongConnected(Context context, HashMap objectIDObjectInfoTable)
            throws Exception
    {
        MapList latestAmongidWhereusedList = new MapList();
        Hashtable levelWiseWhereusedInfo = new Hashtable();

        ArrayList childBusIdList = new ArrayList();

        Iterator objInfoKeySet = objectIDObjectInfoTable.values().iterator();
        while (objInfoKeySet.hasNext()) {
            Map objInfoMap = (Map)objInfoKeySet.next();
            childBusIdList.add((String)objInfoMap.get("childId"));
        }

        // The logical IDs of all children are fetched in a single bulk call before the levels are
        // processed.
        Map childLidChildBusIDTable = this.objectIdentificationUtil.getLogicalIdListFromBusIdList(context, childBusIdList);

        checkOperationStatus();

        objInfoKeySet = objectIDObjectInfoTable.values().iterator();

        while (objInfoKeySet.hasNext()) {
            Map objInfoMap = (Map)objInfoKeySet.next();

            Object childLid = (String)childLidChildBusIDTable.get(objInfoMap.get("childId"));
            objInfoMap.put("childlid", childLid);

            String level = (String)objInfoMap.get("nlevel");

            if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
                this.logger.logDebug("[MCADWhereusedHelper:filterLatestAmongConnected]child lid: " + childLid);
                this.logger.logDebug("[MCADWhereusedHelper:filterLatestAmongConnected]child id : " + (String)objInfoMap.get("childId"));
                this.logger.logDebug("[MCADWhereusedHelper:filterLatestAmongConnected]level \t: " + level);
            }

            // Entries are grouped under their level string, such as "1" or "2", which is also the
            // key read in the loop below.
            if (levelWiseWhereusedInfo.containsKey(level)) {
                ((ArrayList)levelWiseWhereusedInfo.get(level)).add(objInfoMap);
            } else {
                ArrayList childList = new ArrayList();
                levelWiseWhereusedInfo.put(level, childList);
                childList.add(objInfoMap);
            }
        }

        ArrayList childInfoList = null;

        // Level 1 is checked against the start IDs. Each later level is checked against the parent
        // IDs accepted at the level before it.
        Set idForNextLevel = this.objectList;

        if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
            this.logger.logDebug("[MCADWhereusedHelper:filterLatestAmongConnected]Level Object Info Map: " + levelWiseWhereusedInfo);
        }


        for (int count = 1; count < levelWiseWhereusedInfo.keySet().size() + 1; count++) {
            childInfoList = (ArrayList)levelWiseWhereusedInfo.get(String.valueOf(count));

            // The filtered list replaces the group, so anything whose child was rejected earlier
            // drops out, along with everything above it.
            childInfoList = cleanLevelObjectInfoList(idForNextLevel, childInfoList);

            if (childInfoList.isEmpty()) {
                break;
            }

            if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
                this.logger.logDebug("[MCADWhereusedHelper:processBusIdParentRelidTable]id For Next Level: " + idForNextLevel);
            }

            // This call also rewrites childInfoList in place. It runs before
            // getLatestAmongInputBusid shrinks objectList, so the level 1 check uses the full
            // start set.
            idForNextLevel = getLatestAmongConnectedIdsForLevel(context, childInfoList);

            // Only the level 1 entries point at start objects, so only they are rewritten to name
            // the single chosen start ID.
            if (count == 1)
            {
                getLatestAmongInputBusid(context, this.objectList);

                String latestAmongInputBusid = (String)this.objectList.iterator().next();

                if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
                    this.logger.logDebug("[MCADWhereusedHelper:processBusIdParentRelidTable]Latest Among Input Busid: " + latestAmongInputBusid);
                }

                updateInformationForFirstLevelParent(context, latestAmongInputBusid, childInfoList);
            }

            if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
                this.logger.logDebug("[MCADWhereusedHelper:processBusIdParentRelidTable]First Level Information: " + childInfoList);
            }

            latestAmongidWhereusedList.addAll(childInfoList);
        }

        return latestAmongidWhereusedList;
    }

    /**
     * Reads the name and revision of inputBusid and makes every entry name it as the child, with
     * childRev set to "name revision". It then removes duplicate parent IDs while keeping the
     * first of each. The caller's list is changed in place, so ids P1, P2, P1 become P1, P2.
     */
    private void updateInformationForFirstLevelParent(Context context, String inputBusid, ArrayList childInfoList) throws Exception {
        StringList slist = new StringList();
        slist.add("id");
        slist.add("name");
        slist.add("revision");

        BusinessObjectWithSelectList olist = BusinessObject.getSelectBusinessObjectData(context, new String[] { inputBusid }, slist);

        BusinessObjectWithSelect tmpObj = (BusinessObjectWithSelect)olist.getElement(0);
        String childRev = tmpObj.getSelectData("name") + " " + tmpObj.getSelectData("revision");

        for (int i = 0; i < childInfoList.size(); i++) {
            Map infoMap = (Map)childInfoList.get(i);

            infoMap.put("childId", inputBusid);
            infoMap.put("childRev", childRev);
        }

        ArrayList newList = new ArrayList();
        ArrayList idTable = new ArrayList();
        for (int i = 0; i < childInfoList.size(); i++) {
            Map infoMap = (Map)childInfoList.get(i);
            String busId = (String)infoMap.get("id");
            if (!idTable.contains(busId)) {
                idTable.add(busId);
                newList.add(infoMap);
            }
        }

        childInfoList.clear();
        childInfoList.addAll(newList);
    }

    /**
     * Keeps, in their original order, the entries whose childId is in the given set, and returns
     * an empty list when none match.
     */
    private MapList cleanLevelObjectInfoList(Set childIDList, ArrayList childInfoList)
    {
        MapList acceptedInfoList = new MapList();

        for (int count = 0; count < childInfoList.size(); count++) {
            Map infoMap = (Map)childInfoList.get(count);
            String childID = (String)infoMap.get("childId");

            if (childIDList.contains(childID)) {
                acceptedInfoList.add(infoMap);
            }
        }

        return acceptedInfoList;
    }


    /**
     * Groups the entries by the logical ID of their child, which may be null, and asks generalUtil
     * for the latest among each group's parent IDs. A parent is kept when it appears among the
     * returned values, and it is emitted once for each distinct child in its group. For example,
     * children C1 and C2 that share a logical ID, with P2 kept, give two P2 entries, one naming C1
     * and one naming C2. The kept parent IDs are returned, and childInfoList is refilled in place.
     */
    private Set getLatestAmongConnectedIdsForLevel(Context context, ArrayList childInfoList)
            throws Exception
    {
        Set latestAmongRHSIdList = new HashSet();
        Map childLidRHSIdListMap = new HashMap();

        for (int count = 0; count < childInfoList.size(); count++) {
            Map infoMap = (Map)childInfoList.get(count);

            String childId = (String)infoMap.get("childlid");
            if (childLidRHSIdListMap.containsKey(childId)) {
                ((ArrayList)childLidRHSIdListMap.get(childId)).add(infoMap);
            } else {
                ArrayList idList = new ArrayList();
                childLidRHSIdListMap.put(childId, idList);
                idList.add(infoMap);
            }

        }

        // The caller's list is emptied at this point and refilled below with only the kept
        // entries.
        childInfoList.clear();

        Iterator childLidKeySet = childLidRHSIdListMap.keySet().iterator();

        if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
            this.logger.logDebug("[MCADWhereusedHelper:getLatestAmongConnectedIdsForLevel]Child lid Parent information: " + childLidRHSIdListMap);
        }

        while (childLidKeySet.hasNext()) {
            HashMap childInfoMap = new HashMap();
            ArrayList rhsIdInfoList = (ArrayList)childLidRHSIdListMap.get(childLidKeySet.next());
            HashSet rhsIdList = new HashSet();

            for (int count = 0; count < rhsIdInfoList.size(); count++) {
                Map infoMap = (Map)rhsIdInfoList.get(count);

                String rhsId = (String)infoMap.get("id");
                String childId = (String)infoMap.get("childId");
                String childRev = (String)infoMap.get("childRev");
                rhsIdList.add(rhsId);
                // Maps each child ID in the group to its label, so every kept parent can be copied
                // once for each child.
                childInfoMap.put(childId, childRev);
            }

            Hashtable latestAmongIDListFromInputIDList = this.generalUtil.getLatestAmongIds(context, rhsIdList);

            if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
                this.logger.logDebug("[MCADWhereusedHelper:getLatestAmongConnectedIdsForLevel]getLatestAmongIds: " + latestAmongIDListFromInputIDList);
            }

            checkOperationStatus();

            for (int count = 0; count < rhsIdInfoList.size(); count++) {
                Map infoMap = (Map)rhsIdInfoList.get(count);
                String rhsId = (String)infoMap.get("id");

                // Only the values of the returned table are checked, so a parent is kept whenever
                // any ID maps to it.
                if (latestAmongIDListFromInputIDList.containsValue(rhsId)) {
                    latestAmongRHSIdList.add(rhsId);

                    Iterator childKeySet = childInfoMap.keySet().iterator();
                    while (childKeySet.hasNext()) {
                        String childId = (String)childKeySet.next();
                        String childRev = (String)childInfoMap.get(childId);

                        Map tmpMap = new HashMap(infoMap);
                        tmpMap.put("childId", childId);
                        tmpMap.put("childRev", childRev);
                        childInfoList.add(tmpMap);
                    }
                }
            }
        }

        return latestAmongRHSIdList;
    }


    /**
     * Records each parent relationship of childID and then recurses into that parent. The level is
     * the current path size, so start S gives its parent P level "1", and P's parents get level
     * "2" while S and P are both on the path. A parent that is already on the path is recorded but
     * not expanded again, which stops cycles. The parent ID is taken from position 0 of each
     * vector and the relationship name from position 1.
     */
    private void processChild(Context context, String childID, String originalChildId, Hashtable busIdParentRelidTable, Hashtable childIdChildRevTable, HashMap nodeIdLevelTable, HashMap objecIdObjectInfoTable, String viewName, boolean flattenWhereused)
            throws Exception
    {
        Hashtable parentRelIdParentInfoTable = (Hashtable)busIdParentRelidTable.get(childID);
        Iterator parentRelIterator = parentRelIdParentInfoTable.keySet().iterator();

        while (parentRelIterator.hasNext()) {
            checkOperationStatus();

            String parentRelId = (String)parentRelIterator.next();
            Vector parentInfoVector = (Vector)parentRelIdParentInfoTable.get(parentRelId);

            String parentBusId = (String)parentInfoVector.elementAt(0);
            String relName = (String)parentInfoVector.elementAt(1);
            String level = null;

            if ((viewName != null) && (!viewName.equals("")) && (!viewName.equals("As-Built")) && (!viewName.equals("LatestAmongConnected")))
            {
                // Under a lateral view, the parent is replaced by its counterpart, and that
                // counterpart is what gets recorded and expanded.
                parentBusId = this.viewApplier.getRelatedLateralViewBusObjectID(context, parentBusId, viewName);
            }

            level = Integer.toString(this.alreadyExpandedNodesInPath.size());

            // a flattened list keeps one entry per parent, otherwise one per parent, child and relationship
            String hashKey = parentBusId;

            if (!flattenWhereused) {
                hashKey = hashKey + "|" + childID + "|" + relName;
            }

            // When flattening, a parent that is already recorded at a smaller level is skipped and
            // its ancestors are not walked from here, so the shallowest level is kept; an equal
            // level is overwritten.
            if ((flattenWhereused) && (nodeIdLevelTable.containsKey(parentBusId)) && (Integer.parseInt((String)nodeIdLevelTable.get(parentBusId)) < Integer.parseInt(level)))
            {
                continue;
            }

            Map id_nlevel_relType_relend = new HashMap(7);
            id_nlevel_relType_relend.put("id", parentBusId);
            id_nlevel_relType_relend.put("childId", childID);
            id_nlevel_relType_relend.put("nlevel", level);
            id_nlevel_relType_relend.put("childRev", childIdChildRevTable.get(childID));
            id_nlevel_relType_relend.put("relName", relName);
            id_nlevel_relType_relend.put("relEnd", "to");
            id_nlevel_relType_relend.put("rootId", originalChildId);
            objecIdObjectInfoTable.put(hashKey, id_nlevel_relType_relend);
            nodeIdLevelTable.put(hashKey, level);

            // Recursion only happens for parents that have their own entry in the table. Adding
            // the parent to the path before the call and removing it afterwards keeps levels and
            // the cycle check correct for its siblings.
            if ((busIdParentRelidTable.containsKey(parentBusId)) && (!this.alreadyExpandedNodesInPath.contains(parentBusId)))
            {
                this.alreadyExpandedNodesInPath.add(parentBusId);

                processChild(context, parentBusId, originalChildId, busIdParentRelidTable, childIdChildRevTable, nodeIdLevelTable, objecIdObjectInfoTable, viewName, flattenWhereused);

                this.alreadyExpandedNodesInPath.remove(parentBusId);
            }
        }

        // With the highest filter on, a node that has no parent relationships is a top node. Its
        // info map is looked up first under the key childID, which matches only when flattening,
        // and otherwise by scanning for an entry whose id is childID.
        if ((this.isFilterHighest) && (parentRelIdParentInfoTable.size() == 0)) {
            HashMap nodeInfo = (HashMap)objecIdObjectInfoTable.get(childID);
            Iterator nodeInfoIterator = objecIdObjectInfoTable.values().iterator();
            while ((nodeInfo == null) && (nodeInfoIterator.hasNext())) {
                HashMap candidateInfo = (HashMap)nodeInfoIterator.next();
                if (childID.equals(candidateInfo.get("id"))) {
                    nodeInfo = candidateInfo;
                }
            }
            // The root's label is written into the shared info map, which changes the entry in
            // objecIdObjectInfoTable as well.
            nodeInfo.put("childRev", childIdChildRevTable.get(originalChildId));
            this.highestNodeIDNodeInfoTable.put(childID, nodeInfo);
        }
    }


    /**
     * Sends one bulk select for every bus ID in the table and maps each ID to "name revision", so
     * name P100 and revision B give "P100 B". With the highest filter on, it also records each
     * ID's ActiveVersion from-side ID, skipping null results.
     */
    private Hashtable getChildIdChildRevTable(Context context, Set allIdsList)
            throws MatrixException, MCADException
    {
        Hashtable childIdChildRevTable = new Hashtable(allIdsList.size());

        String REL_ACTIVE_VERSION = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");

        String allIds[] = new String[allIdsList.size()];
        allIdsList.toArray(allIds);

        StringList sLselectable = new StringList(3);
        sLselectable.add("id");
        sLselectable.add("name");
        sLselectable.add("revision");

        if (this.isFilterHighest)
        {
            // This selectable is added only when the highest filter is on, because
            // cleanHighestNodeIDNodeInfoTable is the only code that reads the data it produces.
            sLselectable.add("to[" + REL_ACTIVE_VERSION + "]" + ".from.id");
        }

        BusinessObjectWithSelectList bObjSelectlist = BusinessObject.getSelectBusinessObjectData(context, allIds, sLselectable);
        BusinessObjectWithSelect bObjWSelect = null;

        for (int i = 0; i < bObjSelectlist.size(); i++)
        {
            bObjWSelect = (BusinessObjectWithSelect)bObjSelectlist.getElement(i);

            String Id = bObjWSelect.getSelectData("id");
            String childRev = bObjWSelect.getSelectData("name") + " " + bObjWSelect.getSelectData("revision");

            if (this.isFilterHighest) {
                String majorIDThroughTempObj = bObjWSelect.getSelectData("to[" + REL_ACTIVE_VERSION + "]" + ".from.id");

                if (majorIDThroughTempObj != null) {
                    this.idMajorThroughActiveVersionTable.put(Id, majorIDThroughTempObj);
                }
            }

            childIdChildRevTable.put(Id, childRev);
        }

        return childIdChildRevTable;
    }



    /**
     * For each version with a recorded major, acts only when the version is in the table with no
     * parents and its major is in the table with parents. In that case both the version and the
     * major are removed from the top nodes. For example, version V with no parents and major M
     * with one parent relationship remove V and M if they are present.
     */
    private void cleanHighestNodeIDNodeInfoTable(Hashtable busIdParentRelidTable)
    {
        Enumeration idkeys = this.idMajorThroughActiveVersionTable.keys();

        while (idkeys.hasMoreElements()) {
            String id = (String)idkeys.nextElement();

            String majorId = (String)this.idMajorThroughActiveVersionTable.get(id);
            Hashtable relIDParentInfoObj = (Hashtable)busIdParentRelidTable.get(id);
            Hashtable relIDParentInfoMajor = (Hashtable)busIdParentRelidTable.get(majorId);

            if (((relIDParentInfoObj == null) || (relIDParentInfoObj.size() != 0) || (relIDParentInfoMajor == null) || (relIDParentInfoMajor.size() == 0))) {
                continue;
            }

            if (this.highestNodeIDNodeInfoTable.containsKey(id)) {
                this.highestNodeIDNodeInfoTable.remove(id);
            }

            if (!this.highestNodeIDNodeInfoTable.containsKey(majorId)) {
                continue;
            }

            this.highestNodeIDNodeInfoTable.remove(majorId);
        }
    }


    private boolean isOperationCancelled()
    {
        return this.isOperationCancelled;
    }


    /**
     * Only "true", in any case, sets the flag, and any other value leaves it as it is. While the
     * flag is set, every call also cancels the expander.
     */
    public void setOperationStatusFromClient(String status)
    {
        if ("true".equalsIgnoreCase(status))
        {
            this.isOperationCancelled = true;
        }

        if (isOperationCancelled()) {
            this._objectExpander.cancelOperation();
        }
    }


    /**
     * When the operation has been cancelled, this logs the cancellation and creates the managed
     * exception IEF0002030016. Callers place it between steps so that a cancellation is noticed
     * there.
     */
    private void checkOperationStatus()
            throws MCADServerException
    {
        if (isOperationCancelled()) {
            if ((this.logger != null) && (this.localConfig.isTurnDebugOn())) {
                this.logger.logDebug("[MCADWhereusedHelper:checkOperationStatus]User cancelled the operation");
            }

            MCADServerException.createManagedException("IEF0002030016", this.serverResourceBundle
                    .getString("mcadIntegration.Server.Message.IEF0002030016"), null);
        }
    }


    /**
     * With more than one input, this asks for the latest among the whole set and takes the ID that
     * the set's first element, in iteration order, maps to. It validates that ID and replaces the
     * contents of the set with it. The caller passes objectList, so the field itself ends up
     * holding one ID. With zero or one inputs, the set is left unchanged.
     */
    private void getLatestAmongInputBusid(Context context, Set inputBusIds)
            throws Exception
    {
        if (inputBusIds.size() > 1)
        {
            Hashtable inputBusidToLatestAmongBusid = this.generalUtil.getLatestAmongIds(context, inputBusIds);

            Iterator itr = inputBusIds.iterator();
            String inputBusid = (String)itr.next();
            String latestAmongBusid = (String)inputBusidToLatestAmongBusid.get(inputBusid);

            String validBusid = this.generalUtil.getValidObjctId(context, latestAmongBusid);
            inputBusIds.clear();
            inputBusIds.add(validBusid);
        }
    }
}
