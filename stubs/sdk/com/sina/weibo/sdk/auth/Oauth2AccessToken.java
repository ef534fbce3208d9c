// Stand-in for the Weibo SDK's access token, read from the values a sign-in answers with.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String token;
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        // Only the token and expiry are read, unlike the SDK's token, which also keeps the uid and
        // refresh token.
        accessToken.token = values.getString("access_token");
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }
}
