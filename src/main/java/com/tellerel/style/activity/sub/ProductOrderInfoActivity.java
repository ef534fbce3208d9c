/*
 * Shows one sale of an order group: the product thumbnail and texts, the current status, and the
 * shipping history table with its tracking action. onCreate injects the views, then loadSalesData
 * takes Sales and SalesGroup from the intent or saved state, or fetches the group by id; bindViews
 * runs once both are present. bindProductInfo ends by creating a ShippingPresenter, whose
 * loadDeliveryStatus requests the shipping table, adds one row per history entry to dynamicArea
 * and then calls render. render builds a fresh OrderDetailPresenter and pushes the order, status
 * and tracking code into the two order views, while order actions come back through onSuccess and
 * onFailure, which update sales and redraw the status.
 */
package com.tellerel.style.activity.sub;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.ShippingTable;
import com.tellerel.style.n18.order.OrderStatusHelper;
import com.tellerel.style.n18.order.contract.OrderActionCallback;
import com.tellerel.style.n18.order.contract.OrderDetailView;
import com.tellerel.style.n18.order.presenter.OrderDetailPresenter;
import com.tellerel.style.n18.order.view.N18OrderBtnFunctionView;
import com.tellerel.style.n18.order.view.N18OrderCircleStatusView;
import com.cysanix.util.DialogHelper;

import java.util.regex.PatternSyntaxException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Display of order status information, merchant and product information, shipping information
 */
public class ProductOrderInfoActivity extends BaseActivity {

	@InjectView(R.id.toolbar) Toolbar toolbar;
	@InjectView(R.id.product_thumb) ImageView productThumb;
	@InjectView(R.id.card_merchant_name) TextView cardMerchantName;
	@InjectView(R.id.card_product_name) TextView cardProductName;
	@InjectView(R.id.card_option) TextView cardOption;
	@InjectView(R.id.current_status) TextView currentStatus;

	@InjectView(R.id.order_cancel) TextView orderCancelBtn;
	@InjectView(R.id.order_cancel_request) TextView orderCancelRequestBtn;
	@InjectView(R.id.order_twice_btn_layout) LinearLayout orderTwiceBtnLayout;
	@InjectView(R.id.purchase_confirm) TextView purchaseConfirmBtn;
	@InjectView(R.id.purchase_refund) TextView purchaseRefundBtn;

	@InjectView(R.id.delivery_status_title) TextView deliveryStatusTitle;

	@InjectView(R.id.dynamic_area) LinearLayout dynamicArea;
	@InjectView(R.id.tv_table_title_time) TextView tvTableTitleTime;
	@InjectView(R.id.tv_table_title_location) TextView tvTableTitleLocation;
	@InjectView(R.id.tv_table_title_status) TextView tvTableTitleStatus;

	@InjectView(R.id.delivery_info_not_found) TextView deliveryInfoNotFound;

	@InjectView(R.id.delivery_status_layout) LinearLayout deliveryStatusLayout;
	@InjectView(R.id.merchant_info_layout) LinearLayout merchantInfoLayout;

	@InjectView(R.id.v_orderinfo) N18OrderCircleStatusView containerOrderInfoLayout;
	@InjectView(R.id.container_order_func) N18OrderBtnFunctionView containerOrderFunctionView;

	private Sales sales;
	private SalesGroup salesGroup;
	/**
	 * Created in bindProductInfo, so it stays null until the sale data has been bound.
	 */
	public OrderStatusPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_product_orderinfo);
		// Must run before loadSalesData, because bindViews, reached either right away or from the
		// network callback, reads the injected view fields.
		ButterKnife.inject(this);

		// A false result means either the screen is finishing for lack of ids or a fetch is in
		// flight whose callback calls bindViews itself.
		if (loadSalesData(savedInstanceState)) {
			bindViews();
		}
	}

	/**
	 * Returns true only when both parcelables were found locally; a started fetch and missing ids
	 * both return false.
	 */
	private boolean loadSalesData(Bundle savedInstanceState) {
		boolean load = false;

		/** 원본 데이터 세팅 */
		if (savedInstanceState == null) {
			sales = getIntent().getParcelableExtra("sales");
			salesGroup = getIntent().getParcelableExtra("sales_group");
		} else {
			sales = savedInstanceState.getParcelable("sales");
			salesGroup = savedInstanceState.getParcelable("sales_group");
		}

		/** 유효한 데이터 체크 */
		if (sales == null || salesGroup == null) {

			String groupId = null;
			String salesId = null;

			/** 파라미터 로드 */
			if (savedInstanceState == null) {
				groupId = getIntent().getStringExtra("sales_group_id");
				salesId = getIntent().getStringExtra("sales_id");
			} else {
				groupId = savedInstanceState.getString("sales_group_id");
				salesId = savedInstanceState.getString("sales_id");
			}

			/** 파라미터 유효성 체크 */
			if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(salesId)) {
				// Both ids are required: with either one null or empty the screen shows a toast
				// and closes instead of fetching.
				Toast.makeText(this, "param empty", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				/** 서버 주문 정보 요청 */
				fetchSalesGroup(groupId, salesId);
			}

		} else {
			load = true;
		}

		return load;
	}

	/**
	 * salesIdParam is final because the callback reads it to pick the matching entry out of
	 * salesGroup.salesList.
	 */
	private void fetchSalesGroup(String groupId, final String salesIdParam) {
		showLoading();
		ApiManager.styleService.getSalesGroup(groupId, new Callback<SalesGroup>() {
			@Override
			public void success(SalesGroup salesGroup, Response response) {
				hideLoading();

				// A null body leaves the fields untouched and no views bound, with only the
				// loading indicator removed.
				if (salesGroup != null) {
					ProductOrderInfoActivity.this.salesGroup = salesGroup;

					// Binds the first sale whose salesId equals the requested id; if none matches,
					// sales stays null and bindViews is never called.
					for (Sales item : salesGroup.salesList) {
						if (salesIdParam.equals(item.salesId)) {
							sales = item;
							bindViews();
							break;
						}
					}
				}
			}

			@Override
			public void failure(RetrofitError error) {
				hideLoading();

				// On failure the screen stays open with unbound views and shows the network error
				// text built by DialogHelper.
				String errorMessage = DialogHelper.getNetworkErrorMessage(ProductOrderInfoActivity.this, error);
				Toast.makeText(ProductOrderInfoActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Requires sales to be non-null, since bindProductInfo and the presenter it starts dereference
	 * it.
	 */
	private void bindViews() {
		setupToolbar();

		bindProductInfo();

		adjustTableTitles();
	}

	@Override
	protected void onSaveInstanceState(Bundle outstate) {
		super.onSaveInstanceState(outstate);
		outstate.putParcelable("sales", sales);
		outstate.putParcelable("sales_group", salesGroup);
		// The ids are copied from the intent, not from the loaded sale, so a restore through the
		// fetch path works only when the screen was opened with ids.
		outstate.putString("sales_group_id", getIntent().getStringExtra("sales_group_id"));
		outstate.putString("sales_id", getIntent().getStringExtra("sales_id"));
	}

	/**
	 * Hides the location column and splits the header width 2:3 between time and status;
	 * addHistoryRow gives each row the same weights so the rows line up under the headers.
	 */
	private void adjustTableTitles() {
		tvTableTitleLocation.setVisibility(View.GONE);

		LinearLayout.LayoutParams titleTime = (LinearLayout.LayoutParams) tvTableTitleTime.getLayoutParams();
		titleTime.weight = 2;
		tvTableTitleTime.setLayoutParams(titleTime);

		LinearLayout.LayoutParams titleStatus = (LinearLayout.LayoutParams) tvTableTitleStatus.getLayoutParams();
		titleStatus.weight = 3;
		tvTableTitleStatus.setLayoutParams(titleStatus);
	}

	private void bindProductInfo() {
		// 상품 썸네일 이미지
		if (sales.productMainImage != null && !TextUtils.isEmpty(sales.productMainImage.imageUrl)) {
			// The pixel size from thumb_size is passed to ImageUrlBuilder together with the
			// crop_top type, so the URL asks for an image sized to the thumbnail.
			int size = getResources().getDimensionPixelSize(R.dimen.thumb_size);
			String imageUrlBuild = ImageUrlBuilder.buildImageUrlWithType(sales.productMainImage, size, "crop_top");
			Glide.with(this)
					.load(imageUrlBuild)
					.into(productThumb);
		}

		// 머천트 정보
		cardMerchantName.setText(sales.merchant.getTitle());

		// 상품명
		cardProductName.setText(sales.product.productName);

		// 옵션
		String option = !("없음".equals(sales.productColorName)) ?
				String.format("%s / %s / %s%s", sales.productColorName, sales.productSizeName, sales.qty, getResources().getString(R.string.status_count)) :
				String.format("%s / %s%s", sales.productSizeName, sales.qty, getResources().getString(R.string.status_count));
		// option drops the color part when productColorName equals the literal checked above. With
		// color Red, size M and qty 2 it reads Red / M / 2 followed by the status_count string;
		// when the color is dropped it reads M / 2 followed by it.
		cardOption.setText(option);

		if (Integer.parseInt(sales.qty) == 0) {
		}

		// A new presenter is made on each bindViews call, and its loadDeliveryStatus starts the
		// network request that ends in render.
		presenter = new ShippingPresenter(this);
		presenter.loadDeliveryStatus();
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

	/**
	 * 상품 정보
	 */
	@OnClick(R.id.product_layout)
	public void onClickProductLayout() {
		// Logs the product selection with the product id as the label before opening the product
		// screen.
		AnalyticsTracker.trackEventWithLabel(this,
				"상품 리스트", "상품 선택", sales.product.productId);
		StyleUiHelper.openProduct(this, sales.product, productThumb, sales.productMainImage);
	}


	/**
	 * Holds the shared state for the status and shipping display. Subclasses supply the delivery
	 * request, the renderer and the tracking click listener, while this class keeps the values
	 * that render pushes into the views. As an inner class it reads sales, salesGroup and the
	 * injected views of the enclosing activity directly.
	 */
	public abstract class OrderStatusPresenter implements OrderActionCallback {

		protected ShippingTable shippingTable;
		OrderDetailView renderer;
		String shippingCode = ""; // 약식  택배코드
		/**
		 * statusCode stays -1 and shippingType 0 until a shipping table arrives; render passes
		 * these defaults on when the delivery request fails.
		 */
		int statusCode = -1; // 약식 배송상태
		/**
		 * Derived from sales by refreshStatus; each call to applyOrderStatus in this class comes
		 * right after a refreshStatus so it sees the current sales status.
		 */
		int currentStatusCode = -1;
		int shippingType = 0;

		abstract protected OrderDetailView createRenderer();

		abstract protected View.OnClickListener getClickListener();

		/*
		* 배송과 관련 정보 요청
		* */
		public abstract void loadDeliveryStatus();

		ProductOrderInfoActivity activity;

		OrderStatusPresenter(ProductOrderInfoActivity activity) {
			this.activity = activity;
		}

		/**
		 * Writes the status text into currentStatus and recomputes currentStatusCode from the same
		 * sales object, keeping the two in step.
		 */
		public void refreshStatus() {
			OrderStatusHelper.applyStatus(activity, sales, currentStatus);
			currentStatusCode = OrderStatusHelper.getStatusCode(sales);
		}

		protected abstract void applyShippingTable(ShippingTable table);

		/**
		 * 배숑내역 표시
		 */
		protected abstract void addHistoryRow(ShippingTable.ShippingHistory history);


		/*
		* 바인딩
		* */
		protected void render() {

			// Renderer reset
			renderer = createRenderer();

			// The renderer was just replaced, and refreshStatus runs before applyOrderStatus below
			// so the new renderer gets the code for the latest sales status.
			refreshStatus();

			// shippingType is 0 until a shipping table has arrived and 1 afterwards, which tells
			// the circle status view which case applies.
			containerOrderInfoLayout.setShippingType(shippingType);

			renderer.bindOrder(activity, containerOrderInfoLayout, containerOrderFunctionView, sales, salesGroup);
			renderer.setStreamSelection(statusCode, shippingType);
			// The tracking code is paired with the listener from getClickListener; in
			// ShippingPresenter that listener opens the tracking dialog.
			renderer.setDeliveryCode(shippingCode, getClickListener());
			renderer.applyOrderStatus(currentStatusCode, this);
		}


		/**
		 * 날짜 파싱
		 */
		public String splitDateAndTime(String value) {
			// null is treated as empty, so both null and the empty string return the empty string.
			value = value == null ? "" : value;

			String result = "";
			if (TextUtils.isEmpty(value)) {
				result = value;
			} else {
				try {
					String[] time = value.split(" ");
					StringBuilder sb = new StringBuilder();
					// Only a value that splits into exactly two parts on single spaces is
					// reformatted; for example d t becomes d, a newline and t. Any other shape,
					// including three parts, returns the empty string.
					if (time != null && time.length == 2) {
						sb.append(time[0]);
						sb.append("\n");
						sb.append(time[1]);
						result = sb.toString();
					}
				} catch (PatternSyntaxException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		/**
		 * feedback 1 marks the sale shipped and completed, 0 marks it cancelled after payment, and
		 * any other value changes nothing before the redraw. The method uses renderer, so it
		 * relies on render having run first.
		 */
		@Override
		public void onSuccess(int feedback) {
			//피드백
			if (feedback == 1) {
				sales.shippingStatus = "SHIPPINGDONE";
				sales.currentStatus = "SALESDONE";
			} else if (feedback == 0) {
				sales.currentStatus = "PAIDCANCEL";
			}
			// refreshStatus must follow the field updates so that currentStatusCode reflects them
			// before applyOrderStatus.
			refreshStatus();
			renderer.applyOrderStatus(currentStatusCode, this);
		}

		@Override
		public void onFailure(int feedback) {
			// Only the status text is refreshed; the renderer is not told, since sales is
			// unchanged on this path.
			refreshStatus();
		}
	}


	/*
*
* 발송 정보
* */
	private class ShippingPresenter extends OrderStatusPresenter implements View.OnClickListener {

		/**
		 * Loads the shipping table for the current sale and acts as its own tracking click
		 * listener.
		 */
		public ShippingPresenter(ProductOrderInfoActivity activity) {
			super(activity);
		}

		@Override
		protected void addHistoryRow(ShippingTable.ShippingHistory history) {
			// Inflating with a null parent keeps the row detached until addView below. The
			// location and arrow are hidden to match the header, which has its location column
			// removed.
			LinearLayout shippingLayout = (LinearLayout) LayoutInflater
					.from(activity)
					.inflate(R.layout.item_shipping_status, null);
			shippingLayout.findViewById(R.id.shipping_location).setVisibility(View.GONE);
			shippingLayout.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);

			ViewGroup layoutStatus = (ViewGroup) shippingLayout.findViewById(R.id.ll_shipping_status);

			TextView textDate = (TextView) shippingLayout.findViewById(R.id.shipping_date);
			TextView textStatus = (TextView) shippingLayout.findViewById(R.id.shipping_status);

			// Weights 2 and 3 repeat adjustTableTitles so each row lines up with the header
			// columns.
			LinearLayout.LayoutParams titleTime = (LinearLayout.LayoutParams) textDate.getLayoutParams();
			titleTime.weight = 2;
			textDate.setLayoutParams(titleTime);

			LinearLayout.LayoutParams titleStatus = (LinearLayout.LayoutParams) layoutStatus.getLayoutParams();
			titleStatus.weight = 3;
			layoutStatus.setLayoutParams(titleStatus);

			textDate.setText(splitDateAndTime(history.time));
			// history.status is parsed to an int for the sub-status text lookup.
			textStatus.setText(OrderStatusHelper.getSubStatusText(getApplicationContext(), Integer.valueOf(history.status)));

			// Rows are appended in the order of shippingHistories, after any rows already in
			// dynamicArea.
			dynamicArea.addView(shippingLayout);
		}

		@Override
		protected void applyShippingTable(ShippingTable table) {
			// A null table leaves the previously stored table, if any, in place for the tracking
			// dialog.
			if (table != null) {
				shippingTable = table;
			}
		}

		@Override
		public void loadDeliveryStatus() {
			showLoading();
			// The sale id is trimmed of surrounding whitespace before the request.
			ApiManager.styleService.getDeliveryStatus(sales.salesId.trim(), new Callback<ShippingTable>() {
				@Override
				public void success(ShippingTable shippingTable, Response response) {

					if (shippingTable != null) {

						// Joins code and company with a space only when a company exists: code
						// 1234 with company Post gives 1234 Post, and with no company just 1234.
						String code = TextUtils.isEmpty(shippingTable.shippingCompany) ? "" : " " + shippingTable.shippingCompany;

						shippingCode = shippingTable.shippingCode + code;
						statusCode = shippingTable.statusCode;
						shippingType = 1;

						applyShippingTable(shippingTable);

						for (int i = 0; i < shippingTable.shippingHistories.size(); i++) {
							ShippingTable.ShippingHistory history = shippingTable.shippingHistories.get(i);
							addHistoryRow(history);
						}
					}
					// render runs whether or not the body was null, using the default status
					// values in the null case.
					hideLoading();
					render();
				}

				@Override
				public void failure(RetrofitError error) {
					hideLoading();
					render();
					// The not-found notice is shown after render, so the order views are still
					// drawn with the default shipping values.
					deliveryInfoNotFound.setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		protected OrderDetailView createRenderer() {
			// Each render call gets a fresh OrderDetailPresenter from here.
			return new OrderDetailPresenter();
		}

		@Override
		protected View.OnClickListener getClickListener() {
			return this;
		}

		@Override
		public void onClick(View v) {
			// Skips the dialog once the activity is finishing; shippingTable is still null here
			// when no table arrived.
			if (isFinishing() == false) {
				renderer.showTrackingDialog(ProductOrderInfoActivity.this, shippingTable);
			}
		}
	}
}
