/*
 * Connects the activity's fields and click handlers to the views inside `source`. `inject` looks
 * up each view by id, casts it to the field's declared type and assigns it to the target. It then
 * attaches debounced click listeners that forward to the target's handler methods. `reset` clears
 * the same fields again. `inject` must run after the target's layout is set, because every lookup
 * is required.
 */
package com.tellerel.style.activity.cn;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class CnShippingAddressChangeActivity$$ViewInjector<T extends CnShippingAddressChangeActivity> implements ButterKnife.Injector<T> {
    /**
     * Each `findRequiredView` call fails with an error built from the quoted description if the id
     * is absent from `source`. The description names the field or method bound to that id, so a
     * missing view is reported by what depends on it.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.recipient, "field 'recipientEdit'");
        target.recipientEdit = finder.castView(view, R.id.recipient, "field 'recipientEdit'");
        view = finder.findRequiredView(source, R.id.contact, "field 'contactEdit'");
        target.contactEdit = finder.castView(view, R.id.contact, "field 'contactEdit'");
        view = finder.findRequiredView(source, R.id.delete_button, "field 'deleteButton' and method 'onClickDelete'");
        target.deleteButton = finder.castView(view, R.id.delete_button, "field 'deleteButton'");
        // The delete button's listener ignores the clicked view and calls the no-argument handler,
        // which opens the delete confirmation dialog.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View v
                    ) {
                        target.onClickDelete();
                    }
                });
        view = finder.findRequiredView(source, R.id.et_zip, "field 'etZip'");
        target.etZip = finder.castView(view, R.id.et_zip, "field 'etZip'");
        view = finder.findRequiredView(source, R.id.tv_address1, "field 'tvAddress1' and method 'onClickAddress'");
        target.tvAddress1 = finder.castView(view, R.id.tv_address1, "field 'tvAddress1'");
        // All three address text views forward to the same `onClickAddress` and pass on the
        // clicked view. The handler needs that view because it switches on the view's id to decide
        // whether to open the province, city or town picker.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View v
                    ) {
                        target.onClickAddress(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_address2, "field 'tvAddress2' and method 'onClickAddress'");
        target.tvAddress2 = finder.castView(view, R.id.tv_address2, "field 'tvAddress2'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View v
                    ) {
                        target.onClickAddress(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.tv_address3, "field 'tvAddress3' and method 'onClickAddress'");
        target.tvAddress3 = finder.castView(view, R.id.tv_address3, "field 'tvAddress3'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View v
                    ) {
                        target.onClickAddress(v);
                    }
                });
        view = finder.findRequiredView(source, R.id.et_address4, "field 'etAddressDetail'");
        target.etAddressDetail = finder.castView(view, R.id.et_address4, "field 'etAddressDetail'");
        view = finder.findRequiredView(source, R.id.ll_address3, "field 'vgAddress3'");
        target.vgAddress3 = finder.castView(view, R.id.ll_address3, "field 'vgAddress3'");
        // The done button is bound only to a method and never stored in a field, so `reset` has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.done_button, "method 'onClickDone'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View v
                    ) {
                        target.onClickDone();
                    }
                });
    }

    /**
     * Nulls every injected field so the target no longer holds its views. Click listeners already
     * set on those views are left in place.
     */
    @Override public void reset(T target) {
        target.toolbar = null;
        target.recipientEdit = null;
        target.contactEdit = null;
        target.deleteButton = null;
        target.etZip = null;
        target.tvAddress1 = null;
        target.tvAddress2 = null;
        target.tvAddress3 = null;
        target.etAddressDetail = null;
        target.vgAddress3 = null;
    }
}
