/*
 * Lists catalogs in a RecyclerView where every row uses the catalog header layout. Binding fills
 * the image, title, description and text color from a Catalogs entry through the static
 * bindCatalogHeader. Each row's click logs an analytics event labelled with the catalog id and
 * opens ThemeDetailActivity for that id.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.ThemeDetailActivity;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ImageScaleTypes;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.model.Catalogs;

import java.util.List;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String tag = ThemeListAdapter.class.getSimpleName();

    private List<Catalogs> catalogs;

    private Activity activity;

    public ThemeListAdapter(Activity activity, final List<Catalogs> catalogs) {
        this.activity = activity;
        this.catalogs = catalogs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // Every row has the same layout, so viewType does not pick one.
        return createHeaderViewHolder(group, viewType);
    }

    /**
     * Needs only the parent group, since it inflates through the parent's context and reads no
     * adapter state.
     */
    public static RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup group, int viewType) {
        View header = LayoutInflater.from(group.getContext()).inflate(R.layout.item_catalog_header, group, false);
        return new CatalogHeaderViewHolder(header);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Catalogs catalog = catalogs.get(position);
        bindCatalogHeader(holder, activity, catalog);
        // Copied into a final local for the listener; each bind replaces the listener, so a
        // recycled row always opens the catalog it currently shows.
        final int catalogId = catalog.id;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEventWithLabel(activity,
                        "\ud14c\ub9c8 \ub9ac\uc2a4\ud2b8",
                        "\ud14c\ub9c8 \uc120\ud0dd", String.valueOf(catalogId));

                Intent intent = new Intent(activity, ThemeDetailActivity.class);
                // The id is passed as a string extra under theme_id.
                intent.putExtra("theme_id", String.valueOf(catalogId));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Assumes holder is a CatalogHeaderViewHolder; any other holder type makes the cast throw
     * ClassCastException.
     */
    public static void bindCatalogHeader(RecyclerView.ViewHolder holder, Activity activity, final Catalogs catalogs) {
        CatalogHeaderViewHolder catalogHeaderViewHolder = (CatalogHeaderViewHolder) holder;

        if (!TextUtils.isEmpty(catalogs.catalogImageUrl)) {
            String imageUrl = ImageUrlBuilder.buildWidthUrl(catalogs.catalogImageUrl, 0, ImageScaleTypes.fit);
            Glide.with(activity)
                    .load(imageUrl)
                    .into(catalogHeaderViewHolder.themeImg);
        } else {
            // With no image URL the pending Glide load is cleared and the image emptied, so a
            // recycled row does not keep the previous catalog's picture.
            Glide.clear(catalogHeaderViewHolder.themeImg);
            catalogHeaderViewHolder.themeImg.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(catalogs.title)) {
            catalogHeaderViewHolder.title.setText(catalogs.title);
        } else {
            // Empty text is set explicitly so recycled rows never show another catalog's title or
            // description.
            catalogHeaderViewHolder.title.setText("");
        }
        if (!TextUtils.isEmpty(catalogs.description)) {
            catalogHeaderViewHolder.desc.setText(catalogs.description);
        } else {
            catalogHeaderViewHolder.desc.setText("");
        }
        if (!TextUtils.isEmpty(catalogs.fontColorCode)) {
            // Color.parseColor throws on an unparseable code; the catch then leaves both views
            // with the colors they already had.
            try {
                catalogHeaderViewHolder.title.setTextColor(Color.parseColor(catalogs.fontColorCode));
                catalogHeaderViewHolder.desc.setTextColor(Color.parseColor(catalogs.fontColorCode));
            } catch (Exception e) {
            }
        } else {
            // Without a color code both texts fall back to black.
            catalogHeaderViewHolder.title.setTextColor(Color.parseColor("#000000"));
            catalogHeaderViewHolder.desc.setTextColor(Color.parseColor("#000000"));
        }

    }

    @Override
    public int getItemCount() {
        return catalogs.size();
    }

    /**
     * Replaces the list without notifying the adapter, so the caller has to refresh the view
     * afterwards.
     */
    public void setCatalogs(List<Catalogs> catalogs) {
        this.catalogs = catalogs;
    }

    public static class CatalogHeaderViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.theme_img) ImageView themeImg;
        @InjectView(R.id.title)     TextView  title;
        @InjectView(R.id.desc)      TextView  desc;

        CatalogHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

}
