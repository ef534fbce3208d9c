/*
 * Binds six Gnb view fields by resource id using ButterKnife and wires the basket view's click to
 * Gnb.onClickShoppingBasketButton through a debouncing listener.
 */
package com.tellerel.style.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tellerel.fashion.R;

public class Gnb$$ViewInjector<T extends Gnb> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // This view is looked up once and used both as the field value and as the click target.
        // The description string names the field and method in the error raised when the view is
        // missing.
        view = finder.findRequiredView(source, R.id.gnb_shopping_basket, "field 'gnbBasketButton' and method 'onClickShoppingBasketButton'");
        target.gnbBasketButton = finder.castView(view, R.id.gnb_shopping_basket, "field 'gnbBasketButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClickShoppingBasketButton();
            }
        });
        // Each remaining field is found as a required view and then cast to the field's declared
        // type.
        target.basketImageView = finder.castView(finder.findRequiredView(source, R.id.basket_imgview, "field 'basketImageView'"), R.id.basket_imgview, "field 'basketImageView'");
        target.basketTextView = finder.castView(finder.findRequiredView(source, R.id.basket_textview, "field 'basketTextView'"), R.id.basket_textview, "field 'basketTextView'");
        target.cartBadge = finder.castView(finder.findRequiredView(source, R.id.cart_badge, "field 'cartBadge'"), R.id.cart_badge, "field 'cartBadge'");
        target.newBadge = finder.castView(finder.findRequiredView(source, R.id.new_badge, "field 'newBadge'"), R.id.new_badge, "field 'newBadge'");
        target.gnbHome = finder.castView(finder.findRequiredView(source, R.id.gnb_home, "field 'gnbHome'"), R.id.gnb_home, "field 'gnbHome'");
    }

    @Override public void reset(T target) {
        // Clears every field that inject set, so the target no longer holds its views.
        target.gnbBasketButton = null;
        target.basketImageView = null;
        target.basketTextView = null;
        target.cartBadge = null;
        target.newBadge = null;
        target.gnbHome = null;
    }
}
