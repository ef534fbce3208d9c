// Stand-in for the Baidu push SDK's tag calls: the tags are kept here and each call is answered, as
// the real service does, by a broadcast to the app's PushMessageReceiver (onSetTags / onDelTags).
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String METHOD_SET_TAGS = "method_set_tags";
    static final String METHOD_DEL_TAGS = "method_del_tags";

    private static final Set<String> tags = new LinkedHashSet<String>();

    public static synchronized void setTags(Context context, List<String> newTags) {
        tags.addAll(newTags);
        answer(context, METHOD_SET_TAGS, newTags);
    }

    public static synchronized void delTags(Context context, List<String> oldTags) {
        tags.removeAll(oldTags);
        answer(context, METHOD_DEL_TAGS, oldTags);
    }

    private static void answer(Context context, String method, List<String> done) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", method);
        intent.putExtra("error_msg", 0);
        intent.putStringArrayListExtra("tags", new ArrayList<String>(done));
        context.sendBroadcast(intent);
    }
}
