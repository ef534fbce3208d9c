/*
 * Encrypts and decrypts strings with AES using a key computed once, when the class loads, as the
 * MD5 digest of bytes that buildKeyMaterial builds from DeviceInfo2's model and serial. encrypt
 * returns the ciphertext as Base64 text and decrypt reverses it. Both methods map null or empty
 * input to an empty string. When any step throws, they log the exception to Crashlytics and return
 * null.
 */
package com.cysanix.util;

import android.text.TextUtils;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;
import com.tellerel.style.config.DeviceInfo2;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {
    private static final String TAG = CryptoUtil.class.getName();

    private static final byte[] secretKey = buildKeyMaterial();
    /**
     * MD5 gives 16 bytes, so the AES key is 128 bits. If md5 returned null, SecretKeySpec would
     * throw, and every encrypt and decrypt call would then return null.
     */
    private static final byte[] keyBytes = md5(secretKey);

    private static final String keyPartOne = new String(new byte[]{0x00, 0x00, 0x00, 0x00, 0x00});
    private static final String keyPartTwo = new String(new byte[]{0x00, 0x00, 0x00});
    private static final String keyPartThree = new String(new byte[]{0x00, 0x00, 0x00});

    private static final byte[] buildKeyMaterial(){
        return new String(CryptoUtil.keyPartOne + DeviceInfo2.model + CryptoUtil.keyPartTwo + DeviceInfo2.serial + CryptoUtil.keyPartThree).getBytes();
    }

    /**
     * Returns the 16-byte digest, or null if the MD5 algorithm cannot be obtained.
     */
    public static byte[] md5(byte[] input){
        byte[] result = null;
        try
        {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            result = md.digest();
        }catch(Exception e){
            // result stays null
        }
        return result;
    }

    public static String encrypt(String src) {
        String out = null;
        try {
            if(TextUtils.isEmpty(src)){
                out = "";
            }else{
                SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
                // The bare "AES" transformation uses the provider's default mode and padding, so
                // decrypt must use the same string to read what encrypt wrote.
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                // Flag 0 is Base64.DEFAULT, and the encoded bytes become text in the platform
                // charset.
                out = new String(Base64.encode(cipher.doFinal(src.getBytes()), 0));
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return out;
    }

    public static String decrypt(String src) {
        String out = null;
        try {
            if(TextUtils.isEmpty(src)){
                out = "";
            }else{
                SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, key);
                byte[] encrypted = Base64.decode(src, 0);
                out = new String(cipher.doFinal(encrypted));
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return out;
    }
}
