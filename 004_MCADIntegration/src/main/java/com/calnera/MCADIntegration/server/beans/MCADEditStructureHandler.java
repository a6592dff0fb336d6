/*
 * Edits a CAD product structure by connecting one fixed child object under a new parent, either as
 * a fresh child or by moving it away from the old parent end of an existing relationship. The
 * constructor resolves the integration from the child and loads the configuration, actual
 * attribute names and helper utilities that every later call reads. insert runs restriction checks
 * first, then validateForEdit and validateForReparent, and the first non-empty localized message
 * stops the edit before anything is written. Only after that does it mark or remove the old
 * connection and connect parent and child plus their version counterparts in one transaction,
 * followed by a structure update batch. Results come back as an error string, empty or null on
 * success, which the JSON wrappers turn into a result object carrying the physicalid kept in the
 * shared pidRel field.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.batchprocessor.MCADUpdateStructureBatchProcessorHandler;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Each instance is bound to one child object id given at construction. Calls overwrite shared
 * fields such as pidRel, objLocale and language, so a wrapper reads pidRel right after its own
 * insert call.
 */
public class MCADEditStructureHandler {

    // intialized once in object life cycle
    private String integrationName = null;
    /**
     * Id of the child that every insert, validation and relationship removal works on; set once by
     * the constructor and never changed.
     */
    private String childBusId = null;
    private IEFIntegAccessUtil integUtil = null;
    /**
     * Global configuration of the child's integration; it supplies feature restrictions,
     * relationship directions, major-type tests and the title-or-name display setting used in
     * every message.
     */
    private MCADGlobalConfigObject gco = null;
    private MCADServerResourceBundle i18NBundle = null;
    private MCADServerGeneralUtil generalUtil = null;
    /**
     * Cache shared by the utility objects built in the constructor and in removeRelation.
     */
    private IEFGlobalCache iefCache = null;

    // attribute names
    private String ATTR_REFERENCE_DESIGNATOR = null;
    /**
     * Actual name of the relationship attribute that holds NEW or DELETED; the where clause in
     * validateForEdit skips connections whose value is DELETED.
     */
    private String ATTR_REL_MODIFICATION_STATUS_IN_MATRIX = null;
    private String ATTR_SPATIAL_LOCATION = null;
    /**
     * Tree order attribute; inserts fill it with the value from
     * generateTreeOrderValueForLastPosition.
     */
    private String ATTR_TREE_ORDER = null;

    /**
     * Values written to the modification status attribute; insert removes an old connection
     * outright when it still carries NEW and only marks it DELETED otherwise.
     */
    public static final String DELETED = "deleted";
    public static final String NEW = "new";

    /**
     * Selectable keys used both to query objects and to read the values back from the returned
     * maps in validateForEdit.
     */
    private String LOGICAL_ID = "logicalid";
    private String PHYSICAL_ID = "physicalid";

    public static final String REPLACE_NOT_APPLICABLE = "REPLACE NOT APPLICABLE";
    public static final String MESSAGE = "MESSAGE";

    public static final String REPLACED_NODE_PATHS = "REPLACED NODE PATHS";
    /**
     * Utility used to resolve actual names of the modified flag attribute and other schema data,
     * and to set attributes on objects.
     */
    private MCADMxUtil util = null;
    private String language = null;
    /**
     * Physicalid of the parent-to-child connection made by the most recent insert; the wrappers
     * read it only when insert reported success.
     */
    private String pidRel = "";
    /**
     * Overwritten from the context's locale by most methods before they look up a message.
     */
    private Locale objLocale = null;
    private MCADServerResourceBundle serverResourceBundle = null;
    private String ATTR_TITLE = null;

    /**
     * Resolves the integration name from the child object, so every later call uses the
     * configuration of the child's integration. Schema attribute names are turned into their
     * actual names once here. gco, generalUtil and ATTR_TITLE are assigned only inside the try; on
     * failure a managed exception is created with a localized no-access message carrying the
     * integration name as its token.
     */
    public MCADEditStructureHandler(Context initializeParams, String childBusId) throws Exception {

        this.childBusId = childBusId;
        iefCache = new IEFGlobalCache();
        integUtil = new IEFIntegAccessUtil(initializeParams, i18NBundle, iefCache);
        this.integrationName = integUtil.getIntegrationName(initializeParams, childBusId);
        language = initializeParams.getLocale().getLanguage();
        i18NBundle = new MCADServerResourceBundle(language);
        util = new MCADMxUtil(initializeParams, i18NBundle, iefCache);
        // Messages from this bundle follow the session language, whereas i18NBundle follows the
        // language of the context locale read above.
        serverResourceBundle = new MCADServerResourceBundle(initializeParams.getSession().getLanguage());

        ATTR_REFERENCE_DESIGNATOR = integUtil.getActualNameForAEFData(initializeParams, "attribute_ReferenceDesignator");
        ATTR_REL_MODIFICATION_STATUS_IN_MATRIX = integUtil.getActualNameForAEFData(initializeParams,
                "attribute_RelationshipModificationStatusinMatrix");
        ATTR_SPATIAL_LOCATION = integUtil.getActualNameForAEFData(initializeParams, "attribute_SpatialLocation");
        ATTR_TREE_ORDER = integUtil.getActualNameForAEFData(initializeParams, "attribute_TreeOrder");

        try {
            // The simple configuration object supplies the type and name from which the full
            // global configuration object is loaded.
            IEFSimpleConfigObject initObject = IEFSimpleConfigObject.getSimpleGCO(initializeParams, integrationName);
            gco = new MCADConfigObjectLoader().createGlobalConfigObject(initializeParams, integUtil, initObject
                    .getTypeName(), initObject.getName());
            // initialize Global data
            generalUtil = new MCADServerGeneralUtil(initializeParams, gco, i18NBundle, iefCache);
            ATTR_TITLE = integUtil.getActualNameForAEFData(initializeParams, "attribute_Title");
        } catch (Exception ex) {
            Hashtable table = new Hashtable(1);
            table.put("INTEGRATION", integrationName);
            MCADServerException.createManagedException("StateFailed",
                    serverResourceBundle.getString("mcadIntegration.Server.Message.NoAccessToUserForIntegration",
                            table), null);

        }

    }

    /**
     * Wraps the three-argument reParent: an empty or null message gives result SUCCESS with
     * relAttributes.physicalid taken from pidRel, which insert has just set for the new
     * connection; any other message gives FAILURE with that message as text.
     */
    public JSONObject reParent(Context context, String parentId, String childPhysicalId, String tabName)
            throws Exception {

        JSONObject returnObject = new JSONObject();

        // Holds the error message returned by insert, not an id; empty or null means the move
        // succeeded.
        String physicalid = reParent(context, parentId, childPhysicalId);

        if (!MCADStringUtils.isNullOrEmpty(physicalid)) {
            returnObject.put("result", "FAILURE");
            returnObject.put("message", physicalid);
        } else {
            returnObject.put("result", "SUCCESS");
            JSONObject relObject = new JSONObject().put("physicalid", pidRel);
            returnObject.put("relAttributes", relObject);
        }
        return returnObject;
    }

    /**
     * Connects the child under parentId as a new connection whose attributes are exactly
     * relAttributes, instead of the defaults insert builds. allowMultipleRevs lets validateForEdit
     * accept a parent that already holds another revision of the child; the JSON shape matches the
     * reParent wrapper.
     */
    public JSONObject replace(Context context, String parentId, Map<String, String> relAttributes,
            boolean allowMultipleRevs) throws Exception {
        JSONObject returnObject = new JSONObject();

        String physicalid = insert(context, parentId, null, relAttributes, allowMultipleRevs);
        if (!MCADStringUtils.isNullOrEmpty(physicalid)) {
            returnObject.put("result", "FAILURE");
            returnObject.put("message", physicalid);
        } else {
            returnObject.put("result", "SUCCESS");
            JSONObject relObject = new JSONObject().put("physicalid", pidRel);
            returnObject.put("relAttributes", relObject);
        }
        return returnObject;
    }

    /**
     * Moves the child onto parentId from the relationship childPhysicalId; a null id turns this
     * into a plain new insert with default attributes. A second revision of the child under the
     * same parent is always refused here.
     */
    public String reParent(Context context, String parentId, String childPhysicalId) throws Exception {
        return insert(context, parentId, childPhysicalId, null, false);

    }

    /**
     * Returns an empty or null string on success, otherwise a localized message or an exception
     * message. A non-null existingPhysicalId means the child is moved from that relationship's old
     * parent end; null means a new connection, using replaceValue as the complete attribute map
     * when given. Every check runs before the first write, and the new connections, update stamps,
     * modified flags and batch updates share one transaction that is aborted on any exception.
     */
    public String insert(Context context, String parentId, String existingPhysicalId, Map<String, String> replaceValue,
            boolean allowMultipleRevs) throws Exception {

        // Default spatial location written on new connections when no replaceValue is given:
        // sixteen comma-separated values.
        String spatialLocationValue = "1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1";
        DomainObject parentObj = new DomainObject(parentId);
        parentObj.open(context);
        String parentType = parentObj.getTypeName();

        DomainObject childObj = new DomainObject(childBusId);
        childObj.open(context);
        String childType = childObj.getTypeName();

        // error message i.e HTML content if any thrown while performing the operation.
        String errorMsg = "";

        // Message lookups in this method use the locale of the passed context, not the language
        // captured at construction.
        objLocale = context.getLocale();
        language = objLocale.getLanguage();

        // Either restriction stops the edit before any object is touched; both cases share the
        // cannot-add-under-part message, filled with the parent's type, revision and title or
        // name.
        boolean isRestricted = gco.isFeatureForTypeRestricted(childType, "PRSDInsertAsChild");
        boolean isCATPart = gco.isFeatureForTypeRestricted(parentType, "PRSDInsertWhenParent");
        if (isRestricted || isCATPart) {
            Hashtable messageTokens = new Hashtable(4);
            messageTokens.put("CHILD_TYPE", childType);
            messageTokens.put("TYPE", parentObj.getTypeName());
            messageTokens.put("REVISION", parentObj.getRevision());
            if (gco.isObjectAndFileNameDifferent())
                messageTokens.put("TITLE", parentObj.getAttributeValues(context, ATTR_TITLE).getValue());
            else
                messageTokens.put("TITLE", parentObj.getName());
            String msg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",
                    objLocale, "PRSD.Message.OperationFail.CannotAddChildUnderCATPart");

            errorMsg = MCADMxUtil.replaceTokens(msg, messageTokens);
            return errorMsg;
        } else {
            // Active minor of the child, opened here and closed together with the other handles
            // after the transaction.
            BusinessObject childBusObj = integUtil.getActiveMinor(context, childObj);
            childBusObj.open(context);

            DomainObject relFromObjects = null;
            DomainObject parentMajor = null;
            // Validation checks ownership, state and duplicate revisions against the parent's
            // major, so a minor parent is replaced by its major here.
            if (integUtil.isMajorObject(context, parentId)) {
                parentMajor = parentObj;
            } else {
                parentMajor = new DomainObject(integUtil.getMajorObject(context, parentObj).getObjectId(context));
            }

            String refDesValues = null;
            String mxRel = null;

            DomainRelationship domRel = null;
            DomainObject majorInRel = null;
            String majorInReltId = null;
            boolean swapped = false;
            // Enter if it is PASTE EXISTING COMPONENT
            if (existingPhysicalId != null) {
                // When pasting an existing component, the old connection's type becomes the type
                // of the new connection, and its reference designator is used to find the matching
                // connection on the other version level.
                domRel = new DomainRelationship(existingPhysicalId);
                domRel.open(context);
                mxRel = domRel.getRelationshipType().getName();
                refDesValues = domRel.getAttributeValue(context, ATTR_REFERENCE_DESIGNATOR);
                // check linked from AEF Relationship (CAD)
                String cadrel = gco.getCADRelFromMxRel(mxRel);

                // With direction "to" the old parent is the from end and swapped is false; any
                // other direction sets swapped. Example: direction "to" gives swapped false, so
                // connectBusObjects later receives true as its direction flag.
                swapped = gco.getRelationshipDirection(cadrel).equalsIgnoreCase("to") ? false : true;

                // the old parent end of the existing relationship
                majorInRel = new DomainObject((gco.getRelationshipDirection(cadrel).equalsIgnoreCase("to") == true
                        ? domRel.getFrom() : domRel.getTo()).getObjectId(context));
                majorInRel.open(context);

                // Id of the old parent end exactly as stored, major or minor; validateForReparent
                // checks removal restriction, locks and baselines on this id.
                majorInReltId = majorInRel.getId(context);
                // get major if it is a minor
                if (integUtil.isMajorObject(context, majorInRel.getObjectId(context))) {
                    relFromObjects = majorInRel;
                } else {
                    relFromObjects = new DomainObject(integUtil.getMajorObject(context, majorInRel).getObjectId(
                            context));
                    relFromObjects.open(context);
                }
            }
            // validateForReparent runs only when validateForEdit passes, so the first failing rule
            // decides the message; both results count as success when null or empty.
            errorMsg = validateForEdit(context, parentMajor, relFromObjects, domRel, allowMultipleRevs);
            // relFromObjects holds the major of the old parent when reparenting, otherwise null

            if (MCADStringUtils.isNullOrEmpty(errorMsg))
                errorMsg = validateForReparent(context, parentId, majorInReltId, childType);
            if (!MCADStringUtils.isNullOrEmpty(errorMsg)) {
                return errorMsg;
            }

            String attrTreeOrderVal = null;
            String attrRefDesValue = null;
            // Attribute map for the new connection; every value must be non-null because the map
            // is copied into a Hashtable, which rejects null values.
            Map map = null;
            // Reparent: disconnect or mark the old relationship as deleted,
            // and connect the parent to the child with mod status new and an empty reference designator
            if (existingPhysicalId != null) {
                // The counterpart connection on the other version level is marked DELETED, found
                // by child name, child type, relationship type and the old reference designator.
                // When the old parent end is a major the search starts from its active minor,
                // otherwise from its major.
                if (integUtil.isMajorObject(context, majorInRel.getObjectId(context))) {
                    String oldParentMinor = integUtil.getActiveMinor(context, majorInRel).getObjectId(context);
                    String newChildMinor = childBusObj.getObjectId(context);
                    updateCorrespondingRelationships(context, oldParentMinor, swapped, mxRel, childObj.getTypeName(),
                            childObj.getName(), refDesValues, DELETED);
                } else {
                    String oldChildMajor = integUtil.getMajorObject(context, childObj).getObjectId(context);
                    updateCorrespondingRelationships(context, relFromObjects.getObjectId(context), swapped, mxRel,
                            childObj.getTypeName(), childObj.getName(), refDesValues, DELETED);

                }

                // The new connection copies every attribute of the old one, then gets an empty
                // reference designator, status NEW and a tree order at the last position.
                map = domRel.getAttributeMap(context);
                map.put(ATTR_REFERENCE_DESIGNATOR, "");
                map.put(ATTR_REL_MODIFICATION_STATUS_IN_MATRIX, NEW);
                attrTreeOrderVal = MCADServerGeneralUtil.generateTreeOrderValueForLastPosition();
                map.put(ATTR_TREE_ORDER, attrTreeOrderVal);
                // Disconnect logic
                attrRefDesValue = domRel.getAttributeValue(context, ATTR_REL_MODIFICATION_STATUS_IN_MATRIX);
                // A NEW connection is disconnected together with its counterpart between the old
                // parent's active minor and a version of the child, while any other status keeps
                // the connection in place for later synchronization.
                if (attrRefDesValue.equalsIgnoreCase(NEW)) {
                    // relationship is still new, so just remove it
                    removeRelation(context, majorInRel.getObjectId(context), existingPhysicalId, childBusId);
                } else {

                    // mark the old relationship as deleted
                    domRel.setAttributeValue(context, ATTR_REL_MODIFICATION_STATUS_IN_MATRIX, DELETED);

                    String fromMajorId = majorInRel.getObjectId(context);
                    // The old parent end's update stamp changes only when the configuration lists
                    // deletechild as a modification event.
                    if (gco.isModificationEvent("deletechild")) {
                        integUtil.modifyUpdateStamp(context, fromMajorId);
                    }

                    // set modified in Matrix attr to true
                    String fMinoridphase = integUtil.getActiveMinor(context, majorInRel).getObjectId(context);
                    // Both the old parent end and its active minor get the modified flag set to
                    // true.
                    BusinessObject busfromMajor = new BusinessObject(majorInReltId);
                    BusinessObject busfromMinor = new BusinessObject(fMinoridphase);
                    final String ATTR_MODIFIEDINMATRIX = util.getActualNameForAEFData(context,
                            "attribute_ModifiedinMatrix");
                    util.setAttributeOnBusObject(context, busfromMajor, ATTR_MODIFIEDINMATRIX, "true");
                    util.setAttributeOnBusObject(context, busfromMinor, ATTR_MODIFIEDINMATRIX, "true");
                }
            } else {
                // A fresh insert always uses the CAD subcomponent relationship, with swapped
                // derived from its configured direction exactly as for a paste.
                String parentCADType = integUtil.getCADTypeForBO(context, parentObj);
                mxRel = generalUtil.getActualNameForAEFData(context, "relationship_CADSubComponent");
                String cadrel = gco.getCADRelFromMxRel(mxRel);
                swapped = gco.getRelationshipDirection(cadrel).equalsIgnoreCase("to") ? false : true;

                // A given replaceValue replaces all defaults, so no status, spatial location or
                // tree order is added to it.
                if (replaceValue == null) {
                    map = new HashMap(3);
                    map.put(ATTR_REL_MODIFICATION_STATUS_IN_MATRIX, NEW);
                    map.put(ATTR_SPATIAL_LOCATION, spatialLocationValue);
                    String orderVal = MCADServerGeneralUtil.generateTreeOrderValueForLastPosition();
                    attrTreeOrderVal = orderVal;
                    map.put(ATTR_TREE_ORDER, orderVal);
                } else {
                    map = replaceValue;
                }
            }

            try {
                // The transaction covers everything from the first connection to the batch
                // updates; an exception aborts it and its message becomes the return value.
                ContextUtil.startTransaction(context, true);
                Hashtable table = new Hashtable(map.size());
                table.putAll(map);
                // Selectables returned by connectBusObjects; the first connection's physicalid is
                // read from that result.
                List list = new ArrayList();
                list.add("id");
                list.add("physicalid");

                // cadid is the parent exactly as passed, major or minor, and cadid_phase is its
                // active minor.
                String cadid = parentObj.getObjectId(context);
                String cadid_phase = integUtil.getActiveMinor(context, parentObj).getObjectId(context);
                // Connects the parent as given to the child fixed at construction, using the
                // relationship type chosen above and !swapped as direction flag; the new
                // connection's physicalid is kept in pidRel for the JSON wrappers.
                pidRel = integUtil.connectBusObjects(context, cadid, childBusId, mxRel, !swapped, table, null,
                        list).getString("physicalid");
                // The logical id of this connection is read with a print command and handed to the
                // minor-level connection below, so both connections share it.
                String logicalid = MqlUtil.mqlCommand(context, "print connection " + pidRel
                        + " select logicalid dump");

                String prmLogicalId = logicalid;
                String srcPID;
                String tgtPID;
                // The new parent's update stamp changes only when addchild is a configured
                // modification event.
                if (gco.isModificationEvent("addchild")) {
                    integUtil.modifyUpdateStamp(context, parentId);
                }

                // major parent type: connect the minors too, otherwise connect the majors
                if (gco.isMajorType(parentObj.getTypeName())) {
                    // The counterpart joins the parent's active minor to the child's active minor,
                    // with the same attributes and the first connection's logical id.
                    String childMinor = integUtil.getActiveMinor(context, childObj).getObjectId(context);
                    srcPID = cadid_phase;
                    tgtPID = childMinor;

                    Hashtable rels = new Hashtable();
                    rels.put(LOGICAL_ID, prmLogicalId);

                    integUtil.connectBusObjects(context, srcPID, tgtPID, mxRel, !swapped, table, rels, list);
                } else {
                    // connect Major to Major
                    String childMajor = integUtil.getMajorObject(context, childObj).getObjectId(context);
                    // For a parent that is not a major type the counterpart joins the parent's
                    // major to the child's major, without a shared logical id.
                    srcPID = parentMajor.getObjectId(context);
                    tgtPID = childMajor;
                    integUtil.connectBusObjects(context, srcPID, tgtPID, mxRel, !swapped, table, null, list);
                }
                BusinessObject busfromMajor = new BusinessObject(cadid);
                BusinessObject busfromMinor = new BusinessObject(cadid_phase);
                // set modified in Matrix attr to true
                final String ATTR_MODIFIEDINMATRIX = util.getActualNameForAEFData(context,
                        "attribute_ModifiedinMatrix");
                util.setAttributeOnBusObject(context, busfromMajor, ATTR_MODIFIEDINMATRIX, "true");
                util.setAttributeOnBusObject(context, busfromMinor, ATTR_MODIFIEDINMATRIX, "true");
                // errorMsg is empty or null here since validation would have returned earlier; the
                // batch handler refreshes the new parent's structure and, when moving, the old
                // parent's major structure.
                if (MCADStringUtils.isNullOrEmpty(errorMsg)) {
                    MCADUpdateStructureBatchProcessorHandler crawler = new MCADUpdateStructureBatchProcessorHandler(
                            context, parentId, null, integrationName, "");
                    crawler.execute();
                    // the old parent exists only when reparenting
                    if (relFromObjects != null) {
                        crawler = new MCADUpdateStructureBatchProcessorHandler(context,
                                relFromObjects.getObjectId(context), null, integrationName, "");
                        crawler.execute();
                    }
                }

                ContextUtil.commitTransaction(context);
            } catch (Exception e) {
                // Any failure inside the transaction turns into the returned message instead of
                // propagating to the caller.
                errorMsg = e.getMessage();
                ContextUtil.abortTransaction(context);
            }

            childObj.close(context); // Closed

            parentObj.close(context); // closed

            parentMajor.close(context); // closed

            childBusObj.close(context); // closed

            // These handles exist only when a relationship was moved; on a fresh insert they are
            // null.
            if (existingPhysicalId != null) {
                domRel.close(context);
                relFromObjects.close(context);
                majorInRel.close(context);
            }
            // Empty or null when the edit succeeded, otherwise the message to show.
            return errorMsg;
        }
    }

    /**
     * Returns a localized message when the object's active version has at least one
     * design-baseline connection, otherwise an empty string. The active version id is the first
     * value of the active-version select, whether it arrives as a list or as a single string; the
     * check then reads the physicalids at the far end of that version's design-baseline
     * connections.
     */
    private String isSnapshotConnected(Context context, String objId1) throws Exception {
        String message = "";
        String SEL_ACTIVE_VERSION_BUS_ID = "from[Active Version].to.id";

        StringList tempObjSelects = new StringList(1);
        tempObjSelects.addElement(SEL_ACTIVE_VERSION_BUS_ID);

        DomainObject bObj = new DomainObject();
        bObj.setId(objId1);

        Map meObjMap = bObj.getInfo(context, tempObjSelects);
        Object obj = meObjMap.get(SEL_ACTIVE_VERSION_BUS_ID);

        String childUniqueId = "";

        if (obj instanceof StringList) {
            StringList strLst = (StringList) obj;
            childUniqueId = (String) strLst.get(0);
        }
        if (obj instanceof String) {
            childUniqueId = (String) obj;
        }

        String SEL_REVISION_LINK = "from[" + util.getActualNameForAEFData(context, "relationship_DesignBaseline")
                + "].to.physicalid";
        StringList rlinkSelectList = new StringList(1);
        rlinkSelectList.addElement(SEL_REVISION_LINK);
        StringList selectList = new StringList();
        String[] objectId = new String[1];
        objectId[0] = childUniqueId;
        BusinessObjectWithSelectList revObjs = BusinessObject
                .getSelectBusinessObjectData(context, objectId, rlinkSelectList);
        BusinessObjectWithSelect sel = null;
        // Only one id is queried, so the loop keeps the select list of that single result.
        for (int i = 0; i < revObjs.size(); i++) {
            sel = (BusinessObjectWithSelect) revObjs.getElement(i);
            selectList = sel.getSelectDataList(SEL_REVISION_LINK);
        }
        // Any baseline target at all blocks the edit; the message names the object passed in, not
        // its active version.
        if (null != selectList && !selectList.isEmpty()) {

            BusinessObject object = new BusinessObject(objId1);
            object.open(context);
            Hashtable messageTokens = null;
            objLocale = context.getLocale();
            language = objLocale.getLanguage();
            messageTokens = new Hashtable();
            messageTokens.put("TYPE", object.getTypeName());
            messageTokens.put("REVISION", object.getRevision());
            // Title or Name as per OE setting
            if (gco.isObjectAndFileNameDifferent())
                messageTokens.put("TITLE", object.getAttributeValues(context, ATTR_TITLE).getValue());
            else
                messageTokens.put("TITLE", object.getName());
            object.close(context);

            String msg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",
                    objLocale, "PRSD.Message.OperationFail.SnapshotIsConnected");
            message = MCADMxUtil.replaceTokens(msg, messageTokens);
        }
        return message;

    }

    /**
     * Runs the checks in a fixed order, each after the first only while no message exists: removal
     * restriction of the old parent end, lock on the old parent end, lock on the new parent,
     * baseline on the new parent, then baseline on the old parent end. A null or empty old parent
     * id, as on a fresh insert, makes every old-parent check pass. type is the child type used as
     * message token, and each intermediate result is printed to standard output.
     */
    private String validateForReparent(Context context, String parent, String oldParentMajor, String type)
            throws Exception {
        String errorMsg = "";
        if (errorMsg.equals("")) {
            // refusing paste if Restricted to RemoveINstancWhenParent
            errorMsg = operationRestrictedWhenParent(context, oldParentMajor, type);
        }
        System.out.println(errorMsg);
        System.out.println("oldParentMajor *********** " + oldParentMajor);
        // old parent must not be locked by another user
        if (errorMsg.equals(""))
            errorMsg = isLockedByOtherUser(context, oldParentMajor);
        System.out.println(errorMsg);

        System.out.println("newParentMajor *********** " + parent);

        // new parent must not be locked by another user
        if (errorMsg.equals(""))
            errorMsg = isLockedByOtherUser(context, parent);
        System.out.println(errorMsg);

        if (errorMsg.equals("") && !MCADStringUtils.isNullOrEmpty(parent)) {
            errorMsg = isSnapshotConnected(context, parent);
        }
        System.out.println(errorMsg);

        if (errorMsg.equals("") && !MCADStringUtils.isNullOrEmpty(oldParentMajor)) {
            errorMsg = isSnapshotConnected(context, oldParentMajor);
        }
        System.out.println(errorMsg);

        return errorMsg;
    }

    /**
     * Returns a message when the object is locked by a user whose name differs from the context
     * user; a null or empty id or a lock held by the context user returns empty. A MatrixException
     * while reading the object returns its message, so an unreadable object also stops the edit.
     */
    private String isLockedByOtherUser(Context context, String objId) {

        String message = "";
        if (UIUtil.isNullOrEmpty(objId)) {
            return "";
        }
        try {
            BusinessObject object = new BusinessObject(objId);
            object.open(context);
            String name = object.getName();
            boolean isLocked = object.isLocked(context);
            Hashtable messageTokens = null;
            objLocale = context.getLocale();
            language = objLocale.getLanguage();
            if (isLocked) {
                String locker = object.getLocker(context).getName();
                // The locker's name is compared ignoring case, so differently cased spellings of
                // the current user still pass.
                if (!locker.equalsIgnoreCase(context.getUser())) {
                    messageTokens = new Hashtable();
                    messageTokens.put("TYPE", object.getTypeName());
                    messageTokens.put("REVISION", object.getRevision());
                    messageTokens.put("USERNAME", locker);
                    // Title or Name as per OE setting
                    if (gco.isObjectAndFileNameDifferent())
                        messageTokens.put("TITLE", object.getAttributeValues(context, ATTR_TITLE)
                                .getValue());
                    else
                        messageTokens.put("TITLE", object.getName());

                    String msg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",
                            objLocale, "PRSD.Message.OperationFail.LockedByOtherPerson");
                    message = MCADMxUtil.replaceTokens(msg, messageTokens);
                }
            }
            object.close(context);
        } catch (MatrixException e) {
            e.printStackTrace();
            message = e.getMessage();
        }
        return message;
    }

    /**
     * Returns a message when the object's type is restricted for the remove-instance-when-parent
     * feature, with the child type in the CHILD_TYPE token; a null or empty id passes. Reading
     * failures return the exception message, which also stops the edit.
     */
    private String operationRestrictedWhenParent(Context context, String objId, String type) {

        String message = "";
        if (UIUtil.isNullOrEmpty(objId)) {
            return "";
        }
        try {

            BusinessObject object = new BusinessObject(objId);
            object.open(context);
            String name = object.getName();
            Hashtable messageTokens = null;
            objLocale = context.getLocale();
            language = objLocale.getLanguage();
            String restrictedType = object.getTypeName();
            boolean isRestricted = gco.isFeatureForTypeRestricted(restrictedType, "PRSDRemoveInstanceWhenParent");
            if (isRestricted) {
                messageTokens = new Hashtable();
                messageTokens.put("TYPE", restrictedType);
                messageTokens.put("REVISION", object.getRevision());
                messageTokens.put("CHILD_TYPE", type);
                // Title or Name as per OE setting
                if (gco.isObjectAndFileNameDifferent())
                    messageTokens.put("TITLE", object.getAttributeValues(context, ATTR_TITLE).getValue());
                else
                    messageTokens.put("TITLE", object.getName());

                String msg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",
                        objLocale, "PRSD.Message.OperationFail.CannotRemoveChildFromParent");
                message = MCADMxUtil.replaceTokens(msg, messageTokens);
            }

            object.close(context);
        } catch (MatrixException e) {
            e.printStackTrace();
            message = e.getMessage();
        }
        return message;
    }

    /**
     * Disconnects relId and its counterpart on the minor level, returning false instead of
     * throwing when any step fails. The counterpart is found by expanding the active minor of
     * major one level along relId's relationship type, in the direction given by which end of
     * relId major sits on, and taking the connection whose far end is one of the child's version
     * objects.
     */
    public boolean removeRelation(Context context, String major, String relId, String childId) throws Exception {

        boolean success = true;
        try {
            MCADMxUtil Mxutil = new MCADMxUtil(context, i18NBundle, iefCache);
            BusinessObject boChild = new BusinessObject(childId);
            String attr_rel_status_dd = Mxutil.getActualNameForAEFData(context,
                    "attribute_RelationshipModificationStatusinMatrix");

            String[] objectId = new String[1];
            objectId[0] = childId;

            String[] childminor = Mxutil.getAllVersionObjects(context, objectId, false);

            boolean swap = false;
            boolean expand = false;
            DomainRelationship domRel = DomainRelationship.newInstance(context, relId);

            StringList relSelects = new StringList(2);
            relSelects.addElement("name[connection]");
            relSelects.addElement("from.id[connection]");
            Hashtable info1 = domRel.getRelationshipData(context, relSelects);

            StringList mxrellist = (StringList) info1.get("name[connection]");
            StringList cadids = (StringList) info1.get("from.id[connection]");

            String mxrel = (String) mxrellist.get(0);
            String cadFrompid = (String) cadids.get(0);

            // swap is passed as the to-side flag and expand as the from-side flag of
            // getRelatedObjects. Example: relId running from major gives swap false and expand
            // true; running from the child gives the reverse; if neither end matches, both stay
            // false.
            if (cadFrompid.equalsIgnoreCase(major)) {
                swap = false;
                expand = true;
            } else if (cadFrompid.equalsIgnoreCase(childId)) {
                swap = true;
                expand = false;
            }

            Map map = Mxutil.getActiveMinorUpdated(context, new BusinessObject(major), null);
            String cadChildMinorId = (String) map.get("KEY_ACTIVEMINORID");
            StringList objSelects = new StringList(1);
            objSelects.add("id");

            StringList relSelects1 = new StringList(1);
            relSelects1.addElement("id[connection]");

            DomainObject domObj = DomainObject.newInstance(context, cadChildMinorId);

            MapList ml = domObj.getRelatedObjects(context, mxrel, "*", objSelects, relSelects1, swap, expand,
                    (short) 1, null, null, 0);
            String minorObjectId = null;
            String relId1 = null;
            // If several related objects match a child version, the last match wins because the
            // break leaves only the inner loop.
            for (int i = 0; i < ml.size(); i++) {

                Map map1 = (Map) ml.get(i);
                minorObjectId = (String) map1.get("id");
                for (int j = 0; j < childminor.length; j++) {
                    if (minorObjectId.equals(childminor[j])) {
                        relId1 = (String) map1.get("id[connection]");
                        break;
                    }
                }
            }
            // relId is disconnected first; a failure there skips the counterpart and returns
            // false.
            if (relId != null) {
                DomainRelationship.disconnect(context, relId);
            }
            if (relId1 != null) {
                DomainRelationship.disconnect(context, relId1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Same as reParent with no existing relationship: connects the child under parentId as a new
     * child with default attributes.
     */
    public String insertExisting(Context context, String parentId) throws Exception {
        return reParent(context, parentId, null);
    }

    /**
     * Among parentObject's direct connections of the given type, finds the first whose far object
     * matches childName and childType ignoring case and whose reference designator equals
     * refDesignator exactly, and writes status into its modification status attribute. At most one
     * connection changes; when the expansion yields nothing or nothing matches, nothing is
     * written. The expansion direction is "from" when isForward is true and "to" otherwise.
     */
    private void updateCorrespondingRelationships(Context context, String parentObject, boolean isForward,
            String mxRelationshipName, String childType, String childName, String refDesignator, String status)
            throws MatrixException {

        // relationship and direction to expand the parent with
        Hashtable relAndDirMapByParent = new Hashtable(1);
        relAndDirMapByParent.put(mxRelationshipName, isForward ? "from" : "to");
        // Get all the ojects related to parent
        StringList extraIOObjSelectables = new StringList(4);
        extraIOObjSelectables.add("type");
        extraIOObjSelectables.add("name");
        extraIOObjSelectables.add("id");

        // Get the relationship details
        StringList extraIORelSelectables = new StringList(2);
        extraIORelSelectables.add("type");
        extraIORelSelectables.add("attribute[" + ATTR_REFERENCE_DESIGNATOR + "]");
        IEFSimpleObjectExpander expander = new IEFSimpleObjectExpander(new String[] { parentObject },
                relAndDirMapByParent, extraIOObjSelectables, extraIORelSelectables, (short) 1);
        expander.expandInputObjects(context);

        // List of related object for parent;
        HashMap infoList = expander.getRelidChildBusIdList(parentObject);

        String relid = null;

        BusinessObjectWithSelect boFromInfo = null;
        RelationshipWithSelect rboInfo = null;

        if (infoList != null) {
            String childid = null;
            String info = null;
            // The map is keyed by connection id with the far object id as value; HashMap order is
            // not defined, so with two identical candidates either one may be marked.
            for (Iterator iterator = infoList.keySet().iterator(); iterator.hasNext();) {

                relid = (String) iterator.next();
                childid = (String) infoList.get(relid);

                rboInfo = expander.getRelationshipWithSelect(relid);
                boFromInfo = expander.getBusinessObjectWithSelect(childid);
                info = (String) boFromInfo.getSelectData("name");
                String s1 = (String) boFromInfo.getSelectData("type");
                String s2 = (String) rboInfo.getSelectData("type");
                String s3 = (String) rboInfo.getSelectData("attribute[" + ATTR_REFERENCE_DESIGNATOR + "]");

                if (info.equalsIgnoreCase(childName) && s1.equalsIgnoreCase(childType)
                        && s2.equals(mxRelationshipName) && s3.equals(refDesignator)) {
                    DomainRelationship domrelnew = new DomainRelationship(relid);
                    domrelnew.open(context);
                    domrelnew.setAttributeValue(context, ATTR_REL_MODIFICATION_STATUS_IN_MATRIX, status);
                    domrelnew.close(context);
                    break;
                }
            }
        }
    }

    /**
     * Returns the first failing rule's localized message, or null when every rule passes.
     * parentObject is the new parent's major; relidsBusinessObjectList is the old parent's major
     * and boFromRelsToCheck the old connection, both null for a fresh insert. Rules run in order:
     * different old and new parent, no self reference, assembly-like parent, no second revision
     * unless allowed, parent not already below the child, supported relationship type, no
     * drawings, then ownership and finalized state of both parents.
     */
    private String validateForEdit(Context context, BusinessObject parentObject,
            BusinessObject relidsBusinessObjectList, DomainRelationship boFromRelsToCheck, boolean allowMultipleRevs)
            throws MCADException, MatrixException {
        final String type = integUtil.getCADTypeForBO(context, parentObject);

        BusinessObject childObj = new BusinessObject(childBusId);
        childObj.open(context);
        String childType = childObj.getTypeName();

        if (boFromRelsToCheck != null) {
            if (parentObject.getObjectId(context).equals(relidsBusinessObjectList.getObjectId(context))) {
                return i18NBundle.getString("mcadIntegration.Server.Message.CannotselectSameParent");
            }
        }

        if (compareCADObjects(context, parentObject, childObj)) {
            return i18NBundle.getString("mcadIntegration.Server.Message.CannotCreateSelfReference");
        }
        // Don't allow to edit IF parent type is not assembly like
        if (!gco.isTypeOfClass(type, "TYPE_ASSEMBLY_LIKE")) {
            Hashtable messageTokens = new Hashtable(4);
            parentObject.open(context);
            objLocale = context.getLocale();
            language = objLocale.getLanguage();
            messageTokens.put("CHILD_TYPE", childType);
            messageTokens.put("TYPE", parentObject.getTypeName());
            messageTokens.put("REVISION", parentObject.getRevision());
            // Title or Name as per OE setting
            if (gco.isObjectAndFileNameDifferent())
                messageTokens.put("TITLE", parentObject.getAttributeValues(context, ATTR_TITLE).getValue());
            else
                messageTokens.put("TITLE", parentObject.getName());

            String msg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",
                    objLocale, "PRSD.Message.OperationFail.CannotAddChildUnderCATPart");
            return MCADMxUtil.replaceTokens(msg, messageTokens);
        }

        StringList list = new StringList(2);

        String strRelAttribute = "relationship_CADSubComponent";
        // adding logical id
        String fPHYSICALID_PARENT_SIDE = LOGICAL_ID;
        list.add(fPHYSICALID_PARENT_SIDE);
        list.add(PHYSICAL_ID);

        // Connections already marked DELETED are skipped, so a child whose earlier connection was
        // only marked deleted does not count as connected.
        String whereClause = "attribute["
                + util.getActualNameForAEFData(context, "attribute_RelationshipModificationStatusinMatrix")
                + "]!="
                + DELETED
                + "";

        DomainObject domObj = new DomainObject(parentObject);
        MapList listExisitingRels = new MapList();

        // The listing runs under a pushed context, and the flag makes the finally block pop only a
        // context that was actually pushed.
        boolean isPushContext = false;
        try {
            ContextUtil.pushContext(context);
            isPushContext = true;
            String strRelAttribute_actual = util.getActualNameForAEFData(context, strRelAttribute);
            listExisitingRels = domObj.getRelatedObjects(context, strRelAttribute_actual, "*", list, null, false, true,
                    (short) 1, "", whereClause, null, null, null);

        } finally {
            if (isPushContext)
                ContextUtil.popContext(context);

        }

        Map rels = null;
        Map currentRels = null;
        Iterator iterator = listExisitingRels.iterator();
        DomainObject domChildObj = new DomainObject(childObj);

        currentRels = domChildObj.getInfo(context, list);
        String currentLogicalID = (String) currentRels.get(fPHYSICALID_PARENT_SIDE);
        String currentPhysicalID = (String) currentRels.get(PHYSICAL_ID);

        String relidString = "";
        String type1 = "";

        // Example: the child has logicalid L and physicalid P2; a connected object with L and P1
        // counts as another revision and is refused unless allowMultipleRevs, while one with L and
        // P2 is the child itself and passes.
        while (iterator.hasNext()) {
            rels = (Map) iterator.next();
            relidString = (String) rels.get(fPHYSICALID_PARENT_SIDE);
            type1 = (String) rels.get(PHYSICAL_ID);

            if (UIUtil.isNotNullAndNotEmpty(relidString) && relidString.equals(currentLogicalID)
                    && !currentPhysicalID.equals(type1)) {
                if (!allowMultipleRevs) // another revision of the child is already connected
                {
                    Hashtable map = new Hashtable(2);
                    if (gco.isObjectAndFileNameDifferent()) {
                        map.put("PARENT_NAME", parentObject.getAttributeValues(context, ATTR_TITLE).getValue());
                        map.put("CHILD_NAME", childObj.getAttributeValues(context, ATTR_TITLE).getValue());
                    } else {
                        map.put("PARENT_NAME", parentObject.getName());
                        map.put("CHILD_NAME", childObj.getName());
                    }
                    return i18NBundle.getString(
                            "mcadIntegration.Server.Message.CannotAddMultipleRevsOfSameComponent", map);
                }
            }
        }

        // without an existing relationship the parent must not already be below the child
        if (boFromRelsToCheck == null) {
            DomainObject inputBus = DomainObject.newInstance(context, childBusId);
            BusinessObject stucturePBus = new BusinessObject(childBusId);
            String sequenceType = integUtil.getCADTypeForBO(context, stucturePBus);
            // Only an assembly-like child can hold the parent below it, so other CAD types skip
            // the expansion; it uses recursion level 0 and matches the parent by name and type in
            // the object where clause.
            if (gco.isTypeOfClass(sequenceType, "TYPE_ASSEMBLY_LIKE")) {
                String relAttName = util.getActualNameForAEFData(context, "relationship_CADSubComponent");
                MapList ml1 = inputBus.getRelatedObjects(context, relAttName, "*", null, null, false, true, (short) 0,
                        "name == '" + parentObject.getName() + "'" + " && type == '" + parentObject.getTypeName() + "'",
                        null, null, null, null);

                if (ml1 != null && ml1.size() != 0) {
                    return i18NBundle.getString("mcadIntegration.Server.Message.CannotAddParentAsChild");
                }
            }
        }

        // When moving, the old connection must be of the CAD subcomponent type; its type and the
        // old parent's name fill the message.
        if (boFromRelsToCheck != null) {
            String actualNameForCADSubComponentRel = integUtil.getActualNameForAEFData(context,
                    "relationship_CADSubComponent");
            if (!boFromRelsToCheck.getRelationshipType().getName().equals(actualNameForCADSubComponentRel)) {
                Hashtable messageTokens = new Hashtable(2);
                messageTokens.put("REL_NAME", boFromRelsToCheck.getRelationshipType().getName());
                messageTokens.put("PARENT_NAME", relidsBusinessObjectList.getName());
                return i18NBundle.getString("mcadIntegration.Server.Message.RelationshipUnsupportedForStructureEdit",
                        messageTokens);
            }
        }

        String[] bSelectedVal = { "type_MCADDrawing", "type_MCADVersionedDrawing" };
        // A drawing can be neither the child nor, when moving, the old parent major.
        if (isDrawing(context, childObj.getTypeName())) {
            Hashtable messageTokens = new Hashtable(2);
            messageTokens.put("NAME", childObj.getName());
            return i18NBundle.getString("mcadIntegration.Server.Message.InvalidChild", messageTokens);
        }

        if (relidsBusinessObjectList != null && isDrawing(context, relidsBusinessObjectList.getTypeName())) {
            Hashtable messageTokens = new Hashtable(2);
            messageTokens.put("TYPE_NAME", childObj.getName());
            return i18NBundle.getString("mcadIntegration.Server.Message.CannotRemoveFromType",
                    messageTokens);
        }
        // to check Ownership of the new parent
        String failuerMessage = validateParentOwnership(context, parentObject);
        if (!MCADStringUtils.isNullOrEmpty(failuerMessage)) {
            return failuerMessage;
        }

        // to check Ownership of the from object of the relationship that has been
        // deleted for parent
        failuerMessage = validateParentOwnership(context, relidsBusinessObjectList);
        if (!MCADStringUtils.isNullOrEmpty(failuerMessage)) {
            return failuerMessage;
        }

        // to check State of the new parent
        failuerMessage = validateParentState(context, parentObject);
        if (!MCADStringUtils.isNullOrEmpty(failuerMessage)) {
            return failuerMessage;
        }

        // to check State of the from object of the relationship that has been deleted
        // for parent
        failuerMessage = validateParentState(context, relidsBusinessObjectList);
        if (!MCADStringUtils.isNullOrEmpty(failuerMessage)) {
            return failuerMessage;
        }

        // Reached only when all rules passed, so failuerMessage is null here, which insert treats
        // as success.
        childObj.close(context);
        return failuerMessage;
    }

    /**
     * Returns a message when the object's owner name differs, case-sensitively, from the context
     * user; a null object or a matching owner returns null.
     */
    private String validateParentOwnership(Context context, BusinessObject busobject)
            throws MCADException, MatrixException {

        String message = null;
        objLocale = context.getLocale();
        language = objLocale.getLanguage();
        if ((busobject != null) && (!busobject.getOwner(context).getName().equals(context.getUser()))) {

            Hashtable messageTokens = new Hashtable(4);
            messageTokens.put("TYPE", busobject.getTypeName());
            messageTokens.put("REVISION", busobject.getRevision());
            messageTokens.put("USERNAME", busobject.getOwner(context).getName());
            // Title or Name as per OE setting
            if (gco.isObjectAndFileNameDifferent())
                messageTokens.put("TITLE", busobject.getAttributeValues(context, ATTR_TITLE).getValue());
            else
                messageTokens.put("TITLE", busobject.getName());

            String msg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",
                    objLocale, "PRSD.Message.OperationFail.OwnerIsDifferent");
            message = MCADMxUtil.replaceTokens(msg, messageTokens);
        }

        return message;
    }

    /**
     * Returns a message when generalUtil reports the object as finalized, otherwise null; a null
     * object passes.
     */
    private String validateParentState(Context context, BusinessObject busobject)
            throws MCADException, MatrixException {

        String message = null;
        objLocale = context.getLocale();
        language = objLocale.getLanguage();

        if ((busobject != null) && generalUtil.isBusObjectFinalized(context, busobject)) {
            String state;
            state = integUtil.getCurrentState(context, busobject).getName();

            Hashtable messageTokens = new Hashtable(3);
            messageTokens.put("TYPE", busobject.getTypeName());
            messageTokens.put("REVISION", busobject.getRevision());
            // Title or Name as per OE setting
            if (gco.isObjectAndFileNameDifferent())
                messageTokens.put("TITLE", busobject.getAttributeValues(context, ATTR_TITLE).getValue());
            else
                messageTokens.put("TITLE", busobject.getName());

            String msg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",
                    objLocale, "PRSD.Message.OperationFail.StateIsDifferent");
            message = MCADMxUtil.replaceTokens(msg, messageTokens);

        }

        return message;
    }

    /**
     * True when type derives from either drawing base type, checked through the integration
     * utility.
     */
    private boolean isDrawing(Context context, String type) throws MCADException {
        final String[] bSelectedVal = { "type_MCADDrawing", "type_MCADVersionedDrawing" };
        return integUtil.isTypeDerivedFromBaseType(context, type, bSelectedVal);

    }

    /**
     * True when both objects have the same id, or when their names and their major-level types are
     * equal under the system case-sensitivity flag. Minor types are first mapped to their
     * corresponding major type, so a minor and its major with equal names count as the same
     * object. Example: names "A1" and "a1" on a case-insensitive system, with types mapping to the
     * same major type, give true.
     */
    private boolean compareCADObjects(Context context, BusinessObject object1, BusinessObject object2)
            throws MCADException {
        String nameMajor = object1.getObjectId();
        String typeMajor = object1.getTypeName();

        if (!gco.isMajorType(typeMajor))
            typeMajor = integUtil.getCorrespondingType(context, typeMajor);
        String name = object1.getName();

        String nameAtPart = object2.getObjectId();
        String typeAtPart = object2.getTypeName();

        if (!gco.isMajorType(typeAtPart))
            typeAtPart = integUtil.getCorrespondingType(context, typeAtPart);

        String nameAt = object2.getName();
        boolean caseSens = integUtil.getSystemCaseSensitiveFlag(context);
        // Expanded, the expression is sameId || (sameName && sameType).
        return !(!nameMajor.equals(nameAtPart) && (!MCADUtil.areStringsEqual(name, nameAt, caseSens) || !(MCADUtil
                .areStringsEqual(typeMajor, typeAtPart, caseSens))));

    }

}
