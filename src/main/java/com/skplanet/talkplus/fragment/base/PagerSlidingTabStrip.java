/*
 * Builds one equal-width tab per adapter page from the TabProvider, turns tab clicks into page
 * changes, and draws an underline that slides with pager scrolling. Its own pager listener records
 * the scroll position and offset for drawing, updates tab selection when a page is selected, and
 * forwards each callback to an optional delegate. setViewPager must run before
 * notifyDataSetChanged, because notifyDataSetChanged reads the pager's adapter.
 */
package com.skplanet.talkplus.fragment.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of equal tabs for a ViewPager with an underline under the current one. The pager's adapter
 * must implement TabProvider; a tab view that is a TextView gets the page title.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    public interface TabProvider {
        View createTabView(ViewGroup parent, int position);
        void onTabSelected(View tabView);
        void onTabUnselected(View tabView);
    }

    private ViewPager pager;
    /**
     * This is read at each callback, so it can be set before or after setViewPager.
     */
    private ViewPager.OnPageChangeListener delegate;
    private int current = 0;
    /**
     * Fraction scrolled from current toward the next page, from 0 up to just below 1; it moves the
     * underline to the right.
     */
    private float offset = 0;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, and the underline needs it.
        setWillNotDraw(false);
        // 3 dp converted to pixels; a density of 2.0 gives 6 px.
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(0xFF00B7C3);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegate = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                current = position;
                offset = positionOffset;
                invalidate();
                if (delegate != null) delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (delegate != null) delegate.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) delegate.onPageScrollStateChanged(state);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Rebuilds every tab from scratch, so call it again after the adapter's pages or titles
        // change.
        removeAllViews();
        TabProvider provider = (TabProvider) pager.getAdapter();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            View tab = provider.createTabView(this, i);
            if (tab instanceof TextView) {
                ((TextView) tab).setText(pager.getAdapter().getPageTitle(i));
            }
            // A final copy, so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 shares the width equally: four tabs in 400 px get 100 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        TabProvider provider = (TabProvider) pager.getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            if (i == position) {
                provider.onTabSelected(tab);
            } else {
                provider.onTabUnselected(tab);
            }
        }
        current = position;
        // Snaps the underline fully under the selected tab until the next scroll callback.
        offset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) return;
        // Clamped so that a stale current value beyond the last tab still picks a child.
        View tab = getChildAt(Math.min(current, getChildCount() - 1));
        // A tab at left 100 with width 100 and offset 0.4 draws the underline from 140 to 240.
        float left = tab.getLeft() + offset * tab.getWidth();
        canvas.drawRect(left, getHeight() - indicatorHeight, left + tab.getWidth(), getHeight(), indicatorPaint);
    }
}
