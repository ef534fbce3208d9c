/*
 * Shows a titleless confirmation with an OK button and, on request, a Cancel button; only OK is
 * reported to the listener, and either button closes the dialog. The nested builder collects the
 * title, subtitle, cancel flag and listener and passes itself to the private constructor, and
 * onCreate then sets up the views from those fields. A static flag tracks whether a confirmation
 * is on screen: show sets it, and dismiss, hide or stop clear it.
 */
package com.skplanet.talkplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.view.TalkPlusTextView;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private ConfirmDialogListener listener;
    private Button okButton;
    private Button cancelButton;
    private Context context;
    private String title;
    private String subtitle;

    private Boolean showCancel = false;

    /**
     * Shared by all instances, so it reflects the most recent show, dismiss, hide or stop of any
     * ConfirmDialog.
     */
    public static boolean shown = false;

    public ConfirmDialog(Context context) {
        super(context);
    }

    private ConfirmDialog(ConfirmDialogBuilder builder) {
        super(builder.context);
        this.listener = builder.listener;
        this.context = builder.context;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.showCancel = builder.showCancel;
    }

    public static Boolean isShown() {
        return shown;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        shown = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        shown = false;
    }

    @Override
    public void hide() {
        super.hide();
        shown = false;
    }

    @Override
    public void show() {
        super.show();
        shown = true;
    }

    public static class ConfirmDialogBuilder {
        String title = "";
        String subtitle = "";
        ConfirmDialogListener listener = null;
        Context context;
        Boolean showCancel = false;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setListener(ConfirmDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public ConfirmDialogBuilder withCancelButton() {
            this.showCancel = true;
            return this;
        }
        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }

        /**
         * With a null context nothing is shown; a BadTokenException from show, which the platform
         * raises when the window token is no longer valid, is caught. In both cases the dialog is
         * still returned, but not on screen.
         */
        public ConfirmDialog buildAndShow() {
            ConfirmDialog dialog = build();
            if (context != null) {
                try {
                    dialog.show();
                } catch (WindowManager.BadTokenException e) {
                }
            }
            return dialog;
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel clicks fall through to dismiss without reaching the listener; the listener
        // receives the OK view itself.
        if (v.getId() == R.id.ok) {
            if (listener != null) {
                listener.onClick(v);
            }
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode moves the window instead of resizing it when a soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base);

        initViews();
    }

    private void initViews() {
        this.okButton = (Button) findViewById(R.id.ok);
        this.okButton.setOnClickListener(this);
        this.cancelButton = (Button) findViewById(R.id.cancel);
        this.cancelButton.setOnClickListener(this);

        // An empty or null title leaves whatever text the layout gives text_title.
        if (!TextUtils.isEmpty(title)) {
            TalkPlusTextView titleTextView = (TalkPlusTextView) findViewById(R.id.text_title);
            titleTextView.setText(title);
        }
        // With no subtitle, the subtitle block is set to GONE, so it takes no space in the layout.
        if (TextUtils.isEmpty(subtitle)){
            LinearLayout subtitleLayout = (LinearLayout) findViewById(R.id.layout_subtitle);
            subtitleLayout.setVisibility(View.GONE);
        }
        // The cancel button stays hidden unless the builder's withCancelButton was called.
        if (!showCancel){
            this.cancelButton.setVisibility(View.GONE);
        }
    }

    public interface ConfirmDialogListener {
        void onClick(View v);

    }
}
