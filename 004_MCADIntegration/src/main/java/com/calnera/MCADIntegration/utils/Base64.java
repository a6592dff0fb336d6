package com.calnera.MCADIntegration.utils;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text for hash codes, serialized objects, file contents and credentials. Encoded text has
 * no line breaks; decoding skips line breaks and other characters outside the alphabet.
 */
public class Base64
{
	public static String encodeBytes(byte[] source)
	{
		// The basic encoder writes padded text on one line, with no line breaks.
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	/**
	 * Encodes the UTF-8 bytes of the string.
	 */
	public static String encodeString(String source)
	{
		return encodeBytes(source.getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] decode(String source)
	{
		// Characters outside the alphabet are skipped without error. Bad padding throws
		// IllegalArgumentException.
		return java.util.Base64.getMimeDecoder().decode(source);
	}
}
