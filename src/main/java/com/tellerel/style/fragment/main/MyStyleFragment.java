/*
 * Shows the signed-in user's liked products and liked merchants on two tabs, each a RecyclerView
 * inside its own pull-to-refresh container. onCreateView binds the views, registers with the
 * default EventBus and sets up both adapters. onResume, a swipe on either container and a
 * LikeEventPush event each trigger loadJjim and loadMerchant. Those fetch from StyleService and,
 * if the fragment is still attached, give the adapter a copy of the result or reveal an
 * empty-state view inflated once from a ViewStub. The tab handlers switch which of the two
 * FrameLayouts is visible and report the screen name to GaProvider.
 */
package com.tellerel.style.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cysanix.util.view.ViewUtils;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.main.BlockViewPager;
import com.tellerel.style.adapter.MerchantRecyclerAdapter;
import com.tellerel.style.adapter.ProductRecyclerAdapter;
import com.tellerel.style.event.LikeEventPush;
import com.tellerel.style.helper.GaProvider;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.ListUtils;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.MerchantLike;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ProductLike;
import com.tellerel.style.service.StyleService;
import com.tellerel.style.view.Gnb;
import com.tellerel.style.view.SpacesItemDecoration;
import com.tellerel.style.view.SpacesLinearItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 스타일
 */
public class MyStyleFragment extends BasePagerFragment {
	private static final boolean DEBUG = false;
	private static final String TAG = MyStyleFragment.class.getSimpleName();

	public static MyStyleFragment newInstance() {

		return new MyStyleFragment();
	}

	/**
	 * These fields are assigned by MyStyleFragment$$ViewInjector during ButterKnife.inject and
	 * nulled by its reset.
	 */
	@InjectView(R.id.product_recyclerview)
	RecyclerView productRecyclerView;
	@InjectView(R.id.merchant_recyclerview)
	RecyclerView merchantRecyclerView;

	@InjectView(R.id.empty_jjim_stub)
	ViewStub emptyJjimStub;
	@InjectView(R.id.empty_merchant_stub)
	ViewStub emptyMerchantStub;

	@InjectView(R.id.tab_jjim)
	CheckedTextView tabJjim;

	@InjectView(R.id.tab_merchant)
	CheckedTextView tabMerchant;

	@InjectView(R.id.jjim_layout)
	FrameLayout jjimLayout;

	@InjectView(R.id.merchant_layout)
	FrameLayout merchantLayout;


	private Gnb gnb;

	public BlockViewPager mProductViewPager;

	// 상품 데이터
	private List<Product> mProductList = new ArrayList<Product>();
	private MerchantRecyclerAdapter mMerchantRecyclerAdapter;

	// 상인 데이터
	private List<Merchant> mMerchantList = new ArrayList<Merchant>();
	/**
	 * Stays null until the first empty product result inflates emptyJjimStub. A ViewStub can only
	 * be inflated once, so later empty results reuse this reference.
	 */
	private View inflatedJjimEmpty;
	private SwipeRefreshLayout swipe_Product;

	/**
	 * Both swipe containers use this same listener, so pulling either one reloads both lists.
	 * Unlike onResume, this path has no login check.
	 */
	@Override
	public void onRefresh() {
		//찜한 상품 목록 갱신
		loadJjim();

		//찜한 매장 목록 갱신
		loadMerchant();
	}

	// 상품 찜 레이아웃
	private ProductRecyclerAdapter productRecyclerAdapter;
	private Activity mActivity;
	private SwipeRefreshLayout swipe_Merchant;
	/**
	 * Stays null until inflateEmptyMerchant runs on the first empty merchant result.
	 */
	private View inflatedMerchantEmpty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		View v = inflater.inflate(R.layout.activity_my_style, container, false);
		ButterKnife.inject(this, v);
		// onCreateView can run again for the same instance while onDestroy has not yet
		// unregistered it. EventBus refuses a second registration of the same subscriber, hence
		// the check.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		
		swipe_Product = (SwipeRefreshLayout)v.findViewById(R.id.swipe_product_container);
		// Each load callback stops its own container's spinner on success and on failure.
		swipe_Product.setOnRefreshListener(this);

		swipe_Merchant = (SwipeRefreshLayout)v.findViewById(R.id.swipe_merchant_container);
		swipe_Merchant.setOnRefreshListener(this);

		// The adapter starts from its own copy of mProductList. Later merges into the fragment's
		// list therefore do not change the adapter's contents behind its back.
		final ProductRecyclerAdapter.Builder builder = new ProductRecyclerAdapter.Builder(mActivity, new ArrayList<Product>(mProductList), 3)
				.setShowBookmarks(true).setShowMerchant(true);
		productRecyclerAdapter = builder.build();
		productRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
		productRecyclerView.setAdapter(productRecyclerAdapter);
		// The decoration's span count of 2 matches the two-column GridLayoutManager above, with
		// 1dp spacing.
		productRecyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dpToPx(mActivity, 1), 2));

		mMerchantRecyclerAdapter = new MerchantRecyclerAdapter(mActivity, new ArrayList<Merchant>());

		merchantRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

		int dividerColor = getResources().getColor(R.color.light);
		merchantRecyclerView.addItemDecoration(new SpacesLinearItemDecoration(ViewUtils.dpToPx(getActivity(), 1), dividerColor));
		merchantRecyclerView.setAdapter(mMerchantRecyclerAdapter);
		
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the guarded register in onCreateView.
		EventBus.getDefault().unregister(this);

	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Lists are fetched only for a logged-in session.
		if (SessionManager.isLoggedIn()) {
			//찜한 상품 목록 갱신
			loadJjim();

			//찜한 매장 목록 갱신
			loadMerchant();
		}
	}

	private void loadMerchant() {
		StyleService service = ApiManager.styleService;

		service.getMerchantLike(new Callback<List<MerchantLike>>() {
			@Override
			public void success(List<MerchantLike> merchantLikes, Response response) {
				// The spinner is stopped before the attachment check, so it is cleared even when
				// the result is then thrown away.
				swipe_Merchant.setRefreshing(false);
				Activity activity = getActivity();
				// The response can arrive after the fragment has been detached or its activity is
				// finishing. In that case getString and view updates below must not run.
				if (activity == null || activity.isFinishing() || !isAdded())
					return;
				final List<Merchant> merchantList = MerchantLike.convertMerchantList(merchantLikes);
				// A null or empty conversion result shows the empty view but leaves the
				// RecyclerView's visibility unchanged.
				if (merchantList == null || merchantList.size() == 0) {
					if (inflatedMerchantEmpty == null) {
						inflateEmptyMerchant();
					}
					inflatedMerchantEmpty.setVisibility(View.VISIBLE);
				} else {
					ListUtils.merge(mMerchantList, merchantList);
					// The empty view exists only if an earlier result was empty. That earlier
					// state is undone here by showing the list again.
					if (inflatedMerchantEmpty != null) {
						merchantRecyclerView.setVisibility(View.VISIBLE);
						inflatedMerchantEmpty.setVisibility(View.INVISIBLE);
					}
				}
				// The adapter always gets the latest response, even when it is empty. For example,
				// 3 previously shown merchants followed by 0 leaves the adapter with 0 rows behind
				// the empty view.
				mMerchantRecyclerAdapter.setMerchants(new ArrayList<Merchant>(merchantList));
				mMerchantRecyclerAdapter.notifyDataSetChanged();

			}

			@Override
			public void failure(RetrofitError error) {
				swipe_Merchant.setRefreshing(false);
			}
		});
	}

	private void loadJjim() {
		StyleService service = ApiManager.styleService;
		service.getProductLike(new Callback<List<ProductLike>>() {
			@Override
			public void success(List<ProductLike> productLikes, Response response) {
				swipe_Product.setRefreshing(false);
				Activity activity = getActivity();
				if (activity == null || activity.isFinishing() || !isAdded())
					return;
				final List<Product> productList = ProductLike.convertProductList(productLikes);
				if (productList == null || productList.size() == 0) {
					if (inflatedJjimEmpty == null) {
						// The stub is inflated only once. Unlike the merchant case, the image and
						// texts below are reset on every empty result.
						inflatedJjimEmpty = emptyJjimStub.inflate();
					}
					inflatedJjimEmpty.setVisibility(View.VISIBLE);
					String mes = getString(R.string.no_jjim);
					ImageView imgWoman = (ImageView)inflatedJjimEmpty.findViewById(R.id.woman_img);
					imgWoman.setImageResource(R.drawable.woman_no);
					TextView titleText = (TextView)inflatedJjimEmpty.findViewById(R.id.woman_title);
					titleText.setText(Html.fromHtml(mes));
					TextView descText = (TextView)inflatedJjimEmpty.findViewById(R.id.woman_message);
					descText.setText(R.string.no_jjim_desc);
				} else {
					ListUtils.merge(mProductList, productList);
					if (inflatedJjimEmpty != null) {
						productRecyclerView.setVisibility(View.VISIBLE);
						inflatedJjimEmpty.setVisibility(View.INVISIBLE);
					}
				}

				// Like the merchant list, the adapter receives a fresh copy of this response, not
				// the merged mProductList.
				productRecyclerAdapter.setProducts(new ArrayList<Product>(productList));
				productRecyclerAdapter.notifyDataSetChanged();
			}

			@Override
			public void failure(RetrofitError error) {
				swipe_Product.setRefreshing(false);
			}
		});
	}


	/**
	 * The two tab handlers mirror each other: they check the clicked tab, uncheck the other and
	 * swap the layouts' visibility. INVISIBLE keeps the hidden layout's size in place.
	 */
	@OnClick(R.id.tab_jjim)
	public void OnClickTabJjim(CheckedTextView v) {
		v.setChecked(true);
		GaProvider.setScreen(mActivity, "My shopping_item");
		jjimLayout.setVisibility(View.VISIBLE);
		tabMerchant.setChecked(false);
		merchantLayout.setVisibility(View.INVISIBLE);
	}

	@OnClick(R.id.tab_merchant)
	public void OnClickTabMerchant(CheckedTextView v) {
		v.setChecked(true);
		GaProvider.setScreen(mActivity, "My shopping_shop");
		merchantLayout.setVisibility(View.VISIBLE);
		tabJjim.setChecked(false);
		jjimLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * The null check makes repeated calls harmless. Inflation and text setup happen only on the
	 * first call.
	 */
	private void inflateEmptyMerchant() {
		if (inflatedMerchantEmpty == null) {
			inflatedMerchantEmpty = emptyMerchantStub.inflate();

			String mes = getString(R.string.no_star_shop);
			ImageView imgWoman = (ImageView)inflatedMerchantEmpty.findViewById(R.id.woman_img);
			imgWoman.setImageResource(R.drawable.woman_no);
			TextView titleText = (TextView)inflatedMerchantEmpty.findViewById(R.id.woman_title);
			titleText.setText(Html.fromHtml(mes));
			TextView descText = (TextView)inflatedMerchantEmpty.findViewById(R.id.woman_message);
			descText.setText(getString(R.string.no_star_shop_desc));
		}
	}

	/**
	 * EventBus delivers this on the main thread because of the onEventMainThread method name. A
	 * like change posted elsewhere reloads both lists, but only for a logged-in session.
	 */
	public void onEventMainThread(LikeEventPush ProductArray){
		if(SessionManager.isLoggedIn()) {
			//찜한 상품 목록 갱신
			loadJjim();
			//찜한 매장 목록 갱신
			loadMerchant();
		}
	}

}
