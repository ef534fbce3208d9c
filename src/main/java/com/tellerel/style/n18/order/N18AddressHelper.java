/*
 * Joins a ShippingAddress into display text: the zip code in parentheses, address1 and address2
 * each after a space, and address3 on a new line. Empty parts are skipped.
 */
package com.tellerel.style.n18.order;

import android.text.TextUtils;

import com.tellerel.style.model.ShippingAddress;

public class N18AddressHelper {
    public static String makeAddress(ShippingAddress model) {
        StringBuilder sb = new StringBuilder();

        // With zip 12345 and parts A, B and C this yields "(12345) A B\nC". Without a zip, the
        // text begins with a space.
        if(!TextUtils.isEmpty(model.zipCode)) {
            sb.append("(");
            sb.append(model.zipCode);
            sb.append(")");
        }

        if(!TextUtils.isEmpty(model.address1)) {
            sb.append(" ");
            sb.append(model.address1);
        }

        if(!TextUtils.isEmpty(model.address2)) {
            sb.append(" ");
            sb.append(model.address2);
        }


        if(!TextUtils.isEmpty(model.address3)) {
            sb.append("\n");
            sb.append(model.address3);
        }

        return sb.toString();
    }
}
