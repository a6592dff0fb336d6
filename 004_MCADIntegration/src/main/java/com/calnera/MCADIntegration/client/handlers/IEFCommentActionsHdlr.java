package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Handles the "commentactions" command. The "action" attribute picks the server command:
 * <ul>
 * <li>create: adds the comment of commentlist/comment; the answer carries the file checkin ticket
 * when the comment has files, for the CAD tool to upload them.</li>
 * <li>commit: stores the comments created before; each commentlist/comment names its "majorid"
 * and carries the receiptlist of its uploaded files, if any.</li>
 * <li>get, delete: read or remove comments.</li>
 * <li>filedownload: downloads the comment files of filelist/file into their "dir".</li>
 * </ul>
 */
public class IEFCommentActionsHdlr extends CommandHdlr {

	public IEFCommentActionsHdlr(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}

	@Override
	public DSCCommandResult execute(DSCCommand command) {
		this.status = CommandHdlr.PROGRESS;
		this.command = command;
		try {
			IEFXmlNode commandNode = command.getCommandContent();
			String action = commandNode.getAttribute("action");

			// Capacity 2 fits the two keys, IntegrationName and Command.
			Hashtable header = new Hashtable(2);
			header.put("IntegrationName", integrationName);

			Object response = null;
			if ("create".equals(action)) {
				header.put("Command", "handleCommentCreateComand");
				response = appletServletCommunicator.uploadObjectToServer(null, commandNode, header);
			} else if ("commit".equals(action)) {
				header.put("Command", "handleCommentCommitComand");
				// Unlike the other actions, commit sends the built receipt table instead of the
				// command node.
				response = appletServletCommunicator.uploadObjectToServer(null, getReceiptsByMajorId(commandNode), header);
			} else if ("get".equals(action)) {
				header.put("Command", "handleCommentGetComand");
				response = appletServletCommunicator.uploadObjectToServer(null, commandNode, header);
			} else if ("delete".equals(action)) {
				header.put("Command", "handleCommentDeleteComand");
				response = appletServletCommunicator.uploadObjectToServer(null, commandNode, header);
			} else if ("filedownload".equals(action)) {
				header.put("Command", "handleCommentFileDownloadComand");
				// The answer here is a table, not a node, and response stays null, so the reply
				// carries an empty info node.
				Hashtable ticketTable = (Hashtable) appletServletCommunicator.uploadObjectToServer(null, commandNode, header);
				Vector ticketInfoList = (Vector) ticketTable.get("ticketinfolist");
				// No download call is made when the server returns no tickets; a table without
				// "ticketinfolist" ends in the catch as a failure.
				if (ticketInfoList.size() > 0)
					fileTransferHandler.downloadFiles(ticketInfoList, false, integrationName);
			} else {
				DSCClientException.createException("Unknown comment action: " + action, null);
			}
			this.commandResult = createResult(response, true, "");
		} catch (Exception e) {
			clientDebugLog.logError("[IEFCommentActionsHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + e.getMessage());
			clientDebugLog.printStackTrace(e);
			// The message goes in as content; StateFailed is the default error code, and
			// createResult leaves it out.
			this.commandResult = createResult(e.getMessage(), false, DSCClientException.getErrorCode("StateFailed", e));
		}
		this.status = CommandHdlr.COMPLETE;
		return this.commandResult;
	}

	/**
	 * Builds what the server commits: each comment's major id with the list of its file receipts,
	 * in the form the server reads them (per location: the files as format "generic" and stored
	 * name, then the receipt and store). The server puts the comment object id in the first slot.
	 */
	private Hashtable getReceiptsByMajorId(IEFXmlNode commandNode) {
		Hashtable receiptsByMajorId = new Hashtable();
		// A command without commentlist throws here, and execute answers failure.
		Enumeration comments = commandNode.getChildByName("commentlist").getChildrenByName("comment");
		while (comments.hasMoreElements()) {
			IEFXmlNode commentNode = (IEFXmlNode) comments.nextElement();
			// Every comment gets an entry, an empty list when it has no receiptlist, otherwise one
			// receipt table.
			ArrayList receipts = new ArrayList(1);
			if (commentNode.getChildByName("receiptlist") != null) {
				Hashtable locationFiles = new Hashtable();
				Hashtable locationReceipts = new Hashtable();
				// Both tables are keyed by location, and each locationFiles entry must hold
				// "locationMxFilesList".
				populateLocationFilesAndReceiptsDetailsTable(commentNode, locationFiles, locationReceipts);

				Hashtable receipt = new Hashtable();
				Enumeration locationKeys = locationFiles.keys();
				while (locationKeys.hasMoreElements()) {
					String locationKey = (String) locationKeys.nextElement();
					Vector mxFileNames = (Vector) ((Hashtable) locationFiles.get(locationKey)).get("locationMxFilesList");
					Vector files = new Vector(mxFileNames.size());
					for (int i = 0; i < mxFileNames.size(); i++) {
						// Six slots, four empty, then the format and the stored name; e.g. names
						// a.prt and b.prt give two such vectors.
						Vector file = new Vector(6);
						file.addElement("");
						file.addElement("");
						file.addElement("");
						file.addElement("");
						file.addElement("generic");
						file.addElement(mxFileNames.elementAt(i));
						files.addElement(file);
					}
					Vector filesAndReceipt = new Vector(2);
					filesAndReceipt.addElement(files);
					// Element 1 is that location's receipt, null when locationReceipts has no such
					// key.
					filesAndReceipt.addElement(locationReceipts.get(locationKey));
					receipt.put(locationKey, filesAndReceipt);
				}
				receipts.add(receipt);
			}
			// When two comments share a majorid, the later one replaces the earlier.
			receiptsByMajorId.put(commentNode.getAttribute("majorid"), receipts);
		}
		return receiptsByMajorId;
	}

	private DSCCommandResult createResult(Object content, boolean success, String errorCode) {
		int resultType = 1;
		IEFXmlNodeImpl response = new IEFXmlNodeImpl(1);
		response.setName("response");

		// The request's attribute table is reused, so the response echoes the request attributes.
		Hashtable attributes = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
		if (success) {
			attributes.put("result", "success");
		} else {
			attributes.put("result", "failure");
			// StateFailed is the default code, so only a more specific code reaches the CAD tool.
			if (null != errorCode && !errorCode.equals("") && !errorCode.equals("StateFailed"))
				attributes.put("errorcode", errorCode);
		}
		response.setAttributes(attributes);

		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");
		// Success content is cast to IEFXmlNode, so create, commit, get and delete must get a node
		// back from the server.
		if (success) {
			// filedownload has no server node to pass on.
			if (content != null)
				infoNode.addNode((IEFXmlNode) content);
		} else {
			IEFXmlNodeImpl reason = new IEFXmlNodeImpl(1);
			reason.setName("reason");
			// On failure the content is the exception message, which may be null.
			reason.setContent((String) content);
			infoNode.addNode(reason);
			resultType = 2;
		}
		response.addNode(infoNode);

		String resultXML = response.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD)
			clientDebugLog.logDebug("[IEFCommentActionsHdlr.createResult]Response created :" + resultXML);

		return new DSCCommandResult(resultType, resultXML, false);
	}
}
