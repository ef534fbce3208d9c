/*
 * Binds the zip code screen's views to ZipCodeActivity's fields and hooks three click targets to
 * its handler methods, using ButterKnife's finder. inject looks up every view as required. A
 * layout missing any of these ids therefore fails at binding time, with a message naming the field
 * or method. reset nulls the same fields later. The search, clear and close buttons use debouncing
 * listeners, so a quick second tap does not run the handler twice.
 */
package com.tellerel.style.activity.sub;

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

public class ZipCodeActivity$$ViewInjector<T extends ZipCodeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found first and then cast to the field's declared type, so a view of the wrong
    // class fails here rather than on later use.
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
    // A single lookup serves both the search field and its click handler, and the description
    // names both for the error message.
    view = finder.findRequiredView(source, R.id.search, "field 'search' and method 'onClickPreviousSearchBtn'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickPreviousSearchBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.editbox, "field 'editBox'");
    target.editBox = finder.castView(view, R.id.editbox, "field 'editBox'");
    view = finder.findRequiredView(source, R.id.search_clear_btn, "field 'searchClearBtn' and method 'onClickSearchClearBtn'");
    target.searchClearBtn = finder.castView(view, R.id.search_clear_btn, "field 'searchClearBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickSearchClearBtn();
      }
    });
    // The close button binds only a handler, with no field, so reset has nothing of its own to
    // clear.
    view = finder.findRequiredView(source, R.id.close_btn, "method 'onClickCloseButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickCloseButton();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners stay set on the views.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.frame = null;
    target.zipcodeNotify = null;
    target.tableLayout = null;
    target.listview = null;
    target.search = null;
    target.editBox = null;
    target.searchClearBtn = null;
  }
}
