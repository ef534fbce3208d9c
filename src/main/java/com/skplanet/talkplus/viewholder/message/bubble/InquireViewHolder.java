/*
 * Shows one inquire button inflated from a view stub and reports each tap on it to the registered
 * EventListener as a "Click" event, passing the button as the view. initViews must run first so
 * the button exists. bindChat then tags the button with the chat, so the listener can read the
 * chat back from the view it receives.
 */
package com.skplanet.talkplus.viewholder.message.bubble;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.callback.EventListener;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.viewholder.message.layout.MessageLayout;

public class InquireViewHolder implements MessageLayout.MessageHolder {

    Button inquireButton;
    EventListener listener;

    @Override
    public void setClickListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * Alignment does not change this layout; the button keeps the same placement for every message
     * side.
     */
    @Override
    public void setAlignment(int alignment) {
    }

    @Override
    public void initViews(View rootView, Chat chat) {
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.viewStub_previous);
        View root = viewStub.inflate();
        inquireButton = (Button) root.findViewById(R.id.btn_inquire);
    }

    @Override
    public void bindChat(Chat chat) {
        inquireButton.setTag(chat);
        inquireButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEvent("Click", view);
                }
            }
        });
    }
}
