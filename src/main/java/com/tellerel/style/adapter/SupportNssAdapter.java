package com.tellerel.style.adapter;

import android.app.Activity;

import com.tellerel.style.model.Product;
import com.tellerel.style.model.Support;

import java.util.ArrayList;

/**
 * Q&A rows of one product's page: the product is the page itself, so rows leave it out.
 */
public class SupportNssAdapter extends SupportAdapter {
    public final Product product;

    public SupportNssAdapter(Activity activity, Product product) {
        super(activity, new ArrayList<Support>(), false);
        this.product = product;
    }
}
