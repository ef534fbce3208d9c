/*
 * Binds TermsAgreeActivity's list, toolbar and agree button, and sends debounced clicks on the
 * button to OnClickStart. OnClickStart takes no argument, so the clicked view is dropped. All
 * three ids are looked up as required and must be present in the layout. reset nulls the three
 * fields but leaves the click listener on the button.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class TermsAgreeActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.TermsAgreeActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
        target.recyclerview = finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.agree, "field 'agree' and method 'OnClickStart'");
        target.agree = finder.castView(view, R.id.agree, "field 'agree'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.OnClickStart();
            }
          });
    }

    @Override public void reset(T target) {
        target.recyclerview = null;
        target.toolbar = null;
        target.agree = null;
    }
}
