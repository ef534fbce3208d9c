/*
 * Turns integer wonPrice amounts into formatted CNY text. Each amount is divided by the
 * exchangeRate stored in SessionManager.getInfo(context), rounded to two decimals and printed with
 * one of the static DecimalFormat patterns. The set methods write the text into a TextView: a null
 * view is skipped, and a zero or negative price gets fixed zero text. The other methods return
 * format string resources or converted text instead of setting a view. A conversion gives an empty
 * string when the session holds no usable rate.
 */
package com.tellerel.style.n18.currency;

import android.content.Context;
import android.widget.TextView;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.SessionManager;

import java.text.DecimalFormat;
import java.util.Locale;

public class N18CurrencyHelper {
    /**
     * Two fixed decimals with groups of three, so 1234567.5 prints as 1,234,567.50.
     */
    private static DecimalFormat DFNormal = new DecimalFormat("##,##0.00");
    /**
     * The same pattern with a ¥ prefix, so 58.82 prints as ¥58.82.
     */
    private static DecimalFormat DFCny = new DecimalFormat("\u00A5##,##0.00");
    private static DecimalFormat DFPlus = new DecimalFormat("+##,##0.00");
    private static DecimalFormat DFMinus = new DecimalFormat("-##,##0.00");
    private static DecimalFormat DFCoupon = new DecimalFormat("-##,##0.00\u00A5");

    public static String getCurrencyIntFormat(Context context) {
        return context.getString(R.string.rmb_format_int);
    }

    public static String getCurrencyCouponFormatString(Context context) {
        return context.getString(R.string.coupon_rmb_format);
    }

    public static String getCurrencyShippingCostFormatString(Context context) {
        return context.getString(R.string.ship_cost_rmb_format);
    }

    public static String getCurrencyShippingCostWIncdFormatString(Context context) {
        return context.getString(R.string.ship_cost_include_rmb_format);
    }

    /**
     * A non-positive price shows "0". A positive price with a rate that is not positive shows
     * empty text, because exchange returns an empty string.
     */
    public static void setExchangePrice(TextView v, int wonPrice) {
        if(v == null) {
            return;
        }

        String price = "0";

        if(wonPrice > 0) {
            price = exchange(v.getContext(), DFNormal, wonPrice);
        }

        v.setText(price);
    }

    public static void setExchangePriceWithCurrencySymbol(TextView v, int wonPrice) {
        if(v == null) {
            return;
        }

        String price;

        if(wonPrice > 0) {
            price = exchange(v.getContext(), DFCny, wonPrice);
        } else {
            price = "\u00A50";
        }

        v.setText(price);
    }

    public static void setExchangePriceWithPlusSymbol(Context context, TextView v, int wonPrice) {
        if(v == null) {
            return;
        }

        String price = "0";

        if(wonPrice > 0) {
            price = exchange(v.getContext(), DFPlus, wonPrice);
        }

        v.setText(price);
    }

    public static void setExchangePriceWithMinusSymbol(TextView v, int wonPrice) {
        if(v == null) {
            return;
        }

        String price = "0";

        if(wonPrice > 0) {
            price = exchange(v.getContext(), DFMinus, wonPrice);
        }

        v.setText(price);
    }

    /**
     * For 10000 at a rate of 170 this gives 含¥58.82运费. Zero or less gives 含0运费, with no currency
     * sign.
     */
    public static void setExchangePriceWithIncShippingSymbol(TextView v, int wonPrice) {
        if(v == null) {
            return;
        }

        String price;

        if(wonPrice > 0){
            price = "含" + exchange(v.getContext(), DFCny, wonPrice) + "运费";
        } else {
            price = "含0运费";
        }

        v.setText(price);
    }

    public static void setExchangePriceWithShippingSymbol(TextView v, int wonPrice) {
        if(v == null) {
            return;
        }

        String price;

        if(wonPrice > 0) {
            price = "运费 " + exchange(v.getContext(), DFCny, wonPrice);
        } else {
            price = "运费 \u00A50";
        }

        v.setText(price);
    }



    /**
     * Unlike exchange, this rejects only a zero rate, so a negative rate gives a negative amount.
     * A null context gives an empty string.
     */
    public static String exchangePrice(Context context, int wonPrice) {
        String s = "";

        if (context != null && SessionManager.getInfo(context).exchangeRate != 0) {
            // For example, 10000 divided by a rate of 170 is 58.8235…, which %.2f makes "58.82"
            // and parseFloat turns back into a number. Locale.US keeps the decimal separator a
            // period so that parseFloat can read it.
            float cny = Float.parseFloat(String.format(Locale.US, "%.2f", wonPrice / SessionManager.getInfo(context).exchangeRate));
            s = DFNormal.format(cny);
        }

        return s;
    }

    /**
     * This is the conversion step shared by every set method and by
     * getExchangePriceStringWithMinusSymbol; only the DecimalFormat differs between callers.
     */
    private static String exchange(Context context, DecimalFormat df, int wonPrice) {
        if (SessionManager.getInfo(context).exchangeRate <= 0) {
            return "";
        } else {
            float cny = Float.parseFloat(String.format(Locale.US, "%.2f", wonPrice / SessionManager.getInfo(context).exchangeRate));
            return df.format(cny);
        }
    }

    /**
     * Uses the same rules as the minus setter but returns the text. For example, 10000 at a rate
     * of 170 gives "-58.82", and a non-positive price gives "0".
     */
    public static String getExchangePriceStringWithMinusSymbol(Context context, int wonPrice) {
        if(context == null) {
            return "";
        }

        String price = "0";

        if(wonPrice > 0) {
            price = exchange(context, DFMinus, wonPrice);
        }

        return price;
    }
}
