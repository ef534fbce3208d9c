/*
 * Feeds the home screen's two-column RecyclerView grid. Positions start with the header rows
 * listed in viewTypes: top banner, one row per promotion, two further theme banners and an
 * optional empty-state row. Next comes one placeholder row, and after it rows read from the
 * model's product list at position minus the header count. updateViewTypes has to run after the
 * model changes and before the list is refreshed, because getItemViewType, getItemCount and the
 * span lookup from createGridLayoutManager all read viewTypes. Each theme banner holder runs its
 * own looping pager with timer-driven auto-scroll, and setShowCoupon toggles a coupon panel on the
 * top banner.
 */
package com.tellerel.style.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.activity.sub.TermsActivity;
import com.tellerel.style.activity.sub.WebViewActivity;
import com.tellerel.style.dialog.CouponDialog;
import com.tellerel.style.fragment.main.HomeFragment;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.helper.ImagePreloader;
import com.tellerel.style.helper.ImageScaleTypes;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.UriRouter;
import com.tellerel.style.model.Coupon;
import com.tellerel.style.model.HomeModel;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.Promotion;
import com.tellerel.style.model.Theme;
import com.tellerel.style.account.session.CsMailHelper;
import com.tellerel.style.view.CircleIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * View-type codes used throughout: 0 top banner, 1 promotion cell, 2 and 3 the other theme
 * banners, 4 product cell, 5 empty-state message, 6 footer notice, 255 placeholder row after the
 * headers.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG = HomeAdapter.class.getSimpleName();

	/**
	 * getItemCount and getItemViewType read this model's product list on every call, so changing
	 * it changes what the list shows at the next refresh.
	 */
	public HomeModel model;
	private final HomeFragment fragment;
	/**
	 * Ordered view-type codes of the header rows; its size is the header count that separates
	 * adapter positions from product indices.
	 */
	private ArrayList<Integer> viewTypes = new ArrayList<>();
	private ImagePreloader tracker;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Starts false and only setShowCoupon changes it; the top banner reads it both when created
	 * and on every bind.
	 */
	private boolean showCoupon;

	public HomeAdapter(HomeFragment fragment, SwipeRefreshLayout swipeRefreshLayout) {
		this.fragment = fragment;
		this.swipeRefreshLayout = swipeRefreshLayout;
		this.model = new HomeModel(this.fragment);
		// The stable ids are simply the positions, because getItemId returns the position.
		setHasStableIds(true);
		tracker = new ImagePreloader();
		showCoupon = false;
	}

	/**
	 * Inflates a layout for each view-type code. The three banner codes share one layout and
	 * differ in theme list, banner type and indicator gravity (1 bottom centre, 2 top right). A
	 * code without a case returns null.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;

		switch (viewType) {
			case 0: {
				View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_themebanner_viewpager, parent, false);
				// TYPE_A must be present in the theme map, since ThemeBannerHolder reads the
				// list's size. updateViewTypes adds code 0 only when that key exists.
				holder = new ThemeBannerHolder(view, model.getThemeMap().get("TYPE_A"), 1, 1);

				Coupon coupon = model.getCoupon();
				// The coupon panel's visibility is set here when the holder is created, and again
				// on each bind.
				if (showCoupon && coupon != null) {
					view.findViewById(R.id.banner_coupon_pnl).setVisibility(View.VISIBLE);
					((ThemeBannerHolder)holder).setCouponName(coupon.couponName);
				} else {
					view.findViewById(R.id.banner_coupon_pnl).setVisibility(View.GONE);
				}				

				break;
			}

			case 2: {
				View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_themebanner_viewpager, parent, false);
				holder = new ThemeBannerHolder(view, model.getThemeMap().get("TYPE_B"), 2, 2);

				break;
			}

			case 3: {
				View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_themebanner_viewpager, parent, false);
				holder = new ThemeBannerHolder(view, model.getThemeMap().get("TYPE_C"), 3, 2);
				break;
			}

			case 5: {
				View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.layout_woman, parent, false);
				holder = new HomeAdapter.EmptyProductHolder(view);
				break;
			}

			case 1: {
				View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_product_grid, parent, false);
				// Promotion and product cells share one layout and holder class; they differ only
				// in how onBindViewHolder fills them.
				holder = new HomeProductAdapter.ProductlistNViewHolder(view, fragment.getActivity());
				break;
			}

			case 4: {
				View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_product_grid, parent, false);
				holder = new HomeProductAdapter.ProductlistNViewHolder(view, fragment.getActivity());
				break;
			}

			case 255: {
				View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_fake, parent, false);
				holder = new HomeProductAdapter.FakeProductHolder(view);
				break;
			}

			case 6: {
				View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.footer_home, parent, false);
				holder = new FooterNoticeHolder(view);
				break;
			}
		}

		return holder;
	}

	/**
	 * Only codes 0, 1 and 4 need data for their position; the other holders set themselves up in
	 * their constructors.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (getItemViewType(position)) {
			case 0: {
				Coupon coupon = model.getCoupon();
				if (showCoupon && coupon != null) {
					holder.itemView.findViewById(R.id.banner_coupon_pnl).setVisibility(View.VISIBLE);
					((ThemeBannerHolder) holder).setCouponName(coupon.couponName);
				} else {
					holder.itemView.findViewById(R.id.banner_coupon_pnl).setVisibility(View.GONE);
				}
				break;
			}

			case 1: {
				HomeProductAdapter.ProductlistNViewHolder productHolder = (HomeProductAdapter.ProductlistNViewHolder) holder;

				// The model maps the adapter position to an index in its promotion list, and the
				// same index is stored on the holder below.
				int promotionIndex = model.hotdealStartPosition(position);

				Promotion promotion = model.getPromotionList().get(promotionIndex);

				// An info-image promotion fills the cell with one image instead of product
				// details. The tag is cleared so the row carries no product.
				if (promotion.isFirstInfoImage) {

					int w = DisplayHelper.screenWidth / 2;
					productHolder.imageContainer.getLayoutParams().width  = w;
					// The height is the half-screen width times 1.7103064, truncated: on a
					// 1080-pixel screen w is 540 and the height is 923.
					productHolder.imageContainer.getLayoutParams().height = (int) (w * 1.7103064F);
					productHolder.imageContainer.setVisibility(View.VISIBLE);

					String url = ImageUrlBuilder.buildCategoryImageUrl(promotion.productPromotionThemeImage, 0, "crop_top", "png");
					Glide.with(fragment).load(url).into(productHolder.fullImage);

					productHolder.container.setVisibility(View.GONE);
					productHolder.itemView.setTag(null);

				} else {
					productHolder.setPosition(promotionIndex);
					productHolder.setItemType(0);
					productHolder.setOriginalProductId(promotion.oriProductId);

					// The promotion's merchant, discount price and main image are copied onto its
					// product object before binding, so that object itself is changed.
					Product product = promotion.product;
					product.merchant = promotion.merchant;
					product.setRealPrice(promotion.product.discountPrice);
					product.productMainImage = promotion.productMainImage;

					productHolder.imageContainer.setVisibility(View.GONE);

					productHolder.container.setVisibility(View.VISIBLE);
					productHolder.itemView.setTag(product);
					HomeProductAdapter.bindProduct(fragment.getActivity(), productHolder, product, 2, 0, true, true, promotion.oriProductId);

					// Preloading is passed -1 as the start index, and it runs only when the
					// promotion at index 1 is bound.
					if (promotionIndex == 1) {
						// 컨텐츠 상품 미리 다운로드 하기
						tracker.preloadProductImages(fragment.getActivity(), model.getProductList(), -1, ImageUrlBuilder.listProductImageWidth, ImageUrlBuilder.listProductImageHeight);
					}
				}
				break;
			}

			case 4: {
				HomeProductAdapter.ProductlistNViewHolder productHolder = (HomeProductAdapter.ProductlistNViewHolder) holder;
				// The product index is position minus header count: with 3 headers, position 5
				// reads product 2.
				Product product = model.getProductList().get(position - viewTypes.size());

				if (product.isFirstInfoImage) {

					int w = DisplayHelper.screenWidth / 2;
					productHolder.imageContainer.getLayoutParams().width  = w;
					productHolder.imageContainer.getLayoutParams().height = (int) (w * 1.7103064F);
					productHolder.imageContainer.setVisibility(View.VISIBLE);

					String url = ImageUrlBuilder.buildCategoryImageUrl(product.productCategoryThemeImage, 0, "crop_top", "png");
					Glide.with(fragment).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).override(Integer.MIN_VALUE, Integer.MIN_VALUE);
					ImagePreloader.createRequest(fragment).load(url).into(productHolder.fullImage);
					productHolder.container.setVisibility(View.GONE);
					productHolder.itemView.setTag(null);
				} else {
					productHolder.setItemType(1);
					// Item type 1 with an empty original id marks a plain product, unlike
					// promotions, which use type 0 and the promotion's original id.
					productHolder.setOriginalProductId("");

					productHolder.imageContainer.setVisibility(View.GONE);
					productHolder.container.setVisibility(View.VISIBLE);

					productHolder.itemView.setTag(product);
					HomeProductAdapter.bindProduct(fragment.getActivity(), productHolder, product, 2, 0, false, false, null);
					// 컨텐츠 상품 미리 다운로드 하기
					tracker.preloadProductImages(fragment.getActivity(), model.getProductList(), position - viewTypes.size(),ImageUrlBuilder.listProductImageWidth, ImageUrlBuilder.listProductImageHeight);
				}
				break;
			}
		}
	}

	@Override
	public int getItemCount() {
		// The placeholder at position viewTypes.size() takes the slot of product index 0, so rows
		// past it read indices 1 onward and the total is headers plus the product list size.
		return model.getProductList().size() + viewTypes.size();
	}

	@Override
	public int getItemViewType(int position) {
		// At exactly the header count this returns the placeholder (255). Beyond it, the product
		// decides between footer notice (6) and product (4). Below it, the stored header code is
		// used. With 4 headers, position 4 is the placeholder and position 7 checks product 3.
		return position == viewTypes.size()?
				255 :
				position > viewTypes.size() ?
						(model.getProductList().get(position - viewTypes.size())).isFooterNotice ? 6 : 4
						: viewTypes.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getHeaderCount() {
		return viewTypes.size();
	}

	/**
	 * Rebuilds the header codes in display order: top banner first, then one code 1 per promotion,
	 * then TYPE_B and TYPE_C. The clear also drops any empty-state code added earlier.
	 */
	public void updateViewTypes() {
		viewTypes.clear();

		if (model.getThemeMap().containsKey("TYPE_A"))
			viewTypes.add(0);

		// 핫딜 관련
		if (model.getPromotionList().size() > 0) {
			for (int i = 0; i < model.getPromotionList().size(); i++) {
				viewTypes.add(1);
			}
		}

		if (model.getThemeMap().containsKey("TYPE_B"))
			viewTypes.add(2);
		if (model.getThemeMap().containsKey("TYPE_C"))
			viewTypes.add(3);

	}

	/**
	 * Only stores the coupon in the model. The panel shows it after setShowCoupon(true) or on the
	 * next bind of the top banner.
	 */
	public void setCoupon(Coupon coupon) {
		model.setCoupon(coupon);
	}

	/**
	 * Refreshes position 0 only when the state actually changes. Position 0 is the top banner
	 * whenever TYPE_A exists, because updateViewTypes adds it first.
	 */
	public void setShowCoupon(boolean show) {
		if (show != showCoupon) {
			if (show) {
				showCoupon = true;
				notifyItemChanged(0);
			} else {
				showCoupon = false;
				notifyItemChanged(0);
			}
		}
	}


	/**
	 * Pager over a fixed 1000 pages that maps each page to the theme at page modulo theme count.
	 * Starting at page 500 leaves long swipes possible in both directions; with 3 themes, page 500
	 * shows theme 2 and page 501 shows theme 0.
	 */
	private class BannerPagerAdapter extends PagerAdapter {
		private Context context;

		private List<Theme> themes;
		private int currentPosition = 0;
		private int themeCount = 0;
		private LayoutInflater inflater;
		private int bannerType = 0;

		public BannerPagerAdapter(Context context, List<Theme> themes, int bannerType) {
			this.context = context;
			this.themes = themes;

			this.bannerType = bannerType;

			inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			themeCount = themes.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == (LinearLayout)o;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object o) {
			container.removeView((LinearLayout)o);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = inflater.inflate(R.layout.item_themebanner, container, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.themebanner_image);
			View paddingView = view.findViewById(R.id.padding_view);

			// Every instantiated page overwrites currentPosition, offscreen pages included, so it
			// holds the last page built rather than the one on screen.
			currentPosition = position % themeCount;
			final Theme theme = themes.get(currentPosition);

			String url = ImageUrlBuilder.buildWidthUrl(theme.bannerUrl, 0, ImageScaleTypes.fit);

			Glide.with(fragment).load(url).into(imageView);

			// The image height keeps the theme's banner aspect at full screen width, with integer
			// division truncating: a 720x360 banner on a 1080-pixel screen gets 360*1080/720 = 540
			// pixels.
			imageView.getLayoutParams().height = theme.getBannerH() * DisplayHelper.screenWidth / theme.getBannerW();

			container.addView(view);

			// Only type 3 banners show the padding view, matching the extra top padding that
			// bindThemes adds to their pager height.
			if (bannerType == 3)
				paddingView.setVisibility(View.VISIBLE);
			else
				paddingView.setVisibility(View.GONE);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						String category = "";
						String action = "";
						// The analytics labels depend on the banner type: 1 top banner, 2 theme, 3
						// bottom banner. Any other type sends empty strings.
						switch (bannerType) {
							case 1: {
								category = "상단 배너";
								action = "상단 배너 선택";
								break;
							}
							case 2: {
								category = "테마";
								action = "테마 선택";
								break;
							}
							case 3: {
								category = "하단 배너";
								action = "하단 배너 선택";
								break;
							}
						}

						AnalyticsTracker.trackEventWithLabel(fragment.getActivity(), category, action, theme.themeId);

						// When the router cannot open detailUrl as an app scheme, the URL is
						// opened in WebViewActivity instead. Exceptions from tracking or routing
						// are printed and the click is dropped.
						if (!UriRouter.openSchemeUri(BannerPagerAdapter.this.context, theme.detailUrl)) {
							Intent detailIntent = new Intent(fragment.getActivity(), WebViewActivity.class);
							detailIntent.putExtra("url", theme.detailUrl);
							fragment.startActivity(detailIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return view;
		}

		@Override
		public int getCount() {
			return 1000;
		}
	}

	/**
	 * Full-width empty-state row whose texts and image are set once at construction and never
	 * rebound.
	 */
	public class EmptyProductHolder extends RecyclerView.ViewHolder {

		@InjectView(R.id.woman_title)
		TextView emptyTitle;
		@InjectView(R.id.woman_message)  TextView emptyMessage;
		@InjectView(R.id.woman_img) ImageView womanImg;
		@InjectView(R.id.parent_woman_layout) FrameLayout parentWomanLayout;


		public EmptyProductHolder(View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
			// The holder height is 75% of the screen height, truncated: a 1920-pixel screen gives
			// 1440.
			parentWomanLayout.getLayoutParams().height = (int)(DisplayHelper.screenHeight * 0.75);
			womanImg.setImageResource(R.drawable.woman_sad);
			String message = fragment.getResources().getString(R.string.empty_product_in_category_sub);
			// The subtitle resource is parsed as HTML so that markup inside it is rendered.
			emptyTitle.setText(Html.fromHtml(message));
			emptyMessage.setText(R.string.empty_product_in_category);
		}
	}

	public class FooterNoticeHolder extends RecyclerView.ViewHolder {

		@InjectView(R.id.foldable_title) CheckedTextView foldableTitle;
		@InjectView(R.id.footer_detail) View footerDetail;

		public FooterNoticeHolder(View itemView) {
			super(itemView);
			ButterKnife.inject(this, itemView);
		}

		@OnClick(R.id.foldable_title)
		void onClickFoldableTitleBtn(){
			// The checked state is flipped first and the detail is shown only when checked, so
			// each tap alternates between open and closed.
			foldableTitle.setChecked(!foldableTitle.isChecked());
			if (foldableTitle.isChecked()) {
				footerDetail.setVisibility(View.VISIBLE);
			} else {
				footerDetail.setVisibility(View.GONE);
			}
		}

		@OnClick(R.id.terms_of_use)
		void OnClickTermsOfUse() {
			Intent intent = new Intent(fragment.getActivity(), TermsActivity.class);
			fragment.startActivity(intent);
		}

		@OnClick(R.id.footer_email)
		void OnClickFooterEmail() {
			// A SENDTO intent with a mailto URI reaches only mail apps; the message body comes
			// from a string resource.
			Intent qr = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", CsMailHelper.getCsMailId(itemView.getContext()), null));
			qr.putExtra(Intent.EXTRA_TEXT, fragment.getResources().getString(R.string.to_syrupstyle));
			try {
				fragment.startActivity(qr);
			} catch (ActivityNotFoundException err) {
				// When no app handles the intent, ActivityNotFoundException is caught and a short
				// toast reports that no mail app exists.
				Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.error_no_email_app), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Holds one looping banner pager. Auto-scroll runs while there is more than one theme and
	 * pauses during user drags. It is torn down when the row leaves the window and restarted when
	 * the row returns.
	 */
	public class ThemeBannerHolder extends RecyclerView.ViewHolder {
		@InjectView(R.id.banner_pager)
		ViewPager bannnerPager;

		@InjectView(R.id.indicator)
		CircleIndicator indicator;		

		private Timer timer;
		private Handler handler;
		private TimerTask timerTask;
		private Runnable autoScroll;

		public BannerPagerAdapter pagerAdapter;
		private List<Theme> themes;

		/**
		 * True while a TimerTask is scheduled; setAutoScroll acts only when the requested state
		 * differs from this flag.
		 */
		private boolean autoScroll_scroll = false;
		private boolean loopEnable = false;
		private int bannerType = 0;
		private int indicatorGravity;

		@InjectView(R.id.banner_coupon_txv_name) TextView txvCouponName;
		
		public ThemeBannerHolder(View itemView, List<Theme> themes, int bannerType, int gravity) {
			super(itemView);

			ButterKnife.inject(this, itemView);

			this.bannerType = bannerType;
			this.indicatorGravity = gravity;

			this.themes = themes;

			// bindThemes has to run after inject, since it sizes and configures the injected pager
			// and indicator.
			bindThemes(themes);

			if (themes.size() > 1) {
				setAutoScroll(true);
			} else {
				setAutoScroll(false);
			}

			// Detaching cancels the whole timer. Reattaching builds a new one through
			// setAutoScroll, because stopAutoScroll sets the timer to null.
			itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					if (ThemeBannerHolder.this.themes.size() > 1) setAutoScroll(true);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					stopAutoScroll();
				}
			});
		}

		private void bindThemes(final List<Theme> themes) {
			if (themes.size() != 0) {
				// The pager height uses only the first theme's aspect at screen width, while each
				// page's image is sized separately in instantiateItem.
				bannnerPager.getLayoutParams().height = (themes.get(0).getBannerH() * DisplayHelper.screenWidth) / themes.get(0).getBannerW();

				if (bannerType == 3) {
					bannnerPager.getLayoutParams().height = bannnerPager.getLayoutParams().height + fragment.getResources().getDimensionPixelSize(R.dimen.home_category_top_padding);
				}

			}

			// Pager Setup
			pagerAdapter = new BannerPagerAdapter(itemView.getContext(), themes, bannerType);
			bannnerPager.setAdapter(pagerAdapter);
			// Keeps up to five pages on each side alive, so nearby banners are not reinflated
			// while swiping.
			bannnerPager.setOffscreenPageLimit(5);

			// The indicator gets the real theme count, not the pager's 1000 pages.
			indicator.setRealPageCount(themes.size());
			indicator.setViewPager(bannnerPager);

			applyIndicatorGravity();

			// Starting in the middle, at page 500, leaves room to swipe backwards from the first
			// banner shown.
			bannnerPager.setCurrentItem(500);

			bannnerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					// State 0 is ViewPager's idle state. While the top banner is dragged with the
					// fragment scrolled to the top, pull-to-refresh is switched off so the
					// horizontal drag is not taken as a refresh, and it is switched back on at
					// idle. Auto-scroll pauses during the drag and resumes at idle.
					if (state == 0) { // End

						if (bannerType == 1 && fragment.getScrollY() == 0) {
							swipeRefreshLayout.setEnabled(true);
						}

						if ((themes.size() > 1)) setAutoScroll(true);
					} else {

						if (bannerType == 1 && fragment.getScrollY() == 0) {
							swipeRefreshLayout.setEnabled(false);
						}

						setAutoScroll(false);
					}
				}
			});
		}

		private void applyIndicatorGravity() {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)indicator.getLayoutParams();

			if (indicatorGravity == 1) {
				layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
			} else if (indicatorGravity == 2) {
				layoutParams.gravity = Gravity.TOP|Gravity.RIGHT;
			}

			indicator.setLayoutParams(layoutParams);
		}

		/**
		 * The timer, handler and runnable are created once for each timer lifetime. Each enable
		 * schedules a fresh task that first fires after 3 seconds and then every 5 seconds.
		 * Disable cancels only the task, so the timer can be reused.
		 */
		private void setAutoScroll(boolean auto) {
			if (autoScroll_scroll != auto) {
				autoScroll_scroll = auto;

				if (timer == null) {
					handler = new Handler();

					timer = new Timer();
					autoScroll = new Runnable() {
						@Override
						public void run() {
							// On the last page (999) the pager jumps back to page 0; on any other
							// page it advances one page, which the modulo mapping turns into the
							// next theme.
							if (bannnerPager.getCurrentItem() >= bannnerPager.getAdapter().getCount() - 1) {
								bannnerPager.setCurrentItem(0);
							} else {
								bannnerPager.setCurrentItem(bannnerPager.getCurrentItem() + 1);
							}
						}
					};
				}

				if (auto) {
					timerTask = new TimerTask() {
						@Override
						public void run() {
							// A TimerTask runs on the Timer's own thread, so the page change is
							// posted to the handler's thread rather than run here.
							handler.post(autoScroll);
						}
					};

					timer.schedule(timerTask, 3000, 5000);
				} else {
					timerTask.cancel();
					timerTask = null;
				}
			}
		}

		/**
		 * Cancels the task, then the timer, and removes any tick already posted but not yet run. A
		 * cancelled Timer cannot schedule again, so it is set to null and setAutoScroll builds a
		 * new one.
		 */
		private void stopAutoScroll() {
			setAutoScroll(false);
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (handler != null) {
				handler.removeCallbacks(autoScroll);
			}
		}

		void setCouponName(String couponName) {
			txvCouponName.setText(couponName);
		}

		@OnClick(R.id.banner_coupon_body)
		void onClickCouponBanner(View v) {
			// The dialog receives the model's current coupon. Only a completed download is
			// tracked; a selection is ignored.
			new CouponDialog((FragmentMainActivity)fragment.getActivity(), new CouponDialog.CouponListener() {

				@Override
				public void onCouponSelected(Coupon coupon) {
				}

				@Override
				public void onCouponDownloaded(String couponId) {
					AnalyticsTracker.trackEventWithLabel(fragment.getActivity(), "첫구매쿠폰", "쿠폰 다운로드 선택", couponId);					 
				}
			}).showCouponDialog(model.getCoupon(), 1);
		}
		
		@OnClick(R.id.banner_coupon_btn_down)
		void onClickCouponDown(View v) {
			// Registers the coupon by id directly, with no dialog, and tracks the download the
			// same way as the banner click.
			CouponDialog.registerCoupon((FragmentMainActivity) fragment.getActivity(), new CouponDialog.CouponListener() {

				@Override
				public void onCouponSelected(Coupon coupon) {
				}

				@Override
				public void onCouponDownloaded(String couponId) {
					AnalyticsTracker.trackEventWithLabel(fragment.getActivity(), "첫구매쿠폰", "쿠폰 다운로드 선택", couponId);
				}
			}, model.getCoupon().couponId);
		}

	}

	/**
	 * Empties the model and the header codes together; updateViewTypes has to run again before any
	 * headers reappear.
	 */
	public void clearAll() {
		model.allCleanUp();
		viewTypes.clear();
	}

	public void addEmptyItem() {
		viewTypes.add(5);
	}

	public void removeEmptyItem() {
		// iterate backwards so removals do not disturb the remaining indices
		for (int i = viewTypes.size() - 1; i >= 0; i--) {
			// The Integer is unboxed for this comparison, so it tests the value 5 and not object
			// identity.
			if (viewTypes.get(i) == 5) {
				viewTypes.remove(i);
			}
		}
	}

	/**
	 * Two-column grid whose span lookup mirrors getItemViewType. Banners, the empty-state row, the
	 * placeholder and footer notices span the full row. Promotion and product cells take one
	 * column each, so promotions sit two per row.
	 */
	public GridLayoutManager createGridLayoutManager() {
		final GridLayoutManager manager = new GridLayoutManager(fragment.getActivity(), 2);

		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int i) {
				if (i < viewTypes.size()) {
					int viewType;
					try {
						viewType = viewTypes.get(i);
					} catch (IndexOutOfBoundsException e) {
						viewType = 0;
					}

					switch (viewType) {
						case 1:
							return 1;
						case 0:
						case 2:
						case 3:
						case 5:
							return 2;

						default:
							return 0;
					}
				} else {
					if (i == viewTypes.size()) {    // fake view
						return 2;
					} else {   // footer notice spans the full row
						// The position is turned into a product index: with 4 headers, position 9
						// checks product 5.
						i = i - viewTypes.size();
						if (i > 0 && model.getProductList().size() >= i) {
							if (model.getProductList().get(i).isFooterNotice) {
								return 2;
							}
						}
						return 1;
					}
				}
			}
		});
		return manager;
	}

}
