/*
 * Holds process-wide static references: the Context set at startup, a Handler bound to the main
 * looper for posting work to the UI thread, and a shared list of BaseFragment instances.
 */
package com.skplanet.talkplus;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.skplanet.talkplus.fragment.base.BaseFragment;

import java.util.ArrayList;

public class AppContextHolder {
    public static Context context = null;
    // context 와 같은 application context
    public static Context appContext = null;
    public static volatile Handler mainHandler;

    public static ArrayList<BaseFragment> baseFragments = new ArrayList<>();

    public static void initMainHandler(Context appContext) {
        // Uses the main looper, so posted work runs on the main thread whichever thread calls
        // this.
        mainHandler = new Handler(appContext.getApplicationContext().getMainLooper());
    }

	public static void setContext(Context ccontext) {
		context = appContext = ccontext;
	}

	public static Context getContext() { return context; }


    /**
     * Needs setContext first; with a null context this throws NullPointerException.
     */
    public static Resources getResources() { return context.getResources(); }
}
