package com.skplanet.talkplus.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 서버와 로컬 DB 가 함께 쓰는 암호화
 * AES/CBC/PKCS5Padding, AES 키 = SHA-256(key), IV = 16바이트 0, 결과는 Base64(NO_WRAP).
 * IV 가 고정이라 같은 키와 평문은 늘 같은 암호문이 된다: DB 의 암호화된 컬럼을 SQL 에서
 * 암호문끼리 비교하고, REST 의 "res" 와 "encrypt_data" 도 이 방식을 따른다.
 */
public class CipherUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] IV = new byte[16];

    private static byte[] deviceKey;

    // 단말 키: 패키지 이름과 ANDROID_ID 로 만든다. (설치가 유지되는 동안 같은 값)
    public static synchronized byte[] getKey(Context context) {
        if (deviceKey == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceKey = (context.getPackageName() + ":" + androidId).getBytes();
        }
        return deviceKey;
    }

    // getKey 와 같은 키 (DB 에 쓸 때와 조회할 때 같은 암호문이 나와야 한다)
    public static byte[] getCipherKey(Context context) {
        return getKey(context);
    }

    // 암호화된 사용자 번호를 두는 pref 이름
    public static String getPreferenceKey() {
        return "tp_user";
    }

    public static String encrypt(byte[] key, String text) {
        if (text == null || key == null) {
            return text;
        }
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger2.error(e);
            return "";
        }
    }

    // SQL 비교용: encrypt 와 같은 값
    public static String encryptText(byte[] key, String text) {
        return encrypt(key, text);
    }

    // 풀 수 없으면 "" 를 준다.
    public static String decrypt(byte[] key, String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        if (key == null) {
            return "";
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            Logger2.log(e);
            return "";
        }
    }

    private static Cipher cipher(int mode, byte[] key) throws Exception {
        byte[] aesKey = MessageDigest.getInstance("SHA-256").digest(key);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
