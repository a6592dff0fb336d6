/*
 * Creates the client tag-database cache by loading a fixed class name at runtime and calling its
 * constructor that takes the client ID as a String.
 */
package com.calnera.MCADIntegration.client.cache.itf;

public class ENOIEFClientCacheFactory {

	private static final String sENOIECTagDBHandler = "com.calnera.MCADIntegration.client.cache.ENOIECTagDBHandler";

	public static ENOIEFClientCacheItf getENOIECTagDBHandler(String clientID) throws Exception {
		ENOIEFClientCacheItf cache = null;
		try {
			Class<?>[] argTypes = { String.class };
			// The class is resolved by name, so a missing class shows up here as
			// ClassNotFoundException, which is printed and rethrown.
			Class<?> dbHandler = Class.forName(sENOIECTagDBHandler);
			java.lang.reflect.Constructor<?> dbHandlerConstructor = dbHandler.getConstructor(argTypes);
			cache = (ENOIEFClientCacheItf) dbHandlerConstructor.newInstance(clientID);
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
			throw e;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		return cache;
	}
}
