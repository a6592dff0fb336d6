/*
 * Runs a silent checkin in up to three calls to execute, steered by the inherited
 * checkinOperationStatus field. A "notifyselection" action parses the selection, queues an
 * IEFCADNotifyHelper on the client worker thread, returns an asynchronous response and sets the
 * status to 6. The next command is the checkin itself: it encodes the comment, fills missing flags
 * from the local configuration, hashes the listed files, and then either copies files and starts a
 * background checkin or calls the inherited checkinFinal. At status 3 the command carries the
 * user-exit answer and triggers the upload. The failure and cancel responses read secondCommand's
 * attributes, so that field must be set before they run.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFCommandPreProcessor;
import com.calnera.MCADIntegration.client.helpers.CheckinHelper;
import com.calnera.MCADIntegration.client.helpers.IEFCADNotifyHelper;
import com.calnera.MCADIntegration.client.helpers.IEFEFCSClientHelper;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Handler variant that always checks in silently, with no progress bars on non-engine clients.
 */
public class CheckinExCommandHdlr extends CheckinCommandHdlr {

	public CheckinExCommandHdlr(String name, DSCClientContext context) {
		super(name, context);

		// Set before any command arrives, so every checkin run by this handler takes the silent
		// path of the inherited code.
		isSilentCheckin = true;

		// Engine clients keep the default progress settings; the file transfer handler is only
		// touched when it exists.
		if (context.getClientType() != DSCClientContext.CLIENT_TYPE_ENGINE) {
			appletServletCommunicator.setProgressBarDisabled(true);
			if (null != fileTransferHandler) {
				fileTransferHandler.setProgressBarDisabled(true);
			}
		}
	}

	@Override
	public DSCCommandResult execute(DSCCommand cmd) {
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[CheckinExCommandHdlr.execute]  CheckinEx Command received  ");
		}
		try {
			// Status 0 is a fresh handler and 6 follows the notify step; both reach the main
			// branch. Status 3 means a user-exit answer is expected; any other value passes both
			// branches and goes to the common tail.
			if (checkinOperationStatus != 0 && checkinOperationStatus != 6) {
				if (checkinOperationStatus == 3) // user exit response
				{
					performanceLog.log("CHECKIN_USER_EXIT_END");
					if (MCADAppletServletProtocol.DEBUG_BUILD) {
						clientDebugLog.logDebug("[CheckinExCommandHdlr.execute] User exit response received : The command is.."
								+ cmd.getCommandString());
					}
					String result = cmd.getResultValue();
					// Only the exact string "success" starts the upload; a null or any other
					// result sends error IEF0001100033 to the server and fails the command.
					if (result != null && result.equals("success")) {

						commandResult = uploadFilesToServer(cmd, serverResponse, false);
						return commandResult;

					}
					String errorMessage = clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001100033");
					sendErrorMessageToServer(errorMessage);
					commandResult = handleFailedCommand(cmd, errorMessage, "IEF0001100033");
					return commandResult;
				}
			} else {
				String action = cmd.getAction();
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog.logDebug("[CheckinExCommandHdlr.execute]  Action : " + action);
				}
				// The notify step only runs from status 0, so a second "notifyselection" at status
				// 6 falls through to the checkin path.
				if (checkinOperationStatus == 0 && action != null
						&& action.equals("notifyselection")) {
					firstCommand = cmd;
					IEFXmlNode indata = firstCommand.getCommandContent();
					parseInputData(indata);
					// Spawn a worker thread
					parallelMetadataHelper = new IEFCADNotifyHelper(integrationName, clientContext, indata);

					// add a ClientTask object to the workerThread task queue
					clientContext.getWorkerThread().executeTask(parallelMetadataHelper, "execute", new Object[] {},
							false);

					// return the response to the server
					commandResult = firstCommand.createAsynchronousResponse();
					// Moving to 6 makes the next call skip the notify step and treat its command
					// as the checkin request.
					checkinOperationStatus = 6;
					if (MCADAppletServletProtocol.DEBUG_BUILD) {
						clientDebugLog.logDebug("[CheckinExCommandHdlr.execute]  Notify Checkin started... ");
					}
					return commandResult;
				}
				// Stored because the success and failure response builders take their attributes
				// from secondCommand.
				secondCommand = cmd;
				IEFXmlNode commandContent = cmd.getCommandContent();
				performanceLog.log("CHECKIN_SILENT_START");

				// The comment is hex-encoded in place in the command content before parseInputData
				// reads the attributes.
				String checkinComment = commandContent.getAttribute("checkincomment");
				if (checkinComment != null) {
					checkinComment = hexEncode(checkinComment);
					commandContent.setAttributeValue("checkincomment", checkinComment);
				}

				String mode = commandContent.getAttribute("mode");
				// Once set, isReviseMode stays true for this handler; in revise mode the hashing,
				// FCS helper and flag reads below, and the defaults in parseInputData, are all
				// skipped.
				if (mode != null && mode.equals("revise")) {
					isReviseMode = true;
				}

				IEFXmlNode commandData = secondCommand.getCommandContent();
				IEFXmlNodeImpl cadObjectListNode = (IEFXmlNodeImpl) commandData
						.getChildByName("cadobjectlist");
				// parseInputData writes the local configuration defaults back onto the node, so a
				// missing backgroundcheckin or prefiletrans attribute read below may already hold
				// a default.
				parseInputData(commandData);
				if (!isReviseMode) {
					hashcodeUtil = new DSCClientHashCodeUtil(clientContext);
					fcsClientHelper = new IEFEFCSClientHelper(integrationName, appletServletCommunicator,
							fileTransferHandler, clientContext);
					if (cadObjectListNode != null) {
						//Calculate the hashcode of each file added to the selectionList
						hashcodeUtil.generateHashCodeForFiles(commandData, integrationName, true, true);
						addPhysicalIdforLRDbasedRecognition(secondCommand);
					}
					// new Boolean(String) is true only for "true" in any case: "TRUE" gives true,
					// while null or "yes" gives false.
					isBackgroundCheckinEnabled = new Boolean(
							commandContent.getAttribute("backgroundcheckin"))
							.booleanValue();
					isUserExitsEnabled = new Boolean(
							commandContent.getAttribute("prefiletrans")).booleanValue();
				}

				try {
					if (isBackgroundCheckinEnabled) {
						try {
							checkinHelper = new CheckinHelper(secondCommand.getApplication(),clientContext);
							
							// set date stamp of background checkin		
							setBGCheckinDateTimeStamp();

							if (cadObjectListNode != null) {
								// Files are copied into the background checkin directory before
								// the background thread starts, so that thread works on the
								// copies.
								copyFilesToBGCheckinDir(getFileNames(cadObjectListNode));
							}
							startBackgroundThread(secondCommand, false);
							commandResult = handleSuccessCheckinResponse(cmd, false, true, null);
						} catch (Exception ex) {
							// The managed exception is thrown, and the MCADException handler below
							// returns a failure in background setup as a failed result.
							DSCClientException.createManagedException("IEF0031200037",
									clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200037"),ex);
						}
					} else {
						// If checkinFinal leaves status at 3 with a CONTINUE result, the user-exit
						// request is returned at once, with no end log and without marking the
						// handler complete, so the next execute call handles the answer.
						commandResult = checkinFinal(cmd, false);
						if (isUserExitsEnabled && checkinOperationStatus == 3 && commandResult != null
								&& commandResult.getStatus() == DSCCommandResult.CONTINUE) {
							clientDebugLog.logDebug(
									"[CheckinExCommandHandler.execute] Sending Userexits response: " + commandResult.getResponse());
							return commandResult;
						}
					}
				} catch (MCADException e) {
					clientDebugLog.printStackTrace(e);
					commandResult = handleFailedCommand(cmd,
							DSCClientException.getErrorMessage(
									clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200028"), e),
							DSCClientException.getErrorCode("IEF0031200028", e));
				}
			}
		} catch (Throwable e) {
			String errorMessage = "[CheckinExCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"
					+ e.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(e);
			errorMessage = DSCClientException.getErrorMessage(
					clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0031200036"), e);
			String errorCode = DSCClientException.getErrorCode("IEF0031200036", e);
			// A notify helper exists only after the notify step; it is cancelled and the worker
			// thread's taskResult is called before the error goes to the server, so that work is
			// stopped too.
			if (parallelMetadataHelper != null) {
				parallelMetadataHelper.setOperationCancelled();
				clientContext.getWorkerThread().taskResult();
				sendErrorMessageToServer(errorMessage);
			}
			commandResult = handleFailedCommand(cmd, errorMessage, errorCode);
		}
		// Reached by every path that did not return early, including an unmatched status value, in
		// which case the earlier commandResult is returned.
		clientDebugLog.logDebug("[CheckinExCommandHandler.execute] commandResult response: "
				+ commandResult.getResponse() + " status: " + commandResult.getStatus());
		performanceLog.log("CHECKIN_SILENT_END");
		status = CommandHdlr.COMPLETE;
		return commandResult;
	}

	protected void parseInputData(IEFXmlNode retriever) throws Exception {
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[CheckinCommandHdlr.ParseInputData]");
		}
		// argumentValues keeps the raw attributes used to test for absent keys, while
		// commandAttributes receives the defaults and encoded values.
		Hashtable argumentValues = retriever.getAttributes();
		commandAttributes = retriever.getAttributes();
		if (commandAttributes == null) {
			commandAttributes = new Hashtable();
		}
		String visibleComment = (String) commandAttributes.get("checkincomment");
		if (visibleComment != null) {
			// The visible comment is URL-encoded in the attribute map; in the checkin path it was
			// hex-encoded first.
			String temp = MCADUrlUtil.encode(visibleComment);
			commandAttributes.put("checkincomment", temp);
		}
		IEFXmlNode cadObjectListNode = (IEFXmlNode) retriever
				.getChildByName("cadobjectlist");
		if (cadObjectListNode != null) {
			Enumeration choice_enum = cadObjectListNode.elements();
			// The map is created once, so after the loop it holds the shared directories of all
			// children.
			sharedFilePaths = new Hashtable();
			// Each child in the list is checked by name; only "cadobject" entries are read.
			while (choice_enum.hasMoreElements()) {
				IEFXmlNode choiceTree = (IEFXmlNode) choice_enum.nextElement();

				if (choiceTree.getName().equals("cadobject")) {

					String strFileName = choiceTree.getAttribute("filename");
					String strDirName = choiceTree.getAttribute("shared_dirname");
					// A shared directory is recorded only when it is present, non-empty and not
					// the text "null" in any case; shared_dirname="NULL" is skipped.
					if (strDirName != null && !"null".equalsIgnoreCase(strDirName) && strDirName.length() != 0)
						sharedFilePaths.put(strFileName, strDirName);
					String isSelected = choiceTree.getAttribute("selected");
					// A missing selected attribute counts as selected; an explicit "false" is left
					// as is.
					if (isSelected == null) {
						choiceTree.setAttributeValue("selected", "true");
					}
				}
			}
		}

		try {
			// Defaults from the local configuration object are applied only outside revise mode,
			// and only for keys that are absent.
			if (!isReviseMode) {
				MCADLocalConfigObject lcoObj = clientContext.getLCO();
				String createVersion = (String) argumentValues
						.get("createversion");
				if (createVersion == null)
					commandAttributes.put("createversion",
							new Boolean(lcoObj.isCreateVersionOnCheckinFlagOn(integrationName)).toString());

				String maintainlocks = (String) argumentValues.get("maintainlock");
				if (maintainlocks == null) {
					commandAttributes.put("maintainlock",
							new Boolean(lcoObj.isLockOnCheckinEnabled(integrationName)).toString());
				}

				String isBackgroundCheckin = (String) argumentValues
						.get("backgroundcheckin");
				if (isBackgroundCheckin == null)
					commandAttributes.put("backgroundcheckin",
							new Boolean(lcoObj.isBackgroundCheckin(integrationName)).toString());
				
				String deleteOnCheckin = (String) argumentValues.get("deletefiles");
				// Unlike the other flags, deletefiles also takes the default when it is an empty
				// string.
				if ((deleteOnCheckin == null) || (deleteOnCheckin.equals(""))) {
					deleteOnCheckin = new Boolean(lcoObj.isDeleteLocalFileOnCheckinEnabled(integrationName)).toString();
					commandAttributes.put("deletefiles", deleteOnCheckin);
				}
				// The final value, given or defaulted, sets deleteOnCheckinFlag, which later
				// decides whether failed background checkins copy files back.
				deleteOnCheckinFlag = Boolean.valueOf(deleteOnCheckin).booleanValue();

				strEBOMSynchOnCheckin = (String) argumentValues.get("ebomsynchoncheckin");
				// Only the exact value "false" turns EBOM sync off; it is never set back to true
				// here.
				if (strEBOMSynchOnCheckin != null && strEBOMSynchOnCheckin.equals("false"))
					ebomSynchOnCheckin = false;

				// The defaulted map is written back onto the node so later reads of its attributes
				// see the filled-in values.
				retriever.setAttributes(commandAttributes);
			}
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[CheckinExCommandHdlr.ParseInputData] Selection list XML string: "
						+ retriever.getXmlString());
			}
		} catch (Exception e) {
			// The exception is rethrown unchanged to the caller.
			throw (e);
		}
	}

	/**
	 * Builds a response element that holds the secondCommand attributes plus result="success",
	 * with an info child that wraps the command's cadobjectlist.
	 */
	protected DSCCommandResult handleSuccessCheckinResponse(boolean fileMarkedAsShared, boolean isPartialResponse)
			throws DSCClientException {
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[CheckinExCommandHdlr.handleSuccessCheckinResponse]Creating reponse packet ...");
		}
		IEFXmlNodeImpl inputNode = new IEFXmlNodeImpl(1);
		inputNode.setName("response");

		IEFXmlNodeImpl cadObjectCallNode = (IEFXmlNodeImpl) secondCommand.getCommandContent();
		Hashtable args = cadObjectCallNode.getAttributes();
		args.put("result", "success");
		inputNode.setAttributes(args);

		Enumeration choices = secondCommand.getCommandContent().elements();
		IEFXmlNode cadObjectListNode = null;
		// The search stops at the first child named cadobjectlist; later ones are ignored.
		while (choices.hasMoreElements()) {
			IEFXmlNode nextNode = (IEFXmlNode) choices.nextElement();
			if (nextNode.getName().equals("cadobjectlist")) {
				cadObjectListNode = nextNode;
				break;
			}
		}
		IEFXmlNodeImpl info = new IEFXmlNodeImpl(1);
		info.setName("info");
		info.addNode((IEFXmlNodeImpl) cadObjectListNode);

		inputNode.addNode(info);

		String responseString = inputNode.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[CheckinExCommandHdlr.handleSuccessCheckinResponse]Response created for CheckinEx command(response):"
					+ responseString);
		}
		status = CommandHdlr.COMPLETE;
		return new DSCCommandResult(DSCCommandResult.SUCCESS, responseString, false);
	}

	@Override
	protected DSCCommandResult handleFailedCheckinResponse(String errorMessage, String errorCode)
			throws DSCClientException {
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[CheckinExCommandHdlr.handleFailedCheckinResponse] ...");
		}
		IEFXmlNodeImpl inputNode = new IEFXmlNodeImpl(1);
		inputNode.setName("response");
		IEFXmlNodeImpl cadObjectCallNode = (IEFXmlNodeImpl) secondCommand.getCommandContent();
		Hashtable args = cadObjectCallNode.getAttributes();
		args.put("result", "failure");
		// The error code attribute is left out when it is null, empty or "StateFailed"; the reason
		// text is always included.
		if (null != errorCode && !"".equals(errorCode) && !"StateFailed".equals(errorCode))
			args.put("errorcode", errorCode);

		inputNode.setAttributes(args);

		IEFXmlNodeImpl info = new IEFXmlNodeImpl(1);
		info.setName("info");
		IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
		reason.setName("reason");
		reason.setContent(errorMessage);
		info.addNode(reason);
		inputNode.addNode(info);
		String responseString = inputNode.getXmlString();
		status = CommandHdlr.COMPLETE;
		DSCCommandResult result = new DSCCommandResult(DSCCommandResult.FAILURE, responseString, false);

		// For a background checkin, the failure is also written to the background log, and when
		// local files were set to be deleted they are copied back out of the background checkin
		// directory.
		if (isBackgroundCheckinEnabled) {
			writeBGCheckinFailureLog(clientResourceBundle.getString("mcadIntegration.Applet.Message.BGSaveFailed")
					+ clientResourceBundle.getString("mcadIntegration.Applet.Message.BGCheckinFailure")+errorMessage,"");
			if (deleteOnCheckinFlag) {
				copyFilesFromBGCheckinDir();
			}

		}

		// Setting both counts to -1 reports the ended operation to the client progress status.
		Hashtable hashtable = new Hashtable();
		hashtable.put("MetaCurrentCount", "-1");
		hashtable.put("FileCurrentCount", "-1");
		clientContext.setProgressStatus(hashtable);

		return result;
	}

	/**
	 * Rebuilds a checkin from an XML node: the new command becomes secondCommand and sets
	 * integrationName and commandAttributes before preprocessing.
	 */
	public DSCCommandResult checkinExFinal(IEFXmlNode inputNode, DSCClientContext cntx) throws Exception {
		IEFCommandPreProcessor cmdProcessor = new IEFCommandPreProcessor(clientContext);
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			cntx.getDebugLogger().logDebug("[CheckinExCommandHdlr.execute]  CheckinEx Command received  ");
		}
		DSCCommand newCommand = new DSCCommand(inputNode, cntx);
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			cntx.getDebugLogger().logDebug("[CheckinExCommandHdlr.checkinExFinal]  Command : "
					+ newCommand.getCommandContent().getXmlString());
		}

		integrationName = newCommand.getApplication();
		secondCommand = newCommand;
		IEFXmlNodeImpl inputDOMNode = (IEFXmlNodeImpl) secondCommand.getCommandContent();
		commandAttributes = inputDOMNode.getAttributes();

		// preprocess secondCommand...
		cmdProcessor.preProcessCommand(secondCommand);
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			cntx.getDebugLogger().logDebug(
					"[CheckinExCommandHdlr.checkinExFinal] secondCommand : " + secondCommand.getCommandContent());
		}

		if (secondCommand.getCommandContent() != null) {
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				cntx.getDebugLogger()
						.logDebug("[CheckinExCommandHdlr.checkinExFinal] secondCommand : "
								+ secondCommand.getCommandContent().getXmlString());
			}
		}

		// checkinFinal gets the inherited command field, not newCommand; newCommand only reaches
		// it through secondCommand.
		DSCCommandResult finalResult = checkinFinal(this.command, false);
		cntx.getDebugLogger().logDebug("[CheckinExCommandHdlr.execute] Response from server : " + finalResult.getResponse());
		return finalResult;
	}

	/**
	 * Cancels the checkin operation and reports it as failed.
	 * 
	 * @throws com.calnera.MCADIntegration.client.DSCClientException
	 * @param clientCmd
	 *            command from client.
	 */	
	@Override
	public String cancelOperation(String clientCmd) throws DSCClientException {

	    // Garbage collection is requested only when the client is not running in process.
	    if(!MCADAppletServletProtocol.CLIENT_IN_PROCESS) {
	    	System.gc();
	    }
		// Cancel worker thread function call.
		if (fileTransferHandler != null) {
			// Each cancel flag is set only when the matching component exists: file transfer for
			// the transfer handler, metadata for the communicator.
			clientContext.setIsFileTransferOperationCancelled();
		}
		
		if(appletServletCommunicator != null) {
			clientContext.setIsMetadataOperationCancelled();
		}
		
		// The failure response is built after the cancel flags are set, and only once
		// secondCommand has been set.
		if (secondCommand != null) {
			commandResult = handleFailedCheckinResponse(
					clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0001030034"),
					"IEF0001030034");
		}
		
		// "true" is returned whether or not a failure response was built.
		return "true";
	}
}
