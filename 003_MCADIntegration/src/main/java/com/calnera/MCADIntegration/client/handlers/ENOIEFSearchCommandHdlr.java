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
 * The <b>ENOIEFSearchCommandHdlr</b> class extends the CommandHdlr class and overrides
 * the execute method, which is used to get the Search results or iterate through the
 * search results.  This depends on the criteria name and result type that we are
 * interested to get at this stage of object selection Dialog population.
 */

public class ENOIEFSearchCommandHdlr extends CommandHdlr{
	private DSCCommand command=null;
	private Vector pageXMLResults=null;

	protected volatile int workerThredStatus = 0;

	/**
	 * Constructor calls the CommandHdlr constructor.
	 * @param integrationName	the name of the integration.
	 * @param clientContext	a reference to the client context.
	 */
	public ENOIEFSearchCommandHdlr(String integrationName, DSCClientContext clientContext){

    	super(integrationName,clientContext);

    	try{
    		pageXMLResults=new Vector();
    	}catch(Exception ee){
    		clientDebugLog.printStackTrace(ee);
    	}
	}

	/**
	 * This method tells the call dispatcher whether the current execution needs to be done in the 
	 * worker thread or in different thread.
	 * 
	 * @param command     The command object which is going to get executed.
	 * @return int        returns 2 for executing in worker thread, 1 for executing it in a
	 *                    different thread.
	 */
	@Override
	public int getExecuteAction(DSCCommand command){
		// Returns 1 by default, 3 for a search that executes or shows the current page, and 2 for
		// checkoutEx unless mode is "expand".
		int actionTodo=1;
		String commandName=command.getCommandName();
		boolean showAccSearchDialog = false;
		if(commandName.equals("search")){
			Enumeration allChildrenNodes=command.getCommandContent().elements();
			while(allChildrenNodes.hasMoreElements()){				
				IEFXmlNode thisNode=(IEFXmlNode)allChildrenNodes.nextElement();
				// name is read without a null check, so a child with no name attribute throws
				// here.
				String name = thisNode.getAttribute("name");
				String action = thisNode.getAttribute("action");
				boolean isExecute = false;
				if( (null!= action) && action.equalsIgnoreCase("execute")) {
					isExecute = true;
					boolean isPredefinedSearch = isPredefinedSearch(thisNode);
					if (isPredefinedSearch) {
						// Predefined queries with action "execute" do not by themselves select
						// action 3.
						isExecute = false;
					}
				}
				if(name.equalsIgnoreCase("current") || isExecute) {
					showAccSearchDialog = true;
					break;	
				}
				
			}
			if(showAccSearchDialog) {
				actionTodo=3;
			}
		} else if(commandName.equals("checkoutEx")) {
			String mode =  command.getCommandContent().getAttribute("mode");
			if(mode == null || !mode.equalsIgnoreCase("expand")) {
				actionTodo=2;
			}
		}
		return actionTodo;
	}

	private boolean isPredefinedSearch(IEFXmlNode thisNode) {
		boolean predefinedSearch = false;
		IEFXmlNode queryNode = thisNode.getChildByName("query");
		// A missing query node leaves this empty, so the search is not treated as predefined.
		String predefine = "";
		if(null != queryNode) {
			predefine = queryNode.getAttribute("predefined");
		}
		if( (null != predefine) && predefine.equalsIgnoreCase("true") ) {
			predefinedSearch = true;
		}
		return predefinedSearch;
	}

	/**
	 * This method is used for getting the Search Results/ iterate the list results.
	 * The behavior of execution depends on the search criteria and result type.
	 *
	 * @param command     The command object which is going to get executed.
	 * @return DSCCommandResult     returns the search results.
	 */
	@Override
	public DSCCommandResult execute(DSCCommand command){

		try{
			// status is set to 2 while the search runs and to 3 once a result is built. Errors
			// that are not DSCClientException are logged and answered as a failure result.
			status = 2;
			this.command= command;
			commandResult = getSearchResults();
		}catch(Throwable thr){
			String errMessage = "[ENOIEFSearchCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"+ thr.getMessage();
			clientDebugLog.logError(errMessage);
			clientDebugLog.printStackTrace(thr);
			status = 3;
			try{
				commandResult = createResult(null,thr.getMessage(),"StateFailed",2,true);
			}catch(Throwable t){
				clientDebugLog.printStackTrace(t);
				commandResult = new DSCCommandResult(command,errMessage,false);
			}
		}
		return(commandResult);
	}

	/**
	 * This method will prepare the search request and do the communication with server
	 * and finally creates the result of the action.
	 *
	 * @return DSCCommandResult    returns the result built from the search results, or a failure result.
	 * @throws MCADException    If any error occurs while getting search results.
	 */
	private DSCCommandResult getSearchResults() throws MCADException{

		DSCCommandResult cmdResult = null;

		try{

			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[ENOIEFSearchCommandHdlr.getSearchResults] ....");

			String iecTransactionUID = clientContext.getNextTransactionUID();

			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug(this,"ENOIEFSearchCommandHdlr:execute()...iecTransactionUID->"+iecTransactionUID);

			IEFXmlNodeImpl commandnode = (IEFXmlNodeImpl)command.getCommandContent();

			commandnode.setAttributeValue("imagedir", DSCClientUtil.getThumbnailDirectoryForUser(clientContext));

			IEFXmlNode criteriaNode = commandnode.getChildByName("criteria");
			String searchCriteria= criteriaNode.getAttribute("name");
			
			// Criteria names containing "SearchCmd", or equal to "versionlist", go to the
			// handleXSearchCommand server command; all others except "current" use
			// handleSearchCommand. searchCriteria is read without a null check, so a criteria node
			// with no name attribute throws.
			if(searchCriteria.contains("SearchCmd") || searchCriteria.equalsIgnoreCase("versionlist")) {
				Hashtable headerInfo = new Hashtable();
				headerInfo.put("Command","handleXSearchCommand");
				headerInfo.put("IntegrationName",command.getApplication());
				headerInfo.put("TransactionUID",iecTransactionUID);

				startProgressBar(commandnode);
				
				//get the raw results from the server

				Object rawxmlObject = null;

				if(!command.isSynchronous()){
					headerInfo.put("IsSynchronous","false");
					// A copy of the header table is passed so the "IsSynchronous" entry and other
					// changes do not leak into the headerInfo later handed to the worker.
					rawxmlObject = appletServletCommunicator.uploadObjectToServerWithPinging(null, commandnode, new Hashtable(headerInfo), false);
				}else{
					rawxmlObject = appletServletCommunicator.uploadObjectToServer(null, commandnode, new Hashtable(headerInfo));
				}

				if(MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog.logDebug("[ENOIEFSearchCommandHdlr.getSearchResults]Raw response from the server is:"+rawxmlObject);
				
				IEFXmlNode outputNode = criteriaNode.getChildByName("output");
				String isPagination = "false";
				if( null != outputNode) {
					isPagination = outputNode.getAttribute("pagination");
				}
				
				// A missing output node or pagination attribute, or any value other than "true",
				// means a single complete result with status 1 ("success").
				if( (isPagination == null) || (! isPagination.equalsIgnoreCase("true"))) {
					//Now prepare the result
					status =  3;
					cmdResult = createResult(criteriaNode,rawxmlObject,null,1,false);
				}else{
					//Pagination is enabled
					// A previous search's worker still fetching pages ends first, so none of its pages
					// follow this search's first page.
					if(workerThredStatus == 2)
						waitForWorkerThredExecution();
					pageXMLResults.clear();
					clientDebugLog.logDebug("[ENOIEFSearchCommandHdlr.processForAllPages]Pagination results cleared");
					System.gc();
					// Status 3 with pagination returns a "request" result, showing the first page
					// while the remaining pages are fetched in the background.
					cmdResult = createResult(criteriaNode,rawxmlObject,null,3,true);

					// This raw first-page response must be stored before the worker adds pages,
					// since page lookups and the "all" merge both treat element 0 as this
					// response.
					pageXMLResults.add(rawxmlObject);

					IEFWorkerThread worker = clientContext.getWorkerThread();
					Object[] params = new Object[2];
					params[0] = commandnode;
					params[1] = headerInfo;
					// workerThredStatus is set to 2 only when processForAllPages is queued, and
					// before it is, so a busy worker leaves a later "current" request nothing to
					// wait for and a quick worker cannot set 3 first.
					if(! worker.isThreadBusy()) {
						workerThredStatus=2;
						worker.executeTask(this, "processForAllPages", params, false);
					}
				}
			} else {
				if(!searchCriteria.equalsIgnoreCase("current")){
					Hashtable headerInfo = new Hashtable();		
					headerInfo.put("Command","handleSearchCommand");
					headerInfo.put("IntegrationName",command.getApplication());


					startProgressBar(commandnode);
					
					//get the raw results from the server

					Object rawxmlObject = null;

					if(!command.isSynchronous()){
						headerInfo.put("IsSynchronous","false");
						rawxmlObject = appletServletCommunicator.uploadObjectToServerWithPinging(null, commandnode, new Hashtable(headerInfo), false);
					}else{
						rawxmlObject = appletServletCommunicator.uploadObjectToServer(null, commandnode, new Hashtable(headerInfo));
					}

					if(MCADAppletServletProtocol.DEBUG_BUILD)
						clientDebugLog.logDebug("[ENOIEFSearchCommandHdlr.getSearchResults]Raw response from the server is:"+rawxmlObject);
					
					IEFXmlNode outputNode = criteriaNode.getChildByName("output");
					String isPagination = "false";
					if( null != outputNode) {
						isPagination = outputNode.getAttribute("pagination");
					}
					
					if( (isPagination == null) || (! isPagination.equalsIgnoreCase("true"))) {
						//Now prepare the result
						status =  3;
						cmdResult = createResult(criteriaNode,rawxmlObject,null,1,false);
					}else{
						//Pagination is enabled
						if(workerThredStatus == 2)
							waitForWorkerThredExecution();
						pageXMLResults.clear();
						clientDebugLog.logDebug("[ENOIEFSearchCommandHdlr.processForAllPages]Pagination results cleared");
						System.gc();
						cmdResult = createResult(criteriaNode,rawxmlObject,null,3,true);

						pageXMLResults.add(rawxmlObject);

						IEFWorkerThread worker = clientContext.getWorkerThread();
						Object[] params = new Object[2];
						params[0] = commandnode;
						params[1] = headerInfo;
						if(! worker.isThreadBusy()) {
							workerThredStatus=2;
							worker.executeTask(this, "processForAllPages", params, false);
						}
					}
				} else {
					// Status 2 means processForAllPages was started, so the page list is read only
					// after the worker sets 3 and signals completion.
					if(workerThredStatus == 2)
						waitForWorkerThredExecution();

					
					// Assumes criteria/query/param exists with a text child holding either "all"
					// or a page number; any missing level throws NullPointerException.
					String selectedPage = criteriaNode.getChildByName("query").getChildByName("param").getFirstChild().getContent();
					//now display this selected page data
					IEFXmlNode selectedPageData = null;
					if(selectedPage.equalsIgnoreCase("all")) {
						selectedPageData = getAllRemainingPagesResults();
					}else{
						int num = Integer.parseInt(selectedPage);
						// Page numbers are 1-based, and index 0 holds the raw first-page response,
						// so page 1 shows the records already returned and page N maps to element
						// N-1. A non-numeric value throws NumberFormatException, and a number
						// beyond the stored pages throws from elementAt; neither is a
						// DSCClientException, so both escape to execute.
						selectedPageData = (IEFXmlNode)pageXMLResults.elementAt(num-1);
					}

					cmdResult = createResult(criteriaNode,selectedPageData,null,3,true);
				}			
			}//else
		}catch(DSCClientException erCAD){
			status = 3;
			clientDebugLog.printStackTrace(erCAD);
			String errorCode = DSCClientException.getErrorCode("StateFailed",erCAD);
			cmdResult = createResult(null,erCAD.getMessage(),errorCode,2,true);
		}
		return(cmdResult);
	}

	/**
	 * Returns the search results in XML form by combining all the pages results.
	 * @return IEFXmlNode    Reference to the XML Node which contains the whole search results.
	 */
	private IEFXmlNode getAllRemainingPagesResults(){
		IEFXmlNode result1 = new IEFXmlNodeImpl(1);
		result1.setName("resultlist");

		IEFXmlNode result2 = null;
		Enumeration iteratePageElements = pageXMLResults.elements();
		// The first stored element is the raw first-page response added in getSearchResults; it is
		// skipped here because its records were already returned on the first call. The second
		// element is assumed present, so "all" needs at least one page stored by
		// processForAllPages or nextElement throws.
		iteratePageElements.nextElement();

		// Page results from processForAllPages are merged into a copy of this first stored page's
		// searchresult node (its records and attributes), so the pages in pageXMLResults stay as
		// they came.
		IEFXmlNode startPageXML=(IEFXmlNode)iteratePageElements.nextElement();

		IEFXmlNode startPageResult=startPageXML.getChildByName("searchresult");
		result2=new IEFXmlNodeImpl(1);
		result2.setName("searchresult");
		Enumeration iterateElementsOfStartPage = startPageResult.elements();
		while(iterateElementsOfStartPage.hasMoreElements()){
			result2.addNode((IEFXmlNode)iterateElementsOfStartPage.nextElement());
		}

		Hashtable searchAttributes=new Hashtable(startPageResult.getAttributes());
		String totalCount = (String)searchAttributes.get("total");
		String pageNumber = (String)searchAttributes.get("pagenumber");
		StringBuffer pageNumberBuffer = new StringBuffer(pageNumber);



		while(iteratePageElements.hasMoreElements()){
			IEFXmlNode startPageXMLChild2=(IEFXmlNode)iteratePageElements.nextElement();
			IEFXmlNode currNode=startPageXMLChild2.getChildByName("searchresult");
			if(null!=currNode){
				pageNumber = currNode.getAttribute("pagenumber");
				pageNumberBuffer.append(",");
				pageNumberBuffer.append(pageNumber);
				
				Enumeration iterateElementsOfCurrNode = currNode.elements();
				while(iterateElementsOfCurrNode.hasMoreElements()){
					IEFXmlNode node=(IEFXmlNode)iterateElementsOfCurrNode.nextElement();
					result2.addNode(node);
				}
			}
		}

		// Page numbers are joined in storage order, e.g. pages 2, 3 and 4 give "2,3,4"; "last" is
		// set to the total count so the dialog sees no further pages.
		searchAttributes.put("pagenumber",pageNumberBuffer.toString());
		searchAttributes.put("last",totalCount);
		result2.setAttributes(searchAttributes);
		result1.addNode(result2);
		return(result1);
	}

	/**
	 * Method used to pause the worker thread.
	 */
	protected void waitForWorkerThredExecution(){
		try{
			synchronized(this){
				while(workerThredStatus == 2)
					wait();
			}
		}catch(Exception exc ){
			String errorMessage = "[ENOIEFSearchCommandHdlr.waitForWorkerThredExecution]CRITICAL ERROR: Error while waiting for events to happen. Error :"+ exc.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(exc);
		}
	}

	/**
	 * Creates the DSCCommandResult according to the result of the action. In this method the previouus
	 * infomation which will go to the output of the command will be used and only the inforamtion node id replaced with
	 * the one we got as the result of operation.
	 *
	 * @param header      The previous command object info. Not used; it can be null.
	 * @param body        result of the action
	 * @param reason      if the action is not successful then we can pass the reasons with this argument. If it is not applicable then it can be null
	 * @param status      result of the action: 1 for success, 3 for request, anything else for failure.
	 * @param isSerialize not used.
	 * @return DSCCommandResult    returns the DSCCommandResult which will be going out of the command.
	 */
	private DSCCommandResult createResult(IEFXmlNode header, Object body, String reason, int status, boolean isSerialize) throws MCADException{

		IEFXmlNodeImpl responseobj = null;

		boolean issuccess=false;

		if(status==1 || status==3)
			issuccess=true;

		responseobj = new IEFXmlNodeImpl(1);
		responseobj.setName("response");

		//change the response attribute values here based on the operation
		Hashtable headerAttr = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();

		// imagedir is added only for the server request and is taken out so it does not appear in
		// the response attributes. The attribute table is the command's own, so result and
		// errorcode are also written back into the command content.
		if(headerAttr.containsKey("imagedir"))
			headerAttr.remove("imagedir");

		if(issuccess && status==1)
			headerAttr.put("result","success");
		else if(issuccess && status==3)
			headerAttr.put("result","request");
		else{
			headerAttr.put("result","failure");
			// The generic "StateFailed" code and empty codes are left out of the response.
			if(null != reason && !reason.equals("") && !reason.equals("StateFailed"))
				headerAttr.put("errorcode",reason);

			Hashtable pstatus = new Hashtable();
			// Both progress counts set to -1 mark the progress state as failed.
			pstatus.put("MetaCurrentCount","-1");
			pstatus.put("FileCurrentCount","-1");
			clientContext.setProgressStatus(pstatus);
		}

		responseobj.setAttributes(headerAttr);

		IEFXmlNodeImpl contentNode = new IEFXmlNodeImpl(1);
		contentNode.setName("info");


		if(issuccess){

			//now create the ouput from here
			Enumeration iteratePageElements;

			IEFXmlNode startPageXML;
			// On success body must be an XML node; on failure it must be a String message, or the
			// casts throw ClassCastException.
			startPageXML=(IEFXmlNode)body;
			iteratePageElements=startPageXML.elements();				
			while(iteratePageElements.hasMoreElements()){

				IEFXmlNode childNodes=(IEFXmlNode)iteratePageElements.nextElement();
				
				if(childNodes!=null){					
					
					// Message nodes carry no preview ticket, so image download is skipped for
					// them.
					if(!childNodes.getName().equalsIgnoreCase("message")) {
						downloadPreviewImages(childNodes);
					}					
					contentNode.addNode(childNodes);
				}				
			}		
		}else{

			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");
			reasonNode.setContent((String)body);			
			contentNode.addNode(reasonNode);
		}		
		responseobj.addNode(contentNode);
		
		String finalOutput = responseobj.getXmlString();
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[ENOIEFSearchCommandHdlr.createResultActual]Response created for CadObjDetailsCommandHdlr:"+finalOutput);
		
		DSCCommandResult result = new DSCCommandResult(status,finalOutput,false);

		return(result);
	}

	/**
	 * The ENOIEFSearchCommandHdlr class runs this method in the worker thread.  In this method the server communication
	 * will be established for iterating all the pages and it will get all the search results.  The results of each
	 * page are stored in a list.
	 *
	 * @param commandnode     The root XML node which contains the Search criteria
	 * @param headerInfo      header information used during sending the above query to server
	 */
	public void processForAllPages(IEFXmlNodeImpl commandnode,Hashtable headerInfo) throws MCADException{
		try{
		IEFXmlNode criteriaNode = commandnode.getChildByName("criteria");

		IEFXmlNode outNode = criteriaNode.getChildByName("output");

		//delete all the children and re-add it with predefined query
		criteriaNode.deleteChildren();
		
		IEFXmlNode queryNode = new IEFXmlNodeImpl(8);
		queryNode.setName("query");
		queryNode.setAttributeValue("predefined","true");
		
		// outNode comes from the criteria read before deleteChildren; if the criteria had no
		// output node this throws NullPointerException. The worker is only started when pagination
		// was "true", which needs that node.
		outNode.setAttributeValue("pagination", "false");
		MCADXMLUtils.setChildNode(queryNode, "name", "preparepaginationresult", true);
		criteriaNode.addNode(queryNode);
		criteriaNode.addNode(outNode);

		IEFXmlNode rawxmlObject = null;

		if(!command.isSynchronous()){
			headerInfo.put("IsSynchronous","false");
			rawxmlObject = (IEFXmlNode)appletServletCommunicator.uploadObjectToServerWithPinging(null, commandnode, headerInfo, false);
		}else{
			rawxmlObject = (IEFXmlNode)appletServletCommunicator.uploadObjectToServer(null, commandnode, headerInfo);
		}

		Enumeration allChildrenNodes=rawxmlObject.elements();
		while(allChildrenNodes.hasMoreElements()){

			IEFXmlNode thisNode=(IEFXmlNode)allChildrenNodes.nextElement();

			// Only searchresultbypage children are used; each of their children is one page,
			// wrapped in its own resultlist and stored after the first-page response.
			if(thisNode.getName().equalsIgnoreCase("searchresultbypage")){

                       downloadPreviewImages(thisNode);
				Enumeration pageElements=thisNode.elements();

				while(pageElements.hasMoreElements()){
					IEFXmlNode pageNode=(IEFXmlNode)pageElements.nextElement();
					addToPageXMLResults(pageNode);
				}
			}

		}

		}finally{
		// Status is set and waiters are notified once all pages are stored, or when the upload
		// or reading the pages throws, so a waiting caller is always woken.
		workerThredStatus=3;

		synchronized (this) {
			notifyAll();
		}
		}
        
		
	}

	/**
	 * This method creates the resultlist node and adds a particular page to the resultlist node as
	 * and its child and adds this resultlist node to the page XML result list.
	 * @param currentPage All the records of a particular page
	 */
	private void addToPageXMLResults(IEFXmlNode currentPage){
		IEFXmlNode result = new IEFXmlNodeImpl(1);
		result.setName("resultlist");
		result.addNode(currentPage);
		pageXMLResults.add(result);
	}

    private void downloadPreviewImages(IEFXmlNode thisNode){
        IEFXmlNodeImpl previewTicketNode = (IEFXmlNodeImpl) thisNode.getChildByName("previewticket");

        if(null!=previewTicketNode){
           try{
               DSCClientUtil.downloadPreviewFiles(clientContext, previewTicketNode, false, integrationName);
           }catch(MCADException e){
                 clientDebugLog.printStackTrace(e);
           }
           // The preview ticket node is removed even when the download fails, so it is never
           // passed on in the result.
           thisNode.deleteChild(previewTicketNode);
       }
    }


	/**
	 * This method configure the progress bar and update the total item size.
	 * @param commandnode All the searchresult records
	 */
	private void startProgressBar(IEFXmlNode commandnode){

		int childCount = commandnode.getChildCount();
		// The maximum meta count is the number of children of the command node, e.g. 4 children
		// gives "metaMaxCount=4&fileMaxCount=-1"; -1 means file progress is not tracked.
		String progressBarValue ="metaMaxCount="+childCount+"&fileMaxCount=-1";
		clientContext.setProgressBarMaxCounts(progressBarValue);

		Hashtable cstatus = new Hashtable(6);
		String num = "0";
		cstatus.put("MetaCurrentCount",num);
		cstatus.put("FileCurrentCount","-1");
		clientContext.setProgressStatus(cstatus);

	}

}
