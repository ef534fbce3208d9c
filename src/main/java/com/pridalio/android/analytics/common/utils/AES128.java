/*
 * Both methods build their cipher from the seed the same way, so one seed always gives one key;
 * decrypt expects the layout encrypt writes and takes the IV back from the first 16 decoded bytes.
 */
package com.pridalio.android.analytics.common.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with a key made from the seed (first 16 bytes of its SHA-256). The text is Base64 of
 * a random IV followed by the cipher text.
 */
public class AES128 {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static Cipher cipher(String seed, int mode, byte[] iv) throws Exception {
        // SHA-256 yields 32 bytes, and the first 16 form the 128-bit key.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes(UTF8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static String encrypt(String seed, String text) throws Exception {
        byte[] iv = new byte[16];
        // A new random IV on each call makes two encryptions of the same text differ.
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = cipher(seed, Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(UTF8));
        // copyOf sizes the output and keeps the IV at the front; for example, 20 text bytes pad to
        // 32 cipher bytes, 48 bytes in all.
        byte[] out = Arrays.copyOf(iv, 16 + encrypted.length);
        System.arraycopy(encrypted, 0, out, 16, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String seed, String text) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        return new String(cipher(seed, Cipher.DECRYPT_MODE, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16), UTF8);
    }
}
