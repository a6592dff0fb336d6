package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUrlUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 
 * This command handler handles the command that shows the Versions dialog,
 * coming from the CSE.
 * 
 */

public class VersionsCommandHdlr extends CommandHdlr {
	/**
	 * Set by execute before anything else runs, because showVersionsDialog and createResult read
	 * the command from this field rather than taking it as a parameter.
	 */
	private DSCCommand command = null;

	/**
	 * Relative page name; it becomes the start of the URL handed to the JavaScript setURL method,
	 * with every query parameter appended after it.
	 */
	private String versionsJSPName = "MCADVersionsDialog.jsp";

	/**
	 * Constructor
	 * 
	 * @param integrationName
	 *            Name of the Integration
	 * @param context
	 *            Reference to the DSCClientContext instance.
	 */
	public VersionsCommandHdlr(String integrationName, DSCClientContext context) {
		super(integrationName, context);
	}

	/**
	 * Executes the command. The command content is the cad object list.
	 * 
	 * @param command
	 *            to be executed.
	 * @return DSCCommandResult - result object
	 */
	public DSCCommandResult execute(DSCCommand command) {
		// Debug logging runs only when DEBUG_BUILD is set, so a normal build skips the string
		// building entirely.
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog.logDebug("[VersionsCommandHdlr.execute]........");
		}
		try {
			MCADGlobalConfigObject gco = clientContext.getGCO(command
					.getApplication());
			this.command = command;
			Enumeration commandElems = command.getCommandContent().elements();
			try {
				// Only the first top-level element is examined, and it must be named cadobjectlist
				// with at least one child; otherwise a WrongCommandSentByCSE failure result is
				// produced.
				if (commandElems.hasMoreElements()) {
					IEFXmlNode node = (IEFXmlNode) commandElems.nextElement();
					Enumeration nodeEnum = node.elements();
					if (node.getName().equals("cadobjectlist")
							&& nodeEnum.hasMoreElements()) {
						IEFXmlNode cadObjNode = (IEFXmlNode) nodeEnum
								.nextElement();
						IEFXmlNode instanceLikeNode = null;

						// For an instance-like first child, the instance comes first and the
						// object second, so the roles swap. If there is no second child, the
						// instance-like node is kept as the object and no instance is recorded.
						if (gco.isTypeOfClass(cadObjNode
								.getAttribute("type"),
								"TYPE_INSTANCE_LIKE")) {
							if (nodeEnum.hasMoreElements()) {
								instanceLikeNode = cadObjNode;
								cadObjNode = (IEFXmlNode) nodeEnum
										.nextElement();
							}
						} else if (gco.isTypeOfClass(cadObjNode
								.getAttribute("type"),
								"TYPE_FAMILY_LIKE")) {
							if (nodeEnum.hasMoreElements()) {
								instanceLikeNode = (IEFXmlNode) nodeEnum
										.nextElement();
							}
						}
						// These object attributes come from the node chosen above. mxdirname and
						// mxfilename are only defaults here, because a present instance overrides
						// them.
						String cadType = cadObjNode
								.getAttribute("type");
						String busName = cadObjNode
								.getAttribute("name");
						String mxDirName = cadObjNode
								.getAttribute("dirname");
						String mxFileName = cadObjNode
								.getAttribute("filename");
						String mxDirNameOfInstance = cadObjNode
								.getAttribute("mxdirname");
						String mxFileNameOfInstance = cadObjNode
								.getAttribute("mxfilename");

						String instanceCadType = "";
						String instanceName = "";

						StringBuffer busInfo = new StringBuffer();
						String busType = cadObjNode
								.getAttribute("bustype");
						String busNameOfObject = cadObjNode
								.getAttribute("busname");
						String busRevision = cadObjNode
								.getAttribute("busrevision");

						// When an instance exists, its mx file location and bus TNR replace the
						// object's values, while cadType and busName still come from the object.
						if (instanceLikeNode != null) {
							instanceCadType = instanceLikeNode
									.getAttribute("type");
							instanceName = instanceLikeNode
									.getAttribute("name");
							mxDirNameOfInstance = instanceLikeNode
									.getAttribute("mxdirname");
							mxFileNameOfInstance = instanceLikeNode
									.getAttribute("mxfilename");
							busType = instanceLikeNode
									.getAttribute("bustype");
							busNameOfObject = instanceLikeNode
									.getAttribute("busname");
							busRevision = instanceLikeNode
									.getAttribute("busrevision");
						}

						// The exception built here is never thrown, so missing attributes still
						// reach showVersionsDialog. Null values are hex-encoded there and end up
						// in the URL.
						if (cadType == null || busName == null
								|| mxDirName == null || mxFileName == null) {
							DSCClientException
									.createException(
											clientResourceBundle
													.getString("mcadIntegration.Applet.Message.WrongCommandSentByCSE"),
											null);
						}

						if (MCADAppletServletProtocol.DEBUG_BUILD) {
							clientDebugLog
									.logDebug("[VersionsCommandHdlr.execute]Before showing the JSP.......");
						}
						// The TNR is sent only when all three parts are present, for example
						// "Part|P-100|A". Otherwise an empty string is sent.
						if (busType != null && busNameOfObject != null
								&& busRevision != null) {
							busInfo.append(busType);
							busInfo.append("|");
							busInfo.append(busNameOfObject);
							busInfo.append("|");
							busInfo.append(busRevision);
						}
						// busInfo holds the type|name|revision of the object,
						// passed on as the auto recognized TNR
						showVersionsDialog(cadType, busName,
								mxDirNameOfInstance, mxFileNameOfInstance,
								instanceCadType, instanceName, busInfo
										.toString());
						if (MCADAppletServletProtocol.DEBUG_BUILD) {
							clientDebugLog
									.logDebug("[VersionsCommandHdlr.execute]After  showing the JSP.......");
						}
						// Success here only means the JavaScript call returned; nothing confirms
						// that the dialog page actually loaded.
						commandResult = createResult(
								true,
								clientResourceBundle
										.getString("mcadIntegration.Applet.Message.VersionsDialogSuccessfullyShown"));
					} else {
						DSCClientException
								.createException(
										clientResourceBundle
												.getString("mcadIntegration.Applet.Message.WrongCommandSentByCSE")
												+ command.getCommandString(),
										null);
					}

				} else {
					DSCClientException
							.createException(
									clientResourceBundle
											.getString("mcadIntegration.Applet.Message.WrongCommandSentByCSE")
											+ command.getCommandString(), null);
				}
			} catch (DSCClientException ce) {
				clientDebugLog.printStackTrace(ce);
				commandResult = createResult(false, ce.getMessage());
			}

		}

		catch (Exception e) {
			clientDebugLog
					.logError("[VersionsCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"
							+ e.getMessage());
			clientDebugLog.printStackTrace(e);
		}
		return commandResult;
	}

	/**
	 * Shows the Versions dialog through JavaScript method "setURL" with the
	 * parameters required in the URL for the Versions Dialog JSP.
	 * 
	 * @param cadType
	 *            - CAD Type of the chosen object.
	 * @param busName
	 *            - Name of the chosen object
	 * @param mxDirName
	 *            - mxDirectoryName of the chosen object
	 * @param mxFilename
	 *            - mxFileName of the chosen object
	 * @param instanceCadType
	 *            - Cad Type of the instance corresponding to the object chosen
	 * @param instanceName
	 *            - name of the instance corresponding to the object chosen
	 * @param autoRecognizedTNR
	 *            - TNR of the object, as type|name|revision
	 * @throws DSCClientException
	 */
	private void showVersionsDialog(String cadType, String busName,
			String mxDirName, String mxFilename, String instanceCadType,
			String instanceName, String autoRecognizedTNR)
			throws DSCClientException {
		// Each value is hex-encoded so that characters such as & or = cannot break the query
		// string. Only the mx directory and file name get an explicit null check that maps null to
		// "".
		try {
			cadType = MCADUrlUtil.hexEncode(cadType);
			busName = MCADUrlUtil.hexEncode(busName);
			instanceCadType = MCADUrlUtil.hexEncode(instanceCadType);
			instanceName = MCADUrlUtil.hexEncode(instanceName);
			if (mxDirName != null) {
				mxDirName = MCADUrlUtil.hexEncode(mxDirName);
			} else {
				mxDirName = "";
			}
			if (mxFilename != null) {
				mxFilename = MCADUrlUtil.hexEncode(mxFilename);
			} else {
				mxFilename = "";
			}
			clientDebugLog.logDebug("[VersionsCommandHdlr.showVersionsDialog]"
					+ " cadType: " + cadType + " busName: " + busName
					+ " mxDirName: " + mxDirName + " mxFilename: " + mxFilename
					+ " instanceCadType: " + instanceCadType);
		} catch (UnsupportedEncodingException ex) {
			clientDebugLog.printStackTrace(ex);
			if (MCADAppletServletProtocol.DEBUG_BUILD)
				clientDebugLog
						.logDebug("[VersionsCommandHdlr.showVersionsDialog] Exception while hexEncode: "
								+ ex.getMessage());
		}

		// integrationName and autoRecognizedTNR are appended without encoding, so they must not
		// contain & or =.
		String url = versionsJSPName
				+ "?"
				+ "integrationName"
				+ "="
				+ command.getApplication()
				+ "&"
				+ "cadType"
				+ "="
				+ cadType
				+ "&"
				+ "busName"
				+ "="
				+ busName
				+ "&"
				+ "mxDirName"
				+ "="
				+ mxDirName
				+ "&"
				+ "mxFileName"
				+ "="
				+ mxFilename
				+ "&"
				+ "instanceName"
				+ "="
				+ instanceName
				+ "&"
				+ "instanceCadType"
				+ "="
				+ instanceCadType
				+ "&"
				+ "autoRecognizedTNR"
				+ "="
				+ autoRecognizedTNR;
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[VersionsCommandHdlr.showVersionsDialog] URL of the JSP page to set:"
							+ url);
		}
		String[] obj = new String[1];
		obj[0] = url;
		uiManager.callJavaScriptMethod("setURL", obj);
	}

	/**
	 * Method used to create the result for this command
	 * 
	 * @param success
	 *            True if this operation was succesful, false otherwise
	 * @param message
	 *            Message to be shown
	 * @return DSCCommandResult - result object
	 */
	private DSCCommandResult createResult(boolean success, String message) {
		// Status 1 marks success and 2 marks failure; it travels alongside the XML in the
		// DSCCommandResult.
		int status = 1;
		// create a response node to be sent as the content
		IEFXmlNodeImpl responseNode = new IEFXmlNodeImpl(1);
		responseNode.setName("response");
		// get the attributes in the incoming command and reuse it for response
		Hashtable attrs = ((IEFXmlNodeImpl) command.getCommandContent())
				.getAttributes();
		if (success) {
			attrs.put("result", "success");
		} else {
			attrs.put("result", "failure");
		}

		responseNode.setAttributes(attrs);

		// sub elements of response node
		if (!success) {
			// in case of failures, response will have only info node
			IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
			infoNode.setName("info");

			IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
			reasonNode.setName("reason");
			reasonNode.setContent(message);

			infoNode.addNode(reasonNode);
			// A failure response carries the message as response/info/reason; a success response
			// has no child nodes.
			status = 2;

			responseNode.addNode(infoNode);
		}

		String xmlContent = responseNode.getXmlString();
		if (MCADAppletServletProtocol.DEBUG_BUILD) {
			clientDebugLog
					.logDebug("[VersionsCommandHdlr.createResultActual]Response created for VersionsCommandHdlr:"
							+ xmlContent);
		}

		return new DSCCommandResult(status, xmlContent, false);
	}
}
