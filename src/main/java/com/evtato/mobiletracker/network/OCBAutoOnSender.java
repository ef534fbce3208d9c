/*
 * Asks a remote endpoint, keyed by the advertising ID, whether the auto-on feature applies, and
 * reports the answer to a one-shot AutoOnListener. Callers use the single shared instance: first
 * setAutoOnListener, then send. send finds the advertising ID, either from preferences or later
 * through AdvertisingIDUtil's callback, and request queues a Volley GET. Its callbacks parse the
 * JSON, persist the company code through setComCode and notify the listener. Each callback clears
 * the listener, so every send needs a fresh setAutoOnListener call.
 */
package com.evtato.mobiletracker.network;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.evtato.mobiletracker.AutoOnListener;
import com.evtato.mobiletracker.util.AdvertisingIDUtil;
import com.evtato.mobiletracker.util.Logger;
import com.evtato.mobiletracker.util.PrefUtil;
import com.evtato.mobiletracker.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OCB 자동온 기능을 지원하기 위한 정보를 서버에 config 요청을 함. NetWork 를 이용 하므로 별도의 thread 로 구동하지 않아도 됨.
 */
public class OCBAutoOnSender {

    private static final String TAG = "OCBAutoOnSender";
    private static final Logger LOG = Logger.getInstance();

    private static OCBAutoOnSender instance;

    /**
     * Set to null after the first onComplete or onFailed, so each registered listener gets at most
     * one callback.
     */
    private AutoOnListener listener = null;
    private RequestQueue mQueue = null;
	private Context mContext = null;

    private OCBAutoOnSender() {
    };

    public static OCBAutoOnSender getInstance() {
        if (instance == null) {
            instance = new OCBAutoOnSender();
        }
        return instance;
    }

    /**
     * Reads mContext, so it works only after send has stored a context; any exception from
     * PrefUtil is swallowed and nothing is saved.
     */
    private void setComCode(String cc, boolean send) {
        try {
            new PrefUtil(mContext).putSendOcb(cc, send);
        } catch (Exception e) {
        }
    }

    public OCBAutoOnSender setAutoOnListener(AutoOnListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 자동온 기능 실행을 요청함.
     * @param context
     */
    public void send(Context context) {
        // With no listener there is nobody to report to, so nothing is queued; a second send after
        // a finished one does nothing until a listener is set again.
        if (listener == null) {
            return;
        }
		this.mContext = context;

        // Built once from the first context passed in and reused by later calls, even when they
        // pass a different context.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context);
        }

        final PrefUtil prefs = new PrefUtil(context);

        // When no advertising ID is stored, the request waits for AdvertisingIDUtil's callback,
        // and the limit-ad-tracking flag it reports is ignored.
        if (StringUtil.isNullOrEmpty(prefs.getAdvertisingId())) {
            LOG.i(TAG, "ADID를 조회합니다.");

            AdvertisingIDUtil util = new AdvertisingIDUtil(context);
            util.getId(new AdvertisingIDUtil.OnGetListener() {
                @Override
                public void onGetAdvertisingId(String id, boolean isLAT) {
                    request(id);
                }
            });
        } else {
            request(prefs.getAdvertisingId());
        }
    }

    private void request(String ifa) {
        String url = "http://ocb.tracker.example:9011/ocb/autoon?adid=" + ifa;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The defaults stay when a key is missing, is JSON null or has the wrong type;
                    // for example {"result":true} alone gives cc = null and send = true.
                    String cc = null;
                    boolean send = false;
                    if (response != null) {
                        if (response.has("com") && !response.isNull("com")) {
                            try {
                                cc = response.getString("com");
                            } catch (JSONException e) {
                                LOG.e(TAG, e.getMessage());
                            }
                        }

                        if (response.has("result") && !response.isNull("result")) {
                            try {
                                send = response.getBoolean("result");
                            } catch (JSONException e) {
                                LOG.e(TAG, e.getMessage());
                            }
                        }
                    }

                    LOG.i(TAG, "성공적으로 값을 받아왔습니다.");
                    if (listener != null) {
                    	// A code is persisted only when it is non-null and result is true, so
                    	// {"com":"A","result":true} stores ("A", true); the listener still gets
                    	// the parsed values in every case.
                    	if (cc != null && send) {
                    		OCBAutoOnSender.getInstance().setComCode(cc, send);
						}

                        listener.onComplete(cc, send);
                        listener = null;
                    }
                } catch (Exception e) {
                    LOG.e(TAG, "자동온기능 익셉션 : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LOG.e(TAG, error.getMessage());
                int errCode;
                // Volley's NoConnectionError extends NetworkError, so no-connection, network and
                // timeout errors all map to 2 and parse errors map to 1. Any other error with an
                // HTTP response maps 400 to 4, 404 to 5 and other statuses to 99, and an error
                // without a response also gets 99.
                if (error instanceof NoConnectionError ||
                        error instanceof NetworkError ||
                        error instanceof TimeoutError) { // 네트워크에 연결할 수 없는 경우
                    errCode = 2;
                } else if (error instanceof ParseError) { // 데이터 파싱 에러 발생
                    errCode = 1;
                } else if (error.networkResponse != null) {
                    switch (error.networkResponse.statusCode) {
                        case 400:
                            errCode = 4;
                            break;
                        case 404:
                            errCode = 5;
                            break;
                        default:
                            errCode = 99;
                            break;
                    }
                } else {
                    errCode = 99;
                }

                if (listener != null) {
                    listener.onFailed(errCode);
                    listener = null;
                }
            }
        });

        LOG.i(TAG, "자동ON기능을 조회합니다.");
        mQueue.add(request);
    }
}
