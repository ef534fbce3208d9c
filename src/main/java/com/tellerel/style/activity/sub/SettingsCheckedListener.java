package com.tellerel.style.activity.sub;

import android.widget.CompoundButton;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Checked-change listener that passes the held activity, the button and its new checked state to
 * SettingsActivity.access$4800.
 */
final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final SettingsActivity activity;

    private SettingsCheckedListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public static CompoundButton.OnCheckedChangeListener create(SettingsActivity settingsActivity) {
        return new SettingsCheckedListener(settingsActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SettingsActivity.access$4800(this.activity, compoundButton, z);
    }
}
