/*
 * Runs an MQL command on the server together with local files. It reads the MQL text from the
 * command's "mqlcommand" child and each "file" entry under "uploadfile". It loads each file as
 * text and sends the texts, keyed by file name, with the MQL string to the server under the
 * "handleMQLWithFiles" command. The server's string reply decides the result: exactly "success"
 * builds a success response. Any other reply, or any exception on the way, builds a failure
 * response whose reason is that reply or the exception message.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Handles the run-in-server command: reads the listed local files and uploads
 * them together with an MQL command to the server.
 */

public class IEFRuninServerCommandHdlr extends CommandHdlr {

	/**
	 * Set by execute and read by both response builders, which copy the incoming command's
	 * attributes into the response, so execute must assign it before either builder runs.
	 */
	private com.calnera.MCADIntegration.client.DSCCommand command = null;

	public IEFRuninServerCommandHdlr(String integrationName, DSCClientContext context) {
		super(integrationName, context);
		clientDebugLog.logDebug("[IEFRuninServerCommandHdlr.execute] in constructor..");
	}

	public DSCCommandResult execute(DSCCommand com) {

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFRuninServerCommandHdlr.execute] ...." + com.getCommandString());
		}
		// Stored before anything can throw, so that handleFailedResponse in the catch block can
		// still read the command's attributes.
		command = com;
		try {

			// get command content
			IEFXmlNode commandContent = com.getCommandContent();
			// get the MQL command node
			IEFXmlNodeImpl mqlCommanddNode = commandContent.getChildByName("mqlcommand");
			// get the list of files to upload
			IEFXmlNode mqlFileListNode = commandContent.getChildByName("uploadfile");

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[IEFRuninServerCommandHdlr] mqlCommanddNode...getXmlString " + mqlCommanddNode.getFirstChild().getContent());
			}

			// Any exception while reading nodes, attributes or files ends in the catch block below
			// and becomes a failure response.
			String mqlCommand = mqlCommanddNode.getFirstChild().getContent();
			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[IEFRuninServerCommandHdlr] mqlCommanddNode...mqlCommand " + mqlCommand);
			}

			Enumeration files = mqlFileListNode.getChildrenByName("file");
			IEFXmlNodeImpl fileNode = null;
			String fileName = null;
			String fileId = null;
			String fileDirName = null;
			File mqlFile = null;
			String fileData = "";
			// Keyed by file name only, so two entries with the same filename in different
			// directories leave just the last file read.
			Hashtable fileElements = new Hashtable();

			while (files.hasMoreElements()) {
				fileNode = (IEFXmlNodeImpl) files.nextElement();
				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog.logDebug("[IEFRuninServerCommandHdlr] fileNode..." + fileNode.getXmlString());
				}
				fileId = fileNode.getAttribute("id");
				fileName = fileNode.getAttribute("filename");
				fileDirName = fileNode.getAttribute("dirname");

				if (MCADAppletServletProtocol.DEBUG_BUILD) {
					clientDebugLog.logDebug("[IEFRuninServerCommandHdlr] id           ..." + fileId);
					clientDebugLog.logDebug("[IEFRuninServerCommandHdlr] dirname      ..." + fileDirName);
					clientDebugLog.logDebug("[IEFRuninServerCommandHdlr] filename     ..." + fileName);
				}

				// The path is the directory, the platform separator, then the name; for example
				// dirname "C:\work" and filename "a.mql" give "C:\work\a.mql" on Windows.
				mqlFile = new File(fileDirName + File.separator + fileName);

				fileData = getFileContents(mqlFile);
				fileElements.put(fileName, fileData);

			}

			Hashtable argTable = new Hashtable();
			argTable.put("Command", "handleMQLWithFiles");
			argTable.put("IntegrationName", this.integrationName);
			argTable.put("mqlCommand", mqlCommand);
			// The reply is cast to String, so a reply of any other type throws ClassCastException
			// and is reported as a failure.
			String uploadResult = (String) this.appletServletCommunicator.uploadObjectToServer(null, fileElements, argTable);

			if (MCADAppletServletProtocol.DEBUG_BUILD) {
				clientDebugLog.logDebug("[IEFRuninServerCommandHdlr] result..." + uploadResult);
			}

			// Only the exact string "success" counts; a null or any other reply is passed on as
			// the failure reason.
			if ("success".equals(uploadResult)) {
				commandResult = handleSuccessResponse();
			} else {
				commandResult = handleFailedResponse(uploadResult);
			}

		} catch (Exception e) {
			clientDebugLog.printStackTrace(e);

			// Returns directly rather than through commandResult, so the field keeps whatever
			// value it held before.
			return handleFailedResponse(e.getMessage());

		}
		return commandResult;
	}

	/**
	 * Reads line by line and appends the system line separator after every line, so line endings
	 * become the platform's and a non-empty file always ends with one; "a\r\nb" read on Linux
	 * gives "a\nb\n", and an empty file gives "". FileReader uses the platform default charset.
	 */
	public String getFileContents(File dataFile) throws IOException {

		String line = "";
		BufferedReader input = null;
		StringBuffer data = new StringBuffer();
		try {
			// Open the requisite file for reading
			input = new BufferedReader(new FileReader(dataFile));

			try {
				// Read in a line of the file
				while ((line = input.readLine()) != null) {

					data.append(line);
					data.append(System.getProperty("line.separator"));
				}
			} finally {
				// Closing in the inner finally releases the reader even when readLine fails; if
				// opening fails, input was never assigned and this is skipped.
				input.close();
			}
		}

		catch (IOException e) {
			clientDebugLog.logDebug("[IEFRuninServerCommandHdlr.getFileContents() error while getting files");
			// Rethrown after logging so that execute reports the I/O error message as the failure
			// reason.
			throw e;
		}
		return data.toString();

	}

	/**
	 * Marks the handler COMPLETE and builds a "response" node that carries the incoming command's
	 * attributes plus result=success; the result is also kept in commandResult.
	 */
	public DSCCommandResult handleSuccessResponse() throws DSCClientException {
		if (MCADAppletServletProtocol.DEBUG_BUILD) {

			clientDebugLog.logDebug("[IEFRuninServerCommandHdlr.handleSuccessResponse]....");
		}
		status = CommandHdlr.COMPLETE;
		IEFXmlNodeImpl resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("response");
		resultNode.setContent("runinserver");
		// XML String
		/*
		 * Sample XML: <response cname
		 * ="runinserver" iid="1" result="success">
		 */
		Hashtable resultAttrs = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
		// Hashtable put replaces any result attribute the incoming command already carried.
		resultAttrs.put("result", "success");
		resultNode.setAttributes(resultAttrs);
		String resultBuffer = resultNode.getXmlString();

		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFRuninServerCommandHdlr.handleSuccessResponse]Response created for " + "Preferences command:" + resultBuffer);
		}

		commandResult = new DSCCommandResult(DSCCommandResult.SUCCESS, resultBuffer, false);

		return commandResult;

	}

	/**
	 * Builds response with result=failure and an info/reason child holding strResult, marks the
	 * handler COMPLETE, and returns a FAILURE result without storing it in commandResult.
	 */
	private DSCCommandResult handleFailedResponse(String strResult) {

		if (com.calnera.MCADIntegration.utils.MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[IEFRuninServerCommandHdlr.handleFailedResponse] .......");
		}
		status = CommandHdlr.COMPLETE;
		IEFXmlNodeImpl resultNode = new IEFXmlNodeImpl(1);
		resultNode.setName("response");

		// Create the following XML.
		/*
		 * Sample XML: <response cname = "runinserver" iid ="1" result ="failure" >
		 * <info><reason>reason for failure</reason></info> </response>
		 */
		Hashtable resultAttrs = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();
		resultAttrs.put("result", "failure");
		resultNode.setAttributes(resultAttrs);

		IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
		infoNode.setName("info");

		IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
		reasonNode.setName("reason");
		reasonNode.setContent(strResult);
		infoNode.addNode(reasonNode);
		resultNode.addNode(infoNode);

		String resultBuffer = resultNode.getXmlString();
		// Unlike the other log calls here, this one runs in every build, not only debug builds.
		clientDebugLog.logDebug("[IEFRuninServerCommandHdlr.handleFailedResponse]Response is :" + resultBuffer);
		return new DSCCommandResult(DSCCommandResult.FAILURE, resultBuffer, false);

	}

}
