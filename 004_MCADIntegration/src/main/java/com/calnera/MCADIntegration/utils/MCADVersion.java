/*
 * Holds version and build constants as compile-time strings, so code that uses them gets the
 * values copied in when it is compiled.
 */
package com.calnera.MCADIntegration.utils;

/**
 * Version and build information of the product.
 */

public class MCADVersion
{
   public static final String sVersionNumber = "R419";
   public static final String sDisplayVersionNumber = "3DEXPERIENCE R2017x.HF9";
   public static final String sBuildDescription = "";

    public static final String sBuildDate = "01 March 2018 06:00 PM";
}
