package com.tellerel.style.n18.phone;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view of a merchant's phone number (the call button of the pay-complete merchant rows).
 */
public class N18PhoneNumberTextView extends TextView {

    public N18PhoneNumberTextView(Context context) {
        super(context);
    }

    public N18PhoneNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
