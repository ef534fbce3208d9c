/*
 * Keeps the signed-in user, product categories, app info, session cookie, push endpoint id and
 * assorted flags and counters in one shared preferences file named "preference", with static
 * fields caching the user, info, categories and endpoint id. init must run first: it builds the
 * single instance and stores the context used by the methods that take no Context. It also resets
 * or decodes the saved user depending on the stored preference version, and registers the instance
 * with EventBus. After a LoginEvent or PayCompleteEvent the instance fetches the shopping cart and
 * saves its item count, which posts a ShoppingCartChangedEvent. processAuthorize stores the
 * session after login, and logout clears it.
 */
package com.tellerel.style.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysanix.util.Base64Utils;
import com.cysanix.util.android.PackageUtils;
import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.china.baidu.push.PushRegistrar;
import com.tellerel.style.event.LoginEvent;
import com.tellerel.style.event.MyShoppingBadgeEvent;
import com.tellerel.style.event.PayCompleteEvent;
import com.tellerel.style.event.RequireLoginEvent;
import com.tellerel.style.event.ShoppingCartChangedEvent;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.ProductCategory;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.model.User;
import com.tellerel.style.push.STYLE_PUSH_GROUP;
import com.tellerel.style.push.StylePushCtrler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class InfoProvider {
    private static final String TAG = InfoProvider.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Set once by init; only this instance receives EventBus events, while all other state is
     * static.
     */
    private static InfoProvider sInstance;
    /**
     * Context from init, used by every method without a Context parameter, so those need init to
     * have run first.
     */
    private static Context mContext;
    private static User user;
    private static Info info;
    /**
     * Starts as an empty list, so the first getCategories call reads the stored JSON;
     * getCategories can set it to null when nothing is stored.
     */
    public static List<ProductCategory> categories = new ArrayList<ProductCategory>();

    /**
     * Maps a category id to its name by a linear scan of the cached list only, not the stored
     * JSON. When nothing matches, or the list is null, the id itself comes back: with an entry id
     * "7" named "Shoes", "7" gives "Shoes" and "8" gives "8".
     */
    public static String getCategory(String categoryId) {
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).productCategoryId.equals(categoryId)) {
                    categoryId = categories.get(i).name;
                    break;
                }
            }
        }
        return categoryId;
    }

    /**
     * Loaded by the constructor from "endpoint_id" with "" as the default; processAuthorize posts
     * it only when it is non-empty.
     */
    public static String endpointId;

    /**
     * Double-checked locking means only the first call builds the instance; later calls change
     * nothing, even when they pass another context.
     */
    public static void init(Context c) {
        if (sInstance == null) {
            synchronized (InfoProvider.class) {
                if (sInstance == null) {
                    sInstance = new InfoProvider(c);
                }
            }
        }
    }

    private InfoProvider(Context c) {
        mContext = c;
        // Mode 0 is Context.MODE_PRIVATE, and every method here uses this same file.
        SharedPreferences pref = c.getSharedPreferences("preference", 0);
        int currentVersion = PackageUtils.getAppVersionCode(c);
        int preferenceVersion = pref.getInt("preference_version", 0);
        endpointId = pref.getString("endpoint_id", "");

        // A stored version below 15, which includes a fresh install reading the default 0, removes
        // the saved user without decoding it and records the current version. Example: stored 12
        // with app version 40 leaves no user and stores 40, while stored 30 stores 40 and decodes
        // the saved user.
        if (preferenceVersion < 15) {
            pref.edit().remove("user").putInt("preference_version",currentVersion).apply();
        } else {
            if (preferenceVersion < currentVersion) {
                pref.edit().putInt("preference_version", currentVersion).apply();
            }
            String userString = pref.getString("user", "");
            user = User.userFromBase64(userString);
        }
        // Registration is what lets the onEventMainThread methods receive LoginEvent and
        // PayCompleteEvent.
        EventBus.getDefault().register(this);
    }


    /**
     * On success the fetched user is cached and stored. On any failure it posts RequireLoginEvent
     * and starts LauncherActivity with CLEAR_TOP, which removes activities above an existing
     * LauncherActivity in the task.
     */
    public static void refreshUser(final Context c) {
        ApiManager.styleService.getUser(new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                InfoProvider.user = user;
                saveUser(c, user);
            }

            @Override
            public void failure(RetrofitError error) {
                EventBus.getDefault().post(new RequireLoginEvent());
                Intent intent = new Intent(c, LauncherActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                c.startActivity(intent);
            }
        });
    }

    /**
     * u must not be null, because toString is called on it. The encoded form is what getUser and
     * the constructor read back through User.userFromBase64.
     */
    public static void saveUser(Context c, User u) {
        // The cache is set before the preference write, so getLogged and getUser see the new user
        // at once.
        user = u;
        Crashlytics.setString("user", user.toString());
        CrashHelper.checkProductLike(u);
        SharedPreferences pref = c.getSharedPreferences("preference", 0);
        pref.edit().putString("user", User.getBase64(u)).apply();
    }

    /**
     * Replaces the cached list and stores it as JSON under "categories" for getCategories to read
     * back; it uses the context from init.
     */
    public static void saveCategories(List<ProductCategory> categories) {
        InfoProvider.categories = categories;
        SharedPreferences pref = mContext.getSharedPreferences("preference", 0);
        Gson gson = new Gson();
        pref.edit().putString("categories", gson.toJson(categories)).apply();
    }

    /**
     * Reads the stored JSON only while the cache is null or empty, so an empty list saved by
     * saveCategories is read again on every call. With nothing stored, Gson gets "" and returns
     * null, so both the result and the cache become null.
     */
    public static List<ProductCategory> getCategories(Context c) {
        if (categories == null || categories.size() == 0) {
            SharedPreferences pref = c.getSharedPreferences("preference", 0);
            String categoriesString = pref.getString("categories", "");
            Gson gson = new Gson();
            //noinspection unchecked
            categories = gson.fromJson(categoriesString, new TypeToken<List<ProductCategory>>() {
            }.getType());
        }
        return categories;
    }

    /**
     * Does not load from preferences, so the answer reflects only what the constructor, saveUser,
     * getUser or logout last left in the static field.
     */
    public static boolean getLogged() {
        return user != null;
    }

    /**
     * Loads the stored JSON only while the cache is null; with nothing stored the result stays
     * null and the next call tries again.
     */
    public static Info getInfo(Context c) {
        if (info == null) {
            SharedPreferences pref = c.getSharedPreferences("preference", 0);
            String infoString = pref.getString("info", "");
            Gson gson = new Gson();
            info = gson.fromJson(infoString, Info.class);
        }
        return info;
    }

    /**
     * Writes the stored JSON and replaces the value cached by getInfo.
     */
    public static Info saveInfo(Info i) {
        info = i;
        SharedPreferences pref = mContext.getSharedPreferences("preference", 0);
        Gson gson = new Gson();
        pref.edit().putString("info", gson.toJson(i)).apply();
        return i;
    }

    /**
     * Falls back to the stored Base64 form while the cache is empty, then replaces a null
     * merchantLikeList with an empty list so callers can iterate it.
     */
    public static User getUser(Context c) {
        if (user == null) {
            SharedPreferences pref = c.getSharedPreferences("preference", 0);
            String userString = pref.getString("user", "");
            user = User.userFromBase64(userString);

        }

        if (user != null && user.merchantLikeList == null) {
            user.merchantLikeList = new ArrayList<>();
        }

        return user;
    }

    /**
     * Each preference edit is applied on its own. The cart count is reset to 0, the same value
     * saveShoppingCartItemSize stores for a null cart, and the event with size 0 and no activity
     * tells listeners about the reset.
     */
    public static void logout(Context c) {
        StylePushCtrler.Getter.get().unregister(null);
        SharedPreferences pref = c.getSharedPreferences("preference", 0);
        pref.edit().remove("user").putBoolean("registered_push", false).apply();
        pref.edit().putString("cookie", "").apply();
        ApiManager.initStyleServiceNoCookie(c);
        user = null;
        pref.edit().putInt("shopping_cart_item_size", 0).apply();
        EventBus.getDefault().post(new ShoppingCartChangedEvent(0, null));
    }

    /**
     * Stores the whole header value as received, and getCookie returns it unchanged.
     */
    public static void saveCookie(Context c, Response res) {
        List<Header> headers = res.getHeaders();

        // Each Set-Cookie header overwrites the last, so only the final one is kept. The name
        // match ignores case.
        for (Header h : headers) {
            if ("Set-Cookie".equalsIgnoreCase(h.getName())) {
                SharedPreferences pref = c.getSharedPreferences("preference", 0);
                pref.edit().putString("cookie", h.getValue()).apply();
            }
        }
    }

    /**
     * Returns "" when no cookie was saved and after logout.
     */
    public static String getCookie(Context c) {
        SharedPreferences pref = c.getSharedPreferences("preference", 0);
        return pref.getString("cookie", "");
    }

    /**
     * When no tag is stored, returns whatever PackageUtils.getAppVersion gives for the running
     * app.
     */
    public static String getLastClearCache(Context c) {
        SharedPreferences pref = c.getSharedPreferences("preference", 0);
        return pref.getString("web_cache_tag", PackageUtils.getAppVersion(c));
    }

    public static void setLastClearCache(Context c, String tag) {
        SharedPreferences pref = c.getSharedPreferences("preference", 0);
        pref.edit().putString("web_cache_tag", tag).apply();
    }

    /**
     * Saving "subscribe_ad" also removes the "push" key, so is stops OR-ing it in. Example: with
     * "push" true, setBoolean(c, "subscribe_ad", false) makes is(c, "subscribe_ad") false.
     */
    public static void setBoolean(Context c, String key, boolean value) {
        SharedPreferences pref = c.getSharedPreferences("preference", 0);
        pref.edit().putBoolean(key, value).apply();
        if (key.equals("subscribe_ad")) {
            pref.edit().remove("push").apply();
        }
    }

    /**
     * Missing keys read as false; for "subscribe_ad" a true "push" key also counts until
     * setBoolean removes it.
     */
    public static boolean is(Context c, String key) {
        SharedPreferences pref = c.getSharedPreferences("preference", 0);
        if (key.equals("subscribe_ad")) {
            return pref.getBoolean(key, false) || pref.getBoolean("push", false);
        } else {
            return pref.getBoolean(key, false);
        }
    }

    /**
     * The static value is updated even when the preference write fails, because any exception
     * there, including one thrown before init, is swallowed.
     */
    public static void setEndpointId(String endPointId) {
        endpointId = endPointId;
        try {
            SharedPreferences pref = mContext.getSharedPreferences("preference", 0);
            pref.edit().putString("endpoint_id", endPointId).apply();
        } catch (Exception e) {}
    }

    /**
     * Clears the id in memory and in preferences, and sets the registration flag stored alongside
     * it to false.
     */
    public static void removeEndpointId() {
        endpointId = "";
        try {
            SharedPreferences pref = mContext.getSharedPreferences("preference", 0);
            pref.edit().remove("endpoint_id").apply();
            pref.edit().putBoolean("baidu_register_endpoint", false).remove
                    ("endpoint_id").apply();
        } catch (Exception e) {}
    }

    /**
     * Read-modify-write starting from 0, so the first call on a key returns 1. apply writes to
     * disk later but updates the in-memory values at once, so an immediate getInt sees the new
     * value.
     */
    public static int increase(String key) {
        SharedPreferences pref = mContext.getSharedPreferences("preference", 0);
        int value = pref.getInt(key, 0) + 1;
        pref.edit().putInt(key, value).apply();
        return value;
    }

    public static int getInt(String key) {
        SharedPreferences pref = mContext.getSharedPreferences("preference", 0);
        return pref.getInt(key, 0);
    }

    /**
     * Bumps "badge_number" and broadcasts the new total together with the package and launcher
     * class names, for a launcher that handles this action to show on the icon.
     */
    public static void addBadge() {
        int count = increase("badge_number");
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra(
                "badge_count_package_name", mContext.getPackageName());
        intent.putExtra(
                "badge_count_class_name", LauncherActivity.class.getName());
        intent.putExtra("badge_count", count);
        mContext.sendBroadcast(intent);
    }

    /**
     * Removing the key makes the next addBadge broadcast 1; the MyShoppingBadgeEvent tells in-app
     * listeners the badge was cleared.
     */
    public static void removeBadge() {
        SharedPreferences pref = mContext.getSharedPreferences("preference", 0);
        pref.edit().remove("badge_number").apply();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", mContext.getPackageName());
        intent.putExtra("badge_count_class_name", LauncherActivity.class.getName());
        intent.putExtra("badge_count", 0);
        mContext.sendBroadcast(intent);
        EventBus.getDefault().post(new MyShoppingBadgeEvent());
    }

    /**
     * Stored Base64-encoded, and getUserLoginId decodes it back.
     */
    public static void saveUserId(Context c, String userId) {
        userId = Base64Utils.encode(userId);

        SharedPreferences pref = c.getSharedPreferences("preference", 0);
        pref.edit().putString("login_user_id", userId).apply();
    }

    /**
     * Returns "" when nothing is stored instead of decoding an empty value.
     */
    public static String getUserLoginId(Context c) {
        String userId = "";
        SharedPreferences pref = c.getSharedPreferences("preference", 0);
        String temp = pref.getString("login_user_id", "");
        if (!TextUtils.isEmpty(temp)) {
            userId = Base64Utils.decode(temp);
        }


        return userId;
    }

    /**
     * Stores the list's toString form, for example "[1, 2, 3]", which getTermIdsForLogin parses
     * back.
     */
    public static void saveTermIdsForLogin(Context c, ArrayList<Integer> ids) {
        SharedPreferences pref = c.getSharedPreferences("preference", 0);
        String strIds = ids.toString();
        pref.edit().putString("term_ids", strIds).apply();
    }

    public static ArrayList<Integer> getTermIdsForLogin(Context c) {
        ArrayList<Integer> ids = new ArrayList<Integer>();

        try {
            SharedPreferences pref = c.getSharedPreferences("preference", 0);
            String strIds = pref.getString("term_ids", "");
            if (!TextUtils.isEmpty(strIds)) {

                // Keeping only digits and commas turns "[1, 2, 3]" into "1,2,3". A stored "[]"
                // becomes "", split gives one empty string, Integer.valueOf throws, and the catch
                // returns the list collected so far, here empty.
                strIds = strIds.replaceAll("[^0-9,]", "");
                String[] numbers = strIds.split(",");

                for (String number : numbers) {
                    ids.add(Integer.valueOf(number));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ids;
    }

    /**
     * Saves the response cookie, rebuilds the API service, saves the user, and posts the stored
     * push endpoint when one is set. It then sets the flag named by key to true through
     * setBoolean, so a "subscribe_ad" key also drops the "push" key.
     */
    public static void processAuthorize(
            Context context, User user, String key, retrofit.client.Response response) {
        InfoProvider.saveCookie(context, response);
        ApiManager.initStyleService(context);
        InfoProvider.saveUser(context, user);

        if (!TextUtils.isEmpty(endpointId)) {
            PushRegistrar.getInstance().postEndpoint(context, endpointId);
        }

        InfoProvider.setBoolean(context, key,  true);
    }

    /**
     * Subscribes to or unsubscribes from the AD push group according to isBenefitAgreement, then
     * runs the same steps as the other overload.
     */
    public static void processAuthorize(Context context, User user, String key,
            boolean isBenefitAgreement, retrofit.client.Response response) {
        if (isBenefitAgreement) {
            StylePushCtrler.Getter.get().subscribe(STYLE_PUSH_GROUP.AD);
        } else {
            StylePushCtrler.Getter.get().unsubscribe(STYLE_PUSH_GROUP.AD);
        }

        processAuthorize(context, user, key, response);
    }

    public static int saveShoppingCartItemSize(final ShoppingCart shoppingCart) {
        return saveShoppingCartItemSize(shoppingCart, null);
    }

    /**
     * Counts cart items, 0 for a null cart, stores the count and posts it with the activity; the
     * activity is null when called from the one-argument overload and from refreshShoppingCart.
     */
    public static int saveShoppingCartItemSize(final ShoppingCart shoppingCart, Activity
            activity) {
        int size = 0;
        if (shoppingCart != null) {
            size = shoppingCart.getCartItems().size();
        }

        SharedPreferences pref = mContext.getSharedPreferences("preference", 0);
        pref.edit().putInt("shopping_cart_item_size", size).apply();

        EventBus.getDefault().post(new ShoppingCartChangedEvent(size, activity));
        return size;
    }

    public static int getShoppingCartItemSize() {
        SharedPreferences pref = mContext.getSharedPreferences("preference", 0);
        return pref.getInt("shopping_cart_item_size", 0);
    }

    public static void saveShippingPhoneNumber(String phoneNumber) {
        SharedPreferences pref = mContext.getSharedPreferences("preference", 0);
        pref.edit().putString("shipping_phone_number", phoneNumber).apply();
    }

    public static String getShippingPhoneNumber() {
        SharedPreferences pref = mContext.getSharedPreferences("preference", 0);
        return pref.getString("shipping_phone_number", "");
    }

    /**
     * Records which user id has been shown the welcome message; an empty id is ignored.
     */
    public static void saveWeiboAuthWelcomeStatus(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            SharedPreferences pref = mContext.getSharedPreferences("preference", 0);
            pref.edit().putString("pref_reg_weibo_welcome_show", userId).apply();
        }
    }

    /**
     * True only when userId is non-empty and equals the last saved id. Only one id is kept, so
     * saving another user's id makes this false for the first user.
     */
    public static boolean isPrintedWeiboAuthWelcomeMsg(String userId) {
        boolean isPrinted = false;

        if (!TextUtils.isEmpty(userId)) {
            SharedPreferences pref = mContext.getSharedPreferences("preference", 0);
            String prefUserId = pref.getString("pref_reg_weibo_welcome_show", "");
            isPrinted = prefUserId.equals(userId);
        }

        return isPrinted;
    }

    /**
     * EventBus delivers this on the main thread; login and payment completion both refresh the
     * stored cart count.
     */
    public void onEventMainThread(LoginEvent e) {
        refreshShoppingCart();
    }

    public void onEventMainThread(PayCompleteEvent e) {
        refreshShoppingCart();
    }

    /**
     * Failures are ignored, so the stored count keeps its last value.
     */
    private void refreshShoppingCart() {
        ApiManager.styleService.getShoppingCart(new Callback<ShoppingCart>() {
            @Override
            public void success(ShoppingCart cart, Response response) {
                saveShoppingCartItemSize(cart);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
