/*
 * Creates, reuses and removes database relationships between parent and child CAD objects during a
 * structure check-in. The constructor takes its config, logger and helper objects from the session
 * data and keeps the table of check-in data keyed by id. preProcessSelectedObjectsForOverwrite
 * walks that table and calls disconnectRelationships for existing selected objects that are
 * overwritten in place. It keeps connections recorded by collectRelationsToBePreserved or whose
 * keys were passed to setRelUUIDKeystoPreserveFromCAD. createAssemblyClassRelationship then links
 * each parent and child through connectAssemblyClassObjects, which updates, re-creates or queues
 * relationships in relSet. disconnectDesiredRelsFromObject later removes that queue in one call.
 */
package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.IEFBaselineHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.DomainRelationship;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

public class IEFAssemblyStructureHandler {

    private MCADLocalConfigObject localConf = null;

    private MCADGlobalConfigObject globalConf = null;

    private MCADServerLogger logger = null;

    private MCADMxUtil util = null;

    private MCADServerGeneralUtil generalUtil = null;

    private MCADServerResourceBundle serverResourceBundle = null;

    private MCADIntegrationSessionData integSessionData = null;

    /**
     * Actual database name of the relationship modification status attribute, resolved in the
     * constructor; it stays empty if that lookup fails.
     */
    private String relModificationStatusAttName = "";

    /**
     * Actual database name of the new transformation matrix attribute, resolved the same way as
     * the modification status name.
     */
    private String newTransformAttName = "";

    private String integrationName = "";

    /**
     * May be null; every use of it in this class checks for null first.
     */
    private IEFSimplifiedRepHandler simplifiedRepHandler = null;

    private MCADStructureCreationHelper _structureCreationHelper = null;

    /**
     * Check-in data for the structure, keyed by id with MCADCheckinData values;
     * preProcessSelectedObjectsForOverwrite enumerates its keys.
     */
    private Hashtable _CADObjectsInfoTable = null;

    /**
     * Relationship key to logical id map supplied through the setter; connectAssemblyClassObjects
     * reads it and hands it to each connectBusinessObjects call.
     */
    private Hashtable _relUUIDRelidLogicalIdMapFromDB = new Hashtable();
    
    /**
     * Relationship UUID keys whose database connections are kept by disconnectRelationships and
     * recorded in _relUUIDRelIdMapFromDB.
     */
    private List reluuidKeystoPreserveFromCAD = new ArrayList();

    /**
     * Filled by disconnectRelationships with key to connection id for each connection it keeps
     * because of reluuidKeystoPreserveFromCAD; connectAssemblyClassObjects looks the relationship
     * up here.
     */
    private Hashtable _relUUIDRelIdMapFromDB = new Hashtable();

    /**
     * Connection id (the node's mxid) to XML node, filled by collectRelationsToBePreserved;
     * disconnectRelationships does not disconnect connections whose ids are keys here.
     */
    Hashtable _relationsToBePreservedRIDTable = null;

    /**
     * Parent ids already handled in connectAssemblyClassObjects, so the old relationships of a
     * parent's major object are dealt with once per handler.
     */
    private List objIdList = null;

    /**
     * Logical id to a two-element array read as connection id and other end id; passed to
     * disconnectOldRelsConnectedToMajor and cleared after the queued disconnect.
     */
    private Hashtable relVsUUIDHashTable = null;

    /**
     * Connection ids waiting for disconnectDesiredRelsFromObject; entries are removed again when
     * connectAssemblyClassObjects decides to reuse an old relationship.
     */
    private List relSet = null;

    public IEFAssemblyStructureHandler(Context context, MCADIntegrationSessionData integSessionData, String integrationName,
            IEFSimplifiedRepHandler simplifiedRepHandler, Hashtable cadObjectsInfoTable) throws MCADException {

        this.integSessionData = integSessionData;
        this.logger = integSessionData.getLogger();
        this.serverResourceBundle = integSessionData.getResourceBundle();
        this.globalConf = integSessionData.getGlobalConfigObject(integrationName, context);
        this.localConf = integSessionData.getLocalConfigObject();
        this.integrationName = integrationName;
        this.util = new MCADMxUtil(context, this.logger, this.serverResourceBundle, this.integSessionData.getGlobalCache());
        this.generalUtil = new MCADServerGeneralUtil(context, this.integSessionData, this.integrationName);
        this.simplifiedRepHandler = simplifiedRepHandler;
        this._structureCreationHelper = new MCADStructureCreationHelper(context, this.integSessionData, this.integrationName,
                this.simplifiedRepHandler);
        this._CADObjectsInfoTable = cadObjectsInfoTable;
        this._relationsToBePreservedRIDTable = new Hashtable();
        // Both lists are wrapped as synchronized lists and are read and changed across calls to
        // connectAssemblyClassObjects.
        this.objIdList = Collections.synchronizedList(new ArrayList());
        this.relSet = Collections.synchronizedList(new ArrayList());
        this.relVsUUIDHashTable = new Hashtable();
        // A failure here is only logged, so both attribute names stay empty and later attribute
        // reads in disconnectRelationships use empty names.
        try {
            this.relModificationStatusAttName = MCADServerGeneralUtil.getActualNameForAEFData(context,
                    "attribute_RelationshipModificationStatusinMatrix");
            this.newTransformAttName = MCADServerGeneralUtil.getActualNameForAEFData(context,
                    "attribute_NewTransformationMatrix");
        } catch (Exception e) {
            this.logger.log("Error getting actual name for attributes...", MCADLogger.ERROR);
            this.logger.printStackTrace(e);
        }
    }

    /*
     * Remembers the db relationship id ('mxid') of the node so that this relationship is kept
     * when the structure is overwritten.
     */
    public boolean collectRelationsToBePreserved(IEFXmlNode node) throws Exception {
        // The table grows across calls, so the result reports whether any relationship was
        // recorded so far, not just this node's; for example a node with mxid "r1" gives true, and
        // a later node without mxid still returns true.
        String relId = node.getAttribute("mxid");
        if (relId != null && relId.length() > 0) {
            if (this.localConf.isTurnDebugOn()) {
                this.logger.logDebug("[IEFAssemblyStructureHandler.collectRelationsToBePreserved] Adding rel id:" + relId + " to relationsToBePreservedRIDTable ");
            }
            this._relationsToBePreservedRIDTable.put(relId, node);
        }
        return !this._relationsToBePreservedRIDTable.isEmpty();
    }

    /*
     * Disconnects the existing relationships of the selected objects that are overwritten.
     * Fails if a baseline is attached to such an object.
     */
    public void preProcessSelectedObjectsForOverwrite(Context context) throws Exception {
        try {
            Vector errors = new Vector();
            // Assembly-like and referenced-document-like relationship classes are merged into one
            // map that filters which first-level links disconnectRelationships sees.
            Hashtable rPidInfoMap = this.globalConf.getRelationshipsOfClass("AssemblyLike");
            rPidInfoMap.putAll(this.globalConf.getRelationshipsOfClass("ReferencedDocumentLike"));
            Hashtable relationshipsToBePreserved = new Hashtable();
            String attActivePhysicalProduct = null;
            if (this.simplifiedRepHandler != null) {
                attActivePhysicalProduct = this.simplifiedRepHandler.getActiveSimpRepAttribute();
            }
            Enumeration enumeration = this._CADObjectsInfoTable.keys();
            Vector objectIds = new Vector();
            HashMap objects = new HashMap();
            Vector objectWithActiveSimpRepId = new Vector();
            // Each entry of the check-in table is examined once; only the selected ones are
            // disconnected, while unselected ones may only add their id to the simplified
            // representation list.
            while (enumeration.hasMoreElements()) {
                String ID = (String) enumeration.nextElement();
                MCADCheckinData ECData = (MCADCheckinData) this._CADObjectsInfoTable.get(ID);
                IEFXmlNode node = ECData.getNode();
                String nodeType = node.getAttribute("type");
                boolean createVersion = MCADUtil.getBoolean(node.getAttribute("createversion"));
                boolean nextRevisionSpecified = false;
                String targetRev = node.getAttribute("targetrev");
                if (targetRev != null && targetRev.equals("next")) {
                    nextRevisionSpecified = true;
                }
                // Only existing nodes that keep their revision, do not create a version (or have
                // versioning disabled) and are not derived output are overwritten in place; a node
                // with targetrev "next" is skipped.
                if (!nextRevisionSpecified && (!createVersion || !this.globalConf.isCreateVersionObjectsEnabled())
                        && !this.globalConf.isTypeOfClass(nodeType, "TYPE_DERIVEDOUTPUT_LIKE") && !this.generalUtil
                        .isNodeNew(node)) {
                    if (this.generalUtil.isNodeSelected(node)) {
                        // The object id falls back from the busid attribute to oid and then to the
                        // id held in the check-in data, taking the first one that is non-null and
                        // non-empty.
                        String busID = node.getAttribute("busid");
                        if (busID == null || "".equals(busID)) {
                            busID = node.getAttribute("oid");
                        }
                        if (busID == null || "".equals(busID)) {
                            busID = ECData.getObjectId();
                        }
                        String objectName = node.getAttribute("name");
                        objectIds.addElement(busID);
                        objects.put(busID, objectName);
                        objectWithActiveSimpRepId.addElement(busID);
                    } else {
                        // Unselected nodes keep their relationships; with an active simplified
                        // representation attribute, their object is opened by mxtype, name and
                        // mxversion with an empty vault just to read its id.
                        if (this.simplifiedRepHandler != null && attActivePhysicalProduct != null && attActivePhysicalProduct
                                .length() > 0) {
                            String sType = node.getAttribute("mxtype");
                            String sName = node.getAttribute("name");
                            String sRev = node.getAttribute("mxversion");
                            if (sType != null && sName != null && sRev != null) {
                                BusinessObject busObj = new BusinessObject(sType, sName, sRev, "");
                                busObj.open(context);
                                objectWithActiveSimpRepId.addElement(busObj.getObjectId());
                                busObj.close(context);
                            }
                        }
                    }
                }
            }
            // Every collected object is checked for an attached baseline before its relationships
            // are touched; the error message carries the object name under NAME.
            for (int i = 0; i < objectIds.size(); i++) {
                String id = (String) objectIds.elementAt(i);
                if (new IEFBaselineHelper(context, this.integSessionData).isBaselineRelationshipExistsForId(context, id)) {
                    Hashtable hashTable = new Hashtable(2);
                    hashTable.put("NAME", (String) objects.get(id));
                    MCADServerException.createException(this.serverResourceBundle.getString("mcadIntegration.Server.Message.CantOverwriteObjectWithBaselineAttached",
                            hashTable), null);
                }
                // Runs with exclusion and overwrite both on: connection ids in the shared
                // preserved table are kept, and the multiple DMU session check is not run.
                disconnectRelationships(context, id, true, rPidInfoMap, relationshipsToBePreserved, attActivePhysicalProduct, objectWithActiveSimpRepId, errors, true, this._relationsToBePreservedRIDTable,
                        true);
            }
            // Turns any collected error strings into one exception whose text lists them line by
            // line.
            showMultipleDMUSessionDataErrors(errors);
        } catch (Exception exception) {
            // Any failure in this method, including a baseline error, is wrapped as managed error
            // IEF0032200065.
            MCADServerException.createManagedException("IEF0032200065", this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200065"), exception);
        }
    }

    /**
     * Connects one parent-child pair found in the design XML. The external-reference case is tried
     * first; the main connection is made only when the parent is selected, whether the child is
     * selected or comes from the database.
     */
    public boolean createAssemblyClassRelationship(Context context, MCADCheckinData parentECData, MCADCheckinData childECData, String relPid, IEFXmlNode node) throws MCADException {
        if (this.localConf.isTurnDebugOn()) {
            this.logger.logDebug("[createAssemblyClassRelationship]:Creating aSsembly Class relatinship");
        }
        boolean validNode = true;
        IEFXmlNode childNode = null;
        IEFXmlNode parentNode = null;
        try {
            childNode = childECData.getNode();
            parentNode = parentECData.getNode();
            boolean childSelected = this.generalUtil.isNodeSelected(childNode);
            boolean childNew = this.generalUtil.isNodeNew(childNode);
            boolean parentSelected = this.generalUtil.isNodeSelected(parentNode);
            boolean parentNew = this.generalUtil.isNodeNew(parentNode);
            // A pair with a new but unselected end is skipped without any connection or error.
            if ((childNew && !childSelected) || (parentNew && !parentSelected)) {
                if (this.localConf.isTurnDebugOn()) {
                    this.logger.logDebug("[createAssemblyClassRelationship]:Got a node, new and NOT selected");
                }
            } else {
                // Handles the case of an existing unselected parent with an existing selected
                // child, which the selected-parent branch below never reaches.
                checkForExternalReferenceRel(context, childSelected, parentSelected, childNew, parentNew, childECData, parentECData, relPid, node);
                if (parentSelected) {
                    if (this.localConf.isTurnDebugOn()) {
                        this.logger.logDebug("Dependent," + "parent," + " name " + parentNode.getAttribute("name"));
                    }
                    if (childSelected) {
                        if (this.localConf.isTurnDebugOn()) {
                            this.logger.logDebug("Dependee," + "child," + " name " + childNode.getAttribute("name"));
                        }
                    } else if (this.localConf.isTurnDebugOn()) {
                        this.logger.logDebug(childNode.getName() + " : This child from database " + "to be connected to revised parent");
                    }
                    connectBusObjectsForAssemblyLikeNodes(context, parentECData, childECData, relPid, node);
                }
            }
        } catch (Exception e) {
            // Failures are reported as IEF0032200077 with a message naming both ends of the
            // relationship.
            MCADServerException.createManagedException("IEF0032200077", getStructureCreationFailureMessage(parentNode, childNode), e);
        }
        return validNode;
    }

    /**
     * The type shown for each end is the design attribute, replaced by changedmajormxtype when
     * that is non-empty; for example design "Part" with an empty changedmajormxtype gives "Part".
     */
    private String getStructureCreationFailureMessage(IEFXmlNode parentNode, IEFXmlNode childNode) {
        String typeFrom = null, majorTypeFrom = null, nameFrom = null;
        if (parentNode != null) {
            typeFrom = parentNode.getAttribute("design");
            majorTypeFrom = parentNode.getAttribute("changedmajormxtype");
            if (majorTypeFrom != null && !majorTypeFrom.equals("")) {
                typeFrom = majorTypeFrom;
            }

            nameFrom = parentNode.getAttribute("name");
        }

        String typeTo = null, majorTypeTo = null, nameTo = null;
        if (childNode != null) {
            typeTo = childNode.getAttribute("design");
            nameTo = childNode.getAttribute("name");
            majorTypeTo = childNode.getAttribute("changedmajormxtype");
            if (majorTypeTo != null && !majorTypeTo.equals("")) {
                typeTo = majorTypeTo;
            }
        }

        Hashtable h = new Hashtable();
        // If any of the four values is null, all four placeholders become empty strings rather
        // than mixing known and unknown parts.
        if (typeTo != null && nameTo != null && typeFrom != null && nameFrom != null) {
            h.put("TYPE1", typeFrom);
            h.put("NAME1", nameFrom);
            h.put("TYPE2", typeTo);
            h.put("NAME2", nameTo);

        } else {
            h.put("TYPE1", "");
            h.put("NAME1", "");
            h.put("TYPE2", "");
            h.put("NAME2", "");
        }

        return this.serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200077", h);

    }

    /**
     * Resolves the database ids of both ends through the structure creation helper and delegates
     * the actual connect or update.
     */
    private boolean connectBusObjectsForAssemblyLikeNodes(Context context, MCADCheckinData parentECData, MCADCheckinData childECData, String relPid, IEFXmlNode node) throws Exception {
        boolean validConnection = true;

        String errorMsg = "";
        String relId = "";
        String parentBusObjId = this._structureCreationHelper.getBusIDForConnection(context, parentECData);
        String childBusObjId = this._structureCreationHelper.getBusIDForConnection(context, childECData);
        validConnection = connectAssemblyClassObjects(context, parentBusObjId, childBusObjId, parentECData, childECData, relPid, node);
        return validConnection;
    }

    /**
     * Decides between updating an existing relationship, refusing to add to a finalized parent, or
     * connecting anew. An existing relationship is found through a key built from the node's
     * reluuid, or its mxid, plus the CAD type, name and major revision of both ends. New
     * connections are made between active versions and again between the given ids, unless an old
     * relationship of the parent's major object can be reused.
     */
    private boolean connectAssemblyClassObjects(Context context, String parentBusObjId, String childBusObjId, MCADCheckinData parentECData, MCADCheckinData childECData, String relPid, IEFXmlNode node)
            throws MCADException {
        boolean validConnection = true;
        boolean isRelExist = false;
        String objectId = "";
        try {
            IEFXmlNode nodechild = childECData.getNode();
            IEFXmlNode nodeParent = parentECData.getNode();
            String sChildNodeCreateVersion = nodechild.getAttribute("createversion");
            String sParentNodeCreateVersion = nodeParent.getAttribute("createversion");
            String sChildMajorRev = nodechild.getAttribute("major_revision");
            String sParnetMajorRev = nodeParent.getAttribute("major_revision");
            String sChildTargetRev = nodechild.getAttribute("targetrev");
            String sChildSelected = nodechild.getAttribute("selected");
            String role = MCADServerGeneralUtil.getActualNameForAEFData(context, "role_VPLMProjectAdministrator");
            String strAll = "Key_Versioning";
            boolean createVersionFromChildXML = MCADUtil.getBoolean(sChildNodeCreateVersion);
            boolean createversionFromParentXML = MCADUtil.getBoolean(sParentNodeCreateVersion);
            boolean isChildNew = this.generalUtil.isNodeNew(childECData.getNode());
            boolean isParentNew = this.generalUtil.isNodeNew(parentECData.getNode());
            String childBusObjIDfromXMLNode = childECData.getNode().getAttribute("busid");
            String matrixRelId = "";
            // The direction flag from the helper is passed to the existence checks so they look at
            // the relationship from the right end.
            boolean reversedConnection = this._structureCreationHelper.isFrom(relPid);
            String relName = this._structureCreationHelper.getMatrixRelName(context, relPid);
            String nodeRelUUID = node.getAttribute("reluuid");
            String logicaId = null;
            // Lookup by key happens only for an existing parent whose node carries a reluuid; for
            // a new parent matrixRelId stays empty and the pair is always connected.
            if (!isParentNew && nodeRelUUID != null && !nodeRelUUID.equals("")) {
                String parentCadType = parentECData.getNode().getAttribute("type");
                String parentObjName = MCADObjectCreationHelper.getObjectName(this.globalConf, parentECData.getNode());
                String childCadType = childECData.getNode().getAttribute("type");
                String childObjName = MCADObjectCreationHelper.getObjectName(this.globalConf, childECData.getNode());
                String key = MCADMxUtil.getRelationshipUUIDKey(nodeRelUUID, parentCadType, parentObjName, sParnetMajorRev, childCadType, childObjName, sChildMajorRev);
                // This map holds only connections kept by disconnectRelationships, so a hit means
                // the database relationship survived the overwrite step.
                matrixRelId = (String) this._relUUIDRelIdMapFromDB.get(key);
                logicaId = (String) this._relUUIDRelidLogicalIdMapFromDB.get(key);
                if (logicaId != null && !logicaId.isEmpty()) {
                    // The existence check is skipped when the parent creates a version, or when
                    // the child creates a version or goes to the next revision while still
                    // selected. A missing sChildTargetRev counts as not "Next".
                    if ((!createVersionFromChildXML && !"Next".equalsIgnoreCase(sChildTargetRev) || (sChildSelected != null && sChildSelected.equalsIgnoreCase("false"))) && !createversionFromParentXML) {
                        // The existing relationship is matched by its UUID between the two given
                        // objects.
                        isRelExist = this.util.doesRelationWithRelUUIDExist(context, parentBusObjId, childBusObjId, nodeRelUUID, relName, reversedConnection);
                    }
                } else {
                    // Without a logical id for the UUID key, the node's own mxid is taken as the
                    // database relationship and used to build a second key of the same form.
                    matrixRelId = node.getAttribute("mxid");
                    if (matrixRelId != null && matrixRelId.length() > 0) {
                        key = MCADMxUtil.getRelationshipUUIDKey(matrixRelId, parentCadType, parentObjName, sParnetMajorRev, childCadType, childObjName, sChildMajorRev);
                        logicaId = (String) this._relUUIDRelidLogicalIdMapFromDB.get(key);
                        if ((!createVersionFromChildXML && !"Next".equalsIgnoreCase(sChildTargetRev) || (sChildSelected != null && sChildSelected.equalsIgnoreCase("false"))) && !createversionFromParentXML) {
                            if(matrixRelId != null && matrixRelId.length() > 0) {
                                // The existing relationship is matched by the logical id found for
                                // the mxid-based key.
                                isRelExist = this.util.doesRelationWithLogicalIdExist(context, parentBusObjId, childBusObjId, logicaId, relName, reversedConnection);
                            }
                        }
                    }
                }
            }
            // Empty ids are only logged, and only in debug mode; processing goes on with them.
            if (childBusObjId.length() == 0 || parentBusObjId.length() == 0) {
                if (this.localConf.isTurnDebugOn()) {
                    this.logger.log("[IEFAssemblyStructureHandler.connectAssemblyClassObjects]:" + "Error:Input bus obj(s) for connection is/are NULL", MCADLogger.ERROR);
                }
            }
            // The standard relationship attributes are computed once and reused by whichever
            // branch follows.
            Hashtable relAttributeValues = this._structureCreationHelper.getStandardRelAttributes(context, node, parentECData, childECData);
            if (!createversionFromParentXML && isRelExist && matrixRelId != null && matrixRelId.length() > 0) {
                if (this.localConf.isTurnDebugOn()) {
                    this.logger.logDebug("[connectAssemblyClassObjects]: skipping connect objects, this relationship already exists");
                }
                // The relationship already exists, so only its attributes are refreshed, first
                // through the parent id and then through the parent's active version object.
                this._structureCreationHelper.updateRelationshipAttributes(context, matrixRelId, relPid, node, relAttributeValues, parentBusObjId);
                String activeMajorId = this.util.getActiveVersionObject(context, parentBusObjId);
                this._structureCreationHelper.updateRelationshipAttributes(context, matrixRelId, relPid, node, relAttributeValues, activeMajorId);
            } else if (!this.localConf.isUseBulkLoadingEnabled(this.integrationName) && !createversionFromParentXML
                    && (isChildNew || !this.generalUtil.isBusObjectFinalized(context, childBusObjId))
                    && this.generalUtil.isBusObjectFinalized(context, parentBusObjId)) {
                if (this.localConf.isTurnDebugOn()) {
                    this.logger.logDebug("[connectAssemblyClassObjects]: Cannot Add Design To Finalized Structure.");
                }
                MCADServerException.createException(this.serverResourceBundle.getString("mcadIntegration.Server.Message.CannotAddDesignToFinalizedStructure"),
                        null);
            } else {
                if (!createversionFromParentXML && !isRelExist && matrixRelId != null && matrixRelId.length() > 0) {
                    // The db relationship no longer matches the design relationship: disconnect it before reconnecting
                    Vector<String> sChildRelationships = null;
                    String MQLCommand[] = new String[3];
                    MQLCommand[0] = parentBusObjId;
                    MQLCommand[1] = "relationship.id";
                    MQLCommand[2] = "|";
                    // The dump has the form "true|r1|r2", so dropping five characters and
                    // splitting on "|" gives [r1, r2]; the old connection is disconnected only if
                    // it still hangs off the parent.
                    String MQLResult = this.util.executeMQL(context, "print bus $1 select $2 dump $3", MQLCommand );
                    if (MQLResult.startsWith("true|")) {
                        sChildRelationships = MCADUtil.getVectorFromString( MQLResult.substring(5), "|" );
                    }
                    if (sChildRelationships != null && sChildRelationships.isEmpty() == false && sChildRelationships.contains(matrixRelId)) {
                        String mqlCommand[] = new String[2];
                        mqlCommand[0] = matrixRelId;
                        mqlCommand[1] = "preserve";
                        this.util.executeMQL(context, "disconnect connection $1 $2", mqlCommand);
                    }
                }
                String type1 = "";
                String relTypeFrom = "";
                String relTypeTo = "";
                String mappedRPid = this.globalConf.getRelationshipName(relPid);
                type1 = MCADUtil.getActualTypeNameFromMappedString(mappedRPid);
                relTypeFrom = "from";
                relTypeTo = "to";
                String direction = this.globalConf.getRelationshipDirection(relPid);
                if (direction.equalsIgnoreCase("from")) {
                    relTypeFrom = "from";
                    relTypeTo = "to";
                }
                StringList parentBusObjList = new StringList(2);
                parentBusObjList.addElement(parentBusObjId);
                parentBusObjList.addElement(childBusObjId);
                // Both ends are mapped to their active version objects in one call, and the first
                // connection is made between those.
                HashMap busobjIdMap = this.util.getActiveVersionObjectMultiple(context, parentBusObjList);
                String pBusObjId = (String) busobjIdMap.get(parentBusObjId);
                String cBusObjId = (String) busobjIdMap.get(childBusObjId);
                // When the XML busid names a non-major object and the child does not create a
                // version, that exact object is connected instead of the child's active version.
                if ((childBusObjIDfromXMLNode != null) && !childBusObjIDfromXMLNode.equals("") && !this.util.isMajorObject(context, childBusObjIDfromXMLNode) && !createVersionFromChildXML) {
                    cBusObjId = childBusObjIDfromXMLNode;
                }
                // No logical id map is passed here; the relationship created here is read back
                // below to provide one for the second connection.
                Relationship newRel = this._structureCreationHelper.connectBusinessObjects(context, pBusObjId, parentECData.getNode(), cBusObjId, 
                        childECData.getNode(), relPid, node, relAttributeValues, this._relUUIDRelidLogicalIdMapFromDB, null);
                HashMap logicalIdmap = new HashMap();
                // Only for a new child or a missing relationship with a UUID: the new relationship
                // is read back by its name to get its id and logical id, keeping the last row
                // read.
                if (isChildNew || !isRelExist) {
                    if (nodeRelUUID != null && !nodeRelUUID.equals("")) {
                        String busInfo = newRel.getName();
                        StringList objectSelect = new StringList();
                        objectSelect.add("logicalid");
                        objectSelect.add("id");
                        RelationshipWithSelectList listBusSelects = Relationship.getSelectRelationshipData(context, new String[] {busInfo}, objectSelect);
                        for (int i = 0; i < listBusSelects.size(); i++) {
                            RelationshipWithSelect relWithSelect = (RelationshipWithSelect) listBusSelects.elementAt(i);
                            objectId = (String) relWithSelect.getSelectData("id");
                            logicalIdmap.put("logicalid", (String) relWithSelect.getSelectData("logicalid"));
                        }
                    }
                }
                ArrayList disconnectedRelIds = new ArrayList();
                // Each parent is handled here once. When it creates a version, its major object's
                // old relationships of both classes are passed to
                // disconnectOldRelsConnectedToMajor with relSet and the table. In a solution-based
                // environment, access is granted for the role around that call and revoked
                // afterwards.
                if (!this.objIdList.contains(parentBusObjId)) {
                    StringList pidList = new StringList(1);
                    pidList.add(role);
                    String idArray[] = { parentBusObjId };
                    String[] pIdArr = { "ExternalRefereneLike", "AssemblyLike" };
                    if (createversionFromParentXML) {
                        if (MCADMxUtil.isSolutionBasedEnvironment(context)) {
                            this.generalUtil.grantAccessForRole(context, parentBusObjId, pidList, "FromDisconnect", strAll);
                        }
                        this.generalUtil.disconnectOldRelsConnectedToMajor(context, idArray, pIdArr, this.relVsUUIDHashTable, disconnectedRelIds, this.relSet);
                        if (MCADMxUtil.isSolutionBasedEnvironment(context)) {
                            this.generalUtil.revokeAccessForRole(context, parentBusObjId, strAll);
                        }
                    }
                    this.objIdList.add(parentBusObjId);
                }
                String relIdFromDB = null;
                String sideFromdb = null;
                String disconnectRelId = null;
                // The table entry for the logical id gives the old major relationship id and the
                // id of its other end.
                if (logicaId != null) {
                    String dbValues[] = (String[]) this.relVsUUIDHashTable.get(logicaId);
                    if (dbValues != null) {
                        relIdFromDB = dbValues[0];
                        sideFromdb = dbValues[1];
                    }
                }
                // If the old major relationship already points at this child it is reused: its id
                // leaves relSet so the queued disconnect skips it, and its attributes are updated.
                if ((relIdFromDB != null && !relIdFromDB.isEmpty()) && (sideFromdb != null && sideFromdb.equalsIgnoreCase(childBusObjId))) {
                    if (this.relSet.contains(relIdFromDB)) {
                        this.relSet.remove(relIdFromDB);
                    }
                    this._structureCreationHelper.updateRelationshipAttributes(context, relIdFromDB, relPid, node, relAttributeValues, parentBusObjId, true);
                } else {
                    // Otherwise the given ids are connected directly, with the logical id read
                    // from the version-level relationship.
                    this._structureCreationHelper.connectBusinessObjects(context, parentBusObjId, parentECData.getNode(), childBusObjId, childECData.getNode(), relPid, node, relAttributeValues,
                            this._relUUIDRelidLogicalIdMapFromDB, logicalIdmap);
                }
            }
            // For an existing parent that creates a version, children from non-active simplified
            // representations are also reconnected to the object built from the parent's node.
            if ((this.simplifiedRepHandler != null) && !isParentNew && createversionFromParentXML) {
                BusinessObject busObjReplicatedObject = getObjectFromNodeData(parentECData);
                this.simplifiedRepHandler.connectChildrenFromNonActiveReps(context, parentBusObjId, busObjReplicatedObject, parentECData);
            }
        } catch (Exception exception) {
            // The error is logged with context and then raised again carrying only the original
            // message.
            String msg = "[IEFAssemblyStructureHandler.connectAssemblyClassObjects] Exception:" + "While connecting business object: " + exception.getMessage();
            this.logger.logError(msg);
            MCADServerException.createException(exception.getMessage(), exception);
        }
        return validConnection;
    }

    /**
     * Disconnects every queued connection id in one call, then clears the queue and the logical id
     * table; with an empty queue nothing is disconnected or cleared. Meant to run after all
     * connections are made, so reuse decisions can still remove ids from the queue.
     */
    public void disconnectDesiredRelsFromObject(Context context) throws Exception {
        String[] relIds = new String[this.relSet.size()];
        if (this.relSet.size() > 0) {
            this.relSet.toArray(relIds);
            DomainRelationship.disconnect(context, relIds);
            this.relSet.clear();
            this.relVsUUIDHashTable.clear();
        }
    }

    /**
     * Sets Quantity to "1.0", the text of String.valueOf(1.0F), only when the attribute already
     * holds a non-empty value; an empty value is left as is.
     */
    private void resetQuantityOnRelationship(Context context, String relid) throws Exception {
        Relationship rel = new Relationship(relid);
        String actualAttrName = MCADServerGeneralUtil.getActualNameForAEFData(context, "attribute_Quantity");
        rel.open(context);
        String value = this.util.getRelationshipAttributeValue(context, rel, actualAttrName);
        if (value != null && !value.equals("")) {
            String strValue = String.valueOf(1.0F);
            this.util.setRelationshipAttributeValue(context, rel, actualAttrName, strValue);
        }
        rel.close(context);
    }

    /**
     * Removes the first-level relationships of one object that are not to be kept. The object's
     * major and version sides are both read; the major side gives logical id to connection and
     * other end maps, the version side the connections to decide on. A connection is kept when its
     * key is among the CAD keys, or when exclusion is on and its id is preserved. Kept connections
     * get their quantity reset, and CAD-key ones are recorded in _relUUIDRelIdMapFromDB.
     * Disconnects use "preserve", and a "false|" MQL result is raised as an exception.
     */
    public void disconnectRelationships(Context context, String busID, boolean onBuildStructByTNC, Hashtable rPidInfoMap, Hashtable relationshipsToBePreserved, String attActivePhysicalProduct, Vector objectWithActiveSimpRepId,
            Vector errors, boolean excludeRelIds, Hashtable relationshipsToBePreservedRIDTable, boolean overWrite) throws Exception {
        String pType = null;
        String pName = null;
        String pRev = null;
        String cType = null;
        String cName = null;
        String cRev = null;
        String relLogicalId = "";
        Vector listBusSelect = new Vector();
        // Asks for the relationship UUID attribute as an extra select, which is read as the
        // optional sixth field of each record in the main loop below.
        listBusSelect.add(MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipUUID"));
        boolean checkForObj = this.util.isMajorObject(context, busID);
        String busObj1st = "";
        String busObj2nd = "";
        BusinessObject tempBusObj = null;
        String busInfoStr1st;
        String busInfoStr2nd;
        // Afterwards busInfoStr1st always lists the major object's children and busInfoStr2nd the
        // version side: the active minor when busID is major, otherwise busID itself.
        if (checkForObj) {
            busInfoStr1st = this.generalUtil.getFilteredFirstLevelChildAndRelIds(context, busID, onBuildStructByTNC, rPidInfoMap, relationshipsToBePreserved, true, listBusSelect);
            BusinessObject busObj = new BusinessObject(busID);
            tempBusObj = this.util.getActiveMinor(context, busObj);
            busInfoStr2nd = this.generalUtil.getFilteredFirstLevelChildAndRelIds(context, tempBusObj.getObjectId(context), onBuildStructByTNC, rPidInfoMap, relationshipsToBePreserved, true, listBusSelect);
        } else {
            BusinessObject bObj = new BusinessObject(busID);
            tempBusObj = this.util.getMajorObject(context, bObj);
            busInfoStr1st = this.generalUtil.getFilteredFirstLevelChildAndRelIds(context, tempBusObj.getObjectId(context), onBuildStructByTNC, rPidInfoMap, relationshipsToBePreserved, true, listBusSelect);
            busInfoStr2nd = this.generalUtil.getFilteredFirstLevelChildAndRelIds(context, busID, onBuildStructByTNC, rPidInfoMap, relationshipsToBePreserved, true, listBusSelect);
        }
        HashMap relvsOtherEndIdMap = new HashMap();
       
        HashMap relvsRelidMap = new HashMap();
        // Each line holds "|"-separated fields read here as: unused, relationship name, direction,
        // other end id, connection id and an optional UUID, for example "f|P|to|o2|r9|u1".
        StringTokenizer tokenizer1st = new StringTokenizer(busInfoStr1st, "\n");
        while (tokenizer1st.hasMoreTokens()) {
            boolean disconnectFlag = true;
            String busInfo = tokenizer1st.nextToken();
            StringTokenizer tokens = new StringTokenizer(busInfo, "|");
            tokens.nextToken();
            tokens.nextToken();
            tokens.nextToken();
            String objId1st = tokens.nextToken();
            String rid1st = tokens.nextToken();
            String logicalId = "";
            String mqlCommand[] = new String[2];
            mqlCommand[0] = rid1st;
            mqlCommand[1] = "logicalid";
            // The dump returns "true|value", so dropping five characters leaves the value; for
            // example "true|L1" gives logical id "L1".
            String returnInfo = this.util.executeMQL(context, "print connection $1 select $2 dump", mqlCommand);
            if (returnInfo.startsWith("true")) {
                logicalId = returnInfo.substring(5);
                // The logical id to connection id entry is stored even when the logical id is
                // empty, while the other end map only takes non-empty ids.
                relvsRelidMap.put(logicalId, rid1st);
                if (logicalId != null && !logicalId.equalsIgnoreCase("")) {
                    relvsOtherEndIdMap.put(logicalId, objId1st);
                }
            }
        }
        StringTokenizer tokenizer2nd = new StringTokenizer(busInfoStr2nd, "\n");
        Vector processedRelIds = new Vector();
        // busID and every version-side child go into one set so their type, name and revision come
        // back in a single batch select.
        HashSet objIds = new HashSet();
        objIds.add(busID);
        while (tokenizer2nd.hasMoreTokens()) {
            boolean disconnectFlag = true;
            String busInfo = tokenizer2nd.nextToken();
            StringTokenizer tokens = new StringTokenizer(busInfo, "|");
            tokens.nextToken();
            tokens.nextToken();
            tokens.nextToken();
            String objId2nd = tokens.nextToken();
            tokens.nextToken();
            objIds.add(objId2nd);
        }
        String sCadTypeName = new StringBuffer("attribute[").append(MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType"))
                .append("]").toString();
        String sIsVersionObjectAttrName = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject") + "]";
        String sSelectVersionObjectRevision = "from[" + MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf") + "].to.revision";

        StringList selectOfAllIds = new StringList(6);
        selectOfAllIds.add("name");
        selectOfAllIds.add(sCadTypeName);
        selectOfAllIds.add("id");
        selectOfAllIds.add("revision");
        selectOfAllIds.add(sIsVersionObjectAttrName);
        selectOfAllIds.add(sSelectVersionObjectRevision);

        BusinessObjectWithSelectList arrBusinessObjectWithSelect = BusinessObject.getSelectBusinessObjectData(context,
                (String[]) objIds.toArray(new String[0]), selectOfAllIds);

        // Parent details for the keys: for a version object the revision comes from the object it
        // is a version of, so keys always use the major revision.
        for (Iterator iterator = arrBusinessObjectWithSelect.iterator(); iterator.hasNext();) {
			BusinessObjectWithSelect busObjectWitSlect = (BusinessObjectWithSelect) iterator.next();
			if (busObjectWitSlect.getSelectData("id").equals(busID)) {
				pType = busObjectWitSlect.getSelectData(sCadTypeName);
				pName = busObjectWitSlect.getSelectData("name");
				if (Boolean.parseBoolean(busObjectWitSlect.getSelectData(sIsVersionObjectAttrName))) {
					pRev = busObjectWitSlect.getSelectData(sSelectVersionObjectRevision);
				} else {
					pRev = busObjectWitSlect.getSelectData("revision");
				}
				break;
			}
        }

        // Main pass over the version-side connections, deciding for each whether it is kept or
        // disconnected.
        StringTokenizer tokenizer2Level = new StringTokenizer(busInfoStr2nd, "\n");
        while (tokenizer2Level.hasMoreTokens()) {
            boolean disconnectFlag = true;
            String busInfo = tokenizer2Level.nextToken();
            StringTokenizer tokens = new StringTokenizer(busInfo, "|");
            tokens.nextToken();
            String relPidChild = tokens.nextToken();
            String relDirChild = tokens.nextToken();
            String objId2Child = tokens.nextToken();
            String sConnId = tokens.nextToken();
            relLogicalId = "";
            String relUUID = null;
            
            if (tokens.hasMoreTokens()) {
                relUUID = tokens.nextToken();
            }
            
            // With no UUID a key is built only when something is preserved: the connection's
            // logical id finds the major-side connection with the same logical id, and if that id
            // is preserved the key starts with it.
            if (relUUID == null || "".equals(relUUID)) {
            	if (!relationshipsToBePreservedRIDTable.isEmpty()) {
            		boolean childFound = false;
            		for (Iterator iterator = arrBusinessObjectWithSelect.iterator(); iterator.hasNext();) {
            			BusinessObjectWithSelect busObjectWitSlect = (BusinessObjectWithSelect) iterator.next();
            			if (busObjectWitSlect.getSelectData("id").equals(objId2Child)) {
            				cType = busObjectWitSlect.getSelectData(sCadTypeName);
            				cName = busObjectWitSlect.getSelectData("name");
            				if (Boolean.parseBoolean(busObjectWitSlect.getSelectData(sIsVersionObjectAttrName))) {
            					cRev = busObjectWitSlect.getSelectData(sSelectVersionObjectRevision);
            				} else {
            					cRev = busObjectWitSlect.getSelectData("revision");
            				}
            				childFound = true;
            				break;
            			}
            		}
            		// a child without select data gets no key of a preserved relationship
            		if (childFound) {
            			String mqlCommand[] = new String[2];
            			mqlCommand[0] = sConnId;
            			mqlCommand[1] = "logicalid";
            			String returnInfo = this.util.executeMQL(context, "print connection $1 select $2 dump", mqlCommand);
            			if (returnInfo.startsWith("true")) {
            				relLogicalId = returnInfo.substring(5);
            			}
            			String id2 = "";
            			if (relvsRelidMap != null && !relvsRelidMap.isEmpty()) {
            				id2 = (String) relvsRelidMap.get(relLogicalId);
            				if (id2 != null && !id2.isEmpty()) {
            					if (relationshipsToBePreservedRIDTable.containsKey(id2)) {
            						relUUID = MCADMxUtil.getRelationshipUUIDKey(id2, pType, pName, pRev, cType, cName, cRev);
            					}
            				}
            			}
            		}
            	}
            }
            else {
                // With a UUID the key combines it with the parent and child type, name and major
                // revision, the same form connectAssemblyClassObjects builds.
                for (Iterator iterator = arrBusinessObjectWithSelect.iterator(); iterator.hasNext();) {
        			BusinessObjectWithSelect busObjectWitSlect = (BusinessObjectWithSelect) iterator.next();
        			if (busObjectWitSlect.getSelectData("id").equals(objId2Child)) {
        				cType = busObjectWitSlect.getSelectData(sCadTypeName);
        				cName = busObjectWitSlect.getSelectData("name");
        				if (Boolean.parseBoolean(busObjectWitSlect.getSelectData(sIsVersionObjectAttrName))) {
        					cRev = busObjectWitSlect.getSelectData(sSelectVersionObjectRevision);
        				} else {
        					cRev = busObjectWitSlect.getSelectData("revision");
        				}
        				break;
        			}
                }
                relUUID = MCADMxUtil.getRelationshipUUIDKey(relUUID, pType, pName, pRev, cType, cName, cRev);
            }
            
            boolean isPresentinCadweb = false;
            if (relUUID != null && reluuidKeystoPreserveFromCAD.contains(relUUID)) {
                isPresentinCadweb = true;
            }

            // Disconnect unless the key came from CAD, or exclusion is on and the connection id is
            // in the preserved table.
            if (!isPresentinCadweb && (!excludeRelIds || !relationshipsToBePreservedRIDTable.containsKey(sConnId))) {
                if (this.localConf.isTurnDebugOn()) {
                    this.logger.logDebug("[disconnectRelationships]: Bus Id to disconnect = " + objId2Child);
                }
                // The same connection id may appear on more than one line, so processed ids are
                // remembered to handle each only once.
                if (!processedRelIds.contains(sConnId)) {
                    processedRelIds.addElement(sConnId);
					Relationship relation = new Relationship(sConnId);
					relation.open(context);
					String sRelModStatus = this.generalUtil.getRelAttributeValue(context, sConnId, this.relModificationStatusAttName);
					String sNewTransform = this.generalUtil.getRelAttributeValue(context, sConnId, this.newTransformAttName);
					// The multiple DMU session check only runs when not overwriting, and only
					// collects messages in errors.
					if(!overWrite) {
						checkforMultipleDMUSessionData(context, busID, objId2Child, relPidChild, sRelModStatus, sNewTransform, errors);
					}
					// With an active simplified representation attribute nothing is disconnected,
					// though the connection still counts as processed.
					if (this.simplifiedRepHandler != null && attActivePhysicalProduct != null && !"".equals(attActivePhysicalProduct)) {
						disconnectFlag = false;
					}
					relation.close(context);
					if (disconnectFlag) {
						// The logical id is read before the disconnect, because the connection
						// cannot be queried afterwards.
						String logicalId = "";
						String mqlCommand[] = new String[2];
						mqlCommand[0] = sConnId;
						mqlCommand[1] = "logicalid";
						String returnInfo = this.util.executeMQL(context, "print connection $1 select $2 dump", mqlCommand);
						if (returnInfo.startsWith("true")){
							logicalId = returnInfo.substring(5);
						}
						mqlCommand = new String[2];
						mqlCommand[0] = sConnId;
						mqlCommand[1] = "preserve";
						// This result is only checked at the end, so the follow-up on the major
						// objects still runs when the disconnect itself reports an error.
						String errorInfo = this.util.executeMQL(context, "disconnect connection $1 $2", mqlCommand);
						// The follow-up works on major objects: the parent's major is busID itself
						// or looked up from the minor, and the child's major is always looked up.
						if (checkForObj) {
							busObj1st = busID;
						} else {
							busObj1st = this.util.getMajorObjectId(context, busID);
						}
						busObj2nd = this.util.getMajorObjectId(context, objId2Child);
						Boolean dir = Boolean.valueOf(false);
						String relDir = "from";
						String relToDir = "to";
						// The select is built from both directions; for relationship "P",
						// direction "to" gives "from[P].to.id" and any other direction gives
						// "to[P].from.id".
						if (relDirChild.equalsIgnoreCase("to")) {
							relDir = "to";
							relToDir = "from";
							dir = Boolean.valueOf(true);
						}
						if (this.util.doesRelationExist(context, busObj1st, busObj2nd, relPidChild, dir.booleanValue())) {
							returnInfo = this.util.executeMQL(context, "print bus $1 select $2 dump $3", new String[] { busObj1st, relToDir + "[" + relPidChild + "]" + relDir + ".id", "|" });
							if (returnInfo.startsWith("true")) {
								returnInfo = returnInfo.substring(5);

								// Each id returned in the dump is considered in turn for removal.
								StringTokenizer tokenizeRelId = new StringTokenizer(returnInfo, "|");
								while (tokenizeRelId.hasMoreTokens()) {
									String relid = tokenizeRelId.nextToken();
									// relLogicalId is set only in the no-UUID preserved case; then
									// only an entry whose logical id equals it is disconnected.
									if ((relLogicalId != null && !relLogicalId.isEmpty())
											&& this.util.doesRelationWithLogicalIdExist(context, busObj1st, busObj2nd, relLogicalId, relPidChild, dir.booleanValue())) {
										String tempLogicalId = "";
										mqlCommand = new String[2];
										mqlCommand[0] = relid;
										mqlCommand[1] = "logicalid";
										returnInfo = this.util.executeMQL(context, "print connection $1 select $2 dump", mqlCommand);
										if (returnInfo.startsWith("true")) {
											tempLogicalId = returnInfo.substring(5);
										}
										if (tempLogicalId.equals(relLogicalId)) {
											mqlCommand = new String[2];
											mqlCommand[0] = relid;
											mqlCommand[1] = "preserve";
											returnInfo = this.util.executeMQL(context, "disconnect connection $1 $2", mqlCommand);
											if (returnInfo.startsWith("false|")) {
												MCADServerException.createException(returnInfo.substring(6), null);
											}
										}
									} else {
                                        // Otherwise preserved ids are left alone; an entry with an
                                        // empty UUID attribute is disconnected, and one whose UUID
                                        // is a substring of this connection's key is also
                                        // disconnected.
                                        if (!relationshipsToBePreservedRIDTable.containsKey(relid)) {
                                            String actualName = MCADMxUtil.getActualNameForAEFData(context, "attribute_RelationshipUUID");
                                            String attrName = "attribute[" + actualName + "].value";
                                            mqlCommand = new String[2];
                                            mqlCommand[0] = relid;
                                            mqlCommand[1] = attrName;
                                            String tempStr = this.util.executeMQL(context, "print connection $1 select $2 dump", mqlCommand);
                                            if (tempStr.startsWith("true")) {
                                                tempStr = tempStr.substring(5);
                                                if (tempStr == null || tempStr.isEmpty() || tempStr.equalsIgnoreCase("")) {
                                                    mqlCommand = new String[2];
                                                    mqlCommand[0] = relid;
                                                    mqlCommand[1] = "preserve";
                                                    returnInfo = this.util.executeMQL(context, "disconnect connection $1 $2", mqlCommand);
                                                    if (returnInfo.startsWith("false|")) {
                                                        MCADServerException.createException(returnInfo.substring(6), null);
                                                    }
                                                } else {
                                                    if (tempStr != null && relUUID != null && relUUID.contains(tempStr)) {
                                                        mqlCommand = new String[2];
                                                        mqlCommand[0] = relid;
                                                        mqlCommand[1] = "preserve";
                                                        returnInfo = this.util.executeMQL(context, "disconnect connection $1 $2", mqlCommand);
                                                        if (returnInfo.startsWith("false|")) {
                                                            MCADServerException.createException(returnInfo.substring(6), null);
                                                        }
                                                    }
                                                }
                                            }
                                        }
									}
								}
							}
						} else if (this.util.isFloatOnReleaseEnabled(context)) {
							if (logicalId != null && !logicalId.equalsIgnoreCase("")) {
								String objId1st = (String) relvsOtherEndIdMap.get(logicalId);
								boolean relexist = false;
								if (objId1st != null && !objId1st.equals("")) {
									relexist = this.util.doesRelationExist(context, busObj1st, objId1st, relPidChild, dir.booleanValue());
								}
								if (relexist) {
									String relnew = (String) relvsRelidMap.get(logicalId);
									if (relnew != null && !relnew.equals("")) {
										mqlCommand[0] = relnew;
										mqlCommand[1] = "preserve";
										String disconError = this.util.executeMQL(context, "disconnect connection $1 $2", mqlCommand);
										if (disconError.startsWith("false|")) {
											MCADServerException.createException(disconError.substring(6), null);
										}
									}
								}
							}
						}
						// Deferred check of the first disconnect on this connection, raised after
						// the major-side cleanup.
						if (errorInfo.startsWith("false|")) {
							MCADServerException.createException(errorInfo.substring(6), null);
						}
					}
                }
            } else {
                if (this.localConf.isTurnDebugOn()) {
                    this.logger.logDebug("[disconnectRelationships]: Keep relid = " + sConnId);
                }
                // A kept connection has its quantity reset to one unless expanded sub-components
                // are configured.
                if (!this.globalConf.isExpandedSubComponent()) {
                    resetQuantityOnRelationship(context, sConnId);
                }
                if (isPresentinCadweb) {
                    // Only connections kept because of CAD keys are recorded, so
                    // connectAssemblyClassObjects finds them by the same key.
                    this._relUUIDRelIdMapFromDB.put(relUUID, sConnId);
                }
            }
        }
    }

    /**
     * Flags a relationship whose modification status or new transformation value has more than one
     * newline-separated line, such as "A\nB" with two tokens. The message names both objects by
     * type, name and revision, prefixed with the relationship name, and is added to errors, not
     * thrown.
     */
    private void checkforMultipleDMUSessionData(Context context, String parentId, String childId, String relPid, String sRelModStatus, String sNewTransform, Vector errors) throws Exception {
        try {
            boolean multiDMUSessionProblem = false;
            StringTokenizer relModToken = new StringTokenizer(sRelModStatus, "\n");
            if (relModToken.countTokens() > 1) {
                multiDMUSessionProblem = true;
            }
            StringTokenizer transToken = new StringTokenizer(sNewTransform, "\n");
            if (transToken.countTokens() > 1) {
                multiDMUSessionProblem = true;
            }
            if (multiDMUSessionProblem) {
                BusinessObject parentBo = new BusinessObject(parentId);
                parentBo.open(context);
                BusinessObject childBo = new BusinessObject(childId);
                childBo.open(context);
                Hashtable hashTable = new Hashtable();
                hashTable.put("TYPE1", parentBo.getTypeName());
                hashTable.put("NAME1", parentBo.getName());
                hashTable.put("REV1", parentBo.getRevision());
                hashTable.put("TYPE2", childBo.getTypeName());
                hashTable.put("NAME2", childBo.getName());
                hashTable.put("REV2", childBo.getRevision());
                parentBo.close(context);
                childBo.close(context);
                errors.add(relPid + this.serverResourceBundle.getString("mcadIntegration.Server.Message.MultiDMUSessionRelationData", hashTable));
            }
        } catch (Exception exception) {
            throw exception;
        }
    }

    /**
     * With no errors nothing happens; otherwise the heading resource is followed by each error on
     * its own line and raised as a single exception.
     */
    public void showMultipleDMUSessionDataErrors(Vector errors) throws MCADException {
        if (errors.size() > 0) {
            String errorStr = this.integSessionData.getStringResource("mcadIntegration.Server.Message.CheckinOverwriteFailedMultiDMUSession");
            for (int count = 0; count < errors.size(); count++) {
            	errorStr = errorStr + "\n" + (String) errors.get(count);
            }
            MCADServerException.createException(errorStr, null);
        }
    }

    /**
     * Builds the business object for the node through the general utility using the global config.
     */
    private BusinessObject getObjectFromNodeData(MCADCheckinData ecData) throws Exception {
        BusinessObject busObj = null;
        IEFXmlNode node = ecData.getNode();
        busObj = this.generalUtil.getObjectFromNode(node, this.globalConf);
        return busObj;
    }

    /**
     * Only relationships of the external-reference class between an existing unselected parent and
     * an existing selected child are connected here, through the same path as selected parents.
     */
    private void checkForExternalReferenceRel(Context context, boolean childSelected, boolean parentSelected, boolean childNew, boolean parentNew, MCADCheckinData childData, MCADCheckinData parentData,
            String relationshipType, IEFXmlNode node) throws MCADException {
        String relationshipName = this.globalConf.getRelationshipName(relationshipType);
        if (this.globalConf.isRelationshipOfClass(relationshipName, "ExternalRefereneLike")) {
            if (!parentNew && !childNew && !parentSelected && childSelected) {
                if (this.localConf.isTurnDebugOn()) {
                    this.logger.logDebug("[checkForExternalReferenceRel] : Going To " + "Replicate the External ref relationship " + relationshipType);
                }
                String parentBusObjId = this._structureCreationHelper.getBusIDForConnection(context, parentData);
                String childBusObjId = this._structureCreationHelper.getBusIDForConnection(context, childData);
                connectAssemblyClassObjects(context, parentBusObjId, childBusObjId, parentData, childData, relationshipType, node);
            }
        }
    }

    /**
     * Keeps the caller's table itself rather than a copy, so later changes on either side are
     * shared.
     */
    public void setRelUUIRelIDDLogicalIDMapFromDB(Hashtable relUUIDRelidLogicalIdMapfromDB) {
        this._relUUIDRelidLogicalIdMapFromDB = relUUIDRelidLogicalIdMapfromDB;
    }

    /**
     * Keeps the caller's list itself; disconnectRelationships reads it to decide which connections
     * stay.
     */
    public void setRelUUIDKeystoPreserveFromCAD(List relUUIDKeys) {
        this.reluuidKeystoPreserveFromCAD = relUUIDKeys;
    }
}
