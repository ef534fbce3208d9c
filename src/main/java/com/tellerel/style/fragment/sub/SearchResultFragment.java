/*
 * Shows keyword search results in a product tab and a merchant tab. onCreateView binds the views,
 * resets state, builds the four lists (results and no-result alternatives for each tab), reads the
 * searchWord argument and sends the first request, whose callback fills the lists and picks a tab.
 * Scrolling the product grid to its end calls loadNextPage, and a filter change restarts at page
 * 1; both use the paging callback, which merges into the shared products list. The page,
 * scrollOffset and the noProductResults and noMerchantResults flags are shared by these paths, and
 * the flags decide which list is shown. Scrolling any list goes through applyScrollOffset to slide
 * and fade the header.
 */
package com.tellerel.style.fragment.sub;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.SearchActivity;
import com.tellerel.style.adapter.MerchantListAdapter;
import com.tellerel.style.adapter.MerchantRecyclerAdapter;
import com.tellerel.style.adapter.ProductListAdapter;
import com.tellerel.style.adapter.ProductRecyclerAdapter;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.ListHelper;
import com.tellerel.style.helper.MapBuilder;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ProductCategory;
import com.tellerel.style.model.SearchModel;
import com.tellerel.style.view.GridSpacingItemDecoration;
import com.tellerel.style.view.LoadingDialog;
import com.tellerel.style.view.ProductFilterView;
import com.tellerel.style.view.RowDividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class SearchResultFragment extends Fragment   {

	private static final String TAG = SearchActivity.class.getSimpleName();

	/**
	 * Page size for every request; pageOffset turns a page number into an offset of (page - 1) *
	 * 40.
	 */
	private static final int LIMIT = 40;

	/**
	 * Assigned in setupNoProductList and then reassigned in setupNoMerchantList, so after
	 * onCreateView this field holds the merchant no-result manager. Each no-result list keeps the
	 * manager that was set on it.
	 */
	private GridLayoutManager noResultLayoutManager;
	private GridLayoutManager productLayoutManager;

	/**
	 * Stays null until showEmptyView first inflates the stub, and resetState sets it back to null.
	 */
	View emptyView;
	@InjectView(R.id.empty_jjim_stub)
	ViewStub mEmptyViewStub;
	@InjectView(R.id.header_layout)      RelativeLayout mHeaderLayout;
	@InjectView(R.id.search_edittext)    EditText editText;
	@InjectView(R.id.search_btn_product) TextView mProductButton;
	@InjectView(R.id.search_btn_merchant) TextView mMerchantButton;
	@InjectView(R.id.recommend_tab_line_product) View mProductLine;
	@InjectView(R.id.recommend_tab_line_merchant) View mMerchantLine;
	@InjectView(R.id.search_result_toolbar) FrameLayout searchResultoolbar;
	@InjectView(R.id.product_filter)
	ProductFilterView mProductFilterView;
	@InjectView(R.id.product_recyclerview)
	RecyclerView mProductRecyclerView;
	@InjectView(R.id.merchant_recyclerview)
	RecyclerView mMerchantRecyclerView;
	@InjectView(R.id.no_product_recyclerview)
	RecyclerView noProductRecyclerView;
	@InjectView(R.id.no_merchant_recyclerview)
	RecyclerView noMerchantRecyclerView;
	@InjectView(R.id.floating_action_button)
	View mTopButton;

	/**
	 * Read only in selectTab, where it decides whether the filter bar appears on the product tab.
	 */
	private boolean filterVisible = false;
	/**
	 * Negative header height, set in loadTopOffset. applyScrollOffset never lets an offset go
	 * below this value.
	 */
	private int headerOffset;
	/**
	 * Last offset applied by applyScrollOffset, between headerOffset and the largest offset passed
	 * in.
	 */
	private int scrollOffset;
	private ProductRecyclerAdapter productAdapter;
	private ProductListAdapter noProductAdapter;
	private MerchantRecyclerAdapter merchantRecyclerAdapter;
	private MerchantListAdapter noMerchantAdapter;

	private String searchWord;
	private SearchModel searchModel;
	public List<Product> productResults ;
	public List<Merchant> merchantResults;
	private int productTotalCount;
	private int merchantTotalCount;

	/**
	 * Products gathered across pages. Adapters always receive a new ArrayList copy of it, never
	 * the list itself.
	 */
	private List<Product> products = new ArrayList<>();

	private LoadingDialog loadingDialog;
	private int totalProductCount;
	private boolean dialogCancelable = true;
	/**
	 * Next page to request. It starts at 1 and is incremented after each successful response that
	 * carries products.
	 */
	private int page;
	private boolean noProductResults;
	private boolean noMerchantResults;
	private SearchTab currentTab;
	/**
	 * Set when a paging response has no product list, so that selectTab shows the empty view again
	 * when the product tab is chosen.
	 */
	private boolean emptyState;
	private LinearLayoutManager merchantLayoutManager;

	private enum SearchTab {
		PRODUCT,
		MERCHANT
	}

	/**
	 * Order matters. Views must be injected before anything uses them, and headerOffset and
	 * searchWord must be loaded before requestSearch, because applyScrollOffset clamps against
	 * headerOffset and buildInitialParams reads searchWord.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_result, container, false);
		ButterKnife.inject(this, view);
		hideKeyboard(getActivity());
		resetState();
		loadTopOffset();
		setupProductList();
		setupMerchantList();
		loadSearchWord();
		setupNoProductList();
		setupNoMerchantList();
		requestSearch();
		return view;
	}

	/**
	 * Stops and rewinds whichever no-result lists are active and the list of the current tab, then
	 * returns the header to fully shown.
	 */
	@OnClick(R.id.floating_action_button)
	public void onClickTop(){
		if (noProductResults) {
			noProductRecyclerView.stopScroll();
			noProductRecyclerView.scrollToPosition(0);
		}
		if (noMerchantResults) {
			noMerchantRecyclerView.stopScroll();
			noMerchantRecyclerView.scrollToPosition(0);
		}

		if (currentTab == SearchTab.PRODUCT) {
			mProductRecyclerView.stopScroll();
			productLayoutManager.scrollToPositionWithOffset(0, 0);

		} else {
			mMerchantRecyclerView.stopScroll();
			merchantLayoutManager.scrollToPositionWithOffset(0, 0);
		}
		applyScrollOffset(0);
		// Undoes the shift that the callbacks apply to the product grid when it holds two products
		// or fewer.
		mProductRecyclerView.setTranslationY(0.0F);
		if(emptyView != null)
			emptyView.setScrollY(0);
	}

	@OnClick(R.id.back_button)
	public void onClickBack() {
		((SearchActivity)getActivity()).onBackPressed();
	}

	@OnClick(R.id.search_btn_product)
	public void onClickProductButton() {
		// Resets the header first, because the other tab's list has its own scroll position.
		applyScrollOffset(0);
		showProductTab();
	}

	@OnClick(R.id.search_btn_merchant)
	public void onClickMerchantButton() {
		applyScrollOffset(0);
		showMerchantTab();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refills the box with the searched word on every start. Together with disableEditText,
		// this makes a tap reach onClickEdit instead of opening the box for typing.
		editText.setText(searchWord);
		disableEditText();
	}

	/**
	 * Dismisses the dialog, hides the empty view and detaches the filter listener, so filter
	 * changes no longer call filterByCategory.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		hideLoading();
		hideEmptyView();
		mProductFilterView.clearFilterListener();
	}

	/**
	 * Focusable = false, 하여야 edit text에 커서가 생기지 않는다
	 */
	private void disableEditText() {
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
	}

	private void resetState() {
		// initialize
		scrollOffset = 0;
		// The first request must start at page 1 so that pageOffset gives offset 0.
		page = 1;
		productTotalCount = 0;
		merchantTotalCount = 0;
		emptyView = null;
		SessionManager.getInfo(getActivity()).merchantCategories.getMerchantCategory();
		// Shows zero counts on both tabs until the first response arrives.
		updateTabCounts(0, 0);
		emptyState=false;
		noProductResults=false;
		noMerchantResults=false;
		filterVisible=false;
		// Drops any requests still pending from an earlier search before the new one is sent.
		ApiManager.clearPendingRequests();
	}

	private void loadTopOffset() {
		final int realHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.street_header_except_tobar_height);
		// For example, a 120px dimension gives headerOffset = -120, so the header can slide up by
		// at most 120px.
		headerOffset = -realHeaderHeight;
	}

	private void loadSearchWord() {
		searchWord = this.getArguments().getString("searchWord");
	}

	private void hideEmptyView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A ViewStub can be inflated only once, so inflation and text setup run only while emptyView
	 * is null.
	 */
	private void showEmptyView() {
		if (emptyView == null) {
			emptyView = mEmptyViewStub.inflate();
			((ImageView)emptyView.findViewById(R.id.woman_img)).setImageResource(R.drawable.woman_sad);
			String empty_product_in_category = this.getResources().getString(R.string.empty_product_in_category_sub);
			((TextView)emptyView.findViewById(R.id.woman_title)).setText(Html.fromHtml(empty_product_in_category));
			((TextView)emptyView.findViewById(R.id.woman_message)).setText(R.string.empty_product_in_category);
			emptyView.requestLayout();
		}
		// The header moves at half the offset, so the empty content follows it. For example,
		// scrollOffset -120 gives scrollY 60.
		emptyView.setScrollY(-(scrollOffset / 2));
		emptyView.setVisibility(View.VISIBLE);
	}

	private void setupFilter() {
		mProductFilterView.setCategoryList(SessionManager.getCategories(getActivity()));
		// Only the category is used. sortType and toRight are ignored here, and the sort order is
		// read later from the filter view by buildParams.
		mProductFilterView.setFilterListener(new ProductFilterView.OnFilterChangedListener() {
			@Override
			public void onFilterChanged(ProductCategory category, String sortType, boolean toRight) {
				hideEmptyView();
				filterByCategory(category);
			}
		});
	}

	private void setupProductList() {
		// setup filter
		setupFilter();
		// The adapter starts with a copy of products and is refilled through setProducts. The
		// literal 11 is passed through as it stands.
		productAdapter = new ProductRecyclerAdapter.Builder(getActivity(),new ArrayList<Product>(products),11)
				.setShowMerchant(true)
				.build();
		productLayoutManager = new GridLayoutManager(getActivity(), 2);
		mProductRecyclerView.setLayoutManager(productLayoutManager);
		// Two-column grid with 1dp spacing between cells.
		mProductRecyclerView.addItemDecoration(new GridSpacingItemDecoration(ViewUtils.dpToPx(getActivity(), 1), 2));
		mProductRecyclerView.setAdapter(productAdapter);
		// Fires on every scroll step. The header offset follows the negated scroll distance, the
		// top button appears once position 1 or later is first visible, and reaching the last item
		// requests the next page. For example, first visible 30 plus 10 children is at least a
		// total of 40, so loadNextPage runs.
		mProductRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
				GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
				int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
				int visibleItemCount = recyclerView.getChildCount();
				int totalItemCount = recyclerView.getLayoutManager().getItemCount();
				// With two products or fewer the grid barely scrolls, so this listener ignores it,
				// and the callbacks shift the grid by scrollOffset instead.
				if (products.size() > 2) {
					int offsetY = -recyclerView.computeVerticalScrollOffset();
					applyScrollOffset(offsetY);
					if (firstVisibleItem + visibleItemCount >= totalItemCount) {
						// This can run on several scroll steps in a row. loadNextPage's own checks
						// decide whether a request is actually sent.
						loadNextPage();
					}
					if (firstVisibleItem >= 1) {
						mTopButton.setVisibility(View.VISIBLE);
					}else{
						mTopButton.setVisibility(View.INVISIBLE);
					}
				}


			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			}
		});
	}




	/**
	 * Single-column merchant list with a 1dp divider in the light color. Merchants are never
	 * paged, so it shows only the first response's merchants.
	 */
	private void setupMerchantList() {
		merchantRecyclerAdapter = new MerchantRecyclerAdapter(getActivity(), new ArrayList<Merchant>());
		merchantLayoutManager = new LinearLayoutManager(getActivity());
		mMerchantRecyclerView.setLayoutManager(merchantLayoutManager);
		int color = this.getResources().getColor(R.color.light);
		mMerchantRecyclerView.addItemDecoration(new RowDividerDecoration(ViewUtils.dpToPx(getActivity(), 1), color));
		mMerchantRecyclerView.setAdapter(merchantRecyclerAdapter);
		// Drives the header and top button like the product grid, but without the two-product
		// guard and without paging.
		mMerchantRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
				int offsetY = -recyclerView.computeVerticalScrollOffset();
				applyScrollOffset(offsetY);
				if (firstVisibleItem >= 1) {
					mTopButton.setVisibility(View.VISIBLE);
				}else{
					mTopButton.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			}
		});
	}

	private void setupNoProductList() {
		noProductAdapter = new ProductListAdapter(getActivity());
		noResultLayoutManager = new GridLayoutManager(getActivity(), 2);
		// Positions 0 and 1 fill both columns, and later items take one column each. For example,
		// item 0 is a row, item 1 is a row, and items 2 and 3 share a row.
		noResultLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {
				if (position == 0 || position == 1)
					return 2;
				else
					return 1;
			}
		});
		noProductRecyclerView.setLayoutManager(noResultLayoutManager);
		// Uses a spacing of 4 raw pixels, because the decoration does not convert from dp.
		noProductRecyclerView.addItemDecoration(new ItemOffsetDecoration(4));
		noProductRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
				GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
				int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
				int visibleItemCount = recyclerView.getChildCount();
				int totalItemCount = recyclerView.getLayoutManager().getItemCount();
				if (products.size() <= 2) {
				}
				int offsetY = -recyclerView.computeVerticalScrollOffset();
				applyScrollOffset(offsetY);

				if (firstVisibleItem >= 1) {
					mTopButton.setVisibility(View.VISIBLE);
				}else{
					mTopButton.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			}
		});
	}

	private void setupNoMerchantList() {
		noMerchantAdapter = new MerchantListAdapter(getActivity());
		noResultLayoutManager = new GridLayoutManager(getActivity(), 2);
		// Every item spans both columns, so the merchant no-result grid lays out as a single
		// column.
		noResultLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {
				return 2;
			}
		});
		noMerchantRecyclerView.setLayoutManager(noResultLayoutManager);
		noMerchantRecyclerView.addItemDecoration(new ItemOffsetDecoration(4));
		noMerchantRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
				GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
				int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

				int offsetY = -recyclerView.computeVerticalScrollOffset();
				applyScrollOffset(offsetY);

				if (firstVisibleItem >= 1) {
					mTopButton.setVisibility(View.VISIBLE);
				}else{
					mTopButton.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			}
		});
	}



	/**
	 * The adapter is attached on the first call only. Later calls just notify it, because its data
	 * was already replaced through setProducts.
	 */
	private void showNoProductList() { 
		if (noProductRecyclerView.getAdapter() == null) {
			noProductRecyclerView.setAdapter(noProductAdapter);
		} else {
			noProductAdapter.notifyDataSetChanged();
		}
	}

	private void showNoMerchantList() {
		if (noMerchantRecyclerView.getAdapter() == null) {
			noMerchantRecyclerView.setAdapter(noMerchantAdapter);
		} else {
			noMerchantAdapter.notifyDataSetChanged();
		}
	}

	private void requestSearch() {
		// Shows the header fully and hides all result views while the request is in flight.
		applyScrollOffset(0);
		hideResults();
		final Map<String, String> params = buildInitialParams();
		// Logs the sort choice. With the initial params this is always RECENT.
		showSortToast(params);
		ApiManager.styleServiceWithTimeout.getSearchResult(params, createSearchCallback());
		// The dialog opens after the call is enqueued, and the callback closes it.
		showLoading();
	}

	private Callback<SearchModel> createSearchCallback() {
		return new Callback<SearchModel>() {
			@Override
			public void success(SearchModel searchModel, Response response) {
				// The dialog is dismissed before the detached check, so it closes even when the
				// fragment is gone.
				SearchResultFragment.this.hideLoading();

				Activity activity = getActivity();
				// Returns without touching any view if the activity is gone or finishing, or the
				// fragment is not added.
				if (activity == null || activity.isFinishing() || !isAdded()) {
					return;
				}

				if(searchModel != null) {
					ApiManager.cancelRequest(response.getUrl());

					// A fresh search replaces any earlier products instead of merging with them.
					products.clear();
					SearchResultFragment.this.searchModel = searchModel;

					//상품 검색 결과 여부
					if(searchModel.productResultData) {

						noProductResults = false;
					} else {

						noProductResults = true;
					}


					//판매자 검색 결과 여부
					if(searchModel.merchantResultData) {

						noMerchantResults = false;
					} else {

						noMerchantResults = true;
					}

					// Kept for later tab switches: showProductTab reads productResults and
					// setMerchantMode reads merchantResults.
					SearchResultFragment.this.productResults= searchModel.resultProduct;
					SearchResultFragment.this.merchantResults= searchModel.resultMerchant;
					SearchResultFragment.this.productTotalCount = searchModel.totalProductCount;
					SearchResultFragment.this.merchantTotalCount = searchModel.totalMerchantCount;
					updateTabCounts(productTotalCount, merchantTotalCount);

					totalProductCount = searchModel.totalProductCount;

					// The first branch with data wins. Products choose the product tab, merchants
					// only choose the merchant tab, and neither shows the product tab with
					// resultProduct in the no-result grid.
					if (!noProductResults) {
						selectTab(SearchTab.PRODUCT);
						ListHelper.mergeUnique(products, SearchResultFragment.this.searchModel.resultProduct);
						mProductRecyclerView.setVisibility(View.VISIBLE);
						mProductFilterView.setVisibility(View.VISIBLE);
						noProductRecyclerView.setVisibility(View.INVISIBLE);
						productAdapter.setProducts(new ArrayList<>(products));
						productAdapter.notifyDataSetChanged();
					} else if(noProductResults && !noMerchantResults) {
						selectTab(SearchTab.MERCHANT);
						mMerchantRecyclerView.setVisibility(View.VISIBLE);
						noMerchantRecyclerView.setVisibility(View.INVISIBLE);
						showMerchantList(searchModel.resultMerchant);
					} else if(noProductResults && noMerchantResults){
						selectTab(SearchTab.PRODUCT);
						noProductResults = true;
						mProductRecyclerView.setVisibility(View.INVISIBLE);
						mProductFilterView.setVisibility(View.INVISIBLE);
						noProductRecyclerView.setVisibility(View.VISIBLE);
						noProductAdapter.setProducts(new ArrayList<Product>(searchModel.resultProduct));
						showNoProductList();
					}

					searchResultoolbar.setVisibility(View.VISIBLE);
					// scrollOffset is 0 here unless the user scrolled a list while the request was
					// in flight, because requestSearch reset it.
					productLayoutManager.scrollToPositionWithOffset(0, scrollOffset);
					// A grid of two products or fewer cannot scroll far enough to drive the
					// header, so the grid is shifted to match the header instead.
					if (products.size() <= 2) {
						mProductRecyclerView.setTranslationY(scrollOffset);
						applyScrollOffset(scrollOffset);
					} else {
						mProductRecyclerView.setTranslationY(0);
					}

					// Moves page from 1 to 2, so the next loadNextPage asks for offset
					// pageOffset(2) = 40.
					page++;
				}


			}

			@Override
			public void failure(RetrofitError error) {
				Activity activity = getActivity();
				if (activity == null || activity.isFinishing() || !isAdded()) {
					return;
				}
				handleError(error);
			}
		};
	}

	/**
	 * Clamps the offset to headerOffset, moves the header at half speed and the filter bar at full
	 * speed, and fades the search box and toolbar. With headerOffset -120: offset 0 gives alpha
	 * (0-120)/-120 = 1, offset -60 gives 0.5, and -200 is clamped to -120, giving 0. Header
	 * translation uses integer division, so -61 gives -30.
	 */
	private void applyScrollOffset(int offsetY) {
		if (offsetY < headerOffset) {
			offsetY = headerOffset;
		}
		scrollOffset = offsetY;
		mHeaderLayout.setTranslationY(offsetY / 2);
		mProductFilterView.setTranslationY(offsetY);
		if (Math.abs(mHeaderLayout.getTranslationY()) <= 1.0f) {

		}

		float alpha = (float) (-offsetY + headerOffset) / (float) headerOffset;
		if (alpha > 1.0f) {
			alpha = 1.0f;
		} else if (alpha < 0.0f) {
			alpha = 0.0f;
		}
		editText.setAlpha(alpha);
		searchResultoolbar.setAlpha(alpha);
	}

	/**
	 * Shared by loadNextPage and searchByCategory.
	 */
	private Callback<SearchModel> createPagingCallback() {
		return new Callback<SearchModel>() {
			@Override
			public void success(SearchModel searchModel, Response response) {
				SearchResultFragment.this.hideLoading();

				Activity activity = getActivity();
				if (activity == null || activity.isFinishing() || !isAdded()) {
					return;
				}
				if(searchModel != null) {
					ApiManager.cancelRequest(response.getUrl());

					boolean needsScroll = false;
					
					// Only a request at offset 0 matches, which is page 1 or a new filter. For
					// example, offset=40 does not contain "offset=0", so its products are merged
					// instead of replacing the list.
					if(response.getUrl().contains("offset=0")) {
						needsScroll = true;
						products.clear();
					}

					productResults= searchModel.resultProduct;
					totalProductCount = searchModel.totalProductCount;
				
					// A null list leaves page unchanged and shows the empty view, and selectTab
					// later shows it again through emptyState.
					if(productResults == null) {
						emptyState=true;
						mProductRecyclerView.setVisibility(View.INVISIBLE);
						showEmptyView();
					} else {
						emptyState=false;
						hideEmptyView();
						// Merges the page into products, using ListHelper.mergeUnique.
						ListHelper.mergeUnique(products, productResults);
						// noProductResults still reflects the initial search, because paging never
						// changes it.
						if (!noProductResults) {
							mProductRecyclerView.setVisibility(View.VISIBLE);
							mProductFilterView.setVisibility(View.VISIBLE);
							noProductRecyclerView.setVisibility(View.INVISIBLE);
							productAdapter.setProducts(new ArrayList<>(products));
							productAdapter.notifyDataSetChanged();
						} else {
							mProductRecyclerView.setVisibility(View.INVISIBLE);
							mProductFilterView.setVisibility(View.INVISIBLE);
							noProductRecyclerView.setVisibility(View.VISIBLE);
							noProductAdapter.setProducts(new ArrayList<Product>(searchModel.resultProduct));


							showNoProductList();
						}
						searchResultoolbar.setVisibility(View.VISIBLE);

						if (needsScroll) {
							productLayoutManager.scrollToPositionWithOffset(0, scrollOffset);
						}

						if (products.size() <= 2) {
							mProductRecyclerView.setTranslationY(scrollOffset);
							applyScrollOffset(scrollOffset);
						} else {
							mProductRecyclerView.setTranslationY(0);
						}

						page++;
					}
				}

			}

			@Override
			public void failure(RetrofitError error) {
				Activity activity = getActivity();
				if (activity == null || activity.isFinishing() || !isAdded()) {
					return;
				}
				handleError(error);
			}
		};
	}

	/**
	 * Requests only while the previous page's end is below the total. For a total of 100: page 2
	 * checks 0+40<100, page 3 checks 40+40<100, and page 4 checks 80+40<100, which is false, so
	 * paging stops after offset 80. The dialog opens only if ApiManager.requestSearch returns
	 * true.
	 */
	private void loadNextPage() {
	
		if(searchModel != null && searchModel.totalProductCount.intValue() != 0 && ( pageOffset(page-1) + LIMIT < totalProductCount) ) {
			if (ApiManager.requestSearch(buildParams(page, mProductFilterView.getCategory()), createPagingCallback())) {
				showLoading();
			}
		}
	}

	private void filterByCategory(ProductCategory category) {
		searchByCategory(category, true);
	}

	/**
	 * Page is reset to 1, so the request goes out at offset 0, which the paging callback treats as
	 * a fresh list and clears products.
	 */
	private void searchByCategory(ProductCategory category, boolean showDialog) {
		ApiManager.clearPendingRequests();
		mProductRecyclerView.stopScroll();
		page = 1;
		final Map<String, String> params = buildParams(page, category);
		ApiManager.styleServiceWithTimeout.getSearchResult(params, createPagingCallback());
		if (showDialog) {
			showLoading();
		}
		// Logs the sort currently chosen in the filter view.
		showSortToast(params);
	}

	/**
	 * The initial request always uses offset 0, the RECENT sort and no category, no matter what
	 * the filter view shows.
	 */
	private Map<String, String> buildInitialParams() {
		Map<String, String> params = MapBuilder.of("showType","keyword","offset","limit", "sortType", "productParentCategoryId");
		params.put("showType", "PRODUCT");
		params.put("keyword", searchWord);
		params.put("offset", Integer.toString(0));
		params.put("limit", Integer.toString(LIMIT));
		params.put("sortType", "RECENT");
		return params;
	}

	/**
	 * A null category or an empty category id becomes "all", and then no productParentCategoryId
	 * is put. For example, page 3 gives offset 80, with the sort read from the filter view.
	 */
	private Map<String, String> buildParams(int page, final ProductCategory category) {
		String productParentCategoryId = "";
		if (category == null || TextUtils.isEmpty(category.productCategoryId)) {
			productParentCategoryId = "all";
		} else {
			productParentCategoryId = category.productCategoryId;
		}
		final Map<String, String> params = MapBuilder.of("showType","keyword","offset","limit","sortType", "productParentCategoryId");
		if (!"all".equals(productParentCategoryId)) {
			params.put("productParentCategoryId", productParentCategoryId);
		}
		params.put("showType", "PRODUCT");
		params.put("keyword", searchWord);
		params.put("offset", Integer.toString(pageOffset(page)));
		params.put("limit", Integer.toString(LIMIT));
		params.put("sortType", mProductFilterView.getOrderParam());
		return params;
	}

	private void selectTab(SearchTab tab) {
		// Both typefaces are loaded from assets again on every call.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "noto.ttf");
		Typeface tfb = Typeface.createFromAsset(getActivity().getAssets(), "noto_bold_15.ttf");

		// The chosen tab gets bold dark text and a visible underline, and the other tab gets
		// regular grey text with no underline.
		if(SearchTab.MERCHANT.equals(tab)) {
			currentTab = SearchTab.MERCHANT;
			mProductButton.setTextColor(0xff999999);
			mProductButton.setTypeface(tf);
			mProductLine.setVisibility(View.INVISIBLE);
			mMerchantButton.setTextColor(0xff333333);
			mMerchantButton.setTypeface(tfb);
			mMerchantLine.setVisibility(View.VISIBLE);
			// The merchant tab hides every product view and the empty view, then shows either the
			// result list or the no-result list by noMerchantResults.
			mProductFilterView.setVisibility(View.INVISIBLE);
			mProductRecyclerView.setVisibility(View.INVISIBLE);
			noProductRecyclerView.setVisibility(View.INVISIBLE);
			if(noMerchantResults) {
				mMerchantRecyclerView.setVisibility(View.INVISIBLE);
				noMerchantRecyclerView.setVisibility(View.VISIBLE);
			} else {
		    	mMerchantRecyclerView.setVisibility(View.VISIBLE);
				noMerchantRecyclerView.setVisibility(View.INVISIBLE);
			}
			hideEmptyView();
		} else {
			currentTab = SearchTab.PRODUCT;
			mProductButton.setTextColor(0xff333333);
			mProductButton.setTypeface(tfb);
			mProductLine.setVisibility(View.VISIBLE);
			mMerchantButton.setTextColor(0xff999999);
			mMerchantButton.setTypeface(tf);
			mMerchantLine.setVisibility(View.INVISIBLE);
			mMerchantRecyclerView.setVisibility(View.INVISIBLE);
			noMerchantRecyclerView.setVisibility(View.INVISIBLE);
			if(noProductResults) {
				mProductFilterView.setVisibility(View.INVISIBLE);
				mProductRecyclerView.setVisibility(View.INVISIBLE);
				noProductRecyclerView.setVisibility(View.VISIBLE);
			} else {
				// The filter bar is shown here only when filterVisible is set. showProductTab
				// makes it visible again afterwards.
				if (filterVisible) {
					mProductFilterView.setVisibility(View.VISIBLE);
				}
				mProductRecyclerView.setVisibility(View.VISIBLE);
				noProductRecyclerView.setVisibility(View.INVISIBLE);
			}
			if (emptyState) {
				showEmptyView();
			} else {
				hideEmptyView();
			}
		}
	}

	private void showMerchantTab() {
		selectTab(SearchTab.MERCHANT);
		showMerchantResults();
	}

	private void showProductTab() {
		selectTab(SearchTab.PRODUCT);
		if (!noProductResults) {
			mProductRecyclerView.setVisibility(View.VISIBLE);
			mProductFilterView.setVisibility(View.VISIBLE);
			noProductRecyclerView.setVisibility(View.INVISIBLE);
			productAdapter.setProducts(new ArrayList<>(products));
			productAdapter.notifyDataSetChanged();
		} else {
			mProductRecyclerView.setVisibility(View.INVISIBLE);
			mProductFilterView.setVisibility(View.INVISIBLE);
			noProductRecyclerView.setVisibility(View.VISIBLE);
			// Fills the no-result grid from productResults of the latest response, initial or
			// paging.
			noProductAdapter.setProducts(new ArrayList<Product>(productResults));


			showNoProductList();
		}
		searchResultoolbar.setVisibility(View.VISIBLE);
	}

    /**
     * Counts above 9999 are shown as "+9999". For example, 12000 shows "+9999" and 9999 shows
     * "9999". The resource string is a format rendered through Html.fromHtml.
     */
    private void updateTabCounts(int productCount, int merchantCount) {
       if(productCount > 9999){
		   mProductButton.setText(Html.fromHtml(String.format(getResources().getString(R.string.search_tab_product), "+9999")));
	   }
	   else {
	   		mProductButton.setText(Html.fromHtml(String.format(getResources().getString(R.string.search_tab_product), String.valueOf(productCount))));
	   }
	   if(merchantCount > 9999){
		   mMerchantButton.setText(Html.fromHtml(String.format(getResources().getString(R.string.search_tab_merchant), "+9999")));
	   }
	   else {
	   		mMerchantButton.setText(Html.fromHtml(String.format(getResources().getString(R.string.search_tab_merchant), String.valueOf(merchantCount))));
	   }
    }

	private void showMerchantList(List<Merchant> result) {
		// Hands the list to the adapter as it is, without a copy.
		merchantRecyclerAdapter.setMerchants(result);
		merchantRecyclerAdapter.notifyDataSetChanged();
		mMerchantRecyclerView.setVisibility(View.VISIBLE);
	}

	private void showMerchantResults() {
		setMerchantMode(true);
	}

	/**
	 * showMerchantResults is the only caller and always passes true. The false branch only closes
	 * the dialog.
	 */
	private void setMerchantMode(boolean enableMerchantMode) {

		if(!enableMerchantMode) {
			hideLoading();
		} else {

			// Stops any fling on the product grid before the merchant lists take over.
			mProductRecyclerView.stopScroll();

			if (!noMerchantResults) {
				mMerchantRecyclerView.setVisibility(View.VISIBLE);
				noMerchantRecyclerView.setVisibility(View.INVISIBLE);
				showMerchantList(merchantResults);
			} else {
				mMerchantRecyclerView.setVisibility(View.INVISIBLE);
				noMerchantRecyclerView.setVisibility(View.VISIBLE);
				noMerchantAdapter.setMerchants(new ArrayList<Merchant>(merchantResults));
				showNoMerchantList();
			}
			searchResultoolbar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The no-result lists are left unchanged.
	 */
	private void hideResults() {
		hideEmptyView();
		searchResultoolbar.setVisibility(View.INVISIBLE);
		mProductFilterView.setVisibility(View.INVISIBLE);
		mProductRecyclerView.setVisibility(View.INVISIBLE);
		mMerchantRecyclerView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Does nothing if the activity is gone or finishing, and reuses one dialog while it exists.
	 */
	protected void showLoading() {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = createLoadingDialog();
		}
		loadingDialog.show();
	}

	/**
	 * Nulls the field after dismissing, so the next showLoading builds a new dialog.
	 */
	protected void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Creates the dialog and also stores it in loadingDialog, so repeated calls return the same
	 * instance.
	 */
	public LoadingDialog createLoadingDialog() {
		if(loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setCancelable(dialogCancelable);
		}
		return loadingDialog;
	}

	/**
	 * Page 1 maps to 0 and page 2 maps to 40.
	 */
	public int pageOffset(int page) {
		return (page - 1) * LIMIT;
	}

	/**
	 * Requires the context to be an Activity. It uses the focused view's window token and does
	 * nothing when no view has focus.
	 */
	public void hideKeyboard(Context context){
		InputMethodManager mgr = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = ((Activity)context).getCurrentFocus();
		if(view != null){
			mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Sends an analytics sort event for RECENT, PRICE_ASC or PRICE_DESC. Any other value sends
	 * nothing.
	 */
	private void showSortToast(Map<String, String> params) {
		if (params.get("sortType").equals("RECENT")) {
			AnalyticsTracker.trackEvent(getActivity(), "정렬 선택", "최신순");
		} else if (params.get("sortType").equals("PRICE_ASC")) {
			AnalyticsTracker.trackEvent(getActivity(), "정렬 선택", "낮은가격순");
		} else if (params.get("sortType").equals("PRICE_DESC")) {
			AnalyticsTracker.trackEvent(getActivity(), "정렬 선택", "높은가격순");
		}
	}

	/**
	 * Reads the error body as JSON. Code SEARCH_SERVER_CHECK shows the server's message in a
	 * dialog. Any other code, and any failure such as no response, a different body type or bad
	 * JSON, falls back to the network toast through the catch.
	 */
	private void handleError(RetrofitError error) {
		hideLoading();
		ApiManager.cancelRequest(error.getUrl());
		try {
			TypedByteArray typedByteArray = (TypedByteArray)error.getResponse().getBody();
			String jsonString = new String(typedByteArray.getBytes());
			JSONObject object = new JSONObject(jsonString);
			if (object.getString("code").equals("SEARCH_SERVER_CHECK")) {
				showAlert(object.getString("message"), null);
			} else {
				Toast.makeText(getActivity(), getString(R.string.net_error_not_connect), Toast.LENGTH_SHORT).show();
			}
		} catch (Throwable th) {
			Toast.makeText(getActivity(), getString(R.string.net_error_not_connect), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Title and message are each set only when they are non-empty. The single confirm button just
	 * dismisses the dialog.
	 */
	protected void showAlert(String message, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
		builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
		}
		builder.show();
	}

   /**
    * Returns the header to full view, hides the results, detaches the filter and resets its order
    * to latest, then hands control to SearchActivity for word suggestions and the keyboard.
    */
   @OnClick(R.id.search_edittext)
   void onClickEdit() {
	   applyScrollOffset(0);
	   hideResults();
	   mProductFilterView.clearFilterListener();
	   mProductFilterView.checkOrder(R.id.order_latest);
	   ((SearchActivity)getActivity()).showAutoWords();
	   ((SearchActivity)getActivity()).showKeyboard();
   }

	// adds left and bottom spacing to each item of the no-result lists
	private class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

		/**
		 * Offset in pixels, passed straight to outRect.
		 */
		private int spacing;

		public ItemOffsetDecoration(int spacing) {
			this.spacing = spacing;
		}

		/**
		 * Only the left and bottom offsets are set, and top and right are left unset.
		 */
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.left = spacing;
			outRect.bottom = spacing;
		}

	}

}
