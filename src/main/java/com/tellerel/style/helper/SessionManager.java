/*
 * Keeps process-wide session state in static fields and mirrors most of it in the private
 * "preference" SharedPreferences file: the logged-in user, product categories, Info, the push
 * endpoint id and the version state. init must run first. It builds the single instance, which
 * stores the Context that many static methods read, sorts the install into first run, update or
 * unchanged, and migrates stored data from older versions. It then preloads the user and
 * subscribes to EventBus. Login and logout handle cookies, the API service, the stored user, the
 * push endpoint and the Talk+ login in a fixed order. Other helpers store flags, counters, the
 * launcher badge count, the cart size and small strings.
 */
package com.tellerel.style.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysanix.util.Base64Util;
import com.cysanix.util.CryptoUtil;
import com.cysanix.util.view.AppVersion;
import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.china.baidu.push.PushRegistrar;
import com.tellerel.style.event.ActivityRequest;
import com.tellerel.style.event.PayCompleteEvent;
import com.tellerel.style.event.RegisterResultHandler;
import com.tellerel.style.event.UserLoadFailedEvent;
import com.tellerel.style.flow.FlowWiring;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.ProductCategory;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.model.User;
import com.tellerel.style.talk.TalkPlusManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class SessionManager {

    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = SessionManager.class.getSimpleName();

    /**
     * Loaded from preferences by the constructor, so it is non-null after init; onLoginSuccess
     * posts it to the push registrar when it is not empty.
     */
    public static String endpointId;

    public static String pushChannelId;

    /**
     * Starts as an empty list; getCategories reloads from preferences only while it is null or
     * empty.
     */
    public static List<ProductCategory> categories;

    private static User user;
    /**
     * Set once by the constructor; static methods that use it instead of a Context argument need
     * init to have run.
     */
    private static Context appContext;
    private static Info cachedInfo;
    /**
     * Computed once per process by the constructor and left alone until resetToCommon.
     */
    private static VersionState versionState;
    private static SessionManager instance;

    static {
        categories = new ArrayList<>();
    }

    public enum VersionState {
        FIRST, UPDATE, COMMON //설치되었음,업데이트되었음
    }

    /**
     * Falls back to the id itself when no category matches or the list is null; e.g. with category
     * "12" named "Shoes", "12" gives "Shoes" and "99" gives "99".
     */
    public static String getCategoryName(String categoryId) {
        String categoryName = categoryId;
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).productCategoryId.equals(categoryId)) {
                    categoryName = categories.get(i).name;
                    break;
                }
            }
        }
        return categoryName;
    }

    public static void init(Context context) {
        // Only the first call builds the instance; later calls return at once and their Context is
        // ignored.
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager(context);
                }
            }
        }
    }

    private SessionManager(Context context) {
        appContext = context;
        final SharedPreferences preferences = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        final int CURRENT_VERSION = AppVersion.getVersionCode(context);
        // Read before migratePreferences overwrites the stored version, so the state below
        // reflects the previous run.
        final int PREVIOUS_VERSION = preferences.getInt("preference_version", 0);
        endpointId = preferences.getString("endpoint_id", "");

        // A stored 0 means no earlier run; e.g. stored 30 with installed 35 means an update, and a
        // stored value equal to or above the installed one counts as common.
        if (PREVIOUS_VERSION == 0) {
            versionState = VersionState.FIRST;
        } else if (PREVIOUS_VERSION < CURRENT_VERSION) {
            versionState = VersionState.UPDATE;
        } else {
            versionState = VersionState.COMMON;
        }

        // Only FIRST has work to do; the other two states fall through to nothing.
        switch (versionState) {
            case FIRST: {
                // 어플이 설치되었을때 뱃지수(노티피케이션수)를 리셋한다.
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count_package_name", appContext.getPackageName());
                intent.putExtra("badge_count_class_name", LauncherActivity.class.getName());
                intent.putExtra("badge_count", 0);
                appContext.sendBroadcast(intent);
                break;
            }
            case UPDATE: // 어플이 업데이트 되었을때
            case COMMON: // 어플이 기존에 설치되어있다
                break;
        }

        // Runs after versionState is set and before getUser, so the user is read from the
        // migrated, encrypted key.
        migratePreferences(preferences, PREVIOUS_VERSION, CURRENT_VERSION);

        // 어플 초기화시 유저 정보를 미리 불러온다.
        getUser(context);

        // Registers for PayCompleteEvent and RegisterResultHandler. Nothing unregisters it, so it
        // listens for the life of the process.
        EventBus.getDefault().register(this);
    }

    private void migratePreferences(SharedPreferences preferences,
                                    int previousVersion, int currentVersion) {
        // Equal versions need no migration, and a fresh install only records the current version.
        if (previousVersion == currentVersion) {
            return;
        }

        if (previousVersion == 0) { // Fresh install
            preferences.edit().putInt("preference_version", currentVersion).commit();
            return;
        }

        /* Before version 15
         * Remove the old user object
         */
        if (previousVersion < 15) {
            // Versions before 15 drop the stored user outright; such an install also runs the
            // version 35 step below, e.g. previous 10 passes through both.
            preferences.edit()
                    .remove("user")
                    .putInt("preference_version", currentVersion)
                    .commit();
        }

        /* Before version 35
         * User object is encrypted before save
         */
        if (previousVersion < 35) {
            // Copies an old plain user into the encrypted key; when that fails, the old key is
            // removed and the encrypted key is blanked, leaving both empty.
            if (migrateUserToEncrypted()) {
                preferences.edit().remove("user").commit();
            } else {
                preferences.edit().remove("user").commit();
                preferences.edit().putString("user_encrypted", "").commit();
            }
        }

        // Every upgrade path ends by recording the current version, so the steps above run at most
        // once per upgrade.
        preferences.edit()
                .putInt("preference_version", currentVersion)
                .commit();
    }

    /**
     * Moves a user object stored in the old format into the encrypted storage.
     * @return false if the old user object could not be migrated, true otherwise.
     */
    private boolean migrateUserToEncrypted() {
        // Starts true, so having nothing to migrate, either because the old key is empty or an
        // encrypted value already exists, counts as success.
        boolean migrateSuccess = true;
        SharedPreferences preferences = appContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
        String savedUser = preferences.getString("user", "");
        String encrypted = preferences.getString("user_encrypted", "");
        if (!TextUtils.isEmpty(savedUser) && TextUtils.isEmpty(encrypted)) {
            // Also sets the static user, so the constructor's later getUser call reuses it without
            // decrypting.
            user = User.userFromBase64(savedUser);
            if (user == null) {
                migrateSuccess = false;
            } else {
                String rawUserJson = new Gson().toJson(user);
                encrypted = CryptoUtil.encrypt(rawUserJson);
                if (TextUtils.isEmpty(encrypted)) {
                    migrateSuccess = false;
                } else {
                    preferences.edit().putString("user_encrypted", encrypted).commit();
                }
            }
        }
        return migrateSuccess;
    }

    public static void refreshUser(Context context) {
        fetchUser(context, null);
    }

    /**
     * Asynchronous; on success the fetched user is saved, and the callback gets getUser's result,
     * the same object with merchantLikeList made non-null. If the server returns null, nothing is
     * saved and the callback gets the user cached before.
     */
    public static void fetchUser(final Context context, @Nullable final Callback<User> callback) {
        ApiManager.styleService.getUser(new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                saveUser(context, user);
                if (callback != null) {
                    callback.success(getUser(context), response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure is broadcast as UserLoadFailedEvent before the optional callback runs,
                // so listeners hear of it even when callback is null.
                EventBus.getDefault().post(new UserLoadFailedEvent());
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    private static void saveUser(Context context, User user) {
        // A null user leaves both memory and storage unchanged.
        if (user != null) {
            SessionManager.user = user;
            SharedPreferences prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
            String rawUserJson = new Gson().toJson(user);
            String encrypted = CryptoUtil.encrypt(rawUserJson);
            // The memory copy changes at once, while the encrypted write is applied in the
            // background.
            prefs.edit().putString("user_encrypted", encrypted).apply();
        }
    }

    public static User getUser(Context context) {
        // Loads from storage only while the memory copy is null; after logout clears it, the next
        // call reads the stored key, which logout has removed.
        if (user == null) {
            user = loadUserFromPrefs();
        }
        // merchantLikeList 초기화체크
        if (user != null && user.merchantLikeList == null) {
            user.merchantLikeList = new ArrayList<>();
        }
        return user;
    }

    private static User loadUserFromPrefs() {
        SharedPreferences prefs = appContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
        String savedUser = prefs.getString("user_encrypted", "");
        User user = null;

        // A null result from decrypt is treated as unreadable data and the stored value is
        // blanked; an empty result means no saved user; otherwise the JSON is parsed.
        String rawUserJson = CryptoUtil.decrypt(savedUser);
        if (rawUserJson == null) {
            prefs.edit().putString("user_encrypted", "").commit();
        } else if (!TextUtils.isEmpty(rawUserJson)) {
            user = new Gson().fromJson(rawUserJson, User.class);
            if (user == null) {
                user = null;
            }
        }

        return user;
    }

    /**
     * Replaces the in-memory list and stores it as JSON, so getCategories can restore it in a
     * later process.
     */
    public static void setCategories(List<ProductCategory> categories) {
        SessionManager.categories = categories;
        SharedPreferences prefs = appContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(categories);
        prefs.edit().putString("categories", json).apply();
    }

    public static List<ProductCategory> getCategories(Context context) {
        // If nothing was stored, Gson parses the empty string to null, so categories becomes null
        // and getCategoryName falls back to ids.
        if (categories == null || categories.size() == 0) {
            SharedPreferences prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
            String savedCategories = prefs.getString("categories", "");
            Gson gson = new Gson();
            Type type = new TypeToken<List<ProductCategory>>() {
            }.getType();
            categories = gson.fromJson(savedCategories, type);
        }
        return categories;
    }

    /**
     * Checks only the memory copy; init's getUser call fills it from storage, so after init it
     * reflects a saved login.
     */
    public static boolean isLoggedIn() {
        return user != null;
    }

    public static Info getInfo(Context context) {
        // Read from storage once. saveInfo also updates this cache, so the latest saved Info is
        // returned.
        if (cachedInfo == null) {
            SharedPreferences prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
            String savedInfo = prefs.getString("info", "");
            Gson gson = new Gson();
            // With no stored Info, Gson returns null, so the cache stays null and storage is read
            // again on the next call.
            cachedInfo = gson.fromJson(savedInfo, Info.class);
        }
        return cachedInfo;
    }

    public static Info saveInfo(Info info) {
        SharedPreferences prefs = appContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        prefs.edit().putString("info", json).apply();
        cachedInfo = info;
        // Returns its argument so callers can chain; the cache holds that same object.
        return info;
    }

    public static void logout(Context context) {
        // The logout event is built with the cookie before the cookie is blanked below, so it
        // still carries the session's cookie.
        FlowWiring.inputEvent(new FlowWiring.LogoutEvent(SessionManager.getCookie(context)));
        SharedPreferences prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        prefs.edit().remove("user_encrypted").apply();
        prefs.edit().putString("cookie", "").apply();
        // Rebuilds the API service without a cookie, so later requests no longer carry the old
        // session.
        ApiManager.initStyleServiceNoCookie(context);
        user = null;

        // 장바구니 상태 초기화
        prefs.edit().putInt("shopping_cart_item_size", 0).apply();
        // The same event updateCartCount posts, here with a size of 0 and no sender Activity.
        EventBus.getDefault().post(new ActivityRequest(0, null));

        TalkPlusManager.getInstance().release(); // Talk+를 로그아웃한다.

        setFlag(context, "return_visitor", false);
    }

    /**
     * Each Set-Cookie header overwrites the previous one, so only the last is kept. Header names
     * are matched ignoring case.
     */
    public static void saveCookies(Context context, Response response) {
        for (Header header : response.getHeaders()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                SharedPreferences prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
                prefs.edit().putString("cookie", header.getValue()).apply();
            }
        }
    }

    public static String getCookie(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        return prefs.getString("cookie", "");
    }

    public static String getWebCacheTag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        // Without a stored tag, AppVersion's default for this install is returned but not saved.
        return prefs.getString("web_cache_tag", AppVersion.getDefaultWebCacheTag(context));
    }

    public static void setWebCacheTag(Context context, String cacheTag) {
        SharedPreferences prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        prefs.edit().putString("web_cache_tag", cacheTag).apply();
    }

    /**
     * 어플내 로컬 스토리지 관련 변수에 값을 저장한다.
     */
    public static void setFlag(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, value).apply();

        // Writing subscribe_ad removes the older push key, so getFlag stops OR-ing it in.
        if (key.equals("subscribe_ad")) {
            prefs.edit().remove("push").apply();
        }
    }

    /**
     * 어플내 로컬 스토리지 값을 얻는다. 설정되지 않았으면 기본값으로 false 를 돌려준다.
     */
    public static boolean getFlag(Context context, String key) {
        return getFlag(context, key, false);
    }

    /**
     * 어플내 로컬 스토리지 값을 얻는다. 설정되지 않았으면 defaultValue 로 돌려준다.
     */
    public static boolean getFlag(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        if (key.equals("subscribe_ad")) {
            // The legacy push key also counts here: push true with subscribe_ad unset gives true,
            // but once setFlag writes subscribe_ad, push is gone and only the new value counts.
            // The default applies to both keys.
            return prefs.getBoolean(key, defaultValue) || prefs.getBoolean("push", defaultValue);
        } else {
            return prefs.getBoolean(key, defaultValue);
        }
    }

    public static void setEndpointId(String endpointId) {
        // Memory is updated before the write, so even if persisting throws, for example before
        // init sets appContext, the value holds for this process.
        SessionManager.endpointId = endpointId; // 메모리로드
        try {
            SharedPreferences prefs = appContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
            prefs.edit()
                    .putString("endpoint_id", endpointId)
                    .apply();
        } catch (Exception e) {
            // nothing
        }
    }

    public static String getEndpointId() {
        // Only a null value triggers a reload; the constructor and clearEndpointId both leave a
        // non-null string, so after init this returns the memory copy.
        if (endpointId == null) {
            try {
                SharedPreferences prefs = appContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
                endpointId = prefs.getString("endpoint_id", "");
            } catch (Exception e) {
                // nothing
            }
        }

        return endpointId;
    }

    public static void clearEndpointId() {
        endpointId = "";
        try {
            SharedPreferences prefs = appContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
            prefs.edit()
                    .remove("endpoint_id")
                    .apply();
            // Also resets baidu_register_endpoint to false; removing endpoint_id a second time
            // changes nothing further.
            prefs
                    .edit()
                    .putBoolean("baidu_register_endpoint", false).remove("endpoint_id").apply();
        } catch (Exception e) {
            // nothing
        }
    }

    public static int incrementCounter(String key) {
        SharedPreferences prefs = appContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
        // Read, add one, write back: a key never set starts at 0, so the first call returns 1.
        int number = prefs.getInt(key, 0) + 1;
        prefs.edit().putInt(key, number).apply();

        return number;
    }

    public static int getCounter(String key) {
        SharedPreferences prefs = appContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public static void updateBadgeCount() {
        // Each call raises the stored badge number by one and broadcasts the new total for the
        // launcher activity.
        int notificationNumber = incrementCounter("badge_number");

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", appContext.getPackageName());
        intent.putExtra("badge_count_class_name", LauncherActivity.class.getName());
        intent.putExtra("badge_count", notificationNumber);
        appContext.sendBroadcast(intent);
    }

    public static void clearBadgeCount() {
        /**
         * SharedPreference 상태 초기화
         */
        SharedPreferences prefs = appContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
        // Removing the key instead of storing 0 still makes the next updateBadgeCount start again
        // at 1.
        prefs.edit().remove("badge_number").apply();

        /**
         * 뱃지 카운트 초기화
         */
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", appContext.getPackageName());
        intent.putExtra("badge_count_class_name", LauncherActivity.class.getName());
        intent.putExtra("badge_count", 0);
        appContext.sendBroadcast(intent);
    }

    /**
     * 유저 아이디를 저장한다.
     */
    public static void saveLoginUserId(Context context, String userId) {
        // Stored through Base64Util.encode and read back through decode in getLoginUserId; an
        // empty stored value yields "".
        String encryptedUserId = Base64Util.encode(userId);
        SharedPreferences prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        prefs.edit().putString("login_user_id", encryptedUserId).apply();
    }

    /**
     * 유저 아이디를 돌려준다
     */
    public static String getLoginUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        String encryptedUserId = prefs.getString("login_user_id", "");

        String userId = "";
        if (!TextUtils.isEmpty(encryptedUserId)) {
            userId = Base64Util.decode(encryptedUserId);
        }
        return userId;
    }

    public static void saveTermIds(Context context, ArrayList<Integer> termIds) {
        SharedPreferences prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
        // Stores the list's toString form, e.g. [3, 7, 12] becomes "[3, 7, 12]", which getTermIds
        // parses back.
        String strTermIds = termIds.toString();
        prefs.edit().putString("term_ids", strTermIds).apply();
    }

    public static ArrayList<Integer> getTermIds(Context context) {
        ArrayList<Integer> intTermIds = new ArrayList<>();
        try {
            final SharedPreferences prefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
            final String strTermIds = prefs.getString("term_ids", "");
            if (!TextUtils.isEmpty(strTermIds)) {
                final String REGEX = "[^0-9,]";
                // Stripping every character except digits and commas turns "[3, 7, 12]" into
                // "3,7,12", which splits into 3, 7 and 12.
                final String cleanedStrTermIds = strTermIds.replaceAll(REGEX, "");
                final String[] listTermIds = cleanedStrTermIds.split(",");
                for (String strTermId : listTermIds) {
                    // A saved empty list becomes "" and splits into one empty string, which
                    // Integer.valueOf rejects; the catch below then returns the list built so far,
                    // here empty.
                    intTermIds.add(Integer.valueOf(strTermId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intTermIds;
    }


    /**
     * 유저 로그인이 이루어졌을때 실행해야할 코드들을 이곳에 모아놓는다.
     */
    public static void onLoginSuccess(Context context, User user, String flagKey, Response response) {
        // The cookie is stored first so that the service built on the next line is created after
        // it is in place.
        SessionManager.saveCookies(context, response); // 쿠키 저장
        ApiManager.initStyleService(context); // 쿠키 적용
        SessionManager.saveUser(context, user); // 유저 정보 저장

        // The push endpoint is posted for the new session only when one is already known.
        if (!TextUtils.isEmpty(endpointId)) {
            PushRegistrar.getInstance().postEndpoint(context, endpointId);
        }

        SessionManager.setFlag(context, flagKey, true);

        //Talk+에 로그인을 한다.
        TalkPlusManager.getInstance().setup(context);
    }

    public static int updateCartCount(ShoppingCart shoppingCart) {
        return updateCartCount(shoppingCart, null);
    }

    public static int updateCartCount(ShoppingCart shoppingCart, Activity senderActivity) {
        int size = 0;
        // A null cart counts as 0 items.
        if (shoppingCart != null) {
            size = shoppingCart.getCartItems().size();
        }
        SharedPreferences prefs = appContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
        prefs.edit().putInt("shopping_cart_item_size", size).apply();
        // Stores the size and announces it with the optional sender Activity; the one-argument
        // overload passes null.
        EventBus.getDefault().post(new ActivityRequest(size, senderActivity));
        return size;
    }

    public static int getCartItemCount() {
        SharedPreferences prefs = appContext.getSharedPreferences("preference", Context.MODE_PRIVATE);
        return prefs.getInt("shopping_cart_item_size", 0);
    }

    public static void saveShippingPhone(String shippingPhone) {
        appContext.getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
                .putString("shipping_phone_number", shippingPhone)
                .apply();
    }

    public static void saveWeiboWelcomeShown(String weiboId) {
        if (!TextUtils.isEmpty(weiboId)) {
            appContext.getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
                    .putString("pref_reg_weibo_welcome_show", weiboId)
                    .apply();
        }
    }

    public static boolean isWeiboWelcomeShown(String weiboId) {
        // Only the most recently saved Weibo id is kept, so saving another id makes this false for
        // the earlier one; an empty id always gives false.
        return !TextUtils.isEmpty(weiboId) &&
                appContext.getSharedPreferences("preference", Context.MODE_PRIVATE)
                        .getString("pref_reg_weibo_welcome_show", "").equals(weiboId);
    }

    /**
     * EventBus delivers methods with this name on the main thread; a completed payment and a
     * registration result both trigger a cart refresh.
     */
    public void onEventMainThread(PayCompleteEvent event) {
        refreshShoppingCart();
    }

    public void onEventMainThread(RegisterResultHandler handler) {
        refreshShoppingCart();
    }

    /**
     * Fetches the cart and routes it through updateCartCount; on failure the stored count is left
     * as it was.
     */
    private void refreshShoppingCart() {
        ApiManager.styleService.getShoppingCart(new Callback<ShoppingCart>() {
            @Override
            public void success(ShoppingCart shoppingCart, Response response) {
                updateCartCount(shoppingCart);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    public static void saveLong(Context context, String key, long value) {
        context.getSharedPreferences("preference", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static VersionState getVersionState() {
        // Null until init runs; stays FIRST or UPDATE for the rest of the process until
        // resetToCommon is called.
        return versionState;
    }

    public static void resetToCommon() {
        SessionManager.versionState = VersionState.COMMON;
    }

}
