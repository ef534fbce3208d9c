package com.skplanet.talkplus.viewholder.message.layout;

import android.content.Context;
import android.view.LayoutInflater;

import com.skplanet.talkplus.R;

/**
 * Row for a date separator or a previous-inquiry notice. The layout holds both holders' stubs.
 */
public class DateMessageLayout extends MessageLayout {

    public DateMessageLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tp_item_chat_date, this, true);
    }
}
