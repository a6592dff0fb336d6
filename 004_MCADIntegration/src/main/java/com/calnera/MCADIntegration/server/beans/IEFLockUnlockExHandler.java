/*
 * Processes a client lock/unlock request packet. Each non-CDM cadobject node is resolved to a
 * business object and checked for access and lock state. It is then locked or unlocked, together
 * with its top-level family or its family instances, and reported in a response cadobjectlist that
 * holds a successlist and a failurelist. run calls getLockUnlockExPacket with the context captured
 * at construction, optionally locks CDM data, then reloads and saves the working set, recording
 * the outcome in inherited fields. Select expressions are built once in the constructor from
 * configured names and shared by the query methods, and all per-object changes run in one
 * transaction that is committed after the loop.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.IEFServerHashCodeUtil;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Performs lock / unlock on CAD objects requested by the client.
 */
public class IEFLockUnlockExHandler extends MCADBeanThread {

    /**
     * Session state for this request; it supplies the logger, resource bundle, global cache,
     * per-integration global config objects, client machine name and client OS used throughout the
     * handler.
     */
    private MCADIntegrationSessionData integSessionData = null;

    /**
     * Context captured at construction and used by run; getLockUnlockExPacket and the private
     * helpers work on the context passed to them as a parameter.
     */
    private Context contextForRun = null;
    /**
     * Utility built on the constructor's context and session resources; it answers lock status and
     * major/minor lookups and sets RPE variables, and run reads its client task list to enrich
     * error messages.
     */
    private MCADMxUtil util = null;
    private DSCUIUtil uiUtil = null;
    private MCADServerLogger logger = null;
    private MCADLocalConfigObject localConfigObject = null;
    /**
     * The request packet. It is read for its cadobjectlist and output children and its cse,
     * dateformat and allowownerunlock attributes, and its cadobject nodes are written to (busid,
     * filename) while objects are resolved.
     */
    private IEFXmlNode lockStatusPacket = null;
    /**
     * When false, a failing cadobject becomes a failurelist node and processing continues; when
     * true, the failure is recorded in the error table keyed by bus id and all such errors are
     * raised together after the commit.
     */
    private boolean propagateAnError = false;
    /**
     * Set only when the request carries an output child; prepareResponseCadObjectNode then adds
     * precheckouteval and refreshlist attributes, and the collected ids go to the UI evaluation
     * step after the loop.
     */
    private boolean isUIEvaluationRequired = false;
    /**
     * True only when the request's allowownerunlock attribute equals "true" ignoring case; it lets
     * the object's owner unlock without being an admin in canLockUnlockBusinessObjectForCheckout.
     */
    private boolean bAllowownerunlock = false;
    /**
     * Built with the integration name given to the constructor and used for family, instance,
     * lock-information and attribute helpers, whereas the util built for each object's own
     * integration is passed around as generalUtil.
     */
    private MCADServerGeneralUtil _generalUtil = null;

    /**
     * Select expressions built once in the constructor from configured actual names; for example
     * the active-minor type expression has the form from[<ActiveVersion name>].to.type and yields
     * the type of the object the active-version relationship points to.
     */
    private String SELECT_EXPRESSION_ACTIVE_MINOR_TYPE = null;
    private String SELECT_EXPRESSION_ACTIVE_MINOR_REV = null;
    private String activeVersionRelActualName = null;
    private String SELECT_ATTR_CAD_TYPE = null;
    private String SELECT_ATTR_LOCKINFO = null;
    private String SELECT_ATTR_SRC = null;
    private String ATTRIBUTE_TITLE = null;
    private String ATTRIBUTE_ISVERSIONOBJ = null;
    /**
     * Plain attribute name of the version flag, unlike ATTRIBUTE_ISVERSIONOBJ, which is the same
     * name wrapped as an attribute[...] selectable.
     */
    private String ISVERSIONOBJ = null;
    private String ATTR_RENAMED_FROM_ON_INSTANCE_OF = null;
    private String ATTR_RENAMED_FROM = null;
    /**
     * Prefix from[<VersionOf name>].to. that is followed by a selectable to read it on the object
     * the VersionOf relationship points to, for example SELECT_ON_MAJOR + "logicalid".
     */
    private String SELECT_ON_MAJOR = null;
    private String sourceAttrName = null;
    private String REL_VERSION_OF = null;

    /**
     * Read by run only after the packet has been processed, to decide whether the CDM lock handler
     * is also invoked; it must be set through setContainsCDMData before the thread runs.
     */
    private boolean containsCDMData = false;

    /**
     * Operation name under which RPE variables are set at the start of getLockUnlockExPacket's
     * processing and unset in its finally block.
     */
    private String operationName = "IEF_LOCK_UNLOCK";

    private MCADServerResourceBundle serverResourceBundle;

    /**
     * Constructor
     *
     * @param context matrix.db.Context
     * @param mcadSessionData integration data
     * @param outXml - request PACKET
     * @param integrationName - integration name
     * @param propagateAnError - boolean value to propagate an error
     */
    public IEFLockUnlockExHandler(Context context,
            MCADIntegrationSessionData mcadSessionData, IEFXmlNode outXml,
            String integrationName, boolean propagateAnError)
            throws MCADException {

        // set the integration name
        this.integrationName = integrationName;

        // Sets the current integration session data
        this.integSessionData = mcadSessionData;

        // The helpers created below take the session data's logger, resource bundle and global
        // cache, so integSessionData has to be assigned before them.
        this.contextForRun = context;

        this.logger = this.integSessionData.getLogger();

        this.util = new MCADMxUtil(context, this.logger,
                this.integSessionData.getResourceBundle(),
                this.integSessionData.getGlobalCache());

        this.uiUtil = new DSCUIUtil(this.contextForRun,
                integSessionData, integrationName);

        this.localConfigObject = integSessionData.getLocalConfigObject();

        this.lockStatusPacket = outXml;

        this.propagateAnError = propagateAnError;

        this._generalUtil = new MCADServerGeneralUtil(context,
                integSessionData, integrationName);

        // Every schema name is resolved through getActualNameForAEFData from its symbolic key, so
        // the select strings below follow the names configured in the database rather than fixed
        // text.
        this.REL_VERSION_OF = MCADMxUtil.getActualNameForAEFData(context,
                "relationship_VersionOf");
        this.activeVersionRelActualName = MCADMxUtil.getActualNameForAEFData(
                context, "relationship_ActiveVersion");

        String attrRenamedFrom = MCADMxUtil.getActualNameForAEFData(context,
                "attribute_RenamedFrom");
        String relInstanceOf = MCADMxUtil.getActualNameForAEFData(context,
                "relationship_InstanceOf");

        SELECT_EXPRESSION_ACTIVE_MINOR_TYPE = "from["
                + this.activeVersionRelActualName + "].to.type";
        SELECT_EXPRESSION_ACTIVE_MINOR_REV = "from["
                + this.activeVersionRelActualName + "].to.revision";

        SELECT_ATTR_CAD_TYPE = "attribute["
                + MCADMxUtil.getActualNameForAEFData(context,
                        "attribute_CADType") + "]";

        SELECT_ATTR_LOCKINFO = "attribute["
                + MCADMxUtil.getActualNameForAEFData(context,
                        "attribute_IEF-LockInformation") + "]";

        ATTRIBUTE_TITLE = "attribute["
                + MCADMxUtil.getActualNameForAEFData(context, "attribute_Title")
                + "]";

        ATTRIBUTE_ISVERSIONOBJ = "attribute["
                + MCADMxUtil.getActualNameForAEFData(context,
                        "attribute_IsVersionObject") + "]";

        ISVERSIONOBJ = MCADMxUtil.getActualNameForAEFData(context,
                "attribute_IsVersionObject");

        // Selects the renamed-from attribute on the InstanceOf relationship; with relationship
        // name R and attribute name A the result is relationship[R].attribute[A].
        ATTR_RENAMED_FROM_ON_INSTANCE_OF = "relationship[" + relInstanceOf
                + "].attribute[" + attrRenamedFrom + "]";

        ATTR_RENAMED_FROM = "attribute[" + attrRenamedFrom + "]";
        SELECT_ON_MAJOR = "from[" + REL_VERSION_OF + "].to.";
        sourceAttrName = MCADMxUtil.getActualNameForAEFData(context,
                "attribute_Source");
        SELECT_ATTR_SRC = "attribute[" + sourceAttrName + "]";
        // A missing or empty allowownerunlock attribute leaves owner unlock off, and so does any
        // value other than "true" compared ignoring case.
        String allowownerunlock = lockStatusPacket
                .getAttribute("allowownerunlock");
        if (null != allowownerunlock && !"".equals(allowownerunlock)) {
            if ("true".equalsIgnoreCase(allowownerunlock)) {
                bAllowownerunlock = true;
            }
        }

    }

    /**
     * Enables the CDM lock pass in run; the flag is only read after the packet has been processed,
     * so it must be set before the thread runs.
     */
    public void setContainsCDMData(boolean containsCDMData) {
        this.containsCDMData = containsCDMData;
    }

    /**
     * This run method is called by the super class of MCADBeanThread it will
     * execute the lock unlock
     *
     */
    public void run() {
        try {
            // Client tasks are cleared first so that the messages later read from the client task
            // list on failure belong to this run only.
            util.clearClientTasksList(this.contextForRun);

            // serverResponse is the inherited result field; it stays unset if processing throws,
            // and it is null when the request packet itself was null.
            this.serverResponse = getLockUnlockExPacket(this.contextForRun);

            // The CDM pass receives the response just built, so it runs only after
            // getLockUnlockExPacket has returned and its transaction has been committed.
            if (containsCDMData) {
                new IEFCDMLockUnlockHandler(integSessionData, lockStatusPacket,
                        integrationName)
                        .lockCDMFromOtherIntegration((IEFXmlNode) serverResponse);
            }

            // The working set is reloaded and then saved after the lock changes so that the
            // session's stored working set reflects the new lock state.
            MCADGeneralPurposeHelper helper = new MCADGeneralPurposeHelper(
                    integSessionData);
            helper.loadLatestWorkingset();
            helper.saveWorkingSet();
            this.isSuccessful = true;
        } catch (Throwable e) {
            // Any Throwable, including errors from the CDM pass or the working set save, marks the
            // run unsuccessful; the error message joins the exception text with the messages
            // gathered in the client task list.
            this.isSuccessful = false;
            logger.printStackTrace(e);
            logger.log(
                    "[IEFLockUnlockExHandler.run] Failed while processing silent lock-unlock "
                            + "command. Error :" + e.getMessage(),
                    MCADLogger.ERROR);
            this.errorMessage = e.getMessage()
                    + util.getErrorMessageFromClientTaskList(this.contextForRun);
        } finally {
            // isCompleted is set in finally so that a caller polling this thread sees completion
            // whether the run succeeded or failed.
            this.isCompleted = true;
        }
    }

    /**
     * Builds the response cadobjectlist with a successlist and a failurelist child and returns it,
     * or null when no request packet was given. Bus ids are first gathered from all cadobject
     * nodes for one bulk query, then each node is processed inside one transaction; afterwards UI
     * evaluation data, the working set update, the commit, timestamp attributes and any collected
     * errors are handled in that order.
     */
    public IEFXmlNode getLockUnlockExPacket(Context context) throws Exception {
        IEFXmlNodeImpl responseCadObjectList = new IEFXmlNodeImpl(1);
        responseCadObjectList.setName("cadobjectlist");

        IEFXmlNodeImpl successfulList = new IEFXmlNodeImpl(1);
        successfulList.setName("successlist");

        IEFXmlNodeImpl failureList = new IEFXmlNodeImpl(1);
        failureList.setName("failurelist");

        responseCadObjectList.addNode(successfulList);
        responseCadObjectList.addNode(failureList);
        // Columns of the bulk pre-query over all requested ids: physicalid and id let a requested
        // physical id be replaced by its object id, and the source attribute yields the object's
        // integration name.
        StringList physicalIDList = new StringList(3);

        physicalIDList.addElement("physicalid");
        physicalIDList.addElement("id");
        physicalIDList.addElement(SELECT_ATTR_SRC);

        // Columns read for each recognized object after resolution; their values seed the
        // attributes table handed to the lock status lookup and to performLockUnlockOnBO.
        StringList busSelectList = new StringList(10);
        busSelectList.addElement("id");
        busSelectList.addElement("type");
        busSelectList.addElement("name");
        busSelectList.addElement("revision");
        busSelectList.addElement(SELECT_ATTR_CAD_TYPE);
        busSelectList.addElement(ATTRIBUTE_ISVERSIONOBJ);
        busSelectList.addElement(SELECT_ATTR_LOCKINFO);
        busSelectList.addElement("locker");
        busSelectList.addElement("owner");

        busSelectList.addElement(ATTRIBUTE_TITLE);

        if (lockStatusPacket != null) {
            try {

                // RPE variables for this operation are set before any database work and unset in
                // the finally block below, so they are cleared even when processing fails.
                this.util.setRPEVariablesForIEFOperation(context,
                        operationName);

                IEFXmlNode lockUnlockCadObjectList = MCADXMLUtils
                        .getChildNodeWithName(lockStatusPacket,
                                "cadobjectlist");
                IEFXmlNode output = MCADXMLUtils.getChildNodeWithName(
                        lockStatusPacket, "output");

                // The output child only switches on UI evaluation here; its content is passed to
                // getObjEvaluationMap after the loop.
                if (output != null) {
                    isUIEvaluationRequired = true;
                }

                Hashtable workingSetData = new Hashtable();
                HashMap organizedUIData = null;
                MapList uiEvaluatedObjectList = new MapList();
                MCADGlobalConfigObject mcadGlobalConfigObject = null;
                // This local integrationName shadows the inherited field and is not reset between
                // objects, so an object whose source attribute is not found keeps the value of the
                // previous object; after the loop it holds the last object's integration, which is
                // used for the working set update.
                String integrationName = "";
                Object minorObject = null;

                // Collects per-object errors keyed by bus id; it is filled only when
                // propagateAnError is true and is checked after the commit.
                DSCServerErrorMessageTable errorMessageTable = new DSCServerErrorMessageTable(
                        context, this.integSessionData
                                .getIntegrationNameGCOTable(context), this.util,
                        this.integSessionData.getResourceBundle());
                errorMessageTable.setRootId("");

                StringList lockSuccessfulList = new StringList(2, 1);
                lockSuccessfulList.add("id");
                lockSuccessfulList.add("physicalid");

                if (lockUnlockCadObjectList != null) {
                    // Starts the update transaction that covers the lock change of every object;
                    // it ends with commitTransaction below or with abort in the catch block.
                    context.start(true);

                    // The first recognized object's KEY_ISMAJOR result is kept in isMajor and
                    // passed to the lock status lookup of the following objects. For example, the
                    // first object is looked up with isMajorBO null and sets firstBO to 1; if its
                    // lookup returns KEY_ISMAJOR true, the second object (firstProcessed 2) is
                    // looked up with isMajorBO "true".
                    int firstBO = 0;
                    int firstProcessed = 0;
                    String isMajor = null;

                    StringList busIdList = new StringList();

                    Enumeration elements = lockUnlockCadObjectList.elements();
                    MCADMxUtil mxUtil = new MCADMxUtil(context, logger,
                            this.integSessionData.getResourceBundle(),
                            this.integSessionData.getGlobalCache());

                    // First pass, gathering bus ids for the bulk query. Nodes whose isCDMNode
                    // attribute is present and not "false" are skipped. A node without busid is
                    // looked up by its bustype, name and busrevision attributes with an empty
                    // vault, and a found id is written back into the node so the second pass reads
                    // it.
                    while (elements.hasMoreElements()) {
                        IEFXmlNode cadObject = (IEFXmlNode) elements
                                .nextElement();
                        String isCdMNode = cadObject.getAttribute("isCDMNode");
                        if (isCdMNode != null
                                && !isCdMNode.equalsIgnoreCase("false"))
                            continue;
                        String busid = cadObject.getAttribute("busid");

                        if (busid != null && busid.length() > 0) {
                            busIdList.addElement(busid);
                        } else {
                            // resolve the bus id from type, name and revision
                            String type = cadObject.getAttribute("bustype");
                            String revision = cadObject
                                    .getAttribute("busrevision");
                            String name = cadObject.getAttribute("name");
                            BusinessObject bo = new BusinessObject(type, name,
                                    revision, "");
                            // When no object matches, nothing is added and the node keeps no
                            // busid; the second pass then resolves it by name through
                            // getBusObjectFromRequest.
                            busid = bo.getObjectId(context);
                            if (busid != null && busid.length() > 0) {
                                busIdList.addElement(busid);
                                cadObject.setAttributeValue("busid", busid);
                            }
                        }
                    }

                    // The id array may mix physical ids and object ids as sent by the client; the
                    // query returns physicalid and id for each row so the second pass can
                    // translate between them.
                    String[] busArray = new String[busIdList.size()];
                    busIdList.toArray(busArray);
                    BusinessObjectWithSelectList busWithSelectList = BusinessObject
                            .getSelectBusinessObjectData(context, busArray,
                                    physicalIDList);

                    Enumeration lockUnlockCadObjectListElements = lockUnlockCadObjectList
                            .elements();

                    // iterate the cadobjects to be locked / unlocked
                    while (lockUnlockCadObjectListElements.hasMoreElements()) {
                        IEFXmlNode cadObject = (IEFXmlNode) lockUnlockCadObjectListElements
                                .nextElement();
                        String isCdMNode = cadObject.getAttribute("isCDMNode");
                        if (isCdMNode == null
                                || isCdMNode.equalsIgnoreCase("false")) {
                            // initializing the business object related string
                            // values
                            String cadtype = "";
                            String busid = "";
                            String mxtype = "";
                            String mxversion = "";
                            String name = "";

                            try {
                                cadtype = cadObject.getAttribute("type");
                                name = cadObject.getAttribute("name");
                                String lockAction = cadObject
                                        .getAttribute("action");

                                String cadid = cadObject.getAttribute("cadid");
                                busid = cadObject.getAttribute("busid");

                                // access check for the object represented by
                                // the bus id
                                if (busid != null && busid.length() > 0) {
                                    // A non-empty message from checkAccessForOperation means the
                                    // operation is not allowed on this object; it is handed to
                                    // createException so the object lands in the per-object catch.
                                    String archivedmessage = mxUtil
                                            .checkAccessForOperation(
                                                    integSessionData, context,
                                                    busid, 0);
                                    if (archivedmessage.length() > 0) {
                                        MCADServerException.createException(
                                                archivedmessage, new Exception(
                                                        archivedmessage));
                                    }
                                }

                                // replace a physical id by the object id
                                if (busid != null && busid.length() > 0) {
                                    // A requested physical id is replaced by the matching object
                                    // id; an id that matches no physicalid column is left as it
                                    // is. For example busid P1 with a row holding physicalid P1
                                    // and id O1 becomes O1.
                                    for (int k = 0; k < busWithSelectList.size(); k++) {
                                        BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) busWithSelectList
                                                .get(k);

                                        if (busObj.getSelectData("physicalid")
                                                .equals(busid)) {
                                            busid = busObj.getSelectData("id");
                                            break;
                                        }
                                    }
                                }

                                String download = cadObject
                                        .getAttribute("download");
                                String filename = MCADUtil
                                        .getFileNameFromCadObjectNode(cadObject);

                                String dirname = MCADUtil
                                        .getDirNameFromCadObjectNode(cadObject);

                                String islocked = "false";
                                String lockedby = "";
                                String hashcode = "";
                                String filemodificationstamp = "";
                                String isrfaenabled = "";
                                String localcheckoutdata = "";
                                String defaultcheckoutdir = "";
                                String familyname = "";

                                // the integration name is the first token of
                                // the source attribute
                                if (busid != null && busid.length() > 0) {
                                    String sourceValue = null;
                                    for (int j = 0; j < busWithSelectList.size(); j++) {
                                        BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) busWithSelectList
                                                .get(j);

                                        if (busObj.getSelectData("id").equals(
                                                busid)) {
                                            sourceValue = busObj
                                                    .getSelectData(SELECT_ATTR_SRC);
                                            break;
                                        }
                                    }
                                    if (sourceValue != null) {
                                        StringTokenizer st = new StringTokenizer(
                                                sourceValue, "|");
                                        if (st.hasMoreTokens()) {
                                            integrationName = st.nextToken();
                                        }
                                    }
                                } else {
                                    integrationName = lockStatusPacket
                                            .getAttribute("cse");
                                }

                                // Passes the integration name just derived; when it is non-empty
                                // the lookup skips its own source-attribute resolution.
                                BusinessObject bo = getBusObjectFromRequest(
                                        context, cadObject, integSessionData,
                                        integrationName);

                                // A second access check on the resolved object's id covers objects
                                // that had no busid in the request and were found by name or by
                                // type, name and revision.
                                if (bo != null) {
                                    bo.open(context);
                                    String busIdForArchive = bo.getObjectId();
                                    bo.close(context);
                                    if (busIdForArchive != null
                                            && busIdForArchive.length() > 0) {
                                        String archivedmessage = mxUtil
                                                .checkAccessForOperation(
                                                        integSessionData, context,
                                                        busIdForArchive, 0);
                                        if (archivedmessage.length() > 0) {
                                            MCADServerException.createException(
                                                    archivedmessage,
                                                    new Exception(archivedmessage));
                                        }
                                    }
                                }
                                // Config object and server util for this object's integration; the
                                // config object variable keeps the last value set and is later
                                // used for the timestamp step.
                                mcadGlobalConfigObject = integSessionData
                                        .getGlobalConfigObject(integrationName);
                                MCADServerGeneralUtil serverGeneralUtil = new MCADServerGeneralUtil(
                                        context, integSessionData, integrationName);

                                // The three optional client values are copied only when present
                                // and not the literal string "null"; otherwise they stay empty
                                // strings.
                                if (cadObject.getAttribute("isrfaenabled") != null
                                        && !"null".equalsIgnoreCase(cadObject
                                                .getAttribute("isrfaenabled"))) {
                                    isrfaenabled = cadObject
                                            .getAttribute("isrfaenabled");
                                }

                                if (cadObject.getAttribute("localcheckoutdata") != null
                                        && !"null".equalsIgnoreCase(cadObject
                                                .getAttribute("localcheckoutdata"))) {
                                    localcheckoutdata = cadObject
                                            .getAttribute("localcheckoutdata");
                                }

                                if (cadObject.getAttribute("defaultcheckoutdir") != null
                                        && !"null".equalsIgnoreCase(cadObject
                                                .getAttribute("defaultcheckoutdir"))) {
                                    defaultcheckoutdir = cadObject
                                            .getAttribute("defaultcheckoutdir");
                                }

                                // A missing or empty action fails the object with a managed
                                // message before any lock work; the exception is handled by the
                                // per-object catch below.
                                if (null == lockAction || "".equals(lockAction)) {
                                    MCADServerException
                                            .createManagedException(
                                                    "IEF0242210634",
                                                    integSessionData
                                                            .getStringResource("mcadIntegration.Server.Message.IEF0242210634"),
                                                    null);
                                }

                                // An unrecognized object fails with the
                                // CannotLockUnlockUnrecognizedBO message. For instance-like CAD
                                // types with a family name, the reported name is first converted
                                // by getNameForInstance from the family name and the node's name.
                                if (bo == null) {
                                    if (mcadGlobalConfigObject.isTypeOfClass(cadtype,
                                            "TYPE_INSTANCE_LIKE")) {
                                        if (cadObject.getAttribute("familyname") != null
                                                && !"null".equalsIgnoreCase(cadObject
                                                        .getAttribute("defaultcheckoutdir"))) {
                                            familyname = cadObject
                                                    .getAttribute("familyname");
                                        }
                                        if (familyname != null
                                                && !"".equalsIgnoreCase(familyname)) {
                                            name = serverGeneralUtil
                                                    .getNameForInstance(
                                                            familyname, name);
                                        }
                                    }
                                    String message = "Lock/Unlock operation is not possible for unrecognized Business object "
                                            + name + ".";
                                    logger.logDebug("[IEFLockUnlockExHandler.canLockUnlockBusinessObject].."
                                            + message);
                                    Hashtable table = new Hashtable(2);
                                    table.put("NAME", name);
                                    MCADServerException
                                            .createException(this.integSessionData
                                                    .getStringResource("mcadIntegration.Server.Message.CannotLockUnlockUnrecognizedBO",
                                                            table), null);
                                } else {
                                    // Counts recognized objects only; nodes that are unrecognized
                                    // or fail before this point do not advance it, so the isMajor
                                    // reuse starts from the first object that gets here.
                                    firstProcessed++;
                                    Hashtable attributes = new Hashtable();
                                    bo.open(context);
                                    String bo_busId = bo.getObjectId();
                                    bo.close(context);
                                    StringList idList = new StringList();
                                    idList.addElement(bo_busId);

                                    String[] busId = new String[idList.size()];
                                    idList.toArray(busId);
                                    // Reads the resolved object's own properties; an empty request
                                    // CAD type or bus id is filled from them, and the name is
                                    // always replaced by the database name.
                                    BusinessObjectWithSelectList boWithSelectList = BusinessObject
                                            .getSelectBusinessObjectData(context,
                                                    busId, busSelectList);
                                    BusinessObjectWithSelect workObj = (BusinessObjectWithSelect) boWithSelectList
                                            .getElement(0);
                                    if (cadtype == null || cadtype.length() == 0
                                            || "".equals(cadtype)) {
                                        cadtype = workObj
                                                .getSelectData(SELECT_ATTR_CAD_TYPE);
                                    }
                                    if (busid == null || busid.equals("")) {
                                        busid = workObj.getSelectData("id");
                                    }

                                    mxtype = workObj.getSelectData("type");

                                    mxversion = workObj.getSelectData("revision");
                                    name = workObj.getSelectData("name");
                                    String isVersionAttribute = workObj
                                            .getSelectData(ATTRIBUTE_ISVERSIONOBJ);
                                    String lockInfo = workObj
                                            .getSelectData(SELECT_ATTR_LOCKINFO);
                                    String ownerValue = workObj
                                            .getSelectData("owner");
                                    String lockValue = workObj
                                            .getSelectData("locker");

                                    // Hashtable rejects null values, so each value placed here
                                    // must be non-null; a null would raise NullPointerException
                                    // and send the object to the per-object catch. This table is
                                    // both the lookup input and the base of the response node's
                                    // attributes.
                                    attributes.put("type", cadtype);
                                    attributes.put("name", name);
                                    attributes.put("action", lockAction);
                                    attributes.put("dirname", dirname);
                                    attributes.put("filename", filename);
                                    attributes.put("islocked", islocked);
                                    attributes.put("lockedby", lockedby);
                                    attributes.put("mxtype", mxtype);
                                    attributes.put("mxversion", mxversion);
                                    attributes.put("hashcode", hashcode);
                                    attributes.put("filemodificationstamp",
                                            filemodificationstamp);
                                    attributes.put("cadid", cadid);
                                    attributes.put("busid", busid);
                                    attributes.put("localcheckoutdata",
                                            localcheckoutdata);
                                    attributes.put("isrfaenabled", isrfaenabled);
                                    attributes.put("defaultcheckoutdir",
                                            defaultcheckoutdir);
                                    attributes.put("integrationname",
                                            integrationName);
                                    attributes.put("isVersionObj",
                                            isVersionAttribute);
                                    attributes.put("lockInfo", lockInfo);
                                    attributes.put("owner", ownerValue);
                                    attributes.put("locker", lockValue);

                                    // download is stored only when it reads as true, so the later
                                    // getBoolean checks on the absent key treat the object as not
                                    // being downloaded.
                                    if (MCADUtil.getBoolean(download)) {
                                        attributes.put("download", download);
                                    }

                                    String isMajorBO = null;
                                    if (firstProcessed > 1) {
                                        isMajorBO = isMajor;
                                    }

                                    // The returned map supplies KEY_LOCKSTATUS, which is empty
                                    // when the object is not locked, and KEY_ISMAJOR, used only
                                    // for the first object.
                                    Map returnedMap = mxUtil
                                            .getLockedVersionNLockerForCheckout(
                                                    context, bo,
                                                    mcadGlobalConfigObject,
                                                    isMajorBO, attributes);

                                    String lockStatus = (String) returnedMap
                                            .get("KEY_LOCKSTATUS");
                                    // isMajor is recorded only from the first recognized object,
                                    // whatever the later objects return.
                                    if (firstBO == 0) {
                                        isMajor = ((Boolean) returnedMap
                                                .get("KEY_ISMAJOR")).toString();
                                        firstBO = 1;
                                    }

                                    // nothing to unlock
                                    if ("unlock".equalsIgnoreCase(lockAction)
                                            && lockStatus.equals("")) {
                                        lockAction = "none";
                                    }

                                    performLockUnlockOnBO(context, bo, lockAction,
                                            cadtype, uiEvaluatedObjectList,
                                            workingSetData, attributes,
                                            successfulList, mcadGlobalConfigObject,
                                            serverGeneralUtil);
                                }
                            } catch (Exception e) {
                                // A null exception message becomes empty so the failure node and
                                // the error table do not receive null.
                                String message = e.getMessage();
                                if (message == null) {
                                    message = "";
                                }

                                if (propagateAnError == false) {
                                    // The failure entry is a cadobject node carrying the request
                                    // node's attributes, overridden with the database type,
                                    // revision and name when known, plus a reason child whose
                                    // content is the message.
                                    IEFXmlNode cadObjectNode = new IEFXmlNodeImpl(1);
                                    cadObjectNode.setName("cadobject");
                                    IEFXmlNode failureCadObjectNode = new IEFXmlNodeImpl(1);
                                    failureCadObjectNode.setName("reason");

                                    IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(8);
                                    reasonNode.setContent(message);
                                    failureCadObjectNode.addNode(reasonNode);

                                    Hashtable resultAttrs = cadObject
                                            .getAttributes();
                                    resultAttrs.put("mxtype", mxtype);
                                    resultAttrs.put("mxversion", mxversion);
                                    resultAttrs.put("name", name);

                                    cadObjectNode.setAttributes(resultAttrs);
                                    cadObjectNode.addNode(failureCadObjectNode);
                                    failureList.addNode(cadObjectNode);
                                } else {
                                    // In propagate mode the message is only recorded; processing
                                    // continues with the next node and all recorded errors are
                                    // raised together after the commit.
                                    errorMessageTable.addErrorMessage(context,
                                            busid, message);
                                }
                            }
                        }
                        // Advanced once per node, including CDM nodes and failed objects, so
                        // progress counts every child of cadobjectlist.
                        incrementMetaCurrentCount();
                    }

                    if (null != output) {
                        // getObjEvaluationMap receives the id maps collected by
                        // prepareResponseCadObjectNode; its result is keyed by bus id and merged
                        // into the matching successlist nodes.
                        organizedUIData = uiUtil.getObjEvaluationMap(context,
                                output, uiEvaluatedObjectList,
                                null);
                    }
                    if (null != organizedUIData) {
                        updateCadobjectNode(successfulList, organizedUIData);
                    }

                    // The working set is updated only when entries were collected, using the
                    // integration name left by the last processed object.
                    if (workingSetData.size() > 0) {
                        logger.log(
                                "[IEFLockUnlockExHandler.lockUnlock] Updating workingset data",
                                MCADLogger.DEBUG);
                        MCADSessionDataManager sessionDataManager = new MCADSessionDataManager(
                                context, integSessionData, integrationName);
                        sessionDataManager
                                .addSessionDataForLockUnlockFromCSE(context,
                                        workingSetData, false);
                    }
                    // Commits before timestamps are read and before collected errors are raised,
                    // so the lock changes of successful objects stay committed even when the error
                    // table is raised below.
                    mxUtil.commitTransaction(context);
                    // The config object is null when no node reached the config lookup, for
                    // example when every node failed earlier, and the timestamps are then skipped.
                    if (mcadGlobalConfigObject != null) {
                        // Fill the successful List with
                        // objectcreated/objectmodified/filemodified for
                        // successful bus objects
                        getObjectModificationTimeStamp(context, successfulList,
                                mcadGlobalConfigObject);
                    }

                    // gets the error message as HTML and then replace the
                    // single quote with double quotes
                    if (errorMessageTable.errorsOccured()) {
                        // All collected errors go out as one exception whose message is the error
                        // table's HTML with single quotes turned into double quotes.
                        MCADServerException.createException(MCADUtil
                                .replaceString(
                                        errorMessageTable
                                                .getErrorMessageHTMLTable(),
                                        "'", "\""),
                                null);
                    }
                }
            } catch (Exception e) {
                // Aborts the transaction when one is still active; the exception is then handed to
                // createException with its message and cause.
                if (context.isTransactionActive()) {
                    context.abort();
                }
                String message = "[IEFLockUnlockExHandler.lockUnlockEx] Exception:"
                        + e.getMessage();
                logger.log(message, MCADLogger.DEBUG);
                MCADServerException.createException(e.getMessage(), e);
            } finally {
                this.util.unsetRPEVariablesForIEFOperation(context,
                        operationName);
            }
        } else {
            // A null request packet yields a null response rather than an empty list.
            responseCadObjectList = null;
            logger.logDebug("[IEFLockUnlockExHandler.lockUnlockEx] received XML document is null");
        }

        if (responseCadObjectList != null && localConfigObject.isTurnDebugOn()) {
            logger.logDebug("[IEFLockUnlockExHandler.lockUnlockEx] responseCadObjectList : "
                    + responseCadObjectList.getXmlString());
        }

        return responseCadObjectList;
    }

    /**
     * Adds objectcreated, objectmodified, filemodified and, when modification events are
     * configured, updatestamp attributes to each successlist cadobject using one bulk query. Nodes
     * are matched back by bus id; when two nodes share a bus id the map keeps the later one, so
     * only that node receives the stamps.
     */
    private void getObjectModificationTimeStamp(Context context,
            IEFXmlNodeImpl successfulList,
            MCADGlobalConfigObject mcadGlobalConfigObject)
            throws MatrixException {
        Set<String> idset = new HashSet<String>();
        Map<String, IEFXmlNode> idXMLNodeMap = new HashMap<String, IEFXmlNode>();
        // Fill the set with bus ids and use those to query for createdStamp and
        // updateStamp
        Enumeration<IEFXmlNode> allCadObjects = successfulList
                .getChildrenByName("cadobject");
        while (allCadObjects.hasMoreElements()) {
            IEFXmlNode cadobjectnode = allCadObjects.nextElement();
            String bid = cadobjectnode.getAttribute("busid");
            idset.add(bid);
            // Put nodes to map so that same node can be accessed and updated
            // with corresponding timestamp
            idXMLNodeMap.put(bid, cadobjectnode);
        }
        String[] objectIds = new String[idset.size()];
        idset.toArray(objectIds);

        StringList selectables = new StringList();
        selectables.add("id");
        selectables.add("type");
        selectables.add("originated.generic");
        selectables.add("modified.generic");
        selectables.add(SELECT_ATTR_CAD_TYPE);
        selectables.add(ATTRIBUTE_TITLE);
        selectables.add(ATTRIBUTE_ISVERSIONOBJ);
        // If required then add updateStamp to the selectables
        if (!mcadGlobalConfigObject.getModificationEvents().isEmpty()) {
            selectables.add("updatestamp");
        }
        // Add File modified selectables
        Set<String> nativeCADMxFormats = new HashSet<String>();
        // File name and modified columns are selected for every native format, because the format
        // of each object is known only after its type and CAD type have been read.
        nativeCADMxFormats.addAll(mcadGlobalConfigObject
                .getNativeCADMxFormats());
        Iterator<String> itr = nativeCADMxFormats.iterator();
        while (itr.hasNext()) {
            String nativeFormat = itr.next();
            String fileModifiedSelectable = "format[" + nativeFormat
                    + "].file.modified.generic";
            String fileNameSelectable = "format[" + nativeFormat
                    + "].file.name";

            selectables.add(fileModifiedSelectable);
            selectables.add(fileNameSelectable);
        }

        // Query for objects with above selectables
        BusinessObjectWithSelectList busObjSelectList = BusinessObject
                .getSelectBusinessObjectData(context, objectIds, selectables);

        // Fill modified and originated stamps for each bus id fetched
        for (int index = 0; index < busObjSelectList.size(); index++) {
            BusinessObjectWithSelect bSelect = (BusinessObjectWithSelect) busObjSelectList
                    .getElement(index);
            String fileModifiedStamp = "";
            String objId = bSelect.getSelectData("id");
            String typeName = bSelect.getSelectData("type");
            String cadType = bSelect.getSelectData(SELECT_ATTR_CAD_TYPE);
            String title = bSelect.getSelectData(ATTRIBUTE_TITLE);

            String originalType = typeName;
            // The version flag is true only when the attribute reads "true" ignoring case; for a
            // version object the corresponding type is used to look up the native format.
            boolean isVersionObj = new Boolean(
                    bSelect.getSelectData(ATTRIBUTE_ISVERSIONOBJ))
                    .booleanValue();
            if (isVersionObj) {
                originalType = mcadGlobalConfigObject
                        .getCorrespondingType(originalType);
            }
            String nativeFormat = mcadGlobalConfigObject.getFormatsForType(
                    originalType, cadType);

            String nativeFormatModified = "format[" + nativeFormat
                    + "].file.modified.generic";
            String nativeFormatFileName = "format[" + nativeFormat
                    + "].file.name";

            String objectCreated = bSelect.getSelectData("originated.generic");
            String objectModified = bSelect.getSelectData("modified.generic");
            String updateStamp = bSelect.getSelectData("updatestamp");
            StringList formatFileNames = bSelect
                    .getSelectDataList(nativeFormatFileName);
            StringList formatModStamps = bSelect
                    .getSelectDataList(nativeFormatModified);
            if (null != formatModStamps) {
                /**
                 * format[nativeFormat].file.modified.generic may return more
                 * than one entry when the same file name exists in more than
                 * one revision. With one entry, it is used directly as the
                 * file modification stamp. With more, the entry whose
                 * format[nativeFormat].file.name equals the object's title is
                 * used.
                 */
                if (formatModStamps.size() > 1) {
                    // With several stamps, the one at the position of the title among the file
                    // names is taken, and the stamp stays empty when the title is not among them.
                    // For example names [a, b] with stamps [s1, s2] and title b give s2.
                    if (formatFileNames.contains(title)) {
                        fileModifiedStamp = (String) formatModStamps
                                .elementAt(formatFileNames.indexOf(title));
                    }
                } else {
                    fileModifiedStamp = (String) formatModStamps.firstElement();
                }
            }
            IEFXmlNode node = idXMLNodeMap.get(objId);

            node.setAttributeValue("objectcreated", objectCreated);
            node.setAttributeValue("objectmodified", objectModified);
            if (!mcadGlobalConfigObject.getModificationEvents().isEmpty()) {
                node.setAttributeValue("updatestamp", updateStamp);
            }
            node.setAttributeValue("filemodified", fileModifiedStamp);
        }
    }

    /**
     * Appends UI evaluation data to successlist cadobject nodes: the table stored under a node's
     * busid adds one child per key, named by the key with the value as content. For example a
     * table {status: ok} adds a child named status containing ok; nodes without an entry are left
     * as they are.
     */
    private void updateCadobjectNode(IEFXmlNode successfulList,
            HashMap organizedUIData) {
        Enumeration allCadObjects = successfulList
                .getChildrenByName("cadobject");
        while (allCadObjects.hasMoreElements()) {

            IEFXmlNode cadobjectnode = (IEFXmlNode) allCadObjects
                    .nextElement();
            Hashtable eachObjectUIData = (Hashtable) organizedUIData
                    .get(cadobjectnode.getAttribute("busid"));
            if (null != eachObjectUIData) {
                for (Object eachElement : eachObjectUIData.keySet()) {
                    String objCreated = (String) eachObjectUIData
                            .get(eachElement);
                    IEFXmlNode objCreatedNode = new IEFXmlNodeImpl(1);
                    objCreatedNode.setName((String) eachElement);
                    objCreatedNode.setContent(objCreated);
                    cadobjectnode.addNode(objCreatedNode);
                }
            }

        }
    }

    /**
     * This method will check accessibility for the business object and returns
     * the reason for failure if any based on lockStatus
     *
     * @param context
     * @param bo
     *            business object for the given request
     * @param mxType
     *            CAD type of the object requested for lock/unlock operation
     * @param globalConfigObject
     *            globalConfigObject for the request integration
     * @param generalUtil
     *            MCADServerGeneralUtil instance for this execution
     * @param infoMap
     *            Data from request packet
     * @return status of lock/unlock access on the object.
     * @throws MCADException
     *             on error
     * @throws MatrixException
     *             on error
     */
    private String canLockUnlockBusinessObjectForCheckout(Context context,
            BusinessObject bo, String mxType,
            MCADGlobalConfigObject globalConfigObject,
            MCADServerGeneralUtil generalUtil, Hashtable infoMap)
            throws MCADException, MatrixException {
        // Returns "true|" when the action may proceed, or "false|" followed by a localized reason.
        // The decision uses the lock status from getLockedVersionNLockerForCheckout, lock and
        // unlock access on the major object, the admin role, owner-unlock permission and, when
        // lock location is enforced, the location where the lock was taken.
        StringBuffer reason = new StringBuffer();

        // Boolean.valueOf yields false for a missing value or anything other than "true", so only
        // objects explicitly flagged as versions are looked up as minors.
        Boolean isVersionObj = Boolean.valueOf((String) infoMap
                .get("isVersionObj"));

        String isMajorObj = "true";
        if (isVersionObj) {
            isMajorObj = "false";
        }

        Map lockData = this.util.getLockedVersionNLockerForCheckout(context,
                bo, globalConfigObject, isMajorObj, infoMap);
        String lockStatus = (String) lockData.get("KEY_LOCKSTATUS");

        String locker = "";
        String ownerValue = "";
        String lockInfoAttrName = MCADMxUtil.getActualNameForAEFData(context,
                "attribute_IEF-LockInformation");
        boolean isTypeOfFamilyLike = globalConfigObject.isTypeOfClass(mxType,
                "TYPE_INSTANCE_LIKE");
        String lockInfo = "";

        if (globalConfigObject.isEnforceLockLocation()) {
            // lockInfo stays empty unless lock location is enforced, and the location check below
            // only applies in that mode.
            lockInfo = (String) infoMap.get("lockInfo");

        }

        // outside cloud and POD environments only IEF admins are treated as
        // admin
        boolean isAdmin = true;
        MCADMxUtil mxUtil = this.util;
        if (!mxUtil.isCloudEnvironment() && !mxUtil.isPODEnvironment()) {
            isAdmin = PersonUtil.hasAssignment(context,
                    MCADMxUtil.getActualNameForAEFData(context,
                            "role_IEFAdmin"));
        }

        // A non-empty lock status is read as "flag|locker[|owner]" and must hold at least two
        // tokens. For example "true|u1|u2" gives locker u1 and owner u2, while "true|u1" leaves
        // the owner empty.
        if (!lockStatus.equals("")) {
            StringTokenizer st = new StringTokenizer(lockStatus, "|");
            st.nextToken(); // first token is the boolean
            locker = st.nextToken();
            if (st.hasMoreTokens()) {
                ownerValue = st.nextToken();
            }
        }

        String contextUser = context.getUser();
        String busId = (String) infoMap.get("busid");
        Object minorObject = null;
        BusinessObject major;
        // Access is checked on the major object: for a version object the major comes from
        // getMajorObjectUpdated, otherwise the object itself is used.
        if (isVersionObj) {
            Map minorData = util.getMajorObjectUpdated(context, busId);
            major = (BusinessObject) minorData.get("KEY_MAJOROBJ");
        } else {
            major = bo;
        }

        // Check user access for locking /unlocking of current object
        Map accessMap = generalUtil.hasLockUnlockAccess(major, context);
        boolean lockAccess = ((Boolean) accessMap.get("KEY_LOCKACCESS"))
                .booleanValue();
        boolean unlockAccess = ((Boolean) accessMap.get("KEY_UNLOCKACCESS"))
                .booleanValue();
        String action = (String) infoMap.get("action");
        String dirName = (String) infoMap.get("dirname");
        String dirPath = "";
        String fileName = "";

        // the action and location of the cadobject being checked are used
        if (!"".equals(dirName)) {
            dirPath = new StringBuffer(
                    integSessionData.getClientMachineName())
                    .append("|").append(dirName)
                    .toString();
        }

        // An unlock is allowed directly if the user has unlock access and is
        // an admin, or owner unlock is allowed and the user is the owner.
        // Otherwise lock access, locker and lock location are checked.
        if (!isAdmin
                && (!bAllowownerunlock || ownerValue == null || !context
                        .getUser().equals(ownerValue))
                || !"unlock".equalsIgnoreCase(action) || !unlockAccess) {
            // When the action is lock and the user has no lock access, the NoLockAccessToUser
            // reason at the end is returned; every other combination enters this branch, including
            // unlock requests that did not pass the direct admin or owner test.
            if (locker != null && !locker.equals("") && locker.equals("")
                    || lockAccess || !"lock".equalsIgnoreCase(action)) {
                // An unlock of a locked object by a user without unlock access fails with
                // NoUnlockAccessToUser before the locker is compared.
                if (!lockStatus.equals("") && locker != null
                        && !locker.equals("") && !unlockAccess
                        && "unlock".equalsIgnoreCase(action)) {
                    reason.append("false");
                    reason.append("|");
                    Hashtable table = new Hashtable(1);
                    table.put("CURRENTUSER", contextUser);
                    String _reason = integSessionData
                            .getStringResource("mcadIntegration.Server.Message.NoUnlockAccessToUser",
                                    table);
                    reason.append(_reason);
                    return (reason.toString());
                }
                // Proceeds when the action is neither lock nor unlock, the object is not locked,
                // or the current user is the locker; any other case means another user holds the
                // lock and LockedByAnotherUser is returned.
                if (!"lock".equalsIgnoreCase(action)
                        && !"unlock".equalsIgnoreCase(action)
                        || lockStatus.equals("") || locker == null
                        || locker.equals("")
                        || locker.equals(context.getUser())) {

                    // With lock location enforced, a non-instance-like object fails when the
                    // stored lock location differs from the current one and the action is an
                    // unlock or a lock of an already locked object. For example a lock held from
                    // "M1|A" with an unlock sent from "M1|B" gives LockedFromDifferentLocation.
                    if (globalConfigObject.isEnforceLockLocation()
                            && !isTypeOfFamilyLike
                            && ("lock".equalsIgnoreCase(action)
                                    && !lockStatus.equals("") || "unlock"
                                        .equalsIgnoreCase(action))
                            && !lockInfo.equals(dirPath)) {
                        reason.append("false");
                        reason.append("|");
                        String _reason = integSessionData
                                .getStringResource("mcadIntegration.Server.Message.LockedFromDifferentLocation");
                        reason.append(_reason);
                        return (reason.toString());
                    }

                    reason.append("true");
                    reason.append("|");
                    return (reason.toString());
                }
                reason.append("false");
                reason.append("|");
                Hashtable table = new Hashtable(1);
                table.put("LOCKERNAME", locker);
                String _reason = integSessionData
                        .getStringResource("mcadIntegration.Server.Message.LockedByAnotherUser",
                                table);
                reason.append(_reason);
                return (reason.toString());
            }
            reason.append("false");
            reason.append("|");
            Hashtable table = new Hashtable(1);
            table.put("CURRENTUSER", contextUser);
            String _reason = integSessionData
                    .getStringResource("mcadIntegration.Server.Message.NoLockAccessToUser",
                            table);
            reason.append(_reason);
            return (reason.toString());
        }
        // Reached for an unlock by a user with unlock access who is an admin or, with owner unlock
        // allowed, the object's owner.
        reason.append("true");
        reason.append("|");
        return (reason.toString());
    }

    /**
     * sets the lock unlock status of the business object and its components
     *
     * @param context
     * @param bo
     *            business object for the bus id
     * @param lockAction
     *            - requested action for lock / unlock
     * @param mxType
     *            - CAD type of the business object
     * @param evaluatedMapList
     *            list to store evaluated object data for UIEvaluation
     * @param workingSetData
     *            working set data to be updated
     * @param attributes
     *            info retrieved from request packet
     * @param successfulList
     *            node of resultant packet which stores successfully locked /
     *            unlocked items
     * @param globalConfigObject
     *            globalConfigObject for the request integration
     * @param generalUtil
     *            MCADServerGeneralUtil instance for this execution
     * @throws MCADException
     *             if error occurs
     */

    private void performLockUnlockOnBO(Context context, BusinessObject bo,
            String lockAction, String mxType, MapList evaluatedMapList,
            Hashtable workingSetData, Hashtable attributes,
            IEFXmlNodeImpl successfulList,
            MCADGlobalConfigObject globalConfigObject,
            MCADServerGeneralUtil generalUtil) throws MCADException {

        // initialization
        String name = "";
        String lockedBy = "";
        String busId = "";
        // The request directory is stored as the lock location after a lock when lock location is
        // enforced.
        String dirname = (String) attributes.get("dirname");

        String clientMachineName = integSessionData.getClientMachineName();

        String download = (String) attributes.get("download");

        Boolean isVersionObj = Boolean.valueOf((String) attributes
                .get("isVersionObj"));

        boolean toDownload = MCADUtil.getBoolean(download);

        // Columns read for the top-level family when an instance-like object is processed; their
        // values rebuild the attribute table for the family.
        StringList busSelectList = new StringList(9);
        busSelectList.addElement("id");
        busSelectList.addElement("type");
        busSelectList.addElement("name");
        busSelectList.addElement("revision");
        busSelectList.addElement(SELECT_ATTR_CAD_TYPE);
        busSelectList.addElement(ATTRIBUTE_ISVERSIONOBJ);
        busSelectList.addElement(SELECT_ATTR_LOCKINFO);
        busSelectList.addElement("locker");
        busSelectList.addElement("owner");

        try {
            name = (String) attributes.get("name");

            busId = (String) attributes.get("busid");

            // check if lock / unlock is possible on the business object
            String status = canLockUnlockBusinessObjectForCheckout(context, bo,
                    mxType, globalConfigObject, generalUtil, attributes);
            // Assigns the inherited integrationName field, not a local, from the request's cse
            // attribute; the comparison below and later users of the field see this value.
            integrationName = lockStatusPacket.getAttribute("cse");

            // A "false" status fails the object when the action is lock or unlock, or when the
            // request's integration differs from the literal name tested here; only other actions
            // under that integration continue despite the refusal.
            if (status.startsWith("false")
                    && (lockAction.equalsIgnoreCase("lock")
                            || lockAction.equalsIgnoreCase("unlock") || !integrationName
                                .equals("SolidWorks"))) {
                String message = "Cannot Lock/Unlock Business object '" + name
                        + "'.";
                logger.logDebug("[IEFLockUnlockExHandler.performLockUnlockOnBO] "
                        + message);
                // The status string "false|reason" is split and its reason text becomes the
                // exception message.
                Enumeration st = MCADUtil.getTokensFromString(status, "|");
                String flag = (String) st.nextElement(); // first token is the boolean
                String reason = (String) st.nextElement();
                StringBuffer finalMessage = new StringBuffer();
                Hashtable table = new Hashtable(1);
                table.put("NAME", name);
                finalMessage.append(reason);
                MCADServerException.createException(finalMessage.toString(),
                        null);
            } else {
                Object minorObject = null;
                BusinessObject busObj = null;
                // The lock is applied to the major object for version objects, found through
                // getMajorObjectUpdated; busObj is opened here and closed after the lock change.
                if (isVersionObj) {
                    Map minorData = util.getMajorObjectUpdated(context, busId);
                    busObj = (BusinessObject) minorData.get("KEY_MAJOROBJ");
                } else {
                    busObj = bo;
                }

                busObj.open(context);

                // For an instance-like CAD type the top-level family of the instance is processed
                // too. If none is found for the requested id, the family of the active minor is
                // used instead, and the family's major replaces it when one exists.
                if (globalConfigObject.isTypeOfClass(mxType,
                        "TYPE_INSTANCE_LIKE")) {
                    String familyObjectId = generalUtil
                            .getTopLevelFamilyObjectForInstance(context, busId);
                    if (familyObjectId == null || familyObjectId.equals("")) {
                        Map activeMinorUpadted = util.getActiveMinorUpdated(
                                context, bo, null);
                        BusinessObject activeMinorObject = (BusinessObject) activeMinorUpadted
                                .get("KEY_ACTIVEMINOROBJ");
                        familyObjectId = generalUtil
                                .getTopLevelFamilyObjectForInstance(context,
                                        (String) activeMinorUpadted
                                                .get("KEY_ACTIVEMINORID"));
                    }
                    BusinessObject familyObject = new BusinessObject(
                            familyObjectId);
                    // perform lock unlock on the top level family object of the
                    // instance
                    BusinessObject majorObject = (BusinessObject) this.util
                            .getMajorObjectUpdated(context, familyObjectId)
                            .get("KEY_MAJOROBJ");
                    if (majorObject != null) {
                        familyObject = majorObject;
                    }

                    familyObject.open(context);
                    String familyBusId = familyObject.getObjectId();
                    familyObject.close(context);
                    StringList idList = new StringList();
                    idList.addElement(familyBusId);
                    String[] familyIds = new String[idList.size()];
                    idList.toArray(familyIds);
                    BusinessObjectWithSelectList boWithSelectList = BusinessObject
                            .getSelectBusinessObjectData(context, familyIds,
                                    busSelectList);
                    BusinessObjectWithSelect workObj = (BusinessObjectWithSelect) boWithSelectList
                            .getElement(0);
                    String familyCADType = workObj
                            .getSelectData(SELECT_ATTR_CAD_TYPE);
                    String familyName = workObj.getSelectData("name");
                    // The family's table starts from a copy of the instance's attributes, so
                    // request options such as dirname, action and download carry over, while its
                    // identity fields are replaced and its file-specific fields are emptied.
                    Hashtable familyMap = new Hashtable(attributes);

                    String isVersionObject = workObj
                            .getSelectData(ATTRIBUTE_ISVERSIONOBJ);
                    String lockInfoAttrValue = workObj
                            .getSelectData(SELECT_ATTR_LOCKINFO);

                    familyMap.put("type", familyCADType);
                    familyMap.put("busid", workObj.getSelectData("id"));
                    familyMap.put("name", familyName);
                    familyMap.put("mxtype", workObj.getSelectData("type"));
                    familyMap.put("mxversion", workObj.getSelectData("revision"));
                    familyMap.put("cadid", "");
                    familyMap.put("filename", "");
                    familyMap.put("islocked", "");
                    familyMap.put("lockedby", "");
                    familyMap.put("hashcode", "");
                    familyMap.put("filemodificationstamp", "");
                    familyMap.put("isVersionObj", isVersionObject);
                    familyMap.put("lockInfo", lockInfoAttrValue);
                    familyMap.put("locker", workObj.getSelectData("locker"));
                    familyMap.put("owner", workObj.getSelectData("owner"));
                    // the family is unlocked only when no other instance is
                    // locked
                    if ("lock".equalsIgnoreCase(lockAction)
                            || areAllInstancesUnlocked(context, familyObject,
                                    bo, generalUtil)) {
                        // A lock always goes on to the family; other actions do so only when
                        // areAllInstancesUnlocked finds no other locked instance, and otherwise
                        // the family is left untouched without error. The family must pass the
                        // same check with its own table, and a refusal fails the requested object
                        // with CannotLockUnlockFamily followed by the family's reason.
                        String fStatus = canLockUnlockBusinessObjectForCheckout(
                                context, familyObject, familyCADType,
                                globalConfigObject, generalUtil, familyMap);
                        if (fStatus.startsWith("false")) {
                            logger.logDebug("[IEFLockUnlockExHandler.performLockUnlockOnBO] Cannot Lock/Unlock Business object : "
                                    + name);
                            Enumeration st = MCADUtil.getTokensFromString(
                                    fStatus, "|");
                            String flag = (String) st.nextElement(); // first token is the boolean
                            String message = (String) st.nextElement();
                            StringBuffer finalMessage = new StringBuffer();
                            Hashtable table = new Hashtable(1);
                            table.put("FAMILY", familyName);
                            finalMessage
                                    .append(this.integSessionData
                                            .getStringResource("mcadIntegration.Server.Message.CannotLockUnlockFamily",
                                                    table));
                            finalMessage.append(" ");
                            finalMessage.append(message);
                            MCADServerException.createException(
                                    finalMessage.toString(), null);
                        }
                        // The recursive call processes the family with its own CAD type, adding
                        // the family's successlist node before the requested instance's own node.
                        performLockUnlockOnBO(context, familyObject,
                                lockAction, familyCADType, evaluatedMapList,
                                workingSetData, familyMap, successfulList,
                                globalConfigObject, generalUtil);
                    }
                } else if (("unlock".equalsIgnoreCase(lockAction) || toDownload)
                        && globalConfigObject.isTypeOfClass(mxType,
                                "TYPE_FAMILY_LIKE")) {
                    // the instances of a family are unlocked / downloaded
                    // along with it
                    BusinessObject versionFamily = null;
                    // For a family-like CAD type on unlock or download, its instances are also
                    // handled. They are taken from the version object itself when a version object
                    // is downloaded, and otherwise from the active minor of busObj.
                    if (isVersionObj && toDownload) {
                        versionFamily = bo;
                    } else {
                        Map activeMinorUpadted = util.getActiveMinorUpdated(
                                context, busObj, null);
                        versionFamily = (BusinessObject) activeMinorUpadted
                                .get("KEY_ACTIVEMINOROBJ");
                    }
                    Vector familyInstances = generalUtil
                            .getInstanceListForFamilyObject(context,
                                    versionFamily.getObjectId(context));

                    for (int i = 0; i < familyInstances.size(); i++) {
                        BusinessObject instance = (BusinessObject) familyInstances
                                .elementAt(i);
                        BusinessObject instMajor;
                        // Whether the requested family object is finalized decides which instance
                        // object is handled: if not finalized, each instance's major from
                        // getMajorObjectUpdated, falling back to the instance itself; if
                        // finalized, the instance itself.
                        if (!_generalUtil.isBusObjectFinalized(context, bo)) {
                            Map majorInfo = util.getMajorObjectUpdated(
                                    context, instance.getObjectId(context));
                            instMajor = (BusinessObject) majorInfo
                                    .get("KEY_MAJOROBJ");
                            if (instMajor == null) {
                                instMajor = instance;
                            }
                        } else {
                            instMajor = instance;
                        }
                        instMajor.open(context);
                        boolean alreadyCheckedOut = false;
                        // skip instances already present in the response
                        for (int uiCount = 0; uiCount < evaluatedMapList.size(); uiCount++) {
                            HashMap localMap = (HashMap) evaluatedMapList
                                    .get(uiCount);
                            // evaluatedMapList holds the ids already added to the successlist in
                            // this request, so an instance processed earlier, for example because
                            // it was requested on its own, is not added twice.
                            if (instMajor.getObjectId().equals(
                                    (String) localMap.get("id"))) {
                                alreadyCheckedOut = true;
                                break;
                            }
                        }
                        if (!alreadyCheckedOut) {
                            String objectType = this.util.getCADTypeForBO(
                                    context, instMajor);

                            boolean isInstanceLocked = instMajor
                                    .isLocked(context);
                            // Only locked instances are unlocked. An instance the user cannot
                            // unlock fails the whole family object with
                            // operationFailedForInstance, naming the instance with the
                            // NoUnlockAccessToUser reason; when lock location is enforced the
                            // stored location of an unlocked instance is removed.
                            if ("unlock".equalsIgnoreCase(lockAction)
                                    && isInstanceLocked) {
                                if (!_generalUtil.hasUnlockAccess(instMajor,
                                        context)) {
                                    logger.logDebug("[IEFLockUnlockExHandler.performLockUnlockOnBO] Cannot Lock/Unlock Business object : "
                                            + name);
                                    Hashtable table = new Hashtable(1);
                                    table.put("CURRENTUSER", context.getUser());
                                    Hashtable table2 = new Hashtable(1);
                                    table2.put("NAME", instMajor.getName());
                                    table2.put("REASON",
                                            integSessionData.getStringResource("mcadIntegration.Server.Message.NoUnlockAccessToUser",
                                                    table));
                                    MCADServerException
                                            .createException(this.integSessionData.getStringResource("mcadIntegration.Common.Message.operationFailedForInstance",
                                                    table2), null);
                                }
                                instMajor.unlock(context);
                                if (globalConfigObject.isEnforceLockLocation()) {
                                    _generalUtil.removeLockInformationFromBO(
                                            context, instMajor);
                                }
                            }
                            // Find the locker of the instance
                            String instLockedBy = instMajor.getLocker(context)
                                    .getName();
                            // The child table is copied from the family's attributes; busid is the
                            // instance's own id when downloading and the major's id otherwise,
                            // parentid and familyname link it to the family, and clonedfrom is
                            // added only for downloads.
                            Hashtable childInstanceMap = new Hashtable(
                                    attributes);
                            childInstanceMap.put("type", objectType);
                            if (toDownload) {
                                childInstanceMap.put("busid",
                                        instance.getObjectId());
                            } else {
                                childInstanceMap.put("busid",
                                        instMajor.getObjectId());
                            }
                            childInstanceMap.put("name", instMajor.getName());
                            childInstanceMap.put("mxtype",
                                    instMajor.getTypeName());
                            childInstanceMap.put("mxversion",
                                    instMajor.getRevision());
                            childInstanceMap.put("cadid", "");
                            childInstanceMap.put("filename", "");
                            childInstanceMap.put("islocked", "");
                            childInstanceMap.put("lockedby", "");
                            childInstanceMap.put("hashcode", "");
                            childInstanceMap.put("filemodificationstamp", "");
                            childInstanceMap.put("parentid", busId);
                            childInstanceMap.put("familyname", name);
                            if (toDownload) {
                                childInstanceMap.put("clonedfrom",
                                        getClonedFrom(context, instance));
                            }

                            // Each instance gets its own successlist node and working-set entry
                            // before the family's own node is added below.
                            prepareResponseCadObjectNode(context, instMajor,
                                    instLockedBy, objectType,
                                    evaluatedMapList, workingSetData,
                                    childInstanceMap, successfulList,
                                    globalConfigObject, generalUtil);
                        }
                        instMajor.close(context);
                    }
                }

                // lock only if not locked, unlock only if locked
                boolean isLocked = busObj.isLocked(context);

                if ("lock".equalsIgnoreCase(lockAction) && !isLocked) {
                    busObj.lock(context);

                    if (globalConfigObject.isEnforceLockLocation()
                            && (dirname != null && !dirname.equals(""))) {
                        _generalUtil.addLockInformationToBO(context, busObj,
                                clientMachineName, dirname);
                    }
                } else if ("unlock".equalsIgnoreCase(lockAction) && isLocked) {
                    busObj.unlock(context);

                    if (globalConfigObject.isEnforceLockLocation()) {
                        _generalUtil.removeLockInformationFromBO(context,
                                busObj);
                    }
                }
                busObj.close(context);
                // The locker is read after closing and after the change;
                // prepareResponseCadObjectNode clears it unless the context user's lock status
                // reads true.
                lockedBy = busObj.getLocker(context).getName();

                prepareResponseCadObjectNode(context, busObj, lockedBy, mxType,
                        evaluatedMapList, workingSetData, attributes,
                        successfulList, globalConfigObject, generalUtil);
            }
        } catch (Exception e) {
            // Each failure is logged and raised again as one exception: with the original message
            // and cause, or with FailedToLockUnlockBO naming the object when the exception carries
            // no message.
            String message = "Failed while performing Lock/Unlock on object '"
                    + name + "'";
            logger.log(
                    "[IEFLockUnlockExHandler.performLockUnlockOnBO] Error :"
                            + message, MCADLogger.ERROR);
            logger.printStackTrace(e);
            if (e.getMessage() == null) {
                Hashtable table = new Hashtable();
                table.put("NAME", name);
                MCADServerException.createException(integSessionData
                        .getStringResource("mcadIntegration.Server.Message.FailedToLockUnlockBO",
                                table), null);
            } else {
                MCADServerException.createException(e.getMessage(), e);
            }
        }
    }

    private String getClonedFrom(Context context, BusinessObject instance)
            throws MCADException, MatrixException {
        // Reads the cloned-from attribute on the InstanceOf relationship of the given instance
        // with a single-object select and returns it trimmed.
        String CLONED_FROM = MCADMxUtil.getActualNameForAEFData(context,
                "attribute_IEF-ClonedFrom");
        String TO_INSTANCE_OF_ATTR_CLONED_FROM = "relationship["
                + MCADMxUtil.getActualNameForAEFData(context,
                        "relationship_InstanceOf") + "].attribute[" + CLONED_FROM
                + "]";
        String clonedFrom = "";

        String[] ids = new String[1];
        ids[0] = instance.getObjectId();
        StringList physicalIDList = new StringList();

        physicalIDList.addElement(TO_INSTANCE_OF_ATTR_CLONED_FROM);

        logger.logDebug("[getSelectedInstanceObjectStandardAttributes] Making Collective Expand for Instances");
        BusinessObjectWithSelectList cloneWithSelectList = BusinessObject
                .getSelectBusinessObjectData(context, ids, physicalIDList);
        BusinessObjectWithSelect cloneSelectData = (BusinessObjectWithSelect) cloneWithSelectList
                .elementAt(0);
        clonedFrom = cloneSelectData
                .getSelectData(TO_INSTANCE_OF_ATTR_CLONED_FROM).trim();
        return clonedFrom;
    }

    /**
     * Prepares response node to include both checked out object and its related
     * information
     *
     * @param context
     * @param mxObject
     *            - business object
     * @param lockedBy
     *            - locker name
     * @param mxType
     *            - CAD type of the object
     * @param evaluatedMapList
     *            list to store evaluated object data for UIEvaluation
     * @param workingSetData
     *            working set data to be updated
     * @param attributes
     *            info retrieved from request packet
     * @param successfulList
     *            node of resultant packet which stores successfully processed
     *            items
     * @param globalConfigObject
     *            globalConfigObject for the request integration
     * @param generalUtil
     *            MCADServerGeneralUtil instance for this execution
     * @throws Exception
     *             on error
     */
    private void prepareResponseCadObjectNode(Context context,
            BusinessObject mxObject, String lockedBy, String mxType,
            MapList evaluatedMapList, Hashtable workingSetData,
            Hashtable attributes, IEFXmlNodeImpl successfulList,
            MCADGlobalConfigObject globalConfigObject,
            MCADServerGeneralUtil generalUtil) throws Exception {
        // Works on a copy of the attributes so values set for this node do not reach the caller's
        // table, which is also used as the base for instance and family tables.
        Hashtable tempAttributes = new Hashtable();
        tempAttributes.putAll(attributes);
        String dirname = (String) tempAttributes.get("dirname");
        String busId = (String) tempAttributes.get("busid");

        String mxObjectType = mxObject.getTypeName();
        String name = mxObject.getName();
        String revision = mxObject.getRevision();
        String lockStatus = null;
        Object[] objectArray = (Object[]) null;
        String messageDigestAttrActName = MCADMxUtil.getActualNameForAEFData(
                context, "attribute_IEF-FileMessageDigest");
        String hashcode = "";
        String fileModifiedStamp = "";
        String fileName = (String) tempAttributes.get("filename");

        boolean toDownload = MCADUtil.getBoolean((String) tempAttributes
                .get("download"));
        // An empty busid is replaced by the object's own id so the node, the working set entry and
        // the UI evaluation id always carry an id.
        if (busId.equals("")) {
            busId = mxObject.getObjectId();
        }

        // Downloaded objects also get renamedfrom, lid, phid and, when object and file names
        // differ, title.
        if (toDownload) {
            getCheckoutExAttributes(context, busId, tempAttributes,
                    globalConfigObject, mxType);
        }
        IEFXmlNodeImpl cadObjectNode = new IEFXmlNodeImpl(1);
        cadObjectNode.setName("cadobject");
        // The node is attached to the successlist now and receives its attributes near the end of
        // the method.
        successfulList.addNode(cadObjectNode);

        // lockStatus reflects the context user's lock on the major object, read after the lock
        // change, and drives islocked, lockedby and the read-only flag.
        lockStatus = this.util.getMajorObjectLockStatusOfContextUser(context,
                mxObject, globalConfigObject);

        generalUtil.updateWorkingSetInfoTableForLockUnLockFromCSE(
                workingSetData, mxObject, dirname, lockStatus, fileName);

        String messageDigestValue = "";

        // The message digest attribute holds hash codes per file; the one stored under this node's
        // file name is used, and a missing attribute or file entry gives an empty hashcode.
        messageDigestValue = this.util.getAttributeForBO(context, mxObject,
                messageDigestAttrActName);
        if (messageDigestValue != null) {
            Hashtable fileHashCodeTable = null;
            // get the file message digest value for current file
            fileHashCodeTable = IEFServerHashCodeUtil
                    .getHashCodeTableFromString(messageDigestValue);
            hashcode = (String) fileHashCodeTable.get(fileName);
        }
        if (hashcode == null) {
            hashcode = "";
        }
        if (fileModifiedStamp == null) {
            fileModifiedStamp = "";
        }

        // With read-only behaviour, the file name comes from the native format: for a minor, from
        // mxObject when busId is its active minor and otherwise from the busId object. The working
        // set locations for busId and makefilereadonly ("false" only when lockStatus is "true"
        // ignoring case) are added.
        if (globalConfigObject.isFileReadOnlyBehaviour()) {
            String tempBusId = busId;
            BusinessObject typeObject = new BusinessObject(busId);
            typeObject.open(context);
            String tempType = typeObject.getTypeName();
            typeObject.close(context);
            String nativeFormat = globalConfigObject.getFormatsForType(
                    tempType, mxType);

            if (!this.util.isMajorObject(context, busId)) {
                BusinessObject busObject = new BusinessObject(busId);
                if (this.util.getActiveMinorForCDM(context, mxObject)
                        .getObjectId(context).equals(busId)) {
                    fileName = this.util.getFileNameForObject(context,
                            mxObject, nativeFormat);
                } else {
                    fileName = this.util.getFileNameForObject(context,
                            busObject, nativeFormat);
                }

            } else {
                fileName = this.util.getFileNameForObject(context, mxObject,
                        nativeFormat);
            }

            StringList busIdList = new StringList();
            busIdList.add(tempBusId);
            String workingSetListPath = (String) this.util
                    .getWorkingSetEntries(context, globalConfigObject,
                            integSessionData, busIdList).get(tempBusId);
            if (workingSetListPath == null) {
                workingSetListPath = "";
            }
            String makeReadOnly = "true";

            if (null != lockStatus && lockStatus.equalsIgnoreCase("true")) {
                makeReadOnly = "false";
            }

            tempAttributes.put("workingsetlocationlist", workingSetListPath);
            tempAttributes.put("makefilereadonly", makeReadOnly);
        }

        // With rapid file access enabled, localcheckoutdata and defaultcheckoutdir are carried
        // over, a missing default directory becomes empty, and isrfaenabled is set to "true".
        boolean isRFAEnabled = globalConfigObject.isRapidFileAccessEnabled();
        String localCheckoutData = "false";

        if (isRFAEnabled) {
            String rfaEnabled = "true";
            localCheckoutData = (String) tempAttributes
                    .get("localcheckoutdata");
            String defaultCheckoutDir = (String) tempAttributes
                    .get("defaultcheckoutdir");
            if (defaultCheckoutDir == null || defaultCheckoutDir.length() == 0) {
                defaultCheckoutDir = "";
            }

            tempAttributes.put("localcheckoutdata", localCheckoutData);
            tempAttributes.put("isrfaenabled", rfaEnabled);
            tempAttributes.put("defaultcheckoutdir", defaultCheckoutDir);
        }

        // The locker is reported only when the context user's lock status reads true; otherwise
        // lockedby is empty.
        if (!MCADUtil.getBoolean(lockStatus)) {
            lockedBy = "";
        }

        tempAttributes.put("type", mxType);
        tempAttributes.put("name", name);
        tempAttributes.put("filename", fileName);
        tempAttributes.put("islocked", lockStatus);
        tempAttributes.put("lockedby", lockedBy);
        tempAttributes.put("mxtype", mxObjectType);

        tempAttributes.put("mxversion", revision);
        tempAttributes.put("hashcode", hashcode);
        tempAttributes.put("filemodificationstamp", fileModifiedStamp);
        tempAttributes.put("busid", busId);

        if (isUIEvaluationRequired) {
            String majorObjectId = mxObject.getObjectId(context);
            // precheckouteval is added only when pre-checkout evaluation is enabled for the
            // integration named on busId; a null program result is stored as an empty string.
            if (generalUtil.isPreCheckOutEvaluationEnabled(context,
                    this.util.getIntegrationName(context, busId))) {
                String preCheckoutEvalResult = getPreCheckoutEvalJPOResult(
                        context, globalConfigObject, majorObjectId,
                        generalUtil);
                if (null == preCheckoutEvalResult) {
                    preCheckoutEvalResult = "";
                }
                tempAttributes.put("precheckouteval", preCheckoutEvalResult);
            }
            // ids of the other versions of the object to be refreshed
            StringBuffer refreshlist = new StringBuffer();
            // refreshlist collects the minor ids other than busId joined by "|", then appends the
            // major id when busId is not the major. For example minors [m1, m2], busId m1 and
            // major M give "m2|M".
            BusinessObjectList minorsList = util.getMinorObjects(context,
                    mxObject);
            if (minorsList != null) {
                Iterator iterator = minorsList.iterator();
                while (iterator.hasNext()) {
                    BusinessObject minorObj = (BusinessObject) iterator.next();
                    String minorObjId = minorObj.getObjectId(context);
                    if (!(busId.equals(minorObjId))) {
                        refreshlist.append(minorObjId);
                        if (iterator.hasNext()) {
                            refreshlist.append("|");
                        }
                    }
                }
                if (!busId.equals(majorObjectId)) {
                    if (refreshlist.length() > 0) {
                        refreshlist.append("|");
                    }
                    refreshlist.append(majorObjectId);
                }
            }
            tempAttributes.put("refreshlist", refreshlist.toString());
        }

        // update the modification stamp when the locker is mapped to a CAD
        // attribute
        if ((globalConfigObject.isModificationEvent("attributemodification"))
                && !(globalConfigObject.getCADAttribute(mxObjectType,
                        "$$locker$$", this.util
                                .getCADTypeForBO(context, mxObject)).isEmpty())) {
            // When attribute modification events are configured and the locker is mapped to a CAD
            // attribute, the update stamp is modified so the lock change is recorded as an
            // attribute change.
            this.util.modifyUpdateStamp(context, busId);
        }

        cadObjectNode.setAttributes(tempAttributes);

        // populate the custom attributes if the object is to be downloaded
        if (toDownload) {
            // Mapped attributes are added as child nodes only for objects being downloaded.
            getMappedAttributes(context, mxType, globalConfigObject, busId,
                    mxObject, cadObjectNode);
        }

        // Build the MapList for getting the ObjectEvaluation Data.
        HashMap infoMap = new HashMap(1);
        // The id map feeds the UI evaluation step and the duplicate check for family instances in
        // performLockUnlockOnBO.
        infoMap.put("id", busId);
        evaluatedMapList.add(infoMap);

    }

    /**
     * gets checkout ex attributes
     *
     * @param context
     * @param busId
     *            - bus id of the business object
     * @param attributes
     *            - store information from request packet
     * @param globalConfigObject
     *            globalConfigObject for the request integration
     * @param mxType
     *            - CAD type of the business object
     * @throws MCADException
     *             on error
     * @throws MatrixException
     *             on error
     */
    private void getCheckoutExAttributes(Context context, String busId,
            Hashtable attributes, MCADGlobalConfigObject globalConfigObject,
            String mxType) throws MCADException, MatrixException {
        // Adds renamedfrom, lid, phid and optionally title to the attributes of an object being
        // downloaded, from one single-object select.
        String family = "";
        String renamedFrom = "";
        String title = "";
        String[] selectBusObjId = new String[1];
        selectBusObjId[0] = busId;
        StringList selectables = new StringList();

        // Instance-like types read renamed-from from their InstanceOf relationship; other types
        // read it from the object itself.
        if (globalConfigObject.isTypeOfClass(mxType, "TYPE_INSTANCE_LIKE")) {
            selectables.addElement(ATTR_RENAMED_FROM_ON_INSTANCE_OF);
        } else {
            selectables.addElement(ATTR_RENAMED_FROM);
        }
        String physicalIDSelect = "physicalid";
        selectables.add(physicalIDSelect);
        selectables.add("type");
        String logicalIDSelect = "logicalid";
        selectables.add(logicalIDSelect);
        selectables.add(SELECT_ON_MAJOR + logicalIDSelect);

        selectables.add("to[Instance Of].from.name");
        selectables.add("to[Instance Of].from.attribute[Title]");
        if (globalConfigObject.isObjectAndFileNameDifferent()) {
            selectables.add(ATTRIBUTE_TITLE);
        }
        BusinessObjectWithSelectList selectbBO = BusinessObject
                .getSelectBusinessObjectData(context, selectBusObjId,
                        selectables);

        BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) selectbBO
                .elementAt(0);

        title = busWithSelect.getSelectData(ATTRIBUTE_TITLE);
        if (globalConfigObject.isTypeOfClass(mxType, "TYPE_INSTANCE_LIKE")) {
            renamedFrom = busWithSelect.getSelectData(
                    ATTR_RENAMED_FROM_ON_INSTANCE_OF).trim();
            // The instance value loses its first and last character when longer than two
            // characters; a five-character value keeps its middle three.
            if (renamedFrom != null && renamedFrom.length() > 2) {
                renamedFrom = renamedFrom.substring(1,
                        renamedFrom.length() - 1);
            }

            // When object and file names differ, an instance's title is rebuilt from its family's
            // name and its family's title without extension, taking element 1 of the list returned
            // by getIndivisualInstanceName.
            if (globalConfigObject.isObjectAndFileNameDifferent()) {
                String familyName = busWithSelect
                        .getSelectData("to[Instance Of].from.name");
                String familyTitle = busWithSelect
                        .getSelectData("to[Instance Of].from.attribute[Title]");
                if (null != familyTitle && false == familyTitle.isEmpty()) {
                    familyTitle = MCADUtil.getNameWithoutExtension(familyTitle);
                }
                logger.logDebug("DEC-[IEFLockUnlockExHandler.getCheckoutExAttributes] familyName:"
                        + familyName
                        + " familyTitle = "
                        + familyTitle);
                title = (String) _generalUtil.getIndivisualInstanceName("",
                        title, familyName, familyTitle).get(1);
            }
        } else {
            renamedFrom = busWithSelect.getSelectData(ATTR_RENAMED_FROM)
                    .trim();
        }

        String lid = "";
        // For a minor the logical id is read on the major through the VersionOf relationship; a
        // major uses its own.
        if (!util.isMajorObject(context, busId)) {
            lid = busWithSelect.getSelectData(SELECT_ON_MAJOR
                    + logicalIDSelect);
        } else {
            lid = busWithSelect.getSelectData(logicalIDSelect);
        }
        String phid = busWithSelect.getSelectData(physicalIDSelect);
        attributes.put("renamedfrom", renamedFrom);
        attributes.put("lid", lid);
        attributes.put("phid", phid);
        if (globalConfigObject.isObjectAndFileNameDifferent()) {
            attributes.put("title", title);
        }
    }

    /**
     * gets custom attribute while lock / unlock if it is to be downloaded
     *
     * @param context
     * @param mxType
     *            - CAD type of the object
     * @param globalConfigObject
     *            globalConfigObject for the request integration
     * @param busId
     * @param businessObject
     *            for the corresponding bus id requested for lock / unlock
     * @param resultNode
     *            - resultant node
     * @throws MatrixException
     *             on error
     * @throws MCADException
     *             on error
     */

    private void getMappedAttributes(Context context, String mxType,
            MCADGlobalConfigObject globalConfigObject, String busId,
            BusinessObject businessObject, IEFXmlNodeImpl resultNode)
            throws MatrixException, MCADException {

        // to get business object type
        businessObject.open(context, false);
        // Adds the CAD attributes mapped in the global config as child nodes of resultNode; the
        // business type selects the mapping, the request's dateformat decides whether times are
        // generic, and the values come from one select on busId.
        String businessObjectType = businessObject.getTypeName();
        businessObject.close(context);

        // Hold the custom select clause and its CAD name
        Hashtable customSelectClauseCADNameTable = new Hashtable();

        Hashtable attributeMap = globalConfigObject
                .getMxCADAttributesMap();

        // check for date format value
        boolean isGenericTimeStamp = false;
        String timeStampFormat = lockStatusPacket.getAttribute("dateformat");
        // Only the exact value "generic" enables generic timestamps.
        if (!MCADStringUtils.isNullOrEmpty(timeStampFormat)
                && timeStampFormat.equals("generic")) {
            isGenericTimeStamp = true;
        }

        if (attributeMap != null) { // custom mapping present in global config
            _generalUtil.populateAttributeSelectClauseCADNameTable(context,
                    attributeMap, mxType, businessObjectType,
                    customSelectClauseCADNameTable, isGenericTimeStamp);
        }

        StringList busSelectList = new StringList();
        String[] businessObjectIds = new String[1];
        businessObjectIds[0] = busId;

        // Populate the select list
        Enumeration selectExpressions = customSelectClauseCADNameTable.keys();
        while (selectExpressions.hasMoreElements()) {
            String expression = (String) selectExpressions.nextElement();
            busSelectList.addElement(expression);
            logger.logDebug("-[getSelectedObjectAttributes] Added custom select clause "
                    + expression);
        }

        // The query runs even with an empty select list; nodes are built only when the mapping
        // produced entries.
        BusinessObjectWithSelectList customBOList = BusinessObject
                .getSelectBusinessObjectData(context, businessObjectIds,
                        busSelectList);
        BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) customBOList
                .elementAt(0);

        if (customSelectClauseCADNameTable.size() > 0) {
            Vector customAttrNodes = getCustomAttributeNodeForObject(context,
                    customSelectClauseCADNameTable, busWithSelect);
            if (customAttrNodes != null && customAttrNodes.size() > 0) {
                // Add the custom attributes to the parent node
                int attrSize = customAttrNodes.size();
                for (int i = 0; i < attrSize; i++) {
                    resultNode.addNode((IEFXmlNode) customAttrNodes.elementAt(i));
                }
            }
        }
    }

    /**
     * Checks whether no instance of the family, other than the given instance,
     * is locked.
     */
    private boolean areAllInstancesUnlocked(Context context,
            BusinessObject familyObject, BusinessObject instanceObject,
            MCADServerGeneralUtil generalUtil) throws MCADException {
        // Returns false as soon as a locked instance is found whose major differs from the given
        // instance's major; instances come from the active minor of the family's major, and majors
        // fall back to the objects themselves when none exists.
        boolean allUnlocked = true;
        try {
            BusinessObject familyMajor = this.util.getMajorObject(context,
                    familyObject);
            BusinessObject instanceMajor = this.util.getMajorObject(context,
                    instanceObject);
            if (instanceMajor == null) {
                instanceMajor = instanceObject;
            }
            if (familyMajor == null) {
                familyMajor = familyObject;
            }
            Vector familyInstances = generalUtil.getInstanceListForFamilyObject(
                    context,
                    ((BusinessObject) this.util.getActiveMinorUpdated(context,
                            familyMajor, null).get("KEY_ACTIVEMINOROBJ"))
                            .getObjectId(context));
            for (int i = 0; i < familyInstances.size(); i++) {
                BusinessObject instance = (BusinessObject) familyInstances
                        .elementAt(i);
                BusinessObject instMajor = this.util.getMajorObject(context,
                        instance);
                if (instMajor == null) {
                    instMajor = instance;
                }
                if (instMajor.isLocked(context)
                        && !instMajor.getObjectId(context).equals(
                                instanceMajor.getObjectId(context))) {
                    return false;
                }
            }
            return allUnlocked;
        } catch (Exception e) {
            // Any failure is handed to createException with its message only, without the cause.
            MCADServerException.createException(e.getMessage(), null);
        }
        return allUnlocked;
    }

    private String getPreCheckoutEvalJPOResult(Context context,
            MCADGlobalConfigObject globalConfigObject, String busObjId,
            MCADServerGeneralUtil generalUtil) throws MatrixException,
            MCADException {
        // Reads the object's identity and active-minor columns, then runs the configured
        // PreCheckOutEvaluation feature program through generalUtil; the result may be null, which
        // the caller turns into an empty string.
        String result = null;

        StringList busSelectList = new StringList();
        busSelectList.add("name");
        busSelectList.add("revision");
        busSelectList.add("type");
        busSelectList.add(SELECT_ATTR_CAD_TYPE);
        busSelectList.add(SELECT_EXPRESSION_ACTIVE_MINOR_TYPE);
        busSelectList.add(SELECT_EXPRESSION_ACTIVE_MINOR_REV);

        String[] inputBOsArray = new String[1];
        inputBOsArray[0] = busObjId;

        BusinessObjectWithSelectList busWithSelectList = BusinessObjectWithSelect
                .getSelectBusinessObjectData(context, inputBOsArray,
                        busSelectList);
        BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) busWithSelectList
                .getElement(0);

        String cadType = busWithSelect.getSelectData(SELECT_ATTR_CAD_TYPE);
        String mxObjectType = busWithSelect.getSelectData("type");
        String preCheckOutEvalJPO = globalConfigObject
                .getFeatureJPO("PreCheckOutEvaluation");
        String mxRevision = busWithSelect.getSelectData("revision");

        boolean debugOn = localConfigObject.isTurnDebugOn();

        // If the object is not finalized then use its active minor
        if (!generalUtil.isBusObjectFinalized(context, busObjId)) {
            // An object that is not finalized is evaluated with the type and revision of its
            // active minor, read through the active-version selects; the name passed is always the
            // object's own.
            mxRevision = busWithSelect
                    .getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_REV);
            mxObjectType = busWithSelect
                    .getSelectData(SELECT_EXPRESSION_ACTIVE_MINOR_TYPE);
        }

        result = generalUtil.executePreCheckOutEvalJPO(context, busWithSelect
                .getSelectData("name"), mxObjectType,
                cadType, mxRevision, "",
                null, "false", preCheckOutEvalJPO, debugOn);
        return result;
    }

    /**
     * Creates the FCS checkout tickets for the files of the cadobjects marked
     * for download.
     *
     * @param context
     *            matrix.db.Context for the request
     * @param integrationName
     *            name of CSE serving the request
     * @param outXml
     *            request packet
     * @throws MCADException
     *             on failure to create the tickets
     * @throws MatrixException
     *             on MatrixException related failure
     * @return table holding the ticket information and the updated packet
     */
    public Hashtable getDownloadFilesFCSTicketTable(Context context,
            String integrationName, IEFXmlNode outXml) throws MCADException,
            MatrixException {

        // Maps the files of downloadable nodes in the request's cadobjectlist to ticket requests
        // and asks the helper for tickets. The returned table holds the ticket vector under
        // ticketinfolist inside TicketInformation, and the same packet, possibly given file names
        // by getFileDetailsFrombusids, as UpdatedPacket.
        IEFXmlNodeImpl cadObjectListImpl = outXml
                .getChildByName("cadobjectlist");

        MCADGlobalConfigObject mcadGlobalConfigObject = this.integSessionData
                .getGlobalConfigObject(integrationName);
        MCADGeneralPurposeHelper generalPurposeHelper = new MCADGeneralPurposeHelper(
                integSessionData);

        // Each node is resolved through the two-argument getBusObjectFromRequest, so its
        // integration comes from its own source attribute or the cse attribute.
        Hashtable fileDetails = getFileDetailsFrombusids(context,
                cadObjectListImpl, mcadGlobalConfigObject);

        Hashtable fileTicketTable = new Hashtable();
        Hashtable ticketTable = null;
        try {
            Vector ticketVector = generalPurposeHelper
                    .getMultipleTicketForFCSCheckout(fileDetails, integrationName);
            ticketTable = new Hashtable();

            ticketTable.put("ticketinfolist", ticketVector);
        } catch (Exception e) {
            String message = "[IEFLockUnlockExHandler.getDownloadFilesFCSTicketTable]"
                    + "CRITICAL ERROR: Failed while executing the command. Error :"
                    + e.getMessage();
            // A ticket failure is logged as critical and handed to createException with a null
            // message and the cause.
            logger.log(message, MCADLogger.CRITICAL_ERROR);
            logger.printStackTrace(e);
            MCADServerException.createException(null, e);
        }

        fileTicketTable.put("TicketInformation", ticketTable);
        fileTicketTable.put("UpdatedPacket", outXml);
        return fileTicketTable;
    }

    private Vector getCustomAttributeNodeForObject(Context context,
            Hashtable customSelectClauseCADNameTable,
            BusinessObjectWithSelect busWithSelect) throws MCADException {
        // Builds one attribute node per mapped CAD name for each select expression in the table,
        // typed by the attribute definition for attribute[...] expressions and "string" otherwise.
        // Any failure becomes a managed exception with the IEF0042300136 message.
        Vector attributeNodes = new Vector();
        try {
            String attrValue = "";
            Enumeration selectExpressions = customSelectClauseCADNameTable
                    .keys();
            while (selectExpressions.hasMoreElements()) {
                String expression = (String) selectExpressions.nextElement();
                String value;
                // Major_Revision is a pseudo-expression: it reads the revision of the object the
                // VersionOf relationship points to, and falls back to the object's own revision
                // when that is empty.
                if (expression.equalsIgnoreCase("Major_Revision")) {
                    value = busWithSelect.getSelectData("from["
                            + REL_VERSION_OF + "].to.revision");
                    if (value == null || value.trim().equals("")) {
                        value = busWithSelect.getSelectData("revision");
                    }
                } else {
                    value = busWithSelect.getSelectData(expression);
                }
                String attrType;
                if (expression.startsWith("attribute[")) {
                    attrType = util.getTypeForAttribute(context,
                            MCADMxUtil.getAttributeSelectName(expression));
                } else {
                    attrType = "string";
                }
                Vector cadAttrNames = (Vector) customSelectClauseCADNameTable
                        .get(expression);
                // One expression may map to several CAD names, each getting its own node with the
                // same value.
                for (int i = 0; i < cadAttrNames.size(); i++) {
                    String cadAttrName = (String) cadAttrNames.elementAt(i);
                    IEFXmlNodeImpl attrNode = _generalUtil.createAttributeNode(
                            cadAttrName, value);
                    Hashtable nodeAttributes = new Hashtable(1, 1.0F);
                    nodeAttributes.put("type", attrType);
                    attrNode.setAttributes(nodeAttributes);
                    attributeNodes.addElement(attrNode);
                }
            }
        } catch (Exception e) {
            logger.log("[MCADCheckoutHandler.getCustomAttributeNodeForObject]Exception:"
                    + e.getMessage(), MCADLogger.ERROR);
            MCADServerException.createManagedException("IEF0042300136",
                    integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042300136"),
                    e);
        }
        return attributeNodes;
    }

    /**
     * This method will return list of files and arrangement information to be
     * downloaded
     *
     * @param context
     * @param cadObjectListImpl
     *            request packet
     * @param mcadGlobalConfigObject
     *            the global configuration object
     * @throws MCADException
     * @throws MatrixException
     * @return fileDetails - table keyed by target file path holding the object
     *         id, format and file name
     */
    private Hashtable getFileDetailsFrombusids(Context context,
            IEFXmlNode cadObjectListImpl,
            MCADGlobalConfigObject mcadGlobalConfigObject)
            throws MatrixException, MCADException {
        // Only nodes whose download reads true and whose dirname is non-empty are used; each is
        // resolved and validated for checkout, and the valid id is mapped to its directory and
        // node. A repeated id is kept once, with the later node and directory winning.
        Hashtable busNodeMap = new Hashtable();
        HashSet requiredBusIds = new HashSet();
        Hashtable busDirMap = new Hashtable();

        Enumeration nodes = cadObjectListImpl.elements();
        while (nodes.hasMoreElements()) {

            IEFXmlNode rptNode = (IEFXmlNode) nodes.nextElement();
            String dirNameFromAttr = rptNode.getAttribute("dirname");

            if (MCADUtil.getBoolean(rptNode.getAttribute("download"))
                    && !dirNameFromAttr.equals("")) {

                String responseBusIdMajor = getBusObjectFromRequest(context,
                        rptNode, this.integSessionData).getObjectId(context);
                // The validation result is read as [flag, id, message]; flag "false" fails with
                // the message or the IEF0042200011 default, otherwise element 1 is the id whose
                // files are listed.
                String[] validObjctIdMinorFlagBusId = _generalUtil
                        .getValidObjctIdForCheckout(context, responseBusIdMajor);
                if (validObjctIdMinorFlagBusId[0].equalsIgnoreCase("false")) {
                    String errorMsg = validObjctIdMinorFlagBusId[2];
                    if (null == errorMsg) {
                        errorMsg = integSessionData
                                .getStringResource("mcadIntegration.Server.Message.IEF0042200011");
                    }
                    MCADServerException.createManagedException(
                            "IEF0042200011", errorMsg, null);
                }
                String busId = validObjctIdMinorFlagBusId[1];
                requiredBusIds.add(busId);
                busDirMap.put(busId, dirNameFromAttr);
                busNodeMap.put(busId, rptNode);
            }

        }
        String[] ids = new String[requiredBusIds.size()];
        requiredBusIds.toArray(ids);

        Hashtable fileDetails = new Hashtable();

        StringList selectables = new StringList();
        selectables.add("id");
        selectables.add("type");
        selectables.add(SELECT_ATTR_CAD_TYPE);
        // file names of the object and of its major for each native format
        HashSet nativeFormats = new HashSet();
        nativeFormats.addAll(mcadGlobalConfigObject.getNativeCADMxFormats());
        Iterator itr = nativeFormats.iterator();
        while (itr.hasNext()) {
            String format = (String) itr.next();
            String fileNameAttr = "format[" + format + "].file.name";
            String minorFileNameAttr = "from[VersionOf].to.format[" + format
                    + "].file.name";
            selectables.add(fileNameAttr);
            selectables.add(minorFileNameAttr);
        }
        String IS_VERSION_OBJ_ATTR = "attribute["
                + MCADMxUtil.getActualNameForAEFData(context,
                        "attribute_IsVersionObject") + "]";
        String MAJOR_ID = "from[VersionOf].to.id";
        String ACTIVE_VERSION_REL_EXPR = "relationship["
                + MCADMxUtil.getActualNameForAEFData(context,
                        "relationship_ActiveVersion") + "]";
        selectables.add(IS_VERSION_OBJ_ATTR);
        selectables.add(MAJOR_ID);
        selectables.add(ACTIVE_VERSION_REL_EXPR);

        BusinessObjectWithSelectList selectbusObj = BusinessObject
                .getSelectBusinessObjectData(context, ids, selectables);
        for (int i = 0; i < selectbusObj.size(); i++) {
            BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) selectbusObj
                    .getElement(i);
            String id = busObj.getSelectData("id");
            String type = busObj.getSelectData("type");
            String cadType = busObj.getSelectData(SELECT_ATTR_CAD_TYPE);
            boolean isVersionObj = Boolean.valueOf(
                    busObj.getSelectData(IS_VERSION_OBJ_ATTR)).booleanValue();
            boolean isMinorNativeFormateDownload = false;
            String majorId = null;
            String nativeFormat = mcadGlobalConfigObject.getFormatsForType(
                    type, cadType);
            String nativeFileNameAttribute = "format[" + nativeFormat
                    + "].file.name";

            // an active minor downloads the files of its major
            if (isVersionObj) {
                // For a version object whose active-version relationship select reads as true,
                // files come from the major: the file name select switches to the major's format
                // and the directory entry moves from the version's id to the major's id.
                majorId = busObj.getSelectData(MAJOR_ID);

                if (Boolean.valueOf(busObj
                        .getSelectData(ACTIVE_VERSION_REL_EXPR))) {
                    nativeFileNameAttribute = "from[VersionOf].to.format["
                            + nativeFormat + "].file.name";
                    String dirName = (String) busDirMap.get(id);
                    busDirMap.remove(id);
                    busDirMap.put(majorId, dirName);
                    isMinorNativeFormateDownload = true;
                }

            }
            // Each non-empty file name produces one entry keyed by directory, separator and file
            // name, holding [id, format, file name], where id is the major's for active minors.
            // The separator is a backslash for Windows clients and "//" otherwise; directory D and
            // file f on Windows give the key D\f.
            StringList fileNames = busObj
                    .getSelectDataList(nativeFileNameAttribute);
            if (fileNames != null && !fileNames.isEmpty()) {
                for (int k = 0; k < fileNames.size(); k++) {
                    String eachFileName = (String) fileNames.get(k);
                    // Null or Blank file names will not be downloaded
                    if (!MCADStringUtils.isNullOrEmpty(eachFileName)) {
                        Vector fileNameTicket = new Vector();
                        String dirName = "";
                        if (isMinorNativeFormateDownload) {
                            fileNameTicket.addElement(majorId);
                            dirName = (String) busDirMap.get(majorId);
                        } else {
                            fileNameTicket.addElement(id);
                            dirName = (String) busDirMap.get(id);
                        }
                        fileNameTicket.addElement(nativeFormat);
                        fileNameTicket.addElement(eachFileName);
                        boolean isClientWindows = this.integSessionData
                                .getClientOSIsWindows();
                        String slash = "//";
                        if (isClientWindows) {
                            slash = "\\";
                        }
                        fileDetails.put(dirName + slash
                                + (String) fileNames.get(k), fileNameTicket);
                        // set the native file name on nodes without a file name
                        IEFXmlNode node = (IEFXmlNode) busNodeMap.get(id);
                        // A node without a file name takes the first listed file name as
                        // mxfilename and filename; later names find it already set.
                        if (MCADStringUtils.isNullOrEmpty(MCADUtil
                                .getFileNameFromCadObjectNode(node))) {
                            node.setAttributeValue("mxfilename", eachFileName);
                            node.setAttributeValue("filename", eachFileName);
                        }
                    }
                }
            }
        }
        return fileDetails;
    }

    /**
     * Method to get CAD object from request packet's child node
     *
     * @param context
     * @param cadObjectNode
     *            Node which holds details of selected CAD object
     * @param integSessionData
     *            current session data
     * @throws MCADException
     *             on error
     * @throws MatrixException
     *             on error
     * @return CAD object
     */
    private BusinessObject getBusObjectFromRequest(Context context,
            IEFXmlNode cadObjectNode,
            MCADIntegrationSessionData integSessionData) throws MatrixException,
            MCADException {
        // Resolves without a given integration name, so the four-argument form derives it from the
        // object's source attribute or the request's cse attribute.
        return getBusObjectFromRequest(context, cadObjectNode,
                integSessionData, null);
    }

    /**
     * Resolves a cadobject node to a business object: by bus type, name and revision or by busid
     * through auto recognition, otherwise by name, directory and file through the session data and
     * then the latest recognized revision. The found id is written to the node's busid, and a
     * failed lookup is reported through MCADException.createException.
     */
    private BusinessObject getBusObjectFromRequest(Context context,
            IEFXmlNode cadObjectNode,
            MCADIntegrationSessionData integSessionData,
            String integrationName) throws MatrixException, MCADException {
        BusinessObject bo = null;
        try {
            String type = cadObjectNode.getAttribute("type");
            String name = cadObjectNode.getAttribute("name");
            String businessType = cadObjectNode.getAttribute("bustype");
            String businessName = cadObjectNode.getAttribute("busname");
            String businessRevision = cadObjectNode.getAttribute("busrevision");
            String businessObjId = cadObjectNode.getAttribute("busid");

            String filename = MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);
            String dirname = MCADUtil
                    .getDirNameFromCadObjectNode(cadObjectNode);
            // With a busid the integration is the first "|"-separated token of the object's source
            // attribute, otherwise the request's cse attribute.
            if (integrationName == null || integrationName.equals("")) {
                // get the integration name from the source attribute of the
                // object or from the request
                if (businessObjId != null && businessObjId.length() > 0) {
                    String sourceValue = this.util.getAttributeForBO(context,
                            businessObjId, sourceAttrName);
                    StringTokenizer st = new StringTokenizer(sourceValue, "|");
                    if (st.hasMoreTokens()) {
                        integrationName = st.nextToken();
                    }
                } else {
                    integrationName = lockStatusPacket.getAttribute("cse");

                }
            }

            MCADGlobalConfigObject mcadGlobalConfObject = this.integSessionData
                    .getGlobalConfigObject(integrationName);
            MCADServerGeneralUtil serverUtil = new MCADServerGeneralUtil(
                    context, integSessionData, integrationName);

            // an instance comes to the server with its family name as attribute
            if ((cadObjectNode.getAttribute("familyname") != null)
                    && (!"null".equalsIgnoreCase(cadObjectNode
                            .getAttribute("defaultcheckoutdir")))) {
                // For instance-like types with a non-empty family name, the name and a non-empty
                // busname are converted by getNameForInstance from the family name, so the lookups
                // below use the instance names.
                String familyName = cadObjectNode.getAttribute("familyname");
                if ((familyName != null) && (!"".equalsIgnoreCase(familyName))
                        && mcadGlobalConfObject.isTypeOfClass(type,
                                "TYPE_INSTANCE_LIKE")) {
                    name = serverUtil.getNameForInstance(familyName, name);
                    if ((businessName != null)
                            && (!"".equalsIgnoreCase(businessName))) {
                        businessName = serverUtil.getNameForInstance(
                                familyName, businessName);
                    }
                }
            }

            // Auto recognition is used when bustype, busname and busrevision are all non-null and
            // non-empty, or when busid is non-empty; && binds tighter than || in this condition.
            if (businessType != null && businessName != null
                    && businessRevision != null
                    && (!businessType.equals("")) && !businessName.equals("")
                    && !businessRevision.equals("") || ((businessObjId != null) && (!businessObjId
                            .equals("")))) {
                bo = serverUtil.getBusinessObjectForAutoRecognition(context,
                        businessType, businessName, businessRevision,
                        businessObjId);
            } else {
                MCADSessionDataManager sessionDataManager = new MCADSessionDataManager(
                        context, integSessionData, integrationName);
                bo = sessionDataManager.identifyBusinessObjectWithName(context,
                        type, name, dirname, filename, integSessionData
                                .getSessionData(), true);
                if (bo == null) {
                    // When the session data does not identify the object, the latest recognized
                    // revision for the type and name is used; no match leaves bo null.
                    String businessObjectId = serverUtil
                            .getRecognizedLatestRevisionBusId(context, type,
                                    name);
                    if (businessObjectId != null
                            && !businessObjectId.equals("")) {
                        try {
                            bo = new BusinessObject(businessObjectId);
                        } catch (Exception ef) {
                            MCADServerException.createException(ef.getMessage(),
                                    ef);
                        }
                    }
                }
            }

            // A null result is reported through MCADException.createException, and the catch below
            // replaces any MCADException from this method with a new one from createException.
            if (null == bo) {
                MCADException.createException("", null);
            } else {
                // Writing busid back lets later passes over the same node reuse the resolved id.
                cadObjectNode.setAttributeValue("busid", bo.getObjectId(context));
            }
        } catch (MCADException e) {
            MCADException.createException("", null);
        }
        return bo;
    }
}
