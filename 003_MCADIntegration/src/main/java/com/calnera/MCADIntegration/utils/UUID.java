/*
 * Produces random UUIDs as standard 36-character text, as 32 upper-case hex digits without dashes,
 * or as 16 raw bytes parsed from the text form.
 */
package com.calnera.MCADIntegration.utils;

public final class UUID
{
	public static String getNewUUIDString()
	{
		return java.util.UUID.randomUUID().toString();
	}
	
	public static String getNewUUIDHEXString()
	{
		return MCADStringUtils.replaceAll(getNewUUIDString(),"-","").toUpperCase();
	}
	
	public static byte[] getNewUUIDBytes()
	{
		return getBytes(getNewUUIDString());
	}
	
	private static byte[] getBytes(String uuid)
	{
		// uuid string length is 36, while hex string is 32, hence positions - 8, 13, 18, 23 are skipped
		byte[] bytes = new byte[16];
		// For example, after the fourth byte start reaches 8, so the dash there is stepped over
		// and the fifth byte is read from characters 9 and 10.
		int start = 0;
		for(int i = 0; i < 16; i++)
		{
			bytes[i] = (byte) Integer.parseInt(uuid.substring(start, start+2), 16);
			start+=2;
			if(start == 8 || start == 13 || start == 18 || start == 23)
				start++;
		}
		return bytes;
	}
}
