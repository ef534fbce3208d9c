/*
 * Shows a star-rating prompt with OK and cancel buttons. The Builder carries the context and an
 * optional OnRatedListener into the private constructor. onCreate inflates the layout and wires
 * both buttons to onClick, which hands the rating to the listener on OK and then closes the
 * dialog.
 */
package com.skplanet.talkplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.view.CustomRatingBar;

public class RatingDialog extends Dialog implements View.OnClickListener {
    OnRatedListener listener;
    private CustomRatingBar ratingBar;

    public static interface OnRatedListener {
        public void onRated(View view);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ok) {
            if(listener != null) {
                // The rating travels as the OK button's tag, so the listener reads it with getTag;
                // with no listener the tag is never set.
                view.setTag(ratingBar.getRating());
                listener.onRated(view);
            }
        }
        // Runs for both OK and cancel, so the dialog closes whether or not a rating was sent.
        RatingDialog.this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ratting);
        initViews();
    }

    /**
     * A dialog made through this constructor has no listener, so OK only closes it.
     */
    public RatingDialog(Context context) {
        super(context);
    }

    private void initViews() {
        Button okButton = (Button)findViewById(R.id.ok);

        okButton.setOnClickListener(this);

        Button cancelButton = (Button)findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        ratingBar = (CustomRatingBar)findViewById(R.id.ratingbar);
    }

    private RatingDialog(Builder builder) {
        super(builder.context);
        this.listener = builder.listener;
    }

    public static class Builder {
        Context context;
        OnRatedListener listener = null;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(OnRatedListener listener) {
            this.listener = listener;

            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }

        /**
         * Returns null when the context is null; a BadTokenException from show is swallowed and
         * the built but unshown dialog is returned.
         */
        public RatingDialog show() {
            RatingDialog dialog = null;

            if(context != null) {
                dialog = build();
                try {
                    dialog.show();
                } catch (WindowManager.BadTokenException e) {}
            }

            return dialog;
        }
    }
}
