/*
 * Sends every call as a POST to the configured API base URL plus a path constant, with form bodies
 * for most calls and multipart bodies for uploads. Form posts rotate over five pooled clients,
 * while uploads build a one-off client with longer timeouts; every client carries the two cookie
 * interceptors, so cookies saved from one response go out on later requests. Replies pass through
 * parseResponse, which decrypts the res field with the session's access token, and then reach
 * either a raw ResultCallback on the network thread or, through deliver, a StoreApiManager
 * callback on the main thread. login is the call that stores that token.
 */
package com.skplanet.talkplus.api;

import android.util.Base64;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.chat.SessionManager;
import com.skplanet.talkplus.model.SellerMessage;
import com.skplanet.talkplus.util.CipherUtil;
import com.skplanet.talkplus.util.DateUtil;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.MediaFiles;
import com.skplanet.talkplus.util.PreferenceHelper;
import com.skplanet.talkplus.util.ThreadUtil;

import java.io.EOFException;
import java.io.File;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * REST 요청 (모두 POST form)
 * JsonCallback 은 메인 스레드에서 {state, res} 전체를 받는다. 응답이 없거나 읽을 수 없으면 onFailure.
 */
public class ApiClient {

    /**
     * recallRoom posts to the recallback path with the same fields as createRoom.
     */
    protected static final String ROOM_RECALLBACK_PATH = "/api/room/recallback";
    protected static final String ROOM_OPEN_PATH = "/api/room/open";
    protected static final String ROOM_CLOSE_PATH = "/api/room/close";

    protected static final String ROOM_INFO_PATH = "/api/room/info";



    /**
     * Profile and image uploads go as multipart bodies through enqueueWithTimeout rather than
     * through the client pool.
     */
    protected static final String UPLOAD_PROFILE_PATH = "/api/upload/profile";
    protected static final String UPLOAD_IMAGE_PATH = "/api/upload/image";
    protected static final String UPLOAD_INFO_PATH = "/api/upload/info";



    /**
     * The two-argument getOptionList overload posts its key and value here.
     */
    protected static final String SELLER_OPTION_SAVE_PATH = "/api/seller/optionSave";


    /**
     * The auto-response paths serve getAnswerList to list, postMessage to add, sendMessage to
     * modify and getByIndex to remove.
     */
    protected static final String SELLER_AUTO_RES_LIST_PATH = "/api/seller/autoResList";

    protected static final String SELLER_AUTO_RES_REMOVE_PATH = "/api/seller/autoResRemove";

    protected static final String SELLER_AUTO_RES_MODIFY_PATH = "/api/seller/autoResModify";

    protected static final String SELLER_AUTO_RES_ADD_PATH = "/api/seller/autoResAdd";


    protected static final String SECURITY_INFO_PATH = "/api/security/info";

    /**
     * Product and coupon paths are posted by searchProducts, getByKeyAndValue for favorites,
     * getByNameAndValue for the cart, getByIdAndKey for the coupon list and getByIdAndCode for
     * downloads.
     */
    protected static final String PRODUCT_SEARCH_PATH = "/api/product/search";

    protected static final String PRODUCT_FAVORITE_PATH = "/api/product/favorite";

    protected static final String PRODUCT_CART_PATH = "/api/product/cart";

    protected static final String COUPON_LIST_PATH = "/api/coupon/list";

    protected static final String COUPON_DOWNLOAD_PATH = "/api/coupon/download";



    /**
     * updateRoomFlag picks between the allow and deny paths by its Boolean; both send only the
     * room.
     */
    protected static final String ROOM_PUSH_DENY_PATH = "/api/room/pushDeny";

    protected static final String ROOM_PUSH_ALLOW_PATH = "/api/room/pushAllow";



    /**
     * updateFlag picks add or remove by its Boolean, both under the v2 prefix, while getAll posts
     * an empty body to the list path.
     */
    protected static final String MEMBER_BLOCK_ADD_PATH = "/api/v2/member/blockAdd";

    protected static final String MEMBER_BLOCK_REMOVE_PATH = "/api/v2/member/blockRemove";

    protected static final String MEMBER_BLOCK_LIST_PATH = "/api/member/blockList";




    /**
     * The array length fixes the pool at five, and the constructor fills every slot before any
     * request is sent.
     */
    protected OkHttpClient clients[] = new OkHttpClient[5];
    /**
     * Starts at 0, so the first nextClient call returns clients[1] and clients[0] is handed out
     * fifth.
     */
    protected int clientIndex;

    protected static final int STATUS_SUCCESS = 200;

    public static final String USER_AGENT = "android/TalkPlus_v1";


    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");

    public ApiClient() {
        for (int i=0 ; i<clients.length ; i++) {
            // AddCookie runs first on the way out and SetCookie sits inside it, so saved cookies
            // go out with this request and new ones are stored before the response reaches the
            // callback.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.interceptors().add(new AddCookieInterceptor());
            builder.interceptors().add(new SetCookieInterceptor());
            clients[i] = builder.build();
        }
    }

    // Hands out the pooled clients in round-robin order.
    protected synchronized OkHttpClient nextClient() {
        // Being synchronized, the increment and wrap finish before another caller reads the index,
        // so each returned slot lies in 0 to 4.
        clientIndex ++;
        if (clientIndex >= clients.length)
            clientIndex = 0;
        return clients[clientIndex];
    }

    /**
     * parseResponse leaves res undecrypted for any URL containing this path, and login reads that
     * res as a plain JSON object.
     */
    protected static final String LOGIN_PATH                   = "/api/auth/login";
    protected static final String HOLIDAY_PATH                   = "/api/date/holiday";
    /**
     * fetchMessages posts here with rows fixed at MESSAGE_ROWS.
     */
    protected static final String MSG_LIST_PATH                   = "/api/msg/list";
    protected static final String MSG_FILTER_PATH                 = "/api/msg/filter";
    protected static final String OPERATOR_CATEGORIES_PATH        = "/api/operator/categories";
    protected static final String ROOM_RATING_PATH                = "/api/room/rating";
    protected static final String ROOM_LEAVE_PATH                 = "/api/v2/room/leave";
    protected static final String SELLER_INFO_PATH                = "/api/seller/info";
    protected static final String SELLER_RECOMMEND_PATH                  = "/api/seller/recommend";
    /**
     * getFavoriteList, getByName and setSellerFavorite use the favorite list, search and add or
     * remove paths.
     */
    protected static final String SELLER_FAVORITE_LIST_PATH       = "/api/seller/favoriteList";
    protected static final String SELLER_SEARCH_PATH              = "/api/seller/search";
    protected static final String SELLER_FAVORITE_ADD_PATH        = "/api/seller/favoriteAdd";
    protected static final String SELLER_FAVORITE_REMOVE_PATH     = "/api/seller/favoriteRemove";
    protected static final String SELLER_ANSWER_LIST_PATH         = "/api/seller/answerList";
    protected static final String SELLER_ANSWER_ADD_PATH          = "/api/seller/answerAdd";
    protected static final String SELLER_ANSWER_REMOVE_PATH       = "/api/seller/answerRemove";
    protected static final String SELLER_ANSWER_MODIFY_PATH       = "/api/seller/answerModify";
    /**
     * The one-argument getOptionList posts the seller to this v2 path.
     */
    protected static final String SELLER_OPTION_LIST_PATH         = "/api/v2/seller/optionList";

    protected static final String SELLER_PRODUCTS_PATH         = "/api/seller/products";
    protected static final String ORDER_LIST_PATH                = "/api/order/list";

    /**
     * fetchRoomList pages this list ROOM_ROWS at a time; createRoom posts to the v2 create path.
     */
    protected static final String ROOM_LIST_PATH                = "/api/room/list";
    protected static final String ROOM_CREATE_PATH                = "/api/v2/room/create";

    /**
     * Joins entries as key=value pairs with & between them and URL-encodes only the values, so
     * keys must already be form-safe; the order follows HashMap iteration. A null value becomes
     * empty: for example, {a=null, b=x y} gives a=&b=x+y in some order, and an empty map gives an
     * empty string.
     */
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

    /**
     * The URL is the configured API base joined to path, so path needs its leading slash, as the
     * constants have; the body is the buildQuery string sent as application/x-www-form-urlencoded.
     */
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


    /**
     * Each call gets either a Response, for any HTTP reply whatever its status, or a null Response
     * with an ApiException of code 9000 for a transport failure.
     */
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

    /**
     * Builds a fresh client per call, outside the pool, with 10 s connect, 15 s write and 30 s
     * read timeouts and the same two cookie interceptors; the upload methods use it.
     */
    protected void enqueueWithTimeout(Request request, final ResultCallback callback) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AddCookieInterceptor()).addInterceptor(new SetCookieInterceptor()).connectTimeout(10000L, TimeUnit.MILLISECONDS).writeTimeout(15000L, TimeUnit.MILLISECONDS).readTimeout(30000L, TimeUnit.MILLISECONDS).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only the IOException's message is kept; the callback gets code 9000 and no
                // Response.
                if (callback != null)
                    callback.onResult(null, new ApiException(e.getMessage(), 9000));
            }
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The Response is passed on unread, on OkHttp's thread, and the callback reads
                    // its body.
                    if (callback != null)
                        callback.onResult(response, null);
                } catch (Exception e) {
                    callback.onResult(null, new ApiException(e.getMessage(), 9000));
                }
            }
        });
    }

    /**
     * Same delivery rules as enqueueWithTimeout, but on the next pooled client, which keeps
     * OkHttp's default timeouts.
     */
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
            // string() reads the whole body and closes it, so a Response can be parsed only once;
            // a read failure becomes ApiException 9000.
            result = response.body().string();
        } catch (IOException e) {
            throw new ApiException(e.getMessage(), 9000);
        }

        try {
            // nextValue takes the first JSON value; an empty body throws here and becomes
            // ApiException 9000, and plain text comes back as a String.
            parsedObject = new JSONTokener(result).nextValue();

            if (parsedObject instanceof JSONObject) {
                // getInt throws when state is missing or not a number, so an object without state
                // is rejected rather than returned.
                int state = ((JSONObject) parsedObject).getInt("state");

                // Decryption happens only when state is 200 and the URL does not contain the login
                // path; for example, {state:401, res:...} from any call comes back with res
                // untouched.
                if(STATUS_SUCCESS == state && !response.request().url().toString().contains(LOGIN_PATH)) {
                        String resResult    = ((JSONObject) parsedObject).getString("res");
                        // The key is the session's access-token bytes, and the decrypted text is
                        // parsed again, so res becomes a JSON value (object, array or text)
                        // instead of the cipher string.
                        String decryptRes   = CipherUtil.decrypt(SessionManager.getInstance().getAccessTokenBytes(), resResult);
                        ((JSONObject) parsedObject).put("res", new JSONTokener(decryptRes).nextValue());
                        return parsedObject;
                }

                return parsedObject;

            } else if (parsedObject instanceof JSONArray) {
                // Arrays and strings skip the state check and decryption entirely.
                return parsedObject;
            } else if(parsedObject instanceof String) {
                return parsedObject;
            } else {
                // Numbers, booleans and JSON null reach this branch.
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

            // Responses without a Set-Cookie header leave the saved cookies alone; otherwise each
            // full header string, attributes included, is handed to AppSettings.
            if (!response.headers("Set-Cookie").isEmpty()) {
                // A set drops repeated identical header lines.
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

            // Each saved cookie string becomes its own Cookie header line, added as stored.
            for (String cookie : AppSettings.getCookies()) {
                builder.addHeader("Cookie", cookie);
            }

            return chain.proceed(builder.build());
        }
    }

    /**
     * Page sizes sent as rows: 50 rooms per fetchRoomList call and 200 messages per fetchMessages
     * call.
     */
    private static final int ROOM_ROWS = 50;
    private static final int MESSAGE_ROWS = 200;

    // 키, 값 순서로 받은 요청 값 (null 은 "")
    private static HashMap<String, String> params(Object... keyValues) {
        // Keys are cast to String and values turned to text; for example, params("room", 7, "etc",
        // null) gives {room=7, etc=}, and a non-String key throws ClassCastException.
        HashMap<String, String> params = new HashMap<>();
        // The bound i + 1 < length drops a trailing key that has no value after it.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1] == null ? "" : String.valueOf(keyValues[i + 1]));
        }
        return params;
    }

    /**
     * The ApiException is not passed on, because deliver treats the null Response of a transport
     * failure as onFailure.
     */
    protected void postJson(String path, HashMap<String, String> params, final StoreApiManager.JsonCallback callback) {
        postForm(path, params, new ResultCallback() {
            @Override
            public void onResult(Response response, ApiException e) {
                deliver(response, callback);
            }
        });
    }

    /**
     * A non-2xx status, a failed parse, or a top-level array or string all end in onFailure. Any
     * JSON object ends in onSuccess whatever its state, so callers must check state themselves;
     * for example, {state:401} still reaches onSuccess.
     */
    private void deliver(Response response, final StoreApiManager.JsonCallback callback) {
        JSONObject json = null;
        if (response != null && response.isSuccessful()) {
            try {
                Object parsed = parseResponse(response);
                if (parsed instanceof JSONObject) {
                    json = (JSONObject) parsed;
                }
            } catch (ApiException ex) {
                // Parse errors are only logged; the callback still runs and gets onFailure.
                Logger2.log(ex);
            }
        }
        final JSONObject result = json;
        // Posting to the main thread happens in every case, and a null callback is checked there
        // and skipped.
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 성공(onStart) / 거절(onComplete) / 토큰 오류 401 (onError) / 네트워크 오류, 다시 시도 (onSuccess).
     * 성공하면 인증 키(authkey)와 REST 암호화 키(token)를 저장한다.
     */
    public void login(final StoreApiManager.SyncCallback callback) {
        // Sends the user id, the device UUID under the key token, the chat type as part and the
        // relay path name as namespace.
        postForm(LOGIN_PATH, params("user", AppSettings.getUserId(), "token", AppSettings.getDeviceUuid(),
                "part", AppSettings.getChatType(), "namespace", AppSettings.getRelayPathName()), new ResultCallback() {
            @Override
            public void onResult(Response response, ApiException e) {
                // Any non-2xx status is handled here like a network failure, not only a lost
                // connection.
                if (response == null || !response.isSuccessful()) {
                    callback.onSuccess();
                    return;
                }
                try {
                    // A body that is not a JSON object makes the cast throw, which the catch below
                    // reports as onComplete.
                    JSONObject json = (JSONObject) parseResponse(response);
                    int state = json.getInt("state");
                    if (state == STATUS_SUCCESS) {
                        JSONObject res = json.getJSONObject("res");
                        SessionManager session = SessionManager.getInstance();
                        // The access token is stored before onStart runs, so requests that the
                        // callback starts can have their res decrypted.
                        session.setAccessToken(res.getString("token"));
                        session.setLastCheckedTime(session.getElapsed());
                        AppSettings.setUserAuth(res.getString("authkey"));
                        callback.onStart();
                    } else if (state == 401) {
                        callback.onError();
                    } else {
                        callback.onComplete();
                    }
                } catch (Exception ex) {
                    Logger2.log(ex);
                    callback.onComplete();
                }
            }
        });
    }

    public void fetchRoomList(String time, Integer start, StoreApiManager.JsonCallback callback) {
        // A null time or start is sent as an empty value; rows is always ROOM_ROWS.
        postJson(ROOM_LIST_PATH, params("time", time, "start", start, "rows", ROOM_ROWS), callback);
    }

    public void fetchMessages(String seq, Integer start, Integer room, ResultCallback callback) {
        // Takes a raw ResultCallback, so the caller runs parseResponse itself, on OkHttp's thread.
        postForm(MSG_LIST_PATH, params("room", room, "seq", seq, "start", start, "rows", MESSAGE_ROWS), callback);
    }

    public void getRoomInfo(Integer room, String seller, StoreApiManager.JsonCallback callback) {
        postJson(ROOM_INFO_PATH, params("room", room, "seller", seller), callback);
    }

    public void createRoom(String seller, String part, String prodCode, Integer category, String chatType,
                           Integer priority, String etc, ResultCallback callback) {
        // As in fetchMessages, the raw Response goes to the caller off the main thread; null
        // fields are sent as empty values.
        postForm(ROOM_CREATE_PATH, params("seller", seller, "part", part, "prod_code", prodCode, "category", category,
                "chat_type", chatType, "priority", priority, "etc", etc), callback);
    }

    public void recallRoom(String seller, String part, String prodCode, String category, String chatType,
                           Integer priority, String etc, ResultCallback callback) {
        // Same fields as createRoom except that category is a String; posted to the recallback
        // path.
        postForm(ROOM_RECALLBACK_PATH, params("seller", seller, "part", part, "prod_code", prodCode, "category", category,
                "chat_type", chatType, "priority", priority, "etc", etc), callback);
    }

    public void leaveRoom(String room, StoreApiManager.JsonCallback callback) {
        postJson(ROOM_LEAVE_PATH, params("room", room), callback);
    }

    public void rateRoom(Integer room, String rating, StoreApiManager.JsonCallback callback) {
        postJson(ROOM_RATING_PATH, params("room", room, "rating", rating), callback);
    }

    // 푸시 받기(true) / 끄기
    public void updateRoomFlag(Integer room, Boolean allow, StoreApiManager.JsonCallback callback) {
        // allow is unboxed, so a null Boolean throws NullPointerException before any request is
        // made.
        postJson(allow ? ROOM_PUSH_ALLOW_PATH : ROOM_PUSH_DENY_PATH, params("room", room), callback);
    }

    // 차단(true) / 해제
    public void updateFlag(String usn, Boolean block, StoreApiManager.JsonCallback callback) {
        // A null block likewise throws NullPointerException on unboxing.
        postJson(block ? MEMBER_BLOCK_ADD_PATH : MEMBER_BLOCK_REMOVE_PATH, params("usn", usn), callback);
    }

    public void getAll(StoreApiManager.JsonCallback callback) {
        // params() is empty, so the form body is an empty string.
        postJson(MEMBER_BLOCK_LIST_PATH, params(), callback);
    }

    public void getSecurityInfo(HashMap<String, String> params, StoreApiManager.JsonCallback callback) {
        // The caller's map is sent as is, with null values sent as empty ones.
        postJson(SECURITY_INFO_PATH, params, callback);
    }

    public void getFavoriteList(StoreApiManager.JsonCallback callback) {
        postJson(SELLER_FAVORITE_LIST_PATH, params(), callback);
    }

    public void getRecommendations(StoreApiManager.JsonCallback callback) {
        postJson(SELLER_RECOMMEND_PATH, params(), callback);
    }

    public void setSellerFavorite(String seller, String favorite, StoreApiManager.JsonCallback callback) {
        // Only the exact string Y adds the favorite; any other value, null included, removes it.
        postJson("Y".equals(favorite) ? SELLER_FAVORITE_ADD_PATH : SELLER_FAVORITE_REMOVE_PATH, params("seller", seller), callback);
    }

    public void getMessageList(String seller, StoreApiManager.JsonCallback callback) {
        postJson(SELLER_INFO_PATH, params("seller", seller), callback);
    }

    public void getByName(String keyword, StoreApiManager.JsonCallback callback) {
        postJson(SELLER_SEARCH_PATH, params("keyword", keyword), callback);
    }

    public void getOptionList(String seller, StoreApiManager.JsonCallback callback) {
        postJson(SELLER_OPTION_LIST_PATH, params("seller", seller), callback);
    }

    // optionSave
    public void getOptionList(String key, String value, StoreApiManager.JsonCallback callback) {
        postJson(SELLER_OPTION_SAVE_PATH, params("key", key, "value", value), callback);
    }

    /**
     * The answer methods map as getById to list, getByKey to add, getByIdAndName to modify and
     * getByKeyword to remove, each posting its arguments under the keys shown.
     */
    public void getById(String user, StoreApiManager.JsonCallback callback) {
        postJson(SELLER_ANSWER_LIST_PATH, params("user", user), callback);
    }

    public void getByKey(String answer, StoreApiManager.JsonCallback callback) {
        postJson(SELLER_ANSWER_ADD_PATH, params("answer", answer), callback);
    }

    public void getByIdAndName(String no, String answer, StoreApiManager.JsonCallback callback) {
        postJson(SELLER_ANSWER_MODIFY_PATH, params("no", no, "answer", answer), callback);
    }

    public void getByIndexAndKey(int no, String answer, StoreApiManager.JsonCallback callback) {
        // Sends the number as decimal text through the modify call; for example, 12 goes out as
        // no=12.
        getByIdAndName(String.valueOf(no), answer, callback);
    }

    public void getByKeyword(String no, StoreApiManager.JsonCallback callback) {
        postJson(SELLER_ANSWER_REMOVE_PATH, params("no", no), callback);
    }

    public void getAnswerList(String seller, StoreApiManager.JsonCallback callback) {
        postJson(SELLER_AUTO_RES_LIST_PATH, params("seller", seller), callback);
    }

    public void postMessage(SellerMessage message, StoreApiManager.JsonCallback callback) {
        // The form fields come unchanged from message.toMap(), with null values sent as empty.
        postJson(SELLER_AUTO_RES_ADD_PATH, message.toMap(), callback);
    }

    public void sendMessage(SellerMessage message, StoreApiManager.JsonCallback callback) {
        postJson(SELLER_AUTO_RES_MODIFY_PATH, message.toMap(), callback);
    }

    public void getByIndex(int no, StoreApiManager.JsonCallback callback) {
        postJson(SELLER_AUTO_RES_REMOVE_PATH, params("no", no), callback);
    }

    public void getSellerProducts(HashMap<String, String> params, StoreApiManager.JsonCallback callback) {
        postJson(SELLER_PRODUCTS_PATH, params, callback);
    }

    public void searchProducts(HashMap<String, String> params, StoreApiManager.JsonCallback callback) {
        postJson(PRODUCT_SEARCH_PATH, params, callback);
    }

    public void getByKeyAndValue(String seller, String buyer, StoreApiManager.JsonCallback callback) {
        postJson(PRODUCT_FAVORITE_PATH, params("seller", seller, "buyer", buyer), callback);
    }

    public void getByNameAndValue(String seller, String buyer, StoreApiManager.JsonCallback callback) {
        postJson(PRODUCT_CART_PATH, params("seller", seller, "buyer", buyer), callback);
    }

    public void getByIdAndKey(String seller, String buyer, StoreApiManager.JsonCallback callback) {
        postJson(COUPON_LIST_PATH, params("seller", seller, "buyer", buyer), callback);
    }

    public void getByIdAndCode(String uuid, String couponCode, StoreApiManager.JsonCallback callback) {
        // The coupon code goes out under the key cpn_code.
        postJson(COUPON_DOWNLOAD_PATH, params("uuid", uuid, "cpn_code", couponCode), callback);
    }

    public void getOrderList(String seller, String buyer, StoreApiManager.JsonCallback callback) {
        postJson(ORDER_LIST_PATH, params("seller", seller, "buyer", buyer), callback);
    }

    public void getCategories(StoreApiManager.JsonCallback callback) {
        // The categories and message filter calls both take no parameters and post an empty body.
        postJson(OPERATOR_CATEGORIES_PATH, params(), callback);
    }

    public void getMessageFilter(StoreApiManager.JsonCallback callback) {
        postJson(MSG_FILTER_PATH, params(), callback);
    }

    // 오늘이 공휴일인지 ("Y"/"N") 를 오늘 날짜와 함께 저장한다. 실패해도 onDone.
    public void fetchHolidays(final StoreApiManager.DoneCallback callback) {
        postJson(HOLIDAY_PATH, params(), new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // optInt gives 0 for a missing state, so only an explicit 200 saves anything; res
                // is stored with optString, as text.
                if (json.optInt("state") == STATUS_SUCCESS) {
                    PreferenceHelper prefs = new PreferenceHelper(AppContextHolder.context);
                    prefs.putString("holiday_value", json.optString("res"));
                    prefs.putString("holiday_expired", DateUtil.getToday());
                }
                // onDone runs on the main thread, after the puts when state was 200.
                callback.onDone();
            }

            @Override
            public void onFailure() {
                callback.onDone();
            }
        });
    }

    // 프로필 이미지 (JsonCallback 은 {state, res:{name}})
    public void getFavoriteProducts(String path, final StoreApiManager.JsonCallback callback) {
        // A null progress callback sends the file without progress reports, and the reply goes
        // through deliver to the main thread.
        enqueueWithTimeout(request(UPLOAD_PROFILE_PATH, multipart(path, null)), new ResultCallback() {
            @Override
            public void onResult(Response response, ApiException e) {
                deliver(response, callback);
            }
        });
    }

    // 채팅 이미지: onSuccess 는 res {image_url, public_url}, 실패는 onStart
    public void uploadFile(String path, final StoreApiManager.ProgressCallback callback) {
        // onProgress runs on the thread that writes the request, and onSuccess or onStart on
        // OkHttp's callback thread; neither moves to the main thread.
        enqueueWithTimeout(request(UPLOAD_IMAGE_PATH, multipart(path, callback)), new ResultCallback() {
            @Override
            public void onResult(Response response, ApiException e) {
                try {
                    if (response != null && response.isSuccessful()) {
                        JSONObject json = (JSONObject) parseResponse(response);
                        // A non-200 state, a non-2xx status, a transport failure or any parse
                        // error falls through to onStart.
                        if (json.getInt("state") == STATUS_SUCCESS) {
                            callback.onSuccess(json.getJSONObject("res"));
                            return;
                        }
                    }
                } catch (Exception ex) {
                    Logger2.log(ex);
                }
                callback.onStart();
            }
        });
    }

    // 요청 전에 세션을 확인한다: 만료되었거나 없으면 다시 로그인한다.
    public void prepare() {
        SessionManager.getInstance().ensureSession();
    }

    public void uploadMedia(String path, ApiCallbacks.ProgressCallback callback) {
        // ApiCallbacks.ProgressCallback extends StoreApiManager.ProgressCallback, so the callback
        // passes straight to uploadFile.
        uploadFile(path, callback);
    }

    /**
     * Same User-Agent, URL rule and tag as postForm, but for any body; here that is the multipart
     * uploads.
     */
    private Request request(String path, RequestBody body) {
        return new Request.Builder()
                .header("User-Agent", USER_AGENT)
                .url(AppSettings.getApiUrl() + path)
                .post(body)
                .tag("TALK+")
                .build();
    }

    // 파일 하나 ("file")
    private RequestBody multipart(String path, final StoreApiManager.ProgressCallback progress) {
        // The file is opened only when the body is written, so a missing or unreadable file
        // surfaces later as a transport failure.
        File file = new File(path);
        // MediaFiles chooses the part's content type from the path.
        RequestBody fileBody = RequestBody.create(MediaFiles.getMediaType(path), file);
        // Only the file part is wrapped, so progress counts file bytes and not the multipart
        // framing.
        if (progress != null) {
            fileBody = new ProgressRequestBody(fileBody, progress);
        }
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
    }

    // 쓴 만큼 onProgress 를 부른다.
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody body;
        private final StoreApiManager.ProgressCallback callback;

        ProgressRequestBody(RequestBody body, StoreApiManager.ProgressCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // total is the file length; for example, if a 20000-byte file is written in chunks of
            // 8192, 8192 and 3616 bytes, it reports 8192, 16384 and 20000 of 20000.
            final long total = contentLength();
            // Buffering over the counting sink groups small writes, so progress arrives per
            // forwarded chunk, not per byte.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // The count rises only after super.write returns, so a chunk whose write
                    // throws is never reported.
                    super.write(source, byteCount);
                    written += byteCount;
                    callback.onProgress(written, total);
                }
            });
            body.writeTo(counting);
            // Flushing forwards the last buffered bytes, and with them the final onProgress call;
            // without it the tail could stay in this buffer.
            counting.flush();
        }
    }
}
