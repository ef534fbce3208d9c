/*
 * Binds LeaveDialog's title, message and button views using ButterKnife and routes button clicks
 * to LeaveDialog.onClick through a debouncing listener.
 */
package com.tellerel.style.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class LeaveDialog$$ViewInjector<T extends LeaveDialog> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        target.titleView = finder.castView(finder.findRequiredView(source, R.id.dlg_leave_title, "field 'titleView'"), R.id.dlg_leave_title, "field 'titleView'");
        target.msgView = finder.castView(finder.findRequiredView(source, R.id.dlg_leave_msg, "field 'msgView'"), R.id.dlg_leave_msg, "field 'msgView'");
        // Only the button lookup keeps the view, because it serves both as the field value and as
        // the click target.
        view = finder.findRequiredView(source, R.id.dlg_leave_btn, "field 'btnView' and method 'onClick'");
        target.btnView = finder.castView(view, R.id.dlg_leave_btn, "field 'btnView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override public void reset(T target) {
        // Drops every view that inject set.
        target.titleView = null;
        target.msgView = null;
        target.btnView = null;
    }
}
