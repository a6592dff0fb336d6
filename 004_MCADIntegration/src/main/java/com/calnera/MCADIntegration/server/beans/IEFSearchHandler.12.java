package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.StateRequirement;
import matrix.db.StateRequirementList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Bean class handling Search, Folder and Preview related capabilities.
 */
public class IEFSearchHandler extends MCADBeanThread {

    private MCADIntegrationSessionData _integSessionData = null;
    private MCADServerLogger logger = null;
    private MCADServerGeneralUtil serverGeneralUtil = null;
    private MCADPreviewUtil previewUtil = null;
    private DSCUIUtil uiUtil = null;
    private MCADFolderUtil folderUtil = null;
    private MCADGlobalConfigObject globalConfigObject = null;
    private MCADLocalConfigObject localConfigObject = null;
    private String SELECT_ATTR_CAD_TYPE = null;
    private String relVersionOf = null;

    /**
     * Builds the remaining search result pages from the results stored in the session.
     * 
     * @param context
     * @param iefPaginationNode
     * @return node holding one "searchresult" node per page and the preview ticket node
     * @exception Exception
     */
    public IEFXmlNode preparepaginationresult(Context context, IEFXmlNode iefPaginationNode) throws Exception {
        int lLastPageNo = 1;
        int lPageCntr = 0;
        MapList lMapListForUpdate = new MapList();
        HashMap objEvaluationMap = null;
        HashMap lIdProperyMap = new HashMap();
        HashMap lIdNodeMap = new HashMap();

        IEFXmlNode resultPageNode = new IEFXmlNodeImpl(1);
        resultPageNode.setName("searchresultbypage");

        try {
            IEFXmlNode iefCmdOutputNode = iefPaginationNode.getChildByName("output");
            int pageSize = Integer.parseInt(iefCmdOutputNode.getAttribute("pagesize"));

            final IEFXmlNode searchResultNode = (IEFXmlNode) _integSessionData
                    .getSessionObjectByKey("SEARCH_RESULT_REMAINING_PAGES");

            if (searchResultNode != null) {

                // Get the size of Remaining Results
                int remainingResultSize = Integer.parseInt(searchResultNode.getAttribute("total"));

                lLastPageNo = lLastPageNo + (int) Math.abs((remainingResultSize) / (double) pageSize - 1e-7);

                Enumeration elements = searchResultNode.elements();
                while (elements.hasMoreElements()) {
                    IEFXmlNode searchResultnode = (IEFXmlNode) elements.nextElement();
                    IEFXmlNode clonedNode = new IEFXmlNodeImpl(1);
                    clonedNode.setName(searchResultnode.getName());
                    clonedNode.setAttributes(searchResultnode.getAttributes());
                    String strObjectId = searchResultnode.getAttribute("oid");

                    Hashtable lPreviewPropHash = new Hashtable();
                    String pPreviewObjId = "";
                    String pPreviewFormat = "";
                    String pPreviewFileName = "";

                    IEFXmlNode pPreviewObjIdNode = searchResultnode.getChildByName("previewobjid");
                    IEFXmlNode pPreviewFormatNode = searchResultnode.getChildByName("previewformat");
                    IEFXmlNode pPreviewFilwNameNode = searchResultnode.getChildByName("previewfilename");

                    if (null != pPreviewObjIdNode && null != pPreviewFormatNode && null != pPreviewFilwNameNode) {
                        pPreviewObjId = pPreviewObjIdNode.getFirstChild().getContent();
                        pPreviewFormat = pPreviewFormatNode.getFirstChild().getContent();
                        pPreviewFileName = pPreviewFilwNameNode.getFirstChild().getContent();
                    }

                    lPreviewPropHash.put("previewobjid", pPreviewObjId);
                    lPreviewPropHash.put("previewformat", pPreviewFormat);
                    lPreviewPropHash.put("previewfilename", pPreviewFileName);
                    lIdProperyMap.put(strObjectId, lPreviewPropHash);
                    lIdNodeMap.put(strObjectId, clonedNode);
                    HashMap addObjId = new HashMap(1);
                    addObjId.put("id", strObjectId);
                    lMapListForUpdate.add(addObjId);
                }
            }

            // update preview info
            IEFXmlNode previewTicketSearchNode = new IEFXmlNodeImpl(1);
            previewTicketSearchNode.setName("previewticket");
            previewUtil.updatePreviewInfo(context, lMapListForUpdate, lIdProperyMap, previewTicketSearchNode);
            objEvaluationMap = uiUtil.getObjEvaluationMap(context, iefCmdOutputNode, lMapListForUpdate, null);

            int pageno = 2;
            int lDownloadStatusIndex = 0;

            if (!lMapListForUpdate.isEmpty()) {
                while (pageno <= lLastPageNo) {
                    MapList lEvaluationResultList = new MapList();
                    IEFXmlNode searchResultPage = new IEFXmlNodeImpl(1);
                    searchResultPage.setName("searchresult");
                    Hashtable attributes = searchResultNode.getAttributes();
                    int lstartval = pageSize + (lDownloadStatusIndex + 1);
                    lPageCntr = lstartval;
                    Object[] ltempArray = lMapListForUpdate.toArray();
                    for (; (lDownloadStatusIndex < (pageno - 1) * pageSize) && (lDownloadStatusIndex < lMapListForUpdate.size()); lDownloadStatusIndex++) {
                        HashMap lIDNameMap = (HashMap) ltempArray[lDownloadStatusIndex];
                        lEvaluationResultList.add(lIDNameMap);
                        String lObjectID = (String) lIDNameMap.get("id");
                        IEFXmlNode lNewresultNode = (IEFXmlNode) lIdNodeMap.get(lObjectID);
                        lNewresultNode.deleteChildren();
                        if (null != lIdProperyMap && !lIdProperyMap.isEmpty()) {
                            Hashtable lPropertList = (Hashtable) lIdProperyMap.get(lObjectID);
                            if (null != lPropertList) {
                                Iterator lPropKeys = lPropertList.keySet().iterator();
                                while (lPropKeys.hasNext()) {
                                    String strKey = (String) lPropKeys.next();
                                    String strValue = (String) lPropertList.get(strKey);
                                    // skip the preview object, format and file name properties
                                    if (!strKey.equalsIgnoreCase("previewobjid") && !strKey.equalsIgnoreCase("previewformat")
                                            && !strKey.equalsIgnoreCase("previewfilename")) {
                                        MCADXMLUtils.setChildNode(lNewresultNode, strKey, strValue, true);
                                    }
                                }
                            }
                        }
                        // Now update with the jpo properties
                        if (null != objEvaluationMap && !objEvaluationMap.isEmpty()) {
                            Hashtable lJPOProperties = (Hashtable) objEvaluationMap.get(lObjectID);
                            if (null != lJPOProperties) {

                                Iterator lJPOPropertiesKeys = lJPOProperties.keySet().iterator();
                                while (lJPOPropertiesKeys.hasNext()) {
                                    String strKey = (String) lJPOPropertiesKeys.next();
                                    String strValue = (String) lJPOProperties.get(strKey);
                                    MCADXMLUtils.setChildNode(lNewresultNode, strKey, strValue, true);
                                }
                            }
                        }
                        searchResultPage.addNode(lNewresultNode);
                        lPageCntr = lPageCntr + 1;
                    }

                    lPageCntr = lPageCntr - 1;
                    if (lEvaluationResultList.size() == 0)
                        break;

                    attributes.put("first", String.valueOf(lstartval));
                    attributes.put("last", String.valueOf(lPageCntr));
                    attributes.put("pagenumber", String.valueOf(pageno));
                    attributes.put("totalpages", String.valueOf(lLastPageNo));
                    searchResultPage.setAttributes(attributes);
                    resultPageNode.addNode(searchResultPage);
                    pageno++;
                }
            }

            resultPageNode.addNode(previewTicketSearchNode);
        } // Remove the object after use

        finally {
            _integSessionData.removeSessionObjectByKey("SEARCH_RESULT_REMAINING_PAGES");
        }
        logger.logDebug("[IEFSearchHandler.preparePaginationResult] Completed pagination results preperation");
        return resultPageNode;
    }

    /**
     * This methods returns a whereclause string based on the xml input that is passed to it. This xml
     * can be of types 'basic', 'attribute','advanced','relationship','state' or 'date' with zero or more
     * 'property' nodes.
     * 
     * @param whereExpression
     * @param iefSearchNode
     * @param defaultWildCardCharacter
     * @param multiValueProperty
     * @param iefDoAllVersions
     * @param iefDoIncludeInstances
     * @param iefExactMatch
     * @return the where clause
     * @exception Exception
     */
    private String getWhereExpString(StringBuffer whereExpression, IEFXmlNode iefSearchNode, String defaultWildCardCharacter, boolean multiValueProperty, boolean iefDoAllVersions, boolean iefDoIncludeInstances, boolean iefExactMatch) throws Exception {

        String andOperator = "&&";
        StringBuffer advanceWhereString = new StringBuffer();
        boolean isFirstWhereTerm = true;
        String operator = iefSearchNode.getAttribute("operator");
        if (operator != null) {
            if (operator.equalsIgnoreCase("or")) {
                andOperator = "||";
            }
        }
        Enumeration elements = iefSearchNode.elements();

        while (elements.hasMoreElements()) {
            IEFXmlNode propertyNode = (IEFXmlNode) elements.nextElement();
            if ("advanced".equals(propertyNode.getName())) {
                if (advanceWhereString.length() > 0) {
                    advanceWhereString.append(andOperator);
                }
                advanceWhereString.append(" ( ");
                advanceWhereString.append(getWhereExpString(new StringBuffer(), propertyNode, defaultWildCardCharacter, multiValueProperty, iefDoAllVersions, iefDoIncludeInstances, iefExactMatch));
                advanceWhereString.append(" ) ");
            }
            boolean isFirstPropertyValue = true;
            String propertyType = propertyNode.getAttribute("type");
            String propertyName = propertyNode.getAttribute("name");
            String propertyComparator = propertyNode.getAttribute("comparator");
            String propertySeperator = propertyNode.getAttribute("separator");
            if (null == propertySeperator)
                propertySeperator = MCADAppletServletProtocol.IEF_SEPERATOR_ONE;
            if (null != propertyComparator && !"".equals(propertyComparator)) {
                defaultWildCardCharacter = propertyComparator;
            } else {
                if (iefExactMatch) {
                    defaultWildCardCharacter = "~=";
                } else {
                    defaultWildCardCharacter = "~~";
                }
            }
            String propertyValue = propertyNode.getFirstChild().getContent();
            if (null == propertyValue) {
                Enumeration valueNodes = propertyNode.getChildrenByName("value");
                while (valueNodes.hasMoreElements()) {
                    IEFXmlNode valueNode = (IEFXmlNode) valueNodes.nextElement();
                    String value = valueNode.getFirstChild().getContent().trim();
                    if (null != propertyValue && !"".equals(propertyValue)) {
                        propertyValue += propertySeperator + value;
                    } else {
                        propertyValue = value;
                    }
                }
            }
            if (null == propertyName || propertyName.equals("") || null == propertyValue || propertyValue.equals("") || propertyValue.equals("*"))
                continue;
            if (!isFirstWhereTerm) {
                whereExpression.append(" ").append(andOperator).append(" ");
            } else {
                isFirstWhereTerm = false;
            }
            StringTokenizer temporaryStringTokenizer = new StringTokenizer(propertyValue, propertySeperator);

            while (temporaryStringTokenizer.hasMoreElements()) {
                String temporaryToken = (String) temporaryStringTokenizer.nextElement();
                if (null == temporaryToken || temporaryToken.equals("") || temporaryToken.equals("*"))
                    continue;

                whereExpression.append(" (");
                if (isFirstPropertyValue) {
                    isFirstPropertyValue = false;
                } else {
                    whereExpression.append(" || ");
                }

                // append type
                if (propertyType.equalsIgnoreCase("basic")) {

                    if (propertyName.equals("state")) {
                        propertyName = "current";
                    }
                    if (propertyName.equals("Project")) {
                        propertyName = "project.property[Title].value";
                    }

                    if ("current".equals(propertyName)) {

                        StringList lActualStateValues = FrameworkUtil.split(temporaryToken, ",");
                        for (int fx = 0; fx < lActualStateValues.size(); fx++) {
                            String lActualState = (String) lActualStateValues.get(fx);
                            if (fx != 0) {
                                whereExpression.append(" || ");
                            }
                            whereExpression.append("(");
                            whereExpression.append(propertyName);
                            whereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                            whereExpression.append("\"").append(MCADUtil.escapeStringForMQL(lActualState)).append("\"");
                            whereExpression.append(")");
                        }
                    } else {
                        whereExpression.append("(");
                        whereExpression.append(propertyName);
                        whereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                        String escapedToken = MCADUtil.escapeStringForMQL(temporaryToken);
                        if (multiValueProperty) {
                            whereExpression.append("\"").append(escapedToken).append("\" ','");
                        } else {
                            whereExpression.append("\"").append(escapedToken).append("\"");
                        }

                        whereExpression.append(")");
                    }
                    // the version expression is no longer applied, it is only logged in debug mode
                    if ((iefDoAllVersions || iefDoIncludeInstances) && (propertyName.equals("current") || propertyName.equals("locker") || propertyName.equals("owner") || propertyName.equals("policy"))
                            && localConfigObject.isTurnDebugOn()) {
                        StringBuffer skippedWhereExpression = new StringBuffer();
                        skippedWhereExpression.append(" || (");
                        skippedWhereExpression.append("from[" + relVersionOf + "].to.");
                        skippedWhereExpression.append(propertyName);
                        skippedWhereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                        if (multiValueProperty) {
                            skippedWhereExpression.append("\"").append(temporaryToken).append("\" ','");
                        } else {
                            skippedWhereExpression.append("\"").append(temporaryToken).append("\"");
                        }
                        skippedWhereExpression.append(")");
                        logger.logDebug("IEFSearchHandler:getWhereExpString: We are in  if( (processAllVersion || processInstances) &&  (propertyName.equals(\"current\") || propertyName.equals(\"locker\") || propertyName.equals(\"owner\") || propertyName.equals(\"policy\")))");
                        logger.logDebug("IEFSearchHandler:getWhereExpString: Skipped the part of lSkippedWhereExpression as it is no longer needed => " + skippedWhereExpression.toString());
                    }
                } else if (propertyType.equalsIgnoreCase("attribute")) {
                    whereExpression.append("(");
                    whereExpression.append("attribute[").append(propertyName).append("]");
                    whereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                    String temp = MCADUtil.escapeStringForMQL(temporaryToken);
                    if (multiValueProperty) {
                        whereExpression.append("\"").append(temp).append("\"  ").append("'").append(MCADAppletServletProtocol.IEF_SEPERATOR_ONE).append("' ");
                    } else {
                        whereExpression.append("\"").append(temp).append("\"");
                    }
                    whereExpression.append(")");
                } else if (propertyType.equalsIgnoreCase("relationship")) {
                    whereExpression.append("(");
                    whereExpression.append("relationship[").append(propertyName).append("]");
                    whereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                    String escapedToken = MCADUtil.escapeStringForMQL(temporaryToken);
                    if (multiValueProperty) {
                        whereExpression.append("\"").append(escapedToken).append("\" ','");
                    } else {
                        whereExpression.append("\"").append(escapedToken).append("\"");
                    }
                    whereExpression.append(")");
                } else if (propertyType.equalsIgnoreCase("state")) {
                    whereExpression.append("(");
                    whereExpression.append("state[").append(propertyName).append("]");
                    whereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                    String escapedToken = MCADUtil.escapeStringForMQL(temporaryToken);
                    if (multiValueProperty) {
                        whereExpression.append("\"").append(escapedToken).append("\" ','");
                    } else {
                        whereExpression.append("\"").append(escapedToken).append("\"");
                    }
                    whereExpression.append(")");
                    // the version expression is no longer applied, it is only logged in debug mode
                    if ((iefDoAllVersions || iefDoIncludeInstances) && localConfigObject.isTurnDebugOn()) {
                        StringBuffer skippedWhereExpression = new StringBuffer();
                        skippedWhereExpression.append(" || (");
                        skippedWhereExpression.append("from[" + relVersionOf + "].to.");
                        skippedWhereExpression.append("state[").append(propertyName).append("]");
                        skippedWhereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                        if (multiValueProperty) {
                            skippedWhereExpression.append("\"").append(temporaryToken).append("\" ','");
                        } else {
                            skippedWhereExpression.append("\"").append(temporaryToken).append("\"");
                        }
                        skippedWhereExpression.append(")");
                        logger.logDebug("IEFSearchHandler:getWhereExpString: We are in  propertyType.equalsIgnoreCase(\"state\")");
                        logger.logDebug("IEFSearchHandler:getWhereExpString: Skipped the part of lSkippedWhereExp as it is no longer needed => " + skippedWhereExpression.toString());
                    }
                } else if (propertyType.equalsIgnoreCase("date")) {
                    whereExpression.append("(");
                    whereExpression.append(propertyName);
                    whereExpression.append(" ").append(defaultWildCardCharacter).append(" ");
                    whereExpression.append("\"").append(MCADUtil.escapeStringForMQL(temporaryToken)).append("\"");
                    whereExpression.append(")");
                }
                whereExpression.append(") ");
            }
        }
        if (whereExpression.length() > 0) {
            if (advanceWhereString.length() > 0) {
                advanceWhereString.append(andOperator);
            }
        }
        advanceWhereString.append(whereExpression);
        return advanceWhereString.toString();
    }

    /**
     * Builds an "advanced" node holding one "property" node per type and name found in the where
     * expression.
     * 
     * @param whereExpression
     * @return the advanced node
     */
    private IEFXmlNode getAdvancedNode(String whereExpression) {

        IEFXmlNode rETURNNODE = new IEFXmlNodeImpl(1);
        rETURNNODE.setName("advanced");

        String ANDDELIM = "&&";
        String ORDELIM = "||";
        String operVal = "and";
        Hashtable inPropDetails = new Hashtable();
        StringTokenizer st = null;

        if (whereExpression.indexOf(ANDDELIM) != -1) {
            st = new StringTokenizer(whereExpression, ANDDELIM);
        }

        else if (whereExpression.indexOf(ORDELIM) != -1) {
            st = new StringTokenizer(whereExpression, ORDELIM);
            operVal = "or";
        }

        if (null != st) {
            Hashtable inPropDetailsHT = new Hashtable();
            inPropDetailsHT.put("operator", operVal);
            rETURNNODE.setAttributes(inPropDetailsHT);

            while (st.hasMoreElements()) {
                String temporaryToken = (String) st.nextElement();
                if (null == temporaryToken || temporaryToken.equals(""))
                    continue;
                getPropertyNodeDetails(inPropDetails, temporaryToken);
            }
        } else if (!whereExpression.equals("")) {
            getPropertyNodeDetails(inPropDetails, whereExpression);
        }

        prepareAdvancedNode(rETURNNODE, inPropDetails);
        return rETURNNODE;
    }

    /**
     * Parses the terms of the token and collects their values by "type|name" key.
     * 
     * @param inPropDetails
     * @param temporaryToken
     */
    private void getPropertyNodeDetails(Hashtable inPropDetails, String temporaryToken) {
        String attName = "";
        String attValue = "";
        String attType = "attribute";
        int attLenIdx = 1;
        String operType = "";
        StringTokenizer values = new StringTokenizer(temporaryToken, "||");
        while (values.hasMoreElements()) {
            String valueTxt = (String) values.nextElement();

            StringBuffer valueBuffer = new StringBuffer();
            if (valueTxt.indexOf("attribute[") != -1) {
                int attrStartIdx = valueTxt.indexOf('[') + 1;
                int attrEndIdx = valueTxt.indexOf(']');
                int attrValueStartIdx = valueTxt.lastIndexOf('~') + 1;
                int attrValueEndIdx = valueTxt.length();
                if (valueTxt.indexOf('\"') != -1) {
                    attrValueStartIdx = valueTxt.indexOf('\"') + 1;
                    attrValueEndIdx = valueTxt.lastIndexOf('\"');
                }
                attType = "attribute";
                attName = valueTxt.substring(attrStartIdx, attrEndIdx);
                valueBuffer.append(valueTxt.substring(attrValueStartIdx, attrValueEndIdx));
            } else if (valueTxt.indexOf("relationship[") != -1) {
                int relShipStartIdx = valueTxt.indexOf('[') + 1;
                int relShipEndIdx = valueTxt.indexOf(']');
                int relShipValueStartIdx = valueTxt.lastIndexOf('~') + 1;
                int relShipValueEndIdx = valueTxt.length();
                if (valueTxt.indexOf('\"') != -1) {
                    relShipValueStartIdx = valueTxt.indexOf('\"') + 1;
                    relShipValueEndIdx = valueTxt.lastIndexOf('\"');
                }
                attType = "relationship";
                attName = valueTxt.substring(relShipStartIdx, relShipEndIdx);
                valueBuffer.append(valueTxt.substring(relShipValueStartIdx, relShipValueEndIdx));
            } else if (valueTxt.indexOf("state[") != -1) {
                int stateStartIdx = valueTxt.indexOf('[') + 1;
                int stateEndIdx = valueTxt.indexOf(']');
                int stateValueStartIdx = valueTxt.lastIndexOf('~') + 1;
                int stateValueEndIdx = valueTxt.length();
                if (valueTxt.indexOf('\"') != -1) {
                    stateValueStartIdx = valueTxt.indexOf('\"') + 1;
                    stateValueEndIdx = valueTxt.lastIndexOf('\"');
                }
                attType = "state";
                attName = valueTxt.substring(stateStartIdx, stateEndIdx);
                valueBuffer.append(valueTxt.substring(stateValueStartIdx, stateValueEndIdx));
            } else {
                int attStartIdx = 1;
                int attEndIdx = valueTxt.lastIndexOf('~') - 1;
                if (attEndIdx < 0)
                    continue;
                int attrValueStartIdx = valueTxt.lastIndexOf('~') + 1;
                int attrValueEndIdx = valueTxt.length();
                if (valueTxt.indexOf('\"') != -1) {
                    attrValueStartIdx = valueTxt.indexOf('\"') + 1;
                    attrValueEndIdx = valueTxt.lastIndexOf('\"');
                }
                if (valueTxt.indexOf('(') != -1)
                    attStartIdx = valueTxt.lastIndexOf('(') + 1;
                attType = "basic";
                attName = valueTxt.substring(attStartIdx, attEndIdx);
                valueBuffer.append(valueTxt.substring(attrValueStartIdx, attrValueEndIdx));

                if (attName.trim().equals("current"))
                    attName = "state";
            }
            StringBuffer keyBuffer = new StringBuffer();
            keyBuffer.append(attType.trim()).append("|").append(attName.trim());
            StringBuffer propertyValueBuffer = new StringBuffer();
            propertyValueBuffer.append(valueBuffer.toString().trim());
            if (inPropDetails.containsKey(keyBuffer.toString())) {
                String tempValue = (String) inPropDetails.get(keyBuffer.toString());
                propertyValueBuffer.append(",").append(tempValue);
            }
            inPropDetails.put(keyBuffer.toString(), propertyValueBuffer.toString());
        }

    }

    /**
     * Adds a "property" node to the given node for every "type|name" key.
     * 
     * @param rETURNNODE
     * @param inPropDetails
     */
    private void prepareAdvancedNode(IEFXmlNode rETURNNODE, Hashtable inPropDetails) {
        Enumeration propKeyDetails = inPropDetails.keys();
        while (propKeyDetails.hasMoreElements()) {
            String key = (String) propKeyDetails.nextElement();
            String propval = (String) inPropDetails.get(key);

            Enumeration keyValues = MCADUtil.getTokensFromString(key, "|");
            String type = (String) keyValues.nextElement();
            String propName = (String) keyValues.nextElement();

            IEFXmlNode propertyNode = new IEFXmlNodeImpl(1);
            propertyNode.setName("property");
            Hashtable propEntry = new Hashtable();
            propEntry.put("type", type);

            propEntry.put("name", propName);
            propertyNode.setAttributes(propEntry);
            propertyNode.setContent(propval);

            rETURNNODE.addNode(propertyNode);
        }
    }

    /**
     * Maps each state name of the policies of the mapped types to its policies, joined by "|".
     * 
     * @param context
     * @return
     */
    private HashMap getStatePolicyMap(Context context) throws Exception {
        HashMap statePolicyMap = new HashMap();
        Vector mappedTypes = globalConfigObject.getAllMappedTypes();
        Set<String> foundPolicies = new HashSet<String>();

        for (int i = 0; i < mappedTypes.size(); i++) {
            String type = (String) mappedTypes.elementAt(i);
            Vector policies = globalConfigObject.getPolicyListForType(type);

            if (policies != null) {
                for (int j = 0; j < policies.size(); j++) {
                    String policyName = (String) policies.elementAt(j);
                    Policy policyObj = new Policy(policyName);
                    if (!foundPolicies.contains(policyName)) {
                        StateRequirementList stateReqList = policyObj.getStateRequirements(context);
                        for (int k = 0; k < stateReqList.size(); k++) {
                            StateRequirement stateReq = (StateRequirement) stateReqList.elementAt(k);
                            String stateName = stateReq.getName();
                            if (!statePolicyMap.containsKey(stateName))
                                statePolicyMap.put(stateName, policyName);
                            else {
                                String policyNameList = (String) statePolicyMap.get(stateName);
                                StringBuffer sbPN = new StringBuffer(policyNameList);
                                sbPN.append("|").append(policyName);
                                statePolicyMap.put(stateName, sbPN.toString());
                            }
                        }
                        foundPolicies.add(policyName);
                    }
                }
            }

        }
        return statePolicyMap;
    }

    private String getPreCheckoutEvalJPOResult(Context context, BusinessObjectWithSelect bws, BusinessObject bo) throws MatrixException, MCADException {
        String lPartType = bws.getSelectData(SELECT_ATTR_CAD_TYPE);
        String lPhysicalType = bws.getSelectData("type");
        String lPreCheckOutEvalJPO = globalConfigObject.getFeatureJPO("PreCheckOutEvaluation");
        String lCurrantRevision = bws.getSelectData("revision");
        String lSkippedWhereExp = "";
        // passing lSkipRevisionFlag = false to the jpo
        boolean lSkipRevisionFlag = false;
        String lSkipRevisionFlagStr = lSkipRevisionFlag ? "true" : "false";
        boolean isDebugMode = localConfigObject.isTurnDebugOn();
        bo.open(context);
        String lResult = serverGeneralUtil.executePreCheckOutEvalJPO(context, bws.getSelectData("name"), lPhysicalType, lPartType, lCurrantRevision, lSkippedWhereExp,
                null, lSkipRevisionFlagStr, lPreCheckOutEvalJPO, isDebugMode);

        bo.close(context);
        return lResult;
    }

    public IEFXmlNode projectspacelist(Context context, IEFXmlNode iefNode) throws Exception {
        final String cmdName = iefNode.getAttribute("name");
        IEFXmlNode iefCmdOutputNode = iefNode.getChildByName("output");
        MapList mlReturned = new MapList();
        HashMap lIEFPreviewIdsList = new HashMap();
        HashMap lIEFNodeMap = new HashMap();
        if (MCADMxUtil.isProgramCentralInstalled(context)) {
            String args[] = new String[1];
            String lUserName = null;
            IEFXmlNode iefQuery = iefNode.getChildByName("query");
            IEFXmlNode param = iefQuery.getChildByName("param");
            if (null != param && null != param.getFirstChild()) {
                lUserName = param.getFirstChild().getContent();
                if (!MCADStringUtils.isNullOrEmpty(lUserName)) {
                    args[0] = lUserName;
                }

            } else {
                args[0] = PersonUtil.getPersonObject(context).getObjectId(context);
            }
            folderUtil.getPojectSpaceIdList(context, args, mlReturned, lIEFPreviewIdsList, lIEFNodeMap);

        }

        return prepareResultNode(context, cmdName, iefCmdOutputNode, mlReturned, lIEFPreviewIdsList, null, null, lIEFNodeMap, false);
    }

    private boolean exculdeMultiFileFor(String strType) {
        try {
            ResourceBundle reader = ResourceBundle.getBundle("ief");
            String strKey = "XCADesign.CDMObject.IgnoreMultifileNofile";
            String temptype = reader.getString(strKey);
            if (temptype != null) {
                for (String types : temptype.trim().split("\\|")) {
                    if (types != null && !types.isEmpty()) {
                        if (types.trim().equalsIgnoreCase(strType)) {
                            return true;
                        }
                    }
                }
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

}
