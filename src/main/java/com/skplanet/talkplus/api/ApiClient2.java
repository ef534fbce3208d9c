package com.skplanet.talkplus.api;

import android.util.Base64;

import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.chat.SessionManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.skplanet.talkplus.util.CipherUtil;
import com.skplanet.talkplus.util.Logger2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ApiClient2 {

    protected static final String ROOM_RECALLBACK_PATH = "/api/room/recallback";
    protected static final String ROOM_OPEN_PATH = "/api/room/open";
    protected static final String ROOM_CLOSE_PATH = "/api/room/close";

    protected static final String ROOM_INFO_PATH = "/api/room/info";



    protected static final String UPLOAD_PROFILE_PATH = "/api/upload/profile";
    protected static final String UPLOAD_IMAGE_PATH = "/api/upload/image";
    protected static final String UPLOAD_INFO_PATH = "/api/upload/info";



    protected static final String SELLER_OPTION_SAVE_PATH = "/api/seller/optionSave";


    protected static final String SELLER_AUTO_RES_LIST_PATH = "/api/seller/autoResList";

    protected static final String SELLER_AUTO_RES_REMOVE_PATH = "/api/seller/autoResRemove";

    protected static final String SELLER_AUTO_RES_MODIFY_PATH = "/api/seller/autoResModify";

    protected static final String SELLER_AUTO_RES_ADD_PATH = "/api/seller/autoResAdd";


    protected static final String SECURITY_INFO_PATH = "/api/security/info";

    protected static final String PRODUCT_SEARCH_PATH = "/api/product/search";

    protected static final String PRODUCT_FAVORITE_PATH = "/api/product/favorite";

    protected static final String PRODUCT_CART_PATH = "/api/product/cart";

    protected static final String COUPON_LIST_PATH = "/api/coupon/list";

    protected static final String COUPON_DOWNLOAD_PATH = "/api/coupon/download";



    protected static final String ROOM_PUSH_DENY_PATH = "/api/room/pushDeny";

    protected static final String ROOM_PUSH_ALLOW_PATH = "/api/room/pushAllow";



    protected static final String MEMBER_BLOCK_ADD_PATH = "/api/v2/member/blockAdd";

    protected static final String MEMBER_BLOCK_REMOVE_PATH = "/api/v2/member/blockRemove";

    protected static final String MEMBER_BLOCK_LIST_PATH = "/api/member/blockList";




    protected OkHttpClient clients[] = new OkHttpClient[5];
    protected int clientIndex;

    protected static final int STATUS_SUCCESS = 200;

    public static final String USER_AGENT = "android/TalkPlus_v1";


    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");

    public ApiClient2() {
        for (int i=0 ; i<clients.length ; i++) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.interceptors().add(new AddCookieInterceptor());
            builder.interceptors().add(new SetCookieInterceptor());
            clients[i] = builder.build();
        }
    }

    // Hands out the pooled clients in round-robin order.
    protected synchronized OkHttpClient nextClient() {
        clientIndex ++;
        if (clientIndex >= clients.length)
            clientIndex = 0;
        return clients[clientIndex];
    }

    protected static final String LOGIN_PATH                   = "/api/auth/login";
    protected static final String HOLIDAY_PATH                   = "/api/date/holiday";
    protected static final String MSG_LIST_PATH                   = "/api/msg/list";
    protected static final String MSG_FILTER_PATH                 = "/api/msg/filter";
    protected static final String OPERATOR_CATEGORIES_PATH        = "/api/operator/categories";
    protected static final String ROOM_RATING_PATH                = "/api/room/rating";
    protected static final String ROOM_LEAVE_PATH                 = "/api/v2/room/leave";
    protected static final String SELLER_INFO_PATH                = "/api/seller/info";
    protected static final String SELLER_RECOMMEND_PATH                  = "/api/seller/recommend";
    protected static final String SELLER_FAVORITE_LIST_PATH       = "/api/seller/favoriteList";
    protected static final String SELLER_SEARCH_PATH              = "/api/seller/search";
    protected static final String SELLER_FAVORITE_ADD_PATH        = "/api/seller/favoriteAdd";
    protected static final String SELLER_FAVORITE_REMOVE_PATH     = "/api/seller/favoriteRemove";
    protected static final String SELLER_ANSWER_LIST_PATH         = "/api/seller/answerList";
    protected static final String SELLER_ANSWER_ADD_PATH          = "/api/seller/answerAdd";
    protected static final String SELLER_ANSWER_REMOVE_PATH       = "/api/seller/answerRemove";
    protected static final String SELLER_ANSWER_MODIFY_PATH       = "/api/seller/answerModify";
    protected static final String SELLER_OPTION_LIST_PATH         = "/api/v2/seller/optionList";

    protected static final String SELLER_PRODUCTS_PATH         = "/api/seller/products";
    protected static final String ORDER_LIST_PATH                = "/api/order/list";

    protected static final String ROOM_LIST_PATH                = "/api/room/list";
    protected static final String ROOM_CREATE_PATH                = "/api/v2/room/create";

    protected String buildQuery(HashMap<String,String> params) {
        StringBuilder query = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0)
                query.append("&");
            try {
                query.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                Logger2.log(e);
            }
        }

        return query.toString();
    }

    protected void postForm(String path, HashMap<String, String> params, ResultCallback tResultCallback) {

        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), buildQuery(params));

        Request request = new Request.Builder()
                .header("User-Agent", USER_AGENT)
                .url(AppSettings.getApiUrl() + path)
                .post(body)
                .tag("TALK+")
                .build();
        enqueueOnNextClient(request, tResultCallback);

    }


    public interface ResultCallback {
        void onResult(Response r, ApiException e);
    }

    // Starts an empty thread and waits for it to finish.
    public void waitIdle() {
        try {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {}
            });
            t.start();
            t.join();
        } catch (InterruptedException e) {}
    }

    protected void enqueueWithTimeout(Request request, final ResultCallback callback) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AddCookieInterceptor()).addInterceptor(new SetCookieInterceptor()).connectTimeout(10000L, TimeUnit.MILLISECONDS).writeTimeout(15000L, TimeUnit.MILLISECONDS).readTimeout(30000L, TimeUnit.MILLISECONDS).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null)
                    callback.onResult(null, new ApiException(e.getMessage(), 9000));
            }
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (callback != null)
                        callback.onResult(response, null);
                } catch (Exception e) {
                    callback.onResult(null, new ApiException(e.getMessage(), 9000));
                }
            }
        });
    }

    protected void enqueueOnNextClient(Request request, final ResultCallback callback) {
        nextClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null)
                    callback.onResult(null, new ApiException(e.getMessage(), 9000));
            }
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (callback != null)
                        callback.onResult(response, null);
                } catch (Exception e) {
                    callback.onResult(null, new ApiException(e.getMessage(), 9000));
                }
            }
        });
    }

    // Parses the body; for successful non-login calls the encrypted "res" field is decrypted in place.
    public static Object parseResponse(Response response) throws ApiException {
        Object parsedObject = null;
        String result;
        try {
            result = response.body().string();
        } catch (IOException e) {
            throw new ApiException(e.getMessage(), 9000);
        }

        try {
            parsedObject = new JSONTokener(result).nextValue();

            if (parsedObject instanceof JSONObject) {
                int state = ((JSONObject) parsedObject).getInt("state");

                if(200 == state && !response.request().url().toString().contains(LOGIN_PATH)) {
                        String resResult    = ((JSONObject) parsedObject).getString("res");
                        String decryptRes   = CipherUtil.decrypt(SessionManager.getInstance().getAccessTokenBytes(), resResult);
                        ((JSONObject) parsedObject).put("res", new JSONTokener(decryptRes).nextValue());
                        return parsedObject;
                }

                return parsedObject;

            } else if (parsedObject instanceof JSONArray) {
                return parsedObject;
            } else if(parsedObject instanceof String) {
                return parsedObject;
            } else {
                throw new ApiException("unknown format!", 9000);
            }
        } catch (JSONException e) {
            throw new ApiException(e.getMessage(), 9000);
        }
    }

    protected String encrypt(String text){

        String b64_text = "";
        byte[] keyValue = "YOUR_AES_KEY_16B".getBytes();

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(
                    new BigInteger("6644814193b9c4e7550db3b1b37253de", 16)
                            .toByteArray()
            );

            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyValue, "AES"), iv);
            byte[] encValue = cipher.doFinal(text.getBytes("UTF-8"));

            b64_text = Base64.encodeToString(encValue, Base64.NO_WRAP).trim();

        }catch(Exception e){
            return b64_text;
        }
        return b64_text;
    }


    // Stores every Set-Cookie header of a response.
    public class SetCookieInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());

            if (!response.headers("Set-Cookie").isEmpty()) {
                HashSet<String> cookies = new HashSet<>();

                for (String header : response.headers("Set-Cookie")) {
                    cookies.add(header);
                }

                AppSettings.saveCookies(cookies);
            }

            return response;
        }
    }

    // Adds the stored cookies to each outgoing request.
    public class AddCookieInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();

            for (String cookie : AppSettings.getCookies()) {
                builder.addHeader("Cookie", cookie);
            }

            return chain.proceed(builder.build());
        }
    }
}
