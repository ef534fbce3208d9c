package com.skplanet.talkplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The scheme the server mirrors: AES/CBC/PKCS5, key SHA-256(key), zero IV, Base64; deterministic for SQL. */
@RunWith(RobolectricTestRunner.class)
public class CipherUtilTest {

    private static final byte[] KEY = "0123456789abcdef0123456789abcdef".getBytes();

    @Test
    public void roundTripIsDeterministicAndMatchesTheServerScheme() throws Exception {
        String text = "{\"room\":12,\"msg\":\"안녕 talk+\"}";
        String encrypted = CipherUtil.encrypt(KEY, text);

        assertEquals(text, CipherUtil.decrypt(KEY, encrypted));
        assertEquals(encrypted, CipherUtil.encrypt(KEY, text));
        assertNotEquals(encrypted, CipherUtil.encrypt("another key".getBytes(), text));

        Cipher server = Cipher.getInstance("AES/CBC/PKCS5Padding");
        server.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(KEY), "AES"),
                new IvParameterSpec(new byte[16]));
        assertEquals(text, new String(server.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8"));
    }
}
