/*
 * Collects the text, action label, listener, background color and delay in a Builder. show then
 * builds the bar as a horizontal LinearLayout holding a message and a button. The bar is laid over
 * the activity's content frame at the bottom, and two paths remove it: a tap on the button, which
 * then calls the listener, or a delayed task after the duration. Each show builds a new bar, so
 * repeated calls stack bars.
 */
package com.skplanet.talkplus.view.snackbar;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar at the bottom of the activity with a message and one action, removed after its duration
 * or when the action is tapped.
 */
public class Snackbar {

    public enum Length {
        /** the duration set with setDuration */
        DEFAULT
    }

    public interface ActionListener {
        void onAction(Parcelable token);
    }

    public static class Builder {
        private final Activity activity;
        private String text;
        private String actionText;
        private ActionListener actionListener;
        private int backgroundColorRes;
        /**
         * Milliseconds before the bar is removed; a short holds values up to 32767.
         */
        private short duration = 3000;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setAction(ActionListener listener) {
            this.actionListener = listener;
            return this;
        }

        public Builder setActionText(String actionText) {
            this.actionText = actionText;
            return this;
        }

        public Builder setLength(Length length) {
            // The length is not stored, so only setDuration changes how long the bar stays.
            return this;
        }

        public Builder setBackgroundColor(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder setDuration(short duration) {
            this.duration = duration;
            return this;
        }

        public void show() {
            // The FrameLayout params with bottom gravity lay the bar over the bottom of the
            // activity's layout rather than pushing that layout up.
            final ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
            final LinearLayout bar = new LinearLayout(activity);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            // A resource id of 0 means none was set, so the bar gets no background.
            if (backgroundColorRes != 0) {
                bar.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes));
            }
            TextView message = new TextView(activity);
            message.setText(text);
            // Width 0 with weight 1 gives the message all the space the button doesn't take.
            bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button action = new Button(activity);
            action.setText(actionText);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bar is removed before the listener runs, and the token passed is always
                    // null.
                    root.removeView(bar);
                    if (actionListener != null) actionListener.onAction(null);
                }
            });
            bar.addView(action);
            root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            // Whichever of the tap or the timeout comes second finds the bar already gone, and
            // removeView of a view that is not a child does nothing.
            bar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    root.removeView(bar);
                }
            }, duration);
        }
    }
}
