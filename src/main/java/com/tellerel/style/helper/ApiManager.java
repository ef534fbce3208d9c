/*
 * Builds the app's Retrofit service clients and wraps a few calls with shared handling. init
 * stores the HTTP client and builds three services: styleService on that client, and
 * autoWordService and styleServiceWithTimeout each on their own OkHttp client with 5-second
 * timeouts. All three send a session cookie read once at build time plus app, device, country and
 * OS headers, and each gets an error handler that logs out on 401, opens the update screen on 426
 * and reports other HTTP errors to Crashlytics. Address list, product and search requests are
 * deduplicated through one shared map keyed by their option maps. The like helpers keep the
 * session user's like lists in step with the server, and two readers pull a message or JSON object
 * out of an error body.
 */
package com.tellerel.style.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.cysanix.util.DialogHelper;
import com.squareup.okhttp.OkHttpClient;
import com.tellerel.style.activity.sub.DetailNssActivity;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.activity.sub.RequireUpdateActivity;
import com.tellerel.style.event.MerchantLikeEvent;
import com.tellerel.style.model.AddressListResponse;
import com.tellerel.style.model.MerchantLike;
import com.tellerel.style.model.ProductLike;
import com.tellerel.style.model.Products;
import com.tellerel.style.model.SearchModel;
import com.tellerel.style.model.User;
import com.tellerel.style.service.AutoWordService;
import com.tellerel.style.service.StyleService;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * 기본 api 요청을 보내고, response 및 오류 데이터 처리를 하기 위한 용도
 * <p/>
 *
 * 같은 요청이 중복되서 발송되지 않도록 하기위해서,
 * 하고 있는 요청과 똑같은 요청이 또 들어온다면 무시함.
 *
 * @description
 *      1. app 최신버전으로 upgrade 여부 확인
 *
 */

public class ApiManager {
    /**
     * Read when initStyleService or initStyleServiceNoCookie builds its adapter, so init stores it
     * before calling them; the other two services use their own clients.
     */
    private static Client httpClient;
    /**
     * Applied to every adapter built here; init resets it to NONE before building.
     */
    private static RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

    /**
     * The request and like helpers below all call through this field, so whichever of
     * initStyleService or initStyleServiceNoCookie ran last decides whether they send a cookie.
     */
    public static StyleService styleService;
    public static AutoWordService autoWordService;
    /**
     * Same interface and endpoint property as styleService, but its client gives up after 5000 ms
     * on connect or read.
     */
    public static StyleService styleServiceWithTimeout;

    public static void init(Context context, Client client) {
        // Must come first, because initStyleService reads httpClient while building its adapter.
        httpClient = client;
        logLevel = RestAdapter.LogLevel.NONE;
        // init style service
        initStyleService(context);
        // init auto word service
        initAutoWordService(context);
        // init style service with timeout
        initStyleServiceWithTimeout(context);
    }

    public static void initStyleService(Context context) {
        // The cookie is read once here and captured by the interceptor, so after the session
        // cookie changes this method has to run again before later requests carry the new value.
        final String cookie = SessionManager.getCookie(context);

        // header intercptoer
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Runs for every request: app version and device id are read each time, while the
                // cookie, the version code 38, country CN and OS stay fixed.
                request.addHeader("Cookie", cookie);
                request.addHeader("X-APP-VERSION", DisplayHelper.appVersion);
                request.addHeader("X-APP-VERSION-CODE", String.valueOf(38));
                request.addHeader("X-DEVICE", DisplayHelper.deviceId());
                request.addHeader("X-COUNTRY-CODE", "CN");
                request.addHeader("X-OS", "ANDROID");
            }
        };

        // style rest adapter
        final RestAdapter styleRestAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("style.api.url", "https://api.shop.example"))
                .setLogLevel(logLevel)
                .setClient(httpClient)
                .setRequestInterceptor(requestInterceptor)
                .setErrorHandler(createErrorHandler(context))
                .build();

        // The endpoint comes from the style.api.url system property when set, else the built-in
        // default; this replaces any earlier styleService, including the no-cookie one.
        ApiManager.styleService = styleRestAdapter.create(StyleService.class);
    }

    public static void initAutoWordService(Context context) {
        final String cookie = SessionManager.getCookie(context);
        // get okhttpclient
        OkHttpClient okHttpClient = new OkHttpClient();
        // A fresh OkHttp client, so these 5000 ms limits apply only to auto word requests and
        // leave httpClient untouched.
        okHttpClient.setReadTimeout(5000, TimeUnit.MILLISECONDS);
        okHttpClient.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
        // header intercptoer
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Cookie", cookie);
                request.addHeader("X-APP-VERSION", DisplayHelper.appVersion);
                request.addHeader("X-APP-VERSION-CODE", String.valueOf(38));
                request.addHeader("X-DEVICE", DisplayHelper.deviceId());
                request.addHeader("X-COUNTRY-CODE", "CN");
                request.addHeader("X-OS", "ANDROID");
            }
        };

        // auto word rest adapter
        final RestAdapter autoWordRestAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("style.autoword.url", "http://203.0.113.10:30000/"))
                .setLogLevel(logLevel)
                .setClient(new OkClient(okHttpClient))
                .setRequestInterceptor(requestInterceptor)
                .setErrorHandler(createErrorHandler(context))
                .build();

        // The endpoint comes from the style.autoword.url system property when set, else the
        // built-in default.
        ApiManager.autoWordService = autoWordRestAdapter.create(AutoWordService.class);
    }

    public static void initStyleServiceWithTimeout(Context context) {
        final String cookie = SessionManager.getCookie(context);
        // get okhttpclient
        OkHttpClient okHttpClient = new OkHttpClient();
        // Separate from the auto word client; both carry the same 5000 ms limits.
        okHttpClient.setReadTimeout(5000, TimeUnit.MILLISECONDS);
        okHttpClient.setConnectTimeout(5000, TimeUnit.MILLISECONDS);
        // header intercptoer
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Cookie", cookie);
                request.addHeader("X-APP-VERSION", DisplayHelper.appVersion);
                request.addHeader("X-APP-VERSION-CODE", String.valueOf(38));
                request.addHeader("X-DEVICE", DisplayHelper.deviceId());
                request.addHeader("X-COUNTRY-CODE", "CN");
                request.addHeader("X-OS", "ANDROID");
            }
        };

        // style rest adapter
        final RestAdapter styleRestAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("style.api.url", "https://api.shop.example"))
                .setLogLevel(logLevel)
                .setClient(new OkClient(okHttpClient))
                .setRequestInterceptor(requestInterceptor)
                .setErrorHandler(createErrorHandler(context))
                .build();

        ApiManager.styleServiceWithTimeout = styleRestAdapter.create(StyleService.class);
    }

    /**
     * Overwrites styleService with a copy that sends no Cookie header; autoWordService and
     * styleServiceWithTimeout keep the cookie they were built with until rebuilt.
     */
    public static void initStyleServiceNoCookie(Context context) {
        // header intercptoer
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("X-APP-VERSION", DisplayHelper.appVersion);
                request.addHeader("X-APP-VERSION-CODE", String.valueOf(38));
                request.addHeader("X-DEVICE", DisplayHelper.deviceId());
                request.addHeader("X-COUNTRY-CODE", "CN");
                request.addHeader("X-OS", "ANDROID");
            }
        };

        // style rest adapter
        final RestAdapter styleRestAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("style.api.url", "https://api.shop.example"))
                .setLogLevel(logLevel)
                .setClient(httpClient)
                .setRequestInterceptor(requestInterceptor)
                .setErrorHandler(createErrorHandler(context))
                .build();

        ApiManager.styleService = styleRestAdapter.create(StyleService.class);
    }

    /**
     * Each adapter gets its own handler bound to the given context, which it uses for logout and
     * for starting the update screen.
     */
    private static ErrorHandler createErrorHandler(final Context context) {
        return new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError cause) {
                Response r = cause.getResponse();
                // A null response means the failure had no HTTP reply, as with a network error, so
                // the error passes through with no logout, screen or report.
                if (r != null) {
                    if (r.getStatus() == 401) {
                        // After logging out, control falls through to the Crashlytics report
                        // below, so 401s are still reported.
                        SessionManager.logout(context);

                    } else if (r.getStatus() == 426) {
                        // NEW_TASK is needed because the context may not be an Activity; this
                        // branch returns before reporting, so 426 never reaches Crashlytics.
                        Intent updateIntent = new Intent(context, RequireUpdateActivity.class);
                        updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(updateIntent);

                        return cause;
                    }

                    // report to crashlytics
                    Crashlytics.setString("url", r.getUrl());
                    // The URL, status and joined headers are set as keys before logException so
                    // the logged report carries them.
                    Crashlytics.setInt("status", r.getStatus());
                    Crashlytics.setString("headers", ListHelper.joinLines(r.getHeaders()));

                    Crashlytics.logException(cause);
                }

                // The original RetrofitError is always returned, so the request's failure callback
                // still receives it.
                return cause;
            }
        };
    }

    /**
     * Keys are the option maps of requests already sent; the value is always 0 and unused. Lookup
     * compares map contents, so two distinct maps with the same entries count as one request, and
     * changing a map after it is sent breaks the match. Entries leave only through cancelRequest
     * or clearPendingRequests, not when a reply arrives.
     */
    private static ConcurrentMap<Map<String, String>, Integer> pendingRequests
            = new ConcurrentHashMap<Map<String, String>, Integer>();

    public static void clearPendingRequests() {
        // After this, every request may be sent again, even one whose reply is still outstanding.
        pendingRequests.clear();
    }

    /**
     * Sends and returns true only when no equal option map is recorded; otherwise returns false
     * and the callback is never called. Example: two calls with {page=1} and no cancel in between
     * give true, then false.
     */
    public static boolean requestAddressList(Map<String, String> options, Callback<AddressListResponse> callback) {
        boolean isChanged = false;

        if (!pendingRequests.containsKey(options)) {
            pendingRequests.put(options, 0);
            styleService.getAddressList(options, callback);
            isChanged = true;
        }

        return isChanged;
    }

    /**
     * Shares the map with the address and search requests, so equal option maps block each other
     * across all three calls.
     */
    public static boolean requestProducts(Map<String, String> options, Callback<Products> callback) {
        boolean isChanged = false;

        if (!pendingRequests.containsKey(options)) {
            pendingRequests.put(options, 0);
            styleService.getProducts(options, callback);
            isChanged = true;
        }

        return isChanged;
    }

    /**
     * Same dedup rule: false means nothing was sent.
     */
    public static boolean requestSearch(Map<String, String> options, Callback<SearchModel> callback) {
        boolean isChanged = false;

        if (!pendingRequests.containsKey(options)) {
            pendingRequests.put(options, 0);
            styleService.getSearchResult(options, callback);
            isChanged = true;
        }

        return isChanged;
    }

    /**
     * Removes the entry equal to the map MapBuilder builds from url; a slot frees only when that
     * map equals one passed to a request method.
     */
    public static void cancelRequest(String url){
        Map<String,String> opt = MapBuilder.buildMap(url);
        pendingRequests.remove(opt);
    }

    /**
     * Set or remove the like of a product
     *
     * @param activity activity
     * @param like product
     * @param isLiked is Liked
     * @param from from
     * @param onSuccess success run callback
     * @param onFailure failure run callback
     */
    public static void setProductLike(final Activity activity, final ProductLike like, final boolean isLiked, final int from, @Nullable final Runnable onSuccess, @Nullable final Runnable onFailure) {
        // The callbacks below change this user object's like lists in place.
        final User user = SessionManager.getUser(activity);

        if (isLiked) {
            styleService.postLike(like, new Callback<List<ProductLike>>() {
                @Override
                public void success(List<ProductLike> productLikes, Response response) {
                    handleLikeList(productLikes, response);
                }

                public void handleLikeList(List<ProductLike> productLikes, Response response) {
                    // The list returned by the server replaces the local one wholesale.
                    user.productLikeList = productLikes;

                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The error dialog is shown on the given activity before onFailure runs.
                    DialogHelper.showError(activity, error);

                    if (onFailure != null) {
                        onFailure.run();
                    }
                }
            });
        } else {
            // delete from server
            styleService.deleteLike(like.productId, new Callback<Response>() {
                @Override
                public void success(Response response, Response _response) {
                    handleDeleteResponse(response, _response);
                }

                @SuppressWarnings("unused")
                public void handleDeleteResponse(Response response, Response _response) {
                    // The product is dropped from the local list only after the server confirms
                    // the delete.
                    ListHelper.removeProductLike(user.productLikeList, like.productId);

                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    DialogHelper.showError(activity, error);

                    if (onFailure != null) {
                        onFailure.run();
                    }
                }
            });
        }

        // Tracking runs right after the request is sent, before any reply, so it records the tap
        // and not the result; the value is 1 for like and -1 for unlike. from 1 logs a list event,
        // 5 a product detail event and any other value a product list event.
        if (from == 1) {
            AnalyticsTracker.trackListEventWithValue(activity, "찜 여부", like.productId, isLiked ? 1 : -1);
        } else if (from == 5) {
            AnalyticsTracker.trackEventWithValue(activity, "상품상세", "찜 여부", like.productId, isLiked ? 1 : -1);
        } else {
            AnalyticsTracker.trackEventWithValue(activity, "상품 리스트", "찜 여부", like.productId, isLiked ? 1 : -1);
        }
    }

    /**
     * The shop counterpart of setProductLike, without success or failure callbacks; other screens
     * learn of the change through MerchantLikeEvent.
     */
    public static void setMerchantLike(final Activity activity, final MerchantLike like, boolean isLiked) {
        final User user = SessionManager.getUser(activity);

        if (isLiked) {
            styleService.postMerchantLike(like, new Callback<List<MerchantLike>>() {
                @Override
                public void success(List<MerchantLike> list, Response response) {
                    handleLikeList(list, response);
                }

                public void handleLikeList(List<MerchantLike> list, Response response) {
                    user.merchantLikeList = list;
                    // Removing the old sticky event before posting a new one means subscribers
                    // that register later still get the latest change.
                    EventBus.getDefault().removeStickyEvent(MerchantLikeEvent.class);
                    EventBus.getDefault().postSticky(new MerchantLikeEvent());
                }

                @Override
                public void failure(RetrofitError error) {
                    DialogHelper.showError(activity, error);
                }
            });
        } else {
            styleService.deleteMerchantLike(like.merchantId, new Callback<Response>() {
                @Override
                public void success(Response response, Response _response) {
                    handleDeleteResponse(response, _response);
                }

                @SuppressWarnings("unused")
                public void handleDeleteResponse(Response response, Response _response) {
                    // Runs only after the server confirms, then posts the same event as the like
                    // branch.
                    ListHelper.removeMerchantLike(user.merchantLikeList, like.merchantId);
                    EventBus.getDefault().removeStickyEvent(MerchantLikeEvent.class);
                    EventBus.getDefault().postSticky(new MerchantLikeEvent());
                }

                @Override
                public void failure(RetrofitError error) {
                    DialogHelper.showError(activity, error);
                }
            });
        }

        // Classes are compared exactly, so a subclass of either activity falls into the last
        // branch.
        if (activity.getClass() == MerchantActivity.class) {
            AnalyticsTracker.trackEventWithValue(activity, "샵 프로필", "단골맺기 여부", like.merchantId, isLiked ? 1 : -1);
        } else if (activity.getClass() == DetailNssActivity.class) {
            AnalyticsTracker.trackEventWithValue(activity, "매장정보", "단골등록 버튼", like.merchantId, isLiked ? 1 : -1);
        } else {
            AnalyticsTracker.trackEventWithValue(activity, "매장 리스트", "단골맺기 여부", like.merchantId, isLiked ? 1 : -1);
        }

    }

    /**
     * Read error Message
     *
     * @param error error
     * @return message
     */
    public synchronized static String readErrorMessage(RetrofitError error) {
        // Both readers are synchronized on the class. This empty default is returned when the body
        // can't be read, is empty, isn't JSON or has no message.
        String message = "";
        StringBuilder sb = new StringBuilder();
        //Network error or Server no response

        try {
            // With no response, as on a network error, this line throws; the generic catch below
            // handles it and leaves the builder empty.
            BufferedReader is = new BufferedReader(new InputStreamReader(error.getResponse().getBody().in()));

            try {
                // Lines are joined with no separator, which keeps JSON intact.
                for (String line; (line = is.readLine()) != null; ) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // An IOException from close is caught by the outer catch.
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String responseString = sb.toString();

        if (!TextUtils.isEmpty(responseString)) {
            try {
                JSONObject responseJson = new JSONObject(responseString);

                // Example: a body of {"message":"Sold out","code":3} gives "Sold out", while
                // {"code":3} gives "".
                if (responseJson.has("message")) {
                    message = responseJson.getString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return message;
    }

    /**
     * Read error json
     *
     * @param error error
     * @return response JsonObject
     */
    public synchronized static JSONObject readErrorJson(RetrofitError error) {
        // Reads the body the same way as readErrorMessage; returns the parsed object, or null when
        // the body is missing, empty or not valid JSON.
        StringBuilder sb = new StringBuilder();

        try {
            BufferedReader is = new BufferedReader(new InputStreamReader(error.getResponse().getBody().in()));
            try {
                for (String line; (line = is.readLine()) != null; ) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String responseString = sb.toString();

        if (!TextUtils.isEmpty(responseString)) {
            try {
                return new JSONObject(responseString);
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike readErrorMessage, a parse failure is also reported to Crashlytics.
                Crashlytics.logException(e);
            }
        }

        return null;
    }

}
