/*
 * Lets the user type a road address, asks a remote zip-code lookup service for matches, lists
 * them, and returns the chosen address lines and zip code to the caller as the activity result.
 * onCreate binds views, builds the list header and footer views, then attaches the adapter and
 * item-click handling. A search starts from the search button or the keyboard's search action,
 * both routed through performSearch to requestZipcode. The network callback parses the JSON reply
 * into addressResult, hands it to the adapter and switches between the list and the notice text
 * with setViewState, adding list dividers only after a successful lookup.
 */
package com.tellerel.style.activity.cn;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.apistore.sdk.ApiCallBack;
import com.baidu.apistore.sdk.ApiStoreSDK;
import com.baidu.apistore.sdk.network.Parameters;
import com.google.gson.Gson;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.BaseActivity;
import com.tellerel.style.model.CnAddress;

public class CnZipCodeActivity extends BaseActivity {
	/**
	 * Holds the latest lookup reply and starts as an empty object, so the failure path has
	 * something to call cleanUp on even before any successful search.
	 */
	private CnAddress addressResult = new CnAddress();
	@InjectView(R.id.toolbar)
	Toolbar toolbar;
	@InjectView(R.id.frame)
	FrameLayout frame;
	@InjectView(R.id.zipcode_notify)
	TextView zipcodeNotify;
	@InjectView(R.id.table_layout)
	RelativeLayout tableLayout;
	@InjectView(R.id.listview)
	ListView listview;
	@InjectView(R.id.search)
	TextView search;
	@InjectView(R.id.editbox)
	EditText etSearch;
	@InjectView(R.id.search_clear_btn)
	ImageView searchClear;

	private AddressAdapter adapter;
	private InputMethodManager inputMethodManager;
	private String searchAddress;
	/**
	 * headerView and footerView are built once in setupListHeader; the footer is only attached to
	 * the list later, by applyListDivider.
	 */
	private View headerView;
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cn_activity_road_zipcode);
		// Injection must come before the setup calls, since they use the bound list and edit box.
		ButterKnife.inject(this);

		setupViews();
		initEmpty();
		setupList();
		// Set last, but only used from hideKeyboard inside click and editor callbacks, which run
		// after onCreate has returned.
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	private void setupViews() {
		setupSearchInput();
		setupListHeader();
	}

	private void setupList() {

		adapter = new AddressAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows added with addHeaderView or addFooterView carry no data,
				// so a tap on them yields null here and is ignored.
				CnAddress.Result address = (CnAddress.Result) parent
						.getItemAtPosition(position);
				if (address == null) {
					return;
				}
				String cnAddress1 = address.getEmsAddress1().trim();
				String cnAddress2 = address.getEmsAddress2().trim();

				// All three parts must be non-blank after trimming; otherwise the caller gets
				// nothing, the user sees a toast and the screen stays open.
				if (TextUtils.isEmpty(cnAddress1)
						|| TextUtils.isEmpty(cnAddress2)
						|| TextUtils.isEmpty(address.zipcode.trim())) {
					Toast.makeText(CnZipCodeActivity.this,
							getString(R.string.invalid_address),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("cn_address1", cnAddress1);
					intent.putExtra("cn_address2", cnAddress2);
					intent.putExtra("zipcode", address.zipcode.trim());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		// A TextView holds a single editor action listener, so this one replaces the identical
		// listener set in setupSearchInput.
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
				}
				// Returning false leaves the editor action to its default handling after the
				// search starts.
				return false;
			}
        });
	}

	private void setupSearchInput() {
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
					int i2, int i3) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2,
					int i3) {
				// The clear button is made invisible rather than gone for a blank or
				// whitespace-only query, so it keeps its space and the layout does not shift.
				if (etSearch.getText().toString().trim().isEmpty()) {
					searchClear.setVisibility(View.INVISIBLE);
				} else {
					searchClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
				}
				return false;
			}
        });
	}

	private void setupListHeader() {

		if (headerView == null) {
			// Converts 14 dp and 11 dp to pixels for the current screen density; at a density of
			// 2.0 they become 28 and 22 px.
			int marginTop = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 14, getResources()
							.getDisplayMetrics());
			int marginBottom = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 11, getResources()
							.getDisplayMetrics());

			TextView headerTextView = new TextView(CnZipCodeActivity.this);
			headerTextView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			headerTextView.setText(Html.fromHtml(getResources().getString(
					R.string.zipcode_road_example)));
			headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			headerTextView.setPadding(0, marginTop, 0, marginBottom);
			headerView = headerTextView;
			// This makes the header count 1, which applyListDivider checks before adding its own
			// divider header.
			listview.addHeaderView(headerView);
		}

		if (footerView == null) {
			// A 1 dp line in the address_line colour, kept for later use both as the list footer
			// and as the height source for the header divider.
			int height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
							.getDisplayMetrics());
			View footerTextView = new View(CnZipCodeActivity.this);
			footerTextView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height));
			footerTextView.setBackgroundResource(R.color.address_line);
			footerView = footerTextView;
		}
		listview.setFooterDividersEnabled(false);
		listview.setHeaderDividersEnabled(false);
		// The list starts without dividers; applyListDivider turns them on once results arrive.
		listview.setDivider(null);
	}

	/**
	 * Each step checks current state first, so calls after later searches add nothing new: the
	 * divider is set only while none exists, the divider header only while the example header is
	 * the sole header, and the footer only while none is attached. It needs footerView from
	 * setupListHeader for the divider header's height.
	 */
	private void applyListDivider() {
		if (listview.getDivider() == null) {
			int height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
							.getDisplayMetrics());
			ColorDrawable colorDividerDrawable = new ColorDrawable(
					getResources().getColor(R.color.ee));
			listview.setDivider(colorDividerDrawable);
			listview.setDividerHeight(height);
		}
		if (listview.getHeaderViewsCount() == 1) {
			View headerDivider = new View(CnZipCodeActivity.this);
			headerDivider.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					footerView.getLayoutParams().height));
			headerDivider.setBackgroundResource(R.color.address_line);
			listview.addHeaderView(headerDivider);
		}
		if (listview.getFooterViewsCount() == 0) {
			listview.addFooterView(footerView);
		}
	}

	private void initEmpty() {
	}

	@OnClick(R.id.search)
	public void onClickPreviousSearchBtn() {
		performSearch();
	}

	private void requestZipcode() {
		showLoading();
		// The trimmed query saved by performSearch is sent as the address parameter.
		final Parameters params = new Parameters();
		params.put("address", searchAddress);
		// The service host comes from the style.baidu.url system property when set, otherwise from
		// a fixed default, and the lookup path is appended to it.
		ApiStoreSDK.execute(
				System.getProperty("style.baidu.url", "http://apis.baidu.com") + "/netpopo/zipcode/addr2code", "GET",
				params, new ApiCallBack() {

					@Override
					public void onSuccess(int i, String response) {
						Gson gson = new Gson();
						try {
							// hideLoading runs first, so the loading indicator is dismissed even
							// if parsing below throws into the catch.
							hideLoading();
							addressResult = gson.fromJson(response,
									CnAddress.class);
							if (addressResult == null) {
								addressResult = new CnAddress();
							}
							// Results are shown only when the reply has at least one entry and
							// isOk reports success; an empty list or a failing status shows the
							// not-found notice instead.
							if (addressResult != null
									&& addressResult.result.size() != 0
									&& addressResult.isOk()) {
								setViewState(1);
								applyListDivider();
							} else {
								setViewState(2);
								zipcodeNotify
										.setText(Html.fromHtml(getResources()
												.getString(
														R.string.zipcode_find_error)));
							}
							// The adapter gets the reply in both branches, so a not-found reply
							// also replaces any earlier results.
							adapter.setAddresses(addressResult);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
							showFailure();
						}
					}

					@Override
					public void onError(int i, String s, Exception e) {
						showFailure();
					}

					private void showFailure() {
						hideLoading();
						setViewState(2);
						zipcodeNotify.setText(Html.fromHtml(getResources()
								.getString(R.string.zipcode_find_error)));
						// cleanUp is called on the shared reply object before it is handed to the
						// adapter, and the list is redrawn from it.
						addressResult.cleanUp();
						adapter.setAddresses(addressResult);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onComplete() {

					}

				});
	}

	@OnClick(R.id.iv_up)
	public void onClickUp() {
		onBackPressed();
	}

	@OnClick(R.id.search_clear_btn)
	public void onClickSearchClearBtn() {
		etSearch.setText("");
	}

	private void performSearch() {
		hideKeyboard(etSearch);

		// The trimmed text is stored in searchAddress for requestZipcode; a query of only spaces
		// trims to empty and brings up the alert instead of a request.
		searchAddress = etSearch.getText().toString().trim();
		if (searchAddress.isEmpty()) {
			showAlert(getString(R.string.address_err_alert));
		} else {
			requestZipcode();
		}
	}

	private class AddressAdapter extends BaseAdapter {
		/**
		 * setAddresses stores the given reference directly, so the adapter reads whatever the
		 * shared reply object holds.
		 */
		private CnAddress addresses = new CnAddress();

		@Override
		public Object getItem(int position) {
			return getAddress(position);
		}

		@Override
		public int getCount() {
			return addresses.result.size();
		}

		public CnAddress.Result getAddress(int position) {
			return addresses.result.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids since the rows have no stable key.
			return position;
		}

		public void setAddresses(CnAddress addresses) {
			this.addresses = addresses;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CnAddress.Result onitem = getAddress(position);

			// Recycled rows are reused as they are, and only their two text fields are
			// overwritten.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(
						R.layout.cn_item_zipcode, parent, false);

			((TextView) convertView.findViewById(R.id.jubun_address))
					.setText(onitem.getFullAddress());
			((TextView) convertView.findViewById(R.id.jibun_zipcode))
					.setText(onitem.zipcode);

			return convertView;
		}

	}

	@Override
	protected void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(getResources().getString(R.string.dialog_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// The message is shown through a custom centred TextView instead of setMessage; its
		// padding is in raw pixels and its text size in sp.
		TextView title = new TextView(this);
		title.setText(message);
		title.setPadding(10, 100, 10, 10);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(15);
		builder.setView(title);

		builder.show();
	}

	private void hideKeyboard(EditText editText) {
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * View 상태 설정.
	 */
	private void setViewState(int state) {
		// Only 1 and 2 are handled: 1 shows the results table and hides the notice, 2 does the
		// reverse, and any other value leaves visibility unchanged.
		switch (state) {
			case 1:
				tableLayout.setVisibility(View.VISIBLE);
				zipcodeNotify.setVisibility(View.INVISIBLE);
				break;
			case 2:
				tableLayout.setVisibility(View.INVISIBLE);
				zipcodeNotify.setVisibility(View.VISIBLE);
				break;
		}
	}
}
