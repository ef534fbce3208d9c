/*
 * Collects the user's consent to the sign-up terms and returns the outcome to the caller. onCreate
 * binds the views, registers on the EventBus, builds term rows from the session's Info plus a
 * trailing complete-agreement row, and then wires the list and the toolbar. Tapping agree saves
 * the selected term ids and then does one of three things: it alerts that required terms are
 * missing, returns RESULT_OK at once, or first verifies an entered recommend code with the server
 * and returns only if that succeeds. Row events from the adapter arrive through onEventMainThread
 * and open linked documents in WebViewActivity, and leaving by back sets RESULT_CANCELED.
 */
package com.tellerel.style.activity.sub;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.adapter.TermsAgreeAdapter;
import com.tellerel.style.event.TermsItemWrapper;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Info;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TermsAgreeActivity extends ReferralActivity {
    /**
     * Built once by initItems before the adapter is created, and the adapter receives this same
     * list reference.
     */
    protected List<TermsAgreeAdapter.TermsItem> items;
    protected TermsAgreeAdapter adapter;

    @InjectView(R.id.recyclerview) protected RecyclerView recyclerview;
    @InjectView(R.id.toolbar) protected Toolbar toolbar;
    @InjectView(R.id.agree) protected Button agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_agree);

        ButterKnife.inject(this);
        // Paired with unregister in onDestroy; without this call the adapter's row events would
        // not reach onEventMainThread.
        EventBus.getDefault().register(this);

        // initItems must run before initRecyclerView, which passes items to the adapter and would
        // otherwise pass null.
        initItems();
        initRecyclerView();
        initToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void initItems() {
        Info info = SessionManager.getInfo(this);

        items = new ArrayList<>();
        items.addAll(buildItems(info));
        // This row is appended after the protected buildItems call, so a subclass that overrides
        // buildItems still ends its list with it. It differs from the other rows in its -1 first
        // argument, its accent color and its trailing true flag.
        items.add(new TermsAgreeAdapter.TermsItem(-1, false, 0, null, -1, getString(R.string.eula_completeagreement), getResources().getColor(R.color.accent), true));
    }

    protected ArrayList<TermsAgreeAdapter.TermsItem> buildItems(Info info) {
        ArrayList<TermsAgreeAdapter.TermsItem> items = new ArrayList<>();

        items.add(new TermsAgreeAdapter.TermsItem(1, true, 0, info.termsOfUseUrl, R.drawable.ic_arrow_right, getString(R.string.eula_termsofuse), getResources().getColor(R.color.dark)));
        items.add(new TermsAgreeAdapter.TermsItem(8, true, 0, null, -1, getString(R.string.eula_requirementage), getResources().getColor(R.color.dark)));
        // Each of the two privacy rows takes a child that has an empty label and the same URL as
        // its parent, and these rows use arrow_down instead of ic_arrow_right.
        TermsAgreeAdapter.TermsItem child0 = new TermsAgreeAdapter.TermsItem(-1, true, 2, info.termsprivatecollentuseMUrl, -1, "", -1);
        items.add(new TermsAgreeAdapter.TermsItem(3, true, 1, info.termsprivatecollentuseMUrl, R.drawable.arrow_down, getString(R.string.eula_privacy_mandatory), getResources().getColor(R.color.dark), child0));

        TermsAgreeAdapter.TermsItem child1 = new TermsAgreeAdapter.TermsItem(-1, false, 2, info.termsprivatecollentuseOUrl, -1, "", -1);
        items.add(new TermsAgreeAdapter.TermsItem(9, false, 1, info.termsprivatecollentuseOUrl, R.drawable.arrow_down, getString(R.string.eula_privacy_optional), getResources().getColor(R.color.dark), child1));


        items.add(new TermsAgreeAdapter.TermsItem(5, false, 0, info.pushPolicyUrl, R.drawable.ic_arrow_right, getString(R.string.eula_benefit), getResources().getColor(R.color.dark)));
        items.add(new TermsAgreeAdapter.TermsItem(6, false, 0, info.termsOfLocationUrl, R.drawable.ic_arrow_right, getString(R.string.eula_termsoflocation), getResources().getColor(R.color.dark)));

        return items;
    }

    protected void initRecyclerView() {
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new TermsAgreeAdapter(this, items);
        recyclerview.setAdapter(adapter);
    }

    protected void initToolbar() {
        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(this, "Policy_siginin");
    }

    @OnClick(R.id.agree)
    public void OnClickStart(){
        // Reports the tap with fixed category and label strings before any check, so every press
        // is counted.
        AnalyticsTracker.trackEvent(this, "약관", "시작하기 버튼");
        // The selected ids are saved even when required terms are unchecked and the screen stays
        // open, so a later press overwrites them.
        SessionManager.saveTermIds(this, adapter.getSelectedIds());

        if(adapter.isRequiredChecked()) {
            // submitRecommendCode returns false only when no code was entered. Only in that case
            // does this branch finish at once; otherwise the server callback decides.
            if (!submitRecommendCode()) {
                Intent intent = new Intent();
                intent.putExtra("recommend_code", adapter.getRecommendCode());
                setResult(RESULT_OK, intent);
                finish();
            }

        }else{
            showAlert(getString(R.string.requirement_eula_alert));
        }
    }

    /** Returns true when a recommend code was sent for verification. */
    protected boolean submitRecommendCode(){
        // Becomes true once a verification request is started, and the caller then waits for the
        // callback instead of finishing. For example, an empty code leaves it false.
        boolean isShowError = false;
        final String recommendCode = adapter.getRecommendCode();

        if (!TextUtils.isEmpty(recommendCode)) {
            isShowError = true;
            // On success the result intent reads the code from the adapter again rather than using
            // the captured recommendCode. On failure the activity stays open so the user can
            // correct the code.
            ApiManager.styleService.verifyRecommendCode(recommendCode, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    Intent intent = new Intent();
                    intent.putExtra("recommend_code", adapter.getRecommendCode());
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    // A message from the server is shown as an alert, and an empty message falls
                    // back to a generic network-error toast.
                    String message = ApiManager.readErrorMessage(error);
                    if (!TextUtils.isEmpty(message)) {
                        showAlert(message);
                    } else {
                        Toast.makeText(TermsAgreeActivity.this, R.string.error_connect_network, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        return isShowError;
    }

    @Override
    public void onBackPressed() {
        // The toolbar arrow and the home menu item both route here, so each of these exits sets
        // RESULT_CANCELED.
        super.onBackPressed();

        setResult(RESULT_CANCELED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the action-bar up button, and it is handled the same way as back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TermsItemWrapper wrapper) {
        // Only events that carry a holder and have position 0 are handled; all others are ignored.
        if (wrapper.holder == null || wrapper.position != 0) {
            return;
        }

        // Only type 0 is acted on, and only when it carries a non-empty URL. Any other type passes
        // through the switch with no effect.
        switch (wrapper.holder.type) {
            case 0:
                if (!TextUtils.isEmpty(wrapper.holder.url)) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", wrapper.holder.url);
                    startActivity(intent);
                }
                break;
        }
    }
}
