/*
 * Holds fixed release identifiers as public string constants; nothing in the class computes or
 * changes them.
 */
package com.calnera.MCADIntegration.utils;

/**
 * Holds information about the release
 *
 */
public class MCADVersion
{
  /**
   * These compile-time constants are inlined into classes that read them, so those classes must be
   * recompiled after any change.
   */
  public static final String sVersionNumber       = "R426";
  public static final String sDisplayVersionNumber = "3DEXPERIENCE R2024x.HF05";
  public static final String sBuildDescription    = "";
  public static final String serializationUUID    = "2a8cac6a-484c-4dbd-8ebc-fc1a41ea6626";
  /**
   * Build date
   */
  public static final String sBuildDate = "09 AUG 2024 03:00 PM";
}
