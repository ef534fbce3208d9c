/*
 * A frame layout that plays a one-shot add-to-cart icon animation: after a 500 ms delay the hidden
 * icon appears, runs R.anim.cart_anim, is hidden again and the caller's callback fires. The
 * animating flag covers that whole span, so repeat requests are ignored and touches on this view
 * are consumed until the callback.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;

public class CartAddLayout extends FrameLayout {

	@InjectView(R.id.cart_icon)
	ImageView icon;

	private boolean animating;

	public CartAddLayout(Context context) {
		super(context);
		init();
	}

	public CartAddLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CartAddLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.layout_cart_add, this);
		// The icon is only bound after this call, and reset needs it, so the order of these three
		// steps matters.
		ButterKnife.inject(this);

		reset();
	}

	private void reset() {
		animating = false;
		icon.setVisibility(INVISIBLE);
	}

	public void startAddAnimation(final AnimationCallback callback) {
		if (animating) {
			return;
		}

		// Set before the delay, so calls and touches during the 500 ms wait are also blocked.
		animating = true;

		postDelayed(new Runnable() {
			@Override
			public void run() {
				icon.setVisibility(VISIBLE);

				final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.cart_anim);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// reset runs before the callback, so the callback may start a new
						// animation right away.
						reset();

						callback.onFinished();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				icon.startAnimation(anim);
			}
		}, 500);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true while animating consumes touches that reach this view; otherwise they
		// pass on.
		return animating;
	}

	public interface AnimationCallback {
		public void onFinished();
	}
}
