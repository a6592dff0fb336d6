/*
 * Fetches a user's notifications from the server for a client command and turns them into an XML
 * response, cut into one page when asked. execute hands off to getNotifications, which reads the
 * command's cname and action. An "execute" action uploads the command under a task name chosen
 * from cname and keeps the returned list in notificationList, while a "stop" action answers at
 * once. prepareResult builds a searchresult node with one row per notification on the requested
 * page, and createResult wraps it in a response/info envelope whose result attribute reports
 * success, failure or that more pages remain.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IEFNotificationCommandHdlr extends CommandHdlr {
    
    protected int workerThredStatus = 0;
    
    /**
     * Server list from the last "execute" action; it lives on the handler, so an action that is
     * neither "execute" nor "stop" reuses the list fetched earlier on this instance.
     */
    private ArrayList notificationList = null;

    public IEFNotificationCommandHdlr(String integrationName, DSCClientContext clientContext) {
        super(integrationName, clientContext);
    }
        
    /**
     * Marks the handler as in progress and stores the command for the helpers, which read its
     * content and attributes through this.command.
     */
    public DSCCommandResult execute(DSCCommand command) {
      
        try {            
            status = CommandHdlr.PROGRESS;
            this.command = command;                
            commandResult = getNotifications();
            
        } catch(Throwable t) {
            String msg = "[IEFNotificationCommandHdlr.execute]" + "CRITICAL ERROR: Error while executing the command. Error :" + t.getMessage();
            clientDebugLog.logError(msg);
            clientDebugLog.printStackTrace(t);
        }
        
        // If a Throwable escapes getNotifications, nothing new is assigned here, so commandResult
        // keeps whatever value it held before this call.
        return commandResult;
    } 
    
    /**
     * Returns a result with status 1 (success), 3 (more pages remain) or 2 (failure); any
     * Exception is turned into a failure result carrying its message, and only that path sets the
     * status to COMPLETE.
     */
    private DSCCommandResult getNotifications() throws MCADException {
        
        
        Hashtable taskAttributes = null;
        DSCCommandResult result = null;
        
        
        try {
        
        	if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFNotificationCommandHdlr.getNotifications] ....");

            IEFXmlNodeImpl commandNode = (IEFXmlNodeImpl) this.command.getCommandContent();
            String cmdName = commandNode.getAttribute("cname");
            String action = commandNode.getAttribute("action");
            
            if ("execute".equalsIgnoreCase(action)) {
                taskAttributes = new Hashtable();
                
                // A cname matching neither name puts no Command key into the task attributes,
                // though the upload still happens.
                if ("usernotificationsgetpaged".equalsIgnoreCase(cmdName)) {                
                    taskAttributes.put("Command", "handlenotificationsgetpaged");
                } else if ("usernotificationsgetnew".equalsIgnoreCase(cmdName)){
                    taskAttributes.put("Command", "handlenotificationsgetnew");                    
                }
                
                taskAttributes.put("IntegrationName",this.command.getApplication());
                // The server reply is cast to ArrayList; prepareResult expects each element to be
                // a two-item list of phid and notification XML.
                notificationList = (ArrayList) appletServletCommunicator.uploadObjectToServer(null, commandNode, taskAttributes);   
                
                if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFNotificationCommandHdlr.getNotifications]Raw response from the server is:" + notificationList);
                
            } else if ("stop".equalsIgnoreCase(action)) {
                // A stop needs no server call and returns a success response with a fixed message,
                // leaving notificationList untouched.
                IEFXmlNode content = new IEFXmlNodeImpl(1);
                content.setName("searchresult");
                content.setContent("Notification command stopped Successfully");
                return createResult(content , 1);
            }
            
            if (null == notificationList) {
            	MCADException.createException("Either getPagedNotification or getNewNotification command should be sent first", null);
            }
            
            IEFXmlNode notificationNode = prepareResult(notificationList, commandNode);
            if (null != notificationNode)
                clientDebugLog.logDebug("[IEFPDSNotificationHandler.getPagedNotification] resultXMLNode  ="+notificationNode.getXmlString());
            
            int resultStatus = 1;
            IEFXmlNode outputNode = commandNode.getChildByName("output");
            String pagination = "false";
            if (null != outputNode)
            	pagination = outputNode.getAttribute("pagination");
            String pageNumber = null;
            String totalPages = null;
            if (null != notificationNode) {
                pageNumber = notificationNode.getAttribute("pagenumber");
                totalPages = notificationNode.getAttribute("totalpages");
            }
            
            // Pagination is read case-insensitively here and defaults to "false" when there is no
            // output child. A paged request whose page number equals the total page count is the
            // last page and gets status 1; any other paged page gets 3, e.g. page 2 of 3 gives 3
            // and page 3 of 3 gives 1.
            if ("false".equalsIgnoreCase(pagination)) {
                resultStatus = 1;
            } else if (null != pageNumber && pageNumber.equals(totalPages)) {
            	resultStatus = 1;
            } else {
            	resultStatus = 3;
            }
            
            result = createResult(notificationNode , resultStatus);
            
        } catch(Exception e) {
            status = CommandHdlr.COMPLETE;
            clientDebugLog.printStackTrace(e);
            result = createResult(e.getMessage(),2);
        }
        
        return result;
    } 
    
    /**
     * Cuts the page out of the list and converts it: each element's XML is parsed, its root
     * attributes gain rowid and phid, and its children are moved under a new row node. Paging is
     * applied only when the output child's pagination is exactly "true"; otherwise every element
     * becomes a row.
     */
    private IEFXmlNode prepareResult(ArrayList notificationList, IEFXmlNode commandNode) throws MCADException {
    	
    	IEFXmlNode resultNode = null;
    	IEFXmlNode outputNode = null;
    	IEFXmlNode rowNode = null;
    	Hashtable attributes = new Hashtable();
        long rowId = 1;
        IEFXmlNode parsedXMLNode = null;
        outputNode = commandNode.getChildByName("output");
        String attributeVal = commandNode.getAttribute("cname");
                

        int pageSize = 0;
        int pageNo = 1;
        int total = notificationList.size();
        int totalPageCnt = 1;
        int startIndex = 1;
        int endIndex = 0;
        
        /* If output tag is given, check whether it is paged */
        if(outputNode != null) {
            if("true".equals(outputNode.getAttribute("pagination"))) {
                if(outputNode.getAttribute("pagesize") != null) {
                    pageSize = Integer.parseInt(outputNode.getAttribute("pagesize"));
                }
                if(outputNode.getAttribute("pagenumber") != null) {
                    pageNo = Integer.parseInt(outputNode.getAttribute("pagenumber"));
                }
                // 1-based inclusive bounds, e.g. pageNo 2 and pageSize 10 give rows 11 to 20, and
                // endIndex is capped at the list size. A pageSize of 0 gives startIndex 1 and
                // endIndex 0, so no rows.
                startIndex = (pageNo-1) * pageSize + 1;
                endIndex = pageNo * pageSize;
                if(endIndex > total) {
                    endIndex = total;
                }
                if(pageSize > 0) {
                    // Rounds up to whole pages: the compound assignment truncates to int, and the
                    // small offset keeps exact multiples from gaining a page. For 25 items and
                    // size 10, 1 + 2.4999999 truncates to 3; for 20 items, 1 + 1.9999999 gives 2;
                    // for 0 items the result stays 1.
                    totalPageCnt += Math.abs(((double)total/(double)pageSize)-0.0000001);
                }
                attributes.put("pagenumber", Integer.toString(pageNo));
                attributes.put("totalpages", Integer.toString(totalPageCnt));

            } else {
                // With an output child but no paging, the whole list is returned and it is
                // reported as one page.
                startIndex = 1;
                endIndex = notificationList.size();
                attributes.put("pagenumber", "1");
                attributes.put("totalpages", "1");
            }
        } else {
            startIndex = 1;
            endIndex = notificationList.size();
        }
        
        
        attributes.put("total", Integer.toString(total));
        attributes.put("name", attributeVal);

        resultNode = new IEFXmlNodeImpl(1);
        
        resultNode.setName("searchresult");
        resultNode.setAttributes(attributes);
        // rowId starts at 1 on each call, so row ids count within the returned page rather than
        // across the whole list.
        for(int i=startIndex-1; i<endIndex; i++){
            // This code can be improved performence wise by removing the .parse method. 
            // The notificationList can be split to get the Phid and the XML and XML should be parsed to IEFXmlNode 
            ArrayList thisElement = (ArrayList)notificationList.get(i);
            String phid = null;
            String nodeInfo = null;
            // An element that is null or not exactly two items leaves phid and nodeInfo null.
            if(thisElement != null && thisElement.size() == 2) {
                phid = (String)thisElement.get(0);
                nodeInfo = (String)thisElement.get(1);
            }
            
             parsedXMLNode = MCADXMLUtils.parse(nodeInfo, "UTF-8");            
             attributes = parsedXMLNode.getAttributes();
             
             // The parsed node's attribute table is reused as the row's attributes after adding
             // the running row number and the phid.
             attributes.put("rowid", Long.toString(rowId++));
             attributes.put("phid", phid);

             rowNode = new IEFXmlNodeImpl(1);

             rowNode.setName("row");
             rowNode.setAttributes(attributes);
             
             // The parsed root itself is dropped; only its child nodes are moved under the new
             // row.
             Enumeration childNodeElements = parsedXMLNode.elements();
             while(childNodeElements.hasMoreElements()) {
                 IEFXmlNode childNode = (IEFXmlNode) childNodeElements.nextElement();
                 rowNode.addNode(childNode);
             }
             
             resultNode.addNode(rowNode);
        }
        
        return resultNode;
    }
    
    
    /**
     * Maps the status to the result attribute: 1 gives "success", 3 gives "request", anything else
     * gives "failure". For 1 and 3, obj must be an IEFXmlNode placed under info; otherwise obj
     * must be a String placed in a reason node.
     */
    private DSCCommandResult createResult(Object obj, int status) throws MCADException {
        
        int returnStatus = 0;
        String cntData = null;
        
        if(status == 1 || status == 3){
            returnStatus = 1;
        }
        
        IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
        responseNode.setName("response");
        // The response carries the command's own attributes plus the result attribute added below.
        Hashtable attributes = ((IEFXmlNodeImpl)this.command.getCommandContent()).getAttributes();
        
        if(returnStatus == 1 && status == 1){
            attributes.put("result","success");
        } else if(returnStatus == 1 && status == 3){
            attributes.put("result","request");
        } else {
            attributes.put("result","failure");
        }
        responseNode.setAttributes(attributes);
             
        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");
        
         
        if(returnStatus == 1) {
            infoNode.addNode((IEFXmlNode)obj);
        } else {
            IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
            reasonNode.setName("reason");
            reasonNode.setContent((String) obj);
            infoNode.addNode(reasonNode);
        }
        
        responseNode.addNode(infoNode);
        cntData = responseNode.getXmlString();
        
        if (MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFNotificationCommandHdlr.createResultActual]Response created :"+cntData);
        
        // The original status (1, 2 or 3) is passed through, not the collapsed returnStatus.
        return new DSCCommandResult(status,cntData,false);
    }
}
