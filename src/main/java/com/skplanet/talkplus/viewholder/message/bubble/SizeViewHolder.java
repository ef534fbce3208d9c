/*
 * Shows a body-size bubble: message text plus height, clothing and shoe sizes read from the chat's
 * etcJson. initViews inflates the stub, caches the views and wires click and long-click on the
 * bubble, so it must run before bindChat and setAlignment. Both gestures pass bubbleLayout, tagged
 * with the chat in bindChat, to the listener as "Click" or "LongClick".
 */
package com.skplanet.talkplus.viewholder.message.bubble;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.callback.EventListener;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.viewholder.message.layout.MessageLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class SizeViewHolder implements MessageLayout.MessageHolder {

    TextView heightView;
    TextView clothesView;
    TextView shoesView;
    TextView messageTextView;
    LinearLayout bubbleLayout;
    EventListener listener;

    @Override
    public void bindChat(Chat chat) {
        bubbleLayout.setTag(chat);
        messageTextView.setText(chat.content);

        if (!TextUtils.isEmpty(chat.etcJson)) {
            try {
                JSONObject jsonObject = new JSONObject(chat.etcJson);
                // height and clothes are required. If either is missing, getString throws before
                // any view is set, and the size views are cleared.
                String height = jsonObject.getString("height");
                String clothes = jsonObject.getString("clothes");
                // shoes is optional and shows as empty when absent.
                String shoes = jsonObject.has("shoes") ? jsonObject.getString("shoes") : "";

                heightView.setText(height);
                clothesView.setText(clothes);
                shoesView.setText(shoes);
            } catch (JSONException e) {
                // On a parse error all three size views are cleared, so no values from an earlier
                // chat remain.
                heightView.setText("");
                clothesView.setText("");
                shoesView.setText("");
                e.printStackTrace();
            }
        } else {
            // With no etcJson only a log line is written, and the size views keep their previous
            // text.
            Logger2.log((Object) "null");
        }
    }

    /**
     * Sets the bubble's gravity in its LinearLayout parent and picks the right or left background;
     * any gravity but Gravity.RIGHT gets the left one.
     */
    private void applyGravity(int gravity) {
        LinearLayout.LayoutParams bubbleLayoutParams = (LinearLayout.LayoutParams) bubbleLayout.getLayoutParams();
        bubbleLayoutParams.gravity = gravity;
        bubbleLayout.setLayoutParams(bubbleLayoutParams);
        if (gravity == Gravity.RIGHT) {
            bubbleLayout.setBackgroundResource(R.drawable.chat_right_02);
        } else {
            bubbleLayout.setBackgroundResource(R.drawable.chat_left_02);
        }
    }

    @Override
    public void setAlignment(int alignment) {
        // Gravity is RIGHT exactly when isSingleOffset is true and LEFT otherwise; isDoubleOffset
        // does not change the outcome.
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
        // view.
        final View itemView = ((ViewStub) rootView.findViewById(R.id.size_viewstub)).inflate();

        heightView = (TextView) itemView.findViewById(R.id.text_height);
        clothesView = (TextView) itemView.findViewById(R.id.text_clothing);
        shoesView = (TextView) itemView.findViewById(R.id.text_shoes);

        messageTextView = (TextView) itemView.findViewById(R.id.text_message);
        // The message text is set here when non-empty; bindChat refreshes it for each chat.
        if (!TextUtils.isEmpty(chat.content)) {
            messageTextView.setText(chat.content);
        }

        bubbleLayout = (LinearLayout) itemView.findViewById(R.id.layout_message);
        bubbleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEvent("Click", view);
            }
        });

        bubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onEvent("LongClick", view);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

    @Override
    public void setClickListener(EventListener listener) {
        this.listener = listener;
    }
}
