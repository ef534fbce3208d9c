/*
 * Binds a SellerSummary to a favorites row: it fills the name, shows the profile text only when it
 * is non-empty, and has the profile image view load the seller's image. The seller code from the
 * last bind is kept so a Handler can drop image results meant for another seller after the row is
 * reused. The tag set on the holder is mirrored onto the favorite button. findViews must run
 * before bind or setTag.
 */
package com.skplanet.talkplus.viewholder.item;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.model.SellerSummary;
import com.skplanet.talkplus.view.profile.ProfileImageView;

public class FavoriteViewHolder {

    public ProfileImageView profileImage;
    public TextView nameText;
    public TextView profileText;
    public ImageView favoriteButton;
    private SellerSummary item;
    private ImageLoadResult loadResult;

    /**
     * Seller code of the current bind; compared with result keys in the handler.
     */
    private String boundKey;

    private Object tag = null;

    public void findViews(View view) {
        nameText = (TextView)view.findViewById(R.id.seller_name_textview);
        profileText = (TextView)view.findViewById(R.id.seller_profile_textview);
        profileImage = (ProfileImageView)view.findViewById(R.id.seller_profile_image);
        favoriteButton = (ImageView)view.findViewById(R.id.btn_favorite);
    }

    public void bind(SellerSummary sellerSummary){
        nameText.setText(sellerSummary.getSellerName());
        if(!TextUtils.isEmpty(sellerSummary.getSellerProfile())) {
            profileText.setText(sellerSummary.getSellerProfile());
            profileText.setVisibility(View.VISIBLE);
        }
        else
            profileText.setVisibility(View.GONE);

        boundKey = sellerSummary.getSellerCode();
        bindImage(sellerSummary);
    }

    public void setTag(Object tag){
        this.tag = tag;
        // Copying the tag onto the button lets its click handler identify the row without the
        // holder.
        this.favoriteButton.setTag(tag);
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Message codes the handler switches on.
     */
    private final int imageMessage = 100;
    private final int bitmapMessage = 101;
    private final int resultMessage = 102;

    public class ImageLoadResult {
        public String key,fileName;
        public Bitmap bitmap;
        public ImageLoadResult(String key, String fileName, Bitmap bitmap){
            this.key = key;
            this.fileName = fileName;
            this.bitmap = bitmap;
        }
    }

    /**
     * Created with the no-argument constructor, so messages are handled on the thread that built
     * the holder, which must have a Looper.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what){
                case imageMessage:
                    ImageLoadResult data = (ImageLoadResult)msg.obj;
                    // Skips a bitmap whose key is not the current seller, so a reused row does not
                    // show another seller's image.
                    if(boundKey.equals(data.key))
                        profileImage.setImageBitmap(data.bitmap);
                    break;
                case bitmapMessage:
                    ImageLoadResult d = (ImageLoadResult)msg.obj;
                    // Applied without a key check.
                    profileImage.setImageBitmap(d.bitmap);
                    break;
                case resultMessage:
                    ImageLoadResult r = (ImageLoadResult)msg.obj;
                    // A null result is ignored; otherwise a network load for that key and file
                    // name starts.
                    if(r != null) loadImage(r);
                    break;
            }
        }
    };

    private void loadImage(ImageLoadResult result) {
        // The URL is PROFILE_URL, then key, a slash and file name; e.g. key S1 and file a.jpg
        // append "S1/a.jpg".
        final String image = AppSettings.PROFILE_URL + result.key + "/" +result.fileName;
        try {
            BitmapLoader.with(AppContextHolder.context)
                    .setUrl(image)
                    .setTarget(profileImage)
                    .build()
                    .load();
        } catch (Exception e) {
            // A failed load is only printed; the image view keeps what it had.
            e.printStackTrace();
        }
    }

    private void bindImage(SellerSummary sellerSummary){
        profileImage.loadSellerImage(sellerSummary.getSellerCode(), sellerSummary.getSellerImage());
    }
}
