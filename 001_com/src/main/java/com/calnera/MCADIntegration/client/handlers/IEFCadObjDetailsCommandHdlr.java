package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.util.DSCClientHashCodeUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Handles the CAD object details command by sending the command node to the server and wrapping
 * the reply into a response XML result.
 */
public class IEFCadObjDetailsCommandHdlr extends CommandHdlr {
	
	private DSCCommand command = null;
	
    // {{ Constructor(s) / Finalizer

	public IEFCadObjDetailsCommandHdlr(String integrationName,
			DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}

    // }}


    // {{ Public methods

	public DSCCommandResult execute(DSCCommand command) {
		try
		{
		    // Kept in a field because createResultActual reads the command content again to copy
		    // its attributes into the response.
		    this.command = command;
			// If anything below throws, commandResult is left untouched, so the caller gets
			// whatever the base class field already held, possibly null.
			commandResult = getCadObjDetails();
		}
		catch (Throwable exception)
		{
		    String errorMessage = new StringBuffer("[IEFCadObjDetailsCommandHdlr.execute]")
		    							.append("CRITICAL ERROR: Error while executing the command.")
		    							.append(" Error :")
		                                .append(exception.getMessage()).toString();
		    clientContext.logErrorMessage(errorMessage);
		    clientContext.printStackTrace(exception);
		}
		
		// Returns the field rather than a local, so a failed run returns the field's earlier value
		// instead of a fresh failure result.
		return commandResult;
	}
    
    // }}

    
    // {{ Private utility methods
    
    private DSCCommandResult getCadObjDetails() throws MCADException{
    	DSCCommandResult result = null;
    	
    	try
    	{
    		clientContext.logDebugMessage("[IEFCadObjDetailsCommandHdlr.getCadObjDetails] ....");
    		
    		ParseNode commandNode = (ParseNode)this.command.getCommandContent();
    		
    		
    		DSCClientHashCodeUtil hashcodeUtil = new DSCClientHashCodeUtil(clientContext);
	    	// Hash codes for the referenced files are generated before the upload so the command
	    	// node sent to the server carries them.
	    	hashcodeUtil.generateHashCodeForFiles(commandNode, this.integrationName);
    		
    		Hashtable paramTable = new Hashtable();
    		paramTable.put("Command", "handleCadObjDetailsCommand");
            paramTable.put("IntegrationName", command.getApplication());
    		
            String userHardlinkDirectory = clientContext.getUserHardlinkDirectory();
            Hashtable cmdData = new Hashtable();
            cmdData.put("commandNode",commandNode);
            cmdData.put("userHardlinkDirectory",userHardlinkDirectory);
    		
    		// The reply is cast to String; any other reply type raises ClassCastException, which
    		// reaches the Throwable handler in execute.
    		String serverResponse = (String)this.appletServletCommunicator.uploadObjectToServer(null, cmdData, paramTable);

    		// DEBUG code
    		clientContext.logDebugMessage(new StringBuffer("[IEFCadObjDetailsCommandHdlr.getCadObjDetails]")
    									.append("Raw response from the server is:")
    									.append(serverResponse).toString());
    		// create the result object from server response.
        	result = createResultActual(true,serverResponse);
    		
    	}
    	catch(DSCClientException appletException)
    	{
    		clientContext.printStackTrace(appletException);
    		// A communication failure becomes a failure response carrying the exception message as
    		// the reason.
    		result = createResultActual(false,appletException.getMessage());
    	}
    	
    	return result;
    }
    
    
    /**
     * Splits a "true|message" or "false|message" reply. StringTokenizer skips empty tokens, so
     * "true|" yields only one token and an empty message.
     */
    private DSCCommandResult createResult(String rawResponseFromServer) throws MCADException
    {
    	DSCCommandResult result = null;
    	
    	final String token = "|";
    	
    	// There will be two tokens one is success or failure and then the message.
    	StringTokenizer rawOutputStringTokens = new StringTokenizer(rawResponseFromServer,token);
    	
    	// we should get a non empty success string from the server like "true|" or "false|" hence we should
    	// atleast get 1 token in rawOutputStringTokens. If it is not the case then we have received a
    	// corrupted packet from the server.
    	if (rawOutputStringTokens.hasMoreTokens())
    	{
    		// The first string could be "true" or "false".
    		String successORfailure = rawOutputStringTokens.nextToken();
    		
    		// Next string will be the success message or failure message depending on the first string.
    		String actualMsg = "";
    				
    		// Only the second token is used; a message that itself contains "|" is cut at the
    		// first one.
    		if (rawOutputStringTokens.hasMoreTokens())
    			actualMsg = rawOutputStringTokens.nextToken();
    	
    		
    		// Any first token other than "true", in any letter case, counts as failure.
    		if (successORfailure.equalsIgnoreCase("true"))
    		{
    			result = createResultActual(true,actualMsg);
    		}
    		else
    		{
    			result = createResultActual(false,actualMsg);
    		}
    	}
    	// we have received corrupted packet. Log the error message and return it as failure.
    	else
    	{
	    	String errorMessage = "Failure in CadObjDetails: Server sent corrupt packet. Check the registration of GeneralPurposeServlet";
	    	clientContext.logErrorMessage(new StringBuffer("[IEFCadObjDetailsCommandHdlr.createResult]")
						.append(" CRITICAL ERROR: ")
						.append(errorMessage).toString());
			
	    	result = createResultActual(false, errorMessage);

    	}
    
    	return result;
    }
    
    /**
     * Status 1 marks success and 2 marks failure. On success msg must be parseable XML, or
     * MCADXMLUtils.parse fails and the error is thrown to the caller.
     */
    private DSCCommandResult createResultActual(boolean bSuccess,String msg) throws MCADException
    {
    	int iCommandStatus = 1;
    	
    	ParseNode responseNode = new ParseNode(1);
    	responseNode.setName("response");
    	
    	// get the attributes from the commandNode and populate the responseNode.
    	ParseNode commandNode = (ParseNode)command.getCommandContent();
    	// The command node's own attribute table gets the "result" entry and is then reused as the
    	// response attributes, so the command content changes too.
    	Hashtable commandAttributes = commandNode.getAttributes();
    	
    	if  (bSuccess)
    		commandAttributes.put("result","success");
    	else
    		commandAttributes.put("result","failure");
    	
    	responseNode.setAttributes(commandAttributes);
    	
    	ParseNode infoNode = new ParseNode(1);
    	infoNode.setName("info");
    	
    	if (bSuccess)
    	{
    		// The server reply is parsed with the client charset and added under info as-is.
    		ParsedXML cadobjectListNode = MCADXMLUtils.parse(msg,clientContext.getCharset());
    		infoNode.addNode((ParseNode)cadobjectListNode);
    		
    		iCommandStatus = 1;
    	}
    	else
    	{
    		// populate the message in a node and add that node to infoNode.
        	ParseNode reasonNode = new ParseNode(1);
        	reasonNode.setName("reason");
        	reasonNode.setContent(msg);

        	infoNode.addNode(reasonNode);

        	// Status 2 tells the caller the command failed; the reason node holds the message.
        	iCommandStatus = 2;
    		
    	}
    	
    	// add above created info node to response node
    	responseNode.addNode(infoNode);
    	
    	// Convert the hierarchical parse node to xml string and commit in response.
    	String xmlResult = responseNode.getXmlString();

    	// DEBUG code
		clientContext.logDebugMessage(new StringBuffer("[IEFCadObjDetailsCommandHdlr.createResultActual]")
									.append("Response created for CadObjDetailsCommandHdlr:")
									.append(xmlResult).toString());
    	
    	DSCCommandResult result = new DSCCommandResult(
                                      iCommandStatus,
                                      xmlResult,
                                      false);
    	
    	return result;
    	
    }
    
    // }}
    
}
