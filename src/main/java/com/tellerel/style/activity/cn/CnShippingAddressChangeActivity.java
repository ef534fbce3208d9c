/*
 * Shows a form for adding or editing one Chinese shipping address and sends it to the style
 * service. `onCreate` reads a mode and an address from the saved state or the intent and fills the
 * form. It then downloads the full area list and groups it by parent id into `areasByParent`.
 * Province, city and town are chosen through cascading dialogs: each selection clears the levels
 * below it. On done, `validateForm` checks the fields in a fixed order. `collectFormData` then
 * copies the form into `shippingAddress`, which is posted or put. In edit mode a delete button
 * removes the address by id after confirmation.
 */
package com.tellerel.style.activity.cn;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.apistore.sdk.ApiCallBack;
import com.baidu.apistore.sdk.ApiStoreSDK;
import com.google.gson.Gson;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.BaseActivity;
import com.tellerel.style.china.baidu.address.AddressDialog;
import com.tellerel.style.china.baidu.address.AddressResponse;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.n18.phone.PhoneNumberHelper;
import com.tellerel.style.view.AnimationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CnShippingAddressChangeActivity extends BaseActivity {
	public static final String TAG = CnShippingAddressChangeActivity.class.getSimpleName();

	@InjectView(R.id.toolbar)
	Toolbar toolbar;

	@InjectView(R.id.recipient)
	EditText recipientEdit;
	@InjectView(R.id.contact)
	EditText contactEdit;

	@InjectView(R.id.delete_button)
	Button deleteButton;

	@InjectView(R.id.et_zip)
	EditText etZip;
	@InjectView(R.id.tv_address1)
	TextView tvAddress1;
	@InjectView(R.id.tv_address2)
	TextView tvAddress2;
	@InjectView(R.id.tv_address3)
	TextView tvAddress3;
	@InjectView(R.id.et_address4)
	TextView etAddressDetail;
	@InjectView(R.id.ll_address3)
	ViewGroup vgAddress3;

	/**
	 * The address being edited, never null after `readArguments`. The form fields are copied back
	 * into it only by `collectFormData`, just before a post or put.
	 */
	private ShippingAddress shippingAddress;
	/**
	 * Mode flag read from `TYPE`. 0 means add: the title says add, the delete button is hidden,
	 * and done posts a new address. Any other value means modify, but only 1 restores the saved
	 * area selection once the area list arrives.
	 */
	private int type;

	/**
	 * Current province, city and town at indexes 0, 1 and 2. A null entry means that level is not
	 * chosen. Choosing a level nulls every level below it, so a city never outlives a changed
	 * province.
	 */
	private AddressResponse.AddressArea[] selectedAreas = new AddressResponse.AddressArea[3];

	/**
	 * Child areas keyed by their parent's area id. Provinces sit under key "0", and a city's towns
	 * sit under the city's `areaid`. The map stays empty until the download succeeds, and the
	 * pickers do nothing while it is empty.
	 */
	HashMap<String, ArrayList<AddressResponse.AddressArea>> areasByParent = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before injection, because injection requires every bound view.
		// `readArguments` runs before the toolbar and view setup since both read `type` and
		// `shippingAddress`. The area download comes last.
		setContentView(getLayoutId());
		ButterKnife.inject(this);
		readArguments(savedInstanceState);
		setupToolbar();
		setupViews();
		initData();
	}

	@LayoutRes
	private int getLayoutId() {
		return R.layout.cn_activity_shipping_address_change_auto;
	}

	/**
	 * A non-null bundle means the activity is being recreated, so the values saved by
	 * `onSaveInstanceState` take precedence over the original intent extras. Type defaults to 0
	 * (add) when absent.
	 */
	private void readArguments(Bundle bundle) {
		if (bundle == null) {
			type = getIntent().getIntExtra("TYPE", 0);
			shippingAddress = getIntent().getParcelableExtra("ARG_SHIPPING_ADDRESS");
		} else {
			type = bundle.getInt("TYPE", 0);
			shippingAddress = bundle.getParcelable("ARG_SHIPPING_ADDRESS");
		}
		if (shippingAddress == null) {
			shippingAddress = new ShippingAddress();
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		// Uses the same keys `readArguments` looks for, so recreation restores the mode and
		// address.
		outState.putInt("TYPE", type);
		outState.putParcelable("ARG_SHIPPING_ADDRESS", shippingAddress);
	}

	private void setupToolbar() {
		toolbar.inflateMenu(R.menu.menu_empty);
		toolbar.setBackgroundColor(Color.WHITE);
		toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		final TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
		if (type == 0) {
			title.setText(getString(R.string.add_shipping_address));
		} else {
			title.setText(getString(R.string.modify_shipping_address));
		}
	}

	private void initData() {
		fetchAreaData();
	}

	private void setupViews() {
		etZip.addTextChangedListener(createClearErrorWatcher(etZip));
		recipientEdit.addTextChangedListener(createClearErrorWatcher(recipientEdit));
		etAddressDetail.addTextChangedListener(createClearErrorWatcher(etAddressDetail));
		contactEdit.addTextChangedListener(createClearErrorWatcher(contactEdit));

		((TextView) findViewById(R.id.tv_nationcode)).setText(PhoneNumberHelper.getChinaCallingCode());
		etZip.setText(shippingAddress.zipCode);
		if(!TextUtils.isEmpty(shippingAddress.phone)) {
			// stored phone starts with the calling code and one separator character
			String phoneNumber = shippingAddress.phone.substring(
					PhoneNumberHelper.getChinaCallingCode().length() + 1);
			contactEdit.setText(phoneNumber);
		}

		if(!TextUtils.isEmpty(shippingAddress.recipient)){
			recipientEdit.setText(shippingAddress.recipient);
		}

		if (type == 0) {
			deleteButton.setVisibility(View.GONE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called only after the area list is grouped, because it matches the stored names against that
	 * list. The walk goes province, then city, then town. It stops at the first level whose name
	 * or child list is not found, leaving the levels below unset.
	 */
	private void restoreAddressSelection() {
		String address1 = shippingAddress.address1;
		String address2 = shippingAddress.address2;
		String address3 = shippingAddress.address3;

		etAddressDetail.setText(address3);

		// address2 holds the city and, optionally, the town separated by a space
		String[] address2s = address2.split(" ");

		String address2_1 = address2s[0];
		String address2_2 = "";

		// The town is taken only when the split yields exactly two pieces. For example, "CityA
		// TownB" gives city "CityA" and town "TownB", while "CityA" alone leaves the town empty.
		if (address2s.length == 2) {
			address2_2 = address2s[1];
		}

		if (TextUtils.isEmpty(address1) || TextUtils.isEmpty(address2_1)) {
			return;
		}

		// Key "0" holds the top-level areas, as the province picker also uses.
		ArrayList<AddressResponse.AddressArea> address1areas = areasByParent.get("0");

		if (address1areas == null) {
			return;
		}

		AddressResponse.AddressArea selectedArea1 = null;
		for (AddressResponse.AddressArea area : address1areas) {
			if (area.name.equals(address1)) {
				selectedArea1 = area;
				break;
			}
		}

		if (selectedArea1 == null) {
			return;
		}

		selectedAreas[0] = selectedArea1;
		tvAddress1.setText(selectedArea1.name);

		ArrayList<AddressResponse.AddressArea> address2areas = areasByParent.get(selectedArea1.areaid);
		if (address2areas == null) {
			return;
		}

		AddressResponse.AddressArea selectedArea2 = null;
		for (AddressResponse.AddressArea area : address2areas) {
			if (area.name.equals(address2_1)) {
				selectedArea2 = area;
				break;
			}
		}
		if (selectedArea2 == null) {
			return;
		}

		selectedAreas[1] = selectedArea2;
		tvAddress2.setText(selectedArea2.name);

		// A stored address with no town hides the town row. `validateForm` then skips the town
		// check.
		if (TextUtils.isEmpty(address2_2)) {
			vgAddress3.setVisibility(View.INVISIBLE);
			return;
		}

		ArrayList<AddressResponse.AddressArea> address3areas = areasByParent.get(selectedArea2.areaid);
		if (address3areas == null) {
			return;
		}

		AddressResponse.AddressArea selectedArea3 = null;
		for (AddressResponse.AddressArea area : address3areas) {
			if (area.name.equals(address2_2)) {
				selectedArea3 = area;
				break;
			}
		}
		if (selectedArea3 == null) {
			return;
		}

		selectedAreas[2] = selectedArea3;
		tvAddress3.setText(selectedArea3.name);
	}

	@OnClick(R.id.delete_button)
	public void onClickDelete() {
		confirmDeleteAddress();
	}

	@OnClick(R.id.done_button)
	public void onClickDone() {
		String errorMessage = validateForm();
		if (!TextUtils.isEmpty(errorMessage)) {
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		if (type == 0) {
			addAddress();
		} else {
			updateAddress();
		}
	}

	@OnClick({R.id.tv_address1, R.id.tv_address2, R.id.tv_address3})
	public void onClickAddress(View view) {
		// Until the area download has filled the map, taps on the address fields open nothing.
		if (areasByParent.size() == 0) {
			return;
		}

		AddressDialog dialog = new AddressDialog();

		switch (view.getId()) {
			case R.id.tv_address1:
				// The initial selection passed to the dialog is the current province, so reopening
				// the picker shows the previous choice.
				dialog.configure(getString(R.string.cn_province),
						areasByParent.get("0"),
						selectedAreas[0],
						new AddressDialog.AddressSelectionListener() {
							@Override
							public void onAddressSelected(AddressResponse.AddressArea area) {
								selectedAreas[0] = area;
								selectedAreas[1] = null;
								selectedAreas[2] = null;

								tvAddress1.setText(area.name);
								tvAddress1.setBackgroundResource(R.drawable.rect_light);
								tvAddress2.setText("");
								tvAddress2.setBackgroundResource(R.drawable.rect_light);
								tvAddress3.setText("");
								tvAddress3.setBackgroundResource(R.drawable.rect_light);
							}
						});
				break;

			case R.id.tv_address2:
				if (selectedAreas[0] == null) {
					AnimationHelper.shake(tvAddress1);
					return;
				}

				dialog.configure(getString(R.string.cn_city),
						areasByParent.get(selectedAreas[0].areaid),
						selectedAreas[1],
						new AddressDialog.AddressSelectionListener() {
							@Override
							public void onAddressSelected(AddressResponse.AddressArea area) {
								selectedAreas[1] = area;
								selectedAreas[2] = null;

								tvAddress2.setText(area.name);
								tvAddress2.setBackgroundResource(R.drawable.rect_light);
								tvAddress3.setText("");
								tvAddress3.setBackgroundResource(R.drawable.rect_light);

								// Cities without children in the map hide the town row, so
								// validation does not demand a town that cannot be chosen.
								if (areasByParent.get(selectedAreas[1].areaid) == null) {
									vgAddress3.setVisibility(View.INVISIBLE);
								} else {
									vgAddress3.setVisibility(View.VISIBLE);
								}
							}
						});
				break;

			case R.id.tv_address3:
				// A missing province or city shakes that field instead of opening a picker whose
				// list would be looked up from a null area.
				if (selectedAreas[0] == null) {
					AnimationHelper.shake(tvAddress1);
					return;
				}
				if (selectedAreas[1] == null) {
					AnimationHelper.shake(tvAddress2);
					return;
				}
				dialog.configure(getString(R.string.cn_town),
						areasByParent.get(selectedAreas[1].areaid),
						selectedAreas[2],
						new AddressDialog.AddressSelectionListener() {
							@Override
							public void onAddressSelected(AddressResponse.AddressArea area) {
								selectedAreas[2] = area;

								tvAddress3.setText(area.name);
								tvAddress3.setBackgroundResource(R.drawable.rect_light);
							}
						});
				break;
		}

		// Reached only when one of the three ids matched. Every early return above skips showing
		// the dialog.
		dialog.show(getSupportFragmentManager(), "tag");
	}

	private void addAddress() {
		collectFormData();
		// On success the result is set to OK so the calling screen knows to refresh, and the
		// activity closes. On failure it stays open with the error text shown.
		ApiManager.styleService.postShippingAddress(shippingAddress, new retrofit.Callback<List<ShippingAddress>>() {
			@Override
			public void success(List<ShippingAddress> shippingAddresses, Response response) {
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(CnShippingAddressChangeActivity.this, error + "",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void confirmDeleteAddress() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
		dialog.setMessage(getString(R.string.confirm_delete_shipping_address));
		dialog.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, int which) {
				// Deletes by the address id from the loaded address. Either outcome dismisses the
				// confirmation dialog, but only success sets RESULT_OK and closes the activity.
				ApiManager.styleService.deleteShippingAddress(shippingAddress.addressId,
						new retrofit.Callback<List<ShippingAddress>>() {
							@Override
							public void success(List<ShippingAddress> shippingAddresses, Response response) {
								Toast.makeText(CnShippingAddressChangeActivity.this, getString(R.string.delete_message),
										Toast.LENGTH_SHORT).show();
								dialog.dismiss();
								setResult(RESULT_OK);
								finish();
							}

							@Override
							public void failure(RetrofitError error) {
								dialog.dismiss();
								Toast.makeText(CnShippingAddressChangeActivity.this, error + "",
										Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
		dialog.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void updateAddress() {
		collectFormData();
		ApiManager.styleService.putShippingAddress(shippingAddress, new retrofit.Callback<List<ShippingAddress>>() {

			@Override
			public void success(List<ShippingAddress> shippingAddresses, Response response) {
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(CnShippingAddressChangeActivity.this, error + "",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void collectFormData() {
		shippingAddress.zipCode = etZip.getText().toString().trim();

		shippingAddress.address1 = tvAddress1.getText().toString().trim();

		String temp = tvAddress2.getText().toString().trim();
		// City and town are joined with one space, the format `restoreAddressSelection` splits
		// back. For example, city "CityA" and town "TownB" store "CityA TownB", while an empty
		// town stores just "CityA".
		if (!TextUtils.isEmpty(tvAddress3.getText())) {
			temp = temp + " " + tvAddress3.getText().toString().trim();
		}

		shippingAddress.address2 = temp;
		shippingAddress.address3 = etAddressDetail.getText().toString().trim();

		// The phone is stored in the helper's formatted CN form, the same form `setupViews` strips
		// its calling-code prefix from.
		shippingAddress.phone = PhoneNumberHelper.formatPhoneNumber(contactEdit.getText().toString().trim(), "CN");
		shippingAddress.country = "CN";

		shippingAddress.recipient = recipientEdit.getText().toString().trim();
	}

	/**
	 * Returns an empty string when every check passes, otherwise the message for the first failing
	 * field in form order. Only that field gets the accent background and focus. The three address
	 * text views are reset to the plain background first because they have no text watcher to
	 * clear a past error mark. The edit texts clear theirs through `createClearErrorWatcher`.
	 */
	private String validateForm() {
		String errorMessage = "";
		View view = null;

		tvAddress1.setBackgroundResource(R.drawable.rect_light);
		tvAddress2.setBackgroundResource(R.drawable.rect_light);
		tvAddress3.setBackgroundResource(R.drawable.rect_light);

		if (TextUtils.isEmpty(etZip.getText().toString().trim())) {
			errorMessage = getString(R.string.helper_input_zip);
			etZip.setBackgroundResource(R.drawable.rect_white_accent_state);
			view = etZip;
		} else if (TextUtils.isEmpty(tvAddress1.getText().toString().trim())) {
			errorMessage = getString(R.string.helper_input_address);
			tvAddress1.setBackgroundResource(R.drawable.rect_white_accent_state);
			view = tvAddress1;
		} else if (TextUtils.isEmpty(tvAddress2.getText().toString().trim())) {
			errorMessage = getString(R.string.helper_input_address);
			tvAddress2.setBackgroundResource(R.drawable.rect_white_accent_state);
			view = tvAddress2;
		} else if (vgAddress3.getVisibility() == View.VISIBLE && TextUtils.isEmpty(tvAddress3.getText().toString().trim())) {
			errorMessage = getString(R.string.helper_input_address);
			tvAddress3.setBackgroundResource(R.drawable.rect_white_accent_state);
			view = tvAddress3;
		} else if (TextUtils.isEmpty(etAddressDetail.getText().toString().trim())) {
			errorMessage = getString(R.string.helper_input_address);
			etAddressDetail.setBackgroundResource(R.drawable.rect_white_accent_state);
			view = etAddressDetail;
		} else if (TextUtils.isEmpty(recipientEdit.getText().toString().trim())) {
			errorMessage = getString(R.string.helper_input_recipient);
			recipientEdit.setBackgroundResource(R.drawable.rect_white_accent_state);
			view = recipientEdit;
		} else if (TextUtils.isEmpty(contactEdit.getText().toString().trim())) {
			errorMessage = getString(R.string.helper_input_contact);
			contactEdit.setBackgroundResource(R.drawable.rect_white_accent_state);
			view = contactEdit;
		} else if (!PhoneNumberHelper.isValidPhoneNumber(contactEdit.getText().toString().trim(), "CN")) {
			errorMessage = getString(R.string.cn_invalid_phonenumber);
			contactEdit.setBackgroundResource(R.drawable.rect_white_accent_state);
			view = contactEdit;
		}

		if (view != null) {
			view.requestFocus();
		}
		return errorMessage;
	}

	private TextWatcher createClearErrorWatcher(final View view) {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including the programmatic `setText` calls during setup, restores the
				// plain background.
				view.setBackgroundResource(R.drawable.rect_light);
			}
		};
	}

	private void fetchAreaData() {
		showLoading();

		// The base URL can be replaced through the `style.baidu.url` system property. Otherwise
		// the built-in default is used.
		ApiStoreSDK.execute(System.getProperty("style.baidu.url", "http://apis.baidu.com") + "/netpopo/zipcode/area",
				"GET",
				null, new ApiCallBack() {
					@Override
					public void onSuccess(int status, String responseString) {

						final Gson gson = new Gson();
						try {
							// The loading indicator is hidden before parsing, so it goes away
							// whether parsing succeeds or falls through to `handleError`.
							hideLoading();
							AddressResponse addressResponse = gson.fromJson(responseString, AddressResponse.class);
							// group areas by parent id; Hong Kong, Macau and Taiwan are left out
							for (AddressResponse.AddressArea area : addressResponse.result) {
								if ("香港".equals(area.name) || "澳门".equals(area.name) || "台湾".equals(area.name)) {
									continue;
								}

								// A new list is created on the first area seen for each parent.
								// Later areas with the same parent append to it in response order.
								if (!areasByParent.containsKey(area.parentid)) {
									areasByParent.put(area.parentid, new ArrayList<AddressResponse.AddressArea>());
								}
								areasByParent.get(area.parentid).add(area);
							}

							// Only mode 1 restores the stored province, city and town. Add mode
							// starts with empty pickers.
							if (type == 1) {
								restoreAddressSelection();
							}

						} catch (Exception e) {
							e.printStackTrace();
							handleError();
						}
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onError(int status, String responseString, Exception e) {
						handleError();
					}

					// Both a failed request and an unparseable response close the screen, because
					// the address pickers cannot work without area data.
					private void handleError() {
						hideLoading();
						Toast.makeText(getApplicationContext(), getString(R.string.net_error_not_connect), Toast.LENGTH_SHORT).show();
						finish();
					}
				});
	}
}
