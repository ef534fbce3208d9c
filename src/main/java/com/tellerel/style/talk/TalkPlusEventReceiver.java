/*
 * Handles chat broadcasts whose action matches the expected chat action and that carry an "event"
 * extra. Product, store and order events parse the JSON "data" extra into ids and open the
 * matching screen. Push events post a chat notification and feed ON_PUSH into TalkMachine.
 * onReceive stores the Context in a field first, and the open helpers use that field for their
 * toasts and activity starts, so they only work after that assignment. Unknown events are ignored,
 * and an id that cannot be read ends in a short toast instead of navigation.
 */
package com.tellerel.style.talk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tellerel.style.activity.sub.DetailNssActivity;
import com.tellerel.style.activity.sub.MerchantActivity;
import com.tellerel.style.activity.sub.ProductOrderInfoActivity;
import com.tellerel.style.flow.TalkMachine;
import com.tellerel.style.helper.PushPlanetHelper;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.BaseJsonObject;
import com.tellerel.style.service.NotificationPoster;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkPlusEventReceiver extends BroadcastReceiver {

	private static final String TAG = TalkPlusEventReceiver.class.getSimpleName();

	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept for the helper methods below, which take no Context parameter; each broadcast
		// overwrites it.
		this.context = context;

		if (intent != null) {
			String action = intent.getAction();
			String event = intent.getStringExtra("event");

			// All three checks must pass; a known event under a different action, or an empty
			// event, is dropped without effect.
			if (!TextUtils.isEmpty(action)
					&& "com.skplanet.talkplus".equals(action)
					&& !TextUtils.isEmpty(event)) {
				String data = intent.getStringExtra("data");

				switch (event) {
					case "#product":
						openProductDetail(getProductId(data));
						break;
					case "#store":
					case "#store_more":
						openMerchant(getMerchantId(data));
						break;
					case "#order":
						openSalesDetail(parseSalesDetail(data));
						break;
					case "#push":
						try {
							// Push handling is skipped when the "subscribe_talk" flag is off; the
							// flag defaults to true, so a never-set flag still notifies. If
							// "title" or "message" is missing, getString throws and the empty
							// catch swallows it, so neither the notification nor the ON_PUSH event
							// happens.
							if (SessionManager.getFlag(context, "subscribe_talk", true)){
								JSONObject json = new JSONObject(intent.getExtras().getString("data"));

								Intent return_intent = new Intent();
								// Tapping the notification fires this intent with a talkchat URI,
								// and the whole raw payload travels along as the "extra" string.
								return_intent.setData(Uri.parse("syrupstyle://talkchat"));
								return_intent.putExtra("extra", intent.getExtras().getString("data"));

								NotificationPoster.showNotification(context, PushPlanetHelper.PushCategory.TALK.ordinal(), json.getString("title"), json.getString("message"), return_intent);
								TalkMachine.input(TalkMachine.TalkEvent.ON_PUSH);
							}
						} catch (JSONException e) {
						}
						break;
				}
			}
		}
	}

	private void openMerchant(String merchantId) {
		if (TextUtils.isEmpty(merchantId)) {
			Toast.makeText(context, "merchantId empty", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(context, MerchantActivity.class);
			intent.putExtra("merchant_id", merchantId);
			// The receiver's Context is not an Activity, so NEW_TASK is needed to start an
			// activity from here; the other open helpers add it for the same reason.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private void openProductDetail(String productId) {
		if (TextUtils.isEmpty(productId)) {
			Toast.makeText(context, "productId empty", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(context, DetailNssActivity.class);
			intent.putExtra("product_id", productId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private void openSalesDetail(SalesDetail salesDetail) {
		if (salesDetail == null) {
			Toast.makeText(context, "salesDetailId null", Toast.LENGTH_SHORT).show();
		} else {
			String salesGroupId = salesDetail.salesGroupId;
			String salesId = salesDetail.salesId;

			// Both ids must be non-empty; for example {"salesGroupId":"7"} alone leaves salesId
			// null and only shows a toast.
			if (TextUtils.isEmpty(salesGroupId) || TextUtils.isEmpty(salesId)) {
				Toast.makeText(context, "salesGroupId, salesId empty", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(context, ProductOrderInfoActivity.class);
				intent.putExtra("sales_group_id", salesGroupId);
				intent.putExtra("sales_id", salesId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	private String getMerchantId(String data) {
		String merchantId = "";
		try {
			JSONObject json = new JSONObject(data);
			// A missing key or unparseable data yields "", which openMerchant reports with a
			// toast.
			merchantId = json.has("merchantId") ? json.getString("merchantId") : "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return merchantId;
	}

	private SalesDetail parseSalesDetail(String data) {
		SalesDetail salesDetail = null;
		try {
			// Gson maps the salesGroupId and salesId keys onto the SalesDetail fields; any
			// exception leaves null, which openSalesDetail reports with a toast.
			salesDetail = new Gson().fromJson(data, SalesDetail.class);
		} catch (Exception e) {
		}
		return salesDetail;
	}

	private String getProductId(String data) {
		String productId = "";
		try {
			JSONObject json = new JSONObject(data);
			// Same fallback as getMerchantId: a missing key or bad JSON returns "".
			productId = json.has("productId") ? json.getString("productId") : "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return productId;
	}

	/**
	 * Target type for Gson; its public field names must match the JSON keys.
	 */
	private static class SalesDetail extends BaseJsonObject {
		public String salesGroupId;
		public String salesId;
	}

}
