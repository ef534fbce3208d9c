/*
 * Binds LauncherActivity's splash ImageView on ButterKnife.inject and sets it back to null on
 * reset.
 */
package com.tellerel.style.activity.main;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public class LauncherActivity$$ViewInjector<T extends LauncherActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_splash, "field 'imv'");
    target.imv = (ImageView) finder.castView(view, R.id.image_splash, "field 'imv'");
  }

  @Override public void reset(T target) {
    target.imv = null;
  }
}
