/*
 * Connects family (class) objects to their instance objects during a CAD check-in, keeps the
 * ActiveInstance links between them current, and deletes instances that an overwrite check-in
 * drops from a family. For an overwrite, storeOverwrittenFamilyObject records each family's
 * current instance ids in familyInstanceObjectsTable. connectFamilyClassObjects then strikes from
 * that record every instance that is connected again, so afterwards the record holds only the
 * instances left out of the new check-in. deleteMissingInstancesForOverwrite checks those
 * leftovers against their assembly parents and then removes them. Per family/instance node pair,
 * control runs from createFamilyClassRelationship through connectBusObjectsForFamilyLikeNodes and
 * getInstanceObjectIdForConnection into connectFamilyClassObjects. addActiveInstances separately
 * clears and rebuilds ActiveInstance links for a family-to-instance map.
 */
package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class contains methods to create families and connect objects (Instance
 * versions) of a family.
 */
public class IEFFamilyDataHandler {

    /**
     * Local settings; here they are read only to decide whether debug messages are written.
     */
    private MCADLocalConfigObject localConf = null;
    private MCADGlobalConfigObject globalConf = null;
    private IEFXmlNode xmlRootNode = null;
    private MCADServerLogger logger = null;
    /**
     * Database helper used for major/minor version lookups, connecting and disconnecting objects,
     * deleting objects and running print queries.
     */
    private MCADMxUtil util = null;
    /**
     * Server-side helper for node selection checks, instance lists of families, relationship
     * queries and reference checks on deleted instances.
     */
    private MCADServerGeneralUtil generalUtil = null;
    private MCADServerResourceBundle serverResourceBundle = null;
    /**
     * Supplied by the caller; in this class it is used only to verify that an instance's type can
     * be changed.
     */
    private MCADObjectCreationHelper _objectCreationHelper = null;

    /**
     * Read once in the constructor and handed to checkReferencesForDeletedInstances when existing
     * families are checked for references to deleted instances.
     */
    private boolean enableCheckinForReferencedDeletedInstance = false;

    // For family classes Overwrite Support
    private Hashtable familyInstanceObjectsTable = null;
    /**
     * Creates the family/instance relationships, applying connect-access flags and relationship
     * attributes; built in the constructor with a null last argument.
     */
    private MCADStructureCreationHelper _structureCreationHelper = null;

    /**
     * Constructor
     * 
     * @param context
     * @param xmlRootNode
     * @param sessionData
     * @param objHandler
     * @param integrationName
     * @throws MCADException
     */
    public IEFFamilyDataHandler(Context context, IEFXmlNode xmlRootNode,
            MCADIntegrationSessionData sessionData,
            MCADObjectCreationHelper objHandler, String integrationName)
            throws MCADException {
        // Logger, resource bundle and both configuration objects come from the session, and the
        // global configuration is the one for integrationName.
        this.logger = sessionData.getLogger();
        this.serverResourceBundle = sessionData.getResourceBundle();
        this.globalConf = sessionData.getGlobalConfigObject(integrationName,
                context);
        this.localConf = sessionData.getLocalConfigObject();
        this._objectCreationHelper = objHandler;
        this.xmlRootNode = xmlRootNode;
        // The database helper shares the session's global cache, so lookups made through it use
        // the same cache as other session code.
        this.util = new MCADMxUtil(context, logger, serverResourceBundle,
                sessionData.getGlobalCache());

        this.generalUtil = new MCADServerGeneralUtil(context, sessionData,
                integrationName);

        // Create Structure Creation Helper.
        _structureCreationHelper = new MCADStructureCreationHelper(context,
                sessionData, integrationName, null);

        // Initialize the Hash Table used for Family classes Overwrite
        // operations.
        familyInstanceObjectsTable = new Hashtable();

        // Any failure while reading the property falls into the catch block, which leaves the flag
        // false.
        try {
            String enableCkinForRefDel = MCADIntegrationSessionData
                    .getPropertyValue("mcadIntegration.server.EnableCheckinForReferencedDeletedInstance");
            // An absent or empty property keeps the default false; otherwise Boolean.valueOf
            // yields true only for the text "true" in any letter case, so "yes" or "1" give false.
            if (null != enableCkinForRefDel && !enableCkinForRefDel.isEmpty()) {
                this.enableCheckinForReferencedDeletedInstance = Boolean
                        .valueOf(enableCkinForRefDel);
            }
        } catch (Exception e) {
            // Default is false. Invalid value is treated as false.
            this.enableCheckinForReferencedDeletedInstance = false;
        }
    }

    /**
     * 
     * Manage the instances as per the full overwrite settings.
     * 
     * @param context
     * @param familyObject
     * @param isOverwrite
     * @param disconnectRelationships
     * @throws MCADException
     */
    public void manageInstancesForTypeChange(Context context,
            BusinessObject familyObject, boolean isOverwrite,
            boolean disconnectRelationships) throws MCADException {
        // Any exception raised inside this block, including the ones created for a missing major
        // object or a refused overwrite, reaches the catch block at the end.
        try {

            BusinessObject majorObject;
            // Instances are looked up by the family's object id; an empty list skips the loop, so
            // only the relationship removal below can take place.
            Vector instanceObjects = generalUtil.getInstanceListForFamilyObject(
                    context, familyObject.getObjectId(context));

            // if the family object and the instances should be completely
            // overwritten
            if (disconnectRelationships) {
                // remove all familyLikeRelationships for the family object
                Hashtable familyLikeRels = globalConf
                        .getRelationshipsOfClass("FamilyLike");
                // Each FamilyLike relationship is disconnected from the opposite side to the one
                // its configuration names: a value of "from" gives the direction "to", and any
                // other value gives "from".
                String direction = "from";
                String REL_NAME = "";
                Enumeration relNameList = familyLikeRels.keys();
                while (relNameList.hasMoreElements()) {
                    REL_NAME = (String) relNameList.nextElement();
                    if (((String) familyLikeRels.get(REL_NAME)).equals("from")) {
                        direction = "to";
                    } else
                        direction = "from";

                    util.disconnectRelationShips(context, familyObject,
                            REL_NAME, direction);
                }
            }

            // now overwrite the instances, minor objects and/or major
            // objects
            for (int inst = 0; inst < instanceObjects.size(); inst++) {
                BusinessObject instanceObject = (BusinessObject) instanceObjects
                        .elementAt(inst);

                // The instance is opened only to read its id and is closed again straight away.
                instanceObject.open(context);
                String instanceObjectId = instanceObject.getObjectId(context);
                instanceObject.close(context);

                // A version (non-major) instance is replaced by its major object; a major instance
                // is used as it is.
                if (!util.isMajorObject(context, instanceObjectId)) {
                    majorObject = util.getMajorObject(context, instanceObject);
                } else {
                    majorObject = instanceObject;
                }
                // When no major object can be found, the CantOverwriteObjectWithTypeChange message
                // is passed to createException.
                if (majorObject == null) {
                    MCADServerException
                    .createException(
                            serverResourceBundle
                                    .getString("mcadIntegration.Server.Message.CantOverwriteObjectWithTypeChange"),
                            null);
                }

                // Every instance in the family goes through the type-change check before the
                // overwrite flag is evaluated for it.
                _objectCreationHelper.verifyIsTypeChangePossible(context,
                        instanceObject);

                // get all minor objects from the major object
                util.getMinorObjects(context, majorObject);

                // With overwrite requested, a type change is refused with the same
                // CantOverwriteObjectWithTypeChange message as a missing major object.
                if (isOverwrite) {
                    MCADServerException
                    .createException(
                            serverResourceBundle
                                    .getString("mcadIntegration.Server.Message.CantOverwriteObjectWithTypeChange"),
                            null);
                }
            }
        } catch (Exception e) {
            // The message is logged under an error header and passed back to createException with
            // the original exception as its cause.
            String errorMessage = e.getMessage();
            String exceptionHeader = "[MCADObjectsAndStructureCreationHandler.manageInstancesForTypeChangeOverwrite] Exception:";
            logger.log(exceptionHeader + errorMessage, MCADLogger.ERROR);
            MCADServerException.createException(errorMessage, e);
        }
    }

    /**
     * 
     * @param context
     * @param familyObjectId
     * @throws MCADException
     * @throws MatrixException
     */
    public void storeOverwrittenFamilyObject(Context context,
            String familyObjectId) throws MCADException, MatrixException {
        //Verify the object is MajorObject
        if (!util.isMajorObject(context, familyObjectId)) {
            //Get the MajorObject
            familyObjectId = util.getMajorObject(context,
                    new BusinessObject(familyObjectId)).getObjectId(context);
        }
        // The instance list is read for the major family id, so the table key matches the family
        // id that connectFamilyClassObjects later looks up.
        Vector childInstances = generalUtil.getInstanceListForFamilyObject(
                context, familyObjectId);
        // A family without instances gets no entry, so the later overwrite deletion never visits
        // it.
        if (childInstances.size() > 0) {

            Vector childInstanceIds = new Vector(childInstances.size());

            for (int i = 0; i < childInstances.size(); i++) {
                BusinessObject childObject = (BusinessObject) childInstances
                        .elementAt(i);
                String instanceId = childObject.getObjectId(context);
                // Ids are stored as strings, which lets connectFamilyClassObjects test and remove
                // them with contains and removeElement.
                childInstanceIds.addElement(instanceId);
            }
            // A second call for the same family replaces the earlier list instead of merging the
            // two.
            familyInstanceObjectsTable.put(familyObjectId, childInstanceIds);
            if (localConf.isTurnDebugOn()) {
                logger.logDebug("[FamilyOverwrite] : Storing instances for fam object "
                        + familyObjectId + " childInstanceIds " + childInstanceIds);
            }
        }
    }

    /**
     * 
     * @param context
     * @throws MCADServerException
     */
    public void deleteMissingInstancesForOverwrite(Context context)
            throws MCADServerException {
        // By this point connectFamilyClassObjects has struck out every instance that was connected
        // again, so each id still in the table belongs to an instance missing from the check-in.
        try {
            // instance id -> first level parent ids
            Hashtable instancesParents = new Hashtable();

            // The pass over the families only collects each remaining instance's parents; nothing
            // is deleted until verification is done.
            Enumeration families = familyInstanceObjectsTable.keys();

            // Only relationships of the AssemblyLike class are considered when searching for the
            // parents that use an instance.
            Hashtable relMap = globalConf
                    .getRelationshipsOfClass("AssemblyLike");

            while (families.hasMoreElements()) {
                String familyId = (String) families.nextElement();
                Vector childIds = (Vector) familyInstanceObjectsTable
                        .get(familyId);

                if (childIds != null) {
                    for (int j = 0, count = childIds.size(); j < count; j++) {
                        String instanceId = (String) childIds.elementAt(j);

                        // Returns the instance's first-level AssemblyLike relations as
                        // newline-separated lines of pipe-separated fields, which getParentIdsList
                        // turns into a list of parent ids.
                        String instancesParentsList = generalUtil
                                .getFilteredFirstLevelChildAndRelIds(context,
                                        instanceId, false, relMap, null, true,
                                        null);
                        Vector parentIdsList = getParentIdsList(instancesParentsList);
                        // Keys of this map are the deletion candidates, and
                        // verifyInStructureInstance tests parents against these keys.
                        instancesParents.put(instanceId, parentIdsList);
                    }
                }
            }

            // Verification covers every candidate before deleteMissingInstances runs, so deletion
            // starts only after every parent has been checked.
            verifyInStructureInstance(context, instancesParents);
            // if code reached here = means no errors
            deleteMissingInstances(context);

        } catch (Exception e) {
            // Failures from both verification and deletion are logged and reported as managed
            // exception IEF0032200070, with the original exception as the cause.
            String infoMessage = "[MCADFamilyDataHandler.deleteMissingInstancesForOverwrite] Exception: "
                    + e.getMessage();
            logger.logError(infoMessage);
            MCADServerException
            .createManagedException(
                    "IEF0032200070",
                    serverResourceBundle
                    .getString("mcadIntegration.Server.Message.IEF0032200070"),
                    e);
        }
    }

    /**
     * 
     * @param parentList
     * @return
     */
    private Vector getParentIdsList(String parentList) {
        // An empty input string produces no tokens and therefore an empty list.
        Vector parentIdsList = new Vector();

        // Each line describes one relation. For a line a|b|c|P1|e the fourth field, P1, is kept;
        // ids are added in line order and duplicates are kept.
        StringTokenizer newLineTokens = new StringTokenizer(parentList, "\n");
        while (newLineTokens.hasMoreTokens()) {
            Enumeration parentValues = MCADUtil.getTokensFromString(
                    newLineTokens.nextToken(), "|");
            // each line has five tokens, the fourth one is the parent id
            parentValues.nextElement();
            parentValues.nextElement();
            parentValues.nextElement();
            String parentId = (String) parentValues.nextElement();
            parentValues.nextElement();

            parentIdsList.addElement(parentId);
        }

        return parentIdsList;
    }

    /**
     * 
     * @param context
     * @param instancesParents
     * @throws Exception
     */
    private void verifyInStructureInstance(Context context,
            Hashtable instancesParents) throws Exception {
        // Keys are the instances about to be deleted, and each value holds the ids of that
        // instance's first-level parents.
        Enumeration ids = instancesParents.keys();
        BusinessObject instance;

        while (ids.hasMoreElements()) {
            String instanceId = (String) ids.nextElement();
            Vector parents = (Vector) instancesParents.get(instanceId);
            int size = parents.size();

            for (int i = 0; i < size; i++) {
                String parentId = (String) parents.elementAt(i);

                // The parent object is opened while its check runs and closed at the end of each
                // pass through the loop.
                instance = new BusinessObject(parentId);
                instance.open(context);

                // Example: instance A with parent B passes when B is itself a key, since B is
                // being deleted too; with a parent C that is not a key, the MissingChildInstance
                // message naming C and A is created.
                if (!instancesParents.containsKey(parentId)) {
                    // this means the parent object for the missing instance is
                    // not in the instances to be deleted, so an
                    // MCADException is thrown
                    String parentName = getObjectName(context, parentId);
                    // Both names are fetched through getObjectName, which runs a print query per
                    // object id.
                    String instanceName = getObjectName(context, instanceId);

                    // These entries fill the placeholders of the MissingChildInstance message.
                    Hashtable hashTable = new Hashtable(6);
                    hashTable.put("PARENTNAME", parentName);
                    hashTable.put("INSTNAME", instanceName);
                    hashTable.put("FAMILYNAME", instanceName);
                    MCADServerException
                    .createException(
                            serverResourceBundle
                                    .getString("mcadIntegration.Server.Message.MissingChildInstance",
                                            hashTable), null);
                } else {
                    // Here the parent is also a deletion candidate, so the instance may be
                    // deleted; this branch only logs.
                    if (localConf.isTurnDebugOn()) {
                        logger.logDebug("Found parent instance id " + parentId
                                + " Which is also delete candidate, so allow delete of missing instance "
                                + instanceId);
                    }
                }

                instance.close(context);
            }
        }
    }

    /**
     * 
     * @param context
     * @throws MCADException
     */
    private void deleteMissingInstances(Context context) throws MCADException {
        // Walks every instance id still recorded for each family, which after the reconnection
        // pass are the instances not checked in again.
        Enumeration families = familyInstanceObjectsTable.keys();
        BusinessObject tempObject;

        try {
            while (families.hasMoreElements()) {
                String familyId = (String) families.nextElement();
                Vector childIds = (Vector) familyInstanceObjectsTable
                        .get(familyId);

                if (childIds != null) {
                    for (int j = 0, count = childIds.size(); j < count; j++) {
                        String instanceId = (String) childIds.elementAt(j);

                        // delete it here and reset the active and latest
                        // version if they pointed to the deleted instance

                        BusinessObject instanceBus = new BusinessObject(
                                instanceId);
                        // The version structure decides how much is removed, so the major object
                        // is looked up first.
                        BusinessObject majorBus = util.getMajorObject(context,
                                instanceBus);

                        // Without a major object the instance itself is the only thing removed.
                        if (majorBus == null) {
                            instanceBus.remove(context);
                        } else {
                            Vector minors = util.getMinorObjects(context,
                                    majorBus);
                            // With exactly one minor the whole major object is removed instead of
                            // the instance alone.
                            if (minors.size() == 1) {
                                majorBus.remove(context);
                            } else {
                                // more minor objects so remove the instance and
                                // update active and latest(if applicable)
                                String activeId = (util.getActiveMinor(context,
                                        majorBus)).getObjectId(context);
                                String latestId = util.getLatestMinorID(context,
                                        majorBus);

                                instanceBus.remove(context);

                                // When the deleted instance was active, the minors are fetched
                                // again and the last one in that list becomes the active version.
                                if (activeId.equals(instanceId)) {
                                    tempObject = (BusinessObject) util
                                            .getMinorObjects(context, majorBus)
                                            .lastElement();
                                    util.resetActiveVersion(context, tempObject,
                                            globalConf);
                                }
                                // When the deleted instance was the latest version,
                                // resetLatestVersion recomputes it on the major object.
                                if (latestId.equals(instanceId)) {
                                    util.resetLatestVersion(context, majorBus);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged under a header and passed back through createException with the
            // original as cause.
            String errorMessage = e.getMessage();
            String exceptionHeader = "[MCADObjectsAndStructureCreationHandler.deleteMissingInstances] Exception:";
            logger.log(exceptionHeader + errorMessage, MCADLogger.ERROR);
            MCADServerException.createException(errorMessage, e);
        }
    }

    /**
     * Used internally
     * 
     * @param context
     * @param objectId
     * @return
     * @throws MCADException
     */
    private String getObjectName(Context context, String objectId)
            throws MCADException {
        // The object id goes in as parameter $1 of the print query instead of being spliced into
        // the command text.
        String[] asProg = new String[1];
        asProg[0] = objectId;

        String busName = util.executeMQL(context,
                "print bus $1 select name dump", asProg);
        // Output starting with "true" loses its first five characters, which are "true" plus the
        // character after it; for example "true|Name" becomes "Name". Any other output is returned
        // unchanged.
        if (busName.startsWith("true")) {
            busName = busName.substring(5);
        }
        return busName;
    }

    /**
     * This method returns true if the parameter value is "true" otherwise
     * returns false.
     * 
     * @param attrValue
     * @return
     */
    private boolean getBoolean(String attrValue) {
        // The comparison is case-sensitive, so "TRUE" or null both give false.
        if (null != attrValue && attrValue.equals("true")) {
            return true;
        } else
            return false;
    }

    /**
     * This method creates family and connects it with the instance via the
     * specified CAD relationship.
     * 
     * @param context
     * @param ClassObjectData
     * @param InstanceObjectData
     * @param cadRelType
     * @param relNode
     * @param processedFamilyIds
     * @param deletedInstanceIds
     * @param deletedInstanceTitles
     * @param familyInstances
     * @param deleteCandidates
     * @return TRUE if the connection is succesful.
     * @throws MCADException
     */
    public boolean createFamilyClassRelationship(Context context,
            MCADCheckinData ClassObjectData,
            MCADCheckinData InstanceObjectData, String cadRelType,
            IEFXmlNode relNode, StringList processedFamilyIds,
            StringList deletedInstanceIds, StringList deletedInstanceTitles,
            Hashtable familyInstances, Hashtable deleteCandidates)
    throws MCADException {
        // Stays true when no connection is needed, so a true result also covers the case where
        // nothing was connected.
        boolean success = true;
        IEFXmlNode instanceNode = InstanceObjectData.getNode();
        IEFXmlNode classNode = ClassObjectData.getNode();

        try {
            if (localConf.isTurnDebugOn()) {
                logger.logDebug("[createFamilyClassRelationship]:Creating Family Class relatinship");
            }
            // A connection is made only when the family node is selected and the instance node is
            // either selected or not new. Example: family selected with an existing, unselected
            // instance means connect with relationship shuffling; an unselected family means no
            // connection.
            boolean isInstanceSelected = generalUtil
                    .isNodeSelected(instanceNode);
            // get the node for the depending node from the relationship
            boolean isClassNodeSelected = generalUtil.isNodeSelected(classNode);

            // connect only if the family node is selected and the instance
            // node is either not new or selected
            if (isClassNodeSelected
                    && (!generalUtil.isNodeNew(instanceNode) || isInstanceSelected))
            {
                // The connection is made with Shuffle set to the opposite of the instance's
                // selection, and afterwards the instance node is detached from the family node in
                // the XML tree.
                if (localConf.isTurnDebugOn()) {
                    logger.logDebug("familyNode,selected, is "
                            + classNode.getAttribute("name"));
                    logger.logDebug("Instance is "
                            + instanceNode.getAttribute("name")
                            + "; selection is " + isInstanceSelected);
                }

                // connect the selected objects or the corresponding objects in
                // the structure
                success = connectBusObjectsForFamilyLikeNodes(context,
                        ClassObjectData, InstanceObjectData,
                        !isInstanceSelected, cadRelType, relNode,
                        processedFamilyIds, deletedInstanceIds,
                        deletedInstanceTitles, familyInstances, deleteCandidates);
                // Delete the processed instance node
                classNode.deleteChild(instanceNode);
            } else {
                // The null check on the instance node only guards the debug message.
                if (null != instanceNode && localConf.isTurnDebugOn()) {
                    String instanceName = instanceNode
                            .getAttribute("name");
                    logger.logDebug("No need to create relation. Instance is "
                            + instanceName + "; selection is "
                            + isInstanceSelected);
                }
            }
        } catch (Exception ex) {

            // Any failure becomes managed exception IEF0032200067, whose message names the family
            // and instance types and names.
            MCADServerException.createManagedException(
                    "IEF0032200067",
                    this.getStructureCreationFailureMessage(classNode,
                            instanceNode), ex);
        }
        return success;
    }

    /**
     * This method returns error string for the structural creation failure.
     * 
     * @param parentNode
     * @param childNode
     * @return
     */
    private String getStructureCreationFailureMessage(IEFXmlNode parentNode,
            IEFXmlNode childNode) {
        // All four values stay null when the matching node is null, which the check further down
        // turns into blank placeholders.
        String parentDesign = null;
        String parentName = null;
        String childDesign = null;
        String childName = null;
        if (null != parentNode) {
            parentDesign = parentNode.getAttribute("design");
            parentName = parentNode.getAttribute("name");

            // A non-empty changedmajormxtype attribute takes the place of the design attribute as
            // the type reported for that node.
            String changedmajormxtype = parentNode
                    .getAttribute("changedmajormxtype");
            if (changedmajormxtype != null
                    && !changedmajormxtype.equals("")) {
                parentDesign = changedmajormxtype;
            }
        }
        if (null != childNode) {
            childDesign = childNode.getAttribute("design");
            childName = childNode.getAttribute("name");

            String changedmajormxtype = childNode
                    .getAttribute("changedmajormxtype");
            if (changedmajormxtype != null
                    && !changedmajormxtype.equals("")) {
                childDesign = changedmajormxtype;
            }
        }

        Hashtable hashTable = new Hashtable();
        // When any one value is missing, all four placeholders are blanked together. Example: a
        // child node without a name gives empty TYPE1, NAME1, TYPE2 and NAME2, even though the
        // parent values are known.
        if (childDesign == null || childName == null || parentDesign == null
                || parentName == null) {
            hashTable.put("TYPE1", "");
            hashTable.put("NAME1", "");
            hashTable.put("TYPE2", "");
            hashTable.put("NAME2", "");
        } else {
            hashTable.put("TYPE1", parentDesign);
            hashTable.put("NAME1", parentName);
            hashTable.put("TYPE2", childDesign);
            hashTable.put("NAME2", childName);
        }

        // The placeholders fill the IEF0032200067 message used by createFamilyClassRelationship.
        return serverResourceBundle
                .getString("mcadIntegration.Server.Message.IEF0032200067",
                        hashTable);
    }

    /**
     * This method creates family and connects it with the instance via the
     * specified CAD relationship.
     * 
     * @param context
     * @param ClassObjectData
     * @param InstanceObjectData
     * @param Shuffle
     * @param cadRelType
     * @param relNode
     * @param processedFamilyIds
     * @param deletedInstanceIds
     * @param deletedInstanceTitles
     * @param familyInstances
     * @param deleteCandidates
     * @return TRUE if the connection is successful
     * @throws MCADException
     */
    private boolean connectBusObjectsForFamilyLikeNodes(Context context,
            MCADCheckinData ClassObjectData,
            MCADCheckinData InstanceObjectData, boolean Shuffle,
            String cadRelType, IEFXmlNode relNode,
            StringList processedFamilyIds, StringList deletedInstanceIds,
            StringList deletedInstanceTitles, Hashtable familyInstances,
            Hashtable deleteCandidates) throws MCADException {
        // Nothing here changes the result, so the method returns true unless an exception is
        // raised.
        boolean success = true;
        boolean isNextTargetRev = false;

        IEFXmlNode instanceNode = InstanceObjectData.getNode();
        String classObjectId = ClassObjectData.getObjectId();

        // A targetrev of "next" in any letter case marks the family as going to a new revision,
        // which turns off the deleted-instance reference check.
        String targetrev = ClassObjectData.getNode().getAttribute(
                "targetrev");
        if (targetrev != null && targetrev.equalsIgnoreCase("next")) {
            isNextTargetRev = true;
        }

        // Whether family and instance are new comes from the node attributes and decides whether
        // the existing-relation lookup can be skipped.
        boolean isClassObjectNew = MCADXMLUtils.isNodeNew(ClassObjectData
                .getNode().getAttributes());
        boolean isInstanceNew = MCADXMLUtils.isNodeNew(InstanceObjectData
                .getNode().getAttributes());

        // Versioning counts only when the node asks for it and the global configuration allows
        // version objects. Example: createversion="true" with versions disabled gives
        // checkinOverwrite true.
        boolean user_wants_to_createversion = getBoolean(ClassObjectData
                .getNode().getAttribute("createversion"));
        if (user_wants_to_createversion) {
            user_wants_to_createversion = globalConf
                    .isCreateVersionObjectsEnabled();
        }
        boolean checkinOverwrite = !user_wants_to_createversion;

        try {

            // get the object id the instance
            String instanceObjectId = getInstanceObjectIdForConnection(context,
                    InstanceObjectData);

            // Records whether the instance data already had an object id before any lookup by node
            // attributes.
            boolean instObjectIdNotAvailable = !(InstanceObjectData
                    .getObjectId() != null && InstanceObjectData.getObjectId()
                    .length() > 0);

            connectFamilyClassObjects(context, ClassObjectData,
                    InstanceObjectData, classObjectId, instanceObjectId,
                    cadRelType, relNode, checkinOverwrite, isClassObjectNew,
                    isInstanceNew, isNextTargetRev, processedFamilyIds,
                    deletedInstanceIds, deletedInstanceTitles, familyInstances,
                    deleteCandidates);

            // Shuffling runs only for an unselected instance whose data already had an id: the
            // object built from the node's type, name and mxversion is the source and the
            // connection id is the target for AssemblyLike relationships.
            if (Shuffle && !instObjectIdNotAvailable) {
                if (localConf.isTurnDebugOn()) {
                    logger.logDebug("Shuffling relationships");
                }
                // Have to shuffle the siblings of the instance node
                BusinessObject sourceObject = getObjectFromNode(instanceNode);
                BusinessObject targetObject = new BusinessObject(
                        instanceObjectId);
                generalUtil.shuffleRelatinships(context, sourceObject,
                        targetObject, true, true, "AssemblyLike");
            }
        } catch (Exception ex) {
            // Errors are logged and passed back through createException with the original
            // exception as cause.
            String exceptionHeader = "[IEFFamilyDataHandler.connectBusObjectsForFamilyLikeNodes] Exception:While connecting business object: ";
            logger.logError(exceptionHeader + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return success;
    }

    /**
     * This internal function is used to get the object id of instance object,
     * the connection is going to establish with family object.
     * 
     * @param context
     * @param InstanceObjectData
     * @return
     * @throws MCADException
     * @throws MatrixException
     */
    private String getInstanceObjectIdForConnection(Context context,
            MCADCheckinData InstanceObjectData) throws MCADException,
            MatrixException {
        // Selected instances keep the id from their check-in data; unselected ones are resolved to
        // a major object id.
        String instanceObjectId;
        IEFXmlNode instanceNode = InstanceObjectData.getNode();

        // A selected node's id is used directly, without a lookup by name or a major-object check.
        if (instanceNode.getAttribute("selected").equalsIgnoreCase(
                "true")) {
            instanceObjectId = InstanceObjectData.getObjectId();
        } else {
            // Without an object id in the data, the object is found by the type, name and
            // mxversion attributes of the node.
            if (InstanceObjectData.getObjectId() != null
                    && InstanceObjectData.getObjectId().length() > 0)
            {
                instanceObjectId = InstanceObjectData.getObjectId();
            } else {
                BusinessObject object = getObjectFromNode(instanceNode);
                instanceObjectId = object.getObjectId(context);
            }
            // Example: an unselected instance whose id names a version object is replaced by the
            // id of its major object, so the family is connected at major level.
            boolean isInstanceNotMajor = (!util.isMajorObject(context,
                    instanceObjectId));

            if (isInstanceNotMajor) {
                BusinessObject baseObject = new BusinessObject(instanceObjectId);
                instanceObjectId = (util.getMajorObject(context, baseObject))
                        .getObjectId(context);
            }
        }
        return instanceObjectId;
    }

    /**
     * This internal function is used to connect the family and instance
     * objects.
     * 
     * @param context
     * @param ClassObjectData
     * @param InstanceObjectData
     * @param classObjectId
     * @param instanceObjectId
     * @param cadRelType
     * @param relNode
     * @param checkinOverwrite
     * @param isClassObjectNew
     * @param isInstanceNew
     * @param isNextTargetRev
     * @param processedFamilyIds
     * @param deletedInstanceIds
     * @param deletedInstanceTitles
     * @param familyInstances
     * @param deleteCandidates
     * @return
     * @throws Exception
     */
    private boolean connectFamilyClassObjects(Context context,
            MCADCheckinData ClassObjectData,
            MCADCheckinData InstanceObjectData, String classObjectId,
            String instanceObjectId, String cadRelType, IEFXmlNode relNode,
            boolean checkinOverwrite, boolean isClassObjectNew,
            boolean isInstanceNew, boolean isNextTargetRev,
            StringList processedFamilyIds, StringList deletedInstanceIds,
            StringList deletedInstanceTitles, Hashtable familyInstances,
            Hashtable deleteCandidates) throws Exception {
        // Returned unchanged; callers get true unless an exception is raised.
        boolean isNState = true;

        if (localConf.isTurnDebugOn()) {
            logger.logDebug("[IEFFamilyDataHandler.connectFamilyClassObjects]:Connecting with cadRelType : "
                    + cadRelType);
            logger.logDebug("[IEFFamilyDataHandler.connectFamilyClassObjects]:Object ids of deleted instances : "
                    + deletedInstanceIds);
            logger.logDebug("[IEFFamilyDataHandler.connectFamilyClassObjects]:Object titles of deleted instances : "
                    + deletedInstanceTitles);
        }

        try {
            // Create the ParentInstance Attributes for Family->Instance
            Hashtable relAttrs = new Hashtable();
            // The ParentInstance attribute is set only when the relationship node carries
            // parentinstancename; without it the connection gets no attributes.
            String parentInstanceName = relNode
                    .getAttribute("parentinstancename");
            String ACTUAL_STR_ParentInstance = MCADMxUtil
                    .getActualNameForAEFData(context,
                            "attribute_ParentInstance");
            if (parentInstanceName != null) {
                relAttrs.put(ACTUAL_STR_ParentInstance, parentInstanceName);
            }

            // get the family/class object from the node for the relationship
            boolean connectRequired = true;

            // In overwrite mode a family/instance pair that was already connected is recognised
            // through the ids stored by storeOverwrittenFamilyObject.
            if (checkinOverwrite) {
                /*
                 * Need to check if connection already exists between
                 * already exported family and instance object then that
                 * relation part instance potential candidate for
                 * overwrite so delete candidate has to be updated
                 */
                Vector childIdList = (Vector) familyInstanceObjectsTable
                        .get(classObjectId);
                // Example: stored ids [I1, I2] and incoming I1 leave [I2] and skip connecting I1;
                // I2 is then deleted by deleteMissingInstancesForOverwrite. An instance that was
                // not stored is connected normally.
                if (childIdList != null && childIdList.size() > 0
                        && childIdList.contains(instanceObjectId)) {
                    connectRequired = false;
                    childIdList.removeElement(instanceObjectId);

                    if (localConf.isTurnDebugOn()) {
                        logger.logDebug("Checkin+Overwrite - Connection exists between parentid & child id "
                                + classObjectId + " " + instanceObjectId);
                    }
                } else {
                    if (localConf.isTurnDebugOn()) {
                        logger.logDebug("Checkin+Overwrite -Adding new instance "
                                + instanceObjectId
                                + " to family "
                                + classObjectId);
                    }
                }
            }

            // Everything below, including the active-version link and the deleted-instance
            // reference check, runs only for pairs that still need connecting.
            if (connectRequired) {
                // The CAD relationship type is mapped to a configured relationship name, then
                // reduced to the actual relationship type used for existence checks.
                String busRelationshipType = globalConf
                        .getRelationshipName(cadRelType);
                String relType = MCADUtil
                        .getActualTypeNameFromMappedString(busRelationshipType);

                // Set the connect access for the source and target objects
                Boolean[] newTableReadAccess = null;
                // Connect-access flags are passed only when both objects carry an access map;
                // otherwise null goes to the connection helper.
                HashMap classObjectDataMap = ClassObjectData.getAccessHashMap();
                HashMap instanceObjDataMap = InstanceObjectData
                        .getAccessHashMap();
                if (classObjectDataMap != null && instanceObjDataMap != null) {
                    // The family supplies its from-connect access and the instance its to-connect
                    // access, in that order in the two-element array.
                    boolean sourceFamilyObjectReadAccess = ((Boolean) classObjectDataMap
                            .get("KEY_FROM_CONNECT_ACCESS"))
                            .booleanValue();
                    boolean targetInstanceObjectReadAccess = ((Boolean) instanceObjDataMap
                            .get("KEY_TO_CONNECT_ACCESS"))
                            .booleanValue();

                    newTableReadAccess = new Boolean[2];
                    newTableReadAccess[0] = sourceFamilyObjectReadAccess;
                    newTableReadAccess[1] = targetInstanceObjectReadAccess;
                }

                // get the active version ids of the family and the instance
                String[] activeVerInfoId1 = ClassObjectData
                        .getActiveVersionInfo();
                String fromFamilyActiveId = null;
                if (activeVerInfoId1 != null && activeVerInfoId1.length > 0) {
                    fromFamilyActiveId = activeVerInfoId1[0];
                }
                String[] activeVerInfoId2 = InstanceObjectData
                        .getActiveVersionInfo();
                String toInstanceActiveId = null;
                if (activeVerInfoId2 != null && activeVerInfoId2.length > 0) {
                    toInstanceActiveId = activeVerInfoId2[0];
                }

                // If either active id is missing, both are looked up again in one batched call
                // keyed by the family and instance ids.
                if (fromFamilyActiveId == null
                        || fromFamilyActiveId.length() == 0
                        || toInstanceActiveId == null
                        || toInstanceActiveId.length() == 0) {
                    StringList sList = new StringList(2);
                    sList.addElement(classObjectId);
                    sList.addElement(instanceObjectId);
                    HashMap activeFromIdToIdMap = util
                            .getActiveVersionObjectMultiple(context, sList);

                    fromFamilyActiveId = (String) activeFromIdToIdMap
                            .get(classObjectId);
                    toInstanceActiveId = (String) activeFromIdToIdMap
                            .get(instanceObjectId);
                }
                // The direction of the CAD relationship type is used later when looking for an
                // existing relation between the two objects.
                boolean isFromRel = _structureCreationHelper
                        .isFrom(cadRelType);

                Relationship newRelationShip = null;

                // Connects the active versions of the family and the instance; this relationship
                // is kept for copying attributes in the else branch below.
                newRelationShip = _structureCreationHelper
                        .connectBusinessObjects(context, newTableReadAccess,
                                fromFamilyActiveId, toInstanceActiveId,
                                cadRelType, relNode, relAttrs);

                // check the references of the deleted instances of an
                // existing family
                if (!isNextTargetRev && !isClassObjectNew
                        && !processedFamilyIds.contains(classObjectId)) {
                    if (localConf.isTurnDebugOn()) {
                        logger.logDebug("IEFFamilyDataHandler.connectFamilyClassObjects::"
                                + "Object is not new hence checking for the deleted instances");
                        logger.logDebug("IEFFamilyDataHandler.connectFamilyClassObjects::get the instances of family object"
                                + classObjectId);
                    }
                    // This block runs only for an existing family not going to a next revision and
                    // not yet marked processed; its known instances are taken from
                    // familyInstances.
                    StringList famInst = null;
                    if (familyInstances.containsKey(classObjectId)) {
                        famInst = (StringList) familyInstances
                                .get(classObjectId);
                    }
                    if (localConf.isTurnDebugOn()) {
                        logger.logDebug("IEFFamilyDataHandler.connectFamilyClassObjects::Instances of family object are "
                                + famInst);
                    }
                    if (famInst != null && famInst.size() > 0) {

                        for (int i = 0; i < famInst.size(); i++) {
                            String instId = (String) famInst.get(i);
                            // Instances already listed as delete candidates are skipped; every
                            // other instance is checked for references to the deleted instances.
                            if (!deleteCandidates.containsKey(instId)) {
                                if (localConf.isTurnDebugOn()) {
                                    logger.logDebug("IEFFamilyDataHandler.connectFamilyClassObjects::Check the references only for deleted components");
                                }
                                generalUtil
                                .checkReferencesForDeletedInstances(
                                        context,
                                        instId,
                                        deletedInstanceIds,
                                        deletedInstanceTitles,
                                        deleteCandidates,
                                        this.enableCheckinForReferencedDeletedInstance);
                                // Marking the family as processed makes later calls for the same
                                // family skip this reference check.
                                processedFamilyIds.addElement(classObjectId);
                            }
                        }
                    }
                }
                // Check if we should create a connection between the fam
                // and the instance
                boolean createConnection = isClassObjectNew || isInstanceNew;
                // When both objects already exist, a relation is created only if none of this type
                // and direction is found between them.
                if (!createConnection) {
                    // check first if the connection exists (with
                    // the same direction)
                    createConnection = !util.doesRelationExist(context,
                            classObjectId, instanceObjectId, relType,
                            isFromRel);
                }
                // The family and instance objects themselves are connected in addition to their
                // active versions.
                if (createConnection) {
                    _structureCreationHelper.connectBusinessObjects(context,
                            newTableReadAccess, classObjectId, instanceObjectId,
                            cadRelType, relNode, relAttrs);
                } else {
                    // Otherwise the existing relation is fetched, and it is passed with the new
                    // active-version relationship to copyAttributesonRelatinship.
                    Relationship existingRelationship = util
                            .getRelationshipBetweenObjects(context,
                                    classObjectId, instanceObjectId,
                                    relType, null, isFromRel);
                    util.copyAttributesonRelatinship(context, newRelationShip,
                            existingRelationship);
                }
            }

        } catch (Exception ex) {
            // The stack trace is logged before the error message, and the exception is passed back
            // through createException.
            logger.printStackTrace(ex);
            String exceptionHeader = "[IEFFamilyDataHandler.connectFamilyClassObjects] Exception:While connecting business object: ";
            logger.logError(exceptionHeader + ex.getMessage());
            MCADServerException.createException(ex.getMessage(), ex);
        }
        return isNState;
    }

    /**
     * This method gets the object from the node.
     * 
     * @param busNode
     * @return BusinessObject
     * @throws MCADException
     */
    private BusinessObject getObjectFromNode(IEFXmlNode busNode)
    throws MCADException {
        // The object is identified by type, name and revision taken from the node's mxtype, name
        // and mxversion attributes.
        BusinessObject childBusObject = null;

        // Get the types and names
        String childMxType = busNode.getAttribute("mxtype");
        String childName = busNode.getAttribute("name");
        String childRevision = busNode
                .getAttribute("mxversion");

        String correctChildName = childName;
        String nodeType = busNode.getAttribute("type");
        String tempName = busNode.getAttribute("familyname");

        // For instance-like node types with a non-empty familyname, the name is built by
        // getNameForInstance from the family name and the node name.
        if (globalConf.isTypeOfClass(nodeType, "TYPE_INSTANCE_LIKE")
                && (tempName != null && !tempName.equals(""))) {
            correctChildName = generalUtil.getNameForInstance(tempName,
                    childName);
        }

        try {
            // An empty vault string is passed to the BusinessObject constructor.
            childBusObject = new BusinessObject(childMxType, correctChildName,
                    childRevision, "");
        } catch (MatrixException ex) {
            // A MatrixException is logged and reported with the generic InternalError message.
            String exceptionHeader = "[MCADServerCheckinUtil.getObjectFromNode] Exception:While Constructing business object: ";
            logger.logError(exceptionHeader + ex.getMessage());
            MCADServerException.createException(serverResourceBundle
                    .getString("mcadIntegration.Server.Message.InternalError"),
                    ex);
        }
        return childBusObject;
    }

    /**
     * Connects the families to their active instances, for the objects and
     * for their active versions.
     * 
     * @param context
     * @param importedMap
     * @throws Exception
     */
    public void addActiveInstances(Context context, HashMap importedMap)
    throws Exception {
        // An empty map returns before anything is removed; otherwise existing ActiveInstance links
        // of the mapped families are cleared in bulk first, and only then rebuilt here.
        if (importedMap.isEmpty()) {
            return;
        }
        HashMap familyActiveMap = new HashMap();
        // Removal of ActiveInstance Relationship.
        removeActiveInstanceRelationships(context, importedMap);

        // Add ActiveInstance Relationship
        String ACTUAL_STR_ActiveInstance = MCADMxUtil
                .getActualNameForAEFData(context,
                        "relationship_ActiveInstance");

        // Keys are family check-in data and values are the matching instance check-in data.
        Set InstatnceNodeKey = importedMap.keySet();
        for (Iterator thisKey = InstatnceNodeKey.iterator(); thisKey.hasNext();) {
            MCADCheckinData CData = (MCADCheckinData) thisKey.next();
            MCADCheckinData IData = (MCADCheckinData) importedMap.get(CData);

            String fromId = CData.getObjectId();
            // The instance id comes from getInstanceObjectIdForConnection, so an unselected
            // instance is linked through its major object.
            String toId = getInstanceObjectIdForConnection(context, IData);

            // Every outgoing ActiveInstance relationship of the family is disconnected before one
            // to the new instance is created, leaving that family with just this link.
            BusinessObject fromObj = new BusinessObject(fromId);
            util.disconnectRelationShips(context, fromObj,
                    ACTUAL_STR_ActiveInstance, "from");
            // Connect the active instance
            util.connectBusObjects(context, fromId, toId,
                    ACTUAL_STR_ActiveInstance, true, null);

            // for active environment also
            HashMap fromToIdMap = util.getActiveVersionObjectMap(context,
                    new String[] { fromId, toId });
            // The active version of each object comes from a single map lookup for both ids.
            String fromFamilyActiveId = (String) fromToIdMap.get(fromId);
            String toInstanceActiveId = (String) fromToIdMap.get(toId);

            // The same disconnect-then-connect step is repeated for the active versions, so those
            // versions carry the same ActiveInstance link.
            BusinessObject familyActiveObj = new BusinessObject(
                    fromFamilyActiveId);
            util.disconnectRelationShips(context, familyActiveObj,
                    ACTUAL_STR_ActiveInstance, "from");
            // Connect the active instance
            util.connectBusObjects(context, fromFamilyActiveId,
                    toInstanceActiveId, ACTUAL_STR_ActiveInstance, true, null);
        }
    }

    /*
     * Removes the ActiveInstance relationships of the given families, except
     * for selected families for which versioning is requested and enabled.
     */
    private void removeActiveInstanceRelationships(Context context,
            HashMap importedMap) throws Exception {
        // The set drops duplicate ids before the batched select.
        Set<String> instancesToBeRemove = new HashSet<String>();
        String ACTUAL_STR_ActiveInstance = MCADMxUtil
                .getActualNameForAEFData(context,
                        "relationship_ActiveInstance");

        // The select expression returns the id of the object's outgoing ActiveInstance
        // relationship.
        String activeInsRelId = "from[" + ACTUAL_STR_ActiveInstance + "].id";
        // Search for the instances for Which ActiveInstance Relationship shall
        // be removed.
        for (MCADCheckinData IData : (Set<MCADCheckinData>) importedMap.keySet()) {
            // The map keys are family data here as well, so these are the family nodes.
            IEFXmlNode fchildNode = IData.getNode();

            // Uses the same rule as connectBusObjectsForFamilyLikeNodes: overwrite unless the node
            // asks for versioning and the global configuration allows it.
            boolean checkinOverwrite = true;
            boolean user_wants_to_createversion = getBoolean(fchildNode
                    .getAttribute("createversion"));
            if (user_wants_to_createversion) {
                user_wants_to_createversion = globalConf
                        .isCreateVersionObjectsEnabled();
            }
            checkinOverwrite = !user_wants_to_createversion;

            // Example: a selected family with versioning enabled keeps its ActiveInstance link; an
            // unselected family, or one checked in with overwrite, has its link removed.
            if (generalUtil.isNodeSelected(fchildNode)
                    && !checkinOverwrite) {
                continue;
            }

            instancesToBeRemove.add(IData.getObjectId());
        }
        if (!instancesToBeRemove.isEmpty()) {
            // Ids go into an array because the batched select takes an array of object ids.
            String[] fchildIds = new String[instancesToBeRemove.size()];
            instancesToBeRemove.toArray(fchildIds);
            StringList sListSelectStmts_parent = new StringList(1, 1);
            sListSelectStmts_parent.add(activeInsRelId);
            // Get the all ActiveInstance relationship ids.
            BusinessObjectWithSelectList lst = BusinessObject
                    .getSelectBusinessObjectData(context, fchildIds,
                            sListSelectStmts_parent);
            // One result is returned for each requested object id.
            String resultParent = null;
            for (int i = 0; i < lst.size(); i++) {
                BusinessObjectWithSelect bws = (BusinessObjectWithSelect) lst
                        .getElement(i);
                resultParent = bws.getSelectData(activeInsRelId);
                // A null or empty result means the object has no ActiveInstance relationship, so
                // nothing is removed.
                if (!MCADStringUtils.isNullOrEmpty(resultParent)) {
                    // The relationship is opened by its id and removed straight away.
                    Relationship relationship = new Relationship(resultParent);
                    // remove here
                    relationship.remove(context);
                    relationship = null;
                }
            }

        }
    }
}
