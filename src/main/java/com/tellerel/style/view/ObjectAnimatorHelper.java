/*
 * Static helpers that run property animations on a view: one slides it up into its resting place
 * after a delay, the other plays a short shake combined with a slight grow. Both do nothing below
 * API 12 or for a null view.
 */
package com.tellerel.style.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Build;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class ObjectAnimatorHelper {


    public static void slideBottomToTop(View currentContentFrame, int offset, int duration, int delay) {

        // The view starts offset pixels down and decelerates to zero translation; e.g. offset 200,
        // duration 300, delay 100 waits 100 ms, then rises 200 px over 300 ms.
        if (Build.VERSION.SDK_INT >= 12 && currentContentFrame != null) {

            View movingFragmentView = currentContentFrame;
            PropertyValuesHolder tranY = PropertyValuesHolder.ofFloat("translationY", offset, 0f);
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);

            // Only the translation holder is animated.
            ObjectAnimator movingFragmentAnimator =
                    ObjectAnimator.ofPropertyValuesHolder(movingFragmentView, tranY);

            movingFragmentAnimator.setStartDelay(delay);
            movingFragmentAnimator.setDuration(duration);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(movingFragmentAnimator);
            animatorSet.start();

        }

    }

    public static void verifyMe(View v){
        if(Build.VERSION.SDK_INT >= 12 && v != null){

            float width = v.getWidth();

            // A zero width means the view has no laid-out size yet, and the shake is sized
            // relative to width, so it is skipped.
            if(width != 0){

                // point is one percent of the width, e.g. a 500 px view gives 5 px, so a 1.2-point
                // swing moves 6 px.
                float point = (float) (width / 100.0d);

                // The view grows from 93% to full size in both axes during the same 700 ms as the
                // shake.
                PropertyValuesHolder scaleX =       PropertyValuesHolder.ofFloat("scaleX", .93F, 1F);
                PropertyValuesHolder scaleY =       PropertyValuesHolder.ofFloat("scaleY", .93F, 1F);

                PropertyValuesHolder leftRight =    PropertyValuesHolder.ofFloat("translationX", 0F * point , -1.2F * point, 1.2F * point, -1.2F * point, 0F * point ,  -1F * point , 0F * point , 0F);
                // Rotation wobbles within half a degree either way and settles back at zero.
                PropertyValuesHolder rotate =       PropertyValuesHolder.ofFloat("rotation", 0.0F, -.5F, .5F, -.5F, .3F,-.3F,0.0F);

                ObjectAnimator animator =           ObjectAnimator.ofPropertyValuesHolder(v, leftRight, rotate, scaleX, scaleY);
                                                    animator.setDuration(700);

                AnimatorSet animatorSet =           new AnimatorSet();
                                                    animatorSet.playTogether(animator);
                                                    animatorSet.start();

            }
        }
    }


}
