/*
 * Sends commands through the context's command channel and turns each IEFServerResponse into a
 * result object or a failure. uploadObjectToServerWithPinging keeps polling while the server
 * answers StateNotCompleted, feeding intermediate counts to the context's progress bar and backing
 * off between polls. The uploadObjectToServer overloads make one call each. All upload methods are
 * synchronized, store the latest output in the shared resultObject field, and pass any code
 * outside their accepted states to handleFailResponse.
 */
package com.calnera.MCADIntegration.client.servercommunication;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCClientResourceBundle;
import com.calnera.MCADIntegration.client.DSCClientServerException;
import com.calnera.MCADIntegration.utils.IEFFileTransferProgress;
import com.calnera.MCADIntegration.utils.IEFMetaDataOperationProgress;
import com.calnera.MCADIntegration.utils.IEFProgressBarInformation;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADLogger;

import java.util.Hashtable;
import java.util.List;

public class DSCClientServerCommunicator {

	DSCCommandChannel communicationChannel = null;
	private DSCClientContext clientContext = null;
	private DSCClientResourceBundle clientResourceBundle = null;
	private MCADLogger clientDebugLog = null;
	protected long pingInterval = 0;
	protected boolean isOperationCancelled = false;
	protected boolean isProgressBarDisabled = false;
	private Object resultObject = null;
	/**
	 * Sleep between polls, starting at 100 ms. It is a field not reset per call, so a later call
	 * begins with the last interval reached.
	 */
	protected long incrementalPingInterval = 100;
	protected long spentTime = 0;

	/**
	 * The channel, ping interval, logger and resource bundle are all read once from the context
	 * here.
	 */
	public DSCClientServerCommunicator(DSCClientContext clientContext) {
		this.clientContext = clientContext;
		clientResourceBundle = clientContext.getResourcebundle();
		clientDebugLog = clientContext.getDebugLogger();
		pingInterval = clientContext.getPingInterval();
		communicationChannel = clientContext.getCommandChannel();
	}

	public void setOperationCancelled() {
		isOperationCancelled = true;
	}

	public void resetOperationCancelled() {
		isOperationCancelled = false;
	}

	public void setProgressBarDisabled(boolean isProgressBarDisabled) {
		this.isProgressBarDisabled = isProgressBarDisabled;
	}

	public synchronized Object uploadObjectToServerWithPinging(String command, Object inObject, Hashtable parameters, boolean isCommandEncrypted)
			throws DSCClientException {

		// This writes into the caller's Hashtable. A TransactionUID is generated only when none or
		// an empty one was supplied, and every poll of this transaction carries that same id.
		parameters.put("IsOSWindows", clientContext.isOSWindows());
		String transactionUID = (String) parameters.get("TransactionUID");
		if (null == transactionUID || "".equalsIgnoreCase(transactionUID)) {
			transactionUID = clientContext.getNextTransactionUID();
		}

		parameters.put("TransactionUID", transactionUID);

		long startTime = System.currentTimeMillis();
		try {

			while (true) {
				IEFServerResponse response = communicationChannel.uploadObjectToServer(command, inObject, parameters, isCommandEncrypted);

				String responseCode = response.getResponseCode();
				resultObject = response.getOutputObject();
				// This code marks the session logged out, and client type 4 also flags the engine
				// for shutdown. It is not an accepted state, so it then reaches
				// handleFailResponse.
				if (responseCode.equalsIgnoreCase("IEF0002000004")) {
					clientContext.setIsUserLoggedIn("false");
					if (clientContext.getClientType() == 4) {
						clientContext.setShutdownEngine(true);
					}
				}
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog.logDebug("[DSCClientServerCommunicator:uploadObjectToServerWithPinging] ResponseState : " + responseCode);
				}

				if (responseCode.equalsIgnoreCase("StateSuccessful") || responseCode.equalsIgnoreCase("StateNotCompleted") || responseCode.equalsIgnoreCase("StateSuccessfulIntermediate")) {

					// StateSuccessful ends the loop and pushes a completion update.
					// StateSuccessfulIntermediate ends it without touching the progress bar.
					if(responseCode.equalsIgnoreCase("StateSuccessful") || responseCode.equalsIgnoreCase("StateSuccessfulIntermediate")){
					if (!isProgressBarDisabled && !responseCode.equalsIgnoreCase("StateSuccessfulIntermediate")) {
							updateProgressBarStatusForMetadata(-1, null);
						}
					break;
					}
					
					// Not completed yet: poll the server for the command response
					inObject = null;
					// Later rounds send no payload and ask for the pending response, reusing the
					// same parameters table.
					parameters.put("Command", "getCommandResponse");
					// An intermediate Hashtable result must hold MetaCurrentCount as a numeric
					// string for Integer.valueOf. ExtendedMetaCurrentCount is optional.
					if (!isProgressBarDisabled && resultObject != null) {
						if (resultObject instanceof Hashtable) {
							Hashtable htStatusCount = (Hashtable) resultObject;
							if (null != htStatusCount) {
								String metaCurrentCount = (String) htStatusCount.get("MetaCurrentCount");
								IEFMetaDataOperationProgress extendedMetaCurrentCount = (IEFMetaDataOperationProgress) htStatusCount
										.get("ExtendedMetaCurrentCount");
								updateProgressBarStatusForMetadata(Integer.valueOf(metaCurrentCount).intValue(), extendedMetaCurrentCount);
							}
						}
					}

					// The context's metadata-cancel flag is forwarded on every poll as the string
					// true or false.
					if (clientContext.getIsMetadataOperationCancelled()) {
						parameters.put("ArgOperationCancelled", "true");
					} else {
						parameters.put("ArgOperationCancelled", "false");
					}
				} else {
					handleFailResponse(responseCode, resultObject);
				}
				// Backoff example: polls start 100 ms apart. After 1000 ms since start the gap is
				// 200 ms, after 2000 ms it is 500 ms, and from 3000 ms on it is the context's ping
				// interval. The checks run in order, so the largest passed threshold wins.
				Thread.sleep(incrementalPingInterval);
				long curTime = System.currentTimeMillis();
				if (curTime >= startTime + 1000) {
					incrementalPingInterval = 200;
				}
				if (curTime >= startTime + 2000) {
					incrementalPingInterval = 500;
				}
				if (curTime >= startTime + 3000) {
					incrementalPingInterval = pingInterval;
				}
			}
		} catch (InterruptedException ie) {
			// An interrupted sleep is reported with the localized pinging error text followed by
			// the interrupt message.
			DSCClientException.createException(
					clientResourceBundle.getString("mcadIntegration.Applet.Message.ErrorWhilePingingToServer") + ie.getMessage(), ie);
		} finally {
			// Cleared on every exit path, including a thrown failure.
			clientContext.resetIsMetadataOperationCancelled();
		}

		return resultObject;
	}

	/**
	 * Makes a single call with the channel flag set to false. Only StateSuccessful is accepted,
	 * and the failure handling runs before the debug log line.
	 */
	public synchronized Object uploadObjectToServer(String command, Object inObject, Hashtable parameters) throws DSCClientException {
		IEFServerResponse response = communicationChannel.uploadObjectToServer(command, inObject, parameters, false);

		String responseCode = response.getResponseCode();
		resultObject = response.getOutputObject();
		if (responseCode.equalsIgnoreCase("IEF0002000004")) {
			clientContext.setIsUserLoggedIn("false");
			if (clientContext.getClientType() == 4) {
				clientContext.setShutdownEngine(true);
			}
		}
		if (!responseCode.equalsIgnoreCase("StateSuccessful")) {
			handleFailResponse(responseCode, resultObject);
		}

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[[DSCClientServerCommunicator:uploadObjectToServer] : Response Code " + responseCode);
		}

		return resultObject;
	}

	/**
	 * Same as the three-argument form, but passes the caller's flag to the channel.
	 */
	public synchronized Object uploadObjectToServer(String command, Object inObject, Hashtable parameters, boolean isCommandEncrypted)
			throws DSCClientException {

		IEFServerResponse response = communicationChannel.uploadObjectToServer(command, inObject, parameters, isCommandEncrypted);
		String responseCode = response.getResponseCode();
		resultObject = response.getOutputObject();
		if (responseCode.equalsIgnoreCase("IEF0002000004")) {
			clientContext.setIsUserLoggedIn("false");
			if (clientContext.getClientType() == 4) {
				clientContext.setShutdownEngine(true);
			}
		}
		if (!responseCode.equalsIgnoreCase("StateSuccessful")) {
			handleFailResponse(responseCode, resultObject);
		}

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[[DSCClientServerCommunicator:uploadObjectToServer] : Response Code " + responseCode);
		}
		return resultObject;
	}

	/**
	 * Lets callers send the completion update (count -1, no extended data) unless the progress bar
	 * is disabled.
	 */
	public void updateProgressBarStatusForMetadata() {
		if (!isProgressBarDisabled) {
			updateProgressBarStatusForMetadata(-1, null);
		}
	}

	/**
	 * Builds a fresh status table on each call and hands it to the context, with FileCurrentCount
	 * always 0. With a progress object it adds both extended entries, the file one as a new
	 * IEFFileTransferProgress. With null it sends none, and it marks the context's stored
	 * ExtendedMetaCurrentCount entry complete if one exists.
	 */
	private void updateProgressBarStatusForMetadata(int nMetaCurrentCount, IEFMetaDataOperationProgress metaOperationProgress) {
		Hashtable htStatusCount = new Hashtable(6);
		htStatusCount.put("MetaCurrentCount", String.valueOf(nMetaCurrentCount));
		htStatusCount.put("FileCurrentCount", String.valueOf(0));
		if (null != metaOperationProgress) {
			htStatusCount.put("ExtendedMetaCurrentCount", metaOperationProgress);
			htStatusCount.put("ExtendedFileCurrentCount", new IEFFileTransferProgress());
		} else {
			IEFProgressBarInformation progressBarStatus = clientContext.getProgressBarData("ExtendedMetaCurrentCount");
			if (null != progressBarStatus) {
				progressBarStatus.setOperationComplete(true);
			}
		}

		clientContext.setProgressStatus(htStatusCount);
	}

	/**
	 * Reads the message from ErrorMessage and the error list from Error_Info when the result is a
	 * Hashtable, and otherwise casts the result to String. A missing message falls back to
	 * localized text. StateFailed gets a plain exception carrying only the message. Other codes go
	 * to createManagedException with the code, message and list, while extendedData stays null.
	 */
	private void handleFailResponse(String responseCode, Object resultObject) throws DSCClientException {
		String resultString = null;
		List errorVector = null;
		Object extendedData = null;
		if (resultObject instanceof Hashtable) {
			Hashtable htResult = (Hashtable) resultObject;
			errorVector = (List) htResult.get("Error_Info");
			resultString = (String) htResult.get("ErrorMessage");
		} else {
			resultString = (String) resultObject;
		}
		if (null == resultString) {
			resultString = clientResourceBundle
					.getString("mcadIntegration.Applet.Message.ErrorWhileReadingTheObjectFromServerResponse");
		}

		if (responseCode.equalsIgnoreCase("StateFailed")) {

			DSCClientServerException.createException(resultString, null);
		} else {

			DSCClientServerException.createManagedException(responseCode, resultString, errorVector, extendedData);
		}

	}
}
