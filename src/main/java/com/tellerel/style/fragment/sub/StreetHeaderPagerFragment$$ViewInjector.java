/*
 * Butter Knife binding for StreetHeaderPagerFragment: inject looks up the required header_title
 * view in the source and assigns it to mStreetTitle, failing if the view is missing; reset clears
 * the field again.
 */
package com.tellerel.style.fragment.sub;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

// Generated code from Butter Knife. Do not modify!
public class StreetHeaderPagerFragment$$ViewInjector<T extends com.tellerel.style.fragment.sub.StreetHeaderPagerFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_title, "field 'mStreetTitle'");
    target.mStreetTitle = finder.castView(view, R.id.header_title, "field 'mStreetTitle'");
  }

  @Override public void reset(T target) {
    target.mStreetTitle = null;
  }
}
