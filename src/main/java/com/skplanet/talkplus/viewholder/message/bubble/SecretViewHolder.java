/*
 * Shows a text bubble with a separate secret button beside it. When the chat is expanded, each
 * occurrence of a stored auto-response keyword in the text becomes a clickable span. initViews
 * inflates the stub and caches the views. setAlignment then moves the button to the bubble's left
 * or right with RelativeLayout rules, and bindChat sets the text. A long press on the text sends
 * "LongClick", and a tap on a keyword sends "Keyword" with its SellerMessage.
 */
package com.skplanet.talkplus.viewholder.message.bubble;

import android.os.Build;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.callback.EventListener;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.SellerMessage;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.TextHelper;
import com.skplanet.talkplus.view.ClickableModelSpan;
import com.skplanet.talkplus.viewholder.message.layout.MessageLayout;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SecretViewHolder implements MessageLayout.MessageHolder {

    LinearLayout bubbleLayout;
    ImageButton secretButton;
    TextView contentView;
    EventListener listener;

    @Override
    public void setClickListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAlignment(int alignment) {
        // Both casts require the button and the bubble to be children of a RelativeLayout, since
        // placement uses relative rules.
        RelativeLayout.LayoutParams secretLayoutParams = (RelativeLayout.LayoutParams) secretButton.getLayoutParams();
        RelativeLayout.LayoutParams bubbleLayoutParams = (RelativeLayout.LayoutParams) bubbleLayout.getLayoutParams();

        // Negative margins pull the button over the bubble's edge: -8dp when it sits to the right
        // and -16dp when it sits to the left. The 8dp margin makes room on the bubble's left.
        int leftFloat = DisplayUtils.dpToPx(AppContextHolder.appContext, -8);
        int rightFloat = DisplayUtils.dpToPx(AppContextHolder.appContext, -16);
        int buttonMargin = DisplayUtils.dpToPx(AppContextHolder.appContext, 8);

        boolean single = MessageType.isSingleOffset(alignment);
        boolean group = MessageType.isDoubleOffset(alignment);
        // Placement follows isSingleOffset alone. When it is true the button goes LEFT_OF the
        // bubble, and the bubble is given an 8dp left margin. Otherwise the button goes RIGHT_OF
        // the bubble with a -8dp left margin.
        if (single && group) {
            secretLayoutParams.leftMargin = 0;
            secretLayoutParams.rightMargin = rightFloat;
            secretLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.layout_message);
            // removeRule exists only from API 17, so the opposite rule is cleared just on those
            // releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                secretLayoutParams.removeRule(RelativeLayout.RIGHT_OF);
            }
            bubbleLayoutParams.leftMargin = buttonMargin;
        } else if (!single && !group) {
            secretLayoutParams.rightMargin = 0;
            secretLayoutParams.leftMargin = leftFloat;
            secretLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.layout_message);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                secretLayoutParams.removeRule(RelativeLayout.LEFT_OF);
            }
        } else if (!single && group) {
            secretLayoutParams.rightMargin = 0;
            secretLayoutParams.leftMargin = leftFloat;
            secretLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.layout_message);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                secretLayoutParams.removeRule(RelativeLayout.LEFT_OF);
            }
        } else {
            secretLayoutParams.leftMargin = 0;
            secretLayoutParams.rightMargin = rightFloat;
            secretLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.layout_message);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                secretLayoutParams.removeRule(RelativeLayout.RIGHT_OF);
            }

            bubbleLayoutParams.leftMargin = buttonMargin;
        }

        secretButton.setLayoutParams(secretLayoutParams);
    }

    @Override
    public void initViews(View rootView, Chat chat) {
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.secret_viewstub);
        View itemView = viewStub.inflate();
        contentView = (TextView) itemView.findViewById(R.id.content_textview);
        bubbleLayout = (LinearLayout) itemView.findViewById(R.id.layout_message);
        secretButton = (ImageButton) itemView.findViewById(R.id.message_secret);
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onEvent("LongClick", view);
                return false;
            }
        });
    }

    @Override
    public void bindChat(Chat chat) {
        contentView.setTag(chat);
        if (chat.expanded) {
            SpannableString spannableText = SpannableString.valueOf(chat.content);
            ChatDatabase chatDatabase = ChatDatabase.getInstance(AppContextHolder.appContext);
            // String.valueOf turns a null extraText into the text "null" rather than throwing.
            List<SellerMessage> autoResponses = chatDatabase.getAutoResponses(String.valueOf(chat.extraText));
            for (final SellerMessage keyword : autoResponses) {
                // Pattern.quote makes the keyword match literally, so a keyword such as "a+b"
                // matches only that exact text.
                Pattern pattern = Pattern.compile(Pattern.quote(keyword.getKeyword()));
                Matcher matcher = pattern.matcher(chat.content);
                // highlightText is called once per occurrence found, and it receives the keyword
                // model rather than the match position.
                while (matcher.find()) {
                    TextHelper.highlightText(spannableText, keyword, new ClickableModelSpan(keyword) {
                        @Override
                        public void onClick(View view) {
                            listener.onEvent("Keyword", keyword);
                        }
                    });
                }
            }
            contentView.setText(spannableText);
            // LinkMovementMethod is what lets the clickable spans receive taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            contentView.setText(chat.content);
        }
    }
}
