package com.dassault_systems.MCADIntegration;

/**
 * A UPS integration's global configuration as the session data caches it per integration name.
 * Implemented by utils.ENOIEFGlobalConfigObject, which ENOIEFGlobalConfigObjectFactory hands out.
 */
public interface ENOIEFGlobalConfigObjectItf {
}
