/*
 * Base activity for the app's screens. It routes the base context through Calligraphy and holds
 * one loading dialog that subclasses show and hide. It also builds simple alert dialogs whose only
 * button is a confirm button. The loading dialog is created on the first showLoading. hideLoading
 * dismisses it and drops it, so the next show builds a new one. onDestroy hides it before the
 * activity is torn down.
 */
package com.tellerel.style.activity.sub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;

import com.tellerel.fashion.R;
import com.tellerel.style.view.LoadingDialog;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    private LoadingDialog loadingDialog;
    private boolean cancelable = true;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context lets Calligraphy apply its font handling to views inflated
        // under this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving the activity's
        // window.
        hideLoading();
        super.onDestroy();
    }

    /**
     * The cancelable flag is applied only here, when the dialog is first created, so later changes
     * would not reach an existing dialog.
     */
    private LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(BaseActivity.this);
            loadingDialog.setCancelable(cancelable);
        }
        return loadingDialog;
    }

    public void showLoading() {
        // A finishing activity gets no loading dialog.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = getLoadingDialog();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // The reference is cleared only when the dialog was showing, so a created but hidden
        // dialog is kept and reused by the next showLoading.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * show alert
     */
    protected void showAlert(String message) {
        showAlertWithTitle(message, null);
    }

    /**
     * show alert with title
     */
    protected void showAlertWithTitle(String message, String title) {
        if (isFinishing()) {
            return;
        }
        // The wrapper gives the dialog AppTheme styling whatever this activity's own theme is.
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AppTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // A null or empty title or message is left unset, so showAlert produces a dialog with no
        // title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.show();
    }
}
