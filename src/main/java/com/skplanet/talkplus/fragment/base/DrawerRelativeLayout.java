/*
 * Shows a drawer panel with the user's favorite products, cart items and up to two coupons, plus
 * alarm and block toggles, and reports taps to an OnDrawerActionListener. initViews must run first
 * to bind child views, create the adapters and attach handlers. refresh then calls loadAll, which
 * starts the StoreApiManager fetches. Their callbacks read the "state" and "res" JSON fields, feed
 * items to the adapters through ThreadUtil-dispatched runnables, then update section visibility
 * and hide the loading bar. The alarm and block toggles are driven through their surrounding
 * layouts, which check createRoom, send an update and set the toggle from the response.
 * AppSettings.isSingleChat changes query arguments, titles, the block control and the section
 * visibility rules.
 */
package com.skplanet.talkplus.fragment.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.adapter.CouponAdapter2;
import com.skplanet.talkplus.adapter.ProductAdapter;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.model.Coupon;
import com.skplanet.talkplus.model.Product2;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.ThreadUtil;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.view.HorizontalListView;
import com.skplanet.talkplus.view.TpToggleButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawerRelativeLayout extends RelativeLayout {
    private TpToggleButton alarmToggle;
    private TpToggleButton blockToggle;
    private ProgressBar loadingBar;
    private NestedScrollView scrollView;

    private ListView couponList;
    private TextView couponTitle;
    private View line1;
    private View line2;
    private HorizontalListView favorList;
    private TextView favorTitle;
    private TextView favorCount;
    private LinearLayout favorLayout;
    private HorizontalListView cartList;
    private TextView cartTitle;
    private TextView cartCount;
    private LinearLayout cartLayout;

    /**
     * Sent as a query argument by the three loaders and as the target of updateFlag in
     * requestBlock; set it with setUsn before refresh.
     */
    private String usn;
    /**
     * Read only by the alarm layout handler, which passes it to updateRoomFlag.
     */
    private Integer roomId;
    public CouponAdapter2 couponAdapter;
    public ProductAdapter favorAdapter;
    public ProductAdapter cartAdapter;
    /**
     * Set when loadAll starts the three fetches. In the code shown, the favorites, cart and coupon
     * callbacks clear it.
     */
    private Boolean loading = false;
    /**
     * Gates both toggle handlers: while false, tapping alarm or block shows a failure toast and
     * keeps the toggle as it was.
     */
    private Boolean createRoom = false;

    /**
     * The listener's arg is "click" for button taps, "on" or "off" for ALARM and BLOCK, and the
     * product's toString for PRODUCT.
     */
    public enum DrawerAction {
        EXIT, ALARM, BLOCK, COUPON, PRODUCT, FAVOR_MORE, CART_MORE, STORE_MORE
    }

    public interface OnDrawerActionListener {
        void onAction(DrawerAction action, String arg);
    }

    /**
     * Every click and checked-change handler in initViews calls this without a null check, so it
     * must be set before the user can touch the drawer.
     */
    public OnDrawerActionListener eventListener;

    public DrawerRelativeLayout(Context context) {
        super(context);
    }

    public DrawerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DrawerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void reset() {

    }


    public void setEventListener(OnDrawerActionListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setUsn(String usn) {
        this.usn = usn;
    }

    public void setCreateRoom(Boolean createRoom) {
        this.createRoom = createRoom;
    }

    public void setRoom(Integer roomId) {
        this.roomId = roomId;
    }


    /**
     * Reloads with the usn last given to setUsn; call it after initViews, because the callbacks
     * write into adapters and views created there.
     */
    public void refresh() {
        if (scrollView != null) {
        }

        loadAll(usn);
    }


    /**
     * While loading is true, a second call only schedules hideLoading and starts no requests.
     * Otherwise it sets the flag and starts all three fetches, whose responses may arrive in any
     * order.
     */
    private void loadAll(String usn) {
        if (loading) {
            hideLoading();
        } else {
            loading = true;
            loadFavorites(usn);
            loadCartItems(usn);
            loadCoupons(usn);
        }
    }

    private void loadFavorites(String usn) {
        // The argument that gets usn depends on the chat mode: in single chat the call is ("",
        // usn), otherwise (usn, "").
        StoreApiManager.getInstance().fetchByKeyAndValue(AppSettings.isSingleChat() ? "" : usn, !AppSettings.isSingleChat() ? "" : usn, new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                loading = false;
                try {
                    // Only state 200 adds products. Any other state leaves the adapter unchanged
                    // but still refreshes visibility and hides the loading bar below.
                    if (obj.getInt("state") == 200) {
                        JSONArray favorites = obj.getJSONArray("res");

                        // Each product is queued separately through addFavorProduct, so a
                        // JSONException on entry 3 keeps entries 0 to 2 and skips the rest; the
                        // refresh after the catch still runs.
                        for (int i = 0; i < favorites.length(); ++i) {
                            Product2 product = new Product2();
                            product.parseJson(favorites.getJSONObject(i));
                            addFavorProduct(product);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshFavorVisibility();
                hideLoading();
            }

            @Override
            public void onFailure() {
                loading = false;
                refreshFavorVisibility();
                hideLoading();
            }
        });
    }

    private void loadCoupons(String usn) {
        // No request is made in single chat, so the coupon section keeps the hidden state that
        // initViews gave it when its adapter was empty.
        if (!AppSettings.isSingleChat()) {
            StoreApiManager.getInstance().fetchByIdAndKey(usn, "", new StoreApiManager.JsonCallback() {
                @Override
                public void onSuccess(JSONObject obj) {
                    loading = false;
                    try {

                        if (obj.getInt("state") == 200) {
                            JSONArray coupons = obj.getJSONArray("res");

                            for (int i = 0; i < coupons.length(); ++i) {
                                Coupon coupon = new Coupon();
                                // Entries that updateFromJson rejects are skipped before the
                                // quantity check.
                                if (!coupon.updateFromJson(coupons.getJSONObject(i)))
                                    continue;
                                // A coupon is kept if it still has stock or the user already has
                                // it. For example, remain 0 and downloaded is kept, but remain 0
                                // and not downloaded is dropped. At most two are kept, because of
                                // addCoupon's cap.
                                if (coupon.getRemainQuantity() > 0 || coupon.isDownloaded())
                                    addCoupon(coupon);
                            }
                        }
                        // Reached only on state 200 with no parse error. This callback never calls
                        // hideLoading, so the favorites and cart callbacks are the ones that hide
                        // the loading bar.
                        refreshCouponVisibility();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // A failure only clears the flag; coupon visibility stays as it was.
                    loading = false;
                }
            });
        }
    }

    private void loadCartItems(String usn) {
        // Uses the same chat-mode swap of query arguments as loadFavorites.
        StoreApiManager.getInstance().fetchByNameAndValue(AppSettings.isSingleChat() ? "" : usn, !AppSettings.isSingleChat() ? "" : usn, new StoreApiManager.JsonCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                loading = false;

                try {
                    if (obj.getInt("state") == 200) {
                        JSONArray cartItems = obj.getJSONArray("res");

                        for (int i = 0; i < cartItems.length(); ++i) {
                            Product2 item = new Product2();
                            item.parseJson(cartItems.getJSONObject(i));
                            addCartProduct(item);
                        }
                        // On the success path, visibility is refreshed only for state 200, but the
                        // failure path below refreshes it unconditionally. Both have effect only
                        // in single chat; see refreshCartVisibility.
                        refreshCartVisibility();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hideLoading();
            }

            @Override
            public void onFailure() {
                loading = false;
                refreshCartVisibility();
                hideLoading();
            }
        });
    }


    /**
     * Hands the four list and scroll views to DisplayUtils.clearView; these fields are null until
     * initViews has run.
     */
    public void clearViews() {
        DisplayUtils.clearView(this.scrollView);
        DisplayUtils.clearView(this.couponList);
        DisplayUtils.clearView(this.favorList);
        DisplayUtils.clearView(this.cartList);
    }

    /**
     * The argument is the toggle's current state, and its inverse is sent as the new flag. For
     * example, block true sends updateFlag(usn, false, callback).
     */
    public void requestBlock(final Boolean block, final StoreApiManager.JsonCallback callback) {
        StoreApiManager.getInstance().updateFlag(usn, !block, callback);
    }

    /**
     * Call once the child layout with these ids is in place. Every lookup except the loading bar
     * is dereferenced directly.
     */
    public void initViews() {
        ImageView exit = (ImageView) findViewById(R.id.image_exit);
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onAction(DrawerAction.EXIT, "click");
            }
        });

        // Both "more" buttons send the same STORE_MORE action.
        Button more1 = (Button) findViewById(R.id.button_more_1);
        more1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onAction(DrawerAction.STORE_MORE, "click");
            }
        });

        Button more2 = (Button) findViewById(R.id.button_more_2);
        more2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onAction(DrawerAction.STORE_MORE, "click");
            }
        });


        // The icon and its surrounding layout both send FAVOR_MORE, so a tap on either gives the
        // same event; the cart pair below works the same way.
        ImageView favorMore = (ImageView) findViewById(R.id.image_favor_more);
        favorMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onAction(DrawerAction.FAVOR_MORE, "click");
            }
        });

        LinearLayout favorMoreLayout = (LinearLayout) findViewById(R.id.layout_favor_more);
        favorMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onAction(DrawerAction.FAVOR_MORE, "click");
            }
        });

        ImageView cartMore = (ImageView) findViewById(R.id.image_cart_more);
        cartMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onAction(DrawerAction.CART_MORE, "click");
            }
        });

        LinearLayout cartMoreLayout = (LinearLayout) findViewById(R.id.layout_cart_more);
        cartMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onAction(DrawerAction.CART_MORE, "click");
            }
        });

        // Reports every checked change of the toggle. This includes setChecked calls made by
        // setAlarm and by the confirm and restore steps in the alarm layout handler, not only user
        // taps.
        alarmToggle = (TpToggleButton) findViewById(R.id.button_alarm);
        alarmToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                eventListener.onAction(DrawerAction.ALARM, isChecked ? "on" : "off");
            }
        });
        // A tap on the toggle itself is forwarded to the alarm layout's handler, so that handler,
        // not the toggle, decides the new state.
        alarmToggle.setClickListener(new TpToggleButton.ClickListener() {
            @Override
            public void onClicked() {
                LinearLayout alarmLayout = (LinearLayout) findViewById(R.id.layout_alarm);
                alarmLayout.performClick();
            }
        });

        blockToggle = (TpToggleButton) findViewById(R.id.button_drawer_block);
        blockToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                eventListener.onAction(DrawerAction.BLOCK, isChecked ? "on" : "off");
            }
        });
        blockToggle.setClickListener(new TpToggleButton.ClickListener() {
            @Override
            public void onClicked() {
                LinearLayout blockLayout = (LinearLayout) findViewById(R.id.layout_block);
                blockLayout.performClick();
            }
        });

        LinearLayout blockLayout = (LinearLayout) findViewById(R.id.layout_block);
        blockLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is captured before any change. On success the toggle becomes !checked
                // and on failure it is set back to checked. For example, checked true sends
                // updateFlag(usn, false); success shows false, and failure shows true with an
                // error toast.
                final Boolean checked = blockToggle.isChecked();
                if (!createRoom) {
                    ToastDialogs.showResToast(R.string.tp_chat_option_change_fail);
                    blockToggle.setChecked(checked);
                } else {
                    // Swaps the toggle for a spinner until the response runnable swaps them back,
                    // so the toggle can't be tapped again mid-request.
                    ProgressBar progress = (ProgressBar) findViewById(R.id.progress_block);
                    progress.setVisibility(VISIBLE);
                    blockToggle.setVisibility(GONE);
                    requestBlock(checked, new StoreApiManager.JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            ThreadUtil.dismissPostRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressBar progress = (ProgressBar) findViewById(R.id.progress_block);
                                    progress.setVisibility(GONE);
                                    blockToggle.setVisibility(VISIBLE);
                                    blockToggle.setChecked(!checked);
                                }
                            }, 1000);
                        }

                        @Override
                        public void onFailure() {
                            ThreadUtil.dismissPostRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    ToastDialogs.showResToast(R.string.tp_error_setting);

                                    ProgressBar progress = (ProgressBar) findViewById(R.id.progress_block);
                                    progress.setVisibility(GONE);
                                    blockToggle.setVisibility(VISIBLE);
                                    blockToggle.setChecked(checked);
                                }
                            }, 1000);
                        }
                    });
                }
            }
        });

        // In single chat the block control is collapsed to zero width with no left margin and made
        // invisible, so it takes no space but stays in the layout.
        if (AppSettings.isSingleChat()) {
            ViewGroup.LayoutParams buttonParams = blockLayout.getLayoutParams();
            buttonParams.width = 0;
            blockLayout.setLayoutParams(buttonParams);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) blockLayout.getLayoutParams();
            params.leftMargin = 0;

            blockLayout.setVisibility(INVISIBLE);
        }

        LinearLayout alarmLayout = (LinearLayout) findViewById(R.id.layout_alarm);
        alarmLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the block handler, except that the request is updateRoomFlag keyed
                // by roomId rather than usn. The inverse of the captured state is sent, and the
                // toggle is set to !checked on success or restored to checked with a toast on
                // failure.
                final Boolean checked = alarmToggle.isChecked();
                if (!createRoom) {
                    ToastDialogs.showResToast(R.string.tp_chat_option_change_fail);
                    alarmToggle.setChecked(checked);
                } else {
                    ProgressBar progress = (ProgressBar) findViewById(R.id.progress_alarm);
                    progress.setVisibility(VISIBLE);
                    alarmToggle.setVisibility(GONE);
                    StoreApiManager.getInstance().updateRoomFlag(roomId, !checked, new StoreApiManager.JsonCallback() {
                        @Override
                        public void onSuccess(JSONObject obj) {
                            ThreadUtil.dismissPostRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressBar progress = (ProgressBar) findViewById(R.id.progress_alarm);
                                    progress.setVisibility(GONE);
                                    alarmToggle.setVisibility(VISIBLE);
                                    alarmToggle.setChecked(!checked);
                                }
                            }, 1000);
                        }

                        @Override
                        public void onFailure() {
                            ThreadUtil.dismissPostRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    ToastDialogs.showResToast(R.string.tp_error_setting);

                                    ProgressBar progress = (ProgressBar) findViewById(R.id.progress_alarm);
                                    progress.setVisibility(GONE);
                                    alarmToggle.setVisibility(VISIBLE);
                                    alarmToggle.setChecked(checked);
                                }
                            }, 1000);
                        }
                    });
                }
            }
        });

        // Kept for clearViews.
        scrollView = (NestedScrollView) findViewById(R.id.scroll_drawer);

        // The loading bar is optional: it is null-checked here and in hideLoading. It starts
        // visible and is hidden after the first load callback.
        loadingBar = (ProgressBar) findViewById(R.id.progress_drawer_loading);
        if (loadingBar != null) {
            loadingBar.setVisibility(VISIBLE);
        }

        couponList = (ListView) findViewById(R.id.list_coupon);
        couponTitle = (TextView) findViewById(R.id.text_coupon);
        line1 = findViewById(R.id.view_line1);
        line2 = findViewById(R.id.view_line2);

        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Returning false leaves every touch event to the list's own handling.
        couponList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        couponAdapter = new CouponAdapter2(getContext(), R.id.view_internal);
        couponList.setAdapter(couponAdapter);
        couponList.setEmptyView(findViewById(R.id.empty_list_coupon));

        // A coupon tap requests a download by its code. State 200 toasts success, marks the coupon
        // downloaded and passes it to findCouponById. States 606 and 607 toast the server's "res"
        // text and call findCouponById without marking it. Other states show nothing.
        couponAdapter.setListener(new CouponAdapter2.OnCouponSelectedListener() {
            @Override
            public void onCouponSelected(final Coupon selected) {
                StoreApiManager.getInstance().fetchByIdAndCode("", selected.couponCode, new StoreApiManager.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        try {
                            int state = obj.getInt("state");
                            if (state == 200) {
                                ToastDialogs.showResToast(R.string.tp_coupon_download_success);
                                ThreadUtil.dispatchRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        selected.setDownloaded(true);
                                        couponAdapter.findCouponById(selected);
                                    }
                                });
                            } else if (state == 606 || state == 607) {
                                ToastDialogs.showTextToast(obj.getString("res"));
                                ThreadUtil.dispatchRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        couponAdapter.findCouponById(selected);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        ToastDialogs.showResToast(R.string.tp_coupon_download_fail);
                    }
                });
            }
        });

        favorLayout = (LinearLayout) findViewById(R.id.layout_favor_product);
        favorTitle = (TextView) findViewById(R.id.text_favor_product);
        favorCount = (TextView) findViewById(R.id.text_favor_product_count);
        favorList = (HorizontalListView) findViewById(R.id.list_favor_product);
        favorAdapter = new ProductAdapter(getContext(), R.id.view_internal);
        favorList.setAdapter(favorAdapter);
        favorList.setEmptyView(findViewById(R.id.empty_list_favor_product));

        favorAdapter.setListener(new ProductAdapter.OnProductClickListener() {
            @Override
            public void onItemClick(View view) {
                // Each product item view is expected to carry its Product2 as the tag; views with
                // no tag send no event.
                Product2 clicked = (Product2) view.getTag();
                if (clicked != null) {
                    eventListener.onAction(DrawerAction.PRODUCT, clicked.toString());
                }
            }
        });

        cartLayout = (LinearLayout) findViewById(R.id.layout_cart_product);
        cartTitle = (TextView) findViewById(R.id.text_cart_product);
        cartCount = (TextView) findViewById(R.id.text_cart_product_count);
        cartList = (HorizontalListView) findViewById(R.id.list_cart_product);
        cartAdapter = new ProductAdapter(getContext(), R.id.view_internal);
        cartList.setAdapter(cartAdapter);
        cartList.setEmptyView(findViewById(R.id.empty_list_cart_product));

        cartAdapter.setListener(new ProductAdapter.OnProductClickListener() {
            @Override
            public void onItemClick(View view) {
                Product2 clicked = (Product2) view.getTag();
                if (clicked != null) {
                    eventListener.onAction(DrawerAction.PRODUCT, clicked.toString());
                }
            }
        });


        // Single chat uses the seller variants of the favorite and cart titles.
        if (AppSettings.isSingleChat()) {
            favorTitle.setText(AppContextHolder.getResources().getString(R.string.tp_favor_title_seller));
            cartTitle.setText(AppContextHolder.getResources().getString(R.string.tp_cart_title_seller));
        }

        // Applies the empty-state rules before any data arrives. The coupon section is hidden,
        // while favorites and cart are hidden only in single chat.
        refreshCouponVisibility();
        refreshFavorVisibility();
        refreshCartVisibility();
    }

    /**
     * Defers the hide through dismissPostRunnable with 500, and touches the bar only if it exists
     * and is still visible. Repeated calls from several callbacks therefore do no harm.
     */
    void hideLoading() {
        ThreadUtil.dismissPostRunnable(new Runnable() {
            @Override
            public void run() {
                if (loadingBar != null && loadingBar.getVisibility() == VISIBLE) {
                    loadingBar.setVisibility(GONE);
                }
            }
        }, 500);
    }

    /**
     * An empty adapter hides the title, list, divider and empty view. A non-empty one shows the
     * first three again but leaves the empty view hidden.
     */
    void refreshCouponVisibility() {
        ThreadUtil.dispatchRunnable(new Runnable() {
            @Override
            public void run() {
                if (couponAdapter.getCount() == 0) {
                    couponTitle.setVisibility(GONE);
                    couponList.setVisibility(GONE);
                    line1.setVisibility(GONE);
                    couponList.getEmptyView().setVisibility(GONE);
                } else {
                    couponTitle.setVisibility(VISIBLE);
                    couponList.setVisibility(VISIBLE);
                    line1.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * The cap is checked inside the runnable, so it counts coupons queued by earlier calls. With
     * three qualifying coupons, the first two are added and resize the list, and the third is only
     * logged.
     */
    void addCoupon(final Coupon coupon) {
        ThreadUtil.dispatchRunnable(new Runnable() {
            @Override
            public void run() {
                if (couponAdapter.getCount() >= 2) {
                    Logger2.log((Object) "Coupon is limited to 2");
                } else {
                    couponAdapter.addCoupon(coupon);
                    DisplayUtils.fitListViewHeight(couponList);
                }
            }
        });
    }

    /**
     * An empty favorites list is hidden only in single chat; otherwise it keeps its layout state
     * and empty view. A non-empty list is shown, and the divider shows unless this is single chat
     * with an empty cart. For example, single chat with 3 favorites and 0 cart items gives a GONE
     * divider.
     */
    void refreshFavorVisibility() {
        ThreadUtil.dispatchRunnable(new Runnable() {
            @Override
            public void run() {
                if (favorAdapter.isEmpty()) {
                    if (AppSettings.isSingleChat()) {
                        favorLayout.setVisibility(GONE);
                        line2.setVisibility(GONE);
                        favorList.getEmptyView().setVisibility(GONE);
                        favorCount.setVisibility(GONE);
                        favorList.setVisibility(GONE);
                    }
                } else {
                    favorLayout.setVisibility(VISIBLE);
                    favorCount.setVisibility(VISIBLE);
                    favorList.setVisibility(VISIBLE);

                    if (!cartAdapter.isEmpty()) {
                        line2.setVisibility(VISIBLE);
                    } else {
                        line2.setVisibility(AppSettings.isSingleChat() ? GONE : VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * The count label is rewritten after each add from the adapter's size, so after three queued
     * adds it reads "3".
     */
    void addFavorProduct(final Product2 product) {
        ThreadUtil.dispatchRunnable(new Runnable() {
            @Override
            public void run() {
                favorAdapter.addProduct(product);
                favorAdapter.notifyDataSetChanged();
                favorCount.setText(String.valueOf(favorAdapter.getCount()));
                favorList.setEmptyView(favorList.getEmptyView());
            }
        });
    }

    /**
     * Outside single chat this does nothing, and the cart section keeps its layout defaults. In
     * single chat it mirrors refreshFavorVisibility, with the divider depending on the favorites
     * adapter.
     */
    void refreshCartVisibility() {
        if (AppSettings.isSingleChat()) {
            ThreadUtil.dispatchRunnable(new Runnable() {
                @Override
                public void run() {
                    if (cartAdapter.isEmpty()) {
                        if (AppSettings.isSingleChat()) {
                            cartLayout.setVisibility(GONE);
                            cartList.getEmptyView().setVisibility(GONE);
                            cartCount.setVisibility(GONE);
                            cartList.setVisibility(GONE);
                            line2.setVisibility(GONE);
                        }
                    } else {
                        cartLayout.setVisibility(VISIBLE);
                        cartCount.setVisibility(VISIBLE);
                        cartList.setVisibility(VISIBLE);

                        if (!favorAdapter.isEmpty()) {
                            line2.setVisibility(VISIBLE);
                        } else {
                            line2.setVisibility(AppSettings.isSingleChat() ? GONE : VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Mirrors addFavorProduct for the cart list and its count label.
     */
    void addCartProduct(final Product2 item) {
        ThreadUtil.dispatchRunnable(new Runnable() {
            @Override
            public void run() {
                cartAdapter.addProduct(item);
                cartAdapter.notifyDataSetChanged();
                cartCount.setText(String.valueOf(cartAdapter.getCount()));
                cartList.setEmptyView(cartList.getEmptyView());
            }
        });
    }

    /**
     * Needs initViews first, because alarmToggle is set there. The change also fires the ALARM
     * event through the checked listener if the state changes.
     */
    public void setAlarm(final Boolean alarm) {
        ThreadUtil.dispatchRunnable(new Runnable() {
            @Override
            public void run() {
                alarmToggle.setChecked(alarm);
            }
        });
    }

    /**
     * Same as setAlarm for the block toggle; a state change also sends a BLOCK event.
     */
    public void setBlock(final Boolean block) {
        ThreadUtil.dispatchRunnable(new Runnable() {
            @Override
            public void run() {
                blockToggle.setChecked(block);
            }
        });
    }
}
