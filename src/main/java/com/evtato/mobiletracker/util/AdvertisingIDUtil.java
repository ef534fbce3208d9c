/*
 * Fetches the advertising ID off the main thread with a few retries, caches it in PrefUtil and
 * reports it on the main thread through a listener that is used once. getId stores the listener
 * and starts the task; doInBackground fills the id and isLAT fields, and onPostExecute passes them
 * to the listener and then clears it.
 */
package com.evtato.mobiletracker.util;

import android.content.Context;
import android.util.Log;

import com.evtato.mobiletracker.advertisingid.AdvertisingIdClient;

public class AdvertisingIDUtil {

	public interface OnGetListener {
		public abstract void onGetAdvertisingId(String id, boolean isLimitAdTrackingEnabled);
	}

	private static final String TAG = "AdvertisingIDUtil";

	private static final Logger LOG = Logger.getInstance();

	private static final int MAX_TRY_COUNT = 5;

	private Context mContext;

	private OnGetListener mOnGetListener;

	public AdvertisingIDUtil(Context context) {
		this.mContext = context;
	}

	public void setOnGetListener(OnGetListener listener) {
		this.mOnGetListener = listener;
	}

	public void getId(OnGetListener listener) {
		mOnGetListener = listener;
		new AdvertisingGettingTask().exec();
	}

	private class AdvertisingGettingTask extends SafeExecuteAsyncTask<Void, Void, Void> {
		private String id;
		private boolean isLAT;

		@Override
		protected Void doInBackground(Void... voids) {
			com.evtato.mobiletracker.advertisingid.AdvertisingIdClient.AdInfo advertisingIdInfo;
			int tryCount = 0;

			do {
				// Reset on each pass so that reaching the try limit leaves the loop with null and
				// the cached ID is used.
				advertisingIdInfo = null;

				if (tryCount >= MAX_TRY_COUNT)
					break;

				tryCount++;

				try {
					advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
				} catch (Exception exception) {
					LOG.e(TAG, exception.getMessage());
					LOG.e(TAG, "advertisingIdInfo error");
				}

				try {
					// The pause also runs after a successful call, so even a first-try success
					// takes about half a second; five failures take about 2.5 seconds.
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			} while (advertisingIdInfo == null);

			PrefUtil prefUtil = new PrefUtil(mContext);
			if (advertisingIdInfo == null) {
				// On failure isLAT keeps its default false, and the stored ID, or "" if none, is
				// reported.
				id = prefUtil.getAdvertisingId();
			} else {
				id = advertisingIdInfo.getId();
				isLAT = advertisingIdInfo.isLimitAdTrackingEnabled();

				String savedId = prefUtil.getAdvertisingId();
				if (StringUtil.isNullOrEmpty(savedId) || !savedId.equals(id)) {
					prefUtil.putAdvertisingId(id);
				}
			}

			Log.v(TAG, "Advertising ID: " + id);
			Log.v(TAG, "Limit AD tracking enabled? " + isLAT);

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (mOnGetListener != null) {
				mOnGetListener.onGetAdvertisingId(id, isLAT);
				mOnGetListener = null;
			}
		}
	}
}
