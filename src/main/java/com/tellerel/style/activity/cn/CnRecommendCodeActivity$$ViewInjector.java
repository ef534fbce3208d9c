/*
 * Binds this activity's toolbar and two text fields from its inflated views, and sends clicks on
 * the agree button to onClickAgree; reset clears the bound fields again.
 */
package com.tellerel.style.activity.cn;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class CnRecommendCodeActivity$$ViewInjector<T extends com.tellerel.style.activity.cn.CnRecommendCodeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted description if the id is absent, so the layout must
    // contain all four views.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.name_edit, "field 'nameEdit'");
    target.nameEdit = (EditText) finder.castView(view, R.id.name_edit, "field 'nameEdit'");
    view = (View) finder.findRequiredView(source, R.id.recommand_code_edit, "field 'recommendCodeEdit'");
    target.recommendCodeEdit = (EditText) finder.castView(view, R.id.recommand_code_edit, "field 'recommendCodeEdit'");
    view = (View) finder.findRequiredView(source, R.id.agree, "method 'onClickAgree'");
    // The debouncing listener drops clicks that arrive in quick succession, so one tap starts only
    // one verification.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onClickAgree();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listener stays attached to the agree view.
   */
  @Override public void reset(T target) {
    target.toolbar = null;
    target.nameEdit = null;
    target.recommendCodeEdit = null;
  }
}
