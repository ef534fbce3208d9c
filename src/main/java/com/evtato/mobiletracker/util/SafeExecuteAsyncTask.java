/*
 * Starts AsyncTasks on the shared thread pool from API 11 on, and with plain execute on older
 * releases.
 */
package com.evtato.mobiletracker.util;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

abstract class SafeExecuteAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void exec(Params... obj) {
		if (Build.VERSION.SDK_INT < 11)
			execute(obj);
		else
			executeOnExecutor(THREAD_POOL_EXECUTOR, obj);
	}
}
