package com.tellerel.style.activity.sub;

import android.widget.CompoundButton;


/**
 * Checked-change listener that passes the held activity, the button and its new checked state to
 * SettingsActivity.onSmsToggled.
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
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.activity.onSmsToggled(compoundButton, z);
    }
}
