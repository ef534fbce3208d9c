/*
 * Renders an order summary bubble from the chat's etcJson: order number, date and total, then one
 * inflated row per entry of ord_list under itemsLayout, each with name, option line, status, price
 * and thumbnail. initViews inflates the stub and caches every view, so it must run before bindChat
 * and setAlignment. A tap on a row reaches onClick, which copies the row index onto contentLayout
 * under TAG_ORDER_INDEX. It then sends "Click" with contentLayout, whose plain tag holds the chat,
 * so the listener receives both the chat and the chosen item.
 */
package com.skplanet.talkplus.viewholder.message.bubble;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.callback.EventListener;
import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.TextHelper;
import com.skplanet.talkplus.viewholder.message.layout.MessageLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderViewHolder implements View.OnClickListener, MessageLayout.MessageHolder {

    LinearLayout contentLayout;
    LinearLayout itemsLayout;
    TextView priceView;
    TextView dateView;
    TextView numberView;
    LinearLayout bubbleLayout;
    EventListener listener;
    TextView messageTextView;
    /**
     * Text of the message view as inflated from the layout, captured in initViews; bindChat falls
     * back to it when the chat has no content, so a reused holder does not keep an earlier chat's
     * message.
     */
    CharSequence defaultMessageText;

    @Override
    public void bindChat(Chat chat) {
        contentLayout.setTag(chat);
        messageTextView.setText(TextUtils.isEmpty(chat.content) ? defaultMessageText : chat.content);
        if (!TextUtils.isEmpty(chat.etcJson)) {
            try {
                JSONObject jsonObject = new JSONObject(chat.etcJson);

                // Each top-level field is optional and becomes an empty string when absent, so a
                // missing key blanks its view rather than leaving text from a previous bind.
                String groupNo = jsonObject.has("ord_group_no") ? jsonObject.getString("ord_group_no") : "";
                String orderDate = jsonObject.has("ord_date") ? jsonObject.getString("ord_date") : "";
                String orderPrice = jsonObject.has("ord_price") ? jsonObject.getString("ord_price") : "";

                numberView.setText(groupNo);
                dateView.setText(orderDate);
                priceView.setText(orderPrice);

                // Rows from any earlier bind are removed before the list is rebuilt, so rebinding
                // a recycled holder does not append to old rows. Without ord_list the items area
                // stays empty.
                DisplayUtils.resetView(itemsLayout);
                itemsLayout.removeAllViews();

                if (jsonObject.has("ord_list")) {
                    LayoutInflater layoutInflater = (LayoutInflater) AppContextHolder.getContext().
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    JSONArray ordList = jsonObject.getJSONArray("ord_list");
                    for (int i = 0; i < ordList.length(); i++) {

                        // prod_name and prod_thumb are read with getString and are therefore
                        // required. A missing one throws JSONException, which is caught outside
                        // the loop: rows already added stay and later items are skipped.
                        JSONObject orderObject = ordList.getJSONObject(i);

                        String prodName = orderObject.getString("prod_name");
                        String sellQuantity = orderObject.has("sell_qty") ? orderObject.getString("sell_qty") : "";
                        String prodSize = orderObject.has("prod_size") ? orderObject.getString("prod_size") : "";
                        String prodColor = orderObject.has("prod_color") ? orderObject.getString("prod_color") : "";
                        // Item price defaults to "0" because it is parsed as an int below. A
                        // non-numeric value is shown as it arrives.
                        String prodPrice = orderObject.has("ord_price") ? orderObject.getString("ord_price") : "0";
                        String orderStatus = orderObject.has("ord_state") ? orderObject.getString("ord_state") : "";
                        String productImgLocator = orderObject.getString("prod_thumb");

                        View orderView = layoutInflater.inflate(R.layout.tp_item_order_detail, null);
                        View lineView = orderView.findViewById(R.id.view_line);

                        lineView.setVisibility(View.VISIBLE);
                        // The loop index stored as the row's tag is what onClick reads back to
                        // tell which item was tapped.
                        orderView.setTag(i);

                        TextView nameTextView = (TextView) orderView.findViewById(R.id.text_name);
                        nameTextView.setText(prodName);

                        // Quantity is formatted through the tp_qty_format string resource. The
                        // option line joins color, size and that text with slashes, so a missing
                        // color or size leaves an empty slot between the slashes.
                        String quantityText = String.format(AppContextHolder.getResources().getString(R.string.tp_qty_format), sellQuantity);
                        TextView optionTextView = (TextView) orderView.findViewById(R.id.text_option);
                        optionTextView.setText(String.format("%s / %s / %s", prodColor, prodSize, quantityText));

                        TextView statusTextView = (TextView) orderView.findViewById(R.id.text_status);
                        // An empty status hides the view with GONE, so it takes no space in the
                        // row.
                        if (TextUtils.isEmpty(orderStatus)) {
                            statusTextView.setVisibility(View.GONE);
                        } else {
                            statusTextView.setVisibility(View.VISIBLE);
                            statusTextView.setText(orderStatus);
                        }

                        TextView priceTextView = (TextView) orderView.findViewById(R.id.text_price);
                        try {
                            priceTextView.setText(TextHelper.formatWon(Integer.parseInt(prodPrice)));
                        } catch (NumberFormatException e) {
                            priceTextView.setText(prodPrice);
                        }

                        ImageView productImageView = (ImageView) orderView.findViewById(R.id.image_product);

                        // The no_img placeholder shows until the thumbnail at prod_thumb is loaded
                        // into the row's image view.
                        BitmapLoader.with(AppContextHolder.appContext).
                                setUrl(productImgLocator).
                                setPlaceholder(R.drawable.no_img).
                                setTarget(productImageView).
                                build().
                                load();

                        // The holder itself is the click listener for every row, so all row taps
                        // go through onClick below.
                        orderView.setOnClickListener(this);

                        itemsLayout.addView(orderView);
                    }
                }
            } catch (JSONException e) {
                // A JSON error is only printed; views set before the failing read keep their new
                // values.
                e.printStackTrace();
            }
        } else {
            // With no etcJson only a log line is written, and the order fields and rows keep what
            // the previous bind left.
            Logger2.log((Object) "null");
        }
    }

    /**
     * Sets the bubble's gravity inside its LinearLayout parent and switches the bubble background
     * and the date and number text colours between the right and left variants. Any gravity other
     * than Gravity.RIGHT gets the left styling.
     */
    private void applyGravity(int gravity) {
        LinearLayout.LayoutParams bubbleLayoutParams = (LinearLayout.LayoutParams) bubbleLayout.getLayoutParams();
        bubbleLayoutParams.gravity = gravity;
        bubbleLayout.setLayoutParams(bubbleLayoutParams);
        if (gravity == Gravity.RIGHT) {
            dateView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.tp_chat_right_text));
            numberView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.tp_chat_right_text));
            bubbleLayout.setBackgroundResource(R.drawable.chat_right_02);
        } else {
            dateView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.tp_chat_left_text));
            numberView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.tp_chat_left_text));
            bubbleLayout.setBackgroundResource(R.drawable.chat_left_02);
        }
    }

    @Override
    public void setAlignment(int alignment) {
        // The four branches reduce to one rule: RIGHT when isSingleOffset is true, LEFT otherwise,
        // whatever isDoubleOffset returns. For example, single=false with group=true takes the
        // third branch and goes LEFT.
        boolean single = MessageType.isSingleOffset(alignment);
        boolean group = MessageType.isDoubleOffset(alignment);

        if (single && group) {
            applyGravity(Gravity.RIGHT);
        } else if (!single && !group) {
            applyGravity(Gravity.LEFT);
        } else if (!single && group) {
            applyGravity(Gravity.LEFT);
        } else {
            applyGravity(Gravity.RIGHT);
        }
    }

    @Override
    public void initViews(View rootView, Chat chat) {
        // ViewStub.inflate replaces the stub in the hierarchy, so this can run only once per root
        // view; later binds reuse the cached views.
        final View itemView = ((ViewStub) rootView.findViewById(R.id.order_viewstub)).inflate();

        priceView = (TextView) itemView.findViewById(R.id.text_order_price);
        numberView = (TextView) itemView.findViewById(R.id.text_no);
        dateView = (TextView) itemView.findViewById(R.id.text_date);
        itemsLayout = (LinearLayout) itemView.findViewById(R.id.layout_items);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
        bubbleLayout = (LinearLayout) itemView.findViewById(R.id.layout_message);
        messageTextView = (TextView) itemView.findViewById(R.id.text_message);
        // Captured before any chat content is applied, so it holds the layout's own text.
        defaultMessageText = messageTextView.getText();
        // The message text is set here when non-empty; bindChat refreshes it on every bind.
        if (!TextUtils.isEmpty(chat.content)) {
            messageTextView.setText(chat.content);
        }
        // A long press on the content area sends "LongClick" with contentLayout; returning false
        // leaves the event unconsumed.
        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onEvent("LongClick", view);
                return false;
            }
        });

    }

    @Override
    public void setClickListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer set on each row in bindChat. It is copied onto contentLayout
        // under a keyed tag so it does not overwrite the chat held in contentLayout's plain tag.
        int index = (Integer) view.getTag();
        contentLayout.setTag(R.id.TAG_ORDER_INDEX, index);
        listener.onEvent("Click", contentLayout);
    }
}
