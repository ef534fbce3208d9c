/*
 * Static helpers for input checks and for showing dialogs and toasts on an activity. The error
 * helpers read a server message from a RetrofitError through ApiManager. A non-empty message is
 * shown in a dialog; otherwise a short toast shows the generic network error string. The
 * shopping-cart variant adds a second button, and its listener classes call back into
 * dismissDialog and goToShoppingCart here.
 */
package com.cysanix.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellerel.fashion.R;
import com.tellerel.style.activity.sub.ShoppingCartActivity;
import com.tellerel.style.helper.ApiManager;

import retrofit.RetrofitError;

public class DialogHelper {
    private static final String logTag = DialogHelper.class.getSimpleName();

    public static boolean isValidPhoneNumber(String phoneNo){
        // Accepts 01, then an optional digit from the bracketed set, then three or four digits and
        // four digits, each group optionally joined by a hyphen. For example, both 010-1234-5678
        // and 0101234567 pass.
        return !TextUtils.isEmpty(phoneNo) && phoneNo.matches("^01([0|1|6|7|8|9]?)-?([0-9]{3,4})-?([0-9]{4})$");
    }

    public static boolean isValidUrl(String url){
        boolean isValid = false;
        if(!TextUtils.isEmpty(url)){
            if(url.startsWith("http://") || url.startsWith("https://")){
                if(url.lastIndexOf("//") != -1) isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Returns the localized connection-error string, whatever the error.
     */
    public static String getNetworkErrorMessage(Context context, RetrofitError error){
        return context.getString(R.string.error_connect_network);
    }

    public static void showMessage(Activity activity, String message){
        showDialog(activity, message, null);
    }

    /**
     * Does nothing while the activity is finishing, because showing a dialog then can fail with a
     * window token error. An empty title or message is left off, and the single confirm button
     * only dismisses the dialog.
     */
    private static void showDialog(Activity activity, String message, String title){
        if(!activity.isFinishing()){
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
            builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            if(!TextUtils.isEmpty(title)) builder.setTitle(title);
            if(!TextUtils.isEmpty(message)) builder.setMessage(message);
            builder.show();
        }
    }

	public static void showError(Activity activity, RetrofitError error) {
        String message = ApiManager.readErrorMessage(error);
        if(!TextUtils.isEmpty(message)){
            DialogHelper.showMessage(activity, message);
        }else{
            Toast.makeText(activity, DialogHelper.getNetworkErrorMessage(activity, error), Toast.LENGTH_SHORT).show();
        }
	}

    /**
     * Like showError, except the dialog also offers a button that opens the shopping cart. The
     * dialog is skipped while the activity is finishing, but the toast path runs regardless.
     */
    public static void showErrorWithShoppingCart(Activity activity, RetrofitError error){
        String message = ApiManager.readErrorMessage(error);
        if(!TextUtils.isEmpty(message)){
            if(!activity.isFinishing()){
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AppTheme));
                builder.setPositiveButton(R.string.dialog_confirm, DismissOnClickListener.getInstance());
                builder.setNegativeButton(R.string.goto_shoppingbag, ShoppingCartOnClickListener.create(activity));
                builder.setMessage(message);
                builder.show();
            }
        }else{
            Toast.makeText(activity, DialogHelper.getNetworkErrorMessage(activity, error), Toast.LENGTH_SHORT).show();
        }
    }

    static void dismissDialog(DialogInterface dialog, int id){
        dialog.dismiss();
    }

    static void goToShoppingCart(Activity activity, DialogInterface dialog, int id){
        dialog.dismiss();
        Intent intent = new Intent(activity, ShoppingCartActivity.class);
        // CLEAR_TOP brings an existing cart activity in the task to the front and finishes the
        // activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
