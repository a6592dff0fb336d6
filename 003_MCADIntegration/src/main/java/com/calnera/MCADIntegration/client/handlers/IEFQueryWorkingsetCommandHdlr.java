package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * Handles the QueryWorkingset command in one round trip: the command content goes to the server,
 * and the returned node is wrapped into a response packet.
 */
public class IEFQueryWorkingsetCommandHdlr extends CommandHdlr	{

	private DSCCommand command = null;
	
	public IEFQueryWorkingsetCommandHdlr(){
		super();
	}
	
	/**
	 * Constructor.
	 * 
	 * @param InIntegrationName Name of the CAD integration
	 * @param inClientContext DSCClientContext Object
	 */
	public IEFQueryWorkingsetCommandHdlr(String InIntegrationName,DSCClientContext inClientContext)
	{	
		super(InIntegrationName,inClientContext);
	}
	
	/**
	 * Executes the QueryWorkingset Command
	 * @param c DSCCommand object
	 * @return DSCCommandResult result from executed command
 	 */
	public DSCCommandResult execute(DSCCommand c)
	{		
		IEFXmlNode invocationPacket = null;
		// The command is kept in a field because createResult reads its content attributes to
		// build the response tag, so it must be set before any createResult call.
		this.command = c;
		String integrationName = "";
		IEFXmlNodeImpl obj_Result=null;
		
		invocationPacket = c.getCommandContent();
		integrationName = c.getApplication();
		// The zip flag is looked up for the application named in the command, not for the
		// integration name the handler was built with.
		boolean useZip = clientContext.getLCO().isUseZipInFileOperationsFlagOn(integrationName);
		try{
			//Prepare reuquestInfo table and pass it to server through communicator.
			Hashtable requestInfo = new Hashtable();
			requestInfo.put("Command", "handleQueryWorkingsetCommand");
			requestInfo.put("IntegrationName",integrationName);
			requestInfo.put("iid", c.getInstanceID());
			
			//Perform the communication with server
			obj_Result = (IEFXmlNodeImpl) appletServletCommunicator.uploadObjectToServerWithPinging(null, invocationPacket, requestInfo, useZip);		
		}
		catch(Exception e)
		{
			// The raw exception text is logged for debugging only. The message returned to the
			// caller is rebuilt from the resource bundle entry.
			String errorMessage = "[IEFQueryWorkingsetCommandHdlr.execute] Query Workingset failed. Error : " +e.getMessage();
			clientDebugLog.logError(errorMessage);
			clientDebugLog.printStackTrace(e);
			errorMessage = DSCClientException.getErrorMessage(clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0101200098"),e);
			return createResult(DSCClientException.getErrorCode("IEF0101200098",e),errorMessage,null);
		}
		// A null reply from the server is reported with the same error code as a thrown exception,
		// so callers cannot tell the two apart.
		if(obj_Result == null)			
			return createResult("IEF0101200098",clientResourceBundle.getString("mcadIntegration.Client.Message.IEF0101200098"),null);
		else
			return createResult("StateSuccessful",null,obj_Result);
	}
	
	/**
	 * Prepares the returnPacket and Creates the Result Object
	 * @param 	state  "StateSuccessful", "StateFailed" or an error code
	 * @param 	errorMessage Error Message 
	 * @param 	returnNode  Actual data to be returned
	 * @return DSCCommandResult  Result Object
	 */
	private DSCCommandResult createResult(String  state,String errorMessage,IEFXmlNodeImpl returnNode)
	{
		IEFXmlNodeImpl returnPacket = null;
		IEFXmlNodeImpl responsePacketInfoReason = null;
		IEFXmlNodeImpl responsePacketInfo = null;
		Hashtable infoAttr = null;
		// 1 means success and 2 means failure. It stays 0 only if neither branch below runs, which
		// cannot happen.
		int state_tobe_returned = 0;
		String responseString ="";

		// Create the response tag object
		returnPacket = new IEFXmlNodeImpl(1);
		returnPacket.setName("response");

		// Get the attributes in the command object tag to the response tag for return
		infoAttr = ((IEFXmlNodeImpl)command.getCommandContent()).getAttributes();

		// If the status passed in is success, set the result
		// as success and the state=1. If not set result = failure
		// and state=2 with reason as the error message and finally
		// add these attributes to the response

		if (state.equalsIgnoreCase("StateSuccessful"))
		{
			infoAttr.put("result","success");
			state_tobe_returned = 1;
		}
		else
		{
			infoAttr.put("result","failure");
			// "StateFailed" marks a failure with no error code. Any other non-success state string
			// is itself treated as the error code and is written as the errorcode attribute.
			if(!state.equals("StateFailed"))
				infoAttr.put("errorcode",state);
			state_tobe_returned = 2;
		}

		// The attribute table comes from the command content and is changed in place, so the
		// request's own attributes also gain result and errorcode.
		returnPacket.setAttributes(infoAttr);

		// Create a new info object
		responsePacketInfo = new IEFXmlNodeImpl(1);
		responsePacketInfo.setName("info");

		if(!state.equalsIgnoreCase("StateSuccessful"))
		{
			responsePacketInfoReason = new IEFXmlNodeImpl(1);
			responsePacketInfoReason.setName("reason");

			// Node type 8 holds the error text as content under the reason node. Type 1 is used
			// for named element nodes.
			IEFXmlNodeImpl reasonContent = new IEFXmlNodeImpl(8);
			reasonContent.setContent(errorMessage);
			responsePacketInfoReason.addNode(reasonContent);

			responsePacketInfo.addNode(responsePacketInfoReason);
		}
		else
		{
			//Add the returned data to the response
			responsePacketInfo.addNode(returnNode);
		}

		//Add the info to the response packet
		returnPacket.addNode(responsePacketInfo);

		//Generate the response string
		responseString = returnPacket.getXmlString();

		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFQueryWorkingsetCommandHdlr.createResult]Response created : " + responseString);

		return new DSCCommandResult(state_tobe_returned,responseString,false);
	}
	
	/**
	 *  Should never be called.
	 * @throws MCADException , whenever called
	 */
	public String callMethod(String methodName,String arguments)throws MCADException
	{
		// The created exception is not thrown here, so this method returns an empty string instead
		// of failing.
		MCADException.createException("[IEFQueryWorkingsetCommandHdlr.callMethod] CRITICAL ERROR : callMethod NOT implemented for QueryWorkingset Command",null);
		return "";
	}

	
}
