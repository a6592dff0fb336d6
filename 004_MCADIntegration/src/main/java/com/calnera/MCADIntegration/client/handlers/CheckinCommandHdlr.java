/*
 * Drives a checkin as a series of rounds between a CAD tool and the server. execute is called once
 * for each incoming command and chooses its branch from checkinOperationStatus, which page
 * callbacks and later stages advance. The first command fetches checkin page content from the
 * server and either shows the page or, in silent mode, tries an automatic quick checkin.
 * checkinSelected or expandNodes then builds the reply and moves the stage on, so the next command
 * is read either as expansion data or as the server's result for the checked files. checkinFinal
 * hands the file upload to a worker thread, posts the metadata packet and commits the eFCS
 * checkin, and handleSuccessCheckinResponse builds the reply. Background checkin first backs up
 * the selected files to a timestamped folder, passes secondCommand to an
 * MCADBackgroundCheckinThread, and writes HTML success or failure logs; failures at any stage
 * reset status and build a 'failure' response.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientServerException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFWorkerThread;
import com.calnera.MCADIntegration.client.MCADWorkerForThreadPool;
import com.calnera.MCADIntegration.client.helpers.CheckinHelper;
import com.calnera.MCADIntegration.client.helpers.IEFCADNotifyHelper;
import com.calnera.MCADIntegration.client.helpers.IEFEFCSClientHelper;
import com.calnera.MCADIntegration.client.helpers.MCADBackgroundCheckinThread;
import com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.client.util.DSCClientUtil;
import com.calnera.MCADIntegration.ui.IEFCheckinPage;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * This class handles all checkin commands 
 */
public class CheckinCommandHdlr extends CommandHdlr  implements IEFProgressBarListener
{
	protected DSCCommand firstCommand 										= null;		//this is the first command sent by the CAD tool
	protected DSCCommand secondCommand 										= null;		//this is the second command that contains the result for the page selection
	protected DSCCommand thirdCommand 										= null;		//this is the third command sent by the CAD tool in response to the bgcpreprocess request
	protected DSCCommand expandCommand 										= null;		//this is the command that contains expand node result from user
	protected IEFXmlNode serverResponse 									= null;		//this is the xml response received from the server
	protected Hashtable commandAttributes											= null;		//this is the attribute table of the command
	protected boolean isUseZipOn											= false;		//this flag is the useZip flag for this operation	
	protected boolean isUserExitsEnabled									= false;		//this holds whether pre trans user exit is enabled for this operation
	protected boolean isSilentCheckin										= false;		//implies whether checkin is being performed in silent mode or not
	protected boolean isQuickCheckin										= false;		//implies whether checkin is being performed in quick mode or not
	protected Hashtable sharedFilePaths 									= null;		//maps file name to shared file path for shared edge case
	protected DSCClientHashCodeUtil hashcodeUtil							= null;		//this is a handle to the hashcode util object for this operation
	private IEFCheckinPage checkinPageObject								= null;		//Object of IEFCheckinPage 
	/**
	 * Stage values held in checkinOperationStatus. execute has a branch for CHECKIN_STARTED,
	 * CHECKIN_PAGE_EXPANDED, CHECKIN_PAGE_SELECTED, WAITING_FOR_BGCPREPROCESS and
	 * CHECKIN_USER_EXIT_SENT. CHECKIN_PARALLEL_METADATA_STARTED is tested only in
	 * handlePreviousParallelMetaDataRequest. These are instance finals, not static constants.
	 */
	protected final int CHECKIN_STARTED 									= 0;		//checkin operation has started
	protected final int CHECKIN_PAGE_EXPANDED 								= 1;		//checkin operation has progressed one stage further: checkin page nodes expanded/collapted
	protected final int CHECKIN_PAGE_SELECTED 								= 2;		//checkin page selected and page selection sent to server and secondCommand received
	protected final int CHECKIN_USER_EXIT_SENT 								= 3;		//if user exit is enabled then user exit response has been sent to CSE
	protected final int WAITING_FOR_BGCPREPROCESS 							= 4;		//bgcpreprocess request has been sent to CSE and its response is awaited
	protected final int CONFLICT_PAGE_SELECTED 								= 5;		//conflict page has been selected and selection has been sent to Server and resonse received
	protected final int CHECKIN_PARALLEL_METADATA_STARTED 					= 6;		//denotes that checkin has started in parallel with metadata
	protected int checkinOperationStatus									= CHECKIN_STARTED;			//storing the current stage at which the checkin operation has proceeded to. Initialized to CHECKIN_STARTED
	protected boolean deleteOnCheckinFlag									= true;		//specified the delete on checkin flag value
	protected boolean ebomSynchOnCheckin									= true;		//tells whether synch is to be performed on checkin if an eBOM release checkin is performed
	protected String strEBOMSynchOnCheckin									= null;		//string for the same obtained from preference
	private MCADBackgroundCheckinThread bgCheckinHandler					= null;		//a handle to the background checkin thread for the case when BGC is requested by user
	private Thread bgCheckinThread											= null;		//thread object for the background checkin thread for the case when BGC is requested by user
	protected boolean isBackgroundCheckinEnabled							= false;	//tells whether background checkin has been requested or not
	private boolean performingBGCheckin 									= false;	//set to true when Background Checkin is being performed. Flag is checked during the creation of the response of the hadleSuccessCheckinResponse command
	protected String bgCheckinDate 											= null;		//date written to the background checkin log
	/**
	 * setBGCheckinDateTimeStamp sets these together. The compact stamp, in the form
	 * yyyyMMdd_HHmmss, names the backup folder (BGCHECKIN_DIR_PREFIX followed by the stamp) and
	 * both HTML log files. bgCheckinBaseDirFile is the parent folder that holds the timestamped
	 * folder and the logs.
	 */
	protected String bgCheckinDateTimeStamp 								= null;
	protected String bgCheckinDateTimeStampDirString						= null;
	protected File bgCheckinBaseDirFile										= null;
	protected File bgCheckinDateTimeStampDirFile							= null;
	private Hashtable bgCheckinFilePathsMapping 							= new Hashtable();	//this maintains a mapping of the original file name (key) and file name in the timestamp directory (value) (bgCheckinDateTimeStampDirFile).
	/**
	 * Maps the key built from mxdirname and filename to the filepath of the matching
	 * embeddedfilelist entry. getFileNameWithPathObjectDetails fills it, and
	 * getComponentFilesTable reads it so that the file list path is replaced by the embedded
	 * file's path.
	 */
	private Hashtable filePathEmbedFilePathMap 								= new Hashtable();
	private Hashtable fileNameWithPathUniqueIdentifierMapping 				= new Hashtable(); 	//this maintains a mapping of the file name with path (key) and unique identifier for that file (value)
	protected CheckinHelper checkinHelper									= null;		//checkin helper object
	protected IEFEFCSClientHelper fcsClientHelper							= null;		//FCS client helper object
	/**
	 * Collects the per-file detail vectors keyed by local path. Because it is a field and is never
	 * cleared, entries from an earlier call of getFileNameWithPathObjectDetails on this handler
	 * are still in the table that a later call returns.
	 */
	private Hashtable fileNamewithPathCadIDMapping							= new Hashtable();
	/**
	 * Worker thread taken from the client context when checkinFinal starts the upload.
	 * checkinFinal and the user-exit commit both read its task result as the ticket list and check
	 * isTaskSuccessful to see whether the upload failed.
	 */
	private IEFWorkerThread workerThread									= null;
	/**
	 * Ticket list returned when the upload task was handed over. It is later passed to the commit
	 * as locationObjectDetailsVector, which is why the user-exit round can still commit after
	 * checkinFinal has returned.
	 */
	ArrayList locationNameLocationDetailsTable 								= new ArrayList();
	protected static final String BGCHECKIN_DIR_PREFIX 						= "BackgroundCheckin";
	/**
	 * Used only by handlePreviousParallelMetaDataRequest, which calls setOperationCancelled on it
	 * when the parallel metadata request reported failure.
	 */
	protected IEFCADNotifyHelper parallelMetadataHelper						= null;
	/**
	 * When true, checkinFinal skips the file upload and the removal of the embedded dump folder,
	 * the commit skips the receipt table and sends isReviseMode=true, and commiteFCSCheckinRequest
	 * always takes the commit path without eBOM sync.
	 */
	protected boolean isReviseMode											= false;

	
	/**
	 * Constructor
	 * @param integName Integrations Name
	 * @param context	Client Context object
	 */
	public CheckinCommandHdlr(String integName, DSCClientContext context)
	{
		super(integName,context);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.calnera.MCADIntegration.client.handlers.CommandHdlr#execute(com.calnera.MCADIntegration.client.DSCCommand)
	 */
	@Override
	public DSCCommandResult execute(DSCCommand command)
	{
		// Each call handles one command from the CAD tool. For example, once checkinSelected has
		// set CHECKIN_PAGE_SELECTED, the next command is read as the server's result for the
		// checked files. A stage with no branch below falls through and returns the field
		// commandResult unchanged, which is null after the reset. Any Throwable raised in a branch
		// becomes a failure response with the IEF0031200036 message.
		if(MCADAppletServletProtocol.DEBUG_BUILD) 
			clientDebugLog.logDebug("[CheckinCommandHdlr.execute] ....");
	
		// Cleared so that a result from a previous call is not returned. The page callbacks
		// checkinSelected and expandNodes store their reply in this same field, and the final
		// return of execute hands that field back.
		commandResult = null;
		try 
		{
			// Subclass hook. It runs at the start of every call, not only for the first command,
			// so an override sees every round of the same checkin.
			preProcessCheckin(command);
			// First round: set up the helpers, add hash codes and LRD physical ids, ask the server
			// for the page content, then show the page or, in silent mode, try quick checkin.
			if( checkinOperationStatus == CHECKIN_STARTED )
			{
				//This is first command
				isUseZipOn = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);
				status = CommandHdlr.PROGRESS;
				// Registers this handler with the command controller under its integration name
				// while the checkin is in progress.
				commandController.setCommandHdlr(integrationName, this);
				
				performanceLog.log("CHECKIN_START");
				
				firstCommand = command;
				
				// The helpers are created once per checkin in this round. checkinFinal creates
				// fcsClientHelper again only when it is still null and the handler is not in
				// revise mode.
				hashcodeUtil = new DSCClientHashCodeUtil(clientContext);
				checkinHelper = new CheckinHelper(command.getApplication(),clientContext);
				fcsClientHelper = new IEFEFCSClientHelper(integrationName,appletServletCommunicator,fileTransferHandler,clientContext);
				// Hash codes are added to the first command's content before the page request, so
				// the content sent to getCheckinPageContent already carries them.
				hashcodeUtil.generateHashCodeForFiles(firstCommand.getCommandContent(), integrationName,true); 
				addPhysicalIdforLRDbasedRecognition(firstCommand);
				// A prefiletrans value of "true", in any case, turns on the user-exit round. For a
				// foreground checkin, checkinFinal then sends a 'request' reply and defers the
				// commit until a command arrives in CHECKIN_USER_EXIT_SENT.
				String userExitsEnabled=firstCommand.getCommandContent().getAttribute("prefiletrans"); 
				if(userExitsEnabled != null &&userExitsEnabled.equalsIgnoreCase("true"))
				{
					isUserExitsEnabled=true; 
				}
				
				// generateCheckInPage returns a non-null value only when page creation failed, and
				// that failure response ends the checkin here.
				commandResult = generateCheckInPage(firstCommand.getCommandContent());
				
				if (commandResult != null)
					return commandResult;
				
				// status may have changed while the page was created, for example when
				// cancelOperation built a cancelled response, which sets COMPLETE. In that case
				// the stored commandResult is returned.
				if( status == CommandHdlr.PROGRESS )
				{
					// This local string holds the mode attribute and hides the boolean field of
					// the same name within this block.
					String isSilentCheckin=firstCommand.getCommandContent().getAttribute("mode"); 
					String showDerivedOutput= firstCommand.getCommandContent().getAttribute("showderivedoutput");
					
					if(isSilentCheckin != null && isSilentCheckin.equalsIgnoreCase("silent"))
					{
						// handleSilentCheckinResponse sets isQuickCheckin. A non-null result is a
						// ready failure reply for the case where no object can be selected.
						commandResult = handleSilentCheckinResponse(); 
						if (commandResult != null)
							return commandResult;					
						
						// Quick checkin is not allowed, so the page is shown and user events are
						// awaited exactly as in interactive mode.
						if(!isQuickCheckin)
						{
								showCheckinPage();
								waitForEvents();
								
						}
						else
						{
							// When showderivedoutput is "true", the dependent documents page is
							// shown and handledependentDocSelectionForSilentCheckin performs the
							// submit later. Otherwise the page is submitted at once with values
							// taken from the preferences.
							if(showDerivedOutput!=null && showDerivedOutput.equalsIgnoreCase("true"))
							{
								//close alert message to show dependent doc message.
								uiManager.closeProgressBar();
								//show dependent docs page
								showDependentDocs();
								
								waitForEvents();
							}
							else
							{
								// selectCheckinPage returns "true" on success, and executeMethod
								// then continues. On any other answer it has already stored a
								// quick-checkin failure in commandResult, which this call returns
								// at the end.
								String checkinStatus = selectCheckinPage();
								if(checkinStatus.equalsIgnoreCase("true"))
									executeMethod();
							}
						}
					}	
					else
					{
						// Interactive mode: generateCheckInPage has already shown the page, so
						// only the user events are awaited.
						waitForEvents();
					}
					//Wait for selection of pages
					performExtendedOperations();
				}
				else
					return commandResult;
			}
			else if( checkinOperationStatus == CHECKIN_PAGE_EXPANDED )
			{
				// Round after expandNodes: this command carries the expansion data, and
				// getExpandedNodesData later sends its content to the server.
				expandCommand = command;
	            
	            String resultValue = command.getResultValue();
	            
				if(resultValue != null && resultValue.equals("success"))
				{
					//This is contains expanded node result
		            //Addphysicalid from sever
		            hashcodeUtil.generateHashCodeForFiles(expandCommand.getCommandContent(), integrationName,true);
		            // As in the first round, the new nodes get hash codes and, for the local
		            // recognition integration, physical ids from the LRD.
		            addPhysicalIdforLRDbasedRecognition(expandCommand);

					// Tells the page object that the expansion data arrived and waits for more
					// user events. Whether the next round is another expansion or a selection
					// depends on which page callback fires next.
					checkinPageObject.expandNodes(true);
					
					waitForEvents();
				}
				else // Result is failure or its null.
				{
					// The page is told that the expansion failed, and then the whole checkin ends
					// with the IEF0001100033 failure.
					checkinPageObject.expandNodes(false);
					
					commandResult = handleFailedCommand(command, clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001100033"), "IEF0001100033");
					return commandResult;
				}
			}
			else if( checkinOperationStatus == CHECKIN_PAGE_SELECTED )
			{
				// Round after checkinSelected: this command carries the server's result for the
				// selected files, and the real checkin starts from it.
				performanceLog.log("CHECKIN_SAVE_END");
				
				//This is second command and contains result for checked files from server
				secondCommand = command;
				
	            if(MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog.logDebug("[CheckinCommandHdlr.execute] Second Command received : The command is.." + secondCommand.getCommandString());
				
				String resultValue = secondCommand.getResultValue();

				if(resultValue != null && resultValue.equals("success"))
				{
					performExtendedOperations();
					
		            //Addphysicalid from sever
		            hashcodeUtil.generateHashCodeForFiles(secondCommand.getCommandContent(), integrationName,true);
		            addPhysicalIdforLRDbasedRecognition(secondCommand);
		            
		            // checkinSelected copied deletefiles into commandAttributes. Any present value
		            // other than "true" turns deletion off; a missing value keeps the default of
		            // true.
		            String deleteLocalFileOnCheckin = (String)commandAttributes.get("deletefiles");
					if( (deleteLocalFileOnCheckin != null) && ( !deleteLocalFileOnCheckin.equals("true")) )
					{
						deleteOnCheckinFlag = false;
					}
					
					// Only an explicit "false" disables eBOM sync. commiteFCSCheckinRequest then
					// uses the plain commit request.
					String checkinEbomSynchOnCheckin	= secondCommand.getCommandContent().getAttribute("ebomsynchoncheckin");
					if( (checkinEbomSynchOnCheckin != null) && ( checkinEbomSynchOnCheckin.equals("false")) )
						ebomSynchOnCheckin = false;
					
					try 
					{
						// A foreground checkin runs checkinFinal on this thread and returns its
						// reply directly.
						if(!isBackgroundCheckinEnabled)
						{
							commandResult = checkinFinal(command,true);
							return commandResult;
						}
						else
						{
							try
							{
								// Checkin is marked active before the backup copy.
								// handleFailedCommand, handleFailedCheckinResponse, a finished
								// success and a copy error all set it back to false.
								clientContext.getCommandController().setCheckinActive(true);
								IEFXmlNodeImpl cadObjectListNode = 
								(IEFXmlNodeImpl) secondCommand.getCommandContent().getChildByName("cadobjectlist");
								
								if(cadObjectListNode != null)
								{
									// Files of the selected objects are copied to the timestamped
									// backup folder. handleFailedCheckinResponse can restore them
									// from there, and getComponentFilesTable and
									// getFileNameWithPathObjectDetails substitute the backup
									// paths.
									Hashtable fileNamesHash = getFileNames(cadObjectListNode);
									copyFilesToBGCheckinDir(fileNamesHash);
								}
							
								// Without delete-on-checkin, the background thread starts at once
								// and the CAD tool gets a success reply marked as in progress,
								// without the success log. With deletion, the CAD tool is first
								// sent a bgcpreprocess reply, and the thread starts only when the
								// tool answers in WAITING_FOR_BGCPREPROCESS.
								if(!deleteOnCheckinFlag)
								{
									startBackgroundThread(secondCommand,true);
									commandResult = handleSuccessCheckinResponse(command,false, true,null);
								}
								else
								{
									checkinOperationStatus = WAITING_FOR_BGCPREPROCESS;
									commandResult = handleBGCPreProcessCheckinResponse();
								}
								return commandResult;
							}
							catch(Exception e)
							{
								// Any failure while preparing the background checkin is handed to
								// DSCClientException as a managed exception with the IEF0031200037
								// message and the original cause.
								DSCClientException.createManagedException("IEF0031200037", 
																			clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200037"), 
																			e);
							}
						}
					} 
					catch(MCADException e) 
					{
						// An MCADException from checkinFinal or from the background setup ends the
						// checkin with the IEF0031200028 message plus the exception's own text and
						// code.
						clientDebugLog.printStackTrace(e);
						commandResult = handleFailedCommand(command, DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200028"),e), DSCClientException.getErrorCode("IEF0031200028",e));
						return commandResult;
					}
				}
				else
				{
					commandResult = handleFailedCommand(command, clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001100033") , "IEF0001100033");
					return commandResult;
				}
			}
			else if( checkinOperationStatus == WAITING_FOR_BGCPREPROCESS )
			{
				//the CAD tool sent this command in response to the BGCPREPROCESS command
				if(MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog.logDebug("[CheckinCommandHdlr.execute] bgcpreprocess response received : The command is.." + command.getCommandString());

				String resultValue = command.getResultValue();
				
				// On success the background thread is started with the stored secondCommand, not
				// with this command. This command is kept as thirdCommand because
				// handleCheckinDeleteResponse copies its attributes into the reply.
				if(resultValue!=null && resultValue.equals("success"))
				{
					clientContext.getCommandController().setCheckinActive(true);
					
					thirdCommand = command;
					startBackgroundThread(secondCommand,true);
					commandResult=handleCheckinDeleteResponse();
					return commandResult;
				}
				else //if failed
				{
					// On failure the server transaction is aborted through handleAbortCommand
					// before the failure reply is built.
					String errorMessage = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001100033");
					sendErrorMessageToServer(errorMessage);
					commandResult = handleFailedCommand(command, errorMessage , "IEF0001100033");
					return commandResult;
				}
			}
			else if( checkinOperationStatus == CHECKIN_USER_EXIT_SENT )
			{
				// Round after a user-exit request: checkinFinal has already posted the metadata
				// and stored the server's reply in serverResponse.
				performanceLog.log("CHECKIN_USER_EXIT_END");
				
				if(MCADAppletServletProtocol.DEBUG_BUILD)
	            	clientDebugLog.logDebug("[CheckinCommandHdlr.execute] User exit response received : The command is.." + command.getCommandString());
				
				String resultValue = command.getResultValue();
	
				if(resultValue != null && resultValue.equals("success"))
				{
					// A success answer commits using the worker's ticket list and the stored
					// server reply, with no transaction UID, so the full packet is sent.
					commandResult = uploadFilesToServer(command, serverResponse, true);
					return commandResult;
				}
				else // Result is failure or its null.
				{
					String errorMessage = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001100033");
					sendErrorMessageToServer(errorMessage);
					commandResult = handleFailedCommand(command, errorMessage, "IEF0001100033");
					return commandResult;
				}
			}
		} 
		catch(Throwable e) 
		{
			// Catch-all for every stage, including Errors. The failure uses the IEF0031200036
			// message and the error code derived from the throwable.
			String errorLog="[CheckinCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"+ e.getMessage();
			clientDebugLog.logError(errorLog);
			clientDebugLog.printStackTrace(e);
            commandResult = handleFailedCommand(command, DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200036"),e), DSCClientException.getErrorCode("IEF0031200036",e));
		} 
	
		return commandResult;
	}
	
	/**
	 * Hook for extended operations; does nothing here.
	 * @throws DSCClientException If an error occurs
	 */
	protected void performExtendedOperations() throws DSCClientException {
	}

	/**
	 * Each call builds a new MCADBackgroundCheckinThread from the given command and this handler,
	 * starts it on a new thread named "IEF Background Checkin Thread", and replaces both stored
	 * handles.
	 */
	protected void startBackgroundThread(DSCCommand command, boolean isBGCheckin)
	{
		bgCheckinHandler = new MCADBackgroundCheckinThread(command,this, clientContext,isBGCheckin);
		bgCheckinThread = new Thread(bgCheckinHandler,"IEF Background Checkin Thread");
		bgCheckinThread.start();
	}

	/**
	 * Page callback for submitting the checkin page. It merges the server's auto-recognition data
	 * into the selection, copies the user's options into commandAttributes, stores a 'request'
	 * reply wrapping the selection in commandResult, and moves the stage to CHECKIN_PAGE_SELECTED.
	 * The page always receives "success"; failures are raised as DSCClientException instead.
	 */
	public String checkinSelected(String commandString) throws DSCClientException
	{
		performanceLog.log("CHECKIN_SUBMITTED");
		
		String returnString	= "success";
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.checkinSelected] Arguments sent by Javascript:" + commandString);

		//get selected values - returns the details of attributes that user chose for objects
		Vector selectedPageData = (Vector)checkinPageObject.getSelectedPageData();
		
		// getSelectedPageData is read as a two-element Vector: element 0 is the selection list and
		// element 1 the hash code node sent for auto-recognition. The node returned is the
		// selection list with the server's folder nodes appended.
		IEFXmlNodeImpl tempCheckinXmlNode = getAutoRecognitionData((IEFXmlNodeImpl)selectedPageData.elementAt(0), (IEFXmlNodeImpl)selectedPageData.elementAt(1));
		int commandStatus = 3;
		
		//create command attributes and put it in
		Hashtable attrTable = tempCheckinXmlNode.getAttributes();
		// The user's options arrive as attributes of the selection node. They are kept in
		// attrTable and taken off the node so that the selection XML in the reply carries none of
		// them.
		tempCheckinXmlNode.setAttributes(null);
		
		// commandAttributes is rebuilt from the first command on every submit, so options from an
		// earlier submit do not remain. Later replies clone this table, so the options stored here
		// reach each of them.
		commandAttributes = ((IEFXmlNodeImpl)firstCommand.getCommandContent()).getAttributes();
		
		// Background checkin is chosen by the page's backgroundcheckin option. The timestamp and
		// backup folder are created once, at submit time, before any file is copied.
		String backgroundCheckin=(String)attrTable.get("backgroundcheckin");
		if(backgroundCheckin!=null && backgroundCheckin.equals("true"))
		{
			isBackgroundCheckinEnabled = true;
			
			//Time stamp will be set only once for a BG checkin operation
			setBGCheckinDateTimeStamp();
		}
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
		{
			clientDebugLog.logDebug("[CheckinCommandHdlr.execute] IsBackgroundCheckinEnabled :"+isBackgroundCheckinEnabled );
			clientDebugLog.logDebug("[CheckinCommandHdlr.execute] maintainlock :"+attrTable.get("maintainlock"));
		}

		String checkinComment = (String) attrTable.get("checkincomment");
		// The comment is stored encoded. handleSuccessCheckinResponse and
		// writeBGCheckinFileListToLog decode it with MCADUrlUtil.hexDecode before showing it.
		String encodedString = MCADUrlUtil.encode(checkinComment);
		
		commandAttributes.put("checkincomment", encodedString);
		// Hashtable.put throws NullPointerException for a null value, so the page must supply
		// deletefiles, createversion, maintainlock, backgroundcheckin and uuidconflictresolved.
		commandAttributes.put("deletefiles", (String) attrTable.get("deletefiles"));
		commandAttributes.put("createversion", (String) attrTable.get("createversion"));
		commandAttributes.put("maintainlock", (String) attrTable.get("maintainlock"));
		commandAttributes.put("backgroundcheckin", (String) attrTable.get("backgroundcheckin"));
		commandAttributes.put("uuidconflictresolved", (String) attrTable.get("uuidconflictresolved"));
		// Families without inactive instances are sent as one '|'-joined string; for example, the
		// list [F1, F2] becomes "F1|F2".
		commandAttributes.put("familyListWOInactiveInst" , MCADUtil.getDelimitedStringFromCollection(checkinPageObject.familyListWOInactiveInst,"|"));
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.checkinSelected] Selection list XML is :"+tempCheckinXmlNode.getXmlString());

		IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
		rootNode.setName("response");

		// The reply works on a clone so that commandAttributes keeps the comment and version
		// options for later replies. The reply itself drops checkincomment, acquirelock and
		// createversion and gains result=request.
		Hashtable rootAttrTable = (Hashtable)commandAttributes.clone();
		rootAttrTable.put("result", "request");
		rootAttrTable.remove("checkincomment");
		rootAttrTable.remove("acquirelock");
		rootAttrTable.remove("createversion");

		// Hook for extra reply attributes; the version here adds none.
		setCustomAttribute(rootAttrTable);

		rootNode.setAttributes(rootAttrTable);

		// Reply shape: a response element with the cloned attributes, containing an info element
		// that wraps the selection list.
		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");

		infoNode.addNode(tempCheckinXmlNode);

		rootNode.addNode(infoNode);

		String commandResultString = rootNode.getXmlString();
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.checkinSelected] response is :" + commandResultString);

		// Status 3 is the value expandNodes also uses for its reply. The result is only stored in
		// the field; the page gets the returned string.
		commandResult = new DSCCommandResult(commandStatus,commandResultString,false);
		
		//set command status to 2. This is to denote that second stage of checkin is over
		checkinOperationStatus = CHECKIN_PAGE_SELECTED;
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.checkinSelected] Result is set ...");
		
		performanceLog.log("CHECKIN_SAVE_START");

		return returnString;
	}
	/**
	 * Called by the dependent documents page in silent quick checkin. An error is logged, set as
	 * the command's failure result, and returned to the page as "false".
	 */
	public String handledependentDocSelectionForSilentCheckin(String commandString)
	{
		String checkingStatus = "true";

		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handledependentDocSelection] Dependent Document Page selected");
		
		try
		{
			// Same sequence as the quick-checkin path in execute: submit with preference values,
			// then call executeMethod only on "true".
			checkingStatus = selectCheckinPage();
			if(checkingStatus.equalsIgnoreCase("true")){
				executeMethod();
			}
		} 
		catch (Exception ex) 
		{
			String errorLog="[CheckinCommandHdlr.handledependentDocSelection]CRITICAL ERROR: Error while executing the command. Error :"+ ex.getMessage();
			clientDebugLog.logError(errorLog);
			clientDebugLog.printStackTrace(ex);
			checkingStatus = "false";
			// The failure reply is built against firstCommand, because no later command exists yet
			// in this silent path.
			commandResult = handleFailedCommand(firstCommand, DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200180"), ex), DSCClientException.getErrorCode("IEF0031200180", ex));
		}
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handledependentDocSelection] Page Selection completed successfully");
		
		return checkingStatus;
	}
	/**
	 * This gets the auto-recognition data from server and adds it to the selection list
	 * @param selectionListXML Selection list node to which the server data is added
	 * @param hashcodeXML Node sent to the server
	 * @return the selection list node
	 * @throws DSCClientException
	 */
	private IEFXmlNodeImpl getAutoRecognitionData(IEFXmlNodeImpl selectionListXML, IEFXmlNodeImpl hashcodeXML) throws DSCClientException
	{
		try
		{
			// Sends only the hash code node to getAutoRecognitionData with TransactionStatus
			// Continue, and takes the reply as a node whose children are appended.
			Hashtable argsTable = new Hashtable();
			argsTable.put("Command","getAutoRecognitionData" );
			argsTable.put("IntegrationName",integrationName);
			argsTable.put("TransactionStatus", "Continue");
			MCADUtil.logTimeForOperation("Auto-recognition request sent to server");
			checkForCancellation();
			IEFXmlNodeImpl treeXMLNode  = (IEFXmlNodeImpl)appletServletCommunicator.uploadObjectToServer(null,hashcodeXML, argsTable);
			
			MCADUtil.logTimeForOperation("Auto-recognition request response received from server");
	
			// Each direct child of the server reply is appended to the selection list in order, so
			// an empty reply leaves the selection list unchanged.
			Enumeration folderNodes = treeXMLNode.elements();
			
			while (folderNodes.hasMoreElements())
			{
				IEFXmlNodeImpl folderNode = (IEFXmlNodeImpl)folderNodes.nextElement();
				selectionListXML.addNode(folderNode);
			}
			return selectionListXML;
		}
		catch (DSCClientException ex) 
		{
				if(MCADAppletServletProtocol.DEBUG_BUILD)
					clientDebugLog.logError("[CheckinCommandHdlr.getAutoRecognitionData] Exception in getAutoRecognitionData :" + ex.getMessage());
				String errorMessage = DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200183"), ex);
				// An alert is shown only when the built message is non-empty. The exception is
				// rethrown in every case, so checkinSelected stops before any attribute is
				// changed.
				if (!errorMessage.equals("")) 
					uiManager.showAlert(errorMessage, "false");
				throw ex;
		}
	}
	
	/**
	 * Cancel the checkin operation
	 * @param commandString This is the command string
	 */
	public String cancelOperation(String commandString) throws DSCClientException
	{
		// A garbage collection is requested only when the client does not run in process, as in
		// cleanCheckinPageData.
		if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS)
			System.gc();
		
		// The cancelled reply is built first, from firstCommand's attributes. Then the context's
		// cancel flags are set for file transfer and for metadata, each only when its handler or
		// communicator exists.
		commandResult = handleCancelledCheckinResponse();

		if(fileTransferHandler!=null)
			clientContext.setIsFileTransferOperationCancelled();
	
		if(appletServletCommunicator != null)
		{
			clientContext.setIsMetadataOperationCancelled();
		}

		return "true";
	}

	/**
	 * Cancel checkin and start checkout
	 * @param commandString This is the command string
	 * @throws MCADException 
	 */
	public String cancelCheckinStartCheckout(String commandString) throws MCADException
	{
		if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS) 
			System.gc();
		
		if(fileTransferHandler!=null)
			clientContext.setIsFileTransferOperationCancelled();
		
		if(appletServletCommunicator != null)
		{
			clientContext.setIsMetadataOperationCancelled();
		}
		
		// Order: cancel flags, drop the page data, close the dialog, build the cancelled reply,
		// then open the checkout page with the same command string.
		cleanCheckinPageData();
		status=CommandHdlr.COMPLETE;

		{
		   String str[] = new String[1];
		   str[0] = "";
		   uiManager.callJavaScriptMethod("closeModalDialog",str);
		}
				
		commandResult = handleCancelledCheckinResponse();

		{
		   String str1[] = new String[2];
		   str1[0] = integrationName;
		   str1[1] = commandString;
		   uiManager.callJavaScriptMethod("openCheckoutPage",str1); 
		}
	
		 return "true";
	}
	
	/**
	 * Page callback for expanding nodes. It wraps the page's selection data in a response with
	 * result=expand, stores it in commandResult, and sets CHECKIN_PAGE_EXPANDED so that the next
	 * command is read as expansion data. Errors are logged and passed to
	 * DSCClientException.createException.
	 */
	public void expandNodes(String expandedNodesInfo) throws DSCClientException
	{
		try
		{
			performanceLog.log("CHECKIN_EXPAND_START");
			
			IEFXmlNodeImpl hashcodeXML = (IEFXmlNodeImpl)checkinPageObject.getSelectedPageData();
			int commandStatus = 3;
			
			commandAttributes = ((IEFXmlNodeImpl)firstCommand.getCommandContent()).getAttributes();
			
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[CheckinCommandHdlr.expandNodes] Selection list XML is :"+hashcodeXML.getXmlString());
			
			IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
			rootNode.setName("response");
	
			// Unlike checkinSelected, the full attribute set is copied, including checkincomment
			// and createversion, and only result=expand is added.
			Hashtable rootAttrTable = (Hashtable)commandAttributes.clone();
			rootAttrTable.put("result", "expand");
	
			rootNode.setAttributes(rootAttrTable);
	
			IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
			infoNode.setName("info");
	
			infoNode.addNode(hashcodeXML);
	
			rootNode.addNode(infoNode);
	
			String commandResultString = rootNode.getXmlString();
			
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[CheckinCommandHdlr.expandNodes] response is :" + commandResultString);
			
			commandResult = new DSCCommandResult(commandStatus,commandResultString,false);
			
			//set command status to 1. This is to denote that first stage of checkin is over
			checkinOperationStatus = CHECKIN_PAGE_EXPANDED;
			
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[CheckinCommandHdlr.expandNodes] Result is set ...");
		}
		catch (Exception ex)
		{
			clientDebugLog.logError("[CheckinCommandHdlr.expandNodes] Failed while getting expanded nodes data from CSE. Error :"+ ex.getMessage());
			DSCClientException.createException(ex.getMessage(),ex);
		}
	}

	/**
	 * Called after the expansion command has arrived. It sends expandCommand's content to
	 * getCheckinPageExpandedNodesContent together with the page's expanded node IDs, their status
	 * and the assigned folder info, then merges the returned page into the current one. It returns
	 * "true" or "false" to the page; the progress bar is closed in every case, and an alert is
	 * shown only on failure.
	 */
	public String getExpandedNodesData(String argSelectedTable) throws DSCClientException
	{
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.getExpandedNodesData] Sending request to server to expand nodes in checkin page");
		String tempErrorMessage 	= "";
		String returnStatus 		= "true";

		try
		{
			IEFXmlNode cadObjectsHashTable = expandCommand.getCommandContent();
	
            
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[CheckinCommandHdlr.getExpandedNodesData] Packet with hashcode :"+ cadObjectsHashTable.getXmlString());
	
			Hashtable	argTable 						= new Hashtable();
	
			argTable.put("IntegrationName",integrationName);
			argTable.put("Command", "getCheckinPageExpandedNodesContent");
			argTable.put("ArgSelectedTable", checkinPageObject.selectedTable);
	
			Hashtable newExpandedObjectNodeIDsTable = checkinPageObject.getExpandedObjectNodeIDsTable();
			Hashtable newExpandedObjectStatusTable = checkinPageObject.getExpandedObjectStatusTable();
			Hashtable assignedFolderInfTable = checkinPageObject.getAssignedFolderInfTable();
	
			Vector argsVector = new Vector();
			
			// The four entries are positional: hash node, expanded node IDs, expanded status
			// table, then folder info.
			argsVector.addElement(cadObjectsHashTable);
			argsVector.addElement(newExpandedObjectNodeIDsTable);
			argsVector.addElement(newExpandedObjectStatusTable);
			argsVector.addElement(assignedFolderInfTable);
			
			checkForCancellation();
			// The reply is a fresh IEFCheckinPage. Its nodes are merged into the existing
			// checkinPageObject with both flags true, and the field keeps pointing at the old
			// object.
			IEFCheckinPage checkinPageObjct = (IEFCheckinPage)appletServletCommunicator.uploadObjectToServerWithPinging(null,argsVector, argTable,isUseZipOn);
			
			//Now after getting CheckinPageNodeObejct with new expanded nodes we have to update checkin page.
			checkinPageObject.synchronizeTreeTableObject(checkinPageObjct,true,true);
	
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[CheckinCommandHdlr.getExpandedNodesData] Nodes have been expanded in checkin page succesfully");

			performanceLog.log("CHECKIN_EXPAND_END");
		}
		catch(Exception e)
		{
			returnStatus = "false";

			tempErrorMessage = DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200167"), e);
			
			String errorLog="[CheckinCommandHdlr.getExpandedNodesData]CRITICAL ERROR: Error while expanding nodes. Error :" + e.getMessage();
			clientDebugLog.logError(errorLog);
			clientDebugLog.printStackTrace(e);
		}
		finally
		{
			uiManager.closeProgressBar();
		}
		
		if (!tempErrorMessage.equals("")) 
			uiManager.showAlert(tempErrorMessage, "false");
		
		return returnStatus;
	}

	/**
	 * This is used to generate the CheckInPage Content
	 * @param xtreeXML XML containing the hashcode of selected objects
	 * @throws DSCClientException
	 */
	private DSCCommandResult generateCheckInPage(IEFXmlNode xtreeXML) throws DSCClientException
	{
		// This local hides the field. Only a failure reply is returned; null means the page was
		// created.
		DSCCommandResult commandResult = null;
		try 
		{
			performanceLog.log("CHECKIN_PAGE_CREATION_START");
		
			// Silent mode shows an activity-only progress bar with zero maximum counts instead of
			// opening the tree table window.
			String silentCheckin=xtreeXML.getAttribute("mode");
			if(silentCheckin!=null && silentCheckin.equalsIgnoreCase("silent"))
				uiManager.showProgressBar("progessWindowType=ActivityBar&metaMaxCount=0&fileMaxCount=0",true);
			else
				uiManager.openTreeTableWindow(integrationName,"Checkin");
	
			if(MCADAppletServletProtocol.DEBUG_BUILD) 
				clientDebugLog.logDebug("[CheckinCommandHdlr.generateCheckInPage] Packet with hashcode :"+ xtreeXML.getXmlString());
	
			Hashtable argsTable = new Hashtable();
	
			argsTable.put("Command", "getCheckinPageContent");
			argsTable.put("IntegrationName",integrationName);
			
			// The server builds the page object from the hashed tree. It is registered with the
			// controller as the tree-table UI object and then shown only in interactive mode, and
			// only while status is still PROGRESS, since a cancel during the request can change
			// status.
			checkinPageObject = (IEFCheckinPage)appletServletCommunicator.uploadObjectToServerWithPinging(null,xtreeXML, argsTable,isUseZipOn);
			checkForCancellation();
			commandController.setTreeTableUIObject(clientContext,checkinPageObject);
			
	        //Client side checking
	        if(status==CommandHdlr.PROGRESS && (silentCheckin==null ||(!silentCheckin.equalsIgnoreCase("silent"))))
	        	showCheckinPage();
	        
	        performanceLog.log("CHECKIN_PAGE_CREATION_END");
		} 
		catch(Exception e) 
		{
			// Any failure closes the tree table window and becomes a failure reply built from
			// firstCommand's attributes, with the IEF0031200032 message and code.
			uiManager.closeTreeTableWindow();
			clientDebugLog.printStackTrace(e);
			commandResult = handleFailedCheckinPageCreationResponse(DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200032"), e), DSCClientException.getErrorCode("IEF0031200032",e));
		}
		return commandResult;
	}
	
	/**
	 * This handles any failure scenario at any stage of the checkin operation
	 * @param command This is the command object
	 * @param failureMessage Failure message	
	 * @param errorCode ErrorCode for the failure
	 * @return the failure response
	 */
	public DSCCommandResult handleFailedCommand(DSCCommand command,String failureMessage,String errorCode)
	{
		
		// Ends the handler first. It closes the modal dialog for non-engine clients, drops the
		// page data and marks checkin inactive before it builds the reply.
		status = CommandHdlr.COMPLETE;

		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleFailedCommand]CAD Tool sent 'failed to save cad files' message. ..");
		
	    {
		   String str[] = new String[1];
		   str[0] = "";
		   String strMtdName = "closeModalDialog";
		   if(clientContext.getClientType() != DSCClientContext.CLIENT_TYPE_ENGINE)
		   {
			   uiManager.callJavaScriptMethod(strMtdName,str);
		   }
	    }

		cleanCheckinPageData();
		clientContext.getCommandController().setCheckinActive(false);

		// commandAttributes is null when the failure comes before checkinSelected or expandNodes.
		// The first command's attributes are then used, or the failing command's own when
		// firstCommand is not set yet.
		if(commandAttributes == null)
		{
			IEFXmlNodeImpl thisNode = (IEFXmlNodeImpl)command.getCommandContent();
			
			if (null != firstCommand) {
				thisNode = (IEFXmlNodeImpl)firstCommand.getCommandContent();
			}
			
			commandAttributes = thisNode.getAttributes();
		}

		IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
		rootNode.setName("response");

		// A reason sent by the client in info/reason is appended after a space; for example,
		// failureMessage "A" and reason "B" give "A B".
		IEFXmlNodeImpl infoNode = (IEFXmlNodeImpl)command.getCommandContent().getChildByName("info");
		String reason = "";
		if (infoNode != null)
		{		//pick reason from as sent by client.
			IEFXmlNodeImpl reasonNode = infoNode.getChildByName("reason");
			if (reasonNode != null && reasonNode.getFirstChild() != null)
				failureMessage += " "+reasonNode.getFirstChild().getContent(); //set to failure message to send actual reason to uses in failure dialog
		}
		
		// errorcode is written into commandAttributes itself, so later clones also carry it. Empty
		// codes and StateFailed are left out.
		if (null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed"))
		{
			commandAttributes.put("errorcode",errorCode);
		}
		
		Hashtable rootAttrTable = (Hashtable)commandAttributes.clone();
		rootAttrTable.put("result", "failure");

		rootNode.setAttributes(rootAttrTable);

		infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");

		IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
		reasonNode.setName("reason");
		reasonNode.setContent(failureMessage);


		infoNode.addNode(reasonNode);
		rootNode.addNode(infoNode);

		String commandResultString = rootNode.getXmlString();
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleFailedCommand]CAD Tool sent 'failed to save cad files' message. The response to it is :"+ commandResultString);
		
		commandResult = new DSCCommandResult(DSCCommandResult.FAILURE,commandResultString,false);
		// In background mode the message is also written to the HTML failure log and shown to the
		// user, prefixed with the two background-failure texts.
		if(isBackgroundCheckinEnabled) 
		{	
			writeBGCheckinFailureLog(clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinFailed")+clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinFailure")+failureMessage,"");
		}
		
		// Both progress counts are set to -1 on the context, the same values that
		// handleFailedCheckinResponse sets.
		Hashtable htProgress = new Hashtable();
		htProgress.put("MetaCurrentCount","-1");
		htProgress.put("FileCurrentCount","-1");
		clientContext.setProgressStatus(htProgress);	
		
		return commandResult;
	}
	
	/**
	 * Quick checkin first closes its activity bar. Interactive checkins show the page's own
	 * progress bar. Silent engine clients compute maximum counts from the cadobjectlist and either
	 * show the bar at once, during background checkin, or leave the parameters on the context for
	 * later.
	 */
	private void prepareProgressBar(IEFXmlNode cadObjectsXMLHashNode)
	{
		if(isQuickCheckin)
			uiManager.closeProgressBar();
		
		if(!isSilentCheckin)
		{
			uiManager.showProgressBar(checkinPageObject.getProgressBarQueryString(),true);
		}
		else 
		{
			if(clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE)
			{
				ArrayList counts=getProgressBarMaxCounts(cadObjectsXMLHashNode);
				String params="progessWindowType=Both&metaMaxCount="+((Integer)counts.get(0)).intValue()+"&fileMaxCount="+((Integer)counts.get(1)).intValue();
				if(performingBGCheckin)
					uiManager.showProgressBar(params,true);
				else
				{
					clientContext.setProgressBarMaxCounts(params);
				}
			}
		}
	}
	
	/**
	 * Acts only in CHECKIN_PARALLEL_METADATA_STARTED. It treats a non-"success" second command as
	 * a metadata failure and cancels the parallel helper. It then reports either the worker
	 * thread's error or the metadata failure by aborting the server transaction and creating a
	 * managed exception. When control reaches the end, the packet is marked transactionlevel=false
	 * and cadnotifysent=true.
	 */
	private void handlePreviousParallelMetaDataRequest(IEFXmlNode cadObjectsXMLHashNode) throws DSCClientException
	{
		if (checkinOperationStatus == CHECKIN_PARALLEL_METADATA_STARTED)
        {
			boolean metaDataFailed = false;

			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[CheckinExCommandHdlr.execute] Verifying previous Notify Checkin");
			
			String resultValue = secondCommand.getResultValue();
			
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[CheckinExCommandHdlr.execute] commandStatus : " + resultValue);

			if(resultValue != null && resultValue.equals("success"))
			{
			}
			else // Result is failure or its null.
			{
				metaDataFailed = true;
			}
			
        	IEFWorkerThread threadHandler = clientContext.getWorkerThread();
        	
        	//If metadata failed, cancel the parallel metadata operation
        	if (metaDataFailed)
        	{
        		parallelMetadataHelper.setOperationCancelled();
        	}
        	//If the task was not successful, report the error from the Worker Thread
            if( !threadHandler.isTaskSuccessful() )
            {
            	Object taskResultObj = threadHandler.taskResult();
            	
            	if(MCADAppletServletProtocol.DEBUG_BUILD)
    				clientDebugLog.logDebug("[CheckinExCommandHdlr.handlePreviousCADNotify] Object creation NOT successful : " + taskResultObj );
            	
            	String taskErrorMessage = "";
            	
            	if(taskResultObj != null)
            		taskErrorMessage = taskResultObj.toString();
            	
	            String errorMessage = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0251200302");
	          
	            // The worker's error text is appended only when it says something: an empty text,
	            // the text "null" and a bare NullPointerException class name are dropped.
	            if(!taskErrorMessage.equals("") && !taskErrorMessage.equals("null") && !taskErrorMessage.equalsIgnoreCase("java.lang.NullPointerException"))
	    			errorMessage = errorMessage +" : "+taskErrorMessage;
	            
	    		sendErrorMessageToServer(errorMessage);
	    		
	    		DSCClientException.createManagedException("IEF0251200302", errorMessage, null);
            }
            else if ( metaDataFailed )
            {
        		if(MCADAppletServletProtocol.DEBUG_BUILD)
			    	clientDebugLog.logDebug("[CheckinExCommandHdlr.handlePreviousCADNotify] Object creation completed before CSE sent final request");

            	String errorMessage = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001100033");
    			
	    		sendErrorMessageToServer(errorMessage);
	    		
	    		DSCClientException.createManagedException("IEF0001100033", errorMessage, null);
            }
            
            cadObjectsXMLHashNode.setAttributeValue("transactionlevel","false");
            cadObjectsXMLHashNode.setAttributeValue("cadnotifysent","true");
        }
	}

	/**
	 * Runs the commit sequence: prepare the progress bar, settle any parallel metadata request,
	 * apply subclass attribute changes, hand the upload to the worker thread (skipped in revise
	 * mode), post the metadata, then branch. User exits get a 'request' reply, a failed upload
	 * aborts, and otherwise the eFCS commit runs with isFirstTime passed as its 'finishes
	 * successfully' flag.
	 */
	public DSCCommandResult checkinFinal(DSCCommand command, boolean isFirstTime) throws MCADException 
	{
		// Created here too in case the first round did not create it; revise mode never needs it
		// because it uploads no files.
		if(fcsClientHelper == null && !isReviseMode)
			fcsClientHelper = new IEFEFCSClientHelper(integrationName,appletServletCommunicator,fileTransferHandler,clientContext);
		
		isUseZipOn = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);
		
		DSCCommandResult commandResult = null;
		// The packet is the second command's content. The steps below change it in place, and it
		// is what is sent as metadata.
		IEFXmlNode cadObjectsXMLHashNode = secondCommand.getCommandContent();
		
		//Prepare the Progress Bar
		prepareProgressBar(cadObjectsXMLHashNode);
		
		//Verify if a parallel notify was running in parallel with metaDataFailed
		handlePreviousParallelMetaDataRequest(cadObjectsXMLHashNode);
		
		//Add new attributes to command node
		modifyCommandAttributes(cadObjectsXMLHashNode);
		
		// The packet's attributes are replaced by commandAttributes, which hold the page options
		// and any changes made by modifyCommandAttributes.
		cadObjectsXMLHashNode.setAttributes(commandAttributes);
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.checkinFinal] Final packet is:" + cadObjectsXMLHashNode.getXmlString()); 
		
		//worker thread used for the file upload
		workerThread = clientContext.getWorkerThread();

		String transactionUID = null;
            
		try 
		{
			if(!isReviseMode) {
				// The upload is handed to workerThread and the ticket list is returned right away.
				// The upload's outcome is read only after the metadata request, through
				// isTaskSuccessful.
				locationNameLocationDetailsTable = uploadFilesToServer(cadObjectsXMLHashNode,workerThread);
			} else {
				// Revise mode uploads nothing, so the metadata count is set to 0 and the file
				// count to -1 directly.
				Hashtable progressStatus = new Hashtable(6);
				progressStatus.put("MetaCurrentCount",String.valueOf(0));
				progressStatus.put("FileCurrentCount",String.valueOf(-1));
				clientContext.setProgressStatus(progressStatus);
			}
			
			//handleCheckinCommand refers to Checkin servlet
			Hashtable argsTable = new Hashtable();
			// The checkinEx and cdmcheckinEx commands, in any case, go to handleCheckinExCommand;
			// every other command name goes to handleCheckinCommand.
			String commandName = secondCommand.getCommandName();
			if(commandName.equalsIgnoreCase("checkinEx") || commandName.equalsIgnoreCase("cdmcheckinEx"))
				argsTable.put("Command","handleCheckinExCommand");
			else
				argsTable.put("Command","handleCheckinCommand");
			
			argsTable.put("IntegrationName",integrationName);
			argsTable.put("FileName","checkinfiles.xml"); 
			argsTable.put("TransactionStatus", "Continue");
			argsTable.put("CacheServerResponse", "true");
			// argsTable is passed by reference. TransactionUID is read back from it afterwards and
			// is null unless the request added it.
			serverResponse = handleMetaData(cadObjectsXMLHashNode,argsTable);
			transactionUID = (String) argsTable.get("TransactionUID");
		} 
		//Catch Server Exception
		catch (DSCClientServerException ex) 
		{
			// For a server-side exception the error info list is kept in the reply. Engine clients
			// in background checkin also have their progress bar closed.
			if(clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE && performingBGCheckin)
				clientContext.getUIManager().closeProgressBar();
			
			String errorLog="[CheckinCommandHdlr.checkIn] Checkin object creation failed .." + ex.getMessage();
			clientDebugLog.logError(errorLog);
			clientDebugLog.printStackTrace(ex);
			
			return handleFailedCheckinResponse(DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200028"), ex), DSCClientException.getErrorCode("IEF0031200028",ex), DSCClientException.getErrorInfoList((List)null, ex));
		}
		//Catch any other failure and abort the transaction on the server
		catch (Throwable ex) 
		{
			if(clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE && performingBGCheckin)
	    	{
				clientContext.getUIManager().closeProgressBar();
	    	}
		
			String errorLog="[CheckinCommandHdlr.checkIn] Checkin object creation failed .." + ex.getMessage();
			clientDebugLog.logError(errorLog);
			clientDebugLog.printStackTrace(ex);
			
			sendErrorMessageToServer(errorLog);
			return handleFailedCheckinResponse(DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200028"), ex), DSCClientException.getErrorCode("IEF0031200028", ex));
		}
		finally
		{
			// The embedded file dump folder named in embeddedfilelist is removed whether or not
			// the request succeeded, except in revise mode.
			if(!isReviseMode)
			{
				//Removing Embedded FileList directory
				IEFXmlNode embFileList = cadObjectsXMLHashNode.getChildByName("embeddedfilelist");
				if(null!= embFileList)
				{
					String dumpFolder = embFileList.getAttribute("dumpdirectory");
					MCADUtil.removeDirectory(dumpFolder);
				}
			}
		} 

		if(MCADAppletServletProtocol.DEBUG_BUILD )
			clientDebugLog.logDebug("[CheckinCommandHdlr.checkinFinal] ServerResponse after first packet:" + serverResponse.getXmlString());

		// With user exits in a foreground checkin, the commit is deferred. The stage becomes
		// CHECKIN_USER_EXIT_SENT and the CAD tool receives the created objects; the next command
		// continues in the user-exit branch of execute.
		if(isUserExitsEnabled && !isBackgroundCheckinEnabled)
		{        
			//Now we will wait for the CAD tool to return with the name of the cad files
			//ask cad tool to return file names with mapped path
			checkinOperationStatus=CHECKIN_USER_EXIT_SENT;	
			performanceLog.log("CHECKIN_USER_EXIT_START");
			commandResult = handleSuccessCheckinObjectCreationResponse(serverResponse);
		}
		else if(!workerThread.isTaskSuccessful() && !isReviseMode)
		{
			// Upload failure: the server transaction is aborted and the checkin fails with
			// IEF0031200029, plus the worker's error text when it says something.
			String errorMessage = "";
			Object errorObject = workerThread.taskResult();
			
			if ( errorObject != null)
			{
				errorMessage= errorObject.toString();
			}
			
			String failureMessage = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200029");
			
            if(!errorMessage.equals("") && !errorMessage.equals("null") && !errorMessage.equalsIgnoreCase("java.lang.NullPointerException"))
            	failureMessage =  failureMessage+ " : " + errorMessage;
            
			sendErrorMessageToServer(failureMessage);
			commandResult = handleFailedCheckinResponse(failureMessage,"IEF0031200029");
		}
		else
		{
			// The worker's task result is passed as the receipts list and the stored ticket list
			// as the location details. In revise mode the receipts stay null.
			ArrayList multipleTicket= null;
			if(!isReviseMode)
				multipleTicket = (ArrayList)workerThread.taskResult();

			commandResult = commiteFCSCheckinRequest(command,serverResponse,multipleTicket,locationNameLocationDetailsTable,isFirstTime,transactionUID);
			
			// Engine clients in background checkin close the progress bar only after the commit
			// reply has been built.
			if(clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE && performingBGCheckin)
			{
				clientContext.getUIManager().closeProgressBar();
			}
		}
		return commandResult;
	}
	
	/**
	 * Sends the packet with pinging and the current zip flag, between performance log entries.
	 * Cancellation is checked before the request.
	 */
	protected IEFXmlNode handleMetaData(IEFXmlNode data, Hashtable transactionData) throws DSCClientException
	{
		checkForCancellation();
		IEFXmlNode serverResponse = null;

		performanceLog.log("CHECKIN_META_DATA_START");	
		
		serverResponse = (IEFXmlNode) appletServletCommunicator.uploadObjectToServerWithPinging(
				null, data, transactionData, isUseZipOn);

		performanceLog.log("CHECKIN_META_DATA_END");	
		
		return serverResponse;
	}

	/**
	 * Hook for subclasses to change the command attributes; does nothing here.
	 */
	protected void modifyCommandAttributes(IEFXmlNode cadObjectsXMLHashNode)
	{
	}
	
	/**
	 * Builds the per-file detail table, requests a ticket list for it, and hands
	 * uploadFilesArray(tickets, integrationName) to the worker thread.
	 */
	private ArrayList uploadFilesToServer(IEFXmlNode cadObjectsXMLHashNode,IEFWorkerThread uploadFileToServerThreadHandler) throws DSCClientException
	{
		Hashtable collectedFileNamesHash = getFileNameWithPathObjectDetails(cadObjectsXMLHashNode);
		performanceLog.log("CHECKIN_TICKET_CREATION_START");	
	
		checkForCancellation();
		ArrayList multipleTicket = fcsClientHelper.getMultipleTicketForFCSCheckin(collectedFileNamesHash);
		performanceLog.log("CHECKIN_TICKET_CREATION_END");	
		Object args[] = new Object[2];
		args[0] = multipleTicket;
		args[1] = integrationName;
		// The upload task is started only when the worker is idle; the ticket list is returned
		// either way.
		if(!uploadFileToServerThreadHandler.isThreadBusy())
			uploadFileToServerThreadHandler.executeTask(fileTransferHandler, "uploadFilesArray", args, false);
	
		return multipleTicket;
	}
	
	/**
	 * Thread-pool variant: ticket creation and the upload both run inside one MCADFileCheckinTask,
	 * and the returned Future yields that task's result vector.
	 */
	private Future uploadFilesToServer(IEFXmlNode cadObjectsXMLHashNode,ExecutorService threadHandler) throws DSCClientException
	{
		Hashtable collectedFileNamesHash = getFileNameWithPathObjectDetails(cadObjectsXMLHashNode);
		
		checkForCancellation();
		Vector params = new Vector();
		params.add(collectedFileNamesHash);
		params.add(integrationName);
		ArrayList multipleTicket = null;
		// multipleTicket above stays unused in this variant; the tickets travel back in the task
		// result.
		Future f = threadHandler.submit(new MCADFileCheckinTask(params));
		return f;
	}


	/**
	 * Inner, non-static class, so the task can use the handler's fcsClientHelper,
	 * fileTransferHandler, integrationName and performance log.
	 */
	public class MCADFileCheckinTask extends MCADWorkerForThreadPool
	{

		public MCADFileCheckinTask(Vector args) 
		{
			super(args);
		}		
		  
		@Override
		public Vector taskWorker() throws  MCADException {
			performanceLog.log("CHECKIN_TICKET_CREATION_START");
			// _args holds the file detail table at index 0. The result vector receives the tickets
			// first and the upload return value second.
			ArrayList ticket = fcsClientHelper.getMultipleTicketForFCSCheckin((Hashtable)_args.get(0));
			performanceLog.log("CHECKIN_TICKET_CREATION_END");
			
			
			Object args[] = new Object[2];
			args[0] = ticket;
			args[1] = integrationName;
			ArrayList code = fileTransferHandler.uploadFilesArray(ticket, integrationName);
			_results.add(ticket);
			_results.add(code);
			return _results;
		}	
		
	}

	
	/**
	 * Commits the checkin after the user exit response
	 * @param command Command
	 * @throws MCADException	
	 * @return DSCCommandResult result of command execuion	
	 */
	protected DSCCommandResult uploadFilesToServer(DSCCommand command,IEFXmlNode flatXMLNode, boolean finishedCheckinSuccessfully) throws MCADException 
	{
		IEFXmlNode serverResponse	= flatXMLNode;
		DSCCommandResult commandResult = null;
		
		// Reads the ticket list the worker left after the upload that checkinFinal started. The
		// stored location table comes from that same call.
		ArrayList multipleTicket = (ArrayList) workerThread.taskResult();	

		commandResult = 
			commiteFCSCheckinRequest(command, serverResponse,multipleTicket,
										locationNameLocationDetailsTable,
										finishedCheckinSuccessfully);
		return commandResult;
	}

	/**
	 * Pairs each location with its files and receipts. Index i of locationObjectDetailsVector and
	 * of stringReceiptsVectors are Hashtables with the same location keys. Each key maps to a
	 * two-element Vector: the detail vectors of the files listed under locationFilesList, then
	 * that key's receipts. The output has one table per index, in the same order.
	 */
	private ArrayList getLocationNameObjectDetailsReceiptTable(IEFXmlNode cadObjectsXMLHashNode,
															   ArrayList stringReceiptsVectors, 
															   ArrayList locationObjectDetailsVector)
															   throws MCADException
	{
		IEFXmlNodeImpl filesToLoadXMLNode = (IEFXmlNodeImpl) cadObjectsXMLHashNode.getChildByName("filelist" );
		//This is Vector of Strings we are adding..where String -> FileNameWithPath; &Receipts.
		Vector locationFilePathVector = new Vector();
		ArrayList locationObjectDetailsReceiptTable = new ArrayList();
		
		// The component table is keyed by local file path after substitution, so the names in
		// locationFilesList must use the same paths.
		Hashtable componentFilesTable = getComponentFilesTable(filesToLoadXMLNode,locationFilePathVector);
		
		int tableCtr = 0;
		for(int i = 0;i<locationObjectDetailsVector.size() ;i++)
		{
			Hashtable locationObjectDetailsHashtable = (Hashtable)locationObjectDetailsVector.get(i);
			Hashtable stringReceiptsHashtable = (Hashtable)stringReceiptsVectors.get(i);
			Hashtable locationNameReceiptTable = new Hashtable();
			
			Enumeration keysEnum=locationObjectDetailsHashtable.keys();
			
			while(keysEnum.hasMoreElements())
			{
				Vector tempVector = new Vector(2);
				
				String key = (String) keysEnum.nextElement();
				Hashtable entry =  (Hashtable) locationObjectDetailsHashtable.get(key);
				Vector componentFilesVector =  new Vector();
				Vector entryLocationFilesVector = (Vector)entry.get("locationFilesList");
				
				for(int tableCounter=0; tableCounter<entryLocationFilesVector.size(); tableCounter++)
				{
					String tempFileName = (String)entryLocationFilesVector.get(tableCounter);
					Vector componentFileDetailsVector =   (Vector) componentFilesTable.get(tempFileName);
					// Each component vector holds the local path at index 5, so contains succeeds
					// when the listed name equals that path.
					if ( componentFileDetailsVector.contains(tempFileName) )
					{
						componentFilesVector.addElement(componentFileDetailsVector);
					}
				}
				
				Vector stringReceiptsVector = (Vector)stringReceiptsHashtable.get(key);
				tempVector.addElement(componentFilesVector);
				tempVector.addElement(stringReceiptsVector);
				locationNameReceiptTable.put(key , tempVector);
			}
			
			locationObjectDetailsReceiptTable.add(tableCtr,locationNameReceiptTable);
			tableCtr++;
		}
		
		return locationObjectDetailsReceiptTable;

	}
	
	/**
	 * Subclass hook that runs at the start of every execute call.
	 */
	protected void preProcessCheckin(DSCCommand cadCommand) throws DSCClientException {
		//do nothing
	}
	
	/**
	 * Subclass hook that runs just before the commit request is built.
	 */
	protected void postProcessCheckin() throws DSCClientException {
		//do nothing
	}
	
	/**
	 * Commits the eFCS checkin and builds the success reply. A server exception fails with
	 * IEF0031200030; any other exception also aborts the server transaction before failing.
	 */
	protected DSCCommandResult commiteFCSCheckinRequest(DSCCommand command,IEFXmlNode flatXMLNode, 
			ArrayList stringReceipts, ArrayList locationObjectDetailsVector,  boolean finishesCheckinSuccessfully, String transactionUID) throws MCADException
	{
		//Checking if eBOM Sync On Design Creation is Turned ON or OFF. If TRUE then do eBOM Sync
		MCADLocalConfigObject lco = clientContext.getLCO();
		boolean doEBOMSync = clientContext.getGCO(integrationName).isEBOMSynchOnDesignCreation();
		IEFXmlNode serverResponse = null;
        if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.checkinFinal] ServerResponse uploadFilesToServer:" + flatXMLNode); 

		// An empty UID is treated as no UID, so the full packet is sent instead of an empty
		// string.
		if(null != transactionUID && transactionUID.length() == 0)
			transactionUID = null;
		
		try {
			// The plain commit is used in revise mode, when the GCO turns off eBOM sync on design
			// creation, when the second command disabled it, or when bulk loading is on. Otherwise
			// the eBOM-sync variant runs, and it may return a ready failure result.
			if( isReviseMode || !doEBOMSync || !ebomSynchOnCheckin || lco.isUseBulkLoadingEnabled(integrationName))
			{
				//-----------  2nd Communication - Commiting eFCS operations  -------------
				serverResponse = sendCommiteFCSCheckinRequest( flatXMLNode, stringReceipts, locationObjectDetailsVector,transactionUID );
			}
			else 
			{
				Vector Result = sendCommitFCSCheckinRequestWithEBOMSync(flatXMLNode, stringReceipts, locationObjectDetailsVector,transactionUID);
				DSCCommandResult result = (DSCCommandResult)Result.elementAt(0);
				serverResponse = (IEFXmlNode) Result.elementAt(1);
				if( null != result)
					return result;
			}

		} catch(DSCClientServerException ex) {
            String errorLog="[CheckinCommandHdlr.uploadFilesToServer]Commit Checkin failed .." + ex.getMessage();
			clientDebugLog.logError(errorLog);
			clientDebugLog.printStackTrace(ex);
            return handleFailedCheckinResponse(DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200030"), ex), DSCClientException.getErrorCode("IEF0031200030", ex));
		} // End of catch()
		catch(Exception ex) {
			String errorLog="[CheckinCommandHdlr.uploadFilesToServer]Commit Checkin failed .." + ex.getMessage();
			clientDebugLog.logError(errorLog);
			clientDebugLog.printStackTrace(ex);
			sendErrorMessageToServer(errorLog);
			
	        return handleFailedCheckinResponse(DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200030"), ex), DSCClientException.getErrorCode("IEF0031200030", ex));
        }
		
		// The details popup, where enabled, is shown before the success reply is built from the
		// commit reply.
		showObjectDetailsPage(serverResponse);
		
		// 3rd Stage(Checkin Successful)  Sending pop-up success message to Client application

		DSCCommandResult result = null;
		result = handleSuccessCheckinResponse(command, finishesCheckinSuccessfully, false, serverResponse);

		// Final stage
		performanceLog.log("CHECKIN_END");

		return result;
	}     // End of commiteFCSCheckinRequest()

	/**
	 * Overload with no transaction UID, so the commit always sends the full packet.
	 */
	protected DSCCommandResult commiteFCSCheckinRequest(DSCCommand command,IEFXmlNode flatXMLNode, 
			ArrayList stringReceipts, ArrayList locationObjectDetailsVector,  boolean finishesCheckinSuccessfully) throws MCADException
	{
		return commiteFCSCheckinRequest(command, flatXMLNode, stringReceipts, locationObjectDetailsVector, finishesCheckinSuccessfully,null);
	}
	
	
     /**
      * Builds the receipt table (except in revise mode), runs postProcessCheckin, and posts
      * commitEFCSCheckin with the CDM, revise, silent and createdoforfinalized flags. It returns
      * the node from the reply; exceptions are passed to DSCClientException.createException.
      */
     private IEFXmlNode sendCommiteFCSCheckinRequest( IEFXmlNode flatXMLNode,
														  ArrayList stringReceipts, 
														  ArrayList locationObjectDetailsVector,
														  String transactionUID )throws MCADException
	{
		String commitStatus = "";
		if(MCADAppletServletProtocol.DEBUG_BUILD)
		{
			clientDebugLog.logDebug("[CheckinCommandHdlr.sendCommiteFCSCheckinRequest] Committing eFCS checkin when using eMatrix Checkin servlet.. ");
		}
		ArrayList objectDetailsReceiptTable = new ArrayList();
		if(!isReviseMode)
			objectDetailsReceiptTable = getLocationNameObjectDetailsReceiptTable(flatXMLNode,stringReceipts,locationObjectDetailsVector);
		try
		{
			//Perform the post processing for specific integrations
			postProcessCheckin();
		
			Hashtable argsTable = new Hashtable();
			argsTable.put("Command","commitEFCSCheckin");
			argsTable.put("IntegrationName",integrationName);
			String commandName = secondCommand.getCommandName();
			String datamodel = secondCommand.getDataModel();
			String isCDMCommand = "false";
			// CDM applies for the cdmcheckinEx command or for a data model equal to "cdm" in any
			// case; for example, the data model "CDM" also counts.
			if("cdmcheckinEx".equals(commandName) || (null != datamodel && ! "".equals(datamodel) && "cdm".equalsIgnoreCase(datamodel))) {
				isCDMCommand = "true";
			}
			String isReviseMode1 = "false";
			if(isReviseMode)
				isReviseMode1 = "true";
			argsTable.put("IsCDMCommand", isCDMCommand);  
			argsTable.put("isReviseMode", isReviseMode1);
			if(commandName != null && commandName.equalsIgnoreCase("checkinEx"))argsTable.put("IsSilentMode", "true");

			//Check for createdoforfinalized flag.
			String createdOnFinalized = secondCommand.getCommandContent().getAttribute("createdoforfinalized");
			if(null != createdOnFinalized && "true".equalsIgnoreCase(createdOnFinalized)) {
				argsTable.put("createdoforfinalized", "true");
			}
			
			// With a TransactionUID, only the UID is sent and the packet slot holds an empty
			// string.
			Object preparedObject = flatXMLNode;
			if(null != transactionUID) {
				argsTable.put("TransactionUID",transactionUID);
				preparedObject = "";
			}
			
			if(MCADAppletServletProtocol.DEBUG_BUILD)
			{
				clientDebugLog.logDebug("[CheckinCommandHdlr.sendCommiteFCSCheckinRequest] createdoForReleased from CSE "+createdOnFinalized);
			}
			DSCClientServerCommunicator communicator = new DSCClientServerCommunicator(clientContext);				
			checkForCancellation();
			
			Vector argsVector = new Vector();
			argsVector.add(objectDetailsReceiptTable);
			argsVector.add(preparedObject);
			  
			// The reply is a Vector whose element 0 is the commit status string and element 1 the
			// updated packet node.
			Vector resultVector =  (Vector)communicator.uploadObjectToServer(null, argsVector, argsTable);
			
			commitStatus = (String)resultVector.elementAt(0);
			flatXMLNode =  (IEFXmlNode)resultVector.elementAt(1);
		}
		catch (Exception ex)
		{		
			DSCClientException.createException(ex.getMessage(),ex);
		}

		if(MCADAppletServletProtocol.DEBUG_BUILD)
		{
			clientDebugLog.logDebug("[CheckinCommandHdlr.sendCommiteFCSCheckinRequest] Committing eFCS checkin ending: Response from server:" + commitStatus);
		}
		
		return flatXMLNode;
	}
	
	/**
	 * Sends the commit checkin request to the server when eBOM synch is to be performed.
	 * 
	 * @param flatXMLNode
	 * @param stringReceipts
	 * @param locationObjectDetailsVector
	 * @param transactionUID
	 * @return Vector holding the failure result (or null) and the server response node
	 * @throws MCADException
	 */
	private Vector sendCommitFCSCheckinRequestWithEBOMSync( IEFXmlNode flatXMLNode,
											 ArrayList stringReceipts, 
											 ArrayList locationObjectDetailsVector ,
											 String transactionUID ) throws MCADException
	{
		DSCCommandResult result = null;
		Vector  newFlatXMLNode = new Vector();
		String commitStatus = "";
		if(MCADAppletServletProtocol.DEBUG_BUILD)
		{
			clientDebugLog.logDebug("[CheckinCommandHdlr.sendCommitFCSCheckinRequestWithEBOMSync] Committing eFCS checkin when using eMatrix Checkin servlet with EBOM Sych on selected root nodes.. ");
		}
		ArrayList objectDetailsReceiptTable = getLocationNameObjectDetailsReceiptTable(flatXMLNode,stringReceipts,locationObjectDetailsVector);
			
		try
		{
			Hashtable argsTable = new Hashtable();
			argsTable.put("Command","commitEFCSCheckin");
			argsTable.put("IntegrationName",integrationName);
			
			//send the busId along with the flatXMLNode
			String isECOEnabled 		= "";
			// A busid attribute that is neither empty nor the text "null" is forwarded as busId.
			isECOEnabled = flatXMLNode.getAttribute("busid");

			if( isECOEnabled != null && !(isECOEnabled.equalsIgnoreCase("")) && !(isECOEnabled.equalsIgnoreCase("null")))
				argsTable.put("busId", isECOEnabled);
			
			String commandName = secondCommand.getCommandName();
			if(commandName != null && commandName.equalsIgnoreCase("checkinEx"))argsTable.put("IsSilentMode", "true");

			// As in the plain commit, a UID replaces the packet with an empty string.
			Object toBeSent = flatXMLNode;
			if(null != transactionUID) {
				argsTable.put("TransactionUID",transactionUID);
				toBeSent = "";
			}
			Vector argVect = new Vector();
			argVect.add(objectDetailsReceiptTable);
			argVect.add(toBeSent);
			
			DSCClientServerCommunicator communicator = new DSCClientServerCommunicator(clientContext);
			checkForCancellation();		
			
			newFlatXMLNode =  (Vector)communicator.uploadObjectToServer(null, argVect, argsTable);
			
			commitStatus = (String)newFlatXMLNode.elementAt(0);
			
			flatXMLNode =  (IEFXmlNode)newFlatXMLNode.elementAt(1);
			
			if(MCADAppletServletProtocol.DEBUG_BUILD)
			{
				clientDebugLog.logDebug("[CheckinCommandHdlr.sendCommitFCSCheckinRequestWithEBOMSync] Committing eFCS checkin With EBOM Synch ending: Response from server:" + commitStatus);
			}
		}
		catch(Exception ex) 
		{
			clientDebugLog.printStackTrace(ex);
			result = handleFailedCheckinResponse(DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200031"), ex), DSCClientException.getErrorCode("IEF0031200031", ex));
		}
		// The vector is padded to two entries. After a failure before the reply, element 0 then
		// holds the failure result and element 1 the unchanged input node; after success, element
		// 0 is null.
		if((newFlatXMLNode.size()) < 2)
		{
			newFlatXMLNode.setSize(2);
		}
		newFlatXMLNode.setElementAt(result,0);
		newFlatXMLNode.setElementAt(flatXMLNode,1);
		return newFlatXMLNode;
	
	}
	
	/**
	 * This creates the success response that is sent back to the CAD tool.
	 * @param cadCommand Command for which this checkin response is being created.	
	 * @param finishesCheckinSuccessfully boolean flag stating whether the previous stage of checkin has been successfully completed.
	 * @param skipBGCheckinSuccessLog if true, no background checkin success log is written
	 * @param serverResponse response node from the server, may be null
	 * @throws DSCClientException
	 * @return DSCCommandResult result of command execution
	 */
	protected DSCCommandResult handleSuccessCheckinResponse(DSCCommand cadCommand, boolean finishesCheckinSuccessfully, boolean skipBGCheckinSuccessLog, IEFXmlNode serverResponse) throws DSCClientException
	{
		// When the checkin is finished, the handler completes, closes the dialog, frees the page
		// data and marks checkin inactive. When background checkin is on and not yet finished,
		// status stays PROGRESS because the background thread still answers the CAD tool. In all
		// other cases the handler simply completes.
		if (finishesCheckinSuccessfully) 
		{
			status=CommandHdlr.COMPLETE;

			{
				String str[] = new String[1];
				str[0] = "";
				uiManager.callJavaScriptMethod("closeModalDialog",str);
			}
			
			cleanCheckinPageData();
			clientContext.getCommandController().setCheckinActive(false);
		}else if (isBackgroundCheckinEnabled){
			//Background thread does the response to the CAD Tool
			status = CommandHdlr.PROGRESS;
		}
		else
		{
			status=CommandHdlr.COMPLETE;
		}
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleSuccessCheckinResponse]Creating response packet ...");

		IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
		rootNode.setName("response");

		// The clone leaves commandAttributes encoded. Only the reply gets the hex-decoded comment,
		// and a decode failure is logged and keeps the encoded text.
		Hashtable rootAttrTable = (Hashtable)commandAttributes.clone();
		
		String checkinComment = (String)rootAttrTable.get("checkincomment"); 
		if(null != checkinComment)
		{
			String decodedCheckinComment = null;
			try{
				rootAttrTable.put("checkincomment",MCADUrlUtil.hexDecode(checkinComment));
			}
			catch(UnsupportedEncodingException e){
				clientDebugLog.logError(e.getMessage());   
				clientDebugLog.printStackTrace(e);
			}
		}

		rootAttrTable.put("result", "success");
		if (deleteOnCheckinFlag){
			rootAttrTable.put("deletefiles", "true");
		}
		else
		{
			rootAttrTable.put("deletefiles", "false");
		}
		
		if (isBackgroundCheckinEnabled){
			rootAttrTable.put("backgroundcheckin", "true");
		}
		else
		{
			rootAttrTable.put("backgroundcheckin", "false");
		}
		
		// ebomsynchoncheckin is forwarded only when the string field has been set.
		if( strEBOMSynchOnCheckin != null )
		{
			rootAttrTable.put("ebomsynchoncheckin", strEBOMSynchOnCheckin);
		}
		rootNode.setAttributes(rootAttrTable);

		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		rootNode.addNode(infoNode);

		IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
		reasonNode.setName("reason");
		infoNode.addNode(reasonNode);

		String command = cadCommand.getCommandName();

		// The reason text depends on background mode and on the command: checkinEx uses the save
		// wording, and every other command the checkin wording.
		if (isBackgroundCheckinEnabled)
		{
			if(command!=null && command.equalsIgnoreCase("checkinEx"))
				reasonNode.setContent(clientResourceBundle.getString("mcadIntegration.Applet.Message.BackGroundSaveIsInProgress"));
			else 
				reasonNode.setContent(clientResourceBundle.getString("mcadIntegration.Applet.Message.BackGroundCheckInIsInProgress"));
		}
		else
		{
			if(command!=null && command.equalsIgnoreCase("checkinEx"))
				reasonNode.setContent(clientResourceBundle.getString("mcadIntegration.Applet.Message.SaveSuccessful"));
			else
				reasonNode.setContent(clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckinSuccessful"));
		}
		IEFXmlNodeImpl objectDetailsNode = null;	
		// The object list comes from the server reply when there is one, and the client cache is
		// cleared then. Otherwise it is taken from the second command.
		if(serverResponse != null){
			objectDetailsNode = (IEFXmlNodeImpl)serverResponse.getChildByName("cadobjectlist");
			clientContext.getClientCache().clearCache();
		}

		else
			objectDetailsNode = (IEFXmlNodeImpl) secondCommand.getCommandContent().
																		getChildByName("cadobjectlist");
		
		// Local recognition runs only when the property, after trimming, equals this integration's
		// name exactly; for example, " X " matches X, but a list "X,Y" does not.
		String loclRecCESListStr = clientContext.getMCADProperty("mcadIntegration.localrecognition.integrations");
		if(loclRecCESListStr != null && integrationName.equals(loclRecCESListStr.trim()))
		{
			try{
				DSCClientUtil clientUtil = new DSCClientUtil();
				//it is possible that objects are added to root node in current checkin. The 
				//objects added in this checkin are stored at the time of result receipt
				if(null != serverResponse){
					
					MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);
					IEFXmlNode cadObjListNode = serverResponse.getChildByName("cadobjectlist");
					if(MCADAppletServletProtocol.DEBUG_BUILD)				
							clientDebugLog.logDebug("[CheckinCommandHdlr.handleSuccessCheckinResponse]:cadObjListNode:"+cadObjListNode.getXmlString());
					Enumeration cadObjects = cadObjListNode.getChildrenByName("cadobject");
					
					// First pass: every cadobject is indexed by cadid so that parents can be found
					// by parentid in the second pass.
					HashMap fileuuidNodeMap = new HashMap();
					while(cadObjects.hasMoreElements()){
						IEFXmlNodeImpl cadObj =  (IEFXmlNodeImpl) cadObjects.nextElement();
						fileuuidNodeMap.put(cadObj.getAttribute("cadid"), cadObj);
					}
					
					Enumeration cadObjects2 = cadObjListNode.getChildrenByName("cadobject");
					// Structure entries are grouped under the key dirname~filename of the parent
					// file, so updateLRDForEC receives all children of a file together.
					HashMap fileTitleNodeMap = new HashMap(); //create a list of object nodes fileNmae where we add structure part Node
					
					while(cadObjects2.hasMoreElements()){
						IEFXmlNodeImpl cadObj =  (IEFXmlNodeImpl) cadObjects2.nextElement();
						
						String objType = cadObj.getAttribute("type");
						String name = cadObj.getAttribute("title");
						String folderPath = cadObj.getAttribute("dirname").trim();
						String fileName = cadObj.getAttribute("filename").trim();
						String phid = cadObj.getAttribute("versionphid");
						// These trims expect dirname, filename and selected on every cadobject;
						// hashcode and filemodificationstamp are trimmed only when present.
						String selectedStr = (String)cadObj.getAttribute("selected").trim();
						String hashCode = (String)cadObj.getAttribute("hashcode");
						if(null != hashCode)
							hashCode = hashCode.trim();
						String fileModificationStamp = (String)cadObj.getAttribute("filemodificationstamp");
						if(null != fileModificationStamp)
							fileModificationStamp = fileModificationStamp.trim();

						boolean selected =false;

						if(selectedStr != null && selectedStr.equalsIgnoreCase("true"))
							selected = true;	

						// A missing or empty physical id becomes "", so the physicalid element is
						// still written.
						if(null == phid || phid.length() == 0)
							phid = "";
						else 
							phid = phid.trim();

						// Objects whose type belongs to the derived-output-like class get no LRD
						// data.
						boolean isDOType = gco.isTypeOfClass(objType,"TYPE_DERIVEDOUTPUT_LIKE");
						
						// Selected embedded components become structure entries in their parent's
						// file. Every other selected object gets its own LRD file written next to
						// its file.
						if(!isDOType && selected)
						{
							if(objType.equalsIgnoreCase("embeddedComponent") )
							{
								// For an embedded component, parentid is used as a single cadid,
								// and the parent must be in the same list.
								IEFXmlNodeImpl parentNode = (IEFXmlNodeImpl) fileuuidNodeMap.get(cadObj.getAttribute("parentid"));
								String parentDir = parentNode.getAttribute("dirname");
								String parentFile = parentNode.getAttribute("filename");
								
								// The structure id is the uuid attribute for embedded components;
								// the unselected children below use their filename instead.
								String uuid = cadObj.getAttribute("uuid").trim();//filename or child uuid
								IEFXmlNodeImpl structNode = new IEFXmlNodeImpl(1);
								structNode.setName("structure");
								structNode.setAttributeValue("id", uuid);

								if(null == phid || phid.length() == 0)
									phid = "";

								IEFXmlNodeImpl objNode = new IEFXmlNodeImpl(1);
								objNode.setName("physicalid");
								objNode.setContent(phid);
								structNode.addNode(objNode);

								objNode = new IEFXmlNodeImpl(1);
								objNode.setName("hashcode");
								objNode.setContent(hashCode);
								structNode.addNode(objNode);

								objNode = new IEFXmlNodeImpl(1);
								objNode.setName("filemodificationstamp");
								objNode.setContent(fileModificationStamp);
								structNode.addNode(objNode);

								try {
									String filePtr = parentDir+"~"+parentFile;
									if(fileTitleNodeMap.containsKey(filePtr)){
										List nodeList = (ArrayList) fileTitleNodeMap.get(filePtr);
										nodeList.add(structNode);
										fileTitleNodeMap.put(filePtr,nodeList);
									}else{
										List nodeList = new ArrayList();
										nodeList.add(structNode);
										fileTitleNodeMap.put(filePtr,nodeList);
									}
									
								} catch (Exception ex) {
									//swallow the exception
									clientDebugLog.logDebug("Failed to create LRD file on disk");
									clientDebugLog.printStackTrace(ex);
								}
							}else{								
								IEFXmlNodeImpl objNode = new IEFXmlNodeImpl(1);
								objNode.setName("object");

								if(null == phid || phid.length() == 0)
									phid = "";
								
								IEFXmlNodeImpl objNode1 = new IEFXmlNodeImpl(1);
								objNode1.setName("physicalid");
								objNode1.setContent(phid);
								objNode.addNode(objNode1);

								objNode1 = new IEFXmlNodeImpl(1);
								objNode1.setName("hashcode");
								objNode1.setContent(hashCode);
								objNode.addNode(objNode1);

								objNode1 = new IEFXmlNodeImpl(1);
								objNode1.setName("filemodificationstamp");
								objNode1.setContent(fileModificationStamp);
								objNode.addNode(objNode1);

								try 
								{
									new DSCClientUtil().createLRDFile(clientContext, folderPath, fileName, objNode.getXmlString());
								} catch (Exception ex){
									//swallow the exception
									clientDebugLog.logDebug("Failed to create LRD file on disk");
									clientDebugLog.printStackTrace(ex);
								}
							}
						}
						else if(!isDOType && !selected)
						{

							//get cad objects for parent id;
							String parentId = cadObj.getAttribute("parentid");
							// parentid may list several cadids separated by commas. Each named
							// parent gets the same structure entry; for example, "A,B" adds the
							// child under both A's file key and B's.
							List parentidList = new ArrayList();
							if(parentId != null && parentId.contains(",")){
								String parentidArray[] = parentId.split(",");
								for(int i=0; i<parentidArray.length; i++){
									parentidList.add(parentidArray[i]);
								}
							}else{
								if(parentId != null)
										parentidList.add(parentId);
							}
							
							if(parentidList != null && parentidList.size() > 0){
								
								clientDebugLog.logDebug("[CheckinCommandHdlr.handleSuccessCheckinResponse] parentidList for partial:"+parentidList);
								for(int i=0; i<parentidList.size(); i++){
									String pId = (String) parentidList.get(i);
									if(pId != null && pId.length() >0){
										IEFXmlNodeImpl tempNode = (IEFXmlNodeImpl) fileuuidNodeMap.get(pId);
										String parentDir = tempNode.getAttribute("dirname");
										String parentFile = tempNode.getAttribute("filename"); //drawing/assembly name
										
										String uuid = cadObj.getAttribute("filename").trim(); //filename or child uuid
										IEFXmlNodeImpl structNode = new IEFXmlNodeImpl(1);
										structNode.setName("structure");
										structNode.setAttributeValue("id", uuid);

										if(null == phid || phid.length() == 0)
											phid = "";
										
										IEFXmlNodeImpl objNode = new IEFXmlNodeImpl(1);
										objNode.setName("physicalid");
										objNode.setContent(phid);
										structNode.addNode(objNode);

										objNode = new IEFXmlNodeImpl(1);
										objNode.setName("hashcode");
										objNode.setContent(hashCode);
										structNode.addNode(objNode);

										objNode = new IEFXmlNodeImpl(1);
										objNode.setName("filemodificationstamp");
										objNode.setContent(fileModificationStamp);
										structNode.addNode(objNode);

										try 
										{
											String filePtr = parentDir+"~"+parentFile;
											if(fileTitleNodeMap.containsKey(filePtr)){
												List nodeList = (ArrayList) fileTitleNodeMap.get(filePtr);
												nodeList.add(structNode);
												fileTitleNodeMap.put(filePtr,nodeList); //filenode is parent file->add structure to the drawing/assembly
											}else{
												List nodeList = new ArrayList();
												nodeList.add(structNode);
												fileTitleNodeMap.put(filePtr,nodeList);
											}
										} catch (Exception ex) {
											//swallow the exception
											clientDebugLog.logDebug("Failed to create LRD file on disk");
											clientDebugLog.printStackTrace(ex);
										}
									}
								}
							}							
						}
					}
					// All collected structure entries are sent in one updateLRDForEC call.
					if(null != fileTitleNodeMap && fileTitleNodeMap.size()>0){
						if(MCADAppletServletProtocol.DEBUG_BUILD)
							clientDebugLog.logDebug("[CheckinCommandHdlr.handleSuccessCheckinResponse]:fileTitleNodeMap:"+fileTitleNodeMap);
						DSCClientUtil cdmUtil = new DSCClientUtil();
						cdmUtil.updateLRDForEC(clientContext,fileTitleNodeMap);
					}
				} //null server check end
			}catch(Exception ex){
				//swallow the exception
				clientDebugLog.printStackTrace(ex);
			}
		}// Local recognition CES list implementation end

		// The object list follows the reason, so info holds reason first and then cadobjectlist.
		infoNode.addNode(objectDetailsNode);

		String commandResultString = rootNode.getXmlString();
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleSuccessCheckinResponse]Response created for second command(response):"+ commandResultString);

		DSCCommandResult result = new DSCCommandResult(DSCCommandResult.SUCCESS,commandResultString,false);
		
		// The success log is written and the backup folder removed only during background checkin,
		// for non-engine clients, and not when skipBGCheckinSuccessLog is set, as for the early
		// in-progress reply sent from execute.
		if (performingBGCheckin && !skipBGCheckinSuccessLog && clientContext.getClientType() != DSCClientContext.CLIENT_TYPE_ENGINE) 
		{
			writeBGCheckinSuccessLog(clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinSuccess")); 
			removeBGCheckinDirectory();
		}

		return result;
	}
	
	/**
	 * This returns that the client is waiting for result to be returned
	 * for the bgcpreprocess command
	 * @return DSCCommandResult result of command
	 * @throws DSCClientException If an error occurs 
	 */
	private DSCCommandResult handleBGCPreProcessCheckinResponse() throws DSCClientException
	{
		// Returned as CONTINUE with result=bgcpreprocess. execute has already set
		// WAITING_FOR_BGCPREPROCESS, so the CAD tool's answer is handled in that branch.
		status = CommandHdlr.PROGRESS;
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleBGCPreProcessCheckinResponse]Creating reponse packet ...");

		IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
		rootNode.setName("response");

		Hashtable rootAttrTable = (Hashtable)commandAttributes.clone();
		rootAttrTable.put("result", "bgcpreprocess");
		if (deleteOnCheckinFlag)
			rootAttrTable.put("deletefiles", "true");
		else
			rootAttrTable.put("deletefiles", "false");
		
		rootAttrTable.put("backgroundcheckin", "true");
		
		if( strEBOMSynchOnCheckin != null )
		{
			rootAttrTable.put("ebomsynchoncheckin", strEBOMSynchOnCheckin);
		}
		rootNode.setAttributes(rootAttrTable);

		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");

		IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
		reasonNode.setName("reason");
		reasonNode.setContent(clientResourceBundle.getString("mcadIntegration.Applet.Message.BackGroundCheckInPreProcess"));

        
		infoNode.addNode(reasonNode);

		// The second command's object list is sent back to the CAD tool inside info, after the
		// reason.
		IEFXmlNodeImpl rejectedPartsNode = (IEFXmlNodeImpl)secondCommand.getCommandContent().getChildByName("cadobjectlist");
		infoNode.addNode(rejectedPartsNode);

		rootNode.addNode(infoNode);

		String commandResultString = rootNode.getXmlString();
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleBGCPreProcessCheckinResponse]Response created for second command(response):"+ commandResultString);

		return new DSCCommandResult(DSCCommandResult.CONTINUE,commandResultString,false);
	}
	
	/**
	 * This method is used to create a response with File Names attribute on CAD object
	 * @param flatXMLNode 
	 * @return DSCCommandResult result of command
	 * @throws DSCClientException If an error occurs
	 */
	private DSCCommandResult handleSuccessCheckinObjectCreationResponse(IEFXmlNode flatXMLNode) throws DSCClientException
	{
		status=CommandHdlr.PROGRESS;
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleSuccessCheckinObjectCreationResponse] ServerResponse : "+flatXMLNode.getXmlString());
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleSuccessCheckinObjectCreationResponse]Creating reponse packet ...");

		IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
		rootNode.setName("response");
		IEFXmlNodeImpl tempNode, objectDetailsNode;
		IEFXmlNodeImpl infoNode;
		Hashtable attrTable;
		
		// Attributes come from the second command rather than commandAttributes, with
		// result=request and the current deletefiles flag. The objects created on the server are
		// sent in info.
		tempNode 	= (IEFXmlNodeImpl)secondCommand.getCommandContent();
		attrTable 	= tempNode.getAttributes();
		attrTable.put("result", "request");
		if (deleteOnCheckinFlag)
			attrTable.put("deletefiles", "true");
		else
			attrTable.put("deletefiles", "false");
		
		rootNode.setAttributes(attrTable);
		objectDetailsNode = (IEFXmlNodeImpl) flatXMLNode.getChildByName("cadobjectlist");
		infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		infoNode.addNode(objectDetailsNode);
		rootNode.addNode(infoNode);
		String commandResultString 	= rootNode.getXmlString();
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleSuccessCheckinObjectCreationResponse]Response created for second command(response):"+ commandResultString);

		return new DSCCommandResult(DSCCommandResult.CONTINUE,commandResultString,false);
	}

	/**
	 * Ends the checkin after a later-stage failure. It closes the dialog for non-engine clients,
	 * frees the page data, marks checkin inactive and builds a failure reply from the second
	 * command's attributes with the error code and exception info. During background checkin it
	 * also logs the failure, restores the backed-up files when deletion was on, and removes the
	 * backup folder.
	 */
	protected DSCCommandResult handleFailedCheckinResponse(String failureMessage, String errorCode, List index) throws DSCClientException
	{
		status =  CommandHdlr.COMPLETE;
		
		if(MCADAppletServletProtocol.DEBUG_BUILD) 
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleFailedCheckinResponse] .......");
		
		{
			String str[] = new String[1];
			str[0] = "";
			String strMtdName = "closeModalDialog";
			if(clientContext.getClientType() != DSCClientContext.CLIENT_TYPE_ENGINE)
			{
				uiManager.callJavaScriptMethod(strMtdName,str);
			}
		}

		cleanCheckinPageData();
		clientContext.getCommandController().setCheckinActive(false);

		IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
		rootNode.setName("response");
		Hashtable rootAttrTable = ((IEFXmlNodeImpl) secondCommand.getCommandContent()).getAttributes();
		if (null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")) {
			rootAttrTable.put("errorcode",errorCode);
		}
		rootAttrTable.put("result", "failure");

		rootNode.setAttributes(rootAttrTable);

		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");

		IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
		reasonNode.setName("reason");
		reasonNode.setContent(failureMessage);

		infoNode.addNode(reasonNode);

		// Exception info from the list is added under info; the two-argument overload passes null.
		MCADException.addExceptionInfoToNode(infoNode, index);
		
		rootNode.addNode(infoNode);

		String commandResultString = rootNode.getXmlString();
		
		DSCCommandResult result = new DSCCommandResult(DSCCommandResult.FAILURE,commandResultString,false);
			
		if (performingBGCheckin) { //this means that the error occurred while Background Checkin. So copy back all files from the Backup directory
			writeBGCheckinFailureLog(failureMessage,"");
			
			//If delete on checkin flag is true then possibly some files were deleted and need to be copied fresh from Backup
			//if delete on checkin flag is false, nothing to do. In both cases we have to remove BGCheckin directory
			if(deleteOnCheckinFlag)
				copyFilesFromBGCheckinDir();
			
			removeBGCheckinDirectory();
		}
		
		Hashtable htProgress = new Hashtable();
		htProgress.put("MetaCurrentCount","-1");
		htProgress.put("FileCurrentCount","-1");
		clientContext.setProgressStatus(htProgress);	

		return result;
	}

	/**
	 * Same failure reply without an error info list.
	 */
	protected DSCCommandResult handleFailedCheckinResponse(String failureMessage, String errorCode) throws DSCClientException
	{
		return handleFailedCheckinResponse(failureMessage,errorCode,null);
	}

	/**
	 * Failure during page creation: there is no dialog or cleanup step here because
	 * generateCheckInPage has already closed the window. The attributes come from firstCommand.
	 */
	private DSCCommandResult handleFailedCheckinPageCreationResponse(String failureMessage, String errorCode) throws DSCClientException
	{
		status=CommandHdlr.COMPLETE;

		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleFailedCheckinPageCreationResponse] .......");

		IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
		rootNode.setName("response");

		Hashtable rootAttrTable = ((IEFXmlNodeImpl) firstCommand.getCommandContent()).getAttributes();
		
		rootAttrTable.put("result", "failure");

		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");

		IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
		reasonNode.setName("reason");
		if (null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed")) {
			rootAttrTable.put("errorcode",errorCode);
		}

		rootNode.setAttributes(rootAttrTable);

		reasonNode.setContent(failureMessage);

		infoNode.addNode(reasonNode);

		rootNode.addNode(infoNode);

		String commandResultString = rootNode.getXmlString();
		
		return new DSCCommandResult(DSCCommandResult.FAILURE,commandResultString,false);
	}

	/**
	 * For each filelist entry, builds a 7-element vector: mxfilename content, busid, store, an
	 * empty description, format, local path and unique identifier. The local path starts as the
	 * filename content and may be replaced by the embedded path, the background backup path or a
	 * shared path. It is the table key and is also appended to locationFilePathVector.
	 */
	private Hashtable getComponentFilesTable(IEFXmlNode filesToLoadXMLNode,Vector locationFilePathVector) throws MCADException
	{
		
		Hashtable componentFilesTable = new Hashtable();
		
		Enumeration fileNodes = filesToLoadXMLNode.elements();
		
		while (fileNodes.hasMoreElements())
		{
			IEFXmlNodeImpl fileNode = (IEFXmlNodeImpl)fileNodes.nextElement(); //File Node for File

			//Below is shortcut to get filename from name node
			IEFXmlNodeImpl filenameNode = (IEFXmlNodeImpl) fileNode.getChildByName("filename").getFirstChild();
			//Get Bus name
			IEFXmlNodeImpl busNameNode = (IEFXmlNodeImpl) fileNode.getChildByName("busid").getFirstChild();
			//Get FileFormat (FileType)
			IEFXmlNodeImpl fileTypeNode = (IEFXmlNodeImpl) fileNode.getChildByName("format").getFirstChild();
			//Get storage name
			IEFXmlNodeImpl storageNameNode = (IEFXmlNodeImpl) fileNode.getChildByName("store").getFirstChild();
			
			//Get mx file name
			IEFXmlNodeImpl fileNameWithPathNode = (IEFXmlNodeImpl) fileNode.getChildByName("mxfilename").getFirstChild();
				
			
			String fileNameWithPath = filenameNode.getContent();
			
			Vector componentFileDetails = new Vector(7);
			
			String description = "";

			String busName = busNameNode.getContent();
			
			String fileType = fileTypeNode.getContent();
			
			String storageName = storageNameNode.getContent();
			
			String fileFullName = fileNameWithPathNode.getContent();
			
			clientDebugLog.logDebug("[CheckinCommandHdlr.getComponentFilesTable]fileNameWithPath  is :" + fileNameWithPath );
			
			String localFileName = "";

			// With no shared paths, an embedded-file mapping takes priority over the background
			// backup mapping.
			if( sharedFilePaths == null || sharedFilePaths.size() == 0 )
			{
				if(filePathEmbedFilePathMap.containsKey(fileNameWithPath))
					fileNameWithPath = (String) filePathEmbedFilePathMap.get(fileNameWithPath);
				else if(isBackgroundCheckinEnabled)
				{
					String newFileFullName = (String)bgCheckinFilePathsMapping.get(fileNameWithPath);
					if(newFileFullName != null && !newFileFullName.equals(""))
						fileNameWithPath = newFileFullName;
				}
			}
			else //check in case of shared objects
			{
				String fileName = null;
				String tempFilePath = null;
				int index = 0;

				// Shared case: the name after the last separator is looked up and the path rebuilt
				// with a backslash. For example, C:\work\a.prt with a.prt mapped to D:\share
				// becomes D:\share\a.prt, and a '/' path is rebuilt with a backslash as well.
				if(fileNameWithPath.lastIndexOf("\\") > 0)
				{
					index = fileNameWithPath.lastIndexOf("\\");
					if(index > 0)
						fileName = fileNameWithPath.substring(index + 1);
					if( fileName != null && sharedFilePaths.containsKey(fileName) )
					{
						tempFilePath = (String) sharedFilePaths.get(fileName);
						if( tempFilePath != null )
							fileNameWithPath = tempFilePath + "\\" + fileName;
					}
				}
				else
				{
					index = fileNameWithPath.lastIndexOf("/");
					if(index > 0)
						fileName = fileNameWithPath.substring(index + 1);
					if( fileName != null && sharedFilePaths.containsKey(fileName) )
					{
						tempFilePath = (String) sharedFilePaths.get(fileName);
						if( tempFilePath != null )
							fileNameWithPath = tempFilePath + "\\" + fileName;
					}
				}
			}
			
			// The identifier recorded for this exact path, for example ief1 for the second
			// same-named backup copy, or an empty string when none was recorded.
			String uniqueFileIdentifier = (String) fileNameWithPathUniqueIdentifierMapping.get(fileNameWithPath);
			if(uniqueFileIdentifier == null)
				uniqueFileIdentifier = "";
			
			// Element order matters to the server-side receipt handling: the local path is at
			// index 5 and the identifier at index 6.
			componentFileDetails.addElement(fileFullName);
			
			componentFileDetails.addElement(busName);
			
			componentFileDetails.addElement(storageName);
			
			componentFileDetails.addElement(description);
			
			componentFileDetails.addElement(fileType);
			
			componentFileDetails.addElement(fileNameWithPath);
			
			componentFileDetails.addElement(uniqueFileIdentifier);
			
			// Storing in a hashtable where key is FileNameWithPath and value is componentDetailsVector
			componentFilesTable.put(fileNameWithPath,componentFileDetails);
			
			locationFilePathVector.addElement(fileNameWithPath);
			
		}

		return componentFilesTable;
	}

	/**
	 * Aborts the server transaction with handleAbortCommand and TransactionStatus Abort, passing
	 * the message in the ErrorMessage argument. Exceptions are caught and their message is
	 * returned instead, so callers never see an exception from here.
	 */
	protected String sendErrorMessageToServer(String errorMessage)
	{
		String retVal = "";
		Hashtable hashAbort = new Hashtable();

		hashAbort.put("Command", "handleAbortCommand");
		hashAbort.put("IntegrationName",integrationName);
		hashAbort.put("TransactionStatus", "Abort");
		hashAbort.put("ErrorMessage",errorMessage);

		try
		{
			retVal = (String)appletServletCommunicator.uploadObjectToServer(null,"Some thing", hashAbort);
		}
		catch(Exception ex)
		{
			retVal = ex.getMessage();
		}

		return retVal;
	}
	
	/**
	 * Cancel reply built from firstCommand's attributes, with result=failure and the fixed code
	 * IEF0001030034.
	 */
	private DSCCommandResult handleCancelledCheckinResponse() throws DSCClientException
	{
		status=CommandHdlr.COMPLETE;
		String cancelledMessage=clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001030034"); 
	    clientContext.getCommandController().setCheckinActive(false);
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleCancelledCheckinResponse] User cancelled the checkin. ..");
		
		cleanCheckinPageData();
		IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
		rootNode.setName("response");

		Hashtable rootAttrTable = ((IEFXmlNodeImpl) firstCommand.getCommandContent()).getAttributes();	
		rootAttrTable.put("result", "failure");
		rootAttrTable.put("errorcode","IEF0001030034");

		rootNode.setAttributes(rootAttrTable);

		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");

		IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
		reasonNode.setName("reason");
		reasonNode.setContent(cancelledMessage);

		infoNode.addNode(reasonNode);

		rootNode.addNode(infoNode);

		String commandResultString = rootNode.getXmlString();
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleCancelledCheckinResponse]Checkin cancelled. The response to it is :"+ commandResultString);
		
		return new DSCCommandResult(DSCCommandResult.FAILURE,commandResultString,false);
	}
	

	/**
	 * Failure reply for quick checkin, built from firstCommand's attributes.
	 */
	protected DSCCommandResult handleFailedQuickCheckinResponse(String errorCode, String msg) throws DSCClientException
	{
		status=CommandHdlr.COMPLETE;
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleFailedQuickCheckinResponse] .......");

		IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
		rootNode.setName("response");

		Hashtable rootAttrTable = ((IEFXmlNodeImpl) firstCommand.getCommandContent()).getAttributes();
		rootAttrTable.put("result", "failure");
		// For codes other than StateFailed, the code is added and msg is prefixed with the
		// IEF0031200180 text; for example, "x" becomes "<text>: x". A msg of "null" or a bare
		// NullPointerException name is replaced by the text alone. StateFailed keeps msg unchanged
		// and adds no code.
		if(!errorCode.equals("StateFailed"))
		{
			rootAttrTable.put("errorcode",errorCode);
			String errorMessage = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200180");
			if(!msg.equalsIgnoreCase("null") && !msg.equalsIgnoreCase("java.lang.NullPointerException"))
				msg = errorMessage+": "+msg;
			else
				msg = errorMessage;
		}

		rootNode.setAttributes(rootAttrTable);

		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");

		IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
		reasonNode.setName("reason");
		reasonNode.setContent(msg);

		infoNode.addNode(reasonNode);
		rootNode.addNode(infoNode);
		String commandResultString = rootNode.getXmlString();
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleFailedQuickCheckinResponse]Quick Checkin cancelled. The response to it is :"+ commandResultString);

		return new DSCCommandResult(DSCCommandResult.FAILURE,commandResultString,false);
	}
	
	/**
	 * Show the checked Document object details in popup window.
	 * @param serverResponse This is the XML node retrieved from the server response.
	 */
	protected void showObjectDetailsPage(IEFXmlNode serverResponse) throws DSCClientException
	{
		// busid and busname may hold several values separated by '|'; only the first of each is
		// used, so "1|2" gives "1".
		String phyId 		= serverResponse.getAttribute("busid");
		String busNames		= serverResponse.getAttribute("busname");
		String appName 		= clientContext.getMCADProperty("mcadIntegration.Server.DefaultApplication");
		String busId		= "";
		String busName		= "";
		
		if(phyId.indexOf("|")>=0)
		{
			busId 		= MCADUtil.getFirstTokenFromString(phyId,"|");
			busName		= MCADUtil.getFirstTokenFromString(busNames,"|");
		}
		else
		{
			busId 		= phyId;
			busName		= busNames;		
		}

		// The popup appears only when the LCO enables it, the id is non-empty and the client is an
		// applet.
		if (clientContext.getLCO().isShowDetailsPopUpOnCheckinEnabled(integrationName)) 
		{
			if(busId != null && !busId.equals(""))
			{
				String argsToJSMethod[] = new String[3];
				argsToJSMethod[0] = busId;
				argsToJSMethod[1] = busName;
				argsToJSMethod[2] = appName;
				if(clientContext.getClientType()  == DSCClientContext.CLIENT_TYPE_APPLET)
					uiManager.callJavaScriptMethod("showCheckinObjectDetailsPopup",argsToJSMethod);
			}
		}
		
	}

	/**
	 * This method removes allocated memory for checkinPageObject
	 */
	private void cleanCheckinPageData()
	{

		// Drops the page object and the controller's UI object; page callbacks that come later
		// find checkinPageObject null.
		checkinPageObject=null;
		
		clientContext.getCommandController().removeUIObject();
		
		if (!MCADAppletServletProtocol.CLIENT_IN_PROCESS) 
			System.gc();
		
	}
	
	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.client.progressbar.IEFProgressBarListener#cancelPageCreation()
	 */
	@Override
	public void cancelPageCreation() 
	{
		// A progress-bar cancel during page creation only raises the metadata cancel flag, and
		// only when a communicator exists.
		if(appletServletCommunicator != null)
		{
			clientContext.setIsMetadataOperationCancelled();
		}
	}


	/**
	 * This sets the boolean flag that tells whether the current checkin operation is being performed in the background or not
	 * @param backgroundCheckin If true then checkin is being performed in the background
	 */
	public void setBGCheckin(boolean backgroundCheckin)
	{
		// Turning background mode off also completes the handler; turning it on leaves status
		// unchanged.
		performingBGCheckin=backgroundCheckin;
		
		if(!performingBGCheckin)
			status = CommandHdlr.COMPLETE;
	}

	/**
	 * Create the time stamp. It is used for creating appropriate backup direstories and for logging 
	 */
	public void setBGCheckinDateTimeStamp() throws DSCClientException
	{	
		// The base folder is created with mkdir if it is missing, one level only. One Calendar
		// instant then gives both the long localized date for the logs and the compact stamp that
		// names the folder.
		bgCheckinBaseDirFile = new File(checkinHelper.getBGCheckinDirectory());
		if(!bgCheckinBaseDirFile.exists())
		{
			boolean flag = bgCheckinBaseDirFile.mkdir();
		}
		
		Calendar cal = Calendar.getInstance();
		
		String simpleDateTimeStampFormatString = "yyyyMMdd_HHmmss";
		
		// The same formatter is used twice: first in the long date and time style, then with the
		// compact pattern applied.
		SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG);
		
		bgCheckinDate = dateFormat.format(cal.getTime());
		
		dateFormat.applyPattern(simpleDateTimeStampFormatString);
		
		bgCheckinDateTimeStamp = dateFormat.format(cal.getTime());		
		
		bgCheckinDateTimeStampDirString = BGCHECKIN_DIR_PREFIX + bgCheckinDateTimeStamp;
		
		bgCheckinDateTimeStampDirFile = new File(bgCheckinBaseDirFile,bgCheckinDateTimeStampDirString);

		bgCheckinDateTimeStampDirFile.mkdir();
	}
	
	/**
	 * This removes the BackupDir (i.e. BGCheckin directory from the current user's folder)
	 */
	public void removeBGCheckinDirectory()
	{
		// Removes only the timestamped folder; the base folder and the log files written there
		// stay.
		MCADUtil.removeDirectory(bgCheckinDateTimeStampDirFile.getAbsolutePath());
	}
	
	/**
	 * This writes the details of the checkin operation after BGC fails. (The Background Checkin Dialog is shown in case BGC is successful)
	 * @param sBGCheckinStatus Status of the checkin operation This logs that the Background Checkin has failed
	 * @param sFailureReason reason for the failure
	 */
	public void writeBGCheckinFailureLog(String sBGCheckinStatus, String  sFailureReason)
	{
		// The cancel flags are reset first, so the next operation does not start in a cancelled
		// state.
		clientContext.resetIsMetadataOperationCancelled();
		clientContext.resetIsFileTransferOperationCancelled();
		
		try
		{
			// The log goes to BackgroundCheckinFailureLog_<integration>_<stamp>.htm in the base
			// folder, beside the timestamped folder.
			String logFileName = "BackgroundCheckinFailureLog_"+integrationName+"_"+bgCheckinDateTimeStamp+".htm";
			
			File bgCheckinCheckinLogFile = new File(bgCheckinBaseDirFile,logFileName);
			
			FileWriter checkinLogFW = new FileWriter(bgCheckinCheckinLogFile.getAbsolutePath());			
			
			writeBGCheckinFileListToLog(checkinLogFW,logFileName,clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable1StatusValueFailure"), sBGCheckinStatus + sFailureReason);
			
			checkinLogFW.close();
		
			//Display the failure message to user.
			//Bringing the Browser window to front and focus after Background Checkin
			if(clientContext.getClientType() != DSCClientContext.CLIENT_TYPE_ENGINE)
			{
				// Non-engine clients bring the browser forward and get a JavaScript alert; engine
				// clients see an alert only while a background checkin is running.
				String bringToFrontArgs[] = new String[1];
				bringToFrontArgs[0] = "true";
				
				uiManager.callJavaScriptMethod("bringForward",bringToFrontArgs);
				String javaScriptArgs[] = new String[2];
				javaScriptArgs[0] = sBGCheckinStatus;
				javaScriptArgs[1] = "true";
				
				uiManager.callJavaScriptMethod("showAlert",javaScriptArgs);
			}
			else if(clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE && performingBGCheckin)
			{
				uiManager.showAlert(sBGCheckinStatus,"");
			}
		}
		catch (Exception e)
		{
			clientDebugLog.printStackTrace(e);
		}
	}
	
	/**
	 * This shows the alert about the success of the checkin operation to the user. 
	 * It also writes a log in the current directory of the user
	 * @param sBGCheckinStatus This logs that the Background Checkin is successful
	 */
	public void writeBGCheckinSuccessLog(String sBGCheckinStatus)
	{
		// Asks the user to confirm the success message, through JavaScript for non-engine clients
		// and through the engine's dialog otherwise.
		try
		{
			String javaScriptArgsCall[] = new String[1];
			javaScriptArgsCall[0] = "true";
			
			String javaScriptArgs[] = new String[2];
			javaScriptArgs[0] = sBGCheckinStatus;
			javaScriptArgs[1] = "true";
			
			String userAction = null;
			//Bringing the Browser window to front and focus after Background Checkin
			if(clientContext.getClientType() != DSCClientContext.CLIENT_TYPE_ENGINE)
			{
				uiManager.callJavaScriptMethod("bringForward",javaScriptArgsCall);	
				userAction = uiManager.callJavaScriptMethod("showConfirm",javaScriptArgs);
			}
			else
			{
	    		userAction = uiManager.showConfirm(sBGCheckinStatus);
			}
		
			// The success log is written only when the answer equals the localized OK label; any
			// other answer, or null, writes nothing.
			if(userAction != null && userAction.equalsIgnoreCase(clientResourceBundle.getString("mcadIntegration.engine.messagebox.ok")))
			{
				String logFileName = "BackgroundCheckinSuccessLog_"+integrationName+"_"+bgCheckinDateTimeStamp+".htm";
				
				File checkinLogFile = new File(bgCheckinBaseDirFile,logFileName);
				
				FileWriter checkinLogFW = new FileWriter(checkinLogFile.getAbsolutePath());
				
				writeBGCheckinFileListToLog(checkinLogFW,logFileName,clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable1StatusValueSuccess"), sBGCheckinStatus);	
				
				checkinLogFW.close();
			}
		}
		catch(Exception e)
		{
			clientDebugLog.printStackTrace(e);
		}
	}
	
	/**
	 * This writes the alert message and the details of the files checked in to the Log file.
	 * @param checkinLogFW FileWriter object that is used for writing to the log file
	 * @param sLogFileName name of the log file
	 * @param sStatus Status of the operation
	 * @param sMsg Message for the operation
	 */
	public void writeBGCheckinFileListToLog(FileWriter checkinLogFW, String sLogFileName, String sStatus,String sMsg)
	{
		// Writes an HTML page: a summary table from secondCommand's attributes (cse, csever,
		// createversion, deletefiles and the decoded checkincomment), then sMsg, then one row for
		// each cadobject child of cadobjectlist.
		try
		{
			IEFXmlNode serverResponse = secondCommand.getCommandContent();
		
			checkinLogFW.write("<html>\n");
			
			checkinLogFW.write("<head>\n");
			
			checkinLogFW.write("<title> " + sLogFileName + " </title>\n");

			checkinLogFW.write("</head>");
			
			checkinLogFW.write("<body>\n");
		
			String localizedStatus = clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable1Status");
			String localizedDate 		 = clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable1Date");		
			String localizedIntegration = clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable1MxIntegration");		
			String localizedVersion = clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable1Version");		
			String localizedCreateVersion = clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable1CreateVersion");		
			String localizedDeleteFiles = clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable1DeleteFiles");		
			String localizedCheckinComment = clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable1CheckinComment");		
		
			checkinLogFW.write("<table border=\"1\">\n");

			checkinLogFW.write("<th colspan=\"2\">" + bgCheckinDateTimeStamp + "</th>\n");

			checkinLogFW.write("<tr><td><b> " + localizedStatus + " </td></b><td><b><i>" + sStatus + "</i></b></td><tr>\n");

			checkinLogFW.write("<tr><td><b> " + localizedDate + " </td></b><td>" + bgCheckinDate + "</td></tr>\n");

			checkinLogFW.write("<tr><td><b> " + localizedIntegration + "</td></b><td>" + serverResponse.getAttribute("cse") + "</td></tr>\n");

			checkinLogFW.write("<tr><td><b> " + localizedVersion + " </td></b><td>" + serverResponse.getAttribute("csever") + "</td></tr>\n");

			checkinLogFW.write("<tr><td><b> " + localizedCreateVersion + " </td></b><td>" + serverResponse.getAttribute("createversion") + "</td></tr>\n");

			checkinLogFW.write("<tr><td><b> " + localizedDeleteFiles + " </td></b><td>" + serverResponse.getAttribute("deletefiles") + "</td></tr>\n");
			
			// An empty or missing comment is shown as a non-breaking space so the table cell is
			// not empty.
			String checkinCommentValue = serverResponse.getAttribute("checkincomment");
			
			String decodedCheckinCommentValue = "&nbsp;";
			
			if(checkinCommentValue != null && !checkinCommentValue.equals(""))
			{
				decodedCheckinCommentValue = MCADUrlUtil.hexDecode(checkinCommentValue);
			}
			
			checkinLogFW.write("<tr><td><b> " + localizedCheckinComment + " </td></b><td>" + decodedCheckinCommentValue + "</td></tr>\n");
			
			checkinLogFW.write("</table>");
			
			String localizedName 					= clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable2Name");		
			String localizedFileName 				= clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable2Filename");		
			String localizedStatus2 				= clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable2Status");		
			String localizedTargetRevision 			= clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable2TargetRevision");		
			String localizedDesignType 				= clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable2DesignType");		
			String localizedDesignPolicy 			= clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable2DesignPolicy");		
			String localizedCurrentVersion 			= clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinLogTable2CurrentVersion");		
			
			checkinLogFW.write("<p>" + sMsg + "<p>");

			checkinLogFW.write("<table border=\"1\">\n");
			
			checkinLogFW.write("<tr>\n");
			
			checkinLogFW.write("<th> " + localizedName + " </th>\n");
			
			checkinLogFW.write("<th> " + localizedFileName + " </th>\n");
			
			checkinLogFW.write("<th> " + localizedStatus2 + " </th>\n");
			
			checkinLogFW.write("<th> " + localizedTargetRevision + " </th>\n");
			
			checkinLogFW.write("<th> " + localizedDesignType  + " </th>\n");
			
			checkinLogFW.write("<th> " + localizedDesignPolicy + " </th>\n");
			
			checkinLogFW.write("<th> " + localizedCurrentVersion + " </th>\n");
			
			checkinLogFW.write("</tr>\n");
			
			// Only children named cadobject get a row; other children of the list are skipped.
			IEFXmlNode cadObjectListNode = serverResponse.getChildByName("cadobjectlist");
	
			if (cadObjectListNode != null) 
			{
				Enumeration cadObjects = cadObjectListNode.elements();
			
				while(cadObjects.hasMoreElements()) 
				{
					IEFXmlNode currentObjectNode = (IEFXmlNode)cadObjects.nextElement();
					
					if(currentObjectNode.getName().equals("cadobject"))
					{
						checkinLogFW.write("<tr>\n");
						
						checkinLogFW.write("<td>" + currentObjectNode.getAttribute("name") + "</td>\n");
						
						String folderPath = currentObjectNode.getAttribute("dirname");
						
						String fileName = currentObjectNode.getAttribute("filename");
						
						// The file column shows dirname joined with filename, or "--" when either
						// is blank.
						if(folderPath != null && !"".equals(folderPath.trim()) && fileName != null && !"".equals(fileName.trim()))
							checkinLogFW.write("<td>" + new File(folderPath,fileName) + "</td>\n");
						else
							checkinLogFW.write("<td> -- </td>\n");
							
						checkinLogFW.write("<td>" + currentObjectNode.getAttribute("status") + "</td>\n");
						
						checkinLogFW.write("<td>" + currentObjectNode.getAttribute("targetrev") + "</td>\n");
						
						checkinLogFW.write("<td>" + currentObjectNode.getAttribute("design") + "</td>\n");
						
						checkinLogFW.write("<td>" + currentObjectNode.getAttribute("designpolicy") + "</td>\n");
						
						checkinLogFW.write("<td>" + currentObjectNode.getAttribute("mxversion") + "</td>\n");
						
						checkinLogFW.write("</tr>\n");
					}
				}
			}
			
			checkinLogFW.write("</table>\n");
			
			checkinLogFW.write("</body>\n");
			
			checkinLogFW.write("</html>\n");
		}
		catch(IOException e)
		{
			clientDebugLog.printStackTrace(e);
		}
	}
	
	//Collects the file names of the selected objects from the cadObjectList node.
	public Hashtable getFileNames(IEFXmlNode serverResponse)
	{
		// For each selected object, filename and mxdirname are split on '|' together, and the
		// value stored for each key is the bare file name.
		String fullFileName = null; 
		Hashtable fileNamesHash = new Hashtable();
		
		Enumeration cadObjectsNode = (serverResponse).elements();
		
		while (cadObjectsNode.hasMoreElements())
		{
			IEFXmlNodeImpl cadObjectNode = (IEFXmlNodeImpl)cadObjectsNode.nextElement();
	
			String selected = (String)cadObjectNode.getAttribute("selected");
	
			if(selected != null && selected.equalsIgnoreCase("true"))
			{
				String folders = (String)cadObjectNode.getAttribute("mxdirname");
				String fileNames = (String)cadObjectNode.getAttribute("filename");
	
				StringTokenizer strTokenizerFolders = new StringTokenizer(folders, "|");
				StringTokenizer strTokenizerFiles = new StringTokenizer(fileNames, "|");
	
				String tempFolderName = null;
	
				while (strTokenizerFiles.hasMoreTokens())
				{
					fullFileName = strTokenizerFiles.nextToken();
	
					// When there are fewer folders than files, the last folder is reused. For
					// example, mxdirname "d1" with filename "a|b" gives the keys d1/a and d1/b,
					// joined with the platform separator.
					if (strTokenizerFolders.hasMoreTokens())
						tempFolderName = strTokenizerFolders.nextToken();
	
					fileNamesHash.put(tempFolderName + File.separator + fullFileName, fullFileName);
				}
			}
		}

		return fileNamesHash;
	}

	/**
	 * This copies all files that are being checked in to the background checkin timestamp directory
	 * This is done to create a backup in case the checkin fails
	 * @param cadObjectsHash This Hashtable contains the mapping of the full file name and the file name
	 */
	public void copyFilesToBGCheckinDir(Hashtable cadObjectsHash) throws DSCClientException
	{
		// Copies each file to the backup folder and records the original path against its copy in
		// bgCheckinFilePathsMapping, so the files can be restored later.
		Enumeration enumKeys = cadObjectsHash.keys();
		
		try
		{
			Hashtable destFileCounterHash = new Hashtable();
			
			while(enumKeys.hasMoreElements())
			{
				String sCurrentFullFileName = (String) enumKeys.nextElement();
			
				File currentFile = new File(sCurrentFullFileName);
				
				String sCurrentFileName = currentFile.getName();
				
				File destFile = null;
				
				Integer count = null;
				
				// The first file met with a given name goes straight into the timestamped folder.
				// Each later file with the same name goes into a subfolder ief1, ief2 and so on,
				// and that copy's path is recorded with its identifier. For example, d1/a.prt goes
				// to stamp/a.prt and d2/a.prt to stamp/ief1/a.prt.
				if((count = (Integer)destFileCounterHash.get(sCurrentFileName)) != null)
				{	
					//this is different from the unique file identifier generated at other place on client.
					int tmpCount = count.intValue();
					
					tmpCount++;
					
					destFileCounterHash.put(sCurrentFileName, new Integer(tmpCount));
						
					
					String sUniqueFileIdentifier = "ief" + String.valueOf(tmpCount);
					
					//follwoing file is saved in separate folder.
					File uniqueFilePathFile = new File(bgCheckinDateTimeStampDirFile,sUniqueFileIdentifier);
				
					if(!uniqueFilePathFile.exists())
					{
						boolean result = uniqueFilePathFile.mkdir();
					}
				
					destFile = new File(uniqueFilePathFile.getAbsolutePath(), sCurrentFileName);
					
					fileNameWithPathUniqueIdentifierMapping.put(destFile.getAbsolutePath(), sUniqueFileIdentifier);
				}
				else //put entry for first file
				{
					destFileCounterHash.put(sCurrentFileName, new Integer(0));
					
					destFile = new File(bgCheckinDateTimeStampDirFile.getAbsolutePath(), sCurrentFileName);
				}
				
				// Every original path is mapped to its copy, which the failure path reads to
				// restore files.
				bgCheckinFilePathsMapping.put(sCurrentFullFileName,destFile.getAbsolutePath());
				
				MCADUtil.copyFile(sCurrentFullFileName,destFile.getAbsolutePath());
			}
		}
		catch(IOException e)
		{
			clientDebugLog.logError("[CheckinCommandHdlr.copyFilesToBGCheckinDir] Exception : " + e.getMessage());
			// On a copy error, checkin is marked inactive before the exception is created.
			clientContext.getCommandController().setCheckinActive(false);
			DSCClientException.createException(e.getMessage(), e);
		}
	}
	
	/**
	 * This copies the backed up files from the background checkin directory back to their original locations
	 */
	public void copyFilesFromBGCheckinDir() throws DSCClientException
	{
		//get back the original file names of files from the cadObjectsHash.
		Enumeration enumKeys = bgCheckinFilePathsMapping.keys();
		
		try
		{
			// Copies every backup file back over its original path, using the mapping built during
			// the backup.
			while(enumKeys.hasMoreElements())
			{
				String sCurrentOrigFullFileName = (String) enumKeys.nextElement();
				
				String sBackupFileName = (String)bgCheckinFilePathsMapping.get(sCurrentOrigFullFileName);
				
				MCADUtil.copyFile(sBackupFileName,sCurrentOrigFullFileName);
			}
		}
		catch(IOException e)
		{
			clientDebugLog.logError("[CheckinCommandHdlr.copyFilesFromBGCheckinDir] Exception :" + e.getMessage());
			clientContext.getCommandController().setCheckinActive(false);
			DSCClientException.createException(e.getMessage(),e);
		}
	}
	
	/**
	 * This sends the response to the CAD Tool for the bgcpreprocess command response
	 * @throws DSCClientException
	 */
	private DSCCommandResult handleCheckinDeleteResponse() throws DSCClientException
	{
		// Reply to the CAD tool's answer to bgcpreprocess. status stays PROGRESS while the
		// background thread runs.
		status = CommandHdlr.PROGRESS;
		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleCheckinDeleteResponse]Creating reponse packet ...");

		IEFXmlNodeImpl rootNode = new IEFXmlNodeImpl(1);
		rootNode.setName("response");

		// The reply reuses the third command's own attributes with result=success.
		Hashtable rootAttrTable = ((IEFXmlNodeImpl) thirdCommand.getCommandContent()).getAttributes();
		
		rootAttrTable.put("result", "success");

		rootNode.setAttributes(rootAttrTable);

		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");

		rootNode.addNode(infoNode);

		IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
		reasonNode.setName("reason");

		infoNode.addNode(reasonNode);
		
        reasonNode.setContent(clientResourceBundle.getString("mcadIntegration.Applet.Message.BackGroundCheckInIsInProgress"));

		String commandResultString = rootNode.getXmlString();

		
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[CheckinCommandHdlr.handleCheckinDeleteResponse]Response created for bgcpreprocess command(response):"+ commandResultString);

		return new DSCCommandResult(DSCCommandResult.SUCCESS,commandResultString,false);
	}
	
	/**
	 * Asks the server to lock the object in the given page row and, on success, updates the page
	 * with the reply.
	 */
	public String lockObject(String argRow) 
	{
		Hashtable reply = null;
		String tempString = "";
		String status = ""; ;

		try
		{
			Hashtable argTable = new Hashtable();
			argTable.put("Command", "lockObject");
			argTable.put("IntegrationName",integrationName);
			argTable.put("NodeDetails", argRow);
			reply = (Hashtable) appletServletCommunicator.uploadObjectToServer(null,null,argTable);
	
			tempString = (String) reply.get("result");
			
			
			// The result string is a prefix, then '|', then a tail. "true|..." updates the page
			// and returns "true"; "latestRevLockUnlock|x" updates it and returns x; any other
			// prefix returns its tail without an update, so "false|locked" gives "locked". Errors
			// return the localized message instead.
			if (tempString.startsWith("true|") || tempString.startsWith("latestRevLockUnlock|")) 
			{			
				checkinPageObject.synchronizeLockObjectData(argRow, reply);
				status = "true";
				if(tempString.startsWith("latestRevLockUnlock"))
					status = tempString.substring(tempString.indexOf("|") + 1);
				
			} 
			else 
			{
				status = tempString.substring(tempString.indexOf("|") + 1);
			}
		}
		catch (Exception ex)
		{
			String errorLog="[CheckinCommandHdlr.lockObject]... Failed while locking Object. Error :"+ ex.getMessage();
			clientDebugLog.logError(errorLog);
			clientDebugLog.printStackTrace(ex);
			status = DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200041"), ex);
		}
		
		return status;
	}

	/**
	 * This gets the Mx Type to be used for checkin. This method does the entire type mapping logic with
	 * the help of the settings for the type in admin
	 * @param cadInputObjectNode IEFXmlNode for the CAD Object Node
	 * @param cadParentCADObjectNode IEFXmlNode for the parent CAD Object Node if any
	 * @throws DSCClientException If an error occurs
	 * @return String for the Mx Type to be used for checkin
	 */
	protected String getMxTypeForCheckinFormat(IEFXmlNode cadInputObjectNode, IEFXmlNode cadParentCADObjectNode) throws DSCClientException
	{
			// Resolves the type from the design attribute, the bustype attribute, the mx_type or
			// mxtype attribute, changedmajormxtype, and the types mapped to the object's type in
			// the GCO.
			MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);
    		String bustype = cadInputObjectNode.getAttribute("type");
    		String candidateTypeAsDefinedInInputXML = cadInputObjectNode.getAttribute("design");
    		Vector mxTypesMappedToBusType = MCADUtil.getListOfActualTypes(gco.getMappedBusTypes(bustype));
			boolean isDerivedOutputLike = gco.isTypeOfClass(bustype, "TYPE_DERIVEDOUTPUT_LIKE");
    		// Derived outputs take the first mapped type when dependent document objects are
    		// created. Otherwise they take their parent's type by recursion, and a derived output
    		// without a parent is reported as not well formed.
    		if(isDerivedOutputLike)
    		{
    			if(gco.isCreateDependentDocObj())
    			{
    				candidateTypeAsDefinedInInputXML = (String) mxTypesMappedToBusType.elementAt(0);
    			}
    			else
    			{
    				if(cadParentCADObjectNode!=null)
    				{
    					candidateTypeAsDefinedInInputXML = getMxTypeForCheckinFormat(cadParentCADObjectNode, null);
    				}
    				else
    					DSCClientException.createException(clientResourceBundle.getString("mcadIntegration.Applet.Message.RequestNotWellformed"),null);//a derived output without parent is not a well formed request
    			}
    		}
    		else
    		{
    			// mx_type falls back to mxtype and is dropped unless it is among the types mapped
    			// to the bus type.
    			String bustypetmp = cadInputObjectNode.getAttribute("bustype");
    			String mxtypetmp = cadInputObjectNode.getAttribute("mx_type");
				if(mxtypetmp == null || mxtypetmp.equals(""))
					mxtypetmp = cadInputObjectNode.getAttribute("mxtype");
    			if(mxtypetmp!=null && !mxTypesMappedToBusType.contains(mxtypetmp))
    				mxtypetmp = null;
    			// When design is empty, the bustype attribute is used, or the checked mx type when
    			// bustype is empty too.
    			if(candidateTypeAsDefinedInInputXML == null || candidateTypeAsDefinedInInputXML.equals(""))
    			{
    				try{
	    				if(bustypetmp!=null && !bustypetmp.equals(""))
	    					candidateTypeAsDefinedInInputXML = bustypetmp;
	    				else 
	    					candidateTypeAsDefinedInInputXML =  mxtypetmp;
    				}catch (Exception ex) {
							DSCClientException.createException(ex.getMessage(),ex);
					}
    			}
    			
    			// changedmajormxtype replaces the candidate when the candidate is null, or when it
    			// is unmapped while the changed type is mapped. Without changedmajormxtype, an
    			// unmapped candidate is replaced by the checked mx type.
    			String changedmajormxtype = cadInputObjectNode.getAttribute("changedmajormxtype");
    			if(changedmajormxtype!=null && !changedmajormxtype.equals(""))
    			{
    				if(null == candidateTypeAsDefinedInInputXML || (!mxTypesMappedToBusType.contains(candidateTypeAsDefinedInInputXML) && mxTypesMappedToBusType.contains(changedmajormxtype)))
    				{
    					candidateTypeAsDefinedInInputXML = changedmajormxtype;
    				}
    			}else if(null == candidateTypeAsDefinedInInputXML || !mxTypesMappedToBusType.contains(candidateTypeAsDefinedInInputXML))
    			{
    				//not a Derived Output candidate and the candidate is not mapped in admin
    				candidateTypeAsDefinedInInputXML = mxtypetmp;
    			}
    			
        	
				// Last resort is the first type mapped to the bus type. For example, an empty
				// design and bustype with an unmapped mx_type give that first mapped type.
				if(candidateTypeAsDefinedInInputXML == null || candidateTypeAsDefinedInInputXML.equals(""))
				{
					candidateTypeAsDefinedInInputXML = (String) mxTypesMappedToBusType.elementAt(0);
				}
    		}
			return candidateTypeAsDefinedInInputXML;
			
	}
	
	
	/**
	 * Gets the default policy for a given TYPE
	 * @param mxType will the MxType
	 * @throws DSCClientException If an error occurs
	 * @return The policy (default policy) for the MX Type
	 */
	private String getDefaultPolicyForType(String mxType) throws DSCClientException
	{
		// Finds the default policy for the given type from the preference settings.
		String policy = "";
		
		MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);
		MCADLocalConfigObject lco = clientContext.getLCO();
		
		String primaryMxTypeInList = (String) gco.getMxTypesPrefTypesMapFromDefaultTypePolicySettingsAttr().get(mxType);

		Vector listOfDesignPolicies = null;
		Hashtable mxTypesVsDefPolsMap = null;
		
		// ENFORCED or HIDDEN preferences use the GCO's type-to-policy map, and everything else
		// uses the user's LCO settings. The first listed policy is chosen; with none listed, the
		// GCO's default policy for the type is used.
		if(primaryMxTypeInList!=null && (primaryMxTypeInList.equalsIgnoreCase("ENFORCED") ||primaryMxTypeInList.equalsIgnoreCase("HIDDEN")))
		{
			mxTypesVsDefPolsMap = gco.getMxTypesDefPolsMapFromDefaultTypePolicySettingsAttr();
		}
		else
		{
			mxTypesVsDefPolsMap = lco.getDefaultTypePolicySettings(integrationName);
		}
		
		listOfDesignPolicies  = (Vector) mxTypesVsDefPolsMap.get(mxType);
		
		if(listOfDesignPolicies!=null && !listOfDesignPolicies.isEmpty())
		{
			policy = (String) listOfDesignPolicies.elementAt(0);
		}
		else
		{
			policy = gco.getDefaultPolicyForType(mxType);
		}
		return policy;
	}
	
	
	
	/**
	 * Method to extract parameters from XML being sent for each file from CAD 
	 * @param cadObjectsXMLHashNode XML node containing details of all object which are selected for Checkin
	 * @return Hashtable key as file name with path and value being vector containing parameters for the file
	 * @throws DSCClientException If an error occurs
	 */

	protected Hashtable getFileNameWithPathObjectDetails(IEFXmlNode cadObjectsXMLHashNode) throws DSCClientException
	{
	
		//counter per file name, used to build unique file identifiers
		Hashtable fileNameCounters = new Hashtable();
	
		MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);
		IEFXmlNode filesToLoadXMLNode = cadObjectsXMLHashNode.getChildByName("cadobjectlist" );
		IEFXmlNodeImpl embedFileListEle = (IEFXmlNodeImpl) cadObjectsXMLHashNode.getChildByName("embeddedfilelist");
		//"map from childs of embedFileListEle
		Map embedFileListEleMap = null;
		if(null != embedFileListEle)
			embedFileListEleMap = MCADXMLUtils.getMapOfChildNodes("fileid", embedFileListEle);
		// Objects are first indexed by cadid so that each object's parent node can be passed to
		// the type resolution.
		Enumeration cadObjects = filesToLoadXMLNode.getChildrenByName("cadobject");
		HashMap cadIdNodeMap = new HashMap(filesToLoadXMLNode.getChildCount());
		
		String unescapedDerivedOutputMxType	= gco.getActualNameForMappedType("type_DerivedOutput");

		//First loop. Make a map from uuid and file node
		while (cadObjects.hasMoreElements())
		{
			IEFXmlNode cadObjectNode = (IEFXmlNode)cadObjects.nextElement();
			String cadUUID = cadObjectNode.getAttribute("cadid");
			cadIdNodeMap.put(cadUUID,cadObjectNode);
		}

		// Iteration follows the HashMap's order, so same-named files get their identifiers in that
		// order and not in document order.
		Collection<IEFXmlNode> values = cadIdNodeMap.values();
		//Second loop
		for (IEFXmlNode cadObjectNode : values) 
		{
			String busType = cadObjectNode.getAttribute("type");
			String typeList = cadObjectNode.getAttribute("typelist");
			String selected = cadObjectNode.getAttribute("selected");
			String mxDirName = cadObjectNode.getAttribute("mxdirname");
			String fileName = cadObjectNode.getAttribute("filename");
			String mxFileName = cadObjectNode.getAttribute("mxfilename");
			String cadUUID = cadObjectNode.getAttribute("cadid");
			String designPolicy = cadObjectNode.getAttribute("designpolicy");
			String store = cadObjectNode.getAttribute("store");
			String embedFileId = cadObjectNode.getAttribute("fileid");
			String parentUUID = cadObjectNode.getAttribute("parentid");
			String busTypeAttr = cadObjectNode.getAttribute("bustype");
			IEFXmlNode parentCADObjectNode = null;
			if(null != parentUUID)
				parentCADObjectNode = (IEFXmlNode)cadIdNodeMap.get(parentUUID);

			// The resolved type selects the formats and, when no designpolicy is given, the
			// default policy.
			String candidateTypeAsDefinedInInputXML = getMxTypeForCheckinFormat(cadObjectNode, parentCADObjectNode);

			// A missing bustype attribute falls back to the resolved type; it is added to the
			// detail vectors only for one named integration.
			if(busTypeAttr == null || busTypeAttr.isEmpty())
				busTypeAttr = candidateTypeAsDefinedInInputXML;

			// An empty or missing designpolicy is replaced by the type's default policy.
			if (designPolicy == null || designPolicy.equals(""))
				designPolicy = getDefaultPolicyForType(candidateTypeAsDefinedInInputXML);
	
			if (mxDirName == null)
				mxDirName = "";
			if (fileName == null)
				fileName = "";
	
			// Only selected objects with both a directory and a file name produce entries.
			if ("true".equals(selected) && !mxDirName.equals("") && !fileName.equals("")) 
			{
				// One object with several files: filename, mxfilename, mxdirname, fileid and
				// typelist are '|'-separated lists read by the same index.
				if (fileName.indexOf('|') > -1) 
				{
					Vector fileNames  = MCADUtil.getVectorFromString(fileName, "|"),
					mxFileNames = MCADUtil.getVectorFromString(mxFileName, "|"),	
					mxDirNames = MCADUtil.getVectorFromString(mxDirName, "|"),
					embedFileIdVector = new Vector();

					if(null != embedFileId && !embedFileId.equals(""))
						embedFileIdVector = MCADUtil.getVectorFromString(embedFileId, "|");

					Vector typeList_vector = null;
					
					if(typeList!=null && typeList.length()>0)
					{
						typeList_vector = MCADUtil.getVectorFromString(typeList, "|");
					}

					/**
					 * To determine the format for the checkin file
					 **/
					String sMxDirNames = null;
					
					sMxDirNames = (String) mxDirNames.firstElement();
					
					// Each file gets its own entry. For example, mxdirname "d" with filename "a|b"
					// gives the keys d<sep>a and d<sep>b.
					for (int i = 0; i < fileNames.size(); i++) 
					{
						String fileName_temp = (String) fileNames.elementAt(i), 
						mxFileName_temp = (String) mxFileNames.elementAt(i);
						
						String mxDirName_temp = null;
						String fileFormatType = null;
						
						// A single directory applies to every file; otherwise the directory is
						// taken by index.
						if(mxDirNames.size() == 1)
						{
							mxDirName_temp = sMxDirNames;
						}
						else
						{
							mxDirName_temp = (String) mxDirNames.elementAt(i);
						}
						
						// With no typelist the object's bus type is the format type, a single
						// entry applies to all files, and otherwise the entry is taken by index.
						if(typeList_vector == null || typeList_vector.size() == 0)
						{
							fileFormatType = busType;
						}
						else if(typeList_vector.size() == 1)
						{
							fileFormatType = (String) typeList_vector.firstElement();
						}
						else
						{
							fileFormatType = (String) typeList_vector.elementAt(i);
						}

						String formatsForCandidateType = gco.getFormatsForType(candidateTypeAsDefinedInInputXML, fileFormatType);
			
						Vector mappedBusTypes = gco.getMappedBusTypes(fileFormatType);

						// Derived-output-like objects whose file type maps to nothing fall back to
						// the mappings of their own bus type.
						if(gco.isTypeOfClass(busType, "TYPE_DERIVEDOUTPUT_LIKE"))
						{
							if(mappedBusTypes == null || mappedBusTypes.size() == 0 || mappedBusTypes.isEmpty() )
							{
								mappedBusTypes = gco.getMappedBusTypes(busType);
							}
						}

						Vector mxTypeNamesMappedToBusType = MCADUtil.getListOfActualTypes(mappedBusTypes);

						// When dependent document objects are not created, the file type belongs
						// to the derived-output-like class and the derived output type is among
						// the mapped types, that type's formats are used.
						if( !gco.isCreateDependentDocObj() && gco.isTypeOfClass(fileFormatType, "TYPE_DERIVEDOUTPUT_LIKE") && mxTypeNamesMappedToBusType.contains(unescapedDerivedOutputMxType) )
						{
							formatsForCandidateType = gco.getFormatsForType(unescapedDerivedOutputMxType, fileFormatType);
						}
							
						// Vector order: mxfilename, cadid, store, policy, then fileid or
						// identifier, bus type, formats, and for one integration also the bustype
						// attribute.
						Vector fileNameWithPathObjectDetailsVector = new Vector(6);
			
						fileNameWithPathObjectDetailsVector.addElement(mxFileName_temp);
						fileNameWithPathObjectDetailsVector.addElement(cadUUID);
						fileNameWithPathObjectDetailsVector.addElement(store);
						fileNameWithPathObjectDetailsVector.addElement(designPolicy);
		
						String key = null;
						
						// The separator is added only when the directory does not already end with
						// it.
						if( mxDirName_temp.endsWith("" + clientContext.getFileSeparator()) )
							key = mxDirName_temp + fileName_temp;
						else
							key = mxDirName_temp + clientContext.getFileSeparator() + fileName_temp;					
						
						// Embedded files are keyed by their embedded filepath, and the original
						// key is kept in filePathEmbedFilePathMap for getComponentFilesTable.
						if(!embedFileIdVector.isEmpty() ){
							String embFileId = (String)embedFileIdVector.get(i);
							IEFXmlNode embfileNode = (IEFXmlNode) embedFileListEleMap.get(embFileId);
							String afilename = embfileNode.getAttribute("filepath");
							fileNameWithPathObjectDetailsVector.addElement(embFileId);
							filePathEmbedFilePathMap.put(key, afilename);
							key = afilename;
						}else if(isBackgroundCheckinEnabled)
						{
							// In background mode the key becomes the backup copy's path. The
							// identifier is the one recorded while copying, or "0" for the first
							// copy of a name.
							String origKey = key;
							//files with same name in different folders are considered as different File names
							key = (String)bgCheckinFilePathsMapping.get(origKey);
							if(key == null || key.equals(""))
								key = origKey;
							String fileIdentifier = (String)fileNameWithPathUniqueIdentifierMapping.get(key);
							if(fileIdentifier == null)
								fileIdentifier = "0";
							fileNameWithPathObjectDetailsVector.addElement(fileIdentifier);
						}
						else
						{
							//creates a unique identifier for a file with given name using a counter per file name
							String fileIdentifier = getUniqueFileIdentifier(mxFileName_temp, fileNameCounters);
							// In foreground mode the identifier comes from a counter for each
							// mxfilename; three files named a.prt get 0, ief1 and ief2.
							fileNameWithPathUniqueIdentifierMapping.put(key, fileIdentifier);
							fileNameWithPathObjectDetailsVector.addElement(fileIdentifier);
						}
						fileNameWithPathObjectDetailsVector.addElement(busType);
						fileNameWithPathObjectDetailsVector.addElement(formatsForCandidateType);
						
					//MSOffice also needs the bus type
					if(null!=integrationName
				   && integrationName.equalsIgnoreCase("MSOffice")
				   )  	 {
						   	// Only the integration with this name gets the bus type attribute as
						   	// an extra element.
						   	fileNameWithPathObjectDetailsVector.addElement(busTypeAttr);
				   	}

						// The entry is stored under the final key, so an embedded or backup path
						// replaces the directory-and-name key.
						fileNamewithPathCadIDMapping.put(key, fileNameWithPathObjectDetailsVector);
					}
				} 
				else 
				{
					
					// An object with a single file uses the same vector layout as the list case.
					Vector fileNameWithPathObjectDetailsVector = new Vector(6);
		
					fileNameWithPathObjectDetailsVector.addElement(mxFileName);
					fileNameWithPathObjectDetailsVector.addElement(cadUUID);
					fileNameWithPathObjectDetailsVector.addElement(store);
					fileNameWithPathObjectDetailsVector.addElement(designPolicy);
		
					String key = null;

					// The key joins the directory and the file name with one separator.
					if( mxDirName.endsWith("" + clientContext.getFileSeparator()) )
						key = mxDirName + fileName;
					else
						key = mxDirName + clientContext.getFileSeparator() + fileName;
					Vector listOfMxTypeNamesMappedToBusType = null;
					// Formats normally come from the resolved type and the object's bus type.
					String formatsForCandidateType = gco.getFormatsForType(candidateTypeAsDefinedInInputXML, busType);
					listOfMxTypeNamesMappedToBusType = MCADUtil.getListOfActualTypes(gco.getMappedBusTypes(busType));
					
					/** If Type is Derived Output Like then Get format for busType and not candidateType.
					 */
					
					if(gco.isTypeOfClass(busType, "TYPE_DERIVEDOUTPUT_LIKE")){
					// Derived-output-like objects read formats for the single typelist entry when
					// there is exactly one, and otherwise for the bus type, using the derived
					// output type when dependent document objects are not created and it is
					// mapped.
					String busTypeForFormat = busType;
					if(typeList != null && typeList.length()>0 && typeList.indexOf("|")<0)
		    		{
						busTypeForFormat = typeList;
		    		}
					if(!gco.isCreateDependentDocObj() && listOfMxTypeNamesMappedToBusType.contains(unescapedDerivedOutputMxType))
						formatsForCandidateType = gco.getFormatsForType(unescapedDerivedOutputMxType, busTypeForFormat);
					else
						formatsForCandidateType = gco.getFormatsForType(candidateTypeAsDefinedInInputXML, busTypeForFormat);
					}

					/**
					 * check for file fileId attribute. If present and not empty then look for File Info in EmbedFileList section
					 */
					
					if( null != embedFileId && !embedFileId.equals("")  ){
						// Embedded files are looked up by fileid in embeddedfilelist and keyed by
						// their filepath.
						IEFXmlNode embfileNode = (IEFXmlNode) embedFileListEleMap.get(embedFileId);
						String afilename = embfileNode.getAttribute("filepath");
						fileNameWithPathObjectDetailsVector.addElement(embedFileId);
						filePathEmbedFilePathMap.put(key, afilename);
						key = afilename;
					}else 
					if(isBackgroundCheckinEnabled)
					{
						//files with same name in different folders are considered as different File names
						String origKey = key;
						// Background mode keys the entry by the backup path, with the identifier
						// recorded while copying.
						key = (String)bgCheckinFilePathsMapping.get(origKey);
						if(key == null || key.equals(""))
							key = origKey;
						String fileIdentifier = (String)fileNameWithPathUniqueIdentifierMapping.get(key);
						if(fileIdentifier == null)
							fileIdentifier = "0";
						fileNameWithPathObjectDetailsVector.addElement(fileIdentifier);
					}else{
						//creates a unique identifier for a file with given name using a counter per file name
						String fileIdentifier = getUniqueFileIdentifier(mxFileName, fileNameCounters);
						// The counter is shared with the list case within one call, so identifiers
						// stay unique for each name across objects.
						fileNameWithPathUniqueIdentifierMapping.put(key, fileIdentifier);
						fileNameWithPathObjectDetailsVector.addElement(fileIdentifier);
					}
					fileNameWithPathObjectDetailsVector.addElement(busType);
					fileNameWithPathObjectDetailsVector.addElement(formatsForCandidateType);
					
					//MSOffice also needs the bus type
					if(null!=integrationName
					   && integrationName.equalsIgnoreCase("MSOffice")
					   )  	 {
					   		fileNameWithPathObjectDetailsVector.addElement(busTypeAttr);
					   }	

					fileNamewithPathCadIDMapping.put(key, fileNameWithPathObjectDetailsVector);
				}
			}
		}	
			// Returns the field, which keeps entries across calls.
			return fileNamewithPathCadIDMapping;
	}
	
	/**
	 * Within one counter table the first occurrence of a name gives "0", and later ones give
	 * "ief1", "ief2" and so on.
	 */
	private String getUniqueFileIdentifier(String fileName, Hashtable fileNameCounters)
	{
		String sUniqueFileIdentifier = "";
		
		if(fileNameCounters.get(fileName) == null)
		{
			fileNameCounters.put(fileName,new Integer(0));
			sUniqueFileIdentifier = "0";
		}
		else
		{
			int tmpCount = ((Integer)fileNameCounters.get(fileName)).intValue();
			
			tmpCount++;
			
			fileNameCounters.put(fileName, new Integer(tmpCount));		
			
			sUniqueFileIdentifier = "ief" + String.valueOf(tmpCount);
		}
		
		return sUniqueFileIdentifier;
	}
	/**
	 * Submits the page without user input. The delete, create-version, lock and background flags
	 * each come from the GCO when their preference is ENFORCED or HIDDEN, and from the LCO
	 * otherwise.
	 */
	private String selectCheckinPage() throws Exception
	{
		String checkingStatus = "true";
		MCADGlobalConfigObject gco = clientContext.getGCO(integrationName);
		MCADLocalConfigObject lco = clientContext.getLCO();

		String deleteFlagValue = "" ,createVersionOnCheckin = ""  ,lockOnCheckin = ""  ,checkinComment = "" , backgroundCheckin = "" ;
		
		String actualNameDelflag = gco.getAttrActualName("attribute_IEF-Pref-MCADInteg-DeleteLocalFileOnCheckin");
		String actualNameVerflag = gco.getAttrActualName("attribute_IEF-Pref-MCADInteg-CreateVersionOnCheckin");
		String actualNameLockflag = gco.getAttrActualName("attribute_IEF-Pref-MCADInteg-LockObjectOnCheckin");
		String actualNameBGflag = gco.getAttrActualName("attribute_IEF-Pref-MCADInteg-BackgroundCheckin");
		boolean isDeleteLocalFileON = false,isCreateVersionFlagON = false,isLockOnCheckinON = false,isBackgroundCheckinON = false;

		String prefType = gco.getPreferenceType(actualNameDelflag);

		if(prefType.equals("ENFORCED") || prefType.equals("HIDDEN"))
		{
			String enforcedValue = gco.getPreferenceValue(actualNameDelflag);
			if(enforcedValue.equalsIgnoreCase("TRUE"))
				isDeleteLocalFileON = true;
			else
				isDeleteLocalFileON = false;
		}
		else
		{
			isDeleteLocalFileON = lco.isDeleteLocalFileOnCheckinEnabled(integrationName);
		}
		
		// Create-version stays false unless version objects are enabled in the GCO.
		if(gco.isCreateVersionObjectsEnabled())
		{
			prefType = gco.getPreferenceType(actualNameVerflag);
			
			if(prefType.equals("ENFORCED") || prefType.equals("HIDDEN"))
			{
				String enforcedValue = gco.getPreferenceValue(actualNameVerflag);
				if(enforcedValue.equalsIgnoreCase("TRUE"))
					isCreateVersionFlagON = true;
				else
					isCreateVersionFlagON = false;
			}
			else
			{
				isCreateVersionFlagON = lco.isCreateVersionOnCheckinFlagOn(integrationName);
			}
		}
		
		prefType = gco.getPreferenceType(actualNameLockflag);
		
		if(prefType.equals("ENFORCED") || prefType.equals("HIDDEN"))
		{
			String enforcedValue = gco.getPreferenceValue(actualNameLockflag);
			if(enforcedValue.equalsIgnoreCase("TRUE"))
				isLockOnCheckinON = true;
			else
				isLockOnCheckinON = false;
		}
		else
		{
			isLockOnCheckinON = lco.isLockOnCheckinEnabled(integrationName);
		}
		
		prefType = gco.getPreferenceType(actualNameBGflag);
		
		if(prefType.equals("ENFORCED") || prefType.equals("HIDDEN"))
		{
			String enforcedValue = gco.getPreferenceValue(actualNameBGflag);
			if(enforcedValue.equalsIgnoreCase("TRUE"))
				isBackgroundCheckinON = true;
			else
				isBackgroundCheckinON = false;
		}
		else
		{
			isBackgroundCheckinON = lco.isBackgroundCheckin(integrationName);
		}
		// The string sent is comment|delete|version|lock|background. With an empty comment it
		// looks like "|true|false|true|false".
		StringBuffer inputString = new StringBuffer();
		inputString.append(checkinComment);inputString.append("|");
		inputString.append(isDeleteLocalFileON);inputString.append("|");
		inputString.append(isCreateVersionFlagON);inputString.append("|");
		inputString.append(isLockOnCheckinON);inputString.append("|");
		inputString.append(isBackgroundCheckinON);
		checkinPageObject.changeSelectionForModified("true");
		checkingStatus=checkinPageObject.submitPage(inputString.toString());
		// Any answer other than "true" stores a quick-checkin failure in commandResult; callers
		// then skip executeMethod.
		if(!checkingStatus.equalsIgnoreCase("true"))
		{
			commandResult = handleFailedQuickCheckinResponse("IEF0031200180",checkingStatus);
		}
		return checkingStatus;
	}

	
	/**
	 * Asks the browser page to write the checkin frame for this integration.
	 */
	private void showCheckinPage() 
	{
		String args[] = new String[1];
	    args [0]= "integrationName="+integrationName;
	    	    	    
	    uiManager.callJavaScriptMethod("writeCheckinFrame",args); 
		
	}

	/**
	 * Shows the dependent docs page; used when showderivedoutput attribute is
	 * passed from cad tool.
	 */
	private void showDependentDocs() 
	{
		// Asks the browser page to show the dependent documents page for this integration.
		String args[] = new String[1];
		args [0]= "integrationName="+integrationName;
	    	    	    
		uiManager.callJavaScriptMethod("showDependentDocs",args); 
	}
	/**
	 * This is to check whether Quick checkin is performed for silent mode or not.
	 * If Quick checkin is allowed then complete selection of objects is done based on settings
	 * specified in admin. If not then select check in page is returned.
	 * @return failure response, or null
	 */

	private DSCCommandResult handleSilentCheckinResponse() throws DSCClientException
	{
		// Asks the page object whether quick checkin is allowed and whether any object can be
		// selected for it.
		DSCCommandResult commandResult = null;
		boolean isModelNameFromPrt = clientContext.getGCO(integrationName).isAssignCADModelNameFromPart();
		if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[CheckinCommandHdlr.handleSilentCheckinResponse]Silent Checkin ...");
		
		try
		{
			// The page decides whether quick checkin is allowed, taking the GCO setting for CAD
			// model names from parts into account.
			isQuickCheckin = checkinPageObject.isQuickCheckinAllowed(isModelNameFromPrt);
			String checkingStatus = checkinPageObject.anyObjectSelectableForQuickCheckin();
			if(checkingStatus.equalsIgnoreCase("true")){
			}
			else{
				uiManager.closeProgressBar();
				commandResult = handleFailedQuickCheckinResponse("IEF0031200180",checkingStatus);
			}
		}
		catch(Exception ex)
		{
			// On an exception quick checkin is turned off and an alert shown. null is returned, so
			// execute falls back to showing the page.
			isQuickCheckin = false;
			uiManager.closeProgressBar();
			String errorMessage = DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200180"), ex);
			uiManager.showAlert(errorMessage, "false");
			clientDebugLog.printStackTrace(ex);
		}
		
		return commandResult;
	}

	/**
	 * @param argSelectedTable String of TreeTable selection
	 * @return String "true"
	 */
	public String updateTreeTableWindow(String argSelectedTable)
	{
		// Forwards the selection string to the browser's tree table window and always returns
		// "true".
		String rtrnStr = "true";
		String str[] = new String[1];
		str[0] = argSelectedTable;
		uiManager.callJavaScriptMethod("updateTreeTableWindow",str);
		return rtrnStr;
	}
	
	/**
	 * Adds custom attributes to the response which is sent to the CAD Tool; adds none here.
	 * @param rootAttrTable Attribute table of the root node of the response which is sent to the CAD Tool
	 */
	private void setCustomAttribute(Hashtable rootAttrTable)
	{

	}
	
	/**Adds physical ids from the LRD for each CAD object that
	 * cannot be recognised without it
	 * @param command command whose cad object list is processed
	 * @throws MCADException 
	 */
	protected void addPhysicalIdforLRDbasedRecognition(DSCCommand command) throws MCADException
	{
		// Runs only for the integration named in the local recognition property. Every cadobject
		// is indexed by cadid, and each object that cannot be recognised without a physical id is
		// filled from the LRD using that index.
		String loclRecCESListStr = clientContext.getMCADProperty("mcadIntegration.localrecognition.integrations");
		boolean runForCurrentCES = false;
		
		if(loclRecCESListStr != null && integrationName.equals(loclRecCESListStr.trim()))
			runForCurrentCES = true;

		IEFXmlNode responseXMLHashNode = command.getCommandContent();
		
		if(runForCurrentCES && responseXMLHashNode != null)
		{
			DSCClientUtil dclient = new DSCClientUtil();
			HashMap fileuuidNodeMap = new HashMap();
			IEFXmlNode cadObjListNode = responseXMLHashNode.getChildByName("cadobjectlist");
			if(null != cadObjListNode ){
				Enumeration cadObjects = cadObjListNode.getChildrenByName("cadobject");

				while (null != cadObjects && cadObjects.hasMoreElements())
				{
					IEFXmlNodeImpl cadObject = (IEFXmlNodeImpl)cadObjects.nextElement();
					fileuuidNodeMap.put(cadObject.getAttribute("cadid"), cadObject);
				} //end level 2

				Enumeration cadObjects2 = cadObjListNode.getChildrenByName("cadobject");
				
				while (null != cadObjects2 && cadObjects2.hasMoreElements())
				{
					IEFXmlNode cadObjectNode = (IEFXmlNode)cadObjects2.nextElement();
					// The whole index is passed in, so an object's entry can be resolved together
					// with related objects.
					if(!dclient.possibleRecognitionWithoutPhidFromLRD(cadObjectNode))
					{
						dclient.processIndividualCadObjectFromLRD(clientContext,cadObjectNode, fileuuidNodeMap);
					}
				}//end level 2				
			} //end level 1
		} //end local recognition
	} //end add physicalid
	
	/**
	 * Counts every child of cadobjectlist as one metadata item and each '|'-separated file name as
	 * one file. The list holds the file count first, then the metadata count.
	 */
	private ArrayList getProgressBarMaxCounts(IEFXmlNode cadObjectsXMLHashNode)
	{
		int fileMaxCount = 0 , metaMaxCount = 0 ;
		ArrayList maxCounts = new ArrayList();

		if(cadObjectsXMLHashNode != null)
		{
			IEFXmlNodeImpl filesToLoadXMLNode = (IEFXmlNodeImpl) cadObjectsXMLHashNode.getChildByName("cadobjectlist" );
			if(filesToLoadXMLNode != null)
			{
				Enumeration nodes=filesToLoadXMLNode.elements();
				while(nodes.hasMoreElements())
				{
					metaMaxCount ++;
					IEFXmlNodeImpl node=(IEFXmlNodeImpl)nodes.nextElement();
					String sfileNames=(String) node.getAttribute("filename");
					if(sfileNames != null && !sfileNames.trim().equals(""))
					{
						// A single name, or a value whose first '|' is at index 0, counts as one
						// file; for example, "a|b|c" adds three files and one metadata item.
						if(sfileNames.indexOf('|')<=0)
							fileMaxCount++;
						 else
						 {
							 StringTokenizer strTok= new StringTokenizer(sfileNames,"|");
							 while(strTok.hasMoreTokens())
							 {strTok.nextToken();fileMaxCount++;}
						 }
					}
				}
			}
	
		}
		maxCounts.add(new Integer(fileMaxCount));
		maxCounts.add(new Integer(metaMaxCount));

		return maxCounts;
	}

}
