/*
 * Lists a user's orders from the store API. onCreate binds the views and adapter, then reads usn
 * and seller, then calls fetchItem, in that order, because the callbacks need the adapter and the
 * request needs the ids. A response with state 200 adds each object in "res" to the adapter on the
 * main thread. Success and failure both end in refreshList, which hides the spinner and switches
 * between the empty view and the guide. Tapping an order's detail button broadcasts an "#order"
 * event, while confirming an inquiry returns the order to the caller with result code 200.
 */
package com.skplanet.talkplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.adapter.OrderAdapter;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.dialog.ConfirmDialog;
import com.skplanet.talkplus.util.DateUtil;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.ThreadUtil;
import com.skplanet.talkplus.model.Order;
import com.skplanet.talkplus.view.ActionBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCheckActivity extends Activity {

	private TextView countText;
	private LinearLayout guideLayout;

	private ProgressBar progressBar;
	private ListView listView;
	private OrderAdapter orderAdapter;

	private String usn;
	private String seller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_check);

		initViews();
		readIntent();
		loadOrders();
	}

	private void readIntent() {
		Intent intent = getIntent();
		usn = intent.getStringExtra("usn");
		seller = intent.getStringExtra("seller");
	}

	private void addOrder(JSONObject json) {
		Order order = new Order();
		orderAdapter.addOrder(order.updateFromJson(json));
		// Updates the count after each added order, so for 3 orders the tp_order_count format
		// receives 3.
		countText.setText(String.format(AppContextHolder.getContext().getString(R.string.tp_order_count), orderAdapter.getCount()));
	}

	private void loadOrders() {

		// A single chat queries by usn with an empty seller; any other chat queries by seller with
		// an empty usn.
		StoreApiManager.getInstance().fetchItem(
				AppSettings.isSingleChat() ? "" : seller,
				AppSettings.isSingleChat() ? usn : "",
				new StoreApiManager.JsonCallback() {

					@Override
					public void onSuccess(final JSONObject response) {
						// The response is handled on the main thread because it touches the
						// adapter and views.
						ThreadUtil.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								try {
									// Any other state leaves the list empty. A JSONException is
									// only logged, and refreshList still runs so the spinner goes
									// away.
									if (response.getInt("state") == 200) {
										JSONArray items = response.getJSONArray("res");
										if (items != null && items.length() > 0) {
											for (int i = 0; i < items.length(); i++)
												addOrder(items.getJSONObject(i));
										}
									}
								} catch (JSONException e) {
									Logger2.logError(e);
								}

								refreshList();
							}
						});
					}

					@Override
					public void onFailure() {
						ThreadUtil.runOnMainThread(new Runnable() {
							@Override
							public void run() {
								refreshList();
							}
						});
					}
				});
	}

	private void refreshList() {
		// Posts to the main thread, so callers on any thread can use it.
		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				orderAdapter.notifyDataSetChanged();
				// With no orders the empty view is shown and the guide becomes INVISIBLE, which
				// keeps its layout space. Otherwise the reverse.
				if (orderAdapter.getCount() == 0) {
					listView.getEmptyView().setVisibility(View.VISIBLE);
					guideLayout.setVisibility(View.INVISIBLE);
				} else {
					listView.getEmptyView().setVisibility(View.GONE);
					guideLayout.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	public void initViews() {
		((ActionBar) findViewById(R.id.actionbar)).setOnHeaderLeftClickListener(new ActionBar.OnHeaderLeftClickListener() {
			@Override
			public void onLeftClick(View view) {
				onBackPressed();
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.progress_loading);
		countText = (TextView) findViewById(R.id.text_count);
		countText.setText("");
		guideLayout = (LinearLayout) findViewById(R.id.layout_guide);
		listView = (ListView) findViewById(R.id.list_items);
		orderAdapter = new OrderAdapter(getApplicationContext());
		listView.setAdapter(orderAdapter);
		listView.setEmptyView(findViewById(R.id.empty_view));
		// Hidden until the first load finishes, so the empty view does not show next to the
		// spinner.
		listView.getEmptyView().setVisibility(View.GONE);
		orderAdapter.setListener(new OrderAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(final View view) {
				if (view.getId() == R.id.btn_detail) {
					Order order = (Order) view.getTag();

					DateUtil.setLastClickTime(System.currentTimeMillis());
					DateUtil.resetLastClickTime();

					// Broadcasts the tapped order's group number under "data" with event "#order";
					// receivers registered for this action handle it.
					Intent intent = new Intent("com.skplanet.talkplus");
					intent.putExtra("event", "#order");
					intent.putExtra("data", order.getGroupNo());
					getApplicationContext().sendBroadcast(intent);
				} else if (view.getId() == R.id.layout_inquire) {
					new ConfirmDialog.ConfirmDialogBuilder(OrderCheckActivity.this).withCancelButton().setTitle(getString(R.string.tp_question_order_send))
							.setListener(new ConfirmDialog.ConfirmDialogListener() {

								@Override
								public void onClick(View v) {
									// The order is read from the tapped view's tag when the user
									// confirms, not when the dialog opens.
									Order order = (Order) view.getTag();
									Intent intent = new Intent();
									intent.putExtra("result", order);
									// Returns result code 200 with the order under "result", then
									// leaves through the animated back path.
									setResult(200, intent);
									onBackPressed();
								}

							}).buildAndShow();

				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide-up transition after the default back handling finishes the activity.
		overridePendingTransition(R.anim.tp_slide_in_up, R.anim.tp_slide_out_up);
	}
}
