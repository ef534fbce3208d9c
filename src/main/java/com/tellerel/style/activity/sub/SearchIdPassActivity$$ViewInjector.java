/*
 * Binds the views of the ID and password lookup screen onto an activity's fields and wires three
 * clickable views to its handler methods through ButterKnife. inject runs once the layout is in
 * place. Each view is looked up by resource ID in the source, cast to the target field's type and
 * stored. Clicks go through a debouncing listener, so rapid repeat taps don't call a handler
 * twice. reset clears only the field assignments, so the listeners stay attached to the views.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class SearchIdPassActivity$$ViewInjector<T extends SearchIdPassActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string passed with each lookup names the field or method that needs the
    // view. A view missing from the layout therefore fails here with that name, instead of leaving
    // a null field to fail later.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.label_id, "field 'label_id'");
    target.label_id = finder.castView(view, R.id.label_id, "field 'label_id'");
    view = finder.findRequiredView(source, R.id.label_pass, "field 'label_pass'");
    target.label_pass = finder.castView(view, R.id.label_pass, "field 'label_pass'");
    // This one view is both the sendEmail field and the trigger for onClickSendEmail, so it is
    // looked up once and used for both.
    view = finder.findRequiredView(source, R.id.tv_send_email, "field 'sendEmail' and method 'onClickSendEmail'");
    target.sendEmail = finder.castView(view, R.id.tv_send_email, "field 'sendEmail'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClickSendEmail();
      }
    });
    view = finder.findRequiredView(source, R.id.et_id_name, "field 'et_name'");
    target.et_name = finder.castView(view, R.id.et_id_name, "field 'et_name'");
    view = finder.findRequiredView(source, R.id.et_mdn, "field 'et_mdn'");
    target.et_mdn = finder.castView(view, R.id.et_mdn, "field 'et_mdn'");
    view = finder.findRequiredView(source, R.id.et_pass_name, "field 'et_pass_name'");
    target.et_pass_name = finder.castView(view, R.id.et_pass_name, "field 'et_pass_name'");
    view = finder.findRequiredView(source, R.id.et_pass_id, "field 'et_pass_id'");
    target.et_pass_id = finder.castView(view, R.id.et_pass_id, "field 'et_pass_id'");
    // The two search buttons are needed only for their clicks and have no backing field, so reset
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_search_id, "method 'onClickSearchId'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClickSearchId();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_search_pass, "method 'onClickSearchPass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onClickSearchPass();
      }
    });
  }

  @Override public void reset(T target) {
    target.toolbar = null;
    target.label_id = null;
    target.label_pass = null;
    target.sendEmail = null;
    target.et_name = null;
    target.et_mdn = null;
    target.et_pass_name = null;
    target.et_pass_id = null;
  }
}
