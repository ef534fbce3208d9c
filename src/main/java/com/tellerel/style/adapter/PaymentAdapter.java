/*
 * Supplies a ListView with one row per sales group (an order), showing the order number, date,
 * total and a stack of product entries built from the group's sales. getView reuses rows through
 * the OrderSheetHolder stored as the view's tag, points the holder at the current group so its tap
 * opens the right order, and then rebuilds the product stack from scratch. createProductView
 * inflates one product entry with its own DetailProductHolder, which keeps that sale and group for
 * the tap into product detail. The group list is held by reference and swapped by setSalesGroups
 * without any notify call.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.BunchOrderInfoActivity;
import com.tellerel.style.activity.sub.ProductOrderInfoActivity;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.MerchantHours;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.n18.order.OrderStatusHelper;

import java.util.List;

public class PaymentAdapter extends BaseAdapter {
    private final Activity activity;
    private List<SalesGroup> salesGroups;

    public PaymentAdapter(Activity activity, List<SalesGroup> salesGroups) {
        this.activity = activity;
        this.salesGroups = salesGroups;

    }

    public void setSalesGroups(List<SalesGroup> salesGroups) {
        this.salesGroups = salesGroups;
    }

    @Override
    public int getCount() {
        return salesGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return getSalesGroup(position);
    }

    public SalesGroup getSalesGroup(int position) {
        return salesGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids shift whenever the list changes and do not identify an
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SalesGroup salesGroup = getSalesGroup(position);
        final OrderSheetHolder holder;
        // The holder is created once per inflated row and kept in the tag. Rows passed back as
        // convertView must therefore come from this adapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_payment, parent, false);
            holder = new OrderSheetHolder(activity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderSheetHolder) convertView.getTag();
        }
        // This must run on every bind. A recycled row would otherwise open the order it showed
        // before when tapped.
        holder.setSalesGroup(salesGroup);
        holder.orderNo.setText(String.format(activity.getString(R.string.order_no_format), salesGroup.salesGroupId));

        String createdDate = MerchantHours.formatKstDate(salesGroup.createdDate);
        holder.orderDate.setText(createdDate);

        // The total is narrowed with intValue before formatting, and a null price throws here.
        CurrencyFormatter.setYenAmount(holder.totalPrice, salesGroup.totalPaymentPrice.intValue());

        // A reused row still holds the previous order's product entries. Without this the stacks
        // would pile up, with old products shown under the new order.
        holder.dynamicArea.removeAllViews();
        for (int i = 0; i < salesGroup.salesList.size(); i++) {
            Sales sales = salesGroup.salesList.get(i);
            ViewGroup productView = createProductView(sales, salesGroup);
            // Each entry is inflated without a parent, so it gets its layout params here: full
            // width and its own height.
            ViewGroup.LayoutParams paramsLinear = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.dynamicArea.addView(productView, paramsLinear);
        }

        return convertView;
    }

    private ViewGroup createProductView(Sales sales, SalesGroup salesGroup) {
        // Inflating with a null parent keeps the root's layout attributes unused, which is why
        // getView supplies params when adding it.
        LinearLayout productViewRoot = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_order_product, null);
        DetailProductHolder holder = new DetailProductHolder(productViewRoot, activity, sales, salesGroup);

        // bindView
        OrderStatusHelper.applyStatus(activity, sales, holder.currentStatus);
        holder.merchantName.setText(sales.merchant.getTitle());
        holder.productName.setText(sales.product.productName);

        // The thumbnail is loaded only when there is an image URL. Because the entry is freshly
        // inflated on every call, there is no stale image to clear.
        if (sales.productMainImage != null && !TextUtils.isEmpty(sales.productMainImage.imageUrl)) {
            int productThumbSize = activity.getResources().getDimensionPixelSize(R.dimen.thumb_size);
            String url = ImageUrlBuilder.buildImageUrlWithType(sales.productMainImage, productThumbSize, "crop_top");
            Glide.with(activity)
                    .load(url)
                    .into(holder.productThumb);
        }

        // When the colour name equals the literal "없음" (Korean for "none"), the colour is left
        // out. For example, size "M" and qty 2 give "M / 2" plus the status_count string, while
        // colour "Red" gives "Red / M / 2" plus that string.
        String option = "없음".equals(sales.productColorName)
                ? String.format("%s / %s%s", sales.productSizeName, sales.qty, activity.getResources().getString(R.string.status_count))
                : String.format("%s / %s / %s%s", sales.productColorName, sales.productSizeName, sales.qty, activity.getResources().getString(R.string.status_count));
        holder.option.setText(option);

        return productViewRoot;
    }

    /**
     * Holds one order row's views and the group it currently shows, and keeps the activity for
     * analytics and for starting the order screen.
     */
    public static class OrderSheetHolder {
        private Activity activity;

        @InjectView(R.id.order_no)
        TextView orderNo;
        @InjectView(R.id.order_date)
        TextView orderDate;
        @InjectView(R.id.total_price)
        TextView totalPrice;

        @InjectView(R.id.dynamic_area)
        LinearLayout dynamicArea;

        private SalesGroup salesGroup;

        public void setSalesGroup(SalesGroup mSalesGroup) {
            salesGroup = mSalesGroup;
        }

        OrderSheetHolder(Activity activity, View view) {
            ButterKnife.inject(this, view);
            this.activity = activity;
        }

        /**
         * The tap logs a screen view and opens the whole-order screen with the group last set by
         * setSalesGroup.
         */
        @OnClick(R.id.order_layout)
        void onClickOrderLayout() {
            AnalyticsTracker.trackScreen(activity, "Order detail_all");
            Intent intent = new Intent(activity, BunchOrderInfoActivity.class);
            intent.putExtra("sales_group", salesGroup);
            activity.startActivity(intent);
        }
    }
    /**
     * A new one is made for every product entry, so unlike the row holder, its sale and group are
     * fixed when it is constructed.
     */
    public static class DetailProductHolder {
        @InjectView(R.id.product_thumb)
        ImageView productThumb;
        @InjectView(R.id.card_merchant_name)
        TextView merchantName;
        @InjectView(R.id.card_product_name)
        TextView productName;
        @InjectView(R.id.card_option)
        TextView option;

        @InjectView(R.id.current_status)
        TextView currentStatus;
        @InjectView(R.id.product_layout)
        RelativeLayout ProductLayout;
        private Activity activity;

        private Sales sales;
        private SalesGroup salesGroup;

        DetailProductHolder(View view, Activity activity, Sales sales, SalesGroup salesGroup) {
            ButterKnife.inject(this, view);
            this.activity = activity;
            this.sales = sales;
            this.salesGroup = salesGroup;
        }

        /**
         * The tap logs a screen view and opens the product order screen with both the single sale
         * and the group it belongs to.
         */
        @OnClick(R.id.product_layout)
        void onClickProductLayout() {
            AnalyticsTracker.trackScreen(activity, "Order detail");
            Intent intent = new Intent(activity, ProductOrderInfoActivity.class);
            intent.putExtra("sales", sales);
            intent.putExtra("sales_group", salesGroup);
            activity.startActivity(intent);
        }
    }


}
