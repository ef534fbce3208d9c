/*
 * PagerAdapter that shows a product's images as zoomable pages, each a new ImageView wrapped in a
 * PhotoViewAttacher. With a main image there are images + 3 pages. Page 0 repeats the last gallery
 * image, page 1 and the final page both show the main image, and the pages in between show the
 * gallery images in order. Without a main image, pages map one-to-one to the gallery list.
 * instantiateItem adds each page to the container and destroyItem removes it, with the view itself
 * serving as the page key.
 */
package com.tellerel.style.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tellerel.style.helper.ImagePreloader;
import com.tellerel.style.helper.ImageScaleTypes;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.model.Product;

public class ProductImagePagerAdapter2 extends PagerAdapter {

    private Context context;

    private Product product;

    public ProductImagePagerAdapter2(Context context, Product product) {
        this.context = context;
        this.product = product;
    }

    /**
     * Example: 3 gallery images plus a main image give 6 pages; with no main image they give 3.
     */
    @Override
    public int getCount() {

        //See 'instantiateItem( )' Method
        return product.productMainImage != null ? product.productImages.size() + 1 + 1 + 1: product.productImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String imageUrl;
        // Trace with 3 gallery images and a main image (6 pages): 0 → image 2, 1 → main, 2–4 →
        // images 0–2, 5 → main. With an empty gallery, pages 0 and 2 fall through to the main
        // image.
        if (product.productMainImage == null) {
            imageUrl = ImageUrlBuilder.buildImageUrlWithType(
                    product.productImages.get(position)
                    , 0
                    , ImageScaleTypes.fit);
        } else if (position == 0 && !product.productImages.isEmpty()) {
            //先頭には最後の画像を配置
            imageUrl = ImageUrlBuilder.buildImageUrlWithType(
                    product.productImages.get(product.productImages.size() - 1)
                    , 0
                    , ImageScaleTypes.fit);
        } else if (position <= 1) {
            //メイン画像を一枚目に置く
            imageUrl = ImageUrlBuilder.buildImageUrlWithType(
                    product.productMainImage
                    , 0
                    , ImageScaleTypes.fit);
        } else if (position == (product.productImages.size()+1+1+1) - 1) {
            //メイン画像を最後にも置く
            imageUrl = ImageUrlBuilder.buildImageUrlWithType(
                    product.productMainImage
                    , 0
                    , ImageScaleTypes.fit);
        } else {
            //※画像の1枚目ではposition=2、2枚目ではposition=3となるため。position-1-1と、配列番号に直す
            imageUrl = ImageUrlBuilder.buildImageUrlWithType(
                    product.productImages.get(position-1-1)
                    , 0
                    , ImageScaleTypes.fit);
        }
        // The URL is loaded once through the preloader request here and again below through Glide
        // directly; the second load's target is what resets the zoom.
        ImagePreloader.createRequest(context).load(imageUrl).into(mImageView);
        container.addView(mImageView);
        // The attacher adds pinch zoom to the page and is created after the view is added to the
        // container.
        final uk.co.senab.photoview.PhotoViewAttacher attacher = new uk.co.senab.photoview.PhotoViewAttacher(mImageView);
        // When the drawable arrives, the scale is reset to 1 and the attacher is updated so its
        // zoom matrix fits the new image.
        Glide.with(context).load(imageUrl).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(mImageView) {
            @Override
            protected void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable res) {
                super.setResource(res);
                attacher.setScale(1.0f);
                attacher.update();
            }
        });
        attacher.setOnScaleChangeListener(new uk.co.senab.photoview.PhotoViewAttacher.OnScaleChangeListener() {
            @Override
            public void onScaleChange(float arg1, float arg2, float arg3) {
            }
        });

        return mImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object being removed is the ImageView returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own view, so identity comparison is enough.
        return view == object;
    }


}
