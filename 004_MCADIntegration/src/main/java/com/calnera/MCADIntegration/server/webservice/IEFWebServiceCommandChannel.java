/*
 * Sends command uploads through an in-process IEFWebServiceManager instead of a network transfer.
 * uploadObjectToServer builds a fresh manager on the stored web service context for each call and
 * returns the IEFServerResponse produced by its handleRequest.
 */
package com.calnera.MCADIntegration.server.webservice;

import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.servercommunication.DSCCommandChannel;
import com.calnera.MCADIntegration.utils.IEFServerResponse;

import java.util.Hashtable;

public class IEFWebServiceCommandChannel extends DSCCommandChannel {
    IEFWebServiceContext webServiceContext = null;
    public IEFWebServiceCommandChannel(IEFWebServiceContext context) {
        super(context);
        webServiceContext = context;
    }

    @Override
    public IEFServerResponse uploadObjectToServer(
                            String commandName,
                            Object commandObject,
                            Hashtable dataTransferInfo,
                            boolean cleanupRequired)

                                    throws DSCClientException
    {
        IEFServerResponse response = null;
        // Because a new manager is built per call, nothing carries over between uploads except
        // what the shared context holds.
        IEFWebServiceManager wsManager =
                    new IEFWebServiceManager(webServiceContext);

        try {
          response =
                      wsManager.handleRequest(commandObject,dataTransferInfo);
        } catch(Exception ex) {
            DSCClientException.createException(ex.getMessage(),ex);
        }
        return response;
    }
}
