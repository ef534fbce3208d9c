/*
 * Shows a row of thumbnail images and marks one as selected with a visible border. setImages loads
 * the list and the starting selection, and binding reads the selected flags to show or hide each
 * border. Tapping another thumbnail moves the border, updates the flags and asks the hosting
 * ZoomActivity to turn to that image's page.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.ZoomActivity;
import com.tellerel.style.helper.ImagePreloader;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.model.StyleImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThumbImgAdapter extends RecyclerView.Adapter {

    /**
     * One flag per image, rebuilt by setImages; bind reads it for each border, so setImages must
     * run before rows are bound.
     */
    public boolean[] selected;
    public int       selectedPosition;
    /**
     * Border view of the selected row, kept so the next tap can hide it without rebinding.
     */
    public ImageView selectedBorder;
    public    List<StyleImage> images    = new ArrayList<>();
    private   Activity         activity;

    public ThumbImgAdapter(Activity activity, int position) {
        this.activity = activity;
        this.selectedPosition = position;
    }

    public void setImages(List<StyleImage> images, int viewer_position) {
        this.images = images;
        notifyDataSetChanged();
        // Sized from the new list, so viewer_position must be between 0 and size - 1 or the next
        // assignment throws.
        selected = new boolean[getItemCount()];
        Arrays.fill(selected, Boolean.FALSE);
        selected[viewer_position] = true;
        selectedPosition = viewer_position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        // viewType is the layout resource id returned by getItemViewType, so it is inflated
        // directly.
        View layout = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        return new Holder(layout);
    }

    public void bindHolder(Holder holder, int position) {
        // Any exception while binding is printed and the row is left as it was.
        try {
            holder.bind(images.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_detail_thumb;
    }

    public class Holder extends RecyclerView.ViewHolder {
        @InjectView(R.id.thumb_image)
        ImageView thumbImage;

        @InjectView(R.id.thumb_border)
        ImageView thumbBorder;

        Holder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

        void bind(StyleImage image, final int position) {
            // A null image leaves the row untouched, including its border and click listener.
            if (image == null) return;

            String url = ImageUrlBuilder.buildImageUrlWithDimensions(image, ImageUrlBuilder.thumbProductImageWidth, ImageUrlBuilder.thumbProductImageHeight, "crop_top");

            ImagePreloader.createRequest(activity).load(url).into(thumbImage);

            // A selected row re-records its border on every bind, since recycling can put the
            // selected image in a different view.
            if (selected[position]) {
                showBorder(thumbBorder);
                selectedBorder = thumbBorder;
            } else {
                hideBorder(thumbBorder);
            }

            thumbImage.setOnClickListener(v -> onThumbClick(position, v));
        }

        void onThumbClick(int position, View thumbImage) {            // 불필요 업데이트 막기 위한 체크
            // Only a tap on another thumbnail acts: the old border is hidden, this one shown, the
            // activity (which must be a ZoomActivity) is sent to page position + 1, e.g. position
            // 2 goes to page 3, and the selection fields move here.
            if (selectedPosition != position) {
                if (selectedBorder != null) {
                    hideBorder(selectedBorder);
                }

                showBorder(thumbBorder);
                ((ZoomActivity) activity).setPage(position + 1);
                // The flags and the two fields below must change together so later binds and taps
                // agree on the selection.
                selectPosition(position);

                selectedPosition = position;
                selectedBorder = thumbBorder;
            }
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Clears every flag and then sets one; position must lie within the array built by setImages.
     */
    public void selectPosition(int position) {
        Arrays.fill(selected, Boolean.FALSE);
        selected[position] = true;
    }

    public void showBorder(ImageView view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(0L);
        view.setVisibility(View.VISIBLE);
        view.setAnimation(alphaAnimation);
    }

    public void hideBorder(ImageView view) {
        // INVISIBLE keeps the border's space in the layout, so the thumbnail does not shift when
        // its border is hidden.
        view.setVisibility(View.INVISIBLE);
    }

}
