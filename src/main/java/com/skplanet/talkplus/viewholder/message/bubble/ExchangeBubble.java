/*
 * Renders an exchange or take-back order message. initViews inflates the exchange stub, finds the
 * title and order detail views, and routes click and long-click events on the content area to the
 * EventListener. bindChat picks the title, then reads the first order of the "ord_list" array in
 * etcJson and fills name, option line, status, price and thumbnail. setAlignment places the bubble
 * left or right with a matching background. initViews must come first, since a ViewStub inflates
 * only once and the other methods use the views it finds.
 */
package com.skplanet.talkplus.viewholder.message.bubble;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.TextHelper;
import com.skplanet.talkplus.viewholder.message.layout.MessageLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeBubble implements MessageLayout.MessageHolder {

    LinearLayout messageLayout;
    LinearLayout contentLayout;
    TextView titleView;
    TextView nameView;
    TextView optionView;
    TextView statusView;
    TextView priceView;
    ImageView imageView;


    @Override
    public void bindChat(Chat chat) {
        // Stored as the tag so the click handlers can pass the chat along with the view.
        contentLayout.setTag(chat);
        // With no content, the title follows the chat type: the EXCHANGE code selects the exchange
        // title and any other type the take-back title, so chat.type must then be non-null.
        if (TextUtils.isEmpty(chat.content)) {
            if (chat.type.equals(MessageType.getCode(MessageType.EXCHANGE))) {
                titleView.setText(R.string.tp_chat_exchage_title);
            } else {
                titleView.setText(R.string.tp_chat_takeback_title);
            }
        } else {
            titleView.setText(chat.content);
        }
        if (!TextUtils.isEmpty(chat.etcJson)) {
            try {
                JSONObject jsonObject = new JSONObject(chat.etcJson);
                // A missing "ord_list" throws and ends the bind in the catch, which clears the
                // order views.
                JSONArray array = jsonObject.getJSONArray("ord_list");
                // Only the first order is shown; an empty array leaves the order views as they
                // were.
                if (0 < array.length()) {
                    JSONObject item = array.getJSONObject(0);
                    // prod_name, ord_state and prod_thumb are required, and their absence throws
                    // into the catch below; the other fields fall back to defaults.
                    String name = item.getString("prod_name");
                    String qty = item.has("sell_qty") ? item.getString("sell_qty") : "";
                    String size = item.has("prod_size") ? item.getString("prod_size") : "";
                    String color = item.has("prod_color") ? item.getString("prod_color") : "";
                    String status = item.getString("ord_state");
                    // A missing price becomes "0", which goes through formatWon as zero.
                    String price = item.has("ord_price") ? item.getString("ord_price") : "0";
                    String imageUrl = item.getString("prod_thumb");
                    nameView.setText(name);
                    statusView.setText(status);
                    String qtyLabel = String.format(AppContextHolder.getResources().getString(R.string.tp_qty_format), qty);
                    // For example color "red", size "M" and qty "2" give "red / M / " followed by
                    // tp_qty_format filled with "2"; missing fields leave empty slots between the
                    // slashes.
                    optionView.setText(String.format("%s / %s / %s", color, size, qtyLabel));
                    // A plain integer string such as "12000" is formatted; any other value is
                    // shown as it arrives.
                    try {
                        priceView.setText(TextHelper.formatWon(Integer.parseInt(price)));
                    } catch (NumberFormatException e) {
                        priceView.setText(price);
                    }

                    // The thumbnail loads into imageView, with no_img as the placeholder.
                    BitmapLoader.with(AppContextHolder.appContext)
                            .setUrl(imageUrl)
                            .setPlaceholder(R.drawable.no_img)
                            .setTarget(imageView)
                            .build().load();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                nameView.setText("");
                optionView.setText("");
                statusView.setText("");
                priceView.setText("");
                imageView.setImageResource(R.drawable.no_img);
            }
        } else {
            // With no etcJson only a log line is written; the order views keep whatever they
            // showed before.
            Logger2.log((Object) "null");
        }

    }


    /**
     * The lint suppression covers the absolute LEFT and RIGHT values. messageLayout's params must
     * be LinearLayout.LayoutParams, or the cast throws.
     */
    @SuppressLint("RtlHardcoded")
    private void setBubbleGravity(int gravity) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageLayout.getLayoutParams();
        layoutParams.gravity = gravity;
        messageLayout.setLayoutParams(layoutParams);
        if (gravity == Gravity.RIGHT) {
            messageLayout.setBackgroundResource(R.drawable.chat_right_02);
        } else {
            messageLayout.setBackgroundResource(R.drawable.chat_left_02);
        }
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void setAlignment(int orientations) {
        // Gravity is RIGHT exactly when isSingleOffset is true; isDoubleOffset does not change the
        // outcome in any branch.
        boolean left_side = MessageType.isSingleOffset(orientations);
        boolean right_side = MessageType.isDoubleOffset(orientations);

        if (left_side && right_side) {
            setBubbleGravity(Gravity.RIGHT);
        } else if (!left_side && !right_side) {
            setBubbleGravity(Gravity.LEFT);
        } else if (!left_side && right_side) {
            setBubbleGravity(Gravity.LEFT);
        } else {
            setBubbleGravity(Gravity.RIGHT);
        }
    }

    @Override
    public void initViews(View root, Chat chat) {
        ViewStub stub = (ViewStub) root.findViewById(R.id.exchange_viewstub);
        View inflatedView = stub.inflate();
        contentLayout = (LinearLayout) inflatedView.findViewById(R.id.layout_content);
        messageLayout = (LinearLayout) inflatedView.findViewById(R.id.layout_message);
        titleView = (TextView) inflatedView.findViewById(R.id.text_message);

        // Searched from root rather than the inflated stub, so these ids may lie anywhere in the
        // row.
        nameView = (TextView) root.findViewById(R.id.text_name);
        optionView = (TextView) root.findViewById(R.id.text_option);
        statusView = (TextView) root.findViewById(R.id.text_status);
        priceView = (TextView) root.findViewById(R.id.text_price);
        imageView = (ImageView) root.findViewById(R.id.image_product);


        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent("Click", v);
            }
        });

        contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onEvent("LongClick", v);
                // Returning false leaves the long press unconsumed, so a click may also follow.
                return false;
            }
        });

    }

    /**
     * Read when a click happens, so it must be set before the user taps the content.
     */
    EventListener listener;

    @Override
    public void setClickListener(EventListener listener) {
        this.listener = listener;
    }
}
