/*
 * Starts the background frame animation as soon as the view is constructed, in all three
 * constructors. Each one casts the background already set by its style or XML attributes to
 * AnimationDrawable and calls start, so that background must be an AnimationDrawable.
 */
package com.skplanet.talkplus.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimationImageView extends ImageView {
	AnimationDrawable animation;

	public AnimationImageView(Context context) {
		super(context);
		animation = (AnimationDrawable) this.getBackground();
		animation.start();
	}
    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animation = (AnimationDrawable) this.getBackground();
        animation.start();
    }
    public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        animation = (AnimationDrawable) this.getBackground();
        animation.start();
    }

}
