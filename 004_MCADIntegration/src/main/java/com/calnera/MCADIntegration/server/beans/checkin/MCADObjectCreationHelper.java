/*
 * Creates and revises the major (design) and minor (version) business objects for a CAD checkin
 * packet, and the CommonDocument-based objects used when the document model is installed. Most
 * paths first build an attribute table from the packet's cadobject node through
 * updateBusAttributes or getAllAttibutesForCDM. They then create or revise the objects, connect
 * major and minor, promote, lock, assign folders and record the object in the recent-checkin list.
 * The constructor reads configuration, the packet's mandatory attributes and the recent-checkin
 * list once, and later calls share that state. Also shared are isSaveAsNew, the off-type attribute
 * table that getAllAttibutesForCDM must fill before createCDMObject or
 * reviseCDMMinorTypeObjectWithinStream reads it, and the map of major/minor pairs that callers
 * read back by object id. Several paths set the global MQL variable MCADINTEGRATION_CONTEXT around
 * object creation and unset it in finally blocks.
 */
package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.IEFServerHashCodeUtil;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.IEFSimpleObjectExpander;
import com.calnera.MCADIntegration.server.beans.IEFStandardAttrMapping;
import com.calnera.MCADIntegration.server.beans.MCADFolderUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.db.ReviseParameters;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.db.Vault;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.StringList;
import matrix.util.UUID;

/**
 * This class provides variety of methods to create the object.
 */
public class MCADObjectCreationHelper {
    /**
     * Logger taken from the session data in the constructor; all logging and debug output in this
     * class goes through it.
     */
    private MCADServerLogger _logger = null;

    private MCADMxUtil _util = null;

    private MCADServerGeneralUtil _generalUtil = null;

    private MCADFolderUtil _folderUtil = null;

    /**
     * Global configuration for this integration. It decides type classes (document, family and
     * instance like), default policies, finalization states and feature switches throughout the
     * class.
     */
    private MCADGlobalConfigObject _globalConfigObject = null;

    /**
     * Local configuration; supplies the debug switch, the bulk-loading switch and the
     * recent-checkin preference values.
     */
    private MCADLocalConfigObject _LocalConf = null;

    private MCADIntegrationSessionData _integSessionData = null;

    /**
     * May be null; getStandardAttributes calls it only when it is set.
     */
    private IEFSimplifiedRepHandler _simplifiedRepHandler = null;

    MCADServerResourceBundle serverResourceBundle = null;

    /**
     * Mandatory attribute names to values, filled once from the packet in the constructor and
     * handed to getMCADSpecificAttributes on every attribute build.
     */
    private Hashtable _mandatoryAttrNameValMap = null;

    /**
     * Filled by the same constructor call as the map above; the two are always passed together to
     * getMCADSpecificAttributes.
     */
    private Hashtable _mandatoryAttrNameTypeMap = null;

    /**
     * Object ids of existing objects that reviseObject reuses while the configuration asks for
     * dependent document objects; getDerivedOutputLogicalIDMap returns this list itself.
     */
    private List _derivedOutputLogicalIDMaps = null;

    /**
     * Integration name used for the configuration lookup, the bulk-loading switch and the
     * relationship JPO arguments.
     */
    private String integrationName = "";

    /**
     * Root of the checkin packet. It supplies the checkin comment, the CSE values and the autoname
     * flag, and its cadobjectlist is scanned for folder ids in the constructor.
     */
    private IEFXmlNode xmlRootNode = null;

    /**
     * Upper bound on the entries kept by addToRecentCheckinFileList; the constructor replaces it
     * with the local configuration value when one is set.
     */
    private int recentCheckinFileCount = 50;

    /**
     * Most recent entries first, each a map whose "id" value is type~name~revision~date. Loaded in
     * the constructor and replaced, not edited in place, by addToRecentCheckinFileList.
     */
    private java.util.List recentCheckinFileList = null;

    /**
     * Cache for getRevisionString mapping a design policy name to the first revision of its
     * sequence, so each policy is queried at most once per helper instance.
     */
    private Map policyFirstInSequence = new HashMap();

    /**
     * Actual attribute names resolved from symbolic names in the constructor; they are used as
     * keys in every attribute table.
     */
    private String ATTRIBUTE_TITLE = null;

    private String ATTRIBUTE_UUID = null;

    private String ATTRIBUTE_SPECIFICATION = null;

    private String ATTRIBUTE_REVISIONMODE = null;

    /**
     * Revision mode written on new family-like objects whose node carries no familymode attribute.
     */
    private String sDefaultFamRevMode = null;

    /**
     * Set to true by getStandardAttributes as soon as a node carries clone-from or source-object
     * values and never set back, so every later failure in createFirstInStreamObject uses the
     * save-as-new message.
     */
    private boolean isSaveAsNew = false;

    /**
     * Attributes the design type does not define, split off by getAllAttibutesForCDM on each call
     * and written separately by createCDMObject and reviseCDMMinorTypeObjectWithinStream; it stays
     * null until getAllAttibutesForCDM has run once.
     */
    private Hashtable attrCustoNameValTableForCDM = null;

    /**
     * Keyed by the id of the version object created (or the dummy version for bulk load); each
     * value holds the active-version target id, its revision, the major BusinessObject and its
     * fromconnect and toconnect access flags, in that order.
     */
    private HashMap<String,Object[]> majorMinorObjectPair = new HashMap<String,Object[]>();

    /**
     * Order matters here: integrationName and xmlRootNode are stored before
     * getAllFoldersDocumentsTitle reads them, and the utility objects are built before any lookup
     * uses them.
     */
    public MCADObjectCreationHelper(Context context, IEFXmlNode xmlNode, MCADIntegrationSessionData integSessionData,
            String integrationName, IEFSimplifiedRepHandler simplifiedRepHandler) throws MCADException,
            MatrixException {
        this.integrationName = integrationName;
        this.xmlRootNode = xmlNode;
        _simplifiedRepHandler = simplifiedRepHandler;
        _logger = integSessionData.getLogger();
        _integSessionData = integSessionData;
        _util = new MCADMxUtil(context, _logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
        _generalUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);
        serverResourceBundle = integSessionData.getResourceBundle();
        _globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, context);
        _LocalConf = integSessionData.getLocalConfigObject();
        _folderUtil = new MCADFolderUtil(context, serverResourceBundle, integSessionData.getGlobalCache());

        // Title uniqueness is checked unless the emxIEFDesignCenter bundle sets this key to false
        // in any case; a missing bundle or key throws, the exception is swallowed, and the default
        // stays on.
        boolean checkTitleUniqueness = true;
        try {
	        String emxIEFCheckTitleUniqueness = ResourceBundle.getBundle("emxIEFDesignCenter").getString("PRSD.ObjectFilenameDifferentTRUE.CheckTitleUniqueness");
	        if(emxIEFCheckTitleUniqueness!=null && "false".equalsIgnoreCase(emxIEFCheckTitleUniqueness)){
	            checkTitleUniqueness = false;
	        }
        }catch (Exception e) {
        	//nothing to do
        }
        // Folder titles are preloaded only when uniqueness is checked and object names may differ
        // from file names; the call reads xmlRootNode, which is why that field is assigned first.
        if(checkTitleUniqueness && _globalConfigObject.isObjectAndFileNameDifferent()) {
        	getAllFoldersDocumentsTitle(context);
        }

        getBoolean(xmlNode.getAttribute("createversion"));
        _mandatoryAttrNameValMap = new Hashtable();
        _mandatoryAttrNameTypeMap = new Hashtable();
        // Both mandatory maps are filled from the packet here and then reused for every node this
        // helper processes.
        _generalUtil.getMandatoryAttributesFromPacket(xmlNode, _mandatoryAttrNameValMap, _mandatoryAttrNameTypeMap);
        String lcoMaxDisplayFileCount = _util.getLCOAttributeValue(context, _LocalConf, MCADMxUtil
                .getActualNameForAEFData(context, "attribute_IEF-RecentCheckinMaxFileDisplayed"));
        // The preference is parsed as a decimal integer, so "20" caps the list at 20 entries; null
        // or empty keeps 50, and a non-numeric value throws NumberFormatException out of the
        // constructor.
        if (null != lcoMaxDisplayFileCount && 0 != lcoMaxDisplayFileCount.length()) {
            recentCheckinFileCount = Integer.parseInt(lcoMaxDisplayFileCount);
        } else {
            recentCheckinFileCount = 50;
        }
        // Current recent-checkin list from the local configuration; addToRecentCheckinFileList
        // builds on it.
        recentCheckinFileList = _util.getRecentCheckinFilesDetail(context, _LocalConf);
        // ATTRIBUTE_TITLE is resolved through MCADServerGeneralUtil and the other three through
        // MCADMxUtil; all four are actual attribute names.
        ATTRIBUTE_TITLE = MCADServerGeneralUtil.getActualNameForAEFData(context, "attribute_Title");
        ATTRIBUTE_UUID = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-UUID");
        ATTRIBUTE_SPECIFICATION = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-Specification");
        ATTRIBUTE_REVISIONMODE = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-ObjectBasedConfigurationRevisionMode");

        // Read once; updateBusAttributes uses it for new family-like nodes that carry no family
        // mode.
        sDefaultFamRevMode = _globalConfigObject.getDefaultFamRevMode();
        _derivedOutputLogicalIDMaps = new List();
    }

    /**
     * This modifies the attributes for the object.
     */
    public void addAllAttibutes(Context context, IEFXmlNode xmlRootNode, IEFXmlNode nodeToProcess, Hashtable attrNameValTable, boolean bMajorObjectFlag) throws MCADException, ParseException, MatrixException {
        // Builds the table in a fixed order. Every step puts into the same Hashtable, so a key set
        // by an earlier step is overwritten by a later one, and the date-formatted standard
        // mappings applied last win over everything before them.
        addCheckinCommandAttributes(context, xmlRootNode, attrNameValTable);
        // bMajorObjectFlag goes straight to getStandardAttributes; updateBusAttributes passes its
        // negated isMajor, so true from that caller means the version table is being built.
        getStandardAttributes(context, nodeToProcess, attrNameValTable, bMajorObjectFlag);

        String type = nodeToProcess.getAttribute("type");
        // Adds the attributes mapped for the node's CAD type.
        _generalUtil.getMappedAttributeOnObject(type, attrNameValTable);

        _generalUtil.getMCADSpecificAttributes(context, nodeToProcess, attrNameValTable,
                _mandatoryAttrNameValMap, _mandatoryAttrNameTypeMap);

        getStandardMappedAttributesOnCadNode(context, nodeToProcess, attrNameValTable);
    }

    /**
     * Updates attributes and update stamps on already existing major/minor pairs. One bulk select
     * fetches, for every object id, its version-of target, active-version target and
     * IsVersionObject value; each local id is then resolved through uuidIEFXmlNodeHashtable to its
     * checkin data and node.
     */
    public void handleAttributes(Context context, Map idIEFXmlNodeIDMap, Hashtable uuidIEFXmlNodeHashtable)
            throws MCADException {

        try {
            Map majorObjectIDInfoMap = new HashMap();
            String strRelActiveVersion = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
            String strMajorFilter2 = "from[" + MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf")
                    + "].to.id";
            String strActiveVersionSelect = "from[" + strRelActiveVersion + "].to.id";
            String strIsVersionObjSelectName = "attribute["
                    + MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject") + "]";

            // Values of idIEFXmlNodeIDMap are the object ids to read; its keys are the local ids
            // that also key uuidIEFXmlNodeHashtable.
            Collection idsCollection = idIEFXmlNodeIDMap.values();
            String[] ids = new String[idsCollection.size()];
            idsCollection.toArray(ids);

            StringList objSelects = new StringList(4);
            objSelects.add("id");
            objSelects.add(strMajorFilter2);
            objSelects.add(strActiveVersionSelect);
            objSelects.add(strIsVersionObjSelectName);

            // One server call reads all four selects for every id instead of one call per object.
            BusinessObjectWithSelectList objectWithSelectsList = BusinessObject.getSelectBusinessObjectData(context,
                    ids, objSelects);

            for (int i = 0; i < objectWithSelectsList.size(); i++) {
                BusinessObjectWithSelect objectWithSelect = (BusinessObjectWithSelect) objectWithSelectsList
                        .elementAt(i);
                String strObjectId = (String) objectWithSelect.getSelectData("id");
                // Rows are indexed by id so each checkin entry can find its own row by its object
                // id.
                majorObjectIDInfoMap.put(strObjectId, objectWithSelect);
            }

            Set keySet = idIEFXmlNodeIDMap.keySet();
            Iterator itr = keySet.iterator();
            while (itr.hasNext()) {
                String localID = (String) itr.next();
                MCADCheckinData checkinData = (MCADCheckinData) uuidIEFXmlNodeHashtable.get(localID);
                IEFXmlNode cadObjectNode = checkinData.getNode();
                String type = checkinData.getObjectType();
                String objPhyID = checkinData.getObjectId();

                BusinessObjectWithSelect selectBusObj = (BusinessObjectWithSelect) majorObjectIDInfoMap
                        .get(objPhyID);
                String minorBusId = null;
                String majorBusId = null;

                boolean isMajorObject = true;

                // IsVersionObject decides the role: "true" in any case makes this a version
                // object, and any other value, including null when the attribute is absent, makes
                // it a major object.
                String strVersionInfo = (String) selectBusObj.getSelectData(strIsVersionObjSelectName);
                isMajorObject = (!(Boolean.valueOf(strVersionInfo)));
                if (isMajorObject) {
                    // Major object: its active version is the minor object.
                    majorBusId = objPhyID;
                    minorBusId = (String) selectBusObj.getSelectData(strActiveVersionSelect);
                } else {
                    // Version object: its major object is reached over the version-of relationship.
                    minorBusId = objPhyID;
                    majorBusId = (String) selectBusObj.getSelectData(strMajorFilter2);
                }

                BusinessObject majorBusObj = new BusinessObject(majorBusId);
                BusinessObject minorBusObj = new BusinessObject(minorBusId);

                // Attributes are rewritten only when the node does not ask for a new version
                // object.
                boolean bCreateVersionObject = MCADUtil.getBoolean(cadObjectNode.getAttribute("createversion"));

                if (!bCreateVersionObject) {
                    // The minor table is built with isMajor false; the last argument reaches
                    // updateBusAttributes as bFinalizedLatestMinor, which matters only for the
                    // major table built next.
                    HashMap dataMap = updateBusAttributes(context, cadObjectNode, type, false, isMajorObject);
                    updateBusObjectAttrInfo(context, minorBusObj, dataMap);
                    // For the major table, a major input object starts MoveFilesToVersion as False
                    // and a version input as True, before getStandardAttributes may write it
                    // again.
                    HashMap dataMap1 = updateBusAttributes(context, cadObjectNode, type, true, isMajorObject);
                    updateBusObjectAttrInfo(context, majorBusObj, dataMap1);
                }

                // With checkin configured as a modification event, both objects receive the same
                // newly generated update stamp; each is opened only if not already open and closed
                // afterwards.
                if (_globalConfigObject.isModificationEvent("checkin")) {
                    if (!majorBusObj.isOpen())
                        majorBusObj.open(context, false);
                    if (!minorBusObj.isOpen())
                        minorBusObj.open(context, false);

                    String strUpdateStamp = UUID.getNewUUIDHEXString();
                    minorBusObj.setUpdateStamp(context, strUpdateStamp);
                    majorBusObj.setUpdateStamp(context, strUpdateStamp);

                    majorBusObj.close(context);
                    minorBusObj.close(context);

                }
            }

        } catch (Exception e) {
            // Any failure in the loop, including a missing checkin entry or select row, stops
            // processing of the remaining ids and is reported as managed exception IEF0032200300.
            MCADServerException.createManagedException("IEF0032200300", serverResourceBundle
                    .getString("mcadIntegration.Server.Message.IEF0032200300"), e);
        }

        return;
    }

    /**
     * Applies a map from updateBusAttributes: KEY_ATTRLIST must be present because its size is
     * read, while description and owner are optional.
     */
    private void updateBusObjectAttrInfo(Context context, BusinessObject bBO, HashMap dataMap) throws MatrixException {

        AttributeList attrList = (AttributeList) dataMap.get("KEY_ATTRLIST");
        String description = (String) dataMap.get("KEY_BASIC_DESC");
        String owner = (String) dataMap.get("KEY_BASIC_OWNER");

        if (attrList.size() > 0)
            bBO.setAttributes(context, attrList);
        if (description != null)
            bBO.setDescription(context, description);
        if (owner != null)
            bBO.setOwner(context, owner);

        // update is called only when description or owner was set; the attribute list is applied
        // by setAttributes alone.
        if ((description != null) || (owner != null))
            bBO.update(context);

    }

    /**
     * This modifies the attributes for the object.
     */
    private HashMap updateBusAttributes(Context context, IEFXmlNode cadObjectNode, String type, boolean isMajor,
            boolean bFinalizedLatestMinor) throws Exception {
        Hashtable attrNameValTable = new Hashtable();

        // The client machine name is the first part of the lock-location value built below.
        String clientIPAddress = _integSessionData.getClientMachineName();
        String moveFilesToVersionName = MCADMxUtil.getActualNameForAEFData(context, "attribute_MoveFilesToVersion");
        String replacementDoneAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_DSC-IsReplacementDone");
        String lockInformationAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-LockInformation");
        String ebomExpositionModeAttrName = MCADMxUtil.getActualNameForAEFData(context,
                "attribute_IEF-EBOMExpositionMode");
        String nodeUUID = cadObjectNode.getAttribute("uuid");
        String title = cadObjectNode.getAttribute("title");
        // Object name from getObjectName, which for instance-like types combines family name and
        // name.
        String nodeFileName = getObjectName(_globalConfigObject, cadObjectNode);
        String createversion = cadObjectNode.getAttribute("createversion");
        boolean bMinorObjectExist = false;

        // bMinorObjectExist is true when the node turns version creation off ("false", case
        // sensitive) or the configuration disables version objects; it becomes
        // addAttributeForRevision's flag. The node must carry createversion, since equals is
        // called on it.
        if ((createversion.equals("false")) || (!_globalConfigObject.isCreateVersionObjectsEnabled()))
            bMinorObjectExist = true;

        if (isMajor) {

            // A missing or empty title falls back to the object name computed above.
            if (null == title || "".equals(title))
                title = nodeFileName;

            // For types outside TYPE_DOCUMENT_LIKE, getStandardAttributes writes
            // MoveFilesToVersion again inside addAllAttibutes, and that later value is the one
            // kept.
            if (bFinalizedLatestMinor) {

                String strValue = "False";
                attrNameValTable.put(moveFilesToVersionName, strValue);
            } else {
                String strValue = "True";
                attrNameValTable.put(moveFilesToVersionName, strValue);
            }
            attrNameValTable.put(ATTRIBUTE_TITLE, title);
        }

        // mxattribute children go in first, so the standard and mapped attributes added next
        // overwrite any entry with the same name.
        addMxAttributes(context, cadObjectNode, type, attrNameValTable);

        addAllAttibutes(context, xmlRootNode, cadObjectNode, attrNameValTable, !isMajor);

        // New nodes get specification, family revision mode and exposition mode; existing ones get
        // the revision attributes instead.
        boolean bSaveAsNew = MCADXMLUtils.isNodeNew(cadObjectNode);
        // Extension point: a subclass may add entries here, and the UUID, lock, specification and
        // revision values below are put afterwards and override entries with the same name.
        getExtendedAttrNameValTable(cadObjectNode, attrNameValTable);

        // The node's UUID is written only when present and non-empty.
        if (nodeUUID != null && !"".equalsIgnoreCase(nodeUUID)) {
            attrNameValTable.put(ATTRIBUTE_UUID, nodeUUID);
        }

        //If option to enforce lock location is enabled
        //  add lock information on the major object
        if (_globalConfigObject.isEnforceLockLocation()) {
            // The lock-information attribute is written only when the type defines it.
            boolean bAttributeInTheList = _generalUtil.doesAttributeExistsOnType(context, type,
                    lockInformationAttrName);

            // With maintainlock set but no directory on the node nothing is written; without
            // maintainlock, an existing object whose type defines the attribute has it cleared to
            // an empty string.
            boolean isMaintainLock = MCADBooleanUtils.parseBoolean(cadObjectNode.getAttribute("maintainlock"));

            if (isMaintainLock) {
                String dirNameStr = MCADUtil.getDirNameFromCadObjectNode(cadObjectNode);

                if (dirNameStr == null || dirNameStr.equals("")) {

                } else {
                    // The value is client machine and directory joined by a pipe, e.g. "ws01" and
                    // "/home/cad" give "ws01|/home/cad"; it goes only on the major object.
                    StringBuffer strBuff = new StringBuffer(clientIPAddress.length() + dirNameStr.length() + 1);
                    strBuff.append(clientIPAddress);
                    strBuff.append("|");
                    strBuff.append(dirNameStr);
                    String lockLocString = strBuff.toString();

                    if ((bAttributeInTheList == true) && (isMajor == true)) {
                        attrNameValTable.put(lockInformationAttrName, lockLocString);
                    }
                    _logger.log("MCADObjectCreationHelper.updateBusAttributes() lockInformation :" + lockLocString
                            + " isMajor :" + isMajor + " isMaintainLock :" + isMaintainLock, MCADLogger.DEBUG);
                }
            } else if ((bSaveAsNew != true) && (bAttributeInTheList)) {
                attrNameValTable.put(lockInformationAttrName, "");
            }
        }

        //If new object
        if (bSaveAsNew) {

            // Specification comes hex-encoded on the node; a decode failure is logged and leaves
            // it empty, so nothing is written below.
            String explicitSpecName = cadObjectNode.getAttribute("specification");

            String explicitSpec = "";
            // Decode URL
            try {
                if (explicitSpecName != null)
                    explicitSpec = MCADUrlUtil.hexDecode(explicitSpecName);
            } catch (Exception e) {
                String strMessage = "[MCADObjectCreationHelper.handleAttributes] Exception : " + e.getMessage();
                _logger.logError(strMessage);
                _logger.printStackTrace(e);
            }

            // Written only on the major object and only when the configuration assigns model names
            // from parts.
            if (isMajor && _globalConfigObject.isAssignCADModelNameFromPart()) {

                if (explicitSpec != null && !"".equalsIgnoreCase(explicitSpec))
                    attrNameValTable.put(ATTRIBUTE_SPECIFICATION, explicitSpec);
            }

            String cadType = cadObjectNode.getAttribute("type");
            // Family-like types get a revision mode: the node's familymode first, else the
            // configured default, else nothing.
            if (_globalConfigObject.isTypeOfClass(cadType, "TYPE_FAMILY_LIKE")) {
                String nodeRevMode = cadObjectNode.getAttribute("familymode");

                if (null != nodeRevMode && !"".equalsIgnoreCase(nodeRevMode)) {
                    attrNameValTable.put(ATTRIBUTE_REVISIONMODE, nodeRevMode);
                } else if (null != sDefaultFamRevMode && !"".equals(sDefaultFamRevMode)) {
                    attrNameValTable.put(ATTRIBUTE_REVISIONMODE, sDefaultFamRevMode);
                }
            }
            // The exposition mode is copied as given; getAttributesToSet receives it like every
            // other entry.
            String ebomExpositionMode = cadObjectNode.getAttribute("ebomexpositionmode");

            if (_LocalConf.isTurnDebugOn()) {
                _logger.log("MCADObjectCreationHelper.updateBusAttributes() ebomExpositionModeAttrName "
                        + ebomExpositionModeAttrName, MCADLogger.DEBUG);
                _logger.log("MCADObjectCreationHelper.updateBusAttributes() ebomExpositionMode " + ebomExpositionMode,
                        MCADLogger.DEBUG);
            }
            if (ebomExpositionMode != null && ebomExpositionModeAttrName != null) {
                attrNameValTable.put(ebomExpositionModeAttrName, ebomExpositionMode);
            }

        } else {
            // Existing objects: Newly/Modified-in-Matrix are cleared depending on
            // bMinorObjectExist, and label and renamed-from are blanked unless already set.
            addAttributeForRevision(context, attrNameValTable, bMinorObjectExist, type);
            // Only the version object has its replacement-done flag reset to false, and only when
            // its type defines it.
            if (!isMajor && _generalUtil.doesAttributeExistsOnType(context, type, replacementDoneAttrName)) {
                attrNameValTable.put(replacementDoneAttrName, "false");
            }

        }

        // The table is turned into the map of attribute list, description and owner that all
        // callers read.
        return _generalUtil.getAttributesToSet(context, type, attrNameValTable);
    }

    /**
     * Copies each mxattribute child's trimmed name and value. Names wrapped in $$, such as
     * $$description$$, are pseudo attributes kept regardless of type; other names are kept only if
     * the type defines them. Each child needs name and value elements with content, or the chained
     * calls throw.
     */
    private void addMxAttributes(Context context, IEFXmlNode nodeToProcess, String type, Hashtable attrNameValTable)
            throws Exception {
        Enumeration mxAttrElements = nodeToProcess.getChildrenByName("mxattribute");
        while (mxAttrElements.hasMoreElements()) {
            IEFXmlNode mxAttrNode = (IEFXmlNode) mxAttrElements.nextElement();
            String nameValue = mxAttrNode.getChildByName("name").getFirstChild().getContent().trim();
            String valueValue = mxAttrNode.getChildByName("value").getFirstChild().getContent().trim();
            if ((nameValue.startsWith("$$") && nameValue.endsWith("$$"))
                    || (_generalUtil.doesAttributeExistsOnType(context, type, nameValue))) {
                attrNameValTable.put(nameValue, valueValue);
            }
        }
    }

    /**
     * Adds packet-level values shared by every node: the hex-decoded checkin comment, empty when
     * absent, under MCADInteg-Comment, and "cse|csever" under Source when both decode to non-null,
     * e.g. "X" and "5" give "X|5".
     */
    private void addCheckinCommandAttributes(Context context, IEFXmlNode xmlRootNode, Hashtable attrNameValTable)
            throws MCADException {
        try {
            String checkInComment = xmlRootNode.getAttribute("checkincomment");
            if (checkInComment == null) {
                checkInComment = "";
            } else {
                checkInComment = MCADUrlUtil.hexDecode(checkInComment);
            }
            String mcadCheckinCommentAtrName = MCADServerGeneralUtil.getActualNameForAEFData(context,
                    "attribute_MCADInteg-Comment");
            attrNameValTable.put(mcadCheckinCommentAtrName, checkInComment);

            //We will put CSE and CSE:VER in agent source.
            String strCSE = (String) MCADUrlUtil.decode(xmlRootNode.getAttribute("cse"));
            String strCSEVer = (String) MCADUrlUtil.decode(xmlRootNode.getAttribute("csever"));
            if (strCSE != null && strCSEVer != null) {
                String sourceAttr = strCSE + "|" + strCSEVer;
                String sourceAtrName = MCADServerGeneralUtil.getActualNameForAEFData(context,
                        "attribute_Source");
                attrNameValTable.put(sourceAtrName, sourceAttr);

            }
        } catch (Throwable e) {
            String strMessage = "[MCADObjectCreationHelper.addCheckinCommandAttributes]"
                    + " Exception:Internal protocol error" + e.getMessage();
            _logger.log(strMessage, MCADLogger.ERROR);
            MCADServerException.createException(serverResourceBundle
                    .getString("mcadIntegration.Server.Message.CheckinInternalError"), null);
        }
    }

    /**
     * Adds per-node standard attributes to the table and always returns true. From
     * updateBusAttributes, isMajor arrives negated, so true there means the version table is being
     * built.
     */
    private boolean getStandardAttributes(Context context, IEFXmlNode cadObjectNode, Hashtable attrNameValTable,
            boolean isMajor) throws MCADException {
        boolean bMappingFound = true;
        String majorType = cadObjectNode.getAttribute("type");
        // The CAD type attribute always receives the node's type attribute.
        attrNameValTable.put(MCADServerGeneralUtil.getActualNameForAEFData(context, "attribute_CADType"), majorType);
        String changedMajorType = cadObjectNode.getAttribute("changedmajormxtype");

        //For document like types these attributes are not set.
        if (_globalConfigObject.isTypeOfClass(majorType, "TYPE_DOCUMENT_LIKE")) {
            //Do not set these attributes
        } else {

            // Non-document types only: MoveFilesToVersion is False when isMajor is true and True
            // otherwise, and the file source is marked as the design tool.
            String moveFilesToVersionAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_MoveFilesToVersion");
            if (!isMajor) {
                attrNameValTable.put(moveFilesToVersionAttr, "True");
            } else {
                attrNameValTable.put(moveFilesToVersionAttr, "False");
            }
            String iefSourcePref = MCADServerGeneralUtil.getActualNameForAEFData(context,
                    "attribute_IEF-FileSource");
            attrNameValTable.put(iefSourcePref, "designtool");

        }
        // The type used for attribute checks and format lookup: a requested type change
        // (changedmajormxtype) wins over the design type.
        String designMxtype = null;
        if (changedMajorType != null && changedMajorType.trim().length() > 0) {
            designMxtype = changedMajorType;
        } else {
            designMxtype = cadObjectNode.getAttribute("design");
        }

        // Both Matrix-change flags are cleared whenever the chosen type defines them.
        String newlyCreatedInMatrixAtr = MCADServerGeneralUtil.getActualNameForAEFData(context,
                "attribute_NewlyCreatedinMatrix");
        // Check whether attribute exist on type or not
        if (_generalUtil.doesAttributeExistsOnType(context, designMxtype, newlyCreatedInMatrixAtr))
            attrNameValTable.put(newlyCreatedInMatrixAtr, "");

        String modifiedInMatrixAtr = MCADServerGeneralUtil.getActualNameForAEFData(context,
                "attribute_ModifiedinMatrix");
        // Check whether attribute exist on type or not
        if (_generalUtil.doesAttributeExistsOnType(context, designMxtype, modifiedInMatrixAtr))
            attrNameValTable.put(modifiedInMatrixAtr, "");

        // With a hashcode on the node, the file message digest is built from the store format for
        // the type, the file name and that hash; without one the digest attribute is not touched.
        String hashcode = cadObjectNode.getAttribute("hashcode");
        String filemodificationstamp = cadObjectNode.getAttribute("filemodificationstamp");
        if (hashcode != null) {
            String fileName = MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);
            String storeType = _generalUtil.getFormatsForType(context, designMxtype, majorType);
            String digestValue = IEFServerHashCodeUtil.getIEFMessageDigestAttributeValue(storeType, fileName, hashcode);
            attrNameValTable.put(MCADServerGeneralUtil.getActualNameForAEFData(context,
                    "attribute_IEF-FileMessageDigest"), digestValue);
        }

        // With CDM installed and isMajor true, the title defaults to the node's file name and
        // IsVersionObject is set to True.
        if (_util.isCDMInstalled(context) && isMajor) {
            String isVersionObjectAttrName = MCADServerGeneralUtil.getActualNameForAEFData(context,
                    "attribute_IsVersionObject");
            String name = MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);
            String title = cadObjectNode.getAttribute("title");
            if (null == title || "".equals(title))
                title = name;

            attrNameValTable.put(ATTRIBUTE_TITLE, title);
            attrNameValTable.put(isVersionObjectAttrName, "True");
        }

        // Update backward compatibility attributes for save as new command.
        String cloneFrom = cadObjectNode.getAttribute("clonefrom");
        // Save-as-new sources: each pair present writes "id|stamp" into its attribute, e.g. "A"
        // and "B" give "A|B", and sets isSaveAsNew for the rest of this helper's life.
        String cloneFromUpdateStamp = cadObjectNode.getAttribute("clonefromupdatestamp");
        String sourceObjPhyID = cadObjectNode.getAttribute("sourceobjphid");
        String sourceObjUpdateStamp = cadObjectNode.getAttribute("sourceobjupdatestamp");
        String mcadClonedFromAtr = null;
        String mcadSourceObjAttr = null;

        if (null != cloneFrom && null != cloneFromUpdateStamp) {
            isSaveAsNew = true;
            mcadClonedFromAtr = MCADServerGeneralUtil.getActualNameForAEFData(context,
                    "attribute_MCADInteg-ClonedFrom");
            String clonedFromAttrValue = cloneFrom + "|" + cloneFromUpdateStamp;
            attrNameValTable.put(mcadClonedFromAtr, clonedFromAttrValue);
        }

        if (null != sourceObjPhyID && null != sourceObjUpdateStamp) {
            mcadSourceObjAttr = MCADServerGeneralUtil.getActualNameForAEFData(context,
                    "attribute_MCADInteg-SourceObj");
            isSaveAsNew = true;
            String sourceObjAttrValue = sourceObjPhyID + "|" + sourceObjUpdateStamp;
            attrNameValTable.put(mcadSourceObjAttr, sourceObjAttrValue);
        }

        // Simplified-representation attributes are added last, after everything else this method
        // puts.
        if (_simplifiedRepHandler != null) {
            _simplifiedRepHandler.setStandardSimplifiedRepAttributes(context, cadObjectNode, attrNameValTable);
        }
        return bMappingFound;
    }

    /**
     * Blanks revision-tracking attributes on an existing object. The flag (bMinorObjectExist from
     * updateBusAttributes) decides whether Newly/Modified-in-Matrix are cleared; MCADLabel and
     * RenamedFrom are always considered, but an entry already in the table, e.g. from an
     * mxattribute, is kept.
     */
    private void addAttributeForRevision(Context context, Hashtable attrNameValTable, boolean bCreateVersionObject,
            String type) throws MCADException {
        String atr = null;
        if (bCreateVersionObject) {
            atr = MCADServerGeneralUtil.getActualNameForAEFData(context,
                    "attribute_NewlyCreatedinMatrix");
            String modifiedInMatrixAtr = MCADServerGeneralUtil.getActualNameForAEFData(context,
                    "attribute_ModifiedinMatrix");
            // Check whether attribute exist on type or not
            if (_generalUtil.doesAttributeExistsOnType(context, type, atr))
                attrNameValTable.put(atr, "");
            if (_generalUtil.doesAttributeExistsOnType(context, type, modifiedInMatrixAtr))
                attrNameValTable.put(modifiedInMatrixAtr, "");
        }
        // Each attribute below is blanked only when the type defines it, so tables for types
        // without them stay unchanged.
        atr = MCADServerGeneralUtil.getActualNameForAEFData(context, "attribute_MCADLabel");
        String atr2 = MCADServerGeneralUtil.getActualNameForAEFData(context,
                "attribute_RenamedFrom");

        if (!attrNameValTable.containsKey(atr) && _generalUtil.doesAttributeExistsOnType(context, type, atr)) {
            attrNameValTable.put(atr, "");
        }

        if (!attrNameValTable.containsKey(atr2) && _generalUtil.doesAttributeExistsOnType(context, type, atr2)) {
            attrNameValTable.put(atr2, "");
        }
    }

    /**
     * Bulk-load path for a finalized design: creates the major object, with CDM installed also a
     * dummy version object, promotes the major to the policy's finalization state, files it,
     * writes its logical id back to the node as "lid", records it and stores the pair. Returns the
     * dummy version object, which also keys the pair.
     */
    public BusinessObject createBulkLoadedFinalizedObject(Context context, IEFXmlNode nodeToProcess, String name,
            String targetRevision, boolean lockObject) throws Exception {
        StringBuffer buffer = new StringBuffer();
        BusinessObject madeObject = null;
        BusinessObject finalizedObj = null;
        String strRelActiveVersion = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
        HashMap cdmBusAttribsForReviseFinalized = null;

        try {
            // createNewMajorObjectFromCADNode builds the major's table with bFinalizedLatestMinor
            // true, so MoveFilesToVersion starts as False.
            madeObject = createNewMajorObjectFromCADNode(context, nodeToProcess, name, targetRevision, buffer, true);
            // versionpolicy must be present on the node, since trim is called on it.
            String versionPolicy = nodeToProcess.getAttribute("versionpolicy").trim();

            //Set the global MCAD context while creating the dummy CDM object
            _util.executeMQL(context, "set env global MCADINTEGRATION_CONTEXT true");

            // The global flag set just before stays set while the dummy is created; the finally
            // below unsets it whether or not creation succeeded.
            try {

                // The version table uses the node's design attribute as its type and is built only
                // when that attribute is non-empty; otherwise the dummy is created without
                // attributes.
                if (_util.isCDMInstalled(context)) {
                    String busType = nodeToProcess.getAttribute("design");
                    if (busType != null && busType.length() > 0)
                        cdmBusAttribsForReviseFinalized = updateBusAttributes(context, nodeToProcess, busType, false,
                                true);

                    finalizedObj = createAndConnectDummyCDMObject(context, madeObject, versionPolicy,
                            cdmBusAttribsForReviseFinalized);
                }
            } catch (Exception e) {
                // Creation errors are logged and reported with the node name and the error text.
                String errMsg = e.getMessage();
                String strMessage = "[MCADObjectCreationHelper.createBulkLoadedFinalizedObject]"
                        + " Exception:While creating business object: " + errMsg;
                _logger.logError(strMessage);

                Hashtable props = new Hashtable(4);
                props.put("NAME", name);
                props.put("REASON", errMsg);
                MCADServerException.createException(serverResourceBundle
                        .getString("mcadIntegration.Server.Message.FailedToCreateBusObj", props), null);
            } finally {
                //Resetting context for global trigger
                _util.executeMQL(context, "unset env global MCADINTEGRATION_CONTEXT");
            }

            //get finalization state
            String policyName = madeObject.getPolicy(context).getName();
            // The finalization state name comes from the configuration for the major's policy.
            String finalizedStateName = _globalConfigObject.getFinalizationState(policyName);

            if (_LocalConf.isTurnDebugOn())
                _logger.logDebug("[createBulkLoadedFinalizedObject]:Setting the object state to " + finalizedStateName);
            // Promotion runs with triggers off, see setState.
            setState(context, madeObject, finalizedStateName);

            connectToFolder(context, madeObject, nodeToProcess);

            //select the logicalID of a BO and its active version details.
            StringList selectsLevel1 = new StringList();

            // Selects on the major: logical id, active-version target id and revision, and its
            // current connect access.
            selectsLevel1.add("logicalid");
            selectsLevel1.add("relationship[" + strRelActiveVersion + "].to.id");
            selectsLevel1.add("relationship[" + strRelActiveVersion + "].to.revision");

            // parseBoolean reads a missing access value as false.
            selectsLevel1.add("current.access[fromconnect]");
            selectsLevel1.add("current.access[toconnect]");

            String[] objectIdList = { madeObject.getObjectId(context) };

            BusinessObjectWithSelectList busObjWithSelectList = BusinessObject.getSelectBusinessObjectData(context,
                    objectIdList, selectsLevel1);

            // A single id goes in, so the first row belongs to the major.
            BusinessObjectWithSelect busObjWithSelect = (BusinessObjectWithSelect) busObjWithSelectList.getElement(0);

            String logicalID = busObjWithSelect.getSelectData("logicalid");
            String connectedMajorObjectId = busObjWithSelect.getSelectData("relationship[" + strRelActiveVersion
                    + "].to.id");
            String connectedMajorObjectRevision = busObjWithSelect.getSelectData("relationship[" + strRelActiveVersion
                    + "].to.revision");

            boolean is_majorObject_fromConnect = Boolean.parseBoolean(busObjWithSelect
                    .getSelectData("current.access[fromconnect]"));
            boolean is_majorObject_toConnect = Boolean.parseBoolean(busObjWithSelect
                    .getSelectData("current.access[toconnect]"));

            // The logical id is written back onto the node for later processing of the same
            // packet.
            nodeToProcess.setAttributeValue("lid", logicalID);

            // The recent list records the major's type, name and revision.
            addToRecentCheckinFileList(context, _LocalConf, madeObject.getTypeName(), madeObject.getName(),
                    madeObject.getRevision());

            // Array layout read back through getMajorMinorObjectPair: active-version target id,
            // its revision, major object, fromconnect, toconnect.
            Object arr[] = { connectedMajorObjectId, connectedMajorObjectRevision, madeObject,
                    is_majorObject_fromConnect, is_majorObject_toConnect };
            setMajorMinorObjectPair(finalizedObj.getObjectId(), arr);

            // Locking comes last, after state, folder and selects.
            if (lockObject) {
                madeObject.lock(context);
            }

        } catch (Exception e) {
            // Every failure of this method is reported as managed exception IEF0032200082 with the
            // node's type and name.
            String failedMessage = getObjectCreationFailureMessage(nodeToProcess, "IEF0032200082");
            MCADServerException
                    .createManagedException("IEF0032200082", failedMessage, e);

        }

        return finalizedObj;
    }

    /**
     * Bulk-load path for a new finalized major revision of an existing design. It locates the
     * design from the node's mxtype, name and mxversion, revises its last revision with the design
     * attributes, optionally creates the dummy CDM version, then promotes and locks. Returns the
     * dummy version object, which stays null without CDM.
     */
    public BusinessObject createRevisedBulkLoadedFinalizedObject(Context context, IEFXmlNode nodeToProcess, String name,
            String majorRevision, boolean lockObject) throws Exception {
        BusinessObject revisedBO = null;
        BusinessObject finalizedObj = null;

        try {
            if (_LocalConf.isTurnDebugOn())
                _logger.logDebug("[createRevisedBulkLoadedFinalizedObject]: Entered");

            String type = nodeToProcess.getAttribute("mxtype");
            String revision = nodeToProcess.getAttribute("mxversion");

            BusinessObject getFinalizedObj = new BusinessObject(type, name, revision, "");
            BusinessObject majorObject = null;
            BusinessObjectList busObjectList = null;

            // Works from the major object whether the node points at it or at one of its versions.
            if (_util.isMajorObject(context, getFinalizedObj.getObjectId(context))) {
                majorObject = getFinalizedObj;
            } else {
                majorObject = _util.getMajorObject(context, getFinalizedObj);
            }

            // Revising always starts from the last entry of the major's revision list.
            busObjectList = majorObject.getRevisions(context);
            BusinessObject lastBusObject = null;

            if ((busObjectList != null) && (busObjectList.size() > 0))
                lastBusObject = (BusinessObject) busObjectList.lastElement();
            String strVault = lastBusObject.getVault();

            // A blank revision or "next" in any case picks the next free revision in that stream.
            if ((null == majorRevision) || ("".equals(majorRevision)) || (majorRevision.equalsIgnoreCase("next")))
                majorRevision = _util.getNextAvailableSequenceInStream(context, busObjectList);

            // Design table built with isMajor and bFinalizedLatestMinor both true.
            HashMap dataMap = updateBusAttributes(context, nodeToProcess, type, true, true);

            AttributeList attrList = (AttributeList) dataMap.get("KEY_ATTRLIST");
            String description = (String) dataMap.get("KEY_BASIC_DESC");
            String owner = (String) dataMap.get("KEY_BASIC_OWNER");

            ReviseParameters reviseParams = new ReviseParameters();

            reviseParams.setAttributeList(attrList);
            reviseParams.setNewrev(majorRevision);
            //Don't inherit the files from revision to major object.
            reviseParams.setInheritFiles(false);
            // The new revision stays in the vault of the revision it was made from.
            reviseParams.setNewvault(strVault);

            // The attribute list goes with the revise call; description and owner follow
            // separately and need an update.
            revisedBO = lastBusObject.revise(context, reviseParams);

            if (description != null)
                revisedBO.setDescription(context, description);

            if (owner != null)
                revisedBO.setOwner(context, owner);

            if ((description != null) || (owner != null))
                revisedBO.update(context);

            // Opened after revising and closed at the end, once state and lock are set.
            revisedBO.open(context);

            if (_LocalConf.isTurnDebugOn()) {
                _logger.logDebug("[createRevisedBulkLoadedFinalizedObject]: revisedBusObject: " + revisedBO);
            }

            // Version policy cascade: the node value, then the configured default for the
            // corresponding type, then the first policy of that type in the vault. trim runs
            // before the null check, so the node must carry the attribute.
            String versionPolicy = nodeToProcess.getAttribute("versionpolicy").trim();

            if (versionPolicy == null || versionPolicy.equals("")) {
                String strBusType = _util.getCorrespondingType(context, revisedBO.getTypeName());
                versionPolicy = _globalConfigObject.getDefaultPolicyForType(strBusType);
                if (versionPolicy == null || versionPolicy.equals("")) {
                    BusinessType busType = new BusinessType(strBusType, new Vault(strVault));
                    versionPolicy = ((Policy) busType.getPolicies(context).elementAt(0)).getName();
                }
            }

            if (_util.isCDMInstalled(context)) {
                if (_LocalConf.isTurnDebugOn())
                    _logger.logDebug("^^^^^^^ Setting global variable");
                // The same global flag as elsewhere, set through parameters and unset in the
                // finally below.
                _util.executeMQL(context, "set env $1 $2 $3",
                        new String[] { "global", "MCADINTEGRATION_CONTEXT", "true" });

                try {
                    //Adding code to process CDM Attributes 
                    if (attrList != null) {
                        // The shared list is forced to IsVersionObject True and MoveFilesToVersion
                        // False, matching names case-insensitively and falling back to literal
                        // names when resolution returns null. The list was already applied to
                        // revisedBO, so these values only reach the dummy.
                        String isVersionObjectAttrName = MCADServerGeneralUtil.getActualNameForAEFData(context,
                                "attribute_IsVersionObject");
                        String attrName4MoveFilesToVersion = MCADMxUtil.getActualNameForAEFData(context,
                                "attribute_MoveFilesToVersion");

                        if (isVersionObjectAttrName == null) {
                            isVersionObjectAttrName = "Is Version Object";
                        }
                        if (attrName4MoveFilesToVersion == null) {
                            attrName4MoveFilesToVersion = "Move Files To Version";
                        }

                        Enumeration enum1 = attrList.elements();
                        Attribute attr = null;

                        int counter = 0;

                        while (enum1.hasMoreElements()) {
                            Object obj = enum1.nextElement();
                            attr = (Attribute) obj;
                            String strAttribName = attr.getName();
                            if (strAttribName != null) {
                                if (isVersionObjectAttrName.equalsIgnoreCase(strAttribName)) {
                                    attr.setValue("True");
                                }

                                if (attrName4MoveFilesToVersion.equalsIgnoreCase(strAttribName)) {
                                    attr.setValue("False");
                                }
                            }

                            counter++;
                        }
                        // The edited list is put back so createAndConnectDummyCDMObject reads it.
                        dataMap.put("KEY_ATTRLIST", attrList);

                    }
                    //End CDM Processing

                    finalizedObj = createAndConnectDummyCDMObject(context, revisedBO, versionPolicy, dataMap);

                } catch (Exception e) {
                    String errMsg = e.getMessage();
                    String strMessage = "[MCADObjectCreationHelper.createRevisedBulkLoadedFinalizedObject]"
                            + " Exception:While creating business object: " + errMsg;
                    _logger.logError(strMessage);
                    Hashtable props = new Hashtable(4);
                    props.put("NAME", name);
                    props.put("REASON", errMsg);
                    MCADServerException.createException(serverResourceBundle
                            .getString("mcadIntegration.Server.Message.FailedToCreateBusObj", props), null);
                } finally {
                    _util.executeMQL(context, "unset env $1 $2", new String[] { "global", "MCADINTEGRATION_CONTEXT" });
                }
            }

            //get finalization state
            String policyName = revisedBO.getPolicy(context).getName();
            // Finalization state for the revised object's policy.
            String finalizedStateName = _globalConfigObject.getFinalizationState(policyName);

            if (_LocalConf.isTurnDebugOn())
                _logger.logDebug("[createBulkLoadedFinalizedObject]:Setting the object state to " + finalizedStateName);
            // Promoted with triggers off before it is locked.
            setState(context, revisedBO, finalizedStateName);
            if (lockObject) {
                revisedBO.lock(context);
            }

            //Close the revised object...Since all the modification has been done.
            revisedBO.close(context);
        } catch (Exception e) {
            // Every failure of this method is reported as managed exception IEF0032200085 with the
            // node's type and name.
            String failedMessage = getObjectCreationFailureMessage(nodeToProcess, "IEF0032200085");
            MCADServerException
                    .createManagedException("IEF0032200085", failedMessage, e);
        }

        return finalizedObj;
    }

    /**
     * Fills TYPE, with a requested type change winning over the design type, and NAME from the
     * node; both go in only when non-null because Hashtable rejects null values.
     */
    private String getObjectCreationFailureMessage(IEFXmlNode cadNode, String objectCreationFailureKey) {
        String type = "";
        String name = "";
        if (cadNode != null) {
            type = cadNode.getAttribute("design");
            String changedMajorType = cadNode.getAttribute("changedmajormxtype");
            if (changedMajorType != null && !changedMajorType.equals(""))
                type = changedMajorType;

            name = cadNode.getAttribute("name");
        }
        Hashtable objectProps = new Hashtable();
        if (type != null && name != null) {
            objectProps.put("TYPE", type);
            objectProps.put("NAME", name);
        }
        return serverResourceBundle.getString("mcadIntegration.Server.Message." + objectCreationFailureKey,
                objectProps);
    }

    /**
     * Promotes the object to the named state with triggers switched off. It walks the policy's
     * states from the first and promotes once for each state before the target, so it assumes the
     * object sits in the first state: with states A, B, C and target C it promotes twice. A name
     * matching no state promotes once per state.
     */
    public void setState(Context context, BusinessObject busObject, String finalizedStateName) throws Exception {
        try {

            String[] mqlArgs = new String[1];
            mqlArgs[0] = "off";
            String result = _util.executeMQL(context, "trigger $1", mqlArgs);

            // A result starting with "false" carries its message after a six-character prefix such
            // as "false|", which substring(6) drops.
            if (result.startsWith("false")) {
                String strMessage = result.substring(6);
                MCADServerException.createException(strMessage, new MatrixException(strMessage));
            }

            StateItr stateItr = new StateItr(busObject.getStates(context));
            while (stateItr.next()) {
                //keep promoting till we hit finalization state
                State eachState = (State) stateItr.obj();
                if (eachState.getName().equalsIgnoreCase(finalizedStateName))
                    break;
                // Promotion rights are overridden before each promote.
                busObject.overridePromotionRights(context);
                busObject.promote(context);
            }

            mqlArgs = new String[1];
            mqlArgs[0] = "on";
            // Triggers are turned back on here when promotion succeeds, and in the catch below when
            // it fails.
            result = _util.executeMQL(context, "trigger $1", mqlArgs);

            // The same prefix rule applies to turning triggers back on.
            if (result.startsWith("false")) {
                String strMessage = result.substring(6);
                MCADServerException.createException(strMessage, new MatrixException(strMessage));
            }
        } catch (Exception e) {
            // Any exception in the block turns triggers back on and is rethrown unchanged.
            _util.executeMQL(context, "trigger $1", new String[] { "on" });
            throw e;
        }
    }

    /**
     * Creates a new design with its first version: the major through
     * createNewMajorObjectFromCADNodeNEW and the version through createBusObjectForCADNodeNEW. It
     * then connects them, writes "lid" back to the node, locks the major on maintainlock, files
     * it, records the version and stores the pair under the version's id. Returns the version
     * object.
     */
    public BusinessObject createFirstInStreamObject(Context context, IEFXmlNode nodeToProcess, String name,
            String targetRevision, String strResolvedVersion, MapList cdmInfoHolderList) throws MCADException {
        BusinessObject minorBusObject = null;
        String strRelActiveVersion = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
        try {
            _logger.logDebug("busName " + name + "--targetRev--" + targetRevision + "--busRevision--"
                    + strResolvedVersion);
            // Collaborative space chosen on the node and the user's default one; they decide
            // whether a record is added to cdmInfoHolderList below.
            String customerSelectedProject = nodeToProcess.getAttribute("collabspace");
            String defaultContextProject = _integSessionData.getLoginUserDefaultSecCtxtProject();
            String loginUser = _integSessionData.getLoginUser();
            StringBuffer buffer = new StringBuffer();

            // buffer is filled by getTargetRevBusObjectNEW; its text is used below as the major
            // side of the connection and in the collaborative-space record.
            BusinessObject madeObject = createNewMajorObjectFromCADNodeNEW(context, nodeToProcess, name,
                    targetRevision, buffer, true);
            _logger.logDebug("majorObject " + madeObject);
            // An empty resolved version is replaced by the first version string of the target
            // revision's stream.
            if (strResolvedVersion.equalsIgnoreCase("")) {
                strResolvedVersion = MCADUtil.getFirstVersionStringForStream(targetRevision);

            }
            // isMajor true only makes the type come from the node's design attribute; it also
            // leaves the global integration flag set, which the finally of this method unsets.
            minorBusObject = createBusObjectForCADNodeNEW(context, nodeToProcess, name, strResolvedVersion, true);
            _logger.logDebug("minorObject " + minorBusObject);
            String minorBusId = minorBusObject.getObjectId(context);
            String majorBusIDs = buffer.toString();

            //Collect the objects created in a collaborative space other than the default one.
            if (customerSelectedProject != null && defaultContextProject != null
                    && !defaultContextProject.equals(customerSelectedProject)) {
                // Only when the node's collaborative space differs from the user's default is a
                // {CS, OID} map added for the caller, OID listing the version id and then the
                // major id text.
                StringList busIdsLists = new StringList(2);
                busIdsLists.addElement(minorBusId);
                busIdsLists.addElement(majorBusIDs);
                HashMap cdmInfoHolder = new HashMap();
                cdmInfoHolder.put("CS", customerSelectedProject);
                cdmInfoHolder.put("OID", busIdsLists);
                cdmInfoHolderList.add(cdmInfoHolder);
            }
            // Connects the new version to the major named by the buffer text.
            _generalUtil.connectMajorAndMinorObjects(context, minorBusId, majorBusIDs);

            StringList selectsLevel1 = new StringList();
            selectsLevel1.add("logicalid");
            selectsLevel1.add("relationship[" + strRelActiveVersion + "].to.id");
            selectsLevel1.add("relationship[" + strRelActiveVersion + "].to.revision");

            selectsLevel1.add("current.access[fromconnect]");
            selectsLevel1.add("current.access[toconnect]");

            // Same selects as the bulk path: logical id, active-version target id and revision,
            // and connect access.
            BusinessObjectWithSelect busObjWithSelect = madeObject.select(context, selectsLevel1);

            String logicalID = busObjWithSelect.getSelectData("logicalid");
            String majorObjectId = busObjWithSelect.getSelectData("relationship[" + strRelActiveVersion + "].to.id");
            String majorObjectRevison = busObjWithSelect.getSelectData("relationship[" + strRelActiveVersion
                    + "].to.revision");
            boolean is_majorObject_fromConnect = Boolean.parseBoolean(busObjWithSelect
                    .getSelectData("current.access[fromconnect]"));
            boolean is_majorObject_toConnect = Boolean.parseBoolean(busObjWithSelect
                    .getSelectData("current.access[toconnect]"));

            nodeToProcess.setAttributeValue("lid", logicalID);

            // maintainlock locks the major, which is opened for the lock and closed after.
            boolean bMaintainLock = MCADBooleanUtils.parseBoolean(nodeToProcess.getAttribute("maintainlock"));

            if (bMaintainLock) {
                //Lock the major object
                madeObject.open(context);

                madeObject.lock(context);
                madeObject.close(context);
            }

            // The major is filed, not the version.
            connectToFolder(context, madeObject, nodeToProcess);

            // The recent list records the version's type and revision with the design name.
            addToRecentCheckinFileList(context, _LocalConf, minorBusObject.getTypeName(), name, minorBusObject
                    .getRevision());

            Object arr[] = { majorObjectId, majorObjectRevison, madeObject, is_majorObject_fromConnect,
                    is_majorObject_toConnect };
            setMajorMinorObjectPair(minorBusId, arr);
        } catch (Exception e) {
            // With isSaveAsNew set, the save-as-new message plus error text is reported first; the
            // managed IEF0032200083 report with the node's type and name follows.
            if (isSaveAsNew)
                MCADServerException.createException(
                        serverResourceBundle.getString("mcadIntegration.Server.Message.SaveAsNewInternalError")
                                + e.getMessage(), null);

            String strMessage = "[MCADServerCheckinUtil.createFirstInStreamInstanceLikeObject] Exception:"
                    + e.getMessage();
            _logger.logError(strMessage);
            String failedMessage = getObjectCreationFailureMessage(nodeToProcess, "IEF0032200083");
            MCADServerException
                    .createManagedException("IEF0032200083", failedMessage, e);
        } finally {
            //Resetting context for global trigger, which createBusObjectForCADNodeNEW leaves set
            _util.executeMQL(context, "unset env global MCADINTEGRATION_CONTEXT");
        }
        return minorBusObject;
    }

    /**
     * Hook with an empty body, called from updateBusAttributes after the standard attributes and
     * before the UUID, lock and new-object values are added.
     */
    protected void getExtendedAttrNameValTable(IEFXmlNode nodeToProcess, Hashtable attrNameValTable) {
		/*
		 * If any technology team want to add attribute in addition to above all list
		 * then for same top class extends this class here and provide implementation for
		 * this method.
		 */
    }

    /**
     * Creates the first version object under an existing major revision and connects the two. The
     * version inherits the major's organisation and project and, if its own table has none, the
     * major's description. isBulkLoad skips locking and the recent list.
     */
    public BusinessObject createFirstInStreamObjectOnRevision(Context context, IEFXmlNode nodeToProcess,
            BusinessObject majorObject, String objectID, String name, String targetRevision, boolean isBulkLoad)
            throws MCADException {
        BusinessObject minorBusObject = null;
        try {
            // With batch rename processing on, checking in over a renamed object is refused with
            // its type, name and revision; the object is closed on both paths.
            if (_globalConfigObject.isBatchProcessorForRenameEnabled()) {
                //Check if the object is renamed for compile,SaveAs,CheckinAsDesign case.
                //Get the business object from cad node
                String type = nodeToProcess.getAttribute("mxtype");
                String revision = nodeToProcess.getAttribute("mxversion");
                BusinessObject busObject = new BusinessObject(type, name, revision, "");
                busObject.open(context);
                //Check if the object is renamed.
                boolean isObjectRenamed = _util.isObjectRenamed(context, busObject);
                if (isObjectRenamed) {
                    Hashtable props = new Hashtable(4);
                    props.put("TYPE", type);
                    props.put("NAME", name);
                    props.put("REVISION", revision);
                    busObject.close(context);
                    MCADServerException.createException(serverResourceBundle
                            .getString("mcadIntegration.Server.Message.CannotCheckinAsDesignIsRenamed", props), null);
                }
                busObject.close(context);
            }

            // The type falls back to the corresponding type of the design when mxtype is absent or
            // empty; with no type at all no table is built and the version is created without
            // attributes.
            String type = nodeToProcess.getAttribute("mxtype");
            if (type == null || type.length() == 0) {
                String strType = nodeToProcess.getAttribute("design");
                type = _globalConfigObject.getCorrespondingType(strType);
            }

            String revision = targetRevision;

            AttributeList attrListForRefClass = null;
            String description = null;
            if (type != null && type.length() != 0) {
                // Version table: isMajor false.
                HashMap dataMap = updateBusAttributes(context, nodeToProcess, type, false, false);
                attrListForRefClass = (AttributeList) dataMap.get("KEY_ATTRLIST");
                description = (String) dataMap.get("KEY_BASIC_DESC");
                String owner = (String) dataMap.get("KEY_BASIC_OWNER");
            }

            // Without a target revision the version string comes from
            // getFirstVersionStringForStream applied to the major's revision.
            if (targetRevision == null || targetRevision.equals(""))
                revision = MCADUtil.getFirstVersionStringForStream(majorObject.getRevision());

            // The private overload passes isMajor false, so the global flag is unset when creation
            // ends.
            minorBusObject = createBusObjectForCADNode(context, nodeToProcess, name, revision,
                    attrListForRefClass, false, majorObject.getOrganizationOwner(context).getName(),
                    majorObject.getProjectOwner(context).getName());
            String objectId = minorBusObject.getObjectId();

            // objectID is the major's id, objectId the new version's.
            _generalUtil.connectMajorAndMinorObjects(context, objectId, objectID);

            // The major's description is the fallback when the table gave none.
            if (null == description) {
                description = majorObject.getDescription(context);
            }

            if (description != null)
                minorBusObject.setDescription(context, description);

            // update is called even when the description is unchanged.
            minorBusObject.update(context);

            if (_LocalConf.isTurnDebugOn())
                _logger.logDebug("[createFirstInStreamObjectOnRevision] Created Minor Object");

            if (_LocalConf.isTurnDebugOn())
                _logger.logDebug("[createFirstInStreamObjectOnRevision] Connected Major & Minor Object");

            // A requested type change is applied to both: the major gets the new type and the
            // version the corresponding minor type.
            String changedMajorType = nodeToProcess.getAttribute("changedmajormxtype");
            if (changedMajorType != null && !changedMajorType.equals("")) {
                majorObject = _generalUtil.changeTypeForBus(context, majorObject, changedMajorType);
                String tmpMinorType = _util.getCorrespondingType(context, changedMajorType);
                minorBusObject = _generalUtil.changeTypeForBus(context, minorBusObject, tmpMinorType);
            }

            //If maintain lock option is selected & it is not locked by current user.
            //  then lock the node
            boolean bMaintainLock = MCADBooleanUtils.parseBoolean(nodeToProcess.getAttribute("maintainlock"));
            if (bMaintainLock) {
                // Lock only when the locker is someone other than the current user, and never
                // during bulk load.
                String lockerName = majorObject.getLocker(context).getName();
                //If locker name is not the current user then lock (revised) it
                if (!(context.getUser().equals(lockerName))) {
                    if (!isBulkLoad)
                        majorObject.lock(context);
                }
            }

            // Filing happens in every mode, including bulk load.
            connectToFolder(context, majorObject, nodeToProcess);
            if (!isBulkLoad) {
                addToRecentCheckinFileList(context, _LocalConf, minorBusObject.getTypeName(), minorBusObject.getName(),
                        minorBusObject.getRevision());
            }
        } catch (Exception e) {
            String strMessage = "[MCADServerCheckinUtil.createFirstInStreamInstanceLikeObject] Exception:"
                    + e.getMessage();
            _logger.logError(strMessage);
            MCADServerException.createException(e.getMessage(), e);
        }
        return minorBusObject;
    }

    /**
     * Builds the design table (isMajor and bFinalizedLatestMinor true) and lets
     * getTargetRevBusObject find or create the major revision for type, name, revision and design
     * policy; parentID is handed through to it. Any failure is reported with its own message.
     */
    public BusinessObject createNewMajorObjectFromCADNode(Context context, IEFXmlNode cadNode, String actualName,
            String targetRevision, StringBuffer parentID, boolean bNewObjFlag) throws MCADException {
        BusinessObject busObject = null;
        String targetType = cadNode.getAttribute("design");
        String targetPolicy = cadNode.getAttribute("designpolicy");

        try {
            HashMap dataMap = updateBusAttributes(context, cadNode, targetType, true, true);

            boolean majorRevCreationFlag = false;

            // Bulk loading always allows major revision creation; otherwise the configuration
            // decides.
            if (_LocalConf.isUseBulkLoadingEnabled(this.integrationName)) {
                majorRevCreationFlag = true;
            } else {
                majorRevCreationFlag = _globalConfigObject.isMajorRevCreationEnabled();
            }

            _logger.logDebug("majorRevCreationFlag " + majorRevCreationFlag);

            _logger.logDebug("targetType " + targetType + "---actualName-" + actualName + "--busRevision-"
                    + targetRevision + "--bNewObjFlag--" + bNewObjFlag + majorRevCreationFlag + targetPolicy
                    + parentID);

            // The table map is passed whole so the lookup can apply attributes, description and
            // owner to what it creates.
            busObject = _util.getTargetRevBusObject(context, targetType, actualName, targetRevision, bNewObjFlag,
                    majorRevCreationFlag, targetPolicy, parentID, dataMap);
            _logger.logDebug("busObject-- " + busObject);

        } catch (Exception e) {

            MCADServerException.createException(e.getMessage(), e);
        }
        return busObject;
    }

    /**
     * Same as createNewMajorObjectFromCADNode, except that the table is built with
     * bFinalizedLatestMinor false, so MoveFilesToVersion starts as True, and
     * getTargetRevBusObjectNEW does the lookup or creation.
     */
    public BusinessObject createNewMajorObjectFromCADNodeNEW(Context context, IEFXmlNode cadNode, String actualName,
            String targetRevision, StringBuffer parentID, boolean bNewObjFlag) throws MCADException {
        BusinessObject busObject = null;
        String targetType = cadNode.getAttribute("design");
        String targetPolicy = cadNode.getAttribute("designpolicy");

        try {
            HashMap dataMap = updateBusAttributes(context, cadNode, targetType, true, false);

            boolean majorRevCreationFlag = false;

            if (_LocalConf.isUseBulkLoadingEnabled(this.integrationName)) {
                majorRevCreationFlag = true;
            } else {
                majorRevCreationFlag = _globalConfigObject.isMajorRevCreationEnabled();
            }

            _logger.logDebug("majorRevCreationFlag " + majorRevCreationFlag);

            _logger.logDebug("targetType " + targetType + "---actualName-" + actualName + "--busRevision-"
                    + targetRevision + "--bNewObjFlag--" + bNewObjFlag + majorRevCreationFlag + targetPolicy
                    + parentID);

            busObject = _util.getTargetRevBusObjectNEW(context, targetType, actualName, targetRevision, bNewObjFlag,
                    majorRevCreationFlag, targetPolicy, parentID, dataMap);
            _logger.logDebug("busObject-- " + busObject);

        } catch (Exception e) {

            MCADServerException.createException(e.getMessage(), e);
        }
        return busObject;
    }

    /**
     * Creates the version object for a node with its table, description and owner, under the
     * global integration flag. isMajor picks the type source and whether the flag is unset on
     * exit.
     */
    public BusinessObject createBusObjectForCADNodeNEW(Context context, IEFXmlNode nodeToProcess, String name,
            String revision, boolean isMajor) throws MCADException {
        BusinessObject minorBusObject = null;
        String busType = "";

        if (isMajor) {
            //Get the bus type from design attribute if it is for major object
            String strCADType = nodeToProcess.getAttribute("design");
            // The design type is mapped to its corresponding type through the configuration.
            busType = _globalConfigObject.getCorrespondingType(strCADType);
        } else {
            busType = nodeToProcess.getAttribute("mxtype");
        }

        // versionpolicy must be present on the node; "--" in any case means the configured default
        // for busType.
        String versionPolicy = nodeToProcess.getAttribute("versionpolicy").trim();
        if (versionPolicy.equalsIgnoreCase("--"))
            versionPolicy = _globalConfigObject.getDefaultPolicyForType(busType);

        _logger.logDebug("[MCADObjectCreationHelper:createBusObjectForCADNode] [NDM] default policy : "
                + versionPolicy);

        try {
            // A published version on the node replaces the requested revision.
            String vPublished = nodeToProcess.getAttribute("versionpublished");
            if (vPublished != null && !vPublished.equals(""))
                revision = vPublished;

            // With isMajor the type was already mapped through the configuration; otherwise the
            // node's mxtype is mapped through _util.
            String corrType = isMajor ? busType : _util.getCorrespondingType(context, busType);

            // A revision without a dot, e.g. "A" rather than "A.1", switches to the default policy
            // of the corresponding type; null keeps the policy chosen above.
            if (revision != null && !revision.contains("."))
                versionPolicy = _globalConfigObject.getDefaultPolicyForType(corrType);

            // Version table built for the corresponding type, with both flags false.
            HashMap dataMap = updateBusAttributes(context, nodeToProcess, corrType, false, false);

            AttributeList attrsList = (AttributeList) dataMap.get("KEY_ATTRLIST");
            String description = (String) dataMap.get("KEY_BASIC_DESC");
            String owner = (String) dataMap.get("KEY_BASIC_OWNER");

            // The flag is set after the table is built and before create, so any trigger firing on
            // create sees it.
            _util.executeMQL(context, "set env global MCADINTEGRATION_CONTEXT true");

            _logger.logDebug("[MCADObjectCreationHelper:createBusObjectForCADNode] [NDM] busType : " + corrType);
            _logger.logDebug("[MCADObjectCreationHelper:createBusObjectForCADNode] [NDM] busName : " + name);
            _logger.logDebug("[MCADObjectCreationHelper:createBusObjectForCADNode] [NDM] busRevision : " + revision);
            _logger.logDebug("[MCADObjectCreationHelper:createBusObjectForCADNode] [NDM] policy : " + versionPolicy);

            minorBusObject = new BusinessObject(corrType, name, revision, "");

            // An empty list uses the plain create; otherwise attributes go in with the create
            // call.
            if (attrsList == null || attrsList.size() == 0)
                minorBusObject.create(context, versionPolicy);
            else
                minorBusObject.create(context, versionPolicy, null, attrsList);

            if (description != null)
                minorBusObject.setDescription(context, description);

            if (owner != null)
                minorBusObject.setOwner(context, owner);

            // Description and owner need an update; create has already applied the attributes.
            if ((description != null) || (owner != null))
                minorBusObject.update(context);

            if (_LocalConf.isTurnDebugOn())
                _logger.log("Created the " + "BO : " + corrType + " : " + name + " : " + revision, MCADLogger.INFORMATION);
        } catch (Exception e) {
            _logger.printStackTrace(e);
            String errMsg = e.getMessage();
            String strMessage = "[MCADObjectCreationHelper:createBusObjectForCADNode]"
                    + " Exception:While creating business object: " + errMsg;
            _logger.logError(strMessage);
            MCADServerException.createException(errMsg, e);

        } finally {
            // For a major object the global integration flag is left set; the caller,
            // createFirstInStreamObject, unsets it when it is done.
            if (!isMajor) {
                _util.executeMQL(context, "unset env global MCADINTEGRATION_CONTEXT");
            }
        }
        return minorBusObject;
    }

    /**
     * Creates a version object from a prepared attribute list, optionally in a chosen organisation
     * and project. Unlike the NEW variant it sets no description or owner and always maps busType
     * through _util, even when isMajor.
     */
    public BusinessObject createBusObjectForCADNode(Context context, IEFXmlNode nodeToProcess, String name,
            String revision, AttributeList attrsList, boolean isMajor, String customerSelOrg,
            String customerSelProject) throws MCADException {
        BusinessObject minorBusObject = null;
        String busType = "";

        if (isMajor) {
            //Get the bus type from design attribute if it is for major object
            String strCADType = nodeToProcess.getAttribute("design");
            busType = _globalConfigObject.getCorrespondingType(strCADType);
        } else {
            busType = nodeToProcess.getAttribute("mxtype");
        }

        String versionPolicy = nodeToProcess.getAttribute("versionpolicy").trim();
        if (versionPolicy.equalsIgnoreCase("--"))
            versionPolicy = _globalConfigObject.getDefaultPolicyForType(busType);

        _logger.logDebug("[MCADObjectCreationHelper:createBusObjectForCADNode] [NDM] default policy : "
                + versionPolicy);

        try {
            String vPublished = nodeToProcess.getAttribute("versionpublished");
            if (vPublished != null && !vPublished.equals(""))
                revision = vPublished;

            // busType is mapped through _util in both cases, so with isMajor the
            // configuration-mapped type is mapped a second time.
            String corrType = _util.getCorrespondingType(context, busType);

            if (revision != null && !revision.contains("."))
                versionPolicy = _globalConfigObject.getDefaultPolicyForType(corrType);

            // The flag is set before create and unset in the finally for version creation.
            _util.executeMQL(context, "set env global MCADINTEGRATION_CONTEXT true");

            // A null list becomes empty so its size can be logged and the create calls below
            // receive a list.
            if (attrsList == null) {
                attrsList = new AttributeList();
            }

            _logger.logDebug("[MCADObjectCreationHelper:createBusObjectForCADNode] [NDM] busType : " + corrType);
            _logger.logDebug("[MCADObjectCreationHelper:createBusObjectForCADNode] [NDM] busName : " + name);
            _logger.logDebug("[MCADObjectCreationHelper:createBusObjectForCADNode] [NDM] busRevision : " + revision);
            _logger.logDebug("[MCADObjectCreationHelper:createBusObjectForCADNode] [NDM] policy : " + versionPolicy);
            _logger.logDebug("[MCADObjectCreationHelper:createBusObjectForCADNode] [] objectOrgOwner : "
                    + customerSelOrg);
            _logger.logDebug("[MCADObjectCreationHelper:createBusObjectForCADNode] [] objectPrjOwner : "
                    + customerSelProject);
            _logger.logDebug("[MCADObjectCreationHelper:createBusObjectForCADNode] [] attributeList : "
                    + attrsList.size());
            // Null organisation or project become empty strings, which select the create calls
            // without them.
            if (customerSelOrg == null)
                customerSelOrg = "";
            if (customerSelProject == null)
                customerSelProject = "";
            minorBusObject = new BusinessObject(corrType, name, revision, "");
            // Organisation and project are used only when both are non-empty, and then the
            // attributes go with them even if the list is empty; otherwise attributes are used
            // when there are any.
            if (attrsList != null && customerSelOrg.length() > 0 && customerSelProject.length() > 0) {
                minorBusObject.create(context, versionPolicy, null, attrsList, customerSelOrg, customerSelProject);
            } else if (attrsList != null && attrsList.size() > 0) {
                minorBusObject.create(context, versionPolicy, null, attrsList);
            } else {
                minorBusObject.create(context, versionPolicy);
            }

            if (_LocalConf.isTurnDebugOn())
                _logger.log("Created the " + "BO : " + corrType + " : " + name + " : " + revision, MCADLogger.INFORMATION);
        } catch (Exception e) {
            _logger.printStackTrace(e);
            String errMsg = e.getMessage();
            String strMessage = "[MCADObjectCreationHelper:createBusObjectForCADNode]"
                    + " Exception:While creating business object: " + errMsg;
            _logger.logError(strMessage);
            MCADServerException.createException(errMsg, e);

        } finally {
            // Only version creation unsets the global flag here; with isMajor the caller must
            // unset it.
            if (!isMajor) {
                _util.executeMQL(context, "unset env global MCADINTEGRATION_CONTEXT");
            }
        }
        return minorBusObject;
    }
    
    /**
     * Shorthand with no organisation or project, so the create call never passes them.
     */
    private BusinessObject createBusObjectForCADNode(Context context, IEFXmlNode nodeToProcess, String name,
            String revision, AttributeList attrsList, boolean isMajor) throws MCADException {
        return createBusObjectForCADNode(context, nodeToProcess, name, revision, attrsList, isMajor, null, null);
    }

    /**
     * Overload with no active-version information, so the full method looks it up from busId when
     * needed.
     */
    public void updateWorkinsSetAndFileUploadInfo(Context context, IEFXmlNode cadObjectNode, String busType,
            String name, String busId, Vector fileUploadInfoList, Hashtable workingSetInfoTable, String inputFolderPath)
            throws Exception {
        updateWorkinsSetAndFileUploadInfo(context, cadObjectNode, busType, name, busId, null, fileUploadInfoList,
                workingSetInfoTable, inputFolderPath);
    }

    /**
     * Queues each file of the node for upload and, outside bulk loading, records a working-set
     * entry keyed by the CAD type and object name joined by UNIT_SEPERATOR. Nothing happens when
     * the node has no directory or no file list.
     */
    public void updateWorkinsSetAndFileUploadInfo(Context context, IEFXmlNode cadObjectNode, String busType,
            String name, String busId, Map majorObjectActiveVersionInfo, Vector fileUploadInfoList,
            Hashtable workingSetInfoTable, String inputFolderPath) throws Exception {
        // Holds the node's type attribute, which is both half of the working-set key and the CAD
        // type for format lookup.
        String cadObjectOID = cadObjectNode.getAttribute("type");
        String fileName = getObjectName(_globalConfigObject, cadObjectNode);
        String wsKey = cadObjectOID + MCADAppletServletProtocol.UNIT_SEPERATOR + fileName;
        String fileNameList = MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);
        String sourceDirName = MCADUtil.getDirNameFromCadObjectNode(cadObjectNode);
        // Obtaining URL Path
        String urlPath = cadObjectNode.getAttribute("urlPath");

        // If no file to upload directly go to other processing if required.
        if (sourceDirName != null && fileNameList != null) {
            String formatName = cadObjectNode.getAttribute("formatname");

            // The node's formatname wins; otherwise the format mapped for the object type and CAD
            // type.
            if (formatName == null || formatName.equals("")) {
                formatName = _generalUtil.getFormatsForType(context, busType, cadObjectOID);
            }

            // Without any format the check-in of this node is reported as NoFormatMappingFound
            // with both types.
            if (formatName == null || formatName.equals("")) {
                Hashtable objectProps = new Hashtable(2);
                objectProps.put("TYPE", busType);
                objectProps.put("CADTYPE", cadObjectOID);
                MCADServerException.createException(serverResourceBundle
                        .getString("mcadIntegration.Server.Message.NoFormatMappingFound", objectProps), null);
            }

            String origFileNames = cadObjectNode.getAttribute("filename");
            // Files are queued only when the filename attribute, the file list and the directory
            // are all non-empty.
            if ((origFileNames.length() > 0) && (fileNameList.length() > 0) && (sourceDirName.length() > 0)) {

                //Get the files - can be single or multiple
                if (_LocalConf.isTurnDebugOn())
                    _logger.logDebug("File list for upload " + fileNameList);

                // filename and the file list are both pipe-separated and walked in step:
                // "a.prt|b.prt" with "a.prt|b_1.prt" pairs a.prt with a.prt and b.prt with
                // b_1.prt. The file list needs at least as many tokens as filename, or nextToken
                // throws NoSuchElementException.
                StringTokenizer redundantFileNames_Tokens = new StringTokenizer(origFileNames.trim(), "|");
                StringTokenizer noneRedundantFileNames_Tokens = new StringTokenizer(fileNameList.trim(), "|");

                String storeName = "";
                String featureJPOForStoreNameForCheckin = _globalConfigObject.getFeatureJPO("StoreNameForCheckin");
                while (redundantFileNames_Tokens.hasMoreTokens()) {
                    String originalFileName = redundantFileNames_Tokens.nextToken().trim();
                    String noneRedundantFileName = noneRedundantFileNames_Tokens.nextToken().trim();
                    // The absolute path is built from the original name, the node directory and
                    // the input folder.
                    String absoluteFilePathName = _generalUtil.getAbsoluteFilePath(originalFileName, sourceDirName
                            .trim(), inputFolderPath);

                    // A configured store JPO gets six arguments: file name, two empty strings,
                    // design policy, CAD type and format.
                    if (null != featureJPOForStoreNameForCheckin && !"".equals(featureJPOForStoreNameForCheckin)) {
                        // Arguments for the store name feature JPO
                        Vector packedArgs = new Vector(6);
                        packedArgs.addElement(originalFileName);
                        packedArgs.addElement("");
                        packedArgs.addElement("");
                        packedArgs.addElement(cadObjectNode.getAttribute("designpolicy"));
                        packedArgs.addElement(cadObjectNode.getAttribute("type"));
                        packedArgs.addElement(formatName);

                        storeName = _util.getStoreFromCustJPO(context, packedArgs, _integSessionData,
                                _globalConfigObject, featureJPOForStoreNameForCheckin);
                    } else {
                        // Without the JPO the built-in rules of getStoreNameForCheckin choose the
                        // store.
                        storeName = getStoreNameForCheckin(context, cadObjectNode, noneRedundantFileName, formatName);
                    }

                    // One upload record per file, using the original name's path and the
                    // non-redundant name.
                    addCheckinFileInfo(absoluteFilePathName, busId, formatName, storeName, originalFileName,
                            noneRedundantFileName, fileUploadInfoList);
                }

            }
            // A non-empty urlPath replaces the directory in the working-set entry and flags it as
            // URL based; the upload records above already used the node directory.
            boolean isUrlPathEnabled = false;
            if (!MCADStringUtils.isNullOrEmpty(urlPath)) {
                sourceDirName = urlPath;
                isUrlPathEnabled = true;
            }
            // If local file processing is required go to this
            if (!_LocalConf.isUseBulkLoadingEnabled(this.integrationName)) {
                if (_LocalConf.isTurnDebugOn())
                    _logger.log("Updating revision for Working set " + name, MCADLogger.INFORMATION);

                // Add working set details
                String hashcode = cadObjectNode.getAttribute("hashcode");
                // Missing hash, modification stamp and maintainlock default to "", "" and "false".
                if (hashcode == null) {
                    hashcode = "";
                }

                String filemodificationstamp = cadObjectNode.getAttribute("filemodificationstamp");
                if (filemodificationstamp == null) {
                    filemodificationstamp = "";
                }

                String bMaintainLock = cadObjectNode.getAttribute("maintainlock");
                if (bMaintainLock == null)
                    bMaintainLock = "false";

                // If type is document or subtype of document the no need
                // to override the revision number of the BL
                if (!_globalConfigObject.isTypeOfClass(cadObjectOID, "TYPE_DOCUMENT_LIKE")) {
                    // Non-document types record the active version's revision and id, taken from
                    // the passed map or looked up from busId.
                    Map workingSetInfo = null;
                    // Updating the active version revision and Id.
                    if (majorObjectActiveVersionInfo == null) {
                        workingSetInfo = _util.getActiveVersionObjectUpdated(context, busId);

                    } else {
                        workingSetInfo = majorObjectActiveVersionInfo;
                    }
                    String activeMinorId = (String) workingSetInfo.get("KEY_ACTIVEMINORID");
                    String activeMinorRevision = (String) workingSetInfo.get("KEY_ACTIVEMINORREV");

                    _generalUtil.updateWorkingSetInfoTableForCheckin(workingSetInfoTable, wsKey, busType,
                            activeMinorRevision, activeMinorId, "" + bMaintainLock, sourceDirName, fileNameList,
                            formatName, bMaintainLock, hashcode, filemodificationstamp, isUrlPathEnabled);
                } else {
                    // Document-like types record the node's busrevision and busId itself.
                    String revision = cadObjectNode.getAttribute("busrevision");

                    _generalUtil.updateWorkingSetInfoTableForCheckin(workingSetInfoTable, wsKey, busType,
                            revision, busId, "" + bMaintainLock, sourceDirName, fileNameList, formatName,
                            bMaintainLock, hashcode, filemodificationstamp, isUrlPathEnabled);
                }
            }
        }
    }

    /**
     * Chooses a store for one file: for new objects the node's store after validation; for
     * existing objects with use-previous-store on, the store already holding that file in that
     * format on the node's revision; an empty string otherwise.
     */
    private String getStoreNameForCheckin(Context context, IEFXmlNode cadObjectNode, String fileName, String formatName)
            throws Exception {
        String storeName = "";
        String busType = null;
        String createversion = cadObjectNode.getAttribute("createversion");
        boolean bCreateVersionObject = false;

        // True when version creation is off on the node or in the configuration; the node must
        // carry createversion.
        if ((createversion.equals("false")) || (!_globalConfigObject.isCreateVersionObjectsEnabled()))
            bCreateVersionObject = true;

        boolean isNew = MCADXMLUtils.isNodeNew(cadObjectNode);
        if (isNew) {
            // A named store is validated before use, and an absent or empty one gives an empty
            // result.
            storeName = cadObjectNode.getAttribute("store");
            if (storeName != null && !"".equals(storeName)) {
                _util.validateStore(context, storeName);
                if (_LocalConf.isTurnDebugOn())
                    _logger.logDebug("[MCADObjectCreationHelper.getStoreNameForCheckin]Store Name for checkin of NEW object "
                            + storeName);
            } else {
                storeName = "";
            }
        } else if (_globalConfigObject.isUsePreviousObjectStore()) {
            String incomingMXTypeForMinor = cadObjectNode.getAttribute("incomingminortype");
            String changedMajorMXType = cadObjectNode.getAttribute("changedmajormxtype");
            String mxtype = cadObjectNode.getAttribute("mxtype");

            busType = mxtype;

            // With version creation off and a type change requested, the lookup uses the incoming
            // minor type instead of mxtype.
            if (bCreateVersionObject && (changedMajorMXType != null && !changedMajorMXType.equals("")))
                busType = incomingMXTypeForMinor;

            String name = cadObjectNode.getAttribute("name");
            String revision = cadObjectNode.getAttribute("mxversion");

            // A revision of "next" in any case has no existing object to read, so the store stays
            // empty.
            if (!(revision.equalsIgnoreCase("next"))) {
                storeName = _util.getObjectStoreForFile(context, busType, name, revision, formatName, fileName);
                if (_LocalConf.isTurnDebugOn()) {
                    _logger.logDebug("[MCADObjectCreationHelper.getStoreNameForCheckin]Store Name for checkin of revised object "
                            + storeName);
                }
            }

        } else {
            storeName = "";
        }

        return storeName;
    }

    /**
     * Appends one upload record of five elements in this order: absolute path, object id, format,
     * store, non-redundant file name; redundantFileName is not stored. Always returns true.
     */
    public boolean addCheckinFileInfo(String fileToBeUploaded, String objectPhyId, String formatToUsed,
            String storeName, String redundantFileName, String noneRedundantFileName, Vector fileUploadInfoList)
            throws MCADException {
        boolean bRetVal = true;
        Vector singleFileUploadInfo = new Vector(10);
        singleFileUploadInfo.addElement(fileToBeUploaded);
        singleFileUploadInfo.addElement(objectPhyId);
        singleFileUploadInfo.addElement(formatToUsed);
        singleFileUploadInfo.addElement(storeName);
        singleFileUploadInfo.addElement(noneRedundantFileName);

        //Add the info to the list
        fileUploadInfoList.addElement(singleFileUploadInfo);

        return bRetVal;
    }

    /**
     * Creates a version object for a major that was created or revised directly: corresponding
     * type, same name, and the major revision plus ".0", e.g. "B" becomes "B.0". It connects the
     * new object to the major through both latest-version and active-version relationships.
     * cdmBusAttribs may be null, giving a plain create.
     */
    private BusinessObject createAndConnectDummyCDMObject(Context context, BusinessObject busObject,
            String versionPolicy, HashMap cdmBusAttribs) throws Exception {
        AttributeList attrList = null;
        BusinessObject dummyCDmObj = null;
        String description = null;
        String owner = null;
        if (cdmBusAttribs != null) {
            attrList = (AttributeList) cdmBusAttribs.get("KEY_ATTRLIST");
            description = (String) cdmBusAttribs.get("KEY_BASIC_DESC");
            owner = (String) cdmBusAttribs.get("KEY_BASIC_OWNER");

        }

        String majorType = busObject.getTypeName();
        String name = busObject.getName();
        String majorRevision = busObject.getRevision();
        // The configuration maps the major type to the version type.
        String cadType = _globalConfigObject.getCorrespondingType(majorType);

        majorRevision += ".0";
        dummyCDmObj = new BusinessObject(cadType, name, majorRevision, "");

        if (attrList == null || attrList.size() == 0)
            dummyCDmObj.create(context, versionPolicy);
        else

            dummyCDmObj.create(context, versionPolicy, null, attrList);

        dummyCDmObj.open(context);

        if (description != null)
            dummyCDmObj.setDescription(context, description);
        if (owner != null)
            dummyCDmObj.setOwner(context, owner);

        // update is called even when neither description nor owner was given.
        dummyCDmObj.update(context);

        String cdmObjId = dummyCDmObj.getObjectId();
        String majorId = busObject.getObjectId();

        dummyCDmObj.close(context);

        String latestVersionRel = MCADMxUtil.getActualNameForAEFData(context, "relationship_LatestVersion");
        // Both connections go from the dummy object to the major, with the same call arguments.
        _util.connectBusObjects(context, cdmObjId, majorId, latestVersionRel, false, null);

        String activeVersionRel = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
        _util.connectBusObjects(context, cdmObjId, majorId, activeVersionRel, false, null);

        return dummyCDmObj;

    }

    /**
     * Revises a design on checkin and returns the resulting version object. If the existing
     * revision string name starts with the target major revision strVersion, work stays within
     * that major revision: the existing version is overwritten when version creation is off,
     * otherwise a new version is revised from the latest one. Otherwise a new major revision is
     * worked on, and it gets a first version if it has none.
     */
    public BusinessObject reviseObject(Context context, IEFXmlNode nodeToProcess, String actualName, String strVersion,
            String name, String newVersion, ArrayList revisedList, boolean lockObject) throws Exception {
        // mxtype names the existing object, design and designpolicy the major type and policy, and
        // busid, when set, the existing object directly.
        String type = nodeToProcess.getAttribute("mxtype");
        String cadType = nodeToProcess.getAttribute("type");

        String targetType = nodeToProcess.getAttribute("design");
        String targetPolicy = nodeToProcess.getAttribute("designpolicy");
        String changedMajorType = nodeToProcess.getAttribute("changedmajormxtype");
        String id = nodeToProcess.getAttribute("busid");
        String createversion = nodeToProcess.getAttribute("createversion");
        boolean bCreateVersionObject = false;

        // bCreateVersionObject here means overwrite in place: the node or the configuration turns
        // version creation off.
        if ((createversion.equals("false")) || (!_globalConfigObject.isCreateVersionObjectsEnabled()))
            bCreateVersionObject = true;

        // A non-empty newVersion sets strVersion to its part before the last dot, e.g. "B.3" gives
        // "B" and "1.2.3" gives "1.2"; without a dot it is used whole.
        if ((newVersion != null) && (!(newVersion.equals("")))) {
            strVersion = newVersion;
            if (newVersion.indexOf('.') > -1) {
                strVersion = newVersion.substring(0, newVersion.lastIndexOf('.'));
            }

        }

        boolean isNewAdded = false;
        boolean bTypeChanged = false;
        BusinessObject madeObject = null;
        BusinessObject busObjectParent = null;
        // e.g. strVersion "B" with name "B.2" stays within revision B, while name "A.4" goes to
        // the new-major-revision branch.
        if (name.startsWith(strVersion)) {

            BusinessObject busObj = null;
            // Lookup order: busid, then mxtype with actualName and name, then bustype when mxtype
            // is empty.
            if (!MCADStringUtils.isNullOrEmpty(id)) {
                busObj = new BusinessObject(id);
            }

            if (busObj == null || !busObj.exists(context)) {
                busObj = new BusinessObject(type, actualName, name, "");

                if (!busObj.exists(context)) {
                    if (type == null || type.equals(""))
                        type = nodeToProcess.getAttribute("bustype");

                    if (type != null && !type.equals("")) {
                        busObj = new BusinessObject(type, actualName, name, "");
                    }
                }
            }

            // id is filled from whichever object was found, so the major check below works for
            // every lookup route.
            if (MCADStringUtils.isNullOrEmpty(id))
                id = busObj.getObjectId(context);
            boolean bMajorObjectFlag = _util.isMajorObject(context, id);
            busObj.open(context);

            // Major input: overwriting in place rules out a type change, and the major is locked
            // for the current user unless lockObject.
            if (bMajorObjectFlag) {
                if (bCreateVersionObject) {
                    bTypeChanged = true;
                    if (changedMajorType != null && !changedMajorType.equals(""))
                        MCADServerException.createException(serverResourceBundle
                                .getString("mcadIntegration.Server.Message."
                                        + "CantOverwriteFinalizedObjectWithTypeChange"), null);
                }

                if (!lockObject)
                    acquireLockOnRevision(context, busObj);

                busObjectParent = busObj;
            } else {
                // Version input: the parent is reached through the major relationship when the
                // type changes, otherwise rebuilt from design type, actualName and strVersion.
                if (changedMajorType != null && !changedMajorType.equals(""))
                    busObjectParent = _util.getMajorObject(context, busObj);
                else
                    busObjectParent = new BusinessObject(targetType, actualName, strVersion, "");

                busObjectParent.open(context);
                if (!lockObject)
                    acquireLockOnRevision(context, busObjectParent);
            }

            // Overwrite case: the existing object becomes the result, and its dependent documents
            // are either queued by object id or deleted.
            if (bCreateVersionObject) {
                bTypeChanged = true;

                madeObject = busObj;

                if (_globalConfigObject.isCreateDependentDocObj()) {
                    _derivedOutputLogicalIDMaps.add(madeObject.getObjectId());
                } else {
                    String uuidConflict = nodeToProcess.getAttribute("uuidconflict");
                    boolean userResolvesUUIDConflict = _generalUtil.canUserResolvesUUIDConflict(context,
                            integrationName, _integSessionData, _generalUtil);

                    boolean isUUIDConflict = false;

                    // uuidconflict must equal "true" in any case.
                    if (uuidConflict != null && !uuidConflict.equals("") && uuidConflict.equalsIgnoreCase("true")) {
                        isUUIDConflict = true;
                    }
                    // Deletion under a UUID conflict the user may resolve runs with
                    // VPLMProjectAdministrator access granted on the major for disconnecting and
                    // revoked afterwards; when the version has no major, the object itself is
                    // used.
                    if (bCreateVersionObject && userResolvesUUIDConflict && isUUIDConflict) {
                        //First grant access on the object with the conflict, then do the work and
                        // revoke the access again.
                        BusinessObject majorObject = _util.getMajorObject(context, madeObject);
                        if (majorObject == null) {
                            majorObject = madeObject;
                        }
                        String majorid = majorObject.getObjectId(context);

                        _generalUtil.grantAccessForRole(context, majorid, new StringList("VPLMProjectAdministrator"),
                                "FromDisconnect", "KEY_UUIDConflict");
                        _generalUtil.deleteDependentDocuments(context, madeObject, nodeToProcess
                                .getAttribute("type"));
                        _generalUtil.revokeAccessForRole(context, majorid, "KEY_UUIDConflict");
                    } else {
                        _generalUtil.deleteDependentDocuments(context, madeObject, nodeToProcess
                                .getAttribute("type"));
                    }
                }
            } else {
                // A finalized parent can only be revised when lockObject is set; otherwise
                // CantReviseFinalizedObject is reported with the name.
                boolean bFinalizedLatestMinor = _generalUtil.isBusObjectFinalized(context, busObjectParent);
                if (bFinalizedLatestMinor && !lockObject) {
                    Hashtable props = new Hashtable(2);
                    props.put("NAME", actualName);
                    MCADServerException.createException(serverResourceBundle
                            .getString("mcadIntegration.Server.Message.CantReviseFinalizedObject", props), null);
                } else {
                    // Table built for the object's own role; bFinalizedLatestMinor reaches
                    // MoveFilesToVersion only when that role is major.
                    HashMap dataMap = updateBusAttributes(context, nodeToProcess, type, bMajorObjectFlag,
                            bFinalizedLatestMinor);

                    BusinessObject[] latestBusObjParam = new BusinessObject[1];
                    latestBusObjParam[0] = null;
                    // latestBusObjParam returns the object that was actually revised, and busObj
                    // is switched to it so the major update below uses that version.
                    madeObject = reviseObjectWithinStream(context, busObj, bMajorObjectFlag, newVersion, dataMap,
                            latestBusObjParam);
                    if (latestBusObjParam[0] != null) {
                        busObj.close(context);
                        busObj = latestBusObjParam[0];
                    }

                    // For instance like types check again whether the revised object is a major object
                    String cadType1 = nodeToProcess.getAttribute("type");
                    // For instance-like types the revised object's role is read again from the
                    // database and replaces bMajorObjectFlag.
                    if (_globalConfigObject.isTypeOfClass(cadType1, "TYPE_INSTANCE_LIKE")) {
                        String busID = madeObject.getObjectId(context);

                        boolean isMajor = (_util.isMajorObject(context, busID));

                        bMajorObjectFlag = isMajor;
                    }

                    //invoke update on major object.
                    if (false == bMajorObjectFlag) {

                        // When a version was revised, the major gets the design table and, through
                        // updateMajorObjectAfterRevise, its files move to that version.
                        HashMap dataMap1 = updateBusAttributes(context, nodeToProcess, type, true,
                                bFinalizedLatestMinor);
                        updateMajorObjectAfterRevise(context, busObj.getObjectId(), busObj, dataMap1, false);
                    }
                }
            }
            // Type change: the parent gets the new type, and the result gets the corresponding
            // minor type unless the overwrite path set bTypeChanged.
            if (changedMajorType != null && !changedMajorType.equals("")) {
                busObjectParent = _generalUtil.changeTypeForBus(context, busObjectParent, changedMajorType);
                if (!bTypeChanged) {
                    String minorChangedMajorType = _util.getCorrespondingType(context, changedMajorType);
                    madeObject = _generalUtil.changeTypeForBus(context, madeObject, minorChangedMajorType);
                }
            }

            // The parent is always closed; busObj only if still open, since it may have been
            // swapped for the latest version.
            busObjectParent.close(context);
            if (busObj.isOpen())
                busObj.close(context);

        }// creation of first in stream objects
        else {
            // New major revision: the parent is design type, actualName and strVersion, with the
            // same finalized check as above.
            busObjectParent = new BusinessObject(targetType, actualName, strVersion, "");
            busObjectParent.open(context);
            boolean bFinalizedLatestMinor = _generalUtil.isBusObjectFinalized(context, busObjectParent);
            if (bFinalizedLatestMinor && !lockObject) {
                Hashtable props = new Hashtable(2);
                props.put("NAME", actualName);
                MCADServerException.createException(serverResourceBundle
                        .getString("mcadIntegration.Server.Message.CantReviseFinalizedObject", props), null);
            } else {
                HashMap dataMap = updateBusAttributes(context, nodeToProcess, targetType, false,
                        bFinalizedLatestMinor);

                BusinessObject[] latestBusObjParam = new BusinessObject[1];
                latestBusObjParam[0] = null;
                // Revises the latest version of that major; a null result means the major has no
                // version yet.
                madeObject = reviseObjectWithinStream(context, busObjectParent, true, newVersion, dataMap,
                        latestBusObjParam);

                // The major table is then applied to the latest version's major, or to the parent
                // itself when no version was found, with no file move.
                HashMap dataMap1 = updateBusAttributes(context, nodeToProcess, type, true, bFinalizedLatestMinor);
                BusinessObject tempObj = busObjectParent;
                if (null != latestBusObjParam[0])
                    tempObj = latestBusObjParam[0];
                updateMajorObjectAfterRevise(context, tempObj.getObjectId(), tempObj, dataMap1, true);
            }

            // No version existed, so a first version is created; isNewAdded skips the tail below
            // because that path already files the major and, unless lockObject, records it.
            if (madeObject == null) {
                String strDesignObjId1 = busObjectParent.getObjectId(context);
                if (_LocalConf.isTurnDebugOn()) {
                    _logger.log("**** Major ID " + strDesignObjId1, MCADLogger.INFORMATION);
                }

                // lockObject is passed as isBulkLoad, so it also suppresses locking and the recent
                // list there.
                madeObject = createFirstInStreamObjectOnRevision(context, nodeToProcess, busObjectParent,
                        strDesignObjId1, name, newVersion, lockObject);

                isNewAdded = true;
            } else {
                if (changedMajorType != null && !changedMajorType.equals("")) {
                    busObjectParent = _generalUtil.changeTypeForBus(context, busObjectParent, changedMajorType);
                    if (!bTypeChanged) {
                        String minorType = _util.getCorrespondingType(context, changedMajorType);
                        madeObject = _generalUtil.changeTypeForBus(context, madeObject, minorType);
                    }
                }
            }
        }

        if (isNewAdded == false) {
            // With CDM and outside the overwrite path, the result becomes the major's active
            // version.
            if (!bTypeChanged && _util.isCDMInstalled(context)) {
                String majorID1 = busObjectParent.getObjectId(context);

                _util.resetActiveVersionRelationship(context, majorID1, madeObject.getObjectId());
            }
            boolean bMaintainLock = MCADBooleanUtils.parseBoolean(nodeToProcess.getAttribute("maintainlock"));
            // Without maintainlock or lockObject the major is unlocked, except for family-like
            // types, whose major id goes into revisedList for the caller instead.
            if ((!bMaintainLock) && (!lockObject)) {
                String familyLike = "TYPE_FAMILY_LIKE";

                if (!_globalConfigObject.isTypeOfClass(cadType, familyLike)) {
                    busObjectParent.unlock(context);
                } else
                    revisedList.add(busObjectParent.getObjectId(context));
            }

            connectToFolder(context, busObjectParent, nodeToProcess);

            // A type change may also need the design policy; the policy is changed only when its
            // name differs, compared case-insensitively.
            if (changedMajorType != null && !changedMajorType.equals("")) {
                String policyName = "" + busObjectParent.getPolicy(context);
                if (!policyName.equalsIgnoreCase(targetPolicy))
                    _generalUtil.changePolicyForBus(context, busObjectParent, targetPolicy);
            }

            // The recent list records the result unless lockObject.
            if (!lockObject)
                addToRecentCheckinFileList(context, _LocalConf, madeObject.getTypeName(), madeObject.getName(),
                        madeObject.getRevision());
        }

        // Closes the parent if any branch left it open.
        if (busObjectParent.isOpen())
            busObjectParent.close(context);

        return madeObject;
    }

    /**
     * Creates the next major revision of the node's design and returns a two-element list of major
     * object and new revision; the list is empty when the major has no revisions.
     */
    public java.util.List getNextMajorObject(Context context, IEFXmlNode nodeToProcess, String actualName,
            String targetRevision, boolean forceNewObjAsSeries) throws Exception {
        String type = null;
        String revision = "";
        java.util.List retList = new ArrayList();
        try {
            type = nodeToProcess.getAttribute("mxtype");
            revision = nodeToProcess.getAttribute("mxversion");
            String id = nodeToProcess.getAttribute("busid");
            BusinessObjectList busObjectList = null;
            BusinessObject currentBusObject = null;
            // busid wins; otherwise the object is found by mxtype, actualName and mxversion and
            // its id is read.
            if (id != null && !id.equals(""))
                currentBusObject = new BusinessObject(id);
            else {
                currentBusObject = new BusinessObject(type, actualName, revision, "");
                id = currentBusObject.getObjectId(context);
            }
            BusinessObject nextRevBusObj = null;
            BusinessObject majorObject = null;
            if (_util.isMajorObject(context, id)) {
                majorObject = currentBusObject;
            } else {
                majorObject = _util.getMajorObject(context, currentBusObject);
            }
            // With forceNewObjAsSeries, a version-like target drops its last dotted part, e.g.
            // "C.1" becomes "C".
            if (forceNewObjAsSeries && targetRevision != null && !targetRevision.equals("")
                    && targetRevision.indexOf('.') > -1) {
                targetRevision = targetRevision.substring(0, targetRevision.lastIndexOf('.'));
            }

            busObjectList = majorObject.getRevisions(context);

            if (busObjectList != null && busObjectList.size() > 0) {
                // A blank target takes the next free revision in the major's stream.
                if (targetRevision == null || targetRevision.equals(""))
                    targetRevision = _util.getNextAvailableSequenceInStream(context, busObjectList);

                //Get the last element from the bus objectList
                BusinessObject lastBusObject = (BusinessObject) busObjectList.lastElement();

                // Design table with isMajor and bFinalizedLatestMinor true, applied to the new
                // revision.
                HashMap dataMap = updateBusAttributes(context, nodeToProcess, type, true, true);

                AttributeList attrList = (AttributeList) dataMap.get("KEY_ATTRLIST");
                String description = (String) dataMap.get("KEY_BASIC_DESC");
                String owner = (String) dataMap.get("KEY_BASIC_OWNER");

                nextRevBusObj = _util.reviseBusinessObject(context, lastBusObject, targetRevision, true, false,
                        attrList);

                if (description != null)
                    nextRevBusObj.setDescription(context, description);

                if (owner != null)
                    nextRevBusObj.setOwner(context, owner);

                if ((description != null) || (owner != null))
                    nextRevBusObj.update(context);

                // Position 0 is the major, position 1 the new revision.
                retList.add(0, majorObject);
                retList.add(1, nextRevBusObj);
            }

        } catch (Exception e) {
            // Failure reports IEF0032200086 with the node's type, actualName and the major part of
            // its mxversion.
            String failedMessage = getObjectRevisionFailureResponse(nodeToProcess, actualName, revision);
            MCADServerException.createManagedException("IEF0032200086",
                    failedMessage, e);
        }
        return retList;
    }

    private String getObjectRevisionFailureResponse(IEFXmlNode cadNode, String name, String revision) {
        String type = "";

        if (cadNode != null) {
            type = cadNode.getAttribute("design");

            String changedMajorType = cadNode.getAttribute("changedmajormxtype");
            if (changedMajorType != null && !changedMajorType.equals(""))
                type = changedMajorType;

            // The revision passes through getMajorRevisionFromVersion only when a node is given.
            revision = MCADUtil.getMajorRevisionFromVersion(revision);
        }
        Hashtable objectProps = new Hashtable();
        if (type != null && name != null && revision != null) {
            objectProps.put("TYPE", type);
            objectProps.put("NAME", name);
            objectProps.put("REV", revision);
        }
        return serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200086", objectProps);
    }

    /**
     * Ensures the current user holds the lock: an object locked by someone else is unlocked first,
     * an unlocked one (empty locker name) is locked, and one already held is left alone. Errors
     * are reported with their original message.
     */
    public void acquireLockOnRevision(Context context, BusinessObject busObject) throws MCADException {
        try {

            String lockerName = busObject.getLocker(context).getName();
            if (!(lockerName.equals(context.getUser()))) {
                if (!"".equals(lockerName))
                    busObject.unlock(context);
                busObject.lock(context);
            }

        } catch (Exception e) {
            MCADServerException.createException(e.getMessage(), e);
        }
    }

    /**
     * Assigns the object to the node's folder and appends that folder to three pipe-separated
     * lists on the node holding ids, names and titles.
     */
    private void connectToFolder(Context context, BusinessObject busObject, IEFXmlNode cadNode) throws Exception {

        String applyToChildDocuments = cadNode.getAttribute("applytochild");
        String connectFolderId = cadNode.getAttribute("folderid");
        String strConnectedFolder = cadNode.getAttribute(MCADUtil.CONNECTED_FOLDER);
        String strConnectedFolderId = cadNode.getAttribute(MCADUtil.CONNECTED_FOLDER_ID);
        String strConnectedFolderTitle = cadNode.getAttribute(MCADUtil.CONNECTED_FOLDER_TITLE);
        String targetRevision = cadNode.getAttribute("targetrev");

        // clearing folder attribute if revision is next
        if (null != targetRevision && targetRevision.equalsIgnoreCase("Next")
                && strConnectedFolder != null && strConnectedFolderId != null) {
            // For a "Next" target revision in any case, the node's previous folder lists are
            // cleared first, so the new revision starts with only the folder assigned here.
            cadNode.setAttributeValue(MCADUtil.CONNECTED_FOLDER, "");
            cadNode.setAttributeValue(MCADUtil.CONNECTED_FOLDER_ID, "");
            cadNode.setAttributeValue(MCADUtil.CONNECTED_FOLDER_TITLE, "");
            strConnectedFolder = "";
            strConnectedFolderId = "";
            strConnectedFolderTitle = "";
        }

        Hashtable output = new Hashtable();
        // folderid must be non-empty and not the text "null".
        if (!("null".equalsIgnoreCase(connectFolderId)) && connectFolderId != null
                && !"".equalsIgnoreCase(connectFolderId)) {
            // assignToFolder fills output keyed by object id.
            _folderUtil.assignToFolder(context, busObject, connectFolderId, applyToChildDocuments, _globalConfigObject
                    .isObjectAndFileNameDifferent(), output);

            //Append the newly assigned folder to the pipe separated folder lists on the node
            String strObjId = (String) busObject.getObjectId();
            if (strObjId == null || strObjId.isEmpty()) {
                return;
            }
            // Each entry is a three-element array: [0] extends the id list, [1] the folder list
            // and [2] the title list; anything missing ends the method without touching the node.
            String[] outputToProcess = (String[]) output.get(strObjId);
            if (outputToProcess == null || outputToProcess.length != 3) {
                return;
            }
            if (outputToProcess[0] == null)
                return;
            if (outputToProcess[1] == null)
                return;
            if (outputToProcess[2] == null)
                return;
            if (strConnectedFolder == null)
                strConnectedFolder = "";
            if (strConnectedFolderId == null)
                strConnectedFolderId = "";
            if (strConnectedFolderTitle == null) {
                strConnectedFolderTitle = "";
            }

            // A folder id already contained in the id list is not appended again.
            if (strConnectedFolderId.contains(outputToProcess[0]))
                return;

            if (!strConnectedFolder.isEmpty())
                strConnectedFolder = strConnectedFolder + "|";
            if (!strConnectedFolderId.isEmpty())
                strConnectedFolderId = strConnectedFolderId + "|";

            if (!strConnectedFolderTitle.isEmpty()) {
                strConnectedFolderTitle = strConnectedFolderTitle + "|";
            }

            // e.g. ids "f1" plus new "f2" become "f1|f2"; into an empty list the folder goes
            // without a separator.
            strConnectedFolderId += outputToProcess[0];

            strConnectedFolder += outputToProcess[1];

            strConnectedFolderTitle += outputToProcess[2];

            cadNode.setAttributeValue(MCADUtil.CONNECTED_FOLDER, strConnectedFolder);

            cadNode.setAttributeValue(MCADUtil.CONNECTED_FOLDER_ID, strConnectedFolderId);

            cadNode.setAttributeValue(MCADUtil.CONNECTED_FOLDER_TITLE, strConnectedFolderTitle);

        }
    }

    public boolean getBoolean(String strBoolean) {
        return MCADUtil.getBoolean(strBoolean);
    }

    /**
     * Revises the latest object of a stream and returns the new one, or null when there is none.
     * For a major the stream is its versions, and files then move from the major to the latest
     * version that was revised, with old derived outputs disconnected. latestBusObjParam, when a
     * one-element array, receives the object revised.
     */
    public BusinessObject reviseObjectWithinStream(Context context, BusinessObject busObject, boolean majorFlag,
            String revision, HashMap dataMap, BusinessObject[] latestBusObjParam) throws MCADServerException {
        BusinessObject madeObject = null;
        try {
            AttributeList attrList = (AttributeList) dataMap.get("KEY_ATTRLIST");
            String description = (String) dataMap.get("KEY_BASIC_DESC");
            String owner = (String) dataMap.get("KEY_BASIC_OWNER");

            String busObjectId = busObject.getObjectId();
            String latestMinorId = null;

            // A major revises its latest version; any other object revises its own latest
            // revision.
            if (majorFlag)
                latestMinorId = _util.getLatestMinorID(context, busObject);
            else
                latestMinorId = _util.getLatestRevisionID(context, busObjectId);

            //revise the latest bus object
            if (latestMinorId != null && !latestMinorId.equals("") && latestMinorId.length() > 0) {
                BusinessObject latestBusObject = new BusinessObject(latestMinorId);

                if (latestBusObjParam != null && latestBusObjParam.length == 1) {
                    latestBusObjParam[0] = latestBusObject;
                }

                latestBusObject.open(context);

                // The latest object is opened for the revise and closed after; revision is the
                // requested new revision.
                madeObject = _util.reviseBusinessObject(context, latestBusObject, revision, false, false, attrList);

                if (description != null)
                    madeObject.setDescription(context, description);

                if (owner != null)
                    madeObject.setOwner(context, owner);

                if ((description != null) || (owner != null))
                    madeObject.update(context);

                latestBusObject.close(context);
            }

            //Move files implementation
            BusinessObject latestRevisionBusObject = new BusinessObject(latestMinorId);

            _logger.logDebug("File movement latestMinorId " + latestMinorId);
            _logger.logDebug("File movement bMajorObjectFlag " + majorFlag);

            if (majorFlag) {
                _logger.logDebug("File movement nodeBusObject.getObjectId() " + busObjectId);
                // Files move to the version that was revised, not to the newly made one.
                _util.moveFilesFcsSupported(context, busObject, latestRevisionBusObject);
                _logger.logDebug("Now (this is MAJOR) disconnect DO connected to MAJOR..");
                _generalUtil.disconnectOldDOConnectedToMajor(context, busObjectId);

            }

        } catch (Exception e) {
            MCADServerException.createException(e.getMessage(), e);
        }
        return madeObject;
    }

    /**
     * Overload that does not report which object was revised.
     */
    public BusinessObject reviseObjectWithinStream(Context context, BusinessObject busObject, boolean majorFlag,
            String revision, HashMap dataMap) throws MCADServerException {
        return reviseObjectWithinStream(context, busObject, majorFlag, revision, dataMap, null);
    }

    /**
     * Finds the major of minorObjectId through getMajorObjectUpdated (KEY_MAJOROBJ, KEY_MAJORID)
     * and applies the design table to it; unless createFirstInStream, the major's files move to
     * minorObj and old derived outputs are disconnected. The major is closed only if this method
     * opened it.
     */
    private void updateMajorObjectAfterRevise(Context context, String minorObjectId, BusinessObject minorObj,
            HashMap dataMap, boolean createFirstInStream) throws Exception {
        Map majorObjectMap = _util.getMajorObjectUpdated(context, minorObjectId);

        BusinessObject madeObject = (BusinessObject) majorObjectMap.get("KEY_MAJOROBJ");

        AttributeList attrList = (AttributeList) dataMap.get("KEY_ATTRLIST");
        String description = (String) dataMap.get("KEY_BASIC_DESC");
        String owner = (String) dataMap.get("KEY_BASIC_OWNER");
        String majorId = (String) majorObjectMap.get("KEY_MAJORID");

        boolean openTrans = false;

        if (!madeObject.isOpen()) {
            madeObject.open(context);
            openTrans = true;
        }

        // KEY_ATTRLIST must be present, since its size is read.
        if (attrList.size() > 0)
            madeObject.setAttributes(context, attrList);

        if (description != null)
            madeObject.setDescription(context, description);

        if (owner != null)
            madeObject.setOwner(context, owner);

        if ((description != null) || (owner != null))
            madeObject.update(context);

        if (!createFirstInStream) {//Move files implementation
            _logger.logDebug("File movement majorObj() " + majorId);

            _util.moveFilesFcsSupported(context, madeObject, minorObj);
            _logger.logDebug("Now disconnect DO connected to MAJOR..");
            _generalUtil.disconnectOldDOConnectedToMajor(context, majorId);
        }

        if (openTrans)
            madeObject.close(context);

    }

    /**
     * For each node attribute configured for the CAD type, a non-empty value is stored under the
     * actual name of its mapped attribute after date-time conversion; empty or absent values are
     * skipped. A conversion failure is reported for the first bad attribute.
     */
    private void getStandardMappedAttributesOnCadNode(Context context, IEFXmlNode cadObjectNode,
            Hashtable attrNameValTable) throws MCADException {
        String busType = cadObjectNode.getAttribute("type");
        HashMap mapping = IEFStandardAttrMapping.getMappingsForType(busType);

        Set set = mapping.keySet();

        Iterator itr = set.iterator();

        while (itr.hasNext()) {
            String attributeFromNode = (String) itr.next();
            String value = cadObjectNode.getAttribute(attributeFromNode);
            try {

                if (value != null && !"".equals(value)) {
                    String kindOfATR = (String) mapping.get(attributeFromNode);
                    // The mapped name is turned into a symbolic name and back into an actual name
                    // before use as a key.
                    String busSymbolicName = MCADMxUtil.getActualNameForAEFData(context, MCADMxUtil
                            .getSymbolicName(context, "attribute", kindOfATR));
                    String newDate = _generalUtil.getAttributeValueForDateTime(context, busSymbolicName, value, null,
                            true);
                    attrNameValTable.put(busSymbolicName, newDate);
                }
            } catch (Exception e) {
                MCADServerException.createException(e.getMessage(), e);
            }
        }
    }

    /**
     * This method creates CDM objects
     */

    public HashMap createCDMFirstInStreamObject(Context context, IEFXmlNode cadObjectNode, String name,
            Hashtable nameValueHolderTable, String checkInComment) throws MCADException {
        // Creates a new CommonDocument design and version from a node: it checks checkin access on
        // the parent, builds the CDM tables, calls createCDMObject, then locks the version on
        // maintainlock, files the major and records the version. Returns createCDMObject's map
        // with MAJOROBJECTID and MINOROBJECTID.
        HashMap resultMap = new HashMap();
        try {
            String parentObjectType = cadObjectNode.getAttribute("parenttype");
            String parentObjectName = cadObjectNode.getAttribute("parentname");
            String parentObjectRevision = cadObjectNode.getAttribute("parentrev");
            String relationship = cadObjectNode.getAttribute("relwithparent");
            String parentObjectId = null;
            boolean hasParent = true;
            // No parent when parenttype is empty, null or the text "null", or when it is
            // "collections" with a blank revision.
            if ("".equalsIgnoreCase(parentObjectType) || parentObjectType == null
                    || "null".equalsIgnoreCase(parentObjectType)) {
                hasParent = false;
            }
            if ("collections".equalsIgnoreCase(parentObjectType) && parentObjectRevision != null
                    && "".equalsIgnoreCase(parentObjectRevision.trim())) {
                hasParent = false;
            }
            if (hasParent) {
                BusinessObject parentBus = new BusinessObject(parentObjectType, parentObjectName, parentObjectRevision,
                        null);
                if (parentBus.exists(context)) {
                    parentObjectId = parentBus.getObjectId(context);
                    parentBus.open(context);
                    // Only the first access entry of the current user is checked; lacking checkin
                    // access reports NoCheckinAccessToFolder.
                    AccessList accessList = parentBus.getAccessForGrantee(context, context.getUser());
                    if (accessList != null && accessList.size() > 0) {
                        Access access = (Access) accessList.get(0);
                        if (access != null) {
                            if (_LocalConf.isTurnDebugOn())
                                _logger
                                        .logDebug("[MCADObjectCreationHelper.createCDMFirstInStreamObject] access.hasCheckinAccess() \t1: "
                                                + access.hasCheckinAccess());
                            if (!access.hasCheckinAccess()) {
                                MCADServerException
                                        .createException(
                                                serverResourceBundle
                                                        .getString("mcadIntegration.Server.Message.NoCheckinAccessToFolder"),
                                                null);
                            }
                        }

                    }
                    parentBus.close(context);
                }
            }
            if (hasParent) {
                // The same check runs again through DomainObject once the parent id is known.
                if (parentObjectId != null && !"".equals(parentObjectId) && !"null".equals(parentObjectId)) {
                    DomainObject parent = DomainObject.newInstance(context, parentObjectId);
                    parent.open(context);
                    AccessList accessList = parent.getAccessForGrantee(context, context.getUser());
                    if (accessList != null && accessList.size() > 0) {
                        Access access = (Access) accessList.get(0);
                        if (access != null) {
                            if (_LocalConf.isTurnDebugOn())
                                _logger
                                        .logDebug("[MCADObjectCreationHelper.createCDMFirstInStreamObject] access.hasCheckinAccess() \t1: "
                                                + access.hasCheckinAccess());
                            if (!access.hasCheckinAccess()) {
                                MCADServerException
                                        .createException(
                                                serverResourceBundle
                                                        .getString("mcadIntegration.Server.Message.NoCheckinAccessToFolder"),
                                                null);
                            }
                        }

                    }
                    parent.close(context);
                }
                // The parent type's alias is what the relationship JPO receives, or the type
                // itself when no alias exists.
                String mxAdminType = FrameworkUtil.getAliasForAdmin(context, "Type", parentObjectType, true);
                if (mxAdminType == null || "null".equalsIgnoreCase(mxAdminType) || mxAdminType.length() == 0)
                    mxAdminType = parentObjectType;

                if (relationship == null || relationship.length() == 0) {
                    HashMap integrationNameGCOTable = _integSessionData.getIntegrationNameGCOTable(context);

                    String jParams[] = new String[0];

                    HashMap finalHashMap = new HashMap();
                    finalHashMap.put("type", mxAdminType);
                    finalHashMap.put("gcoTable", integrationNameGCOTable);
                    finalHashMap.put("integrationName", integrationName);

                    if (parentObjectId != null && !"".equals(parentObjectId) && !"null".equals(parentObjectId)) {
                        finalHashMap.put("parentId", parentObjectId);
                    }
                    String relationShip = (String) JPO.invoke(context, "IEFCDMUtil", jParams, "getDocumentRelationship",
                            JPO.packArgs(finalHashMap), String.class);

                    relationship = relationShip;
                }
                if (relationship != null && relationship.startsWith("relationship_")) {
                    String actualRelName = MCADMxUtil.getActualNameForAEFData(context, relationship);
                    relationship = actualRelName;
                }

            } else {
                if (_LocalConf.isTurnDebugOn())
                    _logger.logDebug("[MCADObjectCreationHelper.createCDMFirstInStreamObject] parent is "
                            + parentObjectType);
            }

            // getAllAttibutesForCDM refills attrCustoNameValTableForCDM, which createCDMObject
            // reads next, so this order must stay.
            Hashtable attrTable = getAllAttibutesForCDM(context, xmlRootNode, cadObjectNode, false);
            resultMap = createCDMObject(context, cadObjectNode, name, attrTable, checkInComment);
            String majorObjectId = (String) resultMap.get("MAJOROBJECTID");
            String minorObjectId = (String) resultMap.get("MINOROBJECTID");

            DomainObject majorObject = DomainObject.newInstance(context, majorObjectId);
            DomainObject minorObject = DomainObject.newInstance(context, minorObjectId);
            StringList selectStringList = new StringList(3);
            selectStringList.add("id");
            selectStringList.add("name");

            selectStringList.add("type");
            selectStringList.add("revision");

            // Type, name and revision of the version go into the recent list.
            Map valueMap = minorObject.getInfo(context, selectStringList);
            String cadType = (String) valueMap.get("type");
            String dowName = (String) valueMap.get("name");
            String dowRev = (String) valueMap.get("revision");

            boolean bMaintainLock = MCADBooleanUtils.parseBoolean(cadObjectNode.getAttribute("maintainlock"));

            if (bMaintainLock) {
                minorObject.lock(context);
            }

            // The major is filed, not the version.
            connectToFolder(context, majorObject, cadObjectNode);
            addToRecentCheckinFileList(context, _LocalConf, cadType, dowName, dowRev);

        } catch (Exception e) {

            String strMessage = "[MCADObjectCreationHelper.createCDMFirstInStreamObject]" + " Exception:: "
                    + e.getMessage();
            _logger.logError(strMessage);

            String failedMessage = getObjectCreationFailureMessage(cadObjectNode, "IEF0032200083");
            MCADServerException
                    .createManagedException("IEF0032200083", failedMessage, e);
        }

        return resultMap;
    }

    /**
     * Creates the document through CommonDocument.createAndConnect under its parent when one is
     * found, sets list and off-type attributes, and adds a version through createVersion when the
     * type is versionable. MAJOROBJECTID becomes the version id when the document moves files to
     * versions; for non-versionable types both ids are the document's.
     */
    public HashMap createCDMObject(Context context, IEFXmlNode cadObjectNode, String name,
            Hashtable nameValueHolderTable, String checkinComment) throws MCADException {
        HashMap resultMap = new HashMap();
        try {

            String designType = cadObjectNode.getAttribute("design");
            // cadType here holds the object name to create and is set to null when autonaming
            // applies.
            String cadType = cadObjectNode.getAttribute("name");//null in case of autoname..
            String cadAutoName = cadObjectNode.getAttribute("autoname");
            String xmlAutoName = MCADUrlUtil.decode(xmlRootNode.getAttribute("autoname"));

            String cadObjectName = cadObjectNode.getAttribute("objectname");
            String designPolicy = cadObjectNode.getAttribute("designpolicy");
            String parentObjectType = cadObjectNode.getAttribute("parenttype");
            String parentObjectName = cadObjectNode.getAttribute("parentname");
            String parentObjectRevision = cadObjectNode.getAttribute("parentrev");
            String fileName = cadObjectNode.getAttribute("filename");
            String title = cadObjectNode.getAttribute("title");
            String relationship = cadObjectNode.getAttribute("relwithparent");
            String language = null;
            String parentId = cadObjectNode.getAttribute("parentid");
            String store = null;
            String isFrom = cadObjectNode.getAttribute("isfrom");
            if (isFrom == null || isFrom.length() == 0) {
                isFrom = null;
            }
            if (_LocalConf.isTurnDebugOn())
                _logger.logDebug("[MCADObjectCreationHelper.createCDMObject] ::::isFrom>>>>> " + isFrom);

            // A checkincomment on the node overrides the passed comment.
            String strAttrChkinComment = cadObjectNode.getAttribute("checkincomment");
            if (strAttrChkinComment != null)
                checkinComment = strAttrChkinComment;

            // Empty or "null" names count as no name, and a non-empty objectname takes precedence
            // over name.
            if (cadType == null || "null".equalsIgnoreCase(cadType) || cadType.length() == 0)
                cadType = null;

            if (cadObjectName != null && cadObjectName.length() != 0)
                cadType = cadObjectName;
            // Preference support for autoname
            String autoNAmePrefNameOnLCO = MCADMxUtil.getActualNameForAEFData(context,
                    "attribute_IEF-Pref-IEF-UseAutoNameOption");
            // An ENFORCED or HIDDEN autoname preference replaces both the packet and the node
            // values.
            if (autoNAmePrefNameOnLCO == null || autoNAmePrefNameOnLCO.length() == 0) {
                //do nothing,use design's autoname preference value.
            } else {
                String prefState = _globalConfigObject.getPreferenceType(autoNAmePrefNameOnLCO);
                if ("ENFORCED".equalsIgnoreCase(prefState)
                        || "HIDDEN".equalsIgnoreCase(prefState)) {
                    String preferenceVal = _globalConfigObject.getPreferenceValue(autoNAmePrefNameOnLCO);
                    xmlAutoName = preferenceVal;
                    cadAutoName = xmlAutoName;
                }

            }
            // The node's autoname decides when present, otherwise the packet's; "true" in any case
            // clears the name.
            if (cadAutoName == null) {
                if (xmlAutoName != null && "true".equalsIgnoreCase(xmlAutoName))
                    cadType = null;
            } else {
                if ("true".equalsIgnoreCase(cadAutoName))
                    cadType = null;
            }

            boolean hasParent = true;

            if ("".equalsIgnoreCase(parentObjectType) || parentObjectType == null
                    || "null".equalsIgnoreCase(parentObjectType)) {
                hasParent = false;
            }
            if ("collections".equalsIgnoreCase(parentObjectType) && parentObjectRevision != null
                    && "".equalsIgnoreCase(parentObjectRevision.trim())) {
                hasParent = false;
            }
            if (hasParent) {
                BusinessObject parentBus = new BusinessObject(parentObjectType, parentObjectName, parentObjectRevision,
                        null);
                if (parentBus.exists(context)) {
                    parentId = parentBus.getObjectId(context);

                    parentBus.open(context);
                    AccessList accessList = parentBus.getAccessForGrantee(context, context.getUser());
                    if (accessList != null && accessList.size() > 0) {
                        Access access = (Access) accessList.get(0);
                        if (access != null) {
                            if (_LocalConf.isTurnDebugOn())
                                _logger
                                        .logDebug("[MCADObjectCreationHelper.createCDMFirstInStreamObject] access.hasCheckinAccess() \t1: "
                                                + access.hasCheckinAccess());
                            if (!access.hasCheckinAccess()) {
                                MCADServerException
                                        .createException(
                                                serverResourceBundle
                                                        .getString("mcadIntegration.Server.Message.NoCheckinAccessToFolder"),
                                                null);
                            }
                        }

                    }
                    parentBus.close(context);
                }
            }
            // A parentid already on the node also counts as a parent, even when parenttype gave
            // none.
            if (parentId != null && parentId.length() > 0)
                hasParent = true;
            DomainObject parent = null;
            if (hasParent) {
                if (parentId != null && !"".equals(parentId) && !"null".equals(parentId)) {
                    parent = DomainObject.newInstance(context, parentId);
                    parent.open(context);
                    AccessList accessList = parent.getAccessForGrantee(context, context.getUser());
                    if (accessList != null && accessList.size() > 0) {
                        Access access = (Access) accessList.get(0);
                        if (access != null) {
                            if (_LocalConf.isTurnDebugOn())
                                _logger
                                        .logDebug("[MCADObjectCreationHelper.createCDMFirstInStreamObject] access.hasCheckinAccess() \t1: "
                                                + access.hasCheckinAccess());
                            if (!access.hasCheckinAccess()) {
                                MCADServerException
                                        .createException(
                                                serverResourceBundle
                                                        .getString("mcadIntegration.Server.Message.NoCheckinAccessToFolder"),
                                                null);
                            }
                        }

                    }
                    parent.close(context);
                    // Missing parent type, name or revision are read from the parent object.
                    if (parentObjectType == null || parentObjectType.length() == 0) {
                        parentObjectType = parent.getInfo(context, "type");

                    }
                    if (parentObjectName == null || parentObjectName.length() == 0) {
                        parentObjectName = parent.getInfo(context, "name");
                    }
                    if (parentObjectRevision == null || parentObjectRevision.length() == 0) {
                        parentObjectRevision = parent.getInfo(context, "revision");
                    }
                }
                String mxAdminType = FrameworkUtil.getAliasForAdmin(context, "Type", parentObjectType, true);
                if (mxAdminType == null || "null".equalsIgnoreCase(mxAdminType) || mxAdminType.length() == 0)
                    mxAdminType = parentObjectType;

                // Without relwithparent, the relationship comes from the IEFCDMUtil JPO's
                // getDocumentRelationship, given the type alias, the GCO table, the integration
                // name and the parent id when known.
                if (relationship == null || relationship.length() == 0) {
                    HashMap integrationNameGCOTable = _integSessionData.getIntegrationNameGCOTable(context);
                    String jParams[] = new String[0];
                    HashMap finalHashMap = new HashMap();
                    finalHashMap.put("type", mxAdminType);
                    finalHashMap.put("gcoTable", integrationNameGCOTable);
                    finalHashMap.put("integrationName", integrationName);
                    if (parentId != null && !"".equals(parentId) && !"null".equals(parentId)) {
                        finalHashMap.put("parentId", parentId);
                    }
                    String relationShip = (String) JPO.invoke(context, "IEFCDMUtil", jParams, "getDocumentRelationship",
                            JPO.packArgs(finalHashMap), String.class);

                    relationship = relationShip;
                }
                // Symbolic names starting with relationship_ are resolved to actual names.
                if (relationship != null && relationship.startsWith("relationship_")) {
                    String actualRelName = MCADMxUtil.getActualNameForAEFData(context, relationship);
                    relationship = actualRelName;
                }

            } else {
                if (_LocalConf.isTurnDebugOn())
                    _logger.logDebug("[MCADObjectCreationHelper.createCDMFirstInStreamObject] parent is "
                            + parentObjectType);
            }

            // $$description$$ becomes the document description, and both spellings are removed so
            // they are not set as attributes.
            String customDescription = (String) nameValueHolderTable.get("$$description$$");
            nameValueHolderTable.remove("$$description$$");
            nameValueHolderTable.remove("$$Description$$");

            // Title: the ATTRIBUTE_TITLE entry, else the "title" entry, else the node title; empty
            // means no title, and both entries leave the table.
            String localAttr = (String) nameValueHolderTable.get(ATTRIBUTE_TITLE);

            if (localAttr == null)
                localAttr = (String) nameValueHolderTable.get("title");
            if (localAttr != null && localAttr.length() != 0)
                title = localAttr;

            if (title != null && title.length() == 0)
                title = null;

            nameValueHolderTable.remove(ATTRIBUTE_TITLE);
            nameValueHolderTable.remove("title");

            String checkInReasonAtrrName = MCADServerGeneralUtil.getActualNameForAEFData(context,
                    "attribute_CheckinReason");

            if (checkInReasonAtrrName == null) {

                checkInReasonAtrrName = "";
            }

            // The checkin reason is held back from the document and added to the version tables
            // further down.
            Object checkInReasonAtrrValue = nameValueHolderTable.remove(checkInReasonAtrrName);
            _logger.logDebug(" ----------------String--------" + checkInReasonAtrrName + "\t\t"
                    + checkInReasonAtrrValue);

            CommonDocument document = null;
            Hashtable basicTable = new Hashtable();
            Hashtable basicTableList = new Hashtable();
            // segregating string attributes and string list attributes
            if (nameValueHolderTable.size() > 0) {
                Enumeration keys = nameValueHolderTable.keys();
                while (keys.hasMoreElements()) {
                    String tempName = (String) keys.nextElement();
                    Object tempValue = nameValueHolderTable.get(tempName);
                    if (tempValue instanceof StringList) {
                        basicTableList.put(tempName, (StringList) tempValue);
                    } else {
                        basicTable.put(tempName, (String) tempValue);
                    }
                }
            }

            document = (CommonDocument) DomainObject.newInstance(context, designType);

            // Document store and language stay null here; parent and relationship come from the
            // lookup above.
            CommonDocument doc = document.createAndConnect(context, designType, cadType, name, designPolicy,
                    customDescription, store, title, language, parent, relationship, isFrom, basicTable);

            // Passing string list attributes using multiattribute api in doc
            Iterator itr_stringList = basicTableList.keySet().iterator();
            AttributeList attrList = new AttributeList();
            while (itr_stringList.hasNext()) {
                String tempAttrName = (String) itr_stringList.next();
                StringList tempAttrValue = (StringList) basicTableList.get(tempAttrName);
                Attribute attr = new Attribute(new AttributeType(tempAttrName), tempAttrValue);
                attrList.addElement(attr);
            }
            doc.setAttributes(context, attrList);

            // Attributes not existing on the design type
            String tempName_temp = "";
            String tempValue_temp = "";
            AttributeList attrList1 = new AttributeList();
            Object attributeVal1 = null;
            // Off-type attributes collected by getAllAttibutesForCDM are set on the document,
            // which requires that method to have run first.
            if (attrCustoNameValTableForCDM.size() > 0) {
                Enumeration keys_temp1 = attrCustoNameValTableForCDM.keys();
                while (keys_temp1.hasMoreElements()) {
                    tempName_temp = (String) keys_temp1.nextElement();
                    attributeVal1 = attrCustoNameValTableForCDM.get(tempName_temp);
                    if (attributeVal1 instanceof StringList) {
                        StringList tempStrLst = (StringList) attributeVal1;
                        attrList1.addElement(new Attribute(new AttributeType(tempName_temp), tempStrLst));
                    } else {
                        tempValue_temp = (String) attributeVal1;
                        attrList1.addElement(new Attribute(new AttributeType(tempName_temp), tempValue_temp));
                    }
                }
                doc.setAttributes(context, attrList1);
            }

            // The held-back checkin reason joins the matching version table by value kind.
            if (checkInReasonAtrrValue != null) {
                if (checkInReasonAtrrValue instanceof StringList) {
                    _logger.logDebug("RGE1 ----------------StringList--------");
                    basicTableList.put(checkInReasonAtrrName, (StringList) checkInReasonAtrrValue);
                } else {
                    _logger.logDebug(" ----------------String--------");
                    basicTable.put(checkInReasonAtrrName, (String) checkInReasonAtrrValue);
                }
            }

            boolean bMoveFilesToVersion = false;
            StringList selectStringList = new StringList(3);
            selectStringList.add("id");
            selectStringList.add("name");
            selectStringList.add("type");
            selectStringList.add("revision");
            selectStringList.add(CommonDocument.SELECT_MOVE_FILES_TO_VERSION);

            Map valueMap = doc.getInfo(context, selectStringList);

            String majorId = (String) valueMap.get("id");
            String strMoveFilesToVersion = (String) valueMap.get(CommonDocument.SELECT_MOVE_FILES_TO_VERSION);
            // MoveFilesToVersion read from the document; anything other than "true" in any case is
            // false.
            bMoveFilesToVersion = new Boolean(strMoveFilesToVersion).booleanValue();

            resultMap.put("MAJOROBJECTID", majorId);

            // A non-empty checkin comment is written as the standard checkin reason for the
            // version.
            if (checkinComment != null && !checkinComment.isEmpty()) {
                basicTable.put(CommonDocument.ATTRIBUTE_CHECKIN_REASON, checkinComment);
            }

            // Only versionable documents get a separate version object; its creation uses the file
            // name and the string table.
            if (_util.isVersionable(context, majorId)) {
                String minorId = doc.createVersion(context, customDescription, fileName, basicTable);
                BusinessObject minorObject = new BusinessObject(minorId);

                AttributeList attrList2 = new AttributeList();
                Iterator itr_stringList1 = basicTableList.keySet().iterator();
                while (itr_stringList1.hasNext()) {
                    String tempAttrName = (String) itr_stringList1.next();
                    StringList tempAttrValue = (StringList) basicTableList.get(tempAttrName);
                    attrList2.addElement(new Attribute(new AttributeType(tempAttrName), tempAttrValue));
                }
                minorObject.setAttributes(context, attrList);
                resultMap.put("MINOROBJECTID", minorId);

                if (bMoveFilesToVersion) {
                    // When files move to versions, callers get the version id under MAJOROBJECTID
                    // too.
                    resultMap.put("MAJOROBJECTID", minorId);
                }

            } else {
                resultMap.put("MINOROBJECTID", majorId);
            }
            String relVaultedDocuments = MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");
            // When filed through the Vaulted Documents relationship and the folder connection
            // exists, the folder's subscription is published for the new document.
            if (relationship != null && !relationship.equals("") && relationship.equalsIgnoreCase(relVaultedDocuments)
                    && _folderUtil.isConnectedToFolder(context, parentId, majorId, relVaultedDocuments)) {
                if (parentId != null && !"".equals(parentId) && !"null".equals(parentId)) {
                    _folderUtil.publishSubscription(context, parentId, majorId);
                }
            }
        } catch (MatrixException mex) {

            String strMessage = "[MCADObjectCreationHelper.createCDMFirstInStreamObject]" + " Exception:: "
                    + mex.getMessage();
            _logger.logError(strMessage);
            MCADServerException.createException(mex.getMessage(), mex);
        } catch (Exception e) {

            String strMessage = "[MCADObjectCreationHelper.createCDMFirstInStreamObject]" + " Exception:: "
                    + e.getMessage();
            _logger.logError(strMessage);
            MCADServerException.createException(e.getMessage(), e);
        }

        return resultMap;
    }

    /**
     * Creates a new major revision of a CommonDocument design through revise, copies description,
     * title and string attributes to it and to its first version from getMinorObjectsForCDM, and
     * stores both ids in resultMap. The node's checkincomment overrides checkInComment and becomes
     * the version's checkin reason when the table has none.
     */
    public BusinessObject reviseCDMrevisionObject(Context context, BusinessObject CurObj, HashMap resultMap,
            IEFXmlNode cadObjectNode, String checkInComment) throws MCADException, ParseException, MatrixException {
        BusinessObject obj = null;

        String localCheckInComment = cadObjectNode.getAttribute("checkincomment");
        if (localCheckInComment != null)
            checkInComment = localCheckInComment;

        Hashtable attrTable = getAllAttibutesForCDM(context, xmlRootNode, cadObjectNode, false);

        String customDescription = (String) attrTable.get("$$description$$");
        attrTable.remove("$$description$$");
        attrTable.remove("$$Description$$");

        Object title_attr = attrTable.get(ATTRIBUTE_TITLE);
        if (title_attr == null)
            title_attr = attrTable.get("title");

        // Title fallback: ATTRIBUTE_TITLE entry, then "title" entry, then the node title; "null"
        // text and empty values move to the next source.
        if (title_attr == null || "null".equalsIgnoreCase((String) title_attr) || ((String) title_attr).length() == 0)
            title_attr = cadObjectNode.getAttribute("title");

        if (title_attr != null && ((String) title_attr).length() == 0)
            title_attr = null;

        attrTable.remove(ATTRIBUTE_TITLE);
        attrTable.remove("title");

        CommonDocument doc = (CommonDocument) DomainObject.newInstance(context, CurObj.getObjectId());
        obj = doc.revise(context, true);
        if (customDescription != null)
            obj.setDescription(context, customDescription);
        if (title_attr != null)
            _util.setAttributeValue(context, obj, ATTRIBUTE_TITLE, (String) title_attr);

        resultMap.put("MAJOROBJECTID", obj.getObjectId());

        // Every remaining value is cast to String here and in the second loop, so the table must
        // hold no StringList values.
        Enumeration keys = attrTable.keys();

        while (keys.hasMoreElements()) {

            String key1 = (String) keys.nextElement();
            String value1 = (String) attrTable.get(key1);
            _util.setAttributeValue(context, obj, key1, value1);

        }

        java.util.List minorIDList = _util.getMinorObjectsForCDM(context, obj);
        // Only the first object returned for the new revision receives the version attributes.
        BusinessObject minorBus = (BusinessObject) minorIDList.get(0);
        if (customDescription != null)
            minorBus.setDescription(context, customDescription);

        String strTempCheckInComment = (String) attrTable.get(CommonDocument.ATTRIBUTE_CHECKIN_REASON);

        // The reason is added after the major's attributes were set, so only the version receives
        // it.
        if (strTempCheckInComment == null && checkInComment != null) {
            attrTable.put(CommonDocument.ATTRIBUTE_CHECKIN_REASON, checkInComment);

        }

        keys = attrTable.keys();

        while (keys.hasMoreElements()) {
            String key1 = (String) keys.nextElement();
            String value1 = (String) attrTable.get(key1);

            _util.setAttributeValue(context, minorBus, key1, value1);

        }

        resultMap.put("MINOROBJECTID", minorBus.getObjectId());

        return obj;
    }

    /**
     * Wraps reviseCDMMinorTypeObjectWithinStream; any failure is logged and reported with its
     * message.
     */
    public HashMap reviseObject(Context context, IEFXmlNode cadObjectNode, BusinessObject obj, String checkInComment)
            throws MCADException {
        HashMap resultMap = null;

        try {

            resultMap = reviseCDMMinorTypeObjectWithinStream(context, cadObjectNode, obj, checkInComment);

        } catch (Exception e) {

            String strMessage = "[MCADObjectCreationHelper.reviseObject]" + " Exception:While revising business object: "
                    + e.getMessage();
            _logger.logError(strMessage);

            MCADServerException.createException(e.getMessage(), e);
        }

        return resultMap;
    }

    /**
     * Adds a new version to an existing CommonDocument major: attributes are written on the major,
     * reviseVersion creates the version with the string attributes and checkin reason, and list
     * attributes and description are copied to it. MAJOROBJECTID becomes the version id when the
     * document moves files to versions.
     */
    HashMap reviseCDMMinorTypeObjectWithinStream(Context context, IEFXmlNode nodeToProcess, BusinessObject majorObject,
            String checkInComment) throws MCADException, ParseException {
        HashMap resultMap = new HashMap();
        try {
            String filename = nodeToProcess.getAttribute("filename");
            String actualName = nodeToProcess.getAttribute("title");
            boolean bMoveFilesToVersion = false;
            Hashtable basicTable = new Hashtable();
            Hashtable basicTableStringList = new Hashtable();
            Hashtable attrTable = getAllAttibutesForCDM(context, xmlRootNode, nodeToProcess, false);
            String checkInReasonAtrrName = MCADServerGeneralUtil.getActualNameForAEFData(context,
                    "attribute_CheckinReason");
            if (checkInReasonAtrrName == null) {
                checkInReasonAtrrName = "";
            }

            BusinessObject busObj = majorObject;
            String objectId = busObj.getObjectId(context);

            String customDescription = (String) attrTable.get("$$description$$");
            attrTable.remove("$$description$$");
            attrTable.remove("$$Description$$");
            // The description is written and updated on the major before any attribute.
            if (customDescription != null) {
                busObj.setDescription(context, customDescription);
                busObj.update(context);
            }

            // With a node title both title entries stay and are written on the major below;
            // without one, the lowercase "title" entry is dropped when ATTRIBUTE_TITLE is absent.
            if (actualName != null && !"null".equalsIgnoreCase(actualName) && (actualName.length() != 0)) {

            } else {
                Object title_attr = attrTable.get(ATTRIBUTE_TITLE);
                if (title_attr == null) {
                    title_attr = attrTable.get("title");

                    attrTable.remove("title");

                }
            }

            Enumeration keys = attrTable.keys();

            while (keys.hasMoreElements()) {

                String key1 = (String) keys.nextElement();
                Object value = attrTable.get(key1);
                String valueToSet = "";
                // String attributes are set one by one, string list attributes through an attribute list

                if (value instanceof String) {
                    // String values are set one by one and also kept for the version; StringList
                    // values go through an AttributeList and are kept separately.
                    valueToSet = (String) value;
                    _util.setAttributeValue(context, busObj, key1, valueToSet);
                    basicTable.put(key1, valueToSet);
                } else if (value instanceof StringList) {
                    AttributeList attrList1 = new AttributeList();
                    StringList tempStrLst = (StringList) value;
                    Attribute attr = new Attribute(new AttributeType(key1), tempStrLst);
                    attrList1.addElement(attr);
                    busObj.setAttributes(context, attrList1);
                    basicTableStringList.put(key1, tempStrLst);
                }

            }

            // Title entries leave the version tables after the major has received them, so they
            // are not passed to reviseVersion.
            attrTable.remove(ATTRIBUTE_TITLE);
            attrTable.remove("title");
            basicTableStringList.remove("title");
            basicTableStringList.remove(ATTRIBUTE_TITLE);
            basicTable.remove(ATTRIBUTE_TITLE);
            basicTable.remove("title");

            // Attributes not existing on the design type
            String tempName_temp = "";
            String tempValue_temp = "";
            AttributeList attrList1 = new AttributeList();
            Object attributeVal1 = null;
            // Off-type attributes from getAllAttibutesForCDM go on the major only.
            if (attrCustoNameValTableForCDM.size() > 0) {
                Enumeration keys_temp1 = attrCustoNameValTableForCDM.keys();
                while (keys_temp1.hasMoreElements()) {
                    tempName_temp = (String) keys_temp1.nextElement();
                    attributeVal1 = attrCustoNameValTableForCDM.get(tempName_temp);
                    if (attributeVal1 instanceof StringList) {
                        StringList tempStrLst = (StringList) attributeVal1;
                        attrList1.addElement(new Attribute(new AttributeType(tempName_temp), tempStrLst));
                    } else {
                        tempValue_temp = (String) attributeVal1;
                        attrList1.addElement(new Attribute(new AttributeType(tempName_temp), tempValue_temp));
                    }
                }
                busObj.setAttributes(context, attrList1);
            }

            resultMap.put("MAJOROBJECTID", objectId);

            CommonDocument doc = (CommonDocument) DomainObject.newInstance(context, busObj);

            StringList selectStringList = new StringList();
            Map info = new HashMap();
            // MoveFilesToVersion is read only for a usable object id.
            if (objectId != null && !"".equals(objectId) && !"null".equals(objectId)) {
                selectStringList.add(CommonDocument.SELECT_MOVE_FILES_TO_VERSION);
                info = doc.getInfo(context, selectStringList);
                String strMoveFilesToVersion = (String) info.get(CommonDocument.SELECT_MOVE_FILES_TO_VERSION);

                bMoveFilesToVersion = new Boolean(strMoveFilesToVersion).booleanValue();
            }

            _logger.logDebug(" ---------------Before checkinComment--------------");
            // The checkin reason is added only when the comment and the resolved attribute name
            // are both non-empty.
            if (checkInComment != null && checkInComment.length() > 0 && checkInReasonAtrrName.length() > 0) {
                _logger.logDebug(" ------------------------" + checkInComment + "\t" + checkInReasonAtrrName);

                basicTable.put(checkInReasonAtrrName, checkInComment);

            }

            // filename is passed as both file arguments of reviseVersion.
            String minorBusId = doc.reviseVersion(context, filename, filename, basicTable);

            BusinessObject minor = new BusinessObject(minorBusId);

            if (!basicTableStringList.isEmpty()) {
                Iterator itr_stringList = basicTableStringList.keySet().iterator();
                AttributeList attrList = new AttributeList();
                while (itr_stringList.hasNext()) {
                    String tempAttrName = (String) itr_stringList.next();
                    StringList tempAttrValue = (StringList) basicTableStringList.get(tempAttrName);
                    Attribute attr = new Attribute(new AttributeType(tempAttrName), tempAttrValue);
                    attrList.addElement(attr);
                }
                minor.setAttributes(context, (attrList));

            }
            // A failure setting the version's description is logged and does not fail the
            // revision.
            if (customDescription != null) {
                try {
                    BusinessObject minorObject = new BusinessObject(minorBusId);
                    minorObject.setDescription(context, customDescription);
                    minorObject.update(context);
                } catch (Exception excDesc) {
                    _logger.printStackTrace(excDesc);
                    _logger.logError(excDesc.getMessage());
                }
            }

            resultMap.put("MINOROBJECTID", minorBusId);

            if (bMoveFilesToVersion) {
                resultMap.put("MAJOROBJECTID", minorBusId);
            }

        } catch (MatrixException mex) {

            String strMessage = "[MCADObjectCreationHelper.reviseCDMMinorTypeObjectWithinStream]"
                    + " Exception:: " + mex.getMessage();
            _logger.logError(strMessage);

            MCADServerException.createException(mex.getMessage(), mex);
        }
        return resultMap;
    }

    /**
     * This modifies the attributes for the object.
     */
    public Hashtable getAllAttibutesForCDM(Context context, IEFXmlNode xmlRootNode, IEFXmlNode nodeToProcess,
            boolean bMajorObjectFlag) throws MCADException, ParseException, MatrixException {
        Hashtable attrNameValTable = new Hashtable();
        attrCustoNameValTableForCDM = new Hashtable();
        // bMajorObjectFlag reaches getStandardAttributes unchanged; callers in this class pass
        // false.
        addCheckinCommandAttributes(context, xmlRootNode, attrNameValTable);
        getStandardAttributes(context, nodeToProcess, attrNameValTable, bMajorObjectFlag);

        String type = nodeToProcess.getAttribute("type");
        _generalUtil.getMappedAttributeOnObject(type, attrNameValTable);

        _generalUtil.getMCADSpecificAttributes(context, nodeToProcess, attrNameValTable,
                _mandatoryAttrNameValMap, _mandatoryAttrNameTypeMap);

        String busType = nodeToProcess.getAttribute("design");

        Enumeration keys = attrNameValTable.keys();

        Object tempValue = "";

        // Move attributes not existing on the design type to the custom attribute table, keeping the description
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // The comparison ignores case, so $$Description$$ stays as well.
            if (!"$$description$$".equalsIgnoreCase(key)) {
                boolean isExists = _generalUtil.doesAttributeExistsOnType(context, busType, key);

                if (!isExists) {
                    tempValue = attrNameValTable.get(key);
                    attrNameValTable.remove(key);

                    attrCustoNameValTableForCDM.put(key, tempValue);
                }
            }
        }

        getStandardMappedAttributesOnCadNode(context, nodeToProcess, attrNameValTable);
        return attrNameValTable;
    }

    /**
     * Adds the object to a named set through MQL and returns true when the result starts with
     * "true|". The localised clipboard label is mapped to the clipboard collection name from the
     * framework properties.
     */
    public boolean addObjectToContainer(Context context, String objectPhyID, String objectName, String containerName)
            throws MCADException {
        boolean bRetValue = false;
        try {
			/* The collection name may be the clipboard or its internationalized name, so
			   replace it with the clipboard collection name from the framework properties.
			*/
            String sLanguage = context.getLocale().getLanguage();
            // The label is looked up in the context's language.
            String collNameLabel = UINavigatorUtil.getI18nString("emxFramework.ClipBoardCollection.NameLabel",
                    "emxFrameworkStringResource", sLanguage);
            if (containerName != null && containerName.equalsIgnoreCase(collNameLabel)) {
                containerName = FrameworkProperties.getProperty("emxFramework.ClipBoardCollection.Name");
            }
            String[] args = new String[3];
            args[0] = containerName;
            args[1] = "businessobject";
            args[2] = objectPhyID;
            // The arguments fill the command as set name, "businessobject" and object id.
            String result = _util.executeMQL(context, "modify set $1 add $2 $3", args);
            if (result != null && result.startsWith("true|")) {
                bRetValue = true;
            }

        } catch (Exception e) {
            String strMessage = "MCADObjectStructureAndCreationHandler.addObjectToContainer Error --> "
                    + e.getMessage();
            _logger.logError(strMessage);
            MCADServerException.createException(e.getMessage(), e);
        }

        return bRetValue;
    }

    /*
     * This method will 1) Get the current date and time 2) add the entry in the top of the list 3) Trim the list
     * and will make sure that all items are less than maxfiledisplay value
     */

    public void addToRecentCheckinFileList(Context context, MCADLocalConfigObject localConfigObject, String type,
            String name, String revision) throws Exception {
        try {
            //All variables are common here
            Calendar calendar = Calendar.getInstance();
            String date = null;
            String calenderformat = "MM/dd/yyyy hh:mm:ss a";
            SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(java.text.DateFormat.LONG,
                    DateFormat.LONG, Locale.US);
            dateFormat.applyPattern(calenderformat);
            date = dateFormat.format(calendar.getTime());

            //Now start adding that in the list. recentCheckinFileList - non empty list
            java.util.List updatedCheckinFileList = new ArrayList();
            StringBuffer strBuff = new StringBuffer();
            String separator = "~";
            // The date-free part is kept separately for matching older entries of the same object.
            strBuff.append(type).append(separator).append(name).append(separator).append(revision);
            String objectStringForCompare = strBuff.toString();
            strBuff.append(separator).append(date);
            Map identityMap = new HashMap();
            identityMap.put("id", strBuff.toString());
            updatedCheckinFileList.add(identityMap);

            // Only the first count-1 old entries are examined and matches among them are dropped:
            // with a limit of 3 and old [X, Y, Z] the result is [new, X, Y]; if X is the same
            // object it is [new, Y].
            for (int i = 0; i < recentCheckinFileList.size() && i < (recentCheckinFileCount - 1); i++) {
                Map map = (Map) recentCheckinFileList.get(i);
                String objectIdentity = (String) map.get("id");
                if (objectIdentity.startsWith(objectStringForCompare))
                    continue;
                else
                    updatedCheckinFileList.add(map);
            }

            // The field is replaced by the new list, not edited.
            recentCheckinFileList = updatedCheckinFileList;

        } catch (Exception ex) {
            _logger.logError("[MCADObjectStructureAndCreationHandler.addToRecentCheckinFileList] Error : "
                    + ex.getMessage());
            _logger.printStackTrace(ex);
            String message = ex.getMessage();
            MCADServerException.createException(message, ex);
        }
    }

    /**
     * Joins every entry's id with the "${}$" separator, most recent first; an empty list gives an
     * empty string.
     */
    public String getRecentCheckinFileList() {
        Map map = null;
        StringBuffer strBuff = new StringBuffer();
        for (int i = 0; i < recentCheckinFileList.size(); i++) {
            if (strBuff.length() > 0)
                strBuff.append("${}$");
            map = (Map) recentCheckinFileList.get(i);
            strBuff.append((String) map.get("id"));
        }
        return strBuff.toString();
    }

    /*  Note
     *  Following method will call in case any type change from part to else is exist while checkin input is
     *  a assembly in that case if one sub assembly child of another sub assembly is changed from CATPart to else
     *  than that will be restricted by following method and will throw exception.
     *  
     * */

    public String verifyIsTypeChangePossible(Context context, BusinessObject majorObject) throws Exception {
        StringBuffer masterAbbrevBuffer = new StringBuffer("");

        Collection inputIdsCollection = _generalUtil.getAllRevisionVersionIds(context, majorObject.getObjectId(context));

        Hashtable relTable = MCADUtil.changeEndsForRelationshipMap(_globalConfigObject
                .getRelationshipsOfClass("AssemblyLike"));
        StringList selects = new StringList();
        selects.add("type");
        selects.add("name");
        selects.add("revision");
        String[] inputIds = new String[inputIdsCollection.size()];
        inputIdsCollection.toArray(inputIds);

        IEFSimpleObjectExpander simpleExpander = new IEFSimpleObjectExpander(inputIds, relTable, selects, null, (short)1);

        simpleExpander.expandInputObjects(context);

        Map objIdRelMap = simpleExpander.getBusIdRelidChildBusIdMap();
        //move all id to one list.
        HashSet allIds = new HashSet();

        // Children of every expanded id are pooled in a set, so an object reached from several
        // revisions is listed once.
        for (Iterator itr = objIdRelMap.values().iterator(); itr.hasNext();) {
            Map relMap = (Map) itr.next();
            
            allIds.addAll(relMap.values());
        }

        for (Iterator itrAllOid = allIds.iterator(); itrAllOid.hasNext();) {
            String oid = (String) itrAllOid.next();

            BusinessObjectWithSelect objWithSelect = simpleExpander.getBusinessObjectWithSelect(oid);
            String busType = objWithSelect.getSelectData("type");
            String busName = objWithSelect.getSelectData("name");
            String busRev = objWithSelect.getSelectData("revision");
            // The type is shown by its translated name in the session language.
            busType = MCADMxUtil.getNLSName(context, "Type", busType, "", "", _integSessionData.getLanguageName());
            masterAbbrevBuffer.append("[");
            masterAbbrevBuffer.append(busType);
            masterAbbrevBuffer.append(", ");
            masterAbbrevBuffer.append(busName);
            masterAbbrevBuffer.append(", ");
            masterAbbrevBuffer.append(busRev);
            masterAbbrevBuffer.append("]");

            // A comma separates entries, none after the last.
            if (itrAllOid.hasNext())
                masterAbbrevBuffer.append(", ");
        }

        if (masterAbbrevBuffer.length() > 0) {
            Hashtable props = new Hashtable(2);
            props.put("PARENT_NAME", masterAbbrevBuffer.toString());
            MCADServerException.createException(serverResourceBundle
                    .getString("mcadIntegration.Server.Message.CantCheckinObjectWithTypeChange", props), null);
        }

        return masterAbbrevBuffer.toString();
    }

    /**
     * Returns the node's trimmed target revision, except that "next" (exact case) becomes the
     * first revision in the design policy's sequence, cached per policy. A policy with no sequence
     * reports NoSequenceFoundInPolicy. targetrev must be present on the node.
     */
    public String getRevisionString(Context context, IEFXmlNode nodeToProcess) throws Exception {
        String revisionString = nodeToProcess.getAttribute("targetrev").trim();

        if (revisionString.equals("next")) {
            //Use the first revision in the sequence of the design policy.
            String policy = nodeToProcess.getAttribute("designpolicy").trim();
            if (!this.policyFirstInSequence.containsKey(policy)) {
                Policy policyObject = new Policy(policy);
                if (policyObject.hasSequence(context)) {
                    revisionString = policyObject.getFirstInSequence(context);
                    this.policyFirstInSequence.put(policy, revisionString);
                } else {
                    Hashtable props = new Hashtable();
                    props.put("NAME", policy);
                    MCADServerException.createException(serverResourceBundle
                            .getString("mcadIntegration.Server.Message.NoSequenceFoundInPolicy", props), null);
                }

            } else
                revisionString = (String) policyFirstInSequence.get(policy);
        }
        return revisionString;
    }

    /**
     * Object name for a node: its name attribute, or for instance-like types the name
     * getNameForInstance builds from familyname and name.
     */
    public static String getObjectName(MCADGlobalConfigObject gco, IEFXmlNode nodeToProcess) {
        String type = nodeToProcess.getAttribute("type");
        String fileName = nodeToProcess.getAttribute("name");
        if (gco.isTypeOfClass(type, "TYPE_INSTANCE_LIKE"))
            fileName = MCADUtil.getNameForInstance(gco, nodeToProcess.getAttribute("familyname"), fileName);
        return fileName;
    }

    /**
     * Collects the distinct non-empty folder ids of the packet's cadobjectlist children and passes
     * them with all mapped types to getFolderAndDocumentsTitleMap; with no folder ids nothing is
     * called.
     */
    private void getAllFoldersDocumentsTitle(Context context) throws MatrixException, MCADException {

        Enumeration cadObjectNodes = MCADXMLUtils.getChildNodeWithName(xmlRootNode, "cadobjectlist").elements();
        String folderPhyId;
        IEFXmlNode cadNode;
        Set set = new HashSet();
        while (cadObjectNodes.hasMoreElements()) {

            cadNode = (IEFXmlNode) cadObjectNodes.nextElement();
            folderPhyId = (String) cadNode.getAttribute("folderid");
            if (null != folderPhyId && !"".equals(folderPhyId)) {
                set.add(folderPhyId);
            }
        }
        if (!set.isEmpty()) {
        	Vector mappedtype = _globalConfigObject.getAllMappedTypes();
            _folderUtil.getFolderAndDocumentsTitleMap(context, set, mappedtype);

        }

    }

    /**
     * Object ids collected by reviseObject in its overwrite path.
     */
    public List getDerivedOutputLogicalIDMap() {
        return _derivedOutputLogicalIDMaps;
    }
    
    /**
     * Returns null for an id that was never stored or was removed.
     */
    public Object[] getMajorMinorObjectPair(String objectId){
    	return majorMinorObjectPair.get(objectId);
    }

    /**
     * A second put for the same id replaces the earlier array.
     */
    public void setMajorMinorObjectPair(String objectId, Object[] arr){
    	majorMinorObjectPair.put(objectId, arr);
    }

    public void removeMajorMinorObjectPair(String objectId){
    	majorMinorObjectPair.remove(objectId);
    }

}
