/*
 * Binds ThemeDetailActivity's toolbar, the toolbar subtitle view kept as viewAll, and the product
 * list, and sends debounced clicks on the subtitle to onClickSubtitle. Each id is looked up as
 * required, so all three must be in the layout. reset nulls the three fields while the subtitle's
 * listener stays attached. onClickSubtitle is protected and in the same package, so the listener
 * can call it directly.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class ThemeDetailActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.ThemeDetailActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_subtitle, "field 'viewAll' and method 'onClickSubtitle'");
        target.viewAll = view;
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.onClickSubtitle();
            }
          });
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    }

    @Override public void reset(T target) {
        target.toolbar = null;
        target.viewAll = null;
        target.recyclerView = null;
    }
}
