/*
 * Street tab. It reads the cached Info in each onCreateView, takes the street sub-categories of
 * its merchant category and shows them as a vertical list of image cards. Each card binds a name
 * and a cropped title image sized from dimension resources. A tap logs an analytics event and
 * starts StreetActivity for that category. The inner adapter reads the fragment's subCategories
 * field directly, so whatever that field holds is what the list binds.
 */
package com.tellerel.style.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.StreetActivity;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Info;
import com.tellerel.style.model.MerchantSubCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 상권 탭 : one card per street sub-category of Info; a card opens that street.
 */
public class StreetChooserFragment extends BaseFragment {

    /**
     * Starts empty, so the list shows nothing when Info or its merchant category is missing. It
     * can later hold null taken from Info, which getItemCount covers.
     */
    private List<MerchantSubCategory> subCategories = new ArrayList<MerchantSubCategory>();

    public static StreetChooserFragment newInstance() {
        return new StreetChooserFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_street_chooser, container, false);

        Info info = SessionManager.getInfo(getActivity());
        // Each link is checked because Info, its merchantCategories or the chosen category may be
        // absent from the session cache.
        if (info != null && info.merchantCategories != null && info.merchantCategories.getMerchantCategory() != null) {
            subCategories = info.merchantCategories.getMerchantCategory().merchantSubCategories;
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.street_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new StreetAdapter());
        return view;
    }

    /**
     * Logs the street name under the analytics category and action, then opens StreetActivity with
     * the category's merchantCategoryId as its extra.
     */
    private void openStreet(MerchantSubCategory category) {
        AnalyticsTracker.trackEventWithLabel(getActivity(), "상권", "상권 선택", category.name);
        Intent intent = new Intent(getActivity(), StreetActivity.class);
        intent.putExtra("merchant_sub_category_id", category.merchantCategoryId);
        startActivity(intent);
    }

    private class StreetAdapter extends RecyclerView.Adapter<StreetHolder> {
        @Override
        public StreetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StreetHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_street_chooser, parent, false));
        }

        @Override
        public void onBindViewHolder(StreetHolder holder, int position) {
            final MerchantSubCategory category = subCategories.get(position);
            holder.name.setText(category.name);
            // The image is requested at the card's pixel size, cropped from the middle as JPEG.
            // The category's imageVersion is passed to the URL builder.
            int w = getResources().getDimensionPixelSize(R.dimen.street_chooser_item_width);
            int h = getResources().getDimensionPixelSize(R.dimen.street_chooser_item_height);
            String url = ImageUrlBuilder.buildDimensionUrl(category.mainTitleImageUrl, w, h, "crop_middle", "jpg", category.imageVersion);
            // Glide is bound to the fragment, so image loads follow the fragment's lifecycle.
            Glide.with(StreetChooserFragment.this).load(url).into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStreet(category);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null check because subCategories is taken as-is from Info and may be null there.
            return subCategories == null ? 0 : subCategories.size();
        }
    }

    private static class StreetHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        StreetHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.street_image);
            name = (TextView) view.findViewById(R.id.street_name);
        }
    }
}
