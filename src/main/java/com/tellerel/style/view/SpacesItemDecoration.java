package com.tellerel.style.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid spacing: every cell keeps space px to the next cell and to the row below.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    public SpacesItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int column = parent.getChildAdapterPosition(view) % spanCount;
        // 왼쪽 열은 오른쪽 여백만
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.bottom = space;
    }
}
