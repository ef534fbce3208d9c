/*
 * Encrypts and decrypts short strings with AES in CBC mode, where one 32-character hex key
 * supplies both the AES key bytes and the IV. encrypt hides that key inside its own output by
 * slicing it into pieces of 10, 11 and the remaining characters and placing them around the two
 * halves of the hex ciphertext. decrypt undoes the slicing from the total length alone.
 */
package com.skplanet.pmss.secure.intent;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class SecureIntentCrypto 
{
	static String encrypt(String data, String key) throws Exception
	{
		Key secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The IV is the hex-decoded key, so the key must be 32 hex characters to give the 16-byte
		// IV AES needs; its 32 raw characters also form a 32-byte AES key.
		cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(fromHex(key)));
		
		String enc = toHex(cipher.doFinal(data.getBytes()));
		String k1 = key.substring(0, 10);
		String k2 = key.substring(10, 21);
		String k3 = key.substring(21, key.length());
		String e1 = enc.substring(0, enc.length() / 2);
		String e2 = enc.substring(enc.length() / 2, enc.length());
		// Example: a 32-character key and a 16-byte ciphertext (32 hex characters) give 10 + 16 +
		// 11 + 16 + 11 = 64 characters.
		String resultString = k1 + e1 + k2 + e2 + k3;
		return resultString;
	}

	static String toHex(byte[] buf)
	{
		if (buf == null || buf.length == 0)
		{
			return null;
		}
		
		StringBuffer sb = new StringBuffer(buf.length * 2);
		
		for (int i = 0; i < buf.length; i++)
		{
			// Prefixing "0" and keeping the last two characters pads single digits, so 0x0A gives
			// "0a" and 0xFF gives "ff".
			String hexString = "0" + Integer.toHexString(0xFF & buf[i]);
			sb.append(hexString.substring(hexString.length() - 2));
			
		}
		
		return sb.toString();
	}

	static byte[] fromHex(String hexString)
	{
		if (hexString == null || hexString.length() == 0)
		{
			return null;
		}
		
		byte[] buf;

		if (hexString.length() % 2 == 0)
		{
			buf = new byte[hexString.length() / 2];
		}
		else
		{
			buf = new byte[hexString.length() / 2 + 1];
		}
	
		for (int i = 0; i < buf.length; i++)
		{
			buf[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
		}
		
		return buf;
	}

	static String decrypt(String data) throws Exception
	{
		// Removing the 32 key characters and halving gives the length of the first ciphertext
		// half, e.g. 64 characters give 16.
		int datalength = (data.length() - 32) / 2;
		
		String key = data.substring(0, 10) + data.substring(datalength + 10, datalength + 10 + 11) + data.substring(data.length() - 11, data.length());
		String encrypted = data.substring(10, datalength + 10) + data.substring(datalength + 10 + 11, data.length() - 11);
		Key secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(fromHex(key)));
		
		byte[] bytes = cipher.doFinal(fromHex(encrypted));
		
		return new String(bytes);
	}
	
	static String md5Hex(String s)
	{
		String result = null;
		
		try 
		{
			byte[] defaultBytes = s.getBytes();
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(defaultBytes);
			byte bytes[] = algorithm.digest();
			StringBuffer hexString = new StringBuffer();
			
			for (int i = 0; i < bytes.length; i++)
			{
				// Adding 0x100 forces three hex digits and dropping the first keeps two
				// zero-padded ones, e.g. 0x0A becomes "10a" then "0a", so the digest is 32 hex
				// characters.
				hexString.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
			}
			
			result = hexString.toString();
		} 
		catch (Exception nsae) {}
		
		// A null input or any hashing error gives null.
		return result;
	}
}
