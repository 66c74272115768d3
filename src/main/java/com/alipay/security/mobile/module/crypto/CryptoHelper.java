/*
 * Encrypts and decrypts strings with a password-derived AES key, exchanging data as uppercase hex.
 * encrypt derives a key from the password and a 16-byte salt obtained through createKeySpec,
 * encrypts with the IV from buildIv, and returns hex of the salt followed by the ciphertext.
 * decrypt reads the salt back from the first 16 bytes and repeats the same derivation. Both use 10
 * iterations (1024 / 100 in integer arithmetic) and a 128-bit key, and both return null instead of
 * throwing on any failure.
 */
package com.alipay.security.mobile.module.crypto;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import com.alipay.security.mobile.module.common.StringUtils2;

public final class CryptoHelper {

	/**
	 * Collects the characters at indices 0, 4, 8 and so on of the embedded string, stopping before
	 * its last character.
	 */
	public static String extractKey() {
		String encrypted = new String();
		String obfuscatedStr = "";
		for (int i = 0; i < obfuscatedStr.length() - 1; i += 4) {
			encrypted += obfuscatedStr.charAt(i);
		}
		return encrypted;
	}

	public static String encrypt(String secret, String content) {
		try {
			PBEKeySpec pbeSpec = createKeySpec(secret);
			byte[] cleartext = content.getBytes();
			byte[] initVector = buildIv();
			SecretKeyFactory factory = SecretKeyFactory
					.getInstance("");
			byte encodedKey[] = factory.generateSecret(pbeSpec).getEncoded();
			SecretKeySpec keySpec = new SecretKeySpec(encodedKey, "AES");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(
					initVector));
			byte[] salt = pbeSpec.getSalt();
			// The buffer is sized for the salt plus the cipher's reported output size, so the salt
			// sits in front and doFinal writes the ciphertext after it.
			ByteBuffer saltAndEncryptedData = ByteBuffer.allocate(salt.length
					+ cipher.getOutputSize(cleartext.length));
			saltAndEncryptedData.put(salt);
			cipher.doFinal(ByteBuffer.wrap(cleartext), saltAndEncryptedData);
			return toHex(saltAndEncryptedData.array());
		} catch (Exception e) {
		}
		return null;
	}

	public static String decrypt(String password, String message) {
		try {
			PBEKeySpec pbeSpec = createKeySpec(password);
			// Each pair of hex digits becomes one byte, e.g. "0A" gives 10; an odd trailing digit
			// is dropped by the integer division.
			int len = message.length() / 2;
			byte[] cipherText = new byte[len];
			for (int i = 0; i < len; i++) {
				cipherText[i] = Integer.valueOf(
						message.substring(i * 2, i * 2 + 2), 16).byteValue();
			}

			byte[] initVector = buildIv();
			byte[] cleartext = null;
			int saltLen = 16;
			// Input of 16 bytes or fewer carries no ciphertext, so cleartext stays null and the
			// thrown exception ends in a null return.
			if (len > saltLen) {
				// The salt comes from the message itself, so only the password of the spec from
				// createKeySpec is used here, though that call still runs and can fail the whole
				// decrypt.
				PBEKeySpec pbeKeySpec = new PBEKeySpec(pbeSpec.getPassword(),
						Arrays.copyOf(cipherText, saltLen), 1024 / 100, 16 * 8);
				SecretKeyFactory factory = SecretKeyFactory
						.getInstance("");
				byte encodedKey[] = factory.generateSecret(pbeKeySpec)
						.getEncoded();
				SecretKeySpec keySpec = new SecretKeySpec(encodedKey, "AES");
				Cipher cipher = Cipher
						.getInstance("");
				cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(
						initVector));
				cleartext = cipher.doFinal(cipherText, saltLen, len - saltLen);
			}
			if (cleartext != null) {
				String clearTextStr = new String(cleartext);
				// Decrypted text that fails StringUtils2.isValidText also yields null.
				if (StringUtils2.isValidText(clearTextStr)) {
					return clearTextStr;
				}
			} else {
				throw new Exception();
			}
		} catch (Exception e) {

		}
		return null;
	}

	private static String toHex(byte[] buf) {
		if (buf == null) {
			return "";
		}
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			// The high nibble is masked after the shift so negative bytes index correctly, e.g.
			// (byte) 0xFF gives "FF".
			result.append("0123456789ABCDEF".charAt((buf[i] >> 4) & 0x0f))
					.append("0123456789ABCDEF".charAt(buf[i] & 0x0f));
		}
		return result.toString();
	}

	private static byte[] buildIv() {
		try {
			String obfuscatedStr = "";
			StringBuilder encrypted = new StringBuilder();
			// Takes every second character of the first 48, giving 24 characters for ByteDecoder;
			// if this throws, null is returned, the callers' IvParameterSpec constructor then
			// fails and their catch returns null.
			for (int i = 0; i < 48; i += 2) {
				encrypted.append(obfuscatedStr.charAt(i));
			}
			return ByteDecoder.toBytes(encrypted.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static PBEKeySpec createKeySpec(String password)
			throws UnsupportedEncodingException, ClassNotFoundException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		String obfuscatedStr1 = "";

		// use reflection
		String deCode = new String(ByteDecoder.toBytes(obfuscatedStr1));
		// The class is loaded by a name decoded at run time and created with its no-argument
		// constructor.
		Class<?> clazz = Class.forName(deCode);
		Object clazzObj = clazz.newInstance();

		byte[] parameter = new byte[16];
		Method decryptMethod = clazz.getMethod("", parameter.getClass());
		decryptMethod.setAccessible(true);
		// Whatever the invoked method writes into the 16-byte array becomes the salt of the
		// returned key spec.
		decryptMethod.invoke(clazzObj, (Object) parameter);
		PBEKeySpec pbeSpec = new PBEKeySpec(password.toCharArray(), parameter,
				1024 / 100, 16 * 8);
		return pbeSpec;
	}
}
