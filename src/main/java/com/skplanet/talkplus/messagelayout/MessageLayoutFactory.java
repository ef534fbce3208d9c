/*
 * Chooses and builds the view for one chat message: a date layout for date and previous markers, a
 * send layout for the current user's messages and a receive layout otherwise. It then binds the
 * chat into that layout.
 */
package com.skplanet.talkplus.messagelayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.viewholder.message.layout.ChatReceiveLayout;
import com.skplanet.talkplus.viewholder.message.layout.ChatSendLayout;
import com.skplanet.talkplus.viewholder.message.layout.DateMessageLayout;
import com.skplanet.talkplus.viewholder.message.layout.MessageLayout;

public class MessageLayoutFactory
{
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_DATE = 1;
    public static final int TYPE_OWN = 2;

    /**
     * The date check runs last, so it wins over ownership: a DATE chat written by the current user
     * still gets TYPE_DATE. A null or empty writer never counts as own.
     */
    private static int getLayoutType(Chat chat)
    {
        int type = TYPE_DEFAULT;

        if (!TextUtils.isEmpty(chat.writer) && chat.writer.equals(AppSettings.getUserId()))
            type = TYPE_OWN;

        MessageType messageType = MessageType.fromCode(chat.type);
        if (!TextUtils.isEmpty(chat.type) && (messageType.equals(MessageType.DATE) || messageType.equals(MessageType.PREVIOUS)))
        {
            type = TYPE_DATE;
        }

        return type;
    }

    /**
     * Each call builds a new layout and passes position through to bindContent.
     */
    public static View create(Context context, Chat chat, int position)
    {
        MessageLayout messageLayout;

        switch (getLayoutType(chat))
        {
            case TYPE_DATE:
                messageLayout = new DateMessageLayout(context);
                break;

            case TYPE_OWN:
                messageLayout = new ChatSendLayout(context);
                break;

            case TYPE_DEFAULT:
            default:
                messageLayout = new ChatReceiveLayout(context);
                break;
        }

        messageLayout.bindContent(chat, position);
        return messageLayout;
    }
}
