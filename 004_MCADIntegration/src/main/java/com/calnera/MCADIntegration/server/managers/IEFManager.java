/*
 * Serves as the base for command managers: it builds IEFServerResponse objects, reports on
 * background operation threads kept in the session under a transaction id, and cleans up after
 * failures. A subclass starts an MCADBeanThread and registers it, optionally with a
 * client-existence timer. The client then polls getCommandResponse. Each poll gets
 * StateNotCompleted with progress details until the thread completes. At that point the thread's
 * output or an abort response is returned and the thread is dropped from the session.
 * handleAbortCommand removes the checkin and checkout session data and aborts an active database
 * transaction, unsetting the RPE variables named by operationName and secondaryOperationName. It
 * also closes the PSU contexts. readAndCommitReceipts turns client receipts into Checkin calls.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.DSCClientExistanceVerifier;
import com.calnera.MCADIntegration.server.beans.IEFXContext;
import com.calnera.MCADIntegration.server.beans.MCADBeanThread;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFServerResponse;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.fcs.mcs.Checkin;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public abstract class IEFManager {

    /**
     * Request parameters given to subclass constructors; the stream forms of setServletOutput and
     * handleAbortCommand read from this table instead of a request table, so it must be set before
     * they run.
     */
    protected Hashtable parametersTable = null;
    /**
     * When non-empty and a transaction is active at abort time, the RPE variables for this
     * operation are unset; secondaryOperationName is only looked at when this one is non-empty.
     */
    protected String operationName="";
    protected String secondaryOperationName="";
    protected String isSilentMode = "false";

    public IEFManager() {
    }

    /**
     * Filled by setServletOutputTable and handed back by getServletOutputTable; nothing else in
     * this class reads it.
     */
    protected Hashtable responseTable = null;

    /**
     * Polled by the client for an asynchronous operation: finds the thread by TransactionUID and
     * returns its final result once it has completed, otherwise progress details with
     * StateNotCompleted.
     */
    public IEFServerResponse getCommandResponse(
        Hashtable requestTable,
        Object inputObject,
        MCADIntegrationSessionData integSessionData)
    {
        IEFServerResponse iefResponse = null;
        MCADServerLogger logger = integSessionData.getLogger();
        try {
            // A missing TransactionUID becomes "" via getServletParameter; if the lookup yields no
            // thread, the call on bean below throws and the catch answers StateFailed.
            String transactionId = getServletParameter(requestTable, "TransactionUID");
            MCADBeanThread bean = (MCADBeanThread) integSessionData.getOperationThread(transactionId);
						 
 			if (bean.isCompleted()) 
			{
                logger.logDebug("----getcommandresponse--bean is completed-");
	                 // The client-existence timer is only cancelled when the whole transaction is
	                 // done, so a completed step inside a longer transaction keeps the timer
	                 // alive.
	                 if (bean.isTransactionCompleted()) 
                {
                    this.removeClientExistanceCheckTimer(integSessionData);
                }
                if (bean.isSuccessful()) {
                    logger.logDebug("-----getcommandresponse--bean is success-");
                    iefResponse =
                        this.setServletOutput(
                            integSessionData,
                            bean.getIntegrationName(),
                            bean.getServerResponse(),
 							bean.getSuccessCode());
					String cacheServerMessage = getServletParameter(requestTable, "CacheServerResponse");
					// Caching happens only when the client sent CacheServerResponse=true; the
					// output is stored under the transaction id in the Session/Request cache.
					if(cacheServerMessage != null && "true".equalsIgnoreCase(cacheServerMessage) && transactionId != null && !transactionId.equals("")){
						integSessionData.addToCache("Session","Request",transactionId, iefResponse.getOutputObject());
					}	
				
                } else {
                    logger.logDebug("-----getcommandresponse--bean is failure-");
                    iefResponse = this
                            .handleAbortCommand(
                                    requestTable,
                                    inputObject,
                                    integSessionData,
                                    bean.getErrorMessage(),
                                    bean.getErrorCode(),
                                    bean.getErrorInfoList());
                }
                // Removed after success or failure alike, so a later poll with the same id finds
                // no thread and gets StateFailed.
                integSessionData.removeOperationThread(transactionId);
            } else {
                //Checking if an operation has been cancelled by user,
                //and storing it in the bean for further action for this
                // operation
                this.updateClientExistanceCheckTimer(integSessionData);
                // Read straight from the table, so this is null when the client did not send the
                // flag; the bean receives it as-is on every poll.
                String operationStatus = (String) requestTable.get("ArgOperationCancelled");
                logger
                    .logDebug(
                        "[IEFManager.getCommandResponse] Is operation cancelled by user. IsOperationCancelled :"
                            + operationStatus);
                bean.setOperationStatusFromClient(operationStatus);

                //The progress bar status details are sent back
                //to the client to show the correct progress %
                Hashtable progressBarStatusDetails =
                    bean.getProgressBarStatusDetails();
                logger
                    .logDebug(
                        "[IEFManager.getCommandResponse] ProgressBarStatusDetails :"
                            + progressBarStatusDetails);
                // The progress table goes back with StateNotCompleted, which tells the client to
                // poll again.
                iefResponse =
                    this.getResponseObject(
                        progressBarStatusDetails,
                        "StateNotCompleted");
            }
        }
        catch (Throwable e) 
		{
            // Any Throwable, including a ClassCastException from the thread lookup, becomes a
            // StateFailed response carrying the exception message, which may be null.
            String errorMessage = e.getMessage();
            logger
                .log(
                    "[IEFManager.getCommandResponse]CRITICAL ERROR: Failed while executing the command. Error :"
                        + errorMessage,MCADLogger.CRITICAL_ERROR);
            logger.printStackTrace(e);
            String errorCode = "StateFailed";
            iefResponse = this.getResponseObject(errorMessage, errorCode);

        }
        return iefResponse;
    }

    /**
     * Public abort entry point: the message comes from the request's ErrorMessage entry and the
     * code is always StateFailed, with no error info list.
     */
    public IEFServerResponse handleAbortCommand(
        Hashtable requestTable,
        Object inputObject,
        MCADIntegrationSessionData integSessionData) 
		{
        IEFServerResponse iefResponse = null;
        MCADServerLogger logger = integSessionData.getLogger();
        String errorMessage = (String) requestTable.get("ErrorMessage");
        logger.logDebug(
            "[IEFManager.handleAbortCommand] Error message is...:" + errorMessage);
        String errorCode = "StateFailed";
        iefResponse = this.handleAbortCommand(requestTable,inputObject,integSessionData,errorMessage,errorCode);

        return iefResponse;
    }
    /**
     * Cleanup runs in this order: session tables, the checkin bean, the upload stream, the working
     * directory, and the database transaction with its RPE variables. The response is built next
     * and the PSU contexts are closed last. The payload is a table when errorInfoList is given and
     * the plain message otherwise.
     */
    protected IEFServerResponse handleAbortCommand(
        Hashtable requestTable,
        Object inputObject,
        MCADIntegrationSessionData integSessionData,
        String errorMessage,
        String errorCode,
        List errorInfoList) 
		{
        IEFServerResponse iefResponse = null;
        MCADServerLogger logger = integSessionData.getLogger();
        logger
            .logDebug(
                "[IEFManager.handleAbortCommand] Error message is...:"
                    + errorMessage);
        try {

            Context context = integSessionData.getContext();

            //Removal of the Hashtables from the session
            Hashtable hashtableForCheckinWS =
                (Hashtable) integSessionData.getSessionObjectByKey(
                    "MCAD_HASHTABLE_FOR_CHECKIN_WS");
            // The checkin and checkout tables are removed only when non-empty, while the
            // busId/file-info table below is removed whenever it is present.
            if (hashtableForCheckinWS != null && hashtableForCheckinWS.size() > 0) {
                logger
                    .logDebug(
                        "[IEFManager.handleAbortCommand] Removing the data for working set from the session....");
                integSessionData.removeSessionObjectByKey(
                    "MCAD_HASHTABLE_FOR_CHECKIN_WS");
            }

            Hashtable hashtableForCheckoutWS =
                (Hashtable) integSessionData.getSessionObjectByKey(
                    "MCADHashtableForCheckoutWS");
            if (hashtableForCheckoutWS != null
                && hashtableForCheckoutWS.size() > 0) {
                logger
                    .logDebug(
                        "[IEFManager.handleAbortCommand] Removing the data for working set from the session....");
                integSessionData.removeSessionObjectByKey(
                    "MCADHashtableForCheckoutWS");
            }

            Hashtable busIdCheckedInFileTable =
                (Hashtable) integSessionData.getSessionObjectByKey(
                    "MCAD_HASHTABLE_FOR_BUSID_CHECKEDIN_FILE_INFO");
            if (busIdCheckedInFileTable != null) {
                logger
                    .logDebug(
                        "[IEFManager.handleAbortCommand] Removing the busIdCheckedInFileTable data for working set from the session....");
                integSessionData.removeSessionObjectByKey(
                    "MCAD_HASHTABLE_FOR_BUSID_CHECKEDIN_FILE_INFO");
            }

            Hashtable dataForUnselectedItems =
                (Hashtable) integSessionData.getSessionObjectByKey(
                    "MCAD_HASHTABLE_FOR_CHECKIN_UNSELECTED_ITEMS");
            if (dataForUnselectedItems != null
                && dataForUnselectedItems.size() > 0) {
                logger
                    .logDebug(
                        "[IEFManager.handleAbortCommand] Removing the Data For Unselected Items for working set from the session....");
                integSessionData.removeSessionObjectByKey(
                    "MCAD_HASHTABLE_FOR_CHECKIN_UNSELECTED_ITEMS");
            }

            //Removing MCADBeanThread for checkin
            Object beanFromSession =
                integSessionData.getSessionObjectByKey(
                    "MCAD_BEAN_FOR_CHECKIN");
            if (beanFromSession != null) {
                logger
                    .logDebug("[IEFManager.handleAbortCommand] Removing the MCADBeanThread for checkin from session....");
                integSessionData.removeSessionObjectByKey(
                    "MCAD_BEAN_FOR_CHECKIN");
            }
            //Flushing and closing the fileOutputStream if it exists in
            // session
            FileOutputStream outputstreamForCheckinWS =
                (FileOutputStream) integSessionData.getSessionObjectByKey(
                    "MCADUploadedFileStream");
            // Flushed before closing so that buffered upload bytes reach the file before the
            // working directory is cleared on the next step.
            if (outputstreamForCheckinWS != null) {
                outputstreamForCheckinWS.flush();
                outputstreamForCheckinWS.close();
            }
            //Remove the server local directory
			integSessionData.clearUserWorkingDirectory();
            // The transaction can be active or inactive depending on the time of error,
            // so its status is checked before aborting. All the RPE variables are unset.
            if (context.isTransactionActive()) {
                // Aborting comes before unsetting RPE variables, and both happen only if a
                // transaction is still open; if the error came after commit, the variables stay
                // set.
                context.abort();

                if (operationName.length() > 0) {
                    MCADMxUtil util =
                        new MCADMxUtil(
                            context,
                            logger,
                            integSessionData.getResourceBundle(),
                            integSessionData.getGlobalCache());
                    util.unsetRPEVariablesForIEFOperation(
                        context,
                        operationName);
                    if (secondaryOperationName.length() > 0) {
						util.unsetRPEVariablesForIEFOperation(
							context,
							secondaryOperationName);
                    }
                }
            }
            // With an info list the client receives a table {ErrorMessage, Error_Info}; without
            // one it receives just the message string.
            if (errorInfoList != null) {
                Hashtable errorDetails = new Hashtable();
                errorDetails.put("ErrorMessage", errorMessage);
                errorDetails.put("Error_Info", errorInfoList);
                iefResponse = getResponseObject(errorDetails, errorCode);
            } else {
                iefResponse = getResponseObject(errorMessage, errorCode);
            }
			System.out.println(MCADUtil.getCurrentTimeInMillisForLog()+"IEF: handleAbortCommand request processing for MCADSessionData->"+integSessionData);
			// Runs after the response is built; if closing a PSU context throws, the catch below
			// replaces that response with StateFailed and the cleanup exception's message.
			cleanupIEFPSUContext(integSessionData);

        }
        catch (Throwable e) 
		{
            // The original errorMessage and errorCode are overwritten here, so the client sees the
            // cleanup failure rather than the first error.
            errorMessage = e.getMessage();
            logger
                .log(
                    "[IEFManager.handleAbortCommand]CRITICAL ERROR: Failed while executing the command. Error :"
                        + errorMessage,MCADLogger.CRITICAL_ERROR);
            logger.printStackTrace(e);
            errorCode = "StateFailed";
            iefResponse = this.getResponseObject(errorMessage, errorCode);

        }
        return iefResponse;
    }

	/**
	 * Aborts and closes every IEFXContext in the session's transaction map, removing each entry as
	 * it goes so the map ends empty when every call succeeds; null values are just removed.
	 */
	public void cleanupIEFPSUContext(MCADIntegrationSessionData integSessionData) throws Exception {
		HashMap iefXContextTransaction =  integSessionData.getTransactionIEFXContextMap();

		System.out.println(MCADUtil.getCurrentTimeInMillisForLog()+"IEF: Cleanup PSUContext for MCADSessionData->"+integSessionData+"--:Handle abort of PSUContext: Active Transactions---"+iefXContextTransaction);

		if(iefXContextTransaction != null){
			Iterator psuIterator = iefXContextTransaction.entrySet().iterator();
			while(psuIterator.hasNext()){
				Map.Entry entryTransactionID = (Map.Entry)psuIterator.next();
				IEFXContext iefContext = (IEFXContext)entryTransactionID.getValue();
				if(null != iefContext ){
					System.out.println(MCADUtil.getCurrentTimeInMillisForLog()+"IEF: handle abort trans of PSU context---"+iefContext);
			iefContext.abortTransaction();
					iefContext.close();
				}
				// Removing through the iterator avoids a ConcurrentModificationException; if
				// abortTransaction or close throws, the loop stops and later entries stay in the
				// map.
				psuIterator.remove();
			}
		}
	}

	/**
	 * Only prints the session and its current transaction map to standard output; it changes
	 * nothing.
	 */
	public void listActivePSUTransactions(MCADIntegrationSessionData integSessionData) throws Exception {
		HashMap iefXContextTransaction =  integSessionData.getTransactionIEFXContextMap();
		System.out.println(MCADUtil.getCurrentTimeInMillisForLog()+"IEF-UPS: PSUContext for MCADSessionData->"+integSessionData+"--:Active Transactions---"+iefXContextTransaction);
	}

    /**
     * Convenience overload: a null errorInfoList makes the failure payload the plain message.
     */
    protected IEFServerResponse handleAbortCommand(
        Hashtable requestTable,
        Object inputObject,
        MCADIntegrationSessionData integSessionData,
        String errorMessage,
        String errorCode)
    {
        return this.handleAbortCommand(
            requestTable,
            inputObject,
            integSessionData,
            errorMessage,
            errorCode,
            null);
    }

    /**
     * Every response in this class is built through this factory.
     */
    public static IEFServerResponse getResponseObject(
        Object inputObject,
        String successCode) {
        return new IEFServerResponse(inputObject, successCode);
    }

    /**
     * A null output is replaced by a fixed text so the client always gets a payload; if building
     * the response throws, the error is printed and null is returned.
     */
    protected IEFServerResponse setServletOutput(
        MCADIntegrationSessionData integSessionData,
        String messageType,
        Object outputObject,
        String successCode) {
        IEFServerResponse iefResponse = null;
        MCADServerLogger logger = integSessionData.getLogger();
        try {

            if (outputObject != null) {
                iefResponse = this.getResponseObject(outputObject, successCode);

            } else {
                iefResponse =
                    this.getResponseObject(
                        "Object doesn't have any value",
                        successCode);
            }
        }
        catch (Throwable e) {

            System.out.println(
                "Error while writing output to response.\n Error :"
                    + e.getMessage());
            logger.printStackTrace(e);
        }
        return iefResponse;
    }

    /**
     * For the commands answered straight on the servlet's stream: writes the response, zipped when
     * the client asked so ("IsUseZipOn").
     */
    protected void setServletOutput(
        OutputStream outputStream,
        Object outputObject,
        String successCode) {
        try {
            // The zip flag is read from parametersTable, not from a request table, so only "true"
            // (in any case) enables zipping and a missing key means plain output.
            boolean isUseZipOn = "true".equalsIgnoreCase(getServletParameter(parametersTable, "IsUseZipOn"));
            MCADUtil.writeObjectToStream(this.getResponseObject(outputObject, successCode), outputStream, isUseZipOn);
            // Errors while writing or flushing are only printed; the caller is not told the
            // response failed.
            outputStream.flush();
        }
        catch (Throwable e) {
            System.out.println(
                "Error while writing output to response.\n Error :"
                    + e.getMessage());
        }
    }

    /**
     * Stream form of the abort: same cleanup as the table form, the failure response is written to
     * the stream.
     */
    protected void handleAbortCommand(
        InputStream inputStream,
        OutputStream outputStream,
        MCADIntegrationSessionData integSessionData,
        String errorMessage)
    {
        // Reuses the table form with parametersTable as the request table and the input stream as
        // the input object, then writes the resulting payload and code to the stream.
        IEFServerResponse iefResponse = this.handleAbortCommand(parametersTable, inputStream, integSessionData, errorMessage, "StateFailed");
        this.setServletOutput(outputStream, iefResponse.getOutputObject(), iefResponse.getResponseCode());
    }

    protected void setServletOutputTable(Hashtable argInpTable) {
        responseTable = argInpTable;
    }

    public Hashtable getServletOutputTable() {
        return responseTable;
    }

    /**
     * Never returns null: a missing key gives "", so callers can compare without null checks; a
     * non-String value throws ClassCastException.
     */
    protected String getServletParameter(
        Hashtable requestTable,
        String requestKey) {
        String requestValue = (String) requestTable.get(requestKey);
        if (requestValue == null) {
            requestValue = "";
        }

        return requestValue;
    }

    //Creates the ClientExistanceCheckTimer task and stores it in the session
    protected void createClientExistanceCheckTimer(
        MCADIntegrationSessionData integSessionData,
        MCADBeanThread bean) {
        MCADServerLogger logger = integSessionData.getLogger();
        Context context = integSessionData.getContext();
        logger
            .logDebug(
                "[IEFManager.createClientExistanceCheckTimer] Creating the ClientCheckTimer and storing to the session....");
        // One verifier per bean, stored under MCAD_CLIENT_CHECK_TIMER, the same key that the
        // update and remove methods below look up.
        DSCClientExistanceVerifier timerPerBean =
            new DSCClientExistanceVerifier(context,integSessionData,bean);
        integSessionData.setSessionObjectByKey(
            "MCAD_CLIENT_CHECK_TIMER",
            timerPerBean);
    }

    /**
     * Called on each not-yet-complete poll so the verifier knows the client is still there; does
     * nothing when no timer was created.
     */
    protected void updateClientExistanceCheckTimer(MCADIntegrationSessionData integSessionData) {
        MCADServerLogger logger = integSessionData.getLogger();
        DSCClientExistanceVerifier timerPerBean =
            (DSCClientExistanceVerifier) integSessionData
                .getSessionObjectByKey(
                "MCAD_CLIENT_CHECK_TIMER");
        if (timerPerBean != null) {
            logger
                .logDebug(
                    "[IEFManager.updateClientExistanceCheckTimer] Updating the ClientCheckTimer from the session....");
            timerPerBean.setClientExists();
        }
    }

    protected void removeClientExistanceCheckTimer(MCADIntegrationSessionData integSessionData) 
	{
        MCADServerLogger logger = integSessionData.getLogger();
        DSCClientExistanceVerifier timerPerBean =
            (DSCClientExistanceVerifier) integSessionData
                .getSessionObjectByKey(
                "MCAD_CLIENT_CHECK_TIMER");
        if (timerPerBean != null) 
		{
            // Cancelled before the session entry is removed so the timer stops running and is no
            // longer reachable from the session.
            timerPerBean.cancel();
            logger
                .logDebug(
                    "[IEFManager.removeClientExistanceCheckTimer] Removing the ClientCheckTimer from the session....");
            integSessionData.removeSessionObjectByKey(
                "MCAD_CLIENT_CHECK_TIMER");
        }
    }

    /**
     * Stores the client's Vector of CSV rows in the session under "csvData" plus the current time
     * in milliseconds and returns that timestamp, so a later request can find the data; e.g. time
     * 1000 gives key csvData1000. Two calls in the same millisecond share the key. A non-Vector
     * input fails the cast and yields StateFailed.
     */
    public IEFServerResponse updateCSVData(Hashtable requestTable, Object inputObject, MCADIntegrationSessionData integSessionData) {
        IEFServerResponse iefResponse = null;
        MCADServerLogger logger = integSessionData.getLogger();
        logger.log("[IEFConfigUIManager.updateCSVData]InputStream received for updating CSV data ...",MCADLogger.DEBUG);

        try {
		
	Vector objCSVList = (Vector) inputObject;

	logger.log("[IEFConfigUIManager.updateCSVData] CSV Data List :" + objCSVList,MCADLogger.DEBUG);
	long tStamp = new Date().getTime();
	String timeStamp = tStamp + "";
	logger.log("[IEFConfigUIManager.updateCSVData] timeStamp :" + timeStamp,MCADLogger.DEBUG);
	
	integSessionData.setSessionObjectByKey ("csvData" +  timeStamp, objCSVList);
	logger.log("[IEFConfigUIManager.updateCSVData]  after integSessionData.setSessionObjectByKey:",MCADLogger.DEBUG);

            iefResponse = getResponseObject(timeStamp, "StateSuccessful");
            logger.log("[IEFConfigUIManager.updateCSVData]  setServletOutput:",MCADLogger.DEBUG);
        } catch (Throwable e) 
		{
            String errorMessage = e.getMessage();
            logger
                .log(
                    "[IEFConfigUIManager.updateCSVData]CRITICAL ERROR: Failed while executing the command. Error :"
                            + errorMessage, MCADLogger.CRITICAL_ERROR);
            logger.printStackTrace(e);
            String errorCode = "StateFailed";
            iefResponse = getResponseObject(errorMessage, errorCode);

        }
        return iefResponse;
    }
    /**
        * Iterates over the receipts and checks in the business objects using names sent in the receipts. For each receipt,
        * there can be more than one set of businessobject names and their correlation ids.
        * @param receipts
        * @param integSessionData
        * @param bollSkipDuplicate
        * @param defaultVault if not empty, used instead of the vault in the receipt
        * @throws MCADException if an exception occurs.
        */
       protected void readAndCommitReceipts(Object receipts, MCADIntegrationSessionData integSessionData, boolean bollSkipDuplicate,String defaultVault)
		throws MCADException {
		MCADServerLogger logger = integSessionData.getLogger();
		Context context = integSessionData.getContext();
		MCADMxUtil mxUtil = new MCADMxUtil(context, logger, integSessionData
				.getResourceBundle(), integSessionData.getGlobalCache());
			logger
					.logDebug("[IEFManager.readAndCommitReceipts]Comitting all receipts... ");

			String key = "";
			try {
				// Holds vault+name keys across all receipts of this call, so repeats are detected
				// even across different receipts.
				HashSet objSet = new HashSet();
				ArrayList receiptsList = (ArrayList) receipts;
				// Each receipt is a Hashtable whose values are Vectors: element 0 is a Vector of
				// per-object Vectors, and element 1 holds the type at 0, the name at 1 and an
				// optional revision-to-correlation-id map at 2.
				for (int a = 0; a < receiptsList.size(); a++) {// Loop through the receipts
					
					Hashtable receipt = (Hashtable) receiptsList.get(a);
					Enumeration iterator = receipt.keys();
					while (iterator.hasMoreElements()) {
						Vector temp = (Vector) receipt.get((String) iterator.nextElement());
						Vector names = (Vector) temp.elementAt(0);// combination of businessObjectName and CorrelationId
						Vector businesObjectNameAndType = (Vector) temp.elementAt(1);// Business Object Type

						String busObjType = (String) businesObjectNameAndType
								.elementAt(0);
						String busObjName = (String) businesObjectNameAndType
								.elementAt(1);
						Hashtable busIdAndCorrelationIds = null;
						if (businesObjectNameAndType.size() > 2) {
							busIdAndCorrelationIds = (Hashtable) businesObjectNameAndType
									.elementAt(2);// Correlation Id Map
						}
						List busObjectList = new ArrayList();//List of buisness objects
						StringList vaultList = new StringList();
						
						for (int i = 0; i < names.size(); i++) {
							Vector businessObjectName = (Vector) names.elementAt(i);
							String vault = (String) businessObjectName.elementAt(1); // object id; 0 holds the name of the file in the object
							if(null != defaultVault && !"".equals(defaultVault)){
								vault = defaultVault;
							}
							// In each per-object Vector, index 4 holds the name and index 5 the
							// revision.
							String name = (String) businessObjectName.elementAt(4);
							String revision = (String) businessObjectName.elementAt(5);
							// For example, vault "V1" and name "A" give the key "V1A"; when
							// defaultVault is set, it replaces the receipt vault in both the key
							// and the vault list.
							key = vault + name; // Used to detect duplicates
							
							boolean isDuplicate = false;
							// With bollSkipDuplicate every proxy is marked optional. Otherwise the
							// first occurrence of a key is mandatory and each later occurrence,
							// e.g. a second "V1A", is optional.
							if(bollSkipDuplicate){
								isDuplicate = true;
							}else if(objSet.contains(key)){
							isDuplicate = true;
							}else{
								objSet.add(key);
							}
							vaultList.addElement(vault);
							// The duplicate flag becomes the proxy's optional flag, and isFile is
							// always false here.
							BusinessObjectProxy busObjectProxy = getBusinessObjectProxy(vault,name,revision,isDuplicate,false);
							if (busIdAndCorrelationIds != null) {
								// The correlation id is looked up by revision; a revision missing
								// from the map sets null.
								busObjectProxy.setCorelationID((String) busIdAndCorrelationIds.get(revision));
							}
							busObjectList.add(busObjectProxy);
						}
						
						// One Checkin call per receipt entry, carrying all the proxies built for
						// that entry's names.
						Checkin.doIt(context,busObjType,busObjName,busObjectList,true);

					}
					
					}
				logger
						.logDebug("[IEFManager.readAndCommitReceipts]Committed all receipts... ");
			} catch (Exception e) {
				// Any failure is reported under IEF0032200047; details from the client task list,
				// when present, are appended after " : ".
				String errorDetails = mxUtil
						.getErrorMessageFromClientTaskList(context);
				if (errorDetails != null && !errorDetails.equals("")) {
					errorDetails = " : " + errorDetails;
				} else {
					errorDetails = "";
				}
			MCADServerException.createManagedException("IEF0032200047", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200047")
						+ errorDetails, e);
			}
		}
	
	    /**
	     * Gets the BusinessObjectProxy from the passed in arguments.
	     * @param vaultName
	     * @param name
	     * @param revision
	     * @param bollIsOptional
	     * @param isFile
	     * @return BusinessObjectProxy
	     * @throws MatrixException if an exception occurs.
	     */
		protected BusinessObjectProxy getBusinessObjectProxy(
				String vaultName,
				String name,
				String revision,
				boolean bollIsOptional, boolean isFile) throws MatrixException {
			// All three strings are trimmed, so a null vault, name or revision throws
			// NullPointerException before the proxy is built.
			BusinessObjectProxy busObjectProxy = new BusinessObjectProxy(vaultName.trim(), name.trim(), revision.trim(), bollIsOptional, isFile);
			return busObjectProxy;
		}
}
