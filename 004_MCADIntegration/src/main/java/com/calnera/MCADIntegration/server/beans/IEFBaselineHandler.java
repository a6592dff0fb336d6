/*
 * Builds a design baseline from an XML request on a worker thread. run reads the baseline
 * element's name, description and overwrite flag, creates the baseline business object, asks
 * processRootNode for the object ids to capture, and connects each of them through the design
 * baseline relationship, all inside one transaction. processRootNode finds the root design in the
 * request's cadobjectlist, either from ids carried in the XML through getObjectDetails or from the
 * working set, and writes its type, name and revision onto the baseline. It then gathers children
 * either through a registered lateral view program or by walking assembly-like relationships with
 * the recursive getObjectListforConnection, which shares the processedObjectIds list with its
 * caller. Object vectors built here hold type, revision and name in that order, and the outcome is
 * reported through the inherited isSuccessful, serverResponse, errorMessage and isCompleted
 * fields.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * run assigns isSuccessful, serverResponse and errorMessage before its finally block sets
 * isCompleted, so those fields hold their final values once completion is flagged.
 */
public class IEFBaselineHandler extends MCADBeanThread
{

    private MCADServerLogger logger = null;
    private MCADMxUtil util = null;
    private MCADIntegrationSessionData integSessionData = null;
    private MCADGlobalConfigObject globalConfigObject = null;
    private IEFXmlNode rootNode = null;
    private MCADServerGeneralUtil serverGeneralUtil = null;
    private String baselineTypeName = null;//dec baseline type internal name
    private String baselineRelName = null;//design baseline relationship name
    private String baselinePolicyName = null;//dec baseline policy name
    private String rootNodeDetailAttName = null;//Name of the Attribute on Baseline Object to hold designtracelevel root node details
    /**
     * Replaced in the constructor by the local configuration's debug setting; every logDebug call
     * in this class is guarded by it.
     */
    private boolean isDebugOn = true;
    private MCADServerResourceBundle serverResourceBundle = null;
    /**
     * Ids whose children getObjectListforConnection has already expanded. It lives on the
     * instance, so it is not cleared between processRootNode calls, and because ids are marked
     * before their children are visited, a cyclic structure cannot recurse forever.
     */
    private ArrayList processedObjectIds = null;

    /**
     * Resolves the actual schema names of the baseline type, relationship, policy and root-detail
     * attribute once from their symbolic keys, so later calls work with real admin names; the
     * session's context is shared with both utility helpers built here.
     */
    public IEFBaselineHandler(MCADIntegrationSessionData integrationSessionData, String integrationName, IEFXmlNode rootNode) throws MCADException
    {
        Context context = integrationSessionData.getContext();
        this.logger = integrationSessionData.getLogger();
        this.integSessionData = integrationSessionData;
        this.rootNode = rootNode;
        this.integrationName = integrationName;
        globalConfigObject = integrationSessionData.getGlobalConfigObject(integrationName);
        util = new MCADMxUtil(context, integrationSessionData.getResourceBundle(), integrationSessionData.getGlobalCache());
        serverGeneralUtil = new MCADServerGeneralUtil(context, integrationSessionData, integrationName);
        isDebugOn = integrationSessionData.getLocalConfigObject().isTurnDebugOn();
        serverResourceBundle = integrationSessionData.getResourceBundle();
        baselineTypeName = MCADMxUtil.getActualNameForAEFData(context, "type_DECBaseline");//dec baseline type internal name
        baselineRelName = MCADMxUtil.getActualNameForAEFData(context, "relationship_DesignBaseline");//design baseline relationship name
        baselinePolicyName = MCADMxUtil.getActualNameForAEFData(context, "policy_DECBaseline");//dec baseline policy name
        rootNodeDetailAttName = MCADMxUtil.getActualNameForAEFData(context, "attribute_RootNodeDetails");//Name of the Attribute on Baseline Object to hold designtracelevel root node details
        processedObjectIds = new ArrayList();
    }

    public void run()
    {
        Context context = integSessionData.getContext();
        try
        {
            if(isDebugOn)
                logger.logDebug("IEFBaselineHandler.run() start .....");
            MCADGeneralPurposeHelper generalPurposeHelper = new MCADGeneralPurposeHelper(integSessionData);
            // Loads the latest working set before the transaction starts and before any root
            // lookup in processRootNode.
            generalPurposeHelper.loadLatestWorkingset();
            // Baseline creation, root processing and the final connect all run in one transaction,
            // so a failure at any step is undone by the abort in the catch block.
            util.startTransaction(context);
            IEFXmlNodeImpl baselineNode = (IEFXmlNodeImpl)rootNode.getChildByName("baseline");
            String baselineName = baselineNode.getAttribute("name");
            String baselineDescription = baselineNode.getAttribute("description");
            if(baselineDescription == null)
                baselineDescription = "";
            boolean overWrite = false;
            // Only a missing attribute or the exact text "false" leaves overwrite off; any other
            // value, including "FALSE" or "no", turns it on.
            if(!(baselineNode.getAttribute("overwrite") == null || "false".equals(baselineNode.getAttribute("overwrite"))))
                overWrite = true;
            BusinessObject baselineBusinessObject = createBaseLine(context, baselineName, baselineDescription, overWrite);
            HashSet processRootNodeResult = processRootNode(context, rootNode, baselineBusinessObject);
            BusinessObjectList objectListToConnect = new BusinessObjectList();
            // All the work is in the update clause: each collected id is wrapped in a
            // BusinessObject and appended, so the loop body is empty.
            for(Iterator iterator = processRootNodeResult.iterator(); iterator.hasNext(); objectListToConnect.addElement(new BusinessObject((String)iterator.next())));
            // Connects every collected object in one call, with the baseline at the "to" end and
            // an empty attribute table; the returned flag is only logged and does not change
            // isSuccessful.
            boolean result = util.connectObjectAtGivenEnd(context, objectListToConnect, baselineBusinessObject, baselineRelName, "to", new Hashtable());
            serverResponse = integSessionData.getStringResource("mcadIntegration.Server.Feature.BaselineCreationDone");
            isSuccessful = true;
            if(isDebugOn)
                logger.logDebug("IEFBaselineHandler.run() Connect -> result " + result);
            util.commitTransaction(context);
        }
        catch(Exception exception)
        {
            // Any failure marks the run unsuccessful and uses the exception message as both
            // response and error text.
            isSuccessful = false;
            serverResponse = exception.getMessage();
            errorMessage = exception.getMessage();
            logger.printStackTrace(exception);
            try
            {
                // Aborts only when a transaction is active, so a failure raised before
                // startTransaction does not attempt an abort.
                if(context.isTransactionActive())
                    context.abort();
            }
            catch(MatrixException matrixException)
            {
                // If the abort itself fails, its message replaces the original one in both fields.
                serverResponse = matrixException.getMessage();
                errorMessage = matrixException.getMessage();
                return;
            }
        }
        finally
        {
            // Set in finally so completion is flagged on every path, including the early return
            // after a failed abort.
            isCompleted = true;
        }
    }

    /**
     * Returns the set of ids to attach to the baseline: the resolved root id plus either the
     * children returned by a lateral view program or the whole assembly tree below the start ids.
     * As a side effect it writes the root's type, name and revision into the baseline's
     * root-detail attribute.
     */
    public HashSet processRootNode(Context context, IEFXmlNode rootNode, BusinessObject baselineBusinessObject)
        throws MCADException
    {
        HashSet idsToBaseline = new HashSet(10);
        String cseName = rootNode.getAttribute("cse");
        // The cse value configures the helper and is reused later for the view registry and for
        // version lookups.
        IEFBaselineHelper baselineHelper = new IEFBaselineHelper(context, integSessionData, cseName);
        IEFXmlNode baselineNode = MCADXMLUtils.getChildNodeWithName(rootNode, "baseline");
        IEFXmlNode childLikeNodeList = MCADXMLUtils.getChildNodeWithName(baselineNode, "cadobjectlist");
        Vector oidTnrVector = null;
        Vector instlikeOidTnrVector = null;
        String rootNodeType = "";
        String rootNodeName = "";
        String rootNodeDirName = "";
        String rootNodeFileName = "";
        String instlikeNodeDirName = "";
        String instlikeNodeName = "";
        String instlikeNodeType = "";
        String instlikeNodeFileName = "";
        String instlikeNodeLateralView = "";
        String lateralViewType = "";
        boolean processInstances = false;
        boolean instlikeFound = false;
        boolean lateralViewFound = false;
        // An instance-like entry fills the instlike variables and any other entry fills the root
        // variables; when several entries of the same kind appear, the last one wins. A lateral
        // view on either kind sets lateralViewFound.
        for(Enumeration enumeration = childLikeNodeList.elements(); enumeration.hasMoreElements();)
        {
            IEFXmlNode childNode = (IEFXmlNode)enumeration.nextElement();
            String childNodeType = childNode.getAttribute("type");
            if(globalConfigObject.isTypeOfClass(childNodeType, "TYPE_INSTANCE_LIKE"))
            {
                instlikeNodeName = childNode.getAttribute("name");
                instlikeNodeDirName = childNode.getAttribute("mxdirname");
                instlikeNodeType = childNode.getAttribute("type");
                instlikeNodeFileName = childNode.getAttribute("mxfilename");
                instlikeNodeLateralView = childNode.getAttribute("lateralview");
                instlikeFound = true;
                // Only an entry with a non-empty lateralview has its ids resolved here; the rest
                // are looked up in the working set after the loop.
                if(null != instlikeNodeLateralView && !"".equals(instlikeNodeLateralView))
                {
                    instlikeOidTnrVector = getObjectDetails(context, childNode, cseName);
                    lateralViewFound = true;
                }
                // Keeps an instance-like entry from also overwriting the root variables below.
                continue;
            }
            rootNodeName = childNode.getAttribute("name");
            rootNodeDirName = childNode.getAttribute("mxdirname");
            rootNodeType = childNode.getAttribute("type");
            rootNodeFileName = childNode.getAttribute("mxfilename");
            lateralViewType = childNode.getAttribute("lateralview");
            processInstances = MCADUtil.getBoolean(childNode.getAttribute("processinstances"));
            if(null != lateralViewType && !"".equals(lateralViewType))
            {
                oidTnrVector = getObjectDetails(context, childNode, cseName);
                lateralViewFound = true;
            }
        }

        // For an instance-like request the lateral view is taken from the instance entry, and the
        // lookup name is composed by getNameForInstance from the root name and the instance name.
        if(instlikeFound)
        {
            lateralViewType = instlikeNodeLateralView;
            // When the instance's ids were resolved, the instance name is taken from the resolved
            // object's name at index 2 instead of from the XML.
            if(lateralViewFound && instlikeOidTnrVector != null && !instlikeOidTnrVector.isEmpty())
                instlikeNodeName = (String)instlikeOidTnrVector.get(2);
            rootNodeName = serverGeneralUtil.getNameForInstance(rootNodeName, instlikeNodeName);
            if(null == instlikeNodeFileName)
                instlikeNodeFileName = "";
            // Without resolved ids the composed name is looked up in the working set; otherwise
            // the resolved vector is reused with its name slot overwritten by the composed name.
            if(instlikeOidTnrVector == null || instlikeOidTnrVector.isEmpty())
                oidTnrVector = baselineHelper.getObjectIdFromWorkingSet(context, instlikeNodeType, rootNodeName, instlikeNodeFileName, instlikeNodeDirName);
            else
            {
                instlikeOidTnrVector.set(2, rootNodeName);
                oidTnrVector = instlikeOidTnrVector;
            }
            if(isDebugOn)
            {
                logger.logDebug("[IEFBaselineHandler.processRootNode] Root Node Name : " + instlikeNodeName);
                logger.logDebug("[IEFBaselineHandler.processRootNode] Root Node Dir Name : " + instlikeNodeDirName);
                logger.logDebug("[IEFBaselineHandler.processRootNode] Root Node File Name : " + instlikeNodeFileName);
            }
        } else
        {
            // The working set is consulted only when the XML did not already yield a type,
            // revision and name.
            if(oidTnrVector == null || oidTnrVector.isEmpty())
                oidTnrVector = baselineHelper.getObjectIdFromWorkingSet(context, rootNodeType, rootNodeName, rootNodeFileName, rootNodeDirName);
            if(isDebugOn)
            {
                logger.logDebug("[IEFBaselineHandler.processRootNode] Root Node Name : " + rootNodeName);
                logger.logDebug("[IEFBaselineHandler.processRootNode] Root Node Dir Name : " + rootNodeDirName);
                logger.logDebug("[IEFBaselineHandler.processRootNode] Root Node File Name : " + rootNodeFileName);
            }
        }
        try
        {
            String actualRootObjectId = null;
            BusinessObject businessObject = null;
            // A null or empty vector means the root could not be identified, and it is reported as
            // a new or unrecognized object.
            if(oidTnrVector != null && oidTnrVector.size() > 0)
            {
                // With a lateral view the name comes from the resolved vector; otherwise the
                // request name, or the composed instance name, is used.
                if(lateralViewFound)
                    rootNodeName = (String)oidTnrVector.get(2);
                // The vector order is type, revision, name, which is why index 1 holds the
                // revision. The working set pairs a design's type with its active version's
                // revision, so that version is found under the corresponding type.
                businessObject = serverGeneralUtil.createTypeChangedObjectFromTNR(context, (String)oidTnrVector.get(0), rootNodeName, (String)oidTnrVector.get(1));
                businessObject.open(context);
                String rootObjectId = businessObject.getObjectId();
                // The opened id is mapped to the id that is valid for baselining, and that mapped
                // id, not the opened one, is connected and expanded below.
                actualRootObjectId = serverGeneralUtil.getValidObjctIdForBaseline(context, rootObjectId);
                StringBuffer rootNodeDetail = new StringBuffer();
                rootNodeDetail.append(businessObject.getTypeName());
                rootNodeDetail.append("|");
                rootNodeDetail.append(businessObject.getName());
                rootNodeDetail.append("|");
                rootNodeDetail.append(businessObject.getRevision());
                // Type, name and revision are joined with "|"; for example type Part, name P1 and
                // revision 3 are stored as "Part|P1|3".
                baselineBusinessObject.setAttributeValue(context, rootNodeDetailAttName, rootNodeDetail.toString());
                businessObject.close(context);
            } else
            {
                if(isDebugOn)
                    logger.logDebug("[IEFBaselineHandler.processRootNode] Baseline creation fails for root object as the object '" + rootNodeName + "' is either NEW or UNRECOGNIZED.");
                MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.CantBaselineObjectAsNewOrUnrecognized"), null);
            }
            if(isDebugOn)
                logger.logDebug("[IEFBaselineHandler.processRootNode] topBusId = " + actualRootObjectId);
            // The assembly-like relationships found here drive the child expansion in both the
            // lateral view and the plain branch.
            Hashtable assemblyRel = globalConfigObject.getRelationshipsOfClass("AssemblyLike");
            Set relevantRootObjectIds = new HashSet(10);
            // The root id is added to the result whichever branch follows.
            idsToBaseline.add(actualRootObjectId);
            // Only a non-instance request with a lateral view, processinstances set and a
            // family-like root type starts from the ids returned by getFamilyInstanceIdList; the
            // root stays in idsToBaseline but is then not a start id for expansion.
            if(!instlikeFound && lateralViewFound && processInstances && globalConfigObject.isTypeOfClass(rootNodeType, "TYPE_FAMILY_LIKE"))
            {
                Hashtable familyInstances = baselineHelper.getFamilyInstanceIdList(context, actualRootObjectId);
                Set familyInstanceObjectIdSet = familyInstances.keySet();
                relevantRootObjectIds.addAll(familyInstanceObjectIdSet);
            } else
            {
                relevantRootObjectIds.add(actualRootObjectId);
            }
            if(lateralViewFound)
            {
                // Yields "As-Built" as is, the first registered program for the view, or null when
                // the view is not registered.
                String programName = getValidViewName(context, lateralViewType, cseName);
                HashMap relationshipWithChild = null;
                if(null != programName)
                {
                    String activeObject = util.getActiveVersionObjectFromMinor(context, actualRootObjectId);
                    // The branch depends on whether the root id equals the active version object
                    // returned for it.
                    if(actualRootObjectId.equals(activeObject))
                    {
                        // Each start id that appears as a key in the returned map is swapped in
                        // relevantRootObjectIds for the id it maps to; start ids with no entry
                        // stay in the set.
                        Hashtable mapOfMinorObjectId = util.getMajorObjectIds(context, relevantRootObjectIds);
                        String tempTNRId = null;
                        for(Enumeration enumTNRId = mapOfMinorObjectId.keys(); enumTNRId.hasMoreElements();)
                        {
                            tempTNRId = (String)enumTNRId.nextElement();
                            relevantRootObjectIds.add((String)mapOfMinorObjectId.get(tempTNRId));
                            if(relevantRootObjectIds.contains(tempTNRId))
                                relevantRootObjectIds.remove(tempTNRId);
                        }

                        Set currentObjectIdSet = new HashSet();
                        // The view program's result is keyed by child object id, and only those
                        // keys are used.
                        relationshipWithChild = baselineHelper.getRelAndChildObjectInfoForParantOfLateralView(context, relevantRootObjectIds, assemblyRel, programName);
                        if(null != relationshipWithChild && relationshipWithChild.size() > 0)
                            currentObjectIdSet = relationshipWithChild.keySet();
                        String idsArray[] = (String[])currentObjectIdSet.toArray(new String[currentObjectIdSet.size()]);
                        String AEF_IS_VERSION_OBJECT_ATTR_NAME = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
                        String AEF_ACTIVE_VERSION_REL_NAME = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
                        StringBuffer sbDescription = new StringBuffer();
                        String AEF_IS_VERSION_OBJECT_ATTR = sbDescription.append("attribute[").append(AEF_IS_VERSION_OBJECT_ATTR_NAME).append("]").toString();
                        StringBuffer sbActiveVersionObj = new StringBuffer();
                        String AEF_ACTIVE_VERSION_REL = sbActiveVersionObj.append("from[").append(AEF_ACTIVE_VERSION_REL_NAME).append("].to.id").toString();
                        StringList selectStmts = new StringList(3);
                        selectStmts.addElement("id");
                        selectStmts.addElement(AEF_IS_VERSION_OBJECT_ATTR);
                        selectStmts.addElement(AEF_ACTIVE_VERSION_REL);
                        // One bulk query reads, for each child, its id, its IsVersionObject
                        // attribute and the id at the far end of its ActiveVersion relationship.
                        BusinessObjectWithSelectList objectWithSelectList = BusinessObject.getSelectBusinessObjectData(context, idsArray, selectStmts);
                        BusinessObjectWithSelect objectWithSelect;
                        for(int i = 0; i < objectWithSelectList.size(); i++)
                        {
                            objectWithSelect = (BusinessObjectWithSelect)objectWithSelectList.elementAt(i);
                            String objectIsVersionObj = objectWithSelect.getSelectData(AEF_IS_VERSION_OBJECT_ATTR);
                            // Boolean.valueOf treats only "true", in any case, as true, so a child
                            // with any other value counts as a non-version object and its active
                            // version id is added in its place; a child that is a version object
                            // is added under its own id.
                            boolean boolIsVersionObject = Boolean.valueOf(objectIsVersionObj).booleanValue();
                            if(!boolIsVersionObject)
                                idsToBaseline.add(objectWithSelect.getSelectData(AEF_ACTIVE_VERSION_REL));
                            else
                                idsToBaseline.add(objectWithSelect.getSelectData("id"));
                        }

                    } else
                    {
                        // When the root is not its own active version, the view's children are
                        // added as returned, with no version substitution.
                        Set currentObjectIdSet = new HashSet();
                        relationshipWithChild = baselineHelper.getRelAndChildObjectInfoForParantOfLateralView(context, relevantRootObjectIds, assemblyRel, programName);
                        if(null != relationshipWithChild && relationshipWithChild.size() > 0)
                            currentObjectIdSet = relationshipWithChild.keySet();
                        idsToBaseline.addAll(currentObjectIdSet);
                    }
                } else
                {
                    if(isDebugOn)
                        logger.logDebug("[IEFBaselineHandler.processRootNode] LateralView '" + lateralViewType + "' supplied in baseline request is not registred in view registry.");
                    Hashtable replacementMap = new Hashtable(2);
                    replacementMap.put("NAME", lateralViewType);
                    // A view name missing from the registry is reported with the name filled into
                    // the message.
                    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InvalidViewNameSupplied", replacementMap), null);
                }
            } else
            {
                // Every start id is paired with the value "all" as input to the helper's
                // relationship query.
                Hashtable inputObjectInfo = new Hashtable(10);
                for(Iterator i = relevantRootObjectIds.iterator(); i.hasNext();)
                {
                    String objectId = (String)i.next();
                    inputObjectInfo.put(objectId, "all");
                }

                Set nodesWithZeroHops = new HashSet();
                // The result maps each parent id to a table from relationship id to a vector whose
                // first element is the child id; the root's directory name is passed as the last
                // argument.
                Hashtable sourceParameters = baselineHelper.getRelationshipAndChildObjectInfoForParent(context, inputObjectInfo, assemblyRel, nodesWithZeroHops, true, rootNodeDirName);
                Set nodesWithNHops = sourceParameters.keySet();
                for(Iterator i = nodesWithNHops.iterator(); i.hasNext();)
                {
                    String objectId = (String)i.next();
                    // Parents already expanded inside an earlier recursive call are skipped, since
                    // that call already added their children.
                    if(!processedObjectIds.contains(objectId))
                    {
                        idsToBaseline.add(objectId);
                        getObjectListforConnection(sourceParameters, idsToBaseline, objectId);
                    }
                }

            }
            if(isDebugOn)
                logger.logDebug("IEFBaselineHandler.processRootNode() Object list to be connected to Baseline object = " + idsToBaseline);
        }
        catch(Exception exception)
        {
            // Failures from the lookups are passed to createException with their message and the
            // original exception.
            MCADServerException.createException(exception.getMessage(), exception);
        }
        return idsToBaseline;
    }

    /**
     * Creates the baseline object with the given name and revision "-" under the baseline policy
     * and sets its description. With overwrite on, an existing object with that type, name and
     * revision is removed first; with it off, nothing checks for one before create.
     */
    public BusinessObject createBaseLine(Context context, String baseLineName, String description, boolean overWrite)
        throws MCADException
    {
        BusinessObject result = null;
        try
        {
            if(overWrite)
            {
                result = new BusinessObject(baselineTypeName, baseLineName, "-", "");
                if(result.exists(context))
                    result.remove(context);
            }
            // A fresh object is built after any removal, and create, setDescription and update
            // then run in that order.
            result = new BusinessObject(baselineTypeName, baseLineName, "-", "");
            result.create(context, baselinePolicyName);
            result.setDescription(context, description);
            result.update(context);
        }
        catch(Exception exception)
        {
            MCADServerException.createException(exception.getMessage(), exception);
        }
        return result;
    }

    /**
     * Depth-first walk: marks objectId as processed, adds every child id to idsToBaseline, and
     * recurses into children not yet processed. The table for objectId is read without a null
     * check, so sourceParameters must hold an entry for each id the walk enters. For A with child
     * B and B with child C, visiting A marks A and adds B, recursing into B marks B and adds C,
     * and C is visited next.
     */
    public void getObjectListforConnection(Hashtable sourceParameters, HashSet idsToBaseline, String objectId)
    {
        processedObjectIds.add(objectId);
        Hashtable objectMap = (Hashtable)sourceParameters.get(objectId);
        Enumeration enumeration = objectMap.keys();
        while(enumeration.hasMoreElements()) 
        {
            String relId = (String)enumeration.nextElement();
            Vector objectTypeNameRev = (Vector)objectMap.get(relId);
            // Index 0 of the vector holds the child's object id.
            String currentObjectId = (String)objectTypeNameRev.get(0);
            idsToBaseline.add(currentObjectId);
            if(!processedObjectIds.contains(currentObjectId))
                getObjectListforConnection(sourceParameters, idsToBaseline, currentObjectId);
        }
    }

    /**
     * Resolves one XML entry to a type, revision, name vector, trying busid, then lid (optionally
     * narrowed to a version), then phid, then explicit bustype, busname and busrevision; the first
     * non-empty identifier wins. When none is usable the vector comes back empty, which
     * processRootNode treats as unresolved.
     */
    private Vector getObjectDetails(Context context, IEFXmlNode objectListNode, String cseName)
        throws MCADException
    {
        Vector tnrOfObject = new Vector();
        String objectId = objectListNode.getAttribute("busid");
        String logicalId = objectListNode.getAttribute("lid");
        String physicalId = objectListNode.getAttribute("phid");
        String version = objectListNode.getAttribute("version");
        String tempObjectType = objectListNode.getAttribute("bustype");
        String tempObjectName = objectListNode.getAttribute("busname");
        String tempObjectRev = objectListNode.getAttribute("busrevision");
        MCADObjectsIdentificationUtil identificationUtil = new MCADObjectsIdentificationUtil(context, integSessionData);
        try
        {
            if(null != objectId && !"".equals(objectId))
            {
                updateTNRVector(context, objectId, tnrOfObject);
            } else
            {
                if(null != logicalId && !"".equals(logicalId))
                {
                    String businessObjectId;
                    List logicalids = new ArrayList();
                    logicalids.add(logicalId);
                    businessObjectId = (String)identificationUtil.getOidListFromLogicalidList(context, logicalids, null, null, null, null).get(logicalId);
                    // A supplied version maps the logical id's object to the object for that
                    // version under the given cse; without a matching entry, the object found for
                    // the logical id is kept.
                    if(null != version && !"".equals(version))
                    {
                        Hashtable objectList = new Hashtable();
                        objectList.put(businessObjectId, version);
                        Hashtable busIdMap = identificationUtil.getVersionFromBusId(context, objectList, cseName);
                        if(busIdMap.containsKey(businessObjectId))
                            businessObjectId = (String)busIdMap.get(businessObjectId);
                    }
                    updateTNRVector(context, businessObjectId, tnrOfObject);
                } else
                {
                    if(null != physicalId && !"".equals(physicalId))
                    {
                        List physicalids = new ArrayList();
                        physicalids.add(physicalId);
                        updateTNRVector(context, (String)identificationUtil.getOidListFromPhysicalidList(context, physicalids, null, null, null).get(physicalId), tnrOfObject);
                    } else
                    {
                        // All three values must be non-empty, and they are added in type,
                        // revision, name order to match updateTNRVector.
                        if(null != tempObjectType && !"".equals(tempObjectType) && null != tempObjectName && !"".equals(tempObjectName) && null != tempObjectRev && !"".equals(tempObjectRev))
                        {
                            tnrOfObject.add(tempObjectType);
                            tnrOfObject.add(tempObjectRev);
                            tnrOfObject.add(tempObjectName);
                        }
                    }
                }
            }
        }
        catch(Exception exception)
        {
            MCADServerException.createException(exception.getMessage(), exception);
        }
        return tnrOfObject;
    }

    /**
     * Reads type, name and revision of one id in a single select and appends them as type,
     * revision, name, the order processRootNode reads by index.
     */
    private void updateTNRVector(Context context, String objectId, Vector tnrOfObject)
        throws Exception
    {
        String objectIdArray[] = {
            objectId
        };
        StringList objectSelectList = new StringList();
        objectSelectList.add("type");
        objectSelectList.add("name");
        objectSelectList.add("revision");
        BusinessObjectWithSelectList objectWithSelectList = BusinessObject.getSelectBusinessObjectData(context, objectIdArray, objectSelectList);
        // Only one id was requested, so the first element is the only result.
        BusinessObjectWithSelect elm = (BusinessObjectWithSelect)objectWithSelectList.elementAt(0);
        String objectType = elm.getSelectData("type");
        String objectName = elm.getSelectData("name");
        String objectRev = elm.getSelectData("revision");
        tnrOfObject.add(objectType);
        tnrOfObject.add(objectRev);
        tnrOfObject.add(objectName);
    }

    /**
     * The name "As-Built" is returned unchanged; any other name is looked up in the view registry
     * for the cse, and the first program listed for it is returned, or null when the name is
     * unregistered or that program is empty.
     */
    private String getValidViewName(Context context, String strLateralViewName, String cseName)
    {
        String programName = null;
        String registryName = integSessionData.getLocalConfigObject().getViewRegistryName(cseName);
        Hashtable registrymapping = util.readLateralNavigationProgNameMapping(context, registryName);
        if(strLateralViewName.equals("As-Built"))
            return "As-Built";
        Vector progNames = (Vector)registrymapping.get(strLateralViewName);
        if(progNames != null)
            programName = (String)progNames.elementAt(0);
        if(programName == null || programName.equals(""))
            programName = null;
        return programName;
    }
}
