package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Hashtable;

/**
 * This class provides functionality for 'recentlyaccessedparts' command
 * 
 */

public class RecentlyAccessedPartsCommandHdlr extends CommandHdlr {

  private DSCCommand command = null;
  /**
   * Relative page name; the application name is appended as a query parameter when the dialog is
   * shown.
   */
  private final String recentlyAccessedPartsJSPName = "MCADRecentlyAccessedPartsFS.jsp";

  /**
   * Initialize
   * 
   * @param integrationName
   *          name of the CAD system
   * @param clientContext
   *          the client context
   */

  public RecentlyAccessedPartsCommandHdlr(java.lang.String integrationName, DSCClientContext clientContext) {
    super(integrationName, clientContext);
  }

  /**
   * Executes recentlyaccessedparts
   * 
   * @param command
   *          DSCCommand
   * 
   * @return DSCCommandResult
   */
  public DSCCommandResult execute(DSCCommand command) {

    if (MCADAppletServletProtocol.DEBUG_BUILD) {
      clientDebugLog.logDebug("[RecentlyAccessedPartsCommandHdlr.execute]........");
    }

    try {
      this.command = command;

      // To show the JSP in the dialog.
      showRecentlyAccessedPartsDialog();

      if (MCADAppletServletProtocol.DEBUG_BUILD) {
        clientDebugLog.logDebug("[RecentlyAccessedPartsCommandHdlr.execute]After  showing the JSP.......");
      }

      // Success means the page URL was handed to the UI; nothing is known here about whether the
      // user picks anything.
      commandResult = createResult(true, clientResourceBundle
          .getString("mcadIntegration.Applet.Message.RecentlyAccessedPartsDialogSuccessfullyShown"));

    } catch (Exception ex) {

      String errorMessage = "[RecentlyAccessedPartsCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :"
          + ex.getMessage();
      clientDebugLog.logError(errorMessage);
      clientDebugLog.printStackTrace(ex);
      commandResult = createResult(false, ex.getMessage());
    }
    return commandResult;

  }

  /**
   * Private method to compose the XML response for recentlyaccessedparts.
   * 
   * @param isSuccess
   *          boolean
   * @param message
   *          the failure reason
   * @return DSCCommandResult which contains the XML response.
   */

  private DSCCommandResult createResult(boolean isSuccess, String message) {
    int status = 1;
    // create the response node
    IEFXmlNodeImpl outputRoot = new IEFXmlNodeImpl(1);
    outputRoot.setName("response");

    // The request's attribute table is reused, so "result" overwrites any value of the same name
    // sent by the caller.
    Hashtable attrs = ((IEFXmlNodeImpl) command.getCommandContent()).getAttributes();

    // set the result attribute
    if (isSuccess) {
      attrs.put("result", "success");
    } else {
      attrs.put("result", "failure");
    }

    outputRoot.setAttributes(attrs);

    // if failure, add the reason node
    if (!isSuccess) {
      IEFXmlNodeImpl infoNode = new IEFXmlNodeImpl(1);
      infoNode.setName("info");
      IEFXmlNodeImpl reasonNode = new IEFXmlNodeImpl(1);
      reasonNode.setName("reason");
      reasonNode.setContent(message);
      // add the reason node to info node
      infoNode.addNode(reasonNode);
      // Failure is reported with status 2, while success keeps status 1.
      status = 2;
      // add the info node to output root
      outputRoot.addNode(infoNode);
    }

    String response = outputRoot.getXmlString();

    if (MCADAppletServletProtocol.DEBUG_BUILD) {
      clientDebugLog.logDebug("[RecentlyAccessedPartsCommandHdlr.createResultActual]Response created for RecentlyAccessedPartsCommandHdlr:"
          + response);
    }

    // Unlike the other handlers here, this result is built with a third argument of true.
    return new DSCCommandResult(status, response, true);
  }

  /**
   * The method to show the Recently Accessed Parts JSP
   * 
   */
  private void showRecentlyAccessedPartsDialog() {
    // The application name is added without encoding, so it must already be URL-safe.
    String newUrl = recentlyAccessedPartsJSPName + "?integrationName=" + command.getApplication();

    if (MCADAppletServletProtocol.DEBUG_BUILD) {
      clientDebugLog.logDebug("[RecentlyAccessedPartsCommandHdlr.showRecentlyAccessedPartsDialog] URL of the JSP page to set:"
          + newUrl);
    }

    String arguments[] = new String[1];
    arguments[0] = newUrl;

    // The dialog is opened through the page's "setURL" JavaScript function, with the URL as its
    // only argument.
    uiManager.callJavaScriptMethod("setURL", arguments);
  }
}
