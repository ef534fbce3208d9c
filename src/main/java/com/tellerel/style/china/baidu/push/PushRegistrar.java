/*
 * A lazily created singleton that manages push registration. It sets or deletes push tags through
 * the Baidu push manager and reports each result later through a one-shot callback. It posts the
 * bound channel id to the app's server as an endpoint and can delete that endpoint. A set request
 * is refused while a delete is pending, and a delete while a set is pending. The receiver's result
 * callbacks clear the pending slot. A failure before the request is sent is reported to the
 * caller's callback at once as false.
 */
package com.tellerel.style.china.baidu.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.SettingsActivity;
import com.tellerel.style.dialog.StyleCommonDialog;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PushRegistrar {

    private static PushRegistrar instance;

    private TagCallback setTagsCallback;
    private TagCallback delTagsCallback;

    /**
     * The instance is created on first use and kept for the process, so every caller shares its
     * pending tag callbacks.
     */
    public static PushRegistrar getInstance() {
        if (instance == null) {
            instance = new PushRegistrar();

        }
        return instance;
    }

    private PushRegistrar() {
    }

    /**
     * Sends the given tag together with the fixed ss_all tag in one request; for example tag "vip"
     * gives ["ss_all", "vip"]. The callback is held until onSetTagsResult arrives.
     */
    public void setTags(Context context, String tag, TagCallback callback) {
        try {
            if (callback == null) {
                throw new IllegalArgumentException();
            }
            if (delTagsCallback != null) {
                throw new IllegalStateException();
            }
            if (context == null || TextUtils.isEmpty(tag)) {
                // A missing context or empty tag fails at once and leaves no callback pending.
                callback.onResult(false);
            }
            else {
                List<String> tags = new ArrayList<String>();
                tags.add("ss_all");
                tags.add(tag);

                PushManager.setTags(context, tags);
                // The callback is stored only after PushManager.setTags returns, so if that call
                // throws, nothing is left pending.
                setTagsCallback = callback;
                delTagsCallback = null;
            }
        } catch(Exception ex) {
            // On any failure the set slot is cleared and the caller hears false right away.
            setTagsCallback = null;
            callback.onResult(false);
        }
    }

    /**
     * Removes only the given tag; ss_all is not touched. The callback is held until
     * onDelTagsResult arrives.
     */
    public void delTags(Context context, String tag, TagCallback callback) {
        try {
            if (callback == null) {
                throw new IllegalArgumentException();
            }
            if (setTagsCallback != null) {
                throw  new IllegalStateException();
            }
            if (context == null || TextUtils.isEmpty(tag)) {
                callback.onResult(false);
            }
            else {
                List<String> tags = new ArrayList<String>();
                tags.add(tag);

                PushManager.delTags(context, tags);

                setTagsCallback = null;
                // The callback is stored only after PushManager.delTags returns, so if that call
                // throws, nothing is left pending.
                delTagsCallback = callback;
            }
        } catch(Exception ex) {
            delTagsCallback = null;
            callback.onResult(false);
        }
    }

    /**
     * Error code 0 means success. The callback runs once and its slot is cleared, so a result that
     * arrives with no request pending is ignored.
     */
    public void onSetTagsResult(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        if (setTagsCallback != null) {
            setTagsCallback.onResult(errorCode == 0);
            setTagsCallback = null;
        }
    }

    public void onDelTagsResult(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
        if (delTagsCallback != null) {
            delTagsCallback.onResult(errorCode == 0);
            delTagsCallback = null;
        }
    }

    /**
     * A successful bind stores the channel id in the session. The endpoint is posted only while
     * the baidu_register_endpoint flag is unset; postEndpoint sets that flag after the server
     * accepts the post.
     */
    public void onBindResult(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        if (errorCode == 0 && !TextUtils.isEmpty(channelId)) {
            SessionManager.pushChannelId = channelId;
            boolean registered = SessionManager.getFlag(context, "baidu_register_endpoint");
            if (registered == false) {
                postEndpoint(context, channelId);
            }
        }
    }

    /**
     * activity must be a SettingsActivity, since its fragment manager shows the dialog. The dialog
     * pairs today's date, written as year, month and day separated by ". ", with the failure
     * message. The method always returns true.
     */
    public boolean showTagFailedDialog(Activity activity) {
        String msg = activity.getString(R.string.push_tag_failed);

        String timeStamp = new SimpleDateFormat("yyyy. MM. dd").format(new Date(System.currentTimeMillis()));
        StyleCommonDialog confirmDialog = new StyleCommonDialog();
        confirmDialog.setContent(timeStamp, msg);
        confirmDialog.show(((SettingsActivity) activity).fragmentManager, "dialog");

        return true;
    }

    public interface TagCallback {
        void onResult(boolean success);
    }

    /**
     * Does nothing without a context, an id or a logged-in session. The two subscription flags are
     * sent with the id. On success the registered flag and the endpoint id are saved, so later
     * binds stop posting. A failure saves nothing, so the next bind tries again.
     */
    public void postEndpoint(final Context context, final String endpointId) {
        if (context == null || TextUtils.isEmpty(endpointId)) return;

        if (SessionManager.isLoggedIn() == false ) return;

        ApiManager.styleService.postEndpointAtUser(SessionManager.getCookie(context), endpointId
            , SessionManager.getFlag(context, "subscribe_info"), SessionManager.getFlag(context, "subscribe_ad")
            , false, new Callback<Response>() {

            @Override
            public void success(Response result, Response response) {
                onPostSuccess(result, response);
            }

            public void onPostSuccess(Response result, Response response) {
                try {
                    SessionManager.setFlag(context, "baidu_register_endpoint", true);
                    SessionManager.setEndpointId(endpointId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }

    /**
     * The stored endpoint id is cleared only when the server accepts the delete. The callback then
     * hears true, or false on failure, and it may be null.
     */
    public void deleteEndpoint(Context context, final TagCallback callback) {
        ApiManager.styleService.deleteEndpointAtUser(SessionManager.getCookie(context), new Callback<Response>() {

            @Override
            public void success(Response result, Response response) {
                onDeleteSuccess(result, response);
            }

            public void onDeleteSuccess(Response result, Response response) {
                try {
                    SessionManager.clearEndpointId();
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                try {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

}
