/*
 * Builds question rows for a ListView-style adapter from a list of Support objects, reusing the
 * views passed in. Each call sets or hides every part of the row, so a recycled row never keeps
 * the previous question's product, answer or name.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.model.Support;

import java.util.List;

/**
 * 문의 목록 : one row per question with the merchant's answer. showProduct adds the product's
 * image and name (my inquiries), which a product's own Q&A page leaves out.
 */
public class SupportAdapter extends BaseAdapter {
    private final Activity activity;
    private List<Support> supports;
    private final boolean showProduct;

    public SupportAdapter(Activity activity, List<Support> supports, boolean showProduct) {
        this.activity = activity;
        this.supports = supports;
        this.showProduct = showProduct;
    }

    /**
     * Only swaps the list; a list view already showing it redraws after notifyDataSetChanged.
     */
    public void setSupports(List<Support> supports) {
        this.supports = supports;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any row.
        return supports == null ? 0 : supports.size();
    }

    @Override
    public Support getItem(int position) {
        return supports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_support, parent, false);
        }
        Support support = getItem(position);

        View productLayout = view.findViewById(R.id.support_product_layout);
        // The product block shows only when showProduct is set and the question also has a
        // product.
        if (showProduct && support.product != null) {
            productLayout.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.support_product_name)).setText(support.product.productName);
            ImageView image = (ImageView) view.findViewById(R.id.support_product_image);
            if (support.product.productMainImage != null) {
                // The requested image width is the image view's layout width, so the URL size
                // follows the layout.
                Glide.with(activity).load(ImageUrlBuilder.buildImageUrlWithType(support.product.productMainImage, image.getLayoutParams().width, "crop_top")).into(image);
            } else {
                // Loading null replaces any request still pending on a recycled image view.
                Glide.with(activity).load((String) null).into(image);
            }
        } else {
            productLayout.setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.support_user)).setText(support.userNameMasked != null ? support.userNameMasked : support.userName);
        ((TextView) view.findViewById(R.id.support_date)).setText(support.createdDate);
        ((TextView) view.findViewById(R.id.support_question)).setText(support.userMessage);
        // 답변이 없으면 숨김
        TextView answer = (TextView) view.findViewById(R.id.support_answer);
        answer.setVisibility(TextUtils.isEmpty(support.merchantMessage) ? View.GONE : View.VISIBLE);
        // The answer text is set even while hidden.
        answer.setText(support.merchantMessage);
        return view;
    }
}
