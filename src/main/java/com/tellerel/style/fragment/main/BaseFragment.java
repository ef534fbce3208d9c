/*
 * Base fragment that owns a lazily built loading dialog and reports a screen view to
 * AnalyticsTracker each time the fragment becomes visible. A screen is reported either through
 * setUserVisibleHint(true) or through onResume while the visible hint is already set. Subclasses
 * call showProgress and hideProgress, and onDestroy dismisses any dialog still open. trackScreen
 * picks the screen name by testing the runtime subclass, and for NMyShoppingFragment by which
 * radio button is checked in its group.
 */
package com.tellerel.style.fragment.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

import com.tellerel.fashion.R;
import com.tellerel.style.helper.AnalyticsTracker;
import com.tellerel.style.view.LoadingDialog;

public class BaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built on first need by getProgressDialog and set back to null by hideProgress, so the next
     * showProgress builds a fresh dialog.
     */
    private LoadingDialog progressDialog;
    private boolean cancelable = true;

    @Override
    public void onRefresh() {

    }

    protected void showProgress() {
        Activity activity = getActivity();
        // Showing is skipped while detached or finishing, since a dialog needs a live activity
        // window.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = getProgressDialog();
        }

        progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes a second hideProgress a no-op and lets a later show
            // create a new dialog.
            progressDialog = null;
        }
    }

    public LoadingDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            // cancelable is read only when the dialog is built; it starts true and nothing here
            // changes it.
            progressDialog.setCancelable(cancelable);
        }
        return progressDialog;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            trackScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers returning to a fragment that is already the visible page, where
        // setUserVisibleHint is not called again.
        if (this.getUserVisibleHint()) {
            trackScreen();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgress();
    }

    private void trackScreen() {
        if (this instanceof HomeFragment) {
            AnalyticsTracker.trackScreen(this.getActivity(), "Home");
        } else if (this instanceof StreetChooserFragment) {
            AnalyticsTracker.trackScreen(this.getActivity(), "Street index");
        } else if (this instanceof CategoryFragment) {
            AnalyticsTracker.trackScreen(this.getActivity(), "Category");
        } else if (this instanceof NMyShoppingFragment) {
            NMyShoppingFragment myShopping = (NMyShoppingFragment) this;
            // mGroup is null before view injection, and then no screen is reported; an unchecked
            // group returns -1, which matches no case.
            if (myShopping.mGroup != null) {
                switch (myShopping.mGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_delivery:
                        AnalyticsTracker.trackScreen(this.getActivity(), "My shopping_order list");
                        break;
                    case R.id.radio_attention:
                        AnalyticsTracker.trackScreen(this.getActivity(), "My shopping_item");
                        break;
                    case R.id.radio_bookmarkshop:
                        AnalyticsTracker.trackScreen(this.getActivity(), "My shopping_shop");
                        break;
                    case R.id.radio_qna:
                        AnalyticsTracker.trackScreen(this.getActivity(), "My shopping_My inquiries");
                        break;
                }
            }
        }
    }
}
