// Stand-in for the vendor platform's service registry client: the service addresses the registry gave.
package com.dassault_systemes.registry.client;

import java.util.Properties;

public class PlatformServices {
	private final Properties _services;

	PlatformServices(Properties services) { _services = services; }

	/** The address of the platform's service; "" when the registry lists none. */
	public String getServiceUrl(String platform, String service) { return _services.getProperty(platform + "." + service, ""); }
}
