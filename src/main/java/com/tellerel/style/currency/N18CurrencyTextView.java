/*
 * A TextView whose constructors each set its text to the rmb_unit string after the super
 * constructor has run, so any text given in layout attributes is replaced by that unit label.
 */
package com.tellerel.style.currency;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tellerel.fashion.R;

public class N18CurrencyTextView extends TextView {

    public N18CurrencyTextView(Context context) {
        super(context);
        setRmbUnitText();
    }

    public N18CurrencyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRmbUnitText();
    }

    public N18CurrencyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setRmbUnitText();
    }

    private void setRmbUnitText() {
        setText(getResources().getString(R.string.rmb_unit));
    }

}
