package com.calnera.MCADIntegration.utils;

/**
 * Store Version and other build related data in a class.
 */

public class MCADVersion {

    /**
     * These are compile-time constants, so classes compiled against them keep the old values until
     * recompiled.
     */
    public static final String sVersionNumber =  "V6R2008-1.0";
    public static final String sBuildDescription = "";
    public static final String sBuildDate = "05 June 2008 03:30 PM";

}
