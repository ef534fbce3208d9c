/*
 * Shows an order sheet for one product option and sends the buyer on to payment. onCreate reads
 * the product and option from the launching intent or saved state, then binds the views. It then
 * fills the product card, coupon area, merchant card, receipt method and agreement texts. The
 * choice between delivery and store visit, an applied coupon and the product's shipping charge
 * together decide totalPrice. Pressing pay validates the form, builds a Sales record, registers
 * the typed address with the server when delivering, and starts PayActivity with a one-item
 * ShoppingCart. A successful payment result closes this screen.
 */
package com.tellerel.style.activity.sub;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cysanix.util.DialogHelper;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.cn.CnZipCodeActivity;
import com.tellerel.style.dialog.StyleCommonDialog;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.ImageUrlBuilder;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.helper.StyleUiHelper;
import com.tellerel.style.model.Coupon;
import com.tellerel.style.model.CouponVerify;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.Sales;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.view.AnimationHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

@Deprecated
public class BillActivity extends BaseActivity {
	/**
	 * Set only by readArguments. Nearly every method dereferences it, so readArguments must run
	 * before any other setup step in onCreate.
	 */
	private Product product;

	private String productSize;
	private String productColor;
	private String productOptionId;
	/**
	 * Kept as the string received and passed through unchanged to Sales.qty and the cart item; no
	 * price here is multiplied by it.
	 */
	private String quantity;
	/**
	 * The amount shown in totalCost and sent as Sales.totalPaid. updateTotalCost recomputes it,
	 * and setupReceiptMethod sets it to the plain real price when only a store visit is possible.
	 */
	private int totalPrice;

	@InjectView(R.id.toolbar)
	Toolbar toolbar;

	@InjectView(R.id.product_thumb)
	ImageView productThumb;
	@InjectView(R.id.card_product_name)
	TextView cardProductName;
	@InjectView(R.id.card_option)
	TextView cardOption;
	@InjectView(R.id.original_price)
	TextView originalPrice;
	@InjectView(R.id.sale_price)
	TextView salePrice;

	@InjectView(R.id.text_receipt_method)
	TextView textReceiptMethod;
	@InjectView(R.id.card_method_divider)
	View cardMethodDivider;

	@InjectView(R.id.receipt_radio)
	RadioGroup receiptRadioGroup;
	@InjectView(R.id.delivery_radio)
	RadioButton deliveryRadio;
	@InjectView(R.id.visit_radio)
	RadioButton visitRadio;
	@InjectView(R.id.text_visit_helper)
	TextView textVisitHelper;
	@InjectView(R.id.edit_recipients)
	EditText editRecipients;
	@InjectView(R.id.edit_contact)
	EditText editContact;
	@InjectView(R.id.zip_code)
	EditText zipCode;
	@InjectView(R.id.zip_code_button)
	Button zipCodeButton;
	@InjectView(R.id.basic_address)
	EditText basicAddress;
	@InjectView(R.id.detail_address)
	EditText detailAddress;
	
	@InjectView(R.id.delivery_layout)
	LinearLayout deliveryLayout;
	@InjectView(R.id.visit_layout)
	View visitLayout;

	@InjectView(R.id.text_only_visit)
	TextView textOnlyVisit;

	@InjectView(R.id.text_order_history)
	TextView textOrderHistory;
	@InjectView(R.id.card_order_divider)
	View cardOrderDivider;
	@InjectView(R.id.order_product_name)
	TextView orderProductName;
	@InjectView(R.id.product_cost)
	TextView productCost;
	@InjectView(R.id.text_shipping_cost)
	TextView textShippingCost;
	@InjectView(R.id.shipping_cost)
	TextView shippingCost;
	@InjectView(R.id.shipping_cost_layout)
	LinearLayout 	shippingCostLayout ;
	@InjectView(R.id.detail_layout)
	LinearLayout detailLayout;
	@InjectView(R.id.card_order_line)
	View cardOrderLine;

	@InjectView(R.id.text_total_cost)
	TextView textTotalCost;
	@InjectView(R.id.total_cost)
	TextView totalCost;

	@InjectView(R.id.text_pay_method)
	TextView textPayMethod;
	@InjectView(R.id.text_credit)
	TextView textCredit;
	@InjectView(R.id.pay_method_divider)
	View payMethodDivider;

	@InjectView(R.id.main_scroll)
	ScrollView mainScroll;
	@InjectView(R.id.pay)
	Button pay;

	@InjectView(R.id.agree_buy)
	CheckBox agreeBuy;
	@InjectView(R.id.agree_wrapper)
	CheckBox agreeWrapper;
	@InjectView(R.id.btn_expand_wrapper)
	CheckedTextView btnExpandWrapper;
	@InjectView(R.id.rl_container)
	ViewGroup vgContainer;
	@InjectView(R.id.agree_info)
	CheckBox agreeInfo;
	@InjectView(R.id.btn_expand_info)
	CheckedTextView btnExpandInfo;
	@InjectView(R.id.info_webview)
	WebView mInfoWebview;
	@InjectView(R.id.agree_private)
	CheckBox agreePrivate;
	@InjectView(R.id.btn_expand_private)
	CheckedTextView btnExpandPrivate;
	@InjectView(R.id.private_webview)
	WebView mPrivateWebview;

	@InjectView(R.id.rl_root_coupon)
	ViewGroup coupon_card;
	@InjectView(R.id.ll_input_coupon)
	ViewGroup coupon_input_layout;
	@InjectView(R.id.ll_coupon_info)
	ViewGroup coupon_info_layout;
	@InjectView(R.id.et_coupon_id)
	EditText et_coupon_id;
	@InjectView(R.id.btn_coupon_adapt)
	Button btn_coupon_adapt;
	@InjectView(R.id.tv_coupon_name)
	TextView tv_coupon_name;
	@InjectView(R.id.btn_coupon_status)
	Button btn_coupon_status;

	@InjectView(R.id.shipping_coupon_layout)
	LinearLayout shippingCouponLayout;
	@InjectView(R.id.shipping_coupon_cost)
	TextView shippingCouponCost;
	
	@InjectView(R.id.merchant_layout)
	LinearLayout merchantLayout;
	
	/**
	 * Set together with couponApplied in the coupon callback. updateCouponLayout and
	 * updateTotalCost read it only when couponApplied is true.
	 */
	private Coupon coupon;
	private boolean couponApplied = false;
	/**
	 * Mirrors the checked receipt radio button, and stays false when the product offers no
	 * delivery.
	 */
	private boolean deliverySelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);
		// Views must be bound right after setContentView, since every later step touches injected
		// fields.
		ButterKnife.inject(this);
		readArguments(savedInstanceState);

		setupCouponInput();
		setupToolbar();
		SessionManager.refreshUser(BillActivity.this);
		applyBoldTypeface();

		bindProductCard();
		refreshCoupon();
		setupMerchantLayout();
		// Runs after refreshCoupon because checking the delivery radio inside it recomputes the
		// total and redraws the coupon area. It may also finish the activity when no user is
		// logged in.
		setupReceiptMethod();
		// The purchase terms text depends on product.merchant, so this needs the product read
		// earlier.
		loadEulaWebViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsTracker.trackScreen(this, "Order sheet");
	}

	private void setupReceiptMethod() {
		final String rmb = CurrencyFormatter.getRmbFormat(this);
		
		// Only the exact string ENABLE turns on delivery; null or any other value leaves the
		// product visit-only.
		if (product.shippingStatus != null && product.shippingStatus.equals("ENABLE")) {
			// The listener is registered before deliveryRadio.setChecked below so that this
			// initial check runs it too. Delivery is therefore the starting state, with the
			// shipping charge included in the total.
			receiptRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.delivery_radio) {
						deliveryLayout.setVisibility(View.VISIBLE);
						visitLayout.setVisibility(View.GONE);
						shippingCostLayout.setVisibility(View.VISIBLE);
						deliverySelected = true;
						deliveryRadio.setTypeface(deliveryRadio.getTypeface(), Typeface.BOLD);
						visitRadio.setTypeface(visitRadio.getTypeface(), Typeface.NORMAL);
					} else {
						deliveryLayout.setVisibility(View.GONE);
						visitLayout.setVisibility(View.VISIBLE);
						shippingCostLayout.setVisibility(View.GONE);
						deliverySelected = false;
						deliveryRadio.setTypeface(deliveryRadio.getTypeface(), Typeface.NORMAL);
						visitRadio.setTypeface(visitRadio.getTypeface(), Typeface.BOLD);
						// The visit notice is shown every time the visit radio becomes checked,
						// not only the first time.
						showVisitDialog();
					}
					// Both updates run on every switch. For example, a real price of 30000 and a
					// charge of 2500 give 32500 for delivery and 30000 for a visit, before any
					// coupon discount.
					updateTotalCost();
					updateCouponLayout();
				}
			});
			
			receiptRadioGroup.setVisibility(View.VISIBLE);
			deliveryRadio.setChecked(true);
			
			editRecipients.addTextChangedListener(createClearErrorWatcher(editRecipients));
			// The phone field uses the platform's phone-number formatting watcher. The override
			// keeps that formatting and also resets the error background, as the other fields'
			// watchers do.
			editContact.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
				@Override
				public synchronized void afterTextChanged(Editable s) {
					super.afterTextChanged(s);
					editContact.setBackgroundResource(R.drawable.rect_light);
				}
			});
			zipCode.addTextChangedListener(createClearErrorWatcher(zipCode));
			basicAddress.addTextChangedListener(createClearErrorWatcher(basicAddress));
			detailAddress.addTextChangedListener(createClearErrorWatcher(detailAddress));
		} else {
			// INVISIBLE rather than GONE keeps the group's space in the layout.
			receiptRadioGroup.setVisibility(View.INVISIBLE);
			
			deliveryLayout.setVisibility(View.GONE);
			visitLayout.setVisibility(View.VISIBLE);
			
			textReceiptMethod.setText(R.string.visit_receipt);
			textOnlyVisit.setVisibility(View.VISIBLE);
			// Without the delivery option the radio listener never runs, so totalPrice is set
			// here, with no shipping charge and no coupon at this point.
			totalPrice = product.getRealPrice();
		}

		totalCost.setText(String.format(rmb, totalPrice));

		orderProductName.setText(product.productName);
		productCost.setText(String.format(rmb, product.getRealPrice()));
		shippingCost.setText(String.format(rmb, product.shippingCharge));
		
		// Runs in both branches, so it also serves as the login check for the screen.
		prefillRecentShipping();
	}

	/**
	 * Shows the store-visit notice as a dialog fragment, with an accent-coloured divider and
	 * light-black body text.
	 */
	private void showVisitDialog() {
		String title = this.getResources().getString(R.string.popup_visit_title);
		String desc = this.getResources().getString(R.string.popup_visit_desc);
		int colorDivider = Color.parseColor("#ea2a65");
		int color = this.getResources().getColor(R.color.light_black);
		StyleCommonDialog dialog = new StyleCommonDialog();
		dialog.setContent(title, colorDivider, desc, color);
		dialog.show(getSupportFragmentManager(), "dialog");
	}
	
	/**
	 * Reads the purchase terms from an asset and replaces every occurrence of the word merchant
	 * with the merchant's title before loading them. The privacy terms load with the asset folder
	 * as base URL, so relative references in that HTML resolve against the app's assets.
	 */
	private void loadEulaWebViews() {
		String eulaInfo = readAssetFile("eula_bill");
		eulaInfo = eulaInfo.replace("merchant", product.merchant.getTitle());
		mInfoWebview.loadData(eulaInfo, "text/html; charset=UTF-8", null);

		String eulaPrivate = readAssetFile("eula_private");
		mPrivateWebview.loadDataWithBaseURL("file:///android_asset/", eulaPrivate, "text/html", "UTF-8", null);
	}

	/**
	 * The all-agree box copies its new state into both sub-boxes. agreeBuy is separate and is not
	 * touched.
	 */
	@OnClick(R.id.agree_wrapper)
	public void onClickAgreeWrapper() {
		agreeInfo.setChecked(agreeWrapper.isChecked());
		agreePrivate.setChecked(agreeWrapper.isChecked());
	}
	
	@OnClick(R.id.agree_info)
	public void onClickAgreeInfo() {
		// The all-agree box is checked only while both sub-boxes are, so unchecking either one
		// also unchecks it.
		agreeWrapper.setChecked(agreeInfo.isChecked() && agreePrivate.isChecked());
	}

	@OnClick(R.id.agree_private)
	public void onClickAgreePrivate() {
		agreeWrapper.setChecked(agreeInfo.isChecked() && agreePrivate.isChecked());
	}

	/**
	 * The CheckedTextView serves as an expand toggle: flipping its checked state decides whether
	 * the container is shown.
	 */
	@OnClick(R.id.btn_expand_wrapper)
	public void onClickExpandWrapper() {
		btnExpandWrapper.toggle();
		if (btnExpandWrapper.isChecked()) {
			vgContainer.setVisibility(View.VISIBLE);
		} else {
			vgContainer.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.btn_expand_info)
	public void onClickBtnExpandInfo() {
		btnExpandInfo.toggle();
		if (btnExpandInfo.isChecked()) {
			mInfoWebview.setVisibility(View.VISIBLE);
		} else {
			mInfoWebview.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.btn_expand_private)
	public void onClickBtnExpandPrivate() {
		btnExpandPrivate.toggle();
		if (btnExpandPrivate.isChecked()) {
			mPrivateWebview.setVisibility(View.VISIBLE);
		} else {
			mPrivateWebview.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the total from scratch each time instead of adjusting the previous value, so
	 * switching back and forth never adds the shipping charge twice.
	 */
	private void updateTotalCost() {
		final String rmb = CurrencyFormatter.getRmbFormat(this);
		
		if (deliverySelected) {
			totalPrice = product.getRealPrice() + product.shippingCharge;
		} else {
			totalPrice = product.getRealPrice();
		}
		
		if (couponApplied && coupon != null) {
			// The discount is computed from the real product price only, not from price plus
			// shipping. For example, 32500 with a discount of 3000 gives 29500.
			totalPrice -= coupon.getCouponDiscountPriceSimple(product.getRealPrice());
		}
		totalCost.setText(String.format(rmb, totalPrice));
	}

	/**
	 * Only redraws the coupon area; it does not contact the server.
	 */
	private void refreshCoupon() {
		updateCouponLayout();
	}

	/**
	 * Reuses the shared merchant card and hides its products button on this screen.
	 */
	private void setupMerchantLayout() {
		StyleUiHelper.bindMerchantCard(this, merchantLayout, product.merchant);
		merchantLayout.findViewById(R.id.merchant_products_button).setVisibility(View.GONE);
	}
	
	private void bindProductCard() {
		// The thumbnail is loaded only when the main image has a non-empty URL; otherwise the
		// ImageView keeps whatever the layout gives it.
		if (product.productMainImage != null && product.productMainImage.imageUrl != null && !TextUtils.isEmpty(product.productMainImage.imageUrl)) {
			String imageUrl = ImageUrlBuilder.buildImageUrlWithType(product.productMainImage, getResources().getDimensionPixelSize(R.dimen.thumb_size), "crop_top");
			Glide.with(BillActivity.this).load(imageUrl).into(productThumb);
		}

		cardProductName.setText(product.productName);
		
		String optionStr;
		// The color part is left out when no color was passed, so the text shows the size alone.
		if (TextUtils.isEmpty(productColor)) {
			optionStr = String.format("사이즈 : %s", productSize);
		} else {
			optionStr = String.format("사이즈 : %s / 컬러 : %s", productSize, productColor);
		}
		cardOption.setText(optionStr);

		String rmb = CurrencyFormatter.getRmbFormat(this);
		// On sale, the regular price is struck through beside the real price; otherwise only the
		// regular price is shown, in the sale-price view.
		if (product.isSale()) {
			originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			originalPrice.setText(String.format(rmb, product.regularPrice));
			salePrice.setText(String.format(rmb, product.getRealPrice()));
		} else {
			originalPrice.setVisibility(View.GONE);
			salePrice.setText(String.format(rmb, product.regularPrice));
		}
	}
	
	/**
	 * isCouponApplicable itself hides the whole card when the product takes no coupons, so the
	 * first branch repeats that hiding.
	 */
	private void updateCouponLayout() {
		if (!isCouponApplicable()) {
			coupon_card.setVisibility(View.GONE);
		} else {
			// Once a coupon is applied, the input row gives way to the coupon name and a discount
			// row in the cost breakdown, formatted with the coupon-specific currency format.
			if (couponApplied) {
				coupon_input_layout.setVisibility(View.GONE);
				coupon_info_layout.setVisibility(View.VISIBLE);
				shippingCouponLayout.setVisibility(View.VISIBLE);

				tv_coupon_name.setText(coupon.couponName);
				
				String format = CurrencyFormatter.getCouponRmbFormat(this);
				String discountString = String.format(format, coupon.getCouponDiscountPriceSimple(product.getRealPrice()));
				shippingCouponCost.setText(discountString);
			} else {
				coupon_input_layout.setVisibility(View.VISIBLE);
				coupon_info_layout.setVisibility(View.GONE);
				shippingCouponLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Has a side effect despite its name: for a product that accepts no coupons, it hides the
	 * coupon card.
	 */
	private boolean isCouponApplicable() {
		boolean result = true;
		if (!product.isCouponApplicable) {
			result = false;
			coupon_card.setVisibility(View.GONE);
		}
		return result;
	}

	private void applyBoldTypeface() {
		textTotalCost.setTypeface(textTotalCost.getTypeface(), Typeface.BOLD);
		textCredit.setTypeface(textCredit.getTypeface(), Typeface.BOLD);
		totalCost.setTypeface(textReceiptMethod.getTypeface(), Typeface.BOLD);
		tv_coupon_name.setTypeface(tv_coupon_name.getTypeface(), Typeface.BOLD);
		btn_coupon_status.setTypeface(btn_coupon_status.getTypeface(), Typeface.BOLD);
	}
	
	/**
	 * validateInput paints empty fields with the accent background. Any edit to a field restores
	 * its plain background, whether or not the text is now valid.
	 */
	private TextWatcher createClearErrorWatcher(final View view) {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
				// do nothing
			}
			@Override
			public void onTextChanged(CharSequence chars, int start, int before, int count) {
				// do nothing
			}
			@Override
			public void afterTextChanged(Editable edit) {
				view.setBackgroundResource(R.drawable.rect_light);
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the payment screen started by startPay: an OK result closes the order
		// sheet, and any other result leaves it open for another try. Request 2 is the zip-code
		// search.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				finish();
			}
		} else if (requestCode == 2 && data != null) {
			// CnZipCodeActivity returns the address in two parts.
			String address = data.getStringExtra("cn_address1") + " " + data.getStringExtra("cn_address2");
			String zipacode = data.getStringExtra("zipcode");
			// The search result replaces the zip code and basic address and empties the detail
			// field, so the detail has to be typed again for the new address.
			zipCode.setText(zipacode);
			basicAddress.setText(address);
			detailAddress.setText("");
		}
	}

	@OnClick(R.id.zip_code_button)
	public void onClickZipCodeButton() {
		Intent intent = new Intent(BillActivity.this, CnZipCodeActivity.class);
		startActivityForResult(intent, 2);
	}

	/**
	 * Invalid input keeps the screen open with a toast, and a missing user closes it. Only a
	 * delivery order talks to the server before payment.
	 */
	@OnClick(R.id.pay)
	public void onClickPay() {
		// checking error
		String error = validateInput();
		if (!TextUtils.isEmpty(error)) {
			// not all required fields are filled. show it!
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			return;
		}
		Sales sales = buildSalesOrder();
		if (sales == null) {
			// not logged in
			finish();
			return;
		}
		AnalyticsTracker.trackEvent(this, "주문서", "결제하기 버튼");
		applyCouponToSales(sales);
		// A delivery order first registers the address and continues in the callback, so startPay
		// then runs asynchronously. A visit order goes straight to payment with no address id.
		if (deliverySelected) {
			postShippingAddress(sales);
		} else {
			startPay(buildShoppingCart(sales, null));
		}
	}

	/**
	 * Uses request code 1 so that onActivityResult can close this screen after a successful
	 * payment.
	 */
	private void startPay(ShoppingCart cart) {
		Intent intent = new Intent(BillActivity.this, PayActivity.class);
		intent.putExtra("shopping_cart", cart);
 		startActivityForResult(intent, 1);
	}

	/**
	 * 배송 : the typed address is registered as the recent shipping address, and the order goes
	 * to the address id the server gives it.
	 */
	private void postShippingAddress(final Sales sales) {
		ShippingAddress address = new ShippingAddress();
		address.recipient = sales.shippingName;
		address.phone = sales.shippingPhone;
		address.zipCode = sales.shippingZipCode;
		address.address1 = sales.shippingAddressBasic;
		address.address3 = sales.shippingAddressDetail;
		address.recentYn = "Y";
		ApiManager.styleService.postShippingAddress(address, new retrofit.Callback<List<ShippingAddress>>() {
			@Override
			public void success(List<ShippingAddress> shippingAddresses, Response response) {
				String addressId = null;
				// The server answers with a list of addresses. The last entry marked Y wins, and
				// if none is marked, the cart gets a null address id.
				for (ShippingAddress saved : shippingAddresses) {
					if ("Y".equals(saved.recentYn)) {
						addressId = saved.addressId;
					}
				}
				startPay(buildShoppingCart(sales, addressId));
			}

			@Override
			public void failure(RetrofitError error) {
				// On failure only a toast is shown and payment is not started, so the user can
				// press pay again.
				Toast.makeText(BillActivity.this, DialogHelper.getNetworkErrorMessage(BillActivity.this, error), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * PayActivity orders a ShoppingCart: one group of the merchant with this sheet's one item. A
	 * store visit goes with the contact number, a delivery with the registered address's id.
	 */
	private ShoppingCart buildShoppingCart(Sales sales, String shippingAddressId) {
		ShoppingCart.ShoppingCartItem item = new ShoppingCart.ShoppingCartItem();
		item.product = product;
		item.productId = sales.productId;
		item.productSkuColorSizeId = sales.productSkuColorSizeId;
		item.merchantId = product.merchantId;
		item.qty = sales.qty;
		item.couponId = sales.couponId;
		ShoppingCart.ShoppingCartItemGroup group = new ShoppingCart.ShoppingCartItemGroup();
		group.merchantId = product.merchantId;
		group.merchant = product.merchant;
		group.shoppingCartItems.add(item);
		ShoppingCart cart = new ShoppingCart();
		// sales.user comes from SessionManager in buildSalesOrder, so this relies on the non-null
		// Sales that onClickPay checked.
		cart.userId = sales.user.userId;
		cart.shoppingCartItemGroups.add(group);
		cart.visitorPhone = deliverySelected ? null : editContact.getText().toString().trim();
		cart.shippingAddressId = shippingAddressId;
		return cart;
	}

	/**
	 * An empty string, not null, marks that no coupon is used.
	 */
	private void applyCouponToSales(Sales sales) {
		// coupon
		if (couponApplied) {
			sales.couponId = coupon.couponId;
		} else {
			sales.couponId = "";
		}
	}

	@OnClick(R.id.recent_shipping)
	public void onClickRecentShipping() {
		prefillRecentShipping();
	}
	
	/**
	 * Besides filling the form, this closes the activity when no user is logged in.
	 */
	private void prefillRecentShipping() {
		if (!SessionManager.isLoggedIn()) {
			// user not logged in?
			finish();
			return;
		}
		
		// shipping
		Sales sales = SessionManager.getUser(this).sales;
		// A stored address counts only if its zip code is non-empty; otherwise the fields keep
		// their current text.
		if (sales != null && !TextUtils.isEmpty(sales.shippingZipCode)) {
			fillShippingFields(sales);
		}
	}

	private void fillShippingFields(Sales sales) {
		editRecipients.setText(sales.shippingName);
		editContact.setText(sales.shippingPhone);
		zipCode.setText(sales.shippingZipCode);
		basicAddress.setText(sales.shippingAddressBasic);
		detailAddress.setText(sales.shippingAddressDetail);
	}

	/**
	 * Clearing each field triggers its text watcher, which also resets any error background.
	 */
	@OnClick(R.id.clear_shipping)
	public void onClickClear() {
		editRecipients.getText().clear();
		editContact.getText().clear();
		zipCode.getText().clear();
		basicAddress.getText().clear();
		detailAddress.getText().clear();
	}

	@OnClick(R.id.btn_coupon_adapt)
	public void onClickCouponAdapt() {
		String couponId = et_coupon_id.getText().toString();
		// An empty code only shakes the field, and no request is sent.
		if (TextUtils.isEmpty(couponId)) {
			AnimationHelper.shake(et_coupon_id);
		} else {
			AnalyticsTracker.trackEventWithLabel(this, "주문서", "쿠폰적용 버튼", couponId);
			String userId = SessionManager.getUser(this).userId;
			ApiManager.styleService.getCoupons(couponId, product.productId, new retrofit.Callback<CouponVerify>() {
				@Override
				public void success(CouponVerify verify, Response response) {
					// The coupon is applied only when the server reports success. An invalid code
					// shows an alert and leaves the previous coupon state as it was.
					if (isCouponValid(verify)) {
						couponApplied = true;
						coupon = verify.coupon;
						updateTotalCost();
						updateCouponLayout();
					}
				}

				@Override
				public void failure(RetrofitError retrofitError) {
					couponApplied = false;
				}
			});
		}
	}
	
	/**
	 * The server's success field is a string. Anything other than true, in any letter case, counts
	 * as invalid and shows the server's message under the invalid-coupon title.
	 */
	private boolean isCouponValid(CouponVerify v) {
		boolean result = true;
		if (!v.success.equalsIgnoreCase("true")) {
			result = false;
			showAlertWithTitle(v.message, getString(R.string.coupon_dialog_invalid_title));
		}
		return result;
	}

	/**
	 * 결제를 위한 객체를 생성하는 함수.
	 */
	private Sales buildSalesOrder() {
		// Stays null when no user is logged in, which onClickPay treats as a reason to close the
		// screen.
		Sales sales = null;

		if (SessionManager.isLoggedIn()) {
			sales = new Sales();
			// setting common info
			sales.productId = product.productId;
			sales.productSkuColorSizeId = productOptionId;
			sales.regularPrice = product.regularPrice;
			// totalPaid takes totalPrice as last computed, so it already includes shipping and the
			// coupon discount.
			sales.totalPaid = totalPrice;
			sales.realPrice = product.getRealPrice();

			sales.productSizeName = productSize;
			sales.productColorName = productColor;
			
			sales.user = SessionManager.getUser(this);
			
			// Shipping details are filled only for delivery. A visit order keeps only its status,
			// and its contact number goes into the cart instead.
			if (deliverySelected) {
				// delivery
				sales.shippingName = editRecipients.getText().toString().trim();
				sales.shippingStatus = "SHIPPINGREQ";
				sales.shippingPhone = editContact.getText().toString().trim();
				sales.shippingAddressBasic = basicAddress.getText().toString().trim();
				sales.shippingAddressDetail = detailAddress.getText().toString().trim();
				sales.shippingCharge = product.shippingCharge;
				sales.shippingZipCode = zipCode.getText().toString().trim();
			} else {
				sales.shippingStatus = "SHIPPINGSTORE";
			}
			
			sales.qty = quantity;
		}

		return sales;
	}

	/**
	 * Every check runs, and each failing one overwrites error, so the message shown comes from the
	 * last failing check. The order of precedence is recipient, then contact, address, zip, and
	 * then the buy, info and privacy agreements. For example, an empty recipient together with an
	 * unchecked privacy box reports the recipient. Every empty delivery field still gets the
	 * accent background.
	 */
	private String validateInput() {
		String error = "";
		if (!agreePrivate.isChecked()) {
			error = getString(R.string.helper_agree_private);
		}
		if (!agreeInfo.isChecked()) {
			error = getString(R.string.helper_agree_info);
		}
		if (!agreeBuy.isChecked()) {
			error = getString(R.string.helper_agree_buy);
		}
		if (deliveryRadio.isChecked()) {
			if (TextUtils.isEmpty(zipCode.getText().toString().trim())) {
				error = getString(R.string.helper_input_zip);
				zipCode.setBackgroundResource(R.drawable.rect_white_accent_state);
			}
			// The address fails only when both the basic and the detail part are empty; either one
			// alone is accepted.
			if (TextUtils.isEmpty(basicAddress.getText().toString().trim())
					&& TextUtils.isEmpty(detailAddress.getText().toString().trim())) {
				error = getString(R.string.helper_input_address);
				basicAddress.setBackgroundResource(R.drawable.rect_white_accent_state);
				detailAddress.setBackgroundResource(R.drawable.rect_white_accent_state);
			}
			if (TextUtils.isEmpty(editContact.getText().toString().trim())) {
				error = getString(R.string.helper_input_cellphone);
				editContact.setBackgroundResource(R.drawable.rect_white_accent_state);
			}
			if (TextUtils.isEmpty(editRecipients.getText().toString().trim())) {
				error = getString(R.string.helper_input_recipient);
				editRecipients.setBackgroundResource(R.drawable.rect_white_accent_state);
			}
		}
		return error;
	}

	/**
	 * The apply button starts dimmed. It switches to the full accent style as soon as the code
	 * field holds any text, and goes back to dimmed when the field is emptied.
	 */
	private void setupCouponInput() {
		btn_coupon_adapt.setBackgroundResource(R.drawable.rect_white_accent_alpha_state);
		btn_coupon_adapt.setTextColor(getResources().getColor(R.color.accent_alpha30));
		et_coupon_id.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		et_coupon_id.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// do nothing
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// do nothing
			}
			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.length() == 0) {
					btn_coupon_adapt.setBackgroundResource(R.drawable.rect_white_accent_alpha_state);
					btn_coupon_adapt.setTextColor(getResources().getColor(R.color.accent_alpha30));
				} else {
					btn_coupon_adapt.setBackgroundResource(R.drawable.rect_white_accent_state);
					btn_coupon_adapt.setTextColor(getResources().getColor(R.color.accent));
				}
			}
		});
	}

	// data
	private void readArguments(Bundle b) {
		// A fresh start reads the launching intent, and a recreated activity reads the bundle
		// written by onSaveInstanceState, so the keys in both places must stay identical.
		if (b == null) {
			Intent intent = getIntent();
			product = intent.getParcelableExtra("product");
			productSize = intent.getStringExtra("product_size");
			productColor = intent.getStringExtra("product_color");
			productOptionId = intent.getStringExtra("product_option_id");
			quantity = intent.getStringExtra("product_quantity");
		} else {
			product = b.getParcelable("product");
			productSize = b.getString("product_size");
			productColor = b.getString("product_color");
			productOptionId = b.getString("product_option_id");
			quantity = b.getString("product_quantity");
		}
	}
	/**
	 * Saves the same five values under the same keys so readArguments can restore them. The coupon
	 * fields and deliverySelected are not written here.
	 */
	@Override protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("product", product);
		outState.putString("product_size", productSize);
		outState.putString("product_color", productColor);
		outState.putString("product_option_id", productOptionId);
		outState.putString("product_quantity", quantity);
	}

	/**
	 * Toolbar back navigation behaves like the system back button.
	 */
	private void setupToolbar() {
		toolbar.inflateMenu(R.menu.menu_empty);
		toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Reads the whole asset into memory one byte at a time and decodes it with the platform's
	 * default charset. On an IOException it prints the stack trace and returns null. The stream is
	 * closed in both cases.
	 */
	private String readAssetFile(String filename) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		AssetManager assets = getAssets();
		InputStream inputStream = null;
		String text = null;
		try {
			inputStream = assets.open(filename);
			int val = inputStream.read();
			while (val != -1) {
				outputStream.write(val);
				val = inputStream.read();
			}
			text = new String(outputStream.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return text;
	}
}
