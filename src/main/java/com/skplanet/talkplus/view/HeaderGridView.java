/*
 * Puts full-width header rows above a grid by wrapping the given adapter. Each header takes one
 * row of numColumns cells: the first cell holds the header in a FullWidthLayout and the rest are
 * empty fillers. Positions for items, ids, view types and clicks are shifted by headerCells.
 * addHeaderView notifies nothing, so headers are best added before setAdapter.
 */
package com.skplanet.talkplus.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with full-width header rows above the items. Item clicks report the position in
 * the wrapped adapter; clicks on headers are ignored. numColumns must be a fixed count.
 */
public class HeaderGridView extends GridView {
    private final List<View> headers = new ArrayList<>();
    private ListAdapter adapter;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    private int headerCells() {
        // For example, 2 headers in 3 columns take 6 leading cells. The max keeps this from
        // reaching 0 or less while the column count is unknown.
        return headers.size() * Math.max(1, getNumColumns());
    }

    @Override
    public void setAdapter(final ListAdapter wrapped) {
        this.adapter = wrapped;
        super.setAdapter(new android.widget.BaseAdapter() {
            {
                // Data changes in the wrapped adapter are passed on, so the grid refreshes with
                // them.
                wrapped.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getCount() {
                // 6 header cells plus 10 items give 16 cells.
                return headerCells() + wrapped.getCount();
            }

            @Override
            public Object getItem(int position) {
                return position < headerCells() ? null : wrapped.getItem(position - headerCells());
            }

            @Override
            public long getItemId(int position) {
                return position < headerCells() ? -1 : wrapped.getItemId(position - headerCells());
            }

            @Override
            public int getViewTypeCount() {
                return wrapped.getViewTypeCount() + 1;
            }

            @Override
            public int getItemViewType(int position) {
                // Header cells use IGNORE_ITEM_VIEW_TYPE, so the grid never recycles a header
                // container or filler as an item view, or the other way round.
                return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position - headerCells());
            }

            @Override
            public boolean isEnabled(int position) {
                // Header cells cannot be clicked or selected.
                return position >= headerCells();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position >= headerCells()) {
                    return wrapped.getView(position - headerCells(), convertView, parent);
                }
                // With 3 columns, position 4 is header 1, column 1, so it gets a filler.
                View header = headers.get(position / Math.max(1, getNumColumns()));
                if (position % Math.max(1, getNumColumns()) != 0) {
                    // the rest of a header row: empty cells as high as the header
                    View filler = new View(getContext());
                    // The filler copies the header's current height, which is 0 until the header
                    // has been laid out.
                    filler.setMinimumHeight(header.getHeight());
                    return filler;
                }
                FullWidthLayout container = new FullWidthLayout(getContext());
                // A view can have only one parent, so the header is taken out of any earlier
                // container before it goes into the new one.
                if (header.getParent() != null) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                container.addView(header);
                return container;
            }
        });
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With 6 header cells, a tap at position 8 reaches the listener as 2. Taps on
                // header cells are dropped.
                if (position >= headerCells()) {
                    listener.onItemClick(parent, view, position - headerCells(), id);
                }
            }
        });
    }

    /**
     * Measures its header as wide as the whole grid.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The header cell is forced to the grid's last measured width minus its side padding,
            // so the header spans every column.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
