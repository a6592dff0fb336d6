// Stand-in for the vendor platform's service registry client: reads the registry's list of service addresses from its URL.
package com.dassault_systemes.registry.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/** The registry at the URL is properties text, one line per service of a platform (tenant): PLATFORM.SERVICE=URL. */
public class RegistryClient {
	private static final RegistryClient INSTANCE = new RegistryClient();

	private String _url;

	public static RegistryClient getInstance() { return INSTANCE; }

	public void setUrl(String url) { _url = url; }

	/** The services the registry lists (without logging in to it); none when no registry URL is set. */
	public PlatformServices getServicesByPlatformNoAuth(String platform, String service) throws IOException {
		Properties services = new Properties();
		if (_url != null && _url.length() > 0) try (InputStream in = new URL(_url).openStream()) {
			services.load(in);
		}
		return new PlatformServices(services);
	}
}
