/*
 * Shows a title, a description and a single OK button in a DialogFragment without a title bar.
 * Callers use setContent before the view is created, because onCreateView copies the stored
 * strings and colors into the views that ButterKnife injects. Tapping OK dismisses the dialog and
 * then runs the optional confirm listener.
 */
package com.tellerel.style.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;

public class StyleCommonDialog extends DialogFragment {

    private String title;
    private String desc;

    @InjectView(R.id.title)
    TextView tvTitle;

    @InjectView(R.id.desc)
    TextView tvDesc;

    @InjectView(R.id.ok)
    TextView btnok;

    /**
     * Black is used for both texts when no color is given.
     */
    private int titleColor = Color.BLACK;
    private int descColor = Color.BLACK;
    private View.OnClickListener confirmListener;

    public void setContent(String title, String desc) {
        setContent(title, Color.BLACK, desc, Color.BLACK);
    }

    public void setContent(String title, @ColorInt int titleColor, String desc, @ColorInt int descColor) {
        setContent(title, titleColor, desc, descColor, null);
    }

    /**
     * Only stores the values; views that have already been created are not updated.
     */
    public void setContent(String title, @ColorInt int titleColor, String desc, @ColorInt int descColor,
                           View.OnClickListener confirmListener) {
        this.title = title;
        this.desc = desc;
        this.titleColor = titleColor;
        this.descColor = descColor;
        this.confirmListener = confirmListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before
        // inflating the layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.layout_common_dialog, container);
        ButterKnife.inject(this, v);

        tvTitle.setText(title);
        tvTitle.setTextColor(titleColor);
        tvDesc.setText(desc);
        tvDesc.setTextColor(descColor);
        // Gives the OK button the title's typeface in bold.
        btnok.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        return v;
    }

    @OnClick(R.id.ok)
    public void OnClickconfirmBtn() {
        // Both branches dismiss first; the listener, when present, receives the OK view after the
        // dialog is closed.
        if (confirmListener == null) {
            dismiss();
        } else {
            dismiss();
            confirmListener.onClick(btnok);
        }
    }

}
