/*
 * An ImageView that carries a list position and a social-photo flag set by its owner. On platforms
 * below API 14, it skips the one layout pass that a drawable swap would request when the new
 * drawable has the same intrinsic size as the old one.
 */
package com.skplanet.talkplus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PositionedImageView extends ImageView {
  private static final String TAG = PositionedImageView.class.getSimpleName();
  /**
   * -1 until setPosition is called.
   */
  int position = -1;
  boolean socialPhoto = false;
  float scale = 1.0f;
  boolean flag = false;
  private boolean skipLayout = false;
  Context context;

  public PositionedImageView(Context context) {
    super(context);
    this.context = context;
  }

  public PositionedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public PositionedImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public int getPosition() {
    return this.position;
  }

  public void setSocialPhoto(boolean socialPhoto) {
    this.socialPhoto = socialPhoto;
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    if (socialPhoto) {
    }
    super.setImageBitmap(bm);
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    if (socialPhoto) {
      this.getMeasuredWidth();
    }
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    // Example: the old drawable is 100x80 and the new one is 100x80, so skipLayout becomes true,
    // and the requestLayout that super.setImageDrawable may issue is dropped. A 100x90 replacement
    // leaves the flag false. On API 14 and above, the flag is never set here.
    if (Build.VERSION.SDK_INT < 14) {
      // skip the next layout request when the new drawable has the same size
      Drawable oldDraw = getDrawable();
      if (oldDraw != null && drawable != null && oldDraw != drawable) {
        int W = oldDraw.getIntrinsicWidth();
        int H = oldDraw.getIntrinsicHeight();
        boolean equals = H == drawable.getIntrinsicHeight() && W == drawable.getIntrinsicWidth();
        skipLayout = equals;
      }
    }
    super.setImageDrawable(drawable);
  }

  @Override
  public void requestLayout() {
    if (!skipLayout) {
      super.requestLayout();
    }
    // The flag is cleared after every call, so at most one layout request is suppressed per
    // matching drawable swap.
    skipLayout = false;

  }

}
