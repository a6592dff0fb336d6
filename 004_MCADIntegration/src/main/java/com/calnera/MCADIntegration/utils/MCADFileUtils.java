package com.calnera.MCADIntegration.utils;

import java.io.File;

public class MCADFileUtils
{
	/**
	 * Makes the file writable or read-only, for the owner only or for everybody. Returns false
	 * when the permission could not be changed.
	 */
	public static boolean setWritable(File file, boolean writable, boolean ownerOnly)
	{
		// If the file system cannot tell owner from others, ownerOnly is ignored and the change
		// applies to everybody.
		return file.setWritable(writable, ownerOnly);
	}
}
