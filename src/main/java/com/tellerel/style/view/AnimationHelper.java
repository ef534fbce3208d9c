/*
 * Runs short property animations on a view and does nothing when the platform level is below 12 or
 * the view is null. Each method builds PropertyValuesHolder keyframes, wraps them in one
 * ObjectAnimator and starts it through an AnimatorSet, so the caller does not keep or cancel the
 * animation.
 */
package com.tellerel.style.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AnimationHelper {
	
	/**
	 * Shakes the view horizontally with a slight rotation while scaling it in.
	 */
	public static void shake(View view) {
		if (Build.VERSION.SDK_INT < 12) return;
		if (view == null) return;
		
		float w = view.getWidth();
		if (w == 0) return; // the view hasn't been laid out yet
		
		// Translation steps are scaled to one hundredth of the laid-out width, so a 500 px wide
		// view moves at most 1.2 * 5 = 6 px either way.
		float unit = (float) (w / 100.0);
		
		PropertyValuesHolder pvhTranslationX = PropertyValuesHolder.ofFloat("translationX", 0f * unit, -1.2f * unit, 1.2f * unit, -1.2f * unit, 0f * unit, -1.0f * unit, unit * 0f, 0f);
		
		PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat("rotation", 0f, -.5f, 0.5f, -.5f, 0.3f, -0.3f, 0f);
		// Scale grows from 93% to full size over the same 700 ms as the shake and rotation.
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.93f, 1f);
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.93f, 1f);
		
	    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslationX, pvhRotation, pvhScaleX, pvhScaleY);
	    animator.setDuration(700);
	    
	    AnimatorSet as = new AnimatorSet();
	    as.playTogether(animator);
	    as.start();
	}

	public static void animateSlideIn(View target, int from, int duration, int delay) {
		if (Build.VERSION.SDK_INT < 12) return;
		if (target == null) return;
		
		// Slides from the given vertical offset back to the view's laid-out position; a from of
		// 200 starts the view 200 px below it.
		PropertyValuesHolder pvhTranslationY 	= PropertyValuesHolder.ofFloat("translationY", from, 0);
		PropertyValuesHolder pvhAlpha 			= PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
		ObjectAnimator animator 				= ObjectAnimator.ofPropertyValuesHolder(target, pvhTranslationY);
		
		// Delay and duration are in milliseconds, and the decelerate interpolator on the set makes
		// the slide slow down as it ends.
		animator.setStartDelay(delay);
		animator.setDuration(duration);
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new DecelerateInterpolator());
		animatorSet.playTogether(animator);
		animatorSet.start();
	}
}
