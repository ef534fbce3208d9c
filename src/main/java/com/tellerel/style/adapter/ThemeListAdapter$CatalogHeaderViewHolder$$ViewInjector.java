/*
 * Connects a catalog header holder to its layout: inject looks up the theme image, title and
 * description views by id, casts each to its field's type and stores it, and reset nulls all
 * three, so a layout missing any of these ids makes injection fail.
 */
package com.tellerel.style.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class ThemeListAdapter$CatalogHeaderViewHolder$$ViewInjector<T extends ThemeListAdapter.CatalogHeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.theme_img, "field 'themeImg'");
    target.themeImg = finder.castView(view, R.id.theme_img, "field 'themeImg'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.desc, "field 'desc'");
  }

  @Override public void reset(T target) {
    target.themeImg = null;
    target.title = null;
    target.desc = null;
  }
}
