/*
 * Renders the welcome bubble. It shows the same keyword-highlighted, emoticon- and link-processed
 * text as the plain text bubble, plus home and call actions and a favourite toggle whose label
 * follows chat.etcJson. MessageLayout calls initViews, then setAlignment, then bindChat.
 * setClickListener stores the EventListener that the home, call and favourite handlers use for
 * "Click" events and the keyword spans use for "Keyword" events. There is no link-preview card, so
 * alignment moves only the bubble.
 */
package com.skplanet.talkplus.viewholder.message.bubble;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.callback.EventListener;
import com.skplanet.talkplus.chat.EmoticonManager;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.SellerMessage;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.LinkifyUtils;
import com.skplanet.talkplus.util.TextHelper;
import com.skplanet.talkplus.view.ClickableModelSpan;
import com.skplanet.talkplus.viewholder.message.layout.MessageLayout;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WelcomeViewHolder implements MessageLayout.MessageHolder {
    TextView contentView;
    LinearLayout bubbleLayout;
    /**
     * Kept as a field because bindChat changes its label and visibility. The home and call views
     * are not kept.
     */
    TextView favorView;
    /**
     * Read only when a click or keyword tap happens, so it must be set before then.
     */
    EventListener listener;
    @Override
    public void bindChat(Chat chat) {
        // Lets code that receives contentView from an event recover the bound chat.
        contentView.setTag(chat);

        // The chat's content is normalised in place so the spannable and the matcher never see
        // null.
        if (TextUtils.isEmpty(chat.content)) {
            chat.content = "";
        }
        SpannableString ss = SpannableString.valueOf(chat.content);
        // Keyword spans are added only for expanded chats. Responses are looked up by
        // String.valueOf(extraText).
        if (chat.expanded) {
            List<SellerMessage> responses = ChatDatabase.getInstance(AppContextHolder.context).getAutoResponses(String.valueOf(chat.extraText));
            for (final SellerMessage sellerMessage : responses) {

                // The keyword is quoted, so regex characters in it match literally.
                Pattern pattern = Pattern.compile(Pattern.quote(sellerMessage.getKeyword()));
                Matcher matcher = pattern.matcher(chat.content);

                // One highlightText call per occurrence, with no match offsets passed.
                while (matcher.find()) {
                    TextHelper.highlightText(ss, sellerMessage, new ClickableModelSpan(sellerMessage) {
                        @Override
                        public void onClick(View widget) {
                            listener.onEvent("Keyword", sellerMessage);
                        }
                    });
                }
            }
        }

        contentView.setText(EmoticonManager.getInstance().applyMediumEmoticons(ss));
        LinkifyUtils.addLinksToView(contentView, Linkify.WEB_URLS);
        // Required for the keyword spans and URL links to receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // The favourite action is shown only when etcJson has text. "Y" gets the remove label, and
        // any other value gets the add label. For example, "N" shows tp_message_favor_add.
        if(!TextUtils.isEmpty(chat.etcJson)){
            favorView.setVisibility(View.VISIBLE);
            if(chat.etcJson.equals("Y")){
                favorView.setText(R.string.tp_message_favor_remove);
            } else {
                favorView.setText(R.string.tp_message_favor_add);
            }
        } else {
            favorView.setVisibility(View.GONE);
        }
    }

    /**
     * RtlHardcoded is suppressed because absolute LEFT/RIGHT gravity is used instead of START/END.
     */
    @SuppressLint("RtlHardcoded")
    private void setBubbleGravity(int gravity) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bubbleLayout.getLayoutParams();
        params.gravity = gravity;
        bubbleLayout.setLayoutParams(params);

        if (gravity == Gravity.RIGHT) {
            contentView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.tp_chat_right_text));
            contentView.setLinkTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.tp_chat_right_link_text));
            bubbleLayout.setBackgroundResource(R.drawable.chat_right_02);
        } else {
            contentView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.tp_chat_left_text));
            contentView.setLinkTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.tp_chat_left_link_text));
            bubbleLayout.setBackgroundResource(R.drawable.chat_left_02);
        }
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void setAlignment(int type) {
        boolean singleOffset = MessageType.isSingleOffset(type);
        boolean doubleOffset = MessageType.isDoubleOffset(type);

        if (singleOffset && doubleOffset) {
            setBubbleGravity(Gravity.RIGHT);
        } else if (!singleOffset && !doubleOffset) {
            setBubbleGravity(Gravity.LEFT);
        } else if (!singleOffset && doubleOffset) {
            setBubbleGravity(Gravity.LEFT);
        } else {
            setBubbleGravity(Gravity.RIGHT);
        }
    }

    @Override
    public void initViews(View view, Chat chat) {
        // Inflates the welcome stub once. A second inflate on the same row would find no stub
        // under this id.
        View bubble = ((ViewStub)view.findViewById(R.id.welcome_viewstub)).inflate();
        contentView = (TextView)bubble.findViewById(R.id.content_textview);
        bubbleLayout = (LinearLayout)bubble.findViewById(R.id.layout_message);

        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // No event is sent, and returning false leaves the long press unconsumed.
                return false;
            }
        });

        ((TextView)bubble.findViewById(R.id.text_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent("Click", v);
            }
        });
        ((TextView)bubble.findViewById(R.id.text_call)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent("Click", v);
            }
        });

        // The favourite view reports "Click" with itself, like home and call. The receiver tells
        // them apart by the view.
        favorView = (TextView)bubble.findViewById(R.id.text_favor);
        favorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent("Click", v);
            }
        });

    }

    @Override
    public void setClickListener(EventListener listener) {
        // Called through MessageLayout.setOnClickListener(EventListener).
        this.listener = listener;
    }
}
