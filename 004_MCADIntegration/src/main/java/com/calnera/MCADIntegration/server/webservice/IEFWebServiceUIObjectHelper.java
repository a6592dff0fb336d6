/*
 * Overrides the checkout directory check so that every call reports "true", without reading the
 * type or name.
 */
package com.calnera.MCADIntegration.server.webservice;

import com.calnera.MCADIntegration.client.DSCClientUIObjectHelper;

public class IEFWebServiceUIObjectHelper extends DSCClientUIObjectHelper {

    public IEFWebServiceUIObjectHelper(IEFWebServiceContext context) {
        super(context);
    }

    @Override
    public String isCheckoutDirectoryValid(String type, String name) {
        String isValid = null;
        isValid = "true";
        return isValid;
    };
}
