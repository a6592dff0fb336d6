/*
 * Sends requests to the server through the context's command channel and turns the response codes
 * into results or exceptions. The pinging upload repeats the call until the server reports
 * success. After the first call it switches argList's command to "getCommandResponse", pushes
 * metadata progress into the context between polls, and sleeps for a growing interval. The
 * single-shot uploads make one call and pass any code other than "StateSuccessful" to
 * handleFailResponse. All three uploads mark the user as logged out on code IEF0002000004 and, for
 * the engine client type, request an engine shutdown. They are synchronized, so one instance runs
 * one request at a time, and they share resultObject.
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

public class DSCClientServerCommunicator 
{
	/**
	 * Taken from the context at construction and not replaced afterwards.
	 */
	DSCCommandChannel communicationChannel = null;
	private DSCClientContext clientContext = null;
	
	private DSCClientResourceBundle clientResourceBundle = null;
	
	private MCADLogger clientDebugLog = null;
	
	// ping interval
	protected long pingInterval = 0 ;
	
	protected boolean isOperationCancelled = false;
	/**
	 * When true, the pinging loop and the public updateProgressBarStatusForMetadata push no
	 * progress data.
	 */
	protected boolean isProgressBarDisabled = false;
	
	/**
	 * Output of the latest response. It is a field, so it outlives each call and is overwritten by
	 * the next one.
	 */
	private Object resultObject=null;
	
	/**
	 * Starting sleep between polls, in milliseconds. The loop raises it and nothing resets it, so
	 * a later call on the same instance starts from the last value reached.
	 */
	protected long incrementalPingInterval = 100;
	protected long spentTime=0;
	
	public DSCClientServerCommunicator(DSCClientContext context)
	{
		this.clientContext = context;
		this.clientResourceBundle  = context.getResourcebundle();
		this.clientDebugLog = context.getDebugLogger();
		// Read once here and used as the final polling interval once three seconds have passed.
		this.pingInterval = context.getPingInterval();
		communicationChannel = context.getCommandChannel();
	}
	
	public void setOperationCancelled()
	{
		this.isOperationCancelled = true;
	}
	
	public void resetOperationCancelled()
	{
		this.isOperationCancelled = false;
	}
	
	public void setProgressBarDisabled(boolean isDisable)
	{
		this.isProgressBarDisabled = isDisable;
	}
	
	/**
	 * argList is changed in place, gaining IsOSWindows, TransactionUID, Command and
	 * ArgOperationCancelled, and the caller sees these changes. The method returns the output of
	 * the response that ends the loop.
	 */
	public synchronized Object uploadObjectToServerWithPinging(String requestCommand, Object object, Hashtable argList, boolean isProgressBarNeeded)throws DSCClientException
	{		
		// For Mac, add an item in the hashtable indicating whether the operating 
		// system is Windows or not.
		argList.put("IsOSWindows", clientContext.isOSWindows());
		
		// Each transaction has a unique transaction. This transaction ID is used
		// to map an upload/download process to a ping request. If the transactionId
		// is already present in the argList hashtable, the same id is used, we do not 
		// generate a new transactionID
		String transactionId = (String)argList.get("TransactionUID");
			
		if(null == transactionId || "".equalsIgnoreCase(transactionId) )
		{
			transactionId = clientContext.getNextTransactionUID();
		}
		argList.put("TransactionUID", transactionId);
		
		IEFServerResponse response = null;

		long start = System.currentTimeMillis();
		try 
		{
			do 
			{
				response = communicationChannel.uploadObjectToServer(requestCommand, object, argList, isProgressBarNeeded);
											
				String responseCode = response.getResponseCode();
				this.resultObject = response.getOutputObject();		
				
				// This check runs before the state check. This code is not a success state, so it
				// then goes to handleFailResponse as a managed failure carrying the code.
				if(responseCode.equalsIgnoreCase("IEF0002000004"))
				{
					clientContext.setIsUserLoggedIn("false");
					// client type 4: the engine is shut down when the session expires
					if(clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE)
					{
						clientContext.setShutdownEngine(true);
					}
				}
				
				if (MCADAppletServletProtocol.DEBUG_BUILD)
				{
					clientDebugLog.logDebug("[DSCClientServerCommunicator:uploadObjectToServerWithPinging] ResponseState : "
											+responseCode);
				}		
				
				// StateSuccessful and StateSuccessfulIntermediate end the loop, and only
				// StateSuccessful sets progress to complete. StateNotCompleted keeps polling.
				if (responseCode.equalsIgnoreCase("StateSuccessful") ||  responseCode.equalsIgnoreCase("StateNotCompleted") || responseCode.equalsIgnoreCase("StateSuccessfulIntermediate") )
				{
						if (responseCode.equalsIgnoreCase("StateSuccessful") || responseCode.equalsIgnoreCase("StateSuccessfulIntermediate"))
						{
							if (!isProgressBarDisabled && (!responseCode.equalsIgnoreCase("StateSuccessfulIntermediate")))
							{
									// Make the extended progress bar to show 100% done
									updateProgressBarStatusForMetadata (-1, null);
								
							}	
							break;
						}
					
						// Later calls send no payload and carry Command=getCommandResponse, so
						// they poll for the pending result instead of uploading again.
						object=null;
						argList.put("Command", "getCommandResponse");
						
						if (!isProgressBarDisabled && (resultObject != null) && (resultObject instanceof Hashtable))
						{
							Hashtable resultTable = (Hashtable)resultObject;
								
							if (resultTable != null)
							{
								String countStr = (String)resultTable.get("MetaCurrentCount");
								IEFMetaDataOperationProgress metaDataOpObj = 
									(IEFMetaDataOperationProgress)resultTable.get("ExtendedMetaCurrentCount");
								// countStr must be a decimal string. A null or non-numeric value
								// throws NumberFormatException, which this method does not catch.
								updateProgressBarStatusForMetadata (Integer.valueOf(countStr).intValue(), metaDataOpObj);							
							}
						}
						
						// The cancel request is passed to the server as "true" or "false" on the
						// next poll.
						if(clientContext.getIsMetadataOperationCancelled())
						{
							argList.put("ArgOperationCancelled", "true");
						}
						else
						{
							argList.put("ArgOperationCancelled", "false");
						}
				}
				else
				{	// Fail Response
					handleFailResponse (responseCode, resultObject);
				}
				
				// The checks run in order, so later thresholds overwrite earlier ones. At 2.5 s
				// after start, the first check sets 200 and the second sets 500. From 3 s on,
				// pingInterval is used.
				Thread.sleep(incrementalPingInterval);
				long end = System.currentTimeMillis();
				
				if( end >= start + 1000)
				{	
					incrementalPingInterval = 200;
				}
				
				if( end >= start + 2000)
				{
					incrementalPingInterval = 500;
				}
				
				if( end >= start + 3000)
				{
					incrementalPingInterval = pingInterval;
				}
			}while (true);
			
		} catch (InterruptedException e) {
			String errMsg = clientResourceBundle.getString("mcadIntegration.Applet.Message.ErrorWhilePingingToServer")+e.getMessage();
			// createException throws, so an interrupt fails the upload; the finally below still
			// clears the cancel flag.
			DSCClientException.createException(errMsg,e);
		}
		finally
		{
			// reset the post operation flags
			clientContext.resetIsMetadataOperationCancelled();
		}
		
		return resultObject;
	}
	
	public synchronized Object uploadObjectToServer(String requestCommand, Object object, Hashtable argList)throws DSCClientException
	{		
		// Single call with false as the fourth channel argument. Unlike the pinging method,
		// nothing is added to argList.
		IEFServerResponse response = communicationChannel.uploadObjectToServer(requestCommand,
																				object,
																				argList,
																				false);
		
		
		String responseCode = response.getResponseCode();
		resultObject = response.getOutputObject();		
		
		if(responseCode.equalsIgnoreCase("IEF0002000004"))
		{
			clientContext.setIsUserLoggedIn("false");
			if(clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE)
			{
				clientContext.setShutdownEngine(true);
			}
		}
		
		// Any other code, including StateNotCompleted, is treated as a failure here.
		if(!responseCode.equalsIgnoreCase("StateSuccessful"))
		{
			handleFailResponse (responseCode, resultObject);
		}
		
		if (MCADAppletServletProtocol.DEBUG_BUILD)
		{
			// Logged only if handleFailResponse returns.
			clientDebugLog.logDebug("[[DSCClientServerCommunicator:uploadObjectToServer] : Response Code "
									+responseCode);
		}
		
		return resultObject;
	}

	public synchronized Object uploadObjectToServer(String requestCommand, Object object, Hashtable argList, boolean uploadInBackground)throws DSCClientException
	{		
		// uploadInBackground goes straight to the channel, in the position where the pinging
		// method passes isProgressBarNeeded.
		IEFServerResponse response = communicationChannel.uploadObjectToServer(requestCommand,object,argList, uploadInBackground);
		
		
		String responseCode = response.getResponseCode();
		resultObject = response.getOutputObject();		
		
		if(responseCode.equalsIgnoreCase("IEF0002000004"))
		{
			clientContext.setIsUserLoggedIn("false");
			if(clientContext.getClientType() == DSCClientContext.CLIENT_TYPE_ENGINE)
			{
				clientContext.setShutdownEngine(true);
			}
		}
		
		if(!responseCode.equalsIgnoreCase("StateSuccessful"))
		{
			handleFailResponse (responseCode, resultObject);
		}
		
		if (MCADAppletServletProtocol.DEBUG_BUILD)
		{
			clientDebugLog.logDebug("[[DSCClientServerCommunicator:uploadObjectToServer] : Response Code "
									+responseCode);
		}
		
		return resultObject;
	}
	/**
	 * Marks the metadata progress as complete, unless progress is disabled.
	 */
	public void updateProgressBarStatusForMetadata() {
		if (!isProgressBarDisabled) {
			updateProgressBarStatusForMetadata(-1, null);
		}
	}
	// Methods defined to handle progress bar update.

	private void updateProgressBarStatusForMetadata(int metadataCount,
			IEFMetaDataOperationProgress extMeta) {
		// A count of -1 comes from the completion paths. With extMeta null, no extended objects
		// are added; instead, the context's stored extended metadata progress is flagged complete.
		// The file count is always 0, and each update gets a new file-progress object.
		Hashtable pBarStatus = new Hashtable(6);

		pBarStatus.put("MetaCurrentCount", String.valueOf(metadataCount));
		pBarStatus.put("FileCurrentCount", String.valueOf(0));

		if (extMeta != null) {
			pBarStatus.put("ExtendedMetaCurrentCount", extMeta);
			IEFFileTransferProgress extFile = new IEFFileTransferProgress();
			pBarStatus.put("ExtendedFileCurrentCount", extFile);
		} else {
			IEFProgressBarInformation pBarMetaObj = clientContext
					.getProgressBarData("ExtendedMetaCurrentCount");

			if (pBarMetaObj != null) {
				pBarMetaObj.setOperationComplete(true);
			}
		}
		clientContext.setProgressStatus(pBarStatus);
	}
	/**
	 * A Hashtable result supplies the Error_Info list and the ErrorMessage. Any other result is
	 * cast to String, so a null result gives a null message, and a different type throws
	 * ClassCastException. A missing message falls back to the resource bundle text.
	 */
	private void handleFailResponse(String responseCode, Object resultObject) throws DSCClientException {
		List errorInfo = null;
		String errorMessage;
		
		if (resultObject instanceof Hashtable)
		{
			Hashtable resultTable = (Hashtable)resultObject;
			errorInfo = (List) resultTable.get("Error_Info");
			errorMessage = (String)resultTable.get("ErrorMessage");
		}
		else
		{
			errorMessage = (String)resultObject;
		}
		
		if(errorMessage == null)
		{
			errorMessage = clientResourceBundle.getString("mcadIntegration.Applet.Message.ErrorWhileReadingTheObjectFromServerResponse");
		}
		
		// StateFailed produces a plain exception. Every other code produces a managed exception
		// that carries the code and the error info.
		if(!responseCode.equalsIgnoreCase("StateFailed"))
		{
			DSCClientServerException.createManagedException(responseCode, errorMessage, errorInfo, null);
		}
		else {
			DSCClientServerException.createException(errorMessage, null);
		}
	}
}
