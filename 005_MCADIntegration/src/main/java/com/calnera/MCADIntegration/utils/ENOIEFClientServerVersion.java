package com.calnera.MCADIntegration.utils;

/**
 * The <code>ENOIEFClientServerVersion</code> class contains General MCADIntegration
 * Server version information as well as the compatible minimum client version
 *
 */
public class ENOIEFClientServerVersion {

    /**
     * Minimum client version that is compatible with the server.
     */
    public static final String compatibleClientVersion = "3DEXPERIENCE R2024x.FD03";

    /**
     * Actual version of the server
     */
    public static final String currentVersion = "3DEXPERIENCE R2024x.FD04";

}
