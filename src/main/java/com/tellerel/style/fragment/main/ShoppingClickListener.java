/*
 * Forwards the talk button's clicks to NMyShoppingFragment.onTalkClicked, which is package-private
 * and is reached through this same-package listener.
 */
package com.tellerel.style.fragment.main;

import android.view.View;

final class ShoppingClickListener implements View.OnClickListener {
    private final NMyShoppingFragment fragment;

    private ShoppingClickListener(NMyShoppingFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(NMyShoppingFragment fragment) {
        return new ShoppingClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onTalkClicked(view);
    }

}
