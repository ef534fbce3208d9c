/*
 * Holds a seller row's avatar, name and clear button; findViews must run before bind, which fills
 * them from a Seller.
 */
package com.skplanet.talkplus.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.model.Seller;
import com.skplanet.talkplus.view.profile.ProfileImageView;

public class SellerViewHolder {

    private ProfileImageView profileImage;
    private TextView nameText;
    public Button clearButton;


    public void findViews(View view) {
        profileImage = (ProfileImageView)view.findViewById(R.id.seller_profile_image);
        nameText = (TextView)view.findViewById(R.id.seller_name_textview);
        clearButton = (Button)view.findViewById(R.id.button_clear_block);
    }


    public void bind(Seller item){
        // A null seller leaves the row's previous content in place.
        if (item == null) return;

        profileImage.loadImage(item.profileImage);
        nameText.setText(item.name);
        // The seller is stored on the button so its click handler can read which seller the row
        // shows.
        clearButton.setTag(item);
    }


}
