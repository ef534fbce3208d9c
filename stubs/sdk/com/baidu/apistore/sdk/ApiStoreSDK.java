// Stand-in for the Baidu ApiStore SDK, here only its address-area service (".../area") and its
// postal-code service (".../addr2code"): the areas come from assets/apistore_area.json, all of them,
// or only the children of the request's "parentid"; the postal codes are those of the districts
// whose province, city and district names hold the request's "address" (spaces left out). The answer
// reaches the callback on the main thread; other services answer an error.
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

    /**
     * The API key is ignored in this stub, which answers every call from a bundled asset. The real
     * SDK sends the key with its HTTP requests to the ApiStore services.
     */
    public static void init(Context context, String apiKey) {
        ApiStoreSDK.context = context.getApplicationContext();
    }

    public static void execute(final String url, String method, Parameters params, final ApiCallBack callback) {
        final String parentId = params == null ? null : params.get("parentid");
        final String address = params == null ? null : params.get("address");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (url.endsWith("/addr2code") && address != null) {
                        callback.onSuccess(200, zipcodes(address.replace(" ", "")).toString());
                    } else if (url.endsWith("/area")) {
                        callback.onSuccess(200, areas(parentId).toString());
                    } else {
                        throw new FileNotFoundException(url);
                    }
                } catch (Exception e) {
                    // Every failure, from an unknown service to an unreadable asset, reports a
                    // fixed 404 with a null response string. The real SDK reports the status of
                    // its HTTP answer.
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

    private static JSONObject zipcodes(String address) throws Exception {
        JSONArray all = areas(null).getJSONArray("result");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject town = all.getJSONObject(i);
            JSONObject city = area(all, town.getString("parentid"));
            JSONObject province = city == null ? null : area(all, city.getString("parentid"));
            if (!town.has("zipcode") || province == null) {
                continue;
            }
            String name = province.getString("name") + city.getString("name") + town.getString("name");
            if (!address.isEmpty() && name.contains(address)) {
                found.put(new JSONObject().put("zipcode", town.getString("zipcode")).put("province", province.getString("name"))
                        .put("city", city.getString("name")).put("town", town.getString("name")));
            }
        }
        return new JSONObject().put("status", "0").put("msg", found.length() > 0 ? "ok" : "not found").put("result", found);
    }

    private static JSONObject area(JSONArray all, String areaId) throws Exception {
        for (int i = 0; i < all.length(); i++) {
            if (areaId.equals(all.getJSONObject(i).getString("areaid"))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }
}
