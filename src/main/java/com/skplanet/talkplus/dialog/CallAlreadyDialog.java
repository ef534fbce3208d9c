/*
 * Shows a titleless notice with a formatted date and a phone number, whose OK button only closes
 * it. Callers set it up through the nested builder, whose values the private constructor copies,
 * and onCreate fills the views from those copied fields. A static flag, set on show and cleared on
 * dismiss, hide or stop, lets callers ask whether such a notice is up without holding the
 * instance.
 */
package com.skplanet.talkplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.util.DateUtil;

public class CallAlreadyDialog extends Dialog implements View.OnClickListener {
    CallAlreadyDialogListener listener;
    public String phoneNumber;
    public String date;

    /**
     * One flag for every instance of this class, so it records the most recent show, dismiss, hide
     * or stop among them rather than the state of one dialog.
     */
    public static boolean shown = false;

    private final static String okTag = "ok";

    public CallAlreadyDialog(Context context) {
        super(context);
    }

    /**
     * Builder fields default to empty strings and a null listener, so an unset phone number or
     * date reaches the views as "".
     */
    private CallAlreadyDialog(CallAlreadyDialogBuilder builder) {
        super(builder.context);
        this.listener = builder.listener;
        this.phoneNumber = builder.phoneNumber;
        this.date = builder.date;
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

    public static class CallAlreadyDialogBuilder {
        String phoneNumber = "";
        String date = "";
        CallAlreadyDialogListener listener = null;
        Context context;

        public CallAlreadyDialogBuilder(Context context) {
            this.context = context;
        }

        public CallAlreadyDialogBuilder setListener(CallAlreadyDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public CallAlreadyDialogBuilder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public CallAlreadyDialogBuilder setDate(String date) {
            this.date = date;
            return this;
        }

        public CallAlreadyDialog build() {
            return new CallAlreadyDialog(this);
        }

        public CallAlreadyDialog buildAndShow() {
            CallAlreadyDialog dialog = build();
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }
    }

    /**
     * Registered on the OK button in initViews; a click closes the dialog and clears the shown
     * flag.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_call_already);

        initViews();
    }

    private void initViews() {
        Button okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        okButton.setTag(okTag);

        TextView dateTextView = (TextView) findViewById(R.id.text_date);
        // The raw date string from the builder goes through DateUtil.formatDate before display.
        dateTextView.setText(DateUtil.formatDate(date));

        TextView phoneTextView = (TextView) findViewById(R.id.text_phone);
        phoneTextView.setText(phoneNumber);
    }

    public interface CallAlreadyDialogListener {
        void onConfirm(View v);
    }
}
