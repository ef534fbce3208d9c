/*
 * Lists seller messages as rows that show each keyword and its message text, and new items are
 * added at the top. Rows are inflated once and keep a ViewHolder in their tag. Each option button
 * carries its current row position in its own tag, and one shared click listener reads it back and
 * reports the button id, view and position to the ItemActionListener. The row at selectedPosition
 * gets its own view type, so the list recycles it separately.
 */
package com.skplanet.talkplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.skplanet.talkplus.R;
import com.skplanet.talkplus.view.ExpandableLayoutItem;
import com.skplanet.talkplus.view.ExpandableLayoutListView;

import java.util.ArrayList;

public class ExpandableItemAdapter extends ArrayAdapter implements View.OnClickListener {

    /**
     * The adapter's own backing list: getCount, getItem and getView read it, not ArrayAdapter's
     * internal storage.
     */
    ArrayList<com.skplanet.talkplus.model.SellerMessage> items = new ArrayList<>();
    private Context context;

    ItemActionListener itemActionListener;
    EditTextListener editTextListener;

    public static int TYPE_NORMAL = 0;
    public static int TYPE_SELECTED = 1;

    ExpandableLayoutListView listView;

    public ExpandableItemAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    public ExpandableItemAdapter(Context context, ExpandableLayoutListView list, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        this.context = context;
        this.listView = list;
    }

    /**
     * -1 means no row is selected; setSelectedPosition does not refresh the list.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setEditTextListener(EditTextListener editTextListener) {
        this.editTextListener = editTextListener;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getViewTypeCount() {
        // Two types, matching TYPE_NORMAL and TYPE_SELECTED as returned by getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (selectedPosition == position) {
            return TYPE_SELECTED;
        }
        return TYPE_NORMAL;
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

    public class ViewHolder {
        public TextView headerText, contentText;
        public ExpandableLayoutItem row;
        public ImageView optionButton;

        public ViewHolder(TextView header, TextView content, ImageView optionButton, ExpandableLayoutItem row) {
            headerText = header;
            contentText = content;
            this.optionButton = optionButton;
            this.row = row;
        }

        public void setOptionClickListener(View.OnClickListener listener) {
            optionButton.setOnClickListener(listener);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        com.skplanet.talkplus.model.SellerMessage item = items.get(position);

        ViewHolder holder;

        // Views built here store their holder in the tag, so a recycled view is refilled without
        // new findViewById lookups.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.fragment_auto_res_list_item_group, null);
            TextView header = (TextView)convertView.findViewById(R.id.header_text);
            TextView text = (TextView)convertView.findViewById(R.id.content_text);
            ImageView optionButton = (ImageView) convertView.findViewById(R.id.option);
            ExpandableLayoutItem row = (ExpandableLayoutItem)convertView.findViewById(R.id.row);

            holder = new ViewHolder(header, text, optionButton, row);
            holder.setOptionClickListener(optionClickListener);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // the option button carries its row position for the click listener
        holder.optionButton.setTag(position);

        holder.headerText.setText(item.getKeyword());
        holder.contentText.setText(item.getMessage());

        return convertView;

    }

    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the position that getView stored on the button; setItemActionListener must be
            // called before any option tap.
            int position = (Integer) view.getTag();

            itemActionListener.onItemAction(view.getId(), view, position);
        }
    };

    public void addItem(com.skplanet.talkplus.model.SellerMessage item) {
        if (items == null) {
            items = new ArrayList<com.skplanet.talkplus.model.SellerMessage>();
        }
        // Inserting at index 0 shifts every existing position up by one: adding to [x, y] gives
        // [new, x, y].
        items.add(0, item);

        notifyDataSetChanged();
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    /**
     * position must be within range; the list refreshes afterwards.
     */
    public void removeItem(int position) {
        if (items != null) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setItem(int position, com.skplanet.talkplus.model.SellerMessage item) {
        // Replaces the item in place at the same position, then refreshes.
        items.set(position, item);
        notifyDataSetChanged();
    }

    public interface EditTextListener {
        public void onEditText(EditText editText);
    }

    public interface ItemActionListener {
        public void onItemAction(int type, View view, int position);
    }

}
