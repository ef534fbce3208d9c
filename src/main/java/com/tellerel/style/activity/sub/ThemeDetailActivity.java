/*
 * Shows the products of one theme catalog in a two-column grid whose first item spans both
 * columns. onCreate binds the views and reads the theme id from the intent, or from saved state
 * after the activity is recreated; if the id is empty, it shows a toast and builds nothing else.
 * Otherwise it sets up the toolbar, creates an empty grid adapter and requests the catalog. The
 * response fills the adapter unless the catalog is missing or marked "INVISIBLE". The id is
 * written back in onSaveInstanceState so that a recreated activity loads the same theme.
 */
package com.tellerel.style.activity.sub;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.ProductRecyclerAdapter;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Catalogs;
import com.tellerel.style.service.StyleService;
import com.tellerel.style.view.GridSpacingItemDecoration;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ThemeDetailActivity extends BaseActivity {
    private static final String TAG = ThemeDetailActivity.class.getSimpleName();
    private ProductRecyclerAdapter adapter;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.toolbar_subtitle) View viewAll;
    @InjectView(R.id.recycler_view) RecyclerView recyclerView;
    /**
     * Set only by readThemeId. It must hold a decimal integer, because loadCatalog passes it to
     * Integer.parseInt, which throws on anything else.
     */
    private String themeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        ButterKnife.inject(this);
        // When the id is missing, the toolbar setup, the list and the request are all skipped.
        if (readThemeId(savedInstanceState)) {
            /** toolbar */
            setupToolbar();
            initRecyclerView();
            loadCatalog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(this, "Theme detail");
    }

    private boolean readThemeId(Bundle savedInstanceState) {
        // Saved state takes precedence after recreation, so the intent extra is read only on a
        // first launch.
        if (savedInstanceState == null) {
            themeId = getIntent().getStringExtra("theme_id");
        } else {
            themeId = savedInstanceState.getString("theme_id");
        }
        if (TextUtils.isEmpty(themeId)) {
            Toast.makeText(this, "themeId is missing", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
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
    }

    @OnClick(R.id.toolbar_subtitle)
    protected void onClickSubtitle(){
        // Tracks the tap with fixed category and label strings, then opens ThemeListActivity with
        // no extras.
        AnalyticsTracker.trackEvent(this, "테마 상세", "전체보기");
        Intent intent = new Intent(this, ThemeListActivity.class);
        startActivity(intent);
    }

    private void initRecyclerView() {
        // The adapter starts with an empty list and is filled later by showCatalog.
        adapter = new ProductRecyclerAdapter.Builder(this, new ArrayList<>(), 6)
                .setHeaderWithType(true, 1)
                .setShowBookmarks(false)
                .setShowMerchant(true)
                .build();

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                // The first item spans both columns and sits alone on its row, and every later
                // item takes one column, so positions 1 and 2 share the next row.
                return  (position < 1 ? 2 : 1);
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(ViewUtils.dpToPx(this, 1), 2, true,0));
        // Done here because initRecyclerView runs only after a valid id has been read.
        ViewUtils.expandTouchArea(viewAll, 40);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "theme_id" key that readThemeId reads after recreation.
        outState.putString("theme_id", themeId);
    }

    private void loadCatalog() {
        StyleService apiService = ApiManager.styleService;
        // Every outcome hides this loading indicator again: success, the early returns and
        // failure.
        showLoading();
        apiService.getCatalogsFromId(Integer.parseInt(themeId), new Callback<Catalogs>() {
            @Override
            public void success(Catalogs catalogs, Response response) {
                onCatalogResponse(catalogs, response);
            }

            public void onCatalogResponse(Catalogs catalogs, Response response) {
                hideLoading();
                // A null body or a null product list leaves the grid empty without any message.
                if (catalogs == null || catalogs.products == null) {
                    return;
                }
                // A catalog whose displayStatus is "INVISIBLE" shows the unavailable-product toast
                // instead of its products.
                if ("INVISIBLE".equals(catalogs.displayStatus)) {
                    Toast.makeText(ThemeDetailActivity.this, R.string.cant_use_product, Toast.LENGTH_SHORT).show();
                    return;
                }
                showCatalog(catalogs);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure only hides the loading indicator, so the grid stays empty and no
                // message is shown.
                hideLoading();
            }
        });
    }

    private void showCatalog(Catalogs catalogs) {
        // The catalog is set before its products, and then the whole list is refreshed because its
        // contents are replaced.
        adapter.setCatalogs(catalogs);
        adapter.setProducts(catalogs.products);
        adapter.notifyDataSetChanged();
    }
}
