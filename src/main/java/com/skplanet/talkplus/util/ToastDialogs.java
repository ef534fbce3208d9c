/*
 * Shows short messages and dialogs: toasts from a resource or from text, a plain alert, a notice
 * popup with a web page and a checkbox, and a chat settings menu that reports the chosen option to
 * a callback. Toasts are built inside a Runnable handed to ThreadUtil.execute, and the latest one
 * is kept in a shared static field. The menu matches items by their localized strings, asks for
 * confirmation on some, and passes the others straight to the callback with e_click_ok.
 */
package com.skplanet.talkplus.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.Toast;

import com.skplanet.talkplus.AppContextHolder;
import com.skplanet.talkplus.R;
import com.skplanet.talkplus.dialog.MenuListDialogFragment;
import com.skplanet.talkplus.dialog.PopupDialog;

import java.util.ArrayList;

public class ToastDialogs {

    /**
     * Holds the last toast made by either toast method; each call replaces it.
     */
    private static Toast    toast    = null;

    /**
     * Uses the app-wide context from AppContextHolder.
     */
    public static void showResToast(final int resId) {
        showResToastIn(AppContextHolder.context, resId);
    }

    public static void showTextToast(final String text) {
        showTextToastIn(AppContextHolder.context, text);
    }

    public static void showResToastIn(final Context viewContext, final int resId) {
        ThreadUtil.execute(new Runnable() {
            public void run() {
                String text = viewContext.getResources().getString(resId);
                // The resource lookup happens inside the runnable, and an empty string shows
                // nothing.
                if (!TextUtils.isEmpty(text)) {

                    toast = Toast.makeText(viewContext, text, Toast.LENGTH_SHORT);
                    toast.setText(text);
                    toast.show();
                }
            }
        });
    }

    public static void showTextToastIn(final Context viewContext, final String text) {

        // Empty or null text is skipped before anything is scheduled.
        if (!TextUtils.isEmpty(text)) {
            ThreadUtil.execute(new Runnable() {
                public void run() {
                    toast = Toast.makeText(viewContext, text, Toast.LENGTH_SHORT);
                    if (toast != null) {
                        toast.setText(text);
                        toast.show();
                    }
                }
            });
        }

    }

    /**
     * Shows a single-button alert that the OK button closes.
     */
    public static void showAlert(Context context, String message) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setMessage(message);

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    public static void showNoticePopup(final Activity activity) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.popup_notice, null);
        final CheckBox box = (CheckBox)v.findViewById(R.id.check_box1);

        WebView webView = (WebView)v.findViewById(R.id.webview);
        // Loads a fixed page into the popup.
        webView.loadUrl("http://www.google.com");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        builder.setView(v);

        builder.setNegativeButton(activity.getString(R.string.tp_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only a checked box writes notice = true through PreferenceHelper; an
                        // unchecked box leaves the stored value as it was.
                        if(box.isChecked()) {
                            Context context = activity.getApplicationContext();
                            PreferenceHelper ph = new PreferenceHelper(context);
                            ph.putBoolean("notice", true);
                        }
                        dialog.dismiss();
                    }
                }
        );
        builder.show();
    }
    /**
     * Records which button of the confirmation popup was pressed. Items that need no confirmation
     * always report e_click_ok.
     */
    public enum ClickResult {
        e_click_ok,
        e_click_cancel
    }
    public interface ChatOptionCallback {
        void onOptionSelected(String option, ClickResult clickResult);
    }
    /**
     * Shows the menu titled with tp_chat_setting. When an item is picked, it dismisses the menu
     * and then either asks for confirmation or reports the item right away.
     */
    public static void showChatSettingMenu(final FragmentActivity activity, View targetView, final ArrayList<String> menu, final ChatOptionCallback callback) {
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);

        final MenuListDialogFragment menuFragment = MenuListDialogFragment.newInstance(activity.getString(R.string.tp_chat_setting), menu);
        menuFragment.showDialog(activity.getSupportFragmentManager());

        menuFragment.setListener(new MenuListDialogFragment.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(final String item) {
                menuFragment.dismiss();

                String warningMsg = "";
                // Items are matched by their display text, so the menu entries must come from
                // these same string resources.
                if(item.equals(activity.getString(R.string.tp_block))) {
                    warningMsg = activity.getString(R.string.tp_block_warning_message);
                } else if(item.equals(activity.getString(R.string.tp_unblock))) {
                    warningMsg = activity.getString(R.string.tp_unblock_warning_message);
                } else if(item.equals(activity.getString(R.string.tp_exit))) {
                    warningMsg = activity.getString(R.string.tp_exit_warning_message);
                } else if(item.equals(activity.getString(R.string.tp_report))) {
                    // The report item uses the tp_report_email string as its popup message.
                    warningMsg = activity.getString(R.string.tp_report_email);
                } else if(item.equals(activity.getString(R.string.tp_buyer_push_yes))) {
                    callback.onOptionSelected(item, ClickResult.e_click_ok);
                    return;
                } else if(item.equals(activity.getString(R.string.tp_buyer_push_no))) {
                    callback.onOptionSelected(item, ClickResult.e_click_ok);
                    return;
                } else if(item.equals(activity.getString(R.string.tp_secret_chat_start))) {
                    callback.onOptionSelected(item, ClickResult.e_click_ok);
                    return;
                } else if(item.equals(activity.getString(R.string.tp_secret_chat_stop))) {
                    callback.onOptionSelected(item, ClickResult.e_click_ok);
                    return;
                }

                // Reached for block, unblock, exit, report and any unmatched item; an unmatched
                // item gets a popup with an empty message.
                new PopupDialog.PopupDialogBuilder(activity)
                        .setMessage(warningMsg)
                        .setType(2)
                        .setListener(new PopupDialog.PopupDialogListener(){
                            @Override
                            public void onClick(View view) {
                                // Only the cancel and ok views reach the callback; clicks on other
                                // views do nothing.
                                if(view.getId() == R.id.cancel) {
                                    callback.onOptionSelected(item, ClickResult.e_click_cancel);
                                } else if(view.getId() == R.id.ok) {
                                    callback.onOptionSelected(item, ClickResult.e_click_ok);
                                }

                            }
                        }).buildAndShow();
            }
        });
    }
}
