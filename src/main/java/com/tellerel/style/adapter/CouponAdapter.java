/*
 * Turns a coupon box and a list of special coupons into a flat list of RecyclerView rows of five
 * kinds: titles, an empty notice, downloadable coupons, owned coupons and a view-all link.
 * setCoupons rebuilds the private items list. getItemViewType, onCreateViewHolder and
 * onBindViewHolder then read the viewType stored in each entry to pick the layout, the holder
 * class and the bind method. Coupon rows send clicks either to the shared CouponDialog created in
 * the constructor or to CouponDialog.registerCoupon, and the view-all row opens
 * MyCouponDownloadActivity. setCoupons does not notify the RecyclerView itself, so the caller has
 * to do that after changing the data.
 */
package com.tellerel.style.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.BaseActivity;
import com.tellerel.style.activity.sub.MyCouponDownloadActivity;
import com.tellerel.style.dialog.CouponDialog;
import com.tellerel.style.dialog.CouponDialog.CouponListener;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.MerchantHours;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Coupon;
import com.tellerel.style.model.Couponbox;
import com.tellerel.style.model.SpecialCoupons;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = CouponAdapter.class.getSimpleName();

    /**
     * Row kinds stored in AdapterItem.viewType and returned by getItemViewType. COUPON_MODE rows
     * are coupons already in the box, DOWNLOAD_COUPON_MODE rows are special coupons, and EMPTY
     * reuses the title holder.
     */
    private static final int VIEW_TYPE_COUPON_MODE = 0;
    private static final int VIEW_TYPE_DOWNLOAD_COUPON_MODE = 1;
    private static final int VIEW_TYPE_COUPON_VIEW_ALL = 2;
    private static final int VIEW_TYPE_COUPON_TITLE = 3;
    private static final int VIEW_TYPE_COUPON_EMPTY = 4;

    /**
     * Values of Coupon.applicableScope that split special coupons into two sections in the full
     * download layout; a coupon with any other scope appears in neither section.
     */
    private static final String VALUE_WHOLE = "WHOLE";
    private static final String VALUE_MERCHANT = "MERCHANT";

    private BaseActivity activity;
    private CouponListener dialogListener;
    private ArrayList<AdapterItem> items = new ArrayList<>();
    /**
     * A single dialog shared by every coupon row; each click reuses it with the tapped coupon.
     */
    private CouponDialog dialog;
    /**
     * When true, owned coupons reveal the use button; otherwise they reveal the info button.
     */
    private boolean useCouponMode;

    public CouponAdapter(BaseActivity activity, CouponListener l, boolean useCouponMode) {
        this.activity = activity;
        this.dialogListener = l;
        this.useCouponMode = useCouponMode;

        dialog = new CouponDialog(activity, dialogListener);
    }

    /**
     * Rebuilds the row list from scratch. With a non-null couponbox it builds the summary layout:
     * up to six special coupons under a title, a view-all row once the sixth is reached, then a
     * title with the owned count and the owned coupons. With a null couponbox it builds the full
     * download layout, split by scope.
     */
    public void setCoupons(Couponbox couponbox, SpecialCoupons specialCoupons) {

        items.clear();

        // The return comes after the clear, so a null specialCoupons leaves an empty list even
        // when couponbox is set.
        if(specialCoupons == null) {
            return;
        }

        if (couponbox != null) {
            // The download section title is added only when there is at least one special coupon.
            if(specialCoupons.allScopeCoupons.size() > 0) {
                AdapterItem titleItem = new AdapterItem();
                titleItem.viewType = VIEW_TYPE_COUPON_TITLE;
                titleItem.title = activity.getString(R.string.download_coupon_list_title);
                items.add(titleItem);
            }

            int i = 0;
            for(Coupon coupon : specialCoupons.allScopeCoupons) {

                AdapterItem item = new AdapterItem();
                item.viewType = VIEW_TYPE_DOWNLOAD_COUPON_MODE;
                item.coupon = coupon;
                items.add(item);

                // The counter is incremented after the row is added, so the loop stops on the
                // sixth coupon and appends a view-all row. Example: with 8 special coupons the
                // rows are title, six coupons, view-all. With exactly 6 the view-all row still
                // appears, and with 5 none is added.
                if(++i >= 6) {
                    AdapterItem viewAll = new AdapterItem();
                    viewAll.viewType = VIEW_TYPE_COUPON_VIEW_ALL;
                    items.add(viewAll);
                    break;
                }
            }

            // The owned-coupon title is always added in this branch, even at count zero, with the
            // count passed as a format argument to the string resource.
            int couponCount = couponbox.coupons.size();
            AdapterItem titleItem = new AdapterItem();
            titleItem.viewType = VIEW_TYPE_COUPON_TITLE;
            titleItem.title = activity.getString(R.string.my_coupon_html, Integer.valueOf(couponCount));
            items.add(titleItem);

            // An empty box gets an EMPTY row whose no-coupon text sits in the title field, so the
            // title binder can show it.
            if(couponCount == 0) {
                AdapterItem emptyItem = new AdapterItem();
                emptyItem.viewType = VIEW_TYPE_COUPON_EMPTY;
                emptyItem.title = activity.getString(R.string.no_coupon);
                items.add(emptyItem);
            }

            for(Coupon coupon : couponbox.coupons) {
                AdapterItem item = new AdapterItem();
                item.viewType = VIEW_TYPE_COUPON_MODE;
                item.coupon = coupon;
                items.add(item);
            }

        } else {
            // 다운로드 쿠폰 보기 (전체보기)

            ArrayList<Coupon> wholeCoupons = new ArrayList<>();

            // Two passes over the same list build the WHOLE section first, then the MERCHANT
            // section. Each title carries its own section's count even when that count is zero, so
            // both titles always appear.
            for(Coupon coupon : specialCoupons.allScopeCoupons) {
                if(VALUE_WHOLE.equals(coupon.applicableScope)) {
                    wholeCoupons.add(coupon);
                }
            }

            int wholeCouponCount = wholeCoupons.size();
            AdapterItem wholeTitle = new AdapterItem();
            wholeTitle.viewType = VIEW_TYPE_COUPON_TITLE;
            wholeTitle.title = activity.getString(R.string.all_download_coupon_list_title, Integer.valueOf(wholeCouponCount));
            items.add(wholeTitle);

            for(Coupon coupon : wholeCoupons) {
                AdapterItem item = new AdapterItem();
                item.viewType = VIEW_TYPE_DOWNLOAD_COUPON_MODE;
                item.coupon = coupon;
                items.add(item);
            }

            ArrayList<Coupon> merchantCoupons = new ArrayList<>();

            for(Coupon coupon : specialCoupons.allScopeCoupons) {
                if(VALUE_MERCHANT.equals(coupon.applicableScope)) {
                    merchantCoupons.add(coupon);
                }
            }

            int merchantCouponCount = merchantCoupons.size();
            AdapterItem merchantTitle = new AdapterItem();
            merchantTitle.viewType = VIEW_TYPE_COUPON_TITLE;
            merchantTitle.title = activity.getString(R.string.merchant_download_coupon_list_title, Integer.valueOf(merchantCouponCount));
            items.add(merchantTitle);

            for(Coupon coupon : merchantCoupons) {
                AdapterItem item = new AdapterItem();
                item.viewType = VIEW_TYPE_DOWNLOAD_COUPON_MODE;
                item.coupon = coupon;
                items.add(item);
            }

        }

    }

    /**
     * Returns the kind recorded by setCoupons; RecyclerView uses it to decide which holder to
     * create or reuse for the position.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    /**
     * Both coupon kinds share the item_coupon layout and CouponHolder. The empty row has its own
     * layout but a TitleHolder, so that layout needs a view with id R.id.title. An unrecognised
     * viewType returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;

        switch (viewType) {
            case VIEW_TYPE_COUPON_MODE:
            case VIEW_TYPE_DOWNLOAD_COUPON_MODE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
                holder = new CouponHolder(itemView);
                break;

            case VIEW_TYPE_COUPON_VIEW_ALL:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_view_all, parent, false);
                holder = new ViewAllHolder(itemView);
                break;

            case VIEW_TYPE_COUPON_TITLE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_title, parent, false);
                holder = new TitleHolder(itemView);
                break;

            case VIEW_TYPE_COUPON_EMPTY:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_empty, parent, false);
                holder = new TitleHolder(itemView);
                break;

        }

        return holder;
    }

    /**
     * Dispatches on the same stored viewType used at creation, so the cast in each bind method
     * matches the holder built for that row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final int viewType = getItemViewType(position);

        switch (viewType) {
            case VIEW_TYPE_COUPON_MODE:
            case VIEW_TYPE_DOWNLOAD_COUPON_MODE:
                bindCouponHolder(holder, position, viewType);
                break;

            case VIEW_TYPE_COUPON_VIEW_ALL:
                bindViewAllHolder(holder, position);
                break;

            case VIEW_TYPE_COUPON_TITLE:
                bindTitleHolder(holder, position);
                break;

            case VIEW_TYPE_COUPON_EMPTY:
                bindTitleHolder(holder, position);
                break;
        }

    }

    /**
     * Title text is parsed as HTML, which lets resources such as my_coupon_html carry markup. An
     * empty or null title leaves whatever text the recycled holder already showed.
     */
    private void bindTitleHolder(RecyclerView.ViewHolder holder, int position) {
        final TitleHolder titleHolder = (TitleHolder) holder;
        final AdapterItem item = items.get(position);

        if (!TextUtils.isEmpty(item.title)) {
            titleHolder.title.setText(Html.fromHtml(item.title));
        }
    }

    /**
     * The listener is replaced on every bind. A click logs an analytics event and then starts
     * MyCouponDownloadActivity.
     */
    private void bindViewAllHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewAllHolder viewAllHolder = (ViewAllHolder) holder;
        viewAllHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsTracker.trackEvent(activity, "쿠폰함", "스페셜 쿠폰 전체보기");

                Intent intent = new Intent(activity, MyCouponDownloadActivity.class);
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Sets the text, deadline styling, new badge, action button, availability overlay and click
     * listeners for one coupon row. coupon and viewType are final so the anonymous listeners
     * capture this row's values rather than a later binding's.
     */
    private void bindCouponHolder(RecyclerView.ViewHolder holder, int position, final int viewType) {

        final CouponHolder couponHolder = (CouponHolder) holder;
        final Coupon coupon = items.get(position).coupon;

        if (!TextUtils.isEmpty(coupon.couponName)) {
            couponHolder.name.setText(coupon.couponName);
        }

        // The due date is the valid end date formatted with an offset of 0 and inserted into the
        // due_date format string. The D-day label comes from the same end date.
        String dueDate = String.format(activity.getString(R.string.due_date), MerchantHours.formatDateMinusOffset(coupon.validEndDate, 0));
        couponHolder.endDate.setText(dueDate);
        couponHolder.dDday.setText(MerchantHours.formatDday(coupon.validEndDate));

        // Deadline coupons show the deadline marker and an accent-coloured D-day; others hide the
        // marker and use the dark colour, so a recycled row does not keep the previous coupon's
        // style.
        if(coupon.deadline) {
            couponHolder.dDdayDeadline.setVisibility(View.VISIBLE);
            couponHolder.dDday.setTextColor(activity.getResources().getColor(R.color.accent));
        } else {
            couponHolder.dDdayDeadline.setVisibility(View.GONE);
            couponHolder.dDday.setTextColor(activity.getResources().getColor(R.color.dark));
        }

        // The key joins a per-mode prefix and couponId. For example, an owned coupon with id 42
        // gives coupon_filter_list42, so the seen flag is tracked separately for the download list
        // and the owned list.
        String flagKey = "";

        if (viewType == VIEW_TYPE_DOWNLOAD_COUPON_MODE) {
            flagKey = "downloadable_coupon_filter_list" + coupon.couponId;
        } else if (viewType == VIEW_TYPE_COUPON_MODE) {
            flagKey = "coupon_filter_list" + coupon.couponId;
        }

        // The badge shows only when a key exists and SessionManager has no flag stored for it.
        // This method reads the flag but never sets it.
        if (TextUtils.isEmpty(flagKey) || SessionManager.getFlag(activity, flagKey)) {
            // 쿠폰리스트 확인 플래그가 있거나 key가 없으면 newBadge 보이지 않도록
            couponHolder.newBadge.setVisibility(View.GONE);
        } else {
            // 쿠폰리스트 확인 플래그가 없으면 newBadge 보여준다
            couponHolder.newBadge.setVisibility(View.VISIBLE);
        }

        // Download rows reveal the download button; owned rows reveal the use or the info button
        // depending on useCouponMode.
        if (viewType == VIEW_TYPE_DOWNLOAD_COUPON_MODE) {
            couponHolder.downloadCoupon.setVisibility(View.VISIBLE);
        } else if (viewType == VIEW_TYPE_COUPON_MODE) {
            if (useCouponMode) {
                couponHolder.useCoupon.setVisibility(View.VISIBLE);
            } else {
                couponHolder.viewInfo.setVisibility(View.VISIBLE);
            }
        }

        // The not-available overlay is shown only for owned coupons whose available flag is false.
        if (viewType == VIEW_TYPE_DOWNLOAD_COUPON_MODE) {
            couponHolder.notAvailable.setVisibility(View.GONE);
        } else if (viewType == VIEW_TYPE_COUPON_MODE) {
            if (coupon.available) {
                couponHolder.notAvailable.setVisibility(View.GONE);
            } else {
                couponHolder.notAvailable.setVisibility(View.VISIBLE);
            }
        }

        // Download rows open the shared dialog from the row and register the coupon from the
        // button area. Available owned coupons open the dialog from either area and log the
        // coupon's authCode. Unavailable owned coupons have both listeners cleared, so a recycled
        // row cannot fire a previous coupon's action.
        if (viewType == VIEW_TYPE_DOWNLOAD_COUPON_MODE) {

            couponHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCouponAction(coupon, viewType);
                }
            });

            couponHolder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCouponDialog(coupon.couponId);
                }
            });

        } else if (viewType == VIEW_TYPE_COUPON_MODE) {

            if (coupon.available) {

                couponHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCouponAction(coupon, viewType);
                        AnalyticsTracker.trackEventWithLabel(activity, "쿠폰함", "쿠폰사용하기 버튼", coupon.authCode);
                    }
                });

                couponHolder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCouponAction(coupon, viewType);
                        AnalyticsTracker.trackEventWithLabel(activity, "쿠폰함", "쿠폰사용하기 버튼", coupon.authCode);
                    }
                });

            } else {
                couponHolder.itemView.setOnClickListener(null);
                couponHolder.buttonLayout.setOnClickListener(null);
            }
        }
    }

    /**
     * Delegates to the static CouponDialog.registerCoupon with the adapter's listener and the
     * coupon id; the shared dialog instance is not involved.
     */
    private void showCouponDialog(String couponId) {
        CouponDialog.registerCoupon(activity, dialogListener, couponId);
    }

    /**
     * Reuses the single dialog built in the constructor, passing the row's viewType along with the
     * coupon.
     */
    private void onCouponAction(Coupon coupon, int viewType) {
        dialog.showCouponDialog(coupon, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the item_coupon views. ButterKnife.inject in the constructor fills the annotated
     * fields, which are package-private so the injector in the same package can assign them.
     */
    public class CouponHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.button_layout)
        View buttonLayout;

        @InjectView(R.id.name)
        TextView name;

        @InjectView(R.id.end_date)
        TextView endDate;

        @InjectView(R.id.d_day)
        TextView dDday;

        @InjectView(R.id.d_day_deadline)
        TextView dDdayDeadline;

        @InjectView(R.id.download_coupon)
        View downloadCoupon;

        @InjectView(R.id.use_coupon)
        View useCoupon;

        @InjectView(R.id.view_info)
        View viewInfo;

        @InjectView(R.id.new_badge)
        View newBadge;

        @InjectView(R.id.not_available)
        View notAvailable;

        public CouponHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Has no injected fields, because the view-all row only needs its itemView to attach the click
     * listener.
     */
    public class ViewAllHolder extends RecyclerView.ViewHolder {

        public ViewAllHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Used for both title rows and the empty row; each layout supplies a view with id R.id.title.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.title)
        TextView title;

        public TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * One row of the flat list. viewType is always set; coupon is set only for the two coupon
     * kinds, and title only for title and empty rows.
     */
    private class AdapterItem {
        int viewType;
        Coupon coupon;
        String title;
    }
}
