/*
 * Sets the layout a subclass supplies, injects its views with ButterKnife, and then sets up a
 * toolbar if the layout has one. The toolbar gets an empty menu, a white background, a back arrow
 * that calls onBackPressed, and a title from getTitleText.
 */
package com.tellerel.style.activity.sub;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tellerel.fashion.R;

public abstract class BaseToolbarActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout comes from getLayoutId(). It must be set before ButterKnife injects
        // views and before the toolbar is looked up.
        setContentView(getLayoutId());
        ButterKnife.inject(this);

        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Layouts without R.id.toolbar skip the whole toolbar setup.
        if (toolbar != null) {
            toolbar.inflateMenu(R.menu.menu_empty);
            toolbar.setBackgroundColor(Color.WHITE);

            toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseToolbarActivity.this.onBackPressed();
                }
            });

            // The toolbar must contain an R.id.toolbar_title TextView, or setText gets a null
            // view.
            TextView title_text = (TextView) toolbar.findViewById(R.id.toolbar_title);
            title_text.setText(getTitleText());
        }
    }

    /**
     * Subclasses return the layout resource id used by onCreate.
     */
    protected abstract int getLayoutId();

    protected abstract String getTitleText();
}
