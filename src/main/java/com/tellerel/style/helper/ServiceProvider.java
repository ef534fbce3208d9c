/*
 * Builds the shared static Retrofit service that the app's calls go through, and wraps a few of
 * those calls. init must run first: it stores the HTTP client and then calls loadStyleService.
 * loadStyleService builds a RestAdapter whose interceptor stamps every request with the stored
 * cookie and fixed app, device, country and OS headers, while logout rebuilds the service without
 * the cookie. Both share one error handler that reacts to 401 and 426 responses and reports to
 * Crashlytics. moreAddress and moreProduct use queueMap to refuse a page request whose parameter
 * map is still queued, and the like helpers update the cached User and send analytics events.
 */
package com.tellerel.style.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.activity.sub.RequireUpdateActivity;
import com.tellerel.style.event.MerchantLikeEvent;
import com.tellerel.style.model.AddressListResponse;
import com.tellerel.style.model.MerchantLike;
import com.tellerel.style.model.ProductLike;
import com.tellerel.style.model.Products;
import com.tellerel.style.model.User;
import com.tellerel.style.service.StyleService;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.Response;

public class ServiceProvider {

    /**
     * Replaced wholesale by loadStyleService and logout, so any caller that kept the old reference
     * keeps sending the old headers.
     */
    public static StyleService styleService;

    private static Client mClient;
    /**
     * Keys are request parameter maps compared by Map equality, so two separately built maps with
     * the same entries count as one request; the value is always 0 and only marks presence.
     */
    private static ConcurrentMap<Map<String, String>, Integer> queueMap = new ConcurrentHashMap<Map<String, String>, Integer>();

    private static RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

    public static void init(Context c, Client client) {
        mClient = client;
        // Reset on every init, so a level set before init is discarded before the adapter is
        // built.
        logLevel = RestAdapter.LogLevel.NONE;
        InfoProvider.getCookie(c);
        loadStyleService(c);
    }

    public static void loadStyleService(Context c) {
        // The cookie is read once and captured by the interceptor, so a cookie saved later is only
        // sent after loadStyleService runs again.
        final String cookie = InfoProvider.getCookie(c);
        RequestInterceptor interceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Cookie", cookie);
                request.addHeader("X-APP-VERSION", DisplayHelper.appVersion);
                // The version code is the fixed 26, sent as the string "26".
                request.addHeader("X-APP-VERSION-CODE", String.valueOf(26));
                request.addHeader("X-DEVICE", DisplayHelper.deviceId());
                request.addHeader("X-COUNTRY-CODE", "CN");
                request.addHeader("X-OS", "ANDROID");
            }
        };
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("style.api.url", "https://api.shop.example"))
                .setLogLevel(logLevel)
                .setClient(mClient)
                .setRequestInterceptor(interceptor)
                .setErrorHandler(errorHandler(c))
                .build();
        styleService = restAdapter.create(StyleService.class);
    }

    /**
     * Rebuilds the service with the same headers as loadStyleService except Cookie, so later calls
     * go out without a session; it does not clear the stored cookie itself.
     */
    public static void logout(Context c) {
        RequestInterceptor interceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("X-APP-VERSION", DisplayHelper.appVersion);
                request.addHeader("X-APP-VERSION-CODE", String.valueOf(26));
                request.addHeader("X-DEVICE", DisplayHelper.deviceId());
                request.addHeader("X-COUNTRY-CODE", "CN");
                request.addHeader("X-OS", "ANDROID");
            }
        };
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("style.api.url", "https://api.shop.example"))
                .setLogLevel(logLevel)
                .setClient(mClient)
                .setRequestInterceptor(interceptor)
                .setErrorHandler(errorHandler(c))
                .build();
        styleService = restAdapter.create(StyleService.class);
    }

    /**
     * One handler per adapter; it runs for every failed call before the caller's failure callback.
     */
    private static ErrorHandler errorHandler(final Context c) {
        return new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError cause) {
                Response r = cause.getResponse();
                // Errors with no HTTP response, such as network failures, skip both the status
                // handling and the Crashlytics report.
                if (r != null) {
                    if (r.getStatus() == 401) {
                        InfoProvider.logout(c);
                    } else if (r.getStatus() == 426) {
                        Intent intent = new Intent(c, RequireUpdateActivity.class);
                        // NEW_TASK is needed because c may not be an Activity, and Android refuses
                        // to start an activity from such a context without it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        c.startActivity(intent);
                    }
                    // Every error that has a response is reported, including the 401 and 426 cases
                    // handled above.
                    Crashlytics.setString("url", r.getUrl());
                    Crashlytics.setInt("status", r.getStatus());
                    Crashlytics.setString("headers", ListUtils.toString(r.getHeaders()));
                    Crashlytics.logException(cause);
                }
                // Returning cause unchanged means the caller's failure callback receives the same
                // RetrofitError.
                return cause;
            }
        };
    }

    public static void queueClear() {
        queueMap.clear();
    }

    /**
     * Returns true only when this call sent the request; false means an equal map is still queued
     * and cb is never called. Example: two calls with the map {page=2} before remove give true
     * then false.
     */
    public static boolean moreAddress(Map<String, String> paramMap, Callback<AddressListResponse> cb) {
        boolean accept = false;
        if (!queueMap.containsKey(paramMap)) {
            queueMap.put(paramMap, 0);
            // The entry stays after the response arrives or fails; only remove or queueClear frees
            // it, so a later identical page request is refused until then.
            styleService.getAddressList(paramMap, cb);
            accept = true;
        }
        return accept;
    }

    public static boolean moreProduct(Map<String, String> paramMap, Callback<Products> cb) {
        boolean accept = false;
        if (!queueMap.containsKey(paramMap)) {
            queueMap.put(paramMap, 0);
            styleService.getProducts(paramMap, cb);
            accept = true;
        }
        return accept;
    }

    /**
     * Releases a page only if MapBuilder.buildMap builds a map equal to the one queued by moreAddress
     * or moreProduct.
     */
    public static void remove(String url) {
        Map<String, String> queryMap = MapBuilder.buildMap(url);
        // Removing a map that is not queued does nothing.
        queueMap.remove(queryMap);
    }

    /**
     * AdapterType picks the analytics category: 1 sends a nested event, 6 the product detail
     * category, any other value the list category; the event value is 1 for a like and -1 for an
     * unlike.
     */
    public static void sendProductLike(final Context c, final ProductLike productLike, final boolean checked, final int AdapterType) {
        final User user = InfoProvider.getUser(c);
        if (checked) {
            styleService.postLike(productLike, new Callback<List<ProductLike>>() {
                @Override
                public void success(List<ProductLike> productLikeList, Response response) {
                    // Replaces the whole cached list with the server's list rather than appending
                    // one item.
                    user.productLikeList = productLikeList;
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else {
            styleService.deleteLike(productLike.productId, new Callback<Response>() {
                @Override
                public void success(Response res, Response response) {
                    // After an unlike the cache is trimmed locally by productId, since this call
                    // returns no list.
                    ListUtils.remove(user.productLikeList, productLike.productId);
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }

        // Analytics is sent at once, before the server answers and whether or not the request
        // later fails.
        if (AdapterType == 1) {
            GaProvider.sendNestEvent(c, "찜 여부", productLike.productId, checked ? 1L : -1L);
        } else if (AdapterType == 6) { //detail
            GaProvider.sendEvent(c, "상품상세", "찜 여부", productLike.productId, checked ? 1L : -1L);
        } else { //list
            GaProvider.sendEvent(c, "상품 리스트", "찜 여부", productLike.productId, checked ? 1L : -1L);
        }

    }

    public static void sendMerchantLike(final Context c, final MerchantLike merchantLike, final boolean checked) {
        final User user = InfoProvider.getUser(c);
        if (checked) {
            styleService.postMerchantLike(merchantLike, new Callback<List<MerchantLike>>() {
                @Override
                public void success(List<MerchantLike> merchantLikes, Response response) {
                    user.merchantLikeList = merchantLikes;

                    // Removing then reposting the sticky event leaves exactly one current
                    // MerchantLikeEvent for subscribers that register later.
                    EventBus.getDefault().removeStickyEvent(MerchantLikeEvent.class);
                    EventBus.getDefault().postSticky(new MerchantLikeEvent());
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } else {
            styleService.deleteMerchantLike(merchantLike.merchantId, new Callback<Response>() {
                @Override
                public void success(Response res, Response response) {
                    ListUtils.removeMerchantLike(user.merchantLikeList, merchantLike.merchantId);

                    EventBus.getDefault().removeStickyEvent(MerchantLikeEvent.class);
                    EventBus.getDefault().postSticky(new MerchantLikeEvent());
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }

        // Exact class comparison: a subclass of MerchantActivity falls through to the list
        // category.
        if (c.getClass() == MerchantActivity.class) {
            GaProvider.sendEvent(c, "샵 프로필", "단골맺기 여부", merchantLike.merchantId, checked ? 1L : -1L);
        } else {
            GaProvider.sendEvent(c, "매장 리스트", "단골맺기 여부", merchantLike.merchantId, checked ? 1L : -1L);
        }
    }

    /**
     * Reads the error body as text and returns its "message" field, or "" when the body is
     * missing, empty, not JSON or has no such key. Example: body {"message":"Sold out"} gives
     * "Sold out". Synchronized on the class, so it also excludes parseErrorMsgEx.
     */
    public synchronized static String parseErrorMsg(RetrofitError error) {
        String alertMsg = "";
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = null;
            // A null response or body throws here and is caught below, leaving sb empty so "" is
            // returned.
            reader = new BufferedReader(new InputStreamReader(error
                    .getResponse().getBody().in()));
            String line = null;
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                } else {
                    // Lines are joined with no separator, which JSON parsing tolerates.
                    sb.append(line);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String result = sb.toString();

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jo = new JSONObject(result);
                if (jo.has("message"))
                    alertMsg = jo.getString("message");
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        return alertMsg;
    }

    /**
     * Same body read as parseErrorMsg, but returns the whole parsed object; null when the body is
     * empty, unreadable or not a JSON object.
     */
    public synchronized static JSONObject parseErrorMsgEx(RetrofitError error) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = null;
            reader = new BufferedReader(new InputStreamReader(error
                    .getResponse().getBody().in()));
            String line = null;
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                } else {
                    sb.append(line);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String result = sb.toString();

        if (!TextUtils.isEmpty(result)) {
            try {
                return new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        return null;
    }
}
