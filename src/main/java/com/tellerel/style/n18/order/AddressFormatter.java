/*
 * Builds a display address from a non-null ShippingAddress and skips empty parts: zip 12345 with
 * address1 A, address2 B and address3 C gives "(12345) A B", then a newline and "C".
 */
package com.tellerel.style.n18.order;

import android.text.TextUtils;

import com.tellerel.style.model.ShippingAddress;

public class AddressFormatter {
    public static String formatAddress(ShippingAddress address) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(address.zipCode)) {
            sb.append("(");
            sb.append(address.zipCode);
            sb.append(")");
        }

        if (!TextUtils.isEmpty(address.address1)) {
            // Without a zip code the result starts with this space.
            sb.append(" ");
            sb.append(address.address1);
        }

        if (!TextUtils.isEmpty(address.address2)) {
            sb.append(" ");
            sb.append(address.address2);
        }

        if (!TextUtils.isEmpty(address.address3)) {
            sb.append("\n");
            sb.append(address.address3);
        }
        return sb.toString();
    }
}
