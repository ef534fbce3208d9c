/*
 * Attaches the web view of a terms web-content row to its holder by id on inject and clears it on
 * reset, so a layout lacking that id fails at injection time.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class TermsAgreeAdapter$TermsWebviewHolder$$ViewInjector<T extends TermsAgreeAdapter.TermsWebviewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
  }

  @Override public void reset(T target) {
    target.webView = null;
  }
}
