/*
 * Binds ZoomActivity's pager, thumbnail list and page label to its fields and hooks the close
 * button to onZoomBtnClose, using ButterKnife. Every lookup is required, so a layout lacking one
 * of these ids fails during binding. reset clears the three fields but leaves the close listener
 * in place.
 */
package com.tellerel.style.activity.sub;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;
import com.tellerel.style.view.ZoomViewPager;

public class ZoomActivity$$ViewInjector<T extends ZoomActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zoom_img_pager, "field 'zoomImgPager'");
    target.zoomImgPager = finder.castView(view, R.id.zoom_img_pager, "field 'zoomImgPager'");
    view = finder.findRequiredView(source, R.id.rcv_thumb, "field 'rcvThumb'");
    target.rcvThumb = finder.castView(view, R.id.rcv_thumb, "field 'rcvThumb'");
    view = finder.findRequiredView(source, R.id.txt_page, "field 'txtPage'");
    target.txtPage = finder.castView(view, R.id.txt_page, "field 'txtPage'");
    // The close button binds only a handler, with no field, and its debouncing listener stops a
    // quick second tap from running it twice.
    view = finder.findRequiredView(source, R.id.zoom_btn_close, "method 'onZoomBtnClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onZoomBtnClose();
      }
    });
  }

  @Override public void reset(T target) {
    target.zoomImgPager = null;
    target.rcvThumb = null;
    target.txtPage = null;
  }
}
