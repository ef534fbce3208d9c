/*
 * Sends one JSON payload by HTTP POST to a stored URL and returns the response body as text. The
 * constructor keeps the payload source and the URL. request() opens a plain or HTTPS connection,
 * writes the JSON, and reads the body only on status 200. It disconnects whether it succeeds or
 * fails. close() disconnects again and clears the URL, so a later request() fails as soon as it
 * builds the URL.
 */
package com.pridalio.android.analytics.common.network;

import android.annotation.SuppressLint;

import com.pridalio.android.analytics.common.interfaces.IRequest;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.model.RequestData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

@SuppressLint("TrulyRandom")
public class PromotionRequest implements IRequest {

    /**
     * Shared by every instance because it is static, and it passes each hostname check straight to
     * the platform's default verifier.
     */
    static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    HttpURLConnection mConnection;
    HttpsURLConnection mHttpsUrlConnection;
    String mUrl;
    RequestData mRequestData;

    private static final String TAG = "PromotionRequest";

    public PromotionRequest(RequestData requestData, String url) {
        this.mRequestData = requestData;
        this.mUrl = url;
    }

    @Override
    public String request() throws Exception {
        StringBuilder httpResponse = new StringBuilder();
        try {
            URL url = new URL(mUrl);
            // Any scheme other than "https" is cast to HttpURLConnection, so a URL whose
            // connection is not HTTP throws ClassCastException, which is logged and rethrown
            // below.
            if (url.getProtocol().equals("https")) {
                mHttpsUrlConnection = (HttpsURLConnection) url.openConnection();
                mHttpsUrlConnection.setHostnameVerifier(hostnameVerifier);
                mConnection = mHttpsUrlConnection;
            } else {
                mConnection = (HttpURLConnection) url.openConnection();
            }
            // Both limits are 10,000 ms, so a stalled connect or a stalled read each ends in an
            // exception after ten seconds.
            mConnection.setConnectTimeout(10000);
            mConnection.setReadTimeout(10000);
            mConnection.setRequestMethod("POST");
            mConnection.setRequestProperty("Content-Type", "application/json");
            mConnection.setRequestProperty("Accept", "application/json");
            mConnection.setDoInput(true);
            mConnection.setDoOutput(true);

            mConnection.connect();

            // The body is encoded as UTF-8, and the writer is closed before the status is read so
            // the whole payload is sent first.
            OutputStream os = mConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(mRequestData.getJsonData());
            writer.flush();
            writer.close();
            os.close();

            // Only 200 counts as success; every other code, including other 2xx codes, becomes an
            // exception carrying the code and the message.
            switch (mConnection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    BufferedReader in = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));
                    String aux = "";
                    while ((aux = in.readLine()) != null) {
                        // A newline is added after every line, so "a\r\nb" comes back as "a\nb\n",
                        // and an empty body gives "".
                        httpResponse.append(aux + "\n");
                    }
                    in.close();
                    break;

                default:
                    throw new Exception("PromotionRequestException" + " "+mConnection.getResponseCode() + " "+mConnection.getResponseMessage());
            }
        } catch (Exception e) {
            // The failure is logged and then rethrown unchanged; the finally block below
            // disconnects on both paths.
            Tracer.error(TAG, e.getMessage());
            throw e;
        } finally {
            if (mConnection != null) {
                mConnection.disconnect();
            }
        }
        return httpResponse.toString();
    }

    @Override
    public void close() {
        // After an HTTPS request both fields refer to the same connection, so it is disconnected
        // twice.
        if (mConnection != null) {
            mConnection.disconnect();
        }

        if (mHttpsUrlConnection != null) {
            mHttpsUrlConnection.disconnect();
        }

        mConnection = null;
        mHttpsUrlConnection = null;
        mUrl = null;
    }

}
