// Stand-in for the vendor platform's product-structure configurator: which integrations work on the unified product structure, and with which global configuration objects.
package com.dassault_systemes.enox.common.services.itf.def;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Answers from the settings of the store's page ENOXConfigurator (properties text):
 * UPSIntegrations and LRDDisabledIntegrations (comma lists of integration names), and for each
 * such integration NAME.gcotype, NAME.gconame, NAME.gcorevision and NAME.CADOrigins (a comma list).
 */
public class IENOXConfigurator {
	private final Properties _settings;

	IENOXConfigurator(Properties settings) { _settings = settings; }

	public List<String> getAllUPSSupportedIntegrations() { return list("UPSIntegrations"); }

	public boolean isUPSSpecificIntegration(String integrationName) { return getAllUPSSupportedIntegrations().contains(integrationName); }

	public List<String> getLRDDisableIntegrationsList() { return list("LRDDisabledIntegrations"); }

	/** The integration's global configuration object under "gcotype", "gconame" and "gcorevision"; empty when it has none. */
	public Map getGCOTNRForIntegration(String integrationName) {
		Map tnr = new HashMap();
		for (String key : new String[] { "gcotype", "gconame", "gcorevision" }) {
			String value = _settings.getProperty(integrationName + "." + key);
			if (value != null) tnr.put(key, value);
		}
		return tnr;
	}

	/** The integration whose CAD origins hold the given one; null when none does. */
	public String getIntegrationNameFromCadOrigin(String cadOrigin) {
		for (String integration : getAllUPSSupportedIntegrations()) if (list(integration + ".CADOrigins").contains(cadOrigin)) return integration;
		return null;
	}

	private List<String> list(String key) {
		List<String> values = new ArrayList<>();
		for (String value : _settings.getProperty(key, "").split(",")) if (value.trim().length() > 0) values.add(value.trim());
		return values;
	}
}
