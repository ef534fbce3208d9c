/*
 * Binds the registration screen's layout views to fields of a CnRegisterActivity, wires its click
 * handlers, and clears those fields again in reset. inject looks up each id under the source
 * through the Finder, casts the view to the field's type and assigns it. For ids that have
 * handlers, it attaches a DebouncingOnClickListener that calls the matching target method. reset
 * nulls each of the 22 fields that inject assigns. inject has to run before the activity reads any
 * of these fields; the activity calls ButterKnife.inject(this) right after setContentView.
 */
package com.tellerel.style.activity.cn;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;
import com.tellerel.style.view.TimerTextView;

/**
 * T is bounded by CnRegisterActivity, so the field assignments and handler calls type-check for
 * any instance of that class or a subclass passed as target.
 */
public class CnRegisterActivity$$ViewInjector<T extends CnRegisterActivity> implements ButterKnife.Injector<T> {
    /**
     * source is the root searched for ids. findRequiredView raises an error when an id is absent
     * from the inflated layout, and the quoted description names the field or method in that
     * error. target is final because the anonymous listeners capture it.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each listener is set on it before the next lookup
        // reassigns it, so each handler lands on the right view.
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        // A single lookup serves both the field binding and the click binding for tv_terms.
        view = finder.findRequiredView(source, R.id.tv_terms, "field 'tvTerms' and method 'onClickTerms'");
        target.tvTerms = finder.castView(view, R.id.tv_terms, "field 'tvTerms'");
        // The debouncing listener ignores further clicks until the pending one has been handled,
        // so a fast double tap calls onClickTerms once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0) {
                        target.onClickTerms();
                    }
                });
        // tv_function is the main action button; onClickFunction decides what a tap does from the
        // activity's current step.
        view = finder.findRequiredView(source, R.id.tv_function, "field 'tvFunction' and method 'onClickFunction'");
        target.tvFunction = finder.castView(view, R.id.tv_function, "field 'tvFunction'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0) {
                        target.onClickFunction();
                    }
                });
        view = finder.findRequiredView(source, R.id.et_mdn, "field 'etMdn'");
        target.etMdn = finder.castView(view, R.id.et_mdn, "field 'etMdn'");
        view = finder.findRequiredView(source, R.id.et_otp, "field 'etOtp'");
        target.etOtp = finder.castView(view, R.id.et_otp, "field 'etOtp'");
        view = finder.findRequiredView(source, R.id.rl_pin, "field 'vgPin'");
        target.vgPin = finder.castView(view, R.id.rl_pin, "field 'vgPin'");
        view = finder.findRequiredView(source, R.id.et_id, "field 'etId'");
        target.etId = finder.castView(view, R.id.et_id, "field 'etId'");
        view = finder.findRequiredView(source, R.id.ll_id, "field 'vgId'");
        target.vgId = finder.castView(view, R.id.ll_id, "field 'vgId'");
        view = finder.findRequiredView(source, R.id.ll_newpass, "field 'vgPass'");
        target.vgPass = finder.castView(view, R.id.ll_newpass, "field 'vgPass'");
        view = finder.findRequiredView(source, R.id.ll_pass_check, "field 'vgPassCheck'");
        target.vgPassCheck = finder.castView(view, R.id.ll_pass_check, "field 'vgPassCheck'");
        view = finder.findRequiredView(source, R.id.tv_timer, "field 'tvTimer'");
        target.tvTimer = finder.castView(view, R.id.tv_timer, "field 'tvTimer'");
        view = finder.findRequiredView(source, R.id.tv_error_msg, "field 'tvError'");
        target.tvError = finder.castView(view, R.id.tv_error_msg, "field 'tvError'");
        view = finder.findRequiredView(source, R.id.ll_mdn, "field 'vgMdn'");
        target.vgMdn = finder.castView(view, R.id.ll_mdn, "field 'vgMdn'");
        view = finder.findRequiredView(source, R.id.rl_error, "field 'vgError'");
        target.vgError = finder.castView(view, R.id.rl_error, "field 'vgError'");
        view = finder.findRequiredView(source, R.id.et_pass, "field 'etPass'");
        target.etPass = finder.castView(view, R.id.et_pass, "field 'etPass'");
        view = finder.findRequiredView(source, R.id.et_pass_check, "field 'etPassCheck'");
        target.etPassCheck = finder.castView(view, R.id.et_pass_check, "field 'etPassCheck'");
        view = finder.findRequiredView(source, R.id.ll_name, "field 'vgName'");
        target.vgName = finder.castView(view, R.id.ll_name, "field 'vgName'");
        view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
        target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
        view = finder.findRequiredView(source, R.id.tv_nationcode, "field 'tvNationCode'");
        target.tvNationCode = finder.castView(view, R.id.tv_nationcode, "field 'tvNationCode'");
        view = finder.findRequiredView(source, R.id.recommand_code_edit, "field 'recommendCodeEdit'");
        target.recommendCodeEdit = finder.castView(view, R.id.recommand_code_edit, "field 'recommendCodeEdit'");
        // recommendLayout and welcomeLayout are declared as plain View, so the found view is
        // assigned directly with no castView.
        view = finder.findRequiredView(source, R.id.recommend_layout, "field 'recommendLayout'");
        target.recommendLayout = view;
        view = finder.findRequiredView(source, R.id.welcome_layout, "field 'welcomeLayout'");
        target.welcomeLayout = view;
        // iv_up and iv_retry are bound only to methods, not fields, so reset has nothing to clear
        // for them.
        view = finder.findRequiredView(source, R.id.iv_up, "method 'onClickUp'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0) {
                        target.onClickUp();
                    }
                });
        view = finder.findRequiredView(source, R.id.iv_retry, "method 'onClickRetry'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0) {
                        target.onClickRetry();
                    }
                });
    }

    /**
     * Only the field references are cleared here. The click listeners set in inject stay attached
     * to their views.
     */
    @Override public void reset(T target) {
        target.toolbar = null;
        target.tvTerms = null;
        target.tvFunction = null;
        target.etMdn = null;
        target.etOtp = null;
        target.vgPin = null;
        target.etId = null;
        target.vgId = null;
        target.vgPass = null;
        target.vgPassCheck = null;
        target.tvTimer = null;
        target.tvError = null;
        target.vgMdn = null;
        target.vgError = null;
        target.etPass = null;
        target.etPassCheck = null;
        target.vgName = null;
        target.etName = null;
        target.tvNationCode = null;
        target.recommendCodeEdit = null;
        target.recommendLayout = null;
        target.welcomeLayout = null;
    }
}
