/*
 * A screen with a payment tab and a support tab. Clicking a tab checks it, shows its layout, hides
 * the other one and reports the screen to analytics. Support items come from
 * ApiManager.styleService.getSupports, which either fills the support adapter or inflates an
 * empty-state view from a stub. The fragment stays registered with EventBus from onCreate to
 * onDestroy. Sales updates patch the in-memory sales list and mark the payment list for redraw on
 * the next onResume, while two other events run a full refresh; the settings icon opens
 * SettingsActivity.
 */
package com.tellerel.style.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.event.RegisterResultHandler;
import com.tellerel.style.event.ReservedMarkerI;
import com.tellerel.style.event.SalesHolder;
import com.tellerel.style.activity.sub.SettingsActivity;
import com.tellerel.style.adapter.PaymentAdapter;
import com.tellerel.style.adapter.SupportAdapter;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.Support;
import com.tellerel.style.model.Supports;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@Deprecated
public class MyShoppingFragment extends BaseFragment {

    private static final String TAG = MyShoppingFragment.class.getSimpleName();

    @InjectView(R.id.tab_payment)
    CheckedTextView tabPayment;
    @InjectView(R.id.tab_support)
    CheckedTextView tabSupport;
    @InjectView(R.id.tab)
    FrameLayout tab;
    @InjectView(R.id.payment_list)
    ListView paymentList;
    @InjectView(R.id.empty_payment_stub)
    ViewStub emptyPaymentStub;
    @InjectView(R.id.payment_layout)
    FrameLayout paymentLayout;

    private PaymentAdapter paymentAdapter;
    private SupportAdapter supportAdapter;

    @InjectView(R.id.support_list_view)
    ListView supportListView;
    @InjectView(R.id.empty_support_stub)
    ViewStub emptySupportStub;
    @InjectView(R.id.support_layout)
    FrameLayout supportLayout;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.new_badge)
    ImageView newBadge;
    @InjectView(R.id.iv_setting)
    ImageView setting;

    /**
     * Starts empty; onEventMainThread(SalesHolder) changes matching entries in place by salesId.
     */
    private List<Sales> salesList = new ArrayList<>();
    /**
     * Replaced as a whole by a non-empty loadSupports result.
     */
    private List<Support> supportList = new ArrayList<>();

    /**
     * Inflated at most once from emptySupportStub, because a ViewStub can be inflated only once;
     * later empty results reuse this reference.
     */
    private View emptySupportView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by a sales update and consumed in onResume, so the payment list is redrawn when the
     * fragment resumes rather than while it is in the background.
     */
    private boolean needsRefresh;
    private Activity activity;
    /**
     * Read only in onClickTabSupport: the value "support" makes that click report event value 1
     * and is then cleared, so only one click reports 1.
     */
    private String tab2;

    /**
     * Reached from the swipe gesture and from the RegisterResultHandler and ReservedMarkerI
     * events.
     */
    @Override
    public void onRefresh() {
        this.loadSupports();
        reloadPayments();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registering in onCreate and unregistering in onDestroy means events are delivered for
        // the whole fragment lifetime, including while no view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        activity = this.getActivity();

        View view = inflater.inflate(R.layout.activity_my_shopping, container, false);
        ButterKnife.inject(this, view);
        // The adapter starts from a copy of supportList, which stays empty until loadSupports
        // succeeds.
        supportAdapter = new SupportAdapter(activity, new ArrayList<Support>(supportList), true);
        supportListView.setAdapter(supportAdapter);
        return view;
    }

    private void loadSupports() {
        ApiManager.styleService.getSupports(new Callback<Supports>() {
            @Override
            public void success(Supports supports, Response response) {
                handleSupports(supports, response);
            }

            public void handleSupports(Supports supports, Response response) {
                // Both success and failure stop the refresh spinner, so it ends with the request.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // A null response and an empty list both show the empty view and return early,
                // leaving the adapter's current rows as they were.
                if (supports == null || supports.supportList.size() == 0) {
                    if (emptySupportView == null) {
                        emptySupportView = createEmptySupportView();
                    }
                    emptySupportView.setVisibility(View.VISIBLE);
                    return;
                }

                supportList = supports.supportList;

                // The adapter gets its own copy, so later changes to supportList don't reach the
                // rows until setSupports runs again.
                supportAdapter.setSupports(new ArrayList(supportList));
                supportAdapter.notifyDataSetChanged();
                // The list is made visible again only if an empty view was created by an earlier
                // empty result.
                if (emptySupportView != null) {
                    supportListView.setVisibility(View.VISIBLE);
                    emptySupportView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void reloadPayments() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SessionManager.getCounter("badge_number") > 0) {
            // A positive "badge_number" counter shows the badge; the support tab click is what
            // hides it again.
            newBadge.setVisibility(View.VISIBLE);
        }
        if (needsRefresh) {
            needsRefresh = false;
            if (paymentAdapter != null) {
                paymentAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(SalesHolder salesHolder) {
        // Every entry whose salesId matches gets the three status fields copied; with no match the
        // list is unchanged, but needsRefresh is still set.
        for (int index = 0; index < salesList.size(); index++) {
            Sales sales = salesList.get(index);
            if (sales.salesId.equals(salesHolder.sales.salesId)) {
                sales.checkoutStatus = salesHolder.sales.checkoutStatus;
                sales.currentStatus = salesHolder.sales.currentStatus;
                sales.shippingStatus = salesHolder.sales.shippingStatus;
            }
        }
        needsRefresh = true;
    }

    public void onEventMainThread(RegisterResultHandler event) {
        onRefresh();
    }

    public void onEventMainThread(ReservedMarkerI event) {
        onRefresh();
    }

    private View createEmptySupportView() {
        // inflate replaces the stub in the hierarchy, so this may run only once, which is why the
        // caller caches the returned view.
        View view = emptySupportStub.inflate();
        ((ImageView)view.findViewById(R.id.woman_img)).setImageResource(R.drawable.woman_no);
        String title = getString(R.string.no_support_title);
        ((TextView)view.findViewById(R.id.woman_title)).setText(Html.fromHtml(title));
        ((TextView)view.findViewById(R.id.woman_message)).setText(R.string.no_support_desc);
        return view;
    }

    @OnClick(R.id.tab_payment)
    public void onClickTabPayment(CheckedTextView self) {
        AnalyticsTracker.trackScreen(activity, "Order list");
        // Tab state is kept by hand: each click checks its own tab, unchecks the other, and swaps
        // which layout is visible.
        self.setChecked(true);
        paymentLayout.setVisibility(View.VISIBLE);

        tabSupport.setChecked(false);
        supportLayout.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.tab_support)
    public void onClickTabSupport(CheckedTextView self) {

        AnalyticsTracker.trackScreen(activity, "My inquiries");

        if ("support".equals(tab2)) {
            tab2 = "";
            AnalyticsTracker.trackEventWithValue(activity, "내 문의", "탭", "문의 내역", 1L);
        } else {
            AnalyticsTracker.trackEventWithValue(activity, "내 문의", "탭", "문의 내역", 0L);
        }

        self.setChecked(true);
        supportLayout.setVisibility(View.VISIBLE);

        tabPayment.setChecked(false);
        paymentLayout.setVisibility(View.INVISIBLE);

        // Opening the support tab clears the stored badge count and hides the badge that onResume
        // may have shown.
        SessionManager.clearBadgeCount();
        newBadge.setVisibility(View.INVISIBLE);

    }

    @OnClick(R.id.iv_setting)
    public void onClickSetting() {
        AnalyticsTracker.trackEvent(activity, "환경설정", "환경설정 버튼");

        Intent intent = new Intent(activity, SettingsActivity.class);
        startActivity(intent);
    }
}
