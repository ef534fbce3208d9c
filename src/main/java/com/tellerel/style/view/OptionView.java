/*
 * A panel where a shopper picks a size, a color and a quantity for a product and sees the total
 * price. applyProduct loads a product and an optional cart item into the SizeOption and
 * ColorOption children, links those two lists, and preselects values; show and hide slide the
 * panel in from above and fade the dim view behind it. The plus and minus handlers change the
 * quantity, which is then displayed, multiplied into the price, and checked against the stock of
 * the SKU that matches the chosen color and size. validate and getShoppingCartItem read the choice
 * back, and the latter writes it into the cart item given to applyProduct.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cysanix.util.PageCalculator;
import com.tellerel.fashion.R;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ProductSkuColorSize;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.currency.CurrencyFormatter;

public class OptionView extends LinearLayout {
	
	@InjectView(R.id.dim) public View mDim;
	@InjectView(R.id.size_list) public SizeOption mSizeOption;
	@InjectView(R.id.color_list) public ColorOption mColorOption;
	@InjectView(R.id.color_layout) public View mColorLayout;
	@InjectView(R.id.helper_color) public View mHelpercolor;
	@InjectView(R.id.helper_size) public View mHelperSize;
	@InjectView(R.id.buy_numbers) public TextView mBuyNumberText;
	@InjectView(R.id.left_button) public Button mLeftButton;
	@InjectView(R.id.right_button) public Button mRightButton;
	@InjectView(R.id.price) public TextView mPrice;
	@InjectView(R.id.plus_btn) public Button mPlusButton;
	@InjectView(R.id.minus_btn)  public Button mMinusButton;
	
	/**
	 * Number of units being bought. It starts at 1, and the plus and minus handlers keep it
	 * between 1 and 99.
	 */
	private int quantity;
	/**
	 * True from show() until hide(); read through isOptionShown().
	 */
	private boolean optionShown;
	private Context context;
	private Product product;
	/**
	 * The cart item given to applyProduct. getShoppingCartItem writes into this same object, and
	 * setProduct leaves it null.
	 */
	private ShoppingCart.ShoppingCartItem cartItem;
	
	public OptionView(Context context) {
		super(context);
		initView(context);
	}
	
	public OptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * The layout is inflated into this view before injection so the ids can be found. The panel
	 * then starts invisible until show(), and each option list gets a reference back to this view.
	 */
	private void initView(Context context) {
		this.context = context;
		inflate(this.context, R.layout.layout_buy_option, this);
		ButterKnife.inject(this);
		quantity = 1;
		setVisibility(View.INVISIBLE);
		mSizeOption.setOptionView(this);
		mColorOption.setOptionView(this);
	}
	
	private void setHelperSizeVisible(boolean visible) {
		if (visible) {
			mHelperSize.setVisibility(View.VISIBLE);
		} else {
			mHelperSize.setVisibility(View.GONE);
		}
	}
	
	private void setHelperColorVisible(boolean visible) {
		if (visible) {
			mHelpercolor.setVisibility(View.VISIBLE);
		} else {
			mHelpercolor.setVisibility(View.GONE);
		}
	}
	
	public void setButtonTexts(String left, String right) {
		mLeftButton.setText(left);
		mRightButton.setText(right);
	}
	
	/**
	 * Returns true only when a size is chosen and, if the product has color choices, a color as
	 * well. Otherwise it shows the helper for the first missing choice, checking size before
	 * color, and hides the other helper.
	 */
	public boolean validate() {
		boolean result = false;
		if (TextUtils.isEmpty(getSize())) {
			// Show size helper
			setHelperSizeVisible(true);
			setHelperColorVisible(false);
		} else {
			setHelperSizeVisible(false);
			if (hasColorOptions() && TextUtils.isEmpty(getColor())) {
				// Show color helper
				setHelperColorVisible(true);
			} else {
				setHelperColorVisible(false);
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Returns the no-stock message when the chosen SKU has no stock (0 or less), or the quantity
	 * message when quantity exceeds that stock; otherwise it returns an empty string. For example,
	 * with stock 3 and quantity 5, quantityMessage is formatted with 3, and with hasKeyword the
	 * item name is put in front.
	 */
	public String getQuantityMessage(int quantityMessage, boolean hasKeyword, int noStockMessage, String itemName) {
		String message = "";
		int availableQty = getAvailableQty();
		if (availableQty <= 0) {
			message = context.getString(noStockMessage, itemName);
		} else if (quantity > availableQty) {
			if (hasKeyword) {
				message = itemName + context.getString(quantityMessage, availableQty);
			} else {
				message = context.getString(quantityMessage, availableQty);
			}
		}
		return message;
	}
	
	public void setProduct(Product product) {
		applyProduct(product, null);
	}
	
	/**
	 * Loads a product into the panel, restores an existing cart item's quantity, size and color,
	 * and then refreshes the enabled state of the plus and minus buttons.
	 */
	public void applyProduct(Product product, ShoppingCart.ShoppingCartItem shoppingCartItem) {
		//take quantity from the cart item, or 1 without one
		if (shoppingCartItem == null) {
			quantity = 1;
		} else {
			quantity = PageCalculator.toInt(shoppingCartItem.qty);
		}
		this.product = product;
		this.cartItem = shoppingCartItem;
		
		//reset size and color spinners
		mSizeOption.clearSelection();
		mColorOption.clearSelection();
		
		//Reset size product
		mSizeOption.setProduct(this.product);
		
		//Reset color product
		mColorOption.setProduct(this.product);
		
		mSizeOption.setColorView(mColorOption);
		mColorOption.setSizeOption(mSizeOption);
		
		//Cart item has set size values
		if (shoppingCartItem != null && shoppingCartItem.productSkuColorSize != null && shoppingCartItem.productSkuColorSize.productSize != null) {
			mSizeOption.setCheckedBySize(shoppingCartItem.productSkuColorSize.productSize.size);
		}
		
		//Cart item has set color value
		if (shoppingCartItem != null && shoppingCartItem.productSkuColorSize != null && shoppingCartItem.productSkuColorSize.productColor != null) {
			mColorOption.setCheckedByColor(shoppingCartItem.productSkuColorSize.productColor.color);
		}
		
		//Set first color option if product have only one color
		if (this.product.productColors != null && this.product.productColors.size() == 1) {
			mColorOption.checkFirstColor();
		}
		
		//Set first size option if product have only one size
		if (this.product.productSizes != null && this.product.productSizes.size() == 1) {
			mSizeOption.checkFirst();
		}

		// The color row is hidden when hasColorOptions is false, for example for a product with
		// one color named by the fixed literal.
		if (hasColorOptions()) {
			mColorLayout.setVisibility(View.VISIBLE);
		} else {
			mColorLayout.setVisibility(View.GONE);
		}
		
		// This runs last, so stock is looked up for whatever color and size the steps above
		// selected.
		updatePlusMinusState();
	}
	
	/**
	 * Stores the current SKU id and the quantity as a string in the kept cart item and returns
	 * that same object. For example, a quantity of 3 is stored as "3".
	 */
	public ShoppingCart.ShoppingCartItem getShoppingCartItem() {
		String selectedOptionId = getSelectedOptionId();
		cartItem.productSkuColorSizeId = selectedOptionId;
		cartItem.qty = String.valueOf(quantity);
		return cartItem;
	}
	
	/**
	 * The dim fades to alpha 0.7 over 500 ms and starts taking clicks. The panel is placed one
	 * screen height above its position and slides down to 0 with deceleration, and the count text
	 * and price are refreshed on each show.
	 */
	public void show() {
		mDim.animate().alpha(0.7f).setDuration(500).start();
		mDim.setClickable(true);
		this.setVisibility(View.VISIBLE);
		this.setTranslationY(-DisplayHelper.screenHeight);
		this.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).start();
		mBuyNumberText.setText(context.getResources().getString(R.string.the_number, quantity));
		updatePrice();
		optionShown = true;
	}
	
	/**
	 * Hides the panel. True animates it back up; false jumps there at once.
	 * Either way the dim stops taking clicks and isOptionShown() turns false.
	 */
	public void hide(boolean animateHide) {
		if (animateHide) {
			this.animate().translationY(-DisplayHelper.screenHeight).setInterpolator(new DecelerateInterpolator()).start();
			mDim.animate().alpha(0f).setDuration(500).start();
		} else {
			this.setTranslationY(-DisplayHelper.screenHeight);
			mDim.setAlpha(0f);
		}
		mDim.setClickable(false);
		optionShown = false;
	}
	
	public int getQuantity() {
		return quantity;
	}
	
	public boolean isOptionShown() {
		return optionShown;
	}
	
	public boolean hasColorOptions() {
		if (product != null && product.productColors != null) {
			// Two or more colors give true. A single color gives true unless its name equals the
			// literal. A null product or color list gives false.
			return (product.productColors.size() > 1 || (product.productColors.size() == 1 && !"없음".equals(product.productColors.get(0).color)));
		}
		return false;
	}

	public String getSize() {
		return mSizeOption.getSize();
	}
	
	public String getColor() {
		return mColorOption.getColorString();
	}

	/**
	 * The SKU id comes from the color list when the product has color choices, and from the size
	 * list otherwise.
	 */
	public String getSelectedOptionId() {
		String selectedOptionId = "";
		
		if (hasColorOptions()) {
			selectedOptionId = getSelectedColorId();
		} else {
			selectedOptionId = getSelectedSizeId();
		}
		return selectedOptionId;
	}
	
	public String getProductItemName() {
		return cartItem.product.productName;
	}
	
	private String getSelectedColorId() {
		return mColorOption.getSelectedSkuId();
	}
	
	private String getSelectedSizeId() {
		return mSizeOption.getSelectedSkuId();
	}
	
	public void setButtonListeners(OnClickListener left, OnClickListener right) {
		mLeftButton.setOnClickListener(left);
		mRightButton.setOnClickListener(right);
	}
	
	@OnClick(R.id.plus_btn)
	protected void onClickPlus() {
		// Adds one and caps the result at 99, then refreshes the count text, the total price and
		// the button states.
		quantity++;
		if (quantity > 99) {
			quantity = 99;
		}
		mBuyNumberText.setText(context.getResources().getString(R.string.the_number, quantity));
		updatePrice();
		updatePlusMinusState();
	}
	
	@OnClick(R.id.minus_btn)
	protected void onClickMinus() {
		// Subtracts one with a floor of 1, then refreshes the display the same way as onClickPlus.
		quantity--;
		if (quantity < 1) {
			quantity = 1;
		}
		mBuyNumberText.setText(context.getResources().getString(R.string.the_number, quantity));
		updatePrice();
		updatePlusMinusState();
	}
	
	/**
	 * The total is the unit price times the quantity, e.g. 1200 × 3 = 3600, passed to
	 * setYenAmount. Without a product the price shows "0".
	 */
	private void updatePrice() {
		if (product == null) {
			mPrice.setText("0");
		} else {
			int realPrice = product.getRealPrice();
			int price = realPrice * quantity;
			CurrencyFormatter.setYenAmount(mPrice, price);
		}
	}
	
	/**
	 * Plus is enabled only while the quantity is below the selected SKU's stock, and minus only
	 * while the quantity is above 1. For example, stock 2 and quantity 2 turn plus off and minus
	 * on. Stock 0, as when no SKU matches, keeps plus off.
	 */
	public void updatePlusMinusState() {
		int availableQty = getAvailableQty();
		if (quantity < availableQty) {
			mPlusButton.setEnabled(true);
		} else {
			mPlusButton.setEnabled(false);
		}
		
		if (quantity > 1) {
			mMinusButton.setEnabled(true);
		} else {
			mMinusButton.setEnabled(false);
		}
	}
	
	/**
	 * Scans the product's SKUs for the first one whose color and size names equal the current
	 * selections and returns its stock. It returns 0 when no SKU matches. product must already be
	 * set.
	 */
	private int getAvailableQty() {
		int qty = 0;
		String color = mColorOption.getColorString();
		String size = mSizeOption.getSize();
		for (ProductSkuColorSize skuCS : product.productSkuColorSizes) {
			if (color.equals(skuCS.productColor.color) && size.equals(skuCS.productSize.size)) {
				qty = skuCS.qty;
				break;
			}
		}
		return qty;
	}
}
