// Stand-in for the Baidu ApiStore SDK, here only its address-area service (".../area"): the areas
// come from assets/apistore_area.json, all of them, or only the children of the request's
// "parentid". The answer reaches the callback on the main thread; other services answer an error.
package com.baidu.apistore.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.apistore.sdk.network.Parameters;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Scanner;

public class ApiStoreSDK {

    private static Context context;

    public static void init(Context context, String apiKey) {
        ApiStoreSDK.context = context.getApplicationContext();
    }

    public static void execute(final String url, String method, Parameters params, final ApiCallBack callback) {
        final String parentId = params == null ? null : params.get("parentid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!url.endsWith("/area")) {
                        throw new FileNotFoundException(url);
                    }
                    callback.onSuccess(200, areas(parentId).toString());
                } catch (Exception e) {
                    callback.onError(404, null, e);
                }
                callback.onComplete();
            }
        });
    }

    private static JSONObject areas(String parentId) throws Exception {
        InputStream in = context.getAssets().open("apistore_area.json");
        JSONObject response = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        if (parentId != null) {
            JSONArray all = response.getJSONArray("result");
            JSONArray children = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                if (parentId.equals(all.getJSONObject(i).getString("parentid"))) {
                    children.put(all.getJSONObject(i));
                }
            }
            response.put("result", children);
        }
        return response;
    }
}
