/*
 * Row layout for outgoing messages. It inflates the send row and adds the time, a read or sending
 * status, and a retry button around the bubble that MessageLayout builds. bindContent finds the
 * views and sets offsets before the holder is created. setContentView fills in status and time
 * before the holder binds the chat. setOnClickListener keeps the listener for the fail button and
 * passes it on to the holder, so it has to follow bindContent.
 */
package com.skplanet.talkplus.viewholder.message.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.callback.EventListener;
import com.skplanet.talkplus.chat.RoomManager;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.DateUtil;
import com.skplanet.talkplus.util.DisplayUtils;

import java.util.Date;

public class ChatSendLayout extends MessageLayout {
    TextView timeText;
    TextView statusText;
    ImageButton failButton;
    LinearLayout infoLayout;
    /**
     * Used by the fail button and stored by setOnClickListener.
     */
    EventListener listener;

    public ChatSendLayout(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tp_item_chat_send, this, true);
    }

    @Override
    public void setContentView(Chat chat) {
        setLayout(chat);
        super.setContentView(chat);
    }

    @Override
    public void bindContent(Chat chat, int type) {
        // Looks up the row views first, because setLayout depends on them.
        initViews(chat, type);
        super.bindContent(chat, type);
    }

    private void initViews(Chat chat, int type) {
        timeText = (TextView)findViewById(R.id.text_time);
        statusText = (TextView)findViewById(R.id.text_state);
        infoLayout = (LinearLayout)findViewById(R.id.layout_info);

        failButton = (ImageButton)findViewById(R.id.button_fail);
        failButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports "Click" with the button. Its tag, set in setLayout, identifies the chat.
                listener.onEvent("Click", v);
            }
        });

        ImageView bubbleTail = (ImageView)findViewById(R.id.image_bubble_tail);
        LinearLayout marginLayout = (LinearLayout)findViewById(R.id.layout_margin);

        // Without a double offset the row gets a 10dp margin; with one the tail is hidden.
        if (!MessageType.isDoubleOffset(type)) {
            DisplayUtils.setMarginDp(marginLayout, 10);
        } else {
            bubbleTail.setVisibility(View.GONE);
        }
    }

    private void setLayout(Chat chat) {
        // The tag is set before the createTime check, so the fail button carries its chat even
        // when no time is shown.
        failButton.setTag(chat);

        if (chat.createTime != null) {

            Date date = DateUtil.parseDate(chat.createTime);
            String formatedText = DateUtil.formatDate(date);

            timeText.setText(formatedText);
            timeText.setVisibility(View.VISIBLE);

            // For unsent read counts, the label depends on sendFlag. TYPE_PENDING clears it,
            // STATUS_DONE shows the sending label, and any other flag compares the message time
            // with the room's last-read time.
            if (Chat.SEND_NONE.equals(chat.readCount)) {
                if (chat.sendFlag.equals(Chat.TYPE_PENDING)) {
                    statusText.setText("");
                } else if(chat.sendFlag.equals(Chat.STATUS_DONE)) {
                    statusText.setText(R.string.tp_chat_status_sending);
                } else {
                    ChatRoom room = RoomManager.getInstance().getRoomById(chat.roomId); // 상대방이 마지막으로 읽은 시간
                    // An unknown room passes "", so the 0L default applies. A message created at
                    // 10:00 with lastReadTime 10:05 shows the read label; with 09:59 it shows "1".
                    Date readTime = DateUtil.parseDateOrDefault(room == null ? "" : room.lastReadTime, 0L);
                    if(date.before(readTime)) {
                        statusText.setText(R.string.tp_chat_status_read);
                    } else {
                        statusText.setText("1");
                    }
                }
            } else if (Chat.READ_TRUE.equals(chat.readCount)) {
                statusText.setText(R.string.tp_chat_status_read);
            }

            // A pending message shows only the retry button. Any other message shows the time and
            // status block instead.
            failButton.setVisibility(chat.sendFlag.equals(Chat.TYPE_PENDING)? View.VISIBLE : View.GONE);
            infoLayout.setVisibility(chat.sendFlag.equals(Chat.TYPE_PENDING)? View.GONE : View.VISIBLE);
        }
    }

    /**
     * An overload taking EventListener, not View.OnClickListener. It keeps the listener locally
     * and forwards it to the holder.
     */
    @Override
    public void setOnClickListener(EventListener listener) {
        this.listener = listener;
        super.setOnClickListener(listener);
    }
}
