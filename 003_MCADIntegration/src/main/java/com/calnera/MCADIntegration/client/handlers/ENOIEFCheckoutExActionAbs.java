/*
 * Abstract base for checkout actions that only passes the integration name and client context up
 * to ENOIEFCheckoutExOperationsAbs.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;

public abstract class ENOIEFCheckoutExActionAbs extends ENOIEFCheckoutExOperationsAbs {
	
	public ENOIEFCheckoutExActionAbs(String integrationName, DSCClientContext clientContext) {
		super(integrationName, clientContext);
	}

}
