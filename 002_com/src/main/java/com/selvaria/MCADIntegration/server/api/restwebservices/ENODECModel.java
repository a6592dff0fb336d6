/*
 * Registers the JAX-RS application under /resources/enodec, with ENODECModelServices as the only
 * service class that getServices returns.
 */
package com.selvaria.MCADIntegration.server.api.restwebservices;

import com.dassault_systemes.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

@ApplicationPath("/resources/enodec")
public class ENODECModel extends ModelerBase {

	public Class<?>[] getServices() {
		final Class<?>[] clazzes = new Class<?>[] {
				com.selvaria.MCADIntegration.server.api.restwebservices.ENODECModelServices.class };
		return clazzes;

	}
}
