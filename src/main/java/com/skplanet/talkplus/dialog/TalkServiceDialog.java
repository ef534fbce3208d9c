/*
 * Asks the user to agree to the talk service in a non-cancelable dialog and reports the answer
 * through OnChoiceListener. onCreateDialog builds a themed Dialog from the layout, and bindButtons
 * maps OK to e_agree and cancel to e_non_agree.
 */
package com.skplanet.talkplus.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.skplanet.talkplus.R;

public class TalkServiceDialog extends DialogFragment {
    public static enum Choice {
        e_agree,
        e_non_agree
    }

    public static interface OnChoiceListener {
        public void onChoice(Choice choice);
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set with setListener before either button is pressed.
     */
    public OnChoiceListener listener;

    public static TalkServiceDialog newInstance() {
        return new TalkServiceDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_talk_service);

        // Back presses and outside touches cannot close it. The button handlers below only report
        // the choice, so closing the dialog is left to the listener.
        setCancelable(false);

        bindButtons(dialog);

        return dialog;
    }

    private void bindButtons(Dialog dialog) {
        Button cancel = (Button)dialog.findViewById(R.id.cancel);
        Button ok     = (Button)dialog.findViewById(R.id.ok);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChoice(Choice.e_non_agree);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onChoice(Choice.e_agree);
            }
        });
    }
}
