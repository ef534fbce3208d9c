/*
 * Keeps the cart handed in under "shopping_cart" for the whole screen. It saves the cart in
 * onSaveInstanceState, so a recreated activity reads it back from the bundle instead of the
 * intent. The adapter gets this activity as its listener, so its taps come back as onAddressEdit,
 * onAddressSelected and onVisitMerchant. Address data comes only from the style service:
 * loadAddresses runs once from onCreate and again each time the change screen returns RESULT_OK,
 * and it replaces the adapter's list on success.
 */
package com.tellerel.style.activity.sub;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cysanix.util.DialogHelper;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.cn.CnShippingAddressChangeActivity;
import com.tellerel.style.adapter.ShippingAddressAdapter;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.helper.SessionManager;
import com.tellerel.style.model.ShippingAddress;
import com.tellerel.style.model.ShoppingCart;
import com.tellerel.style.model.User;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 배송지 선택 (checkout step 2). Lists the user's addresses and a row for picking the order up at
 * the shop by phone. Adding or editing an address opens CnShippingAddressChangeActivity, and the
 * list reloads when it returns RESULT_OK. The choice goes to BillShoppingCartActivity with the
 * cart: a delivery address as type 0 with its addressId, a pick-up as type 3 with the phone.
 */
public class ShippingAddressChooserActivity extends BaseActivity implements ShippingAddressAdapter.AddressListener {

	/**
	 * Add and edit share this code, so one check in onActivityResult reloads the list after
	 * either.
	 */
	private static final int REQUEST_CHANGE_ADDRESS = 1;

	private ShoppingCart shoppingCart;
	private ShippingAddressAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipping_address_chooser);

		// The saved bundle takes precedence over the intent because onSaveInstanceState stores the
		// same cart under the same key.
		shoppingCart = savedInstanceState == null
				? getIntent().<ShoppingCart>getParcelableExtra("shopping_cart")
				: savedInstanceState.<ShoppingCart>getParcelable("shopping_cart");

		setupToolbar();
		findViewById(R.id.add_shipping_address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickAddAddress();
			}
		});
		adapter = new ShippingAddressAdapter(this, this);
		User user = SessionManager.getUser(this);
		// Only a logged-in user's number is offered for pick-up; with no session user the adapter
		// is given none.
		if (user != null) {
			adapter.setVisitPhone(user.mdn);
		}
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		loadAddresses();
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ico_arrow_left);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.shipping_address_chooser_title);
	}

	private void loadAddresses() {
		// Loading is hidden on both success and failure, so each call balances its own
		// showLoading.
		showLoading();
		ApiManager.styleService.getShippingAddress(new Callback<List<ShippingAddress>>() {
			@Override
			public void success(List<ShippingAddress> addresses, Response response) {
				hideLoading();
				// A null body becomes an empty list, so the adapter always gets a list. On failure
				// the list shown before stays in place.
				adapter.setAddresses(addresses != null ? addresses : new ArrayList<ShippingAddress>());
			}

			@Override
			public void failure(RetrofitError error) {
				hideLoading();
				Toast.makeText(ShippingAddressChooserActivity.this,
						DialogHelper.getNetworkErrorMessage(ShippingAddressChooserActivity.this, error),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void onClickAddAddress() {
		Intent intent = new Intent(this, CnShippingAddressChangeActivity.class);
		// TYPE 0 opens the change screen for a new address; TYPE 1 below opens it with the given
		// address.
		intent.putExtra("TYPE", 0);
		startActivityForResult(intent, REQUEST_CHANGE_ADDRESS);
	}

	@Override
	public void onAddressEdit(ShippingAddress address) {
		Intent intent = new Intent(this, CnShippingAddressChangeActivity.class);
		intent.putExtra("TYPE", 1);
		intent.putExtra("ARG_SHIPPING_ADDRESS", address);
		startActivityForResult(intent, REQUEST_CHANGE_ADDRESS);
	}

	@Override
	public void onAddressSelected(ShippingAddress address) {
		// 배송
		address.type = 0;
		// The type is written on the object the adapter passed, and that same object goes to the
		// bill screen with its addressId.
		openBill(address);
	}

	@Override
	public void onVisitMerchant(String phone) {
		// A null or empty phone shows a toast and does not open the bill.
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, R.string.invalid_phone_number, Toast.LENGTH_SHORT).show();
			return;
		}
		// 매장 방문 수령
		ShippingAddress visit = new ShippingAddress();
		// A pick-up carries only its type and phone, with no addressId.
		visit.type = 3;
		visit.phone = phone;
		openBill(visit);
	}

	private void openBill(ShippingAddress address) {
		Intent intent = new Intent(this, BillShoppingCartActivity.class);
		intent.putExtra("shopping_cart", shoppingCart);
		intent.putExtra("shipping_address", address);
		// This screen is not finished, so back from the bill returns here with the same cart.
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled add or edit leaves the list as it is.
		if (requestCode == REQUEST_CHANGE_ADDRESS && resultCode == RESULT_OK) {
			loadAddresses();
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("shopping_cart", shoppingCart);
	}
}
