/*
 * Shows a date separator row. initViews inflates the date stub and keeps its text view, and
 * bindChat parses the chat's createTime with DateUtil and writes the formatted label into it.
 * Clicks and alignment are ignored.
 */
package com.skplanet.talkplus.viewholder.message.bubble;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.callback.EventListener;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.util.DateUtil;
import com.skplanet.talkplus.viewholder.message.layout.MessageLayout;

public class DateBubble implements MessageLayout.MessageHolder {
    TextView dateView;

    @Override
    public void setClickListener(EventListener listener) {

    }

    @Override
    public void setAlignment(int orientations) {

    }

    @Override
    public void initViews(View root, Chat chat) {
        ViewStub viewStub = (ViewStub) root.findViewById(R.id.viewStub_date);
        View childView = viewStub.inflate();

        dateView = (TextView) childView.findViewById(R.id.text_date);
    }

    @Override
    public void bindChat(Chat chat) {
        // Uses the view stored by initViews, which must have run first.
        dateView.setText(DateUtil.formatDateLabel(DateUtil.parseDate(chat.createTime)));
    }
}
