/*
 * Shows the coupons returned by the store API in a list and lets the user hand one back to the
 * calling activity. onCreate binds the views, then reads the "usn" and "seller" extras, then
 * starts the request. The request needs both steps first, because its callback fills the adapter
 * and the request itself uses the extras. The callback parses the response on the main thread into
 * Coupon objects, and refreshList then switches between the empty view and the guide area and
 * hides the progress bar. Confirming a tap on an item's inquire text returns that Coupon under
 * "result" with result code 200 and closes the screen.
 */
package com.skplanet.talkplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.adapter.CouponInquiryAdapter;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.dialog.ConfirmDialog;
import com.skplanet.talkplus.model.Coupon;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.ThreadUtil;
import com.skplanet.talkplus.view.ActionBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends Activity {

    private String usn;
    private String seller;

    private ListView listView;
    private CouponInquiryAdapter adapter;
    private ProgressBar loadingProgress;
    private LinearLayout guideLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        initViews();
        readIntentExtras();

        requestCoupons();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        usn = intent.getStringExtra("usn");
        seller = intent.getStringExtra("seller");
    }

    private void addCoupon(JSONObject couponJo) {
        Coupon coupon = new Coupon();
        coupon.updateFromJson(couponJo);
        adapter.addCoupon(coupon);
    }

    private void requestCoupons() {

        // In single-chat mode only the user id is sent and the seller is blanked; otherwise only
        // the seller is sent and the user id is blanked.
        final String partnerSeller = AppSettings.isSingleChat() ? "" : seller;
        final String userId = AppSettings.isSingleChat() ? usn : "";

        StoreApiManager.getInstance().fetchByIdAndKey(partnerSeller, userId, new StoreApiManager.JsonCallback() {

            @Override
            public void onSuccess(final JSONObject result) {

                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        // Coupons are added only when "state" is 200 and "res" has entries. A
                        // missing key throws JSONException, which is logged, and coupons added
                        // before a failure stay. refreshList still runs afterwards, so the
                        // progress bar is hidden in every case.
                        try {
                            if (result.getInt("state") == 200) {
                                JSONArray couponsJa = result.getJSONArray("res");
                                if (couponsJa != null && couponsJa.length() > 0) {
                                    for (int i = 0; i < couponsJa.length(); i++) {
                                        JSONObject couponJo = couponsJa.getJSONObject(i);
                                        addCoupon(couponJo);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Logger2.logException(e);
                        }

                        refreshList();
                    }
                });
            }

            @Override
            public void onFailure() {
                // Nothing is added on failure, but refreshing still hides the progress bar and
                // reveals the empty view when the adapter holds no coupons.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                });
            }
        });
    }

    /**
     * With no coupons the empty view is shown and the guide layout collapses to height 0.
     * Otherwise the empty view is hidden and the guide layout goes back to wrap-content.
     */
    private void refreshList() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                if (adapter.getCount() == 0) {
                    listView.getEmptyView().setVisibility(View.VISIBLE);
                    setHeight(guideLayout, 0);
                } else {
                    listView.getEmptyView().setVisibility(View.GONE);
                    setHeight(guideLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                loadingProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The edited params are set again with setLayoutParams, which makes the view request a new
     * layout at the new height.
     */
    private void setHeight(ViewGroup layout, int height) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height = height;
        layout.setLayoutParams(params);
    }

    public void initViews() {

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setOnHeaderLeftClickListener(new ActionBar.OnHeaderLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }
        });

        loadingProgress = (ProgressBar) findViewById(R.id.progress_loading);
        guideLayout = (LinearLayout) findViewById(R.id.layout_guide);
        // The guide area starts collapsed and the empty view hidden, so only the progress bar
        // shows until the first response arrives.
        setHeight(guideLayout, 0);

        listView = (ListView) findViewById(R.id.list_items);
        adapter = new CouponInquiryAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.getEmptyView().setVisibility(View.GONE);
        adapter.setListener(new CouponInquiryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View clickedView) {
                // Only clicks on the inquire text open the dialog. The clicked view's tag is read
                // as the Coupon to return.
                if (clickedView.getId() == R.id.text_inquire) {
                    new ConfirmDialog.ConfirmDialogBuilder(CouponActivity.this)
                            .withCancelButton()
                            .setTitle(getString(R.string.tp_alert_coupon_send))
                            .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onClick(View sourceView) {
                                    // Only the OK button acts. The screen closes even when the tag
                                    // holds no coupon, and in that case no result is set.
                                    if(sourceView.getId() == R.id.ok) {
                                        Coupon coupon = (Coupon) clickedView.getTag();
                                        if (coupon!=null) {
                                            Intent intent = new Intent();
                                            intent.putExtra("result", coupon);
                                            setResult(200, intent);
                                        }

                                        onBackPressed();
                                    }
                                }
                            }).buildAndShow();


                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes first, then overrides the exit animation with the slide pair.
        super.onBackPressed();

        overridePendingTransition(R.anim.tp_slide_in_up, R.anim.tp_slide_out_up);
    }
}
