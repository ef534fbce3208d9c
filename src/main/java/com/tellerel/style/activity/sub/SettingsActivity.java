/*
 * Runs the settings screen: it shows account rows, notification switches, the app version and
 * links to help, terms and contact mail. onCreate inflates the layout, injects views, loads each
 * switch from a SessionManager flag and only then attaches listeners. The push ad, push info and
 * SMS switches each send an asynchronous request (a push tag change or a server agreement update),
 * store the new flag only when it succeeds, and on most failures put the switch back. Logout and
 * member leave disable their button until their request answers; the other rows start another
 * activity or a mail app.
 */
package com.tellerel.style.activity.sub;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cysanix.util.view.AppVersion;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.cn.CnDebugActivity;
import com.tellerel.style.activity.main.LauncherActivity;
import com.tellerel.style.china.baidu.push.PushRegistrar;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.Leave;
import com.tellerel.style.model.User;
import com.tellerel.style.account.session.CsMailHelper;
import com.tellerel.style.view.LeaveDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsActivity extends BaseActivity {
    /**
     * Fields stay package-private because the ViewInjector assigns them directly; each is null
     * until ButterKnife.inject runs in onCreate and again after the injector's reset.
     */
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.logout)
    TextView logout;
    @InjectView(R.id.setting_userinfo)
    TextView userinfo;
    @InjectView(R.id.company_info)
    TextView companyInfo;
    @InjectView(R.id.member_leave)
    TextView memberLeave;
    @InjectView(R.id.push_ad_on)
    SwitchCompat pushAdOn;
    @InjectView(R.id.sms_ad_on)
    SwitchCompat smsAdOn;
    @InjectView(R.id.push_info_on)
    SwitchCompat pushInfoOn;
    @InjectView(R.id.push_talk_on)
    SwitchCompat pushTalkOn;
    @InjectView(R.id.versionname)
    TextView version;
    @InjectView(R.id.faq)
    TextView faq;
    @InjectView(R.id.root_push_ad_on)
    ViewGroup vgRootPushAdOn;
    @InjectView(R.id.root_push_info_on)
    ViewGroup vgRootPushInfoOn;
    @InjectView(R.id.root_push_talk_on)
    ViewGroup vgRootPushTalkOn;
    @InjectView(R.id.request_affliate)
    TextView tvRequestOffliate;
    @InjectView(R.id.debugcn)
    TextView tvDebugCn;
    @InjectView(R.id.debug)
    TextView tvDebug;

    public FragmentManager fragmentManager = getSupportFragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // Injection must follow setContentView and come before any field use; setupToolbar
        // needs the injected toolbar.
        ButterKnife.inject(this);
        // setupToolbar only sets up the toolbar menu and back navigation.
        setupToolbar();
        // Logout, user info and member leave are only made visible for a signed-in session;
        // otherwise they keep whatever visibility the layout gives them.
        if (SessionManager.isLoggedIn()) {
            logout.setVisibility(View.VISIBLE);
            userinfo.setVisibility(View.VISIBLE);
            memberLeave.setVisibility(View.VISIBLE);
        }

        // Each switch gets its stored state before its listener is attached. For the SMS switch
        // this order matters: its listener reacts to every checked change, so setting it
        // afterwards would send an agreement request on each screen open.
        pushAdOn.setChecked(SessionManager.getFlag(this, "subscribe_ad"));
        setupPushAdListener();
        pushInfoOn.setChecked(SessionManager.getFlag(this, "subscribe_info"));
        setupPushInfoListener();
        smsAdOn.setChecked(SessionManager.getFlag(this, "sms_subscribe"));
        // The SMS switch uses a checked-change listener, unlike the push switches, which listen
        // for clicks; programmatic setChecked calls therefore reach onSmsToggled too.
        smsAdOn.setOnCheckedChangeListener((buttonView, isChecked) -> onSmsToggled(buttonView, isChecked));
        // The talk flag defaults to true when unset, and this switch gets no listener here.
        pushTalkOn.setChecked(SessionManager.getFlag(this, "subscribe_talk", true));
        version.setText(AppVersion.getVersionName(this));
        faq.setVisibility(View.VISIBLE);

        companyInfo.setVisibility(View.VISIBLE);
        // The three push rows and the affiliate row are hidden unconditionally, while FAQ and
        // company info are forced visible.
        vgRootPushAdOn.setVisibility(View.GONE);
        vgRootPushInfoOn.setVisibility(View.GONE);
        vgRootPushTalkOn.setVisibility(View.GONE);

        tvRequestOffliate.setVisibility(View.GONE);
    }

    /**
     * Runs for every checked change of the SMS switch. The flag and consent notice change only
     * when the server succeeds. A failed enable turns the switch back off without calling this
     * method again. On a failed disable nothing is updated, so the flag keeps its old value
     * while the switch shows the new one.
     */
    void onSmsToggled(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            // agreement type 9 backs the SMS benefit switch
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(9);
            // The request is asynchronous, so the method returns before the result; the callbacks
            // run later and use the activity as their context.
            ApiManager.styleService.enableBenefitAgreement(ids, new Callback<Response>() {
                @Override
                public void success(Response model, Response response) {
                    SessionManager.setFlag(SettingsActivity.this, "sms_subscribe", true);
                    StyleUiHelper.showSmsConsent(SettingsActivity.this, true);
                }

                @Override
                public void failure(RetrofitError error) {
                    // Detaching the listener before unchecking stops onSmsToggled from running
                    // with false and sending a disable request for an agreement that never got
                    // enabled; the same handler is then reattached.
                    smsAdOn.setOnCheckedChangeListener(null);
                    smsAdOn.setChecked(false);
                    smsAdOn.setOnCheckedChangeListener((b, c) -> onSmsToggled(b, c));
                    Toast.makeText(SettingsActivity.this, getString(R.string.error_connect_network), Toast.LENGTH_SHORT).show();
                }
            });
            // The analytics event goes out as soon as the request is sent, before its outcome,
            // with value 1 for on and -1 for off.
            AnalyticsTracker.trackEventWithValue(this, "알림 수신",
                    "문자혜택 알림 수신", "on/off", 1L);
        } else {
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(9);
            ApiManager.styleService.disableBenefitAgreement(ids, new Callback<Response>() {
                @Override
                public void success(Response model, Response response) {
                    SessionManager.setFlag(SettingsActivity.this, "sms_subscribe", false);
                    StyleUiHelper.showSmsConsent(SettingsActivity.this, false);
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
            AnalyticsTracker.trackEventWithValue(this, "알림 수신",
                    "문자혜택 알림 수신", "on/off", -1L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen view on each resume, not only on first creation, so returning from a child
        // screen counts again.
        AnalyticsTracker.trackScreen(this, "Settings");
    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
        // The navigation arrow behaves like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Mirrors the push ad switch in server agreement type 8. Both callbacks are empty, so neither
     * the switch nor the stored flag is ever rolled back by this request; it is called only after
     * the push tag change has already succeeded.
     */
    private void updateBenefitAgreement(boolean on) {
        // agreement type 8 backs the push ad switch
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(8);
        if(on) {
            ApiManager.styleService.enableBenefitAgreement(ids, new Callback<Response>() {
                @Override
                public void success(Response model, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } else {
            ApiManager.styleService.disableBenefitAgreement(ids, new Callback<Response>() {
                @Override
                public void success(Response model, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    @OnClick(R.id.setting_recommend)
    public void onClickRecommend() {
        Intent i;
        // A non-null mdn on the stored user leads to RecommendActivity; otherwise MdnAuthActivity
        // opens with extra type 0.
        if (SessionManager.getUser(this).mdn != null) {
            i = new Intent(SettingsActivity.this, RecommendActivity.class);
        } else {
            i = new Intent(SettingsActivity.this, MdnAuthActivity.class);
            i.putExtra("type", 0);
        }

        AnalyticsTracker.trackEvent(this,"알림 수신", "친구에게 추천 버튼");
        startActivity(i);
    }

    @OnClick(R.id.setting_userinfo)
    public void onClickUserInfo() {
        Intent i = new Intent(this, UserInfoActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.notice)
    public void onClickNotice() {
        // The notice, FAQ and company info pages are built by WebViewTitleActivity's intent
        // factories.
        startActivity(WebViewTitleActivity.createNoticeIntent(this));
    }

    @OnClick(R.id.terms_of_use)
    public void onClickTermsOfUse() {
        Intent i = new Intent(this, TermsActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.request_affliate)
    public void onClickAffliate() {
        // ACTION_SENDTO with a mailto URI only matches mail apps; the recipient comes from
        // CsMailHelper and the body from the affliate string. With no such app installed,
        // startActivity throws ActivityNotFoundException, which is shown as a toast instead of a
        // crash.
        Intent sendMailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", CsMailHelper.getCsMailId(this), null));
        sendMailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.affliate));
        try {
            startActivity(sendMailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.error_no_email_app), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.request_syrupstyle)
    public void onClickSyrupStyle() {
        // Same mail flow as onClickAffliate, differing only in the body text.
        Intent sendMailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", CsMailHelper.getCsMailId(this), null));
        sendMailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.to_syrupstyle));
        try {
            startActivity(sendMailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.error_no_email_app), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.logout)
    public void onClickLogout(final View view) {

        // Blocks a second logout while the endpoint deletion is in flight. A failed deletion turns
        // the button back on.
        view.setEnabled(false);

        showLoading();
        // The session is cleared only after the push endpoint deletion reports success, so a
        // failed deletion leaves the user signed in.
        PushRegistrar.getInstance().deleteEndpoint(this, new PushRegistrar.TagCallback() {
            @Override
            public void onResult(boolean success) {
                // Any exception thrown while handling the result is printed and swallowed rather
                // than propagated from the callback.
                try {
                    hideLoading();
                    if (success) {
                        SessionManager.logout(getApplicationContext());

                        Toast.makeText(getApplicationContext(), getString(R.string.logout_completed), Toast.LENGTH_SHORT).show();

                        Intent i = new Intent(getApplicationContext(), LauncherActivity.class);
                        // If LauncherActivity is already in the task, CLEAR_TOP finishes every
                        // activity above it, this one included, instead of stacking a new launcher
                        // on top.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else {
                        view.setEnabled(true);
                        Toast.makeText(getApplicationContext(), getString(R.string.error_connect_network), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick(R.id.company_info)
    public void onClickCompanyInfo(View view) {
        Intent i = WebViewTitleActivity.createCompanyInfoIntent(this);
        startActivity(i);
    }

    @OnClick(R.id.member_leave)
    public void onClickMemberLeave(final View view) {
        User user = SessionManager.getUser(this);
        // The user may be null; the event then gets an empty label.
        AnalyticsTracker.trackEventWithLabel(this, "회원탈퇴", "회원탈퇴 버튼", user != null ? user.userId : "");

        // The button stays disabled until the server answers, and both callbacks turn it back on,
        // so only one eligibility check runs at a time.
        view.setEnabled(false);

        ApiManager.styleService.getAccountsLeave(new Callback<Leave>() {
            @Override
            public void success(Leave leave, Response response) {
                // leave.pass decides whether the leave flow can start; otherwise the server's
                // message is shown under a fixed wait title.
                if (leave.pass) {
                    Intent i = new Intent(SettingsActivity.this, MemberLeaveActivity.class);
                    startActivity(i);
                } else {
                    LeaveDialog dialog = new LeaveDialog(SettingsActivity.this);
                    dialog.setTitleText(getString(R.string.member_leave_wait));
                    dialog.setMessageText(leave.message);
                    dialog.show();
                }

                view.setEnabled(true);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request shows a network error in the same dialog type, without a title.
                LeaveDialog dialog = new LeaveDialog(SettingsActivity.this);
                dialog.setMessageText(getString(R.string.error_connect_network));
                dialog.show();
                view.setEnabled(true);
            }
        });
    }

    @OnClick(R.id.faq)
    public void onClickFaq() {
        startActivity(WebViewTitleActivity.createFaqIntent(this));
    }

    @OnClick(R.id.debugcn)
    public void onClickDebugCn() {
        // Both debug screens open without any condition checked here.
        startActivity(new Intent(this, CnDebugActivity.class));
    }

    @OnClick(R.id.debug)
    public void onClickDebug() {
        startActivity(new Intent(this, DebugActivity.class));
    }

    /**
     * Handles taps on the push ad switch. By the time onClick runs, the switch has already
     * toggled, so isChecked gives the state the user asked for, and the push tag ss_ad is added or
     * removed to match.
     */
    private void setupPushAdListener() {
        pushAdOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final boolean checked = pushAdOn.isChecked();

                showLoading();
                if (checked) {
                    PushRegistrar.getInstance().setTags(v.getContext(), "ss_ad", new PushRegistrar.TagCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // On success the server agreement, stored flag and consent notice all
                            // follow the new state; on failure the switch is set back and a dialog
                            // reports the tag failure.
                            if (success) {
                                updateBenefitAgreement(checked);
                                SessionManager.setFlag(getApplicationContext(), "subscribe_ad", true);
                                StyleUiHelper.showPushConsent(SettingsActivity.this, true);
                            } else {
                                // setChecked does not fire a click listener, so reverting here
                                // does not start another request.
                                pushAdOn.setChecked(false);
                                PushRegistrar.getInstance().showTagFailedDialog(SettingsActivity.this);
                            }
                            // Loading is hidden in both outcomes, after the switch or flag has
                            // been updated.
                            hideLoading();
                        }
                    });
                } else {
                    PushRegistrar.getInstance().delTags(v.getContext(), "ss_ad", new PushRegistrar.TagCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                updateBenefitAgreement(checked);
                                SessionManager.setFlag(getApplicationContext(), "subscribe_ad", false);
                                StyleUiHelper.showPushConsent(SettingsActivity.this, false);
                            } else {
                                pushAdOn.setChecked(true);
                                PushRegistrar.getInstance().showTagFailedDialog(SettingsActivity.this);
                            }
                            hideLoading();
                        }
                    });
                }

                // Analytics records the requested state right away, before the tag call returns: 1
                // for on, -1 for off.
                AnalyticsTracker.trackEventWithValue(SettingsActivity.this, "알림 수신",
                        "혜택알림 수신", "on/off", checked ? 1L : -1L);
            }
        });
    }

    /**
     * Same tap handling as the push ad switch, using the ss_info tag; it updates only the stored
     * flag, with no server agreement call or consent notice.
     */
    private void setupPushInfoListener() {
        pushInfoOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final boolean checked = pushInfoOn.isChecked();

                showLoading();
                if (checked) {
                    PushRegistrar.getInstance().setTags(v.getContext(), "ss_info", new PushRegistrar.TagCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                SessionManager.setFlag(getApplicationContext(), "subscribe_info", true);
                            } else {
                                pushInfoOn.setChecked(false);
                                PushRegistrar.getInstance().showTagFailedDialog(SettingsActivity.this);
                            }

                            hideLoading();
                        }
                    });
                } else {
                    PushRegistrar.getInstance().delTags(v.getContext(), "ss_info", new PushRegistrar.TagCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                SessionManager.setFlag(getApplicationContext(), "subscribe_info", false);
                                // Turning info off also deletes the push endpoint, with a null
                                // callback so its result is not observed.
                                PushRegistrar.getInstance().deleteEndpoint(SettingsActivity.this, null);
                            } else {
                                pushInfoOn.setChecked(true);
                                PushRegistrar.getInstance().showTagFailedDialog(SettingsActivity.this);
                            }
                            hideLoading();
                        }
                    });
                }

                AnalyticsTracker.trackEventWithValue(SettingsActivity.this, "알림 수신",
                        "구매 및 공지알림 수신", "on/off", checked ? 1L : -1L);
            }
        });
    }
}
