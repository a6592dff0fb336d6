/*
 * Drives one CAD check-in as a state machine. `execute` advances it each time a command packet
 * arrives, while page callbacks (`checkinSelected`, `expandNodes`, the cancel methods, recognition
 * and lock requests) change the page and set the result that a waiting `execute` call returns. The
 * first packet opens a tree-table page that the server builds. The user's selection goes back to
 * the CAD side as a request, and the next packet either runs the whole upload, metadata and commit
 * chain in `checkinFinal`, or, for background check-in, copies the chosen files into a
 * time-stamped directory and starts a separate thread. Fields hold the state shared between these
 * calls: the received packets, `commandAttributes` with the user's options,
 * `checkinOperationStatus`, and the maps that tie local paths, background copies and
 * duplicate-name identifiers together.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientServerException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFWorkerThread;
import com.calnera.MCADIntegration.client.helpers.CheckinHelper;
import com.calnera.MCADIntegration.client.helpers.IEFEFCSAppletHelper;
import com.calnera.MCADIntegration.client.helpers.MCADBackgroundCheckinThread;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.ui.IEFCheckinPage;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * One instance keeps the packets, page and maps across several `execute` calls and callbacks, so
 * its fields carry the session from the first packet to the final response.
 */
public class CheckinCommandHdlr extends CommandHdlr implements IEFProgressBarListener
{
    /**
     * Opening packet. Its content supplies the attributes that `checkinSelected` and `expandNodes`
     * load into `commandAttributes`, and the attributes of the cancelled and page-creation failure
     * responses.
     */
    private DSCCommand firstCommand = null ;
    /**
     * Packet received after the user's selection. Its content becomes the final packet sent to the
     * server, supplies the cadobjectlist echoed in responses, and is read again when background
     * logs are written.
     */
    protected DSCCommand secondCommand = null ;
    /**
     * Reply received in the WAITING_FOR_BGCPREPROCESS state. Only its attributes are reused, by
     * `handleCheckinDeleteResponse`.
     */
    protected DSCCommand thirdCommand = null ;
    /**
     * Latest expand packet. `getExpandedNodesData` uploads its content, so the expand branch of
     * `execute` must have stored it before that callback runs.
     */
    protected DSCCommand expandCommand = null ;
    /**
     * Server reply to the metadata request in `checkinFinal`. It is kept in a field so that the
     * CHECKIN_USER_EXIT_SENT branch of `execute` can finish the upload from it on a later call.
     */
    private ParsedXML serverResponse  = null ;
    /**
     * Check-in options: the first packet's attributes plus the values added in `checkinSelected`.
     * They are cloned into most responses and set on the final packet in `checkinFinal`. The field
     * is null until `checkinSelected` or `expandNodes` has run.
     */
    protected Hashtable commandAttributes = null ;
    /**
     * Read from the local config when `execute` starts the session, and passed to every pinging
     * upload to the server.
     */
    protected boolean isUseZipOn = false;
    /**
     * Set only when the first packet's prefiletrans attribute is "true" (case ignored).
     * `checkinFinal` then stops after the metadata request and waits for a user-exit packet,
     * unless background check-in is on.
     */
    protected boolean isUserExitsEnabled = false;
    /**
     * When true, `checkinFinal` does not open the progress bar before uploading.
     */
    protected boolean isSilentCheckin = false;
    /**
     * Maps a bare file name to the directory a shared copy came from. When it is non-empty,
     * `getComponentFilesTable` rewrites server-listed paths to that directory and skips the
     * background mapping.
     */
    protected Hashtable sharedFilePaths = null;
    /**
     * Created once per session. Each packet's content is passed to it before that content is used
     * or sent on.
     */
    protected DSCClientHashCodeUtil hashcodeUtil = null ;
    /**
     * Tree-table page returned by the server. `cleanCheckinPageData` sets it to null on the
     * cancel, failure and closing-success paths.
     */
    private IEFCheckinPage checkinPageObject = null ;
    /**
     * States of `checkinOperationStatus`. `execute` dispatches on them and the page callbacks move
     * between them.
     */
    private final int CHECKIN_STARTED = 0 ;
    private final int CHECKIN_PAGE_EXPANDED = 1 ;
    private final int CHECKIN_PAGE_SELECTED = 2 ;
    private final int CHECKIN_USER_EXIT_SENT = 3 ;
    private final int WAITING_FOR_BGCPREPROCESS = 4 ;
    private final int CONFLICT_PAGE_SELECTED = 5 ;
    /**
     * Starts at CHECKIN_STARTED. `expandNodes` sets CHECKIN_PAGE_EXPANDED, `checkinSelected` sets
     * CHECKIN_PAGE_SELECTED, `execute` sets WAITING_FOR_BGCPREPROCESS and `checkinFinal` sets
     * CHECKIN_USER_EXIT_SENT. No method here sets it back to CHECKIN_STARTED, so only the first
     * `execute` call of an instance builds a page.
     */
    private int checkinOperationStatus = CHECKIN_STARTED ;
    /**
     * Stays true unless the deletefiles option is present and not "true". It chooses between the
     * two background paths in `execute`, is reported in responses, and decides whether copies are
     * restored after a background failure.
     */
    private boolean deleteOnCheckinFlag = true;
    /**
     * Runnable built from the second packet and this handler. `startBackgroundThread` creates it
     * and runs it on `bgCheckinThread`.
     */
    private MCADBackgroundCheckinThread bgCheckinHandler = null;
    private Thread bgCheckinThread = null;
    /**
     * Set from the backgroundcheckin option in `checkinSelected`. Besides choosing the background
     * branch in `execute`, it redirects file paths to the copies and changes response and failure
     * wording.
     */
    private boolean isBackgroundCheckinEnabled = false;

    //Background checkin specific
    private boolean performingBGCheckin = false;
    /**
     * Long localized date of the check-in start, shown in the first table of the HTML logs.
     */
    private String bgCheckinDate = null;
    /**
     * Same instant formatted as yyyyMMdd_HHmmss. It names the copy directory and both log files,
     * and heads the log's first table.
     */
    private String bgCheckinDateTimeStamp = null;
    private String bgCheckinDateString = null;
    private String bgCheckinDateTimeStampDirString = null;
    /**
     * Base background directory from `CheckinHelper`. Logs are written here, outside the
     * time-stamped directory, so removing that directory leaves the logs in place.
     */
    private File bgCheckinBaseDirFile = null;
    /**
     * Per-check-in directory holding the copied files. It is removed after a background success or
     * failure.
     */
    private File bgCheckinDateTimeStampDirFile = null;
    private Hashtable bgCheckinMovedComponentsTable = new Hashtable();
    //Map containing source path as key and destination path as the value
    private Hashtable bgCheckinFilePathsMapping = new Hashtable();
    //Map containing file path as key and unique identifier as the value
    private Hashtable fileNameWithPathUniqueIdentifierMapping = new Hashtable();
    /**
     * Created in `execute`. `setBGCheckinDateTimeStamp` asks it for the base background directory,
     * so it must exist before `checkinSelected` runs.
     */
    private CheckinHelper checkinHelper = null;
    /**
     * Obtains the per-location store tickets that the upload and the commit both need.
     */
    protected IEFEFCSAppletHelper fcsAppletHelper = null;
    //maps fileNameWithPath as Key to fileDetails as value
    //filedetails: vector w/ following
    // 0 - fileName
    // 1 - cadId
    // 2 - storeName
    // 3 - designPolicy
    // 4 - Unique Identifier
    // 5 - type
    private Hashtable fileNamewithPathCadIDMapping = new Hashtable();
    /**
     * Worker taken from the client context. The ticket overload of `uploadFilesToServer` schedules
     * the upload on it, and the boolean overload reads its success flag and result afterwards.
     */
    private IEFWorkerThread workerThread = null;
    /**
     * Ticket table per store location from `getSingleTicketForFCSCheckin`. It is kept in this
     * field so the commit step can pair store locations with their files and receipts.
     */
    private Hashtable locationNameLocationDetailsTable   = new Hashtable();

    /**
     * Prefix of the copy directory's name, to which the yyyyMMdd_HHmmss stamp is appended.
     */
    private static final String BGCHECKIN_DIR_PREFIX = "BackgroundCheckin";

    public CheckinCommandHdlr(String argIntegrationName, DSCClientContext argClientContext)
    {
        super( argIntegrationName, argClientContext ) ;
    }
    

    /**
     * Advances the check-in by one step per packet, choosing the branch from
     * `checkinOperationStatus`. A branch either returns a ready result, or blocks in
     * `waitForEvents` until a page callback stores a result in `commandResult`, which is then
     * returned. Any Throwable is logged and whatever `commandResult` holds, possibly null, is
     * returned.
     */
    public DSCCommandResult execute( DSCCommand command )
    {
        clientContext.logDebugMessage( "[CheckinCommandHdlr.execute] ...." ) ;
        // Cleared so that a result left over from an earlier step is never returned for this
        // packet.
        commandResult = null ;

            try
            {
                if ( checkinOperationStatus == CHECKIN_STARTED )
                {
                    MCADLocalConfigObject localConfigObject = clientContext.getLCO();
                    isUseZipOn = localConfigObject.isUseZipInFileOperationsFlagOn(integrationName);
                    
                    // Status 2 means the session is open. `generateCheckInPage` and this method
                    // test it before writing the frame and waiting, and the cancel and failure
                    // paths set it to 3.
                    status = 2 ;
                    clientContext.setCommandHdlr( integrationName, this ) ;
                    clientContext.logPerformanceCheckPoint("CHECKIN_START");
                    firstCommand = command ;
                    hashcodeUtil = new DSCClientHashCodeUtil( clientContext ) ;
                    checkinHelper = new CheckinHelper(command.getApplication(), clientContext);
                    fcsAppletHelper = new IEFEFCSAppletHelper(integrationName, appletServletCommunicator, fileTransferHandler, clientContext);
                    // Hash codes are generated for the files listed in each incoming packet before
                    // the content goes anywhere. The expand and selection branches do the same for
                    // their packets.
                    hashcodeUtil.generateHashCodeForFiles( firstCommand.getCommandContent(), integrationName ) ;
                    String userExitsEnabled = firstCommand.getCommandContent().getAttribute("prefiletrans");
					if (userExitsEnabled != null && userExitsEnabled.equalsIgnoreCase("true"))
					{
						isUserExitsEnabled = true;
					}
                    // A non-null result means the page could not be built and is returned at once.
                    // Null means the page is open and the user's action will supply the result.
                    commandResult = generateCheckInPage( firstCommand.getCommandContent() ) ;
                    if ( commandResult != null )
                        return commandResult ;
                    // If a cancel changed status during page creation, the method returns without
                    // waiting, giving back the cancelled response stored by the cancel.
                    if ( status == 2 )
                        waitForEvents() ;
    
                    return commandResult ;
                }
                else if ( checkinOperationStatus == CHECKIN_PAGE_EXPANDED )
                {
                    // Stored for `getExpandedNodesData`, which uploads this packet to the server.
                    expandCommand = command ;
                    String expandCommandResult = command.getResultValue() ;
                    if ( expandCommandResult != null && expandCommandResult.equals( "success" ))
                    {
                        hashcodeUtil.generateHashCodeForFiles( expandCommand.getCommandContent(), integrationName ) ;
                        // The state stays CHECKIN_PAGE_EXPANDED, so further expand packets reuse
                        // this branch until `checkinSelected` moves the state on.
                        checkinPageObject.expandNodes( true ) ;
                        waitForEvents() ;
                        return commandResult ;
                    }
                    else
                    {
                        checkinPageObject.expandNodes( false ) ;
                        commandResult = handleFailedCommand( command, clientContext.getString( "mcadIntegration.Applet.Message.CheckinAborted" ) ) ;
                        return commandResult ;
                    }
                }
                else if ( checkinOperationStatus == CHECKIN_PAGE_SELECTED )
                {
                    clientContext.logPerformanceCheckPoint("CHECKIN_SAVE_END");
                    secondCommand = command ; 
                    clientContext.logDebugMessage("[CheckinCommandHdlr.execute] Second Command received : The command is.." + secondCommand.getCommandString() ) ;
                    String firstCommandResult = secondCommand.getResultValue() ;
                    if ( firstCommandResult != null && firstCommandResult.equals( "success" ))
                    {
	                    hashcodeUtil.generateHashCodeForFiles( secondCommand.getCommandContent(), integrationName ) ;
	                    // A missing deletefiles value leaves the flag true. Only an explicit value
	                    // other than "true", such as "false", clears it.
	                    String strDeleteOnCheckinFlag = (String)commandAttributes.get( "deletefiles" );
	                    if(strDeleteOnCheckinFlag != null && !strDeleteOnCheckinFlag.equals("true"))
	                    {
	                       deleteOnCheckinFlag = false;
	                    }
	                    try
	                    {
	                    	// Background path: the selected files are copied into the time-stamped
	                    	// directory before any response is returned. Later path lookups in
	                    	// `getFileNameWithPathObjectDetails` and `getComponentFilesTable` then
	                    	// point to the copies instead of the originals.
	                    	if (isBackgroundCheckinEnabled)
	                    	{
	                    		clientContext.getUIController().setCheckinActive(true);
	                    		//First get the names of the files from the secondcommand packet
	                            ParsedXML secondCmdContent = (ParsedXML)secondCommand.getCommandContent() ;
	                            ParseNode parsedNode = (ParseNode)secondCmdContent.getChildByName("cadobjectlist");
	                            if (parsedNode != null)
	                            {
	                               Hashtable componentsTable = getFileNames(parsedNode);
	                               copyFilesToBGCheckinDir(componentsTable);
	                            }
	                            // Without deletion, the thread starts at once and the CAD side
	                            // receives success with the dialog left open. With deletion, the
	                            // client first answers bgcpreprocess and starts the thread only
	                            // when the next packet confirms it.
	                            if (!deleteOnCheckinFlag)
	                            {
                                   startBackgroundThread(secondCommand);
	                               commandResult = handleSuccessCheckinResponse(false, true);
	                               return commandResult;
	                            }
	                            else
	                            {
	                            	checkinOperationStatus = WAITING_FOR_BGCPREPROCESS ;
	                            	commandResult = handleBGCPreProcessCheckinResponse() ;
	                            	return commandResult ;
	                            }
	                    	}
	                    	else
	                    	{
	                            // Foreground check-in: upload, metadata and commit all run in
	                            // `checkinFinal` on this call, and the dialog is closed on
	                            // success.
	                            commandResult = checkinFinal(true);
	                            return commandResult ;
	                    	}
	                    }catch(MCADException mae)
	                    {
	                        clientContext.printStackTrace( mae ) ;
	                        commandResult = handleFailedCommand( command, mae.getMessage() ) ;
	                        return commandResult;
	                    }
                    }
                    else
                    {
                        commandResult = handleFailedCommand( command, clientContext.getString( "mcadIntegration.Applet.Message.CheckinAborted" ) ) ;
                        return commandResult ;
                    }
                }
                else if (checkinOperationStatus == WAITING_FOR_BGCPREPROCESS)
                {
                	//bgcpreprocess response is received here. Background thread can now start
                	clientContext.logDebugMessage( "[CheckinCommandHdlr.execute] bgcpreprocess response received : The command is.." +
                			                       command.getCommandString() ) ;
                	String commandStatus = command.getResultValue() ;
                	if ( commandStatus != null && commandStatus.equals( "success" ))
                	{
                		clientContext.getUIController().setCheckinActive(true);
                		thirdCommand = command;
                		// The thread is built from the stored second packet, not from this reply,
                		// which only supplies the response attributes.
                		startBackgroundThread(secondCommand);
                		commandResult = handleCheckinDeleteResponse();
                	}
                	else
                	{
                		String errorMessage = clientContext.getString( "mcadIntegration.Applet.Message.CheckinAborted" ) ;
                    	// The server is told to abort before the failure result is built for the
                    	// CAD side.
                    	sendErrorMessageToServer(errorMessage);
                        commandResult = handleFailedCommand( command, errorMessage ) ;
                        return commandResult ;
                	}
                	return commandResult;
                }
                else if ( checkinOperationStatus == CHECKIN_USER_EXIT_SENT )
                {
                	clientContext.logPerformanceCheckPoint("CHECKIN_USER_EXIT_END");
					 clientContext.logDebugMessage( "[CheckinCommandHdlr.execute] User exit response received : The command is.." +
		                       command.getCommandString() ) ;
					 String commandStatus = command.getResultValue() ;
					 if ( commandStatus != null && commandStatus.equals( "success" ))
					 {
		                   // The user exit succeeded, so the upload scheduled in `checkinFinal` is
		                   // checked and committed using the server reply stored at that time.
		                   commandResult = uploadFilesToServer(serverResponse, true ) ;
		                   return commandResult ;
					 }
					 else
					 {
						  String errorMessage = clientContext.getString( "mcadIntegration.Applet.Message.CheckinAborted" ) ;
	                      sendErrorMessageToServer(errorMessage); //Send Error message to server
						  commandResult = handleFailedCommand( command, errorMessage ) ;
	                      return commandResult ;
					 }
                }
            }
            catch (Throwable exception)
            {
				String errorMessage = "[CheckinCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + exception.getMessage() ;
				clientContext.logErrorMessage( errorMessage ) ;
                clientContext.printStackTrace( exception ) ;
            }
            // Reached after a caught exception, or when the state has no branch here. It returns
            // whatever `commandResult` holds.
            return commandResult ;
    }

    /**
     * Starts the background checkin in a new thread.
     * @param secondCommand - The second packet of background checkin
     */
    private void startBackgroundThread(DSCCommand secondCommand)
    {
		//Creation of a new background checkin thread and its invocation
		bgCheckinHandler = new MCADBackgroundCheckinThread(secondCommand, this, clientContext);
		// Runs the background check-in on its own thread, so `execute` can return its response
		// without waiting for the transfer.
		bgCheckinThread = new Thread(bgCheckinHandler);
        bgCheckinThread.start();
    }
    /**
     * Handles "checkin selected" request received by user.
     */
    public String checkinSelected( String arguments )
    {
        // Called when the user submits the page. It builds the request response from the selection
        // and the options, stores it in `commandResult` for the waiting `execute` call, and moves
        // to CHECKIN_PAGE_SELECTED. It returns "success" to the caller even when auto-recognition
        // fails.
        clientContext.logPerformanceCheckPoint("CHECKIN_SUBMITTED");
        clientContext.logDebugMessage( "[CheckinCommandHdlr.checkinSelected] Arguments sent by Javascript:" + arguments ) ;
        // Here the page data is a two-element Vector: element 0 is the list returned to the CAD
        // side and element 1 is the selection sent for auto-recognition.
        Vector cadObjectSelectionList = (Vector)checkinPageObject.getSelectedPageData() ;
        ParseNode responseCadObjectList = (ParseNode)cadObjectSelectionList.elementAt(0) ;
        ParseNode selectedCadObjectList = (ParseNode)cadObjectSelectionList.elementAt(1) ;

    	try {
    		// A failed auto-recognition request is only logged, and the check-in continues with
    		// the list unchanged.
    		responseCadObjectList = getAutoRecognitionData(responseCadObjectList, selectedCadObjectList);    		
    	} catch(DSCClientException e) {
    		clientContext.logErrorMessage("[CheckinCommandHdlr.checkinSelected] Exception in getAutoRecognitionData :" + e.getMessage());
    	}
        int result = 3 ;
    	// The page puts the user's options on the list's attributes. They are read into
    	// `checkinOptionsTable` and then removed, so the serialized list carries no option
    	// attributes.
    	Hashtable checkinOptionsTable = responseCadObjectList.getAttributes();
        responseCadObjectList.setAttributes(null);
        ParseNode firstCommandContent = (ParseNode)firstCommand.getCommandContent() ;
        commandAttributes = firstCommandContent.getAttributes() ;
        String isBackgroundCheckin = (String)checkinOptionsTable.get( "backgroundcheckin" );
        if (isBackgroundCheckin != null && isBackgroundCheckin.equals("true"))
        {
        	isBackgroundCheckinEnabled = true;
            // The time stamp and copy directory are created now, before the next `execute` call
            // copies files into them.
            setBGCheckinDateTimeStamp();
        }             
        clientContext.logDebugMessage( "[CheckinCommandHdlr.execute] IsBackgroundCheckinEnabled :"+isBackgroundCheckinEnabled ) ;
        clientContext.logDebugMessage( "[CheckinCommandHdlr.execute] maintainlock :"
                +checkinOptionsTable.get( "maintainlock" )) ;
        
        // The comment is URL-encoded before it is stored, so every later use of the checkincomment
        // attribute sees the encoded text.
        String checkinComment = MCADUrlUtil.encode((String)checkinOptionsTable.get( "checkincomment" ));
        commandAttributes.put( "checkincomment",  checkinComment );
        commandAttributes.put( "deletefiles", checkinOptionsTable.get( "deletefiles" ) );
        commandAttributes.put( "copyattribute",  checkinOptionsTable.get( "copyattribute" )  )   ;
        commandAttributes.put( "createversion", checkinOptionsTable.get( "createversion" )) ;
        commandAttributes.put( "maintainlock", checkinOptionsTable.get( "maintainlock" )) ;
        commandAttributes.put( "backgroundcheckin", checkinOptionsTable.get( "backgroundcheckin" )) ;   
        commandAttributes.put("uuidconflictresolved",	checkinOptionsTable.get("uuidconflictresolved"));
 		// Family names without inactive instances travel as a single "|"-joined string.
 		commandAttributes.put( "familyListWOInactiveInst", MCADUtil.getDelimitedStringFromCollection( checkinPageObject.familyListWOInactiveInst, "|" ) );
        clientContext.logDebugMessage( "[CheckinCommandHdlr.checkinSelected] Selection list XML is :" + responseCadObjectList.getXmlString() ) ;

        ParseNode responseNode = new ParseNode(1) ;
        responseNode.setName( "response" ) ;
        
        // The clone lets result be set and three options be removed from this request without
        // touching `commandAttributes`, which keeps them for the final packet in `checkinFinal`.
        Hashtable responseCommandAttributes = (Hashtable)commandAttributes.clone();
        responseCommandAttributes.put( "result", "request" ) ;
        responseCommandAttributes.remove( "checkincomment" ) ;
        responseCommandAttributes.remove( "acquirelock" ) ;
        responseCommandAttributes.remove( "createversion" ) ;

        responseNode.setAttributes( responseCommandAttributes ) ;

        ParseNode infoNode = new ParseNode( 1 ) ;
        infoNode.setName( "info" ) ;

        infoNode.addNode( responseCadObjectList ) ;
        responseNode.addNode( infoNode ) ;
        String xmlResult = responseNode.getXmlString() ;
        clientContext.logDebugMessage( "[CheckinCommandHdlr.checkinSelected] response is :" + xmlResult) ;

        // Code 3 is the code this class uses for intermediate replies (request, expand,
        // bgcpreprocess). Success replies use 1 and failures use 2.
        commandResult = new DSCCommandResult( result, xmlResult, false ) ;
        checkinOperationStatus = CHECKIN_PAGE_SELECTED ;
        clientContext.logDebugMessage( "[CheckinCommandHdlr.checkinSelected] Result is set ..." ) ;
        clientContext.logPerformanceCheckPoint("CHECKIN_SAVE_START");
        return "success" ;
    }

	/**
	 * Appends the server's auto-recognition results to the response list when the global config
	 * enables it, and otherwise returns the list untouched. For example, if the server returns two
	 * child nodes, they become the last two children of the response list.
	 */
	private ParseNode getAutoRecognitionData (ParseNode responseCadObjectList, ParseNode selectedCadObjectList) throws DSCClientException 
	{
		// Get the Auto-recognition data only if the autoRecognition integration option is ON
		MCADGlobalConfigObject globalConfigObject = (MCADGlobalConfigObject)clientContext.getGCO(integrationName);
		boolean isAutoRecognitionEnabled = globalConfigObject.isAutoRecognitionEnable();
		if (isAutoRecognitionEnabled)
		{
			Hashtable autoRecognitionParametersTable = new Hashtable();
			autoRecognitionParametersTable.put
			("Command", "getAutoRecognitionData");
			autoRecognitionParametersTable.put
			("IntegrationName", integrationName );
			autoRecognitionParametersTable.put
			("TransactionStatus", "Continue");

			MCADUtil.logTimeForOperation("Auto-recognition request sent to server");
			// The reply replaces the local selection reference, and each of its children is then
			// added to the response list in the order enumerated.
			selectedCadObjectList = (ParseNode)appletServletCommunicator.uploadObjectToServer(null,
                    selectedCadObjectList, autoRecognitionParametersTable);
			MCADUtil.logTimeForOperation("Auto-recognition request response received from server");
			Enumeration selectedCadObjectNodeElements = selectedCadObjectList.elements();        
			while( selectedCadObjectNodeElements.hasMoreElements())
            {
				ParseNode selectedCadObjectNode = (ParseNode)selectedCadObjectNodeElements.nextElement();
				responseCadObjectList.addNode(selectedCadObjectNode);
            }            
			return responseCadObjectList;
		} else {
			// autorecognition option not configured, Nothing to do
			return responseCadObjectList;
		}
	}
    
    /**
     * Stores the cancelled response before flagging both transfer channels as cancelled, so a
     * waiting `execute` call finds a result to return. Returns "true" to the caller.
     */
    public String cancelOperation( String arguments ) throws DSCClientException
    {

        System.gc() ;
        commandResult = handleCancelledCheckinResponse() ;
        if(fileTransferHandler != null) fileTransferHandler.setOperationCancelled() ;
        if(appletServletCommunicator != null) appletServletCommunicator.setOperationCancelled() ;
        return "true" ;
    }
    /**
     * Cancels like `cancelOperation`, but also clears the page, sets status 3, closes the dialog,
     * and then asks the page to open checkout with the same arguments. The page is cleared first,
     * so the cancelled response draws only on the first packet's attributes.
     */
    public String cancelCheckinStartCheckout( String arguments ) throws MCADException
    {

        System.gc() ;
        if(fileTransferHandler != null) fileTransferHandler.setOperationCancelled() ;
        if(appletServletCommunicator != null) appletServletCommunicator.setOperationCancelled() ;
        cleanCheckinPageData() ;
        status = 3 ;
        uiManager.callJavaScriptMethod("closeModalDialog", new String[]{""});

        commandResult = handleCancelledCheckinResponse() ;

       	uiManager.callJavaScriptMethod("openCheckoutPage", new String[]{integrationName, arguments});
        return "true" ;
    }
    /**
     * Runs the named server recognition program over the nodes selected on the page, then hands
     * the returned revision and version table to the page. Failures are logged and passed to
     * `DSCClientException.createException`.
     */
    public void executeRecognitionProgram  (String programName) throws DSCClientException{

    	try{
    	Vector selectedNodesData = checkinPageObject.getSelectedNodesListForRecognizeProgram();

        Hashtable parametersTable = new Hashtable();
        parametersTable.put("IntegrationName",integrationName);
        parametersTable.put("Command","executeRecognitionProgram");
        parametersTable.put("programName",programName);
        
        Hashtable revisionVersionTable = (Hashtable) appletServletCommunicator.uploadObjectToServer(null,selectedNodesData,parametersTable);
       // Call the IEFCheckinPage to set the updated values of revision and version
       checkinPageObject.setRecognizeProgramUpdatedValuesTable(revisionVersionTable);

    	}catch(Exception mue){
    		clientContext.logErrorMessage("[CheckinCommandHdlr.executeRecognitionProgram] Failed while executing recognition program. Error :" + mue.getMessage() ) ;
    		DSCClientException.createException(mue.getMessage(), mue) ;
    	}
    }

    /**
     * Sends the page's recognized-node data together with the selected table and the recursion
     * flag, then merges the server's reply into the page. The progress bar is closed in finally on
     * every browser except IRIX Mozilla.
     */
    public void getRecognizedNodesDataTable  (String applyProgramRecursively) throws DSCClientException{

    	try{
    		Object recognizedNodesData = checkinPageObject.getRecognizedNodesDataTable();
    		Hashtable reqParametersTable = new Hashtable() ;
    		reqParametersTable.put("Command", "getRecognizedNodesData") ;
    		reqParametersTable.put("IntegrationName",integrationName);
    		reqParametersTable.put("ArgSelectedTable", checkinPageObject.selectedTable);    		
    		reqParametersTable.put("ApplyProgramRecursively", applyProgramRecursively);    		
    		Object updatedRecognizedNodeData = appletServletCommunicator.uploadObjectToServerWithPinging (null, recognizedNodesData, reqParametersTable, isUseZipOn);
    		checkinPageObject.synchronizeRecognizedNodesData(updatedRecognizedNodeData);


    	}catch(Exception mue){
    		clientContext.logErrorMessage("[CheckinCommandHdlr.getRecognizedNodesDataTable] Failed while getting recognized nodes data. Error :" + mue.getMessage() ) ;
    		DSCClientException.createException(mue.getMessage(), mue) ;
    	}
    	finally
		{
    		if ( !clientContext.isBrowserIRIXMozilla() )
				clientContext.closeProgressBar();
		}
    }

    /**
     * Page callback for expanding nodes. It builds an expand response from the selected page data
     * and the first packet's attributes, and moves to CHECKIN_PAGE_EXPANDED, so the CAD side's
     * next packet reaches the expand branch of `execute`.
     */
    public void expandNodes( String publicInterface ) throws DSCClientException

    {
    	try{
			clientContext.logPerformanceCheckPoint("CHECKIN_EXPAND_START");
            ParseNode responseCadObjectList = (ParseNode)checkinPageObject.getSelectedPageData() ;
            int result = 3 ;
            ParseNode firstCommandContent = (ParseNode)firstCommand.getCommandContent();
            // `commandAttributes` is loaded here too, so it is set even when the user expands
            // before submitting.
            commandAttributes = firstCommandContent.getAttributes();
            clientContext.logDebugMessage("[CheckinCommandHdlr.expandNodes] Selection list XML is :" + responseCadObjectList.getXmlString());

            ParseNode responseNode = new ParseNode( 1 ) ;
            responseNode.setName( "response" ) ;
            Hashtable responseCommandAttributes = (Hashtable)commandAttributes.clone();
            responseCommandAttributes.put( "result", "expand" )  ;
            responseNode.setAttributes( responseCommandAttributes );

            ParseNode infoNode = new ParseNode( 1 ) ;
            infoNode.setName( "info" ) ;
            infoNode.addNode( responseCadObjectList ) ;
            responseNode.addNode( infoNode ) ;
            String xmlResult = responseNode.getXmlString();
            clientContext.logDebugMessage("[CheckinCommandHdlr.expandNodes] response is :" + xmlResult)  ;

            commandResult = new DSCCommandResult( result, xmlResult, false ) ;

	        checkinOperationStatus = CHECKIN_PAGE_EXPANDED ;
	        clientContext.logDebugMessage("[CheckinCommandHdlr.expandNodes] Result is set ...");
    	}
    	catch( Exception mue )
        {
            clientContext.logErrorMessage("[CheckinCommandHdlr.expandNodes] Failed while getting expanded nodes data from CSE. Error :" + mue.getMessage() ) ;
            DSCClientException.createException( mue.getMessage(), mue ) ;
        }
    	
    }

    /**
     * Uploads the stored expand packet with three page tables, then merges the returned page into
     * the current tree through `synchronizeTreeTableObject`. Returns "true" or "false", and on
     * failure shows an alert with the exception message after closing the progress bar.
     */
    public String getExpandedNodesData(String publicInterface) throws DSCClientException
	{
		clientContext.logDebugMessage("[CheckinCommandHdlr.getExpandedNodesData] Sending request to server to expand nodes in checkin page") ;
		String	errorMessage	= "";
		String result = "true" ;
        try
        {
            ParsedXML checkinExpandPacket = (ParsedXML)expandCommand.getCommandContent() ;
            clientContext.logDebugMessage("[CheckinCommandHdlr.getExpandedNodesData] Packet with hashcode :" + checkinExpandPacket.getXmlString()) ;

            Hashtable parametersTable = new Hashtable();
            parametersTable.put("IntegrationName",integrationName);
            parametersTable.put("Command","getCheckinPageExpandedNodesContent");
            parametersTable.put("ArgSelectedTable", checkinPageObject.selectedTable);

    		Hashtable expandedObjectNodeIDsTable = checkinPageObject.getExpandedObjectNodeIDsTable();
            Hashtable expandedObjectStatusTable = checkinPageObject.getExpandedObjectStatusTable();
            Hashtable assignedFolderInfTable = checkinPageObject.getAssignedFolderInfTable();
            // The vector holds the packet, then the node-ID, expansion-status and folder tables,
            // in that order.
            Vector expandedNodeData = new Vector();
            expandedNodeData.addElement(checkinExpandPacket);
            expandedNodeData.addElement(expandedObjectNodeIDsTable);
            expandedNodeData.addElement(expandedObjectStatusTable);
            expandedNodeData.addElement(assignedFolderInfTable);

           IEFCheckinPage expandedCheckinPage = (IEFCheckinPage)appletServletCommunicator.uploadObjectToServerWithPinging(null, expandedNodeData, parametersTable, isUseZipOn) ;
           checkinPageObject.synchronizeTreeTableObject(expandedCheckinPage, true, true) ;

            clientContext.logDebugMessage("[CheckinCommandHdlr.getExpandedNodesData] Nodes have been expanded in checkin page succesfully") ;
            clientContext.logPerformanceCheckPoint("CHECKIN_EXPAND_END");
        }
        catch (Exception exception)
        {
			result = "false";
			errorMessage = exception.getMessage();
			String logMsg = "[CheckinCommandHdlr.getExpandedNodesData]CRITICAL ERROR: Error while expanding nodes. Error :"+exception.getMessage();
            clientContext.logDebugMessage(logMsg);
            System.out.println(logMsg);
        }
		finally
		{
			if ( !clientContext.isBrowserIRIXMozilla() )
				clientContext.closeProgressBar();
		}

		if (!errorMessage.equals(""))
		{
			uiManager.showAlert(errorMessage, "false");
		}
		return result;
    }

    /**
     * This method sends a request to server to generate the checkinPage
     * and opens it in the tree table window.
     **/
    private DSCCommandResult generateCheckInPage( ParsedXML xmlContent ) throws DSCClientException
    {
        // Returns null when the page opens, so `execute` goes on to wait for the user. Any
        // exception closes the window and returns a failure result built from the first packet.
        DSCCommandResult result = null ;
        try
        {
            clientContext.logPerformanceCheckPoint("CHECKIN_PAGE_CREATION_START");
            uiManager.openTreeTableWindow(integrationName, "Checkin") ;
            clientContext.logDebugMessage("[CheckinCommandHdlr.generateCheckInPage] Packet with hashcode :" + xmlContent.getXmlString()) ;

            Hashtable parametersTable = new Hashtable();
            parametersTable.put("Command","getCheckinPageContent") ;
            parametersTable.put("IntegrationName",integrationName);

            checkinPageObject = (IEFCheckinPage)appletServletCommunicator.uploadObjectToServerWithPinging(null, xmlContent, parametersTable, isUseZipOn) ;
            // A cancel during the server round trip is turned into an exception, so the failure
            // path closes the window.
            if ( isOperationCancelled )
            	DSCClientException.createException(clientContext.getString( "mcadIntegration.Applet.Message.UserCancelledTheOperation" ), null) ;
            clientContext.setTreeTableUIObject( checkinPageObject ) ;
            // The frame is written only if no cancel or failure has changed status from 2.
            if (status == 2)
            {
            	String[] outArgsForTreeControl = new String[1];
	            outArgsForTreeControl[0] = "integrationName="+integrationName;
	            uiManager.callJavaScriptMethod("writeCheckinFrame", outArgsForTreeControl);
            }
            clientContext.logPerformanceCheckPoint("CHECKIN_PAGE_CREATION_END");
        }
        catch (Exception exception)
        {
            uiManager.closeTreeTableWindow() ;
            clientContext.printStackTrace( exception ) ;
            result = handleFailedCheckinPageCreationResponse(exception.getMessage());
        }
        return result ;
    }

    /**
     * Only logs the given string, and returns true in every case.
     */
    private boolean handleGCOS( String globalObjectString )
    {
        clientContext.logDebugMessage( "[CheckinCommandHdlr.handleGCOS] Global setting String is :" + globalObjectString )  ;
        return true ;
    }

    /**
     * Checks and records in one step. The identity is type + ":" + name and is added when absent.
     * Example: a first call with type "assembly" and name "A1" adds "assembly:A1" and returns
     * false; a second identical call returns true.
     */
    private boolean isCADObjectExistsInSelectionList( Vector selectedObjects, String cadObjectName, String cadObjectType )
    {
        boolean isCADObjectExists = false ;
        String cadObjectIdentity = cadObjectType + ":" + cadObjectName ;
        if ( selectedObjects.contains(cadObjectIdentity) )
            isCADObjectExists = true ;
        else
            selectedObjects.addElement(cadObjectIdentity);
        return isCADObjectExists  ;
    }

    /**
     * Builds the failure response (code 2) for a packet whose result was not "success", after
     * setting status 3 and closing the dialog. For background check-in, it also writes a failure
     * log. The alert joins two localized messages with the given reason, and the log appends the
     * reason text from the packet's info/reason node.
     */
    public DSCCommandResult handleFailedCommand( DSCCommand commandObject, String errorMessage ) throws DSCClientException
    {
        clientContext.logDebugMessage("[CheckinCommandHdlr.handleFailedCommand]CAD Tool sent 'failed to save cad files' message. ..") ;

        status = 3 ;
        uiManager.callJavaScriptMethod("closeModalDialog", new String[]{""});

        ParseNode responseNode = new ParseNode( 1 ) ;
        responseNode.setName( "response" ) ;
        ParseNode commandNode = (ParseNode)commandObject.getCommandContent() ;
        // Cloned so that the failure marker does not enter `commandAttributes`.
        Hashtable responseCommandAttributes = (Hashtable)commandAttributes.clone();
        responseCommandAttributes.put( "result", "failure" );
        responseNode.setAttributes( responseCommandAttributes ) ;
        ParseNode infoNode = new ParseNode( 1 ) ;
        infoNode.setName( "info" ) ;
        ParseNode reasonNode = new ParseNode( 1 ) ;
        reasonNode.setName( "reason" ) ;

        reasonNode.setContent( errorMessage ) ;
        infoNode.addNode( reasonNode ) ;
        responseNode.addNode( infoNode ) ;
        String xmlResult = responseNode.getXmlString() ;
        clientContext.logDebugMessage("[CheckinCommandHdlr.handleFailedCommand]CAD Tool sent 'failed to save cad files' message. The response to it is :" + xmlResult ) ;

        commandResult = new DSCCommandResult( 2, xmlResult, false ) ;
        
        if (isBackgroundCheckinEnabled)
        {
        	String message1 = clientContext.getString( "mcadIntegration.Applet.Message.BGCheckinFailed" ) ;
        	String message2 = clientContext.getString( "mcadIntegration.Applet.Message.BGCheckinFailure" ) ;
        	//error message from the server xml.
            ParsedXML commmandContent = (ParsedXML)commandObject.getCommandContent();
            ParseNode infoNodeFromCSE = (ParseNode)commmandContent.getChildByName("info");
            String errorMsgFromCSE = "";
            if (infoNodeFromCSE != null)
            {
               ParseNode reasonNodeFromCSE = (ParseNode)infoNodeFromCSE.getChildByName("reason");
               // The server text is the content of the reason node's first child. A missing info
               // or reason node, or a reason without children, leaves it empty.
               if ((reasonNodeFromCSE != null) && (reasonNodeFromCSE.getFirstChild()!= null))
               {
                  errorMsgFromCSE = reasonNodeFromCSE.getFirstChild().getContent();
               }
            }
           writeBGCheckinFailureLog(message1 + message2 + errorMessage, errorMsgFromCSE);
        }
        
        return commandResult ;
    }

    /**
     * This method starts the file upload and
     * sends a server request for creating checkin business objects in server
     **/
    public DSCCommandResult checkinFinal( boolean closeDialog ) throws MCADException

    {
        // Runs the foreground chain: the upload is scheduled on the worker, the metadata request
        // is sent, then either a user-exit round trip or upload completion and commit follows.
        // Failures return a response from `handleFailedCheckinResponse` instead of throwing.
        DSCCommandResult result = null ;

    	if(!isSilentCheckin && !clientContext.isBrowserIRIXMozilla())
    		clientContext.showProgressBar( checkinPageObject.getProgressBarQueryString(), true ) ;

        MCADLocalConfigObject localConfigObject = clientContext.getLCO();
        String useZipInFileOperations = "false";
        if(localConfigObject.isUseZipInFileOperationsFlagOn(integrationName)){
        	useZipInFileOperations = "true";
        }
        
        // The final packet takes the options gathered in `checkinSelected` as its attributes
        // before it is sent.
        ParsedXML finalPacket = (ParsedXML)secondCommand.getCommandContent() ;
        finalPacket.setAttributes(commandAttributes);       	
        clientContext.logDebugMessage("[CheckinCommandHdlr.checkinFinal] Final packet is:" + finalPacket.getXmlString() ) ;
        workerThread = clientContext.getWorkerThread();
        try
        {
        	// The upload is scheduled before the metadata request. Its outcome is read later, in
        	// the boolean overload of `uploadFilesToServer`.
        	locationNameLocationDetailsTable = uploadFilesToServer(finalPacket, workerThread);
            Hashtable firstReqParametersTable = new Hashtable() ;
            String strCommand      = secondCommand.getCommandName()	;
			// A packet named checkinEx (case ignored) selects handleCheckinExCommand; any other
			// name selects handleCheckinCommand.
			if(strCommand.equalsIgnoreCase("checkinEx"))
				firstReqParametersTable.put("Command",  "handleCheckinExCommand"); 
			else
				firstReqParametersTable.put("Command",  "handleCheckinCommand") ;
            firstReqParametersTable.put("IntegrationName", integrationName) ;
            firstReqParametersTable.put("FileName","checkinfiles.xml") ;
            firstReqParametersTable.put("TransactionStatus",  "Continue") ;

            clientContext.logPerformanceCheckPoint("CHECKIN_META_DATA_START");
            serverResponse =  (ParsedXML)appletServletCommunicator.uploadObjectToServerWithPinging(null, finalPacket, firstReqParametersTable, isUseZipOn ) ;
            clientContext.logPerformanceCheckPoint("CHECKIN_META_DATA_END");
        }
         catch (DSCClientServerException appletServerException)
        {
            String msg = "[CheckinCommandHdlr.checkIn] Checkin object creation failed .." + appletServerException.getMessage() ;
            clientContext.logErrorMessage( msg ) ;
            clientContext.printStackTrace(appletServerException);

            String msgToUser = appletServerException.getMessage();
            result = handleFailedCheckinResponse(msgToUser);
            
            return result;
        }
        catch ( Throwable exception )
        {
            String msg = "[CheckinCommandHdlr.checkIn] Checkin object creation failed .." + exception.getMessage() ;
            clientContext.logErrorMessage( msg ) ;
            clientContext.printStackTrace( exception ) ;
            // Non-server errors also send an abort to the server, while server exceptions only
            // produce the failure response.
            sendErrorMessageToServer(msg);//Send Error message to server
            String msgToUser = clientContext.getString( "mcadIntegration.Applet.Message.CheckinFailed" ) + exception.getMessage();
            result = handleFailedCheckinResponse(msgToUser);
            
            return result;
        }

        clientContext.logDebugMessage("[CheckinCommandHdlr.checkinFinal] ServerResponse after first packet:" + serverResponse.getXmlString()) ;
        
		//User-Exit : the server side hooks for the pre/post storing
		if(isUserExitsEnabled && !isBackgroundCheckinEnabled)
		{
			// With user exits on and no background check-in, the object-creation reply goes back
			// to the CAD side. `execute` finishes the upload when the user-exit packet arrives.
			checkinOperationStatus = CHECKIN_USER_EXIT_SENT;
			clientContext.logPerformanceCheckPoint("CHECKIN_USER_EXIT_START");
			result = handleSuccessCheckinObjectCreationResponse(serverResponse) ;
		}
		else
		{		
			result = uploadFilesToServer(serverResponse, closeDialog);
		}
        return result;
    }

    /**
     * Collects the selected files' details, gets one ticket table per store location, and passes
     * the table and integration name to the transfer handler's uploadFiles on the worker thread.
     * If the worker is busy no task is scheduled, but the ticket table is still returned.
     */
    private Hashtable uploadFilesToServer(ParsedXML finalCheckinPacket, IEFWorkerThread workerThread)
			throws DSCClientException {
		Hashtable fileNameWithPathObjectDetails = getFileNameWithPathObjectDetails(finalCheckinPacket);
		clientContext.logPerformanceCheckPoint("CHECKIN_TICKET_CREATION_START");
		Hashtable locationNameLocationDetailsTable = fcsAppletHelper.getSingleTicketForFCSCheckin(fileNameWithPathObjectDetails);
		clientContext.logPerformanceCheckPoint("CHECKIN_TICKET_CREATION_END");
		Object[] argumentsArray = new Object[2]; //Creating an array for the arguments required for the execution
		argumentsArray[0] = locationNameLocationDetailsTable;
		argumentsArray[1] = integrationName;

		// Execute the task in worker thread only if it is not busy already
		if(!workerThread.isThreadBusy()){
			workerThread.executeTask(fileTransferHandler, "uploadFiles", argumentsArray, false);
		}

		return locationNameLocationDetailsTable;

	}

    /**
     * Second half of the upload. If the worker's task failed, its result text becomes the failure
     * message. Otherwise the result is read as receipts per store location and committed together
     * with the stored ticket table.
     */
    protected DSCCommandResult uploadFilesToServer(ParsedXML serverResponse, boolean closeDialog) throws MCADException {

		if(!workerThread.isTaskSuccessful())
		{
			String msgToUser = clientContext.getString("mcadIntegration.Applet.Message.FileUploadFailedErrorMessageIs")+":"+workerThread.taskResult().toString();
			return handleFailedCheckinResponse(msgToUser);
		}
		Hashtable locationNameReceiptInfoTable =(Hashtable)workerThread.taskResult();
		DSCCommandResult result= commiteFCSCheckinRequest(serverResponse,
		locationNameReceiptInfoTable, locationNameLocationDetailsTable,
		closeDialog);

		return result;

	}
	
    /**
     * Groups the server's file list by store location. Each value is a two-element Vector: the
     * detail vectors of that location's files, then the receipts returned for that location.
     */
    private Hashtable getLocationNameObjectDetailsReceiptTable(ParsedXML serverResponse, Hashtable fcsURLTicketInfoTable, Hashtable locationNameReceiptInfoTable) throws MCADException{
		ParsedXML fileListNode = (ParsedXML)serverResponse.getChildByName("filelist") ;
		Vector fileNameWithPathsList = new Vector();
		Hashtable componentsTable = getComponentFilesTable(fileListNode, fileNameWithPathsList) ;
		Hashtable locationNameObjectDetailsReceiptTable = new Hashtable();

		Enumeration locationElements = fcsURLTicketInfoTable.keys();
		while (locationElements.hasMoreElements())
		{
			Vector locationNameObjectDetailsReceiptInfo = new Vector(2);
			String storeLocationName = (String)locationElements.nextElement();
			Hashtable locationTicketFilesTable = (Hashtable)fcsURLTicketInfoTable.get(storeLocationName);
			Vector objectList = new Vector();
			Vector locationFilesList = (Vector)locationTicketFilesTable.get("locationFilesList");
			for(int i=0; i<locationFilesList.size(); i++)
			{
				String fileNameWithPath = (String)locationFilesList.get(i); //getting filename with complete path
				// A file is added when its detail vector contains its own path, which element 5 of
				// each vector built by `getComponentFilesTable` holds.
				Vector objectDetailList = (Vector)componentsTable.get(fileNameWithPath);
				if(objectDetailList.contains(fileNameWithPath))
				{
					objectList.addElement(objectDetailList) ;
				}
			}
			Vector receiptsList = (Vector)locationNameReceiptInfoTable.get(storeLocationName);
			locationNameObjectDetailsReceiptInfo.addElement(objectList);
			locationNameObjectDetailsReceiptInfo.addElement(receiptsList);

			locationNameObjectDetailsReceiptTable.put(storeLocationName, locationNameObjectDetailsReceiptInfo);
		}
		return locationNameObjectDetailsReceiptTable;
	}

    /**
     * Sends the commit, then on success shows the details popup and builds the success response.
     * Server exceptions only produce the failure response; other exceptions also send an abort to
     * the server.
     */
    private DSCCommandResult commiteFCSCheckinRequest(ParsedXML serverResponse, Hashtable locationNameReceiptInfoTable, Hashtable locationNameLocationDetailsTable, boolean closeDialog) throws MCADException
    {
    	 DSCCommandResult result = null;
    	  MCADLocalConfigObject localConfigObject = clientContext.getLCO();
	      clientContext.getGCO(integrationName);
          String useZipInFileOperations = "false";
          if(localConfigObject.isUseZipInFileOperationsFlagOn(integrationName)){
          	useZipInFileOperations = "true";
          }
		 
		  clientContext.logDebugMessage("[CheckinCommandHdlr.checkinFinal] ServerResponse uploadFilesToServer:" + serverResponse ) ;
		  try
		  {
		  sendCommiteFCSCheckinRequest(serverResponse, locationNameReceiptInfoTable,locationNameLocationDetailsTable); 
		  }
		  catch (DSCClientServerException appletServerException)
           {
               String msg = "[CheckinCommandHdlr.uploadFilesToServer] File upload failed .." + appletServerException.getMessage() ;
               appletServerException.printStackTrace();
               clientContext.logErrorMessage( msg );
               clientContext.printStackTrace( appletServerException ) ;

               String msgToUser = clientContext.getString( "mcadIntegration.Applet.Message.FileUploadFailedErrorMessageIs" )+appletServerException.getMessage();
               result = handleFailedCheckinResponse(msgToUser);

               return result ;
           }
		catch (Exception exception)
		{
			String msg = "[CheckinCommandHdlr.uploadFilesToServer] File upload failed .." + exception.getMessage() ;
			exception.printStackTrace();
			clientContext.logErrorMessage( msg );
			clientContext.printStackTrace( exception ) ;
			sendErrorMessageToServer(msg);//Send Error message to server
			String msgToUser = clientContext.getString( "mcadIntegration.Applet.Message.FileUploadFailedErrorMessageIs" )+exception.getMessage();
			result = handleFailedCheckinResponse(msgToUser);

			return result ;
		}
		//Post Processing
		showObjectDetailsPage(serverResponse);					
		result = handleSuccessCheckinResponse(closeDialog, false) ;
		clientContext.logPerformanceCheckPoint("CHECKIN_END");
		  return result;
	}
    /**
     * Sends commitCheckinCommand with a placeholder body. The transactionlevel parameter is added
     * only when the second packet's attribute is "false" (case ignored); a missing attribute
     * counts as "true".
     */
    private String sendCommitCheckinRequest() throws DSCClientException
    {
        String rawResponseString = "";
        clientContext.logDebugMessage( "[CheckinCommandHdlr.sendCommitCheckinRequest] commit checkin request sent" );
        String transactionLevel = "true";
        transactionLevel = secondCommand.getCommandContent().getAttribute("transactionlevel");
        if (transactionLevel == null)
        {
        	transactionLevel = "true";
        }
        Hashtable parametersTable = new Hashtable();
        parametersTable.put("Command", "commitCheckinCommand");
        parametersTable.put("IntegrationName", integrationName);
        if (transactionLevel.equalsIgnoreCase("false"))
        {
        	parametersTable.put("transactionlevel", transactionLevel);        	
        }

        rawResponseString = (String) appletServletCommunicator.uploadObjectToServer( null, "Some thing", parametersTable );

        return rawResponseString ;
    }

    /**
     * Builds the table of file details and receipts per location and posts it as commitEFCSCheckin
     * through a new communicator instance. Exceptions go to `DSCClientException.createException`,
     * and the raw server reply is returned.
     */
    private String sendCommiteFCSCheckinRequest(ParsedXML serverResponse, Hashtable locationNameReceiptInfoTable, Hashtable fcsURLTicketInfoTable) throws MCADException
    {
    	String rawResponse = "";
    	clientContext.logDebugMessage( "[CheckinCommandHdlr.sendCommiteFCSCheckinRequest] Committing eFCS checkin when using eMatrix Checkin servlet.. " );
		Hashtable locationNameObjectDetailsReceiptData = getLocationNameObjectDetailsReceiptTable(serverResponse, fcsURLTicketInfoTable, locationNameReceiptInfoTable); 		 

	      try
	      {
	    	  Hashtable requestParametersTable = new Hashtable() ;
	            requestParametersTable.put("Command", "commitEFCSCheckin");
	            requestParametersTable.put("IntegrationName", integrationName);

	            //Service commitRequest to server
	            DSCClientServerCommunicator appletServletCommunicator = new DSCClientServerCommunicator(clientContext);
	            rawResponse = (String)appletServletCommunicator.uploadObjectToServer(null,locationNameObjectDetailsReceiptData,requestParametersTable);
	      }catch (Exception exception)
	      {
	              DSCClientException.createException(exception.getMessage(),exception);
	      }
	        clientContext.logDebugMessage( "[CheckinCommandHdlr.sendCommiteFCSCheckinRequest] Committing eFCS checkin ending: Response from server:" + rawResponse );
    	return rawResponse;
    }

    /**
     * If the function is called by MCADBackgroundCheckinThread then the mainthread
     * variable will be false, otherwise true. The success log of a background checkin
     * is written only when called by MCADBackgroundCheckinThread.
     */
    protected DSCCommandResult handleSuccessCheckinResponse(boolean closeDialog, boolean isMainThread) throws DSCClientException
    {
        // Closing ends the session: status 3, dialog closed, page cleared, check-in flag off.
        // Otherwise status 2 keeps it open, as for the immediate reply of a background check-in
        // without deletion.
        if(closeDialog) {
            status = 3 ;

            String[] args = new String[1];
            args[0] = "";
            uiManager.callJavaScriptMethod("closeModalDialog", args);
            cleanCheckinPageData() ;
            clientContext.getUIController().setCheckinActive(false);
        }
        else
            status = 2 ;

        clientContext.logDebugMessage("[CheckinCommandHdlr.handleSuccessCheckinResponse]Creating response packet ...") ;
        
        ParseNode responseNode = new ParseNode( 1 ) ;
        responseNode.setName( "response" ) ;
        ParseNode commandNode = (ParseNode)secondCommand.getCommandContent();
        // deletefiles and backgroundcheckin are overwritten with the values the handler actually
        // acted on, not the raw option strings.
        Hashtable responseCommandAttributes = (Hashtable)commandAttributes.clone();
        responseCommandAttributes.put( "result", "success" ) ;
        if(deleteOnCheckinFlag)
           responseCommandAttributes.put( "deletefiles", "true" ) ;
        else
           responseCommandAttributes.put( "deletefiles", "false" ) ;
        if (isBackgroundCheckinEnabled)
        {
        	responseCommandAttributes.put( "backgroundcheckin", "true" ) ;
        }
        else
        {
        	responseCommandAttributes.put( "backgroundcheckin", "false" ) ;
        }
        responseNode.setAttributes( responseCommandAttributes ) ;

        ParseNode infoNode = new ParseNode( 1 ) ;
        infoNode.setName( "info" ) ;
        responseNode.addNode( infoNode ) ;

        ParseNode reasonNode = new ParseNode( 1 ) ;
        reasonNode.setName( "reason" ) ;
        infoNode.addNode( reasonNode ) ;
        if (isBackgroundCheckinEnabled)
        {
        	reasonNode.setContent( clientContext.getString( "mcadIntegration.Applet.Message.BackGroundCheckInIsInProgress" ) ) ;
        }
        else
        {
        	reasonNode.setContent( clientContext.getString( "mcadIntegration.Applet.Message.CheckinSuccessful" ) ) ;
        }
        // The second packet's cadobjectlist is echoed inside info after the reason node.
        ParsedXML cadObjectListNode = (ParsedXML)secondCommand.getCommandContent().getChildByName("cadobjectlist");
        infoNode.addNode( cadObjectListNode ) ;

        String xmlResult = responseNode.getXmlString() ;
        clientContext.logDebugMessage("[CheckinCommandHdlr.handleSuccessCheckinResponse]Response created for second command(response):" + xmlResult ) ;

        DSCCommandResult res = new DSCCommandResult( 1, xmlResult, false ) ;

        //Logging for successful background checkin. isMainThread is used
        //to differentiate whether the method was called by main thread (which transfers files locally)
        //or background thread (which transfers files remotely, i.e. to server)
        if (performingBGCheckin && !isMainThread)
        {
        	// The success log and directory removal run only on the background thread's call,
        	// where `performingBGCheckin` is set and `isMainThread` is false.
        	String message = clientContext.getString( "mcadIntegration.Applet.Message.BGCheckinSuccess" );
        	writeBGCheckinSuccessLog(message);
            removeBGCheckinDirectory();
        }
        return res;
    }

    /**
     * Asks the CAD side for the bgcpreprocess step with code 3. It always marks background
     * check-in, echoes the second packet's cadobjectlist, and sets status 2 so the next packet is
     * awaited.
     */
    private DSCCommandResult handleBGCPreProcessCheckinResponse() throws DSCClientException
    {
        status = 2 ;

        clientContext.logDebugMessage("[CheckinCommandHdlr.handleBGCPreProcessCheckinResponse]Creating reponse packet ...") ;

        ParseNode responseNode = new ParseNode( 1 ) ;
        responseNode.setName( "response" ) ;
        ParseNode commandNode = (ParseNode)secondCommand.getCommandContent();
        Hashtable responseCommandAttributes = (Hashtable)commandAttributes.clone();
        responseCommandAttributes.put( "result", "bgcpreprocess" ) ;
        if(deleteOnCheckinFlag)
        	responseCommandAttributes.put( "deletefiles", "true" ) ;
        else
        	responseCommandAttributes.put( "deletefiles", "false" ) ;
    	responseCommandAttributes.put( "backgroundcheckin", "true" ) ;
        responseNode.setAttributes( responseCommandAttributes ) ;

        ParseNode infoNode = new ParseNode( 1 ) ;
        infoNode.setName( "info" ) ;
        ParseNode reasonNode = new ParseNode( 1 ) ;
        reasonNode.setName( "reason" ) ;
        reasonNode.setContent( clientContext.getString( "mcadIntegration.Applet.Message.BackGroundCheckInPreProcess" ) ) ;
        infoNode.addNode( reasonNode ) ;

        ParsedXML cadObjectListNode = (ParsedXML)secondCommand.getCommandContent().getChildByName("cadobjectlist");
        infoNode.addNode( cadObjectListNode ) ;
        responseNode.addNode( infoNode ) ;

        String xmlResult = responseNode.getXmlString() ;
        clientContext.logDebugMessage("[CheckinCommandHdlr.handleBGCPreProcessCheckinResponse]Response created for second command(response):" + xmlResult ) ;
        DSCCommandResult res = new DSCCommandResult( 3, xmlResult, false ) ;
        return res ;
    }
    
    /**
     * Reply used when user exits are on: a request with code 3 whose attributes come from the
     * second packet's content rather than `commandAttributes`, and whose info holds the server
     * reply's cadobjectlist.
     */
    private DSCCommandResult handleSuccessCheckinObjectCreationResponse(ParsedXML serverResponse) throws DSCClientException
    {
        status = 2 ;
        clientContext.logDebugMessage("[CheckinCommandHdlr.handleSuccessCheckinObjectCreationResponse] ServerResponse : " + serverResponse.getXmlString() ) ;
        clientContext.logDebugMessage("[CheckinCommandHdlr.handleSuccessCheckinObjectCreationResponse]Creating reponse packet ...") ;

        ParseNode responseNode = new ParseNode( 1 ) ;
        responseNode.setName( "response" ) ;
        ParseNode commandNode = (ParseNode)secondCommand.getCommandContent();
        Hashtable commandAttributes = commandNode.getAttributes();
        commandAttributes.put( "result", "request" ) ;
        if(deleteOnCheckinFlag)
           commandAttributes.put( "deletefiles", "true" ) ;
        else
           commandAttributes.put( "deletefiles", "false" ) ;
        responseNode.setAttributes( commandAttributes ) ;

        ParsedXML cadObjectListNode = (ParsedXML)serverResponse.getChildByName("cadobjectlist");
        ParseNode infoNode = new ParseNode( 1 ) ;
        infoNode.setName( "info" ) ;
        infoNode.addNode( cadObjectListNode ) ;
        responseNode.addNode( infoNode ) ;

        String xmlResult = responseNode.getXmlString() ;
        clientContext.logDebugMessage("[CheckinCommandHdlr.handleSuccessCheckinObjectCreationResponse]Response created for second command(response):" + xmlResult ) ;
        DSCCommandResult result = new DSCCommandResult( 3, xmlResult, false ) ;
        return result ;
    }

    /**
     * Ends the session with a failure (code 2), closing the dialog and clearing the page. In a
     * background run, it also writes the failure log, copies the saved files back when deletion
     * was requested, and removes the copy directory.
     */
    private DSCCommandResult handleFailedCheckinResponse(String msg) throws DSCClientException
    {
        clientContext.logDebugMessage("[CheckinCommandHdlr.handleFailedCheckinResponse] .......") ;

        status = 3 ;
        
        String[] args = new String[1];
        args[0] = "";
        uiManager.callJavaScriptMethod("closeModalDialog", args);

        cleanCheckinPageData() ;
        clientContext.getUIController().setCheckinActive(false);
        ParseNode responseNode = new ParseNode( 1 ) ;
        responseNode.setName( "response" ) ;
        ParseNode commandNode = (ParseNode)secondCommand.getCommandContent() ;
        Hashtable commandAttributes = commandNode.getAttributes() ;
        commandAttributes.put( "result", "failure" ) ;
        responseNode.setAttributes( commandAttributes ) ;

        ParseNode infoNode = new ParseNode( 1 ) ;
        infoNode.setName( "info" ) ;
        ParseNode reasonNode = new ParseNode( 1 ) ;
        reasonNode.setName( "reason" ) ;
        reasonNode.setContent( msg ) ;
        infoNode.addNode( reasonNode ) ;
        responseNode.addNode( infoNode ) ;

        String xmlResult = responseNode.getXmlString() ;
        DSCCommandResult result = new DSCCommandResult( 2, xmlResult, false ) ;
        if (performingBGCheckin)
        {
        	writeBGCheckinFailureLog(msg, "");//this failure msg is not from server. This is client msg
            if(deleteOnCheckinFlag)
            {
            	// The copies are restored before the directory holding them is removed.
            	copyFilesFromBGCheckinDir();
            }
            removeBGCheckinDirectory();
        }        
        return result ;
    }
    
    /**
     * Failure reply (code 2) for a page that could not be built. It uses the first packet's
     * attributes because no selection or second packet exists yet.
     */
    private DSCCommandResult handleFailedCheckinPageCreationResponse(String msg) throws DSCClientException
    {
        clientContext.logDebugMessage("[CheckinCommandHdlr.handleFailedCheckinPageCreationResponse] .......") ;

        status = 3 ;
        ParseNode responseNode = new ParseNode( 1 ) ;
        responseNode.setName( "response" ) ;
        ParseNode commandNode = (ParseNode)firstCommand.getCommandContent() ;
        Hashtable commandAttributes = commandNode.getAttributes() ;
        commandAttributes.put( "result", "failure" ) ;
        responseNode.setAttributes( commandAttributes ) ;

        ParseNode infoNode = new ParseNode( 1 ) ;
        infoNode.setName( "info" ) ;
        ParseNode reasonNode = new ParseNode( 1 ) ;
        reasonNode.setName( "reason" ) ;
        reasonNode.setContent( msg ) ;
        infoNode.addNode( reasonNode ) ;
        responseNode.addNode( infoNode ) ;

        String xmlResult = responseNode.getXmlString() ;
        DSCCommandResult result = new DSCCommandResult( 2, xmlResult, false ) ;
        return result ;
    }

    /**
     * Returns the componentFilesMap
     * The key in the map is the filename including path. Value is a Vector with:
     * mxFileName, busId, storeName, "", format, fileNameWithPath, unique identifier
     */

    private Hashtable getComponentFilesTable( ParsedXML filesList, Vector fileNameWithPathsList) throws MCADException
    {
    	// Each file node needs filename, busid, format, store and mxfilename children with
    	// content. The path key may be rewritten to a shared directory or a background copy before
    	// the seven-element vector is stored and the path appended to `fileNameWithPathsList`.
    	Hashtable componentsTable = new Hashtable();
        Enumeration fileNodesElements = filesList.elements() ;
        while ( fileNodesElements.hasMoreElements())
        {
            ParseNode fileNode  = (ParseNode)fileNodesElements.nextElement() ;
            ParseNode fileNameNode  = (ParseNode)fileNode.getChildByName("filename");
            ParseNode fileNodeValue = (ParseNode)fileNameNode.getFirstChild();
            ParseNode busIDNode  = (ParseNode)fileNode.getChildByName("busid");
            ParseNode busIDNodeValue = (ParseNode)busIDNode.getFirstChild();
            ParseNode formatNode = (ParseNode)fileNode.getChildByName("format");
            ParseNode formatNodeValue = (ParseNode)formatNode.getFirstChild();
            ParseNode storeNode = (ParseNode)fileNode.getChildByName("store");
            ParseNode storeNodeValue = (ParseNode)storeNode.getFirstChild();
            ParseNode mxFileNode = (ParseNode)fileNode.getChildByName("mxfilename");
            ParseNode mxFileNodeValue = (ParseNode)mxFileNode.getFirstChild();

            String fileNameWithPath = fileNodeValue.getContent();
            clientContext.logDebugMessage("[CheckinCommandHdlr.getComponentFilesTable]fileNameWithPath  is :" + fileNameWithPath);

            //If shared files are transferred from shared dir, map it with its actual path.
            String uniqueFileIdentifier = "";
            // Example: with `sharedFilePaths` holding "a.prt" -> "D:\shared", the path
            // "C:\work\a.prt" becomes "D:\shared\a.prt". Paths whose last backslash lies past
            // index 0 take the backslash branch; the others split at the last forward slash and
            // are rejoined with File.separator.
            if (sharedFilePaths != null && sharedFilePaths.size() != 0)
            {
            	String sharedDirPath = null;
            	String fileNameOnly = null;
            	int last_slash = 0;
            	//In case of windows, forward or backward slash can occur
                if (fileNameWithPath.lastIndexOf("\\") > 0)
                {
                	last_slash = fileNameWithPath.lastIndexOf("\\");
                	if (last_slash > 0)
                		fileNameOnly = fileNameWithPath.substring(last_slash + 1,fileNameWithPath.length());
                	if (fileNameOnly!=null && sharedFilePaths.containsKey(fileNameOnly)) {
                		sharedDirPath = (String)sharedFilePaths.get(fileNameOnly);
                		if (sharedDirPath != null) {
                			fileNameWithPath = sharedDirPath + "\\" + fileNameOnly;
                		}
                	}
                }
                else
                {
                	last_slash = fileNameWithPath.lastIndexOf("/");
                	if (last_slash > 0)
                		fileNameOnly = fileNameWithPath.substring(last_slash + 1,fileNameWithPath.length());
                	if (fileNameOnly!=null && sharedFilePaths.containsKey(fileNameOnly)) {
                		sharedDirPath = (String)sharedFilePaths.get(fileNameOnly);
                		if (sharedDirPath != null) {
                			fileNameWithPath = sharedDirPath + File.separator + fileNameOnly;
                		}
                	}
                }
            } 
            //map the fileNameWithPath to the background checkin directory
            else  if(isBackgroundCheckinEnabled)  
            {
            	// The background copy is used only when no shared paths are set, and only when a
            	// non-empty mapping exists for the path.
            	String bgCheckinFileNameWithPath = (String)bgCheckinFilePathsMapping.get(fileNameWithPath);
            	if (bgCheckinFileNameWithPath!=null && !bgCheckinFileNameWithPath.equals("")) {
	    		  fileNameWithPath = bgCheckinFileNameWithPath;
	    	      }
            }
            
            // Identifiers are looked up by the final path. Only files copied into an ief
            // subdirectory, or paths recorded by `getFileNameWithPathObjectDetails`, get a
            // non-empty value.
            uniqueFileIdentifier = (String)fileNameWithPathUniqueIdentifierMapping.get(fileNameWithPath);
            if (uniqueFileIdentifier == null)
            {
            	uniqueFileIdentifier = "";
            }
            
            // Element order is mxFileName, busId, storeName, an empty slot, format, path,
            // identifier; `getLocationNameObjectDetailsReceiptTable` relies on the path being
            // inside.
            Vector matrixInfo = new Vector(7);
            String busId = busIDNodeValue.getContent() ;
            String format = formatNodeValue.getContent() ;
            String storeName = storeNodeValue.getContent() ;
            String mxFileName  = mxFileNodeValue.getContent();
            matrixInfo.addElement(mxFileName);
            matrixInfo.addElement(busId);
            matrixInfo.addElement(storeName);
            matrixInfo.addElement("");
            matrixInfo.addElement(format);
            matrixInfo.addElement(fileNameWithPath);
            matrixInfo.addElement(uniqueFileIdentifier);
            componentsTable.put(fileNameWithPath, matrixInfo);
            fileNameWithPathsList.addElement(fileNameWithPath);
        }
        return componentsTable;
    }

    /**
     * Posts handleAbortCommand with TransactionStatus Abort and the message. Any exception's
     * message is returned in place of the server reply, so callers never see an exception from it.
     */
    private String sendErrorMessageToServer(String errorMessage)
    {
    	String serverErrorMessage = "";
    	Hashtable abortReqParametersTable = new Hashtable();
    	abortReqParametersTable.put("Command", "handleAbortCommand") ;
    	abortReqParametersTable.put("IntegrationName", integrationName) ;
    	abortReqParametersTable.put("TransactionStatus", "Abort");
    	abortReqParametersTable.put("ErrorMessage",errorMessage);

        try
        {
        	serverErrorMessage = (String)appletServletCommunicator.uploadObjectToServer(null,"Some thing",abortReqParametersTable);
        }
        catch( Exception exception )
        {
            serverErrorMessage = exception.getMessage();
        }
        return serverErrorMessage;
    }

    /**
     * Cancelled response (code 2) built from the first packet's attributes, after setting status
     * 3, clearing the check-in flag and dropping the page.
     */
    private DSCCommandResult handleCancelledCheckinResponse() throws DSCClientException
    {
    	String cencelledMessage = clientContext.getString( "mcadIntegration.Applet.Message.UserCancelledTheCheckin" );
        status = 3 ;
        clientContext.getUIController().setCheckinActive(false);
        clientContext.logDebugMessage("[CheckinCommandHdlr.handleCancelledCheckinResponse] User cancelled the checkin. ..") ;

        cleanCheckinPageData() ;

        ParseNode responseNode = new ParseNode( 1 ) ;
        responseNode.setName( "response" ) ;
        ParseNode commandNode = (ParseNode)firstCommand.getCommandContent() ;
        Hashtable commandAttributes = commandNode.getAttributes() ;
        commandAttributes.put( "result", "failure" ) ;
        responseNode.setAttributes( commandAttributes ) ;

        ParseNode infoNode = new ParseNode( 1 ) ;
        infoNode.setName( "info" ) ;
        ParseNode reasonNode = new ParseNode( 1 ) ;
        reasonNode.setName( "reason" ) ;
        reasonNode.setContent( cencelledMessage ) ;
        infoNode.addNode( reasonNode ) ;
        responseNode.addNode( infoNode ) ;

        String xmlResult = responseNode.getXmlString() ;
        clientContext.logDebugMessage("[CheckinCommandHdlr.handleCancelledCheckinResponse]Checkin cancelled. The response to it is :" + xmlResult ) ;

        DSCCommandResult res = new DSCCommandResult( 2, xmlResult, false ) ;
        return res ;
    }

    /**
     * Serializes a file element whose filename and filebusid children hold the two values as
     * content.
     */
    private String getFileDetailsXML( String fileName, String fileBusID )
    {
        String fileDetailsXML = "" ;
        ParseNode fileNode = new ParseNode( 1 ) ;
        fileNode.setName( "file" ) ;
        ParseNode fileNameNode  = new ParseNode( 1 ) ;
        fileNameNode.setName( "filename" ) ;
        ParseNode fileNameValueNode = new ParseNode( 4 ) ;
        fileNameValueNode.setContent( fileName ) ;
        fileNameNode.addNode( fileNameValueNode ) ;
        ParseNode fileBusIDNode  = new ParseNode( 1 ) ;
        fileBusIDNode.setName( "filebusid" ) ;
        ParseNode fileBusIDValueNode = new ParseNode( 4 ) ;
        fileBusIDValueNode.setContent( fileBusID ) ;
        fileBusIDNode.addNode( fileBusIDValueNode ) ;
        fileNode.addNode( fileNameNode ) ;
        fileNode.addNode( fileBusIDNode ) ;
        fileDetailsXML = fileNode.getXmlString() ;
        return fileDetailsXML ;
    }

    /**
     * Opens the details popup only when the local config enables it and the server reply's busid
     * is non-empty. The name and default application are passed along with the id.
     */
    private void showObjectDetailsPage(ParsedXML serverResponse)
    {
        String objectID  = serverResponse.getAttribute( "busid") ;
    	String objectName  = serverResponse.getAttribute( "busname") ;
    	String defaultApplication = clientContext.getMCADProperty("mcadIntegration.Server.DefaultApplication");
        MCADLocalConfigObject localConfigObject = clientContext.getLCO();
    	if(localConfigObject.isShowDetailsPopUpOnCheckinEnabled(integrationName)
    			&& objectID != null
    			&& !objectID.equals(""))
    	{
    		String[] objectDetailsPageArguments = new String[3];
    		objectDetailsPageArguments[0] = objectID;
    		objectDetailsPageArguments[1] = objectName;
    		objectDetailsPageArguments[2] = defaultApplication;
    		uiManager.callJavaScriptMethod("showCheckinObjectDetailsPopup", objectDetailsPageArguments);
    	}
    }
    /**
     * Drops the page reference and removes the UI object, so later page callbacks cannot use this
     * page.
     */
    private void cleanCheckinPageData()
    {
    	checkinPageObject = null ;
        clientContext.getUIController().removeUIObject();
        System.gc() ;
    }
    /**
     * Flags only the server channel; the file-transfer handler is left as it is.
     */
    public void cancelPageCreation()
   	 {
   	        if(appletServletCommunicator != null) appletServletCommunicator.setOperationCancelled() ;
   	 }

    //Methods used in BackgroundCheckin -Start
    
    /** 
     * This function is used to set the background checkin flag
     * @param value - background checkin flag
     */

    public void setBGCheckin(boolean value)
    {
        // Turns on the background-only work in the success and failure handlers: logs, restoring
        // copies and removing the copy directory.
        performingBGCheckin = value;
    }
    
	/** 
     * This function is used to set the background checkin date, its string
     * and path of the directory in which the current background checkin action's files
     * are stored
     */
    public void setBGCheckinDateTimeStamp ()
    {
    	// The base directory is created if it is missing; `mkdir` creates only that last level.
    	bgCheckinBaseDirFile = new File(checkinHelper.getBGCheckinDirectory());
    	//Create the base bg checkin directory if not present already
		if (!bgCheckinBaseDirFile.exists()) {
			bgCheckinBaseDirFile.mkdir();
		}
    	Calendar calendar = Calendar.getInstance();
        String timePattern = "yyyyMMdd_HHmmss";
        SimpleDateFormat formatter =(SimpleDateFormat)DateFormat
                .getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        // Both strings come from the same Calendar instant. The long localized form goes into the
        // log and the pattern form names files and the directory.
        bgCheckinDate = formatter.format(calendar.getTime());
        formatter.applyPattern(timePattern);
        bgCheckinDateTimeStamp = formatter.format(calendar.getTime());
        bgCheckinDateTimeStampDirString = new StringBuffer()
        					.append(BGCHECKIN_DIR_PREFIX).append(bgCheckinDateTimeStamp
						).toString();

		// The time-stamped directory sits inside the base directory, next to the log files.
		bgCheckinDateTimeStampDirFile = new File(bgCheckinBaseDirFile, bgCheckinDateTimeStampDirString);
		bgCheckinDateTimeStampDirFile.mkdir();
		 
    }
    
    public void removeBGCheckinDirectory()
    {
    	// Relies on `setBGCheckinDateTimeStamp` having set the directory field.
    	MCADUtil.removeDirectory(bgCheckinDateTimeStampDirFile.getAbsolutePath());
    }
    
    /**
     * Writes BackgroundCheckinFailureLog_<integration>_<stamp>.htm into the base directory,
     * joining messageToShow and messageToLog as the message. It then brings the browser forward
     * and alerts messageToShow. Any exception is swallowed, so writing the log never interrupts
     * failure handling.
     */
    public void writeBGCheckinFailureLog (String messageToShow, String messageToLog)
	{
		try{
			String failureLogName = new StringBuffer().append("BackgroundCheckinFailureLog")
							.append("_").append(integrationName).append("_").append(bgCheckinDateTimeStamp)
							.append(".htm").toString();

			File failureLogFile = new File(bgCheckinBaseDirFile, failureLogName);
			FileWriter logfile = new FileWriter(failureLogFile.getAbsolutePath());
			String title = failureLogName;
			String status = clientContext.getString("mcadIntegration.Applet.Message.BGCheckinLogTable1StatusValueFailure");

			writeBGCheckinFileListToLog(logfile, title, status, new StringBuffer()
								.append(messageToShow).append(messageToLog).toString());

			logfile.close();
			//bring the browser to focus
			uiManager.callJavaScriptMethod("bringForward", new String[]{"true"});
			uiManager.callJavaScriptMethod("showAlert", new String[]{messageToShow, "true"});
		}catch(Exception e)
        {
        }
     }

	/**
	 * Brings the browser forward and shows a confirm dialog first.
	 * BackgroundCheckinSuccessLog_<integration>_<stamp>.htm is written only when the answer is
	 * "ok" (case ignored), and exceptions are swallowed.
	 */
	public void writeBGCheckinSuccessLog (String successMsg)
	{
		try{
			//bring the browser to focus
			String[] args1 = new String[1];
			args1[0] = "true" ;
			uiManager.callJavaScriptMethod("bringForward", args1);
			
			String[] args2 = new String[2];
			args2[0] = successMsg;
			args2[1] = "true" ;
			String confirm = uiManager.callJavaScriptMethod("showConfirm", args2);
			
			if (confirm.equalsIgnoreCase("ok"))
			{
				String successLogName = new StringBuffer().append("BackgroundCheckinSuccessLog")
										.append("_").append(integrationName).append("_")
										.append(bgCheckinDateTimeStamp).append(".htm").toString();

				File successLogFile = new File(bgCheckinBaseDirFile, successLogName);
				FileWriter logfile = new FileWriter(successLogFile.getAbsolutePath());
				String title = successLogName;
				String status = clientContext.getString("mcadIntegration.Applet.Message.BGCheckinLogTable1StatusValueSuccess");
				writeBGCheckinFileListToLog(logfile, title, status, successMsg);
				logfile.close();
			}
		}catch(Exception e)
        {
        }
    }

    /**
     * Writes an HTML page: a first table of options read from the second packet's attributes, then
     * the message, then one row per cadobject child of its cadobjectlist. IO errors are swallowed,
     * and the caller closes the writer.
     */
    public void writeBGCheckinFileListToLog(FileWriter logfile, String title, String status, String msg)
	{
		try{			
			ParsedXML finalPacket = (ParsedXML)secondCommand.getCommandContent() ;
			
			  //writing first table
            logfile.write("<html>\n");
            logfile.write("<head>\n");
            logfile.write(new StringBuffer().append("<title> ").append(title).append(" </title>\n").toString());
            logfile.write("</head>");
            logfile.write("<body>\n");
            String t1Status = clientContext.getString( "mcadIntegration.Applet.Message.BGCheckinLogTable1Status");
            String t1Date = clientContext.getString( "mcadIntegration.Applet.Message.BGCheckinLogTable1Date");
            String t1MxInteg = clientContext.getString( "mcadIntegration.Applet.Message.BGCheckinLogTable1MxIntegration");
            String t1Version = clientContext.getString( "mcadIntegration.Applet.Message.BGCheckinLogTable1Version");
            String t1CopyAttr = clientContext.getString( "mcadIntegration.Applet.Message.BGCheckinLogTable1CopyAttributes");
            String t1CreateVer = clientContext.getString( "mcadIntegration.Applet.Message.BGCheckinLogTable1CreateVersion");
            String t1DeleteFiles = clientContext.getString( "mcadIntegration.Applet.Message.BGCheckinLogTable1DeleteFiles");
            String t1CheckinComment = clientContext.getString( "mcadIntegration.Applet.Message.BGCheckinLogTable1CheckinComment");
            // write 1st table :
            logfile.write("<table border=\"1\">\n");
            logfile.write(new StringBuffer().append("<th colspan=\"2\">").append(bgCheckinDateTimeStamp).append("</th>\n").toString());
            logfile.write(new StringBuffer().append("<tr><td><b> ").append(t1Status).append(" </td></b><td><b><i>").append(status).append("</i></b></td><tr>\n").toString());
            logfile.write(new StringBuffer().append("<tr><td><b> ").append(t1Date).append(" </td></b><td>").append(bgCheckinDate).append("</td></tr>\n").toString());
            logfile.write(new StringBuffer().append("<tr><td><b> ").append(t1MxInteg).append("</td></b><td>").append(finalPacket.getAttribute("cse")).append("</td></tr>\n").toString());
            logfile.write(new StringBuffer().append("<tr><td><b> ").append(t1Version).append(" </td></b><td>").append(finalPacket.getAttribute("csever")).append("</td></tr>\n").toString());
            logfile.write(new StringBuffer().append("<tr><td><b> ").append(t1CopyAttr).append(" </td></b><td>").append(finalPacket.getAttribute("copyattribute")).append("</td></tr>\n").toString());
            logfile.write(new StringBuffer().append("<tr><td><b> ").append(t1CreateVer).append(" </td></b><td>").append(finalPacket.getAttribute("createversion")).append("</td></tr>\n").toString());
            logfile.write(new StringBuffer().append("<tr><td><b> ").append(t1DeleteFiles).append(" </td></b><td>").append(finalPacket.getAttribute("deletefiles")).append("</td></tr>\n").toString());
            //an empty checkin comment is shown as a non-breaking space
            String checkinComment = finalPacket.getAttribute("checkincomment");
            if ("".equals(checkinComment))
	    		{
            	checkinComment = "&nbsp;";
	    		}
            logfile.write(new StringBuffer().append("<tr><td><b> ").append(t1CheckinComment).append(" </td></b><td>").append(checkinComment).append("</td></tr>\n").toString());
            logfile.write("</table>");
			
			//writing second table
            String t2Name = clientContext.getString ( "mcadIntegration.Applet.Message.BGCheckinLogTable2Name");
            String t2Filename = clientContext.getString ( "mcadIntegration.Applet.Message.BGCheckinLogTable2Filename");
            String t2Status = clientContext.getString ( "mcadIntegration.Applet.Message.BGCheckinLogTable2Status");
            String t2TargetRev = clientContext.getString ( "mcadIntegration.Applet.Message.BGCheckinLogTable2TargetRevision");
            String t2DesignType = clientContext.getString ( "mcadIntegration.Applet.Message.BGCheckinLogTable2DesignType");
            String t2DesignPolicy = clientContext.getString ( "mcadIntegration.Applet.Message.BGCheckinLogTable2DesignPolicy");
            String t2CurrentVer = clientContext.getString ("mcadIntegration.Applet.Message.BGCheckinLogTable2CurrentVersion");
            // Write 2nd table
            logfile.write(new StringBuffer().append("<p>").append(msg).append("<p>").toString());
            logfile.write("<table border=\"1\">\n");
			//write table header
			logfile.write("<tr>\n");
			logfile.write(new StringBuffer().append("<th> ").append(t2Name).append(" </th>\n").toString());
			logfile.write(new StringBuffer().append("<th> ").append(t2Filename).append(" </th>\n").toString());
			logfile.write(new StringBuffer().append("<th> ").append(t2Status).append(" </th>\n").toString());
			logfile.write(new StringBuffer().append("<th> ").append(t2TargetRev).append(" </th>\n").toString());
			logfile.write(new StringBuffer().append("<th> ").append(t2DesignType).append(" </th>\n").toString());
			logfile.write(new StringBuffer().append("<th> ").append(t2DesignPolicy).append(" </th>\n").toString());
			logfile.write(new StringBuffer().append("<th> ").append(t2CurrentVer).append(" </th>\n").toString());
			logfile.write("</tr>\n");
			//end of writing table header
			ParsedXML cadobjectlistNode = (ParsedXML) finalPacket.getChildByName("cadobjectlist");
			if(cadobjectlistNode != null) {
				Enumeration childElements = cadobjectlistNode.elements();
				while(childElements.hasMoreElements())
				{
				    ParsedXML childNode = (ParsedXML)childElements.nextElement();
				    String nodeName = childNode.getName();
				    if(nodeName.equals("cadobject"))
				    {
				        //write table row
				        logfile.write("<tr>\n");
				        logfile.write(new StringBuffer().append("<td>").append(childNode.getAttribute("name")).append("</td>\n").toString());
				        // The file column joins dirname and filename through File, so it shows the
				        // platform separator.
				        File filename = new File(childNode.getAttribute("dirname"), childNode.getAttribute("filename"));
				        logfile.write(new StringBuffer().append("<td>").append(filename).append("</td>\n").toString());
				        logfile.write(new StringBuffer().append("<td>").append(childNode.getAttribute("status")).append("</td>\n").toString());
				        logfile.write(new StringBuffer().append("<td>").append(childNode.getAttribute("targetrev")).append("</td>\n").toString());
				        logfile.write(new StringBuffer().append("<td>").append(childNode.getAttribute("design")).append("</td>\n").toString());
				        logfile.write(new StringBuffer().append("<td>").append(childNode.getAttribute("designpolicy")).append("</td>\n").toString());
				        logfile.write(new StringBuffer().append("<td>").append(childNode.getAttribute("mxversion")).append("</td>\n").toString());
				        logfile.write("</tr>\n");
			        //end of writing table row
				    }
				}
			}

            logfile.write("</table>\n");
            logfile.write("</body>\n");
            logfile.write("</html>\n");

        }catch(IOException ioe)
        {
        }
    }

    /**
     * Maps each selected file's full path to its bare name. Example: mxdirname "C:\a|C:\b" and
     * filename "x.prt|y.asm" give "C:\a" + separator + "x.prt" -> "x.prt" and "C:\b" + separator +
     * "y.asm" -> "y.asm". StringTokenizer skips empty tokens, so "x.prt||y.asm" yields only two
     * names.
     */
    public Hashtable getFileNames(ParseNode filesList)
    {
    	Hashtable componentsTable = new Hashtable();
        Enumeration fileNodesElements = filesList.elements() ;
        while ( fileNodesElements.hasMoreElements())
        {
            ParseNode fileNode  = (ParseNode)fileNodesElements.nextElement() ;
            String selected = fileNode.getAttribute("selected");
            if (selected!=null && selected.equalsIgnoreCase("true"))
            {
            	//Get the mxdirname and the filename attributes.
	            String fullDirName = fileNode.getAttribute("mxdirname");
        		String fullFileName = fileNode.getAttribute("filename");
        		
        		//split fullDirName and fullFileName 
        		StringTokenizer dirSt = new StringTokenizer(fullDirName, "|");
        		StringTokenizer fileNameSt = new StringTokenizer(fullFileName, "|");
        		String dirName = null;
        		String fileName;

        		while(fileNameSt.hasMoreTokens()){
        			// When the directory tokens run out, the last directory is reused for the
        			// remaining names; "C:\a" with "x|y" puts both files under C:\a.
        			if (dirSt.hasMoreTokens()) {
        				dirName = dirSt.nextToken();        				
        			}
        			fileName = fileNameSt.nextToken();
        			
        			// A file token with no directory yet, or one that is blank after trimming, is
        			// skipped.
        			if (dirName == null || fileName == null ||
        					fileName.trim().equals("")) {
        				continue;
        			}
        			
        			//Form the absolute path by concatenating dirName and fileName
        			String fullName = dirName + File.separator + fileName;
        			componentsTable.put(fullName, fileName);
        		}
            }
        }
        return componentsTable;
    }

    /**
     * Copies each source path into the time-stamped directory and records source -> copy in
     * `bgCheckinFilePathsMapping`. Names are counted per bare file name. Example: /p/a.prt and
     * /q/a.prt put the first-enumerated one at <dir>/a.prt and the other at <dir>/ief1/a.prt, with
     * identifier "ief1". Which file counts as first follows Hashtable enumeration order.
     */
    public void copyFilesToBGCheckinDir(Hashtable componentsTable) throws DSCClientException
    {
		Enumeration filepaths = componentsTable.keys();
		try{
	        Hashtable fileNameDuplicateCountTable = new Hashtable();
			while (filepaths.hasMoreElements())
			{
				String srcFilePath = (String)filepaths.nextElement();
				File srcFile = new File(srcFilePath);
				String srcFileName = srcFile.getName();
				File destFile = null;
			    //Duplicate file name found
				if (fileNameDuplicateCountTable.get(srcFileName) != null)
				{
					// Each further file with the same name raises the count by one and gets its
					// own ief<count> subdirectory, so copies never overwrite each other.
					Integer currentCount = (Integer)fileNameDuplicateCountTable.get(srcFileName);
					int count = currentCount.intValue();
					count = count + 1;
					fileNameDuplicateCountTable.put(srcFileName, new Integer(count));
		            //In the appropriate path, a dir ief<unique number> is created and the file is stored in it
					String bgCheckinChildDir = new StringBuffer().append("ief").append(String.valueOf(count)).toString();
					File bgCheckinChildDirFile = new File(bgCheckinDateTimeStampDirFile, bgCheckinChildDir);
					if(!bgCheckinChildDirFile.exists()){
						bgCheckinChildDirFile.mkdir();
					}
					destFile = new File(bgCheckinChildDirFile.getAbsolutePath(), srcFileName);
					// Only duplicates get an identifier entry. The first copy of a name has none,
					// so lookups of it fall back to "" or "0".
					fileNameWithPathUniqueIdentifierMapping.put(destFile.getAbsolutePath(), bgCheckinChildDir); 
				}
				else //file name is unique
				{
					fileNameDuplicateCountTable.put(srcFileName, new Integer(0));
					destFile = new File(bgCheckinDateTimeStampDirFile.getAbsolutePath(), srcFileName);
				}
				bgCheckinFilePathsMapping.put(srcFilePath, destFile.getAbsolutePath());

				String destFilePath = destFile.getAbsolutePath();
				MCADUtil.copyFile(srcFilePath, destFilePath);
			}
		} catch(IOException e)
		{
			clientContext.logErrorMessage("[CheckinCommandHdlr.copyFilesToBGCheckinDir] Exception :"+ e.getMessage()); 
			clientContext.getUIController().setCheckinActive(false);
			// The check-in flag is cleared before the error is passed on, so the UI does not stay
			// marked as checking in.
			DSCClientException.createException(e.getMessage(), e);
		}
    }

    /**
     * Restores originals. Keys of `bgCheckinFilePathsMapping` are the original paths and values
     * are the copies, so each copy is written back over its original path; the local variable
     * names read the other way round.
     */
    public void copyFilesFromBGCheckinDir() throws DSCClientException
    {
    	Enumeration filepaths = bgCheckinFilePathsMapping.keys();
    	try
    	{
 	        while (filepaths.hasMoreElements())
	        {
	            String destFilePath = (String)filepaths.nextElement();
	            String srcFilePath = (String)bgCheckinFilePathsMapping.get(destFilePath);
	            MCADUtil.copyFile(srcFilePath, destFilePath);
	        }
    	} catch(IOException e)
    	{
			clientContext.logErrorMessage("[CheckinCommandHdlr.copyFilesFromBGCheckinDir] Exception :"+ e.getMessage()); 
			clientContext.getUIController().setCheckinActive(false);
			DSCClientException.createException(e.getMessage(), e);
    	}
    }
    
    /**
     * Success reply (code 1) to the bgcpreprocess packet, using that packet's attributes and the
     * in-progress message. Unlike other success replies, it carries no cadobjectlist.
     */
    private DSCCommandResult handleCheckinDeleteResponse() throws DSCClientException
    {
        status = 2 ;

        clientContext.logDebugMessage("[CheckinCommandHdlr.handleCheckinDeleteResponse]Creating reponse packet ...") ;

        ParseNode responseNode = new ParseNode( 1 ) ;
        responseNode.setName( "response" ) ;
        ParseNode commandNode = (ParseNode)thirdCommand.getCommandContent();
        Hashtable commandAttributes = commandNode.getAttributes();
        commandAttributes.put( "result", "success" ) ;
        responseNode.setAttributes( commandAttributes ) ;

        ParseNode infoNode = new ParseNode( 1 ) ;
        infoNode.setName( "info" ) ;
        responseNode.addNode( infoNode ) ;

        ParseNode reasonNode = new ParseNode( 1 ) ;
        reasonNode.setName( "reason" ) ;
        infoNode.addNode( reasonNode ) ;
        reasonNode.setContent( clientContext.getString( "mcadIntegration.Applet.Message.BackGroundCheckInIsInProgress" ) ) ;
        String xmlResult = responseNode.getXmlString() ;
        clientContext.logDebugMessage("[CheckinCommandHdlr.handleCheckinDeleteResponse]Response created for bgcpreprocess command(response):" + xmlResult ) ;
        DSCCommandResult res = new DSCCommandResult( 1, xmlResult, false ) ;
        return res ;
    }
    
    /**
     * Asks the server to lock the node described by args and interprets the "result" string.
     * Example: "true|x" gives "true"; "latestRevLockUnlock|msg" gives "msg"; "false|denied" gives
     * "denied". Only the first two update the page's lock data, and any exception returns an error
     * text.
     */
    public String lockObject(String args)
    {
    	String result = "";
    	try
        {
            Hashtable reqParametersTable = new Hashtable();
            reqParametersTable.put("Command",  "lockObject") ;
            reqParametersTable.put("IntegrationName", integrationName) ;
            reqParametersTable.put("NodeDetails",  args);
            
            Hashtable resultTable = (Hashtable)appletServletCommunicator.uploadObjectToServer(null,null, reqParametersTable);
            String returnValue = (String)resultTable.get("result");
            // Both success prefixes sync the page; the text after the first "|" is returned only
            // for the latest-revision case.
            if (returnValue.startsWith("true|") || returnValue.startsWith("latestRevLockUnlock|"))
            {
                checkinPageObject.synchronizeLockObjectData(args, resultTable);
               	result = "true";
               	if(returnValue.startsWith("latestRevLockUnlock"))
               		result = returnValue.substring(returnValue.indexOf("|")+ 1);
                
            }
            else
            {
                //exception message
                String msg = returnValue.substring(returnValue.indexOf("|")+ 1);
				result = msg;
            }

        }catch( Exception mue )
        {
            result = "[CheckinCommandHdlr.lockObject]... Failed while locking Object. Error :" + mue.getMessage() ;
            clientContext.logErrorMessage(result);
            clientContext.printStackTrace(mue) ;
        }
        return result;
    }
    
    /**
     * Constructs the Hashtable containing the following information
     * Key: fileName with path
     * Value: Vector containing the following details:
     * MxFileName, CADID, StoreName, DesignPolicyName, Unique Identifier, type
     * @param finalPacket
     * @return Hashtable
     * @throws DSCClientException
     */
    private Hashtable getFileNameWithPathObjectDetails(ParsedXML finalPacket) throws DSCClientException
    {
    	//maps fileName or mxFileName(ifalreadyexists) to the number of times the occurrence
    	Hashtable fileNameDuplicateCountTable = new Hashtable();
    	 
    	// Only cadobject children with selected="true" and non-empty mxdirname and filename are
    	// used. Results accumulate in the `fileNamewithPathCadIDMapping` field, which is returned,
    	// so entries from an earlier call remain.
    	ParsedXML cadObjectlistNode = (ParsedXML)finalPacket.getChildByName("cadobjectlist");
    	Enumeration cadObjectElements = cadObjectlistNode.getChildrenByName("cadobject");
    	while (cadObjectElements.hasMoreElements())
    	{
    		ParsedXML cadObjectNode = (ParsedXML) cadObjectElements.nextElement();
	        String type = cadObjectNode.getAttribute("type");
    		String isSelected = cadObjectNode.getAttribute("selected");
    		String mxDirName = cadObjectNode.getAttribute("mxdirname");
    		String fileName = cadObjectNode.getAttribute("filename");
    		String mxFileName = cadObjectNode.getAttribute("mxfilename");
    		String cadId = cadObjectNode.getAttribute("cadid");
    		String designPolicy = cadObjectNode.getAttribute("designpolicy");
    		String storeName = cadObjectNode.getAttribute("store");
    		if(mxDirName == null){
            	mxDirName = "";
	        }
    		if(fileName == null){
            	fileName = "";
	        }    		
    		if ("true".equals(isSelected) && !mxDirName.equals("") && !fileName.equals(""))
    		{
				//Handles file components with multiple | and , separated names
	    		if(fileName.indexOf('|')>-1){
	    			// Example: filename "a.prt|b.prt,c.prt" with a single mxdirname "D:\w" gives
	    			// groups "a.prt" and "b.prt,c.prt". The second group's tokens b.prt and c.prt
	    			// both resolve to D:\w, because the directory tokenizer yields D:\w once and
	    			// the group directory is then reused.
	    			Vector fileNamesList=MCADUtil.getVectorFromString(fileName,"|");
	    			Vector mxFileNamesList=MCADUtil.getVectorFromString(mxFileName,"|");
	    			Vector dirNamesList=MCADUtil.getVectorFromString(mxDirName,"|");

	    			String firstDirNameElement=(String)dirNamesList.firstElement();
	    			for(int i=0;i<fileNamesList.size();i++){
	    				String fileNamesElement=(String)fileNamesList.elementAt(i);
	    				String mxFileNamesElement=(String)mxFileNamesList.elementAt(i);
	    				String dirNamesElement=null;
	    				// A single directory serves every group; otherwise groups and directories
	    				// are paired by index.
	    				if(dirNamesList.size() == 1){//Only one folder path for comma separated file names 
	    					dirNamesElement=firstDirNameElement;
	    				}else{//same number of file and folder names
	    					dirNamesElement=(String)dirNamesList.elementAt(i);
	    				}
	    				StringTokenizer fileNameElements=new StringTokenizer(fileNamesElement,",");
	    				StringTokenizer mxFileNameElements=new StringTokenizer(mxFileNamesElement,",");
	    				StringTokenizer dirNameElements=new StringTokenizer(dirNamesElement,",");
	    				
	    				while(fileNameElements.hasMoreElements()){
	    					String fileNameElement=(String)fileNameElements.nextToken();
	    					String mxFileNameElement=(String)mxFileNameElements.nextToken();
	    					String dirNameElement=dirNamesElement;//if comma is not present same folder is for all
	    					if(dirNameElements.hasMoreElements()){
	    						dirNameElement=(String)dirNameElements.nextToken();
	    					}
	    		    		Vector fileDetails = new Vector(6);
	    		    		fileDetails.addElement(mxFileNameElement);
	    					fileDetails.addElement(cadId);
	    		    		fileDetails.addElement(storeName);
	    		    		fileDetails.addElement(designPolicy);
	    		    		String fileNameWithPathElement = dirNameElement + File.separatorChar + fileNameElement;
	    		    		// In background check-in, the path is replaced by its copy and the
	    		    		// identifier is read from the copy step, defaulting to "0".
	    		    		if (isBackgroundCheckinEnabled) {
		    		    		String bgCheckinFileNameWithPathElement  = (String)bgCheckinFilePathsMapping.get(fileNameWithPathElement);
		    		    		if (bgCheckinFileNameWithPathElement!=null && !bgCheckinFileNameWithPathElement.equals("")) {
		    		    			fileNameWithPathElement = bgCheckinFileNameWithPathElement;
		    		    		}
		    		    		String uniqueFileIdentifier = (String)fileNameWithPathUniqueIdentifierMapping.get(fileNameWithPathElement);
		    		    		if (uniqueFileIdentifier == null) {
		    		    			uniqueFileIdentifier = "0";
		    		    		}
		    		    		fileDetails.addElement(uniqueFileIdentifier);
	    		    		} 
	    		    		else 
	    		    		{
	    	    		        // Outside background check-in, the identifier comes from the
	    	    		        // duplicate count of the mx file name and is recorded against the
	    	    		        // path, where `getComponentFilesTable` later looks it up.
	    	    		        String uniqueFileIdentifier = getUniqueFileIdentifier(mxFileNameElement, fileNameDuplicateCountTable);
	    	    		        fileNameWithPathUniqueIdentifierMapping.put(fileNameWithPathElement, uniqueFileIdentifier);
	    	    		        fileDetails.addElement(uniqueFileIdentifier);
	    		    		}
	    		    		fileDetails.addElement(type);	    		    			
	    		    		fileNamewithPathCadIDMapping.put(fileNameWithPathElement, fileDetails);	    				

	    				}
	    			}
	    		}else if(fileName.indexOf(',')>-1){
	    			// Comma-only names are handled like one pipe group, but each name is paired
	    			// with its own directory by index, or with the single directory when only one
	    			// is given.
	    			Vector fileNamesList=MCADUtil.getVectorFromString(fileName,",");
	    			Vector mxFileNamesList=MCADUtil.getVectorFromString(mxFileName,",");
	    			Vector dirNamesList=MCADUtil.getVectorFromString(mxDirName,",");

	    			String firstDirNameElement=(String)dirNamesList.firstElement();
	    			for(int i=0;i<fileNamesList.size();i++){
	    				String fileNamesElement=(String)fileNamesList.elementAt(i);
	    				String mxFileNamesElement=(String)mxFileNamesList.elementAt(i);
	    				String dirNamesElement=null;
	    				if(dirNamesList.size() == 1){//Only one folder path for comma separated file names
	    					dirNamesElement=firstDirNameElement;
	    				}else{//same number of file and folder names
	    					dirNamesElement=(String)dirNamesList.elementAt(i);
	    				}	    				

		    		    Vector fileDetails = new Vector(6);
		    		    fileDetails.addElement(mxFileNamesElement);	    		   
		    		    fileDetails.addElement(cadId);
		    		    fileDetails.addElement(storeName);
		    		    fileDetails.addElement(designPolicy);
		    		    String fileNameWithPath = dirNamesElement + File.separatorChar + fileNamesElement;
		    		    if (isBackgroundCheckinEnabled) {
		    		    	String bgCheckinFileNameWithPath  = (String)bgCheckinFilePathsMapping.get(fileNameWithPath);
		    		    	if(bgCheckinFileNameWithPath!=null && !bgCheckinFileNameWithPath.equals(""))
		    		    	{
		    		    		fileNameWithPath = bgCheckinFileNameWithPath;
		    		    	}
		    		    	String uniqueFileIdentifier = (String)fileNameWithPathUniqueIdentifierMapping.get(fileNameWithPath);
		    		    	if (uniqueFileIdentifier == null) {
		    		    		uniqueFileIdentifier = "0";
		    		    	}
		    		    	fileDetails.addElement(uniqueFileIdentifier);
		    		    } else {
		    		    	String uniqueFileIdentifier = getUniqueFileIdentifier(mxFileNamesElement, fileNameDuplicateCountTable);
		    		 		fileNameWithPathUniqueIdentifierMapping.put(fileNameWithPath, uniqueFileIdentifier);
		    		 		fileDetails.addElement(uniqueFileIdentifier);
		    		    }
		    		    //type: FILE | FOLDER
		    		    fileDetails.addElement(type);
		    		    
		    		    fileNamewithPathCadIDMapping.put(fileNameWithPath, fileDetails);		    		
	    			}
	    		}else{
		    		//Getting Details from the CAD Object
		    		Vector fileDetails = new Vector(6);
		    		fileDetails.addElement(mxFileName);	    		   
		    		fileDetails.addElement(cadId);
		    		fileDetails.addElement(storeName);
		    		fileDetails.addElement(designPolicy);
		    		// A single-file object: the path is mxdirname, the platform separator and
		    		// filename, for example "D:\w" and "a.prt" give "D:\w\a.prt" on Windows.
		    		String fileNameWithPath = mxDirName + File.separatorChar + fileName;
		    		if (isBackgroundCheckinEnabled) {
		    			String bgCheckinFileNameWithPath  = (String)bgCheckinFilePathsMapping.get(fileNameWithPath);
		    			if(bgCheckinFileNameWithPath!=null && !bgCheckinFileNameWithPath.equals(""))
		    			{
		    				fileNameWithPath = bgCheckinFileNameWithPath;
		    			}
		    			String uniqueFileIdentifier = (String)fileNameWithPathUniqueIdentifierMapping.get(fileNameWithPath);
		    			if (uniqueFileIdentifier == null) {
		    				uniqueFileIdentifier = "0";
		    			}
		    			fileDetails.addElement(uniqueFileIdentifier);
		    		} 
		    		else 
		    		{
		    			String uniqueFileIdentifier = getUniqueFileIdentifier(mxFileName, fileNameDuplicateCountTable);
		    			fileNameWithPathUniqueIdentifierMapping.put(fileNameWithPath, uniqueFileIdentifier);
		    			fileDetails.addElement(uniqueFileIdentifier);
		    		}
		    		//type: FILE | FOLDER
		    		fileDetails.addElement(type);
		    		fileNamewithPathCadIDMapping.put(fileNameWithPath, fileDetails);
	    		}
    		}
    	}
    	return fileNamewithPathCadIDMapping;
    }

    /**
     * Computes the unique identifier for a file
     * @param mxFileName
     * @param fileNameDuplicateCountTable
     * @return
     */
    private String getUniqueFileIdentifier (String mxFileName, Hashtable fileNameDuplicateCountTable)
    {
    	// Counts occurrences of an mx file name within one packet. Example: three objects named
    	// "part.prt" get "0", "ief1" and "ief2" in turn, matching the ief<count> names used for
    	// background copies.
    	String uniqueFileIdentifier = "";
    	//First occurrence of the file name
    	if (fileNameDuplicateCountTable.get(mxFileName) == null)
    	{
    		fileNameDuplicateCountTable.put(mxFileName, new Integer(0));
    		uniqueFileIdentifier = "0";
    	}//Duplicate filename detected
    	else
    	{
    		Integer currentCount = (Integer)fileNameDuplicateCountTable.get(mxFileName);
    		int count = currentCount.intValue();
			count = count + 1;
			fileNameDuplicateCountTable.put(mxFileName, new Integer(count));
			uniqueFileIdentifier = new StringBuffer().append("ief").append(String.valueOf(count)).toString();
    	}
    	return uniqueFileIdentifier;
    }
}
