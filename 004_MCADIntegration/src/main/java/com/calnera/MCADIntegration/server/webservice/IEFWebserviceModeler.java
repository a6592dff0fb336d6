/*
 * Registers IEFWebservice as the only JAX-RS resource class served under the /resources/ief
 * application path.
 */
package com.calnera.MCADIntegration.server.webservice;

import com.dassault_systemes.platform.restServices.ModelerBase;

import jakarta.ws.rs.ApplicationPath;

@ApplicationPath("/resources/ief")
public class IEFWebserviceModeler extends ModelerBase {
	@Override
    public Class<?>[] getServices() {
        return new Class<?>[] {
        		IEFWebservice.class
        };
    }

}
