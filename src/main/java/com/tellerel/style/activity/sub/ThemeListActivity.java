/*
 * Shows a paged, scrolling list of catalogs fetched from StyleService, ten per request. onCreate
 * binds the views, sets up the toolbar and adapter, then asks for the first page. A scroll
 * listener asks for more pages when scrolling stops near the end of the list, until a response
 * sets the last flag. Each response is merged into catalogsList, its content is handed to the
 * adapter, and page is recomputed from the page number the response reports.
 */
package com.tellerel.style.activity.sub;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cysanix.util.DialogHelper;
import com.tellerel.fashion.R;
import com.tellerel.style.adapter.ThemeListAdapter;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.ListHelper;
import com.tellerel.style.model.CatalogsList;
import com.tellerel.style.service.StyleService;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ThemeListActivity extends BaseActivity {

	private static final String LOG_TAG = ThemeListActivity.class.getSimpleName();

	@InjectView(R.id.toolbar) Toolbar toolbar;
	@InjectView(R.id.recycler_view) RecyclerView recyclerView;
	
	private ThemeListAdapter adapter;
	
	/**
	 * Page number sent with the next request; it starts at 1 and is recomputed from each
	 * successful response.
	 */
	private int page = 1;
	/**
	 * Holds every page received so far; its last flag is what stops the scroll listener from
	 * asking for more.
	 */
	private CatalogsList catalogsList = new CatalogsList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_list);
		ButterKnife.inject(this);
		setupToolbar();
		initRecyclerView();
		loadNextPage();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen(this, "Theme list_all");
	}

	private void setupToolbar() {
		toolbar.inflateMenu(R.menu.menu_empty);
		toolbar.setBackgroundColor(0xffffffff);
		toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView txvTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
		txvTitle.setText(R.string.theme_list_title);
	}

	private void initRecyclerView() {
		adapter = new ThemeListAdapter(this, new ArrayList<>());
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Zero is RecyclerView's idle state, so the check runs only once scrolling has
				// stopped, not on every scroll frame.
				if(newState == 0) {
					/** Load more data when last item will show **/
					int lastVisibleItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
					int visibleItemCount = recyclerView.getChildCount();
					int totalItemCount = recyclerView.getLayoutManager().getItemCount();

					// For example, first visible 12 with 6 children over 20 items gives 20 > 20,
					// which is false and loads nothing; first visible 13 gives 21 > 20 and loads
					// the next page.
					if (!catalogsList.last && lastVisibleItem + visibleItemCount + 2 > totalItemCount) {
						loadNextPage();
					}
				}
			}
		});
		page = 1; //reset
	}
	
	/**
	 * showLoading here is matched by hideLoading in both callbacks, so the indicator clears on
	 * success and on failure.
	 */
	private void loadNextPage() {
		StyleService styleService = ApiManager.styleService;
		showLoading();
		styleService.getCatalogsList(page, 10, new Callback<CatalogsList>() {
			@Override
			public void success(CatalogsList catalogList, Response response) {
				handleCatalogs(catalogList, response);
			}
			public void handleCatalogs(CatalogsList catalogList, Response response) {
				hideLoading();
				// A null body or null content changes nothing, including page, so the next scroll
				// stop asks for the same page again.
				if(catalogList != null && catalogList.content != null) {
					ListHelper.mergeUnique(catalogsList.content, catalogList.content);
					catalogsList.last = catalogList.last;
					catalogsList.number = catalogList.number;
					// The adapter always gets the merged list of all pages, not just the page that
					// arrived.
					adapter.setCatalogs(catalogsList.content);
					adapter.notifyDataSetChanged();
					// If the response reports number 0, the next request asks for page 2; the +2
					// links the request parameter to the response's number field.
					page = catalogsList.number + 2;
				}
			}
			// Failure leaves page unchanged, so stopping the scroll again retries the same page.
			@Override public void failure(RetrofitError error) {
				hideLoading();
				String message = DialogHelper.getNetworkErrorMessage((Context) ThemeListActivity.this, error);
				Toast.makeText(ThemeListActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
