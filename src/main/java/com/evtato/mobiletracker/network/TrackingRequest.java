/*
 * Posts a batch of Tracking events as one JSON body to the send URL and only logs the result. The
 * constructor fixes the URL, retry policy, app ID and Gson instance. Volley then calls getHeaders,
 * getBodyContentType and getBody to build the POST, passes the reply through parseNetworkResponse
 * or parseNetworkError, and hands the outcome to the shared Dummy listener for logging.
 */
package com.evtato.mobiletracker.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evtato.mobiletracker.tracking.EnumAdapterFactory;
import com.evtato.mobiletracker.tracking.Tracking;
import com.evtato.mobiletracker.tracking.TrackingParcel;
import com.evtato.mobiletracker.util.AppUtil;
import com.evtato.mobiletracker.util.Logger;
import com.evtato.mobiletracker.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 이것은, 특정 URL에 요청 처리의 기능.
 **/
class TrackingRequest extends StringRequest {

    private static final Logger LOG = Logger.getInstance();

    private static final String TAG = "TrackingRequest";

    /**
     * One stateless instance acts as both success and error listener for every request.
     */
    private static final Dummy sDummy = new Dummy();

    private String appId;
    private List<Tracking> trackingList;
    private Context mContext;
    private Gson mGson;

    TrackingRequest(Context context, List<Tracking> trackingList) {
        // The URL is resolved when the request is constructed, so the mobiletracker.host property
        // must be set before then to take effect.
        super(Method.POST, URLs.getURL(), sDummy, sDummy);

        // DefaultRetryPolicy gives the first attempt 30 000 ms and allows one retry, adding the
        // timeout times 1.0 to itself, so the retry waits up to 60 000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(30000, 1, 1.0F);
        setRetryPolicy(policy);

        // Replies to this POST are not stored in Volley's cache.
        setShouldCache(false);

        this.mContext = context;
        this.appId = AppUtil.getTrackingAppId(context);
        this.trackingList = trackingList;

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapterFactory(new EnumAdapterFactory());
        mGson = builder.create();
    }

	@Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        TrackingSender.LOG.v(TrackingSender.TAG, "parseNetworkResponse");
        LOG.i(TAG, "response status code:" + response.statusCode);
        return super.parseNetworkResponse(response);
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError response) {
        TrackingSender.LOG.e(TrackingSender.TAG, "parseNetworkError.");
        LOG.e(TAG, "parse Network Error");
        return super.parseNetworkError(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns a new map instead of adding to Volley's default headers.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", StringUtil.nullToEmpty(System.getProperty("http.agent")));
        headers.put("Accept", "application/json; charset=UTF-8");
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Rebuilt from the stored list on each call and kept in list order, so a run-first event
        // that TrackingSender places first stays first in the JSON.
        TrackingParcel body = new TrackingParcel(appId);
        for(Tracking tracking : trackingList) {
            body.addTracking(tracking);
        }

        String jsonBody = mGson.toJson(body);
        TrackingSender.LOG.v(TrackingSender.TAG, "--Request Body:\n" + jsonBody);

        // getBytes() uses the platform default charset, which on Android is UTF-8 and matches the
        // declared content type.
        return jsonBody.getBytes();
    }

    public Context getContext() {
        return mContext;
    }


    // 전송 결과를 로그로만 남기는 리스너
    private static class Dummy implements Response.ErrorListener, Response.Listener<String> {

        @Override
        public void onResponse(String response) {
            LOG.v("TrackingRequest", "Transferred successfully.");
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LOG.e("TrackingRequest", "Transfer failed. " + getMessageFromError(error));
        }

        private String getMessageFromError(VolleyError error) {
            // A status code takes priority over the error type, so a server error with status 500
            // logs "Error Code: 500"; NoConnectionError, being a NetworkError, gets the network
            // message.
            if (error.networkResponse != null) {
                return "Error Code: " + error.networkResponse.statusCode;
            } else
            if (error instanceof NetworkError) {
                return "네트워크에 연결할 수 없었습니다.";
            } else
            if (error instanceof ServerError) {
                return "서버에서 오류가 발생했습니다.";
            } else
            if (error instanceof TimeoutError) {
                return "연결시간이 초과되었습니다.";
            } else
            if (error instanceof ParseError) {
                return "데이터 구문분석 중 오류가 발생했습니다.";
            } else
            if (error instanceof AuthFailureError) {
                return "클라이언트 인증이 실패했습니다.";
            } else {
                return "예기치 않은 오류가 발생했습니다.";
            }
        }

    };
}
