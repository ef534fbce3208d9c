/*
 * Attaches a thumbnail holder's image and border views by id, casting each to its field's type,
 * when injected and clears both on reset; injection fails if the inflated layout lacks either id.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class ThumbImgAdapter$Holder$$ViewInjector<T extends ThumbImgAdapter.Holder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumb_image, "field 'thumbImage'");
    target.thumbImage = finder.castView(view, R.id.thumb_image, "field 'thumbImage'");
    view = finder.findRequiredView(source, R.id.thumb_border, "field 'thumbBorder'");
    target.thumbBorder = finder.castView(view, R.id.thumb_border, "field 'thumbBorder'");
  }

  @Override public void reset(T target) {
    target.thumbImage = null;
    target.thumbBorder = null;
  }
}
