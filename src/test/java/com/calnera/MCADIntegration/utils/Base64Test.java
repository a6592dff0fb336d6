/*
 * Round-trips 300 bytes through Base64, checking that encodeBytes adds no line breaks and that
 * decode skips an inserted CRLF.
 */
package com.calnera.MCADIntegration.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class Base64Test {

	@Test
	void decodeReturnsTheEncodedBytesAlsoAcrossLineBreaks() {
		byte[] bytes = new byte[300];
		// The cast wraps after 127, so the 300 bytes cover all 256 values, some of them twice.
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) i;
		String encoded = Base64.encodeBytes(bytes);

		assertEquals(-1, encoded.indexOf('\n'));
		assertArrayEquals(bytes, Base64.decode(encoded));
		assertArrayEquals(bytes, Base64.decode(encoded.substring(0, 76) + "\r\n" + encoded.substring(76)));
		assertEquals("dXNlcjpwdw==", Base64.encodeString("user:pw"));
	}
}
