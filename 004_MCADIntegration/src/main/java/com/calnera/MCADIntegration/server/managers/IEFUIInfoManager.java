/*
 * Answers client requests for search, UI component definitions, UI component actions and per-row
 * evaluation with preview data, and wraps each result or error in a server response. Every handler
 * reads its request values through getServletParameter on the passed parameter table and takes a
 * context from the session data. Each handler catches failures itself and turns them into an error
 * response with a resource-backed message and code, so callers always get a response object back.
 * The definition and action handlers share one loop: pick a component bean per element type, let
 * it build the node, then flatten any returned element list into one output list. The evaluation
 * handler resolves a business id for each row, batch-reads preview data, and hands the collected
 * maps to prepareResultNode to assemble the rows.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFSearchHandler;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADObjectsIdentificationUtil;
import com.calnera.MCADIntegration.server.beans.MCADPreviewUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUICommand;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIComponent;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUICustom;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIMenu;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUITable;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIUtil;
import com.calnera.MCADIntegration.server.dscuicomponent.DSCUIWebForm;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IEFUIInfoManager extends IEFManager {
    /**
     * Stores the init parameters in the inherited parametersTable field; the handlers below read
     * request values from their own parameterTable argument instead.
     */
    public IEFUIInfoManager(Hashtable initParams) {
        parametersTable = initParams;
    }

    /**
     * Runs a search either on a background thread or inline, depending on the IsSynchronous
     * request parameter, and returns the search result or a started or error state.
     */
    public IEFServerResponse handleSearchCommand(Hashtable parameterTable, Object xmlInput, MCADIntegrationSessionData sessionData) {
        Object response = null;
        MCADServerLogger mcadLogger = sessionData.getLogger();
        mcadLogger.log("[IEFUIInfoManager.handleSearchCommand]InputStream received for Search...", MCADLogger.DEBUG);
        Context cxt = null;
        try {
            cxt = sessionData.getSecContext();

            mcadLogger.log("[IEFUIInfoManager.handleSearchCommand]context..." + cxt, MCADLogger.DEBUG);
            // The secure context is preferred; the plain session context is used only when no
            // secure context is set.
            if (cxt == null)
                cxt = sessionData.getContext();

            String integrationName = getServletParameter(parameterTable, "IntegrationName");
            String transactionUid = getServletParameter(parameterTable, "TransactionUID");
            // A missing or unreadable IsSynchronous value is read with true as the fallback, so
            // requests without the flag search inline.
            boolean doSyncRequest = MCADUtil.getBoolean(getServletParameter(parameterTable, "IsSynchronous"), true);

            IEFSearchHandler searchBean  = new IEFSearchHandler(cxt, sessionData, integrationName, (IEFXmlNode) xmlInput);
            // In asynchronous mode the response carries only a StateNotCompleted marker, and the
            // handler is stored in the session under the transaction UID so later calls for that
            // UID can reach the running search.
            if (!doSyncRequest) {
                // start as a thread and return response to client
                (searchBean ).start();
                // put in list so that when cancel operation is issued, I can cancel it.
                sessionData.setOperationThread(transactionUid,searchBean );
                response = getResponseObject("command search started", "StateNotCompleted");
            }
            else {
                // In synchronous mode the search result itself becomes the response body with
                // StateSuccessful.
                response = getResponseObject(searchBean .search(cxt), "StateSuccessful");
            }

        } catch (Throwable e) {
            // Any failure, including errors as well as exceptions, first rolls back a still-open
            // transaction on the context so it is not left active after the request ends.
            try {
                // check whether the transaction is still active
                if (cxt != null && cxt.isTransactionActive()) {
                    mcadLogger.log("[IEFUIInfoManager.handleSearchCommand] Transaction is being aborted...", MCADLogger.CRITICAL_ERROR);
                    cxt.abort();
                }
            } catch (MatrixException me) {
                mcadLogger.log("[IEFUIInfoManager.handleSearchCommand]CRITICAL ERROR: Failed while aborting the transaction. Error :" + me.getMessage(), MCADLogger.CRITICAL_ERROR);
                mcadLogger.printStackTrace(me);
            }

            // The message and code are derived from the IEF0072200045 resource and the caught
            // throwable; the code, not a fixed state string, is what the client receives as the
            // response state.
            String errorStr = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0072200045"), e);
            String errorCode = MCADServerException.getErrorCode("IEF0072200045", e);
            mcadLogger.log("[IEFUIInfoManager.handleSearchCommand]CRITICAL ERROR: Failed while executing the command. Error :" + errorStr, MCADLogger.CRITICAL_ERROR);
            mcadLogger.printStackTrace(e);
            response = getResponseObject(errorStr, errorCode);
        }

        return (IEFServerResponse) response;
    }

    /**
     * Builds UI definitions for each element under the input elementlist node and returns them as
     * one flat elementlist, numbering every output element in order.
     */
    public IEFServerResponse handleUIDefinitionCommand(Hashtable parameterTable, Object xmlInput, MCADIntegrationSessionData sessionData) {
        Object response = null;
        MCADServerLogger mcadLogger = sessionData.getLogger();
        mcadLogger.log("[IEFUIInfoManager.handleUIDefinitionCommand]InputStream received for UI definition...", MCADLogger.DEBUG);

        try
        {
            // Only the secure context is used here, with no fallback to the plain session context.
            Context cxt = sessionData.getSecContext();

            String integrationName = getServletParameter(parameterTable, "IntegrationName");
            // Running element counter starting at 1; each input element gets the current value as
            // its elementid, and the counter grows by the number of nodes actually added to the
            // output.
            int nElements = 1;
            // Caches one component bean per element type string, so later elements of the same
            // type reuse the bean built for the first.
            HashMap uiComponentMap = new HashMap();
            IEFXmlNode elementInfoRootNode = ((IEFXmlNode)xmlInput).getChildByName("elementlist");
            // Maps type_name keys to the elementid already given to that element and is passed to
            // each getDefinition call, so a component can refer to elements defined earlier in the
            // same request.
            HashMap componentMap = new HashMap();

            // initialize output xml root node
            IEFXmlNode outputXmlRootNode = new IEFXmlNodeImpl(1);
            outputXmlRootNode.setName("elementlist");

            for (Enumeration e = elementInfoRootNode.elements(); e.hasMoreElements();) {
                IEFXmlNode elementInfoChildNode = (IEFXmlNode)e.nextElement();

                // create user assignments
                Vector userAssignments = PersonUtil.getAssignments(cxt);

                DSCUIComponent uiComponentBean = null;
                // A missing type attribute makes the equalsIgnoreCase call below throw; the catch
                // block then turns that into the IEF0062200043 error response for the whole
                // request.
                String elementType = elementInfoChildNode.getAttribute("type");
                String elementName = elementInfoChildNode.getAttribute("name");
                // element id of this node
                String elementIDxxx = "" + nElements;
                // create xml node for the child elements
                IEFXmlNode uiElementNode = new IEFXmlNodeImpl(1);
                uiElementNode.setName("element");

                // set the attributes
                uiElementNode.setAttributes(elementInfoChildNode.getAttributes());

                // The copied input attributes keep their values, and elementid is added or
                // overwritten on the output node.
                uiElementNode.setAttributeValue("elementid", elementIDxxx);
                // The cache lookup uses the raw type string while matching below ignores case, so
                // "Table" and "table" each build their own bean.
                if (null == uiComponentMap.get(elementType))
                {
                    if (elementType.equalsIgnoreCase("table")) {
                        uiComponentBean = new DSCUITable(cxt, sessionData, integrationName);
                    }
                    else if (elementType.equalsIgnoreCase("menu")) {
                        uiComponentBean = new DSCUIMenu(cxt, sessionData, integrationName);
                    }
                    else if (elementType.equalsIgnoreCase("webform")) {
                        uiComponentBean = new DSCUIWebForm(cxt, sessionData, integrationName);
                    }
                    else if (elementType.equalsIgnoreCase("command")) {
                        uiComponentBean = new DSCUICommand(cxt, sessionData, integrationName);
                    }
                    else if (elementType.equalsIgnoreCase("custom")) {
                        uiComponentBean = new DSCUICustom(cxt, sessionData, integrationName);
                    }
                }
                else
                    uiComponentBean = (DSCUIComponent)uiComponentMap.get(elementType);
                // A type outside table, menu, webform, command and custom yields no bean; the
                // element is still output, carrying an error attribute instead of a definition.
                if (null != uiComponentBean) {
                    uiComponentMap.put(elementType,uiComponentBean);
                    uiElementNode = uiComponentBean.getDefinition(cxt, uiElementNode, userAssignments, componentMap);
                }
                else
                    uiElementNode.setAttributeValue("error", "No Type Found");

                // A component may return a whole elementlist; its children are added one by one.
                // For example, with the counter at 1, a menu returning three children moves it to
                // 4, so the next element gets elementid 4.
                if (uiElementNode.getName().equalsIgnoreCase("elementlist"))
                {
                    for (Enumeration children = uiElementNode.elements();children.hasMoreElements();){
                        outputXmlRootNode.addNode((IEFXmlNode)children.nextElement());
                        nElements++;
                    }
                }
                else {
                    outputXmlRootNode.addNode(uiElementNode);
                    nElements++;
                }
                // Recorded after the definition is built, so an element never finds its own entry
                // in componentMap.
                componentMap.put(elementType + "_" + elementName, elementIDxxx);
            }

            // An empty output, for example from an empty input list, is reported as the
            // IEF0062200043 error rather than as success.
            if (outputXmlRootNode.getChildCount() == 0) {
                mcadLogger.log("[IEFUIInfoManager.handleUIDefinitionCommand]ERROR: UI Component definition is not found." , MCADLogger.CRITICAL_ERROR);
                String errorMesg = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0062200043");
                response =  getResponseObject(errorMesg, "IEF0062200043");
            } else {
                mcadLogger.log("[IEFUIInfoManager.handleUIDefinitionCommand]UI Component definition is successfully executed." , MCADLogger.INFORMATION);
                response =  getResponseObject(outputXmlRootNode, "StateSuccessful");
            }
        }
        catch(Throwable e)
        {
            String errorStr = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0062200043"), e);
            String errorCode = MCADServerException.getErrorCode("IEF0062200043", e);
            mcadLogger.log("[IEFUIInfoManager.handleUIDefinitionCommand]CRITICAL ERROR: Failed while executing the command. Error :" + errorStr , MCADLogger.CRITICAL_ERROR);
            mcadLogger.printStackTrace(e);
            response =  getResponseObject(errorStr, errorCode);
        }

        return (IEFServerResponse)response;
    }

    /**
     * Runs the action of each element under the input elementlist and returns the flattened
     * results, using the same bean selection and numbering as handleUIDefinitionCommand.
     */
    public IEFServerResponse handleUIActionsCommand(Hashtable parameterTable, Object xmlInput, MCADIntegrationSessionData sessionData) {
        Object response = null;
        MCADServerLogger mcadLogger = sessionData.getLogger();
        mcadLogger.log("[IEFUIInfoManager.handleUIActionsCommand]InputStream received for UI creation...", MCADLogger.DEBUG);

        try
        {
            // Actions run with the plain session context, not the secure one.
            Context cxt =  sessionData.getContext();

            String integrationName = getServletParameter(parameterTable, "IntegrationName");
            int nElements = 1;
            HashMap uiComponentMap = new HashMap();
            IEFXmlNode elementInfoRootNode = ((IEFXmlNode)xmlInput).getChildByName("elementlist");

            // initialize output xml root node
            IEFXmlNode outputXmlRootNode = new IEFXmlNodeImpl(1);
            outputXmlRootNode.setName("elementlist");

            for (Enumeration e = elementInfoRootNode.elements(); e.hasMoreElements();) {
                IEFXmlNode elementInfoChildNode = (IEFXmlNode)e.nextElement();

                // create user assignments
                Vector userAssignments = PersonUtil.getAssignments(cxt);

                DSCUIComponent uiComponentBean = null;
                String elementType = elementInfoChildNode.getAttribute("type");
                // A missing or empty type is passed to createManagedException with the
                // IEF0062200052 message before any bean is chosen.
                if(null == elementType || "".equals(elementType)){
                	MCADServerException.createManagedException("IEF0062200052", sessionData.getStringResource("mcadIntegration.Server.Message.IEF0062200052"), null);
                }
                // element id of this node
                String elementIDxxx = "" + nElements;
                // create xml node for the child elements
                IEFXmlNode uiElementNode = new IEFXmlNodeImpl(1);
                uiElementNode.setName("element");

                // set the attributes
                uiElementNode.setAttributes(elementInfoChildNode.getAttributes());

                uiElementNode.setAttributeValue("elementid", elementIDxxx);
                if (null == uiComponentMap.get(elementType))
                {
                    if (elementType.equalsIgnoreCase("table")) {
                        uiComponentBean = new DSCUITable(cxt, sessionData, integrationName);
                    }
                    else if (elementType.equalsIgnoreCase("menu")) {
                        uiComponentBean = new DSCUIMenu(cxt, sessionData, integrationName);
                    }
                    else if (elementType.equalsIgnoreCase("webform")) {
                        uiComponentBean = new DSCUIWebForm(cxt, sessionData, integrationName);
                    }
                    else if (elementType.equalsIgnoreCase("command")) {
                        uiComponentBean = new DSCUICommand(cxt, sessionData, integrationName);
                    }
                    else if (elementType.equalsIgnoreCase("custom")) {
                        uiComponentBean = new DSCUICustom(cxt, sessionData, integrationName);
                    }
                }
                else
                    uiComponentBean = (DSCUIComponent)uiComponentMap.get(elementType);
                if (null != uiComponentBean) {
                    uiComponentMap.put(elementType,uiComponentBean);
                    // Unlike the definition path, the bean receives the original input node as
                    // well as the prepared output node, and no componentMap of earlier elements is
                    // passed.
                    uiElementNode = uiComponentBean.executeAction(cxt, elementInfoChildNode, uiElementNode, userAssignments);
                }
                else
                    uiElementNode.setAttributeValue("error", "No Type Found");

                // Returned element lists are flattened into the output exactly as in the
                // definition handler.
                if (uiElementNode.getName().equalsIgnoreCase("elementlist"))
                {
                    for (Enumeration children = uiElementNode.elements();children.hasMoreElements();){
                        outputXmlRootNode.addNode((IEFXmlNode)children.nextElement());
                        nElements++;
                    }
                }
                else {
                    outputXmlRootNode.addNode(uiElementNode);
                    nElements++;
                }
            }

            // An empty output is reported with the same IEF0062200043 code that the definition
            // handler uses.
            if (outputXmlRootNode.getChildCount() == 0) {
                mcadLogger.log("[IEFUIInfoManager.handleUIActionsCommand]ERROR: UI Component Aation is failed." , MCADLogger.CRITICAL_ERROR);
                String errorMesg = sessionData.getStringResource("mcadIntegration.Server.Message.IEF0062200043");
                response =  getResponseObject(errorMesg, "IEF0062200043");
            } else {
                mcadLogger.log("[IEFUIInfoManager.handleUIActionsCommand]UI Component Aation is successfully executed." , MCADLogger.INFORMATION);
                response =  getResponseObject(outputXmlRootNode, "StateSuccessful");
            }
        }
        catch(Throwable e)
        {
            String errorStr = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0062200043"), e);
            String errorCode = MCADServerException.getErrorCode("IEF0062200043", e);
            mcadLogger.log("[IEFUIInfoManager.handleUIActionsCommand]CRITICAL ERROR: Failed while executing the command. Error :" + errorStr , MCADLogger.CRITICAL_ERROR);
            mcadLogger.printStackTrace(e);
            response =  getResponseObject(errorStr, errorCode);
        }

        return (IEFServerResponse)response;
    }

    /**
     * Evaluates requested output values for each row under rowlist, resolving business ids first,
     * and optionally attaches preview information for the resolved objects.
     */
    public IEFServerResponse handleUIEvaluationCommand(Hashtable parameterTable, Object xmlInput, MCADIntegrationSessionData sessionData) {

        Object response = null;
        MCADServerLogger mcadLogger = sessionData.getLogger();
        mcadLogger.log("[IEFUIInfoManager.handleUIEvaluationCommand]InputStream received for UI Evaluation...", MCADLogger.DEBUG);


        try
        {
            Context cxt = sessionData.getContext();

            // The IntegrationName parameter is read here and passed on as inputEncoding to every
            // helper below.
            String inputEncoding = getServletParameter(parameterTable, "IntegrationName");

            IEFXmlNode rootNode = (IEFXmlNode)xmlInput;

            MCADObjectsIdentificationUtil mcadObjectsIdentificationUtils =  new MCADObjectsIdentificationUtil(cxt, sessionData);
            DSCUIUtil dscuiUtil = new DSCUIUtil(cxt, sessionData, inputEncoding);
            // When faillocally is "true" (any case), rows whose object cannot be identified are
            // answered individually with an error instead of being processed with an empty id.
            String failLocally = rootNode.getAttribute("faillocally");
            String previewModeAttr = rootNode.getAttribute("previewmode");
            // Without a previewmode attribute, preview is switched off; only the exact lowercase
            // value "none" disables the preview query below.
            if (previewModeAttr == null || previewModeAttr.equals("")) {
                previewModeAttr = "none";
            }
            String imageDirectory = rootNode.getAttribute("imagedir");
            MCADPreviewUtil previewUtil = new MCADPreviewUtil(cxt, sessionData, inputEncoding, previewModeAttr, imageDirectory);

            ArrayList busIds = new ArrayList();
            MapList inputInfoList = new MapList();
            HashMap inputNodeMap = new HashMap();
            IEFXmlNode rowListNode = rootNode.getChildByName("rowlist");
            IEFXmlNodeImpl outputNode = rootNode.getChildByName("output");
            Enumeration objectChildNodeList = rowListNode.getChildrenByName("row"); // Get all row nodes.
            IEFXmlNode outputXmlRootNode = new IEFXmlNodeImpl(1);
            outputXmlRootNode.setName("rowlist");

            // Flag set per row when identification fails under faillocally; it is reset after the
            // error row is written so the next row starts clean.
            boolean useBusId = false;
            while (objectChildNodeList.hasMoreElements()) {
                Hashtable<String, IEFXmlNode> inputDataNodeMap = new Hashtable<String, IEFXmlNode>();

                IEFXmlNode inputChildNode = (IEFXmlNode)objectChildNodeList.nextElement();
                Hashtable childNodeAttrMap = inputChildNode.getAttributes();
                String busid = (String)childNodeAttrMap.get("oid");

                Integer onlyOne = new Integer(0);
                // Each row is wrapped alone in a one-entry table under key "0", so the
                // identification call resolves exactly one row and its answer is read back under
                // the same key.
                inputDataNodeMap.put(onlyOne.toString(), inputChildNode);
                Hashtable  tempBusIdTable  = null;
                boolean  deleteBusIdAfterProcess = true;
                // Without an oid the object is looked up from the row data; if that finds nothing
                // and faillocally is off, busid stays empty and the row still continues to
                // evaluation.
                if(null == busid || "".equals(busid)){
                    // Calling Object identification Utility to get business ids.
                    tempBusIdTable  = mcadObjectsIdentificationUtils.getBusIdFromXmlPacket(cxt, inputDataNodeMap,
                            inputEncoding, null, null, null, false,deleteBusIdAfterProcess);
                    if(!tempBusIdTable.isEmpty())
                        busid = (String)tempBusIdTable.get(onlyOne.toString());
                    else if(failLocally != null && failLocally.equalsIgnoreCase("true"))
                        useBusId = true;
                }
                else {
                    // With an oid and faillocally on, the given id is verified through the same
                    // identification call rather than used as is.
                    if(!"".equals(busid) && failLocally != null && failLocally.equalsIgnoreCase("true") )
                    {
                        Hashtable busInfoTable = new Hashtable();
                        Hashtable busIdsTable = inputChildNode.getAttributes();
                        // The id is passed to identification as a temporary busid attribute on the
                        // node and removed right after, so the returned row does not carry it.
                        busIdsTable.put("busid", busid);
                        inputChildNode.setAttributes(busIdsTable);
                        tempBusIdTable  = mcadObjectsIdentificationUtils.getBusIdFromXmlPacket(cxt, inputDataNodeMap,
                                inputEncoding, null, null, null, false,deleteBusIdAfterProcess);
                        inputChildNode.removeAttribute("busid");
                        if(!tempBusIdTable.isEmpty())
                            busid = (String)tempBusIdTable.get(onlyOne.toString());
                        else
                            useBusId = true;
                    }
                }
                // Failed rows get the IEF0002110308 code, lose their child nodes and gain a single
                // reason node with the resource text, then skip all further processing.
                if (useBusId) {
                    inputChildNode.setAttributeValue("errorcode", "IEF0002110308");
                    inputChildNode.deleteChildren();
                    IEFXmlNodeImpl reasonElement = new  IEFXmlNodeImpl (1);
                    reasonElement.setName("reason");
                    reasonElement.setContent(sessionData.getResourceBundle().getString("mcadIntegration.Server.Message.IEF0002110308"));
                    inputChildNode.addNode(reasonElement);
                    // Error rows go into the output list now, so they appear before the preview
                    // ticket and the evaluated rows that prepareResultNode adds later.
                    outputXmlRootNode.addNode(inputChildNode);
                    useBusId = false;
                    continue;
                }
                String relid = (String)childNodeAttrMap.get("rid");
                // The row map starts with id and, if a rid attribute exists, id[connection]; all
                // row attributes are copied last, so a row attribute named id would replace the
                // resolved id.
                HashMap inputMap = new HashMap(3);
                // add business id to the map
                inputMap.put("id", busid);
                if (relid != null) {
                    inputMap.put("id[connection]", relid);
                }
                // add all attributes to the map
                inputMap.putAll(childNodeAttrMap);
                // add map to list
                inputInfoList.add(inputMap);

                // Keyed by business id, so when two rows resolve to the same object the later
                // row's attributes are used for both.
                inputNodeMap.put(busid, childNodeAttrMap);
                // Adding the objects for preview information.
                busIds.add(busid);
            }

            HashMap <String,Hashtable> previewResultTable = new HashMap<String,Hashtable>();
            // Query preview information for the collected objects unless preview is off.
            if (! previewModeAttr.equals("none")) {
                // The id select is included so each returned object can be matched back to its row
                // by id.
                StringList busSelects = new StringList();
                busSelects.add("id");
                // Add preview select attributes.
                previewUtil.addPreviewSelectList(busSelects, true);

                String[] busIdStrs = new String[busIds.size()];
                busIds.toArray(busIdStrs);
                // All collected ids are read in one batch call, and each object's preview details
                // are stored under its id.
                BusinessObjectWithSelectList busWithSelect = BusinessObject.getSelectBusinessObjectData(cxt, busIdStrs, busSelects);
                for (int i=0; i<busWithSelect.size(); i++){
                    BusinessObjectWithSelect busSelectObject = (BusinessObjectWithSelect)busWithSelect.elementAt(i);
                    String id = busSelectObject.getSelectData("id");
                    Hashtable previewInfo = new Hashtable();
                    previewResultTable.put(id,previewInfo);
                    previewUtil.addPreviewFileInfo(busSelectObject, previewInfo);
                }
            }
            // Row assembly happens after all ids are known, so the evaluation and preview lookups
            // each run once for the whole request.
            IEFXmlNode responseNode = prepareResultNode(cxt, dscuiUtil, previewUtil, outputNode, inputInfoList, inputNodeMap, previewResultTable,outputXmlRootNode, sessionData,inputEncoding);
            response = getResponseObject(responseNode, "StateSuccessful");
        }catch(Throwable e){
            String errorStr = MCADServerException.getErrorMessage(sessionData.getStringResource("mcadIntegration.Server.Message.IEF0062200288"), e);
            String errorCode = MCADServerException.getErrorCode("IEF0062200288", e);
            mcadLogger.log("[IEFUIInfoManager.handleUIEvaluationCommand]CRITICAL ERROR: Failed while executing the command. Error :" + errorStr , MCADLogger.CRITICAL_ERROR);
            mcadLogger.printStackTrace(e);
            response =  getResponseObject(errorStr, errorCode);
        }
        return (IEFServerResponse)response;
    }

    /**
     * Builds the output row list with preview and evaluation data for each object.
     */
    private IEFXmlNode prepareResultNode(Context cxt, DSCUIUtil dscuiUtil, MCADPreviewUtil previewUtil,
    			IEFXmlNode outputNode,
                MapList inputInfoList, HashMap inputNodeMap, HashMap previewResultTable,
                IEFXmlNode outputXmlRootNode, MCADIntegrationSessionData sessionData, String inputEncoding)throws Exception {

        // Evaluates the requested outputs for every collected row in one call and returns a table
        // from business id to that object's values.
        HashMap objectResultTable = dscuiUtil.getObjEvaluationMap(cxt, outputNode, inputInfoList, null);
        IEFXmlNode previewTicketNode = new IEFXmlNodeImpl(1);
        previewTicketNode.setName("previewticket");
        // The preview ticket node is filled from all rows and added before any row, so it precedes
        // every evaluated row in the output list.
        previewUtil.updatePreviewInfo(cxt, inputInfoList, previewResultTable,previewTicketNode);
        outputXmlRootNode.addNode(previewTicketNode);

        // Starting processing each business object.
        for(Iterator iterator = inputInfoList.iterator();iterator.hasNext();){
            // Output rows follow the order of inputInfoList, which is the order rows were accepted
            // in the input.
            HashMap objectInfoMap = (HashMap)iterator.next();
            String busid = (String)objectInfoMap.get("id");
            IEFXmlNode itemXMLRootNode = new IEFXmlNodeImpl(1);
            itemXMLRootNode.setName("row");
            Hashtable resultTable  = new Hashtable();
            // Adding input attributes to each row node.
            if(null != inputNodeMap && !inputNodeMap.isEmpty()){
                // Copies the row's original input attributes; they are set on the row node only
                // after all child nodes are built.
                Hashtable attributeTable = (Hashtable)inputNodeMap.get(busid);
                if(null != attributeTable)
                    resultTable.putAll(attributeTable);
            }

            // Add preview information as child nodes of the row
            if(null != previewResultTable && !previewResultTable.isEmpty()){
                // Every preview entry becomes a child node except previewobjid, previewformat and
                // previewfilename.
                Hashtable previewTable = (Hashtable)previewResultTable.get(busid);
                if (null != previewTable) {
                    Set keySet = previewTable.keySet();
                    Iterator keyItr = keySet.iterator();
                    while(keyItr.hasNext()){
                        String key = (String)keyItr.next();
                        String value = (String)previewTable.get(key);
                        // skip the internal preview keys
                        if( !(key.equalsIgnoreCase("previewobjid") ||
                                key.equalsIgnoreCase("previewformat") ||
                                key.equalsIgnoreCase("previewfilename"))){
                            // Add preview information accordingly.
                            MCADXMLUtils.setChildNode(itemXMLRootNode,key,value,true);
                        }
                    }
                }
            }

            // Preparing the result output XML document.
            if (null != objectResultTable && !objectResultTable.isEmpty() ) {
                // Rows with no evaluation entry keep only their attributes and preview children.
                Hashtable stateDetails = (Hashtable)objectResultTable.get(busid);
                if (null != stateDetails) {
                    Set keySet = stateDetails.keySet();
                    Iterator keyItr = keySet.iterator();
                    while(keyItr.hasNext()){
                         String name = (String)keyItr.next();
                         Object value = stateDetails.get(name);
                         String strValue = "";
                         StringList stringList = new StringList();
                         MCADServerGeneralUtil mcadServerGeneralUtil = new MCADServerGeneralUtil(cxt, sessionData, inputEncoding);
                         if (value instanceof String) {
                            strValue = (String)value;
                            // Single values are passed through the date/time conversion for that
                            // attribute name before being written as a child node under the
                            // unchanged name.
                            strValue = mcadServerGeneralUtil.getAttributeValueForDateTime(cxt, name, strValue, null, false);
                            MCADXMLUtils.setChildNode(itemXMLRootNode,name, strValue, true);
                         }
                         else if (value instanceof StringList) {
                            stringList = (StringList)value;
                            boolean addNode = true;
                            Iterator fIntr = stringList.iterator();
                            // strip whitespace from the name before using it as a tag name
                            String repWithStr = "";
                            // List values use the name with all whitespace removed as the element
                            // name, with one child per entry; for example "Part Number" with
                            // entries A and B gives a PartNumber node with two children holding A
                            // and B.
                            name = MCADStringUtils.replaceAll(name,"\\s",repWithStr);
                            IEFXmlNode attrNodeRoot = new IEFXmlNodeImpl(1);
                            attrNodeRoot.setName(name);
                            while(fIntr.hasNext()){
                                if(addNode){
                                    IEFXmlNode attrNode = new IEFXmlNodeImpl(8);
                                    attrNode.setContent((String)(fIntr.next()));
                                    attrNodeRoot.addNode(attrNode);
                                }
                            }
                            itemXMLRootNode.addNode(attrNodeRoot);
                        }
                    }
                }
            }

            // Replaces the row node's attributes with the copied input attributes, so the output
            // row echoes what the client sent.
            itemXMLRootNode.setAttributes(resultTable);
            // Add the row to the output
            outputXmlRootNode.addNode(itemXMLRootNode);
        }

        // The same list passed in is returned, now holding any earlier error rows, the preview
        // ticket and one row per accepted input row.
        return outputXmlRootNode;
    }
}
