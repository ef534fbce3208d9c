/*
 * Builds a titleless popup from optional parts: an icon, a title, an HTML message, a labelled
 * checkbox, a close button, and one of three button rows chosen by type. The builder carries these
 * settings into the private constructor, and onCreate inflates dialog_popup and reveals or
 * inflates only the parts that were set. Every button wired here shares one click handler, which
 * attaches the checkbox states to the clicked view as tags, calls the listener and then dismisses.
 */
package com.skplanet.talkplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.util.Logger2;

public class PopupDialog extends Dialog implements View.OnClickListener {
    /**
     * Button-row choices for setType. TYPE_OK is the builder default, and any value other than
     * TYPE_CHECK or TYPE_OK_CANCEL also gets the OK-only row.
     */
    public static final int TYPE_CHECK = 0;
    public static final int TYPE_OK = 1;
    public static final int TYPE_OK_CANCEL = 2;

    /**
     * -1 means no icon; checkTextResId uses the same value to mean no checkbox.
     */
    int iconResId = -1;
    String title = "";
    String message = "";

    int type;
    boolean showClose;
    int checkTextResId = -1;
    /**
     * Both stay null unless initCheckBox or the TYPE_CHECK branch of initButtons finds them, and
     * onClick reports only the ones that exist.
     */
    CheckBox alertCheckBox = null;
    CheckBox checkBox = null;
    PopupDialogListener listener;
    public PopupDialog(Context context) {
        super(context);
    }

    private PopupDialog(PopupDialogBuilder builder) {
        super(builder.context);
        this.iconResId = builder.iconResId;
        this.type = builder.type;
        this.showClose = builder.showClose;
        this.checkTextResId = builder.checkTextResId;
        this.listener = builder.listener;
        this.message = builder.message;
        this.title = builder.title;
    }

    public static class PopupDialogBuilder {
        boolean showClose;
        int iconResId = -1;
        String title = "";
        String message = "";
        PopupDialogListener listener = null;
        int type = PopupDialog.TYPE_OK;
        Context context;
        int checkTextResId = -1;

        public PopupDialogBuilder(Context context) {
            this.context = context;
        }

        public PopupDialogBuilder setIconResId(int resId) {
            this.iconResId = resId;
            return this;
        }

        public PopupDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public PopupDialogBuilder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public PopupDialogBuilder setListener(PopupDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public PopupDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PopupDialogBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public PopupDialogBuilder setCheckTextResId(int checkTextResId) {
            this.checkTextResId = checkTextResId;
            return this;
        }

        public PopupDialog build() {
            return new PopupDialog(this);
        }

        /**
         * A BadTokenException from show, which the platform throws when the window token is no
         * longer valid, is logged; the dialog is still returned, but not on screen.
         */
        public PopupDialog buildAndShow() {
            PopupDialog dialog = build();
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                Logger2.log(e);
            }
            return dialog;
        }
    }

    private void setListener(PopupDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The plain tag holds the alert checkbox state as a Boolean, and the tag keyed by
            // R.id.check holds the TYPE_CHECK checkbox state, so a listener can read each one
            // separately.
            if (alertCheckBox != null)
                v.setTag(alertCheckBox.isChecked());

            if (checkBox != null)
                v.setTag(R.id.check, checkBox.isChecked());

            // The listener gets the clicked view and must use its id to tell OK, cancel and close
            // apart.
            listener.onClick(v);
        }
        // Dismiss runs whether or not a listener is set.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_popup);
        initViews();
    }

    @SuppressWarnings("deprecation")
    public void initViews() {
        // Each step touches only its own views; initButtons must run no more than once per dialog,
        // because a ViewStub can be inflated only once.
        initIcon();
        initTitle();
        initAlert();
        initCheckBox();
        initButtons();
        initCloseButton();
    }

    private void initIcon() {
        // The icon section stays hidden unless a resource id was set.
        if (iconResId != -1) {
            final LinearLayout iconLayout = (LinearLayout) findViewById(R.id.icon_layout);
            iconLayout.setVisibility(View.VISIBLE);

            ImageView imageView = (ImageView) findViewById(R.id.icon_view);
            imageView.setImageResource(iconResId);
        }
    }

    private void initAlert() {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @SuppressWarnings("deprecation")
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                // Both image names map to the dialog_dot drawable, and any other name returns
                // null. Bounds are set to the intrinsic size because Html draws an image only
                // within its bounds.
                if (source.equals("ic_dot")) {
                    Resources resources = getContext().getResources();
                    //noinspection deprecation
                    drawable = resources.getDrawable(R.drawable.dialog_dot);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                } else if (source.equals("dialog_dot")) {
                    Resources resources = getContext().getResources();
                    //noinspection deprecation
                    drawable = resources.getDrawable(R.drawable.dialog_dot);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }

                return drawable;
            }
        };

        if (!TextUtils.isEmpty(message)) {

            LinearLayout alertLayout = (LinearLayout) findViewById(R.id.layout_alert);
            alertLayout.setVisibility(View.VISIBLE);

            TextView alertTextView = (TextView) findViewById(R.id.text_alert);
            // The message is parsed as HTML, so its tags format the text and img sources are
            // resolved by imgGetter.
            alertTextView.setText(Html.fromHtml(message, imgGetter, null));
        }
    }

    private void initTitle() {
        // The title block stays hidden when the title is empty.
        if (!TextUtils.isEmpty(title)) {
            LinearLayout alertLayout = (LinearLayout) findViewById(R.id.layout_title);
            alertLayout.setVisibility(View.VISIBLE);

            TextView titleTv = (TextView) findViewById(R.id.text_title);
            titleTv.setText(title);
        }
    }

    private void initCheckBox() {
        if (checkTextResId != -1) {
            LinearLayout checkAlertLayout = (LinearLayout) findViewById(R.id.check_alert_layout);
            checkAlertLayout.setVisibility(View.VISIBLE);

            alertCheckBox = (CheckBox) findViewById(R.id.alert_check_box);
            // checkTextResId is used as the string resource id for the checkbox label.
            alertCheckBox.setText(checkTextResId);
        }
    }

    private void initCloseButton() {
        // The close button is hidden unless showClose is set; when shown, it goes through the same
        // onClick as OK, so the listener is called for it too.
        if (true == showClose) {

            ImageView closeButton = (ImageView) findViewById(R.id.close_btn);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(this);
        }
    }

    private void initButtons() {
        if (type == TYPE_OK_CANCEL) {
            ViewStub okCancelViewStub = (ViewStub) findViewById(R.id.okcancel_viewstub);
            View view = okCancelViewStub.inflate();

            Button cancelButton = (Button) view.findViewById(R.id.cancel);
            Button okButton = (Button) view.findViewById(R.id.ok);
            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        } else if (type == TYPE_CHECK) {
            // TYPE_CHECK inflates a checkbox row with no buttons wired to this dialog, so its
            // state reaches the listener only through some other clicked view, such as the close
            // button.
            ViewStub checkViewStub = (ViewStub) findViewById(R.id.check_viewstub);
            View view = checkViewStub.inflate();
            checkBox = (CheckBox) view.findViewById(R.id.check);
        } else {
            ViewStub okViewStub = (ViewStub) findViewById(R.id.ok_viewstup);
            View view = okViewStub.inflate();

            Button okButton = (Button) view.findViewById(R.id.ok);
            okButton.setOnClickListener(this);
        }
    }

    public interface PopupDialogListener {
        void onClick(View v);
    }
}
