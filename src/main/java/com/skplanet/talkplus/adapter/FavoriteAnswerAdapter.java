/*
 * Shows saved answer strings as rows, each with a text view, delete and complete buttons, and an
 * edit field. getView stores the row position in both buttons' tags. A single shared click
 * listener forwards the clicked button's view id and that position to OnAnswerActionListener, so
 * callers tell delete from complete by R.id. Mutators add to the front, replace, update or remove
 * entries and then redraw. Each row's edit field reports to OnTextOverflowListener whenever its
 * text is longer than 100 characters.
 */
package com.skplanet.talkplus.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.skplanet.talkplus.R;

import java.util.ArrayList;

public class FavoriteAnswerAdapter extends BaseAdapter {

    /**
     * getItemViewType reports TYPE_SELECTED only for the row equal to selectedPosition, and
     * TYPE_NORMAL for every other row.
     */
    public static int TYPE_NORMAL = 0;
    public static int TYPE_SELECTED= 1;

    public interface OnAnswerActionListener {
        void onAnswerAction(int type, int position);
    }

    public interface OnTextOverflowListener {
        void onTextOverflow(EditText textView);
    }

    ArrayList<String> answers =  new ArrayList<>();
    OnAnswerActionListener listener;
    OnTextOverflowListener overflowListener;

    /**
     * -1 means no row is selected, because no position equals -1.
     */
    private int selectedPosition = -1;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer position set in getView. listener is read without a null
            // check, so setListener must be called before any button is clicked.
            int getPosition = (int) v.getTag();
            listener.onAnswerAction(v.getId(), getPosition);
        }
    };

    private Context context;

    public FavoriteAnswerAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedPosition(int selectedPosition) {
        // No redraw is requested, so the change in view type takes effect on the next refresh.
        this.selectedPosition = selectedPosition;
    }

    public void setOverflowListener(OnTextOverflowListener overflowListener) {
        this.overflowListener = overflowListener;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle selected and normal rows in separate pools, even
        // though getView inflates the same layout for both.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return selectedPosition == position ? TYPE_SELECTED : TYPE_NORMAL;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String answer = answers.get(position);

        AnswerViewHolder viewHolder = null;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.tp_item_favorite_answer, null);

            viewHolder = new AnswerViewHolder((TextView) convertView.findViewById(R.id.regist_text_textview),
                                              (Button) convertView.findViewById(R.id.delete_btn),
                                              (Button) convertView.findViewById(R.id.complete_btn),
                                              convertView.findViewById(R.id.edittext_layout),
                                              (EditText) convertView.findViewById(R.id.regist_text_edittext));
            viewHolder.setClickListener(clickListener);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (AnswerViewHolder) convertView.getTag();
        }

        // Positions are re-tagged on every bind, because a recycled row may now stand for a
        // different entry.
        viewHolder.deleteButton.setTag(position);
        viewHolder.completeButton.setTag(position);

        viewHolder.text.setText(answer);

        return convertView;
    }

    public void addAnswer(String answer) {
        // This guard covers an earlier setAnswers(null).
        if (answers == null) {
            answers = new ArrayList<>();
        }

        // The newest answer goes first. Example: adding "b" to ["a"] gives ["b","a"], and every
        // earlier position moves up by one.
        answers.add(0, answer);
        notifyDataSetChanged();
    }

    public void setAnswers(ArrayList<String> answers) {
        // The caller's list is kept by reference.
        this.answers = answers;
        notifyDataSetChanged();
    }

    public void setListener(OnAnswerActionListener listener) {
        this.listener = listener;
    }

    public void removeAnswer(int position) {
        if (answers != null) {
            // remove(int) removes by index and throws if the position is out of range.
            answers.remove(position);
            notifyDataSetChanged();
        }
    }

    public void updateAnswer(int position, String text) {
        // set throws if the position is out of range or if answers is null.
        answers.set(position, text);
        notifyDataSetChanged();
    }

    public class AnswerViewHolder {
        public TextView text;
        public Button deleteButton;
        public Button completeButton;
        public View editLayout;
        public final EditText editText;

        public AnswerViewHolder(TextView text, Button deleteButton, Button completeButton, View editLayout, EditText editText) {
            this.text = text;
            this.deleteButton = deleteButton;
            this.completeButton = completeButton;
            this.editLayout = editLayout;
            this.editText = editText;

            // The watcher is added once per holder in the constructor, so rebinding a row does not
            // stack watchers.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {
                    // The check runs after every edit. Example: with text past 100 characters,
                    // each further keystroke at 101 or more calls the listener again.
                    if (s.length() > 100 && overflowListener != null) {
                        overflowListener.onTextOverflow(editText);
                    }
                }
            });
        }

        public void setClickListener(View.OnClickListener listener) {
            deleteButton.setOnClickListener(listener);
            completeButton.setOnClickListener(listener);
        }
    }
}
