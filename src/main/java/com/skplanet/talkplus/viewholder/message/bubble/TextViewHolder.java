/*
 * Renders a plain text chat bubble with an optional link-preview card below it. MessageLayout
 * calls initViews first to inflate both view stubs and cache the child views, then setAlignment to
 * choose the side and colours, and later bindChat to fill in the content. setClickListener stores
 * the EventListener that every click, long-click and keyword handler here forwards to. When a chat
 * is expanded, keyword matches from the auto-response table become clickable spans that report
 * their SellerMessage. Emoticons and web-URL links are applied to the text before it is shown.
 */
package com.skplanet.talkplus.viewholder.message.bubble;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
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
import com.skplanet.talkplus.chat.EmoticonManager;
import com.skplanet.talkplus.db.ChatDatabase;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.OpenGraph;
import com.skplanet.talkplus.model.SellerMessage;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.LinkifyUtils;
import com.skplanet.talkplus.util.TextHelper;
import com.skplanet.talkplus.view.ClickableModelSpan;
import com.skplanet.talkplus.viewholder.message.layout.MessageLayout;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewHolder implements MessageLayout.MessageHolder {
    TextView contentView;
    LinearLayout bubbleLayout;
    LinearLayout openGraphLayout;
    ImageView openGraphImage;
    TextView openGraphTitle;
    TextView openGraphDescription;
    TextView openGraphLink;

    /**
     * Set through setClickListener. The handlers created in initViews and bindChat read this field
     * only when an event fires, so it must be set before the first tap, not before initViews.
     */
    EventListener listener;

    @Override
    public void bindChat(Chat chat) {
        // The chat is stored on the view so that code receiving this view from the long-click
        // event can recover which message was pressed.
        contentView.setTag(chat);

        // Null or empty content is replaced by "" on the chat object itself, so
        // SpannableString.valueOf and the matcher below always get a non-null string.
        if (TextUtils.isEmpty(chat.content)) {
            chat.content = "";
        }
        SpannableString ss = SpannableString.valueOf(chat.content);

        // Keyword highlighting happens only for expanded chats. Responses are looked up by
        // String.valueOf(extraText), so a null extraText becomes the text "null".
        if (chat.expanded) {
            List<SellerMessage> responses = ChatDatabase.getInstance(AppContextHolder.context).getAutoResponses(String.valueOf(chat.extraText));
            for (final SellerMessage sellerMessage : responses) {
                // Pattern.quote makes the keyword match literally. For example, keyword "a.b"
                // matches only "a.b" and not "axb".
                Pattern pattern = Pattern.compile(Pattern.quote(sellerMessage.getKeyword()));
                Matcher matcher = pattern.matcher(chat.content);
                // highlightText runs once for each occurrence found, but it gets no match offsets.
                // If "size" appears twice, it is called twice with the same arguments, and placing
                // the span is left to TextHelper.
                while (matcher.find()) {
                    TextHelper.highlightText(ss, sellerMessage, new ClickableModelSpan(sellerMessage) {
                        @Override
                        public void onClick(View widget) {
                            // A keyword tap reports "Keyword" with the SellerMessage as payload,
                            // not a view.
                            listener.onEvent("Keyword", sellerMessage);
                        }
                    });
                }
            }
        }

        // Emoticons are applied after keyword spans are added, so the spans are already on ss when
        // it is processed.
        contentView.setText(EmoticonManager.getInstance().applyMediumEmoticons(ss));
        LinkifyUtils.addLinksToView(contentView, Linkify.WEB_URLS);
        // Without LinkMovementMethod, taps on the ClickableModelSpans and the linkified URLs would
        // not be dispatched.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // OpenGraph
        if (null != chat.openGraph) {
            OpenGraph openGraph = chat.openGraph;
            // Visibility is set in both branches, so each bind leaves the card matching the
            // current chat.
            openGraphLayout.setVisibility(View.VISIBLE);
            openGraphLayout.setTag(chat);
            // Replaces the click handler set in initViews. It still sends "Click" with the card
            // view, whose tag now carries this chat.
            openGraphLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEvent("Click", v);
                }
            });

            openGraphTitle.setText(openGraph.title);

            // An empty description collapses its row. Title and link are set even when they are
            // empty.
            if (!TextUtils.isEmpty(openGraph.description)) {
                openGraphDescription.setVisibility(View.VISIBLE);
                openGraphDescription.setText(openGraph.description);
            } else {
                openGraphDescription.setVisibility(View.GONE);
            }
            openGraphLink.setText(openGraph.link);

            // BitmapLoader places the preview image into openGraphImage, sized from the two
            // chat_opengraph dimension resources.
            BitmapLoader.with(AppContextHolder.context)
            .setUrl(openGraph.image)
            .setSizeFromResources(R.dimen.chat_opengraph_image_width, R.dimen.chat_opengraph_image_height)
            .setTarget(openGraphImage)
            .build().load();
        } else {
            openGraphLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the bubble and the preview card to one side and picks matching text, link and
     * background styles. Only Gravity.RIGHT selects the right-side style; any other value gets the
     * left style.
     */
    private void setBubbleGravity(int gravity) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)bubbleLayout.getLayoutParams();
        params.gravity = gravity;
        // The modified params are set back so the view picks up the new gravity.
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

        // The preview card follows the same side as the bubble.
        params = (LinearLayout.LayoutParams)openGraphLayout.getLayoutParams();
        params.gravity = gravity;
        openGraphLayout.setLayoutParams(params);
    }

    /**
     * The side depends only on singleOffset: true gives RIGHT, false gives LEFT. For example,
     * single=true and double=false reaches the final else and goes RIGHT; single=false and
     * double=true goes LEFT.
     */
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
        // A ViewStub can be inflated only once, because it is replaced in the hierarchy. initViews
        // therefore has to run once per inflated row.
        View bubble = ((ViewStub)view.findViewById(R.id.text_viewstub)).inflate();
        contentView = (TextView)bubble.findViewById(R.id.content_textview);
        bubbleLayout = (LinearLayout)bubble.findViewById(R.id.layout_message);

        // The inflated root of the preview stub is itself the card layout.
        openGraphLayout = (LinearLayout)((ViewStub)view.findViewById(R.id.opengraph_viewstub)).inflate();

        openGraphImage = (ImageView)openGraphLayout.findViewById(R.id.open_graph_image);
        openGraphTitle = (TextView)openGraphLayout.findViewById(R.id.open_graph_title);
        openGraphDescription = (TextView)openGraphLayout.findViewById(R.id.open_graph_description);
        openGraphLink = (TextView)openGraphLayout.findViewById(R.id.open_graph_link);

        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onEvent("LongClick", v);
                // Returning false tells Android the long click was not consumed, after the
                // listener has been notified.
                return false;
            }
        });

        // Initial card handler, used until bindChat installs its own for a chat with a preview.
        openGraphLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent("Click", v);
            }
        });
    }

    /**
     * MessageLayout.setOnClickListener(EventListener) forwards here.
     */
    @Override
    public void setClickListener(EventListener listener) {
        this.listener = listener;
    }

}
