/*
 * Lists the app's policy documents and opens the chosen one in WebViewActivity. Clicks on five
 * views reach OnClickLayout, which maps the view id to a URL field of the Info held by
 * SessionManager and starts the web view with that URL as the "url" extra. The benefit-agreement
 * entry is hidden on creation, so only the other four can be tapped. Each resume reports the
 * "Terms of Use" screen to analytics.
 */
package com.tellerel.style.activity.sub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Info;

public class TermsActivity extends BaseActivity {
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.agree_benefit) TextView tvAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        ButterKnife.inject(this);
        /** toolbar */
        setupToolbar();
        // Hidden here, so its click binding and its URL branch stay wired but a user cannot tap
        // it.
        tvAgree.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(this, "Terms of Use");
    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @OnClick( { R.id.opensource, R.id.privacy, R.id.terms_of_use, R.id.agree_gps, R.id.agree_benefit} )
    public void OnClickLayout(View layout){
        // Dispatches on the view id. For example, a tap on the privacy row puts info.privacyUrl
        // into the intent, while an id outside the five starts WebViewActivity with no "url"
        // extra.
        int id = layout.getId();
        // Info is read again on every click, so the URLs follow whatever SessionManager holds at
        // that moment.
        Info info = SessionManager.getInfo(this);
        Intent intent = new Intent(this, WebViewActivity.class);
        if (id == R.id.terms_of_use) {
            intent.putExtra("url", info.termsOfUseUrl);
        } else if (id == R.id.privacy) {
            intent.putExtra("url", info.privacyUrl);
        } else if (id == R.id.agree_gps) {
            intent.putExtra("url", info.termsOfLocationUrl);
        } else if (id == R.id.agree_benefit) {
            intent.putExtra("url", info.pushPolicyUrl);
        } else if (id == R.id.opensource) {
            intent.putExtra("url", info.termsOfOpenSourceForAndroid);
        }
        startActivity(intent);
    }
}
