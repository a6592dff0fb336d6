/*
 * Serves three servlet commands for the recognize-version operation. Each one reads its request
 * object from the input stream and answers through setServletOutput with a message and a state
 * string. The page-content and recognized-node methods only build an
 * IEFRecognizeVersionPageCreator, start it as a thread and store it in the session under the
 * transaction ID, so they reply "StateNotCompleted" before that work ends.
 * handleRecognizeVersionCommand reads a tree of CAD object nodes and records each object with its
 * directory and file name in a working-set table. It then adds that table to the session data and
 * saves the working set. On failure the first method replies "StateFailed", while the other two
 * hand the message to handleAbortCommand.
 */
package com.calnera.MCADIntegration.server.managers;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.IEFRecognizeVersionPageCreator;
import com.calnera.MCADIntegration.server.beans.MCADGeneralPurposeHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.beans.MCADSessionDataManager;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * This class handles all the actions related to RecognizeVersion operation
 *
 */
public class IEFRecognizeVersionManager extends IEFManager {

	/**
	 * Constructor
	 * @param parametersTable
	 */
	public IEFRecognizeVersionManager(Hashtable parametersTable) {
		// Every method reads TransactionUID, IntegrationName and ApplyProgramRecursively from this
		// table through getServletParameter.
		this.parametersTable = parametersTable;
	}

	/**
	 * Method to initiate the thread to get the Recognize Version page content. 
	 * @param inputStream
	 * @param outputStream
	 * @param integSessionData
	 */
	public void getRecognizeVersionPageContent(InputStream inputStream, OutputStream outputStream, MCADIntegrationSessionData integSessionData) {

		MCADServerLogger logger = integSessionData.getLogger();
		logger.log("[IEFRecognizeVersionManager.getRecognizeVersionPageContent]InputStream received for recognizeversion page creation...", MCADLogger.DEBUG);

		try {
			Context context = integSessionData.getContext();

			String transactionID = getServletParameter(parametersTable,"TransactionUID");
			// The IntegrationName value is kept as rootId. It selects the zip setting for the
			// stream and is passed to the page creator.
			String rootId = getServletParameter(parametersTable, "IntegrationName");

			MCADLocalConfigObject mcadLocalConfigObj = integSessionData.getLocalConfigObject();

			// Whether the input is read as zipped depends on the local config flag for this
			// integration. If the stream does not match, or holds something other than a
			// ParsedXML, the catch below reports StateFailed.
			ParsedXML xmlDoc  = (ParsedXML) MCADUtil.readObjectFromStream(inputStream,mcadLocalConfigObj.isUseZipInFileOperationsFlagOn(rootId));
			
			logger.log("[IEFRecognizeVersionManager.getRecognizeVersionPageContent] XML Stream has been loaded in parser.", MCADLogger.DEBUG);

			IEFRecognizeVersionPageCreator htmlCreator = new IEFRecognizeVersionPageCreator(context, integSessionData, rootId,xmlDoc);
			// Once started, the creator runs on its own thread. Storing it in the session keyed by
			// the transaction ID keeps it reachable after this method returns.
			htmlCreator.start(); // starts the thread
			integSessionData.setOperationThread(transactionID,htmlCreator);

			logger.log("[IEFRecognizeVersionManager.getRecognizeVersionPageContent] RecognizeVersion page creation started", MCADLogger.DEBUG);

			// Only the start of page creation is reported here, so the state is StateNotCompleted
			// rather than a final one.
			setServletOutput(outputStream, "RecognizeVersion page creation started",	"StateNotCompleted");

		} 
		catch (Throwable throwable) {
			// getMessage can be null, and then the log line shows "null".
			String strMsg = throwable.getMessage();
			logger.log("[IEFRecognizeVersionManager.getRecognizeVersionPageContent]CRITICAL ERROR: Failed while executing the command. Error :" + strMsg, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(throwable);
			setServletOutput(outputStream, strMsg, "StateFailed");
		}
	}

	/**
	 * Method to handle the RecognizeVersion command and complete the configuration.
	 * @param inputStream
	 * @param outputStream
	 * @param integSessionData
	 */
	public void handleRecognizeVersionCommand(InputStream inputStream,OutputStream outputStream,MCADIntegrationSessionData integSessionData) {

		String statusMsg = null;
		MCADServerLogger logger = integSessionData.getLogger();
		try{
			String integrationName = getServletParameter(parametersTable,"IntegrationName"); 
			logger.log("[IEFRecognizeVersionManager.handleRecognizeVersionCommand]IntegrationName :"+integrationName, MCADLogger.DEBUG);
			
			Context context = integSessionData.getContext();
			
			MCADServerGeneralUtil serverGeneralUtil = new MCADServerGeneralUtil(context,integSessionData,integrationName);
			
			integSessionData.getLocalConfigObject();

			// Here the stream is always read without zip, whatever the local config flag says.
			ParsedXML parserRoot  = (ParsedXML) MCADUtil.readObjectFromStream(inputStream,false);
			
			// Collects the working-set details for every node in the loop, then is handed whole to
			// the session data manager.
			Hashtable tempWSDetailsHashtable = new Hashtable();
			
			Enumeration enumer = parserRoot.elements();
			
			// Each child element of the root is one CAD object node. An empty root leaves the
			// table empty, but the session update and save still run.
			while(enumer.hasMoreElements())
			{
				ParsedXML tempNode = (ParsedXML)enumer.nextElement();
				String type = tempNode.getAttribute("mxtype");
				String name = tempNode.getAttribute("name");
				String rev = tempNode.getAttribute("mxversion");
				String relPath = MCADUtil.getDirNameFromCadObjectNode(tempNode);
				String fileName = MCADUtil.getFileNameFromCadObjectNode(tempNode);
				// The object is found by mxtype, name and mxversion with an empty vault. If open
				// or the table update throws, close is skipped and the loop ends in the catch.
				BusinessObject bObject = new BusinessObject(type, name, rev, "");
				bObject.open(context);
				serverGeneralUtil.updateWorkingSetInfoTableForLockUnLockFromCSE(tempWSDetailsHashtable,bObject,relPath,"false",fileName);
				bObject.close(context);
			}
			MCADSessionDataManager sessionDataManager = new MCADSessionDataManager(context, integSessionData, integrationName);
			// Runs only after every node is in the table, so the session data gets the whole set
			// in one call.
			sessionDataManager.addSessionDataForLockUnlockFromCSE(context, tempWSDetailsHashtable,true);

			MCADGeneralPurposeHelper generalPurposeHelper = new MCADGeneralPurposeHelper(integSessionData);
			// The string returned by saveWorkingSet becomes the message sent with StateSuccessful.
			statusMsg = generalPurposeHelper.saveWorkingSet();
			logger.log("[IEFRecognizeVersionManager.handleRecognizeVersionCommand] RecognizeVersion completed successfully", MCADLogger.DEBUG);

			setServletOutput(outputStream, statusMsg,"StateSuccessful");
		}
		catch (Throwable throwable) {
			String strMsg = throwable.getMessage();
			logger.log("[IEFRecognizeVersionManager.handleRecognizeVersionCommand]CRITICAL ERROR: Failed while executing the command. Error :" + strMsg, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(throwable);
			// Instead of replying StateFailed directly, the failure message is passed to
			// handleAbortCommand along with both streams.
			handleAbortCommand(inputStream, outputStream, integSessionData, strMsg);
		}
	}
	
	/**
	 * Method that initiates the thread to get the RecognizeVersion managed nodes.
	 * @param inputStream
	 * @param outputStream
	 * @param integSessionData
	 */
	public void getRecognizedNodesDataForRecognizeVersion(InputStream inputStream,OutputStream outputStream,MCADIntegrationSessionData integSessionData) {

		MCADServerLogger logger = integSessionData.getLogger();

		try{
			Context context = integSessionData.getContext();

			String transactionID = getServletParameter(parametersTable,"TransactionUID");
			String rootId = getServletParameter(parametersTable, "IntegrationName");

			MCADLocalConfigObject mcadLocalConfigObj = integSessionData.getLocalConfigObject();

			// The request body here is a Vector of the unrecognized nodes the user selected, read
			// with the same zip flag as the page-content method.
			Vector unrecognizedNodesDataListUserSelected  = (Vector) MCADUtil.readObjectFromStream(inputStream,mcadLocalConfigObj.isUseZipInFileOperationsFlagOn(rootId));

			// The ApplyProgramRecursively value is passed to the creator unchanged as a string.
			String recognizeRecursively = getServletParameter(parametersTable, "ApplyProgramRecursively");

			IEFRecognizeVersionPageCreator htmlCreator = new IEFRecognizeVersionPageCreator(context, integSessionData, rootId,unrecognizedNodesDataListUserSelected, recognizeRecursively);
			htmlCreator.start(); // starts the thread
			integSessionData.setOperationThread(transactionID,htmlCreator);

			logger.log("[IEFRecognizeVersionManager.getRecognizedNodesDataForRecognizeVersion] Node recognition started", MCADLogger.DEBUG);

			// As with page creation, this reply only says recognition has begun.
			setServletOutput(outputStream, "Node recognition started",	"StateNotCompleted");
		} 
		catch (Throwable throwable) {
			String strMsg = throwable.getMessage();

			logger.log("[IEFRecognizeVersionManager.getRecognizedNodesDataForRecognizeVersion]CRITICAL ERROR: Failed while executing the command. Error :" + strMsg, MCADLogger.CRITICAL_ERROR);
			logger.printStackTrace(throwable);
			handleAbortCommand(inputStream, outputStream, integSessionData, strMsg);
		}
	}
}
