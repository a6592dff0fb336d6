/*
 * Converts strings to and from URL-encoded form, and to and from a hex form in which each UTF-8
 * byte becomes two hex digits; encode and decode return null for null input, and also when the
 * call throws.
 */
package com.calnera.MCADIntegration.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class MCADUrlUtil {
	public static String encode(String inStr) {
		String encodedStr = null ;
		if (inStr ==null)
			return encodedStr;

		try {
			encodedStr = URLEncoder.encode(inStr);
		}catch(Exception ex) {
		}
		return encodedStr;
	}

	public static String decode(String inStr) {
		String decodedStr = null;
		if (inStr == null) 
			return decodedStr;

		try {
			decodedStr = URLDecoder.decode(inStr);
		}catch(Exception ex) {
		}
		return decodedStr;
	}
	
	public static void main(String [] args) {
		String testStr = "BEZEL%032%045%032LEFT%046jpeg";
		decode(testStr);
		
	}

	public static String hexEncode(String inStr) throws UnsupportedEncodingException {
		byte[] bStr = inStr.getBytes("UTF8");
		StringBuffer finalStr = new StringBuffer();
		for (int i =0; i < bStr.length;i++) {
			// Masking with 0xFF turns a negative byte into the range 0 to 255, so byte -61 becomes
			// 195 and is written as c3.
			int value = 0xFF & bStr[i];
			// each byte is written as two hex digits so hexDecode can read it back
			if (value < 0x10)
				finalStr.append('0');
			finalStr = finalStr.append(Integer.toHexString(value));
		}
		return new String(finalStr);
	}

	/**
	 * Decodes a string of two-digit hex byte values as UTF-8.
	 * @param inStr
	 * @return
	 */
	public static String hexDecode(String inStr) throws UnsupportedEncodingException {
		String sBuff = "";
		byte [] bStr = new byte[inStr.length()/2];
		// i moves two characters per pass (the loop step plus the i++ inside) while j moves one
		// byte, so "4142" fills bytes 0x41 and 0x42.
		for (int i = 0, j = 0; i < inStr.length();i++,j++) {
			sBuff = inStr.substring(i,i+2);
			bStr[j] = Integer.decode("0x" + sBuff).byteValue();
			i++;
		}
		return new String(bStr,"UTF8");
	}
}
