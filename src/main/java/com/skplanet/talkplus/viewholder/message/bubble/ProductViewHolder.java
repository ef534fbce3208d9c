/*
 * Renders a product card bubble with message text, product name, price in won and a thumbnail,
 * using chat.content and the etcJson fields prod_name, prod_price and prod_thumb. initViews
 * inflates the stub and caches the views; bindChat fills them and setAlignment positions the
 * bubble. The thumbnail is decoded from a cached file when one exists under the name derived from
 * the URL; otherwise it is fetched through BitmapLoader. Taps on the content area send "Click"
 * with contentLayout, whose tag is the chat.
 */
package com.skplanet.talkplus.viewholder.message.bubble;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.callback.EventListener;
import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.model.Chat;
import com.skplanet.talkplus.model.message.MessageType;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.ImageUtils;
import com.skplanet.talkplus.util.MediaFiles;
import com.skplanet.talkplus.util.TextHelper;
import com.skplanet.talkplus.viewholder.message.layout.MessageLayout;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductViewHolder implements MessageLayout.MessageHolder {

    LinearLayout contentLayout;
    private TextView priceView;
    private ImageView productImage;
    private TextView nameView;
    LinearLayout bubbleLayout;
    private TextView messageView;
    private ImageView tailView;
    EventListener listener;

    @Override
    public void setClickListener(EventListener listener) {
        this.listener = listener;
    }

    @SuppressLint("RtlHardcoded")
    private void applyGravity(int gravity) {
        LinearLayout.LayoutParams bubbleLayoutParams = (LinearLayout.LayoutParams) bubbleLayout.getLayoutParams();
        bubbleLayoutParams.gravity = gravity;
        bubbleLayout.setLayoutParams(bubbleLayoutParams);
        if (gravity == Gravity.RIGHT) {

            bubbleLayout.setBackgroundResource(R.drawable.chat_right_02);
        } else {
            bubbleLayout.setBackgroundResource(R.drawable.chat_left_02);
        }
    }

    @Override
    @SuppressLint("RtlHardcoded")
    public void setAlignment(int alignment) {
        // As in the other bubbles, the result is RIGHT exactly when isSingleOffset is true and
        // LEFT otherwise; isDoubleOffset does not change the outcome.
        boolean single = MessageType.isSingleOffset(alignment);
        boolean group = MessageType.isDoubleOffset(alignment);
        if (single && group) {
            applyGravity(Gravity.RIGHT);
        } else if (!single && !group) {
            applyGravity(Gravity.LEFT);
        } else if (!single && group) {
            applyGravity(Gravity.LEFT);
        } else {
            applyGravity(Gravity.RIGHT);
        }
    }

    @Override
    public void initViews(View rootView, Chat chat) {
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.product_viewstup);
        final View root = stub.inflate();
        bubbleLayout = (LinearLayout) root.findViewById(R.id.layout_message);
        contentLayout = (LinearLayout) root.findViewById(R.id.layout_content);
        messageView = (TextView) root.findViewById(R.id.text_message);
        productImage = (ImageView) root.findViewById(R.id.image_product);
        nameView = (TextView) root.findViewById(R.id.text_name);
        priceView = (TextView) root.findViewById(R.id.text_price);

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onEvent("Click", view);
            }
        });

        // Looked up on the outer root view rather than inside the inflated stub content.
        tailView = (ImageView) rootView.findViewById(R.id.image_bubble_tail);
    }

    @Override
    public void bindChat(Chat chat) {
        // Both the content area and the image carry the chat, so a listener can recover it from
        // either view.
        contentLayout.setTag(chat);
        productImage.setTag(chat);

        messageView.setText(chat.content);

        try {
            // JSON and null-pointer failures are caught at the end; the price, name and image then
            // keep what a previous bind set.
            JSONObject jsonObject = new JSONObject(chat.etcJson);

            // Price defaults to "0" since it is parsed as an int, so "12000" reaches formatWon as
            // 12000. A non-numeric value is shown as it arrives.
            String price = jsonObject.has("prod_price") ? jsonObject.getString("prod_price") : "0";
            String name = jsonObject.has("prod_name") ? jsonObject.getString("prod_name") : "";
            String imgUrl = jsonObject.has("prod_thumb") ? jsonObject.getString("prod_thumb") : "";

            try {
                priceView.setText(TextHelper.formatWon(Integer.parseInt(price)));
            } catch (NumberFormatException e) {
                priceView.setText(price);
            }
            nameView.setText(name);

            // The cache file name is built from the thumbnail URL. A null path or an empty URL
            // becomes "", which names no existing file, so control moves to the later branches.
            String mediaPath = MediaFiles.getImageCachePath(MediaFiles.buildCacheFileName(imgUrl));

            if (mediaPath == null || TextUtils.isEmpty(imgUrl)) {
                mediaPath = "";
            }

            File file = new File(mediaPath);
            if (file.exists()) {
                try {
                    // Target size in pixels for 135 by 180 dp, used to decode the cached image
                    // scaled down.
                    int width = DisplayUtils.dpToPx(135);
                    int height = DisplayUtils.dpToPx(180);

                    Bitmap scaledBitmap = ImageUtils.decodeScaledBitmap(file, width, height);
                    if (scaledBitmap != null) {
                        DisplayUtils.resetImageView(productImage);
                        productImage.setImageBitmap(scaledBitmap);
                    } else {
                        // A failed decode clears the image instead of leaving a previous product's
                        // picture.
                        productImage.setImageBitmap(null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (!TextUtils.isEmpty(imgUrl)) {
                DisplayUtils.resetImageView(productImage);
                BitmapLoader.with(AppContextHolder.appContext).
                        setUrl(imgUrl).
                        setTarget(productImage).
                        build().load();
            } else {
                // With neither a cached file nor a URL, the image is cleared so a recycled holder
                // shows no stale picture.
                productImage.setImageBitmap(null);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
