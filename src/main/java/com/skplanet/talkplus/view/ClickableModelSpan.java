package com.skplanet.talkplus.view;

import android.text.style.ClickableSpan;

import com.skplanet.talkplus.model.SellerMessage;

/**
 * Clickable span over an auto-response keyword; it carries the seller message it stands for.
 */
public abstract class ClickableModelSpan extends ClickableSpan {
    protected final SellerMessage model;

    public ClickableModelSpan(SellerMessage model) {
        this.model = model;
    }
}
