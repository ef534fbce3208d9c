/*
 * Lets the user compose a poll made of a question and two to four answer items, edited as rows of
 * a list and saved as JSON. setupViews wires the back, add and save buttons, seeds the adapter
 * with two blank items, then overlays any poll stored earlier under the "poll" preference key. On
 * save, the question and the first two items must be non-empty, and blank later items are removed.
 * The subject and the remaining item texts are then written both to preferences and into the
 * result intent. PollItemAdapter owns the item list, and each row's EditText writes its text
 * straight into the PollItem at the holder's current position.
 */
package com.skplanet.talkplus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.util.PreferenceHelper;
import com.skplanet.talkplus.view.ActionBar;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollActivity extends FragmentActivity {

    ActionBar actionBar;
    ListView listView;
    EditText questionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll);
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupViews() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(),
                R.color.tp_setting_title));

        actionBar.setOnHeaderLeftClickListener(new ActionBar.OnHeaderLeftClickListener() {
            @Override
            public void onLeftClick(View anchor) {
                finish();
            }
        });

        Button addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addItem does nothing once four items exist, so this button cannot grow the poll
                // past four rows; the notify redraws the list with the new row.
                adapter.addItem();
                adapter.notifyDataSetChanged();
            }
        });

        questionEdit = (EditText)findViewById(R.id.poll_question);

        Button saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper preferenceHelper = new PreferenceHelper(getApplication().getApplicationContext());
                // An empty question moves focus to its field and aborts the save, so nothing is
                // stored and the activity stays open.
                if (TextUtils.isEmpty(questionEdit.getText())) {
                    questionEdit.requestFocus();
                    return;
                }

                // The first two items are required; later empty items are dropped
                for(int i=0; i<adapter.getCount(); i++) {
                    PollItemAdapter.PollItem item = (PollItemAdapter.PollItem) adapter.getItem(i);
                    if (TextUtils.isEmpty(item.text)) {
                        if (i < 2) {
                            // onInvalidItem has an empty body, so a blank first or second item
                            // only cancels the save.
                            adapter.onInvalidItem(i);
                            return;
                        }
                        // Removal shifts later items down one index, so i is decremented to
                        // re-check the slot. Example: items A, B, "", D remove index 2, then D is
                        // checked at index 2 and kept.
                        adapter.removeItem(i);
                        i--;
                    }
                }

                JSONObject pollJson = new JSONObject();
                try {
                    pollJson.put("subject", questionEdit.getText());
                    JSONArray array = new JSONArray();
                    int t = adapter.getCount();
                    for(int i=0; i<t; i++) {
                        PollItemAdapter.PollItem item = (PollItemAdapter.PollItem) adapter.getItem(i);
                        array.put(item.text);
                    }
                    pollJson.put("items", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }


                // The same JSON string goes to preferences, so the next opening restores this
                // poll, and to the result intent for the caller under result code 200.
                preferenceHelper.putString("poll", pollJson.toString());
                Intent returnIntent = new Intent();
                returnIntent.putExtra("poll", pollJson.toString());
                setResult(200, returnIntent);

                // Focus leaves the edit fields before the soft keyboard is hidden using the save
                // button's window token.
                actionBar.requestFocus();
                InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                finish();
            }
        });

        listView = (ListView) findViewById(R.id.listView);

        adapter = new PollItemAdapter(this);
        listView.setAdapter(adapter);

        // Two blank rows are created first, so the two required items exist even when no poll was
        // saved.
        for(int i=1; i<3; i++) {
            adapter.addItem();
        }

        PreferenceHelper preferenceHelper = new PreferenceHelper(getApplication().getApplicationContext());
        // If nothing is stored, or the text lacks "subject" or "items", the constructor or a
        // getter throws JSONException; it is only logged, leaving the two blank rows.
        String jsonString = preferenceHelper.getString("poll", "");

        try {
            JSONObject pollJson = new JSONObject(jsonString);
            String question = pollJson.getString("subject");
            questionEdit.setText(question);
            JSONArray itemJsonArray = pollJson.getJSONArray("items");
            if (itemJsonArray.length() > 0) {
                for(int i=0; i<itemJsonArray.length(); i++) {
                    // setItemText appends a row when i equals the current size. A saved poll of
                    // four items therefore fills rows 0 to 3, growing the list from two to four.
                    // The cast expects each saved item to be a string.
                    adapter.setItemText(i, (String)itemJsonArray.get(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();
    }

    PollItemAdapter adapter;

    /**
     * Row position equals list index; the delete button tags and the text watchers both rely on
     * that to find their item.
     */
    class PollItemAdapter extends BaseAdapter {

        Context context;

        List<PollItem> items = new LinkedList<PollItem>();

        int lastIndex = 0;
        public PollItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PollItemHolder holder;
            // Only new rows are inflated and have their child views looked up; recycled rows reuse
            // the holder kept in the view's tag.
            if(convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tp_item_poll, null);
                holder = new PollItemHolder();
                holder.bindViews(convertView, position);
                convertView.setTag(holder);
            } else {
                holder = (PollItemHolder) convertView.getTag();
            }

            // A recycled holder may have shown another row, so its position is refreshed before
            // binding; the text watcher reads this field to decide which item it updates.
            holder.position = position;

            PollItem item = (PollItem) getItem(position);
            if (item != null) {
                holder.bindItem(position, item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the row position set in bindItem; removing it shifts every
                        // later item up one position before the redraw.
                        int position = (int) v.getTag();
                        items.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }

            return convertView;

        }

        private class PollItemHolder {
            public EditText editText;
            int position;
            ImageButton deleteButton;

            public void bindViews(View v, int position){
                editText = (EditText)v.findViewById(R.id.poll_item);
                deleteButton = (ImageButton)v.findViewById(R.id.delete_item);

            }

            public void bindItem(int position, final PollItem item, View.OnClickListener onClickListener) {
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The size check skips a position that no longer exists after a row was
                        // deleted.
                        if (PollItemAdapter.this.items.size() > PollItemHolder.this.position && PollItemAdapter.this.items.get(PollItemHolder.this.position) != null) {
                            PollItem item = (PollItem) PollItemAdapter.this.getItem(PollItemHolder.this.position);
                            if (item != null) {
                                item.text = editable.toString();
                                PollItemAdapter.this.items.set(PollItemHolder.this.position, item);
                            }
                        }
                    }
                });

                // The hint numbers rows from one, e.g. position 2 shows the tp_poll_item string
                // followed by " 3".
                editText.setHint(getString(R.string.tp_poll_item) + " " + (position + 1));
                editText.setText(item.text);
                deleteButton.setTag(position);

                // Rows 0 and 1 are the required items and never show a delete button; only rows 2
                // and 3 can be removed.
                if (position >= 2) {
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(onClickListener);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }




            }
        }


        public void onInvalidItem(int position) {

        }


        public void refresh() {
            notifyDataSetChanged();
        }




        public void setItemText(int position, String text) {
            // Nothing changes once four items exist; below that, a row is appended first when
            // position is the next free index.
            if (items.size() < 4) {
                if (items.size() <= position) {
                    addItem();
                }
                PollItem item = (PollItem) getItem(position);
                item.text = text;
                items.set(position, item);
            }
        }

        public void addItem() {
            if (items.size() < 4) {
                // The title numbers the new item from one, e.g. with two items the new one gets "
                // 3" after the string; its text starts empty.
                String defaultText = getString(R.string.tp_poll_item) + " " + (getCount() + 1);
                items.add(new PollItem(getCount(), defaultText));
            }
        }

        public void removeItem(int pos) {
            items.remove(pos);
        }

        /**
         * index records the item count when the item was created, and text holds what the user
         * typed, starting empty.
         */
        public class PollItem {
            int index;
            String text;
            String title;
            public PollItem(int idx, String title) {
                this.index = idx;
                this.title = title;
                this.text = "";
            }
        }
    }



}
