/*
 * Two public constant release labels: the current one and the compatible client one.
 */
package com.calnera.MCADIntegration.utils;

public class ENOIEFClientServerVersion {

    public static final String currentVersion = "3DEXPERIENCE R2024x.FD03";

    public static final String compatibleClientVersion = "3DEXPERIENCE R2024x.FD02";
}
