/*
 * Binds the footer's recommendation code field for a TermsAgreeAdapter footer holder: inject looks
 * the EditText up by id in the inflated footer and stores it on the holder, and reset clears that
 * reference again.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class TermsAgreeAdapter$FooterHolder$$ViewInjector<T extends TermsAgreeAdapter.FooterHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recommand_code_edit, "field 'edit_recommend_code'");
    target.edit_recommend_code = finder.castView(view, R.id.recommand_code_edit, "field 'edit_recommend_code'");
  }

  @Override public void reset(T target) {
    target.edit_recommend_code = null;
  }
}
