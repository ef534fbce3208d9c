package com.skplanet.talkplus.view.spinner;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter over plain strings that remembers the selected position.
 */
public class SearchSpinnerAdapter extends ArrayAdapter<String> {
    private int selectedPosition = 0;

    public SearchSpinnerAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public String getItemAt(int position) {
        return getItem(position);
    }

    public void setSelection(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Selects the item equal to value; an unknown value keeps the selection.
     */
    public void setSelectedValue(String value) {
        int position = getPosition(value);
        if (position >= 0) {
            selectedPosition = position;
        }
    }
}
