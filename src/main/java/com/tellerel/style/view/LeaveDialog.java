/*
 * Non-cancelable one-button dialog whose title, message, button label and click action are stored
 * by setters and applied when the dialog is created. By default the button dismisses the dialog.
 */
package com.tellerel.style.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;

public class LeaveDialog extends Dialog {

    @InjectView(R.id.dlg_leave_title) TextView titleView;
    @InjectView(R.id.dlg_leave_msg) TextView msgView;
    @InjectView(R.id.dlg_leave_btn) TextView btnView;

    private String title;
    private String message;
    private String buttonText;
    private View.OnClickListener buttonClickListener;

    public LeaveDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_leave);
        // Back presses and outside taps do not close the dialog, so the button is the only way
        // out.
        setCancelable(false);

        ButterKnife.inject(this);

        // A null title removes the title view from the layout instead of showing it empty.
        if (title != null) titleView.setText(title);
        else titleView.setVisibility(View.GONE);

        msgView.setText(message);

        if (buttonText != null) btnView.setText(buttonText);
        // A listener given here replaces the dismiss listener bound by inject, so the dialog stays
        // open unless that listener closes it.
        if (buttonClickListener != null) btnView.setOnClickListener(buttonClickListener);
    }

    @OnClick(R.id.dlg_leave_btn)
    public void onClick() {
        dismiss();
    }

    /**
     * Values are read only in onCreate, so setters must be called before the first show to take
     * effect.
     */
    public void setTitleText(String title) {
        this.title = title;
    }

    public void setMessageText(String message) {
        this.message = message;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }
}
