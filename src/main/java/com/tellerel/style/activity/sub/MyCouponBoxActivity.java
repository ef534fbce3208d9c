/*
 * Shows the coupon box: a list of owned coupons together with special coupons, a field for
 * registering a coupon by code, and a banner. Each onResume clears the two loaded flags and fires
 * both requests in parallel; whichever callback arrives second finds isDataReady true and hands
 * both results to the adapter. When a shopping cart is passed in, the cart goes with the coupon
 * box request, and picking a coupon verifies it against the cart and returns the result to the
 * caller. CouponMachine is told on create and on destroy, and destroy also writes the filter flags
 * collected while loading.
 */
package com.tellerel.style.activity.sub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.cysanix.util.DialogHelper;
import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.CouponAdapter;
import com.tellerel.style.dialog.CouponDialog;
import com.tellerel.style.flow.CouponMachine;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Coupon;
import com.tellerel.style.model.CouponAutoSelectVerify;
import com.tellerel.style.model.Couponbox;
import com.tellerel.style.model.InsertCoupon;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.model.SpecialCoupons;
import com.tellerel.style.view.AnimationHelper;

import java.util.HashSet;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyCouponBoxActivity extends BaseToolbarActivity implements
		CouponDialog.CouponListener {

	private static final String TAG = MyCouponBoxActivity.class.getSimpleName();

	/**
	 * These fields are package-private because MyCouponBoxActivity$$ViewInjector assigns them
	 * directly, and they are null again after its reset.
	 */
	@InjectView(R.id.banner)
	View banner;
    @InjectView(R.id.select_coupon_desc_layout)
    View selectCouponDescLayout;
    @InjectView(R.id.select_coupon_text)
    TextView selectCouponText;
	@InjectView(R.id.et_coupon_authcode)
	EditText couponAuthcodeEdit;
	@InjectView(R.id.btn_coupon_adapt)
	Button btnCouponAdapt;
	@InjectView(R.id.coupon_list)
    RecyclerView mRecyclerView;

    private CouponAdapter couponAdapter;
    /**
     * Null when the box was opened without a cart, which switches off selection and the selection
     * hint and allows the banner; hasShoppingCart checks this throughout.
     */
    private ShoppingCart shoppingCart;

    // Set once the respective request has returned data
    private boolean couponboxLoaded;
    private boolean specialCouponsLoaded;

    /**
     * Kept until both requests have returned, because applyCouponData passes them to the adapter
     * together; reloadData nulls them first.
     */
    private Couponbox couponbox;
    private SpecialCoupons specialCoupons;

    /**
     * Ids of coupons whose SessionManager filter flag was not yet set when they loaded;
     * clearFilterPrefs sets those flags on destroy, so later visits stop collecting them. A
     * HashSet keeps each id once across reloads.
     */
    private Set<String> hiddenCouponIds = new HashSet<String>();
    private Set<String> hiddenDownloadableCouponIds = new HashSet<String>();

    @Override
	protected int getLayoutId() {
		return R.layout.activity_my_couponbox;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen(this, "Coupon box");
        // Reloads on every resume, not only on create, so coming back from another screen
        // refreshes both lists.
        reloadData();
	}

    @Override
    protected String getTitleText() {
        return getString(R.string.coupon_box);
    }

    @Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        restoreShoppingCart(savedInstanceState);
        setupViews();

        // Paired with the exit event sent in onDestroy, so CouponMachine sees one enter and one
        // exit for each activity instance, including a recreation.
        CouponMachine.input(CouponMachine.CouponEvent.ON_ENTER_COUPONBOX);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearFilterPrefs();
        CouponMachine.input(CouponMachine.CouponEvent.ON_EXIT_COUPONBOX);
    }

    private void restoreShoppingCart(Bundle savedInstanceState) {
        // On first creation the cart comes from the launching intent; after a recreation it comes
        // from the state saved under the same key. Either one may be null.
        if (savedInstanceState == null) {
            shoppingCart = getIntent().getParcelableExtra("shopping_cart");
        } else {
            shoppingCart = savedInstanceState.getParcelable("shopping_cart");
        }
    }

    private boolean hasShoppingCart() {
        return shoppingCart != null;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("shopping_cart", shoppingCart);
    }

    private void setupViews() {
        if (hasShoppingCart()) {
            selectCouponText.setText(Html.fromHtml(getString(R.string.select_coupon)));
        }

		couponAdapter = new CouponAdapter(this, this, hasShoppingCart());
        // This layout manager measures every item and does not scroll, so the list takes its full
        // content height. Nested scrolling is off, and the size is not fixed because the height
        // follows the coupon count.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(new BottomSpacingDecoration(ViewUtils.dpToPx(this, 5)));
        mRecyclerView.setAdapter(couponAdapter);

        btnCouponAdapt.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				// The analytics event below is sent on every click, with the trimmed code as its
				// label, whether or not requestRegisterCoupon sent a request.
				requestRegisterCoupon();
				String authCode = couponAuthcodeEdit.getText().toString().trim();
        		AnalyticsTracker.trackEventWithLabel(
						MyCouponBoxActivity.this,
						"\ucfe0\ud3f0\ud568",
						"\ucfe0\ud3f0\ub4f1\ub85d \ubc84\ud2bc",
						authCode);
			}
		});

		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AnalyticsTracker.trackEvent(
						MyCouponBoxActivity.this,
						"MGM \uc774\ubca4\ud2b8 \ubc30\ub108",
						"MGM \uc774\ubca4\ud2b8 \ubc84\ud2bc");
                Intent i;
                if(SessionManager.getUser(MyCouponBoxActivity.this).mdn != null) {
                    i = new Intent(MyCouponBoxActivity.this, RecommendActivity.class);
                } else {
					i = new Intent(MyCouponBoxActivity.this, MdnAuthActivity.class);
					i.putExtra("type", 0);
				}
                startActivity(i);
			}
		});
	}

    /**
     * Sets each collected flag under the same key used to test it; for example, coupon id "A1" is
     * stored as "coupon_filter_listA1". Both sets are emptied afterwards.
     */
    private void clearFilterPrefs() {
        for (String couponId : hiddenCouponIds) {
            SessionManager.setFlag(this, "coupon_filter_list" + couponId, true);
        }
        hiddenCouponIds.clear();

        for (String couponId : hiddenDownloadableCouponIds) {
            SessionManager.setFlag(this, "downloadable_coupon_filter_list" + couponId, true);
        }
        hiddenDownloadableCouponIds.clear();
    }

    /**
     * Both requests of the current reload must have returned a non-null body, since
     * applyCouponData needs couponbox and specialCoupons together.
     */
    private boolean isDataReady() {
        return couponboxLoaded && specialCouponsLoaded;
    }

    /**
     * For example, if the coupon box answers first, couponboxLoaded becomes true but isDataReady
     * stays false. Only the later special coupons callback then calls applyCouponData, which also
     * hides the loading indicator.
     */
    private void reloadData() {
        couponboxLoaded = false;
        specialCouponsLoaded = false;

        couponbox = null;
        specialCoupons = null;

        showLoading();

        loadCouponbox();
        loadSpecialCoupons();
    }

    private void loadSpecialCoupons() {
        // MyCouponDownloadActivity makes the same call with null in place of "6".
        ApiManager.styleService.getSpecialCoupons(Coupon.APPLICABLE_SCOPE_NONE, "6", new Callback<SpecialCoupons>() {
            @Override
            public void success(SpecialCoupons specialCoupons, Response response) {
                onSpecialCouponsLoaded(specialCoupons, response);
            }

            public void onSpecialCouponsLoaded(SpecialCoupons specialCoupons, Response response) {
                // A null body leaves the flag false, so the list is not applied for this reload
                // and the indicator stays shown.
                if (specialCoupons != null) {
                    specialCouponsLoaded = true;

                    for (Coupon coupon : specialCoupons.allScopeCoupons) {
                        if (!SessionManager.getFlag(MyCouponBoxActivity.this, "downloadable_coupon_filter_list" + coupon.couponId)) {
                            hiddenDownloadableCouponIds.add(coupon.couponId);
                        }
                    }

                    MyCouponBoxActivity.this.specialCoupons = specialCoupons;

                    if (isDataReady()) {
                        applyCouponData();
                    }
                }
            }

            // After a failure the flag stays false, so even if the other request succeeds the
            // adapter keeps its previous contents.
            @Override
            public void failure(RetrofitError cause) {
                hideLoading();
                String errMsg = DialogHelper.getNetworkErrorMessage(MyCouponBoxActivity.this, cause);
                Toast.makeText(MyCouponBoxActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadCouponbox() {
        // The request carries the cart as JSON only when a cart was passed in.
        String shoppingCartData = hasShoppingCart() ? shoppingCart.toExposeJson() : null;

        ApiManager.styleService.getCouponbox(shoppingCartData, true, new Callback<Couponbox>() {
            @Override
            public void success(Couponbox couponbox, Response response) {
                onCouponboxLoaded(couponbox, response);
            }

            public void onCouponboxLoaded(Couponbox couponbox, Response response) {
                if (couponbox != null) {
                    couponboxLoaded = true;

                    // The banner needs no cart and at least one recommended coupon; a null
                    // recommendCoupons counts as empty.
                    if (hasShoppingCart() || couponbox.recommendCoupons == null || couponbox.recommendCoupons.size() <= 0) {
                        banner.setVisibility(View.GONE);
                    } else {
                        banner.setVisibility(View.VISIBLE);
                    }

                    if (hasShoppingCart() && couponbox.coupons.size() > 0) {
                        selectCouponDescLayout.setVisibility(View.VISIBLE);
                    } else {
                        selectCouponDescLayout.setVisibility(View.GONE);
                    }

                    for (Coupon coupon : couponbox.coupons) {
                        if (!SessionManager.getFlag(MyCouponBoxActivity.this, "coupon_filter_list" + coupon.couponId)) {
                            hiddenCouponIds.add(coupon.couponId);
                        }
                    }

                    MyCouponBoxActivity.this.couponbox = couponbox;

                    if (isDataReady()) {
                        applyCouponData();
                    }
                }
            }

            @Override
            public void failure(RetrofitError cause) {
                hideLoading();
                String errMsg = DialogHelper.getNetworkErrorMessage(MyCouponBoxActivity.this, cause);
                Toast.makeText(MyCouponBoxActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

	private void applyCouponData() {
        hideLoading();

		couponAdapter.setCoupons(couponbox, specialCoupons);
        couponAdapter.notifyDataSetChanged();
    }

	private void requestRegisterCoupon() {
		String authCode = couponAuthcodeEdit.getText().toString().trim();
		// Trimming first means a code of only spaces also shakes the field and sends nothing.
		if (TextUtils.isEmpty(authCode)) {
			AnimationHelper.shake(couponAuthcodeEdit);
			return;
		}

		ApiManager.styleService.registerCoupon(authCode, new Callback<InsertCoupon>() {
                    @Override
					public void success(InsertCoupon registerCouponResult, Response response) {
                        onCouponRegistered(registerCouponResult, response);
                    }

                    public void onCouponRegistered(InsertCoupon insertCoupon, Response response) {
                        // A null body does nothing. A result with success false shows its message
                        // under the failure title. A successful one clears the field and reloads
                        // both lists.
                        if (insertCoupon != null) {
                            if (!insertCoupon.success) {
                                showAlertWithTitle(insertCoupon.message, getString(R.string.fail_register_coupon));
                            } else {
                                couponAuthcodeEdit.setText(""); // clear text field
                                reloadData();
                            }
                        }
                    }

					@Override
					public void failure(RetrofitError cause) {
                        String errMsg = DialogHelper.getNetworkErrorMessage(MyCouponBoxActivity.this, cause);
                        Toast.makeText(MyCouponBoxActivity.this, errMsg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onCouponSelected(Coupon coupon) {
		// Without a cart, or with a coupon lacking an auth code, a selection is ignored.
		if (coupon != null && coupon.authCode != null && hasShoppingCart()) {

            ApiManager.styleService.postCouponAutoSelect(shoppingCart, coupon.authCode, new Callback<CouponAutoSelectVerify>() {
                @Override
                public void success(CouponAutoSelectVerify result, Response response) {
                    onAutoSelectVerified(result, response);
                }

                public void onAutoSelectVerified(CouponAutoSelectVerify result, Response response) {
                    // isSuccess is compared ignoring case, so "TRUE" also passes. Anything else
                    // shows an alert, with an empty message when the body is null.
                    if (result != null && result.selectedCoupon != null && "true".equalsIgnoreCase(result.isSuccess)) {
                        Intent intent = new Intent();
                        // The whole verification result goes back under RESULT_OK, and finishing
                        // leads to onDestroy, which writes the filter flags and sends the exit
                        // event.
                        intent.putExtra("coupon_autoselect_verify", result);
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        showAlertWithTitle(result != null ? result.message : "", getString(R.string.coupon_dialog_invalid_title));
                    }
                }

                @Override
                public void failure(RetrofitError cause) {
                    String errMsg = DialogHelper.getNetworkErrorMessage(MyCouponBoxActivity.this, cause);
                    Toast.makeText(MyCouponBoxActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }
            });
		}
	}

	@Override
	public void onCouponDownloaded(String couponId) {
		AnalyticsTracker.trackEventWithLabel(
                MyCouponBoxActivity.this,
				"\ucfe0\ud3f0\ud568",
				"\uc2a4\ud398\uc15c \ucfe0\ud3f0 \ub2e4\uc6b4\ub85c\ub4dc",
				couponId);
        reloadData();
	}

    // Measures every item so the list wraps its whole content; scrolling is left to the parent.
    private class WrapContentLinearLayoutManager extends LinearLayoutManager {

        /**
         * Reused by each measureChildAt call: index 0 receives one item's width and index 1 its
         * height, both including decorations and margins.
         */
        private int[] measureBuffer = new int[2];

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

        /**
         * onMeasure below measures the items itself: RecyclerView then counts the adapter's items
         * before it calls onMeasure, as it does for a layout manager that measures on its own.
         */
        @Override
        public boolean isAutoMeasureEnabled() {
            return false;
        }

        /**
         * Sums item sizes along the orientation, takes the cross size from the first item alone,
         * and lets an EXACTLY spec override either result. For example, a vertical list of items
         * 100, 120 and 80 px high, with a height that is not EXACTLY, measures 300 px high and as
         * wide as its first item. With no items, both sizes are 0 unless EXACTLY.
         */
        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state,
                              int widthSpec, int heightSpec) {
            int widthMode = View.MeasureSpec.getMode(widthSpec);
            int heightMode = View.MeasureSpec.getMode(heightSpec);
            int widthSize = View.MeasureSpec.getSize(widthSpec);
            int heightSize = View.MeasureSpec.getSize(heightSpec);
            int measuredWidth = 0;
            int measuredHeight = 0;

            for (int i = 0; i < getItemCount(); i++) {
                if (this.getOrientation() == HORIZONTAL) {
                    // The scrolling axis is measured UNSPECIFIED, so each item takes its natural
                    // length there.
                    this.measureChildAt(recycler, i, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightSpec, measureBuffer);
                    measuredWidth += measureBuffer[0];
                    measuredHeight = i == 0 ? measureBuffer[1] : measuredHeight;

                } else {
                    this.measureChildAt(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), measureBuffer);
                    measuredHeight += measureBuffer[1];
                    measuredWidth = i == 0 ? measureBuffer[0] : measuredWidth;
                }
            }

            switch (widthMode) {
                case View.MeasureSpec.EXACTLY:
                    measuredWidth = widthSize;
                    break;
                default:
                    break;
            }

            switch (heightMode) {
                case View.MeasureSpec.EXACTLY:
                    measuredHeight = heightSize;
                    break;
                default:
                    break;
            }

            setMeasuredDimension(measuredWidth, measuredHeight);
        }

        private void measureChildAt(RecyclerView.Recycler recycler, int position,
                                    int widthSpec, int heightSpec, int[] outMeasured) {

            View view = recycler.getViewForPosition(position);

            if (view.getVisibility() == View.GONE) {
                outMeasured[0] = 0;
                outMeasured[1] = 0;
                return;
            }

            // measureChildWithMargins records the decoration insets that the decoration getters
            // below read; view.measure then replaces its measurement.
            super.measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight()
                            + getLeftDecorationWidth(view) + getRightDecorationWidth(view), layoutParams.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom()
                            + getTopDecorationHeight(view) + getBottomDecorationHeight(view), layoutParams.height);

            view.measure(childWidthSpec, childHeightSpec);
            // The decorated size already holds the insets, such as the bottom spacing; margins are
            // added on top.
            outMeasured[0] = getDecoratedMeasuredWidth(view) + layoutParams.leftMargin + layoutParams.rightMargin;
            outMeasured[1] = getDecoratedMeasuredHeight(view) + layoutParams.bottomMargin + layoutParams.topMargin;
            recycler.recycleView(view);
        }
    }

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
