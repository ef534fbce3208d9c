/*
 * Edits the text of an existing answer or writes a new one, then returns the saved answer to the
 * caller. The answer to edit comes from the "answer" intent extra on first launch, and from the
 * saved instance state after recreation; with none, the number sent is empty. OK sends the number
 * and text through StoreApiManager.fetchByPair. On a reply state of 200, the answer built from the
 * reply is returned as "result" with RESULT_SUCCESS, which AnswerActivity reads in
 * onActivityResult. Cancel, the back arrow and the back key close the screen.
 */
package com.skplanet.talkplus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.model.Answer;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.util.UiUtils;
import com.skplanet.talkplus.view.ActionBar;

import org.json.JSONObject;

public class AnswerModifyActivity extends Activity implements View.OnClickListener {

    /**
     * Matches the result code AnswerActivity accepts.
     */
    static final int RESULT_SUCCESS = 200;

    EditText editText;
    TextView countText;
    /**
     * Null when a new answer is being written.
     */
    Answer answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_modify);


        // restoreAnswer must run before fillEditText, which reads the answer. initViews must also
        // run before it, so editText and countText exist when the watcher fires on the filled
        // text.
        restoreAnswer(savedInstanceState);
        initViews();
        fillEditText();

    }

    private void restoreAnswer(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                answer = bundle.getParcelable("answer");
            }

        } else {
            answer = savedInstanceState.getParcelable("answer");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the edit target across recreation, so restoreAnswer can read it back.
        outState.putParcelable("answer", answer);
    }

    private void fillEditText() {
        // A new answer, or one with null text, leaves the field empty.
        if (answer != null && answer.getText() != null) {
            editText.setText(answer.getText());
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before finish, and super is not called, so any result set on the
        // save path stays in place for finish.
        UiUtils.hideKeyboardForView(editText);
        finish();
    }

    private void initViews() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setOnHeaderLeftClickListener(new ActionBar.OnHeaderLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }
        });

        editText = (EditText) findViewById(R.id.edit_message);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Shows the current length through the tp_answer_max_text format; countText is
                // found after this watcher is added but before any text is set, so it is never
                // null here.
                countText.setText(String.format(AppContextHolder.getContext().getString(R.string.tp_answer_max_text), charSequence.toString().length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        countText = (TextView) findViewById(R.id.text_count);

        TextView cancelText = (TextView) findViewById(R.id.text_cancel);
        cancelText.setOnClickListener(this);

        TextView okText = (TextView) findViewById(R.id.text_ok);
        okText.setOnClickListener(this);

        // Forces the soft keyboard open 500 ms after setup.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 500);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.text_ok) {
            String message = editText.getText().toString();
            // Only a zero-length message is refused; a message of just spaces is sent.
            if (message.length() == 0) {
                ToastDialogs.showResToast(R.string.tp_error_answer_empty_message);

            } else {
                // When no answer is being edited, the number sent is an empty string.
                saveAnswer((answer != null ? answer.getNumber() : ""), message, new SaveCallback() {
                    @Override
                    public void onSaved(Answer answer) {
                        Intent intent = new Intent();
                        intent.putExtra("result", answer);

                        // The result is set before closing, so finish delivers it to
                        // AnswerActivity.
                        setResult(RESULT_SUCCESS, intent);
                        onBackPressed();
                    }
                });
            }

        } else {
            // Cancel closes without setting a result.
            onBackPressed();
        }
    }

    private void saveAnswer(String number, String text, final SaveCallback callback) {
        StoreApiManager.getInstance().fetchByPair(number, text, new StoreApiManager.JsonCallback() {
            @Override
            public void onFailure() {
                // On failure the screen stays open with the typed text, so the user can try again.
                ToastDialogs.showResToast(R.string.tp_answer_add_fail);
            }

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    int resultCode = data.getInt("state");
                    if (resultCode == 200) {
                        // The returned answer is built from the reply's no and answer fields
                        // rather than the typed text, so the caller gets what the server stored.
                        JSONObject resultObject = data.getJSONObject("res");
                        String number = resultObject.getString("no");
                        String text = resultObject.getString("answer");


                        ToastDialogs.showResToast(R.string.tp_answer_add_success);
                        callback.onSaved(new Answer(number, text));

                    } else if (resultCode == 403) {
                        throw new Exception("403");
                    } else if (resultCode == 406) {
                        throw new Exception("406");
                    } else {
                        throw new Exception(String.valueOf(resultCode));
                    }

                } catch (Exception e) {
                    Logger2.logException(e);
                    ToastDialogs.showTextToast(getResources().getString(R.string.tp_answer_add_fail));
                }
            }
        });
    }

    private interface SaveCallback {
        void onSaved(Answer answer);
    }
}
