/*
 * Bottom navigation bar whose radio tabs move a BlockViewPager to pages 0 through 3. The
 * my-shopping tab and the basket button first route logged-out users to login. Tapping the home
 * tab while it is already selected posts a ScrollToTopEvent on the default EventBus. It also shows
 * cart and new badges for logged-in users. selectedTabId records the last accepted tab, so a
 * refused selection can be rolled back.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.main.BlockViewPager;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.activity.sub.ShoppingCartActivity;
import com.tellerel.style.event.ScrollToTopEvent;
import com.tellerel.style.flow.GnbStateMachine;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.StyleUiHelper;

import de.greenrobot.event.EventBus;

public class Gnb extends FrameLayout {

    private static final String TAG = Gnb.class.getSimpleName();

    private FragmentActivity activity;
    private BlockViewPager viewPager;

    @InjectView(R.id.gnb_shopping_basket) ViewGroup gnbBasketButton;
    @InjectView(R.id.basket_imgview) ImageView basketImageView;
    @InjectView(R.id.basket_textview) TextView basketTextView;
    @InjectView(R.id.cart_badge) TextView cartBadge;
    @InjectView(R.id.new_badge) TextView newBadge;
    @InjectView(R.id.gnb_home) RadioButton gnbHome;

    private RadioGroup radioGroup;
    /**
     * Id of the tab last accepted; rejected tab changes revert to it.
     */
    private int selectedTabId;
    /**
     * Kept in a field so selectTab can detach it and attach it again.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener;

    /*????????????????????????????????????????????????????????????
     *
     *      constructor
     *
     ????????????????????????????????????????????????????????????*/

    public Gnb(Context context) {
        super(context);
        // In the layout editor, the context is not the app's activity, so setup is skipped.
        if (isInEditMode()) return;
        activity = (FragmentActivity) context;
        // This constructor requires a FragmentMainActivity context and takes its pager. The XML
        // constructor does not, so setViewPager must run before any tab changes.
        viewPager = ((FragmentMainActivity) activity).viewPager;
        init();
    }

    public Gnb(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        activity = (FragmentActivity) context;
        init();
    }

    public void setViewPager(BlockViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private void init() {
        // Inflating must come first, because the lookup and ButterKnife.inject that follow read
        // the inflated children.
        LayoutInflater.from(activity).inflate(R.layout.view_gnb, this, true);

        radioGroup = (RadioGroup) findViewById(R.id.gnb_group);
        selectedTabId = R.id.gnb_home;

        ButterKnife.inject(this);
        setTextColor(R.id.gnb_home);

        gnbHome.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the normal click still run. At ACTION_UP, selectedTabId
                // still holds the previous tab, so only a tap on an already selected home tab
                // scrolls to the top.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (selectedTabId == R.id.gnb_home) {
                        EventBus.getDefault().post(new ScrollToTopEvent());
                    }
                }
                return false;
            }
        });

        checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.gnb_home:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.gnb_street:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.gnb_category:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.gnb_my_shopping:
                        // When login is launched, the group is checked back to the previous tab.
                        // That check fires this listener again for the old tab, and the rest of
                        // this call is skipped.
                        if (StyleUiHelper.launchLoginIfNeeded(activity)) {
                            radioGroup.check(selectedTabId);
                            return;
                        }
                        viewPager.setCurrentItem(3);
                        break;
                    default:
                        // Unknown ids leave selectedTabId and the tab text colors unchanged.
                        return;
                }
                selectedTabId = checkedId;
                setTextColor(checkedId);
            }
        };
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        // Hands the fully set-up bar to GnbStateMachine.input.
        GnbStateMachine.input(this);
    }

    /*????????????????????????????????????????????????????????????
     *
     *      actions
     *
     ????????????????????????????????????????????????????????????*/

    @OnClick(R.id.gnb_shopping_basket)
    public void onClickShoppingBasketButton() {
        // Opens the cart only when the login helper reports that it did not launch login.
        if (!StyleUiHelper.launchLoginIfNeeded(activity)) {
            Intent intent = new Intent(activity, ShoppingCartActivity.class);
            activity.startActivity(intent);
        }
    }

    public void setCartBadgeCount(int count) {
        // Logged-out users see no change; whatever the badge showed before stays.
        if (SessionManager.isLoggedIn()) {
            TextView cartCount = (TextView) findViewById(R.id.cart_badge);
            // Zero or negative counts hide the badge, and INVISIBLE keeps its space in the layout.
            if (count > 0) {
                cartCount.setVisibility(VISIBLE);
                cartCount.setText(String.valueOf(count));
            } else {
                cartCount.setVisibility(INVISIBLE);
            }
        }
    }

    public void setNewBadgeVisible(boolean visible) {
        if (SessionManager.isLoggedIn()) {
            if (visible)
                newBadge.setVisibility(VISIBLE);
            else
                newBadge.setVisibility(INVISIBLE);
        }
    }

    public void selectTab(int id) {
        // The listener is detached, so a change made in code neither moves the pager nor triggers
        // the login check. It is attached again afterwards.
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.check(id);
        selectedTabId = id;
        setTextColor(id);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    private void setTextColor(int checkedId) {
        // Assumes every child of the group is a RadioButton; the checked one gets the pressed
        // color and all others get the normal color.
        int childCount = radioGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton child = (RadioButton) radioGroup.getChildAt(i);
            if (child.getId() == checkedId) {
                child.setTextColor(ContextCompat.getColor(activity, R.color.category_text_press));
            } else {
                child.setTextColor(ContextCompat.getColor(activity, R.color.gnb_normal));
            }
        }
    }

}
