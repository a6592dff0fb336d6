/*
 * Performs a silent refresh in a single execute call. With progress bars turned off, it asks
 * RefreshHelper.doSilentRefresh to refresh the objects listed in the request. It then turns the
 * helper's '#'-separated answer into a success or failure response built by the inherited
 * createResult. It shows no selection page and does not wait for UI events, so
 * refreshOperationStatus and the parent's event-handler steps are not used.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.helpers.RefreshHelper;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

public class RefreshExCommandHdlr extends RefreshCommandHdlr {

  public RefreshExCommandHdlr(String integrationName,
                              DSCClientContext clientContext) {
    super(integrationName, clientContext);
    // silent refresh: no progress bar is shown
    appletServletCommunicator.setProgressBarDisabled(true);
    fileTransferHandler.setProgressBarDisabled(true);
  }

  public DSCCommandResult execute(DSCCommand command) {

    if (MCADAppletServletProtocol.DEBUG_BUILD) {
      clientDebugLog.logDebug("[RefreshExCommandHdlr.execute] checkforupdateEx Command received  ");
    }

    try {
      performanceLog.log("SILENT_REFRESH_START");
      this.command = command;
      
      final String LOCKED_ITEMS_FOUND = "false";
      
      status = CommandHdlr.PROGRESS;
      // set the command handler in the command handler
      // controller
      commandController.setCommandHdlr(integrationName, this);
      
      IEFXmlNode cadObjectListNode = null;
      refreshHelper = new RefreshHelper(integrationName,
                              appletServletCommunicator, fileTransferHandler,
                              clientContext);
      cadObjectListNode = command.getCommandContent();
      // A missing or empty 'isRefreshLockedItems' attribute is passed as 'false'; null request
      // content fails here and is answered by the Throwable catch.
      String isRefreshLockedItems = cadObjectListNode.getAttribute("isRefreshLockedItems");
      if (isRefreshLockedItems == null || isRefreshLockedItems.length() == 0) {
        isRefreshLockedItems = "false";
      }
      resultStatus = 3;
      String message = refreshHelper.doSilentRefresh(cadObjectListNode, isRefreshLockedItems, false);

      if (MCADAppletServletProtocol.DEBUG_BUILD) {
        clientDebugLog.logDebug("[RefreshExCommandHdlr.execute] Refresh page created successfully");
      }
      String resultMessage;
      boolean isResultSuccess = true;
      // Only the first '#'-separated token decides the outcome. For 'true#...' the result is
      // success with status 1; for any other first token, such as in 'false#x', the status is 2
      // and that token ('false') is the reason.
      String[] messageTokens = MCADStringUtils.split(message, "#");
      String result = messageTokens[0];
      if ("true".equals(result)) {
        resultMessage = clientResourceBundle.getString("mcadIntegration.Applet.Message.RefreshSuccessful");
        resultStatus = 1;
      } else {
        isResultSuccess = false;
        resultStatus = 2;
        resultMessage = result;
      }
      if (MCADAppletServletProtocol.DEBUG_BUILD) {
          clientDebugLog.logDebug("[RefreshExCommandHdlr.execute] creating result " + isResultSuccess);
      }
      commandResult = createResult(isResultSuccess, null, resultMessage);
      status = CommandHdlr.COMPLETE;
      // The end marker is logged only on success; both catch blocks skip it.
      performanceLog.log("SILENT_REFRESH_END");
      return commandResult;
    } catch (DSCClientException dece) {
      status = CommandHdlr.COMPLETE;
      clientDebugLog.printStackTrace(dece);
      resultStatus = 2;
      commandResult = createResult(false, null, dece.getMessage());
      return commandResult;
    } catch (Throwable throwable) {
      status = CommandHdlr.COMPLETE;
      String errorMessage = "[RefreshExCommandHdlr.execute]CRITICAL ERROR: Error while executing the command. Error :" + throwable.getMessage();
      clientDebugLog.logError(errorMessage);
      clientDebugLog.printStackTrace(throwable);
      resultStatus = 2;
      // Unlike the DSCClientException path, the reason here is the full logged error text, not
      // only the exception message.
      commandResult = createResult(false, null, errorMessage);
    }

    return commandResult;
  }
  
}
