/*
 * Keeps the text shared into the app from the launching intent's EXTRA_TEXT extra and hides the
 * action bar on create.
 */
package com.tellerel.style.activity.sub;

import android.content.Intent;
import android.os.Bundle;

public class ShareActivity extends BaseActivity {

    private String sharedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadSharedText(savedInstanceState);

        getSupportActionBar().hide();
    }

    private void loadSharedText(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so the intent is read; after recreation, the value
        // saved in onSaveInstanceState under the same key is used instead.
        if (savedInstanceState == null) {
            sharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        } else {
            sharedText = savedInstanceState.getString(Intent.EXTRA_TEXT);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(Intent.EXTRA_TEXT, sharedText);
    }
}
