/*
 * Shows the user's saved answers as a single-choice list, returns the picked answer to the calling
 * activity, and opens AnswerModifyActivity to add or edit an answer. onCreate binds the views,
 * then attaches AnswerAdapter, then loads the list through StoreApiManager.fetchById for the
 * stored user id. Server rows, edit results from onActivityResult and confirmed deletions all flow
 * into the adapter's models list. Every change ends in refreshList, which redraws the list and
 * switches between the empty and item layouts. The picked answer goes back with result code 200
 * under the "result" extra.
 */
package com.skplanet.talkplus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.AppSettings;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.api.StoreApiManager;
import com.skplanet.talkplus.model.Answer;
import com.skplanet.talkplus.util.Logger2;
import com.skplanet.talkplus.util.ThreadUtil;
import com.skplanet.talkplus.util.ToastDialogs;
import com.skplanet.talkplus.view.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerActivity extends Activity implements View.OnClickListener {

    /**
     * emptyLayout is visible only when the adapter holds no models, and itemLayout is visible
     * otherwise, as refreshList sets them.
     */
    LinearLayout emptyLayout;
    LinearLayout itemLayout;

    /**
     * Both register layouts use this activity's onClick, which opens the modify screen with no
     * answer so a new one is written.
     */
    LinearLayout register1Layout;
    LinearLayout register2Layout;
    ListView listView;
    /**
     * Owns the models list; it is created in initAdapter, so it is null until that step of
     * onCreate has run.
     */
    AnswerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);

        // initViews must run before initAdapter, because initAdapter sets the adapter on the
        // listView that initViews finds; loadAnswers comes last because its callback writes into
        // the adapter.
        initViews();
        initAdapter();
        loadAnswers();
    }

    private void loadAnswers() {
        StoreApiManager.getInstance().fetchById(AppSettings.getUserId(), new StoreApiManager.JsonCallback() {
            @Override
            public void onFailure() {
                // A failed request still refreshes, so the screen shows the current list, which is
                // the empty layout on first load.
                refreshList();
            }

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    int resultCode = data.getInt("state");
                    // Only a state of 200 touches the list; any other state leaves the adapter as
                    // it was and skips the refresh.
                    if (resultCode == 200) {
                        JSONArray resultArray = data.getJSONArray("res");
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject itemObject = resultArray.getJSONObject(i);
                            // Each array item becomes an AnswerModel through Answer's JSON
                            // constructor, and addOrUpdate either updates the row with the same
                            // number or inserts at the top, so a reload does not duplicate rows.
                            AnswerModel model = new AnswerModel(itemObject);
                            adapter.addOrUpdate(model);
                        }
                        // One refresh after the whole array rather than one per row.
                        refreshList();
                    }

                } catch (JSONException e) {
                }
            }
        });
    }

    private void refreshList() {
        // The work goes through ThreadUtil.runOnUiThread because refreshList is called from
        // StoreApiManager callbacks as well as from UI handlers, and adapter and view changes
        // belong on the UI thread.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();

                // For example, after the last answer is deleted the count is 0, so only
                // emptyLayout shows.
                if (adapter.getCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    itemLayout.setVisibility(View.GONE);

                } else {
                    emptyLayout.setVisibility(View.GONE);
                    itemLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new AnswerAdapter(this);
        listView.setAdapter(adapter);

        // Fired from a row's modify text; opens the edit screen for that row's model.
        adapter.setSelectListener(new AnswerSelectListener() {
            @Override
            public void onAnswerSelected(Answer answer) {
                startModifyActivity(answer);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the one startModifyActivity uses, and 200 is
        // AnswerModifyActivity.RESULT_SUCCESS; closing that screen without saving sets no result,
        // so nothing changes here.
        if (requestCode == 100 && resultCode == 200) {
            Bundle resultBundle = data.getExtras();
            Answer resultAnswer = resultBundle.getParcelable("result");

            // Wrapping the result in AnswerModel gives it a checked flag; an edited answer keeps
            // its row and takes the new text, while a new number is added at the top.
            adapter.addOrUpdate(new AnswerModel(resultAnswer));

            refreshList();
        }
    }

    private void initViews() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setOnHeaderLeftClickListener(new ActionBar.OnHeaderLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }
        });

        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        itemLayout = (LinearLayout) findViewById(R.id.layout_item);

        LinearLayout sendLayout = (LinearLayout) findViewById(R.id.layout_send);
        // Confirms the pick: the checked model is copied into a plain Answer with the same number
        // and text, returned as "result" with code 200, and the screen closes.
        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getCheckedItem returns the first checked model in list order, or null when
                // nothing is checked, in which case a toast is shown and the screen stays open.
                AnswerModel selectedModel = adapter.getCheckedItem();
                if (selectedModel != null) {
                    Intent intent = new Intent();

                    Answer answer = new Answer(selectedModel.getNumber(), selectedModel.getText());
                    intent.putExtra("result", answer);

                    setResult(200, intent);
                    onBackPressed();
                } else {
                    ToastDialogs.showResToast(R.string.tp_answer_selected_zero);
                }

            }
        });

        register1Layout = (LinearLayout) findViewById(R.id.layout_register1);
        register1Layout.setOnClickListener(this);

        register2Layout = (LinearLayout) findViewById(R.id.layout_register2);
        register2Layout.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list_items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
                // Clearing first makes a row tap a single choice. Tapping an unchecked row leaves
                // only that row checked. Tapping the row that is already checked clears it and
                // then toggles it back on, so it stays checked.
                adapter.clearChecked();
                adapter.toggleChecked(position);
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed, so the list still handles clicks,
                // long presses and scrolling.
                return false;
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {

                // The long-pressed row is checked the same way as a tap before the options dialog
                // opens.
                adapter.clearChecked();
                adapter.toggleChecked(position);

                final AnswerModel currentModel = (AnswerModel) adapter.getItem(position);
                if (currentModel != null) {
                    // The delete path reports back through DeleteCallback only after the server
                    // reply says the removal worked.
                    showOptions(currentModel, new DeleteCallback() {
                        @Override
                        public void onDeleted() {
                            // Removes the long-pressed model at wherever it now sits in the list.
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int index = adapter.models.indexOf(currentModel);
                                    // If the model is already gone, indexOf gives -1, nothing is
                                    // removed and the list is only refreshed.
                                    if (index >= 0) {
                                        adapter.removeItem(index);
                                    }
                                    refreshList();
                                }
                            });
                        }
                    });
                }
                return false;
            }
        });
    }

    private void showOptions(final Answer answer, final DeleteCallback callback) {

        // The order matters: the dialog reports index 0 for delete and 1 for change, matching the
        // switch below.
        String[] items = new String[]{
                AppContextHolder.getContext().getString(R.string.tp_delete),
                AppContextHolder.getContext().getString(R.string.tp_change),
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(AnswerActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case 0:
                        // The answer number is sent through fetchByKeyword, and the removal counts
                        // as done only when the reply state is 200.
                        StoreApiManager.getInstance().fetchByKeyword(answer.getNumber(), new StoreApiManager.JsonCallback() {
                            @Override
                            public void onFailure() {
                                ToastDialogs.showResToast(R.string.tp_answer_remove_fail);
                            }

                            @Override
                            public void onSuccess(JSONObject data) {
                                try {
                                    int resultCode = data.getInt("state");
                                    if (resultCode != 200) {
                                        // A non-200 state is thrown into the catch below, so it
                                        // gets the same logging and failure toast as a malformed
                                        // reply.
                                        throw new Exception("");
                                    }

                                    ToastDialogs.showResToast(R.string.tp_answer_remove_success);
                                    // Runs only after the success toast; the callback then removes
                                    // the row on the UI thread.
                                    callback.onDeleted();

                                } catch (Exception e) {
                                    Logger2.logException(e);
                                    ToastDialogs.showResToast(R.string.tp_answer_remove_fail);
                                }
                            }
                        });
                        break;

                    case 1:
                        // Change opens the same edit screen as the row's modify text.
                        startModifyActivity(answer);
                        break;
                }
            }
        });
        builder.show();
    }

    private void startModifyActivity(Answer answer) {
        Intent intent = new Intent(this, AnswerModifyActivity.class);
        // A null answer leaves out the "answer" extra, and AnswerModifyActivity then sends an
        // empty number when saving.
        if (answer != null) {
            intent.putExtra("answer", answer);
        }
        // Request code 100 is what onActivityResult checks for.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View view) {
        // Only the two register layouts use this listener, so every click here starts a new
        // answer.
        startModifyActivity(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, which finishes the activity, so these animations
        // replace the default exit transition.
        overridePendingTransition(R.anim.tp_slide_in_up, R.anim.tp_slide_out_up);
    }

    /**
     * Lets the delete request tell the long-press handler to remove the row once the server
     * agrees.
     */
    private interface DeleteCallback {
        void onDeleted();
    }

    /**
     * Adds a per-row checked flag to Answer, so the adapter tracks the selection on the models it
     * shows.
     */
    private class AnswerModel extends Answer {

        /**
         * Every new model starts unchecked, including models from a reload or from an edit result.
         */
        Boolean checked = false;

        private AnswerModel(Answer answer) {
            // Copies only the number and text, so the new model starts unchecked.
            super(answer.getNumber(), answer.getText());
        }

        private AnswerModel(JSONObject jsonObject) throws JSONException {
            super(jsonObject);
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(Boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Implemented in initAdapter to open the edit screen for a row.
     */
    public interface AnswerSelectListener {
        void onAnswerSelected(Answer answer);
    }

    /**
     * Holds the answers in display order, with new inserts at index 0; ListView positions index
     * straight into models.
     */
    public class AnswerAdapter extends BaseAdapter {

        List<AnswerModel> models = new ArrayList<>();
        AnswerSelectListener selectListener;

        Context context;

        public AnswerAdapter(Context context) {
            this.context = context;
        }

        /**
         * Matching is by number through equals, so stored models need a non-null number. For
         * example, adding number 7 when 7 exists only replaces its text and keeps its position and
         * checked state. Adding number 8 when it is absent puts it at the top.
         */
        public void addOrUpdate(AnswerModel model) {
            for (AnswerModel m : models) {
                if (m.getNumber().equals(model.getNumber())) {
                    m.setText(model.getText());
                    return;
                }
            }
            models.add(0, model);
        }

        public void setSelectListener(AnswerSelectListener selectListener) {
            this.selectListener = selectListener;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when rows are inserted or removed.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AnswerModel model = models.get(position);
            ViewHolder viewHolder = null;
            View view = convertView;
            // A row is inflated only when there is no view to recycle; its ViewHolder is stored as
            // the view's tag, so recycled rows skip findViewById.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.tp_item_answer, null);
                viewHolder = new ViewHolder();
                viewHolder.bindViews(view);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            if (viewHolder != null) {
                // Binding on every call keeps a recycled row's image, checkbox, text and tags in
                // step with the model now at this position.
                viewHolder.bind(model);
            }

            return view;
        }

        /**
         * Flips one model and refreshes at once; other rows stay as they are, so callers that want
         * a single choice call clearChecked first.
         */
        public void toggleChecked(int position) {
            AnswerModel item = (AnswerModel) getItem(position);
            if (item != null) {
                item.setChecked(!item.isChecked());
                AnswerActivity.this.refreshList();
            }
        }

        public AnswerModel getCheckedItem() {
            for (AnswerModel model : models) {
                if (model.isChecked()) {
                    return model;
                }
            }
            return null;
        }

        /**
         * Does not refresh; the toggleChecked that callers run next does.
         */
        public void clearChecked() {
            for (AnswerModel model : models) {
                if (model.isChecked()) {
                    model.setChecked(false);
                }
            }
        }

        /**
         * Does not notify the list; the caller runs refreshList afterwards.
         */
        public void removeItem(int position) {
            models.remove(position);
        }

        /**
         * Caches a row's child views and is kept as that row view's tag.
         */
        private class ViewHolder {
            public ImageView checkImage;
            public TextView contentText;
            public TextView modifyText;

            private CheckBox checkBox;

            void bindViews(View view) {
                checkBox = (CheckBox) view.findViewById(R.id.check_item);
                // Unlike a row tap, this toggles without clearing other rows, so more than one
                // model can end up checked.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // the tag holds the bound model, so look up its position
                        AnswerModel answerModel = (AnswerModel) view.getTag();
                        int position = models.indexOf(answerModel);
                        if (position >= 0) {
                            toggleChecked(position);
                        }
                    }
                });

                checkImage = (ImageView) view.findViewById(R.id.check_image);
                checkImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Returning false lets touches on the image pass on to the row.
                        return false;
                    }
                });

                contentText = (TextView) view.findViewById(R.id.text_content);
                modifyText = (TextView) view.findViewById(R.id.text_modify);
                modifyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag is the model set in bind, so a recycled row reports the model it
                        // shows now.
                        AnswerModel answerModel = (AnswerModel) view.getTag();
                        if (selectListener != null) {
                            selectListener.onAnswerSelected(answerModel);
                        }
                    }
                });
            }

            public void bind(AnswerModel model) {
                if (model != null) {
                    checkImage.setImageResource(model.isChecked() ? R.drawable.radio_button_on : R.drawable.radio_button_off);
                    checkBox.setChecked(model.isChecked());
                    contentText.setText(model.getText());

                    // The tags are reset on every bind, so the click handlers find the model shown
                    // now and not the one the row was first made for.
                    checkBox.setTag(model);
                    modifyText.setTag(model);
                }
            }
        }
    }
}
