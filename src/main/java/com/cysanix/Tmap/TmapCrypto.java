/*
 * Encrypts and decrypts with AES, using the bytes of a caller-supplied string as the raw key.
 * encrypt and decrypt exchange hex text, while encryptByte and decryptByte pass raw bytes. Each
 * call builds its own key spec and Cipher, so no state is shared between calls.
 */
package com.cysanix.Tmap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * AES Crypto
 *
 */
public class TmapCrypto {


	/**
	 * ECB with PKCS5 padding rounds output up to the next 16-byte block: 5 input bytes encrypt to
	 * 16, and 16 bytes encrypt to 32.
	 */
	private static final String TRANSFORM = "AES/ECB/PKCS5Padding";

	/**
	 * 
	 * @param userKey 유저 키
	 * @param bytes 암호화할 text
	 * @return 암호화된 text(hex)
	 * @throws Exception
	 */
	public static String encrypt(String userKey, byte[] bytes) throws Exception {

		KeyGenerator keygen = KeyGenerator.getInstance("AES");
		keygen.init(128);

		// getBytes() uses the platform default charset. The result must be 16, 24 or 32 bytes long
		// or cipher.init throws InvalidKeyException; for example, a 16-character ASCII key gives
		// AES-128.
		byte[] raw = userKey.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

		Cipher cipher;
		cipher = Cipher.getInstance(TRANSFORM);
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

		byte[] enc = cipher.doFinal(bytes);
		return asHex(enc);
	}

	/**
	 * 
	 * @param userKey 유저 키
	 * @param encrypted 암호화된 text
	 * @return 복호화된 text
	 * @throws Exception
	 */
	public static String decrypt(String userKey, String encrypted) throws Exception {

		KeyGenerator keygen = KeyGenerator.getInstance("AES");
		keygen.init(128);

		byte[] raw = userKey.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance(TRANSFORM);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);

		// fromString accepts upper- or lowercase hex, and a non-hex character throws
		// IllegalArgumentException before decryption starts.
		byte[] decryptedByte = cipher.doFinal(fromString(encrypted));

		// Bytes are decoded with the platform default charset, so text round-trips only if it was
		// encoded in that same charset.
		return new String(decryptedByte);
	}

	/**
	 * 
	 * @param userKey 유저 키
	 * @param bytes 암호화할 text(byte)
	 * @return 암호화된 text(byte)
	 * @throws Exception
	 */
	public static byte[] encryptByte(String userKey, byte[] bytes) throws Exception {

		KeyGenerator keygen = KeyGenerator.getInstance("AES");
		keygen.init(128);

		byte[] raw = userKey.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

		Cipher cipher;
		cipher = Cipher.getInstance(TRANSFORM);
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

		return cipher.doFinal(bytes);
	}

	/**
	 * 
	 * @param userKey 유저 키
	 * @param encrypted 암호화된 text(byte)
	 * @return 복호화된 text(byte)
	 * @throws Exception
	 */
	public static byte[] decryptByte(String userKey, byte[] encrypted) throws Exception {

		KeyGenerator keygen = KeyGenerator.getInstance("AES");
		keygen.init(128);

		byte[] raw = userKey.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance(TRANSFORM);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);

		return cipher.doFinal(encrypted);
	}




	private static String asHex(byte buf[]) {

		StringBuffer strbuf = new StringBuffer(buf.length * 2);
		int i;


		for (i = 0; i < buf.length; i++) {

			// Values below 0x10 get a leading zero so every byte is exactly two characters: byte 5
			// becomes "05", and byte -1 (0xff after masking) becomes "ff".
			if (((int) buf[i] & 0xff) < 0x10) {
				strbuf.append("0");
			}
			strbuf.append(Long.toString((int) buf[i] & 0xff, 16));
		}


		return strbuf.toString();
	}


	private static byte[] fromString(String hex) {
		int len = hex.length();
		byte[] buf = new byte[((len + 1) / 2)];

		int i = 0, j = 0;
		// An odd-length string makes its first digit a whole byte, so "abc" gives a 2-byte buffer
		// {0x0a, 0xbc}.
		if ((len % 2) == 1) {
			buf[j++] = (byte) fromDigit(hex.charAt(i++));
		}

		while (i < len) {
			buf[j++] = (byte) ((fromDigit(hex.charAt(i++)) << 4) | fromDigit(hex.charAt(i++)));
		}
		return buf;
	}

	private static int fromDigit(char ch) {
		if (ch >= '0' && ch <= '9') {
			return ch - '0';
		}
		if (ch >= 'A' && ch <= 'F') {
			return ch - 'A' + 10;
		}
		if (ch >= 'a' && ch <= 'f') {
			return ch - 'a' + 10;
		}
		throw new IllegalArgumentException("invalid hex digit '" + ch + "'");
	}
}
