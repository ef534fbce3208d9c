/*
 * Turns integer amounts into display strings and writes them into TextViews. Each public setter or
 * formatter sends positive amounts through formatAmount, which divides by the session exchange
 * rate, rounds to two decimals and applies one of four shared DecimalFormat patterns. Amounts that
 * are not positive skip that path and show a fixed zero text. The exchange rate is read from
 * SessionManager on every call, so results follow the current session.
 */
package com.tellerel.style.currency;

import android.content.Context;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.SessionManager;

import java.text.DecimalFormat;
import java.util.Locale;

public class CurrencyFormatter {

    /* 0.00 */
    private static DecimalFormat plainFormat = new DecimalFormat("##,##0.00");
    /* ¥0.00 */
    private static DecimalFormat yenFormat = new DecimalFormat("\u00A5##,##0.00");
    /* +0.00 */
    private static DecimalFormat plusFormat = new DecimalFormat("+##,##0.00");
    /* -0.00 */
    private static DecimalFormat minusFormat = new DecimalFormat("-##,##0.00");

    public static String getRmbFormat(Context context) {
        return context.getString(R.string.rmb_format_int);
    }

    public static String getCouponRmbFormat(Context context) {
        return context.getString(R.string.coupon_rmb_format);
    }

    public static void setPlainAmount(TextView textView, int value) {
        if (textView != null) {
            textView.setText(value > 0 ? formatAmount(textView.getContext(), plainFormat, value) : "0");
        }
    }

    public static void setYenAmount(TextView textView, int value) {
        if (textView != null) {
            textView.setText(value > 0 ? formatAmount(textView.getContext(), yenFormat, value) : "\u00A50");
        }
    }

    public static void setPlusAmount(Context context, TextView textView, int value) {
        if (textView != null) {
            textView.setText(value > 0 ? formatAmount(textView.getContext(), plusFormat, value) : "0");
        }
    }

    public static void setMinusAmount(TextView textView, int value) {
        if (textView != null) {
            textView.setText(value > 0 ? formatAmount(textView.getContext(), minusFormat, value) : "0");
        }
    }

    public static void setYenAmountWithShipping(TextView textView, int value) {
        if (textView != null) {
            // Wraps the yen amount in a fixed prefix and suffix, and the zero case keeps the same
            // wrapping around a plain 0.
            textView.setText(value > 0 ? "\u542B" + formatAmount(textView.getContext(), yenFormat, value) + "\u8FD0\u8D39" : "\u542B0\u8FD0\u8D39");
        }
    }

    /**
     * Example with an exchange rate of 100: price 150000 gives 1500, String.format makes
     * "1500.00", and plainFormat prints "1,500.00" while yenFormat prints "¥1,500.00". Returns "0"
     * for prices that are not positive and "" when the rate is not positive, so callers can end up
     * showing an empty amount.
     */
    private static String formatAmount(Context context, DecimalFormat format, int price) {
        if (price <= 0)
            return "0";

        if (SessionManager.getInfo(context).exchangeRate <= 0)
            return "";

        float doubleToCoin = price / SessionManager.getInfo(context).exchangeRate;
        // Locale.US keeps '.' as decimal separator so parseFloat can read it back
        String formatedAmount = String.format(Locale.US, "%.2f", doubleToCoin);
        float parseFloat = Float.parseFloat(formatedAmount);
        return format.format(parseFloat);
    }

    public static String formatNegativeAmount(Context context, int price) {
        return context == null ? "" :
                price > 0 ? formatAmount(context, minusFormat, price) : "0";
    }

    public static String formatPriceWithUnit(Context context, int price) {
        String unitlessPrice = formatAmount(context, plainFormat, price);
        // Prices that are not positive still pass through formatAmount and come back as "0" before
        // being placed in the price_currency_unit pattern.
        return String.format(context.getString(R.string.price_currency_unit), unitlessPrice);
    }

}
