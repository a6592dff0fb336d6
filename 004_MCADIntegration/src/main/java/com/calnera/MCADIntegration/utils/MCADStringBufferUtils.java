package com.calnera.MCADIntegration.utils;

public class MCADStringBufferUtils
{
	/**
	 * Index of the first occurrence of str in the buffer, or -1.
	 */
	public static int indexOf(StringBuffer buffer, String str)
	{
		// An empty str gives 0; a null str throws NullPointerException.
		return buffer.indexOf(str);
	}
}
