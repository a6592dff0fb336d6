/*
 * Builds an XML answer that lists the history events of CAD objects. getItemHistory reads the
 * request options, gives each input cadobject node a cadid and resolves its business id, then adds
 * extra nodes for instances when asked. For each object it gathers the history of every revision
 * of its major object, and of each revision's versions, and passes these to getResponseNode.
 * getResponseNode nests the resulting nodes through populateCadObjNode, which calls
 * populateHistoryNode once per event. The caches of user data and folder paths persist on the
 * helper, so later events and later calls on the same instance reuse them.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * This command will return the history of the cad object
 */
public class IEFGetItemHistoryHelper {

    /* Common objects */
    private Hashtable folderIdFolderPathTable = new Hashtable();
    /**
     * Maps a user name to a two-element array holding the person's logical id and full name,
     * filled by getUserInfo. The folder-path table above maps a workspace vault object id to
     * "vault/path" in the same way, so each person and each folder is looked up at most once per
     * helper instance.
     */
    private Hashtable userInfoTable = new Hashtable();

    private MCADFolderUtil folderUtil = null;
    private MCADGlobalConfigObject globalConfigObject = null;
    private MCADLocalConfigObject localConfigObject = null;
    private MCADLogger logger = null;
    private MCADServerResourceBundle serverResourceBundle = null;
    private MCADObjectsIdentificationUtil objectIdentificationUtil = null;
    private MCADMxUtil util = null;
    private MCADServerGeneralUtil serverGenUtil = null;

    private String type_Workspace = "";
    private String type_WorkspaceVault = "";
    private String attr_Title = "";
    private String attr_Comment = "";
    private String GET_Attr_Title  = "";
    private String GET_Attr_Comment = "";

    private String REL_VERSION_OF = "";
    private String SELECT_ON_MAJOR = "";
    private String REL_INSTANCE_OF = "";

    private String type_DECBaseline ="";
    private String attr_RootNodeDetails ="";
    private String relationship_DesignBaseline ="";
    private String baselineHistoryPrefix ="";
    private String SELECT_ON_BASELINE ="";
    private String SELECT_BASELINE_NAME ="";
    private String SELECT_BASELINE_ID ="";
    private String SELECT_BASELINE_DESCRIPTION ="";
    private String SELECT_BASELINE_ROOTNODEDETAILS ="";
    private String SELECT_FAMILY_ID = "";

    /**
     * Resolves the symbolic schema names through getActualNameForAEFData and builds the select
     * expressions once. Every query in the other methods depends on these fields, so they are only
     * usable after this constructor has finished.
     */
    public IEFGetItemHistoryHelper (matrix.db.Context context,
                                    MCADIntegrationSessionData sessionData,
                                    String integrationName ) throws MCADException {
        this.logger = sessionData.getLogger();
        this.folderUtil = new MCADFolderUtil(context, sessionData.getResourceBundle(), sessionData.getGlobalCache());
        this.util = new MCADMxUtil(context, sessionData.getResourceBundle(), sessionData.getGlobalCache());
        this.serverGenUtil = new MCADServerGeneralUtil(context, sessionData, integrationName );
        this.objectIdentificationUtil = new MCADObjectsIdentificationUtil (context, sessionData);
        this.globalConfigObject = sessionData.getGlobalConfigObject(integrationName, context);
        this.localConfigObject = sessionData.getLocalConfigObject();
        this.serverResourceBundle = sessionData.getResourceBundle();

        type_Workspace = MCADMxUtil.getActualNameForAEFData( context, "type_Project" );
        type_WorkspaceVault = MCADMxUtil.getActualNameForAEFData( context, "type_ProjectVault" );
        attr_Title = MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
        attr_Comment = MCADMxUtil.getActualNameForAEFData(context, "attribute_MCADInteg-Comment");

        REL_VERSION_OF = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
        REL_INSTANCE_OF = MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf");
        // Select prefix that steps from a minor object along VersionOf to its major object, for
        // example "from[<VersionOf>].to.logicalid".
        SELECT_ON_MAJOR = "from[" + REL_VERSION_OF + "].to.";

        GET_Attr_Title = "attribute["+ attr_Title + "]";
        GET_Attr_Comment = "attribute["+ attr_Comment + "]";

        type_DECBaseline = MCADMxUtil.getActualNameForAEFData(context, "type_DECBaseline");
        attr_RootNodeDetails = MCADMxUtil.getActualNameForAEFData(context, "attribute_RootNodeDetails");
        relationship_DesignBaseline = MCADMxUtil.getActualNameForAEFData(context, "relationship_DesignBaseline");
        // The text that opens a history description when a baseline was connected: the
        // relationship name, " to ", the baseline type, and a trailing space. populateHistoryNode
        // compares descriptions against it and cuts the baseline name from the text that follows.
        baselineHistoryPrefix = relationship_DesignBaseline + " to " +type_DECBaseline + " ";
        SELECT_ON_BASELINE = "from[" + relationship_DesignBaseline+ "].to.";
        SELECT_BASELINE_NAME = SELECT_ON_BASELINE + "name";
        SELECT_BASELINE_ID = SELECT_ON_BASELINE + "id";
        SELECT_BASELINE_ROOTNODEDETAILS = SELECT_ON_BASELINE + "attribute["+ attr_RootNodeDetails + "]";
        SELECT_BASELINE_DESCRIPTION = SELECT_ON_BASELINE + "description";

        // Selects the ids of objects that reach this one through InstanceOf, giving
        // "to[<InstanceOf>].from.id". getBusObjAttributes joins them into the familyid value.
        SELECT_FAMILY_ID = "to[" + REL_INSTANCE_OF + "].from.id";
    }


    /**
     * This will return the history of the cad objects
     *
     * @param context
     * @param inputXMLNode
     * @param sessionData
     * @param integrationName
     * @return IEFXmlNode
     */
    public IEFXmlNode getItemHistory(Context context,
                                    IEFXmlNode inputXMLNode,
                                    MCADIntegrationSessionData sessionData,
                                    String integrationName)
            throws Exception {

        // The root of the answer. Each processed cadobject node from the request is attached here,
        // together with its history or an error child.
        IEFXmlNode returnNode = new IEFXmlNodeImpl(1);
        returnNode.setName("cadobjectlist");

        IEFXmlNode cadObjectListNode = null;

        try {
            // The input is logged here before the cadid attributes are added, and again after they
            // have been assigned.
            if( this.localConfigObject.isTurnDebugOn() )
                this.logger.logDebug("[IEFGetItemHistoryManager:getItemHistory]Input XML : "+inputXMLNode.getXmlString());

            // All options are optional strings. A null option falls through every test below to
            // its default behaviour: sort ascending, keep modify events, no event limit, all
            // versions, and no date filter.
            String sort = inputXMLNode.getAttribute( "sort" );
            String returnAudit = inputXMLNode.getAttribute( "returnmodifyevent" );
            String maxEvents = inputXMLNode.getAttribute( "maxevents" );
            String activeVersionOnly = inputXMLNode.getAttribute( "activeversiononly" );
            String fromDate = inputXMLNode.getAttribute( "fromdate" );
            String toDate = inputXMLNode.getAttribute( "todate" );

//            Getting the CadObjectNode from the xml packet
            cadObjectListNode = inputXMLNode.getChildByName( "cadobjectlist" );

//            After getting the cadobject node, it will iterate through the CAD objects and
//            add a CAD ID for it
            int i=0;
            // Keyed by cadid. A node that already carries a cadid keeps it. A node without one
            // gets its position in the enumeration, so nodes at positions 0, 1 and 2 without ids
            // get "0", "1" and "2".
            Hashtable cadIdObjNodeTable = new Hashtable();

//            Getting the top level CAD object nodes from the CAD object list node
            Enumeration cadObjectNodes = cadObjectListNode.getChildrenByName( "cadobject" );
            IEFXmlNode objNode = null;

            while( cadObjectNodes.hasMoreElements() ) {
                objNode = (IEFXmlNode)cadObjectNodes.nextElement();
                if( objNode.getAttribute("cadid") == null )
                    objNode.setAttributeValue("cadid", Integer.toString(i));
                cadIdObjNodeTable.put(objNode.getAttribute("cadid"), objNode);
                // The counter i advances for every node, including nodes that kept their own
                // cadid. After the loop it equals the number of input nodes and is passed on as
                // the first cadid for the instance nodes.
                i++;
            }

            if( this.localConfigObject.isTurnDebugOn() )
                this.logger.logDebug("[IEFGetItemHistoryManager:getItemHistory]Input XML : "+inputXMLNode.getXmlString());

//            Getting the CadID BusID mapping for all the CAD objects passed
            Hashtable cadIdBusIDTable = objectIdentificationUtil.getBusIdFromXmlPacket(context, cadIdObjNodeTable, integrationName, null, null, null, true, true);

//            Adding a CAD object node for every instance of the CAD objects
//            that ask for their instances to be processed
            addInstanceCADObjectNodes(context, cadIdObjNodeTable, cadIdBusIDTable, i);

            // Logged at debug level without the isTurnDebugOn test used above.
            this.logger.logDebug("[IEFGetItemHistoryManager:getItemHistory]cadIdBusIDtable : "+cadIdBusIDTable);

            // The instance nodes were added to this table, so they are processed in the same loop
            // as the request's own nodes.
            Enumeration cadIds = cadIdObjNodeTable.keys();
            String cadId = "";
            String busId = "";
            IEFXmlNode	cadObjNode = null;
            Hashtable revHistoryObjsTable = null;

            while( cadIds.hasMoreElements() ) {
                cadId = (String)cadIds.nextElement();
                // Everything for one object runs inside this inner try. A failure becomes an error
                // child of that object's node, and the remaining objects are still processed.
                try {
                    BusinessObjectList busList = new BusinessObjectList();
                    busId = (String)cadIdBusIDTable.get(cadId);
                    // An id that is missing or empty is reported with IEF0302200346. Any exception
                    // raised in this block is turned into an error child by the catch below.
                    if( null == busId || "".equals(busId) )
                        MCADServerException.createManagedException( "IEF0302200346", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0302200346"), null );

                    BusinessObject busObj = new BusinessObject(busId);
                    busObj.open(context);
                    busObj.getTypeName();
                    // Revisions are always read from the major object. A minor (version) id is
                    // first mapped to its major object, so asking for any version returns the
                    // whole revision chain.
                    if( util.isMajorObject(context, busObj.getObjectId()) )
                        busList = busObj.getRevisions(context);
                    else
                        busList = (util.getMajorObject(context, busObj)).getRevisions(context);
                    busObj.close(context);
                    busObj = null;

                    //	Hashtable with the history data of each revision object as key and
                    //	the list of history data of all its version objects as value
                    revHistoryObjsTable = new Hashtable();

//                  Objects without revisions only get their own history
                    if( null != busList && busList.size() > 0 ) {
                        BusinessObjectItr busItr = new BusinessObjectItr(busList);
                        String revId = "";
                        String[] origObjIds = null;
                        String[] allVersions = null;

                        int j = 0;
                        while( busItr.next() ) {
                            revId = ((BusinessObject)busItr.obj()).getObjectId(context);
                            Hashtable attrTable = getBusObjAttributes( context, revId );
                            // getHistoryData returns parallel lists under the keys time, user,
                            // action, state and description, which populateCadObjNode reads. The
                            // attributes are stored in the same map under "busobjattributes" so
                            // that one map carries everything needed to build a node.
                            Object key = UINavigatorUtil.getHistoryData(context, revId);
                            ((HashMap)key).put( "busobjattributes", attrTable );
                            origObjIds = new String[1];
                            origObjIds[0] = revId;

                            // Only the exact text "true", in any case, limits the output to the
                            // active version. Any other value, including null, lists every version
                            // of the revision.
                            if( "true".equalsIgnoreCase(activeVersionOnly) ) {
                                allVersions = new String[1];
                                allVersions[0] = util.getActiveVersionObject( context,revId );
                            } else {
                                allVersions = util.getAllVersionObjects(context, origObjIds, false);
                            }

                            java.util.ArrayList arrLst = new java.util.ArrayList(allVersions.length);

                            for( int k=0; k<allVersions.length ; k++) {
                                String versionId = allVersions[k];
                                attrTable = getBusObjAttributes(context, versionId);
                                HashMap histData = UINavigatorUtil.getHistoryData(context, versionId);
                                histData.put( "busobjattributes", attrTable );
                                arrLst.add( histData );
                            }
                            // Each revision is stored with its list of version histories. When
                            // activeversiononly is set, that list holds a single entry.
                            revHistoryObjsTable.put(key, arrLst);
                            j++;
                        }

                    } else {
                        // Used when getRevisions returns nothing. The object's own history is
                        // stored with an empty version list, so it produces a single node with no
                        // children.
                        Hashtable attrTable = getBusObjAttributes( context, busId );
                        Object key = UINavigatorUtil.getHistoryData(context, busId);
                        ((HashMap)key).put( "busobjattributes", attrTable );
                        revHistoryObjsTable.put(key, new ArrayList());
                    }

                    cadObjNode = (IEFXmlNode)cadIdObjNodeTable.get(cadId);
                    // Fills the request's node in place by appending revision and version
                    // children. The same node object is then attached to the answer.
                    getResponseNode(context, cadObjNode, revHistoryObjsTable, returnAudit, maxEvents, fromDate, toDate, sort);
                    returnNode.addNode(cadObjNode);


                }catch( Exception e ){
                    // Fetches the same request node again so that the error can still be attached
                    // to it. Any children added before the failure stay on the node.
                    cadObjNode = (IEFXmlNode)cadIdObjNodeTable.get(cadId);
                    returnNode.addNode(cadObjNode);
                    IEFXmlNode errorNode = new IEFXmlNodeImpl(8);
                    cadObjNode.addNode(errorNode);
                    errorNode.setName("error");
                    errorNode.setContent(e.getMessage());
                }
            }
        } catch (Exception e) {

            // Errors outside the per-object loop, such as a missing cadobjectlist, are mapped to
            // IEF0302200341. They are logged as critical with a stack trace and then passed to
            // createManagedException.
            String errorMessage = MCADServerException.getErrorMessage( sessionData.getStringResource( "mcadIntegration.Server.Message.IEF0302200341" ), e );
            String errorCode = MCADServerException.getErrorCode( "IEF0302200341", e );
            logger.log( "[IEFGetItemHistoryManager.getItemHistory]CRITICAL ERROR: Failed while executing the command. Error : "+errorMessage, MCADLogger.CRITICAL_ERROR );
            logger.printStackTrace( e );
            MCADServerException.createManagedException( errorCode, errorMessage, e );
        }

        return returnNode;
    }

    /**
     * This will add the cadobject nodes containing the history to the given node
     *
     * @param context
     * @param mainCADObjNode
     * @param busAndVersionHistTable
     * @param returnAudit
     * @param maxEvents
     * @param fromDate
     * @param toDate
     * @param sort
     * @throws Exception
     */
    private void getResponseNode(Context context,
            IEFXmlNode mainCADObjNode,
            Hashtable busAndVersionHistTable,
            String returnAudit,
            String maxEvents,
            String fromDate,
            String toDate,
            String sort) throws Exception{

        try{
            // Each key is one revision's history map. Its node becomes a direct child of the
            // request's cadobject node, and the nodes for its versions are nested one level deeper
            // under it. The result is cadobject > revision cadobject > version cadobjects.
            Enumeration busHistories = busAndVersionHistTable.keys();
            IEFXmlNode verCadObjNode = null;

            while( busHistories.hasMoreElements() ) {
                HashMap busHistoryData = (HashMap)busHistories.nextElement();
                verCadObjNode = populateCadObjNode( context, busHistoryData, returnAudit, maxEvents, fromDate, toDate, sort );
                mainCADObjNode.addNode(verCadObjNode);

                // A null or empty list, which happens for an object without revisions, leaves the
                // revision node without version children.
                ArrayList histDataArr = (ArrayList)busAndVersionHistTable.get(busHistoryData);
                if( null != histDataArr && histDataArr.size()>0 ) {
                    for(int count=0; count<histDataArr.size(); count++) {
                        verCadObjNode.addNode( populateCadObjNode( context, (HashMap)histDataArr.get(count), returnAudit, maxEvents, fromDate, toDate, sort ) );
                    }
                }
            }
        }catch( Exception e ) {
            // Any failure while building the nodes is wrapped with code IEF0302200342. Nodes
            // already appended to the main node stay in place.
            MCADServerException.createManagedException( MCADServerException.getErrorCode("IEF0302200342", e), serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0302200342"), e );
        }
    }

    /**
     * Returns the basic attributes, logical id, family ids and baseline details of the object
     *
     * @param context
     * @param busId
     * @return Hashtable
     * @throws Exception
     */
    private Hashtable getBusObjAttributes(Context context, String busId) throws Exception {
        // Collects the object's data into a flat table under fixed keys: type, name, revision, id,
        // title, comment, logicalid, familyid, path and, when present, baselineMaps.
        // populateCadObjNode and populateHistoryNode read these keys back.
        Hashtable attrTable = new Hashtable(6);
        try {
            String vault = "";
            String type = "";
            String path = "";
            String[] busIds = new String[1];
            busIds[0] = busId;

            // A single query fetches the object's own fields together with fields reached through
            // the VersionOf, DesignBaseline and InstanceOf relationships. Multi-valued selects are
            // read later with getSelectDataList.
            StringList selectList = new StringList(10);
            selectList.add("type");
            selectList.add("name");
            selectList.add("revision");
            selectList.add("logicalid");
            selectList.add(SELECT_ON_MAJOR + "logicalid");
            selectList.add(GET_Attr_Title);
            selectList.add(GET_Attr_Comment);
            selectList.add("vault");
            selectList.add(SELECT_BASELINE_NAME);
            selectList.add(SELECT_BASELINE_ID);
            selectList.add(SELECT_BASELINE_ROOTNODEDETAILS);
            selectList.add(SELECT_BASELINE_DESCRIPTION);
            selectList.add(SELECT_FAMILY_ID);

            BusinessObjectWithSelectList busSelectList = BusinessObject.getSelectBusinessObjectData(context, busIds, selectList);

            // Exactly one id is queried, so this loop runs at most once. The type and vault kept
            // from it decide the path below.
            for( int i=0; i<busSelectList.size(); i++ ) {
                BusinessObjectWithSelect busObj = (BusinessObjectWithSelect)busSelectList.elementAt(i);
                type = busObj.getSelectData("type");
                String name = busObj.getSelectData("name");
                String revision = busObj.getSelectData("revision");
                String title = busObj.getSelectData(GET_Attr_Title);
                String comment = busObj.getSelectData(GET_Attr_Comment);
                vault = busObj.getSelectData("vault");
                StringList familyIdList = busObj.getSelectDataList(SELECT_FAMILY_ID);

                attrTable.put("type", type);
                attrTable.put("name", name);
                attrTable.put("revision", revision);
                attrTable.put("id", busId);
                attrTable.put("title", title);
                attrTable.put("comment", comment);

//                Minor objects take the logical id of their major object
                String logicalId;
                if( !util.isMajorObject(context, busId) )
                    logicalId = busObj.getSelectData(SELECT_ON_MAJOR + "logicalid");
                else
                    logicalId = busObj.getSelectData("logicalid");

                // The family ids are joined with a trailing comma each, so ids a and b give
                // "a,b,". No family ids give an empty string.
                StringBuffer familyIds = new StringBuffer("");
                if( familyIdList != null && familyIdList.size() > 0 ) {
                    for( Iterator familyItr = familyIdList.iterator(); familyItr.hasNext(); ) {
                        String familyId = (String)familyItr.next();
                        familyIds = familyIds.append(familyId).append(",");
                    }
                }
                attrTable.put("logicalid", logicalId);
                attrTable.put("familyid", familyIds.toString());

                // The four baseline lists are read by the same index. The entry at position j of
                // each list is taken to describe the same connected baseline.
                StringList baselineNames = busObj.getSelectDataList(SELECT_BASELINE_NAME);
                StringList baselineIds = busObj.getSelectDataList(SELECT_BASELINE_ID);
                StringList baselineDescriptions = busObj.getSelectDataList(SELECT_BASELINE_DESCRIPTION);
                StringList baselineRootNodes = busObj.getSelectDataList(SELECT_BASELINE_ROOTNODEDETAILS);

                // Baselines are keyed by name, so two baselines with the same name leave only the
                // last one in the map. The map is stored only when the name select returns a list.
                if( baselineNames != null ) {
                    Map baselineMaps = new HashMap();
                    for( int j=0; j<baselineNames.size(); j++ ) {
                        String baselineName = (String)baselineNames.elementAt(j);
                        String baselineComment = (String)baselineDescriptions.elementAt(j);
                        String baselineRootNode = (String)baselineRootNodes.elementAt(j);
                        String baselineId = (String)baselineIds.elementAt(j);
                        Map baselineMap = new HashMap();
                        baselineMap.put("baselinename", baselineName);
                        baselineMap.put("baselinecomment", baselineComment);
                        baselineMap.put("baselinerootnode", baselineRootNode);
                        baselineMap.put("baselinebusid", baselineId);
                        baselineMaps.put(baselineName, baselineMap);
                    }
                    attrTable.put("baselineMaps", baselineMaps);
                }
            }

            // A path is computed only for workspace and workspace vault types, as
            // "vault/folderPath". For every other type it stays an empty string.
            if( type_Workspace.equals(type) || type_WorkspaceVault.equals(type) )
                path = vault + "/" + folderUtil.getWorkspaceFolderPath(context, busId);

            attrTable.put("path", path);
        }catch( Exception e ) {
            // Any failure is wrapped with code IEF0302200343. Keys put into the table before the
            // failure are kept.
            MCADServerException.createManagedException( MCADServerException.getErrorCode("IEF0302200343", e), serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0302200343"), e );
        }
        return attrTable;
    }

    /**
     * Creates an IEFXmlNode of type cadobject which will have the history details
     *
     * @param context
     * @param busAndVersionHistoryData
     * @param returnAudit
     * @param maxEvents
     * @param fromDate
     * @param toDate
     * @param sort
     * @return IEFXmlNode
     * @throws Exception
     */
    private IEFXmlNode populateCadObjNode( Context context,
            HashMap busAndVersionHistoryData,
            String returnAudit,
            String maxEvents,
            String fromDate,
            String toDate,
            String sort ) throws Exception {
        // Builds one cadobject node with bus attributes, a comment child and a history child that
        // holds the selected events.
        IEFXmlNode cadObjectNode = new IEFXmlNodeImpl( 1 );
        try{
            cadObjectNode.setName( "cadobject" );

            // Only the bus attributes are copied onto the node. The history lists are read from
            // the same map further down.
            Hashtable busAttr = (Hashtable)busAndVersionHistoryData.get( "busobjattributes" );
            Hashtable cadObjectAttrTbl = new Hashtable(6);
            String busType = (String)busAttr.get( "type" );
            String busName = (String)busAttr.get( "name" );
            String busRev = (String)busAttr.get( "revision" );
            String busId = (String)busAttr.get( "id" );

            String busVersion = "";
            int index = -1;
            // The version is taken after the last dot of the revision. For example, "A.3" gives
            // busrevision "A" and busversion "3". A revision with no dot keeps its full text, and
            // busversion stays empty.
            index = busRev.lastIndexOf(".");

            if( index != -1 ) {
                busVersion = busRev.substring( index+1 );
                busRev = busRev.substring( 0, index );
            }

            String busLid = (String)busAttr.get( "logicalid" );
            String busTitle = (String)busAttr.get( "title" );
            String familyId = (String)busAttr.get( "familyid" );

            cadObjectAttrTbl.put("bustype", busType);
            cadObjectAttrTbl.put("busname", busName);
            cadObjectAttrTbl.put("busrevision", busRev);
            cadObjectAttrTbl.put("busid", busId);
            cadObjectAttrTbl.put("busversion", busVersion);
            cadObjectAttrTbl.put("buslid", busLid);
            cadObjectAttrTbl.put("bustitle", busTitle);
            cadObjectAttrTbl.put("familyid", familyId);
            cadObjectNode.setAttributes(cadObjectAttrTbl);

//            For each cadobject, we will have to create a comment child node and its value
//            will be the comment of the object
            IEFXmlNode commentNode = new IEFXmlNodeImpl(8);
            // The comment always becomes its own child element, even when the object's comment is
            // empty.
            cadObjectNode.addNode( commentNode);
            commentNode.setName( "comment" );
            commentNode.setContent( (String)busAttr.get( "comment" ) );

//            We will have to create a child node history which will contain all the event
//            nodes
            IEFXmlNode rootHistoryNode = new IEFXmlNodeImpl(1);
            cadObjectNode.addNode(rootHistoryNode);
            rootHistoryNode.setName( "history" );

            StringList timeList = (StringList)busAndVersionHistoryData.get( "time" );
            StringList userList = (StringList)busAndVersionHistoryData.get( "user" );
            StringList actionList = (StringList)busAndVersionHistoryData.get( "action" );
            StringList stateList = (StringList)busAndVersionHistoryData.get( "state" );
            StringList descList = (StringList)busAndVersionHistoryData.get( "description" );

            // Without a time list there is no history to count. The case is reported with code
            // IEF0302200344.
            if(null == timeList)
                MCADServerException.createManagedException("IEF0302200344", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0302200344"), null);

            int histLen = timeList.size();

            // maxevents replaces the default limit, which is the full list length. parseInt
            // accepts only a whole-number string here. The limit counts only events that
            // populateHistoryNode accepts, so filtered entries do not use up the quota.
            if( null != maxEvents && !"".equals(maxEvents) )
                histLen = Integer.parseInt(maxEvents);

            // A sort value of "1" walks the lists from the last entry back to the first. Any other
            // value walks them forward. For example, with 10 entries and maxevents 3, sort "1"
            // visits indexes 9, 8 and 7 if all three are accepted, and keeps going further back if
            // some are skipped.
            if( null != sort && "1".equalsIgnoreCase(sort) ) {
                int count = 0;
                for( int i=actionList.size()-1; i>-1 && count<histLen ; i-- ) {
                    if( populateHistoryNode(context, i, rootHistoryNode, busAttr, returnAudit, fromDate, toDate, actionList, userList, timeList, descList, stateList) )
                        count++;
                }
            } else {
                int count = 0;
                // The loop bound is the action list, so the time, user, state and description
                // lists must be at least as long as it.
                for( int i=0; i<actionList.size() && count<histLen ; i++ ) {
                    if( populateHistoryNode(context, i, rootHistoryNode, busAttr, returnAudit, fromDate, toDate, actionList, userList, timeList, descList, stateList) )
                        count++;
                }
            }
        }catch( Exception e ) {
            MCADServerException.createManagedException( MCADServerException.getErrorCode("IEF0302200345",e), serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0302200345"), e );
        }
        return cadObjectNode;
    }

    /**
     * Creates the history node
     *
     * @param context
     * @param historyIndex
     * @param rootHistoryNode
     * @param busAttr
     * @param returnAudit
     * @param fromDate
     * @param toDate
     * @param actionList
     * @param userList
     * @param timeList
     * @param descList
     * @param stateList
     * @return boolean
     * @throws Exception
     */
    private boolean populateHistoryNode(Context context,
            int historyIndex,
            IEFXmlNode rootHistoryNode,
            Hashtable busAttr,
            String returnAudit,
            String fromDate,
            String toDate,
            StringList actionList,
            StringList userList,
            StringList timeList,
            StringList descList,
            StringList stateList ) throws Exception
    {

        String user = "";
        String time = "";
        String description = "";
        String fileName = "";
        String state = "";
        String format = "";
        String userLId = "";
        String userFullName = "";

        // Returns true when an event node was added and false when the entry was filtered out. The
        // caller counts only true results against maxevents.
        String action = (String)actionList.get(historyIndex);

        // Only the exact text "false", in any case, drops modify events. A missing
        // returnmodifyevent keeps them.
        if( "false".equalsIgnoreCase(returnAudit) ){
            if( "modify".equals(action) )
                return false;
        }

        user = (String)userList.get(historyIndex);
        time = (String)timeList.get(historyIndex);
        description = (String)descList.get(historyIndex);
        state = (String)stateList.get(historyIndex);

        // Each raw entry starts with a label such as "time: ". The value is the text after that
        // label, trimmed. Entries that are null, the text "null" or empty are kept unchanged.
        if( time == null || "null".equals(time) || time.length() <= 0 ) {
            //nop
        } else {
            time = time.substring( time.indexOf("time: ")+6, time.length() ).trim();
            // Despite the variable name, the value is in seconds since the epoch. It is parsed by
            // the Date(String) constructor, so the history time text must be in a form that
            // Date.parse accepts.
            long timeinMilli = getTimeStampInSeconds(time);

            // The date filter is applied only when both fromdate and todate are given. Both are
            // read as seconds and both bounds are inclusive. Entries without a time are never
            // filtered out.
            if( null != fromDate && null != toDate && fromDate.length() > 0 && toDate.length() > 0 ) {
                if( (timeinMilli < Long.parseLong(fromDate)) || (timeinMilli > Long.parseLong(toDate)) ) {
                    return false;
                }
            }
            // The event's date attribute carries the seconds value as a string, not the original
            // time text.
            time = Long.toString(timeinMilli);
        }

        if( state == null || "null".equals(state) || state.length() <= 0 ) {
        // nop
        } else {
            state = state.substring( state.indexOf("state: ")+7, state.length() ).trim();
        }

        if( user == null || "null".equals(user) || user.length() <= 0 ) {
        // nop
        } else {
            user = user.substring( user.indexOf("user: ")+6, user.length() ).trim();
        }

        // The format is cut between "format: " and "file:". The file name is the text after "file:
        // ". For example, "format: generic file: a.prt" gives format "generic " with its trailing
        // space, and file "a.prt".
        if( description == null || "null".equals(description) || description.length() <= 0 || description.indexOf("format: ") == -1 ) {
            //nop
        } else {
            description = description.trim();
            format = description.substring( description.indexOf("format: ")+8, description.indexOf("file:") );

            if( description.indexOf("file: ") != -1 ) {
                fileName = description.substring( description.indexOf("file: ")+6, description.length() );
            }
        }

        String historyFolder = "";

//        Anonymous users keep a blank userLid and userFullName
        if( !"User Agent".equals(user) && !"creator".equals(user) ) {
           // A cached entry is reused. On a miss, getUserInfo fills the cache and the entry is
           // read again, so the database is queried once per user name.
           String [] userLIdFullName = (String[])userInfoTable.get(user);
            if( null != userLIdFullName && userLIdFullName.length>0 ) {
                userLId = userLIdFullName[0];
                userFullName = userLIdFullName[1];
            } else {
                getUserInfo(context, user);
                userLIdFullName = (String[])userInfoTable.get(user);
                userLId = userLIdFullName[0];
                userFullName = userLIdFullName[1];
            }
        }

        // The event node is attached before its attributes are set. The attributes are set at the
        // end, once the baseline and folder data are known.
        IEFXmlNode eventNode = new IEFXmlNodeImpl( 1 );
        rootHistoryNode.addNode( eventNode );
        eventNode.setName( "event" );

        Hashtable attrTbl = new Hashtable(7);

        attrTbl.put( "action", action );
        attrTbl.put( "username", user );
        attrTbl.put( "userfullname", userFullName );
        attrTbl.put( "userlid", userLId );
        attrTbl.put( "state", state );
        attrTbl.put( "description", description );
        attrTbl.put( "date", time );
        attrTbl.put( "format", format );
        attrTbl.put( "file", fileName );


        String busObjType = (String)busAttr.get("type");

        // Only connect and disconnect events get extra data. Workspace objects report their own
        // path as connectfromfolder, and other objects are examined through the event description.
        if( "connect".equals(action) || "disconnect".equals(action) ) {
            if( type_Workspace.equals(busObjType) || type_WorkspaceVault.equals(busObjType) ) {
                historyFolder = (String)busAttr.get( "path" );
            } else if( description == null || "null".equals(description) || description.length() <= 0 ) {
                // nop
            } else {

                // Baseline details are added only for connect events whose trimmed description
                // begins with the baseline prefix. A disconnect from a baseline gets none of them.
                if( description.trim().startsWith(baselineHistoryPrefix) && "connect".equals(action) ) {

                    try{
                        // The baseline name is taken between the prefix and the last space.
                        // The result must match a
                        // key of baselineMaps exactly, or the lookup fails and the catch below
                        // drops the baseline attributes.
                        String baselineName = description.trim().substring( baselineHistoryPrefix.length(), description.lastIndexOf(" ") );
                        Map baselineMap = (Map)((Map)busAttr.get("baselineMaps")).get(baselineName);
                        String baselineId = (String) baselineMap.get("baselinebusid");
                        String baselineComment = (String) baselineMap.get("baselinecomment");
                        String rootNodeDetails = (String) baselineMap.get("baselinerootnode");
                        BusinessObject rootObj = null;
                        String rootNodeBusId = null;
                        // Root node details without "|" are treated as an object id and opened
                        // directly. Otherwise they are read as type|name|revision and resolved
                        // with an empty vault.
                        if( rootNodeDetails.indexOf("|")== -1 ){
                            BusinessObject busObject = new BusinessObject(rootNodeDetails);
                            busObject.open(context);
                            rootNodeBusId = busObject.getObjectId(context);
                            busObject.close(context);
                        }else{
                            String tempType = null;
                            String tempName = null;
                            String tempRev = null;
                            // The tokenizer loop keeps only the last type, name and revision
                            // triple.
                            StringTokenizer tempTokenizer = new StringTokenizer(rootNodeDetails, "|");
                            while(tempTokenizer.hasMoreElements()){
                                tempType = tempTokenizer.nextToken();
                                tempName = tempTokenizer.nextToken();
                                tempRev = tempTokenizer.nextToken();
                            }
                            rootObj = new BusinessObject(tempType, tempName, tempRev, "");
                            rootNodeBusId = rootObj.getObjectId(context);
                        }
                        // These attributes are set only after every lookup above has succeeded. A
                        // failure part way through adds none of them.
                        attrTbl.put("baselinename", baselineName);
                        attrTbl.put("baselinecomment", baselineComment);
                        attrTbl.put("baselinerootbusid", rootNodeBusId);
                        attrTbl.put("baselinebusid", baselineId);
                    }catch(Exception e ){
                        // baseline details are optional, the event is returned without them
                    }
                } else if( description.indexOf( type_WorkspaceVault ) != -1 ) {
                    description = description.trim();
                    // The description is read as "<vault type> <name> <revision>". The name is the
                    // text between the type and the last space, and the revision is the text after
                    // the last space.
                    String fileName1 = description.substring( description.indexOf(type_WorkspaceVault)+(type_WorkspaceVault.length()+1), description.lastIndexOf(" ") );
                    String rev = description.substring( description.lastIndexOf(" ")+1 );
                    BusinessObject busObj = new BusinessObject(type_WorkspaceVault, fileName1, rev, "");

                    // A folder that no longer exists leaves connectfromfolder empty.
                    if( busObj.exists(context) ) {
                        String objId = busObj.getObjectId(context);
                        // Cached by object id, so repeated connects to the same folder compute the
                        // path only once.
                        if( folderIdFolderPathTable.containsKey(objId) ) {
                            historyFolder = (String)folderIdFolderPathTable.get(objId);
                        } else {
                            busObj.open(context);
                            historyFolder = busObj.getVault()+ "/" + folderUtil.getWorkspaceFolderPath(context, objId);
                            folderIdFolderPathTable.put(objId, historyFolder);
                            busObj.close(context);
                        }
                    }
                } else {
                    //nop
                }
            }
        }
        // Every returned event carries connectfromfolder, which is empty unless one of the folder
        // branches above set it.
        attrTbl.put( "connectfromfolder", historyFolder );
        eventNode.setAttributes(attrTbl);
        return true;
    }

    /**
     * Caches the logical id and full name of the user
     *
     * @param context
     * @param userMg
     * @throws Exception
     */
    private void getUserInfo(Context context, String userMg) throws Exception {
        // Resolves the person object with revision "-" and reads its logical id. If no such person
        // exists, the logical id stays an empty string, while the full name is still asked from
        // PersonUtil.
        String type_person = MCADMxUtil.getActualNameForAEFData( context, "type_Person" );
        Hashtable resultTable = new Hashtable();
        BusinessObject personObj = new BusinessObject( type_person, userMg, "-", "" );
        String personLId = "";

        if( personObj.exists(context) ) {
            String[] busIds = new String[1];
            busIds[0] = personObj.getObjectId(context);

            StringList selectList = new StringList();
            selectList.add( "logicalid" );

            BusinessObjectWithSelectList busSelectList = BusinessObject.getSelectBusinessObjectData(context, busIds, selectList);

            for( int i=0; i<busSelectList.size(); i++ ) {
                BusinessObjectWithSelect busObj = (BusinessObjectWithSelect)busSelectList.elementAt(i);
                personLId = busObj.getSelectData( "logicalid" );
            }
        }
        String fullName = PersonUtil.getFullName(context, userMg);
        String[] lIdFullName = new String[2];
        lIdFullName[0] = personLId;
        lIdFullName[1] = fullName;

        // Keeps an existing cache entry instead of replacing it. Callers then read the cached
        // array, which always has two elements.
        if( !userInfoTable.containsKey(userMg) )
            userInfoTable.put( userMg, lIdFullName );
    }

    /**
     * This will return the time stamp in seconds
     *
     * @param dateTime
     * @return long
     */
    private long getTimeStampInSeconds( String dateTime ) {
        String timeStamp = "";
        // Date(String) parses through Date.parse and returns milliseconds since the epoch.
        // Dividing by 1000 truncates to whole seconds, so 1500 ms gives 1.
        long timeInLong = new Date( dateTime ).getTime();
        timeInLong = timeInLong/1000;
        timeStamp = Long.toString(timeInLong);
        return timeInLong;
    }

    /**
     * This method will add the CAD object nodes to the Hashtable which
     * will contain all the CAD IDs
     *
     * @param context
     * @param cadObjectNodeTable
     * @param cadIdBusIDTable
     * @param nodeCounter
     * @throws Exception
     */
    private void addInstanceCADObjectNodes( Context context,
            Hashtable cadObjectNodeTable,
            Hashtable cadIdBusIDTable,
            int nodeCounter ) throws Exception {

        // busSet holds the ids of nodes that ask for instances, allBusIDs holds every version id
        // found for them, and returnObjSet holds the resolved latest ids. Using sets removes
        // duplicates at each step.
        Set busSet = new HashSet();
        Set allBusIDs = new HashSet();
        Set returnObjSet = new HashSet();

        HashMap revMap = new HashMap(64);
        Map versMap = new HashMap(64);

        Enumeration cadIds = cadObjectNodeTable.keys();
        IEFXmlNode cadObjectNode = null;
        String processInstances = "";

//        Iterating through each of the CAD objects and getting the attribute which tells
//        how to process the instances
        while( cadIds.hasMoreElements() ) {
            String cadId = (String)cadIds.nextElement();
            cadObjectNode = (IEFXmlNode)cadObjectNodeTable.get(cadId);
            // Only the exact text "true", in any case, enables instance processing for a node. A
            // node whose id is missing from cadIdBusIDTable adds null to the set.
            processInstances = cadObjectNode.getAttribute( "processinstances" );
            if( null != processInstances && "true".equalsIgnoreCase(processInstances))
                busSet.add( (String)cadIdBusIDTable.get(cadId) );
        }

        String[] tempArr = new String[busSet.size()];
        busSet.toArray(tempArr);

        // Fills revMap and versMap for the collected ids. Only versMap is read below: its values
        // are sets of object ids, and they are merged into one set.
        serverGenUtil.getAllRevisionsAndVersions(context, tempArr, revMap, false, versMap);

        Set allBusWithRevs = versMap.keySet();
        Iterator allBusWithRevsItr = allBusWithRevs.iterator();
        String familyId = "";
        Set versObjSet = null;

//            From the Bus and All the rev and version object table, get the version objects
//            for each of the objects and put it in a SET
        while( allBusWithRevsItr.hasNext() ) {
            familyId = (String)allBusWithRevsItr.next();
            versObjSet = (Set)versMap.get(familyId);
            if( null != versObjSet && versObjSet.size() > 0 )
                allBusIDs.addAll(versObjSet);
        }

        StringList selectList = new StringList();
        selectList.add("last.id");
        selectList.add("type");
        // For each id, the query fetches the latest revision's id, and, through VersionOf, the
        // latest revision of the major object.
        selectList.add("from[" + REL_VERSION_OF + "].to.last.id");

        String[] allBusIds = new String[allBusIDs.size()];
        allBusIDs.toArray(allBusIds);

        BusinessObjectWithSelectList allBusObjList = BusinessObjectWithSelect.getSelectBusinessObjectData(context, allBusIds, selectList);

        String lastId = "";

        for(int i=0; i<allBusObjList.size() ; i++ ) {
            BusinessObjectWithSelect busObjWSel = (BusinessObjectWithSelect)allBusObjList.elementAt(i);
            lastId = busObjWSel.getSelectData("last.id");
            busObjWSel.getSelectData("type");

            // When the latest id is not a major object, the major object's latest revision is used
            // instead. Empty results are dropped.
            if( !util.isMajorObject(context, lastId) )
                lastId = busObjWSel.getSelectData("from[" + REL_VERSION_OF + "].to.last.id");

            if( null != lastId && !"".equals(lastId) )
                returnObjSet.add(lastId);
        }

       // Post-increment assigns the incoming counter to cadcount, so the first new node gets that
       // value. For example, with three input nodes, two new ids receive cadids "3" and "4".
       int cadcount = nodeCounter++;

        Iterator itr = returnObjSet.iterator();

        // Each new node carries only busid and cadid. Both tables receive the same cadid, so the
        // main loop finds the node and its bus id together.
        while( itr.hasNext() ) {
            String busId = (String)itr.next();
            Hashtable cadObjectAttrTbl = new Hashtable(10);
            cadObjectAttrTbl.put( "busid", busId );
            cadObjectAttrTbl.put( "cadid", Integer.toString( cadcount ) );
            IEFXmlNode returnObjectNode = new IEFXmlNodeImpl( 1 );
            returnObjectNode.setName( "cadobject" );
            returnObjectNode.setAttributes( cadObjectAttrTbl );
            cadObjectNodeTable.put( Integer.toString( cadcount ), returnObjectNode);
            cadIdBusIDTable.put(Integer.toString( cadcount), busId);
            cadcount++;
        }

    }

}
