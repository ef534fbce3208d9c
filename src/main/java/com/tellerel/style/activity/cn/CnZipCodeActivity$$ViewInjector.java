/*
 * Binds the zip-code screen's layout views into the activity's fields and wires three click
 * handlers, for ButterKnife to call when the activity injects itself. inject looks up each
 * required view by resource id and casts it to the field's type. For the search, clear and up
 * views it also attaches a debouncing listener that forwards to the matching activity method.
 * reset undoes the field binding so the activity drops its view references.
 */
package com.tellerel.style.activity.cn;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class CnZipCodeActivity$$ViewInjector<T extends com.tellerel.style.activity.cn.CnZipCodeActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the layout, and the quoted description
        // names the field or method in that failure message.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.frame, "field 'frame'");
        target.frame = finder.castView(view, R.id.frame, "field 'frame'");
        view = finder.findRequiredView(source, R.id.zipcode_notify, "field 'zipcodeNotify'");
        target.zipcodeNotify = finder.castView(view, R.id.zipcode_notify, "field 'zipcodeNotify'");
        view = finder.findRequiredView(source, R.id.table_layout, "field 'tableLayout'");
        target.tableLayout = finder.castView(view, R.id.table_layout, "field 'tableLayout'");
        view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview = finder.castView(view, R.id.listview, "field 'listview'");
        // The search view is both a field and a click target, so one lookup serves both the cast
        // and the listener.
        view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'onClickPreviousSearchBtn'");
        target.search = finder.castView(view, R.id.search, "field 'search'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickPreviousSearchBtn();
            }
        });
        view = finder.findRequiredView(source, R.id.editbox, "field 'etSearch'");
        target.etSearch = finder.castView(view, R.id.editbox, "field 'etSearch'");
        view = finder.findRequiredView(source, R.id.search_clear_btn, "field 'searchClear' and method 'onClickSearchClearBtn'");
        target.searchClear = finder.castView(view, R.id.search_clear_btn, "field 'searchClear'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickSearchClearBtn();
            }
        });
        // The up arrow has no field, only a click handler, so nothing is stored for it here or
        // cleared in reset.
        view = finder.findRequiredView(source, R.id.iv_up, "method 'onClickUp'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickUp();
            }
        });
    }

    /**
     * Nulls only the eight bound fields; the listeners attached in inject stay on the views
     * themselves.
     */
    @Override public void reset(T target) {
        target.toolbar = null;
        target.frame = null;
        target.zipcodeNotify = null;
        target.tableLayout = null;
        target.listview = null;
        target.search = null;
        target.etSearch = null;
        target.searchClear = null;
    }
}
