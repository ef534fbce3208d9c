/*
 * Displays a seller's profile popup with name, message, background and profile images, a row of
 * product thumbnails, and buttons for chat, store home and favorite toggling. The Builder supplies
 * the Seller and an OnActionListener. onCreate builds the views from that seller and starts the
 * loading indicator, loadProducts asks SellerManager for the seller's product list, and
 * showProducts fills the thumbnail row on the UI thread and hides the indicator. Taps on chat,
 * home, a product or the more button go to the listener and close the dialog. The favorite toggle
 * calls StoreApiManager and keeps the dialog open so its label can update.
 */
package com.skplanet.talkplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.chat.BitmapLoader;
import com.skplanet.talkplus.chat.SellerManager;
import com.skplanet.talkplus.model.Product2;
import com.skplanet.talkplus.model.Seller;
import com.skplanet.talkplus.util.DisplayUtils;
import com.skplanet.talkplus.util.ThreadUtil;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.view.profile.ProfileImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 판매자 정보를 보여주는 팝업 다이얼로그
 */
public class SellerProfileDialog extends Dialog implements View.OnClickListener {
    /**
     * Of these values, onClick sends only CHAT, HOME, PRODUCT and MORE; EXIT and FAVOR are not
     * sent by this class.
     */
    public static enum Action2 {
        EXIT, FAVOR, HOME, CHAT, PRODUCT,
        MORE
    }

    public static interface OnActionListener {
        /**
         * obj is the Seller for CHAT, HOME and MORE, and the Product2 tagged on the tapped
         * thumbnail for PRODUCT.
         */
        public void onAction(Action2 action, Object obj);
    }

    private HorizontalScrollView productScrollView;
    private OnActionListener listener;
    private ImageView loadingIcon;

    private Seller      seller;
    /**
     * Filled by loadProducts and read by showProducts; parsed products are appended, and the list
     * is cleared only when the fetched product list is empty.
     */
    private ArrayList<Product2> products = new ArrayList<Product2>();
    private void hideLoading() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers a call made before initViews has looked the icon up.
                if(loadingIcon != null) {
                    loadingIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    private TextView favorText;

    ImageView backgroundView;
    ProfileImageView  profileView;

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    private void refreshFavorText() {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the seller from the SellerManager cache by usn rather than from the local
                // field, so the label follows the cached favorite state; with no cached entry the
                // label is left unchanged.
                Seller newSeller = SellerManager.getInstance().getSeller(seller.usn);

                if(newSeller != null) {
                    if (newSeller.isFavorite()) {
                        favorText.setText("단골해제");
                    } else {
                        favorText.setText("단골등록");
                    }

                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Every tap except the favorite toggle closes the dialog after the listener is notified.
        boolean dismiss = true;
        if(view.getId() == R.id.layout_favor) {
            dismiss = false;
            
            // The flag asks for the opposite of the current state: N clears a favorite the seller
            // already has, Y registers one. The callback below uses it to pick the matching toast.
            final String favorFlag = seller.isFavorite() ? "N" : "Y";
            StoreApiManager.getInstance().fetchByNameAndCode(seller.usn, favorFlag, new StoreApiManager.JsonCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    int msgResourceId = R.string.tp_chatfragment_regist_favor_complete;

                    if(favorFlag.equals("N")) {
                        msgResourceId = R.string.tp_chatfragment_clear_favor;
                    }

                    // Swaps in the cached Seller so the next toggle computes its flag from the
                    // updated favorite state.
                    Seller latest = SellerManager.getInstance().getSeller(seller.usn);
                    if (latest != null) {
                        seller = latest;
                    }

                    try {
                        // Only a state of exactly "200" counts as success. Any other value, or a
                        // missing state key, lands in the catch and switches the toast to the
                        // failure message. The label is refreshed only on success.
                        if (!object.getString("state").equals("200")) {
                            throw new Exception("fail");
                        }

                        refreshFavorText();

                    } catch(Exception e) {
                        msgResourceId = R.string.tp_chatfragment_regist_favor_fail;
                    } finally {
                        // Runs in every outcome of onSuccess, so one of the completion, clearing
                        // or failure messages is always shown.
                        ToastDialogs.showResToast(msgResourceId);
                    }
                }

                @Override
                public void onFailure() {
                    ToastDialogs.showResToast(R.string.tp_chatfragment_regist_favor_fail);
                }
            });

        } else if(view.getId() == R.id.text_chat) {
            listener.onAction(Action2.CHAT, seller);

        } else if(view.getId() == R.id.text_home) {
            listener.onAction(Action2.HOME, seller);

        } else if(view.getId() == R.id.image_product) {
            // The tag is the Product2 that showProducts set on the thumbnail.
            listener.onAction(Action2.PRODUCT, view.getTag());

        } else if(view.getId() == R.id.button_more) {
            // The more button carries a ProfileTag, but the listener receives the seller.
            listener.onAction(Action2.MORE, seller);
        }
        
        if(dismiss) {
            SellerProfileDialog.this.dismiss();
        }
    }

    @NonNull
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView. initViews then reads seller
        // fields, so the seller must have been set through Builder.setSeller.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_profile);
        initViews();
        startLoadingAnimation();
    }

    public SellerProfileDialog(Context context) {
        super(context);
    }

    private void initViews() {
        loadingIcon = (ImageView)findViewById(R.id.loadingIcon);

        ImageButton exitButton = (ImageButton)findViewById(R.id.btn_close);

        // The close button calls dismiss directly and does not notify the listener.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        backgroundView = (ImageView)findViewById(R.id.image_background);
        profileView    = (ProfileImageView)findViewById(R.id.image_profile);

        TextView storeGotoText = (TextView) findViewById(R.id.text_home);
        storeGotoText.setOnClickListener(this);

        TextView talkGotoText = (TextView) findViewById(R.id.text_chat);
        talkGotoText.setOnClickListener(this);

        LinearLayout favorLayout = (LinearLayout) findViewById(R.id.layout_favor);
        favorLayout.setOnClickListener(this);

        productScrollView = (HorizontalScrollView)findViewById(R.id.product_scrollview);
        favorText = (TextView) findViewById(R.id.text_favor);

        TextView titleText = (TextView) findViewById(R.id.seller_title);
        TextView profileMessageText = (TextView) findViewById(R.id.seller_profile_msg);

        titleText.setText(seller.name);
        profileMessageText.setText(seller.profileMessage);

        // Products arrive asynchronously, while the favorite label is set from the SellerManager
        // cache right away.
        loadProducts();
        refreshFavorText();

        BitmapLoader.cancelAll();
        // The background is requested at 318 by 278 dp, converted to pixels by
        // DisplayUtils.dpToPx.
        BitmapLoader.with(AppContextHolder.context)
                .setSize(DisplayUtils.dpToPx(318), DisplayUtils.dpToPx(278))
                .setUrl(seller.profileBackground)
                .setTarget(backgroundView)
                .build()
                .load();

        profileView.loadImage(seller.profileImage);
    }

    private void loadProducts() {
        SellerManager.getInstance().fetchSeller(seller.usn, new SellerManager.SellerCallback() {
            @Override
            public void onSellerLoaded(Seller seller) {
                try {
                    // prodList is a JSON array string, and each element becomes a Product2. A
                    // malformed element stops parsing there and keeps the products already added;
                    // the row is still shown.
                    if (!TextUtils.isEmpty(seller.prodList)) {
                        JSONArray productArray = new JSONArray(seller.prodList);

                        for (int i = 0; i < productArray.length(); i++) {
                            JSONObject obj = productArray.getJSONObject(i);
                            Product2 prod = new Product2();
                            prod.parseJson(obj);
                            products.add(prod);
                        }
                    } else {
                        products.clear();
                    }
                } catch (JSONException e) {}

                // Both this path and onSellerError end in showProducts, so the loading icon is
                // hidden even when the fetch fails, leaving an empty row.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProducts();
                    }
                });
            }

            @Override
            public void onSellerError() {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProducts();
                    }
                });
            }
        }, null);
    }

    private void startLoadingAnimation() {
        AnimationDrawable frameAnimation = new AnimationDrawable();
        frameAnimation.setOneShot(false);
        loadingIcon.setImageDrawable(frameAnimation);
        frameAnimation.start();
    }

    private void loadImage(ImageView view, String sellerId, String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            Bitmap cacheBitmap = BitmapFactory.decodeFile(fileName);

            if (cacheBitmap != null) {
                view.setImageBitmap(cacheBitmap);
            } else {
                String imageUrl = AppSettings.PROFILE_URL + sellerId + "/" + fileName;

                BitmapLoader.with(AppContextHolder.context)
                            .setUrl(imageUrl)
                            .setPlaceholder(R.drawable.default_profile)
                            .setTarget(view)
                            .build()
                            .load();
            }
        }
    }

    /**
     * Tag for the more button; showProducts sets sellerId and imageUrl, and label keeps its empty
     * default.
     */
    public class ProfileTag {
        public String label = "";
        public String sellerId = "";
        public String imageUrl = "";
    }

    private void showProducts() {
        LayoutInflater inflater = (LayoutInflater) AppContextHolder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The scroll view is shown and the loading icon hidden before the row is built, even when
        // there are no products.
        productScrollView.setVisibility(View.VISIBLE);

        hideLoading();

        // All thumbnails go into one horizontal LinearLayout, which becomes the scroll view's
        // single child.
        LinearLayout subRoot = new LinearLayout(getContext());
        subRoot.setOrientation(LinearLayout.HORIZONTAL);
        subRoot.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

        int size = products.size();

        for(int i=0; i < size; ++i) {
            Product2 product = products.get(i);
            View view = inflater.inflate(R.layout.tp_item_profile_product, (ViewGroup) findViewById(R.id.item_root));
            ImageView imageView = (ImageView)view.findViewById(R.id.image_product);

            // An item joins the row only if its layout has the image view. The Product2 tag and
            // this click listener make a tap arrive in onClick as PRODUCT.
            if(imageView != null) {
                imageView.setTag(product);
                imageView.setOnClickListener(this);

                subRoot.addView(view);

                DisplayUtils.unbindView(imageView);

                BitmapLoader.with(AppContextHolder.context)
                            .setUrl(product.getThumb())
                            .setPlaceholder(R.drawable.no_img)
                            .setTarget(imageView)
                            .build()
                            .load();
            }
        }

        // a full page of products gets an extra "more" button
        if(size == 10) {
            // Only exactly ten products add this button; nine or eleven would not. Its tag carries
            // the seller's usn.
            View view = inflater.inflate(R.layout.tp_item_profile_product_more, (ViewGroup) findViewById(R.id.item_root));

            ImageButton button = (ImageButton)view.findViewById(R.id.button_more);
            ProfileTag tag = new ProfileTag();

            tag.sellerId = seller.usn;

            if(products.size() > 0) {
                tag.imageUrl = products.get(0).getId();
            }

            button.setTag(tag);
            button.setOnClickListener(this);

            subRoot.addView(view);
        }

        productScrollView.addView(subRoot);
    }

    @Override
    public void dismiss() {
        // Both the close button and onClick call dismiss, so these four views are unbound before
        // the window closes on either path.
        DisplayUtils.unbindView(backgroundView);
        DisplayUtils.unbindView(profileView);
        DisplayUtils.unbindView(productScrollView);
        DisplayUtils.unbindView(loadingIcon);

        super.dismiss();
    }

    /**
     * Copies listener and seller from the builder; the public constructor leaves both null.
     */
    private SellerProfileDialog(Builder builder) {
        super(builder.context);
        this.listener = builder.listener;
        this.seller   = builder.seller;
    }

    public static class Builder {
        Context context;
        OnActionListener listener = null;
        public Seller seller;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(OnActionListener listener) {
            this.listener = listener;

            return this;
        }

        public Builder setSeller(Seller seller) {
            this.seller = seller;

            return this;
        }

        public SellerProfileDialog build() {
            return new SellerProfileDialog(this);
        }

        public SellerProfileDialog show() {
            // Builds even when the context is null but shows only when there is a context. A
            // BadTokenException from show is swallowed, and the dialog is returned in every case.
            SellerProfileDialog dialog = build();

            if(context != null) {
                try {
                    dialog.show();
                } catch (WindowManager.BadTokenException e) {}
            }

            return dialog;
        }
    }
}
