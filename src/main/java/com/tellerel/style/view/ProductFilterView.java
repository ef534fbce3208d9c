/*
 * A row of category tabs and a sort-order radio group for filtering a product list. Both the
 * initial tab set and each later list from setCategoryList begin with an "all" category. Tapping a
 * tab or changing the radio choice passes the current category and an order key (RECENT, PRICE_ASC
 * or PRICE_DESC) to a single OnFilterChangedListener and logs an analytics event. The isScroll
 * flag is false for tab taps and true for order changes. Styled attributes set tab colors, text
 * size, margins, and whether a search button that opens SearchActivity is shown.
 */
package com.tellerel.style.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.SearchActivity;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.model.ProductCategory;

import java.util.ArrayList;
import java.util.List;

public class ProductFilterView extends LinearLayout 
					implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private Context context;

	/**
	 * Opaque ARGB colors for unselected and selected tab text, used unless the styled attributes
	 * override them.
	 */
	private int unselectedColor = 0xFFAAAAAA;
	private int selectedColor = 0xFFFF0000;
	private int textSize;

	private final boolean disabled = false;

	private List<ProductCategory> categories;
	private ArrayList<TextView> tabViews;
	/**
	 * Position in both categories and tabViews of the highlighted tab. It starts at 0, the "all"
	 * category, and is kept when the category list is replaced.
	 */
	private int selectedIndex;
	private int itemMarginRight, firstItemMarginLeft;
	private boolean showOrderLayout;
	
	private LinearLayout tabContainer;
	private OnFilterChangedListener listener;
	private RadioGroup orderGroup;

	private String logTag = ProductFilterView.class.getSimpleName();
	
	private int defaultTextSizeDp = 13;
	
	/**
	 * Receives the category, the order key, and whether the change came from the order group
	 * (true) rather than a tab tap (false).
	 */
	public static interface OnFilterChangedListener {
		public void onFilterChanged(ProductCategory category, String order, boolean isScroll);
	}

	/**
	 * Converts dp to pixels using the display density and rounds the result. For example, 13 dp at
	 * density 2.0 gives 26 px.
	 */
	private static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round((float) dp * density);
	}

	public ProductFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	public ProductFilterView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initView(context, attrs, 0);
	}
	
	public ProductFilterView(Context context) {
		super(context);
		initView(context, null, 0);
	}
	
	private void initView(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;

		inflate(this.context, R.layout.layout_product_filter, this);

		orderGroup = (RadioGroup) findViewById(R.id.order_group);
		orderGroup.setOnCheckedChangeListener(this);

		tabContainer = (LinearLayout) findViewById(R.id.tab_container);
		// Attributes are read by position in the ProductFilterView styleable. Each falls back to
		// its field's current value, and text size falls back to 13 dp in pixels; recycle returns
		// the array once all values are read.
		TypedArray a = this.context.obtainStyledAttributes(attrs,
				com.tellerel.fashion.R.styleable.ProductFilterView);

		unselectedColor = a.getColor(1, unselectedColor);
		selectedColor = a.getColor(2, selectedColor);
		textSize = a.getDimensionPixelSize(0, dpToPx(this.context, defaultTextSizeDp));
		itemMarginRight = a.getDimensionPixelSize(3, itemMarginRight);
		firstItemMarginLeft = a.getDimensionPixelSize(4, firstItemMarginLeft);
		showOrderLayout = a.getBoolean(5, false);
		boolean showSearch = a.getBoolean(6, false);
		a.recycle();
		
		if (!showOrderLayout) {
			View orderLayout = findViewById(R.id.order_layout);
			orderLayout.setVisibility(View.VISIBLE);
		}

		// Until a category list arrives, the strip shows one "all" tab, which is selected because
		// selectedIndex is 0.
		tabViews = new ArrayList<TextView>();
		categories = new ArrayList<ProductCategory>();
		categories.add(ProductCategory.getAllCategory(context));
		addTabs(categories);
		
		//Search enabled
		if (showSearch) {
			View searchBtn = findViewById(R.id.btn_search);
			searchBtn.setVisibility(View.VISIBLE);
			searchBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening search is logged before SearchActivity starts, without a transition
					// animation.
					AnalyticsTracker.trackEvent(ProductFilterView.this.context, "카테고리 선택", "검색");
					Intent intent = new Intent(ProductFilterView.this.context, SearchActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					ProductFilterView.this.context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * Removes only the tab views this class added, leaving any other children of tabContainer in
	 * place. selectedIndex is not reset here.
	 */
	private void clearTabs() {
		categories.clear();
		for (TextView tabView : tabViews) {
			tabContainer.removeView(tabView);
		}
		tabViews.clear();
	}

	/**
	 * Each tab is tagged with its position, and then the tab at the kept selectedIndex is marked
	 * selected. As a result, replacing the list keeps the same position highlighted.
	 */
	private void addTabs(List<ProductCategory> addingCategories) {
		if (addingCategories != null) {
			for (int i = 0; i < addingCategories.size(); i++) {
				String name = addingCategories.get(i).name;
				addTab(name, i);
			}
			ProductFilterView.this.tabViews.get(this.selectedIndex)
					.setSelected(true);
		}
	}

	private void addTab(String name, int index) {
		TextView textView = (TextView) LayoutInflater.from(context).inflate(
				R.layout.layout_product_filter_item, this, false);
		textView.setText(name);
		textView.setTag(index);

		int activatedColor = selectedColor;
		// States are matched in order: pressed and selected both use selectedColor, and
		// not-selected uses unselectedColor. A pressed tab therefore shows the selected color even
		// when it is not selected.
		ColorStateList csl = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed },
				new int[] { android.R.attr.state_selected },
				new int[] { -android.R.attr.state_selected }, }, new int[] {
				activatedColor, activatedColor,
				unselectedColor });
		
		textView.setText(name);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setTextColor(csl);
		// Inflating against this view with attachToRoot false gives the tab LinearLayout params,
		// so this cast and the margins work. Only the first tab gets the left margin, and every
		// tab gets the right margin.
		LayoutParams lp = (LayoutParams) textView.getLayoutParams();
		
		int marginLeft = 0;
		if (index == 0) {
			marginLeft = firstItemMarginLeft;
		}
		lp.setMargins(marginLeft, 0, itemMarginRight, 0);
		textView.setLayoutParams(lp);

		tabContainer.addView(textView);
		textView.setOnClickListener(this);

		tabViews.add(textView);
	}
	
	/**
	 * Setting selectedIndex to -1 lets the onClick check pass, so choosing the current tab again
	 * still notifies the listener. An idx at or beyond the tab count is ignored.
	 */
	public void selectTab(int idx) {
		if(idx < tabViews.size()) {
			selectedIndex = -1;
			tabViews.get(idx).performClick();
		}
	}
	
	public void setSearchClickListner(View searchView) {
		searchView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProductFilterView.this.context, SearchActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				ProductFilterView.this.context.startActivity(intent);
			}
		});
		
	}
	
	@Override
	public void onClick(final View v) {
		// The tag holds the position set in addTab.
		int index = (Integer) v.getTag();

		// Tapping the already-selected tab does nothing. Otherwise only the tapped tab is marked
		// selected and its index is stored, and the listener, if set, is told with isScroll false.
		// The analytics event is logged only when a listener is set.
		if(selectedIndex != index) {
			for (int i = 0; i < tabViews.size(); i++) {
				TextView tabView = tabViews.get(i);
				if (i == index) {
					tabView.setSelected(true);
	
					setCategoryIndex(index);
					if (listener != null) {
						ProductCategory selectedCategory = getCategory();
						listener.onFilterChanged(selectedCategory, getOrderParam(), false);
					
						AnalyticsTracker.trackEvent(context, "카테고리 선택", selectedCategory != null ? selectedCategory.name : "");
					}
				} else {
					tabView.setSelected(false);
				}
			}		
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An order change keeps the current category and reports isScroll true. Each known order
		// key logs its own analytics label.
		if (listener != null) {
			String order = getOrderParam();
			listener.onFilterChanged(getCategory(), order, true);
			
			if("RECENT".equals(order)) {
				AnalyticsTracker.trackEvent(context, "정렬 선택", "최신순");
			} else if("PRICE_ASC".equals(order)) {
				AnalyticsTracker.trackEvent(context, "정렬 선택", "낮은가격순");
			} else if("PRICE_DESC".equals(order)) {
				AnalyticsTracker.trackEvent(context, "정렬 선택", "높은가격순");
			}
		}
	}

	private void setCategoryIndex(int index) {
		selectedIndex = index;
	}
	
	public void setFilterListener(OnFilterChangedListener listener) {
		this.listener = listener;
	}

	public void clearFilterListener() {
		this.listener = null;
	}

	public void checkOrder(int orderId) {
		this.orderGroup.check(orderId);
	}

	public ProductCategory getCategory() {
		// Returns null only when the categories list is empty.
		return categories.size() == 0 ? null : categories.get(selectedIndex);
	}

	public String getOrderParam() {
		String orderParam = "RECENT";
		int checkedRadioButtonId = orderGroup.getCheckedRadioButtonId();
		// When no button is checked (id -1) or the id is unknown, the order falls back to RECENT.
		switch (checkedRadioButtonId) {
		case R.id.order_latest:
			orderParam = "RECENT";
			break;
		case R.id.order_low_price:
			orderParam = "PRICE_ASC";
			break;
		case R.id.order_high_price:
			orderParam = "PRICE_DESC";
			break;
		default:
			orderParam = "RECENT";
			break;
		}

		return orderParam;

	}

	/**
	 * The new list is "all" followed by the received entries in order. For example, 4 received
	 * categories give 5 tabs, with "all" at index 0.
	 */
	public void setCategoryList(List<ProductCategory> receivedCategories) {
		clearTabs();
		
		List<ProductCategory> cat = new ArrayList<ProductCategory>();
		cat.add(ProductCategory.getAllCategory(getContext()));
		for(ProductCategory c : receivedCategories) {
			cat.add(c);
		}
		
		categories = cat;
		addTabs(categories);
	}
}
