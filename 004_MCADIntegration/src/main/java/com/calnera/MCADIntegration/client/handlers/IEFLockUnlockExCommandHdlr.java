/*
 * Runs a lock or unlock command for a list of CAD objects. The "synchronous" attribute decides
 * whether the progress bar is shown and given maximum counts. When any object asks for a download,
 * a server request yields download tickets and an updated packet. The files are then fetched on
 * the worker thread if it is idle, or inline otherwise. The packet is then sent to the server, and
 * a background download's outcome is checked after that reply. The reply is attached under the
 * packet's first child, and a <response> XML result is built. Failures at any step become a
 * failure result, and the performance log marks the start and end either way.
 */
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

public class IEFLockUnlockExCommandHdlr extends CommandHdlr
{
	/** 
	 * To Constructor
	 *
	 * @param sIntegrationName - Integration Name
	 * @param appClient - Applet Client
	 */ 
    public IEFLockUnlockExCommandHdlr(String sIntegrationName, DSCClientContext appClient) 
    {
		super(sIntegrationName, appClient);
	}

	/** 
	 * Called by CommandSequenceExecutor
	 *
	 * @param command - DSCCommand
	 * @return DSCCommandResult - return DSCCommandResult
	 * @exception none
	 */ 
	@Override
	public DSCCommandResult execute(DSCCommand command)
	{
		boolean isSynchronous ;

        if (MCADAppletServletProtocol.DEBUG_BUILD){ 
            clientDebugLog.logDebug("[IEFLockUnlockExCommandHdlr.execute]"+
                "Inside execute method");
        }

        // LOCK_UNLOCK_END is logged after the try/catch, so both markers are written on success
        // and on failure.
        performanceLog.log("LOCK_UNLOCK_START");

		IEFXmlNode commandContent = command.getCommandContent();
        boolean fileDownloadThreadStarted = false;
        IEFWorkerThread workerThread= clientContext.getWorkerThread();

		// This same attribute table later becomes the response's attribute set in createResult.
		Hashtable hashAttributes =  commandContent.getAttributes();
		String isSynchronousStr = (String)hashAttributes.get("synchronous");
		// Only "false", ignoring case, makes the command asynchronous. Null, "", "true" or any
		// other text keep it synchronous.
		isSynchronous = isSynchronousStr==null || !isSynchronousStr.equalsIgnoreCase("false")? true : false;

        try{
			boolean isFileDownloadRequired = isFileDownloadRequired(commandContent);
			// The progress bar is disabled for synchronous commands and enabled for asynchronous
			// ones.
			appletServletCommunicator.setProgressBarDisabled(isSynchronous);

			if(!isSynchronous){
				// The meta maximum is the number of children under cadobjectlist. With 3 objects
				// and downloads this gives "metaMaxCount=3&fileMaxCount=3". Without downloads the
				// file maximum is "-1".
				int nMetaCount = commandContent.getChildByName("cadobjectlist").getChildCount();  //MetaCount
				String nFileCount = ""+nMetaCount; //Minimum FileCount

				if(!isFileDownloadRequired){
					nFileCount = "-1";
				}

				String sCounts = "metaMaxCount="+nMetaCount
						        +"&fileMaxCount="+nFileCount;

				clientContext.setProgressBarMaxCounts(sCounts);

				// Current counts start at 0. The file count is -1 when no files will be
				// downloaded.
				if(!isFileDownloadRequired){
					// need not initialize the values
					updateProgressBarStatus(0, -1);
				}else{
					// To initialize the values
					updateProgressBarStatus(0, 0);
				}

			}

			DSCClientServerCommunicator appComm = new DSCClientServerCommunicator(clientContext);
			// An idle worker thread takes the download in the background, and the flag records
			// that its outcome must be checked later. A busy worker means the download runs inline
			// on this thread.
			if(isFileDownloadRequired){
					if(!workerThread.isThreadBusy()){
						commandContent = downloadFiles(commandContent,appComm,workerThread, isSynchronous );
						fileDownloadThreadStarted = true;
                 	}
					else{
						commandContent = downloadFiles(commandContent,appComm, isSynchronous);
					}
			}

			Hashtable setupProps = new Hashtable();
			setupProps.put("Command", "handleLockUnlockExCommand");
			setupProps.put("IntegrationName",integrationName);

            // send the command content to the server and get the response packet
			IEFXmlNode commandResponse = (IEFXmlNode) appComm.uploadObjectToServerWithPinging(null, commandContent,setupProps,false);

			// A failed background download is raised as an exception. The catch below then turns
			// the whole command into a failure.
			if(fileDownloadThreadStarted)
            {
                if (workerThread.isTaskSuccessful())
                {
                    clientDebugLog.logDebug("[IEFLockUnlockExCommandHdlr.execute]Files download thread finished");
                }
                else
                {
                    String msg = "CRITICAL ERROR:: File Download Thread has Failed..";
                    throw new Exception(msg);
                }
            }
			
			// get updated packet from command content
			commandContent = commandContent.getFirstChild();
			commandContent.addNode(commandResponse);

			commandResult  = createResult(true, "", commandContent , hashAttributes , null) ;

			if(MCADAppletServletProtocol.DEBUG_BUILD){
				clientDebugLog.logDebug("[IEFLockUnlockExCommandHdlr.execute]"+
					"Command has been executed successfully");
			}
		}catch (Throwable t) {

			String message = "[IEFLockUnlockExCommandHdlr.execute]" +
                "CRITICAL ERROR: Error while executing the command. Error :" 
                +t.getMessage();

	        clientDebugLog.logError(message);
		    clientDebugLog.printStackTrace(t);

            // DSCClientException derives the code from "StateFailed" and the throwable. If the
            // result is still "StateFailed", createResult adds no errorcode attribute.
            String errCode = DSCClientException.getErrorCode("StateFailed", t);

            // On failure createResult does not read commandContent, so the packet's state at the
            // point of failure has no effect on the response.
            commandResult  = createResult(false, t.getMessage(), commandContent , hashAttributes , errCode);
		}
       
		performanceLog.log("LOCK_UNLOCK_END");

		return commandResult;
	}
    
    
    /**
	 * updates progress bar status
	 * @param metaCount 
	 * @param fileCount 
	 * @return void
	 */
    private void updateProgressBarStatus(int metaCount, int fileCount){           
        // The current counts are handed to the client context as a table keyed MetaCurrentCount
        // and FileCurrentCount.
        Hashtable<String,String> progressStatus = new Hashtable<String,String>(6);
        progressStatus.put("MetaCurrentCount",String.valueOf(metaCount));
        progressStatus.put("FileCurrentCount",String.valueOf(fileCount));
        clientContext.setProgressStatus(progressStatus);

    }

	/**
	 * gets the download tickets and downloads the files
	 * @param commandContent 
	 * @param appComm 
	 * @param isSynchronous 
	 * @return IEFXmlNode
	 */
	private  IEFXmlNode downloadFiles(IEFXmlNode commandContent , DSCClientServerCommunicator appComm, boolean isSynchronous)
           throws DSCClientException,MCADException {

		// Asks the server for download tickets. The reply table's "UpdatedPacket" replaces the
		// command content. The "ticketinfolist" vector inside "TicketInformation" is downloaded by
		// fileTransferHandler on the calling thread before this method returns.
		Hashtable setupProps = new Hashtable();
		setupProps.put("Command", "getFiledownloadTicketForLockUnlock");
		setupProps.put("IntegrationName",integrationName);
		appComm.setProgressBarDisabled(isSynchronous);

		Hashtable resultVector = 
            (Hashtable)(appComm.uploadObjectToServer(null, commandContent,setupProps));

		commandContent = (IEFXmlNode)resultVector.get("UpdatedPacket");

		Hashtable ticketInfoHashTable = (Hashtable)resultVector.get("TicketInformation");
		Vector ticketInfoList = (Vector)ticketInfoHashTable.get("ticketinfolist");

		fileTransferHandler.downloadFiles(ticketInfoList,false,integrationName);

		return commandContent;
	}

	/**
	 * gets the download tickets and downloads the files in a worker thread
	 * @param commandContent 
	 * @param appComm 
	 * @param taskExecutor
	 * @param isSynchronous 
     * @return IEFXmlNode
	 */
	private  IEFXmlNode downloadFiles(IEFXmlNode commandContent , DSCClientServerCommunicator appComm,
                                      IEFWorkerThread taskExecutor, boolean isSynchronous)
            throws DSCClientException,MCADException {

		// Makes the same ticket request as the inline variant. The download itself is queued on
		// the worker thread, so this method returns as soon as the task is started.
		Hashtable setupProps = new Hashtable();
		setupProps.put("Command", "getFiledownloadTicketForLockUnlock");
		setupProps.put("IntegrationName",integrationName);
		appComm.setProgressBarDisabled(isSynchronous);

		Hashtable resultVector = 
            (Hashtable)(appComm.uploadObjectToServer(null, commandContent,setupProps));

		commandContent = (IEFXmlNode)resultVector.get("UpdatedPacket");

		Hashtable ticketInfoHashTable = (Hashtable)resultVector.get("TicketInformation");
		Vector ticketInfoList = (Vector)ticketInfoHashTable.get("ticketinfolist");

		// The task is invoked by method name, so these three values must keep the order and types
		// of the inline fileTransferHandler.downloadFiles call: the ticket list, false, then the
		// integration name.
		Object[] executeParameters = new Object[3];
        executeParameters[0] = ticketInfoList;
        executeParameters[1] = false;
        executeParameters[2] = integrationName;
        
		// Launch a thread of execution to Download the Files. 
		taskExecutor.executeTask(fileTransferHandler,
				"downloadFiles", executeParameters,false);

        clientDebugLog.logDebug("[IEFLockUnlockExCommandHdlr.downloadFiles] Thread Started ");

		return commandContent;
	}

    /**
	 * Creates DSCCommandResult
	 * @param success
	 * @param msg
     * @param commandResponse
	 * @param cmdAttributes 
	 * @param errCode 
	 * @return DSCCommandResult
	 */    
	private DSCCommandResult createResult(boolean success,
            String msg , IEFXmlNode commandResponse,
            Hashtable cmdAttributes , String errCode)
	{

		// On success, the response's "result" is "success" and <info> holds the cadobjectlist
		// child of commandResponse. On failure, "result" is "failure" and <info><reason> wraps
		// msg. "errorcode" is added only for a non-null, non-empty code other than "StateFailed".
		// The numeric result is 1 for success and 2 for failure.
		int result = 1;
		
		IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);

        if (success) {
            cmdAttributes.put("result", "success");
        } else{
            cmdAttributes.put("result", "failure");
            if(null!=errCode && !errCode.equals("") && !errCode.equals("StateFailed")){
                cmdAttributes.put("errorcode", errCode);
            }
        }
        response.setAttributes(cmdAttributes);
		response.setName("response");

		// need to add <info> child node to response node
        IEFXmlNodeImpl info = new IEFXmlNodeImpl(1);
        info.setName("info");
        response.addNode(info);

		if(!success){
			// node to store the actual reason of the failure
			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");
			IEFXmlNodeImpl reasonContentNode = new IEFXmlNodeImpl(8);
			reasonContentNode.setContent(msg);
			reasonNode.addNode(reasonContentNode);
            result = 2;
            info.addNode(reasonNode);
		}else{
			IEFXmlNode cadObjListNode = MCADXMLUtils.getChildNodeWithName(commandResponse, "cadobjectlist");
			info.addNode(cadObjListNode);
		}

		String xmlResponse = response.getXmlString();

        if (MCADAppletServletProtocol.DEBUG_BUILD)
        {
		    clientDebugLog.logDebug("[IEFLockUnlockExCommandHdlr.createResult]Command Response : "+ xmlResponse);
        }

		DSCCommandResult dscCommandResult = new DSCCommandResult(result , xmlResponse, false);
        return dscCommandResult;
	}

	/**
	 * to check whether files need to be downloaded or not
	 * @param commandContent
	 * @return boolean
	 */
	private boolean isFileDownloadRequired(IEFXmlNode commandContent)throws DSCClientException {
		// Walks the cadobjectlist children and stops at the first one whose "download" attribute
		// MCADUtil.getBoolean reads as true. For example, children marked "false" then "true"
		// return true after the second.
		boolean isFileDownloadRequired = false;

       	IEFXmlNode objectList = commandContent.getChildByName("cadobjectlist");
		Enumeration cnum = objectList.elements();
		
		while( cnum.hasMoreElements()){
			IEFXmlNode curnode = (IEFXmlNode) cnum.nextElement();
	    	boolean download = MCADUtil.getBoolean(curnode.getAttribute("download"));
			if(download){
				isFileDownloadRequired = true;
				break;
			}
		}
		return isFileDownloadRequired;
	}
	
}
