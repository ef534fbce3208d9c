/*
 * Renders a coupon chat message. initViews inflates the coupon stub, keeps its views and wires
 * click and long-click events. bindChat then fills the bubble text and rebuilds a single coupon
 * row from the chat's etcJson. setAlignment places the bubble left or right with a matching
 * background. Events go through the EventListener given to setClickListener, with the chat stored
 * as the touched view's tag. initViews must run before bindChat or setAlignment, since those use
 * the views it stores, and a ViewStub can be inflated only once.
 */
package com.skplanet.talkplus.viewholder.message.bubble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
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
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.Coupon;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.viewholder.message.layout.MessageLayout;

import org.json.JSONException;

public class CouponBubble implements MessageLayout.MessageHolder {

    /**
     * Bubble container; it carries the bound chat as its tag and takes the alignment gravity and
     * background.
     */
    LinearLayout messageLayout;
    LinearLayout itemsLayout;
    TextView messageView;
    /**
     * The message view's own layout text, captured in initViews before any content is applied, and
     * shown again for chats whose content is empty.
     */
    CharSequence defaultMessage;

    @Override
    public void bindChat(final Chat chat) {
        messageLayout.setTag(chat);
        messageView.setText(TextUtils.isEmpty(chat.content) ? defaultMessage : chat.content);
        // Cleared before parsing, so a reused holder never keeps the previous chat's row, and a
        // failed parse or JSONException leaves the list empty.
        itemsLayout.removeAllViews();
        if (!TextUtils.isEmpty(chat.etcJson)) {
            try {
                Coupon coupon = new Coupon();
                // Rows are rebuilt only when etcJson is non-empty and parses into a coupon.
                // Otherwise itemsLayout is left empty.
                if (coupon.fromJsonString(chat.etcJson)) {
                    DisplayUtils.prepareView(itemsLayout);
                    itemsLayout.removeAllViews();
                    LayoutInflater inflater = (LayoutInflater) AppContextHolder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated without a parent, so the row's XML root layout attributes are not
                    // applied and itemsLayout gives it default parameters on addView.
                    View rowView = inflater.inflate(R.layout.tp_item_chat_coupon, null);
                    TextView couponTitle = (TextView) rowView.findViewById(R.id.text_title);
                    TextView couponDeadline = (TextView) rowView.findViewById(R.id.text_day);
                    TextView couponDate = (TextView) rowView.findViewById(R.id.text_time);
                    couponTitle.setText(coupon.couponName);

                    if (coupon.isExpired()) {
                        couponDeadline.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.tp_coupon_one_day));
                    } else {
                        couponDeadline.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.tp_coupon_other_day));
                    }
                    couponDeadline.setText(coupon.getDeadlineLabel());
                    // The end date is inserted as given into the tp_end_date_format resource
                    // string, with no parsing here.
                    couponDate.setText(String.format(AppContextHolder.getResources().getString(R.string.tp_end_date_format), coupon.endDate));

                    ImageView imageView = (ImageView) rowView.findViewById(R.id.image_down);
                    // The chat tag lets the "Download" handler tell which coupon message the
                    // tapped icon belongs to.
                    imageView.setTag(chat);

                    // A downloaded coupon shows the complete icon and has no click listener, so
                    // tapping it sends no "Download" event.
                    if (coupon.isDownloaded()) {
                        imageView.setOnClickListener(null);
                        imageView.setImageResource(R.drawable.icon_down_complete_pink);
                        // View.setBackground exists only from API 16, so on older devices the
                        // layout's background stays.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            imageView.setBackground(null);
                        }
                    } else {
                        imageView.setImageResource(R.drawable.icon_down_pink);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onEvent("Download", v);
                            }
                        });
                    }
                    itemsLayout.addView(rowView);
                }
            } catch (JSONException e) {
                // Errors are only printed; the message text set above stays and no row is added.
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires messageLayout's params to be LinearLayout.LayoutParams, or the cast throws; RIGHT
     * pairs with the right-side drawable and any other gravity with the left one.
     */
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
        // The four branches reduce to one rule: gravity is RIGHT exactly when isSingleOffset is
        // true. For example, both true gives RIGHT and only isDoubleOffset true gives LEFT.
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
        ViewStub stub = (ViewStub) root.findViewById(R.id.coupon_viewstub);
        View inflatedView = stub.inflate();
        itemsLayout = (LinearLayout) inflatedView.findViewById(R.id.layout_items);
        messageLayout = (LinearLayout) inflatedView.findViewById(R.id.layout_message);
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent("Click", v);
            }
        });

        messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onEvent("LongClick", v);
                // Returning false leaves the long press unconsumed, so the framework may also
                // deliver a click when the finger lifts.
                return false;
            }
        });

        messageView = (TextView) inflatedView.findViewById(R.id.text_message);
        defaultMessage = messageView.getText();
        if (!TextUtils.isEmpty(chat.content)) {
            messageView.setText(chat.content);
        }
    }

    /**
     * Read at click time, so setClickListener must have been called before the user can tap these
     * views.
     */
    EventListener listener;

    @Override
    public void setClickListener(EventListener listener) {
        this.listener = listener;
    }
}
