/*
 * Prepares server-side data for refreshing CAD designs in a client workspace: it records refreshed
 * files in the session working set, works out which related objects must also be downloaded, and
 * supplies the tab and column layout of the refresh page. makeImplicitSelection reads the display
 * tree, then walks the product structure from each selected node that has a dummy child. It uses
 * expandForImplicitSelection for NEW nodes and compareForImplicitSelection for DIFFERENT ones,
 * which pair old and new children by name and CAD type. Both walks call createDownloadNode, which
 * turns one object into a "file" XML element, while handledObjectIds and the shared vIDs list keep
 * any object from being emitted twice within one selection. First-level children are cached per
 * object id for the life of the helper, and fileSeparator is shared state that is re-read from the
 * server whenever autoRFAUpdate is on.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
   This class provides the implementations for the services required for
   executing server side processing during the refresh operation.
 */

public class IEFRefreshOperationHelper {

    protected MCADServerLogger logger = null;
    private MCADLocalConfigObject localConfigObject = null;
    protected MCADGlobalConfigObject globalConfigObject = null;
    protected MCADIntegrationSessionData integSessionData = null;
    /**
     * Ids of objects already turned into download nodes, or already matched in vIDs, during the
     * current makeImplicitSelection call. It is replaced with a new Vector at each such call, and
     * the recursive walks check it before descending, so it must be set before
     * expandForImplicitSelection, compareForImplicitSelection or createDownloadNode run.
     */
    private Vector handledObjectIds = null;

    private MCADMxUtil util = null;
    private MCADServerGeneralUtil serverGeneralUtil = null;
    private IEFConfigUIUtil configUIUtil = null;
    private String integrationName = null;
    /**
     * Set from the constructor argument; when true the separator starts as a backslash, and a
     * directory such as "C:" is given a trailing separator so it stays a drive root.
     */
    private boolean isOSWindows 		= true;
    /**
     * Off by default; when on, updateWorkingSet skips objects of other integrations and entries
     * for other client machines, and the separator is fetched from serverGeneralUtil before each
     * path is split or joined.
     */
    private boolean autoRFAUpdate 		= false;
    /**
     * Shared across calls: it starts as "/", becomes "\\" on Windows, and is overwritten by
     * serverGeneralUtil.getFilePathSeperator() whenever autoRFAUpdate is on, so the last value
     * fetched stays in force for later calls on this helper.
     */
    private String fileSeparator 			= "/";
    /**
     * Read once from the global config in the constructor; createDownloadNode uses it to mark
     * files under the root path as not needing a local checkout.
     */
    private boolean isRapidFileAccessEnabled = false;
    /**
     * Name of the default custom table for the "DesignChangeReport" page, used to build the
     * CustomView tab and its header URL.
     */
    private String defaultCustomTable 	= "";
    /**
     * Cache from object id to the Hashtable of its first-level expansion children. It is filled by
     * getExpansionChildIDs(Context, String) and never cleared by this class, so repeated
     * expansions of the same object in one helper reuse the first result, including the same
     * Hashtable instance.
     */
    private HashMap busIdExpansionChildIdsTable = null;
    /**
     * Actual schema name of the CAD type attribute, resolved once from its symbolic name and used
     * for every CAD type lookup in the walks.
     */
    private String attrCADType = "";

    /**
       Constructor

       @param context user context in which this function should be executed
     */
    public IEFRefreshOperationHelper(Context context, MCADIntegrationSessionData sessionData,
                                     String integrationName, Boolean isWindows) throws Exception {
        // Session data is stored first because the logger, resource bundle, caches and config
        // objects below are all read from it.
        integSessionData = sessionData;
        this.integrationName = integrationName;

        logger = integSessionData.getLogger();

        util = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());

        configUIUtil = new IEFConfigUIUtil(context, integSessionData, this.integrationName);

        serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);

	// The Boolean argument is unboxed here, so a null value throws NullPointerException.
	isOSWindows = isWindows;
    	attrCADType = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");
    	// On Windows the separator becomes a single backslash; elsewhere it keeps the default "/".
    	if (isOSWindows) {
	    	fileSeparator = "\\";
	    }

        // The config object is looked up per integration name through the session, so each helper
        // works against one integration's settings.
        globalConfigObject = integSessionData.getGlobalConfigObject(this.integrationName, context);

        if (null == globalConfigObject)
            logger.log("[IEFRefreshOperationHelper.IEFRefreshOperationHelper] Failed to get Global Config Object", MCADLogger.ERROR);

        isRapidFileAccessEnabled = globalConfigObject.isRapidFileAccessEnabled();

        // The table name is resolved once here and kept for getTabsDataTable.
        defaultCustomTable = configUIUtil.getDefaultCustomTableName(this.integrationName, "DesignChangeReport",integSessionData);

        localConfigObject = integSessionData.getLocalConfigObject();

        if (null == localConfigObject)
            logger.log("[IEFRefreshOperationHelper.IEFRefreshOperationHelper] Failed to get Local Config Object", MCADLogger.ERROR);

	// Each helper starts with an empty expansion cache, so cached children never carry over
	// between helper instances.
	busIdExpansionChildIdsTable = new HashMap();
    }

    /**
     * Must be set before updateWorkingSet or makeImplicitSelection is called, because both read
     * the flag on every node they process.
     */
    public void setAutoRFAUpdate(boolean autoRFAUpdate)
    {
	     this.autoRFAUpdate = autoRFAUpdate;
    }

    public void setCacheTables(Hashtable cacheTables)
    {

    }
    
    /**
       This method updates the session entries for the files for
       which tree processing has been performed.

       @param context user context in which this function should be executed
       @param nodeTemplate a IEFXmlNode object which contains the tree data
       @return "true"
       @execption MCADException if the operation fails
     */

    public String updateWorkingSet(Context context, IEFXmlNode nodeTemplate) throws MCADException {
	logger.log("[IEFRefreshOperationHelper.updateWorkingSet] Started workingset update", MCADLogger.DEBUG);
        // The manager is created per call and writes each refreshed entry into the session data;
        // saveWorkingSet at the end persists them together.
        MCADSessionDataManager sessionDataMgr = new MCADSessionDataManager(context, integSessionData, integrationName);

        // Each child of nodeTemplate is one file element whose busid, filename, formatname and
        // filenamewithpath children must each hold a text child; a missing one raises an exception
        // inside the try block, which the catch below handles.
        for (Enumeration entries = nodeTemplate.elements(); entries.hasMoreElements();) {
            try
            {
                IEFXmlNode currentChildNode = (IEFXmlNode)entries.nextElement();

                String busId = currentChildNode.getChildByName("busid").getFirstChild().getContent();
                String fileName = currentChildNode.getChildByName("filename").getFirstChild().getContent();
                String formatName = currentChildNode.getChildByName("formatname").getFirstChild().getContent();
                String fileNameWithPath = currentChildNode.getChildByName("filenamewithpath").getFirstChild().getContent();

				if (autoRFAUpdate) {
		     		// With auto RFA the separator is re-read for each node, and nodes whose object
		     		// belongs to another integration get no session entry at all.
		     		fileSeparator = serverGeneralUtil.getFilePathSeperator();

		     		// skip objects that belong to another integration
		     		String eachIntegrationName = util.getIntegrationName(context, busId);
		     		if (!integrationName.equals(eachIntegrationName)) {
		     		    continue;
		     		}
		     	}

                // Keeps only the directory part: with "\\" as separator, "C:\\work\\a.prt" gives
                // "C:\\work". A path without the separator makes lastIndexOf return -1 and
                // substring throw, which lands in the catch.
                String cleanPath = fileNameWithPath.substring(0, fileNameWithPath.lastIndexOf(fileSeparator));

				// A file directly under a drive, as "C:\\a.prt", leaves just "C:", so the
				// separator is added back to give "C:\\".
				if (isOSWindows && cleanPath.endsWith(":"))
				    cleanPath = cleanPath +fileSeparator;

				logger.log("[IEFRefreshOperationHelper.updateWorkingSet] Updating workingset for "+ fileNameWithPath, MCADLogger.DEBUG);

                BusinessObject busObj = new BusinessObject(busId);
                // Several file names arrive separated by ';' and are stored separated by '|', so
                // "a.prt;b.prt" becomes "a.prt|b.prt".
                String fileNames = fileName.replace(';', '|');

                // Without auto RFA every node is recorded; with it, only nodes whose clientname
                // matches the current client machine name are recorded, so entries meant for
                // another machine are left alone.
                if (!autoRFAUpdate) {
                	sessionDataMgr.updateSessionEntryForRefresh(context, busObj, cleanPath, fileNames, formatName);
            	} else {
            		String clientName = currentChildNode.getChildByName("clientname").getFirstChild().getContent();

            		if (clientName.equals(integSessionData.getSessionData().get_currentClientMachineName())) {
	            		sessionDataMgr.updateSessionEntryForRefresh(context, busObj, cleanPath, fileNames, formatName);
            		}
            	}
            }
            catch (Exception e)
            {
                logger.log("[IEFRefreshOperationHelper.updateWorkingSet] ERROR: " + e.getMessage(), MCADLogger.ERROR);
                // The failing node's message is logged and passed to
                // MCADServerException.createException with the localized working-set failure
                // message.
                MCADServerException.createException(integSessionData.getStringResource("mcadIntegration.Server.Message.WorkingSetUpdationFailed"), e);
            }
        }

	    // save the working set
	    MCADGeneralPurposeHelper generalHelper = new MCADGeneralPurposeHelper(integSessionData);
	    // The working set is saved once after the whole loop rather than after each entry.
	    generalHelper.saveWorkingSet();

        return "true";
    }

    /**
       This method renders the file details for the selected
       and modified files.

       @param context the eMatrix <code>Context</code> object
       @param displayData a Hashtable which contains the tree data
       @param rootPath the root path in which the checkin will be performed
       @return an IEFXmlNode containing the file nodes to download
       @execption MCADException if the operation fails
     */

    public IEFXmlNode makeImplicitSelection(Context context, Hashtable displayData, String rootPath) throws MCADException {
		logger.log("[IEFRefreshOperationHelper.makeImplicitSelection] Started implicit selection", MCADLogger.DEBUG);
        // vIDs gathers ids of nodes the user has already decided on, plus "familyKey|directory"
        // strings. It is later handed to the walks, where isUserDecisionAvailable appends its own
        // keys, so it grows throughout this call.
        Vector vIDs = new Vector();
        // Only selected nodes flagged with a dummy child land here, and only these are expanded in
        // the second loop.
        Vector dummies = new Vector();
        // Each entry of displayData maps a node id to a Hashtable whose "Values" entry holds the
        // node's fields, such as "Selected", "FileNameWithPath", "UniqueFamilyKey", "ID" and
        // "NodeStatus".
        Enumeration enumNodes = displayData.keys();
        while (enumNodes.hasMoreElements())
        {
            try
            {
                String nodeId = (String)enumNodes.nextElement();
                Hashtable nodeData1 = (Hashtable)displayData.get(nodeId);
                Hashtable nodeData = (Hashtable)nodeData1.get("Values");
                String selected = (String) nodeData.get("Selected");
                String nodeFileName = (String) nodeData.get("FileNameWithPath");
                String vaultFamilyKey = (String) nodeData.get("UniqueFamilyKey");
                String workingPath = "";
                int lastIndex = -1;
                // The end of the directory is found at the last backslash, falling back to the
                // last slash, independent of fileSeparator, so both separators are accepted in
                // this first loop.
                lastIndex = nodeFileName.lastIndexOf("\\");
                if (lastIndex < 0)
                    lastIndex = nodeFileName.lastIndexOf("/");
                // A selected node goes to dummies when its HasDummyChild value is "true", and to
                // vIDs otherwise. An unselected node always goes to vIDs and, if its path has no
                // separator, is skipped before any family key is recorded.
                if ((selected != null) && (selected.equals("true")))
                {
                    if ("true".equals((String)nodeData.get("HasDummyChild")))
                    {
                        dummies.addElement(nodeId);
                    }
                    else
                    {
                        vIDs.addElement(nodeId);
                    }
                }
                else
                {
                    vIDs.addElement(nodeId);
                    if (lastIndex < 0)
                        continue;
                }
                // Directory part of the file: "C:\\w\\a.prt" gives "C:\\w".
                workingPath = nodeFileName.substring(0, lastIndex);
                // A non-empty family key is recorded together with its directory, e.g. key "F1"
                // and directory "C:\\w" give "F1|C:\\w".
                if (vaultFamilyKey != null && !vaultFamilyKey.equals(""))
                {
                    StringBuffer vaultFamilyVal = new StringBuffer();
                    vaultFamilyVal.append(vaultFamilyKey).append("|");
                    vaultFamilyVal.append(workingPath);
                    vIDs.addElement(vaultFamilyVal.toString());
                }
            }
            catch (Exception e)
            {
                logger.log("[IEFRefreshOperationHelper.makeImplicitSelection] Rendering ERROR: " + e.getMessage(), MCADLogger.ERROR);
                MCADServerException.createException("mcadIntegration.Server.Message.ImplicitSelectionFailed", e);
            }
        }
        // Root element of the result; each object that needs downloading is added under it as a
        // "file" element.
        IEFXmlNodeImpl treeRoot = new IEFXmlNodeImpl(1);
        treeRoot.setName("files");
        // A fresh list per call, shared by all dummy roots below, so an object reached from two
        // roots is emitted only once.
        handledObjectIds = new Vector();

        Enumeration enumDummies = dummies.elements();

        while (enumDummies.hasMoreElements())
        {
            try
            {
                String nodeId = (String)enumDummies.nextElement();
                // A dummy node whose id is also present in vIDs is not expanded.
                if (vIDs.contains(nodeId))
                {
                    continue;
                }
                Hashtable nodeData1 = (Hashtable)displayData.get(nodeId);
                Hashtable nodeData = (Hashtable)nodeData1.get("Values");
                // ID is the object now shown for the node and OldID the one the client had; for
                // DIFFERENT nodes the two structures are diffed.
                String id = (String) nodeData.get("ID");
                String oldId = (String) nodeData.get("OldID");
                String nodeStatus = (String) nodeData.get("NodeStatus");
                String nodeFileName = (String) nodeData.get("FileNameWithPath");
		String originalFilePath = (String) nodeData.get("OriginalFilePath");
				String lockerUser = (String)  nodeData.get("Locker");
                // Left empty because the walks are called with isRootNode true, which makes them
                // read the root's CAD type themselves.
                String nodeCADType = "";
                String workingPath = "";

		if (autoRFAUpdate) {
			fileSeparator = serverGeneralUtil.getFilePathSeperator();
		}
		// Unlike the first loop, this split uses fileSeparator only, after refreshing it when
		// autoRFAUpdate is on.
		workingPath = nodeFileName.substring(0, nodeFileName.lastIndexOf(fileSeparator));
		if (isOSWindows && nodeFileName.endsWith(":"))
		{
		   workingPath = workingPath +fileSeparator;
		}

                // NEW nodes have their whole structure expanded, and DIFFERENT nodes whose old and
                // new ids differ have the two structures compared. Any other status, or a
                // DIFFERENT node whose ids match, adds nothing.
                if ("NEW".equals(nodeStatus))
                {
                        expandForImplicitSelection(context, treeRoot, id, workingPath, originalFilePath ,
                            true, nodeCADType, rootPath, vIDs);
                }
                else if ("DIFFERENT".equals(nodeStatus) && !oldId.equals(id))
                {
                    compareForImplicitSelection(context, treeRoot, id, oldId, workingPath, originalFilePath,
                    	true, nodeCADType, rootPath, vIDs, lockerUser);
				}
            }
            catch (Exception e)
            {
                logger.log("[IEFRefreshOperationHelper.makeImplicitSelection] ERROR: " + e.getMessage(), MCADLogger.ERROR);
                MCADServerException.createException("mcadIntegration.Server.Message.ImplicitSelectionFailed", e);
            }
        }
        // The "files" element holds one "file" child per object to download; the roots themselves
        // are never added, since the walks add a node only when isRootNode is false.
        return treeRoot;
    }

    /**
     * Recursive walk for a newly added structure: it creates the download node for this object,
     * corrects the working path for its children, then recurses into every child not yet handled.
     * Each call adds its object to handledObjectIds, either in createDownloadNode or in
     * isUserDecisionAvailable, and children are checked against that list before recursion, so a
     * cycle in the structure cannot loop forever.
     */
    private void expandForImplicitSelection(Context context, IEFXmlNodeImpl treeRoot, String newBusObjId,
                                            String workingPath, String originalPath, boolean isRootNode,
                                            String rootNodeCADType, String rootPath, Vector vIDs) throws Exception
    {
        // The root's CAD type is read once here and passed unchanged down the recursion, where
        // createDownloadNode compares it with each object's own type.
        if (isRootNode)
            rootNodeCADType = util.getAttributeForBO(context, newBusObjId, attrCADType);

        // Nodes reached by expansion are reported with status "NEW", and the locker is read from
        // the object itself.
        IEFXmlNodeImpl child = createDownloadNode(context, newBusObjId, workingPath, originalPath, rootPath, vIDs,
            isRootNode, rootNodeCADType, "NEW", util.getLocker(context, newBusObjId, globalConfigObject));

        // createDownloadNode returns null for objects already handled or already decided, and the
        // root's own node is built but not added.
        if(child!=null && !isRootNode)
        {
            treeRoot.addNode(child);
        }
        String tempCADType = util.getAttributeForBO(context, newBusObjId, attrCADType);

        StringBuffer sbWorkingPathFile = new StringBuffer(workingPath);
        StringBuffer sbOriginalPathFile = new StringBuffer(originalPath);
        
        // The call may rewrite both buffers according to this object's CAD type; their contents
        // afterwards become the working and original paths passed to its children.
        serverGeneralUtil.correctWorkingAndExpansionFolderPath(context, newBusObjId, tempCADType, sbWorkingPathFile, sbOriginalPathFile,
                            			integrationName, fileSeparator);  

        String workingPathFile     = sbWorkingPathFile.toString();
        String originalPathFile = sbOriginalPathFile.toString();        
        
        
        // get first level child for given objectId
        Hashtable childObjects = getExpansionChildIDs(context, newBusObjId);
        // get latest version for given child objects
        childObjects = getLatestVersion(context, childObjects);
        // The ids iterated are the keys returned by getLatestVersion for the cached first-level
        // children, so the walk follows the result of the IEFRuleLatest rule rather than the
        // connected ids themselves.
        Enumeration max = childObjects.keys();
        String childId;
        while (max.hasMoreElements())
        {
            childId = (String)max.nextElement();
            // Already handled children are skipped, which also stops the walk from revisiting
            // shared subassemblies.
            if (handledObjectIds.contains(childId))
                continue;
            expandForImplicitSelection(context, treeRoot, childId, workingPathFile, originalPathFile,
                        false, rootNodeCADType, rootPath, vIDs);
        }
    }

    /**
     * Recursive walk for a changed structure: it builds a "DIFFERENT" node for the new object,
     * then pairs its children with the old object's children by "name|CAD type". A child with no
     * old match is expanded as new, and a child whose match has another id is compared again using
     * the old child's locker. A child whose id equals its old counterpart is left out, as are old
     * children with no new counterpart.
     */
    private void compareForImplicitSelection(Context context, IEFXmlNodeImpl treeRoot,
                                                 String newBusObjId, String oldId,
                                                 String workingPath, String originalPath,
                                                 boolean isRootNode, String rootNodeCADType, String rootPath, Vector vIDs, String lockerUser) throws Exception
    {
            if (isRootNode)
                rootNodeCADType = util.getAttributeForBO(context, newBusObjId, attrCADType);

            IEFXmlNodeImpl child = createDownloadNode(context, newBusObjId,
                                                      workingPath, originalPath, rootPath, vIDs,
                                                      isRootNode, rootNodeCADType, "DIFFERENT", lockerUser);

            if(child != null && !isRootNode)
            {
                treeRoot.addNode(child);
            }
        StringBuffer sbWorkingPathFile = new StringBuffer(workingPath);
        StringBuffer sbOriginalPathFile = new StringBuffer(originalPath);
        String tempCADType = util.getAttributeForBO(context, newBusObjId, attrCADType);
        serverGeneralUtil.correctWorkingAndExpansionFolderPath(context, newBusObjId, tempCADType, sbWorkingPathFile, sbOriginalPathFile,
                            			integrationName, fileSeparator);  
        String workingPathFile     = sbWorkingPathFile.toString();
        String originalPathFile = sbOriginalPathFile.toString();
                        
        // Old children are kept as connected, while new children are moved to the ids given by
        // getLatestVersion, so the diff is between what the client had and the latest state.
        Hashtable oldIDChildren = null, newIDChildren = null;

        oldIDChildren = getExpansionChildIDs(context, oldId);
        newIDChildren = getExpansionChildIDs(context, newBusObjId);
        newIDChildren = getLatestVersion(context, newIDChildren);

        // Both sides are rekeyed as "name|CAD type" to id, e.g. "bolt|Component" to its object id;
        // if two children share a name and type, only the one written last is kept.
        oldIDChildren = getChildObjectDetails(context, oldIDChildren);
        newIDChildren = getChildObjectDetails(context, newIDChildren);

        Enumeration max = newIDChildren.keys();
        String fileNumber ="";
        String nextLevelBusId = "";
        String matchingOldId = "";
        while(max.hasMoreElements())
        {
            fileNumber = (String) max.nextElement();
            nextLevelBusId = (String) newIDChildren.get(fileNumber);
            // Pairing is by that key alone, so a child that was renamed finds no old match and is
            // expanded in full.
            matchingOldId = (String) oldIDChildren.get(fileNumber);

            if (handledObjectIds.contains(nextLevelBusId))
                continue;
            // Example: new key "bolt|Component" maps to B2 and old to B1, so B2 is compared
            // against B1 with B1's locker; if both map to B2, nothing is added for that child.
            if (matchingOldId == null)
            {
                // expand the sub tree of nextLevelBusId
                expandForImplicitSelection(context, treeRoot, nextLevelBusId, workingPathFile,
                                                                originalPathFile, false, rootNodeCADType, rootPath, vIDs);
            }
            else if (!matchingOldId.equals(nextLevelBusId))
            {
                // create download XML nodes and
                // compareForImplicitSelection on sub tree
                compareForImplicitSelection(context, treeRoot, nextLevelBusId, matchingOldId,
                                            workingPathFile, originalPathFile, false, rootNodeCADType, rootPath,
                                            vIDs, util.getLocker(context, matchingOldId, globalConfigObject));
            }
        }
    }

    /**
     * Builds the "file" element for one object, or returns null when isUserDecisionAvailable finds
     * its key or the object was already handled; otherwise the id joins handledObjectIds first.
     * Children in order are busid, familyid, formatname, filename, filenamewithpath,
     * localcheckout, filepath, mxtype, mxversion, name, islockedbycurrentuser and instancehasfile.
     * When read-only file behaviour is on, workingsetlocationlist and makefilereadonly come before
     * them.
     */
    private IEFXmlNodeImpl createDownloadNode(Context context, String newBusObjId,
                                                  String workingPathName,
                                                  String originalPathName,
                                                  String rootPathName,
                                                  Vector vIDs, boolean isRoot, String rootNodeCADType,
                                                  String nodeStatus, String lockerUser) throws Exception
    {
        String formatName = "";
        String fileNames = "";
        String busId = newBusObjId;
        String workingPath = workingPathName;
        String familyId = null;
        String fileNameWithPath = null;
        String instanceHasFile = null;
        String islockedbyuser = "false";
        String currentUser = context.getUser();

        // Set to 1 only for the Inventor integration on instance-like or family-like types, and
        // only then can the part-factory path correction run.
        int inventorIntFlag = 0;

        String busObjLocker = "";
        // This check runs before the handled check and itself records the object's key in vIDs, so
        // the first time a key is seen it passes and any later identical key returns null.
        if (isUserDecisionAvailable(context, busId, originalPathName, vIDs, nodeStatus))
            return null;

        BusinessObject busObj = new BusinessObject(busId);
        String currentTypeName = util.getAttributeForBO(context, busId, attrCADType);

        busObj.open(context);
        // The locker comes from the caller; a null or empty value leaves it empty, and a match
        // with the context user, ignoring case, sets islockedbyuser.
        if (lockerUser != null && lockerUser.length() > 0)
            busObjLocker = lockerUser;

        if (busObjLocker.equalsIgnoreCase(currentUser))
            islockedbyuser = "true";


        if (handledObjectIds.contains(busId))
        {
            return null;
        }
        else
        {
            handledObjectIds.addElement(busId);
        }

        // Only the first format returned by the Hashtable enumeration is used; with several
        // formats, which one comes first is not defined by insertion order.
        Hashtable formatFiles = serverGeneralUtil.getFilesAndFormats(context, busObj);

        Enumeration entries = formatFiles.keys();

        if (entries.hasMoreElements())
        {
            formatName = (String) entries.nextElement();
            Vector fileSet = (Vector)formatFiles.get(formatName);
            StringBuffer files = new StringBuffer();

            // fileNames is still empty here, so the loop joins the names with '|': ["a.prt",
            // "b.prt"] gives "a.prt|b.prt", and a single name gives itself.
            for (int count = 0; count < fileSet.size(); count++)
            {
                if (!files.toString().equals(""))
                {
                    files.append(fileNames).append("|");
                }
                files.append(fileNames);
                files.append((String)fileSet.elementAt(count));

            }
            fileNames = files.toString();
        }
        String isLocalCheckOut = null;
        // Local checkout is "false" only when rapid file access is on and the original path lies
        // under rootPathName, otherwise "true"; e.g. root "C:\\ws" and original "C:\\ws\\asm" give
        // "false" with rapid file access on.
        if (isRapidFileAccessEnabled && originalPathName.startsWith(rootPathName))
            isLocalCheckOut = "false";
        else
            isLocalCheckOut = "true";


	     // Instance-like and family-like types get extra handling; for any other type, familyid
	     // and instancehasfile stay null.
	     if (globalConfigObject.isTypeOfClass(currentTypeName, "TYPE_INSTANCE_LIKE") ||
                globalConfigObject.isTypeOfClass(currentTypeName, "TYPE_FAMILY_LIKE")) {

        if (integrationName.equalsIgnoreCase("Inventor")) {
            inventorIntFlag = 1;
        }

         if (globalConfigObject.isTypeOfClass(currentTypeName, "TYPE_INSTANCE_LIKE")) {
            // An instance records its top-level family; when the instance has no files of its own,
            // the family's first format and files are used in their place.
            familyId = serverGeneralUtil.getTopLevelFamilyObjectForInstance(context, busId);

            BusinessObject familyObj = new BusinessObject(familyId);
            familyObj.open(context);

            if (fileNames.equals("")) {
                // get group of existing format files and their names in family
                formatFiles = serverGeneralUtil.getFilesAndFormats(context, familyObj);

                entries = formatFiles.keys();

                if (entries.hasMoreElements())
                {
                    formatName = (String) entries.nextElement();
                    Vector fileSet = (Vector)formatFiles.get(formatName);
                    StringBuffer files = new StringBuffer();

                    for (int count = 0; count < fileSet.size(); count++)
                    {
                        if (!files.toString().equals(""))
                        {
                            files.append(fileNames).append("|");
                        }
                        files.append(fileNames);
                        files.append((String)fileSet.elementAt(count));

                    }

                    fileNames = files.toString();
                }
            } else {
                // An instance with its own files is flagged, and for Inventor a non-root instance
                // whose CAD type differs from the root's gets its path corrected for a part
                // factory.
                instanceHasFile = "true";

                if (inventorIntFlag != 0 && !isRoot && !rootNodeCADType.equalsIgnoreCase(currentTypeName)) {
                    workingPath = serverGeneralUtil.correctFilePathForPartFactory(context, currentTypeName, busObj.getName(),
                        busId,workingPath, fileSeparator);
                    }

                }
                       familyObj.close(context);
             }
            else {
                 	// Family-like objects that are not instance-like get the same Inventor
                 	// part-factory path correction.
                 	if (inventorIntFlag != 0 && !isRoot && !rootNodeCADType.equalsIgnoreCase(currentTypeName)) {
		            	workingPath = serverGeneralUtil.correctFilePathForPartFactory(context, currentTypeName, busObj.getName(), busId, workingPath,
		                fileSeparator);
	            	}
            }
         }

            IEFXmlNodeImpl fileNodeTemplate = new IEFXmlNodeImpl(1);
            fileNodeTemplate.setName("file");

            IEFXmlNodeImpl busIdXMLTemp = new IEFXmlNodeImpl(1);
            busIdXMLTemp.setName("busid");

            IEFXmlNodeImpl busIdXMLValTemp = new IEFXmlNodeImpl(4);

            busIdXMLValTemp.setContent(busId);

            busIdXMLTemp.addNode(busIdXMLValTemp);


	    IEFXmlNodeImpl tempXMLTemp = new IEFXmlNodeImpl(1);
            tempXMLTemp.setName("familyid");

            IEFXmlNodeImpl tempXMLValTemp = new IEFXmlNodeImpl(4);

            // familyId is null for anything but instance-like objects, and that null is what is
            // set as the content.
            tempXMLValTemp.setContent(familyId);

			tempXMLTemp.addNode(tempXMLValTemp);

            IEFXmlNodeImpl formatNameXMLTemp = new IEFXmlNodeImpl(1);
            formatNameXMLTemp.setName("formatname");

            IEFXmlNodeImpl formatNameXMLValTemp = new IEFXmlNodeImpl(4);
            formatNameXMLValTemp.setContent(formatName);

            formatNameXMLTemp.addNode(formatNameXMLValTemp);

            IEFXmlNodeImpl fileNameXMLTemp = new IEFXmlNodeImpl(1);
            fileNameXMLTemp.setName("filename");

            IEFXmlNodeImpl fileNameXMLValTemp = new IEFXmlNodeImpl(4);
            fileNameXMLValTemp.setContent(fileNames);

            fileNameXMLTemp.addNode(fileNameXMLValTemp);

            IEFXmlNodeImpl filepathXMLTemp = new IEFXmlNodeImpl(1);
            filepathXMLTemp.setName("filepath");

            IEFXmlNodeImpl filepathXMLValTemp = new IEFXmlNodeImpl(4);
            filepathXMLValTemp.setContent(workingPath);

            filepathXMLTemp.addNode(filepathXMLValTemp);

            IEFXmlNodeImpl typeXMLTemp = new IEFXmlNodeImpl(1);
            typeXMLTemp.setName("mxtype");

            IEFXmlNodeImpl typeXMLValTemp = new IEFXmlNodeImpl(4);
            typeXMLValTemp.setContent(busObj.getTypeName());

            typeXMLTemp.addNode(typeXMLValTemp);


            IEFXmlNodeImpl revisionXMLTemp = new IEFXmlNodeImpl(1);
            revisionXMLTemp.setName("mxversion");

            IEFXmlNodeImpl revisionXMLValTemp = new IEFXmlNodeImpl(4);
            revisionXMLValTemp.setContent(busObj.getRevision());

            revisionXMLTemp.addNode(revisionXMLValTemp);

	         // The separator is refreshed before joining, as on the other auto RFA paths.
	         if (autoRFAUpdate) {
				fileSeparator = serverGeneralUtil.getFilePathSeperator();
			}

            // The full path is directory, separator and file names as one string, e.g. "C:\\w" and
            // "a.prt|b.prt" give "C:\\w\\a.prt|b.prt".
            StringBuffer sbfileNameWithPath = new StringBuffer();
            sbfileNameWithPath.append(workingPath);
            sbfileNameWithPath.append(fileSeparator);
            sbfileNameWithPath.append(fileNames);

            fileNameWithPath = sbfileNameWithPath.toString();

            IEFXmlNodeImpl fileNameWDPXMLTemp = new IEFXmlNodeImpl(1);
            fileNameWDPXMLTemp.setName("filenamewithpath");

            IEFXmlNodeImpl fileNameWDPXMLValTemp = new IEFXmlNodeImpl(4);
            fileNameWDPXMLValTemp.setContent(fileNameWithPath);

            fileNameWDPXMLTemp.addNode(fileNameWDPXMLValTemp);

            IEFXmlNodeImpl localCheckOutXMLTemp = new IEFXmlNodeImpl(1);
            localCheckOutXMLTemp.setName("localcheckout");

            IEFXmlNodeImpl localCheckOutXMLValTemp = new IEFXmlNodeImpl(4);
            localCheckOutXMLValTemp.setContent(isLocalCheckOut);

            localCheckOutXMLTemp.addNode(localCheckOutXMLValTemp);

            IEFXmlNodeImpl nameXMLTemp = new IEFXmlNodeImpl(1);
            nameXMLTemp.setName("name");

            IEFXmlNodeImpl nameXMLValTemp = new IEFXmlNodeImpl(4);
            nameXMLValTemp.setContent(busObj.getName());

            nameXMLTemp.addNode(nameXMLValTemp);

            IEFXmlNodeImpl lockerUserXMLTemp = new IEFXmlNodeImpl(1);
            lockerUserXMLTemp.setName("islockedbycurrentuser");

            IEFXmlNodeImpl lockerUserXMLValTemp = new IEFXmlNodeImpl(4);
            lockerUserXMLValTemp.setContent(islockedbyuser);

            lockerUserXMLTemp.addNode(lockerUserXMLValTemp);

            IEFXmlNodeImpl isInstanceWithFile = new IEFXmlNodeImpl(1);
            isInstanceWithFile.setName("instancehasfile");

            IEFXmlNodeImpl isInstanceWithFileVal = new IEFXmlNodeImpl(4);
            isInstanceWithFileVal.setContent(instanceHasFile);

            isInstanceWithFile.addNode(isInstanceWithFileVal);

	        // With read-only file behaviour, a working-set location and a read-only flag are
	        // added. Lookups use the major object, so a minor object's id is first mapped through
	        // getMajorObjectIds.
	        if (globalConfigObject.isFileReadOnlyBehaviour()) {
				String defaultBusId = newBusObjId;
				if (!util.isMajorObject(context, newBusObjId)) {
					HashSet busIdSet = new HashSet();
					busIdSet.add(newBusObjId);
					String tempBusId = (String) util.getMajorObjectIds(context, busIdSet).get(newBusObjId);
					defaultBusId = tempBusId;
				}
	
				StringList busIdList = new StringList();
				busIdList.add(defaultBusId);
	
				// With no stored entry the location falls back to originalPathName. A stored entry
				// gets "|" and originalPathName appended only when that path lies under
				// rootPathName, e.g. "D:\\old" becomes "D:\\old|C:\\ws\\asm".
				String workingSetLocation = (String) util.getWorkingSetEntries(context, globalConfigObject, integSessionData, busIdList).get(defaultBusId);
				if (null == workingSetLocation)
					workingSetLocation = originalPathName;
				else {
					if (originalPathName.startsWith(rootPathName))
						workingSetLocation = workingSetLocation + "|" + originalPathName;
				}
				logger.logDebug(" workingsetlocationlist in ief refresh operation helper - " + workingSetLocation);
				IEFXmlNodeImpl wsTemp = new IEFXmlNodeImpl(1);
				wsTemp.setName("workingsetlocationlist");	
				IEFXmlNodeImpl wsTempVal = new IEFXmlNodeImpl(4);
	
				wsTempVal.setContent(workingSetLocation);
	
				wsTemp.addNode(wsTempVal);
				logger.logDebug(" locker in ief refresh operation helper - " + busObjLocker);
				IEFXmlNodeImpl lockerTemp = new IEFXmlNodeImpl(1);
				lockerTemp.setName("makefilereadonly");
				IEFXmlNodeImpl lockerValTemp = new IEFXmlNodeImpl(4);
	
				// Files are made read-only unless the object is locked by the current user;
				// busObjLocker is never null here, so the decision rests on islockedbyuser.
				String makeReadOnly = "true";
				if (busObjLocker != null && islockedbyuser.equalsIgnoreCase("true"))
					makeReadOnly = "false";
					
				lockerValTemp.setContent(makeReadOnly);
	
				lockerTemp.addNode(lockerValTemp);
	
				fileNodeTemplate.addNode(wsTemp);
				fileNodeTemplate.addNode(lockerTemp);
			}

            // The object is closed once its type, revision and name have been read; the element
            // children are attached afterwards.
            busObj.close(context);

            fileNodeTemplate.addNode(busIdXMLTemp);
            fileNodeTemplate.addNode(tempXMLTemp);
            fileNodeTemplate.addNode(formatNameXMLTemp);
            fileNodeTemplate.addNode(fileNameXMLTemp);
            fileNodeTemplate.addNode(fileNameWDPXMLTemp);
            fileNodeTemplate.addNode(localCheckOutXMLTemp);
            fileNodeTemplate.addNode(filepathXMLTemp);
            fileNodeTemplate.addNode(typeXMLTemp);
            fileNodeTemplate.addNode(revisionXMLTemp);
            fileNodeTemplate.addNode(nameXMLTemp);
            fileNodeTemplate.addNode(lockerUserXMLTemp);
            fileNodeTemplate.addNode(isInstanceWithFile);

        return fileNodeTemplate;

    }

    /**
     * Builds the key "busId-files-originalPath-status" from the object's first format's files,
     * e.g. "B1-a.prt|b.prt-C:\\ws\\asm-NEW". If vIDs already holds it, the object is added to
     * handledObjectIds and true is returned; otherwise the key is added and false is returned.
     * Because the status is part of the key, the same object under NEW and DIFFERENT gives two
     * different keys.
     */
    private boolean isUserDecisionAvailable(Context context, String busId, String originalPathname, Vector vIDs, String
		nodeStatus) throws Exception
    {

        boolean isPresent = false;
        String files = "";

        BusinessObject childObject = new BusinessObject(busId);
        childObject.open(context);

        Hashtable fileNamesVer = serverGeneralUtil.getFilesAndFormats(context, childObject);

        Enumeration names = fileNamesVer.keys();

        if (names.hasMoreElements())
        {
            String formatName = (String) names.nextElement();
            Vector fileName = (Vector)fileNamesVer.get(formatName);

            // Same first-format, '|'-joined file string as in createDownloadNode, so both describe
            // the same object's files identically.
            for (int count = 0; count < fileName.size(); count++)
            {
                if (!files.equals(""))
                {
                    files += "|";
                }
                files += (String) fileName.elementAt(count);
            }
        }
        childObject.close(context);

        StringBuffer key = new StringBuffer();
        key.append(busId).append("-");
        key.append(files).append("-");
        key.append(originalPathname).append("-");
        key.append(nodeStatus);

        String keyVal = key.toString();

        if (vIDs.contains(keyVal))
        {
            isPresent = true;
            handledObjectIds.addElement(busId);
        }
        else
        {
            vIDs.addElement(keyVal);
        }
        return isPresent;
    }


    /** This method will be called to get the latest revision objects from the set of busObjectIds passed as the
     *  keys of busIdList, using the IEFRuleLatest JPO.
        * @param context is the eMatrix <code>Context</code> object
        * @param busIdList is the Hashtable of busObjectIDs for which the latest objects are required
        * @return Hashtable containing the latest revision object ids as values
     */
    public Hashtable getLatestVersion (Context context, Hashtable busIdList) throws Exception
    {
        Hashtable latestObject = new Hashtable();

        //executing the query for getting latest objects
        String[] busIdArray = new String[busIdList.size()];
        // Only the keys of busIdList are sent to the rule; its values are dropped.
        Set busIds = busIdList.keySet();
        busIds.toArray(busIdArray);

        Hashtable jpoParams = new Hashtable();
        jpoParams.put("GCO", globalConfigObject);
	    jpoParams.put("language", integSessionData.getLanguageName());

            // The IEFRuleLatest JPO's applyRule receives the global config and the session
            // language as packed arguments and the ids as the second argument list.
            HashMap busList = (HashMap) JPO.invoke(context, "IEFRuleLatest", JPO.packArgs(jpoParams), "applyRule", busIdArray, HashMap.class);

        // The JPO result is inverted: each value of the returned map becomes a key of the result
        // and its key the value, so if two entries share a value, the last one iterated wins.
        Set latestBusIds = busList.keySet();
        Iterator itrLatestBuisIds = latestBusIds.iterator();

        while (itrLatestBuisIds.hasNext())
        {
            String latestId = (String) itrLatestBuisIds.next();

            String key = (String) busList.get(latestId);
            latestObject.put(key, latestId);
        }
        return latestObject;
    }

     /** This method checks whether the given design can be expanded.
     *  Family and instance types are always expandable; otherwise the 'AssemblyLike' relationships are checked.
     *  @param context is the eMatrix <code>Context</code> object
     *  @param busId is the id of the business object
     *  @param typeName is the CAD type of the business object
     *  @return true or false
     */
    public boolean isDesignExpandable(Context context, String busId,String typeName) throws Exception
    {
        // Returns false when the type is neither family-like nor instance-like and no AssemblyLike
        // relationships are configured.
        boolean canDesignBeExpanded = false;
        // check current business object is of type instance or family
	if(globalConfigObject.isTypeOfClass(typeName, "TYPE_FAMILY_LIKE") || globalConfigObject.isTypeOfClass(typeName, "TYPE_INSTANCE_LIKE"))	    
        	canDesignBeExpanded = true;
        else
        {
        	Hashtable relatedTypes = globalConfigObject.getRelationshipsOfClass("AssemblyLike");
        	// get the entire related types of 'AssemblyLike', defined in GCO
        	if (relatedTypes != null && relatedTypes.size() > 0)
        	{
            	canDesignBeExpanded = serverGeneralUtil.isDesignExpandable(context, busId, relatedTypes);
            }
        }
        return canDesignBeExpanded;
    }

    /** This method will be called to get the first level child objects of the given object. <br>
     * The result is cached per object id. <br>
     * In case of an instance, the latest top level family related to the instance is added as well. <br>
        *@param context is the eMatrix <code>Context</code> object
        *@param busObjectID is the id of the parent object
        *@return Hashtable containing the child ids as keys
     */
    public Hashtable getExpansionChildIDs(Context context, String busObjectID) throws Exception
    {
    	// The CAD type is read on every call, even when the cached result is returned.
    	Hashtable expansionChildIDs =  new Hashtable();

	    String cadType = util.getAttributeForBO(context, busObjectID, attrCADType);

		// Cached Hashtables are returned as stored, so a caller that changes the result changes
		// what later calls for the same id receive.
		if( busIdExpansionChildIdsTable.containsKey(busObjectID)) {
			expansionChildIDs = (Hashtable)busIdExpansionChildIdsTable.get(busObjectID);
		} else {
			expansionChildIDs = getExpansionChildIDs(context, busObjectID,cadType);
			busIdExpansionChildIdsTable.put(busObjectID, expansionChildIDs);
		}

        return expansionChildIDs;
    }

    public Hashtable getExpansionChildIDs(Context context, String busObjectID,String cadType) throws Exception
    {
        // Children reached through either AssemblyLike or FamilyLike relationships count as
        // expansion children.
        Hashtable expansionTypes = globalConfigObject.getRelationshipsOfClass("AssemblyLike");
        expansionTypes.putAll(globalConfigObject.getRelationshipsOfClass("FamilyLike"));

	    Hashtable expansionChildIDs = serverGeneralUtil.getFirstLevelChildAndRelIds(context, busObjectID, true, expansionTypes, null);

	    // Instance-like objects also get their top-level family as a child, so expanding an
	    // instance reaches its family as well.
	    if( globalConfigObject.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE") ) {
	    	addFamilyObjectForInstance(context, busObjectID,expansionChildIDs);
	    }

        return expansionChildIDs;
    }

    /**
     * This method will be called to add the latest top level family object for the given instance object.
     */
    private void addFamilyObjectForInstance(Context context, String busObjectID,Hashtable expChilddetails) throws Exception
    {
        // Looks up family objects connected through FamilyLike relationships and takes the last
        // key of the result as the family. With more than one family, getLatestAmongIds maps it to
        // its latest id, whose entry from the lookup is then stored in expChilddetails. An empty
        // lookup makes lastElement throw NoSuchElementException.
        Hashtable familyTypes = globalConfigObject.getRelationshipsOfClass("FamilyLike");
        //get the related family objects through the 'FamilyLike' relationships
	Hashtable expRes = serverGeneralUtil.getFirstLevelChildAndRelIds(context, busObjectID, false, familyTypes, null);

	// The Vector copies the key-set order, so which family counts as "last" follows the table's
	// iteration order.
	Vector vecFamilyIDs = new Vector(expRes.keySet());
	String familyID = (String)vecFamilyIDs.lastElement();

	String latestBusID = familyID;
	// get the latest versions of family objects

	if(vecFamilyIDs.size() > 1 )
	{
		Hashtable preRevPostRevPair = serverGeneralUtil.getLatestAmongIds(context, vecFamilyIDs) ;
		latestBusID = (String)preRevPostRevPair.get(familyID);
	}
	// add top level family for given instance
	expChilddetails.put(latestBusID,(Vector)expRes.get(latestBusID));
    }



    /**
     * Maps "name|CAD type" to id for each key of childNewObjectIdRelID, fetched in one select
     * query; the input's values are ignored. An object named "bolt" with CAD type "Component"
     * gives key "bolt|Component", the keying compareForImplicitSelection uses to pair old and new
     * children.
     */
    public Hashtable getChildObjectDetails(Context context, Hashtable childNewObjectIdRelID) throws MCADException
    {
        String selectAttr = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType") + "]";

        Hashtable childNewObjectDetails = new Hashtable();

        String[] busIDList = new String[childNewObjectIdRelID.size()];
        childNewObjectIdRelID.keySet().toArray(busIDList);
        StringList selectList = new StringList();
        selectList.addElement("id");
        selectList.addElement("name");
        selectList.addElement(selectAttr);

        try
        {
            BusinessObjectWithSelectList objectListSelect = BusinessObject.getSelectBusinessObjectData(context, busIDList, selectList);

            for (int i = 0; i < objectListSelect.size(); i++)
            {
                BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect)objectListSelect.elementAt(i);
                String id = busWithSelect.getSelectData("id");
                String name = busWithSelect.getSelectData("name");
                String cadTypeVal = busWithSelect.getSelectData(selectAttr);

                StringBuffer nameValueKey = new StringBuffer();
                nameValueKey.append(name);
                nameValueKey.append("|");
                nameValueKey.append(cadTypeVal)	;

		childNewObjectDetails.put(nameValueKey.toString(), id);
            }
        }
        catch (MatrixException ex)
        {
        }

        return childNewObjectDetails;
    }

    /**
     * Tab ids in display order; they match the keys of the Hashtable built by getTabsDataTable.
     */
    public Vector getTabsList()
    {
        Vector tabNames = new Vector(2);
        tabNames.addElement("Refresh");
        tabNames.addElement("CustomView");
        return tabNames;
    }

    /**
     * Each tab entry holds a label, the column data, the HTML header row built from that data, and
     * the header, content and footer page names.
     */
    public Hashtable getTabsDataTable(Context context) throws Exception
    {
        Hashtable tabData = new Hashtable();

        Vector refreshTableHeaderData = getRefreshTableHeaderData();
        Hashtable refreshTab = new Hashtable();
        refreshTab.put("Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.Refresh"));
        refreshTab.put("TableColumnData", refreshTableHeaderData);
        refreshTab.put("TableHeader", getRefreshTableHeader(refreshTableHeaderData));
        refreshTab.put("HeaderPage", "IEFRefreshHeader.jsp?integrationName="+integrationName);
        refreshTab.put("ContentPage", "IEFTreeTableContent.jsp");
        refreshTab.put("FooterPage", "IEFRefreshFooter.jsp");

        tabData.put("Refresh", refreshTab);

        Vector customTableHeaderData = configUIUtil.getCustomTableHeaderData(context, defaultCustomTable);
        // The custom table name is hex-encoded before it goes into the header page URL as
        // defaultTableName.
        String encodedTableName = MCADUrlUtil.hexEncode(defaultCustomTable);
        Hashtable customViewTab = new Hashtable();
        customViewTab.put("Label", integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.Heading.CustomView"));
        customViewTab.put("TableColumnData", customTableHeaderData);
        customViewTab.put("TableHeader", getRefreshTableHeader(customTableHeaderData));
        customViewTab.put("HeaderPage", "MCADCustomViewHeader.jsp?integrationName="+integrationName+"&defaultTableName="+encodedTableName);
        customViewTab.put("ContentPage", "MCADCustomViewContent.jsp");
        customViewTab.put("FooterPage", "IEFRefreshFooter.jsp?integrationName="+integrationName);

        tabData.put("CustomView", customViewTab);

        return tabData;
    }

    /**
     * Columns in display order, each a Hashtable with ColumnID, ColumnName and ColumnWidth. Names
     * come from string resources and widths from properties keyed by column name, with the
     * revision, version and state columns sharing the "Revision" and "State" width properties.
     */
    private Vector getRefreshTableHeaderData()
    {
        Vector header = new Vector(18);
        Hashtable columnDetails = new Hashtable(6);
        columnDetails.put("ColumnID", "Design");
        columnDetails.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Design"));
        columnDetails.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Design"));
        header.addElement(columnDetails);

        // Title column
        columnDetails = new Hashtable(6);
        columnDetails.put("ColumnID", "Title");
        columnDetails.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Title"));
        columnDetails.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Title"));
        header.addElement(columnDetails);

        // OldRevision column
        columnDetails = new Hashtable(6);
        columnDetails.put("ColumnID", "OldRevision");
        columnDetails.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.OldRevision"));
        columnDetails.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Revision"));
        header.addElement(columnDetails);
        // Version columns appear only when version objects are enabled in the global config, so
        // there are 11 or 13 columns before any extension.
        if (globalConfigObject.isCreateVersionObjectsEnabled() ) {
            // Old Version column
            columnDetails = new Hashtable(6);
            columnDetails.put("ColumnID", "OldVersion");
            columnDetails.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.OldVersion"));
            columnDetails.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Revision"));
            header.addElement(columnDetails);
        }

        // OldState column
        columnDetails = new Hashtable(6);
        columnDetails.put("ColumnID", "OldState");
        columnDetails.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.OldState"));
        columnDetails.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.State"));
        header.addElement(columnDetails);

        // NewRevision column
        columnDetails = new Hashtable(6);
        columnDetails.put("ColumnID", "NewRevision");
        columnDetails.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.NewRevision"));
        columnDetails.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Revision"));
        header.addElement(columnDetails);

        if (globalConfigObject.isCreateVersionObjectsEnabled() ) {
            // NewVersion column
            columnDetails = new Hashtable(6);
            columnDetails.put("ColumnID", "NewVersion");
            columnDetails.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.NewVersion"));
            columnDetails.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Revision"));
            header.addElement(columnDetails);
        }

        // NewState column
        columnDetails = new Hashtable(6);
        columnDetails.put("ColumnID", "NewState");
        columnDetails.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.NewState"));
        columnDetails.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.State"));
        header.addElement(columnDetails);

        // FileNameWithPath column
        columnDetails = new Hashtable(6);
        columnDetails.put("ColumnID", "FileNameDisplayPath");
        columnDetails.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.FileNameWithPath"));
        columnDetails.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.FileNameWithPath"));
        columnDetails.put("ColumnAlign","left");
        header.addElement(columnDetails);

        // A narrow unnamed column with a fixed width of 25, flagged with IsHTMLTag "TRUE".
        columnDetails = new Hashtable(6);
        columnDetails.put("ColumnID", "DirectoryChooser");
        columnDetails.put("ColumnName", "");
        columnDetails.put("IsHTMLTag", "TRUE");
        columnDetails.put("ColumnWidth", "25");
        header.addElement(columnDetails);

        // ChangeReason column
        columnDetails = new Hashtable(6);
        columnDetails.put("ColumnID", "ChangeReason");
        columnDetails.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.ReasonForChange"));
        columnDetails.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.ReasonForChange"));
        header.addElement(columnDetails);

        // Locker column
        columnDetails = new Hashtable(6);
        columnDetails.put("ColumnID", "Locker");
        columnDetails.put("ColumnName", integSessionData.getStringResource("mcadIntegration.Server.ColumnName.LockedBy"));
        columnDetails.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.LockedBy"));
        header.addElement(columnDetails);

        // Owner column
        columnDetails = new Hashtable(6);
        columnDetails.put("ColumnID", "Owner");
        columnDetails.put("ColumnName",  integSessionData.getStringResource("mcadIntegration.Server.ColumnName.Owner"));
        columnDetails.put("ColumnWidth", integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Owner"));
        header.addElement(columnDetails);

        // Columns added by a subclass come after Owner.
        getExtendedTableHeaderData(header);

        return header;
    }

    /**
     * Extension hook: an override adds column Hashtables to header in place, and the base version
     * adds none.
     */
    protected void getExtendedTableHeaderData(Vector header)
    {

    }

    /**
     * Produces one HTML table row: a fixed Name heading, a spacer cell, a select-all checkbox
     * wrapped in a form, another spacer, then for each column a heading cell with its width and
     * name followed by a spacer cell, so n columns give 2n + 4 cells.
     */
    private String getRefreshTableHeader(Vector columnNameNwidth)
    {
        int columnCount = columnNameNwidth.size();
        Hashtable columnDetails;
        StringBuffer sb = new StringBuffer("<tr>");
        String colName = null;

        sb.append("<td align='left' height='18' width='").append(integSessionData.getPropertyValue("mcadIntegration.Server.ColumnName.Name")).append("' class=heading nowrap >&nbsp;").append(integSessionData.getStringResourceWithHtmlSpaces("mcadIntegration.Server.ColumnName.Name")).append("&nbsp;</td>");
        sb.append("<td class=heading>&nbsp;</td>");

        sb.append("<form name='nodeSelectionHeader'>");
        sb.append("<td align='center' class=heading>");
        // The checkbox calls changeSelectionForAll on the parent frame, passing itself.
        sb.append("<input type='checkbox' name='changeSelectionForAll' onClick='parent.changeSelectionForAll(this)'>");
        sb.append("</td>");
        sb.append("<td class=heading></td>");

        sb.append("</form>");

        for (int count = 0; count < columnCount; count++)
        {
            columnDetails = (Hashtable)columnNameNwidth.elementAt(count);
            colName =(String) columnDetails.get("ColumnName");
            sb.append("<td align='left' width=");
            sb.append((String)columnDetails.get("ColumnWidth"));
            sb.append(" class=heading nowrap >").append(colName).append("&nbsp;</td>");
            sb.append("<td class=heading>&nbsp;</td>");
        }
        sb.append("</tr>");
        return sb.toString();
    }
}
