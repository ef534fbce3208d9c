/*
 * Binds the three views HomeFragment keeps as fields to views in the inflated layout, and routes
 * top-button clicks to onClickTop. inject finds each required view by id through the Finder, casts
 * it to the field's type and stores it on the target. reset nulls the same three fields so the
 * fragment stops holding them.
 */
package com.tellerel.style.fragment.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class HomeFragment$$ViewInjector<T extends HomeFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.recyclerview = (RecyclerView) finder.castView((View) finder.findRequiredView(
                source, R.id.recyclerview, "field 'recyclerview'"), R.id.recyclerview, "field 'recyclerview'");

        View view = (View) finder.findRequiredView(source, R.id.top_button, "field 'topButton' and method 'onClickTop'");
        target.topButton = view;
        // DebouncingOnClickListener ignores a click that follows another too quickly, so a double
        // tap runs onClickTop once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTop();
            }
        });

        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.swipe_container, "field 'swipeRefreshLayout'"), R.id.swipe_container, "field 'swipeRefreshLayout'");
    }

    @Override
    public void reset(T target) {
        target.recyclerview = null;
        target.topButton = null;
        target.swipeRefreshLayout = null;
    }
}
