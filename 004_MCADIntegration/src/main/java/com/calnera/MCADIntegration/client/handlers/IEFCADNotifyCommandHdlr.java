package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.IEFCADNotifyHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * Handles the "cadnotify" command: the CAD tool tells the client that files were loaded or
 * unloaded, or that a checkin or checkout was committed. The work (cache refresh, selection
 * notification to the server) runs in IEFCADNotifyHelper on the client job queue; the CAD tool
 * gets its answer at once.
 */
public class IEFCADNotifyCommandHdlr extends CommandHdlr {

	public IEFCADNotifyCommandHdlr(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}

	@Override
	public DSCCommandResult execute(DSCCommand command) {
		// The status is PROGRESS during execute and COMPLETE afterwards, on success and on failure
		// alike.
		this.status = CommandHdlr.PROGRESS;
		this.command = command;
		try {
			// The helper keeps the command content and does its work later on the job queue.
			IEFCADNotifyHelper notifyHelper = new IEFCADNotifyHelper(integrationName, clientContext, command.getCommandContent());
			// The job queue discards the helper's result, so errors inside it are only logged.
			clientContext.getJobQueue().execute(notifyHelper);
			// Success means only that the job was queued, not that the notification work
			// succeeded.
			this.commandResult = createResult(true, "");
		} catch (Exception e) {
			clientDebugLog.logError("[IEFCADNotifyCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + e.getMessage());
			clientDebugLog.printStackTrace(e);
			// Reached only when building or queueing the helper fails; the message may be null.
			this.commandResult = createResult(false, e.getMessage());
		}
		this.status = CommandHdlr.COMPLETE;
		return this.commandResult;
	}

	private DSCCommandResult createResult(boolean success, String message) {
		// Type 1 is the success answer and type 2 the failure answer set below.
		int resultType = 1;
		IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
		response.setName("response");

		// The request's attribute table is reused, so the response echoes the request attributes.
		Hashtable attributes = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
		attributes.put("result", success ? "success" : "failure");
		response.setAttributes(attributes);

		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		// On success the info node stays empty; on failure it holds one reason with the message.
		if (!success) {
			IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
			reason.setName("reason");
			reason.setContent(message);
			infoNode.addNode(reason);
			resultType = 2;
		}
		response.addNode(infoNode);

		String resultXML = response.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFCADNotifyCommandHdlr.createResult]Response created :" + resultXML);

		return new DSCCommandResult(resultType, resultXML, false);
	}
}
