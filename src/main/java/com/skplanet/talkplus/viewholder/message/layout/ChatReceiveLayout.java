/*
 * Row layout for incoming messages. It inflates the receive row and adds the sender's profile
 * picture, the time stamp, and offset-dependent margin and tail around the bubble that
 * MessageLayout builds. bindContent looks up the row's views and applies offsets before the base
 * class creates the holder. setContentView fills in profile and time before the holder binds the
 * chat, so it relies on bindContent having run. The profile picture comes from the seller of the
 * chat's room, or from the chat's extraText when the room is not found.
 */
package com.skplanet.talkplus.viewholder.message.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.chat.RoomManager;
import com.skplanet.talkplus.chat.SellerManager;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.model.Seller;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.DateUtil;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.view.profile.ProfileImageView;

import java.util.Date;

public class ChatReceiveLayout extends MessageLayout {
    FrameLayout profileLayout;
    ProfileImageView profileImage;
    TextView timeText;

    public ChatReceiveLayout(Context context) {
        super(context);
        // attachToRoot is true, so the row's children become children of this LinearLayout.
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tp_item_chat_receive, this, true);
    }

    @Override
    public void bindContent(Chat chat, int type) {
        // The row's fields must be looked up first, because setContentView's setLayout uses them.
        initViews(chat, type);
        super.bindContent(chat, type);
    }

    @Override
    public void setContentView(Chat chat) {
        setLayout(chat);
        super.setContentView(chat);
    }

    private void setLayout(Chat chat) {
        // Without a createTime, neither the profile nor the time is touched.
        if (chat.createTime != null) {

            // A profile column hidden by single-chat mode skips the seller lookup entirely.
            if (profileLayout.getVisibility() != View.GONE) {
                profileImage.setTag(chat);

                // If no room is returned, the else branch uses the chat's extraText as the seller
                // key instead of room.seller.
                ChatRoom room = RoomManager.getInstance().getRoom(chat.roomId, "", new RoomManager.RoomCallback[0]);
                if (null != room) {
                    SellerManager.getInstance().fetchSeller(room.seller,
                    new SellerManager.SellerCallback() {
                        @Override
                        public void onSellerLoaded(Seller seller) {
                            profileImage.loadImage(seller.profileImage);
                        }

                        @Override
                        public void onSellerError() {

                        }
                    });
                } else {
                    SellerManager.getInstance().fetchSeller(chat.extraText,
                    new SellerManager.SellerCallback() {
                        @Override
                        public void onSellerLoaded(Seller seller) {
                            profileImage.loadImage(seller.profileImage);
                        }

                        @Override
                        public void onSellerError() {

                        }
                    });
                }
            }

            // createTime is parsed and reformatted through DateUtil for display.
            Date date = DateUtil.parseDate(chat.createTime);
            String formatedText = DateUtil.formatDate(date);
            timeText.setText(formatedText);
            timeText.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(Chat chat, int type) {
        profileLayout = (FrameLayout)findViewById(R.id.chat_profile_layout);
        profileImage = (ProfileImageView)findViewById(R.id.image_profile);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        timeText = (TextView)findViewById(R.id.textTime);

        // In single-chat mode the whole profile column is removed from layout.
        if (AppSettings.isSingleChat()) {
            profileLayout.setVisibility(View.GONE);
        }

        ImageView bubbleTail = (ImageView)findViewById(R.id.image_bubble_tail);
        LinearLayout marginLayout = (LinearLayout)findViewById(R.id.layout_margin);

        boolean singleOffset = MessageType.isSingleOffset(type);
        boolean doubleOffset = MessageType.isDoubleOffset(type);

        // Rows without a double offset get a 10dp margin. Rows with one lose the bubble tail.
        if (!doubleOffset) {
            DisplayUtils.setMarginDp(marginLayout, 10);
        } else {
            bubbleTail.setVisibility(View.GONE);
        }

        // With single=false and double=true, the picture becomes INVISIBLE rather than GONE. It
        // keeps its space, so the bubble lines up with rows that do show a picture.
        if (!singleOffset && doubleOffset) {
            profileImage.setVisibility(View.INVISIBLE);
        }
    }
}
