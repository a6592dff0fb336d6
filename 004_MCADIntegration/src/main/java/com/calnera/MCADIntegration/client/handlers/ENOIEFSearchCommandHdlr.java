package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFWorkerThread;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Class ENOIEFSearchCommandHdlr.
 *         Class that defines the processing of the search command for the
 *         connectors using the search and XSearch commands of the server.
 *         This Class performs the following operations:
 *         Process and management of paginated results.
 */
public class ENOIEFSearchCommandHdlr extends CommandHdlr {

    /** The command. */
    private DSCCommand command = null;

    /** The page xml results. */
    private Vector pageXMLResults = null;

    /**
     * Set to 2 once the paged branch of getSearchResults hands work to the worker thread, and to 3
     * by processForAllPages when it ends, stored or failed. A later "current" request, or a new
     * paginated search before it clears the pages, waits only while the value is 2.
     */
    protected volatile int workerThredStatus = 0;

    /**
     * Instantiates a new ENOIEF search command hdlr.
     *
     * @param application
     *            The application name
     * @param clientContext
     *            The client context
     */
    public ENOIEFSearchCommandHdlr(String application, DSCClientContext clientContext) {
        super(application, clientContext);
        try {
            pageXMLResults = new Vector();
        } catch (Exception e) {
            clientDebugLog.printStackTrace(e);
        }
    }

    /* (non-Javadoc)
     * @see com.calnera.MCADIntegration.client.handlers.CommandHdlr#getExecuteAction(com.calnera.MCADIntegration.client.DSCCommand)
     */
    public int getExecuteAction(DSCCommand command) {

        // Return codes: 1 is the default, 2 for checkoutEx outside expand mode, and 3 for a page
        // request or a non-predefined query whose action is "execute".
        int action = 1;
        String commandName = command.getCommandName();
        if (commandName.equals("search")) {
            // check for a page request or a non predefined query with action="execute"
            IEFXmlNode commandContentNode = command.getCommandContent();
            for (Enumeration elements = commandContentNode.elements(); elements.hasMoreElements();) {
                IEFXmlNode criteria = (IEFXmlNode) elements.nextElement();
                // The criteria name is read without a null check, so every child of the command
                // content must carry a "name" attribute.
                String criteriaName = criteria.getAttribute("name");
                // execute a non predefined query with action execute
                String isExecute = criteria.getAttribute("action");
                boolean executeSearch = false;
                if (null != isExecute && isExecute.equalsIgnoreCase("execute")) {
                    if (!isPredefinedSearch(criteria)) {
                        executeSearch = true;
                    }
                }

                // check for pagination request
                if (criteriaName.equalsIgnoreCase("current") || executeSearch) {
                    return 3;
                }
            }
        }
        else  if (commandName.equals("checkoutEx")) {

            String mode = command.getCommandContent().getAttribute("mode");

            if (mode != null && mode.equalsIgnoreCase("expand")) {
                // do nothing here
            }
            else
                action = 2;
        }

        return action;
    }

    /**
     * This method checks whether the query of the criteria is a predefined search.
     *
     * @param criteria
     */
    private boolean isPredefinedSearch(IEFXmlNode criteria){
        boolean isPredefinedSearch = false;
        IEFXmlNode child =  criteria.getChildByName("query");
        // Starts as "" rather than null so that a missing query child falls through to "not
        // predefined".
        String predefined = "";
        if(null!=child){
            predefined =  child.getAttribute("predefined");
        }
        if(null!=predefined && predefined.equalsIgnoreCase("true") ){
            isPredefinedSearch = true;
        }

        return isPredefinedSearch;
    }
    /**
     * Process the search command results.
     * 
     * @param command
     *            the command for which results has to be handled
     * @return DSCCommandResult the result of the search command request
     */
    public DSCCommandResult execute(DSCCommand command) {
        try {
            // Status 2 is set before any work. Only the non-paginated and failure paths set it to
            // 3, so a paginated search leaves it at 2.
            status = CommandHdlr.PROGRESS;

            this.command = command;

            commandResult = getSearchResults();

        } catch (Throwable t) {
            String errorMsg = "[ENOIEFSearchCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + t.getMessage();
            clientDebugLog.logError(errorMsg);
            clientDebugLog.printStackTrace(t);
            status = CommandHdlr.COMPLETE;
            try {
                commandResult = createResult(null, t.getMessage(), "StateFailed", 2, true);
            } catch (Throwable e) {
                clientDebugLog.printStackTrace(e);
                commandResult = new DSCCommandResult(command, errorMsg, false);
            }
        }

        return commandResult;
    }

    /**
     * Process the search command results.
     * 
     * @return DSCCommandResult the result of the search command request
     */
    private DSCCommandResult getSearchResults() throws MCADException {
        DSCCommandResult commandResult = null;
        Object responseNode = null;

        try {
            if (MCADAppletServletProtocol.DEBUG_BUILD) {
                clientDebugLog.logDebug("[ENOIEFSearchCommandHdlr.getSearchResults] ....");
            }
            IEFXmlNodeImpl requestNode = (IEFXmlNodeImpl) command.getCommandContent();
            String imgDir = DSCClientUtil.getThumbnailDirectoryForUser(clientContext);
            // The thumbnail directory is written onto the shared command node so the server can
            // see it. createResult removes it again from the response attributes.
            requestNode.setAttributeValue("imagedir", imgDir);

            IEFXmlNode criteriaNode = requestNode.getChildByName("criteria");
            String criteriaName = criteriaNode.getAttribute("name");

            // check if it is a xsearch
            if (criteriaName.contains("SearchCmd") || criteriaName.equalsIgnoreCase("versionlist")){

                Hashtable gsParameters = new Hashtable();
                gsParameters.put("Command", "handleXSearchCommand");
                gsParameters.put("IntegrationName", command.getApplication());

                startProgressBar(requestNode);
                Object uploadObjectResult = null;
                if (!command.isSynchronous()) {
                    gsParameters.put("IsSynchronous", "false");
                    // Each upload gets a copy of gsParameters. The original map is later passed to
                    // processForAllPages, which may still add IsSynchronous to it.
                    uploadObjectResult = appletServletCommunicator.uploadObjectToServerWithPinging(null, requestNode, new Hashtable(gsParameters),
                                                                                                   false);
                } else {
                    uploadObjectResult = appletServletCommunicator.uploadObjectToServer(null, requestNode, new Hashtable(gsParameters));
                }

                // the returned response is converted into a xml node in method 'createResult'
                responseNode = uploadObjectResult;

                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                    clientDebugLog.logDebug("[ENOIEFSearchCommandHdlr.getSearchResults]Raw response from the server is:" + responseNode);
                }

                IEFXmlNode outputNode = criteriaNode.getChildByName("output");
                String isPagination = "false";
                if (null != outputNode) {
                    isPagination = outputNode.getAttribute("pagination");
                }
                if (isPagination != null && isPagination.equalsIgnoreCase("true")) { // check for pagination request
                    // The cache is reset for each new paginated search. Slot 0 holds the first
                    // server response and the worker appends one entry per object after it, so
                    // page N is read from index N - 1. A previous search's worker still fetching
                    // pages ends first, so none of its pages follow this search's first page.
                    if (workerThredStatus == 2) {
                        waitForWorkerThredExecution();
                    }
                    pageXMLResults.clear();
                    clientDebugLog.logDebug("[ENOIEFSearchCommandHdlr.processForAllPages]Pagination results cleared");

                    System.gc();

                    // The first response is returned to the caller at once with status 3
                    // ("request"). The remaining pages arrive later on the worker thread.
                    commandResult = createResult(criteriaNode, responseNode, null, 3, true);
                    pageXMLResults.add(responseNode);
                    // process the extra pages
                    IEFWorkerThread workerThread = clientContext.getWorkerThread();
                    Object args[] = new Object[2];
                    args[0] = requestNode;
                    args[1] = gsParameters;
                    // workerThredStatus is set to 2 only when processForAllPages is queued, and
                    // before it is, so a busy worker leaves a later "current" request nothing to
                    // wait for and a quick worker cannot set 3 first.
                    if (!workerThread.isThreadBusy()) {
                        workerThredStatus = 2;
                        workerThread.executeTask(this, "processForAllPages", args, false);
                    }
                } else {
                    status = CommandHdlr.COMPLETE;
                    commandResult = createResult(criteriaNode, responseNode, null, 1, false);
                }
            }
            else if(!criteriaName.equalsIgnoreCase("current")){
                Hashtable gsParameters = new Hashtable();
                gsParameters.put("Command", "handleSearchCommand");
                gsParameters.put("IntegrationName", command.getApplication());

                startProgressBar(requestNode);
                Object uploadObjectResult = null;
                if (!command.isSynchronous()) {
                    gsParameters.put("IsSynchronous", "false");
                    uploadObjectResult = appletServletCommunicator.uploadObjectToServerWithPinging(null, requestNode, new Hashtable(gsParameters),
                                                                                                   false);
                } else {
                    uploadObjectResult = appletServletCommunicator.uploadObjectToServer(null, requestNode, new Hashtable(gsParameters));
                }

                // the returned response is converted into a xml node in method 'createResult'
                responseNode = uploadObjectResult;

                if (MCADAppletServletProtocol.DEBUG_BUILD) {
                    clientDebugLog.logDebug("[ENOIEFSearchCommandHdlr.getSearchResults]Raw response from the server is:" + responseNode);
                }

                IEFXmlNode outputNode = criteriaNode.getChildByName("output");
                String isPagination = "false";
                if (null != outputNode) {
                    isPagination = outputNode.getAttribute("pagination");
                }
                if (isPagination != null && isPagination.equalsIgnoreCase("true")) { // check for pagination request
                    if (workerThredStatus == 2) {
                        waitForWorkerThredExecution();
                    }
                    pageXMLResults.clear();
                    clientDebugLog.logDebug("[ENOIEFSearchCommandHdlr.processForAllPages]Pagination results cleared");

                    System.gc();

                    commandResult = createResult(criteriaNode, responseNode, null, 3, true);
                    pageXMLResults.add(responseNode);
                    // process the extra pages
                    IEFWorkerThread workerThread = clientContext.getWorkerThread();
                    Object args[] = new Object[2];
                    args[0] = requestNode;
                    args[1] = gsParameters;
                    if (!workerThread.isThreadBusy()) {
                        workerThredStatus = 2;
                        workerThread.executeTask(this, "processForAllPages", args, false);
                    }
                } else {
                    status = CommandHdlr.COMPLETE;
                    commandResult = createResult(criteriaNode, responseNode, null, 1, false);
                }
            }else{
                // check if worker thread has started the process of extra pages
                if (workerThredStatus == 2) {
                    // Blocks until processForAllPages sets 3 and calls notifyAll.
                    waitForWorkerThredExecution();
                }

                // get the requested page, or all the pages combined into a single result list,
                // from the results collected by the worker thread
                IEFXmlNode queryNode = criteriaNode.getChildByName("query");
                // The path query/param/first child is dereferenced without null checks. The
                // content must be "all" or a 1-based integer; any other value throws
                // NumberFormatException, which execute catches.
                IEFXmlNode paramNode = queryNode.getChildByName("param");
                IEFXmlNode idNode = paramNode.getFirstChild();
                String pageNum = idNode.getContent();
                IEFXmlNode resultNode = null;
                if (pageNum.equalsIgnoreCase("all")) {
                    resultNode = getAllRemainingPagesResults();
                } else {
                    int pNum = Integer.parseInt(pageNum);
                    // Page 1 maps to index 0. An index beyond the cached entries throws
                    // ArrayIndexOutOfBoundsException, which is caught in execute.
                    resultNode = (IEFXmlNode) pageXMLResults.elementAt(pNum - 1);
                }
                commandResult = createResult(criteriaNode, resultNode, null, 3, true);
            }
        } catch (DSCClientException dce) {
            status = CommandHdlr.COMPLETE;
            clientDebugLog.printStackTrace(dce);
            String errorCode = DSCClientException.getErrorCode("StateFailed", dce);
            // Status 2 marks a failure, so createResult writes "failure" and puts the exception
            // message in a reason node.
            commandResult = createResult(null, dce.getMessage(), errorCode, 2, true);
        }

        return commandResult;
    }

    private IEFXmlNode getAllRemainingPagesResults() {
        IEFXmlNode resultNode = new IEFXmlNodeImpl(1);
        resultNode.setName("resultlist");

        // Needs at least two cached entries, or nextElement throws NoSuchElementException. A copy
        // of the second entry's searchresult node (its objects and attributes) becomes the
        // container that later pages are merged into, so the cached pages stay as they came.
        Enumeration e = pageXMLResults.elements();
        // skip the first entry, which holds the initial server response
        e.nextElement();
        IEFXmlNode firstSearchResultNode = ((IEFXmlNode) e.nextElement()).getChildByName("searchresult");
        IEFXmlNode searchResultNode = new IEFXmlNodeImpl(1);
        searchResultNode.setName("searchresult");
        for (Enumeration e1 = firstSearchResultNode.elements(); e1.hasMoreElements();) {
            searchResultNode.addNode((IEFXmlNode) e1.nextElement());
        }
        Hashtable searchResultAttrs = new Hashtable(firstSearchResultNode.getAttributes());

        String total = (String) searchResultAttrs.get("total");
        String firstPageNumber = (String) searchResultAttrs.get("pagenumber");
        // Collects the merged page numbers as a comma list. For example, entries with page numbers
        // 2, 3 and 4 produce "2,3,4".
        StringBuffer pageNumbers = new StringBuffer(firstPageNumber);

        while (e.hasMoreElements()) {
            IEFXmlNode tempSearchResultNode = ((IEFXmlNode) e.nextElement()).getChildByName("searchresult");
            if (null != tempSearchResultNode) {
                String pageNumber = tempSearchResultNode.getAttribute("pagenumber");
                pageNumbers.append(",").append(pageNumber);
                for (Enumeration e1 = tempSearchResultNode.elements(); e1.hasMoreElements();) {
                    IEFXmlNode objNode = (IEFXmlNode) e1.nextElement();
                    searchResultNode.addNode(objNode);
                }
            }
        }

        searchResultAttrs.put("pagenumber", pageNumbers.toString());
        // "last" is set to the total count, which marks the merged list as reaching the end of the
        // results.
        searchResultAttrs.put("last", total);
        searchResultNode.setAttributes(searchResultAttrs);
        resultNode.addNode(searchResultNode);

        return resultNode;
    }

    protected void waitForWorkerThredExecution() {
        try {
            synchronized (this) {
                while (workerThredStatus == 2)
                    wait();
            }

        } catch (Exception e) {
            String errorMsg = "[ENOIEFSearchCommandHdlr.waitForWorkerThredExecution]CRITICAL ERROR: Error while waiting for events to happen. Error :"
                    + e.getMessage();
            clientDebugLog.logError(errorMsg);
            clientDebugLog.printStackTrace(e);
        }
    }

    /**
     * This method is used to create a result for the command.
     * 
     * @param criteriaNode
     *            the criteria node
     * @param content
     *            the content
     * @param errorCode
     *            - errorcode associated with this result
     * @param actionStatus
     *            - the action status
     * @param isMultiPage
     *            - is this a multi page result (paginated resultset?)
     * @return the command result
     */
    private DSCCommandResult createResult(IEFXmlNode criteriaNode, Object content, String errorCode, int actionStatus, boolean isMultiPage)
            throws MCADException {

        boolean successfulResult = false;
        if (1 == actionStatus || 3 == actionStatus) {
            successfulResult = true;
        }

        // 'response' node will contain the attributes of command and information related to the processing of
        // the command being notified back to the client.
        IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
        responseNode.setName("response");

        // This map is the command's own attribute table, so the imagedir removal and the result
        // attribute also change the command content.
        Hashtable responseAttributes = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
        if(responseAttributes.containsKey("imagedir")){
            responseAttributes.remove("imagedir");
        }
        
        if (successfulResult && 1 == actionStatus) {
            responseAttributes.put("result", "success");
        } else if (successfulResult && 3 == actionStatus) {
            responseAttributes.put("result", "request");
        } else {
            responseAttributes.put("result", "failure");
            // "StateFailed" and empty codes are left out of the response; only specific error
            // codes are reported.
            if (null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")) {
                responseAttributes.put("errorcode", errorCode);
            }
            Hashtable h = new Hashtable();
            h.put("MetaCurrentCount", "-1");
            h.put("FileCurrentCount", "-1");
            // A count of -1 tells the progress display that the operation has failed.
            clientContext.setProgressStatus(h);
        }
        responseNode.setAttributes(responseAttributes);

        // 'info' node will contain the result of the command request.
        IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
        infoNode.setName("info");
        if (successfulResult) {
            // On success the content must be an IEFXmlNode. On failure it is cast to String, so
            // callers must pass the matching type.
            for (Enumeration node = ((IEFXmlNode) content).elements(); node.hasMoreElements();) {
                IEFXmlNode resultNode = (IEFXmlNode) node.nextElement();
                if (null != resultNode) {
                    // Message nodes carry no preview tickets, so they skip the thumbnail download.
                    if (!(resultNode.getName().equalsIgnoreCase("message"))) {
                        downloadPreviewImages(resultNode);
                    }
                    infoNode.addNode(resultNode);
                }
            }
        } else {
            // create a reason node and set it in the command result content
            IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
            reasonNode.setName("reason");
            reasonNode.setContent((String) content);
            infoNode.addNode(reasonNode);
        }

        responseNode.addNode(infoNode);

        String resultStr = responseNode.getXmlString();
        if (MCADAppletServletProtocol.DEBUG_BUILD) {
            clientDebugLog.logDebug("[ENOIEFSearchCommandHdlr.createResultActual]Response created for CadObjDetailsCommandHdlr:" + resultStr);
        }
        return new DSCCommandResult(actionStatus, resultStr, false);

    }

    public void processForAllPages(IEFXmlNodeImpl requestNode, Hashtable gsParameters) throws MCADException {
        try {
        IEFXmlNode child = requestNode.getChildByName("criteria");
        IEFXmlNode outputNode = child.getChildByName("output");

        // Clears the original criteria children. outputNode was saved first so it can be re-added
        // after the new query.
        child.deleteChildren();

        // create the new query to request the XMLNode of the pagination data from server
        IEFXmlNode queryNode = new IEFXmlNodeImpl(8);
        queryNode.setName("query");
        queryNode.setAttributeValue("predefined", "true");

        // request the results of all pages without pagination
        outputNode.setAttributeValue("pagination", "false");

        MCADXMLUtils.setChildNode(queryNode, "name", "preparepaginationresult", true);
        child.addNode(queryNode);
        child.addNode(outputNode);

        // send a request to server to get all the results from the server
        Object uploadObjectResult = null;
        if (!command.isSynchronous()) {
            gsParameters.put("IsSynchronous", "false");
            uploadObjectResult = appletServletCommunicator.uploadObjectToServerWithPinging(null, requestNode, gsParameters, false);
        } else {
            uploadObjectResult = appletServletCommunicator.uploadObjectToServer(null, requestNode, gsParameters);
        }

        // parse the responseNode to add individual pages into a vector
        IEFXmlNode responseNode = (IEFXmlNode) uploadObjectResult;
        // Only "searchresultbypage" children are used. Each object in them becomes its own cached
        // entry, which makes every object one "page" in pageXMLResults.
        for (Enumeration pages = responseNode.elements(); pages.hasMoreElements();) {
            IEFXmlNode pageData = (IEFXmlNode) pages.nextElement();
            // Get Thumbnails for the current page
            if ((pageData.getName()).equalsIgnoreCase("searchresultbypage")) {
                downloadPreviewImages(pageData);
                for (Enumeration entries = pageData.elements(); entries.hasMoreElements();) {
                    IEFXmlNode cadObjNode = (IEFXmlNode) entries.nextElement();
                    addToPageXMLResults(cadObjNode);
                }
            }
        }

        } finally {
        // notify mainthread once the pages are read in the pageXMLResults vector, or reading failed
        workerThredStatus = 3;
        synchronized (this) {
            notifyAll();
        }
        }
    }

    private void addToPageXMLResults(IEFXmlNode cadObjNode) {
        IEFXmlNode resultNode = new IEFXmlNodeImpl(1);
        resultNode.setName("resultlist");
        resultNode.addNode(cadObjNode);
        pageXMLResults.add(resultNode);
    }

    private void downloadPreviewImages(IEFXmlNode cadObjNode) {
        IEFXmlNodeImpl previewTicketNode = (IEFXmlNodeImpl) cadObjNode.getChildByName("previewticket");
        if (null != previewTicketNode) {
            try {
                // Download failures are only logged. The ticket node is still removed, so a failed
                // preview is not retried.
                DSCClientUtil.downloadPreviewFiles(clientContext, previewTicketNode, false, integrationName);
            } catch (MCADException fe) {
                clientDebugLog.printStackTrace(fe);
            }
            // clean up the previewticket node here to reduce the responseNode xml structure
            cadObjNode.deleteChild(previewTicketNode);
        }
    }

    private void startProgressBar(IEFXmlNode requestNode) {
        StringBuffer progbarCount = new StringBuffer("metaMaxCount=");

        // The maximum meta count is the number of children of the request node, such as its
        // criteria element, not the number of results.
        int count = requestNode.getChildCount();
        progbarCount.append(count);
        progbarCount.append("&fileMaxCount=-1");
        clientContext.setProgressBarMaxCounts(progbarCount.toString());

        Hashtable pStatus = new Hashtable(6);
        pStatus.put("MetaCurrentCount", "0");
        pStatus.put("FileCurrentCount", "-1");
        clientContext.setProgressStatus(pStatus);
    }

}
