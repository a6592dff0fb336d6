package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.IEFWorkerThread;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represent the command handler to handle the Lock Unlock command.
 */
public class IEFLockUnlockExCommandHdlr extends CommandHdlr {

	/**
	 * Constructor
	 * 
	 * @param sName
	 *            name of the command
	 * @param clientContext
	 *            Object contining DSC Client related Information
	 */
	public IEFLockUnlockExCommandHdlr(String sName,
			DSCClientContext clientContext) {
		super(sName, clientContext);
	}

	/**
	 * Downloads the files if required, sends the lock/unlock request to the
	 * server and builds the response packet.
	 * 
	 * @param command
	 *            command object
	 * 
	 * @return result of the command execution
	 */
	@Override
	public DSCCommandResult execute(DSCCommand command) {
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[IEFLockUnlockExCommandHdlr.execute]"
							+ "Inside execute method");
		}

		performanceLog.log("LOCK_UNLOCK_START");

		Hashtable response = new Hashtable();
		IEFXmlNode iefPacket = command.getCommandContent();
		int itfileDownLoadType = 0;
		boolean startedFileTransferThread = false;

		IEFWorkerThread ts = clientContext.getWorkerThread();

		try {
			DSCClientServerCommunicator dscClientSvrComm = new DSCClientServerCommunicator(
					clientContext);
			// The cad objects are scanned for a true "download" flag. If any is set, the download
			// runs on the shared worker thread when that thread is idle, so it overlaps the lock
			// request. If the thread is busy, the download runs here and finishes before the
			// request is sent.
			if (isFileDownloadRequired(iefPacket)) {
				if (!ts.isThreadBusy()) {
					// This flag is set only on the background path. It is what makes the worker
					// thread's task status get checked after the server call.
					startedFileTransferThread = true;
					// On both paths the packet returned by the ticket request replaces the
					// incoming one, and that returned packet is what gets sent for the
					// lock/unlock.
					iefPacket = downloadFiles(iefPacket, dscClientSvrComm, ts);

				} else {
					iefPacket = downloadFiles(iefPacket, dscClientSvrComm);
				}

			}
			Hashtable args = new Hashtable();
			args.put("Command", "handleLockUnlockExCommand");
			args.put("IntegrationName", integrationName);
			dscClientSvrComm.setProgressBarDisabled(true);
			// These packet attributes become the attributes of the response node. If an earlier
			// step throws, the table stays empty and the failure response carries only "result".
			response = iefPacket.getAttributes();
			IEFXmlNode xmlResponse = (IEFXmlNode) dscClientSvrComm
					.uploadObjectToServerWithPinging(null, iefPacket, args,
							false);
			// The background download is checked only after the lock request has returned. So a
			// failed download turns the command into a failure even though the server call already
			// completed.
			if (startedFileTransferThread) {
				boolean blnTaskStatus = ts.isTaskSuccessful();
				if (!blnTaskStatus) {
					throw new Exception(
							"CRITICAL ERROR:: File Download Thread has Failed..");
				}
				clientDebugLog
						.logDebug("[IEFLockUnlockExCommandHdlr.execute]"
								+ "Files download thread finished");
			}

			// From here on the first child of the packet is the content. The server reply is
			// appended under it, and createResult takes the "cadobjectlist" child from it.
			iefPacket = iefPacket.getFirstChild();
			iefPacket.addNode(xmlResponse);

			commandResult = createResult(true, "", iefPacket, response, null);
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog
						.logDebug("[IEFLockUnlockExCommandHdlr.execute]"
								+ "Command has been executed successfully");
			}

		} catch (Throwable thr) {
			String strError = "[IEFLockUnlockExCommandHdlr.execute]"
					+ "CRITICAL ERROR: Error while executing the command."
					+ " Error :" + thr.getMessage();
			clientDebugLog.logError(strError);
			clientDebugLog.printStackTrace(thr);

			// "StateFailed" is the code passed in here, and createResult leaves it out of the
			// response.
			String sErrorCode = DSCClientException.getErrorCode(
					"StateFailed", thr);
			commandResult = createResult(false, thr.getMessage(), iefPacket,
					response, sErrorCode);
		}

		performanceLog.log("LOCK_UNLOCK_END");
		return commandResult;
	}

	/**
	 * This API will download all the files for cadobjectlist elements present in
	 * the files packet.
	 * 
	 * @param iefPacket
	 * @param clientCommunicator
	 * @throws DSCClientException
	 */
	private IEFXmlNode downloadFiles(IEFXmlNode iefPacket,
			DSCClientServerCommunicator clientCommunicator)
			throws DSCClientException, MCADException {

		// Now get the Download Tickets for each file to be downloaded.
		Hashtable arguments = new Hashtable();
		arguments.put("Command", "getFiledownloadTicketForLockUnlock");
		arguments.put("IntegrationName", integrationName);

		clientCommunicator.setProgressBarDisabled(true);
		// The server answers with a table: "UpdatedPacket" holds the packet to use from now on,
		// and "TicketInformation" maps "ticketinfolist" to the tickets for the files.
		Hashtable result = (Hashtable) clientCommunicator.uploadObjectToServer(
				null, iefPacket, arguments);
		IEFXmlNode responsePacket = (IEFXmlNode) result.get("UpdatedPacket");
		Hashtable ticketData = (Hashtable) result.get("TicketInformation");
		Vector ticketInfo = (Vector) ticketData.get("ticketinfolist");

		// This download finishes before the method returns, unlike the worker-thread overload
		// below.
		fileTransferHandler.downloadFiles(ticketInfo, false, integrationName);

		return responsePacket;
	}

	// Starts the download on the worker thread and returns without waiting for it
	private IEFXmlNode downloadFiles(IEFXmlNode iefPacket,
			DSCClientServerCommunicator clientCommunicator, IEFWorkerThread ts)
			throws DSCClientException, MCADException {

		Hashtable arguments = new Hashtable();
		arguments.put("Command", "getFiledownloadTicketForLockUnlock");
		arguments.put("IntegrationName", integrationName);

		clientCommunicator.setProgressBarDisabled(true);
		Hashtable result = (Hashtable) clientCommunicator.uploadObjectToServer(
				null, iefPacket, arguments);
		IEFXmlNode responsePacket = (IEFXmlNode) result.get("UpdatedPacket");
		Hashtable ticketData = (Hashtable) result.get("TicketInformation");
		Vector ticketInfo = (Vector) ticketData.get("ticketinfolist");

		Object[] arglist = { ticketInfo, Boolean.FALSE, integrationName };
		ts.executeTask(fileTransferHandler, "downloadFiles", arglist, false);
		clientDebugLog
				.logDebug("[IEFLockUnlockExCommandHdlr.downloadFiles] Thread Started ");
		return responsePacket;

	}

	/**
	 * This API will create an instance of DSCCommandResult class containing the
	 * data after performing various Lock Unlock Operations.
	 * 
	 * @param success
	 * @param consolemsg
	 * @param content
	 * @param attrList
	 * @param errorCode
	 *            
	 * @return DSCCommandResult
	 */
	private DSCCommandResult createResult(boolean success, String consolemsg,
			IEFXmlNode content, Hashtable attrList, String errorCode) {

		int iStatus = 1;
		IEFXmlNodeImpl resultContent = new IEFXmlNodeImpl(1);

		if (success) {
			attrList.put("result", "success");
		} else {
			attrList.put("result", "failure");

			// An error code is written only when it is non-empty and differs from the
			// "StateFailed" default passed by execute.
			if (null != errorCode && !errorCode.equals("")
					&& !errorCode.equals("StateFailed")) {
				attrList.put("errorcode", errorCode);
			}
		}
		resultContent.setAttributes(attrList);

		resultContent.setName("response");

		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		resultContent.addNode(infoNode);

		if (!success) {
			IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
			reason.setName("reason");
			IEFXmlNodeImpl reasonText = new IEFXmlNodeImpl(8);
			reasonText.setContent(consolemsg);
			reason.addNode(reasonText);
			// Status 2 marks a failed command and 1 a successful one.
			iStatus = 2;

			infoNode.addNode(reason);
		}

		else
			infoNode.addNode(MCADXMLUtils.getChildNodeWithName(content,
					"cadobjectlist"));

		String strContent = resultContent.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[IEFLockUnlockExCommandHdlr.createResult]"
							+ "Command Response : " + strContent);
		}

		return new DSCCommandResult(iStatus, strContent, false);

	}

	/**
	 * Check for the download flag in the cad objects. If any of them is true
	 * then return true.
	 * 
	 * @param packet
	 * @return
	 * @throws DSCClientException
	 */
	private boolean isFileDownloadRequired(IEFXmlNode packet)
			throws DSCClientException {

		boolean download = false;

		IEFXmlNodeImpl cadObjectList = packet.getChildByName("cadobjectlist");
		// The scan stops at the first object flagged for download. An empty list means no
		// download.
		Enumeration eNum = cadObjectList.elements();
		while (eNum.hasMoreElements()) {
			IEFXmlNode cadObject = (IEFXmlNode) eNum.nextElement();
			download = MCADUtil.getBoolean(cadObject.getAttribute("download"));
			if (download) {
				break;
			}

		}
		return download;
	}

}
