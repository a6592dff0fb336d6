/*
 * Runs a CAD check-in from a client command. It validates and hashes the local files, gets upload
 * tickets from the server, and uploads the files on a worker thread while the metadata is sent on
 * the calling thread; it then commits both and answers the caller with an XML response. execute
 * wraps doCheckin and turns any exception into a failure result. doCheckin gets tickets itself,
 * hands getTicketFromServerAndUploadFiles to the worker thread, calls handleMetaData, and then
 * reads the worker's result map to feed commitCheckinEx. Visualization objects ride on their
 * parent's ticket: the filterVisualization methods record parent-to-visualization links, and
 * updateVisualization appends each visualization file to its parent's ticket lists. Two ticket
 * request formats exist, chosen by an environment flag and the connection type, and the fields
 * commandAttributes, serverResponse, workerThread and retryCount carry state between the steps.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFWorkerThread;
import com.calnera.MCADIntegration.client.helpers.ENOIEFCheckinexClientHelper;
import com.calnera.MCADIntegration.client.helpers.ENOIEFFileStampHelper;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.recognition.ENOIECRecognitionFactory;
import com.calnera.MCADIntegration.client.recognition.ENOIECRecognitionHandlerItf;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.ENOIEFHashCodeUtil;
import com.calnera.MCADIntegration.model.ENOIEFFileDetailsObj;
import com.calnera.MCADIntegration.utils.ENOIEFClientExistanceUpdater;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.ENOIEFServerPingProcess;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Command handler for the check-in command; it is also the progress-bar listener and the object
 * whose upload method the worker thread runs by name.
 */
public class ENOIEFCheckinExHandler extends CommandHdlr implements IEFProgressBarListener
{
	/**
	 * Writes file hash codes into the command content before tickets and metadata are requested;
	 * it stays null if construction failed.
	 */
	private ENOIEFHashCodeUtil hashCodeUtil;
	/**
	 * Metadata response from handleMetaData, kept so that the commit can fill it in and the
	 * success response can be built from it.
	 */
	private IEFXmlNode serverResponse;
	/**
	 * Created on the first doCheckin and reused after that; it fetches tickets and writes the
	 * commit results into the response node.
	 */
	private ENOIEFCheckinexClientHelper checkinHelper = null;
	/**
	 * Worker thread taken from the client context; it runs the ticket retry and upload task while
	 * the metadata goes to the server.
	 */
	private IEFWorkerThread workerThread = null ;
	/**
	 * Attributes of the incoming command content; success and failure responses copy them, and
	 * handleFailedCommand fills them from the command when doCheckin never set them.
	 */
	private Hashtable commandAttributes;
	/**
	 * Counts upload passes in getTicketFromServerAndUploadFiles; zero means the tickets handed in
	 * are used, and any other value means tickets are requested again for the failed cad ids only.
	 */
	public int retryCount = 0;
    /**
     * Upper limit on retryCount for starting another upload pass; starting from zero it allows a
     * first pass and one retry.
     */
    public final int MAX_RETRY = 1;
    private ENOIEFServerPingProcess serverPingThread = null;

    /**
     * True when the DEACTIVATE_OPTIMIZED_TICKET environment variable has any non-empty value;
     * together with a non-cloud connection it selects the older ticket request format.
     */
    private boolean DEACTIVATE_OPTIMIZED_TICKET = false;

	/**
	 * Global configuration, used to tell whether a cad type belongs to the visualization-like
	 * class.
	 */
	private ENOIEFClientGlobalConfigObject gco = null;

	public ENOIEFCheckinExHandler(final String integrationName, final DSCClientContext clientContext)
	{
		// If the hash utility or the configuration lookup throws, the error is only logged; those
		// fields stay null and the ticket flag stays false, because the environment read sits
		// later in the same try block.
		super(integrationName, clientContext);

		try
		{
        	this.hashCodeUtil = new ENOIEFHashCodeUtil(clientContext);
        	gco=clientContext.getClientGCO(integrationName);

            String deact = System.getenv("DEACTIVATE_OPTIMIZED_TICKET");

        	// Null and empty both mean the variable is absent; any other value, even "false",
        	// turns the flag on.
        	if(!(deact==null||deact.isEmpty())) {
        		DEACTIVATE_OPTIMIZED_TICKET=true;
        	}

		} catch (DSCClientException e)
		{
        	System.out.println("Error while constructing the ENOIEFCheckinExHandler. Error :" + e.getMessage());
        	clientDebugLog.printStackTrace( e );
		}
	} //end of constructor

	/**
	 * Stores the command for the other methods, runs doCheckin and marks the handler complete. An
	 * MCADException keeps its own error code and message, while any other throwable is reported
	 * under the generic IEF0031200647 message. Both failure paths go through handleFailedCommand,
	 * so the caller always gets a result object and never an exception.
	 */
	@Override
	public DSCCommandResult execute(final DSCCommand command)
	{
		clientDebugLog.logDebug(this, "Entering........");

		try
		{
			this.command = command;
			commandResult = doCheckin(command);
			status = CommandHdlr.COMPLETE;
		} catch (MCADException e)
		{
			// Handle already thrown DSCClientException
        	final String errCode = e.getErrorCode();
        	// With an empty message key the text is just the exception's message; see
        	// prepareErrorMessageFromException.
        	final String errMsg = prepareErrorMessageFromException("", errCode, e);
        	final String strLogMsg = "[ENOIEFCheckinExHandler.execute]CRITICAL ERROR: Error while executing the command. Error :" + errMsg;
        	clientDebugLog.logError(strLogMsg);
        	clientDebugLog.printStackTrace( e );
        	e.printStackTrace();
        	commandResult = handleFailedCommand(command, errMsg, errCode);
		} catch (Throwable e)
		{
    		// Handle any unexpected and unhandled exception (runtime exception)
        	final String strLogMsg = "[ENOIEFCheckinExHandler.execute]CRITICAL ERROR: Error while executing the command. Error :" + e.getMessage();
        	clientDebugLog.logError(strLogMsg);
        	clientDebugLog.printStackTrace( e );
            final String errMsg = DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200647"), e);
            final String errCode = DSCClientException.getErrorCode("IEF0031200647", e);

            commandResult = handleFailedCommand(command, errMsg, errCode);
		}

		clientDebugLog.logDebug(this, "Exit........");

		return commandResult;
	} //end of execute method


	/**
	 * The order of steps matters. The transaction UID is created first and is sent with both the
	 * metadata and the commit. Validation and hash codes are written into the command content
	 * before anything is sent, and the progress bar limits are set before any upload starts. A
	 * ticket or metadata failure returns a failure response at once, an upload failure first
	 * aborts the server transaction, and only a successful upload leads to commit.
	 */
	public DSCCommandResult doCheckin(final DSCCommand command) throws Exception
	{
	    if (MCADAppletServletProtocol.DEBUG_BUILD)
	        clientDebugLog.logDebug(this, "Entering doCheckin........");
	    String iecTransactionUID=clientContext.getNextTransactionUID();
	    if (MCADAppletServletProtocol.DEBUG_BUILD)
	        clientDebugLog.logDebug(this, "doCheckin........iecTransactionUID->"+iecTransactionUID);

	    performanceLog.log("CHECKIN_START");
		DSCCommandResult commandResult = null;

	    // Needs the communicator held by the base class; it is built once and kept for later
	    // commands on this handler.
	    if (checkinHelper == null)
	    	checkinHelper = new ENOIEFCheckinexClientHelper(integrationName, clientContext, this.appletServletCommunicator);

	    final IEFXmlNode commandContent = command.getCommandContent();
	    commandAttributes = commandContent.getAttributes();
	    // When no cad object has a CAD origin, file validation, tickets and upload are all skipped
	    // and only the metadata is saved.
	    boolean is3dExpNode = checkIs3DExpNode(commandContent);

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug(this, "Request sent by CSE........" + commandContent.getXmlString());

		final ENOIEFFileStampHelper fileStampHelper = new ENOIEFFileStampHelper(clientContext);
		if(!is3dExpNode){
			// Only files that will be uploaded are validated.
			fileStampHelper.validateFiles(commandContent);
		}

		this.hashCodeUtil.generateHashCodeForFiles(commandContent,integrationName, true);

        ENOIECRecognitionHandlerItf recognitionHandler = ENOIECRecognitionFactory.getRecognitionHandler(integrationName, clientContext);
        // Recognition runs before the upload; the values of the returned map are later used to
        // create the LRD folder and are updated from the final response after commit.
        Map lrdObjects = recognitionHandler.recognize(commandContent);
        clientDebugLog.logDebug("[ENOIEFCheckinExHandler.doCheckin] LRD objects created from checkin request: " + lrdObjects);

	    this.prepareProgressBar(commandContent);

	    Thread clientExistanceUpdaterThread = null;
		try
		{
			Hashtable ticketResponse = null;

		       // The old ticket format is used only when the environment flag is set and the
		       // connection is not on cloud; getTicketFromServerAndUploadFiles repeats the same
		       // test for its retry.
		       if(DEACTIVATE_OPTIMIZED_TICKET && !"true".equalsIgnoreCase(clientContext.getIsConnectionOnCloud())) {

		    	   clientDebugLog.logDebug(this, "OLD TICKET LOGIC");
		    	    if(!is3dExpNode){
				    	ticketResponse = getTicketFromServerOLD(commandContent, null);
		    	    }

		       } else {

		    	   clientDebugLog.logDebug(this, "NEW TICKET LOGIC");

	     	    if(!is3dExpNode){
			    	 ticketResponse = getTicketFromServer(commandContent, null);
	     	    }

		       }

			workerThread = clientContext.getWorkerThread();
		    // The two elements follow the parameter order of getTicketFromServerAndUploadFiles:
		    // the command content, then the full ticket response.
		    Object[] taskInput = new Object[2];
		    taskInput[0] = commandContent;
		    taskInput[1] = ticketResponse;


		    if(!is3dExpNode){
		    	// The task is named by its method name string, so the string must keep matching
		    	// getTicketFromServerAndUploadFiles; for a 3DExperience-only check-in no task is
		    	// started.
		    	workerThread.executeTask(this, "getTicketFromServerAndUploadFiles", taskInput, false);
		    }
		    status = CommandHdlr.PROGRESS;
		    // The metadata is sent on this thread while the upload may still be running on the
		    // worker thread; the response is kept in serverResponse for the commit.
		    serverResponse = handleMetaData(commandContent, iecTransactionUID);
			System.out.println("-------------METADATA created...!!");
			clientExistanceUpdaterThread = null;
		} catch (Throwable t)
		{
			clientDebugLog.logDebug("----exception in getTicket/metadata steps");
	   	    String errMsg = "[ENOIEFCheckinExHandler.doCheckin:gettickets/metadata] Checkin object creation failed .." + t.getMessage();
	   	    clientDebugLog.logError(errMsg);
	   	    clientDebugLog.printStackTrace( t );

	   	   // The upload task may already be running, so it is interrupted; its method catches
	   	   // InterruptedException and returns whatever it has gathered so far.
	   	   if(null != workerThread) {
	    		clientDebugLog.logDebug("----exception in getTicket/metadata steps : interrupting worker thread");
	    		workerThread.interrupt();
	    	}

			errMsg = DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200648"), t);
        	final String errCode = DSCClientException.getErrorCode("IEF0031200648", t);

         	List extraInfo = null;
         	// Only an MCADException carries a list of extra error details; the list is passed on
         	// so that handleFailedCheckinResponse can add a per-object failure list.
         	if (t instanceof MCADException) {
         		final MCADException mcadEx = (MCADException) t;
         		clientDebugLog.logDebug("[ENOIEFCheckinExHandler: doCheckin: gettickets/metadata]"+mcadEx.getExtraInformationList());
         		extraInfo = mcadEx.getExtraInformationList();
        	}

         	return handleFailedCheckinResponse(errMsg,errCode, DSCClientException.getErrorInfoList(extraInfo, t));
		}

		try
		{
			// An existence updater thread is started only while the worker is still busy; it is
			// interrupted before commit and again in the finally block, so it does not outlive
			// this method.
			if (workerThread.isThreadBusy())
			{
	    		clientExistanceUpdaterThread = new ENOIEFClientExistanceUpdater(
	    				integrationName,
	    				clientContext, this.appletServletCommunicator, command).getClientExistanceUpdaterThread();

	    		clientExistanceUpdaterThread.start();
			}

			boolean bTaskStatus = workerThread.isTaskSuccessful();

			// A 3DExperience-only check-in had no upload task, so it counts as successful, and the
			// file part of the progress bar is closed with placeholder values.
			if(is3dExpNode) {
				bTaskStatus = true;
				fileTransferHandler.updateProgressBarStatusForFiles(null,-1L,-1);
			}

		    clientDebugLog.logDebug( "[ENOIEFCheckinExHandler: doCheckin] Ticket obtaining and file upload task-isSuccessful: "+ bTaskStatus);

			if (!bTaskStatus){
				clientDebugLog.logDebug( "[ENOIEFCheckinExHandler: doCheckin] File Upload Thread is NOT successfull..");
				String taskError = "";
				// After a failure the task result holds the error text; an empty text, "null" or a
				// bare NullPointerException class name is not appended to the message.
				if(workerThread.taskResult() != null){
					taskError = workerThread.taskResult().toString();
				}
				String errMsg = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200029");
				if(!taskError.equals("") && !taskError.equals("null") && !taskError.equalsIgnoreCase("java.lang.NullPointerException"))
					errMsg += " : "+taskError;

				clientDebugLog.logDebug( "[ENOIEFCheckinExHandler: doCheckin] File Upload operation is failed!!! Waiting for graceful exit from Metadata save operation!!!");
				// The server is told to abort the transaction opened by the metadata step before
				// the failure response is built.
				sendErrorMessageToServer(errMsg);
				clientDebugLog.logDebug( "[ENOIEFCheckinExHandler: doCheckin] Err Msg sent..");
				commandResult = handleFailedCheckinResponse(errMsg,"IEF0031200029",null);
				clientDebugLog.logDebug( "[ENOIEFCheckinExHandler: doCheckin] fail response assigned..");
			}
			else
			{
	        	Hashtable locationNameReceiptInfo = new Hashtable();
				Hashtable localTicketInfo = new Hashtable();

	        	// On success this is the map built by getTicketFromServerAndUploadFiles; without
	        	// it both tables stay empty and the commit sees no locations.
	        	Map taskResult = (Map) workerThread.taskResult();
				if (null != taskResult){
				    locationNameReceiptInfo = (Hashtable) taskResult.get("receiptInformation");
				    localTicketInfo = (Hashtable) taskResult.get("ticketInformation");
				}

				recognitionHandler.createAndHideLRDFolder(new ArrayList<>(lrdObjects.values()));

				clientDebugLog.logDebug(this, "File Ticket Info before commit ......" + localTicketInfo);
			    clientDebugLog.logDebug(this, "File Receipt Info before commit ......" + locationNameReceiptInfo);

				// Stopped before the commit request is sent.
				if( clientExistanceUpdaterThread != null ) {clientExistanceUpdaterThread.interrupt();}

				// The commit pairs the metadata response with the tickets and upload receipts of
				// each location, and writes the server's object and relationship info into
				// serverResponse.
				final IEFXmlNode resultNode = commitCheckinEx(serverResponse, locationNameReceiptInfo, localTicketInfo, iecTransactionUID);

		    	// Create a response that can be sent back to the CSE and return the command
		    	final IEFXmlNode responseXml = createXMLResponse(resultNode);

		    	commandResult = createSuccessResponse(responseXml);

		    	// The LRD objects are updated from the final response after the success result has
		    	// been built.
		    	recognitionHandler.createOrUpdateLRD(responseXml, lrdObjects);
			}

			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug(this, "Exit........");

			performanceLog.log("CHECKIN_END");
		} finally
		{
			// Also runs when the commit throws, so the updater thread is not left running.
			if( clientExistanceUpdaterThread != null ) clientExistanceUpdaterThread.interrupt();
		}

		return commandResult;
	} //end of doCheckin()

	/**
	 * Returns true when every cadobject has an empty cadorigin and no setcadorigin action,
	 * in which case tickets and file upload are skipped.
	 */
	protected boolean checkIs3DExpNode(final IEFXmlNode commandContent) {

		// A cadorigin attribute that is null does not count as empty, because only an empty string
		// matches. An empty cad object list gives 0 == 0 and so returns true. Example: of three
		// objects, two with cadorigin "" and one with action setcadorigin, the count is 2 of 3 and
		// the result is false.
		boolean bCanSkipTickets=false;
	    final IEFXmlNode cadObjectListNode = commandContent.getChildByName("cadobjectlist");
	    final Enumeration e = cadObjectListNode.getChildrenByName("cadobject");

	    int withoutCadOriginCount=0;
	    int totalCadObjectCount=0;
	    while (e.hasMoreElements()) {
	    	final IEFXmlNode cadNode = (IEFXmlNode) e.nextElement();
	    	final String cadOrigin = cadNode.getAttribute("cadorigin");
            final String action = cadNode.getAttribute("action");
	    	totalCadObjectCount++;
	    	if("".equalsIgnoreCase(cadOrigin) && !"setcadorigin".equalsIgnoreCase(action)){
	    		withoutCadOriginCount++;
	    	}
	    }

	    if(withoutCadOriginCount ==  totalCadObjectCount){
	    	bCanSkipTickets=true;
	    }
		return bCanSkipTickets;
	}

	/**
	 * Sends a handleAbortCommand request with status Abort and the error text. Any exception from
	 * the upload is swallowed and its message returned instead, so the caller's failure handling
	 * always goes on.
	 */
	protected String sendErrorMessageToServer(final String errMsg)
	{
		clientDebugLog.logDebug("------now send handleAbort req to server--errorMessage>"+errMsg);

		String returnString = "";

		Hashtable requestHashtable = new Hashtable();
        requestHashtable.put("Command", "handleAbortCommand");
        requestHashtable.put("IntegrationName", integrationName);
        requestHashtable.put("TransactionStatus", "Abort");
        requestHashtable.put("ErrorMessage", errMsg);

		try {
			returnString = (String) this.appletServletCommunicator.uploadObjectToServer(null, "Some thing", requestHashtable);
			clientDebugLog.logDebug("------response from handleAbort req to server-->"+returnString);
       } catch(Exception e) {
    	   returnString =e.getMessage();
       }

		return returnString;
	}

	/**
	 * Builds the success response from a copy of the command attributes, so commandAttributes
	 * itself is left unchanged; result is forced to success and the check-in options to fixed
	 * values. The cad object and relationship lists are taken from the committed result node and
	 * placed under info after the reason text.
	 */
	private IEFXmlNode createXMLResponse(final IEFXmlNode resultNode)
	{
		//Create the response XML which will go to the CSE
		final IEFXmlNode responseXml = new IEFXmlNodeImpl(1);

		responseXml.setName("response");

		final Hashtable attribTable = (Hashtable )commandAttributes.clone();

		attribTable.put("result", "success");
		attribTable.put("checkincomment", "");
		attribTable.put("deletefiles", "false");
		attribTable.put("backgroundcheckin", "false");
		attribTable.put("ebomsynchoncheckin", "false");

		responseXml.setAttributes(attribTable);

		//Add the info element
		final IEFXmlNodeImpl infoElement = new IEFXmlNodeImpl(1);
		infoElement.setName("info");
		responseXml.addNode(infoElement);

		final IEFXmlNodeImpl reasonElement = new IEFXmlNodeImpl(1);
		reasonElement.setName("reason");
		infoElement.addNode(reasonElement);

		@SuppressWarnings("unused")
		final String commandName = command.getCommandName();
		reasonElement.setContent(clientResourceBundle.getString("mcadIntegration.Applet.Message.3DExperienceSaveSuccessful"));

		IEFXmlNodeImpl cadObjectListElement = null;
		IEFXmlNodeImpl relationshipListElement = null;

		if (resultNode != null) {

			cadObjectListElement = resultNode.getChildByName("cadobjectlist");
			relationshipListElement = resultNode.getChildByName("relationshiplist");
		}

		infoElement.addNode(cadObjectListElement);
		if (relationshipListElement != null)
			infoElement.addNode(relationshipListElement);

		return responseXml;
	}

	/**
	 * Serializes the response, lets filterAndUpdateAttributesInResponse remove macroceStamp where
	 * needed, and wraps the text as a SUCCESS result; the status is set to COMPLETE here as well
	 * as in execute.
	 */
	private DSCCommandResult createSuccessResponse(final IEFXmlNode responseXml) throws MCADException
	{
		clientDebugLog.logDebug(this, "Entering........");

		clientDebugLog.logDebug(this, "Creating xml response to be sent to CSE........");

		status = CommandHdlr.COMPLETE;

		//Write the response to a String
		final String response = responseXml.getXmlString();

		String responseString = "";

		responseString = filterAndUpdateAttributesInResponse(command, response);

		clientDebugLog.logDebug(this, "Response created for second command(response):" + responseString);

		final DSCCommandResult commandResult = new DSCCommandResult(DSCCommandResult.SUCCESS, responseString, false);

		clientDebugLog.logDebug(this, "Exit........");

		return commandResult;
	}

    /**
     * Filter CAD objects'  macroceStamp from response received from server.
     * @param command
     * @param checkinProcessedResponse
     * @throws MCADException
     */
    private String filterAndUpdateAttributesInResponse(final DSCCommand command, final String checkinProcessedResponse) throws MCADException{
        // The response string is parsed again with the client charset, changed, and serialized
        // once more.
        String returnString = "";
        try {

			List lrdDisableForInt = clientContext.getLrdDisabledForInteg();

            IEFXmlNode respNode = MCADXMLUtils.parse(checkinProcessedResponse, clientContext.getCharset());
            IEFXmlNodeImpl commandContentNode = (IEFXmlNodeImpl)command.getCommandContent();

			final IEFXmlNode cadobjectListNode=respNode.getChildByName("info").getChildByName("cadobjectlist");

			// A response without a cad object list is returned as given, not re-serialized.
			if(null == cadobjectListNode) return checkinProcessedResponse;

			final Enumeration cadObjectsEnum = cadobjectListNode.elements();
	    	while (cadObjectsEnum.hasMoreElements()) {
	    		final IEFXmlNode cadObject = (IEFXmlNode) cadObjectsEnum.nextElement();
				// The stamp is removed only when the LRD-disabled list exists and does not name
				// this integration; a null list keeps every stamp.
				if(lrdDisableForInt != null && !lrdDisableForInt.contains(integrationName)){
		    		cadObject.removeAttribute("macroceStamp");
				}
	    	}
            returnString = respNode.getXmlString();

       } catch (MCADException e) {
    	   // The exception is printed and rethrown, so createSuccessResponse fails as a whole.
    	   e.printStackTrace();
    	   throw e;
       }
        return returnString;
    }

	protected IEFXmlNode handleMetaData(final IEFXmlNode commandContent, final String iecTransactionUID) throws DSCClientException
	{
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug(this, "Entering Metadata........");

		// Cancellation is checked before the metadata request is sent.
		checkForCancellation();

		Hashtable requestHashtable = new Hashtable();
        // Only a command named checkinEx, in any letter case, gets a Command entry; other command
        // names are sent without one.
        if(command.getCommandName().equalsIgnoreCase("checkinEx"))
        	requestHashtable.put("Command", "handleXCheckinExCommand");
        requestHashtable.put("IntegrationName", integrationName);
        requestHashtable.put("FileName", "checkinfiles.xml");
        requestHashtable.put("TransactionStatus", "Continue");
        // The same UID is later sent with the commit.
        requestHashtable.put("TransactionUID", iecTransactionUID);

		performanceLog.log("CHECKIN_META_DATA_START");
		// The upload pings the server while it waits; the returned node becomes serverResponse and
		// later the base of the success response.
		IEFXmlNode response = (IEFXmlNode) this.appletServletCommunicator.uploadObjectToServerWithPinging(null, commandContent, requestHashtable,false);

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug(this, "Response from server after metadata creation........" + response.getXmlString());

		performanceLog.log("CHECKIN_META_DATA_END");

		clientDebugLog.logDebug(this, "Exit Metadata........");

		return response;
	}

	/**
	 * Fills two maps while building the input. nodesByCadId holds every cad object, visualizations
	 * included, and parentToVisualization links each parent to its visualization;
	 * updateVisualization uses both to add the visualization files to the returned tickets. A null
	 * filterCadIdList means all objects; otherwise only the listed ids are used, as on retry. The
	 * returned table is the helper's full response, and the per-location tickets sit under
	 * TicketInfo.
	 */
	private Hashtable getTicketFromServer(final IEFXmlNode commandContent, List filterCadIdList) throws Exception
	{
		clientDebugLog.logDebug(this, "FinalCheckinPacket......"+commandContent);

		final Map<String, IEFXmlNode> nodesByCadId = new HashMap<String, IEFXmlNode>();
		final Map<String, String> parentToVisualization = new HashMap<String, String>();
		List objFileDetailsList = getFileDetailsObjListForTicket(commandContent, nodesByCadId, parentToVisualization, filterCadIdList);
		Hashtable ticketInfo = null;


		performanceLog.log("CHECKIN_TICKET_CREATION_START");


		// Cancellation is checked after the input is built but before the server is called.
		checkForCancellation();

		clientDebugLog.logDebug(this, "Get tickets: input......"+objFileDetailsList);
		ticketInfo = checkinHelper.getMultipleTicketsForCheckin(objFileDetailsList);
		updateVisualization((Hashtable) ticketInfo.get("TicketInfo"), nodesByCadId, parentToVisualization);

		performanceLog.log("CHECKIN_TICKET_CREATION_END");

		return ticketInfo;
	}

	/**
	 * Same steps as getTicketFromServer, but the input is a table of cad id to a details vector,
	 * and the parent's size does not include the visualization file.
	 */
	private Hashtable getTicketFromServerOLD(final IEFXmlNode commandContent, List filterCadIdList) throws Exception
	{

		clientDebugLog.logDebug(this, "FinalCheckinPacket......"+commandContent);

		final Map<String, IEFXmlNode> nodesByCadId = new HashMap<String, IEFXmlNode>();
		final Map<String, String> parentToVisualization = new HashMap<String, String>();
		Hashtable fileNameWithPathCadID = getFileNameWithPathObjectDetailsOLD(commandContent, nodesByCadId, parentToVisualization, filterCadIdList);
		Hashtable ticketInfo = null;


		performanceLog.log("CHECKIN_TICKET_CREATION_START");


		checkForCancellation();

		clientDebugLog.logDebug(this, "Get tickets: input......"+fileNameWithPathCadID);
		ticketInfo = checkinHelper.getMultipleTicketsForCheckinOLD(fileNameWithPathCadID);
		updateVisualization((Hashtable) ticketInfo.get("TicketInfo"), nodesByCadId, parentToVisualization);

		performanceLog.log("CHECKIN_TICKET_CREATION_END");

		return ticketInfo;
	}

	/**
	 * Runs on the worker thread. The first pass uses the tickets doCheckin already obtained. If
	 * files fail and retryCount is still within MAX_RETRY, tickets are fetched again for only the
	 * failed cad ids and those files are uploaded with includeAllFiles false. Example: retryCount
	 * starts at 0 and the first pass fails one file, so retryCount becomes 1 and a second pass
	 * runs; retryCount then becomes 2 and the loop ends whatever the outcome.
	 */
	public Map<String, Object> getTicketFromServerAndUploadFiles(final IEFXmlNodeImpl commandContent, Hashtable ticketInfo) throws Exception
	{
		clientDebugLog.logDebug(this, "Entering......");
		final Map<String, Object> returnValue = new HashMap<String, Object>();

		List failedFilesCadIdList=null;
		Hashtable receiptInformation = new Hashtable();

		clientDebugLog.logDebug(this, "FinalCheckinPacket......"+commandContent);

		try
		{
			do

		   {
				if(retryCount != 0)
				{
					if(DEACTIVATE_OPTIMIZED_TICKET && !"true".equalsIgnoreCase(clientContext.getIsConnectionOnCloud())) {
						clientDebugLog.logDebug(this, "OLD TICKET LOGIC RETRY");
						ticketInfo=getTicketFromServerOLD(commandContent, failedFilesCadIdList);
					} else {
						clientDebugLog.logDebug(this, "NEW TICKET LOGIC RETRY");
						ticketInfo=getTicketFromServer(commandContent, failedFilesCadIdList);
					}
				}

				// The value held here is the full response, so its TicketInfo entry is unwrapped;
				// a retry fetches a full response again and unwraps it the same way.
				ticketInfo = (Hashtable) ticketInfo.get("TicketInfo");

				clientDebugLog.logDebug(this, "Tikect details sent from server......"+ticketInfo);

				Enumeration locationNames = ticketInfo.keys();
				final ArrayList fileNameCadIdList = new ArrayList();
				Hashtable fileNameCadID=null;

				// Each location becomes its own single-entry table inside the list handed to the
				// upload call.
				int index = 0;
				while(locationNames.hasMoreElements())
				{
					final String key = (String) locationNames.nextElement();
					final Hashtable value = (Hashtable) ticketInfo.get(key);
					fileNameCadID = new Hashtable(1);
					fileNameCadID.put(key, value);
					fileNameCadIdList.add(index, fileNameCadID);
					++index;
				}

				clientDebugLog.logDebug(this, "To Start file upload ......"+fileNameCadIdList);

				Map uploadResponse = null;
				clientDebugLog.logDebug("[ENOIEFCheckinExHandler:getTicketFromServerAndUploadFiles] Checking for cancellation before uploading the files...");

				checkForCancellation();

				boolean includeAllFiles = true;
				// includeAllFiles is false only on the retry pass, when retryCount is 1.
				if(retryCount == 1) includeAllFiles = false; // the retry upload passes false

				clientDebugLog.logDebug(this, "Uploading the files......");


					uploadResponse =  fileTransferHandler.uploadFilesArrayRetry(fileNameCadIdList, includeAllFiles,integrationName);
				    // An empty list means every file was uploaded, which ends the loop.
				    failedFilesCadIdList=(List)uploadResponse.get("failedFilesCadIdList");

				retryCount++;

				clientDebugLog.logDebug(this, "Exit......");

				clientDebugLog.logDebug(this, "After file upload ......"+ticketInfo);

			    // Each pass replaces the ticket information with the tickets used in that pass.
			    returnValue.put("ticketInformation", ticketInfo);

				final ArrayList AllReceiptInfo = (ArrayList) uploadResponse.get("locationNameReceiptInfo");

				// Receipts from all passes are merged by location; a later pass overwrites the
				// receipt of a location with the same name.
				for (int i = 0; i < AllReceiptInfo.size(); ++i)
				{
					receiptInformation.putAll((Hashtable) AllReceiptInfo.get(i));
				}

				clientDebugLog.logDebug(this, "File Receipt Info ......"+receiptInformation);

				returnValue.put("receiptInformation", receiptInformation);

		   }while(retryCount <= MAX_RETRY && !failedFilesCadIdList.isEmpty());

		}catch (InterruptedException ie){
			clientDebugLog.logDebug("[ENOIEFCheckinExHandler:getTicketFromServerAndUploadFiles] Task interrupted by caller");
		}
		return returnValue;
	}

	/**
	 * For every location, each cad id that has a visualization gets the visualization's path, mx
	 * file name and an empty format appended to that location's file lists, in place. The
	 * visualization cad ids go into a copy of cadIdList so the loop over the original vector is
	 * not disturbed, and the copy then replaces it. Example: location L with cadIdList [A] and the
	 * link A to V ends with cadIdList [A, V] and one more entry in each file list.
	 */
	private void updateVisualization(Hashtable ticketInfo, Map<String, IEFXmlNode> nodesByCadId,
			Map<String, String> parentToVisualization)
	{
		Enumeration locationNames = ticketInfo.keys();

		int index = 0;
		while(locationNames.hasMoreElements())
		{
			final String key = (String) locationNames.nextElement();
			final Hashtable value = (Hashtable) ticketInfo.get(key);

			final Vector vecCadIdList =(Vector)value.get("cadIdList");

			Vector newVecCadIdList = new Vector();
			newVecCadIdList.addAll(vecCadIdList);

			for(String cadId: (Vector<String>)vecCadIdList)
			{
				if(parentToVisualization.containsKey(cadId))
				{
					String visualizationCadId = parentToVisualization.get(cadId);
					IEFXmlNode visualizationXmlNode = nodesByCadId.get(visualizationCadId);

					final String fileName = visualizationXmlNode.getAttribute("filename");
					String dirName = visualizationXmlNode.getAttribute("dirname");

					// With a null dirname the path starts with the separator.
					if(null == dirName) { dirName="";	}//do not allow dirname to be null

					String fileNameWithPath=dirName + clientContext.getFileSeparator() + fileName;
					final String fileID = visualizationXmlNode.getAttribute("mxfilename");
					final String fileFormat = "";

					Vector fileNameList = (Vector) value.get("locationFilesList");
					Vector fileIDList = (Vector) value.get("locationMxFilesList");
					Vector fileFormatsList = (Vector) value.get("locationFileFormatsList");

					fileNameList.add(fileNameWithPath);
					fileIDList.add(fileID);
					fileFormatsList.add(fileFormat);

					// Update cad id list
					newVecCadIdList.add(visualizationCadId);
				}
			}

			// Add visualization to the list
			value.put("cadIdList", newVecCadIdList);

			++index;
		}
	}

	/**
	 * Returns the cad objects that need tickets of their own. A node with a parent id and a
	 * visualization-like type is left out; its parent is marked hasVisualization and given
	 * visuFileSize, the size of the visualization file, and the parent-to-visualization link is
	 * recorded. File.length gives 0 when the file does not exist. A parent with several
	 * visualizations keeps only the last link seen, in hash map order.
	 */
	private HashMap<String,IEFXmlNode> filterVisualization(Map<String, IEFXmlNode> cadIDNodeMap, Map<String, String> parentToVisualization) throws Exception{

		HashMap<String,IEFXmlNode> filteredCadIDNodeMap = new HashMap<String,IEFXmlNode>();

		for (IEFXmlNode node : cadIDNodeMap.values()) {

			String cadIdAttibute = node.getAttribute("cadid");
    		String parentidAttribute = node.getAttribute("parentid");
    		String cadType = node.getAttribute("type");
    		String fileNameAttibute = node.getAttribute("filename");
    		String dirNameAttibute = node.getAttribute("dirname");

    		if(!MCADStringUtils.isNullOrEmpty(parentidAttribute) && gco.isTypeOfClass(cadType, "TYPE_VISUALIZATION_LIKE")) {
               IEFXmlNode parentCadObj=cadIDNodeMap.get(parentidAttribute);
               parentCadObj.setAttributeValue("hasVisualization","true");

               final String fileNameWithPath = dirNameAttibute + clientContext.getFileSeparator() + fileNameAttibute;

               Long vizFileSize = Long.valueOf("0");
      	       if(fileNameWithPath!= null ){ vizFileSize = new File(fileNameWithPath).length();}
      	       parentCadObj.setAttributeValue("visuFileSize",vizFileSize.toString());

               parentToVisualization.put(parentidAttribute, cadIdAttibute);
			 	continue;
			}

			filteredCadIDNodeMap.put(cadIdAttibute,node);
		}

		return filteredCadIDNodeMap;
	}

	/**
	 * Same split as filterVisualization, but it sets no visuFileSize, since the old ticket input
	 * carries no file size.
	 */
	private HashMap<String,IEFXmlNode> filterVisualizationOLD(Map<String, IEFXmlNode> cadIDNodeMap, Map<String, String> parentToVisualization) throws Exception{

		HashMap<String,IEFXmlNode> filteredCadIDNodeMap = new HashMap<String,IEFXmlNode>();

		for (IEFXmlNode node : cadIDNodeMap.values()) {

			String cadIdAttibute = node.getAttribute("cadid");
    		String parentidAttribute = node.getAttribute("parentid");
    		String cadType = node.getAttribute("type");

    		if(!MCADStringUtils.isNullOrEmpty(parentidAttribute) && gco.isTypeOfClass(cadType, "TYPE_VISUALIZATION_LIKE")) {
               IEFXmlNode parentCadObj=cadIDNodeMap.get(parentidAttribute);
               parentCadObj.setAttributeValue("hasVisualization","true");

               parentToVisualization.put(parentidAttribute, cadIdAttibute);
               continue;
			}

			filteredCadIDNodeMap.put(cadIdAttibute,node);
		}

		return filteredCadIDNodeMap;
	}


	/**
	 * Indexes cad object nodes by cadid; a repeated cadid keeps the last node.
	 */
	private void getCadIdXmlNode(Map<String, IEFXmlNode> cadIDNodeMap,Enumeration cadNodeChildenEnum) {
		while (cadNodeChildenEnum.hasMoreElements()) {
			IEFXmlNode cadNode = (IEFXmlNode) cadNodeChildenEnum.nextElement();
			String cadId = cadNode.getAttribute("cadid");
			cadIDNodeMap.put(cadId, cadNode);
		}
	}
	protected List<ENOIEFFileDetailsObj> getFileDetailsObjListForTicket(final IEFXmlNode objCheckinPacket, Map<String, IEFXmlNode> cadIDNodeMap, Map<String, String> parentToVisualization,
			List filterCadIdList) throws Exception {

		IEFXmlNode cadObjectListNode = objCheckinPacket
				.getChildByName("cadobjectlist");

		// The caller's map gets every cad object; the next line reassigns only the local
		// parameter, so the caller's map still holds the visualization nodes that
		// updateVisualization needs.
		getCadIdXmlNode(cadIDNodeMap, cadObjectListNode.getChildrenByName("cadobject"));
		cadIDNodeMap = filterVisualization(cadIDNodeMap, parentToVisualization);

		List fileObjectList = new ArrayList();
		Iterator cadIDobjInputXMLNodeEntrySetIterator = cadIDNodeMap.values().iterator();
		while (cadIDobjInputXMLNodeEntrySetIterator.hasNext()) {
			IEFXmlNode cadobject = (IEFXmlNode) cadIDobjInputXMLNodeEntrySetIterator.next();
			final String cadID = cadobject.getAttribute("cadid");

			// when a filter list is given, only those cad ids are processed
			if(null != filterCadIdList && !filterCadIdList.contains(cadID))
				continue;

			// Objects that are not selected or lack a directory or file name give null and are
			// left out.
			ENOIEFFileDetailsObj obj = getFileDetailsObj(cadobject);
			if(obj != null)
				fileObjectList.add(obj);
		}

		return fileObjectList;
	}

	protected Hashtable<String, Vector<String>> getFileNameWithPathObjectDetailsOLD(
				final IEFXmlNode objCheckinPacket, Map<String, IEFXmlNode> cadIDNodeMap, Map<String, String> parentToVisualization, List filterCadIdList) throws Exception
	{
		clientDebugLog.logDebug(this, "Entering......");

		final Hashtable fileNameWithPathCadIDTable = new Hashtable();

		IEFXmlNode cadObjectListNode = objCheckinPacket
				.getChildByName("cadobjectlist");

		// Fills the caller's map the same way as the new format before filtering.
		getCadIdXmlNode(cadIDNodeMap, cadObjectListNode.getChildrenByName("cadobject"));
		cadIDNodeMap = filterVisualizationOLD(cadIDNodeMap, parentToVisualization);

		Iterator cadIDobjInputXMLNodeEntrySetIterator = cadIDNodeMap.values().iterator();

		clientDebugLog.logDebug(this, "cadIDNodeMap......"+cadIDNodeMap);

		while (cadIDobjInputXMLNodeEntrySetIterator.hasNext()) {
			IEFXmlNode cadobject = (IEFXmlNode) cadIDobjInputXMLNodeEntrySetIterator.next();
			final String cadID = cadobject.getAttribute("cadid");

			// when a filter list is given, only those cad ids are processed
			if(null != filterCadIdList && !filterCadIdList.contains(cadID))
				continue;

			prepareTicketInputOLD(cadID, cadobject, fileNameWithPathCadIDTable);
		}

        clientDebugLog.logDebug(this, "fileNamewithPathCadIDMapping retry 0: "+ fileNameWithPathCadIDTable);
		clientDebugLog.logDebug(this, "Exit......");

		return fileNameWithPathCadIDTable;
	}

	/**
	 * Returns null unless selected is "true" and both the mxdirname attribute (falling back to
	 * dirname) and the file name are non-empty. For setcadorigin actions the target type replaces
	 * the type, and mx_type stands in for a missing bustype. Example: dirname /d, filename a.prt,
	 * no mxfilename, hasVisualization true, visuFileSize 200 and a 1000-byte a.prt give file name
	 * a.prt, path /d plus separator plus a.prt, count 2 and size 1200.
	 */
	private ENOIEFFileDetailsObj getFileDetailsObj(IEFXmlNode cadobject) {
		ENOIEFFileDetailsObj obj = null;

		final String cadId = cadobject.getAttribute("cadid");
		String cadType = cadobject.getAttribute("type");
		final String selected = cadobject.getAttribute("selected");

		String mxDirNameAttribute = cadobject.getAttribute("mxdirname");
		String fileNameAttibute = cadobject.getAttribute("filename");
		String mxFileNameAttribute = cadobject.getAttribute("mxfilename");
		String dirNameAttibute = cadobject.getAttribute("dirname");
		final String busType = cadobject.getAttribute("bustype");
		final String mxType = cadobject.getAttribute("mx_type");
		String actionAttibute = cadobject.getAttribute("action");
		String targetTypeAttribute = cadobject.getAttribute("targettype");
		String localbusType = busType;
		String hasVisualization = cadobject.getAttribute("hasVisualization");
		if(MCADStringUtils.isNullOrEmpty(hasVisualization)){ hasVisualization=""; }
		if (!MCADStringUtils.isNullOrEmpty(actionAttibute) && actionAttibute.equals("setcadorigin")) {
    		if(!MCADStringUtils.isNullOrEmpty(targetTypeAttribute)){
    			cadType = targetTypeAttribute;
    		}
        }

		if (MCADStringUtils.isNullOrEmpty(localbusType)) {
			localbusType = mxType;
		}
		if(MCADStringUtils.isNullOrEmpty(dirNameAttibute)){ dirNameAttibute = ""; }
		if (MCADStringUtils.isNullOrEmpty(mxDirNameAttribute) && !MCADStringUtils.isNullOrEmpty(dirNameAttibute)) { mxDirNameAttribute = dirNameAttibute; }
		if (MCADStringUtils.isNullOrEmpty(mxFileNameAttribute) && !MCADStringUtils.isNullOrEmpty(fileNameAttibute)) { mxFileNameAttribute = fileNameAttibute; }
		if(MCADStringUtils.isNullOrEmpty(fileNameAttibute)){fileNameAttibute = "";}

		if (("true".equals(selected)) && !mxDirNameAttribute.equals("") && !fileNameAttibute.equals(""))
		{
			obj = new ENOIEFFileDetailsObj();
			obj.setCadId(cadId);
            obj.setFileName(mxFileNameAttribute);
            String filePathName = dirNameAttibute + clientContext.getFileSeparator()+ fileNameAttibute;
            obj.setFileNamePath(filePathName);
            obj.setCadType(cadType);
            obj.setBusType(localbusType);

            Long vizFileSize = Long.valueOf("0");
            int count = 1;
            if("true".equalsIgnoreCase(hasVisualization))
            {
              count = 2;
              // visuFileSize was set on this node by filterVisualization; Long.parseLong throws
              // NumberFormatException if it is absent.
              vizFileSize = Long.parseLong(cadobject.getAttribute("visuFileSize"));
            }
            obj.setCount(count);

		    if (filePathName != null) {
		    	vizFileSize = vizFileSize + new File(filePathName).length();
		    }
		    obj.setFileSizeInBytes(vizFileSize);
		}
		return obj;
	}

	/**
	 * The filename, mxfilename and dirname attributes may hold several values split on '|', which
	 * are matched by position, and a single directory applies to every file. Each vector holds mx
	 * file name, full path, cad type, bus type and a count of "1", or "2" with a visualization.
	 * The table is keyed by cadID, so for several files of one object each iteration replaces the
	 * entry: "a.prt|b.prt" with dirname /d leaves only the b.prt vector.
	 */
	private void prepareTicketInputOLD(final String cadID, final IEFXmlNode cadobject,
			final Hashtable fileNameWithPathCadIDTable) {

		String cadType = cadobject.getAttribute("type");
		final String cadObjType = cadobject.getAttribute("typelist");
		final String selected = cadobject.getAttribute("selected");

		String mxDirNameAttribute = cadobject.getAttribute("mxdirname");
		String fileNameAttibute = cadobject.getAttribute("filename");
		String mxFileNameAttribute = cadobject.getAttribute("mxfilename");
		String dirNameAttibute = cadobject.getAttribute("dirname");
		final String busType = cadobject.getAttribute("bustype");
		final String mxType = cadobject.getAttribute("mx_type");
		String actionAttibute = cadobject.getAttribute("action");
		String targetTypeAttribute = cadobject.getAttribute("targettype");
		String localbusType = busType;
		String hasVisualization = cadobject.getAttribute("hasVisualization");
		if(MCADStringUtils.isNullOrEmpty(hasVisualization)){ hasVisualization=""; }
		if (!MCADStringUtils.isNullOrEmpty(actionAttibute) && actionAttibute.equals("setcadorigin")) {
    		if(!MCADStringUtils.isNullOrEmpty(targetTypeAttribute)){
    			cadType = targetTypeAttribute;
    		}
        }

		if (MCADStringUtils.isNullOrEmpty(localbusType)) {
			localbusType = mxType;
		}
		if(MCADStringUtils.isNullOrEmpty(dirNameAttibute)){ dirNameAttibute = ""; }
		if (MCADStringUtils.isNullOrEmpty(mxDirNameAttribute) && !MCADStringUtils.isNullOrEmpty(dirNameAttibute)) { mxDirNameAttribute = dirNameAttibute; }
		if (MCADStringUtils.isNullOrEmpty(mxFileNameAttribute) && !MCADStringUtils.isNullOrEmpty(fileNameAttibute)) { mxFileNameAttribute = fileNameAttibute; }

		final String fileIDListString = cadobject.getAttribute("fileid");

		if(MCADStringUtils.isNullOrEmpty(fileNameAttibute)){fileNameAttibute = "";}

		if (("true".equals(selected)) && !mxDirNameAttribute.equals("") && !fileNameAttibute.equals(""))
		{
			final Vector fileNameListSplitted = MCADUtil.getVectorFromString(fileNameAttibute, "|");
			final Vector mxFileNameListSplitted = MCADUtil.getVectorFromString(mxFileNameAttribute, "|");
			final Vector directoryListSplitted = MCADUtil.getVectorFromString(dirNameAttibute, "|");
			@SuppressWarnings("unused")
			Vector fileIdListSplitted = new Vector();
			@SuppressWarnings("unused")
			Vector cadObjTypeListSplitted = null;

			if(fileIDListString != null && !fileIDListString.equals(""))
				fileIdListSplitted = MCADUtil.getVectorFromString(fileIDListString, "|");
			if(cadObjType != null && cadObjType.length() > 0)
				cadObjTypeListSplitted = MCADUtil.getVectorFromString(cadObjType, "|");

			String firstDirName = (String) directoryListSplitted.firstElement();

			clientDebugLog.logDebug(this, "fileNamesList in prepare Ticket Input: "+fileNameListSplitted);

			for (int i = 0; i < fileNameListSplitted.size();++i)
			{
				final String fileName = (String) fileNameListSplitted.elementAt(i);
				final String mxFileName = (String) mxFileNameListSplitted.elementAt(i);

				String dirList = null;

				if (directoryListSplitted.size() == 1)
					dirList = firstDirName;
				else
					dirList = (String) directoryListSplitted.elementAt(i);

				final Vector fileDetails = new Vector(7);

				fileDetails.addElement(mxFileName);
				final String fileNameWithPath=dirList + clientContext.getFileSeparator() + fileName;
				fileDetails.addElement(fileNameWithPath);
				fileDetails.addElement(cadType);
				fileDetails.addElement(localbusType);
				 int count = 1;
	              if("true".equalsIgnoreCase(hasVisualization))
	              {
	                count = 2;
	              }
	            fileDetails.addElement(String.valueOf(count));

				clientDebugLog.logDebug(this, "fileDetails from prepareTicketInput : "+fileDetails);

				fileNameWithPathCadIDTable.put(cadID, fileDetails);

				clientDebugLog.logDebug(this, "fileNamewithPathCadIDMapping from prepareTicketInput : "+fileNameWithPathCadIDTable);

			}
		}

	}

    /**
     * Builds the per-location table of object details and receipts and sends it with
     * handleCheckinExCommitCommand under the same transaction UID as the metadata. It then writes
     * the server's object and relationship info back into checkinResultNode, the same node it
     * returns. The CDM, revise and silent flags are always sent as false.
     */
    private IEFXmlNode commitCheckinEx( final IEFXmlNode checkinResultNode, final Hashtable uploadReceipts, final Hashtable ticketInfo, final String iecTransactionUID) throws MCADException {

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[ENOIEFCheckinExHandler: commitCheckinEx] Entering........");
		HashMap commitResponseHashtable = null;
	    Hashtable locationNameObjectDetailsReceiptTable = getLocationNameObjectDetailsReceiptTable(checkinResultNode, ticketInfo, uploadReceipts);
	    String RawResponse = "";
	    try
		{
		    Hashtable requestHashtable = new Hashtable();
            requestHashtable.put("Command", "handleCheckinExCommitCommand");
            requestHashtable.put("IntegrationName", integrationName);
            String isCDMCommand = "false";
            String isReviseMode = "false";
            requestHashtable.put("IsCDMCommand", isCDMCommand);
            requestHashtable.put("isReviseMode", isReviseMode);
            requestHashtable.put("IsSilentMode", "false");
            requestHashtable.put("createdoforfinalized", "true");
            requestHashtable.put("TransactionUID", iecTransactionUID);
            // A new communicator is built from the client context for each commit.
            DSCClientServerCommunicator dscClientServerCommunicator = new DSCClientServerCommunicator(clientContext);
			final HashMap metaDatacollectorHashMap = new HashMap();
		    checkForCancellation();
			metaDatacollectorHashMap.put("KEY_LOCATIONTOOBJINFO", locationNameObjectDetailsReceiptTable);
			performanceLog.log("CHECKIN_COMMIT_START");

			commitResponseHashtable = (HashMap)dscClientServerCommunicator.uploadObjectToServerWithPinging(null, metaDatacollectorHashMap, requestHashtable,false);
    	clientDebugLog.logDebug(this,"IEC:Response from server after commit........" + commitResponseHashtable);

		    performanceLog.log("CHECKIN_COMMIT_END");

		    RawResponse = (String) commitResponseHashtable.get("KEY_RAWRESPONSE");

		    final Hashtable objInfo = (Hashtable) commitResponseHashtable.get("KEY_OBJINFO");

			final Hashtable serverOutParamMap = (Hashtable) commitResponseHashtable.get("KEY_RELATIONSHIPINFO");

			HashMap jobResolutionMap = (HashMap) commitResponseHashtable.get("KEY_JOBRESULTS");
			if(jobResolutionMap != null){
				String isJobCreated = (String) jobResolutionMap.get("KEY_ISJOBCREATED");

				// When the server reports that a job was created, job execution is started on the
				// client.
				if(isJobCreated != null && isJobCreated.equalsIgnoreCase("true")){
					clientDebugLog.logDebug(this,"IEC: sending jobcreated=true notification to IP Conversion component.......");
					new IEFTriggerJobExecutionAfterCheckin().Start(clientContext,"",true);
				}
			}
			checkinHelper.updateResponseObjInfo(clientContext,checkinResultNode,objInfo);
			checkinHelper.updateResponseRelInfo(clientContext,checkinResultNode, serverOutParamMap);

			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug(this, "Response from server after commit........" + checkinResultNode.getXmlString());

		}
		catch (Exception e)
		{
			clientDebugLog.logDebug(this,"-----Exception Response from server after commit........"+e.getMessage());
			 DSCClientException.createException(e.getMessage(), e);
		}
		clientDebugLog.logDebug("[ENOIEFCheckinExHandler: commitCheckinEx] Exiting........");
		return checkinResultNode;
	}

    /**
     * For every location in the ticket table the value is a two-element vector: the file details
     * of each cad id in that location's cadIdList, in the same order, and then that location's
     * receipt vector. A cad id with no details, such as an unselected object, adds a null element,
     * and a location without a receipt gets a null second element.
     */
    private Hashtable getLocationNameObjectDetailsReceiptTable(final IEFXmlNode checkInDataNode, final Hashtable ticketInfo,
               final Hashtable receiptInformation) throws MCADException
    {
		clientDebugLog.logDebug(this, "Entering........");

		final IEFXmlNode cadObjectList = checkInDataNode.getChildByName("cadobjectlist");
		final Vector vecFilePath=new Vector();
		final Hashtable cadIdObjectDetails = getFileDetails(cadObjectList,vecFilePath);
        final Hashtable locationNameObjectDetailsReceiptTable = new Hashtable();
		final Enumeration locationNames = ticketInfo.keys();

		while (locationNames.hasMoreElements())
		{
			final Vector objectsDetailsAndReceiptVector = new Vector(2);
			final String location = (String) locationNames.nextElement();
			final Hashtable locationTable = (Hashtable) ticketInfo.get(location);
			final Vector fileObjectDetails = new Vector();
			final Vector vecFileNameList = (Vector) locationTable.get("locationFilesList");
			final Vector vecCadIdList = (Vector) locationTable.get("cadIdList");

			for (int i = 0; i < vecCadIdList.size(); ++i)
			{
				fileObjectDetails.addElement((Hashtable) cadIdObjectDetails.get((String) vecCadIdList.get(i)));
			}

			final Vector objectReceiptDetails = (Vector) receiptInformation.get(location);

			objectsDetailsAndReceiptVector.addElement(fileObjectDetails);
			objectsDetailsAndReceiptVector.addElement(objectReceiptDetails);
			locationNameObjectDetailsReceiptTable.put(location, objectsDetailsAndReceiptVector);
		}

		clientDebugLog.logDebug(this, "locationNameObjectDetailsReceiptTable........" + locationNameObjectDetailsReceiptTable);

		clientDebugLog.logDebug(this, "Exit........");

		return locationNameObjectDetailsReceiptTable;
    }

	/**
	 * Maps each selected cad object's cadid to a table of its file name, path, cvid, hash code,
	 * types and mx file name, and adds each path to vecFilePath. Unselected objects and file names
	 * that contain '|' are skipped; an empty file name gives a path that ends in the separator.
	 */
	private Hashtable getFileDetails(final IEFXmlNode cadObjectList, final Vector vecFilePath) throws MCADException
	{
		clientDebugLog.logDebug(this, "Entering........");

		//Get All The cadobject Nodes
		final Enumeration cadObjectEnum = cadObjectList.getChildrenByName("cadobject");
		final Map cadObjectNodeStorageMap = new HashMap(cadObjectList.getChildCount());

		while (cadObjectEnum.hasMoreElements())
		{
			final IEFXmlNode cadobjectchildnode = (IEFXmlNode) cadObjectEnum.nextElement();
			final String currentCadId = cadobjectchildnode.getAttribute("cadid");

			cadObjectNodeStorageMap.put(currentCadId, cadobjectchildnode);
		}

		final Hashtable cadIdFileDetailsMap = new Hashtable();
		// elements() visits every child of the list, and each one is cast to IEFXmlNodeImpl.
		final Enumeration cadObjectListChildrenEnum = cadObjectList.elements();

		while (cadObjectListChildrenEnum.hasMoreElements())
		{
			final IEFXmlNodeImpl e = (IEFXmlNodeImpl) cadObjectListChildrenEnum.nextElement();

    		final String csetype = e.getAttribute("type");
			final String cvid = e.getAttribute("cvid");
			final String csedirectory = e.getAttribute("dirname");
    		final String csefile = e.getAttribute("filename");
    		final String cseFileNamePath = e.getAttribute("mxfilename");
    		final String hashcode = e.getAttribute("hashcode");
    		final String selected = e.getAttribute("selected");
    		final String cadSubType=e.getAttribute("type");
    		final String cadTypes=e.getAttribute("typelist");
    		final String mxType=e.getAttribute("mx_type");
			final String parentCadId = e.getAttribute("cadid");

    		String cadFileName = csefile;

			if (MCADStringUtils.isNullOrEmpty(cadFileName))
			{
				cadFileName = "";

			}

			if (null != selected && selected.equalsIgnoreCase("true"))
			{

				if ((cadFileName != null) && (cadFileName.indexOf('|') > -1))
				{
	                clientDebugLog.logDebug(this, "FATAL Error: Multiple File list for a cadobject node is not supported!!");
	                continue;
				}

		        String filepath=csedirectory+clientContext.getFileSeparator()+cadFileName;

				final Hashtable fileDetails = new Hashtable();

				fileDetails.put("FILENAME", cadFileName);
				fileDetails.put("CVID", cvid);
				fileDetails.put("STORE", "STORE");
				fileDetails.put("FILENAMEWITHPATH",filepath);
				fileDetails.put("HASHCODE", hashcode);
				if(cadTypes == null || cadTypes.equals("")){
				fileDetails.put("CADTYPE", csetype);
				}else{
				fileDetails.put("CADTYPE",cadSubType);
				}
				fileDetails.put("CADID", parentCadId);
				fileDetails.put("MXTYPE", mxType);
				fileDetails.put("MXFILENAME", cseFileNamePath);
				cadIdFileDetailsMap.put(parentCadId, fileDetails);

		        vecFilePath.addElement(filepath);

			} // if selected
		} // while

		clientDebugLog.logDebug(this, "Exit........");

		return cadIdFileDetailsMap;
	}

	private void prepareProgressBar(final IEFXmlNode commandContent)
	{

		// Example: three files give "progessWindowType=Both&metaMaxCount=100&fileMaxCount=3".
		final ArrayList docVector = getProgressBarMaxCounts(commandContent);

		final String progressWindowProperties = "progessWindowType="
				+ "Both" + "&metaMaxCount="
				+ ((Integer)docVector.get(1)).intValue() + "&fileMaxCount="
				+ ((Integer)docVector.get(0)).intValue();

		clientContext.setProgressBarMaxCounts(progressWindowProperties);
	}

	/**
	 * Index 0 is the file count and index 1 the fixed metadata maximum of 100, the order
	 * prepareProgressBar reads. A name containing '|' counts its tokens, so "a.prt|b.prt" adds 2;
	 * a name starting with '|' counts as one file, because indexOf then returns 0. Blank names add
	 * nothing, and missing content or a missing list gives 0.
	 */
	private ArrayList getProgressBarMaxCounts(final IEFXmlNode commandContent)
	{
		int fileMax = 0;
		int metaMax = 100;

		final ArrayList docVector = new ArrayList();

		if (commandContent != null)
		{
			final IEFXmlNodeImpl cadObjectList = commandContent.getChildByName("cadobjectlist");

			if (cadObjectList != null)
				{
				final Enumeration cadObjListEnum = cadObjectList.elements();

				while (cadObjListEnum.hasMoreElements())
				{
					final IEFXmlNodeImpl cadNode = (IEFXmlNodeImpl) cadObjListEnum.nextElement();
		    		final String fileName = cadNode.getAttribute("filename");

		    		if ((fileName != null) && !fileName.trim().equals(""))
		    		{
		    			if (fileName.indexOf('|') > 0)
			    		{
				    		final StringTokenizer strToken = new StringTokenizer(fileName,"|");
				    		fileMax = fileMax + strToken.countTokens();
			    		}
		    			else
				    		fileMax = fileMax + 1;
		    		} //end of if file name not null
				} //end of while
			} //end ofcadObjectList not null
		} //end of commandContent not null

		docVector.add(new Integer(fileMax));
		docVector.add(new Integer(metaMax));

		return docVector;
	}

	/**
	 * Only sets the metadata cancellation flag in the client context, and only when a communicator
	 * exists.
	 */
	@Override
	public void cancelPageCreation() {
			if(appletServletCommunicator  != null)
			{
				clientContext.setIsMetadataOperationCancelled();
			}
	}


	/**
	 * Used by execute. Closes the dialog unless the client is the engine, clears checkin-active so
	 * that a new check-in can start, and returns a FAILURE result whose reason is errMsg followed
	 * by any reason text in the command's own info node. The progress counts are set to -1.
	 */
	public DSCCommandResult handleFailedCommand(final DSCCommand command, String errMsg, final String errorCode)
	{
		status = CommandHdlr.COMPLETE;
		clientDebugLog.logDebug(this, "Entering....");
		clientDebugLog.logDebug(this, "CAD Tool sent 'failed to save cad files' message. ..");

		//Close the Dialog
		final String[] missingFileList = new String[1];
		missingFileList[0] = "";
		final String methodName = "closeModalDialog";

		if (clientContext.getClientType() != DSCClientContext.CLIENT_TYPE_ENGINE)
		{
			uiManager.callJavaScriptMethod(methodName, missingFileList);
		}

		//Failed to do checkin. We must reset the state so the user will
		//be able to try again.
		clientContext.getCommandController().setCheckinActive(false);

		// doCheckin may have failed before reading the attributes, so they are taken from the
		// stored command if one exists, else from the argument.
		if (commandAttributes == null)
		{
			IEFXmlNodeImpl commandContent = (IEFXmlNodeImpl) command.getCommandContent();
			if (this.command != null)
				commandContent = (IEFXmlNodeImpl) this.command.getCommandContent();

			commandAttributes = commandContent.getAttributes();
		}

		final IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);

		responseNode.setName("response");

		//Checkin XML contains info and all the cadcobjects
		final IEFXmlNodeImpl checkinInfoNode = command.getCommandContent().getChildByName("info");

		if (checkinInfoNode != null)
		{
			final IEFXmlNodeImpl reasonNode = checkinInfoNode.getChildByName("reason");
			String msgKey = "";

			if (reasonNode != null && reasonNode.getFirstChild() != null)
			{
				msgKey = reasonNode.getFirstChild().getContent();
				errMsg += " " + msgKey;
			}
		}

		// Empty and StateFailed codes are not written; any other code goes into commandAttributes
		// itself, and a copy then gets result failure.
		if(null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")){
			commandAttributes.put("errorcode", errorCode);
		}

		Hashtable responseHashTable = (Hashtable) commandAttributes.clone();
		responseHashTable.put("result", "failure");
		responseNode.setAttributes(responseHashTable);

		final IEFXmlNodeImpl infoElement = new IEFXmlNodeImpl(1);
		infoElement.setName("info");
		final IEFXmlNodeImpl reasonSubEle= new IEFXmlNodeImpl(1);
		reasonSubEle.setName("reason");

		//the error is displayed here
		reasonSubEle.setContent(errMsg);
		infoElement.addNode(reasonSubEle);
		responseNode.addNode(infoElement);

		final String response = responseNode.getXmlString();

		clientDebugLog.logDebug(this, "CAD Tool sent 'failed to save cad files' message. The response to it is :" + response);

		commandResult = new DSCCommandResult(DSCCommandResult.FAILURE, response, false);
		Hashtable progressData = new Hashtable();
		progressData.put("MetaCurrentCount", "-1");
		progressData.put("FileCurrentCount", "-1");

		clientContext.setProgressStatus(progressData);
		clientDebugLog.logDebug(this, "Exit...");

		return commandResult;
	} //end of handleFailedCommand

	/**
	 * Used inside doCheckin. Unlike handleFailedCommand, it adds a failurelist element built from
	 * the error info list, and it stores the result as the client context's final ping response.
	 */
	protected DSCCommandResult handleFailedCheckinResponse(final String errMessage, final String errorCode, final List lstErrorInfo) throws DSCClientException
	{
		status = CommandHdlr.COMPLETE;
		clientDebugLog.logDebug(this, "Entering....");

		//Close the Dialog
		final String[] missingFileList = new String[1];
		missingFileList[0] = "";
		final String methodName = "closeModalDialog";

		if (clientContext.getClientType() != DSCClientContext.CLIENT_TYPE_ENGINE)
		{
			uiManager.callJavaScriptMethod(methodName, missingFileList);
		}

		//Failed to do checkin. We must reset the state so the user will
		//be able to try again.
		clientContext.getCommandController().setCheckinActive(false);

		//response must be with RESULT = FAILURE if we get here
		final IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");

		final Hashtable responseHashtable = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();

		if(null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")){
		responseHashtable.put("errorcode", errorCode);
		}
		responseHashtable.put("result", "failure");
		responseNode.setAttributes(responseHashtable);

		final IEFXmlNodeImpl infoElement = new IEFXmlNodeImpl(1);
		infoElement.setName("info");
		final IEFXmlNodeImpl reasonSubEle= new IEFXmlNodeImpl(1);
		reasonSubEle.setName("reason");

		//the error is displayed here
		reasonSubEle.setContent(errMessage);
		infoElement.addNode(reasonSubEle);
		responseNode.addNode(infoElement);

		if(lstErrorInfo != null && !lstErrorInfo.isEmpty() && lstErrorInfo.size() >0){
			IEFXmlNodeImpl failurelistElement = new IEFXmlNodeImpl(1);
			failurelistElement.setName("failurelist");
			addExceptionInfoToNode(failurelistElement,lstErrorInfo);
			responseNode.addNode(failurelistElement);
		}

		final String xmlResult = responseNode.getXmlString();

		clientDebugLog.logDebug(this,"[handleFailedCheckinResponse] xmlResult...."+ xmlResult);

		final DSCCommandResult cmdResult = new DSCCommandResult(DSCCommandResult.FAILURE, xmlResult, false);

		clientDebugLog.logDebug(this,"[handleFailedCheckinResponse] result...."+ cmdResult);


		final Hashtable progressBarStatus = new Hashtable();

		progressBarStatus.put("MetaCurrentCount", "-1");
		progressBarStatus.put("FileCurrentCount", "-1");

		clientDebugLog.logDebug(this,"[handleFailedCheckinResponse] progressBarStatus...."+ progressBarStatus);

		clientContext.setProgressStatus(progressBarStatus);
		clientContext.setFinalPingResponse(cmdResult);
		clientDebugLog.logDebug(this,"Exit handleFailedCheckinResponse() ....");
		return cmdResult;
	} //end of handleFailedCheckinResponse


	/**
	 * Example: key "Save failed" and exception message "timeout" give "Save failed  : timeout",
	 * with two spaces; an empty key gives just "timeout", and a null exception gives the key
	 * followed by one space.
	 */
	public String prepareErrorMessageFromException(String strMsgKey, String errorCode, Exception ex) {
		StringBuffer sbErrorMessage = new StringBuffer();
		if(strMsgKey != null && !strMsgKey.isEmpty()) {
			sbErrorMessage.append(strMsgKey);
			sbErrorMessage.append(" ");
		}
		if(ex != null) {
			if(strMsgKey != null && !strMsgKey.isEmpty()) {
				sbErrorMessage.append(" : ");
			}
			sbErrorMessage.append(ex.getMessage());
		}
		return sbErrorMessage.toString();
	}

	/**
	 * Groups the errors once by cadid and once by rid, so an error with both ids appears in both
	 * lists; both list elements are always added, and each is empty when no error has that id.
	 */
	private void addExceptionInfoToNode(IEFXmlNode parentNode, List errorInfoList) {
		IEFXmlNodeImpl cadObjectListElement = new IEFXmlNodeImpl(1);
		cadObjectListElement.setName("cadobjectlist");
		IEFXmlNodeImpl relationshipListElement = new IEFXmlNodeImpl(1);
		relationshipListElement.setName("relationshiplist");

		HashMap<String,List> cadObjectErrorMap = new HashMap<String,List>();
		final String CADID_NODE = "cadid";
		cadObjectErrorMap = prepareErrorMap(errorInfoList,CADID_NODE);

		HashMap<String,List> relationshipErrorMap = new HashMap<String,List>();
		final String RID_NODE = "rid";
		relationshipErrorMap = prepareErrorMap(errorInfoList,RID_NODE);

		if(cadObjectErrorMap!=null && !cadObjectErrorMap.isEmpty()) {

			cadObjectListElement = prepareErrorNode(cadObjectErrorMap,cadObjectListElement,"cadobject",CADID_NODE);
		}
		if(relationshipErrorMap!=null && !relationshipErrorMap.isEmpty()) {

			relationshipListElement = prepareErrorNode(relationshipErrorMap,relationshipListElement,"relationship",RID_NODE);
		}

		parentNode.addNode(cadObjectListElement);
		parentNode.addNode(relationshipListElement);

	}
	/**
	 * Errors whose id is missing or empty are dropped; the others keep their list order under
	 * their id.
	 */
	private HashMap<String,List> prepareErrorMap(List errorInfoList,String groupStr) {

	    HashMap<String,List> groupedErrorMap = new HashMap<String,List>();

	    for (int iListItr = 0; iListItr < errorInfoList.size(); iListItr++) {
	        Map errorObject = (Map)errorInfoList.get(iListItr);
	        String nodeID = (String) errorObject.get(groupStr);
	        if(nodeID!=null && (!nodeID.isEmpty())){
	        	if(groupedErrorMap.containsKey(nodeID)){
	        		List innerList = groupedErrorMap.get(nodeID);
	        		innerList.add(errorObject);
	        	}else{
	        		List innerList = new ArrayList();
	        		innerList.add(errorObject);
	        		groupedErrorMap.put(nodeID, innerList);
	        	}
	        }

	    }
	    return groupedErrorMap;
	}

	/**
	 * Builds one element per id, with the id as an attribute, and error ids restart at 0 in each
	 * group. The parameter list is written in its toString form, such as "[a, b]", or as empty
	 * when there is none.
	 */
	private IEFXmlNodeImpl prepareErrorNode(HashMap<String,List> groupErrorList,IEFXmlNodeImpl groupNode,String elementName,String nodeID) {

		Iterator iter = groupErrorList.keySet().iterator();

	    while (iter.hasNext()) {
	        String obj = (String) iter.next();
	        List errorsForGrouping = groupErrorList.get(obj);
	        IEFXmlNodeImpl newCadObjectNode = new IEFXmlNodeImpl(1);
	    	newCadObjectNode.setName(elementName);
	    	newCadObjectNode.setAttributeValue(nodeID,obj);
	    	for (int iListItr = 0; iListItr < errorsForGrouping.size(); iListItr++) {
		        Map errorObject = (Map)errorsForGrouping.get(iListItr);
		        ArrayList errParameter = (ArrayList)errorObject.get("parameter");

		        IEFXmlNodeImpl errorElement = new IEFXmlNodeImpl(8);
		        errorElement.setName("error");
		        errorElement.setAttributeValue("id",""+iListItr);
		        errorElement.setAttributeValue("errorcode",(String)errorObject.get("errorcode"));
		        IEFXmlNodeImpl errorDetailElement = new IEFXmlNodeImpl(8);
		        errorDetailElement.setName("detailmsg");
		        if(errParameter!=null && (!errParameter.isEmpty())){
		        	errorDetailElement.setAttributeValue("parameter",errParameter.toString());
		        }else{
		        	errorDetailElement.setAttributeValue("parameter","");
		        }
		        errorDetailElement.setContent((String)errorObject.get("message"));
		        IEFXmlNodeImpl errorShortElement = new IEFXmlNodeImpl(8);
		        errorShortElement.setName("shortmsg");
		        errorShortElement.setContent((String)errorObject.get("shortmsg"));

		        errorElement.addNode(errorDetailElement);
		        errorElement.addNode(errorShortElement);

		        newCadObjectNode.addNode(errorElement);
		    }

	    	groupNode.addNode(newCadObjectNode);
	    }
	    return groupNode;
	}


} //end of class ENOIEFCheckinExHandler
