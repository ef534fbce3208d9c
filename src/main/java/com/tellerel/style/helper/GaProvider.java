/*
 * Sends Google Analytics hits through one static Tracker that every caller shares: screen views,
 * events, ecommerce transactions and product actions. Each sending method creates the tracker on
 * first use through init, so callers need only a Context and no set call order, though init can
 * also be called up front. setCategoryPrefix stores a prefix that sendNestEvent reads later. The
 * ecommerce and product methods catch exceptions and report them to Crashlytics instead of
 * throwing into the caller.
 */
package com.tellerel.style.helper;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.cysanix.util.IoUtils;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;

import java.util.List;

public class GaProvider {
	private static final String UA_KEY = "UA-00000000-0";
	/**
	 * Created by init; each send method checks it for null and calls init first, and a second init
	 * call replaces it with a new tracker.
	 */
	private static Tracker mTracker;

	public static void init(Context context) {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		// Queued hits are dispatched in batches every 30 seconds rather than one by one as each is
		// sent.
		analytics.setLocalDispatchPeriod(30);
		mTracker = analytics.newTracker(UA_KEY);
		// &cu is the currency parameter; setting it on the tracker applies CNY to every later hit,
		// not only to ecommerce hits.
		mTracker.set("&cu", "CNY");
		mTracker.enableAdvertisingIdCollection(true);
	}

	public static void setScreen(Context context, String screen) {
		if (mTracker == null) {
			GaProvider.init(context);
		}

		// Empty or null names are ignored. &cd holds the screen name last set on the tracker, so a
		// repeated call for the same screen sends no new hit; e.g. setScreen(ctx, TAB) twice in a
		// row sends one screen view.
		if (!TextUtils.isEmpty(screen)) {
			String prev = mTracker.get("&cd");
			if (!screen.equals(prev)) {
				mTracker.setScreenName(screen);
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		}
	}

	/**
	 * Clearing the stored name makes the next setScreen send a hit even for the screen shown
	 * before, because the equality check there then fails.
	 */
	public static void clearScreenName() {
		if (mTracker != null) {
			mTracker.setScreenName("");
		}
	}

	/**
	 * The three overloads differ only in whether a label and a numeric value are attached to the
	 * event hit.
	 */
	public static void sendEvent(Context context, String category, String action) {
		if (mTracker == null) {
			init(context);
		}
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.build());
	}

	public static void sendEvent(Context context, String category, String action, String label) {
		if (mTracker == null) {
			init(context);
		}
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
	}

	public static void sendEvent(Context context, String category, String action, String label, long value) {
		if (mTracker == null) {
			init(context);
		}
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.setValue(value)
				.build());
	}

	/**
	 * Null until setCategoryPrefix runs; string concatenation in sendNestEvent then writes it as
	 * the text null.
	 */
	private static String mNestName;

	/**
	 * Stores the text that sendNestEvent puts in front of its category; it is shared by every
	 * caller until replaced.
	 */
	public static void setCategoryPrefix(String category) {
		mNestName = category;
	}

	public static void sendNestEvent(Context context, String action, String label) {
		// The category is the prefix, a space and a fixed suffix, e.g. prefix "A" gives "A 상품
		// 리스트".
		sendEvent(context, mNestName + " 상품 리스트", action, label);
	}

	public static void sendNestEvent(Context context, String action, String label, long value) {
		sendEvent(context, mNestName + " 상품 리스트", action, label, value);
	}

	/**
	 * Screen names and event labels passed in by callers; PRODUCT_DETAIL and ITEM_DETAIL hold the
	 * same text, so hits that use either one look the same in reports.
	 */
	public static final String TAB = "탭";
	public static final String PRODUCT_DETAIL = "상품상세";
	public static final String SETTINGS = "환경설정";
	public static final String NOTI_SETTING = "알림 수신";
	public static final String ORDER = "주문서";
	public static final String ORDER_ITEM = "주문서 내역";
	public static final String MY_QUESTION = "내 문의";
	public static final String POLICY_REG = "약관 및 가입정보입력";
	public static final String POLICY_OAUTH = "약관";
	public static final String SELECT_CATEGORY = "카테고리 선택";
	public static final String LOGIN = "로그인";
	public static final String SEARCH_ID_PASS = "아이디 비번찾기";
	public static final String CHANGE_PASS = "비밀번호 재설정";
	public static final String LOGIN_POPUP = "로그인 팝업";
	public static final String ITEM_DETAIL = "상품상세";
	public static final String SHOP_PROFILE = "샵 프로필";
	public static final String WEBVIEW = "웹뷰";

	public static final String ITEM_LIST = "상품 리스트";
	public static final String SHOP_LIST = "매장 리스트";

	public static final String ITEM_TOUCH = "상품 선택";

	public static final String LIKED_BUTTON = "찜 여부";
	public static final String MERCHANT_LIKED_BUTTON = "단골맺기 여부";
	public static final String CALL_BUTTON = "전화하기 버튼";
	public static final String MAP_BUTTON = "지도로 연결 버튼";
	public static final String SHOP_BUTTON = "프로필 썸네일";
	public static final String LOAD_MORE = "더보기";
	public static final String BUY_BUTTON = "구매하기 버튼";
	public static final String BUYNOW_BUTTON = "옵션 선택 후 구매하기 버튼";
	public static final String TRACK_SHIPPING = "배송조회 버튼";
	public static final String ORDER_CANCEL = "주문취소 버튼";

	public static final String SALES_DONE = "수령확인_방문상품";
	public static final String PICK_UP_DONE = "구매확정_배송상품";

	@Deprecated
	public static void sendEcommerce(Context context, Sales sales) {
		try {
			if (mTracker == null) {
				init(context);
			}

			// A transaction hit goes first, then an item hit with the same id, so the item is
			// recorded under that transaction. Shipping and revenue pass through intValue, which
			// drops any fraction, e.g. 12.9 becomes 12.
			mTracker.send(new HitBuilders.TransactionBuilder()
					.setTransactionId(sales.salesId)
					.setShipping(sales.shippingCharge.intValue())
					.setAffiliation(sales.merchant.getTitle())
					.setRevenue(sales.realPrice.intValue())
					.setCurrencyCode("CNY")
					.setTax(0.0)
					.build());

			// Quantity is fixed at 1 here, while the SalesGroup overload uses each entry's qty;
			// the sku joins the product id and the sku option id with a colon.
			mTracker.send(new HitBuilders.ItemBuilder()
					.setTransactionId(sales.salesId)
					.setName(sales.product.productName)
					.setSku(sales.productId + ":" + sales.productSkuColorSizeId)
					.setCategory(SessionManager.getCategoryName(sales.product.productCategoryId))
					.setPrice(sales.product.getRealPrice())
					.setQuantity(1L)
					.setCurrencyCode("CNY")
					.build());
		} catch (Exception e) {
			// A failure such as a null merchant or product on the entry is logged here instead of
			// thrown; if the item hit is the part that failed, the transaction hit has already
			// been sent.
			Crashlytics.logException(e);
		}
	}

	/**
	 * Sends one transaction hit and one item hit per sales entry, both tagged with that entry's
	 * sales id. Each entry has its own try block, so a failing entry is logged
	 * and the rest are still sent.
	 */
	public static void sendEcommerce(final Context context, final SalesGroup salesGroup) {
		List<Sales> salesList = salesGroup.salesList;
		for (Sales sales : salesList) {
			try {
				if (mTracker == null) {
					init(context);
				}

				// Each entry becomes its own transaction, so a group of three sales sends three
				// transaction hits and three item hits.
				mTracker.send(new HitBuilders.TransactionBuilder()
						.setTransactionId(sales.salesId)
						.setShipping(sales.shippingCharge.intValue())
						.setAffiliation(sales.merchant.getTitle())
						.setRevenue(sales.realPrice.intValue())
						.setCurrencyCode("CNY")
						.setTax(0.0)
						.build());

				// Quantity comes from the entry's qty text through IoUtils.parseInt; any exception
				// thrown there falls into this entry's catch block.
				mTracker.send(new HitBuilders.ItemBuilder()
						.setTransactionId(sales.salesId)
						.setName(sales.product.productName)
						.setSku(sales.productId + ":" + sales.productSkuColorSizeId)
						.setCategory(SessionManager.getCategoryName(sales.product.productCategoryId))
						.setPrice(sales.product.getRealPrice())
						.setQuantity(IoUtils.parseInt(sales.qty))
						.setCurrencyCode("CNY")
						.build());
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
	}

	/**
	 * Attaches one enhanced ecommerce product and the given action to a screen view hit; that hit
	 * carries whatever screen name the tracker last held from setScreen.
	 */
	public static void sendProduct(Context context, Product product, String action) {
		try {
			if (mTracker == null) {
				init(context);
			}
			com.google.android.gms.analytics.ecommerce.Product ecommerceProduct = new com.google.android.gms.analytics.ecommerce.Product()
					.setId(product.productId)
					.setName(product.productName)
					.setPrice(product.getRealPrice())
					.setCategory(SessionManager.getCategoryName(product.productCategoryId))
					.setBrand(product.merchant.getTitle());

			ProductAction productAction = new ProductAction(action);

			mTracker.send(new HitBuilders.ScreenViewBuilder()
					.addProduct(ecommerceProduct)
					.setProductAction(productAction)
					.build());
		} catch (Exception e) {
			// Concatenating with an empty string turns a null product into the text null instead
			// of throwing inside the handler.
			Crashlytics.setString("product", "" + product);
			Crashlytics.logException(e);
		}
	}
}
