/*
 * Keeps app-wide settings in static fields, several of them lazily backed by SharedPreferences
 * through PreferenceHelper, and builds server URLs. Preference-backed methods use
 * AppContextHolder's context, so setContext must have run before they are called. The stored user
 * id is encrypted with CipherUtil, while the session key, access token, push token and chat type
 * are kept only in memory by this class. Server addresses come from system properties or built-in
 * defaults, setServerEnvironment replaces them, and getRelayUrl appends the relay path name.
 */
package com.skplanet.talkplus;

import android.text.TextUtils;

import com.skplanet.talkplus.util.CipherUtil;
import com.skplanet.talkplus.util.PreferenceHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppSettings {
    public static final int STATUS_100 = 100;
    public static final int STATUS_101 = 101;
    public static final int STATUS_201 = 201;
    public static final int STATUS_205 = 205;
    public static final int STATUS_206 = 206;
    public static final int STATUS_202 = 202;
    public static final int STATUS_204 = 204;
    public static final int STATUS_300 = 300;
    public static final int STATUS_301 = 301;
    public static final int STATUS_302 = 302;
    public static final int STATUS_401 = 401;
    public static final int STATUS_303 = 303;
    public static final int STATUS_501 = 501;
    public static final int STATUS_601 = 601;

    public static final String FLAG_T = "T";
    public static final String FLAG_Y = "Y";
    public static final String FLAG_N = "N";

    /*------
        Application name
     */
    public static final String APP_NAME = "talk+";
    public static final String DEV_FILE_HOST  = "dev-file.chatservice.example";
    public static final String DEV_FILE_URL  = System.getProperty("talkplus.file.url", "http://" + DEV_FILE_HOST);
    public static final String KEY_CHAT_DELETE_TIME = "chat_delete_time";

    public static final String CHAT_TYPE_OPEN = "O";
    public static final String CHAT_TYPE_BROADCAST = "B";
    public static final String CHAT_TYPE_SINGLE = "S";

    public static final int DB_VERSION = 12;
    public static final String DB_NAME = "talkplus.db";
    public static final String PACKAGE_NAME = "com.skplanet.talkplus";
    public static Boolean debugMode = false;

    public static String devUserName = "sampleuser";
    public static final String KEY_DELETE_CHAT = "delete_chat";
    public static final String KEY_DELETE_CHAT_TEXT = "delete_chat_text";

    // 서버 주소는 시스템 속성 talkplus.relay.url / talkplus.api.url 로 바꿀 수 있다. (기본값은 아래 주소)
    private static String relayUrl = System.getProperty("talkplus.relay.url", "http://dev-relay.chatservice.example");

    private static String apiUrl = System.getProperty("talkplus.api.url", "http://dev-api.chatservice.example");

    /**
     * Built once during class initialization, so later changes to devUserName do not change it.
     */
    public static String PROFILE_URL = DEV_FILE_URL + "/profile/" + devUserName + "/";

    private static Map<String, String> stringSettings = new HashMap<>();
    private static Map<String, String> flagSettings = new HashMap<>();
    /**
     * Stays null until setLookupMap is called; getLookupValue treats that as empty.
     */
    private static Map<String, String> lookupMap;
    private static Map<String, String> cachedValues = new HashMap<>();

    /**
     * Returns "" for an empty key, a missing entry or an empty stored value, so callers cannot
     * tell these apart.
     */
    public static String getCachedValue(String key) {

        if ( TextUtils.isEmpty(key) ) return "";

        String value = cachedValues.get(key);

        if ( TextUtils.isEmpty(value) )
            return "";
        else
            return value;
    }

    public static void putCachedValue(String key, String value) {
        cachedValues.put(key, value);
    }

    private static String userId = "";
    private static String chatType = "";
    private static String pendingValue = "";

    private static String userAuth = "";
    private static String pushToken = "";
    /**
     * Takes devUserName's value because that field is initialized earlier in the class.
     */
    private static String relayPathName = devUserName;
    private static String unusedValue = "";
    private static String sessionKey = "";

    /**
     * A null id never counts as a change; otherwise the current id comes from getUserId, which may
     * decrypt it from preferences and cache it in userId, before comparing.
     */
    public static Boolean isUserChanged(String newUserId) {
        if ( newUserId == null ) return false;

        userId = getUserId();

        if ( !userId.equals(newUserId) ) {
            return true;
        }

        return false;
    }

    private static HashSet<String> deletedChatIds;

    /**
     * Clears both the stored set and the in-memory copy.
     */
    public static void clearDeletedChatIds() {
        PreferenceHelper pref = new PreferenceHelper(AppContextHolder.getContext());
        pref.putStringSet(KEY_DELETE_CHAT, new HashSet<String>());
        deletedChatIds = new HashSet<>();
    }

    /**
     * A null set skips the preference write but still clears the cached field, so the next
     * getDeletedChatIds reloads the set stored before.
     */
    public static void setDeletedChatIds(HashSet<String> deletedChatIds) {

        if (deletedChatIds != null) {
            PreferenceHelper pref = new PreferenceHelper(AppContextHolder.getContext());
            pref.putStringSet(KEY_DELETE_CHAT, deletedChatIds);
        }

        AppSettings.deletedChatIds = deletedChatIds;
    }

    public static HashSet<String> getDeletedChatIds() {
        // Loaded from preferences on first use and copied into a new HashSet; the cached set
        // itself is returned, so a caller's changes to it are not saved until setDeletedChatIds.
        if (deletedChatIds == null) {
            PreferenceHelper pref = new PreferenceHelper(AppContextHolder.getContext());
            Set<String> temp = pref.getStringSet(KEY_DELETE_CHAT, new HashSet<String>());
            deletedChatIds = new HashSet<>(temp);
        }
        return deletedChatIds;
    }

    /**
     * Reads only the in-memory set, so it returns "" until the ids are loaded or set; e.g. ids a
     * and b give "a:b" or "b:a", since HashSet order is unspecified.
     */
    public static String getDeletedChatIdsAsString() {

        StringBuilder sb = new StringBuilder();
        if (deletedChatIds != null) {
            for (String chatId : deletedChatIds) {
                if (sb.length() != 0) {
                    sb.append(":");
                }
                sb.append(chatId);
            }
        }
        return sb.toString();
    }

    public static String getSessionKey() { return sessionKey; }

    public static void setSessionKey(String sessionKey) { AppSettings.sessionKey = sessionKey; }

    public static void setLookupMap(Map<String, String> lookupMap) {
        AppSettings.lookupMap = lookupMap;
    }

    public static String getLookupValue(String key) {
        // A null map or missing key gives ""; a key mapped to null still returns null because
        // containsKey is checked first.
        return lookupMap != null && lookupMap.containsKey(key) ? lookupMap.get(key) : "";
    }

    public static String getRelayPathName() {
        return relayPathName;
    }

    public static String getPackageName() {
        // An empty stored name falls back to PACKAGE_NAME; setPackageName ignores empty input, so
        // a name once set stays until replaced.
        return TextUtils.isEmpty(packageName) ? PACKAGE_NAME : packageName;
    }

    public static void setPackageName(String packageName) {
        if ( !TextUtils.isEmpty(packageName) ) {
            AppSettings.packageName = packageName;
        }
    }

    public static void setRelayPathName(String relayPathName) {
        AppSettings.relayPathName = relayPathName;
    }

    private static String packageName = PACKAGE_NAME;

    /**
     * Each recognized environment resets both addresses, and a set system property still wins over
     * the built-in default; empty input changes nothing, and any unrecognized value takes the same
     * addresses as "live".
     */
    public static void setServerEnvironment(String evn) {

        if ( TextUtils.isEmpty(evn) ) return;

        switch (evn) {
            case "dev":
                relayUrl = System.getProperty("talkplus.relay.url", "http://172.21.43.67:2001");
                apiUrl  = System.getProperty("talkplus.api.url", "http://172.21.43.67");
                break;
            case "stage":
                relayUrl = System.getProperty("talkplus.relay.url", "http://172.21.41.55:2001");
                apiUrl  = System.getProperty("talkplus.api.url", "http://172.21.41.55");
                break;
            case "alpha":
                relayUrl =
                System.getProperty("talkplus.relay.url", "http://203.0.113.10:2000");
                apiUrl  =
                System.getProperty("talkplus.api.url", "http://203.0.113.12");
                break;
            case "live":
                apiUrl = System.getProperty("talkplus.api.url", "https://api.chatservice.example");
                relayUrl = System.getProperty("talkplus.relay.url", "https://relay.chatservice.example");
                break;
            default:
                apiUrl = System.getProperty("talkplus.api.url", "https://api.chatservice.example");
                relayUrl = System.getProperty("talkplus.relay.url", "https://relay.chatservice.example");
        }
    }

    public static String getRelayUrl() {
        return relayUrl + "/" + relayPathName;
    }
    public static String getApiUrl() { return apiUrl; }

    // REST 응답의 Set-Cookie 값 (talkplus.pref)
    public static void saveCookies(HashSet<String> cookies) {
        // Each call goes straight to preferences; no in-memory copy is kept.
        new PreferenceHelper(AppContextHolder.getContext()).putStringSet("cookies", cookies);
    }

    public static Set<String> getCookies() {
        return new PreferenceHelper(AppContextHolder.getContext()).getStringSet("cookies", new HashSet<String>());
    }

    public static void setPushToken(String pushToken) {
        AppSettings.pushToken = pushToken;
    }

    public static String getPushToken() {
        return pushToken;
    }

    public static boolean isOpenChat() {
        // A null chat type is replaced by "" in the field so equals cannot fail, so this and the
        // two checks below can change chatType as a side effect.
        if (chatType == null) {
            chatType = "";
        }
        return chatType.equals(CHAT_TYPE_OPEN);
    }


    public static Boolean isOpenOrBroadcast() {
        if (chatType == null) {
            chatType = "";
        }

        return chatType.equals(CHAT_TYPE_OPEN) ||
                chatType.equals(CHAT_TYPE_BROADCAST);
    }


    public static Boolean isSingleChat() {
        if (chatType == null) {
            chatType = "";
        }
        return chatType.equals(CHAT_TYPE_SINGLE);
    }

    /**
     * Writes the encrypted id under CipherUtil's preference key only when it differs from the
     * cached one.
     */
    public static void setUserId(String uuserId) {

        if ( userId == null ) {
            userId = "";
        }

        if ( !userId.equals(uuserId) ) {
            PreferenceHelper pref = new PreferenceHelper(AppContextHolder.getContext().getApplicationContext());
            pref.putString(CipherUtil.getPreferenceKey(), CipherUtil.encrypt( CipherUtil.getCipherKey(AppContextHolder.getContext()), uuserId));
        }
        userId = uuserId;
    }

    public static String getSystemName() { return "System"; }

    public static String getUserId() {

        // A null field returns "" without reading preferences; only "" triggers the lazy load.
        if ( userId == null ) {
            return "";
        }

        if ( userId.equals("") ) {
            PreferenceHelper pref = new PreferenceHelper(AppContextHolder.getContext());
            String scryptedUserId = pref.getString(CipherUtil.getPreferenceKey(), "");

            if ( !TextUtils.isEmpty(scryptedUserId) ) {
                userId = CipherUtil.decrypt(CipherUtil.getCipherKey(AppContextHolder.getContext()), scryptedUserId);
                // When the stored value decrypts to empty, it is overwritten with an encrypted
                // empty string.
                if ( TextUtils.isEmpty(userId) ) {
                    pref.putString(CipherUtil.getPreferenceKey(), CipherUtil.encrypt( CipherUtil.getCipherKey(AppContextHolder.getContext()), ""));
                }
            }
        }

        return userId;
    }

    public static void putStringSetting(String key, String value) {
                stringSettings.put(key, value);
    }

    /**
     * Returns the live map, so callers' changes alter the settings directly.
     */
    public static Map<String, String> getStringSettings() {
        return stringSettings;
    }

    public static void putFlagSetting(String key, String value) {
                flagSettings.put(key, value);
    }

    public static Map<String, String> getFlagSettings() {
        return flagSettings;
    }

    public static String getChatType() {
        return chatType;
    }

    public static void setChatType(String chatType) {
        AppSettings.chatType = chatType;
    }

    public static String getUserAuth() {

        // "" means not yet loaded, so an empty auth value re-reads preferences on every call.
        if ( userAuth.equals("") ) {

            PreferenceHelper pref = new PreferenceHelper(AppContextHolder.getContext());

            userAuth = pref.getString("userAuth", "");
        }

        return userAuth;
    }
    public static void setUserAuth(String userAuth) {

        // Persists only on change, then updates the cached value.
        if ( !AppSettings.userAuth.equals(userAuth) ) {
            PreferenceHelper pref = new PreferenceHelper(AppContextHolder.getContext());
            pref.putString("userAuth", userAuth);
        }
        AppSettings.userAuth = userAuth;
    }

    /**
     * This value and the delete time below are only written by this class, never read back here.
     */
    public static void saveDeletedChatIdsText(String result) {
        PreferenceHelper pref = new PreferenceHelper(AppContextHolder.getContext());
        pref.putString(AppSettings.KEY_DELETE_CHAT_TEXT, result);
    }
    public static void setChatDeleteTime(long time) {
        PreferenceHelper pref = new PreferenceHelper(AppContextHolder.getContext());
        pref.putLong(AppSettings.KEY_CHAT_DELETE_TIME, time);
    }

    private static String accessToken = "";

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        AppSettings.accessToken = accessToken;
    }

    private static String latestSequenceNumber = "";

    public static String getLatestSequenceNumber() {

        // Null gives "0", but the initial "" is returned as is.
        if ( latestSequenceNumber == null ) {
            return "0";
        }
        return latestSequenceNumber;
    }

    public static void setLatestSequenceNumber(String latestSequenceNumber) {
        AppSettings.latestSequenceNumber = latestSequenceNumber;
    }

    private static String deviceUuid = "";

    public static void setDeviceUuid(String deviceUuid) {
        AppSettings.deviceUuid = deviceUuid;
    }

    public static String getDeviceUuid() {
        if ( TextUtils.isEmpty(deviceUuid) ) {
            return "";
        }
        else
            return deviceUuid;
    }

    private static String defaultChatType = CHAT_TYPE_BROADCAST;


    private static Integer pageSize = 0;

    /**
     * A null size falls back to STATUS_DEFAULT_PAGE_SIZE (10); getPageSize also treats 0 as unset
     * and returns 10.
     */
    public static void setPageSize(Integer pageSize) {
        if ( pageSize == null ) {
            AppSettings.pageSize = STATUS_DEFAULT_PAGE_SIZE;
        }
        else
            AppSettings.pageSize = pageSize;
    }

    public static Integer getPageSize() {
        if ( AppSettings.pageSize == null || AppSettings.pageSize == 0) {
            return STATUS_DEFAULT_PAGE_SIZE;
        }

        return AppSettings.pageSize;
    }

    public static final int STATUS_DEFAULT_PAGE_SIZE = 10;


    public static final int MSG_TYPE_1 = 1;
    public static final int MSG_TYPE_2 = 2;
    public static final int MSG_TYPE_3 = 3;
    public static final int MSG_TYPE_4 = 4;
    public static final int MSG_TYPE_5 = 5;
    public static final int MSG_TYPE_6 = 6;
    public static final int MSG_TYPE_7 = 7;
    public static final int MSG_TYPE_8 = 8;
    public static final int MSG_TYPE_9 = 9;
}
