/*
 * Shows a title and a description, either styled or plain, with an OK button in a DialogFragment
 * without a title bar. setContent stores the values, and onCreateView copies them into the
 * injected views, so it must be called before the view is created. OK only dismisses the dialog.
 */
package com.tellerel.style.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;

public class StyleSpnnableDialog extends DialogFragment {

    private String title;
    private String desc;
    private SpannableStringBuilder spannableDesc;

    @InjectView(R.id.title)
    TextView tvTitle;

    @InjectView(R.id.desc)
    TextView tvDesc;

    @InjectView(R.id.ok)
    TextView btnOk;

    public void setContent(String title,SpannableStringBuilder spannableDesc,String desc){
        this.title = title;
        this.desc = desc;
        this.spannableDesc = spannableDesc;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses its own layout, which must contain the title, desc and ok ids bound by the
        // injector.
        View v = inflater.inflate(R.layout.activity_push_agree_dialog, container);
        ButterKnife.inject(this, v);

        tvTitle.setText(title);
        // A styled description takes precedence; the plain string is shown only when no spannable
        // was given.
        if (spannableDesc != null) {
            tvDesc.setText(spannableDesc);
        } else {
            tvDesc.setText(desc);
        }
        return v;
    }

    @OnClick(R.id.ok)
    public void OnClickconfirmBtn(){
        dismiss();
    }

}
