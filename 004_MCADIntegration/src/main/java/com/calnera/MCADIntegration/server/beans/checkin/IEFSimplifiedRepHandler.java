package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;

/**
 * Holds simplified-representation state for one checkin. The active rep, its node and the per-node
 * excluded-rel lists persist across calls, so one instance serves one response.
 */
public class IEFSimplifiedRepHandler
{
    private MCADGlobalConfigObject globalConf = null;

    private MCADServerLogger logger = null;

    private MCADServerGeneralUtil generalUtil = null;

    private MCADMxUtil mxUtil = null;

    private String attrProESimplifiedReps = "";

    private Vector topMostObjIdWithInstList = null;

    private String activeRep = "";

    private String activeNodeCADId = "";

    private String activeNodeTypeAndName = "";

    private Hashtable handledForSimpRep = null;

    private Hashtable assemblyLikeRelsAndEnds = null;

    private IEFXmlNode rootNode = null;

    private String attrProERelFeatureId = null;

    private String attrProESRepExcludedRelList = null;

    private Hashtable cadIdExcludedRepListInfo = null;

    /**
     * Constructor
     * 
     * @param context
     *            Matrix Context
     * @param sessionData
     *            The sessionData object.
     * @param globalConfigObject
     *            The global config object.
     * @throws MCADException
     *             instance of MCADException.
     */
    public IEFSimplifiedRepHandler(Context context, MCADIntegrationSessionData sessionData, String globalConfigObject) throws MCADException
    {
        logger = sessionData.getLogger();
        globalConf = sessionData.getGlobalConfigObject(globalConfigObject, context);
        generalUtil = new MCADServerGeneralUtil(context, sessionData, globalConfigObject);
        mxUtil = new MCADMxUtil(context, sessionData.getResourceBundle(), sessionData.getGlobalCache());
        handledForSimpRep = new Hashtable();
        topMostObjIdWithInstList = new Vector();
        cadIdExcludedRepListInfo = new Hashtable();
        try
        {
            // Any failure in this block is swallowed, which leaves the attribute names null and
            // the assembly-like map null for every later call.
            assemblyLikeRelsAndEnds = globalConf.getRelationshipsOfClass("AssemblyLike");
            attrProESimplifiedReps = MCADMxUtil.getActualNameForAEFData(context, "attribute_ProESimplifiedReps");
            attrProERelFeatureId = MCADMxUtil.getActualNameForAEFData(context, "attribute_ProERelFeatureID");
            attrProESRepExcludedRelList = MCADMxUtil.getActualNameForAEFData(context, "attribute_ProES-RepExcludedRelList");
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Stores the activeRep and its parent Objectid when it is read from
     * response XML.
     * 
     * @param context
     *            Matrix Context
     * @param node
     *            iefnode
     * @param objectId
     *            Business object Id
     * @param nodeTypeAndName
     *            nodeTypeName
     * @throws MCADException
     *             will be thrown if an error is encountered.
     */
    public void storeSimplifiedRepsData(Context context, IEFXmlNode node, String objectId, String nodeTypeAndName) throws MCADException
    {
        // A node with no "representations" attribute still gets an entry here, mapped to an empty
        // string. A lookup for that cad id therefore yields "" rather than null.
        String cadId = node.getAttribute("cadid");
        String repList = "";
        if (node.getAttribute("representations") != null)
        {
            Object obj = null;
            // this occurs only for the structure pertaining to the simplified
            // rep
            topMostObjIdWithInstList.addElement(objectId);
            String activeRepTemp = null;
            // A later node that carries "activerep" overwrites the earlier one, so only the last
            // active rep read is kept.
            activeRepTemp = node.getAttribute("activerep");
            if (activeRepTemp != null)
            {
                activeRep = activeRepTemp;
                activeNodeCADId = node.getAttribute("cadid");
                activeNodeTypeAndName = nodeTypeAndName;
            }
            IEFXmlNode repNode = node.getChildByName("replist");
            if (null != repNode)
            {
                Enumeration enum_children = repNode.getChildrenByName("repinfo");
                while (enum_children.hasMoreElements())
                {
                    IEFXmlNode SOSnode = (IEFXmlNode) enum_children.nextElement();
                    // Each repinfo becomes "repname|excludedrels" with "@" between entries. Two
                    // reps give "R1|a,b@R2|c", with the trailing "@" trimmed below.
                    repList = repList + SOSnode.getChildByName("repname").getFirstChild().getContent() + "|" + SOSnode.getChildByName("excludedrel").getFirstChild().getContent() + "@";
                }
                if (repList.lastIndexOf("@") != -1)
                {
                    repList = repList.substring(0, repList.lastIndexOf("@"));
                }
            }
        }
        // This happens for every node, including the ones handled above, so a duplicate cad id
        // replaces the earlier entry.
        cadIdExcludedRepListInfo.put(cadId, repList);
    }

    /**
     * Gets activerepname attribute to connection if present
     * 
     * @param objAttrList
     *            Accepts Hashtable containing attribute values to be set in
     *            case connection
     * @throws MCADException
     *             will be thrown if an error is encountered.
     */
    public void addActiveSimpRepAttribute(Hashtable objAttrList) throws MCADException
    {
        // This does nothing until storeSimplifiedRepsData has seen an "activerep". It assumes
        // activeNodeCADId was stored in cadIdExcludedRepListInfo by that same call.
        if (activeRep.length() > 0)
        {
            // expanding only if an active rep is present
            StringBuffer relNames = new StringBuffer("");
            if (null != activeNodeCADId && !"".equals(activeNodeCADId))
            {
                // get excluded rep list info for the active node
                String repList = (String) cadIdExcludedRepListInfo.get(activeNodeCADId);
                StringTokenizer parseRepList = new StringTokenizer(repList, "@");
                String currentRep = null;
                checkAllPairs: while (parseRepList.hasMoreTokens())
                {
                    currentRep = parseRepList.nextToken();
                    // The first "|" token is the rep name and the next is its comma-separated
                    // excluded rels. A rep with no rels yields one token, so no attribute is put.
                    StringTokenizer checkNamePattern = new StringTokenizer(currentRep, "|");
                    while (checkNamePattern.hasMoreTokens())
                    {
                        String repName = checkNamePattern.nextToken();
                        if (activeRep.equals(repName))
                        {
                            if (checkNamePattern.hasMoreTokens())
                            {
                                String rels = checkNamePattern.nextToken();
                                StringTokenizer relsExMatch = new StringTokenizer(rels, ",");
                                while (relsExMatch.hasMoreTokens())
                                {
                                    String reln = relsExMatch.nextToken();
                                    // Only the part after the last "/" is kept. For "asm/part/123"
                                    // that is "123", so "x/12,34" becomes "12,34".
                                    int cad = reln.indexOf("/");
                                    if (cad > -1)
                                    {
                                        relNames.append(reln.substring(reln.lastIndexOf("/") + 1));
                                        relNames.append(",");
                                    }
                                    else
                                    {
                                        relNames.append(reln);
                                        relNames.append(",");
                                    }
                                }
                                // This drops the trailing comma that the loop appends after every
                                // rel.
                                String relName = relNames.toString().substring(0, relNames.toString().lastIndexOf(","));

                                // put excluded relns to ERFI attrib
                                objAttrList.put(attrProERelFeatureId, relName);
                            }
                            // Only the first rep whose name matches is used, even if later entries
                            // repeat that name.
                            break checkAllPairs;
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets activerepname attribute to connection if present
     * 
     * @return type and name of the active node and the active rep, or null if
     *         there is no active rep
     * @throws Exception
     *             will be thrown if an error is encountered.
     */
    public String getActiveSimpRepAttribute() throws Exception
    {
        String activeRepDetails = null;
        // The result looks like "typeAndName|rep". activeNodeTypeAndName is stored together with
        // the active rep by storeSimplifiedRepsData.
        if (activeRep.length() > 0)
            activeRepDetails = activeNodeTypeAndName + "|" + activeRep;
        return activeRepDetails;
    }

    /**
     * Sets attribute(s) corresponding to simplified representations to the
     * connection that may be present in the response XML.
     * 
     * @param node
     *            iefnode
     * @param objAttrList
     *            connection attribute values
     * @throws MCADException
     *             will be thrown if an error is encountered.
     */
    public void setProERelFeatureIdAttribute(IEFXmlNode node, Hashtable objAttrList) throws MCADException
    {
        String attrValue = node.getAttribute("featureid");
        if (attrValue != null)
        {
            objAttrList.put(attrProERelFeatureId, attrValue);
        }
    }

    /**
     * Sets attribute(s) corresponding to simplified representations that may be
     * present in the response XML.
     * 
     * @param context
     *            Matrix Context
     * @param node
     *            iefnode
     * @param cadTypAttrib
     *            attribute name
     * @throws MCADException
     *             will be thrown if an error is encountered.
     */
    public void setStandardSimplifiedRepAttributes(Context context, IEFXmlNode node, Hashtable cadTypAttrib) throws MCADException
    {
        try
        {

            BusinessObject bObje = null;
            String simpReps = node.getAttribute("representations");
            if (simpReps != null)
            {
                String activeRep = node.getAttribute("activerep");
                String outputStr = "";
                Vector outputVector = new Vector();
                boolean noActiveRep = false;

                // EntityName pattern
                setAttrProESRepExcludedRelListValue(node, cadTypAttrib);

                // A missing or empty "activerep" is treated the same way. In that case the whole
                // representation list is written as given.
                if (activeRep == null || activeRep.length() == 0)
                {
                    noActiveRep = true;
                }
                // Existing objects merge with the stored attribute. Stored reps that still appear
                // in the new list keep their order, and the active rep is appended if it was not
                // stored.
                if (!generalUtil.isNodeNew(node) && !noActiveRep)
                {
                    // operation was checkin
                    bObje = generalUtil.getObjectFromNode(node, globalConf);
                    bObje.open(context);
                    Attribute attribList = bObje.getAttributeValues(context, attrProESimplifiedReps);
                    String timeStampRep = attribList.getValue();
                    Vector timeStampRepVector = MCADUtil.getVectorFromString(timeStampRep, ",");
                    Vector simpRepVec = MCADUtil.getVectorFromString(simpReps, ",");
                    // keep the stored reps that are still present, in stored order
                    for (int i = 0; i < timeStampRepVector.size(); i++)
                    {
                        String simpRep = (String) timeStampRepVector.elementAt(i);
                        if (simpRepVec.contains(simpRep))
                        {
                            outputVector.addElement(simpRep);
                        }
                    }
                    bObje.close(context);
                    // now put active rep, if it not already there
                    if (null != activeRep && activeRep.length() != 0)
                    {
                        // This checks against the stored list, not the filtered output. An active
                        // rep that was stored but dropped from the new list is therefore not added
                        // back.
                        if (timeStampRepVector.contains(activeRep) == false)
                        {
                            outputVector.addElement(activeRep);
                        }
                    }
                    String out = MCADUtil.getDelimitedStringFromCollection(outputVector, ",");
                    cadTypAttrib.put(attrProESimplifiedReps, out);
                }
                else
                {
                    if (noActiveRep)
                    {
                        cadTypAttrib.put(attrProESimplifiedReps, simpReps);
                    }
                    else
                    {
                        // For a new node with an active rep, only that rep is recorded, not the
                        // full list.
                        cadTypAttrib.put(attrProESimplifiedReps, activeRep);
                    }
                }
            }
        }
        catch (MatrixException exp)
        {
            // createException always throws, so a failure here reaches the caller.
            MCADServerException.createException(exp.getMessage(), exp);
        }
    }

    /*
     * Builds the rep name and excluded rel list of every representation of the
     * node and sets the attribute ProES-RepExcludedRelList with that value.
     */
    private void setAttrProESRepExcludedRelListValue(IEFXmlNode node, Hashtable cadTypAttrib)
    {
        IEFXmlNode repNode = node.getChildByName("replist");
        String out = "";
        if (null != repNode)
        {
            Enumeration enum_children = repNode.getChildrenByName("repinfo");
            while (enum_children.hasMoreElements())
            {
                IEFXmlNode SOSnode = (IEFXmlNode) enum_children.nextElement();
                // This uses the same "name|rels@name|rels" format as storeSimplifiedRepsData. An
                // empty replist writes an empty string to the attribute.
                out = out + SOSnode.getChildByName("repname").getFirstChild().getContent() + "|" + SOSnode.getChildByName("excludedrel").getFirstChild().getContent() + "@";
            }
        }

        // To remove the last '@' in the string
        if (out.lastIndexOf("@") != -1)
            out = out.substring(0, out.lastIndexOf("@"));
        cadTypAttrib.put(attrProESRepExcludedRelList, out);
    }

    /**
     * Set the rootnode of the response xml to be used for determining all nodes
     * including subcomponents
     * 
     * @param rootNode
     *            IEFXmlNode
     */
    public void setRootNode(IEFXmlNode rootNode)
    {
        this.rootNode = rootNode;
    }

    /**
     * Connect those children to the parent which did not find presence in the
     * simplified rep
     * 
     * @param context
     *            Matrix Context
     * @param objectId
     *            object id of the part to which node belongs
     * @param parentBusObj
     *            parent bus object
     * @param pseudoNode
     *            checkin data of the node
     * @throws MatrixException
     *             instance of MatrixException.
     * @throws MCADException
     *             instance of MCADException.
     */
    public void connectChildrenFromNonActiveReps(Context context, String objectId, BusinessObject parentBusObj,MCADCheckinData pseudoNode) throws MatrixException, MCADException
    {

        // Children are reconnected at most once per objectId, tracked by handledForSimpRep. Only
        // ids registered by storeSimplifiedRepsData, and only when an active rep exists, take
        // part.
        if (activeRep.length() > 0)
        {
            if (!handledForSimpRep.containsKey(objectId))
            {
                if (topMostObjIdWithInstList.contains(objectId))
                {
                    try
                    {
                        IEFXmlNode compNode = null;
                        Vector activeVector = new Vector();

                        if (rootNode != null)
                        {
                            // This assumes the root has a structure/active/cadobject path whenever
                            // rootNode is set. The top cadobject's own id is not collected, only
                            // its descendants.
                            Enumeration childEnum = rootNode.getChildByName("structure").getChildByName("active").getChildByName("cadobject").getChildrenByName("cadobject");
                            Vector activeCADIdList = new Vector();
                            IEFXmlNode childNode = null;
                            while (childEnum.hasMoreElements())
                            {
                                childNode = (IEFXmlNode) childEnum.nextElement();
                                populateRelatedCADIdList(childNode, activeCADIdList);
                            }
                            Enumeration cadObjNodes = rootNode.getChildByName("cadobjectlist").getChildrenByName("cadobject");
                            while (cadObjNodes.hasMoreElements())
                            {
                                compNode = (IEFXmlNode) cadObjNodes.nextElement();
                                String cadId1 = compNode.getAttribute("cadid");
                                String status = compNode.getAttribute("status");
                                // New components are skipped because they have no prior connection
                                // to be excluded from. The resulting entries are "mxtype|name" to
                                // match the child check below.
                                if (status != null && !status.equalsIgnoreCase("NEW"))
                                {
                                    if (activeCADIdList.contains(cadId1))
                                    {
                                        String name = compNode.getAttribute("name");
                                        activeVector.addElement(compNode.getAttribute("mxtype") + "|" + name);
                                    }
                                }
                            }
                        }
                        BusinessObject object = null;
                        BusinessObject latestObject = null;
                        // object becomes the major and latestObject the active version. These are
                        // the two parents that each get the reconnection.
                        if (mxUtil.isMajorObject(context, objectId))
                        {
                            // Find the active version of major and change from
                            // here onwards
                            String activeVersion = mxUtil.getActiveVersionObject(context, objectId);
                            object = new BusinessObject(objectId);
                            latestObject = new BusinessObject(activeVersion);
                        }
                        else
                        {
                            object = mxUtil.getMajorObject(context, new BusinessObject(objectId));
                            latestObject = new BusinessObject(objectId);
                        }
                        parentBusObj.open(context);
                        String parentObjectId = parentBusObj.getObjectId();
                        parentBusObj.close(context);
                        object.open(context);
                        latestObject.open(context);
                        String idStringsCspace = null;	
                        Hashtable objAttrList = new Hashtable();
                        // This passes the active rep's excluded rels as a relationship attribute
                        // filter on the parent's first-level children.
                        addActiveSimpRepAttribute(objAttrList);
                        
                        idStringsCspace = generalUtil.getFilteredFirstLevelChildAndRelIds(context, parentObjectId,true, assemblyLikeRelsAndEnds, objAttrList,false,null);

                        StringTokenizer parseCspace = new StringTokenizer(idStringsCspace, "\n");
                        while (parseCspace.hasMoreTokens())
                        {

                            String compLine = parseCspace.nextToken();
                            StringTokenizer parseLine = new StringTokenizer(compLine, "|");
                            // Each line is expected to have at least five "|" fields, with the
                            // object id and connection id in the fourth and fifth. A shorter line
                            // throws NoSuchElementException.
                            parseLine.nextToken();// rel name
                            parseLine.nextToken();// direction
                            parseLine.nextToken();// rel type
                            String objId = parseLine.nextToken();
                            String connId = parseLine.nextToken();
                            BusinessObject childBusObj = new BusinessObject(objId);
                            childBusObj.open(context);
                            BusinessObject latestChildObj = null;
                            if (!mxUtil.isMajorObject(context, objId))
                            {
                                latestChildObj = mxUtil.getMajorObject(context, childBusObj);
                            }
                            else
                            {
                                latestChildObj = new BusinessObject(objId);
                            }

                            // Get the attributes of the relation
                            Relationship connection = new Relationship(connId);
                            connection.open(context);
                            boolean setLogical = true;
                            AttributeList alist = connection.getAttributeValues(context, setLogical);

                            // Connect
                            if (!activeVector.contains(childBusObj.getTypeName() + "|" + childBusObj.getName()))
                            {
                                logger.logDebug("[IEFSimplifiedRepHandler.connectChildrenFromNonActiveReps] Connecting child : " + childBusObj + " to revised parent : " + latestObject);
                                Relationship rObj = latestObject.connect(context, connection.getRelationshipType(),true, childBusObj);
                                rObj.setAttributes(context, alist);
                                logger.logDebug("[IEFSimplifiedRepHandler.connectChildrenFromNonActiveReps] Connecting child : " + latestChildObj + " to revised parent : " + object);
                                rObj = object.connect(context, connection.getRelationshipType(),true, latestChildObj);
                                rObj.setAttributes(context, alist);

                            }

                            connection.close(context);
                            childBusObj.close(context);
                        }
                        object.close(context);
                        latestObject.close(context);
                        // The id is only marked after success. A failure leaves it unmarked, and
                        // the exception below is thrown to the caller.
                        handledForSimpRep.put(objectId, "true");
                    }
                    catch (Exception exp)
                    {
                        MCADServerException.createException(exp.getMessage(), exp);
                    }
                }
            }
        }
    }

    /**
     * Adds the cad ids of this node and all its cadobject descendants, depth first.
     */
    private void populateRelatedCADIdList(IEFXmlNode compNode, Vector activeCADIdList)
    {
        String cadId = compNode.getAttribute("cadid");
        activeCADIdList.addElement(cadId);
        Enumeration childEnum = compNode.getChildrenByName("cadobject");
        IEFXmlNode child = null;
        while (childEnum.hasMoreElements())
        {
            child = (IEFXmlNode) childEnum.nextElement();
            populateRelatedCADIdList(child, activeCADIdList);
        }
    }
}
