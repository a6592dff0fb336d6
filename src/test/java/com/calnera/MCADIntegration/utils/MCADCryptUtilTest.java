/*
 * Checks that encryptString and decryptString round-trip a non-ASCII password under a generated
 * key. Decrypting with another key, or decrypting text that was never encrypted, must throw.
 */
package com.calnera.MCADIntegration.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MCADCryptUtilTest {

	@Test
	void decryptReturnsWhatEncryptHid() throws Exception {
		// A fresh key is generated on each run, so the round trip does not depend on any fixed
		// key.
		String key = MCADCryptUtil.generateEncryptionKey();
		String encrypted = MCADCryptUtil.encryptString(key, "pässword 1");

		assertNotEquals("pässword 1", encrypted);
		assertEquals("pässword 1", MCADCryptUtil.decryptString(key, encrypted));
	}

	@Test
	void decryptFailsForAnotherKeyOrPlainText() throws Exception {
		String encrypted = MCADCryptUtil.encryptString("key1", "secret");

		assertThrows(Exception.class, () -> MCADCryptUtil.decryptString("key2", encrypted));
		// the proxy settings fall back to the stored text when it was never encrypted
		assertThrows(Exception.class, () -> MCADCryptUtil.decryptString("key1", "plainpassword"));
	}
}
