package com.skplanet.talkplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.skplanet.talkplus.R;

/**
 * A list of ExpandableLayoutItem rows (id row). Tapping a row opens it and closes the others;
 * tapping an open row closes it.
 */
public class ExpandableLayoutListView extends ListView {

    public ExpandableLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        ExpandableLayoutItem row = (ExpandableLayoutItem) view.findViewById(R.id.row);
        if (row != null) {
            boolean open = !row.isOpened();
            collapseAll();
            if (open) {
                row.show();
            }
        }
        return super.performItemClick(view, position, id);
    }

    public void collapseAll() {
        for (int i = 0; i < getChildCount(); i++) {
            ExpandableLayoutItem row = (ExpandableLayoutItem) getChildAt(i).findViewById(R.id.row);
            if (row != null) {
                row.hide();
            }
        }
    }
}
