/*
 * Shows delivery details in a platform DialogFragment without a title bar: an address with a phone
 * number and a driver phone number, each number dialable by tap. onCreateView inflates the layout,
 * injects the views and then refreshInfo fills them from the stored strings. Sections whose main
 * value is empty are hidden, and OK only dismisses the dialog.
 */
package com.tellerel.style.dialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.tellerel.fashion.R;
import com.pridalio.android.analytics.common.utils.StringUtil;

public class StyleDeliveryDialog extends DialogFragment {

    private String address;
    private String locationPhone;
    private String driverPhone;

    @InjectView(R.id.ok)
    TextView agreeBtn;
    @InjectView(R.id.current_location_desc)
    TextView currentLocationDesc;
    @InjectView(R.id.current_location_phone)
    TextView currentLocationPhone;
    @InjectView(R.id.driver_phone_desc)
    TextView driverPhoneDesc;
    @InjectView(R.id.current_location_layout)
    LinearLayout currentLocationLayout;
    @InjectView(R.id.delivery_man_layout)
    LinearLayout deliveryManLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.activity_delivery_info_dialog, container);
        ButterKnife.inject(this, v);
        // Must follow inject, because refreshInfo writes to the injected views.
        refreshInfo();
        return v;
    }

    private void refreshInfo() {
        currentLocationDesc.setText(address);
        currentLocationPhone.setText(locationPhone);
        driverPhoneDesc.setText(driverPhone);

        // An empty address hides the whole location section, including its phone number, even when
        // that number is set.
        if (StringUtil.isEmpty(address)) {
            currentLocationLayout.setVisibility(View.GONE);
        }

        // An empty driver phone hides the delivery-person section.
        if (StringUtil.isEmpty(driverPhone)) {
            deliveryManLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ok)
    void onClickAgreeButton() {
        dismiss();
    }

    @OnClick(R.id.driver_phone_desc)
    void onClickDriverPhoneNumber() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call; trim
        // removes surrounding spaces from the number first.
        Intent videoCallIntent = new Intent(Intent.ACTION_DIAL);
        videoCallIntent.setData(Uri.parse("tel:" + driverPhone.trim()));
        getActivity().startActivity(videoCallIntent);
    }

    @OnClick(R.id.current_location_phone)
    void onClickLocationPhoneNumber() {
        Intent videoCallIntent = new Intent(Intent.ACTION_DIAL);
        // Same dial flow as for the driver, using the location's number.
        videoCallIntent.setData(Uri.parse("tel:" + locationPhone.trim()));
        getActivity().startActivity(videoCallIntent);
    }

}
