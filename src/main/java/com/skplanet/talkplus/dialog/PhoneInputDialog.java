/*
 * Collects a phone number in a titleless dialog and, once it passes validation, hands it to the
 * listener as the OK button's tag. A phone number given to the builder only appears as a hint, and
 * the first touch clears it and starts the field at "010". When no number is given, the field is
 * prefilled with "010" and the keyboard opens right away. OK, Enter and D-pad center all go
 * through onClick, where a rejected number keeps the dialog open with a toast. A static flag
 * tracks whether the dialog is shown, and dismiss also hides the keyboard.
 */
package com.skplanet.talkplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.util.ThreadUtil;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.util.UiUtils;
import com.skplanet.talkplus.view.TalkPlusTextView;

public class PhoneInputDialog extends Dialog implements View.OnClickListener {
    private PhoneInputDialogListener listener;
    private Button okButton;
    private String title;
    /**
     * Hint value from the builder; the touch listener sets it to "", so the reset to "010" happens
     * only once.
     */
    private String phoneNumber;
    private Context context;
    private EditText phoneInput;
    public static boolean shown = false;

    public PhoneInputDialog(Context context) {
        super(context);
    }

    private PhoneInputDialog(PhoneInputDialogBuilder builder) {
        super(builder.context);
        this.listener = builder.listener;
        this.phoneNumber = builder.phoneNumber;
        this.context = builder.context;
        this.title = builder.title;
    }

    public static Boolean isShown() {
        return shown;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UiUtils.hideKeyboardForView(this.phoneInput);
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

    public static class PhoneInputDialogBuilder {
        String title = "";
        String phoneNumber = "";
        PhoneInputDialogListener listener = null;
        Context context;

        public PhoneInputDialogBuilder(Context context) {
            this.context = context;
        }

        public PhoneInputDialogBuilder setListener(PhoneInputDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public PhoneInputDialogBuilder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public PhoneInputDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PhoneInputDialog build() {
            return new PhoneInputDialog(this);
        }

        public PhoneInputDialog buildAndShow() {
            PhoneInputDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, OK just dismisses and skips validation.
        if (v.getId() == R.id.ok) {
            if (listener != null) {
                String phoneNumber = phoneInput.getText().toString();
                String leavePhoneText = context.getString(R.string.tp_dialog_leave_phone);
                // Text equal to the tp_dialog_leave_phone string returns without dismissing, so
                // the dialog stays open.
                if (phoneNumber.equals(leavePhoneText)){
                    return;
                }
                boolean isValidNumber = ThreadUtil.isValidPhone(phoneNumber);
                // An invalid number shows a toast and returns before dismiss, so the user can
                // correct the input.
                if (!isValidNumber){
                    ToastDialogs.showResToast(R.string.tp_invalid_phone_number);
                    return;
                }

                // The listener reads the entered number from the clicked view's tag.
                v.setTag(phoneNumber);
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
        setContentView(R.layout.dialog_call);

        initViews();
    }

    private void initViews() {
        this.okButton = (Button) findViewById(R.id.ok);
        this.okButton.setOnClickListener(this);
        Button cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        if (!TextUtils.isEmpty(title)) {
            TalkPlusTextView titleTextView = (TalkPlusTextView) findViewById(R.id.text_title);
            titleTextView.setText(title);
        }

        EditText phoneNumberEditText = (EditText) findViewById(R.id.edit_PhoneNumber);
        setupPhoneInput(phoneNumberEditText);
    }

    private void setupPhoneInput(EditText editText) {
        this.phoneInput = editText;

        // The formatting watcher rewrites the text as it is typed, so onClick checks the formatted
        // text, which may contain separators.
        this.phoneInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        if (!TextUtils.isEmpty(this.phoneNumber)){
            this.phoneInput.setHint(this.phoneNumber);
        } else {
            this.phoneInput.setText("010");
            this.phoneInput.setSelection(this.phoneInput.getText().length());
            // The keyboard is requested 100 ms later through the view's message queue, not
            // directly during onCreate.
            this.phoneInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UiUtils.showKeyboard(PhoneInputDialog.this.phoneInput, getContext());
                }
            }, 100L);
        }
        this.phoneInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the first touch after a hint was shown resets the field, because
                // phoneNumber is cleared here.
                if (!TextUtils.isEmpty(phoneNumber)){
                    phoneNumber = "";
                    phoneInput.setText("010");
                    phoneInput.setSelection(phoneInput.getText().length());
                    phoneInput.setHint("");
                }
                showCursor();
                // Returning false lets the EditText handle the touch normally, so focus and cursor
                // placement still happen.
                return false;
            }
        });

        this.phoneInput.setOnKeyListener( new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean handled = false;
                // Enter and D-pad center are consumed on both down and up so the field never sees
                // them; only ACTION_UP submits, so one press gives one onClick.
                if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // handle enter
                    handled = true;
                    if(event.getAction() == KeyEvent.ACTION_DOWN) {
                        // do nothing
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Runs the same checks as a tap on OK, so an invalid number keeps the
                        // dialog open.
                        onClick(okButton);
                    }
                } else {
                    // Other keys return false and reach the EditText as usual, after the cursor is
                    // made visible.
                    showCursor();
                }
                return handled;
            }
        } );



    }

    private void showCursor(){
        // isCursorVisible exists only from API 16, so older versions set the cursor visible
        // without checking.
        if ( android.os.Build.VERSION.SDK_INT >= 16 ) {
            if (!this.phoneInput.isCursorVisible()){
                this.phoneInput.setCursorVisible(true);
            }
        } else {
            this.phoneInput.setCursorVisible(true);
        }
    }

    public interface PhoneInputDialogListener {
        void onClick(View v);
    }
}
