/*
 * Base row view that picks a bubble holder for a message type and forwards work to it. bindContent
 * maps the type index through MessageType.fromIndex to a new MessageHolder, has it inflate its
 * views into this layout, and sets its side. setOnClickListener and setContentView then delegate
 * to that holder, so both depend on bindContent having run. The send and receive row subclasses
 * add their own elements by overriding bindContent and setContentView and then calling up.
 */
package com.skplanet.talkplus.viewholder.message.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.skplanet.talkplus.callback.EventListener;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.viewholder.message.bubble.CouponBubble;
import com.skplanet.talkplus.viewholder.message.bubble.DateBubble;
import com.skplanet.talkplus.viewholder.message.bubble.ExchangeBubble;
import com.skplanet.talkplus.viewholder.message.bubble.ImageBubble;
import com.skplanet.talkplus.viewholder.message.bubble.InquireViewHolder;
import com.skplanet.talkplus.viewholder.message.bubble.OrderViewHolder;
import com.skplanet.talkplus.viewholder.message.bubble.PollViewHolder;
import com.skplanet.talkplus.viewholder.message.bubble.ProductViewHolder;
import com.skplanet.talkplus.viewholder.message.bubble.SecretViewHolder;
import com.skplanet.talkplus.viewholder.message.bubble.SizeViewHolder;
import com.skplanet.talkplus.viewholder.message.bubble.TextViewHolder;
import com.skplanet.talkplus.viewholder.message.bubble.WelcomeViewHolder;

public class MessageLayout extends LinearLayout {
    public MessageLayout(Context context) {
        super(context);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        // The two-argument form passes a default style attribute of 0.
        super(context, attrs, 0);
    }

    public MessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until bindContent assigns it. Each bindContent call creates a fresh holder.
     */
    MessageHolder messageHolder = null;

    /**
     * TEXT, NOTICE, WELCOME_OFFTIME, COMPLETE and CALL share TextViewHolder. PRODUCT and RECOMMAND
     * share ProductViewHolder, and EXCHANGE and TAKEBACK share ExchangeBubble. A type missing from
     * the switch leaves messageHolder unchanged, which is null on the first bind.
     */
    public void bindContent(Chat chat, int type) {
        switch (MessageType.fromIndex(type)) {
            case TEXT:
                messageHolder = new TextViewHolder();
                break;
            case IMAGE:
                messageHolder = new ImageBubble();
                break;
            case PRODUCT:
            case RECOMMAND:
                messageHolder = new ProductViewHolder();
                break;
            case DATE:
                messageHolder = new DateBubble();
                break;

            case ORDER:
                messageHolder = new OrderViewHolder();
                break;

            case SECRET_TEXT:
                messageHolder = new SecretViewHolder();
                break;

            case POLL:
                messageHolder = new PollViewHolder();
                break;

            case NOTICE:
                messageHolder = new TextViewHolder();
                break;

            case WELCOME:
                messageHolder = new WelcomeViewHolder();
                break;

            case WELCOME_OFFTIME:
                messageHolder = new TextViewHolder();
                break;

            case COMPLETE:
                messageHolder = new TextViewHolder();
                break;

            case CALL:
                messageHolder = new TextViewHolder();
                break;

            case PREVIOUS:
                messageHolder = new InquireViewHolder();
                break;

            case SIZE:
                messageHolder = new SizeViewHolder();
                break;

            case COUPON:
                messageHolder = new CouponBubble();
                break;

            case EXCHANGE:
            case TAKEBACK:
                messageHolder = new ExchangeBubble();
                break;
        }
        // initViews must come before setAlignment, because alignment changes the views that
        // initViews looks up.
        messageHolder.initViews(this, chat);
        messageHolder.setAlignment(type);
    }

    /**
     * Takes an EventListener, overloading rather than overriding View.setOnClickListener.
     */
    public void setOnClickListener(EventListener listener) {
        messageHolder.setClickListener(listener);
    }

    public void setContentView(Chat chat) {
        messageHolder.bindChat(chat);
    }

    /**
     * Contract for a bubble. initViews runs first, then setAlignment with the same type index,
     * then bindChat; setClickListener supplies the handler its events go to.
     */
    public interface MessageHolder {
        public void bindChat(Chat chat);
        public void setAlignment(int type);
        public void initViews(View view, Chat chat);
        public void setClickListener(EventListener listener);
    }
}
