package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.IEFServerHashCodeUtil;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.ui.IEFRefreshPage;
import com.calnera.MCADIntegration.ui.IEFTreeTableNode;
import com.calnera.MCADIntegration.utils.DSCCustomClassFactory;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Runs as a MCADBeanThread; run() reports through the inherited serverResponse, isSuccessful,
 * errorMessage and isCompleted fields, and getRefreshPageObject returns the same page object
 * directly.
 */
public class IEFRefreshPageCreator extends MCADBeanThread{

    /**
     * Set in init from the session data; supplies the per-integration directory alias map and, in
     * getObjKey, the old file name of an object renamed on the client.
     */
    protected MCADLocalConfigObject localConfigObject = null;

    /**
     * Configuration for this integration, fetched in init by integration name; answers every
     * type-class test (instance like, family like, without file), the formats per type, the
     * finalization states and the rename, read-only and hash-code switches used below.
     */
    protected MCADGlobalConfigObject globalConfigObject = null;

    protected MCADServerLogger logger = null;

    protected MCADIntegrationSessionData integSessionData = null;

    /**
     * Created in init through the custom class factory with the OS flag held at that moment;
     * supplies child ids, latest versions and object details for row expansion, the expandability
     * test and the page's tabs.
     */
    private IEFRefreshOperationHelper refreshOperationHelper = null;

    /**
     * Request XML for the initial page; its cadobjectlist child, when present, lists the CAD
     * objects to refresh, and when it or that child is missing the working set is read instead.
     */
    private IEFXmlNode refreshListNode = null;

    /**
     * The result of the run: every tree node, shared node key and row value map is written into
     * it, and run() hands it back as the server response once the transaction is committed.
     */
    private IEFRefreshPage refreshPageObject = null;

    /**
     * Ids of the objects on the path being expanded. A child found here gets hasChildNodes false
     * and is not expanded again, which stops an assembly that contains itself, directly or further
     * down, from recursing without end. Ids are added just before a recursive call and removed
     * right after it.
     */
    private HashSet alreadyExpandedNodesInPath = new HashSet();

    /**
     * Maps object id to the node status the client sent for it in parentnodeidstatus;
     * expandAssembly gives a child found here that status and uses the child's own id as its old
     * id.
     */
    private Hashtable alreadyExpandedNodesInPathStatus = new Hashtable();

    /**
     * Created only when the request has a CAD object list; each entry is
     * type|name|fileName|dirName of a CAD node for which no business object was found, and each
     * becomes an UNKNOWN row at the end of the initial page.
     */
    private Vector unrecognised = null;

    /**
     * Context used by run() for the transaction and every server call of the run.
     */
    protected Context contextForRun = null;

    /**
     * Chooses the work in run(): InitialPage builds the whole page, ExpandRow expands the rows
     * given through setExpansionDetails; any other value builds nothing yet still reports success
     * with an empty page.
     */
    private String commandName = "";

    /**
     * Hardlink directory for rapid file access; paths equal to it, compared without case, are
     * rewritten to its spelling, and paths starting with it get no local checkout and no directory
     * chooser when rapid access is on.
     */
    private String userHardlinkDirectory = "";

    /**
     * Unix form of the hardlink directory; only the first constructor sets it, so with the second
     * it stays empty.
     */
    private String userUnixHardlinkDirectory = "";

    /**
     * Copied from the global configuration in init; gates the LocalCheckout and DirectoryChooser
     * decisions that depend on the hardlink directory.
     */
    private boolean isRapidFileAccessEnabled = false;

    /**
     * True only when the first constructor is given true. It turns on the automatic update mode:
     * working-set entries are limited to the hardlink directories, answers may come from
     * cacheObjLatest, new latest objects are added to it, and the file separator is chosen from
     * each path.
     */
    private boolean autoRFAUpdate = false;

    /**
     * Maps a row key to the Vector of directories in which the same object file was found; filled
     * by getObjectDetailsString and storeIfLatestCached, read by getNewObjIdsList and
     * addChildDataToPage to decide which rows become nodes and how many. Recreated at the start of
     * getNodesTable.
     */
    private Hashtable filePathHash = null;

    /**
     * Maps the same row key as filePathHash to the file's format, so addChildDataToPage can put
     * the format into the row values.
     */
    private Hashtable fileFormatHash = null;

    /**
     * True by default and changed only by the second constructor, which sets it before init so the
     * refresh helper is built with the right value.
     */
    private boolean isOSWindows = true;

    /**
     * Separator used to join directory and file name. The first constructor leaves "/", the second
     * uses a backslash for Windows; in the automatic update mode setObjectValuesData resets it
     * from each path it handles, and the new value stays for later rows.
     */
    private String fileSeparator = "/";

    /**
     * Nodes to expand, each with nodeid, newid, oldid, nodestatus, originalfilepath, filedir,
     * selected, expandlevel, expandedparentids and parentnodeidstatus attributes; set by
     * setExpansionDetails and required by buildDataExpanded.
     */
    private IEFXmlNode expansionList = null;

    private MCADMxUtil util = null;

    private MCADServerGeneralUtil serverGeneralUtil = null;

    private IEFConfigUIUtil configUIUtil = null;

    /**
     * Name of the default custom table for the DesignChangeReport view, passed to
     * getCustomViewData for each row's CustomTable value.
     */
    public String defaultCustomTable = null;

    /**
     * Cache of latest objects keyed type|name, handed in by setCacheTables; used only in the
     * automatic update mode, where addToLatestCached adds to it and storeIfLatestCached reads it.
     */
    private Hashtable cacheObjLatest = null;

    /**
     * Text rows built from cacheObjLatest by storeIfLatestCached instead of querying the server;
     * getNodesTable adds them to the server output in the automatic update mode. Created only by
     * the first constructor.
     */
    private StringBuffer cachedOutputTNRList = null;

    /**
     * Maps type|name|revision to the selected data of an object; filled by
     * getCurrentObjectListForRefresh and read by getNewObjectListForRefresh, so the first must run
     * before the second.
     */
    protected Hashtable tnrObjectInfoTable = null;

    /**
     * Maps type|revision|objectId to the same selected data, giving a second lookup for objects
     * whose name changed since the working set recorded them.
     */
    private Hashtable typeRevIdObjectInfoTable = null;

    /**
     * Maps the old file name of an object renamed on the client side to its current file name;
     * getObjKey fills it, and setObjectValuesData and storeObjectDetailsForRefresh use it to show
     * and key the current name.
     */
    private Hashtable oldFileNewFileTable = new Hashtable();

    /**
     * Directory-to-alias map for this integration, the inverse of the user's alias-to-directory
     * map; null when the user has no aliases for it. Used to show an alias in place of a
     * directory.
     */
    private Hashtable directoryAliasMapForInteg = null;

    /**
     * Actual name of the VersionOf relationship, resolved in init; the two fields after it hold
     * the ActiveVersion and Finalized names.
     */
    private String relVersionOf = "";

    private String relActiveVersion = "";

    private String relFinalized = "";

    /**
     * Select prefix from a version to its design, of the form from[<VersionOf name>].to.;
     * appending type, for example, selects the design's type.
     */
    private String SELECT_ON_MAJOR = "";

    /**
     * Select prefix from an object to its active version through the ActiveVersion relationship.
     */
    private String SELECT_ON_ACTIVE_MINOR = "";

    /**
     * Select prefix through the Finalized relationship; with id appended it gives the id of the
     * object it points to.
     */
    private String SELECT_ON_FINALIZED = "";

    /**
     * This and the other ATTR_ fields are built in init as attribute[<actual name>] select
     * expressions.
     */
    private String ATTR_CAD_TYPE = "";

    private String ATTR_IS_FINALIZED = "";

    /**
     * Select prefix for the VersionOf relationship itself, used to read the IsFinalized attribute
     * stored on it.
     */
    private String SELECT_ON_VERSION_OF_REL = "";

    private String ATTR_RENAMED_FROM = "";

    private String ATTR_CHECKIN_COMMENT = "";

    private String ATTR_MESSAGE_DIGEST = "";

    private String ATTR_TITLE = "";

    /**
     * First form, used for the initial page and the automatic update mode; it leaves isOSWindows
     * true and the separator "/", and is the only form that sets the Unix hardlink directory and
     * creates cachedOutputTNRList.
     */
    public IEFRefreshPageCreator(Context context, MCADIntegrationSessionData integSessionData,
            String integrationName, String userHardlinkDirectory,
            String userUnixHardlinkDirectory, String commandName,
            IEFXmlNode refreshListNode, boolean autoRFAUpdate) throws Exception
    {
        // init must come first: it sets the configuration, helpers and select expressions that
        // every later step reads.
        this.init(context, integSessionData, integrationName, commandName, refreshListNode);

        // Setting String which is used in showing File list on RFA tab
        this.userHardlinkDirectory = userHardlinkDirectory;

        // Setting the Unix hardlink directory.
        this.userUnixHardlinkDirectory = userUnixHardlinkDirectory;

        //Adding the auto update flag to identify auto rfa update flow
        this.autoRFAUpdate = autoRFAUpdate;

        //Buffer holding the cached output entries.
        this.cachedOutputTNRList = new StringBuffer();
    }

    /**
     * Shared setup for both constructors. It reads the configuration objects and logger from the
     * session data, creates the utility objects, resolves the admin names used by every select
     * expression, builds the alias map, and creates the refresh helper and the page object. Any
     * failure throws out of the constructor.
     */
    private void init(Context context, MCADIntegrationSessionData integSessionData,
            String integrationName, String commandName, IEFXmlNode refreshListNode)
    throws Exception
    {
        this.localConfigObject = integSessionData.getLocalConfigObject();

        // Setting the Integration Name.
        this.integrationName = integrationName;

        this.refreshListNode = refreshListNode;

        // The global configuration is fetched by integration name, which is why integrationName is
        // assigned just before.
        this.globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, context);

        this.logger = integSessionData.getLogger();

        this.util = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(),
                integSessionData.getGlobalCache());
        //Creates instance of IEFConfigUIUtil.
        this.configUIUtil = new IEFConfigUIUtil(context, integSessionData, integrationName);

        // Creates instance of MCADServerGeneralUtil
        this.serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData,
                integrationName);

        this.integSessionData = integSessionData;

        // Setting the command name.
        this.commandName = commandName;

        this.isRapidFileAccessEnabled = globalConfigObject.isRapidFileAccessEnabled();

        // Looked up once here; every node built later stores the custom view data of this table.
        defaultCustomTable = this.configUIUtil.getDefaultCustomTableName(
                integrationName, "DesignChangeReport", integSessionData);

        // The user alias map holds one table per integration; a missing entry leaves
        // directoryAliasMapForInteg null, and every reader checks for that.
        Hashtable dirAliasTable = (Hashtable)localConfigObject.getUserDirAliasMap().get(
                this.integrationName);

        if(dirAliasTable != null)
        {
            // Inverts alias->directory into directory->alias. For example {Work=C:\w} becomes
            // {C:\w=Work}; when two aliases name the same directory, the one enumerated last wins.
            directoryAliasMapForInteg = new Hashtable();
            Enumeration enumeration = dirAliasTable.keys();
            while(enumeration.hasMoreElements())
            {
                String key = (String)enumeration.nextElement();
                String value = (String)dirAliasTable.get(key);
                directoryAliasMapForInteg.put(value, key);
            }
        }

        this.contextForRun = context;

        // Relationship and attribute names are resolved through the admin mapping so the select
        // expressions match the schema in use.
        relVersionOf = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
        relActiveVersion = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
        relFinalized = MCADMxUtil.getActualNameForAEFData(context, "relationship_Finalized");
        // Each prefix ends with "to." so a selectable can be appended directly.
        SELECT_ON_MAJOR = "from[" + relVersionOf +"]." + "to.";
        SELECT_ON_ACTIVE_MINOR = "from[" + relActiveVersion +"]." + "to.";
        SELECT_ON_FINALIZED = "from[" + relFinalized +"]." + "to.";
        SELECT_ON_VERSION_OF_REL = "from[" + relVersionOf +"]." ;
        ATTR_CAD_TYPE = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType") +"]";
        ATTR_IS_FINALIZED = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_IsFinalized") +"]";
        ATTR_RENAMED_FROM = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_RenamedFrom") +"]";
        ATTR_CHECKIN_COMMENT = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-Comment") +"]";
        ATTR_MESSAGE_DIGEST = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileMessageDigest") +"]";
        ATTR_TITLE = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_Title") +"]";

        // Built after the OS flag is set, so the second constructor, which sets the flag before
        // calling init, passes its own value here.
        refreshOperationHelper = getRefreshOperationHelperObject(this.contextForRun,
                integSessionData, integrationName, this.isOSWindows);

        // Creates new instance of IEFRefreshPage.
        refreshPageObject = (IEFRefreshPage) DSCCustomClassFactory.getCustomClassInstance(
                  "com.calnera.MCADIntegration.ui.IEFRefreshPage",
                  new String[]{},
                  new Object[]{},
                  integSessionData.getServerRegistry());

        // Setting expanded sub component flag to refresh page
        refreshPageObject.isExpandedSubComponent = globalConfigObject.isExpandedSubComponent();

        // The page records the user of the run's context.
        refreshPageObject.currentUser = this.contextForRun.getUser();
    }

    /**
     * Second form, for row expansion: the OS flag is applied before init so both the separator and
     * the refresh helper see it; the automatic update mode stays off and no cache buffer is
     * created.
     */
    public IEFRefreshPageCreator(Context context, MCADIntegrationSessionData integSessionData,
            String integrationName, String userHardlinkDirectory, String commandName,
            IEFXmlNode refreshListNode, Boolean isOSWindows) throws Exception
    {
        // Setting the OS flag, which decides the file separator.
        this.isOSWindows = isOSWindows.booleanValue();
        if(this.isOSWindows)
        {
            this.fileSeparator = "\\";
        }

        this.init(context, integSessionData, integrationName, commandName, refreshListNode);
        // Setting String which is used in showing File list on RFA tab
        this.userHardlinkDirectory = userHardlinkDirectory;

        this.contextForRun = context;
    }


    @Override
    public void run() {
        // Each outcome sets isSuccessful and, in finally, isCompleted, so a caller waiting on the
        // thread can tell when it ended and whether it failed.
        try
        {
            // Initialise the GENERAL PURPOSE HELPER, which executes some common operations.
            MCADGeneralPurposeHelper generalPurposeHelper = new MCADGeneralPurposeHelper(integSessionData);

            // Load the working set.
            generalPurposeHelper.loadLatestWorkingset();

            // Start the transaction, as all the operations are read only.
            util.startReadOnlyTransaction(contextForRun);

            // The working set is loaded and a read-only transaction is open before either builder
            // runs, since both read the session's working-set data and the database. Only these
            // two command names do any work.
            if("InitialPage".equals(commandName))
            {
                // buildData fills the whole tree from the CAD input or the working set.
                buildData(contextForRun);
            }
            else if("ExpandRow".equals(commandName))
            {
                // buildDataExpanded needs expansionList from setExpansionDetails.
                buildDataExpanded(contextForRun);
            }

            // Closing the transaction.
            util.commitReadOnlyTransaction(contextForRun);

            // Setting the serverResponse.
            serverResponse = refreshPageObject;
            // Setting the success flag.
            isSuccessful = true;

            // Running Garbage collector.
            System.gc();
        }
        catch (Throwable th)
        {
           // Any Throwable from the builders ends here: the transaction is aborted, the message is
           // kept in errorMessage, and serverResponse stays unset.
           isSuccessful = false;
           logger.log("[IEFRefreshPageCreator.run] Failed while creating refresh page content. Error :"+th.getMessage(),
                   MCADLogger.ERROR);
           util.abortReadOnlyTransaction(contextForRun);
           errorMessage = th.getMessage();
           logger.printStackTrace(th);
        }
        finally
        {
            // Setting the completion flag.
            isCompleted = true;
        }
    }

    /**
     * Expands each requested row and collects one dummy parent per row, in request order, into the
     * page's expanded nodes. For each entry it restores the path set and remembered statuses sent
     * by the client, then compares or expands under a dummy node whose id is the client's row id.
     * A non-numeric expandlevel throws NumberFormatException, which run() reports.
     */
    public void buildDataExpanded(Context context) throws Exception
    {
        Vector childNodes = new Vector();
        Enumeration enumeration = expansionList.elements();
        while(enumeration.hasMoreElements())
        {
            IEFXmlNodeImpl nodeImpl = (IEFXmlNodeImpl)enumeration.nextElement();
            String parentNodeID = nodeImpl.getAttribute("nodeid");
            String newId = nodeImpl.getAttribute("newid");
            String oldId = nodeImpl.getAttribute("oldid");
            String nodeStatus = nodeImpl.getAttribute("nodestatus");
            String originalFilePath = nodeImpl.getAttribute("originalfilepath");
            String displayFilePath = nodeImpl.getAttribute("filedir");
            boolean isRowSelected = "true".equals(nodeImpl.getAttribute("selected")) ? true : false;
            String expandLevelStr = nodeImpl.getAttribute("expandlevel");
            String expandedParentIds = nodeImpl.getAttribute("expandedparentids");
            String parentNodeIdStatus = nodeImpl.getAttribute("parentnodeidstatus");
            // ALL leaves 0; since recursion stops only when the level reaches 1, 0 counts down
            // past it and expands every level until leaves or repeated objects. Example:
            // expandlevel 2 shows the row's children and grandchildren.
            int expandLevel = 0;
            if(!expandLevelStr.equalsIgnoreCase("ALL")){
                expandLevel = Integer.parseInt(expandLevelStr);
            }
            // The path set is replaced for every entry, so one row's path does not block another
            // row's expansion.
            resetAlreadyExpandedNodesInPath(expandedParentIds);
            // The status map is replaced only when the client sent statuses; otherwise entries
            // from an earlier row of the same request stay in it.
            if(null!=parentNodeIdStatus && !"".equals(parentNodeIdStatus)){
                resetAlreadyExpandedNodesInPathStatus(parentNodeIdStatus);
            }
            // Children are attached to this placeholder; the client matches it to its row through
            // parentNodeID.
            IEFTreeTableNode parentTreeTableNode = getDummyTreeTableNode(childNodes, parentNodeID);
            expandOrCompareAssemblies(context, parentTreeTableNode, newId, oldId, nodeStatus, isRowSelected,
                    originalFilePath, displayFilePath,expandLevel);
        }
        refreshPageObject.setExpandedNodes(childNodes);
    }

    /**
     * Picks comparison when the row has an old id that differs from the new one, otherwise a plain
     * expansion. Example: newId A with oldId B compares A's children against B's; an oldId that is
     * null, empty or equal to newId expands A alone. newId.equals(null) is false, so a null oldId
     * reaches the second test and leads to expansion.
     */
    private void expandOrCompareAssemblies(Context context, IEFTreeTableNode parentTreeTableNode, String newId,
            String oldId, String nodeStatus, boolean isRowSelected, String originalFilePath,
            String displayFilePath,int expandLevel) throws Exception
    {
        logger.log("[IEFRefreshPageCreator.buildDataExpanded] Expanding assembly", MCADLogger.DEBUG);

        if(!newId.equals(oldId) && (oldId !=null && !oldId.equals("")))
        {
            compareAssemblies(context, parentTreeTableNode, newId, oldId, isRowSelected, originalFilePath,
                    displayFilePath, expandLevel);
        }
        else
        {
            expandAssembly(context, parentTreeTableNode, newId, nodeStatus, isRowSelected, originalFilePath,
                    displayFilePath, expandLevel);
        }
    }

    /**
     * Adds one node under the parent for each latest child of objectId and, while the level
     * allows, expands each child in turn. Children come from the refresh helper as ids mapped to
     * latest versions, and paths are first corrected for the parent's CAD type, so every child
     * gets the same corrected paths.
     */
    private void expandAssembly(Context context, IEFTreeTableNode parentTreeTableNode, String objectId,
            String nodeStatus, boolean makeNodeSelected, String originalFilePath,
            String displayFilePath, int expandLevel) throws Exception
    {
        String adminCADType = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");
        // The CAD type decides which children the helper returns and how the paths are corrected.
        String cadType = util.getAttributeForBO(context, objectId, adminCADType);

        logger.log("[IEFRefreshPageCreator.expandAssembly] Expanding assembly cadType = " + cadType,
                MCADLogger.DEBUG);

        Hashtable childObjectIDs = refreshOperationHelper.getExpansionChildIDs(context, objectId,
                cadType);

        // Only the keys of this table are read below; each key becomes one child row.
        Hashtable latestVersion = refreshOperationHelper.getLatestVersion(context, childObjectIDs);

        logger.log("[IEFRefreshPageCreator.expandAssembly] Retrived latest children",
                MCADLogger.DEBUG);

        // Getting correct path to populate items children on expansion
        StringBuffer displayFilePathBuff = new StringBuffer(displayFilePath);
        StringBuffer originalFilePathBuff = new StringBuffer(originalFilePath);
        // The buffers are read back after the call, so any correction made for the parent's CAD
        // type reaches the children's rows and their own expansion.
        serverGeneralUtil.correctWorkingAndExpansionFolderPath(context, objectId, cadType,
                displayFilePathBuff, originalFilePathBuff,
                this.integrationName, this.fileSeparator);
        displayFilePath = displayFilePathBuff.toString();
        originalFilePath = originalFilePathBuff.toString();

        Enumeration enumeration = latestVersion.keys();
        while(enumeration.hasMoreElements())
        {
            String childLatestObjectID = (String)enumeration.nextElement();
            logger.log("[IEFRefreshPageCreator.expandAssembly] childId = " + childLatestObjectID,
                    MCADLogger.DEBUG);
            Vector treeTableNodes= new Vector();
            treeTableNodes.addElement(parentTreeTableNode);

            // Status remembered for this child in the expanded path, if any.
            String childNodeStatus = (String)alreadyExpandedNodesInPathStatus.get(childLatestObjectID);
            // Status for the child: a status remembered for its id wins and also sets its old id
            // to its own id; under a RENAMED parent the child is EXIST; otherwise it inherits the
            // parent's status. Example: parent DIFFERENT and child not remembered gives DIFFERENT
            // with an empty old id.
            String oldObjectID = "";
            if(childNodeStatus!=null && !("".equals(childNodeStatus))){
                oldObjectID = childLatestObjectID;
            } else if(nodeStatus.equals("RENAMED")){
                childNodeStatus = "EXIST";
            } else {
                childNodeStatus = nodeStatus;
            }

            // With one parent in the vector and no extra nodes, one node comes back at index 0.
            treeTableNodes = setExistingNodeData(context, treeTableNodes, childLatestObjectID,
                    oldObjectID, childNodeStatus, 0, makeNodeSelected, originalFilePath, displayFilePath);

            IEFTreeTableNode treeTableNode = (IEFTreeTableNode)treeTableNodes.elementAt(0);
            
            // A child already on the path is shown but marked as having no children, which breaks
            // cycles.
            if (alreadyExpandedNodesInPath.contains(childLatestObjectID)){
                for(int i = 0;i<treeTableNodes.size();i++){
                    ((IEFTreeTableNode)treeTableNodes.elementAt(i)).hasChildNodes = false;
                }
            } else if(treeTableNode.hasChildNodes && expandLevel!= 1){
                // Level 1 means the current children are the last level. Example: level 2 expands
                // each child with level 1, whose own children are added and stop there. The
                // recursion passes the parent's status, not the child's, and a null old id, so
                // deeper levels are plain expansions.
                alreadyExpandedNodesInPath.add(childLatestObjectID);
                expandOrCompareAssemblies(context, treeTableNode, childLatestObjectID, null,
                        nodeStatus, makeNodeSelected, originalFilePath, displayFilePath,expandLevel-1);
                // Mirrors the new children under any other nodes in the vector; it does work only
                // when the vector holds more than one node.
                copyChildrenStructure(treeTableNodes);
                // Removed after the subtree is done, so the same object can still be expanded on a
                // different branch.
                alreadyExpandedNodesInPath.remove(childLatestObjectID);
            }

            logger.log("[IEFRefreshPageCreator.expandAssembly] ExistingNodeData is set",
                    MCADLogger.DEBUG);
        }
    }

    /**
     * Builds the rows of a parent that changed from oldId to newId. Children of both are fetched,
     * the new ones mapped to their latest versions, and both sides turned into tables keyed by the
     * same child key with the actual child id as value. Each new child is matched by key: absent
     * on the old side it is NEW, with the same id EXIST, otherwise DIFFERENT. Children present
     * only on the old side, or held fewer times on the new side, are added afterwards as DELETED
     * rows.
     */
    private void compareAssemblies(Context context, IEFTreeTableNode parentTreeTableNode,
            String newId, String oldId, boolean makeNodeSelected, String originalFilePath,
            String displayFilePath, int expandLevel) throws Exception
    {
        String adminCADType = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");
        // The CAD type of the new object is used for the children of both sides.
        String cadType = util.getAttributeForBO(context, newId, adminCADType);

        logger.log("[IEFRefreshPageCreator.compareAssemblies] Comparing assemblies cadType = " + cadType,
                MCADLogger.DEBUG);

        Hashtable oldIdChildObjIds = refreshOperationHelper.getExpansionChildIDs(context, oldId, cadType);
        Hashtable newIdChildObjIds = refreshOperationHelper.getExpansionChildIDs(context, newId, cadType);

        Hashtable newIdLatestVersion = refreshOperationHelper.getLatestVersion(context, newIdChildObjIds);

        // The old side uses the children as they were; the new side uses their latest versions, so
        // an updated child keys to the same entry with a different id.
        Hashtable oldIdChildDetails = refreshOperationHelper.getChildObjectDetails(context, oldIdChildObjIds);
        Hashtable newIdChildObjDetails = refreshOperationHelper.getChildObjectDetails(context, newIdLatestVersion);

        logger.log("[IEFRefreshPageCreator.compareAssemblies] Retrived object details",
                MCADLogger.DEBUG);

        logger.log("[IEFRefreshPageCreator.compareAssemblies] Iterating new structure",
                MCADLogger.DEBUG);

        // Getting correct path to populate items children on expansion
        StringBuffer displayFilePathBuff = new StringBuffer(displayFilePath);
        StringBuffer originalFilePathBuff = new StringBuffer(originalFilePath);
        serverGeneralUtil.correctWorkingAndExpansionFolderPath(context, newId, cadType,
                displayFilePathBuff, originalFilePathBuff,this.integrationName, this.fileSeparator);
        displayFilePath = displayFilePathBuff.toString();
        originalFilePath = originalFilePathBuff.toString();

        Hashtable additionalNodesToBeAdded = new Hashtable();

        Enumeration enumeration = newIdChildObjDetails.keys();
        while(enumeration.hasMoreElements())
        {

            String childLatestObjectID = (String)enumeration.nextElement();
            String newObjectID = (String)newIdChildObjDetails.get(childLatestObjectID);
            String oldObjectID = (String)oldIdChildDetails.get(childLatestObjectID);
            // Example: key K maps to id N2 on the new side and N1 on the old side, giving
            // DIFFERENT; N1 on both sides gives EXIST; no K on the old side gives NEW.
            String nodeStatus = "DIFFERENT";

            if(oldObjectID == null){
                nodeStatus = "NEW";
            } else if(oldObjectID.equals(newObjectID)){
                nodeStatus = "EXIST";
            }

            // Counts how many more entries the new side's child map holds for this child than the
            // old one. A positive count makes that many of the created nodes NEW in
            // setExistingNodeData; a negative one is recorded against the old id so
            // addDeletedNodes adds the shortfall. Example: 3 new against 1 old gives 2; 1 new
            // against 3 old records 2 deleted rows.
            int noOfNodesToBeAdded = 0;
            Vector tempVec = new Vector();
            Vector newChildren = (Vector) newIdChildObjIds.get(newIdLatestVersion.get(newObjectID));
            Vector oldChildren;
            if(oldObjectID!=null){
                oldChildren = (Vector) oldIdChildObjIds.get(oldObjectID);
                noOfNodesToBeAdded = newChildren.size() - oldChildren.size();
                if(noOfNodesToBeAdded < 0){
                    additionalNodesToBeAdded.put(oldObjectID, new Integer(-noOfNodesToBeAdded));
                }
            }
            tempVec.addElement(parentTreeTableNode);
            tempVec = setExistingNodeData(context, tempVec, newObjectID, oldObjectID,
                    nodeStatus, noOfNodesToBeAdded, makeNodeSelected, originalFilePath, displayFilePath);
            IEFTreeTableNode treeTableNode = (IEFTreeTableNode)tempVec.elementAt(0);

            // An object already on the path is shown without children and not compared further.
            if (alreadyExpandedNodesInPath.contains(newObjectID)){
                for(int i = 0;i<tempVec.size();i++){
                    ((IEFTreeTableNode)tempVec.elementAt(i)).hasChildNodes = false;
                }
                continue;
            }

            // Recursion carries the old child id, so a DIFFERENT child is compared again one level
            // down, while an EXIST child (same ids) or NEW child (null old id) is expanded.
            if (treeTableNode.hasChildNodes && expandLevel != 1){
                alreadyExpandedNodesInPath.add(newObjectID);
                expandOrCompareAssemblies(context, treeTableNode, newObjectID,
                        oldObjectID, nodeStatus, makeNodeSelected, originalFilePath, displayFilePath, expandLevel-1);
                copyChildrenStructure(tempVec);
                alreadyExpandedNodesInPath.remove(newObjectID);
            }

        }

        // ADD DELETED CHILDREN TO THE NEW STRUCTURE
        addDeletedNodes(context, additionalNodesToBeAdded, parentTreeTableNode,
                oldIdChildDetails, newIdChildObjDetails, makeNodeSelected, originalFilePath, displayFilePath);
    }

    /**
     * Adds DELETED rows under the parent for children the new structure lost. A child whose key is
     * missing on the new side gets one row; a child recorded in additionalNodesToBeAdded gets as
     * many rows as recorded. The parent is put in the vector once per row, so setExistingNodeData
     * creates that many children under it, each built from the old child id with no old id of its
     * own.
     */
    private void addDeletedNodes(Context context, Hashtable additionalNodesToBeAdded,
            IEFTreeTableNode parentTreeTableNode, Hashtable oldIdChildDetails, Hashtable newIdChildObjDetails,
            boolean makeNodeSelected, String originalFilePath, String displayFilePath) throws Exception
    {
        logger.log("[IEFRefreshPageCreator.compareAssemblies] Iterating old structure for deleted nodes",
                MCADLogger.DEBUG);

        Enumeration oldObjectIDsEnumeration = oldIdChildDetails.keys();
        while(oldObjectIDsEnumeration.hasMoreElements())
        {
            String childLatestObjectID = (String)oldObjectIDsEnumeration.nextElement();
            String oldObjectID = (String)oldIdChildDetails.get(childLatestObjectID);
            // Example: old children {K1,K2} and new {K1} give one row for K2; if K1 held 3 entries
            // before and 1 now, K1's old id gets 2 rows.
            if(!newIdChildObjDetails.containsKey(childLatestObjectID) || additionalNodesToBeAdded.containsKey(oldObjectID))
            {
                String oldObjectID1 = oldObjectID;
                String nodeStatus = "DELETED";
                Integer integ = (Integer) additionalNodesToBeAdded.get(oldObjectID);
                int noOfNodesToBeAdded = 1;
                if(integ !=null){
                    noOfNodesToBeAdded = integ.intValue();
                }
                Vector tempVec = new Vector();
                for(int i = 0;i<noOfNodesToBeAdded;i++){
                    tempVec.addElement(parentTreeTableNode);
                }
                // The returned nodes are not needed: setExpansionImage never marks a DELETED node
                // as having children, so nothing below it is expanded.
                setExistingNodeData(context, tempVec, oldObjectID1, "", nodeStatus,
                        noOfNodesToBeAdded,makeNodeSelected, originalFilePath, displayFilePath);
            }
        }
    }

    /**
     * Builds the row data for one object and adds one tree node for it under each parent in the
     * vector, returning the new nodes in parent order. It gathers the old object's state and
     * locker, the object's files and working-set entry, and the common values from
     * setObjectValuesData, then adjusts the status against the working set and fills the old and
     * new revision columns to match. All nodes share one data key, so one value table serves every
     * copy of the row.
     */
    private Vector setExistingNodeData(Context context, Vector parentTreeTableNodes, String objectID,
            String oldObjectID, String nodeStatus, int noOfNodesToBeAdded, boolean makeNodeSelected,
            String originalFilePath, String displayFilePath) throws Exception
    {
        logger.log("[IEFRefreshPageCreator.setExistingNodeData] childId = " + objectID + "; nodeStatus = " + nodeStatus,
                MCADLogger.DEBUG);
        boolean makeNodeGrayed = false;
        String selectFlag = "false";

        String objectIdForRevisionChange = oldObjectID;
        Vector treeTableNodes = new Vector();
        String lockedByUser = "";
        String oldState = "-";

        // Old state and locker come from the old object, or from its design when it is a version;
        // with no old id they stay "-" and empty.
        if(!(objectIdForRevisionChange == null || objectIdForRevisionChange.equals(""))){
            String lockedByUserForMajorObject = "";
            BusinessObject majorObject;

            BusinessObject busObject = new BusinessObject(objectIdForRevisionChange);
            busObject.open(context);

            if(!util.isMajorObject(context, objectIdForRevisionChange)){
                majorObject = util.getMajorObject(context, busObject);
                String majorObjectID = majorObject.getObjectId(context);
                oldState = util.getCurrentState(context, majorObjectID);
                lockedByUserForMajorObject = majorObject.getLocker(context).getName();
            } else {
                oldState = util.getCurrentState(context, objectIdForRevisionChange);
                lockedByUserForMajorObject = busObject.getLocker(context).getName();
            }
            busObject.close(context);
            lockedByUser = lockedByUserForMajorObject;
        }
        Hashtable values = new Hashtable(25);
        //Get BO from object
        BusinessObject bo = new BusinessObject(objectID);
        bo.open(context);
        String boType = bo.getTypeName();
        // A DELETED row has no old id, so its locker is read from the object itself or from its
        // design.
        if("DELETED".equals(nodeStatus))
        {
            if(!util.isMajorObject(context, objectID))
            {
                lockedByUser = (util.getMajorObject(context,bo)).getLocker(context).getName();
            }else
            {
                lockedByUser = bo.getLocker(context).getName();
            }
        }

        String objectName = bo.getName();
        String openedBusinesObjectRev  = bo.getRevision();


        // Get CAD Type for the BO, and then add the flag
        String openedBusObjectCADType = util.getCADTypeForBO(context, bo);
        // Part-factory path correction applies only to instance-like and family-like types of the
        // integration named in this check.
        boolean isPartFactoryType = false;
        // Instance like and family like objects of Inventor need the part factory path correction
        if(integrationName.equalsIgnoreCase("Inventor")
                && (globalConfigObject.isTypeOfClass(openedBusObjectCADType, "TYPE_INSTANCE_LIKE")
                        || globalConfigObject.isTypeOfClass(openedBusObjectCADType, "TYPE_FAMILY_LIKE")))
        {
            isPartFactoryType = true;
        }
        
        // Getting whether the CAD object is CAD without file.
        boolean isTypeNormalOrCompositeWithOutFile = false;
        // The flag is passed to each session lookup, which treats types without files differently.
        if(globalConfigObject.isTypeOfClass(openedBusObjectCADType, "TYPE_OBJECT_WITHOUTFILE_LIKE"))
        {
            isTypeNormalOrCompositeWithOutFile = true;
        }
        // Get the revision from workspace information for the object, which is already checked out.
        MCADSessionData sessionDataObject = integSessionData.getSessionData();
        String workingSetRevision = "";
        String windchillHashCodeStr = "";
        String formatName = "";
        String fileName = "";
        String hashCode = "";

        //Get the hashtable of the file and correspoding format
        Hashtable fileFormatMap = serverGeneralUtil.getFilesAndFormats(context, bo);

        // Only the first format the map yields is read. Its file names are joined with "|", for
        // example a.prt and b.prt give a.prt|b.prt, and each file in turn is tried against the
        // working set until one gives a non-empty revision.
        String hashCodeForFile = fileName;
        Enumeration enumeration = fileFormatMap.keys();
        if(enumeration.hasMoreElements())
        {
            formatName = (String)enumeration.nextElement();
            Vector fileList = (Vector)fileFormatMap.get(formatName);
            for(int i=0;i<fileList.size();i++)
            {
                hashCodeForFile = (String)fileList.elementAt(i);
                if(!fileName.equals(""))
                    fileName +="|";
                fileName += hashCodeForFile;
                if(workingSetRevision.equals(""))
                {

                    if(isPartFactoryType)
                    {
                        originalFilePath = serverGeneralUtil.correctFilePathForPartFactory(context,
                                openedBusObjectCADType, objectName,
                                objectID,originalFilePath,fileSeparator);
                        displayFilePath= serverGeneralUtil.correctFilePathForPartFactory(context,
                                openedBusObjectCADType, objectName,
                                objectID ,displayFilePath,fileSeparator);
                    }

                    // The working-set key is built from the type, name, current file and path;
                    // revision and hash code come from the same entry.
                    String workingSetKey = sessionDataObject.getKeyString(boType,
                            objectName, "", "", hashCodeForFile, originalFilePath,
                            integSessionData.getSessionData().isCADModelLike(boType));
                    workingSetRevision = sessionDataObject.getRevision(workingSetKey, originalFilePath,
                            isTypeNormalOrCompositeWithOutFile);
                    windchillHashCodeStr = sessionDataObject.getHashCode(workingSetKey, originalFilePath,
                            isTypeNormalOrCompositeWithOutFile);
                    sessionDataObject.getModificationStamp(workingSetKey, originalFilePath,
                            isTypeNormalOrCompositeWithOutFile);

                    String digestAttr = MCADMxUtil.getActualNameForAEFData(context,
                            "attribute_IEF-FileMessageDigest");
                    // The digest attribute holds hash codes per file; the one read is stored under
                    // the file-name string built so far, which for the first file is that file's
                    // name.
                    String digestData = util.getAttributeValue(context, bo, digestAttr);
                    if(digestData != null && !digestData.equals("")){
                        Hashtable digestInfo = IEFServerHashCodeUtil.getHashCodeTableFromString(digestData);
                        if(digestInfo != null){
                            hashCode = (String)digestInfo.get(fileName);
                        }
                        logger.log("[IEFRefreshPageCreator.setExistingNodeData] hashCode = " + hashCode,
                                MCADLogger.DEBUG);
                    }
                }
            }
        }

        // No download path and no preselected data are passed, so setObjectValuesData reads the
        // object's data itself; its returned comment is not used here.
        setObjectValuesData(context, values, objectID, fileName, formatName, displayFilePath,
                originalFilePath, "", null);

        // New revision and version columns start from this object; a design's version column stays
        // "-".
        String newRevStringForMinorRev = util.getRevisionStringForMinorRev(openedBusinesObjectRev);
        String newVerStringForMinorRev = "-";
        String oldRevStringForMinorRev = "-";
        String oldVerStringForMinorRev = "-";

        BusinessObject majorObject = bo;
        // Owner and stream lock are read on the design, reached through getMajorObject when
        // objectID is a version.
        if(!util.isMajorObject(context, objectID))
        {
            majorObject = util.getMajorObject(context,bo);
            newVerStringForMinorRev = util.getVersionStringForMinorRev(openedBusinesObjectRev);
        }

        String ownerValue = majorObject.getOwner(context).getName();

        String isDesignLockedByUser = "false";
        // True when any revision of the design is locked by the current user.
        if(isAnyStreamLockedByUser(context,majorObject))
        {
            isDesignLockedByUser = "true";
        }

        // Below, the working set corrects the status: a DIFFERENT object whose working-set
        // revision and hash code both match it becomes EXIST, and an EXIST object where either
        // differs becomes DIFFERENT. Example: working-set revision A.2, object revision A.2 and
        // equal hashes turn DIFFERENT into EXIST.
        logger.log("[IEFRefreshPageCreator.setExistingNodeData] lockedBy = " + lockedByUser,
                MCADLogger.DEBUG);

        // If the working set revision and hash code match the object, the node is treated as existing.
        if(workingSetRevision.equals(openedBusinesObjectRev)
                && nodeStatus.equals("DIFFERENT") && windchillHashCodeStr.equals(hashCode))
        {
            nodeStatus = "EXIST";
        }
        else if(nodeStatus.equals("EXIST") && (!windchillHashCodeStr.equals(hashCode)
                || !workingSetRevision.equals(openedBusinesObjectRev)))
        {
            nodeStatus = "DIFFERENT";
        }

        logger.log("[IEFRefreshPageCreator.setExistingNodeData] formatName = " + formatName+"; fileName = " + fileName+
                  "; working set revision = " + workingSetRevision,
                MCADLogger.DEBUG);

        // Changes for showing bold working set revision
        String boldReasonStr = "";


        // Setting the key for Hashtable.
        StringBuffer objectKey = new StringBuffer();
        // Key = id-fileName-path-status, e.g. id1-a.prt-C:\w-NEW; it keys both the node and its
        // data, so rows with the same object, file, path and status share one entry.
        objectKey.append(objectID).append("-");
        objectKey.append(fileName).append("-");
        objectKey.append(originalFilePath).append("-");
        objectKey.append(nodeStatus);
        String hashCodeForFileName = objectKey.toString();

        // Lock status from the old locker; the DIFFERENT branch below overrides it.
        String lockStatus = getLockStatus(lockedByUser, nodeStatus);
        // A deleted row shows this object's revision and state as the old ones and "-" for the new
        // ones and both paths, and is grayed out.
        if(nodeStatus.equals("DELETED"))
        {
            makeNodeGrayed = true;
            oldRevStringForMinorRev = newRevStringForMinorRev;
            oldVerStringForMinorRev = newVerStringForMinorRev;
            newVerStringForMinorRev = "-";
            newRevStringForMinorRev = "-";
            oldState = (String)values.get("NewState");
            values.put("NewState", "-");
            values.put("FileNameWithPath", "-");
            values.put("FileNameDisplayPath", "-");

            boldReasonStr = "[" + integSessionData.getStringResource(
                    "mcadIntegration.Server.NotificationRule.DeletedVersion")+"]";
        }
        else if(nodeStatus.equals("NEW"))
        {
        	// A new row has nothing to compare against, so its old id is cleared.
        	oldObjectID = "";
            boldReasonStr = "[" + integSessionData.getStringResource(
                    "mcadIntegration.Server.NotificationRule.AddedVersion")+"]";
        }
        else if(nodeStatus.equals("EXIST"))
        {
            // An existing row is grayed out and compares the object with itself, taking its old
            // revision and version from the working set.
            makeNodeGrayed = true;
            oldObjectID  = objectID;
            oldState = (String)values.get("NewState");
            oldRevStringForMinorRev = util.getRevisionStringForMinorRev(workingSetRevision);
            if(!util.isMajorObject(context, objectID))
                oldVerStringForMinorRev = util.getVersionStringForMinorRev(workingSetRevision);
            boldReasonStr = "[" + integSessionData.getStringResource(
                    "mcadIntegration.Server.NotificationRule.ExistingVersion")+"]";
        }
        else if(nodeStatus.equals("DIFFERENT"))
        {
            // A changed row takes its old revision and version from the working set; with no
            // working-set revision the old state is blank. Its lock status is set to a non-active
            // form whatever getLockStatus gave.
            oldRevStringForMinorRev  = util.getRevisionStringForMinorRev(workingSetRevision);
            if(workingSetRevision.equals(""))
            {
                oldState = "";
            }
            oldVerStringForMinorRev = util.getVersionStringForMinorRev(workingSetRevision);
            boldReasonStr = "[" + integSessionData.getStringResource(
                    "mcadIntegration.Server.NotificationRule.LatestVersion")+"]"+":";
            if("".equals(lockedByUser))
            {
                lockStatus = "unlockedNotActive";
            }
            else
            {
                lockStatus = "lockedNotActive";
            }
        }

        logger.log("[IEFRefreshPageCreator.setExistingNodeData] grayOutNode = " + makeNodeGrayed +
                "; lockStatus = " + lockStatus, MCADLogger.DEBUG);

        // Only rows that are not grayed, whose request row was selected, and that are NEW or
        // DIFFERENT take the Selected value from setObjectValuesData, which is false for
        // instance-like objects; all others stay unselected.
        if(!makeNodeGrayed && makeNodeSelected)
        {
            if(nodeStatus.equals("NEW")
                    || nodeStatus.equals("DIFFERENT"))
            {
                selectFlag  = (String)values.get("Selected");
            }
        }

        bo.close(context);
        logger.log("[IEFRefreshPageCreator.setExistingNodeData] cadType = " + openedBusObjectCADType +
                "; uniqueKey = " + hashCodeForFileName, MCADLogger.DEBUG);

        String uid = "";
        IEFTreeTableNode treeTableNode = null;
        // Creating a tree node under each parent node
        for(int i = 0;i<parentTreeTableNodes.size();i++)
        {
            // One node per parent entry, each with a fresh uid mapped to the shared key. The first
            // noOfNodesToBeAdded nodes of a non-deleted row are typed NEW for colouring. Example:
            // count 2 with three parents colours the first two as NEW, while the row data keeps
            // its status.
            IEFTreeTableNode parentTreeTableNode = (IEFTreeTableNode)
                    parentTreeTableNodes.elementAt(i);
            uid = getUUID();
            String nodeType = nodeStatus;
            if(i < noOfNodesToBeAdded && !nodeStatus.equals("DELETED")){
            	nodeType = "NEW";
            }
            // treeTableNode ends as the last node made, and it alone is marked by
            // setExpansionImage below.
            treeTableNode = addChildTreeTableNode(parentTreeTableNode, objectID, uid,
                    hashCodeForFileName, objectName, lockStatus, makeNodeGrayed,
                    openedBusObjectCADType, nodeType);

            refreshPageObject.setSharedNodeData(uid, hashCodeForFileName);
            treeTableNodes.addElement(treeTableNode);
        }
        logger.log("[IEFRefreshPageCreator.setExistingNodeData] tree nodes created",
                MCADLogger.DEBUG);

        //Setting the config properties corresponding to the node.
        setConfigUIValuesData(context, values, objectID);

        setExpansionImage(context, values, treeTableNode, objectID, nodeStatus, openedBusObjectCADType);

        // Deleted rows get no directory chooser.
        if(!nodeStatus.equals("DELETED"))
        {
            // Creating the direcory chooser image corresponding to the node.
            setDirectoryChooserImage(values, uid, displayFilePath);
        }
        
        // These puts run after setObjectValuesData and replace its NewRevision, NewVersion,
        // Selected and Owner values with the ones computed here.
        values.put("Locker", lockedByUser);
        values.put("OldID", oldObjectID);
        values.put("NewRevision", newRevStringForMinorRev);
        values.put("NewVersion", newVerStringForMinorRev);
        values.put("OldRevision", oldRevStringForMinorRev);
        values.put("OldVersion", oldVerStringForMinorRev);
        values.put("ChangeReason", boldReasonStr);
        values.put("NodeStatus", nodeStatus);
        values.put("DesignLockedByUser", isDesignLockedByUser);
        values.put("Selected", selectFlag);
        values.put("OldState", oldState);
        values.put("Owner", ownerValue);

        // Row data is wrapped under "Values" so getExtendedNodeData can add entries beside it
        // before the page stores it.
        Hashtable valuesHashtable = new Hashtable(4);
        valuesHashtable.put("Values", values);
        //Getting the Extended Data
        getExtendedNodeData(context, valuesHashtable, objectID);
        // Adding the values to the Hashtable corresponding to the value of uniqueKey.
        refreshPageObject.addObjectNodeData(hashCodeForFileName, valuesHashtable);
        logger.log("[IEFRefreshPageCreator.setExistingNodeData] Object node data is set",
                MCADLogger.DEBUG);
        return treeTableNodes;
    }

    /**
     * Extension point for subclasses to add data to a row built by setExistingNodeData; empty
     * here.
     */
    protected void getExtendedNodeData(Context context, Hashtable valuesHashtable, String objectID) {
    }

    /**
     * Adds one child node to a parent. Family-like types get the BottomUp expansion mode; DELETED
     * and NEW nodes get their own background colours and other statuses keep the default.
     * nodeStatus here is the node's display type, which can be NEW while the row data holds
     * another status.
     */
    private IEFTreeTableNode addChildTreeTableNode(IEFTreeTableNode parentTreeTableNode, String objectID,
            String uid, String uniqueKey, String objectName, String lockStatus, boolean makeNodeGrayed,
            String openedBusObjectCADType, String nodeStatus) throws Exception
    {
        String expansion = "";
        if(globalConfigObject.isTypeOfClass(openedBusObjectCADType,"TYPE_FAMILY_LIKE"))
        {
            expansion = "BottomUp";
        }
        IEFTreeTableNode treeTableNode = parentTreeTableNode.addChild(refreshPageObject,
                    uid, objectName, uniqueKey, lockStatus, makeNodeGrayed,
                    expansion, new Hashtable());
        // Setting the row color in case the node is deleted.
        if(nodeStatus.equals("DELETED"))
        {
              treeTableNode.setBackGroungColor("FF99FF");
        }
        // If the status is New, i.e. the node is added.
        else if(nodeStatus.equals("NEW"))
        {
              treeTableNode.setBackGroungColor("66FF99");
        }
        return treeTableNode;
    }

    /**
     * Creates a placeholder parent whose id is the client's row id, adds it to the result vector
     * and returns it so children can be attached.
     */
    private IEFTreeTableNode getDummyTreeTableNode(Vector vec, String parentNodeID)throws Exception
    {
        IEFTreeTableNode parentRoot = new IEFTreeTableNode( parentNodeID, "DummyName",
                "DummyNode", "locked", true,"", new Hashtable() );
        vec.addElement(parentRoot);
        logger.log("[IEFRefreshPageCreator.expandAssembly] Dummy root node created",
                MCADLogger.DEBUG);
        return parentRoot;
    }

    /**
     * Must be called before run() with ExpandRow; buildDataExpanded reads the list without
     * checking it.
     */
    public void setExpansionDetails(IEFXmlNode nodesForExpansionNode)
    {
          this.expansionList = nodesForExpansionNode;
    }

    /**
     * Initial-page work: the tree and row data first, then the tabs and the family-like and
     * instance-like type lists for the client.
     */
    public void buildData(Context context) throws Exception
    {
        getNodesTable(context);
        refreshPageObject.setTabsList(refreshOperationHelper.getTabsList());
        refreshPageObject.setTabsDataTable(refreshOperationHelper.getTabsDataTable(context));
        this.refreshPageObject.typeFamilyLikeClass = globalConfigObject.getTypeListForClass("TYPE_FAMILY_LIKE");
        this.refreshPageObject.typeInstanceLikeClass= globalConfigObject.getTypeListForClass("TYPE_INSTANCE_LIKE");
    }

    /**
     * Builds the initial tree under the page's root. It collects the objects to refresh as keyed
     * rows, asks the server for their current state, fetches the new objects of changed rows in
     * one call, and turns each changed row into nodes. The lookup tables are recreated here and
     * filled by the first step, so later steps depend on that order. A row that throws is logged
     * and skipped; the others still appear.
     */
    private void getNodesTable(Context context)
    {
        IEFTreeTableNode parentRoot = refreshPageObject.createRootNode();

        //Hashtables for detecting duplicates
        filePathHash = new  Hashtable();
        fileFormatHash = new Hashtable();

        //Get CAD Choosen objects
        String toRefreshTNRInputList = getSelectedObjectListForRefresh(context);

        // Rows here are
        // type|name|revision|objectId|fileName|hashCode|inputRevision|modificationStamp|workingSetInfo,
        // one per line, and writing them filled filePathHash and fileFormatHash.
        logger.log("toRefreshTNRInput -> " + toRefreshTNRInputList,MCADLogger.DEBUG);

        //Get Current Objects state which are to be refreshed.
        String  toRefreshTNROutputList = getNewObjectListForRefresh(context, toRefreshTNRInputList);
        // In the automatic update mode rows answered from the cache join the server's rows.
        // Example: no server rows leaves only the cached rows; otherwise the cached rows follow
        // the server rows after a newline.
        if(autoRFAUpdate){
            if(null == toRefreshTNROutputList || "".equals(toRefreshTNROutputList)){
                toRefreshTNROutputList = cachedOutputTNRList.toString().trim();
            }
            else{
                toRefreshTNROutputList  = toRefreshTNROutputList.trim() +"\n"+ cachedOutputTNRList.toString().trim() ;
            }
        }

        logger.log("toRefreshTNROutput -> " + toRefreshTNROutputList,MCADLogger.DEBUG);

        // Collect the ids of the changed objects to fetch their details at once
        HashSet modifiedNewObjIds = getNewObjIdsList(toRefreshTNROutputList);

        // Ids of changed rows, fetched in a single bulk select and indexed by type|name|revision
        // for addChildDataToPage.
        String[] newObjIds = new String[modifiedNewObjIds.size()];
        modifiedNewObjIds.toArray(newObjIds);
        StringList newBusObjSelectList = getNewBusSelectionList(context);

        Hashtable newObjectInfo = new Hashtable();
        Hashtable dumnyTypeRevIdObjInfoTable = new Hashtable();
        getTNRObjectInfo(context, newObjIds,  newObjectInfo, dumnyTypeRevIdObjInfoTable, newBusObjSelectList);

        // Each line is one 18-field row in the layout getNewObjectListForRefresh writes.
        StringTokenizer tokenizeInputString = new StringTokenizer(toRefreshTNROutputList,
                "\n");
        while (tokenizeInputString.hasMoreElements())
        {
            String inputString = (String) tokenizeInputString.nextElement();
            try
            {
                addChildDataToPage(context, parentRoot, inputString, newObjectInfo);
            }
            catch (Exception eex)
            {
                logger.log("[IEFRefreshPageCreator:getNodesTable] ERROR: "+eex.getMessage(), MCADLogger.ERROR);
                logger.printStackTrace(eex);
            }
        }
        //Adding data to the refresh page which cannot be recognised by client.
        addUnrecognisedDataToPage(parentRoot);
    }

    /**
     * Adds a grayed row for each CAD object no business object was found for. Each entry is split
     * into type, name, file and directory; the id is UNKNOWN_ followed by the entry index, and
     * both old columns show the localized unknown label. The display path uses the directory's
     * alias when one exists. StringTokenizer skips empty fields, so an entry with an empty field
     * shifts the rest and can run out of tokens; that entry is logged and skipped.
     */
    private void addUnrecognisedDataToPage(IEFTreeTableNode parentRoot) {
        if(unrecognised !=null && unrecognised.size()>=1){
            for(int i=0; i<unrecognised.size(); i++){
                try
                {
                    String unrecognisedData = (String)unrecognised.get(i);
                    // Getting the tokens of the string(Object properties).
                    StringTokenizer inputDataToken = new StringTokenizer(unrecognisedData,"|");
                    String type   = (String)inputDataToken.nextElement();
                    String name   = (String)inputDataToken.nextElement();
                    String fileName  = (String)inputDataToken.nextElement();
                    String dirName = (String)inputDataToken.nextElement();
                    String uid = getUUID();
                    boolean grayOut = true;
                    // Example: file a.prt in C:\w gives the key UNKNOWN-a.prt-C:\w, used both for
                    // the node and its data.
                    String node = "UNKNOWN" +"-"+fileName +"-"+dirName;
                    parentRoot.addChild(refreshPageObject, uid, name,
                            node,"unlockedNotActive",grayOut, "", new Hashtable());
                    String fileNameWithPath = dirName + fileSeparator + fileName;
                    Hashtable values = new Hashtable(25);
                    values.put("ID", "UNKNOWN_"+i );
                    values.put("Name", name);
                    values.put("FileName", fileName);
                    values.put("FileNameWithPath", fileNameWithPath);
                    String fileNameDisplayPath = fileNameWithPath;
                    if(this.directoryAliasMapForInteg != null && directoryAliasMapForInteg.containsKey(dirName))
                    {
                        fileNameDisplayPath = (String)directoryAliasMapForInteg.get(dirName)
                        + fileSeparator + fileName;
                    }
                    String unknownLabel = integSessionData.getStringResource("mcadIntegration.Server.Label.UNKNOWN");
                    values.put("FileNameDisplayPath", fileNameDisplayPath);
                    values.put("OldVersion",unknownLabel);
                    values.put("OldRevision",unknownLabel);
                    values.put("NewVersion", "");
                    values.put("NewRevision", "");
                    values.put("Design", "");
                    values.put("ChangeReason","");
                    values.put("Locker","");
                    values.put("Owner","");
                    values.put("NodeStatus", "UNKNOWN");
                    // Setting all the ObjectNodeData in the overall Hashtable.
                    Hashtable valuesHashtable = new Hashtable(4);
                    valuesHashtable.put("Values", values);
                    refreshPageObject.addObjectNodeData(node, valuesHashtable);
                    refreshPageObject.setSharedNodeData(uid, node);
                }
                catch (Exception eex)
                {
                    logger.log("[IEFRefreshPageCreator:addUnrecognisedDataToPage] ERROR: " +
                            eex.getMessage(), MCADLogger.ERROR);
                    logger.printStackTrace(eex);
                }
            }
        }
    }

    /**
     * Selectables for the objects a changed row points to: basic fields, state, CAD type, rename
     * source, check-in comment and title, plus the id, type, state and title read through
     * from[VersionOf].to.
     */
    private StringList getNewBusSelectionList(Context context)
    {
        StringList newBusObjSelectList = new StringList();
        newBusObjSelectList.addElement("id");
        newBusObjSelectList.addElement("type");
        newBusObjSelectList.addElement("name");
        newBusObjSelectList.addElement("revision");
        newBusObjSelectList.addElement("owner");
        newBusObjSelectList.addElement("current.name");
        newBusObjSelectList.addElement(ATTR_CAD_TYPE);
        newBusObjSelectList.addElement(ATTR_RENAMED_FROM);
        newBusObjSelectList.addElement(ATTR_CHECKIN_COMMENT);
        newBusObjSelectList.addElement(("from[VersionOf].to.id"));
        newBusObjSelectList.addElement(("from[VersionOf].to.type"));
        newBusObjSelectList.addElement(("from[VersionOf].to.current.name"));
        newBusObjSelectList.addElement(ATTR_TITLE);
        newBusObjSelectList.addElement(("from[VersionOf].to." + ATTR_TITLE));
        return newBusObjSelectList;
    }

    /**
     * Returns the new object ids of rows flagged as changed whose key has directories in
     * filePathHash. It reads the first 17 fields of each row and rebuilds the key from type, name,
     * revision, id, file, hash, input revision and modification stamp.
     */
    private HashSet getNewObjIdsList(String toRefreshTNROutputList)
    {
        HashSet modifiedNewObjIds = new HashSet();
        StringTokenizer tokenizeInputString = new StringTokenizer(toRefreshTNROutputList, "\n");
        while (tokenizeInputString.hasMoreTokens())
        {
            String inputString = (String) tokenizeInputString.nextElement();
            Enumeration tokenizeInputValues = MCADUtil.getTokensFromString(inputString,"|");

            if(tokenizeInputValues.hasMoreElements())
            {
                //BO Values
                String type  = (String)tokenizeInputValues.nextElement();
                String name = (String) tokenizeInputValues.nextElement();
                String revision = (String) tokenizeInputValues.nextElement();
                String objectId =  (String) tokenizeInputValues.nextElement();
                String fileName = (String) tokenizeInputValues.nextElement();
                String hashCode = (String) tokenizeInputValues.nextElement();
                String inputRevision = (String) tokenizeInputValues.nextElement();
                String workingsetObjInfo = (String) tokenizeInputValues.nextElement();
                String designChangeValue = (String) tokenizeInputValues.nextElement();
                String changeReason = (String) tokenizeInputValues.nextElement();
                //New Object Values.
                String newType =  (String) tokenizeInputValues.nextElement();
                String newName =  (String) tokenizeInputValues.nextElement();
                String newRevision =  (String) tokenizeInputValues.nextElement();
                String newObjectId =  (String) tokenizeInputValues.nextElement();
                String newFileName =  (String) tokenizeInputValues.nextElement();
                String newHashCode =  (String) tokenizeInputValues.nextElement();
                String modificationStamp =  (String) tokenizeInputValues.nextElement();

                StringBuffer inputKey = new StringBuffer();
                inputKey.append(type);
                inputKey.append("|");
                inputKey.append(name);
                inputKey.append("|");
                inputKey.append(revision);
                inputKey.append("|");
                inputKey.append(objectId);
                inputKey.append("|");
                inputKey.append(fileName);
                inputKey.append("|");
                inputKey.append(hashCode);
                inputKey.append("|");
                inputKey.append(inputRevision);
                inputKey.append("|");
                inputKey.append(modificationStamp);
                inputKey.append("\n");
                String  workingKeyString = inputKey.toString();

                Vector directoryList = (Vector)filePathHash.get(workingKeyString);

                // Changed rows without a directory entry are left out.
                if(designChangeValue.equals("1") && directoryList != null)
                {
                    modifiedNewObjIds.add(newObjectId);
                }
            }
        }
        return modifiedNewObjIds;
    }

    /**
     * Turns one row of the server comparison into tree nodes: one node per directory the file was
     * found in, and only when the row is flagged changed. It reads the old object for locker,
     * owner and state and the new one for its locker, fills the common values, then sets status,
     * selection, lock status and, under the read-only setting, the working-set locations and
     * read-only flag.
     */
    private void addChildDataToPage(Context context, IEFTreeTableNode parentRoot, String inputString, Hashtable newObjectInfo) throws Exception
    {
        // Getting the tokens of the string(Object properties).
        Enumeration tokenizeInputValues = MCADUtil.getTokensFromString(inputString,
                "|");

        if(tokenizeInputValues.hasMoreElements())
        {
            //BO Values
            String type     = (String)tokenizeInputValues.nextElement();
            String name      = (String)tokenizeInputValues.nextElement();
            String revision  = (String)tokenizeInputValues.nextElement();
            String objectID = (String)tokenizeInputValues.nextElement();
            String fileName  = (String)tokenizeInputValues.nextElement();
            String hashCode = (String)tokenizeInputValues.nextElement();
            String inputRevision = (String) tokenizeInputValues.nextElement();
            String workingsetObjInfo = (String) tokenizeInputValues.nextElement();
            String designChangeValue = (String) tokenizeInputValues.nextElement();
            String changeReason = (String) tokenizeInputValues.nextElement();
            //New Object Values.
            String newType  = (String)tokenizeInputValues.nextElement();
            String newName   = (String)tokenizeInputValues.nextElement();
            String newRevision   = (String)tokenizeInputValues.nextElement();
            String newObjectId = (String)tokenizeInputValues.nextElement();
            String newFileName   = (String)tokenizeInputValues.nextElement();
            String newHashCode   = (String)tokenizeInputValues.nextElement();
            String modificationStampString = (String) tokenizeInputValues.nextElement();
            String messageDigest = (String) tokenizeInputValues.nextElement();


            // getOutputFileName replaced "|" with ";" so several file names fit in one row field;
            // this restores them. Example: a.prt;b.prt becomes a.prt|b.prt.
            newFileName= newFileName.replace(';', '|');
            //Store the latest updates from workingset tnr
            if(autoRFAUpdate)
                addToLatestCached(context, newType, newName, newRevision,
                        newFileName, newHashCode, newObjectId, messageDigest);


            // Same layout as the key getObjectDetailsString stored,
            // type|name|revision|id|file|hash|inputRevision|stamp| with a trailing bar; the
            // working-set info appended after it is not part of the key string taken first.
            StringBuffer workingKey = new StringBuffer();
            workingKey.append(type).append("|");
            workingKey.append(name).append("|");
            workingKey.append(revision).append("|");
            workingKey.append(objectID).append("|");
            workingKey.append(fileName).append("|");
            workingKey.append(hashCode).append("|");
            workingKey.append(inputRevision).append("|");
            workingKey.append(modificationStampString).append("|");
            String  workingKeyString = workingKey.toString();
            workingKey.append(workingsetObjInfo).append("\n");

            String format = (String) fileFormatHash.get(workingKeyString);
            Vector directoryList = (Vector)filePathHash.get(workingKeyString);

            // Unchanged rows, and rows whose key has no directory, add no node.
            if(designChangeValue.equals("1") && directoryList != null)
            {
                StringBuffer objectKey = new StringBuffer();
                objectKey.append(newType);
                objectKey.append("|");
                objectKey.append(newName);
                objectKey.append("|");
                objectKey.append(newRevision);
                // Data from the bulk fetch in getNodesTable; when it is missing,
                // setObjectValuesData fetches it.
                BusinessObjectWithSelect newObjectBOWS = (BusinessObjectWithSelect)newObjectInfo.get(objectKey.toString());

                // Old revision and version columns come from the row's revision; a design shows
                // "-" as its version.
                String newStringForMinorRev = util.getRevisionStringForMinorRev(revision);
                String newVerStringForMinorRev = util.getVersionStringForMinorRev(revision);
                if(util.isMajorObject(context, objectID))
                    newVerStringForMinorRev = "-";

                // The old object gives locker, owner and state, read on its design when it is a
                // version.
                BusinessObject bo = serverGeneralUtil.createTypeChangedObjectFromTNR(context, type, name, revision);
                bo.open(context);
                String oldObjectID = bo.getObjectId();
                String lockedByUser = bo.getLocker(context).getName();
                String oldState = "";
                String ownerValue = bo.getOwner(context).getName();
                if(!util.isMajorObject(context, oldObjectID))
                {
                    BusinessObject majorObject = util.getMajorObject(context,bo);
                    String majorObjectID = majorObject.getObjectId(context);
                    oldState = util.getCurrentState(context, majorObjectID);
                    lockedByUser = majorObject.getLocker(context).getName();
                    ownerValue = majorObject.getOwner(context).getName();
                }
                else
                    oldState = util.getCurrentState(context, bo.getObjectId());
                bo.close(context);
                // The new object is opened by type, name and revision; its design's id and locker
                // decide the read-only settings below.
                bo = new BusinessObject(newType, newName, newRevision,"");
                bo.open(context);
                String  newObjectIDForCheck = bo.getObjectId();
                String  newLockedByUser = bo.getLocker(context).getName();
                if(!util.isMajorObject(context, newObjectIDForCheck))
                {
                    BusinessObject  majorObject = util.getMajorObject(context,bo);
                    newObjectIDForCheck = majorObject.getObjectId(context);
                    newLockedByUser = majorObject.getLocker(context).getName();
                }
                bo.close(context);

                // Example: the same file found in C:\a and C:\b gives two rows, each with its own
                // directory; the download path is always the first directory.
                for(int i = 0;i< directoryList.size(); i++){

                    String directoryPath = (String)directoryList.elementAt(i);
                    String downloadPath = (String)directoryList.elementAt(0);
                    Hashtable values = new Hashtable(25);
                    changeReason += setObjectValuesData(context, values, newObjectId, newFileName, format,
                        directoryPath, directoryPath, downloadPath, newObjectBOWS);

                    String uid = getUUID();
                    boolean makeNodeGrayed = false;
                    StringBuffer keyStrBuf = new StringBuffer();
                    keyStrBuf.append(newObjectId).append("-");
                    keyStrBuf.append(newFileName).append("-");
                    keyStrBuf.append(directoryPath).append("-");
                    keyStrBuf.append("DIFFERENT");
                    String hashCodeForFileName = keyStrBuf.toString();
                    // Status starts as DIFFERENT and becomes RENAMED, and unselected, when the
                    // name in the working-set info differs from the new name, ignoring case.
                    String nodeStatus = "DIFFERENT";
                    String oldName = "";
                    String isSelected = "true";

                    // The working set object info is type@name@revision@fileName@dirName
                    if(workingsetObjInfo !=null)
                    {
                        Enumeration tokenizeWsObjInfo = MCADUtil.getTokensFromString(workingsetObjInfo,
                                "@");
                        tokenizeWsObjInfo.nextElement();
                        oldName = (String)tokenizeWsObjInfo.nextElement();
                    }
                    if(!oldName.equalsIgnoreCase(newName))
                    {
                        nodeStatus = "RENAMED";
                        isSelected = "false";
                    }
                    // Lock status follows the old object's locker.
                    String lockStatus = "unlockedNotActive";
                    if(!"".equals(lockedByUser))
                        lockStatus = "lockedNotActive";
                    IEFTreeTableNode treeNode = parentRoot.addChild(refreshPageObject, uid,newName,
                            hashCodeForFileName,lockStatus, makeNodeGrayed,"", new Hashtable());

                    // CADType was put into values by setObjectValuesData above.
                    String newObjCAD_Type = (String)values.get("CADType");

                    setConfigUIValuesData(context, values, newObjectId);

                    //Expansion Columns value Update
                    setExpansionImage(context, values, treeNode, newObjectId, nodeStatus,
                             newObjCAD_Type);

                    setDirectoryChooserImage(values, uid, directoryPath);

                    // Read-only mode: the new design's working-set locations, plus this directory
                    // when it is under the hardlink directory, or only this directory when none
                    // are recorded. Example: location C:\a and a directory under the hardlink
                    // directory give C:\a|<that directory>. The file is read-only unless the new
                    // design is locked by the current user, compared without case.
                    if(this.globalConfigObject.isFileReadOnlyBehaviour())
                    {
                        StringList newObjStrLst = new StringList();
                        newObjStrLst.add(newObjectIDForCheck);
                        String workingsetlocationlist = (String)this.util.getWorkingSetEntries(context,
                                this.globalConfigObject, integSessionData, newObjStrLst).get(
                                newObjectIDForCheck);
                        if(null == workingsetlocationlist)
                            workingsetlocationlist = directoryPath;
                        else if(directoryPath.startsWith(userHardlinkDirectory))
                            workingsetlocationlist = workingsetlocationlist +
                            "|" + directoryPath;

                        logger.logDebug("[IEFRefreshPageCreator.addChildDataToPage]workingsetlocationlist : " + workingsetlocationlist);
                        logger.logDebug("[IEFRefreshPageCreator.addChildDataToPage]newObjLockedBy : " + newLockedByUser);
                        String makeReadOnly = "true";
                        if(newLockedByUser != null && newLockedByUser.equalsIgnoreCase(context.getUser()))
                            makeReadOnly = "false";

                        values.put("WorkingsetLocationList", workingsetlocationlist);
                        values.put("MakeFileReadOnly", makeReadOnly);
                    }


                    // These values complete the row, overriding Selected and Owner from
                    // setObjectValuesData.
                    values.put("Locker", lockedByUser);
                    values.put("OldID", oldObjectID);
                    values.put("OldRevision", newStringForMinorRev);
                    values.put("OldVersion", newVerStringForMinorRev);
                    values.put("ChangeReason", changeReason);
                    values.put("NodeStatus", nodeStatus);
                    values.put("OldState", oldState);
                    values.put("wsObjInfo", workingsetObjInfo);
                    values.put("Selected", isSelected);
                    values.put("Owner", ownerValue);

                    Hashtable valuesHashtable = new Hashtable(4);
                    valuesHashtable.put("Values", values);
                    // Subclass hook, called before the row is stored in the page.
                    addChildDataToPageExtended(context, valuesHashtable);
                    // Setting the data for the current node in the reference table.
                    refreshPageObject.addObjectNodeData(hashCodeForFileName, valuesHashtable);
                    refreshPageObject.setSharedNodeData(uid, hashCodeForFileName);
                }
            }
        }
    }

    /**
     * Extension point for subclasses to add to a row built by addChildDataToPage; empty here.
     */
    protected void addChildDataToPageExtended(Context context, Hashtable valuesHashtable) throws Exception
    {

    }

    /**
     * Fills the values every row shares: ids, type, name, revisions, owner, state, CAD type, files
     * and paths, selection and the rename and rapid-access flags, and returns the object's
     * check-in comment. When no preselected data is given it fetches it with one select.
     * Instance-like objects are shown through their top-level family object, which also supplies
     * the file when the instance has none.
     */
    private String setObjectValuesData(Context context, Hashtable values, String objectID, String fileName,
            String format, String displayFilePath, String originalFilePath, String downloadPath, BusinessObjectWithSelect newObjectBOWS) throws Exception
    {
        String newObjectCAD_Type;

        String changeComment = "";
        String isSelected = "true";

        // Paths equal to the hardlink directory, ignoring case for the Windows form, take its
        // exact spelling so later prefix tests on it match. Example: c:\rfa becomes C:\RFA when
        // that is the configured value.
        if(displayFilePath.equalsIgnoreCase(userHardlinkDirectory))
        {
            displayFilePath = userHardlinkDirectory;
        }

        if(displayFilePath.equals(userUnixHardlinkDirectory))
        {
            displayFilePath = userUnixHardlinkDirectory;
        }

        if(originalFilePath.equalsIgnoreCase(userHardlinkDirectory))
        {
            originalFilePath = userHardlinkDirectory;
        }

        if(originalFilePath.equals(userUnixHardlinkDirectory))
        {
            originalFilePath = userUnixHardlinkDirectory;
        }
        if(null == newObjectBOWS)
        {
            StringList newBusObjSelectList = getNewBusSelectionList(context);
            newObjectBOWS = (BusinessObjectWithSelect)(BusinessObject.getSelectBusinessObjectData
                    (context,  new String[]{objectID}, newBusObjSelectList)).elementAt(0);
        }

        String objId = newObjectBOWS.getSelectData("id");
        String newMatrixType = newObjectBOWS.getSelectData("type");
        String newMatrixName = newObjectBOWS.getSelectData("name");
        String newMatrixVersion = newObjectBOWS.getSelectData("revision");
        String  newOwner = newObjectBOWS.getSelectData("owner");
        String newDesign = newMatrixType;
        String newRevStringForMinorRev  = util.getRevisionStringForMinorRev(newMatrixVersion);
        String newVerStringForMinorRev = "-";
        String newDesignState = "";
        String title ="";
        // For a version, design type, state, owner and title are read on its design through
        // SELECT_ON_MAJOR.
        if(!util.isMajorObject(context, objId))
        {
            newDesign  = newObjectBOWS.getSelectData(SELECT_ON_MAJOR + "type");
            newVerStringForMinorRev = util.getVersionStringForMinorRev(newMatrixVersion);
            newDesignState = newObjectBOWS.getSelectData(SELECT_ON_MAJOR + "current.name");
            newOwner = newObjectBOWS.getSelectData(SELECT_ON_MAJOR + "owner");
            title = newObjectBOWS.getSelectData(SELECT_ON_MAJOR + ATTR_TITLE);
        }
        else
        {
            newDesignState = newObjectBOWS.getSelectData("current.name");
            newOwner = newObjectBOWS.getSelectData("owner");
            title = newObjectBOWS.getSelectData(ATTR_TITLE);
        }

        newObjectCAD_Type = newObjectBOWS.getSelectData(ATTR_CAD_TYPE);

        changeComment = newObjectBOWS.getSelectData(ATTR_CHECKIN_COMMENT);

        // Collects UniqueFamilyKey. Instance-like objects below point the row at the top-level
        // family, are unselected, get FamilyID and a key cadType|familyName, and InstanceHasFile
        // true when a file name was given.
        StringBuffer buffer = new StringBuffer();

        //If the New Object's attribute type value is Part_Instance like then find its parent type value Part_Family.
        if(globalConfigObject.isTypeOfClass(newObjectCAD_Type, "TYPE_INSTANCE_LIKE"))
        {
            boolean checkPartFactory = false;
            //If integration is Inventor , only then need to handle this part.
            if(integrationName.equalsIgnoreCase("Inventor"))
            {
                checkPartFactory = true;
            }

            //Getting the top level family like object on which the operation is to be performed.
            String familyLikeObjectId = serverGeneralUtil.getTopLevelFamilyObjectForInstance(context,objectID);


            isSelected = "false";
            BusinessObject newFamilyLikeBO = new BusinessObject(familyLikeObjectId);
            newFamilyLikeBO.open(context);
            String cadType = util.getCADTypeForBO(context, newFamilyLikeBO);
            String partFamilyName = newFamilyLikeBO.getName();
            boolean hasFile = false;

            // From here objId is the family id, used for the rapid access values; the ID column
            // still gets objectID.
            objId = familyLikeObjectId;

            // Correcting the paths for the top level family like object
            if(fileName.equals("") && checkPartFactory)
            {
                // When the instance has no file its paths are corrected for the family, for the
                // integration named in the check only.
                originalFilePath = serverGeneralUtil.correctFilePathForPartFactory(context,
                        cadType, partFamilyName,objId,originalFilePath,fileSeparator );

                displayFilePath = serverGeneralUtil.correctFilePathForPartFactory(context,
                        cadType, partFamilyName,objId,displayFilePath,fileSeparator );
            }
            // Without an instance file the family's files of its first format are used. fileName
            // is empty here, so the loop joins the names with "|": files x.prt and y.prt give
            // x.prt|y.prt.
            if(fileName.equals(""))
            {
                Hashtable fileFormatMap = serverGeneralUtil.getFilesAndFormats(context, newFamilyLikeBO);
                Enumeration enumeration = fileFormatMap.keys();

                if(enumeration.hasMoreElements())
                {
                    format = (String)enumeration.nextElement();
                    Vector fileList = (Vector)fileFormatMap.get(format);
                    StringBuffer fileBuffer = new StringBuffer();
                    for(int i=0; i<fileList.size(); i++)
                    {
                        if(!fileBuffer.toString().equals(""))
                            fileBuffer.append(fileName).append("|");
                        fileBuffer.append(fileName).append(
                                (String)fileList.elementAt(i));
                    }
                    fileName = fileBuffer.toString();

                }
            }
            else
            {
                hasFile = true;
            }
            newFamilyLikeBO.close(context);

            // Adding the attribute familyID
            values.put("FamilyID", familyLikeObjectId);
            buffer.append(cadType);
            buffer.append("|");
            buffer.append(partFamilyName);

            values.put("UniqueFamilyKey", buffer.toString());

            // To check whether the instance had file or not.
            if(hasFile)
            {
                // Adding the attribute instanceHasFile
                values.put("InstanceHasFile", "true");
            }

        }
        // Family-like objects key themselves as cadType|name.
        if(globalConfigObject.isTypeOfClass(newObjectCAD_Type,"TYPE_FAMILY_LIKE"))
        {
            buffer.append(newObjectCAD_Type);
            buffer.append("|");
            buffer.append(newMatrixName);
            values.put("UniqueFamilyKey", buffer.toString());
        }

        // calling method for rapid file access.
        setRapidFileAccessValuesData(values, objId, fileName, format, displayFilePath);

        // Picking the file separator from the format of the path.
        if(autoRFAUpdate){
            // In the automatic update mode the separator follows the path: no "/" picks a
            // backslash, no backslash picks "/"; a path with neither ends on "/", one with both
            // keeps the current value. The field keeps the new value for later rows.
            if(displayFilePath.indexOf('/') == -1)
                fileSeparator = "\\";
            if(displayFilePath.indexOf('\\')== -1)
                fileSeparator = "/";
        }

        String downloadedPath = downloadPath;

        // Example: download path C:\a and file x.prt give C:\a\x.prt with a backslash separator;
        // an empty download path stays empty.
        if(!downloadedPath.equals(""))
        {
            StringBuffer buf = new StringBuffer();
            buf.append(downloadedPath)
               .append(fileSeparator)
               .append(fileName);
            downloadedPath = buf.toString();
        }

        String FileRenameOnClientRequired = "false";
        // When renaming is done on the client, a set RenamedFrom attribute asks the client to
        // rename the file.
        if(!globalConfigObject.isFileRenameOnServerSide())
        {
            String isRenamedAttribVal = newObjectBOWS.getSelectData(ATTR_RENAMED_FROM);

            if(isRenamedAttribVal!=null && !isRenamedAttribVal.equals(""))
            {
                FileRenameOnClientRequired = "true";
            }
        }

        // The display path uses the directory's alias, the full path uses the directory; both end
        // with the current file name when the file was renamed. Example: C:\w with alias Work and
        // file a.prt give Work\a.prt and C:\w\a.prt.
        String displayableDirectoryPath = displayFilePath;
        if(this.directoryAliasMapForInteg != null &&
                directoryAliasMapForInteg.containsKey(displayFilePath)){
            displayableDirectoryPath = (String)directoryAliasMapForInteg.get(displayFilePath);
        }

        StringBuffer pathBuffer = new StringBuffer();
        pathBuffer.append(displayableDirectoryPath).append(fileSeparator);

        StringBuffer orgPathBuffer = new StringBuffer();
        orgPathBuffer.append(displayFilePath).append(fileSeparator);

        if(oldFileNewFileTable.containsKey(fileName))
        {
            String newFileName = (String)oldFileNewFileTable.get(fileName);
            orgPathBuffer.append(newFileName);
            pathBuffer.append(newFileName);
        }
        else
        {
            orgPathBuffer.append(fileName);
            pathBuffer.append(fileName);
        }


        String fileNameWithPath = orgPathBuffer.toString();
        String fileDisplayThreePath = pathBuffer.toString();

        // Adding the attribute ID.
        values.put("ID", objectID);
        // Adding the attribute MatrixType.
        values.put("MatrixType", newMatrixType);
        // Adding the attribute Name.
        values.put("Name", newMatrixName);
        // Adding the attribute MatrixVersion.
        values.put("MatrixVersion", newMatrixVersion);
        // Adding the attribute Design.
        values.put("Design", newDesign);
        // Adding the attribute New_Revision.
        values.put("NewRevision", newRevStringForMinorRev);
        values.put("NewVersion", newVerStringForMinorRev);
        values.put("Owner",newOwner);
        values.put("Format", format);
        values.put("FileName", fileName);
        values.put("OriginalFilePath", originalFilePath);
        values.put("FileNameWithPath", fileNameWithPath);
        values.put("FileNameDisplayPath", fileDisplayThreePath);
        values.put("DownloadedPath",downloadedPath);
        values.put("Selected", isSelected);
        values.put("NewState", newDesignState);
        values.put("CADType", newObjectCAD_Type);
        values.put("FileRenameOnClientRequired", FileRenameOnClientRequired);
        values.put("Revision",newRevStringForMinorRev);
        values.put("Version",newVerStringForMinorRev);
        values.put("Title",title);

        // Subclass hook on the finished values.
        setObjectValuesDataExtended(newObjectBOWS,values);

        return changeComment;
    }

    /**
     * Extension point for subclasses to add values from the selected data; empty here.
     */
    public void setObjectValuesDataExtended(BusinessObjectWithSelect newObjectBOWS, Hashtable values) {
        
    }

    /**
     * Stores the custom view data of the default table for this object.
     */
    private void setConfigUIValuesData(Context context, Hashtable values, String objectID) throws Exception
    {
        values.put("CustomTable", configUIUtil.getCustomViewData(
                objectID,"", defaultCustomTable, context));
    }

    /**
     * LocalCheckout is false only when rapid access is on and the path is under the hardlink
     * directory; every other row is marked for local checkout.
     */
    private void setRapidFileAccessValuesData(Hashtable values, String objectId,
            String fileName, String format, String filePath) throws Exception
    {
        if(isRapidFileAccessEnabled && filePath.startsWith(userHardlinkDirectory))
        {
                  values.put("LocalCheckout", "false");
        }
        else
        {
            values.put("LocalCheckout", "true");
        }

    }

    /**
     * Collects the CAD objects sent in the request as keyed rows and returns their server
     * comparison input. Instance-like nodes are held back until all family-like nodes are indexed
     * by cadid, so each instance can be named through its family. With no CAD list both
     * collections stay null and getCurrentObjectListForRefresh reads the working set instead.
     */
    private String getSelectedObjectListForRefresh(Context context)
     {
          Vector toRefreshObjVector = null;
          HashMap oldNewMap = null;
          Enumeration cadNodes = getCADListElements();
          if(cadNodes != null)
          {
              toRefreshObjVector = new Vector();
              oldNewMap = new HashMap();
              unrecognised = new Vector();
              Vector instanceLikeNodeVector = new Vector();

              Hashtable familyLikeNodeTable = new Hashtable();
              while(cadNodes.hasMoreElements())
              {
                  IEFXmlNode nodeImpl = (IEFXmlNode)cadNodes.nextElement();
                  String cadObjectType = nodeImpl.getAttribute("type");

                  if(globalConfigObject.isTypeOfClass(cadObjectType,
                          "TYPE_INSTANCE_LIKE"))
                  {
                      instanceLikeNodeVector.addElement(nodeImpl);
                  }
                  else
                  {
                      if(globalConfigObject.isTypeOfClass(cadObjectType,
                              "TYPE_FAMILY_LIKE"))
                      {
                          familyLikeNodeTable.put(nodeImpl.getAttribute("cadid"), nodeImpl);
                      }
                      prepareChoiceFromCADNode(context, nodeImpl, null, toRefreshObjVector, oldNewMap);
                  }
              }

              // Instance like nodes are handled after their family like nodes are known
              for(int i=0; i<instanceLikeNodeVector.size(); i++)
              {
                  IEFXmlNode node = (IEFXmlNode)instanceLikeNodeVector.elementAt(i);
                  // The instance's familyid is matched to a family node's cadid; with no match the
                  // instance is handled without a family.
                  String familyLikeId = node.getAttribute("familyid");
                  IEFXmlNode familyLikeNode = null;
                  if(familyLikeId != null)
                      familyLikeNode =  (IEFXmlNode) familyLikeNodeTable.get(familyLikeId);
                  prepareChoiceFromCADNode(context, node, familyLikeNode, toRefreshObjVector, oldNewMap);
              }
          }
          return getCurrentObjectListForRefresh(context, toRefreshObjVector, oldNewMap);
     }

    /**
     * Resolves one CAD node to a business object and records it. When the node carries a bus type,
     * name and revision, or a bus id, that object is used; otherwise the working set is searched
     * by name, first with the flag true, then false. A found object adds its working-set key to
     * the input list and its id to oldNewMap; a node with no object goes to unrecognised. Errors
     * are logged so other nodes still go through.
     */
    private void prepareChoiceFromCADNode(Context context, IEFXmlNode nodeImpl, IEFXmlNode familyNode, Vector toRefreshObjVector, HashMap oldNewMap) {
        try
        {
            // Getting the Object properties which are used to search.

            String objectName = nodeImpl.getAttribute("name");
            String objectType = nodeImpl.getAttribute("type");
            String objectFileName   = MCADUtil.getFileNameFromCadObjectNode(nodeImpl);
            String objectDirName  = MCADUtil.getDirNameFromCadObjectNode(nodeImpl);
            String objectDirAlias   = nodeImpl.getAttribute("diralias");
            String objectBusObjType = nodeImpl.getAttribute("bustype");
            String objectBusObjName = nodeImpl.getAttribute("busname");
            String objectBusObjRevision = nodeImpl.getAttribute("busrevision");
            String objectBusObjID = nodeImpl.getAttribute("busid");

            // Instance names are built from the family name, so the lookups find the instance
            // under its full name.
            if(familyNode != null && globalConfigObject.isTypeOfClass(objectType,
                    "TYPE_INSTANCE_LIKE"))
            {
                String familyName = familyNode.getAttribute("name");
                objectName = serverGeneralUtil.getNameForInstance(familyName, objectName);
                if(objectBusObjName != null && !"".equalsIgnoreCase(objectBusObjName))
                    objectBusObjName = serverGeneralUtil.getNameForInstance(familyName, objectBusObjName);
            }


            BusinessObject boOfCADObject = null;
            MCADSessionDataManager sessionDataManager =
                new MCADSessionDataManager(context,this.integSessionData,
                        this.integrationName);
            // Searching the bus object in the working set
            String workingSetBOkey = "";

            // && binds tighter than ||, so this reads: a full non-empty type, name and revision,
            // or a non-empty bus id.
            if((objectBusObjType != null && objectBusObjName != null && objectBusObjRevision != null
                && !objectBusObjType.equals("") && !objectBusObjName.equals(""))
                && !objectBusObjRevision.equals("") || (objectBusObjID != null && !objectBusObjID.equals("") ))
            {
                boOfCADObject = serverGeneralUtil.getBusinessObjectForAutoRecognition(context,
                           objectBusObjType, objectBusObjName, objectBusObjRevision, objectBusObjID);
            }
            else
            {
                boOfCADObject = sessionDataManager.identifyBusinessObjectWithName(context,
                        objectType, objectName, objectDirName, objectFileName,
                        integSessionData.getSessionData(),true);

                // Searching the bus object in the working set using the session data.
                if( boOfCADObject  == null )
                {
                    boOfCADObject = sessionDataManager.identifyBusinessObjectWithName(context,
                                objectType, objectName, objectDirName, objectFileName,
                                integSessionData.getSessionData(),false);
                }
            }


            if(boOfCADObject  != null)
            {
                // The key has nine fields,
                // type|name|revision|fileName|hashCode|dirAlias|objectId|format|stamp; it is empty
                // when getObjKey failed, and then nothing is added below.
                workingSetBOkey = getObjKey(context, boOfCADObject, objectName,
                        objectDirName, objectFileName, objectDirAlias, sessionDataManager);
            }

            if(boOfCADObject == null || boOfCADObject.equals(""))
            {
                StringBuffer unrecognised1 = new StringBuffer();
                unrecognised1.append(objectType);
                unrecognised1.append("|");
                unrecognised1.append(objectName);
                unrecognised1.append("|");
                unrecognised1.append(objectFileName);
                unrecognised1.append("|");
                unrecognised1.append(objectDirName);
                unrecognised.addElement(unrecognised1.toString());
            }

            if(!workingSetBOkey.equals(""))
            {
                //Adding to get Objects from the Selection
                toRefreshObjVector.addElement( workingSetBOkey );

                Enumeration e = MCADUtil.getTokensFromString(workingSetBOkey, "|");
                if(e.hasMoreElements())
                {
                    String type = (String) e.nextElement();
                    String name = (String) e.nextElement();
                    String revision = (String) e.nextElement();
                    String fileName = (String) e.nextElement();
                    String hashCode = (String) e.nextElement();
                    String dirName = (String) e.nextElement();
                    String oldObjId = (String) e.nextElement();
                    String objectIdFromWorkingSet;

                    // With a working-set id the object is reopened; if its name no longer matches,
                    // it was renamed and its current type, name and revision are used for the
                    // lookup key.
                    if(null != oldObjId && !"".equals(oldObjId))
                    {
                        BusinessObject busObject = new BusinessObject(oldObjId);
                        busObject.open(context);
                        String objName = busObject.getName();
                        objectIdFromWorkingSet = sessionDataManager.getObjectIdFromWorkingSet(type, name,
                                dirName, fileName);
                        // The object was renamed, so take its current type, name and revision
                        if(!objName.equalsIgnoreCase(name))
                        {
                            type = busObject.getTypeName();
                            name = busObject.getName();
                            revision = busObject.getRevision();
                        }
                        busObject.close(context);
                    }
                    else
                    {
                        objectIdFromWorkingSet = boOfCADObject.getObjectId(context);
                        type = boOfCADObject.getTypeName();
                        name = boOfCADObject.getName();
                        revision = boOfCADObject.getRevision();
                    }

                    // Array keys compare by identity, so every put adds an entry; only the values,
                    // the ids to fetch, are read later.
                    oldNewMap.put(new String[]{type, name, revision}, objectIdFromWorkingSet);
                }
            }

        } catch (Exception eex) {

            logger.log("[IEFRefreshPageCreator:prepareChoiceFromCADNode] ERROR: "+eex.getMessage(), MCADLogger.ERROR);
            logger.printStackTrace(eex);
        }
    }

    /**
     * Builds the nine-field working-set key for a found object from its type and revision and the
     * working set's hash code, id, format and modification stamp. If renaming is done on the
     * client and RenamedFrom is set, the old file name from the local configuration is used for
     * the lookups and recorded in oldFileNewFileTable. On any error it logs and returns an empty
     * string, which the caller skips.
     */
    private String getObjKey(Context context, BusinessObject boOfCADObject,
            String objectName, String objectDirName, String objectFileName,
            String objectDirAlias, MCADSessionDataManager sessionDataManager) throws MCADException
    {
        String workingSetObjectEntry = "";
        //Object details from working set information
        String wSetMstrObjectName = "";
        String originalName = objectFileName;

        try
        {
            String type = boOfCADObject.getTypeName();
            String revision = boOfCADObject.getRevision();
            if(!globalConfigObject.isFileRenameOnServerSide())
            {
                String isRenamedAttribVal  = boOfCADObject.getAttributeValues(context,
                        MCADMxUtil.getActualNameForAEFData(context,"attribute_RenamedFrom"))
                        .getValue();

                if(isRenamedAttribVal!=null && !isRenamedAttribVal.equals(""))
                {
                    wSetMstrObjectName = localConfigObject.getOldFileNameForRenamedObject(type,objectName);
                }

                if(wSetMstrObjectName!=null && !wSetMstrObjectName.equals(""))
                {
                    objectFileName = wSetMstrObjectName;
                    oldFileNewFileTable.put(wSetMstrObjectName, originalName);
                }
            }

            //Get all the information from working set
            String[] hashString_timeStampDetail = sessionDataManager.getHashcodeAndmodificationstampFromWorkingSet(type, objectName, objectDirName,
                    objectFileName);
            String objectId = sessionDataManager.getObjectIdFromWorkingSet(type,objectName,objectDirName,objectFileName);
            String format = sessionDataManager.getFormatFromWorkingSet(type, objectName,
                  objectDirName, objectFileName);
            String hashCode = "";
            String timeStampDetail = "";

            // A missing directory alias falls back to the directory name.
            if( objectDirAlias == null || objectDirAlias.trim().equals("") )
            {
                objectDirAlias = objectDirName;
            }
            // Element 0 is the hash code and element 1 the modification stamp; either missing
            // leaves that field empty.
            if(hashString_timeStampDetail != null && hashString_timeStampDetail[0] != null)
                hashCode = hashString_timeStampDetail[0];

            if(hashString_timeStampDetail != null && hashString_timeStampDetail[1] != null)
                timeStampDetail = hashString_timeStampDetail[1];

            StringBuffer objectKey1 = new StringBuffer();
            objectKey1.append(type);
            objectKey1.append("|");
            objectKey1.append(objectName);
            objectKey1.append("|");
            objectKey1.append(revision);
            objectKey1.append("|");
            objectKey1.append(objectFileName);
            objectKey1.append("|");
            objectKey1.append(hashCode);
            objectKey1.append("|");
            objectKey1.append(objectDirAlias);
            objectKey1.append("|");
            objectKey1.append(objectId);
            objectKey1.append("|");
            objectKey1.append(format);
            objectKey1.append("|");
            objectKey1.append(timeStampDetail);
            workingSetObjectEntry = objectKey1.toString();

        }
        catch(Exception e){
            logger.log("[IEFRefreshPageCreator:getObjKey] ERROR: "+e.getMessage(), MCADLogger.ERROR);
            logger.printStackTrace(e);
        }
        return workingSetObjectEntry;
    }

     /**
      * Turns the keyed rows into server comparison input. Objects are fetched by id in one select
      * and indexed two ways; each row is matched by type|name|revision, then by the corresponding
      * type, then by type|revision|id, and rows still unmatched are fetched by type, name and
      * revision in a second call. Each match writes a row through storeObjectDetailsForRefresh.
      * Errors of one row are ignored; others are logged and the rows built so far are returned.
      */
     private String getCurrentObjectListForRefresh(Context context, Vector toRefreshObjVector, HashMap oldNewMap)
     {
          StringBuffer outputString = new StringBuffer();
          try
          {
              // Without CAD input, the full choice list is taken from the working set.
              if(toRefreshObjVector == null)
              {
                  toRefreshObjVector = new Vector();
                  oldNewMap = getChoiceListFromWorkingSet(context, toRefreshObjVector);
              }
              StringList newBusObjSelectList = this.getBusSelectionList(context);
              try
              {
                  // A failed bulk fetch is ignored; both tables already exist, so lookups miss and
                  // fall through to the TNR fetch.
                  Collection nodesToBeCompared = oldNewMap.values();
                  String[] nodesToBeComparedArray = new String[nodesToBeCompared.size()];
                  nodesToBeCompared.toArray(nodesToBeComparedArray);
                  tnrObjectInfoTable = new Hashtable();
                  typeRevIdObjectInfoTable = new Hashtable();
                  getTNRObjectInfo(context, nodesToBeComparedArray, tnrObjectInfoTable,
                          typeRevIdObjectInfoTable, newBusObjSelectList);
              }
              catch(Exception e){
                   //Do Nothing
              }

              int missedCount = 0;
              Vector tnrInput = new Vector();
              HashMap compMapping = new HashMap();
              for (int j=0; j<toRefreshObjVector.size(); j++)
              {
                  String modifiedInputString = (String)toRefreshObjVector.elementAt(j);
                  Enumeration modifiedStringTokenizer = MCADUtil.getTokensFromString(modifiedInputString,
                          "|");
                  String type = (String) modifiedStringTokenizer.nextElement();
                  String name = (String) modifiedStringTokenizer.nextElement();
                  String revision = (String) modifiedStringTokenizer.nextElement();
                  String fileName = (String) modifiedStringTokenizer.nextElement();
                  String hashCode = (String) modifiedStringTokenizer.nextElement();
                  String dirName = (String) modifiedStringTokenizer.nextElement();
                  String oldObjId = (String) modifiedStringTokenizer.nextElement();
                  String format = (String) modifiedStringTokenizer.nextElement();

                  try
                  {
                      StringBuffer objectKey2 = new StringBuffer();
                      objectKey2.append(type);
                      objectKey2.append("|");
                      objectKey2.append(name);
                      objectKey2.append("|");
                      objectKey2.append(revision);

                      // Type|revision|id finds an object whose name changed; only this route
                      // passes checkForFile true.
                      StringBuffer resultKey = new StringBuffer();
                      resultKey.append(type);
                      resultKey.append("|");
                      resultKey.append(revision);
                      resultKey.append("|");
                      resultKey.append(oldObjId);

                      BusinessObjectWithSelect newObjectInfoBOWS = (BusinessObjectWithSelect)tnrObjectInfoTable.get(objectKey2.toString());
                      // The working set pairs a design's type with its version's revision, so a version is found under the corresponding type.
                      if(null == newObjectInfoBOWS)
                          newObjectInfoBOWS = (BusinessObjectWithSelect)tnrObjectInfoTable.get(globalConfigObject.getCorrespondingType(type) + "|" + name + "|" + revision);

                      if(null != newObjectInfoBOWS)
                          storeObjectDetailsForRefresh(context, modifiedInputString , outputString,
                                  newObjectInfoBOWS, false);
                      else
                      {
                          newObjectInfoBOWS = (BusinessObjectWithSelect)typeRevIdObjectInfoTable.get(resultKey.toString());
                          if(null != newObjectInfoBOWS)
                              storeObjectDetailsForRefresh(context, modifiedInputString , outputString,
                                      newObjectInfoBOWS, true);
                          else
                          {
                              // Rows not found either way are kept for a TNR fetch; compMapping
                              // ties the type|name|revision key back to the row.
                              missedCount++;
                              String key[] = new String[3];
                              key[0] = type;
                              key[1] = name;
                              key[2] = revision;

                              tnrInput.add(key);
                              compMapping.put(objectKey2.toString(), modifiedInputString);
                          }
                      }
                  }catch(Exception e){
                  }
              }

              // Objects not found by id are looked up by type, name and revision
              if(tnrInput.size() > 0)
              {
                  // Results are matched back through compMapping; a key with no row is skipped.
                  Hashtable compariosoTable = util.getTNRObjectInfo(context, tnrInput, newBusObjSelectList);
                  if(compariosoTable!=null && compariosoTable.size()>0)
                  {
                      Enumeration comparisonEnum = compariosoTable.keys();
                      while(comparisonEnum.hasMoreElements())
                      {
                          String objKey1 = (String) comparisonEnum.nextElement();
                          BusinessObjectWithSelect busObjSelect = (BusinessObjectWithSelect)compariosoTable.get(objKey1);
                          if(null != busObjSelect)
                          {
                              String modifiedInputString1 = (String)compMapping.get(objKey1);
                              if(null != modifiedInputString1)
                                  storeObjectDetailsForRefresh(context, modifiedInputString1, outputString,
                                          busObjSelect, false);
                          }
                      }
                  }
              }

              logger.logDebug("[IEFRefreshPageCreator.getCurrentObjectListForRefresh] Missed Count: " + String.valueOf(missedCount));

      } catch (Exception eex) {
           logger.log("[IEFRefreshPageCreator:getCurrentObjectListForRefresh] ERROR: "+eex.getMessage(), MCADLogger.ERROR);
           logger.printStackTrace(eex);
      }
      return outputString.toString();
   }

/**
 * Fetches the listed ids in one select and indexes each result under type|name|revision and
 * type|revision|id in the given tables. A failure leaves the tables as they were filled up to that
 * point.
 */
private void getTNRObjectInfo(Context context, String[] nodesToBeCompared,
		Hashtable tnrObjectInfoTable1, Hashtable typeRevIdObjectInfoTable1,StringList newBusObjSelectList){
		BusinessObjectWithSelectList olderChildBOWSs = new BusinessObjectWithSelectList();
		try
		{
		    olderChildBOWSs = BusinessObject.getSelectBusinessObjectData(
		                context,nodesToBeCompared ,newBusObjSelectList);
		     for(int k=0;k<olderChildBOWSs.size();k++){
		    	 BusinessObjectWithSelect curBOWS  = (BusinessObjectWithSelect)olderChildBOWSs.elementAt(k);
		    	 String curObjId = curBOWS.getSelectData("id");
		    	 String curObjType = curBOWS.getSelectData("type");
		    	 String curObjName = curBOWS.getSelectData("name");
		    	 String curObjRevision = curBOWS.getSelectData("revision");

		    	 StringBuffer curBuffer = new StringBuffer();
		    	 curBuffer.append(curObjType);
		    	 curBuffer.append("|");
		    	 curBuffer.append(curObjName);
		    	 curBuffer.append("|");
		    	 curBuffer.append(curObjRevision);


		    	 StringBuffer resultKey = new StringBuffer();
		    	 resultKey.append(curObjType);
		    	 resultKey.append("|");
		    	 resultKey.append(curObjRevision);
		    	 resultKey.append("|");
		    	 resultKey.append(curObjId);

		    	 tnrObjectInfoTable1.put(curBuffer.toString(),curBOWS);
		    	 typeRevIdObjectInfoTable1.put(resultKey.toString(), curBOWS);
		     }
		 }
		catch(Exception e){}

}

     /**
      * Writes the comparison input row for one working-set row matched to server data. It rebuilds
      * the working-set info as type@name@revision@file@dir, with the current name of a file
      * renamed on the client, and only types of this integration get a row. For an object found by
      * id after a rename, when renaming happens on the server, the file name is taken from the old
      * object's files in the row's format, or its design's. The input revision is adjusted for
      * finalized designs before writing.
      */
     private void storeObjectDetailsForRefresh(Context context, String modifiedInputString,
             StringBuffer outputString, BusinessObjectWithSelect newObjectInfoBOWS,
             boolean checkForFile)
    {
        Enumeration modifiedStringTokenizer = MCADUtil.getTokensFromString(modifiedInputString,
            "|");
        String type = (String) modifiedStringTokenizer.nextElement();
        String name = (String) modifiedStringTokenizer.nextElement();
        String revision = (String) modifiedStringTokenizer.nextElement();
        String fileName = (String) modifiedStringTokenizer.nextElement();
        String hashCode = (String) modifiedStringTokenizer.nextElement();
        String dirName = (String) modifiedStringTokenizer.nextElement();
        String oldObjId = (String) modifiedStringTokenizer.nextElement();
        String format = (String) modifiedStringTokenizer.nextElement();
        String modificationStamp = (String) modifiedStringTokenizer.nextElement();

        StringBuffer objectKey1 = new StringBuffer();
        objectKey1.append(type);
        objectKey1.append("@");
        objectKey1.append(name);
        objectKey1.append("@");
        objectKey1.append(revision);
        objectKey1.append("@");
        if(oldFileNewFileTable.containsKey(fileName))
            objectKey1.append((String)oldFileNewFileTable.get(fileName));
        else
            objectKey1.append(fileName);
        objectKey1.append("@");
        objectKey1.append(dirName);
        String workingsetObjinfo = objectKey1.toString();

        String oldRevision  = revision;
        // Getting the actual name using id selection.
        String objId = newObjectInfoBOWS.getSelectData("id");
        String matrixType = newObjectInfoBOWS.getSelectData("type");
        String matrixName = newObjectInfoBOWS.getSelectData("name");

        if(this.isCurrentIntegrationType(context, matrixType))
        {
            String oldObjectType = null;
            String oldObjectCADType = null;

            // The type and CAD type that pick the working-set format are read on the design when
            // the object is a version.
            if(util.isMajorObject(context, objId))
            {
                oldObjectType = matrixType;
                oldObjectCADType = newObjectInfoBOWS.getSelectData(ATTR_CAD_TYPE);
            }
            else
            {
                oldObjectType  = newObjectInfoBOWS.getSelectData(SELECT_ON_MAJOR +"type");
                oldObjectCADType = newObjectInfoBOWS.getSelectData(SELECT_ON_MAJOR +ATTR_CAD_TYPE);
            }

            // For objects found by type, revision and id, the renamed object's file name is taken from the server.
            if(checkForFile && this.globalConfigObject.isFileRenameOnServerSide())
            {
                FileList fileList = null;
                BusinessObject busObj = null;
                try
                {
                    busObj	 = new BusinessObject(oldObjId);
                    busObj.open(context);
                    fileList = busObj.getFiles(context, format);
                    busObj.close(context);
                    // Only a changed name replaces the row's name and file; with no file on the
                    // old object, the design's first file of the format is used. Errors here are
                    // ignored and the row keeps its own values.
                    if(!matrixName.equalsIgnoreCase(name))
                    {
                        name = matrixName;
                        if(fileList !=null && fileList.size()>0)
                            fileName = ((File)fileList.firstElement()).getName();
                        else{
                            // Taking the file name from the major object.
                            String oldFileObjIdTemp;

                            if(util.isMajorObject(context, objId))
                                oldFileObjIdTemp = oldObjId;
                            else
                                oldFileObjIdTemp = newObjectInfoBOWS.getSelectData(SELECT_ON_MAJOR +"id");
                            busObj = new BusinessObject(oldFileObjIdTemp);
                            busObj.open(context);
                            fileList = busObj.getFiles(context, format);
                            if(fileList !=null && fileList.size()>0)
                                fileName = ((File)fileList.firstElement()).getName();

                            busObj.close(context);
                        }
                    }
                }
                catch(Exception e)
                {
                }
            }

            String wsformat = globalConfigObject.getFormatsForType(oldObjectType, oldObjectCADType);

            // For a version of a finalized design the design's revision becomes the input
            // revision.
            oldRevision  = getInputRevForComparision(context,objId, revision, wsformat, newObjectInfoBOWS);


            getObjectDetailsString(context,outputString, objId, type,
                     name, revision, fileName, hashCode, dirName, wsformat, oldRevision,  workingsetObjinfo, modificationStamp);
        }
    }

    /**
     * Selectables for the comparison: the object and its design, the last revision and its active
     * version on both, the last revision's policy, current state and state list, the message
     * digest, the Finalized link and the IsFinalized flag on VersionOf.
     */
    private StringList getBusSelectionList(Context context)
    {
         StringList newBusObjSelectList = new StringList();
         try
         {
             newBusObjSelectList.addElement("id");
             newBusObjSelectList.addElement("type");
             newBusObjSelectList.addElement("name");
             newBusObjSelectList.addElement("revision");
             newBusObjSelectList.addElement("owner");
             newBusObjSelectList.addElement(ATTR_CAD_TYPE);
             newBusObjSelectList.addElement(ATTR_TITLE);
             newBusObjSelectList.addElement(SELECT_ON_MAJOR + "type");
             newBusObjSelectList.addElement(SELECT_ON_MAJOR + "revision");
             newBusObjSelectList.addElement(SELECT_ON_MAJOR + ATTR_CAD_TYPE);
             newBusObjSelectList.addElement(SELECT_ON_MAJOR + "last." + SELECT_ON_ACTIVE_MINOR + "id");
             newBusObjSelectList.addElement(SELECT_ON_MAJOR + "last." + SELECT_ON_ACTIVE_MINOR + "type");
             newBusObjSelectList.addElement(SELECT_ON_MAJOR + "last." + SELECT_ON_ACTIVE_MINOR + "revision");

             newBusObjSelectList.addElement(SELECT_ON_MAJOR + "last.policy");
             newBusObjSelectList.addElement(SELECT_ON_MAJOR + "last.current");
             newBusObjSelectList.addElement(SELECT_ON_MAJOR + "last.id");
             newBusObjSelectList.addElement(SELECT_ON_MAJOR + "last.type");
             newBusObjSelectList.addElement(SELECT_ON_MAJOR + "last.state");

             newBusObjSelectList.addElement("last."+ SELECT_ON_ACTIVE_MINOR + "id");
             newBusObjSelectList.addElement("last." + SELECT_ON_ACTIVE_MINOR + "type");
             newBusObjSelectList.addElement("last." + SELECT_ON_ACTIVE_MINOR + "revision");
             newBusObjSelectList.addElement("last.policy");
             newBusObjSelectList.addElement("last.current");
             newBusObjSelectList.addElement("last.id");
             newBusObjSelectList.addElement("last.type");
             newBusObjSelectList.addElement("last.revision");
             newBusObjSelectList.addElement("last.state");
             newBusObjSelectList.addElement(ATTR_MESSAGE_DIGEST);
             newBusObjSelectList.addElement(SELECT_ON_MAJOR  +"id");
             newBusObjSelectList.addElement(SELECT_ON_MAJOR  +"last.revision");
             newBusObjSelectList.addElement(SELECT_ON_FINALIZED+"id");
             newBusObjSelectList.addElement(SELECT_ON_VERSION_OF_REL  + ATTR_IS_FINALIZED);

         }
         catch(Exception e)
         {

         }
         return newBusObjSelectList;
    }

    /**
     * Extension point for subclasses; empty here.
     */
    protected void getBusSelectionListExtended(Context context,
            StringList newBusObjSelectList) {

    }

    /**
     * Returns the revision to compare the working set against. For a version it returns its
     * design's revision when the design is finalized, either because the Finalized relationship
     * points to the design or because IsFinalized on VersionOf is true, compared without case;
     * otherwise, and for a design, the given revision. Example: version A.3 of a finalized design
     * A returns A.
     */
    private String getInputRevForComparision(Context context, String objId,
            String  oldRevision, String wsformat, BusinessObjectWithSelect newObjectInfoBOWS)
    {
        if(!util.isMajorObject(context, objId))
        {
            String majorId = newObjectInfoBOWS.getSelectData(SELECT_ON_MAJOR  +"id");
            String secObjectType = newObjectInfoBOWS.getSelectData(SELECT_ON_MAJOR  +"type");
            String secObjectCADType = newObjectInfoBOWS.getSelectData(SELECT_ON_MAJOR +ATTR_CAD_TYPE);
            globalConfigObject.getFormatsForType(secObjectType,secObjectCADType);

            String finalizedRelId = newObjectInfoBOWS.getSelectData(SELECT_ON_VERSION_OF_REL + ATTR_IS_FINALIZED);
            String finalizedObjId = newObjectInfoBOWS.getSelectData(SELECT_ON_FINALIZED+"id");
            // A finalized major object is compared by its own revision
            if((finalizedObjId!=null && majorId.equals(finalizedObjId)) || (finalizedRelId!=null && finalizedRelId.equalsIgnoreCase("true")))
                oldRevision  = newObjectInfoBOWS.getSelectData(SELECT_ON_MAJOR  +"revision");
        }
        return oldRevision;
    }

    /**
     * Walks every revision of the design, opening each to read its locker, and stops at the first
     * one locked by the current user; the name comparison is case-sensitive.
     */
    private boolean isAnyStreamLockedByUser(Context context, BusinessObject majorObject)
            throws Exception {
        boolean isAnyStreamLockedByUser = false;
        BusinessObjectItr revisions = new BusinessObjectItr(majorObject.getRevisions(context));

        while (revisions.next()) {
            BusinessObject objToBeOpened = (BusinessObject) revisions.obj();
            objToBeOpened.open(context);
            String minorLockerName = objToBeOpened.getLocker(context).getName();
            objToBeOpened.close(context);
            if (context.getUser().equals(minorLockerName)) {
                isAnyStreamLockedByUser = true;
                break;
            }
        }
        return isAnyStreamLockedByUser;
    }

    /**
     * Records one comparison input row. The key is
     * type|name|revision|id|file|hash|oldRevision|stamp|; fileFormatHash stores the format under
     * it and filePathHash adds the directory. The row, key plus working-set info, goes to the
     * output only the first time a key appears. Example: the same file in C:\a and C:\b yields one
     * row and directories [C:\a, C:\b]. Errors are logged and the row is skipped.
     */
    private void getObjectDetailsString(Context context, StringBuffer outputString,
            String objId, String type, String name, String revision, String fileName,
            String hashCode, String dirName, String format, String oldRevision, String workingsetObjinfo, String modificationStamp)
   {
        try
        {
            StringBuffer inputKey = new StringBuffer();
            inputKey.append(type).append("|");
            inputKey.append(name).append("|");
            inputKey.append(revision).append("|");
            inputKey.append(objId).append("|");
            inputKey.append(fileName).append("|");

            if(modificationStamp==null)
                modificationStamp="";

            inputKey.append(hashCode).append("|");
            inputKey.append(oldRevision).append("|");
            inputKey.append(modificationStamp).append("|");

            String  outputKey = inputKey.toString();
            inputKey.append(workingsetObjinfo).append("\n");
            String  workingKey = inputKey.toString();

            fileFormatHash.put(outputKey, format);

            Vector fileList = (Vector)filePathHash.get(outputKey);
            boolean newKey = false;

            if(fileList == null)
            {
               fileList = new Vector();
               newKey = true;
            }

            fileList.addElement(dirName);
            filePathHash.put(outputKey, fileList);
            if(newKey)
                outputString.append(workingKey);
        }
        catch(Exception e)
        {
            logger.log("[IEFRefreshPageCreator:getObjectDetailsString] ERROR: "+e.getMessage(), MCADLogger.ERROR);
            logger.printStackTrace(e);
        }
   }


     /**
      * Compares each input row with the server and writes an 18-field row:
      * type|name|revision|id|file|hash|inputRevision|wsInfo, then the changed flag, reason, latest
      * type, output name, latest revision, latest id, file name, message digest, modification
      * stamp and output digest. Rows whose object has no latest found are collected and handled by
      * processManuallyCreatedRevisions at the end. Any Throwable is logged and the rows written so
      * far are returned.
      */
     private String getNewObjectListForRefresh(Context context, String toRefreshTNRInputList)
     {
          MCADServerLogger logger = integSessionData.getLogger();
          StringBuffer myOutput = new StringBuffer();
          HashMap existingObjects = new HashMap();

          try
          {
               StringTokenizer tokenizeInputString = new StringTokenizer(toRefreshTNRInputList, "\n");

               // Reason strings for a newer and a finalized version, put into the reason field in
               // brackets.
               String changeReasonOnMinor = integSessionData.getStringResource("mcadIntegration.Server.NotificationRule.LatestVersion");
               String changeReasonForFinalized = integSessionData.getStringResource("mcadIntegration.Server.NotificationRule.FinalizedVersion");

               String SEL_LAST_ACTIVE_VERSION_ID = "last." + SELECT_ON_ACTIVE_MINOR + "id";
               String SEL_LAST_ACTIVE_VERSION_TYPE = "last." + SELECT_ON_ACTIVE_MINOR + "type";
               String SEL_LAST_ACTIVE_VERSION_REVISION = "last." + SELECT_ON_ACTIVE_MINOR + "revision";

               String SEL_LAST_ON_MAJOR_POLICY = SELECT_ON_MAJOR +  "last.policy";
               String SEL_LAST_ON_MAJOR_CURRENT = SELECT_ON_MAJOR +  "last.current";
               String SEL_LAST_ON_MAJOR_STATE = SELECT_ON_MAJOR +  "last.state";

               String SEL_LAST_ON_MAJOR_ID = SELECT_ON_MAJOR +  "last.id";
               String SEL_LAST_ON_MAJOR_TYPE = SELECT_ON_MAJOR +  "last.type";
               String SEL_LAST_ON_MAJOR_REVISION = SELECT_ON_MAJOR +  "last.revision";

               String SEL_LAST_ON_MAJOR_ACTIVE_VERSION_ID = SELECT_ON_MAJOR +  "last." + SELECT_ON_ACTIVE_MINOR + "id";
               String SEL_LAST_ON_MAJOR_ACTIVE_VERSION_TYPE = SELECT_ON_MAJOR +  "last." + SELECT_ON_ACTIVE_MINOR + "type";
               String SEL_LAST_ON_MAJOR_ACTIVE_VERSION_REVISION = SELECT_ON_MAJOR + "last." + SELECT_ON_ACTIVE_MINOR + "revision";

               while (tokenizeInputString.hasMoreElements())
               {
                  //Per row [ Type | Name | Revision | ObjectID | File Name | File Hashcode | Input Revision | Modification Stamp | Working set info ]
                  String inputString = (String) tokenizeInputString.nextElement();
                  Enumeration tokenizeInputValues =
                   MCADUtil.getTokensFromString(inputString,"|");

                  while(tokenizeInputValues.hasMoreElements())
                  {
                      String type = (String) tokenizeInputValues.nextElement();
                      String name =  (String) tokenizeInputValues.nextElement();
                      String revision =  (String) tokenizeInputValues.nextElement();
                      String objId =  (String) tokenizeInputValues.nextElement();
                      String fileName =  (String) tokenizeInputValues.nextElement();
                      String hashCode =  (String) tokenizeInputValues.nextElement();
                      String inputRevision =  (String) tokenizeInputValues.nextElement();
                      String modificationStamp  =  (String) tokenizeInputValues.nextElement();
                      String workingsetObjInfo  =  (String) tokenizeInputValues.nextElement();

                      // The working set info is type@name@revision@fileName@dirName
                      Enumeration tokenizeWsObjInfo = MCADUtil.getTokensFromString(workingsetObjInfo, "@");
                      tokenizeWsObjInfo.nextElement();
                      String wsName = (String) tokenizeWsObjInfo.nextElement();
                      tokenizeWsObjInfo.nextElement();
                      tokenizeWsObjInfo.nextElement();
                      tokenizeWsObjInfo.nextElement();

                      StringBuffer objectKey = new StringBuffer();
                      objectKey.append(type);
                      objectKey.append("|");
                      objectKey.append(name);
                      objectKey.append("|");
                      objectKey.append(revision);

                      BusinessObjectWithSelect newObjectInfoBOWS = (BusinessObjectWithSelect)tnrObjectInfoTable.get(objectKey.toString());
                      // A version's row carries its design's type, as the working set holds it.
                      if(newObjectInfoBOWS == null)
                          newObjectInfoBOWS = (BusinessObjectWithSelect)tnrObjectInfoTable.get(globalConfigObject.getCorrespondingType(type) + "|" + name + "|" + revision);

                      // A row with no matching server object gives no output row.
                      if(newObjectInfoBOWS != null)
                      {
                          String outputName = name;
                          String outputFileName = fileName;
                          String messageDigest = hashCode;
                          String changeDesignValue = "0";
                          String output = "Dummy Message";
                          boolean isFinalizedVersionExist = false;
                          boolean isLatestVersionExist = false;
                          boolean noLatestObjectFound = false;

                          String messageDigestValue;
                          String objectCADType;
                          String latestActiveObjectID;
                          String latestActiveObjectType;
                          String latestActiveObjectRev;

                          // The latest object is taken from the last revision: if its current
                          // state is at or past the finalization state in its state list, the last
                          // revision itself; otherwise its active version. Example: states [Draft,
                          // Review, Release], finalization Release, current Review gives index 1 <
                          // 2, so the active version. A finalization state missing from the list
                          // gives -1, so any current state in the list takes the first branch.
                          if(util.isMajorObject(context, objId))
                          {
                              String latestObjPolicy = newObjectInfoBOWS.getSelectData("last.policy");
                              String latestObjCurrent = newObjectInfoBOWS.getSelectData("last.current");
                              StringList stateList = newObjectInfoBOWS.getSelectDataList("last.state");
                              String finalizedStateName = globalConfigObject.getFinalizationState(latestObjPolicy);
                              messageDigestValue = newObjectInfoBOWS.getSelectData(ATTR_MESSAGE_DIGEST);
                              objectCADType = newObjectInfoBOWS.getSelectData(ATTR_CAD_TYPE);

                              if(stateList.lastIndexOf(latestObjCurrent) >= stateList.lastIndexOf(finalizedStateName))
                              {
                                  latestActiveObjectID = newObjectInfoBOWS.getSelectData("last.id");
                                  latestActiveObjectType = newObjectInfoBOWS.getSelectData("last.type");
                                  latestActiveObjectRev = newObjectInfoBOWS.getSelectData("last.revision");
                                  isFinalizedVersionExist = true;
                              }
                              else
                              {
                                  latestActiveObjectID = newObjectInfoBOWS.getSelectData(SEL_LAST_ACTIVE_VERSION_ID);
                                  latestActiveObjectType = newObjectInfoBOWS.getSelectData(SEL_LAST_ACTIVE_VERSION_TYPE);
                                  latestActiveObjectRev = newObjectInfoBOWS.getSelectData(SEL_LAST_ACTIVE_VERSION_REVISION);
                              }
                          }
                          else
                          {
                              // For a version the same test runs on its design's last revision
                              // through SELECT_ON_MAJOR.
                              String latestObjPolicy = newObjectInfoBOWS.getSelectData(SEL_LAST_ON_MAJOR_POLICY);
                              String latestObjCurrent = newObjectInfoBOWS.getSelectData(SEL_LAST_ON_MAJOR_CURRENT);
                              StringList stateList = newObjectInfoBOWS.getSelectDataList(SEL_LAST_ON_MAJOR_STATE);
                              String finalizedStateName = globalConfigObject.getFinalizationState(latestObjPolicy);
                              messageDigestValue = newObjectInfoBOWS.getSelectData(ATTR_MESSAGE_DIGEST);
                              objectCADType = newObjectInfoBOWS.getSelectData(SELECT_ON_MAJOR + ATTR_CAD_TYPE);

                              if(stateList.lastIndexOf(latestObjCurrent) >= stateList.lastIndexOf(finalizedStateName))
                              {
                                  latestActiveObjectID = newObjectInfoBOWS.getSelectData(SEL_LAST_ON_MAJOR_ID);
                                  latestActiveObjectType = newObjectInfoBOWS.getSelectData(SEL_LAST_ON_MAJOR_TYPE);
                                  latestActiveObjectRev = newObjectInfoBOWS.getSelectData(SEL_LAST_ON_MAJOR_REVISION);
                                  isFinalizedVersionExist = true;
                              }
                              else
                              {
                                  latestActiveObjectID = newObjectInfoBOWS.getSelectData(SEL_LAST_ON_MAJOR_ACTIVE_VERSION_ID);
                                  latestActiveObjectType = newObjectInfoBOWS.getSelectData(SEL_LAST_ON_MAJOR_ACTIVE_VERSION_TYPE);
                                  latestActiveObjectRev = newObjectInfoBOWS.getSelectData(SEL_LAST_ON_MAJOR_ACTIVE_VERSION_REVISION);
                              }
                          }

                          // Without a latest object the revisions are searched later
                          if(latestActiveObjectID == null || latestActiveObjectID.equals(""))
                          {
                              // With no latest id the row is kept by object id for
                              // processManuallyCreatedRevisions and gets no row here.
                              noLatestObjectFound = true;
                              existingObjects.put(objId, inputString);
                          }

                          if(!noLatestObjectFound)
                          {
                              // Changed when the latest revision matches neither the input
                              // revision nor the row's revision; the reason then names a finalized
                              // or a newer version.
                              if(!latestActiveObjectRev.equals(inputRevision) && !latestActiveObjectRev.equals(revision))
                              {
                                  changeDesignValue = "1";
                                  if(isFinalizedVersionExist)
                                  {
                                      output = "[" + changeReasonForFinalized + "]: ";
                                  }
                                  else
                                  {
                                      output = "[" + changeReasonOnMinor + "]:";
                                      isLatestVersionExist = true;
                                  }
                              }
                              else
                              {
                                  // Same revision: the latest object's digest becomes a hash
                                  // string, and the row is changed when that string does not
                                  // contain the row's hash code. An empty row hash is contained in
                                  // any string, so it never flags a change here. With renaming on
                                  // the client, the file name is also taken from the latest
                                  // object.
                                  messageDigest = MCADUtil.buildHashCodeString(
                                          IEFServerHashCodeUtil.getHashCodeTableFromString(messageDigestValue));
                                  if(!globalConfigObject.isFileRenameOnServerSide())
                                  {
                                      if(messageDigest != null && !messageDigest.equals("") && messageDigest.indexOf(hashCode) < 0)
                                      {
                                          BusinessObject latestObj = new BusinessObject(latestActiveObjectID);
                                          latestObj.open(context);
                                          output = "[" + changeReasonOnMinor + "]: ";
                                          changeDesignValue = "1";
                                          outputFileName = getOutputFileName(context, latestObj, objectCADType);
                                          latestObj.close(context);
                                          isLatestVersionExist = true;
                                      }
                                  }
                                  else if(messageDigest != null && !messageDigest.equals("") && messageDigest.indexOf(hashCode) < 0)
                                  {
                                      output = "[" + changeReasonOnMinor + "]: ";
                                      changeDesignValue = "1";
                                      isLatestVersionExist = true;
                                  }
                              }

                              // A name differing from the working-set name forces a change with a
                              // rename reason matched to the finalized or newer state; the latest
                              // object's type, revision and file name are used, while the output
                              // name stays the row's name.
                              if(!name.equalsIgnoreCase(wsName))
                              {
                                  Hashtable nameTable = new Hashtable();
                                  nameTable.put("NAME", name);
                                  String renameMessage;
                                  if(isFinalizedVersionExist)
                                  {
                                      renameMessage = integSessionData.getStringResource(
                                              "mcadIntegration.Server.NotificationRule.RenamedAndFinalizedVersionExits", nameTable);
                                  }
                                  else if(isLatestVersionExist)
                                  {
                                      renameMessage = integSessionData.getStringResource(
                                              "mcadIntegration.Server.NotificationRule.RenamedAndLatestVersionExits", nameTable);
                                  }
                                  else
                                  {
                                      renameMessage = integSessionData.getStringResource(
                                              "mcadIntegration.Server.NotificationRule.Renamed", nameTable);
                                  }
                                  String renameReason = "[" + renameMessage + "]:";
                                  changeDesignValue = "1";
                                  BusinessObject latestObj = new BusinessObject(latestActiveObjectID);
                                  latestObj.open(context);
                                  latestActiveObjectType = latestObj.getTypeName();
                                  outputName = name;
                                  latestActiveObjectRev = latestObj.getRevision();
                                  outputFileName = getOutputFileName(context, latestObj, objectCADType);
                                  output = renameReason;
                                  latestObj.close(context);
                              }

                              // With renaming on the server, any changed row reports the latest
                              // object's file name.
                              if(changeDesignValue.equals("1") && globalConfigObject.isFileRenameOnServerSide())
                              {
                                  BusinessObject latestObj = new BusinessObject(latestActiveObjectID);
                                  latestObj.open(context);
                                  outputFileName = getOutputFileName(context, latestObj, objectCADType);
                                  latestObj.close(context);
                              }

                              String outputDigest = "";
                              // The output digest is filled only when hash-code computation is
                              // enabled.
                              if(globalConfigObject.isEnableHashcodeComputation())
                              {
                                  outputDigest = messageDigest;
                              }

                              myOutput.append(type).append("|");
                              myOutput.append(name).append("|");
                              myOutput.append(revision).append("|");
                              myOutput.append(objId).append("|");
                              myOutput.append(fileName).append("|");
                              myOutput.append(hashCode).append("|");
                              myOutput.append(inputRevision).append("|");
                              myOutput.append(workingsetObjInfo).append("|");
                              myOutput.append(changeDesignValue).append("|");
                              myOutput.append(output).append("|");
                              myOutput.append(latestActiveObjectType).append("|");
                              myOutput.append(outputName).append("|");
                              myOutput.append(latestActiveObjectRev).append("|");
                              myOutput.append(latestActiveObjectID).append("|");
                              myOutput.append(outputFileName).append("|");
                              myOutput.append(messageDigest).append("|");
                              myOutput.append(modificationStamp).append("|");
                              myOutput.append(outputDigest).append("\n");
                          }
                      }
                  }
              }

               if(existingObjects.size() > 0)
                  processManuallyCreatedRevisions(context, existingObjects, myOutput);

              }
             catch (Throwable ex)
              {
                  logger.log("[IEFRefreshPageCreator.getNewObjectListForRefresh]CRITICAL ERROR: Failed while executing the command. Error :"+ex.getMessage(),MCADLogger.CRITICAL_ERROR);

                  logger.printStackTrace(ex);
              }

          return (myOutput.toString());
   }

    /**
     * Finds a latest object for rows where the comparison found none. For each object it selects
     * all revisions, of itself or of its design, and walks them from last to first; a revision at
     * or past its finalization state gives its own id, otherwise its active version's id, and the
     * first non-empty id wins, with the object itself as fallback. Rows are then written in the
     * same 18-field layout. Errors are logged and the rows written so far stay.
     */
    private void processManuallyCreatedRevisions(Context context,
                        HashMap existingObjects, StringBuffer outputString) throws Exception
    {
        try
        {
            String[] objectToBeOpened = new String[existingObjects.size()];
            existingObjects.keySet().toArray(objectToBeOpened);

            String changeReasonString = integSessionData.getStringResource("mcadIntegration.Server.NotificationRule.LatestVersion");

            StringList manualCreate = new StringList();

            manualCreate.addElement("id");
            manualCreate.addElement("type");
            manualCreate.addElement("revisions");
            manualCreate.addElement("revisions.policy");
            manualCreate.addElement("revisions.current");
            manualCreate.addElement("revisions.state");
            manualCreate.addElement("revisions.id");
            manualCreate.addElement("revisions."+SELECT_ON_ACTIVE_MINOR + "id");
            manualCreate.addElement(SELECT_ON_MAJOR+"revisions");
            manualCreate.addElement(SELECT_ON_MAJOR+"revisions.policy");
            manualCreate.addElement(SELECT_ON_MAJOR+"revisions.current");
            manualCreate.addElement(SELECT_ON_MAJOR+"revisions.state");
            manualCreate.addElement(SELECT_ON_MAJOR+"revisions.id");
            manualCreate.addElement(SELECT_ON_MAJOR+"revisions."+SELECT_ON_ACTIVE_MINOR + "id");

              BusinessObjectWithSelectList busSelectList = BusinessObject.getSelectBusinessObjectData(
                    context,objectToBeOpened ,manualCreate);
              for(int i=0; i<busSelectList.size(); i++){
                  String latestObjId = null;
                  BusinessObjectWithSelect busWithSel = (BusinessObjectWithSelect)busSelectList.elementAt(i);
                  if(null != busWithSel){
                    String objId = busWithSel.getSelectData("id");
                    busWithSel.getSelectData("type");
                    StringBuffer partialSelect = new StringBuffer();

                      // Searching the revisions from the last one for a finalized or active version
                      if(util.isMajorObject(context, objId))
                      {
                        StringList manualCreateMinors = busWithSel.getSelectDataList("revisions");

                       for(int j = manualCreateMinors.size()-1;j >= 0; j--){
                          partialSelect.setLength(0);
                          // Revision selects take the form revisions[<rev>].policy, so each
                          // revision's fields come from the one select result.
                          partialSelect.append("revisions[");
                          partialSelect.append((String) manualCreateMinors.elementAt(j));
                          partialSelect.append("].");
                          String partialSelectStr = partialSelect.toString();
                          String policyName = busWithSel.getSelectData(partialSelectStr + "policy");
                          String current = busWithSel.getSelectData(partialSelectStr + "current");
                          StringList currentHistory = busWithSel.getSelectDataList(partialSelectStr + "state");
                          String finalizationState = globalConfigObject.getFinalizationState(policyName);
                          if(currentHistory.lastIndexOf(current) >= currentHistory.lastIndexOf(finalizationState))
                              latestObjId = busWithSel.getSelectData(partialSelectStr + "id");
                          else
                              latestObjId = busWithSel.getSelectData(partialSelectStr + SELECT_ON_ACTIVE_MINOR+"id");
                          if(latestObjId!=null && !latestObjId.equals(""))
                            break;
                       }
                      }
                      else{
                         StringList manualCreateMinors = busWithSel.getSelectDataList(SELECT_ON_MAJOR + "revisions");
                         for(int j = manualCreateMinors.size()-1;j >= 0; j--){
                          partialSelect.setLength(0);
                          partialSelect.append(SELECT_ON_MAJOR);
                          partialSelect.append("revisions[");
                          partialSelect.append((String) manualCreateMinors.elementAt(j));
                          partialSelect.append("].");
                          String partialSelectStr = partialSelect.toString();
                          String policyName = busWithSel.getSelectData(partialSelectStr + "policy");
                          String current = busWithSel.getSelectData(partialSelectStr + "current");
                          StringList currentHistory = busWithSel.getSelectDataList(partialSelectStr + "state");
                          String finalizationState = globalConfigObject.getFinalizationState(policyName);
                          if(currentHistory.lastIndexOf(current) >= currentHistory.lastIndexOf(finalizationState))
                              latestObjId = busWithSel.getSelectData(partialSelectStr + "id");
                          else
                              latestObjId = busWithSel.getSelectData(partialSelectStr + SELECT_ON_ACTIVE_MINOR+"id");
                          if(latestObjId!=null && !latestObjId.equals(""))
                            break;
                       }
                      }

                      // Falling back to the object itself makes it equal the row's old id, which
                      // leaves the row unchanged with flag 0.
                      if(latestObjId == null || latestObjId.equals("")){
                        latestObjId = objId;
                      }

                    String inputString = (String) existingObjects.get(objId);
                      String type = null;
                      String name = null;
                      String revision  = null;
                      String oldObjectID = null;
                      String fileName = null;
                      String hashCode = null;
                      String inputRevision = null;
                      String workingsetObjInfo = null;
                      String modificationStamp = null;

                  // The stored input row has nine fields,
                  // type|name|revision|id|file|hash|inputRevision|stamp|wsInfo.
                  Enumeration tokenizeInputString = MCADUtil.getTokensFromString(inputString,"|");
                  while(tokenizeInputString.hasMoreElements()){
                     type    = (String)tokenizeInputString.nextElement();
                     name  = (String)tokenizeInputString.nextElement();
                     revision    = (String)tokenizeInputString.nextElement();
                     oldObjectID    = (String)tokenizeInputString.nextElement();
                     fileName     = (String)tokenizeInputString.nextElement();
                     hashCode   = (String)tokenizeInputString.nextElement();
                     inputRevision     = (String)tokenizeInputString.nextElement();
                     modificationStamp    = (String)tokenizeInputString.nextElement();
                     workingsetObjInfo     = (String)tokenizeInputString.nextElement();
                  }
                  Enumeration tokenizeOutputString = MCADUtil.getTokensFromString(workingsetObjInfo,"@");

                  tokenizeOutputString.nextElement();
                  String wsName    = (String)tokenizeOutputString.nextElement();
                  tokenizeOutputString.nextElement();
                  tokenizeOutputString.nextElement();
                  tokenizeOutputString.nextElement();

                  String outputType = type;
                  String outputName = name;
                  String outputRevision = revision;
                  String outputFileName = fileName;
                  String hashOldCode = hashCode;
                  String changeDesignValue = "0";
                  String changeReason = "Dummy Message";

                  // Only a different latest object is compared: a new revision, or the same
                  // revision with a digest not containing the row hash, is a change; a name
                  // differing from the working set overrides the reason with the rename message.
                  if(!latestObjId.equals(oldObjectID)){
                    BusinessObject latestObj = new BusinessObject(latestObjId);
                    latestObj.open(context);
                    outputType = latestObj.getTypeName();
                    outputName = latestObj.getName();
                    outputRevision = latestObj.getRevision();
                    String cadType = util.getAttributeValue(context,latestObj,
                            MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType"));

                    if (!outputRevision.equals(inputRevision) && !outputRevision.equals(revision)) {
                        changeReason = "[" + changeReasonString + "]: ";
                        changeDesignValue = "1";
                        outputFileName = getOutputFileName(context, latestObj, cadType);
                    } else {
                        String messageDigestValue = util.getAttributeValue(context,latestObj,
                         MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-FileMessageDigest"));
                        if (messageDigestValue!=null && !messageDigestValue.equals("")){
                           Hashtable digestInfoTable =
                               IEFServerHashCodeUtil.getHashCodeTableFromString(messageDigestValue);
                            // Without a digest attribute hashOldCode keeps the row's own hash,
                            // which contains itself, so no change is flagged.
                            hashOldCode = MCADUtil.buildHashCodeString(digestInfoTable);
                        }
                        if(hashOldCode !=null && hashOldCode.indexOf(hashCode)<0){
                            changeReason = "[" + changeReasonString + "]: ";
                            changeDesignValue = "1";
                            outputFileName = getOutputFileName(context, latestObj, cadType);
                        }
                    }

                    if(!name.equalsIgnoreCase(wsName)){
                         Hashtable ht=new Hashtable();
                         ht.put("NAME",name);
                         String changeReasonStringold = "[" + integSessionData.getStringResource(
                                 "mcadIntegration.Server.NotificationRule.RenamedAndLatestVersionExits",ht) + "]:";

                        changeDesignValue = "1";
                        outputType = latestObj.getTypeName();
                        outputName = name;
                        outputRevision = latestObj.getRevision();
                        outputFileName = getOutputFileName(context, latestObj, cadType);
                        changeReason = changeReasonStringold;
                    }
                    latestObj.close(context);
                  }

                  String messageDigest ="";
                  // The last field carries the digest only when hash-code computation is enabled;
                  // hashOldCode is written either way.
                  if(globalConfigObject.isEnableHashcodeComputation())
                    messageDigest = hashOldCode;
                  outputString.append(type).append("|");
                  outputString.append(name).append("|");
                  outputString.append(revision).append("|");
                  outputString.append(oldObjectID).append("|");
                  outputString.append(fileName).append("|");
                  outputString.append(hashCode).append("|");
                  outputString.append(inputRevision).append("|");
                  outputString.append(workingsetObjInfo).append("|");
                  outputString.append(changeDesignValue).append("|");
                  outputString.append(changeReason).append("|");
                  outputString.append(outputType).append("|");
                  outputString.append(outputName).append("|");
                  outputString.append(outputRevision).append("|");
                  outputString.append(latestObjId).append("|");
                  outputString.append(outputFileName).append("|");
                  outputString.append(hashOldCode).append("|");
                  outputString.append(modificationStamp).append("|");
                  outputString.append(messageDigest).append("\n");
                  }
              }
       } catch(Exception e){
          logger.logDebug("[MCADIntegGetLatestVersion.processManuallyCreatedRevisions]: Error - "+e.getMessage());
        logger.printStackTrace(e);
       }
    }

    /**
     * Returns the latest object's file name in the default format of its type and CAD type, or an
     * empty string when no format is set. "|" becomes ";" so the name fits one field of a
     * pipe-separated row. Example: a.prt|b.prt becomes a.prt;b.prt.
     */
    private String getOutputFileName(Context context, BusinessObject latestObj,String cadType) throws MCADException
    {
        String outputFile  = "";
        String latestObjType = latestObj.getTypeName();
        // Get the default format of the latest object.
        String defaultFormatForLatestMin = globalConfigObject.getFormatsForType(latestObjType, cadType);
        if (!(defaultFormatForLatestMin == null || defaultFormatForLatestMin.equals(""))) {
            // get the output file of the latest object.
            outputFile = util.getFileNameForObject(context, latestObj,defaultFormatForLatestMin);
        }
        //Replacing the field separator in the output file
        outputFile = outputFile.replace('|', ';');
        return outputFile;
    }

    /**
     * Stores the HTML link that opens the directory chooser for the node's uid. The link is left
     * empty only when rapid access is on and the path starts with the hardlink directory; a null
     * path gets the link.
     */
    private void setDirectoryChooserImage(Hashtable values, String uid, String originalFilePath) throws Exception
    {
    	String directoryChooserImageString = "";
    	// Not shown for files under the rapid file access directory.
    	if (!isRapidFileAccessEnabled || (originalFilePath == null || !originalFilePath.startsWith(userHardlinkDirectory)))
    	{
    		directoryChooserImageString = "<a href=\"javascript:parent.showDirectoryChooser('"+uid+"')\"> "
    				+ "<img src=\"images/iconDirectoryChooser.gif\" border=\"0\" "
    				+ "width=\"19\" height=\"17\" align=\"absmiddle\"/> </a>&nbsp;";
    	}
    	// Set the string in the values object.
    	values.put("DirectoryChooser", directoryChooserImageString);
    }

    /**
     * Maps locker and status to a lock status: NEW or EXIST give unlocked or locked; every other
     * status gives lockedNotActive when locked and unlockedNotActive when not. Example: empty
     * locker with EXIST gives unlocked; a set locker with DELETED gives lockedNotActive.
     */
    private String getLockStatus(String lockedByUser, String nodeStatus)throws Exception
    {
        String lockStatus = "unlockedNotActive";
        if(("".equals(lockedByUser)) &&
                (nodeStatus.equals("NEW") || nodeStatus.equals("EXIST")))
        {
            lockStatus = "unlocked";
        }
        else if(!("".equals(lockedByUser))&&
                (nodeStatus.equals("NEW") || nodeStatus.equals("EXIST")))
        {
            lockStatus = "locked";
        }
        else if(!("".equals(lockedByUser)) && (nodeStatus.equals("DELETED")))
        {
            lockStatus = "lockedNotActive";
        }
        else if((nodeStatus.equals("DELETED")))
        {
            lockStatus = "unlockedNotActive";
        }
        else if(!("".equals(lockedByUser)))
        {
            lockStatus = "lockedNotActive";
        }
        return lockStatus;
    }
    /**
     * Marks a node as expandable, setting HasDummyChild true and hasChildNodes, when it is not
     * deleted, not on the current path and isDesignExpandable returns true. Otherwise
     * HasDummyChild is false and the node's flag is left as it was.
     */
    private void setExpansionImage(Context context, Hashtable values, IEFTreeTableNode treeNode,
            String objectId, String nodeStatus, String cadType) throws Exception
    {

        String nodeHasAnyChild = "false";
        if(!nodeStatus.equals("DELETED") && !alreadyExpandedNodesInPath.contains(objectId)
                && refreshOperationHelper.isDesignExpandable(context, objectId,
                        cadType))
        {
            logger.log("[IEFRefreshPageCreator:addChildDataToPage]Assembly found........ adding dummy child", MCADLogger.DEBUG);
            nodeHasAnyChild = "true";
            treeNode.hasChildNodes = true;
        }
        values.put("HasDummyChild", nodeHasAnyChild);
    }

    /**
     * Copies the children of the first node in the vector under each other node. Each copy gets a
     * fresh uid, the original's name, grayed flag, icon, relation image, colour and hasChildNodes,
     * and an empty lock status; the original's objectID goes where other calls pass the data key
     * and is registered as the shared key, so copies show the same row data. Only direct children
     * are copied, not their own children.
     */
    private void copyChildrenStructure(Vector vec) {
         IEFTreeTableNode rootNode = (IEFTreeTableNode) vec.elementAt(0);
         if(rootNode.childNodes != null && rootNode.childNodes.size() > 0)
         {
              for (int i = 1; i < vec.size(); i++)
              {
                   IEFTreeTableNode tempNode = (IEFTreeTableNode) vec.elementAt(i);
                   for (int j = 0; j < rootNode.childNodes.size(); j++)
                   {
                        IEFTreeTableNode temp3;
                        IEFTreeTableNode temp2 = (IEFTreeTableNode) rootNode.childNodes.elementAt(j);
                        String uid = getUUID();
                        temp3 = tempNode.addChild(refreshPageObject, uid, temp2.name, temp2.objectID,"", temp2.makeNodeGrayed,"", new Hashtable());
                        temp3.icon = temp2.icon;
                        temp3.relImage = temp2.relImage;
                        temp3.backGroungColor = temp2.backGroungColor;
                        temp3.hasChildNodes = temp2.hasChildNodes;
                        refreshPageObject.setSharedNodeData(uid, temp2.objectID);
                   }
              }
         }
    }

     /**
      * Replaces the path set with the ids of a |-separated list, e.g. id1|id2.
      */
     private void resetAlreadyExpandedNodesInPath(String expandedParentIds){
          this.alreadyExpandedNodesInPath.clear();
          StringTokenizer parentIds = new StringTokenizer(expandedParentIds,"|");
          while(parentIds.hasMoreElements()){
               this.alreadyExpandedNodesInPath.add(parentIds.nextElement());
          }
     }

     /**
      * Replaces the status map from a list such as id1,EXIST|id2,NEW. Each entry needs both parts;
      * one without a comma throws NoSuchElementException, which run() reports.
      */
     private void resetAlreadyExpandedNodesInPathStatus(String parentNodeIdStatus){
         this.alreadyExpandedNodesInPathStatus.clear();
         StringTokenizer parentIdsStatusString = new StringTokenizer(parentNodeIdStatus,"|");
         while(parentIdsStatusString.hasMoreElements()){
              String nodeStatus = (String)parentIdsStatusString.nextElement();
              StringTokenizer parentIdStatusString = new StringTokenizer(nodeStatus,",");
              String parentId =  (String)parentIdStatusString.nextElement();
              String status =  (String)parentIdStatusString.nextElement();
              this.alreadyExpandedNodesInPathStatus.put(parentId, status);
         }
    }
     //to get list of all selected object inside interface object
     private Enumeration getCADListElements()
     {
          // Returns null when there is no request node or no cadobjectlist child; that null is
          // what switches the page to the working set.
          Enumeration cadObjectsNodes = null;
          IEFXmlNodeImpl cadObjectsListNode = null;
          if(refreshListNode != null)
          {
              cadObjectsListNode = refreshListNode.getChildByName("cadobjectlist");
          }
          if(cadObjectsListNode != null)
          {
              cadObjectsNodes = cadObjectsListNode.elements();
          }
          return cadObjectsNodes;
     }

     /**
      * Builds rows from the session's working-set entries when the request had no CAD list. Types
      * of other integrations are skipped; in the automatic update mode only entries in the
      * hardlink directories are kept. Each type|name|revision|dir gives one row only. Each kept
      * entry adds a nine-field row and, unless answered from the cache, maps its current type,
      * name and revision to its id for the server fetch.
      */
     private HashMap getChoiceListFromWorkingSet(Context context, Vector toRefreshObjVector)
     throws MatrixException, MCADException
     {
          HashMap oldNewMap = new HashMap();
          Vector compositeVersion = new Vector();

          //obtain businfomap from local cache
          Hashtable busInfoTable  = integSessionData.getSessionData().getBusInfoMap();
          Enumeration itr = busInfoTable.keys();
          while(itr.hasMoreElements()) {

              String key = (String) itr.nextElement();
              MCADBusObjectSessionInfo busObjectSessionInfo = (MCADBusObjectSessionInfo)busInfoTable.get(key);

              String type = busObjectSessionInfo.getType();
              String name = busObjectSessionInfo.getName();
              String revision = busObjectSessionInfo.getRevision();
              String fileName = busObjectSessionInfo.getFileName();
              String format =  busObjectSessionInfo.getFormat();
              String dirName  = busObjectSessionInfo.getDirName();
              String hashCode  = busObjectSessionInfo.getHashCode();
              String objectId =  busObjectSessionInfo.getObjectId();
              String mtimeStamp = busObjectSessionInfo.getmodificationStamp();

              //Checking for the current integration type
              if(!isCurrentIntegrationType(context, type))
              {
                  continue;
              }

              // For the auto RFA update only the entries in the hardlink directories are taken.
              if(autoRFAUpdate){
                    // With no hardlink directory configured the scan stops and the map built so
                    // far is returned; rows already added stay.
                    if((null == userHardlinkDirectory || userHardlinkDirectory.length()<=0)
                            && (null == userUnixHardlinkDirectory || userUnixHardlinkDirectory.length()<=0))
                    {
                        return oldNewMap;
                    }
                    if(!dirName.equalsIgnoreCase(userHardlinkDirectory) && !dirName.equals(userUnixHardlinkDirectory))
                    {
                        continue;
                    }
              }

              StringBuffer buff = new StringBuffer();
              buff.append(type);
              buff.append("|");
              buff.append(name);
              buff.append("|");
              buff.append(revision);
              buff.append("|");
              buff.append(dirName);
              String comparestring = buff.toString();

              // Example: two files of the same object in C:\w give one row, from the entry the
              // table enumerates first.
              if (!compositeVersion.contains(comparestring)){

                  String resultStr = "";
                  StringBuffer buff1 = new StringBuffer();
                  buff1.append(type);
                  buff1.append("|");
                  buff1.append(name);
                  buff1.append("|");
                  buff1.append(revision);
                  buff1.append("|");
                  buff1.append(fileName);
                  buff1.append("|");
                  buff1.append(hashCode);
                  buff1.append("|");
                  buff1.append(dirName);
                  buff1.append("|");
                  buff1.append(objectId);
                  buff1.append("|");
                  buff1.append(format);
                  buff1.append("|");
                  buff1.append(mtimeStamp);
                  // Row fields:
                  // type|name|revision|fileName|hashCode|dirName|objectId|format|stamp, the layout
                  // getObjKey also builds.
                  resultStr = buff1.toString();

                  StringBuffer checkObjectTypeCombObj = new StringBuffer();
                  checkObjectTypeCombObj.append(type);
                  checkObjectTypeCombObj.append("@");
                  checkObjectTypeCombObj.append(name);
                  checkObjectTypeCombObj.append("@");
                  checkObjectTypeCombObj.append(revision);
                  checkObjectTypeCombObj.append("@");
                  checkObjectTypeCombObj.append(fileName);
                  checkObjectTypeCombObj.append("@");
                  checkObjectTypeCombObj.append(dirName);
                  String checkObjectTypeCombObjStr = checkObjectTypeCombObj.toString();

                  try
                  {
                      BusinessObject busObject = new BusinessObject(objectId);
                      busObject.open(context);
                      String objName = busObject.getName();
                      // A name that no longer matches the object means it was renamed, so its
                      // current type, name and revision are used for the server lookup.
                      if(!objName.equalsIgnoreCase(name))
                      {
                          type = busObject.getTypeName();
                          name = busObject.getName();
                          revision = busObject.getRevision();
                      }
                      busObject.close(context);
                      boolean addToList = true;
                      // A cache hit writes its row into cachedOutputTNRList and skips the server
                      // lookup for this entry.
                      if(autoRFAUpdate)
                         addToList = !storeIfLatestCached(context,type,name,revision,objectId,fileName,hashCode,dirName,format,checkObjectTypeCombObjStr,mtimeStamp);

                      if(addToList){
                          String[] keys = new String[3];
                          keys[0] = type;
                          keys[1] = name;
                          keys[2] = revision;
                          oldNewMap.put(keys, objectId);
                      }
                  }catch(Exception e){}

                 // Rows are added even when opening the object failed; such a row has no id in the
                 // map and can only match through the TNR fetch.
                 compositeVersion.addElement(comparestring);
                 toRefreshObjVector.addElement(resultStr);
              }
           }
           return oldNewMap;
     }

    /**
     * True when the type is mapped for this integration or has a non-empty corresponding type.
     */
    private boolean isCurrentIntegrationType(Context context, String type) {
        boolean isCurrentIntegrationType = false;

        if (globalConfigObject.getAllMappedTypes().contains(type) || !globalConfigObject.getCorrespondingType(type).equals("")) {
            isCurrentIntegrationType = true;
        }

        return isCurrentIntegrationType;
    }

    /**
     * Returns the page's selected RFA files plus files the helper selects implicitly from the page
     * data under the hardlink directory, skipping paths already listed. A fresh helper is created
     * so the automatic update flag can be set on it. The files are added to the vector the page
     * returned; errors print a stack trace and return the list built so far.
     */
    public Vector getFileListForRFAUpdates(Context context, boolean autoRFAUpdate)
    {
      Vector selectObjectFileList = this.refreshPageObject.getRFARefreshedFileLst();
      Vector fileName = new Vector(selectObjectFileList.size());
      for(int i=0; i<selectObjectFileList.size(); i++)
      {
          IEFXmlNodeImpl fileNode = (IEFXmlNodeImpl)selectObjectFileList.get(i);
          fileName.addElement(fileNode.getChildByName("filenamewithpath")
                  .getFirstChild().getContent());
      }

      try
      {
          IEFRefreshOperationHelper refreshOperationHelper = getRefreshOperationHelperObject(context, integSessionData, integrationName, this.isOSWindows);
          refreshOperationHelper.setAutoRFAUpdate(autoRFAUpdate);
          Enumeration enumeration = refreshOperationHelper.makeImplicitSelection(context,
                  this.refreshPageObject.getPageDataForImplicitExpansion(), userHardlinkDirectory).elements();
          while(enumeration.hasMoreElements())
          {
              IEFXmlNodeImpl fileNode = (IEFXmlNodeImpl)enumeration.nextElement();

              if(null != fileNode)
              {
                  String objectFileName = fileNode.getChildByName("filenamewithpath").getFirstChild().getContent();
                  // Duplicates are judged by the filenamewithpath text, compared exactly.
                  boolean alreadyObjectExists = fileName.contains(objectFileName) ? true:false;
                  if(!alreadyObjectExists)
                    selectObjectFileList.add(fileNode);
              }
          }
      }
      catch(Exception e)
      {
          e.printStackTrace();
      }
      return selectObjectFileList;
    }

    /**
     * Keeps the latest-object cache for the automatic update mode; it must be set before run() in
     * that mode, since both cache methods read it.
     */
    public void setCacheTables(Context context, Hashtable loadCache, Hashtable unLoadCacheTable)
    throws Exception
    {
      //Setting the hashtable for latest minor objects
      this.cacheObjLatest  = loadCache;
    }

    /**
     * Adds the latest object of a row to the cache under type|name as
     * type|name|revision|id|file|hash|digest. An existing entry for the key is kept, so the first
     * row seen wins.
     */
    private void addToLatestCached(Context context,String newType, String newName,String newRevision,String newFileName,
            String newHashCode, String newObjectId, String messageDigest){
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(newType).append("|");
        strBuff.append(newName);
        String objectKey = strBuff.toString();
        if(!cacheObjLatest.containsKey(objectKey)){
            strBuff = new StringBuffer();
            strBuff.append(newType).append("|");
            strBuff.append(newName).append("|");
            strBuff.append(newRevision).append("|");
            strBuff.append(newObjectId).append("|");
            strBuff.append(newFileName).append("|");
            strBuff.append(newHashCode).append("|");
            strBuff.append(messageDigest);
            String newObjectInfo = strBuff.toString().trim();
            cacheObjLatest.put(objectKey, newObjectInfo);
        }
    }

    /**
     * Answers a working-set entry from the cache. On a hit under type|name it writes a row
     * starting type|name|revision| |file|hash| |stamp|, with spaces in the id and input revision
     * places, then the working-set info, the changed flag, Dummy and the cached entry. The flag is
     * 0 when the cached entry starts with the same type|name|revision|, else 1. Directory and
     * format are recorded under the row's leading part. Returns true on a hit, false otherwise.
     */
    private boolean storeIfLatestCached(Context context, String type, String name, String revision,
            String objectId, String fileName, String hashCode, String dirName,
            String format, String checkObjectTypeCombObjStr, String mtimeStamp){
        StringBuffer strBuff = new StringBuffer();
        strBuff.append(type).append("|");
        strBuff.append(name);
        String oldObjectKet = strBuff.toString();

        String cacheObj  = (String)cacheObjLatest.get(oldObjectKet);
        if(cacheObj != null){
           StringBuffer strBuffCheck = new StringBuffer();
            strBuffCheck.append(type).append("|");
            strBuffCheck.append(name).append("|");
            strBuffCheck.append(revision).append("|");
            // Example: a cached CADPart|bolt|B|... against revision A does not start with
            // CADPart|bolt|A|, so the flag is 1.
            if(cacheObj.startsWith(strBuffCheck.toString().trim())) {
                strBuffCheck.append(" ").append("|");
                strBuffCheck.append(fileName).append("|");
                strBuffCheck.append(hashCode).append("|");
                strBuffCheck.append(" ").append("|");
                strBuffCheck.append(mtimeStamp).append("|");
                cachedOutputTNRList.append(strBuffCheck.toString().trim());
                cachedOutputTNRList.append(checkObjectTypeCombObjStr).append("|");
                cachedOutputTNRList.append("0").append("|");
                cachedOutputTNRList.append("Dummy").append("|");

            } else{
                strBuffCheck.append(" ").append("|");
                strBuffCheck.append(fileName).append("|");
                strBuffCheck.append(hashCode).append("|");
                strBuffCheck.append(" ").append("|");
                strBuffCheck.append(mtimeStamp).append("|");
                cachedOutputTNRList.append(strBuffCheck.toString().trim());
                cachedOutputTNRList.append(checkObjectTypeCombObjStr).append("|");
                cachedOutputTNRList.append("1").append("|");
                cachedOutputTNRList.append("Dummy").append("|");
            }

            String outputKey1 = strBuffCheck.toString().trim();
            cachedOutputTNRList.append(cacheObj +"\n");
            fileFormatHash.put(outputKey1, format);
            Vector fileList = (Vector)filePathHash.get(outputKey1);
            if(fileList == null)
            {
            fileList = new Vector();
            }
            fileList.addElement(dirName);
            filePathHash.put(outputKey1, fileList);
            return true;
        }
        return false;
    }

    /**
     * Creates the refresh operation helper through the custom class factory.
     * @param integSessionData
     * @param integrationName
     * @return IEFRefreshOperationHelper
     */
    private IEFRefreshOperationHelper getRefreshOperationHelperObject(Context context, MCADIntegrationSessionData integSessionData,
            String integrationName, boolean isOSWindows) throws Exception
    {
        //Creates new instance of IEFRefreshOperationHelper.
        return (IEFRefreshOperationHelper) DSCCustomClassFactory
                .getCustomClassInstance(
                        "com.calnera.MCADIntegration.server.beans.IEFRefreshOperationHelper",
                        new String[] { "matrix.db.Context",
                                "com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData",
                                "java.lang.String", "java.lang.Boolean" },
                        new Object[] { context, integSessionData,
                                integrationName, new Boolean(isOSWindows) },
                        integSessionData.getServerRegistry());
    }

    /**
     * Same object run() sets as the server response; its content is complete only after the run.
     */
    public IEFRefreshPage getRefreshPageObject()
    {
      return refreshPageObject;
    }
}
