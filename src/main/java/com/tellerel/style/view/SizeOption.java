/*
 * Builds a grid of size buttons for a product, five to a row, and keeps one selected size in step
 * with a linked color picker. setProduct rebuilds the rows. Each button's check listener unchecks
 * the others, records the size and passes it to the color view and option view, so both must be
 * set before a button can be checked. setSizeByColor works the other way: it enables only sizes in
 * stock for the chosen color and clears the selection if that size has no stock. Buttons are found
 * by walking the rows and comparing their text, so a size is identified by its displayed text.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ProductSize;
import com.tellerel.style.model.ProductSkuColorSize;

import java.util.List;

public class SizeOption extends LinearLayout {
	private static final String TAG			= ColorOption.class.getSimpleName();
	private final Context context;
	
	private Product product;
	/**
	 * Text of the checked size button; it is set to an empty string when cleared and is null
	 * before any selection.
	 */
	private String selectedSize;
	private String selectedColor;
	
	private ColorOption colorView;
	private OptionView optionView;
	
	public SizeOption(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}
	
	public SizeOption(Context context) {
		super(context);
		this.context = context;
	}
	
	public void setOptionView(OptionView optionView) {
		this.optionView = optionView;
	}
	
	/**
	 * Returns the id of the first SKU whose size text equals the selected size, or an empty string
	 * if none matches; the color is not part of the match.
	 */
	public String getSelectedSkuId() {
		String skuId = "";
		for (ProductSkuColorSize productSkuColorSize : product.productSkuColorSizes ) {
			if (productSkuColorSize.productSize.size.equals(selectedSize)) {
				skuId = productSkuColorSize.productSkuColorSizeId;
				break;
			}
		}
		
		return skuId;
	}
	
	public void setProduct(Product product) {
		this.product = product;
		// Vertical orientation stacks each added row under the one before it.
		this.setOrientation(SizeOption.VERTICAL);
		rebuildOptions();
	}
	
	public void setColorView(ColorOption colorView) {
		this.colorView = colorView;
	}

	public String getSize() {
		return selectedSize;
	}
	
	public void rebuildOptions() {
		final int 	HORIZONTAL_PADDING 	= getResources().getDimensionPixelSize(R.dimen.horizontal_padding);
		final int 	DIVIDER_W 			= getResources().getDimensionPixelSize(R.dimen.option_divider_size);
		int 		NUM_COL 			= 5;
		// Splits the screen width, minus both side paddings and four dividers, among five columns:
		// 1080 - 2*32 - 4*4 = 1000 gives 200 px square buttons.
		final int 	BUTTON_W 			= (DisplayHelper.screenWidth - HORIZONTAL_PADDING * 2 - DIVIDER_W * (NUM_COL - 1)) / NUM_COL;
		
		// Old rows are removed first, so repeated calls don't stack duplicate buttons.
		removeAllViews();
		
		addSizeButtons(BUTTON_W);
	}
	
	public void checkFirst() {
		try {
			// Checking the first button fires its listener. If there is no row or button, the
			// exception is caught and nothing happens.
			ViewGroup firstRow = (ViewGroup) getChildAt(0);
			View firstButton = firstRow.getChildAt(0);
			
			((RadioButton) firstButton).setChecked(true);
		} catch (Exception e) {
		}
	}
	
	private void addSizeButtons(int BUTTON_W) {
		List<ProductSize> sizeList = product.productSizes;
		
		if (sizeList == null) return;
		
		LinearLayout row = null;
		for (int i = 0; i < sizeList.size(); i++) {
			ProductSize productSize = sizeList.get(i);
			// A new row starts at every fifth size, and i = 0 always creates one, so row is set
			// before addView is called.
			if (i % 5 == 0) {
				row = addRow();
			}
			
			RadioButton sizeButton = (RadioButton) View.inflate(context, R.layout.view_size_option, null);
			sizeButton.setText(productSize.size);
			row.addView(sizeButton);
			// Layout params exist only after addView, so width and height are set afterwards and
			// requestLayout applies them.
			sizeButton.getLayoutParams().width = BUTTON_W;
			sizeButton.getLayoutParams().height = BUTTON_W;
			sizeButton.requestLayout();
			
			sizeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Only checking is handled here; the unchecking done by uncheckOthers or
					// setSizeByColor also fires this listener and is ignored.
					if (isChecked) {
						// The buttons sit in separate rows rather than in one RadioGroup, so only
						// one checked button is kept by unchecking the rest here.
						uncheckOthers(buttonView);
						selectedSize = buttonView.getText().toString();
						colorView.setColorBySize(selectedSize);
						optionView.updatePlusMinusState();
					}
				}
			});
			
			// Sizes with no SKU at all start disabled.
			if (! hasSku(productSize)) {
				sizeButton.setEnabled(false);
			}
		}
	}

	public void setCheckedBySize(String size) {
		int numRow = getChildCount();
		for (int i = 0; i < numRow; i++) {
			ViewGroup row = (ViewGroup) getChildAt(i);
			int numCol = row.getChildCount();
			for (int j = 0; j < numCol; j++) {
				RadioButton button = (RadioButton) row.getChildAt(j);
				// Every button whose text matches is checked, and each one fires its listener.
				if (button.getText().toString().equals(size)) {
					button.setChecked(true);
				}
			}
		}
	}
	
	public void setSizeByColor(String color) {
		selectedColor = color;
		int numRow = getChildCount();
		int availableCount = 0;
		RadioButton firstAvailButton = null;
		for (int i = 0; i < numRow; i++) {
			ViewGroup row = (ViewGroup) getChildAt(i);
			int numCol = row.getChildCount();
			for (int j = 0; j < numCol; j++) {
				RadioButton button 	= (RadioButton) row.getChildAt(j);
				String size 		= button.getText().toString();
				
				// A size is enabled when some SKU has that size text, this color and a quantity
				// above zero.
				if (isAvailable(size, color)) {
					button.setEnabled(true);
					firstAvailButton = button;
					availableCount ++;
				} else {
					// If the selected size has no stock in the new color, it is unchecked and
					// selectedSize is cleared.
					if (size.equals(selectedSize)) {
						button.setChecked(false);
						selectedSize = "";
					}
					button.setEnabled(false);
				}
			}
		}
		
		// firstAvailButton holds the last enabled button seen, which is the only one when the
		// count is 1.
		if (availableCount == 1) {
			// auto-select available size
			firstAvailButton.setChecked(true);
		}
	}
	
	private boolean isAvailable(String size, String color) {
		boolean result = false;
		for (ProductSkuColorSize productSkuColorSize : product.productSkuColorSizes) {
			if (productSkuColorSize.productSize.size.equals(size) &&
					color.equals(productSkuColorSize.productColor.color) &&
					productSkuColorSize.qty > 0) {
				result = true;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Matches on size id, whereas isAvailable matches on size text.
	 */
	private boolean hasSku(ProductSize productSize) {
		boolean result = false;
		int s = product.productSkuColorSizes.size();
		for (int i = 0; i < s; i ++) {
			if (product.productSkuColorSizes.get(i).productSizeId.equals(productSize.productSizeId)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	private void uncheckOthers(CompoundButton exceptButton) {
		int numRow = getChildCount();
		for (int i = 0; i < numRow; i++) {
			ViewGroup row = (ViewGroup) getChildAt(i);
			int numCol = row.getChildCount();
			for (int j = 0; j < numCol; j++) {
				RadioButton button = (RadioButton) row.getChildAt(j);
				if (button == exceptButton) continue;
				
				if (button.isChecked()) {
					button.setChecked(false);
				}
			}
		}
	}
	
	private LinearLayout addRow() {
		LinearLayout row = new LinearLayout(context);
		// Dividers appear only between buttons, and a bottom padding of one divider width
		// separates the rows.
		row.setDividerDrawable(getResources().getDrawable(R.drawable.size_option_divider));
		row.setShowDividers(SHOW_DIVIDER_MIDDLE);
		this.addView(row);
		int dividerSize = getResources().getDimensionPixelSize(R.dimen.option_divider_size);
		row.setPadding(0, 0, 0, dividerSize);
		return row;
	}

	/**
	 * Clears only the stored value; a checked button stays checked.
	 */
	public void clearSelection() {
		selectedSize = "";
	}

}
