package com.skplanet.talkplus;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 소켓 연결에 쓰는 설정: AppSettings 와 로그인 결과를 읽는다.
 */
public class TalkPlusConfig {

    // 메시지 writer 와 같은 사용자 번호
    public static String getUserNo() {
        return AppSettings.getUserId();
    }

    // 로그인에서 받은 인증 키
    public static String getAuthKey() {
        return AppSettings.getUserAuth();
    }

    // 저장된 쿠키를 "name=value; name=value" 로
    public static String getCookies() {
        List<String> pairs = new ArrayList<>();
        for (String cookie : AppSettings.getCookies()) {
            pairs.add(cookie.split(";")[0].trim());
        }
        return TextUtils.join("; ", pairs);
    }

    public static String getWsUri() {
        return AppSettings.getRelayUrl();
    }

    public static String getUserType() {
        return AppSettings.getChatType();
    }

    // 구매자(B/O) 쪽인지
    public static boolean isBuyer() {
        return AppSettings.isOpenOrBroadcast();
    }

    public static boolean isControlCheckEnabled() {
        return AppSettings.debugMode;
    }
}
