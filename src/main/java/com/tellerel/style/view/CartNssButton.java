/*
 * A cart button that shows one count on a white icon and a black icon plus a badge, and opens
 * ShoppingCartActivity when either icon is clicked. Count updates follow the same flow as
 * CartButton: lock blocks them, updateCount animates from a hidden state and setCount applies at
 * once. All three views are shown and hidden together.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.ShoppingCartActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class CartNssButton extends RelativeLayout {

	@InjectView(R.id.cart_btn_icon_white)
	ImageView iconWhite;

	@InjectView(R.id.cart_btn_icon)
	ImageView iconBlack;

	@InjectView(R.id.cart_btn_badge)
	TextView badge;

	private AtomicBoolean locked;

	public CartNssButton(Context context) {
		super(context);
		init();
	}

	public CartNssButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CartNssButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		View.inflate(getContext(), R.layout.layout_cart_nss_button, this);
		ButterKnife.inject(this);
		hideViews();

		badge.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "roboto_bold.ttf"));

		locked = new AtomicBoolean(false);
	}

	public void lock() {
		locked.set(true);
	}

	public void unlock() {
		locked.set(false);
	}

	public void updateCount(final int count) {
		if (locked.get()) {
			return;
		}

		// Hidden means none of the three views is VISIBLE; a count of 0 or less while hidden
		// changes nothing.
		if (isHidden()) {
			if (count > 0) {
				iconWhite.setVisibility(VISIBLE);
				final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.cart_icon);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						animateBadge(count);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});

				// Both icons animate and each listener calls animateBadge, so the badge text is
				// set and its animation started once at the end of each icon animation.
				iconWhite.startAnimation(anim);

				iconBlack.setVisibility(VISIBLE);
				final Animation anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.cart_icon);
				anim2.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						animateBadge(count);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});

				iconBlack.startAnimation(anim2);
			}
		} else {
			// Already showing: a count of 0 hides all three views without any icon animation.
			animateBadge(count);
		}
	}

	public void setCount(int count) {
		if (locked.get()) {
			return;
		}

		// Only exactly 0 hides; any other count, negative included, is written to the badge.
		if (count == 0) {
			hideViews();
		} else {
			iconWhite.setVisibility(VISIBLE);
			iconBlack.setVisibility(VISIBLE);
			badge.setVisibility(VISIBLE);

			badge.setText(String.valueOf(count));
		}
	}

	private void animateBadge(int count) {
		if (count == 0) {
			hideViews();
		} else {
			setCount(count);

			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.cart_badge);
			badge.startAnimation(anim);
		}
	}

	private void hideViews() {
		iconWhite.setVisibility(INVISIBLE);
		iconBlack.setVisibility(INVISIBLE);
		badge.setVisibility(INVISIBLE);
	}

	private boolean isHidden() {
		return iconWhite.getVisibility() != VISIBLE && iconBlack.getVisibility() != VISIBLE && badge.getVisibility() != VISIBLE;
	}

	/**
	 * The click binding is set up by the injector during ButterKnife.inject; CLEAR_TOP brings an
	 * existing cart activity forward and finishes those above it.
	 */
	@OnClick({
		R.id.cart_btn_icon_white,
		R.id.cart_btn_icon
	})
	public void onCartClick() {
		Intent intent = new Intent(getContext(), ShoppingCartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getContext().startActivity(intent);
	}
}
