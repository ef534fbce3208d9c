/*
 * Lays out the payment-complete screen as a RecyclerView. Position 0 summarises the paid sales
 * group, with its merchants and two navigation buttons. Position 1 is a title row for recommended
 * products, and each later position shows one product from setProducts. Layout resource ids double
 * as view types, so getItemViewType and onCreateViewHolder agree directly. The two fixed rows are
 * filled once when created and keep their views in fields; product rows are bound per position and
 * fall back to an empty view from the title row's stub.
 */
package com.tellerel.style.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.main.FragmentMainActivity;
import com.tellerel.style.activity.sub.BunchOrderInfoActivity;
import com.tellerel.style.activity.sub.PayCompleteActivity;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ImagePreloader;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.MerchantHours;
import com.tellerel.style.model.Merchant;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.SalesGroup;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.n18.phone.N18PhoneNumberTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PayCompleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = PayCompleteActivity.class.getSimpleName();

	private Activity activity;
	private ImagePreloader imageLoader;

	private SalesGroup salesGroup;
	private ShoppingCart shoppingCart;
	private String paymentStatus;

	/**
	 * This must be set through setProducts before the list is laid out, since getItemCount reads
	 * its size.
	 */
	private List<Product> products;

	/**
	 * Taken from the title row when that row is created; showEmptyProductView inflates it.
	 */
	private ViewStub emptyProductStub;

	private TextView orderResultText;
	private TextView orderNoText;
    private TextView chinaDescriptionText;
	private TextView payDateText;
	private TextView payTypeText;
	private TextView payAmountText;
	private Button confirmOrderButton;
	private Button continueShoppingButton;
	private LinearLayout merchantContainer;

	private View emptyProductView;

	public PayCompleteAdapter(Activity activity, SalesGroup salesGroup, ShoppingCart shoppingCart, String paymentStatus) {
		this.activity = activity;
		imageLoader = new ImagePreloader();
		this.salesGroup = salesGroup;
		this.shoppingCart = shoppingCart;
		this.paymentStatus = paymentStatus;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only the default product branch uses this inflation; the two fixed rows inflate their
		// own item view.
		View view = LayoutInflater.from(activity).inflate(viewType, parent, false);
		RecyclerView.ViewHolder viewHolder = null;

		switch (viewType) {
			case R.layout.item_pay_complete:
                {
				// The views go into fields so bindPaymentResult and setButtonListeners, which run
				// next, can fill them. This row is therefore bound once here rather than in
				// onBindViewHolder.
				View itemview = LayoutInflater.from(activity).inflate(viewType, parent, false);
				orderResultText = (TextView) itemview.findViewById(R.id.order_result_txt);
				orderNoText = (TextView) itemview.findViewById(R.id.order_no);
                chinaDescriptionText = (TextView) itemview.findViewById(R.id.tv_china_description);
				payDateText = (TextView) itemview.findViewById(R.id.pay_date);
				payTypeText = (TextView) itemview.findViewById(R.id.pay_type);
				payAmountText = (TextView) itemview.findViewById(R.id.pay_amount_txt);
				merchantContainer = (LinearLayout) itemview.findViewById(R.id.merchant_container);
				confirmOrderButton = (Button) itemview.findViewById(R.id.confirm_order_btn);
				continueShoppingButton = (Button) itemview.findViewById(R.id.continue_shopping_btn);

				bindPaymentResult();
				setButtonListeners();

				viewHolder = new RecyclerView.ViewHolder(itemview) {
				};
			}
				break;
			case R.layout.item_hotproduct_title:
            {
				View itemview = LayoutInflater.from(activity).inflate(viewType, parent, false);
				emptyProductStub = (ViewStub) itemview.findViewById(R.id.empty_productview);

				viewHolder = new RecyclerView.ViewHolder(itemview) {
				};
			}
				break;
            default:
                // Product rows use the HotProductsAdapter holder type so that adapter's
                // bindProduct can fill them.
                viewHolder = new HotProductsAdapter.HotProductlistViewHolder(view, activity);
            break;
        }

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// Positions 0 and 1 were filled when their holders were created, so only product rows bind
		// here. The product index is position - 2, so position 2 shows products.get(0).
		if(position >= 2){
			if (PayCompleteActivity.hotProductsLoaded) {
				HotProductsAdapter.HotProductlistViewHolder viewHolder = (HotProductsAdapter.HotProductlistViewHolder) holder;
				viewHolder.itemView.setTag(products.get(position - 2));

				HotProductsAdapter.bindProduct(activity, viewHolder, products.get(position - 2), false);
			}else{
				// If hot products have not loaded, the row is left unbound and the title row's
				// empty view is shown; this needs emptyProductStub, which is set when the title
				// row is created.
				showEmptyProductView();
			}
		}
	}


	@Override
	public int getItemCount() {
		// Two fixed rows plus one per product, so an empty list still yields the summary row and
		// the title row.
		return products.size() + 2;
	}

	public void setProducts(List<Product> products) {
		this.products = products;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType;
		switch (position) {
			case 0:
				viewType = R.layout.item_pay_complete;
				break;
			case 1:
				viewType = R.layout.item_hotproduct_title;
				break;
			default:
				viewType = R.layout.item_product_grid;
				break;
		}

		return viewType;
	}


	private void bindPaymentResult() {
		// Only the exact status "success" gets the HTML title and the continue-shopping label. Any
		// other value, null included, gets the smaller pending-payment message.
		if ("success".equals(paymentStatus)) {
			String titleStr = activity.getString(R.string.bill_ok_title);
			orderResultText.setText(Html.fromHtml(titleStr));
			continueShoppingButton.setText(activity.getString(R.string.continue_shopping));
		}
		else {
			orderResultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			orderResultText.setText(activity.getString(R.string.request_payment_completed_msg));
		}
		// The order number line is left as it is when the sales group has no id.
		if (!TextUtils.isEmpty(salesGroup.salesGroupId)) {
			orderNoText.setText(String.format(activity.getString(R.string.order_no_format_nobracket),
					salesGroup.salesGroupId));
		}

		// Several sales can share a merchant; the set keeps one entry per merchant as judged by
		// Merchant's equals and hashCode, so each merchant gets a single row.
		Set<Merchant> merchantSet = new HashSet<>();
		for (Sales sales : salesGroup.salesList) {
			merchantSet.add(sales.merchant);
		}
		addMerchantViews(merchantSet);

		bindPaymentDetails();
	}

	private void bindPaymentDetails() {
        // These lines run for every status, so the Alipay description and payment method are
        // always shown.
        chinaDescriptionText.setVisibility(View.VISIBLE);
        String chinaDescription = activity.getString(R.string.alipay_payment_info_desc);
        chinaDescriptionText.setText(chinaDescription);

		String paymentType = activity.getString(R.string.payment_method_alipay);
		payTypeText.setText(paymentType);

		String tempDate = MerchantHours.formatKstDate(salesGroup.createdDate);
		payDateText.setText(tempDate);

		// The total is converted with intValue, so it is shown as a whole amount.
		CurrencyFormatter.setYenAmount(payAmountText, salesGroup.totalPaymentPrice.intValue());
	}

	private void addMerchantViews(Set<Merchant> merchantSet) {
		// A null or empty set adds no rows.
		if (merchantSet == null || merchantSet.size() == 0) {
			return;
		}

		for (final Merchant merchant : merchantSet) {
			// The row is inflated without a parent, so it has no layout params until addView below
			// assigns the container's defaults.
			RelativeLayout mechantLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.item_merchant_line, null);
			CircleImageView logoImageView = (CircleImageView) mechantLayout.findViewById(R.id.merchant_logo);
			TextView titleTextView = (TextView) mechantLayout.findViewById(R.id.merchant_name);
			Button callbtn = (Button) mechantLayout.findViewById(R.id.call_btn);

			N18PhoneNumberTextView contactButton = (N18PhoneNumberTextView) mechantLayout.findViewById(R.id.merchant_contact_button);
			// Each row shows the phone-number view and hides the separate call button.
			contactButton.setVisibility(View.VISIBLE);
			callbtn.setVisibility(View.GONE);

			// A logo loads only when a URL exists; it is sized to the dimension-resource width and
			// tagged with the image version.
			if (!TextUtils.isEmpty(merchant.imageUrl)) {
				int logoWidth = activity.getResources().getDimensionPixelSize(R.dimen.pay_complete_merchant_logo_width);
				String resizedLogoUrl = ImageUrlBuilder.buildSizedUrlWithVersion(merchant.imageUrl, logoWidth, "png", merchant.imageVersion);
				Glide.with(activity).load(resizedLogoUrl).into(logoImageView);
			}

			if (!TextUtils.isEmpty(merchant.getTitle())) {
				titleTextView.setText(merchant.getTitle());
			}

			contactButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call. On a device with no dialer, a toast is shown instead.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + merchant.getContact()));
					try{
						activity.startActivity(intent);
					}catch(ActivityNotFoundException e){
						Toast.makeText(activity, activity.getString(R.string.error_no_dialer), Toast.LENGTH_SHORT).show();
					}
				}
			});
			merchantContainer.addView(mechantLayout);

			// The params are read after addView because they only exist once the row is attached;
			// the cast holds because the container is a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mechantLayout.getLayoutParams();
			int marginTop = activity.getResources().getDimensionPixelSize(R.dimen.pay_complete_merchant_margin_top);
			params.setMargins(0, marginTop, 0, 0);
			mechantLayout.setLayoutParams(params);
		}
	}

	private void setButtonListeners() {

		// Opens the order detail screen for this sales group. FLAG_ACTIVITY_CLEAR_TOP closes the
		// activities above an existing instance in the task instead of stacking a second one.
		confirmOrderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, BunchOrderInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("sales_group", salesGroup);
				activity.startActivity(intent);
			}
		});

		continueShoppingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches log the same analytics event and return to the main screen.
				if ("success".equals(paymentStatus)) {
					AnalyticsTracker.trackEvent(activity, "결제완료_계속", "계속 쇼핑하기 버튼");         // UI 이벤트
					openMainActivity();
				}
				else {
					AnalyticsTracker.trackEvent(activity, "결제완료_계속", "계속 쇼핑하기 버튼");        // UI 이벤트
					openMainActivity();
				}
			}
		});

	}

	private void openMainActivity() {
		Intent intent = new Intent(activity, FragmentMainActivity.class);
		// CLEAR_TOP returns to an existing main activity in the task and finishes the screens
		// above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	private void showEmptyProductView() {

		// A ViewStub can be inflated only once, so the inflated view is cached and later calls
		// only make it visible again.
		if (emptyProductView == null) {
			emptyProductView = emptyProductStub.inflate();
			String emptyStr = activity.getResources().getString(R.string.empty_product_in_category_sub);
			ImageView emptyImage = (ImageView) emptyProductView.findViewById(R.id.woman_img);
			emptyImage.setImageResource(R.drawable.woman_sad);

			TextView emptyText = (TextView) emptyProductView.findViewById(R.id.woman_title);
			emptyText.setText(Html.fromHtml(emptyStr));

			((TextView)emptyProductView.findViewById(R.id.woman_message)).setText(R.string.hotproduct_title_load_failed);

			emptyProductView.requestLayout();
		}
		emptyProductView.setVisibility(View.VISIBLE);
	}

}
