package com.calnera.MCADIntegration.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of short texts (passwords, program names, session keys) under a key
 * string. The AES key is the SHA-256 digest of the key string; each text is encrypted with
 * AES/GCM and a new random IV, and the result is the Base64 form of IV followed by ciphertext.
 * Decrypting with another key, or text that was never encrypted, throws.
 */
public class MCADCryptUtil
{
	private static final String CIPHER = "AES/GCM/NoPadding";
	/**
	 * Output is 12 IV bytes, then the text bytes, then a 16-byte tag. For example, "abc" gives 12
	 * + 3 + 16 = 31 bytes, which is 44 Base64 characters.
	 */
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;

	private static final SecureRandom random = new SecureRandom();

	/**
	 * A new random AES key, as Base64 text.
	 */
	public static String generateEncryptionKey() throws GeneralSecurityException
	{
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		// Whatever key string is later used, getKey hashes it, so the AES key is always 256 bits.
		keyGenerator.init(128, random);
		return Base64.encodeBytes(keyGenerator.generateKey().getEncoded());
	}

	public static String encryptString(String key, String text) throws GeneralSecurityException
	{
		byte[] iv = new byte[IV_LENGTH];
		// A GCM IV must never repeat under one key, so each call draws a fresh random one.
		random.nextBytes(iv);

		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key), new GCMParameterSpec(TAG_BITS, iv));
		byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));

		byte[] result = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return Base64.encodeBytes(result);
	}

	public static String decryptString(String key, String encryptedText) throws GeneralSecurityException
	{
		byte[] data = Base64.decode(encryptedText);
		// Even empty text encrypts to 28 bytes. Lengths from 13 to 27 pass this check but fail in
		// doFinal.
		if (data.length <= IV_LENGTH)
			throw new GeneralSecurityException("Not an encrypted text");

		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, getKey(key), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
		// doFinal checks the tag first and throws AEADBadTagException for a wrong key or altered
		// data.
		byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		return new String(decrypted, StandardCharsets.UTF_8);
	}

	private static SecretKeySpec getKey(String key) throws GeneralSecurityException
	{
		// SHA-256 gives 32 bytes, which makes an AES-256 key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, "AES");
	}
}
