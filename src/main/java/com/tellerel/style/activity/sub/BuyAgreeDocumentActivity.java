/*
 * Shows a purchase agreement screen with a toolbar that has a back arrow and two web views. One
 * web view shows a bundled text asset with the merchant titles substituted in. The other loads a
 * URL held in the session's Info. The titles come from the launching intent or from saved state
 * and are written back on save. Without them the screen closes before any view is filled.
 */
package com.tellerel.style.activity.sub;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Info;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BuyAgreeDocumentActivity extends BaseActivity {
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.offer_merchant_webview) WebView offer_merchant_webview;
    @InjectView(R.id.collect_use_private_webview) WebView collect_use_private_webview;
    /**
     * Must be non-empty for the screen to stay open, and it replaces each "merchant" in the asset
     * text.
     */
    private String merchantTitles;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_agree_document);
        ButterKnife.inject(this);

        // finish only schedules the close, so this boolean is what keeps the views from being
        // filled when the titles are missing.
        if (loadMerchantTitles(savedInstanceState)) {
            setupToolbar();
            Info info = SessionManager.getInfo(this);

            String html = readAssetText("eula_bill");

            // String.replace swaps every literal occurrence, so any "merchant" anywhere in the
            // asset text becomes the titles, not just one placeholder.
            html = html.replace("merchant", merchantTitles);

            offer_merchant_webview.loadData(html, "text/html; charset=UTF-8", null);
            collect_use_private_webview.loadUrl(info.termsprivatecollentuseOUrl);
        }
    }

    private boolean loadMerchantTitles(Bundle savedInstanceState) {
        boolean result = false;

        // A fresh launch reads the intent extra, while a recreated activity uses the value
        // onSaveInstanceState stored under the same key.
        if (savedInstanceState == null) {
            merchantTitles = getIntent().getStringExtra("merchant_titles");
        } else {
            merchantTitles = savedInstanceState.getString("merchant_titles");
        }

        if (TextUtils.isEmpty(merchantTitles)) {
            Toast.makeText(this, "merchantTitles is empty", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            result = true;
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("merchant_titles", merchantTitles);
    }

    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_empty);
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ico_arrow_left);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.agreed_buy_document));

    }

    /**
     * Reads the named asset one byte at a time into memory and decodes it with the platform
     * default charset. On IOException the stack trace is printed and null is returned.
     */
    private String readAssetText(String str) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        AssetManager am = getAssets();
        String textString = null;


        try {
            InputStream is = am.open(str);
            try {
                int ch;
                while ((ch = is.read()) != -1) {
                    bos.write(ch);
                }
            } finally {
                // Closing in finally releases the asset stream even when a read throws, and the
                // exception still reaches the outer catch.
                is.close();
            }

            textString = new String(bos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return textString;
    }
}
