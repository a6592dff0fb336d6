package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFLaunchActionURLHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * The class is used to launch actionURL for Alias Command
 */
public class IEFLaunchActionURL extends CommandHdlr{
	/**
	 * Constructor called by UI Manager.
	 * @param app
	 * @param context - DSCClientContext of integration.
	 */
	public IEFLaunchActionURL(String app,DSCClientContext context)
	{
		super(app,context);
	}


	/**
 	 * This function starts the execution of command.
	 * This function call ActionURLHelper which takes the responsiblity
	 * to set the data in data set, and launch the action url .
     * @param command - Command received from CSE.
 	 * @return result - result of command execution.
	 */
	@Override
	public DSCCommandResult execute(DSCCommand command) {
		DSCCommandResult commandResult = null;
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFLaunchActionURL.execute]........");
		// The command must be stored before createResult runs, because createResult reads its
		// attribute table.
		this.command=command;
		try
		{
			IEFXmlNode oCommandNode=command.getCommandContent();

			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFLaunchActionURL.execute]Generating response ");
			// Success is reported as soon as the helper is queued, so errors inside
			// launchActionURL never reach this response.
			commandResult=createResult(true, "");
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFLaunchActionURL.execute]Sending response ");
			if(MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog.logDebug("[IEFLaunchActionURL.execute] calling launchActionURL()");
			IEFLaunchActionURLHelper oLaunchActionURLHelper=new IEFLaunchActionURLHelper(uiManager,oCommandNode,clientContext);
			// The helper runs on the client worker thread with a single empty-string argument; the
			// last flag is passed as false.
			clientContext.getWorkerThread().executeTask(oLaunchActionURLHelper,"launchActionURL",new Object[]{(Object) ("")},false);
		}
		catch(Exception e)
		{
			clientDebugLog.printStackTrace(e);
			commandResult=createResult(false,e.getMessage());
		}
		return commandResult;
	}

	/**
	 * This function is used to create response depending upon the result
	 * of the command execution.
	 *
	 * @param bSuccess - Result of command execution ?
	 * @param sResult - Result in string format
	 * @return result - Result of command in DSCCommandResult format
	 */
	private DSCCommandResult createResult(boolean bSuccess,String sResult)
	{
		int size=1;DSCCommandResult result=null;
		IEFXmlNodeImpl oXmlNode=new IEFXmlNodeImpl(1);
		oXmlNode.setName("response");

		// The incoming command's attribute table is reused, so the response echoes the request
		// attributes along with result.
		Hashtable attrsTable=((IEFXmlNodeImpl)(command.getCommandContent())).getAttributes();
		if(bSuccess)
		{
			attrsTable.put("result","success");

		}
		else
		{
			attrsTable.put("result","failure");
		}
		oXmlNode.setAttributes(attrsTable);


		IEFXmlNodeImpl nodeInfo=new IEFXmlNodeImpl(1);
		nodeInfo.setName("info");
		if(!bSuccess)
		{
			IEFXmlNodeImpl nodeReason=new IEFXmlNodeImpl(1);
			nodeReason.setName("reason");
			nodeReason.setContent(sResult);
			nodeInfo.addNode(nodeReason);
			size=2;
		}
		else
		{
			// On success an empty type-8 node is added with no reason node; only failures carry a
			// reason.
			IEFXmlNodeImpl nodeNoEncodeDecode = new IEFXmlNodeImpl(8);
			nodeNoEncodeDecode.setContent(sResult);
			nodeInfo.addNode(nodeNoEncodeDecode);
		}
		oXmlNode.addNode(nodeInfo);
		String xmlString = oXmlNode.getXmlString();
		if(MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFLaunchActionURL.createResultActual]Response created for IEFLaunchActionURL:" + xmlString);
		result=new DSCCommandResult(size,xmlString,false);
		return result;
	}

	/**
	 * This function is used to call method with specified parameter.
	 *
	 * @param sMethod - Name of method to be called.
	 * @param sArgs - Argument of method in string format.
	 * @return retString - result of method execution.
	 */
	public String callMethod(String sMethod,String sArgs)throws MCADException {
		String retString = "";
		// cancelOperation is the only method handled, and it returns an empty string; any other
		// name raises an exception.
		if (sMethod.equals("cancelOperation")) {
			retString = "";
		} else {
			MCADException.createException("[IEFLaunchActionURL.callMethod] CRITICAL ERROR : Method " + sMethod +
					" NOT found. Command may hang the integration", null);
		}
		return retString;
	}

	/**
	 * Command sent by CSE.
	 */
	private DSCCommand command=null;

}
