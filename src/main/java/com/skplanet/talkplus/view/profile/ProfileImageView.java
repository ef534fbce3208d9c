package com.skplanet.talkplus.view.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.chat.BitmapLoader;

/**
 * Round profile image. An empty url shows the default profile.
 */
public class ProfileImageView extends ImageView {

    public ProfileImageView(Context context) {
        super(context);
    }

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.default_profile);
            return;
        }
        BitmapLoader.with(getContext().getApplicationContext())
                .setUrl(url)
                .setPlaceholder(R.drawable.default_profile)
                .setTransformer(new TransformationBuilder().oval(true).build())
                .setTarget(this)
                .build()
                .load();
    }

    /**
     * A seller's image: a full url loads as it is, a file name from the seller's folder
     * (PROFILE_URL + code + "/" + image, as SellerProfileDialog builds it).
     */
    public void loadSellerImage(String code, String image) {
        loadImage(TextUtils.isEmpty(image) || image.contains("://") ? image : AppSettings.PROFILE_URL + code + "/" + image);
    }
}
