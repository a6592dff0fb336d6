/*
 * Handles a check-out command on the client: execute stores the command, checks the requested
 * objects against the integration's global config, then downloads the files and turns the outcome
 * into a response XML result. downloadFilesFromServer works in two phases. First it asks the
 * server, with command name "handleFileCheckoutCommand", for a table of file paths and object
 * details. Then, for engine clients without rapid file access, it creates the checkout directory
 * before IEFEFCSClientHelper fetches the files listed in that table. Failures are logged and
 * converted into failure results instead of being thrown, and createResult reads the stored
 * command, so execute must set it first.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFEFCSClientHelper;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * It handles the Check-Out command. 
 */
public class IEFFileCheckoutCommandHdlr extends CommandHdlr {
	
	/**
	 * Set by execute before anything else runs; createResult reads this command's content
	 * attributes, so a result can only be built after this assignment.
	 */
	protected DSCCommand command = null;
	public IEFFileCheckoutCommandHdlr(String integrationName , DSCClientContext clientContext) {
		super(integrationName ,clientContext);
	}

	/* (non-Javadoc)
	 * @see com.calnera.MCADIntegration.client.handlers.CommandHdlr#execute(com.calnera.MCADIntegration.client.DSCCommand)
	 */
	public DSCCommandResult execute(DSCCommand command) {
		if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFFileCheckoutCommandHdlr.execute]........");
		try {
			// Assigned first so that createResult, including the call in the catch below, can copy
			// the request's attributes into the response.
			this.command = command;
			IEFXmlNode initialCommandContentAsXmlNode = command.getCommandContent();
			// Validation runs before any server traffic, so a request that fails here never
			// reaches downloadFilesFromServer.
			validateRequestForFileCheckout(initialCommandContentAsXmlNode);

			this.commandResult = downloadFilesFromServer(initialCommandContentAsXmlNode);

		}catch (Throwable e) {
			// Any Throwable, runtime errors included, becomes a failure response carrying the
			// exception message, so execute hands back a result instead of propagating the error.
			this.commandResult = createResult(false,e.getMessage());
			String errorMessage =  "[IEFFileCheckoutCommandHdlr.execute]CRITICAL ERROR: "
				+ "Error while executing the command. Error :" + e.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(e);
		}
		return this.commandResult;
	}

	/**
	 * Walks each child element of the request and reads the text of its type and format children.
	 * The branch below is taken only when the integration's global config reports both an MCAD
	 * type and an MCAD format and the object is not a derived output.
	 */
	protected void validateRequestForFileCheckout(IEFXmlNode initialCommandContentAsXmlNode) throws DSCClientException {
		MCADGlobalConfigObject gco = this.clientContext.getGCO(this.integrationName);
		Enumeration enumerator= initialCommandContentAsXmlNode.elements();
		while(enumerator.hasMoreElements()){
			IEFXmlNodeImpl checkedOutObj = (IEFXmlNodeImpl)enumerator.nextElement();
			String moTypeOfOporand = checkedOutObj.getChildByName("type").getFirstChild().getContent();
			String formatOfOporand = checkedOutObj.getChildByName("format").getFirstChild().getContent();

			boolean isMCADType = gco.isMCADType(moTypeOfOporand);
			boolean isMCADFormat = gco.isMCADFormat(formatOfOporand);

			boolean isDerivedOutputObject = isDerivedOutputObject(checkedOutObj, gco);
			if(isMCADType && isMCADFormat && !isDerivedOutputObject){
				// means someone is trying to check out Integration file using command..
				DSCClientException.createException(this.clientResourceBundle.getString("mcadIntegration.Applet.Message.CanNotCheckoutIntegrationFileUsingThisCommand"), null);
			}

		}
	}


	/**
	 * Hook for subclasses; because it returns false here, no object is excused from the MCAD
	 * type-and-format check in validateRequestForFileCheckout.
	 */
	protected boolean isDerivedOutputObject(IEFXmlNodeImpl checkedOutObj,MCADGlobalConfigObject gco){
		return false;
	}

	/**
	 * If the server call throws, this returns a CheckoutFailed result at once and the download
	 * phase is skipped. Otherwise the table from the server is handed to checkoutFiles, and any
	 * exception from that phase becomes its own failure result.
	 */
	protected DSCCommandResult downloadFilesFromServer(IEFXmlNode initialCommandContentAsXmlNode) {
		String inputStreamToRead = null;
		DSCCommandResult result;
		Hashtable fileNameWithPathObjectDetailsTable=null;
		try{
			clientDebugLog.logDebug("[IEFFileCheckoutCommandHdlr.downloadFilesFromServer] commandContent = "+ initialCommandContentAsXmlNode.getXmlString());
			Hashtable args = new Hashtable();
			args.put("Command","handleFileCheckoutCommand" );
			args.put("IntegrationName", integrationName);
			args.put("FileSeparator",String.valueOf(this.clientContext.getFileSeparator()));
			inputStreamToRead = null;
			DSCClientServerCommunicator serverCommunicator = new DSCClientServerCommunicator(this.clientContext);
			// No input stream is sent; the command XML and the args table carry the request, and
			// the reply is cast to the Hashtable that checkoutFiles consumes below.
			fileNameWithPathObjectDetailsTable = (Hashtable)serverCommunicator.uploadObjectToServer(inputStreamToRead,
					initialCommandContentAsXmlNode,args);
			clientDebugLog.logDebug("[IEFFileCheckoutCommandHdlr.downloadFilesFromServer] fileNameWithPathObjectDetailsTable = "+ fileNameWithPathObjectDetailsTable);
			clientDebugLog.logDebug("[IEFFileCheckoutCommandHdlr.downloadFilesFromServer] ClientType = "+ this.clientContext.getClientType());
		}
		catch(Exception e){
			String errorMessage =  "[IEFFileCheckoutCommandHdlr.downloadFilesFromServer] Checkout failed. Error: "+e.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(e);
			result = createResult(false, this.clientResourceBundle.getString("mcadIntegration.Applet.Message.CheckoutFailed")+": "+e.getMessage());
			return result;
		}

		try{
			
			// Only engine clients with rapid file access turned off create the directory here. The
			// path is the text of checkoutdetails/checkoutdirectory in the request, and a null
			// value skips creation.
			if(!this.clientContext.getGCO(integrationName).isRapidFileAccessEnabled() && this.clientContext.getClientType()==DSCClientContext.CLIENT_TYPE_ENGINE){
				
				IEFXmlNode checkoutDetails=initialCommandContentAsXmlNode.getChildByName("checkoutdetails");
				
				IEFXmlNode checkoutDirectoryElem=checkoutDetails.getChildByName("checkoutdirectory");
				String directoryPath=checkoutDirectoryElem.getFirstChild().getContent();
				clientDebugLog.logDebug("[IEFFileCheckoutCommandHdlr.downloadFilesFromServer] directoryPath = "+directoryPath);
				if(directoryPath!=null){
					MCADUtil.createDirectory(directoryPath);
				}
			}
			IEFEFCSClientHelper iefefcsClientHelper = new IEFEFCSClientHelper(this.integrationName, appletServletCommunicator,fileTransferHandler,clientContext);
			iefefcsClientHelper.checkoutFiles(fileNameWithPathObjectDetailsTable,false);
			
			result = createResult(true, this.clientResourceBundle.getString("mcadIntegration.Applet.Message.FilesHaveBeenDownloadedSuccessfully"));
		}catch (IOException e) {
			String errorMessage =  "[IEFFileCheckoutCommandHdlr.downloadFileFromServer]"
				+ " Failed to open output stream for writing. Error: "+e.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(e);
			result = createResult(false, this.clientResourceBundle.getString("mcadIntegration.Applet.Message.FailedToOpenTheFile")+": "+e.getMessage() + " "+this.clientResourceBundle.getString("mcadIntegration.Applet.Message.ReasonIsEitherTheFileIsAlreadyOpened"));
			return result;
		}
		catch(Exception e){
			String errorMessage =  "[IEFFileCheckoutCommandHdlr.downloadFileFromServer] File download failed. Error: "+e.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(e);
			result = createResult(false, this.clientResourceBundle.getString("mcadIntegration.Applet.Message.FileDownloadFailedForReason")+": "+e.getMessage());
			return result;
		}
		return result;
	}

	/**
	 * Builds a response element carrying the request's attributes plus result=success or
	 * result=failure, and an info child holding the message. On success the message goes directly
	 * under info; on failure it is wrapped in a reason child. The returned code is 1 for success
	 * and 2 for failure.
	 */
	protected DSCCommandResult createResult(boolean success, String message) {

		int commNum = 1;

		IEFXmlNodeImpl res = new IEFXmlNodeImpl(1);
		res.setName("response");

		// Attributes come from the stored command, so calling this before command is assigned ends
		// in a NullPointerException.
		Hashtable attributesHashTable = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();
		if(success) {
			attributesHashTable.put("result", "success");
			commNum = 1;
		} else {
			attributesHashTable.put("result", "failure");
			commNum = 2;
		}

		res.setAttributes(attributesHashTable);

		IEFXmlNodeImpl subnode = new IEFXmlNodeImpl(1);
		subnode.setName("info");
		IEFXmlNodeImpl subsubnode = null;

		if(!success) {
			subsubnode = new IEFXmlNodeImpl(1);
			subsubnode.setName("reason");
			IEFXmlNodeImpl temp = new IEFXmlNodeImpl(8);
			temp.setContent(message);
			subsubnode.addNode(temp);
			subnode.addNode(subsubnode);
			commNum = 2;

		} else {
			IEFXmlNodeImpl temp = new IEFXmlNodeImpl(8);
			temp.setContent(message);
			subnode.addNode(temp);
		}

		res.addNode(subnode);

		String resultXML = res.getXmlString();
		if(MCADAppletServletProtocol.DEBUG_BUILD) clientDebugLog.logDebug("[IEFFileCheckoutCommandHdlr.createResultActual]Response created for PingCommandHdlr:" + resultXML);

		return new DSCCommandResult(commNum, resultXML,false);
	}

}
