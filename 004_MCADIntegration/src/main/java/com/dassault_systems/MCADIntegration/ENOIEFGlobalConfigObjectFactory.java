package com.dassault_systems.MCADIntegration;

import com.calnera.MCADIntegration.server.ups.ENOIEFConfigObjectLoader;
import com.dassault_systemes.enox.common.services.itf.def.ENOXConfiguratorFactory;

import java.util.HashMap;

import matrix.db.Context;

/**
 * Loads the UPS configuration objects for the context's user through ENOIEFConfigObjectLoader,
 * with the platform's configurator. Each call builds a new loader, which creates or refreshes the
 * user's UPS local config object (revision "TEAM") first; the session data caches the results.
 */
public class ENOIEFGlobalConfigObjectFactory {

	/**
	 * The integration's global config object; the loader builds it as an ENOIEFGlobalConfigObject.
	 */
	public static ENOIEFGlobalConfigObjectItf getGCOObject(Context context, String integName) throws Exception {
		return (ENOIEFGlobalConfigObjectItf) getLoader(context).getGlobalConfigObject(integName, context);
	}

	/**
	 * The raw attribute values (name to value) of the integration's global config object.
	 */
	public static HashMap<String, String> getXGCOObject(Context context, String integName) throws Exception {
		// Only the raw name to value map; no config object is built.
		return getLoader(context).getXGlobalConfigObject(integName, context);
	}

	/**
	 * The user's UPS local config object; null when the loader could not create or read it.
	 */
	public static ENOIEFLocalConfigObjectItf getLCOObject(Context context) throws Exception {
		// The cast passes null through, so callers check for null.
		return (ENOIEFLocalConfigObjectItf) getLoader(context).getLocalConfigObject();
	}

	private static ENOIEFConfigObjectLoader getLoader(Context context) throws Exception {
		// A new loader on each call: nothing is kept here, so every getter repeats the loader's
		// work.
		return new ENOIEFConfigObjectLoader(context, ENOXConfiguratorFactory.getConfigurator(context));
	}
}
