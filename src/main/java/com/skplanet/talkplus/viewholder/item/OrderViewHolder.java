/*
 * Binds an Order to one order-history row: it shows the group number, receiver and date, then
 * rebuilds a list of product sub-rows from the order's JSON item array. Each array entry is
 * inflated into its own detail view with name, options, product number, status, price and a
 * thumbnail loaded by BitmapLoader. Taps on the inquire area go to an OrderAdapter listener, with
 * the order stored as the tapped view's tag. findViews must run before bind.
 */
package com.skplanet.talkplus.viewholder.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.adapter.OrderAdapter;
import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.model.Order;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.TextHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderViewHolder {
    Context context;
    OrderAdapter.OnItemClickListener listener;
    private TextView receiverText;
    private TextView orderNoText;
    private TextView dateText;
    private LinearLayout itemsLayout;
    private LinearLayout inquireLayout;

    public OrderViewHolder(Context context) {
        this.context = context;
    }

    public void findViews(View view) {
        receiverText = (TextView)view.findViewById(R.id.text_receiver);
        orderNoText = (TextView)view.findViewById(R.id.text_no);
        dateText = (TextView)view.findViewById(R.id.text_date);
        itemsLayout = (LinearLayout)view.findViewById(R.id.layout_items);
        inquireLayout = (LinearLayout)view.findViewById(R.id.layout_inquire);

        // The listener field is read at tap time, so setListener may be called after findViews but
        // must precede a tap.
        inquireLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view);
            }
        });
    }

    public void bind(final Order order){
        try{
            orderNoText.setText(String.format(AppContextHolder.getContext().getString(R.string.tp_order_no), order.groupNo));
            String customerName="";
            // With no customer name the receiver line is left empty rather than formatted around a
            // blank name.
            if(!TextUtils.isEmpty(order.customerName))
                customerName = String.format(AppContextHolder.getContext().getString(R.string.tp_order_receiver), order.customerName);
            receiverText.setText(customerName);
            dateText.setText(order.date);

            inquireLayout.setTag(order);

            // A reused holder still carries the previous order's sub-rows, so they are released
            // and removed before new ones are added.
            DisplayUtils.unbindDrawables(itemsLayout);
            itemsLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) AppContextHolder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            // getOrderList must return a JSON array string; otherwise a JSONException ends bind
            // with the header filled and no sub-rows.
            JSONArray array = new JSONArray(order.getOrderList());
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // prod_name and prod_thumb are required: a missing one throws, the sub-rows added
                // before it stay, and the rest are skipped.
                String name = jsonObject.getString("prod_name");

                // Optional fields default to an empty string when absent.
                String count = "";
                if(jsonObject.has("sell_qty"))
                    count = jsonObject.getString("sell_qty");

                String size="";
                if(jsonObject.has("prod_size"))
                    size = jsonObject.getString("prod_size");

                String color = "";
                if(jsonObject.has("prod_color"))
                    color = jsonObject.getString("prod_color");

                // Price defaults to "0" because it is parsed as an int below; a value that is not
                // an integer string throws NumberFormatException, which the JSONException catch
                // does not handle.
                String price = "0";
                if(jsonObject.has("ord_price"))
                    price = jsonObject.getString("ord_price");

                String status = "";
                if(jsonObject.has("ord_state"))
                    status = jsonObject.getString("ord_state");

                String productNo="";
                if(jsonObject.has("prod_id"))
                    productNo = jsonObject.getString("prod_id");

                String ordNo="";
                if(jsonObject.has("ord_no"))
                    ordNo = jsonObject.getString("ord_no");

                String imageUrl = jsonObject.getString("prod_thumb");

                // Inflated without a parent; addView below attaches it.
                View itemView = inflater.inflate(R.layout.tp_item_order_detail_inquiry, null);

                ((TextView)itemView.findViewById(R.id.text_order_no)).setText(String.format(AppContextHolder.getContext().getString(R.string.tp_order_sub_no), ordNo));
                ((TextView)itemView.findViewById(R.id.text_name)).setText(name);
                // The option line reads color / size / quantity text, e.g. red and M give "red / M
                // / " plus the formatted count; absent values leave empty slots.
                String optionText = String.format(AppContextHolder.getResources().getString(R.string.tp_qty_format), count);
                ((TextView)itemView.findViewById(R.id.text_option)).setText(String.format("%s / %s / %s", color, size, optionText));
                ((TextView)itemView.findViewById(R.id.text_product_no)).setText(String.format(AppContextHolder.getResources().getString(R.string.tp_order_sub_product_no), productNo));
                ((TextView)itemView.findViewById(R.id.text_status)).setText(status);
                ((TextView)itemView.findViewById(R.id.text_price)).setText(TextHelper.formatWon(Integer.parseInt(price)));
                ImageView imageView = (ImageView)itemView.findViewById(R.id.image_product);

                // Shows no_img until the thumbnail loads.
                BitmapLoader.with(AppContextHolder.context)
                        .setUrl(imageUrl)
                        .setPlaceholder(R.drawable.no_img)
                        .setTarget(imageView)
                        .build()
                        .load();

                itemsLayout.addView(itemView);
            }
        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }



    /**
     * Read when the inquire area is tapped, not when findViews runs.
     */
    public void setListener(OrderAdapter.OnItemClickListener listener){
        this.listener = listener;
    }
}
