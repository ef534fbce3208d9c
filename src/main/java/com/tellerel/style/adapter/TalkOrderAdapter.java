/*
 * Shows order groups in a RecyclerView with a fixed header at position 0, and lets the user open
 * order details or send an order back to the calling screen. Position 0 uses the header layout.
 * Each later position p uses the sales layout and shows salesGroups[p-1], so the count is the list
 * size plus one. Holder fills in the order number, date and total, then inflates one product row
 * per Sales through DetailProductHolder. Clicks start ProductOrderInfoActivity or
 * BunchOrderInfoActivity with the order as extras, or set result code 200 with a JSON string and
 * finish the activity.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.BunchOrderInfoActivity;
import com.tellerel.style.activity.sub.ProductOrderInfoActivity;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ImageScaleTypes;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.MerchantHours;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.n18.order.OrderStatusHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkOrderAdapter extends RecyclerView.Adapter {

    /**
     * Used to inflate layouts, read resources, start screens, and return the result of the send
     * action.
     */
    private Activity activity;
    /**
     * Starts empty, so only the header row shows until setSalesGroups is called.
     */
    private List<SalesGroup> salesGroups;

    public TalkOrderAdapter(Activity activity) {
        this.activity = activity;
        salesGroups = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the layout resource id itself, so createHolder can inflate it directly
        // without a lookup table.
        if (position == 0) {
            return R.layout.item_talk_order_header;
        } else {
            return R.layout.item_talk_order_sales;
        }
    }

    /**
     * Both view types produce a Holder; the header layout works only because every Holder view
     * field is optional.
     */
    public Holder createHolder(ViewGroup viewGroup, int type) {
        View v = LayoutInflater.from(activity).inflate(type, viewGroup, false);
        return new Holder(v);
    }

    public void bindHolder(Holder holder, int position) {
        // position 0 is the header row; sales groups follow it
        if (position > 0) {
            // With three groups, positions 1, 2 and 3 map to list indices 0, 1 and 2.
            holder.bindSalesGroup(salesGroups.get(position-1));
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still yields a count of 1.
        return salesGroups.size()+1;
    }

    /**
     * The given list is kept as is, not copied, and every row is notified here.
     */
    public void setSalesGroups(List<SalesGroup> salesGroups) {
        this.salesGroups = salesGroups;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns Holder.
        bindHolder((Holder) holder, position);
    }

    /**
     * Not a ViewHolder: one instance is built per product row inside a sales row and stays
     * reachable only through that row's click listener.
     */
    public class DetailProductHolder {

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

        /**
         * Both are handed to the detail screen as Intent extras, so their types must be ones
         * putExtra accepts.
         */
        private Sales sales;
        private SalesGroup salesGroup;

        DetailProductHolder(View v, Sales sales, SalesGroup salesGroup) {
            // Fills the annotated fields from v; each of them is required, so the product layout
            // must contain all six ids.
            ButterKnife.inject(this, v);

            this.sales = sales;
            this.salesGroup = salesGroup;
        }

        @OnClick(R.id.product_layout)
        void onClickProductLayout() {

            // The screen is tracked before the detail activity is started.
            AnalyticsTracker.trackScreen(activity, "Order detail");
            Intent intent = new Intent(activity, ProductOrderInfoActivity.class);
            intent.putExtra("sales", sales);
            intent.putExtra("sales_group", salesGroup);
            activity.startActivity(intent);

        }
    }

    public class Holder extends RecyclerView.ViewHolder {

        /**
         * Set by bindSalesGroup and read by both click handlers; it stays null on the header row,
         * because bindHolder never binds position 0.
         */
        private SalesGroup salesGroup;

        @InjectView(R.id.order_no)
        @Optional
        TextView orderNo;

        @InjectView(R.id.order_date)
        @Optional
        TextView orderDate;

        @InjectView(R.id.total_price)
        @Optional
        TextView totalPrice;

        @InjectView(R.id.dynamic_area)
        @Optional
        LinearLayout dynamicArea;

        private Holder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        private void bindSalesGroup(SalesGroup sgroup) {
            this.salesGroup = sgroup;

            // These optional fields are used without null checks; bindSalesGroup runs only for
            // positions above 0, whose layout supplies them.
            orderNo.setText(String.format(activity.getString(R.string.order_no_format), sgroup.salesGroupId));
            orderDate.setText(MerchantHours.formatKstDate(sgroup.createdDate));
            // The total is narrowed to an int before it is formatted as a yen amount.
            CurrencyFormatter.setYenAmount(totalPrice, sgroup.totalPaymentPrice.intValue());

            // A recycled holder still holds the previous group's product rows, so they are removed
            // first; otherwise rows would pile up on each bind.
            dynamicArea.removeAllViews();

            // Adds one product row per Sales, in list order; an empty list leaves the area empty.
            for (int i = 0; i < sgroup.salesList.size(); i++) {
                Sales sales = sgroup.salesList.get(i);
                ViewGroup v = createProductView(sales, sgroup);
                dynamicArea.addView(v, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        @OnClick(R.id.order_layout)
        @Optional
        void onClickOrderLayout() {
            AnalyticsTracker.trackScreen(activity, "Order detail_all");
            Intent intent = new Intent(activity, BunchOrderInfoActivity.class);
            intent.putExtra("sales_group", salesGroup);
            activity.startActivity(intent);
        }

        @OnClick(R.id.talk_order_item_btn_send)
        @Optional
        void onClickSendToTalk() {
            // If buildResultIntent hits a JSONException, it returns null, and the result is set
            // with code 200 and no data.
            activity.setResult(200, buildResultIntent());
            activity.finish();
        }

        /**
         * Builds {"ord_info": {group fields, "ord_list": [one object per sale]}} and returns it as
         * a JSON string in the "result" extra.
         */
        private Intent buildResultIntent() {
            JSONObject intentObj = new JSONObject();
            try {
                JSONObject jsonGroup = new JSONObject();
                jsonGroup.put("ord_group_no", salesGroup.salesGroupId);
                jsonGroup.put("ord_date", MerchantHours.formatKstDate(salesGroup.createdDate));
                jsonGroup.put("ord_gruop_price", salesGroup.totalPaymentPrice);

                JSONArray jsonSales = new JSONArray();
                for (Sales s : salesGroup.salesList) {
                    JSONObject jsonSale = new JSONObject();
                    jsonSale.put("ord_no", s.salesId);
                    jsonSale.put("ord_price", s.realPrice);
                    // The status text is resolved against the activity, so it follows the app's
                    // current locale strings.
                    jsonSale.put("ord_state", OrderStatusHelper.getStatusText(activity, s));
                    jsonSale.put("prod_color", s.productColorName);
                    jsonSale.put("prod_size", s.productSizeName);
                    jsonSale.put("sell_qty", s.qty);
                    jsonSale.put("prod_id", s.productId);
                    jsonSale.put("prod_name", s.product.productName);
                    // Uses the same size and scale type as the thumbnail shown in the row, so the
                    // receiver gets a matching image URL.
                    jsonSale.put("prod_thumb", ImageUrlBuilder.buildImageUrlWithType(
                            s.productMainImage,
                            activity.getResources().getDimensionPixelSize(R.dimen.thumb_size),
                            ImageScaleTypes.fit
                    ));
                    jsonSales.put(jsonSale);
                }

                jsonGroup.put("ord_list", jsonSales);
                intentObj.put("ord_info", jsonGroup);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }


            Intent intent = new Intent();
            intent.putExtra("result", intentObj.toString());
            return intent;
        }

        private ViewGroup createProductView(Sales sales, SalesGroup salesGroup) {
            LinearLayout dynamicLayout;

            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            // Inflated with no parent, so the layout's own root params are dropped; bindSalesGroup
            // supplies MATCH_PARENT width and WRAP_CONTENT height when it adds the row.
            dynamicLayout = (LinearLayout) layoutInflater.inflate(R.layout.item_order_product, null);

            // The holder is not stored anywhere; the row's click listener keeps it and its Sales
            // alive for the click.
            DetailProductHolder holder = new DetailProductHolder(dynamicLayout, sales, salesGroup);

            OrderStatusHelper.applyStatus(activity, sales, holder.currentStatus);

            holder.merchantName.setText(sales.merchant.getTitle());
            holder.productName.setText(sales.product.productName);

            // Skips loading when there is no image URL; the row is freshly inflated, so no stale
            // picture can remain.
            if (sales.productMainImage != null && !TextUtils.isEmpty(sales.productMainImage.imageUrl)) {
                String imgUrl = ImageUrlBuilder.buildImageUrlWithType(
                        sales.productMainImage,
                        activity.getResources().getDimensionPixelSize(R.dimen.thumb_size),
                        ImageScaleTypes.fit
                );
                Glide.with(activity)
                        .load(imgUrl)
                        .into(holder.productThumb);
            }

            // For example, color "Black", size "M" and qty 2 give "Black / M / 2" followed by the
            // status_count string.
            String option = String.format("%s / %s / %s%s", sales.productColorName, sales.productSizeName, sales.qty, activity.getResources().getString(R.string.status_count));
            // When the color name equals this literal, the color part is dropped, giving "M / 2"
            // plus the status_count string.
            if("없음".equals(sales.productColorName)) {
                option = String.format("%s / %s%s", sales.productSizeName, sales.qty, activity.getResources().getString(R.string.status_count));
            }
            holder.option.setText(option);

            return dynamicLayout;
        }
    }
}
