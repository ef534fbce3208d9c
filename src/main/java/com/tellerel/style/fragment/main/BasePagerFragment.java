/*
 * Base fragment for main pager pages. It owns one lazily created loading dialog and reports a
 * screen view to GaProvider whenever the page becomes visible. That report happens either through
 * the user-visible hint or on resume while the page is visible.
 */
package com.tellerel.style.fragment.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

import com.tellerel.style.helper.GaProvider;
import com.tellerel.style.view.LoadingDialog;

public class BasePagerFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener
{

    private boolean mCancelable = true;
    private LoadingDialog mLoadingDialog;

    protected void showLoadingDialog()
    {
        Activity a = getActivity();

        // A null or finishing activity means no dialog is created or shown.
        if (a != null && !a.isFinishing()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = getDialog();
            }

            mLoadingDialog.show();
        }
    }

    protected void hideLoadingDialog()
    {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the reference makes the next showLoadingDialog build a fresh dialog through
            // getDialog.
            mLoadingDialog = null;
        }
    }

    public LoadingDialog getDialog()
    {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setCancelable(mCancelable);
        }

        return mLoadingDialog;
    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            footprint();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (getUserVisibleHint()) {
            footprint();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dismisses any open dialog so it does not outlive the fragment.
        hideLoadingDialog();
    }

    /**
     * Only these three subclasses are reported; any other subclass sends no screen name.
     */
    private void footprint()
    {
        Fragment self = this;
        if (self instanceof HomeFragment) {
            GaProvider.setScreen(getActivity(), "Home");
        } else if (self instanceof StreetChooserFragment) {
            GaProvider.setScreen(getActivity(), "Street index");
        } else if (self instanceof CategoryFragment) {
            GaProvider.setScreen(getActivity(), "Category");
        }
    }
}
