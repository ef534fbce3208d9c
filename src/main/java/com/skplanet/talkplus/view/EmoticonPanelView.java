/*
 * A grid of EmoticonManager's emoticons. The first refresh sets the columns and padding and builds
 * the adapter; later calls only swap in the current list. A tap passes the tapped view's tag, as a
 * BitmapSource, to the listener set with setOnClickContentPanelItem.
 */
package com.skplanet.talkplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.skplanet.talkplus.adapter.EmoticonAdapter;
import com.skplanet.talkplus.chat.EmoticonManager;

/**
 * Grid of all emoticons. A tap hands the tapped item to the content item listener.
 */
public class EmoticonPanelView extends GridView {

    public interface OnContentItemClickListener {
        void onContentItemClick(BitmapSource item);
    }

    public interface OnEmoticonListener {
        void onEmoticonClick(BitmapSource item);
    }

    /**
     * The listener is read at tap time, so it may be set before or after refresh. While it is
     * null, taps do nothing.
     */
    private OnContentItemClickListener listener;
    private EmoticonAdapter adapter;

    public EmoticonPanelView(Context context) {
        super(context);
    }

    public EmoticonPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickContentPanelItem(OnContentItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reloads the emoticons. The adapter is made on the first call, when the panel is first shown.
     */
    public void refresh() {
        EmoticonManager manager = EmoticonManager.getInstance();
        if (adapter == null) {
            // Columns and padding are read only on the first refresh. At least one column is kept,
            // and negative padding becomes 0.
            setNumColumns(Math.max(1, manager.getColumnCount()));
            int padding = Math.max(0, manager.getPadding());
            setPadding(padding, 0, padding, 0);
            adapter = new EmoticonAdapter(getContext(), manager.getEmoticons(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The cast expects the tapped view's tag to be a BitmapSource.
                        listener.onContentItemClick((BitmapSource) v.getTag());
                    }
                }
            }, null);
            setAdapter(adapter);
        } else {
            // The new list is shown at once. The column count and padding keep their first values.
            adapter.setItems(manager.getEmoticons());
            adapter.notifyDataSetChanged();
        }
    }
}
