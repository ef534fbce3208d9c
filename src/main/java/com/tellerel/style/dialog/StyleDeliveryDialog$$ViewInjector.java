/*
 * Binds StyleDeliveryDialog's OK button, the two phone views, the address text and the two section
 * layouts from the source into the target's fields. Three click targets are wired through
 * debouncing listeners: OK to onClickAgreeButton, the location phone to onClickLocationPhoneNumber
 * and the driver phone to onClickDriverPhoneNumber. findRequiredView throws if any id is absent
 * from the layout, so every bound view must exist. reset clears all six references.
 */
package com.tellerel.style.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class StyleDeliveryDialog$$ViewInjector<T extends StyleDeliveryDialog> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ok, "field 'agreeBtn' and method 'onClickAgreeButton'");
        target.agreeBtn = finder.castView(view, R.id.ok, "field 'agreeBtn'");
        // The debouncing wrapper drops rapid repeat taps so each tap runs the handler once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {

                        target.onClickAgreeButton();

                    }
                });
        view = finder.findRequiredView(source, R.id.current_location_desc, "field 'currentLocationDesc'");
        target.currentLocationDesc = finder.castView(view, R.id.current_location_desc, "field 'currentLocationDesc'");
        view = finder.findRequiredView(source, R.id.current_location_phone, "field 'currentLocationPhone' and method 'onClickLocationPhoneNumber'");
        target.currentLocationPhone = finder.castView(view, R.id.current_location_phone, "field 'currentLocationPhone'");
        // Tapping the location phone number opens the dialer through the target's handler.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {

                        target.onClickLocationPhoneNumber();

                    }
                });
        view = finder.findRequiredView(source, R.id.driver_phone_desc, "field 'driverPhoneDesc' and method 'onClickDriverPhoneNumber'");
        target.driverPhoneDesc = finder.castView(view, R.id.driver_phone_desc, "field 'driverPhoneDesc'");
        // The driver phone text itself is the click target for dialing.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {

                        target.onClickDriverPhoneNumber();

                    }
                });
        // The two layouts are bound only so the dialog can hide whole sections when their data is
        // empty.
        view = finder.findRequiredView(source, R.id.current_location_layout, "field 'currentLocationLayout'");
        target.currentLocationLayout = finder.castView(view, R.id.current_location_layout, "field 'currentLocationLayout'");
        view = finder.findRequiredView(source, R.id.delivery_man_layout, "field 'deliveryManLayout'");
        target.deliveryManLayout = finder.castView(view, R.id.delivery_man_layout, "field 'deliveryManLayout'");
    }

    /**
     * Clears every injected reference so the target keeps no views once unbound.
     */
    @Override public void reset(T target) {
        target.agreeBtn = null;
        target.currentLocationDesc = null;
        target.currentLocationPhone = null;
        target.driverPhoneDesc = null;
        target.currentLocationLayout = null;
        target.deliveryManLayout = null;
    }
}
