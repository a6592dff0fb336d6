package com.dassault_systems.MCADIntegration;

/**
 * The user's UPS local configuration as the session data keeps it. Implemented by
 * utils.ENOIEFLocalConfigObject, which ENOIEFGlobalConfigObjectFactory hands out.
 */
public interface ENOIEFLocalConfigObjectItf {
}
