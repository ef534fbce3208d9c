/*
 * Binds the settings layout's views to the matching fields of a SettingsActivity and routes their
 * clicks to its handler methods. inject looks up each view by id in the source, casts it into the
 * target's field and, for clickable rows, attaches a listener that forwards to the handler; reset
 * later nulls the same fields. ButterKnife.inject in the activity's onCreate reaches this class
 * after setContentView, so every id listed must exist in that layout. Each click handler runs
 * against the target instance captured when inject was called.
 */
package com.tellerel.style.activity.sub;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

/**
 * The type bound T lets one injector serve SettingsActivity and any subclass, while still reaching
 * its package-private fields and handlers directly.
 */
public class SettingsActivity$$ViewInjector<T extends com.tellerel.style.activity.sub.SettingsActivity> implements ButterKnife.Injector<T> {
    /**
     * Every lookup uses findRequiredView, so a missing id stops the injection with an error
     * carrying the quoted description; none of these views is optional. The local view is reused
     * for each binding, first for the cast and then for the listener.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        // The logout handler receives the clicked view, which SettingsActivity disables while its
        // sign-out request runs; several other rows call handlers that take no arguments.
        view = finder.findRequiredView(source, R.id.logout, "field 'logout' and method 'onClickLogout'");
        target.logout = finder.castView(view, R.id.logout, "field 'logout'");
        // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double
        // tap runs the handler once rather than opening a screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickLogout(v);
            }
        });
        view = finder.findRequiredView(source, R.id.setting_userinfo, "field 'userinfo' and method 'onClickUserInfo'");
        target.userinfo = finder.castView(view, R.id.setting_userinfo, "field 'userinfo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickUserInfo();
            }
        });
        view = finder.findRequiredView(source, R.id.company_info, "field 'companyInfo' and method 'onClickCompanyInfo'");
        target.companyInfo = finder.castView(view, R.id.company_info, "field 'companyInfo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickCompanyInfo(v);
            }
        });
        view = finder.findRequiredView(source, R.id.member_leave, "field 'memberLeave' and method 'onClickMemberLeave'");
        target.memberLeave = finder.castView(view, R.id.member_leave, "field 'memberLeave'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickMemberLeave(v);
            }
        });
        // The four switches and the version label are bound without a click listener here;
        // SettingsActivity attaches listeners to some of the switches itself in onCreate.
        view = finder.findRequiredView(source, R.id.push_ad_on, "field 'pushAdOn'");
        target.pushAdOn = finder.castView(view, R.id.push_ad_on, "field 'pushAdOn'");
        view = finder.findRequiredView(source, R.id.sms_ad_on, "field 'smsAdOn'");
        target.smsAdOn = finder.castView(view, R.id.sms_ad_on, "field 'smsAdOn'");
        view = finder.findRequiredView(source, R.id.push_info_on, "field 'pushInfoOn'");
        target.pushInfoOn = finder.castView(view, R.id.push_info_on, "field 'pushInfoOn'");
        view = finder.findRequiredView(source, R.id.push_talk_on, "field 'pushTalkOn'");
        target.pushTalkOn = finder.castView(view, R.id.push_talk_on, "field 'pushTalkOn'");
        view = finder.findRequiredView(source, R.id.versionname, "field 'version'");
        target.version = finder.castView(view, R.id.versionname, "field 'version'");
        view = finder.findRequiredView(source, R.id.faq, "field 'faq' and method 'onClickFaq'");
        target.faq = finder.castView(view, R.id.faq, "field 'faq'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickFaq();
            }
        });
        // These row containers are bound only so SettingsActivity can hide them.
        view = finder.findRequiredView(source, R.id.root_push_ad_on, "field 'vgRootPushAdOn'");
        target.vgRootPushAdOn = finder.castView(view, R.id.root_push_ad_on, "field 'vgRootPushAdOn'");
        view = finder.findRequiredView(source, R.id.root_push_info_on, "field 'vgRootPushInfoOn'");
        target.vgRootPushInfoOn = finder.castView(view, R.id.root_push_info_on, "field 'vgRootPushInfoOn'");
        view = finder.findRequiredView(source, R.id.root_push_talk_on, "field 'vgRootPushTalkOn'");
        target.vgRootPushTalkOn = finder.castView(view, R.id.root_push_talk_on, "field 'vgRootPushTalkOn'");
        view = finder.findRequiredView(source, R.id.request_affliate, "field 'tvRequestOffliate' and method 'onClickAffliate'");
        target.tvRequestOffliate = finder.castView(view, R.id.request_affliate, "field 'tvRequestOffliate'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickAffliate();
            }
        });
        // The two debug rows open separate debug screens through onClickDebugCn and onClickDebug.
        view = finder.findRequiredView(source, R.id.debugcn, "field 'tvDebugCn' and method 'onClickDebugCn'");
        target.tvDebugCn = finder.castView(view, R.id.debugcn, "field 'tvDebugCn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickDebugCn();
            }
        });
        view = finder.findRequiredView(source, R.id.debug, "field 'tvDebug' and method 'onClickDebug'");
        target.tvDebug = finder.castView(view, R.id.debug, "field 'tvDebug'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickDebug();
            }
        });
        // The last four rows are bound for clicks only: there is no field for them, so reset has
        // nothing to clear.
        view = finder.findRequiredView(source, R.id.setting_recommend, "method 'onClickRecommend'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickRecommend();
            }
        });
        view = finder.findRequiredView(source, R.id.notice, "method 'onClickNotice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickNotice();
            }
        });
        view = finder.findRequiredView(source, R.id.terms_of_use, "method 'onClickTermsOfUse'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickTermsOfUse();
            }
        });
        view = finder.findRequiredView(source, R.id.request_syrupstyle, "method 'onClickSyrupStyle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickSyrupStyle();
            }
        });
    }

    /**
     * Sets to null each field that inject filled, letting the views be released with the layout.
     * Click listeners already set on the views are not removed here.
     */
    @Override public void reset(T target) {
        target.toolbar = null;
        target.logout = null;
        target.userinfo = null;
        target.companyInfo = null;
        target.memberLeave = null;
        target.pushAdOn = null;
        target.smsAdOn = null;
        target.pushInfoOn = null;
        target.pushTalkOn = null;
        target.version = null;
        target.faq = null;
        target.vgRootPushAdOn = null;
        target.vgRootPushInfoOn = null;
        target.vgRootPushTalkOn = null;
        target.tvRequestOffliate = null;
        target.tvDebugCn = null;
        target.tvDebug = null;
    }
}
