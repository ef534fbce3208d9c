/*
 * Builds a grid of color radio buttons, five to a row, from a product's colors, and keeps one
 * color checked across all rows by hand, because each row is its own LinearLayout. Checking a
 * color records it, asks the SizeOption to filter sizes by that color and refreshes the
 * OptionView's plus/minus state. setColorBySize works the other way, enabling only colors that
 * have stock in a given size. setProduct must come before the stock and SKU lookups, and
 * setSizeOption and setOptionView must come before any button is checked, because the check
 * listener calls both without null checks.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.DisplayHelper;
import com.tellerel.style.model.Product;
import com.tellerel.style.model.ProductColor;
import com.tellerel.style.model.ProductSkuColorSize;

import java.util.List;

public class ColorOption extends LinearLayout {

    private static final String TAG = ColorOption.class.getSimpleName();

    private final Context context;
    private Product product;
    private OptionView optionView;

    private SizeOption sizeOption;
    /**
     * Label of the checked color. It is null before any check, and an empty string after
     * clearSelection or after its button is disabled for lack of stock.
     */
    private String selectedColor;
    /**
     * Size last passed to setColorBySize; getSelectedSkuId needs it along with selectedColor.
     */
    private String selectedSize;

    public ColorOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ColorOption(Context context) {
        super(context);
        this.context = context;
    }

    public void setOptionView(OptionView optionView) {
        this.optionView = optionView;
    }

    public void setProduct(Product product) {
        setOrientation(VERTICAL);
        this.product = product;
        // Rebuilds the grid from scratch, so calling this again drops the old buttons along with
        // their checked state.
        populateColors(product.productColors);
    }

    public void setSizeOption(SizeOption sizeOption) {
        this.sizeOption = sizeOption;
    }

    public void checkFirstColor() {
        try {
            // Checks the first button of the first row, which fires its listener just like a user
            // tap. With no rows, the cast or lookup throws and the catch leaves the grid
            // unchanged.
            ViewGroup row = (ViewGroup) getChildAt(0);
            RadioButton button = (RadioButton) row.getChildAt(0);
            button.setChecked(true);
        }
        catch (Exception ex) {
        }
    }

    public void setCheckedByColor(String color) {
        int rowCount = getChildCount();
        for (int y = 0; y < rowCount; y++) {
            ViewGroup row = (ViewGroup) getChildAt(y);
            int buttonCount = row.getChildCount();
            for (int x = 0; x < buttonCount; x++) {
                RadioButton button = (RadioButton) row.getChildAt(x);
                String hisColor = button.getText().toString();
                // Compares against the button's label, so only an exact text match gets checked.
                if (hisColor.equals(color)) button.setChecked(true);
            }
        }
    }

    public void setColorBySize(String size) {
        selectedSize = size;

        RadioButton singleEnabled = null;
        int enabledCount = 0;
        int rowCount = getChildCount();
        for (int y = 0; y < rowCount; y++) {
            ViewGroup row = (ViewGroup) getChildAt(y);
            int buttonCount = row.getChildCount();
            for (int x = 0; x < buttonCount; x++) {
                RadioButton button = (RadioButton) row.getChildAt(x);
                String color = button.getText().toString();

                // A button stays enabled only when some SKU has this size and color with quantity
                // above zero.
                if (hasStock(size, color)) {
                    button.setEnabled(true);
                    singleEnabled = button; // autocheck if only one button enabled
                    enabledCount++;
                }
                else {
                    // Clears the stored color when its button is about to be disabled, so the
                    // stale color can no longer reach getSelectedSkuId. The setChecked(false) call
                    // reaches the listener with isChecked false, which does nothing.
                    if (color.equals(selectedColor)) {
                        button.setChecked(false);
                        selectedColor = "";
                    }
                    button.setEnabled(false);
                }
            }
        }
        // Checking the lone enabled color fires its listener, which then filters sizes by it. For
        // example, if only "Red" has stock in size M, Red becomes checked. With zero enabled, or
        // two or more, nothing is checked.
        if (enabledCount == 1) singleEnabled.setChecked(true);
    }

    private boolean hasStock(String size, String color) {
        // Linear scan over every SKU. The first match with positive quantity is enough.
        for (ProductSkuColorSize skuColorSize: product.productSkuColorSizes) {
            if (skuColorSize.productSize.size.equals(size)
                    && color.equals(skuColorSize.productColor.color)
                    && skuColorSize.qty > 0) return true;
        }
        return false;
    }

    public void populateColors(List<ProductColor> productColorList) {
        // Find button width
        int marginWidth = getResources().getDimensionPixelSize(R.dimen.horizontal_padding);
        int screenWidth = DisplayHelper.screenWidth;
        int dividerWidth = getResources().getDimensionPixelSize(R.dimen.option_divider_size);
        // Five equal square buttons fill the width after two side margins and four gaps between
        // them. Integer division drops the remainder: a 1080px screen with a 32px margin and an
        // 8px divider gives (1080 - 64 - 32) / 5 = 196.
        int buttonSize = (screenWidth - marginWidth * 2 - dividerWidth * 4) / 5;

        removeAllViews();
        if (productColorList != null) {
            LinearLayout currentRow = null;
            for (int i = 0; i < productColorList.size(); i++) {
                // Starts a new row at indices 0, 5, 10 and so on, so seven colors give rows of
                // five and two.
                if (i % 5 == 0) currentRow = createRow();

                RadioButton button = (RadioButton) inflate(context, R.layout.view_size_option, null);
                setButtonLabel(button, productColorList.get(i).color);
                currentRow.addView(button);

                // Set button width
                button.getLayoutParams().width = buttonSize;
                button.getLayoutParams().height = buttonSize;
                button.requestLayout();

                // Set color selector
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // The buttons sit in separate row layouts with no shared RadioGroup,
                            // so exclusivity across the whole grid is enforced here.
                            uncheckOthers(buttonView);

                            selectedColor = buttonView.getText().toString();
                            sizeOption.setSizeByColor(selectedColor);

                            optionView.updatePlusMinusState();
                        }
                    }
                });
            }
        }
    }

    /**
     * Visits every button in every row. Unchecking a button fires its listener with isChecked
     * false, which has no effect.
     */
    private void uncheckOthers(CompoundButton currentButton) {
        int rowCount = getChildCount();
        for (int row = 0; row < rowCount; row++) {
            ViewGroup rowEntity = (ViewGroup) getChildAt(row);
            int buttonCount = rowEntity.getChildCount();
            for (int col = 0; col < buttonCount; col++) {
                RadioButton button = (RadioButton) rowEntity.getChildAt(col);
                if (button != currentButton) {
                    if (button.isChecked()) button.setChecked(false);
                }
            }
        }
    }

    private LinearLayout createRow() {
        LinearLayout row = new LinearLayout(context);
        row.setDividerDrawable(getResources().getDrawable(R.drawable.size_option_divider));
        row.setShowDividers(SHOW_DIVIDER_MIDDLE);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row);
        // Bottom padding equal to the divider size gives the same gap between rows as between
        // buttons.
        row.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.option_divider_size));
        return row;
    }

    public String getSelectedSkuId() {
        // Matches on selectedSize and selectedColor without checking quantity and returns the
        // first SKU that matches. It returns an empty string when either value is missing or
        // nothing matches.
        for (ProductSkuColorSize skuColorSize: product.productSkuColorSizes) {
            if (skuColorSize.productSize.size.equals(selectedSize)
                    && skuColorSize.productColor.color.equals(selectedColor))
                return skuColorSize.productSkuColorSizeId;
        }
        return "";
    }

    public String getColorString() {
        return selectedColor;
    }

    /**
     * Resets only the stored strings; the buttons keep their checked and enabled state.
     */
    public void clearSelection() {
        selectedColor = "";
        selectedSize = "";
    }

    private void setButtonLabel(RadioButton button, String label) {
        // Labels of four or more characters shrink to 11dip to fit the square button, while
        // shorter labels keep the layout's text size.
        if (!TextUtils.isEmpty(label) && label.length() >= 4) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        }
        button.setText(label);
    }
}
