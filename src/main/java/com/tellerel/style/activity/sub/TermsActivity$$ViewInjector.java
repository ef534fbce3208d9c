/*
 * Binds TermsActivity's toolbar and agreement text view, and routes clicks on five views to the
 * activity's OnClickLayout. Each view is looked up as required, so every id must be present in the
 * layout. The clicked view is passed on unchanged, which is how the single handler tells the five
 * sources apart. The listeners are ButterKnife debouncing listeners, so rapid repeated taps are
 * collapsed into one. reset clears only the two fields and leaves the listeners on their views.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class TermsActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.TermsActivity> implements ButterKnife.Injector<T> {
    /**
     * target is final because the anonymous click listeners capture it.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.agree_benefit, "field 'tvAgree' and method 'OnClickLayout'");
        target.tvAgree = finder.castView(view, R.id.agree_benefit, "field 'tvAgree'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.OnClickLayout(p0);
            }
          });
        // The remaining four ids have no field, so each looked-up view is used only to attach its
        // listener.
        view = finder.findRequiredView(source, R.id.terms_of_use, "method 'OnClickLayout'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.OnClickLayout(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.privacy, "method 'OnClickLayout'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.OnClickLayout(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.agree_gps, "method 'OnClickLayout'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.OnClickLayout(p0);
            }
          });
        view = finder.findRequiredView(source, R.id.opensource, "method 'OnClickLayout'");
        view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.OnClickLayout(p0);
            }
          });
    }

    @Override public void reset(T target) {
        target.toolbar = null;
        target.tvAgree = null;
    }
}
