/*
 * Shows special coupons in a list that scrolls by itself. Each onResume, and each download
 * reported through CouponListener, re-runs one request. That request shows the loading indicator,
 * hides it on any response or failure and, for a non-null body, hands the coupons to the adapter
 * with no coupon box.
 */
package com.tellerel.style.activity.sub;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.InjectView;

import com.cysanix.util.DialogHelper;
import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.CouponAdapter;
import com.tellerel.style.dialog.CouponDialog;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Coupon;
import com.tellerel.style.model.SpecialCoupons;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyCouponDownloadActivity extends BaseToolbarActivity implements
        CouponDialog.CouponListener {

    private static final String TAG = MyCouponDownloadActivity.class.getSimpleName();

    @InjectView(R.id.coupon_list)
    RecyclerView mRecyclerView;

    private CouponAdapter couponAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_coupon_download;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(this, "Special coupon list");
        loadSpecialCoupons();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.download_coupon_title);
    }

    @Override
    public void onCouponSelected(Coupon coupon) {

    }

    @Override
    public void onCouponDownloaded(String couponId) {
        AnalyticsTracker.trackEventWithLabel(
                this,
                "\uc2a4\ud398\uc15c \ucfe0\ud3f0 \ub9ac\uc2a4\ud2b8",
                "\uc2a4\ud398\uc15c \ucfe0\ud3f0 \ub2e4\uc6b4\ub85c\ub4dc",
                couponId);
        // Reloads after every download, which shows the loading indicator again.
        loadSpecialCoupons();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
        setupViews();
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    private void setupViews() {
        // false tells the adapter there is no cart. Unlike the coupon box screen, a standard
        // vertical LinearLayoutManager lets this list scroll itself.
        couponAdapter = new CouponAdapter(this, this, false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new BottomSpacingDecoration(ViewUtils.dpToPx(this, 5)));
        mRecyclerView.setAdapter(couponAdapter);
    }

    private void loadSpecialCoupons() {
        showLoading();

        // null stands where MyCouponBoxActivity sends "6".
        ApiManager.styleService.getSpecialCoupons(Coupon.APPLICABLE_SCOPE_NONE, null, new Callback<SpecialCoupons>() {
            @Override
            public void success(SpecialCoupons specialCoupons, Response response) {
                onSpecialCouponsLoaded(specialCoupons, response);
            }

            public void onSpecialCouponsLoaded(SpecialCoupons specialCoupons, Response response) {
                // The indicator is hidden before the null check, so a null body clears it and
                // leaves the list unchanged.
                hideLoading();
                if (specialCoupons != null) {
                    // Passing a null coupon box hands the adapter special coupons only.
                    couponAdapter.setCoupons(null, specialCoupons);
                    couponAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError cause) {
                hideLoading();
                String errMsg = DialogHelper.getNetworkErrorMessage(MyCouponDownloadActivity.this, cause);
                Toast.makeText(MyCouponDownloadActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds the same 5 dp bottom gap under every item as MyCouponBoxActivity.
     */
    private class BottomSpacingDecoration extends RecyclerView.ItemDecoration {

        private int bottomSpacing;

        public BottomSpacingDecoration(int bottomSpacing) {
            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = bottomSpacing;
        }
    }
}
