/*
 * Holds one process-wide object that opens chat screens of the chat SDK for the logged-in user.
 * getInstance(Context) creates it under a lock with the application context and reads the user id
 * and session cookie through setup; getInstance() only returns that object and throws until it
 * exists. Each open method first checks isAvailable, then builds AppParams with the shared part,
 * namespace, server and order/exchange actions plus the stored token and user. It starts
 * TalkPlusActivity with the built params in the "data" extra, reports ON_ENTER_TALK to TalkMachine
 * and records an analytics screen. release clears the credentials, so opening does nothing until
 * setup runs again.
 */
package com.tellerel.style.talk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.skplanet.talkplus.activity.TalkPlusActivity;
import com.skplanet.talkplus.chat.ChatSocketManager;
import com.skplanet.talkplus.external.AppParams;
import com.tellerel.fashion.R;
import com.tellerel.style.flow.TalkMachine;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ImageScaleTypes;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.User;
import com.pridalio.android.analytics.ui.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkPlusManager {

    private static final String TAG = TalkPlusManager.class.getSimpleName();

    private static TalkPlusManager instance;

    // 채팅 서버: SDK 의 서버 환경 이름 (시스템 속성 style.talk.server, 빈 값이면 SDK 의 기본 주소)
    private static final String serverUrl = System.getProperty("style.talk.server", "");

    /**
     * Application context from the first getInstance call; buildProductInfo reads its dimension
     * from it.
     */
    private final Context appContext;

    /**
     * Credentials sent with every opened screen; an empty userId makes isAvailable return false.
     */
    private String userId = "";
    private String token = "";

    private static Object lock = new Object();

    private TalkPlusManager(Context context) {
        appContext = context.getApplicationContext();
        setup(context);
    }

    /**
     * Only the first call's context is used; later calls return the existing object without
     * re-running setup, so after a login call setup to refresh the credentials.
     */
    public static TalkPlusManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new TalkPlusManager(context);
            }
        }
        return instance;
    }

    public static TalkPlusManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TalkPlusManager not initialized");
        }
        return instance;
    }

    /**
     * userId is "" when there is no user or the user has no id; token is the session cookie only
     * when a user exists, otherwise "".
     */
    public void setup(Context context) {
        User user = SessionManager.getUser(context);
        userId = user == null || user.userId == null ? "" : user.userId;
        token = user == null ? "" : SessionManager.getCookie(context);
    }

    /**
     * After this, isAvailable returns false and every open method does nothing until setup reads a
     * user again. The socket is disconnected only if the SDK already has a socket manager
     * instance.
     */
    public void release() {
        userId = "";
        token = "";
        if (ChatSocketManager.getInstance() != null) {
            ChatSocketManager.getInstance().disconnect();
        }
    }

    /**
     * Opens the room list view; unlike the chat views it sets no priority and no room, seller or
     * product.
     */
    public void openRoom(Activity activity) {
        if (isAvailable(activity)) {
            AppParams.Builder builder = new AppParams.Builder()
                .view("room")
                .part("B")
                .namespace("syrupstyle")
                .server(serverUrl)
                .action("order", "android.intent.action.TalkOrderActivity")
                .action("exchange", "android.intent.action.TalkExchangeActivity")
                .token(token)
                .user(userId);

            Intent intent = new Intent(activity, TalkPlusActivity.class);
            intent.putExtra("data", builder.build());

            activity.startActivity(intent);
            TalkMachine.input(TalkMachine.TalkEvent.ON_ENTER_TALK);

            AnalyticsTracker.trackScreen(ResourceUtil.getActivity(), "11talk");
        }
    }

    /**
     * Opens one known chat room by number; a null or empty number, or no available user, does
     * nothing.
     */
    public void openChatRoom(Context context, String chatRoomNo) {
        if (isAvailable(context) && chatRoomNo != null && !chatRoomNo.isEmpty()) {
            AppParams.Builder builder = new AppParams.Builder()
                .view("chat")
                .part("B")
                .server(serverUrl)
                    .action("order", "android.intent.action.TalkOrderActivity")
                    .action("exchange", "android.intent.action.TalkExchangeActivity")
                    .namespace("syrupstyle")
                    .priority(5)
                    .token(token)
                    .user(userId)
                    .room(chatRoomNo);

            Intent intent = new Intent(context, TalkPlusActivity.class);
            intent.putExtra("data", builder.build());

            // Starting an activity from a non-Activity context needs NEW_TASK; an Activity context
            // starts it in its own task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
            TalkMachine.input(TalkMachine.TalkEvent.ON_ENTER_TALK);

            // This path also records an analytics event, which the other open methods do not.
            AnalyticsTracker.trackEvent(ResourceUtil.getActivity(), "\ub9c8\uc774\uc1fc\ud551", "\uc5b8\ub2c8\ud1a1_push\uc9c4\uc785");
            AnalyticsTracker.trackScreen(ResourceUtil.getActivity(), "11talk");
        }
    }

    /**
     * Opens a chat with the seller identified by merchant.userId; a null merchant does nothing.
     */
    public void openMerchantChat(Activity activity, Merchant merchant) {
        if (isAvailable(activity) && merchant != null) {
            AppParams.Builder builder = new AppParams.Builder()
                .view("chat")
                .part("B")
                .server(serverUrl)
                    .action("order", "android.intent.action.TalkOrderActivity")
                    .action("exchange", "android.intent.action.TalkExchangeActivity")
                    .namespace("syrupstyle")
                    .priority(5)
                    .seller(merchant.userId)
                    .token(token)
                    .user(userId);

            Intent intent = new Intent(activity, TalkPlusActivity.class);
            intent.putExtra("data", builder.build());

            activity.startActivity(intent);
            TalkMachine.input(TalkMachine.TalkEvent.ON_ENTER_TALK);

            AnalyticsTracker.trackScreen(ResourceUtil.getActivity(), "11talk");
        }
    }

    /**
     * Like openMerchantChat, but the seller comes from product.merchant and a product card built
     * by buildProductInfo is attached.
     */
    public void openProductChat(Activity activity, Product product) {
        if (isAvailable(activity) && product != null) {
            AppParams.Builder builder = new AppParams.Builder()
                .view("chat")
                .part("B")
                .server(serverUrl)
                    .action("order", "android.intent.action.TalkOrderActivity")
                    .action("exchange", "android.intent.action.TalkExchangeActivity")
                    .namespace("syrupstyle")
                    .priority(5)
                    .seller(product.merchant.userId)
                    .token(token)
                    .user(userId)
                    .product(buildProductInfo(product));

            Intent intent = new Intent(activity, TalkPlusActivity.class);
            intent.putExtra("data", builder.build());

            activity.startActivity(intent);
            TalkMachine.input(TalkMachine.TalkEvent.ON_ENTER_TALK);

            AnalyticsTracker.trackScreen(ResourceUtil.getActivity(), "11talk");
        }
    }

    /**
     * The context argument is not read; availability depends only on the session login state and a
     * non-empty stored userId.
     */
    private boolean isAvailable(Context context) {
        return SessionManager.isLoggedIn() && !TextUtils.isEmpty(userId);
    }

    /**
     * Serializes the product as {"prod_info":[{...}]} with prod_id, prod_name, prod_thumb and
     * prod_price; a JSONException returns "" instead of partial JSON.
     */
    private String buildProductInfo(Product product) {
        JSONObject json = new JSONObject();
        try {
            JSONArray productArray = new JSONArray();
            // The loop runs exactly once, so the array holds a single product entry.
            for (int i = 0; i < 1; ++i) {
                JSONObject productInfo = new JSONObject();
                productInfo.put("prod_id", product.productId);
                productInfo.put("prod_name", product.productName);
                // The thumbnail URL is built from the main image URL at the pixel width of
                // R.dimen.thumb_size, with the fit scale type.
                productInfo.put("prod_thumb", ImageUrlBuilder.buildWidthUrl(product.productMainImage.imageUrl, appContext.getResources().getDimensionPixelSize(R.dimen.thumb_size), ImageScaleTypes.fit));
                productInfo.put("prod_price", product.getRealPrice());
                productArray.put(productInfo);
            }
            json.put("prod_info", productArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }

}
