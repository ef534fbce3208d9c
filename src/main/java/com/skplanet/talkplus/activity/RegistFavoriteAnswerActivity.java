/*
 * Shows the user's saved favorite answers, lets them add, edit or delete entries through
 * StoreApiManager, and returns a chosen answer's text to the caller. The Answer list arrives in
 * the "favorite_answer" extra and its texts feed FavoriteAnswerAdapter. completeEdit and
 * deleteAnswer address both lists by the same index, so they must stay in one order. A row tap
 * records selectedItemView and selectedPosition. The change button puts that row into edit mode,
 * the adapter's complete action submits the edit, and the ok button returns the row's text with
 * RESULT_SELECTED.
 */
package com.skplanet.talkplus.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.adapter.FavoriteAnswerAdapter;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.dialog.PopupDialog;
import com.skplanet.talkplus.model.Answer;
import com.skplanet.talkplus.util.ToastDialogs;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistFavoriteAnswerActivity extends Activity implements View.OnClickListener{

    /**
     * Custom result codes; only RESULT_SELECTED carries EXTRA_SEND_TEXT, while RESULT_CLOSE is set
     * by the close button with no data.
     */
    public static final int RESULT_SELECTED = 200;
    public static final int RESULT_CLOSE = 400;
    public static final String EXTRA_SEND_TEXT = "send_text";

    ImageButton closeButton;
    ListView answerListView;

    EditText inputEdit;
    Button   registButton;

    FavoriteAnswerAdapter answerAdapter;

    Button changeButton;
    Button okButton;

    ArrayList<Answer> answers;

    /**
     * Last tapped row view and its position; selectedItemView is null until the first tap, and
     * until then change, ok and complete do nothing.
     */
    View selectedItemView;
    int selectedPosition;

    /**
     * initViews must run before bindClickListeners because the buttons are looked up there; the
     * intent must carry "favorite_answer" as an ArrayList of Answer.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_answer);

        initViews();

        bindClickListeners();

        answers = (ArrayList<Answer>)getIntent().getSerializableExtra("favorite_answer");

        ArrayList<String> texts = new ArrayList<>();
        // Texts are copied in list order, so adapter position i shows answers.get(i).
        for (int i = 0; i < answers.size(); i++) {
            texts.add(answers.get(i).getText());
        }

        answerAdapter.setAnswers(texts);
    }

    private void initViews() {

        answerListView = (ListView)findViewById(R.id.regist_text_listview);
        answerAdapter = new FavoriteAnswerAdapter(this);
        answerListView.setAdapter(answerAdapter);



        answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The previously selected row is restored before selectedItemView is replaced, so
                // restoreSelectedItemView acts on the old row and at most one row is in edit mode.
                selectedPosition = position;
                restoreSelectedItemView();
                selectedItemView = view;

                //포커스가 현재 위치 editText 위치일 때.
                selectedItemView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        //back 일 때.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            restoreSelectedItemView();
                        }
                        // Returning true consumes every key on the row, not only back; back
                        // additionally takes the row out of edit mode.
                        return true;
                    }
                });
            }
        });

        answerListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });



        answerAdapter.setListener(new FavoriteAnswerAdapter.OnAnswerActionListener() {
            @Override
            public void onAnswerAction(int actionId, int position) {
                // The adapter reports which row button was tapped by its view id, together with
                // that row's position.
                if (actionId == R.id.delete_btn) {
                    deleteAnswer(position);

                } else if (actionId == R.id.complete_btn) {
                    completeEdit();
                }
            }
        });

        inputEdit = (EditText)findViewById(R.id.input_edit);
        closeButton = (ImageButton)findViewById(R.id.btn_close);
        registButton = (Button)findViewById(R.id.regist_button);
        changeButton = (Button)findViewById(R.id.btn_change);
        okButton = (Button)findViewById(R.id.btn_ok);


        // Registering starts disabled; the watcher below enables it once the field holds at least
        // one character, spaces included.
        registButton.setEnabled(false);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0) {
                    registButton.setEnabled(true);
                } else {
                    registButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String text = s.toString();

                // Above 100 characters a popup appears and its button cuts the text to the first
                // 100 characters with the cursor at the end; that setText re-enters this watcher
                // at length 100, so no second popup follows.
                if(s.length() > 100) {

                    new PopupDialog.PopupDialogBuilder(RegistFavoriteAnswerActivity.this)
                            .setMessage(getString(R.string.tp_regist_favorite_answer_max_length_alert))
                            .setListener(new PopupDialog.PopupDialogListener() {
                                @Override
                                public void onClick(View v) {
                                    String text2 = text.substring(0, 100);
                                    inputEdit.setText(text2);
                                    inputEdit.setSelection(inputEdit.getText().length());
                                }
                            }).buildAndShow();



                }
            }
        });

        // Overflow in a row's edit field only shows the length popup; unlike the input field,
        // nothing is trimmed here.
        answerAdapter.setOverflowListener(new FavoriteAnswerAdapter.OnTextOverflowListener() {
            @Override
            public void onTextOverflow(EditText text) {

                new PopupDialog.PopupDialogBuilder(RegistFavoriteAnswerActivity.this)
                        .setMessage(getString(R.string.tp_regist_favorite_answer_max_length_alert))
                        .buildAndShow();
            }
        });

    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all four buttons, told apart by view id.
        int id = v.getId();
        if(id == R.id.btn_close) {
            setResult(RESULT_CLOSE);
            finish();
        } else if(id == R.id.regist_button) {
            registAnswer();
        } else if(id == R.id.btn_change) {
            startEditing();
        } else if(id == R.id.btn_ok) {
            sendSelectedAnswer();
        }
    }

    /**
     * Focus is requested before showSoftInput, which opens the keyboard for the focused view.
     */
    private void showKeyboard(EditText editText) {
        if (editText != null) {
            try {
                InputMethodManager inputMgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                editText.requestFocus();
                inputMgr.showSoftInput(editText, 0);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    private void hideKeyboard(EditText editText) {
        try {
            InputMethodManager inputMgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the selected row to display mode, hides its keyboard, clears the adapter's selected
     * position and re-enables change and ok. selectedItemView is kept, so ok still sends that row
     * afterwards.
     */
    private void restoreSelectedItemView() {
        if (selectedItemView != null) {
            // The row tag is expected to be the adapter's AnswerViewHolder; a null tag skips only
            // the visibility and keyboard changes.
            FavoriteAnswerAdapter.AnswerViewHolder holder = (FavoriteAnswerAdapter.AnswerViewHolder)selectedItemView.getTag();
            if (holder != null) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.VISIBLE);
                holder.completeButton.setVisibility(View.GONE);
                holder.editLayout.setVisibility(View.GONE);

                hideKeyboard(holder.editText);
            }

            answerAdapter.setSelectedPosition(-1);
            changeButton.setEnabled(true);
            changeButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.regist_favorite_answer_activity_btn_color_normal));
            okButton.setEnabled(true);
            okButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.regist_favorite_answer_activity_btn_color_normal));
        }
    }

    /**
     * Sends the raw input text, untrimmed, as the new answer.
     */
    private void registAnswer() {
        final String text = inputEdit.getText().toString();

        StoreApiManager.getInstance().fetchByKey(text, new StoreApiManager.JsonCallback() {

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // State 200 carries the new entry in res; 403 shows the max-count popup; any
                    // other state, a parse error or a failed request shows the register-fail
                    // toast.
                    if(result.getInt("state") == 200) {

                        JSONObject res = result.getJSONObject("res");

                        String number = res.getString("no");
                        String answerText = res.getString("answer");

                        // The Answer keeps the local input text while the adapter shows
                        // res.answer; the adapter's text is what ok sends.
                        Answer answer = new Answer(number, text);

                        // Inserted at the front of answers.
                        answers.add(0, answer);
                        answerAdapter.addAnswer(answerText);
                        // Clearing the field makes the watcher disable the register button again.
                        inputEdit.setText("");

                    } else if(result.getInt("state") == 403) {
                        new PopupDialog.PopupDialogBuilder(RegistFavoriteAnswerActivity.this)
                                .setMessage(getString(R.string.tp_regist_favorite_answer_max_count_alert))
                                .buildAndShow();
                    } else {
                        String resultMsg = getResources().getString(R.string.tp_regist_favorite_answer_regist_fail);
                        showToast(resultMsg);
                    }
                } catch (JSONException e) {
                    String resultMsg = getResources().getString(R.string.tp_regist_favorite_answer_regist_fail);
                    showToast(resultMsg);
                }
            }

            @Override
            public void onFailure() {
                String resultMsg = getResources().getString(R.string.tp_regist_favorite_answer_regist_fail);
                showToast(resultMsg);
            }
        });

        // Runs right after the request is issued, without waiting for its response.
        hideKeyboard(inputEdit);

    }

    private void startEditing() {
        if (selectedItemView != null) {
            // Disabling change and ok below keeps a second edit or a send from starting until
            // completeEdit runs or the row leaves edit mode.
            answerAdapter.setSelectedPosition(selectedPosition);

            final FavoriteAnswerAdapter.AnswerViewHolder holder = (FavoriteAnswerAdapter.AnswerViewHolder)selectedItemView.getTag();
            if (holder != null) {
                // The edit field starts with the row's displayed text and the cursor at its end.
                String answer = holder.text.getText().toString();
                holder.deleteButton.setVisibility(View.GONE);
                holder.text.setVisibility(View.GONE);
                holder.completeButton.setVisibility(View.VISIBLE);
                holder.editLayout.setVisibility(View.VISIBLE);

                holder.editText.setText(answer);
                holder.editText.setSelection(answer.length());

                showKeyboard(holder.editText);


                //수정 중에는 버튼 비활성
                changeButton.setEnabled(false);
                changeButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.regist_favorite_answer_activity_btn_color_disable));
                okButton.setEnabled(false);
                okButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.regist_favorite_answer_activity_btn_color_disable));

            }
        }
    }

    /**
     * Submits the edited text and restores the row to display mode at once, before any response.
     * On 200 the row and adapter text become the server's answer; 406 shows the filter popup;
     * anything else shows the change-fail toast.
     */
    private void completeEdit() {
        if (selectedItemView != null) {
            answerAdapter.setSelectedPosition(-1);

            final FavoriteAnswerAdapter.AnswerViewHolder holder = (FavoriteAnswerAdapter.AnswerViewHolder)selectedItemView.getTag();
            if (holder != null) {
                String edittedText = holder.editText.getText().toString();
                // The position comes from the complete button's tag, set by the adapter, and
                // indexes answers directly.
                Integer pos = (Integer)holder.completeButton.getTag();

                Answer answer = answers.get(pos);

                // The Answer's number string is sent as an int id along with the edited text.
                StoreApiManager.getInstance().fetchByIdAndName(Integer.parseInt(answer.getNumber()), edittedText, new StoreApiManager.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {

                            if (result.getInt("state") == 200) {
                                JSONObject res = result.getJSONObject("res");

                                String answerText = res.getString("answer");

                                holder.text.setText(answerText);
                                answerAdapter.updateAnswer(pos, answerText);
                            } else if (result.getInt("state") == 406) {
                                new PopupDialog.PopupDialogBuilder(RegistFavoriteAnswerActivity.this)
                                        .setMessage(getString(R.string.tp_regist_favorite_answer_filter_alert))
                                        .buildAndShow();
                            } else {
                                String resultMsg = getResources().getString(R.string.tp_regist_favorite_answer_change_fail);
                                showToast(resultMsg);
                            }

                        } catch(Exception e) {
                            String resultMsg = getResources().getString(R.string.tp_regist_favorite_answer_change_fail);
                            showToast(resultMsg);
                        }
                    }

                    @Override
                    public void onFailure() {
                        String resultMsg = getResources().getString(R.string.tp_regist_favorite_answer_change_fail);
                        showToast(resultMsg);
                    }
                });

                // These run before the response arrives, so the row shows its old text until a 200
                // response replaces it.
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.VISIBLE);
                holder.completeButton.setVisibility(View.GONE);
                holder.editLayout.setVisibility(View.GONE);

                hideKeyboard(holder.editText);

                //수정 완료 후 버튼 활성
                changeButton.setEnabled(true);
                changeButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.regist_favorite_answer_activity_btn_color_normal));
                okButton.setEnabled(true);
                okButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.regist_favorite_answer_activity_btn_color_normal));
            }
        }
    }

    /**
     * Uses the application context held by AppContextHolder rather than this activity.
     */
    public void showToast(String msg) {
        ToastDialogs.showTextToastIn(AppContextHolder.context, msg);
    }

    private void deleteAnswer(final int position) {
        // The answer is captured now. Both lists drop its current index only after a 200
        // response, which keeps them aligned.
        final Answer answer = answers.get(position);
        if (answer != null) {
            StoreApiManager.getInstance().fetchByKeyword(answer.getNumber(), new StoreApiManager.JsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        if (result.getInt("state") == 200) {
                            // indexOf finds the captured Answer's current index; if a new answer
                            // was inserted at index 0 while this request was pending, an answer
                            // tapped at 2 is removed from 3.
                            int index = answers.indexOf(answer);
                            if (index >= 0) {
                                answers.remove(index);
                                answerAdapter.removeAnswer(index);
                            }
                        } else {
                            String resultMsg = getResources().getString(R.string.tp_regist_favorite_answer_delete_fail);
                            showToast(resultMsg);
                        }
                    } catch(Exception e) {
                        String resultMsg = getResources().getString(R.string.tp_regist_favorite_answer_delete_fail);
                        showToast(resultMsg);
                    }
                }

                @Override
                public void onFailure() {
                    String resultMsg = getResources().getString(R.string.tp_regist_favorite_answer_delete_fail);
                    showToast(resultMsg);
                }
            });
        }
    }

    /**
     * Returns the text currently displayed in the selected row with RESULT_SELECTED; with no row
     * tapped, ok does nothing.
     */
    private void sendSelectedAnswer() {
        if (selectedItemView != null) {
            FavoriteAnswerAdapter.AnswerViewHolder holder = (FavoriteAnswerAdapter.AnswerViewHolder)selectedItemView.getTag();
            String sendText = holder.text.getText().toString();

            Intent intent = new Intent();
            intent.putExtra(EXTRA_SEND_TEXT, sendText);
            setResult(RESULT_SELECTED, intent);

            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
