/*
 * A my-shopping screen where a RadioGroup drives a BlockViewPager across four pages: order list,
 * items, shops and inquiries at indices 0 to 3. Checking a radio button moves the pager and
 * reports the screen to analytics when the fragment's visible hint is set. The inquiries button
 * also clears the badge count and feeds QnaMachine. Other code can pick a page by posting an
 * IntContainer on EventBus, and a pending support deep link selects inquiries on resume. After
 * injection, CouponMachine and QnaMachine receive the fragment, TalkMachine receives the talk
 * button, and clicks on that button reach onTalkClicked through ShoppingClickListener.
 */
package com.tellerel.style.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.event.IntContainer;
import com.tellerel.style.activity.main.BlockViewPager;
import com.tellerel.style.activity.sub.MyCouponBoxActivity;
import com.tellerel.style.activity.sub.SettingsActivity;
import com.tellerel.style.adapter.MyPageTabPagerAdapter;
import com.tellerel.style.flow.QnaMachine;
import com.tellerel.style.flow.TalkMachine;
import com.tellerel.style.flow.CouponMachine;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.DeepLinkHandler;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.talk.TalkPlusManager;
import com.cysanix.util.view.ViewUtils;
import com.tellerel.style.view.TalkFloatingBtn;

import de.greenrobot.event.EventBus;

public class NMyShoppingFragment extends BaseFragment {
    @InjectView(R.id.viewpager)
    BlockViewPager mViewPager;
    /**
     * Public so BaseFragment.trackScreen can read the checked button to name the screen.
     */
    @InjectView(R.id.myshopping_group)
    public RadioGroup mGroup;
    private MyPageTabPagerAdapter pagerAdapter;
    @InjectView(R.id.new_badge)
    FrameLayout qnaBadge;
    @InjectView(R.id.radio_qna)
    RadioButton radioQna;
    @InjectView(R.id.tv_mycoupon_badge)
    TextView couponBadge;
    @InjectView(R.id.coupon_box_label)
    View couponBoxLabel;
    @InjectView(R.id.talk_floating_btn)
    TalkFloatingBtn btnTalk;

    private Activity activity;

    private RadioGroup.OnCheckedChangeListener checkedChangeListener;

    public static NMyShoppingFragment newInstance() {
        return new NMyShoppingFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        activity = this.getActivity();

        View view = inflater.inflate(R.layout.fragment_my_shopping, container, false);
        ButterKnife.inject(this, view);

        // setupViews runs after inject because it uses the bound pager and radio group.
        setupViews();
        CouponMachine.input(this);
        QnaMachine.input(this);

        TalkMachine.input(btnTalk);
        btnTalk.setOnClickListener(ShoppingClickListener.create(this));
        // TalkFloatingBtn starts GONE: my shopping always offers the talk home
        btnTalk.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Package-private so ShoppingClickListener can call it; when launchLoginIfNeeded returns true
     * nothing more happens, otherwise the click is tracked and the talk room opens.
     */
    void onTalkClicked(View v) {
        if (!StyleUiHelper.launchLoginIfNeeded(getActivity())) {
            AnalyticsTracker.trackEvent(getActivity(), "마이쇼핑", "언니톡");
            TalkPlusManager.getInstance().openRoom(getActivity());
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (DeepLinkHandler.supportRequested) {
            // Checking a radio button that is already checked fires no change event, so the screen
            // report and badge clearing that the listener would do are done here for that case.
            boolean qnaAlreadyChecked = radioQna.isChecked();
            radioQna.setChecked(true);
            // The static flag is cleared so the deep link is acted on once.
            DeepLinkHandler.supportRequested = false;
            if (qnaAlreadyChecked) {
                AnalyticsTracker.trackScreen(activity, "My shopping_My inquiries");
                SessionManager.clearBadgeCount();
            }

            // Index 3 is the inquiries page, matching radio_qna in the listener.
            mViewPager.setCurrentItem(3);
        }
    }

    private void setupViews() {
        pagerAdapter = new MyPageTabPagerAdapter(this.getChildFragmentManager());

        mViewPager.setPageBlocking(true);
        mViewPager.setPageAnimation(true);
        mViewPager.setAdapter(pagerAdapter);
        // With pages 0 to 3, a limit of 4 keeps every page's fragment alive, so switching tabs
        // does not recreate them.
        mViewPager.setOffscreenPageLimit(4);

        checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_delivery:
                        //order list
                        if (NMyShoppingFragment.this.getUserVisibleHint()) {
                            AnalyticsTracker.trackScreen(activity, "My shopping_order list");
                        }
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.radio_attention:
                        //item
                        if (NMyShoppingFragment.this.getUserVisibleHint()) {
                            AnalyticsTracker.trackScreen(activity, "My shopping_item");
                        }
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.radio_bookmarkshop:
                        //shop
                        if (NMyShoppingFragment.this.getUserVisibleHint()) {
                            AnalyticsTracker.trackScreen(activity, "My shopping_shop");
                        }
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.radio_qna:
                        //inquiries
                        if (NMyShoppingFragment.this.getUserVisibleHint()) {
                            AnalyticsTracker.trackScreen(activity, "My shopping_My inquiries");
                        }
                        SessionManager.clearBadgeCount();
                        QnaMachine.input(QnaMachine.QnaEvent.ON_ENTER_QNA);
                        mViewPager.setCurrentItem(3);
                        break;
                }
            }
        };
        mGroup.setOnCheckedChangeListener(checkedChangeListener);
        // The listener is set first, so this initial check runs the order-list case; the
        // setCurrentItem(0) below repeats that move.
        mGroup.check(R.id.radio_delivery);
        mViewPager.setCurrentItem(0);
        // Extends the coupon label's touch area beyond its bounds by the given amount.
        ViewUtils.expandTouchArea(couponBoxLabel, 40);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.iv_setting)
    public void onClickSetting() {
        AnalyticsTracker.trackEvent(activity, "환경설정", "환경설정 버튼");
        Intent intent = new Intent(activity, SettingsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.coupon_box_label)
    public void onClickMyCoupon() {
        AnalyticsTracker.trackEvent(activity, "환경설정", "마이쿠폰 버튼");
        Intent intent = new Intent(activity, MyCouponBoxActivity.class);
        startActivity(intent);
    }

    public void setCouponBadgeVisible(boolean visible) {
        // The field is null before injection, and then the call is ignored.
        if (couponBadge == null) {
            return;
        }
        couponBadge.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    public void setQnaBadgeVisible(boolean visible) {
        if (qnaBadge == null) {
            return;
        }
        qnaBadge.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * The null check skips events that arrive before the view exists, since registration starts in
     * onCreate. Values 0 to 3 check the matching radio button, whose listener then moves the
     * pager; any other value is ignored.
     */
    public void onEventMainThread(IntContainer intContainer) {
        if(mViewPager == null)
            return;
        switch (intContainer.value){
            case 0:
                mGroup.check(R.id.radio_delivery);
                break;
            case 1:
                mGroup.check(R.id.radio_attention);
                break;
            case 2:
                mGroup.check(R.id.radio_bookmarkshop);
                break;
            case 3:
                mGroup.check(R.id.radio_qna);
                break;
        }
    }
}
