/*
 * Runs a check-in without user interaction, reusing the check-in flow it inherits from
 * CheckinCommandHdlr. execute keeps the incoming command as secondCommand, builds the hash-code
 * and FCS helpers, and reads the zip flag from the local config. It then calls ParseInputData to
 * fill in defaults on the request, and runs the inherited checkinFinal. ParseInputData and both
 * response builders read their XML from secondCommand, so it must be set first. The success
 * response is overridden to return the request's attributes and cadobjectlist as the result.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFEFCSAppletHelper;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Enumeration;
import java.util.Hashtable;

public class CheckinExCommandHdlr extends CheckinCommandHdlr {

	/**
	 * Runs before any execute: it marks the check-in silent and turns off the progress bars on
	 * both the servlet communicator and the file transfer handler.
	 */
	public CheckinExCommandHdlr(String integrationName,
			DSCClientContext clientContext) {
		super(integrationName, clientContext);
		isSilentCheckin = true;
		appletServletCommunicator.setProgressBarDisabled(true);
		fileTransferHandler.setProgressBarDisabled(true);
	}

	public DSCCommandResult execute(DSCCommand command) {
		clientContext.logDebugMessage(
				"[CheckinExCommandHdlr.execute]  CheckinEx Command received  ");
		try {
			clientContext.logPerformanceCheckPoint("CHECKIN_SILENT_START");
			ParsedXML checkinRequestNode=command.getCommandContent();
			String checkinCommentNode=checkinRequestNode.getAttribute("checkincomment");
			// The comment is replaced by its hex encoding. ParseInputData later URL-encodes this
			// same attribute, because it reads the same command content, so the stored value
			// carries both encodings.
			checkinRequestNode.setAttributeValue("checkincomment", hexEncode(checkinCommentNode));
			hashcodeUtil=new DSCClientHashCodeUtil(clientContext);
			// secondCommand has to be assigned before ParseInputData and the response builders
			// run, since each of them reads its XML from it.
			secondCommand=command;
			fcsAppletHelper = new IEFEFCSAppletHelper(integrationName, appletServletCommunicator,
							fileTransferHandler,clientContext);
			MCADLocalConfigObject localConfigObject=clientContext.getLCO();
			isUseZipOn=localConfigObject.isUseZipInFileOperationsFlagOn(integrationName);
			ParseInputData();
			boolean closeDialog=false;
			// When checkinFinal throws, the catch logs the error and returns a failure response
			// for the command.
			commandResult=checkinFinal(closeDialog);
			
			clientContext.logPerformanceCheckPoint("CHECKIN_SILENT_END");
		} catch (Throwable exception) {
			String errorMessage = (new StringBuffer()).append(
					"[CheckinExCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :")
					.append(exception.getMessage()).toString();
			clientContext.logErrorMessage(errorMessage);
			clientContext.printStackTrace(exception);
			commandResult = new DSCCommandResult(command, errorMessage, false);
		}
		return commandResult;
	}

	//Fills the command attributes and default checkin options from the checkin request packet
	private void ParseInputData()
	{
		clientContext.logDebugMessage("[CheckinCommandHdlr.ParseInputData]");
		ParseNode exCommandContent=(ParseNode)secondCommand.getCommandContent();
		// The default lookups below read checkinOptionsTable, and the defaults are written into
		// commandAttributes.
		Hashtable checkinOptionsTable=exCommandContent.getAttributes();
		commandAttributes = exCommandContent.getAttributes();
  		
  		// Only commandAttributes gets the replacement. If the request has no attributes,
  		// checkinOptionsTable is still null, so the first lookup below throws, the catch swallows
  		// it, and no defaults are written.
  		if (commandAttributes == null)
  			commandAttributes = new Hashtable();
  			
  		// Encode the Check-In Comment before storing it as a command attribute
  		String sCmt = (String) commandAttributes.get("checkincomment");
  		if(sCmt != null)
  		{
  			String checkinComment = MCADUrlUtil.encode(sCmt);
  			commandAttributes.put("checkincomment", checkinComment);	
  		}
  			
  		ParsedXML cadobjectlistNode=exCommandContent.getChildByName("cadobjectlist");
  		if(cadobjectlistNode!=null)
  		{
  			Enumeration childElements = cadobjectlistNode.elements();
  			// sharedFilePaths is recreated only when a cadobjectlist child exists; otherwise it
  			// keeps whatever value it held before.
  			sharedFilePaths=new Hashtable<String,String>();
  			while (childElements.hasMoreElements()) {
  				ParsedXML childNode = (ParsedXML) childElements.nextElement();
  				String nodeName = childNode.getName();
  				if (nodeName.equals("cadobject")) {
  					String filename = childNode.getAttribute("filename");
  					String shared_dirname = childNode.getAttribute("shared_dirname");
  					//adding shared file names
  					if (shared_dirname != null && !"null".equalsIgnoreCase(shared_dirname)
  							&& shared_dirname.length() != 0) {
  						sharedFilePaths.put(filename, shared_dirname);
  					}
  					String sSel= childNode.getAttribute("selected");
  					// A cadobject with no selected attribute is marked as selected, so an unmarked
  					// list checks in every object.
  					if(sSel==null)
  						childNode.setAttributeValue("selected","true");
  				}
  			}
  		}
  		
  		try{
  			MCADLocalConfigObject localConfigObject=clientContext.getLCO();
  			clientContext.getGCO(integrationName);
  			String str=null;
  			str=(String)checkinOptionsTable.get("copyattribute");
	  		// copyattribute also falls back to the local config when it holds the text "null"; the
	  		// other three options fall back only when they are absent. Each default is the config
	  		// flag written as "true" or "false".
	  		if(str==null||"null".equalsIgnoreCase(str)){
	  			commandAttributes.put("copyattribute",new Boolean(localConfigObject.isCopyAttribOnCheckinEnabled(integrationName)).toString());
	  		}
	  		str=(String)checkinOptionsTable.get("createversion");
  			if(str==null){
	  			commandAttributes.put("createversion",new Boolean(localConfigObject.isCreateVersionOnCheckinFlagOn(integrationName)).toString());	
  			}
	  		str=(String)checkinOptionsTable.get("maintainlock");
  			if(str==null){
	  			commandAttributes.put("maintainlock",new Boolean(localConfigObject.isLockOnCheckinEnabled(integrationName)).toString());		
  			}
  			str=(String)checkinOptionsTable.get("backgroundcheckin");
  			if(str==null){
	  			commandAttributes.put("backgroundcheckin",new Boolean(localConfigObject.isBackgroundCheckin(integrationName)).toString());		
  			}
	  		// This write-back is skipped if any step above throws, because the catch below
	  		// swallows the exception silently.
	  		exCommandContent.setAttributes(commandAttributes);	
	  		
	  		clientContext.logDebugMessage(
					"[CheckinExCommandHdlr.ParseInputData] Selection list XML string: " + 
					exCommandContent.getXmlString());

  		}catch (Exception e){
  			//Ignore as its a non critical exception
  		}
	}
	
	/* override handleSuccessCheckinResponse: instead of uploading the response packet,
	 * add the checkin result to the main checkinEx request packet
	 * and return it as the response of the parent checkinEx request */
	//Override this method for CheckinEx use XML content from Secondary command which is custom checkin ex command hidden from user
	protected DSCCommandResult handleSuccessCheckinResponse(boolean closeDialog,boolean isMainThread) throws DSCClientException
	{  
			clientContext.logDebugMessage("[CheckinExCommandHdlr.handleSuccessCheckinResponse]Creating reponse packet ...");
					
			ParseNode responseNode = new ParseNode(1);
			responseNode.setName("response");
			
			ParseNode commandNode=(ParseNode)secondCommand.getCommandContent();
			Hashtable commandAttributes=commandNode.getAttributes();
			commandAttributes.put("result", "success");
			responseNode.setAttributes(commandAttributes);
			
			ParsedXML commandContent=secondCommand.getCommandContent();
		
			String name=null;
			Enumeration rootNodeElements=commandContent.elements();
			ParsedXML cadobjectlistnode=null;
			// The loop stops at the first child named cadobjectlist; any later ones are ignored.
			while (rootNodeElements.hasMoreElements()) {
					ParsedXML rootNodeElement = (ParsedXML) rootNodeElements.nextElement();
					name = rootNodeElement.getName();
					if (name.equals("cadobjectlist")) {
						cadobjectlistnode = rootNodeElement;
						break;
					}
			}
		
			// Attach the cad object list under an info node
			ParseNode infoNode = new ParseNode(1);
			infoNode.setName("info");
			// The response's info node carries the request's cadobjectlist, including the selected
			// flags that ParseInputData filled in.
			infoNode.addNode((ParseNode) cadobjectlistnode);
			responseNode.addNode(infoNode);
		
			String xmlResult = responseNode.getXmlString();
			clientContext.logDebugMessage(
					"[CheckinExCommandHdlr.handleSuccessCheckinResponse]Response created for CheckinEx command(response):"
							+ xmlResult);
			DSCCommandResult res = new DSCCommandResult(1,xmlResult,false);
			
			return res;
		
	}
	//Builds the failure response for CheckinEx from the XML content of the Secondary command
	private DSCCommandResult handleFailedCheckinResponse(String msg) throws DSCClientException
	{
		clientContext.logDebugMessage("[CheckinExCommandHdlr.handleFailedCheckinResponse] ...");
							
			ParseNode responseNode = new ParseNode(1);
			responseNode.setName("response");
			
			ParseNode commandNode=(ParseNode)secondCommand.getCommandContent();
			Hashtable commandAttributes=commandNode.getAttributes();
			// The response copies the request's attributes, with result set to failure; the
			// message goes into info/reason as text content.
			commandAttributes.put("result", "failure");
			responseNode.setAttributes(commandAttributes);
			
			// Put the failure message in a reason node under an info node
					ParseNode infoNode = new ParseNode(1);
					infoNode.setName("info");
					ParseNode reasonNode=new ParseNode(1);
					reasonNode.setName("reason");
					reasonNode.setContent(msg);
					infoNode.addNode(reasonNode);
					responseNode.addNode(infoNode);
		
			String xmlResult = responseNode.getXmlString();
			DSCCommandResult result=new DSCCommandResult(2,xmlResult,false);
			return result;
		
	}
}
