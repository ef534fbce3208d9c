/*
 * Shows a merchant's orders as a list. Row 0 is a header naming the merchant, and each later row
 * renders one SalesGroup, with a line for each Sales item added into its dynamic area. setData
 * replaces the merchant and the groups and redraws every row. Tapping an order opens the group
 * detail, and tapping a product opens the item detail. The exchange and return buttons hand a JSON
 * description of that item back to the calling activity as its result, then close it.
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
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.n18.order.OrderStatusHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkExchangeAdapter extends RecyclerView.Adapter {
    /**
     * Used for inflation, string and dimension lookups, starting detail screens and delivering
     * results.
     */
    private Activity activity;
    /**
     * Starts empty, so before setData only the header row exists and its text is left unset.
     */
    private List<SalesGroup> salesGroups;
    /**
     * Null until setData; it is read only when binding the header while the group list is
     * non-empty.
     */
    private Merchant merchant;

    public TalkExchangeAdapter(Activity activity) {
        this.activity = activity;
        this.salesGroups = new ArrayList<>();
    }

    /**
     * Every view type yields a Holder, including the header, whose optional bindings tolerate the
     * missing order views.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only creates Holders.
        bindHolder((Holder)holder, position);
    }

    // one header row followed by one row per sales group
    @Override
    public int getItemCount() {
        return salesGroups.size() + 1;
    }

    /**
     * The layout resource id doubles as the view type, so createHolder can inflate viewType
     * directly.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return R.layout.item_talk_exchange_header;
        else
            return R.layout.item_talk_exchange_sales;
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the view the parent's layout params,
        // while RecyclerView adds the view itself.
        View view = LayoutInflater.from(activity).inflate(viewType, parent, false);
        return new Holder(view);
    }

    public void bindHolder(Holder holder, final int position) {
        // With an empty list, getItemCount is 1 and position 0 skips both branches, leaving the
        // header text as the layout sets it.
        if (position == 0 && !this.salesGroups.isEmpty()) {
            TextView txvTop = (TextView) holder.itemView.findViewById(R.id.talk_order_txv_top);
            txvTop.setText(String.format(activity.getString(R.string.orders_of_merchant), merchant.getTitle()));
            return;
        }

        // Positions are offset by the header: position 3 binds salesGroups.get(2).
        if (position > 0)
            holder.bindGroup(this.salesGroups.get(position - 1));
    }

    public void setData(Merchant merchant, List<SalesGroup> salesGroups) {
        this.merchant = merchant;
        // The caller's list is stored by reference, so the caller's later changes to it appear
        // only after another notify.
        this.salesGroups = salesGroups;
        // The header and every group row change, and so may the row count.
        notifyDataSetChanged();
    }

    /**
     * One order row. group is remembered for the click handler and is replaced each time a
     * recycled holder is rebound.
     */
    public class Holder extends RecyclerView.ViewHolder {
        @InjectView(R.id.order_no) @Optional TextView orderNo;
        @InjectView(R.id.order_date) @Optional TextView orderDate;
        @InjectView(R.id.total_price) @Optional TextView totalPrice;
        @InjectView(R.id.dynamic_area) @Optional LinearLayout dynamicArea;

        private SalesGroup group;

        private Holder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }

        private void bindGroup(SalesGroup group) {
            this.group = group;

            orderNo.setText(String.format(activity.getString(R.string.order_no_format), group.salesGroupId));
            orderDate.setText(MerchantHours.formatKstDate(group.createdDate));
            // totalPaymentPrice is narrowed with intValue before it is formatted as a yen amount.
            CurrencyFormatter.setYenAmount(totalPrice, group.totalPaymentPrice.intValue());

            // Cleared first because a recycled holder still contains the previous group's product
            // lines.
            dynamicArea.removeAllViews();
            for (int i = 0; i < group.salesList.size(); i++) {
                Sales sales = group.salesList.get(i);
                ViewGroup productView = createProductView(sales, group);
                // The product view was inflated without a parent, so its root layout params were
                // dropped; explicit full-width, wrap-height params are supplied here.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dynamicArea.addView(productView, layoutParams);
            }
        }

        @Optional @OnClick(R.id.order_layout)
        void onClickOrderLayout() {
            AnalyticsTracker.trackScreen(activity, "Order detail_all");
            Intent intent = new Intent(activity, BunchOrderInfoActivity.class);
            intent.putExtra("sales_group", group);
            activity.startActivity(intent);
        }

        /**
         * Builds one product line for a Sales. Each call inflates a fresh view, so an item without
         * an image never shows another item's picture.
         */
        private ViewGroup createProductView(Sales sales, SalesGroup group) {
            LinearLayout productView = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.item_talk_exchange_product, null);
            DetailProductHolder holder = new DetailProductHolder(productView, sales, group);

            // OrderStatusHelper fills currentStatus from the Sales.
            OrderStatusHelper.applyStatus(activity, sales, holder.currentStatus);

            holder.merchantName.setText(sales.merchant.getTitle());
            holder.productName.setText(sales.product.productName);

            // Glide is asked to load only when a non-empty image URL exists; the thumbnail size
            // comes from the thumb_size dimension.
            if (sales.productMainImage != null && !TextUtils.isEmpty(sales.productMainImage.imageUrl)) {
                int imageSize = activity.getResources().getDimensionPixelSize(R.dimen.thumb_size);
                String thumbUrl = ImageUrlBuilder.buildImageUrlWithType(sales.productMainImage, imageSize, "crop_top");
                Glide.with(activity).load(thumbUrl).into(holder.productThumb);
            }

            String optionText;
            // When the color name equals this fixed literal, the color part is dropped. Size M
            // with quantity 2 gives "M / 2" followed by the status_count string, while color Black
            // gives "Black / M / 2" with the same suffix.
            if("없음".equals(sales.productColorName)) {
                optionText = String.format("%s / %s%s", sales.productSizeName, sales.qty, activity.getResources().getString(R.string.status_count));
            } else {
                optionText = String.format("%s / %s / %s%s", sales.productColorName, sales.productSizeName, sales.qty, activity.getResources().getString(R.string.status_count));
            }
            holder.option.setText(optionText);
            return productView;
        }
    }

    /**
     * A plain helper, not a RecyclerView holder, that binds one product line and keeps the Sales
     * and its SalesGroup for the click handlers.
     */
    public class DetailProductHolder {
        @InjectView(R.id.product_thumb) ImageView productThumb;
        @InjectView(R.id.card_merchant_name) TextView merchantName;
        @InjectView(R.id.card_product_name) TextView productName;
        @InjectView(R.id.card_option) TextView option;
        @InjectView(R.id.current_status) TextView currentStatus;
        @InjectView(R.id.product_layout) RelativeLayout ProductLayout;

        private Sales sales;
        private SalesGroup salesGroup;

        DetailProductHolder(View view, Sales sales, SalesGroup salesGroup) {
            ButterKnife.inject(this, view);
            this.sales = sales;
            this.salesGroup = salesGroup;
        }

        /**
         * Opens the single-item detail with both the item and its group as extras.
         */
        @OnClick(R.id.product_layout)
        void onClickProductLayout() {
            AnalyticsTracker.trackScreen(activity, "Order detail");
            Intent intent = new Intent(activity, ProductOrderInfoActivity.class);
            intent.putExtra("sales", sales);
            intent.putExtra("sales_group", salesGroup);
            activity.startActivity(intent);
        }
        /**
         * Returns result code 200 with the exchange payload and closes the activity, so the caller
         * receives the payload in its activity-result callback.
         */
        @Optional @OnClick(R.id.talk_exchange_item_btn_exchange)
        void onClickRequestExchange() {
            activity.setResult(200, buildExchangeIntent());
            activity.finish();
        }

        /**
         * Builds {"exchange_info": {group number, formatted date, group price, "ord_list": [one
         * object]}} and puts it, serialized, into the "result" extra. The list only ever holds the
         * clicked item.
         */
        private Intent buildExchangeIntent() {
            JSONObject body = new JSONObject();
            try {
                JSONObject info = new JSONObject();
                info.put("ord_group_no", salesGroup.salesGroupId);
                info.put("ord_date", MerchantHours.formatKstDate(salesGroup.createdDate));
                info.put("ord_gruop_price", salesGroup.totalPaymentPrice);

                JSONArray orderList = new JSONArray();

                JSONObject obj = new JSONObject();
                obj.put("ord_no", sales.salesId);
                obj.put("ord_price", sales.realPrice);
                obj.put("ord_state", OrderStatusHelper.getStatusText(activity, sales));
                obj.put("prod_color", sales.productColorName);
                obj.put("prod_size", sales.productSizeName);
                obj.put("sell_qty", sales.qty);
                obj.put("prod_id", sales.productId);
                obj.put("prod_name", sales.product.productName);
                int imageSize = activity.getResources().getDimensionPixelSize(R.dimen.thumb_size);
                String thumbUrl = ImageUrlBuilder.buildImageUrlWithType(sales.productMainImage, imageSize, ImageScaleTypes.fit);
                obj.put("prod_thumb", thumbUrl);

                orderList.put(obj);

                info.put("ord_list", orderList);

                body.put("exchange_info", info);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            Intent intent = new Intent();
            intent.putExtra("result", body.toString());
            return intent;
        }

        /**
         * Same flow as exchange, but with the return payload.
         */
        @Optional @OnClick(R.id.talk_exchange_item_btn_return)
        void onClickRequestReturn() {
            activity.setResult(200, buildReturnIntent());
            activity.finish();
        }

        /**
         * The payload matches the exchange one field for field, except for the top-level key
         * return_info.
         */
        private Intent buildReturnIntent() {
            JSONObject body = new JSONObject();
            try {
                JSONObject info = new JSONObject();
                info.put("ord_group_no", salesGroup.salesGroupId);
                info.put("ord_date", MerchantHours.formatKstDate(salesGroup.createdDate));
                info.put("ord_gruop_price", salesGroup.totalPaymentPrice);

                JSONArray orderList = new JSONArray();

                JSONObject obj = new JSONObject();
                obj.put("ord_no", sales.salesId);
                obj.put("ord_price", sales.realPrice);
                obj.put("ord_state", OrderStatusHelper.getStatusText(activity, sales));
                obj.put("prod_color", sales.productColorName);
                obj.put("prod_size", sales.productSizeName);
                obj.put("sell_qty", sales.qty);
                obj.put("prod_id", sales.productId);
                obj.put("prod_name", sales.product.productName);
                int imageSize = activity.getResources().getDimensionPixelSize(R.dimen.thumb_size);
                // The result thumbnail uses the fit scale type, while the list row uses crop_top.
                String thumbUrl = ImageUrlBuilder.buildImageUrlWithType(sales.productMainImage, imageSize, ImageScaleTypes.fit);
                obj.put("prod_thumb", thumbUrl);

                orderList.put(obj);

                info.put("ord_list", orderList);

                body.put("return_info", info);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

            Intent intent = new Intent();
            intent.putExtra("result", body.toString());
            return intent;
        }
    }
}
