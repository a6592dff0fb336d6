package com.calnera.MCADIntegration.utils;

public class MCADBooleanUtils
{
	/**
	 * True only for "true" in any case ("TRUE" as the database prints it); null and any other
	 * text give false.
	 */
	public static boolean parseBoolean(String value)
	{
		// The literal comes first, so null gives false without a separate check.
		return "true".equalsIgnoreCase(value);
	}
}
