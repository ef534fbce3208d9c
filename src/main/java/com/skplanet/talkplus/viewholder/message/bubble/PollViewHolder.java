/*
 * Shows a poll as a title plus one button per non-empty option, built at bind time from the
 * subject and items fields of the chat's etcJson. initViews inflates the stub and must run before
 * bindChat and setAlignment, which use the cached views. Each button carries the chat under
 * TAG_OBJECT and its option text under TAG_TEXT, and a tap sends "Click" with that button to the
 * listener. Pinned chats get disabled gray buttons.
 */
package com.skplanet.talkplus.viewholder.message.bubble;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.callback.EventListener;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.viewholder.message.layout.MessageLayout;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollViewHolder implements MessageLayout.MessageHolder {

    TextView titleView;
    LinearLayout itemsLayout;
    EventListener listener;
    /**
     * The inflated poll layout, not the rootView passed to initViews; setAlignment sets its
     * background.
     */
    View rootView;

    @Override
    public void setClickListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAlignment(int alignment) {

        // Only the cases where isDoubleOffset is false change the background: single gives the
        // right bubble and neither gives the left. When group is true the background stays as it
        // was.
        boolean single = MessageType.isSingleOffset(alignment);
        boolean group = MessageType.isDoubleOffset(alignment);
        if (single && !group) {
            rootView.setBackgroundResource(R.drawable.chat_right_02);
        } else if (!single && !group) {
            rootView.setBackgroundResource(R.drawable.chat_left_02);
        }
    }

    @Override
    public void initViews(View rootView, Chat chat) {
        final ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.poll_viewstub);
        this.rootView = viewStub.inflate();

        titleView = (TextView) this.rootView.findViewById(R.id.poll_textview_title);
        itemsLayout = (LinearLayout) this.rootView.findViewById(R.id.item_layout);
    }

    @Override
    public void bindChat(Chat chat) {
        if (!TextUtils.isEmpty(chat.etcJson)) {
            try {
                JSONObject json = new JSONObject(chat.etcJson);
                String subject = json.has("subject") ? json.getString("subject") : "";
                titleView.setText(subject);
                // Buttons are rebuilt on every bind, so earlier options are cleared first.
                itemsLayout.removeAllViews();
                itemsLayout.setFocusableInTouchMode(true);

                // items is required. Without it getJSONArray throws, and the catch below leaves
                // the title set and the list empty.
                JSONArray items = json.getJSONArray("items");

                for (int i = 0, length = items.length(); i < length; i++) {
                    // Each entry is cast to String; a non-string entry throws ClassCastException,
                    // which the broad catch absorbs, so options from that entry onward are
                    // dropped.
                    String item = (String) items.get(i);

                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }

                    Button button = new Button(AppContextHolder.appContext);
                    button.setText(item);
                    button.setTag(R.id.TAG_OBJECT, chat);
                    button.setTag(R.id.TAG_TEXT, item);
                    // Every option button gets the same id, so a listener can recognise a poll
                    // option by id and tell options apart by the TAG_TEXT tag.
                    button.setId(R.id.poll_item_button);
                    button.setFocusable(false);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                    button.setClickable(true);
                    DisplayUtils.setBackgroundRes(button, R.drawable.bg_round_cyan);
                    int textColor = DisplayUtils.resolveColor(button, R.color.dark_cyan);

                    // A pinned chat's options are shown disabled, with gray text and background in
                    // place of cyan.
                    if (chat.pinned) {
                        button.setEnabled(false);
                        textColor = DisplayUtils.resolveColor(button, R.color.dark_gray);
                        DisplayUtils.setBackgroundRes(button, R.drawable.bg_round_gray);
                    }

                    button.setTextColor(textColor);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onEvent("Click", view);
                            }
                        }
                    });

                    // Press feedback: a colour filter is applied to the background on ACTION_DOWN
                    // and cleared on up, cancel or outside. Returning false lets normal click
                    // handling still run.
                    button.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    v.getBackground().setColorFilter(0xff999999, PorterDuff.Mode.SRC_ATOP);
                                    v.invalidate();
                                    break;
                                }
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_OUTSIDE: {
                                    v.getBackground().clearColorFilter();
                                    v.invalidate();
                                    break;
                                }
                            }
                            return false;
                        }
                    });

                    LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The top margin is 10 raw pixels, while the height is 30dp converted to
                    // pixels for the device.
                    linearLayout.topMargin = 10;
                    linearLayout.height = DisplayUtils.dpToPx(button.getContext(), 30);
                    itemsLayout.addView(button, linearLayout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
