/*
 * Draws one dot per real page, centred in the view, with the selected dot in rose and the rest in
 * the light color. setViewPager hooks the indicator to a pager and syncs it to the current item.
 * Each page selection maps the pager position back to a real page.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.tellerel.fashion.R;

/**
 * Dot indicator of a ViewPager. The pager may repeat its pages, so the selected dot is the page
 * position modulo the real page count.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int realPageCount;
    private int selected;

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRealPageCount(int count) {
        realPageCount = count;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Removing the listener first keeps repeated calls from registering it twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No dots are drawn for zero or one page.
        if (realPageCount <= 1) return;
        float radius = getHeight() / 2f;
        float gap = getResources().getDimension(R.dimen.indicator_margin_side);
        // 가운데 정렬
        float x = (getWidth() - (realPageCount * radius * 2 + (realPageCount - 1) * gap)) / 2 + radius;
        for (int i = 0; i < realPageCount; i++) {
            paint.setColor(getResources().getColor(i == selected ? R.color.rose : R.color.light));
            canvas.drawCircle(x, radius, radius, paint);
            x += radius * 2 + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Example: with 3 real pages, pager position 7 selects dot 1. With no count set yet, dot 0
        // is selected.
        selected = realPageCount > 0 ? position % realPageCount : 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
