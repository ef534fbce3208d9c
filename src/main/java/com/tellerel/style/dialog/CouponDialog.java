/*
 * Shows a coupon's terms in an alert dialog and can register the coupon with the server through a
 * Retrofit callback. showCouponDialog builds an HTML message with buildCouponMessage and wires the
 * positive button either to downloadCoupon, which calls registerCoupon, or to the listener's
 * onCouponSelected. registerCoupon shows the activity's loading indicator, and both callback paths
 * hide it again. On success it passes the returned coupon to CouponMachine and MachineStarter,
 * shows a toast and reports onCouponDownloaded. One builder is reused for every dialog, and the
 * last dialog shown is kept so the next call can dismiss it.
 */
package com.tellerel.style.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.cysanix.util.DialogHelper;
import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.BaseActivity;
import com.tellerel.style.currency.CurrencyFormatter;
import com.tellerel.style.flow.CouponMachine;
import com.tellerel.style.flow.MachineStarter;
import com.tellerel.style.helper.ApiManager;
import com.tellerel.style.model.Coupon;
import com.tellerel.style.model.InsertCoupon;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CouponDialog {
	private static final String TAG = CouponDialog.class.getSimpleName();

	private BaseActivity activity;
    /**
     * Shared across calls, so each showCouponDialog call overwrites the title, message and
     * positive button set by the previous one.
     */
    private AlertDialog.Builder builder;
	/**
	 * Holds the last dialog shown so that a new call dismisses it first instead of stacking
	 * dialogs.
	 */
	private AlertDialog currentDialog;
    private CouponListener listener;

	public interface CouponListener {
		void onCouponSelected(Coupon coupon);
        void onCouponDownloaded(String couponId);
	}

    public CouponDialog(BaseActivity activity, CouponListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Wraps the activity in AppTheme so every dialog this builder creates uses that theme.
        builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
    }

    public void showCouponDialog(final Coupon coupon, int resource) {
	    // A null coupon leaves any dialog that is already open untouched.
	    if (coupon == null) {
		    return;
	    }

	    if (currentDialog != null) {
		    currentDialog.dismiss();
	    }

	    builder.setTitle(coupon.couponName);
		String message = buildCouponMessage(activity, coupon);
		// The message is parsed as HTML so the <br> tags added by buildCouponMessage become line
		// breaks.
		builder.setMessage(Html.fromHtml(message));

        // resource 1 offers the coupon for download, anything else only confirms it
        if (resource == 1){
            builder.setPositiveButton(R.string.download_coupon,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloadCoupon(coupon.couponId);
                }
            });
        }else{
            builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener!=null){
                        listener.onCouponSelected(coupon);
                    }
                }
            });
        }


	    // The message TextView exists only after show(), so the lookup below must come after this
	    // call.
	    currentDialog = builder.show();

	    TextView msgTxt = (TextView) currentDialog.findViewById(android.R.id.message);
	    if (msgTxt != null) {
		    // Makes links in the HTML message respond to taps.
		    msgTxt.setMovementMethod(LinkMovementMethod.getInstance());
	    }
    }

    private String buildCouponMessage(Activity activity, final Coupon coupon) {
	    if (coupon == null) {
		    return "coupon is empty";
	    }
        String buffer = activity.getString(R.string.using_condition);
        String discountInfo = "";
        switch (coupon.discountType) {
            case "PROPORTION":
            // Any discountType other than FIXED, including unknown values, gets the rate and
            // maximum-discount text.
            default:
                String discountRate = String.format(activity.getString(R.string.discount_rate), String.valueOf(coupon.discountRate)) + "<br>";
                String discountprice = CurrencyFormatter.formatPriceWithUnit(activity, coupon.maximumDiscountPrice);
                discountInfo = discountInfo + discountRate + String.format(activity.getString(R.string.max_discount_rate), discountprice);
                break;
            case "FIXED":
                // The minimum shown is the valid minimum plus the discount itself; for example,
                // 10000 and 2000 give a displayed minimum of 12000.
                String validminiPrice = CurrencyFormatter.formatPriceWithUnit(activity, coupon.validMinimumPrice + coupon.discountPrice);
                discountInfo = discountInfo + String.format(activity.getString(R.string.min_price), validminiPrice) + "<br>";

                String discountPrice = CurrencyFormatter.formatPriceWithUnit(activity, coupon.discountPrice);
                discountInfo = discountInfo + String.format(activity.getString(R.string.discount_price), discountPrice);
                break;
        }
        // The discount text follows the using-condition string directly, with no separator added
        // here.
        buffer += discountInfo;

	    buffer += ("<br><br>");

	    buffer += activity.getString(R.string.coupon_desc);

	    // The description is inserted unescaped, so any markup in it is rendered by Html.fromHtml,
	    // and a null description appears as the text "null".
	    buffer += coupon.description;

	    buffer += ("<br><br>");

	    buffer += activity.getString(R.string.contact_point);

	    String emailInfo = activity.getString(R.string.contact_point_email);

	    buffer += emailInfo;

        return buffer;
    }

	/**
	 * Passes this dialog's activity and listener to the static registration path.
	 */
	private void downloadCoupon(final String couponId) {
		registerCoupon(activity, listener, couponId);
	}

	public static void registerCoupon(final BaseActivity activity, final CouponListener listener, final String couponId) {
		// A missing activity, listener or id stops the request before any network call. Whenever
		// an activity is available, the same toast appears even if the listener is what is
		// missing.
		if (activity == null || listener == null || TextUtils.isEmpty(couponId)) {
			if (activity != null) {
				Toast.makeText(activity, "couponId empty", Toast.LENGTH_SHORT).show();
			}
			return;
		}

		// Every callback path hides this indicator again.
		activity.showLoading();
		ApiManager.styleService.registerCouponWithCouponId(couponId, new Callback<InsertCoupon>() {
			@Override
			public void success(InsertCoupon result, Response response) {
                handleInsertCoupon(result,response);
			}

            public void handleInsertCoupon(InsertCoupon result, Response response) {
                // Hidden first so that the early returns below also clear the loading state.
                activity.hideLoading();

                if (result == null) {
                    return;
                }

                if (!result.success) {
                    Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (result.coupon != null) {
                    // A success without a coupon skips this hand-off but still shows the
                    // completion toast and notifies the listener.
                    CouponMachine.input(result.coupon);
                    MachineStarter.sendInput(result.coupon);
                }

                Toast toast = Toast.makeText(activity, R.string.coupon_download_complete, Toast.LENGTH_SHORT);
                // getView can return null, so the message lookup is guarded before its text is
                // centered.
                TextView msgTxt = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                if (msgTxt != null) {
                    msgTxt.setGravity(Gravity.CENTER);
                }
                toast.show();

                if (listener != null) {
                    // Reports the id that was requested, not an id taken from the response.
                    listener.onCouponDownloaded(couponId);
                }
            }

			@Override
			public void failure(RetrofitError error) {
				activity.hideLoading();

				// DialogHelper turns the Retrofit error into a message to display.
				String errorMessage = DialogHelper.getNetworkErrorMessage(activity, error);
				Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
