/*
 * Asks the user to confirm leaving a room with OK and Cancel buttons in a titleless dialog; OK is
 * forwarded to the listener and both buttons close it. Settings come from the nested builder
 * through the private constructor and are applied to the views in onCreate. A static flag is true
 * after show and false after dismiss, hide or stop, so callers can check whether one is showing.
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

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.view.TalkPlusTextView;

public class LeaveRoomDialog extends Dialog implements View.OnClickListener {
    private LeaveRoomDialogListener listener;
    private Button okButton;
    private Context context;
    private String title;

    /**
     * A single flag for the class, updated by whichever instance was last shown, dismissed, hidden
     * or stopped.
     */
    public static boolean shown = false;

    public LeaveRoomDialog(Context context) {
        super(context);
    }

    /**
     * Copies only title, listener and context from the builder; an instance made with the public
     * constructor keeps a null title and listener, so its OK button only dismisses.
     */
    private LeaveRoomDialog(LeaveRoomDialogBuilder builder) {
        super(builder.context);
        this.listener = builder.listener;
        this.context = builder.context;
        this.title = builder.title;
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

    public static class LeaveRoomDialogBuilder {
        String subtitle = "";
        String title = "";
        LeaveRoomDialogListener listener = null;
        Context context;

        public LeaveRoomDialogBuilder(Context context) {
            this.context = context;
        }

        public LeaveRoomDialogBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public LeaveRoomDialogBuilder setListener(LeaveRoomDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public LeaveRoomDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public LeaveRoomDialog build() {
            return new LeaveRoomDialog(this);
        }

        public LeaveRoomDialog buildAndShow() {
            LeaveRoomDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel skips the listener and only dismisses; the listener receives the OK view itself.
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
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature must be turned off before setContentView is called.
        setContentView(R.layout.dialog_leave_room);

        initViews();
    }

    private void initViews() {
        this.okButton = (Button) findViewById(R.id.ok);
        this.okButton.setOnClickListener(this);
        Button cancelButton = (Button) findViewById(R.id.cancel);
        // Cancel is always visible in this dialog and uses the same click handler as OK.
        cancelButton.setOnClickListener(this);

        // With no title, the layout's own text_title text stays.
        if (!TextUtils.isEmpty(title)) {
            TalkPlusTextView titleTextView = (TalkPlusTextView) findViewById(R.id.text_title);
            titleTextView.setText(title);
        }
    }

    public interface LeaveRoomDialogListener {
        void onClick(View v);
    }
}
