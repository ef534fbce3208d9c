/*
 * Pages a product's images in a ViewPager, one ImageView per page, and opens a zoom screen on tap.
 * When a main image exists, the pages form a circular strip: a copy of the last image, the main
 * image, the other images, then the main image again. The ImageView itself is the page key, and
 * isViewFromObject compares it by identity.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tellerel.style.activity.sub.ZoomActivity;
import com.tellerel.style.helper.ImagePreloader;
import com.tellerel.style.helper.ImageScaleTypes;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.model.Product;

public class ProductImagePagerAdapter extends PagerAdapter {

	private Context context;
	private Product product;

	public ProductImagePagerAdapter(Context context, Product product) {
		this.context = context;
		this.product = product;
	}

	@Override
	public int getCount() {
        // Three extra pages surround the images when a main image exists; with 2 images the count
        // is 5.
        if ( product.productMainImage != null ) {
            //mainImage to first and last
            return product.productImages.size() + 1 + 1 + 1/*circular view*/;
        }
        else
            return product.productImages.size();
	}

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        ImageView v = new ImageView(context);
        v.setScaleType(ImageView.ScaleType.CENTER_CROP);

        String imageUrl = null;

        // Without a main image, pages map one-to-one onto productImages.
        if ( product.productMainImage == null ) {
            imageUrl = ImageUrlBuilder.buildImageUrlWithType(product.productImages.get(position), 0, ImageScaleTypes.fit);
        }
        else if (position == 0 && product.productImages.isEmpty()) {
            imageUrl = ImageUrlBuilder.buildImageUrlWithType(product.productMainImage, 0, ImageScaleTypes.fit);
        }
        else if (position == 0) {
            imageUrl = ImageUrlBuilder.buildImageUrlWithType(product.productImages.get(product.productImages.size() - 1), 0, ImageScaleTypes.fit);
        }
        else if ( position == 1 ) {
            imageUrl = ImageUrlBuilder.buildImageUrlWithType(product.productMainImage, 0, ImageScaleTypes.fit);
        }
        else if ( position == product.productImages.size() + 1 + 1 + 1 - 1 ) {
            imageUrl = ImageUrlBuilder.buildImageUrlWithType(product.productMainImage, 0, ImageScaleTypes.fit);
        }
        else {
            // Middle pages skip the two leading pages, so position 2 shows productImages.get(0).
            imageUrl = ImageUrlBuilder.buildImageUrlWithType(product.productImages.get(position - 1 - 1), 0, ImageScaleTypes.fit);
        }

        ImagePreloader.createRequest(context)
                .load(imageUrl)
                .into(v);

        container.addView(v);

        v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, ZoomActivity.class);
                intent.putExtra("product", product);
                // The raw pager position is sent, padding pages included. The context must be an
                // Activity for the cast below.
                intent.putExtra("product_zoom_position", position);
				((Activity)context).startActivityForResult(intent, 10);
			}
		});
        return v;
    }

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}


}
