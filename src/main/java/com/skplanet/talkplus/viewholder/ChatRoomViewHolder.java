package com.skplanet.talkplus.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.ChatRoom;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.DateUtil;
import com.skplanet.talkplus.util.TextHelper;
import com.skplanet.talkplus.view.RichTextView;
import com.skplanet.talkplus.view.profile.ProfileImageView;

public class ChatRoomViewHolder {

	private View dimView;
    private ProfileImageView profileImage;
    private TextView titleText;
    private RichTextView messageText;
    private TextView timeText;
    private TextView countText;
    private TextView categoryText;
    private ImageView secretIcon;


    Boolean visibleFlag  = true;

    public ChatRoomViewHolder(View view,String userKey){
    	dimView = view.findViewById(R.id.view_dim);
        profileImage = (ProfileImageView)view.findViewById(R.id.profile);
        titleText = (TextView)view.findViewById(R.id.text_title);
        messageText = (RichTextView) view.findViewById(R.id.text_message);
        timeText = (TextView)view.findViewById(R.id.text_time);
        countText = (TextView)view.findViewById(R.id.text_count);
        categoryText = (TextView)view.findViewById(R.id.text_category);
        secretIcon = (ImageView)view.findViewById(R.id.image_secret);
    }
    
    
    /**
     * A null room leaves the row showing whatever it showed before.
     */
    public void bind(ChatRoom item){
        if (item == null) return;

        String categoryCode = item.getDivision();
        // A cached label for the room's division takes the place of the unread count; the two are
        // never shown together.
        String categoryText = AppSettings.getCachedValue(categoryCode);
        if(!TextUtils.isEmpty(categoryText)){
            this.categoryText.setVisibility(View.VISIBLE);
            countText.setVisibility(View.GONE);
            this.categoryText.setText(categoryText);
        }
        else {
            this.categoryText.setVisibility(View.GONE);
            // Hides the count first, so a recycled row does not keep an old count when the room
            // has none.
            countText.setVisibility(View.GONE);
            final String countText = item.getUnreadCountText();
            if(!TextUtils.isEmpty(countText)){
            	this.countText.setVisibility(View.VISIBLE);
            	this.countText.setText(countText);
            }
        }

        // In single-chat mode the profile image is hidden. Nothing in this holder makes it visible
        // again.
        if(AppSettings.isSingleChat()) {
            if (profileImage.getVisibility() != View.GONE)
                profileImage.setVisibility(View.GONE);
        }
        else
            profileImage.loadImage(item.profileImage);

        titleText.setText(item.profileName);

        if (!TextUtils.isEmpty(item.msg)) {
        	// A missing type becomes "" so that fromCode and Chat get a non-null code.
        	final String messageType = TextHelper.defaultIfEmpty(item.type, "");
        	Chat message = new Chat(messageType, item.msg);

	    	if (MessageType.fromCode(messageType).equals(MessageType.SECRET_TEXT)) {
	    		secretIcon.setVisibility(View.VISIBLE);
	    	} else {
	    		secretIcon.setVisibility(View.GONE);
	    	}
	
	    	messageText.setRichText(message.getDisplayText(AppContextHolder.context));
    	} else {
    		// No last message means no secret icon and a placeholder text.
    		secretIcon.setVisibility(View.GONE);
    		messageText.setText(R.string.tp_no_recent_chats);
    	}
        
        if (!TextUtils.isEmpty(item.lastContentTime)) {
        	final String time = DateUtil.formatTime(DateUtil.parseTime(item.lastContentTime));
        
        	timeText.setText(time);
        }
        
        // Dims the row for rooms whose exit has been notified; otherwise the dim is cleared for
        // recycled rows.
        if(item.isExitNotified()) {
			dimView.setVisibility(View.VISIBLE);
		} else{
			dimView.setVisibility(View.GONE); 
		}
        
    }
}
